/*
 * Adds port fields to the topology's managed object and moves them through its property-map form.
 * setProperties takes the port keys out of the given map and passes the rest to the parent, and
 * getProperties adds them to the parent's map. A map from getProperties fed back to setProperties
 * restores the same port values.
 */
package test;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/**
 * A port of a switch (table PortObject): its interface index, description, state, speed, MAC
 * and administrative status, and isForward ("true" when a switch or a port of one is learned on
 * it). The devices learned on it are the rows of PortObjectToDevice (SwitchUtil).
 */
public class PortObject extends ManagedObject
{
    private int portIfIndex;
    private String portIfDescr;
    private String portState;
    private int portIfSpeed;
    private String portMacAddress;
    private String portAdminStatus;
    private String isForward = "false";

    public PortObject()
    {
        // Set before any property is applied, so a new port starts with class PortObject and type
        // Port.
        setClassname("PortObject");
        setType("Port");
    }

    public int getPortIfIndex() { return portIfIndex; }
    public void setPortIfIndex(int portIfIndex) { this.portIfIndex = portIfIndex; }
    public String getPortIfDescr() { return portIfDescr; }
    public void setPortIfDescr(String portIfDescr) { this.portIfDescr = portIfDescr; }
    public String getPortState() { return portState; }
    public void setPortState(String portState) { this.portState = portState; }
    public int getPortIfSpeed() { return portIfSpeed; }
    public void setPortIfSpeed(int portIfSpeed) { this.portIfSpeed = portIfSpeed; }
    public String getPortMacAddress() { return portMacAddress; }
    public void setPortMacAddress(String portMacAddress) { this.portMacAddress = portMacAddress; }
    public String getPortAdminStatus() { return portAdminStatus; }
    public void setPortAdminStatus(String portAdminStatus) { this.portAdminStatus = portAdminStatus; }
    public String getIsForward() { return isForward; }
    public void setIsForward(String isForward) { this.isForward = isForward; }

    /** The object's properties and the port ones (portIfIndex, portIfDescr, ... isForward). */
    public void setProperties(Properties p)
    {
        // A null map changes nothing, the parent's properties included.
        if (p == null)
        {
            return;
        }
        String s;
        // remove, not get: the keys leave the caller's map, so the parent never sees them. A
        // non-numeric index or speed throws NumberFormatException, and the keys already removed
        // stay gone.
        if ((s = (String) p.remove("portIfIndex")) != null)
        {
            portIfIndex = Integer.parseInt(s);
        }
        if ((s = (String) p.remove("portIfSpeed")) != null)
        {
            portIfSpeed = Integer.parseInt(s);
        }
        if ((s = (String) p.remove("portIfDescr")) != null)
        {
            portIfDescr = s;
        }
        if ((s = (String) p.remove("portState")) != null)
        {
            portState = s;
        }
        if ((s = (String) p.remove("portMacAddress")) != null)
        {
            portMacAddress = s;
        }
        if ((s = (String) p.remove("portAdminStatus")) != null)
        {
            portAdminStatus = s;
        }
        if ((s = (String) p.remove("isForward")) != null)
        {
            isForward = s;
        }
        // Last, so the parent gets only the keys not consumed above.
        super.setProperties(p);
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        // Always written, so an index or speed never set appears as 0.
        p.put("portIfIndex", String.valueOf(portIfIndex));
        p.put("portIfSpeed", String.valueOf(portIfSpeed));
        String[][] values = {{"portIfDescr", portIfDescr}, {"portState", portState}, {"portMacAddress", portMacAddress},
            {"portAdminStatus", portAdminStatus}, {"isForward", isForward}};
        for (String[] v : values)
        {
            // Properties is a Hashtable and rejects null values, so unset strings are left out;
            // isForward starts as "false" and so is normally present.
            if (v[1] != null)
            {
                p.put(v[0], v[1]);
            }
        }
        return p;
    }
}
