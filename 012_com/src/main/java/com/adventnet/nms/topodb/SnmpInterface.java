package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Is used to represent the Interface of a host/node.
 *
 * @see IpAddress
 */

public class SnmpInterface extends IpAddress {

    /**
     * Empty by default. getProperties leaves this key out only when the value is null, so an empty
     * netmask is still exported.
     */
    private String hostNetmask = "";

    /**
     * @return the network mask address for the Host for this interface
     */
    public String getHostNetmask() {
        return hostNetmask;
    }

    /**
     * Please see getHostNetmask
     */
    public void setHostNetmask (String netmask) {
        hostNetmask = netmask;
    }

    /**
     * Zero until set. equals uses it together with the parent node to match interfaces whose names
     * differ.
     */
    private int ifIndex = 0;

    public int getIndex() {
        return getIfIndex();
    }

    public void setIndex(int ifIndex) {
        setIfIndex(ifIndex);
    }

    public int getIfIndex() { return ifIndex; }

    public void setIfIndex (int ifIndex) {
        this.ifIndex = ifIndex;
    }

    /**
     * Kept as a string. setProperties stores any text here without checking it.
     */
    private String physMedia = "0"; // ifType

    /**
     * @return the physical media type
     */
    public String getPhysMedia () { return physMedia; }

    /**
     * Please see getPhysMedia
     */
    public void setPhysMedia (String phys) {
        physMedia = phys;
    }

    private String physAddr = ""; // ifPhysAddress

    /**
     * @return the physical address (MAC address) 
     */
    public String getPhysAddr () {
        return physAddr;
    }

    /**
     * Please see getPhysAddr 
     */
    public void setPhysAddr(String paddr) {
        physAddr = paddr;
    }

    /**
     * Bits per second, e.g. 100000000 for a 100 Mbit/s link. A long is used so values above
     * 2147483647 still fit.
     */
    private long ifSpeed = 0; // ifSpeed -- (unit is bps)

    /**
     * @return the Interface speed of the interface
     */
    public long getIfSpeed() { return ifSpeed; }

    /**
     * Please see getIfSpeed. Should be in bits-per-sec 
     */
    public void setIfSpeed (long lSpeed) {
        ifSpeed = lSpeed;
    }

    private String ifDescr = ""; // ifDescr

    public String getIfDescr () {
        return ifDescr;
    }

    public void setIfDescr (String ifDescr) {
        this.ifDescr = ifDescr;
    }

    private String sysOID = ""; 

    /**
     * get the vendor specific MIB OID
     * @return string representation of OID
     */
    public String getSysOID() { return sysOID; }

    /**
     * set the vendor specific MIB OID
     * @param sysOID string representation of Vendor OID
     */
    public void setSysOID(String sysOID) {
        this.sysOID = sysOID;
    }

    private String parentIp = "";

    /**
     * @return the ipAddress of the parent (router) for this interface.
     */
    public String getParentIp() {
        return parentIp;
    }

    /**
     * Sets the parent's IpAddress.
     * Please see getParentIp()
     */
    public void setParentIp(String parent) {
        this.parentIp = parent;
    }

    private long ifSpeedIn = 0;
    /**
     * Sets the incoming traffic of the SnmpInterface.
     */
    public void setIfSpeedIn(long inTraffic) {
        ifSpeedIn = inTraffic;
    }
    public long getIfSpeedIn() {
        return ifSpeedIn;
    }

    private long ifSpeedOut = 0;
    /**
     * Sets the outgoing traffic of the SnmpInterface.
     */
    public void setIfSpeedOut(long outTraffic) {
        ifSpeedOut = outTraffic;
    }
    public long getIfSpeedOut() {
        return ifSpeedOut;
    }

    /**
     * Only a flag. Nothing in this class reads it apart from getProperties.
     */
    private boolean hcTraffic = false;

    /**
     * Checks whether this represents an object that uses 64-bit traffic 
     * monitoring.
     * @return true if this interface uses high-capacity traffic counters, false otherwise.
     */

    public boolean getHcTraffic() {
        return hcTraffic;
    }

    /**
     * This determines whether the interface should use 64-bit traffic monitoring.
     * @param b true if the interface uses high-capacity traffic counters.
     */
    public void setHcTraffic(boolean b) {
        hcTraffic = b;
    }

    // DNS Name of parent router.
    private String parentDNS = null;

    public String getParentDNS ()
    {
        return parentDNS;
    }

    public void setParentDNS (String dns)
    {
        parentDNS = dns;
    }

    private String ifName = ""; // ifName

    public String getIfName() {
        return ifName;
    }

    public void setIfName(String ifName) {
        this.ifName = ifName;
    }
    
    private int ifAdminStatus = 0; // ifAdminStatus
    
