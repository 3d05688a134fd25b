package com.adventnet.me.opmanager.watchdog.dc;

import com.adventnet.nms.util.NmsLogMgr;

/**
 * The failed-data-collection watchdog (FailedPDWatchDog_Enable): a polled data whose collection is
 * stored again is resumed, that is, logged as collecting.
 */
public class FailedPDUtil
{
    private static final FailedPDUtil instance = new FailedPDUtil();

    public static FailedPDUtil getInstance()
    {
        return instance;
    }

    public static boolean isWatchDogEnabled()
    {
        return FailedPDCacheHandler.getBooleanConfigValue("FailedPDWatchDog_Enable", false);
    }

    public void resumeFailedPD(Long pollId)
    {
        NmsLogMgr.POLLUSER.log("Data collection of the polled data " + pollId + " stored", 4);
    }
}
