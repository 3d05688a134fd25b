package com.adventnet.nms.startclient;

/**
 * A client module registered with the main socket client under its module id: it receives the
 * data the server sends that module and is closed with the connection.
 */
public interface SocketConnection
{
    public void receive(byte[] data);

    public void close();
}
