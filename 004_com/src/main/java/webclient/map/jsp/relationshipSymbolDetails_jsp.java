/*
 * Renders an HTML table-row fragment with a header row and two labelled rows: one for parentName,
 * then one for groupName. Each labelled row has a text input bound to the MapSymbolForm bean and
 * that property's error messages. _jspService writes the static markup in order and calls one
 * private helper per tag. Each helper borrows a handler from a TagHandlerPool, configures it, runs
 * doStartTag and doEndTag, then returns it to the pool. A helper returns true when its tag asks to
 * skip the rest of the page, which makes _jspService stop writing. After each row's input and
 * errors, a c:set tag sets that property on MapSymbolForm.map to null.
 */
package webclient.map.jsp;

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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.strutsel.taglib.html.ELErrorsTag;
import org.apache.strutsel.taglib.html.ELTextTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

public class relationshipSymbolDetails_jsp extends HttpJspBase {

  private static Vector _jspx_includes;

  public relationshipSymbolDetails_jsp() {
  }

  /**
   * Handler pools, one per tag and attribute combination. A handler taken with get goes back with
   * reuse only after a normal end, so later tags and requests can use the same instances.
   */
  private TagHandlerPool _jspx_tagPool_fmt_message_key = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_html$1el_text_styleClass_property_name = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_html$1el_errors_property = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_set_value_target_property = new TagHandlerPool();

  /**
   * Returns the static _jspx_includes field as it stands.
   */
  public List getIncludes() {
    return _jspx_includes;
  }

