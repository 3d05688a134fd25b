/*
 * Renders an HTML result page for adding a network. Static markup goes straight to the page
 * writer, while titles, labels and values come from JSTL fmt:message and c:out tags that read the
 * EL attributes result, netProps and selectedskin. _jspService writes the outer layout and calls
 * one private helper per tag, and helpers for tags with bodies call the helpers for their
 * children: c:if leads to c:url and c:forEach, then c:choose, then one of two c:when branches or
 * c:otherwise, then the leaf message and out tags. Each helper returns true only when a tag's
 * doEndTag answers SKIP_PAGE, and every caller returns at once on true, so nothing more of the
 * page is written. For each entry of result, the entry's value picks a success, in-progress or
 * failure panel, and the tag handlers are borrowed from eight per-instance pools created in
 * _jspInit and released in _jspDestroy.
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
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.UrlTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * The container runs _jspInit once, then _jspService for each request on this one instance, then
 * _jspDestroy at unload. The only instance state is the set of tag pools. Every per-request object
 * lives in locals and the PageContext, so concurrent requests share only the pools.
 */
public final class addNetworkResponse_jsp extends HttpJspBase implements JspSourceDependent {
  /**
   * Nothing in this class assigns this field, so it stays null.
   */
  private static Vector _jspx_dependants;
  /**
   * Holds MessageTag handlers for all 25 fmt:message tags. They share one pool because each is set
   * up the same way, with only a key. A handler taken with get must go back with reuse so that
   * later tags and requests can borrow it.
   */
  private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  /**
   * Holds OutTag handlers for all 15 c:out tags, each of which is configured with only a value
   * expression.
   */
  private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
  /**
   * Holds the IfTag handler for the one c:if that guards the whole result section.
   */
  private TagHandlerPool _jspx_tagPool_c_if_test;
  /**
   * Holds the UrlTag handler for the c:url that stores the details link in the url variable.
   */
  private TagHandlerPool _jspx_tagPool_c_url_var_value;
  /**
   * Holds the ForEachTag handler that walks the result collection once per entry.
   */
  private TagHandlerPool _jspx_tagPool_c_forEach_var_items;
  /**
   * Holds the ChooseTag handler that picks one panel for each result entry.
   */
  private TagHandlerPool _jspx_tagPool_c_choose;
  /**
   * Shared by both c:when tags, the success test and the background test, since each sets only a
   * test expression.
   */
  private TagHandlerPool _jspx_tagPool_c_when_test;
  /**
   * Holds the OtherwiseTag handler for the failure panel.
   */
  private TagHandlerPool _jspx_tagPool_c_otherwise;
  
  /**
   * Part of the JspSourceDependent contract. Callers get whatever the static field holds, and that
   * field is shared by all instances.
   */
  public List getDependants() {
    return _jspx_dependants;
  }
  
