/*
 * Tracks the locks held on one object as a table from a numeric id to a lock type. lock waits on
 * this object's monitor until the requested type fits, and unlock wakes all waiters to check
 * again. Callers keep the returned id and pass it back to unlock, checkWritePermission or
 * getCurrentLockType.
 */
package com.adventnet.nms.util;

import java.util.Hashtable;

/**
 * The lock of a stored object when LOCK_CLASS names none: write locks (type 3) exclude every
 * other lock; locks of the other types are shared among themselves.
 */
public class DefaultLockableObject implements LockableObject
{
    /**
     * Static, so ids are unique across all lock objects; it is changed only inside the static
     * synchronized newId.
     */
    private static int nextId = 1;

    /** Lock id to lock type. */
    private final Hashtable locks = new Hashtable();

    private String objKey;

    private static synchronized Integer newId()
    {
        return Integer.valueOf(nextId++);
    }

    public synchronized Object lock(int type, int timeout) throws TimeoutException
    {
        // The timeout is in seconds and a negative one counts as zero, so 5 puts the deadline 5000
        // ms ahead, and 0 makes a blocked request time out at once.
        long deadline = System.currentTimeMillis() + Math.max(timeout, 0) * 1000L;
        while (!canLock(type))
        {
            long wait = deadline - System.currentTimeMillis();
            if (wait <= 0)
            {
                throw new TimeoutException(NmsUtil.GetString("Timed out waiting for the lock"));
            }
            try
            {
                // wait releases the monitor; the loop checks again because notifyAll wakes every
                // waiter, not only one that can proceed.
                wait(wait);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new TimeoutException(NmsUtil.GetString("Interrupted waiting for the lock"));
            }
        }
        Integer id = newId();
        locks.put(id, Integer.valueOf(type));
        return id;
    }

    private boolean canLock(int type)
    {
        if (locks.isEmpty())
        {
            return true;
        }
        return type != WRITE_LOCK && !locks.contains(Integer.valueOf(WRITE_LOCK));
    }

    public synchronized void unlock(Object lockId)
    {
        // An unknown or already released id is ignored and wakes no one.
        if (lockId != null && locks.remove(lockId) != null)
        {
            notifyAll();
        }
    }

    public synchronized void clearLock(int lockId)
    {
        unlock(Integer.valueOf(lockId));
    }

    public synchronized boolean isAnyLockPresent()
    {
        return !locks.isEmpty();
    }

    public synchronized boolean checkWritePermission(Object lockId)
    {
        return lockId != null && Integer.valueOf(WRITE_LOCK).equals(locks.get(lockId));
    }

    public synchronized int getCurrentLockType(Object lockId)
    {
        Integer type = lockId == null ? null : (Integer) locks.get(lockId);
        return type == null ? -1 : type.intValue();
    }

    public void setObjKey(String key)
    {
        objKey = key;
    }
}
