/*
 * Renders the action toolbar for a list of mobile units: a script block with a drop-down mark-as
 * menu, then buttons and a select list whose clicks call operationSelected or performOperation
 * against the form named listView. _jspInit builds two tag handler pools before any request, and
 * _jspDestroy releases them when the page is retired. Each _jspService call writes the markup in
 * order and fills in localized labels and the mark button's name through the _jspx_meth_ helpers.
 * Delete, Mark As and Manage/UnManage controls are written only when checkAuth approves the
 * session's userName for the matching operation string, while Ping, Update Status and Trace Route
 * are always written.
 */
package org.apache.jsp.webclient.topo.jsp;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationEngine;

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

/**
 * The container calls _jspService on one shared instance for every request, so the fields below
 * are shared by all requests and only the pools and cached classes change after construction.
 */
public final class mobileunitInventoryOperations_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

/**
 * Asks the authorization engine whether userName may perform op. Any exception, including a
 * NullPointerException when authEngine is null, is swallowed and treated as a refusal, so a failed
 * check just leaves the guarded control out of the page instead of aborting the render. A null
 * userName is passed to the engine unchanged.
 */
public boolean checkAuth(String userName, String op) {
                      try {
                      return authEngine.isAuthorized(userName, op);
                      } catch(Exception ex) {
			return false;
                      }
                      }
  /**
   * Looked up once when the servlet instance is built and then reused by every checkAuth call
   * across requests; a registry result of another type makes construction fail with
   * ClassCastException.
   */
  AuthorizationEngine authEngine = (AuthorizationEngine)NmsUtil.getAPI("NmsAuthEngineAPI");

  private static java.util.Vector _jspx_dependants;

  /**
   * Pool of reusable fmt:message handlers; every _jspx_meth_fmt_message_ helper borrows from it
   * and hands the handler back with reuse after a normal end.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jsp_tagPool_fmt_message_key;
  /**
   * Pool for the c:out handlers that write the mark button's name and id.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jsp_tagPool_c_out_value;
/**
 * Handler classes resolved by _jspx_class_load on first use and cached here, so later helpers skip
 * the lookup.
 */
