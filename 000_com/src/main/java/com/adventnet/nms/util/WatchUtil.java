package com.adventnet.nms.util;

import java.net.InetAddress;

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
}
