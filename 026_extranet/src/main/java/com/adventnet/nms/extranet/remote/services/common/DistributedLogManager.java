/*
 * Sets up two shared loggers, one for output and one for errors, and writes startup details to
 * them. init swaps in the loggers registered with LogMgr under DISTOUT and DISTERR and falls back
 * to default loggers when none is registered. It then logs the working directory and three system
 * properties; a missing property is logged as null.
 */
package com.adventnet.nms.extranet.remote.services.common;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

public class DistributedLogManager {
  public static LogUser DISTOUT = new DefaultLogUser(null, 3, null);

  public static LogUser DISTERR = new DefaultLogUser(null, 3, null);

  private static String moduleMessage = null;

  private static boolean moduleMessagePrinted = false;

  public static void setModuleMessage(String message) {
    moduleMessage = message;
  }

  public static void init() {
    DISTOUT = LogMgr.getLogUser("DISTOUT");
    DISTERR = LogMgr.getLogUser("DISTERR");
    if (DISTOUT == null) {
      DISTOUT = new DefaultLogUser(null, 3, null);
    }
    if (DISTERR == null) {
      DISTERR = new DefaultLogUser(null, 3, null);
    }
    // The flag limits the module message to a single print across repeated init calls, so
    // setModuleMessage must be called before the first init for the message to appear at all.
    if ((moduleMessage != null) && !moduleMessagePrinted) {
      moduleMessagePrinted = true;
      DISTOUT.log(moduleMessage, 1);
      DISTERR.log(moduleMessage, 1);
    }
    DISTOUT.log("Installation directory: " + System.getProperty("user.dir"), 1);
    DISTOUT.log("Mysql directory: " + System.getProperty("mysql.home"), 1);
    DISTOUT.log("Web server Port: " + System.getProperty("webserver.port"), 1);
    DISTOUT.log("Time Zone: " + System.getProperty("user.timezone"), 1);
  }
}
