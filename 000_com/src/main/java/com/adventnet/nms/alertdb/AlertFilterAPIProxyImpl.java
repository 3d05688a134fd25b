package com.adventnet.nms.alertdb;

import com.adventnet.nms.server.FilterObject;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The AlertFilterAPI a front end publishes in its own process (AlertFE): each call goes to the
 * server's AlertFilterAPI, the one NmsUtil holds when the proxy is made.
 */
public class AlertFilterAPIProxyImpl extends UnicastRemoteObject implements AlertFilterAPI
{
    private final AlertFilterAPI api;

    public AlertFilterAPIProxyImpl() throws RemoteException
    {
        api = (AlertFilterAPI) NmsUtil.getAPI("AlertFilterAPI");
        if (api == null)
        {
            throw new RemoteException("The server's AlertFilterAPI is not reachable from this front end");
        }
    }

    public FilterObject[] getCompleteList() throws RemoteException
    {
        return api.getCompleteList();
    }
}
