/*
 * Renders the rediscovery-settings page: an HTML form in which an administrator enters a
 * rediscovery interval in days and submits it to /topo/UpdateRediscovery.do. _jspService writes
 * the page in order. Each localized string, the skin stylesheet name, the optional status message
 * and the prefilled interval come from a small private helper that borrows a tag handler from a
 * pool, runs it and hands it back. Any helper that returns true makes _jspService return at once,
 * so nothing more is written. The pools are created in _jspInit and released in _jspDestroy;
 * loadClass resolves each tag class once and caches it in a static field.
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Servlet for the page; the container calls _jspInit once, then _jspService for each request, then
 * _jspDestroy when the servlet is taken out of service.
 */
public final class Rediscovery_jsp extends HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Paths of the fragments this page includes, so the container can tell which files it depends
   * on; filled once in the static block and never changed.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    // The capacity of 2 matches the two paths added below.
    _jspx_dependants = new java.util.Vector(2);
    _jspx_dependants.add("/webclient/common/jspf/commonIncludes.jspf");
    _jspx_dependants.add("/webclient/common/jsp/favLink.jsp");
  }

  /**
   * Returns the shared static vector itself, not a copy, so callers see the same list for every
   * instance.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }


          
        /**
         * Holds fmt:message handlers that take only a key and have no body; all twelve message
         * helpers borrow from this one pool.
         */
        private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
        /**
         * Holds out-tag handlers that set both value and default; only the skin stylesheet name
         * uses it.
         */
        private TagHandlerPool _jspx_tagPool_coo_out_value_default_nobody;
        /**
         * Holds c:if handlers for the single conditional block that shows the status message.
         */
        private TagHandlerPool _jspx_tagPool_c_if_test;
        /**
         * Holds value-only c:out handlers; the nested message output and the interval prefill
         * share it.
         */
        private TagHandlerPool _jspx_tagPool_c_out_value_nobody;

        /**
         * Must run before any request, because every tag helper reads these pools and would fail
         * on a null field otherwise.
         */
        public void _jspInit() {
          _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
          _jspx_tagPool_coo_out_value_default_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
          _jspx_tagPool_c_if_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
          _jspx_tagPool_c_out_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        }

        /**
         * Frees the handlers held by each pool; no helper may run after this.
         */
        public void _jspDestroy() {
          _jspx_tagPool_fmt_message_key_nobody.release();
          _jspx_tagPool_coo_out_value_default_nobody.release();
          _jspx_tagPool_c_if_test.release();
          _jspx_tagPool_c_out_value_nobody.release();
        }

        /**
         * Writes the whole page in document order, stopping early whenever a tag helper reports
         * that the rest of the page must be skipped.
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
          PageContext _jspx_page_context = null;


          try {
            // The factory is kept so the finally block can hand the page context back even when
            // rendering fails part way.
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // Requests a session, an 8192-byte output buffer and automatic flushing; the buffer is
            // what lets the catch block clear partial output before error handling.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      // The doctype line is written inside an HTML comment, so browsers treat it as a comment and
      // not as a document type.
      out.write("<!--DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\"-->\n\n<title>");
      // Page title from the "Product Name" message key; a true result means the page must end
      // here.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      // The next helper supplies only the stylesheet file name, which the following write
      // completes with ".css".
      out.write("</title>\n\n<LINK REL=\"SHORTCUT ICON\" HREF=\"/webclient/common/images/favicon.ico\">\n<link href=\"/webclient/common/css/Neutral.css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/");
      // Writes the selected skin name, or the default skin init parameter when no skin is set.
      if (_jspx_meth_coo_out_0(_jspx_page_context))
        return;
      // SwipeScipt toggles the element with id quicklink between block and none and switches the
      // arrow and border classes to match; if its display is neither value nothing changes.
      out.write(".css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/tabcustomize.css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/dialog.css\" rel=\"stylesheet\" type=\"text/css\">\n\n<script language=\"javascript\" src=\"/webclient/common/js/Effects.js\" type=\"text/javascript\"></script>       \n<script language=\"javascript\" src=\"/webclient/common/js/Utils.js\" type=\"text/javascript\"></script>  \n<script language=\"javascript\" SRC=\"/webclient/common/js/PopDialog.js\" type=\"text/javascript\"></script>\n<script language=\"javascript\" src=\"/webclient/common/js/TabCust.js\" type=\"text/javascript\"></script>  \n<script language=\"javascript\" SRC=\"/webclient/common/js/navigation.js\" type=\"text/javascript\"></script>\n<script language=\"javascript\" SRC=\"/webclient/common/js/validation.js\" type=\"text/javascript\"></script>\n\n\n<script type=\"text/javascript\">\n\nwindow.focus();\n\n\t \n\n\n\nfunction SwipeScipt()\n{\n\tvar swipe = document.getElementById('quicklink');\n\tif (swipe.style.display ==\"block\")\n\t{\n\t\tswipe.style.display = \"none\";  \n");
      // The width check starts at 1024 and reads the real width only when the browser reports a
      // version above 3; a measured width under 1024 gets a fixed 1024-pixel table, anything else
      // a full-width table with id maintable.
      out.write("\t\tdocument.getElementById('quickleft').className=\"quicklinkLeft\";  \n\t\tdocument.getElementById('quickright').className=\"quicklinkRight\"; \n\t\tdocument.getElementById('swipeImageOld').className=\"quickArrowDown\"; \n\t}\n\telse if(swipe.style.display ==\"none\")\n\t{\n\t\tswipe.style.display = \"block\";    \n\t\tdocument.getElementById('quickleft').className=\"quicklinkLeftChange\";\n\t\tdocument.getElementById('quickright').className=\"quicklinkRightChange\";\n\t\tdocument.getElementById('swipeImageOld').className=\"quickArrowUp\"; \n\t}\n} \n\n//Duplicated in HomeLayout.jsp\nfunction writeTableStartTagBasedOnResolution()\n{\n\tvar winW = 1024;\n\tif (parseInt(navigator.appVersion)>3) \n\t{ \n\t\tif (navigator.appName==\"Netscape\") \n\t\t{ \n\t\t\twinW = window.innerWidth; \n\t\t} \n\t\tif (navigator.appName.indexOf(\"Microsoft\")!=-1) \n\t\t{ \n\t\t\twinW = document.body.offsetWidth; \n\t\t} \n\t}\n\tif(winW < '1024')\n\t{\n\t\tdocument.write(\"<table width='1024'  border=0 cellspacing=0 cellpadding=0>\");\n\t}\n\telse\n\t{\n\t\tdocument.write(\"<table id=maintable width=100%  border=0 cellspacing=0 cellpadding=0>\");\n");
      // addFavouriteLink replaces every & in the current URL with * so the whole URL travels as a
      // single linkUrl parameter, then opens a 360 by 180 popup.
      out.write("\t}\n}\n\n\nfunction addFavouriteLink()\n{\n\tvar str = window.location.href;\n    var hostname=window.location.hostname;\n\tre = /&/gi;\n\tnewstr=str.replace(re, \"*\");\n\twindow.open(\"/webclient/common/jsp/addFavLinks.jsp?linkUrl=\"+newstr,'SkinSelection','left=300,top=150,scrollbars=no,width=360,height=180');\n}\n</script>\n");
      out.write("<script language=\"javascript1.2\" SRC=\"/webclient/devices/js/opmanagerJS.js\" type=\"text/javascript\"></script>\n<script language='javascript1.2'>\n");

	// Reads the demo init parameter from the servlet context; the branch below chooses which body
	// the client-side checkValues function gets.
	String stateFile = application.getInitParameter("demo");

      out.write("\nfunction checkValues()\n{\n\t");
// In demo mode checkValues only shows the feature-disabled message and returns false, so the form
// can never be submitted.
if(stateFile.equals("true")){
      out.write("\n                                alert(\"");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("\");\n                        return false;\n                        ");
}else{
      // Normal mode: the trimmed value must match an optional sign, digits and an optional decimal
      // part, for example "+5", "-3" or "2.5"; a match that is zero or less shows the
      // positive-value message and blocks submission.
      out.write("\n\n  b = document.rediscoverform.rediscoveryinterval.value;\n  b  = trim(b);\n  if(/^[-+]?\\d+(\\.\\d+)?$/.test(b))\n   {\n     if(document.rediscoverform.rediscoveryinterval.value <=0)\n     {\n        alert(\"");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      // A leading plus is removed by splitting on "+" and keeping the second piece: "+5" gives
      // ["", "5"] and the field becomes "5"; any match that gets past the check returns true and
      // the form is submitted.
      out.write("\");\n        return false;\n     }\n     if(b.indexOf('+')!=-1)\n     {    \n        bbArray=new Array();\n        bbArray=b.split(\"+\");\n        document.rediscoverform.rediscoveryinterval.value =bbArray[1];   \n  }   \n         \n     return true;\n   }\n        alert(\"");
      // Reached only when the regular expression fails, for example on "abc" or an empty field, so
      // the proper-value message is shown and false is returned.
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("\");\n        return false;\n");
}
      // The form's onsubmit returns the result of checkValues, so a false result keeps the request
      // from being sent.
      out.write("\n}\n</script>\n\n<form name=\"rediscoverform\" action=\"/topo/UpdateRediscovery.do\" onsubmit='return checkValues();'> \n\t\t\t\n<!-- info messages if any -->\n");
      // Writes the status message block only when a message attribute is present in some scope.
      if (_jspx_meth_c_if_0(_jspx_page_context))
        return;
      out.write("<table cellspacing=\"0\" align=\"center\" cellpadding=\"0\" border=\"0\" width=\"99%\">\n  <tr> \n    <td height=\"30\" valign=\"bottom\"><span class=\"header1\">");
      // Section heading text from the rediscovery settings key.
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("</span></td>\n  \n  <td height=\"19\" align=\"right\" valign=\"bottom\">\n    ");
      // Content of the included favourites-link fragment, written inline; its link calls
      // addFavouriteLink defined above.
      out.write("<!--$Id: favLink.jsp,v 1.4 2007/02/27 05:14:53 devuser Exp $-->\n<a href=\"#\" onClick=\"addFavouriteLink()\"><img src=\"/webclient/common/images/favorites.gif\" border=\"0\" hspace=\"3\" align=\"middle\" title=\"");
      // The same add-quick-link key is used twice, once as the image title and once as the link
      // text.
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      out.write("\"><span class=\"text\">");
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write("</span></a>\n\n\n");
      out.write("</td>\n </tr>\n  <tr> \n    <td height=\"2\" colspan = \"2\" class=\"blueLine\"><img src=\"images/trans.gif\" width=\"1\" height=\"1\"></td>\n  </tr>\n  <tr>\n    <td colspan = \"2\"><br/>\n      <TABLE cellSpacing=0 border=\"0\" class=\"tableBorder\" cellPadding=0 width='100%' valign=\"top\">\n       \n        <tr class=\"header2Bg\"> \n          <td height=\"25\" colspan = \"2\" class=\"header2\" align=\"left\">&nbsp;");
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("<!-- </font>-->\n          </td>\n        </tr>\n        <tr> \n          <td> <table border=0 cellspacing=0 cellpadding=5 class=\"tableInternal\" width=100%>\n              <tr> \n                <td colspan=\"2\" class=\"text\">");
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      out.write("</td>\n              </tr>\n              <tr> \n                <TD width=\"31%\" class=\"text\">");
      if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
      // The maxlength of 2 limits what can be typed to two characters, for example "30" but not
      // "100" or "+30".
      out.write("</TD>\n                <TD width=\"69%\"><input type=\"text\"  name=\"rediscoveryinterval\" size='5' value='");
      // Prefills the field with the REDISCOVER_INTERVAL attribute; when it is missing the field
      // starts empty and checkValues will reject it.
      if (_jspx_meth_c_out_1(_jspx_page_context))
        return;
      out.write("' maxlength=\"2\"/> \n                  <span class=\"text\">");
      // Unit label written after the field, from the days key.
      if (_jspx_meth_fmt_message_10(_jspx_page_context))
        return;
      out.write("</span> </TD>\n              </TR>\n              <tr> \n                <td>&nbsp;</td>\n\t       <td><INPUT class=button type=submit value=\"");
      // Submit button caption from the shared save key.
      if (_jspx_meth_fmt_message_11(_jspx_page_context))
        return;
      out.write("\" name=submit></td>\n\t              </tr>\n            </table></td>\n        </tr></TBODY>\n      </TABLE>\n\t  </td>\n\t</tr>\n</table>\n</form>\n");
    } catch (Throwable t) {
      // SkipPageException only asks for the rest of the page to be skipped, so it is swallowed
      // silently; every other Throwable goes to the error handling below.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing the buffer removes the partly written page so the error output does not appear
        // under half of the form; a zero-size buffer has nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Stays null if getPageContext itself failed, in which case the error is dropped here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success, on an early return from a helper and on failure, so the page context
      // always goes back to the factory once it was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for the "Product Name" key at the current position. Returns true
   * only when doEndTag asks to skip the rest of the page; otherwise the handler goes back to the
   * pool and false is returned.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    // The cast is safe because this pool is only ever asked for MessageTag; the class is loaded on
    // first use and cached in messageTagClass.
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("Product Name");
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    // The tag has no body, so doStartTag's result is not used and doEndTag alone decides whether
    // rendering goes on.
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    // The handler is returned to the pool only on the normal path, after doEndTag has finished
    // with it.
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Writes the skin stylesheet name, falling back to the defaultSkin init parameter when
   * selectedskin evaluates to null; returns true only when the rest of the page must be skipped.
   */
  private boolean _jspx_meth_coo_out_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    OutTag _jspx_th_coo_out_0 = (OutTag) _jspx_tagPool_coo_out_value_default_nobody.get(outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")) : outTagClass);
    _jspx_th_coo_out_0.setPageContext(_jspx_page_context);
    _jspx_th_coo_out_0.setParent(null);
    // Expression strings are passed unevaluated; the tag resolves them against the page context
    // while it runs.
    _jspx_th_coo_out_0.setValue("${selectedskin}");
    // Sets both value and default, which is why this handler comes from its own value-and-default
    // pool and not the value-only one.
    _jspx_th_coo_out_0.setDefault("${initParam.defaultSkin}");
    int _jspx_eval_coo_out_0 = _jspx_th_coo_out_0.doStartTag();
    if (_jspx_th_coo_out_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_coo_out_value_default_nobody.reuse(_jspx_th_coo_out_0);
    return false;
  }

  /**
   * Writes the feature-disabled message inside the demo-mode alert call; same pool, return and
   * reuse rules as the other message helpers.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("webclient.common.demo.featuredisabled");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Writes the enter-a-positive-value message used when the interval is zero or below; returns
   * true only when the rest of the page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("webclient.topo.rediscovery.enterpositivevalue");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Writes the enter-a-proper-value message used when the interval fails the number pattern;
   * returns true only when the rest of the page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("webclient.topo.rediscovery.enterpropervalue");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Shows the message attribute as a centred success line only when it is not empty. Returns true
   * if the nested output or the if tag itself asks to skip the rest of the page.
   */
  private boolean _jspx_meth_c_if_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test.get(ifTagClass == null ? (ifTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.IfTag")) : ifTagClass);
    _jspx_th_c_if_0.setPageContext(_jspx_page_context);
    _jspx_th_c_if_0.setParent(null);
    // The empty test is true for a missing, null or empty message, so the block is written only
    // when there is something to show.
    _jspx_th_c_if_0.setTest("${!empty(message)}");
    int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
    // SKIP_BODY means the test was false and the body is left out; doEndTag still runs either way.
    if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
      do {
        out.write("<div align=\"center\"><span class=\"success\">");
        // A true result from the nested output returns at once, leaving this if handler out of its
        // pool.
        if (_jspx_meth_c_out_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_if_0, _jspx_page_context))
          return true;
        out.write("</span></div>\n");
        // The loop repeats the body only if doAfterBody asks for EVAL_BODY_AGAIN; any other value
        // writes it once.
        int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // The handler is reused only after doEndTag and only when the page is not being skipped.
    if (_jspx_th_c_if_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
    return false;
  }

  /**
   * Writes the message attribute inside the if body; it takes the enclosing if tag so the nested
   * handler can find its parent.
   */
  private boolean _jspx_meth_c_out_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")) : outTagClass);
    _jspx_th_c_out_0.setPageContext(_jspx_page_context);
    // Links this handler to the enclosing if tag; the other value-only use of this pool passes
    // null instead.
    _jspx_th_c_out_0.setParent((Tag) _jspx_th_c_if_0);
    _jspx_th_c_out_0.setValue("${message}");
    int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
    return false;
  }

  /**
   * Writes the page heading for the rediscovery settings section; returns true only when the rest
   * of the page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey("webclient.topo.rediscovery.settings");
    int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Writes the add-quick-link text for the favourites image title; returns true only when the rest
   * of the page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent(null);
    _jspx_th_fmt_message_5.setKey("webclient.common.favlink.addquicklink");
    int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  /**
   * Writes the same add-quick-link text again, this time as the visible link text.
   */
  private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_6.setParent(null);
    _jspx_th_fmt_message_6.setKey("webclient.common.favlink.addquicklink");
    int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
    if (_jspx_th_fmt_message_6.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Writes the heading of the inner bordered table; returns true only when the rest of the page
   * must be skipped.
   */
  private boolean _jspx_meth_fmt_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_7.setParent(null);
    _jspx_th_fmt_message_7.setKey("webclient.topo.rediscovery.Rediscovery");
    int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
    if (_jspx_th_fmt_message_7.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  /**
   * Writes the help text shown above the interval field; returns true only when the rest of the
   * page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_8(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_8.setParent(null);
    _jspx_th_fmt_message_8.setKey("webclient.topo.rediscovery.HelpMessage");
    int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
    if (_jspx_th_fmt_message_8.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
    return false;
  }

  /**
   * Writes the label to the left of the interval field; returns true only when the rest of the
   * page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_9(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_9.setParent(null);
    _jspx_th_fmt_message_9.setKey("webclient.topo.rediscovery.rediscoveryinterval");
    int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
    if (_jspx_th_fmt_message_9.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
    return false;
  }

  /**
   * Writes the current interval into the field's value attribute, taken from the first scope that
   * holds REDISCOVER_INTERVAL.
   */
  private boolean _jspx_meth_c_out_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")) : outTagClass);
    _jspx_th_c_out_1.setPageContext(_jspx_page_context);
    _jspx_th_c_out_1.setParent(null);
    // Uses the value-only pool shared with the nested message output; the parent is null because
    // this tag sits at the top of the page.
    _jspx_th_c_out_1.setValue("${REDISCOVER_INTERVAL}");
    int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
    if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
    return false;
  }

  /**
   * Writes the days unit label after the interval field; returns true only when the rest of the
   * page must be skipped.
   */
  private boolean _jspx_meth_fmt_message_10(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_10.setParent(null);
    _jspx_th_fmt_message_10.setKey("webclient.topo.rediscovery.days");
    int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
    if (_jspx_th_fmt_message_10.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
    return false;
  }

  /**
   * Writes the Save caption for the submit button; returns true only when the rest of the page
   * must be skipped.
   */
  private boolean _jspx_meth_fmt_message_11(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_fmt_message_11 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : messageTagClass);
    _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_11.setParent(null);
    _jspx_th_fmt_message_11.setKey("webclient.button.save");
    int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
    if (_jspx_th_fmt_message_11.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_11);
    return false;
  }

  /**
   * Resolved lazily by the tag helpers on first use and then shared by every instance and request;
   * loading twice at the same moment yields the same class.
   */
  static Class messageTagClass;
  static Class outTagClass;
  static Class ifTagClass;

  /**
   * Loads a class by name through Class.forName, turning a ClassNotFoundException into an Error so
   * the tag helpers need no checked handling for it.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Keeps only the message of the original exception; the page-level catch then receives it as
      // a Throwable like any other failure.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
