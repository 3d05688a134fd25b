package com.adventnet.me.opmanager.server;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The log of the data collection: the DATACOLLOUT and DATACOLLERR users of conf/logging_parameters.conf, or the
 * server's general logs when the file names none.
 */
public class DataCollLogger
{
    private static LogUser user(String name, LogUser fallback)
    {
        LogUser user = LogMgr.getLogUser(name);
        return user != null ? user : fallback;
    }

    public static void printLog(int level, String message)
    {
        user("DATACOLLOUT", NmsLogMgr.POLLUSER).log(message, level);
    }

    public static void printErr(int level, String message, Throwable cause)
    {
        user("DATACOLLERR", NmsLogMgr.POLLERR).fail(message, cause);
    }
}
