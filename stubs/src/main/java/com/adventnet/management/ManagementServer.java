/*
 * Stand-in for the maker's management server library (com.adventnet.management), which no
 * registry serves: the registry of the sessions that protocol providers keep open to devices,
 * which the configuration server ends by id.
 */
package com.adventnet.management;

import java.io.Closeable;
import java.io.IOException;
import java.util.Hashtable;

public class ManagementServer
{
    private static ManagementServer instance = null;
    private final Hashtable sessions = new Hashtable();
    private int nextId = 1;
    private boolean debug = false;

    public static synchronized ManagementServer getInstance()
    {
        if (instance == null)
        {
            instance = new ManagementServer();
        }
        return instance;
    }

    public static synchronized boolean isManagementServerRunning()
    {
        return instance != null;
    }

    /** Keeps a session open; the returned id ends it. */
    public synchronized String addSession(Closeable session)
    {
        String id = String.valueOf(nextId++);
        sessions.put(id, session);
        return id;
    }

    public void terminateSession(String sessionID)
    {
        Closeable session = (Closeable) sessions.remove(sessionID);
        if (session == null)
        {
            return;
        }
        try
        {
            session.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /** Ends every session and the server. */
    public void stopMS()
    {
        Object[] ids = sessions.keySet().toArray();
        for (int i = 0; i < ids.length; i++)
        {
            terminateSession((String) ids[i]);
        }
        synchronized (ManagementServer.class)
        {
            instance = null;
        }
    }
}
