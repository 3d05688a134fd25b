/*
 * Renders the network tab of an object-details view as an HTML fragment. The fragment is a small
 * script block followed by a table of six labelled rows: node list, interfaces, subnets, subnet
 * masks, parent netmask and parent network. All values come from the map property of a scoped
 * attribute named ObjectDetailsBean. _jspService writes the fixed markup and, in page order, calls
 * one helper per label and one per value cell; each value helper runs a choose/when/otherwise
 * group that lists space-separated tokens as select options, prints a single value, or prints a
 * dash placeholder. Tag handlers are borrowed from pools created in _jspInit and released in
 * _jspDestroy, and a true result from any helper means a tag asked to skip the rest of the page.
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
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForTokensTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Runs as a servlet through HttpJspBase, which routes each request to _jspService. The instance
 * fields are shared by every request but hold only the handler pools and the lazily cached handler
 * classes. Per-request state stays in locals and in the PageContext, which are passed down
 * explicitly to every helper.
 */
public final class networkTabDetails_jsp extends HttpJspBase implements JspSourceDependent {
    private static Vector _jspx_dependants;
    /**
     * Pools of tag handlers, keyed by tag type and the set of attributes the page gives it. A
     * handler taken with get() is configured for one use and handed back with reuse(), so handlers
     * are recycled across tags and requests instead of being created for each occurrence.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
    private TagHandlerPool _jspx_tagPool_c_choose;
    private TagHandlerPool _jspx_tagPool_c_when_test;
    /**
     * Holds forTokens handlers that are given a varStatus. The subnet-mask loop sets no varStatus,
     * so it draws from _jspx_tagPool_c_forTokens_var_items_delims instead, which keeps apart
     * handlers configured with different attribute sets.
     */
    private TagHandlerPool _jspx_tagPool_c_forTokens_varStatus_var_items_delims;
    private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
    private TagHandlerPool _jspx_tagPool_c_if_test;
    private TagHandlerPool _jspx_tagPool_c_otherwise;
    private TagHandlerPool _jspx_tagPool_c_forTokens_var_items_delims;
    // tag handler classes, loaded on first use
    static Class messageTagClass;
    /**
     * Like messageTagClass, each of these starts null and is filled by the first get() that needs
     * it, through loadClass. After that the cached Class is passed straight to the pool, so the
     * name lookup happens at most once per class in the normal case.
     */
    static Class chooseTagClass;
    static Class whenTagClass;
    static Class forTokensTagClass;
    static Class outTagClass;
    static Class ifTagClass;
    static Class otherwiseTagClass;

    public List getDependants() {
        return _jspx_dependants;
    }

    /**
     * Creates all eight pools from this servlet's configuration. Every _jspx_meth helper
     * dereferences one of these fields, so a request served before this method ran would fail with
     * a NullPointerException on the first tag.
     */
    public void _jspInit() {
        _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_choose = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_when_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_forTokens_varStatus_var_items_delims = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_out_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_if_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_otherwise = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_forTokens_var_items_delims = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Releases each pool created in _jspInit, letting the pools end the handlers they still hold.
     * No helper may run after this, since the pools are no longer usable.
     */
    public void _jspDestroy() {
        _jspx_tagPool_fmt_message_key_nobody.release();
        _jspx_tagPool_c_choose.release();
        _jspx_tagPool_c_when_test.release();
        _jspx_tagPool_c_forTokens_varStatus_var_items_delims.release();
        _jspx_tagPool_c_out_value_nobody.release();
        _jspx_tagPool_c_if_test.release();
        _jspx_tagPool_c_otherwise.release();
        _jspx_tagPool_c_forTokens_var_items_delims.release();
    }

    /**
     * Obtains a page context, writes the fragment top to bottom and always releases the context in
     * finally. Each helper call sits between two fixed markup writes, so the order of the calls
     * here is the order of the cells in the output. A true result means some tag returned
     * SKIP_PAGE, and the method returns at once without writing the rest of the table.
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
            // Set before any output is written, because a response's content type can no longer be
            // changed once the response has been committed.
            response.setContentType("text/html");
            // Arguments: no error-page URL, a session is required, an 8192-character buffer and
            // autoflush on. The buffer is what lets the catch block below throw away partial
            // output: as long as less than 8192 characters have been written when a tag fails,
            // nothing has reached the client yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // showNodeList and showSubNetworks navigate to the details action for the option
            // chosen in nodelist or subnetslist. selectedIndex is -1 when nothing is chosen, so
            // eval(...)+1 gives 0, which is falsy and cancels navigation; with the third option
            // chosen it gives 2+1=3 and the browser goes to /topo/objectdetails.do?name= followed
            // by that option's value. The markup then opens the outer row and bordered table and
            // leaves the header span open for the first message.
            out.write("<script language=\"javascript\">\n\nfunction showNodeList()\n{\nif(eval(document.forms[0].nodelist.selectedIndex)+1)\n{\nnodeurl=\"/topo/objectdetails.do?name=\"+document.forms[0].nodelist.options[document.forms[0].nodelist.selectedIndex].value;\nlocation.href = nodeurl;\n}\n}\n\nfunction showSubNetworks()\n{\nif(eval(document.forms[0].subnetslist.selectedIndex)+1)\n{\nneturl=\"/topo/objectdetails.do?name=\"+document.forms[0].subnetslist.options[document.forms[0].subnetslist.selectedIndex].value;\nlocation.href = neturl;\n}\n}\n</script>\n\n      <tr>\n       <td height=\"20\">\n<table width=\"600\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" class=\"botBorder\">\n      <tr>\n        <td colspan=\"2\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"1\"></td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td height=\"25\" class=\"header2bg\" colspan=\"2\"> <span class=\"header2\">");
            // Header text of the tab. Every helper call below follows the same rule: on true,
            // return immediately so nothing more is written after a SKIP_PAGE.
            if (_jspx_meth_fmt_message_0(_jspx_page_context))
                return;
            out.write("</span></td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\" ><span class=\"text\">");
            if (_jspx_meth_fmt_message_1(_jspx_page_context))
                return;
            out.write("</span> </td>\n        <td width=\"422\" height=\"30\" class=\"text\"> ");
            // Node-list value cell: a three-row list box with a details link and help text when
            // NodeList is non-empty, otherwise a bare " -- ".
            if (_jspx_meth_c_choose_0(_jspx_page_context))
                return;
            out.write("</td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\" > <span class=\"text\">");
            if (_jspx_meth_fmt_message_4(_jspx_page_context))
                return;
            out.write("</span></td>\n        <td height=\"30\"> ");
            // Interface value cell: a single-line drop-down of interface tokens, or the same bare
            // dash placeholder.
            if (_jspx_meth_c_choose_1(_jspx_page_context))
                return;
            out.write("</td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\" > <span class=\"text\">");
            if (_jspx_meth_fmt_message_5(_jspx_page_context))
                return;
            out.write("</span></td>\n        <td height=\"30\"> ");
            // Subnets value cell: a drop-down plus a link that calls showSubNetworks, or a dash
            // wrapped in a text span.
            if (_jspx_meth_c_choose_2(_jspx_page_context))
                return;
            out.write("</td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\" ><span class=\"text\">");
            if (_jspx_meth_fmt_message_8(_jspx_page_context))
                return;
            out.write("</span></td>\n        <td height=\"30\"> ");
            // Subnet-mask value cell; unlike the three lists above, its options are never marked
            // selected.
            if (_jspx_meth_c_choose_3(_jspx_page_context))
                return;
            out.write("</td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\" > <span class=\"text\">");
            if (_jspx_meth_fmt_message_9(_jspx_page_context))
                return;
            out.write("</span> \n        </td>\n        <td height=\"30\" > ");
            // Parent-netmask value cell prints one escaped value rather than a list.
            if (_jspx_meth_c_choose_4(_jspx_page_context))
                return;
            out.write("</td>\n      </tr>\n      <tr class=\"propertyBg\"> \n        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\" > <span class=\"text\"> ");
            if (_jspx_meth_fmt_message_10(_jspx_page_context))
                return;
            out.write("</span></td>\n        <td height=\"30\" class=\"text\"> ");
            // Parent-network value cell, built the same way as the netmask row.
            if (_jspx_meth_c_choose_5(_jspx_page_context))
                return;
            out.write("</td>\n      </tr>\n    </table>\n</td> </tr>");
        } catch (Throwable t) {
            // A SkipPageException means a tag deliberately ended the page, so it is swallowed and
            // the partial output is kept. Any other failure discards the buffered, uncommitted
            // markup and lets the page context forward to error handling, so the client does not
            // receive half a table followed by an error page.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // Skipped when the writer is unbuffered, since then nothing is held back that
                // could be discarded.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // Null only when the failure happened before getPageContext returned.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Runs on every exit, including the early returns taken on SKIP_PAGE, so the page
            // context and its writer go back to the factory after each request.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the localized tab header. The handler has no body, so the result of doStartTag is not
     * needed; doEndTag looks the key up in the active resource bundle and writes the text, and by
     * JSTL rules a key that is not found is written between triple question marks. The method
     * returns true only when doEndTag answers SKIP_PAGE; otherwise the handler goes back to its
     * pool for the next message tag.
     */
    private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
        // Null parent because this message sits directly in the page, not inside another tag.
        _jspx_th_fmt_message_0.setParent(null);
        _jspx_th_fmt_message_0.setKey("webclient.topo.objectdetails.tab.network.header");
        int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
        if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
        return false;
    }

