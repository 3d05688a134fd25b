package com.adventnet.nms.fe.alert;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * The alert module's server connection on the FE's client socket (made by AlertFE). The FE has
 * no alert handler of its own for a client's session: its alert requests (ALERT_CLIENT) go on to
 * the BE's AlertSessionBE, as any request that no FE handler takes.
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
    }
}
