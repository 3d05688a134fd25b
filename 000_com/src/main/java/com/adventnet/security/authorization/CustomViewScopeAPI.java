package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The custom-view scopes of the users, as the FE sessions and the map store ask for them
 * (looked up as "NmsAuthAdminAPI"): getCriteria gives the criteria of a user's scopes in a module
 * ("Maps", "Alerts" …), one Properties a scope.
 */
public interface CustomViewScopeAPI extends Remote
{
    java.util.Properties[] getCriteria(String module, String userName) throws RemoteException, AuthorizationException;

    Vector getAllCustomViewScope() throws RemoteException, AuthorizationException;

    Vector getAllGroups() throws RemoteException, AuthorizationException;

    Vector getUsers(String groupName) throws RemoteException, AuthorizationException;

    boolean registerForAllUpdates(AuthObserver obs) throws RemoteException;

    boolean deRegisterFromAllUpdates(AuthObserver obs) throws RemoteException;
}
