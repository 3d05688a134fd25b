/*
 * Renders the tab panel of a map symbol details page as HTML. It copies a tab list and an optional
 * definition string out of the Tiles context, then writes the script and hidden form fields that
 * drive tab switching. It then lays the tabs out according to the uiMode variable. When uiMode is
 * "tab", one column lists every tab, with the selected tab highlighted, and only that tab's body
 * is inserted. Otherwise every tab is drawn with its own body beside it. Each tag handler is
 * borrowed from a pool, configured, run and returned; a helper that sees SKIP_PAGE returns true,
 * and every caller then stops writing.
 */
package webclient.map.jsp;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.tiles.InsertTag;
import org.apache.struts.taglib.tiles.UseAttributeTag;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Each instance keeps one handler pool per combination of tag class and attribute set. Handlers
 * configured the same way are therefore reused across requests, and the pools are freed in
 * _jspDestroy.
 */
public class mapDetailsTabLayout_jsp extends HttpJspBase {

    private static Vector _jspx_includes;

    /**
     * Pools are keyed by tag and by which attributes are set. The two useAttribute uses set
     * different attributes, so each has its own pool.
     */
    private TagHandlerPool _jspx_tagPool_tiles_useAttribute_name_classname = new TagHandlerPool();
    private TagHandlerPool _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname = new TagHandlerPool();
    /**
     * Shared by all ten c:out helpers, which differ only in parent and value expression.
     */
    private TagHandlerPool _jspx_tagPool_c_out_value = new TagHandlerPool();
    private TagHandlerPool _jspx_tagPool_c_choose = new TagHandlerPool();
    /**
     * Shared by both c:when tags: the outer test on uiMode and the per-tab test on the selected
     * tab name.
     */
    private TagHandlerPool _jspx_tagPool_c_when_test = new TagHandlerPool();
    /**
     * Shared by both loops over tabList, one per layout mode.
     */
    private TagHandlerPool _jspx_tagPool_c_forEach_var_items = new TagHandlerPool();
    private TagHandlerPool _jspx_tagPool_c_set_var_value = new TagHandlerPool();
    /**
     * Serves all five fmt:message lookups, each keyed by the current tab's value.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key = new TagHandlerPool();
    private TagHandlerPool _jspx_tagPool_c_otherwise = new TagHandlerPool();
    /**
     * Holds the tiles:insert handlers that insert a named Tiles attribute, here only "header".
     */
    private TagHandlerPool _jspx_tagPool_tiles_insert_attribute = new TagHandlerPool();
    /**
     * Holds the tiles:insert handlers that insert a scoped bean by name, here always
     * "selectedBody".
     */
    private TagHandlerPool _jspx_tagPool_tiles_insert_beanName = new TagHandlerPool();

      public List getIncludes() {
	    return _jspx_includes;
      }
    /**
     * Runs when the page is taken out of service and releases the handlers held by all eleven
     * pools. Any new pool field must also be released here, or its handlers are never freed.
     */
    public void _jspDestroy() {
	_jspx_tagPool_tiles_useAttribute_name_classname.release();
	_jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.release();
	_jspx_tagPool_c_out_value.release();
	_jspx_tagPool_c_choose.release();
	_jspx_tagPool_c_when_test.release();
	_jspx_tagPool_c_forEach_var_items.release();
	_jspx_tagPool_c_set_var_value.release();
	_jspx_tagPool_fmt_message_key.release();
	_jspx_tagPool_c_otherwise.release();
	_jspx_tagPool_tiles_insert_attribute.release();
	_jspx_tagPool_tiles_insert_beanName.release();
    }

