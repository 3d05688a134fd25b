package com.adventnet.nms.startnms;

import com.adventnet.nms.fe.map.MapSessionForwarder;

/**
 * The FE's receiver of the maps' updates, sent by the BE under MAP_UPDATE; the map sessions of the
 * FE's clients register with it.
 */
public class MapUpdateClient extends UpdateClient
{
    public MapUpdateClient(MainSocketClientFE msc)
    {
        super(msc, "MAP_UPDATE");
    }

    public void registerMapSessionForwarder(MapSessionForwarder forwarder)
    {
        handlers.put(forwarder, forwarder);
    }

    public void deRegisterMapSessionForwarder(MapSessionForwarder forwarder)
    {
        handlers.remove(forwarder);
    }
}
