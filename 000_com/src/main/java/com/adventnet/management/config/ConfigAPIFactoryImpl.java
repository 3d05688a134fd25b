/*
 * The remote object for the configuration server's RMI binding; constructing it exports it, and
 * unexport withdraws it.
 */
package com.adventnet.management.config;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class ConfigAPIFactoryImpl extends UnicastRemoteObject implements ConfigAPIFactory
{
    public ConfigAPIFactoryImpl() throws RemoteException
    {
    }

    public void unexport() throws NoSuchObjectException
    {
        // True forces removal even while calls are in progress.
        UnicastRemoteObject.unexportObject(this, true);
    }
}