  /**
   * Writes the whole response in a fixed order: Tiles attributes, script, hidden fields, then the
   * layout chosen by uiMode. Each helper returning true means a tag asked to skip the rest of the
   * page, so the method returns at once. Even then, the finally block still releases the page
   * context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type and charset are set before the page context creates its writer, so the
      // writer encodes output as ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer, and autoflush
      // on. That buffer is what the catch block can still clear before anything has been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      // Copies the Tiles attribute tabList into a page variable. Both loops read it later through
      // ${tabList}, so this call must come before _jspx_meth_c_choose_0.
      if (_jspx_meth_tiles_useAttribute_0(pageContext))
        return;
      out.write("\n");
      // Reads the optional completeDef attribute; ignore is set, so its absence does not stop the
      // page.
      if (_jspx_meth_tiles_useAttribute_1(pageContext))
        return;
      out.write("\n\n");
      // Each function writes into a field of the form named MapSymbolForm. traverseTab only sets
      // toBeSelected because it runs from an image input, which submits the form by itself.
      // traverseTabLink submits explicitly because it runs from a plain link, and changeMode
      // likewise submits after setting mode.
      out.write("<SCRIPT language=JavaScript type=text/JavaScript>\n\nfunction traverseTab(tabindex)\n{  \ndocument.forms[\"MapSymbolForm\"].toBeSelected.value = tabindex;\n}\n\nfunction changeMode(tabindex)\n{  \ndocument.forms[\"MapSymbolForm\"].mode.value = tabindex;\ndocument.forms[\"MapSymbolForm\"].submit();\n\n}\n\nfunction traverseTabLink(tabindex)\n{  \ndocument.forms[\"MapSymbolForm\"].toBeSelected.value = tabindex;\ndocument.forms[\"MapSymbolForm\"].submit();\n}\n\nfunction updatePerform()\n{  \ndocument.forms[\"MapSymbolForm\"].perform.value = \"update\";\n}\n\n");
      out.write("</SCRIPT>\n\n");
      // The perform field defaults to "traverse", so a submit counts as a tab change unless
      // updatePerform has switched it to "update" first.
      out.write("<INPUT type=\"hidden\" name=\"perform\" value=\"traverse\">\n");
      // The value is filled by c:out, which escapes XML characters by default, so a tab name
      // cannot break out of the attribute quotes.
      out.write("<INPUT type=\"hidden\" value=\"");
      if (_jspx_meth_c_out_0(pageContext))
        return;
      out.write("\" name=\"selectedMapTab\">\n");
      // toBeSelected starts equal to the current tab. A submit made without clicking a tab
      // therefore asks for the same tab again.
      out.write("<INPUT type=\"hidden\" value=\"");
      if (_jspx_meth_c_out_1(pageContext))
        return;
      out.write("\" name=\"toBeSelected\">\n\n");
      // All visible layout comes from this choose block; everything written before it is the same
      // in both modes.
      if (_jspx_meth_c_choose_0(pageContext))
        return;
    } catch (Throwable t) {
      // Returns to the page's own writer and discards buffered output, so a half-written page is
      // not sent before the exception is handled. Output already flushed cannot be withdrawn.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path, including the early returns for SKIP_PAGE, so the page context is
      // always given back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

/**
 * Returns true only if the tag's doEndTag asks to skip the rest of the page. On that path the
 * handler is not returned to its pool, which the caller accepts because it stops at once.
 */
private boolean _jspx_meth_tiles_useAttribute_0(PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    //  tiles:useAttribute
    UseAttributeTag _jspx_th_tiles_useAttribute_0 = (UseAttributeTag) _jspx_tagPool_tiles_useAttribute_name_classname.get(UseAttributeTag.class);
    _jspx_th_tiles_useAttribute_0.setPageContext(_jspx_page_context);
    _jspx_th_tiles_useAttribute_0.setParent(null);
    // The attribute is declared as java.util.List, the type the loops' items expression expects.
    _jspx_th_tiles_useAttribute_0.setName("tabList");
    _jspx_th_tiles_useAttribute_0.setClassname("java.util.List");
    _jspx_th_tiles_useAttribute_0.doStartTag();
    if (_jspx_th_tiles_useAttribute_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    // Reached only on normal completion; the handler goes back to its pool for reuse by a later
    // request.
    _jspx_tagPool_tiles_useAttribute_name_classname.reuse(_jspx_th_tiles_useAttribute_0);
    List tabList = (List) _jspx_page_context.findAttribute("tabList");
    return false;
  }

/**
 * Same pattern as the tabList lookup, but it sets an id and ignore. With ignore set, a missing
 * completeDef is skipped rather than raised.
 */
private boolean _jspx_meth_tiles_useAttribute_1(PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    //  tiles:useAttribute
    UseAttributeTag _jspx_th_tiles_useAttribute_1 = (UseAttributeTag) _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.get(UseAttributeTag.class);
    _jspx_th_tiles_useAttribute_1.setPageContext(_jspx_page_context);
    _jspx_th_tiles_useAttribute_1.setParent(null);
    _jspx_th_tiles_useAttribute_1.setId("completeDef");
    _jspx_th_tiles_useAttribute_1.setName("completeDef");
    // With ignore set, an absent attribute is skipped rather than raised as an error.
    _jspx_th_tiles_useAttribute_1.setIgnore(true);
    _jspx_th_tiles_useAttribute_1.setClassname("java.lang.String");
    _jspx_th_tiles_useAttribute_1.doStartTag();
    if (_jspx_th_tiles_useAttribute_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.reuse(_jspx_th_tiles_useAttribute_1);
    String completeDef = (String) _jspx_page_context.findAttribute("completeDef");
    return false;
  }

/**
 * Writes the escaped value of selectedMapTabName into the selectedMapTab hidden field. A null or
 * missing value writes nothing, so the field is empty.
 */
private boolean _jspx_meth_c_out_0(PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_0.setPageContext(_jspx_page_context);
    _jspx_th_c_out_0.setParent(null);
    _jspx_th_c_out_0.setValue("${selectedMapTabName}");
    _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_0);
    return false;
  }

/**
 * Same expression as _jspx_meth_c_out_0; it fills the initial value of the toBeSelected field.
 */
private boolean _jspx_meth_c_out_1(PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_1.setPageContext(_jspx_page_context);
    _jspx_th_c_out_1.setParent(null);
    _jspx_th_c_out_1.setValue("${selectedMapTabName}");
    _jspx_th_c_out_1.doStartTag();
    if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_1);
    return false;
  }

/**
 * Outer mode switch. Its two branches write different table layouts from the same tabList.
 */
private boolean _jspx_meth_c_choose_0(PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
    _jspx_th_c_choose_0.setParent(null);
    int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
    // ChooseTag evaluates its body once. The do-while exists only to honour EVAL_BODY_AGAIN, which
    // this tag does not request, so the loop runs once.
    if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        // The when test must be written before otherwise. ChooseTag lets only the first subtag
        // whose condition holds write output, and otherwise runs only when no when has matched.
        if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
          return true;
        out.write("\n\n");
        if (_jspx_meth_c_otherwise_1(_jspx_th_c_choose_0, _jspx_page_context))
          return true;
        out.write("\n");
        int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
    return false;
  }

/**
 * Active when uiMode equals "tab". It draws a 130-pixel tab column, then a content cell holding
 * the header and only the selected tab's body.
 */
private boolean _jspx_meth_c_when_0(Tag _jspx_th_c_choose_0, PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_0.setPageContext(_jspx_page_context);
    _jspx_th_c_when_0.setParent(_jspx_th_c_choose_0);
    _jspx_th_c_when_0.setTest("${uiMode == \"tab\"}");
    int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
    // The body is written only when the test is true; doStartTag returns SKIP_BODY otherwise.
    if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        out.write("<td width=\"130\" valign=\"top\" class=\"propertyTabLeftbg\"> ");
        out.write("<table width=\"130\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n      ");
        out.write("<tr> \n      ");
        out.write("<td>");
        out.write("<table width=\"130\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n          ");
        // The loop must run before the body insert below. The loop stores the selected tab's link
        // in selectedBody, which _jspx_meth_tiles_insert_1 then reads.
        if (_jspx_meth_c_forEach_0(_jspx_th_c_when_0, _jspx_page_context))
          return true;
        out.write(" ");
        out.write("</table>");
        out.write("</td>\n    ");
        out.write("</tr>\n  ");
        out.write("</table>\n");
        out.write("</td>\n");
        // The right-hand content cell is fixed at 400 pixels high regardless of the inserted
        // content.
        out.write("<td height=\"400\" align=\"left\" valign=\"top\" class=\"propertyBg\"> \n");
        out.write("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"3\">\n    ");
        // Order matters: the Tiles "header" attribute is inserted first, then the selected tab's
        // body.
        if (_jspx_meth_tiles_insert_0(_jspx_th_c_when_0, _jspx_page_context))
          return true;
        out.write(" ");
        if (_jspx_meth_tiles_insert_1(_jspx_th_c_when_0, _jspx_page_context))
          return true;
        out.write(" \n    ");
        out.write("<tr> \n      ");
        // Adds an empty 20-pixel row as padding below the inserted content.
        out.write("<td height=\"20\" colspan=2>&nbsp;");
        out.write("</td> \n    ");
        out.write("</tr>\n ");
        out.write("</table>\n");
        out.write("</td>\n");
        int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
    return false;
  }

/**
 * Iterates tabList with each element exposed as tab, writing one row pair per tab in the column.
 * An empty or missing list writes no tab rows.
 */
private boolean _jspx_meth_c_forEach_0(Tag _jspx_th_c_when_0, PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:forEach
    ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) _jspx_tagPool_c_forEach_var_items.get(ForEachTag.class);
    _jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
    _jspx_th_c_forEach_0.setParent(_jspx_th_c_when_0);
    _jspx_th_c_forEach_0.setItems("${tabList}");
    _jspx_th_c_forEach_0.setVar("tab");
    // A one-element array so nested helpers can share the same counter by reference. On an
    // exception the catch pops as many bodies as it records, putting out back to this method's
    // writer.
    int[] _jspx_push_body_count_c_forEach_0 = new int[] { 0 };
    try {
      int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
      if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
        do {
          out.write(" \n\n            ");
          // Each branch of the per-tab choose leaves its last table cell open. The closing cell
          // and row written right after the call finish it for both branches.
          if (_jspx_meth_c_choose_1(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
            return true;
          out.write(" \n            ");
          out.write("</td>\n          ");
          out.write("</tr>\n          ");
          out.write("<tr> \n            ");
          // A one-pixel spacer row separates consecutive tabs in the column.
          out.write("<td align=\"center\" class=\"header2Bg\">");
          out.write("<img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"1\">");
          out.write("</td>\n          ");
          out.write("</tr>\n          ");
          int evalDoAfterBody = _jspx_th_c_forEach_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_forEach_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } catch (Throwable _jspx_exception) {
      // Decrements the counter once per pushed body and pops each one. When the counter is zero,
      // nothing is popped.
      while (_jspx_push_body_count_c_forEach_0[0]-- > 0)
        out = _jspx_page_context.popBody();
      // The exception is handed to the tag's doCatch rather than handled here, so the tag decides
      // whether it propagates.
      _jspx_th_c_forEach_0.doCatch(_jspx_exception);
    } finally {
      // Unlike most helpers, this one returns the handler to its pool in every case, including
      // after SKIP_PAGE and after an exception.
      _jspx_th_c_forEach_0.doFinally();
      _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_0);
    }
    return false;
  }

/**
 * Chooses per tab between the highlighted form of the selected tab and the clickable form of any
 * other tab.
 */
private boolean _jspx_meth_c_choose_1(Tag _jspx_th_c_forEach_0, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_1 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_1.setPageContext(_jspx_page_context);
    _jspx_th_c_choose_1.setParent(_jspx_th_c_forEach_0);
    int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
    if (_jspx_eval_c_choose_1 != Tag.SKIP_BODY) {
      do {
        out.write("\n              ");
        // The when for the selected tab comes before otherwise, so at most one of them writes
        // output for each tab.
        if (_jspx_meth_c_when_1(_jspx_th_c_choose_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\n\n ");
        if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\n\n ");
        int evalDoAfterBody = _jspx_th_c_choose_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_choose_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
    return false;
  }

/**
 * Matches when the current tab's value equals selectedMapTabName. If no tab matches, no tab is
 * highlighted and this method never sets selectedBody.
 */
private boolean _jspx_meth_c_when_1(Tag _jspx_th_c_choose_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_1.setPageContext(_jspx_page_context);
    _jspx_th_c_when_1.setParent(_jspx_th_c_choose_1);
    _jspx_th_c_when_1.setTest("${tab.value == selectedMapTabName}");
    int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
    if (_jspx_eval_c_when_1 != Tag.SKIP_BODY) {
      do {
        out.write(" \n          ");
        out.write("<tr class=\"propertyBg\" > ");
        out.write("<td height=\"45\" align=\"center\" >\n              ");
        // Stores this tab's link as selectedBody before any output of the image. Only the selected
        // tab does this, so the later insert shows just that tab's body.
        if (_jspx_meth_c_set_0(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write(" ");
        // The image path is the tab's icon value followed by "_on.gif"; for example, an icon of
        // "img/props" becomes "img/props_on.gif".
        out.write("<img src=\"");
        if (_jspx_meth_c_out_2(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("_on.gif\" alt=\"");
        // The alt text is the resource bundle message whose key is the tab's value. The same key
        // supplies the visible label below.
        if (_jspx_meth_fmt_message_0(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\" border=\"0\" title=\"");
        if (_jspx_meth_c_out_3(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\">");
        out.write("</td>\n          ");
        out.write("</tr>\n          ");
        // The label row uses the propertyTabSelected class, marking it as the active tab in the
        // list.
        out.write("<tr class=\"propertyTabSelected\"> \n            ");
        out.write("<td height=\"20\" align=\"center\" > ");
        out.write("<span class=\"text\">");
        // The label cell is left open here; _jspx_meth_c_forEach_0 closes it after the choose
        // returns.
        if (_jspx_meth_fmt_message_1(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</span> ");
        int evalDoAfterBody = _jspx_th_c_when_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_when_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_1);
    return false;
  }

/**
 * Stores the expression tab.link under the name selectedBody. No scope is set, so JSTL uses page
 * scope, where the bean-name insert looks it up.
 */
private boolean _jspx_meth_c_set_0(Tag _jspx_th_c_when_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_0 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    _jspx_th_c_set_0.setPageContext(_jspx_page_context);
    _jspx_th_c_set_0.setParent(_jspx_th_c_when_1);
    _jspx_th_c_set_0.setVar("selectedBody");
    _jspx_th_c_set_0.setValue("${tab.link}");
    _jspx_th_c_set_0.doStartTag();
    if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_0);
    return false;
  }

/**
 * Writes the icon base name for the selected tab's "_on" image.
 */
private boolean _jspx_meth_c_out_2(Tag _jspx_th_c_when_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_2.setPageContext(_jspx_page_context);
    _jspx_th_c_out_2.setParent(_jspx_th_c_when_1);
    _jspx_th_c_out_2.setValue("${tab.icon}");
    _jspx_th_c_out_2.doStartTag();
    if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_2);
    return false;
  }

/**
 * Looks up the alt text for the selected tab's image using the tab's value as the message key.
 */
private boolean _jspx_meth_fmt_message_0(Tag _jspx_th_c_when_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(_jspx_th_c_when_1);
    _jspx_th_fmt_message_0.setKey("${tab.value}");
    _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

/**
 * Writes the selected tab's tooltip as the image title.
 */
private boolean _jspx_meth_c_out_3(Tag _jspx_th_c_when_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_3.setPageContext(_jspx_page_context);
    _jspx_th_c_out_3.setParent(_jspx_th_c_when_1);
    _jspx_th_c_out_3.setValue("${tab.tooltip}");
    _jspx_th_c_out_3.doStartTag();
    if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_3);
    return false;
  }

/**
 * Writes the visible label of the selected tab from the message keyed by the tab's value.
 */
private boolean _jspx_meth_fmt_message_1(Tag _jspx_th_c_when_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(_jspx_th_c_when_1);
    _jspx_th_fmt_message_1.setKey("${tab.value}");
    _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
    return false;
  }

/**
 * Handles every tab except the selected one. It draws an "_off" image input and a text link, and
 * both select the tab by its value.
 */
private boolean _jspx_meth_c_otherwise_0(Tag _jspx_th_c_choose_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
    _jspx_th_c_otherwise_0.setParent(_jspx_th_c_choose_1);
    int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
    if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
      do {
        out.write(" \n");
        out.write("<tr>");
        out.write("<td height=\"45\" align=\"center\">\n              ");
        // An image input submits its form when clicked. Its onclick handler runs first, so
        // toBeSelected already holds this tab's value when the form is sent.
        out.write("<input name=\"image\" type=image title=\"");
        if (_jspx_meth_c_out_4(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        // The tab value is placed inside a single-quoted JavaScript string, and c:out escapes
        // quote characters as XML entities.
        out.write("\" onclick=\"traverseTab('");
        if (_jspx_meth_c_out_5(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("')\" src=\"");
        if (_jspx_meth_c_out_6(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        // The image path is the tab's icon followed by "_off.gif", the inactive counterpart of the
        // selected tab's "_on.gif".
        out.write("_off.gif\"> \n            ");
        out.write("</td>\n          ");
        out.write("</tr>\n          ");
        out.write("<tr> \n            ");
        out.write("<td height=\"20\" align=\"center\"> ");
        out.write("<span class=\"text\">");
        // A plain link cannot submit a form, so it calls traverseTabLink, which sets toBeSelected
        // and submits explicitly.
        out.write("<a href=\"javascript:traverseTabLink('");
        if (_jspx_meth_c_out_7(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("')\">");
        if (_jspx_meth_fmt_message_2(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</a>");
        out.write("</span> ");
        int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
    return false;
  }

/**
 * Writes the tooltip shown as the title of an unselected tab's image.
 */
private boolean _jspx_meth_c_out_4(Tag _jspx_th_c_otherwise_0, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_4.setPageContext(_jspx_page_context);
    _jspx_th_c_out_4.setParent(_jspx_th_c_otherwise_0);
    _jspx_th_c_out_4.setValue("${tab.tooltip}");
    _jspx_th_c_out_4.doStartTag();
    if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_4);
    return false;
  }

/**
 * Writes the value passed to traverseTab; it becomes the new toBeSelected when the image is
 * clicked.
 */
private boolean _jspx_meth_c_out_5(Tag _jspx_th_c_otherwise_0, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_5.setPageContext(_jspx_page_context);
    _jspx_th_c_out_5.setParent(_jspx_th_c_otherwise_0);
    _jspx_th_c_out_5.setValue("${tab.value}");
    _jspx_th_c_out_5.doStartTag();
    if (_jspx_th_c_out_5.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_5);
    return false;
  }

/**
 * Writes the icon base name used for an unselected tab's "_off" image.
 */
private boolean _jspx_meth_c_out_6(Tag _jspx_th_c_otherwise_0, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_6 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_6.setPageContext(_jspx_page_context);
    _jspx_th_c_out_6.setParent(_jspx_th_c_otherwise_0);
    _jspx_th_c_out_6.setValue("${tab.icon}");
    _jspx_th_c_out_6.doStartTag();
    if (_jspx_th_c_out_6.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_6);
    return false;
  }

/**
 * Writes the value passed to traverseTabLink from the tab's text link.
 */
private boolean _jspx_meth_c_out_7(Tag _jspx_th_c_otherwise_0, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_7 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_7.setPageContext(_jspx_page_context);
    _jspx_th_c_out_7.setParent(_jspx_th_c_otherwise_0);
    _jspx_th_c_out_7.setValue("${tab.value}");
    _jspx_th_c_out_7.doStartTag();
    if (_jspx_th_c_out_7.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_7);
    return false;
  }

/**
 * Writes the link text for an unselected tab from the message keyed by the tab's value.
 */
private boolean _jspx_meth_fmt_message_2(Tag _jspx_th_c_otherwise_0, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_0)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(_jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_2.setKey("${tab.value}");
    _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
    return false;
  }

/**
 * Inserts the Tiles attribute named "header" above the selected body in the tab layout.
 */
private boolean _jspx_meth_tiles_insert_0(Tag _jspx_th_c_when_0, PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  tiles:insert
    InsertTag _jspx_th_tiles_insert_0 = (InsertTag) _jspx_tagPool_tiles_insert_attribute.get(InsertTag.class);
    _jspx_th_tiles_insert_0.setPageContext(_jspx_page_context);
    _jspx_th_tiles_insert_0.setParent(_jspx_th_c_when_0);
    _jspx_th_tiles_insert_0.setAttribute("header");
    _jspx_th_tiles_insert_0.doStartTag();
    if (_jspx_th_tiles_insert_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_tiles_insert_attribute.reuse(_jspx_th_tiles_insert_0);
    return false;
  }

/**
 * Inserts whatever bean selectedBody names, which is the link of the tab that matched
 * selectedMapTabName. The insert depends on _jspx_meth_c_set_0 having run in the loop before it.
 */
private boolean _jspx_meth_tiles_insert_1(Tag _jspx_th_c_when_0, PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  tiles:insert
    InsertTag _jspx_th_tiles_insert_1 = (InsertTag) _jspx_tagPool_tiles_insert_beanName.get(InsertTag.class);
    _jspx_th_tiles_insert_1.setPageContext(_jspx_page_context);
    _jspx_th_tiles_insert_1.setParent(_jspx_th_c_when_0);
    _jspx_th_tiles_insert_1.setBeanName("selectedBody");
    _jspx_th_tiles_insert_1.doStartTag();
    if (_jspx_th_tiles_insert_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_tiles_insert_beanName.reuse(_jspx_th_tiles_insert_1);
    return false;
  }

/**
 * Used when uiMode is anything other than "tab". It writes one left cell whose table stacks every
 * tab, each next to its own body.
 */
private boolean _jspx_meth_c_otherwise_1(Tag _jspx_th_c_choose_0, PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_1 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_1.setPageContext(_jspx_page_context);
    _jspx_th_c_otherwise_1.setParent(_jspx_th_c_choose_0);
    int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
    if (_jspx_eval_c_otherwise_1 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        out.write("<td  width=\"130\" valign=\"top\"  class = \"propertyTabLeftbg\"> ");
        out.write("<table height=\"100%\" width=\"130\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">\n          ");
        // All tab rows and their bodies come from this loop; the surrounding table only provides
        // the 130-pixel column.
        if (_jspx_meth_c_forEach_1(_jspx_th_c_otherwise_1, _jspx_page_context))
          return true;
        out.write(" \n  ");
        out.write("</table>\n");
        out.write("</td>\n\n\n");
        out.write("\n");
        int evalDoAfterBody = _jspx_th_c_otherwise_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_otherwise_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_1);
    return false;
  }

/**
 * For each tab, it writes a row: on the left the tab's "_on" image and label, on the right that
 * tab's own body. Every tab is shown with the propertyTabSelected style because all bodies are
 * visible at once.
 */
private boolean _jspx_meth_c_forEach_1(Tag _jspx_th_c_otherwise_1, PageContext pageContext)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    //  c:forEach
    ForEachTag _jspx_th_c_forEach_1 = (ForEachTag) _jspx_tagPool_c_forEach_var_items.get(ForEachTag.class);
    _jspx_th_c_forEach_1.setPageContext(_jspx_page_context);
    _jspx_th_c_forEach_1.setParent(_jspx_th_c_otherwise_1);
    _jspx_th_c_forEach_1.setItems("${tabList}");
    _jspx_th_c_forEach_1.setVar("tab");
    // Same role as the counter in _jspx_meth_c_forEach_0. It lets the catch pop any bodies pushed
    // during this loop.
    int[] _jspx_push_body_count_c_forEach_1 = new int[] { 0 };
    try {
      int _jspx_eval_c_forEach_1 = _jspx_th_c_forEach_1.doStartTag();
      if (_jspx_eval_c_forEach_1 != Tag.SKIP_BODY) {
        do {
          out.write(" \n      ");
          out.write("<tr> \n      ");
          out.write("<td height=\"100%\" valign=\"top\" >");
          out.write("<table width=\"130\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\n          ");
          out.write("<tr class=\"propertyTabSelected\"> ");
          out.write("<td height=\"45\" align=\"center\" >\n              ");
          // selectedBody is reset to each tab's link before that tab's insert. Each row therefore
          // shows its own tab's body, not the one from the previous iteration.
          if (_jspx_meth_c_set_1(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
            return true;
          out.write(" ");
          out.write("<img src=\"");
          if (_jspx_meth_c_out_8(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
            return true;
          out.write("_on.gif\" alt=\"");
          if (_jspx_meth_fmt_message_3(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
            return true;
          out.write("\" border=\"0\" title=\"");
          if (_jspx_meth_c_out_9(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
            return true;
          out.write("\">");
          out.write("</td>\n          ");
          out.write("</tr>\n          ");
          out.write("<tr  class=\"propertyTabSelected\"> \n            ");
          out.write("<td height=\"20\" align=\"center\"> ");
          out.write("<span class=\"text\">");
          if (_jspx_meth_fmt_message_4(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
            return true;
          out.write("</span>\n            ");
          out.write("</td>\n            \n          ");
          out.write("</tr>\n");
          out.write("</table> ");
          out.write("</td>\n\n");
          out.write("<td>\n ");
          out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">\n ");
          // Inserts the body named by selectedBody, which at this point holds the current tab's
          // link.
          if (_jspx_meth_tiles_insert_2(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
            return true;
          out.write(" \n");
          out.write("</table>\n");
          // Two line breaks add space after each tab's body before the next row.
          out.write("<br> ");
          out.write("<br>\n");
          out.write("</td>\n\n ");
          out.write("</tr>\n          ");
          int evalDoAfterBody = _jspx_th_c_forEach_1.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      if (_jspx_th_c_forEach_1.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } catch (Throwable _jspx_exception) {
      // Pops any bodies pushed during the loop so out again refers to this method's writer before
      // doCatch runs.
      while (_jspx_push_body_count_c_forEach_1[0]-- > 0)
        out = _jspx_page_context.popBody();
      _jspx_th_c_forEach_1.doCatch(_jspx_exception);
    } finally {
      // The handler is reused in every case because this cleanup sits in the finally block.
      _jspx_th_c_forEach_1.doFinally();
      _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_1);
    }
    return false;
  }

/**
 * Sets selectedBody to the current tab's link on every iteration, unlike _jspx_meth_c_set_0, which
 * runs only for the selected tab.
 */
private boolean _jspx_meth_c_set_1(Tag _jspx_th_c_forEach_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_1)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_1 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    _jspx_th_c_set_1.setPageContext(_jspx_page_context);
    _jspx_th_c_set_1.setParent(_jspx_th_c_forEach_1);
    _jspx_th_c_set_1.setVar("selectedBody");
    _jspx_th_c_set_1.setValue("${tab.link}");
    _jspx_th_c_set_1.doStartTag();
    if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_1);
    return false;
  }

/**
 * Writes the icon base name for the "_on" image that every tab uses in this layout.
 */
private boolean _jspx_meth_c_out_8(Tag _jspx_th_c_forEach_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_1)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_8 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_8.setPageContext(_jspx_page_context);
    _jspx_th_c_out_8.setParent(_jspx_th_c_forEach_1);
    _jspx_th_c_out_8.setValue("${tab.icon}");
    _jspx_th_c_out_8.doStartTag();
    if (_jspx_th_c_out_8.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_8);
    return false;
  }

/**
 * Looks up the image alt text using the current tab's value as the message key.
 */
private boolean _jspx_meth_fmt_message_3(Tag _jspx_th_c_forEach_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_1)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(_jspx_th_c_forEach_1);
    _jspx_th_fmt_message_3.setKey("${tab.value}");
    _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
    return false;
  }

/**
 * Writes the current tab's tooltip as the image title.
 */
private boolean _jspx_meth_c_out_9(Tag _jspx_th_c_forEach_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_1)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_9 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_9.setPageContext(_jspx_page_context);
    _jspx_th_c_out_9.setParent(_jspx_th_c_forEach_1);
    _jspx_th_c_out_9.setValue("${tab.tooltip}");
    _jspx_th_c_out_9.doStartTag();
    if (_jspx_th_c_out_9.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_9);
    return false;
  }

/**
 * Writes the tab label under the image from the message keyed by the tab's value.
 */
private boolean _jspx_meth_fmt_message_4(Tag _jspx_th_c_forEach_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_1)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(_jspx_th_c_forEach_1);
    _jspx_th_fmt_message_4.setKey("${tab.value}");
    _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
    return false;
  }

/**
 * Inserts the bean named selectedBody, which the set at the start of this iteration pointed at the
 * current tab's link.
 */
private boolean _jspx_meth_tiles_insert_2(Tag _jspx_th_c_forEach_1, PageContext pageContext, int[] _jspx_push_body_count_c_forEach_1)
        throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    //  tiles:insert
    InsertTag _jspx_th_tiles_insert_2 = (InsertTag) _jspx_tagPool_tiles_insert_beanName.get(InsertTag.class);
    _jspx_th_tiles_insert_2.setPageContext(_jspx_page_context);
    _jspx_th_tiles_insert_2.setParent(_jspx_th_c_forEach_1);
    _jspx_th_tiles_insert_2.setBeanName("selectedBody");
    _jspx_th_tiles_insert_2.doStartTag();
    if (_jspx_th_tiles_insert_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_tiles_insert_beanName.reuse(_jspx_th_tiles_insert_2);
    return false;
  }
}
