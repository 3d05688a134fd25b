package com.adventnet.me.opmanager.server;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The log of the server's self-monitoring (watchdogs): the MONITORINGOUT and MONITORINGERR users of conf/logging_parameters.conf, or the
 * server's general logs when the file names none.
 */
public class MonitoringLogger
{
    private static LogUser user(String name, LogUser fallback)
    {
        LogUser user = LogMgr.getLogUser(name);
        return user != null ? user : fallback;
    }

    public static void printLog(int level, String message)
    {
        user("MONITORINGOUT", NmsLogMgr.MISCUSER).log(message, level);
    }

    public static void printErr(int level, String message, Throwable cause)
    {
        user("MONITORINGERR", NmsLogMgr.MISCERR).fail(message, cause);
    }
}
