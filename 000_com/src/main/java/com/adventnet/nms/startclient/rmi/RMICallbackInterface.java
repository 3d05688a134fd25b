package com.adventnet.nms.startclient.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** What the BE session calls back with the serialized PDUs it sends over RMI. */
public interface RMICallbackInterface extends Remote
{
    public void receiveServerData(byte[] barr) throws RemoteException;
}
