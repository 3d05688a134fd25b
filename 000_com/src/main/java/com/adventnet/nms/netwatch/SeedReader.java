/*
 * Builds the seed settings by parsing the seed file into an XMLNode tree. Each element child of
 * the root goes, in file order, to read, which picks the section by name. Plain settings are
 * overwritten, network and node entries are added to parallel Vectors and per-network tables, and
 * per-range settings are kept in one Vector slot per range. dumpSeedInfo rebuilds the same
 * sections from these fields into a new tree and writes it to the same file. It puts the new tree
 * into parser.rootNode only once the write has not thrown.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The discovery settings of conf/seed.file, read into fields that DiscoveryAPI and the network
 * watchers use, and written back by dumpSeedInfo. The file's root holds the sections that
 * DiscoveryAPI.setDiscoveryParameters takes: DISCOVERY, NATIVE_PING and INITIAL_PARAMETERS
 * (attributes), TO_DISCOVER and NOT_TO_DISCOVER (net: NETWORK_ID NETMASK [DOMAIN_NAME] [START_IP
 * END_IP [DHCP]] [SNMP_VERSION SNMPV3_USERNAMES SNMPV3_CONTEXTNAME SNMPAGENTPORTS READ_COMMUNITY]),
 * TO_DISCOVERIP and NOT_TO_DISCOVERIP (ip: NODE_ID NETMASK [COMMUNITY SNMPAGENTPORT USERNAME
 * CONTEXT_NAME SNMP_VERSION DISCOVER_PARENTNET]), DOMAIN_NAMES (network: NETWORK_ID DOMAIN_NAME),
 * ALLOW_CRITERIA and DISALLOW_CRITERIA (property value lists), IPV6 (address: ADDRESS [MULTICAST]).
 */
public class SeedReader
{
	/** The parsed file; its sections give their attributes as Properties. */
	public static class SeedParser
	{
		/**
		 * Set by the constructor from the file, and replaced by dumpSeedInfo after a write.
		 */
		public XMLNode rootNode;

		/**
		 * childName "": the node's own attributes. Else childName maps to the Vector of the
		 * attributes of the node's children of that name.
		 */
		public Properties getPropertiesOfNode(XMLNode node, String childName)
		{
			Properties p = new Properties();
			if (childName == null || childName.equals(""))
			{
				// The attributes are copied into a new Properties, so later changes to it leave
				// the node as it was.
				p.putAll(node.getAttributeList());
				return p;
			}
			Vector children = new Vector();
			Vector nodes = node.getChildNodes();
			// A node with no child list gives an empty Vector under childName rather than no
			// entry, so callers of children can loop over the result without a null check.
			for (int i = 0; nodes != null && i < nodes.size(); i++)
			{
				XMLNode child = (XMLNode) nodes.elementAt(i);
				if (childName.equals(child.getNodeName()))
				{
					Properties c = new Properties();
					c.putAll(child.getAttributeList());
					children.addElement(c);
				}
			}
			p.put(childName, children);
			return p;
		}
	}

	/**
	 * Both the file read by the constructor and the file written by dumpSeedInfo.
	 */
	private final String fileName;
	public SeedParser parser = new SeedParser();

	/**
	 * These starting values stay in place where the file has no such section or attribute.
	 */
	public boolean discover = true, snmp_discovery = true, icmp_discovery = true, dhcp_discovery = false,
		enable_snmpv3 = false, enableLog = false, discoverLocalNet = false, appendDomainName = false,
		rediscoverAlreadyDiscovered = false, pingSweep = false, initial_parameters_present = false;
	public int disc_int = 1, re_disc_int = 86400, ping_retries = 1, ping_timeout = 1, snmp_retries = 0, snmp_timeout = 5;
	public int icmp_retries = 1, icmp_timeout = 1, icmp_sweep_packets = 10, icmp_sweep_sleep_interval = 100, icmp_debug_level = 0;
	/**
	 * Zero unless an INITIAL_PARAMETERS section was read; initial_parameters_present tells which.
	 */
	public int disc_int_start, re_disc_int_start, ping_retries_start, ping_timeout_start, snmp_retries_start,
		snmp_timeout_start, icmp_retries_start, icmp_timeout_start;
	public String hours = "", weekDays = "", monthDays = "";
	public Vector readComm = new Vector(), writeComm = new Vector();
	public Vector snmpPortsOnNodes = new Vector(), snmpUserNamesVector = new Vector();
	/**
	 * Stays null when DISCOVERY has no SNMPV3_CONTEXTNAME; dumpSeedInfo then writes no such
	 * attribute.
	 */
	public String snmpCommonContextName = null;

