/*
 * Renders the network-view page that lists ad hoc clients: a heading built from the first client's
 * ssid, a quick-links anchor, and a displaytag table of the list found under the name
 * adhocClients. _jspInit creates one tag-handler pool per distinct tag and attribute combination,
 * _jspService writes the fixed HTML and calls the heading and table helpers, and _jspDestroy
 * releases the pools, so the pools are shared by all requests served between those two calls. The
 * table helper runs fifteen setProperty tags that set styling, empty-list and paging banners, then
 * four column tags, all with the one TableTag as parent. Each helper returns true when a tag asks
 * to skip the rest of the page, and its caller then returns at once.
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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.displaytag.properties.MediaTypeEnum;

/**
 * adhocClients_jsp.java
 * purpose: list all adhoc clients in a table.
 */

public final class adhocClients_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static, so one value is shared by every instance of the page; getDependants hands it out
   * unchanged to meet the JspSourceDependent contract.
   */
  private static java.util.Vector dependants;

  /**
   * Pool of c:out handlers for tags that set only the value attribute and have no body; handlers
   * are borrowed with get and handed back with reuse.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_out_value_nobody;
  /**
   * Pool for the display:table tag with exactly this attribute set; the page borrows one handler
   * from it per request.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_display_table_width_sort_requestURI_pagesize_name_defaultsort_defaultorder_cellspacing_cellpadding_border;
  /**
   * Pool of bodiless display:setProperty handlers taking name and value; every setProperty helper
   * below borrows from and returns to this single pool.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_display_setProperty_value_name_nobody;
  /**
   * Pool of bodiless display:column handlers with this attribute set, shared by the four column
   * helpers.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody;

  /**
   * Returns the static dependants field as a List, which works because Vector implements List.
   */
  public java.util.List getDependants() {
    return dependants;
  }

  /**
   * The pools need the servlet config, so they are built here rather than in a field initializer;
   * this must run before any call to _jspService, which assumes all four pools exist.
   */
  public void _jspInit() {
    _jspx_tagPool_c_out_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_display_table_width_sort_requestURI_pagesize_name_defaultsort_defaultorder_cellspacing_cellpadding_border = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_display_setProperty_value_name_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the handlers held by each pool when the page is taken out of service; no request may
   * use the pools after this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_c_out_value_nobody.release();
    _jspx_tagPool_display_table_width_sort_requestURI_pagesize_name_defaultsort_defaultorder_cellspacing_cellpadding_border.release();
    _jspx_tagPool_display_setProperty_value_name_nobody.release();
    _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.release();
  }

  /**
   * Builds a page context for the request, writes the static markup around the heading and table,
   * and sends any failure other than SkipPageException to the page's error handling, always
   * releasing the page context at the end.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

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
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context and its writer exist, so it is in place
      // before anything is written.
      response.setContentType("text/html");
      // Arguments are: no error page URL, a session is needed, an 8192-character output buffer,
      // and autoflush on, so output past 8 KB is flushed rather than raising an overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The outer table is 98% wide; the heading goes in its first row and the client table in its
      // fourth.
      out.write("<table width=\"98%\">\n");
      out.write("<tr><td valign=\"bottom\" height=\"30\"><span class=\"header1\">");
      // Writes the heading text; if the c:out tag asks to skip the page, the method returns here
      // and the finally block still releases the page context.
      if (_jspx_meth_c_out_0(_jspx_page_context))
        return;
      out.write(" - Network view</span></td>\n");
      out.write("    <td height=\"19\" align=\"right\" valign=\"bottom\"> <a href=\"#\" onClick=\"addFavouriteLink()\"><span class=\"text\">Add To Quick Links</span></a>&nbsp;</td>\n");
      out.write("</tr>\n");
      // A two-pixel row styled by the blueLine class acts as a divider under the heading.
      out.write("<tr><td  colspan=\"2\" height=\"2\" class=\"blueLine\"></td></tr>\n");
      out.write("<tr><td>&nbsp;</td></tr>\n");
      out.write("<tr><td>\n");
      out.write("	");
      // The client table is nested in a single cell of the outer table; a true result means a tag
      // ended the page, so the closing markup is not written.
      if (_jspx_meth_display_table_0(_jspx_page_context))
        return;
      out.write("</td></tr></table>\n\n");
    } catch (Throwable t) {
      // SkipPageException means a tag ended the page on purpose, so it is silently dropped rather
      // than treated as an error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards whatever is still buffered so that error output does not follow a half-written
        // page; with a buffer size of zero there is nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // handlePageException passes the failure to the configured error page or rethrows it, so
        // errors are not lost here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path, including the early returns after SKIP_PAGE, so the page context
      // is never left held.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the ssid of the first element of adhocClients; for a list whose first client has ssid
   * lab, the heading reads "lab - Network view". With an empty list the index is out of range, EL
   * yields null, and c:out writes nothing, leaving " - Network view".
   */
  private boolean _jspx_meth_c_out_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    // The page context must be set before the value, and the parent is null because this tag is
    // not nested in another tag.
    _jspx_th_c_out_0.setPageContext(_jspx_page_context);
    _jspx_th_c_out_0.setParent(null);
    // The expression is kept as text and evaluated inside doStartTag; with the default escapeXml
    // behaviour of c:out, characters such as < in an ssid are written escaped.
    _jspx_th_c_out_0.setValue("${adhocClients[0].ssid}");
    // doStartTag writes the value; its return is not needed because the tag has no body.
    int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    // The handler goes back to the pool only on the normal path; after SKIP_PAGE the method has
    // already returned.
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
    return false;
  }

  /**
   * Configures and runs the displaytag table: attributes first, then the body loop that runs the
   * setProperty and column tags with this table as their parent, then doEndTag, where the table
   * itself is written out. Returns true as soon as any tag in the chain asks to skip the page.
   */
  private boolean _jspx_meth_display_table_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:table
    org.displaytag.tags.TableTag _jspx_th_display_table_0 = (org.displaytag.tags.TableTag) _jspx_tagPool_display_table_width_sort_requestURI_pagesize_name_defaultsort_defaultorder_cellspacing_cellpadding_border.get(org.displaytag.tags.TableTag.class);
    _jspx_th_display_table_0.setPageContext(_jspx_page_context);
    _jspx_th_display_table_0.setParent(null);
    // The rows come from the object named adhocClients, looked up by name in the page's scopes;
    // each element supplies one row.
    _jspx_th_display_table_0.setName("adhocClients");
    // 25 rows per page; for 60 clients the pages hold 25, 25 and 10 rows.
    _jspx_th_display_table_0.setPagesize(25);
    // Sort and paging links built by the table point back to this action, so the list is reloaded
    // for each page or sort change.
    _jspx_th_display_table_0.setRequestURI("/topo/AdhocClientView.do");
    // Sorting with list applies to the whole list before paging, not just to the 25 rows on the
    // current page.
    _jspx_th_display_table_0.setSort("list");
    _jspx_th_display_table_0.setBorder("0");
    _jspx_th_display_table_0.setCellspacing("0");
    _jspx_th_display_table_0.setCellpadding("1");
    _jspx_th_display_table_0.setDefaultorder("descending");
    // Columns are numbered from 1, so 2 is the Manufacturer (vendor) column, sorted descending
    // when the request asks for no other order.
    _jspx_th_display_table_0.setDefaultsort(2);
    _jspx_th_display_table_0.setWidth("100%");
    int _jspx_eval_display_table_0 = _jspx_th_display_table_0.doStartTag();
    // SKIP_BODY means the table wants no body, and the loop and both body-stack calls are skipped.
    if (_jspx_eval_display_table_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      MediaTypeEnum _jspx_media2 = null;
      // A return of 1 is EVAL_BODY_INCLUDE, where the body writes straight to the page; any other
      // evaluating return buffers it, so out is swapped for a BodyContent that the table receives
      // before doInitBody.
      if (_jspx_eval_display_table_0 != 1) {
         out = _jspx_page_context.pushBody();
        _jspx_th_display_table_0.setBodyContent((BodyContent) out);
        _jspx_th_display_table_0.doInitBody();
      }
      _jspx_media2 = (MediaTypeEnum) _jspx_page_context.findAttribute("mediaType");
      // Each pass runs all nineteen child tags in the order they appear; the table decides by its
      // doAfterBody result whether another pass is needed.
      do {
        // Each helper creates its own child tag with this table as parent, which is how the
        // properties and columns reach the table.
        if (_jspx_meth_display_setProperty_0(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_1(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_2(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_3(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_4(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_5(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_6(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_7(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_8(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_9(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_10(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_11(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_12(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_13(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_setProperty_14(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_column_0(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_column_1(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_column_2(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        if (_jspx_meth_display_column_3(_jspx_th_display_table_0, _jspx_page_context))
          return true;
        // EVAL_BODY_AGAIN asks for another pass over the children; any other value ends the loop.
        int evalDoAfterBody = _jspx_th_display_table_0.doAfterBody();
        _jspx_media2 = (MediaTypeEnum) _jspx_page_context.findAttribute("mediaType");
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // Must pair with the pushBody above; without it out would keep pointing at the body content
      // and later writes would not reach the page.
      if (_jspx_eval_display_table_0 != 1) {
        out = _jspx_page_context.popBody();
      }
    }
    // The finished table is written in doEndTag, after all properties and columns have reached it.
    if (_jspx_th_display_table_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_table_width_sort_requestURI_pagesize_name_defaultsort_defaultorder_cellspacing_cellpadding_border.reuse(_jspx_th_display_table_0);
    return false;
  }

  /**
   * Sets the class header2Bg on the headers of sortable columns.
   */
  private boolean _jspx_meth_display_setProperty_0(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_0 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_0.setPageContext(_jspx_page_context);
    // The parent arrives as JspTag, so it is cast to Tag, the type that setParent requires.
    _jspx_th_display_setProperty_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_0.setName("css.th.sortable");
    _jspx_th_display_setProperty_0.setValue("header2Bg");
    int _jspx_eval_display_setProperty_0 = _jspx_th_display_setProperty_0.doStartTag();
    if (_jspx_th_display_setProperty_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    // Reached only when the page continues; each setProperty helper below follows the same get,
    // configure, run and reuse order.
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_0);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_1(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_1 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_1.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // Gives the rendered table element the class tableBorder.
    _jspx_th_display_setProperty_1.setName("css.table");
    _jspx_th_display_setProperty_1.setValue("tableBorder");
    int _jspx_eval_display_setProperty_1 = _jspx_th_display_setProperty_1.doStartTag();
    if (_jspx_th_display_setProperty_1.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_1);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_2(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_2 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_2.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // Even data rows get the class tableEvenRow, forming alternating stripes with the odd-row
    // class set next.
    _jspx_th_display_setProperty_2.setName("css.tr.even");
    _jspx_th_display_setProperty_2.setValue("tableEvenRow");
    int _jspx_eval_display_setProperty_2 = _jspx_th_display_setProperty_2.doStartTag();
    if (_jspx_th_display_setProperty_2.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_2);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_3(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_3 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_3.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // Odd data rows get the class tableOddRow, the other half of the row striping.
    _jspx_th_display_setProperty_3.setName("css.tr.odd");
    _jspx_th_display_setProperty_3.setValue("tableOddRow");
    int _jspx_eval_display_setProperty_3 = _jspx_th_display_setProperty_3.doStartTag();
    if (_jspx_th_display_setProperty_3.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_3);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_4(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_4 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_4.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // With true, an empty list still draws the table with its header row, so the empty-list
    // message below appears inside it.
    _jspx_th_display_setProperty_4.setName("basic.empty.showtable");
    _jspx_th_display_setProperty_4.setValue("true");
    int _jspx_eval_display_setProperty_4 = _jspx_th_display_setProperty_4.doStartTag();
    if (_jspx_th_display_setProperty_4.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_4);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_5(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_5 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_5.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // This row is shown when the list is empty; its colspan of 4 matches the four column tags, so
    // adding or removing a column means changing this number too.
    _jspx_th_display_setProperty_5.setName("basic.msg.empty_list");
    _jspx_th_display_setProperty_5.setValue("<tr class=\"header3\"><td align=\"center\" height=\"25\" colspan=\"4\">No Adhoc Clients Available.</td></tr>");
    int _jspx_eval_display_setProperty_5 = _jspx_th_display_setProperty_5.doStartTag();
    if (_jspx_th_display_setProperty_5.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_5);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_6(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_6 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_6.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // The paging banner is drawn above the table only.
    _jspx_th_display_setProperty_6.setName("paging.banner.placement");
    _jspx_th_display_setProperty_6.setValue("top");
    int _jspx_eval_display_setProperty_6 = _jspx_th_display_setProperty_6.doStartTag();
    if (_jspx_th_display_setProperty_6.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_6);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_7(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_7 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_7.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // An empty string removes the item-count text when exactly one client is listed.
    _jspx_th_display_setProperty_7.setName("paging.banner.one_item_found");
    _jspx_th_display_setProperty_7.setValue("");
    int _jspx_eval_display_setProperty_7 = _jspx_th_display_setProperty_7.doStartTag();
    if (_jspx_th_display_setProperty_7.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_7);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_8(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_8 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_8.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    // An empty string removes the item-count text when there are no clients, leaving only the
    // empty-list row.
    _jspx_th_display_setProperty_8.setName("paging.banner.no_items_found");
    _jspx_th_display_setProperty_8.setValue("");
    int _jspx_eval_display_setProperty_8 = _jspx_th_display_setProperty_8.doStartTag();
    if (_jspx_th_display_setProperty_8.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_8);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_9(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_9 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_9.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_9.setName("paging.banner.all_items_found");
    // {0} is the total item count, used twice; with 12 clients on a single page the text reads
    // "Showing all 12 of 12."
    _jspx_th_display_setProperty_9.setValue("<span class=\"text\" > Showing all {0} of {0}.</span>");
    int _jspx_eval_display_setProperty_9 = _jspx_th_display_setProperty_9.doStartTag();
    if (_jspx_th_display_setProperty_9.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_9);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_10(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_10 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_10.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_10.setName("paging.banner.some_items_found");
    // {2} and {3} are the first and last item numbers shown and {0} the total; on page 2 of 60
    // clients this reads "Showing 26 to 50 of 60 | ".
    _jspx_th_display_setProperty_10.setValue("<span class=\"text\" > Showing {2} to {3} of {0} | </span>");
    int _jspx_eval_display_setProperty_10 = _jspx_th_display_setProperty_10.doStartTag();
    if (_jspx_th_display_setProperty_10.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_10);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_11(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_11 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_11.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_11.setName("paging.banner.full");
    // Used on middle pages: {1} to {4} are the links to the first, previous, next and last pages,
    // built from the requestURI; the page-number list placeholder {0} is left out.
    _jspx_th_display_setProperty_11.setValue("<span class=\"text\">  <a href=\"{1}\">First</a> |<a href=\"{2}\">Previous </a> | <a href=\"{3}\">Next</a> | <a href=\"{4}\">Last </a></span>");
    int _jspx_eval_display_setProperty_11 = _jspx_th_display_setProperty_11.doStartTag();
    if (_jspx_th_display_setProperty_11.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_11);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_12(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_12 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_12.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_12.setName("paging.banner.first");
    // On the first page, First and Previous are plain text while Next and Last stay links.
    _jspx_th_display_setProperty_12.setValue("<span class=\"text\"> First | Previous | <a href=\"{3}\">Next</a> | <a href=\"{4}\">Last </a></span>");
    int _jspx_eval_display_setProperty_12 = _jspx_th_display_setProperty_12.doStartTag();
    if (_jspx_th_display_setProperty_12.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_12);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_13(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_13 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_13.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_13.setName("paging.banner.last");
    // On the last page, Next and Last are plain text while First and Previous stay links.
    _jspx_th_display_setProperty_13.setValue("<span class=\"text\">  <a href=\"{1}\">First</a> |<a href=\"{2}\">Previous</a> | Next | Last </span>");
    int _jspx_eval_display_setProperty_13 = _jspx_th_display_setProperty_13.doStartTag();
    if (_jspx_th_display_setProperty_13.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_13);
    return false;
  }

  private boolean _jspx_meth_display_setProperty_14(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:setProperty
    org.displaytag.tags.SetPropertyTag _jspx_th_display_setProperty_14 = (org.displaytag.tags.SetPropertyTag) _jspx_tagPool_display_setProperty_value_name_nobody.get(org.displaytag.tags.SetPropertyTag.class);
    _jspx_th_display_setProperty_14.setPageContext(_jspx_page_context);
    _jspx_th_display_setProperty_14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_setProperty_14.setName("paging.banner.onepage");
    // An empty string drops the page links when all rows fit on one page, for example 25 clients
    // or fewer.
    _jspx_th_display_setProperty_14.setValue("");
    int _jspx_eval_display_setProperty_14 = _jspx_th_display_setProperty_14.doStartTag();
    if (_jspx_th_display_setProperty_14.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_setProperty_value_name_nobody.reuse(_jspx_th_display_setProperty_14);
    return false;
  }

  /**
   * Column 1 shows the macAddress property of each element under the title Name; clicking its
   * header sorts the whole list by that value.
   */
  private boolean _jspx_meth_display_column_0(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:column
    org.displaytag.tags.ColumnTag _jspx_th_display_column_0 = (org.displaytag.tags.ColumnTag) _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.get(org.displaytag.tags.ColumnTag.class);
    _jspx_th_display_column_0.setPageContext(_jspx_page_context);
    _jspx_th_display_column_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_column_0.setHeight("25");
    _jspx_th_display_column_0.setWidth("25%");
    // The property name is read from each list element through its bean getter, so elements must
    // expose macAddress.
    _jspx_th_display_column_0.setProperty("macAddress");
    _jspx_th_display_column_0.setTitle("Name");
    _jspx_th_display_column_0.setSortable(true);
    _jspx_th_display_column_0.setHeaderClass("header2");
    _jspx_th_display_column_0.setClass("text");
    _jspx_th_display_column_0.setAlign("center");
    int _jspx_eval_display_column_0 = _jspx_th_display_column_0.doStartTag();
    if (_jspx_th_display_column_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.reuse(_jspx_th_display_column_0);
    return false;
  }

  /**
   * Column 2 shows the vendor property under Manufacturer; it is the defaultsort column, so rows
   * start in descending vendor order.
   */
  private boolean _jspx_meth_display_column_1(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:column
    org.displaytag.tags.ColumnTag _jspx_th_display_column_1 = (org.displaytag.tags.ColumnTag) _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.get(org.displaytag.tags.ColumnTag.class);
    _jspx_th_display_column_1.setPageContext(_jspx_page_context);
    _jspx_th_display_column_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_column_1.setHeight("25");
    _jspx_th_display_column_1.setWidth("25%");
    _jspx_th_display_column_1.setProperty("vendor");
    _jspx_th_display_column_1.setTitle("Manufacturer");
    _jspx_th_display_column_1.setSortable(true);
    _jspx_th_display_column_1.setHeaderClass("header2");
    _jspx_th_display_column_1.setClass("text");
    _jspx_th_display_column_1.setAlign("center");
    int _jspx_eval_display_column_1 = _jspx_th_display_column_1.doStartTag();
    if (_jspx_th_display_column_1.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.reuse(_jspx_th_display_column_1);
    return false;
  }

  /**
   * Column 3 shows the channel property, at 10% of the table width; it is sortable like the
   * others.
   */
  private boolean _jspx_meth_display_column_2(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:column
    org.displaytag.tags.ColumnTag _jspx_th_display_column_2 = (org.displaytag.tags.ColumnTag) _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.get(org.displaytag.tags.ColumnTag.class);
    _jspx_th_display_column_2.setPageContext(_jspx_page_context);
    _jspx_th_display_column_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_column_2.setHeight("25");
    _jspx_th_display_column_2.setWidth("10%");
    _jspx_th_display_column_2.setProperty("channel");
    _jspx_th_display_column_2.setTitle("Channel");
    _jspx_th_display_column_2.setSortable(true);
    _jspx_th_display_column_2.setClass("text");
    _jspx_th_display_column_2.setHeaderClass("header2");
    _jspx_th_display_column_2.setAlign("center");
    int _jspx_eval_display_column_2 = _jspx_th_display_column_2.doStartTag();
    if (_jspx_th_display_column_2.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.reuse(_jspx_th_display_column_2);
    return false;
  }

  /**
   * Column 4 shows each client's ssid, the same property the heading reads from the first element,
   * and takes 45% of the width.
   */
  private boolean _jspx_meth_display_column_3(JspTag _jspx_th_display_table_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  display:column
    org.displaytag.tags.ColumnTag _jspx_th_display_column_3 = (org.displaytag.tags.ColumnTag) _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.get(org.displaytag.tags.ColumnTag.class);
    _jspx_th_display_column_3.setPageContext(_jspx_page_context);
    _jspx_th_display_column_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_display_table_0);
    _jspx_th_display_column_3.setHeight("25");
    _jspx_th_display_column_3.setWidth("45%");
    _jspx_th_display_column_3.setProperty("ssid");
    _jspx_th_display_column_3.setTitle("SSID");
    _jspx_th_display_column_3.setSortable(true);
    _jspx_th_display_column_3.setClass("text");
    _jspx_th_display_column_3.setHeaderClass("header2");
    _jspx_th_display_column_3.setAlign("center");
    int _jspx_eval_display_column_3 = _jspx_th_display_column_3.doStartTag();
    if (_jspx_th_display_column_3.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_display_column_width_title_sortable_property_height_headerClass_class_align_nobody.reuse(_jspx_th_display_column_3);
    return false;
  }
}
