/*
 * Struts action that picks a topology custom view and page length, fetches the view's rows, and
 * forwards to the inventory list page or to a message page. The view id comes from the request
 * parameter, then a request attribute, then "Network Database". The session holds per-view page
 * lengths under "viewLengthProps" and a sticky "unManaged" flag for the AccessPoint view. An empty
 * result or a missing view goes to "messagePage". Otherwise the user's privileges and menu models
 * are attached before forwarding to "InventoryView".
 */
package com.adventnet.nms.webclient.topo.list;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.topo.util.TopoWebClientUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class InventoryViewAction extends Action {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String userName = (String)request.getSession().getAttribute("userName");
		HttpSession session = request.getSession();
		Properties criteriaProps = null;
		String viewLength = request.getParameter("viewLength");
		String viewId = request.getParameter("viewId");
		// An empty parameter counts as absent, so a view id set as a request attribute, for
		// example by a forwarding action, is used instead.
		if((viewId == null) || (viewId.equals(""))) {
			viewId=(String)request.getAttribute("viewId");
		}
		if(viewId == null){
			viewId = "Network Database";
		}
		
		// The page length remembered in the session for this view is used only when the request
		// gives none.
		if(viewLength == null) {
			Properties viewProp = (Properties)session.getAttribute("viewLengthProps");
			if(viewProp != null && viewProp.get(viewId) != null) {
				viewLength = String.valueOf(viewProp.get(viewId));
			}
			if(viewLength != null) {
				request.setAttribute("viewLength", viewLength);
			}
		}
		Vector list = WebClientUtil.getModuleIncrements(userName, "NetworkDatabase");
		
		// With no explicit or remembered length, the first increment for the module becomes the
		// default, so the list must have at least one entry.
		if(viewLength == null) {
			viewLength  = (String)list.elementAt(0);
		}
		
		request.setAttribute("PAGE_LENGTHS", list);
		request.setAttribute("viewLength", viewLength);
		// AccessPoint splits into two views. An unManaged value of "true" in any case keeps
		// AccessPoint, and any other non-empty value selects ManagedAccessPoint. If neither
		// request nor session has a value, it defaults to "true". Whichever value is chosen is
		// stored in the session so later requests keep it.
		if(viewId != null && viewId.equalsIgnoreCase("AccessPoint")){
			String unManaged = request.getParameter("unManaged");
			if(unManaged == null || unManaged.equals("")){
				unManaged = (String)session.getAttribute("unManaged");
			}
			if(unManaged != null && !unManaged.equals("")){
				session.setAttribute("unManaged",unManaged);
				request.setAttribute("unManaged",unManaged);
				if(unManaged.equalsIgnoreCase("true")){
					viewId = "AccessPoint";
				}else{
					viewId = "ManagedAccessPoint";	
				}
			}else{
				session.setAttribute("unManaged","true");
				request.setAttribute("unManaged","true");
				viewId = "AccessPoint";	
			}	
		}
		request.setAttribute("viewId", viewId);
		Vector data = null;
		String displayName = request .getParameter("displayName");
		try {
			
			data =  TopoWebClientUtility.getInstance().getCVFetcher().fetchTopoCustomView(criteriaProps, request);
			ActionMessages actionMsg = new ActionMessages();
			// A null or empty result is treated as "no data". The message page then offers a link
			// to modify the current view.
			if(data == null || data.isEmpty()){
				ActionMessage messageKey = new ActionMessage("webclient.topo.inventoryview.nodata");
				actionMsg.add("message",messageKey);
				request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", actionMsg);
				// viewId and displayName are URL-encoded before they go into the query string. A
				// missing displayName becomes the text "null".
				String modifyUrl = new StringBuffer().append("/topo/topoCVAction.do?ComplexSearchView=Topology&viewId=").append(encodeParam(viewId)).append("&searchAction="+"topoCVAction.do&displayName="+encodeParam(displayName)+"&actionToPerform=modify").toString();
				request.setAttribute("actionURL", modifyUrl);
				request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.common.messagepage.modifycv"));
				ActionForward fwd = new ActionForward("messagePage");
				return fwd;
			}
		} catch (CustomViewException cve) {
		    request.setAttribute("viewId", viewId);
		    request.setAttribute("displayName", displayName);
		    ActionMessages actionMsg = new ActionMessages();
		    
		    String message =  cve.getMessage();
	        // Only the missing-view error is recognised, by substring. It gets a localized message
	        // naming the view and a link back to the Network Database list, opened in the top
	        // frame. Any other message text is used directly as the message key.
	        if ( message.indexOf("No Custom view found with the id") != -1 ) {
	            message = MessageFormat.format(NmsUtil.GetString("webclient.common.customview.nocustomview"),new String[] {displayName});
	            String modifyUrl = "/mainLayout.do?action=/topo/NetworkInventory.do&selectedNode=Network Database";
	            request.setAttribute("actionURL", modifyUrl);
	            request.setAttribute("target", "_top");
	            request.setAttribute("msgForUrl", NmsUtil.GetString("webclient.topo.inventorylist.noview.message"));
	        }
	        ActionMessage messageKey = new ActionMessage(message); 
		    actionMsg.add("message",messageKey);
	        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", actionMsg);
	        ActionForward fwd = new ActionForward("messagePage");
	        return fwd;
	     } catch (Exception ex) {
	         ex.printStackTrace();
	         throw ex;
		}
		//getting the privileges of the user
		Hashtable privileges = new Hashtable();
		// Only granted privileges are added, so an absent key means the user lacks that right.
		if( GenericUtility.isAuthorized(userName, "Modify Object") ) { privileges.put("Modify Object","true"); }
		if( GenericUtility.isAuthorized(userName, "Start And Stop Discovery") ) { privileges.put("Start And Stop Discovery","true"); }
		if( GenericUtility.isAuthorized(userName, "Manage And Unmanage Objects") ) { privileges.put("Manage And Unmanage Objects","true"); }
		if( GenericUtility.isAuthorized(userName, "Delete Object") ) { privileges.put("Delete Object","true"); }
		request.setAttribute("privileges", privileges);
		ServletContext appln = request.getSession().getServletContext();
		// Menu models are built from the same rows that were fetched above.
		ArrayList menuModels = TopoWebClientUtility.getInstance().createMenuModels(userName, data,appln);
		request .setAttribute("menulist", menuModels);
		request .setAttribute("action", "NetworkInventory.do");
		request .setAttribute("CUSTOMIZE_COLUMNS_ACTION", "TopoColumnCustomizer.do");
		
		return mapping.findForward("InventoryView");
	}

	/**
	 * String.valueOf turns null into "null" before encoding. UTF-8 is always supported, so the
	 * declared exception is not expected in practice.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
