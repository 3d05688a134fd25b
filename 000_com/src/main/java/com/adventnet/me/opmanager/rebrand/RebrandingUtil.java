package com.adventnet.me.opmanager.rebrand;

import java.util.Properties;

/** The product's rebranding (name, logo, links); none is set up, so the defaults stand. */
public class RebrandingUtil
{
    private static final RebrandingUtil instance = new RebrandingUtil();

    public static RebrandingUtil getInstance()
    {
        return instance;
    }

    public Properties getRebrandProps()
    {
        return new Properties();
    }
}
