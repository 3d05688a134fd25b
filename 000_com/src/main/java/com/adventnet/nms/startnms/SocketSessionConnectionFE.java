package com.adventnet.nms.startnms;

/**
 * An FE module's handler of one client session (a forwarder): the client's requests of its module
 * id reach it by receive; false hands the request on to the BE.
 */
public interface SocketSessionConnectionFE
{
    public boolean receive(String uid, byte[] data);

    public void close();
}
