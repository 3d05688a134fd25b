package com.adventnet.nms.applnfw.services.server;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

/**
 * The logs of the application framework, after DistributedLogManager's pattern: the APPLNOUT and
 * APPLNERR users of the log manager, or console users until init finds them.
 */
public class ApplnLogManager {
  public static LogUser APPLNOUT = new DefaultLogUser(null, 3, null);

  public static LogUser APPLNERR = new DefaultLogUser(null, 3, null);

  private static String moduleMessage = null;

  private static boolean moduleMessagePrinted = false;

  public static void setModuleMessage(String message) {
    moduleMessage = message;
  }

  public static void init() {
    APPLNOUT = LogMgr.getLogUser("APPLNOUT");
    APPLNERR = LogMgr.getLogUser("APPLNERR");
    if (APPLNOUT == null) {
      APPLNOUT = new DefaultLogUser(null, 3, null);
    }
    if (APPLNERR == null) {
      APPLNERR = new DefaultLogUser(null, 3, null);
    }
    if ((moduleMessage != null) && !moduleMessagePrinted) {
      moduleMessagePrinted = true;
      APPLNOUT.log(moduleMessage, 1);
      APPLNERR.log(moduleMessage, 1);
    }
  }
}
