package com.adventnet.nms.commonfe;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The FE server's generic API, registered as "GenericFEAPI", and its log for the FE's own
 * messages.
 */
public class GenericFEAPIImpl extends UnicastRemoteObject implements CommonModuleAPI
{
    private static GenericFEAPIImpl api = null;

    private GenericFEAPIImpl() throws RemoteException
    {
    }

    public static synchronized GenericFEAPIImpl getAPI()
    {
        if(api == null)
        {
            try
            {
                api = new GenericFEAPIImpl();
            }
            catch(RemoteException e)
            {
                NmsLogMgr.MISCERR.fail("GenericFEAPIImpl not exported", e);
            }
        }
        return api;
    }

    /** Writes a message of the FE server to its log. */
    public static void log(String message)
    {
        NmsLogMgr.MISCUSER.log(message, 1);
    }
}
