package com.adventnet.nms.topodb;


import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * An interface of a node: one IP address, with the node it belongs to (parentNode, the node's
 * key) and the network it lies in (parentNet, the network's key).
 */
public class IpAddress extends TopoObject
{
    private String parentNode = null;
    private String parentNet = null;

    public IpAddress()
    {
        setClassname("IpAddress");
        setIsInterface(true);
        setType("Interface");
    }

    public IpAddress(String address, String netmask, String domainName)
    {
        this();
        setDomainName(domainName);
        setAddress(address);
        setName("IF-" + getName());
        setNetmask(netmask);
    }


    public String getParentNode()
    {
        return parentNode;
    }

    public void setParentNode(String parentNode)
    {
        this.parentNode = parentNode;
    }

    public String getParentNet()
    {
        return parentNet;
    }

    public void setParentNet(String parentNet)
    {
        this.parentNet = parentNet;
    }

    /**
     * The status poll of the interface: a DHCP interface whose address now answers with another
     * MAC is handled first (when STATUS_POLL_DHCP_CHECK is on); otherwise its tester, ping or
     * snmpping (an SNMP get of sysDescr), decides, as TopoDB checks it. Other testers go to
     * ManagedObject's check.
     */
    protected int checkStatus() throws RemoteException
    {
        if (getIsDHCP() && NmsUtil.getStatusPollDHCPCheck())
        {
            int dhcpStatus = checkDHCPNodeStatus();
            if (dhcpStatus != PROCEEDSTATUSPOLL)
            {
                return dhcpStatus;
            }
        }
        if ("ping".equals(getTester()) || "snmpping".equals(getTester()))
        {
            return DBServer.topodb.checkObjStatus(getProperties());
        }
        return super.checkStatus();
    }

    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        String value;
        if ((value = p.getProperty("parentNode")) != null)
        {
            parentNode = value;
            p.remove("parentNode");
        }
        if ((value = p.getProperty("parentNet")) != null)
        {
            parentNet = value;
            p.remove("parentNet");
        }
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        if (parentNode != null)
        {
            p.put("parentNode", parentNode);
        }
        if (parentNet != null)
        {
            p.put("parentNet", parentNet);
        }
        return p;
    }
}
