package com.adventnet.nms.severity;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The FE server's SeverityAPI for its clients: the severities as this server reads them. */
public class SeverityAPIProxyImpl extends UnicastRemoteObject implements SeverityAPI
{
    public SeverityAPIProxyImpl() throws RemoteException
    {
    }

    public SeverityInfo getInstance()
    {
        return SeverityInfo.getInstance();
    }
}
