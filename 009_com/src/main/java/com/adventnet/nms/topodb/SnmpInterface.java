package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.usm.USMUserTable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * <P> SnmpInterface is a <B>NetObject</B> and represents an interface on an snmp node.
 */

public class SnmpInterface extends IpAddress {
    /** The netmask of the host
     * @serial the netmask for a particular node
     */
    private String hostNetmask = "";

    /**
     * gets the interface IP's Netmask
     */
    public String getHostNetmask() {
        return this.hostNetmask;
    }

    /**
     * Sets the interface IP's Netmask
     */
    public void setHostNetmask(String hostNetmask) {
        this.hostNetmask = hostNetmask;
    }

    /** This is the corresponding SNMP ifIndex
     * @serial the SNMP ifIndex
     */
    private int ifIndex = 0;

    /**
     * gets the SNMP Param ifIndex
     */
    public int getIfIndex() {
        return this.ifIndex;
    }

    /**
     * sets the SNMP Param ifIndex
     */
    public void setIfIndex(int index) {
        this.ifIndex = index;
    }

    /** Stores the physical medium information such as Ethernet/T1
     * @serial the physical medium
     */
    private String physMedia = "bus";

    /**
     * gets the physical medium
     */
    public String getPhysMedia() {
        return this.physMedia;
    }

    /**
     * sets the physical medium
     */
    public void setPhysMedia(String physMedia) {
        this.physMedia = physMedia;
    }

    /** Stores the physical address information such as 06:23:45:67:12
     * @serial the physical address
     */
    private String physAddr = "";

    /**
     * gets the SNMP Param ifPhysAddress
     */
    public String getPhysAddr() {
        return this.physAddr;
    }

    /**
     * sets the SNMP Param ifPhysAddress
     */
    public void setPhysAddr(String physAddr) {
        this.physAddr = physAddr;
    }

    /** Stores the SNMP ifSpeed
     * @serial the ifSpeed
     */
    private int ifSpeed = 0;

    /**
     * gets the SNMP Param ifSpeed
     */
    public int getIfSpeed() {
        return this.ifSpeed;
    }

    /**
     * sets the SNMP Param ifSpeed
     */
    public void setIfSpeed(int ifSpeed) {
        this.ifSpeed = ifSpeed;
    }

    /** Stores the SNMP ifDescr
     * @serial the ifDescr
     */
    private String ifDescr = "";

    /**
     * gets the SNMP Param ifDescr
     */
    public String getIfDescr() {
        return this.ifDescr;
    }

    /**
     * sets the SNMP Param ifDescr
     */
    public void setIfDescr(String ifDescr) {
        this.ifDescr = ifDescr;
    }

    private String sysOID = "";

    /**
     * Retrieves the system identifier of the managed agent
     */
    public String getSysOID() {
        return this.sysOID;
    }

    /**
     * Set the sysOID of the agent
     * @param sysOID sets system identifier
     */
    public void setSysOID(String sysOID) {
        this.sysOID = sysOID;
    }

    /**
     * constructs Snmp interface object
     */
    public SnmpInterface() {
        setClassname("SnmpInterface");
        setIsInterface(true);
        setIsSNMP(true);
        setType("Interface");
    }

    /**
     * constructs Snmp interface object
     * @param addr Sets ip address of the interface
     * @param mask Sets netmask of the interface
     */
    public SnmpInterface(String addr, String mask) {
        setClassname("SnmpInterface");
        setIsInterface(true);
        setIsSNMP(true);
        setAddress(addr);
        // This reads the name as it stands after setAddress, so it must stay below that call.
        // Placed above it, the "IF-" prefix would go onto the earlier name.
        setName("IF-" + getName());
        setNetmask(mask);
        setType("Interface");
    }

    /**
     * constructs Snmp interface object
     * @param addr Sets ip address of the interface
     * @param mask Sets netmask of the interface
     * @param domainName Sets the domain name of the interface
     */
    public SnmpInterface(String addr, String mask, String domainName) {
        setClassname("SnmpInterface");
        setDomainName(domainName);
        setIsInterface(true);
        setIsSNMP(true);
        setAddress(addr);
        // The same order holds here: setAddress runs first, and then the name gets its prefix.
        setName("IF-" + getName());
        setNetmask(mask);
        setType("Interface");
    }

    /**
     * This one lock is shared by every SnmpInterface. new Integer makes a distinct object, so code
     * locking on a cached Integer 4 cannot collide with it. SnmpNode holds its own separate lock,
     * so the two classes do not exclude each other.
     */
    private static Integer syncInt = new Integer(4);

    /**
     * Customizes the checking of status for a particular interface
     *
     */
    protected int checkStatus() throws RemoteException {
        return super.checkStatus();
    }