    /**
     * @return the ifAdminStatus
     */
    public int getIfAdminStatus() {
        return ifAdminStatus;
    }

    /**
     * @param ifAdminStatus the ifAdminStatus to set
     */
    public void setIfAdminStatus(int ifAdminStatus) {
        this.ifAdminStatus = ifAdminStatus;
    }
    
    private int ifOperStatus = 0; // ifOperStatus
    
    /**
     * @return the ifOperStatus
     */
    public int getIfOperStatus() {
        return ifOperStatus;
    }

    /**
     * @param ifOperStatus the ifOperStatus to set
     */
    public void setIfOperStatus(int ifOperStatus) {
        this.ifOperStatus = ifOperStatus;
    }

    private String ifCircuitID = ""; // ifCircuitID

    public String getIfCircuitID() {
        return ifCircuitID;
    }

    public void setIfCircuitID(String ifCircuitID) {
        this.ifCircuitID = ifCircuitID;
    }
    
    /**
     * No address or name is set here; the caller sets them afterwards.
     */
    public SnmpInterface() {
        setClassname("SnmpInterface");
        setIsInterface(true);
        setIsSNMP(true);
        setType("Interface");
    }

    /**
     * Constructs a new SnmpInterface with the given address and netmask.
     * @param address the IP Address
     * @param netmask the netmask
     */
    public SnmpInterface(String address, String netmask){

        setClassname("SnmpInterface");
        setIsInterface(true);
        setIsSNMP(true);
        setAddress(address);
        // setAddress only renames the object if its name is still "unnamed_object", using the DNS
        // name. The "IF-" prefix is added to whatever name results.
        setName("IF-"+getName());
        setNetmask(netmask);
        setType("Interface");
    }

    /**
     * Constructs a new SnmpInterface
     * @param address the IP address
     * @param netmask the netmask
     * @param domain_name the domain name
     */
    public SnmpInterface(String address,String netmask,String domain_name)
    {
        this.setClassname("SnmpInterface");
        // The domain must be set before setAddress, because setAddress passes it on when it builds
        // the DNS-based name.
        this.setDomainName(domain_name);
        this.setIsInterface(true);
        this.setIsSNMP(true);
        this.setAddress(address);
        this.setName("IF-"+getName());
        this.setNetmask(netmask);
        this.setType("Interface");
    }

    /**
     * Constructs a new SnmpInterface.
     * @param name the name of the interface. For SNMP monitoring this must be unique.
     * @param address the IP address
     * @param netmask the netmask
     * @param domain_name the domain name
     */
    public SnmpInterface(String name,String address,String netmask,String domain_name)
    {
        // The name is set first, so setAddress keeps it and no "IF-" prefix is added.
        this.setName(name);
        this.setClassname("SnmpInterface");
        this.setDomainName(domain_name);
        this.setIsInterface(true);
        this.setIsSNMP(true);
        this.setAddress(address);
        this.setNetmask(netmask);
        this.setType("Interface");
    }

    /**
     * This lock is static, so DHCP clean-ups for all interfaces run one at a time.
     */
    private static Integer syncInt = new Integer(4);
    /**
     * Used to check the status of a SnmpInterface.
     * It calls the super class IpAddress checkStatus().
     * @return The severity of the interface.
     */
    protected int checkStatus() throws RemoteException {
        return super.checkStatus();
    }

