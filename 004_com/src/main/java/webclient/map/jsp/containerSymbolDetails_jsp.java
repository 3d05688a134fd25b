/*
 * Renders an HTML table fragment with the container details of a map symbol, but only when the
 * scoped bean MapSymbolForm reports its map's isMapContainer as "true". _jspService sets up the
 * page context and writer, then hands off to _jspx_meth_c_if_0. That method writes the table rows
 * and calls six helpers for three label/value pairs: a localized label from a message key, and a
 * value from an EL expression on MapSymbolForm.map. Each tag-invoking method returns true when its
 * tag's doEndTag asks to skip the rest of the page, and every caller returns at once on true, so
 * output stops all the way up. Tag handlers come from three per-instance pools that are filled on
 * demand, reused after a normal end and released in _jspDestroy.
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Runs on the Jasper runtime base class, which routes each request to _jspService and page
 * teardown to _jspDestroy.
 */
public class containerSymbolDetails_jsp extends HttpJspBase {

    //--------------------------------------------------------------------------
    //
    //  Class attributes
    //
    //--------------------------------------------------------------------------
    private static Vector _jspx_includes;

    /**
     * Looks up a class by name and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError with the same message, so callers need no try block.
     */
    static Class class$(String pClassName) {
        try {
            return Class.forName(pClassName);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    //--------------------------------------------------------------------------
    //
    //  Attributes
    //
    //--------------------------------------------------------------------------
    private TagHandlerPool _jspx_tagPool_c_if_test;
    /**
     * Shared by all four message helpers below, each of which takes a handler from it and hands it
     * back after a normal end.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key;
    /**
     * Shared by the three value helpers, in the same get-then-reuse pattern as the message pool.
     */
    private TagHandlerPool _jspx_tagPool_c_out_value;

    //--------------------------------------------------------------------------
    //
    //  Constructors
    //
    //--------------------------------------------------------------------------

    public containerSymbolDetails_jsp()
    {
        // Created per instance, so each page instance has its own handlers and _jspDestroy
        // releases only this instance's pools.
        _jspx_tagPool_c_if_test = new TagHandlerPool();
        _jspx_tagPool_fmt_message_key = new TagHandlerPool();
        _jspx_tagPool_c_out_value = new TagHandlerPool();
    }

    //--------------------------------------------------------------------------
    //
    //  Inherited methods
    //
    //--------------------------------------------------------------------------
    
    public List getIncludes()
    {
      return _jspx_includes;
    }

    public void _jspDestroy()
    {
        // Releases every handler the three pools hold once the page instance is taken out of
        // service; no request may use the pools after this.
        _jspx_tagPool_c_if_test.release();
        _jspx_tagPool_fmt_message_key.release();
        _jspx_tagPool_c_out_value.release();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory factory = null;
        PageContext pageContext = null;
        Object page = null;
        Object config = null;
        Object session = null;
        Object application = null;
        containerSymbolDetails_jsp jspx_this = this;
        JspWriter writer = null;
        try
        {
            factory = JspFactory.getDefaultFactory();
            // Set before any output is written so that the ISO-8859-1 charset applies to the
            // writer obtained below.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page URL, a session is required, an 8192-character buffer, and
            // auto flush on.
            pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            JspWriter out = pageContext.getOut();
            writer = out;
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            // True means a nested tag asked to skip the page, so the trailing newlines are not
            // written; the finally block still releases the context.
            if(_jspx_meth_c_if_0(pageContext))
                return;
            out.write("\n\n\n\n\n\n\n\n");
        }
        catch(Throwable throwable)
        {
            JspWriter errorWriter = writer;
            // Discards buffered but unflushed markup so error output does not follow a
            // half-written table; with a zero-size buffer there is nothing to clear.
            if(errorWriter != null && errorWriter.getBufferSize() != 0)
                errorWriter.clearBuffer();
            // Hands the throwable to the page context, which applies the container's error
            // handling for this page.
            if(pageContext != null)
                pageContext.handlePageException(throwable);
        }
        finally
        {
            // Runs on success, on an early return and on error, so the page context always goes
            // back to the factory once it was created.
            if(factory != null)
                factory.releasePageContext(pageContext);
        }
    }

    private boolean _jspx_meth_c_if_0(PageContext pageContext)
        throws Throwable
    {
        JspWriter out = pageContext.getOut();
        // A pooled handler may have served an earlier request, so its page context and parent must
        // be set again before doStartTag; the parent is null because this tag sits at the top of
        // the page.
        IfTag ifTag = (IfTag)_jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
        ifTag.setPageContext(pageContext);
        ifTag.setParent(null);
        // EL coerces the other operand to String when comparing with a string, so a Boolean true
        // or the string "true" both pass; a missing bean or property evaluates to null, which does
        // not equal "true", so nothing is shown.
        ifTag.setTest("${MapSymbolForm.map.isMapContainer==\"true\"}");
        int startResult = ifTag.doStartTag();
        // 0 is Tag.SKIP_BODY; when the test fails no rows are written at all and control goes
        // straight to doEndTag.
        if(startResult != 0) {
            do {
                out.write("\n      ");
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
                // Each nested helper gets ifTag as its parent. A true result means the page is
                // being skipped, so the rest of the markup is not written.
                if(_jspx_meth_fmt_message_0(ifTag, pageContext))
                    return true;
                out.write("</span>");
                out.write("</td>\n      ");
                out.write("</tr>\n      ");
                out.write("<tr class=\"propertyBg\"> \n        ");
                out.write("<td width=\"150\"height=\"30\"  class=\"propertyLeftBg\"> ");
                out.write("<span class=\"text\">");
                if(_jspx_meth_fmt_message_1(ifTag, pageContext))
                    return true;
                out.write("</span>");
                out.write("</td>\n        ");
                out.write("<td width=\"422\"height=\"30\"> ");
                out.write("<span class=\"text\">");
                // Value cell for the current topology, written by the c:out helper next to its
                // label.
                if(_jspx_meth_c_out_0(ifTag, pageContext))
                    return true;
                out.write("</span> \n        ");
                out.write("</td>\n      ");
                out.write("</tr>\n      ");
                out.write("<tr class=\"propertyBg\"> \n        ");
                out.write("<td width=\"150\"height=\"30\"  class=\"propertyLeftBg\"> ");
                out.write("<span class=\"text\">");
                if(_jspx_meth_fmt_message_2(ifTag, pageContext))
                    return true;
                out.write("</span>");
                out.write("</td>\n        ");
                out.write("<td width=\"422\"height=\"30\"> ");
                out.write("<span class=\"text\">");
                if(_jspx_meth_c_out_1(ifTag, pageContext))
                    return true;
                out.write("</span> \n        ");
                out.write("</td>\n      ");
                out.write("</tr>\n\n      ");
                out.write("<tr class=\"propertyBg\"> \n        ");
                out.write("<td width=\"150\"height=\"30\"  class=\"propertyLeftBg\"> ");
                out.write("<span class=\"text\">");
                if(_jspx_meth_fmt_message_3(ifTag, pageContext))
                    return true;
                out.write("</span>");
                out.write("</td>\n        ");
                out.write("<td width=\"422\"height=\"30\"> ");
                out.write("<span class=\"text\">");
                if(_jspx_meth_c_out_2(ifTag, pageContext))
                    return true;
                out.write("</span> \n        ");
                out.write("</td>\n      ");
                out.write("</tr>\n\n\n    ");
                out.write("</table>");
                out.write("</td> ");
                out.write("</tr>\n\n");
                // 2 is IterationTag.EVAL_BODY_AGAIN. Any other result ends the loop, so the rows
                // are written once unless the tag asks for another pass.
                int afterBodyResult = ifTag.doAfterBody();
                if(afterBodyResult != 2)
                    break;
            } while(true);
        }
        // 5 is Tag.SKIP_PAGE. The method then returns true before the handler is handed back to
        // the pool.
        if(ifTag.doEndTag() == 5)
            return true;
        // The handler goes back to the pool only after a normal end; the next user of the handler
        // sets its context and parent again.
        _jspx_tagPool_c_if_test.reuse(ifTag);
        return false;
    }

    private boolean _jspx_meth_fmt_message_0(Tag tag, PageContext pageContext)
        throws Throwable
    {
        // The writer returned here is not used; the tag writes through the page context set on it
        // below.
        pageContext.getOut();
        MessageTag messageTag = (MessageTag)_jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        messageTag.setPageContext(pageContext);
        messageTag.setParent(tag);
        // The key is resolved in the page's localization context, and the localized text is
        // written at the current point inside the header span.
        messageTag.setKey("webclient.map.mapsymboldetails.tab.container.header");
        // The start result is ignored because this tag has no body here; only doEndTag decides
        // whether the page goes on.
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_fmt_message_key.reuse(messageTag);
        return false;
    }

    private boolean _jspx_meth_fmt_message_1(Tag tag, PageContext pageContext)
        throws Throwable
    {
        pageContext.getOut();
        MessageTag messageTag = (MessageTag)_jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        messageTag.setPageContext(pageContext);
        messageTag.setParent(tag);
        // Label text for the current-topology row.
        messageTag.setKey("webclient.map.mapsymboldetails.currentTopology");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_fmt_message_key.reuse(messageTag);
        return false;
    }

    private boolean _jspx_meth_c_out_0(Tag tag, PageContext pageContext)
        throws Throwable
    {
        pageContext.getOut();
        OutTag outTag = (OutTag)_jspx_tagPool_c_out_value.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        outTag.setPageContext(pageContext);
        outTag.setParent(tag);
        // c:out evaluates the expression against MapSymbolForm and writes the result. With
        // escapeXml left unset it escapes XML characters by default, and a null result writes
        // nothing.
        outTag.setValue("${MapSymbolForm.map.currentTopology}");
        outTag.doStartTag();
        if(outTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_c_out_value.reuse(outTag);
        return false;
    }

    private boolean _jspx_meth_fmt_message_2(Tag tag, PageContext pageContext)
        throws Throwable
    {
        pageContext.getOut();
        MessageTag messageTag = (MessageTag)_jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        messageTag.setPageContext(pageContext);
        messageTag.setParent(tag);
        // Label text for the topology row.
        messageTag.setKey("webclient.map.mapsymboldetails.topology");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_fmt_message_key.reuse(messageTag);
        return false;
    }

    private boolean _jspx_meth_c_out_1(Tag tag, PageContext pageContext)
        throws Throwable
    {
        pageContext.getOut();
        OutTag outTag = (OutTag)_jspx_tagPool_c_out_value.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        outTag.setPageContext(pageContext);
        outTag.setParent(tag);
        // Writes the map's topology value beside its label, under the same escaping and null rules
        // as the other c:out helpers.
        outTag.setValue("${MapSymbolForm.map.topology}");
        outTag.doStartTag();
        if(outTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_c_out_value.reuse(outTag);
        return false;
    }

    private boolean _jspx_meth_fmt_message_3(Tag tag, PageContext pageContext)
        throws Throwable
    {
        pageContext.getOut();
        MessageTag messageTag = (MessageTag)_jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        messageTag.setPageContext(pageContext);
        messageTag.setParent(tag);
        // Label text for the containment row, the last of the three pairs.
        messageTag.setKey("webclient.map.mapsymboldetails.containment");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_fmt_message_key.reuse(messageTag);
        return false;
    }

    private boolean _jspx_meth_c_out_2(Tag tag, PageContext pageContext)
        throws Throwable
    {
        pageContext.getOut();
        OutTag outTag = (OutTag)_jspx_tagPool_c_out_value.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        outTag.setPageContext(pageContext);
        outTag.setParent(tag);
        // Writes the map's containment value. A SKIP_PAGE end here also stops the remaining
        // closing markup in _jspx_meth_c_if_0.
        outTag.setValue("${MapSymbolForm.map.containment}");
        outTag.doStartTag();
        if(outTag.doEndTag() == 5)
            return true;
        _jspx_tagPool_c_out_value.reuse(outTag);
        return false;
    }

}
