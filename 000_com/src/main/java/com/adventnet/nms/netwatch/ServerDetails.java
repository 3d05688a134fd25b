package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.WatchUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Vector;

/**
 * The server's own host for discovery: its address, the addresses and masks of its interfaces
 * (loopback left out), the networks they are in, and whether discovery has already stored a node
 * for them (only one node may hold the server's addresses).
 */
public class ServerDetails
{
	/** The networks of the server's interfaces. */
	public static Vector localNetworks = new Vector();

	public String ipAddr;
	public Vector knownIPs = new Vector();
	public Vector localInterfaces = new Vector();
	public Vector netmasks = new Vector();
	public SnmpPing sping = new SnmpPing();

	private boolean localInterfacesDiscovered = false;
	private int icmpRetries, snmpRetries, pingRetries, pingTimeout;

	public ServerDetails()
	{
		try
		{
			ipAddr = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e)
		{
			ipAddr = "127.0.0.1";
		}
		knownIPs.addElement(ipAddr);
	}

	/** Reads the server's interfaces into localInterfaces, netmasks and localNetworks. */
	public Vector getInterfaces()
	{
		localInterfaces.removeAllElements();
		netmasks.removeAllElements();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (ni.isLoopback() || !ni.isUp())
				{
					continue;
				}
				for (InterfaceAddress ia : ni.getInterfaceAddresses())
				{
					String addr = ia.getAddress().getHostAddress();
					String mask = ia.getAddress() instanceof Inet4Address ? maskOf(ia.getNetworkPrefixLength()) : String.valueOf(ia.getNetworkPrefixLength());
					localInterfaces.addElement(addr);
					netmasks.addElement(mask);
					if (ia.getAddress() instanceof Inet4Address && !localNetworks.contains(WatchUtil.getNetAddr(addr, mask)))
					{
						localNetworks.addElement(WatchUtil.getNetAddr(addr, mask));
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return localInterfaces;
	}

	/** The names of the server's interfaces that are up (loopback left out), as a ping's -I takes them. */
	public Vector getNetworkInterfaceNames()
	{
		Vector names = new Vector();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (!ni.isLoopback() && ni.isUp())
				{
					names.addElement(ni.getName());
				}
			}
		}
		catch (Exception e)
		{
		}
		return names;
	}

	private static String maskOf(int prefix)
	{
		return WatchUtil.convertAddr(prefix == 0 ? 0 : (0xffffffffL << (32 - prefix)) & 0xffffffffL);
	}

	public Vector getLocalInterfaces()
	{
		return localInterfaces;
	}

	public boolean isThisALocalInterface(String addr)
	{
		return localInterfaces.contains(addr) || addr != null && addr.equals(ipAddr);
	}

	public boolean isLocalInterfacesDiscovered()
	{
		return localInterfacesDiscovered;
	}

	public void setLocalInterfacesDiscovered(boolean discovered)
	{
		localInterfacesDiscovered = discovered;
	}

	public void setIcmpRetries(int retries)
	{
		icmpRetries = retries;
	}

	public void setSnmpRetries(int retries)
	{
		snmpRetries = retries;
	}

	public void setPingRetries(int retries)
	{
		pingRetries = retries;
	}

	public void setPingTimeout(int timeout)
	{
		pingTimeout = timeout;
	}
}
