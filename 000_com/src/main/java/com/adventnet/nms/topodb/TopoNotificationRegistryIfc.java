package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote registry of topology notification filters: an application registers its filter
 * (one per application name) to be handed the changes that pass it.
 */
public interface TopoNotificationRegistryIfc extends Remote
{
    boolean registerNotificationFilter(TopoNotificationFilter filter) throws RemoteException;

    boolean unregisterNotificationFilter(TopoNotificationFilter filter) throws RemoteException;
}
