/*
 * Keeps a lazily created single instance holding a MapAPI handle and deletes RTA maps named after
 * a resource type, optionally with an IP address appended.
 */
package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.util.NmsUtil;

public class RTApplnDiscUtil {

    private static RTApplnDiscUtil rtUtil = null;
    private MapAPI  mapApi = null;

    private RTApplnDiscUtil() {
	try{
	    // Polls NmsUtil.getAPI every 100 ms until it returns non-null, blocking the first
	    // getInstance caller. An interrupt ends the loop through the catch and can leave mapApi
	    // null.
	    while(mapApi == null){
		mapApi = (MapAPI)NmsUtil.getAPI("MapAPI");
		Thread.sleep(100);
	    }
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    /**
     *
     * Returns the static handle of this class
     */
    public static RTApplnDiscUtil getInstance() {
	if (rtUtil == null)
	    rtUtil = new RTApplnDiscUtil();
	return rtUtil;
    }
    /**
     *
     * Deletes the MAP from the RTA
     */
    public boolean deleteMap(String resourceType) {
	return(deleteMap(resourceType, null));
    }

    /**
     *
     *  Removes the map from the RTA ApplnDiscovery
     */

    public boolean deleteMap(String resourceType, String ipAddress) {
	String mapToDelete = null;
	try {
	    if (ipAddress != null) {
		// With an address the name is resourceType_address.netmap; without one, "HTTP" gives
		// "HTTP.netmap".
		mapToDelete = resourceType+"_"+ipAddress+".netmap";
	    }else{
		mapToDelete = resourceType+".netmap";
	    }
	    return mapApi.deleteMap(mapToDelete);
	} catch (Exception e) {
	    // Any failure, including a null mapApi, is logged here and the method returns false.
	    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while remove the MAP ")+mapToDelete+NmsUtil.GetString(" from the RTA ApplnDiscovery"),e);
	}
	return false;
    }
}
