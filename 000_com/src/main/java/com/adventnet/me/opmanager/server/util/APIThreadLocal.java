package com.adventnet.me.opmanager.server.util;

import java.util.Properties;

/**
 * The user properties (USERNAME, USERID, timeZone, clientAddress …) of the API or web request the
 * current thread runs, set by the authentication filter and removed when the request ends.
 */
public class APIThreadLocal
{
    private static final ThreadLocal<Properties> PROPERTIES = new ThreadLocal<Properties>();

    public static void set(Properties props)
    {
        PROPERTIES.set(props);
    }

    public static Properties get()
    {
        return PROPERTIES.get();
    }

    public static void remove()
    {
        PROPERTIES.remove();
    }
}
