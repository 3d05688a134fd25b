package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.WatchUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The discovery of one network: its settings from the seed, the addresses it knows, and the
 * NetSearcher of DiscoveryAPI that walks it. Creating a watcher registers it with the API, whose
 * client answers the network's object (mo) and sets the node set-up (netWatcherClient) that each
 * address found is handed to. net is the network's name (its address, with the domain appended
 * where domain names are in use).
 */
public class NetWatcher
{
	/** The ICMP retries of native ping, for all networks. */
	public static int icmp_retries = 1;

	public DiscoveryAPI API;
	public String net;
	public String netmask;
	private final String domainName;
	public ManagedObject mo;
	public NetWatcherClient netWatcherClient;
	public SnmpPing sping = new SnmpPing();
	public NetOperations netOperations = new NetOperations();

	/** Milliseconds between the requests of a pass, and between passes (-1: by the calendar). */
	public long DISC_DELAY = 1000, REDISCOVER_INTERVAL = 86400000L;
	public long discEndTime, discRestartTime;
	public String hours = "", weekDays = "", monthDays = "";
	public int ping_retries = 1, ping_timeout = 1, snmp_retries = 0, snmp_timeout = 5;
	public Vector readComm = new Vector();
	public String writeCommunity = "";
	public boolean delayStart = false, networkAdditionStatusFlag = true, steady_state = false, rediscoverAlreadyDiscovered = false;
	public Hashtable inFilter = new Hashtable(), outFilter = new Hashtable();

	/** Addresses to try first, and addresses the network already holds. */
	public Vector seed_nodes = new Vector(), discovered_nodes = new Vector();
	/** Per address settings of the seed's nodes in this network. */
	public Hashtable seed_communs = new Hashtable(), snmp_port = new Hashtable(), snmp_version = new Hashtable(),
		snmp_user_name = new Hashtable(), snmp_context_name = new Hashtable();

	private SeedReader seed;

	public NetWatcher(DiscoveryAPI api, String net, String netmask, String domainName)
	{
		this.API = api;
		this.net = net;
		this.netmask = netmask;
		this.domainName = domainName;
		init(api.seed);
		mo = api.addNetWatcher(this);
	}

	/** Takes the seed's settings, its start values until the first pass has ended (steady_state). */
	public void init(SeedReader seed)
	{
		this.seed = seed;
		if (seed == null)
		{
			return;
		}
		boolean start = seed.initial_parameters_present && !steady_state;
		ping_retries = start ? seed.ping_retries_start : seed.ping_retries;
		ping_timeout = start ? seed.ping_timeout_start : seed.ping_timeout;
		snmp_retries = start ? seed.snmp_retries_start : seed.snmp_retries;
		snmp_timeout = start ? seed.snmp_timeout_start : seed.snmp_timeout;
		icmp_retries = start ? seed.icmp_retries_start : seed.icmp_retries;
		DISC_DELAY = (start ? seed.disc_int_start : seed.disc_int) * 1000L;
		int rediscover = start ? seed.re_disc_int_start : seed.re_disc_int;
		REDISCOVER_INTERVAL = rediscover < 0 ? -1 : rediscover * 1000L;
		hours = seed.hours;
		weekDays = seed.weekDays;
		monthDays = seed.monthDays;
		readComm = seed.readComm;
		writeCommunity = seed.writeComm.isEmpty() ? "" : (String) seed.writeComm.elementAt(0);
		inFilter = seed.inFilter;
		outFilter = seed.outFilter;
		rediscoverAlreadyDiscovered = seed.rediscoverAlreadyDiscovered;
		String addr = getNet();
		seed_communs = table(seed.netCommuns, addr);
		snmp_port = table(seed.snmpport, addr);
		snmp_version = table(seed.snmpVersion, addr);
		snmp_user_name = table(seed.snmpUserName, addr);
		snmp_context_name = table(seed.snmpContextName, addr);
		for (int i = 0; i < seed.inNodes.size(); i++)
		{
			String ip = (String) seed.inNodes.elementAt(i);
			if (WatchUtil.inNet(addr, ip, netmask) && !seed_nodes.contains(ip))
			{
				seed_nodes.addElement(ip);
			}
		}
	}

	/** Restarts a stored network: the addresses to try, and the interfaces it holds. */
	public void init(Vector knownIPs, Vector knownIfcs)
	{
		for (int i = 0; knownIPs != null && i < knownIPs.size(); i++)
		{
			if (!seed_nodes.contains(knownIPs.elementAt(i)))
			{
				seed_nodes.addElement(knownIPs.elementAt(i));
			}
		}
		if (knownIfcs != null)
		{
			discovered_nodes = knownIfcs;
		}
	}

	private static Hashtable table(Hashtable byNet, String addr)
	{
		Hashtable t = (Hashtable) byNet.get(addr);
		if (t == null)
		{
			byNet.put(addr, t = new Hashtable());
		}
		return t;
	}

