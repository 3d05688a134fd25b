/*
 * Stand-in for the REST API key service's entry of one key (not served by any registry): the key,
 * the user's properties the requests made with it run under, and whether it belongs to a central
 * server's user allowed to log in here.
 */
package com.adventnet.me.opmanager.server.util;

import java.util.Properties;

public class OpManagerAPICache
{
    private final String apiKey;

    private final Properties properties;

    private final boolean centralUser;

    private final boolean loginAllowed;

    public OpManagerAPICache(String apiKey, Properties properties, boolean centralUser, boolean loginAllowed)
    {
        this.apiKey = apiKey;
        this.properties = properties;
        this.centralUser = centralUser;
        this.loginAllowed = loginAllowed;
    }

    public String getAPIKey()
    {
        return apiKey;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public boolean isCentralUser()
    {
        return centralUser;
    }

    public boolean isLoginAllowed()
    {
        return loginAllowed;
    }
}
