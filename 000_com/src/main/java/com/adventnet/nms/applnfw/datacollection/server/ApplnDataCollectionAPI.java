/*
 * The remote API of the data collection service. It adds, updates, looks up and bulk-deletes the
 * CollectData of a resource and component. It also keeps registries of observers for collected
 * data and for CollectData changes, plus listeners for bulk deletes. notifyApplnData hands a
 * collected record and its CollectData to the service, and addDataCollection sets up the
 * collections of a newly found resource.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The data collections of the resources ("ApplnDataCollectionAPI"): their CollectData, the
 * observers of what is collected and the collections a new resource gets.
 */
public interface ApplnDataCollectionAPI extends CommonModuleAPI
{
    boolean addCollectData(CollectData collectData) throws RemoteException;

    boolean deleteCollectData(int type, CollectData collectData) throws RemoteException;

    boolean updateCollectData(CollectData collectData) throws RemoteException;

    /**
     * The update without msg is a variant of this one. In the handler it passes 2 as msg, and msg
     * goes on to the CollectData observers.
     */
    boolean updateCollectData(int msg, CollectData collectData) throws RemoteException;

    /**
     * The lookup takes the two names separately; ApplicationAPI's store takes them joined as one
     * key.
     */
    CollectData getCollectData(String resourceName, String componentName) throws RemoteException;

    boolean registerApplnDataObserver(ApplnDataObserver obs) throws RemoteException;

    boolean deregisterApplnDataObserver(ApplnDataObserver obs) throws RemoteException;

    boolean registerCollectDataObserver(CollectDataObserver obs) throws RemoteException;

    boolean deregisterCollectDataObserver(CollectDataObserver obs) throws RemoteException;

    boolean registerBulkDeleteListener(CollectDataBulkDeleteListener listener) throws RemoteException;

    boolean deregisterBulkDeleteListener(CollectDataBulkDeleteListener listener) throws RemoteException;

    boolean deleteBulkCollectData(Vector keys) throws RemoteException;

    void notifyApplnData(ApplnData applnData, CollectData collectData) throws RemoteException;

    /** Adds the collections of ApplicationDataCollection.xml that fit the resource of these properties. */
    void addDataCollection(String resourceName, Properties resourceProps) throws RemoteException;
}
