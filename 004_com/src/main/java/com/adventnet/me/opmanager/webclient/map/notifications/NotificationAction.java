/*
 * Shows and saves which notification profiles are assigned to a device. A request carrying
 * "firsttime" is a form submit: the selected profile names are joined with commas and written onto
 * the device's topology object. Otherwise the page is being opened: getExistingProfiles lists the
 * profiles with their action types and getAssignedProfiles lists those already on the device. Two
 * tables keyed by profile name then tell the page each profile's display type and whether its box
 * is checked. RuntimeExceptions, including those setProfile wraps, end in the "failure" forward.
 */
package com.adventnet.me.opmanager.webclient.map.notifications;

import com.adventnet.me.opmanager.server.commlayer.RequestDispatcher;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericUtility;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NotificationAction extends Action {

        public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

                // The profiles of a device are part of its monitoring settings: the same right as the Monitoring page.
                String userName=(String)request.getSession().getAttribute("userName");
                if(!GenericUtility.isAuthorized(userName,"Configure Monitor")){
                        ActionErrors errors = new ActionErrors();
                        errors.add("authError",new ActionError("User not authorized to perform this operation"));
                        saveErrors(request, errors);
                        // A denied user is sent to "failure", not "authError", with the error
                        // saved under "authError".
                        return mapping.findForward("failure");
                }

                try{
                        NotificationForm nf = (NotificationForm)form;

                        if(nf == null){
                                nf = new NotificationForm();
                        }

                        String hostName = request.getParameter("devicename");
                        // A missing device name only sets an error attribute; processing continues
                        // with a null name, which getAssignedProfiles turns into an empty list.
                        if (hostName == null) {
                                request.setAttribute("error", "Device Name not specified.");
                        }

                        request.setAttribute("devicename",hostName);

                        //Submit form
                        if (request.getParameter("firsttime") != null) {
                                String[] assignedProfiles = request.getParameterValues("assignedprofiles");

                                getAssignedProfiles(hostName);

                                // When no box is checked the parameter is absent and newAssigned
                                // stays empty, so setProfile writes an empty string and clears
                                // every assigned profile.
                                Vector newAssigned = new Vector();

                                //Add selected profiles
                                if(assignedProfiles != null){
                                        newAssigned = stringArrayToVector(assignedProfiles);
                                }

                                setProfile(hostName,vectorToStringArray(newAssigned),"assign");

                                request.setAttribute("success", "Valid successfully added");
                                return mapping.findForward("successful");
                        }

                        //Open page
                        Hashtable eHash = getExistingProfiles();

                        // An empty table means the server reported no profiles, so the page has
                        // nothing to offer for assignment.
                        if( eHash.size() == 0 ){
                                //No profiles have been created so far
                                request.setAttribute("error", "No profiles have been created so far.");
                                request.setAttribute("info", " To create a profile, under the Admin tab, click Notification Profiles.");
                                return mapping.findForward("failure");
                        }

                        //Profiles which have been assigned to device
                        Vector currentProfiles = getAssignedProfiles(hostName);

                        Hashtable props1 = new Hashtable();	//Profiles and their notification types
                        Hashtable props2 = new Hashtable();	//Checked state of each profile

                        Enumeration eNames = eHash.keys();
                        while(eNames.hasMoreElements()){
                                String key = (String)eNames.nextElement();
                                props1.put(key,eHash.get(key));
                                props2.put(key,"");
                        }

                        //Checked Profiles which have been assigned
                        for(int i = 0; i < currentProfiles.size(); i++){
                                // A name assigned to the device but absent from eHash is still
                                // added here with "checked".
                                props2.put(currentProfiles.get(i),"checked");
                        }

                        //Map each action type to its display key [ex: Send Email -> Email]
                        Enumeration eNames1 = props1.keys();
                        while(eNames1.hasMoreElements()){
                                String key = (String)eNames1.nextElement();
                                String profileName = (String)(props1.get(key));
                                // getNotifKey builds a fresh table on each call. An action type
                                // with no entry there gives null, which Hashtable.put rejects with
                                // a NullPointerException; the catch below handles it as a
                                // RuntimeException.
                                props1.put(key,getNotifKey().get(profileName));
                        }

                        request.setAttribute("props1", props1);
			request.setAttribute("props2", props2);
		} catch(RuntimeException e){
                     e.printStackTrace();
                     request.setAttribute("error", "Unable to process the request.");
                     return mapping.findForward("failure");
         
                }

		return mapping.findForward("success"); 
	}

	/**
	 * Asks the dispatcher for all profiles and returns a table from profile name to action type.
	 * For each key of "actions", it walks the keys of "actionType" until one matches ignoring
	 * case, then stores actionType's value under the action key. Every action key is therefore
	 * expected to have a counterpart in actionType.
	 */
	public Hashtable getExistingProfiles() {
         
		RequestDispatcher req = RequestDispatcher.getInstance();

		int requestid = 208;
		Properties propsReq = new Properties();

		Properties props = req.getResultForRequest(propsReq, requestid,1);

		Hashtable actions = (Hashtable)props.get("actions");
		Hashtable actionType = (Hashtable)props.get("actionType");
		Hashtable hash = new Hashtable();

		Enumeration eNames1 = actions.keys();

		while(eNames1.hasMoreElements()){
			String key = (String)eNames1.nextElement();
			boolean boo = true;
			Enumeration eNames2 = actionType.keys();
			while(boo){
				String key2 = (String)eNames2.nextElement();
                                
                                               
				if(key.equalsIgnoreCase(key2)){
					boo = false;
					hash.put(key,actionType.get(key));
				}
                               
			}
		}
                     
		return hash;
	}

	/**
	 * Joins the names with commas, so {"A","B"} becomes "A,B" and an empty array becomes "". It
	 * then checks the device's object out of TopoAPI, sets that string as its profile and updates
	 * the object. Any exception is printed and rethrown as a RuntimeException, which execute's
	 * catch turns into the "failure" forward.
	 */
	public void setProfile(String hostName,String[] profileNames, String flag){
                                       
		try{
                         TopoAPI topo=(TopoAPI)OpManagerServerUtil.getAPI("TopoAPI"); 
                         OpManagerObject so = (OpManagerObject)topo.checkOut(hostName);
                        String arg="";
                          
                         StringBuffer strBuff=new StringBuffer();
                            for(int i=0;i<profileNames.length;i++)
                            {if(i!=profileNames.length-1)
                            	strBuff.append(profileNames[i]+",");
                            	   else
                            	strBuff.append(profileNames[i]);
                       
                               }
                      
                           arg=strBuff.toString();
                           
                     so.setProfile(arg);  
			topo.updateObject(so,true, true); 
                         
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Queries the dispatcher for the device's details and collects the "name" of every entry under
	 * NOTIFICATION except the ALARM_SUPPRESSION key. A null host or a missing NOTIFICATION table
	 * yields an empty vector. On an exception, the trace is printed and whatever was collected so
	 * far is returned.
	 */
	public Vector getAssignedProfiles(String hostName){	//Returns assigned profiles for a device

		Vector v = new Vector();

		try{
			if(hostName != null){
				int requestid = 242;
				RequestDispatcher req = RequestDispatcher.getInstance();

				Properties propsReq = new Properties();
				propsReq.setProperty("ObjectName",hostName);
                                                               
				Properties props = req.getResultForRequest(propsReq, requestid,1);
                                               
				Properties notifDetails = (Properties)props.get("NOTIFICATION");
                                               
				if(notifDetails != null){
					Enumeration eNames = notifDetails.keys();
                                                               
					while(eNames.hasMoreElements()) {
						String key = (String) (eNames.nextElement());
                                                                    
						if (!"ALARM_SUPPRESSION".equals(key)) {
                                                                          
							Properties notifDetails1 = (Properties)notifDetails.get(key);
                                                                          
							v.addElement(notifDetails1.getProperty("name"));
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return v;
	}


	/**
	 * Copies a Vector of strings into an array; null in gives null out, and an empty vector gives
	 * an empty array.
	 */
	private String[] vectorToStringArray(Vector v){
		String[] selectedArray = null;

		if(v != null){
			selectedArray = new String[v.size()];
			for(int i = 0;i < v.size();i++){
				selectedArray[i]= (String)v.get(i);
			}
		}
		return selectedArray;
	}

	/**
	 * Reverse of vectorToStringArray, also mapping null to null.
	 */
	private Vector stringArrayToVector(String[] s){
		Vector v = null;
		if(s != null){

			v = new Vector();

			for(int i = 0;i < s.length; i++){
				v.add(s[i]);
			}
		}

		return v;
	}

	/**
	 * Maps each action type from the server to the short label the page shows.
	 */
	public Hashtable getNotifKey(){

		Hashtable h = new Hashtable();

		h.put("Send Email","Email");
		h.put("Send SMS","SMS");
		h.put("Run Program","Run Program");
		h.put("Run System Command","Run Command");

		return h;
	}
}
