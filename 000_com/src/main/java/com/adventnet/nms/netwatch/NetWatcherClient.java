package com.adventnet.nms.netwatch;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * What a network's discovery hands each address to (the node set-up of the network), and tells
 * when a pass over the network starts, finishes or is stopped.
 */
public interface NetWatcherClient
{
    void initializeResources();

    void cleanUpResources();

    void discoveryStart(NetWatcher watcher) throws RemoteException;

    void discoveryFinish(NetWatcher watcher) throws RemoteException;

    void discoveryStoppedInBetween(NetWatcher watcher) throws RemoteException;

    int update(String ipAddress, boolean flag, boolean addToDB) throws RemoteException;

    int update(NetWatcher watcher, String ipAddress) throws RemoteException;

    int update(NetWatcher watcher, String ipAddress, Hashtable attributes, String community) throws RemoteException;
}
