package com.adventnet.nms.eventdb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Registered through EventAPI.registerForEvents: gets each event once it has its id. */
public interface EventObserver extends Remote
{
    void update(Event event) throws RemoteException;
}
