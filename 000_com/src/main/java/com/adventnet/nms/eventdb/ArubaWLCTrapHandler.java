package com.adventnet.nms.eventdb;

import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * The wireless-controller add-on's trap processor. The add-on is not installed: its thread has
 * no work and no trap is taken as one of its end-user monitoring traps.
 */
public class ArubaWLCTrapHandler implements Runnable
{
    public void run()
    {
    }

    public static boolean isEndUserMonitoringTrap(SnmpPDU pdu)
    {
        return false;
    }
}
