package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.NmsLogMgr;

/** The notification log: what a notification profile did, or failed to do, for a device. */
public class PersistLogs
{
    public void addNotificationLog(String source, Long profileId, Integer type, String message, String entity)
    {
        NmsLogMgr.NOTIFICATION.log("[profile " + profileId + ", type " + type + "] " + source + " (" + entity + "): " + message, 1);
    }
}