static Class _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message;
static Class _jsp_class_org_apache_taglibs_standard_tag_el_core_Out;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request; both pools must exist before _jspService, since every tag
   * helper calls get on them.
   */
  public void _jspInit() {
    _jsp_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jsp_tagPool_c_out_value = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Runs once when the page is taken out of service and requires _jspInit to have run, because it
   * calls release on both pools.
   */
  public void _jspDestroy() {
    _jsp_tagPool_fmt_message_key.release();
    _jsp_tagPool_c_out_value.release();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Declared before the try so the finally block can release the page context even when setup
    // throws partway through.
    JspFactory _jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspFactory = JspFactory.getDefaultFactory();
      // Set before the page context and writer exist, while the response is not yet committed.
      response.setContentType("text/html");
      // No error page URL, session required, an 8192-character buffer and autoflush: output stays
      // in the buffer until it fills, so an error raised before then can still be cleared in the
      // catch block.
      pageContext = _jspFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // findPosX and findPosY sum offsetLeft or offsetTop up the offsetParent chain to get page
      // coordinates; for example a button 10 pixels into a container that sits 100 pixels from the
      // page edge gives 110. fwLoadMenus builds the mark-as menu once, returning early if
      // window.fw_menu_0 already exists, and each item sends a new type (ROGUE_MU, FRIENDLY_MU or
      // TRUSTED_MU) through performOperation on listView. Menu and FW_showMenu must already be
      // defined when fwLoadMenus runs.
      out.write("<script language=\"javascript\">\n\t\tfunction findPosX(obj) \n\t\t{\n\t\t\tvar curleft = 0;\n\t\t\tif (document.getElementById || document.all) \n\t\t\t{\n\t\t\t\twhile (obj.offsetParent) \n\t\t\t\t{\n\t\t\t\t\tcurleft += obj.offsetLeft\n\t\t\t\t\tobj = obj.offsetParent;\n\t\t\t\t}\n\t\t\t} \n\t\t\telse if (document.layers) \n\t\t\t{\n\t\t\t\tcurleft += obj.x;\n\t\t\t}\n\n\t\t\treturn curleft;\n\t\t}\n\n\t\tfunction findPosY(obj) \n\t\t{\n\t\t\tvar curtop = 0;\n\n\t\t\tif (document.getElementById || document.all) \n\t\t\t{\n\t\t\t\twhile (obj.offsetParent) \n\t\t\t\t{\n\t\t\t\t\tcurtop += obj.offsetTop\n\t\t\t\t\tobj = obj.offsetParent;\n\t\t\t\t}\n\t\t\t} \n\t\t\telse if (document.layers) \n\t\t\t{\n\t\t\t\tcurtop += obj.y;\n\t\t\t}\n\n\t\t\treturn curtop;\n\t\t}\n\n\t\tfunction fwLoadMenus() \n\t\t{\n\t\t\tif (window.fw_menu_0) return;\n\t\t\twindow.fw_menu_0 = new Menu(\"root\",121,21,\"Verdana, Arial, Helvetica, sans-serif\",10,\"#000000\",\"#000000\",\"#ffffff\",\"#ff9933\");\n\t\t\tfw_menu_0.addMenuItem(\"Rogue MU\",\"javascript:MarkOption_Click('/topo/markAccessPointType.do?newtype=ROGUE_MU&category=MobileUnit')\",\"/webclient/common/images/rogue_MU.gif\");\n\t\t\tfw_menu_0.addMenuItem(\"Friendly MU\",\"javascript:MarkOption_Click('/topo/markAccessPointType.do?newtype=FRIENDLY_MU&category=MobileUnit')\",\"/webclient/common/images/friendly_MU.gif\");\n\t\t\tfw_menu_0.addMenuItem(\"Trusted MU\",\"javascript:MarkOption_Click('/topo/markAccessPointType.do?newtype=TRUSTED_MU&category=MobileUnit')\",\"/webclient/common/images/trusted_MU.gif\");\n\n\t\t\tfw_menu_0.hideOnMouseOut=false;\n\n\t\t\tfw_menu_0.writeMenus();\n\t\t} \n\n\n\t\tfunction MarkOption_Click(value)\n\t\t{\n\t\t\tperformOperation(value,document.forms[\"listView\"]);\n\t\t}\t\n\n\t\tfunction showMenu(buttonName)\n\t\t{\n\t\t\t var markAsButton = document.getElementById(buttonName);\n\t\t\t FW_showMenu(window.fw_menu_0,parseInt(findPosX(markAsButton)),parseInt(findPosY(markAsButton))+parseInt(markAsButton.offsetHeight));\t//FW_showMenu(window.fw_menu_0,parseInt(findPosX(document.forms[\"header_row\"].elements[\"mark_submit\"])),parseInt(findPosY(document.forms[\"header_row\"].elements[\"mark_submit\"]))+parseInt(document.forms[\"header_row\"].elements[\"mark_submit\"].offsetHeight));\n\t\t}\n\n\t\t/*\n\t\thideArray = new Array();\n\t\tPopupMenu1_PopupMenu2Array = new Array('PopupMenu1_PopupMenu2','Alex',\"../html.sample.html\",0,'Alex Doe',\"../html/sample2.html\",0);\n\t\tPopupMenu1Array = new Array('PopupMenu1','','','','','','','','','','Jordan',\"../html/sample2.html\",0,'Jordan R',\"../html/sample3/html\",0,'JRD','',PopupMenu1_PopupMenu2Array);\n\t\t*/\n\t</script>\n\n        \t<script language=\"JavaScript1.2\">fwLoadMenus();</script>\n");

// Read once per request; it is null when the session holds no such attribute, and it is handed as
// is to every checkAuth call below.
String username=(String)session.getAttribute("userName");

      out.write("<table border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"4\">\n\t     <tr> \n\t\t<form name=\"header_row\">\n\t\t\t\t\t<td><input name=\"pingButton\" type=\"button\" class=\"button\" value=\"");
      // Each helper writes a localized label in place; a true result means the tag asked to skip
      // the rest of the page, so rendering stops here with only the markup written so far.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("\" onclick=\"javascript:operationSelected('Ping',document.forms['listView'])\"></td> \n\t\t\t\t\t<td><input name=\"updateStatusButton\" type=\"button\" class=\"button\" value=\"");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("\" onclick=\"javascript:operationSelected('UpdateStatus',document.forms['listView'])\"></td> \n\n                   ");
// The Delete cell is written only for users granted "Delete Object"; a refusal and an
// authorization error both hide it.
if(checkAuth(username,"Delete Object")){
      out.write("<td>\n\t          <input name=\"deleteButton\" type=\"button\" class=\"button\" value=\"");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      out.write("\" onclick=\"javascript:operationSelected('Delete',document.forms['listView'])\">\n\t\t  </td>\n                   ");
}
if(checkAuth(username,"Mark As")){
      out.write("<td><input name=\"");
      // Name and id both come from ${location}; showMenu looks the button up with
      // getElementById(this.name), so the two values must stay identical for the menu to find its
      // anchor.
      if (_jspx_meth_c_out_0(_jspx_page_context))
        return;
      out.write("\" id=\"");
      if (_jspx_meth_c_out_1(_jspx_page_context))
        return;
      out.write("\" type=\"button\" class=\"markButton\" value=\"");
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      // showMenu places fw_menu_0 at the button's left edge and just below it by adding
      // offsetHeight to its top: a button at top 40 with height 20 opens the menu at y 60.
      out.write("\" onclick=\"showMenu(this.name);\" > </td> ");
}
      // The select calls operationSelected on every click with the currently selected value; the
      // first two options both carry the value None and serve as heading and divider.
      out.write("<td><select name=\"selectView\" class=\"text\" onClick=\"operationSelected(this.options[this.options.selectedIndex].value,document.forms['listView'])\">\n\t        \t\t<option value=\"None\" selected>");
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("</option>\n\t        \t\t<option value=\"None\">------------</option>\n                                ");
// Manage and UnManage appear together or not at all, under one permission.
if(checkAuth(username,"Manage And Unmanage Objects")){
      out.write("<option value=\"Manage\">");
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      out.write("</option>\n\t        \t\t<option value=\"UnManage\">");
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write("</option>\n                                ");
}
      // Trace Route is offered without any permission check.
      out.write("<option value=\"TraceRoute\">");
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("</option>\n\t          </select></td> \n\t\t</form>\n\t      </tr>\n          </table> \t      \n<!-- $Id: mobileunitInventoryOperations.jsp,v 1.14 2007/06/04 13:33:22 devuser Exp $ -->\n");
    } catch (Throwable t) {
      // SkipPageException only means the page stopped early on purpose, so it skips error
      // handling; the finally block still releases the context.
      if (!(t instanceof SkipPageException)){
        // Restores the writer captured at setup before clearing it.
        out = _jspx_out;
        // Discards buffered output not yet sent so that error output is not appended to a partial
        // toolbar; anything already flushed past the 8192-character buffer cannot be taken back.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Hands the Throwable to the page's error handling, which is possible only once the page
        // context was created.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory whether rendering finished, stopped early or
      // failed.
      if (_jspFactory != null) _jspFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Borrows a MessageTag from the pool, binds it to this request's page context, sets the resource
   * key and runs the start and end phases so the looked-up text is written to the current writer.
   * Returns true only when doEndTag asks to skip the page, and in that case the handler is not
   * handed back with reuse.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
      // A null parent marks the tag as not nested inside another tag.
      _jspx_th_fmt_message_0.setParent(null);
      _jspx_th_fmt_message_0.setKey("webclient.map.Ping");
      _jspx_th_fmt_message_0.doStartTag();
      if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Same steps as _jspx_meth_fmt_message_0, keyed for the Update Status label.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_1.setParent(null);
      _jspx_th_fmt_message_1.setKey("opmanagerclient.list.objectmenu.UpdateStatus");
      _jspx_th_fmt_message_1.doStartTag();
      if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Delete label, called only inside the Delete permission branch.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_2.setParent(null);
      _jspx_th_fmt_message_2.setKey("opmanagerclient.list.objectmenu.Delete");
      _jspx_th_fmt_message_2.doStartTag();
      if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Borrows an OutTag and evaluates ${location} against the page's scopes, writing the result as
   * the mark button's name; c:out escapes XML characters by default, which keeps the quoted
   * attribute intact.
   */
  private boolean _jspx_meth_c_out_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // c:out
      org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_c_out_0 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jsp_tagPool_c_out_value.get(_jsp_class_org_apache_taglibs_standard_tag_el_core_Out == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_core_Out = _jspx_class_load("org.apache.taglibs.standard.tag.el.core.OutTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_core_Out);
      _jspx_th_c_out_0.setPageContext(_jspx_page_context);
      _jspx_th_c_out_0.setParent(null);
      _jspx_th_c_out_0.setValue("${location}");
      _jspx_th_c_out_0.doStartTag();
      if (_jspx_th_c_out_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_c_out_value.reuse(_jspx_th_c_out_0);
    return false;
  }

  /**
   * Writes the same ${location} value as the button's id, matching the name written by
   * _jspx_meth_c_out_0.
   */
  private boolean _jspx_meth_c_out_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // c:out
      org.apache.taglibs.standard.tag.el.core.OutTag _jspx_th_c_out_1 = (org.apache.taglibs.standard.tag.el.core.OutTag) _jsp_tagPool_c_out_value.get(_jsp_class_org_apache_taglibs_standard_tag_el_core_Out == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_core_Out = _jspx_class_load("org.apache.taglibs.standard.tag.el.core.OutTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_core_Out);
      _jspx_th_c_out_1.setPageContext(_jspx_page_context);
      _jspx_th_c_out_1.setParent(null);
      _jspx_th_c_out_1.setValue("${location}");
      _jspx_th_c_out_1.doStartTag();
      if (_jspx_th_c_out_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_c_out_value.reuse(_jspx_th_c_out_1);
    return false;
  }

  /**
   * Label for the Mark As button, called only inside its permission branch.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_3.setParent(null);
      _jspx_th_fmt_message_3.setKey("webclient.topo.inventory.list.markAs");
      _jspx_th_fmt_message_3.doStartTag();
      if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Label for the select's first, preselected None option.
   */
  private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_4.setParent(null);
      _jspx_th_fmt_message_4.setKey("webclient.topo.actions.more");
      _jspx_th_fmt_message_4.doStartTag();
      if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Manage option label; _jspx_meth_fmt_message_6 supplies the matching UnManage label.
   */
  private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_5.setParent(null);
      _jspx_th_fmt_message_5.setKey("webclient.topo.actions.manage");
      _jspx_th_fmt_message_5.doStartTag();
      if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_6.setParent(null);
      _jspx_th_fmt_message_6.setKey("webclient.topo.actions.unmanage");
      _jspx_th_fmt_message_6.doStartTag();
      if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Trace Route label, the last option written before the select closes.
   */
  private boolean _jspx_meth_fmt_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
      // fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jsp_tagPool_fmt_message_key.get(_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message == null ? (_jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message = _jspx_class_load("org.apache.taglibs.standard.tag.el.fmt.MessageTag")) : _jsp_class_org_apache_taglibs_standard_tag_el_fmt_message_Message);
      _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_message_7.setParent(null);
      _jspx_th_fmt_message_7.setKey("webclient.topo.actions.traceroute");
      _jspx_th_fmt_message_7.doStartTag();
      if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
      _jsp_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  // Resolves a tag handler class by name; a missing class is reported as NoClassDefFoundError.
  static Class _jspx_class_load(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrowing as an Error needs no throws clause, so the lookup can sit inside the
      // class-caching expressions of the helpers.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
