/*
 * Renders the map symbol details page as an HTML form by running JSTL, Struts and Tiles tag
 * handlers from the servlet's service method. _jspService writes the fixed markup. At each tag it
 * calls a private helper that takes a handler from a pool, sets its parent and attributes, runs
 * its start, body and end cycle, and hands it back. Earlier helpers set the request-scoped
 * variables uiMode and selectedMapTabName before later markup reads them, so the call order inside
 * the form body matters. A helper returns true when a tag ends with SKIP_PAGE, and its caller then
 * returns at once, stopping further output.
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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.logic.MessagesPresentTag;
import org.apache.struts.taglib.tiles.InsertTag;
import org.apache.struts.taglib.tiles.UseAttributeTag;
import org.apache.strutsel.taglib.html.ELFormTag;
import org.apache.strutsel.taglib.html.ELHiddenTag;
import org.apache.strutsel.taglib.html.ELJavascriptValidatorTag;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.taglibs.standard.tag.el.fmt.ParamTag;

public class mapSymbolDetails_jsp extends HttpJspBase {

      private static Vector _jspx_includes;

      /**
       * Each pool caches handlers for one tag used with one fixed set of attributes. That is why
       * one handler class, such as MessageTag or SetTag, is drawn from a single pool wherever its
       * attribute set is the same. Helpers get a handler here and give it back with reuse once its
       * end tag has run.
       */
      private TagHandlerPool _jspx_tagPool_fmt_message_key = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_fmt_param_value = new TagHandlerPool();
      /**
       * Serves both useAttribute calls in _jspService, the one for mode and the one for
       * initSelectedTab.
       */
      private TagHandlerPool _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_html$1el_form_onsubmit_action = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_c_choose = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_c_when_test = new TagHandlerPool();
      /**
       * Shared by all five c:set helpers, since each one sets var, value and scope.
       */
      private TagHandlerPool _jspx_tagPool_c_set_var_value_scope = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_c_otherwise = new TagHandlerPool();
      /**
       * Shared by the c:out helpers for uiMode, beanName and the additionalProps map key.
       */
      private TagHandlerPool _jspx_tagPool_c_out_value = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_logic_messagesPresent = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_tiles_insert_attribute = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_c_forEach_var_items = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_html$1el_hidden_property_name = new TagHandlerPool();
      private TagHandlerPool _jspx_tagPool_html$1el_javascript_formName = new TagHandlerPool();

      /**
       * Returns the shared static Vector itself rather than a copy, so every caller sees the same
       * list object.
       */
      public List getIncludes( ) {
        return _jspx_includes;
      }

      /**
       * Releases the cached handlers of each pool when the servlet is torn down. Each pool is
       * released by name, so a pool added above needs its own release call here.
       */
      public void _jspDestroy( ) {
        _jspx_tagPool_fmt_message_key.release();
        _jspx_tagPool_fmt_param_value.release();
        _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.release();
        _jspx_tagPool_html$1el_form_onsubmit_action.release();
        _jspx_tagPool_c_choose.release();
        _jspx_tagPool_c_when_test.release();
        _jspx_tagPool_c_set_var_value_scope.release();
        _jspx_tagPool_c_otherwise.release();
        _jspx_tagPool_c_out_value.release();
        _jspx_tagPool_logic_messagesPresent.release();
        _jspx_tagPool_tiles_insert_attribute.release();
        _jspx_tagPool_c_forEach_var_items.release();
        _jspx_tagPool_html$1el_hidden_property_name.release();
        _jspx_tagPool_html$1el_javascript_formName.release();
      }

      /**
       * Runs once per request. It sets the content type, obtains a page context, writes the page,
       * and in finally releases the page context on every path, including the early returns after
       * SKIP_PAGE. Any Throwable thrown by a tag handler lands in the outer catch.
       */
      public void _jspService(HttpServletRequest request, HttpServletResponse response)
             throws IOException, ServletException {
        JspFactory factory = null;
        PageContext pageContext = null;
        Object page = this;
        JspWriter _jspx_out = null;
        JspWriter out = null;

        try {
          factory = JspFactory.getDefaultFactory();

          // Set before getPageContext creates the writer, because the servlet API fixes the
          // response encoding once the writer has been obtained.
          response.setContentType("text/html;charset=ISO-8859-1");
          // The arguments are: no error page URL, a session required, an 8192-byte output buffer,
          // and autoflush on. Buffering lets the catch below discard output that has not been
          // flushed yet.
          pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
          pageContext.getServletContext();
          pageContext.getServletConfig();
          // Because getPageContext was asked for a session, a request that arrives without one is
          // given a new session.
          pageContext.getSession();

          out = pageContext.getOut();
          // _jspx_out keeps the top-level writer, because out can be swapped by pushBody and
          // popBody while tags run. The catch clears this writer, not a nested body writer.
          _jspx_out = out;

          out.write("\n\n");
          out.write("\n\n");
          out.write("\n");
          out.write("\n");
          out.write("\n");
          out.write("\n\n");
          out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
          out.write("<html>\n");
          out.write("<head>\n");
          out.write("<title>");
          // The title comes from a bundle key filled with the map's name. If that tag ends with
          // SKIP_PAGE, the method returns before any body markup is written.
          if (_jspx_meth_fmt_message_0(pageContext))
            return;
          out.write("</title>\n");
          out.write("\n");
          out.write("</head>\n");
          out.write("<body class=\"bgNone\">\n");
          out.write("\n");
          // useAttribute copies the tile attribute mode into a page-scoped variable of the same
          // name. Because ignore is true, a missing tile attribute raises no error; the variable
          // is simply not set.
          UseAttributeTag _jspx_th_tiles_useAttribute_0 = (UseAttributeTag) _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.get(UseAttributeTag.class);
          _jspx_th_tiles_useAttribute_0.setPageContext(pageContext);
          _jspx_th_tiles_useAttribute_0.setParent(null);
          _jspx_th_tiles_useAttribute_0.setId("mode");
          _jspx_th_tiles_useAttribute_0.setName("mode");
          _jspx_th_tiles_useAttribute_0.setIgnore(true);
          _jspx_th_tiles_useAttribute_0.setClassname("java.lang.String");
          int _jspx_eval_tiles_useAttribute_0 = _jspx_th_tiles_useAttribute_0.doStartTag();
          if (_jspx_th_tiles_useAttribute_0.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
          _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.reuse(_jspx_th_tiles_useAttribute_0);
          // findAttribute searches the page, request, session and application scopes in that
          // order. If the tile attribute was absent, an attribute named mode in a wider scope is
          // picked up instead, and null results when none exists. EL such as ${mode} later
          // resolves the name the same way, not through this local.
          String mode = (String) pageContext.findAttribute("mode");
          out.write("\n");
          UseAttributeTag _jspx_th_tiles_useAttribute_1 = (UseAttributeTag) _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.get(UseAttributeTag.class);
          _jspx_th_tiles_useAttribute_1.setPageContext(pageContext);
          _jspx_th_tiles_useAttribute_1.setParent(null);
          _jspx_th_tiles_useAttribute_1.setId("initSelectedTab");
          _jspx_th_tiles_useAttribute_1.setName("initSelectedTab");
          _jspx_th_tiles_useAttribute_1.setIgnore(true);
          _jspx_th_tiles_useAttribute_1.setClassname("java.lang.String");
          int _jspx_eval_tiles_useAttribute_1 = _jspx_th_tiles_useAttribute_1.doStartTag();
          if (_jspx_th_tiles_useAttribute_1.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
          _jspx_tagPool_tiles_useAttribute_name_ignore_id_classname.reuse(_jspx_th_tiles_useAttribute_1);
          // Same lookup for initSelectedTab, which becomes the selected tab when the request
          // carries no toBeSelected parameter.
          String initSelectedTab = (String) pageContext.findAttribute("initSelectedTab");
          out.write("\n");
          out.write("\n");
          out.write("\n");
          // The form posts to /mapSymbolDetailsHandler, and on submit it calls
          // validateMapSymbolForm. A false result from that script cancels the submit.
          ELFormTag _jspx_th_html$1el_form_0 = (ELFormTag) _jspx_tagPool_html$1el_form_onsubmit_action.get(ELFormTag.class);
          _jspx_th_html$1el_form_0.setPageContext(pageContext);
          _jspx_th_html$1el_form_0.setParent(null);
          _jspx_th_html$1el_form_0.setActionExpr("/mapSymbolDetailsHandler");
          _jspx_th_html$1el_form_0.setOnsubmitExpr("return validateMapSymbolForm(this);");
          int _jspx_eval_html$1el_form_0 = _jspx_th_html$1el_form_0.doStartTag();
          // Everything up to the form's end tag is its body, written straight to out. The do/while
          // repeats the body only while doAfterBody returns EVAL_BODY_AGAIN.
          if (_jspx_eval_html$1el_form_0 != Tag.SKIP_BODY) {
            do {
              out.write("\n");
              out.write("\n");
              // Sets the request-scoped uiMode before the hidden mode field below reads it. If
              // this step moved after the field, c:out would write an empty or stale value.
              if (_jspx_meth_c_choose_0(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\n");
              out.write("\n");
              out.write("\n ");
              // The hidden mode field sends uiMode back to the handler on submit. c:out escapes
              // XML characters by default, so quotes in the value cannot close the attribute.
              out.write("<INPUT type=\"hidden\" value=\"");
              if (_jspx_meth_c_out_0(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\" name=\"mode\">\n");
              out.write("\n");
              // Picks selectedMapTabName from the toBeSelected parameter or from initSelectedTab.
              // The messagesPresent step right after this can still overwrite it.
              if (_jspx_meth_c_choose_1(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\n");
              // Runs after the tab choice, so when Struts messages are present the selectedMapTab
              // parameter wins. Example: toBeSelected is absent, initSelectedTab is A and
              // selectedMapTab is B. With a queued error, selectedMapTabName first becomes A and
              // then ends as B.
              if (_jspx_meth_logic_messagesPresent_0(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\n");
              out.write("\n  ");
              out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">\n    ");
              out.write("<tr> \n      ");
              out.write("<td align=\"left\" valign=\"top\"> ");
              out.write("<table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"3\" cellspacing=\"1\" bgcolor=\"#D9DCF0\">\n          ");
              out.write("<tr> \n            ");
              out.write("<td colspan=\"2\" align=\"left\" valign=\"top\" class=\"propertyHeader\"> \n          ");
              // The header tile fills the top header cell and the body tile fills the next row.
              // Both are inserted inside the form, so any input fields they write are submitted
              // with it.
              if (_jspx_meth_tiles_insert_0(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\n           ");
              out.write("</td>\n         ");
              out.write("</tr>          \n         ");
              out.write("<tr> \n           ");
              // The body tile's output lands directly inside a table row, between the tr tags
              // written around this call.
              if (_jspx_meth_tiles_insert_1(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\n          ");
              out.write("</tr>\n        ");
              out.write("</table>");
              out.write("</td>\n    ");
              out.write("</tr>\n    ");
              out.write("<tr> \n      ");
              out.write("<td height=\"35\" align=\"left\" valign=\"top\" class=\"propertyHeader\"> \n        ");
              // The 668-pixel table is split into a 250-pixel spacer cell, the 407-pixel button
              // cell and an 11-pixel end cell: 250 + 407 + 11 = 668.
              out.write("<table height=\"35\" width=\"668\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n          ");
              out.write("<tr> \n            ");
              out.write("<td width=\"250\" align=\"left\" valign=\"top\" >");
              out.write("<img src=\"/webclient/topo/images/spacer.gif\" width=\"250\" height=\"1\">");
              out.write("</td>\n            ");
              out.write("<td width=\"407\" align=\"left\" valign=\"middle\"> \n\n");
              // The submit label comes from the bundle. Its onClick calls updatePerform with
              // beanName, and the click handler runs before the form's onsubmit validation fires.
              out.write("<input class=button type=submit value=\"");
              if (_jspx_meth_fmt_message_1(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\" name=\"submitButton\" onClick=\"updatePerform('");
              if (_jspx_meth_c_out_1(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\')\"> \n            &nbsp;&nbsp; ");
              // The reset button restores the form's initial field values in the browser and sends
              // nothing to the server. Its label comes from the clear key.
              out.write("<input class=button type=reset value=\"");
              if (_jspx_meth_fmt_message_2(_jspx_th_html$1el_form_0, pageContext))
                return;
              out.write("\" name=\"resetButton\"> \n\n            ");
              out.write("</td>\n            ");
              out.write("<td width=\"11\" align=\"center\">&nbsp;");
              out.write("</td>\n          ");
              out.write("</tr>\n        ");
              out.write("</table>");
              out.write("</td>\n     ");
              out.write("</tr>\n  ");
              out.write("</table>\n  ");
              out.write("<!-- Adding Hidden Fields in order to sustain and submit the data from the bean -->\n  ");
              // Iterates over the map property of the MapSymbolForm bean, exposing each entry as
              // prop with key and value. A null or empty map runs the body zero times, so no
              // hidden fields are written.
              ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) _jspx_tagPool_c_forEach_var_items.get(ForEachTag.class);
              _jspx_th_c_forEach_0.setPageContext(pageContext);
              _jspx_th_c_forEach_0.setParent(_jspx_th_html$1el_form_0);
              _jspx_th_c_forEach_0.setItems("${MapSymbolForm.map}");
              _jspx_th_c_forEach_0.setVar("prop");
              // Counts the body writers pushed inside the loop, so the catch can pop exactly that
              // many. It is passed to nested helpers by value, so they cannot change this copy.
              int _jspx_push_body_count_c_forEach_0 = 0;
              try {
                int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
                if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
                  do {
                    out.write("\n");
                    // For each entry, the key additionalProps writes only its key text. Every
                    // other key becomes a hidden field for that form property, so its value is
                    // submitted again with the form.
                    if (_jspx_meth_c_choose_2(_jspx_th_c_forEach_0, pageContext, _jspx_push_body_count_c_forEach_0))
                      return;
                    out.write("\n");
                  } while (_jspx_th_c_forEach_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
                }
                if (_jspx_th_c_forEach_0.doEndTag() == Tag.SKIP_PAGE)
                  return;
              }
              catch (Throwable _jspx_exception) {
                // unwind any bodies pushed inside the loop before handing the error to the tag
                while (_jspx_push_body_count_c_forEach_0-- > 0)
                  out = pageContext.popBody();
                // The loop tag receives the error through its TryCatchFinally doCatch, which may
                // rethrow it to the outer catch in _jspService.
                _jspx_th_c_forEach_0.doCatch(_jspx_exception);
              } finally {
                // Runs whether the loop ended normally, returned after SKIP_PAGE inside the try,
                // or threw. So the tag's cleanup and its return to the pool happen on every one of
                // those paths.
                _jspx_th_c_forEach_0.doFinally();
                _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_0);
              }
              out.write(" \n\n");
            } while (_jspx_th_html$1el_form_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
          }
          // A SKIP_PAGE result from the form's end tag stops the page here. The closing body and
          // html tags and the validation script are then not written.
          if (_jspx_th_html$1el_form_0.doEndTag() == Tag.SKIP_PAGE) {
            return;
          }
          _jspx_tagPool_html$1el_form_onsubmit_action.reuse(_jspx_th_html$1el_form_0);
          out.write("\n");
          out.write("</body>\n");
          // Written after the closing body tag. The Struts tag emits client-side validation for
          // MapSymbolForm and names its function after the form, which matches the
          // validateMapSymbolForm call in onsubmit.
          if (_jspx_meth_html$1el_javascript_0(pageContext))
            return;
          out.write("\n");
          out.write("</html>\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
        }
        catch (Throwable t) {
          // Clears only output that is still buffered. If part of the page was already flushed,
          // the client keeps that partial HTML.
          if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
            _jspx_out.clearBuffer();
          // No error page URL was given to getPageContext, so handlePageException rethrows the
          // error for the container to handle.
          if (pageContext != null) pageContext.handlePageException(t);
        }
        finally {
          // The factory owns the page context, so it is returned here even when the try exited
          // early after SKIP_PAGE.
          if (factory != null) factory.releasePageContext(pageContext);
        }
      }

  /**
   * Builds the page title. The message tag's body holds only the fmt:param child, which adds the
   * map name to the message's arguments. doEndTag then formats the bundle text for the key with
   * those arguments. Example: if the text has a {0} placeholder and the map name is Core, the
   * title contains Core.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(pageContext);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("webclient.topo.objectdetails.title");
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_eval_fmt_message_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_fmt_message_0 != Tag.EVAL_BODY_INCLUDE) {
        // When the tag asks for a buffered body, out is swapped for a BodyContent, so anything the
        // body writes is captured rather than sent straight to the page.
        out = pageContext.pushBody();
        _jspx_th_fmt_message_0.setBodyContent((BodyContent) out);
        _jspx_th_fmt_message_0.doInitBody();
      }
      do {
        if (_jspx_meth_fmt_param_0(_jspx_th_fmt_message_0, pageContext))
          return true;
        int evalDoAfterBody = _jspx_th_fmt_message_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // Pops only when a body was pushed above. The two tests must stay in step to keep the writer
      // stack balanced, so that doEndTag writes to the page writer.
      if (_jspx_eval_fmt_message_0 != Tag.EVAL_BODY_INCLUDE)
        out = pageContext.popBody();
    }
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    // Reached only when the end tag did not return SKIP_PAGE. That is also the only path on which
    // this helper returns false, letting _jspService continue.
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * The parent link matters: the param tag finds its enclosing message tag through it and appends
   * its evaluated value. setParent must therefore come before doStartTag and doEndTag.
   */
  private boolean _jspx_meth_fmt_param_0(Tag _jspx_th_fmt_message_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:param
    ParamTag _jspx_th_fmt_param_0 = (ParamTag) _jspx_tagPool_fmt_param_value.get(ParamTag.class);
    _jspx_th_fmt_param_0.setPageContext(pageContext);
    _jspx_th_fmt_param_0.setParent(_jspx_th_fmt_message_0);
    // EL reads the name entry of the form's map; a missing entry evaluates to null.
    _jspx_th_fmt_param_0.setValue("${MapSymbolForm.map.name}");
    int _jspx_eval_fmt_param_0 = _jspx_th_fmt_param_0.doStartTag();
    if (_jspx_th_fmt_param_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_param_value.reuse(_jspx_th_fmt_param_0);
    return false;
  }

  /**
   * c:choose runs its when and otherwise children in order, and the first child whose test holds
   * takes the choice. The otherwise body therefore runs only when param.mode is not empty. Setting
   * each child's parent to this tag is how they find the choose.
   */
  private boolean _jspx_meth_c_choose_0(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_0.setPageContext(pageContext);
    _jspx_th_c_choose_0.setParent(_jspx_th_html$1el_form_0);
    int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
    if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        // A true return means a nested tag ended with SKIP_PAGE. It is passed upward so
        // _jspService stops writing.
        if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, pageContext))
          return true;
        out.write("  \n");
        if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, pageContext))
          return true;
        out.write("  \n");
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

  private boolean _jspx_meth_c_when_0(Tag _jspx_th_c_choose_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_0.setPageContext(pageContext);
    _jspx_th_c_when_0.setParent(_jspx_th_c_choose_0);
    // empty holds for a missing parameter and for an empty string, so a request with mode= counts
    // as having no mode.
    _jspx_th_c_when_0.setTest("${empty param.mode}");
    int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
    if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n   ");
        if (_jspx_meth_c_set_0(_jspx_th_c_when_0, pageContext))
          return true;
        out.write("  \n");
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
   * uiMode takes ${mode}, the attribute set through useAttribute in _jspService. Request scope
   * lets the hidden field and any inserted tile read it. Example: no mode parameter and a tile
   * attribute of edit give uiMode edit.
   */
  private boolean _jspx_meth_c_set_0(Tag _jspx_th_c_when_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_0 = (SetTag) _jspx_tagPool_c_set_var_value_scope.get(SetTag.class);
    _jspx_th_c_set_0.setPageContext(pageContext);
    _jspx_th_c_set_0.setParent(_jspx_th_c_when_0);
    _jspx_th_c_set_0.setVar("uiMode");
    _jspx_th_c_set_0.setValue("${mode}");
    _jspx_th_c_set_0.setScope("request");
    int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
    if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value_scope.reuse(_jspx_th_c_set_0);
    return false;
  }

  /**
   * Its c:set runs only when the earlier when in the same choose did not match, that is, when the
   * mode parameter is non-empty.
   */
  private boolean _jspx_meth_c_otherwise_0(Tag _jspx_th_c_choose_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_0.setPageContext(pageContext);
    _jspx_th_c_otherwise_0.setParent(_jspx_th_c_choose_0);
    int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
    if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n   ");
        if (_jspx_meth_c_set_1(_jspx_th_c_otherwise_0, pageContext))
          return true;
        out.write("  \n");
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

  private boolean _jspx_meth_c_set_1(Tag _jspx_th_c_otherwise_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_1 = (SetTag) _jspx_tagPool_c_set_var_value_scope.get(SetTag.class);
    _jspx_th_c_set_1.setPageContext(pageContext);
    _jspx_th_c_set_1.setParent(_jspx_th_c_otherwise_0);
    _jspx_th_c_set_1.setVar("uiMode");
    // Copies the request parameter over the tile value. Example: ?mode=view makes uiMode view,
    // whatever the tile attribute holds.
    _jspx_th_c_set_1.setValue("${param.mode}");
    _jspx_th_c_set_1.setScope("request");
    int _jspx_eval_c_set_1 = _jspx_th_c_set_1.doStartTag();
    if (_jspx_th_c_set_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value_scope.reuse(_jspx_th_c_set_1);
    return false;
  }

  /**
   * Writes uiMode, XML-escaped, into the hidden field's value. An unset uiMode writes an empty
   * string, giving value="".
   */
  private boolean _jspx_meth_c_out_0(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_0.setPageContext(pageContext);
    _jspx_th_c_out_0.setParent(_jspx_th_html$1el_form_0);
    _jspx_th_c_out_0.setValue("${uiMode}");
    int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_0);
    return false;
  }

  /**
   * Same shape as the mode choice, but it decides which tab selectedMapTabName names.
   */
  private boolean _jspx_meth_c_choose_1(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_1 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_1.setPageContext(pageContext);
    _jspx_th_c_choose_1.setParent(_jspx_th_html$1el_form_0);
    int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
    if (_jspx_eval_c_choose_1 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        if (_jspx_meth_c_when_1(_jspx_th_c_choose_1, pageContext))
          return true;
        out.write("  \n");
        if (_jspx_meth_c_otherwise_1(_jspx_th_c_choose_1, pageContext))
          return true;
        out.write("  \n");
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

  private boolean _jspx_meth_c_when_1(Tag _jspx_th_c_choose_1, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_1.setPageContext(pageContext);
    _jspx_th_c_when_1.setParent(_jspx_th_c_choose_1);
    // True for a missing or empty toBeSelected parameter, which falls back to the tile's initial
    // tab.
    _jspx_th_c_when_1.setTest("${empty param.toBeSelected}");
    int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
    if (_jspx_eval_c_when_1 != Tag.SKIP_BODY) {
      do {
        out.write("\n   ");
        if (_jspx_meth_c_set_2(_jspx_th_c_when_1, pageContext))
          return true;
        out.write("  \n");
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

  private boolean _jspx_meth_c_set_2(Tag _jspx_th_c_when_1, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_2 = (SetTag) _jspx_tagPool_c_set_var_value_scope.get(SetTag.class);
    _jspx_th_c_set_2.setPageContext(pageContext);
    _jspx_th_c_set_2.setParent(_jspx_th_c_when_1);
    _jspx_th_c_set_2.setVar("selectedMapTabName");
    // The default tab is the initSelectedTab attribute. If that attribute was also absent, the
    // value is null.
    _jspx_th_c_set_2.setValue("${initSelectedTab}");
    _jspx_th_c_set_2.setScope("request");
    int _jspx_eval_c_set_2 = _jspx_th_c_set_2.doStartTag();
    if (_jspx_th_c_set_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value_scope.reuse(_jspx_th_c_set_2);
    return false;
  }

  private boolean _jspx_meth_c_otherwise_1(Tag _jspx_th_c_choose_1, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_1 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_1.setPageContext(pageContext);
    _jspx_th_c_otherwise_1.setParent(_jspx_th_c_choose_1);
    int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
    if (_jspx_eval_c_otherwise_1 != Tag.SKIP_BODY) {
      do {
        out.write("\n   ");
        if (_jspx_meth_c_set_3(_jspx_th_c_otherwise_1, pageContext))
          return true;
        out.write("  \n");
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
   * An explicit ?toBeSelected=X selects tab X and overrides initSelectedTab.
   */
  private boolean _jspx_meth_c_set_3(Tag _jspx_th_c_otherwise_1, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_3 = (SetTag) _jspx_tagPool_c_set_var_value_scope.get(SetTag.class);
    _jspx_th_c_set_3.setPageContext(pageContext);
    _jspx_th_c_set_3.setParent(_jspx_th_c_otherwise_1);
    _jspx_th_c_set_3.setVar("selectedMapTabName");
    _jspx_th_c_set_3.setValue("${param.toBeSelected}");
    _jspx_th_c_set_3.setScope("request");
    int _jspx_eval_c_set_3 = _jspx_th_c_set_3.doStartTag();
    if (_jspx_th_c_set_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value_scope.reuse(_jspx_th_c_set_3);
    return false;
  }

  /**
   * With no name or message attribute set, the tag checks Struts' default error messages, and its
   * body runs only when some exist.
   */
  private boolean _jspx_meth_logic_messagesPresent_0(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  logic:messagesPresent
    MessagesPresentTag _jspx_th_logic_messagesPresent_0 = (MessagesPresentTag) _jspx_tagPool_logic_messagesPresent.get(MessagesPresentTag.class);
    _jspx_th_logic_messagesPresent_0.setPageContext(pageContext);
    _jspx_th_logic_messagesPresent_0.setParent(_jspx_th_html$1el_form_0);
    int _jspx_eval_logic_messagesPresent_0 = _jspx_th_logic_messagesPresent_0.doStartTag();
    if (_jspx_eval_logic_messagesPresent_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n   ");
        if (_jspx_meth_c_set_4(_jspx_th_logic_messagesPresent_0, pageContext))
          return true;
        out.write("  \n");
        int evalDoAfterBody = _jspx_th_logic_messagesPresent_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_logic_messagesPresent_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_logic_messagesPresent.reuse(_jspx_th_logic_messagesPresent_0);
    return false;
  }

  /**
   * Runs only when messages are present, so after an error the tab follows what the submitted form
   * reported rather than the earlier choice.
   */
  private boolean _jspx_meth_c_set_4(Tag _jspx_th_logic_messagesPresent_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:set
    SetTag _jspx_th_c_set_4 = (SetTag) _jspx_tagPool_c_set_var_value_scope.get(SetTag.class);
    _jspx_th_c_set_4.setPageContext(pageContext);
    _jspx_th_c_set_4.setParent(_jspx_th_logic_messagesPresent_0);
    _jspx_th_c_set_4.setVar("selectedMapTabName");
    // If the selectedMapTab parameter is missing, the null value makes c:set remove
    // selectedMapTabName from request scope instead of keeping the earlier choice.
    _jspx_th_c_set_4.setValue("${param.selectedMapTab}");
    _jspx_th_c_set_4.setScope("request");
    int _jspx_eval_c_set_4 = _jspx_th_c_set_4.doStartTag();
    if (_jspx_th_c_set_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value_scope.reuse(_jspx_th_c_set_4);
    return false;
  }

  /**
   * Inserts whatever the current Tiles context maps to header. The inserted output is written into
   * this response at this point in the page.
   */
  private boolean _jspx_meth_tiles_insert_0(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  tiles:insert
    InsertTag _jspx_th_tiles_insert_0 = (InsertTag) _jspx_tagPool_tiles_insert_attribute.get(InsertTag.class);
    _jspx_th_tiles_insert_0.setPageContext(pageContext);
    _jspx_th_tiles_insert_0.setParent(_jspx_th_html$1el_form_0);
    _jspx_th_tiles_insert_0.setAttribute("header");
    int _jspx_eval_tiles_insert_0 = _jspx_th_tiles_insert_0.doStartTag();
    if (_jspx_th_tiles_insert_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_tiles_insert_attribute.reuse(_jspx_th_tiles_insert_0);
    return false;
  }

  /**
   * Same insertion for the body attribute; its output must supply the cells for the surrounding
   * table row.
   */
  private boolean _jspx_meth_tiles_insert_1(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  tiles:insert
    InsertTag _jspx_th_tiles_insert_1 = (InsertTag) _jspx_tagPool_tiles_insert_attribute.get(InsertTag.class);
    _jspx_th_tiles_insert_1.setPageContext(pageContext);
    _jspx_th_tiles_insert_1.setParent(_jspx_th_html$1el_form_0);
    _jspx_th_tiles_insert_1.setAttribute("body");
    int _jspx_eval_tiles_insert_1 = _jspx_th_tiles_insert_1.doStartTag();
    if (_jspx_th_tiles_insert_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_tiles_insert_attribute.reuse(_jspx_th_tiles_insert_1);
    return false;
  }

  /**
   * The update button label takes no parameters. A key missing from the bundle is written by
   * fmt:message in its ???key??? form.
   */
  private boolean _jspx_meth_fmt_message_1(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(pageContext);
    _jspx_th_fmt_message_1.setParent(_jspx_th_html$1el_form_0);
    _jspx_th_fmt_message_1.setKey("webclient.topo.objectdetails.updatebutton");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * beanName is resolved across all scopes. An unset value writes an empty string, so the button
   * calls updatePerform('').
   */
  private boolean _jspx_meth_c_out_1(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_1.setPageContext(pageContext);
    _jspx_th_c_out_1.setParent(_jspx_th_html$1el_form_0);
    _jspx_th_c_out_1.setValue("${beanName}");
    int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
    if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_1);
    return false;
  }

  /**
   * Label for the reset button, taken from the clearbutton key.
   */
  private boolean _jspx_meth_fmt_message_2(Tag _jspx_th_html$1el_form_0, PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key.get(MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(pageContext);
    _jspx_th_fmt_message_2.setParent(_jspx_th_html$1el_form_0);
    _jspx_th_fmt_message_2.setKey("webclient.topo.objectdetails.clearbutton");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Runs once per map entry with a handler taken fresh from the pool. The body-count argument is
   * only passed on to children.
   */
  private boolean _jspx_meth_c_choose_2(Tag _jspx_th_c_forEach_0, PageContext pageContext, int _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_2 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_2.setPageContext(pageContext);
    _jspx_th_c_choose_2.setParent(_jspx_th_c_forEach_0);
    int _jspx_eval_c_choose_2 = _jspx_th_c_choose_2.doStartTag();
    if (_jspx_eval_c_choose_2 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        if (_jspx_meth_c_when_2(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\n");
        if (_jspx_meth_c_otherwise_2(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\n");
        int evalDoAfterBody = _jspx_th_c_choose_2.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_choose_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_2);
    return false;
  }

  private boolean _jspx_meth_c_when_2(Tag _jspx_th_c_choose_2, PageContext pageContext, int _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_2 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_2.setPageContext(pageContext);
    _jspx_th_c_when_2.setParent(_jspx_th_c_choose_2);
    // A string comparison on the entry key, so only the exact key additionalProps matches; other
    // spellings fall through to the hidden field.
    _jspx_th_c_when_2.setTest("${prop.key == 'additionalProps'}");
    int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
    if (_jspx_eval_c_when_2 != Tag.SKIP_BODY) {
      do {
        out.write("\n");
        if (_jspx_meth_c_out_2(_jspx_th_c_when_2, pageContext, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("\n");
        out.write("\n");
        int evalDoAfterBody = _jspx_th_c_when_2.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_when_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_2);
    return false;
  }

  /**
   * Writes the key text additionalProps into the page as plain text, not as a field, so this loop
   * does not resubmit that entry's value.
   */
  private boolean _jspx_meth_c_out_2(Tag _jspx_th_c_when_2, PageContext pageContext, int _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:out
    OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_2.setPageContext(pageContext);
    _jspx_th_c_out_2.setParent(_jspx_th_c_when_2);
    _jspx_th_c_out_2.setValue("${prop.key}");
    int _jspx_eval_c_out_2 = _jspx_th_c_out_2.doStartTag();
    if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_2);
    return false;
  }

  /**
   * Covers every key except additionalProps and writes exactly one hidden field for each one.
   */
  private boolean _jspx_meth_c_otherwise_2(Tag _jspx_th_c_choose_2, PageContext pageContext, int _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_2 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_2.setPageContext(pageContext);
    _jspx_th_c_otherwise_2.setParent(_jspx_th_c_choose_2);
    int _jspx_eval_c_otherwise_2 = _jspx_th_c_otherwise_2.doStartTag();
    if (_jspx_eval_c_otherwise_2 != Tag.SKIP_BODY) {
      do {
        out.write("\n   ");
        if (_jspx_meth_html$1el_hidden_0(_jspx_th_c_otherwise_2, pageContext, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write(" \n");
        int evalDoAfterBody = _jspx_th_c_otherwise_2.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_otherwise_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_2);
    return false;
  }

  /**
   * The Struts hidden tag looks up the bean named MapSymbolForm and reads the property named by
   * the entry key. It writes an input with that name and the property's current value. Example:
   * key color gives a hidden input named color.
   */
  private boolean _jspx_meth_html$1el_hidden_0(Tag _jspx_th_c_otherwise_2, PageContext pageContext, int _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  html:el-hidden
    ELHiddenTag _jspx_th_html$1el_hidden_0 = (ELHiddenTag) _jspx_tagPool_html$1el_hidden_property_name.get(ELHiddenTag.class);
    _jspx_th_html$1el_hidden_0.setPageContext(pageContext);
    _jspx_th_html$1el_hidden_0.setParent(_jspx_th_c_otherwise_2);
    _jspx_th_html$1el_hidden_0.setNameExpr("MapSymbolForm");
    // The property name changes on each iteration through the EL on prop.key, even though the
    // handler comes from the same pool.
    _jspx_th_html$1el_hidden_0.setPropertyExpr("${prop.key}");
    int _jspx_eval_html$1el_hidden_0 = _jspx_th_html$1el_hidden_0.doStartTag();
    if (_jspx_th_html$1el_hidden_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_html$1el_hidden_property_name.reuse(_jspx_th_html$1el_hidden_0);
    return false;
  }

  /**
   * Called with a null parent because it sits outside the form, after the closing body tag.
   */
  private boolean _jspx_meth_html$1el_javascript_0(PageContext pageContext)
          throws Throwable {
    JspWriter out = pageContext.getOut();
    //  html:el-javascript
    ELJavascriptValidatorTag _jspx_th_html$1el_javascript_0 = (ELJavascriptValidatorTag) _jspx_tagPool_html$1el_javascript_formName.get(ELJavascriptValidatorTag.class);
    _jspx_th_html$1el_javascript_0.setPageContext(pageContext);
    _jspx_th_html$1el_javascript_0.setParent(null);
    // This name must match the form bean whose validation rules are wanted, and onsubmit calls the
    // function generated from it.
    _jspx_th_html$1el_javascript_0.setFormNameExpr("MapSymbolForm");
    int _jspx_eval_html$1el_javascript_0 = _jspx_th_html$1el_javascript_0.doStartTag();
    if (_jspx_th_html$1el_javascript_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_html$1el_javascript_formName.reuse(_jspx_th_html$1el_javascript_0);
    return false;
  }
}
