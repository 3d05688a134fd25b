package com.adventnet.nms.client;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.server.NmsTableModelListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The remote object the server's custom view calls back with its updates: it hands each one to
 * the client's table model (ClientData), which is not itself exported.
 */
public class NmsTableModelAdapter extends UnicastRemoteObject implements NmsTableModelListener
{
    private final NmsTableModelListener model;

    public NmsTableModelAdapter(NmsTableModelListener model) throws RemoteException
    {
        this.model = model;
    }

    public void tableChanged(NmsTableModelEvent e) throws RemoteException
    {
        model.tableChanged(e);
    }
}
