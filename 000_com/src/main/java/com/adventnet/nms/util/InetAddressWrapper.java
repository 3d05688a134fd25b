package com.adventnet.nms.util;

import java.net.InetAddress;

/** An IPv4 or IPv6 address as IPV6Util resolves it. */
public class InetAddressWrapper
{
    private final InetAddress address;

    public InetAddressWrapper(InetAddress address)
    {
        this.address = address;
    }

    public boolean isLinkLocalAddress()
    {
        return address.isLinkLocalAddress();
    }
}
