package com.adventnet.nms.startnms.rmi;

import com.adventnet.nms.startclient.rmi.RMICallbackInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The BE session of an FE that talks to the BE over RMI: the FE sends PDUs and gets them back by callback. */
public interface MainSessionRemoteInterface extends Remote
{
    public boolean sendData(byte[] barr) throws RemoteException;

    public void addRMICallback(RMICallbackInterface rmiCallback) throws RemoteException;
}
