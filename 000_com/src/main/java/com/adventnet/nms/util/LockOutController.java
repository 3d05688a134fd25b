package com.adventnet.nms.util;

/**
 * Whether the client is locked out: while it is, the main panel's lock-out frame is the parent of
 * the client's dialogs. The main socket client starts its thread when the keep-alive window is a
 * minute or more.
 */
public class LockOutController
{
    private static final LockOutController instance = new LockOutController();

    private boolean locked = false;

    private boolean keepAlive = false;

    private LockOutController()
    {
    }

    public static LockOutController getInstance()
    {
        return instance;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public static void startNewThread(boolean keepAlive)
    {
        instance.keepAlive = keepAlive;
    }
}
