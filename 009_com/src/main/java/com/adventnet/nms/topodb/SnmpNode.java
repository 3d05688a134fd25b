/*
 * SnmpNode models an SNMP-managed node in the topology database. It adds netmask and system
 * descriptor fields, which pass to and from a Properties map together with the superclass's keys.
 * checkDHCPNodeStatus handles DHCP re-addressing during status polls. It asks the device for its
 * physical address over SNMP. If that address differs from the node name, it cleans up the stored
 * node and adds a new Node named by that address. If no address comes back, it tries DNS on the
 * display name and then sysName, and for V3 it drops stale engine and USM entries before cleanup.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.usm.USMUserTable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * <B>SnmpNode</B> is a <B>NetObject</B> and represents an SNMP
 * managed node
 */

public class SnmpNode extends Node {
    private String hostNetmask = "";
    public String getHostNetmask() {
        return this.hostNetmask;
    }

    public void setHostNetmask(String hostNetmask) {
        this.hostNetmask = hostNetmask;
    }

    private String sysDescr = "";
    public String getSysDescr() {
        return this.sysDescr;
    }

    public void setSysDescr(String sysDescr) {
        this.sysDescr = sysDescr;
    }

    private String sysName = "";
    public String getSysName() {
        return this.sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    /**
     * Unlike the other strings this starts as null, so getProperties writes the text "null" for
     * sysOID until a value is set.
     */
    private String sysOID = null;
    public String getSysOID() {
        return this.sysOID;
    }

    public void setSysOID(String sysOID) {
        this.sysOID = sysOID;
    }

    /**
	 * default constructor.
	 */
    public SnmpNode() {
        setClassname("SnmpNode");
		setIsNode(true);
		setIsSNMP(true);
		setTester("max");
		setType("SnmpNode");
    }

    /**
     *Constructs a SnmpNode from the specified parameters
     *@param addr The address that uniquely identifies the Node object
     *@param mask The netmask of the node
    */
    public SnmpNode(String addr, String mask) {
        setClassname("SnmpNode");
        setIsNode(true);
        setTester("max");
        setAddress(addr);
        setIsSNMP(true);
        setNetmask(mask);
        setType("SnmpNode");
   		// Ties the node to the network computed from addr and mask; the no-argument constructor
   		// leaves the parent list untouched.
   		this.getParentNets().addElement(WatchUtil.getNetAddr(addr, mask));
    }

    /**
	*Constructs a SnmpNode from the specified parameters
	*@param addr The address that uniquely identifies the Node object
	*@param mask The netmask of the node
	*@param domainName The value of the domain name
	*/
    public SnmpNode(String addr, String mask, String domainName) {
        setClassname("SnmpNode");
        setIsNode(true);
        setTester("max");
        setDomainName(domainName);
        setAddress(addr);
        setIsSNMP(true);
        setNetmask(mask);
        setType("SnmpNode");
		// Same as the two-argument constructor, but the network is computed with the domain name
		// taken into account.
		this.getParentNets().addElement(NetWatchUtil.getNetAddr(addr, mask, domainName));
	}

    /** clone makes a copy of this node
     *
     * @returns an Object. It's the caller's responsibility to cast it back to
     * the correct class.
     */
    public Object clone() {
        return super.clone();
    }
    /** setProperties
     * Changes the properties. <BR>
     * Here is the list of properties and their keys <BR>
     * <PRE> hostNetmask, sysDescr, sysName, sysOID </PRE>
     */
    public void setProperties(Properties p) {
        if(p == null) {
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"),2);
            return;
        }
        String s = null;
        // Each recognised key is removed from p so that super.setProperties only sees keys this
        // class does not own; a differing name is only logged, and the remaining keys are still
        // applied.
        if((s=(String)p.remove("name")) != null) {   // No I18N
            if (!s.equals(this.getName())) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"),2);
            }
        }
        // Goes through the setter, while the other keys assign fields directly, so an override of
        // setHostNetmask takes effect here.
        if((s=(String)p.remove("hostNetmask")) != null) {  // No I18N
            setHostNetmask(s);
        }
        if((s=(String)p.remove("sysDescr")) != null) {   // No I18N
            this.sysDescr = s;
        }
        if((s=(String)p.remove("sysName")) != null) {    // No I18N
            this.sysName = s;
        }
        if((s=(String)p.remove("sysOID")) != null) {    // No I18N
            this.sysOID = s;
        }

        super.setProperties(p);
    }