	/**
	 * Parallel by index: inNets[i] goes with netmasks[i], and outNets with outNetMasks.
	 */
	public Vector inNets = new Vector(), netmasks = new Vector(), outNets = new Vector(), outNetMasks = new Vector();
	/**
	 * Parallel by index in the same way: inNodes with nodemasks, and outNodes with outNodeMasks.
	 */
	public Vector inNodes = new Vector(), nodemasks = new Vector(), outNodes = new Vector(), outNodeMasks = new Vector();
	/**
	 * Network address to domain name, filled by DOMAIN_NAMES entries and by the DOMAIN_NAME of
	 * TO_DISCOVER entries; for the same network, whichever is read last wins.
	 */
	public Hashtable domainNames = new Hashtable();
	/** Network address to the Vector of range starts and ends, DHCP ranges apart. */
	public Hashtable low_val = new Hashtable(), high_val = new Hashtable(), dhcpLow = new Hashtable(), dhcpHigh = new Hashtable();
	/** Per network settings, and per range of a network (Vectors in range order). */
	public Hashtable netSnmpVersions = new Hashtable(), netUserNames = new Hashtable(), netContextNames = new Hashtable(),
		netSnmpPorts = new Hashtable(), netSnmpCommunities = new Hashtable();
	/**
	 * Each Vector has one slot per range of the network: the non-DHCP ranges first, in low_val
	 * order, then the DHCP ranges in dhcpLow order.
	 */
	public Hashtable netRangeSnmpVersions = new Hashtable(), netRangeUserNames = new Hashtable(),
		netRangeContextNames = new Hashtable(), netRangeSnmpPorts = new Hashtable(), netRangeSnmpCommunities = new Hashtable();
	/** Per network, a table of node address to its setting. */
	public Hashtable netCommuns = new Hashtable(), snmpport = new Hashtable(), snmpUserName = new Hashtable(),
		snmpContextName = new Hashtable(), snmpVersion = new Hashtable();
	/**
	 * Network address to the DISCOVER_PARENTNET value of its TO_DISCOVERIP nodes.
	 */
	public Hashtable discoverParentNet = new Hashtable();
	/** Property to the space-separated values a node must (inFilter) or must not (outFilter) have. */
	public Hashtable inFilter = new Hashtable(), outFilter = new Hashtable();
	private final Vector ipv6Multicast = new Vector(), ipv6Unicast = new Vector();

	public SeedReader(String fileName)
	{
		this.fileName = fileName;
		// If the reader gives no root, the error is logged and every field keeps its starting
		// value.
		parser.rootNode = new XMLDataReader(fileName).getRootNode();
		if (parser.rootNode == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Seed file not read: ") + fileName, null);
			return;
		}
		Vector sections = parser.rootNode.getChildNodes();
		for (int i = 0; i < sections.size(); i++)
		{
			XMLNode section = (XMLNode) sections.elementAt(i);
			// Text and other non-element children of the root are skipped.
			if (section.getNodeType() == XMLNode.ELEMENT)
			{
				read(section.getNodeName(), parser.getPropertiesOfNode(section, ""), section);
			}
		}
	}

	private Vector children(XMLNode section, String name)
	{
		return (Vector) parser.getPropertiesOfNode(section, name).get(name);
	}

