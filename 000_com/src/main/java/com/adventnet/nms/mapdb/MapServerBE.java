package com.adventnet.nms.mapdb;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * The map module's side of the BE socket: each FE session gets a MapSessionBE for the map clients'
 * requests (MAP_CLIENT). getMapUrl is the page a new map's tree node opens (MAP_URL of
 * conf/serverparameters.conf; none: the maps page).
 */
public class MapServerBE implements SocketServerConnectionBE
{
    final MapManager mgr;

    public MapServerBE(MapManager mgr)
    {
        this.mgr = mgr;
        if (PureServerUtilsBE.serverSocketBE != null)
        {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mss)
    {
        new MapSessionBE(mgr, mss);
    }

    public static String getMapUrl()
    {
        return NmsUtil.getParameter("MAP_URL");
    }
}
