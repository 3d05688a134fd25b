package com.adventnet.nms.mapdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.RunCmd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * A command that a map client runs on the server (a ping or trace route to a symbol's object, or an
 * application), apart from its session: what it printed goes back to the client as reply 12. With
 * a time limit, a command still running then is stopped and what it printed so far is sent.
 */
class MapCommand extends Thread
{
    boolean DEBUG = false;
    RunCmd runc = null;
    private final String command;
    private final MapSessionBE session;
    private final int timeout;
    private String uid;

    MapCommand(String command, MapSessionBE session)
    {
        this(command, session, 0);
    }

    /** @param timeout seconds the command may run; 0: until it ends */
    MapCommand(String command, MapSessionBE session, int timeout)
    {
        this.command = command;
        this.session = session;
        this.timeout = timeout;
    }

    void setUID(String uid)
    {
        this.uid = uid;
    }

    public void run()
    {
        runc = new RunCmd(command);
        runc.start();
        try
        {
            runc.join(timeout * 1000L);
        }
        catch (InterruptedException e)
        {
            // sent as far as it got
        }
        if (!runc.finished)
        {
            runc.stopCommand();
        }
        String output = runc.stdout.toString() + runc.stderr;
        if (DEBUG)
        {
            NmsLogMgr.MAPUSER.log(command + ": " + output, 3);
        }
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(12);
            out.writeUTF(output);
            out.flush();
            session.mainSession.send(MapSessionBE.MAPID, uid, bytes.toByteArray());
        }
        catch (Exception e)
        {
            NmsLogMgr.MAPERR.fail("The output of " + command + " was not sent to the map client", e);
        }
    }
}