	private void read(String name, Properties p, XMLNode section)
	{
		if (name.equals("DISCOVERY"))
		{
			discover = bool(p, "DISCOVER", discover);
			snmp_discovery = bool(p, "ENABLE_SNMP_DISCOVERY", snmp_discovery);
			icmp_discovery = bool(p, "ENABLE_ICMP_DISCOVERY", icmp_discovery);
			dhcp_discovery = bool(p, "ENABLE_DHCP_DISCOVERY", dhcp_discovery);
			enable_snmpv3 = bool(p, "ENABLE_SNMPV3_DISCOVERY", enable_snmpv3);
			enableLog = bool(p, "ENABLE_LOG", enableLog);
			discoverLocalNet = bool(p, "DISCOVER_LOCALNET", discoverLocalNet);
			appendDomainName = bool(p, "APPEND_DOMAIN_NAME", appendDomainName);
			rediscoverAlreadyDiscovered = bool(p, "REDISCOVER_ALREADY_DISCOVERED", rediscoverAlreadyDiscovered);
			disc_int = num(p, "DISCOVERY_INTERVAL", disc_int);
			// REDISCOVER_INTERVAL is given as h:m:s text and is turned into seconds by seconds(),
			// not by num().
			re_disc_int = seconds(p.getProperty("REDISCOVER_INTERVAL"), re_disc_int);
			ping_retries = num(p, "PING_RETRIES", ping_retries);
			ping_timeout = num(p, "PING_TIMEOUT", ping_timeout);
			snmp_retries = num(p, "SNMP_RETRIES", snmp_retries);
			snmp_timeout = num(p, "SNMP_TIMEOUT", snmp_timeout);
			hours = p.getProperty("HOUR", hours);
			monthDays = p.getProperty("DAY_OF_THE_MONTH", monthDays);
			weekDays = p.getProperty("DAY_OF_THE_WEEK", weekDays);
			// Replaced, not added to, each time DISCOVERY is read; "public" is used when the
			// attribute is absent.
			readComm = getInnerValues(p.getProperty("READ_COMMUNITY", "public"), new Vector());
			writeComm = getInnerValues(p.getProperty("WRITE_COMMUNITY", ""), new Vector());
			// Port 161 when the attribute is absent; parts of the list that are not numbers are
			// dropped.
			getSnmpPortsForNodes(p.getProperty("SNMP_PORTS", "161"));
			getSnmpUserNamesVector(p.getProperty("SNMPV3_USERNAMES", ""));
			snmpCommonContextName = p.getProperty("SNMPV3_CONTEXTNAME");
		}
		else if (name.equals("NATIVE_PING"))
		{
			getNativePingData(p.getProperty("ICMP_TIMEOUT"), p.getProperty("ICMP_RETRIES"), p.getProperty("ICMP_SWEEP_PACKETS"),
				p.getProperty("ICMP_SWEEP_SLEEP_INTERVAL"), p.getProperty("ICMP_DEBUG_LEVEL"));
			// Unlike the DISCOVERY flags, a missing PING_SWEEP resets the flag to false.
			pingSweep = bool(p, "PING_SWEEP", false);
		}
		else if (name.equals("INITIAL_PARAMETERS"))
		{
			// The section being there is enough to switch the start values on; its missing
			// attributes take these fixed defaults, not the DISCOVERY values.
			initial_parameters_present = true;
			disc_int_start = num(p, "DISCOVERY_INTERVAL", 1);
			re_disc_int_start = seconds(p.getProperty("REDISCOVER_INTERVAL"), 86400);
			ping_retries_start = num(p, "PING_RETRIES", 1);
			ping_timeout_start = num(p, "PING_TIMEOUT", 1);
			snmp_retries_start = num(p, "SNMP_RETRIES", 0);
			snmp_timeout_start = num(p, "SNMP_TIMEOUT", 2);
			icmp_retries_start = num(p, "ICMP_RETRIES", 2);
			icmp_timeout_start = num(p, "ICMP_TIMEOUT", 2);
		}
		else if (name.equals("TO_DISCOVER"))
		{
			Vector nets = children(section, "net");
			for (int i = 0; i < nets.size(); i++)
			{
				readNet((Properties) nets.elementAt(i));
			}
		}
		else if (name.equals("NOT_TO_DISCOVER") || name.equals("NOT_TO_DISCOVERIP"))
		{
			// Both sections share this code, taking net entries with NETWORK_ID or ip entries with
			// NODE_ID. Address and mask are kept only as a pair that parses, and repeated entries
			// are not removed.
			boolean nets = name.equals("NOT_TO_DISCOVER");
			Vector v = children(section, nets ? "net" : "ip");
			for (int i = 0; i < v.size(); i++)
			{
				Properties c = (Properties) v.elementAt(i);
				String addr = c.getProperty(nets ? "NETWORK_ID" : "NODE_ID");
				String mask = c.getProperty("NETMASK");
				if (WatchUtil.getAddrArray(addr) != null && WatchUtil.getAddrArray(mask) != null)
				{
					(nets ? outNets : outNodes).addElement(addr);
					(nets ? outNetMasks : outNodeMasks).addElement(mask);
				}
			}
		}
		else if (name.equals("TO_DISCOVERIP"))
		{
			Vector v = children(section, "ip");
			for (int i = 0; i < v.size(); i++)
			{
				readNode((Properties) v.elementAt(i));
			}
		}
		else if (name.equals("DOMAIN_NAMES"))
		{
			Vector v = children(section, "network");
			for (int i = 0; i < v.size(); i++)
			{
				Properties c = (Properties) v.elementAt(i);
				// Entries missing either attribute are ignored.
				if (c.getProperty("NETWORK_ID") != null && c.getProperty("DOMAIN_NAME") != null)
				{
					domainNames.put(c.getProperty("NETWORK_ID"), c.getProperty("DOMAIN_NAME"));
				}
			}
		}
		else if (name.equals("ALLOW_CRITERIA") || name.equals("DISALLOW_CRITERIA"))
		{
			(name.equals("ALLOW_CRITERIA") ? inFilter : outFilter).putAll(p);
		}
		else if (name.equals("IPV6"))
		{
			Vector v = children(section, "address");
			for (int i = 0; i < v.size(); i++)
			{
				// Anything other than MULTICAST="true" counts as unicast. ADDRESS is not checked
				// and is added even when absent.
				Properties c = (Properties) v.elementAt(i);
				(bool(c, "MULTICAST", false) ? ipv6Multicast : ipv6Unicast).addElement(c.getProperty("ADDRESS"));
			}
		}
	}

