/*
 * Mirrors Oracle data-collection events into the NMS tree and into messages for connected clients.
 * The constructor registers the instance as both a change observer and a bulk-delete listener.
 * When a resource is added, update() makes sure an "OracleSystems" node exists under "Performance"
 * and broadcasts the resource name. When the event type is 3 or 5, it removes the resource's own
 * node instead. Both updateToAllClients overloads frame each client message the same way. The
 * exists flag and the probes vector record which OracleSystems nodes have been requested.
 */
package com.adventnet.nms.appln.oracle.datacollection.server;

import com.adventnet.nms.appln.oracle.datacollection.server.model.OracleCollectData;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.CollectDataBulkDeleteListener;
import com.adventnet.nms.applnfw.datacollection.server.CollectDataObserver;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.fe.common.PanelTreeNode;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Properties;
import java.util.Vector;

public class OracleResourceObserver implements CollectDataObserver,CollectDataBulkDeleteListener{
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static OracleResourceObserver orclObserver = null;
	private String oracleResourceNm = "OracleSystems";
    private String MODULEID = "APPLNIMPL_ORCL" ;
	/**
	 * Regional server names passed to addNodeForOracleSystems, appended in call order; a repeated
	 * name is added again.
	 */
	public static Vector probes = new Vector();
    //boolean variable to check the existence of node in tree 
	boolean exists = false; 

	/**
	 * This class is responsible for updating the tree and sending data to
	 * all the clients connected
	 */
	public OracleResourceObserver(){
		// getAPI keeps polling until this API is published, so construction waits for the
		// data-collection module.
		ApplnDataCollectionAPI dc =
			(ApplnDataCollectionAPI)getAPI("ApplnDataCollectionAPI");
		try {			
			// If registration fails the error is only logged, and the instance then receives no
			// events.
			dc.registerCollectDataObserver(this);
      		dc.registerBulkDeleteListener(this);
      	}
      	catch(Exception e){
          	ApplnLogManager.APPLNERR.fail(NmsUtil.GetString(
          	"OracleResourceObserver: Exception while registering with CollectDataObserver"),e);
			}
		}
	
    public static OracleResourceObserver getInstance(){
    	if(orclObserver == null){
    		orclObserver = new OracleResourceObserver(); 
    	}
    	return orclObserver;
       }
    
