package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NetWatchUtil;

import java.util.Vector;


/**
 * A device of the network: its interfaces' real names (ipaddrs) and the keys of the networks
 * they lie in (parentNets). The store fills both from the IpAddress rows whose parentNode is
 * this node.
 */
public class Node extends TopoObject
{
    private Vector ipaddrs = new Vector();
    private Vector parentNets = new Vector();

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

    public Object clone()
    {
        Node copy = (Node) super.clone();
        copy.ipaddrs = (Vector) ipaddrs.clone();
        copy.parentNets = (Vector) parentNets.clone();
        return copy;
    }
}
