package com.adventnet.nms.poll;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * The poll module's side of the client sessions: each FE session gets a PollSessionBE for the
 * statistics panels' requests (POLL_CLIENT); the sessions reach the PollAPI through pollmgr.
 */
public class PollServerBE implements SocketServerConnectionBE
{
    static PollMgr pollmgr;

    public PollServerBE(PollMgr mgr)
    {
        pollmgr = mgr;
        if (PureServerUtilsBE.serverSocketBE != null)
        {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mss)
    {
        new PollSessionBE(mss);
    }
}
