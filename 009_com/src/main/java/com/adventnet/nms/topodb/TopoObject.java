/*
 * Holds the network and SNMP attributes of a topology object on top of ManagedObject, and moves
 * them to and from a Properties table. setProperties takes out each key it knows, stores it in a
 * field, and passes the remaining entries to ManagedObject. getProperties adds the fields to the
 * table ManagedObject returns. The _CT methods expose the same data through CORBA types,
 * converting through NVProperties and SeverityStateEnum.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.common.corba.Property_CT;
import com.adventnet.nms.topodb.corba.SeverityStateEnum;
import com.adventnet.nms.topodb.corba.TopoObject_CIOperations;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.util.NVProperties;

import java.util.Properties;

/**
 * All objects should be created by using TopoAPI
 */

public class TopoObject extends ManagedObject implements TopoObject_CIOperations{


	private String ipAddress = "0.0.0.0";
	public String getIpAddress(){
		return ipAddress;
	}
	public void setIpAddress(String ipAddress){
			this.ipAddress=ipAddress;
		}



	private String netmask = "255.255.255.0";
	public String getNetmask(){
		return netmask;
	}
	public void setNetmask(String netmask){
			this.netmask=netmask;
		}



	private String community = "public";
	public String getCommunity(){
		return community;
	}
	public void setCommunity(String community){
			this.community=community;
		}



	/**
	 * Default is a single space; it must not be null by the time getProperties runs, which calls
	 * equalsIgnoreCase on it.
	 */
	private String version = " ";
	public String getVersion(){
		return version;
	}
	public void setVersion(String version){
			this.version=version;
		}

