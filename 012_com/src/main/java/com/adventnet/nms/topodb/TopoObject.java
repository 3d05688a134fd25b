package com.adventnet.nms.topodb;

import com.adventnet.nms.common.corba.Property_CT;
import com.adventnet.nms.topodb.corba.SeverityStateEnum;
import com.adventnet.nms.topodb.corba._TopoObject_CIOperations;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.util.NVProperties;

import java.util.Properties;

/**
 * This object represents the managed object used to model and represent virtually any network entity.
 * It is derived from ManagedObject.
 * @see ManagedObject 
 */
public class TopoObject extends ManagedObject implements _TopoObject_CIOperations
{
    private String ipAddress = "0.0.0.0";
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    private String netmask = "255.255.255.0";
    /**
     * @return the network mask (if applicable)
     */
    public String getNetmask() {
        return netmask;
    }

    /**
     * Please see getNetmask.
     * @param netmask netmask
     */
    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    /**
     * Both communities start as "public" until they are set.
     */
    private String community = "public";
    /**
     * @return the SNMP read community
     */
    public String getCommunity() {
        return community;
    }

    /**
     * Please see getCommunity
     * @param community SNMP read community
     */
    public void setCommunity(String community) {
        this.community = community;
    }

    private String version = " ";

    /**
     * Version of the SNMP protocol
     * @return the SNMP version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Please see getVersion
     * @param version SNMP version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    private String userName = " ";
    /**
     * Value of the username corresponding to the managed object.
     * @return username corresponding to the managed object.
     */

    public String getUserName() {
        return userName;
    }

    public void setUserName( String userName) {
        this.userName = userName;
    }

    private String contextName = " ";
    /**
     * Value of contextName for the Managed Object
     * @return contextName for the ManagedObject
     */
    public String getContextName() {
        return contextName;
    }

    /**
     * Please see getContextName
     * @param contextName contextName for the ManagedObject
     */
    public void setContextName( String contextName ) {
        this.contextName = contextName;
    }
    
    private String writeCommunity = "public";

    /**
     * SNMP write community for the object that this represents (SNMP Set operations).
     * @return SNMP write community.
     */
    public String getWriteCommunity() {
        return writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }
    
    /**
     * 161 is the standard SNMP agent port.
     */
    private int snmpport = 161;

    /**
     * SNMP port used
     * @return the SNMP port used
     */
    public int getSnmpport() {
        return snmpport;
    }

    /**
     * Please see getSnmpport
     * @param snmpport the SNMP port used
     */
    public void setSnmpport(int snmpport) {
        this.snmpport = snmpport;
    }

    private String baseMibs = "";

    public String getBaseMibs() {
        return baseMibs;
    }

    public void setBaseMibs(String mibs) {
        baseMibs = mibs;
    }

    private boolean isDHCP = false;

    public boolean getIsDHCP() {
        return isDHCP;
    }

    public void setIsDHCP(boolean dhcp) {
        isDHCP = dhcp;
    }

    private boolean isSNMP = false;

    public boolean getIsSNMP() {
        return isSNMP;
    }

    public void setIsSNMP(boolean snmp) {
        isSNMP = snmp;
    }

    private boolean isInterface = false;
    /**
     * Checks if the object is a SnmpInterface
     * @return true if this is a SnmpInterface object, false otherwise
     */
    public boolean getIsInterface() {
        return isInterface;
    }

    /**
     * Used to set the flag that identifies this as a SnmpInterface.
     * @param iface true if interface, false otherwise
     */
    public void setIsInterface(boolean iface) {
        isInterface = iface;
    }

    private boolean isRouter = false;
    public boolean getIsRouter() {
        return isRouter;
    }
    
    /**
     * Used to set the flag that identifies this as a Router.
     * @param router true if router, false otherwise
     */
    public void setIsRouter(boolean router) {
        isRouter = router;
    }

    private boolean isNode = false;

    /**
     * @return true if This represents a Node (non-router) object
     */
    public boolean getIsNode() {
        return isNode;
    }
    /**
     * Used to set the flag that identifies this as a Node.
     * @param node true if node, false otherwise
     */
    public void setIsNode(boolean node) {
        isNode = node;
    }

    private boolean isNetwork = false;

    public boolean getIsNetwork() {
        return isNetwork;
    }

    /**
     * Used to set the flag that identifies this as a Network.
     * @param network true if network, false otherwise
     */
    public void setIsNetwork(boolean network) {
        isNetwork = network;
    }

    /**
     * Null until set. setAddress reads it, so set the domain before the address.
     */
    private String domainName = null;

    /**
     * @return the domain name
     */
    public String getDomainName() { 
        return domainName; 
    }


