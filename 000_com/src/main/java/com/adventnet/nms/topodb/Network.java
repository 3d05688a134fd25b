/*
 * Holds a network's lists (node keys, interface names, subnets and their masks) with its parent
 * network and discovery flags, and works out its status from its interfaces. The getters hand out
 * the live vectors, so callers change this network's own lists through them. setProperties takes
 * this class's four keys out of the given Properties before the superclass reads the rest, and
 * getProperties puts them back in. clone gives the copy its own vectors. checkStatus asks
 * DBServer.topodb for the interfaces' status first and falls back to the tester.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * A network under discovery: its nodes' keys, its interfaces' real names, its subnets with their
 * masks, its parent network, and whether (and how far) it is discovered.
 */
public class Network extends TopoObject
{
    private Vector nodes = new Vector();
    private Vector ipaddrs = new Vector();
    private Vector<String> subNets = new Vector<String>();
    private Vector<String> subNetMasks = new Vector<String>();
    private String parentNetwork = null;
    private String parentNetmask = null;
    private boolean discover = true;
    private int discoveryStatus = 0;

    public Network()
    {
        setClassname("Network");
        setIsNetwork(true);
        setType("Network");
    }

    public Network(String address, String netmask, String domainName)
    {
        this();
        setDomainName(domainName);
        setIpAddress(address);
        setNetmask(netmask);
        setName(com.adventnet.nms.util.NetWatchUtil.getRealName(address, domainName));
    }

    /** The keys of the nodes that have an interface in this network. */
    public Vector getNodes()
    {
        return nodes;
    }

    public void setNodes(Vector nodes)
    {
        // A null argument becomes an empty vector, so getNodes never returns null. A non-null
        // vector is kept as given, not copied, so later changes made by the caller show up here.
        this.nodes = nodes == null ? new Vector() : nodes;
    }

    /** The real names of the interfaces in this network. */
    public Vector getIpaddrs()
    {
        return ipaddrs;
    }

    public void setIpaddrs(Vector ipaddrs)
    {
        this.ipaddrs = ipaddrs == null ? new Vector() : ipaddrs;
    }

    /** The interfaces that a restarted discovery of this network starts from. */
    public Vector getInterfacesList()
    {
        // This is the same vector that getIpaddrs returns, not a copy.
        return ipaddrs;
    }

    public Vector<String> getSubNets()
    {
        return subNets;
    }

    public void setSubNets(Vector<String> subNets)
    {
        this.subNets = subNets == null ? new Vector<String>() : subNets;
    }

    public Vector<String> getSubNetMasks()
    {
        return subNetMasks;
    }

    public void setSubNetMasks(Vector<String> subNetMasks)
    {
        this.subNetMasks = subNetMasks == null ? new Vector<String>() : subNetMasks;
    }

    public String getParentNetwork()
    {
        return parentNetwork;
    }

    public void setParentNetwork(String parentNetwork)
    {
        this.parentNetwork = parentNetwork;
    }

    public String getParentNetmask()
    {
        return parentNetmask;
    }

    public void setParentNetmask(String parentNetmask)
    {
        this.parentNetmask = parentNetmask;
    }

    public boolean getDiscover()
    {
        return discover;
    }

    public void setDiscover(boolean discover)
    {
        this.discover = discover;
    }

    public int getDiscoveryStatus()
    {
        return discoveryStatus;
    }

    /** The discovery status by name: 2 STARTED, 3 FINISHED, 4 STOPPED, else NOT_STARTED. */
    public String getDiscoveryStringStatus()
    {
        // Any other value, such as the initial 0, falls to NOT_STARTED.
        switch (discoveryStatus)
        {
            case 2: return "STARTED";
            case 3: return "FINISHED";
            case 4: return "STOPPED";
            default: return "NOT_STARTED";
        }
    }

    public void setDiscoveryStatus(int discoveryStatus)
    {
        this.discoveryStatus = discoveryStatus;
    }

    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        String value;
        if ((value = p.getProperty("parentNetwork")) != null)
        {
            parentNetwork = value;
            // Each key read here is removed from p, so the superclass never sees it and the
            // caller's Properties loses it as well.
            p.remove("parentNetwork");
        }
        if ((value = p.getProperty("parentNetmask")) != null)
        {
            parentNetmask = value;
            p.remove("parentNetmask");
        }
        if ((value = p.getProperty("discover")) != null)
        {
            // Only "true" in any case gives true, so a value such as "yes" turns discovery off.
            discover = Boolean.valueOf(value).booleanValue();
            p.remove("discover");
        }
        if ((value = p.getProperty("discoveryStatus")) != null)
        {
            // Text that is not a number throws NumberFormatException here, before
            // super.setProperties runs, so the remaining properties are not applied.
            discoveryStatus = Integer.parseInt(value);
            p.remove("discoveryStatus");
        }
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        if (parentNetwork != null)
        {
            p.put("parentNetwork", parentNetwork);
        }
        if (parentNetmask != null)
        {
            p.put("parentNetmask", parentNetmask);
        }
        // Unlike the parent fields, these two are always written, even at their defaults, so
        // setProperties on the result restores them exactly.
        p.put("discover", String.valueOf(discover));
        p.put("discoveryStatus", String.valueOf(discoveryStatus));
        return p;
    }

    public Object clone()
    {
        // The four vectors are copied after the superclass clone, so adding to or removing from
        // the copy's lists leaves the original's lists alone. The elements themselves are shared.
        Network copy = (Network) super.clone();
        copy.nodes = (Vector) nodes.clone();
        copy.ipaddrs = (Vector) ipaddrs.clone();
        copy.subNets = new Vector<String>(subNets);
        copy.subNetMasks = new Vector<String>(subNetMasks);
        return copy;
    }

    /**
     * The most critical status of the network's interfaces, as TopoDB keeps it when their status
     * changes; with none known, ManagedObject's check (its tester) decides.
     */
    protected int checkStatus() throws RemoteException
    {
        // The special-purpose severity marks that no interface status is known. If the lookup
        // below throws, the value stays at this marker.
        int status = SeverityInfo.getInstance().getSpecialPurposeSeverity();
        try
        {
            status = DBServer.topodb.getMostCriticalStatus(DBServer.topodb.getInterfacesOfNetwork(getName()));
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail("Status of the interfaces of " + getName(), e);
        }
        // A known interface status is returned as is. The marker, whether from no interfaces or
        // from a failed lookup, passes the decision to ManagedObject's check.
        return status != SeverityInfo.getInstance().getSpecialPurposeSeverity() ? status : super.checkStatus();
    }
}
