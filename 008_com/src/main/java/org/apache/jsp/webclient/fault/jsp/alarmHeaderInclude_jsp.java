/*
 * Renders an HTML table of operation links for an alarm list view into the response of a JSP page
 * request. _jspService sets up the page context and hands control to the outer c:if helper. That
 * helper writes the table markup and calls one small helper per c:out or fmt:message tag to fill
 * in view values and localized labels, and a nested c:if helper adds the remove-view cells. Every
 * helper returns true when a tag asks to skip the rest of the page, and each caller passes that
 * true straight up so output stops. Tag handlers come from three pools that _jspInit creates and
 * _jspDestroy releases; each tag use takes one and hands it back after a normal finish.
 */
package org.apache.jsp.webclient.fault.jsp;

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

/**
 * The container drives this class through HttpJspBase: _jspInit once after the servlet is
 * initialized, _jspService for each request, possibly on many threads at once, and _jspDestroy
 * when the page is taken out of service. Only the three pool fields and the static dependants list
 * live beyond a single request; everything else is local to _jspService and its helpers.
 */
public final class alarmHeaderInclude_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  /**
   * Returned unchanged by getDependants, which is how the JspSourceDependent contract reports the
   * files this page depends on.
   */
  private static java.util.Vector _jspx_dependants;

  /**
   * Answers the container's dependency query with the static list; because the field is static,
   * every instance of this page reports the same list.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Pool of JSTL IfTag handlers configured with a test attribute; the outer and the nested c:if
   * both draw from it. As an instance field of the servlet it is shared by all requests served
   * concurrently, so each tag use takes its own handler with get and gives it back with reuse.
   */
  private org.apache.jasper.runtime.TagHandlerPool _el_005fif_0026_005ftest;
  /**
   * Pool of OutTag handlers for every c:out with a value attribute, from the viewId links through
   * to the customize-columns URL.
   */
  private org.apache.jasper.runtime.TagHandlerPool _el_005fout_0026_005fvalue;
  /**
   * Pool of MessageTag handlers for every fmt:message with a key attribute, which supply the
   * localized alt texts, titles and link labels.
   */
  private org.apache.jasper.runtime.TagHandlerPool _el_005ffmt_005fmessage_0026_005fkey;

  /**
   * Creates the three pools from this servlet's configuration. It must run before the first
   * _jspService call, since every helper dereferences a pool field and would fail with a
   * NullPointerException on a null one.
   */
  public void _jspInit() {
    _el_005fif_0026_005ftest = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_005fout_0026_005fvalue = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_005ffmt_005fmessage_0026_005fkey = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the three pools, which lets the pooled handlers run their release cleanup when the
   * page is taken out of service.
   */
  public void _jspDestroy() {
    _el_005fif_0026_005ftest.release();
    _el_005fout_0026_005fvalue.release();
    _el_005ffmt_005fmessage_0026_005fkey.release();
  }

  /**
   * Per-request entry point: builds the page context, renders the header table through the outer
   * c:if helper and always gives the context back to the factory. Exceptions other than a
   * deliberate page skip are routed to the page context's error handling after any buffered output
   * is discarded.
   */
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
      // The factory supplies page contexts and is needed again in the finally block to release the
      // context, which is why it is held in a local declared outside the try.
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context and its writer exist, so it is in place
      // before any byte of the response could be committed.
      response.setContentType("text/html");
      // Arguments: no error page URL, a session is required (created if absent), an 8192-character
      // output buffer, and autoflush on, so a page larger than the buffer is flushed in pieces
      // rather than raising an overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      // _jspx_page_context and _jspx_out are the copies the catch and finally blocks read; they
      // stay null if getPageContext throws, which the null checks there rely on.
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      // out is the buffered JspWriter; every helper fetches the same writer again from the page
      // context, so all markup lands in one stream in call order.
      out = pageContext.getOut();
      _jspx_out = out;


      // The helper returns true only when some tag's doEndTag answered SKIP_PAGE; returning here
      // ends the request with whatever was already written, and the finally block still releases
      // the context.
      if (_jspx_meth_el_005fif_005f0(_jspx_page_context))
        return;
    } catch (Throwable t) {
      // A SkipPageException signals a tag's request to stop the page rather than a failure, so it
      // is ignored and the partial output stands.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards buffered but unflushed markup so an error response does not begin with a
        // half-written table; a buffer size of 0 means nothing is held back and there is nothing
        // to clear. Markup already flushed by autoflush cannot be taken back.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Passes the failure to the page context, which applies the page's error handling; the
        // null check covers a failure thrown before or inside getPageContext, when there is no
        // context to report through.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early return and exceptions, so the page context
      // obtained for this request is always handed back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the whole header table inside the top-level c:if. Between fixed markup fragments it
   * calls one helper per dynamic value, in document order, and returns true as soon as any helper
   * does, abandoning the rest of the table. Returns false after a normal end, once the IfTag
   * handler is back in its pool.
   */
  private boolean _jspx_meth_el_005fif_005f0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    // Helpers fetch the writer from the page context rather than taking it as a parameter, so each
    // one writes to whatever writer is current at that moment.
    JspWriter out = _jspx_page_context.getOut();
    //  c:if
    org.apache.taglibs.standard.tag.el.core.IfTag _el_005fif_005f0 = (org.apache.taglibs.standard.tag.el.core.IfTag) _el_005fif_0026_005ftest.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
    // The handler must receive its page context and parent before doStartTag; the parent is null
    // because this c:if sits directly on the page with no enclosing tag.
    _el_005fif_005f0.setPageContext(_jspx_page_context);
    _el_005fif_005f0.setParent(null);
    // The handler evaluates this EL expression string in doStartTag against the page context; the
    // markup below is written only when it yields true.
    _el_005fif_005f0.setTest("${false}");
    // doStartTag returns EVAL_BODY_INCLUDE when the test is true and SKIP_BODY when false; with
    // SKIP_BODY the loop is bypassed and control goes straight to doEndTag.
    int _jspx_eval_el_005fif_005f0 = _el_005fif_005f0.doStartTag();
    if (_jspx_eval_el_005fif_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        // Table holding the operation cells: icon cell and text cell pairs for add, modify,
        // remove, search, print and customize columns, separated by narrow bar cells.
        out.write("<table width=\"10%\" border=\"0\" cellspacing=\"3\" cellpadding=\"0\">\n");
        out.write("   <tr>\n");
        out.write("\n");
        out.write("	\n");
        // Add-view icon link: the create action URL takes viewId from the next helper, then the
        // icon's alt and title come from two message helpers.
        out.write("    <td width=\"22\" align=\"center\"><a href=\"/fault/invokeAlarmCV.do?viewId=");
        // Each helper writes its value straight into the same writer at this point, so the literal
        // fragments before and after it form one attribute. A true result means SKIP_PAGE and is
        // passed upward at once without writing the remaining fragments.
        if (_jspx_meth_el_005fout_005f0((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&actionToPerform=create\"><img src=\"/webclient/common/images/addcv.gif\" border=\"0\" alt=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f0((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\" title=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f1((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\"></a></td>\n");
        out.write("\n");
        out.write("    <td class=\"text\" align=\"center\" nowrap>\n");
        out.write("\n");
        // Text version of the add-view link, with the same create URL and a localized label
        // instead of an image.
        out.write("           <a href=\"/fault/invokeAlarmCV.do?viewId=");
        if (_jspx_meth_el_005fout_005f1((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&actionToPerform=create\">");
        if (_jspx_meth_el_005ffmt_005fmessage_005f2((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("</a></td>\n");
        out.write("	 \n");
        // Bar separator cell between the add group and the modify group.
        out.write("    <td width=\"10\" align=\"center\"> &nbsp;| </td>\n");
        out.write("\n");
        // Modify-view icon link: viewId, displayName and source are filled in that order; if one
        // of them resolves to null its c:out writes nothing, giving for example
        // displayName=&source= in the query.
        out.write("    <td width=\"22\" align=\"center\"><a href=\"/fault/invokeAlarmCV.do?viewId=");
        if (_jspx_meth_el_005fout_005f2((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&displayName=");
        if (_jspx_meth_el_005fout_005f3((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&source=");
        if (_jspx_meth_el_005fout_005f4((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&actionToPerform=modify\"><img src=\"/webclient/common/images/editcv.gif\" border=\"0\" alt=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f3((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\" title=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f4((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\"></a></td>\n");
        out.write("\n");
        // Text version of the modify link, built from the same three values through separate
        // helpers.
        out.write("    <td class=\"text\" align=\"center\" nowrap><a href=\"/fault/invokeAlarmCV.do?viewId=");
        if (_jspx_meth_el_005fout_005f5((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&displayName=");
        if (_jspx_meth_el_005fout_005f6((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&source=");
        if (_jspx_meth_el_005fout_005f7((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&actionToPerform=modify\">");
        if (_jspx_meth_el_005ffmt_005fmessage_005f5((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("</a></td>\n");
        out.write("\n");
        out.write("    ");
        // Nested c:if that adds the remove-view cells only for some views; it writes directly into
        // the open row, so whatever it emits sits between the modify text cell and the separator
        // written next.
        if (_jspx_meth_el_005fif_005f1((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("<td width=\"10\" align=\"center\"> &nbsp;| </td>\n");
        out.write("\n");
        out.write("       \n");
        // Advanced search link; viewId is the only dynamic part, while the search view and action
        // names are fixed in the markup.
        out.write("       <td width=\"22\" align=\"center\"><a href=\"/fault/alarmAdvancedSearch.do?ComplexSearchView=Alerts&viewId=");
        if (_jspx_meth_el_005fout_005f12((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&searchAction=alarmAdvancedSearch.do\"><img src=\"/webclient/common/images/icon_search.gif\" border=\"0\" alt=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f9((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\" title=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f10((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\"></a></td>\n");
        out.write("	  \n");
        // Text version of the search link, pointing at the same URL.
        out.write("	  <td align=\"left\" class=\"text\" nowrap><a href=\"/fault/alarmAdvancedSearch.do?ComplexSearchView=Alerts&viewId=");
        if (_jspx_meth_el_005fout_005f13((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&searchAction=alarmAdvancedSearch.do\">");
        if (_jspx_meth_el_005ffmt_005fmessage_005f11((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("</a></td>\n");
        out.write("	  \n");
        out.write("	  <td width=\"10\" align=\"center\" class=\"text\">&nbsp;|</td>\n");
        out.write("\n");
        // Print icon link: a javascript: URL that calls MM_openBrWindow with the print action URL,
        // a window name and a feature string. Six helpers fill the query in order: viewId,
        // displayName, viewLength, startIndex, isAscending and orderByColumn.
        out.write("                  <td width=\"22\"><a href=\"javascript:MM_openBrWindow('/fault/PrintAlarmView.do?viewId=");
        if (_jspx_meth_el_005fout_005f14((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&displayName\\=");
        if (_jspx_meth_el_005fout_005f15((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&viewLength=");
        if (_jspx_meth_el_005fout_005f16((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        // The FROM_INDEX parameter is filled from the startIndex attribute, so the name differs
        // between the query string and the EL scope.
        out.write("&FROM_INDEX=");
        if (_jspx_meth_el_005fout_005f17((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&isAscending=");
        if (_jspx_meth_el_005fout_005f18((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&orderByColumn=");
        if (_jspx_meth_el_005fout_005f19((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        // The window name Print and fixed features, including an 800 by 600 size, close the
        // MM_openBrWindow call.
        out.write("','Print','menubar=yes,toolbar=no,location=no,status=yes,scrollbars=yes,resizable=yes,width=800,height=600')\"><img src=\"/webclient/common/images/icon_print.gif\" alt=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f12((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\" title=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f13((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("\" border=\"0\" ></a></td>\n");
        out.write("\n");
        // Text version of the print link, with the same six query values taken from separate
        // helpers.
        out.write("	  <td align=\"left\" class=\"text\" nowrap><a href=\"javascript:MM_openBrWindow('/fault/PrintAlarmView.do?viewId=");
        if (_jspx_meth_el_005fout_005f20((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&displayName=");
        if (_jspx_meth_el_005fout_005f21((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&viewLength=");
        if (_jspx_meth_el_005fout_005f22((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&FROM_INDEX=");
        if (_jspx_meth_el_005fout_005f23((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&isAscending=");
        if (_jspx_meth_el_005fout_005f24((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("&orderByColumn=");
        if (_jspx_meth_el_005fout_005f25((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("','Print','menubar=yes,toolbar=no,location=no,status=yes,scrollbars=yes,resizable=yes,width=800,height=600')\">");
        if (_jspx_meth_el_005ffmt_005fmessage_005f14((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("</a></td>\n");
        out.write("	  \n");
        out.write("	  <td width=\"10\" align=\"center\" class=\"text\">&nbsp;|</td>\n");
        out.write("	  \n");
        // Column customizer icon: openNewWindow receives a URL assembled by one c:out from
        // CUSTOMIZE_COLUMNS_ACTION and viewId.
        out.write("	  <td width=\"22\" align=\"center\"><a href=\"javascript:openNewWindow('");
        if (_jspx_meth_el_005fout_005f26((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("')\"><img src=\"/webclient/common/images/icon_settings.gif\" border=\"0\"></a></td>\n");
        out.write("\n");
        // Text version of the customizer link, with its label from a message helper.
        out.write("	  <td class=\"text\" align=\"left\" nowrap> <a href=\"javascript:openNewWindow('");
        if (_jspx_meth_el_005fout_005f27((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("')\">");
        if (_jspx_meth_el_005ffmt_005fmessage_005f15((JspTag) _el_005fif_005f0, _jspx_page_context))
          return true;
        out.write("</a></td>\n");
        out.write("	  </td>\n");
        out.write("\n");
        out.write("  </tr>\n");
        out.write("</table>\n");
        // doAfterBody decides whether the body repeats; the loop writes the table again only while
        // it returns EVAL_BODY_AGAIN, otherwise it exits after one pass.
        int evalDoAfterBody = _el_005fif_005f0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // doEndTag runs whether or not the body was written; a SKIP_PAGE answer stops the page, and on
    // that path the handler is not returned to the pool.
    if (_el_005fif_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    // Hands the handler back so the next get from this pool, in this or another request, can take
    // it instead of creating a new one.
    _el_005fif_0026_005ftest.reuse(_el_005fif_005f0);
    return false;
  }

  /**
   * Writes the viewId attribute into the add-view icon URL. The OutTag resolves ${viewId} through
   * the page, request, session and application scopes in that order and by default escapes XML
   * characters, so a value such as a<b comes out as a&lt;b. Returns true only on SKIP_PAGE.
   */
  private boolean _jspx_meth_el_005fout_005f0(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f0 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f0.setPageContext(_jspx_page_context);
    // The parent is the enclosing IfTag passed in by the caller, which keeps the tag tree intact
    // for handlers that look up their ancestors.
    _el_005fout_005f0.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f0.setValue("${viewId}");
    // For OutTag the evaluation and writing happen in doStartTag; the text goes to the page
    // context's current writer, so nothing comes back to the caller but the SKIP_PAGE signal from
    // doEndTag.
    _el_005fout_005f0.doStartTag();
    if (_el_005fout_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    // Back to the OutTag pool for the next c:out, which sets its own page context, parent and
    // value before use.
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f0);
    return false;
  }

  /**
   * Writes the localized alt text of the add-view icon from key
   * webclient.common.listview.header.operations.addview.title. MessageTag looks the key up in the
   * page's localization context; an unknown key is written as the key wrapped in ??? markers.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f0(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f0.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f0.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f0.setKey("webclient.common.listview.header.operations.addview.title");
    // The message is looked up and written in doEndTag, after doStartTag; this tag has no body or
    // parameters.
    _el_005ffmt_005fmessage_005f0.doStartTag();
    if (_el_005ffmt_005fmessage_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f0);
    return false;
  }

  /**
   * Writes the same addview.title text again, this time into the title attribute, so the tooltip
   * and alt text come from one key; it is a separate handler use, not a reuse of the previous
   * output.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f1(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f1.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f1.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f1.setKey("webclient.common.listview.header.operations.addview.title");
    _el_005ffmt_005fmessage_005f1.doStartTag();
    if (_el_005ffmt_005fmessage_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f1);
    return false;
  }

  /**
   * Writes viewId into the add-view text link, with the same scope lookup and escaping as the icon
   * link's helper, evaluated afresh.
   */
  private boolean _jspx_meth_el_005fout_005f1(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f1 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f1.setPageContext(_jspx_page_context);
    _el_005fout_005f1.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f1.setValue("${viewId}");
    _el_005fout_005f1.doStartTag();
    if (_el_005fout_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f1);
    return false;
  }

  /**
   * Writes the label of the add-view text link from key webclient.fault.customview.addcv.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f2(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f2.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f2.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f2.setKey("webclient.fault.customview.addcv");
    _el_005ffmt_005fmessage_005f2.doStartTag();
    if (_el_005ffmt_005fmessage_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f2);
    return false;
  }

  /**
   * Writes viewId as the first parameter of the modify icon URL.
   */
  private boolean _jspx_meth_el_005fout_005f2(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f2 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f2.setPageContext(_jspx_page_context);
    _el_005fout_005f2.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f2.setValue("${viewId}");
    _el_005fout_005f2.doStartTag();
    if (_el_005fout_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f2);
    return false;
  }

  /**
   * Writes displayName as the modify URL's second parameter; escaping is HTML-style, so a name
   * containing & appears as &amp; in the markup.
   */
  private boolean _jspx_meth_el_005fout_005f3(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f3 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f3.setPageContext(_jspx_page_context);
    _el_005fout_005f3.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f3.setValue("${displayName}");
    _el_005fout_005f3.doStartTag();
    if (_el_005fout_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f3);
    return false;
  }

  /**
   * Writes the source attribute as the last dynamic parameter of the modify icon URL, just before
   * the fixed actionToPerform=modify.
   */
  private boolean _jspx_meth_el_005fout_005f4(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f4 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f4.setPageContext(_jspx_page_context);
    _el_005fout_005f4.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f4.setValue("${source}");
    _el_005fout_005f4.doStartTag();
    if (_el_005fout_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f4);
    return false;
  }

  /**
   * Writes the alt text for the modify icon from key modifyview.title.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f3(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f3.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f3.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f3.setKey("webclient.common.listview.header.operations.modifyview.title");
    _el_005ffmt_005fmessage_005f3.doStartTag();
    if (_el_005ffmt_005fmessage_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f3);
    return false;
  }

  /**
   * Writes the same modifyview.title text into the modify icon's title attribute.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f4(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f4.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f4.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f4.setKey("webclient.common.listview.header.operations.modifyview.title");
    _el_005ffmt_005fmessage_005f4.doStartTag();
    if (_el_005ffmt_005fmessage_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f4);
    return false;
  }

  /**
   * viewId for the modify text link, the first of its three query values.
   */
  private boolean _jspx_meth_el_005fout_005f5(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f5 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f5.setPageContext(_jspx_page_context);
    _el_005fout_005f5.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f5.setValue("${viewId}");
    _el_005fout_005f5.doStartTag();
    if (_el_005fout_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f5);
    return false;
  }

  /**
   * displayName for the modify text link, the second query value.
   */
  private boolean _jspx_meth_el_005fout_005f6(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f6 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f6.setPageContext(_jspx_page_context);
    _el_005fout_005f6.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f6.setValue("${displayName}");
    _el_005fout_005f6.doStartTag();
    if (_el_005fout_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f6);
    return false;
  }

  /**
   * source for the modify text link, the third query value.
   */
  private boolean _jspx_meth_el_005fout_005f7(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f7 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f7.setPageContext(_jspx_page_context);
    _el_005fout_005f7.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f7.setValue("${source}");
    _el_005fout_005f7.doStartTag();
    if (_el_005fout_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f7);
    return false;
  }

  /**
   * Label of the modify text link, key webclient.fault.customview.modifycv.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f5(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f5.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f5.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f5.setKey("webclient.fault.customview.modifycv");
    _el_005ffmt_005fmessage_005f5.doStartTag();
    if (_el_005ffmt_005fmessage_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f5);
    return false;
  }

  /**
   * Renders a separator and the two remove-view cells, nested inside the outer c:if. Its helpers
   * get this IfTag as parent, and a true from any of them, or SKIP_PAGE from its own doEndTag,
   * climbs through the outer helper to _jspService.
   */
  private boolean _jspx_meth_el_005fif_005f1(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    // Same writer as the outer helper, so the cells land inside the row it has open.
    JspWriter out = _jspx_page_context.getOut();
    //  c:if
    org.apache.taglibs.standard.tag.el.core.IfTag _el_005fif_005f1 = (org.apache.taglibs.standard.tag.el.core.IfTag) _el_005fif_0026_005ftest.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
    _el_005fif_005f1.setPageContext(_jspx_page_context);
    // The parent is the outer IfTag handler passed in, since this c:if sits inside its body.
    _el_005fif_005f1.setParent((Tag) _jspx_th_el_005fif_005f0);
    // EL != compares the resolved viewId with the string Alerts: viewId Alerts gives false and the
    // remove cells are left out, while a viewId of myView gives true. Under EL rules a missing
    // viewId is null, and null != 'Alerts' is true, so the cells are written then as well.
    _el_005fif_005f1.setTest("${viewId != 'Alerts'}");
    int _jspx_eval_el_005fif_005f1 = _el_005fif_005f1.doStartTag();
    if (_jspx_eval_el_005fif_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        out.write("<td width=\"10\" align=\"center\"> &nbsp;| </td>\n");
        out.write("\n");
        // Remove icon link: a javascript: call to removeAlarmCV with userName and viewId as two
        // single-quoted string arguments, both filled by helpers.
        out.write("    <td width=\"22\" align=\"center\"><a href=\"javascript:removeAlarmCV('");
        if (_jspx_meth_el_005fout_005f8((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("','");
        if (_jspx_meth_el_005fout_005f9((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("')\"><img src=\"/webclient/common/images/removecv.gif\" border=\"0\" alt=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f6((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("\" title=\"");
        if (_jspx_meth_el_005ffmt_005fmessage_005f7((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("\"></a></td>\n");
        out.write("               \n");
        // Text version of the remove link, calling removeAlarmCV with the same two arguments.
        out.write("       <td class=\"text\" align=\"center\" nowrap><a href=\"javascript:removeAlarmCV('");
        if (_jspx_meth_el_005fout_005f10((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("','");
        if (_jspx_meth_el_005fout_005f11((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("')\">");
        if (_jspx_meth_el_005ffmt_005fmessage_005f8((JspTag) _el_005fif_005f1, _jspx_page_context))
          return true;
        out.write("</a></td>\n");
        out.write("              \n");
        out.write("    ");
        // One pass unless doAfterBody returns EVAL_BODY_AGAIN, as in the outer loop.
        int evalDoAfterBody = _el_005fif_005f1.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // A SKIP_PAGE from doEndTag returns true before the handler is pooled again.
    if (_el_005fif_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    // Back to the shared IfTag pool, where a later use by either c:if may pick up this same
    // handler.
    _el_005fif_0026_005ftest.reuse(_el_005fif_005f1);
    return false;
  }

  /**
   * Writes userName as the first removeAlarmCV argument; it is found by name in the page, request,
   * session and application scopes, the first match winning.
   */
  private boolean _jspx_meth_el_005fout_005f8(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f8 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f8.setPageContext(_jspx_page_context);
    _el_005fout_005f8.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005fout_005f8.setValue("${userName}");
    _el_005fout_005f8.doStartTag();
    if (_el_005fout_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f8);
    return false;
  }

  /**
   * Writes viewId as the second removeAlarmCV argument of the icon link.
   */
  private boolean _jspx_meth_el_005fout_005f9(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f9 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f9.setPageContext(_jspx_page_context);
    _el_005fout_005f9.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005fout_005f9.setValue("${viewId}");
    _el_005fout_005f9.doStartTag();
    if (_el_005fout_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f9);
    return false;
  }

  /**
   * Alt text for the remove icon, key removeview.title.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f6(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f6 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f6.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f6.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005ffmt_005fmessage_005f6.setKey("webclient.common.listview.header.operations.removeview.title");
    _el_005ffmt_005fmessage_005f6.doStartTag();
    if (_el_005ffmt_005fmessage_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f6);
    return false;
  }

  /**
   * Title tooltip for the remove icon, from the same removeview.title key.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f7(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f7 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f7.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f7.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005ffmt_005fmessage_005f7.setKey("webclient.common.listview.header.operations.removeview.title");
    _el_005ffmt_005fmessage_005f7.doStartTag();
    if (_el_005ffmt_005fmessage_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f7);
    return false;
  }

  /**
   * userName for the remove text link, first argument of its removeAlarmCV call.
   */
  private boolean _jspx_meth_el_005fout_005f10(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f10 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f10.setPageContext(_jspx_page_context);
    _el_005fout_005f10.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005fout_005f10.setValue("${userName}");
    _el_005fout_005f10.doStartTag();
    if (_el_005fout_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f10);
    return false;
  }

  /**
   * viewId for the remove text link, second argument of its removeAlarmCV call.
   */
  private boolean _jspx_meth_el_005fout_005f11(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f11 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f11.setPageContext(_jspx_page_context);
    _el_005fout_005f11.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005fout_005f11.setValue("${viewId}");
    _el_005fout_005f11.doStartTag();
    if (_el_005fout_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f11);
    return false;
  }

  /**
   * Label of the remove text link, key webclient.fault.customview.removecv.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f8(JspTag _jspx_th_el_005fif_005f1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f8 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f8.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f8.setParent((Tag) _jspx_th_el_005fif_005f1);
    _el_005ffmt_005fmessage_005f8.setKey("webclient.fault.customview.removecv");
    _el_005ffmt_005fmessage_005f8.doStartTag();
    if (_el_005ffmt_005fmessage_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f8);
    return false;
  }

  /**
   * viewId for the advanced search icon URL; its parent is the outer IfTag again, since the search
   * cells follow the nested c:if.
   */
  private boolean _jspx_meth_el_005fout_005f12(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f12 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f12.setPageContext(_jspx_page_context);
    _el_005fout_005f12.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f12.setValue("${viewId}");
    _el_005fout_005f12.doStartTag();
    if (_el_005fout_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f12);
    return false;
  }

  /**
   * Alt text of the search icon, key webclient.fault.alarm.operations.search.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f9(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f9 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f9.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f9.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f9.setKey("webclient.fault.alarm.operations.search");
    _el_005ffmt_005fmessage_005f9.doStartTag();
    if (_el_005ffmt_005fmessage_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f9);
    return false;
  }

  /**
   * Title of the search icon, from the same key as its alt text.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f10(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f10 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f10.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f10.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f10.setKey("webclient.fault.alarm.operations.search");
    _el_005ffmt_005fmessage_005f10.doStartTag();
    if (_el_005ffmt_005fmessage_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f10);
    return false;
  }

  /**
   * viewId for the search text link.
   */
  private boolean _jspx_meth_el_005fout_005f13(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f13 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f13.setPageContext(_jspx_page_context);
    _el_005fout_005f13.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f13.setValue("${viewId}");
    _el_005fout_005f13.doStartTag();
    if (_el_005fout_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f13);
    return false;
  }

  /**
   * Label of the search text link; it uses the common listview search key, a different key from
   * the icon's alarm-specific tooltip.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f11(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f11 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f11.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f11.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f11.setKey("webclient.common.listview.header.operations.search");
    _el_005ffmt_005fmessage_005f11.doStartTag();
    if (_el_005ffmt_005fmessage_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f11);
    return false;
  }

  /**
   * viewId, the first of six values in the print icon's URL.
   */
  private boolean _jspx_meth_el_005fout_005f14(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f14 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f14.setPageContext(_jspx_page_context);
    _el_005fout_005f14.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f14.setValue("${viewId}");
    _el_005fout_005f14.doStartTag();
    if (_el_005fout_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f14);
    return false;
  }

  /**
   * displayName for the print icon URL.
   */
  private boolean _jspx_meth_el_005fout_005f15(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f15 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f15.setPageContext(_jspx_page_context);
    _el_005fout_005f15.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f15.setValue("${displayName}");
    _el_005fout_005f15.doStartTag();
    if (_el_005fout_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f15);
    return false;
  }

  /**
   * viewLength for the print icon URL; the value is written as text, so a number such as 25
   * appears as viewLength=25.
   */
  private boolean _jspx_meth_el_005fout_005f16(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f16 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f16.setPageContext(_jspx_page_context);
    _el_005fout_005f16.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f16.setValue("${viewLength}");
    _el_005fout_005f16.doStartTag();
    if (_el_005fout_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f16);
    return false;
  }

  /**
   * Writes startIndex, which becomes the FROM_INDEX parameter of the print icon URL; with
   * startIndex 51 the query reads FROM_INDEX=51.
   */
  private boolean _jspx_meth_el_005fout_005f17(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f17 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f17.setPageContext(_jspx_page_context);
    _el_005fout_005f17.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f17.setValue("${startIndex}");
    _el_005fout_005f17.doStartTag();
    if (_el_005fout_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f17);
    return false;
  }

  /**
   * Writes isAscending into the print icon URL; a Boolean value prints as true or false.
   */
  private boolean _jspx_meth_el_005fout_005f18(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f18 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f18.setPageContext(_jspx_page_context);
    _el_005fout_005f18.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f18.setValue("${isAscending}");
    _el_005fout_005f18.doStartTag();
    if (_el_005fout_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f18);
    return false;
  }

  /**
   * Writes orderByColumn, the last query value before the closing quote of the MM_openBrWindow URL
   * argument.
   */
  private boolean _jspx_meth_el_005fout_005f19(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f19 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f19.setPageContext(_jspx_page_context);
    _el_005fout_005f19.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f19.setValue("${orderByColumn}");
    _el_005fout_005f19.doStartTag();
    if (_el_005fout_005f19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f19);
    return false;
  }

  /**
   * Alt text of the print icon, key webclient.fault.list.print.image.tooltip.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f12(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f12 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f12.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f12.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f12.setKey("webclient.fault.list.print.image.tooltip");
    _el_005ffmt_005fmessage_005f12.doStartTag();
    if (_el_005ffmt_005fmessage_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f12);
    return false;
  }

  /**
   * Title of the print icon, from the same tooltip key.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f13(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f13 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f13.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f13.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f13.setKey("webclient.fault.list.print.image.tooltip");
    _el_005ffmt_005fmessage_005f13.doStartTag();
    if (_el_005ffmt_005fmessage_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f13);
    return false;
  }

  /**
   * viewId for the print text link's URL.
   */
  private boolean _jspx_meth_el_005fout_005f20(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f20 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f20.setPageContext(_jspx_page_context);
    _el_005fout_005f20.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f20.setValue("${viewId}");
    _el_005fout_005f20.doStartTag();
    if (_el_005fout_005f20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f20);
    return false;
  }

  /**
   * displayName for the print text link.
   */
  private boolean _jspx_meth_el_005fout_005f21(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f21 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f21.setPageContext(_jspx_page_context);
    _el_005fout_005f21.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f21.setValue("${displayName}");
    _el_005fout_005f21.doStartTag();
    if (_el_005fout_005f21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f21);
    return false;
  }

  /**
   * viewLength for the print text link.
   */
  private boolean _jspx_meth_el_005fout_005f22(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f22 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f22.setPageContext(_jspx_page_context);
    _el_005fout_005f22.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f22.setValue("${viewLength}");
    _el_005fout_005f22.doStartTag();
    if (_el_005fout_005f22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f22);
    return false;
  }

  /**
   * startIndex, written as FROM_INDEX in the print text link.
   */
  private boolean _jspx_meth_el_005fout_005f23(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f23 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f23.setPageContext(_jspx_page_context);
    _el_005fout_005f23.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f23.setValue("${startIndex}");
    _el_005fout_005f23.doStartTag();
    if (_el_005fout_005f23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f23);
    return false;
  }

  /**
   * isAscending for the print text link.
   */
  private boolean _jspx_meth_el_005fout_005f24(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f24 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f24.setPageContext(_jspx_page_context);
    _el_005fout_005f24.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f24.setValue("${isAscending}");
    _el_005fout_005f24.doStartTag();
    if (_el_005fout_005f24.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f24);
    return false;
  }

  /**
   * orderByColumn, the last query value of the print text link.
   */
  private boolean _jspx_meth_el_005fout_005f25(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f25 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f25.setPageContext(_jspx_page_context);
    _el_005fout_005f25.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f25.setValue("${orderByColumn}");
    _el_005fout_005f25.doStartTag();
    if (_el_005fout_005f25.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f25);
    return false;
  }

  /**
   * Label of the print text link, key webclient.common.listview.header.operations.print.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f14(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f14 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f14.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f14.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f14.setKey("webclient.common.listview.header.operations.print");
    _el_005ffmt_005fmessage_005f14.doStartTag();
    if (_el_005ffmt_005fmessage_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f14);
    return false;
  }

  /**
   * Writes the customizer URL for the icon link. The value mixes text with two expressions, which
   * the EL evaluator joins into one string: with CUSTOMIZE_COLUMNS_ACTION set to /cols.do and
   * viewId Alerts it writes /cols.do?viewId=Alerts, and a missing attribute contributes an empty
   * string.
   */
  private boolean _jspx_meth_el_005fout_005f26(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f26 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f26.setPageContext(_jspx_page_context);
    _el_005fout_005f26.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f26.setValue("${CUSTOMIZE_COLUMNS_ACTION}?viewId=${viewId}");
    _el_005fout_005f26.doStartTag();
    if (_el_005fout_005f26.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f26);
    return false;
  }

  /**
   * Same joined customizer URL for the text link; it is evaluated again rather than shared with
   * the icon helper.
   */
  private boolean _jspx_meth_el_005fout_005f27(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _el_005fout_005f27 = (org.apache.taglibs.standard.tag.el.core.OutTag) _el_005fout_0026_005fvalue.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _el_005fout_005f27.setPageContext(_jspx_page_context);
    _el_005fout_005f27.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005fout_005f27.setValue("${CUSTOMIZE_COLUMNS_ACTION}?viewId=${viewId}");
    _el_005fout_005f27.doStartTag();
    if (_el_005fout_005f27.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005fout_0026_005fvalue.reuse(_el_005fout_005f27);
    return false;
  }

  /**
   * Label of the customizer text link, key
   * webclient.common.listview.header.operations.columncustomizer; this is the last dynamic value
   * written before the row and table close.
   */
  private boolean _jspx_meth_el_005ffmt_005fmessage_005f15(JspTag _jspx_th_el_005fif_005f0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _el_005ffmt_005fmessage_005f15 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _el_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _el_005ffmt_005fmessage_005f15.setPageContext(_jspx_page_context);
    _el_005ffmt_005fmessage_005f15.setParent((Tag) _jspx_th_el_005fif_005f0);
    _el_005ffmt_005fmessage_005f15.setKey("webclient.common.listview.header.operations.columncustomizer");
    _el_005ffmt_005fmessage_005f15.doStartTag();
    if (_el_005ffmt_005fmessage_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _el_005ffmt_005fmessage_0026_005fkey.reuse(_el_005ffmt_005fmessage_005f15);
    return false;
  }
}
