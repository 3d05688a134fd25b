package com.calvodex.opmanager.server.discovery;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/** An ICMP check of an IPv6 host through the JDK's reachability test. */
public class Ping6
{
    public Map ping(String host)
    {
        Map result = new HashMap();
        boolean reachable = false;
        try
        {
            reachable = InetAddress.getByName(host).isReachable(1000);
        }
        catch (Exception e)
        {
        }
        result.put("result", String.valueOf(reachable));
        result.put("command", "Native ICMP Check");
        return result;
    }
}
