package com.adventnet.management.config;

import java.rmi.RemoteException;

/** Told of the progress of a task: each attribute set, each device done, the task over. */
public interface ConfigTaskListener
{
    void attributeSetStatus(AttributeEvent event) throws RemoteException;

    void deviceTaskStatus(ConfigTaskEvent event) throws RemoteException;

    void taskStatus(ConfigTaskOverEvent event) throws RemoteException;
}
