package com.adventnet.nms.util;

import com.adventnet.util.NativePing;

import java.util.concurrent.TimeUnit;

/**
 * ICMP reachability of a host. With NATIVE_PING the native pinger (nPing, which discovery sets
 * up) is asked; otherwise the system's ping command sends the echo requests.
 */
public class Ping
{
    public static NativePing nPing = null;

    /** Seconds the system ping waits for each answer. */
    private static int pingTimeout = 1;

    public static void setPingTimeout(int seconds)
    {
        pingTimeout = Math.max(1, seconds);
    }

    /** Whether the host answers one echo request. */
    public static boolean ping(String host)
    {
        return ping(host, 0);
    }

    /** Whether the host answers within 1 + retries echo requests. */
    public static boolean ping(String host, int retries)
    {
        if (host == null)
        {
            return false;
        }
        if (NmsUtil.nativePing && nPing != null)
        {
            try
            {
                return nPing.pingHost(host, retries + 1) == 0;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        for (int i = 0; i <= Math.max(retries, 0); i++)
        {
            if (systemPing(host))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean systemPing(String host)
    {
        try
        {
            Process p = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(pingTimeout), host).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (!p.waitFor(pingTimeout + 4, TimeUnit.SECONDS))
            {
                p.destroy();
                return false;
            }
            return p.exitValue() == 0;
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.log("Ping of " + host + " failed: " + e, 3);
            return false;
        }
    }
}
