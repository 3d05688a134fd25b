package com.adventnet.me.opmanager.server.hostresource;

/** The host resource monitors of devices; none has credentials set up here. */
public class HostResourceAPI
{
    private static final HostResourceAPI instance = new HostResourceAPI();

    public static HostResourceAPI getInstance()
    {
        return instance;
    }

    /** The device's host resource credentials, or null when it has none. */
    public HRDetails getObject(String name, String type)
    {
        return null;
    }
}
