package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.ModuleClientSession;

/** The client's one event session (EVENT_CLIENT), which all the event panels share. */
public class EventClientSession extends ModuleClientSession
{
    private static EventClientSession instance = null;

    private EventClientSession()
    {
        super("EVENT_CLIENT");
    }

    /** The session, made when the first event panel starts (one session whether or not each view has a panel). */
    public static synchronized EventClientSession getInstance(boolean multipleView)
    {
        if(instance == null)
        {
            instance = new EventClientSession();
        }
        return instance;
    }

    /** The session, null while no event panel has started. */
    public static EventClientSession getInstance()
    {
        return instance;
    }
}
