/*
 * Renders an HTML toolbar fragment for an access-point inventory list and writes no data of its
 * own. The output is a block of client-side JavaScript, then a form named header_row with Ping,
 * Update Status, Delete, Mark As and More Actions controls, which act on a separate form named
 * listView. A servlet context init parameter decides whether Delete is disabled. Two nested c:if
 * tag handlers, taken from one pooled set, decide whether a Show UnManaged checkbox is written and
 * whether it is pre-checked. The pool is created in _jspInit and released in _jspDestroy, so it
 * exists for every _jspService call in between.
 */
package org.apache.jsp.webclient.topo.jsp;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class accesspointInventoryOperations_jsp extends HttpJspBase implements JspSourceDependent {

  private static Vector _jspx_dependants;

  /**
   * Returns the static dependants vector for the Jasper runtime through JspSourceDependent;
   * nothing in this class assigns it, so the result is null.
   */
  public List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Pool of c:if handlers shared by both _jspx_meth_c_if methods; each method borrows a handler
   * with get and hands it back with reuse.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_if_test;

  public void _jspInit() {
    _jspx_tagPool_c_if_test = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  public void _jspDestroy() {
    _jspx_tagPool_c_if_test.release();
  }

  /**
   * Fetches a page context, writes the markup in order, and delegates the checkbox row to
   * _jspx_meth_c_if_0; the page context is always released in finally, even when rendering fails.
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
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Arguments mean no error page URL, a session is required, an 8192-byte output buffer, and
      // auto-flush when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // showUnManaged reloads the inventory with unManaged set to true or false to match the
      // checkbox, and findPosX sums offsetLeft up the offsetParent chain to get a page X
      // coordinate.
      out.write("<script language=\"javascript\">\nfunction showUnManaged(obj)\n{\n if(obj.checked==true)\n {   \n    var url=\"/topo/NetworkInventory.do?selectedLink=AP&selectedNode=AccessPoint&selectedTab=Network Database&displayName=Access Points&viewId=AccessPoint&unManaged=true\";\n    document.header_row.unManaged.value=\"true\";\n    document.header_row.unManaged.checked=true;\n   \n }else\n {\n    var url=\"/topo/NetworkInventory.do?selectedLink=AP&selectedNode=AccessPoint&selectedTab=Network Database&displayName=All-Managed Access Points&viewId=AccessPoint&unManaged=false\";\n    document.header_row.unManaged.value=\"false\";\n    document.header_row.unManaged.checked=false;\n }\n location.href=url;\n}\n\t\tfunction findPosX(obj) \n\t\t{\n\t\t\tvar curleft = 0;\n\t\t\tif (document.getElementById || document.all) \n\t\t\t{\n\t\t\t\twhile (obj.offsetParent) \n\t\t\t\t{\n\t\t\t\t\tcurleft += obj.offsetLeft\n\t\t\t\t\tobj = obj.offsetParent;\n\t\t\t\t}\n\t\t\t} \n\t\t\telse if (document.layers) \n\t\t\t{\n\t\t\t\tcurleft += obj.x;\n\t\t\t}\n\n\t\t\treturn curleft;\n\t\t}\n\n\t\tfunction findPosY(obj) \n\t\t{\n\t\t\tvar curtop = 0;\n");
      // fwLoadMenus returns early once window.fw_menu_0 exists, so the three Mark items are built
      // only once; each item passes a newtype value to MarkOption_Click.
      out.write("\n\t\t\tif (document.getElementById || document.all) \n\t\t\t{\n\t\t\t\twhile (obj.offsetParent) \n\t\t\t\t{\n\t\t\t\t\tcurtop += obj.offsetTop\n\t\t\t\t\tobj = obj.offsetParent;\n\t\t\t\t}\n\t\t\t} \n\t\t\telse if (document.layers) \n\t\t\t{\n\t\t\t\tcurtop += obj.y;\n\t\t\t}\n\n\t\t\treturn curtop;\n\t\t}\n\n\t\tfunction fwLoadMenus() \n\t\t{\n\t\t\tif (window.fw_menu_0) return;\n\t\t\twindow.fw_menu_0 = new Menu(\"root\",131,21,\"Verdana, Arial, Helvetica, sans-serif\",10,\"#000000\",\"#000000\",\"#ffffff\",\"#ff9933\");\n\t\t\tfw_menu_0.addMenuItem(\"Mark as rogue\",\"javascript:MarkOption_Click('/topo/markAccessPointType.do?newtype=ROGUE_AP')\",\"/webclient/common/images/rogue_AP.gif\");\n\t\t\tfw_menu_0.addMenuItem(\"Mark as friendly\",\"javascript:MarkOption_Click('/topo/markAccessPointType.do?newtype=FRIENDLY_AP')\",\"/webclient/common/images/friendly_AP.gif\");\n\t\t\tfw_menu_0.addMenuItem(\"Mark as trusted\",\"javascript:MarkOption_Click('/topo/markAccessPointType.do?newtype=TRUSTED_AP')\",\"/webclient/common/images/trusted_AP.gif\");\n\n\t\t\tfw_menu_0.hideOnMouseOut=false;\n\n\t\t\tfw_menu_0.writeMenus();\n\t\t} \n\n\n\t\tfunction MarkOption_Click(value)\n");
      // showMenu opens the menu just below the Mark As button: for a button at page Y 100 with
      // offsetHeight 20, the menu top is 100 + 20 = 120.
      out.write("\t\t{\n\t\t\tperformOperation(value,document.forms[\"listView\"]);\n\t\t}\t\n\n\t\tfunction showMenu()\n\t\t{\n\t\t\tFW_showMenu(window.fw_menu_0,parseInt(findPosX(document.forms[\"header_row\"].elements[\"mark_submit\"])),parseInt(findPosY(document.forms[\"header_row\"].elements[\"mark_submit\"]))+parseInt(document.forms[\"header_row\"].elements[\"mark_submit\"].offsetHeight));\n\t\t}\n\n\t\t/*\n\t\thideArray = new Array();\n\t\tPopupMenu1_PopupMenu2Array = new Array('PopupMenu1_PopupMenu2','Robin',\"../html.sample.html\",0,'Robin Hale',\"../html/sample2.html\",0);\n\t\tPopupMenu1Array = new Array('PopupMenu1','','','','','','','','','','Casey Lund',\"../html/sample2.html\",0,'Casey',\"../html/sample3/html\",0,'MSP','',PopupMenu1_PopupMenu2Array);\n\t\t*/\n\t</script>\n\n\t\t<script language=\"JavaScript1.2\">fwLoadMenus();</script>\n\t\t<!--\n\t\t<br><br>\n\t\t<a onclick=\"showPopup(PopupMenu1Array,'PopupMenu1',event,hideArray,0)\" href=\"javascript:void(null)\">\n\t\t\t<img border=\"0\" src=\"/webclient/common/images/logo.gif\"></a>\n\t\t-->\n\t\t<form name=\"header_row\">\n\t\t\t<table border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"4\">\n");
      out.write("\t\t\t\t<tr> \n\t\t\t\t\t<td><input name=\"pingButton\" type=\"button\" class=\"button\" value=\"Ping\" onclick=\"javascript:operationSelected('Ping',document.forms['listView'])\"></td> \n\t\t\t\t\t<td><input name=\"updateStatusButton\" type=\"button\" class=\"button\" value=\"Update Status\" onclick=\"javascript:operationSelected('UpdateStatus',document.forms['listView'])\"></td> \n\t\t\t\t\t<td>\n\t           ");
      			// "true".equals is null-tolerant: a missing demo parameter or any value other than
      			// exactly "true" takes the else branch and writes an enabled Delete button.
      			String stateFile = application.getInitParameter("demo"); 
			if ("true".equals(stateFile))
			{
	           
      out.write("<input name=\"deleteButton\" type=\"button\" disabled class=\"button\" value=\"Delete\" onclick=\"javascript:operationSelected('Delete',document.forms['listView'])\">\n\t\t   ");
} else { 
      out.write("<input name=\"deleteButton\" type=\"button\" class=\"button\" value=\"Delete\" onclick=\"javascript:operationSelected('Delete',document.forms['listView'])\">\n\t\t   ");
}
      out.write("</td> \n\t\t\t\t\t<!--td><input name=\"Submit1\" type=\"button\" class=\"button\" value=\"Refresh\" onclick=\"javascript:operationSelected('Refresh',document.forms['listView'])\"></td--> \n\t\t\t\t\t<td><input name=\"mark_submit\" type=\"button\" class=\"markButton\" value=\"Mark As\" onclick=\"showMenu();\" > </td> \n\t\t     <td><select name=\"selectView\" class=\"text\" onClick=\"operationSelected(this.options[this.options.selectedIndex].value,document.forms['listView'])\">\n\t        \t\t<option value=\"None\" selected>More Actions</option>\n\t        \t\t<option value=\"None\">------------</option>\n\t        \t\t<option value=\"Manage\">Manage</option>\n\t        \t\t<option value=\"UnManage\">Un Manage</option>\n\t        \t\t<option value=\"TraceRoute\">Trace Route</option>\n\t          </select></td> \n\t\t\t\t</tr>\n                <!--tr>\n                ");
      // A true result means a tag asked to skip the rest of the page, so the closing form and
      // table markup is not written.
      if (_jspx_meth_c_if_0(_jspx_page_context))
        return;
      out.write("</tr-->\n\t\t\t</table>\t\t     \n\t\t</form>\n<!-- $Id: accesspointInventoryOperations.jsp,v 1.15 2005/04/28 09:18:25 jdoe Exp $ -->\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other throwable discards buffered, unflushed
      // output first, so partial markup is not mixed into the error handling.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Tests whether viewId is "AccessPoint" or "ManagedAccessPoint" and, if so, writes the checkbox
   * cell. Returns true only when this tag or the nested one reports SKIP_PAGE; on that path the
   * handler is not returned to the pool.
   */
  private boolean _jspx_meth_c_if_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:if
    org.apache.taglibs.standard.tag.el.core.IfTag _jspx_th_c_if_0 = (org.apache.taglibs.standard.tag.el.core.IfTag) _jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
    _jspx_th_c_if_0.setPageContext(_jspx_page_context);
    _jspx_th_c_if_0.setParent(null);
    _jspx_th_c_if_0.setTest("${viewId==\"AccessPoint\" || viewId==\"ManagedAccessPoint\"}");
    int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
    // SKIP_BODY from doStartTag means the test was false and nothing is written; otherwise the
    // body loops only while doAfterBody returns EVAL_BODY_AGAIN.
    if (_jspx_eval_c_if_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        out.write("<td height=\"25\" colspan=\"3\" class=\"text\">\n              <INPUT TYPE=CHECKBOX  name=\"unManaged\" id=\"unManaged\" ");
        // The nested tag writes inside the still-open INPUT element, so its CHECKED text becomes
        // an attribute of the checkbox.
        if (_jspx_meth_c_if_1(_jspx_th_c_if_0, _jspx_page_context))
          return true;
        out.write("\n              onClick=\"showUnManaged(this)\"/>Show UnManaged</td>\n                ");
        int evalDoAfterBody = _jspx_th_c_if_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // doEndTag is called whether or not the body ran; only a SKIP_PAGE answer stops rendering.
    if (_jspx_th_c_if_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    // Reached only on the normal path, so the handler goes back to the pool for later requests.
    _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
    return false;
  }

  /**
   * Writes CHECKED when either the unManaged request parameter or a scoped unManaged attribute
   * equals "true"; a request with ?unManaged=true therefore renders the box already ticked.
   */
  private boolean _jspx_meth_c_if_1(javax.servlet.jsp.tagext.JspTag _jspx_th_c_if_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:if
    org.apache.taglibs.standard.tag.el.core.IfTag _jspx_th_c_if_1 = (org.apache.taglibs.standard.tag.el.core.IfTag) _jspx_tagPool_c_if_test.get(org.apache.taglibs.standard.tag.el.core.IfTag.class);
    _jspx_th_c_if_1.setPageContext(_jspx_page_context);
    // Setting the outer c:if as parent keeps the tag nesting visible to the handler, matching the
    // page structure.
    _jspx_th_c_if_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_if_0);
    _jspx_th_c_if_1.setTest("${param.unManaged ==\"true\" || unManaged==\"true\"}");
    int _jspx_eval_c_if_1 = _jspx_th_c_if_1.doStartTag();
    if (_jspx_eval_c_if_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        out.write("CHECKED");
        int evalDoAfterBody = _jspx_th_c_if_1.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // As in the outer method, a SKIP_PAGE answer returns at once and skips the reuse below, and
    // the caller then stops the page.
    if (_jspx_th_c_if_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_1);
    return false;
  }

}
