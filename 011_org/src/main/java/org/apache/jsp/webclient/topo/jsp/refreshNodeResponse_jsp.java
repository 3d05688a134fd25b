/*
 * Renders the HTML result page for a node refresh: a localized title and header, two image paths
 * that depend on the selected skin, a help note, and then one table for each entry of the scoped
 * attribute "result". _jspService writes the static markup in order and hands each dynamic spot to
 * a private helper. Each helper borrows a JSTL tag handler from a pool, runs the tag's start and
 * end protocol, and returns the handler to the pool. A helper returns true when a tag asks to skip
 * the rest of the page, and every caller then returns at once, so that signal unwinds to
 * _jspService. The pools are built in _jspInit before the first request and released in
 * _jspDestroy. For each result entry a choose block picks either a success table, filled from the
 * "nodeProps" attribute and a URL stored once per request in the page variable "url", or a failure
 * table showing the entry's key.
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
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.UrlTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * A final servlet class whose single instance serves concurrent requests. All per-request state
 * lives in the PageContext passed between helpers; the only instance state is the tag handler
 * pools, which are shared across those requests.
 */
public final class refreshNodeResponse_jsp extends HttpJspBase implements JspSourceDependent
{
    /**
     * Shared static list handed to the container through getDependants, which the
     * JspSourceDependent contract uses to decide whether the page must be rebuilt.
     */
    private static java.util.Vector dependants;
    /**
     * One pool per tag handler class. Helpers take a handler with get and hand it back with reuse,
     * so handlers are recycled instead of created per tag occurrence. messageTagPool serves every
     * fmt:message spot on the page, and outTagPool serves every c:out spot.
     */
    private org.apache.jasper.runtime.TagHandlerPool messageTagPool;
    private org.apache.jasper.runtime.TagHandlerPool outTagPool;
    private org.apache.jasper.runtime.TagHandlerPool ifTagPool;
    private org.apache.jasper.runtime.TagHandlerPool urlTagPool;
    private org.apache.jasper.runtime.TagHandlerPool forEachTagPool;
    private org.apache.jasper.runtime.TagHandlerPool chooseTagPool;
    private org.apache.jasper.runtime.TagHandlerPool whenTagPool;
    private org.apache.jasper.runtime.TagHandlerPool otherwiseTagPool;

    /**
     * Satisfies JspSourceDependent by returning the static dependants list as it stands; this
     * method does not copy it.
     */
    public java.util.List getDependants()
    {
        return dependants;
    }

