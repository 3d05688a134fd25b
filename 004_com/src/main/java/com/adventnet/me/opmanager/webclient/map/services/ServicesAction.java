/*
 * Lists a device's services for assignment and holds a helper that pushes notification filters to
 * a device. execute fetches the device's discovered and supported services and labels each one
 * "name(value)". It hands the page two sorted arrays: discovered services as assigned, and the
 * remaining supported ones as not selected. UpdateServices later parses these same labels back.
 * setProfile matches alert filters by name and sends their first actions for the device through
 * the RequestDispatcher.
 */
package com.adventnet.me.opmanager.webclient.map.services;

import com.adventnet.me.opmanager.server.commlayer.RequestDispatcher;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.alertdb.AlertFilterAPI;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.server.FilterObject;
import com.adventnet.nms.util.NmsUtil;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ServicesAction extends Action {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		try{
			String hostName = request.getParameter("devicename");
                        
			// A missing device name is logged, sets a localized error and forwards to "failure".
			if (hostName == null) {
				OpManagerLogger.printLog(4, "Unable to find the name of the MO. ");
				request.setAttribute("error", NmsUtil.GetString("webclient.devices.details.unabletofetch") );
				return mapping.findForward("failure");
			}
                      
			if(hostName != null){
				int requestid = 203;
				RequestDispatcher req = RequestDispatcher.getInstance();
				Properties propsReq = new Properties();
				propsReq.setProperty("ObjectName",hostName);
				Properties props = req.getResultForRequest(propsReq, requestid,1);
				if (props == null) {
					request.setAttribute("error", NmsUtil.GetString("webclient.devices.details.unabletofetch") );
					return mapping.findForward("failure");
				}
				Vector notSelectedList=new Vector();
				Vector assignedList=new Vector();
				Properties discoveredServices=(Properties)props.get("DISCOVERED_SERVICES");
				Properties supportedServices=(Properties)props.get("SUPPORTED_SERVICES");
				// A device without supported services is reported with the "noservice" message
				// rather than shown with an empty list.
				if(supportedServices == null) {
					request.setAttribute("error", NmsUtil.GetString("webclient.devices.details.noservice"));
					return mapping.findForward("failure");
				}
				if(discoveredServices!=null)
				{

					Enumeration k=discoveredServices.keys();
					while(k.hasMoreElements()){
						String serviceName = k.nextElement().toString();
						// Each label joins a name and its value: key "HTTP" with value "80" gives
						// "HTTP(80)".
						assignedList.addElement(serviceName+"("+discoveredServices.get(serviceName)+")");
					}
				}
                     
				if(supportedServices!=null)
				{
					Enumeration enumer =  supportedServices.keys();  
					while(enumer.hasMoreElements()){
						String serviceName = enumer.nextElement().toString();
                                                   
						// A supported service appears in only one list; if its label matches a
						// discovered one, it is already shown as assigned.
						if (!assignedList.contains(serviceName+"("+supportedServices.get(serviceName)+")")) {
							notSelectedList.addElement(serviceName+"("+supportedServices.get(serviceName)+")");
						}
					}

				}
				String[] notSelectedProfiles=new String[notSelectedList.size()];
				for(int i=0;i<notSelectedList.size();i++)
				{
					notSelectedProfiles[i]=notSelectedList.elementAt(i).toString();
				}

				String[] assignedProfiles=new String[assignedList.size()];
				   
				for(int i=0;i<assignedList.size();i++)
				{
					assignedProfiles[i]=assignedList.elementAt(i).toString();

				}
				// Both arrays are sorted in String natural order, so they show alphabetically and
				// case-sensitively.
				Arrays.sort(assignedProfiles);
				Arrays.sort(notSelectedProfiles);

				request.setAttribute("NotSelectedProfiles",notSelectedProfiles);
				request.setAttribute("AssignedProfiles",assignedProfiles);
				request.setAttribute("devicename",hostName);
                                        
			}
		} catch(NullPointerException e){
			OpManagerLogger.printLog(1, "Exception thrown while getting services list "+e); 
		} 

		return mapping.findForward("success"); 
	}

	/**
	 * For each alert filter whose criteria "name" equals one of profileNames, stores the filter's
	 * first action under that action's name. The table goes as NOTIFICATIONS, beside OBJECT_NAME,
	 * in one dispatcher request. With no AlertFilterAPI nothing is sent; if listing the filters
	 * fails, the trace is printed and the method returns.
	 */
	public void setProfile(String hostName,String[] profileNames){
		RequestDispatcher req = RequestDispatcher.getInstance();

		int requestid = 204;
		AlertFilterAPI alertfapi = null;
		alertfapi = (AlertFilterAPI)NmsUtil.getAPI("AlertFilterAPI");
		FilterObject fo[]=null;
		if(alertfapi!=null){
			try{ 
				fo=alertfapi.getCompleteList();
			}catch(Exception e){
				e.printStackTrace();
				return;
			}

			Properties props = new Properties();
			Properties temp = new Properties();
			Properties props1 = new Properties();
			int count=fo.length;

			Hashtable h=new Hashtable();
			for(int i=0;i<count;i++)
			{
				Properties props3 = null;
				FilterObject fObj=fo[i];  
				props3=fObj.criteria;
				//only criteria has filter name
				for(int j=0;j<profileNames.length;j++){

					if(props3.get("name").equals(profileNames[j]))
					{
						FilterAction fAction[]=fObj.actions;
						Properties prop=fAction[0].getProperties();
						h.put(fAction[0].name,fAction[0].getProperties());   
					}
				}
			}

			props1.put("OBJECT_NAME",hostName);
			props1.put("NOTIFICATIONS",h);
			 
			props1 = req.getResultForRequest(props1, requestid,0);
		}
	}

}
