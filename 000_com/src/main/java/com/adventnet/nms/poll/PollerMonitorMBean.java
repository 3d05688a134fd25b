package com.adventnet.nms.poll;

/** The attributes of the distributed poller's management bean (PollerMonitor). */
public interface PollerMonitorMBean
{
    String getPollerName();

    String getServerName();

    boolean isServerAlive();
}