	private void readNet(Properties p)
	{
		String net = p.getProperty("NETWORK_ID");
		String mask = p.getProperty("NETMASK");
		// A network address or mask that getAddrArray cannot parse drops the whole entry, range
		// settings included.
		if (WatchUtil.getAddrArray(net) == null || WatchUtil.getAddrArray(mask) == null)
		{
			return;
		}
		// One network may come in several entries, for example one per range; only the first adds
		// it to inNets, and the first entry's mask is the one kept.
		if (!inNets.contains(net))
		{
			inNets.addElement(net);
			netmasks.addElement(mask);
			if (p.getProperty("DOMAIN_NAME") != null)
			{
				domainNames.put(net, p.getProperty("DOMAIN_NAME"));
			}
		}
		String start = p.getProperty("START_IP");
		String end = p.getProperty("END_IP");
		// An entry without both START_IP and END_IP carries the network-wide settings; a later
		// such entry for the same network overwrites the attributes it gives.
		if (start == null || end == null)
		{
			putIf(netSnmpVersions, net, p.getProperty("SNMP_VERSION"));
			putIf(netContextNames, net, p.getProperty("SNMPV3_CONTEXTNAME"));
			if (p.getProperty("SNMPV3_USERNAMES") != null) netUserNames.put(net, getInnerValues(p.getProperty("SNMPV3_USERNAMES"), new Vector()));
			if (p.getProperty("SNMPAGENTPORTS") != null) netSnmpPorts.put(net, getInnerPortValues(p.getProperty("SNMPAGENTPORTS"), new Vector()));
			if (p.getProperty("READ_COMMUNITY") != null) netSnmpCommunities.put(net, getInnerValues(p.getProperty("READ_COMMUNITY"), new Vector()));
			return;
		}
		// DHCP ranges go to separate start and end tables, so low_val and high_val hold only the
		// other ranges.
		boolean dhcp = bool(p, "DHCP", false);
		append(dhcp ? dhcpLow : low_val, net, start);
		append(dhcp ? dhcpHigh : high_val, net, end);
		// one entry a range in each table, "" where the range sets nothing: the ranges first, then the
		// DHCP ranges, as dumpRanges writes them
		int at = dhcp ? -1 : ((Vector) low_val.get(net)).size() - 1;
		// at is the new range's index in low_val, so its values land in the same slot and push the
		// DHCP slots after it back. For example, tables [r1, d1] and a new plain range: at = 1,
		// the append gives [r1, d1, r2], and the move gives [r1, r2, d1]. For a DHCP range at is
		// -1, so it stays at the end.
		append(netRangeSnmpVersions, net, p.getProperty("SNMP_VERSION", ""), at);
		append(netRangeUserNames, net, getInnerValues(p.getProperty("SNMPV3_USERNAMES", ""), new Vector()), at);
		append(netRangeContextNames, net, p.getProperty("SNMPV3_CONTEXTNAME", ""), at);
		append(netRangeSnmpPorts, net, getInnerPortValues(p.getProperty("SNMPAGENTPORTS", ""), new Vector()), at);
		append(netRangeSnmpCommunities, net, getInnerValues(p.getProperty("READ_COMMUNITY", ""), new Vector()), at);
	}

