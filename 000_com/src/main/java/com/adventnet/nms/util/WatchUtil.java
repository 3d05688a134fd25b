package com.adventnet.nms.util;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Address helpers of network discovery.
 */
public class WatchUtil
{
	/**
	 * The four octets of a dotted IPv4 address such as "192.0.2.7"; null when the text is not one
	 * (a host name, a short or out-of-range address).
	 */
	public static int[] getAddrArray(String addr)
	{
		if (addr == null) return null;
		String[] parts = addr.trim().split("\\.", -1);
		if (parts.length != 4) return null;
		int[] a = new int[4];
		try {
			for (int i = 0; i < 4; i++) {
				a[i] = Integer.parseInt(parts[i]);
				if (a[i] < 0 || a[i] > 255 || !parts[i].matches("\\d+")) return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return a;
	}

	/**
	 * The address as a number, the first octet highest; -1 when the text is not a dotted address.
	 */
	public static long getAddrLong(String addr)
	{
		int[] a = getAddrArray(addr);
		if (a == null) return -1;
		return ((long) a[0] << 24) | (a[1] << 16) | (a[2] << 8) | a[3];
	}

	public static String convertAddr(long addr)
	{
		return ((addr >> 24) & 255) + "." + ((addr >> 16) & 255) + "." + ((addr >> 8) & 255) + "." + (addr & 255);
	}

	/**
	 * The class mask of the address: 255.0.0.0 below 128, 255.255.0.0 below 192, else 255.255.255.0.
	 */
	public static String getDefaultNetMask(String addr)
	{
		int[] a = getAddrArray(addr);
		if (a == null) return null;
		return a[0] < 128 ? "255.0.0.0" : a[0] < 192 ? "255.255.0.0" : "255.255.255.0";
	}

	public static String getNetAddr(String addr, String netmask)
	{
		long ip = getAddrLong(addr), mask = getAddrLong(netmask);
		if (ip < 0 || mask < 0) return null;
		return convertAddr(ip & mask);
	}

	public static boolean inNet(String netAddr, String addr, String netmask)
	{
		long net = getAddrLong(netAddr), ip = getAddrLong(addr), mask = getAddrLong(netmask);
		if (net < 0 || ip < 0 || mask < 0) return false;
		return (net & mask) == (ip & mask);
	}

	/**
	 * How many addresses the network holds; 0 when the address or mask is not one.
	 */
	public static long getNumIPs(String netAddr, String netmask)
	{
		long net = getAddrLong(netAddr), mask = getAddrLong(netmask);
		if (net < 0 || mask < 0) return 0;
		return (~mask & 0xffffffffL) + 1;
	}

	/**
	 * The host name of an address, or the address itself when it has none.
	 */
	public static String getDNSName(String addr)
	{
		try {
			return InetAddress.getByName(addr).getHostName();
		} catch (Exception e) {
			return addr;
		}
	}

	/**
	 * The address of a host name or address; null when it cannot be resolved.
	 */
	public static String getIP(String dnsOrIP)
	{
		try {
			return InetAddress.getByName(dnsOrIP).getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/** The index of the first range [low, high] that holds the address, or -1. */
	public static int getAddressRangeIndex(String address, Vector lows, Vector highs)
	{
		long a = getAddrLong(address);
		if (a < 0 || lows == null || highs == null)
		{
			return -1;
		}
		for (int i = 0; i < lows.size() && i < highs.size(); i++)
		{
			if (a >= getAddrLong((String) lows.elementAt(i)) && a <= getAddrLong((String) highs.elementAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	public static boolean isAddressInRange(String address, Vector lows, Vector highs)
	{
		return getAddressRangeIndex(address, lows, highs) != -1;
	}

	private static BigInteger ipv6(String address)
	{
		try
		{
			return new BigInteger(1, InetAddress.getByName(address).getAddress());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean compareIPV6Addrs(String address1, String address2)
	{
		BigInteger a = ipv6(address1);
		return a != null && a.equals(ipv6(address2));
	}

	/** The network and mask (both in IPv6 text form) of an IPv6 address under a prefix length. */
	public static String[] getNetAndMaskFromIPV6Addr(String address, int prefixLength)
	{
		BigInteger a = ipv6(address);
		BigInteger mask = BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE)
			.shiftRight(128 - prefixLength).shiftLeft(128 - prefixLength);
		if (a == null)
		{
			return new String[] { address, toIPV6(mask) };
		}
		return new String[] { toIPV6(a.and(mask)), toIPV6(mask) };
	}

	private static String toIPV6(BigInteger value)
	{
		byte[] raw = value.toByteArray();
		byte[] bytes = new byte[16];
		int n = Math.min(raw.length, 16);
		System.arraycopy(raw, raw.length - n, bytes, 16 - n, n);
		try
		{
			return InetAddress.getByAddress(bytes).getHostAddress();
		}
		catch (Exception e)
		{
			return value.toString(16);
		}
	}

	/**
	 * The MAC address inside an EUI-64 interface identifier (ff:fe in its middle, the
	 * universal/local bit flipped back), as six colon-separated pairs; null when the address has
	 * none.
	 */
	public static String getMACAddrFromIPV6Addr(String address)
	{
		BigInteger a = ipv6(address);
		if (a == null)
		{
			return null;
		}
		long id = a.longValue();
		if (((id >> 24) & 0xFFFF) != 0xFFFE)
		{
			return null;
		}
		long[] b = { ((id >> 56) & 255) ^ 2, (id >> 48) & 255, (id >> 40) & 255, (id >> 16) & 255, (id >> 8) & 255, id & 255 };
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < b.length; i++)
		{
			mac.append(i == 0 ? "" : ":").append(String.format("%02x", b[i]));
		}
		return mac.toString();
	}

	/** Whether two MAC addresses are the same, whatever their separators, case and zero padding. */
	public static boolean compareMACAddrs(String mac1, String mac2)
	{
		return mac1 != null && mac2 != null && normalizeMAC(mac1).equals(normalizeMAC(mac2));
	}

	private static String normalizeMAC(String mac)
	{
		String[] parts = mac.trim().split("[:\\-. ]");
		StringBuilder out = new StringBuilder();
		for (String part : parts)
		{
			if (part.length() > 0)
			{
				out.append(part.length() == 1 ? "0" + part : part).append(':');
			}
		}
		return out.toString().toLowerCase();
	}
}
