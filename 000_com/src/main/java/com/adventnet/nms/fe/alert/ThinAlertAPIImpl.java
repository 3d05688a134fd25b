/*
 * A remote object with no methods of its own, exported over RMI by UnicastRemoteObject's
 * constructor.
 */
package com.adventnet.nms.fe.alert;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The ThinAlertAPI AlertFE publishes. */
public class ThinAlertAPIImpl extends UnicastRemoteObject implements ThinAlertAPI
{
    public ThinAlertAPIImpl() throws RemoteException
    {
    }
}
