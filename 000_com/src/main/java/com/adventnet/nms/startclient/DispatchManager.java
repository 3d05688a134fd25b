/*
 * Keeps one ModuleDispatcher per SocketConnection in a shared static table, made the first time
 * data comes for that module. Each dispatcher queues the data and passes it in order to
 * module.receive on its own daemon thread. removeModuleDispatcher takes it out of the table and
 * stops its thread.
 */
package com.adventnet.nms.startclient;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hands the data the server sends a module to that module on a thread of the module's own, in
 * the order it came, so that a slow module does not hold up the client's receive loop.
 */
public class DispatchManager
{
    private static final Hashtable dispatchers = new Hashtable();

    public static void receiveTheData(SocketConnection module, byte[] data, String id)
    {
        ModuleDispatcher dispatcher;
        // Looking up and creating under one lock keeps two callers from starting two threads for
        // the same module.
        synchronized(dispatchers)
        {
            dispatcher = (ModuleDispatcher) dispatchers.get(module);
            if(dispatcher == null)
            {
                dispatcher = new ModuleDispatcher(module, id);
                dispatchers.put(module, dispatcher);
            }
        }
        // Queuing outside the table lock keeps one module's dispatcher from holding up the others.
        dispatcher.add(data);
    }

    public static void removeModuleDispatcher(SocketConnection module)
    {
        // Hashtable takes no null key, so a null module returns early.
        if(module == null)
        {
            return;
        }
        ModuleDispatcher dispatcher = (ModuleDispatcher) dispatchers.remove(module);
        if(dispatcher != null)
        {
            dispatcher.stop();
        }
    }

    private static class ModuleDispatcher implements Runnable
    {
        private final SocketConnection module;
        private final Vector queue = new Vector();
        private boolean running = true;

        ModuleDispatcher(SocketConnection module, String id)
        {
            this.module = module;
            Thread thread = new Thread(this, "Dispatcher - " + id);
            thread.setDaemon(true);
            thread.start();
        }

        synchronized void add(byte[] data)
        {
            queue.addElement(data);
            notifyAll();
        }

        synchronized void stop()
        {
            running = false;
            notifyAll();
        }

        public void run()
        {
            while(true)
            {
                byte[] data;
                synchronized(this)
                {
                    // The wait sits in a loop, so a wakeup with an empty queue while still running
                    // waits again.
                    while(running && queue.isEmpty())
                    {
                        try
                        {
                            wait();
                        }
                        catch(InterruptedException ie)
                        {
                            return;
                        }
                    }
                    // Once stopped, the thread ends even if data is still queued, and that data is
                    // never delivered.
                    if(!running)
                    {
                        return;
                    }
                    // Taking from the head keeps the order in which the data came.
                    data = (byte[]) queue.remove(0);
                }
                try
                {
                    // The call runs outside the lock, so add does not block while a module is
                    // slow.
                    module.receive(data);
                }
                catch(Exception e)
                {
                    // A failing module only loses that piece of data; the loop goes on with the
                    // next.
                    e.printStackTrace();
                }
            }
        }
    }
}
