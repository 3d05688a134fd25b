package com.adventnet.nms.topodb;

import java.util.Hashtable;

/**
 * The topology's subscribers, each with the protocol (or network mask) it subscribed to.
 */
public class ListServerMain
{
    private final Hashtable subscribers = new Hashtable();

    /** False when the subscriber is already subscribed. */
    public synchronized boolean addTopoSubscriber(TopoSubscriber subscriber, String protocol)
    {
        if (subscriber == null || subscribers.containsKey(subscriber))
        {
            return false;
        }
        subscribers.put(subscriber, protocol == null ? "" : protocol);
        return true;
    }

    public synchronized boolean removeTopoSubscriber(TopoSubscriber subscriber)
    {
        return subscriber != null && subscribers.remove(subscriber) != null;
    }
}
