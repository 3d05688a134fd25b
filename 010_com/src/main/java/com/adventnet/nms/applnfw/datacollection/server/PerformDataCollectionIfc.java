package com.adventnet.nms.applnfw.datacollection.server;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Interface implemented by the plug-in implementer to return collected data.
 */
public interface PerformDataCollectionIfc {
	
    /**
     * Initilaizes the data collection by passing the initial properties to the plugin.
     * This is called only once after the interface instance is created.
     * @param props Initial properties to the plugin, the plguin uses these properties to do initialization task.
     */
    public void initialize(Properties props);

    /**
     * Collects the data and returns the data.
     * @param key The key (props) using which the data as to be collected.
     * Mainly it should contain the address, community string, etc.
     * @param collectionAttribs The attributes that has to be collected.
     * This should not be modified inside the function. Modifying may cause unpredictable behaviour.
     * @return The collected data. Hashtable with key as attribute and value as the attribute values.
     * This can collect data for any number of instances. Should not return null, instead should return an empty Hashtable.
     */
    public Hashtable doAndGetResult ( Properties key , Hashtable collectionAttribs);
}
