package com.adventnet.nms.eventdb;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * The event module's side of the client sessions: each FE session gets an EventSessionBE for the
 * event clients' requests (EVENT_CLIENT); the sessions reach EventMgr through emgr.
 */
public class EAServerBE implements SocketServerConnectionBE
{
    public static EventMgr emgr;
    public String saveDir;

    public EAServerBE(EventMgr mgr)
    {
        emgr = mgr;
        if (PureServerUtilsBE.serverSocketBE != null)
        {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mss)
    {
        new EventSessionBE(mss).dir = saveDir;
    }

    public void setSaveDirectory(String dir)
    {
        saveDir = dir;
    }
}
