package com.adventnet.nms.fe.admin;

import com.adventnet.nms.admin.ShutDownAPI;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The FE server's ShutDownAPI: stops the FE's modules and then its JVM, as the BE's ShutDownAPIImpl
 * does for the BE (a standalone FE runs in a JVM of its own).
 */
public class ShutDownAPIFEImpl extends UnicastRemoteObject implements ShutDownAPI
{
    private static ShutDownAPIFEImpl instance = null;

    private ShutDownAPIFEImpl() throws RemoteException
    {
    }

    public static synchronized ShutDownAPIFEImpl getInstance()
    {
        if(instance == null)
        {
            try
            {
                instance = new ShutDownAPIFEImpl();
            }
            catch(RemoteException e)
            {
                NmsLogMgr.MISCERR.fail("ShutDownAPIFEImpl not exported", e);
            }
        }
        return instance;
    }

    public void shutDownServer(String userName, String key) throws ShutDownException, RemoteException
    {
        ShutDownAPIImpl.getInstance().shutDownServer(userName, key);
    }

    /**
     * Stops the FE's modules; the JVM is left to the caller (the FE's BE connection, which ends it
     * with its own status once its BE is lost).
     */
    public void shutDownNMS(boolean lostBE) throws ShutDownException
    {
        try
        {
            ShutDownAPIImpl.getInstance().shutDownNMSServer(false);
        }
        catch(RemoteException e)
        {
            throw new ShutDownException(e.getMessage(), e, 0);
        }
    }
}
