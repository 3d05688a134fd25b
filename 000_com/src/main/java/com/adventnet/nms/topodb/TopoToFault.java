package com.adventnet.nms.topodb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * The topology's link to the event module (topoToFault of the interfaces list): the events of
 * the topology, added through the EventAPI. A status poll's result is an event of the object
 * (entity "<name>_status", source and node the object) at that severity, so the fault module
 * keeps one alarm an object and hands its severity back to the object (faultToTopo). Other
 * events are Info events of the object.
 */
public class TopoToFault implements TopoToFaultIfc
{
    private boolean suppressInfoEvents = false;

    public void genEvent(String eventName, ManagedObject object, int status)
    {
        SeverityInfo sev = SeverityInfo.getInstance();
        Event event = event(object, eventName + " : " + object.getName() + " " + sev.getName(status), status);
        event.setEntity(object.getName() + "_status");
        add(event);
    }

    public void genEvent(String eventName, ManagedObject object)
    {
        if (suppressInfoEvents)
        {
            return;
        }
        add(event(object, eventName + " : " + object.getName(), SeverityInfo.getInstance().getInfo()));
    }

    public void genEvent(String objectId, String detail)
    {
        if (suppressInfoEvents)
        {
            return;
        }
        Event event = new Event();
        event.setSource(objectId);
        event.setNode(objectId);
        event.setEntity(objectId);
        event.setText(detail);
        event.setCategory("Topology");
        event.setSeverity(SeverityInfo.getInstance().getInfo());
        add(event);
    }

    /** As TopoDB calls it: category, text, severity name, source, entity, node and the WebNMS of the object. */
    public void genInputEvent(String category, String text, String severity, String source, String entity, String node, String webNMS)
    {
        Event event = new Event();
        event.setCategory(category);
        event.setText(text);
        event.setSeverity(SeverityInfo.getInstance().getValue(severity));
        event.setSource(source);
        event.setEntity(entity);
        event.setNode(node);
        event.setWebNMS(webNMS);
        add(event);
    }

    /** The most critical severity of the object's alarms; clear when it has none. */
    public int getStatus(String key)
    {
        SeverityInfo sev = SeverityInfo.getInstance();
        int status = sev.getClear();
        try
        {
            AlertAPI alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
            if (alerts == null)
            {
                return status;
            }
            Properties match = new Properties();
            match.setProperty("source", key);
            Vector entities = alerts.getObjectNamesWithProps(match);
            for (int i = 0; entities != null && i < entities.size(); i++)
            {
                Alert alert = alerts.getAlert((String) entities.elementAt(i));
                if (alert != null && !sev.isNoCriticality(alert.getSeverity()) && sev.compare(alert.getSeverity(), status) > 0)
                {
                    status = alert.getSeverity();
                }
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception reading the alarms of ") + key, e);
        }
        return status;
    }

    public void suppressInfoEvents(boolean suppress)
    {
        suppressInfoEvents = suppress;
    }

    private static Event event(ManagedObject object, String text, int severity)
    {
        Event event = new Event();
        event.setSource(object.getName());
        event.setNode(object.getName());
        event.setEntity(object.getName());
        event.setText(text);
        event.setCategory(object.getType() != null ? object.getType() : "Topology");
        event.setSeverity(severity);
        event.setWebNMS(object.getWebNMS());
        return event;
    }

    private static void add(Event event)
    {
        event.setTime(System.currentTimeMillis());
        try
        {
            EventAPI api = (EventAPI) NmsUtil.getAPI("EventAPI");
            if (api == null)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("EventAPI is not available; topology event not raised : ") + event.getText(), 2);
                return;
            }
            api.addEvent(event);
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception raising the topology event of ") + event.getEntity(), e);
        }
    }
}