    /** getProperties
     * Returns the property object.<BR>
     * Here is the list of properties and their keys<BR>
     * <PRE>hostNetmask, sysDescr, sysName, sysOID</PRE>
     */
    public Properties getProperties() {
        Properties p = super.getProperties();
        // A null hostNetmask is left out, but the other null strings are written as the text
        // "null"; feeding such a map back into setProperties stores the string "null" rather than
        // null.
        if (hostNetmask != null) {
            p.put("hostNetmask", hostNetmask);
        }
        if(sysDescr != null) {
            p.put("sysDescr",sysDescr);           //No I18N
        }else {
            p.put("sysDescr","null");           //No I18N
        }
        if(sysName != null) {
            p.put("sysName",sysName);            //No I18N
        }else {
            p.put("sysName","null");            //No I18N
        }
        if(sysOID != null) {
            p.put("sysOID", sysOID);
        }else {
            p.put("sysOID", "null");
        }
        return p;
    }

    /**
     * Static, so one lock is shared by every SnmpNode: the add path and the non-V3 cleanup run one
     * at a time across all nodes.
     */
    private static Integer syncInt = new Integer(4);

    protected int checkDHCPNodeStatus() {


	// With status polling disabled, no SNMP or DNS work is done and the normal poll proceeds.
	if(this.getStatusPollEnabled()) {
        Properties snmpprop = new Properties();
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

        // A null result means no physical address was obtained, which leads to the DNS-based
        // checks below.
        String devicePhysAdd = DBServer.topodb.sping.getPhyAddress(snmpprop,false);
        if(devicePhysAdd != null) {
            devicePhysAdd = devicePhysAdd.trim();
            // The node is named by its physical address, as the new Node below is. A different
            // address at the same IP means another device now holds it.
            if(!devicePhysAdd.equals(this.getName())) {
                Node obj = new Node();
                obj.setName(devicePhysAdd);
                obj.setSnmpport(this.getSnmpport());
                obj.setDomainName(this.getDomainName());
                obj.setIpAddress(this.getIpAddress());
                obj.setNetmask(this.getNetmask());
                obj.setCommunity(this.getCommunity());
                obj.setManaged(true);
                Object[] args = { getName(),devicePhysAdd };
                NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil.GetString("Doing DHCP clean up for {0} and adding new Mac {1}"), args),2);  //No I18N

                // Cleanup runs before the add, so the old entry is gone before a node with the
                // same IP is added. The 2000 ms sleep holds the lock, so successive re-adds from
                // any node are spaced at least two seconds apart.
                synchronized(syncInt) {
                    updateThisSnmpNode();
    				try {
                        DBServer.topodb.addNode(obj,false,false);
                    }catch(Exception ex) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while trying to add node in checkStatus of SnmpNode "),ex);
                    }
                    try {
                        Thread.sleep(2000);
                    }catch(Exception ex) {
						//HarmlessException
                    }
                }
                // Returned instead of proceeding with the status poll, because the node was
                // replaced.
                return SeverityInfo.getInstance().getSpecialPurposeSeverity();
            }else {
                // Same physical address: the device is unchanged and the normal status poll goes
                // ahead.
                return PROCEEDSTATUSPOLL;
            }
        }else
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Device PhysicalAddress is Null. Doing DHCP clean up for " + getName()),2);  //No I18N
            String dnsName = this.getDisplayName();
            String ipAddress = "";


            try{
                ipAddress = InetAddress.getByName(dnsName).getHostAddress();
            }catch(UnknownHostException ue) {
                ipAddress =null;
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("UnknownHostException while getting DNSname from displayName of DHCP Node : ")+getName(),ue);
            }catch(Exception e) {
                ipAddress=null;
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting DNSname from displayName of DHCP Node : ")+getName(),e);
            }

            // The display name did not resolve, so sysName is tried as a second host name.
            if ( ipAddress == null ) {
                dnsName = getSysName();//Trying dns using the sysName

                try {
                    ipAddress = InetAddress.getByName(dnsName).getHostAddress();
                }catch(UnknownHostException ue) {
                    ipAddress =null;
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("UnknownHostException while getting DNSname from sysName of DHCP Node : ")+getName(),ue);
                }catch(Exception e) {
                    ipAddress=null;
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting DNSname from sysName of DHCP Node : ")+getName(),e);
                }
            }

            if(ipAddress != null) {
                // The name still resolves to this node's IP, so no cleanup is done. The iterator
                // moves to the highest severity and steps back one level, and that severity is
                // returned.
                if (ipAddress.equals(this.getIpAddress())) {
                    SeverityIterator iterator = SeverityInfo.getInstance().getIterator();
                    iterator.moveToHighest();
                    return iterator.getPreviousCriticality();//Margin for error
                }
            }

            // getVersion() is dereferenced without a null check here, so a node with a null
            // version throws at this point.
            if (getVersion().equalsIgnoreCase("V3")) {
            /*
             * remove the stale engine entry of this address from the engine table.
             */
            SnmpEngineTable engTable = PureServerUtils.getSnmpTarget().getSnmpEngineTable();
            // Engine entries are looked up by address and SNMP port.
            SnmpEngineEntry engEntry = engTable.getEntry(getIpAddress(),getSnmpport());
            byte[] id=null;
                if (engEntry == null) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting Engine Entry For  "+getIpAddress()),null);
                // With no cached engine entry, nothing is cleared and the normal poll proceeds
                // without DHCP cleanup.
                return PROCEEDSTATUSPOLL;
                }
            engTable.removeEntry(engEntry);

            // The engine ID is read from the entry object still held after its removal from the
            // table.
            id = engEntry.getEngineID();

            /*
             * remove the USM user entry bound to the old engine id.
             */
                USMUserTable usmTable = null;
                if(id != null) {
                    usmTable = PureServerUtils.getSnmpTarget().getUSMTable();
                    // USM users are keyed by user name bytes together with the engine ID, so the
                    // old binding is dropped. getUserName() must be non-null here.
                    usmTable.removeEntry((getUserName()).getBytes(), id);
                }

            NmsLogMgr.TOPOUSER.log("Successfully removed Old Tables: engtable - " + engTable +
                                  " engid - " + id + " usm -" + usmTable,2);
            // In the V3 path this cleanup runs outside the syncInt lock.
            updateThisSnmpNode();

            }else {
                synchronized(syncInt) {
                    updateThisSnmpNode();
                }
            }
            // Reached after cleanup when neither the physical address nor DNS confirmed the node
            // at its IP.
            return SeverityInfo.getInstance().getSpecialPurposeSeverity();
        }
    }else {
		return PROCEEDSTATUSPOLL;
	}
}

/**
 * Reloads the stored object by this node's name. Cleanup happens only if the stored copy still has
 * this node's IP, so a node already re-addressed by another poll is left alone.
 */
private void updateThisSnmpNode() {
    Object oldObj = null;
    try {
        oldObj = DBServer.topodb.comapi.getObject(getName());
    }catch(Exception ex) {
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting object from database in updateThisSnmpNode of SnmpNode "),ex);
    }
    // Null when the lookup threw or found nothing. The cast assumes the stored object is an
    // SnmpNode, and a different type throws ClassCastException, which is not caught.
    if(oldObj!=null) {
        if(((SnmpNode)oldObj).getIpAddress().equals(this.getIpAddress())) {
            try {
                DBServer.topodb.doDHCPCleanup(this);
            }catch(Exception ex) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while cleaning up DHCP Node "+this.getIpAddress()),ex);
            }
        }
    }
 }
}