    /**
     * Please see getDomainName
     * @param domain_name domain name
     */
    public void setDomainName(String domain_name) {
        domainName = domain_name;
    }

    /**
     * @return the name of the object for displaying.
     */
    public String toString() {
        return getName();
    }
    
    /**
     * Creates a shallow clone of the current obj
     * @return a shallow clone of the object
     */
    public Object clone() {
        return super.clone();
    }

    /**
     * Use this method to set the object properties
     * @param props - the properties object
     */
    public void setProperties (Properties props) {
        // The same object as props, so the removals below change the caller's Properties.
        Properties tempProps = props;
        if( props == null )
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
            return;
        }
        String strTemp = null;
        // A differing name is only logged; the name key is always removed.
        if ((strTemp = props.getProperty("name")) != null)  {    
            if (!strTemp.equals(getName()))
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"), 2);
            tempProps.remove("name");
        }
        if ((strTemp = props.getProperty("ipAddress")) != null) {
            ipAddress = strTemp;
            tempProps.remove("ipAddress");
        } 
        if ((strTemp = props.getProperty("domainName")) != null) {
            domainName = strTemp;
            tempProps.remove("domainName");
        }     
        if ( (strTemp = props.getProperty("netmask"))  != null) {
            netmask = strTemp;
            tempProps.remove("netmask");
        } 
        if ( (strTemp = props.getProperty("baseMibs"))  != null) {
            baseMibs = strTemp;
            tempProps.remove("baseMibs");
        } 
        if ((strTemp = props.getProperty("isSNMP"))  != null) {
            // Only "true" (case ignored) sets the flag. Every other value clears it.
            isSNMP = new Boolean(strTemp).booleanValue();
            tempProps.remove("isSNMP");
        } 
        if ((strTemp = props.getProperty("isDHCP"))  != null) {
            isDHCP = new Boolean(strTemp).booleanValue();
            tempProps.remove("isDHCP");
        } 
        if ((strTemp = props.getProperty("community"))  != null) {
            community = strTemp;
	    tempProps.remove("community");
        }
        if ((strTemp = props.getProperty("writeCommunity"))  != null) {
            writeCommunity = strTemp;
            tempProps.remove("writeCommunity");
        }        
        if ((strTemp = props.getProperty("version"))  != null) {
            version = strTemp;
	    tempProps.remove("version");
        }
        if((strTemp = props.getProperty("userName")) != null) {
            userName = strTemp;
	    tempProps.remove("userName");
        }
        
        if((strTemp = props.getProperty("contextName")) != null) {
            contextName = strTemp;
	    tempProps.remove("contextName");
        }
               
        if ((strTemp = props.getProperty("snmpport"))  != null) {
            // A non-numeric value throws NumberFormatException out of this method. Fields assigned
            // before this point keep their new values, and super.setProperties is not called.
            snmpport = Integer.parseInt(strTemp);
	    tempProps.remove("snmpport");
        }
        if ( (strTemp = props.getProperty("isRouter"))  != null) {
            isRouter = new Boolean(strTemp).booleanValue();
            tempProps.remove("isRouter");
        }
        if ((strTemp = props.getProperty("isNode"))  != null) {
            isNode = new Boolean(strTemp).booleanValue();
            tempProps.remove("isNode");
        }
        if ( (strTemp = props.getProperty("isNetwork"))  != null) {
            isNetwork = new Boolean(strTemp).booleanValue();
            tempProps.remove("isNetwork");
        }
        if ( (strTemp = props.getProperty("isInterface"))  != null) {
            isInterface = new Boolean(strTemp).booleanValue();
            tempProps.remove("isInterface");
        }
        
