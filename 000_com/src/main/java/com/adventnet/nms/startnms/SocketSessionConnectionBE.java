package com.adventnet.nms.startnms;

/**
 * A BE module's handler of one FE session: the requests of its module id reach it by receive, and
 * close ends it with the session.
 */
public interface SocketSessionConnectionBE
{
    public void receive(String uid, byte[] data);

    public void close();
}
