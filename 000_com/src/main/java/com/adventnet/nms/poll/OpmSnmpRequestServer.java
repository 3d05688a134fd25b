package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A pool of SnmpRequestServers for the data collectors. A request sent through a server of the
 * pool is put under its request id with the handler of its response; the response reaching the
 * pool's listener goes to that handler, even when it comes before the handler is put.
 */
class OpmSnmpRequestServer implements ResultListener
{
    private final Vector free = new Vector();
    private final Hashtable handlers = new Hashtable();
    /** responses that came before their handler was put */
    private final Hashtable early = new Hashtable();

    SnmpRequestServer get()
    {
        synchronized (free)
        {
            if (!free.isEmpty())
            {
                return (SnmpRequestServer) free.remove(free.size() - 1);
            }
        }
        SnmpRequestServer server = new SnmpRequestServer();
        server.addResultListener(this);
        return server;
    }

    void returnRequestServer(SnmpRequestServer server)
    {
        synchronized (free)
        {
            free.addElement(server);
        }
    }

    void put(int requestId, AbstractOpmSnmpRespHandler handler)
    {
        ResultEvent evt;
        synchronized (this)
        {
            evt = (ResultEvent) early.remove(new Integer(requestId));
            if (evt == null)
            {
                handlers.put(new Integer(requestId), handler);
                return;
            }
        }
        handler.processResponse(evt);
    }

    public void setResult(ResultEvent evt)
    {
        AbstractOpmSnmpRespHandler handler;
        synchronized (this)
        {
            handler = (AbstractOpmSnmpRespHandler) handlers.remove(new Integer(evt.getRequestID()));
            if (handler == null)
            {
                early.put(new Integer(evt.getRequestID()), evt);
                return;
            }
        }
        try
        {
            handler.processResponse(evt);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail("Exception handling the SNMP response " + evt.getRequestID(), e);
        }
    }
}
