/*
 * Saves a device's monitoring settings from the submitted MonitoringActionForm. After the
 * "Configure Monitor" check, it builds a poll flag and a poll period in seconds, wraps them with
 * the device name and sends them through the RequestDispatcher. An invalid interval or a missing
 * device name forwards to "failure" with an error attribute; otherwise the forward is "success".
 */
package com.adventnet.me.opmanager.webclient.map.monitor;

import com.adventnet.me.opmanager.server.commlayer.RequestDispatcher;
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

public class UpdateMonitoring extends Action{

	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception { 
	
		HttpSession session = request.getSession();
		String userName=(String)session.getAttribute("userName"); 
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
		String deviceName=af.getDevicename();
		String pollenabled=af.getPollenabled();
		String interval=af.getInterval();
		if(deviceName!=null)
		{
			int requestid = 204;
			RequestDispatcher req = RequestDispatcher.getInstance();
			Properties reqProps = new Properties();
			Properties props = new Properties();
			reqProps.setProperty("OBJECT_NAME", deviceName); 
			// An unchecked box submits nothing, so a null poll flag is stored as "false".
			if(pollenabled!=null)
			{
				props.setProperty("pollEnabled",pollenabled);
			}
			else
			{
				props.setProperty("pollEnabled","false");
			}
			if(interval!=null)
			{
				try
				{
					int seconds=Integer.parseInt(interval);
					// The form holds minutes and the server property holds seconds, so "5" becomes
					// 300; this is the inverse of MonitoringAction's division.
					seconds=seconds*60;
					
					props.setProperty("pollPeriod",seconds+"");
				
				}
				catch(NumberFormatException e)
				{
					
					request.setAttribute("error","Please enter a valid value for Monitoring interval");
					return mapping.findForward("failure");
				}
			} 
			else
			{
				// With no interval in the form, the poll period is sent as 0.
				props.setProperty("pollPeriod","0");
			}
			// The settings travel as a nested Properties under MO_PROPERTIES, beside OBJECT_NAME.
			reqProps.put("MO_PROPERTIES", props);
			props = req.getResultForRequest(reqProps,requestid,1);
		}
		else
		{
			request.setAttribute("error","Error updating value. Please try again later");
			return mapping.findForward("failure");
		}
		return mapping.findForward("success"); 
	}	
}