	private void readNode(Properties p)
	{
		String ip = p.getProperty("NODE_ID");
		String mask = p.getProperty("NETMASK");
		// A NODE_ID seen before is ignored, so the first entry's values are kept.
		if (WatchUtil.getAddrArray(ip) == null || WatchUtil.getAddrArray(mask) == null || inNodes.contains(ip))
		{
			return;
		}
		inNodes.addElement(ip);
		nodemasks.addElement(mask);
		// Per-node settings are keyed by the node's network address, the same key a network
		// watcher looks up with its own address.
		String net = WatchUtil.getNetAddr(ip, mask);
		putNodeValue(netCommuns, net, ip, p.getProperty("COMMUNITY"));
		putNodeValue(snmpport, net, ip, p.getProperty("SNMPAGENTPORT"));
		putNodeValue(snmpUserName, net, ip, p.getProperty("USERNAME"));
		putNodeValue(snmpContextName, net, ip, p.getProperty("CONTEXT_NAME"));
		putNodeValue(snmpVersion, net, ip, p.getProperty("SNMP_VERSION"));
		// A network set to "true" (any case) keeps it; otherwise the later value replaces it. For
		// example, "false" then "true" gives "true", and "true" then "false" stays "true".
		if (p.getProperty("DISCOVER_PARENTNET") != null && !"true".equalsIgnoreCase((String) discoverParentNet.get(net)))
		{
			discoverParentNet.put(net, p.getProperty("DISCOVER_PARENTNET"));
		}
	}

	private static void putNodeValue(Hashtable byNet, String net, String ip, String value)
	{
		// Null or blank values are not stored, so dumpNodeValue writes no empty attribute for
		// them.
		if (value == null || value.trim().equals(""))
		{
			return;
		}
		Hashtable t = (Hashtable) byNet.get(net);
		if (t == null)
		{
			byNet.put(net, t = new Hashtable());
		}
		t.put(ip, value);
	}

	private static void putIf(Hashtable t, String key, String value)
	{
		if (value != null)
		{
			t.put(key, value);
		}
	}

	private static void append(Hashtable t, String key, Object value)
	{
		Vector v = (Vector) t.get(key);
		if (v == null)
		{
			t.put(key, v = new Vector());
		}
		v.addElement(value);
	}

	private static void append(Hashtable t, String key, Object value, int at)
	{
		append(t, key, value);
		Vector v = (Vector) t.get(key);
		// The last element is moved only when at lies before it. When at equals the last index the
		// element is already in place, and a negative at leaves it at the end.
		if (at >= 0 && at < v.size() - 1) v.insertElementAt(v.remove(v.size() - 1), at);
	}

	private static boolean bool(Properties p, String key, boolean def)
	{
		String v = p.getProperty(key);
		// After trimming, only "true" in any case gives true; any other text gives false.
		return v == null ? def : Boolean.valueOf(v.trim()).booleanValue();
	}

	private static int num(Properties p, String key, int def)
	{
		try
		{
			// A missing key makes getProperty return null, and the exception from trim ends up at
			// the default, as does text that is not a number.
			return Integer.parseInt(p.getProperty(key).trim());
		}
		catch (Exception e)
		{
			return def;
		}
	}

