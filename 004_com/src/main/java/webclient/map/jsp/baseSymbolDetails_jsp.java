/*
 * Renders an HTML table-row fragment for a map symbol's base details: a localized header, the
 * symbol's name, editable text fields for label and object name with their validation errors, and
 * the map name. _jspService writes the static markup in order. At each dynamic spot it calls a
 * private helper that borrows a tag handler from one of five pools, configures it, runs doStartTag
 * and doEndTag, and hands it back for reuse. A helper returns true when its tag asks to skip the
 * rest of the page, and _jspService then returns at once, keeping whatever was written so far.
 * After each of the two text fields, a c:set tag writes null into the same-named property of the
 * object that ${MapSymbolForm.map} resolves to.
 */
package webclient.map.jsp;

import java.util.List;
import java.util.Vector;

/**
 * A servlet whose request handling is _jspService and whose cleanup is _jspDestroy; every helper
 * below depends on the pools held as fields here.
 */
public class baseSymbolDetails_jsp extends org.apache.jasper.runtime.HttpJspBase {


    /**
     * MessageTag handlers shared by the five fmt:message helpers; it lives as long as the page
     * instance and is emptied only in _jspDestroy.
     */
    private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody = new org.apache.jasper.runtime.TagHandlerPool();
    /**
     * OutTag handlers shared by the two c:out helpers, which print values reached through
     * MapSymbolForm.map.
     */
    private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_out_value_nobody = new org.apache.jasper.runtime.TagHandlerPool();
    /**
     * ELTextTag handlers shared by the label and objName input helpers.
     */
    private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_el_html_text_style_property_nobody = new org.apache.jasper.runtime.TagHandlerPool();
    /**
     * ELErrorsTag handlers shared by the two helpers that print field-specific errors.
     */
    private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_el_html_errors_property_nobody = new org.apache.jasper.runtime.TagHandlerPool();
    /**
     * SetTag handlers shared by the two helpers that write null into properties of
     * MapSymbolForm.map.
     */
    private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_set_value_target_property_nobody = new org.apache.jasper.runtime.TagHandlerPool();

    /**
     * Returns the static include list; nothing in this class assigns it, so the result here is
     * whatever other code stored, otherwise null.
     */
    public List getIncludes() {
        return _jspx_includes;
    }
    static private Vector _jspx_includes;

    /**
     * Releases all five pools; any helper running after this would draw handlers from a released
     * pool, so it belongs after the last request.
     */
    public void _jspDestroy() {
        _jspx_tagPool_fmt_message_key_nobody.release();
        _jspx_tagPool_c_out_value_nobody.release();
        _jspx_tagPool_el_html_text_style_property_nobody.release();
        _jspx_tagPool_el_html_errors_property_nobody.release();
        _jspx_tagPool_c_set_value_target_property_nobody.release();
    }

    /**
     * Writes the fragment top to bottom; the order of writes and helper calls is the order of the
     * HTML, so moving a call moves its output.
     */
    public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

        javax.servlet.jsp.JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;        
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        baseSymbolDetails_jsp page = this;
        javax.servlet.jsp.JspWriter _jspx_out = null;


