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
        Inet6Address a = toIpv6(host);
        return a != null && a.isLinkLocalAddress();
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
        if (host == null || host.indexOf(':') < 0)
        {
            return null;
        }
        try
        {
            InetAddress a = InetAddress.getByName(host);
            return a instanceof Inet6Address ? (Inet6Address) a : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
