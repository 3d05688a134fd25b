package com.adventnet.nms.eventdb;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Hands the events that EventMgr's notifier sends on to the EventObservers registered through
 * EventAPI; an observer that fails is dropped.
 */
public class EventObservable implements Observer
{
    private final Vector observers = new Vector();

    public boolean register(EventObserver o)
    {
        if (observers.contains(o))
        {
            return false;
        }
        observers.addElement(o);
        return true;
    }

    public boolean deregister(EventObserver o)
    {
        return observers.removeElement(o);
    }

    public void update(Observable source, Object event)
    {
        Object[] list = observers.toArray();
        for (int i = 0; i < list.length; i++)
        {
            try
            {
                ((EventObserver) list[i]).update((Event) event);
            }
            catch (Exception e)
            {
                observers.removeElement(list[i]);
            }
        }
    }
}
