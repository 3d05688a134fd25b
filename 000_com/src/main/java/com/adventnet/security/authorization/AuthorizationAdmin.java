/*
 * Declares the remote administration calls over users, groups, authorized views, operations and
 * owners. Each call declares RemoteException beside AuthorizationException, so a caller must
 * handle a failed remote call as well as a refused change. AuthorizationModule builds the
 * implementation, points its security conf path at the server home, calls init with
 * NmsUtil.relapi, and only then registers it as NmsAuthAdminAPI. If init throws, the name stays
 * unregistered and the engine is never built. Many calls come as overloads that take one name or a
 * Vector of names, or add an owner, a password or an exclude flag.
 */
package com.adventnet.security.authorization;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The administration of users, groups, authorized views and operations, known to the other
 * modules as "NmsAuthAdminAPI". init takes the RelationalAPI of the security tables.
 */
public interface AuthorizationAdmin extends CommonModuleAPI
{
    /**
     * AuthorizationModule calls this before registering anything; a throw here is caught there and
     * logged, and it leaves the module uninitialized.
     */
    void init(Object api) throws RemoteException,AuthorizationException;
    /**
     * The observer registrations declare only RemoteException and report a refusal through their
     * boolean result. The same signatures appear in CustomViewScopeAPI, so one class can implement
     * both interfaces.
     */
    boolean registerForAllUpdates(AuthObserver obs) throws RemoteException;
    boolean deRegisterFromAllUpdates(AuthObserver obs) throws RemoteException;
    boolean registerForUserUpdates(AuthObserver ob) throws RemoteException;
    boolean deRegisterFromUserUpdates(AuthObserver obs) throws RemoteException;
    boolean registerForOperationUpdates(AuthObserver ob) throws RemoteException;
    boolean deRegisterFromOperationUpdates(AuthObserver obs) throws RemoteException;
    boolean createUser(String userName,String groupName) throws RemoteException,AuthorizationException;
    /**
     * The third String here is the owner, while the three-String createUser takes a password in
     * that place; mixing up the two methods still compiles.
     */
    boolean createUserForOwner(String userName,String groupName,String ownerName) throws RemoteException,AuthorizationException;
    boolean createUser(String userName, String groupName, String passwd) throws RemoteException,AuthorizationException;
    boolean createUserForOwner(String userName, String groupName, String passwd, String ownerName) throws RemoteException,AuthorizationException;
    boolean isUserNamePresent(String userName) throws RemoteException,AuthorizationException;
    boolean isUserNamePresent(String userName, String groupName) throws RemoteException,AuthorizationException;
    boolean removeUser(String userName, boolean removeTraces) throws RemoteException,AuthorizationException;
    boolean removeUser(String userName) throws RemoteException,AuthorizationException;
    boolean removeUserFromGroup(String userName, String groupName) throws RemoteException,AuthorizationException;
    boolean removeUserFromGroup(String userName, Vector vecOfgroupName) throws RemoteException,AuthorizationException;
    /**
     * Unlike the single-user forms, this bulk form returns void, so a caller learns of a failure
     * only through an exception; assignUserToGroup with a Vector of users is the same.
     */
    void removeUserFromGroup(Vector vecOfUserName, String groupName) throws RemoteException,AuthorizationException;
    /**
     * Two forms: one takes the old password as well as the new one, the other only the new one.
     */
    boolean changePassword(String userName, String old_pass, String new_pass) throws RemoteException,AuthorizationException;
    boolean changePassword(String userName, String new_pass) throws RemoteException,AuthorizationException;
    boolean assignUserToGroup(String userName, String groupName) throws RemoteException,AuthorizationException;
    boolean assignUserToGroup(String userName ,String groupName ,String ownerName) throws RemoteException,AuthorizationException;
    boolean assignUserToGroup(String userName, Vector groupNames) throws RemoteException,AuthorizationException;
    void assignUserToGroup(Vector vecOfUserName,String groupName) throws RemoteException,AuthorizationException;
    /**
     * createAuthorizedView takes either one AuthorizedViewObject, which is a view name with its
     * attribute Properties, or a raw Vector whose element type the signature leaves open.
     */
    void createAuthorizedView(AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException;
    void createAuthorizedView(Vector authViewObjVec) throws RemoteException,AuthorizationException;
    void removeAuthorizedView(AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException;
    void assignViewToGroup(String groupName,String authorizedViewName) throws RemoteException,AuthorizationException;
    void assignViewToGroup(String groupName, String authorizedViewName, String ownerName) throws RemoteException,AuthorizationException;
    void assignViewToGroup(String groupName,AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException;
    void assignViewToGroup(Vector groupNameVec,String authorizedViewName) throws RemoteException,AuthorizationException;
    void removeViewFromGroup(String groupName,String authorizedViewName) throws RemoteException,AuthorizationException;
    void removeViewFromGroup(String groupName,AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException;
    void addOperation(String operationName,String parentOperationName) throws RemoteException,AuthorizationException;
    void removeOperation(String operationName,String parentOperationName) throws RemoteException,AuthorizationException;
    void removeOperation(String operationName) throws RemoteException, AuthorizationException;
    void removeOperation(Vector vecOfOperations) throws RemoteException, AuthorizationException;
    void assignOperationToView(String operationName, String authorizedViewName) throws RemoteException,AuthorizationException;
    /**
     * Each assignOperationToView form comes with and without an ifExclude flag, and takes the view
     * by name or as an AuthorizedViewObject and the operations singly or as a Vector.
     */
    void assignOperationToView(String operationName, String authorizedViewName, boolean ifExclude) throws RemoteException,AuthorizationException;
    void assignOperationToView(Vector operationNameVec,String authorizedViewName) throws RemoteException,AuthorizationException;
    void removeOperationsFromView(Vector operationNameVec,String authorizedViewName) throws RemoteException,AuthorizationException;
    void assignOperationToView(Vector operationNameVec,String authorizedViewName,boolean ifExclude) throws RemoteException,AuthorizationException;
    void assignOperationToView(String operationName, AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException;
    void assignOperationToView(String operationName, AuthorizedViewObject authViewObj,boolean ifExclude) throws RemoteException,AuthorizationException;
    void assignOperationToView(Vector operationNameVec,AuthorizedViewObject authViewObj) throws RemoteException,AuthorizationException;
    void assignOperationToView(Vector operationNameVec,AuthorizedViewObject authViewObj,boolean ifExclude) throws RemoteException,AuthorizationException;
    /**
     * The argument order is group, view, operation, unlike assignOperationToView, which puts the
     * operation first.
     */
    void assignOperationToViewAndGroup(String groupName,String authorizedViewName,String operationName) throws RemoteException,AuthorizationException;
    void assignOperationToViewAndGroup(String groupName,String authorizedViewName,String operationName,boolean ifExclude) throws RemoteException,AuthorizationException;
    void removeOperationFromView(String operationName,String authorizedViewName) throws RemoteException,AuthorizationException;
    /**
     * The queries return raw Vector or Hashtable values, so callers cast each element themselves.
     */
    Vector getAllGroups() throws RemoteException,AuthorizationException;
    Vector getAllGroupNames(String userName) throws RemoteException,AuthorizationException;
    Vector getUsers(String groupName) throws RemoteException,AuthorizationException;
    Vector getAllViewNames(String groupName) throws RemoteException,AuthorizationException;
    /**
     * Each removeOwnerFrom call has a form that takes only the owner name, beside a form that also
     * names the user, group or view.
     */
    void removeOwnerFromGroup(String ownerName,String userName,String groupName) throws RemoteException,AuthorizationException;
    void removeOwnerFromGroup(String ownerName) throws RemoteException,AuthorizationException;
    void removeOwnerFromView(String ownerName,String viewName,String groupName) throws RemoteException,AuthorizationException;
    void removeOwnerFromView(String ownerName) throws RemoteException,AuthorizationException;
    void removeOwnerFromUser(String ownerName,String userName) throws RemoteException,AuthorizationException;
    void removeOwnerFromUser(String ownerName) throws RemoteException,AuthorizationException;
    Vector getAllOperations() throws RemoteException, AuthorizationException;
    /**
     * Both view-operation queries return a Hashtable for a view name; the signatures alone do not
     * tell them apart.
     */
    Hashtable getOperationsForViewInHash(String viewName) throws RemoteException,AuthorizationException;
    Hashtable getOperationsForView(String viewName) throws RemoteException,AuthorizationException;
    void setUserStatus(String userName,String status) throws RemoteException,AuthorizationException;
    /**
     * Password age and user expiration are given in whole days as an int.
     */
    void setPasswordAge(String userName, int passwdAgeInDays) throws RemoteException,AuthorizationException;
    int getPasswordAge(String userName) throws RemoteException,AuthorizationException;
    Hashtable getAllAttributes(String userName) throws RemoteException,AuthorizationException;
    void setUserExpirationTime(String userName, int noOfDays) throws RemoteException,AuthorizationException;
    int getUserExpirationTime(String userName) throws RemoteException,AuthorizationException;
    /**
     * SecurityScheduler calls this on the AuthorizationAdminImpl each time it runs, prints any
     * exception and carries on. It reschedules itself every intervalForExpirationCheck
     * milliseconds while that value is non-zero. AuthorizationModule sets the value from the ARGS
     * pair EXPIRATION_CHECK_INTERVAL, for example 3600000 for a check each hour.
     */
    void checkUsersExpired() throws RemoteException,AuthorizationException;
    void setDescriptiveName(String userName,String descName) throws RemoteException,AuthorizationException;
    String getDescriptiveName(String userName) throws RemoteException,AuthorizationException;
    void updateXML() throws RemoteException, AuthorizationException;
}
