package com.adventnet.nms.eventdb.trapstore;

/** A raw trap recorder on one UDP port. */
public interface TrapStoreIfc
{
    boolean init(int port);

    void close();

    void resetCount();
}
