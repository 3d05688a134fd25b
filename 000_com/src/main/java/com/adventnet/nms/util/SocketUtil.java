package com.adventnet.nms.util;

/**
 * Sockets and addresses of this server.
 */
public class SocketUtil {

    /**
     * The address the server is set to use (the nms.server.host property), or null when none is
     * set.
     */
    public static String getServerHost() {
        return System.getProperty("nms.server.host");
    }
}
