package com.adventnet.nms.util;

/** The log of the availability check's native ping library. */
public class AvailDllLogger
{
    public static void printLog(int level, String message)
    {
        NmsLogMgr.MISCUSER.log(message, level);
    }
}
