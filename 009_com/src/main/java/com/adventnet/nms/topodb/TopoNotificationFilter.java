/*
 * Decides, for each topology change event, whether one application wants it, and then passes it on
 * to that application's receiver. The constructor reads an XML APPLICATION element. Its child tags
 * fill the filter's tables: accepted update types, property tests on the managed object, how those
 * tests combine, which object properties to forward, and extra fixed properties. update runs
 * typeTesting and then objectTesting, and objectTesting also caches the object's properties in
 * objProp for the forwarding step that follows. A passing event goes to a TopoNotificationHandler
 * as a two-element Properties array, or else unchanged to a TopoActionListener.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/* Applications using TopoAPI implement the TopoNotificationHandler
* interface. Topo passes notifications through the TopoNotificationFilter
*/

public class TopoNotificationFilter implements Serializable{
	
	/**
	 * Read from the APPLN_NAME tag; the registry keys registered filters by this value, so two
	 * filters with the same name cannot both be registered.
	 */
	private String applnName = null; //name of the application
	private String userClassName = null;
	/**
	 * Only gates the one-time log line in update.
	 */
	private boolean firstTime = true;
	
	//NotView attributes
	private String criteriaVal = "AND";
	/**
	 * Attributes of the NOTIFICATION tag; only their values are used, each matched against the
	 * update type. Left empty, typeTesting rejects every event.
	 */
	private Hashtable notify = new Hashtable();
	//finds whether the notification type is same or not
	private Hashtable args = new Hashtable();
	/**
	 * Attributes of MO_PROP_TEST, mapping a property name to an expected value, checked against
	 * the managed object by objectTesting.
	 */
	private Hashtable moProp = new Hashtable();
	//finds whether the required properties are available 
	//in the objects or not
	private Hashtable props = new Hashtable();
	/**
	 * Prop[0] is rebuilt for each passing event from the forwarded object properties; Prop[1]
	 * keeps attributes of unrecognised tags for the filter's life and has NotificationType
	 * overwritten on each event. The same array object goes to every handleNotification call.
	 */
	private Properties Prop[] = new Properties[2];
	/**
	 * Properties of the last object given to objectTesting; update reads it right afterwards, so
	 * the two calls must stay in that order.
	 */
	private Properties objProp = new Properties();
	/**
	 * Filled from MO_PROPS: each value names an object property to copy into Prop[0], and the keys
	 * themselves are not forwarded. Stays null without that tag.
	 */
	private Properties moprop;
	public TopoNotificationHandler notifyHandler = null;
	private TopoActionListener topoObs = null; 
	
