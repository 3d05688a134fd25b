/*
 * Applies the service selection submitted from the page that ServicesAction builds. It rereads the
 * device's discovered services and compares them with the submitted "name(value)" labels. The
 * difference is split into services to add (names only) and services to remove ("name_value"
 * keys), and each non-empty list goes to ServiceSettingsApi through updateServices. The forward is
 * "success" only if every call made returns true, or if nothing changed.
 */
package com.adventnet.me.opmanager.webclient.map.services;

import com.adventnet.me.opmanager.server.commlayer.RequestDispatcher;
import com.adventnet.me.opmanager.server.util.ServiceSettingsApi;
import com.adventnet.me.opmanager.utils.OpManagerLogger;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class UpdateServices extends Action { 
	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
                             
		DynaValidatorForm sf = (DynaValidatorForm)form; 
		String hostName=request.getParameter("devicename");
		String[] assignedProfiles=(String[])sf.get("assignedprofiles");
		for(int i=0;i<assignedProfiles.length;i++)
		{ 
		}
		int requestid = 203;
		RequestDispatcher req = RequestDispatcher.getInstance();
		Properties propsReq = new Properties();
		if(hostName==null)
		{
			OpManagerLogger.printLog(4, "Unable to find the name of the MO. ");
			request.setAttribute("error","Error while handling the request. Please try again later");
			return mapping.findForward("failure");
		}
		propsReq.setProperty("ObjectName",hostName);
		Properties props = req.getResultForRequest(propsReq, requestid,1);
		if(props == null) {
			request.setAttribute("error","Device not found");
			return mapping.findForward("failure");
		}
		// DISCOVERED_SERVICES must be present, because its keys are enumerated without a null
		// check.
		Properties discoveredServices=(Properties)props.get("DISCOVERED_SERVICES");
		Vector serviceVector=new Vector();
		Enumeration enum1=discoveredServices.keys();
		while(enum1.hasMoreElements())
		{
			String serviceName = enum1.nextElement().toString();
			// Discovered services are keyed "name_value", such as "HTTP_80", to match the
			// submitted labels after the conversion below.
			serviceVector.addElement(serviceName+"_"+discoveredServices.get(serviceName));

		}
		System.out.println("Discovered Services "+serviceVector);

		Vector arrayToBeDeleted=new Vector();
		Vector arrayToBeAdd=new Vector();

		if(serviceVector!=null){
			if(assignedProfiles.length>0)
			{
				for(int i=0;i<assignedProfiles.length;i++)
				{
					System.out.println(
							"StringtobeaddedAAAAAAA: " + assignedProfiles[i]);
					String to_be_added = assignedProfiles[i];
					// Converts a label to the same key form: "HTTP(80)" loses its last character
					// to become "HTTP(80", then every '(' becomes '_', giving "HTTP_80".
					to_be_added = to_be_added.substring(0, to_be_added.length()-1);
					to_be_added = to_be_added.replace('(', '_');
					// A submitted service that is already discovered is removed from
					// serviceVector, so it is kept; whatever remains there afterwards is what the
					// user unchecked.
					if(serviceVector.contains(to_be_added)){
						serviceVector.remove(to_be_added);
					}else{
						// A new service keeps only the text before its last '_', so "FTP_21" is
						// passed on as "FTP".
						to_be_added = to_be_added.substring(0,to_be_added.lastIndexOf("_"));
						arrayToBeAdd.addElement(to_be_added);
					}
				}
				arrayToBeDeleted=serviceVector;
				System.out.println("Array if "+arrayToBeDeleted);
			}
			else
			{
				System.out.println("Array else "+serviceVector);
				// With nothing submitted, every discovered service is removed.
				arrayToBeDeleted=serviceVector;
			}
		}

		if(hostName!=null)
		{    
			boolean b=false;
			if(arrayToBeAdd.size()>0){
				System.out.println("Services to ADD"+arrayToBeAdd);
				b=updateServices(hostName,arrayToBeAdd,true);
			}
			if(arrayToBeDeleted.size()>0)	{
				System.out.println("Services to Delete"+arrayToBeDeleted);
				// When both lists are sent, success needs both calls to return true; when only the
				// delete call runs, its result alone decides.
				b = updateServices(hostName,arrayToBeDeleted,false) && (arrayToBeAdd.size()==0 || b);
			}
			if(arrayToBeAdd.size()==0 && arrayToBeDeleted.size()==0) {
				System.out.println("No Services to add or delete");
				b=true;
			}
			if(b)
			{
				request.setAttribute("message","Selected Services will be updated");
				return mapping.findForward("success");
			}
			else
			{
				request.setAttribute("error","Error while handling the request. Please try again later");
				return mapping.findForward("failure");
			}
		}
		else
		{
			OpManagerLogger.printLog(4, "Unable to find the name of the MO. ");
			request.setAttribute("error","Error while handling the request. Please try again later");
			return mapping.findForward("failure");
		}
	}

	/**
	 * Calls addServicesToDiscover when b is true and deleteServicesForMO when it is false, and
	 * returns that call's result; the same vector parameter serves both cases.
	 */
	public boolean updateServices(String hostName,Vector arrayToBeDeleted,boolean b)
	{
		System.out.println("THE OBJECTNAME IS ::::"+hostName+"  SERVICES ARE ::::::::"+arrayToBeDeleted+"  BOOLEAN IS "+(new Boolean(b)));
		boolean value=false;
		if(b){
			ServiceSettingsApi seapi=ServiceSettingsApi.getHandle();
			value=seapi.addServicesToDiscover(hostName,arrayToBeDeleted);
		}
		else{
			ServiceSettingsApi seapi=ServiceSettingsApi.getHandle();
			value=seapi.deleteServicesForMO(hostName,arrayToBeDeleted);
		}
		return value;
	}
}
