package com.adventnet.nms.util;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A lock that many threads hold for reading or one for writing; releaseLock lets go of the lock
 * the calling thread took last.
 */
public class ReadWriteLock
{
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ThreadLocal<LinkedList<java.util.concurrent.locks.Lock>> held =
        new ThreadLocal<LinkedList<java.util.concurrent.locks.Lock>>()
        {
            protected LinkedList<java.util.concurrent.locks.Lock> initialValue()
            {
                return new LinkedList<java.util.concurrent.locks.Lock>();
            }
        };

    public void getReadLock()
    {
        take(lock.readLock());
    }

    public void getWriteLock()
    {
        take(lock.writeLock());
    }

    private void take(java.util.concurrent.locks.Lock l)
    {
        l.lock();
        held.get().addFirst(l);
    }

    public void releaseLock()
    {
        LinkedList<java.util.concurrent.locks.Lock> mine = held.get();
        if (!mine.isEmpty())
        {
            mine.removeFirst().unlock();
        }
    }
}