    /**
     * Runs once before any request reaches _jspService and builds a pool for each of the eight tag
     * classes from the servlet config. Every helper below dereferences one of these fields, so a
     * request served before this method ran would fail with a NullPointerException.
     */
    public void _jspInit() {
        messageTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        outTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        ifTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        urlTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        forEachTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        chooseTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        whenTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
        otherwiseTagPool = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Runs when the page is taken out of service and releases every pooled handler. The pools are
     * not nulled, so no request may be served after this call.
     */
    public void _jspDestroy() {
        messageTagPool.release();
        outTagPool.release();
        ifTagPool.release();
        urlTagPool.release();
        forEachTagPool.release();
        chooseTagPool.release();
        whenTagPool.release();
        otherwiseTagPool.release();
    }

    /**
     * Produces the whole page for one request. Static markup is written straight to out, and each
     * dynamic spot calls a helper in document order, because the output is a single stream and the
     * order of calls is the order of the HTML. A helper that returns true makes this method stop
     * writing; the finally block still releases the page context.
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
            // The default factory supplies and later reclaims the PageContext, so the same factory
            // reference must be used in the finally block.
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context and writer are obtained, so it
            // applies before any body bytes are buffered.
            response.setContentType("text/html");
            // The arguments, in order, are: no error page URL, a session is needed, an
            // 8192-character buffer, and auto-flush on. Because the output is buffered, the catch
            // block can still discard partial HTML if an error occurs before 8192 characters have
            // been written.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // The title text comes from a resource bundle key, so the page language follows the
            // JSTL localization context rather than anything in this class.
            out.write("<TITLE>");
            // This pattern repeats for every helper call: a true result means a tag returned
            // SKIP_PAGE, so no further markup is written and the method returns through the
            // finally block.
            if (titleMessage((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("</TITLE>\n<BODY class =\"bgnone\">\n  <TABLE cellSpacing=0 cellPadding=0 width=\"100%\" align=left border=0>\n    <TBODY>\n              <TR>\n                <TD class=header2bg width=1><IMG height=1 \n                  src=\"/webclient/topo/images/trans.gif\" width=1></TD>\n                <TD vAlign=top align=middle>\n                  <TABLE class=propertyBg cellSpacing=0 cellPadding=0 width=\"100%\" \n                  border=0>\n            <TBODY>\n              <TR>\n                <TD class=propertyBg vAlign=top align=left><TABLE cellSpacing=0 cellPadding=5 width=\"100%\" align=left border=0>\n                    <TBODY>\n                      <TR> \n                        <TD class=header1Bg height=30><SPAN class=header1>");
            if (headerMessage((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("</SPAN></TD>\n                      </TR>\n                    </TBODY>\n                  </TABLE></TD>\n              </TR>\n              <TR> \n                <TD class=propertyBg vAlign=top align=left> <TABLE cellSpacing=0 cellPadding=0 width=685 border=0>\n                    <TBODY>\n                      <TR> \n                        <TD vAlign=top align=left width=214 height=216 class=\"addleftbg\"> \n                          <TABLE cellSpacing=0 cellPadding=0 width=\"100%\" \n                              border=0>\n                            <TBODY>\n                              <TR> \n                                <TD vAlign=top align=right><IMG height=227 \n                                src=\"/webclient/topo/images/");
            // The selected skin becomes a directory segment of the image path. For example,
            // selectedskin "blue" yields "/webclient/topo/images/blue/refreshnode.gif". If the
            // attribute is missing, c:out prints an empty string and the path becomes
            // "/webclient/topo/images//refreshnode.gif".
            if (skinImageOut((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("/refreshnode.gif\" \n                                  width=214></TD>\n                              </TR>\n                              <TR> \n                                <TD vAlign=top align=right><IMG height=195 \n                                src=\"/webclient/topo/images/");
            // Same skin lookup as skinImageOut, used here for the bottom shadow image in the same
            // directory.
            if (shadowImageOut((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("/shadowbottom.gif\" \n                                  width=10><BR></TD>\n                              </TR>\n                            </TBODY>\n                          </TABLE>\n                          <DIV class=text id=helpMessage \n                        style=\"Z-INDEX: 40; LEFT: 20px; VISIBILITY: visible; WIDTH: 180px; POSITION: absolute; TOP: 361px; HEIGHT: 30px\">");
            // The help text is placed inside an absolutely positioned div. The line breaks written
            // after it only pad the div.
            if (helpMessage((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("<BR>\n                            <BR>\n                            <BR>\n                            <BR>\n                          </DIV></TD>\n                        <TD vAlign=top align=middle width=571> <TABLE cellSpacing=5 cellPadding=9 width=\"100%\" \n                              border=0>\n                            <TBODY>\n                              <TR> \n                                <TD> <TABLE cellSpacing=0 cellPadding=0 width=\"98%\" \n                                border=0>\n                                    <TBODY>\n                                      <TR> \n                                        <TD vAlign=top align=left> ");
            // Everything that depends on the refresh outcome is written inside this cell. If
            // "result" is empty, the cell stays blank and the surrounding table still closes
            // normally.
            if (resultIf((javax.servlet.jsp.PageContext)_jspx_page_context))
                return;
            out.write("</TD>\n                                      </TR>\n                                    </TBODY>\n                                  </TABLE>\n                                <BR></TD>\n                              </TR>\n                            </TBODY>\n                          </TABLE></TD>\n                      </TR>\n                    </TBODY>\n                  </TABLE></TD>\n              </TR>\n            </TBODY>\n          </TABLE></TD>\n                <TD class=header2bg width=1><IMG height=1 \n                  src=\"/webclient/topo/images/trans.gif\" width=1></TD></TR>\n              <TR>\n                <TD class=header2bg colSpan=3 height=2><IMG height=1 \n                  src=\"/webclient/topo/images/trans.gif\" \n            width=1></TD></TR></TBODY></TABLE><BR><BR></BODY>\n\n\n");
        } catch (Throwable t) {
            // SkipPageException is the normal way for a nested tag or include to end the page
            // early, so it is swallowed here and not treated as an error.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // Clearing the buffer drops half-written HTML so that error handling does not
                // start in the middle of a table. A zero-sized buffer has nothing to clear, so the
                // call is skipped.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // If the page context was never obtained, for example because getPageContext
                // itself threw, there is nothing to route the error through, and the exception is
                // dropped here.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Runs on normal completion, on early return after SKIP_PAGE, and after errors, so the
            // page context and its writer always go back to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the localized title. Every message helper follows the same sequence: take a handler,
     * bind it to the page context and parent, set its key, then call doStartTag and doEndTag. That
     * order is the JSP Tag contract, and the text is printed in doEndTag. On normal completion the
     * handler goes back to the pool.
     */
    private boolean titleMessage (javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_0 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_0.setParent(null);
        // fmt:message prints the bundle entry for this key. If the key is missing from the bundle,
        // JSTL prints the key wrapped in question marks instead of failing.
        _jspx_th_fmt_message_0.setKey("webclient.topo.actions.refreshnoderesult.title");
        _jspx_th_fmt_message_0.doStartTag();
        // SKIP_PAGE skips the reuse call below, so the handler is not returned to the pool on this
        // path.
        if (_jspx_th_fmt_message_0.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_0);
        return false;
    }

    /**
     * Writes the localized header text into the header1 span. The parent is null because this tag
     * sits at the top level of the page and not inside another tag.
     */
    private boolean headerMessage (javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_1 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_1.setParent(null);
        _jspx_th_fmt_message_1.setKey("webclient.admin.networkadmin.refreshnode");
        _jspx_th_fmt_message_1.doStartTag();
        if (_jspx_th_fmt_message_1.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_1);
        return false;
    }

    /**
     * Writes the selectedskin value as the first path segment of the refresh image. c:out escapes
     * XML-special characters by default, so a value containing a quote cannot end the src
     * attribute early.
     */
    private boolean skinImageOut (javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_0 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_0.setPageContext(_jspx_page_context);
        _jspx_th_c_out_0.setParent(null);
        // The EL expression is evaluated by the handler at run time. The attribute is looked up in
        // page, request, session and application scope, in that order.
        _jspx_th_c_out_0.setValue("${selectedskin}");
        _jspx_th_c_out_0.doStartTag();
        if (_jspx_th_c_out_0.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_0);
        return false;
    }

    /**
     * Writes the same selectedskin expression again for the shadow image path. The two helpers are
     * kept separate so that each takes its own handler from the pool.
     */
    private boolean shadowImageOut (javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_1 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_1.setPageContext(_jspx_page_context);
        _jspx_th_c_out_1.setParent(null);
        _jspx_th_c_out_1.setValue("${selectedskin}");
        _jspx_th_c_out_1.doStartTag();
        if (_jspx_th_c_out_1.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_1);
        return false;
    }

    /**
     * Writes the localized help note shown in the positioned div beside the images.
     */
    private boolean helpMessage (javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_2 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_2.setParent(null);
        _jspx_th_fmt_message_2.setKey("webclient.admin.networkadmin.refreshnode.help");
        _jspx_th_fmt_message_2.doStartTag();
        if (_jspx_th_fmt_message_2.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_2);
        return false;
    }

    /**
     * Guards the whole result area with c:if. First objectUrl stores the node details URL, and
     * then resultForEach writes one table for each entry, both as children of this if handler. The
     * url variable is therefore set once per request, before any row reads it.
     */
    private boolean resultIf (javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:if
        IfTag _jspx_th_c_if_0 = (IfTag) ifTagPool.get(IfTag.class);
        _jspx_th_c_if_0.setPageContext(_jspx_page_context);
        _jspx_th_c_if_0.setParent(null);
        // The empty operator is true for null, an empty string, and an empty collection, map or
        // array, so the body runs only when there is at least one entry to show.
        _jspx_th_c_if_0.setTest("${!empty result}");
        int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
        // IfTag.doStartTag returns SKIP_BODY when the test is false, which bypasses both child
        // helpers. doEndTag is still called below because the Tag contract requires it either way.
        if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
            // IterationTag protocol: the body runs, then doAfterBody decides whether to repeat it.
            // For c:if, doAfterBody does not return EVAL_BODY_AGAIN, so the loop body runs exactly
            // once.
            do {
                if (objectUrl(_jspx_th_c_if_0, (javax.servlet.jsp.PageContext)_jspx_page_context))
                    return true;
                if (resultForEach(_jspx_th_c_if_0, (javax.servlet.jsp.PageContext)_jspx_page_context))
                    return true;
                // Any value other than EVAL_BODY_AGAIN ends the loop, and control moves on to
                // doEndTag.
                int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        // doEndTag is called after the body whether or not the body ran. Returning the handler to
        // the pool only after this call keeps a handler that is still in use out of other
        // requests' hands.
        if (_jspx_th_c_if_0.doEndTag() == IfTag.SKIP_PAGE)
            return true;
        ifTagPool.reuse(_jspx_th_c_if_0);
        return false;
    }

    /**
     * Runs c:url with var="url", so the resolved URL is stored in a page-scoped variable and not
     * written to the output. urlOut later reads that variable inside each success row. The JspTag
     * argument is the enclosing c:if handler and becomes this tag's parent.
     */
    private boolean objectUrl(JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:url
        UrlTag _jspx_th_c_url_0 = (UrlTag) urlTagPool.get(UrlTag.class);
        _jspx_th_c_url_0.setPageContext(_jspx_page_context);
        // Setting the parent links this handler to the enclosing if tag, so findAncestorWithClass
        // lookups from c:url resolve to the right tag.
        _jspx_th_c_url_0.setParent((Tag) _jspx_th_c_if_0);
        // With var set, the URL goes into the page attribute "url" and nothing is printed at this
        // point. Without var, the URL would appear in the middle of the result cell.
        _jspx_th_c_url_0.setVar("url");
        // The node name from the nodeProps map is placed into the query string. Because the value
        // starts with "/", c:url prefixes the web application's context path. For example, with
        // context "/app" and name "r1", the URL becomes "/app/topo/objectdetails.do?name=r1 "
        // including the trailing space. c:url does not URL-encode the name.
        _jspx_th_c_url_0.setValue("/topo/objectdetails.do?name=${nodeProps['name']} ");
        // UrlTag is a body tag and normally returns EVAL_BODY_BUFFERED, so the branch below pushes
        // a body buffer that nested c:param children would write into.
        int _jspx_eval_c_url_0 = _jspx_th_c_url_0.doStartTag();
        if (_jspx_eval_c_url_0 != Tag.SKIP_BODY) {
            // For a buffered body, out is switched to a fresh BodyContent, the tag is given that
            // buffer, and doInitBody runs before the first body evaluation. EVAL_BODY_INCLUDE
            // would instead write straight to the current writer, with no buffer.
            if (_jspx_eval_c_url_0 != BodyTag.EVAL_BODY_INCLUDE) {
                out = _jspx_page_context.pushBody();
                _jspx_th_c_url_0.setBodyContent((BodyContent) out);
                _jspx_th_c_url_0.doInitBody();
            }
            // The body is empty here, so the loop just asks doAfterBody once. It repeats only if
            // the tag returns EVAL_BODY_AGAIN.
            do {
                int evalDoAfterBody = _jspx_th_c_url_0.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
            // popBody must mirror the pushBody above. If it were skipped, later output would go to
            // the orphaned BodyContent and not to the page.
            if (_jspx_eval_c_url_0 != BodyTag.EVAL_BODY_INCLUDE)
                out = _jspx_page_context.popBody();
        }
        // The URL is built and stored under var in doEndTag, so the url attribute exists only
        // after this call returns.
        if (_jspx_th_c_url_0.doEndTag() == UrlTag.SKIP_PAGE)
            return true;
        urlTagPool.reuse(_jspx_th_c_url_0);
        return false;
    }

    /**
     * Iterates over ${result} with each element exposed as "res", and calls resultChoose once per
     * element. Unlike the other helpers, it wraps the protocol in try/catch/finally because
     * ForEachTag implements TryCatchFinally and must get doCatch and doFinally calls.
     */
    private boolean resultForEach(JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:forEach
        ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) forEachTagPool.get(ForEachTag.class);
        _jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
        // The parent is the c:if handler passed in, matching the nesting of the result area.
        _jspx_th_c_forEach_0.setParent((Tag) _jspx_th_c_if_0);
        _jspx_th_c_forEach_0.setVar("res");
        // If result is a Map, each res is a Map.Entry, which is what makes res.key and res.value
        // work in the choose branches. For a List, res is the element itself.
        _jspx_th_c_forEach_0.setItems("${result}");
        // A one-element array lets nested helpers share a mutable count of body buffers pushed
        // during the loop. The count starts at zero, and the catch block pops that many buffers to
        // restore the writer.
        int[] _jspx_push_body_count_c_forEach_0 = new int[] { 0 };
        // Everything up to doEndTag is inside the try, so an exception from any nested helper
        // reaches doCatch with the writer stack restored.
        try {
            int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
            if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
                do {
                    // An early return on SKIP_PAGE still passes through the finally block below,
                    // so doFinally runs and the handler returns to the pool even on that path.
                    if (resultChoose(_jspx_th_c_forEach_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                        return true;
                    // ForEachTag returns EVAL_BODY_AGAIN while items remain. For example, a result
                    // with three entries gives three resultChoose calls and then SKIP_BODY.
                    int evalDoAfterBody = _jspx_th_c_forEach_0.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                } while (true);
            }
            // A SKIP_PAGE result also returns through the finally block, unlike the simpler
            // helpers, which skip reuse on that path.
            if (_jspx_th_c_forEach_0.doEndTag() == ForEachTag.SKIP_PAGE)
                return true;
        } catch (Throwable _jspx_exception) {
            // Post-decrement loop: with a count of 2, it pops twice and leaves the count at -1.
            // This brings out back to the writer that was current before any nested push.
            while (_jspx_push_body_count_c_forEach_0[0]-- > 0)
                out = _jspx_page_context.popBody();
            // LoopTagSupport.doCatch rethrows the exception, so it still propagates up to the
            // catch block in _jspService after the writer is restored.
            _jspx_th_c_forEach_0.doCatch(_jspx_exception);
        } finally {
            // doFinally clears the loop's iteration state and exported variables before the
            // handler goes back to the pool, so the next user starts clean.
            _jspx_th_c_forEach_0.doFinally();
            forEachTagPool.reuse(_jspx_th_c_forEach_0);
        }
        return false;
    }

    /**
     * Runs c:choose as the body of one loop iteration. It calls successWhen and then
     * failureOtherwise; the choose handler lets only one of them write. The push-body count array
     * is passed down unchanged so nested helpers share the loop's counter.
     */
    private boolean resultChoose(JspTag _jspx_th_c_forEach_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_0 = (ChooseTag) chooseTagPool.get(ChooseTag.class);
        _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
        // The when and otherwise tags locate this handler as their parent to find out whether a
        // branch has already run. That only works if this parent link is set.
        _jspx_th_c_choose_0.setParent((Tag) _jspx_th_c_forEach_0);
        // doStartTag resets the choose state. Each iteration gets its handler from the pool and
        // starts it again, so the branch decision is made separately for each entry.
        int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
        if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
            // Both branch helpers are always called in this order. The otherwise tag skips its
            // body when the when tag's test has already passed.
            do {
                if (successWhen(_jspx_th_c_choose_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                if (failureOtherwise(_jspx_th_c_choose_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        // The choose handler writes nothing of its own; it ends after the chosen branch's markup
        // has been written.
        if (_jspx_th_c_choose_0.doEndTag() == ChooseTag.SKIP_PAGE)
            return true;
        chooseTagPool.reuse(_jspx_th_c_choose_0);
        return false;
    }

    /**
     * Writes the success table for one entry when its value equals "success". The table shows the
     * success message, a linked node name, the netmask and SNMP port, and a link back to the
     * refresh form. The node details come from nodeProps, not from res, so every success row in
     * one response shows the same node.
     */
    private boolean successWhen (JspTag _jspx_th_c_choose_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_0 = (WhenTag) whenTagPool.get(WhenTag.class);
        _jspx_th_c_when_0.setPageContext(_jspx_page_context);
        _jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
        // The EL == compares after coercion, so a value of "success" matches. A value of "failed",
        // or a null value, fails the test, and the entry falls through to the otherwise branch.
        _jspx_th_c_when_0.setTest("${res.value == \"success\"}");
        int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
        // WhenTag returns SKIP_BODY when its test fails, and also when an earlier when in the same
        // choose has already passed.
        if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
            do {
                out.write("<TABLE  cellSpacing=0 \n                                cellPadding=0 width=432 border=0>\n                                            <TBODY>\n                                              <TR> \n                                                <TD class=header2bg align=right width=432 \n                                height=1><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=400></TD>\n                                              </TR>\n                                            <TBODY>\n                                              <TR id=high> \n                                                <TD vAlign=top align=left> <TABLE cellSpacing=0 cellPadding=0 width=432 \n                                border=0>\n                                                    <TBODY>\n                                                      <TR class=header2bg id=high \n                                > \n                                                        <TD width=\"2539\" height=50 colSpan=3 align=left><table width=\"432\" border=\"0\" cellspacing=\"6\" cellpadding=\"0\">\n");
                out.write("                                                            <tr> \n                                                              <td width=\"29\"><span class=\"text\"><img src=\"/webclient/topo/images/inprogress.gif\" width=\"28\" height=\"30\"></span></td>\n                                                              <td width=\"385\"><span class=\"text\">");
                // Each message or value helper below writes its text inline between fixed markup
                // fragments, so the call order must match the position of the fragments.
                if (successMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</span></td>\n                                                            </tr>\n                                                          </table></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=propertyLeftBg align=left colSpan=3 height=30> \n                                                          <SPAN class=text><STRONG>&nbsp;&nbsp;");
                if (detailsMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</STRONG> </SPAN></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high> \n                                                        <TD \n                                colSpan=3 align=left valign=\"top\"  class=text> \n                                                          <TABLE cellSpacing=3 cellPadding=0 width=432 border=0>\n                                                            <TR id=high > \n                                                              <TD colspan=\"3\" align=left valign=\"top\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"8\"></TD>\n");
                out.write("                                                            </TR>\n                                                            <TBODY>\n                                                              <TR align=\"left\" valign=\"top\"  id=high> \n                                                                <TD width=\"157\" height=30 class=\"text\">");
                if (nameMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</TD>\n                                                                <TD colSpan=2 height=30 class=text> \n                                                                  <A href='");
                // Writes the URL stored by objectUrl into a single-quoted href attribute. The href
                // is empty if objectUrl did not run before this point.
                if (urlOut(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                // The two single characters close the href attribute and the opening anchor tag,
                // so the node name written next becomes the link text.
                out.write('\'');
                out.write('>');
                // The link text is the node name from nodeProps, escaped by c:out.
                if (nodeNameOut(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</A> </TD>\n                                                              </TR>\n                                                              <TR align=\"left\" valign=\"top\"  id=high> \n                                                                <TD height=30 class=\"text\">");
                if (netmaskMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</TD>\n                                                                <TD colSpan=2 height=30> \n                                                                  <SPAN class=text>");
                // The netmask comes from the same nodeProps map, so it describes the node named in
                // the link above.
                if (netmaskOut(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</SPAN></TD>\n                                                              </TR>\n                                                              <TR align=\"left\" valign=\"top\"  id=high> \n                                                                <TD height=30 class=\"text\">");
                if (snmpPortMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</SPAN>\n                                                                </TD>\n                                                                <TD colSpan=2 height=30><SPAN class=text>");
                if (snmpPortOut(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</SPAN></TD>\n                                                              </TR>\n                                                            </TBODY>\n                                                          </TABLE>\n                                                          <br> </TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=propertyLeftBg align=left colSpan=3 \n                                height=30><table width=\"100%\" border=\"0\" cellspacing=\"4\" cellpadding=\"0\">\n");
                out.write("                                                            <tr> \n                                                              <td><span class=\"boldText\"> \n                                                                <a href=\"refreshNode.do\">");
                // The link points back to refreshNode.do. Its text uses the same bundle key as the
                // failure branch's retry link.
                if (linkMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</a> \n                                                                ");
                if (moreMessage(_jspx_th_c_when_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</span> \n                                                              </td>\n                                                            </tr>\n                                                          </table></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                    </TBODY>\n                                                  </TABLE></TD>\n                                              </TR>\n                                            </TBODY>\n                                          </TABLE>\n                                          ");
                // WhenTag does not ask for another pass, so the table is written once for each
                // qualifying entry.
                int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        // As in the other helpers, the when handler returns to the pool only on a normal end.
        if (_jspx_th_c_when_0.doEndTag() == WhenTag.SKIP_PAGE)
            return true;
        whenTagPool.reuse(_jspx_th_c_when_0);
        return false;
    }

    /**
     * Writes the localized success line next to the in-progress icon. The parent is the when
     * handler, and the count array is accepted only to match the signature of the sibling helpers.
     */
    private boolean successMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_3 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_3.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_3.setKey("webclient.topo.refreshnoderesult.success");
        _jspx_th_fmt_message_3.doStartTag();
        if (_jspx_th_fmt_message_3.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_3);
        return false;
    }

    /**
     * Writes the localized heading of the details section in the success table.
     */
    private boolean detailsMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_4 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_4.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_4.setKey("webclient.topo.refreshnoderesult.details");
        _jspx_th_fmt_message_4.doStartTag();
        if (_jspx_th_fmt_message_4.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_4);
        return false;
    }

    /**
     * Writes the localized label for the node name row.
     */
    private boolean nameMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_5 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_5.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_5.setKey("webclient.topo.refreshnoderesult.name");
        _jspx_th_fmt_message_5.doStartTag();
        if (_jspx_th_fmt_message_5.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_5);
        return false;
    }

    /**
     * Writes the page variable "url" set by objectUrl. Because c:out escapes XML-special
     * characters, an ampersand in the URL becomes &amp;, which is the correct form inside an HTML
     * attribute.
     */
    private boolean urlOut (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_2 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_2.setPageContext(_jspx_page_context);
        _jspx_th_c_out_2.setParent((Tag) _jspx_th_c_when_0);
        // The lookup finds the page-scoped value that c:url stored under var "url".
        _jspx_th_c_out_2.setValue("${url}");
        _jspx_th_c_out_2.doStartTag();
        if (_jspx_th_c_out_2.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_2);
        return false;
    }

    /**
     * Writes the node name as the anchor text.
     */
    private boolean nodeNameOut (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_3 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_3.setPageContext(_jspx_page_context);
        _jspx_th_c_out_3.setParent((Tag) _jspx_th_c_when_0);
        // Bracket access reads the map entry named "name". A missing entry prints an empty string,
        // which leaves an empty link.
        _jspx_th_c_out_3.setValue("${nodeProps['name']}");
        _jspx_th_c_out_3.doStartTag();
        if (_jspx_th_c_out_3.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_3);
        return false;
    }

    /**
     * Writes the localized label for the netmask row.
     */
    private boolean netmaskMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_6 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_6.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_6.setKey("webclient.topo.refreshnoderesult.netmask");
        _jspx_th_fmt_message_6.doStartTag();
        if (_jspx_th_fmt_message_6.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_6);
        return false;
    }

    /**
     * Writes the netmask value from nodeProps, escaped by c:out.
     */
    private boolean netmaskOut (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_4 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_4.setPageContext(_jspx_page_context);
        _jspx_th_c_out_4.setParent((Tag) _jspx_th_c_when_0);
        // Map lookup by the key "netmask". Like the other nodeProps reads, it does not depend on
        // the current res.
        _jspx_th_c_out_4.setValue("${nodeProps['netmask']}");
        _jspx_th_c_out_4.doStartTag();
        if (_jspx_th_c_out_4.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_4);
        return false;
    }

    /**
     * Writes the localized label for the SNMP port row.
     */
    private boolean snmpPortMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_7 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_7.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_7.setKey("webclient.topo.refreshnoderesult.snmpport");
        _jspx_th_fmt_message_7.doStartTag();
        if (_jspx_th_fmt_message_7.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_7);
        return false;
    }

    /**
     * Writes the SNMP port from nodeProps. The value is printed as it is stored, with no number
     * formatting.
     */
    private boolean snmpPortOut (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_5 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_5.setPageContext(_jspx_page_context);
        _jspx_th_c_out_5.setParent((Tag) _jspx_th_c_when_0);
        // Map lookup by the key "snmpport". A number and a string both print through their string
        // form.
        _jspx_th_c_out_5.setValue("${nodeProps['snmpport']}");
        _jspx_th_c_out_5.doStartTag();
        if (_jspx_th_c_out_5.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_5);
        return false;
    }

    /**
     * Writes the text of the anchor that leads back to refreshNode.do in the success table.
     */
    private boolean linkMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_8 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_8.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_8.setKey("webclient.topo.refreshnoderesult.link");
        _jspx_th_fmt_message_8.doStartTag();
        if (_jspx_th_fmt_message_8.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_8);
        return false;
    }

    /**
     * Writes the localized text that follows the refresh link in the success table.
     */
    private boolean moreMessage (JspTag _jspx_th_c_when_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_9 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_9.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_9.setKey("webclient.topo.refreshnoderesult.more");
        _jspx_th_fmt_message_9.doStartTag();
        if (_jspx_th_fmt_message_9.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_9);
        return false;
    }

    /**
     * Writes the failure table for an entry whose value is not "success". The table holds an
     * unsuccessful icon, a failure message, a reason label, the entry's key, and a retry link. It
     * runs after successWhen inside the same choose, and its body is skipped when that when tag
     * has already run.
     */
    private boolean failureOtherwise (JspTag _jspx_th_c_choose_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) otherwiseTagPool.get(OtherwiseTag.class);
        _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
        // OtherwiseTag checks the parent choose handler. It returns SKIP_BODY once any sibling
        // when has passed, so at most one branch writes per entry.
        int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
        if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
            do {
                out.write("<TABLE  cellSpacing=0 \n                                cellPadding=0 width=432 border=0>\n                                            <TBODY>\n                                              <TR> \n                                                <TD class=header2bg align=right width=432 \n                                height=1><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=400></TD>\n                                              </TR>\n                                            <TBODY>\n                                              <TR id=high> \n                                                <TD vAlign=top align=left> <TABLE cellSpacing=0 cellPadding=0 width=432 \n                                border=0>\n                                                    <TBODY>\n                                                      <TR class=header2bg id=high> \n                                                        <TD width=\"134\" height=50  colSpan=3 align=left ><table width=\"432\" border=\"0\" cellspacing=\"6\" cellpadding=\"0\">\n");
                out.write("                                                            <tr> \n                                                              <td width=\"29\"><span class=\"text\"><img src=\"/webclient/topo/images/unsuccessful.gif\" width=\"28\" height=\"30\"></span></td>\n                                                              <td width=\"385\"><span class=\"boldText\">");
                // The failure message uses the boldText span class, while the success line uses
                // the text class.
                if (failureMessage(_jspx_th_c_otherwise_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</span></td>\n                                                            </tr>\n                                                          </table></TD>\n                                                      </TR>\n                                                      <TR id=high> \n                                                        <TD class=header2bg  \n                                align=left colSpan=3 height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high > \n");
                out.write("                                                        <TD class=propertyLeftBg align=left colSpan=3 height=30><SPAN class=text><STRONG>&nbsp;&nbsp;");
                if (reasonMessage(_jspx_th_c_otherwise_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</STRONG></SPAN></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD height=30 colspan=\"3\" align=left><table width=\"100%\" border=\"0\" cellspacing=\"5\" cellpadding=\"0\">\n                                                            <tr> \n                                                              <td align=\"left\" valign=\"top\" > \n                                                                <span class=\"text\">");
                // The key of the current entry is shown after the reason label. For example, an
                // entry with key "k1" and value "timeout" prints k1 here. The value itself is not
                // printed.
                if (resultKeyOut(_jspx_th_c_otherwise_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</span></td>\n                                                            </tr>\n                                                          </table>\n                                                          <br> </TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=propertyLeftBg align=left colSpan=3 \n                                height=30><table width=\"100%\" border=\"0\" cellspacing=\"4\" cellpadding=\"0\">\n                                                            <tr> \n                                                              <td><span class=\"boldText\"> \n");
                out.write("                                                                <a href=\"refreshNode.do\">");
                // This retry anchor also points to refreshNode.do, using the same link key as the
                // success branch.
                if (retryLinkMessage(_jspx_th_c_otherwise_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</a>");
                if (tryAgainMessage(_jspx_th_c_otherwise_0, (javax.servlet.jsp.PageContext)_jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</span> \n                                                              </td>\n                                                            </tr>\n                                                          </table></TD>\n                                                      </TR>\n                                                      <TR id=high > \n                                                        <TD class=header2bg align=left colSpan=3 \n                                height=0><IMG height=1 \n                                src=\"/webclient/topo/images/spacer.gif\" \n                                width=60></TD>\n                                                      </TR>\n                                                    </TBODY>\n                                                  </TABLE></TD>\n                                              </TR>\n                                            </TBODY>\n                                          </TABLE>\n                                          ");
                int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        // The otherwise handler goes back to its pool only after a normal end.
        if (_jspx_th_c_otherwise_0.doEndTag() == OtherwiseTag.SKIP_PAGE)
            return true;
        otherwiseTagPool.reuse(_jspx_th_c_otherwise_0);
        return false;
    }

    /**
     * Writes the localized failure line next to the unsuccessful icon.
     */
    private boolean failureMessage (JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_10 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_10.setParent((Tag) _jspx_th_c_otherwise_0);
        _jspx_th_fmt_message_10.setKey("webclient.topo.refreshnoderesult.failure");
        _jspx_th_fmt_message_10.doStartTag();
        if (_jspx_th_fmt_message_10.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_10);
        return false;
    }

    /**
     * Writes the localized heading of the reason section in the failure table.
     */
    private boolean reasonMessage (JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_11 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_11.setParent((Tag) _jspx_th_c_otherwise_0);
        _jspx_th_fmt_message_11.setKey("webclient.topo.refreshnoderesult.reason");
        _jspx_th_fmt_message_11.doStartTag();
        if (_jspx_th_fmt_message_11.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_11);
        return false;
    }

    /**
     * Writes res.key for the current loop entry, escaped by c:out.
     */
    private boolean resultKeyOut (JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_6 = (OutTag) outTagPool.get(OutTag.class);
        _jspx_th_c_out_6.setPageContext(_jspx_page_context);
        _jspx_th_c_out_6.setParent((Tag) _jspx_th_c_otherwise_0);
        // The "res" variable is set by the enclosing c:forEach. Outside that loop it would resolve
        // to nothing and print empty.
        _jspx_th_c_out_6.setValue("${res.key}");
        _jspx_th_c_out_6.doStartTag();
        if (_jspx_th_c_out_6.doEndTag() == OutTag.SKIP_PAGE)
            return true;
        outTagPool.reuse(_jspx_th_c_out_6);
        return false;
    }

    /**
     * Writes the text of the retry anchor in the failure table.
     */
    private boolean retryLinkMessage (JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_12 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_12.setParent((Tag) _jspx_th_c_otherwise_0);
        // This key is the same one linkMessage uses, so both branches show the same anchor text.
        _jspx_th_fmt_message_12.setKey("webclient.topo.refreshnoderesult.link");
        _jspx_th_fmt_message_12.doStartTag();
        if (_jspx_th_fmt_message_12.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_12);
        return false;
    }

    /**
     * Writes the localized text that follows the retry anchor, closing the failure table's last
     * text row.
     */
    private boolean tryAgainMessage (JspTag _jspx_th_c_otherwise_0, javax.servlet.jsp.PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forEach_0)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_13 = (MessageTag) messageTagPool.get(MessageTag.class);
        _jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_13.setParent((Tag) _jspx_th_c_otherwise_0);
        _jspx_th_fmt_message_13.setKey("webclient.topo.refreshnoderesult.tryagain");
        _jspx_th_fmt_message_13.doStartTag();
        if (_jspx_th_fmt_message_13.doEndTag() == MessageTag.SKIP_PAGE)
            return true;
        messageTagPool.reuse(_jspx_th_fmt_message_13);
        return false;
    }
}
