package com.adventnet.management.policydb;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Told of each change of the policies: action (19 updated, 20 executing, 21 added, 26 stopped,
 * 27 deleted), name, groupName and currentStatus.
 */
public interface PolicyObserver extends Remote
{
    void update(Properties notification) throws RemoteException;
}
