package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;

/** A collector of one component, named by className in ApplicationDataCollection.xml. */
public interface ApplnDataCollectionInf
{
    /** Called once, with the component's confFile under the home (its ID when it has none). */
    void initialize(String conf);

    /** Collects the values of one CollectData now; null when there are none. */
    ApplnData[] getCollectedData(CollectData collectData);
}
