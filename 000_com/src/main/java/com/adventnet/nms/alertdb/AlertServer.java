package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * Answers the alert requests of a client session from the fault manager FM: the alert named by
 * the request's entity and ownerName, null when there is none.
 */
class AlertServer
{
    FaultMgr FM;

    AlertDetails actionForDetails(Properties request)
    {
        Alert alert = null;
        try
        {
            alert = (Alert) FM.comapi.getObject(NmsUtil.getKey(request.getProperty("entity"), request.getProperty("ownerName")));
        }
        catch (Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot read the alert for its details"), e);
        }
        return alert == null ? null : new AlertDetails(alert);
    }

    /** The alert whose notes the request updates. */
    AlertDetails actionForNotes(Properties request)
    {
        return actionForDetails(request);
    }
}
