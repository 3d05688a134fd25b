package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The receiver named by a notification filter: it takes the properties of the objects that
 * passed the filter.
 */
public interface TopoNotificationHandler extends Remote
{
    void handleNotification(Properties[] objects) throws RemoteException;
}
