package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A module told of topology changes: the kind of change ("Added", "Deleted", "Status Update",
 * …) with the object, or with its key.
 */
public interface TopoObserver extends Remote
{
    void update(String type, String key) throws RemoteException;

    void update(String type, ManagedObject object) throws RemoteException;
}
