package com.adventnet.nms.mapdb;

import com.adventnet.nms.util.NmsUtil;

/**
 * The map module's side of the BE socket. getMapUrl is the page a new map's tree node opens
 * (MAP_URL of conf/serverparameters.conf; none: the maps page). The FE sessions' map session
 * (MapSessionBE) joins here once it is in the build: then this registers with
 * PureServerUtilsBE.serverSocketBE as a SocketServerConnectionBE whose init gives each session one.
 */
public class MapServerBE
{
    final MapManager mgr;

    public MapServerBE(MapManager mgr)
    {
        this.mgr = mgr;
    }

    public static String getMapUrl()
    {
        return NmsUtil.getParameter("MAP_URL");
    }
}
