/*
 * Relays collect-data changes in both directions between local data collection and the central
 * server. The constructor registers this object for notification ID 3 and as a collect-data
 * observer on the collection API. Going out, update turns CollectData for request IDs other than 4
 * and 5 into a "CollectData" element tagged with the region and request ID, and sends it. Coming
 * in, setRequest parses an element and skips deleted managed objects. It then applies request ID 4
 * as an update and 5 as a delete on the local collection API.
 */
package com.adventnet.nms.applnfw.remote.server.probe;

import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.CollectDataObserver;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalTopoListener;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import org.w3c.dom.Element;

public class RegionalCollectDataListener implements ModuleListener, CollectDataObserver
{
	private static RegionalCollectDataListener handle = null;
	/**
	 * This is looked up once in the constructor, so the API must be published before the first
	 * getInstance call; update and delete both rely on this field.
	 */
	private ApplnDataCollectionAPI dcApi = null;

	private RegionalCollectDataListener()
	{
		registerForResponse();
		try
        {
            dcApi = (ApplnDataCollectionAPI)NmsUtil.getAPI("ApplnDataCollectionAPI");

            boolean status = dcApi.registerCollectDataObserver(this);
            ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("RegionalCollectDataListener registered with ApplnDataCollectionAPI ")+status, 1);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

	}

	private void registerForResponse()
	{
		try
                {
                         NOCServerCommAPI.getInstance().registerForNotification(3,this);
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }

	}

	public static RegionalCollectDataListener getInstance()
	{
		if (handle == null)
		{
			handle  = new RegionalCollectDataListener();
		}
		return handle;
	}

	public void update(int requestID, CollectData col)
	{
		// IDs 4 and 5 are the ones setRequest passes into updateCollectData and deleteCollectData,
		// so they are not forwarded; every other ID is sent.
		if (requestID != 4 && requestID != 5)
		{
			 Properties prop = col.getProperties();
                         // The region ID goes under the key "webNMS" here, whereas appln data
                         // carries it under "region".
                         prop.setProperty("webNMS", ((NOCServerCommAPI)NOCServerCommAPI.getInstance()).getRegionID());
			 prop.setProperty("requestID",requestID+"");

			 // Only request ID 1 carries the concrete class name.
			 if (requestID == 1)
				prop.setProperty("className",col.getClass().getName());
			 Element element = XmlParseUtil.createNodeFromProperties(prop,"CollectData");
        	         NOCServerCommAPI.getInstance().sendData(element, 3,3);

               }
	}

	public void setRequest(Element element)
	{
		Properties props = XmlParseUtil.getProperties(element);
		String resourceName = props.getProperty("resourceName");
			
		// The deleted-object check runs only when the element names a resource; without one,
		// processing goes straight to the request ID.
		if(resourceName!=null)
		{
			AbstractTopoNotifier topoNotifier = (AbstractTopoNotifier)RegionalTopoListener.getInstance();
		
			if(topoNotifier.isManagedObjectDeleted(resourceName))
			{
				DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Managed Object : ")+resourceName+NmsUtil.GetString(" deleted. Hence CollectData updation not handled"),null);
				return;
			}
		}

	        try
	        {
			// requestID is removed so it is not among the properties applied later. A missing or
			// non-numeric value makes parseInt throw, and the catch below prints it.
			String rString = (String)props.remove("requestID");
        		int requestID = Integer.parseInt(rString);
	                if (requestID == 4)
	                {
				 updateDataCollection(requestID, props);
	                }
	                else if (requestID == 5)
	                {
				deleteDataCollection(requestID, props);
			}
			else
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("RegionalCollectDataListener: Unknown requestID received>")+rString,null);
			}
	   }catch(Exception e)
	   {
		        e.printStackTrace();
	   }
	}

	private void updateDataCollection(int requestID, Properties props)
        {
         	      // Both key entries are removed, so setProperties gets only the changed values.
         	      // For example, {resourceName=r1, componentName=c1, interval=5} looks up (r1, c1)
         	      // and applies {interval=5}.
         	      String resourceID = (String)props.remove("resourceName");
                      String componentID = (String)props.remove("componentName");
	              try
        	      {
		                CollectData colData = dcApi.getCollectData(resourceID,
                                                          componentID);
               		        colData.setProperties(props);

	               		dcApi.updateCollectData(requestID, colData);

		      } catch (Exception e)
	              {
        	       		e.printStackTrace();
	              }
	}

	private void deleteDataCollection(int requestID, Properties props)
	{
	        // A delete uses only the two keys; any other properties left in the map are ignored.
	        String resourceID = (String)props.remove("resourceName");
                String componentID = (String)props.remove("componentName");
	        try
        	{
		                CollectData colData = dcApi.getCollectData(resourceID,
                                                          componentID);

	               	dcApi.deleteCollectData(requestID, colData);

	        } catch (Exception e)
        	{
	                e.printStackTrace();
	        }
	}

	/*implementation of Module interface*/
        public int getModuleID()
        {
                // Matches the notification ID used in registerForResponse.
                return 3;
        }

        public void shutDown()
        {
        }

}
