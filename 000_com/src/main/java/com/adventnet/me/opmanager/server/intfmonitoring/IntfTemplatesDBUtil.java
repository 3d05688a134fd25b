package com.adventnet.me.opmanager.server.intfmonitoring;

/** Rates of the interface monitoring from the octets counted over a poll's delta time (milliseconds). */
public class IntfTemplatesDBUtil
{
    private static final IntfTemplatesDBUtil instance = new IntfTemplatesDBUtil();

    public static IntfTemplatesDBUtil getInstance()
    {
        return instance;
    }

    /** Bits per second; 0 for no time. */
    public double calculateValueForTraffic(long octets, long deltaTime)
    {
        return deltaTime <= 0 ? 0 : octets * 8.0 * 1000 / deltaTime;
    }

    /** The traffic (bits per second) as a percentage of the interface speed; 0 for no speed. */
    public double calculatePercentForUtilisation(double traffic, long speed)
    {
        return speed <= 0 ? 0 : traffic * 100 / speed;
    }
}
