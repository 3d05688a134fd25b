package com.adventnet.me.opmanager.statuspoll;

import com.adventnet.me.opmanager.topodb.OpManagerObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The status poll's cache of each device's poll type, keyed by the device's id. */
public class OpmStatusPollDAO
{
    public static Map deviceCache = new ConcurrentHashMap();
    private static final OpmStatusPollDAO instance = new OpmStatusPollDAO();

    public static OpmStatusPollDAO getInstance()
    {
        return instance;
    }

    /** True when the native ping library is loaded and the device is polled through it. */
    public boolean useDLLCheck(OpManagerObject obj, boolean isDllLoaded)
    {
        return isDllLoaded && "ICMP_DLL".equals(deviceCache.get(obj.getName()));
    }
}
