/*
 * Stand-in for the maker's utility library's PortChecker (com.adventnet.util), which is not served
 * by any registry: whether a TCP port of a host has a listener.
 */
package com.adventnet.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PortChecker {

    /**
     * True when nothing accepts a connection on the port.
     */
    public boolean isPortFree(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 2000);
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to release
            }
        }
    }
}
