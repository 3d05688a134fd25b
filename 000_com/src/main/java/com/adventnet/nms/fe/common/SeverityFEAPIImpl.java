/*
 * Answers severity questions for the FE by passing each call to SeverityInfo's instance. getAPI
 * makes and exports at most one such object.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/** The FE's SeverityFEAPI over SeverityInfo. */
public class SeverityFEAPIImpl extends UnicastRemoteObject implements SeverityFEAPI
{
    private static SeverityFEAPIImpl api = null;

    private SeverityFEAPIImpl() throws RemoteException
    {
    }

    /**
     * The object is created on the first call, under the class lock. If export fails, the failure
     * is logged, null is returned, and the next call tries again.
     */
    public static synchronized SeverityFEAPI getAPI()
    {
        if(api == null)
        {
            try
            {
                api = new SeverityFEAPIImpl();
            }
            catch(RemoteException e)
            {
                NmsLogMgr.MISCERR.fail("SeverityFEAPIImpl not exported", e);
            }
        }
        return api;
    }

    public Vector getNames(String ticket)
    {
        return SeverityInfo.getInstance().getNames();
    }

    public int getValue(String ticket, String name)
    {
        return SeverityInfo.getInstance().getValue(name);
    }
}
