/*
 * Sends application data from local collection to the central server. update queues each non-null
 * ApplnData in a shared Vector. A background thread, started when initialization ends, empties
 * that queue. For each item it builds an "APPLN-DATA" XML element from the item's properties, its
 * class name and the region ID, then sends the element through NOCServerCommAPI. Building the
 * single instance blocks until the collection API has been published under its registry name.
 */
package com.adventnet.nms.applnfw.remote.server.probe;

import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataObserver;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

public class RegionalApplnDataListener extends Thread implements ApplnDataObserver
{
    private Vector objectStore = new Vector();
    private NOCServerCommAPI commApi;

    private static RegionalApplnDataListener handle =null;

    private RegionalApplnDataListener()
    {
        initialize();
    }
    
    public static RegionalApplnDataListener getInstance()
    {
        if(handle == null)
        {
            handle = new RegionalApplnDataListener();
        }

        return handle;
    }
    private void initialize()
    {
   	try
	{
       	     // wait until the data collection API has been published
       	     while (true)
             {
               ApplnDataCollectionAPI dcApi = (ApplnDataCollectionAPI)
                                              NmsUtil.getAPI("ApplnDataCollectionAPI");
	       if (dcApi != null)
	       {
        	     boolean status = dcApi.registerApplnDataObserver(this);

                   ApplnLogManager.APPLNOUT.log(NmsUtil.GetString(" Regional Appln data observer registration status with data collection API is ")+status, 1);
		   // commApi is assigned only after the observer is registered, and run uses it for every
		   // send.
		   commApi = NOCServerCommAPI.getInstance();
        	   break;
	        }
	        // Polls every 200 ms, and any interruption of the sleep is ignored.
	        try{Thread.sleep(200);}catch (Exception e ){}
	     }
	}
	catch (Exception e)
	{
	}
	// The draining thread is started here, so it runs before the first getInstance call even
	// returns.
	start();
    }

    public void run()
    {
        while(true)
        {
            // Each pass works on a snapshot, so ApplnData added by update during the pass stays in
            // the live store and is handled in the next pass.
            Vector tempList = (Vector)objectStore.clone();
            int size = tempList.size();

            for(int count = 0;count < size;count++)
            {
                try
                {
                    ApplnData applnData = (ApplnData) tempList.elementAt(count);
                    // The item leaves the live store before it is converted, so one whose
                    // conversion or send throws is logged and dropped, not retried.
                    objectStore.removeElement(applnData);

        	    Properties props = applnData.getProperties();
		    props.put("className",applnData.getClass().getName());
        	    props.put("region",((NOCServerCommAPI)NOCServerCommAPI.getInstance()).getRegionID());

         	    Element element = XmlParseUtil.createNodeFromProperties(props,"APPLN-DATA");
		    commApi.sendData(element,4,3);
                }catch (Exception e)
                {
		    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while converting Object to xml "),e);
                }
            }

            // The thread sleeps only when nothing arrived during the pass; otherwise the next pass
            // starts at once.
            if (objectStore.size() == 0)
            {
                try
                {
                    Thread.sleep(200);
                }catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void update(ApplnData applnData, CollectData collectData) {

        // A null is logged and discarded; any other value is appended, with duplicates kept.
        if(applnData == null)
        {
	    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("cannot convert ApplnData to xml .Since object is null"),null);
            return;
        }
        objectStore.add(applnData);
     }
}
