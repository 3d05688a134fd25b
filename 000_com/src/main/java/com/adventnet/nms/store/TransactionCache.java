package com.adventnet.nms.store;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The changes a thread makes to a store inside its transaction, kept apart from the committed
 * cache until the store is told of the commit or rollback: one add, update and delete table
 * (key to value) per thread, and whether the thread purged the whole store.
 */
public class TransactionCache
{
    private Hashtable addCaches = new Hashtable();
    private Hashtable updateCaches = new Hashtable();
    private Hashtable deleteCaches = new Hashtable();
    private Hashtable purged = new Hashtable();

    public Hashtable getAddCache(Thread thread)
    {
        return (Hashtable) addCaches.get(thread);
    }

    public Hashtable getUpdateCache(Thread thread)
    {
        return (Hashtable) updateCaches.get(thread);
    }

    public Hashtable getDeleteCache(Thread thread)
    {
        return (Hashtable) deleteCaches.get(thread);
    }

    private static Hashtable cacheOf(Hashtable caches)
    {
        Thread thread = Thread.currentThread();
        Hashtable cache = (Hashtable) caches.get(thread);
        if (cache == null)
        {
            cache = new Hashtable();
            caches.put(thread, cache);
        }
        return cache;
    }

    /** An add in this thread's transaction; it undoes an earlier delete of the key. */
    public synchronized void handleTransactionalAdd(String key, Object value)
    {
        Hashtable deletes = getDeleteCache(Thread.currentThread());
        if (deletes != null)
        {
            deletes.remove(key);
        }
        cacheOf(addCaches).put(key, value);
    }

    /** An update: a key added in this transaction stays an add with the new value. */
    public synchronized void handleTransactionalUpdate(String key, Object value)
    {
        Hashtable adds = getAddCache(Thread.currentThread());
        if (adds != null && adds.containsKey(key))
        {
            adds.put(key, value);
            return;
        }
        cacheOf(updateCaches).put(key, value);
    }

    /** A delete: a key added in this transaction is only forgotten. */
    public synchronized void handleTransactionalDelete(Object key, Object value)
    {
        Thread thread = Thread.currentThread();
        Hashtable updates = getUpdateCache(thread);
        if (updates != null)
        {
            updates.remove(key);
        }
        Hashtable adds = getAddCache(thread);
        if (adds != null && adds.remove(key) != null)
        {
            return;
        }
        cacheOf(deleteCaches).put(key, value == null ? "" : value);
    }

    /** The value added or updated under the key in this thread's transaction, or null. */
    public synchronized Object getUnCommittedObject(String key)
    {
        Thread thread = Thread.currentThread();
        Hashtable adds = getAddCache(thread);
        if (adds != null && adds.containsKey(key))
        {
            return adds.get(key);
        }
        Hashtable updates = getUpdateCache(thread);
        return updates == null ? null : updates.get(key);
    }

    public synchronized boolean isKeyInDeleteCache(String key)
    {
        Hashtable deletes = getDeleteCache(Thread.currentThread());
        return deletes != null && deletes.containsKey(key);
    }

    public synchronized boolean isValueInAddCache(String value)
    {
        return holdsValue(getAddCache(Thread.currentThread()), value);
    }

    public synchronized boolean isValueInUpdateCache(String value)
    {
        return holdsValue(getUpdateCache(Thread.currentThread()), value);
    }

    public synchronized boolean isValueInDeleteCache(String value)
    {
        return holdsValue(getDeleteCache(Thread.currentThread()), value);
    }

    private static boolean holdsValue(Hashtable cache, String value)
    {
        return cache != null && cache.contains(value);
    }

    /** Marks this thread's transaction as having emptied the whole store. */
    public synchronized void setTransactionPurged(boolean purge)
    {
        if (purge)
        {
            purged.put(Thread.currentThread(), Boolean.TRUE);
        }
        else
        {
            purged.remove(Thread.currentThread());
        }
    }

    public synchronized boolean getTransactionPurged(Thread thread)
    {
        return purged.containsKey(thread);
    }

    public synchronized void clearTransactionCache(Thread thread)
    {
        addCaches.remove(thread);
        updateCaches.remove(thread);
        deleteCaches.remove(thread);
        purged.remove(thread);
    }
}
