/*
 * Keeps a static list of KeepAliveObjects checked by one daemon thread. register marks the object
 * as just heard from, so it is not dropped straight away. Each second run takes a snapshot and
 * removes any expired object, then runs it on the monitor thread. The running flag makes
 * startMonitor a no-op while a thread is already active; shutDown clears the flag and interrupts
 * the sleep.
 */
package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Watches the registered KeepAliveObjects from one thread, once a second: an object whose peer
 * has been silent too long is deregistered and run.
 */
public class KeepAliveMonitor implements Runnable
{
    private static final Vector objects = new Vector();
    private static Thread monitor = null;
    private static volatile boolean running = false;

    public static void register(KeepAliveObject obj)
    {
        if(obj != null && !objects.contains(obj))
        {
            obj.receivedKeepAlive();
            objects.addElement(obj);
        }
    }

    public static void deRegister(KeepAliveObject obj)
    {
        objects.removeElement(obj);
    }

    public static synchronized void startMonitor()
    {
        if(running)
        {
            return;
        }
        running = true;
        monitor = new Thread(new KeepAliveMonitor(), "KeepAliveMonitor");
        monitor.setDaemon(true);
        monitor.start();
    }

    public static synchronized void shutDown()
    {
        running = false;
        if(monitor != null)
        {
            monitor.interrupt();
            monitor = null;
        }
    }

    public void run()
    {
        while(running)
        {
            // A snapshot lets register and deRegister change the list during a pass.
            Object[] watched = objects.toArray();
            long now = System.currentTimeMillis();
            for(int i = 0; i < watched.length; i++)
            {
                KeepAliveObject obj = (KeepAliveObject) watched[i];
                // Running only when removal succeeds means a concurrently deregistered object is
                // never run, and an object runs at most once.
                if(obj.hasExpired(now) && objects.removeElement(obj))
                {
                    try
                    {
                        obj.run();
                    }
                    catch(Exception e)
                    {
                        NmsLogMgr.MISCERR.fail("KeepAliveMonitor: error while dropping " + obj, e);
                    }
                }
            }
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException ie)
            {
                // An interrupt during the sleep, as shutDown sends, ends the thread.
                return;
            }
        }
    }
}
