/*
 * Renders the performance report page. It writes a script block with localized messages and
 * date-field helpers, then a Struts form that posts the chosen options to /ReportViewAction.do.
 * The form has a left column with a header, any queued errors and, when a name request parameter
 * is present, the included report and graph image; the right column holds the option controls.
 * _jspService writes the static markup in document order and hands each tag to a private helper,
 * which borrows a handler from a pool built in _jspInit, configures it, runs its start, body and
 * end callbacks, and gives it back. Every helper returns true when a tag's doEndTag answers
 * SKIP_PAGE, and each caller then returns at once, so the rest of the page is not written. Request
 * parameters (name, displayName, period, reportType) and request, session and application
 * attributes decide which parts appear and which options are marked selected.
 */
package org.apache.jsp.webclient.perf.jsp;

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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.html.ErrorsTag;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.JavascriptValidatorTag;
import org.apache.struts.taglib.html.OptionTag;
import org.apache.struts.taglib.html.SelectTag;
import org.apache.struts.taglib.html.TextTag;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.taglibs.standard.tag.el.fmt.ParamTag;

/**
 * One instance serves all requests, so the fields hold only shared state: the dependency list, the
 * handler pools and cached Class objects. Everything tied to a single request lives in locals and
 * in the PageContext passed from helper to helper.
 */
public final class viewPerfReports_jsp extends HttpJspBase implements JspSourceDependent {
    /**
     * Holds page-relative paths of fragments whose text is part of this page. The static block
     * adds the one entry, and getDependants hands this same Vector to callers.
     */
    private static Vector _jspx_dependants = new Vector(1);
    /**
     * Each pool holds handlers for one tag used with one set of attributes. The name gives the
     * prefix, the tag, then the attributes, with nobody marking uses that have no body. Because
     * the sets are kept apart, a handler taken from a pool is only configured in this class
     * through the same setters as its earlier use, so every value left from that use is
     * overwritten.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
    /**
     * Message handlers that have a key and a body. Both uses are messages whose body holds
     * fmt:param children, so these handlers may buffer body content.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key;
    private TagHandlerPool _jspx_tagPool_fmt_param;
    private TagHandlerPool _jspx_tagPool_c_if_test;
    private TagHandlerPool _jspx_tagPool_html_javascript_formName_nobody;
    private TagHandlerPool _jspx_tagPool_html_form_onsubmit_method_action;
    private TagHandlerPool _jspx_tagPool_c_choose;
    private TagHandlerPool _jspx_tagPool_c_when_test;
    private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
    private TagHandlerPool _jspx_tagPool_c_otherwise;
    private TagHandlerPool _jspx_tagPool_html_errors_nobody;
    private TagHandlerPool _jspx_tagPool_c_out_value_escapeXml_nobody;
    private TagHandlerPool _jspx_tagPool_html_text_styleClass_style_property_name_nobody;
    private TagHandlerPool _jspx_tagPool_html_select_value_styleClass_style_property_name;
    private TagHandlerPool _jspx_tagPool_c_forEach_var_items;
    private TagHandlerPool _jspx_tagPool_html_select_styleClass_style_property_name;
    private TagHandlerPool _jspx_tagPool_html_option_value;
    private TagHandlerPool _jspx_tagPool_html_select_styleClass_style_property_onchange_name;
    /**
     * Message handlers with no key attribute. The single use takes its key from the body text
     * built inside the period loop.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message;
    /**
     * Text-field handlers that also set readonly; the start-date and end-date fields share this
     * pool.
     */
    private TagHandlerPool _jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody;
    /**
     * Class objects for the tag handler types, filled in on first use. Each pool lookup tests the
     * field for null, calls class$ to load the class by name, stores the result, and from then on
     * passes the stored value.
     */
    static Class class$org$apache$struts$taglib$html$FormTag;
    static Class class$org$apache$taglibs$standard$tag$el$core$IfTag;
    static Class class$org$apache$taglibs$standard$tag$el$fmt$MessageTag;
    static Class class$org$apache$taglibs$standard$tag$el$fmt$ParamTag;
    static Class class$org$apache$struts$taglib$html$JavascriptValidatorTag;
    static Class class$org$apache$taglibs$standard$tag$common$core$ChooseTag;
    static Class class$org$apache$taglibs$standard$tag$el$core$WhenTag;
    static Class class$org$apache$taglibs$standard$tag$el$core$OutTag;
    static Class class$org$apache$taglibs$standard$tag$common$core$OtherwiseTag;
    static Class class$org$apache$struts$taglib$html$ErrorsTag;
    static Class class$org$apache$struts$taglib$html$TextTag;
    static Class class$org$apache$struts$taglib$html$SelectTag;
    static Class class$org$apache$taglibs$standard$tag$el$core$ForEachTag;
    static Class class$org$apache$struts$taglib$html$OptionTag;

    static {
        // Resolves to /webclient/perf/jspf/reportOptions.jspf. The options markup of that fragment
        // is written inline in _jspService from the right-hand column onward, which is why the
        // page lists it as a dependency.
        _jspx_dependants.add("/webclient/perf/jsp/../jspf/reportOptions.jspf");
    }

    /**
     * Returns the static Vector itself rather than a copy, so callers see the single fragment path
     * added by the static block.
     */
    public List getDependants() {
        return _jspx_dependants;
    }

