package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.DataInputStream;

/**
 * The alarm viewer's session on the FE (ALERT_CLIENT, made by ALServerFE for each client
 * session): it serves the pages of the alarm views from AlertFE's session; the other requests
 * (pick up, clear, notes, history, filters, save, print ...) go on to the BE's AlertSessionBE.
 */
public class AlertSessionForwarder extends CustomSessionForwarder
{
    public AlertSessionForwarder(MainSocketSessionFE mss)
    {
        super(mss, "ALERT_CLIENT");
        moduleId = "Alerts";
        updateModuleId = "Alerts";
    }

    protected CustomSessionBean getSession()
    {
        try
        {
            return AlertFE.getAlertSession();
        }
        catch (ModuleNotInitializedException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
        return new UpdateHandlerImpl("AlertDB");
    }

    protected boolean receiveTheData(String uid, int reqType, DataInputStream inp)
    {
        return false;
    }

    protected void log(String message)
    {
        NmsLogMgr.ALERTUSER.log(message, 1);
    }
}
