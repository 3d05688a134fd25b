/*
 * Renders the network list page as HTML: a titled table whose rows come from the NETWORKS
 * attribute, inside a form that sends the checked boxes to /topo/DeleteNetworks.do. _jspService
 * writes the fixed markup in order and calls one private helper for each tag. Each helper takes a
 * handler from one of the five pools built in _jspInit and gives it back after use. Every helper
 * returns true when its tag asks to skip the rest of the page, and each caller then returns at
 * once, so nothing more is written. A page-scoped count flag is set to "true" at the start of each
 * row and to "false" after that row's first checkbox, so each row gets one checkbox.
 */
package org.apache.jsp.webclient.topo.jsp;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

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
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Servlet for one page. The container calls _jspInit once, _jspService for each request and
 * _jspDestroy at the end. The pool and class fields belong to the servlet instance, not to a
 * single request.
 */
public final class ViewNetworks_jsp extends HttpJspBase 
implements JspSourceDependent {


	private static Vector dependants;

	/**
	 * Pool of fmt:message handlers shared by the five message helpers. Each helper takes a handler
	 * with get and returns it with reuse once its end tag has run.
	 */
	private TagHandlerPool messageKeyPool;
	/**
	 * Pool of c:out handlers used by the three output helpers.
	 */
	private TagHandlerPool outValuePool;
	/**
	 * Pool of c:forEach handlers for both the outer loop over NETWORKS and the nested loop over
	 * one network's values, so two handlers from it are in use at the same time.
	 */
	private TagHandlerPool forEachPool;
	/**
	 * Pool of c:set handlers for the three helpers that write the count flag.
	 */
	private TagHandlerPool setPool;
	/**
	 * Pool of c:if handlers, used only by ifCountTrue.
	 */
	private TagHandlerPool ifTestPool;

	public List getDependants() {
		return dependants;
	}

	/**
	 * Must run before any request, because every tag helper calls get on one of these fields.
	 */
	public void _jspInit() {
		messageKeyPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		outValuePool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		forEachPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		setPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		ifTestPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
	}

	/**
	 * Frees each pool's handlers when the servlet is taken out of service. The pools must not be
	 * used after this.
	 */
	public void _jspDestroy() {
		messageKeyPool.release();
		outValuePool.release();
		forEachPool.release();
		setPool.release();
		ifTestPool.release();
	}

	/**
	 * Writes the page top to bottom: the title, the message, the add link, the column headers, one
	 * row per network and the delete button. Static HTML is written between the tag helpers, so
	 * the order of calls is the order of the output.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response)throws IOException,
			ServletException {

		JspFactory jspxFactory = null;
		PageContext jspPageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;

		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		try {
			jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html");
			// Asks for no error page URL, a session, an 8192-character buffer and auto-flush.
			// Output past 8192 characters is sent to the client before the page ends.
			jspPageContext = jspxFactory.getPageContext(this, request,
					response, null, true, 8192, true);
			application = jspPageContext.getServletContext();
			config = jspPageContext.getServletConfig();
			session = jspPageContext.getSession();
			out = jspPageContext.getOut();
			_jspx_out = out;

			out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n"
							+ "<script language=\"javascript\" SRC=\"/webclient/common/js/validation.js\" type=\"text/javascript\"></script>\n"
							+ "<html>\n"
							+ "<body class=\"bodystyle\">\n"
							+ "<form name=\"RemoveUserForm\" action=\"/topo/DeleteNetworks.do\">\n"
							+ "<table border=\"0\" width=\"70%\">\n"
							+ "<tr><td align=\"center\" class=\"tabletitle\" colspan=\"2\"><font class=\"txtTableTitle\">");
			// A true return means the tag asked to skip the page. Returning here leaves the HTML
			// unfinished, but the finally block still releases the page context.
			if (messageNetworkConfiguration(jspPageContext))
				return;
			out.write("</font></td></tr>\n"
							+ "<tr><td align=\"center\" colspan=\"2\"><font class=\"txtGlobal\"><b>");
			// Writes the message attribute, found by EL lookup through the scopes, as bold text
			// under the title.
			if (outMessage(jspPageContext))
				return;
			// The link opens addNetwork.do with operation=add; its text comes from the next
			// helper.
			out.write("</b></font></td></tr>\n"
							+ "<tr><td colspan=\"2\" class=\"tableData\" align=\"right\"><font class=\"txtGlobal\"><b><a href=\"/topo/addNetwork.do?operation=add\">");
			if (messageAddNewNetwork(jspPageContext))
				return;
			out.write("</a><b></font></td></tr>\n"
							+ "<tr><td  class=\"tableHeader\"><font class=\"txtTableHeader\">");
			if (messageNetworkTitle(jspPageContext))
				return;
			out.write("</font></td><td  class=\"tableHeader\"><font class=\"txtTableHeader\">");
			if (messageNetworkMask(jspPageContext))
				return;
			out
					.write("</td></tr>\n"
							+ "<tr><td colspan=\"3\" class=\"fancyLine2\"><img src=\"/webclient/devices/images/1spacer.gif\"></td></tr>\n");
			// Writes one data row and one separator row per network. With an empty or absent
			// NETWORKS list, the table goes straight from the headers to the button row.
			if (forEachNetworks(jspPageContext))
				return;
			out
					.write("<tr>\n"
							+ "<td colspan=\"2\" align=\"center\">\n"
							+ "\t<input type=\"Submit\" value='");
			// The localized label is written inside value='…', so it becomes the submit button's
			// caption.
			if (messageDelete(jspPageContext))
				return;
			// The button's onclick returns validate() from validation.js, and a false result stops
			// the form from being submitted.
			out
					.write("' name='Submit' onclick=\"return validate();\" />\n"
							+ "\t</td>\n" + "</tr>\n" + "</table>\n"
							+ "</form>\n" + "</body>\n" + "</html>\n");
		} catch (Throwable t) {
			// SkipPageException means the page chose to stop. It is dropped quietly, and whatever
			// was already written stays.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				// Discards buffered output that has not been sent, so an error page does not
				// follow half-written HTML. Text already auto-flushed cannot be recalled.
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				// Lets the page context forward to an error page or rethrow. The guard covers a
				// failure before the context was created.
				if (jspPageContext != null)
					jspPageContext.handlePageException(t);
			}
		} finally {
			// Runs on every exit path, including the early returns after SKIP_PAGE, so the page
			// context is always handed back to the factory.
			if (jspxFactory != null)
				jspxFactory.releasePageContext(jspPageContext);
		}
	}

	/**
	 * Writes the localized title for this key at the current writer. The MessageTag class is
	 * loaded on first use and cached in messageTagClass for all five message helpers.
	 */
	private boolean messageNetworkConfiguration(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		MessageTag _jspx_th_fmt_message_0 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: messageTagClass));
		_jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_0.setParent(null);
		_jspx_th_fmt_message_0.setKey("webclient.topo.networks.NetworkConfiguration");
		int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
		// Only doEndTag's result decides whether to stop. The tag has no body here, so the start
		// result leads nowhere.
		if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		// The handler returns to the pool only on this normal path. A SKIP_PAGE return or an
		// exception leaves before it.
		messageKeyPool.reuse(_jspx_th_fmt_message_0);
		return false;
	}

	/**
	 * Writes ${message} through c:out, which by default escapes XML characters. A null value
	 * produces an empty string.
	 */
	private boolean outMessage(PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		OutTag _jspx_th_c_out_0 = (OutTag) outValuePool
				.get((outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag"))
						: outTagClass));
		_jspx_th_c_out_0.setPageContext(_jspx_page_context);
		_jspx_th_c_out_0.setParent(null);
		_jspx_th_c_out_0.setValue("${message}");
		int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
		if (_jspx_th_c_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		outValuePool.reuse(_jspx_th_c_out_0);
		return false;
	}

	/**
	 * Writes the add-link text using the AddNewNetwork key.
	 */
	private boolean messageAddNewNetwork(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		MessageTag _jspx_th_fmt_message_1 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: messageTagClass));
		_jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_1.setParent(null);
		_jspx_th_fmt_message_1.setKey("webclient.topo.networks.AddNewNetwork");
		int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
		if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_fmt_message_1);
		return false;
	}

	/**
	 * Writes the first column header using the Networktitle key.
	 */
	private boolean messageNetworkTitle(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		MessageTag _jspx_th_fmt_message_2 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: messageTagClass));
		_jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_2.setParent(null);
		_jspx_th_fmt_message_2.setKey("webclient.topo.networks.Networktitle");
		int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
		if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_fmt_message_2);
		return false;
	}

	/**
	 * Writes the second column header using the NetworkMask key.
	 */
	private boolean messageNetworkMask(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		MessageTag _jspx_th_fmt_message_3 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: messageTagClass));
		_jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_3.setParent(null);
		_jspx_th_fmt_message_3.setKey("webclient.topo.networks.NetworkMask");
		int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
		if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_fmt_message_3);
		return false;
	}

	private boolean forEachNetworks(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) forEachPool
				.get((forEachTagClass == null ? (forEachTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.ForEachTag"))
						: forEachTagClass));
		_jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
		_jspx_th_c_forEach_0.setParent(null);
		_jspx_th_c_forEach_0.setItems("${NETWORKS}");
		_jspx_th_c_forEach_0.setVar("network");
		_jspx_th_c_forEach_0.setVarStatus("index");
		// Holds the number of body writers pushed for this loop, so the catch block can pop the
		// same number. It starts at 0 and is passed by array so nested helpers could change it.
		int[] _jspx_push_body_count_c_forEach_0 = new int[] { 0 };
		try {
			int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
			if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
				do {
					// Resets the flag before each row's cells, so the first value of every network
					// gets a checkbox.
					if (setCountTrue(_jspx_th_c_forEach_0,
							_jspx_page_context,
							_jspx_push_body_count_c_forEach_0))
						return true;
					out.write("<tr>\n" + "\t");
					if (forEachNetworkValues(_jspx_th_c_forEach_0,
							_jspx_page_context,
							_jspx_push_body_count_c_forEach_0))
						return true;
					if (setCountTrueRow(_jspx_th_c_forEach_0,
							_jspx_page_context,
							_jspx_push_body_count_c_forEach_0))
						return true;
					out
							.write("</tr>\n"
									+ "\t<tr><td colspan=\"3\" class=\"fancyLine2\"><img src=\"/webclient/devices/images/1spacer.gif\"></td></tr>\n");
					// EVAL_BODY_AGAIN moves on to the next network. Any other result ends the
					// loop.
					int evalDoAfterBody = _jspx_th_c_forEach_0.doAfterBody();
					if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_c_forEach_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
				return true;
		} catch (Throwable _jspx_exception) {
			// Restores the page writer by popping one body for each recorded push, before the tag
			// sees the exception.
			while (_jspx_push_body_count_c_forEach_0[0]-- > 0)
				out = _jspx_page_context.popBody();
			// Passes the exception to the loop tag's doCatch instead of straight to _jspService.
			_jspx_th_c_forEach_0.doCatch(_jspx_exception);
		} finally {
			_jspx_th_c_forEach_0.doFinally();
			// Runs even on the early return-true paths inside the try, so this handler always
			// returns to the pool.
			forEachPool.reuse(_jspx_th_c_forEach_0);
		}
		return false;
	}

	/**
	 * Stores the string "true" in page-scoped count, with the outer loop as parent tag.
	 */
	private boolean setCountTrue(JspTag _jspx_th_c_forEach_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		SetTag _jspx_th_c_set_0 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: setTagClass));
		_jspx_th_c_set_0.setPageContext(_jspx_page_context);
		_jspx_th_c_set_0.setParent((Tag) _jspx_th_c_forEach_0);
		_jspx_th_c_set_0.setVar("count");
		_jspx_th_c_set_0.setValue("true");
		int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
		if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_c_set_0);
		return false;
	}

	/**
	 * Loops over the current network's values (netvalue) and writes one table cell per value. A
	 * checkbox appears only in the cell where count is still "true".
	 */
	private boolean forEachNetworkValues(JspTag _jspx_th_c_forEach_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ForEachTag _jspx_th_c_forEach_1 = (ForEachTag) forEachPool
				.get((forEachTagClass == null ? (forEachTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.ForEachTag"))
						: forEachTagClass));
		_jspx_th_c_forEach_1.setPageContext(_jspx_page_context);
		_jspx_th_c_forEach_1.setParent((Tag) _jspx_th_c_forEach_0);
		_jspx_th_c_forEach_1.setItems("${network}");
		_jspx_th_c_forEach_1.setVar("netvalue");
		_jspx_th_c_forEach_1.setVarStatus("index1");
		int[] _jspx_push_body_count_c_forEach_1 = new int[] { 0 };
		try {
			int _jspx_eval_c_forEach_1 = _jspx_th_c_forEach_1.doStartTag();
			if (_jspx_eval_c_forEach_1 != Tag.SKIP_BODY) {
				do {
					out.write("<td class=\"tableData\">\n" + "\t");
					// Writes the checkbox only while count equals "true". After the first cell of
					// a row it is "false".
					if (ifCountTrue(_jspx_th_c_forEach_1, _jspx_page_context,
							_jspx_push_body_count_c_forEach_1))
						return true;
					out.write("<font class=\"txtGlobal\">\t");
					if (outNetworkValue(_jspx_th_c_forEach_1,
							_jspx_page_context,
							_jspx_push_body_count_c_forEach_1))
						return true;
					out.write("</font></td>\n" + "\n" + "\t");
					int evalDoAfterBody = _jspx_th_c_forEach_1.doAfterBody();
					if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
						break;
				} while (true);
			}
			if (_jspx_th_c_forEach_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
				return true;
		} catch (Throwable _jspx_exception) {
			while (_jspx_push_body_count_c_forEach_1[0]-- > 0)
				out = _jspx_page_context.popBody();
			_jspx_th_c_forEach_1.doCatch(_jspx_exception);
		} finally {
			_jspx_th_c_forEach_1.doFinally();
			forEachPool.reuse(_jspx_th_c_forEach_1);
		}
		return false;
	}

	/**
	 * Tests ${count=='true'} as a string comparison. When true, the body writes a checkbox named
	 * Networks whose value is the current netvalue, then sets count to "false". The do-while exits
	 * after one pass unless doAfterBody asks for EVAL_BODY_AGAIN.
	 */
	private boolean ifCountTrue(JspTag _jspx_th_c_forEach_1,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		IfTag _jspx_th_c_if_0 = (IfTag) ifTestPool
				.get((ifTagClass == null ? (ifTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.IfTag"))
						: ifTagClass));
		_jspx_th_c_if_0.setPageContext(_jspx_page_context);
		_jspx_th_c_if_0.setParent((Tag) _jspx_th_c_forEach_1);
		_jspx_th_c_if_0.setTest("${count=='true'}");
		int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
		if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
			do {
				out
						.write("<input type=\"checkbox\" value='");
				// The current value fills the checkbox's value attribute. A checked box sends that
				// value as a Networks parameter with the form.
				if (outNetworkValueChecked(_jspx_th_c_if_0, _jspx_page_context,
						_jspx_push_body_count_c_forEach_1))
					return true;
				out.write("' name=\"Networks\">\n" + "      \t");
				// Clearing the flag here keeps the later cells of this row free of checkboxes.
				if (setCountFalse(_jspx_th_c_if_0, _jspx_page_context,
						_jspx_push_body_count_c_forEach_1))
					return true;
				int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
				if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
					break;
			} while (true);
		}
		if (_jspx_th_c_if_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		ifTestPool.reuse(_jspx_th_c_if_0);
		return false;
	}

	/**
	 * Writes ${netvalue} inside the checkbox's single-quoted value attribute. Its parent is the
	 * c:if tag, so it runs only when the test passed.
	 */
	private boolean outNetworkValueChecked(JspTag _jspx_th_c_if_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		OutTag _jspx_th_c_out_1 = (OutTag) outValuePool
				.get((outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag"))
						: outTagClass));
		_jspx_th_c_out_1.setPageContext(_jspx_page_context);
		_jspx_th_c_out_1.setParent((Tag) _jspx_th_c_if_0);
		_jspx_th_c_out_1.setValue("${netvalue}");
		int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
		if (_jspx_th_c_out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		outValuePool.reuse(_jspx_th_c_out_1);
		return false;
	}

	/**
	 * Stores the string "false" in count, which turns off the c:if test for the remaining values
	 * of the row.
	 */
	private boolean setCountFalse(JspTag _jspx_th_c_if_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		SetTag _jspx_th_c_set_1 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: setTagClass));
		_jspx_th_c_set_1.setPageContext(_jspx_page_context);
		_jspx_th_c_set_1.setParent((Tag) _jspx_th_c_if_0);
		_jspx_th_c_set_1.setVar("count");
		_jspx_th_c_set_1.setValue("false");
		int _jspx_eval_c_set_1 = _jspx_th_c_set_1.doStartTag();
		if (_jspx_th_c_set_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_c_set_1);
		return false;
	}

	/**
	 * Writes the same netvalue as the cell's visible text, so the first cell shows the value that
	 * its checkbox submits.
	 */
	private boolean outNetworkValue(JspTag _jspx_th_c_forEach_1,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		OutTag _jspx_th_c_out_2 = (OutTag) outValuePool
				.get((outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag"))
						: outTagClass));
		_jspx_th_c_out_2.setPageContext(_jspx_page_context);
		_jspx_th_c_out_2.setParent((Tag) _jspx_th_c_forEach_1);
		_jspx_th_c_out_2.setValue("${netvalue}");
		int _jspx_eval_c_out_2 = _jspx_th_c_out_2.doStartTag();
		if (_jspx_th_c_out_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		outValuePool.reuse(_jspx_th_c_out_2);
		return false;
	}

	/**
	 * Sets count back to "true" after a row's cells. The next row's setCountTrue sets it again, so
	 * every row starts with "true".
	 */
	private boolean setCountTrueRow(JspTag _jspx_th_c_forEach_0,
			PageContext _jspx_page_context,
			int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		SetTag _jspx_th_c_set_2 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: setTagClass));
		_jspx_th_c_set_2.setPageContext(_jspx_page_context);
		_jspx_th_c_set_2.setParent((Tag) _jspx_th_c_forEach_0);
		_jspx_th_c_set_2.setVar("count");
		_jspx_th_c_set_2.setValue("true");
		int _jspx_eval_c_set_2 = _jspx_th_c_set_2.doStartTag();
		if (_jspx_th_c_set_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_c_set_2);
		return false;
	}

	/**
	 * Writes the delete-button caption using the delete key.
	 */
	private boolean messageDelete(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		MessageTag _jspx_th_fmt_message_4 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: messageTagClass));
		_jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
		_jspx_th_fmt_message_4.setParent(null);
		_jspx_th_fmt_message_4.setKey("webclient.topo.networks.delete");
		int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
		if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_fmt_message_4);
		return false;
	}

	// Loads a tag handler class by name, failing with NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Tag handler classes are cached on first lookup. While a field is null, the next helper that
	 * needs that class loads it through loadClass and stores it.
	 */
	static Class messageTagClass;
	static Class outTagClass;
	static Class forEachTagClass;
	static Class setTagClass;
	static Class ifTagClass;
}
