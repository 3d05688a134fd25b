package com.adventnet.me.opmanager.webclient.map.devicetype;

import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.nms.util.GenericUtility;

import java.util.Arrays;
import java.util.Properties;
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

public class DeviceTypeAction extends Action {

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has
	 * already been completed. If an exception is thrown, it will be handled by
	 * the calling servlet, so it should not be caught (unless it must be passed
	 * as an argument to an exception handler).
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance.
	 * @param form
	 *            The ActionForm bean for this request, if any.
	 * @param request
	 *            The HTTP request we are processing.
	 * @param response
	 *            The HTTP response we are creating.
	 * @return Describes where and how control should be forwarded, or
	 *         <code>null</code> if the response has already been completed.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws java.lang.Exception {
		// Extract attributes we will need
		HttpSession session = request.getSession();
		String userName = (String) session.getAttribute("userName");

		// Check the permission
		if (!GenericUtility.isAuthorized(userName, "Change Category")) {
			ActionErrors errors = new ActionErrors();
			errors.add("authError", new ActionError(
					"User not authorized to perform this operation"));
			saveErrors(request, errors);
			return (mapping.findForward("authError"));
		}

		// Create or fetch the form
		DeviceTypeForm af = (DeviceTypeForm) form;
		if (af == null) {
			af = new DeviceTypeForm();
		}

		String deviceName = request.getParameter("devicename");
		request.setAttribute("devicename", deviceName);
		String displayName = request.getParameter("displayname");
		if (displayName != null) {
			request.setAttribute("displayname", displayName);
		}
		Vector devicetype = DeviceDetailsUtil.getAllDeviceTypes();
		Vector devicetypedistinct = new Vector();
		for (int i = 0; i < devicetype.size(); i++) {
			String temp = devicetype.elementAt(i).toString();
			if (!devicetypedistinct.contains(temp)) {
				devicetypedistinct.addElement(temp);
			}
		}
		Object[] ElementArray = devicetypedistinct.toArray();
		java.util.Arrays.sort(ElementArray);
		request.setAttribute("devicetypes", ElementArray);

		Properties moProps = new Properties();
		moProps = DeviceDetailsUtil.getMOProperties(deviceName);
		if (moProps != null) {
			request.setAttribute("selectedtype", moProps.getProperty("type"));
		}
		return mapping.findForward("success");
	}
}
