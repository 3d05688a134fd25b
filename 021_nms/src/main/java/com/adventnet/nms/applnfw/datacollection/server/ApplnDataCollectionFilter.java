/*
 * Singleton thread that watches topology events and queues the name and properties of each newly
 * added ManagedObject. Its run loop drains that queue by passing each entry to the regional data
 * collection API's addDataCollection, and polls every 200 ms while the queue is empty.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class ApplnDataCollectionFilter extends Thread implements TopoObserver
{
	private Vector discoveredResources=null;
	private RegionalDataCollectionAPI dcApi = null;
	private static ApplnDataCollectionFilter handle = null;

	private ApplnDataCollectionFilter()
	{
		// The constructor registers as an observer, looks up the API, calls
		// RuntimeApplnDC.getInstance and starts the thread, so the first getInstance call does all
		// of these.
		NmsWrapperUtil.registerWithTopoAPI(this);
		discoveredResources= new Vector();
		dcApi = (RegionalDataCollectionAPI) NmsUtil.getAPI("ApplnDataCollectionAPI");
		RuntimeApplnDC.getInstance();
		this.start();
	}

	public static ApplnDataCollectionFilter getInstance() 
	{
		if(handle == null)
		{
			handle = new ApplnDataCollectionFilter();
		}
		return handle;
	}

	public void run()
	{
		while(true)
		{
			try
			{
				// The loop walks a clone, so entries added during a pass wait for the next one;
				// each entry is removed before its call, so one whose call throws is not retried,
				// while later entries stay queued.
				Vector resourceClone=(Vector)discoveredResources.clone();
				for(int i=0;i<resourceClone.size();i++)
				{  
					Vector resource=(Vector)resourceClone.elementAt(i);
					discoveredResources.removeElement(resource);
					String name=(String)resource.elementAt(0);
					Properties props=(Properties)resource.elementAt(1);
					dcApi.addDataCollection(name, props);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	
			// Sleeps only when the queue is empty; otherwise it starts the next pass at once.
			if(discoveredResources.size() == 0)
			{
				try
				{
					Thread.sleep(200);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void update(String eventName, String moName) throws RemoteException
	{
	}
	
	public void update(String eventName,ManagedObject dObject)throws RemoteException
	{ 
		// Only "Added" events are queued; element 0 is the name and element 1 the Properties, the
		// order run reads them in.
		if(eventName.equals("Added"))
		{ 
			Vector resource=new Vector(2);
			resource.addElement(dObject.getName());
			resource.addElement(dObject.getProperties());
			discoveredResources.addElement(resource);
		}
	}
}
