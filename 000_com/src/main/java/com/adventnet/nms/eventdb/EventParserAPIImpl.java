/*
 * Exports an EventParserAPI with no methods over RMI; creating it exports it and may throw
 * RemoteException.
 */
package com.adventnet.nms.eventdb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The event parsers' remote API. */
public class EventParserAPIImpl extends UnicastRemoteObject implements EventParserAPI
{
    public EventParserAPIImpl() throws RemoteException
    {
    }
}