    /**
     * This method checks for IP Changes for DHCP assigned IP address.
     * @return returns IpAddress.PROCEEDSTATUSPOLL if there is no mac mapping,
     * or if the mac mapping has not changed.
     * returns the special purpose severity, if the mac address
     * found for this ipaddress differs from this interface's physical address
     */
    protected int checkDHCPNodeStatus () {
	// The address lookup takes this interface's own IP both as the agent and as the target. A null
	// result means no mapping was found, and the normal status poll goes ahead.
	String ph_dhcp = DBServer.topodb.sping.getPhyAddress (this.getIpAddress(), this.getCommunity(),
							this.getSnmpport(), this.getIpAddress());
	if (ph_dhcp != null){
	    // Whitespace is trimmed so that padding alone does not count as a MAC change.
	    ph_dhcp = ph_dhcp.trim();
	    // A different MAC at the same IP means another machine now holds this DHCP address.
	    if (!ph_dhcp.equals (physAddr)) {
		Node newNode = new Node();
		// The replacement node is named by its MAC and copies this interface's IP, netmask, port,
		// community and domain.
		newNode.setName (ph_dhcp);
		newNode.setSnmpport (getSnmpport());
		newNode.setDomainName (getDomainName());
		newNode.setIpAddress (getIpAddress());
		newNode.setNetmask (getNetmask());
		newNode.setCommunity (getCommunity());
		newNode.setManaged (true);
        
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Doing DHCP clean up for ")
            +getName()+NmsUtil.GetString("adding new Mac ")+ph_dhcp, 2);
		// The lock is held for the clean-up, the add and the 2 second pause, so other interfaces
		// wait for all three.
		synchronized (syncInt) {
		    Object mo = null;
		    try {
			// If the lookup fails, mo stays null and the clean-up below is skipped.
			mo = DBServer.topodb.comapi.getObject (getName());
		    } catch (Exception ex) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting object from database in checkStatus of SnmpInterface "), ex);
		    }
		    // The stored object must be an SnmpInterface. Clean-up runs only while it still holds
		    // the same IP; if it fails, no new node is added.
		    if ((mo!=null)&&(((SnmpInterface)mo).getIpAddress().equals (getIpAddress())))
			try {
			    DBServer.topodb.doDHCPCleanup(this);
			}catch (Exception ex) {
			    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception during DHCP clean up in checkStatus of SnmpInterface "), ex);
			    return PROCEEDSTATUSPOLL;
			}
		    try {
			// The new node is added unless the clean-up failed.
			DBServer.topodb.addNode (newNode, false, false);
		    } catch (Exception ex) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while trying to add node in checkStatus of SnmpInterface "), ex);
		    }
		    try {
			// Pauses for 2000 ms while still holding the lock.
			Thread.currentThread().sleep (2000);
		    } catch (Exception ex) {}
		}
		// Tells the caller that a DHCP change was handled instead of a normal status result.
		return SeverityInfo.getInstance().getSpecialPurposeSeverity();
	    }
	}
	return PROCEEDSTATUSPOLL;
    }

    /**
     * This creates a shallow clone of this object.
     */
    public Object clone() {
        return super.clone();
    }

    /**
     * Use this method to set the interface properties
     * @param props - the properties object
     */
    public void setProperties( Properties props )
    {
        if( props == null )
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
            return;
        }
        // tempProps is the caller's own object. Every key handled here is removed from it, so the
        // superclass only sees the keys left over.
        Properties tempProps = props;
        String strTemp = null;
        // A differing name is logged and dropped; it never renames the object.
        if ((strTemp = props.getProperty("name")) != null )  {
            if (!strTemp.equals(getName()))
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"), 2);
            tempProps.remove("name");
        }
        // On a bad number the method returns right away. Fields already assigned keep their new
        // values, later keys are skipped, and super.setProperties is not called.
        if ((strTemp = props.getProperty("ifSpeed")) != null) {
            try {
                ifSpeed = Long.parseLong (strTemp);
                tempProps.remove("ifSpeed");
            } catch (NumberFormatException nfe) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed IfSpeed: Invalid value. ")+nfe, 2);
                return;
            }
        }
        // Unlike ifSpeed, this key is removed before parsing, so it is gone even if the parse
        // fails.
        if ((strTemp = (String)props.remove("ifSpeedIn")) != null) {
            try {
                ifSpeedIn = Long.parseLong (strTemp);
            } catch (NumberFormatException nfe) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed IfSpeedIn: Invalid value. ")+nfe, 2);
                return;
            }
           
        }
        if ((strTemp = (String)props.remove("ifSpeedOut")) != null) {
            try {
                ifSpeedOut = Long.parseLong (strTemp);
            } catch (NumberFormatException nfe) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed IfSpeedOut: Invalid value. ")+nfe, 2);
                return;
            }
        } 
        if ((strTemp = props.getProperty("physAddr")) != null) {
            physAddr = strTemp;
            tempProps.remove("physAddr");
        } 
        if ((strTemp = props.getProperty("hostNetmask")) != null) {
            hostNetmask = strTemp;
            tempProps.remove("hostNetmask");
        }
        if ((strTemp = props.getProperty("physMedia")) != null) {
            physMedia = strTemp;
            tempProps.remove("physMedia");
        }
        if ((strTemp = props.getProperty("ifDescr")) != null) {
            ifDescr = strTemp;
            tempProps.remove("ifDescr");
        } 
        if ((strTemp = props.getProperty("ifIndex")) != null) {
            try {
                ifIndex = Integer.parseInt(strTemp);
                tempProps.remove("ifIndex");
            } catch (NumberFormatException nfe) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed index: Invalid value. ")+nfe, 2);
                return;
            }
        } 
        if ((strTemp = props.getProperty("hcTraffic")) != null) {
            try {
		//'Boolean' can be initialized from a String
                hcTraffic = new Boolean(strTemp).booleanValue();
                tempProps.remove("hcTraffic");
            } catch (Exception ex) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed hcTraffic: Invalid value. ")+ex, 2);
                return;
            }
        } 
        if ((strTemp = props.getProperty("parentIp")) != null) {
            try {
                parentIp = strTemp;
                tempProps.remove("parentIp");
            } catch (Exception ex) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed parentIp: Invalid value. ")+ex, 2);
                return;
            }
        } 
        if ((strTemp = props.getProperty("sysOID")) != null) {
            sysOID = strTemp;
            tempProps.remove("sysOID");
        } 
        if ((strTemp = props.getProperty("ifName")) != null) {
            ifName = strTemp;
            tempProps.remove("ifName");    
        }
        if ((strTemp = props.getProperty("ifAdminStatus")) != null) {
            try {
                ifAdminStatus = Integer.parseInt(strTemp);
                tempProps.remove("ifAdminStatus");
            } catch (Exception ex) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed ifAdminStatus: Invalid value. ")+ex, 2);
                return;
            } 
        }
        if ((strTemp = props.getProperty("ifOperStatus")) != null) {
            try {
                ifOperStatus = Integer.parseInt(strTemp);
                tempProps.remove("ifOperStatus");
            }catch (Exception ex) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed ifOperStatus: Invalid value. ")+ex, 2);
                return;
            }
        }
        if ((strTemp = props.getProperty("ifCircuitID")) != null) {
           ifCircuitID = strTemp;
           tempProps.remove("ifCircuitID"); 
        }
        
        // The keys that were not consumed go to IpAddress.setProperties.
        super.setProperties (tempProps);
    }

    /**
     * Use this method to get the interface properties
     * @return  the properties object
     */

    public Properties getProperties() {
        // A null string field is exported as "" so the key is always there. hostNetmask and
        // parentIp are left out when null instead.
        Properties temp = super.getProperties();
	if (physMedia != null)
	    temp.put ("physMedia", physMedia);
	else
	    temp.put ("physMedia", "");
	if (physAddr != null) 
	    temp.put ("physAddr", physAddr);
	else
	    temp.put ("physAddr", "");
	// Numbers are written as decimal strings, which setProperties parses back.
	temp.put ("ifSpeed", String.valueOf (ifSpeed));
        temp.put ("ifSpeedIn", String.valueOf (ifSpeedIn));
        temp.put ("ifSpeedOut", String.valueOf (ifSpeedOut));
	if (ifDescr != null) 
	    temp.put ("ifDescr", ifDescr);
	else
	    temp.put ("ifDescr", "");
        temp.put ("ifIndex", String.valueOf (ifIndex));
        if (hostNetmask != null) temp.put ("hostNetmask", hostNetmask);
        // A null sysOID is exported as "", like the other string fields.
        if (sysOID != null)
            temp.put ("sysOID", sysOID);
        else
            temp.put ("sysOID", "");
        temp.put("hcTraffic", String.valueOf(getHcTraffic()));
        if (parentIp != null)
            temp.put ("parentIp", getParentIp());
        if (ifName != null)
            temp.put("ifName", ifName);
        else
            temp.put("ifName", "");
        if (ifCircuitID != null)
            temp.put("ifCircuitID", ifCircuitID);
        else
            temp.put("ifCircuitID", "");
        temp.put("ifAdminStatus",String.valueOf(ifAdminStatus));
        temp.put("ifOperStatus",String.valueOf(ifOperStatus));
        return temp;
    }

    /**
     * The equality is done based on the Object name, or on the parent node,
     * the ifIndex and the Ip Address attribute of the SnmpInterface class.
     * @param obj The object to be compared with.
     */    
    public boolean equals(Object obj) {
        // Two interfaces are equal if their names match. Otherwise they must have the same parent
        // node and ifIndex, and the IPs are then compared only when both have one.
        if(this == obj)
            return true;
        if(!(obj instanceof SnmpInterface))
            return false;
        SnmpInterface oo = (SnmpInterface)obj;
        boolean result = oo.getName().equals(getName());
        if( result)
            return true;
        if(oo.getParentNode().equals(getParentNode()) && (oo.getIfIndex() == getIfIndex()))
        {
            // Despite its name, isValidIP returns true when there is no usable address, so noSrcIp
            // is true when the other side lacks an IP.
            boolean noSrcIp = isValidIP(oo.getIpAddress());
            boolean noDestIp = isValidIP(getIpAddress());
            // addresses are compared only when both sides have one
            if(!noSrcIp && !noDestIp)
            {
                result = oo.getIpAddress().equals(getIpAddress());
            }
            else
            {
                result = true;    
            }    
        }
        else
            result = false;
        return result;    
    }
    // returns true when the address is missing, blank or 0.0.0.0
    private boolean isValidIP(String ipAddress){
        if(null != ipAddress){
            ipAddress=ipAddress.trim();
            if(!ipAddress.equals("")){
                ipAddress=ipAddress.trim();
                if(!ipAddress.equals("0.0.0.0")){
                    return false;
                }
            }
        }
        return true;
    }
}
