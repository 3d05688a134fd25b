/*
 * Renders the address tab of an object-details view as an HTML table row: a header, an editable IP
 * address field with its validation errors, a netmask drop-down of 21 fixed masks, and a read-only
 * DHCP value. _jspService writes the static markup in order and calls one private helper per tag.
 * Each helper borrows a handler from one of the pooled fields, sets its page context, parent and
 * attributes, runs the tag's start and end calls, and returns the handler to the pool. A helper
 * returns true only when its tag ends with SKIP_PAGE, and every caller passes that true straight
 * up so _jspService stops writing. _jspInit must run before any request because it creates the
 * pools, and _jspDestroy releases them. Field values come from a scoped attribute named
 * ObjectDetailsBean, and the page removes the ipAddress and netmask entries from its map after
 * each field is written.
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Keeps no per-request state in fields. The page context, writer and tag handlers for a request
 * are locals or pool loans, so only the pools and the static dependants list are shared across
 * requests.
 */
public final class addressTabDetails_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and private, and no code in this class assigns it, so it stays null.
   */
  private static java.util.Vector _jspx_dependants;

  /**
   * Implements JspSourceDependent, which lets the container ask which resources this page depends
   * on. It returns the static field unchanged.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * There is one pool for each combination of tag and attribute set, and the field name lists that
   * tag and its attributes. A suffix of _nobody marks tags whose helpers do no body processing.
   * All four fmt:message helpers draw from this pool, so a handler one helper hands back may be
   * given to the next.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  /**
   * Used only by the IP address text input helper.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_htmlEl_text_styleClass_property_name_nobody;
  /**
   * Shared by the two c:set helpers that remove ipAddress and netmask from the bean's map.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_value_target_property_nobody;
  /**
   * Used only by the error list beside the IP address field.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_htmlEl_errors_property_nobody;
  /**
   * This tag has a body (its options), so its helper runs the full body protocol instead of a bare
   * start/end pair.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_htmlEl_select_styleClass_property_name;
  /**
   * Serves all 21 option helpers. Each helper borrows a handler and, on a normal end, returns it
   * before the next option runs, so these calls never overlap.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_htmlEl_option_value;
  /**
   * Used only by the DHCP value output.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_out_value_nobody;

  /**
   * Must complete before the first _jspService call, because every helper reads these fields
   * without a null check. Each pool is built from this servlet's config.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_htmlEl_text_styleClass_property_name_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_set_value_target_property_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_htmlEl_errors_property_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_htmlEl_select_styleClass_property_name = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_htmlEl_option_value = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_out_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the seven pools created in _jspInit, in the same order. It must run only after the
   * last request, since the helpers still fetch handlers from these fields.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key_nobody.release();
    _jspx_tagPool_htmlEl_text_styleClass_property_name_nobody.release();
    _jspx_tagPool_c_set_value_target_property_nobody.release();
    _jspx_tagPool_htmlEl_errors_property_nobody.release();
    _jspx_tagPool_htmlEl_select_styleClass_property_name.release();
    _jspx_tagPool_htmlEl_option_value.release();
    _jspx_tagPool_c_out_value_nobody.release();
  }

  /**
   * Writes the fragment from top to bottom. Each helper result is checked: true means a tag ended
   * with SKIP_PAGE, so the method returns at once and none of the remaining markup is written. The
   * finally block still releases the page context on that path.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // All locals start as null so the catch and finally blocks can tell how far setup got before a
    // failure.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    // Holds the page's top-level writer apart from out, so the error path clears that writer
    // rather than whatever out refers to at the time.
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // Only the MIME type is set, with no charset, so the response uses the container's default
      // encoding. This call happens before the writer is obtained below.
      response.setContentType("text/html");
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer,
      // and autoflush on. With autoflush, once more than 8192 characters are written the buffer
      // goes to the client, and after that an error can no longer discard that earlier output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The fragment opens with <tr> and has no table or html wrapper of its own, so it lays out
      // correctly only inside a table of an enclosing page.
      out.write("<tr>\n");
      out.write("        <td height=\"20\"><table width=\"600\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" class=\"botBorder\">\n");
      out.write("      <tr> \n");
      out.write("        <td colspan=\"2\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"5\"></td>\n");
      out.write("      </tr>\n");
      out.write("      <tr class=\"propertyBg\"> \n");
      out.write("        <td height=\"25\" class=\"header2bg\" colspan=\"2\"> <span class=\"header2\">\n");
      out.write("\t\t");
      // This is the first of many early exits. Returning here means no closing tags are written,
      // so the row is left open in the output.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</span></td>\n");
      out.write("      </tr>\n");
      out.write("      <tr class=\"propertyBg\"> \n");
      out.write("        <td width=\"150\" height=\"30\"  class=\"propertyLeftBg\"><span class=\"text\">\t");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("</span></td>\n");
      out.write("        <td width=\"0\" height=\"30\" > \n");
      out.write("          <table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n");
      out.write("            <tr> \n");
      out.write("              <td width=\"96\">");
      // The text input is written before the c:set below removes the map entry, so that removal
      // cannot change what this input has already output.
      if (_jspx_meth_htmlEl_text_0(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("              ");
      // c:set writes no output of its own, so running it between two cells leaves the markup
      // unchanged.
      if (_jspx_meth_c_set_0(_jspx_page_context))
        return;
      out.write("<td width=\"260\" class=\"errorText\">");
      // Shows validation messages for the ipAddress property only. The errorText cell stays empty
      // when there are none.
      if (_jspx_meth_htmlEl_errors_0(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("            </tr>\n");
      out.write("          </table></td>\n");
      out.write("      </tr>\n");
      out.write("      <tr class=\"propertyBg\"> \n");
      out.write("        <td width=\"150\" height=\"30\"  class=\"propertyLeftBg\"> <span class=\"text\">");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      out.write("</span></td>\n");
      out.write("        <td width=\"0\" height=\"30\"> ");
      // The whole select, including its 21 options, is produced inside this one call.
      if (_jspx_meth_htmlEl_select_0(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("        ");
      // Removes the netmask entry only after the select has been fully rendered. It sits after the
      // cell and before </tr>, where its lack of output keeps the row intact.
      if (_jspx_meth_c_set_1(_jspx_page_context))
        return;
      out.write("</tr>\n");
      out.write("      <tr class=\"propertyBg\"> \n");
      out.write("        <td width=\"150\" height=\"30\"  class=\"propertyLeftBg\"> <span class=\"text\"> ");
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("</span></td>\n");
      out.write("        <td width=\"0\" height=\"30\" class=\"text\">");
      // The DHCP value is display-only text: no input, no error list, and no c:set follows it.
      if (_jspx_meth_c_out_0(_jspx_page_context))
        return;
      out.write("</td>\n");
      out.write("      </tr>\n");
      out.write("    </table></td> </tr>\n");
    } catch (Throwable t) {
      // A SkipPageException is a normal way to stop rendering, so it is neither cleared nor
      // reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clears only what is still buffered. Anything already flushed under autoflush has reached
        // the client and stays there.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // With no error page given to getPageContext, handlePageException passes the failure back
        // to the container as an exception. If getPageContext itself failed, the page context is
        // null and nothing more is done here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after SKIP_PAGE, and gives the page
      // context and its writer back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized header text for the tab. It follows the order the tag contract requires:
   * page context and parent first, then attributes, then doStartTag and doEndTag. The key is a
   * fixed literal. If the bundle lacks that key, the message tag writes the key between ??? marks
   * instead of failing.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    // The parent is null because the tag sits directly in the page, not nested in another tag.
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("webclient.topo.objectdetails.tab.address.header");
    // The start result is not acted on because this tag is used without a body. The text is
    // produced when the tag ends.
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    // A SKIP_PAGE result returns before reuse, so only a normal end hands the handler back to the
    // pool.
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    // The next fmt:message helper may receive this same instance. It sets its own key before use,
    // so no value from this call carries over.
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Writes the label for the IP address row, using the same pool and steps as the header helper.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("webclient.topo.objectdetails.ipaddress");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Writes an <input type="text"> named ipAddress, filled from the ipAddress property of the
   * scoped attribute ObjectDetailsBean. The ...Expr setters take strings that the html-el tag
   * evaluates as expressions when it starts. These are plain literals with no ${}, so they pass
   * through as written. If no ObjectDetailsBean attribute is found, the Struts tag throws a
   * JspException, which ends up in the catch block of _jspService.
   */
  private boolean _jspx_meth_htmlEl_text_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:text
    org.apache.strutsel.taglib.html.ELTextTag _jspx_th_htmlEl_text_0 = (org.apache.strutsel.taglib.html.ELTextTag) _jspx_tagPool_htmlEl_text_styleClass_property_name_nobody.get(org.apache.strutsel.taglib.html.ELTextTag.class);
    _jspx_th_htmlEl_text_0.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_text_0.setParent(null);
    // formStyle becomes the input's CSS class attribute.
    _jspx_th_htmlEl_text_0.setStyleClassExpr("formStyle");
    _jspx_th_htmlEl_text_0.setNameExpr("ObjectDetailsBean");
    _jspx_th_htmlEl_text_0.setPropertyExpr("ipAddress");
    int _jspx_eval_htmlEl_text_0 = _jspx_th_htmlEl_text_0.doStartTag();
    if (_jspx_th_htmlEl_text_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_text_styleClass_property_name_nobody.reuse(_jspx_th_htmlEl_text_0);
    return false;
  }

  /**
   * Removes the ipAddress entry from the Map at ObjectDetailsBean.map. When the target is a Map
   * and the value is null, c:set removes the key instead of storing null. If the target expression
   * gives null, the tag throws and the page's catch block handles it. If the target is a bean
   * rather than a Map, its ipAddress property is set to null instead.
   */
  private boolean _jspx_meth_c_set_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.el.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.el.core.SetTag) _jspx_tagPool_c_set_value_target_property_nobody.get(org.apache.taglibs.standard.tag.el.core.SetTag.class);
    _jspx_th_c_set_0.setPageContext(_jspx_page_context);
    _jspx_th_c_set_0.setParent(null);
    // A ${...} string here is an EL expression evaluated by the tag, unlike the Struts literals
    // above.
    _jspx_th_c_set_0.setTarget("${ObjectDetailsBean.map}");
    _jspx_th_c_set_0.setProperty("ipAddress");
    // ${null} evaluates to null, which is what makes c:set take the removal path.
    _jspx_th_c_set_0.setValue("${null}");
    int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
    if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_value_target_property_nobody.reuse(_jspx_th_c_set_0);
    return false;
  }

  /**
   * Writes any Struts messages stored under the property name ipAddress. It writes nothing when
   * that property has none, which keeps the error cell blank on a clean form.
   */
  private boolean _jspx_meth_htmlEl_errors_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:errors
    org.apache.strutsel.taglib.html.ELErrorsTag _jspx_th_htmlEl_errors_0 = (org.apache.strutsel.taglib.html.ELErrorsTag) _jspx_tagPool_htmlEl_errors_property_nobody.get(org.apache.strutsel.taglib.html.ELErrorsTag.class);
    _jspx_th_htmlEl_errors_0.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_errors_0.setParent(null);
    // Limits output to this one property, so errors for other fields do not appear in this cell.
    _jspx_th_htmlEl_errors_0.setPropertyExpr("ipAddress");
    int _jspx_eval_htmlEl_errors_0 = _jspx_th_htmlEl_errors_0.doStartTag();
    if (_jspx_th_htmlEl_errors_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_errors_property_nobody.reuse(_jspx_th_htmlEl_errors_0);
    return false;
  }

  /**
   * Writes the label for the netmask row. It shares the pool with the other three message helpers.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("webclient.topo.objectdetails.netmask");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Renders a <select> named netmask with the 21 options below. The option whose value string
   * equals the bean's netmask property is marked selected. Unlike the other helpers, this tag has
   * a body, so the options are written into the tag's buffer rather than straight to the page.
   */
  private boolean _jspx_meth_htmlEl_select_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:select
    org.apache.strutsel.taglib.html.ELSelectTag _jspx_th_htmlEl_select_0 = (org.apache.strutsel.taglib.html.ELSelectTag) _jspx_tagPool_htmlEl_select_styleClass_property_name.get(org.apache.strutsel.taglib.html.ELSelectTag.class);
    _jspx_th_htmlEl_select_0.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_select_0.setParent(null);
    _jspx_th_htmlEl_select_0.setStyleClassExpr("formStyle");
    _jspx_th_htmlEl_select_0.setNameExpr("ObjectDetailsBean");
    _jspx_th_htmlEl_select_0.setPropertyExpr("netmask");
    int _jspx_eval_htmlEl_select_0 = _jspx_th_htmlEl_select_0.doStartTag();
    // SKIP_BODY means the tag wants no options evaluated. Control then goes directly to doEndTag
    // with an empty body.
    if (_jspx_eval_htmlEl_select_0 != Tag.SKIP_BODY) {
      // EVAL_BODY_INCLUDE would send option output straight to the enclosing writer. Any other
      // start result pushes a BodyContent. Each option helper calls getOut() on this same page
      // context, so it then writes into that buffer.
      if (_jspx_eval_htmlEl_select_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_select_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        // doInitBody runs once, after the buffer is attached and before the first option is
        // written.
        _jspx_th_htmlEl_select_0.doInitBody();
      }
      // Options are emitted in the fixed order 0 to 20, which is the order shown in the list. A
      // true result from any option exits at once and skips the popBody below.
      do {
        // The select handler is passed in so each option is nested under it as its parent tag.
        if (_jspx_meth_htmlEl_option_0((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_1((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_2((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_3((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_4((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_5((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_6((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_7((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_8((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_9((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_10((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_11((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_12((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_13((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_14((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_15((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_16((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_17((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_18((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_19((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        if (_jspx_meth_htmlEl_option_20((JspTag) _jspx_th_htmlEl_select_0, _jspx_page_context))
          return true;
        // EVAL_BODY_AGAIN would write all 21 options a second time into the same buffer. Any other
        // result ends the loop after one pass.
        int evalDoAfterBody = _jspx_th_htmlEl_select_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // This pop must pair exactly with the push above. Without it, the writer returned by
      // getOut() would still be this tag's buffer, and later page output would go into it.
      if (_jspx_eval_htmlEl_select_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    // The end call finishes the select element. A SKIP_PAGE result still propagates as true.
    if (_jspx_th_htmlEl_select_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_select_styleClass_property_name.reuse(_jspx_th_htmlEl_select_0);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_0(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_0 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_0.setPageContext(_jspx_page_context);
    // The parent is the enclosing select handler supplied by the caller.
    _jspx_th_htmlEl_option_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    // Sets only the submitted value. The visible label comes from the body text written below.
    _jspx_th_htmlEl_option_0.setValueExpr("255.192.0.0");
    int _jspx_eval_htmlEl_option_0 = _jspx_th_htmlEl_option_0.doStartTag();
    // Here SKIP_BODY would drop the label text, leaving an option with no visible text.
    if (_jspx_eval_htmlEl_option_0 != Tag.SKIP_BODY) {
      // A buffered start pushes a fresh BodyContent on top of the select's buffer, so the label is
      // captured by this option rather than mixed into the select's body.
      if (_jspx_eval_htmlEl_option_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_0.doInitBody();
      }
      do {
        // The label is identical to the value, so the list shows the raw mask.
        out.write("255.192.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // Pops back to the select's buffer so the next option writes there, not into this option's
      // leftover buffer.
      if (_jspx_eval_htmlEl_option_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    // The end call writes the finished option into the select's buffer, marked selected when its
    // value matches the bean's netmask.
    if (_jspx_th_htmlEl_option_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_0);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_1(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_1 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_1.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_1.setValueExpr("255.224.0.0");
    int _jspx_eval_htmlEl_option_1 = _jspx_th_htmlEl_option_1.doStartTag();
    if (_jspx_eval_htmlEl_option_1 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_1.doInitBody();
      }
      do {
        out.write("255.224.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_1);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_2(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_2 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_2.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_2.setValueExpr("255.240.0.0");
    int _jspx_eval_htmlEl_option_2 = _jspx_th_htmlEl_option_2.doStartTag();
    if (_jspx_eval_htmlEl_option_2 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_2 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_2.doInitBody();
      }
      do {
        out.write("255.240.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_2.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_2 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_2);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_3(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_3 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_3.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_3.setValueExpr("255.248.0.0");
    int _jspx_eval_htmlEl_option_3 = _jspx_th_htmlEl_option_3.doStartTag();
    if (_jspx_eval_htmlEl_option_3 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_3 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_3.doInitBody();
      }
      do {
        out.write("255.248.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_3.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_3 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_3);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_4(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_4 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_4.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_4.setValueExpr("255.252.0.0");
    int _jspx_eval_htmlEl_option_4 = _jspx_th_htmlEl_option_4.doStartTag();
    if (_jspx_eval_htmlEl_option_4 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_4 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_4.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_4.doInitBody();
      }
      do {
        out.write("255.252.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_4.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_4 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_4);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_5(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_5 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_5.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_5.setValueExpr("255.254.0.0");
    int _jspx_eval_htmlEl_option_5 = _jspx_th_htmlEl_option_5.doStartTag();
    if (_jspx_eval_htmlEl_option_5 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_5 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_5.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_5.doInitBody();
      }
      do {
        out.write("255.254.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_5.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_5 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_5.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_5);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_6(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_6 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_6.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_6.setValueExpr("255.255.0.0");
    int _jspx_eval_htmlEl_option_6 = _jspx_th_htmlEl_option_6.doStartTag();
    if (_jspx_eval_htmlEl_option_6 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_6 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_6.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_6.doInitBody();
      }
      do {
        out.write("255.255.0.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_6.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_6 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_6.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_6);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_7(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_7 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_7.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_7.setValueExpr("255.255.128.0");
    int _jspx_eval_htmlEl_option_7 = _jspx_th_htmlEl_option_7.doStartTag();
    if (_jspx_eval_htmlEl_option_7 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_7 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_7.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_7.doInitBody();
      }
      do {
        out.write("255.255.128.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_7.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_7 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_7.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_7);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_8(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_8 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_8.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_8.setValueExpr("255.255.192.0");
    int _jspx_eval_htmlEl_option_8 = _jspx_th_htmlEl_option_8.doStartTag();
    if (_jspx_eval_htmlEl_option_8 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_8 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_8.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_8.doInitBody();
      }
      do {
        out.write("255.255.192.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_8.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_8 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_8.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_8);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_9(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_9 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_9.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_9.setValueExpr("255.255.224.0");
    int _jspx_eval_htmlEl_option_9 = _jspx_th_htmlEl_option_9.doStartTag();
    if (_jspx_eval_htmlEl_option_9 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_9 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_9.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_9.doInitBody();
      }
      do {
        out.write("255.255.224.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_9.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_9 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_9.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_9);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_10(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_10 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_10.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_10.setValueExpr("255.255.240.0");
    int _jspx_eval_htmlEl_option_10 = _jspx_th_htmlEl_option_10.doStartTag();
    if (_jspx_eval_htmlEl_option_10 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_10 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_10.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_10.doInitBody();
      }
      do {
        out.write("255.255.240.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_10.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_10 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_10.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_10);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_11(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_11 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_11.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_11.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_11.setValueExpr("255.255.248.0");
    int _jspx_eval_htmlEl_option_11 = _jspx_th_htmlEl_option_11.doStartTag();
    if (_jspx_eval_htmlEl_option_11 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_11 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_11.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_11.doInitBody();
      }
      do {
        out.write("255.255.248.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_11.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_11 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_11.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_11);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_12(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_12 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_12.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_12.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_12.setValueExpr("255.255.252.0");
    int _jspx_eval_htmlEl_option_12 = _jspx_th_htmlEl_option_12.doStartTag();
    if (_jspx_eval_htmlEl_option_12 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_12 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_12.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_12.doInitBody();
      }
      do {
        out.write("255.255.252.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_12.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_12 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_12.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_12);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_13(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_13 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_13.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_13.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_13.setValueExpr("255.255.254.0");
    int _jspx_eval_htmlEl_option_13 = _jspx_th_htmlEl_option_13.doStartTag();
    if (_jspx_eval_htmlEl_option_13 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_13 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_13.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_13.doInitBody();
      }
      do {
        out.write("255.255.254.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_13.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_13 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_13.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_13);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_14(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_14 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_14.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_14.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_14.setValueExpr("255.255.255.0");
    int _jspx_eval_htmlEl_option_14 = _jspx_th_htmlEl_option_14.doStartTag();
    if (_jspx_eval_htmlEl_option_14 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_14 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_14.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_14.doInitBody();
      }
      do {
        out.write("255.255.255.0");
        int evalDoAfterBody = _jspx_th_htmlEl_option_14.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_14 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_14.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_14);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_15(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_15 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_15.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_15.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_15.setValueExpr("255.255.255.128");
    int _jspx_eval_htmlEl_option_15 = _jspx_th_htmlEl_option_15.doStartTag();
    if (_jspx_eval_htmlEl_option_15 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_15 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_15.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_15.doInitBody();
      }
      do {
        out.write("255.255.255.128");
        int evalDoAfterBody = _jspx_th_htmlEl_option_15.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_15 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_15.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_15);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_16(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_16 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_16.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_16.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_16.setValueExpr("255.255.255.192");
    int _jspx_eval_htmlEl_option_16 = _jspx_th_htmlEl_option_16.doStartTag();
    if (_jspx_eval_htmlEl_option_16 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_16 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_16.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_16.doInitBody();
      }
      do {
        out.write("255.255.255.192");
        int evalDoAfterBody = _jspx_th_htmlEl_option_16.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_16 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_16.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_16);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_17(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_17 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_17.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_17.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_17.setValueExpr("255.255.255.224");
    int _jspx_eval_htmlEl_option_17 = _jspx_th_htmlEl_option_17.doStartTag();
    if (_jspx_eval_htmlEl_option_17 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_17 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_17.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_17.doInitBody();
      }
      do {
        out.write("255.255.255.224");
        int evalDoAfterBody = _jspx_th_htmlEl_option_17.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_17 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_17.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_17);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_18(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_18 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_18.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_18.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_18.setValueExpr("255.255.255.240");
    int _jspx_eval_htmlEl_option_18 = _jspx_th_htmlEl_option_18.doStartTag();
    if (_jspx_eval_htmlEl_option_18 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_18 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_18.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_18.doInitBody();
      }
      do {
        out.write("255.255.255.240");
        int evalDoAfterBody = _jspx_th_htmlEl_option_18.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_18 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_18.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_18);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_19(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_19 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_19.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_19.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_19.setValueExpr("255.255.255.248");
    int _jspx_eval_htmlEl_option_19 = _jspx_th_htmlEl_option_19.doStartTag();
    if (_jspx_eval_htmlEl_option_19 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_19 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_19.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_19.doInitBody();
      }
      do {
        out.write("255.255.255.248");
        int evalDoAfterBody = _jspx_th_htmlEl_option_19.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_19 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_19.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_19);
    return false;
  }

  private boolean _jspx_meth_htmlEl_option_20(JspTag _jspx_th_htmlEl_select_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html-el:option
    org.apache.strutsel.taglib.html.ELOptionTag _jspx_th_htmlEl_option_20 = (org.apache.strutsel.taglib.html.ELOptionTag) _jspx_tagPool_htmlEl_option_value.get(org.apache.strutsel.taglib.html.ELOptionTag.class);
    _jspx_th_htmlEl_option_20.setPageContext(_jspx_page_context);
    _jspx_th_htmlEl_option_20.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_htmlEl_select_0);
    _jspx_th_htmlEl_option_20.setValueExpr("255.255.255.252");
    int _jspx_eval_htmlEl_option_20 = _jspx_th_htmlEl_option_20.doStartTag();
    if (_jspx_eval_htmlEl_option_20 != Tag.SKIP_BODY) {
      if (_jspx_eval_htmlEl_option_20 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_htmlEl_option_20.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_htmlEl_option_20.doInitBody();
      }
      do {
        out.write("255.255.255.252");
        int evalDoAfterBody = _jspx_th_htmlEl_option_20.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_htmlEl_option_20 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_htmlEl_option_20.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_htmlEl_option_value.reuse(_jspx_th_htmlEl_option_20);
    return false;
  }

  /**
   * Removes the netmask entry from ObjectDetailsBean.map in the same way the ipAddress entry was
   * removed. It runs after the select's closing cell, so which option was marked selected was
   * settled before the removal. A failure here skips the closing </tr> of this row.
   */
  private boolean _jspx_meth_c_set_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:set
    org.apache.taglibs.standard.tag.el.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.el.core.SetTag) _jspx_tagPool_c_set_value_target_property_nobody.get(org.apache.taglibs.standard.tag.el.core.SetTag.class);
    _jspx_th_c_set_1.setPageContext(_jspx_page_context);
    _jspx_th_c_set_1.setParent(null);
    _jspx_th_c_set_1.setTarget("${ObjectDetailsBean.map}");
    _jspx_th_c_set_1.setProperty("netmask");
    // A null value again selects removal rather than storing null.
    _jspx_th_c_set_1.setValue("${null}");
    int _jspx_eval_c_set_1 = _jspx_th_c_set_1.doStartTag();
    if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_value_target_property_nobody.reuse(_jspx_th_c_set_1);
    return false;
  }

  /**
   * Writes the label for the DHCP row, the fourth and last use of the shared message pool.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("webclient.topo.objectdetails.isdhcp");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Writes ObjectDetailsBean.map.isDHCP into the display-only cell. c:out escapes <, >, &, ' and "
   * by default, so any markup in the value shows as text. With no default set, a missing or null
   * entry writes nothing and the cell stays empty. No c:set follows, so this page leaves the
   * isDHCP entry in the map.
   */
  private boolean _jspx_meth_c_out_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
    _jspx_th_c_out_0.setPageContext(_jspx_page_context);
    _jspx_th_c_out_0.setParent(null);
    // EL reads a Map entry by key, so this looks up the key isDHCP in the map rather than calling
    // a getter on the bean.
    _jspx_th_c_out_0.setValue("${ObjectDetailsBean.map.isDHCP}");
    int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
    return false;
  }
}
