package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;


/**
 * A device of the network: its interfaces' real names (ipaddrs) and the keys of the networks
 * they lie in (parentNets). The store fills both from the IpAddress rows whose parentNode is
 * this node. dnsName: the name the device is reached by (property dnsName).
 */
public class Node extends TopoObject
{
    private Vector ipaddrs = new Vector();
    private Vector parentNets = new Vector();
    private String dnsName;

    public Node()
    {
        setClassname("Node");
        setIsNode(true);
        setType("Node");
    }

    public Node(String address, String netmask, String domainName)
    {
        this();
        setDomainName(domainName);
        setAddress(address);
        setNetmask(netmask);
        parentNets.addElement(NetWatchUtil.getNetAddr(address, netmask, domainName));
    }


    public Vector getIpaddrs()
    {
        return ipaddrs;
    }

    public void setIpaddrs(Vector ipaddrs)
    {
        this.ipaddrs = ipaddrs == null ? new Vector() : ipaddrs;
    }

    public Vector getParentNets()
    {
        return parentNets;
    }

    public void setParentNets(Vector parentNets)
    {
        this.parentNets = parentNets == null ? new Vector() : parentNets;
    }

    public String getDnsName()
    {
        return dnsName;
    }

    public void setDnsName(String dnsName)
    {
        this.dnsName = dnsName;
    }

    public void setProperties(Properties p)
    {
        if (p != null && p.get("dnsName") != null)
        {
            dnsName = (String) p.remove("dnsName");
        }
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        if (dnsName != null)
        {
            p.put("dnsName", dnsName);
        }
        return p;
    }

    public Object clone()
    {
        Node copy = (Node) super.clone();
        copy.ipaddrs = (Vector) ipaddrs.clone();
        copy.parentNets = (Vector) parentNets.clone();
        return copy;
    }

    /**
     * The most critical status of the node's interfaces, as TopoDB keeps it when their status
     * changes; with none known, ManagedObject's check (its tester) decides.
     */
    protected int checkStatus() throws RemoteException
    {
        int status = SeverityInfo.getInstance().getSpecialPurposeSeverity();
        try
        {
            status = DBServer.topodb.getMostCriticalStatus(DBServer.topodb.getInterfacesOfNode(getName()));
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail("Status of the interfaces of " + getName(), e);
        }
        return status != SeverityInfo.getInstance().getSpecialPurposeSeverity() ? status : super.checkStatus();
    }
}
