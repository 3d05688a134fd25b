package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLNode;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TopoDB extends UnicastRemoteObject implements TopoAPI, java.io.Serializable
{
	private transient DBVector interfaces = null;
	private transient DBVector networks = null;
	transient CommonTopoAPI comapi;
	transient DBServer dbsvr;
	static int LOCK_TIMEOUT=0;

    /**
     * Adds start-end as a seed range of inNet. Returns false when the addresses do not parse or
     * fall outside inNet/netmask, when start is after end, or when the network is unmanaged or not
     * enabled for discovery. A known network gets the range appended and discovery restarted.
     * Otherwise it is registered and added as a new Network.
     */
    public boolean setAddressRangeToDiscover(String start,String end,String inNet,String netmask,String suffix)
        throws RemoteException, NmsStorageException, UserTransactionException
	{
        PureServerUtils.backUpInProcess();
		if(!checkParams(start,end,NetWatchUtil.truncateDomainName(inNet,suffix),netmask))
			return false;

		long a_start=WatchUtil.getAddrLong(start);
		long a_end=WatchUtil.getAddrLong(end);

		// Equal start and end is allowed and means a single address.
		if(a_start>a_end)
			return false;

		if(networks.contains(inNet))
		{
			Network net= getNet(inNet);
			if(net==null)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Strange and impossible case in TopoDB : networks contains the network ")+inNet+NmsUtil.GetString(" but database doesn't."),null);
				return false;
			}
			// network already present in TopoDB, so stop discovery and restart it ...
			NetWatcher nw=(DBServer.api.getNetWatcher(inNet));

			if(nw==null)// no watcher means the network is unmanaged
			{
				Object args[]={inNet};
				DiscoveryAPI.println(MessageFormat.format(NmsUtil.GetString("Network {0} is unmanaged :Cannot setAddressRangeToDiscover for unmanaged networks"), args));
				return false;
			}

			// Discovery is stopped while the range vectors and out-node lists change, and
			// restarted below with the network's current interfaces.
			dbsvr.stopDiscovery(inNet);

			Vector vstart=DBServer.api.getStartval(inNet);
			Vector vend=DBServer.api.getEndval(inNet);

			// If either vector is missing both are replaced, so vstart and vend stay
			// index-aligned: element i of each forms one range.
			if(vstart==null || vend==null)
			{
				vstart=new Vector();
				vend=new Vector();
			}

			vstart.addElement(start);
			vend.addElement(end);

			// InNets and netmasks are parallel lists, appended together and only when the network
			// is absent, so no duplicate entry is made.
			if(!(DBServer.api.getInNets()).contains(inNet))
			{
				DBServer.api.getInNets().addElement(inNet);
				DBServer.api.getNetmasks().addElement(netmask);
			}

			DBServer.api.getStartval().put(inNet,vstart);
			DBServer.api.getEndval().put(inNet,vend);

			// Check if there are any nodes to be excluded which fall in addr range and remove 'em ..
			if(nw.getOutNodes()!=null && nw.getOutNodes().size()>0)
			{
				for(long i=a_start;i<=a_end;i++)
				{
					String addr=WatchUtil.convertAddr(i);
					if(nw.getOutNodes().contains(addr))
					{
						nw.getOutNodes().removeElement(addr);
						nw.getOutNodeMasks().removeElement(netmask);
					}
				}
			}
			// Known interfaces are handed to the watcher before it restarts.
			nw.discovered_nodes=net.getInterfacesList();
			dbsvr.startDiscovery(inNet,net.getNetmask(),null,suffix);
		}
		else // network not present in TopoDB .. add it now
		{
			if(!DBServer.api.isNetDiscoveryEnabled(inNet))
				return false;
			try
			{
				Vector vstart=DBServer.api.getStartval(inNet);
				Vector vend=DBServer.api.getEndval(inNet);
				if(vstart==null || vend==null)
				{
					vstart=new Vector();
					vend=new Vector();
				}
				vstart.addElement(start);
				vend.addElement(end);
				DBServer.api.getInNets().addElement(inNet);
				DBServer.api.getNetmasks().addElement(netmask);
				DBServer.api.getStartval().put(inNet,vstart);
				DBServer.api.getEndval().put(inNet,vend);

				Network net= new Network(inNet,netmask, suffix);
				net.setManaged(true);
				if(!(DBServer.enableParentSP))
					net.setStatusPollEnabled(false);
				
				// Filters may replace or drop the network. When dropped, nothing is added, but the
				// seed entries above stay and true is still returned.
				ManagedObject mo=DBServer.filterList.applyFilters((ManagedObject)net,this);
				if(mo!=null)
					addObject(mo);
			}
			catch(NmsStorageException nse)
			{
				throw nse;
			}
			catch(UserTransactionException ute)
			{
				throw ute;
			}
			catch(Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding network ")+inNet+NmsUtil.GetString(" : ")+e,e);
				return false;
			}
		}

		// Seed information is written out after either branch succeeds.
		DBServer.api.dumpAllSeedInfo();
		return true;
	}

	public boolean removeAddressRangeToDiscover(String start,String end,String inNet,String netmask) 
            throws RemoteException,NmsStorageException,UserTransactionException
	{
        return removeAddressRangeToDiscover(start,end,inNet,netmask,null);
	}

    /**
     * Returns false when the network is not in the database, is unmanaged, or start is after end.
     * Otherwise the range is cut from a matching seed range or excluded as out nodes, and
     * discovery is restarted.
     */
    public boolean removeAddressRangeToDiscover(String start,String end,String inNet,String netmask,String suffix) 
            throws RemoteException,NmsStorageException,UserTransactionException
	{
        PureServerUtils.backUpInProcess();
		if(!checkParams(start,end,NetWatchUtil.truncateDomainName(inNet,suffix),netmask))
			return false;

		if(!networks.contains(inNet)) // network not available in topodb
			return false;

		NetWatcher nw=(DBServer.api.getNetWatcher(inNet));

		if(nw==null)// no watcher means the network is unmanaged
		{
			DiscoveryAPI.println(NmsUtil.GetString("Network ")+inNet+NmsUtil.GetString(" is unmanaged :Cannot removeAddressRangeToDiscover for unmanaged networks"));
			return false;
		}

		long a_start=WatchUtil.getAddrLong(start);
		long a_end=WatchUtil.getAddrLong(end);

		if(a_start>a_end)
			return false;

		String preStart=null,preEnd=null;
		int count=-1;
		Vector vstart=DBServer.api.getStartval(inNet);
		Vector vend=DBServer.api.getEndval(inNet);

		if(vstart==null || vend==null)
		{
			vstart=new Vector();
			vend=new Vector();
		}

		for(long i=a_start;i<=a_end;i++)
		{
			String addr=WatchUtil.convertAddr(i);
			if(vstart.contains(addr))
			{
				preStart=addr;
				count=vstart.indexOf(addr);
				preEnd=vend.elementAt(count).toString();
				break;
			}
			else if(vend.contains(addr))
			{
				preEnd=addr;
				count=vend.indexOf(addr);
				preStart=vstart.elementAt(count).toString();
				break;
			}
		}
		if(preStart==null && preEnd==null) //not an initially discovered range
		{
			dbsvr.stopDiscovery(inNet);
			/* These addresses must be added to NetWatcher's out nodes 
			* list (if they are not already present) so that while searching for
			* nodes, NetWatcher does not search those addresses.
			*/
			for(long i=a_start;i<=a_end;i++)
			{
				String addr=WatchUtil.convertAddr(i);
				if(!nw.getOutNodes().contains(addr))
				{
					nw.getOutNodes().addElement(addr);
					nw.getOutNodeMasks().addElement(netmask);
				}
			}

			Network net=(Network)getNet(inNet);
			nw.discovered_nodes=net.getInterfacesList();
			dbsvr.startDiscovery(inNet,net.getNetmask(),null,suffix);
			DBServer.api.dumpAllSeedInfo();
			return true;
		}
		long pre_a_start=WatchUtil.getAddrLong(preStart);
		long pre_a_end=WatchUtil.getAddrLong(preEnd);
		if(pre_a_start>a_end || pre_a_end<a_start) // no overlap with the found range
		{
			return false;
		}
		dbsvr.stopDiscovery(inNet);
		if(a_start<pre_a_start && a_end>pre_a_end) // new range completely encloses old range
		{
			/* Exclude the addresses in the NetWatcher object and
			* drop the old range from the start and end values.
			*/
			for(long i=a_start;i<=a_end;i++)
			{
				String addr=WatchUtil.convertAddr(i);
				if(!nw.getOutNodes().contains(addr))
				{
					nw.getOutNodes().addElement(addr);
					nw.getOutNodeMasks().addElement(netmask);
				}
			}
			// Remove at the same index from both vectors so the remaining start/end pairs stay
			// aligned.
			vstart.removeElementAt(count);
			vend.removeElementAt(count);
			DBServer.api.getStartval().put(inNet,vstart);
			DBServer.api.getEndval().put(inNet,vend);
			DBServer.api.dumpAllSeedInfo();
			return true;
		}
		else if(a_start<pre_a_start && a_end<pre_a_end) // new range overlaps the beginning of the old range
		{
			vstart.setElementAt(end,count);
			DBServer.api.getStartval().put(inNet,vstart);
		}
		else if(a_start>=pre_a_end || a_end<=pre_a_end)
		{
			for(long i=a_start;i<=a_end;i++)
			{
				String addr=WatchUtil.convertAddr(i);
				if(!nw.getOutNodes().contains(addr))
				{
					nw.getOutNodes().addElement(addr);
					nw.getOutNodeMasks().addElement(netmask);
				}
			}
		}
		else
		{
			vend.setElementAt(start,count);
			DBServer.api.getEndval().put(inNet,vend);
		}
		Network net=(Network)getNet(inNet);
		nw.discovered_nodes=net.getInterfacesList();
		dbsvr.startDiscovery(inNet,net.getNetmask(),null,suffix);
		DBServer.api.dumpAllSeedInfo();
		return true;
	}

	/**
	 * True only when all four strings parse as addresses and both start and end lie inside inNet
	 * under netmask.
	 */
	private boolean checkParams(String start,String end,String inNet,String netmask)
	{
		if(WatchUtil.getAddrArray(start)==null || 
			WatchUtil.getAddrArray(end)==null || 
			WatchUtil.getAddrArray(inNet)==null || 
			WatchUtil.getAddrArray(netmask)==null )
			{
				return false;
			}
		if(WatchUtil.inNet(start,inNet,netmask) && 
			WatchUtil.inNet(end,inNet,netmask))
			{
				return true;
			}
		return false;
	}

        public boolean addNodesToTopoDB(String[] ipAddresses,String netmask)
            throws RemoteException, NmsStorageException, UserTransactionException
	{
		// Per-address results are ignored; this always returns true.
		for(int index=0;index<ipAddresses.length;index++)
			addNodeToTopoDB(ipAddresses[index],netmask);
		return true;
	}

        public boolean addNodesToTopoDB(String start,String end,String netmask)
            throws RemoteException, NmsStorageException, UserTransactionException
	{
		// A null netmask defaults to a /24 mask.
		if(netmask==null)
			netmask="255.255.255.0";
		else
		{
			if(WatchUtil.getAddrArray(netmask)==null)
				return false;
		}
		String preNet=WatchUtil.getNetAddr(start,netmask);
		String curNet=WatchUtil.getNetAddr(end,netmask);

		if(!preNet.equals(curNet))
			return false;

		long a_start=WatchUtil.getAddrLong(start);
		long a_end=WatchUtil.getAddrLong(end);

		if(a_start==0 || a_end==0)
			return false;

		if(a_start>a_end)
			return false;

		for(long i=a_start;i<=a_end;i++)
		{
			addNodeToTopoDB(WatchUtil.convertAddr(i),netmask);
		}
		return true;
	}

    /**
     * Returns false for a bad mask or address, a network already present, one dropped by filters,
     * or a failed add. Seed info is written only when the address is not yet in inNets.
     */
    public boolean addNetwork(String ipAddress,String netmask)
         throws RemoteException, NmsStorageException, UserTransactionException
    {
        Network net=null;
        PureServerUtils.backUpInProcess();
		if(netmask==null)
			netmask="255.255.255.0";
		else
		{
			if(WatchUtil.getAddrArray(netmask)==null)
				return false;
		}
		if(WatchUtil.getAddrArray(ipAddress)==null)
			return false;
		if(networks.contains(ipAddress)) // already present in DB
			return false;
		String suffix = NetWatchUtil.getDomainName(ipAddress);
		net= new Network(ipAddress,netmask,suffix);
		if(!(DBServer.enableParentSP))
			net.setStatusPollEnabled(false);

		ManagedObject mo=DBServer.filterList.applyFilters((ManagedObject)net,this);
		if(mo==null)
			return false;
		if(!addObject(mo))
			return false;

		if(!DBServer.api.getInNets().contains(ipAddress))
		{
			DBServer.api.getInNets().addElement(ipAddress);
			if (suffix != null)
				DBServer.api.getDomainNames().put(ipAddress,suffix);
			DBServer.api.getNetmasks().addElement(netmask);
			DBServer.api.dumpAllSeedInfo();
		}
		return true;
	}

	public boolean changePollInterval(String networkID,int pollInterval)
	throws RemoteException
	{
		return DBServer.api.changePollInterval(networkID,pollInterval);
	}

	public boolean changeDiscInterval(String networkID,int discInterval)
	throws RemoteException
	{
		return DBServer.api.changeDiscInterval(networkID,discInterval);
	}

	public boolean changePingRetries(String networkID,int pingRetries)
	throws RemoteException
	{
		return DBServer.api.changePingRetries(networkID,pingRetries);
	}

	public boolean changeSnmpRetries(String networkID,int snmpRetries)
	throws RemoteException
	{
		return DBServer.api.changeSnmpRetries(networkID,snmpRetries);
	}

	public boolean setDiscoveryParameters(XMLNode xmlNode)
                throws RemoteException
	{
	        PureServerUtils.backUpInProcess();
		return DBServer.api.setDiscoveryParameters(networks,xmlNode);
	}

        public boolean setDiscoveryParameters(Properties props)
                throws RemoteException, NmsStorageException, UserTransactionException
        {
            PureServerUtils.backUpInProcess();
        	boolean rediscne = false;
        	// Any schedule-related key stops network watching while the parameters change and
        	// restarts it afterwards. Other keys are applied without a restart.
        	if(props.get("DAY_OF_THE_MONTH")!=null 
        	    || props.get("HOUR")!=null 
        	    || props.get("DAY_OF_THE_WEEK")!=null ||
               props.get("REDISCOVER_INTERVAL")!=null )
        	{
        		rediscne = true;
        		stopNetWatch();
        	}
        	boolean ret = DBServer.api.setDiscoveryParameters(networks,props);
        	if(rediscne)
        		startNetWatch();
        	return ret;
       }

	public String getLocalNetworkAddrs()
	throws RemoteException
	{
		return DBServer.api.getLocalNetworkAddrs();
	}

	public Properties getDiscoveryParameters()
	throws RemoteException
	{
		return DBServer.api.getDiscoveryParameters();
	}

	public boolean dontDiscoverNetwork(String ipAddress,String netmask)throws RemoteException
	{
		return DBServer.api.dontDiscoverNetwork(ipAddress,netmask);
	}

	public boolean dontDiscoverNode(String ipAddress,String netmask)throws RemoteException
	{
		return DBServer.api.dontDiscoverNode(ipAddress,netmask);
	}

	public Hashtable getSeedFileParameters()throws RemoteException
	{
		return DBServer.api.getSeedFileParameters();
	}
	
        /**
         * Builds "key<TAB>domain"; a null domain leaves the key as is.
         */
        private String getRealKey(String key, String domainName)
        {
            if(domainName == null)
                return key;
            return key + "\t" + domainName;
        }
        
        private String getRealKey(String ipAddress, String networkName, String networkDomain)
        {
            return getRealKey(NetWatchUtil.getRealName(ipAddress, networkName), networkDomain);
        }
        
        // strips the part after the tab from each key
        private Vector getPartialKey(Vector addrKeys) 
        {
            Vector result = new Vector();
            if(addrKeys == null)
                return null;
            for(int i=0; i<addrKeys.size(); i++)
                result.addElement(getPartialKey((String)addrKeys.elementAt(i)));
            return result;
        
        }
        
        private String getPartialKey(String addrKey)
        {
            int idx;
            // The index must be above zero, so a key that starts with a tab is returned unchanged.
            if((idx = addrKey.indexOf("\t")) > 0)
                return addrKey.substring(0, idx).trim();
            return addrKey;
        }

        /**
         * Returns the trimmed text after the first tab, or null when there is none or the tab is
         * the first character.
         */
        public String getOwnerKey(String addrKey)
        { 
            int idx;
            if((idx = addrKey.indexOf("\t")) > 0)
                return addrKey.substring(idx+1, addrKey.length()).trim();
            
            return null;
        }
    /*
	* Enables or disables logging of discovered topology data.
	*/
	public void setDisTopoLoggingMode(boolean mode)throws RemoteException
	{
		DBServer.api.setDisTopoLoggingMode(mode);
	}
	
	public void clearRouterBusyFlag()throws RemoteException{}
	
	public boolean registerTopoSubscriber(TopoSubscriber subscriber, String networkmask) 
            throws RemoteException
	{
	    return dbsvr.addTopoSubscriber(subscriber, networkmask);
	}
	
	public boolean deregisterTopoSubscriber(TopoSubscriber subscriber) throws RemoteException
	{
	    return dbsvr.removeTopoSubscriber(subscriber);
	}

    public void addTopoListener(TopoListener listener)
    {
        comapi.addTopoListener(listener);
    }

    public void removeTopoListener(TopoListener listener)
    {
        comapi.removeTopoListener(listener);
    }
    
    /**
     * Only clears the discovered flag, as soon as one local interface is missing from interfaces;
     * it never sets it back.
     */
    private void updateIsLocalInterfacesDiscovered()
        throws NmsStorageException, UserTransactionException
    {
        String addr;
        Vector vals = DBServer.api.getServerDetails().getLocalInterfaces();
        for(Enumeration e=vals.elements();e.hasMoreElements();)
        {
         addr = (String)e.nextElement();
         if(!interfaces.contains(addr.toString()))
         {
          DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
          break;
         }
        }
    } 
    
    public int getLockTimeout()
    {
      return LOCK_TIMEOUT;
    }
    
    /**
     * Removes the interface's real key and the node's key from the network's child lists. A null
     * nwKey or a network that cannot be checked out leaves it untouched. A lock timeout is logged,
     * not thrown.
     */
    public void updateNetworkChildrenList(String nwKey, IpAddress addr,Node node) 
            throws RemoteException,NmsStorageException,UserTransactionException  
	{
		if(nwKey==null)
			return;
		Network net=null;
		try
		{
			// The network stays locked until unlocked; the finally block also unlocks when an
			// exception leaves the try early.
			net = (Network) checkOut(nwKey,getLockTimeout());
			if(net==null)
				return;
			if(addr!=null)
			{
                String realName = getRealKey(addr.getIpAddress(), addr.getDomainName(), addr.getOwnerName());
				if(net.getIpaddrs().contains(realName))
					net.getIpaddrs().removeElement(realName);
				comapi.updateNetworkIfcList(net);
			}
			if(node!=null)
			{
				if(net.getNodes().contains(node.getKey()))
					net.getNodes().removeElement(node.getKey());
				comapi.updateNetworkNodeList(net);
			}
			unlock(net);
		}
		catch(TimeoutException te)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out the network object in updateNetwork children list ")+nwKey+" "+te,null);
			return;
		}
		catch(NmsStorageException nse)
		{
		    throw nse;
		}
		catch(UserTransactionException ute)
		{
		    throw ute;
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in updateNetwork children list "),e);
		}
		finally
		{
			unlock(net);
		}
		return;
	}
	
}
