/*
 * Reads an int request code from the start of each request's data. For the server-type code it
 * replies with the same code and the UTF string "BE", sent under GENERIC_ID to the uid of the
 * caller; any other code is only logged.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The generic session of an FE session (GENERIC_ID): it answers the tools' requests (804, which
 * server this is: "BE") and is the path by which the modules' session handlers send to the
 * FE's generic session.
 */
public class GenericSessionBE implements SocketSessionConnectionBE
{
    static final String GENERIC_ID = "GENERIC_ID";
    static final int SERVER_TYPE = 804;

    private final MainSocketSessionBE mainSession;

    public GenericSessionBE(MainSocketSessionBE mssbe)
    {
        mainSession = mssbe;
        // Registering here makes getGenericSession non-null, which stops GenericServerBE.init from
        // making a second generic session for the same FE session.
        mssbe.setGenericSession(this);
    }

    public void receive(String uid, byte[] data)
    {
        try
        {
            DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
            int request = inp.readInt();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream(bytes);
            if(request == SERVER_TYPE)
            {
                outp.writeInt(SERVER_TYPE);
                outp.writeUTF("BE");
                outp.flush();
                mainSession.scheduleSend(GENERIC_ID, uid, bytes.toByteArray());
            }
            else
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("unknown type received ") + request, null);
            }
        }
        catch(IOException ioe)
        {
            // Data shorter than four bytes makes readInt throw an EOFException, which is an
            // IOException, so it is logged here.
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in GenericSessionBE ") + ioe, ioe);
        }
    }

    public void send(String id, String uid, byte[] data)
    {
        // No framing is added; the module's id, uid and data go to the main session as they are.
        mainSession.send(id, uid, data);
    }

    public void close()
    {
    }
}
