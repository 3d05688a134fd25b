package com.adventnet.nms.util;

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
}
