package com.adventnet.me.opmanager.watchdog.dc;

import com.adventnet.nms.util.NmsUtil;

/**
 * The settings of the data-collection watchdogs, from the server parameters
 * (conf/serverparameters.conf), with the caller's default when a setting is absent or not valid.
 */
public class FailedPDCacheHandler
{
    public static int getIntegerConfigValue(String name, int defaultValue)
    {
        String value = NmsUtil.getParameter(name);
        try
        {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public static boolean getBooleanConfigValue(String name, boolean defaultValue)
    {
        String value = NmsUtil.getParameter(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
