package com.adventnet.nms.fe.config;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.PureServerUtilsFE;

/**
 * The configuration audit module's server connection on the FE's client socket (made by
 * ConfigAuditFE): each client session gets a ConfigAuditSessionForwarder for its audit browser's
 * requests (CONFIG_AUDIT_CLIENT); those it does not take go on to the BE.
 */
public class ConfigAuditServerFE implements SocketServerConnectionFE
{
    public ConfigAuditServerFE()
    {
        if (PureServerUtilsFE.serverSocketFE != null)
        {
            PureServerUtilsFE.serverSocketFE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionFE mssfe)
    {
        new ConfigAuditSessionForwarder(mssfe);
    }
}
