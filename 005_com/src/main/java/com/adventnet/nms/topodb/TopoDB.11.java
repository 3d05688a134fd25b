package com.adventnet.nms.topodb;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class TopoDB extends UnicastRemoteObject implements TopoAPI,
			Serializable
{
	private transient DBVector dbObjects = null;

	private transient DBVector interfaces = null;

	private transient DBVector nodes = null;

	private transient DBVector networks = null;

	transient SnmpPing sping;

	transient CommonTopoAPI comapi;

	transient CommonLockTable comlock;

	public void unlock(ManagedObject mo) throws RemoteException
	{
		if(mo == null)
		{
			return;
		}
		this.unlock(mo.getLockId(), mo.getKey());
	}

	public boolean checkWritePermission(ManagedObject mo) throws RemoteException
	{
		LockableObject lo ;
		lo = (LockableObject)comlock.getLockObject(mo.getKey());
		if(lo == null)
		{
			return false;
		}
		return lo.checkWritePermission(mo.getLockId());
	}

	public int getCurrentLockType(ManagedObject mo) throws RemoteException
	{
		LockableObject lo ;
		lo = (LockableObject)comlock.getLockObject(mo.getKey());
		if(lo == null)
		{
			return -1;
		}
		return lo.getCurrentLockType(mo.getLockId());
	}

	public void clearLockForObject(String key, int lockId) throws RemoteException
	{
		LockableObject lo = null;
		lo = (LockableObject)comlock.getLockObject(key);
		if(lo != null)
		{
			lo.clearLock(lockId);
			if (!lo.isAnyLockPresent())
			{
				comlock.removeLockObject(key);
			}
		}
	}

	public Vector getObjects(String type, java.util.Properties filters)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getObjects(type,filters);
	}

	public void pollStatus(java.util.Properties properties)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		String managed = properties.getProperty("managed");
		String nodestatus = properties.getProperty("status");
		String name = properties.getProperty("name");
		String domainName= properties.getProperty("ownerName");
		boolean man = false;
		int status=0;
		int clr=0;
		try
		{
			man = (new Boolean(managed)).booleanValue();
		}
		catch(Exception e){}
		if(man)
		{
			try
			{
				status = Integer.parseInt(nodestatus);
			}
			catch(Exception e){}
			clr = checkStatus(properties);
			if(status != clr)
			{
				ManagedObject mo = (ManagedObject)this.getByName(getRealKey(name,domainName));
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("getting the ")+name+
									NmsUtil.GetString(" from db for status update ")+status+" "+clr,1);
				mo.setStatus(clr);
				this.genEvent("Status Update", mo);
			}
		}
	}

	/** Status Polling function
	*/
	protected int checkStatus(java.util.Properties properties)
		throws RemoteException
	{
		int clr;
		String nodestatus = properties.getProperty("status");
		String name = properties.getProperty("name");

		int status = -1;
		try
		{
			status = Integer.parseInt(nodestatus);
		}
		catch(Exception e){}

		//Only ping and snmp ping testers are handled.
		clr = checkObjStatus(properties);
		int unscheduled = SeverityInfo.getInstance().getSpecialPurposeSeverity();
		if(clr == unscheduled)
		{
			return unscheduled;
		}
		return clr;
	}

	/** Status Polling function.
	*/
	int checkObjStatus(java.util.Properties properties)
	{
		SeverityInfo sev = SeverityInfo.getInstance();
		SeverityIterator it = sev.getIterator();

		String tester = properties.getProperty("tester");
		String ipaddr = properties.getProperty("ipAddress");

		String portstr =properties.getProperty("snmpport");
		String community = properties.getProperty("community");
		String uClass = properties.getProperty("uClass");

		int port = 161;
		try
		{
			port = Integer.parseInt(portstr);
		}
		catch(Exception e){}

		if (tester == null)
		{
			return sev.getSpecialPurposeSeverity();
		}
		if(tester.equals("ping"))
		{
			if(Ping.ping(ipaddr,NmsUtil.getStatusPollPingRetries()))
			{
				return sev.getClear();
			}
			it.moveToHighest();
			return it.getPreviousCriticality();
		}
		else if(tester.equals("snmpping"))
		{
			if(port != 161)
			{
				if(sping.snmpping(ipaddr, community, port, NmsUtil.getStatusPollSnmpRetries()))
				{
					return sev.getClear();
				}
				it.moveToHighest();
				return it.getPreviousCriticality();
			}
			else
			{
				//Here port is given to be zero.
				if(sping.snmpping(ipaddr, community, 0, NmsUtil.getStatusPollSnmpRetries())) //no I18n
				{
					return sev.getClear();
				}
				it.moveToHighest();
				return it.getPreviousCriticality();
			}
		}
		return sev.getClear();
	}


	public boolean setAutoCommit(boolean flag) throws RemoteException,SQLException
	{
		return comapi.setAutoCommit(flag);
	}

	public String getNameByKey(String key)
				throws NmsStorageException, UserTransactionException
	{
		return comapi.getNameByKey(key+"Special");
	}

	public int getNumObjects()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return dbObjects.size();
	}

	public int getNumNetworks()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return networks.size();
	}

	public int getNumNodes()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return nodes.size();
	}

	public int getNumInterfaces()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return interfaces.size();
	}

	public ResultSet query(String sel) throws NmsStorageException, UserTransactionException
	{
		return comapi.query(sel);
	}

	public ResultSet[] query(String sel,String keycolname) throws NmsStorageException, UserTransactionException
	{
		return comapi.query(sel,keycolname);
	}

	public void execute(String cmd) throws NmsStorageException, UserTransactionException
	{
		comapi.execute(cmd);
		return;
	}

	public java.util.Properties getNodeProperties(String name)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getNodeProperties(name);
	}

	public Vector getNodesOfNetwork(String networkName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getNodesOfNetwork(networkName);
	}

	public Vector getInterfacesOfNode(String nodeName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getInterfacesOfNode(nodeName);
	}

	public Vector getInterfacesOfNetwork(String networkName)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getInterfacesOfNetwork(networkName);
	}

	public boolean addNodeToTopoDB(String ipAddr,String netmask)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
    	PureServerUtils.backUpInProcess();
		if(ipAddr == null)
		{
			return false;
		}
		if(netmask == null)
		{
	    	netmask = "255.255.255.0";                   //no i18n
		}
		else if(WatchUtil.getAddrArray(netmask) == null)
		{
			return false;
		}

		Node newnode = new Node();
		String name = ipAddr;
		name = WatchUtil.getDNSName(name);

		String domainName =  NetWatchUtil.getDomainNameFromNetwork(ipAddr,
										netmask);
		String realname = NetWatchUtil.getRealName(name,domainName);
		newnode.setDomainName(domainName);
		newnode.setName(realname);
		newnode.setIpAddress(NetWatchUtil.getIP(newnode.getName(),
				newnode.getDomainName()));
		if((WatchUtil.getAddrArray(newnode.getIpAddress())) == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Node's IP address is unavailable : ")
									 + ipAddr, null);
			return false;
		}
		if((newnode.getIpAddress().trim().equals("")) ||
				newnode.getIpAddress().equals("0.0.0.0"))
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid IP address for Node : ")
									 + ipAddr, null);
			return false;
		}
		newnode.setNetmask(netmask);
		newnode.setCommunity("public");     //no i18n
		newnode.setManaged(true);           //no i18n
		newnode.setIsSNMP(true);
		try
		{
			return this.addNode(newnode);
		}
		catch(NmsStorageException e)
		{
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ") +
						 ipAddr + NmsUtil.GetString(" "), ee);
			return false;
		}
	}

	public boolean addNodeToTopoDB(String ipAddr,String netmask, String community, int port)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
		if(ipAddr == null)
		{
			return false;
		}
		if(netmask == null)
		{
	    	netmask = "255.255.255.0";                   //no i18n
		}
		else if(WatchUtil.getAddrArray(netmask) == null)
		{
			return false;
		}

		Node newnode = new Node();
		String name = ipAddr;
		name = WatchUtil.getDNSName(name);

		String domainName =  NetWatchUtil.getDomainNameFromNetwork(ipAddr,
										netmask);
		String realname = NetWatchUtil.getRealName(name,domainName);
		newnode.setDomainName(domainName);
		newnode.setName(realname);
		newnode.setIpAddress(NetWatchUtil.getIP(newnode.getName(),
								newnode.getDomainName()));
		if((WatchUtil.getAddrArray(newnode.getIpAddress())) == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The Node's IP address is unavailable : ")
									 + ipAddr, null);
			return false;
		}
		if((newnode.getIpAddress().trim().equals("")) ||
				newnode.getIpAddress().equals("0.0.0.0"))
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid IP address for Node : ") + ipAddr,
					null);
			return false;
		}
		newnode.setNetmask(netmask);
		newnode.setCommunity(community);     //no i18n
		newnode.setManaged(true);           //no i18n
		newnode.setIsSNMP(true);
		newnode.setSnmpport(port);
		try
		{
			String str= addNode(newnode,false,true);

			if((str == null) || (str.trim().indexOf(NmsUtil.GetString("Successfully Added to Database")) == -1))
			{
				return false;
			}
			return true;
		}
		catch(NmsStorageException e)
		{
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding node to TopoDB : ") +
					 ipAddr, ee);
			return false;
		}
	}
	public boolean removeNodeFromTopoDB(String ipAddr)
				throws RemoteException,NmsStorageException, UserTransactionException
	{
    	PureServerUtils.backUpInProcess();
		if(ipAddr == null)
		{
			return false;
		}
		String name = this.getNameByKey(ipAddr);

		if(name == null)
		{
			return false;
		}
		IpAddress iface = null;
		Node node = null;

		try
		{
			iface = (IpAddress)this.checkOut(name, this.getLockTimeout());
			if(iface == null)
			{
				return false;
			}

			ManagedObject object = this.checkOut(iface.getParentNode(), this.getLockTimeout());

			if(object == null)
			{
				this.unlock(iface);
				return false;
			}
			if(!(object instanceof Node))
			{
				this.unlock(iface);
				this.unlock(object);
				return false;
			}
			node = (Node)object;
			if(node.getIpaddrs().size() > 1)
			{
				this.unlock(node);
				return this.deleteObject(iface, false, true);
			}
			else
			{
				this.unlock(iface);
				return this.deleteObject(node,true,true);
			}
		}
		catch(TimeoutException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out interface / node in removeNodeFromTopoDB : ") +
				 iface + " "+node, e);
			return false;
		}
		catch(NmsStorageException e2)
		{
			throw e2;
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while checking out interface / node in removeNodeFromTopoDB : ") +
				iface + " "+node, ee);
			return false;
		}
		finally
		{
			this.unlock(iface);
			this.unlock(node);
		}
  	}

	public boolean removeNodesFromTopoDB(String[] nodes)
                                       throws RemoteException,NmsStorageException, UserTransactionException
	{
    	    if((nodes == null) || (nodes.length == 0))
	    {
    			return false;
        }
        for(int i=0;i<nodes.length;i++)
	    {
			removeNodeFromTopoDB(nodes[i]);
        }
	return true;
	}

	public boolean setGroupsForMO(String moName,
			String[] groupNames, boolean state)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		if(!dbObjects.contains(moName))
		{
			return false;
		}
		try
		{
			return comapi.setGroupsForMO(moName,groupNames,state);
		}
		catch(NmsStorageException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in setGroupsforMO "),  e);
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e2)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupsforMO "),  e2);
			return false;
		}
	}

	public String[] getGroupNamesOfMO(String mName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		if(!dbObjects.contains(mName))
		{
			return null;
		}
		try
		{
			return comapi.getGroupNamesOfMO(mName);
		}
		catch(NmsStorageException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception in setGroupNamesOfMO "),  e);
			throw e;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e2)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupNamesOfMO "),  e2);
			return null;
		}
	}

	public Vector getGroupNames()
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getGroupNames();
	}

	public Vector getMembersOfGroup(String groupName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		return comapi.getMembersOfGroup(groupName);
	}

	public boolean removeMOFromGroup(String[] group,String groupName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		try
		{
			return comapi.removeMOFromGroup(group,groupName);
		}
		catch (NmsStorageException ee)
		{
			throw ee;
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in removeMOFromGroup "),  e);
			return false;
		}
	}

	public boolean setGroupForMembers(String[] groups,
		String toGroup)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		PureServerUtils.backUpInProcess();
		try
		{
			return comapi.setGroupForMembers(groups,toGroup);
		}
		catch(NmsStorageException ee)
		{
			throw ee;
		}
		catch( UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupForMembers "),  e);
			return false;
		}
	}

	public boolean setAddressRangeToDiscover(String SAddr, String EAddr,String netMask,String domainName)
		throws RemoteException,NmsStorageException, UserTransactionException
	{
		String additionalName=null;
		return setAddressRangeToDiscover(SAddr,EAddr,netMask,domainName,additionalName);
	}
}
