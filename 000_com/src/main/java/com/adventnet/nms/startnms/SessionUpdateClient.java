package com.adventnet.nms.startnms;

/**
 * The FE's receiver of the custom views' updates (a change to the objects a view lists), sent by the BE under CVC_UPDATE.
 */
public class SessionUpdateClient extends UpdateClient
{
    public SessionUpdateClient(MainSocketClientFE msc)
    {
        super(msc, "CVC_UPDATE");
    }
}
