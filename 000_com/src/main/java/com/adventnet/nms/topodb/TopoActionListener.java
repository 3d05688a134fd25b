package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A listener of topology changes that takes each change as one event (the update type and the
 * object before and after).
 */
public interface TopoActionListener extends Remote
{
    void update(TopoNotificationEvent event) throws RemoteException;
}
