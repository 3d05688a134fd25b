/*
 * A collector for tests whose output is predictable: getCollectedData returns one record for the
 * requested resource and component, valued with a running count, while initialize only keeps the
 * configuration string it was given.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDataCollected;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;

/** A collector for the tests: each run gives one value, the number of the run. */
public class CountingCollector implements ApplnDataCollectionInf
{
    /**
     * The count is static and never reset, so it is shared by every instance and every test in the
     * JVM. The pre-increment makes the first call yield 1, the second 2, and so on.
     */
    static int runs = 0;
    static String initializedWith;

    public void initialize(String conf)
    {
        initializedWith = conf;
    }

    public ApplnData[] getCollectedData(CollectData cd)
    {
        HostDataCollected v = new HostDataCollected();
        v.setResourceName(cd.getResourceName());
        v.setComponentName(cd.getComponentName());
        v.setCollectionTime(System.currentTimeMillis());
        v.setCategory("Runs");
        v.setEntity("count");
        v.setCurValue(++runs);
        return new ApplnData[] {v};
    }
}
