package com.adventnet.nms.extranet.rta.di.polling.server;

import com.adventnet.nms.extranet.rta.di.polling.server.model.PollingRTAServerObject;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class reads the Polling xmlQueue and then 
 * redirects those respective entity from adding, modifying,
 * deleting or applying during DI.
 *
 */
public class PollingRTAObjHandler implements ConfUpdnListener 
{
	private static PollingRTAObjHandler handle = null;
	private	 PollAPI pollApi	= null;

	/**
	 * This method is used to get the instance of PollingRTAObjHandler.
	 * @return An instance of PollingRTAObjHandler object.
	 */
	public static PollingRTAObjHandler getInstance() 
	{
		if(handle == null)
			handle = new PollingRTAObjHandler();
		return handle;
	}
 
	/**
	 * Waits until the PollAPI is available and registers for polling configuration updates.
	 */
	private PollingRTAObjHandler()
	{
		try
		{
			while(pollApi == null)
			{
				Thread.sleep(200);
				pollApi = (PollAPI)NmsUtil.getAPI("PollAPI");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		registerForResponse(); 
	}
     
	private void registerForResponse()
	{
		try
		{
			ConfUpdnHandler.getInstance().registerForNotification("POLL_CONF", this); 
		}
		catch(Exception e) 
		{
			System.err.println(NmsUtil.GetString("Problem in registering RTA in PollingRTAObjHandler : ")
            ); 
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is called to add the Polling objects from the Queue that is
	 * read from XMLQueue.
	 * @param object The object that hold the Polling Object details.
	 */
	private void addPolling(PollingRTAServerObject object)
	{
		try
		{
			XMLNode pollNode	= object.getPollNode();
			boolean updateMO	= object.getUpdateMO();
			PollingObject polObj	= PollingRTAUtil.getInstance().getPollingObject(pollNode);
			pollApi.addPollingObject(polObj, updateMO);      
		}
		catch(Exception e)
		{
			System.err.println(NmsUtil.GetString(" Error occured during add Polling Object for RTA : "));
			e.printStackTrace();
		}  
	} 

	/**
	 * This method is called to modify the Polling objects from the Queue that is
	 * read from XMLQueue.
	 * @param object The object that hold the Polling Object details.
	 */
	private void updatePolling(PollingRTAServerObject object)
	{
		try
		{
			XMLNode pollNode	= object.getPollNode();
			boolean updateMO	= object.getUpdateMO();
			PollingObject polObj	= PollingRTAUtil.getInstance().getPollingObject(pollNode);
			pollApi.modifyPollingObject(polObj, updateMO);
		}
		catch(Exception e)
		{ 
			System.err.println(NmsUtil.GetString(" Error occured during modify Polling Object for RTA : "));
			e.printStackTrace();
		}   
	}

	/**
	 * This method is called to delete the Polling objects from the Queue that is
	 * read from XMLQueue.
	 * @param object The object that hold the Polling Object details.
	 */
	private void deletePolling(PollingRTAServerObject object)
	{
		try
		{
			String xmlName	= object.getPollName();
			pollApi.deletePollingObject(xmlName);
		}
		catch(Exception e)
		{
			System.err.println(NmsUtil.GetString(" Error occured during delete Polling Object for RTA : "));
			e.printStackTrace();
		}   
	}

	/**
	 * This method is called to apply/commit the Polling objects from the Queue that is
	 * read from XMLQueue.
	 * This method is a call back method from the ConfUpdnListener interface.
	 * @param confProps The properties of the XMLObject sent.
	 * @param nodePolling The node that holds the polling objects to be added/removed. It may also modify the polling objects.
	 */
	public void fireConfUpdate(Properties confProps, XMLNode nodePolling)
	{
		Vector objects	= PollingRTAUtil.getInstance().getAllPollObjects(nodePolling);
		Enumeration enums = objects.elements();
		PollingRTAServerObject object = null;
		while(enums.hasMoreElements()) 
		{
			object = (PollingRTAServerObject)enums.nextElement();
			if(object.getType() == PollingRTAServerObject.ADDED)
				addPolling(object);
			else if(object.getType() == PollingRTAServerObject.MODIFIED)
				updatePolling(object);
			else if(object.getType() == PollingRTAServerObject.DELETED)
				deletePolling(object);
			else 
				System.err.println(
					NmsUtil.GetString(
						"Invalid Poll Type. Check the Polling RTA Object."
					)
				);
		} 
	}  
}
