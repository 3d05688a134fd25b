package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

/**
 * This is an implementation of EventToTopoIfc 
 * This interface provides access to methods of TopoAPI on the server-side
 * In client server, the Trapmanager will be always present in server,hence varioud 
 * optimisations can be done by not using the rmi methods of TopoAPI, because
 * of which it is used through an interface
 *
 */
public class EventToTopoImpl implements EventToTopoIfc 
{
	private TopoAPI topoAPI;
	private EventMgr emgr;

	public EventToTopoImpl(){}

	/**
	 * initialises EventToTopoImpl
	 * @param mgr object to access EventMgr variables and methods
	 */
	public void init(EventMgr mgr)
	{
		NmsLogMgr.EVENTUSER.log("Event To Topo Implementation : EventToTopoImpl.init() called.",2);

		this.emgr = mgr;	
		this.topoAPI = setTopoHandle();
	} 
	
	public TopoAPI getTopoAPI()
	{
		return this.topoAPI;
	}

	/**
	 * Get members of Group 
	 * @param groupName
	 */
	public Vector getMembersOfGroup(String groupName)
	{
		// The handle is re-acquired lazily in case init ran before TopoAPI was available or the
		// field was reset.
		if(this.topoAPI == null) {
			this.topoAPI = setTopoHandle();
		}
		
		if (this.topoAPI != null ) {
			Vector t = null;
			try {
				t = this.topoAPI.getMembersOfGroup(groupName);
			} catch (Exception reme) {
				NmsLogMgr.trapLog.fail("Exception caught while obtaining members in "
									+groupName+" group in EventToTopoImpl.getMembersOfGroup(). ", reme);
				return null;
			}
			return t;
		}
		else
			return null;
	}
	/**
	 * Modifies IpAddress of the trap received as the traps may be send only with node address
	 * @param ipaddress 
	 * @return modified Ip address
	 */
	public String doDNSmod(InetAddress ipaddress)
	{
		if(ipaddress == null) return null;

		if(this.topoAPI == null) {
			this.topoAPI = setTopoHandle();
		}
		if (this.topoAPI != null ) {
			try{
				// Falls back to the dotted host address when the lookup throws, so callers always
				// get a printable string for a non-null address.
				return getNodeName(ipaddress.getHostAddress());
			}catch(Exception rMe) {
				NmsLogMgr.trapLog.fail("Exception while using TopoAPI to get Interface Object with IP "+ipaddress.getHostAddress(), rMe);
			}
		}
		return ipaddress.getHostAddress();
	}
	 /**
	  * Modifies IpAddress of the trap received as the traps may be send only with node address
	  * @param address 
	  * @return modified Ip address
	  */
	public String doDNSmod(String address)
	{
		if(address == null) return null;

		if(this.topoAPI == null) {
			this.topoAPI = setTopoHandle();
		}
		if (this.topoAPI != null ) {
			try{
				return getNodeName(address);
			}catch(Exception rMe) {
				NmsLogMgr.trapLog.fail("Exception while using TopoAPI to get Interface Object with IP "+address, rMe);
			}
		}
		return address;
	}

	/**
	 * Get node name of given resource
	 * @param address
	 * @return NodeName
	 */
	private String getNodeName(String address)
	{
		try 
		{
			Properties prop = new Properties();
			prop.put("ipAddress",address);
			prop.put("isNode",String.valueOf(true));
			java.util.Vector names = topoAPI.getObjectNamesWithProps(prop); 
			if(names == null || names.size() == 0)
			{
				return address; 
			}
			// Only the first matching node name is used when several objects share the IP; no
			// match or a failure yields the address unchanged.
			String nodeName = (String)names.elementAt(0); 
			return nodeName;
		}
		catch(Exception	exe)
		{
			exe.printStackTrace();
			NmsLogMgr.trapLog.fail("Exception in getNodeName Interface Object with IP "+address, exe);
			return address;
		}
	}
		
