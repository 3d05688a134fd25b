/*
 * Serves a text/html fragment that sets the inventory list page title and emits one large
 * client-side script block for acting on rows checked in a list view. Request handling starts in
 * _jspService, which writes fixed markup in chunks. Between chunks it calls one helper per
 * fmt:message tag, so localized alert and confirm texts land inside JavaScript string literals,
 * and it finishes with a c:choose block that picks one of two redirect bodies. Each helper borrows
 * a tag handler from a pool that _jspInit creates and _jspDestroy releases. A helper returning
 * true means the rest of the page must be skipped, so _jspService returns at once.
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
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * Page servlet on the Jasper runtime; HttpJspBase routes each request to _jspService, and
 * JspSourceDependent lets the container ask which included sources the page was built from.
 */
public final class inventoryViewIncludes_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Holds the one included fragment path; it is filled once in the static block and shared by
   * every instance.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    // Sized for exactly the one entry added below.
    _jspx_dependants = new java.util.Vector(1);
    _jspx_dependants.add("/webclient/topo/jspf/inventoryViewOperations.jspf");
  }

  /**
   * Returns the shared Vector itself rather than a copy, so callers see the same list every time.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * One pool per tag and attribute combination: the plain key pool serves the title message, which
   * has a param body, while the key_nobody pool serves all bodyless messages; pooled handlers are
   * set up again before each use.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_param_value_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_choose;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_when_test;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_c_otherwise;

  /**
   * Must run before any request is served, because every tag helper gets its handler from these
   * pools and would fail on a null pool.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_param_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_choose = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_when_test = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_c_otherwise = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases every pool created in _jspInit; no tag helper may run after this.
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
   * Writes the page in a fixed order of literal chunks and tag calls; each tag helper that returns
   * true ends the method early, and the finally block always returns the page context to the
   * factory.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Set to null up front so the catch and finally blocks can tell how far setup got before a
    // failure.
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
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before getOut is called, so the writer is created for HTML output.
      response.setContentType("text/html");
      // Arguments are: no error page, a session is required, an 8192-character buffer, and
      // automatic flushing when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept separately so the catch block can reach the page-level writer even if out has been
      // changed by a pushBody inside a tag.
      _jspx_out = out;

      // The title text comes from the message tag, which formats the displayName request parameter
      // into the localized title.
      out.write("<title>");
      // A true result means a tag ended with SKIP_PAGE, so nothing more is written for this
      // request.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      // Loads the shared list view, row selection, menu and navigation scripts before the inline
      // script, because the inline functions call helpers such as Unhighlight and MM_openBrWindow
      // that are not defined here.
      out.write("</title>\n\n<script language=\"javascript\" SRC=\"/webclient/common/js/navigation.js\" type=\"text/javascript\"></script>\n<SCRIPT LANGUAGE=\"javascript\" SRC=\"/webclient/common/js/listrowselection.js\"></SCRIPT>\n<SCRIPT LANGUAGE=\"javascript\" SRC=\"/webclient/common/js/listview.js\"></SCRIPT>\n<script language=\"JavaScript\" SRC=\"/webclient/common/js/DefaultMenuProperties.js\"></script>\n<script language=\"JavaScript\" SRC=\"/webclient/common/js/PopupMenuAPI.js\"></script>\n<!--script language=\"JavaScript\" SRC=\"/webclient/topo/js/inventoryViewOperations.js\"></script-->\n");
      // selected navigates to the chosen option's value unless it is the 'select' or 'separator'
      // placeholder, then resets the list to 'select'. operationSelected maps each operation name
      // to a URL. Refresh and UpdateStatus both go to the same status update action. Afterwards it
      // selects the first option of the header_row selectView list again, so the same operation
      // can be picked twice in a row.
      out.write("<script language=\"javascript\">\n\nfunction selected(index,element)\n{    \n\tvar url =element.options[index].value;\n\tif(url != 'select' && url !='separator')\n\t{\n\t\tlocation.href = element.options[index].value;\n\t\telement.value=\"select\";\n\t}\n\telse\n\t{\n\n\t}\n}\n\nfunction operationSelected(selectedOption,form)\n{   \n\tif(selectedOption == \"Ping\")\n\t{\n\t\tperformOperationInPopup(form,\"/map/ping.do?keys=\",\"Ping\",true);\n\t}\n\telse if(selectedOption == \"Refresh\")\n\t{\n\t\tperformOperation('/topo/updateStatus.do?',form);\n\t}\n\telse if(selectedOption == \"UpdateStatus\")\n\t{\n\t\tperformOperation('/topo/updateStatus.do?',form);\n\t}\n\telse if(selectedOption == \"Delete\")\n\t{\n\t\tdeleteObject('/topo/deleteObject.do?',form);\n\t}\n\telse if(selectedOption == \"UnManage\")\n\t{\n\t\tperformOperation('/topo/manageUnmanage.do?managed=false',form);\n\t}\n\telse if(selectedOption == \"Manage\")\n\t{\n\t\tperformOperation('/topo/manageUnmanage.do?managed=true',form);\n\t}\n\telse if(selectedOption == \"TraceRoute\")\n\t{\n\t\tperformOperationInPopup(form,\"/map/traceRoute.do?keys=\",\"TraceRoute\",true);\n");
      out.write("\t}\n\tdocument.header_row.selectView.options[0].selected = true;\n}\n\nfunction performOperationInPopup(listViewForm,url,title,isIPNeeded)\n{\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as\n\t\t\t//name##IPAddress\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\tif(isIPNeeded)\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(index+2,cbValue.length);\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t\t}\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity+= ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert('");
      // The localized 'select an object' text is written between the single quotes of the alert
      // call, so it must not itself hold an unescaped single quote or a line break.
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("');\n\t\treturn;\n\t}\n\tMM_openBrWindow(url+selectedEntity,title,'scrollbars=yes,width=420,height=220,screenX=300,screenY=200,location=no,directories=no,status=no,menubar=no,toolbar=no,resizable=no');\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tUnhighlight(formElement);\n\t\t\tformElement.checked = false;\n\t\t}\n\t}\n\n}\n\n\n\nfunction showAlarms(url)\n{\n\tvar listViewForm = document.forms[1];\n\tvar len = listViewForm.elements.length;\n\tvar selectedObjects = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as \"name##IPAddress\"\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\t//removing ##IPAddress\n\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t}\n");
      // Once no row is checked, the function alerts and returns without opening anything.
      out.write("\t\t\tif(selectedObjects == '')\n\t\t\t{\n\t\t\t\tselectedObjects = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedObjects += ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\tif(selectedObjects == '')\n\t{\n\t\talert('");
      // The alarms variant uses its own message key, distinct from the generic operation prompt.
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      // showAlarms opens its URL plus &entity= and the names in the current top window. showEvents
      // walks document.forms[1] the same way and also drops any ##address suffix before joining.
      out.write("');\n\t\treturn;\n\t}\n\turl = url + \"&entity=\" + selectedObjects;\n\twindow.open(url,\"_top\");\n}\n\nfunction showEvents(url)\n{\n\tvar listViewForm = document.forms[1];\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as \"name##IPAddress\"\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\t//removing ##IPAddress\n\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity += ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert('");
      // Localized prompt for the events view when nothing is selected.
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      // showMarkMenu sends the selection to the access point type action. The three-argument
      // performOperation does the real work: it collects checked rows like
      // performOperationInPopup, keeping the address after ## when isIPNeeded is true and the name
      // before it otherwise.
      out.write("');\n\t\treturn;\n\t}\n\n\turl = url + \"&entity=\" + selectedEntity;\n\twindow.open(url,\"_top\");\n}\n\n//wifi\n\n\nfunction showMarkMenu(listViewForm)\n{\n\tperformOperation('/topo/markAccessPointType.do?newAccessPointType=ROUGUE_AP',listViewForm);\n}\n\nfunction performOperation(url)\n{\n\tvar listViewForm = document.forms[1];\n\tperformOperation(url,listViewForm);\n}\nfunction performOperationOverIP(url,listViewForm)\n{\n\tperformOperation(url,listViewForm,true);\n}\n\n\nfunction performOperation(url,listViewForm)\n{\n\tperformOperation(url,listViewForm,false);\n}\n\nfunction performOperation(url,listViewForm,isIPNeeded)\n{\n\tvar len = listViewForm.elements.length;\n\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as\n\t\t\t//name##IPAddress\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n");
      out.write("\t\t\t\tif(isIPNeeded)\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(index+2,cbValue.length);\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t\t}\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity+= ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert('");
      // Generic 'select an object' prompt, the same key as the popup operations use.
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      // The request URL is the action prefix plus &keys= and the list, then the paging state
      // copied from the pagexform fields. From '/topo/updateStatus.do?' with row r1 it starts as
      // /topo/updateStatus.do?&keys=r1&viewId=... . orderByColumn is appended only when non-empty.
      // The browser then navigates to it. The one-argument deleteObject reads document.forms[2].
      out.write("');\n\t\treturn;\n\t}\n\n\turl = url + \"&keys=\" + selectedEntity;\n\tvar viewId=document.pagexform.viewId.value;\n\tvar selectedLink=document.pagexform.selectedLink.value;\n\tvar selectedTab=document.pagexform.selectedTab.value;\n\tvar displayName= document.pagexform.displayName.value;\n\tvar isAscending= document.pagexform.isAscending.value;\n\tvar from= document.pagexform.FROM_INDEX.value; \n\tvar page= document.pagexform.PAGE_NUMBER.value;\n\tvar length = document.pagexform.viewLength.value;\n\n\turl=url+\"&viewId=\"+viewId+\"&selectedLink=\"+selectedLink+\"&selectedTab=\"+selectedTab+\"&displayName=\"+ displayName+\"&isAscending=\"+isAscending+\"&FROM_INDEX=\"+from+\"&PAGE_NUMBER=\"+page+\"&viewLength=\"+length;\n\n\tif(document.pagexform.orderByColumn.value!=\"\")\n\t{\n\t\tvar orderByColumn= document.pagexform.orderByColumn.value;\n\t\turl = url + \"&orderByColumn=\" + orderByColumn;\n\t} \n\tlocation.href = url;\n}\n\nfunction deleteObject(url)\n{\n\tvar listViewForm = document.forms[2];\n\tdeleteObject(url,listViewForm);\n}\n\nfunction deleteObject(url,listViewForm)\n{\n\tvar len = listViewForm.elements.length;\n");
      // deleteObject collects checked rows and strips any ##address suffix, like showEvents,
      // before anything else.
      out.write("\tvar selectedEntity = '';\n\tfor ( var i=0; i < len; i++)\n\t{\n\t\tformElement = listViewForm.elements[i];\n\t\t//alert(formElement.name);\n\t\tif (formElement.type == \"checkbox\" && formElement.name == 'rowSelection' && formElement.checked == true)\n\t\t{\n\t\t\tvar cbValue = formElement.value;\n\t\t\t//Only for access Point, the name is appended with the IP as \"name##IPAddress\"\n\t\t\tvar index = cbValue.indexOf(\"##\");\n\t\t\tif(index != -1)\n\t\t\t{\n\t\t\t\t//removing ##IPAddress\n\t\t\t\tcbValue = cbValue.substring(0,index);\n\t\t\t}\n\t\t\tif(selectedEntity == '')\n\t\t\t{\n\t\t\t\tselectedEntity = cbValue;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tselectedEntity += ',' + cbValue;\n\t\t\t}\n\t\t}\n\t}\n\n\tif(selectedEntity == '')\n\t{\n\t\talert('");
      // Alert shown by deleteObject when no row is checked.
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      // A confirm dialog follows; cancelling it returns without any request.
      out.write("');\n\t\treturn;\n\t}\n\n\tvar con = confirm('");
      // Localized delete confirmation text, placed inside single quotes in the confirm call.
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
      // The paging state is appended straight after the prefix with no leading &, because the
      // delete prefix already ends in '?', giving /topo/deleteObject.do?viewId=... . The keys
      // travel as a hidden field in a POST form named ListViewDelete that is attached to the body
      // and submitted, not in the query string.
      out.write("');\n\tif ( con != true)\n\t{\n\n\t\treturn;\n\t}\n\telse\n\t{\n\n\t\tvar viewId=document.pagexform.viewId.value;\n\t\tvar selectedLink = document.pagexform.selectedLink.value;\n\t\tvar selectedTab = document.pagexform.selectedTab.value;\n\t\tvar displayName= document.pagexform.displayName.value;\n\t\tvar isAscending= document.pagexform.isAscending.value;\n\t\tvar from= document.pagexform.FROM_INDEX.value; \n\t\tvar page= document.pagexform.PAGE_NUMBER.value;\n\t\tvar length = document.pagexform.viewLength.value;\n\n\t\turl=url+\"viewId=\"+viewId+\"&selectedLink=\"+selectedLink+\"&selectedTab=\"+selectedTab+\"&displayName=\"+ displayName+\"&isAscending=\"+isAscending+\"&FROM_INDEX=\"+from+\"&PAGE_NUMBER=\"+page+\"&viewLength=\"+length;\n\n\t\tif(document.pagexform.orderByColumn.value!=\"\")\n\t\t{\n\t\t\tvar orderByColumn= document.pagexform.orderByColumn.value;\n\t\t\turl = url + \"&orderByColumn=\" + orderByColumn;\n\t\t}\n\t\tvar frm = createForm(url, \"POST\", \"ListViewDelete\");\n        \taddHiddenInput(frm, \"keys\", selectedEntity);\n\t        document.body.appendChild(frm);\n        \tfrm.submit();\n");
      // setAttrOnFrm skips null values, so createForm leaves an attribute unset when it is given
      // no value. reloadInventoryList resubmits pagexform to redraw the list. removeTopoCV refuses
      // the view id 'Network Database' with an alert and asks for confirmation before removing any
      // other view.
      out.write("\t}\n}\n\nfunction setAttrOnFrm(frm,attrName,attrValue)\n{\n    if(attrValue != null)\n    {\n        frm.setAttribute(attrName,attrValue);\n    }\n}\n\n\nfunction createForm(action, method, name)\n{\n    var newFrm = document.createElement(\"form\");\n    setAttrOnFrm(newFrm,\"name\",name);\n    setAttrOnFrm(newFrm,\"method\",method);\n    setAttrOnFrm(newFrm,\"action\",action);\n    return newFrm;\n}\n\nfunction addHiddenInput(frm,name,value)\n{\n    var newElement = document.createElement(\"input\");\n    newElement.setAttribute(\"type\", \"hidden\");\n    newElement.setAttribute(\"name\", name);\n    newElement.setAttribute(\"value\", value);\n    frm.appendChild(newElement);\n}\n\n\nfunction reloadInventoryList(wndHndl)\n{\n\tdocument.pagexform.submit();\n\t//\twndHndl.close();\n}\n\nfunction removeTopoCV(viewId)\n{\n\tif (viewId == 'Network Database')\n\t{\n\t\talert(\"");
      // This message is placed inside double quotes, unlike the others, so the text must not hold
      // an unescaped double quote.
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
      out.write("\");\n\t}\n\telse\n\t{\n\t\tvar con = confirm('");
      // Confirmation for removing a custom view; cancelling leaves the page untouched.
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
      // After confirmation the browser goes to /topo/removeTopoCV.do with the view id appended
      // unencoded. Menu stores its colours, sizes and three parallel arrays of labels, icons and
      // actions. Each new menu registers itself in window.menus under its label and also by index;
      // its label falls back to menuLabel plus the current count.
      out.write("');\n\t\tif ( con != true)\n\t\t{\n\t\t\treturn;\n\t\t}\n\t\telse\n\t\t{\n\t\t\turl = \"/topo/removeTopoCV.do?viewId=\" +viewId;\n\t\t\tlocation.href = url;\n\t\t}\n\t}\n}\n\n//For menus ..\n\n\nfunction Menu(label, mw, mh, fnt, fs, fclr, fhclr, bg, bgh) {\n\tthis.version = \"990702 [Menu; menu.js]\";\n\tthis.type = \"Menu\";\n\tthis.menuWidth = mw;\n\tthis.menuItemHeight = mh;\n\tthis.fontSize = fs||12;\n\tthis.fontWeight = \"plain\";\n\tthis.fontFamily = fnt||\"arial,helvetica,verdana,sans-serif\";\n\tthis.fontColor = fclr||\"#000000\";\n\tthis.fontColorHilite = fhclr||\"#ffffff\";\n\tthis.bgColor = \"#555555\";\n\tthis.menuBorder = 1;\n\tthis.menuItemBorder = 1;\n\tthis.menuItemBgColor = bg||\"#cccccc\";\n\tthis.menuLiteBgColor = \"#ffffff\";\n\tthis.menuBorderBgColor = \"#777777\";\n\tthis.menuHiliteBgColor = bgh||\"#000084\";\n\tthis.menuContainerBgColor = \"#cccccc\";\n\tthis.childMenuIcon = \"arrows.gif\";\n\tthis.items = new Array();\n\tthis.itemIcons = new Array();\n\tthis.actions = new Array();\n\tthis.childMenus = new Array();\n\n\tthis.hideOnMouseOut = true;\n\n\tthis.addMenuItem = addMenuItem;\n\tthis.addMenuSeparator = addMenuSeparator;\n");
      // addMenuItem appends to the label, action and icon arrays at one shared index, so they stay
      // aligned. addMenuSeparator appends a 'separator' label and an empty action but no icon, and
      // sets menuItemBorder to 0 for the whole menu. FIND looks an element up by id through
      // document.all or getElementById and returns false when neither exists. writeMenus runs its
      // body only once per page.
      out.write("\tthis.writeMenus = writeMenus;\n\tthis.FW_showMenu = FW_showMenu;\n\tthis.onMenuItemOver = onMenuItemOver;\n\tthis.onMenuItemAction = onMenuItemAction;\n\tthis.hideMenu = hideMenu;\n\tthis.hideChildMenu = hideChildMenu;\n\n\tif (!window.menus) window.menus = new Array();\n\tthis.label = label || \"menuLabel\" + window.menus.length;\n\twindow.menus[this.label] = this;\n\twindow.menus[window.menus.length] = this;\n\tif (!window.activeMenus) window.activeMenus = new Array();\n}\n\n//function addMenuItem(label, action) {\nfunction addMenuItem(label, action,icon) {\n\tthis.items[this.items.length] = label;\n\tthis.actions[this.actions.length] = action;\n\tthis.itemIcons[this.itemIcons.length] = icon;\n}\n\nfunction addMenuSeparator() {\n\tthis.items[this.items.length] = \"separator\";\n\tthis.actions[this.actions.length] = \"\";\n\tthis.menuItemBorder = 0;\n}\n\n// For NS6. \nfunction FIND(item) {\n\tif (document.all) return(document.all[item]);\n\tif (document.getElementById) return(document.getElementById(item));\n\treturn(false);\n}\n\nfunction writeMenus(container) {\n\tif (window.triedToWriteMenus) return;\n");
      // The container is a Layer on layer-based browsers, otherwise a SPAN written into the
      // document and found by id. triedToWriteMenus is set only once a container exists, so a
      // failed attempt may be retried. All registered menus move to container.menus and
      // window.menus is emptied, so menus made after this call are not drawn by it.
      out.write("\n\tif (!container && document.layers) {\n\t\twindow.delayWriteMenus = this.writeMenus;\n\t\tvar timer = setTimeout('delayWriteMenus()', 250);\n\t\tcontainer = new Layer(100);\n\t\tclearTimeout(timer);\n\t} else if (document.all || document.hasChildNodes) {\n\t\tdocument.writeln('<SPAN ID=\"menuContainer\"></SPAN>');\n\t\tcontainer = FIND(\"menuContainer\");\n\t}\n\n\twindow.fwHideMenuTimer = null;\n\tif (!container) return;\t\n\twindow.triedToWriteMenus = true; \n\tcontainer.isContainer = true;\n\tcontainer.menus = new Array();\n\tfor (var i=0; i<window.menus.length; i++) \n\t\tcontainer.menus[i] = window.menus[i];\n\twindow.menus.length = 0;\n\tvar countMenus = 0;\n\tvar countItems = 0;\n\tvar top = 0;\n\tvar content = '';\n\tvar lrs = false;\n\tvar theStat = \"\";\n\tvar tsc = 0;\n\tif (document.layers) lrs = true;\n\tfor (var i=0; i<container.menus.length; i++, countMenus++) {\n\t\tvar menu = container.menus[i];\n\t\tif (menu.bgImageUp) {\n\t\t\tmenu.menuBorder = 0;\n\t\t\tmenu.menuItemBorder = 0;\n\t\t}\n\t\tif (lrs) {\n\t\t\tvar menuLayer = new Layer(100, container);\n\t\t\tvar lite = new Layer(100, menuLayer);\n");
      // For DOM browsers each menu becomes three nested absolutely positioned DIVs, menuLayer,
      // menuLite and menuFg, numbered by countMenus and placed i*100 pixels down. The item loop
      // reuses the name i, so the outer index is saved in x and restored after the loop.
      out.write("\t\t\tlite.top = menu.menuBorder;\n\t\t\tlite.left = menu.menuBorder;\n\t\t\tvar body = new Layer(100, lite);\n\t\t\tbody.top = menu.menuBorder;\n\t\t\tbody.left = menu.menuBorder;\n\t\t} else {\n\t\t\tcontent += ''+\n\t\t\t\t'<DIV ID=\"menuLayer'+ countMenus +'\" STYLE=\"position:absolute;z-index:1;left:10;top:'+ (i * 100) +';visibility:hidden;\">\\n'+\n\t\t\t\t'  <DIV ID=\"menuLite'+ countMenus +'\" STYLE=\"position:absolute;z-index:1;left:'+ menu.menuBorder +';top:'+ menu.menuBorder +';visibility:hide;\" onMouseOut=\"mouseoutMenu();\">\\n'+\n\t\t\t\t'\t <DIV ID=\"menuFg'+ countMenus +'\" STYLE=\"position:absolute;left:'+ menu.menuBorder +';top:'+ menu.menuBorder +';visibility:hide;\">\\n'+\n\t\t\t\t'';\n\t\t}\n\t\tvar x=i;\n\t\tfor (var i=0; i<menu.items.length; i++) {\n\t\t\tvar item = menu.items[i];\n\t\t\tvar childMenu = false;\n\t\t\tvar defaultHeight = menu.fontSize+6;\n\t\t\tvar defaultIndent = menu.fontSize;\n\t\t\tif (item.label) {\n\t\t\t\titem = item.label;\n\t\t\t\tchildMenu = true;\n\t\t\t}\n\t\t\tmenu.menuItemHeight = menu.menuItemHeight || defaultHeight;\n\t\t\tmenu.menuItemIndent = menu.menuItemIndent || defaultIndent;\n");
      // An item whose entry has a label property is a child menu, and its label is displayed.
      // Default item height is fontSize+6 and default indent is fontSize, so a 12-point font gives
      // 18 and 12. Item ids use countItems, which runs across all menus, so menuItem ids are
      // unique page-wide.
      out.write("\t\t\tvar itemProps = 'font-family:' + menu.fontFamily +';font-weight:' + menu.fontWeight + ';fontSize:' + menu.fontSize + ';';\n\t\t\tif (menu.fontStyle) itemProps += 'font-style:' + menu.fontStyle + ';';\n\t\t\tif (document.all) \n\t\t\t\titemProps += 'font-size:' + menu.fontSize + ';\" onMouseOver=\"onMenuItemOver(null,this);\" onClick=\"onMenuItemAction(null,this);';\n\t\t\telse if (!document.layers) {\n\t\t\t\titemProps += 'font-size:' + menu.fontSize + 'px;'; // zilla wants 12px.\n\t\t\t}\n\t\t\tvar l;\n\t\t\tif (lrs) {\n\t\t\t\tl = new Layer(800,body);\n\t\t\t}\n\t\t\tvar dTag\t= '<DIV ID=\"menuItem'+ countItems +'\" STYLE=\"position:absolute;left:0;top:'+ (i * menu.menuItemHeight) +';'+ itemProps +'\">';\n\t\t\tvar dClose = '</DIV>'\n\t\t\t\tif (menu.bgImageUp) {\n\t\t\t\t\tmenu.menuBorder = 0;\n\t\t\t\t\tmenu.menuItemBorder = 0;\n\t\t\t\t\tdTag\t= '<DIV ID=\"menuItem'+ countItems +'\" STYLE=\"background:url('+menu.bgImageUp+');position:absolute;left:0;top:'+ (i * menu.menuItemHeight) +';'+ itemProps +'\">';\n\t\t\t\t\tif (document.layers) {\n\t\t\t\t\t\tdTag = '<LAYER BACKGROUND=\"'+menu.bgImageUp+'\" ID=\"menuItem'+ countItems +'\" TOP=\"'+ (i * menu.menuItemHeight) +'\" style=\"' + itemProps +'\">';\n");
      // With a background image the item wrapper carries it and menu borders drop to 0. In layer
      // mode the wrapper tags are emptied and the text holds the styles. Each item gets a normal
      // text DIV and a hidden highlight DIV with the same icon and label; a 'separator' item
      // instead gets two thin separator DIVs.
      out.write("\t\t\t\t\t\tdClose = '</LAYER>';\n\t\t\t\t\t}\n\t\t\t\t}\n\t\t\tvar textProps = 'position:absolute;left:' + menu.menuItemIndent + ';top:1;';\n\t\t\tif (lrs) {\n\t\t\t\ttextProps +=itemProps;\n\t\t\t\tdTag = \"\";\n\t\t\t\tdClose = \"\";\n\t\t\t}\n\n\t\t\t//var dText\t= '<DIV ID=\"menuItemText'+ countItems +'\" STYLE=\"' + textProps + 'color:'+ menu.fontColor +';\">'+ item +'&nbsp</DIV>\\n<DIV ID=\"menuItemHilite'+ countItems +'\" STYLE=\"' + textProps + 'top:1;color:'+ menu.fontColorHilite +';visibility:hidden;\">'+ item +'&nbsp</DIV>';\n\t\t\tvar dText\t= '<DIV ID=\"menuItemText'+ countItems +'\" STYLE=\"' + textProps + 'color:'+ menu.fontColor +';\"><img src=\"'+menu.itemIcons[i]+'\"></img>&nbsp;'+ item +'&nbsp;</DIV>\\n<DIV ID=\"menuItemHilite'+ countItems +'\" STYLE=\"' + textProps + 'top:1;color:'+ menu.fontColorHilite +';visibility:hidden;\"><img src=\"'+menu.itemIcons[i]+'\"></img>&nbsp;'+ item +'&nbsp;</DIV>';\n\t\t\tif (item == \"separator\") {\n\t\t\t\tcontent += ( dTag + '<DIV ID=\"menuSeparator'+ countItems +'\" STYLE=\"position:absolute;left:1;top:2;\"></DIV>\\n<DIV ID=\"menuSeparatorLite'+ countItems +'\" STYLE=\"position:absolute;left:1;top:2;\"></DIV>\\n' + dClose);\n");
      // Child menu items add an arrow icon DIV. In layer mode each item is written into its own
      // Layer at once, and the status bar shows a growing dash string that resets after 51 items
      // as progress. Each menu ends with a focus item that catches clicks, and its three DIVs are
      // closed.
      out.write("\t\t\t} else if (childMenu) {\n\t\t\t\tcontent += ( dTag + dText + '<DIV ID=\"childMenu'+ countItems +'\" STYLE=\"position:absolute;left:0;top:3;\"><IMG SRC=\"'+ menu.childMenuIcon +'\"></DIV>\\n' + dClose);\n\t\t\t} else {\n\t\t\t\tcontent += ( dTag + dText + dClose);\n\t\t\t}\n\t\t\tif (lrs) {\n\t\t\t\tl.document.open(\"text/html\");\n\t\t\t\tl.document.writeln(content);\n\t\t\t\tl.document.close();\t\n\t\t\t\tcontent = '';\n\t\t\t\ttheStat += \"-\";\n\t\t\t\ttsc++;\n\t\t\t\tif (tsc > 50) {\n\t\t\t\t\ttsc = 0;\n\t\t\t\t\ttheStat = \"\";\n\t\t\t\t}\n\t\t\t\tstatus = theStat;\n\t\t\t}\n\t\t\tcountItems++;  \n\t\t}\n\t\tif (lrs) {\n\t\t\t// focus layer\n\t\t\tvar focusItem = new Layer(100, body);\n\t\t\tfocusItem.visiblity=\"hidden\";\n\t\t\tfocusItem.document.open(\"text/html\");\n\t\t\tfocusItem.document.writeln(\"&nbsp;\");\n\t\t\tfocusItem.document.close();\t\n\t\t} else {\n\t\t\tcontent += '\t  <DIV ID=\"focusItem'+ countMenus +'\" STYLE=\"position:absolute;left:0;top:0;visibility:hide;\" onClick=\"onMenuItemAction(null,this);\">&nbsp;</DIV>\\n';\n\t\t\tcontent += '   </DIV>\\n  </DIV>\\n</DIV>\\n';\n\t\t}\n\t\ti=x;\n\t}\n\tif (document.layers) {\t\t\n\t\tcontainer.clip.width = window.innerWidth;\n");
      // Layer browsers: the container is clipped to the window, and each menu layer is linked to
      // its Menu object. The loop over item layers stops one short because the last layer in the
      // body is the focus item.
      out.write("\t\tcontainer.clip.height = window.innerHeight;\n\t\tcontainer.onmouseout = mouseoutMenu;\n\t\tcontainer.menuContainerBgColor = this.menuContainerBgColor;\n\t\tfor (var i=0; i<container.document.layers.length; i++) {\n\t\t\tproto = container.menus[i];\n\t\t\tvar menu = container.document.layers[i];\n\t\t\tcontainer.menus[i].menuLayer = menu;\n\t\t\tcontainer.menus[i].menuLayer.Menu = container.menus[i];\n\t\t\tcontainer.menus[i].menuLayer.Menu.container = container;\n\t\t\tvar body = menu.document.layers[0].document.layers[0];\n\t\t\tbody.clip.width = proto.menuWidth || body.clip.width;\n\t\t\tbody.clip.height = proto.menuHeight || body.clip.height;\n\t\t\tfor (var n=0; n<body.document.layers.length-1; n++) {\n\t\t\t\tvar l = body.document.layers[n];\n\t\t\t\tl.Menu = container.menus[i];\n\t\t\t\tl.menuHiliteBgColor = proto.menuHiliteBgColor;\n\t\t\t\tl.document.bgColor = proto.menuItemBgColor;\n\t\t\t\tl.saveColor = proto.menuItemBgColor;\n\t\t\t\tl.onmouseover = proto.onMenuItemOver;\n\t\t\t\tl.onclick = proto.onMenuItemAction;\n\t\t\t\tl.action = container.menus[i].actions[n];\n\t\t\t\tl.focusItem = body.document.layers[body.document.layers.length-1];\n");
      // Item widths fall back to body width plus indent, and each item after the first is placed
      // below the previous one's clip height plus menuItemBorder. A separator has no highlight and
      // half the height, with two one-pixel lines in contrast colours. An item with more than two
      // sublayers is a child menu entry and is linked to that child's layer.
      out.write("\t\t\t\tl.clip.width = proto.menuWidth || body.clip.width + proto.menuItemIndent;\n\t\t\t\tl.clip.height = proto.menuItemHeight || l.clip.height;\n\t\t\t\tif (n>0) l.top = body.document.layers[n-1].top + body.document.layers[n-1].clip.height + proto.menuItemBorder;\n\t\t\t\tl.hilite = l.document.layers[1];\n\t\t\t\tif (proto.bgImageUp) l.background.src = proto.bgImageUp;\n\t\t\t\tl.document.layers[1].isHilite = true;\n\t\t\t\tif (l.document.layers[0].id.indexOf(\"menuSeparator\") != -1) {\n\t\t\t\t\tl.hilite = null;\n\t\t\t\t\tl.clip.height -= l.clip.height / 2;\n\t\t\t\t\tl.document.layers[0].document.bgColor = proto.bgColor;\n\t\t\t\t\tl.document.layers[0].clip.width = l.clip.width -2;\n\t\t\t\t\tl.document.layers[0].clip.height = 1;\n\t\t\t\t\tl.document.layers[1].document.bgColor = proto.menuLiteBgColor;\n\t\t\t\t\tl.document.layers[1].clip.width = l.clip.width -2;\n\t\t\t\t\tl.document.layers[1].clip.height = 1;\n\t\t\t\t\tl.document.layers[1].top = l.document.layers[0].top + 1;\n\t\t\t\t} else if (l.document.layers.length > 2) {\n\t\t\t\t\tl.childMenu = container.menus[i].items[n].menuLayer;\n\t\t\t\t\tl.document.layers[2].left = l.clip.width -13;\n");
      // The body is sized from the last item and the border. The focus item is parked at top -30
      // and captures mouse down for click tracking; the outer layers are each one or three border
      // widths larger. DOM browsers get the built markup through innerHTML, or through
      // document.write on the container.
      out.write("\t\t\t\t\tl.document.layers[2].top = (l.clip.height / 2) -4;\n\t\t\t\t\tl.document.layers[2].clip.left += 3;\n\t\t\t\t\tl.Menu.childMenus[l.Menu.childMenus.length] = l.childMenu;\n\t\t\t\t}\n\t\t\t}\n\t\t\tbody.document.bgColor = proto.bgColor;\n\t\t\tbody.clip.width  = l.clip.width +proto.menuBorder;\n\t\t\tbody.clip.height = l.top + l.clip.height +proto.menuBorder;\n\t\t\tvar focusItem = body.document.layers[n];\n\t\t\tfocusItem.clip.width = body.clip.width;\n\t\t\tfocusItem.Menu = l.Menu;\n\t\t\tfocusItem.top = -30;\n\t\t\tfocusItem.captureEvents(Event.MOUSEDOWN);\n\t\t\tfocusItem.onmousedown = onMenuItemDown;\n\t\t\tmenu.document.bgColor = proto.menuBorderBgColor;\n\t\t\tvar lite = menu.document.layers[0];\n\t\t\tlite.document.bgColor = proto.menuLiteBgColor;\n\t\t\tlite.clip.width = body.clip.width +1;\n\t\t\tlite.clip.height = body.clip.height +1;\n\t\t\tmenu.clip.width = body.clip.width + (proto.menuBorder * 3) ;\n\t\t\tmenu.clip.height = body.clip.height + (proto.menuBorder * 3);\n\t\t}\n\t} else {\n\t\tif ((!document.all) && (container.hasChildNodes)) {\n\t\t\tcontainer.innerHTML=content;\n\t\t} else {\n\t\t\tcontainer.document.open(\"text/html\");\n");
      // If menuLayer0 was not created, nothing more is wired. Each menu layer starts hidden off
      // screen at -300,-300, and its item width is menuWidth, then menuIEWidth, then 140. Item
      // DIVs are found with one running counter, menuCount, matching the page-wide countItems
      // numbering used when writing.
      out.write("\t\t\tcontainer.document.writeln(content);\n\t\t\tcontainer.document.close();\t\n\t\t}\n\t\tif (!FIND(\"menuLayer0\")) return;\n\t\tvar menuCount = 0;\n\t\tfor (var x=0; x<container.menus.length; x++) {\n\t\t\tvar menuLayer = FIND(\"menuLayer\" + x);\n\t\t\tcontainer.menus[x].menuLayer = \"menuLayer\" + x;\n\t\t\tmenuLayer.Menu = container.menus[x];\n\t\t\tmenuLayer.Menu.container = \"menuLayer\" + x;\n\t\t\tmenuLayer.style.zIndex = 1;\n\t\t\tvar s = menuLayer.style;\n\t\t\ts.top = s.pixelTop = -300;\n\t\t\ts.left = s.pixelLeft = -300;\n\n\t\t\tvar menu = container.menus[x];\n\t\t\tmenu.menuItemWidth = menu.menuWidth || menu.menuIEWidth || 140;\n\t\t\tmenuLayer.style.backgroundColor = menu.menuBorderBgColor;\n\t\t\tvar top = 0;\n\t\t\tfor (var i=0; i<container.menus[x].items.length; i++) {\n\t\t\t\tvar l = FIND(\"menuItem\" + menuCount);\n\t\t\t\tl.Menu = container.menus[x];\n\t\t\t\tif (l.addEventListener) { // ns6\n\t\t\t\t\tl.style.width = menu.menuItemWidth;\t\n\t\t\t\t\tl.style.height = menu.menuItemHeight;\n\t\t\t\t\tl.style.top = top;\n\t\t\t\t\tl.addEventListener(\"mouseover\", onMenuItemOver, false);\n\t\t\t\t\tl.addEventListener(\"click\", onMenuItemAction, false);\n");
      // Each item sits at the running top offset, which grows by item height plus item border.
      // With height 18 and border 1, items sit at 0, 19 and 38. The child arrow icon is placed 11
      // pixels from the right edge and vertically centred minus 4.
      out.write("\t\t\t\t\tl.addEventListener(\"mouseout\", mouseoutMenu, false);\n\t\t\t\t} else { //ie\n\t\t\t\t\tl.style.pixelWidth = menu.menuItemWidth;\t\n\t\t\t\t\tl.style.pixelHeight = menu.menuItemHeight;\n\t\t\t\t\tl.style.pixelTop = top;\n\t\t\t\t}\n\t\t\t\ttop = top + menu.menuItemHeight+menu.menuItemBorder;\n\t\t\t\tl.style.fontSize = menu.fontSize;\n\t\t\t\tl.style.backgroundColor = menu.menuItemBgColor;\n\t\t\t\tl.style.visibility = \"inherit\";\n\t\t\t\tl.saveColor = menu.menuItemBgColor;\n\t\t\t\tl.menuHiliteBgColor = menu.menuHiliteBgColor;\n\t\t\t\tl.action = container.menus[x].actions[i];\n\t\t\t\tl.hilite = FIND(\"menuItemHilite\" + menuCount);\n\t\t\t\tl.focusItem = FIND(\"focusItem\" + x);\n\t\t\t\tl.focusItem.style.pixelTop = l.focusItem.style.top = -30;\n\t\t\t\tvar childItem = FIND(\"childMenu\" + menuCount);\n\t\t\t\tif (childItem) {\n\t\t\t\t\tl.childMenu = container.menus[x].items[i].menuLayer;\n\t\t\t\t\tchildItem.style.pixelLeft = childItem.style.left = menu.menuItemWidth -11;\n\t\t\t\t\tchildItem.style.pixelTop = childItem.style.top =(menu.menuItemHeight /2) -4;\n\t\t\t\t\t//childItem.style.pixelWidth = 30 || 7;\n\t\t\t\t\t//childItem.style.clip = \"rect(0 7 7 3)\";\n");
      // A separator is cut to two one-pixel bands, gets half the item height, and pulls top back
      // by the height it saved. Using the 18-pixel example, a separator takes 9 and the next item
      // moves up 9. menuHeight is the final top minus 1, and the lite layer adds two border widths
      // around it.
      out.write("\t\t\t\t\tl.Menu.childMenus[l.Menu.childMenus.length] = l.childMenu;\n\t\t\t\t}\n\t\t\t\tvar sep = FIND(\"menuSeparator\" + menuCount);\n\t\t\t\tif (sep) {\n\t\t\t\t\tsep.style.clip = \"rect(0 \" + (menu.menuItemWidth - 3) + \" 1 0)\";\n\t\t\t\t\tsep.style.width = sep.style.pixelWidth = menu.menuItemWidth;\t\n\t\t\t\t\tsep.style.backgroundColor = menu.bgColor;\n\t\t\t\t\tsep = FIND(\"menuSeparatorLite\" + menuCount);\n\t\t\t\t\tsep.style.clip = \"rect(1 \" + (menu.menuItemWidth - 3) + \" 2 0)\";\n\t\t\t\t\tsep.style.width = sep.style.pixelWidth = menu.menuItemWidth;\t\n\t\t\t\t\tsep.style.backgroundColor = menu.menuLiteBgColor;\n\t\t\t\t\tl.style.height = l.style.pixelHeight = menu.menuItemHeight/2;\n\t\t\t\t\tl.isSeparator = true\n\t\t\t\t\t\ttop -= (menu.menuItemHeight - l.style.pixelHeight)\n\t\t\t\t} else {\n\t\t\t\t\tl.style.cursor = \"hand\"\n\t\t\t\t}\n\t\t\t\tmenuCount++;\n\t\t\t}\n\t\t\tmenu.menuHeight = top-1;\n\t\t\tvar lite = FIND(\"menuLite\" + x);\n\t\t\tvar s = lite.style;\n\t\t\ts.height = s.pixelHeight = menu.menuHeight +(menu.menuBorder * 2);\n\t\t\ts.width = s.pixelWidth = menu.menuItemWidth + (menu.menuBorder * 2);\n\t\t\ts.backgroundColor = menu.menuLiteBgColor;\n");
      // The foreground adds one border width and the outer layer four. Mouse-up on the document
      // hides menus, and on layer browsers any window resize reloads the page, since layer
      // positions were fixed at write time. fwWroteMenu is set last, and FW_showMenu does nothing
      // until it is true.
      out.write("\n\t\t\tvar body = FIND(\"menuFg\" + x);\n\t\t\ts = body.style;\n\t\t\ts.height = s.pixelHeight = menu.menuHeight + menu.menuBorder;\n\t\t\ts.width = s.pixelWidth = menu.menuItemWidth + menu.menuBorder;\n\t\t\ts.backgroundColor = menu.bgColor;\n\n\t\t\ts = menuLayer.style;\n\t\t\ts.width = s.pixelWidth  = menu.menuItemWidth + (menu.menuBorder * 4);\n\t\t\ts.height = s.pixelHeight  = menu.menuHeight+(menu.menuBorder*4);\n\t\t}\n\t}\n\tif (document.captureEvents) {\t\n\t\tdocument.captureEvents(Event.MOUSEUP);\n\t}\n\tif (document.addEventListener) {\t\n\t\tdocument.addEventListener(\"mouseup\", onMenuItemOver, false);\n\t}\n\tif (document.layers && window.innerWidth) {\n\t\twindow.onresize = NS4resize;\n\t\twindow.NS4sIW = window.innerWidth;\n\t\twindow.NS4sIH = window.innerHeight;\n\t}\n\tdocument.onmouseup = mouseupMenu;\n\twindow.fwWroteMenu = true;\n\tstatus = \"\";\n}\n\nfunction NS4resize() {\n\tif (NS4sIW < window.innerWidth || \n\t\t\tNS4sIW > window.innerWidth || \n\t\t\tNS4sIH > window.innerHeight || \n\t\t\tNS4sIH < window.innerHeight ) \n\t{\n\t\twindow.location.reload();\n\t}\n}\n\nfunction onMenuItemOver(e, l) {\n");
      // onMenuItemOver cancels any pending hide, resets the previously active item's colour,
      // highlight and image, then highlights the item under the mouse. Separators are skipped in
      // the DOM branch. It then hides all child menus except the one owned by the hovered item,
      // and records that item as window.ActiveMenuItem.
      out.write("\tFW_clearTimeout();\n\tl = l || this;\n\ta = window.ActiveMenuItem;\n\tif (document.layers) {\n\t\tif (a) {\n\t\t\ta.document.bgColor = a.saveColor;\n\t\t\tif (a.hilite) a.hilite.visibility = \"hidden\";\n\t\t\tif (a.Menu.bgImageOver) {\n\t\t\t\ta.background.src = a.Menu.bgImageUp;\n\t\t\t}\n\t\t\ta.focusItem.top = -100;\n\t\t\ta.clicked = false;\n\t\t}\n\t\tif (l.hilite) {\n\t\t\tl.document.bgColor = l.menuHiliteBgColor;\n\t\t\tl.zIndex = 1;\n\t\t\tl.hilite.visibility = \"inherit\";\n\t\t\tl.hilite.zIndex = 2;\n\t\t\tl.document.layers[1].zIndex = 1;\n\t\t\tl.focusItem.zIndex = this.zIndex +2;\n\t\t}\n\t\tif (l.Menu.bgImageOver) {\n\t\t\tl.background.src = l.Menu.bgImageOver;\n\t\t}\n\t\tl.focusItem.top = this.top;\n\t\tl.Menu.hideChildMenu(l);\n\t} else if (l.style && l.Menu) {\n\t\tif (a) {\n\t\t\ta.style.backgroundColor = a.saveColor;\n\t\t\tif (a.hilite) a.hilite.style.visibility = \"hidden\";\n\t\t\tif (a.Menu.bgImageUp) {\n\t\t\t\ta.style.background = \"url(\" + a.Menu.bgImageUp +\")\";;\n\t\t\t}\n\t\t} \n\t\tif (l.isSeparator) return;\n\t\tl.style.backgroundColor = l.menuHiliteBgColor;\n\t\tl.zIndex = 1;  // magic IE 4.5 mac happy doohicky.\tmrk\n");
      // onMenuItemAction runs the active item's stored action string through eval after hiding the
      // menus, then clears the active item. FW_startTimeout schedules a hide after 1000 ms.
      // fwDoHide reschedules itself when woken early; after 400 ms it waits 1100-400 = 700 ms
      // more. FW_clearTimeout lowers the flag, so a pending hide does nothing.
      out.write("\t\tif (l.Menu.bgImageOver) {\n\t\t\tl.style.background = \"url(\" + l.Menu.bgImageOver +\")\";\n\t\t}\n\t\tif (l.hilite) {\n\t\t\tl.style.backgroundColor = l.menuHiliteBgColor;\n\t\t\tl.hilite.style.visibility = \"inherit\";\n\t\t}\n\t\tl.focusItem.style.top = l.focusItem.style.pixelTop = l.style.pixelTop;\n\t\tl.focusItem.style.zIndex = l.zIndex +1;\n\t\tl.Menu.hideChildMenu(l);\n\t} else {\n\t\treturn; // not a menu - magic IE 4.5 mac happy doohicky.  mrk\n\t}\n\twindow.ActiveMenuItem = l;\n}\n\nfunction onMenuItemAction(e, l) {\n\tl = window.ActiveMenuItem;\n\tif (!l) return;\n\thideActiveMenus();\n\tif (l.action) {\n\t\teval(\"\" + l.action);\n\t}\n\twindow.ActiveMenuItem = 0;\n}\n\nfunction FW_clearTimeout()\n{\n\tif (fwHideMenuTimer) clearTimeout(fwHideMenuTimer);\n\tfwHideMenuTimer = null;\n\tfwDHFlag = false;\n}\nfunction FW_startTimeout()\n{\n\tfwStart = new Date();\n\tfwDHFlag = true;\n\tfwHideMenuTimer = setTimeout(\"fwDoHide()\", 1000);\n}\n\nfunction fwDoHide()\n{\n\tif (!fwDHFlag) return;\n\tvar elapsed = new Date() - fwStart;\n\tif (elapsed < 1000) {\n\t\tfwHideMenuTimer = setTimeout(\"fwDoHide()\", 1100-elapsed);\n");
      // FW_showMenu first hides other active menus, then shows the given menu at x,y, falling back
      // to the last mouse page position and then 0. 'relative' keeps the current coordinate. Layer
      // mode recurses into nested layers to show them and shifts the menu left when it would pass
      // the window's right edge.
      out.write("\t\treturn;\n\t}\n\tfwDHFlag = false;\n\thideActiveMenus();\n\twindow.ActiveMenuItem = 0;\n}\n\nfunction FW_showMenu(menu, x, y, child) {\n\tif (!window.fwWroteMenu) return;\n\tFW_clearTimeout();\n\tif (document.layers) {\n\t\tif (menu) {\n\t\t\tvar l = menu.menuLayer || menu;\n\t\t\tl.left = 1;\n\t\t\tl.top = 1;\n\t\t\thideActiveMenus();\n\t\t\tif (this.visibility) l = this;\n\t\t\twindow.ActiveMenu = l;\n\t\t} else {\n\t\t\tvar l = child;\n\t\t}\n\t\tif (!l) return;\n\t\tfor (var i=0; i<l.layers.length; i++) { \t\t\t   \n\t\t\tif (!l.layers[i].isHilite) \n\t\t\t\tl.layers[i].visibility = \"inherit\";\n\t\t\tif (l.layers[i].document.layers.length > 0) \n\t\t\t\tFW_showMenu(null, \"relative\", \"relative\", l.layers[i]);\n\t\t}\n\t\tif (l.parentLayer) {\n\t\t\tif (x != \"relative\") \n\t\t\t\tl.parentLayer.left = x || window.pageX || 0;\n\t\t\tif (l.parentLayer.left + l.clip.width > window.innerWidth) \n\t\t\t\tl.parentLayer.left -= (l.parentLayer.left + l.clip.width - window.innerWidth);\n\t\t\tif (y != \"relative\") \n\t\t\t\tl.parentLayer.top = y || window.pageY || 0;\n\t\t\tif (l.parentLayer.isContainer) {\n\t\t\t\tl.Menu.xOffset = window.pageXOffset;\n");
      // DOM browsers: a menu stored as an id string is resolved with FIND, made visible and
      // placed, with the scroll offsets saved on the Menu. Every menu shown with a menu argument
      // is pushed onto window.activeMenus, which hideActiveMenus later clears. onMenuItemDown
      // records the click position on the active item for layer browsers.
      out.write("\t\t\t\tl.Menu.yOffset = window.pageYOffset;\n\t\t\t\tl.parentLayer.clip.width = window.ActiveMenu.clip.width +2;\n\t\t\t\tl.parentLayer.clip.height = window.ActiveMenu.clip.height +2;\n\t\t\t\tif (l.parentLayer.menuContainerBgColor) l.parentLayer.document.bgColor = l.parentLayer.menuContainerBgColor;\n\t\t\t}\n\t\t}\n\t\tl.visibility = \"inherit\";\n\t\tif (l.Menu) l.Menu.container.visibility = \"inherit\";\n\t} else if (FIND(\"menuItem0\")) {\n\t\tvar l = menu.menuLayer || menu;\t\n\t\thideActiveMenus();\n\t\tif (typeof(l) == \"string\") {\n\t\t\tl = FIND(l);\n\t\t}\n\t\twindow.ActiveMenu = l;\n\t\tvar s = l.style;\n\t\ts.visibility = \"inherit\";\n\t\tif (x != \"relative\") \n\t\t\ts.left = s.pixelLeft = x || (window.pageX + document.body.scrollLeft) || 0;\n\t\tif (y != \"relative\") \n\t\t\ts.top = s.pixelTop = y || (window.pageY + document.body.scrollTop) || 0;\n\t\tl.Menu.xOffset = document.body.scrollLeft;\n\t\tl.Menu.yOffset = document.body.scrollTop;\n\t}\n\tif (menu) {\n\t\twindow.activeMenus[window.activeMenus.length] = l;\n\t}\n}\n\nfunction onMenuItemDown(e, l) {\n\tvar a = window.ActiveMenuItem;\n\tif (document.layers) {\n");
      // hideMenu restores the active item's look. On layer browsers a mouse-up counts as a click
      // only when the item was pressed and the pointer moved at most 15 pixels across and 10 down
      // or up; a press at 100,50 and release at 112,58 runs the action. Mouse-out starts the
      // delayed hide only when the menu has hideOnMouseOut set.
      out.write("\t\tif (a) {\n\t\t\ta.eX = e.pageX;\n\t\t\ta.eY = e.pageY;\n\t\t\ta.clicked = true;\n\t\t}\n\t}\n}\n\nfunction mouseupMenu(e)\n{\n\thideMenu(true, e);\n\thideActiveMenus();\n\treturn true;\n}\n\nfunction mouseoutMenu()\n{\n\thideMenu(false, false);\n\treturn true;\n}\n\n\nfunction hideMenu(mouseup, e) {\n\tvar a = window.ActiveMenuItem;\n\tif (a && document.layers) {\n\t\ta.document.bgColor = a.saveColor;\n\t\ta.focusItem.top = -30;\n\t\tif (a.hilite) a.hilite.visibility = \"hidden\";\n\t\tif (mouseup && a.action && a.clicked && window.ActiveMenu) {\n\t\t\tif (a.eX <= e.pageX+15 && a.eX >= e.pageX-15 && a.eY <= e.pageY+10 && a.eY >= e.pageY-10) {\n\t\t\t\tsetTimeout('window.ActiveMenu.Menu.onMenuItemAction();', 2);\n\t\t\t}\n\t\t}\n\t\ta.clicked = false;\n\t\tif (a.Menu.bgImageOver) {\n\t\t\ta.background.src = a.Menu.bgImageUp;\n\t\t}\n\t} else if (window.ActiveMenu && FIND(\"menuItem0\")) {\n\t\tif (a) {\n\t\t\ta.style.backgroundColor = a.saveColor;\n\t\t\tif (a.hilite) a.hilite.style.visibility = \"hidden\";\n\t\t\tif (a.Menu.bgImageUp) {\n\t\t\t\ta.style.background = \"url(\" + a.Menu.bgImageUp +\")\";;\n\t\t\t}\n\t\t}\n\t}\n\tif (!mouseup && window.ActiveMenu) {\n");
      // PxToNum drops the last two characters and converts the rest, so '27px' gives 27; strings
      // of two characters or fewer give 0. hideChildMenu hides every child of the hovered item's
      // menu, going down through each child's own children, and then opens the hovered item's
      // child, if it has one, beside the parent.
      out.write("\t\tif (window.ActiveMenu.Menu) {\n\t\t\tif (window.ActiveMenu.Menu.hideOnMouseOut) {\n\t\t\t\tFW_startTimeout();\n\t\t\t}\n\t\t\treturn(true);\n\t\t}\n\t}\n\treturn(true);\n}\n\nfunction PxToNum(pxStr)\n{ // pxStr == 27px, we want 27.\n\tif (pxStr.length > 2) {\n\t\tn = Number(pxStr.substr(0, pxStr.length-2));\n\t\treturn(n);\n\t}\n\treturn(0);\n}\n\nfunction hideChildMenu(hcmLayer) {\n\tFW_clearTimeout();\n\tvar l = hcmLayer;\n\tfor (var i=0; i < l.Menu.childMenus.length; i++) {\n\t\tvar theLayer = l.Menu.childMenus[i];\n\t\tif (document.layers) {\n\t\t\ttheLayer.visibility = \"hidden\";\n\t\t} else {\n\t\t\ttheLayer = FIND(theLayer);\n\t\t\ttheLayer.style.visibility = \"hidden\";\n\t\t}\n\t\ttheLayer.Menu.hideChildMenu(theLayer);\n\t}\n\n\tif (l.childMenu) {\n\t\tvar childMenu = l.childMenu;\n\t\tif (document.layers) {\n\t\t\tl.Menu.FW_showMenu(null,null,null,childMenu.layers[0]);\n\t\t\tchildMenu.zIndex = l.parentLayer.zIndex +1;\n\t\t\tchildMenu.top = l.top + l.parentLayer.top + l.Menu.menuLayer.top + l.Menu.menuItemHeight/3;\n\t\t\tif (childMenu.left + childMenu.clip.width > window.innerWidth) {\n\t\t\t\tchildMenu.left = l.parentLayer.left - childMenu.clip.width + l.Menu.menuLayer.left + 15;\n");
      // The child opens a third of an item height below the hovered item. On layer browsers it
      // flips to the left side when it would pass the window's right edge, and the container clip
      // grows to cover it. DOM browsers place it 5 pixels inside the parent's right edge, from
      // pixel style values or from parsed px strings.
      out.write("\t\t\t\tl.Menu.container.clip.left -= childMenu.clip.width;\n\t\t\t} else {\n\t\t\t\tchildMenu.left = l.parentLayer.left + l.parentLayer.clip.width  + l.Menu.menuLayer.left -5;\n\t\t\t}\n\t\t\tvar w = childMenu.clip.width+childMenu.left-l.Menu.container.clip.left;\n\t\t\tif (w > l.Menu.container.clip.width)  \n\t\t\t\tl.Menu.container.clip.width = w;\n\t\t\tvar h = childMenu.clip.height+childMenu.top-l.Menu.container.clip.top;\n\t\t\tif (h > l.Menu.container.clip.height) l.Menu.container.clip.height = h;\n\t\t\tl.document.layers[1].zIndex = 0;\n\t\t\tchildMenu.visibility = \"inherit\";\n\t\t} else if (FIND(\"menuItem0\")) {\n\t\t\tchildMenu = FIND(l.childMenu);\n\t\t\tvar menuLayer = FIND(l.Menu.menuLayer);\n\t\t\tvar s = childMenu.style;\n\t\t\ts.zIndex = menuLayer.style.zIndex+1;\n\t\t\tif (document.all) { // ie case.\n\t\t\t\ts.pixelTop = l.style.pixelTop + menuLayer.style.pixelTop + l.Menu.menuItemHeight/3;\n\t\t\t\ts.left = s.pixelLeft = (menuLayer.style.pixelWidth) + menuLayer.style.pixelLeft -5;\n\t\t\t} else { // zilla case\n\t\t\t\tvar top = PxToNum(l.style.top) + PxToNum(menuLayer.style.top) + l.Menu.menuItemHeight/3;\n");
      // Every opened child is added to activeMenus so one call to hideActiveMenus closes it. That
      // function hides each entry, resets any active item, and empties the list. forceDiscovery
      // stops with an alert when status is 2 or 4, and otherwise falls through to the redirect
      // code chosen below.
      out.write("\t\t\t\tvar left = (PxToNum(menuLayer.style.width)) + PxToNum(menuLayer.style.left) -5;\n\t\t\t\ts.top = top;\n\t\t\t\ts.left = left;\n\t\t\t}\n\t\t\tchildMenu.style.visibility = \"inherit\";\n\t\t} else {\n\t\t\treturn;\n\t\t}\n\t\twindow.activeMenus[window.activeMenus.length] = childMenu;\n\t}\n}\n\nfunction hideActiveMenus() {\n\tif (!window.activeMenus) return;\n\tfor (var i=0; i < window.activeMenus.length; i++) {\n\t\tif (!activeMenus[i]) continue;\n\t\tif (activeMenus[i].visibility && activeMenus[i].Menu) {\n\t\t\tactiveMenus[i].visibility = \"hidden\";\n\t\t\tactiveMenus[i].Menu.container.visibility = \"hidden\";\n\t\t\tactiveMenus[i].Menu.container.clip.left = 0;\n\t\t} else if (activeMenus[i].style) {\n\t\t\tvar s = activeMenus[i].style;\n\t\t\ts.visibility = \"hidden\";\n\t\t\ts.left = -200;\n\t\t\ts.top = -200;\n\t\t}\n\t}\n\tif (window.ActiveMenuItem) {\n\t\thideMenu(false, false);\n\t}\n\twindow.activeMenus.length = 0;\n}\n\nfunction forceDiscovery(url,status)\n{\n\t  if(status)\n\t  {\n\t\t\tif(status == 2)\n\t\t\t{\t\n\t\t\t\t  alert(\"Discovery already in progress.\");\n\t\t\t\t  return;\n\t\t\t}\n\t\t\tif(status == 4)\n\t\t\t{\n\t\t\t\t  alert(\"Discovery disabled\");\n");
      out.write("\t\t\t\t  return;\n\t\t\t}\n\t  }\n\t");
      // The chosen c:choose branch is written as the rest of the forceDiscovery body, so the
      // server decides which redirect the browser code performs.
      if (_jspx_meth_c_choose_0(_jspx_page_context))
        return;
      // Closes forceDiscovery and the script element; nothing follows in the fragment.
      out.write("\n\t  \n}\n\n</script>\n");
    } catch (Throwable t) {
      // SkipPageException means a tag deliberately stopped the page, so it is not treated as an
      // error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Output still buffered is discarded so the error response does not start with half a
        // page; a zero-size buffer has nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Hands the failure to the page context, which routes it to error handling; when setup
        // failed before a context existed, the throwable is dropped here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success, early return and failure alike, so the page context is always given back
      // once the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the page title through a message tag whose body holds one fmt:param. It returns true
   * only when the param helper or doEndTag asks to skip the rest of the page.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("webclient.topo.inventorylist.title");
    // doStartTag decides whether the body, which holds the param, is evaluated at all.
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_eval_fmt_message_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      // For buffered body evaluation the output is redirected into a BodyContent; for
      // EVAL_BODY_INCLUDE it goes straight to the page writer.
      if (_jspx_eval_fmt_message_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_fmt_message_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_fmt_message_0.doInitBody();
      }
      do {
        // The param must run inside the body so it registers its value with this enclosing message
        // before doEndTag formats the text.
        if (_jspx_meth_fmt_param_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_fmt_message_0, _jspx_page_context))
          return true;
        // Repeats the body only while the tag asks for EVAL_BODY_AGAIN.
        int evalDoAfterBody = _jspx_th_fmt_message_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_fmt_message_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        // Restores the page writer pushed above; it runs only when pushBody ran, which keeps the
        // writer stack balanced.
        out = _jspx_page_context.popBody();
      }
    }
    // The handler goes back to the pool only on a normal end; after SKIP_PAGE it is not reused.
    if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Supplies the one format argument of the title message: the displayName request parameter with
   * HTML special characters escaped.
   */
  private boolean _jspx_meth_fmt_param_0(javax.servlet.jsp.tagext.JspTag _jspx_th_fmt_message_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:param
    org.apache.taglibs.standard.tag.rt.fmt.ParamTag _jspx_th_fmt_param_0 = (org.apache.taglibs.standard.tag.rt.fmt.ParamTag) _jspx_tagPool_fmt_param_value_nobody.get(org.apache.taglibs.standard.tag.rt.fmt.ParamTag.class);
    _jspx_th_fmt_param_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_param_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_fmt_message_0);
    // getParameter returns null when displayName is absent, and escapeHtml passes null through
    // unchanged, so the message then receives a null argument.
    _jspx_th_fmt_param_0.setValue(escapeHtml(_jspx_page_context.getRequest().getParameter("displayName")));
    _jspx_th_fmt_param_0.doStartTag();
    if (_jspx_th_fmt_param_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_param_value_nobody.reuse(_jspx_th_fmt_param_0);
    return false;
  }

  /**
   * Returns null for null. Otherwise it replaces <, >, &, " and ' with their entity forms and
   * copies every other character as is. For example, a<b&'c becomes a&lt;b&amp;&#039;c. The buffer
   * starts at the input length and grows as entities lengthen the text.
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        // Numeric references are used for both quote characters, so the result can sit inside
        // attribute values quoted either way.
        case '"': sb.append("&#034;"); break;
        case '\'': sb.append("&#039;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the generic 'select an object' text from the bodyless message pool. Only doEndTag
   * produces output here, and a true return means skip the page.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    // The same key is used again by the fourth and fifth message helpers, each borrowing its own
    // handler from the pool.
    _jspx_th_fmt_message_1.setKey("webclient.topo.operations.performoperation.selectobject");
    _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Writes the prompt shown by showAlarms when no row is checked; the return value follows the
   * same skip-page rule as every other helper.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("webclient.topo.operations.viewalarms.selectobject");
    _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Writes the prompt shown by showEvents when no row is checked.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("webclient.topo.operations.viewevents.selectobject");
    _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Writes the prompt used by performOperation; it has the same key as the first bodyless message
   * helper.
   */
  private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey("webclient.topo.operations.performoperation.selectobject");
    _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Writes the prompt shown by deleteObject when no row is checked.
   */
  private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent(null);
    _jspx_th_fmt_message_5.setKey("webclient.topo.operations.performoperation.selectobject");
    _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  /**
   * Writes the question that deleteObject asks in its confirm dialog before it posts the keys.
   */
  private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_6.setParent(null);
    _jspx_th_fmt_message_6.setKey("webclient.topo.operations.deleteobject.confirmation");
    _jspx_th_fmt_message_6.doStartTag();
    if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Writes the alert that removeTopoCV shows when asked to remove the Network Database view.
   */
  private boolean _jspx_meth_fmt_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_7.setParent(null);
    _jspx_th_fmt_message_7.setKey("webclient.topo.customview.delete.message");
    _jspx_th_fmt_message_7.doStartTag();
    if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  /**
   * Writes the confirmation removeTopoCV asks for before it navigates to the remove action.
   */
  private boolean _jspx_meth_fmt_message_8(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_8.setParent(null);
    _jspx_th_fmt_message_8.setKey("webclient.topo.customview.delete.confirmation");
    _jspx_th_fmt_message_8.doStartTag();
    if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_8);
    return false;
  }

  /**
   * Runs a c:choose whose children are tried in order on each body pass; the choose tag lets only
   * the first child whose condition holds write its body.
   */
  private boolean _jspx_meth_c_choose_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  c:choose
    org.apache.taglibs.standard.tag.common.core.ChooseTag _jspx_th_c_choose_0 = (org.apache.taglibs.standard.tag.common.core.ChooseTag) _jspx_tagPool_c_choose.get(org.apache.taglibs.standard.tag.common.core.ChooseTag.class);
    _jspx_th_c_choose_0.setPageContext(_jspx_page_context);
    _jspx_th_c_choose_0.setParent(null);
    int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
    if (_jspx_eval_c_choose_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        // The when branch is tried first, and otherwise writes only if when did not; either one
        // asking to skip the page ends this helper with true.
        if (_jspx_meth_c_when_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_choose_0, _jspx_page_context))
          return true;
        if (_jspx_meth_c_otherwise_0((javax.servlet.jsp.tagext.JspTag) _jspx_th_c_choose_0, _jspx_page_context))
          return true;
        int evalDoAfterBody = _jspx_th_c_choose_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_choose_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
    return false;
  }

  /**
   * Writes a fixed redirect to the Sensors view of the Network Database when the EL test finds
   * viewData empty, that is null, an empty string or an empty collection, after searching the
   * page, request, session and application scopes.
   */
  private boolean _jspx_meth_c_when_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:when
    org.apache.taglibs.standard.tag.el.core.WhenTag _jspx_th_c_when_0 = (org.apache.taglibs.standard.tag.el.core.WhenTag) _jspx_tagPool_c_when_test.get(org.apache.taglibs.standard.tag.el.core.WhenTag.class);
    _jspx_th_c_when_0.setPageContext(_jspx_page_context);
    _jspx_th_c_when_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_0);
    _jspx_th_c_when_0.setTest("${empty viewData}");
    int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
    if (_jspx_eval_c_when_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        // The emitted JavaScript appends fixed, already URL-encoded view parameters to the url
        // argument of forceDiscovery, then navigates there.
        out.write("\n\t  url=url+\"&viewId=Network%20Database.Sensors&selectedLink=Sensors&selectedTab=Network%20Database&displayName=Sensors\";;\n\t  location.href = url;\n\t ");
        int evalDoAfterBody = _jspx_th_c_when_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_when_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
    return false;
  }

  /**
   * Fallback branch: writes JavaScript that appends the current paging state read from pagexform
   * to the url argument, adding orderByColumn only when it is non-empty, and then navigates there.
   */
  private boolean _jspx_meth_c_otherwise_0(javax.servlet.jsp.tagext.JspTag _jspx_th_c_choose_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  c:otherwise
    org.apache.taglibs.standard.tag.common.core.OtherwiseTag _jspx_th_c_otherwise_0 = (org.apache.taglibs.standard.tag.common.core.OtherwiseTag) _jspx_tagPool_c_otherwise.get(org.apache.taglibs.standard.tag.common.core.OtherwiseTag.class);
    _jspx_th_c_otherwise_0.setPageContext(_jspx_page_context);
    _jspx_th_c_otherwise_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_c_choose_0);
    int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
    if (_jspx_eval_c_otherwise_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        out.write("\n\n\t  var viewId=document.pagexform.viewId.value;\n\t  var selectedLink=document.pagexform.selectedLink.value;\n\t  var selectedTab=document.pagexform.selectedTab.value;\n\t  var displayName= document.pagexform.displayName.value;\n\t  var isAscending= document.pagexform.isAscending.value;\n\t  var from= document.pagexform.FROM_INDEX.value; \n\t  var page= document.pagexform.PAGE_NUMBER.value;\n\t  var length = document.pagexform.viewLength.value;\n\n\n\t  url=url+\"&viewId=\"+viewId+\"&selectedLink=\"+selectedLink+\"&selectedTab=\"+selectedTab+\"&displayName=\"+ displayName+\"&isAscending=\"+isAscending+\"&FROM_INDEX=\"+from+\"&PAGE_NUMBER=\"+page+\"&viewLength=\"+length;;\n\n\t  if(document.pagexform.orderByColumn.value!=\"\")\n\t  {\n\t\t\tvar orderByColumn= document.pagexform.orderByColumn.value;\n\t\t\turl = url + \"&orderByColumn=\" + orderByColumn;\n\t  }\n\t  location.href = url;\n\t");
        int evalDoAfterBody = _jspx_th_c_otherwise_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_c_otherwise_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return true;
    // Returns the handler to its pool only after a normal end, the same rule every helper here
    // follows.
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
    return false;
  }
}
