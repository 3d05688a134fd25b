package com.adventnet.me.opmanager.server;

import com.adventnet.nms.util.NmsUtil;

/**
 * The remote polling of a central server: probes that poll some devices for it. It is on when
 * the server parameter ENABLE_REMOTE_POLLER is true.
 */
public class OpmRemotePoller
{
    private static final OpmRemotePoller instance = new OpmRemotePoller();

    public static OpmRemotePoller getInstance()
    {
        return instance;
    }

    public boolean isRemotePollerEnabled()
    {
        return "true".equalsIgnoreCase(NmsUtil.getParameter("ENABLE_REMOTE_POLLER"));
    }
}