    /**
     * Label of the node-list row; same mechanics as the header helper, only the key differs.
     */
    private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_1.setParent(null);
        _jspx_th_fmt_message_1.setKey("webclient.topo.objectdetails.network.nodelist");
        int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
        if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
        return false;
    }

    /**
     * Runs the choose group for the node-list cell. ChooseTag's body is evaluated once: the when
     * helper writes its content if its test holds, and the otherwise helper writes only if no
     * sibling when under this same ChooseTag has already run, so exactly one of the two branches
     * produces output. The do loop would repeat only if doAfterBody returned EVAL_BODY_AGAIN; any
     * other value ends it.
     */
    private boolean _jspx_meth_c_choose_0(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get((chooseTagClass != null) ? chooseTagClass : (chooseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.ChooseTag")));
        _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_0.setParent(null);
        int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
        if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
            do {
                // The when helper must run before the otherwise helper: the choose tag records
                // that a branch was taken, and otherwise checks that record through its parent.
                if (_jspx_meth_c_when_0((JspTag) _jspx_th_c_choose_0, _jspx_page_context))
                    return true;
                if (_jspx_meth_c_otherwise_0((JspTag) _jspx_th_c_choose_0, _jspx_page_context))
                    return true;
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
     * Writes the node-list table when NodeList is non-empty. EL empty is true for null, an empty
     * string and an empty collection, so a missing or blank NodeList falls through to the
     * otherwise branch. The select it writes is named nodelist, which is the name showNodeList
     * reads, so the two must change together.
     */
    private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get((whenTagClass != null) ? whenTagClass : (whenTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.WhenTag")));
        _jspx_th_c_when_0.setPageContext(_jspx_page_context);
        // Setting the choose tag as parent is what connects this when to the choose group; without
        // it the when tag could not report that its branch was taken.
        _jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
        // ObjectDetailsBean is looked up by name in page, request, session and application scope,
        // and map.NodeList reads the NodeList entry of its map property.
        _jspx_th_c_when_0.setTest("${!empty ObjectDetailsBean.map.NodeList}");
        int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
        if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
            do {
                // size=3 renders a list box showing three rows at once; the options come from the
                // forTokens loop written between the select tags.
                out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n            <tr> \n              <td width=\"32%\"> <select name=\"nodelist\" size=\"3\" class=\"formStyle\" >\n                  ");
                if (_jspx_meth_c_forTokens_0((JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return true;
                out.write("</select> </td>\n              <td width=\"19%\" class=\"text\" nowrap> <A href=\"javascript:showNodeList()\" >");
                // Link text of the anchor that calls showNodeList; the link does nothing unless an
                // option is chosen or pre-selected.
                if (_jspx_meth_fmt_message_2((JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return true;
                out.write("</A> \n              <td width=\"49%\" class=\"text\">");
                // Help text shown in the third column beside the list and link.
                if (_jspx_meth_fmt_message_3((JspTag) _jspx_th_c_when_0, _jspx_page_context))
                    return true;
                out.write("</td>\n            </tr>\n          </table>");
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
     * Emits one option per space-separated token of NodeList. For "a b" the loop runs twice,
     * setting token to a then b and counter.index to 0 then 1, which yields an option for a
     * carrying selected and a plain option for b. forTokens splits with a string tokenizer, so
     * runs of several spaces produce no empty tokens.
     */
    private boolean _jspx_meth_c_forTokens_0(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:forTokens
        ForTokensTag _jspx_th_c_forTokens_0 = (ForTokensTag) _jspx_tagPool_c_forTokens_varStatus_var_items_delims.get((forTokensTagClass != null) ? forTokensTagClass : (forTokensTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.ForTokensTag")));
        _jspx_th_c_forTokens_0.setPageContext(_jspx_page_context);
        _jspx_th_c_forTokens_0.setParent((Tag) _jspx_th_c_when_0);
        // items, var, delims and varStatus must all be set before doStartTag, which reads them to
        // begin the iteration.
        _jspx_th_c_forTokens_0.setItems("${ObjectDetailsBean.map.NodeList}");
        _jspx_th_c_forTokens_0.setVar("token");
        _jspx_th_c_forTokens_0.setDelims(" ");
        _jspx_th_c_forTokens_0.setVarStatus("counter");
        // One-element array so that helpers receiving it could change the count in place. It
        // counts body writers pushed during the loop, and the catch block pops that many so that
        // out again names the enclosing writer.
        int[] _jspx_push_body_count_c_forTokens_0 = new int[]{0};
        try {
            // doStartTag exposes the first token; SKIP_BODY comes back when there are no tokens at
            // all, leaving the select empty.
            int _jspx_eval_c_forTokens_0 = _jspx_th_c_forTokens_0.doStartTag();
            if (_jspx_eval_c_forTokens_0 != Tag.SKIP_BODY) {
                do {
                    // The value is quoted with single quotes; c:out escapes apostrophes by
                    // default, so the token's text stays inside the attribute value.
                    out.write("<option value ='");
                    if (_jspx_meth_c_out_0((JspTag) _jspx_th_c_forTokens_0, _jspx_page_context, _jspx_push_body_count_c_forTokens_0))
                        return true;
                    out.write('\'');
                    out.write('\n');
                    // Adds selected to the first option only, so the list opens with one item
                    // chosen.
                    if (_jspx_meth_c_if_0((JspTag) _jspx_th_c_forTokens_0, _jspx_page_context, _jspx_push_body_count_c_forTokens_0))
                        return true;
                    out.write('\n');
                    out.write('>');
                    if (_jspx_meth_c_out_1((JspTag) _jspx_th_c_forTokens_0, _jspx_page_context, _jspx_push_body_count_c_forTokens_0))
                        return true;
                    out.write("</option>\n                  ");
                    // doAfterBody advances to the next token and returns EVAL_BODY_AGAIN while
                    // tokens remain; any other value ends the loop.
                    int evalDoAfterBody = _jspx_th_c_forTokens_0.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                } while (true);
            }
            if (_jspx_th_c_forTokens_0.doEndTag() == Tag.SKIP_PAGE)
                return true;
        } catch (Throwable _jspx_exception) {
            // Pops every body pushed inside the loop before handing the failure to doCatch, which
            // lets the tag handle or rethrow it.
            while (_jspx_push_body_count_c_forTokens_0[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forTokens_0.doCatch(_jspx_exception);
        } finally {
            // doFinally runs on every exit path, including the return true inside the try, so the
            // tag can reset its loop state and the handler goes back to the pool on each use.
            _jspx_th_c_forTokens_0.doFinally();
            _jspx_tagPool_c_forTokens_varStatus_var_items_delims.reuse(_jspx_th_c_forTokens_0);
        }
        return false;
    }

    /**
     * Writes the current token as the option value. OutTag evaluates ${token} against the
     * page-scoped variable set by the enclosing loop and escapes &, <, >, ' and " before writing;
     * with no default set, a null value writes nothing.
     */
    private boolean _jspx_meth_c_out_0(JspTag _jspx_th_c_forTokens_0, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_0)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_0.setPageContext(_jspx_page_context);
        _jspx_th_c_out_0.setParent((Tag) _jspx_th_c_forTokens_0);
        _jspx_th_c_out_0.setValue("${token}");
        int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
        if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
        return false;
    }

    /**
     * Writes selected on the first iteration only: counter is the loop status object and its index
     * is 0-based, so with three tokens index runs 0, 1, 2 and only the first option is
     * pre-selected.
     */
    private boolean _jspx_meth_c_if_0(JspTag _jspx_th_c_forTokens_0, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_0)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:if
        IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test.get((ifTagClass != null) ? ifTagClass : (ifTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.IfTag")));
        _jspx_th_c_if_0.setPageContext(_jspx_page_context);
        _jspx_th_c_if_0.setParent((Tag) _jspx_th_c_forTokens_0);
        _jspx_th_c_if_0.setTest("${counter.index == 0}");
        int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
        if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
            do {
                out.write("\nselected\n");
                int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_if_0.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
        return false;
    }

    /**
     * Writes the same token a second time as the visible text of the option, escaped the same way
     * as the value.
     */
    private boolean _jspx_meth_c_out_1(JspTag _jspx_th_c_forTokens_0, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_0)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_1.setPageContext(_jspx_page_context);
        _jspx_th_c_out_1.setParent((Tag) _jspx_th_c_forTokens_0);
        _jspx_th_c_out_1.setValue("${token}");
        int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
        if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
        return false;
    }

    /**
     * Link text for the node details anchor; its parent is the when tag because the message is
     * written inside that branch.
     */
    private boolean _jspx_meth_fmt_message_2(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_2.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_2.setKey("webclient.topo.objectdetails.network.nodelist.details");
        int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
        if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
        return false;
    }

    /**
     * Help text beside the node list, in the third column of the branch table.
     */
    private boolean _jspx_meth_fmt_message_3(JspTag _jspx_th_c_when_0, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_3.setParent((Tag) _jspx_th_c_when_0);
        _jspx_th_fmt_message_3.setKey("webclient.topo.objectdetails.network.nodelist.help");
        int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
        if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
        return false;
    }

    /**
     * Placeholder branch for the node list: writes " -- " only when the when test above was false,
     * a decision the ChooseTag parent makes.
     */
    private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get((otherwiseTagClass != null) ? otherwiseTagClass : (otherwiseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.OtherwiseTag")));
        _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
        int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
        if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
            do {
                out.write(" -- ");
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
     * Label of the interface row.
     */
    private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_4.setParent(null);
        _jspx_th_fmt_message_4.setKey("webclient.topo.objectdetails.network.interfacelist");
        int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
        if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
        return false;
    }

    /**
     * Choose group for the interface cell; the same two-branch structure as the node-list group,
     * with its own when and otherwise helpers.
     */
    private boolean _jspx_meth_c_choose_1(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_1 = (ChooseTag) _jspx_tagPool_c_choose.get((chooseTagClass != null) ? chooseTagClass : (chooseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.ChooseTag")));
        _jspx_th_c_choose_1.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_1.setParent(null);
        int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
        if (_jspx_eval_c_choose_1 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_when_1((JspTag) _jspx_th_c_choose_1, _jspx_page_context))
                    return true;
                if (_jspx_meth_c_otherwise_1((JspTag) _jspx_th_c_choose_1, _jspx_page_context))
                    return true;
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
     * Shows a drop-down named interfacelist when InterfaceList is non-empty. With no size
     * attribute the browser renders a single-line menu, and no script in the page reads this
     * select, so it only lists the interfaces without navigation.
     */
    private boolean _jspx_meth_c_when_1(JspTag _jspx_th_c_choose_1, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test.get((whenTagClass != null) ? whenTagClass : (whenTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.WhenTag")));
        _jspx_th_c_when_1.setPageContext(_jspx_page_context);
        _jspx_th_c_when_1.setParent((Tag) _jspx_th_c_choose_1);
        _jspx_th_c_when_1.setTest("${!empty ObjectDetailsBean.map.InterfaceList}");
        int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
        if (_jspx_eval_c_when_1 != Tag.SKIP_BODY) {
            do {
                out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n            <tr> \n              <td width=\"100%\"> <select name=\"interfacelist\" class=\"formStyle\">\n                  ");
                if (_jspx_meth_c_forTokens_1((JspTag) _jspx_th_c_when_1, _jspx_page_context))
                    return true;
                out.write("</select> </td>\n            </tr>\n          </table>");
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
     * Same tokenizing loop as for the node list but over InterfaceList; for "x y" it writes two
     * options, and the first carries selected so the closed menu shows x.
     */
    private boolean _jspx_meth_c_forTokens_1(JspTag _jspx_th_c_when_1, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:forTokens
        ForTokensTag _jspx_th_c_forTokens_1 = (ForTokensTag) _jspx_tagPool_c_forTokens_varStatus_var_items_delims.get((forTokensTagClass != null) ? forTokensTagClass : (forTokensTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.ForTokensTag")));
        _jspx_th_c_forTokens_1.setPageContext(_jspx_page_context);
        _jspx_th_c_forTokens_1.setParent((Tag) _jspx_th_c_when_1);
        _jspx_th_c_forTokens_1.setItems("${ObjectDetailsBean.map.InterfaceList}");
        _jspx_th_c_forTokens_1.setVar("token");
        _jspx_th_c_forTokens_1.setDelims(" ");
        _jspx_th_c_forTokens_1.setVarStatus("counter");
        // Count of pushed bodies for this loop, handled exactly as in the node-list loop.
        int[] _jspx_push_body_count_c_forTokens_1 = new int[]{0};
        try {
            int _jspx_eval_c_forTokens_1 = _jspx_th_c_forTokens_1.doStartTag();
            if (_jspx_eval_c_forTokens_1 != Tag.SKIP_BODY) {
                do {
                    out.write("<option value ='");
                    if (_jspx_meth_c_out_2((JspTag) _jspx_th_c_forTokens_1, _jspx_page_context, _jspx_push_body_count_c_forTokens_1))
                        return true;
                    out.write('\'');
                    out.write('\n');
                    if (_jspx_meth_c_if_1((JspTag) _jspx_th_c_forTokens_1, _jspx_page_context, _jspx_push_body_count_c_forTokens_1))
                        return true;
                    out.write('\n');
                    out.write('\n');
                    out.write('>');
                    if (_jspx_meth_c_out_3((JspTag) _jspx_th_c_forTokens_1, _jspx_page_context, _jspx_push_body_count_c_forTokens_1))
                        return true;
                    out.write("</option>\n                  ");
                    int evalDoAfterBody = _jspx_th_c_forTokens_1.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                } while (true);
            }
            if (_jspx_th_c_forTokens_1.doEndTag() == Tag.SKIP_PAGE)
                return true;
        } catch (Throwable _jspx_exception) {
            while (_jspx_push_body_count_c_forTokens_1[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forTokens_1.doCatch(_jspx_exception);
        } finally {
            // Runs even after a SKIP_PAGE return from inside the loop, so this handler always
            // returns to the varStatus pool.
            _jspx_th_c_forTokens_1.doFinally();
            _jspx_tagPool_c_forTokens_varStatus_var_items_delims.reuse(_jspx_th_c_forTokens_1);
        }
        return false;
    }

    /**
     * Option value for an interface token, escaped by OutTag.
     */
    private boolean _jspx_meth_c_out_2(JspTag _jspx_th_c_forTokens_1, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_1)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_2.setPageContext(_jspx_page_context);
        _jspx_th_c_out_2.setParent((Tag) _jspx_th_c_forTokens_1);
        _jspx_th_c_out_2.setValue("${token}");
        int _jspx_eval_c_out_2 = _jspx_th_c_out_2.doStartTag();
        if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
        return false;
    }

    /**
     * Marks only the first interface option as selected, using the 0-based counter.index.
     */
    private boolean _jspx_meth_c_if_1(JspTag _jspx_th_c_forTokens_1, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_1)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:if
        IfTag _jspx_th_c_if_1 = (IfTag) _jspx_tagPool_c_if_test.get((ifTagClass != null) ? ifTagClass : (ifTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.IfTag")));
        _jspx_th_c_if_1.setPageContext(_jspx_page_context);
        _jspx_th_c_if_1.setParent((Tag) _jspx_th_c_forTokens_1);
        _jspx_th_c_if_1.setTest("${counter.index == 0}");
        int _jspx_eval_c_if_1 = _jspx_th_c_if_1.doStartTag();
        if (_jspx_eval_c_if_1 != Tag.SKIP_BODY) {
            do {
                out.write("\nselected\n");
                int evalDoAfterBody = _jspx_th_c_if_1.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_if_1.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_1);
        return false;
    }

    /**
     * Visible text of an interface option, identical to its value.
     */
    private boolean _jspx_meth_c_out_3(JspTag _jspx_th_c_forTokens_1, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_1)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_3.setPageContext(_jspx_page_context);
        _jspx_th_c_out_3.setParent((Tag) _jspx_th_c_forTokens_1);
        _jspx_th_c_out_3.setValue("${token}");
        int _jspx_eval_c_out_3 = _jspx_th_c_out_3.doStartTag();
        if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_3);
        return false;
    }

    /**
     * Dash placeholder written when InterfaceList is null or empty.
     */
    private boolean _jspx_meth_c_otherwise_1(JspTag _jspx_th_c_choose_1, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_1 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get((otherwiseTagClass != null) ? otherwiseTagClass : (otherwiseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.OtherwiseTag")));
        _jspx_th_c_otherwise_1.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_1.setParent((Tag) _jspx_th_c_choose_1);
        int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
        if (_jspx_eval_c_otherwise_1 != Tag.SKIP_BODY) {
            do {
                out.write(" -- ");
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
     * Label of the subnets row.
     */
    private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_5.setParent(null);
        _jspx_th_fmt_message_5.setKey("webclient.topo.objectdetails.network.subnets");
        int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
        if (_jspx_th_fmt_message_5.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
        return false;
    }

    /**
     * Choose group for the subnets cell.
     */
    private boolean _jspx_meth_c_choose_2(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_2 = (ChooseTag) _jspx_tagPool_c_choose.get((chooseTagClass != null) ? chooseTagClass : (chooseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.ChooseTag")));
        _jspx_th_c_choose_2.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_2.setParent(null);
        int _jspx_eval_c_choose_2 = _jspx_th_c_choose_2.doStartTag();
        if (_jspx_eval_c_choose_2 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_when_2((JspTag) _jspx_th_c_choose_2, _jspx_page_context))
                    return true;
                if (_jspx_meth_c_otherwise_2((JspTag) _jspx_th_c_choose_2, _jspx_page_context))
                    return true;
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

    /**
     * Shows the subnetslist drop-down with a details link and help text when subNets is non-empty.
     * The select name must match the one read by showSubNetworks. Because the first option is
     * marked selected, selectedIndex starts at 0, so 0+1=1 is truthy and a click on the link
     * navigates to the first subnet even when the user chose nothing.
     */
    private boolean _jspx_meth_c_when_2(JspTag _jspx_th_c_choose_2, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_2 = (WhenTag) _jspx_tagPool_c_when_test.get((whenTagClass != null) ? whenTagClass : (whenTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.WhenTag")));
        _jspx_th_c_when_2.setPageContext(_jspx_page_context);
        _jspx_th_c_when_2.setParent((Tag) _jspx_th_c_choose_2);
        _jspx_th_c_when_2.setTest("${!empty ObjectDetailsBean.map.subNets}");
        int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
        if (_jspx_eval_c_when_2 != Tag.SKIP_BODY) {
            do {
                out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n            <tr> \n              <td width=\"32%\"> <select name=\"subnetslist\"  class=\"formStyle\">\n                  ");
                if (_jspx_meth_c_forTokens_2((JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return true;
                out.write("</select> </td>\n              <td width=\"19%\" class=\"text\"><a href=\"javascript:showSubNetworks()\">");
                if (_jspx_meth_fmt_message_6((JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return true;
                out.write("</a></td>\n              <td width=\"49%\" class=\"formStyle\">");
                if (_jspx_meth_fmt_message_7((JspTag) _jspx_th_c_when_2, _jspx_page_context))
                    return true;
                out.write("</td>\n            </tr>\n          </table>");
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
     * Loop over the space-separated subNets tokens, writing one option per subnet with the first
     * pre-selected.
     */
    private boolean _jspx_meth_c_forTokens_2(JspTag _jspx_th_c_when_2, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:forTokens
        ForTokensTag _jspx_th_c_forTokens_2 = (ForTokensTag) _jspx_tagPool_c_forTokens_varStatus_var_items_delims.get((forTokensTagClass != null) ? forTokensTagClass : (forTokensTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.ForTokensTag")));
        _jspx_th_c_forTokens_2.setPageContext(_jspx_page_context);
        _jspx_th_c_forTokens_2.setParent((Tag) _jspx_th_c_when_2);
        _jspx_th_c_forTokens_2.setItems("${ObjectDetailsBean.map.subNets}");
        _jspx_th_c_forTokens_2.setVar("token");
        _jspx_th_c_forTokens_2.setDelims(" ");
        _jspx_th_c_forTokens_2.setVarStatus("counter");
        int[] _jspx_push_body_count_c_forTokens_2 = new int[]{0};
        try {
            int _jspx_eval_c_forTokens_2 = _jspx_th_c_forTokens_2.doStartTag();
            if (_jspx_eval_c_forTokens_2 != Tag.SKIP_BODY) {
                do {
                    out.write("<option value ='");
                    if (_jspx_meth_c_out_4((JspTag) _jspx_th_c_forTokens_2, _jspx_page_context, _jspx_push_body_count_c_forTokens_2))
                        return true;
                    out.write('\'');
                    out.write('\n');
                    if (_jspx_meth_c_if_2((JspTag) _jspx_th_c_forTokens_2, _jspx_page_context, _jspx_push_body_count_c_forTokens_2))
                        return true;
                    out.write('\n');
                    out.write('\n');
                    out.write('>');
                    if (_jspx_meth_c_out_5((JspTag) _jspx_th_c_forTokens_2, _jspx_page_context, _jspx_push_body_count_c_forTokens_2))
                        return true;
                    out.write("</option>\n                  ");
                    int evalDoAfterBody = _jspx_th_c_forTokens_2.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                } while (true);
            }
            if (_jspx_th_c_forTokens_2.doEndTag() == Tag.SKIP_PAGE)
                return true;
        } catch (Throwable _jspx_exception) {
            while (_jspx_push_body_count_c_forTokens_2[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forTokens_2.doCatch(_jspx_exception);
        } finally {
            _jspx_th_c_forTokens_2.doFinally();
            _jspx_tagPool_c_forTokens_varStatus_var_items_delims.reuse(_jspx_th_c_forTokens_2);
        }
        return false;
    }

    /**
     * Option value for a subnet token; this is the text showSubNetworks appends to the details
     * URL.
     */
    private boolean _jspx_meth_c_out_4(JspTag _jspx_th_c_forTokens_2, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_2)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_4.setPageContext(_jspx_page_context);
        _jspx_th_c_out_4.setParent((Tag) _jspx_th_c_forTokens_2);
        _jspx_th_c_out_4.setValue("${token}");
        int _jspx_eval_c_out_4 = _jspx_th_c_out_4.doStartTag();
        if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
        return false;
    }

    /**
     * Pre-selects the first subnet option only.
     */
    private boolean _jspx_meth_c_if_2(JspTag _jspx_th_c_forTokens_2, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_2)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:if
        IfTag _jspx_th_c_if_2 = (IfTag) _jspx_tagPool_c_if_test.get((ifTagClass != null) ? ifTagClass : (ifTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.IfTag")));
        _jspx_th_c_if_2.setPageContext(_jspx_page_context);
        _jspx_th_c_if_2.setParent((Tag) _jspx_th_c_forTokens_2);
        _jspx_th_c_if_2.setTest("${counter.index == 0}");
        int _jspx_eval_c_if_2 = _jspx_th_c_if_2.doStartTag();
        if (_jspx_eval_c_if_2 != Tag.SKIP_BODY) {
            do {
                out.write("\nselected\n");
                int evalDoAfterBody = _jspx_th_c_if_2.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_if_2.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_2);
        return false;
    }

    /**
     * Visible text of a subnet option.
     */
    private boolean _jspx_meth_c_out_5(JspTag _jspx_th_c_forTokens_2, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_2)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_5.setPageContext(_jspx_page_context);
        _jspx_th_c_out_5.setParent((Tag) _jspx_th_c_forTokens_2);
        _jspx_th_c_out_5.setValue("${token}");
        int _jspx_eval_c_out_5 = _jspx_th_c_out_5.doStartTag();
        if (_jspx_th_c_out_5.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_5);
        return false;
    }

    /**
     * Link text for the subnet details anchor.
     */
    private boolean _jspx_meth_fmt_message_6(JspTag _jspx_th_c_when_2, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_6.setParent((Tag) _jspx_th_c_when_2);
        _jspx_th_fmt_message_6.setKey("webclient.topo.objectdetails.network.subnets.details");
        int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
        if (_jspx_th_fmt_message_6.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
        return false;
    }

    /**
     * Help text beside the subnet list, in the third column of the branch table.
     */
    private boolean _jspx_meth_fmt_message_7(JspTag _jspx_th_c_when_2, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_7.setParent((Tag) _jspx_th_c_when_2);
        _jspx_th_fmt_message_7.setKey("webclient.topo.objectdetails.network.subnets.help");
        int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
        if (_jspx_th_fmt_message_7.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
        return false;
    }

    /**
     * Placeholder when subNets is empty; unlike the node and interface rows it wraps the dash in a
     * text span.
     */
    private boolean _jspx_meth_c_otherwise_2(JspTag _jspx_th_c_choose_2, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_2 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get((otherwiseTagClass != null) ? otherwiseTagClass : (otherwiseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.OtherwiseTag")));
        _jspx_th_c_otherwise_2.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_2.setParent((Tag) _jspx_th_c_choose_2);
        int _jspx_eval_c_otherwise_2 = _jspx_th_c_otherwise_2.doStartTag();
        if (_jspx_eval_c_otherwise_2 != Tag.SKIP_BODY) {
            do {
                out.write("<span class=\"text\">--</span> ");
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
     * Label of the subnet-mask row.
     */
    private boolean _jspx_meth_fmt_message_8(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_8.setParent(null);
        _jspx_th_fmt_message_8.setKey("webclient.topo.objectdetails.network.subnetmasks");
        int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
        if (_jspx_th_fmt_message_8.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
        return false;
    }

    /**
     * Choose group for the subnet-mask cell.
     */
    private boolean _jspx_meth_c_choose_3(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_3 = (ChooseTag) _jspx_tagPool_c_choose.get((chooseTagClass != null) ? chooseTagClass : (chooseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.ChooseTag")));
        _jspx_th_c_choose_3.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_3.setParent(null);
        int _jspx_eval_c_choose_3 = _jspx_th_c_choose_3.doStartTag();
        if (_jspx_eval_c_choose_3 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_when_3((JspTag) _jspx_th_c_choose_3, _jspx_page_context))
                    return true;
                if (_jspx_meth_c_otherwise_3((JspTag) _jspx_th_c_choose_3, _jspx_page_context))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_3.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_choose_3.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_3);
        return false;
    }

    /**
     * Shows a drop-down named subnetmasksslist when subNetNetmasks is non-empty; no script in the
     * page refers to that name.
     */
    private boolean _jspx_meth_c_when_3(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_3 = (WhenTag) _jspx_tagPool_c_when_test.get((whenTagClass != null) ? whenTagClass : (whenTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.WhenTag")));
        _jspx_th_c_when_3.setPageContext(_jspx_page_context);
        _jspx_th_c_when_3.setParent((Tag) _jspx_th_c_choose_3);
        _jspx_th_c_when_3.setTest("${!empty ObjectDetailsBean.map.subNetNetmasks}");
        int _jspx_eval_c_when_3 = _jspx_th_c_when_3.doStartTag();
        if (_jspx_eval_c_when_3 != Tag.SKIP_BODY) {
            do {
                out.write("<table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n            <tr> \n              <td width=\"100%\"> <select name=\"subnetmasksslist\" class=\"formStyle\">\n                  ");
                if (_jspx_meth_c_forTokens_3((JspTag) _jspx_th_c_when_3, _jspx_page_context))
                    return true;
                out.write("</select> </td>\n            </tr>\n          </table>");
                int evalDoAfterBody = _jspx_th_c_when_3.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_when_3.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_3);
        return false;
    }

    /**
     * Loop with no varStatus and no c:if, so no option carries selected and a single-line menu
     * shows its first option. Since no varStatus is set, the handler comes from the pool for
     * forTokens handlers without that attribute.
     */
    private boolean _jspx_meth_c_forTokens_3(JspTag _jspx_th_c_when_3, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:forTokens
        ForTokensTag _jspx_th_c_forTokens_3 = (ForTokensTag) _jspx_tagPool_c_forTokens_var_items_delims.get((forTokensTagClass != null) ? forTokensTagClass : (forTokensTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.ForTokensTag")));
        _jspx_th_c_forTokens_3.setPageContext(_jspx_page_context);
        _jspx_th_c_forTokens_3.setParent((Tag) _jspx_th_c_when_3);
        _jspx_th_c_forTokens_3.setItems("${ObjectDetailsBean.map.subNetNetmasks}");
        _jspx_th_c_forTokens_3.setVar("token");
        _jspx_th_c_forTokens_3.setDelims(" ");
        int[] _jspx_push_body_count_c_forTokens_3 = new int[]{0};
        try {
            int _jspx_eval_c_forTokens_3 = _jspx_th_c_forTokens_3.doStartTag();
            if (_jspx_eval_c_forTokens_3 != Tag.SKIP_BODY) {
                do {
                    out.write("<option value ='");
                    if (_jspx_meth_c_out_6((JspTag) _jspx_th_c_forTokens_3, _jspx_page_context, _jspx_push_body_count_c_forTokens_3))
                        return true;
                    // Closes the value attribute and the option start tag with no whitespace
                    // between them.
                    out.write('\'');
                    out.write('>');
                    if (_jspx_meth_c_out_7((JspTag) _jspx_th_c_forTokens_3, _jspx_page_context, _jspx_push_body_count_c_forTokens_3))
                        return true;
                    out.write("</option>\n                  ");
                    int evalDoAfterBody = _jspx_th_c_forTokens_3.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                } while (true);
            }
            if (_jspx_th_c_forTokens_3.doEndTag() == Tag.SKIP_PAGE)
                return true;
        } catch (Throwable _jspx_exception) {
            while (_jspx_push_body_count_c_forTokens_3[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forTokens_3.doCatch(_jspx_exception);
        } finally {
            _jspx_th_c_forTokens_3.doFinally();
            _jspx_tagPool_c_forTokens_var_items_delims.reuse(_jspx_th_c_forTokens_3);
        }
        return false;
    }

    /**
     * Option value for a netmask token, escaped by OutTag.
     */
    private boolean _jspx_meth_c_out_6(JspTag _jspx_th_c_forTokens_3, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_3)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_6 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_6.setPageContext(_jspx_page_context);
        _jspx_th_c_out_6.setParent((Tag) _jspx_th_c_forTokens_3);
        _jspx_th_c_out_6.setValue("${token}");
        int _jspx_eval_c_out_6 = _jspx_th_c_out_6.doStartTag();
        if (_jspx_th_c_out_6.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_6);
        return false;
    }

    /**
     * Visible text of a netmask option.
     */
    private boolean _jspx_meth_c_out_7(JspTag _jspx_th_c_forTokens_3, PageContext _jspx_page_context, int[] _jspx_push_body_count_c_forTokens_3)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_7 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_7.setPageContext(_jspx_page_context);
        _jspx_th_c_out_7.setParent((Tag) _jspx_th_c_forTokens_3);
        _jspx_th_c_out_7.setValue("${token}");
        int _jspx_eval_c_out_7 = _jspx_th_c_out_7.doStartTag();
        if (_jspx_th_c_out_7.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_7);
        return false;
    }

    /**
     * Dash placeholder, in a text span, when subNetNetmasks is empty.
     */
    private boolean _jspx_meth_c_otherwise_3(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_3 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get((otherwiseTagClass != null) ? otherwiseTagClass : (otherwiseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.OtherwiseTag")));
        _jspx_th_c_otherwise_3.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_3.setParent((Tag) _jspx_th_c_choose_3);
        int _jspx_eval_c_otherwise_3 = _jspx_th_c_otherwise_3.doStartTag();
        if (_jspx_eval_c_otherwise_3 != Tag.SKIP_BODY) {
            do {
                out.write("<span class=\"text\">--</span> ");
                int evalDoAfterBody = _jspx_th_c_otherwise_3.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_otherwise_3.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_3);
        return false;
    }

    /**
     * Label of the parent-netmask row.
     */
    private boolean _jspx_meth_fmt_message_9(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_9.setParent(null);
        _jspx_th_fmt_message_9.setKey("webclient.topo.objectdetails.network.parentnetmask");
        int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
        if (_jspx_th_fmt_message_9.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
        return false;
    }

    /**
     * Choose group for the parent netmask; its when branch prints one value instead of a list.
     */
    private boolean _jspx_meth_c_choose_4(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_4 = (ChooseTag) _jspx_tagPool_c_choose.get((chooseTagClass != null) ? chooseTagClass : (chooseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.ChooseTag")));
        _jspx_th_c_choose_4.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_4.setParent(null);
        int _jspx_eval_c_choose_4 = _jspx_th_c_choose_4.doStartTag();
        if (_jspx_eval_c_choose_4 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_when_4((JspTag) _jspx_th_c_choose_4, _jspx_page_context))
                    return true;
                if (_jspx_meth_c_otherwise_4((JspTag) _jspx_th_c_choose_4, _jspx_page_context))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_4.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_choose_4.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_4);
        return false;
    }

    /**
     * The test also rejects the literal text null: EL compares a string operand with != after
     * coercing both sides to strings, so a map entry holding "null" shows the dash rather than
     * that word.
     */
    private boolean _jspx_meth_c_when_4(JspTag _jspx_th_c_choose_4, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_4 = (WhenTag) _jspx_tagPool_c_when_test.get((whenTagClass != null) ? whenTagClass : (whenTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.WhenTag")));
        _jspx_th_c_when_4.setPageContext(_jspx_page_context);
        _jspx_th_c_when_4.setParent((Tag) _jspx_th_c_choose_4);
        _jspx_th_c_when_4.setTest("${!empty ObjectDetailsBean.map.parentNetmask and ObjectDetailsBean.map.parentNetmask !='null'}");
        int _jspx_eval_c_when_4 = _jspx_th_c_when_4.doStartTag();
        if (_jspx_eval_c_when_4 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_out_8((JspTag) _jspx_th_c_when_4, _jspx_page_context))
                    return true;
                int evalDoAfterBody = _jspx_th_c_when_4.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_when_4.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_4);
        return false;
    }

    /**
     * Prints parentNetmask, escaped; it is reached only when the test above held, so the value is
     * never empty here.
     */
    private boolean _jspx_meth_c_out_8(JspTag _jspx_th_c_when_4, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_8 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_8.setPageContext(_jspx_page_context);
        _jspx_th_c_out_8.setParent((Tag) _jspx_th_c_when_4);
        _jspx_th_c_out_8.setValue("${ObjectDetailsBean.map.parentNetmask}");
        int _jspx_eval_c_out_8 = _jspx_th_c_out_8.doStartTag();
        if (_jspx_th_c_out_8.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_8);
        return false;
    }

    /**
     * Dash placeholder when parentNetmask is empty or the text null.
     */
    private boolean _jspx_meth_c_otherwise_4(JspTag _jspx_th_c_choose_4, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_4 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get((otherwiseTagClass != null) ? otherwiseTagClass : (otherwiseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.OtherwiseTag")));
        _jspx_th_c_otherwise_4.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_4.setParent((Tag) _jspx_th_c_choose_4);
        int _jspx_eval_c_otherwise_4 = _jspx_th_c_otherwise_4.doStartTag();
        if (_jspx_eval_c_otherwise_4 != Tag.SKIP_BODY) {
            do {
                out.write("<span class=\"text\">--</span> ");
                int evalDoAfterBody = _jspx_th_c_otherwise_4.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_otherwise_4.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_4);
        return false;
    }

    /**
     * Label of the parent-network row.
     */
    private boolean _jspx_meth_fmt_message_10(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  fmt:message
        MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get((messageTagClass != null) ? messageTagClass : (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag")));
        _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_10.setParent(null);
        _jspx_th_fmt_message_10.setKey("webclient.topo.objectdetails.network.parentnetwork");
        int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
        if (_jspx_th_fmt_message_10.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
        return false;
    }

    /**
     * Choose group for the parent network, built the same way as the netmask group.
     */
    private boolean _jspx_meth_c_choose_5(PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:choose
        ChooseTag _jspx_th_c_choose_5 = (ChooseTag) _jspx_tagPool_c_choose.get((chooseTagClass != null) ? chooseTagClass : (chooseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.ChooseTag")));
        _jspx_th_c_choose_5.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_5.setParent(null);
        int _jspx_eval_c_choose_5 = _jspx_th_c_choose_5.doStartTag();
        if (_jspx_eval_c_choose_5 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_when_5((JspTag) _jspx_th_c_choose_5, _jspx_page_context))
                    return true;
                if (_jspx_meth_c_otherwise_5((JspTag) _jspx_th_c_choose_5, _jspx_page_context))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_5.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_choose_5.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_5);
        return false;
    }

    /**
     * Same two-part test as the netmask row: the entry must be non-empty and must not be the text
     * null.
     */
    private boolean _jspx_meth_c_when_5(JspTag _jspx_th_c_choose_5, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:when
        WhenTag _jspx_th_c_when_5 = (WhenTag) _jspx_tagPool_c_when_test.get((whenTagClass != null) ? whenTagClass : (whenTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.WhenTag")));
        _jspx_th_c_when_5.setPageContext(_jspx_page_context);
        _jspx_th_c_when_5.setParent((Tag) _jspx_th_c_choose_5);
        _jspx_th_c_when_5.setTest("${!empty ObjectDetailsBean.map.parentNetwork and ObjectDetailsBean.map.parentNetwork != 'null'}");
        int _jspx_eval_c_when_5 = _jspx_th_c_when_5.doStartTag();
        if (_jspx_eval_c_when_5 != Tag.SKIP_BODY) {
            do {
                if (_jspx_meth_c_out_9((JspTag) _jspx_th_c_when_5, _jspx_page_context))
                    return true;
                int evalDoAfterBody = _jspx_th_c_when_5.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_when_5.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_5);
        return false;
    }

    /**
     * Prints parentNetwork, escaped; reached only after the test above held.
     */
    private boolean _jspx_meth_c_out_9(JspTag _jspx_th_c_when_5, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:out
        OutTag _jspx_th_c_out_9 = (OutTag) _jspx_tagPool_c_out_value_nobody.get((outTagClass != null) ? outTagClass : (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag")));
        _jspx_th_c_out_9.setPageContext(_jspx_page_context);
        _jspx_th_c_out_9.setParent((Tag) _jspx_th_c_when_5);
        _jspx_th_c_out_9.setValue("${ObjectDetailsBean.map.parentNetwork}");
        int _jspx_eval_c_out_9 = _jspx_th_c_out_9.doStartTag();
        if (_jspx_th_c_out_9.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_9);
        return false;
    }

    /**
     * Writes a newline, indentation and the dash; HTML collapses that whitespace, so it renders
     * like the node-list placeholder.
     */
    private boolean _jspx_meth_c_otherwise_5(JspTag _jspx_th_c_choose_5, PageContext _jspx_page_context)
            throws Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        //  c:otherwise
        OtherwiseTag _jspx_th_c_otherwise_5 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get((otherwiseTagClass != null) ? otherwiseTagClass : (otherwiseTagClass = loadClass("org.apache.taglibs.standard.tag.common.core.OtherwiseTag")));
        _jspx_th_c_otherwise_5.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_5.setParent((Tag) _jspx_th_c_choose_5);
        int _jspx_eval_c_otherwise_5 = _jspx_th_c_otherwise_5.doStartTag();
        if (_jspx_eval_c_otherwise_5 != Tag.SKIP_BODY) {
            do {
                out.write(" \n          -- ");
                int evalDoAfterBody = _jspx_th_c_otherwise_5.doAfterBody();
                if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
            } while (true);
        }
        if (_jspx_th_c_otherwise_5.doEndTag() == Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_5);
        return false;
    }

    /**
     * Loads a tag handler class by name with Class.forName. A missing class becomes
     * NoClassDefFoundError, an unchecked Error, so the helpers can call this inside their ternary
     * expressions without a try block; the error then reaches the catch in _jspService, which
     * passes it to the page context's error handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
