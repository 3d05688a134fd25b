package com.adventnet.nms.appln.hostresource.remote.server.noc;

import com.adventnet.nms.appln.hostresource.datacollection.server.HRResourceObserver;
import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDetails;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.db.util.DBXMLNodeListener;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/** 
 * This class will observe CollectData; on receiving the CollectData Add/Delete event it will notify
 * all clients about the same
 */

public class HRDistResourceObserver extends HRResourceObserver implements DBXMLNodeListener {

	private static HRDistResourceObserver hostObserver = null;
    private String hostResourceNm = "Host Resource";

	/**
	 * Registers for CollectData add/delete, bulk delete and topology node updates. Any failure is
	 * only logged, so the instance still exists but may miss events.
	 */
	public HRDistResourceObserver() {
        //register for Add/Delete CollectData
        ApplnDataCollectionAPI api = (ApplnDataCollectionAPI)getAPI ("ApplnDataCollectionAPI");
        try {
            api.registerCollectDataObserver(this);
            api.registerBulkDeleteListener(this);
            //register for nodes deletion
            DBXmlUtility dbXmlUtil = DBXmlUtility.getInstance(NmsWrapperUtil.getConnectionPool().getConnection());
            dbXmlUtil.registerForUpdates("All", this);
            ApplnLogManager.APPLNOUT.log (NmsUtil.GetString("ResourceObserver: Registered with CollectDataObserver"), 1);
        }catch (Exception ex) {
            ApplnLogManager.APPLNERR.fail (NmsUtil.GetString("ResourceObserver: Exception while registering with CollectDataObserver"), ex);
        }
	}

	
    /**
     * The first call builds the instance. Its constructor does the listener registration, so each
     * new instance registers once more.
     */
    public static HRResourceObserver getInstance (){
    	if(hostObserver==null)
    		hostObserver=new HRDistResourceObserver();
    	return hostObserver;
    }
	/**
	 * Implementation of the DBXMLNodeListener interface to handle Node deletions from the Topology
	 */
	public void update (String nodeid, int event, String nodeName, String instName) 
	{
		// event 13 is the node deletion event
		if( (nodeid.equals("All")) && (event == 13) && (probes.contains(nodeName)) )
		{
			// Forgetting the deleted node lets a later add event for that server go through
			// addHostResourceNode again.
			probes.removeElement(nodeName);
		}
	}  

	/**
	 * Handles the CollectData add (1), modify (2), delete (3) and bulk delete (5) events.
	 */
    public synchronized void update (int event, CollectData ce) {
        // Non-HostDetails data and event codes other than 1, 2, 3 and 5 are ignored.
        HostDetails hostDetails = null;
        if(event == 1)
        {
        	//if the CollectData added is of type HostDetails
        	if(ce instanceof HostDetails) 
        	{
        		hostDetails = (HostDetails)ce;
				String parentNodeName = null;
				try
				{
				   parentNodeName = ce.getWebNMS();
				   if(!probes.contains(parentNodeName))
				   		addHostResourceNode(parentNodeName);
				}
				catch (Exception ex) {
		            // A failure here is only logged, and clients are still notified below.
		            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while checking for node \"Host_Resource\"in tree"), ex);
		        }

        	//notify to AllClients about new CollectData
			if(hostDetails != null)
			{
				Properties props = new Properties();
				if(hostDetails.getWebNMS() != null)
				{
					props.setProperty("regionalServerName",hostDetails.getWebNMS());
				}
				if(hostDetails.getResourceName() != null)
				{
					props.setProperty("resourceName",hostDetails.getResourceName());
				}
				// Clients get event 11 only when the server name or the resource name is known.
				if(!props.isEmpty())
				{
					updateToAllClients(11,props);
				}
			}
        	}
        }
        else if(event == 2)
        {
        	//if the CollectData modified is of type HostDetails
        	if(ce instanceof HostDetails) 
        	{
	        	hostDetails = (HostDetails)ce;
		        try {
		        	String parentNodeName = ce.getWebNMS();
		        } catch (Exception ex) {
		            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating the node") + getNodeID(ce) + NmsUtil.GetString(" in tree"), ex);
		        }
        	}
        }
        else if((event == 5) || (event == 3))
        {
        	//if the CollectData is of type HostDetails then do some tree operations
        	if(ce instanceof HostDetails)
        	{
        		try {
        			NmsTreeAPI treeapi;
        			treeapi = (NmsTreeAPI)getAPI ("TreeAPI");
        			// Both the plain node id and the region-based id are removed. The second
        			// removal runs only if the first did not throw.
        			treeapi.removeNode(getNodeID(ce),"All",true);
			        //process for node with parentName as group name (under which node has been added)
    		        String parentNodeName = ce.getWebNMS();
			        treeapi.removeNode(getRegionBasedNodeID(getNodeID(ce),parentNodeName),"All",true);
        		} catch (Exception ex) {
            		ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating the node") + getNodeID(ce) + NmsUtil.GetString(" in tree"), ex);
        		}
        	}
        }
    }  


	/**
	 * Only event 1 is forwarded, as event 12 with the whole vector. Null or empty vectors send
	 * nothing.
	 */
	public void deleteCollectData(int event, Vector cedata){
		if(event == 1){
			if(cedata != null){
				if(!cedata.isEmpty()){
					updateToAllClients(12,cedata);
				}
			}
		}
	}  

}
