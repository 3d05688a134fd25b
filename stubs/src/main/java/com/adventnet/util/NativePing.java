/*
 * Stand-in for com.adventnet.util.NativePing, the maker's JNI ICMP ping library. Here a host is
 * reached through InetAddress.isReachable, which sends ICMP echo requests where the process may
 * open raw sockets and tries TCP port 7 otherwise.
 */
package com.adventnet.util;

import java.net.InetAddress;
import java.util.Properties;

public class NativePing
{
    private int timeout = 1000;
    private int retries = 0;
    private int packetsBeforeSleep = 0;
    private int sleepTime = 0;
    private int debugLevel = 0;

    public void setIcmpTimeOut(int timeout)
    {
        this.timeout = timeout;
    }

    public void setIcmpRetries(int retries)
    {
        this.retries = retries;
    }

    public void setNoOfPacketsBeforeSleep(int packets)
    {
        this.packetsBeforeSleep = packets;
    }

    public void setSleepTimeDuringPingNet(int sleepTime)
    {
        this.sleepTime = sleepTime;
    }

    public void setDebuggerLevel(int level)
    {
        this.debugLevel = level;
    }

    /** Pings the host with the configured number of retries; 0 means it answered. */
    public int pingHost(String host) throws Exception
    {
        return pingHost(host, retries + 1, null);
    }

    /** Sends up to attempts echo requests; 0 means the host answered, 1 that it did not. */
    public int pingHost(String host, int attempts) throws Exception
    {
        return pingHost(host, attempts, null);
    }

    /**
     * As pingHost(host, attempts). The answer time of the reply in milliseconds is put in
     * result as "responseTime" when result is given.
     */
    public int pingHost(String host, int attempts, Properties result) throws Exception
    {
        InetAddress address = InetAddress.getByName(host);
        for (int i = 0; i < Math.max(attempts, 1); i++)
        {
            long start = System.currentTimeMillis();
            boolean reached = address.isReachable(timeout);
            if (debugLevel > 0)
            {
                System.out.println("NativePing: " + host + (reached ? " answered" : " did not answer"));
            }
            if (reached)
            {
                if (result != null)
                {
                    result.setProperty("responseTime", String.valueOf(System.currentTimeMillis() - start));
                }
                return 0;
            }
            if (packetsBeforeSleep > 0 && sleepTime > 0 && (i + 1) % packetsBeforeSleep == 0)
            {
                Thread.sleep(sleepTime);
            }
        }
        return 1;
    }
}
