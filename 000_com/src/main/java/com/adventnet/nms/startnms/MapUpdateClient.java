package com.adventnet.nms.startnms;

/**
 * The FE's receiver of the maps' updates, sent by the BE under MAP_UPDATE.
 */
public class MapUpdateClient extends UpdateClient
{
    public MapUpdateClient(MainSocketClientFE msc)
    {
        super(msc, "MAP_UPDATE");
    }
}
