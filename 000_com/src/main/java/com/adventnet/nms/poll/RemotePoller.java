package com.adventnet.nms.poll;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A distributed poller (Poller) as the Collector sees it once it has registered through
 * PollAPI.registerRemotePoller: told of the polled data, polling objects, thresholds and
 * settings it works with, and asked for the data it stores.
 */
public interface RemotePoller extends Remote
{
    String getName() throws RemoteException;

    String getHostName() throws RemoteException;

    /** "primary_poller" or "standby_poller". */
    String getStatus() throws RemoteException;

    void shutDown() throws RemoteException;

    void updatePollerAboutFailover(Properties standbyServerProps) throws RemoteException;

    /** con is "addition" or "modification". */
    void updatePollerAboutPoll(PolledData pd, String con) throws RemoteException;

    void updatePollerAboutDeletion(String key) throws RemoteException;

    void updatePollerAboutBulkDeletion(String criteria) throws RemoteException;

    void updatePollerAboutBulkManage(String criteria, boolean isManaged) throws RemoteException;

    void updatePollerAboutV3Props(Hashtable v3Props) throws RemoteException;

    /** action is deletePO, deleteOID, statusChange or modifyOID. */
    void updateAboutPollingObject(String action, Properties pollingObjProps) throws RemoteException;

    void updateAboutPollingPolicies(Hashtable policyOidThresholds) throws RemoteException;

    void updateAboutInsertHash(Hashtable insertHash) throws RemoteException;

    void updatePollerWithProviderHash(Hashtable providerHash) throws RemoteException;

    void updateAboutThresholdObjects(Vector thresholds) throws RemoteException;

    /** Rows of a table for the poller's database, in batches; the last has noMoreData. */
    boolean persistDBData(String tableName, Vector<ArrayList<String>> dbEntries, boolean noMoreData) throws RemoteException;

    Vector getData(PolledData pd, Date date) throws RemoteException;

    Vector getData(PolledData pd, long timeStart, long timeEnd) throws RemoteException;

    Vector getData(PolledData pd, long timeStart) throws RemoteException;

    Vector getData(String index, PolledData pd, Date date) throws RemoteException;

    Vector getData(String index, PolledData pd, long timeStart, long timeEnd) throws RemoteException;

    Vector getData(String index, PolledData pd, long timeStart) throws RemoteException;

    Vector getArchievedData(String dbTableName, long startTime) throws RemoteException;
}