  /**
   * Creates all eight pools from this servlet's config. It has to finish before the first
   * _jspService call, because every helper calls get on one of these fields and a pool that is
   * still null would throw NullPointerException at the first tag.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_out_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_if_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_url_var_value = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_forEach_var_items = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_choose = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }
  
  /**
   * Releases each pool in turn so that pooled handlers get their release call. It mirrors _jspInit
   * one for one, so a pool added to one method needs a matching line in the other.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key_nobody.release();
    _jspx_tagPool_c_out_value_nobody.release();
    _jspx_tagPool_c_if_test.release();
    _jspx_tagPool_c_url_var_value.release();
    _jspx_tagPool_c_forEach_var_items.release();
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when_test.release();
    _jspx_tagPool_c_otherwise.release();
  }
  
  /**
   * Writes the page for one request. It sets up a PageContext, streams the static layout, and at
   * five points hands off to a tag helper: the title, the header, two skin-dependent image paths
   * and the c:if result section. If any helper returns true, a tag has asked to skip the rest of
   * the page, so the method returns at once; the finally block still releases the PageContext.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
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
      // The factory is kept in a local so that the finally block can tell whether setup got far
      // enough to need a PageContext released.
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the PageContext and writer exist and before any output, while the response
      // headers can still change. No charset is named here.
      response.setContentType("text/html");
      // The arguments pass no error page URL, so failures are not forwarded. A session is
      // required, so one is created when the request has none. The 8192-character buffer runs with
      // autoFlush on, so output up to that size can still be discarded on error, while anything
      // past it has already been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because a session is required, this returns the session that was created or joined when
      // the PageContext was set up.
      session = pageContext.getSession();
      out = pageContext.getOut();
      // A second reference to the page writer, kept for the catch block so that the error path
      // clears the original page buffer even if out was changed.
      _jspx_out = out;

      // The page title comes from a resource bundle key, so its text follows the locale that JSTL
      // resolves for the request.
      out.write("<HTML><HEAD><TITLE>");
      // A true result means a tag asked to skip the page. Returning here leaves the HTML
      // unfinished, and the finally block still runs.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</TITLE>\n");
      out.write("<BODY class = \"bgnone\">\n");
      out.write("  <TABLE cellSpacing=0 cellPadding=0 width=\"100%\" align=left border=0>\n");
      out.write("    <TBODY>\n");
      out.write("              <TR>\n");
      out.write("                <TD class=header2bg width=1><IMG height=1 \n");
      out.write("                  src=\"/webclient/topo/images/trans.gif\" width=1></TD>\n");
      out.write("                <TD vAlign=top align=middle>\n");
      out.write("                  <TABLE class=propertyBg cellSpacing=0 cellPadding=0 width=\"100%\" \n");
      out.write("                  border=0>\n");
      out.write("            <TBODY>\n");
      out.write("              <TR>\n");
      out.write("                <TD align=left vAlign=top class=propertyBg><TABLE cellSpacing=0 cellPadding=5 width=\"100%\" align=center border=0>\n");
      out.write("                    <TBODY>\n");
      out.write("                      <TR> \n");
      // The visible header text is another bundle lookup, written inside the SPAN opened on this
      // line.
      out.write("                        <TD class=header1Bg height=30><SPAN class=header1>");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("</SPAN></TD>\n");
      out.write("                      </TR>\n");
      out.write("                    </TBODY>\n");
      out.write("                  </TABLE></TD>\n");
      out.write("              </TR>\n");
      out.write("              <TR> \n");
      out.write("                <TD align=left vAlign=top class=propertyBg> <TABLE cellSpacing=0 cellPadding=0 width=685 border=0>\n");
      out.write("                    <TBODY>\n");
      out.write("                      <TR> \n");
      out.write("                        <TD vAlign=top align=left width=214 class=\"addleftbg\" height=216> \n");
      out.write("                          <TABLE cellSpacing=0 cellPadding=0 width=\"100%\" \n");
      out.write("                              border=0>\n");
      out.write("                            <TBODY>\n");
      out.write("                              <TR> \n");
      out.write("                                <TD vAlign=top align=right><IMG height=227 \n");
      // The image path uses the selectedskin attribute as a directory. With selectedskin set to
      // blue, the src becomes /webclient/topo/images/blue/addnetwork.gif. If the attribute is
      // absent, c:out writes nothing and the path has two slashes in a row.
      out.write("                                src=\"/webclient/topo/images/");
      if (_jspx_meth_c_out_0(_jspx_page_context))
        return;
      out.write("/addnetwork.gif\" \n");
      out.write("                                  width=214></TD>\n");
      out.write("                              </TR>\n");
      out.write("                              <TR> \n");
      out.write("                                <TD vAlign=top align=right><IMG height=195 \n");
      // Uses the same skin lookup as above, through a separate tag and helper, for the shadow
      // image path.
      out.write("                                src=\"/webclient/topo/images/");
      if (_jspx_meth_c_out_1(_jspx_page_context))
        return;
      out.write("/shadowbottom.gif\" \n");
      out.write("                                  width=10><BR></TD>\n");
      out.write("                              </TR>\n");
      out.write("                            </TBODY>\n");
      out.write("                          </TABLE></TD>\n");
      out.write("                        <TD width=571 align=middle vAlign=top> <TABLE cellSpacing=5 cellPadding=9 width=\"100%\" \n");
      out.write("                              border=0>\n");
      out.write("                            <TBODY>\n");
      out.write("                              <TR> \n");
      out.write("                                <TD align=\"left\" valign=\"top\"> <TABLE cellSpacing=0 cellPadding=0 width=\"98%\" \n");
      out.write("                                border=0>\n");
      out.write("                                    <TBODY>\n");
      out.write("                                      <TR> \n");
      out.write("                                        <TD align=left vAlign=top> ");
      // This one call produces everything that depends on the outcome. When result is empty or
      // missing, the cell stays blank and the page still finishes.
      if (_jspx_meth_c_if_0(_jspx_page_context))
        return;
      out.write("</TD>\n");
      out.write("                                      </TR>\n");
      out.write("                                    </TBODY>\n");
      out.write("                                  </TABLE>\n");
      out.write("                                  <BR>\n");
      out.write("                                  <BR>\n");
      out.write("                                <br>\n");
      out.write("                                <br>\n");
      out.write("                                <br>\n");
      out.write("                                <br>\n");
      out.write("                                <br>\n");
      out.write("                                <br>\n");
      out.write("                              </TD>\n");
      out.write("                              </TR>\n");
      out.write("                            </TBODY>\n");
      out.write("                          </TABLE></TD>\n");
      out.write("                      </TR>\n");
      out.write("                    </TBODY>\n");
      out.write("                  </TABLE></TD>\n");
      out.write("              </TR>\n");
      out.write("            </TBODY>\n");
      out.write("          </TABLE></TD>\n");
      out.write("                <TD class=header2bg width=1><IMG height=1 \n");
      out.write("                  src=\"/webclient/topo/images/trans.gif\" width=1></TD></TR>\n");
      out.write("              <TR>\n");
      out.write("                <TD class=header2bg colSpan=3 height=2><IMG height=1 \n");
      out.write("                  src=\"/webclient/topo/images/trans.gif\" \n");
      // Closes the outer table, the body and the document. Reaching this point means no tag asked
      // to skip the page.
      out.write("            width=1></TD></TR></TBODY></TABLE><BR><BR><BR><BR></BODY>\n");
      out.write("\n");
      out.write("</HTML>\n");
    } catch (Throwable t) {
      // SkipPageException means a tag stopped the page on purpose, so it is swallowed without
      // clearing output or reporting anything.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        // Discards buffered output that has not been sent yet, so partial HTML is not mixed into
        // whatever error response follows. A buffer size of 0 would mean unbuffered output with
        // nothing to clear. Content already flushed past the 8192-character buffer stays sent.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // With no error page passed to getPageContext, this hands the failure on to the container
        // as an exception. The null check covers a failure that happened before the PageContext
        // was created.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on the normal, skip-page and exception paths alike, so every PageContext obtained
      // from the factory is returned to it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Resolves the bundle key for the page title and writes it at the current position of the page
   * writer. As a top-level tag it has no parent. It returns true only if doEndTag answers
   * SKIP_PAGE, and in that case it returns before reuse, so the handler goes back to the pool only
   * on the normal path.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    // The handler must get the PageContext before any attribute is set or doStartTag runs, since
    // it writes through that context's current writer.
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    // A null parent marks a tag that is not nested inside another custom tag.
    _jspx_th_fmt_message_0.setParent(null);
    // A key missing from the bundle does not fail the request; JSTL writes the key wrapped in ???
    // marks instead.
    _jspx_th_fmt_message_0.setKey("webclient.topo.addnetworkresult.title");
    // The start result is not needed. The tag has no body here, so only the answer from doEndTag
    // steers this method.
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    // Returning the handler after use lets the next fmt:message on this page take the same object
    // from the shared pool.
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Follows the same lifecycle as the title helper, for the header text key. It takes a fresh
   * handler from the shared message pool and returns it when done.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    // Header key; the title helper above reads a different key from the same bundle.
    _jspx_th_fmt_message_1.setKey("webclient.topo.addnetworkresult.header");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Writes the selectedskin attribute into the first image path. EL looks the value up across
   * page, request, session and application scope, in that order. c:out escapes XML-special
   * characters, so a quote or angle bracket in the skin name cannot break out of the src
   * attribute.
   */
  private boolean _jspx_meth_c_out_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_0.setPageContext(_jspx_page_context);
    _jspx_th_c_out_0.setParent(null);
    _jspx_th_c_out_0.setValue("${selectedskin}");
    // OutTag writes its value while starting, so this call is where the output happens. doEndTag
    // only decides whether the page continues.
    int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
    return false;
  }

  /**
   * Second write of selectedskin, this time for the shadow image path. Each tag occurrence gets
   * its own helper and handler even when the expression is identical, and both borrow from the
   * same c:out pool.
   */
  private boolean _jspx_meth_c_out_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_1.setPageContext(_jspx_page_context);
    _jspx_th_c_out_1.setParent(null);
    // Identical expression to c_out_0, so both images always take the same skin directory.
    _jspx_th_c_out_1.setValue("${selectedskin}");
    int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
    if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
    return false;
  }

  /**
   * Runs the result section only when the result attribute is non-empty. Its body calls two child
   * helpers, first c:url and then c:forEach, and passes its own handler so that they can register
   * it as their parent. A true from either child goes straight up to _jspService, which stops the
   * page.
   */
  private boolean _jspx_meth_c_if_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:if
    IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test.get(IfTag.class);
    _jspx_th_c_if_0.setPageContext(_jspx_page_context);
    // The parent is null because c:if is top-level on the page; its own children receive this
    // handler as their parent.
    _jspx_th_c_if_0.setParent(null);
    // EL empty is true for null, an empty string, and an empty collection, map or array. In each
    // of those cases the section is skipped and nothing is written.
    _jspx_th_c_if_0.setTest("${!empty result}");
    int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
    // IfTag answers SKIP_BODY when the test is false, which skips both the link setup and the
    // loop.
    if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
      do {
        // The URL must be built before the loop, because the c:out tags in the success and failure
        // panels read the url variable that this call stores.
        if (_jspx_meth_c_url_0(_jspx_th_c_if_0, _jspx_page_context))
          return true;
        if (_jspx_meth_c_forEach_0(_jspx_th_c_if_0, _jspx_page_context))
          return true;
        // IfTag returns SKIP_BODY here, so the body runs exactly once. The loop form only matters
        // if a tag returns EVAL_BODY_AGAIN.
        int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // In normal runs the end tag lets the page continue after the section.
    if (_jspx_th_c_if_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
    return false;
  }

  /**
   * Builds the details link once for the whole section and stores it in the url variable instead
   * of writing it. Because it runs before the loop and reads only netProps, every result entry
   * shows the same link. The body handling below follows the buffered-body protocol even though
   * the tag has no body content here.
   */
  private boolean _jspx_meth_c_url_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:url
    UrlTag _jspx_th_c_url_0 = (UrlTag) _jspx_tagPool_c_url_var_value.get(UrlTag.class);
    _jspx_th_c_url_0.setPageContext(_jspx_page_context);
    // The enclosing c:if handler becomes the parent. It is cast to Tag because the helper receives
    // it as the wider JspTag type.
    _jspx_th_c_url_0.setParent((Tag) _jspx_th_c_if_0);
    // With var set, UrlTag saves the finished URL in page scope under url rather than printing it.
    // c_out_2 and c_out_11 print it later.
    _jspx_th_c_url_0.setVar("url");
    // The name from netProps is substituted into the string, and the trailing space stays part of
    // it. With name lab-net, the value becomes /topo/objectdetails.do?name=lab-net followed by a
    // space. Because the value starts with a slash, UrlTag prefixes the context path, and it may
    // add a session id when the session is not carried by cookies.
    _jspx_th_c_url_0.setValue("/topo/objectdetails.do?name=${netProps['name']} ");
    int _jspx_eval_c_url_0 = _jspx_th_c_url_0.doStartTag();
    // UrlTag can answer EVAL_BODY_BUFFERED so that it can collect nested content. In that case a
    // BodyContent is pushed and handed to the tag, and all writes go into it rather than to the
    // page.
    if (_jspx_eval_c_url_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_c_url_0 != BodyTag.EVAL_BODY_INCLUDE) {
        // pushBody swaps the context's current writer for a new BodyContent, and the local out
        // follows the swap.
        out = _jspx_page_context.pushBody();
        _jspx_th_c_url_0.setBodyContent((BodyContent) out);
        // doInitBody runs once, before the first pass, and only on the buffered path.
        _jspx_th_c_url_0.doInitBody();
      }
      // The body is empty, so each pass only asks the tag whether to repeat. Any answer other than
      // EVAL_BODY_AGAIN ends the loop.
      do {
        int evalDoAfterBody = _jspx_th_c_url_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // Popping the body before doEndTag restores the page writer. Without the pop, later page
      // output would stay captured in the tag's buffer.
      if (_jspx_eval_c_url_0 != BodyTag.EVAL_BODY_INCLUDE)
        out = _jspx_page_context.popBody();
    }
    // doEndTag is where UrlTag computes the final URL and stores it under url.
    if (_jspx_th_c_url_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    // Reached only when the page continues; the handler then goes back to its pool.
    _jspx_tagPool_c_url_var_value.reuse(_jspx_th_c_url_0);
    return false;
  }

  /**
   * Iterates over result with res bound to the current item and calls the choose helper once per
   * item. Unlike the other helpers, it wraps the lifecycle in try, catch and finally. As a result,
   * doFinally runs and the handler goes back to the pool on every path, including the SKIP_PAGE
   * return.
   */
  private boolean _jspx_meth_c_forEach_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:forEach
    ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) _jspx_tagPool_c_forEach_var_items.get(ForEachTag.class);
    _jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
    // The parent is the c:if handler, so the loop is registered as nested within the guarded
    // section.
    _jspx_th_c_forEach_0.setParent((Tag) _jspx_th_c_if_0);
    _jspx_th_c_forEach_0.setVar("res");
    // When result is a Map, each res is a Map.Entry, which is what lets the panels read res.key
    // and res.value.
    _jspx_th_c_forEach_0.setItems("${result}");
    // A one-element array lets nested helpers change the count by reference. It tracks how many
    // bodies were pushed inside the loop so that the catch can pop them. None of the nested
    // helpers here push a body, so the count stays 0 on every path shown.
    int[] _jspx_push_body_count_c_forEach_0 = new int[] { 0 };
    try {
      // Binds res to the first item. SKIP_BODY comes back when there are no items, and the loop is
      // then never entered.
      int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
      if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
        do {
          // The counter array goes down to the choose helper and on to every leaf helper, so a
          // body pushed at any depth could be counted for cleanup.
          if (_jspx_meth_c_choose_0(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
            return true;
          // Answers EVAL_BODY_AGAIN while items remain, binding res to the next one each time.
          // With two entries in result, the choose helper runs twice, once per entry, and then
          // SKIP_BODY ends the loop.
          int evalDoAfterBody = _jspx_th_c_forEach_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      // Returning true from inside try still runs the finally block, so this path also cleans up
      // the handler.
      if (_jspx_th_c_forEach_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } catch (Throwable _jspx_exception) {
      // Pops any bodies pushed during the failed iteration, so the page writer is current again
      // before the exception is handled.
      while (_jspx_push_body_count_c_forEach_0[0]-- > 0)
        out = _jspx_page_context.popBody();
      // The loop tag's doCatch rethrows what it receives, so the failure still reaches the catch
      // in _jspService after the body stack has been restored.
      _jspx_th_c_forEach_0.doCatch(_jspx_exception);
    } finally {
      // Clears the tag's iteration state, such as the res binding, before the handler is reused.
      _jspx_th_c_forEach_0.doFinally();
      _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_0);
    }
    // Normal finish: the loop ran to completion and the page should continue.
    return false;
  }

  /**
   * Picks exactly one panel for the current entry. It calls the two when helpers and then the
   * otherwise helper, passing its own handler as their parent and the loop's body counter down
   * unchanged. The ChooseTag records whether a branch has already run, and each child checks that
   * record through its parent.
   */
  private boolean _jspx_meth_c_choose_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_forEach_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
    // The parent is the forEach handler, the innermost tag around it.
    _jspx_th_c_choose_0.setParent((Tag) _jspx_th_c_forEach_0);
    // Starting the ChooseTag clears that record for this entry, so each pass of the loop makes a
    // fresh choice.
    int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
    if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
      do {
        // The order sets the priority. For an entry with value success, only the first helper
        // writes. For background, the first is skipped and the second writes. For any other value,
        // or null, both tests fail and the otherwise helper writes the failure panel.
        if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        if (_jspx_meth_c_when_1(_jspx_th_c_choose_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        // ChooseTag does not repeat its body, so the three children are evaluated once per entry.
        int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // A SKIP_PAGE answer here also ends the page; otherwise the handler goes back to the choose
    // pool.
    if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
    return false;
  }

  /**
   * Writes the success panel when the entry's value equals success. The panel shows a success icon
   * and heading, the network name as a link to the url variable, its ipAddress under the network
   * address label, its netmask, and a link back to addNetwork.do. Each text piece between the
   * markup comes from a child helper, and a true from any of them aborts the panel and is passed
   * up.
   */
  private boolean _jspx_meth_c_when_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_0.setPageContext(_jspx_page_context);
    // The choose handler must be the parent, because WhenTag looks there to learn whether a
    // sibling already ran and to record that it did.
    _jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
    // EL == with a String operand compares both sides as strings. A null value becomes an empty
    // string and fails, and so does Success with a capital S; such entries fall through to the
    // later branches.
    _jspx_th_c_when_0.setTest("${res.value == \"success\"}");
    // WhenTag answers SKIP_BODY if its test is false or an earlier branch of the same choose
    // already ran, which skips all the markup in the loop below.
    int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
    if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
      do {
        // Static markup is written straight to the current writer, which is the page writer here
        // since no body was pushed.
        out.write("<TABLE borderColor=#ffffff cellSpacing=0 \n");
        out.write("                                cellPadding=0 width=432 border=0>\n");
        out.write("                                            <TBODY>\n");
        out.write("                                              <TR> \n");
        out.write("                                                <TD class=header2bg align=right width=432 \n");
        out.write("                                height=1><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=400></TD>\n");
        out.write("                                              </TR>\n");
        out.write("                                            <TBODY>\n");
        out.write("                                              <TR id=high> \n");
        out.write("                                                <TD vAlign=top align=left> <TABLE cellSpacing=0 cellPadding=0 width=432 \n");
        out.write("                                border=0>\n");
        out.write("                                                    <TBODY>\n");
        out.write("                                                      <TR class=header2bg id=high \n");
        out.write("                                borderColor=#ffffff> \n");
        out.write("                                                        <TD width=\"597\" height=50 colspan=\"3\" align=left><table width=\"432\" border=\"0\" cellspacing=\"6\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        // Status icon for success; the other two branches put inprogress.gif and unsuccessful.gif
        // in the same spot.
        out.write("                                                              <td width=\"29\"><span class=\"text\"><img src=\"/webclient/topo/images/successful.gif\" width=\"28\" height=\"30\"></span></td>\n");
        out.write("                                                              <td width=\"385\"><span class=\"boldText\">");
        if (_jspx_meth_fmt_message_2(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</span></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=3 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=propertyLeftBg align=left colSpan=3 \n");
        out.write("                                height=30><SPAN \n");
        out.write("                                class=text><STRONG>&nbsp;&nbsp;");
        if (_jspx_meth_fmt_message_3(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</STRONG></SPAN></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=3 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD class=text borderColor=#ffffff align=left \n");
        out.write("                                colSpan=3 height=30><TABLE cellSpacing=3 cellPadding=0 width=432 \n");
        out.write("                                border=0>\n");
        out.write("                                                            <TR id=high borderColor=#ffffff> \n");
        out.write("                                                              <TD width=\"157\" colspan=\"3\" align=left valign=\"top\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"8\"></TD>\n");
        out.write("                                                            </TR>\n");
        out.write("                                                            <TBODY>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_4(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\"> \n");
        // The href is single-quoted, and c:out escapes the apostrophe in the URL along with the
        // other XML characters, so the value cannot close the attribute early.
        out.write("                                                                  <A href='");
        if (_jspx_meth_c_out_2(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        // These two character writes close the href attribute and the opening A tag before the
        // link text.
        out.write('\'');
        out.write('>');
        // The link text is the network name, so the same netProps name appears in both the target
        // URL and the visible text.
        if (_jspx_meth_c_out_3(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</A> \n");
        out.write("                                                                </TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_5(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\"> \n");
        out.write("                                                                  ");
        // Under the network address label, this panel shows netProps ipAddress.
        if (_jspx_meth_c_out_4(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_6(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\">");
        if (_jspx_meth_c_out_5(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                            </TBODY>\n");
        out.write("                                                          </TABLE>\n");
        out.write("                                                          <br> </TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=3 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=propertyLeftBg align=left colSpan=3 \n");
        out.write("                                height=30><table width=\"100%\" border=\"0\" cellspacing=\"4\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        // Relative link: addNetwork.do resolves against the current request path. The link text
        // and the sentence after it are bundle messages.
        out.write("                                                              <td><span class=\"text\"><strong><a href=\"addNetwork.do\">");
        if (_jspx_meth_fmt_message_7(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</a> \n");
        out.write("                                                                ");
        if (_jspx_meth_fmt_message_8(_jspx_th_c_when_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</strong></span></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=3 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                    </TBODY>\n");
        out.write("                                                  </TABLE></TD>\n");
        out.write("                                              </TR>\n");
        out.write("                                            </TBODY>\n");
        out.write("                                          </TABLE>\n");
        out.write("                                          ");
        // WhenTag does not repeat its body, so the panel is written once per matching entry.
        int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // A SKIP_PAGE from the when tag's end stops the page like any other tag. Otherwise the handler
    // goes back to the pool it shares with the background test.
    if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
    return false;
  }

  /**
   * Writes the success heading from its bundle key, next to the success icon. Its parent is the
   * c:when handler. The body counter from the loop is accepted but not touched, as in every leaf
   * helper here.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_2.setKey("webclient.topo.addnetworkresult.success");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Writes the details heading for the success panel; the background and failure panels look up
   * the same key.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_3.setKey("webclient.topo.addnetworkresult.details");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Writes the name label in front of the linked network name; the same key labels the name in the
   * other two panels.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_4.setKey("webclient.topo.addnetworkresult.name");
    int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Prints the url page-scope variable stored by c_url_0 into the href, escaped for XML. The same
   * stored URL is printed for every entry of the loop.
   */
  private boolean _jspx_meth_c_out_2(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_2.setPageContext(_jspx_page_context);
    _jspx_th_c_out_2.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_c_out_2.setValue("${url}");
    int _jspx_eval_c_out_2 = _jspx_th_c_out_2.doStartTag();
    if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
    return false;
  }

  /**
   * Prints netProps name as the link text. c:out escapes it, so a name such as a&b is written as
   * a&amp;b.
   */
  private boolean _jspx_meth_c_out_3(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_3.setPageContext(_jspx_page_context);
    _jspx_th_c_out_3.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_c_out_3.setValue("${netProps['name']}");
    int _jspx_eval_c_out_3 = _jspx_th_c_out_3.doStartTag();
    if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_3);
    return false;
  }

  /**
   * Writes the network address label for the success panel. The background panel labels the same
   * value with the ipaddress key instead.
   */
  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_5.setKey("webclient.topo.addnetworkresult.networkaddress");
    int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  /**
   * Prints the value stored under the ipAddress key of whatever netProps resolves to. An absent
   * key prints nothing.
   */
  private boolean _jspx_meth_c_out_4(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_4.setPageContext(_jspx_page_context);
    _jspx_th_c_out_4.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_c_out_4.setValue("${netProps['ipAddress']}");
    int _jspx_eval_c_out_4 = _jspx_th_c_out_4.doStartTag();
    if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
    return false;
  }

  /**
   * Writes the netmask label; the other two panels reuse this key.
   */
  private boolean _jspx_meth_fmt_message_6(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_6.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_6.setKey("webclient.topo.addnetworkresult.netmask");
    int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
    if (_jspx_th_fmt_message_6.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Prints netProps netmask beside its label, escaped for XML.
   */
  private boolean _jspx_meth_c_out_5(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_5.setPageContext(_jspx_page_context);
    _jspx_th_c_out_5.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_c_out_5.setValue("${netProps['netmask']}");
    int _jspx_eval_c_out_5 = _jspx_th_c_out_5.doStartTag();
    if (_jspx_th_c_out_5.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_5);
    return false;
  }

  /**
   * Writes the text of the link back to addNetwork.do; the same key is used for that link in all
   * three panels.
   */
  private boolean _jspx_meth_fmt_message_7(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_7.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_7.setKey("webclient.topo.addnetworkresult.link");
    int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
    if (_jspx_th_fmt_message_7.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  /**
   * Writes the sentence that follows the link in the success and background panels. The failure
   * panel uses the tryagain key there instead.
   */
  private boolean _jspx_meth_fmt_message_8(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_8.setParent((Tag) _jspx_th_c_when_0);
    _jspx_th_fmt_message_8.setKey("webclient.topo.addnetworkresult.more");
    int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
    if (_jspx_th_fmt_message_8.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
    return false;
  }

  /**
   * Writes the in-progress panel when the entry's value equals background. Unlike the success
   * panel, it shows the name as plain text rather than a link, labels the address with the
   * ipaddress key, and adds a row that shows the entry's key under the message label. Its rows
   * span two columns next to an empty 50-pixel header cell, while the success panel spans three.
   */
  private boolean _jspx_meth_c_when_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_1.setPageContext(_jspx_page_context);
    // Uses the same choose handler as the success test, so the two tests see one shared record of
    // whether a branch ran.
    _jspx_th_c_when_1.setParent((Tag) _jspx_th_c_choose_0);
    // Reached only when the success test failed for this entry. The same string comparison rules
    // apply, so background must match exactly.
    _jspx_th_c_when_1.setTest("${res.value == \"background\"}");
    int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
    if (_jspx_eval_c_when_1 != Tag.SKIP_BODY) {
      do {
        out.write("<TABLE borderColor=#ffffff cellSpacing=0 \n");
        out.write("                                cellPadding=0 width=432 border=0>\n");
        out.write("                                            <TBODY>\n");
        out.write("                                              <TR> \n");
        out.write("                                                <TD class=header2bg align=right width=432 \n");
        out.write("                                height=1><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=400></TD>\n");
        out.write("                                              </TR>\n");
        out.write("                                            <TBODY>\n");
        out.write("                                              <TR id=high> \n");
        out.write("                                                <TD vAlign=top align=left> <TABLE cellSpacing=0 cellPadding=0 width=432 \n");
        out.write("                                border=0>\n");
        out.write("                                                    <TBODY>\n");
        out.write("                                                      <TR class=header2bg id=high \n");
        out.write("                                borderColor=#ffffff> \n");
        out.write("                                                        <TD height=50 align=left><table width=\"432\" border=\"0\" cellspacing=\"6\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        // In-progress icon in the status cell.
        out.write("                                                              <td width=\"29\"><span class=\"text\"><img src=\"/webclient/topo/images/inprogress.gif\" width=\"28\" height=\"30\"></span></td>\n");
        out.write("                                                              <td width=\"385\"><span class=\"boldText\">");
        if (_jspx_meth_fmt_message_9(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</span></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table>\n");
        out.write("                                                          <SPAN \n");
        out.write("                                class=text> </SPAN></TD>\n");
        out.write("                                                        <TD vAlign=center align=left\n");
        out.write("                                height=50></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=2 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=propertyLeftBg align=left colSpan=2 \n");
        out.write("                                height=30><SPAN \n");
        out.write("                                class=text>&nbsp;&nbsp;");
        if (_jspx_meth_fmt_message_10(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</SPAN></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=2 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD class=text borderColor=#ffffff align=left \n");
        out.write("                                colSpan=2 height=30><TABLE cellSpacing=3 cellPadding=0 width=432 \n");
        out.write("                                border=0>\n");
        out.write("                                                            <TR id=high borderColor=#ffffff> \n");
        out.write("                                                              <TD colspan=\"3\" align=left valign=\"top\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"8\"></TD>\n");
        out.write("                                                            </TR>\n");
        out.write("                                                            <TBODY>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD width=\"146\" height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_11(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD width=\"277\" height=30 colSpan=2 class=\"text\"> \n");
        out.write("                                                                  ");
        // Network name as plain text; this branch does not use url.
        if (_jspx_meth_c_out_6(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_12(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\"> \n");
        out.write("                                                                  ");
        if (_jspx_meth_c_out_7(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_13(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\">");
        if (_jspx_meth_c_out_8(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_14(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\">");
        // The entry's key goes under the message label. An entry whose key is Scan queued and
        // whose value is background shows Scan queued in this row.
        if (_jspx_meth_c_out_9(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                            </TBODY>\n");
        out.write("                                                          </TABLE>\n");
        out.write("                                                          <br> </TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=2 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=propertyLeftBg align=left colSpan=2 \n");
        out.write("                                height=30><table width=\"100%\" border=\"0\" cellspacing=\"4\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        // Same link back to addNetwork.do and the same closing sentence as in the success panel.
        out.write("                                                              <td><span class=\"text\"><strong><a href=\"addNetwork.do\">");
        if (_jspx_meth_fmt_message_15(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</a> \n");
        out.write("                                                                ");
        if (_jspx_meth_fmt_message_16(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</strong></span></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left colSpan=2 \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                    </TBODY>\n");
        out.write("                                                  </TABLE></TD>\n");
        out.write("                                              </TR>\n");
        out.write("                                            </TBODY>\n");
        out.write("                                          </TABLE>\n");
        out.write("                                          ");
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
   * Writes the in-progress heading beside the in-progress icon; its parent is the second c:when
   * handler.
   */
  private boolean _jspx_meth_fmt_message_9(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_9.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_9.setKey("webclient.topo.addnetworkresult.inprogress");
    int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
    if (_jspx_th_fmt_message_9.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
    return false;
  }

  /**
   * Writes the details heading for the background panel, using the same key as the other panels.
   */
  private boolean _jspx_meth_fmt_message_10(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_10.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_10.setKey("webclient.topo.addnetworkresult.details");
    int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
    if (_jspx_th_fmt_message_10.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
    return false;
  }

  /**
   * Writes the name label in the background panel.
   */
  private boolean _jspx_meth_fmt_message_11(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_11 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_11.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_11.setKey("webclient.topo.addnetworkresult.name");
    int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
    if (_jspx_th_fmt_message_11.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_11);
    return false;
  }

  /**
   * Prints netProps name as plain text in the background panel, escaped for XML.
   */
  private boolean _jspx_meth_c_out_6(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_6 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_6.setPageContext(_jspx_page_context);
    _jspx_th_c_out_6.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_c_out_6.setValue("${netProps['name']}");
    int _jspx_eval_c_out_6 = _jspx_th_c_out_6.doStartTag();
    if (_jspx_th_c_out_6.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_6);
    return false;
  }

  /**
   * Writes the ipaddress label. Only the background panel uses this key; the others use
   * networkaddress for the same value.
   */
  private boolean _jspx_meth_fmt_message_12(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_12 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_12.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_12.setKey("webclient.topo.addnetworkresult.ipaddress");
    int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
    if (_jspx_th_fmt_message_12.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_12);
    return false;
  }

  /**
   * Prints netProps ipAddress under the ipaddress label.
   */
  private boolean _jspx_meth_c_out_7(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_7 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_7.setPageContext(_jspx_page_context);
    _jspx_th_c_out_7.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_c_out_7.setValue("${netProps['ipAddress']}");
    int _jspx_eval_c_out_7 = _jspx_th_c_out_7.doStartTag();
    if (_jspx_th_c_out_7.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_7);
    return false;
  }

  /**
   * Writes the netmask label in the background panel.
   */
  private boolean _jspx_meth_fmt_message_13(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_13 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_13.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_13.setKey("webclient.topo.addnetworkresult.netmask");
    int _jspx_eval_fmt_message_13 = _jspx_th_fmt_message_13.doStartTag();
    if (_jspx_th_fmt_message_13.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_13);
    return false;
  }

  /**
   * Prints netProps netmask in the background panel.
   */
  private boolean _jspx_meth_c_out_8(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_8 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_8.setPageContext(_jspx_page_context);
    _jspx_th_c_out_8.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_c_out_8.setValue("${netProps['netmask']}");
    int _jspx_eval_c_out_8 = _jspx_th_c_out_8.doStartTag();
    if (_jspx_th_c_out_8.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_8);
    return false;
  }

  /**
   * Writes the message label for the row that shows the entry's key.
   */
  private boolean _jspx_meth_fmt_message_14(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_14 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_14.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_14.setKey("webclient.topo.addnetworkresult.message");
    int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
    if (_jspx_th_fmt_message_14.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_14);
    return false;
  }

  /**
   * Prints res.key, the key of the current loop item, escaped for XML. The loop rebinds res on
   * each pass, so each panel shows its own entry's key.
   */
  private boolean _jspx_meth_c_out_9(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_9 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_9.setPageContext(_jspx_page_context);
    _jspx_th_c_out_9.setParent((Tag) _jspx_th_c_when_1);
    // EL reads key as the getKey property of the current item.
    _jspx_th_c_out_9.setValue("${res.key}");
    int _jspx_eval_c_out_9 = _jspx_th_c_out_9.doStartTag();
    if (_jspx_th_c_out_9.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_9);
    return false;
  }

  /**
   * Writes the text of the link back to addNetwork.do in the background panel.
   */
  private boolean _jspx_meth_fmt_message_15(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_15 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_15.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_15.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_15.setKey("webclient.topo.addnetworkresult.link");
    int _jspx_eval_fmt_message_15 = _jspx_th_fmt_message_15.doStartTag();
    if (_jspx_th_fmt_message_15.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_15);
    return false;
  }

  /**
   * Writes the closing sentence after that link, using the same key as in the success panel.
   */
  private boolean _jspx_meth_fmt_message_16(javax.servlet.jsp.tagext.JspTag _jspx_th_c_when_1, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_16 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_16.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_16.setParent((Tag) _jspx_th_c_when_1);
    _jspx_th_fmt_message_16.setKey("webclient.topo.addnetworkresult.more");
    int _jspx_eval_fmt_message_16 = _jspx_th_fmt_message_16.doStartTag();
    if (_jspx_th_fmt_message_16.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_16);
    return false;
  }

  /**
   * Writes the failure panel when neither when test matched, which covers every value other than
   * success and background, including null. The panel shows an unsuccessful icon and heading, a
   * reason row holding the entry's key, the same name link, network address and netmask rows as
   * the success panel, and a link back to addNetwork.do followed by the tryagain text.
   */
  private boolean _jspx_meth_c_otherwise_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
    // Having the choose handler as parent is what lets OtherwiseTag see that a when branch already
    // ran.
    _jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
    // OtherwiseTag answers SKIP_BODY when an earlier when of the same choose already ran, so at
    // most one of the three panels is written per entry.
    int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
    if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
      do {
        out.write("<TABLE borderColor=#ffffff cellSpacing=0 \n");
        out.write("                                cellPadding=0 width=432 border=0>\n");
        out.write("                                            <TBODY>\n");
        out.write("                                              <TR> \n");
        out.write("                                                <TD class=header2bg align=right width=432 \n");
        out.write("                                height=1><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=400></TD>\n");
        out.write("                                              </TR>\n");
        out.write("                                            <TBODY>\n");
        out.write("                                              <TR id=high> \n");
        out.write("                                                <TD align=left vAlign=top> <TABLE cellSpacing=0 cellPadding=0 width=432 \n");
        out.write("                                border=0>\n");
        out.write("                                                    <TBODY>\n");
        out.write("                                                      <TR class=header2bg id=high> \n");
        out.write("                                                        <TD \n");
        out.write("                                height=50 align=left borderColor=#ffffff><table width=\"432\" border=\"0\" cellspacing=\"6\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        // Failure icon in the status cell.
        out.write("                                                              <td width=\"29\"><span class=\"text\"><img src=\"/webclient/topo/images/unsuccessful.gif\" width=\"28\" height=\"30\"></span></td>\n");
        out.write("                                                              <td width=\"385\"><span class=\"boldText\">");
        if (_jspx_meth_fmt_message_17(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</span></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD class=header2bg borderColor=#ffffff \n");
        out.write("                                align=left height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD \n");
        out.write("                                height=30 align=left borderColor=#ffffff class=propertyLeftBg>&nbsp;&nbsp;<SPAN \n");
        out.write("                                class=text><STRONG>");
        // The reason label is bold; the reason text itself comes from the entry's key a few rows
        // below.
        if (_jspx_meth_fmt_message_18(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</STRONG></SPAN></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD class=header2bg borderColor=#ffffff \n");
        out.write("                                align=left height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=10></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD height=\"0\" align=left valign=\"top\"> \n");
        out.write("                                                          <table width=\"100%\" border=\"0\" cellspacing=\"5\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        out.write("                                                              <td height=\"10\" align=\"left\" valign=\"top\" ><SPAN class=text>");
        // For example, an entry with key Host unreachable and value failed skips both when tests,
        // and this cell prints Host unreachable.
        if (_jspx_meth_c_out_10(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</SPAN></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table>\n");
        out.write("                                                          <br> </TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD class=header2bg borderColor=#ffffff \n");
        out.write("                                align=left height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD \n");
        out.write("                                height=30 align=left borderColor=#ffffff class=propertyLeftBg><SPAN \n");
        out.write("                                class=text>&nbsp;&nbsp;");
        if (_jspx_meth_fmt_message_19(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</SPAN></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high> \n");
        out.write("                                                        <TD class=header2bg borderColor=#ffffff \n");
        out.write("                                align=left height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD height=\"0\" align=left valign=\"top\"> \n");
        out.write("                                                          <TABLE cellSpacing=3 cellPadding=0 width=432 \n");
        out.write("                                border=0>\n");
        out.write("                                                            <TR id=high borderColor=#ffffff> \n");
        out.write("                                                              <TD colspan=\"3\" align=left valign=\"top\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"8\"></TD>\n");
        out.write("                                                            </TR>\n");
        out.write("                                                            <TBODY>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD width=\"146\" height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_20(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD width=\"277\" height=30 colSpan=2 class=\"text\"> \n");
        // Same single-quoted href built from the url variable as in the success panel.
        out.write("                                                                  <A href='");
        if (_jspx_meth_c_out_11(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write('\'');
        out.write('>');
        if (_jspx_meth_c_out_12(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</A> \n");
        out.write("                                                                </TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_21(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\"> \n");
        out.write("                                                                  ");
        if (_jspx_meth_c_out_13(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                              <TR align=\"left\" valign=\"top\" borderColor=#ffffff id=high> \n");
        out.write("                                                                <TD height=30 class=\"text\">");
        if (_jspx_meth_fmt_message_22(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                                <TD height=30 colSpan=2 class=\"text\">");
        if (_jspx_meth_c_out_14(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</TD>\n");
        out.write("                                                              </TR>\n");
        out.write("                                                            </TBODY>\n");
        out.write("                                                          </TABLE>\n");
        out.write("                                                          <br> </TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=propertyLeftBg align=left \n");
        out.write("                                height=30><table width=\"100%\" border=\"0\" cellspacing=\"5\" cellpadding=\"0\">\n");
        out.write("                                                            <tr> \n");
        out.write("                                                              <td align=\"left\" valign=\"top\"><span class=\"text\"><strong><a href=\"addNetwork.do\">");
        // Link back to the add form, followed by the tryagain text rather than the more text the
        // other panels use.
        if (_jspx_meth_fmt_message_23(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</a> \n");
        out.write("                                                                ");
        if (_jspx_meth_fmt_message_24(_jspx_th_c_otherwise_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
          return true;
        out.write("</strong></span></td>\n");
        out.write("                                                            </tr>\n");
        out.write("                                                          </table></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                      <TR id=high borderColor=#ffffff> \n");
        out.write("                                                        <TD class=header2bg align=left \n");
        out.write("                                height=0><IMG height=1 \n");
        out.write("                                src=\"/webclient/topo/images/spacer.gif\" \n");
        out.write("                                width=60></TD>\n");
        out.write("                                                      </TR>\n");
        out.write("                                                    </TBODY>\n");
        out.write("                                                  </TABLE></TD>\n");
        out.write("                                              </TR>\n");
        out.write("                                            </TBODY>\n");
        out.write("                                          </TABLE>\n");
        out.write("                                          ");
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
   * Writes the failure heading beside the unsuccessful icon; its parent is the c:otherwise
   * handler.
   */
  private boolean _jspx_meth_fmt_message_17(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_17 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_17.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_17.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_17.setKey("webclient.topo.addnetworkresult.failed");
    int _jspx_eval_fmt_message_17 = _jspx_th_fmt_message_17.doStartTag();
    if (_jspx_th_fmt_message_17.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_17);
    return false;
  }

  /**
   * Writes the reason label above the row that shows the entry's key.
   */
  private boolean _jspx_meth_fmt_message_18(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_18 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_18.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_18.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_18.setKey("webclient.topo.addnetworkresult.reason");
    int _jspx_eval_fmt_message_18 = _jspx_th_fmt_message_18.doStartTag();
    if (_jspx_th_fmt_message_18.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_18);
    return false;
  }

  /**
   * Prints res.key as the failure reason, escaped for XML. An entry whose key is null prints
   * nothing.
   */
  private boolean _jspx_meth_c_out_10(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_10 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_10.setPageContext(_jspx_page_context);
    _jspx_th_c_out_10.setParent((Tag) _jspx_th_c_otherwise_0);
    // As in the background panel, this reads the key property of the current loop item.
    _jspx_th_c_out_10.setValue("${res.key}");
    int _jspx_eval_c_out_10 = _jspx_th_c_out_10.doStartTag();
    if (_jspx_th_c_out_10.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_10);
    return false;
  }

  /**
   * Writes the details heading in the failure panel.
   */
  private boolean _jspx_meth_fmt_message_19(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_19 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_19.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_19.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_19.setKey("webclient.topo.addnetworkresult.details");
    int _jspx_eval_fmt_message_19 = _jspx_th_fmt_message_19.doStartTag();
    if (_jspx_th_fmt_message_19.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_19);
    return false;
  }

  /**
   * Writes the name label in the failure panel.
   */
  private boolean _jspx_meth_fmt_message_20(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_20 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_20.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_20.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_20.setKey("webclient.topo.addnetworkresult.name");
    int _jspx_eval_fmt_message_20 = _jspx_th_fmt_message_20.doStartTag();
    if (_jspx_th_fmt_message_20.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_20);
    return false;
  }

  /**
   * Prints the url variable into the failure panel's link href; it is the same stored URL as in
   * the success panel.
   */
  private boolean _jspx_meth_c_out_11(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_11 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_11.setPageContext(_jspx_page_context);
    _jspx_th_c_out_11.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_c_out_11.setValue("${url}");
    int _jspx_eval_c_out_11 = _jspx_th_c_out_11.doStartTag();
    if (_jspx_th_c_out_11.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_11);
    return false;
  }

  /**
   * Prints netProps name as the link text of the failure panel.
   */
  private boolean _jspx_meth_c_out_12(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_12 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_12.setPageContext(_jspx_page_context);
    _jspx_th_c_out_12.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_c_out_12.setValue("${netProps['name']}");
    int _jspx_eval_c_out_12 = _jspx_th_c_out_12.doStartTag();
    if (_jspx_th_c_out_12.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_12);
    return false;
  }

  /**
   * Writes the network address label in the failure panel.
   */
  private boolean _jspx_meth_fmt_message_21(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_21 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_21.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_21.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_21.setKey("webclient.topo.addnetworkresult.networkaddress");
    int _jspx_eval_fmt_message_21 = _jspx_th_fmt_message_21.doStartTag();
    if (_jspx_th_fmt_message_21.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_21);
    return false;
  }

  /**
   * Prints netProps ipAddress in the failure panel.
   */
  private boolean _jspx_meth_c_out_13(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_13 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_13.setPageContext(_jspx_page_context);
    _jspx_th_c_out_13.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_c_out_13.setValue("${netProps['ipAddress']}");
    int _jspx_eval_c_out_13 = _jspx_th_c_out_13.doStartTag();
    if (_jspx_th_c_out_13.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_13);
    return false;
  }

  /**
   * Writes the netmask label in the failure panel.
   */
  private boolean _jspx_meth_fmt_message_22(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_22 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_22.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_22.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_22.setKey("webclient.topo.addnetworkresult.netmask");
    int _jspx_eval_fmt_message_22 = _jspx_th_fmt_message_22.doStartTag();
    if (_jspx_th_fmt_message_22.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_22);
    return false;
  }

  /**
   * Prints netProps netmask in the failure panel.
   */
  private boolean _jspx_meth_c_out_14(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:out
    OutTag _jspx_th_c_out_14 = (OutTag) _jspx_tagPool_c_out_value_nobody.get(OutTag.class);
    _jspx_th_c_out_14.setPageContext(_jspx_page_context);
    _jspx_th_c_out_14.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_c_out_14.setValue("${netProps['netmask']}");
    int _jspx_eval_c_out_14 = _jspx_th_c_out_14.doStartTag();
    if (_jspx_th_c_out_14.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_14);
    return false;
  }

  /**
   * Writes the text of the link back to addNetwork.do in the failure panel.
   */
  private boolean _jspx_meth_fmt_message_23(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_23 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_23.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_23.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_23.setKey("webclient.topo.addnetworkresult.link");
    int _jspx_eval_fmt_message_23 = _jspx_th_fmt_message_23.doStartTag();
    if (_jspx_th_fmt_message_23.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_23);
    return false;
  }

  /**
   * Writes the tryagain sentence that follows the link; only the failure panel uses this key.
   */
  private boolean _jspx_meth_fmt_message_24(javax.servlet.jsp.tagext.JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_24 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_message_24.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_24.setParent((Tag) _jspx_th_c_otherwise_0);
    _jspx_th_fmt_message_24.setKey("webclient.topo.addnetworkresult.tryagain");
    int _jspx_eval_fmt_message_24 = _jspx_th_fmt_message_24.doStartTag();
    if (_jspx_th_fmt_message_24.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_24);
    return false;
  }
}