	private String userName="";
	public String getUserName(){
		return userName;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	private String contextName="";
	public String getContextName(){
		return contextName;
	}

	public void setContextName(String contextName){
		this.contextName = contextName;
	}

	
	
	private String writeCommunity = "public";
	public String getWriteCommunity(){
		return writeCommunity;
	}
	public void setWriteCommunity(String writeCommunity){
			this.writeCommunity=writeCommunity;
		}

	
	private int snmpport = 161;
	public int getSnmpport(){
		return snmpport;
	}
	public void setSnmpport(int snmpport){
			this.snmpport=snmpport;
		}



	private String baseMibs = "";
	public String getBaseMibs(){
		return baseMibs;
	}
	public void setBaseMibs(String baseMibs){
			this.baseMibs=baseMibs;
		}

	

	private boolean isDHCP = false;
	public boolean getIsDHCP(){
		return isDHCP;
	}
	public void setIsDHCP(boolean isDHCP){
			this.isDHCP=isDHCP;
		}

	private boolean isSNMP = false;
	public boolean getIsSNMP(){
		return isSNMP;
	}
	public void setIsSNMP(boolean isSNMP){
			this.isSNMP=isSNMP;
		}



	private boolean isInterface = false;
	public boolean getIsInterface(){
		return isInterface;
	}
	public void setIsInterface(boolean isInterface){
			this.isInterface=isInterface;
		}







	private boolean isRouter = false;
	public boolean getIsRouter(){
		return isRouter;
	}
	public void setIsRouter(boolean isRouter){
			this.isRouter=isRouter;
		}

	

	private boolean isNode = false;
	public boolean getIsNode(){
		return isNode;
	}
	public void setIsNode(boolean isNode){
			this.isNode=isNode;
		}

	

	private boolean isNetwork = false;
	public boolean getIsNetwork(){
		return isNetwork;
	}
	public void setIsNetwork(boolean isNetwork){
			this.isNetwork=isNetwork;
		}


	
		
	/**
	 * Null by default; getProperties then omits it, and setAddress passes it to
	 * NetWatchUtil.getRealName.
	 */
	private String domainName = null;
	public String getDomainName(){
		return domainName;
	}
	
	public void setDomainName(String domainName){
		this.domainName = domainName;
		}
	




	/**
	* This method is used to put the TopoObject in a printable format      
	*/
	public String toString(){
		return getName();
	}

	/**
	* This method is used to create a copy of the
	* TopoObject 
	*/
	public Object clone(){
		return super.clone();
	}
	
	/**
	* Set the properties of the Object
	*/
	
	public void setProperties(Properties p){
		
		String s;
		if (p==null){
		    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"),2);
		    return;
		}
				
		// The name is removed even when it differs, so ManagedObject never receives a changed
		// name; only a log line records the rejected value.
		if (((s=(String)p.remove("name")) != null) && (!s.equals(this.getName())))
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed"),2);
			
		// Each recognised key is removed from the caller's table, so afterwards p holds only the
		// keys not handled here.
		if ((s=(String)p.remove("ipAddress")) != null)
			this.ipAddress = s;
		
		if ((s=(String)p.remove("domainName")) != null)
			domainName = s;
		if ((s=(String)p.remove("netmask")) != null)
			this.netmask = s;
		if ((s=(String)p.remove("baseMibs")) != null)
			this.baseMibs = s;
		if ((s=(String)p.remove("isSNMP")) != null)
			this.isSNMP = (new Boolean(s)).booleanValue();
		if ((s=(String)p.remove("isDHCP")) != null)
			this.isDHCP = (new Boolean(s)).booleanValue();
		if ((s=(String)p.remove("community")) != null)
			this.community = s;
		if ((s=(String)p.remove("writeCommunity")) != null)
			this.writeCommunity = s;
		if ((s=(String)p.remove("version")) != null)
			this.version = s;
		if ((s=(String)p.remove("userName")) != null)
			this.userName = s;
		if ((s=(String)p.remove("contextName")) != null)
			this.contextName = s;
		if ((s=(String)p.remove("snmpport")) != null)
			this.snmpport = Integer.parseInt(s);
		if ((s=(String)p.remove("isRouter")) != null)
			this.isRouter = (new Boolean(s)).booleanValue();
		if ((s=(String)p.remove("isNode")) != null)
			this.isNode = (new Boolean(s)).booleanValue();
		if ((s=(String)p.remove("isNetwork")) != null)
			this.isNetwork = (new Boolean(s)).booleanValue();
		if ((s=(String)p.remove("isInterface")) != null)
			this.isInterface = (new Boolean(s)).booleanValue();
			

		// Receives only the keys not handled above.
		super.setProperties(p);
	}
	
	/**
	* get the Properties of the Object
	*/
	public Properties getProperties(){
		// The cast needs ManagedObject to return an NVProperties.
		NVProperties p = (NVProperties)super.getProperties();
		// Null fields are written as the text "null" here because Properties cannot hold a null
		// value; setProperties would read that back as a literal string.
		if (this.getName() != null)
			p.put("name", this.getName());
		else
			p.put("name", "null");
		if ( this.ipAddress != null)
			p.put("ipAddress", this.ipAddress);
		else
			p.put("ipAddress", "null");
		// Unlike the fields above, domainName, baseMibs, userName and contextName are simply left
		// out when null.
		if (domainName != null)
			p.put("domainName", domainName);
	
		if (this.netmask != null)
			p.put("netmask", this.netmask);
		else
			p.put("netmask", "null");
		p.put("isSNMP", String.valueOf(this.isSNMP));
		p.put("isDHCP", String.valueOf(this.isDHCP));
		p.put("snmpport", (new Integer(this.snmpport)).toString());
		if (this.baseMibs != null)
			p.put("baseMibs", this.baseMibs);
		// When version equals v3 in any case, both community strings are left out of the table.
		if (!version.equalsIgnoreCase("v3")){
			if (this.community != null)
				p.put("community", this.community);
			if (this.writeCommunity != null)
				p.put("writeCommunity", this.writeCommunity);
		}
		p.put("isInterface", String.valueOf(this.isInterface));
		p.put("isRouter", String.valueOf(this.isRouter));
		p.put("isNode", String.valueOf(this.isNode));
		p.put("isNetwork", String.valueOf(this.isNetwork));
		p.put("version", version);
		if (userName != null)
			p.put("userName", userName);
		if (contextName != null)
			p.put("contextName", contextName);
		return p;
	}

	/**
	 * Package-private. Sets the address and, only while the object still has the name
	 * "unnamed_object", renames it from WatchUtil.getDNSName and NetWatchUtil.getRealName with
	 * domainName; returns the name either way. getName must not be null here.
	 */
	String setAddress(String address) {
		this.ipAddress = address;
		if (this.getName().equals("unnamed_object")) 
			this.setName(NetWatchUtil.getRealName(WatchUtil.getDNSName(address), domainName));

		return this.getName();		
	}
	
	public SeverityStateEnum checkStatus_CT() {
		try{
			// Any exception, including a status with no matching enum value, gives null rather
			// than an error; getStatus_CT has no such guard.
			return SeverityStateEnum.from_int(checkStatus()); 	
		}catch(Exception ex) {
			return null;
		}
	}

        /**
         * Public and not final, so other code can change the value that checkDHCPNodeStatus
         * returns.
         */
        public static int PROCEEDSTATUSPOLL = 338;

	protected int checkDHCPNodeStatus(){
		return(PROCEEDSTATUSPOLL);
	}

	/*
	 * Corba Implementation
	 */
	public void setProperties_CT(Property_CT[] propertyList) {
		// setProperties removes the recognised keys from this temporary table, which is then
		// dropped.
		NVProperties properties_to_set = new NVProperties(propertyList);
		setProperties(properties_to_set);
	}
	public Property_CT[] getProperties_CT() {
		NVProperties user_properties = (NVProperties) getProperties();
		return user_properties.getPropertyArray();
	}
	
	public Property_CT[] getUserProperties_CT() {
		// Needs getUserProperties to return an NVProperties.
		NVProperties user_properties = (NVProperties) getUserProperties();
		return user_properties.getPropertyArray();
	}

	public SeverityStateEnum getStatus_CT(){
		return SeverityStateEnum.from_int(getStatus());
	}
	
	/**
	 * Transient, so it is not serialized; the getter builds a new holder on first use after
	 * construction or deserialization.
	 */
	private transient TopoObjectTieRefHolder tie_ref_holder = null;
	public TopoObjectTieRefHolder getTieRefHolder_TopoObject() {
		if(tie_ref_holder == null) {
			tie_ref_holder = new TopoObjectTieRefHolder(this);	
		}
		return tie_ref_holder;
	}

}
