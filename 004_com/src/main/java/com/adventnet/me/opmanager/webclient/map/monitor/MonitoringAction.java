/*
 * Prepares a device's monitoring settings page. After the "Configure Monitor" check, it copies the
 * device and display names into request attributes. It then reads the device's managed-object
 * properties and exposes the poll flag and the poll period, converted from seconds to minutes.
 * UpdateMonitoring converts the submitted value back.
 */
package com.adventnet.me.opmanager.webclient.map.monitor;

import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.nms.util.GenericUtility;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MonitoringAction extends Action{
	
	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception { 
		
		HttpSession session = request.getSession();
		String userName=(String)session.getAttribute("userName"); 
		// Unauthorized users get an error saved under "authError" and the "authError" forward;
		// nothing below runs.
		if(!GenericUtility.isAuthorized(userName,"Configure Monitor")){ 
			ActionErrors errors = new ActionErrors();
			ActionError error = new ActionError("User not authorized to perform this operation"); 
			errors.add("authError",error);
			saveErrors(request, errors); 
			return mapping.findForward("authError");
		}
		MonitoringActionForm af=(MonitoringActionForm)form;
		if(af==null){ 
		    	af=new MonitoringActionForm();
		} 
		String deviceName=request.getParameter("devicename");
		request.setAttribute("devicename",deviceName);
		String displayName=request.getParameter("displayname");
		if(displayName!=null)
		{
			request.setAttribute("displayname",displayName);
		}
		Properties moProps=DeviceDetailsUtil.getMOProperties(deviceName); 
		if(moProps!=null){
			request.setAttribute("pollenabled",moProps.getProperty("pollEnabled"));
			// Integer division truncates: a pollPeriod of "300" becomes 5, and "90" becomes 1. A
			// missing or non-numeric pollPeriod makes Integer.valueOf throw, and the exception
			// leaves execute.
			int interval=Integer.valueOf(moProps.getProperty("pollPeriod")).intValue();
			interval=interval/60;
			request.setAttribute("interval",interval+""); 
		}
		
		return mapping.findForward("success"); 
	}
}
