/*
 * Stand-in for the maker's service-pack update tool (com.adventnet.tools.update.installer),
 * which no registry serves. No service pack can be installed here, so it reports none.
 */
package com.adventnet.tools.update.installer;

public class UpdateManager
{
    /** For the conf directory and the home it would read the installed service packs from. */
    public UpdateManager(String confDir, String homeDir)
    {
    }

    /** The installed service pack's version, read from the conf directory: none is installed. */
    public static String getServicePackVersionAlone(String confDir)
    {
        return null;
    }

    /** The installed service pack: none. */
    public String getCurrentPatchVersion()
    {
        return null;
    }

    /** The version the installed service pack brought: none is installed. */
    public String getProductVersion()
    {
        return null;
    }
}
