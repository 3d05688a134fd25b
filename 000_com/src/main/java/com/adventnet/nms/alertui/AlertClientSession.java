package com.adventnet.nms.alertui;

import com.adventnet.nms.startclient.ModuleClientSession;

/** The client's one alarm session (ALERT_CLIENT), which all the alarm panels share. */
public class AlertClientSession extends ModuleClientSession
{
    private static AlertClientSession instance = null;

    private AlertClientSession()
    {
        super("ALERT_CLIENT");
    }

    /** The session, made when the first alarm panel starts (one session whether or not each view has a panel). */
    public static synchronized AlertClientSession getInstance(boolean multipleView)
    {
        if(instance == null)
        {
            instance = new AlertClientSession();
        }
        return instance;
    }

    /** The session, null while no alarm panel has started. */
    public static AlertClientSession getInstance()
    {
        return instance;
    }
}
