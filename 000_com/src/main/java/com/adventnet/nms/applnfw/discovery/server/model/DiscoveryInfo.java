package com.adventnet.nms.applnfw.discovery.server.model;

import java.util.Properties;

/**
 * What a discovery test works on: the target address and port, the resource type being tried and
 * the attributes of the test element (user properties).
 */
public class DiscoveryInfo implements Cloneable, java.io.Serializable
{
    private String targetAddress = null;
    private int portNo = -1;
    private String resourceType = null;
    private Properties userProperties = new Properties();

    public String getTargetAddress() { return targetAddress; }
    public void setTargetAddress(String targetAddress) { this.targetAddress = targetAddress; }

    public int getPortNo() { return portNo; }
    public void setPortNo(int portNo) { this.portNo = portNo; }

    public String getResourceType() { return resourceType; }
    public void setResourceType(String resourceType) { this.resourceType = resourceType; }

    public void setUserProperties(Properties p) { userProperties = (p == null) ? new Properties() : p; }

    /** The user properties with targetAddress, portNo and resourceType. */
    public Properties getProperties()
    {
        Properties p = new Properties();
        p.putAll(userProperties);
        if (targetAddress != null) p.setProperty("targetAddress", targetAddress);
        p.setProperty("portNo", String.valueOf(portNo));
        if (resourceType != null) p.setProperty("resourceType", resourceType);
        return p;
    }

    public Object clone()
    {
        try {
            DiscoveryInfo d = (DiscoveryInfo) super.clone();
            d.userProperties = (Properties) userProperties.clone();
            return d;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
