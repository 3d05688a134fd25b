package com.adventnet.me.opmanager.utils;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The product's named logs. Each writes to the log of its name in conf/logging_parameters.conf,
 * looked up when it writes, or to the server's general log when the file names none.
 */
public class OpManagerLogger implements LogUser
{
    public static final OpManagerLogger OpManagerOutLogger = new OpManagerLogger("OPMANAGEROUT", false);
    public static final OpManagerLogger OpManagerErrLogger = new OpManagerLogger("OPMANAGERERR", true);
    public static final OpManagerLogger INTF_OUT = new OpManagerLogger("INTF_OUT", false);
    public static final OpManagerLogger WMI_SCRIPT = new OpManagerLogger("WMI_SCRIPT", false);

    private final String name;
    private final boolean err;

    private OpManagerLogger(String name, boolean err)
    {
        this.name = name;
        this.err = err;
    }

    private LogUser user()
    {
        LogUser user = LogMgr.getLogUser(name);
        return user != null ? user : (err ? NmsLogMgr.MISCERR : NmsLogMgr.MISCUSER);
    }

    public void log(String message, int level)
    {
        user().log(message, level);
    }

    public void fail(String message, Throwable cause)
    {
        user().fail(message, cause);
    }

    public void logException(Throwable cause, int level)
    {
        user().logException(cause, level);
    }

    public void logStackTrace(int level)
    {
        user().logStackTrace(level);
    }

    public static void printLog(int level, String message)
    {
        OpManagerOutLogger.log(message, level);
    }

    public static void printErr(int level, String message, Throwable cause)
    {
        OpManagerErrLogger.fail(message, cause);
    }
}
