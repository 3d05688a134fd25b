package com.adventnet.me.opmanager.server.availability;

/** High-availability device pairs; none is configured, so a device has no primary. */
public class AvailabilityHandler
{
    private static final AvailabilityHandler instance = new AvailabilityHandler();

    public static AvailabilityHandler getInstance()
    {
        return instance;
    }

    public String getPrimaryMOIDfromSecondary(String host)
    {
        return null;
    }
}
