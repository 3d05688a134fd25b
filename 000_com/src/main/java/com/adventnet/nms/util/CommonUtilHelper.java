package com.adventnet.nms.util;

import com.adventnet.management.log.LogUser;

/** The logs the server's common utilities write to, set by the server at its start. */
public class CommonUtilHelper
{
    private static LogUser log = null;
    private static LogUser errLog = null;

    public static void setLog(LogUser user)
    {
        log = user;
    }

    public static void setErrLog(LogUser user)
    {
        errLog = user;
    }
}
