package com.calvodex.opmanager.server.info;

import java.util.Hashtable;
import java.util.Map;

/**
 * The notices the server shows its users at once (banners): each under its key, with its data,
 * whether only administrators see it and how often (seconds) it is shown again.
 */
public class OpManagerInfoFetcher
{
    private static final OpManagerInfoFetcher instance = new OpManagerInfoFetcher();

    private final Map<String, Map> instantAlerts = new Hashtable<String, Map>();

    public static OpManagerInfoFetcher getInstance()
    {
        return instance;
    }

    public void addInstantAlert(String key, Map props)
    {
        instantAlerts.put(key, props);
    }

    public void removeInstantAlert(String key)
    {
        instantAlerts.remove(key);
    }
}
