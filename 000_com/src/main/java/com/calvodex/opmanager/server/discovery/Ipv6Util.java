/*
 * Answers whether a host string is an IPv6 literal, and whether it is link-local, through one
 * shared parse, and lists the local interface names.
 */
package com.calvodex.opmanager.server.discovery;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** IPv6 address checks on literal addresses (names are not resolved). */
public class Ipv6Util
{
    public boolean isIpv6Address(String host)
    {
        return toIpv6(host) != null;
    }

    public boolean isLinkLocalAddress(String host)
    {
        Inet6Address address = toIpv6(host);
        return address != null && address.isLinkLocalAddress();
    }

    /** The names of this machine's network interfaces. */
    public List getInterfaceNames()
    {
        List names = new ArrayList();
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                names.add(ni.getName());
            }
        }
        catch (Exception e)
        {
        }
        return names;
    }

    private static Inet6Address toIpv6(String host)
    {
        // Without a colon the string can't be an IPv6 literal, so it is refused before getByName
        // could look it up as a host name.
        if (host == null || host.indexOf(':') < 0)
        {
            return null;
        }
        try
        {
            InetAddress address = InetAddress.getByName(host);
            return address instanceof Inet6Address ? (Inet6Address) address : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
