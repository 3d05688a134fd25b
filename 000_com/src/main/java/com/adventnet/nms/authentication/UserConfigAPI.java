/*
 * The remote operations on user accounts and groups: creating and removing accounts, changing
 * passwords, assigning users to groups and reading them back. It also covers each user's status,
 * password age and expiration time, and the listeners told of changes. Every method declares
 * RemoteException. Most also declare UserConfigException, which is unchecked, so callers are not
 * forced to catch it.
 */
package com.adventnet.nms.authentication;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Adds, removes and changes user accounts and their groups, known to the modules as
 * "UserConfigAPI" and bound in the RMI registry under that name for the user tool; registered
 * UserConfigListeners are told of each change.
 */
public interface UserConfigAPI extends CommonModuleAPI
{
    boolean createNewAccount(String userName, String password,String group) throws RemoteException,UserConfigException;
    /**
     * The added ints match the ages set by setPasswordAge and setUserExpirationTime, whose
     * parameters are given in days.
     */
    boolean createNewAccount(String userName, String password,String group,int passwordAge,int userExpirationTime) throws RemoteException, UserConfigException;
    boolean removeUser(String userName) throws RemoteException,UserConfigException;
    /**
     * removeUser takes only the name, while removeAccount also names a group.
     */
    boolean removeAccount(String userName,String group) throws RemoteException,UserConfigException;
    boolean changePassword(String userName, String oldPassword,String newPassword, String group) throws RemoteException, UserConfigException;
    boolean changePassword(String userName, String oldPassword,String newPassword) throws RemoteException, UserConfigException;
    boolean changePassword(String userName, String oldPassword, String newPassword,int passwordAge,int userExpirationTime) throws RemoteException, UserConfigException;
    Vector getRealm(String userName) throws RemoteException, UserConfigException;
    Vector getAllGroupNames(String userName) throws RemoteException, UserConfigException;
    Vector getUsers(String group) throws RemoteException, UserConfigException;
    boolean isUserNamePresent(String group,String userName) throws RemoteException, UserConfigException;
    Vector getAllGroups() throws RemoteException, UserConfigException;
    boolean assignUserToGroup(String userName,String group) throws RemoteException, UserConfigException;
    /**
     * The Vector form assigns several groups in one call; removeUserFromGroup takes the same kind
     * of Vector.
     */
    boolean assignUserToGroup(String userName,Vector groupNames) throws RemoteException, UserConfigException;
    boolean removeUserFromGroup(String userName,Vector groupNames) throws RemoteException, UserConfigException;
    /**
     * Listeners receive the same userProperties and typeOfOperation that notifyListeners passes.
     * UserConfigListener gives the codes as 1 user added, 2 password changed, 3 user deleted.
     */
    void registerForUpdates(UserConfigListener listener) throws RemoteException;
    void deRegisterForUpdates(UserConfigListener listener) throws RemoteException;
    /**
     * Registration and notification declare only RemoteException, not UserConfigException.
     */
    void notifyListeners(Properties userProperties,int typeOfOperation) throws RemoteException;
    void setUserStatus(String userName,String status) throws RemoteException,UserConfigException;
    /**
     * The age is in days, as the parameter name says.
     */
    void setPasswordAge(String userName, int passwdAgeInDays) throws RemoteException,UserConfigException;
    int getPasswordAge(String userName) throws RemoteException,UserConfigException;
    Hashtable getAllAttributes(String userName) throws RemoteException,UserConfigException;
    void setUserExpirationTime(String userName,int noOfDays) throws RemoteException,UserConfigException;
    int getUserExpirationTime(String userName) throws RemoteException,UserConfigException;
}
