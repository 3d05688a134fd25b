package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The receiver of discovery: it is told of each network a watcher is created or removed for,
 * and of objects of other types that discovery finds.
 */
public interface DiscoveryClient
{
    /** Answers the network object of the watcher's network. */
    ManagedObject NetworkAdded(NetWatcher watcher);

    void NetworkRemoved(NetWatcher watcher);

    void discoverObject(String type, Properties properties) throws RemoteException;
}
