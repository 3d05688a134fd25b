package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.DiscoveryClient;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The topology's side of discovery: each network a watcher is made for gets its node set-up and
 * its Network object (the stored one, or a new one that is added); a node the seed names is added
 * through TopoDB.
 */
class DiscoveryClientImpl implements DiscoveryClient
{
	public ManagedObject NetworkAdded(NetWatcher watch)
	{
		watch.netWatcherClient = new SetupNode(watch);
		Network net = null;
		try
		{
			net = DBServer.topodb.getNet(watch.net);
			if (net == null)
			{
				net = new Network(watch.getNet(), watch.getNetmask(), watch.getDomainName());
				net.setDiscover(true);
				ManagedObject filtered = DBServer.filterList.applyFilters(net, DBServer.topodb);
				if (filtered != null)
				{
					DBServer.topodb.addObject(filtered);
					return filtered;
				}
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Network not added: ") + watch.net, e);
		}
		return net;
	}

	public void NetworkRemoved(NetWatcher watch)
	{
		if (watch.netWatcherClient != null)
		{
			watch.netWatcherClient.cleanUpResources();
		}
	}

	/** A node of the seed (type Node): ipAddress, netmask, and community and snmpport if set. */
	public void discoverObject(String type, Properties props) throws RemoteException
	{
		if (!"Node".equals(type))
		{
			return;
		}
		try
		{
			String port = props.getProperty("snmpport");
			DBServer.topodb.addNodeToTopoDB(props.getProperty("ipAddress"), props.getProperty("netmask"),
				props.getProperty("community", "public"), port == null ? 161 : Integer.parseInt(port));
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Node not added: ") + props.getProperty("ipAddress"), e);
		}
	}
}