  /**
   * Runs when the servlet leaves service and releases the handlers held by all four pools.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_html$1el_text_styleClass_property_name.release();
    _jspx_tagPool_html$1el_errors_property.release();
    _jspx_tagPool_c_set_value_target_property.release();
  }

  /**
   * Output order matters: header message, then the parentName label, input, errors and c:set, then
   * the same sequence for groupName. Any helper returning true ends the method at once, leaving
   * the closing markup unwritten.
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

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is obtained, so the writer created below encodes with this
      // charset.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: no error page URL, the page joins a session, an 8192-byte buffer, and autoflush
      // enabled.
      pageContext = _jspxFactory
          .getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n      ");
      out.write("<tr>\n       ");
      out.write("<td height=\"20\">");
      out.write("<table width=\"600\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" class=\"botBorder\">\n      ");
      out.write("<tr class=\"propertyBg\">\n        ");
      out.write("<td colspan=\"2\">");
      out.write("<img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"1\">");
      out.write("</td>\n      ");
      out.write("</tr>\n      ");
      out.write("<tr class=\"propertyBg\"> \n        ");
      out.write("<td height=\"25\" class=\"header2bg\" colspan=\"2\"> ");
      out.write("<span class=\"header2\">");
      // The header text comes from a resource bundle key rather than literal markup, so it follows
      // the request's locale.
      if (_jspx_meth_fmt_message_0(pageContext))
        return;
      out.write("</span>");
      out.write("</td>\n      ");
      out.write("</tr>\n      ");
      out.write("<tr class=\"propertyBg\"> \n        ");
      out.write("<td width=\"150\" height=\"30\"  class=\"propertyLeftBg\"> ");
      out.write("<span class=\"text\">");
      if (_jspx_meth_fmt_message_1(pageContext))
        return;
      out.write("</span>");
      out.write("</td>\n        ");
      out.write("<td height=\"30\">");
      // The input's current value is read from MapSymbolForm when the tag runs, before the c:set
      // below clears the map entry.
      if (_jspx_meth_html$1el_text_0(pageContext))
        return;
      out.write("  ");
      out.write("<span class=\"errorText\"> ");
      if (_jspx_meth_html$1el_errors_0(pageContext))
        return;
      out.write("</span>\n        ");
      out.write("</td>\n        ");
      // Emitted between the closing td and the closing tr, so it runs after this row's input and
      // errors have been written.
      if (_jspx_meth_c_set_0(pageContext))
        return;
      out.write(" \n      ");
      out.write("</tr>\n      ");
      out.write("<tr class=\"propertyBg\"> \n        ");
      out.write("<td width=\"150\" height=\"30\"  class=\"propertyLeftBg\"> ");
      out.write("<span class=\"text\">");
      if (_jspx_meth_fmt_message_2(pageContext))
        return;
      out.write("</span>");
      out.write("</td>\n        ");
      out.write("<td height=\"30\">");
      if (_jspx_meth_html$1el_text_1(pageContext))
        return;
      out.write("  ");
      out.write("<span class=\"errorText\"> ");
      if (_jspx_meth_html$1el_errors_1(pageContext))
        return;
      out.write("</span>\n        ");
      out.write("</td>\n        ");
      if (_jspx_meth_c_set_1(pageContext))
        return;
      out.write(" \n      ");
      out.write("</tr>\n    ");
      out.write("</table>");
      out.write("</td> ");
      out.write("</tr>\n\n\n\n\n\n\n\n\n\n");
    } catch (Throwable t) {
      // Buffered but unflushed markup is discarded so that error output does not follow a
      // half-written table. A zero-size buffer has nothing to clear.
      if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
        _jspx_out.clearBuffer();
      // The page context can still be null if the failure happened while it was being created, and
      // then the throwable is swallowed here.
      if (pageContext != null)
        pageContext.handlePageException(t);
    } finally {
      // Runs on success, on an early return after SKIP_PAGE, and after an exception, so the page
      // context is always handed back once the factory was obtained.
      if (_jspxFactory != null)
        _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Writes the localized header text for the key below. Returns true only if the tag requests
   * SKIP_PAGE.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_0.setPageContext(pageContext);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("webclient.map.mapsymboldetails.tab.relationship.header");
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    // On SKIP_PAGE the handler is not passed to reuse, so it never returns to the pool.
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Same pattern as the header helper, but with the key for the parent name label.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_1.setPageContext(pageContext);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("webclient.map.mapsymboldetails.parentname");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Renders a text input for MapSymbolForm.parentName with CSS class formStyle. Returns true only
   * on SKIP_PAGE.
   */
  private boolean _jspx_meth_html$1el_text_0(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  html:text
    ELTextTag _jspx_th_html$1el_text_0 = (ELTextTag) _jspx_tagPool_html$1el_text_styleClass_property_name.get(elTextTagClass == null ? (elTextTagClass = loadClass("org.apache.strutsel.taglib.html.ELTextTag")) : elTextTagClass);
    _jspx_th_html$1el_text_0.setPageContext(pageContext);
    _jspx_th_html$1el_text_0.setParent(null);
    // These setters take expression strings, which the tag evaluates itself; here they are
    // literals.
    _jspx_th_html$1el_text_0.setStyleClassExpr("formStyle");
    _jspx_th_html$1el_text_0.setNameExpr("MapSymbolForm");
    _jspx_th_html$1el_text_0.setPropertyExpr("parentName");
    int _jspx_eval_html$1el_text_0 = _jspx_th_html$1el_text_0.doStartTag();
    if (_jspx_th_html$1el_text_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_html$1el_text_styleClass_property_name.reuse(_jspx_th_html$1el_text_0);
    return false;
  }

  /**
   * Writes any error messages stored under the parentName property, so each row shows only its own
   * field's errors.
   */
  private boolean _jspx_meth_html$1el_errors_0(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  html:errors
    ELErrorsTag _jspx_th_html$1el_errors_0 = (ELErrorsTag) _jspx_tagPool_html$1el_errors_property.get(elErrorsTagClass == null ? (elErrorsTagClass = loadClass("org.apache.strutsel.taglib.html.ELErrorsTag")) : elErrorsTagClass);
    _jspx_th_html$1el_errors_0.setPageContext(pageContext);
    _jspx_th_html$1el_errors_0.setParent(null);
    _jspx_th_html$1el_errors_0.setPropertyExpr("parentName");
    int _jspx_eval_html$1el_errors_0 = _jspx_th_html$1el_errors_0.doStartTag();
    if (_jspx_th_html$1el_errors_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_html$1el_errors_property.reuse(_jspx_th_html$1el_errors_0);
    return false;
  }

  /**
   * Sets the parentName property of whatever ${MapSymbolForm.map} resolves to to null. When the
   * target is a Map, JSTL removes that entry instead of storing null.
   */
  private boolean _jspx_meth_c_set_0(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_0 = (SetTag) _jspx_tagPool_c_set_value_target_property.get(setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag")) : setTagClass);
    _jspx_th_c_set_0.setPageContext(pageContext);
    _jspx_th_c_set_0.setParent(null);
    // Target and value are expressions evaluated by the tag at run time. The property name is a
    // plain string.
    _jspx_th_c_set_0.setTarget("${MapSymbolForm.map}");
    _jspx_th_c_set_0.setProperty("parentName");
    _jspx_th_c_set_0.setValue("${null}");
    int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
    if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_value_target_property.reuse(_jspx_th_c_set_0);
    return false;
  }

  /**
   * Writes the localized group name label, reusing the shared fmt:message pool.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_2.setPageContext(pageContext);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("webclient.map.mapsymboldetails.groupname");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Same as the parentName input helper, but bound to MapSymbolForm.groupName.
   */
  private boolean _jspx_meth_html$1el_text_1(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  html:text
    ELTextTag _jspx_th_html$1el_text_1 = (ELTextTag) _jspx_tagPool_html$1el_text_styleClass_property_name.get(elTextTagClass == null ? (elTextTagClass = loadClass("org.apache.strutsel.taglib.html.ELTextTag")) : elTextTagClass);
    _jspx_th_html$1el_text_1.setPageContext(pageContext);
    _jspx_th_html$1el_text_1.setParent(null);
    _jspx_th_html$1el_text_1.setStyleClassExpr("formStyle");
    _jspx_th_html$1el_text_1.setNameExpr("MapSymbolForm");
    _jspx_th_html$1el_text_1.setPropertyExpr("groupName");
    int _jspx_eval_html$1el_text_1 = _jspx_th_html$1el_text_1.doStartTag();
    if (_jspx_th_html$1el_text_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_html$1el_text_styleClass_property_name.reuse(_jspx_th_html$1el_text_1);
    return false;
  }

  /**
   * Writes error messages only for the groupName property.
   */
  private boolean _jspx_meth_html$1el_errors_1(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  html:errors
    ELErrorsTag _jspx_th_html$1el_errors_1 = (ELErrorsTag) _jspx_tagPool_html$1el_errors_property.get(elErrorsTagClass == null ? (elErrorsTagClass = loadClass("org.apache.strutsel.taglib.html.ELErrorsTag")) : elErrorsTagClass);
    _jspx_th_html$1el_errors_1.setPageContext(pageContext);
    _jspx_th_html$1el_errors_1.setParent(null);
    _jspx_th_html$1el_errors_1.setPropertyExpr("groupName");
    int _jspx_eval_html$1el_errors_1 = _jspx_th_html$1el_errors_1.doStartTag();
    if (_jspx_th_html$1el_errors_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_html$1el_errors_property.reuse(_jspx_th_html$1el_errors_1);
    return false;
  }

  /**
   * Mirrors the parentName c:set for groupName, run after the groupName input and errors have been
   * written.
   */
  private boolean _jspx_meth_c_set_1(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_1 = (SetTag) _jspx_tagPool_c_set_value_target_property.get(setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag")) : setTagClass);
    _jspx_th_c_set_1.setPageContext(pageContext);
    _jspx_th_c_set_1.setParent(null);
    _jspx_th_c_set_1.setTarget("${MapSymbolForm.map}");
    _jspx_th_c_set_1.setProperty("groupName");
    _jspx_th_c_set_1.setValue("${null}");
    int _jspx_eval_c_set_1 = _jspx_th_c_set_1.doStartTag();
    if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_value_target_property.reuse(_jspx_th_c_set_1);
    return false;
  }

  /**
   * Lazily filled class objects, one per tag type, passed to the pools' get so each class is
   * looked up by name only once. They stay null until a helper for that tag first runs.
   */
  static Class         messageTagClass;
  static Class         elTextTagClass;
  static Class         elErrorsTagClass;
  static Class         setTagClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so helpers can
   * use it inside an expression. The error propagates up to the catch in _jspService.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