	/**
	 * Parse errors are logged or printed, never thrown, so a filter built from a bad tree keeps
	 * only what was read before the error, and a root with another name leaves every table empty.
	 */
	public TopoNotificationFilter(XMLNode rootnode){
		Prop[0] = new Properties();
		Prop[1] = new Properties();
		try {
			if (rootnode.getNodeName() != null) { 
				if (rootnode.getNodeName().equals("APPLICATION"))
					getData(rootnode.getChildNodes());
				else NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(
							    "Error while parsing the XML file."+
							    "APPLICATION Tag not present "),2);
				}
			else NmsLogMgr.TOPOUSER.log(
				NmsUtil.GetString("Error while parsing the XML file."+
						  "APPLICATION Tag not present"),2);
		}
		catch (Exception e) {  
			System.out.println(NmsUtil.GetString("Exception")+e);
		}
	}

	//Topo passes notifications through notificationHandler
	public TopoNotificationFilter(XMLNode rootnode , TopoNotificationHandler nothandler){
		// Set before parsing so that checkChildNodes sees a handler and skips loading the
		// USERCLASS class.
		notifyHandler = nothandler;
		Prop[0] = new Properties();
		Prop[1] = new Properties();
		try {
			if (rootnode.getNodeName() != null) { 
				if (rootnode.getNodeName().equals("APPLICATION"))
					getData(rootnode.getChildNodes());
				else NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(
							    "Error while parsing the XML file."+
							    "APPLICATION Tag not present "),2);
				}
			else NmsLogMgr.TOPOUSER.log(
				NmsUtil.GetString("Error while parsing the XML file."+
						  "APPLICATION Tag not present"),2);
		}
		catch (Exception e) { 
			System.out.println(NmsUtil.GetString("Exception")+e);
		}
	}

	//TopoActionListener for receiving the notification
	public TopoNotificationFilter(XMLNode rootnode , TopoActionListener topoActionListener){
		// Set before parsing for the same reason: a given listener stops USERCLASS from creating
		// another receiver.
		topoObs = topoActionListener;
		Prop[0] = new Properties();
		Prop[1] = new Properties();
		try {
			if (rootnode.getNodeName() != null) { 
				if (rootnode.getNodeName().equals("APPLICATION"))
					getData(rootnode.getChildNodes());
				else NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(
							    "Error while parsing the XML file."+
							    "APPLICATION Tag not present "),2);
				}
			else NmsLogMgr.TOPOUSER.log(
				NmsUtil.GetString("Error while parsing the XML file."+
						  "APPLICATION Tag not present"),2);
		}
		catch (Exception e) { 
			System.out.println(NmsUtil.GetString("Exception")+e);
		}
	}

	/**
	 * Both USERCLASS and APPLN_NAME must be present before any child is applied; if either is
	 * missing, nothing is read. Children are applied in document order, so a repeated tag such as
	 * NOTIFICATION replaces the table from an earlier one.
	 */
	private void getData(Vector children){
		if  (!(isUserClassTagPresent(children))){
			NmsLogMgr.TOPOUSER.log(
			      NmsUtil.GetString("Error while parsing the XML file."+
				   "UserClass Tag not present "),2);
			return;
			}
		if  (!(isApplicationNameTagPresent(children))){
			NmsLogMgr.TOPOUSER.log(
			      NmsUtil.GetString("Error while parsing the XML file."+
				   "ApplicationName Tag not present "),2);
			return;
			}
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			XMLNode node = (XMLNode)e.nextElement();
			// only element nodes are accepted
			if (node.getNodeType() != 1) 
			{System.out.println(NmsUtil.GetString("Invalid XMLNode"));
				// Stops at the first non-element child, so tags after it are ignored while those
				// before it stay applied.
				return;
			}
				checkChildNodes(node);
                
		}
	}
	
	private void checkChildNodes(XMLNode node){
		String temp = null;
		if (node.getNodeName().equals("APPLN_NAME")){
			setApplicationName(node);
			}
		else if (node.getNodeName().equals("NOTIFICATION"))
			notify = node.getAttributeList();
		else if (node.getNodeName().equals("MO_PROP_TEST"))
			moProp = node.getAttributeList();
		else if (node.getNodeName().equals("USERCLASS")) {
			// The class is loaded only when no receiver came through the constructor. It needs a
			// public no-argument constructor, and an instance of neither interface is dropped
			// without any message.
			if(notifyHandler == null && topoObs == null){
				temp =(String) node.getAttribute("userClassName");
				try{
					if(temp != null){
						userClassName = temp;
						Object obj = Class.forName(userClassName).newInstance();
						if (obj instanceof TopoNotificationHandler){
							notifyHandler=(TopoNotificationHandler)obj;
							// Exported on an anonymous port (0) so it can receive remote calls.
							UnicastRemoteObject.exportObject(notifyHandler,0);
							}
						else if (obj instanceof TopoActionListener){
							topoObs = (TopoActionListener)obj;
							UnicastRemoteObject.exportObject(topoObs,0);
							}
					}
					else 
						System.out.println(
							 NmsUtil.GetString("Userclassname is not specified"));
				}catch(Exception ex){
					System.out.println(
					NmsUtil.GetString("Check Whether the userclass is present ")+ex);
				}
			}
		}
		else if (node.getNodeName().equals("MO_PROPS")) {
			// A fresh table each time, so a second MO_PROPS tag replaces the first rather than
			// adding to it.
			moprop= new Properties();
			props = node.getAttributeList();
			try{
				Enumeration e1 = props.keys();
				while(e1.hasMoreElements()){
					temp = (String) e1.nextElement();
					// A value that is not a String throws ClassCastException, which the empty
					// catch swallows, leaving moprop only partly filled.
					moprop.setProperty(temp,(String)props.get(temp));
				}
			}catch (Exception e){}		
		}
		/*getting the criteriaVal*/
		else if (node.getNodeName().equals("CRITERIA")){
			try{
				temp =(String) node.getAttribute("criteriaVal");
				if (temp != null){
					// Kept as given. objectTesting compares it to AND and OR ignoring case, and
					// any other value makes every object fail.
					criteriaVal =temp;
				}
			}catch (Exception e){
				System.err.println("Exception while getting criteria "+e);
				e.printStackTrace();
			}
		}
		else {
			// Every other tag name lands here: its attributes are merged into Prop[1], and a later
			// tag overwrites equal keys.
			args = node.getAttributeList();
			Enumeration ee = args.keys();
			while(ee.hasMoreElements()) {
				temp = (String)ee.nextElement();
				Prop[1].setProperty(temp,(String)args.get(temp));
			}
		}
	}


	//passes an event that matches the filter to the
	//notification handler or the TopoActionListener
	public void update(TopoNotificationEvent evt){
		String type;
		boolean tester = true;
		try { 
			if(firstTime) {
				System.out.println(NmsUtil.GetString("TopoNotificationFilter Notified"));
				firstTime=false;
			}
			}catch (Exception e){}
		type=evt.getUpdateType();
		tester = typeTesting(type);		
		if (tester == true) { 
			// For the type "Deleted" the old object is tested and its properties forwarded; every
			// other type uses the new object. The comparison is case sensitive.
			ManagedObject mobj = (ManagedObject)((type.equals("Deleted"))? evt.getOldManagedObject(): evt.getNewManagedObject());
			tester = objectTesting(mobj);
			if(tester == true) {
				Prop[0]= new Properties();
				String tempkey;
				try{
					if(notifyHandler != null){
						Enumeration e = (moprop != null) ? moprop.keys() : new Properties().keys(); 
						while(e.hasMoreElements()){
							tempkey=(String) e.nextElement();
							String tempval = (String) moprop.get(tempkey);
							if(objProp.containsKey(tempval)){
								String value = (String) objProp.get(tempval);
								Prop[0].setProperty(tempval, value);
							}
						}
						// Written after the merge of fixed attributes, so a tag attribute named
						// NotificationType is always replaced by the real type.
						Prop[1].setProperty("NotificationType",type);
						notifyHandler.handleNotification(Prop);
					}
					else if (topoObs != null){
						topoObs.update(evt);
					}	
				}catch (RemoteException re){
					// A RemoteException means the handler could not be reached, so the filter
					// removes itself by application name and the registry stops calling it. Other
					// exceptions are only printed, and the filter stays registered.
					try{		
						TopoAPI topo = (TopoAPI)NmsUtil.getAPI("TopoAPI");
						topo.unregisterNotificationFilter(this);
						System.err.println("The notification filter is not running. So, unregistering it. "+re+notifyHandler);
						re.printStackTrace();
					}catch(Exception e){
						System.err.println("Problem while unregistering the notification filter"+e+notifyHandler);
					}
				}
				catch (Exception e){
					System.err.println(NmsUtil.GetString("Check Whether the UserClass is present")+e+notifyHandler);
					e.printStackTrace();					
				}
			}
		}	
	}
	
	//verifying the notification type
	private boolean typeTesting(String type){
		// Returns true as soon as any NOTIFICATION value matches the type under
		// NmsUtil.checkString; the keys are ignored. No values, or any exception, gives false.
		boolean tester = false;
		try {
			Enumeration er = notify.keys();
			String tempnot;
			while (er.hasMoreElements()) {
				tempnot=(String) er.nextElement();
				tester =  NmsUtil.checkString(type, (String)notify.get(tempnot));
				if (tester) break;
				}
			return tester;
		}catch (Exception ex){
			System.out.println(NmsUtil.GetString("Exception caught")+ex);
			return false;
		}
	}
	
	public void setApplicationName(XMLNode node){
		String temp = null;
		// A missing applnName attribute only prints a message and leaves any earlier name in
		// place.
		temp =(String) node.getAttribute("applnName");
		try{
			if(temp != null){
				applnName = temp;
			}else{
				System.out.println(NmsUtil.GetString("Check whether ApplicationName is specified"));
			}
		}catch(Exception ex){
			System.out.println(NmsUtil.GetString("Exception ")+ex);
		}
	}
	
	public String getApplicationName(){
		return applnName;
	}
	
	//checks whether the UserclassName Tag is present or not
	public boolean isUserClassTagPresent(Vector child){
		XMLNode node;
		String nodeName;
		// Scans every child, non-element nodes included, and returns on the first USERCLASS.
		Enumeration e = child.elements();
		while(e.hasMoreElements()){
			node = (XMLNode) e.nextElement();
			nodeName = node.getNodeName();
			if(nodeName.equals("USERCLASS")){
				return true;
			}
		}
		return false;
	}
	
	//checks whether the Application name Tag is present or not
	public boolean isApplicationNameTagPresent(Vector child){
		XMLNode node;
		String nodeName = null;
		Enumeration e = child.elements();
		while(e.hasMoreElements()){
			node = (XMLNode) e.nextElement();
			nodeName = node.getNodeName();
			if(nodeName.equals("APPLN_NAME")){
				return true;
			}
		}
		return false;
	}
	
	//verifying the required inputs
	private boolean objectTesting(ManagedObject mobj){
		// Applies every MO_PROP_TEST entry to objProp. Under AND, in any case, the first absent or
		// unmatched property returns false, and all matching returns true. Under OR, the first
		// match returns true and no match returns false. Example: tests on type and status, where
		// the object matches type but lacks status, give false under AND and true under OR. With
		// no tests, AND passes every object and OR passes none.
		boolean tester = false;
		String tempkey;
		// Outside the try, so a null object throws out of update to its caller.
		objProp= mobj.getProperties();
		try{
			Enumeration testkey = moProp.keys();
			while(testkey.hasMoreElements()){
				tempkey = (String) testkey.nextElement();
				
				if(objProp.containsKey(tempkey)){
					tester = true;
					if (NmsUtil.checkString((String)objProp.get(tempkey),(String)moProp.get(tempkey))){
						tester = true;
						if (criteriaVal.equalsIgnoreCase("OR")){
							return tester;
						}
					}
					else{
						tester =false;
						if (criteriaVal.equalsIgnoreCase("AND") ){
							return tester;
						}
					}
				}
				else{
					tester= false;
					if (criteriaVal.equalsIgnoreCase("AND") ){
						return tester;
					}
				}
			}
			if(criteriaVal.equalsIgnoreCase("AND")){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			System.err.println(
			NmsUtil.GetString("Exception while checking the TopoNotificationFilter ")+e);
			return false;
		}
	}
	
}
