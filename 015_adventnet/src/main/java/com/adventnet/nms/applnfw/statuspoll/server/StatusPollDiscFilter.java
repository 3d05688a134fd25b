/*
 * Marks discovered InetService objects whose resource type appears in the status-poll
 * configuration for polling by ApplicationStatusPoller, through the tester "usertest" and the
 * uClass property. It also copies the configured testInterval into pollInterval when present.
 * Other kinds of object pass through untouched. Unconfigured InetService types, or a failed
 * configuration lookup, get an empty property set.
 */
package com.adventnet.nms.applnfw.statuspoll.server;

import com.adventnet.nms.applnfw.discovery.server.model.InetService;
import com.adventnet.nms.topodb.FoundFilter;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;

import java.util.Properties;

public class StatusPollDiscFilter implements FoundFilter
{ 
    
    public StatusPollDiscFilter()
    {
    }

    public ManagedObject filterObject(ManagedObject mo,TopoAPI topoAPI)
    {           
        if(!(mo instanceof  InetService)) 
            return mo;         
        String resourceType = mo.getType();
        Properties prop = new Properties();
        try{
            if(StatusPollXmlParser.getInstance().getResourceTypes().contains(resourceType)){
                prop.setProperty("tester","usertest");                 
                prop.setProperty("uClass","com.adventnet.nms.applnfw.statuspoll.server.ApplicationStatusPoller");
                Properties confProp = StatusPollXmlParser.getInstance().getTestProperties(resourceType);
                String pollInt =confProp.getProperty("testInterval");
                if( pollInt!=null ){
                    prop.setProperty("pollInterval",pollInt);
                }
            }        
        }catch (Exception e) {e.printStackTrace();}
        mo.setProperties(prop);
        return mo;
     }
}
