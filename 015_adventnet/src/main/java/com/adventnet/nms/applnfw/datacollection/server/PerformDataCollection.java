/*
 * Runs the polling loop for one resource and component pair. Each run fetches the pair's current
 * CollectData. If the CollectData exists, and it is active and its resource is managed, the run
 * gets data from the regional DataCollectionInterface and passes each ApplnData to
 * notifyApplnData. The run then schedules itself again one poll interval later. A static list
 * records which pairs have a loop: a pair is added at construction and removed once its
 * CollectData is gone. The first run starts at once on a new thread, or after one interval,
 * depending on the fork flag.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.server.ApplnDBUpdateUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Invokes a generic DC for each instance of the task. The relevant API to call is the DataCollectionInterface.
*/

public class PerformDataCollection implements Runnable
{

	private int pollInterval;
	private String resourceName;
	private String componentName;
 	/**
 	 * Entries are "resource\tcomponent" strings. getScheduledList returns this same list object,
 	 * so outside code reading it has to lock on it as this class does.
 	 */
 	private static ArrayList scheduledList = new ArrayList();
	private ApplnDataCollectionAPI dcApi = null;
	private RegionalDataCollectionAPI rdcApi = null;

	/**
	 * Constructor
	 * @param resourceName
	 * @param componentName
	 * @param pollInterval
	 * @param fork
	 */

	public PerformDataCollection(String resourceName, String componentName, int pollInterval, boolean fork)
	{
		this.resourceName = resourceName;
		this.componentName = componentName;
		this.pollInterval = pollInterval;
		dcApi = (ApplnDataCollectionAPI)(NmsUtil.getAPI("ApplnDataCollectionAPI"));
		// One registered object is used through both interfaces, so the cast needs the
		// ApplnDataCollectionAPI implementation to also implement RegionalDataCollectionAPI.
		rdcApi = (RegionalDataCollectionAPI)dcApi;

		synchronized(scheduledList)
        	{
                	scheduledList.add(resourceName+"\t"+componentName);
        	}

		if(fork)
			new Thread (this).start();
		else
			schedule();

	}


	/**
	 * Function to get the scheduledList
	 * @return scheduledList
	 */

	public static ArrayList getScheduledList()
	{
		return scheduledList;
	}


	/**
	 * Collects the data once and reschedules the task while its CollectData exists
	 */
	public void run()
	{

		boolean isActive = false;
		try
		{
			CollectData cData = null;
			cData = dcApi.getCollectData(resourceName, componentName);
			if(cData != null)
			{
				isActive=true;
				// The interval is read again on each run, so a changed poll interval applies from
				// the next scheduling onward.
				pollInterval=cData.getPollInterval();
				boolean  managedStatus = ApplnDBUpdateUtil.getInstance().getManagedStatus(cData.getResourceName());
				if( cData.getActive() && managedStatus )
				{
					// The interface is looked up by resource type and component joined with a tab,
					// not by resource name.
					ApplnData[] data = rdcApi.getDataCollectionInterface(cData.getResourceType()+"\t"+cData.getComponentName()).getCollectedData(cData);
					if(data != null)
					{
						for(int i = 0; i < data.length; i++)
						{
							ApplnData dt = data[i];
							   dcApi.notifyApplnData(dt,cData);
						}
					}
				}

			}
		}
		catch(Exception e)
        	{
                	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error while collecting Data : applnKey is ")+resourceName+"\t"+componentName, e);
        	}
	  finally
	  {

		// A run whose collection threw still reschedules as long as its CollectData was found.
		// Only a null CollectData, or an exception before it is fetched, ends the loop and removes
		// the pair from the list.
		if(isActive)
			schedule();
		else
		{
			synchronized(scheduledList)
                	{
                        	scheduledList.remove(resourceName+"\t"+componentName);
			}
		}
	  }
	}


	/**
	 * Function to schedule the task
	 */

	private void schedule()
	{
  		// Seconds become milliseconds through a long multiplier, so the product cannot overflow
  		// int. For example, an interval of 300 schedules the next run 300000 ms from now.
  		long sysTime = new Date().getTime() + (pollInterval * 1000L);
                Date date = new Date(sysTime);
		rdcApi.scheduleTask(this, date);
	}
}
