/*
 * Prepares the page where a user picks the device that another device depends on. After a
 * "Configure Dependency" permission check, it reads the target device from "devicename" and loads
 * all device names and display names as two parallel vectors. It adds a "None" choice, removes the
 * target itself, and stores the choice lists and the current dependency as request attributes.
 * Failures forward to "failure" with an "error" attribute, and lack of permission forwards to
 * "authError".
 */
package com.adventnet.me.opmanager.webclient.map.dependency;

import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.nms.util.GenericUtility;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to provide the client,the devices for which the dependent device is to be chosen.
 *
 *
 */
public class DependencyAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpSession session = request.getSession();
		String username =(String) session.getAttribute("userName");

		if(!GenericUtility.isAuthorized(username,"Configure Dependency"))	{	
			ActionErrors errors = new ActionErrors();
			errors.add("authError", new ActionError("User not authorized to perform this operation"));
			this.saveErrors(request, errors);
			return mapping.findForward("authError");	
		} 
		DependencyForm af = (DependencyForm)form;
		if (af == null) {
			af = new DependencyForm();
		}
		// Without a device name the action fails before any device lookup.
		String devname = request.getParameter("devicename");
		if(devname==null)
		{
			request.setAttribute("error","Device name not specified");
			return mapping.findForward("failure");
		}
		String dispname = request.getParameter("displayname");
		if(dispname!=null)
			request.setAttribute("displayname",dispname);
		request.setAttribute("devicename",devname);
		Vector devicedetails[] = DeviceDetailsUtil.getAllDevices();
		// Index 0 is expected to hold device names and index 1 display names in the same order;
		// any other shape fails.
		if((devicedetails != null) && (devicedetails.length == 2))	{
			Vector deviceNamesVector = devicedetails[0];
			Vector deviceDisplaynamesVector = devicedetails[1];
			// An empty list fails before "None" is added.
			if(deviceNamesVector.size() == 0)	{
				request.setAttribute("error","Error while getting the devices list");
				return mapping.findForward("failure");
			}
			// "None" is added to both vectors so that positions stay paired.
			deviceNamesVector.addElement("None");
			deviceDisplaynamesVector.addElement("None");
			//Code added to remove the key from the selection
			int index = deviceNamesVector.lastIndexOf(devname);
			if(index != -1)	{
				deviceNamesVector.removeElementAt(index);
				deviceDisplaynamesVector.removeElementAt(index);
			}	
			else	{
				// The devicename and displayname attributes are already set when this failure is
				// returned.
				request.setAttribute("error", "Device not found. Possible reasons may be the device " +
				"not being discovered");
				return mapping.findForward("failure");	
			}
			
			Object res[] = deviceNamesVector.toArray();
			Object result[] = deviceDisplaynamesVector.toArray();
			String dependency = DeviceDetailsUtil.getDependentDevice(devname);
			// Stored whitespace is trimmed. A missing dependency shows as "None", matching the
			// added choice.
			if(dependency != null){
				request.setAttribute("dependency",dependency.trim());
			}
			else	{
				request.setAttribute("dependency","None");	
			}	
			if(res!=null)
			{
				request.setAttribute("devicenames",res);
				request.setAttribute("devicedisplaynames",result);
			}

 		}	
		else	{
			request.setAttribute("error","Error while getting the devices list");
			return mapping.findForward("failure");
		}
		return mapping.findForward("success");
	}

}
