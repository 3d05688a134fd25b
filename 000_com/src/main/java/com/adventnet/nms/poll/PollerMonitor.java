package com.adventnet.nms.poll;

/**
 * The distributed poller's management bean: its name, the server it reports to and whether that server is alive.
 */
public class PollerMonitor implements PollerMonitorMBean
{
    public String getPollerName()
    {
        return PollerUtil.POLLER_NAME;
    }

    public String getServerName()
    {
        return PollerUtil.SERVER_NAME;
    }

    public boolean isServerAlive()
    {
        return PollerUtil.IS_SERVER_ALIVE;
    }
}