        try {
            // The default factory supplies the page context here and takes it back in the finally
            // block.
            _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
            // Set before the page context and writer exist, so the response is encoded as
            // ISO-8859-1.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page URL, a session is needed, an 8192-byte buffer, and auto-flush on; the
            // buffer is what the catch block can clear.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            // Static markup goes through this writer; each helper fetches the same writer from
            // pageContext, so both kinds of output interleave in call order.
            _jspx_out = pageContext.getOut();

            _jspx_out.write("\n\n");
            _jspx_out.write('\n');
            _jspx_out.write('\n');
            _jspx_out.write("\n\n      ");
            _jspx_out.write("<tr>\n       ");
            _jspx_out.write("<td height=\"20\">");
            _jspx_out.write("<table width=\"600\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" class=\"botBorder\">\n      ");
            _jspx_out.write("<tr class=\"propertyBg\">\n        ");
            _jspx_out.write("<td colspan=\"2\">");
            _jspx_out.write("<img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"1\">");
            _jspx_out.write("</td>\n      ");
            _jspx_out.write("</tr>\n      ");
            _jspx_out.write("<tr class=\"propertyBg\"> \n        ");
            _jspx_out.write("<td height=\"25\" class=\"header2bg\" colspan=\"2\"> ");
            _jspx_out.write("<span class=\"header2\">");
            // Each helper returns true only when its tag's doEndTag gives SKIP_PAGE; returning
            // here leaves the table unclosed, and the finally still frees the page context.
            if (_jspx_meth_fmt_message_0(pageContext))
                return;
            _jspx_out.write("</span>");
            _jspx_out.write("</td>\n      ");
            _jspx_out.write("</tr>\n      ");
            _jspx_out.write("<tr class=\"propertyBg\"> \n        ");
            _jspx_out.write("<td width=\"150\"");
            _jspx_out.write("height=\"30\"");
            _jspx_out.write("  class=\"propertyLeftBg\"> ");
            _jspx_out.write("<span class=\"text\">");
            if (_jspx_meth_fmt_message_1(pageContext))
                return;
            _jspx_out.write("</span>");
            _jspx_out.write("</td>\n        ");
            _jspx_out.write("<td width=\"422\"");
            _jspx_out.write("height=\"30\"");
            _jspx_out.write("> ");
            _jspx_out.write("<span class=\"text\">");
            // Prints the symbol's name from ${MapSymbolForm.map.name}.
            if (_jspx_meth_c_out_0(pageContext))
                return;
            _jspx_out.write("</span> \n        ");
            _jspx_out.write("</td>\n      ");
            _jspx_out.write("</tr>\n      ");
            _jspx_out.write("<tr class=\"propertyBg\"> \n        ");
            _jspx_out.write("<td width=\"150\" height=\"30\"");
            _jspx_out.write("  class=\"propertyLeftBg\"> ");
            _jspx_out.write("<span class=\"text\">");
            if (_jspx_meth_fmt_message_2(pageContext))
                return;
            _jspx_out.write("</span>");
            _jspx_out.write("</td>\n        ");
            _jspx_out.write("<td height=\"30\">");
            // Input for the form's label property, followed by any errors recorded for label.
            if (_jspx_meth_el_html_text_0(pageContext))
                return;
            _jspx_out.write("  ");
            _jspx_out.write("<span class=\"errorText\"> ");
            if (_jspx_meth_el_html_errors_0(pageContext))
                return;
            _jspx_out.write("</span>\n        ");
            _jspx_out.write("</td>\n        ");
            // Runs after the label input and errors are written; it nulls label on the object from
            // ${MapSymbolForm.map}, while the input above reads MapSymbolForm's own label
            // property.
            if (_jspx_meth_c_set_0(pageContext))
                return;
            _jspx_out.write(" \n      ");
            _jspx_out.write("</tr>\n\n      ");
            _jspx_out.write("<tr class=\"propertyBg\"> \n        ");
            _jspx_out.write("<td width=\"150\" height=\"30\"");
            _jspx_out.write("  class=\"propertyLeftBg\"> ");
            _jspx_out.write("<span class=\"text\">");
            if (_jspx_meth_fmt_message_3(pageContext))
                return;
            _jspx_out.write("</span>");
            _jspx_out.write("</td>\n        ");
            _jspx_out.write("<td height=\"30\">");
            // Same pattern as the label row, now for objName: input, its errors, then the c:set
            // that nulls map.objName.
            if (_jspx_meth_el_html_text_1(pageContext))
                return;
            _jspx_out.write("  ");
            _jspx_out.write("<span class=\"errorText\"> ");
            if (_jspx_meth_el_html_errors_1(pageContext))
                return;
            _jspx_out.write("</span>\n        ");
            _jspx_out.write("</td>\n        ");
            if (_jspx_meth_c_set_1(pageContext))
                return;
            _jspx_out.write(" \n      ");
            _jspx_out.write("</tr>\n     ");
            _jspx_out.write("<tr class=\"propertyBg\"> \n        ");
            _jspx_out.write("<td width=\"150\"");
            _jspx_out.write("height=\"30\"");
            _jspx_out.write("  class=\"propertyLeftBg\"> ");
            _jspx_out.write("<span class=\"text\">");
            if (_jspx_meth_fmt_message_4(pageContext))
                return;
            _jspx_out.write("</span>");
            _jspx_out.write("</td>\n        ");
            _jspx_out.write("<td width=\"422\"");
            _jspx_out.write("height=\"30\"");
            _jspx_out.write("> ");
            _jspx_out.write("<span class=\"text\">");
            // Prints ${MapSymbolForm.map.mapName}; it is the last dynamic value before the table
            // and row are closed.
            if (_jspx_meth_c_out_1(pageContext))
                return;
            _jspx_out.write("</span> \n        ");
            _jspx_out.write("</td>\n      ");
            _jspx_out.write("</tr>\n   \n    ");
            _jspx_out.write("</table>");
            _jspx_out.write("</td> ");
            _jspx_out.write("</tr>\n\n\n\n\n\n\n\n\n\n");
        } catch (Throwable t) {
            // Any throwable from the writes or helpers lands here; clearing the buffer drops
            // partial markup not yet flushed, as long as the buffer size is nonzero.
            javax.servlet.jsp.JspWriter out = _jspx_out;
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // If the page context was never obtained, the throwable is dropped here and only the
            // finally block runs.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success, on an early SKIP_PAGE return and on error, so the page context is
            // given back once per request.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Prints the localized header text for the key below; every helper shares this shape: borrow,
     * set page context, null parent for a top-level tag, set attributes, start, end, return to
     * pool.
     */
    private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  fmt:message
        org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_0.setPageContext(pageContext);
        _jspx_th_fmt_message_0.setParent(null);
        _jspx_th_fmt_message_0.setKey("webclient.map.mapsymboldetails.tab.base.header");
        // The result is not used; a tag with no body needs only doEndTag to finish.
        int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
        // SKIP_PAGE tells _jspService to stop; on this path, and when a tag throws, the handler is
        // not returned to its pool.
        if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        // Returned only after a normal end, so the next request can reuse the same handler object.
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
        return false;
    }

