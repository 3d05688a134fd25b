package com.adventnet.nms.fe.alert;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * The alert module's server connection on the FE's client socket (made by AlertFE): each client
 * session gets an AlertSessionForwarder for its alert requests (ALERT_CLIENT); those it does not
 * take go on to the BE's AlertSessionBE.
 */
public class ALServerFE implements SocketServerConnectionFE
{
    public ALServerFE()
    {
        if (PureServerUtilsFE.serverSocketFE != null)
        {
            PureServerUtilsFE.serverSocketFE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionFE mssfe)
    {
        new AlertSessionForwarder(mssfe);
    }
}