	/** Schedules the network's passes; with delayStart the first waits a rediscovery interval. */
	public void start()
	{
		NetSearcher searcher = API.getSearcher(net);
		if (searcher != null)
		{
			searcher.forceSchedule(delayStart && REDISCOVER_INTERVAL > 0 ? (int) Math.min(REDISCOVER_INTERVAL, Integer.MAX_VALUE) : 10);
		}
	}

	public void stop()
	{
		NetSearcher searcher = API.getSearcher(net);
		if (searcher != null)
		{
			searcher.unSchedule();
			searcher.stopDiscovery();
		}
	}

	public long getDiscEndTime()
	{
		return discEndTime;
	}

	public long getDisRestartTime()
	{
		return discRestartTime;
	}

	public DiscoveryAPI getDiscoveryAPI()
	{
		return API;
	}

	public NetWatcherClient getNetWatcherClient()
	{
		return netWatcherClient;
	}

	/** The network's address, without a domain. */
	public String getNet()
	{
		return NetWatchUtil.getPureIpAddress(net);
	}

	public String getNetmask()
	{
		return netmask;
	}

	public String getDomainName()
	{
		return domainName;
	}

	public Vector getOutNodes()
	{
		return seed == null ? new Vector() : seed.outNodes;
	}

	public Vector getOutNodeMasks()
	{
		return seed == null ? new Vector() : seed.outNodeMasks;
	}

	/** Whether the address lies in a network that is not to be discovered. */
	public boolean isInOutNetsAndMasks(String addr, String mask)
	{
		for (int i = 0; seed != null && i < seed.outNets.size(); i++)
		{
			if (WatchUtil.inNet((String) seed.outNets.elementAt(i), NetWatchUtil.getPureIpAddress(addr), (String) seed.outNetMasks.elementAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	/** Whether the address is one not to be discovered. */
	public boolean isInOutNodesAndMasks(String addr, String mask)
	{
		return getOutNodes().contains(NetWatchUtil.getPureIpAddress(addr));
	}

	/** The settings of the range that holds the address, else those of the network. */
	private Object rangeOrNet(Hashtable byRange, Hashtable byNet, String addr)
	{
		String n = getNet();
		if (seed != null)
		{
			int range = WatchUtil.getAddressRangeIndex(addr, (Vector) seed.low_val.get(n), (Vector) seed.high_val.get(n));
			Vector values = (Vector) byRange.get(n);
			if (range >= 0 && values != null && range < values.size())
			{
				Object v = values.elementAt(range);
				if (!"".equals(v) && !(v instanceof Vector && ((Vector) v).isEmpty()))
				{
					return v;
				}
			}
		}
		return byNet.get(n);
	}

	public Vector getNetSnmpCommunity(String addr)
	{
		return seed == null ? null : (Vector) rangeOrNet(seed.netRangeSnmpCommunities, seed.netSnmpCommunities, addr);
	}

	public Vector getNetSnmpPort(String addr)
	{
		return seed == null ? null : (Vector) rangeOrNet(seed.netRangeSnmpPorts, seed.netSnmpPorts, addr);
	}

	public String getNetSnmpVersion(String addr)
	{
		return seed == null ? null : (String) rangeOrNet(seed.netRangeSnmpVersions, seed.netSnmpVersions, addr);
	}

	public Vector getNetUserName(String addr)
	{
		return seed == null ? null : (Vector) rangeOrNet(seed.netRangeUserNames, seed.netUserNames, addr);
	}

	public String getNetContextName(String addr)
	{
		return seed == null ? null : (String) rangeOrNet(seed.netRangeContextNames, seed.netContextNames, addr);
	}

	/** Where an address stands in a watcher's network. */
	public static class NetOperations
	{
		public boolean isInNetwork(String addr, NetWatcher watch)
		{
			return NetWatchUtil.inNet(watch.net, addr, watch.netmask, watch.getDomainName());
		}

		/** In one of the network's address ranges, or anywhere when it has none. */
		public boolean isInRange(String addr, NetWatcher watch)
		{
			Vector lows = watch.API.getStartval(watch.net);
			Vector highs = watch.API.getEndval(watch.net);
			return lows == null || lows.isEmpty() || WatchUtil.isAddressInRange(NetWatchUtil.getPureIpAddress(addr), lows, highs);
		}

		public boolean isBroadcastAddr(String addr, String mask, String net)
		{
			long m = WatchUtil.getAddrLong(mask);
			long n = WatchUtil.getAddrLong(NetWatchUtil.getPureIpAddress(net));
			return m >= 0 && n >= 0 && WatchUtil.getAddrLong(NetWatchUtil.getPureIpAddress(addr)) == ((n & m) | (~m & 0xffffffffL));
		}
	}
}
