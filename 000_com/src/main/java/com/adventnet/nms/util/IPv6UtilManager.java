package com.adventnet.nms.util;

import com.calvodex.opmanager.server.discovery.Ipv6Util;

/** Hands out the server's IPv6 address helper. */
public class IPv6UtilManager
{
    private static final Ipv6Util util = new Ipv6Util();

    public static Ipv6Util getIpv6Util()
    {
        return util;
    }
}
