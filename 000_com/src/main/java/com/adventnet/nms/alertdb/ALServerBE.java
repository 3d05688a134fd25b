package com.adventnet.nms.alertdb;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * The alert server side of the client sessions: each FE session gets an AlertSessionBE for the
 * alarm clients' requests (ALERT_CLIENT); the fault manager they act on and the directory alerts
 * are saved to.
 */
class ALServerBE implements SocketServerConnectionBE
{
    static FaultMgr fmgr;
    String saveDir;

    ALServerBE(FaultMgr faultMgr)
    {
        fmgr = faultMgr;
        if (PureServerUtilsBE.serverSocketBE != null)
        {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mss)
    {
        new AlertSessionBE(mss).dir = saveDir;
    }

    void setSaveDirectory(String dir)
    {
        saveDir = dir;
    }
}
