package com.adventnet.nms.alertdb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client told of what is done to the alerts (AlertAPI.addAlertListener): an AlertActionInformer
 * for each action, an XMLNode for a bulk delete or purge.
 */
public interface AlertListener extends Remote
{
    void update(Object action) throws RemoteException;
}
