package com.adventnet.nms.fe.common;

import com.adventnet.nms.severity.SeverityInfo;

import java.util.Vector;

/** The FE's SeverityFEAPI over SeverityInfo. */
public class SeverityFEAPIImpl implements SeverityFEAPI
{
    private static SeverityFEAPIImpl api = null;

    private SeverityFEAPIImpl()
    {
    }

    public static synchronized SeverityFEAPI getAPI()
    {
        if(api == null)
        {
            api = new SeverityFEAPIImpl();
        }
        return api;
    }

    public Vector getNames(String ticket)
    {
        return SeverityInfo.getInstance().getNames();
    }

    public int getValue(String ticket, String name)
    {
        return SeverityInfo.getInstance().getValue(name);
    }
}
