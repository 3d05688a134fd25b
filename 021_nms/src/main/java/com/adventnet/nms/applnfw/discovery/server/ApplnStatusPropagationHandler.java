package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.applnfw.utils.server.ApplnDBUpdateUtil;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObserver;

import java.rmi.RemoteException;

/**
 * This class propagates the status of the service to the parent interface.
 * 
 * Listens for the updates of InetService from TopoAPI and raises an event
 * for the parent interface when its status has changed.
 * @see TopoObserver
 */
public class ApplnStatusPropagationHandler implements TopoObserver
{
	private static ApplnStatusPropagationHandler handle = null;

	private  ApplnStatusPropagationHandler()
	{

	}

	/**
	 * @returns instance of the  ApplnStatusPropagationHandler;
	 */
	public static ApplnStatusPropagationHandler getInstance()
	{
		if ( handle == null )
		{
			handle = new ApplnStatusPropagationHandler();
			// Registration with TopoAPI happens only when the single instance is first created.
			handle.initialize();
		}

		return handle;
	}

	private  void initialize()
	{
		NmsWrapperUtil.registerWithTopoAPI(this);
	}

	/**
	 * Command updates are ignored.
	 */
	public void update(String cmd, String data) throws RemoteException
	{

	}

	/** Method to listen for topology update
	 * This method is called every time when changes are done on the ManagedObject.
	 * This method listens for the changes with in the InetService and updates the 
	 * parent interface with the status.
	 * @param type - denotes the change, which is done on the ManagedObject
	 * @param mo   - denotes the ManagedObject which has been modified.
	 */
	public void update(String type, ManagedObject mo) throws RemoteException
	{
		if(mo instanceof com.adventnet.nms.applnfw.discovery.server.model.InetService)
		{
			// Only status updates of InetService objects reach the interface; other changes and
			// object types are ignored.
			if(type.equals("Status Update"))
			{
				applyPropagationToInterface((com.adventnet.nms.applnfw.discovery.server.model.InetService)mo);
			}
		}
	}

	/**
	 * Raises an event for the interface of the given service when the
	 * interface status differs from its previous status.
	 */
	private void applyPropagationToInterface(com.adventnet.nms.applnfw.discovery.server.model.InetService srv)
	{
		try
		{
			String interfaceName = srv.getInterfaceName();
			
			// Services with no interface name are not propagated.
			if(interfaceName == null)
			return;
			
			int iStatus = ApplnDBUpdateUtil.getInstance().getInterfaceStatus(interfaceName);
			
			// An event is raised only when the interface status changed since the previous one, so
			// repeated updates with the same status stay silent.
			if(iStatus == ApplnDBUpdateUtil.getInstance().getInterfacePreviousStatus(interfaceName))
			{
				return;
			}
			
			Event e = new Event();
			e.setEntity(interfaceName);
			if(NmsWrapperUtil.getSeverityInfo().isClear(iStatus))
			{
				e.setText(ApplnMonitorUtil.getString("Interface clear. No failures on this interface"));
			}
			else
			{
				e.setText(ApplnMonitorUtil.getString("Interface failure. This probably means one or more services have failed."));
			}
			e.setSource(interfaceName);
			e.setCategory("Topology");
			// The event carries the interface status as its severity, and its text depends only on
			// whether that status counts as clear.
			e.setSeverity(iStatus);
			e.setTime(System.currentTimeMillis());
			e.setWebNMS(((ManagedObject)srv).getWebNMS());
			e.setOwnerName(((ManagedObject)srv).getOwnerName());		
			EventMgr emgr = EventMgr.emgr;
			emgr.addEvent(e);
		}
		catch (Exception exp)
		{
			// Any failure is printed and no event is raised.
			exp.printStackTrace();
		}
	}
}
