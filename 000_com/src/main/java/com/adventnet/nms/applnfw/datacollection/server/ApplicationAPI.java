/*
 * Store operations for the framework's two record types: collection settings (CollectData) and
 * collected values (ApplnData). CollectData can be added, deleted, updated and looked up by key.
 * ApplnData can only be added or updated through this interface. Every method can fail with a
 * remote, storage or user transaction exception.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/** The store of the application framework's data ("ApplicationAPI"): CollectData and ApplnData. */
public interface ApplicationAPI extends CommonModuleAPI
{
    boolean addCollectData(CollectData obj) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean deleteCollectData(CollectData obj) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean updateCollectData(CollectData obj) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The CollectData of the key "resourceName\tcomponentName", or null. */
    CollectData getCollectData(String key) throws RemoteException, NmsStorageException, UserTransactionException;

    /**
     * Takes one collected value record; the boolean reports whether it was added.
     */
    boolean addApplnData(ApplnData obj) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean updateApplnData(ApplnData obj) throws RemoteException, NmsStorageException, UserTransactionException;
}
