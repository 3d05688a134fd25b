package com.adventnet.nms.util;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Starts the RMI registry of this process on the registry port (NmsUtil.getRegistryPort()), unless
 * one is already running there.
 */
public class RunRmiRegistry implements RunProcessInterface
{
    private static Registry registry = null;

    public void callMain(String[] args)
    {
        int port = NmsUtil.getRegistryPort();
        try
        {
            if (registry == null)
            {
                registry = LocateRegistry.createRegistry(port);
            }
        }
        catch (RemoteException e)
        {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("RMI registry not started on port ") + port + ": " + e.getMessage(), 2);
        }
    }

    public boolean isInitialized()
    {
        return registry != null;
    }

    public void shutDown()
    {
    }
}