	/**
	 * Used to drop traps from unmanaged agents
	 * @param objName name of the object which should be checked for managed/unmanaged
	 */
	public boolean isNodeUnmanaged(String objName)
	{
		if (this.topoAPI == null)
			this.topoAPI = setTopoHandle();
		if (this.topoAPI != null ) {
			ManagedObject obj;
			try{
				obj = this.topoAPI.getByName(objName);
			
			// The object counts as unmanaged when it is absent or its status equals the unknown
			// severity; any other status means managed. A lookup failure or a missing handle also
			// reports managed, so the trap is kept.
			if (obj == null)
				return true;
			else if (obj.getStatus() != SeverityInfo.getInstance().getUnknown())
				return false;

			}catch(Exception rem) {
				NmsLogMgr.trapLog.fail(
							"Exception while getting MO name using TopoAPI.getByName()"
							+ " in EventToTopoImpl.dropTrapsWhileUnmanaged(). ", rem);
				return false;
			}
		} else {
			NmsLogMgr.trapLog.fail(
					"TopoAPI reference is 'null'. Cannot drop trap if the agent is unmanaged.", null);
			return false;
		}
		return true;
	}
	/**
	 * Provides Trapdefn to get mapped object name
	 */
	public String applyTrapDefn(String address, int id, String next)
	{
		String returnStr = null; 
		String parentName = null; 
		if(this.topoAPI == null ) {
                        this.topoAPI = setTopoHandle();
                }
		if (this.topoAPI != null && address != null) {
			try {
				// Interface lookups use the real name of the address, while the node-name
				// fallbacks may use the address as received.
				String realIP = NetWatchUtil.getRealName(address,null);
				NmsLogMgr.trapLog.log("ApplyTrapdefn >> address  = "+address + "realIP = "+realIP, 4);
				switch(id){
					// SOURCEMO / AGENTMO
					case 5:
					case 8:
					{
						if (next == null ) return null;
					
						IpAddress ifObject = topoAPI.getInterface(realIP);
						if(ifObject == null){
							// With no interface for the real IP, the parent node is resolved from
							// the address as received instead.
							parentName = this.topoAPI.getNodeNameByIP(address);
						}
						else 
							parentName = ifObject.getParentNode();
	
						NmsLogMgr.trapLog.log("ApplyTrapdefn >> SOURCEMO/AGENTMO : "
							+ "parentName  = "+parentName, 4);
						Node node = topoAPI.getNode(parentName);
						returnStr = node.getProperties().getProperty(next);
						// If the node found first lacks the requested property, the lookup is
						// retried on the node resolved from the real IP rather than from the raw
						// trap address.
						if (returnStr == null) {
							parentName = this.topoAPI.getNodeNameByIP(realIP);
							node = topoAPI.getNode(parentName);
							returnStr = node.getProperties().getProperty(next);
						}
						NmsLogMgr.trapLog.log("ApplyTrapdefn >> SOURCEMO/AGENTMO : "
							+"returnStr  = "+returnStr, 4);
	
						break;
					}
					// IF_AGENTMO
					case 15:
					{
						if (next == null ) return null;
						IpAddress ifObject = topoAPI.getInterface(realIP);
						// IF_AGENTMO needs an interface object; without one there is nothing to
						// read the property from.
						if(ifObject == null) return null;
						returnStr = ifObject.getProperties().getProperty(next);
						NmsLogMgr.trapLog.log("ApplyTrapdefn >> IF_AGENTMO : "
								+"returnStr  = "+returnStr, 4);
						break;
					}
					// IF_SOURCEMO
					case 13:
					{
						if (next == null ) return null;
						IpAddress ifObject = topoAPI.getInterface(realIP);
						// IF_SOURCEMO with no matching interface leaves the result null rather
						// than returning early, so it still reaches the common return.
						if(ifObject == null){
							break;
						}
						returnStr = ifObject.getProperties().getProperty(next);
						NmsLogMgr.trapLog.log("ApplyTrapdefn >> IF_SOURCEMO : "
								+"returnStr  = "+returnStr, 4);
						break;
					}
					// IF_SOURCE
					case 14:
					{
						returnStr = topoAPI.getInterfaceObjectKey(realIP);	
						NmsLogMgr.trapLog.log("ApplyTrapdefn >> IF_SOURCE : "
								+"returnStr  = "+returnStr, 4);
						break;
					}
					// IF_AGENT
					case 16:
					{
						returnStr = topoAPI.getInterfaceObjectKey(realIP);	
						NmsLogMgr.trapLog.log("ApplyTrapdefn >> IF_AGENT : "
								+"returnStr  = "+returnStr, 4);
						break;
					}
				}
			} catch (RemoteException re) {
					// Any failure is only logged; the method still returns whatever result was set
					// before it, which may be null.
					NmsLogMgr.trapLog.fail("Remote Exception caught while applying Trap Definition for id : "+id+", parentName :"+parentName+" . ",re);
			}catch (Exception e) {
					NmsLogMgr.trapLog.fail("Exception caught while applying Trap Definition for id : "+id+", parentName :"+parentName+" . ",e);
			}
			
			return returnStr;
		} else  return null;
	}
	/** 
	 * Gets ObjectName with Props
	 * @param prop. 
	 * @return Vector containing the name of the objects which have the same properties
   	 */
	public Vector getObjectNamesWithProps(Properties prop)
        {
                try {
                        if(this.topoAPI == null ) {
                                this.topoAPI = setTopoHandle();
                        }
                        if(this.topoAPI == null) return null;
                                return this.topoAPI.getObjectNamesWithProps(prop);
                } catch (Exception reme) {
                        NmsLogMgr.trapLog.fail("Exception caught in EventToTopoImpl.getObjectNamesWithProps(prop). ", reme);
                }
                return null;
        }
	/**
 	 * To get handle of TopoAPI
         * @return TopoAPI
         */
        private TopoAPI setTopoHandle()
        {
		// Blocks the caller, polling every 100 ms, until NmsUtil hands back a TopoAPI, so this
		// only returns once a non-null handle has been stored in the field.
		while(this.topoAPI == null) 
                {	
                        this.topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			try{
				Thread.sleep(100);
			}catch(Exception e){NmsLogMgr.trapLog.fail("Exception in setting topo handler",e);}
                }
                return this.topoAPI;
	}
        public boolean checkDevice(String ip, String otherIp) throws Exception
        {
                ResultSet rs = null;
                PreparedStatement ps = null;
                String query = null;
                try{

			// True when either IP belongs to a topology object listed in TrapDevicesMO and not in
			// TrapDisabledMO; both parameters are bound even if only one address is known. The
			// topology's tables hold the name in ManagedObject and join TopoObject on MOID.
			query = "SELECT tdm.NAME FROM TrapDevicesMO tdm INNER JOIN ManagedObject mo ON mo.NAME=tdm.NAME INNER JOIN TopoObject tt ON tt.MOID=mo.MOID WHERE tt.IPADDRESS IN (?,?) AND tdm.NAME NOT IN (SELECT NAME FROM TrapDisabledMO)";
			ps = NmsUtil.relapi.getPreparedStatement(query);
			ps.setString(1, ip);
			ps.setString(2, otherIp);
                        rs = ps.executeQuery();
                        if (rs.next()) return true;
                } catch (Exception ex) {
                        // Errors propagate to the caller unchanged; the finally block still closes
                        // the statement and result set.
                        throw ex;
                } finally {
                        try {if (ps != null) ps.close();
                        if (rs != null) rs.close();
                        } catch (Exception e) {}
                }
                return false;
        }
}
