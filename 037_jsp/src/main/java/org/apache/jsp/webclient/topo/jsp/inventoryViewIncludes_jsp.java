/*
 * Serves the head part of an inventory list page: a localized title, then one script block with
 * browser functions for list operations, deletion, removing custom views, a popup menu engine and
 * a discovery trigger. _jspService writes fixed markup in a set order and calls one helper for
 * each localized message, so every message text lands inside a script string literal or the title.
 * Each helper borrows a tag handler from one of six pools that _jspInit creates and _jspDestroy
 * releases. When the context init parameter "demo" equals "true", two script functions get an
 * extra alert and return at their start. A helper that returns true ends the response at that
 * point.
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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.taglibs.standard.tag.el.fmt.ParamTag;

/**
 * Page servlet that lists one included fragment as a dependency and renders the inventory view
 * script. The six pool fields are per-instance state shared by every request thread; each helper
 * method gets a handler, runs it and hands it back with reuse, so handlers are never kept across
 * calls.
 */
public final class inventoryViewIncludes_jsp extends HttpJspBase implements JspSourceDependent {

  /**
   * Paths of included fragments, filled once by the static block. getDependants hands out this
   * same Vector, so any change made through it changes what the container sees for every instance.
   */
  private static Vector _jspx_dependants;

  static {
    // Capacity 1 matches the single fragment path added on the next line.
    _jspx_dependants = new Vector(1);
    _jspx_dependants.add("/webclient/topo/jspf/inventoryViewOperations.jspf");
  }

  /**
   * Pool for fmt:message tags that have a key and a body; only the title message uses it, because
   * it nests an fmt:param. Must be created by _jspInit before any request, since every helper
   * dereferences its pool field without a null check.
   */
  private TagHandlerPool _jspx_tagPool_fmt_message_key;
  /**
   * Pool for bodiless fmt:param tags with a value attribute, used only for the displayName
   * parameter of the title message.
   */
  private TagHandlerPool _jspx_tagPool_fmt_param_value_nobody;
  /**
   * Pool for bodiless fmt:message tags with a key; twelve of the thirteen message helpers share
   * it, each returning its handler with reuse after a normal end.
   */
  private TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  /**
   * Pools for the c:choose, c:when and c:otherwise tags that build the forceDiscovery redirect.
   * The when and otherwise handlers get the choose handler as parent.
   */
  private TagHandlerPool _jspx_tagPool_c_choose;
  private TagHandlerPool _jspx_tagPool_c_when_test;
  private TagHandlerPool _jspx_tagPool_c_otherwise;

