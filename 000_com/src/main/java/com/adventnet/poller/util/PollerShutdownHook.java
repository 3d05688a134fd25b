package com.adventnet.poller.util;

import com.adventnet.nms.poll.PollerUtil;

/**
 * JVM shutdown hook of the poller: when the poller is stopped without its own shutdown
 * (properShutDown not set), it still deregisters from the server and the cluster.
 */
public class PollerShutdownHook extends Thread {

    public static boolean properShutDown = false;

    public void run() {
        if (!properShutDown && PollerUtil.getPoller() != null) {
            PollerUtil.getPoller().stopPollerProcesses();
        }
    }
}
