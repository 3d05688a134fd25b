package com.adventnet.me.opmanager.server.discovery;

import com.adventnet.nms.util.PureUtils;
import com.calvodex.opmanager.server.discovery.Ipv6Util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Discovery helpers. rediscProps: what a rediscovery of a known device may change in it
 * (IPADDRESS, DISPLAYNAME, DEVICETYPE = true|false), read from conf/rediscovery.conf.
 */
public class DiscoveryUtil
{
    public static Properties rediscProps = new Properties();

    private static final DiscoveryUtil instance = new DiscoveryUtil();

    static
    {
        try (InputStream in = new FileInputStream(PureUtils.rootDir + "conf/rediscovery.conf"))
        {
            rediscProps.load(in);
        }
        catch (Exception e)
        {
            // none given: a rediscovery changes none of them
        }
    }

    public static DiscoveryUtil getInstance()
    {
        return instance;
    }

    /** Whether the text is a literal IPv4 or IPv6 address (not a name). */
    public boolean isIPAddress(String text)
    {
        if (text != null && text.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
        {
            for (String octet : text.split("\\."))
            {
                if (Integer.parseInt(octet) > 255)
                {
                    return false;
                }
            }
            return true;
        }
        return new Ipv6Util().isIpv6Address(text);
    }
}
