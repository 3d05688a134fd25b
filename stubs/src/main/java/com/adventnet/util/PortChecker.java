/*
 * Stand-in for com.adventnet.util.PortChecker from the maker's separate utility library: tells
 * whether anything listens on a TCP port of a host.
 */
package com.adventnet.util;

import java.net.InetSocketAddress;
import java.net.Socket;

public class PortChecker
{
    /** True when nothing accepts a connection on host:port within a second. */
    public boolean isPortFree(String host, int port)
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(host, port), 1000);
            return false;
        }
        catch (Exception e)
        {
            return true;
        }
    }
}
