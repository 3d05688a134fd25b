/*
 * Stand-in for the probe side of the central-server communication framework (not served by any
 * registry). This server is no probe of a central server, so it has no region id.
 */
package com.me.opmanager.extranet.remote.communication.fw.probe;

public class NOCServerCommAPI
{
    private static final NOCServerCommAPI instance = new NOCServerCommAPI();

    public static NOCServerCommAPI getInstance()
    {
        return instance;
    }

    public String getRegionID()
    {
        return null;
    }
}
