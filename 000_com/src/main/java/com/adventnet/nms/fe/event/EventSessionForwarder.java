package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.DataInputStream;

/**
 * The event browser's session on the FE (EVENT_CLIENT, made by EAServerFE for each client
 * session): it serves the pages of the event views from EventFE's session; the other requests
 * (trap parsers, filters, save, print ...) go on to the BE's EventSessionBE.
 */
public class EventSessionForwarder extends CustomSessionForwarder
{
    public EventSessionForwarder(MainSocketSessionFE mss)
    {
        super(mss, "EVENT_CLIENT");
        moduleId = "Events";
        updateModuleId = "Events";
    }

    protected CustomSessionBean getSession()
    {
        try
        {
            return EventFE.getEventSession();
        }
        catch (ModuleNotInitializedException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
        return new UpdateHandlerImpl("EventDB");
    }

    protected boolean receiveTheData(String uid, int reqType, DataInputStream inp)
    {
        return false;
    }

    protected void log(String message)
    {
        NmsLogMgr.EVENTUSER.log(message, 1);
    }
}
