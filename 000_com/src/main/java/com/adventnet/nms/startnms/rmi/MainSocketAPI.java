package com.adventnet.nms.startnms.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Bound as MainSocketAPIBE when the BE talks to the FE over RMI: start opens an FE session. */
public interface MainSocketAPI extends Remote
{
    public MainSessionRemoteInterface start() throws RemoteException;
}
