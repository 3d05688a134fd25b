package com.adventnet.nms.applnfw.datacollection.server;

import java.util.Date;
import java.util.Properties;

/** The server side of the data collections: the collector of a kind and the schedule of the runs. */
public interface RegionalDataCollectionAPI
{
    /** The collector of the key "resourceType\tcomponentName", or null. */
    ApplnDataCollectionInf getDataCollectionInterface(String key);

    void scheduleTask(Runnable task, Date time);

    void addDataCollection(String resourceName, Properties resourceProps);
}
