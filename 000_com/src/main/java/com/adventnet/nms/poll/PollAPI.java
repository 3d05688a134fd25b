/*
 * Declares the remote operations clients use to run polling. Every method can throw
 * RemoteException because calls cross RMI, and PollMgr implements the interface as a
 * UnicastRemoteObject. Polled data are named by a string key. Node-wide variants take one address,
 * an address list, or a start-end-netmask range. Polling objects, thresholds, filters and
 * providers are handed on to PollInitializer. Changes are pushed to the observers and distributed
 * pollers registered here.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The poll module's API, bound as "PollAPI" in the RMI registry and in NmsUtil by the Collector:
 * polled data, polling objects, thresholds, protocol providers, poll filters, reports, the data
 * collected, the distributed pollers and their registration, and the observers of collected data.
 */
public interface PollAPI extends CommonModuleAPI
{
    /**
     * PollMgr answers with Collector.isInitialized, so a client can wait for true before it calls
     * the rest.
     */
    boolean isInitialized() throws RemoteException;
    /**
     * In PollMgr a null key throws NmsPollException, a UserTransactionException passes through
     * unchanged, and any other store failure is wrapped in NmsPollException.
     */
    PolledData getPolledData(String key) throws UserTransactionException,NmsPollException, RemoteException;
    /**
     * PollMgr stores it under a new id and schedules its first poll one period from now. A key
     * that is already stored is refused.
     */
    void addPoll(PolledData pdata) throws RemoteException, UserTransactionException, NmsPollException;
    /**
     * With passthrofilters and at least one filter configured, a polled data the filters drop is
     * not added and no error is raised.
     */
    void addPolledData(PolledData pd, boolean passthrofilters) throws RemoteException, UserTransactionException, NmsPollException;
    /**
     * Removes, through the store, the polled data of the node name given. Each one removed is
     * reported to the unit observers and to its poller.
     */
    void deletePoll(String nodename) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * Returns false, without an exception, when nothing is stored under the key.
     */
    boolean removePoll(String key) throws RemoteException, NmsPollException, UserTransactionException;
    /**
     * PollMgr stops the data-poll scheduler and then starts it again. stopAll below only stops it.
     */
    void restart() throws RemoteException;
    void stopAll() throws RemoteException;
    /**
     * The stored copy of the same key is replaced and keeps its id. A changed period schedules the
     * next poll a period from now.
     */
    void modifyPoll(PolledData pdata) throws RemoteException, NmsPollException, UserTransactionException;
    /**
     * Observers here hear only the values of the one key. PollMgr ignores a null observer.
     */
    void registerForData(String key, PollObserver pollob) throws RemoteException;
    /**
     * When the key's last observer leaves, PollMgr drops the key's notifier.
     */
    void deregisterForData(String key, PollObserver pollob) throws RemoteException;
    /**
     * These observers get every collection saved, whether or not its transaction committed.
     */
    void registerForAllData(PollObserver pollob) throws RemoteException;
    void deregisterForAllData(PollObserver pollob) throws RemoteException;
    /**
     * Receives the collections whose agent equals the given string exactly.
     */
    void registerForDataFromAgent(String agent, PollObserver pollob) throws RemoteException;
    void deregisterForDataFromAgent(String agent, PollObserver pollob) throws RemoteException;
    /**
     * With a Date, the window is that day. With only a start time, the window runs to the present
     * moment.
     */
    CollectedData getCollectedData(String key, Date date) throws UserTransactionException, NmsPollException, RemoteException;
    CollectedData getCollectedData(String instance, String key, Date date) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * A null index on a MultiplePolledData means its current index. Data held by an assigned
     * distributed poller are read from that poller.
     */
    CollectedData getCollectedData(String index, String key, long starttime, long endtime) throws UserTransactionException, NmsPollException, RemoteException;
    CollectedData getCollectedData(String instance, String key, long timeStart) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * PollMgr lets the configured dataHandler answer when it claims the request, and reads the
     * store otherwise. A null argument returns null.
     */
    Vector getInstances(MultiplePolledData mpd) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * Returns false when the agent has no polled data. Otherwise each one is marked inactive and
     * rewritten through modifyPoll.
     */
    boolean suspendAllPollsForAgent(String agentname) throws UserTransactionException, NmsPollException, RemoteException;
    boolean resumeAllPollsForAgent(String agentname) throws UserTransactionException, NmsPollException, RemoteException;
    Vector getPollsForAgent(String agentname) throws UserTransactionException, NmsPollException, RemoteException;
    Vector getObjects(String classname, Properties match) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * This is PollMgr's running count, cast to int, and is not read from the store on each call.
     */
    int getNumPollObjects() throws NmsPollException, RemoteException;
    Properties getPropertiesOfObject(String objectname) throws UserTransactionException, NmsStorageException, RemoteException;
    Vector getObjectNamesWithProps(Properties p) throws UserTransactionException, NmsStorageException, RemoteException;
    Vector getCompleteList() throws UserTransactionException, NmsStorageException, RemoteException;
    /**
     * PollMgr wraps registerRemotePoller and turns a refusal into false instead of an exception.
     */
    boolean registerPoller(RemotePoller rp, String name) throws RemoteException;
    /**
     * The reply carries the poller's role, whether it is registering for the first time, and the
     * server's start time.
     */
    Hashtable registerRemotePoller(RemotePoller rp, Hashtable pollerProps) throws RemoteException, NmsPollException;
    Vector fetchPollerSpecificPolldata(String name) throws RemoteException;
    Vector getTableNames() throws RemoteException;
    /**
     * The polled data is rewritten only when its numeric type actually differs.
     */
    void updateNumericTypeOfPd(String key, int numericType) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * Matches polled data whose agent is the address or the host name found for it.
     */
    Vector getPolledDataForNode(String ipaddr) throws UserTransactionException, NmsPollException, RemoteException;
    Vector getPolledDataForNodes(String[] ipaddrlist) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * The range holds every address from startip to endip that shares startip's network under the
     * netmask.
     */
    Vector getPolledDataForNodes(String startip, String endip, String netmask) throws RemoteException, NmsPollException, UserTransactionException;
    /**
     * Each node gets its own copy of pd, with that node as its agent. The result is false if any
     * node's copy was refused.
     */
    boolean setPolledDataForNodes(String[] ipaddrlist, PolledData pd) throws NmsPollException, UserTransactionException, RemoteException;
    boolean setPolledDataForNodes(String startip, String endip, String netmask, PolledData pd) throws RemoteException, NmsPollException, UserTransactionException;
    boolean setPolledDataForNode(String ip, PolledData pd) throws RemoteException, NmsPollException, UserTransactionException;
    /**
     * The key is rebuilt with the node as agent, and that polled data is removed.
     */
    boolean removePolledDataForNode(String ipaddr, String key) throws UserTransactionException, NmsPollException, RemoteException;
    boolean removePolledDataForNodes(String startip, String endip, String netmask, String key) throws RemoteException, NmsPollException, UserTransactionException;
    boolean removePolledDataForNodes(String[] ipaddrlist, String key) throws RemoteException, NmsPollException, UserTransactionException;
    /**
     * Returns false when the scheduler could not be started. The failure is logged, not thrown.
     */
    boolean startDataPoll() throws RemoteException;
    boolean stopDataPoll() throws RemoteException;
    Vector getActivePollers() throws RemoteException;
    boolean isPollerActive(String pollerName) throws RemoteException;
    void shutDownPoller(String pollerName) throws RemoteException;
    void shutDownAllPollers() throws RemoteException;
    /**
     * A null object returns false. The rest is decided by PollInitializer.
     */
    boolean addThresholdObject(ThresholdObject obj) throws UserTransactionException, NmsPollException, RemoteException;
    boolean modifyThresholdObject(ThresholdObject obj) throws UserTransactionException, NmsPollException, RemoteException;
    boolean deleteThresholdObject(String name) throws UserTransactionException, NmsPollException, RemoteException;
    Vector getAllThresholdObjects() throws RemoteException;
    void setDebugMode(boolean debug) throws RemoteException;
    CollectedData getCollectedValues(String key, long timeStart, long timeEnd) throws UserTransactionException, NmsPollException, RemoteException;
    CollectedData getCollectedValues(String key, long timeStart) throws UserTransactionException, NmsPollException, RemoteException;
    Hashtable getThreshHashOfOid() throws RemoteException;
    /**
     * updateOldMOs is passed on so that managed objects already known can be matched against the
     * new polling object.
     */
    void addPollingObject(PollingObject po, boolean updateOldMOs) throws UserTransactionException, NmsPollException, RemoteException;
    void modifyPollingObject(PollingObject po, boolean updateOldMOs) throws UserTransactionException, NmsPollException, RemoteException;
    void deletePollingObject(String name) throws UserTransactionException, NmsPollException, RemoteException;
    PollingObject getPollingObject(String name) throws RemoteException, NmsPollException;
    Vector getPollingObjects() throws RemoteException, NmsPollException;
    void modifyPropForPollingObject(String name, Properties prop, boolean updateMOs) throws UserTransactionException, NmsPollException, RemoteException;
    void deletePropForPollingObject(String name, String key) throws UserTransactionException, NmsPollException, RemoteException;
    boolean getPollingObjectStatus(String name) throws RemoteException, NmsPollException;
    /**
     * The filter is named by class name. PollMgr folds any non-transaction failure into
     * NmsPollException.
     */
    void addPollFilter(String className) throws UserTransactionException, NmsPollException, RemoteException;
    void deletePollFilter(String className) throws UserTransactionException, NmsPollException, RemoteException;
    void setPollingObjectStatus(String name, boolean status) throws UserTransactionException, NmsPollException, RemoteException;
    void addReport(ReportObject ro) throws UserTransactionException, NmsPollException, RemoteException;
    void deleteReport(String name) throws UserTransactionException, NmsPollException, RemoteException;
    void scheduleReport(String name, long timeval) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * PollMgr refuses a null observer and ignores a second registration of the same one.
     */
    void register(PollUnitObserver pdObs) throws RemoteException, NmsPollException;
    void deRegister(PollUnitObserver pdObs) throws RemoteException, NmsPollException;
    /**
     * After the change, every registered poller receives the class name of each provider.
     */
    void addProtocolProvider(String protocol, ProtocolProvider prov) throws UserTransactionException, NmsPollException, RemoteException;
    void deleteProtocolProvider(String protocol) throws UserTransactionException, NmsPollException, RemoteException;
    void addCreateSchema(String tableName, String schema) throws UserTransactionException, NmsStorageException, RemoteException;
    String getCreateSchema(String tableName) throws RemoteException;
    void createTable(String tableName) throws UserTransactionException, NmsStorageException, RemoteException;
    /**
     * The three checkOut forms return the stored copy without reserving it. PollMgr does not use
     * the timeout.
     */
    PolledData checkOut(String key) throws UserTransactionException, NmsPollException, RemoteException;
    PolledData checkOut(String key, int timeOut) throws UserTransactionException, NmsPollException, RemoteException;
    PolledData checkOutIfAvailable(String key) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * PollMgr returns obj unchanged, grants every write permission, and reports lock type 0.
     */
    PolledData lock(PolledData obj, int lock_type, int timeout) throws RemoteException, NmsPollException;
    void unlock(PolledData obj) throws RemoteException, NmsPollException;
    boolean checkWritePermission(PolledData obj) throws RemoteException, NmsPollException;
    int getCurrentLockType(PolledData obj) throws RemoteException, NmsPollException;
    void clearLockForObject(String name, int lockType) throws UserTransactionException, NmsPollException, RemoteException;
    /**
     * Deletes the stored copy found by pd's key. The result is false when pd is null or nothing is
     * stored under its key.
     */
    boolean removePoll(PolledData pd, boolean dealWithLocks) throws RemoteException, NmsPollException, UserTransactionException;
    void modifyPoll(PolledData pdata, boolean dealWithLocks) throws RemoteException, NmsPollException, UserTransactionException;
    /**
     * The managed object's polled data are made by PollInitializer from the polling objects.
     */
    void addPolledDataForMO(ManagedObject mo) throws RemoteException, NmsPollException, UserTransactionException;
    void deregisterPoller(String pollerName) throws RemoteException;
    boolean deregisterRemotePoller(RemotePoller poller) throws RemoteException;
    /**
     * The rows of the poller's polled data after startId are sent to the poller through
     * persistDBData.
     */
    void obtainPollerSpecificPolledData(String name, long startId) throws RemoteException;
    Hashtable getDynamicTablesAndSchemas() throws RemoteException;
    /**
     * PollMgr passes the query to the store unchanged.
     */
    Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps, boolean performOr) throws NmsStorageException, UserTransactionException, RemoteException;
}
