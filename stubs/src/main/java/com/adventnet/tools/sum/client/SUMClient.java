package com.adventnet.tools.sum.client;

/**
 * Stand-in for the maker's service-pack update client (SUM), which brings a server's files up to
 * the service pack installed on its BE through the BE's web server. No service pack is installed
 * in this build, so there is never anything to update: doSmartUpdate reports success.
 */
public class SUMClient
{
    public static final int GUI_MODE = 1;

    public SUMClient(String host, int port, int mode, String rootDir, String confDir, String country, String language, String protocol)
    {
    }

    public boolean doSmartUpdate()
    {
        return true;
    }
}
