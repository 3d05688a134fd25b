package com.calvodex.opmanager.server.monitor;

import com.adventnet.me.opmanager.server.util.OIDDataUtil;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import test.VPNConstants;

/** The monitors a device is given. */
public class MonitorHandler
{
    private static final MonitorHandler instance = new MonitorHandler();

    public static MonitorHandler getInstance()
    {
        return instance;
    }

    /**
     * Gives a device whose VPN tunnels were read the tunnel status monitor of its vendor: a table
     * poll of the status column (VPNConstants), named and with the policy CiscoVPNTunnelStatus or
     * FortinetVPNTunnelStatus, unless it has one or no poll module runs.
     */
    public void associateVPNMonitors(ManagedObject mo) throws Exception
    {
        PollAPI api = (PollAPI) NmsUtil.getAPI("PollAPI");
        String vendor = OIDDataUtil.getInstance().getVendorName(mo.getName());
        String name;
        String oid;
        if (VPNConstants.CISCO.equals(vendor))
        {
            name = VPNConstants.CISCO_TUNNEL_STATUS_PDNAME;
            oid = VPNConstants.CISCO_VPN[1].toString();
        }
        else if (VPNConstants.FORTINET.equals(vendor))
        {
            name = VPNConstants.FORTINET_TUNNEL_STATUS_PDNAME;
            oid = VPNConstants.FORTINET_VPN[0].toString();
        }
        else
        {
            return;
        }
        Properties match = new Properties();
        match.put("agent", mo.getName());
        match.put("name", name);
        if (api == null || !api.getObjects("PolledData", match).isEmpty())
        {
            return;
        }
        TopoObject device = (TopoObject) mo;
        MultiplePolledData pd = new MultiplePolledData();
        pd.setName(name);
        pd.setPolicyName(name);
        pd.setAgent(mo.getName());
        pd.setOid(oid);
        pd.setCommunity(device.getCommunity());
        pd.setPort(device.getSnmpport());
        pd.setProtocol("SNMP");
        pd.setIsMultiplePolledData(true);
        pd.setSave(true);
        pd.setActive(true);
        api.addPolledData(pd, false);
    }
}
