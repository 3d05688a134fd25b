package com.adventnet.management.config;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

import java.io.IOException;

/**
 * The logs of the configuration server: CONFIGOUT and CONFIGERR of the log configuration
 * (LOG_CONF_FILE standalone, the server's own inside it), else the console.
 */
public class ConfigLogger
{
    public static boolean DEBUG = false;
    public static int DEBUG_LEVEL = 1;
    public static LogUser CONFIGOUT = user("CONFIGOUT");
    public static LogUser CONFIGERR = user("CONFIGERR");

    private static LogUser user(String name)
    {
        LogUser user = LogMgr.getLogUser(name);
        return user != null ? user : new DefaultLogUser(name, 3, null);
    }

    /** Reads the log configuration file (relative to the configuration root). */
    public static void init(String confFile) throws IOException
    {
        LogMgr.init(ConfigUtil.getRootDir(), confFile);
        CONFIGOUT = user("CONFIGOUT");
        CONFIGERR = user("CONFIGERR");
    }
}
