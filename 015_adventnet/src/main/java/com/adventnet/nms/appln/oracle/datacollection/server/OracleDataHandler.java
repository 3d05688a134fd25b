/*
 * Static helpers that store and read the Oracle settings of a resource through the data collection
 * framework. addOracleDetails saves the given properties on the resource's "ORACLE" collect data
 * and marks it active and configured. getOracleObjDetails reads those properties back through
 * ApplicationAPI, waiting until that API is available.
 */
package com.adventnet.nms.appln.oracle.datacollection.server;

import com.adventnet.nms.appln.oracle.datacollection.server.model.OracleCollectData;
import com.adventnet.nms.applnfw.datacollection.server.ApplicationAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Properties;

public class OracleDataHandler{
	
	/**
	 * This method stores the Oracle configuration details of a resource
	 * @param objName resource name
	 * @param objProps Oracle object properties
	 */
	public static void addOracleDetails(String objName,Properties objProps){
		try{
			ApplnDataCollectionAPI dcApi = (ApplnDataCollectionAPI)NmsUtil.getAPI("ApplnDataCollectionAPI");
            // If no collect data exists for this resource, the calls below throw on null; the
            // error is logged and nothing is saved.
            OracleCollectData collectData = (OracleCollectData)dcApi.getCollectData(objName,"ORACLE");
            collectData.setActive(true);
            collectData.setProperties(objProps);
            collectData.setConfigured(true);
            dcApi.updateCollectData(collectData);
		}
		catch(Exception ex){
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in adding Oracle configuration details in OracleDataHandler"),ex);		
		}
	}
	
	/**
	 * This method retrieves Oracle object details
	 * @param objName name of the object(resource)
	 */
	public static Hashtable getOracleObjDetails(String objName){
		Properties oracleDetails=null;
		try{
			// The key joins resource name and component with a tab, for example "db1\tORACLE".
			String key = objName + "\t" + "ORACLE";
			ApplicationAPI applnAPI = (ApplicationAPI)getAPI("ApplicationAPI");
			CollectData collect = applnAPI.getCollectData(key);
			// Properties extends Hashtable, so it is returned as is; any failure returns null.
			oracleDetails =  ((OracleCollectData)collect).getProperties();
		}
		catch(Exception ex){
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in getting Oracle object details in OracleDataHandler"),ex);
		} 
		return oracleDetails;		
	}
	
	// waits until the named API is available
	private static Object getAPI(String apiName) {
		Object api = null;
		// Polls every 200 ms with no limit and ignores interrupts, so the calling thread blocks
		// until the API is registered.
		while((api = NmsUtil.getAPI(apiName)) == null) {
			try {
				Thread.sleep(200);	
			} catch(InterruptedException e) {
			}	
		}
	return api;
	}

}
