package com.adventnet.nms.fe.topo;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * The topology module's server connection on the FE's client socket (made by TopoFE): each client
 * session gets a TopoSessionForwarder for its inventory list requests (LIST_CLIENT); those it does not
 * take go on to the BE.
 */
public class TopoServerFE implements SocketServerConnectionFE
{
    public TopoServerFE()
    {
        if (PureServerUtilsFE.serverSocketFE != null)
        {
            PureServerUtilsFE.serverSocketFE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionFE mssfe)
    {
        new TopoSessionForwarder(mssfe);
    }
}
