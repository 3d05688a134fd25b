package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The correlator the fault manager uses unless nmsInterfaces names another: one alert per entity
 * (within its owner), raised by the first event with a severity and following each later event.
 * It starts EnhancedEACorrelator, whose marking events (user property specialState "jitter" or
 * "repeater") put the alert in that state: while so marked, the alert keeps its severity and
 * takes the other events of its entity in as one (only the time and the message follow them),
 * until the unmarking event (specialState "unMarkingEvent") ends the state.
 */
public class DefaultEventToAlertCorrelator implements EventToAlertCorrelator
{
    static final String SPECIAL_STATE = "specialState";

    public void init()
    {
        EnhancedEACorrelator.getInstance();
    }

    public Hashtable getNeededAlertProps()
    {
        return null;
    }

    public Alert getAlert(Event event, Properties props)
    {
        try
        {
            return (Alert) EventMgr.getFaultMgr().comapi.getObject(NmsUtil.getKey(event.getEntity(), event.getOwnerName()));
        }
        catch (Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot read the alert of the event ") + event.getEntity(), e);
            return null;
        }
    }

    public Alert createNewAlert(Event event)
    {
        Alert alert = new Alert();
        alert.setSource(event.getSource());
        alert.setCategory(event.getCategory());
        alert.setGroupName(event.getGroupName());
        alert.setWebNMS(event.getWebNMS());
        alert.setSeverity(event.getSeverity());
        alert.setMessage(event.getText());
        return alert;
    }

    public Alert createUpdatedAlert(Event event, Alert oldAlert)
    {
        String state = event.getUserProperty(SPECIAL_STATE);
        boolean marked = "jitter".equals(oldAlert.specialState) || "repeater".equals(oldAlert.specialState);
        if ("jitter".equals(state) || "repeater".equals(state))
        {
            oldAlert.specialState = state;
        }
        else if ("unMarkingEvent".equals(state))
        {
            oldAlert.specialState = "";
            oldAlert.setSeverity(event.getSeverity());
        }
        else if (!marked)
        {
            oldAlert.setSeverity(event.getSeverity());
        }
        oldAlert.setMessage(event.getText());
        return oldAlert;
    }
}
