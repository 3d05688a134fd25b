package com.adventnet.nms.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Told the details of the standby server (host, ports) when one registers with the primary, so that
 * it can reconnect there after a failover.
 */
public interface StandByServerListener extends Remote
{
    void updateStandByServerDetails(Properties serverDetails) throws RemoteException;
}
