package com.adventnet.nms.commonfe;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The generic part of a client session on the FE: the panel-tree updates of the session's user
 * (GENERIC_CLIENT: the update type as uniqueID, then user, node id and parent), held back while a
 * forwarder is processing the client's request and sent after it.
 */
public class GenericFESession
{
    private final MainSocketSessionFE mainSession;
    private final Vector held = new Vector();
    private boolean processingRequest = false;

    public GenericFESession(MainSocketSessionFE mssfe)
    {
        mainSession = mssfe;
    }

    public synchronized void setProcessingRequest(boolean processing)
    {
        processingRequest = processing;
        if(!processing)
        {
            for(int i = 0; i < held.size(); i++)
            {
                Object[] update = (Object[]) held.elementAt(i);
                mainSession.scheduleSend("GENERIC_CLIENT", (String) update[0], (byte[]) update[1]);
            }
            held.removeAllElements();
        }
    }

    public synchronized void update(String userName, int type, String nodeId, String parent)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream(bytes);
            outp.writeUTF(userName);
            outp.writeUTF(nodeId);
            outp.writeUTF(parent);
            outp.flush();
            if(processingRequest)
            {
                held.addElement(new Object[]{String.valueOf(type), bytes.toByteArray()});
            }
            else
            {
                mainSession.scheduleSend("GENERIC_CLIENT", String.valueOf(type), bytes.toByteArray());
            }
        }
        catch(IOException ioe)
        {
            NmsLogMgr.MISCERR.fail("GenericFESession: cannot send the update " + ioe, ioe);
        }
    }
}
