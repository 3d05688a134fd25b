/*
 * Renders an "Assign Fault Settings" HTML fragment showing the selected fault setting's name,
 * description and device type, all read from the searchForm bean, and repeats those three values
 * as hidden form fields. _jspService writes fixed markup in order and calls six helpers between
 * the blocks. Three helpers print values through pooled JSTL c:out tags and three emit hidden
 * inputs through pooled Struts-EL hidden tags. Both tag pools are created in _jspInit and released
 * in _jspDestroy, so every helper depends on init having run first. A helper returning true means
 * a tag asked to skip the rest of the page, and rendering stops there.
 */
package org.apache.jsp.webclient.fault.jsp;

import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;

public final class profileForAssociation_jsp extends HttpJspBase implements JspSourceDependent {

  /**
   * Static list handed out by getDependants; it is shared by every instance of this page class.
   */
  private static Vector _jspx_dependants;

  /**
   * Builds both tag handler pools from the servlet config; this must happen before any request,
   * because every helper borrows handlers from these pools.
   */
  public void _jspInit() {
    cOutValuePool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
hiddenPropertyPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the pooled handlers; no helper may run after this.
   */
  public void _jspDestroy() {
  cOutValuePool.release();
hiddenPropertyPool.release();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // The arguments give no error page URL, join the session, use an 8192-byte buffer and
      // auto-flush, so output stays in the buffer until it fills or the page ends.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

  out.write("<link href=\"SteelBlue.css\" rel=\"stylesheet\" type=\"text/css\">\n\n<body class=\"bgNone\">\n<table width=\"100%\" border=\"0\" class= \"botBorder\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n<tr>\n<td colspan=3 height=30 valign=bottom  class=header1> Assign Fault Settings </td\n<tr>\n<tr>\n    <td colspan=3 height=1 class=orangeLine> <img src=\"/webclient/common/images/trans.gif\" /></td\n<tr>\n    <tr class=lightGrey> \n      <td width=\"16%\">&nbsp;</td>\n      <td width=\"24%\">&nbsp;</td>\n    </tr>\n    <tr> \n      <td height=25 class=\"header3\">Fault Setting Name</td>\n      <td> <span> ");
  // Each helper returns true only when its tag's doEndTag returned SKIP_PAGE; the early return
  // drops the remaining markup, but the finally block still releases the page context.
  if (evalSelectedProfile(_jspx_page_context))
        return;
  out.write("</span></td>\n    </tr>\n    <tr> \n      <td height=25 class=\"header3\">Description</td>\n      <td> ");
  if (evalDescription(_jspx_page_context))
        return;
  out.write("</td>\n    </tr>\n    <tr> \n      <td height=25 class=\"header3\">Device Type</td>\n      <td> ");
  if (evalDeviceType(_jspx_page_context))
        return;
  out.write("</td>\n   </tr>\n\n\t  ");
  // The hidden fields come after the visible rows, so a form that submits this fragment sends back
  // the same three properties that were displayed.
  if (hiddenSelectedProfile(_jspx_page_context))
        return;
  if (hiddenDescription(_jspx_page_context))
        return;
  if (hiddenDeviceType(_jspx_page_context))
        return;
  out.write("</table>\n  <p class=\"boldText\">&nbsp;</p>\n</body>\n");
    } catch (Throwable t) {
      // SkipPageException is the normal way to stop a page, so it is swallowed silently; any other
      // throwable first discards the unflushed buffer so error output is not mixed into
      // half-written markup.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early returns, so the pooled page context is always
      // given back.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Borrows an OutTag, points it at this page context and evaluates
   * ${searchForm.map.SelectedProfile}; by default c:out escapes XML characters in the value it
   * writes, so markup in the stored name is not interpreted.
   */
  private boolean evalSelectedProfile(javax.servlet.jsp.PageContext _jspx_page_context)
        throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    // c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_cOut_0 = (org.apache.taglibs.standard.tag.el.core.OutTag) cOutValuePool.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _jspx_th_cOut_0.setPageContext(_jspx_page_context);
    _jspx_th_cOut_0.setParent(null);
    _jspx_th_cOut_0.setValue("${searchForm.map.SelectedProfile}");
    int _jspx_eval_cOut_0 = _jspx_th_cOut_0.doStartTag();
    // The handler goes back to the pool only on the normal path, after doEndTag has finished with
    // it.
    if (_jspx_th_cOut_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    cOutValuePool.reuse(_jspx_th_cOut_0);
    return false;
  }

  /**
   * Same flow as evalSelectedProfile, but prints the Description entry of searchForm's map.
   */
  private boolean evalDescription(javax.servlet.jsp.PageContext _jspx_page_context)
        throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    // c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_cOut_1 = (org.apache.taglibs.standard.tag.el.core.OutTag) cOutValuePool.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _jspx_th_cOut_1.setPageContext(_jspx_page_context);
    _jspx_th_cOut_1.setParent(null);
    _jspx_th_cOut_1.setValue("${searchForm.map.Description}");
    int _jspx_eval_cOut_1 = _jspx_th_cOut_1.doStartTag();
    if (_jspx_th_cOut_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    cOutValuePool.reuse(_jspx_th_cOut_1);
    return false;
  }

  /**
   * Same flow again, printing the DeviceType entry; it shares cOutValuePool with the other two
   * printing helpers.
   */
  private boolean evalDeviceType(javax.servlet.jsp.PageContext _jspx_page_context)
        throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    // c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_cOut_2 = (org.apache.taglibs.standard.tag.el.core.OutTag) cOutValuePool.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _jspx_th_cOut_2.setPageContext(_jspx_page_context);
    _jspx_th_cOut_2.setParent(null);
    _jspx_th_cOut_2.setValue("${searchForm.map.DeviceType}");
    int _jspx_eval_cOut_2 = _jspx_th_cOut_2.doStartTag();
    if (_jspx_th_cOut_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    cOutValuePool.reuse(_jspx_th_cOut_2);
    return false;
  }

  /**
   * Borrows a Struts-EL hidden tag that writes an input of type hidden named SelectedProfile, with
   * its value taken from that property of the searchForm bean.
   */
  private boolean hiddenSelectedProfile(javax.servlet.jsp.PageContext _jspx_page_context)
        throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    // html-el:hidden
    org.apache.strutsel.taglib.html.ELHiddenTag _jspx_th_html_hidden_0 = (org.apache.strutsel.taglib.html.ELHiddenTag) hiddenPropertyPool.get(org.apache.strutsel.taglib.html.ELHiddenTag.class);
    _jspx_th_html_hidden_0.setPageContext(_jspx_page_context);
    _jspx_th_html_hidden_0.setParent(null);
    _jspx_th_html_hidden_0.setNameExpr("searchForm");
    _jspx_th_html_hidden_0.setPropertyExpr("SelectedProfile");
    int _jspx_eval_html_hidden_0 = _jspx_th_html_hidden_0.doStartTag();
    if (_jspx_th_html_hidden_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    hiddenPropertyPool.reuse(_jspx_th_html_hidden_0);
    return false;
  }

  /**
   * Same as hiddenSelectedProfile, but for the Description property.
   */
  private boolean hiddenDescription(javax.servlet.jsp.PageContext _jspx_page_context)
        throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    // html-el:hidden
    org.apache.strutsel.taglib.html.ELHiddenTag _jspx_th_html_hidden_1 = (org.apache.strutsel.taglib.html.ELHiddenTag) hiddenPropertyPool.get(org.apache.strutsel.taglib.html.ELHiddenTag.class);
    _jspx_th_html_hidden_1.setPageContext(_jspx_page_context);
    _jspx_th_html_hidden_1.setParent(null);
    _jspx_th_html_hidden_1.setNameExpr("searchForm");
    _jspx_th_html_hidden_1.setPropertyExpr("Description");
    int _jspx_eval_html_hidden_1 = _jspx_th_html_hidden_1.doStartTag();
    if (_jspx_th_html_hidden_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    hiddenPropertyPool.reuse(_jspx_th_html_hidden_1);
    return false;
  }

  /**
   * Same as hiddenSelectedProfile, but for the DeviceType property; it is the last helper called
   * before the closing markup.
   */
  private boolean hiddenDeviceType(javax.servlet.jsp.PageContext _jspx_page_context)
        throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    // html-el:hidden
    org.apache.strutsel.taglib.html.ELHiddenTag _jspx_th_html_hidden_2 = (org.apache.strutsel.taglib.html.ELHiddenTag) hiddenPropertyPool.get(org.apache.strutsel.taglib.html.ELHiddenTag.class);
    _jspx_th_html_hidden_2.setPageContext(_jspx_page_context);
    _jspx_th_html_hidden_2.setParent(null);
    _jspx_th_html_hidden_2.setNameExpr("searchForm");
    _jspx_th_html_hidden_2.setPropertyExpr("DeviceType");
    int _jspx_eval_html_hidden_2 = _jspx_th_html_hidden_2.doStartTag();
    if (_jspx_th_html_hidden_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    hiddenPropertyPool.reuse(_jspx_th_html_hidden_2);
    return false;
  }

  /**
   * Shared by the three c:out helpers; hiddenPropertyPool below serves the three hidden-field
   * helpers.
   */
  private TagHandlerPool cOutValuePool;
  private TagHandlerPool hiddenPropertyPool;

  /**
   * Returns the static dependants list to the container, which compares those files against this
   * page.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }


}
