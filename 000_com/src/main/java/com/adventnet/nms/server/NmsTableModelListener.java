package com.adventnet.nms.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** A client's table of a server custom view, told of each change to the view. */
public interface NmsTableModelListener extends Remote
{
    void tableChanged(NmsTableModelEvent e) throws RemoteException;
}
