/*
 * Exports an EventFilterAPI with no methods over RMI; creating it exports it and may throw
 * RemoteException.
 */
package com.adventnet.nms.eventdb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The event filters' remote API. */
public class EventFilterAPIImpl extends UnicastRemoteObject implements EventFilterAPI
{
    public EventFilterAPIImpl() throws RemoteException
    {
    }
}