    /**
     * Runs once before requests are served. Every pool field must be set here, because the helper
     * methods call get and reuse on them without null checks. Each pool is built from this
     * servlet's config, so pool options can come from the servlet's init parameters.
     */
    public void _jspInit() {
        _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_fmt_message_key = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_fmt_param = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_if_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_javascript_formName_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_form_onsubmit_method_action = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_choose = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_when_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_out_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_otherwise = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_errors_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_out_value_escapeXml_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_text_styleClass_style_property_name_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_select_value_styleClass_style_property_name = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_forEach_var_items = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_select_styleClass_style_property_name = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_option_value = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_select_styleClass_style_property_onchange_name = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_fmt_message = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Releases all twenty pools when the page goes out of service, letting each pool let go of the
     * idle handlers it still holds. No pool may be used after this.
     */
    public void _jspDestroy() {
        _jspx_tagPool_fmt_message_key_nobody.release();
        _jspx_tagPool_fmt_message_key.release();
        _jspx_tagPool_fmt_param.release();
        _jspx_tagPool_c_if_test.release();
        _jspx_tagPool_html_javascript_formName_nobody.release();
        _jspx_tagPool_html_form_onsubmit_method_action.release();
        _jspx_tagPool_c_choose.release();
        _jspx_tagPool_c_when_test.release();
        _jspx_tagPool_c_out_value_nobody.release();
        _jspx_tagPool_c_otherwise.release();
        _jspx_tagPool_html_errors_nobody.release();
        _jspx_tagPool_c_out_value_escapeXml_nobody.release();
        _jspx_tagPool_html_text_styleClass_style_property_name_nobody.release();
        _jspx_tagPool_html_select_value_styleClass_style_property_name.release();
        _jspx_tagPool_c_forEach_var_items.release();
        _jspx_tagPool_html_select_styleClass_style_property_name.release();
        _jspx_tagPool_html_option_value.release();
        _jspx_tagPool_html_select_styleClass_style_property_onchange_name.release();
        _jspx_tagPool_fmt_message.release();
        _jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody.release();
    }

    /**
     * Writes the whole page for one request. Static markup and tag output share one JspWriter, so
     * the order of calls is the order of the HTML. A helper answering true, or a nested doEndTag
     * answering SKIP_PAGE, ends the method early; the finally block still hands back the page
     * context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
    {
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
	    // Set first so the finally block can tell whether there is a factory to hand the page
	    // context back to.
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html");
	    // The arguments mean: no error page URL, a session is required, output is buffered in 8192
	    // characters, and the buffer flushes itself when full. Because of the automatic flush,
	    // output past 8192 characters may already be sent when an error occurs, and the catch
	    // block can then clear only what is still unsent.
	    pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
	    _jspx_page_context = pageContext;
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    // A session exists from here on, because the page context was created with a session
	    // required; the report type list is read from session scope later.
	    session = pageContext.getSession();
	    out = pageContext.getOut();
	    // Kept apart from out so the error path still has the page-level writer, even though tag
	    // bodies can push and pop other writers on the page context.
	    _jspx_out = out;
	    // The script treats option index 3 of the period select, the fourth entry from
	    // ReportPeriodList, as the custom period. popupWin selects it before opening the calendar
	    // so the date fields are enabled first. The message variables are filled by the helper
	    // calls that follow, whose output lands between the single quotes.
	    out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<!-- $Id: viewPerfReports.jsp,v 1.29 2003/11/24 13:17:25 jdoe Exp $ -->\n<html>\n<head>\n<title>AdventNet Web NMS </title>\n<script language=\"javascript\" src=\"/webclient/common/js/DateComponent.js\" type=\"text/javascript\"></script>\n<script>\nfunction popupWin(field, action)\n{\n    // set index for custom option\n    document.forms[0].period.selectedIndex = 3;\n    doCustomPeriodSelectAction(document.forms[0]);\n    var obj = new DateObject(field, action);\n    obj.popup();\n}\n\nstartDateMessage = '");
	    // A true result means a tag asked to skip the rest of the page. Returning here still
	    // passes through the finally block.
	    if (_jspx_meth_fmt_message_0(_jspx_page_context))
		return;
	    out.write("';\nendDateMessage = '");
	    if (_jspx_meth_fmt_message_1(_jspx_page_context))
		return;
	    out.write("';\ninvalidDateMessage = '");
	    if (_jspx_meth_fmt_message_2(_jspx_page_context))
		return;
	    // noagentmsg receives the required message with a nested message as its parameter, built
	    // by _jspx_meth_fmt_message_3.
	    out.write("';\nnoagentmsg = '");
	    if (_jspx_meth_fmt_message_3(_jspx_page_context))
		return;
	    // doCustomPeriodSelectAction clears and greys the date fields for every period index
	    // except 3 and restores the normal style for index 3. init, opened at the end of this
	    // string, gets its body from the next helper and runs from the body's onload handler.
	    out.write("';\n\nfunction doCustomPeriodSelectAction(form)\n{\n\tif (form.period.selectedIndex != 3)\n\t{\n\t\tform.startDate.value=\"\";\n\t\tform.startDate.className = \"formStyleDisabled\";\n\t\tform.endDate.value=\"\";\n\t\tform.endDate.className=\"formStyleDisabled\";\n\t}\n\telse\n\t{\n\t\tform.startDate.className = \"formStyle\";\n\t\tform.endDate.className = \"formStyle\";\n\t}\n}\n\nfunction init()\n{\n");
	    // Adds the statements that grey the date fields and focus the first form element, unless
	    // the request's period parameter is custom.
	    if (_jspx_meth_c_if_0(_jspx_page_context))
		return;
	    out.write("\n}\n</script>\n</head>\n");
	    // Emits the client-side validation script for ReportViewForm. That script supplies the
	    // validateReportViewForm function called by the form's onsubmit below.
	    if (_jspx_meth_html_javascript_0(_jspx_page_context))
		return;
	    out.write("<body class=\"bgNone\" onload=\"init()\">\n\t");
	    // A top-level tag, so its parent is null. It stays borrowed until after its doEndTag, and
	    // the nested tags get it as their parent.
	    FormTag _jspx_th_html_form_0 = (FormTag) _jspx_tagPool_html_form_onsubmit_method_action.get(class$org$apache$struts$taglib$html$FormTag == null
		    ? (class$org$apache$struts$taglib$html$FormTag = class$("org.apache.struts.taglib.html.FormTag"))
		    : class$org$apache$struts$taglib$html$FormTag);
	    _jspx_th_html_form_0.setPageContext(_jspx_page_context);
	    _jspx_th_html_form_0.setParent(null);
	    // html:form
	    _jspx_th_html_form_0.setAction("/ReportViewAction.do");
	    _jspx_th_html_form_0.setMethod("post");
	    // Returning the validation result from onsubmit lets the browser cancel the post when
	    // validation fails.
	    _jspx_th_html_form_0.setOnsubmit("return validateReportViewForm(this)");
	    // The body is written straight to out. The do/while repeats it only while doAfterBody
	    // answers EVAL_BODY_AGAIN.
	    int _jspx_eval_html_form_0 = _jspx_th_html_form_0.doStartTag();
	    if (_jspx_eval_html_form_0 != Tag.SKIP_BODY) {
	      int evalDoAfterBody;
	      do {
	        out.write("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"bgNone\">\n    <tr> \n      <td height=\"28\" colspan=\"2\" align=\"left\"> \n  <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n    <tr> \n      <td height=\"30\" colspan=\"3\" class=\"header1Bg\"><table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"5\">\n          <tr> \n            <td><span class=\"header1\">\n\t\t");
	        // Header text: the display name when no name parameter is given, otherwise a formatted
	        // header message.
	        if (_jspx_meth_c_choose_0(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</span></td>\n          </tr>\n        </table></td>\n    </tr>\n    <tr> \n      <td align=\"center\" width=\"550\" valign=\"top\">\n\t<p><p><p><br>\n\t<span class=\"errorText\">");
	        // Prints any Struts error messages stored for this request inside the error span;
	        // nothing appears when there are none.
	        if (_jspx_meth_html_errors_0(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</span>\n\t");
	        // Taken from the same c:if pool as the nested c:if below. A borrowed handler goes back
	        // to the pool only through reuse after its doEndTag, so the two nested tags get
	        // separate handlers.
	        IfTag _jspx_th_c_if_1 = (IfTag) _jspx_tagPool_c_if_test.get(class$org$apache$taglibs$standard$tag$el$core$IfTag == null
		        ? (class$org$apache$taglibs$standard$tag$el$core$IfTag = class$("org.apache.taglibs.standard.tag.el.core.IfTag"))
		        : class$org$apache$taglibs$standard$tag$el$core$IfTag);
	        _jspx_th_c_if_1.setPageContext(_jspx_page_context);
	        _jspx_th_c_if_1.setParent(_jspx_th_html_form_0);
	        // c:if
	        _jspx_th_c_if_1.setTest("${!empty param.name}");
	        int _jspx_eval_c_if_1 = _jspx_th_c_if_1.doStartTag();
	        if (_jspx_eval_c_if_1 != Tag.SKIP_BODY) {
	          int evalDoAfterBody1;
	          do {
	            IfTag _jspx_th_c_if_2 = (IfTag) _jspx_tagPool_c_if_test.get(class$org$apache$taglibs$standard$tag$el$core$IfTag == null
		            ? (class$org$apache$taglibs$standard$tag$el$core$IfTag = class$("org.apache.taglibs.standard.tag.el.core.IfTag"))
		            : class$org$apache$taglibs$standard$tag$el$core$IfTag);
	            _jspx_th_c_if_2.setPageContext(_jspx_page_context);
	            _jspx_th_c_if_2.setParent(_jspx_th_c_if_1);
	            // c:if
	            _jspx_th_c_if_2.setTest("${!empty requestScope.reportPath}");
	            int _jspx_eval_c_if_2 = _jspx_th_c_if_2.doStartTag();
	            if (_jspx_eval_c_if_2 != Tag.SKIP_BODY) {
	              int evalDoAfterBody2;
	              do {
	                out.write("<span class=\"header2\">");
	                // Writes the period range above the report.
	                if (_jspx_meth_c_out_3(_jspx_th_c_if_2, _jspx_page_context))
		return;
	                out.write("</span><p>&nbsp;</p>\n\t");
	                // The attribute is read again directly rather than through EL; the guard above
	                // means toString sees a non-null value. The final false means the buffer is
	                // not flushed before the include, so the included output joins the page's
	                // buffered output at this point.
	                JspRuntimeLibrary.include(request, response, request.getAttribute("reportPath").toString(), out, false);
	                evalDoAfterBody2 = _jspx_th_c_if_2.doAfterBody();
	              } while (evalDoAfterBody2 == BodyTag.EVAL_BODY_AGAIN);
	            }
	            // On SKIP_PAGE the method returns before reuse, so this handler is not given back
	            // to its pool.
	            if (_jspx_th_c_if_2.doEndTag() == Tag.SKIP_PAGE)
		return;
	            // Reused only after doEndTag, so the next borrower never gets a handler still in
	            // use.
	            _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_2);
	            // Runs inside the outer c:if body after the report, so the graph image also needs
	            // the name parameter.
	            if (_jspx_meth_c_if_3(_jspx_th_c_if_1, _jspx_page_context))
		return;
	            evalDoAfterBody1 = _jspx_th_c_if_1.doAfterBody();
	          } while (evalDoAfterBody1 == BodyTag.EVAL_BODY_AGAIN);
	        }
	        if (_jspx_th_c_if_1.doEndTag() == Tag.SKIP_PAGE)
		return;
	        _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_1);
	        // Ends the report column and opens the 250-pixel options column.
	        out.write("</td>\n      <td align=\"left\" valign=\"top\" width=\"250\">\n\t");
	        // From here to the closing table, the markup comes from the options fragment recorded
	        // in _jspx_dependants.
	        out.write("<!-- $Id: reportOptions.jspf,v 1.18 2003/11/24 14:22:26 asmith Exp $ -->\n\t\n\t<table width=\"98%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n          <tr> \n            <td height=\"30\" colspan=\"3\" align=\"right\"><span class=\"header1\">");
	        if (_jspx_meth_fmt_message_6(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</span></td>\n          </tr>\n          <tr> \n            <td height=\"1\" colspan=\"3\" class=\"header2Bg\"><img src=\"/webclient/common/images/trans.gif\" width=\"1\" height=\"1\"></td>\n          </tr>\n          <tr>\n            <td width=\"1\" class=\"header2Bg\"><img src=\"/webclient/common/images/trans.gif\" width=\"1\" height=\"1\"></td>\n            <td><table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"3\" cellspacing=\"1\" class=\"popupBg\">\n                <tr>\n                  <td colspan=\"2\" class=\"header2Bg\"><span class=\"header2\">");
	        if (_jspx_meth_fmt_message_7(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</span></td>\n                </tr>\n                <tr align=\"center\">\n                  <td height=\"30\">&nbsp; </td>\n                  <td height=\"30\" align=\"left\">\n                ");
	        // Text field bound to the name property of ReportViewForm.
	        if (_jspx_meth_html_text_0(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</td>\n                </tr>\n                  <td colspan=\"2\" class=\"header2Bg\"><span class=\"header2\">");
	        if (_jspx_meth_fmt_message_8(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        // The hidden input carries the incoming name parameter back on submit. c:out escapes
	        // it, so a quote cannot end the single-quoted attribute.
	        out.write("</span></td>\n                </tr>\n                <tr align=\"center\"> \n                  <td height=\"30\">&nbsp; </td>\n                  <td height=\"30\" align=\"left\">\n\t\t<input type=hidden name=\"name\" value='");
	        if (_jspx_meth_c_out_5(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("'>\n                 ");
	        // Report type select; its options come from a session list.
	        if (_jspx_meth_html_select_0(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</td>\t\n                </tr>\n                <tr> \n                  <td colspan=\"2\" class=\"header2Bg\"><span class=\"header2\">");
	        if (_jspx_meth_fmt_message_9(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</span></td>\n                </tr>\n                <tr align=\"center\"> \n                  <td height=\"30\">&nbsp; </td>\n                  <td height=\"30\" align=\"left\">\n\t\t\n                 ");
	        // View select with three fixed choices.
	        if (_jspx_meth_html_select_1(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</td>\n                </tr>\n                <tr> \n                  <td colspan=\"2\" class=\"header2Bg\"><span class=\"header2\">");
	        if (_jspx_meth_fmt_message_13(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</span></td>\n                </tr>\n                <tr align=\"center\"> \n                  <td>&nbsp; </td>\n                  <td align=\"left\">\n                 ");
	        // Period select; changing it runs doCustomPeriodSelectAction.
	        if (_jspx_meth_html_select_2(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</td>\n                </tr>\n                <tr> \n                  <td class=\"text\">");
	        if (_jspx_meth_fmt_message_15(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</td>\n                  <td height=\"30\"> \n");
	        // Read-only start date field. The link that follows opens the calendar popup for it
	        // through popupWin, which first switches the period to custom.
	        if (_jspx_meth_html_text_1(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("<a href=\"javascript:popupWin(document.forms[0].startDate,'/DateInput.do')\"><img src=\"/webclient/common/images/");
	        // The skin name becomes a folder in the image path: with selectedskin set to blue, the
	        // source is /webclient/common/images/blue/cal.gif. selectedskin has no scope prefix,
	        // so EL looks for it in page, request, session and then application scope.
	        if (_jspx_meth_c_out_10(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("/cal.gif\" border=\"0\" alt=\"\"></a>\n\t</td>\n                </tr>\n                <tr> \n                  <td class=\"text\">");
	        if (_jspx_meth_fmt_message_16(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("</td>\n                  <td height=\"30\"> \n");
	        if (_jspx_meth_html_text_2(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("<a href=\"javascript:popupWin(document.forms[0].endDate,'/DateInput.do')\"><img src=\"/webclient/common/images/");
	        if (_jspx_meth_c_out_11(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        // The submit button's label comes from the next message, written inside the quotes of
	        // the value attribute.
	        out.write("/cal.gif\" border=\"0\" alt=\"\"></a>\n                  </td>\n                </tr>\n                <tr> \n                  <td>&nbsp;</td>\n                  <td height=\"30\"> <input name=\"rsubmit\" type=\"submit\" class=\"button\" value='");
	        if (_jspx_meth_fmt_message_17(_jspx_th_html_form_0, _jspx_page_context))
		return;
	        out.write("'> \n                  </td>\n                </tr>\n              </table>\n\t\t</td>\n            <td width=\"1\" align=\"center\" class=\"header2Bg\"><img src=\"/webclient/common/images/trans.gif\" width=\"1\" height=\"1\"></td>\n          </tr>\n          <tr> \n            <td height=\"2\" colspan=\"3\" class=\"header2Bg\"><img src=\"/webclient/common/images/trans.gif\" width=\"1\" height=\"1\"></td>\n          </tr>\n        </table>\n");
	        out.write("</td>\n      <td align=\"left\">&nbsp;</td>\n    </tr>\n  </table>\n\t");
	        // Ends one pass of the form body.
	        evalDoAfterBody = _jspx_th_html_form_0.doAfterBody();
	      } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    }
	    // The form's end tag closes the form element. A SKIP_PAGE answer here returns before the
	    // closing body and html tags are written.
	    if (_jspx_th_html_form_0.doEndTag() == Tag.SKIP_PAGE)
		return;
	    _jspx_tagPool_html_form_onsubmit_method_action.reuse(_jspx_th_html_form_0);
	    out.write("</body>\n</html>\n");
	} catch (Throwable t) {
	    // SkipPageException means a tag or included page chose to stop output, so it is not
	    // treated as an error. For any other throwable, unsent buffered output is dropped so error
	    // handling does not follow a half-written page.
	    if (!(t instanceof SkipPageException)){
		out = _jspx_out;
		// A buffer size of 0 means unbuffered output, so there is nothing to clear.
		if (out != null && out.getBufferSize() != 0)
		   out.clearBuffer();
		// The page context is null only if getPageContext itself failed. Otherwise the throwable
		// goes to the page context's error handling.
		if (_jspx_page_context != null)
		   _jspx_page_context.handlePageException(t);
	    }
	    return;
	} finally {
	    // Runs on every exit, including the early returns, so the page context is handed back
	    // whenever the factory was obtained.
	    if (_jspxFactory != null)
		_jspxFactory.releasePageContext(_jspx_page_context);
	}
    }

    /**
     * Writes the start-date prompt text between the script quotes. The handler comes from the
     * key-only pool and has no body. True means its end tag asked to skip the page, and then the
     * handler is not returned to the pool.
     */
    private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_0.setParent(null);
	// fmt:message
	_jspx_th_fmt_message_0.setKey("webclient.performance.reports.period.startdate.message");
	// The start answer is not needed: with no body, the text is looked up and written by doEndTag.
	_jspx_th_fmt_message_0.doStartTag();
	if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
	return false;
    }

