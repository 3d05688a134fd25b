/*
 * Changes the SNMP provider so that every policy group, whatever its size, goes to a
 * GetBulkDataCollector and is never split into single-entry requests.
 */
package com.adventnet.nms.poll;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SnmpGetBulkProvider extends SnmpProtocolProvider {

    /**
     * Each policy's list is grouped into a fresh tableOidHash by the inherited ArrayList overload,
     * and then gets its own CollectedInfo stamped with currTime.
     */
    protected void handleMultiplePDs(HashMap map_op, long currTime) {
	HashMap tableOidHash = null; 
	CollectedInfo collinfo= null;
	ArrayList varVector = new ArrayList();
	Collection values = map_op.values();
	
	Iterator iter = values.iterator();
	
	while(iter.hasNext()){
	    ArrayList publist = (ArrayList) iter.next();
	
	    // Handle Multiple PollData collection.
	    tableOidHash = new HashMap();
	    handleMultiplePDs(publist, tableOidHash);
	    collinfo = new CollectedInfo();
	    collinfo.setTime(currTime);
	    new GetBulkDataCollector(collinfo, tableOidHash);
	}	
	
    }
}
