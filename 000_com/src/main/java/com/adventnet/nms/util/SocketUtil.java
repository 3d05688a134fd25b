package com.adventnet.nms.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.Socket;

/**
 * The sockets the server and its tools open.
 */
public class SocketUtil
{
    public static Socket createTCPSocket(String host, int port) throws IOException
    {
        return new Socket(host, port);
    }

    /** A UDP socket on a free port. */
    public static DatagramSocket createDatagramSocket() throws SocketException
    {
        return new DatagramSocket();
    }

    /** A UDP socket on that port. */
    public static DatagramSocket createDatagramSocket(int port) throws SocketException
    {
        return new DatagramSocket(port);
    }

    /**
     * The address the server is set to use (the nms.server.host property), or null when none is
     * set.
     */
    public static String getServerHost()
    {
        return System.getProperty("nms.server.host");
    }
}
