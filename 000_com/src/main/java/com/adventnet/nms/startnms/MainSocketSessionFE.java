/*
 * Carries one client's traffic on the FE. run reads PDUs from the transport and routes each
 * through receive, while a daemon sender thread drains the toClient queue that scheduleSend fills.
 * Replies from the BE enter through receiveFromBE: those with uid "0" are written at once, and the
 * others are queued in order. send and cleanUp's check share the instance lock, so writes never
 * interleave and no write starts after the flag is cleared. cleanUp does its work only once, on
 * whichever path calls it first, and ends both threads.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.nms.commonfe.GenericFESession;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.util.Queue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One client's session on the FE. A request whose module has a forwarder here goes to it;
 * any other goes on to the BE through the FE's BE connection, its uniqueID tagged with this
 * session's key ("uid+key"), so that the BE's reply comes back to this session (send) with the
 * client's uid.
 */
public class MainSocketSessionFE implements Runnable
{
    public static boolean isBackUpInProgress = false;

    /**
     * Shared by all sessions and increased under the class lock, so every session id in the JVM is
     * distinct.
     */
    private static int count = 0;

    private final SessionTransportProvider transport;
    private final boolean genericSocketSession;
    private final String sessionId;
    /**
     * Keyed by PDU id; a later registration for the same id replaces the earlier one.
     */
    private final Hashtable forwarders = new Hashtable();
    private final Queue toClient = new Queue();
    private final GenericFESession genericSession;
    private String userName = null;
    /**
     * Volatile because the reader thread and the sender thread both read it without a lock.
     */
    private volatile boolean connected = true;

    public MainSocketSessionFE(SessionTransportProvider transport, boolean genericSocketSession)
    {
        this.transport = transport;
        this.genericSocketSession = genericSocketSession;
        String remote = transport instanceof TcpSessionTransportImpl ? ((TcpSessionTransportImpl) transport).getRemoteAddress() : null;
        synchronized(MainSocketSessionFE.class)
        {
            // For remote address A, the third session opened gets "A#3"; a transport that is not
            // TCP gives "session#3".
            sessionId = (remote == null ? "session" : remote) + "#" + (++count);
        }
        genericSession = new GenericFESession(this);
        // Registered under sessionId, the same key that receive appends to each uid it sends to
        // the BE.
        PureServerUtilsFE.clientSocketFE.registerForResponses(sessionId, this);
        Thread sender = new Thread(new Runnable()
        {
            public void run()
            {
                sendQueued();
            }
        }, "MainSocketSessionFE sender - " + sessionId);
        sender.setDaemon(true);
        // A daemon thread; it ends when cleanUp clears connected and wakes it.
        sender.start();
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public boolean isGenericSocketSession()
    {
        return genericSocketSession;
    }

    public GenericFESession getGenericSession()
    {
        return genericSession;
    }

    public String getUserName()
    {
        return userName;
    }

    public void registerForResponses(SocketSessionConnectionFE forwarder, String id)
    {
        forwarders.put(id, forwarder);
    }

    public void sendUserNameToBE(String user)
    {
        userName = user;
        // The name is kept so that resendUserNameToBE can send it again later.
        resendUserNameToBE();
    }

    public void resendUserNameToBE()
    {
        if(userName != null)
        {
            // The session id stands in the uid place, and the name is encoded with the platform's
            // default charset.
            PureServerUtilsFE.clientSocketFE.send("USER_NAME", sessionId, userName.getBytes());
        }
    }

    public void run()
    {
        while(connected)
        {
            try
            {
                NmsPDU pdu = NmsPDU.deSerializeNmsPDU(transport.read());
                receive(pdu.id, pdu.uniqueID, pdu.data);
            }
            catch(Exception e)
            {
                // Once cleanUp has run, the read failure of the closed transport is expected and
                // not logged, and the loop ends because connected is false.
                if(connected)
                {
                    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Client session closed ") + sessionId + " " + e, 2);
                    cleanUp("CLIENT_CLOSED");
                }
            }
        }
    }

    void receive(String id, String uid, byte[] data)
    {
        if(id.equals("CLOSE_SESSION"))
        {
            cleanUp("CLIENT_CLOSE_SESSION");
            return;
        }
        // The details are not consumed here: after the name is recorded, the PDU still goes to a
        // forwarder or to the BE.
        if(id.equals("CLIENT_DETAILS"))
        {
            try
            {
                sendUserNameToBE(NmsUtil.deSerializeProperties(data).getProperty("USER_NAME"));
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not read the client details of ") + sessionId, e);
            }
        }
        SocketSessionConnectionFE forwarder = (SocketSessionConnectionFE) forwarders.get(id);
        // true means the forwarder handled the request; false passes it on to the BE.
        if(forwarder != null && forwarder.receive(uid, data))
        {
            return;
        }
        // Only requests passed on by a custom view forwarder are wrapped.
        if(forwarder instanceof CustomSessionForwarder)
        {
            data = wrap(id, data);
        }
        // For client uid "7" on session "A#3", the BE gets "7+A#3".
        PureServerUtilsFE.clientSocketFE.send(id, uid + "+" + sessionId, data);
    }

    /** A request a custom view module's forwarder hands on, as its BE session reads it: the length, then the listener and the request serialized. */
    private static byte[] wrap(String listenerId, byte[] data)
    {
        Hashtable table = new Hashtable();
        table.put("listener_id", listenerId);
        table.put("data", data);
        byte[] wrapped = NmsUtil.serializeObject(table);
        ByteBuffer bytes = ByteBuffer.allocate(4 + wrapped.length);
        // A 100-byte serialized table gives 104 bytes: the big-endian int 100, then the table.
        return bytes.putInt(wrapped.length).put(wrapped).array();
    }

    /** A reply of the BE for the client: that of a custom view module's BE session comes as wrap made it, and goes to the client as its request went. */
    public void receiveFromBE(String id, String uid, byte[] data)
    {
        if(forwarders.get(id) instanceof CustomSessionForwarder)
        {
            try
            {
                // Skips the four-byte length and takes the "data" entry. Data shorter than four
                // bytes makes copyOfRange throw, so the reply is logged and dropped.
                data = (byte[]) ((Hashtable) NmsUtil.deSerializeObject(Arrays.copyOfRange(data, 4, data.length))).get("data");
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not read the reply of the BE to ") + sessionId, e);
                return;
            }
        }
        // uid "0" is written at once on the caller's thread, ahead of anything queued; every other
        // uid keeps its order through the queue.
        if(uid.equals("0"))
        {
            send(id, uid, data);
        }
        else
        {
            scheduleSend(id, uid, data);
        }
    }

    /** Writes the PDU to the client now. */
    public synchronized boolean send(String id, String uid, byte[] data)
    {
        if(!connected)
        {
            return false;
        }
        try
        {
            byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(id, uid, data));
            transport.write(pdu, pdu.length);
            return true;
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while sending to the client ") + sessionId + " " + e, null);
            // Any write failure closes the whole session.
            cleanUp("CLIENT_COMMUNICATION_FAILURE");
            return false;
        }
    }

