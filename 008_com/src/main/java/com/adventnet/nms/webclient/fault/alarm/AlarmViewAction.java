/*
 * Serves the alarm list page: it reads the view id, paging, sort and filter values from the
 * request, asks AlarmViewUtil for one page of alerts, and hands the rows, column headers,
 * permission flags and a rebuilt query string to the "alarmView" forward. Filters go into a
 * criteria Properties for the fetch and also into urlProp and urlStr, so the page can repeat the
 * same query. An empty result, an unresolved business-view group or a CustomViewException sends a
 * message to "messagePage" instead. After a successful fetch, each alert row is tagged with a note
 * image that shows whether it has annotations.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.me.opmanager.webclient.fault.util.OpManagerFaultUtil;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.topodb.ManagedGroupObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class AlarmViewAction extends Action {
	/**
	 * This is the Strut's Action method to display the Alarm View data (the Alarm list)
	 */
    public ActionForward execute(ActionMapping mapping,ActionForm 
    	                            form,HttpServletRequest request,
    	                            HttpServletResponse response) throws ServletException, IOException, CustomViewException {
    	ViewData viewData = null;
    	Vector data = null;
    	TableColumn[] headerList = null;
    	
    	// The default view id "Alerts" is used when neither the request parameter nor the request
    	// attribute supplies one.
    	String viewId = "Alerts";
    	StringBuffer urlStr = new StringBuffer();
    	String displayName = "";
    	long total = 0L;
    	boolean  permittedToClearAlert;
    	boolean permittedToDeleteAlert;
        boolean permittedToViewAlert;
    	boolean permittedToPickup;
    	
    	String userName = (String)request.getSession().getAttribute("userName");
    	String tempviewId = request.getParameter("viewId");
    	String tempdisplayName = request.getParameter("displayName");
    	String tempviewIdAtt = (String) request.getAttribute("viewId");
    	String tempdisplayAtt = (String) request.getAttribute("displayName");
    	request.getParameter("jgraphMap");
    	String objectName = request.getParameter("objectName");

    	String viewLength = request.getParameter("viewLength");
    	String startIndex = request.getParameter("FROM_INDEX");
    	String orderByColumn = request.getParameter("orderByColumn");
    	String isAscending = request.getParameter("isAscending");

    	String entity = request.getParameter("entity");
    	request.getParameter("PAGE_NUMBER");
    	String category = request.getParameter("category");
    	String severity = request.getParameter("severity");
    	String source = request.getParameter("source");
    	String errorMessage = null;
    	boolean noGroupSource = false;
    	String[] arr = null;

    	// These are the page-size choices configured for this user's "Alerts" module. The first
    	// entry is the default page length when the request has no viewLength, and the whole list
    	// is passed to the page as PAGE_LENGTHS.
    	Vector list = WebClientUtil.getModuleIncrements(userName,"Alerts");

    	if(tempviewId != null){
    	    viewId = tempviewId;	
    	}
    	// A request attribute takes precedence over the query parameter of the same name, because
    	// it is applied second; displayName below follows the same rule.
    	if(tempviewIdAtt != null){
    	    viewId = tempviewIdAtt;
    	}
    	if(tempdisplayName != null)	
    	    displayName = tempdisplayName;
    	if(tempdisplayAtt != null)
    	    displayName = tempdisplayAtt;
    	    
    	if(viewLength == null) {
    	    viewLength = (String)list.elementAt(0);
    	}
    	if(startIndex == null) {
    	    startIndex = "0";
    	}
    	if(isAscending == null) {
    	    isAscending = "false";
    	}
    	// Builds the base query string for paging and sorting links. Each value is URL-encoded as
    	// UTF-8, so a display name "My View" becomes "My+View". Filter and sort values are
    	// appended later.
    	urlStr.append("viewId="+encodeParam(viewId)+"&displayName="+encodeParam(displayName)+"&viewLength="+encodeParam(viewLength)+"&FROM_INDEX="+encodeParam(startIndex)+"&isAscending="+encodeParam(isAscending));

    	request.setAttribute("viewId",viewId);
    	request.setAttribute("displayName",displayName);

    	ActionMessages actionMsg = new ActionMessages(); 
    	ActionMessage messageKey = null;
    	try{	
    	    Properties criteria = new Properties();		
    	
    	    // With no filter parameter at all, null criteria are passed and the view's own
    	    // criteria apply; otherwise a criteria set is built from whichever filters are
    	    // present.
    	    if ((source == null) && (entity == null) && (severity == null) && (category == null) && (objectName == null)) {
    	    	viewData = AlarmViewUtil.getInstance().fetchAlertViewData(viewId, viewLength, startIndex, orderByColumn,isAscending, userName, null);
    	    } else {
    	    	Properties urlProp = new Properties();
    	        if (entity != null) {
    	            criteria.setProperty("entity", entity);
    	            urlStr.append("&entity="+encodeParam(entity));
    	            urlProp.setProperty("entity", entity);
    	        }
    	        if (severity != null) {
    	    	    criteria.setProperty("severity", severity);
    	    	    urlStr.append("&severity="+encodeParam(severity));
    	    	    urlProp.setProperty("severity", severity);
    	    	}
    	    	if (category != null) {
    	    	    criteria.setProperty("category", category);
    	    	    urlStr.append("&category="+encodeParam(category));
    	    	    urlProp.setProperty("category", category);
    	    	    // The no-data message key and its arguments depend on which filters were
    	    	    // given. Later blocks overwrite them, so objectName wins over source, which
    	    	    // wins over category. Here a non-empty severity supplies the severity name as
    	    	    // argument {0} and the category as {1}.
    	    	    if ((severity != null) && (!severity.equals(""))) {
    	    	    	errorMessage = "webclient.fault.alarmlist.accpanel.nodata";
    	    	    	arr = new String[2];
    	    	    	arr[0] = SeverityInfo.getInstance().getName(Integer.parseInt(severity));
    	    	    	arr[1] = category;		
    	    	    } else {	
    	    	    	errorMessage = "webclient.fault.alarmlist.category.nodata";
    	    	    	arr = new String[1];
    	    	    	arr[0] = category;
    	    	    }	
    	    	}
    	    	if (source != null) {
    	    	    criteria.setProperty("source", source);
    	    	    urlStr.append("&source="+encodeParam(source));
    	    	    urlProp.setProperty("source", source);
    	    	    errorMessage = "webclient.fault.alarmlist.device.nodata";
    	    	    arr = new String[1];
    	    	    arr[0] = source;
    	    	}
    	    	// objectName names a group whose members become the "source" criterion. This
    	    	// replaces any source parameter in criteria, although urlStr still carries both
    	    	// values.
    	    	if (objectName != null) {
    	    	    errorMessage = "webclient.fault.alarmlist.businessview.nodata";
    	    	    arr = new String[1];
    	    	    arr[0] = objectName;

    	    	    urlStr.append("&objectName="+encodeParam(objectName));
    	    	    urlProp.setProperty("objectName", objectName);
    	    	    // noGroupSource starts true and is cleared only when the group is found and
    	    	    // has at least one member. A missing or empty group, or a lookup failure,
    	    	    // therefore forces the no-data message even if the fetch returns rows.
    	    	    noGroupSource = true;

    	    	    try {	
    	    		TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");	

    	    		ManagedGroupObject gObj = (ManagedGroupObject)topoAPI.getByName(objectName.trim());
    	    		if(gObj != null) {
    	    		    String[] members = gObj.getGroupMembers();
    	    		    int mLen = (members == null) ? 0 : members.length;
    	    		    String sourceString = "";
    	    		    if ((members != null) && (mLen > 0)) {
    	    		        // Joins the members with commas and no trailing comma; members
    	    		        // {"r1","r2","r3"} give "r1,r2,r3".
    	    		        for(int i = 0;i < mLen;i++) {
    	    		            if (i == mLen-1) {
    	    			        sourceString = sourceString+members[i];
    	    		            } else {
    	    			        sourceString = sourceString+members[i]+",";
    	    		            }	
    	    		        }
    	    		        criteria.setProperty("source", sourceString);
    	    		        noGroupSource = false;
    	    		    }	
    	    		}	
    	    	    } catch(Exception xpp) {
    	    	        // A failed group lookup is only printed, and execution continues with
    	    	        // noGroupSource still true.
    	    	        System.err.println("Exception while fetching group Object... "+xpp);
    	    	        xpp.printStackTrace();
    	    	    }
    	    	}
    	    	request.setAttribute("urlProp",urlProp);
    	    	viewData = AlarmViewUtil.getInstance().fetchAlertViewData(viewId, viewLength, startIndex, orderByColumn, isAscending, userName, criteria);
    	    }	
    	    data = viewData.getData();
    	    if(noGroupSource || data.isEmpty()) {
    	    	 if(errorMessage == null){
    	    	     messageKey = new ActionMessage("webclient.fault.alarmlist.nodata");
    	             }
    	         else {
    	             // The resource string is formatted with arr; for example, a category filter
    	             // "Printer" fills {0} with "Printer".
    	             errorMessage = MessageFormat.format(NmsUtil.GetString(errorMessage),arr);
    	             messageKey = new ActionMessage(errorMessage);
    	         }
    	         actionMsg.add("message",messageKey);
    	         request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMsg);

    		 // The link back to the default view is added in every case except one: the default
    		 // "Alerts" view returned no rows with no filter-specific message, and that case shows
    		 // only the generic message.
    		 if(!((errorMessage == null) && (viewId.equals("Alerts")))){
    		     String modifyUrl = "/fault/AlarmView.do?viewId=Alerts";
    		     request.setAttribute("actionURL",modifyUrl);
    		     request.setAttribute("OpManagerURL",modifyUrl);

    		     request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.common.messagepage.modifycv"));
    		 }
    		 return mapping.findForward("messagePage");
    	    }

    	    //Sets the note image of each alert depending on whether it has annotations
    	    getAnnotationCount(userName,data);
    						
    	} catch(CustomViewException cve) {
    	    String message = cve.getMessage();
    	    // A missing view is recognized by text in the exception message. Only then does the
    	    // page offer a link that reloads the whole layout (target "_top") on the default
    	    // Alerts node. Any other CustomViewException shows its own message without a link.
    	    if(message.indexOf("No Custom view found with the id")!= -1) {
    	            message = MessageFormat.format(NmsUtil.GetString("The {0} view does not exist"), new String[]{displayName});
    	            String modifyUrl = "/mainLayout.do?action=/fault/AlarmView.do&selectedNode=Alerts";
    		    request.setAttribute("actionURL",modifyUrl);
    		    request.setAttribute("target","_top");
    		    request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.fault.alarmlist.noview.message"));
    	    }
    	    messageKey = new ActionMessage(message);
    	    actionMsg.add("message",messageKey);
    	    request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMsg);
    	   
    	   return mapping.findForward("messagePage"); 
    		
    	}
    	// These steps run only when the try block completed without forwarding, so viewData holds
    	// the fetched page.
    	headerList = AlarmViewUtil.getInstance().getHeaderList(viewId,userName);
    	total = viewData.getTotalLength();
    	// The sort column comes from the returned data rather than the request. A view's default
    	// ordering is therefore passed to the page and appended to urlStr even when no
    	// orderByColumn was sent.
    	orderByColumn = viewData.getOrderBy();	
    	
    	// Each flag tells the page whether the user holds the named operation permission.
    	permittedToClearAlert = GenericUtility.isAuthorized(userName,"Clear Alerts");
    	permittedToDeleteAlert = GenericUtility.isAuthorized(userName,"Delete Alerts");
    	permittedToViewAlert = GenericUtility.isAuthorized(userName,"Get Alert Details");	
    	permittedToPickup = GenericUtility.isAuthorized(userName,"Alert Pickup");						   

    	if(orderByColumn != null) {
    	    request.setAttribute("orderByColumn",orderByColumn);
    	    urlStr.append("&orderByColumn="+encodeParam(orderByColumn));
    	}
    	
    	String pageTitle = NmsUtil.GetString("webclient.fault.alarm.pagetitle");
        request.setAttribute("pageTitle", pageTitle);
    	
    	String isAssign = WebClientUtil.getClientParameter(userName,"ASSIGN_ALERT");
    	request.setAttribute("isAssign",isAssign);

    	request.setAttribute("RECORDS",new Long(total)); 
    	request.setAttribute("isAscending",isAscending);
    	request.setAttribute("viewLength",new Integer(viewLength));
    	request.setAttribute("startIndex",startIndex);

    	request.setAttribute("permittedToViewAlert",new Boolean(permittedToViewAlert));
    	request.setAttribute("permittedToDeleteAlert",new Boolean(permittedToDeleteAlert));
    	request.setAttribute("permittedToClearAlert",new Boolean(permittedToClearAlert));
    	request.setAttribute("permittedToPickup",new Boolean(permittedToPickup));

    	request.setAttribute("headerList", headerList);
    	request.setAttribute("viewData", data);

    	request.setAttribute("action", "AlarmView.do");
    	request.setAttribute("PAGE_LENGTHS",list);
    	request.setAttribute("CUSTOMIZE_COLUMNS_ACTION","AlarmColumnCustomizer.do");
    	// urlStr now holds the paging, filter and sort parameters that the page reuses for its
    	// links.
    	request.setAttribute("urlStr", urlStr.toString());

    	return mapping.findForward("alarmView");

    }

    /**
     * Encodes one query value as UTF-8 form data. Spaces become "+" and "&" becomes "%26", so a
     * filter value stays a single parameter in the query string.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
    	return URLEncoder.encode(value, "UTF-8");
    }

    /** 
     * Sets the "noteImage" property of each alert, depending on whether the alert has annotations
     * @param userName
     * @param v Vector of alert Properties
     */

    private void getAnnotationCount(String userName,Vector v) {
    	// Looks up annotations once per row by the row's "entity" value. A null or empty result
    	// selects the empty-note image; any other result selects the filled one. Rows are changed
    	// in place, in the same Vector that is later put on the request as viewData.
    	for (int i = 0;i < v.size();i++) {
    	    Properties p = (Properties)v.get(i);
    	    String entity = p.getProperty("entity");		
    	    Vector ann = OpManagerFaultUtil.getInstance().getAnnotation(userName,entity);
    	    if((ann != null) && (ann.size() != 0)) {
    	        p.setProperty("noteImage","/webclient/common/images/alarm_actionaddnote.gif");
    	    } else {
		p.setProperty("noteImage","/webclient/common/images/alarm_actionaddnotemt.gif");
    	    }
    	}		
    }
}
