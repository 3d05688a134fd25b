package com.adventnet.nms.util;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;

/** When the topology polls an object's status next. */
public class StatusPollUtil
{
    /**
     * The time (ms) of the object's next status poll: its last status update and its poll interval
     * (seconds) later; 0 when its status is not polled or it is not in the topology.
     */
    public long getNextStatusPollTime(String name)
    {
        try
        {
            ManagedObject mo = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName(name);
            if (mo == null || !mo.getStatusPollEnabled() || mo.getPollInterval() <= 0)
            {
                return 0;
            }
            return mo.getStatusUpdateTime() + mo.getPollInterval() * 1000L;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
