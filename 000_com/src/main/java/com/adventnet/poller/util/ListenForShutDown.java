/*
 * A daemon thread that waits for one connection on a loopback port and then shuts the poller down;
 * being a daemon, it never keeps the JVM running by itself.
 */
package com.adventnet.poller.util;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.adventnet.nms.poll.PollerUtil;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * Listens on the poller's SHUTDOWN_PORT (loopback only): a connection to it shuts the poller down.
 */
public class ListenForShutDown extends Thread {

    private final int port;

    public ListenForShutDown(int port) {
        super("Poller shutdown listener");
        this.port = port;
        setDaemon(true);
    }

    public void run() {
        // Binding to the loopback address limits connections to local clients; if binding fails,
        // the error is logged and no shutdown happens.
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            // Only the first connection is taken, and the thread ends after it.
            Socket sock = server.accept();
            sock.close();
            NmsLogMgr.POLLUSER.log("Shutdown request received on port " + port, 3);
            PollerUtil.getPoller().shutDown();
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail("Poller shutdown listener on port " + port + " stopped: " + e.getMessage(), e);
        }
    }
}