  /**
   * Returns the shared dependency list; the list holds one path, the operations fragment.
   */
  public List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Builds each pool from this servlet's config before the first request. The order of the six
   * calls does not matter because the pools are independent.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_param_value_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_choose = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when_test = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the handlers held by each pool when the page is taken out of service. No helper may
   * run after this, since the pools then hold no live handlers.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_fmt_param_value_nobody.release();
    _jspx_tagPool_fmt_message_key_nobody.release();
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when_test.release();
    _jspx_tagPool_c_otherwise.release();
  }

  /**
   * Writes the title and the whole script block for one request. Control moves straight down the
   * page: fixed text is written, and at each localized string a helper runs and writes the message
   * into the same buffered writer. A true result from any helper means a tag asked to skip the
   * rest of the page, so the method returns at once; the finally block still releases the page
   * context.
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
    PageContext _jspx_page_context = null;


    try {
      // The default factory supplies the page context; it stays null if this line fails, which is
      // why the finally block checks it before releasing.
      _jspxFactory = JspFactory.getDefaultFactory();
      // Content type is set before the writer is obtained, so the header is in place before any
      // body bytes are buffered.
      response.setContentType("text/html");
      // Arguments: no error page (null), a session is needed (true), an 8192 character buffer, and
      // autoflush on, so output beyond 8192 characters is flushed instead of raising an overflow.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Saved copy of the page writer; the catch block uses it to clear buffered output.
      _jspx_out = out;

      // The title text comes from the message helper, which inserts the escaped displayName
      // request parameter into the localized title pattern.
      out.write("<title>");
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      // Loads the shared navigation, row selection, list view and popup menu scripts. The
      // operations script reference is inside an HTML comment, so the browser never loads it; the
      // operation functions are written inline further down instead.
      out.write("</title>\n\n<script language=\"javascript\" SRC=\"/webclient/common/js/navigation.js\" type=\"text/javascript\"></script>\n<SCRIPT LANGUAGE=\"javascript\" SRC=\"/webclient/common/js/listrowselection.js\"></SCRIPT>\n<SCRIPT LANGUAGE=\"javascript\" SRC=\"/webclient/common/js/listview.js\"></SCRIPT>\n<script language=\"JavaScript\" SRC=\"/webclient/common/js/DefaultMenuProperties.js\"></script>\n<script language=\"JavaScript\" SRC=\"/webclient/common/js/PopupMenuAPI.js\"></script>\n<!--script language=\"JavaScript\" SRC=\"/webclient/topo/js/inventoryViewOperations.js\"></script-->\n");

  // Opens the inline script block that the rest of the method fills and the last write closes.
  out.write("<script language=\"javascript\">\n");

  // Check if the demo flag is set, if demo flag
  // is set show error message Feature disabled in DEMO
  String stateFile = application.getInitParameter("demo");




      // selected(index, element) navigates to the chosen option's value unless the value is
      // 'select' or 'separator', then resets the drop-down to its 'select' entry.
      // operationSelected opens here, and its body depends on the demo check that follows.
      out.write("\n\nfunction selected(index,element)\n{    \n\tvar url =element.options[index].value;\n\tif(url != 'select' && url !='separator')\n\t{\n\t\tlocation.href = element.options[index].value;\n\t\telement.value=\"select\";\n\t}\n\telse\n\t{\n\n\t}\n}\n\nfunction operationSelected(selectedOption,form)\n{ \n\t");

         
                // Comparing with the literal first gives false when the "demo" parameter is
                // missing (null). Only the exact string "true" inserts the alert; "TRUE" or "yes"
                // leave operationSelected fully active.
                if("true".equals(stateFile))
                {
                        // In demo mode operationSelected shows the localized "feature disabled"
                        // text and returns, so none of the operation branches below ever run in
                        // the browser.
                        out.write("\n\t\talert(\"");
								if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("\");\n\t\treturn ;\n\t");
                }
         

      // operationSelected compares the option name to fixed strings: Ping and TraceRoute open
      // popups that need the IP part of a row value, while Refresh and UpdateStatus both post to
      // the same updateStatus action. An unknown name runs no branch. Each call ends by resetting
      // the header_row view selector to its first option. performOperationInPopup then starts
      // scanning the form's checked rowSelection boxes.
      out.write("\n\t\tif(selectedOption == \"Ping\")\n\t\t{\n\t\t\tperformOperationInPopup(form,\"/map/ping.do?name=\",\"Ping\",true);\n\t\t}\n\t\telse if(selectedOption == \"Refresh\")\n\t\t{\n\t\t\tperformOperation('/topo/updateStatus.do?',form);\n\t\t}\n\t\telse if(selectedOption == \"UpdateStatus\")\n\t\t{\n\t\t\tperformOperation('/topo/updateStatus.do?',form);\n\t\t}\n\t\telse if(selectedOption == \"Delete\")\n\t\t{\t\n\t\t\tdeleteObject('/topo/deleteObject.do?',form);\n\t\t}\n\t\telse if(selectedOption == \"UnManage\")\n\t\t{\n\t\t\tperformOperation('/topo/manageUnmanage.do?managed=false',form);\n\t\t}\n\t\telse if(selectedOption == \"Manage\")\n\t\t{\n\t\t\tperformOperation('/topo/manageUnmanage.do?managed=true',form);\n\t\t}\n\t\telse if(selectedOption == \"TraceRoute\")\n\t\t{\n\t\t\tperformOperationInPopup(form,\"/map/traceRoute.do?name=\",\"TraceRoute\",true);\n\t\t}\t\t\t\n\t\tdocument.header_row.selectView.options[0].selected = true;\n}\n\nfunction performOperationInPopup(listViewForm,url,title,isIPNeeded)\n{\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n");
      // A row value may be "name##addr". With isIPNeeded true the text after "##" is kept,
      // otherwise the text before it; for "ap1##addr1" that gives "addr1" or "ap1". Values without
      // "##" pass unchanged. Each kept value is joined with commas, so rows "r1" and "r2" give
      // "r1,r2".
      out.write("\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as\n\t\t\t//name##IPAddress\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\tif(isIPNeeded)\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(index+2,cbValue.length);\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t\t}\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity+= ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert(\"");
								// Alert text shown when no row is checked; the popup is not opened
								// in that case.
								if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      // The popup URL is the given prefix plus the comma list, for example "/map/ping.do?name=" +
      // "r1,r2". Afterwards every checked row is unhighlighted and unchecked so the next operation
      // starts with an empty selection. showAlarms always reads document.forms[1] and keeps only
      // the name part of each "name##addr" value.
      out.write("\");\n\t\treturn;\n\t}\n\tMM_openBrWindow(url+selectedEntity,title,'scrollbars=yes,width=420,height=220,screenX=300,screenY=200,location=no,directories=no,status=no,menubar=no,toolbar=no,resizable=no');\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tUnhighlight(formElement);\n\t\t\tformElement.checked = false;\n\t\t}\n\t}\n\n}\n\n\n\nfunction showAlarms(url)\n{\n\tvar listViewForm = document.forms[1];\n\tvar len = listViewForm.elements.length;\n\tvar selectedObjects = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as \"name##IPAddress\"\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\t//removing ##IPAddress\n\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t}\n");
      // Same comma joining as above; the first value starts the list and later ones are prefixed
      // with a comma.
      out.write("\t\t\tif(selectedObjects == '')\n\t\t\t{\n\t\t\t\tselectedObjects = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedObjects += ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\tif(selectedObjects == '')\n\t{\n\t\talert(\"");
								// Alert text shown when showAlarms finds no checked row.
								if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      // showAlarms appends "&entity=" and the list, so the URL it receives must already contain a
      // query string, then replaces the top-level window. showEvents repeats the same selection
      // scan on document.forms[1].
      out.write("\");\n\t\treturn;\n\t}\n\turl = url + \"&entity=\" + selectedObjects;\n\twindow.open(url,\"_top\");\n}\n\nfunction showEvents(url)\n{\n\tvar listViewForm = document.forms[1];\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as \"name##IPAddress\"\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\t//removing ##IPAddress\n\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity += ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert(\"");
								// Alert text shown when showEvents finds no checked row.
								if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      // showEvents builds the same "&entity=" URL and opens it in the top window. showMarkMenu
      // posts the selected rows to the access point marking action. The three-argument
      // performOperation that follows keeps the address part of a "name##addr" value only when
      // isIPNeeded is true.
      out.write("\");\n\t\treturn;\n\t}\n\n\turl = url + \"&entity=\" + selectedEntity;\n\twindow.open(url,\"_top\");\n}\n\n//wifi\n\n\nfunction showMarkMenu(listViewForm)\n{\n\tperformOperation('/topo/markAccessPointType.do?newAccessPointType=ROUGUE_AP',listViewForm);\n}\n\nfunction performOperation(url)\n{\n\tvar listViewForm = document.forms[1];\n\tperformOperation(url,listViewForm);\n}\nfunction performOperationOverIP(url,listViewForm)\n{\n\tperformOperation(url,listViewForm,true);\n}\n\n\nfunction performOperation(url,listViewForm)\n{\n\tperformOperation(url,listViewForm,false);\n}\n\nfunction performOperation(url,listViewForm,isIPNeeded)\n{\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as\n\t\t\t//name##IPAddress\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n");
      // Comma joining as in the popup helper, then the empty-selection check.
      out.write("\t\t\t\tif(isIPNeeded)\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(index+2,cbValue.length);\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t\t}\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity+= ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert(\"");
								// Alert text shown when performOperation finds no checked row;
								// nothing is posted then.
								if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      // The current view state (view id, tab, link, sort direction, from index, page number, page
      // length) is read from pagexform and appended to the URL, so the server can return the user
      // to the same page of the same view. orderByColumn is appended only when non-empty. The
      // selected keys travel as a hidden "keys" field of a new POST form named ListViewOperations
      // instead of in the URL. deleteObject(url) always reads document.forms[2].
      out.write("\");\n\t\treturn;\n\t}\n\n\tvar viewId=document.pagexform.viewId.value;\n\tvar selectedLink=document.pagexform.selectedLink.value;\n\tvar selectedTab=document.pagexform.selectedTab.value;\n\tvar displayName= document.pagexform.displayName.value;\n\tvar isAscending= document.pagexform.isAscending.value;\n\tvar from= document.pagexform.FROM_INDEX.value; \n\tvar page= document.pagexform.PAGE_NUMBER.value;\n\tvar length = document.pagexform.viewLength.value;\n\n\turl=url+\"&viewId=\"+viewId+\"&selectedLink=\"+selectedLink+\"&selectedTab=\"+selectedTab+\"&displayName=\"+ displayName+\"&isAscending=\"+isAscending+\"&FROM_INDEX=\"+from+\"&PAGE_NUMBER=\"+page+\"&viewLength=\"+length;\n\n\tif(document.pagexform.orderByColumn.value!=\"\")\n\t{\n\t\tvar orderByColumn= document.pagexform.orderByColumn.value;\n\t\turl = url + \"&orderByColumn=\" + orderByColumn;\n\t} \n  \tvar frm = createForm(url, \"POST\", \"ListViewOperations\");\n \taddHiddenInput(frm, \"keys\", selectedEntity);\n \tdocument.body.appendChild(frm);\n \tfrm.submit();\n\t\t\n}\n\nfunction deleteObject(url)\n{\n\n\tvar listViewForm = document.forms[2];\n");
      // deleteObject keeps only the name part of each row value before the "##" marker and joins
      // the names with commas.
      out.write("\tdeleteObject(url,listViewForm);\n}\n\nfunction deleteObject(url,listViewForm)\n{\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\t//alert(formElement.name);\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as \"name##IPAddress\"\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\t//removing ##IPAddress\n\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity += ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert(\"");
								// Alert text shown when nothing is selected for deletion.
								if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      out.write("\");\n\t\treturn;\n\t}\n\n\tvar con = confirm(\"");
								// Confirmation text; the delete is posted only if the user
								// accepts.
								if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      // The state parameters are appended without a leading "&" because the delete URL passed by
      // operationSelected ends with "?"; a prefix such as '/topo/deleteObject.do?' becomes
      // '/topo/deleteObject.do?viewId=...'. The keys are posted through a new form named
      // ListViewDelete.
      out.write("\");\n\tif ( con != true)\n\t{\n\n\t\treturn;\n\t}\n\telse\n\t{\n\n\t\tvar viewId=document.pagexform.viewId.value;\n\t\tvar selectedLink = document.pagexform.selectedLink.value;\n\t\tvar selectedTab = document.pagexform.selectedTab.value;\n\t\tvar displayName= document.pagexform.displayName.value;\n\t\tvar isAscending= document.pagexform.isAscending.value;\n\t\tvar from= document.pagexform.FROM_INDEX.value; \n\t\tvar page= document.pagexform.PAGE_NUMBER.value;\n\t\tvar length = document.pagexform.viewLength.value;\n\n\t\turl=url+\"viewId=\"+viewId+\"&selectedLink=\"+selectedLink+\"&selectedTab=\"+selectedTab+\"&displayName=\"+ displayName+\"&isAscending=\"+isAscending+\"&FROM_INDEX=\"+from+\"&PAGE_NUMBER=\"+page+\"&viewLength=\"+length;\n\n\t\tif(document.pagexform.orderByColumn.value!=\"\")\n\t\t{\n\t\t\tvar orderByColumn= document.pagexform.orderByColumn.value;\n\t\t\turl = url + \"&orderByColumn=\" + orderByColumn;\n\t\t}\n\t\tvar frm = createForm(url, \"POST\", \"ListViewDelete\");\n        \taddHiddenInput(frm, \"keys\", selectedEntity);\n\t        document.body.appendChild(frm);\n        \tfrm.submit();\n");
      // setAttrOnFrm skips null values, so createForm with a null name or method leaves that
      // attribute unset. addHiddenInput appends one hidden input per call. reloadInventoryList
      // resubmits pagexform and ignores its window argument. removeTopoCV refuses the 'Network
      // Database' view with an alert.
      out.write("\t}\n}\n\nfunction setAttrOnFrm(frm,attrName,attrValue)\n{\n    if(attrValue != null)\n    {\n        frm.setAttribute(attrName,attrValue);\n    }\n}\n\n\nfunction createForm(action, method, name)\n{\n    var newFrm = document.createElement(\"form\");\n    setAttrOnFrm(newFrm,\"name\",name);\n    setAttrOnFrm(newFrm,\"method\",method);\n    setAttrOnFrm(newFrm,\"action\",action);\n    return newFrm;\n}\n\nfunction addHiddenInput(frm,name,value)\n{\n    var newElement = document.createElement(\"input\");\n    newElement.setAttribute(\"type\", \"hidden\");\n    newElement.setAttribute(\"name\", name);\n    newElement.setAttribute(\"value\", value);\n    frm.appendChild(newElement);\n}\n\n\nfunction reloadInventoryList(wndHndl)\n{\n\tdocument.pagexform.submit();\n\t//\twndHndl.close();\n}\n\nfunction removeTopoCV(viewId)\n{\n\tif (viewId == 'Network Database')\n\t{\n\t\talert(\"");
								// Message shown when removal of the 'Network Database' view is
								// attempted.
								if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      out.write("\");\n\t}\n\telse\n\t{\n\t\tvar con = confirm(\"");
								// Confirmation text before a custom view is removed.
								if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
      // On confirmation removeTopoCV navigates to the remove action with the view id, which is not
      // URL-encoded here. The Menu constructor gives each style argument a default through "||",
      // so 0, an empty string or a missing argument all fall back; a font size of 0 becomes 12.
      // Each menu is stored in window.menus twice, under its label and under the next numeric
      // index.
      out.write("\");\n\t\tif ( con != true)\n\t\t{\n\t\t\treturn;\n\t\t}\n\t\telse\n\t\t{\n\t\t\turl = \"/topo/removeTopoCV.do?viewId=\" +viewId;\n\t\t\tlocation.href = url;\n\t\t}\n\t}\n}\n\n//For menus ..\n\n\nfunction Menu(label, mw, mh, fnt, fs, fclr, fhclr, bg, bgh) {\n\tthis.version = \"990702 [Menu; menu.js]\";\n\tthis.type = \"Menu\";\n\tthis.menuWidth = mw;\n\tthis.menuItemHeight = mh;\n\tthis.fontSize = fs||12;\n\tthis.fontWeight = \"plain\";\n\tthis.fontFamily = fnt||\"arial,helvetica,verdana,sans-serif\";\n\tthis.fontColor = fclr||\"#000000\";\n\tthis.fontColorHilite = fhclr||\"#ffffff\";\n\tthis.bgColor = \"#555555\";\n\tthis.menuBorder = 1;\n\tthis.menuItemBorder = 1;\n\tthis.menuItemBgColor = bg||\"#cccccc\";\n\tthis.menuLiteBgColor = \"#ffffff\";\n\tthis.menuBorderBgColor = \"#777777\";\n\tthis.menuHiliteBgColor = bgh||\"#000084\";\n\tthis.menuContainerBgColor = \"#cccccc\";\n\tthis.childMenuIcon = \"arrows.gif\";\n\tthis.items = new Array();\n\tthis.itemIcons = new Array();\n\tthis.actions = new Array();\n\tthis.childMenus = new Array();\n\n\tthis.hideOnMouseOut = true;\n\n\tthis.addMenuItem = addMenuItem;\n\tthis.addMenuSeparator = addMenuSeparator;\n");
      // addMenuItem appends to three parallel arrays, so items, actions and icons stay aligned by
      // index. addMenuSeparator adds the "separator" label and an empty action but no icon, and
      // sets menuItemBorder to 0 for the whole menu. FIND looks an element up through document.all
      // or getElementById and returns false when neither exists. writeMenus runs its body at most
      // once per page, guarded by window.triedToWriteMenus.
      out.write("\tthis.writeMenus = writeMenus;\n\tthis.FW_showMenu = FW_showMenu;\n\tthis.onMenuItemOver = onMenuItemOver;\n\tthis.onMenuItemAction = onMenuItemAction;\n\tthis.hideMenu = hideMenu;\n\tthis.hideChildMenu = hideChildMenu;\n\n\tif (!window.menus) window.menus = new Array();\n\tthis.label = label || \"menuLabel\" + window.menus.length;\n\twindow.menus[this.label] = this;\n\twindow.menus[window.menus.length] = this;\n\tif (!window.activeMenus) window.activeMenus = new Array();\n}\n\n//function addMenuItem(label, action) {\nfunction addMenuItem(label, action,icon) {\n\tthis.items[this.items.length] = label;\n\tthis.actions[this.actions.length] = action;\n\tthis.itemIcons[this.itemIcons.length] = icon;\n}\n\nfunction addMenuSeparator() {\n\tthis.items[this.items.length] = \"separator\";\n\tthis.actions[this.actions.length] = \"\";\n\tthis.menuItemBorder = 0;\n}\n\n// For NS6. \nfunction FIND(item) {\n\tif (document.all) return(document.all[item]);\n\tif (document.getElementById) return(document.getElementById(item));\n\treturn(false);\n}\n\nfunction writeMenus(container) {\n\tif (window.triedToWriteMenus) return;\n");
      // Without a container, a layer-capable browser gets a new layer, while DOM browsers get a
      // written SPAN named menuContainer. If no container results, the method returns without
      // setting the guard, so a later call can try again. Menus move from window.menus into
      // container.menus and window.menus is emptied. Each menu gets nested DIVs menuLayerN,
      // menuLiteN and menuFgN, starting hidden at top N*100.
      out.write("\n\tif (!container && document.layers) {\n\t\twindow.delayWriteMenus = this.writeMenus;\n\t\tvar timer = setTimeout('delayWriteMenus()', 250);\n\t\tcontainer = new Layer(100);\n\t\tclearTimeout(timer);\n\t} else if (document.all || document.hasChildNodes) {\n\t\tdocument.writeln('<SPAN ID=\"menuContainer\"></SPAN>');\n\t\tcontainer = FIND(\"menuContainer\");\n\t}\n\n\twindow.fwHideMenuTimer = null;\n\tif (!container) return;\t\n\twindow.triedToWriteMenus = true; \n\tcontainer.isContainer = true;\n\tcontainer.menus = new Array();\n\tfor (var i=0; i<window.menus.length; i++) \n\t\tcontainer.menus[i] = window.menus[i];\n\twindow.menus.length = 0;\n\tvar countMenus = 0;\n\tvar countItems = 0;\n\tvar top = 0;\n\tvar content = '';\n\tvar lrs = false;\n\tvar theStat = \"\";\n\tvar tsc = 0;\n\tif (document.layers) lrs = true;\n\tfor (var i=0; i<container.menus.length; i++, countMenus++) {\n\t\tvar menu = container.menus[i];\n\t\tif (menu.bgImageUp) {\n\t\t\tmenu.menuBorder = 0;\n\t\t\tmenu.menuItemBorder = 0;\n\t\t}\n\t\tif (lrs) {\n\t\t\tvar menuLayer = new Layer(100, container);\n\t\t\tvar lite = new Layer(100, menuLayer);\n");
      // The inner loop reuses the function-scoped variable i, so the outer index is saved in x and
      // restored after the inner loop ends. The default item height is the font size plus 6 and
      // the default indent is the font size: a size of 12 gives 18 and 12. An item with a label
      // property is treated as a child menu and shown by that label.
      out.write("\t\t\tlite.top = menu.menuBorder;\n\t\t\tlite.left = menu.menuBorder;\n\t\t\tvar body = new Layer(100, lite);\n\t\t\tbody.top = menu.menuBorder;\n\t\t\tbody.left = menu.menuBorder;\n\t\t} else {\n\t\t\tcontent += ''+\n\t\t\t\t'<DIV ID=\"menuLayer'+ countMenus +'\" STYLE=\"position:absolute;z-index:1;left:10;top:'+ (i * 100) +';visibility:hidden;\">\\n'+\n\t\t\t\t'  <DIV ID=\"menuLite'+ countMenus +'\" STYLE=\"position:absolute;z-index:1;left:'+ menu.menuBorder +';top:'+ menu.menuBorder +';visibility:hide;\" onMouseOut=\"mouseoutMenu();\">\\n'+\n\t\t\t\t'\t <DIV ID=\"menuFg'+ countMenus +'\" STYLE=\"position:absolute;left:'+ menu.menuBorder +';top:'+ menu.menuBorder +';visibility:hide;\">\\n'+\n\t\t\t\t'';\n\t\t}\n\t\tvar x=i;\n\t\tfor (var i=0; i<menu.items.length; i++) {\n\t\t\tvar item = menu.items[i];\n\t\t\tvar childMenu = false;\n\t\t\tvar defaultHeight = menu.fontSize+6;\n\t\t\tvar defaultIndent = menu.fontSize;\n\t\t\tif (item.label) {\n\t\t\t\titem = item.label;\n\t\t\t\tchildMenu = true;\n\t\t\t}\n\t\t\tmenu.menuItemHeight = menu.menuItemHeight || defaultHeight;\n\t\t\tmenu.menuItemIndent = menu.menuItemIndent || defaultIndent;\n");
      // Item styles carry the font settings, with pixel units for DOM browsers. Each item DIV is
      // placed at i times the item height, so the third item (i = 2) with height 18 sits at top
      // 36. A background image on the menu switches the item to an image background and removes
      // both borders.
      out.write("\t\t\tvar itemProps = 'font-family:' + menu.fontFamily +';font-weight:' + menu.fontWeight + ';fontSize:' + menu.fontSize + ';';\n\t\t\tif (menu.fontStyle) itemProps += 'font-style:' + menu.fontStyle + ';';\n\t\t\tif (document.all) \n\t\t\t\titemProps += 'font-size:' + menu.fontSize + ';\" onMouseOver=\"onMenuItemOver(null,this);\" onClick=\"onMenuItemAction(null,this);';\n\t\t\telse if (!document.layers) {\n\t\t\t\titemProps += 'font-size:' + menu.fontSize + 'px;'; // zilla wants 12px.\n\t\t\t}\n\t\t\tvar l;\n\t\t\tif (lrs) {\n\t\t\t\tl = new Layer(800,body);\n\t\t\t}\n\t\t\tvar dTag\t= '<DIV ID=\"menuItem'+ countItems +'\" STYLE=\"position:absolute;left:0;top:'+ (i * menu.menuItemHeight) +';'+ itemProps +'\">';\n\t\t\tvar dClose = '</DIV>'\n\t\t\t\tif (menu.bgImageUp) {\n\t\t\t\t\tmenu.menuBorder = 0;\n\t\t\t\t\tmenu.menuItemBorder = 0;\n\t\t\t\t\tdTag\t= '<DIV ID=\"menuItem'+ countItems +'\" STYLE=\"background:url('+menu.bgImageUp+');position:absolute;left:0;top:'+ (i * menu.menuItemHeight) +';'+ itemProps +'\">';\n\t\t\t\t\tif (document.layers) {\n\t\t\t\t\t\tdTag = '<LAYER BACKGROUND=\"'+menu.bgImageUp+'\" ID=\"menuItem'+ countItems +'\" TOP=\"'+ (i * menu.menuItemHeight) +'\" style=\"' + itemProps +'\">';\n");
      // In layer mode the style moves into the text DIVs and the outer item tag is dropped. The
      // text is written twice, once in the normal colour and once in the highlight colour, hidden
      // until hover; both copies show the item icon. A separator item gets two one-pixel line DIVs
      // instead of text.
      out.write("\t\t\t\t\t\tdClose = '</LAYER>';\n\t\t\t\t\t}\n\t\t\t\t}\n\t\t\tvar textProps = 'position:absolute;left:' + menu.menuItemIndent + ';top:1;';\n\t\t\tif (lrs) {\n\t\t\t\ttextProps +=itemProps;\n\t\t\t\tdTag = \"\";\n\t\t\t\tdClose = \"\";\n\t\t\t}\n\n\t\t\t//var dText\t= '<DIV ID=\"menuItemText'+ countItems +'\" STYLE=\"' + textProps + 'color:'+ menu.fontColor +';\">'+ item +'&nbsp</DIV>\\n<DIV ID=\"menuItemHilite'+ countItems +'\" STYLE=\"' + textProps + 'top:1;color:'+ menu.fontColorHilite +';visibility:hidden;\">'+ item +'&nbsp</DIV>';\n\t\t\tvar dText\t= '<DIV ID=\"menuItemText'+ countItems +'\" STYLE=\"' + textProps + 'color:'+ menu.fontColor +';\"><img src=\"'+menu.itemIcons[i]+'\"></img>&nbsp;'+ item +'&nbsp;</DIV>\\n<DIV ID=\"menuItemHilite'+ countItems +'\" STYLE=\"' + textProps + 'top:1;color:'+ menu.fontColorHilite +';visibility:hidden;\"><img src=\"'+menu.itemIcons[i]+'\"></img>&nbsp;'+ item +'&nbsp;</DIV>';\n\t\t\tif (item == \"separator\") {\n\t\t\t\tcontent += ( dTag + '<DIV ID=\"menuSeparator'+ countItems +'\" STYLE=\"position:absolute;left:1;top:2;\"></DIV>\\n<DIV ID=\"menuSeparatorLite'+ countItems +'\" STYLE=\"position:absolute;left:1;top:2;\"></DIV>\\n' + dClose);\n");
      // Child menu items also get an arrow image. In layer mode each item is written into its own
      // layer at once and a dash is added to the status bar, resetting after 50 items. countItems
      // runs across all menus, so menuItem ids are unique on the page. Each menu ends with a
      // hidden focusItem DIV that routes clicks to onMenuItemAction.
      out.write("\t\t\t} else if (childMenu) {\n\t\t\t\tcontent += ( dTag + dText + '<DIV ID=\"childMenu'+ countItems +'\" STYLE=\"position:absolute;left:0;top:3;\"><IMG SRC=\"'+ menu.childMenuIcon +'\"></DIV>\\n' + dClose);\n\t\t\t} else {\n\t\t\t\tcontent += ( dTag + dText + dClose);\n\t\t\t}\n\t\t\tif (lrs) {\n\t\t\t\tl.document.open(\"text/html\");\n\t\t\t\tl.document.writeln(content);\n\t\t\t\tl.document.close();\t\n\t\t\t\tcontent = '';\n\t\t\t\ttheStat += \"-\";\n\t\t\t\ttsc++;\n\t\t\t\tif (tsc > 50) {\n\t\t\t\t\ttsc = 0;\n\t\t\t\t\ttheStat = \"\";\n\t\t\t\t}\n\t\t\t\tstatus = theStat;\n\t\t\t}\n\t\t\tcountItems++;  \n\t\t}\n\t\tif (lrs) {\n\t\t\t// focus layer\n\t\t\tvar focusItem = new Layer(100, body);\n\t\t\tfocusItem.visiblity=\"hidden\";\n\t\t\tfocusItem.document.open(\"text/html\");\n\t\t\tfocusItem.document.writeln(\"&nbsp;\");\n\t\t\tfocusItem.document.close();\t\n\t\t} else {\n\t\t\tcontent += '\t  <DIV ID=\"focusItem'+ countMenus +'\" STYLE=\"position:absolute;left:0;top:0;visibility:hide;\" onClick=\"onMenuItemAction(null,this);\">&nbsp;</DIV>\\n';\n\t\t\tcontent += '   </DIV>\\n  </DIV>\\n</DIV>\\n';\n\t\t}\n\t\ti=x;\n\t}\n\tif (document.layers) {\t\t\n\t\tcontainer.clip.width = window.innerWidth;\n");
      // Layer mode: the container is sized to the window, and each menu layer is linked back to
      // its Menu object and container. Each item layer gets its colours, handlers and the action
      // from the same index in the actions array, plus a reference to the focus layer, which is
      // the last layer in the body.
      out.write("\t\tcontainer.clip.height = window.innerHeight;\n\t\tcontainer.onmouseout = mouseoutMenu;\n\t\tcontainer.menuContainerBgColor = this.menuContainerBgColor;\n\t\tfor (var i=0; i<container.document.layers.length; i++) {\n\t\t\tproto = container.menus[i];\n\t\t\tvar menu = container.document.layers[i];\n\t\t\tcontainer.menus[i].menuLayer = menu;\n\t\t\tcontainer.menus[i].menuLayer.Menu = container.menus[i];\n\t\t\tcontainer.menus[i].menuLayer.Menu.container = container;\n\t\t\tvar body = menu.document.layers[0].document.layers[0];\n\t\t\tbody.clip.width = proto.menuWidth || body.clip.width;\n\t\t\tbody.clip.height = proto.menuHeight || body.clip.height;\n\t\t\tfor (var n=0; n<body.document.layers.length-1; n++) {\n\t\t\t\tvar l = body.document.layers[n];\n\t\t\t\tl.Menu = container.menus[i];\n\t\t\t\tl.menuHiliteBgColor = proto.menuHiliteBgColor;\n\t\t\t\tl.document.bgColor = proto.menuItemBgColor;\n\t\t\t\tl.saveColor = proto.menuItemBgColor;\n\t\t\t\tl.onmouseover = proto.onMenuItemOver;\n\t\t\t\tl.onclick = proto.onMenuItemAction;\n\t\t\t\tl.action = container.menus[i].actions[n];\n\t\t\t\tl.focusItem = body.document.layers[body.document.layers.length-1];\n");
      // Each item layer is stacked below the previous one using its top, clip height and item
      // border. A separator layer loses its highlight and half its height and becomes two
      // one-pixel lines. A layer with more than two sublayers is a child menu item: its arrow is
      // pinned 13 pixels from the right edge and the child layer is recorded in childMenus.
      out.write("\t\t\t\tl.clip.width = proto.menuWidth || body.clip.width + proto.menuItemIndent;\n\t\t\t\tl.clip.height = proto.menuItemHeight || l.clip.height;\n\t\t\t\tif (n>0) l.top = body.document.layers[n-1].top + body.document.layers[n-1].clip.height + proto.menuItemBorder;\n\t\t\t\tl.hilite = l.document.layers[1];\n\t\t\t\tif (proto.bgImageUp) l.background.src = proto.bgImageUp;\n\t\t\t\tl.document.layers[1].isHilite = true;\n\t\t\t\tif (l.document.layers[0].id.indexOf(\"menuSeparator\") != -1) {\n\t\t\t\t\tl.hilite = null;\n\t\t\t\t\tl.clip.height -= l.clip.height / 2;\n\t\t\t\t\tl.document.layers[0].document.bgColor = proto.bgColor;\n\t\t\t\t\tl.document.layers[0].clip.width = l.clip.width -2;\n\t\t\t\t\tl.document.layers[0].clip.height = 1;\n\t\t\t\t\tl.document.layers[1].document.bgColor = proto.menuLiteBgColor;\n\t\t\t\t\tl.document.layers[1].clip.width = l.clip.width -2;\n\t\t\t\t\tl.document.layers[1].clip.height = 1;\n\t\t\t\t\tl.document.layers[1].top = l.document.layers[0].top + 1;\n\t\t\t\t} else if (l.document.layers.length > 2) {\n\t\t\t\t\tl.childMenu = container.menus[i].items[n].menuLayer;\n\t\t\t\t\tl.document.layers[2].left = l.clip.width -13;\n");
      // After the item loop, l and n still refer to the last item, so the body size is taken from
      // the last item's bottom edge plus the border, and layers[n] is the focus layer. The focus
      // layer starts above the menu at -30 and captures mouse-down events. In DOM mode the markup
      // goes in through innerHTML when the container has child nodes, otherwise through the
      // container's document.
      out.write("\t\t\t\t\tl.document.layers[2].top = (l.clip.height / 2) -4;\n\t\t\t\t\tl.document.layers[2].clip.left += 3;\n\t\t\t\t\tl.Menu.childMenus[l.Menu.childMenus.length] = l.childMenu;\n\t\t\t\t}\n\t\t\t}\n\t\t\tbody.document.bgColor = proto.bgColor;\n\t\t\tbody.clip.width  = l.clip.width +proto.menuBorder;\n\t\t\tbody.clip.height = l.top + l.clip.height +proto.menuBorder;\n\t\t\tvar focusItem = body.document.layers[n];\n\t\t\tfocusItem.clip.width = body.clip.width;\n\t\t\tfocusItem.Menu = l.Menu;\n\t\t\tfocusItem.top = -30;\n\t\t\tfocusItem.captureEvents(Event.MOUSEDOWN);\n\t\t\tfocusItem.onmousedown = onMenuItemDown;\n\t\t\tmenu.document.bgColor = proto.menuBorderBgColor;\n\t\t\tvar lite = menu.document.layers[0];\n\t\t\tlite.document.bgColor = proto.menuLiteBgColor;\n\t\t\tlite.clip.width = body.clip.width +1;\n\t\t\tlite.clip.height = body.clip.height +1;\n\t\t\tmenu.clip.width = body.clip.width + (proto.menuBorder * 3) ;\n\t\t\tmenu.clip.height = body.clip.height + (proto.menuBorder * 3);\n\t\t}\n\t} else {\n\t\tif ((!document.all) && (container.hasChildNodes)) {\n\t\t\tcontainer.innerHTML=content;\n\t\t} else {\n\t\t\tcontainer.document.open(\"text/html\");\n");
      // If no menuLayer0 element exists the DOM layout is skipped. Each menu layer is linked to
      // its Menu by id and parked offscreen at -300 until shown. The item width falls back from
      // menuWidth to menuIEWidth to 140. menuCount walks the menuItem ids in the same order
      // countItems created them.
      out.write("\t\t\tcontainer.document.writeln(content);\n\t\t\tcontainer.document.close();\t\n\t\t}\n\t\tif (!FIND(\"menuLayer0\")) return;\n\t\tvar menuCount = 0;\n\t\tfor (var x=0; x<container.menus.length; x++) {\n\t\t\tvar menuLayer = FIND(\"menuLayer\" + x);\n\t\t\tcontainer.menus[x].menuLayer = \"menuLayer\" + x;\n\t\t\tmenuLayer.Menu = container.menus[x];\n\t\t\tmenuLayer.Menu.container = \"menuLayer\" + x;\n\t\t\tmenuLayer.style.zIndex = 1;\n\t\t\tvar s = menuLayer.style;\n\t\t\ts.top = s.pixelTop = -300;\n\t\t\ts.left = s.pixelLeft = -300;\n\n\t\t\tvar menu = container.menus[x];\n\t\t\tmenu.menuItemWidth = menu.menuWidth || menu.menuIEWidth || 140;\n\t\t\tmenuLayer.style.backgroundColor = menu.menuBorderBgColor;\n\t\t\tvar top = 0;\n\t\t\tfor (var i=0; i<container.menus[x].items.length; i++) {\n\t\t\t\tvar l = FIND(\"menuItem\" + menuCount);\n\t\t\t\tl.Menu = container.menus[x];\n\t\t\t\tif (l.addEventListener) { // ns6\n\t\t\t\t\tl.style.width = menu.menuItemWidth;\t\n\t\t\t\t\tl.style.height = menu.menuItemHeight;\n\t\t\t\t\tl.style.top = top;\n\t\t\t\t\tl.addEventListener(\"mouseover\", onMenuItemOver, false);\n\t\t\t\t\tl.addEventListener(\"click\", onMenuItemAction, false);\n");
      // top advances by item height plus item border, so with height 18 and border 1 the items sit
      // at 0, 19 and 38. Browsers with addEventListener get explicit over, click and out handlers,
      // while other browsers rely on the inline handlers written into the item markup.
      out.write("\t\t\t\t\tl.addEventListener(\"mouseout\", mouseoutMenu, false);\n\t\t\t\t} else { //ie\n\t\t\t\t\tl.style.pixelWidth = menu.menuItemWidth;\t\n\t\t\t\t\tl.style.pixelHeight = menu.menuItemHeight;\n\t\t\t\t\tl.style.pixelTop = top;\n\t\t\t\t}\n\t\t\t\ttop = top + menu.menuItemHeight+menu.menuItemBorder;\n\t\t\t\tl.style.fontSize = menu.fontSize;\n\t\t\t\tl.style.backgroundColor = menu.menuItemBgColor;\n\t\t\t\tl.style.visibility = \"inherit\";\n\t\t\t\tl.saveColor = menu.menuItemBgColor;\n\t\t\t\tl.menuHiliteBgColor = menu.menuHiliteBgColor;\n\t\t\t\tl.action = container.menus[x].actions[i];\n\t\t\t\tl.hilite = FIND(\"menuItemHilite\" + menuCount);\n\t\t\t\tl.focusItem = FIND(\"focusItem\" + x);\n\t\t\t\tl.focusItem.style.pixelTop = l.focusItem.style.top = -30;\n\t\t\t\tvar childItem = FIND(\"childMenu\" + menuCount);\n\t\t\t\tif (childItem) {\n\t\t\t\t\tl.childMenu = container.menus[x].items[i].menuLayer;\n\t\t\t\t\tchildItem.style.pixelLeft = childItem.style.left = menu.menuItemWidth -11;\n\t\t\t\t\tchildItem.style.pixelTop = childItem.style.top =(menu.menuItemHeight /2) -4;\n\t\t\t\t\t//childItem.style.pixelWidth = 30 || 7;\n\t\t\t\t\t//childItem.style.clip = \"rect(0 7 7 3)\";\n");
      // A separator item is cut to half height and the running top is pulled back by the
      // difference, so items after it move up. menuHeight is the final top minus 1: two normal
      // items of height 18 and border 1 leave top at 38, so menuHeight is 37 and the lite layer,
      // with menuBorder 1, is 39 high.
      out.write("\t\t\t\t\tl.Menu.childMenus[l.Menu.childMenus.length] = l.childMenu;\n\t\t\t\t}\n\t\t\t\tvar sep = FIND(\"menuSeparator\" + menuCount);\n\t\t\t\tif (sep) {\n\t\t\t\t\tsep.style.clip = \"rect(0 \" + (menu.menuItemWidth - 3) + \" 1 0)\";\n\t\t\t\t\tsep.style.width = sep.style.pixelWidth = menu.menuItemWidth;\t\n\t\t\t\t\tsep.style.backgroundColor = menu.bgColor;\n\t\t\t\t\tsep = FIND(\"menuSeparatorLite\" + menuCount);\n\t\t\t\t\tsep.style.clip = \"rect(1 \" + (menu.menuItemWidth - 3) + \" 2 0)\";\n\t\t\t\t\tsep.style.width = sep.style.pixelWidth = menu.menuItemWidth;\t\n\t\t\t\t\tsep.style.backgroundColor = menu.menuLiteBgColor;\n\t\t\t\t\tl.style.height = l.style.pixelHeight = menu.menuItemHeight/2;\n\t\t\t\t\tl.isSeparator = true\n\t\t\t\t\t\ttop -= (menu.menuItemHeight - l.style.pixelHeight)\n\t\t\t\t} else {\n\t\t\t\t\tl.style.cursor = \"hand\"\n\t\t\t\t}\n\t\t\t\tmenuCount++;\n\t\t\t}\n\t\t\tmenu.menuHeight = top-1;\n\t\t\tvar lite = FIND(\"menuLite\" + x);\n\t\t\tvar s = lite.style;\n\t\t\ts.height = s.pixelHeight = menu.menuHeight +(menu.menuBorder * 2);\n\t\t\ts.width = s.pixelWidth = menu.menuItemWidth + (menu.menuBorder * 2);\n\t\t\ts.backgroundColor = menu.menuLiteBgColor;\n");
      // The foreground is one border wider than the items and the outer layer four borders wider.
      // A document mouse-up hides open menus through mouseupMenu. In layer mode NS4resize reloads
      // the page whenever the window size differs from the size saved here. window.fwWroteMenu is
      // set last, and FW_showMenu does nothing until it is set.
      out.write("\n\t\t\tvar body = FIND(\"menuFg\" + x);\n\t\t\ts = body.style;\n\t\t\ts.height = s.pixelHeight = menu.menuHeight + menu.menuBorder;\n\t\t\ts.width = s.pixelWidth = menu.menuItemWidth + menu.menuBorder;\n\t\t\ts.backgroundColor = menu.bgColor;\n\n\t\t\ts = menuLayer.style;\n\t\t\ts.width = s.pixelWidth  = menu.menuItemWidth + (menu.menuBorder * 4);\n\t\t\ts.height = s.pixelHeight  = menu.menuHeight+(menu.menuBorder*4);\n\t\t}\n\t}\n\tif (document.captureEvents) {\t\n\t\tdocument.captureEvents(Event.MOUSEUP);\n\t}\n\tif (document.addEventListener) {\t\n\t\tdocument.addEventListener(\"mouseup\", onMenuItemOver, false);\n\t}\n\tif (document.layers && window.innerWidth) {\n\t\twindow.onresize = NS4resize;\n\t\twindow.NS4sIW = window.innerWidth;\n\t\twindow.NS4sIH = window.innerHeight;\n\t}\n\tdocument.onmouseup = mouseupMenu;\n\twindow.fwWroteMenu = true;\n\tstatus = \"\";\n}\n\nfunction NS4resize() {\n\tif (NS4sIW < window.innerWidth || \n\t\t\tNS4sIW > window.innerWidth || \n\t\t\tNS4sIH > window.innerHeight || \n\t\t\tNS4sIH < window.innerHeight ) \n\t{\n\t\twindow.location.reload();\n\t}\n}\n\nfunction onMenuItemOver(e, l) {\n");
      // onMenuItemOver cancels any pending hide timer, restores the colours of the previously
      // active item, and highlights the new one, except that a separator is never highlighted. It
      // then moves the focus layer to the hovered item and closes any child menus of other items.
      // Elements without style and Menu properties are ignored.
      out.write("\tFW_clearTimeout();\n\tl = l || this;\n\ta = window.ActiveMenuItem;\n\tif (document.layers) {\n\t\tif (a) {\n\t\t\ta.document.bgColor = a.saveColor;\n\t\t\tif (a.hilite) a.hilite.visibility = \"hidden\";\n\t\t\tif (a.Menu.bgImageOver) {\n\t\t\t\ta.background.src = a.Menu.bgImageUp;\n\t\t\t}\n\t\t\ta.focusItem.top = -100;\n\t\t\ta.clicked = false;\n\t\t}\n\t\tif (l.hilite) {\n\t\t\tl.document.bgColor = l.menuHiliteBgColor;\n\t\t\tl.zIndex = 1;\n\t\t\tl.hilite.visibility = \"inherit\";\n\t\t\tl.hilite.zIndex = 2;\n\t\t\tl.document.layers[1].zIndex = 1;\n\t\t\tl.focusItem.zIndex = this.zIndex +2;\n\t\t}\n\t\tif (l.Menu.bgImageOver) {\n\t\t\tl.background.src = l.Menu.bgImageOver;\n\t\t}\n\t\tl.focusItem.top = this.top;\n\t\tl.Menu.hideChildMenu(l);\n\t} else if (l.style && l.Menu) {\n\t\tif (a) {\n\t\t\ta.style.backgroundColor = a.saveColor;\n\t\t\tif (a.hilite) a.hilite.style.visibility = \"hidden\";\n\t\t\tif (a.Menu.bgImageUp) {\n\t\t\t\ta.style.background = \"url(\" + a.Menu.bgImageUp +\")\";;\n\t\t\t}\n\t\t} \n\t\tif (l.isSeparator) return;\n\t\tl.style.backgroundColor = l.menuHiliteBgColor;\n\t\tl.zIndex = 1;  // magic IE 4.5 mac happy doohicky.\tkqx\n");
      // Only a real menu item becomes window.ActiveMenuItem. onMenuItemAction closes every open
      // menu first and then evaluates the item's action string, so an action that opens a new menu
      // is not hidden again. FW_startTimeout schedules a hide after 1000 ms; fwDoHide checks the
      // real elapsed time and, if the timer fired early, waits 1100 minus the elapsed time, so at
      // 400 ms it retries after 700 ms.
      out.write("\t\tif (l.Menu.bgImageOver) {\n\t\t\tl.style.background = \"url(\" + l.Menu.bgImageOver +\")\";\n\t\t}\n\t\tif (l.hilite) {\n\t\t\tl.style.backgroundColor = l.menuHiliteBgColor;\n\t\t\tl.hilite.style.visibility = \"inherit\";\n\t\t}\n\t\tl.focusItem.style.top = l.focusItem.style.pixelTop = l.style.pixelTop;\n\t\tl.focusItem.style.zIndex = l.zIndex +1;\n\t\tl.Menu.hideChildMenu(l);\n\t} else {\n\t\treturn; // not a menu - magic IE 4.5 mac happy doohicky.  kqx\n\t}\n\twindow.ActiveMenuItem = l;\n}\n\nfunction onMenuItemAction(e, l) {\n\tl = window.ActiveMenuItem;\n\tif (!l) return;\n\thideActiveMenus();\n\tif (l.action) {\n\t\teval(\"\" + l.action);\n\t}\n\twindow.ActiveMenuItem = 0;\n}\n\nfunction FW_clearTimeout()\n{\n\tif (fwHideMenuTimer) clearTimeout(fwHideMenuTimer);\n\tfwHideMenuTimer = null;\n\tfwDHFlag = false;\n}\nfunction FW_startTimeout()\n{\n\tfwStart = new Date();\n\tfwDHFlag = true;\n\tfwHideMenuTimer = setTimeout(\"fwDoHide()\", 1000);\n}\n\nfunction fwDoHide()\n{\n\tif (!fwDHFlag) return;\n\tvar elapsed = new Date() - fwStart;\n\tif (elapsed < 1000) {\n\t\tfwHideMenuTimer = setTimeout(\"fwDoHide()\", 1100-elapsed);\n");
      // In layer mode FW_showMenu hides other menus before showing a top-level one, then calls
      // itself on each sublayer with nested layers. A menu that would pass the window's right edge
      // is moved left by the overflow, for example left 900 plus width 200 in a 1000 wide window
      // moves it back by 100.
      out.write("\t\treturn;\n\t}\n\tfwDHFlag = false;\n\thideActiveMenus();\n\twindow.ActiveMenuItem = 0;\n}\n\nfunction FW_showMenu(menu, x, y, child) {\n\tif (!window.fwWroteMenu) return;\n\tFW_clearTimeout();\n\tif (document.layers) {\n\t\tif (menu) {\n\t\t\tvar l = menu.menuLayer || menu;\n\t\t\tl.left = 1;\n\t\t\tl.top = 1;\n\t\t\thideActiveMenus();\n\t\t\tif (this.visibility) l = this;\n\t\t\twindow.ActiveMenu = l;\n\t\t} else {\n\t\t\tvar l = child;\n\t\t}\n\t\tif (!l) return;\n\t\tfor (var i=0; i<l.layers.length; i++) { \t\t\t   \n\t\t\tif (!l.layers[i].isHilite) \n\t\t\t\tl.layers[i].visibility = \"inherit\";\n\t\t\tif (l.layers[i].document.layers.length > 0) \n\t\t\t\tFW_showMenu(null, \"relative\", \"relative\", l.layers[i]);\n\t\t}\n\t\tif (l.parentLayer) {\n\t\t\tif (x != \"relative\") \n\t\t\t\tl.parentLayer.left = x || window.pageX || 0;\n\t\t\tif (l.parentLayer.left + l.clip.width > window.innerWidth) \n\t\t\t\tl.parentLayer.left -= (l.parentLayer.left + l.clip.width - window.innerWidth);\n\t\t\tif (y != \"relative\") \n\t\t\t\tl.parentLayer.top = y || window.pageY || 0;\n\t\t\tif (l.parentLayer.isContainer) {\n\t\t\t\tl.Menu.xOffset = window.pageXOffset;\n");
      // In DOM mode the string layer id is resolved to its element, and the menu is placed at the
      // given x and y or else at the pointer plus the page scroll. The string "relative" for x or
      // y keeps that coordinate. Only top-level menus are recorded in activeMenus here; child
      // menus are added by hideChildMenu.
      out.write("\t\t\t\tl.Menu.yOffset = window.pageYOffset;\n\t\t\t\tl.parentLayer.clip.width = window.ActiveMenu.clip.width +2;\n\t\t\t\tl.parentLayer.clip.height = window.ActiveMenu.clip.height +2;\n\t\t\t\tif (l.parentLayer.menuContainerBgColor) l.parentLayer.document.bgColor = l.parentLayer.menuContainerBgColor;\n\t\t\t}\n\t\t}\n\t\tl.visibility = \"inherit\";\n\t\tif (l.Menu) l.Menu.container.visibility = \"inherit\";\n\t} else if (FIND(\"menuItem0\")) {\n\t\tvar l = menu.menuLayer || menu;\t\n\t\thideActiveMenus();\n\t\tif (typeof(l) == \"string\") {\n\t\t\tl = FIND(l);\n\t\t}\n\t\twindow.ActiveMenu = l;\n\t\tvar s = l.style;\n\t\ts.visibility = \"inherit\";\n\t\tif (x != \"relative\") \n\t\t\ts.left = s.pixelLeft = x || (window.pageX + document.body.scrollLeft) || 0;\n\t\tif (y != \"relative\") \n\t\t\ts.top = s.pixelTop = y || (window.pageY + document.body.scrollTop) || 0;\n\t\tl.Menu.xOffset = document.body.scrollLeft;\n\t\tl.Menu.yOffset = document.body.scrollTop;\n\t}\n\tif (menu) {\n\t\twindow.activeMenus[window.activeMenus.length] = l;\n\t}\n}\n\nfunction onMenuItemDown(e, l) {\n\tvar a = window.ActiveMenuItem;\n\tif (document.layers) {\n");
      // onMenuItemDown records the mouse-down position on the active item in layer mode. On
      // mouse-up hideMenu fires the item's action only if the release lies within 15 pixels
      // horizontally and 10 pixels vertically of that point, so a drag off the item does not
      // trigger it.
      out.write("\t\tif (a) {\n\t\t\ta.eX = e.pageX;\n\t\t\ta.eY = e.pageY;\n\t\t\ta.clicked = true;\n\t\t}\n\t}\n}\n\nfunction mouseupMenu(e)\n{\n\thideMenu(true, e);\n\thideActiveMenus();\n\treturn true;\n}\n\nfunction mouseoutMenu()\n{\n\thideMenu(false, false);\n\treturn true;\n}\n\n\nfunction hideMenu(mouseup, e) {\n\tvar a = window.ActiveMenuItem;\n\tif (a && document.layers) {\n\t\ta.document.bgColor = a.saveColor;\n\t\ta.focusItem.top = -30;\n\t\tif (a.hilite) a.hilite.visibility = \"hidden\";\n\t\tif (mouseup && a.action && a.clicked && window.ActiveMenu) {\n\t\t\tif (a.eX <= e.pageX+15 && a.eX >= e.pageX-15 && a.eY <= e.pageY+10 && a.eY >= e.pageY-10) {\n\t\t\t\tsetTimeout('window.ActiveMenu.Menu.onMenuItemAction();', 2);\n\t\t\t}\n\t\t}\n\t\ta.clicked = false;\n\t\tif (a.Menu.bgImageOver) {\n\t\t\ta.background.src = a.Menu.bgImageUp;\n\t\t}\n\t} else if (window.ActiveMenu && FIND(\"menuItem0\")) {\n\t\tif (a) {\n\t\t\ta.style.backgroundColor = a.saveColor;\n\t\t\tif (a.hilite) a.hilite.style.visibility = \"hidden\";\n\t\t\tif (a.Menu.bgImageUp) {\n\t\t\t\ta.style.background = \"url(\" + a.Menu.bgImageUp +\")\";;\n\t\t\t}\n\t\t}\n\t}\n\tif (!mouseup && window.ActiveMenu) {\n");
      // A mouse-out with hideOnMouseOut set starts the one-second hide timer, and re-entering an
      // item cancels it. PxToNum strips the last two characters: "27px" gives 27, and any string
      // of two characters or fewer gives 0. hideChildMenu hides every child menu of the item's
      // menu and all their children before showing the hovered item's own child.
      out.write("\t\tif (window.ActiveMenu.Menu) {\n\t\t\tif (window.ActiveMenu.Menu.hideOnMouseOut) {\n\t\t\t\tFW_startTimeout();\n\t\t\t}\n\t\t\treturn(true);\n\t\t}\n\t}\n\treturn(true);\n}\n\nfunction PxToNum(pxStr)\n{ // pxStr == 27px, we want 27.\n\tif (pxStr.length > 2) {\n\t\tn = Number(pxStr.substr(0, pxStr.length-2));\n\t\treturn(n);\n\t}\n\treturn(0);\n}\n\nfunction hideChildMenu(hcmLayer) {\n\tFW_clearTimeout();\n\tvar l = hcmLayer;\n\tfor (var i=0; i < l.Menu.childMenus.length; i++) {\n\t\tvar theLayer = l.Menu.childMenus[i];\n\t\tif (document.layers) {\n\t\t\ttheLayer.visibility = \"hidden\";\n\t\t} else {\n\t\t\ttheLayer = FIND(theLayer);\n\t\t\ttheLayer.style.visibility = \"hidden\";\n\t\t}\n\t\ttheLayer.Menu.hideChildMenu(theLayer);\n\t}\n\n\tif (l.childMenu) {\n\t\tvar childMenu = l.childMenu;\n\t\tif (document.layers) {\n\t\t\tl.Menu.FW_showMenu(null,null,null,childMenu.layers[0]);\n\t\t\tchildMenu.zIndex = l.parentLayer.zIndex +1;\n\t\t\tchildMenu.top = l.top + l.parentLayer.top + l.Menu.menuLayer.top + l.Menu.menuItemHeight/3;\n\t\t\tif (childMenu.left + childMenu.clip.width > window.innerWidth) {\n\t\t\t\tchildMenu.left = l.parentLayer.left - childMenu.clip.width + l.Menu.menuLayer.left + 15;\n");
      // In layer mode a child menu that would pass the right window edge opens to the left of its
      // parent, and the container's clip grows to hold it. In DOM mode the child is placed one
      // third of an item height below the item's top and 5 pixels inside the parent's right edge.
      out.write("\t\t\t\tl.Menu.container.clip.left -= childMenu.clip.width;\n\t\t\t} else {\n\t\t\t\tchildMenu.left = l.parentLayer.left + l.parentLayer.clip.width  + l.Menu.menuLayer.left -5;\n\t\t\t}\n\t\t\tvar w = childMenu.clip.width+childMenu.left-l.Menu.container.clip.left;\n\t\t\tif (w > l.Menu.container.clip.width)  \n\t\t\t\tl.Menu.container.clip.width = w;\n\t\t\tvar h = childMenu.clip.height+childMenu.top-l.Menu.container.clip.top;\n\t\t\tif (h > l.Menu.container.clip.height) l.Menu.container.clip.height = h;\n\t\t\tl.document.layers[1].zIndex = 0;\n\t\t\tchildMenu.visibility = \"inherit\";\n\t\t} else if (FIND(\"menuItem0\")) {\n\t\t\tchildMenu = FIND(l.childMenu);\n\t\t\tvar menuLayer = FIND(l.Menu.menuLayer);\n\t\t\tvar s = childMenu.style;\n\t\t\ts.zIndex = menuLayer.style.zIndex+1;\n\t\t\tif (document.all) { // ie case.\n\t\t\t\ts.pixelTop = l.style.pixelTop + menuLayer.style.pixelTop + l.Menu.menuItemHeight/3;\n\t\t\t\ts.left = s.pixelLeft = (menuLayer.style.pixelWidth) + menuLayer.style.pixelLeft -5;\n\t\t\t} else { // zilla case\n\t\t\t\tvar top = PxToNum(l.style.top) + PxToNum(menuLayer.style.top) + l.Menu.menuItemHeight/3;\n");
      // The placed child menu is added to activeMenus so that hideActiveMenus closes it as well.
      // hideActiveMenus skips empty entries, hides and parks each open menu at -200, resets the
      // active item, and empties the list. forceDiscovery starts here.
      out.write("\t\t\t\tvar left = (PxToNum(menuLayer.style.width)) + PxToNum(menuLayer.style.left) -5;\n\t\t\t\ts.top = top;\n\t\t\t\ts.left = left;\n\t\t\t}\n\t\t\tchildMenu.style.visibility = \"inherit\";\n\t\t} else {\n\t\t\treturn;\n\t\t}\n\t\twindow.activeMenus[window.activeMenus.length] = childMenu;\n\t}\n}\n\nfunction hideActiveMenus() {\n\tif (!window.activeMenus) return;\n\tfor (var i=0; i < window.activeMenus.length; i++) {\n\t\tif (!activeMenus[i]) continue;\n\t\tif (activeMenus[i].visibility && activeMenus[i].Menu) {\n\t\t\tactiveMenus[i].visibility = \"hidden\";\n\t\t\tactiveMenus[i].Menu.container.visibility = \"hidden\";\n\t\t\tactiveMenus[i].Menu.container.clip.left = 0;\n\t\t} else if (activeMenus[i].style) {\n\t\t\tvar s = activeMenus[i].style;\n\t\t\ts.visibility = \"hidden\";\n\t\t\ts.left = -200;\n\t\t\ts.top = -200;\n\t\t}\n\t}\n\tif (window.ActiveMenuItem) {\n\t\thideMenu(false, false);\n\t}\n\twindow.activeMenus.length = 0;\n}\n\nfunction forceDiscovery(url,status)\n{\n\t");
									// Same demo check as in operationSelected; in demo mode
									// forceDiscovery alerts and returns false before any status
									// check or redirect.
									if ("true".equals(stateFile)) {
        out.write("\n                alert(\"");
										if (_jspx_meth_fmt_message_10(_jspx_page_context))
        return;
      out.write("\");\n                return false;\n        ");
									}
        // A status of 2 or 4 stops discovery with the matching localized alert; a missing or 0
        // status skips both checks and goes straight to the redirect.
        out.write("\n\n\n\t  if(status)\n\t  {\n\t\t\tif(status == 2)\n\t\t\t{\t\n\t\t\t\t  alert(\"");
										if (_jspx_meth_fmt_message_11(_jspx_page_context))
        return;
      // The status 2 alert gets a period appended after the localized text.
      out.write(".\");\n\t\t\t\t  return;\n\t\t\t}\n\t\t\tif(status == 4)\n\t\t\t{\n\t\t\t\t  alert(\"");
										if (_jspx_meth_fmt_message_12(_jspx_page_context))
        return;
      out.write("\");\n\t\t\t\t  return;\n\t\t\t}\n\t  }\n\t");
										// Writes the redirect code chosen by the c:choose tag,
										// using either a fixed sensors view or the current view
										// state.
										if (_jspx_meth_c_choose_0(_jspx_page_context))
        return;
      // Closes forceDiscovery and the script block, which ends the page output.
      out.write("\n\t  \n}\n\n</script>\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other failure clears output that is still
      // buffered, so a partial script is not sent with the error, and is passed to the page
      // context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path, including the early returns after a helper reports a skipped
      // page, so the page context is always given back.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the localized page title. The message tag runs its body so that the nested fmt:param
   * supplies the displayName argument before the message is formatted in doEndTag. Returns true
   * when a tag asks to skip the rest of the page.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("webclient.topo.inventorylist.title");
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    // When the tag buffers its body instead of including it, output is redirected into a
    // BodyContent, so the param tag writes into that buffer rather than the page.
    if (_jspx_eval_fmt_message_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_fmt_message_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_fmt_message_0.setBodyContent((BodyContent) out);
        _jspx_th_fmt_message_0.doInitBody();
      }
      do {
        // A skip request from the nested param tag is passed straight up, and the message handler
        // is not returned to its pool.
        if (_jspx_meth_fmt_param_0(_jspx_th_fmt_message_0, _jspx_page_context))
          return true;
        // The body runs once more for each EVAL_BODY_AGAIN result; any other result ends the loop.
        int evalDoAfterBody = _jspx_th_fmt_message_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // popBody must match the earlier pushBody, or later output would keep going to the body
      // buffer instead of the page.
      if (_jspx_eval_fmt_message_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    // On SKIP_PAGE the method returns before reuse, so the handler is not handed back to the pool.
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    // Handing the handler back lets the next request reuse it.
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Supplies the title message's single argument from the "displayName" request parameter, escaped
   * for markup. A missing parameter gives a null value.
   */
  private boolean _jspx_meth_fmt_param_0(JspTag _jspx_th_fmt_message_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:param
    org.apache.taglibs.standard.tag.rt.fmt.ParamTag _jspx_th_fmt_param_0 = (org.apache.taglibs.standard.tag.rt.fmt.ParamTag) _jspx_tagPool_fmt_param_value_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.ParamTag.class);
    _jspx_th_fmt_param_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_param_0.setParent((Tag) _jspx_th_fmt_message_0);
    // With displayName=A<B the argument becomes A&lt;B, so the parameter is inserted as text
    // instead of markup in the title.
    _jspx_th_fmt_param_0.setValue(escapeMarkup(_jspx_page_context.getRequest().getParameter("displayName")));
    int _jspx_eval_fmt_param_0 = _jspx_th_fmt_param_0.doStartTag();
    // The param tag has no body, so doEndTag alone passes its value to the parent message tag.
    if (_jspx_th_fmt_param_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_param_value_nobody.reuse(_jspx_th_fmt_param_0);
    return false;
  }

  /**
   * Replaces the five markup-significant characters with entities and copies every other character
   * as is. For example, Tom & "Jerry" becomes Tom &amp; &#034;Jerry&#034;. Null input returns null
   * and an empty string returns an empty string. The buffer starts at the input length and grows
   * when entities lengthen the text.
   */
  private static String escapeMarkup(String text) {
    // Null passes through unchanged, so a missing request parameter stays null rather than
    // becoming an empty string.
    if (text == null) {
      return null;
    }
    // For input with no special characters the result has exactly the input length and no growth
    // is needed.
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&#034;"); break;
        case '\'': buf.append("&#039;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Writes the "feature disabled" text into the demo alert of operationSelected. Bodiless message
   * helpers like this one write the localized text straight to the current page writer in
   * doEndTag.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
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
   * Writes the "select an object" alert text used by performOperationInPopup.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("webclient.topo.operations.performoperation.selectobject");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Writes the alert text shown when showAlarms finds no selected row.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("webclient.topo.operations.viewalarms.selectobject");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Writes the alert text shown when showEvents finds no selected row.
   */
  private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey("webclient.topo.operations.viewevents.selectobject");
    int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Writes the "select an object" alert text for the three-argument performOperation; it uses the
   * same key as the popup and delete alerts.
   */
  private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent(null);
    _jspx_th_fmt_message_5.setKey("webclient.topo.operations.performoperation.selectobject");
    int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  /**
   * Writes the "select an object" alert text for the two-argument deleteObject.
   */
  private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_6.setParent(null);
    _jspx_th_fmt_message_6.setKey("webclient.topo.operations.performoperation.selectobject");
    int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
    if (_jspx_th_fmt_message_6.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Writes the confirmation question shown before selected objects are deleted.
   */
  private boolean _jspx_meth_fmt_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_7.setParent(null);
    _jspx_th_fmt_message_7.setKey("webclient.topo.operations.deleteobject.confirmation");
    int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
    if (_jspx_th_fmt_message_7.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  /**
   * Writes the alert text shown when removal of the 'Network Database' view is attempted.
   */
  private boolean _jspx_meth_fmt_message_8(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_8.setParent(null);
    _jspx_th_fmt_message_8.setKey("webclient.topo.customview.delete.message");
    int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
    if (_jspx_th_fmt_message_8.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
    return false;
  }

  /**
   * Writes the confirmation question shown before a custom view is removed.
   */
  private boolean _jspx_meth_fmt_message_9(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_9.setParent(null);
    _jspx_th_fmt_message_9.setKey("webclient.topo.customview.delete.confirmation");
    int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
    if (_jspx_th_fmt_message_9.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_9);
    return false;
  }

  /**
   * Writes the "feature disabled" text into the demo alert of forceDiscovery; it is called only
   * when the demo parameter equals "true".
   */
  private boolean _jspx_meth_fmt_message_10(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_10.setParent(null);
    _jspx_th_fmt_message_10.setKey("webclient.common.demo.featuredisabled");
    int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
    if (_jspx_th_fmt_message_10.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_10);
    return false;
  }

  /**
   * Writes the alert text for discovery status 2; the script adds a period after it.
   */
  private boolean _jspx_meth_fmt_message_11(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_11 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_11.setParent(null);
    _jspx_th_fmt_message_11.setKey("webclient.topo.discovery.status.progress");
    int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
    if (_jspx_th_fmt_message_11.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_11);
    return false;
  }

  /**
   * Writes the alert text for discovery status 4.
   */
  private boolean _jspx_meth_fmt_message_12(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_12 = (MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_12.setParent(null);
    _jspx_th_fmt_message_12.setKey("webclient.topo.discovery.status.disabled");
    int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
    if (_jspx_th_fmt_message_12.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_12);
    return false;
  }

  /**
   * Chooses the redirect code at the end of forceDiscovery. The when helper runs first and then
   * the otherwise helper; the parent choose tag lets at most one of them write its body, so
   * exactly one redirect is emitted. A skip request from either child is passed up at once.
   */
  private boolean _jspx_meth_c_choose_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:choose
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
    _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
    _jspx_th_c_choose_0.setParent(null);
    int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
    if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
      do {
        if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, _jspx_page_context))
          return true;
        if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, _jspx_page_context))
          return true;
        int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
    return false;
  }

  /**
   * The test "${empty viewData}" is true when no viewData attribute is found in any scope, or when
   * it is null, an empty string or an empty collection. In that case the script redirects to the
   * fixed Sensors view of the Network Database instead of reading pagexform.
   */
  private boolean _jspx_meth_c_when_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
    _jspx_th_c_when_0.setPageContext(_jspx_page_context);
    _jspx_th_c_when_0.setParent((Tag) _jspx_th_c_choose_0);
    _jspx_th_c_when_0.setTest("${empty viewData}");
    int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
    if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
      do {
        // The same fixed text is written on each pass of the body loop; a when body runs once
        // unless the tag asks to repeat it.
        out.write("\n\t  url=url+\"&viewId=Network%20Database.Sensors&selectedLink=Sensors&selectedTab=Network%20Database&displayName=Sensors\";;\n\t  location.href = url;\n\t ");
        int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
    return false;
  }

  /**
   * Runs only when viewData is not empty. The script then rebuilds the current view URL from the
   * pagexform fields, like performOperation does, and navigates to it, so after discovery the user
   * stays on the same page and sort order.
   */
  private boolean _jspx_meth_c_otherwise_0(JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
    _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
    _jspx_th_c_otherwise_0.setParent((Tag) _jspx_th_c_choose_0);
    int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
    if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
      do {
        // orderByColumn is appended only when the field is non-empty, which keeps the default sort
        // of the view.
        out.write("\n\n\t  var viewId=document.pagexform.viewId.value;\n\t  var selectedLink=document.pagexform.selectedLink.value;\n\t  var selectedTab=document.pagexform.selectedTab.value;\n\t  var displayName= document.pagexform.displayName.value;\n\t  var isAscending= document.pagexform.isAscending.value;\n\t  var from= document.pagexform.FROM_INDEX.value; \n\t  var page= document.pagexform.PAGE_NUMBER.value;\n\t  var length = document.pagexform.viewLength.value;\n\n\n\t  url=url+\"&viewId=\"+viewId+\"&selectedLink=\"+selectedLink+\"&selectedTab=\"+selectedTab+\"&displayName=\"+ displayName+\"&isAscending=\"+isAscending+\"&FROM_INDEX=\"+from+\"&PAGE_NUMBER=\"+page+\"&viewLength=\"+length;;\n\n\t  if(document.pagexform.orderByColumn.value!=\"\")\n\t  {\n\t\t\tvar orderByColumn= document.pagexform.orderByColumn.value;\n\t\t\turl = url + \"&orderByColumn=\" + orderByColumn;\n\t  }\n\t  location.href = url;\n\t");
        int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    // As in the other helpers, a SKIP_PAGE result returns before the handler goes back to its
    // pool.
    if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
    return false;
  }
}
