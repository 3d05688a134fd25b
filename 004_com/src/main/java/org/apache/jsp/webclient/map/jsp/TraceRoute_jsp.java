/*
 * Renders an HTML popup that shows traceroute output, which an earlier request handler stores in
 * the request attribute "result", in a full-width table with a Close button. _jspInit must run
 * first to build the two tag handler pools that _jspService's helpers borrow from, and _jspDestroy
 * releases those pools. _jspService writes the shared head, styles and scripts, then fills the
 * title and the skin stylesheet name through two pooled tags. If either tag returns SKIP_PAGE,
 * rendering stops at that point.
 */
package org.apache.jsp.webclient.map.jsp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;

public final class TraceRoute_jsp extends HttpJspBase implements JspSourceDependent {

    /**
     * Holds the one fragment path set in the static block. getDependants returns this shared
     * instance itself.
     */
    private static java.util.Vector _jspx_dependants;

    /**
     * Handler pools read by the two helper methods. They stay null until _jspInit, so _jspService
     * depends on that call having happened.
     */
    private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
    private TagHandlerPool _jspx_tagPool_coo_out_value_default_nobody;

    public java.util.List getDependants() {
        return _jspx_dependants;
    }

    /**
     * Creates one pool per tag shape, both from this servlet's config.
     */
    public void _jspInit() {
        _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _jspx_tagPool_coo_out_value_default_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Releases the pooled handlers, which ends the pools' usefulness for later requests.
     */
    public void _jspDestroy() {
        _jspx_tagPool_fmt_message_key_nobody.release();
        _jspx_tagPool_coo_out_value_default_nobody.release();
    }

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
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // Requests a page context with no error page, a session, an 8192-character buffer and
            // autoflush. The buffer is what makes the clearBuffer call in the catch block
            // effective for failures before any flush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

                out.write("<head>\n  <title>TraceRoute</title>\n</head>\n");
                out.write("<!--DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\"-->\n\n<title>");
                // Writes the text stored under the key "Product Name". If that tag asks to skip
                // the page, the method returns with the output cut off after "<title>".
                if (_jspx_meth_fmt_message_0(_jspx_page_context)) {
                    return;
                }
                out.write("</title>\n\n<LINK REL=\"SHORTCUT ICON\" HREF=\"/webclient/common/images/favicon.ico\">\n<link href=\"/webclient/common/css/Neutral.css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/");
                // Supplies the CSS file name: if selectedskin is "green", the link becomes
                // /webclient/common/css/green.css. If selectedskin is null, the defaultSkin
                // context init parameter is used instead.
                if (_jspx_meth_coo_out_0(_jspx_page_context)) {
                    return;
                }
                out.write(".css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/tabcustomize.css\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"/webclient/common/css/dialog.css\" rel=\"stylesheet\" type=\"text/css\">\n\n<script language=\"javascript\" src=\"/webclient/common/js/Effects.js\" type=\"text/javascript\"></script>       \n<script language=\"javascript\" src=\"/webclient/common/js/Utils.js\" type=\"text/javascript\"></script>  \n<script language=\"javascript\" SRC=\"/webclient/common/js/PopDialog.js\" type=\"text/javascript\"></script>\n<script language=\"javascript\" src=\"/webclient/common/js/TabCust.js\" type=\"text/javascript\"></script>  \n<script language=\"javascript\" SRC=\"/webclient/common/js/navigation.js\" type=\"text/javascript\"></script>\n<script language=\"javascript\" SRC=\"/webclient/common/js/validation.js\" type=\"text/javascript\"></script>\n\n\n<script type=\"text/javascript\">\n\nwindow.focus();\n\n\t \n\n\n\nfunction SwipeScipt()\n{\n\tvar swipe = document.getElementById('quicklink');\n\tif (swipe.style.display ==\"block\")\n\t{\n\t\tswipe.style.display = \"none\";  \n");
                out.write("\t\tdocument.getElementById('quickleft').className=\"quicklinkLeft\";  \n\t\tdocument.getElementById('quickright').className=\"quicklinkRight\"; \n\t\tdocument.getElementById('swipeImageOld').className=\"quickArrowDown\"; \n\t}\n\telse if(swipe.style.display ==\"none\")\n\t{\n\t\tswipe.style.display = \"block\";    \n\t\tdocument.getElementById('quickleft').className=\"quicklinkLeftChange\";\n\t\tdocument.getElementById('quickright').className=\"quicklinkRightChange\";\n\t\tdocument.getElementById('swipeImageOld').className=\"quickArrowUp\"; \n\t}\n} \n\n//Duplicated in HomeLayout.jsp\nfunction writeTableStartTagBasedOnResolution()\n{\n\tvar winW = 1024;\n\tif (parseInt(navigator.appVersion)>3) \n\t{ \n\t\tif (navigator.appName==\"Netscape\") \n\t\t{ \n\t\t\twinW = window.innerWidth; \n\t\t} \n\t\tif (navigator.appName.indexOf(\"Microsoft\")!=-1) \n\t\t{ \n\t\t\twinW = document.body.offsetWidth; \n\t\t} \n\t}\n\tif(winW < '1024')\n\t{\n\t\tdocument.write(\"<table width='1024'  border=0 cellspacing=0 cellpadding=0>\");\n\t}\n\telse\n\t{\n\t\tdocument.write(\"<table id=maintable width=100%  border=0 cellspacing=0 cellpadding=0>\");\n");
                out.write("\t}\n}\n\n\nfunction addFavouriteLink()\n{\n\tvar str = window.location.href;\n    var hostname=window.location.hostname;\n\tre = /&/gi;\n\tnewstr=str.replace(re, \"*\");\n\twindow.open(\"/webclient/common/jsp/addFavLinks.jsp?linkUrl=\"+newstr,'SkinSelection','left=300,top=150,scrollbars=no,width=360,height=180');\n}\n</script>\n");
                 out.write("<BODY>\n<TABLE cellSpacing=0 cellPadding=5 width='100%' border=0 class=\"tableBorder\">\n<tr class=\"header2Bg\">\n\t<td class=\"header3\">TraceRoute Results</td>\n</tr>\t\t \n\n<tr>\n\t<td class=\"text\" >");
                // Writes the attribute through String.valueOf, so a request without "result" shows
                // "null".
                out.print((Object)request.getAttribute("result"));
                out.write("</td>\n</tr>\n\n<tr>\n\t<td align=center><INPUT type=BUTTON value='Close' class=\"button\" onclick='javascript:window.close();'></td>\n</tr>\n</table>\n</BODY>\n");
            } catch (Throwable t) {
                // SkipPageException ends the page quietly. Other throwables clear any buffered
                // output first and are then passed to the page context for handling.
                if (!(t instanceof SkipPageException)){
                    out = _jspx_out;
                    if (out != null && out.getBufferSize() != 0)
                        out.clearBuffer();
                    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                }
            } finally {
                // Always returns the page context to the factory, also after the early returns at
                // the two tag calls.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
            }
    }

    /**
     * Takes a message handler from its pool, sets this page as its context and gives it no parent.
     * The start-tag result is unused because the tag has no body. On SKIP_PAGE it returns true and
     * keeps the handler out of the pool; otherwise it returns the handler for reuse and returns
     * false.
     */
    private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;

        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