    /** Queues the PDU for the client, after those queued before it. */
    public boolean scheduleSend(String id, String uid, byte[] data)
    {
        if(!connected)
        {
            return false;
        }
        synchronized(toClient)
        {
            toClient.enQ(new NmsPDU(id, uid, data));
            toClient.notifyAll();
        }
        return true;
    }

    private void sendQueued()
    {
        while(connected)
        {
            NmsPDU pdu = null;
            synchronized(toClient)
            {
                // After a wake the loop checks connected and the queue again, so cleanUp's notify,
                // or a wake with nothing queued, is handled.
                if(toClient.size() == 0)
                {
                    try
                    {
                        toClient.wait();
                    }
                    catch(InterruptedException ie)
                    {
                        // An interrupt ends the sender.
                        return;
                    }
                    continue;
                }
                pdu = (NmsPDU) toClient.deQFirstElement();
            }
            // Written outside the queue lock, so scheduleSend is never held up by a slow write.
            send(pdu.id, pdu.uniqueID, pdu.data);
        }
    }

    /** Closes the forwarders and the connection, and tells the BE why the client went. */
    public void cleanUp(String message)
    {
        synchronized(this)
        {
            // Later calls return at once, for example when the reader and the sender both fail.
            if(!connected)
            {
                return;
            }
            connected = false;
        }
        synchronized(toClient)
        {
            // Wakes the sender so that it sees connected is false and ends.
            toClient.notifyAll();
        }
        Enumeration e = forwarders.elements();
        while(e.hasMoreElements())
        {
            try
            {
                ((SocketSessionConnectionFE) e.nextElement()).close();
            }
            catch(Exception ex)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while closing a session of ") + sessionId, ex);
            }
        }
        // Cleared so that the closed forwarders are neither used nor closed again.
        forwarders.clear();
        try
        {
            // A failure to close is ignored, because the session is ending anyway.
            transport.close();
        }
        catch(Exception ex)
        {
        }
        // This class passes CLIENT_CLOSED, CLIENT_CLOSE_SESSION or CLIENT_COMMUNICATION_FAILURE as
        // the reason.
        PureServerUtilsFE.clientSocketFE.deRegisterForResponses(sessionId, message);
    }
}
