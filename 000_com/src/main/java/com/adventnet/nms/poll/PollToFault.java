package com.adventnet.nms.poll;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * The poll module's link to the event module (pollToFault of the interfaces list): the event of
 * a threshold that the collected data of a polled data crosses or rearms, added through the
 * EventAPI. Its entity, the agent and the polled data's name and instance, is the same for the
 * crossing and the clear, so they belong to one alarm; its source and node are the agent.
 */
public class PollToFault implements PollToFaultIfc
{
    /** the event just raised for a polled data, which the agent/oid form of the same call repeats */
    private static final ThreadLocal<String> lastRaised = new ThreadLocal<String>();

    public void genInputEvent(int severity, String message, String category, PolledData pd)
    {
        String instance = pd.getInstance();
        String entity = pd.getAgent() + "_" + pd.getName();
        if (instance != null && instance.length() > 0 && !instance.equals("-1"))
        {
            entity = entity + "_" + instance;
        }
        raise(severity, message, pd.getAgent(), entity, category);
        lastRaised.set(key(severity, message, pd.getAgent(), pd.getOid(), instance));
    }

    public void genInputEvent(int severity, String message, String agent, String oid, String category, String instance)
    {
        String key = key(severity, message, agent, oid, instance);
        if (key.equals(lastRaised.get()))
        {
            lastRaised.remove();
            return;
        }
        String entity = agent + "_" + oid;
        if (instance != null && instance.length() > 0 && !instance.equals("-1"))
        {
            entity = entity + "_" + instance;
        }
        raise(severity, message, agent, entity, category);
    }

    private static String key(int severity, String message, String agent, String oid, String instance)
    {
        return severity + "\t" + message + "\t" + agent + "\t" + oid + "\t" + instance;
    }

    private void raise(int severity, String message, String agent, String entity, String category)
    {
        Event event = new Event();
        event.setSeverity(severity);
        event.setText(message);
        event.setCategory(category);
        event.setSource(agent);
        event.setNode(agent);
        event.setEntity(entity);
        event.setTime(System.currentTimeMillis());
        try
        {
            EventAPI api = (EventAPI) NmsUtil.getAPI("EventAPI");
            if (api == null)
            {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("EventAPI is not available; threshold event not raised : ") + message, 2);
                return;
            }
            api.addEvent(event);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception raising the threshold event of ") + entity, e);
        }
    }
}
