package com.adventnet.nms.fe.common;

import java.util.Properties;

/**
 * A BE failover seen from the FE: the failed BE's and the new BE's HOSTADDRESS, NMSBEPORT and
 * RMIREGISTRYPORT (the new one's may be null before the takeover).
 */
public class BEFailOverEvent
{
    private final Properties failedBEInfo;
    private final Properties newBEInfo;

    public BEFailOverEvent(Properties failedBEInfo, Properties newBEInfo)
    {
        this.failedBEInfo = failedBEInfo;
        this.newBEInfo = newBEInfo;
    }

    public String getFailedBEHost()
    {
        return failedBEInfo == null ? null : failedBEInfo.getProperty("HOSTADDRESS");
    }

    public String getNewBEHost()
    {
        return newBEInfo == null ? null : newBEInfo.getProperty("HOSTADDRESS");
    }
}
