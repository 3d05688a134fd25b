package com.adventnet.nms.util;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Address arithmetic of discovery: dotted IPv4 addresses as arrays and longs, networks and masks,
 * address ranges, DNS names, and the IPv6 and MAC address forms that discovery compares.
 */
public class WatchUtil
{
    /** The four octets of a dotted IPv4 address, or null when it is not one. */
    public static int[] getAddrArray(String address)
    {
        if (address == null)
        {
            return null;
        }
        String[] parts = address.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            return null;
        }
        int[] octets = new int[4];
        try
        {
            for (int i = 0; i < 4; i++)
            {
                octets[i] = Integer.parseInt(parts[i]);
                if (octets[i] < 0 || octets[i] > 255 || !parts[i].matches("\\d+"))
                {
                    return null;
                }
            }
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        return octets;
    }

    /** The address as an unsigned 32-bit number, or -1 when it is not a dotted IPv4 address. */
    public static long getAddrLong(String address)
    {
        int[] a = getAddrArray(address);
        if (a == null)
        {
            return -1;
        }
        return ((long) a[0] << 24) | (a[1] << 16) | (a[2] << 8) | a[3];
    }

    public static String convertAddr(long address)
    {
        return ((address >> 24) & 255) + "." + ((address >> 16) & 255) + "." + ((address >> 8) & 255) + "." + (address & 255);
    }

    /** The network address of an address under a mask. */
    public static String getNetAddr(String address, String netmask)
    {
        long a = getAddrLong(address);
        long m = getAddrLong(netmask);
        if (a < 0 || m < 0)
        {
            return address;
        }
        return convertAddr(a & m);
    }

    /** Whether the two addresses lie in the same network under the mask. */
    public static boolean inNet(String address1, String address2, String netmask)
    {
        long a = getAddrLong(address1);
        long b = getAddrLong(address2);
        long m = getAddrLong(netmask);
        return a >= 0 && b >= 0 && m >= 0 && (a & m) == (b & m);
    }

    /** The number of addresses of a network, its network and broadcast addresses included. */
    public static long getNumIPs(String netAddr, String netmask)
    {
        long m = getAddrLong(netmask);
        if (m < 0)
        {
            return 0;
        }
        return (~m & 0xFFFFFFFFL) + 1;
    }

    /** The class A, B or C mask of an address. */
    public static String getDefaultNetMask(String address)
    {
        int[] a = getAddrArray(address);
        if (a == null || a[0] < 128)
        {
            return "255.0.0.0";
        }
        return a[0] < 192 ? "255.255.0.0" : "255.255.255.0";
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

    /** The host name of an address, or the address itself when none resolves. */
    public static String getDNSName(String address)
    {
        try
        {
            return InetAddress.getByName(address).getCanonicalHostName();
        }
        catch (Exception e)
        {
            return address;
        }
    }

    /** The IP address of a host name or address, or the given text when it does not resolve. */
    public static String getIP(String nameOrAddress)
    {
        try
        {
            return InetAddress.getByName(nameOrAddress).getHostAddress();
        }
        catch (Exception e)
        {
            return nameOrAddress;
        }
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
