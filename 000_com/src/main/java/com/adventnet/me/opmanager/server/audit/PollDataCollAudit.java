package com.adventnet.me.opmanager.server.audit;

import com.adventnet.me.opmanager.server.DataCollLogger;
import com.adventnet.me.opmanager.watchdog.dc.FailedPDCacheHandler;

import java.util.Properties;

/**
 * Audit of the time polled data take to be stored: a poll whose storing took longer than
 * DataCollAudit_StoreTimeInMS (default 5000) is logged with what its poll info says of it.
 */
public class PollDataCollAudit
{
    private static final PollDataCollAudit instance = new PollDataCollAudit();

    public static PollDataCollAudit getInstance()
    {
        return instance;
    }

    /** now: when storing ended; storeTime: when it began; interfacePoll: whether it was an interface's poll. */
    public void checkThresholdAndWrite(Properties pollInfo, long now, long storeTime, boolean interfacePoll)
    {
        long taken = now - storeTime;
        if (taken > FailedPDCacheHandler.getIntegerConfigValue("DataCollAudit_StoreTimeInMS", 5000))
        {
            DataCollLogger.printLog(2, (interfacePoll ? "Interface poll " : "Poll ") + pollInfo + " took " + taken + " ms to store");
        }
    }
}
