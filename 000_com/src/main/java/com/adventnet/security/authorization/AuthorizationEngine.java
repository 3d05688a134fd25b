/*
 * Declares the remote checks of what a user may do. They answer whether one operation or a list of
 * operations is allowed, optionally within a named view or against attribute Properties, and which
 * operations, authorized views and groups apply to a user. AuthorizationModule builds the
 * implementation after the admin, calls init with NmsUtil.relapi and registers it as
 * NmsAuthEngineAPI. So the engine is absent whenever the admin's init threw.
 */
package com.adventnet.security.authorization;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Answers whether a user may run an operation, and which operations and authorized views the
 * user's groups grant; known to the other modules as "NmsAuthEngineAPI". init takes the
 * RelationalAPI of the security tables.
 */
public interface AuthorizationEngine extends CommonModuleAPI
{
    void init(Object object) throws RemoteException, AuthorizationException;
    /**
     * Each isAuthorized form takes a user name; the overloads add attribute Properties, a named
     * view or a Vector of operations. Any of them can throw AuthorizationException besides
     * returning false.
     */
    boolean isAuthorized(String userName,String operation,Properties attProp) throws RemoteException, AuthorizationException;
    boolean isAuthorized(String userName,String operation,Properties attProp,String namedViewName) throws RemoteException, AuthorizationException;
    boolean isAuthorized(String userName,Vector operationList,Properties attProp) throws RemoteException, AuthorizationException;
    boolean isAuthorized(String userName,String operation) throws RemoteException, AuthorizationException;
    boolean isAuthorized(String userName,String operation,String namedViewName) throws RemoteException, AuthorizationException;
    boolean isAuthorized(String userName,Vector operationList,String namedViewName) throws RemoteException, AuthorizationException;
    Vector getAuthorizedOperations(String userName,String namedView) throws RemoteException , AuthorizationException;
    Vector getAuthorizedOperations(String userName,Vector namedViewNameList) throws RemoteException , AuthorizationException;
    Vector getOperationsForUser(String userName) throws RemoteException, AuthorizationException;
    Vector getAuthorizedViewNames(String userName,String namedView) throws RemoteException , AuthorizationException;
    Vector getAuthorizedViewNames(String userName) throws RemoteException , AuthorizationException;
    Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException , AuthorizationException;
    Vector getAuthorizedViewObjects(String userName) throws RemoteException , AuthorizationException;
    /**
     * This has the same signature as the admin's getAllGroupNames.
     */
    Vector getAllGroupNames(String userName) throws RemoteException , AuthorizationException;
    boolean isPropertyPresent(String userName,Properties attProps) throws RemoteException , AuthorizationException;
    Vector getAuthorizedViewObjectsForView(String autviewName) throws RemoteException , AuthorizationException;
}
