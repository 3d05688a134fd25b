/*
 * Saves the dependency chosen on the form. After the same "Configure Dependency" check, it reads
 * the device name and the chosen dependency from DependencyForm. It passes
 * ServiceSettingsApi.updateDependency a Properties holding the chosen device under "device" and
 * "Up" under "dependency". A null device name forwards to "failure" with a retry message.
 */
package com.adventnet.me.opmanager.webclient.map.dependency;

import com.adventnet.me.opmanager.server.util.ServiceSettingsApi;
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

/**
 * Action class for updating the dependencies
 *
 *
 */
public class UpdateDependency extends Action 
{	
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		HttpSession session = request.getSession();
		String username =(String)session.getAttribute("userName");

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
		String devname = af.getDevicename();
		String dependency = af.getDependency();
		if(devname != null)	{
			Properties dependencyprop = new Properties();
			// A null dependency sends empty properties. A selected "None" is not treated specially
			// here and is sent as device "None".
			if(dependency != null)	{
				dependencyprop.setProperty("device",dependency);
				dependencyprop.setProperty("dependency","Up");
			}
			// getHandle is called before the static updateDependency, and its return value is not
			// used.
			ServiceSettingsApi.getHandle();
			ServiceSettingsApi.updateDependency(devname,dependencyprop);	
			return mapping.findForward("success");
		}
		request.setAttribute("error","Problem in serving the request. Please" +
		" try again later");
		return mapping.findForward("failure");
	}
}
