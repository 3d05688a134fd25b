package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;

/**
 * Takes the informs sent to their own port (conf/trapport.conf inform_port) into the trap input,
 * which acknowledges them when NEED_INFORM_ACK is set.
 */
public class SnmpV3InformDaemon
{
    public SnmpV3InformDaemon(TrapInput input, String informPort)
    {
        if (informPort == null || informPort.trim().length() == 0)
        {
            return;
        }
        try
        {
            input.getCommonTrapNotifier().registerForTrap(Integer.parseInt(informPort.trim()), input);
        }
        catch (Exception e)
        {
            NmsLogMgr.trapLog.fail("Cannot listen for informs at port " + informPort, e);
        }
    }
}
