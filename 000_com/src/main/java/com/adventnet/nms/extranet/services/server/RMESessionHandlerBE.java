package com.adventnet.nms.extranet.services.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The modules of the remote-management socket by module ID, and the client sessions that have
 * spoken to them: a request for a module goes to its receive, and a broadcast to every session.
 */
public class RMESessionHandlerBE
{
    private static RMESessionHandlerBE handler = null;
    private final Hashtable modules = new Hashtable();
    private final Hashtable sessions = new Hashtable();

    public static synchronized RMESessionHandlerBE getInstance()
    {
        if (handler == null) handler = new RMESessionHandlerBE();
        return handler;
    }

    public void register(String moduleID, RMEMainSocketSessionBE module)
    {
        modules.put(moduleID, module);
    }

    public RMEMainSocketSessionBE getModule(String moduleID)
    {
        return (RMEMainSocketSessionBE) modules.get(moduleID);
    }

    /** Hands a client's request to the module; false when no module has that ID. */
    public boolean receive(RMESessionBE session, String moduleID, String clientID, byte[] request)
    {
        sessions.put(clientID, session);
        RMEMainSocketSessionBE module = getModule(moduleID);
        if (module == null) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("No module registered for ") + moduleID, null);
            return false;
        }
        module.receive(session, clientID, new ByteArrayInputStream(request));
        return true;
    }

    public void sendToAllClients(byte[] data)
    {
        for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
            String clientID = (String) e.nextElement();
            ((RMESessionBE) sessions.get(clientID)).sendToClient(clientID, data);
        }
    }
}
