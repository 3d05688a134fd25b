package com.adventnet.me.opmanager.topodb;

import com.adventnet.nms.topodb.SnmpNode;

import java.util.Properties;

/**
 * A device that the product manages: the objects whose number the licence limits (TopoDB counts
 * them and its subclasses as OpManager objects). The ping, trace route and name look-up of a device
 * (OpManagerPing) go to its DNS name, or to its address when it is polled by address ("true").
 * Its properties add pollUsingIPAddress, macaddress (its physical address) and encoding
 * (the character set its SNMP strings were read in).
 */
public class OpManagerObject extends SnmpNode
{
    private String pollUsingIPAddress = "true";
    private boolean isIpv6;
    private int state;
    private String macAddress;
    private String encoding;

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

    public String getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        String s;
        if ((s = (String) p.remove("pollUsingIPAddress")) != null)
        {
            pollUsingIPAddress = s;
        }
        if ((s = (String) p.remove("macaddress")) != null)
        {
            macAddress = s;
        }
        if ((s = (String) p.remove("encoding")) != null)
        {
            encoding = s;
        }
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        if (pollUsingIPAddress != null)
        {
            p.put("pollUsingIPAddress", pollUsingIPAddress);
        }
        if (macAddress != null)
        {
            p.put("macaddress", macAddress);
        }
        if (encoding != null)
        {
            p.put("encoding", encoding);
        }
        return p;
    }
}
