/*
 * Runs one shell command on its own thread and reports the result to a client session. RunCmd
 * executes the command while run waits up to timeout seconds; if the command is still alive it is
 * stopped and reported as timed out, otherwise stderr goes to the session as an error and stdout
 * as output. setUID should be called before start, because every error carries the uid.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.RunCmd;

/**
 * Runs the server's print command for a client session and sends the session its output, or an
 * error when it fails or outlives its timeout (seconds).
 */
class AlertCommand extends Thread
{
    boolean DEBUG = false;
    RunCmd runc = null;

    private final String command;
    private final AlertSessionBE session;
    private final int timeout;
    private final String listenerId;
    private String uid;

    AlertCommand(String command, AlertSessionBE session, int timeout, String listenerId)
    {
        this.command = command;
        this.session = session;
        this.timeout = timeout;
        this.listenerId = listenerId;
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
            // The multiplication is done in long arithmetic, so 30 seconds waits 30000 ms; a
            // timeout of zero waits with no limit, as join(0) does.
            runc.join(timeout * 1000L);
        }
        catch (InterruptedException e)
        {
        }
        // An interrupt ends the wait early, and this alive check then treats the command as timed
        // out.
        if (runc.isAlive())
        {
            runc.stopCommand();
            session.error("Command timed out: " + command, uid, listenerId);
            return;
        }
        if (runc.stderr.length() > 0)
        {
            session.error(runc.stderr.toString(), uid, listenerId);
        }
        // With DEBUG set, stdout is sent even when it is empty.
        if (DEBUG || runc.stdout.length() > 0)
        {
            try
            {
                session.stdout(runc.stdout.toString(), listenerId);
            }
            catch (java.io.IOException e)
            {
                session.error(e.toString(), uid, listenerId);
            }
        }
    }
}
