/*
 * Renders an HTML alarm table from two scoped variables: headerList, whose entries each supply a
 * columnName, and viewData, the rows to show. _jspService sets up the page context and calls a
 * chain of private helpers, one per tag, nested exactly as the markup nests: a guard on viewData,
 * a header-row loop, then a row loop with an inner column loop that picks how each cell is drawn.
 * Tag handlers are borrowed from pools that _jspInit creates and _jspDestroy releases. Every
 * helper returns true when a tag asked to skip the rest of the page, and each caller passes that
 * true straight up so the request stops.
 */
package org.apache.jsp.webclient.fault.jsp;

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
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Servlet for the alarm table page; HttpJspBase routes each request to _jspService and the servlet
 * lifecycle to _jspInit and _jspDestroy.
 */
public final class alarms_jsp extends HttpJspBase
    implements JspSourceDependent
{

    public alarms_jsp()
    {
    }

    /**
     * The container reads this list through JspSourceDependent; the method hands back the shared
     * static field as it stands, without copying or building anything.
     */
    public List getDependants()
    {
        return _jspx_dependants;
    }

    /**
     * Runs once before any request is served and creates one handler pool for each combination of
     * tag type and attribute set that the page uses. The helpers call get on these fields with no
     * null check, so every pool must exist before _jspService first runs.
     */
    public void _jspInit()
    {
        // The if pool is shared by four if tags (c_if_0 to c_if_3), because they all set only the
        // test attribute.
        _jspx_tagPool_c_if_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_forEach_var_items = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_set_var_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        // This loop pool is separate from the one above because the row loop also sets varStatus,
        // which gives it a different attribute set.
        _jspx_tagPool_c_forEach_varStatus_var_items = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_choose = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_when_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_otherwise = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_c_out_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Runs once when the servlet is taken out of service and releases each pool together with the
     * handlers it holds. No request may run after this, since the helpers would then borrow from
     * released pools.
     */
    public void _jspDestroy()
    {
        _jspx_tagPool_c_if_test.release();
        _jspx_tagPool_c_forEach_var_items.release();
        _jspx_tagPool_c_set_var_value_nobody.release();
        _jspx_tagPool_fmt_message_key_nobody.release();
        _jspx_tagPool_c_forEach_varStatus_var_items.release();
        _jspx_tagPool_c_choose.release();
        _jspx_tagPool_c_when_test.release();
        _jspx_tagPool_c_otherwise.release();
        _jspx_tagPool_c_out_value_nobody.release();
    }

    /**
     * Handles one request: it sets the response type, gets a page context and its writer, then
     * hands all rendering to the root if-helper. Whatever happens, the finally block returns the
     * page context to the factory.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;
        try
        {
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context obtains the writer, because the
            // response's character encoding cannot change once the writer exists.
            response.setContentType("text/html");
            // Arguments in order: this servlet, the request and response, no error page URL, a
            // session is required, an 8192-character output buffer, and auto-flush turned on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            // A true result means some tag ended with SKIP_PAGE. The method returns at once, and
            // the finally block below still releases the page context.
            if(_jspx_meth_c_if_0(_jspx_page_context))
                return;
        }
        catch(Throwable t)
        {
            // SkipPageException is how a tag stops the page on purpose, so it is dropped without
            // further handling. Any other throwable goes through the recovery steps below.
            if(!(t instanceof SkipPageException))
            {
                out = _jspx_out;
                // A buffer size of 0 means the writer is unbuffered and there is nothing to
                // discard. Otherwise the partly written table is cleared so it is not sent ahead
                // of the error output.
                if(out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // The guard covers a failure inside getDefaultFactory or getPageContext, before a
                // context exists. In that case nothing is passed on.
                if(_jspx_page_context != null)
                    _jspx_page_context.handlePageException(t);
            }
        }
        finally
        {
            // This runs on every path, including the early return above. The factory null check
            // covers the case where getDefaultFactory itself failed.
            if(_jspxFactory != null)
                _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Wraps the whole table. The test "!empty viewData" is false for a null value and for an empty
     * collection, array, map or string, so in those cases not even the header row is written. The
     * method returns true only when the page must stop.
     */
    private boolean _jspx_meth_c_if_0(PageContext _jspx_page_context)
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        IfTag _jspx_th_c_if_0 = (IfTag)_jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
        _jspx_th_c_if_0.setPageContext(_jspx_page_context);
        _jspx_th_c_if_0.setParent(null);
        _jspx_th_c_if_0.setTest("${!empty viewData}");
        // A result of 0 (Tag.SKIP_BODY) means the test failed, and the body below is skipped
        // entirely.
        int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
        if(_jspx_eval_c_if_0 != 0)
        {
            do
            {
                // The header row is opened here and closed after the first loop, so that loop must
                // only write cells.
                out.write("<table  cellpadding=4 cellspacing=0 border=0 class=\"dbBorder1\" width=100%> \n<tr>\n\t\t\t\t\n\t");
                if(_jspx_meth_c_forEach_0(_jspx_th_c_if_0, _jspx_page_context))
                    return true;
                out.write("</tr>\n\n\t");
                if(_jspx_meth_c_forEach_1(_jspx_th_c_if_0, _jspx_page_context))
                    return true;
                out.write("</table>\n");
                // 2 is IterationTag.EVAL_BODY_AGAIN. An if tag does not ask for its body again, so
                // the loop runs the body once and then breaks.
                int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        // 5 is Tag.SKIP_PAGE. On that path the handler is not given back to its pool; the true
        // result travels up to _jspService.
        if(_jspx_th_c_if_0.doEndTag() == 5)
            return true;
        // On the normal path the handler goes back to its pool, and a later get may hand it out
        // again.
        _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
        return false;
    }

    /**
     * Writes one header cell per entry of headerList, binding each entry to "value". Each pass
     * first copies the column name into val, then lets c_if_1 decide whether and how to write the
     * cell.
     */
    private boolean _jspx_meth_c_forEach_0(JspTag _jspx_th_c_if_0, PageContext _jspx_page_context)
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        org.apache.taglibs.standard.tag.el.core.ForEachTag _jspx_th_c_forEach_0 = (org.apache.taglibs.standard.tag.el.core.ForEachTag)_jspx_tagPool_c_forEach_var_items.get(org.apache.taglibs.standard.tag.el.core.ForEachTag.class);
        _jspx_th_c_forEach_0.setPageContext(_jspx_page_context);
        // Setting the parent lets nested tags find their enclosing tag, which is how JSTL tags
        // cooperate with one another.
        _jspx_th_c_forEach_0.setParent((Tag)_jspx_th_c_if_0);
        _jspx_th_c_forEach_0.setVar("value");
        _jspx_th_c_forEach_0.setItems("${headerList}");
        // A one-element array lets nested helpers record pushed body writers through a shared
        // reference. The catch block below pops that many writers.
        int _jspx_push_body_count_c_forEach_0[] = {
            0
        };
        try
        {
            int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
            if(_jspx_eval_c_forEach_0 != 0)
            {
                do
                {
                    // The set must run before the if in the same pass. The if tests val, and
                    // without the set it would see the previous column's name.
                    if(_jspx_meth_c_set_0(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
                        return true;
                    if(_jspx_meth_c_if_1(_jspx_th_c_forEach_0, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
                        return true;
                    int evalDoAfterBody = _jspx_th_c_forEach_0.doAfterBody();
                    if(evalDoAfterBody != 2)
                        break;
                } while(true);
            }
            // The loop's end tag can also request SKIP_PAGE, which returns true through the
            // finally block.
            if(_jspx_th_c_forEach_0.doEndTag() == 5)
                return true;
        }
        catch(Throwable _jspx_exception)
        {
            // Each pop restores the writer that was current before one pushed body, so out again
            // points at the page's own writer. The loop tag then receives the exception through
            // doCatch, as its TryCatchFinally contract expects.
            while(_jspx_push_body_count_c_forEach_0[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forEach_0.doCatch(_jspx_exception);
        }
        finally
        {
            // Unlike the non-loop helpers, a loop handler is reset and given back to its pool on
            // every path: normal end, SKIP_PAGE return or exception.
            _jspx_th_c_forEach_0.doFinally();
            _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_0);
        }
        return false;
    }

    /**
     * Copies the current header entry's columnName into the scoped variable val. With no scope
     * attribute, c:set stores it in page scope, where the c_if_1 test and the nested c_if_2 test
     * can read it.
     */
    private boolean _jspx_meth_c_set_0(JspTag _jspx_th_c_forEach_0, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_0[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        SetTag _jspx_th_c_set_0 = (SetTag)_jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.el.core.SetTag.class);
        _jspx_th_c_set_0.setPageContext(_jspx_page_context);
        _jspx_th_c_set_0.setParent((Tag)_jspx_th_c_forEach_0);
        _jspx_th_c_set_0.setVar("val");
        _jspx_th_c_set_0.setValue("${value.columnName}");
        _jspx_th_c_set_0.doStartTag();
        // A body-less set tag ends here; the SKIP_PAGE check is kept only to follow the same
        // contract as every other tag.
        if(_jspx_th_c_set_0.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_0);
            return false;
        }
    }

    /**
     * Writes one header cell for every column except 'who' and 'entity'.
     */
    private boolean _jspx_meth_c_if_1(JspTag _jspx_th_c_forEach_0, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_0[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        IfTag _jspx_th_c_if_1 = (IfTag)_jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
        _jspx_th_c_if_1.setPageContext(_jspx_page_context);
        _jspx_th_c_if_1.setParent((Tag)_jspx_th_c_forEach_0);
        // Example: for a column named "who" the test is false and nothing is written. For
        // "severity" the test is true, and a TD with a two-column span follows.
        _jspx_th_c_if_1.setTest("${val != 'who' && val != 'entity'}");
        int _jspx_eval_c_if_1 = _jspx_th_c_if_1.doStartTag();
        if(_jspx_eval_c_if_1 != 0)
        {
            do
            {
                // The opening TD tag is left without its closing ">" so that c_if_2 can insert a
                // colspan attribute before the literal below closes it.
                out.write("<TD nowrap class=\"tableHeader\" ");
                if(_jspx_meth_c_if_2(_jspx_th_c_if_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write(" >\n\t\t\t<span class=\"txtGlobalBold\" >");
                if(_jspx_meth_fmt_message_0(_jspx_th_c_if_1, _jspx_page_context, _jspx_push_body_count_c_forEach_0))
                    return true;
                out.write("</span>\n\t\t</TD>\n\t\t");
                int evalDoAfterBody = _jspx_th_c_if_1.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_if_1.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_1);
            return false;
        }
    }

    /**
     * Adds colspan="2" to the header cell for the severity and previousSeverity columns. In the
     * body, each of those columns gets an icon cell from c_choose_1 plus the text TD from c_if_3,
     * so the header must span two cells to keep the columns aligned.
     */
    private boolean _jspx_meth_c_if_2(JspTag _jspx_th_c_if_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_0[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        IfTag _jspx_th_c_if_2 = (IfTag)_jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
        _jspx_th_c_if_2.setPageContext(_jspx_page_context);
        _jspx_th_c_if_2.setParent((Tag)_jspx_th_c_if_1);
        // Example: for val "severity" the output becomes <TD nowrap class="tableHeader"
        // colspan="2"  >. For any other column no attribute is added.
        _jspx_th_c_if_2.setTest("${val == 'severity' || val== 'previousSeverity'}");
        int _jspx_eval_c_if_2 = _jspx_th_c_if_2.doStartTag();
        if(_jspx_eval_c_if_2 != 0)
        {
            do
            {
                // The surrounding spaces keep the attribute apart from the class attribute before
                // it and the ">" after it.
                out.write(" colspan=\"2\" ");
                int evalDoAfterBody = _jspx_th_c_if_2.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_if_2.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_2);
            return false;
        }
    }

    /**
     * Writes the localized column label. The key is built by evaluating the EL inside the literal:
     * for a columnName of "severity" the key becomes webclient.fault.alarm.severity. If the bundle
     * has no such key, the message tag writes the key wrapped in question marks.
     */
    private boolean _jspx_meth_fmt_message_0(JspTag _jspx_th_c_if_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_0[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        MessageTag _jspx_th_fmt_message_0 = (MessageTag)_jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_0.setParent((Tag)_jspx_th_c_if_1);
        // The key reads value.columnName directly from the loop variable, not val, but both hold
        // the same name within one pass.
        _jspx_th_fmt_message_0.setKey("webclient.fault.alarm.${value.columnName}");
        _jspx_th_fmt_message_0.doStartTag();
        if(_jspx_th_fmt_message_0.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
            return false;
        }
    }

    /**
     * Writes one table row for each element of viewData, bound to "prop". Each pass opens the row
     * with a class from c_choose_0, fills its cells through the inner column loop, then closes the
     * row in the literal below.
     */
    private boolean _jspx_meth_c_forEach_1(JspTag _jspx_th_c_if_0, PageContext _jspx_page_context)
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        org.apache.taglibs.standard.tag.el.core.ForEachTag _jspx_th_c_forEach_1 = (org.apache.taglibs.standard.tag.el.core.ForEachTag)_jspx_tagPool_c_forEach_varStatus_var_items.get(org.apache.taglibs.standard.tag.el.core.ForEachTag.class);
        _jspx_th_c_forEach_1.setPageContext(_jspx_page_context);
        _jspx_th_c_forEach_1.setParent((Tag)_jspx_th_c_if_0);
        _jspx_th_c_forEach_1.setVar("prop");
        _jspx_th_c_forEach_1.setItems("${viewData}");
        // The status object counts passes starting from 1, and c_when_0 uses that count to
        // alternate row styles.
        _jspx_th_c_forEach_1.setVarStatus("status");
        int _jspx_push_body_count_c_forEach_1[] = {
            0
        };
        try
        {
            int _jspx_eval_c_forEach_1 = _jspx_th_c_forEach_1.doStartTag();
            if(_jspx_eval_c_forEach_1 != 0)
            {
                do
                {
                    // The row is opened before the cells are written and closed after them; these
                    // three steps must stay in this order, or the TR tags no longer pair up.
                    if(_jspx_meth_c_choose_0(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
                        return true;
                    if(_jspx_meth_c_forEach_2(_jspx_th_c_forEach_1, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
                        return true;
                    // This literal closes the TR opened by c_choose_0. The rest of it is an HTML
                    // comment, which the browser receives but does not display.
                    out.write("</TR>\n\t\t\t\t<!-- <tr>\n\t\t\t\t\t<td colspan=12 class=\"fancyLine2\"><img src=\"/webclient/devices/images/1spacer.gif\"></td>\n\t\t\t\t</tr> -->\n\t");
                    int evalDoAfterBody = _jspx_th_c_forEach_1.doAfterBody();
                    if(evalDoAfterBody != 2)
                        break;
                } while(true);
            }
            // A SKIP_PAGE from the row loop's end tag also returns true through the finally block.
            if(_jspx_th_c_forEach_1.doEndTag() == 5)
                return true;
        }
        catch(Throwable _jspx_exception)
        {
            // Same unwinding as in the header loop: recorded body writers are popped before the
            // loop tag sees the exception.
            while(_jspx_push_body_count_c_forEach_1[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forEach_1.doCatch(_jspx_exception);
        }
        finally
        {
            // The row-loop handler goes back to its own pool on every path, matching the pool it
            // came from.
            _jspx_th_c_forEach_1.doFinally();
            _jspx_tagPool_c_forEach_varStatus_var_items.reuse(_jspx_th_c_forEach_1);
        }
        return false;
    }

    /**
     * Opens each body row with an alternating style class. The choose tag records whether a when
     * branch matched, so c_otherwise_0 writes only when c_when_0 did not.
     */
    private boolean _jspx_meth_c_choose_0(JspTag _jspx_th_c_forEach_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_1[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        ChooseTag _jspx_th_c_choose_0 = (ChooseTag)_jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
        _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_0.setParent((Tag)_jspx_th_c_forEach_1);
        int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
        if(_jspx_eval_c_choose_0 != 0)
        {
            do
            {
                // The when helper must run before the otherwise helper, because the otherwise
                // branch depends on the choose tag already knowing whether a when branch matched.
                if(_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
                    return true;
                if(_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, _jspx_page_context, _jspx_push_body_count_c_forEach_1))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_choose_0.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
            return false;
        }
    }

    /**
     * Opens the row with class rowEven when the 1-based pass count is even.
     */
    private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_1[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        WhenTag _jspx_th_c_when_0 = (WhenTag)_jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
        _jspx_th_c_when_0.setPageContext(_jspx_page_context);
        _jspx_th_c_when_0.setParent((Tag)_jspx_th_c_choose_0);
        // Example: passes 1, 2 and 3 give counts 1, 2 and 3. The test is true only for 2, so the
        // classes run rowOdd, rowEven, rowOdd.
        _jspx_th_c_when_0.setTest("${status.count % 2 ==0}");
        int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
        if(_jspx_eval_c_when_0 != 0)
        {
            do
            {
                out.write("<TR class=\"rowEven\" >\n\t  ");
                int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_when_0.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
            return false;
        }
    }

    /**
     * Opens the row with class rowOdd whenever c_when_0 did not match, which covers the first row
     * and every other row after it.
     */
    private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_1[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag)_jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
        _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_0.setParent((Tag)_jspx_th_c_choose_0);
        int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
        if(_jspx_eval_c_otherwise_0 != 0)
        {
            do
            {
                out.write("<TR class=\"rowOdd\" >\n\t  ");
                int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_otherwise_0.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
            return false;
        }
    }

    /**
     * Walks headerList again for each row, in the same order as the header loop, so that each cell
     * lands under its header. It binds each entry to value1 and shares a pool with the header loop
     * because both set the same attributes. The work done grows as rows times columns.
     */
    private boolean _jspx_meth_c_forEach_2(JspTag _jspx_th_c_forEach_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_1[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        org.apache.taglibs.standard.tag.el.core.ForEachTag _jspx_th_c_forEach_2 = (org.apache.taglibs.standard.tag.el.core.ForEachTag)_jspx_tagPool_c_forEach_var_items.get(org.apache.taglibs.standard.tag.el.core.ForEachTag.class);
        _jspx_th_c_forEach_2.setPageContext(_jspx_page_context);
        // The parent is the row loop, so this inner loop runs in full for every element of
        // viewData.
        _jspx_th_c_forEach_2.setParent((Tag)_jspx_th_c_forEach_1);
        _jspx_th_c_forEach_2.setVar("value1");
        _jspx_th_c_forEach_2.setItems("${headerList}");
        int _jspx_push_body_count_c_forEach_2[] = {
            0
        };
        try
        {
            int _jspx_eval_c_forEach_2 = _jspx_th_c_forEach_2.doStartTag();
            if(_jspx_eval_c_forEach_2 != 0)
            {
                do
                {
                    // val is overwritten with this column's name before c_if_3 tests it, the same
                    // ordering rule as in the header loop.
                    if(_jspx_meth_c_set_1(_jspx_th_c_forEach_2, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                        return true;
                    if(_jspx_meth_c_if_3(_jspx_th_c_forEach_2, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                        return true;
                    int evalDoAfterBody = _jspx_th_c_forEach_2.doAfterBody();
                    if(evalDoAfterBody != 2)
                        break;
                } while(true);
            }
            if(_jspx_th_c_forEach_2.doEndTag() == 5)
                return true;
        }
        catch(Throwable _jspx_exception)
        {
            // On failure, recorded body writers are popped and the exception goes to the inner
            // loop's doCatch.
            while(_jspx_push_body_count_c_forEach_2[0]-- > 0)
                out = _jspx_page_context.popBody();
            _jspx_th_c_forEach_2.doCatch(_jspx_exception);
        }
        finally
        {
            // The inner loop handler goes back to the pool it shares with the header loop on every
            // path.
            _jspx_th_c_forEach_2.doFinally();
            _jspx_tagPool_c_forEach_var_items.reuse(_jspx_th_c_forEach_2);
        }
        return false;
    }

    /**
     * Stores the current column name from value1 in val, replacing the value left by the header
     * loop or by the previous cell. Every branch test and the prop[val] lookups further down read
     * this value.
     */
    private boolean _jspx_meth_c_set_1(JspTag _jspx_th_c_forEach_2, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        SetTag _jspx_th_c_set_1 = (SetTag)_jspx_tagPool_c_set_var_value_nobody.get(org.apache.taglibs.standard.tag.el.core.SetTag.class);
        _jspx_th_c_set_1.setPageContext(_jspx_page_context);
        _jspx_th_c_set_1.setParent((Tag)_jspx_th_c_forEach_2);
        _jspx_th_c_set_1.setVar("val");
        _jspx_th_c_set_1.setValue("${value1.columnName}");
        _jspx_th_c_set_1.doStartTag();
        if(_jspx_th_c_set_1.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_set_var_value_nobody.reuse(_jspx_th_c_set_1);
            return false;
        }
    }

    /**
     * Applies the same who/entity filter as the header row, so each row has the same column count
     * as the header. For each kept column, c_choose_1 may first add an icon cell, then a TD holds
     * the value chosen by c_choose_3.
     */
    private boolean _jspx_meth_c_if_3(JspTag _jspx_th_c_forEach_2, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        IfTag _jspx_th_c_if_3 = (IfTag)_jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
        _jspx_th_c_if_3.setPageContext(_jspx_page_context);
        _jspx_th_c_if_3.setParent((Tag)_jspx_th_c_forEach_2);
        // The test must match the one in c_if_1 exactly. If they differed, body cells would shift
        // against their headers.
        _jspx_th_c_if_3.setTest("${val != 'who' && val != 'entity'}");
        int _jspx_eval_c_if_3 = _jspx_th_c_if_3.doStartTag();
        if(_jspx_eval_c_if_3 != 0)
        {
            do
            {
                // The icon cell is written before the text TD opens, so for severity columns the
                // icon appears to the left of the text.
                if(_jspx_meth_c_choose_1(_jspx_th_c_if_3, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                // The text TD opens here, and c_choose_3 fills it before the literal below closes
                // it.
                out.write("<TD class=txtGlobal nowrap>\n\t\t\t");
                if(_jspx_meth_c_choose_3(_jspx_th_c_if_3, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("</TD>\n\t\t\t");
                int evalDoAfterBody = _jspx_th_c_if_3.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_if_3.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_3);
            return false;
        }
    }

    /**
     * Writes the extra icon cell for the two severity columns. It has when branches and no
     * otherwise, so for any other column it writes nothing, and that column gets only the text TD.
     */
    private boolean _jspx_meth_c_choose_1(JspTag _jspx_th_c_if_3, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        ChooseTag _jspx_th_c_choose_1 = (ChooseTag)_jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
        _jspx_th_c_choose_1.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_1.setParent((Tag)_jspx_th_c_if_3);
        int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
        if(_jspx_eval_c_choose_1 != 0)
        {
            do
            {
                // At most one branch matches, since val cannot equal both names. c_when_2 is still
                // called, but the choose tag keeps it from writing once c_when_1 has matched.
                if(_jspx_meth_c_when_1(_jspx_th_c_choose_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                if(_jspx_meth_c_when_2(_jspx_th_c_choose_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_1.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_choose_1.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
            return false;
        }
    }

    /**
     * For the severity column, writes a narrow cell with a 16x16 image whose source is
     * prop.imgsrc. The severity value is used as both alt and title text.
     */
    private boolean _jspx_meth_c_when_1(JspTag _jspx_th_c_choose_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        WhenTag _jspx_th_c_when_1 = (WhenTag)_jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
        _jspx_th_c_when_1.setPageContext(_jspx_page_context);
        _jspx_th_c_when_1.setParent((Tag)_jspx_th_c_choose_1);
        // A string comparison against the column name held in val. It matches only the exact text
        // "severity".
        _jspx_th_c_when_1.setTest("${val == 'severity'}");
        int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
        if(_jspx_eval_c_when_1 != 0)
        {
            do
            {
                out.write("<td width=\"2%\" class=\"txtGlobal\"><img src=\"");
                if(_jspx_meth_c_out_0(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\" border=0 width=\"16\" height=\"16\" hspace=\"1\" alt=\"");
                if(_jspx_meth_c_out_1(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\" title=\"");
                if(_jspx_meth_c_out_2(_jspx_th_c_when_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\"></td>\n\t\t\t\t");
                int evalDoAfterBody = _jspx_th_c_when_1.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_when_1.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_1);
            return false;
        }
    }

    /**
     * Writes prop.imgsrc as the image source. c:out escapes XML special characters by default, so
     * a quote in the value cannot end the src attribute early.
     */
    private boolean _jspx_meth_c_out_0(JspTag _jspx_th_c_when_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_0 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_0.setPageContext(_jspx_page_context);
        _jspx_th_c_out_0.setParent((Tag)_jspx_th_c_when_1);
        _jspx_th_c_out_0.setValue("${prop.imgsrc}");
        _jspx_th_c_out_0.doStartTag();
        if(_jspx_th_c_out_0.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
            return false;
        }
    }

    /**
     * Writes prop.severity as the image's alt text, XML-escaped by c:out.
     */
    private boolean _jspx_meth_c_out_1(JspTag _jspx_th_c_when_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_1 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_1.setPageContext(_jspx_page_context);
        _jspx_th_c_out_1.setParent((Tag)_jspx_th_c_when_1);
        _jspx_th_c_out_1.setValue("${prop.severity}");
        _jspx_th_c_out_1.doStartTag();
        if(_jspx_th_c_out_1.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
            return false;
        }
    }

    /**
     * Writes prop.severity again, this time as the title text, so the same value shows as a
     * tooltip.
     */
    private boolean _jspx_meth_c_out_2(JspTag _jspx_th_c_when_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_2 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_2.setPageContext(_jspx_page_context);
        _jspx_th_c_out_2.setParent((Tag)_jspx_th_c_when_1);
        _jspx_th_c_out_2.setValue("${prop.severity}");
        _jspx_th_c_out_2.doStartTag();
        if(_jspx_th_c_out_2.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_2);
            return false;
        }
    }

    /**
     * For the previousSeverity column, hands the choice between an empty cell and an icon cell to
     * c_choose_2.
     */
    private boolean _jspx_meth_c_when_2(JspTag _jspx_th_c_choose_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        WhenTag _jspx_th_c_when_2 = (WhenTag)_jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
        _jspx_th_c_when_2.setPageContext(_jspx_page_context);
        _jspx_th_c_when_2.setParent((Tag)_jspx_th_c_choose_1);
        _jspx_th_c_when_2.setTest("${val == 'previousSeverity'}");
        int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
        if(_jspx_eval_c_when_2 != 0)
        {
            do
            {
                if(_jspx_meth_c_choose_2(_jspx_th_c_when_2, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                int evalDoAfterBody = _jspx_th_c_when_2.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_when_2.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_2);
            return false;
        }
    }

    /**
     * Picks between an empty cell and an icon for the previous severity. Both branches write
     * exactly one td, so the column still has two cells under its colspan="2" header.
     */
    private boolean _jspx_meth_c_choose_2(JspTag _jspx_th_c_when_2, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        ChooseTag _jspx_th_c_choose_2 = (ChooseTag)_jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
        _jspx_th_c_choose_2.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_2.setParent((Tag)_jspx_th_c_when_2);
        int _jspx_eval_c_choose_2 = _jspx_th_c_choose_2.doStartTag();
        if(_jspx_eval_c_choose_2 != 0)
        {
            do
            {
                if(_jspx_meth_c_when_3(_jspx_th_c_choose_2, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                if(_jspx_meth_c_otherwise_1(_jspx_th_c_choose_2, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_2.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_choose_2.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_2);
            return false;
        }
    }

    /**
     * Writes an empty narrow cell when the row has no previous severity, marked by the single
     * character "-". The cell keeps the row's column count equal to the header's.
     */
    private boolean _jspx_meth_c_when_3(JspTag _jspx_th_c_choose_2, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        WhenTag _jspx_th_c_when_3 = (WhenTag)_jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
        _jspx_th_c_when_3.setPageContext(_jspx_page_context);
        _jspx_th_c_when_3.setParent((Tag)_jspx_th_c_choose_2);
        // EL coerces prop.previousSeverity to a string before comparing. Example: the value "-"
        // gives the empty cell; any other value falls through to c_otherwise_1.
        _jspx_th_c_when_3.setTest("${prop.previousSeverity == '-'}");
        int _jspx_eval_c_when_3 = _jspx_th_c_when_3.doStartTag();
        if(_jspx_eval_c_when_3 != 0)
        {
            do
            {
                out.write("<td width=\"2%\" class=\"txtGlobal\"></td>\n\t\t\t\t\t\t");
                int evalDoAfterBody = _jspx_th_c_when_3.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_when_3.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_3);
            return false;
        }
    }

    /**
     * Writes the previous-severity icon from prop.preimgsrc, using prop.previousSeverity as both
     * alt and title text, in the same layout as the current-severity cell.
     */
    private boolean _jspx_meth_c_otherwise_1(JspTag _jspx_th_c_choose_2, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OtherwiseTag _jspx_th_c_otherwise_1 = (OtherwiseTag)_jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
        _jspx_th_c_otherwise_1.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_1.setParent((Tag)_jspx_th_c_choose_2);
        int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
        if(_jspx_eval_c_otherwise_1 != 0)
        {
            do
            {
                out.write("<td width=\"2%\" class=\"txtGlobal\"><img src=\"");
                if(_jspx_meth_c_out_3(_jspx_th_c_otherwise_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\" border=0 width=\"16\" height=\"16\" hspace=\"1\" alt=\"");
                if(_jspx_meth_c_out_4(_jspx_th_c_otherwise_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\" title=\"");
                if(_jspx_meth_c_out_5(_jspx_th_c_otherwise_1, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\"></td>\n\t\t\t\t\t\t");
                int evalDoAfterBody = _jspx_th_c_otherwise_1.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_otherwise_1.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_1);
            return false;
        }
    }

    /**
     * Writes prop.preimgsrc as the image source, XML-escaped.
     */
    private boolean _jspx_meth_c_out_3(JspTag _jspx_th_c_otherwise_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_3 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_3.setPageContext(_jspx_page_context);
        _jspx_th_c_out_3.setParent((Tag)_jspx_th_c_otherwise_1);
        _jspx_th_c_out_3.setValue("${prop.preimgsrc}");
        _jspx_th_c_out_3.doStartTag();
        if(_jspx_th_c_out_3.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_3);
            return false;
        }
    }

    /**
     * Writes prop.previousSeverity as alt text.
     */
    private boolean _jspx_meth_c_out_4(JspTag _jspx_th_c_otherwise_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_4 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_4.setPageContext(_jspx_page_context);
        _jspx_th_c_out_4.setParent((Tag)_jspx_th_c_otherwise_1);
        _jspx_th_c_out_4.setValue("${prop.previousSeverity}");
        _jspx_th_c_out_4.doStartTag();
        if(_jspx_th_c_out_4.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_4);
            return false;
        }
    }

    /**
     * Writes prop.previousSeverity as title text.
     */
    private boolean _jspx_meth_c_out_5(JspTag _jspx_th_c_otherwise_1, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_5 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_5.setPageContext(_jspx_page_context);
        _jspx_th_c_out_5.setParent((Tag)_jspx_th_c_otherwise_1);
        _jspx_th_c_out_5.setValue("${prop.previousSeverity}");
        _jspx_th_c_out_5.doStartTag();
        if(_jspx_th_c_out_5.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_5);
            return false;
        }
    }

    /**
     * Chooses what goes inside the text TD for the current column. The branches are tried in
     * order: a source link, a message link, otherwise the plain property value.
     */
    private boolean _jspx_meth_c_choose_3(JspTag _jspx_th_c_if_3, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        ChooseTag _jspx_th_c_choose_3 = (ChooseTag)_jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
        _jspx_th_c_choose_3.setPageContext(_jspx_page_context);
        _jspx_th_c_choose_3.setParent((Tag)_jspx_th_c_if_3);
        int _jspx_eval_c_choose_3 = _jspx_th_c_choose_3.doStartTag();
        if(_jspx_eval_c_choose_3 != 0)
        {
            do
            {
                if(_jspx_meth_c_when_4(_jspx_th_c_choose_3, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                if(_jspx_meth_c_when_5(_jspx_th_c_choose_3, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                // The otherwise helper comes last, and the choose tag lets it write only when
                // neither when branch matched.
                if(_jspx_meth_c_otherwise_2(_jspx_th_c_choose_3, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                int evalDoAfterBody = _jspx_th_c_choose_3.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_choose_3.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_3);
            return false;
        }
    }

    /**
     * For the source column, writes a link to the object details page with the source as the name
     * parameter. The title shows prop.source and the link text shows prop.sourceStr, so the
     * visible text and the tooltip may differ.
     */
    private boolean _jspx_meth_c_when_4(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        WhenTag _jspx_th_c_when_4 = (WhenTag)_jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
        _jspx_th_c_when_4.setPageContext(_jspx_page_context);
        _jspx_th_c_when_4.setParent((Tag)_jspx_th_c_choose_3);
        // Only the exact column name "source" takes this branch.
        _jspx_th_c_when_4.setTest("${val == 'source'}");
        int _jspx_eval_c_when_4 = _jspx_th_c_when_4.doStartTag();
        if(_jspx_eval_c_when_4 != 0)
        {
            do
            {
                out.write("<font class=txtGlobal><a href=\"/devices/objectdetails.do?requestid=SNAPSHOT&name=");
                // The name parameter is filled by c_out_6 and the title by c_out_7; c_out_8
                // supplies the visible text.
                if(_jspx_meth_c_out_6(_jspx_th_c_when_4, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("&selectedTab=Maps\" title=\"");
                if(_jspx_meth_c_out_7(_jspx_th_c_when_4, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("\" ><font class=\"txtGlobal\">");
                if(_jspx_meth_c_out_8(_jspx_th_c_when_4, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("</a>\n\t\t\t\t");
                int evalDoAfterBody = _jspx_th_c_when_4.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_when_4.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_4);
            return false;
        }
    }

    /**
     * Reads the property whose name is held in val. This branch runs only when val is "source", so
     * the value here is the same property that c_out_7 reads as prop.source.
     */
    private boolean _jspx_meth_c_out_6(JspTag _jspx_th_c_when_4, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_6 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_6.setPageContext(_jspx_page_context);
        _jspx_th_c_out_6.setParent((Tag)_jspx_th_c_when_4);
        // c:out applies XML escaping, not URL encoding, to this value inside the query string.
        _jspx_th_c_out_6.setValue("${prop[val]}");
        _jspx_th_c_out_6.doStartTag();
        if(_jspx_th_c_out_6.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_6);
            return false;
        }
    }

    /**
     * Writes prop.source as the link's title attribute, XML-escaped.
     */
    private boolean _jspx_meth_c_out_7(JspTag _jspx_th_c_when_4, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_7 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_7.setPageContext(_jspx_page_context);
        _jspx_th_c_out_7.setParent((Tag)_jspx_th_c_when_4);
        _jspx_th_c_out_7.setValue("${prop.source}");
        _jspx_th_c_out_7.doStartTag();
        if(_jspx_th_c_out_7.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_7);
            return false;
        }
    }

    /**
     * Writes prop.sourceStr as the link's visible text.
     */
    private boolean _jspx_meth_c_out_8(JspTag _jspx_th_c_when_4, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_8 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_8.setPageContext(_jspx_page_context);
        _jspx_th_c_out_8.setParent((Tag)_jspx_th_c_when_4);
        _jspx_th_c_out_8.setValue("${prop.sourceStr}");
        _jspx_th_c_out_8.doStartTag();
        if(_jspx_th_c_out_8.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_8);
            return false;
        }
    }

    /**
     * For the message column, writes a link to the alarm actions page that passes prop.entity as
     * the entity parameter. The title shows prop.message and the link text shows prop.messageStr.
     */
    private boolean _jspx_meth_c_when_5(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        WhenTag _jspx_th_c_when_5 = (WhenTag)_jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
        _jspx_th_c_when_5.setPageContext(_jspx_page_context);
        _jspx_th_c_when_5.setParent((Tag)_jspx_th_c_choose_3);
        // Only the exact column name "message" takes this branch.
        _jspx_th_c_when_5.setTest("${val == 'message'}");
        int _jspx_eval_c_when_5 = _jspx_th_c_when_5.doStartTag();
        if(_jspx_eval_c_when_5 != 0)
        {
            do
            {
                // The entity column is hidden from the table by the who/entity filter, but its
                // value still travels in this link.
                out.write("<a href=\"/fault/AlarmActions.do?methodCall=alarmProperties&entity=");
                if(_jspx_meth_c_out_9(_jspx_th_c_when_5, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("&selectedTab=Alarms%20View\" title=\"");
                if(_jspx_meth_c_out_10(_jspx_th_c_when_5, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                // Three single characters are written by their code values rather than as a
                // string; they sit between the title value and the link text.
                out.write(34);
                out.write(32);
                out.write(62);
                if(_jspx_meth_c_out_11(_jspx_th_c_when_5, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                out.write("</a>\n\t\t\t\t");
                int evalDoAfterBody = _jspx_th_c_when_5.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_when_5.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_5);
            return false;
        }
    }

    /**
     * Writes prop.entity into the link's entity parameter.
     */
    private boolean _jspx_meth_c_out_9(JspTag _jspx_th_c_when_5, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_9 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_9.setPageContext(_jspx_page_context);
        _jspx_th_c_out_9.setParent((Tag)_jspx_th_c_when_5);
        _jspx_th_c_out_9.setValue("${prop.entity}");
        _jspx_th_c_out_9.doStartTag();
        if(_jspx_th_c_out_9.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_9);
            return false;
        }
    }

    /**
     * Writes prop.message as the link's title, XML-escaped.
     */
    private boolean _jspx_meth_c_out_10(JspTag _jspx_th_c_when_5, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_10 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_10.setPageContext(_jspx_page_context);
        _jspx_th_c_out_10.setParent((Tag)_jspx_th_c_when_5);
        _jspx_th_c_out_10.setValue("${prop.message}");
        _jspx_th_c_out_10.doStartTag();
        if(_jspx_th_c_out_10.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_10);
            return false;
        }
    }

    /**
     * Writes prop.messageStr as the visible link text.
     */
    private boolean _jspx_meth_c_out_11(JspTag _jspx_th_c_when_5, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_11 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_11.setPageContext(_jspx_page_context);
        _jspx_th_c_out_11.setParent((Tag)_jspx_th_c_when_5);
        _jspx_th_c_out_11.setValue("${prop.messageStr}");
        _jspx_th_c_out_11.doStartTag();
        if(_jspx_th_c_out_11.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_11);
            return false;
        }
    }

    /**
     * Covers every kept column other than source and message by writing that column's value as
     * plain escaped text.
     */
    private boolean _jspx_meth_c_otherwise_2(JspTag _jspx_th_c_choose_3, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OtherwiseTag _jspx_th_c_otherwise_2 = (OtherwiseTag)_jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
        _jspx_th_c_otherwise_2.setPageContext(_jspx_page_context);
        _jspx_th_c_otherwise_2.setParent((Tag)_jspx_th_c_choose_3);
        int _jspx_eval_c_otherwise_2 = _jspx_th_c_otherwise_2.doStartTag();
        if(_jspx_eval_c_otherwise_2 != 0)
        {
            do
            {
                if(_jspx_meth_c_out_12(_jspx_th_c_otherwise_2, _jspx_page_context, _jspx_push_body_count_c_forEach_2))
                    return true;
                int evalDoAfterBody = _jspx_th_c_otherwise_2.doAfterBody();
                if(evalDoAfterBody != 2)
                    break;
            } while(true);
        }
        if(_jspx_th_c_otherwise_2.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_2);
            return false;
        }
    }

    /**
     * prop[val] reads the property named by the current column. Example: if val holds "x", the
     * lookup is the same as prop.x, so each column shows the row's value under its own name.
     */
    private boolean _jspx_meth_c_out_12(JspTag _jspx_th_c_otherwise_2, PageContext _jspx_page_context, int _jspx_push_body_count_c_forEach_2[])
        throws Throwable
    {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();
        OutTag _jspx_th_c_out_12 = (OutTag)_jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_12.setPageContext(_jspx_page_context);
        _jspx_th_c_out_12.setParent((Tag)_jspx_th_c_otherwise_2);
        _jspx_th_c_out_12.setValue("${prop[val]}");
        _jspx_th_c_out_12.doStartTag();
        if(_jspx_th_c_out_12.doEndTag() == 5)
        {
            return true;
        } else
        {
            _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_12);
            return false;
        }
    }

    /**
     * Borrowed by all four if tags. Their get and reuse calls pair up within each helper, except
     * on a SKIP_PAGE return.
     */
    private TagHandlerPool _jspx_tagPool_c_if_test;
    /**
     * Used by both the header loop and the inner column loop, which set the same var and items
     * attributes.
     */
    private TagHandlerPool _jspx_tagPool_c_forEach_var_items;
    /**
     * Both set tags draw from this pool; each one binds val.
     */
    private TagHandlerPool _jspx_tagPool_c_set_var_value_nobody;
    /**
     * Holds the message tags that write header labels.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
    /**
     * Holds the row loop handlers only; no other loop sets varStatus.
     */
    private TagHandlerPool _jspx_tagPool_c_forEach_varStatus_var_items;
    /**
     * Holds the handlers for the four choose tags.
     */
    private TagHandlerPool _jspx_tagPool_c_choose;
    /**
     * Holds the when-tag handlers used by the row-class, severity and value choices.
     */
    private TagHandlerPool _jspx_tagPool_c_when_test;
    /**
     * Holds the handlers for the three otherwise tags.
     */
    private TagHandlerPool _jspx_tagPool_c_otherwise;
    /**
     * Holds every out-tag handler used to write cell values, image attributes and link text.
     */
    private TagHandlerPool _jspx_tagPool_c_out_value_nobody;
    /**
     * A single static field shared by all instances; getDependants returns it unchanged.
     */
    private static Vector _jspx_dependants;
}
