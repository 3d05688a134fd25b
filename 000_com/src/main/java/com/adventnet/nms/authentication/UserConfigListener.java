package com.adventnet.nms.authentication;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Told of each user account change: the user's properties (userName, group, password ...) and the
 * kind of change (1 user added, 2 password changed, 3 user deleted).
 */
public interface UserConfigListener extends Remote
{
    void update(Properties userProperties, int typeOfOperation) throws RemoteException;
}
