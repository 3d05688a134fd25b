package com.adventnet.nms.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Resolves host names and addresses of either IP version. */
public class IPV6Util
{
    public static InetAddressWrapper getByName(String host) throws UnknownHostException
    {
        return new InetAddressWrapper(InetAddress.getByName(host));
    }
}
