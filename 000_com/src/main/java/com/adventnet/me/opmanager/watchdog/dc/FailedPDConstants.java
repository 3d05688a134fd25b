package com.adventnet.me.opmanager.watchdog.dc;

/** Settings of the failed-data-collection watchdog. */
public class FailedPDConstants
{
    /** Whether interface polls that fail are suspended and resumed too (FailedPDWatchDog_HandleInterfaces). */
    public static boolean handleInterfaceFailures = FailedPDCacheHandler.getBooleanConfigValue("FailedPDWatchDog_HandleInterfaces", true);
}
