package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.NmsLogMgr;

/**
 * Discovery of the devices that send traps (system setting discoverDeviceThroughTrap). The
 * product's discovery profiles it starts are not part of this program; the request is logged.
 */
public class TrapDiscovery
{
    private static final TrapDiscovery instance = new TrapDiscovery();

    public static TrapDiscovery getInstance()
    {
        return instance;
    }

    public void initiateTrapBasedDiscovery(String ipAddress)
    {
        NmsLogMgr.trapLog.log("Trap from unknown device " + ipAddress + "; trap-based discovery is not set up", 2);
    }
}
