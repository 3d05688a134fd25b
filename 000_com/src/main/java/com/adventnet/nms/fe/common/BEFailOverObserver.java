package com.adventnet.nms.fe.common;

/** Told the host of the BE the FE has reconnected to after a failover. */
public interface BEFailOverObserver
{
    public void reconnectTo(String beHost);
}