    /**
     * Prints the localized caption for the name row.
     */
    private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  fmt:message
        org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_1.setPageContext(pageContext);
        _jspx_th_fmt_message_1.setParent(null);
        _jspx_th_fmt_message_1.setKey("webclient.map.mapsymboldetails.name");
        int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
        if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
        return false;
    }

    /**
     * Prints the map symbol's name; c:out escapes XML characters by default, so markup in the name
     * is shown as text.
     */
    private boolean _jspx_meth_c_out_0(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  c:out
        org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_0.setPageContext(pageContext);
        _jspx_th_c_out_0.setParent(null);
        // EL string resolved when the tag runs; if MapSymbolForm or its map is missing, the
        // expression gives null.
        _jspx_th_c_out_0.setValue("${MapSymbolForm.map.name}");
        int _jspx_eval_c_out_0 = _jspx_th_c_out_0.doStartTag();
        if (_jspx_th_c_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_0);
        return false;
    }

    /**
     * Prints the localized caption for the label row.
     */
    private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  fmt:message
        org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_2.setPageContext(pageContext);
        _jspx_th_fmt_message_2.setParent(null);
        _jspx_th_fmt_message_2.setKey("webclient.map.mapsymboldetails.label");
        int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
        if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
        return false;
    }

    /**
     * Renders the text input bound to the label property of the MapSymbolForm bean, using the
     * formStyle CSS class.
     */
    private boolean _jspx_meth_el_html_text_0(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  el-html:text
        org.apache.strutsel.taglib.html.ELTextTag _jspx_th_el_html_text_0 = (org.apache.strutsel.taglib.html.ELTextTag) _jspx_tagPool_el_html_text_style_property_nobody.get(org.apache.strutsel.taglib.html.ELTextTag.class);
        _jspx_th_el_html_text_0.setPageContext(pageContext);
        _jspx_th_el_html_text_0.setParent(null);
        _jspx_th_el_html_text_0.setStyleClassExpr("formStyle");
        // The bean is looked up by this name in the page context's scopes, and its label value
        // fills the input.
        _jspx_th_el_html_text_0.setNameExpr("MapSymbolForm");
        _jspx_th_el_html_text_0.setPropertyExpr("label");
        int _jspx_eval_el_html_text_0 = _jspx_th_el_html_text_0.doStartTag();
        if (_jspx_th_el_html_text_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_el_html_text_style_property_nobody.reuse(_jspx_th_el_html_text_0);
        return false;
    }

    /**
     * Prints only those stored errors that are tied to the label property; with none, it writes
     * nothing.
     */
    private boolean _jspx_meth_el_html_errors_0(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  el-html:errors
        org.apache.strutsel.taglib.html.ELErrorsTag _jspx_th_el_html_errors_0 = (org.apache.strutsel.taglib.html.ELErrorsTag) _jspx_tagPool_el_html_errors_property_nobody.get(org.apache.strutsel.taglib.html.ELErrorsTag.class);
        _jspx_th_el_html_errors_0.setPageContext(pageContext);
        _jspx_th_el_html_errors_0.setParent(null);
        _jspx_th_el_html_errors_0.setPropertyExpr("label");
        int _jspx_eval_el_html_errors_0 = _jspx_th_el_html_errors_0.doStartTag();
        if (_jspx_th_el_html_errors_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_el_html_errors_property_nobody.reuse(_jspx_th_el_html_errors_0);
        return false;
    }

    /**
     * Writes null into the label property of the object that ${MapSymbolForm.map} resolves to.
     */
    private boolean _jspx_meth_c_set_0(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  c:set
        org.apache.taglibs.standard.tag.el.core.SetTag _jspx_th_c_set_0 = (org.apache.taglibs.standard.tag.el.core.SetTag) _jspx_tagPool_c_set_value_target_property_nobody.get(org.apache.taglibs.standard.tag.el.core.SetTag.class);
        _jspx_th_c_set_0.setPageContext(pageContext);
        _jspx_th_c_set_0.setParent(null);
        _jspx_th_c_set_0.setTarget("${MapSymbolForm.map}");
        _jspx_th_c_set_0.setProperty("label");
        // ${null} evaluates to null, so the property is cleared rather than set to a string.
        _jspx_th_c_set_0.setValue("${null}");
        int _jspx_eval_c_set_0 = _jspx_th_c_set_0.doStartTag();
        if (_jspx_th_c_set_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_c_set_value_target_property_nobody.reuse(_jspx_th_c_set_0);
        return false;
    }

    /**
     * Prints the localized caption for the object-name row.
     */
    private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  fmt:message
        org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_3.setPageContext(pageContext);
        _jspx_th_fmt_message_3.setParent(null);
        _jspx_th_fmt_message_3.setKey("webclient.map.mapsymboldetails.objname");
        int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
        if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
        return false;
    }

    /**
     * Renders the objName input of MapSymbolForm, styled like the label field so the two rows line
     * up.
     */
    private boolean _jspx_meth_el_html_text_1(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  el-html:text
        org.apache.strutsel.taglib.html.ELTextTag _jspx_th_el_html_text_1 = (org.apache.strutsel.taglib.html.ELTextTag) _jspx_tagPool_el_html_text_style_property_nobody.get(org.apache.strutsel.taglib.html.ELTextTag.class);
        _jspx_th_el_html_text_1.setPageContext(pageContext);
        _jspx_th_el_html_text_1.setParent(null);
        _jspx_th_el_html_text_1.setStyleClassExpr("formStyle");
        _jspx_th_el_html_text_1.setNameExpr("MapSymbolForm");
        _jspx_th_el_html_text_1.setPropertyExpr("objName");
        int _jspx_eval_el_html_text_1 = _jspx_th_el_html_text_1.doStartTag();
        if (_jspx_th_el_html_text_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_el_html_text_style_property_nobody.reuse(_jspx_th_el_html_text_1);
        return false;
    }

    /**
     * Prints only errors stored for objName, placed right after that input.
     */
    private boolean _jspx_meth_el_html_errors_1(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  el-html:errors
        org.apache.strutsel.taglib.html.ELErrorsTag _jspx_th_el_html_errors_1 = (org.apache.strutsel.taglib.html.ELErrorsTag) _jspx_tagPool_el_html_errors_property_nobody.get(org.apache.strutsel.taglib.html.ELErrorsTag.class);
        _jspx_th_el_html_errors_1.setPageContext(pageContext);
        _jspx_th_el_html_errors_1.setParent(null);
        _jspx_th_el_html_errors_1.setPropertyExpr("objName");
        int _jspx_eval_el_html_errors_1 = _jspx_th_el_html_errors_1.doStartTag();
        if (_jspx_th_el_html_errors_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_el_html_errors_property_nobody.reuse(_jspx_th_el_html_errors_1);
        return false;
    }

    /**
     * Nulls objName on the object from ${MapSymbolForm.map}, after the objName input and errors
     * are written.
     */
    private boolean _jspx_meth_c_set_1(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  c:set
        org.apache.taglibs.standard.tag.el.core.SetTag _jspx_th_c_set_1 = (org.apache.taglibs.standard.tag.el.core.SetTag) _jspx_tagPool_c_set_value_target_property_nobody.get(org.apache.taglibs.standard.tag.el.core.SetTag.class);
        _jspx_th_c_set_1.setPageContext(pageContext);
        _jspx_th_c_set_1.setParent(null);
        _jspx_th_c_set_1.setTarget("${MapSymbolForm.map}");
        _jspx_th_c_set_1.setProperty("objName");
        // Same ${null} value as the label case; the target and property name are the only
        // differences.
        _jspx_th_c_set_1.setValue("${null}");
        int _jspx_eval_c_set_1 = _jspx_th_c_set_1.doStartTag();
        if (_jspx_th_c_set_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_c_set_value_target_property_nobody.reuse(_jspx_th_c_set_1);
        return false;
    }

    /**
     * Prints the localized caption for the map-name row, the last row in the table.
     */
    private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  fmt:message
        org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_4.setPageContext(pageContext);
        _jspx_th_fmt_message_4.setParent(null);
        _jspx_th_fmt_message_4.setKey("webclient.map.mapsymboldetails.mapname");
        int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
        if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
        return false;
    }

    /**
     * Prints the map name from MapSymbolForm.map with default XML escaping; the handler goes back
     * to the same pool as the name row's.
     */
    private boolean _jspx_meth_c_out_1(javax.servlet.jsp.PageContext pageContext)
        throws Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        //  c:out
        org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_c_out_1 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jspx_tagPool_c_out_value_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_c_out_1.setPageContext(pageContext);
        _jspx_th_c_out_1.setParent(null);
        _jspx_th_c_out_1.setValue("${MapSymbolForm.map.mapName}");
        int _jspx_eval_c_out_1 = _jspx_th_c_out_1.doStartTag();
        if (_jspx_th_c_out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        _jspx_tagPool_c_out_value_nobody.reuse(_jspx_th_c_out_1);
        return false;
    }
}
