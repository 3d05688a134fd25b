package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Hands the topology notifier's changes to one registered TopoObserver or TopoActionListener.
 * A change comes as {type, [object after, object before]}; "Deleted" carries the removed object
 * first, which a listener's event holds as the object before.
 */
public class Dispatcher implements Observer
{
    private final Object listener;

    public Dispatcher(TopoObserver observer)
    {
        listener = observer;
    }

    public Dispatcher(TopoActionListener listener)
    {
        this.listener = listener;
    }

    public void update(Observable source, Object argument)
    {
        if (!(argument instanceof Object[]))
        {
            return;
        }
        Object[] change = (Object[]) argument;
        String type = (String) change[0];
        Vector objects = (Vector) change[1];
        ManagedObject first = objects != null && objects.size() > 0 ? (ManagedObject) objects.elementAt(0) : null;
        ManagedObject second = objects != null && objects.size() > 1 ? (ManagedObject) objects.elementAt(1) : null;
        try
        {
            if (listener instanceof TopoActionListener)
            {
                TopoNotificationEvent event = "Deleted".equals(type)
                    ? new TopoNotificationEvent(type, null, first)
                    : new TopoNotificationEvent(type, first, second);
                ((TopoActionListener) listener).update(event);
            }
            else if (first != null)
            {
                ((TopoObserver) listener).update(type, first);
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in notifying ") + listener, e);
        }
    }
}
