/*
 * Builds the add-device page: a form that posts an IP address, netmask, SNMP port and community
 * string to /AddNodeAction.do, and browser-side script that checks the address and port before the
 * form is sent. _jspService writes the static markup in order and calls a private helper for each
 * tag. Each helper takes a handler from a pool, sets it up, runs it, and returns true if the tag
 * asks to stop the page. Every caller then returns at once, so that stop travels up to
 * _jspService. Above the form, status lines are read through EL from the scoped attributes
 * refreshresult, success, failure, successmsg, failuremsg and unauthorized.
 */
package org.apache.jsp.webclient.topo.jsp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.JavascriptValidatorTag;
import org.apache.struts.taglib.html.PasswordTag;
import org.apache.struts.taglib.html.TextTag;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

public final class addNode_jsp extends HttpJspBase implements
		JspSourceDependent {

	/**
	 * Paths of the two resources this page pulls in. The static block fills the list once, and
	 * getDependants hands out this same Vector instance rather than a copy.
	 */
	private static java.util.Vector _jspx_dependants;

	/**
	 * One handler pool for each tag and attribute-set combination used on the page. A handler is
	 * taken from the pool that matches how it will be configured, and is handed back to that same
	 * pool after use.
	 */
	private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
	/**
	 * Holds OutTag handlers that get both a value and a default; the plain c:out pool below holds
	 * OutTag handlers that get a value only.
	 */
	private TagHandlerPool _jspx_tagPool_co_out_value_default_nobody;
	private TagHandlerPool _jspx_tagPool_c_choose;
	private TagHandlerPool _jspx_tagPool_c_when_test;
	private TagHandlerPool _jspx_tagPool_c_forEach_var_items;
	private TagHandlerPool _jspx_tagPool_c_otherwise;
	private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
	private TagHandlerPool _jspx_tagPool_c_if_test;
	private TagHandlerPool _jspx_tagPool_html_form_onsubmit_action;
	private TagHandlerPool _jspx_tagPool_html_text_size_property_name_nobody;
	/**
	 * Kept apart from the pool above because the snmpport field also sets maxlength, so its
	 * handlers carry a different attribute set from the other two text fields.
	 */
	private TagHandlerPool _jspx_tagPool_html_text_size_property_name_maxlength_nobody;
	private TagHandlerPool _jspx_tagPool_html_password_size_property_name_nobody;
	private TagHandlerPool _jspx_tagPool_html_javascript_formName_nobody;

	/**
	 * Tag classes cached on first use by the helpers through classForName. If two first requests
	 * race, both may load the class, but for one name and loader Class.forName gives back the same
	 * Class object.
	 */
	static Class messageTagClass;
	static Class outTagClass;
	static Class chooseTagClass;
	static Class whenTagClass;
	static Class forEachTagClass;
	static Class otherwiseTagClass;
	static Class ifTagClass;
	static Class formTagClass;
	static Class textTagClass;
	static Class passwordTagClass;
	static Class javascriptValidatorTagClass;

	static {
		// Capacity 2 matches the two paths added below.
		_jspx_dependants = new java.util.Vector(2);
		_jspx_dependants.add("/webclient/common/jspf/commonIncludes.jspf");
		_jspx_dependants.add("/webclient/fault/jsp/listViewStatus.jsp");
	}

	/**
	 * The list returned is the shared static Vector filled above.
	 */
	public java.util.List getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Fills every pool field from this servlet's config. It must run before any request, because
	 * each helper calls get on these fields and would fail with a NullPointerException on an unset
	 * one.
	 */
	public void _jspInit() {
		_jspx_tagPool_fmt_message_key_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_co_out_value_default_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_choose = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_when_test = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_forEach_var_items = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_otherwise = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_out_value_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_c_if_test = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_html_form_onsubmit_action = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_html_text_size_property_name_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_html_text_size_property_name_maxlength_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_html_password_size_property_name_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_jspx_tagPool_html_javascript_formName_nobody = TagHandlerPool
				.getTagHandlerPool(getServletConfig());
	}

	/**
	 * Releases the handlers held by each pool, in the same order they were created. No helper may
	 * draw from a pool after this.
	 */
	public void _jspDestroy() {
		_jspx_tagPool_fmt_message_key_nobody.release();
		_jspx_tagPool_co_out_value_default_nobody.release();
		_jspx_tagPool_c_choose.release();
		_jspx_tagPool_c_when_test.release();
		_jspx_tagPool_c_forEach_var_items.release();
		_jspx_tagPool_c_otherwise.release();
		_jspx_tagPool_c_out_value_nobody.release();
		_jspx_tagPool_c_if_test.release();
		_jspx_tagPool_html_form_onsubmit_action.release();
		_jspx_tagPool_html_text_size_property_name_nobody.release();
		_jspx_tagPool_html_text_size_property_name_maxlength_nobody.release();
		_jspx_tagPool_html_password_size_property_name_nobody.release();
		_jspx_tagPool_html_javascript_formName_nobody.release();
	}

	/**
	 * Writes the head and title, the styles and validation script, the breadcrumb, the status
	 * messages, the form and finally the validator script. Any helper that returns true ends the
	 * response at that point, with no further markup written.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			// The factory supplies the page context; it is released in the finally block no matter
			// how the method exits.
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html");
			// No error page, session enabled, an 8192-character output buffer and auto-flush on.
			// Because the session is requested, one is created for the visitor if none exists.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("<html>\n<head>\n<TITLE>");
			if (_jspx_meth_fmt_message_0(_jspx_page_context))
				return;
			out
					.write("</TITLE>\n");
			// The second stylesheet's file name is split around the co:out call, so the skin name
			// lands between "/webclient/common/css/" and ".css".
			out
					.write("<script>\nwindow.focus();\n</script>\n<LINK REL=\"SHORTCUT ICON\" HREF=\"/webclient/common/images/favicon.ico\">\n<link href=\"/webclient/common/css/Neutral.css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/");
			if (_jspx_meth_co_out_0(_jspx_page_context))
				return;
			out
					.write(".css\" rel=\"stylesheet\" type=\"text/css\">\n\n");
			// Script for the page. validate() trims ipAddress and alerts the first localized
			// message when the field is empty. Each message is written inside a double-quoted
			// script string, so message texts must not contain an unescaped double quote or a line
			// break, or the script breaks.
			out
					.write("<!-- ADD NODE / DEVICE -->\n\n<script type=\"text/javascript\">\nfunction ToggleStates()\n{\n  if (document.AddNodeForm.version.checked)\n      {\n    \tdocument.AddNodeForm.userName.disabled= false;\n    \tdocument.AddNodeForm.userName.className=\"formStyle\";\n    \tdocument.AddNodeForm.contextName.disabled=false;\n    \tdocument.AddNodeForm.contextName.className=\"formStyle\";\n      }\n     else\n      {\n        document.AddNodeForm.userName.disabled=true;\n    \tdocument.AddNodeForm.userName.className=\"formStyleDisabled\";\n    \tdocument.AddNodeForm.contextName.disabled=true;\n    \tdocument.AddNodeForm.contextName.className=\"formStyleDisabled\";\n      }\n}\n\nfunction validate(form)\n{\n        var str = \"document.AddNodeForm.ipAddress\";\n        eval(str).value = trim(eval(str).value);\n        \n\tif(document.AddNodeForm.ipAddress.value == \"\")\n\t{\n\t\talert(\"");
			if (_jspx_meth_fmt_message_1(_jspx_page_context))
				return;
			// First port check: a value that is not numeric after trimming, such as "abc", makes
			// isNaN true and shows the message written next.
			out
					.write("\")\n\t\treturn false;\n\t}\n\telse \n\t{\n\t\tvar str = document.AddNodeForm.snmpport;\n\t\tif(isNaN(trim(eval(str).value)))\n\t\t{\n\t\t\talert(\"");
			if (_jspx_meth_fmt_message_2(_jspx_page_context))
				return;
			// Round-trip check. parseInt must print back exactly the trimmed text, so "080"
			// (parses to 80, prints "80") and "12.5" (prints "12") are rejected. An empty port
			// passes isNaN, because Number of "" is 0, but prints as "NaN", so it is rejected here
			// as well.
			out
					.write("\")\n\t\t\treturn false;\n\t\t}\n\t\telse if((String(parseInt(trim(eval(str).value))) != trim(eval(str).value)))\n\t\t{\n\t\t\talert(\"");
			if (_jspx_meth_fmt_message_3(_jspx_page_context))
				return;
			// Range check with the string coerced to a number. For example "-1" fails the lower
			// bound and "70000" fails 65535.
			out
					.write("\")\n\t\t\treturn false;\n\t\t}\n\t\telse if((trim(eval(str).value)) < 0 || trim(eval(str).value) > 65535)\n\t\t{\n\t\t\talert(\"");
			if (_jspx_meth_fmt_message_4(_jspx_page_context))
				return;
			// Puts the trimmed port back into the field before handing the whole form to
			// validateAddNodeForm, which is defined by the validator script emitted at the end of
			// the body. This block also opens the breadcrumb table.
			out
					.write("\")\n\t\t\treturn false;\n\t\t}\n\t\t\n\t\tvar str = \"document.AddNodeForm.snmpport\";\n                eval(str).value = trim(eval(str).value);\n\t}\n\treturn (validateAddNodeForm(form));\n}\n</script>\n</head>\n<BODY class=\"bodystyle\">\n\n\n<!-- Trail table -->\n<table border=0 cellspacing=0 cellpadding=5 width=100%>\n<tr><td><font class=\"txtGlobalBold\">");
			if (_jspx_meth_fmt_message_5(_jspx_page_context))
				return;
			// The characters " > " separate the two breadcrumb labels.
			out.write(' ');
			out.write('>');
			out.write(' ');
			if (_jspx_meth_fmt_message_6(_jspx_page_context))
				return;
			// Opens the outer TABLE that the form body below continues with a row and closes.
			out
					.write("</font></td></tr>\n<tr><td class=\"mapTabLine\"><img src=\"/webclient/devices/images/1spacer.gif\" width=5 height=5></td></tr>\n</table>\n\n\n \n\n<TABLE cellSpacing=0 cellPadding=10 width='100%' align=\"center\" border=0 align=\"top\">\n");
			out.write("<!-- $Id: listViewStatus.jsp,v 1.7 2005/06/13 15:04:52 devuser Exp $ -->\n"
			);
			// Centered container for the status messages; the closing div is written after the
			// last c:if.
			out
					.write("<div align=\"center\">\n");
			// Status area: first the per-item refresh results, then five independent checks. Each
			// check prints its attribute only when that attribute is non-empty, so several lines
			// can appear together.
			if (_jspx_meth_c_choose_0(_jspx_page_context))
				return;
			if (_jspx_meth_c_if_0(_jspx_page_context))
				return;
			if (_jspx_meth_c_if_1(_jspx_page_context))
				return;
			if (_jspx_meth_c_if_2(_jspx_page_context))
				return;
			if (_jspx_meth_c_if_3(_jspx_page_context))
				return;
			if (_jspx_meth_c_if_4(_jspx_page_context))
				return;
			out.write("</div>\n");
			// The form comes before the validator script. Since validate() only runs on submit,
			// the script only has to be present somewhere on the page by then.
			if (_jspx_meth_html_form_0(_jspx_page_context))
				return;
			if (_jspx_meth_html_javascript_0(_jspx_page_context))
				return;
			out.write("</BODY>\n</HTML>\n");
		} catch (Throwable t) {
			// A SkipPageException only stops output, with nothing more done. Any other throwable
			// discards buffered output that has not been flushed and is passed to the page context
			// for error handling.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Runs on normal exit, on an early return after a skip and after an error, so the page
			// context is always given back.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Writes the localized page title. Every message helper follows this pattern: the tag has no
	 * body, so the doStartTag result goes unused, and only a SKIP_PAGE from doEndTag returns true.
	 * That return skips the reuse call, so the handler is not handed back to its pool.
	 */
	private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_0.setParent(null);
		_jspx_th_fmt_message_0.setKey("webclient.topo.addnode.title");
		int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
		if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
		return false;
	}

	/**
	 * Writes the skin name for the stylesheet link. When selectedskin resolves to null, the
	 * context init parameter defaultSkin is written instead.
	 */
	private boolean _jspx_meth_co_out_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  co:out
		OutTag _jspx_th_co_out_0 = (OutTag) _jspx_tagPool_co_out_value_default_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_co_out_0.setPageContext(_jspx_page_context);
		_jspx_th_co_out_0.setParent(null);
		_jspx_th_co_out_0.setValue("${selectedskin}");
		_jspx_th_co_out_0.setDefault("${initParam.defaultSkin}");
		int _jspx_eval_co_out_0 = _jspx_th_co_out_0.doStartTag();
		if (_jspx_th_co_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_co_out_value_default_nobody.reuse(_jspx_th_co_out_0);
		return false;
	}

	/**
	 * Text alerted by validate() when the IP address is empty after trimming.
	 */
	private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_1.setParent(null);
		_jspx_th_fmt_message_1
				.setKey("webclient.admin.addnode.error.nostring");
		int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
		if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
		return false;
	}

	/**
	 * Alerted when the port is not numeric. The key is the same as in the next two helpers, so all
	 * three port failures show one text.
	 */
	private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_2.setParent(null);
		_jspx_th_fmt_message_2
				.setKey("webclient.admin.addnode.error.port.range");
		int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
		if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
		return false;
	}

	/**
	 * Alerted when the port text does not round-trip through parseInt, for example "080".
	 */
	private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_3.setParent(null);
		_jspx_th_fmt_message_3
				.setKey("webclient.admin.addnode.error.port.range");
		int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
		if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
		return false;
	}

	/**
	 * Alerted when the port is below 0 or above 65535.
	 */
	private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_4.setParent(null);
		_jspx_th_fmt_message_4
				.setKey("webclient.admin.addnode.error.port.range");
		int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
		if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
		return false;
	}

	/**
	 * First breadcrumb label, placed before the " > " separator.
	 */
	private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_5.setParent(null);
		_jspx_th_fmt_message_5.setKey("webclient.admin");
		int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
		if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
		return false;
	}

	/**
	 * Second breadcrumb label, placed after the separator.
	 */
	private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_6.setParent(null);
		_jspx_th_fmt_message_6.setKey("webclient.AddDevice");
		int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
		if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
		return false;
	}

	/**
	 * Only one branch, with no otherwise, so when refreshresult is empty this writes nothing at
	 * all.
	 */
	private boolean _jspx_meth_c_choose_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:choose
		ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose
				.get(chooseTagClass == null ? chooseTagClass = classForName("org.apache.taglibs.standard.tag.common.core.ChooseTag") : chooseTagClass);
		_jspx_th_c_choose_0.setPageContext(_jspx_page_context);
		_jspx_th_c_choose_0.setParent(null);
		int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
		if (_jspx_eval_c_choose_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
					return true;
			} while (_jspx_th_c_choose_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_choose_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
		return false;
	}

	/**
	 * EL empty counts null, an empty string and an empty collection, map or array as empty, so the
	 * loop only runs when there is at least one result.
	 */
	private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:when
		WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test
				.get(whenTagClass == null ? whenTagClass = classForName("org.apache.taglibs.standard.tag.el.core.WhenTag") : whenTagClass);
		_jspx_th_c_when_0.setPageContext(_jspx_page_context);
		_jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
		_jspx_th_c_when_0.setTest("${! empty refreshresult}");
		int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
		if (_jspx_eval_c_when_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				if (_jspx_meth_c_forEach_0(_jspx_th_c_when_0, _jspx_page_context))
					return true;
			} while (_jspx_th_c_when_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_when_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
		return false;
	}

	/**
	 * Loops over refreshresult with each element bound to res. The nested tags read res.key and
	 * res.value, which fits Map entries when refreshresult is a Map. This helper puts its handler
	 * back in the finally block, so unlike the others the handler is reused even after a
	 * SKIP_PAGE.
	 */
	private boolean _jspx_meth_c_forEach_0(JspTag _jspx_th_c_when_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:forEach
		ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) _jspx_tagPool_c_forEach_var_items
				.get(forEachTagClass == null ? forEachTagClass = classForName("org.apache.taglibs.standard.tag.el.core.ForEachTag") : forEachTagClass);
		_jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
		_jspx_th_c_forEach_0.setParent((Tag) _jspx_th_c_when_0);
		_jspx_th_c_forEach_0.setVar("res");
		_jspx_th_c_forEach_0.setItems("${refreshresult}");
		// A single-element array so nested helpers can share one mutable count of pushed bodies.
		// Nothing in this loop body pushes one, so the count stays 0.
		int[] _jspx_push_body_count_c_forEach_0 = new int[] { 0 };
		try {
			int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
			if (_jspx_eval_c_forEach_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
				do {
					if (_jspx_meth_c_choose_1(_jspx_th_c_forEach_0,
							_jspx_page_context, _jspx_push_body_count_c_forEach_0))
						return true;
				} while (_jspx_th_c_forEach_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
			}
			if (_jspx_th_c_forEach_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
				return true;
		} catch (Throwable _jspx_exception) {
			// Post-decrement pops once for each pushed body. With a count of 2, it pops twice and
			// leaves -1, restoring out before the tag's doCatch sees the exception.
			while (_jspx_push_body_count_c_forEach_0[0]-- > 0)
				out = _jspx_page_context.popBody();
			_jspx_th_c_forEach_0.doCatch(_jspx_exception);
		} finally {
			_jspx_th_c_forEach_0.doFinally();
			_jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_0);
		}
		return false;
	}

	/**
	 * Runs once for each res and shows exactly one span per item: the success branch when the
	 * value matches, otherwise the failure branch.
	 */
	private boolean _jspx_meth_c_choose_1(JspTag _jspx_th_c_forEach_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:choose
		ChooseTag _jspx_th_c_choose_1 = (ChooseTag) _jspx_tagPool_c_choose
				.get(chooseTagClass == null ? chooseTagClass = classForName("org.apache.taglibs.standard.tag.common.core.ChooseTag") : chooseTagClass);
		_jspx_th_c_choose_1.setPageContext(_jspx_page_context);
		_jspx_th_c_choose_1.setParent((Tag) _jspx_th_c_forEach_0);
		int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
		if (_jspx_eval_c_choose_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				if (_jspx_meth_c_when_1(_jspx_th_c_choose_1, _jspx_page_context,
						_jspx_push_body_count_c_forEach_0))
					return true;
				if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_1,
						_jspx_page_context, _jspx_push_body_count_c_forEach_0))
					return true;
			} while (_jspx_th_c_choose_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_choose_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
		return false;
	}

	/**
	 * EL compares res.value with "success" as a string. A value of "success" picks this branch;
	 * any other value, including null, falls through to the otherwise.
	 */
	private boolean _jspx_meth_c_when_1(JspTag _jspx_th_c_choose_1,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:when
		WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test
				.get(whenTagClass == null ? whenTagClass = classForName("org.apache.taglibs.standard.tag.el.core.WhenTag") : whenTagClass);
		_jspx_th_c_when_1.setPageContext(_jspx_page_context);
		_jspx_th_c_when_1.setParent((Tag) _jspx_th_c_choose_1);
		// The escaped quotes keep the string literal inside the EL expression.
		_jspx_th_c_when_1.setTest("${res.value == \"success\"}");
		int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
		if (_jspx_eval_c_when_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<!-- refresh action status-->\n                                        <span class=\"success\"> ");
				if (_jspx_meth_fmt_message_7(_jspx_th_c_when_1,
						_jspx_page_context, _jspx_push_body_count_c_forEach_0))
					return true;
				out
						.write("</span>\n                                ");
			} while (_jspx_th_c_when_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_when_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_1);
		return false;
	}

	/**
	 * The resource key is itself an EL expression, evaluated for each item, so the text shown
	 * comes from that item's key.
	 */
	private boolean _jspx_meth_fmt_message_7(JspTag _jspx_th_c_when_1,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_7.setParent((Tag) _jspx_th_c_when_1);
		_jspx_th_fmt_message_7.setKey("${res.key}");
		int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
		if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
		return false;
	}

	/**
	 * Failure branch: the item's message followed by the node name, inside a span styled
	 * "failure".
	 */
	private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_1,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:otherwise
		OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise
				.get(otherwiseTagClass == null ? otherwiseTagClass = classForName("org.apache.taglibs.standard.tag.common.core.OtherwiseTag") : otherwiseTagClass);
		_jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
		_jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_1);
		int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
		if (_jspx_eval_c_otherwise_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<!-- refresh action status-->\n                                        <span class=\"failure\"> ");
				if (_jspx_meth_fmt_message_8(_jspx_th_c_otherwise_0,
						_jspx_page_context, _jspx_push_body_count_c_forEach_0))
					return true;
				if (_jspx_meth_c_out_0(_jspx_th_c_otherwise_0,
						_jspx_page_context, _jspx_push_body_count_c_forEach_0))
					return true;
				out.write("</span>\n                                ");
			} while (_jspx_th_c_otherwise_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_otherwise_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
		return false;
	}

	private boolean _jspx_meth_fmt_message_8(JspTag _jspx_th_c_otherwise_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_8.setParent((Tag) _jspx_th_c_otherwise_0);
		// Same key lookup as the success branch; only the surrounding span class differs.
		_jspx_th_fmt_message_8.setKey("${res.key}");
		int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
		if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
		return false;
	}

	/**
	 * Appends the value stored under 'name' in nodeProps. The leading space inside the value
	 * separates it from the message written just before.
	 */
	private boolean _jspx_meth_c_out_0(JspTag _jspx_th_c_otherwise_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:out
		OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_c_out_0.setPageContext(_jspx_page_context);
		_jspx_th_c_out_0.setParent((Tag) _jspx_th_c_otherwise_0);
		_jspx_th_c_out_0.setValue(" ${nodeProps['name']}");
		int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
		if (_jspx_th_c_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
		return false;
	}

	/**
	 * Shows the success attribute in a centered success-styled span when it is non-empty.
	 */
	private boolean _jspx_meth_c_if_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:if
		IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test
				.get(ifTagClass == null ? ifTagClass = classForName("org.apache.taglibs.standard.tag.el.core.IfTag") : ifTagClass);
		_jspx_th_c_if_0.setPageContext(_jspx_page_context);
		_jspx_th_c_if_0.setParent(null);
		_jspx_th_c_if_0.setTest("${!empty success}");
		int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
		if (_jspx_eval_c_if_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<div align=\"center\" > <span  class=\"success\">\n      ");
				if (_jspx_meth_c_out_1(_jspx_th_c_if_0, _jspx_page_context))
					return true;
				out.write("</span></div>\n");
			} while (_jspx_th_c_if_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_if_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
		return false;
	}

	private boolean _jspx_meth_c_out_1(JspTag _jspx_th_c_if_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:out
		OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_c_out_1.setPageContext(_jspx_page_context);
		_jspx_th_c_out_1.setParent((Tag) _jspx_th_c_if_0);
		// c:out escapes XML characters by default, so markup inside the attribute text is shown as
		// text, not rendered.
		_jspx_th_c_out_1.setValue("${success}");
		int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
		if (_jspx_th_c_out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
		return false;
	}

	/**
	 * Same layout as the success block, but reads failure and uses the failure style.
	 */
	private boolean _jspx_meth_c_if_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:if
		IfTag _jspx_th_c_if_1 = (IfTag) _jspx_tagPool_c_if_test
				.get(ifTagClass == null ? ifTagClass = classForName("org.apache.taglibs.standard.tag.el.core.IfTag") : ifTagClass);
		_jspx_th_c_if_1.setPageContext(_jspx_page_context);
		_jspx_th_c_if_1.setParent(null);
		_jspx_th_c_if_1.setTest("${!empty failure}");
		int _jspx_eval_c_if_1 = _jspx_th_c_if_1.doStartTag();
		if (_jspx_eval_c_if_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<div align=\"center\" > <span  class=\"failure\">\n      ");
				if (_jspx_meth_c_out_2(_jspx_th_c_if_1, _jspx_page_context))
					return true;
				out.write("</span></div>\n");
			} while (_jspx_th_c_if_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_if_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_1);
		return false;
	}

	private boolean _jspx_meth_c_out_2(JspTag _jspx_th_c_if_1,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:out
		OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_c_out_2.setPageContext(_jspx_page_context);
		_jspx_th_c_out_2.setParent((Tag) _jspx_th_c_if_1);
		_jspx_th_c_out_2.setValue("${failure}");
		int _jspx_eval_c_out_2 = _jspx_th_c_out_2.doStartTag();
		if (_jspx_th_c_out_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
		return false;
	}

	/**
	 * Message block for successmsg, shown independently of the success attribute above.
	 */
	private boolean _jspx_meth_c_if_2(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:if
		IfTag _jspx_th_c_if_2 = (IfTag) _jspx_tagPool_c_if_test
				.get(ifTagClass == null ? ifTagClass = classForName("org.apache.taglibs.standard.tag.el.core.IfTag") : ifTagClass);
		_jspx_th_c_if_2.setPageContext(_jspx_page_context);
		_jspx_th_c_if_2.setParent(null);
		_jspx_th_c_if_2.setTest("${!empty successmsg}");
		int _jspx_eval_c_if_2 = _jspx_th_c_if_2.doStartTag();
		if (_jspx_eval_c_if_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<div align=\"center\" > <span  class=\"success\">\n      ");
				if (_jspx_meth_c_out_3(_jspx_th_c_if_2, _jspx_page_context))
					return true;
				out.write("</span></div>\n");
			} while (_jspx_th_c_if_2.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_if_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_2);
		return false;
	}

	private boolean _jspx_meth_c_out_3(JspTag _jspx_th_c_if_2,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:out
		OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_c_out_3.setPageContext(_jspx_page_context);
		_jspx_th_c_out_3.setParent((Tag) _jspx_th_c_if_2);
		_jspx_th_c_out_3.setValue("${successmsg}");
		int _jspx_eval_c_out_3 = _jspx_th_c_out_3.doStartTag();
		if (_jspx_th_c_out_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_3);
		return false;
	}

	/**
	 * Message block for failuremsg, failure-styled.
	 */
	private boolean _jspx_meth_c_if_3(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:if
		IfTag _jspx_th_c_if_3 = (IfTag) _jspx_tagPool_c_if_test
				.get(ifTagClass == null ? ifTagClass = classForName("org.apache.taglibs.standard.tag.el.core.IfTag") : ifTagClass);
		_jspx_th_c_if_3.setPageContext(_jspx_page_context);
		_jspx_th_c_if_3.setParent(null);
		_jspx_th_c_if_3.setTest("${!empty failuremsg}");
		int _jspx_eval_c_if_3 = _jspx_th_c_if_3.doStartTag();
		if (_jspx_eval_c_if_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<div align=\"center\" > <span  class=\"failure\">\n      ");
				if (_jspx_meth_c_out_4(_jspx_th_c_if_3, _jspx_page_context))
					return true;
				out.write("</span></div>\n");
			} while (_jspx_th_c_if_3.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_if_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_3);
		return false;
	}

	private boolean _jspx_meth_c_out_4(JspTag _jspx_th_c_if_3,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:out
		OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_c_out_4.setPageContext(_jspx_page_context);
		_jspx_th_c_out_4.setParent((Tag) _jspx_th_c_if_3);
		_jspx_th_c_out_4.setValue("${failuremsg}");
		int _jspx_eval_c_out_4 = _jspx_th_c_out_4.doStartTag();
		if (_jspx_th_c_out_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
		return false;
	}

	/**
	 * Message block for unauthorized, using the failure style.
	 */
	private boolean _jspx_meth_c_if_4(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:if
		IfTag _jspx_th_c_if_4 = (IfTag) _jspx_tagPool_c_if_test
				.get(ifTagClass == null ? ifTagClass = classForName("org.apache.taglibs.standard.tag.el.core.IfTag") : ifTagClass);
		_jspx_th_c_if_4.setPageContext(_jspx_page_context);
		_jspx_th_c_if_4.setParent(null);
		_jspx_th_c_if_4.setTest("${!empty unauthorized}");
		int _jspx_eval_c_if_4 = _jspx_th_c_if_4.doStartTag();
		if (_jspx_eval_c_if_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				out
						.write("<div align=\"center\" > <span  class=\"failure\">\n      ");
				if (_jspx_meth_c_out_5(_jspx_th_c_if_4, _jspx_page_context))
					return true;
				out.write("</span></div>\n");
			} while (_jspx_th_c_if_4.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_c_if_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_4);
		return false;
	}

	private boolean _jspx_meth_c_out_5(JspTag _jspx_th_c_if_4,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  c:out
		OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value_nobody
				.get(outTagClass == null ? outTagClass = classForName("org.apache.taglibs.standard.tag.el.core.OutTag") : outTagClass);
		_jspx_th_c_out_5.setPageContext(_jspx_page_context);
		_jspx_th_c_out_5.setParent((Tag) _jspx_th_c_if_4);
		_jspx_th_c_out_5.setValue("${unauthorized}");
		int _jspx_eval_c_out_5 = _jspx_th_c_out_5.doStartTag();
		if (_jspx_th_c_out_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_5);
		return false;
	}

	/**
	 * Posts to /AddNodeAction.do. The onsubmit handler returns validate(this), so a false result
	 * from any check cancels the submission. The body is written in one pass: a header row, four
	 * label and field rows, and the submit button.
	 */
	private boolean _jspx_meth_html_form_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  html:form
		FormTag _jspx_th_html_form_0 = (FormTag) _jspx_tagPool_html_form_onsubmit_action
				.get(formTagClass == null ? formTagClass = classForName("org.apache.struts.taglib.html.FormTag") : formTagClass);
		_jspx_th_html_form_0.setPageContext(_jspx_page_context);
		_jspx_th_html_form_0.setParent(null);
		_jspx_th_html_form_0.setAction("/AddNodeAction.do");
		_jspx_th_html_form_0.setOnsubmit("return validate(this);");
		int _jspx_eval_html_form_0 = _jspx_th_html_form_0.doStartTag();
		if (_jspx_eval_html_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
			do {
				// This markup begins with a row and cell of the outer TABLE opened in _jspService,
				// and the final write closes that TABLE. Edits to one side must keep the other
				// balanced.
				out
						.write("<tr>\n<td>\n\n<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" align=left border=0 valign=\"top\" class=\"dbBorder1\">\n  <tr>\n\t<td colspan=\"2\" class=\"tableMasterHeaderAlone\" >");
				if (_jspx_meth_fmt_message_9(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out
						.write("</font>\n\t</td>\n  </tr>\n<!-- insert -->\n  <tr>\n  <td>\n  \n  \n  \t  <table border=0 cellspacing=0 cellpadding=5 width=100%>\n\t  <tr>\n\t  <td nowrap><font class=\"txtGlobal\"> ");
				if (_jspx_meth_fmt_message_10(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out
						.write("</td>\n\t  <td width=100%><font class=\"txtGlobal\"> ");
				// Field order here is the on-screen order: address, netmask, port, community.
				if (_jspx_meth_html_text_0(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  </tr>\n\t  <tr>\n\t  <td nowrap><font class=\"txtGlobal\"> ");
				if (_jspx_meth_fmt_message_11(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  <td width=100%><font class=\"txtGlobal\"> ");
				if (_jspx_meth_html_text_1(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  </tr>\n\t  <tr>\n\t  <td ><font class=\"txtGlobal\">  ");
				if (_jspx_meth_fmt_message_12(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  <td ><font class=\"txtGlobal\"> ");
				if (_jspx_meth_html_text_2(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  </tr>\n\t  <tr>\n\t  <td ><font class=\"txtGlobal\"> ");
				if (_jspx_meth_fmt_message_13(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  <td ><font class=\"txtGlobal\"> ");
				if (_jspx_meth_html_password_0(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out.write("</td>\n\t  </tr>\n\t  <tr>\n\t  <td>&nbsp;</td>\n\t  <td><INPUT class=button type=submit value=\"");
				if (_jspx_meth_fmt_message_14(_jspx_th_html_form_0,
						_jspx_page_context))
					return true;
				out
						.write("\" name=submit></td>\n\t  </table>\n  </td>\n  </tr>\n<!-- insert -->  \n</TABLE>\n\n</td>\n</tr>\n</TABLE>\n\n<BR>\n<BR>\n");
			} while (_jspx_th_html_form_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_html_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_html_form_onsubmit_action.reuse(_jspx_th_html_form_0);
		return false;
	}

	/**
	 * Header text for the bordered form table.
	 */
	private boolean _jspx_meth_fmt_message_9(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_9.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_fmt_message_9.setKey("webclient.topo.addnode.header");
		int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
		if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
		return false;
	}

	/**
	 * Label for the address field.
	 */
	private boolean _jspx_meth_fmt_message_10(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_10.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_fmt_message_10.setKey("webclient.topo.addnode.DeviceName");
		int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
		if (_jspx_th_fmt_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
		return false;
	}

	/**
	 * Bean property ipAddress of AddNodeForm. validate() reads it as
	 * document.AddNodeForm.ipAddress, so renaming the property also requires changing the script.
	 */
	private boolean _jspx_meth_html_text_0(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  html:text
		TextTag _jspx_th_html_text_0 = (TextTag) _jspx_tagPool_html_text_size_property_name_nobody
				.get(textTagClass == null ? textTagClass = classForName("org.apache.struts.taglib.html.TextTag") : textTagClass);
		_jspx_th_html_text_0.setPageContext(_jspx_page_context);
		_jspx_th_html_text_0.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_html_text_0.setSize("30");
		_jspx_th_html_text_0.setName("AddNodeForm");
		_jspx_th_html_text_0.setProperty("ipAddress");
		int _jspx_eval_html_text_0 = _jspx_th_html_text_0.doStartTag();
		if (_jspx_th_html_text_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_html_text_size_property_name_nobody
				.reuse(_jspx_th_html_text_0);
		return false;
	}

	/**
	 * Label for the netmask field.
	 */
	private boolean _jspx_meth_fmt_message_11(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_11 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_11.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_fmt_message_11.setKey("webclient.topo.addnode.Netmask");
		int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
		if (_jspx_th_fmt_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_11);
		return false;
	}

	/**
	 * Netmask input bound to the netmask property. No browser-side check here covers it; only the
	 * generated validator may.
	 */
	private boolean _jspx_meth_html_text_1(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  html:text
		TextTag _jspx_th_html_text_1 = (TextTag) _jspx_tagPool_html_text_size_property_name_nobody
				.get(textTagClass == null ? textTagClass = classForName("org.apache.struts.taglib.html.TextTag") : textTagClass);
		_jspx_th_html_text_1.setPageContext(_jspx_page_context);
		_jspx_th_html_text_1.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_html_text_1.setSize("30");
		_jspx_th_html_text_1.setName("AddNodeForm");
		_jspx_th_html_text_1.setProperty("netmask");
		int _jspx_eval_html_text_1 = _jspx_th_html_text_1.doStartTag();
		if (_jspx_th_html_text_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_html_text_size_property_name_nobody
				.reuse(_jspx_th_html_text_1);
		return false;
	}

	/**
	 * Label for the SNMP port field.
	 */
	private boolean _jspx_meth_fmt_message_12(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_12 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_12.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_fmt_message_12.setKey("webclient.topo.addnode.SNMPPort");
		int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
		if (_jspx_th_fmt_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_12);
		return false;
	}

	/**
	 * The snmpport input, which validate() trims and range-checks.
	 */
	private boolean _jspx_meth_html_text_2(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  html:text
		TextTag _jspx_th_html_text_2 = (TextTag) _jspx_tagPool_html_text_size_property_name_maxlength_nobody
				.get(textTagClass == null ? textTagClass = classForName("org.apache.struts.taglib.html.TextTag") : textTagClass);
		_jspx_th_html_text_2.setPageContext(_jspx_page_context);
		_jspx_th_html_text_2.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_html_text_2.setSize("30");
		_jspx_th_html_text_2.setName("AddNodeForm");
		_jspx_th_html_text_2.setProperty("snmpport");
		// A five-character cap allows "65535" but still lets "99999" through, so the numeric range
		// check in validate() is still needed.
		_jspx_th_html_text_2.setMaxlength("5");
		int _jspx_eval_html_text_2 = _jspx_th_html_text_2.doStartTag();
		if (_jspx_th_html_text_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_html_text_size_property_name_maxlength_nobody
				.reuse(_jspx_th_html_text_2);
		return false;
	}

	/**
	 * Label for the community field.
	 */
	private boolean _jspx_meth_fmt_message_13(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_13 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_13.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_fmt_message_13
				.setKey("webclient.topo.addnode.CommunityString");
		int _jspx_eval_fmt_message_13 = _jspx_th_fmt_message_13.doStartTag();
		if (_jspx_th_fmt_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_13);
		return false;
	}

	/**
	 * Community value bound to the community property. A password input hides the characters as
	 * they are typed.
	 */
	private boolean _jspx_meth_html_password_0(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  html:password
		PasswordTag _jspx_th_html_password_0 = (PasswordTag) _jspx_tagPool_html_password_size_property_name_nobody
				.get(passwordTagClass == null ? passwordTagClass = classForName("org.apache.struts.taglib.html.PasswordTag") : passwordTagClass);
		_jspx_th_html_password_0.setPageContext(_jspx_page_context);
		_jspx_th_html_password_0.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_html_password_0.setSize("30");
		_jspx_th_html_password_0.setName("AddNodeForm");
		_jspx_th_html_password_0.setProperty("community");
		int _jspx_eval_html_password_0 = _jspx_th_html_password_0.doStartTag();
		if (_jspx_th_html_password_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_html_password_size_property_name_nobody
				.reuse(_jspx_th_html_password_0);
		return false;
	}

	/**
	 * Button label, written inside the value attribute quotes, so a double quote in the text would
	 * end the attribute early.
	 */
	private boolean _jspx_meth_fmt_message_14(JspTag _jspx_th_html_form_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  fmt:message
		MessageTag _jspx_th_fmt_message_14 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody
				.get(messageTagClass == null ? messageTagClass = classForName("org.apache.taglibs.standard.tag.el.fmt.MessageTag") : messageTagClass);
		_jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_14.setParent((Tag) _jspx_th_html_form_0);
		_jspx_th_fmt_message_14.setKey("webclient.topo.addnode.addnodebutton");
		int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
		if (_jspx_th_fmt_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_14);
		return false;
	}

	/**
	 * Emits the browser validation script for AddNodeForm, which defines the validateAddNodeForm
	 * function that validate() returns. It has no parent because it sits outside the form.
	 */
	private boolean _jspx_meth_html_javascript_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		//  html:javascript
		JavascriptValidatorTag _jspx_th_html_javascript_0 = (JavascriptValidatorTag) _jspx_tagPool_html_javascript_formName_nobody
				.get(javascriptValidatorTagClass == null ? javascriptValidatorTagClass = classForName("org.apache.struts.taglib.html.JavascriptValidatorTag") : javascriptValidatorTagClass);
		_jspx_th_html_javascript_0.setPageContext(_jspx_page_context);
		_jspx_th_html_javascript_0.setParent(null);
		_jspx_th_html_javascript_0.setFormName("AddNodeForm");
		int _jspx_eval_html_javascript_0 = _jspx_th_html_javascript_0
				.doStartTag();
		if (_jspx_th_html_javascript_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		_jspx_tagPool_html_javascript_formName_nobody
				.reuse(_jspx_th_html_javascript_0);
		return false;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the class lookups
	 * inside the helpers' conditional expressions need no try block. The error still reaches the
	 * catch in _jspService and is handled as a page exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
