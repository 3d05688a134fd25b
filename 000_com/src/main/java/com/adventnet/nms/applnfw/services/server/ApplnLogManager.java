package com.adventnet.nms.applnfw.services.server;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogUser;

/**
 * The logs of the application framework, after DistributedLogManager's pattern; they write to
 * the console.
 */
public class ApplnLogManager {

    public static LogUser APPLNOUT = new DefaultLogUser(null, 3, null);

    public static LogUser APPLNERR = new DefaultLogUser(null, 3, null);
}
