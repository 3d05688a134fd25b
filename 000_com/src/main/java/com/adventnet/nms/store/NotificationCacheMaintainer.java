package com.adventnet.nms.store;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What a transaction handler keeps for each thread until that thread's transaction ends: the
 * entries a handler caches during the transaction, in order, per handler and thread.
 */
public class NotificationCacheMaintainer
{
    private final Hashtable caches = new Hashtable();

    private static Object keyOf(Object handler, Thread thread)
    {
        return java.util.Arrays.asList(handler, thread);
    }

    public synchronized void addNotificationCache(Object handler, Object entry)
    {
        Object key = keyOf(handler, Thread.currentThread());
        Vector cache = (Vector) caches.get(key);
        if (cache == null)
        {
            cache = new Vector();
            caches.put(key, cache);
        }
        cache.addElement(entry);
    }

    /** The entries the handler cached in the thread, or null when there are none. */
    public synchronized Vector getNotificationCache(Object handler, Thread thread)
    {
        return (Vector) caches.get(keyOf(handler, thread));
    }

    public synchronized void removeNotificationCache(Object handler, Thread thread)
    {
        caches.remove(keyOf(handler, thread));
    }
}
