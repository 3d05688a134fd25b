/*
 * Stand-in for the maker's management server library (com.adventnet.management), which no
 * registry serves: the registry of the sessions that protocol providers keep open to devices,
 * which the configuration server ends by id, and a request sent to a device and answered (syncSend).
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

    /**
     * Sends the request of the property to its host and port over TCP and waits (5 s at most) for
     * the device's answer, up to the line that ends it (";"); null when there is none.
     */
    public ManagementServerResultEvent syncSend(Property property)
    {
        try (java.net.Socket socket = new java.net.Socket())
        {
            socket.connect(new java.net.InetSocketAddress(property.getTargetHost(), Integer.parseInt(property.getTargetPort())), 5000);
            socket.setSoTimeout(5000);
            java.io.Writer out = new java.io.OutputStreamWriter(socket.getOutputStream(), java.nio.charset.StandardCharsets.US_ASCII);
            out.write(property.getRequest() + "\r\n");
            out.flush();
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), java.nio.charset.StandardCharsets.US_ASCII));
            StringBuilder answer = new StringBuilder();
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                answer.append(line).append('\n');
                if (line.trim().equals(";"))
                {
                    return new ManagementServerResultEvent(property, answer.toString());
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            if (debug)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the request as syncSend does, without waiting: the property's component (a
     * ProtocolListener) is told the answer, or of the failure when none comes.
     */
    public void send(final Property property)
    {
        Thread sender = new Thread("ManagementServer send")
        {
            public void run()
            {
                ManagementServerResultEvent answer = syncSend(property);
                ProtocolListener listener = (ProtocolListener) property.getComponent();
                if (answer == null)
                {
                    listener.processError(property, 0, "No response from " + property.getTargetHost() + ":" + property.getTargetPort());
                }
                else
                {
                    listener.setProtocolResult(property, answer.getResult());
                }
            }
        };
        sender.setDaemon(true);
        sender.start();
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
