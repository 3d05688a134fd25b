package com.adventnet.nms.provisioning;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

/** The logs of the provisioning server: PROVOUT and PROVERR of the log configuration, else the console. */
public class ProvLogger
{
    public static LogUser PROVOUT = user("PROVOUT");
    public static LogUser PROVERR = user("PROVERR");

    private static LogUser user(String name)
    {
        LogUser user = LogMgr.getLogUser(name);
        return user != null ? user : new DefaultLogUser(name, 3, null);
    }
}
