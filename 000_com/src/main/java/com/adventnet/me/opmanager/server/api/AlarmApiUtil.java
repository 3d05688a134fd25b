package com.adventnet.me.opmanager.server.api;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/** Alarm operations of the API layer, through the alarm module. */
public class AlarmApiUtil
{
    private static final AlarmApiUtil instance = new AlarmApiUtil();

    public static AlarmApiUtil getInstance()
    {
        return instance;
    }

    /**
     * Deletes ("Delete") or clears (any other action) the alarm of the entity raised on the device
     * source, for the reason given (logged).
     */
    public void clearOrDeleteAlarm(String source, String entity, String action, String reason) throws Exception
    {
        AlertAPI api = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        NmsLogMgr.ALERTUSER.log(action + " alarm " + entity + " of " + source + " : " + reason, 3);
        if ("Delete".equals(action))
        {
            api.deleteAlert(entity);
        }
        else
        {
            api.clearAlert(entity);
        }
    }
}