        // Read in seconds.
        if ( (strTemp = props.getProperty("snmpTimeout"))  != null) {
            snmpTimeout = Integer.parseInt(strTemp);
            tempProps.remove("snmpTimeout");
        }
        if ( (strTemp = props.getProperty("snmpRetries"))  != null) {
            snmpRetries = Integer.parseInt(strTemp);
            tempProps.remove("snmpRetries");
        }
        // The remaining keys go to ManagedObject.setProperties.
        super.setProperties (tempProps);
    }

    /**
     * Used to get the TopoObject properties
     * @return an NVProperties object representing the properties of this TopoObject
     * @see com.adventnet.util.NVProperties
     */
    public Properties getProperties() {
        // The superclass must return an NVProperties, because getProperties_CT casts to that type
        // as well.
        NVProperties aProps = (NVProperties)super.getProperties();
        // A null name or IP is exported as the text "null", and setProperties would store that
        // text back.
        if ( getName() != null )
            aProps.put ("name", getName());
        else
            aProps.put ("name", "null");
        if (ipAddress != null)
            aProps.put("ipAddress", ipAddress);
        else
            aProps.put("ipAddress", "null");
        if (domainName != null ) aProps.put("domainName", domainName);
        if (netmask != null)
            aProps.put("netmask", netmask);
        else
            aProps.put("netmask", "null");
        aProps.put("isSNMP", String.valueOf(isSNMP));
        aProps.put("isDHCP", String.valueOf(isDHCP));
        aProps.put("snmpport",  new Integer(snmpport).toString());
        if (baseMibs != null ) aProps.put ("baseMibs", baseMibs);
        if (community != null ) aProps.put("community", community);
        if (writeCommunity != null ) aProps.put("writeCommunity", writeCommunity);
        aProps.put("isInterface", String.valueOf(isInterface));
        aProps.put("isRouter", String.valueOf(isRouter));
        aProps.put("isNode", String.valueOf(isNode));
        aProps.put("isNetwork", String.valueOf(isNetwork));
        // Written without a null check, unlike the fields around it.
        aProps.put("version",version);
        if (userName != null) aProps.put("userName", userName);
        if (contextName != null) aProps.put("contextName",contextName);
        aProps.put("snmpTimeout", String.valueOf(snmpTimeout));
        aProps.put("snmpRetries",String.valueOf(snmpRetries));
        return aProps;
    }
    
    /**
     * Used to set the name and IP address of the object.
     * @param ip the IP address
     */
    String setAddress( String ip ) {
        // The IP is stored directly. The name is only replaced while it is still "unnamed_object",
        // and it is built from the DNS name and domainName.
        ipAddress=ip;
        if (getName().equals("unnamed_object")) 
            setName(NetWatchUtil.getRealName(WatchUtil.getDNSName(ip), domainName));
        return getName();
    }

    public SeverityStateEnum checkStatus_CT() {
        int status = 0;
        try {
            // Any exception, including RemoteException, makes this return null, so callers must
            // handle null.
            status = checkStatus();
            return SeverityStateEnum.from_int(status);
        } catch (Exception ie) {
            return null;
        }        
    }
    
    /**
     * checkDHCPNodeStatus returns this when the regular status poll should continue.
     */
    public static int PROCEEDSTATUSPOLL = 338;
    /**
     * By default there is no DHCP check. SnmpInterface overrides this.
     */
    protected int checkDHCPNodeStatus() { return PROCEEDSTATUSPOLL; }

    public void setProperties_CT( Property_CT pto[] ) {
        // CORBA properties are wrapped and sent through the normal setProperties path, so the same
        // key rules apply.
        NVProperties n = new NVProperties(pto);
        setProperties(n);
    }

    public Property_CT []getProperties_CT() {       
        Properties p = getProperties();
        // Works because getProperties in this class and its subclasses returns the NVProperties
        // built by ManagedObject.
        NVProperties nProp = (NVProperties) p;
        Property_CT[] prop = nProp.getPropertyArray();
        return prop;
    }
    
    public Property_CT [] getUserProperties_CT() {
        NVProperties p = new NVProperties();
        p.putAll(getUserProperties());
        return p.getPropertyArray();
    }

    public SeverityStateEnum getStatus_CT() {
       return SeverityStateEnum.from_int(getStatus());
    }

    /**
     * Transient, so it is not serialized. It is rebuilt on first use after deserialization.
     */
    private transient TopoObjectTieRefHolder tie_ref_holder = null;

    /**
     * Use this method to get the TieRefholder object for 
     * TopoObject CIOperations. It is created on first use.
     * @return the TieRefHolder object for the TopoObject CIOperations
     */
    public TopoObjectTieRefHolder getTieRefHolder_TopoObject()
    {
        if (tie_ref_holder == null)
            tie_ref_holder = new TopoObjectTieRefHolder(this);
        return tie_ref_holder;
    }

    /**
     * Used as the default whenever snmpTimeout is not supplied.
     */
    private int snmpTimeout = 5; // Default is 5 seconds

    public int getSnmpTimeout() {
        return snmpTimeout;
    }

    /**
     * Sets the SNMP timeout value in seconds.
     * Any exchange between the manager and an agent on this node
     * would time out if the manager does not hear from the agent in
     * this much time.
     * @param timeout timeout in seconds
     */
    public void setSnmpTimeout(int timeout) {
        snmpTimeout = timeout;
    }

    /**
     * With zero, a request is sent once and is not retransmitted.
     */
    private int snmpRetries = 0;

    public int getSnmpRetries() {
        return snmpRetries;
    }

    /**
     * Sets the number of times your manager will retransmit a request to this node.
     * @param retries the number of retransmits.
     */
    public void setSnmpRetries(int retries) {
        snmpRetries = retries;
    }    
}
