/*
 * Represents a service found on an interface as a topology ManagedObject, adding its own fields to
 * the property map the superclass handles. setProperties removes its own keys from the map, parses
 * the port and timeout as integers, and passes the remaining keys to ManagedObject.setProperties.
 * getProperties starts from the superclass map and adds this class's fields, so the same keys
 * round-trip through both methods.
 */
package com.adventnet.nms.applnfw.discovery.server.model;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/**
 * A service found on an interface (named "interface_type_port"): the interface (its parent), the
 * address and name the service answers on, its port and the protocol, and the threshold and
 * timeout of its status test.
 */
public class InetService extends ManagedObject
{
    /**
     * Every field stays null or 0 until a setter or setProperties assigns it.
     */
    private String interfaceName;
    private String targetName;
    private String targetAddress;
    private int portNo;
    private String protocol;
    private String protocolVersion;
    private String thresholdName;
    private String applyThresholdOver;
    private int timeout;

    public String getInterfaceName() { return interfaceName; }
    public void setInterfaceName(String interfaceName) { this.interfaceName = interfaceName; }
    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
    public String getTargetAddress() { return targetAddress; }
    public void setTargetAddress(String targetAddress) { this.targetAddress = targetAddress; }
    public int getPortNo() { return portNo; }
    public void setPortNo(int portNo) { this.portNo = portNo; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
    public String getThresholdName() { return thresholdName; }
    public void setThresholdName(String thresholdName) { this.thresholdName = thresholdName; }
    public String getApplyThresholdOver() { return applyThresholdOver; }
    public void setApplyThresholdOver(String applyThresholdOver) { this.applyThresholdOver = applyThresholdOver; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }

    /**
     * A null map is ignored, and the superclass setProperties is not called either.
     */
    public void setProperties(Properties p)
    {
        if (p == null)
        {
            return;
        }
        String v;
        // Because each key is removed once it is read, these keys never reach super.setProperties,
        // which sees only the keys left over.
        if ((v = (String)p.remove("interfaceName")) != null) interfaceName = v;
        if ((v = (String)p.remove("targetName")) != null) targetName = v;
        if ((v = (String)p.remove("targetAddress")) != null) targetAddress = v;
        // The value is trimmed before parsing, so " 8080 " gives 8080. Non-numeric text throws
        // NumberFormatException, leaving earlier fields set and the superclass properties not
        // applied.
        if ((v = (String)p.remove("portNo")) != null) portNo = Integer.parseInt(v.trim());
        if ((v = (String)p.remove("protocol")) != null) protocol = v;
        if ((v = (String)p.remove("protocolVersion")) != null) protocolVersion = v;
        if ((v = (String)p.remove("thresholdName")) != null) thresholdName = v;
        if ((v = (String)p.remove("applyThresholdOver")) != null) applyThresholdOver = v;
        if ((v = (String)p.remove("timeout")) != null) timeout = Integer.parseInt(v.trim());
        // This runs last, so ManagedObject receives only the keys that this class did not consume.
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        // Keys added below replace any key of the same name from the superclass map.
        Properties p = super.getProperties();
        if (interfaceName != null) p.put("interfaceName", interfaceName);
        if (targetName != null) p.put("targetName", targetName);
        if (targetAddress != null) p.put("targetAddress", targetAddress);
        // portNo and timeout are always written, as "0" when never set, while the string fields
        // are written only when non-null.
        p.put("portNo", String.valueOf(portNo));
        if (protocol != null) p.put("protocol", protocol);
        if (protocolVersion != null) p.put("protocolVersion", protocolVersion);
        if (thresholdName != null) p.put("thresholdName", thresholdName);
        if (applyThresholdOver != null) p.put("applyThresholdOver", applyThresholdOver);
        p.put("timeout", String.valueOf(timeout));
        return p;
    }
}
