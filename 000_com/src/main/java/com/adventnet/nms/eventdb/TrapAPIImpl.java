package com.adventnet.nms.eventdb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The trap input's remote API, over the TrapInput EventMgr hands it. */
public class TrapAPIImpl extends UnicastRemoteObject implements TrapAPI
{
    private TrapInput trapInput;

    public TrapAPIImpl() throws RemoteException
    {
    }

    void setTrapParameters(TrapInput input)
    {
        trapInput = input;
    }
}
