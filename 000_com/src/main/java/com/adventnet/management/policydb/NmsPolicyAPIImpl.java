/*
 * Exports the policy API over RMI as a UnicastRemoteObject. Every call is forwarded unchanged to
 * the NmsPolicyMgr given at construction, and the manager's result is returned. The class keeps no
 * state of its own besides that reference, so all behaviour and storage belong to the manager.
 */
package com.adventnet.management.policydb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/** The policy manager's API over the manager. */
public class NmsPolicyAPIImpl extends UnicastRemoteObject implements NmsPolicyAPI
{
    /**
     * The single manager that every method forwards to; it is set once in the constructor.
     */
    private final NmsPolicyMgr mgr;

    /**
     * The UnicastRemoteObject superclass constructor exports the object as soon as it is created,
     * which is why this constructor can throw RemoteException.
     */
    public NmsPolicyAPIImpl(NmsPolicyMgr mgr) throws RemoteException
    {
        this.mgr = mgr;
    }

    public Vector getPolicyNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.getPolicyNames();
    }

    public PolicyObject getPolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.getPolicy(name);
    }

    public boolean addPolicy(PolicyObject policy) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.addPolicy(policy);
    }

    public boolean deletePolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.deletePolicy(name);
    }

    public boolean updatePolicy(String name, Properties properties) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.updatePolicy(name, properties);
    }

    public void setPolicyStatus(String name, int status) throws RemoteException, NmsStorageException, UserTransactionException
    {
        mgr.setPolicyStatus(name, status);
    }

    public boolean addAction(String name, PolicyAction action) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.addAction(name, action);
    }

    public boolean addCondition(String name, PolicyCondition condition) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.addCondition(name, condition);
    }

    public void executePolicy(PolicyEvent event) throws RemoteException, NmsStorageException, UserTransactionException
    {
        mgr.executePolicy(event);
    }

    public boolean stopPolicy(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mgr.stopPolicy(name);
    }

    /**
     * This method and the two observer methods declare no checked exceptions here. Java allows an
     * implementation to narrow the interface's throws clause.
     */
    public Vector getObjectsPropsWithProps(Properties match, boolean returnProperties)
    {
        return mgr.getObjectsPropsWithProps(match, returnProperties);
    }

    public boolean register(PolicyObserver observer)
    {
        // Whether a second registration of the same observer is accepted is decided by the
        // manager.
        return mgr.register(observer);
    }

    public boolean removeObserver(PolicyObserver observer)
    {
        return mgr.removeObserver(observer);
    }
}
