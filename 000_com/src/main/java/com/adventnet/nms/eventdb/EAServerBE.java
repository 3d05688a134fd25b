package com.adventnet.nms.eventdb;

/** The event module's side of the client sessions: the sessions reach EventMgr through emgr. */
public class EAServerBE
{
    public static EventMgr emgr;
    public String saveDir;

    public EAServerBE(EventMgr mgr)
    {
        emgr = mgr;
    }

    public void setSaveDirectory(String dir)
    {
        saveDir = dir;
    }
}
