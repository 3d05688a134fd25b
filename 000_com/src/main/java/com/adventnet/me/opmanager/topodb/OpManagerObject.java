package com.adventnet.me.opmanager.topodb;

import com.adventnet.nms.topodb.SnmpNode;

/**
 * A device that the product manages: the objects whose number the licence limits (TopoDB counts
 * them and its subclasses as OpManager objects). The ping, trace route and name look-up of a device
 * (OpManagerPing) go to its DNS name, or to its address when it is polled by address ("true").
 */
public class OpManagerObject extends SnmpNode
{
    private String dnsName;
    private String pollUsingIPAddress = "true";
    private boolean isIpv6;
    private int state;

    public String getDnsName()
    {
        return dnsName;
    }

    public void setDnsName(String dnsName)
    {
        this.dnsName = dnsName;
    }

    public String getPollUsingIPAddress()
    {
        return pollUsingIPAddress;
    }

    public void setPollUsingIPAddress(String pollUsingIPAddress)
    {
        this.pollUsingIPAddress = pollUsingIPAddress;
    }

    public boolean getIsIpv6()
    {
        return isIpv6;
    }

    public int getState()
    {
        return state;
    }
    /** The notification profiles assigned to the device, comma separated (its user property "profile"). */
    public void setProfile(String profiles)
    {
        setUserProperty("profile", profiles);
    }

    public String getProfile()
    {
        return getUserProperty("profile");
    }
}
