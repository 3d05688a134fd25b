package com.adventnet.nms.fe.map;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * The map module's server connection on the FE's client socket (made by MapFE): each client
 * session gets a MapSessionForwarder for its map requests (MAP_CLIENT); those it does not take go on
 * to the BE's MapSessionBE.
 */
public class MapServerFE implements SocketServerConnectionFE
{
    public MapServerFE()
    {
        if (PureServerUtilsFE.serverSocketFE != null)
        {
            PureServerUtilsFE.serverSocketFE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionFE mssfe)
    {
        new MapSessionForwarder(mssfe);
    }
}
