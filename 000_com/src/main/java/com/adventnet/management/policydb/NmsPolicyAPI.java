/*
 * Declares the policy manager's remote operations. They add, read, update, delete, run and stop
 * policies, and most of them identify the policy by its name. Every method declares
 * RemoteException. All but the last three also declare the storage and transaction exceptions.
 */
package com.adventnet.management.policydb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/** The policy manager's API (NmsUtil.getAPI("NmsPolicyAPI")): the policies, their runs, their observers. */
public interface NmsPolicyAPI extends CommonModuleAPI
{
    Vector getPolicyNames() throws RemoteException, NmsStorageException, UserTransactionException;

    PolicyObject getPolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean addPolicy(PolicyObject policy) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean deletePolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The named policy is changed using the values in the given properties.
     */
    boolean updatePolicy(String name, Properties properties) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * The status is an int such as PolicyConstants.ENABLED.
     */
    void setPolicyStatus(String name, int status) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Attaches an action to the policy with that name.
     */
    boolean addAction(String name, PolicyAction action) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Attaches a condition to the policy with that name.
     */
    boolean addCondition(String name, PolicyCondition condition) throws RemoteException, NmsStorageException, UserTransactionException;

    /** Runs the event's policies (and groups) now. */
    void executePolicy(PolicyEvent event) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean stopPolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The properties (or, with returnProperties false, the names) of the policies that match the given ones. */
    Vector getObjectsPropsWithProps(Properties match, boolean returnProperties) throws RemoteException;

    /**
     * Adds an observer of the policy manager; removeObserver takes it off again.
     */
    boolean register(PolicyObserver observer) throws RemoteException;

    boolean removeObserver(PolicyObserver observer) throws RemoteException;
}
