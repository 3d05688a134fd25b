package com.adventnet.nms.fe.event;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * The event module's server connection on the FE's client socket (made by EventFE): each client
 * session gets an EventSessionForwarder for its event requests (EVENT_CLIENT); those it does not
 * take go on to the BE's EventSessionBE.
 */
public class EAServerFE implements SocketServerConnectionFE
{
    public EAServerFE()
    {
        if (PureServerUtilsFE.serverSocketFE != null)
        {
            PureServerUtilsFE.serverSocketFE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionFE mssfe)
    {
        new EventSessionForwarder(mssfe);
    }
}