    /**
     * Rechecks a DHCP-addressed interface by asking the device at the current IP for its physical
     * address. A different MAC means another device now holds the address: a new Node named by
     * that MAC is added and this entry is cleaned up. If no MAC comes back, the display name is
     * tried in DNS, and then the SNMPv3 tables are cleaned. PROCEEDSTATUSPOLL means the normal
     * status poll should continue.
     */
    protected int checkDHCPNodeStatus() {
        Properties snmpprop = new Properties();
        // Only non-null settings are put, and the port only when it is positive. Properties
        // rejects null values, so absent settings are left out rather than stored.
        if(getIpAddress() != null) {
            snmpprop.put("hostname",getIpAddress());
        }

        if(getCommunity() != null) {
            snmpprop.put("community",getCommunity());
        }

        if(getVersion() != null) {
            snmpprop.put("version",getVersion());
        }

        if(getUserName() != null) {
            snmpprop.put("username",getUserName());
        }

        if(getContextName() != null) {
            snmpprop.put("contextname",getContextName());
        }

    	if(getSnmpport() > 0) {
        	Integer snmpport = new Integer(getSnmpport());
            snmpprop.put("port",snmpport.toString());
        }

        String devicePhysAdd = DBServer.topodb.sping.getPhyAddress(snmpprop,false);
        NmsLogMgr.TOPOUSER.log("Physical Address Result :  for " + getIpAddress() + " is " + devicePhysAdd,4);

        if( devicePhysAdd != null) {
			// The value is trimmed before the comparison, so surrounding whitespace alone does not
			// count as a new MAC.
			devicePhysAdd = devicePhysAdd.trim();
            if(!devicePhysAdd.equals(this.physAddr)) {
                Node obj = new Node();
                obj.setName(devicePhysAdd);
                obj.setSnmpport(getSnmpport());
                obj.setDomainName(getDomainName());
                obj.setIpAddress(getIpAddress());
                obj.setNetmask(getNetmask());
                obj.setCommunity(getCommunity());
                obj.setManaged(true);

                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Doing DHCP clean up for ") + getName() + NmsUtil.GetString("adding new Mac ") + devicePhysAdd ,2);
                // The cleanup, the add and the two-second pause all run under the class-wide lock.
                // Each replacement is therefore spaced at least two seconds from the next.
                synchronized(syncInt) {
                    updateThisSnmpInterface();
                    try {
						DBServer.topodb.addNode(obj,false,false);
                    }catch(Exception ex) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while trying to add node in checkStatus of SnmpInterface "),ex);
                    }
                    try {
                        Thread.sleep(2000);
                    }catch(Exception ex) {
						//HarmlessException
                    }
                }
                return SeverityInfo.getInstance().getSpecialPurposeSeverity();
            }else {
				return PROCEEDSTATUSPOLL;
			}
        }else {
		    try {
                String dnsName = getDisplayName();
                String ipAddress = null;
                boolean dnsError = false;
                if (dnsName != null) {
                    try{
                        ipAddress = InetAddress.getByName(dnsName).getHostAddress();
                    }catch(UnknownHostException ue) {
                        ipAddress = null;
                        dnsError=true;
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("UnknownHostException while getting DNSname from DisplayName of DHCP Node : ")+getName(),ue);
                    }catch(Exception e) {
                        ipAddress = null;
                        dnsError=true;
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting DNSname from DisplayName of DHCP Node : ")+getName(),e);
                    }

                    if (ipAddress != null || dnsError) {
                        if(dnsError) {
                            SeverityIterator iterator = SeverityInfo.getInstance().getIterator();
                            iterator.moveToHighest();
                            return iterator.getPreviousCriticality();//Margin for error
                        } else if (ipAddress.equals(this.getIpAddress()) || ipAddress.equalsIgnoreCase("0.0.0.0")) {
                            SeverityIterator iterator = SeverityInfo.getInstance().getIterator();
                            iterator.moveToHighest();
                            return iterator.getPreviousCriticality();//Margin for error
                        }
                    }
                }
            }catch(Exception e) {
		  		// Any other failure in this block is logged, and cleanup still proceeds.
		  		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting the parentNode for the IPAddress : ")+getIpAddress(),e);
            }

            if ("V3".equalsIgnoreCase(getVersion())) {
                /*
                 * remove the stale engine entry of this address from the engine table.
                 */
                SnmpEngineTable engTable = PureServerUtils.getSnmpTarget().getSnmpEngineTable();
                // Drops the cached engine entry keyed by this address and port. With no entry,
                // nothing is cleaned up and the normal poll continues.
                SnmpEngineEntry engEntry = engTable.getEntry(getIpAddress(),new Integer(getSnmpport()));
                byte[] id=null;
                if (engEntry == null) {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting Engine Entry For  "+getIpAddress()),null);
                    return PROCEEDSTATUSPOLL;
                }
                engTable.removeEntry(engEntry);

                // The ID is read after the entry is removed from the table. The USM user is
                // removed by user-name bytes together with this ID.
                id = engEntry.getEngineID();

                /*
                 * remove the USM user entry bound to the old engine id.
                 */
                USMUserTable usmTable = null;
                if(id != null && getUserName() != null) {
                    usmTable = PureServerUtils.getSnmpTarget().getUSMTable();
                    usmTable.removeEntry((getUserName()).getBytes(), id);
                }
                NmsLogMgr.TOPOUSER.log("Successfully removed Old Tables: engtable - " + engTable +
                                          " engid - " + id + " usm -" + usmTable,4);
                // On this V3 path the update runs without the class lock; the other versions take
                // it.
                updateThisSnmpInterface();
            }else {
                synchronized(syncInt) {
                    updateThisSnmpInterface();
                }
            }

