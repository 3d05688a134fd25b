/*
 * Gives the FE one exported LogAPI object that writes a module's message to MISCUSER and its
 * error, with the throwable, to MISCERR, each prefixed with the module name.
 */
package com.adventnet.nms.fe.log;

import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The FE's LogAPI: the modules' lines go to the FE's own logs, tagged with the module. */
public class LogAPIImpl extends UnicastRemoteObject implements LogAPI
{
    private static LogAPIImpl api = null;

    private LogAPIImpl() throws RemoteException
    {
    }

    /**
     * When export fails, the failure is logged, null is returned, and the next call tries again.
     */
    public static synchronized LogAPI getAPI()
    {
        if(api == null)
        {
            try
            {
                api = new LogAPIImpl();
            }
            catch(RemoteException e)
            {
                NmsLogMgr.MISCERR.fail("LogAPIImpl not exported", e);
            }
        }
        return api;
    }

    public void out(String module, String message)
    {
        // For module "Map" and message "ready" the logged line is "Map: ready", at level 1.
        NmsLogMgr.MISCUSER.log(module + ": " + message, 1);
    }

    public void err(String module, String message, Throwable thr)
    {
        NmsLogMgr.MISCERR.fail(module + ": " + message, thr);
    }
}
