/*
 * Stand-in for the startup framework's StartupCheckHandler (com.adventnet.start.checks), which is
 * not served by any registry: the licence check of a start held as a Windows service. A held start
 * without a valid licence goes no further: it ends with status 1.
 */
package com.adventnet.start.checks;

import com.adventnet.start.opm.StartupHandlerUtil;

public class StartupCheckHandler {

    private static StartupCheckHandler instance = null;

    public static synchronized StartupCheckHandler getInstance() {
        if (instance == null) {
            instance = new StartupCheckHandler();
        }
        return instance;
    }

    public void doLicenseCheck() throws Exception {
        StartupHandlerUtil util = StartupHandlerUtil.getInstance();
        if (util.isHoldOn() && !util.isValidLicense()) {
            System.err.println("No valid license. The server is not started.");
            System.exit(1);
        }
    }
}
