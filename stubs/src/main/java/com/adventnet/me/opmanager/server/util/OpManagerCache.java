/*
 * Stand-in for the REST API key service's caches (not served by any registry): "apicache" by API
 * key and "userIdcache" by numeric user id. This program issues no API keys and its users have no
 * numeric ids, so the caches hold no entries.
 */
package com.adventnet.me.opmanager.server.util;

import java.util.Hashtable;
import java.util.Map;

public class OpManagerCache
{
    private static final OpManagerCache instance = new OpManagerCache();

    private final Map<String, Map<Object, Object>> caches = new Hashtable<String, Map<Object, Object>>();

    public static OpManagerCache getInstance()
    {
        return instance;
    }

    /** The entry of key in the named cache, or null; load tells the service to read it from its store, which is empty here. */
    public Object get(String cacheName, Object key, boolean load)
    {
        Map<Object, Object> cache = caches.get(cacheName);
        return cache == null || key == null ? null : cache.get(key);
    }
}
