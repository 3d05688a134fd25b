/*
 * Accepts client sessions from a TransportProvider and gives each one its modules' forwarders
 * before the session's reading thread starts. The constructor builds the provider with its
 * no-argument constructor, calls init with args, and then starts a daemon accept thread.
 * registerForResponses collects server connections, and createSessions calls init on each of them
 * once, when a session opens. A connection registered later is not applied to sessions that are
 * already open.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The FE's server for the clients over the transport conf/transportProvider.conf names: each
 * client that connects gets a MainSocketSessionFE, on which the FE modules' server connections
 * init their forwarders. The generic one (the FE's secondary port) serves the tools' generic
 * sessions.
 */
public class MainSocketServerFE implements Runnable
{
    private final TransportProvider transport;
    /**
     * Passed to each session as its generic flag, and used in the name of the accept thread.
     */
    private final boolean generic;
    private final Vector serverConnections = new Vector();

    public MainSocketServerFE(Class transportClass, String[] args) throws Exception
    {
        this(transportClass, args, false);
    }

    public MainSocketServerFE(Class transportClass, String[] args, boolean generic) throws Exception
    {
        this.generic = generic;
        transport = (TransportProvider) transportClass.newInstance();
        // init must run before the accept thread starts, because run calls open at once.
        transport.init(args);
        Thread accept = new Thread(this, "MainSocketServerFE" + (generic ? " - generic" : ""));
        accept.setDaemon(true);
        // A daemon thread, so the accept loop alone does not keep the JVM running.
        accept.start();
    }

    public void registerForResponses(SocketServerConnectionFE serverConnection)
    {
        serverConnections.addElement(serverConnection);
    }

    void createSessions(MainSocketSessionFE mssfe)
    {
        // The loop runs over a copy, so a registration made while it runs does not disturb the
        // enumeration.
        Enumeration e = ((Vector) serverConnections.clone()).elements();
        while(e.hasMoreElements())
        {
            SocketServerConnectionFE serverConnection = (SocketServerConnectionFE) e.nextElement();
            try
            {
                serverConnection.init(mssfe);
            }
            catch(Exception ex)
            {
                // A failing init is logged, and the other connections still init on the session.
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating the session of ") + serverConnection, ex);
            }
        }
    }

    public void run()
    {
        while(true)
        {
            try
            {
                SessionTransportProvider session = transport.open(new String[0]);
                MainSocketSessionFE mssfe = new MainSocketSessionFE(session, generic);
                // Forwarders are registered before the reader starts, so the first PDU already
                // finds them. Otherwise an early request would go straight to the BE.
                createSessions(mssfe);
                new Thread(mssfe, "MainSocketSessionFE - " + mssfe.getSessionId()).start();
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while accepting a client connection ") + e, e);
                // A failed open is logged and the loop goes on; the loop has no exit.
                continue;
            }
        }
    }
}
