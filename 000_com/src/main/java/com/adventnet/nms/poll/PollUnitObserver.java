package com.adventnet.nms.poll;

import com.adventnet.nms.util.XMLNode;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Told by PollAPI (register) of each polled data and polling object added, modified or deleted,
 * and of bulk deletes.
 */
public interface PollUnitObserver extends Remote
{
    int ADD = 1;
    int MODIFY = 2;
    int DELETE = 3;

    void update(int type, PolledData pd) throws RemoteException;

    void update(Vector pdVect) throws RemoteException;

    void update(XMLNode node) throws RemoteException;

    void update(int type, PollingObject po) throws RemoteException;
}