	/** "h[:m[:s]]" in seconds; an hour of -1 is -1 (the calendar interval), other negatives a day. */
	private static int seconds(String hms, int def)
	{
		if (hms == null)
		{
			return def;
		}
		try
		{
			StringTokenizer st = new StringTokenizer(hms, ":");
			// Missing parts count as 24 hours, 0 minutes and 0 seconds, so text with no tokens
			// gives 86400. "2:30" gives 2*3600 + 30*60 = 9000.
			int h = st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 24;
			int m = st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 0;
			int s = st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 0;
			int total = h == -1 ? -1 : h * 3600 + m * 60 + s;
			// "-1" and "-1:30" both give -1, while "-2" gives -7200, which is below -1 and so
			// becomes 86400.
			return total < -1 ? 86400 : total;
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** The values of a list separated by spaces or commas, added to inner, which is returned. */
	public Vector getInnerValues(String list, Vector inner)
	{
		// Runs of spaces and commas split as one, so no empty values come out: "public, private"
		// gives [public, private]. A null list adds nothing.
		StringTokenizer st = new StringTokenizer(list == null ? "" : list, " ,");
		while (st.hasMoreTokens())
		{
			inner.addElement(st.nextToken());
		}
		return inner;
	}

	/** The ports of such a list as Integers; what is no number is left out. */
	public Vector getInnerPortValues(String list, Vector inner)
	{
		Vector values = getInnerValues(list, new Vector());
		for (int i = 0; i < values.size(); i++)
		{
			try
			{
				// "161 abc 1161" gives [161, 1161].
				inner.addElement(Integer.valueOf((String) values.elementAt(i)));
			}
			catch (NumberFormatException e)
			{
			}
		}
		return inner;
	}

	public void getSnmpPortsForNodes(String ports)
	{
		snmpPortsOnNodes = getInnerPortValues(ports, new Vector());
	}

	public void getSnmpUserNamesVector(String userNames)
	{
		snmpUserNamesVector = getInnerValues(userNames, new Vector());
	}

	/** Sets the native ping settings that are given as numbers. */
	public void getNativePingData(String timeout, String retries, String sweepPackets, String sleepInterval, String debugLevel)
	{
		// putIf leaves out null arguments, so num falls back to the field's current value for each
		// missing setting.
		Properties p = new Properties();
		putIf(p, "t", timeout);
		putIf(p, "r", retries);
		putIf(p, "p", sweepPackets);
		putIf(p, "s", sleepInterval);
		putIf(p, "d", debugLevel);
		icmp_timeout = num(p, "t", icmp_timeout);
		icmp_retries = num(p, "r", icmp_retries);
		icmp_sweep_packets = num(p, "p", icmp_sweep_packets);
		icmp_sweep_sleep_interval = num(p, "s", icmp_sweep_sleep_interval);
		icmp_debug_level = num(p, "d", icmp_debug_level);
	}

	public Hashtable getDomainNames()
	{
		return domainNames;
	}

	public void setDomainNames(Hashtable domainNames)
	{
		this.domainNames = domainNames;
	}

	public Vector getIPV6MulticastAddresses()
	{
		return ipv6Multicast;
	}

	public Vector getIPV6UnicastAddresses()
	{
		return ipv6Unicast;
	}

	/** Writes the settings back to the seed file, in the sections it reads. */
	public void dumpSeedInfo()
	{
		// Builds a new tree instead of editing parser.rootNode, so settings removed from the
		// fields are not written.
		XMLNode root = new XMLNode();
		root.setNodeName("SEED");
		root.setNodeType(XMLNode.ELEMENT);
		XMLNode d = section(root, "DISCOVERY");
		d.setAttribute("DISCOVER", String.valueOf(discover));
		d.setAttribute("ENABLE_SNMP_DISCOVERY", String.valueOf(snmp_discovery));
		d.setAttribute("ENABLE_ICMP_DISCOVERY", String.valueOf(icmp_discovery));
		d.setAttribute("ENABLE_DHCP_DISCOVERY", String.valueOf(dhcp_discovery));
		d.setAttribute("ENABLE_SNMPV3_DISCOVERY", String.valueOf(enable_snmpv3));
		d.setAttribute("ENABLE_LOG", String.valueOf(enableLog));
		d.setAttribute("DISCOVER_LOCALNET", String.valueOf(discoverLocalNet));
		d.setAttribute("APPEND_DOMAIN_NAME", String.valueOf(appendDomainName));
		d.setAttribute("REDISCOVER_ALREADY_DISCOVERED", String.valueOf(rediscoverAlreadyDiscovered));
		d.setAttribute("DISCOVERY_INTERVAL", String.valueOf(disc_int));
		// Written as h:m:s so that seconds() reads it back unchanged: 9000 becomes "2:30:0".
		d.setAttribute("REDISCOVER_INTERVAL", re_disc_int == -1 ? "-1" : re_disc_int / 3600 + ":" + re_disc_int % 3600 / 60 + ":" + re_disc_int % 60);
		d.setAttribute("PING_RETRIES", String.valueOf(ping_retries));
		d.setAttribute("PING_TIMEOUT", String.valueOf(ping_timeout));
		d.setAttribute("SNMP_RETRIES", String.valueOf(snmp_retries));
		d.setAttribute("SNMP_TIMEOUT", String.valueOf(snmp_timeout));
		d.setAttribute("HOUR", hours);
		d.setAttribute("DAY_OF_THE_MONTH", monthDays);
		d.setAttribute("DAY_OF_THE_WEEK", weekDays);
		// join separates with spaces, which getInnerValues splits on when the file is read again.
		d.setAttribute("READ_COMMUNITY", join(readComm));
		d.setAttribute("WRITE_COMMUNITY", join(writeComm));
		d.setAttribute("SNMP_PORTS", join(snmpPortsOnNodes));
		d.setAttribute("SNMPV3_USERNAMES", join(snmpUserNamesVector));
		if (snmpCommonContextName != null) d.setAttribute("SNMPV3_CONTEXTNAME", snmpCommonContextName);
		XMLNode np = section(root, "NATIVE_PING");
		np.setAttribute("ICMP_TIMEOUT", String.valueOf(icmp_timeout));
		np.setAttribute("ICMP_RETRIES", String.valueOf(icmp_retries));
		np.setAttribute("ICMP_SWEEP_PACKETS", String.valueOf(icmp_sweep_packets));
		np.setAttribute("ICMP_SWEEP_SLEEP_INTERVAL", String.valueOf(icmp_sweep_sleep_interval));
		np.setAttribute("ICMP_DEBUG_LEVEL", String.valueOf(icmp_debug_level));
		np.setAttribute("PING_SWEEP", String.valueOf(pingSweep));
		XMLNode to = section(root, "TO_DISCOVER");
		for (int i = 0; i < inNets.size(); i++)
		{
			String net = (String) inNets.elementAt(i);
			// The network's own entry has no START_IP or END_IP and carries the network-wide
			// settings; each range follows as an extra net entry of its own.
			XMLNode n = entry(to, "net", "NETWORK_ID", net, (String) netmasks.elementAt(i));
			if (domainNames.get(net) != null) n.setAttribute("DOMAIN_NAME", domainNames.get(net));
			if (netSnmpVersions.get(net) != null) n.setAttribute("SNMP_VERSION", netSnmpVersions.get(net));
			if (netContextNames.get(net) != null) n.setAttribute("SNMPV3_CONTEXTNAME", netContextNames.get(net));
			if (netUserNames.get(net) != null) n.setAttribute("SNMPV3_USERNAMES", join((Vector) netUserNames.get(net)));
			if (netSnmpPorts.get(net) != null) n.setAttribute("SNMPAGENTPORTS", join((Vector) netSnmpPorts.get(net)));
			if (netSnmpCommunities.get(net) != null) n.setAttribute("READ_COMMUNITY", join((Vector) netSnmpCommunities.get(net)));
			// Plain ranges are written before DHCP ranges, the same order in which readNet fills
			// the range tables.
			dumpRanges(to, net, (String) netmasks.elementAt(i), (Vector) low_val.get(net), (Vector) high_val.get(net), false);
			dumpRanges(to, net, (String) netmasks.elementAt(i), (Vector) dhcpLow.get(net), (Vector) dhcpHigh.get(net), true);
		}
		XMLNode notTo = section(root, "NOT_TO_DISCOVER");
		for (int i = 0; i < outNets.size(); i++)
		{
			entry(notTo, "net", "NETWORK_ID", (String) outNets.elementAt(i), (String) outNetMasks.elementAt(i));
		}
		XMLNode toIp = section(root, "TO_DISCOVERIP");
		for (int i = 0; i < inNodes.size(); i++)
		{
			String ip = (String) inNodes.elementAt(i);
			String mask = (String) nodemasks.elementAt(i);
			// Works out the network key the same way readNode stored the node's values.
			String net = WatchUtil.getNetAddr(ip, mask);
			XMLNode n = entry(toIp, "ip", "NODE_ID", ip, mask);
			dumpNodeValue(n, "COMMUNITY", netCommuns, net, ip);
			dumpNodeValue(n, "SNMPAGENTPORT", snmpport, net, ip);
			dumpNodeValue(n, "USERNAME", snmpUserName, net, ip);
			dumpNodeValue(n, "CONTEXT_NAME", snmpContextName, net, ip);
			dumpNodeValue(n, "SNMP_VERSION", snmpVersion, net, ip);
			if (discoverParentNet.get(net) != null) n.setAttribute("DISCOVER_PARENTNET", discoverParentNet.get(net));
		}
		XMLNode notToIp = section(root, "NOT_TO_DISCOVERIP");
		for (int i = 0; i < outNodes.size(); i++)
		{
			entry(notToIp, "ip", "NODE_ID", (String) outNodes.elementAt(i), (String) outNodeMasks.elementAt(i));
		}
		// The criteria go into new Hashtables, so the written tree does not share the filter
		// tables.
		section(root, "ALLOW_CRITERIA").setAttributeList(new Hashtable(inFilter));
		section(root, "DISALLOW_CRITERIA").setAttributeList(new Hashtable(outFilter));
		XMLNode v6 = section(root, "IPV6");
		for (int i = 0; i < ipv6Multicast.size(); i++)
		{
			XMLNode a = section(v6, "address");
			a.setAttribute("ADDRESS", ipv6Multicast.elementAt(i));
			// Only multicast addresses get MULTICAST="true"; each list keeps its own order when
			// read back.
			a.setAttribute("MULTICAST", "true");
		}
		for (int i = 0; i < ipv6Unicast.size(); i++)
		{
			section(v6, "address").setAttribute("ADDRESS", ipv6Unicast.elementAt(i));
		}
		try
		{
			// Constructing the writer writes the file. If it throws, parser.rootNode keeps the
			// tree read before.
			new XMLDataWriter(fileName, root);
			parser.rootNode = root;
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Seed file not written: ") + fileName, e);
		}
	}

	private void dumpRanges(XMLNode to, String net, String mask, Vector lows, Vector highs, boolean dhcp)
	{
		for (int j = 0; lows != null && highs != null && j < lows.size() && j < highs.size(); j++)
		{
			XMLNode r = entry(to, "net", "NETWORK_ID", net, mask);
			r.setAttribute("START_IP", lows.elementAt(j));
			r.setAttribute("END_IP", highs.elementAt(j));
			if (dhcp) r.setAttribute("DHCP", "true");
			// A DHCP range's slot in the range tables comes after all plain ranges: with 2 plain
			// ranges, DHCP range j=0 uses k=2.
			int k = dhcp && low_val.get(net) != null ? ((Vector) low_val.get(net)).size() + j : j;
			dumpRangeValue(r, "SNMP_VERSION", netRangeSnmpVersions, net, k);
			dumpRangeValue(r, "SNMPV3_USERNAMES", netRangeUserNames, net, k);
			dumpRangeValue(r, "SNMPV3_CONTEXTNAME", netRangeContextNames, net, k);
			dumpRangeValue(r, "SNMPAGENTPORTS", netRangeSnmpPorts, net, k);
			dumpRangeValue(r, "READ_COMMUNITY", netRangeSnmpCommunities, net, k);
		}
	}

	private static void dumpRangeValue(XMLNode r, String attr, Hashtable t, String net, int k)
	{
		Vector v = (Vector) t.get(net);
		// A missing table or a short Vector leaves the attribute out.
		if (v == null || k >= v.size() || v.elementAt(k) == null)
		{
			return;
		}
		Object o = v.elementAt(k);
		String s = o instanceof Vector ? join((Vector) o) : String.valueOf(o);
		// "" slots and empty Vectors (which join as "") are not written, so a range that set
		// nothing writes only its addresses.
		if (!s.equals("")) r.setAttribute(attr, s);
	}

	private static void dumpNodeValue(XMLNode n, String attr, Hashtable byNet, String net, String ip)
	{
		Hashtable t = (Hashtable) byNet.get(net);
		if (t != null && t.get(ip) != null)
		{
			n.setAttribute(attr, t.get(ip));
		}
	}

	private static XMLNode section(XMLNode parent, String name)
	{
		XMLNode n = new XMLNode();
		n.setNodeName(name);
		n.setNodeType(XMLNode.ELEMENT);
		// Children are added in call order, which fixes the order of sections and entries in the
		// written file.
		parent.addChildNode(n);
		return n;
	}

	private static XMLNode entry(XMLNode parent, String name, String idAttr, String id, String mask)
	{
		XMLNode n = section(parent, name);
		n.setAttribute(idAttr, id);
		n.setAttribute("NETMASK", mask);
		return n;
	}

	/**
	 * Integers and Strings alike are written by their text; an empty Vector gives "".
	 */
	private static String join(Vector v)
	{
		StringBuffer b = new StringBuffer();
		for (Enumeration e = v.elements(); e.hasMoreElements();)
		{
			b.append(e.nextElement());
			if (e.hasMoreElements()) b.append(' ');
		}
		return b.toString();
	}
}
