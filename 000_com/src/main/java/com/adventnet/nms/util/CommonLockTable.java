package com.adventnet.nms.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The locks of a module's objects by key: a LockableObject of the configured lock class for each
 * key that is locked. Callers synchronize on the table to create or drop an entry.
 */
public class CommonLockTable
{
    private final Hashtable table = new Hashtable();
    private Class lockClass = DefaultLockableObject.class;

    /** The lock class is the named LockableObject, or DefaultLockableObject when none or no such. */
    public CommonLockTable(String lockClassName)
    {
        if (lockClassName != null)
        {
            try
            {
                Class c = Class.forName(lockClassName.trim());
                if (LockableObject.class.isAssignableFrom(c))
                {
                    lockClass = c;
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot load the lock class ") + lockClassName, e);
            }
        }
    }

    public LockableObject createLockObject(String key)
    {
        try
        {
            return (LockableObject) lockClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot create a lock of ") + lockClass.getName(), e);
            return new DefaultLockableObject();
        }
    }

    public LockableObject getLockObject(String key)
    {
        return (LockableObject) table.get(key);
    }

    public Object get(String key)
    {
        return table.get(key);
    }

    public void putLockObject(String key, LockableObject lock)
    {
        table.put(key, lock);
    }

    public void removeLockObject(String key)
    {
        table.remove(key);
    }

    public Enumeration keys()
    {
        return table.keys();
    }

    public int size()
    {
        return table.size();
    }
}
