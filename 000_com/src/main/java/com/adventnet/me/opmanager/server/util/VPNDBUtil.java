package com.adventnet.me.opmanager.server.util;

/** Helpers of the VPN tunnel data. */
public class VPNDBUtil
{
    private static final VPNDBUtil instance = new VPNDBUtil();

    public static VPNDBUtil getInstance()
    {
        return instance;
    }

    /** The dotted IPv4 address of an octet string written as hex bytes ("C0 00 02 09" is 192.0.2.9). */
    public String convertToIpv4Address(String byteString)
    {
        StringBuilder sb = new StringBuilder();
        if (byteString.trim().isEmpty())
        {
            return "";
        }
        for (String b : byteString.trim().split("[ :]+"))
        {
            sb.append(sb.length() == 0 ? "" : ".").append(Integer.parseInt(b, 16));
        }
        return sb.toString();
    }
}
