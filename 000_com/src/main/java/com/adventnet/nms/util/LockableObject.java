package com.adventnet.nms.util;

/**
 * The lock of one stored object. lock hands out an id that the holder shows again to write
 * (checkWritePermission) and to let go (unlock). Lock type 3 is the exclusive write lock.
 */
public interface LockableObject
{
    int WRITE_LOCK = 3;

    /**
     * Takes a lock of the type, waiting up to timeout seconds (0: not at all) for the holder to
     * let go, and returns its id.
     */
    Object lock(int type, int timeout) throws TimeoutException;

    void unlock(Object lockId);

    /** Drops the lock of the given id, whoever holds it. */
    void clearLock(int lockId);

    boolean isAnyLockPresent();

    boolean checkWritePermission(Object lockId);

    /** The type of the lock of the given id, or -1 when it holds none. */
    int getCurrentLockType(Object lockId);

    /** The key of the object this lock guards. */
    void setObjKey(String key);
}
