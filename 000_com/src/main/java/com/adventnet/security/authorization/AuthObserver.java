package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Told of each change the authorization admin commits: the type ("adduser", "deleteuser",
 * "userexpired", "addoperation" ...) and its properties (user, group, view and operation names).
 */
public interface AuthObserver extends Remote
{
    void update(String type, Properties prop) throws RemoteException;
}
