package com.adventnet.nms.poll;

/** The poll module's side of the client sessions: the sessions reach the PollAPI through pollmgr. */
public class PollServerBE
{
    static PollMgr pollmgr;

    public PollServerBE(PollMgr mgr)
    {
        pollmgr = mgr;
    }
}