    /** 
     * updates the listener when a resource object changes,
     * reflecting the change in the client
     */
    public synchronized void update(int type, CollectData cd){
    	OracleCollectData oe = null;
    	// Type 1 is handled as a newly added resource; data that is not OracleCollectData is
    	// ignored before anything is changed.
    	if(type == 1){ //checks if the resource is new or not.
    		if(cd instanceof OracleCollectData){
	    		oe = (OracleCollectData) cd;
	    		try{
	    			// exists is set to true at the start of the first null-region call, even if
	    			// the insert then fails, so later adds skip the tree lookup.
	    			if(!exists){
	    			    addNodeForOracleSystems(null);
	    			}
	    		}catch(Exception e){
	    			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while checking for node "+ 
	    			"\"OracleSystems\"in tree"),e);
	    		}
    		}else{
                 return;
			}
	    	if(cd != null){
	    	    Properties prop = new Properties();
				// A null or empty WebNMS name is sent as "Standalone", the same label
				// addNodeForOracleSystems uses for a null region.
				if(oe.getWebNMS() != null && !oe.getWebNMS().equals("")){
					prop.setProperty("regionalServerName", oe.getWebNMS());
				}else{
					prop.setProperty("regionalServerName", "Standalone");
				}
	    	    prop.setProperty("resourceName", oe.getResourceName());
	        	// Message type 50 carries an added resource; deleteCollectData uses 60 for bulk
	        	// deletes.
	        	updateToAllClients(50,prop);
	        }
      	}else if(type == 2){
    		if(cd instanceof OracleCollectData){
      		  oe = (OracleCollectData) cd;
      	}else{
      		return;
      		}
      		// modifications are not propagated to the tree or the clients
		}else if((type == 5) || (type == 3)){
			if(cd instanceof OracleCollectData){
				oe = (OracleCollectData) cd;
			}else{
				return;
			}
			try{	  
				((NmsTreeAPI)getAPI("TreeAPI")).removeNode(getNodeID(oe),"All",true);
        	}catch(Exception e){
        		ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating the node")+
        		getNodeID(oe)+NmsUtil.GetString(" in tree"),e);
        	}
        } 
 }
			
	    
        /**
         * Reads the node's current panel properties, merges in only the changed values from
         * getModifiedOracleProps, and saves the node through modifyNode; it does nothing when no
         * value changed.
         */
        private void updateTreeNode(CollectData oe,String nodeID)throws Exception{
                NmsTreeAPI treeAPI = (NmsTreeAPI)getAPI("TreeAPI");
                PanelTreeNode panelTreeNode = treeAPI.getPanelTreeNode("All",nodeID);
                Properties prop = panelTreeNode.getPanelProperties();
                Properties newProp = getModifiedOracleProps(oe,prop);
                if(newProp != null){
                    prop.putAll(newProp);
                    panelTreeNode.setPanelProperties(prop);
					treeAPI.modifyNode(panelTreeNode);
                }
        }
	
    /**
     * A non-null region is recorded in probes and yields node "OracleSystems_east" under
     * "Performance_east" for region "east"; a null region gives plain "OracleSystems" under
     * "Performance". If the node already exists, nothing is inserted, so repeated calls add no
     * duplicates.
     */
    protected void addNodeForOracleSystems(String regionalServer) {
		if(regionalServer != null) {
			probes.add(regionalServer);	    
		}else {	
		    exists=true; //node entry to check existence
		}
		String nodeId = getRegionBasedNodeID(oracleResourceNm, regionalServer);
		String parentNode = getRegionBasedNodeID("Performance", regionalServer);
		try {
			NmsTreeAPI treeapi = (NmsTreeAPI)getAPI("TreeAPI");
			if(treeapi.nodeExist("All",nodeId)) {
			    return;
			}
			PanelTreeNode orclSys = new PanelTreeNode(nodeId);
			Properties orclSysProp = new Properties();
			orclSysProp.put("ICON-FILE","images/ORACLE-DB-server_icon.png");
			orclSysProp.put("Client" , "Java") ;
	  		orclSysProp.put("CONFIG_CLIENT_IMPL", "com.adventnet.nms.config.NmsConfigClient") ;
	  		orclSysProp.put("PANEL-NAME","com.adventnet.nms.appln.oracle.datacollection.client.OracleMain$NmsPanelScreenWrapper");
			orclSysProp.put("IMAGE-NAME","images/oraclesys.png");
			orclSysProp.put("PANEL-KEY",nodeId);
			orclSysProp.put("ID",nodeId);
			orclSysProp.put("TREE-NAME", oracleResourceNm);
			orclSysProp.put("MODULE-NAME", "ORACLE");
			orclSysProp.put("doAutoUpdate", "false");
			if(regionalServer != null){
		    	orclSysProp.put("regionalServerName", regionalServer);
		    }else{
		    	orclSysProp.put("regionalServerName", "Standalone");
		    }		
			orclSys.setParent(parentNode);
			
			//Make the node appear first under its parent
			
			orclSys.setPanelProperties(orclSysProp);
			orclSys.setNodeIndex(0);
			treeapi.insertNode(orclSys);
		} 
		catch(Exception e) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString(
			"Exception while adding node \"OracleSystems\"in tree"),e);	
		}
	}

	/**
	 * Null region returns the id unchanged; otherwise it appends "_" and the region, e.g.
	 * ("Performance", "east") gives "Performance_east".
	 */
	protected String getRegionBasedNodeID(String nodeId, String regionalServer) {
		if(regionalServer == null) {
			return nodeId;
		}
		return nodeId+"_"+regionalServer;
	}
	
	protected String getNodeID(CollectData cd){
		return cd.getResourceName()+"_"+cd.getComponentName();
	}
	
	/**
	 * prop must contain "resourceName". Returns a set holding only the new resourceName when it
	 * differs from the stored one, and null when it is unchanged.
	 */
	protected Properties getModifiedOracleProps(CollectData od,Properties prop){
        Properties return_data = new Properties();
        if(!prop.getProperty("resourceName").equals(od.getResourceName())){
            return_data.put("resourceName",od.getResourceName());
            return return_data;
        }
        return null;
 }
	
	/**
	 * Polls NmsUtil every 200 ms until the module with this id is available, so it never returns
	 * null. Interrupts are swallowed and polling goes on, which can block the caller indefinitely.
	 */
	protected static CommonModuleAPI getAPI(String id){
      CommonModuleAPI cmapi = null;
      while((cmapi = NmsUtil.getAPI(id)) == null){
          try{
              Thread.sleep(200);
          }catch(InterruptedException e){}
      }
      return cmapi;
  }
	/**
	 * Frame layout: int length and serialized MODULEID, the int message type, then int length and
	 * serialized payload. The length prefixes let a reader split the two serialized blocks. Any
	 * failure is only printed, and no message is sent.
	 */
	public void updateToAllClients(int PropertyType, Properties props) {
  		ByteArrayOutputStream baos = new ByteArrayOutputStream();
  		DataOutputStream dout = null;
  		byte[] byte_data;
  		try{
  			dout = new DataOutputStream(baos);
  			byte_data = CommonUtil.serializeObject(MODULEID);
		   	int length = byte_data.length;
	   		dout.writeInt(length);        
	   		dout.write(byte_data,0,length);    
			dout.writeInt(PropertyType);
	  		byte_data = CommonUtil.serializeObject(props);
	   		int length1 = byte_data.length;
	   		dout.writeInt(length1);        
           	dout.write(byte_data,0,length1);     
		    RMESessionHandlerBE.getInstance().sendToAllClients(baos.toByteArray());
		    dout.close();
       	 }catch(Exception e){
      		 e.printStackTrace();
       	   } 
   	 } 
	
	
	/**
	 * Same frame as the Properties overload, with a serialized Vector as the payload.
	 */
	public void updateToAllClients(int PropertyType, Vector data) {
  		ByteArrayOutputStream baos = new ByteArrayOutputStream();
  		DataOutputStream dout = null;
  		byte[] byte_data;
  		try{	  			
  			dout = new DataOutputStream(baos);
  			byte_data = CommonUtil.serializeObject(MODULEID);
		   	int length = byte_data.length;
	   		dout.writeInt(length);        
	   		dout.write(byte_data,0,length);    
			dout.writeInt(PropertyType);
	  		byte_data = CommonUtil.serializeObject(data);
	   		int length1 = byte_data.length;
	   		dout.writeInt(length1);        
           	dout.write(byte_data,0,length1);     
		    RMESessionHandlerBE.getInstance().sendToAllClients(baos.toByteArray());
		    dout.close();
       	 }catch(Exception e){
      		 e.printStackTrace();
       	   } 
   	 } 
	
	/**
	 * Only type 1 with a non-empty vector is forwarded to clients, as message 60; other types and
	 * empty or null vectors are ignored.
	 */
	public void deleteCollectData(int type, Vector v) {
		if(type==1 && v!=null && !v.isEmpty()) {
			updateToAllClients(60,v);
			
		}
		
	}
}
