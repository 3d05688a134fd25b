/*
 * Stand-in for the startup framework's StartupLogUtil (com.adventnet.start.checks), which is not
 * served by any registry: the log of the start's checks, here the "startup" java.util.logging logger.
 */
package com.adventnet.start.checks;

import java.util.logging.Logger;

public class StartupLogUtil {

    private static StartupLogUtil instance = null;

    private final Logger logger = Logger.getLogger("startup");

    public static synchronized StartupLogUtil getInstance() {
        if (instance == null) {
            instance = new StartupLogUtil();
        }
        return instance;
    }

    public void log(String message) {
        logger.info(message);
    }
}