// <fmt:message>
        org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
        _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
        _jspx_th_fmt_message_0.setParent(null);
        _jspx_th_fmt_message_0.setKey("Product Name");
        int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
        if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
        return false;
    }

    /**
     * Follows the same borrow, run and return sequence with an out tag whose value falls back to
     * the default expression when null.
     */
    private boolean _jspx_meth_coo_out_0(javax.servlet.jsp.PageContext _jspx_page_context)
            throws Throwable {
        javax.servlet.jsp.PageContext pageContext = _jspx_page_context;

        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

// <coo:out>
        org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_coo_out_0 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jspx_tagPool_coo_out_value_default_nobody.get(org.apache.taglibs.standard.tag.el.core.OutTag.class);
        _jspx_th_coo_out_0.setPageContext(_jspx_page_context);
        _jspx_th_coo_out_0.setParent(null);
        _jspx_th_coo_out_0.setValue("${selectedskin}");
        _jspx_th_coo_out_0.setDefault("${initParam.defaultSkin}");
        int _jspx_eval_coo_out_0 = _jspx_th_coo_out_0.doStartTag();
        if (_jspx_th_coo_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
            return true;
        _jspx_tagPool_coo_out_value_default_nobody.reuse(_jspx_th_coo_out_0);
        return false;
    }

    static {
        // Sized for exactly the single path added on the next line.
        _jspx_dependants = new java.util.Vector(1);
        _jspx_dependants.add("/webclient/common/jspf/commonIncludes.jspf");
    }

}