    /**
     * Writes the end-date prompt between the quotes of endDateMessage, with the same return rule
     * as the start-date helper.
     */
    private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_1.setParent(null);
	// fmt:message
	_jspx_th_fmt_message_1.setKey("webclient.performance.reports.period.enddate.message");
	_jspx_th_fmt_message_1.doStartTag();
	if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
	return false;
    }

    /**
     * Writes the invalid-date text between the quotes of invalidDateMessage.
     */
    private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_2.setParent(null);
	// fmt:message
	_jspx_th_fmt_message_2.setKey("webclient.performance.reports.period.invaliddate.message");
	_jspx_th_fmt_message_2.doStartTag();
	if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
	return false;
    }

    /**
     * Writes a message whose single parameter is itself a message. fmt:param children add their
     * values to this tag, and the substituted text is written when doEndTag runs. If the required
     * pattern were "{0} is required" and the nested message "Managed object", the output would be
     * "Managed object is required".
     */
    private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_3.setParent(null);
	// fmt:message
	_jspx_th_fmt_message_3.setKey("webclient.performance.reports.required");
	int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
	if (_jspx_eval_fmt_message_3 != Tag.SKIP_BODY) {
	    // EVAL_BODY_INCLUDE means the body writes straight through. Any other non-skip answer
	    // needs a BodyContent pushed on the page context and handed to the tag before doInitBody.
	    if (_jspx_eval_fmt_message_3 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_fmt_message_3.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_fmt_message_3.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_fmt_param_0(_jspx_th_fmt_message_3, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_fmt_message_3.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    // popBody must match the earlier pushBody, so the caller's later output goes to the
	    // enclosing writer instead of this tag's buffer.
	    if (_jspx_eval_fmt_message_3 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
	return false;
    }

    /**
     * A parameter with no value attribute takes its value from its body text. Here that text is
     * the output of the nested message, captured in the BodyContent pushed below and added to the
     * parent message when the param ends.
     */
    private boolean _jspx_meth_fmt_param_0(JspTag _jspx_th_fmt_message_3, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	ParamTag _jspx_th_fmt_param_0 = (ParamTag) _jspx_tagPool_fmt_param.get(class$org$apache$taglibs$standard$tag$el$fmt$ParamTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$ParamTag = class$("org.apache.taglibs.standard.tag.el.fmt.ParamTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$ParamTag);
	_jspx_th_fmt_param_0.setPageContext(_jspx_page_context);
	// The parent link is how the param finds the message it adds its value to, so it must be the
	// message handler still borrowed by the caller.
	_jspx_th_fmt_param_0.setParent((Tag) _jspx_th_fmt_message_3);
	int _jspx_eval_fmt_param_0 = _jspx_th_fmt_param_0.doStartTag();
	if (_jspx_eval_fmt_param_0 != Tag.SKIP_BODY) {
	    if (_jspx_eval_fmt_param_0 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_fmt_param_0.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_fmt_param_0.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_fmt_message_4(_jspx_th_fmt_param_0, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_fmt_param_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_fmt_param_0 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_fmt_param_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_param.reuse(_jspx_th_fmt_param_0);
	return false;
    }

    /**
     * Writes to whatever writer the page context currently exposes. When the parameter buffers,
     * that is the parameter's pushed body, so this text becomes the parameter value instead of
     * page output.
     */
    private boolean _jspx_meth_fmt_message_4(JspTag _jspx_th_fmt_param_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_4.setParent((Tag) _jspx_th_fmt_param_0);
	// fmt:message
	_jspx_th_fmt_message_4.setKey("webclient.performance.reports.managedobject.required");
	_jspx_th_fmt_message_4.doStartTag();
	if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
	return false;
    }

    /**
     * c:if evaluates its test in doStartTag and answers SKIP_BODY when the test is false. With no
     * period parameter, or any value other than custom, the greying statements are written into
     * init. With period=custom the test is false, init stays empty, and the date fields keep their
     * normal style.
     */
    private boolean _jspx_meth_c_if_0(PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test.get(class$org$apache$taglibs$standard$tag$el$core$IfTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$IfTag = class$("org.apache.taglibs.standard.tag.el.core.IfTag"))
		: class$org$apache$taglibs$standard$tag$el$core$IfTag);
	_jspx_th_c_if_0.setPageContext(_jspx_page_context);
	_jspx_th_c_if_0.setParent(null);
	// c:if
	_jspx_th_c_if_0.setTest("${empty param.period || param.period != \"custom\"}");
	int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
	if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		out.write("\n   document.forms[0].startDate.className = \"formStyleDisabled\";\n   document.forms[0].endDate.className = \"formStyleDisabled\";\n   document.forms[0].elements[0].focus();\n");
		evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_if_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
	return false;
    }

    /**
     * The formName must name a form in the Struts validation rules for the emitted script to
     * contain its checks.
     */
    private boolean _jspx_meth_html_javascript_0(PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	JavascriptValidatorTag _jspx_th_html_javascript_0 = (JavascriptValidatorTag) _jspx_tagPool_html_javascript_formName_nobody.get(class$org$apache$struts$taglib$html$JavascriptValidatorTag == null
		? (class$org$apache$struts$taglib$html$JavascriptValidatorTag = class$("org.apache.struts.taglib.html.JavascriptValidatorTag"))
		: class$org$apache$struts$taglib$html$JavascriptValidatorTag);
	_jspx_th_html_javascript_0.setPageContext(_jspx_page_context);
	_jspx_th_html_javascript_0.setParent(null);
	// html:javascript
	_jspx_th_html_javascript_0.setFormName("ReportViewForm");
	_jspx_th_html_javascript_0.doStartTag();
	if (_jspx_th_html_javascript_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_javascript_formName_nobody.reuse(_jspx_th_html_javascript_0);
	return false;
    }

    /**
     * c:choose runs its c:when and c:otherwise children in order. Only the first child whose
     * condition holds writes its body, or otherwise writes when none did. The when helper must
     * therefore run before the otherwise helper.
     */
    private boolean _jspx_meth_c_choose_0(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(class$org$apache$taglibs$standard$tag$common$core$ChooseTag == null
		? (class$org$apache$taglibs$standard$tag$common$core$ChooseTag = class$("org.apache.taglibs.standard.tag.common.core.ChooseTag"))
		: class$org$apache$taglibs$standard$tag$common$core$ChooseTag);
	_jspx_th_c_choose_0.setPageContext(_jspx_page_context);
	_jspx_th_c_choose_0.setParent((Tag) _jspx_th_html_form_0);
	int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
	if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
		    return true;
		if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
	return false;
    }

    /**
     * The test is true when the name parameter is missing or empty; the header then shows
     * displayName alone.
     */
    private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(class$org$apache$taglibs$standard$tag$el$core$WhenTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$WhenTag = class$("org.apache.taglibs.standard.tag.el.core.WhenTag"))
		: class$org$apache$taglibs$standard$tag$el$core$WhenTag);
	_jspx_th_c_when_0.setPageContext(_jspx_page_context);
	_jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
	// c:when
	_jspx_th_c_when_0.setTest("${empty param.name}");
	int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
	if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_c_out_0(_jspx_th_c_when_0, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
	return false;
    }

    /**
     * c:out escapes XML characters by default, so a displayName of a<b is written as a&lt;b.
     */
    private boolean _jspx_meth_c_out_0(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_0.setPageContext(_jspx_page_context);
	_jspx_th_c_out_0.setParent((Tag) _jspx_th_c_when_0);
	// c:out
	_jspx_th_c_out_0.setValue("${param.displayName}");
	_jspx_th_c_out_0.doStartTag();
	if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
	return false;
    }

    /**
     * Its body runs only when the preceding c:when in the same choose did not run.
     */
    private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(class$org$apache$taglibs$standard$tag$common$core$OtherwiseTag == null
		? (class$org$apache$taglibs$standard$tag$common$core$OtherwiseTag = class$("org.apache.taglibs.standard.tag.common.core.OtherwiseTag"))
		: class$org$apache$taglibs$standard$tag$common$core$OtherwiseTag);
	_jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
	_jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
	// c:otherwise
	int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
	if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_fmt_message_5(_jspx_th_c_otherwise_0, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
	return false;
    }

    /**
     * Header message with two parameters, substituted in the order the fmt:param tags end: {0}
     * takes reportHeader and {1} takes the name parameter. A pattern "{0} for {1}" with
     * reportHeader CPU and name host1 gives "CPU for host1".
     */
    private boolean _jspx_meth_fmt_message_5(JspTag _jspx_th_c_otherwise_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_5.setParent((Tag) _jspx_th_c_otherwise_0);
	// fmt:message
	_jspx_th_fmt_message_5.setKey("webclient.performance.reports.header");
	int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
	if (_jspx_eval_fmt_message_5 != Tag.SKIP_BODY) {
	    if (_jspx_eval_fmt_message_5 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_fmt_message_5.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_fmt_message_5.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		// Order matters here: swapping these two calls would swap the values for {0} and {1}.
		if (_jspx_meth_fmt_param_1(_jspx_th_fmt_message_5, _jspx_page_context))
		    return true;
		if (_jspx_meth_fmt_param_2(_jspx_th_fmt_message_5, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_fmt_message_5.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_fmt_message_5 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_fmt_message_5.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
	return false;
    }

    /**
     * Supplies the first header parameter from the reportHeader request attribute, through its
     * buffered body.
     */
    private boolean _jspx_meth_fmt_param_1(JspTag _jspx_th_fmt_message_5, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	ParamTag _jspx_th_fmt_param_1 = (ParamTag) _jspx_tagPool_fmt_param.get(class$org$apache$taglibs$standard$tag$el$fmt$ParamTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$ParamTag = class$("org.apache.taglibs.standard.tag.el.fmt.ParamTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$ParamTag);
	_jspx_th_fmt_param_1.setPageContext(_jspx_page_context);
	_jspx_th_fmt_param_1.setParent((Tag) _jspx_th_fmt_message_5);
	int _jspx_eval_fmt_param_1 = _jspx_th_fmt_param_1.doStartTag();
	if (_jspx_eval_fmt_param_1 != Tag.SKIP_BODY) {
	    if (_jspx_eval_fmt_param_1 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_fmt_param_1.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_fmt_param_1.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_c_out_1(_jspx_th_fmt_param_1, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_fmt_param_1.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_fmt_param_1 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_fmt_param_1.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_param.reuse(_jspx_th_fmt_param_1);
	return false;
    }

    /**
     * Writes reportHeader, escaped, into the parameter's body; a missing attribute yields empty
     * text.
     */
    private boolean _jspx_meth_c_out_1(JspTag _jspx_th_fmt_param_1, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_1.setPageContext(_jspx_page_context);
	_jspx_th_c_out_1.setParent((Tag) _jspx_th_fmt_param_1);
	// c:out
	_jspx_th_c_out_1.setValue("${requestScope.reportHeader}");
	_jspx_th_c_out_1.doStartTag();
	if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
	return false;
    }

    /**
     * Supplies the second header parameter from the name request parameter, in the same way as the
     * first.
     */
    private boolean _jspx_meth_fmt_param_2(JspTag _jspx_th_fmt_message_5, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	ParamTag _jspx_th_fmt_param_2 = (ParamTag) _jspx_tagPool_fmt_param.get(class$org$apache$taglibs$standard$tag$el$fmt$ParamTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$ParamTag = class$("org.apache.taglibs.standard.tag.el.fmt.ParamTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$ParamTag);
	_jspx_th_fmt_param_2.setPageContext(_jspx_page_context);
	_jspx_th_fmt_param_2.setParent((Tag) _jspx_th_fmt_message_5);
	int _jspx_eval_fmt_param_2 = _jspx_th_fmt_param_2.doStartTag();
	if (_jspx_eval_fmt_param_2 != Tag.SKIP_BODY) {
	    if (_jspx_eval_fmt_param_2 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_fmt_param_2.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_fmt_param_2.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_c_out_2(_jspx_th_fmt_param_2, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_fmt_param_2.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_fmt_param_2 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_fmt_param_2.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_param.reuse(_jspx_th_fmt_param_2);
	return false;
    }

    private boolean _jspx_meth_c_out_2(JspTag _jspx_th_fmt_param_2, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_2.setPageContext(_jspx_page_context);
	_jspx_th_c_out_2.setParent((Tag) _jspx_th_fmt_param_2);
	// c:out
	_jspx_th_c_out_2.setValue("${param.name}");
	_jspx_th_c_out_2.doStartTag();
	if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
	return false;
    }

    /**
     * ErrorsTag has no body. It looks up the error messages stored for this request and writes
     * them, or nothing when there are none.
     */
    private boolean _jspx_meth_html_errors_0(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	ErrorsTag _jspx_th_html_errors_0 = (ErrorsTag) _jspx_tagPool_html_errors_nobody.get(class$org$apache$struts$taglib$html$ErrorsTag == null
		? (class$org$apache$struts$taglib$html$ErrorsTag = class$("org.apache.struts.taglib.html.ErrorsTag"))
		: class$org$apache$struts$taglib$html$ErrorsTag);
	_jspx_th_html_errors_0.setPageContext(_jspx_page_context);
	_jspx_th_html_errors_0.setParent((Tag) _jspx_th_html_form_0);
	// html:errors
	_jspx_th_html_errors_0.doStartTag();
	if (_jspx_th_html_errors_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_errors_nobody.reuse(_jspx_th_html_errors_0);
	return false;
    }

    /**
     * escapeXml is false, so the periodRange attribute is written as-is, and any markup in it
     * renders inside the header span instead of showing as text.
     */
    private boolean _jspx_meth_c_out_3(JspTag _jspx_th_c_if_2, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value_escapeXml_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_3.setPageContext(_jspx_page_context);
	_jspx_th_c_out_3.setParent((Tag) _jspx_th_c_if_2);
	// c:out
	_jspx_th_c_out_3.setValue("${requestScope.periodRange}");
	_jspx_th_c_out_3.setEscapeXml("false");
	_jspx_th_c_out_3.doStartTag();
	if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_escapeXml_nobody.reuse(_jspx_th_c_out_3);
	return false;
    }

    /**
     * Writes the graph image only when the graphPath request attribute is non-empty. The img
     * markup is written around the escaped path.
     */
    private boolean _jspx_meth_c_if_3(JspTag _jspx_th_c_if_1, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	IfTag _jspx_th_c_if_3 = (IfTag) _jspx_tagPool_c_if_test.get(class$org$apache$taglibs$standard$tag$el$core$IfTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$IfTag = class$("org.apache.taglibs.standard.tag.el.core.IfTag"))
		: class$org$apache$taglibs$standard$tag$el$core$IfTag);
	_jspx_th_c_if_3.setPageContext(_jspx_page_context);
	_jspx_th_c_if_3.setParent((Tag) _jspx_th_c_if_1);
	// c:if
	_jspx_th_c_if_3.setTest("${!empty requestScope.graphPath}");
	int _jspx_eval_c_if_3 = _jspx_th_c_if_3.doStartTag();
	if (_jspx_eval_c_if_3 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		out.write("<img src='");
		if (_jspx_meth_c_out_4(_jspx_th_c_if_3, _jspx_page_context))
		    return true;
		out.write("' border=\"1\">\n        ");
		evalDoAfterBody = _jspx_th_c_if_3.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_if_3.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_3);
	return false;
    }

    /**
     * Escaping applies inside the src attribute too: a path such as g?a=1&b=2 is written as
     * g?a=1&amp;b=2, which the browser reads back as the same URL.
     */
    private boolean _jspx_meth_c_out_4(JspTag _jspx_th_c_if_3, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_4.setPageContext(_jspx_page_context);
	_jspx_th_c_out_4.setParent((Tag) _jspx_th_c_if_3);
	// c:out
	_jspx_th_c_out_4.setValue("${requestScope.graphPath}");
	_jspx_th_c_out_4.doStartTag();
	if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
	return false;
    }

    /**
     * Title of the options box.
     */
    private boolean _jspx_meth_fmt_message_6(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_6.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_6.setKey("webclient.performance.reports.graphoptions");
	_jspx_th_fmt_message_6.doStartTag();
	if (_jspx_th_fmt_message_6.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
	return false;
    }

    private boolean _jspx_meth_fmt_message_7(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_7.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_7.setKey("webclient.performance.reports.managedobject");
	_jspx_th_fmt_message_7.doStartTag();
	if (_jspx_th_fmt_message_7.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
	return false;
    }

    /**
     * The field's initial value is read from the name property of the ReportViewForm bean, and the
     * property also becomes the input's name.
     */
    private boolean _jspx_meth_html_text_0(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	TextTag _jspx_th_html_text_0 = (TextTag) _jspx_tagPool_html_text_styleClass_style_property_name_nobody.get(class$org$apache$struts$taglib$html$TextTag == null
		? (class$org$apache$struts$taglib$html$TextTag = class$("org.apache.struts.taglib.html.TextTag"))
		: class$org$apache$struts$taglib$html$TextTag);
	_jspx_th_html_text_0.setPageContext(_jspx_page_context);
	_jspx_th_html_text_0.setParent((Tag) _jspx_th_html_form_0);
	// html:text
	_jspx_th_html_text_0.setProperty("name");
	_jspx_th_html_text_0.setStyle("width:120");
	_jspx_th_html_text_0.setName("ReportViewForm");
	_jspx_th_html_text_0.setStyleClass("formstyle");
	_jspx_th_html_text_0.doStartTag();
	if (_jspx_th_html_text_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_text_styleClass_style_property_name_nobody.reuse(_jspx_th_html_text_0);
	return false;
    }

    private boolean _jspx_meth_fmt_message_8(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_8.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_8.setKey("webclient.performance.reports.reporttype");
	_jspx_th_fmt_message_8.doStartTag();
	if (_jspx_th_fmt_message_8.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
	return false;
    }

    /**
     * Escaped copy of the incoming name parameter for the hidden field. A value a'b is written as
     * a&#039;b, so the single-quoted attribute stays closed.
     */
    private boolean _jspx_meth_c_out_5(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_5.setPageContext(_jspx_page_context);
	_jspx_th_c_out_5.setParent((Tag) _jspx_th_html_form_0);
	// c:out
	_jspx_th_c_out_5.setValue("${param.name}");
	_jspx_th_c_out_5.doStartTag();
	if (_jspx_th_c_out_5.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_5);
	return false;
    }

    /**
     * The option markup inside is plain text written by the loop, so the selected marker comes
     * from the c:if comparison with the reportType request parameter, not from this tag's own
     * matching. When the tag buffers its body, the options are captured in the pushed BodyContent
     * and written by the tag when it ends.
     */
    private boolean _jspx_meth_html_select_0(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	SelectTag _jspx_th_html_select_0 = (SelectTag) _jspx_tagPool_html_select_value_styleClass_style_property_name.get(class$org$apache$struts$taglib$html$SelectTag == null
		? (class$org$apache$struts$taglib$html$SelectTag = class$("org.apache.struts.taglib.html.SelectTag"))
		: class$org$apache$struts$taglib$html$SelectTag);
	_jspx_th_html_select_0.setPageContext(_jspx_page_context);
	_jspx_th_html_select_0.setParent((Tag) _jspx_th_html_form_0);
	// html:select
	_jspx_th_html_select_0.setStyle("width:120");
	_jspx_th_html_select_0.setStyleClass("formstyle");
	_jspx_th_html_select_0.setName("ReportViewForm");
	_jspx_th_html_select_0.setValue("reportType");
	_jspx_th_html_select_0.setProperty("reportType");
	int _jspx_eval_html_select_0 = _jspx_th_html_select_0.doStartTag();
	if (_jspx_eval_html_select_0 != Tag.SKIP_BODY) {
	    if (_jspx_eval_html_select_0 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_html_select_0.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_html_select_0.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_c_forEach_0(_jspx_th_html_select_0, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_html_select_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_html_select_0 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_html_select_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_select_value_styleClass_style_property_name.reuse(_jspx_th_html_select_0);
	return false;
    }

    /**
     * Loops over the reportTypes session attribute, binding each item to type. The body reads
     * type.key and type.value, so items such as the entries of a Map fit. A missing attribute
     * gives zero passes and an empty select.
     */
    private boolean _jspx_meth_c_forEach_0(JspTag _jspx_th_html_select_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) _jspx_tagPool_c_forEach_var_items.get(class$org$apache$taglibs$standard$tag$el$core$ForEachTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$ForEachTag = class$("org.apache.taglibs.standard.tag.el.core.ForEachTag"))
		: class$org$apache$taglibs$standard$tag$el$core$ForEachTag);
	_jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
	_jspx_th_c_forEach_0.setParent((Tag) _jspx_th_html_select_0);
	// c:forEach
	_jspx_th_c_forEach_0.setVar("type");
	_jspx_th_c_forEach_0.setItems("${sessionScope.reportTypes}");
	// A one-element array, so the nested helpers that receive it can change the count of bodies
	// they pushed. The catch block uses the count to pop exactly that many writers.
	int[] _jspx_push_body_count_c_forEach_0 = new int[] { 0 };
	try {
	    // doStartTag evaluates the items expression and binds the first item; it answers SKIP_BODY
	    // when there are no items.
	    int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
	    if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
		int evalDoAfterBody;
		do {
		    // Trace for an item with key cpu and value CPU, when reportType=cpu: the writes
		    // produce <option value='cpu'  selected >CPU</option>. There are two spaces before
		    // selected because a space is written and the c:if body starts with another.
		    out.write("<option value='");
		    if (_jspx_meth_c_out_6(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
			return true;
		    out.write('\'');
		    out.write(' ');
		    if (_jspx_meth_c_if_4(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
			return true;
		    out.write('>');
		    if (_jspx_meth_c_out_7(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
			return true;
		    out.write("</option>\n                   ");
		    evalDoAfterBody = _jspx_th_c_forEach_0.doAfterBody();
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    }
	    if (_jspx_th_c_forEach_0.doEndTag() == Tag.SKIP_PAGE)
		return true;
	    return false;
	} catch (Throwable _jspx_exception) {
	    // Pops any body writers still pushed by nested tags, so out again points at the loop's own
	    // writer before the tag sees the exception.
	    while (_jspx_push_body_count_c_forEach_0[0]-- > 0)
		out = _jspx_page_context.popBody();
	    // The loop tag decides what to do with the throwable. JSTL loop tags rethrow it, so the
	    // return after it is reached only if the tag absorbs it.
	    _jspx_th_c_forEach_0.doCatch(_jspx_exception);
	    return false;
	} finally {
	    // Runs on every exit, including the early true returns, so unlike the other helpers this
	    // handler goes back to its pool even when the page is skipped.
	    _jspx_th_c_forEach_0.doFinally();
	    _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_0);
	}
    }

    /**
     * Option value from the entry's key, escaped.
     */
    private boolean _jspx_meth_c_out_6(JspTag _jspx_th_c_forEach_0, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_6 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_6.setPageContext(_jspx_page_context);
	_jspx_th_c_out_6.setParent((Tag) _jspx_th_c_forEach_0);
	// c:out
	_jspx_th_c_out_6.setValue("${type.key}");
	_jspx_th_c_out_6.doStartTag();
	if (_jspx_th_c_out_6.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_6);
	return false;
    }

    /**
     * Marks the option selected when its key equals the reportType request parameter. EL ==
     * compares after coercion, and a missing parameter is null, which matches no non-null key.
     */
    private boolean _jspx_meth_c_if_4(JspTag _jspx_th_c_forEach_0, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	IfTag _jspx_th_c_if_4 = (IfTag) _jspx_tagPool_c_if_test.get(class$org$apache$taglibs$standard$tag$el$core$IfTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$IfTag = class$("org.apache.taglibs.standard.tag.el.core.IfTag"))
		: class$org$apache$taglibs$standard$tag$el$core$IfTag);
	_jspx_th_c_if_4.setPageContext(_jspx_page_context);
	_jspx_th_c_if_4.setParent((Tag) _jspx_th_c_forEach_0);
	// c:if
	_jspx_th_c_if_4.setTest("${type.key==param.reportType}");
	int _jspx_eval_c_if_4 = _jspx_th_c_if_4.doStartTag();
	if (_jspx_eval_c_if_4 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		out.write(" selected ");
		evalDoAfterBody = _jspx_th_c_if_4.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_if_4.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_4);
	return false;
    }

    /**
     * Option label from the entry's value, escaped.
     */
    private boolean _jspx_meth_c_out_7(JspTag _jspx_th_c_forEach_0, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_0) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_7 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_7.setPageContext(_jspx_page_context);
	_jspx_th_c_out_7.setParent((Tag) _jspx_th_c_forEach_0);
	// c:out
	_jspx_th_c_out_7.setValue("${type.value}");
	_jspx_th_c_out_7.doStartTag();
	if (_jspx_th_c_out_7.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_7);
	return false;
    }

    private boolean _jspx_meth_fmt_message_9(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_9.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_9.setKey("webclient.performance.reports.view");
	_jspx_th_fmt_message_9.doStartTag();
	if (_jspx_th_fmt_message_9.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
	return false;
    }

    /**
     * Graph type select. Its html:option children compare their own values with the current
     * graphType of ReportViewForm to decide which one is selected.
     */
    private boolean _jspx_meth_html_select_1(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	SelectTag _jspx_th_html_select_1 = (SelectTag) _jspx_tagPool_html_select_styleClass_style_property_name.get(class$org$apache$struts$taglib$html$SelectTag == null
		? (class$org$apache$struts$taglib$html$SelectTag = class$("org.apache.struts.taglib.html.SelectTag"))
		: class$org$apache$struts$taglib$html$SelectTag);
	_jspx_th_html_select_1.setPageContext(_jspx_page_context);
	_jspx_th_html_select_1.setParent((Tag) _jspx_th_html_form_0);
	// html:select
	_jspx_th_html_select_1.setStyleClass("formstyle");
	_jspx_th_html_select_1.setName("ReportViewForm");
	_jspx_th_html_select_1.setStyle("width:120");
	_jspx_th_html_select_1.setProperty("graphType");
	int _jspx_eval_html_select_1 = _jspx_th_html_select_1.doStartTag();
	if (_jspx_eval_html_select_1 != Tag.SKIP_BODY) {
	    if (_jspx_eval_html_select_1 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_html_select_1.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_html_select_1.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		// Three fixed choices in display order: LineGraph, AreaGraph, TableView.
		if (_jspx_meth_html_option_0(_jspx_th_html_select_1, _jspx_page_context))
		    return true;
		if (_jspx_meth_html_option_1(_jspx_th_html_select_1, _jspx_page_context))
		    return true;
		if (_jspx_meth_html_option_2(_jspx_th_html_select_1, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_html_select_1.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_html_select_1 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_html_select_1.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_select_styleClass_style_property_name.reuse(_jspx_th_html_select_1);
	return false;
    }

    /**
     * The option's label is its body, the nested message captured in the pushed BodyContent; its
     * submitted value is LineGraph.
     */
    private boolean _jspx_meth_html_option_0(JspTag _jspx_th_html_select_1, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	OptionTag _jspx_th_html_option_0 = (OptionTag) _jspx_tagPool_html_option_value.get(class$org$apache$struts$taglib$html$OptionTag == null
		? (class$org$apache$struts$taglib$html$OptionTag = class$("org.apache.struts.taglib.html.OptionTag"))
		: class$org$apache$struts$taglib$html$OptionTag);
	_jspx_th_html_option_0.setPageContext(_jspx_page_context);
	_jspx_th_html_option_0.setParent((Tag) _jspx_th_html_select_1);
	// html:option
	_jspx_th_html_option_0.setValue("LineGraph");
	// Any non-skip answer other than EVAL_BODY_INCLUDE gets a pushed BodyContent, so the label
	// text is captured rather than written straight out.
	int _jspx_eval_html_option_0 = _jspx_th_html_option_0.doStartTag();
	if (_jspx_eval_html_option_0 != Tag.SKIP_BODY) {
	    if (_jspx_eval_html_option_0 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_html_option_0.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_html_option_0.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_fmt_message_10(_jspx_th_html_option_0, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_html_option_0.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_html_option_0 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_html_option_0.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_option_value.reuse(_jspx_th_html_option_0);
	return false;
    }

    private boolean _jspx_meth_fmt_message_10(JspTag _jspx_th_html_option_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_10.setParent((Tag) _jspx_th_html_option_0);
	// fmt:message
	_jspx_th_fmt_message_10.setKey("webclient.performance.reports.view.linegraph");
	_jspx_th_fmt_message_10.doStartTag();
	if (_jspx_th_fmt_message_10.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
	return false;
    }

    /**
     * Same pattern as the LineGraph option, with value AreaGraph and its own label message.
     */
    private boolean _jspx_meth_html_option_1(JspTag _jspx_th_html_select_1, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	OptionTag _jspx_th_html_option_1 = (OptionTag) _jspx_tagPool_html_option_value.get(class$org$apache$struts$taglib$html$OptionTag == null
		? (class$org$apache$struts$taglib$html$OptionTag = class$("org.apache.struts.taglib.html.OptionTag"))
		: class$org$apache$struts$taglib$html$OptionTag);
	_jspx_th_html_option_1.setPageContext(_jspx_page_context);
	_jspx_th_html_option_1.setParent((Tag) _jspx_th_html_select_1);
	// html:option
	_jspx_th_html_option_1.setValue("AreaGraph");
	int _jspx_eval_html_option_1 = _jspx_th_html_option_1.doStartTag();
	if (_jspx_eval_html_option_1 != Tag.SKIP_BODY) {
	    if (_jspx_eval_html_option_1 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_html_option_1.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_html_option_1.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_fmt_message_11(_jspx_th_html_option_1, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_html_option_1.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_html_option_1 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_html_option_1.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_option_value.reuse(_jspx_th_html_option_1);
	return false;
    }

    private boolean _jspx_meth_fmt_message_11(JspTag _jspx_th_html_option_1, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_11 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_11.setParent((Tag) _jspx_th_html_option_1);
	// fmt:message
	_jspx_th_fmt_message_11.setKey("webclient.performance.reports.view.areagraph");
	_jspx_th_fmt_message_11.doStartTag();
	if (_jspx_th_fmt_message_11.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_11);
	return false;
    }

    private boolean _jspx_meth_html_option_2(JspTag _jspx_th_html_select_1, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	OptionTag _jspx_th_html_option_2 = (OptionTag) _jspx_tagPool_html_option_value.get(class$org$apache$struts$taglib$html$OptionTag == null
		? (class$org$apache$struts$taglib$html$OptionTag = class$("org.apache.struts.taglib.html.OptionTag"))
		: class$org$apache$struts$taglib$html$OptionTag);
	_jspx_th_html_option_2.setPageContext(_jspx_page_context);
	_jspx_th_html_option_2.setParent((Tag) _jspx_th_html_select_1);
	// html:option
	_jspx_th_html_option_2.setValue("TableView");
	int _jspx_eval_html_option_2 = _jspx_th_html_option_2.doStartTag();
	if (_jspx_eval_html_option_2 != Tag.SKIP_BODY) {
	    if (_jspx_eval_html_option_2 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_html_option_2.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_html_option_2.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_fmt_message_12(_jspx_th_html_option_2, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_html_option_2.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_html_option_2 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_html_option_2.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_option_value.reuse(_jspx_th_html_option_2);
	return false;
    }

    private boolean _jspx_meth_fmt_message_12(JspTag _jspx_th_html_option_2, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_12 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_12.setParent((Tag) _jspx_th_html_option_2);
	// fmt:message
	_jspx_th_fmt_message_12.setKey("webclient.performance.reports.view.tablularview");
	_jspx_th_fmt_message_12.doStartTag();
	if (_jspx_th_fmt_message_12.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_12);
	return false;
    }

    private boolean _jspx_meth_fmt_message_13(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_13 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_13.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_13.setKey("webclient.performance.reports.period");
	_jspx_th_fmt_message_13.doStartTag();
	if (_jspx_th_fmt_message_13.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_13);
	return false;
    }

    /**
     * Period select. Its options come from the application list, and its onchange hook re-styles
     * the date fields when the user picks a period.
     */
    private boolean _jspx_meth_html_select_2(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	SelectTag _jspx_th_html_select_2 = (SelectTag) _jspx_tagPool_html_select_styleClass_style_property_onchange_name.get(class$org$apache$struts$taglib$html$SelectTag == null
		? (class$org$apache$struts$taglib$html$SelectTag = class$("org.apache.struts.taglib.html.SelectTag"))
		: class$org$apache$struts$taglib$html$SelectTag);
	_jspx_th_html_select_2.setPageContext(_jspx_page_context);
	_jspx_th_html_select_2.setParent((Tag) _jspx_th_html_form_0);
	// html:select
	_jspx_th_html_select_2.setStyleClass("formstyle");
	_jspx_th_html_select_2.setName("ReportViewForm");
	_jspx_th_html_select_2.setStyle("width:120");
	_jspx_th_html_select_2.setProperty("period");
	_jspx_th_html_select_2.setOnchange("doCustomPeriodSelectAction(this.form)");
	int _jspx_eval_html_select_2 = _jspx_th_html_select_2.doStartTag();
	if (_jspx_eval_html_select_2 != Tag.SKIP_BODY) {
	    if (_jspx_eval_html_select_2 != Tag.EVAL_BODY_INCLUDE) {
		_jspx_th_html_select_2.setBodyContent((BodyContent) _jspx_page_context.pushBody());
		_jspx_th_html_select_2.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		if (_jspx_meth_c_forEach_1(_jspx_th_html_select_2, _jspx_page_context))
		    return true;
		evalDoAfterBody = _jspx_th_html_select_2.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    if (_jspx_eval_html_select_2 != Tag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (_jspx_th_html_select_2.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_select_styleClass_style_property_onchange_name.reuse(_jspx_th_html_select_2);
	return false;
    }

    /**
     * The option order follows ReportPeriodList, and the page script relies on index 3 of this
     * order being the custom period.
     */
    private boolean _jspx_meth_c_forEach_1(JspTag _jspx_th_html_select_2, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	ForEachTag _jspx_th_c_forEach_1 = (ForEachTag) _jspx_tagPool_c_forEach_var_items.get(class$org$apache$taglibs$standard$tag$el$core$ForEachTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$ForEachTag = class$("org.apache.taglibs.standard.tag.el.core.ForEachTag"))
		: class$org$apache$taglibs$standard$tag$el$core$ForEachTag);
	_jspx_th_c_forEach_1.setPageContext(_jspx_page_context);
	_jspx_th_c_forEach_1.setParent((Tag) _jspx_th_html_select_2);
	// c:forEach
	_jspx_th_c_forEach_1.setVar("periodvalue");
	// applicationScope means the list is shared by all users; it must be in the servlet context
	// before the page renders, or the select is empty.
	_jspx_th_c_forEach_1.setItems("${applicationScope.ReportPeriodList}");
	int[] _jspx_push_body_count_c_forEach_1 = new int[] { 0 };
	try {
	    int _jspx_eval_c_forEach_1 = _jspx_th_c_forEach_1.doStartTag();
	    if (_jspx_eval_c_forEach_1 != Tag.SKIP_BODY) {
		int evalDoAfterBody;
		do {
		    // The option value is the period value itself. It is marked selected when it equals
		    // the period request parameter and labeled by a message whose key is built from the
		    // same value.
		    out.write("<option value='");
		    if (_jspx_meth_c_out_8(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
			return true;
		    out.write('\'');
		    out.write(' ');
		    if (_jspx_meth_c_if_5(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
			return true;
		    out.write('>');
		    if (_jspx_meth_fmt_message_14(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
			return true;
		    out.write("</option> \n                   ");
		    evalDoAfterBody = _jspx_th_c_forEach_1.doAfterBody();
		} while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    }
	    if (_jspx_th_c_forEach_1.doEndTag() == Tag.SKIP_PAGE)
		return true;
	    return false;
	} catch (Throwable _jspx_exception) {
	    // Unlike the report type loop, a body can be pushed here, by the keyless message helper,
	    // so the count may be above zero when an exception escapes.
	    while (_jspx_push_body_count_c_forEach_1[0]-- > 0)
		out = _jspx_page_context.popBody();
	    _jspx_th_c_forEach_1.doCatch(_jspx_exception);
	    return false;
	} finally {
	    // doFinally and reuse run on every exit of the period loop, including the early true
	    // returns.
	    _jspx_th_c_forEach_1.doFinally();
	    _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_1);
	}
    }

    private boolean _jspx_meth_c_out_8(JspTag _jspx_th_c_forEach_1, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_8 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_8.setPageContext(_jspx_page_context);
	_jspx_th_c_out_8.setParent((Tag) _jspx_th_c_forEach_1);
	// c:out
	_jspx_th_c_out_8.setValue("${periodvalue}");
	_jspx_th_c_out_8.doStartTag();
	if (_jspx_th_c_out_8.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_8);
	return false;
    }

    /**
     * Marks the option selected when its period value equals the period request parameter,
     * compared after EL coercion.
     */
    private boolean _jspx_meth_c_if_5(JspTag _jspx_th_c_forEach_1, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	IfTag _jspx_th_c_if_5 = (IfTag) _jspx_tagPool_c_if_test.get(class$org$apache$taglibs$standard$tag$el$core$IfTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$IfTag = class$("org.apache.taglibs.standard.tag.el.core.IfTag"))
		: class$org$apache$taglibs$standard$tag$el$core$IfTag);
	_jspx_th_c_if_5.setPageContext(_jspx_page_context);
	_jspx_th_c_if_5.setParent((Tag) _jspx_th_c_forEach_1);
	// c:if
	_jspx_th_c_if_5.setTest("${periodvalue==param.period}");
	int _jspx_eval_c_if_5 = _jspx_th_c_if_5.doStartTag();
	if (_jspx_eval_c_if_5 != Tag.SKIP_BODY) {
	    int evalDoAfterBody;
	    do {
		out.write(" selected ");
		evalDoAfterBody = _jspx_th_c_if_5.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	}
	if (_jspx_th_c_if_5.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_5);
	return false;
    }

    /**
     * A message with no key attribute takes its key from its trimmed body text, so the body must
     * be buffered. With periodvalue custom, the key becomes
     * webclient.performance.reports.period.custom, and the option label is that message.
     */
    private boolean _jspx_meth_fmt_message_14(JspTag _jspx_th_c_forEach_1, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	JspWriter out = _jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_14 = (MessageTag) _jspx_tagPool_fmt_message.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_14.setParent((Tag) _jspx_th_c_forEach_1);
	// fmt:message
	int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
	if (_jspx_eval_fmt_message_14 != Tag.SKIP_BODY) {
	    if (_jspx_eval_fmt_message_14 != Tag.EVAL_BODY_INCLUDE) {
		// Here out itself is switched to the pushed BodyContent, so the literal key prefix below
		// is captured as key text rather than written to the page.
		out = _jspx_page_context.pushBody();
		// The shared counter records the push, so the enclosing loop's catch block can pop this
		// writer if an exception escapes before the pop below.
		_jspx_push_body_count_c_forEach_1[0]++;
		_jspx_th_fmt_message_14.setBodyContent((BodyContent) out);
		_jspx_th_fmt_message_14.doInitBody();
	    }
	    int evalDoAfterBody;
	    do {
		// the message key is built from the period value
		out.write("webclient.performance.reports.period.");
		if (_jspx_meth_c_out_9(_jspx_th_fmt_message_14, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
		    return true;
		evalDoAfterBody = _jspx_th_fmt_message_14.doAfterBody();
	    } while (evalDoAfterBody == BodyTag.EVAL_BODY_AGAIN);
	    // Restores the loop's writer, and the count is lowered right after to match.
	    if (_jspx_eval_fmt_message_14 != Tag.EVAL_BODY_INCLUDE)
		_jspx_page_context.popBody();
	    _jspx_push_body_count_c_forEach_1[0]--;
	}
	if (_jspx_th_fmt_message_14.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message.reuse(_jspx_th_fmt_message_14);
	return false;
    }

    /**
     * Writes the period value into the message's buffered body, completing the key after the
     * prefix; c:out escaping applies to the key text.
     */
    private boolean _jspx_meth_c_out_9(JspTag _jspx_th_fmt_message_14, PageContext _jspx_page_context,
	    int[] _jspx_push_body_count_c_forEach_1) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_9 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_9.setPageContext(_jspx_page_context);
	_jspx_th_c_out_9.setParent((Tag) _jspx_th_fmt_message_14);
	// c:out
	_jspx_th_c_out_9.setValue("${periodvalue}");
	_jspx_th_c_out_9.doStartTag();
	if (_jspx_th_c_out_9.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_9);
	return false;
    }

    private boolean _jspx_meth_fmt_message_15(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_15 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_15.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_15.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_15.setKey("webclient.performance.reports.period.custom.startdate");
	_jspx_th_fmt_message_15.doStartTag();
	if (_jspx_th_fmt_message_15.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_15);
	return false;
    }

    /**
     * Read-only, so the user cannot type in it, but the browser still submits it. Its value comes
     * from the startDate property of ReportViewForm or from the calendar popup opened by the link
     * beside it, and doCustomPeriodSelectAction empties it when a non-custom period is chosen.
     */
    private boolean _jspx_meth_html_text_1(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	TextTag _jspx_th_html_text_1 = (TextTag) _jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody.get(class$org$apache$struts$taglib$html$TextTag == null
		? (class$org$apache$struts$taglib$html$TextTag = class$("org.apache.struts.taglib.html.TextTag"))
		: class$org$apache$struts$taglib$html$TextTag);
	_jspx_th_html_text_1.setPageContext(_jspx_page_context);
	_jspx_th_html_text_1.setParent((Tag) _jspx_th_html_form_0);
	// html:text
	_jspx_th_html_text_1.setProperty("startDate");
	_jspx_th_html_text_1.setReadonly(true);
	_jspx_th_html_text_1.setStyle("width:120");
	_jspx_th_html_text_1.setName("ReportViewForm");
	_jspx_th_html_text_1.setStyleClass("formstyle");
	_jspx_th_html_text_1.doStartTag();
	if (_jspx_th_html_text_1.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody.reuse(_jspx_th_html_text_1);
	return false;
    }

    /**
     * Skin folder name for the start-date calendar icon, written unescaped-free through c:out's
     * default escaping.
     */
    private boolean _jspx_meth_c_out_10(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_10 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_10.setPageContext(_jspx_page_context);
	_jspx_th_c_out_10.setParent((Tag) _jspx_th_html_form_0);
	// c:out
	_jspx_th_c_out_10.setValue("${selectedskin}");
	_jspx_th_c_out_10.doStartTag();
	if (_jspx_th_c_out_10.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_10);
	return false;
    }

    private boolean _jspx_meth_fmt_message_16(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_16 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_16.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_16.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_16.setKey("webclient.performance.reports.period.custom.enddate");
	_jspx_th_fmt_message_16.doStartTag();
	if (_jspx_th_fmt_message_16.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_16);
	return false;
    }

    /**
     * Same read-only rules as the start date field, applied to endDate.
     */
    private boolean _jspx_meth_html_text_2(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	TextTag _jspx_th_html_text_2 = (TextTag) _jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody.get(class$org$apache$struts$taglib$html$TextTag == null
		? (class$org$apache$struts$taglib$html$TextTag = class$("org.apache.struts.taglib.html.TextTag"))
		: class$org$apache$struts$taglib$html$TextTag);
	_jspx_th_html_text_2.setPageContext(_jspx_page_context);
	_jspx_th_html_text_2.setParent((Tag) _jspx_th_html_form_0);
	// html:text
	_jspx_th_html_text_2.setReadonly(true);
	_jspx_th_html_text_2.setProperty("endDate");
	_jspx_th_html_text_2.setStyle("width:120");
	_jspx_th_html_text_2.setName("ReportViewForm");
	_jspx_th_html_text_2.setStyleClass("formstyle");
	_jspx_th_html_text_2.doStartTag();
	if (_jspx_th_html_text_2.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_html_text_styleClass_style_readonly_property_name_nobody.reuse(_jspx_th_html_text_2);
	return false;
    }

    /**
     * Skin folder name for the end-date calendar icon, looked up the same way as for the
     * start-date icon.
     */
    private boolean _jspx_meth_c_out_11(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context) throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	OutTag _jspx_th_c_out_11 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(class$org$apache$taglibs$standard$tag$el$core$OutTag == null
		? (class$org$apache$taglibs$standard$tag$el$core$OutTag = class$("org.apache.taglibs.standard.tag.el.core.OutTag"))
		: class$org$apache$taglibs$standard$tag$el$core$OutTag);
	_jspx_th_c_out_11.setPageContext(_jspx_page_context);
	_jspx_th_c_out_11.setParent((Tag) _jspx_th_html_form_0);
	// c:out
	_jspx_th_c_out_11.setValue("${selectedskin}");
	_jspx_th_c_out_11.doStartTag();
	if (_jspx_th_c_out_11.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_11);
	return false;
    }

    /**
     * Label for the submit button, written inside a single-quoted value attribute.
     */
    private boolean _jspx_meth_fmt_message_17(JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
	    throws Throwable {
	PageContext pageContext = _jspx_page_context;
	_jspx_page_context.getOut();
	MessageTag _jspx_th_fmt_message_17 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(class$org$apache$taglibs$standard$tag$el$fmt$MessageTag == null
		? (class$org$apache$taglibs$standard$tag$el$fmt$MessageTag = class$("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
		: class$org$apache$taglibs$standard$tag$el$fmt$MessageTag);
	_jspx_th_fmt_message_17.setPageContext(_jspx_page_context);
	_jspx_th_fmt_message_17.setParent((Tag) _jspx_th_html_form_0);
	// fmt:message
	_jspx_th_fmt_message_17.setKey("webclient.performance.reports.graphoptions.submit");
	_jspx_th_fmt_message_17.doStartTag();
	if (_jspx_th_fmt_message_17.doEndTag() == Tag.SKIP_PAGE)
	    return true;
	_jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_17);
	return false;
    }

    // Loads a tag handler class by name for the pooled class lookups above.
    static Class class$(String className) {
	try {
	    // Class.forName loads the class with the class loader that defined this class, and
	    // initializes it.
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // The checked exception becomes an Error, so the pool lookups that call this method need
	    // no throws clause; only the message text of the original exception is kept.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