        return SeverityInfo.getInstance().getSpecialPurposeSeverity();
        }
    }

    /**
     * The DHCP cleanup runs only if the stored object with this name still has this IP. A failed
     * lookup or an already changed address skips it. The stored object must be an SnmpInterface,
     * or the cast throws.
     */
    private void updateThisSnmpInterface() {
        Object newMe = null;
        try {
            newMe = DBServer.topodb.comapi.getObject(getName());
        }catch(Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting object from database in checkStatus of SnmpInterface "),ex);
        }
        if(newMe!=null) {
            if(((SnmpInterface)newMe).getIpAddress().equals(this.getIpAddress())) {
                try {
                    DBServer.topodb.doDHCPCleanup(this);
                }catch(Exception ex) {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while cleaning up DHCP Node "+this.getIpAddress()),ex);
                }
            }
        }
    }

    /** clone makes a copy of this interface
	 * @returns an Object. It's the caller's responsibility to cast it back to
	 * the correct class.
	 */
    public Object clone() {
        return super.clone();
    }

   /** setProperties
     * Changes the properties. <BR>
     * Here is the list of properties and their keys <BR>
     * <PRE>hostNetmask, physMedia, physAddr, ifSpeed, ifDescr, ifIndex, sysOID</PRE>
     */
    public void setProperties(Properties p) {
        if (p == null) {
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"),2);
            return;
        }
        String s=null;
        // Recognized keys are removed from p, and the caller sees that change, so
        // super.setProperties receives only the rest. The name is never changed here; a differing
        // value is only logged and dropped.
        if ((s = (String) p.remove("name")) != null) {   // No I18N
            if (!s.equals(getName())) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"),2);
            }
        }
        // parseInt rejects values above 2147483647, so an ifSpeed such as 4294967295 fails. Either
        // parse failure returns at once: keys handled earlier stay applied, while later ones and
        // super.setProperties are skipped.
        if ((s = (String) p.remove("ifSpeed")) != null) {   // No I18N
            try {
                this.ifSpeed = Integer.parseInt(s);
            }catch(NumberFormatException ne) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed IfSpeed: Invalid value. ") + ne,2);
                return;
            }
        }

        if ((s = (String) p.remove("physAddr")) != null) {  // No I18N
            this.physAddr = s;
        }

        if ((s = (String) p.remove("hostNetmask")) != null) {  // No I18N
            this.hostNetmask = s;
        }

        if ((s = (String) p.remove("physMedia")) != null) {   // No I18N
            this.physMedia = s;
        }

        if ((s = (String) p.remove("ifDescr")) != null) {    // No I18N
            this.ifDescr = s;
        }

        if ((s = (String) p.remove("ifIndex")) != null) {    // No I18N
            try {
                // A bad ifIndex leaves physAddr, hostNetmask, physMedia and ifDescr already set,
                // but drops sysOID and the superclass keys.
                this.ifIndex = Integer.parseInt(s);
            }catch(NumberFormatException ne) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed index: Invalid value. ") + ne,2);
                return;
            }
        }

        if ((s = (String) p.remove("sysOID")) != null) {    // No I18N
            this.sysOID = s;
        }

        super.setProperties(p);
    }

 /** getProperties
     * Returns the property object.<BR>
     * Here is the list of properties and their keys<BR>
     * <PRE>hostNetmask, physMedia, physAddr, ifSpeed, ifDescr, ifIndex, sysOID</PRE>
     */
    public Properties getProperties() {
        Properties p = super.getProperties();
        // Null strings come out as empty text. The exception is a null hostNetmask, which is left
        // out.
        if (physMedia != null) {
            p.put("physMedia", physMedia);  //No I18N
        }else {
            p.put("physMedia", "");         //No I18N
        }

        if(physAddr != null) {
            p.put("physAddr", physAddr);    //No I18N
        }else {
            p.put("physAddr", "");          //No I18N
        }

        p.put("ifSpeed", String.valueOf(ifSpeed));  //No I18N

        if(ifDescr != null) {
            p.put("ifDescr", ifDescr);           //No I18N
        }else {
            p.put("ifDescr", "");           //No I18N
        }
        p.put("ifIndex", String.valueOf(ifIndex)); //No I18N
        if(hostNetmask != null) {
            p.put("hostNetmask", hostNetmask);      //No I18N
        }
        if(sysOID != null) {
            p.put("sysOID", sysOID);
        }else {
            p.put("sysOID", "");
        }
        return p;
    }
}
