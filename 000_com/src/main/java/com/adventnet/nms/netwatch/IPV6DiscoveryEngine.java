package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.SetupNode;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.SnmpPing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The discovery of IPv6 hosts: the seed's unicast addresses, the hosts that answer a ping to its
 * multicast addresses, and the neighbours that discovered nodes report (addToIPsList). Each
 * address that is not known yet is handed, on the engine's thread, to a node set-up's IPv6
 * discovery. snmpParams holds per address SNMP settings (version, port, community).
 */
public class IPV6DiscoveryEngine implements Runnable
{
	private static final Pattern FROM = Pattern.compile("from ([0-9a-fA-F:]+:[0-9a-fA-F:]*)");
	private static IPV6DiscoveryEngine instance;

	/** Addresses discovery already knows, which are not tried again. */
	public static Vector knownIPs = new Vector();

	public Hashtable snmpParams = new Hashtable();
	private final SnmpPing sping = new SnmpPing();
	private final Vector toDiscover = new Vector();
	private Thread thread;

	public static synchronized IPV6DiscoveryEngine getInstance()
	{
		if (instance == null)
		{
			instance = new IPV6DiscoveryEngine();
		}
		return instance;
	}

	public SnmpPing getSnmpPing()
	{
		return sping;
	}

	public synchronized void init(Vector multicastAddresses, Vector unicastAddresses, ServerDetails details)
	{
		if (unicastAddresses != null)
		{
			addToIPsList(unicastAddresses);
		}
		for (int i = 0; multicastAddresses != null && i < multicastAddresses.size(); i++)
		{
			addToIPsList(pingMulticast((String) multicastAddresses.elementAt(i)));
		}
		if (thread == null)
		{
			thread = new Thread(this, "IPV6DiscoveryEngine");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** The addresses that answer a ping to the multicast address. */
	private Vector pingMulticast(String address)
	{
		Vector found = new Vector();
		try
		{
			Process p = new ProcessBuilder("ping", "-6", "-c", "2", address).redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				Matcher m = FROM.matcher(line);
				if (m.find() && !found.contains(m.group(1)))
				{
					found.addElement(m.group(1));
				}
			}
			p.waitFor();
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while pinging ") + address, e);
		}
		return found;
	}

	public void addToIPsList(Vector addresses)
	{
		synchronized (toDiscover)
		{
			for (int i = 0; i < addresses.size(); i++)
			{
				Object a = addresses.elementAt(i);
				if (!knownIPs.contains(a) && !toDiscover.contains(a))
				{
					toDiscover.addElement(a);
				}
			}
			toDiscover.notifyAll();
		}
	}

	public void run()
	{
		SetupNode setup = new SetupNode();
		while (thread != null)
		{
			String address;
			synchronized (toDiscover)
			{
				if (toDiscover.isEmpty())
				{
					try
					{
						toDiscover.wait(1000);
					}
					catch (InterruptedException e)
					{
						return;
					}
					continue;
				}
				address = (String) toDiscover.remove(0);
			}
			knownIPs.addElement(address);
			try
			{
				setup.discoverIPV6Node(address, false, true);
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while discovering ") + address, e);
			}
		}
	}

	public synchronized void cleanUp()
	{
		Thread t = thread;
		thread = null;
		if (t != null)
		{
			t.interrupt();
		}
		toDiscover.removeAllElements();
	}
}
