/*
 * Stand-in for the user cache of the central/probe API key service (not served by any registry):
 * the probes' API keys by region id. This server is connected to no central server, so none are held.
 */
package com.adventnet.me.opmanager.server.util;

import java.util.Hashtable;

public class UserCacheUtil
{
    public static final Hashtable probeApiKeys = new Hashtable();

    private static final UserCacheUtil instance = new UserCacheUtil();

    public static UserCacheUtil getInstance()
    {
        return instance;
    }
}
