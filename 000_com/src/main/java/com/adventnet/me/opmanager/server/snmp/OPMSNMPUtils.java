package com.adventnet.me.opmanager.server.snmp;

import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;

import java.net.InetAddress;

/**
 * SNMP helpers of the data collectors: the address of a host name, and the SNMPv3 engine entries
 * of an agent that answered with a usmStats report, dropped so the next request discovers its
 * engine again.
 */
public class OPMSNMPUtils
{
    private OPMSNMPUtils()
    {
    }

    /** The address of the name, or the name when it does not resolve. */
    public static String getIPForDns(String dnsName)
    {
        try
        {
            return InetAddress.getByName(dnsName).getHostAddress();
        }
        catch (Exception e)
        {
            return dnsName;
        }
    }

    /** The agent's engine time is out of the window (usmStatsNotInTimeWindows). */
    public static void manageV3Tables(PolledData pd, String remoteHost)
    {
        reCreateV3Tables(pd, remoteHost);
    }

    /** The agent's engine id is not known (usmStatsUnknownEngineIDs). */
    public static void reCreateV3Tables(PolledData pd, String remoteHost)
    {
        removeEngine(remoteHost == null ? getIPForDns(pd.getDnsName()) : remoteHost, pd.getPort());
    }

    /** The requests to the device of the address could not be sent for its v3 settings. */
    public static void reCreateV3Tables(String deviceIPAddress, long moid)
    {
        removeEngine(deviceIPAddress, 161);
    }

    private static void removeEngine(String host, int port)
    {
        SnmpEngineTable table = PureServerUtils.getSnmpTarget().getSnmpEngineTable();
        SnmpEngineEntry entry = table.getEntry(host, port);
        if (entry != null)
        {
            table.removeEntry(entry);
        }
    }
}
