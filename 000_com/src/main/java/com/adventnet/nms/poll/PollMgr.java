/*
 * Polled data enter through addPoll, which validates them, gives them the next id from maxId and
 * stores them through comapi in a transaction. They leave through removePoll or the bulk deletes.
 * After each change pdCount is adjusted, RunPoll learns of the next poll time, and the unit
 * observers and the assigned distributed poller are told. Collections come back through saveData,
 * which checks thresholds, writes values and updates poll state in one transaction, then notifies
 * the all-data and per-agent observers. setDBConn must run before startPoller, and
 * initializeTransientFields before any begin, because they set comapi, the count and transapi.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalPollingObject;
import com.adventnet.nms.store.relational.RelationalThresholdObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.NotSupportedException;

/**
 * The Collector's poll manager and the PollAPI it binds: the polled data in the store and in the
 * data-poll scheduler, the polling objects, thresholds, providers and filters of PollInitializer,
 * the data the collectors bring (saved to the statistics tables, checked against the thresholds
 * and handed to the PollObservers), the reports, and the distributed pollers, which get the
 * polled data assigned to them.
 */
public class PollMgr extends UnicastRemoteObject implements PollAPI
{
    /** the tags of a polling object's insertString, as PollInitializer writes them */
    static final String POLLID = "1";
    static final String TIME = "2";
    static final String VAL = "3";
    static final String OIDINDEX = "4";
    /**
     * insertValues compares each comma-separated token of an insert's values list with these
     * strings. A token equal to none of them is treated as the name of another column.
     */
    static final String VALUE = "5";

    /** Collected values are made up when a request fails (system property simulateSnmp). */
    static boolean simulateSnmp = Boolean.getBoolean("simulateSnmp");

    /**
     * Static and shared: setDBConn hands the same object to PollingObject, and startPoller hands
     * it to StoreData. It is null until setDBConn runs.
     */
    static CommonPollAPI comapi;

    /**
     * Created by startPoller. The polling-object, threshold, filter, provider and
     * addPolledDataForMO calls need startPoller to have run first.
     */
    PollInitializer initializer;
    RelationalPollingObject relPollObj;
    RelationalThresholdObject relThreshObj;
    /** policy name and oid name to the insert string of its data */
    Hashtable insertHash = new Hashtable();
    /** agent::period::protocol to the names of its polled data, for the serialized mode */
    Hashtable snmppolls = new Hashtable();
    /** registered poller name to "active" */
    Hashtable pollerStatus = new Hashtable();
    /**
     * Pushes polled-data changes, polling-object changes, policies, thresholds and providers to
     * the registered distributed pollers.
     */
    RemotePollerNotifier rpNotifier = new RemotePollerNotifier();
    /**
     * Used only when Collector.ENABLE_DISTRIBUTED_POLLERS is set. It writes the chosen poller name
     * into each polled data added or modified.
     */
    PollerParser pollerParser = new PollerParser();

    /**
     * Copied into DataCollectionConstants only by startPoller. A value set later reaches the
     * collectors only on the next startPoller.
     */
    private transient int snmpRetries = 0;
    /**
     * Counted from the store by setDBConn, then kept by the add and remove paths. Bulk and
     * polling-object deletes recount it. It drives the query interval.
     */
    private long pdCount = 0;
    /**
     * The next id to hand out. It is loaded from the store and written back by saveMaxId, and
     * addPoll increments it under this object's lock.
     */
    private long maxId = 1;
    /**
     * The shortest poll period seen so far, in seconds. 0 means none yet.
     */
    private long prevPeriod = 0;
    private TransactionAPI transapi;
    /**
     * Optional and created from the interfaces list. When null, getInstances always reads the
     * store.
     */
    private DataRequestHandler dataHandler;
    /**
     * The observer tables are transient: a restored manager gets them back empty from
     * initializeTransientFields.
     */
    private transient Hashtable pollObservers = new Hashtable();
    private transient Hashtable agentObservers = new Hashtable();
    private transient AllDataNotifier allDataNotifier = new AllDataNotifier();
    private transient Vector unitObservers = new Vector();
    /**
     * Sent to each distributed poller at registration.
     */
    private final Date startupTime = new Date();
    /**
     * The deadline, in epoch seconds, for flushing bulk inserts. 0 means no bulk insert has
     * happened yet.
     */
    private long bulkSaveTime = 0;
    /**
     * The number of values queued for bulk insert since the last flush.
     */
    private long bulkInserts = 0;

    PollMgr() throws RemoteException
    {
        // UnicastRemoteObject's constructor exports the manager for RMI, which is why this
        // constructor can throw RemoteException.
        super();
    }

    /** The number of polled data in the store. */
    static long countPolledData()
    {
        try
        {
            java.sql.ResultSet rs = NmsUtil.relapi.executeQueryStmt("select count(*) from PolledData");
            try
            {
                // An empty result counts as 0.
                return rs.next() ? rs.getLong(1) : 0;
            }
            finally
            {
                // The Statement is taken before the ResultSet is closed, because it can no longer
                // be asked of a closed ResultSet. Both must be closed to release the query.
                java.sql.Statement st = rs.getStatement();
                rs.close();
                st.close();
            }
        }
        catch (Exception e)
        {
            // On failure the count is 0, so startPoller skips setting the query interval. The
            // first addPoll then sets it through the pdCount == 1 case.
            NmsLogMgr.POLLERR.fail("Cannot count the polled data", e);
            return 0;
        }
    }

    void setSnmpRetries(int retries)
    {
        // A negative count is ignored and the previous value, 0 by default, is kept.
        if (retries >= 0)
        {
            snmpRetries = retries;
        }
    }

    /** The observers and the transaction API, which a restored manager does not carry. */
    void initializeTransientFields()
    {
        // Registrations made before the manager was stored are not carried over. Observers must
        // register again.
        pollObservers = new Hashtable();
        agentObservers = new Hashtable();
        allDataNotifier = new AllDataNotifier();
        unitObservers = new Vector();
        // begin, commit and rollback all use transapi, so this method must run before any of them.
        transapi = NmsUtil.relapi.getTransactionAPI();
    }

    /** The relational stores of the configuration. */
    void setDBStore()
    {
        relPollObj = new RelationalPollingObject();
        relThreshObj = new RelationalThresholdObject();
    }

    void setDBConn(CommonPollAPI api)
    {
        comapi = api;
        PollingObject.comapi = api;
        // Ids resume from the stored maximum rather than from 1, so new polled data do not reuse
        // ids.
        maxId = api.getMaxId();
        pdCount = countPolledData();
    }

    /**
     * Reads the configuration (PollInitializer), hands the settings to the collectors and starts
     * the data-poll scheduler and its health checker.
     */
    synchronized void startPoller()
    {
        // The collectors read DataCollectionConstants, so these copies must be in place before the
        // scheduler starts below.
        DataCollectionConstants.MAX_OIDS_IN_ONE_POLL = Collector.MAX_OIDS_IN_ONE_POLL;
        DataCollectionConstants.DEBUGGING_MODE = Collector.DEBUGGING_MODE;
        DataCollectionConstants.snmpRetries = snmpRetries;
        DataCollectionConstants.SNMP_TIMEOUT = Collector.DATA_COLLECTION_SNMP_TIMEOUT;
        DataCollectionConstants.SEND_MULTIPLE_REQUEST = Collector.SEND_MULTIPLE_REQUEST;
        DataCollectionConstants.BULK_INSERT_INTERVAL = Collector.BULK_INSERT_INTERVAL;
        DataCollectionConstants.MAX_ALLOWABLE_INSERT = Collector.MAX_ALLOWABLE_INSERT;
        DataCollectionConstants.INTERPACKET_DELAY = Collector.INTERPACKET_DELAY;
        ThresholdUtil.SNMP_TIMEOUT = Collector.DATA_COLLECTION_SNMP_TIMEOUT;
        PollUtil.getInterfaces();
        ThresholdUtil.pfIfc = PollUtil.getPollToFaultIfc();
        // Lets PolledData call back into this manager.
        PolledData.setPollApi(this);
        StoreData.comapi = comapi;
        // Null when the interfaces list names no class, or when the class cannot be loaded.
        StoreData.decoder = (DataDecoder) fromInterfacesList("dataDecoder");
        dataHandler = (DataRequestHandler) fromInterfacesList("dataHandler");

        initializer = new PollInitializer();
        initializer.passThroAllPOs = Collector.PASS_THRO_ALL_POLLING_OBJECTS;

        // RunPoll is configured through static fields and must be initialized before
        // startScheduler.
        RunPoll.comifc = comapi;
        RunPoll.providerHash = initializer.getProviderHash();
        RunPoll.initializeScheduler();
        // The store's shortest period seeds prevPeriod, so later additions change the interval
        // only if they are shorter.
        prevPeriod = comapi.getMinPeriod();
        RunPoll.startScheduler();
        // With no polled data the interval is left for the first addPoll to set, when pdCount
        // becomes 1.
        if (pdCount > 0)
        {
            updateDataCollectionQueryInterval(prevPeriod, true);
        }
        Thread checker = new Thread(new DataPollThreadHealthChecker(), "DataPollThreadHealthChecker");
        // As a daemon, the checker does not keep the JVM alive at shutdown.
        checker.setDaemon(true);
        checker.start();
    }

    private static Object fromInterfacesList(String key)
    {
        String className = NmsUtil.loadInterfacesList().getProperty(key);
        if (className == null)
        {
            return null;
        }
        try
        {
            // The class needs an accessible no-argument constructor. Any failure is logged and
            // gives null, so the feature is simply off.
            return Class.forName(className.trim()).newInstance();
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail("Error in getting the " + key + " class " + className, e);
            return null;
        }
    }

    void setClassNameInRunPoll(CustomDataCollection che)
    {
        RunPoll.checkForConnection = che;
    }

    long getCount()
    {
        return pdCount;
    }

    /** The next poll id, kept so that ids are not reused after a restart. */
    void saveMaxId()
    {
        // Saving maxId keeps the id sequence across restarts, since setDBConn reads it back.
        comapi.comtorel.saveMaxId(maxId);
    }

    /** Those of the polled data the Collector itself polls: the ones no poller has. */
    public Vector checkForPollerForPd(Vector pdatas)
    {
        Vector mine = new Vector();
        for (Enumeration e = pdatas.elements(); e.hasMoreElements();)
        {
            PolledData pd = (PolledData) e.nextElement();
            // Null entries are skipped. A null or empty poller name means the Collector polls the
            // data itself.
            if (pd != null && (pd.getPollerName() == null || pd.getPollerName().equals("")))
            {
                mine.addElement(pd);
            }
        }
        return mine;
    }

    // ------------------------------------------------------------------ transactions

    void begin()
    {
        // -1 selects transapi's default timeout.
        begin(-1);
    }

    void begin(int timeout)
    {
        try
        {
            // Only a positive timeout is passed on. 0 and negative values use the default.
            if (timeout > 0)
            {
                transapi.begin(timeout);
            }
            else
            {
                transapi.begin();
            }
        }
        catch (NotSupportedException e)
        {
            // a transaction is already open on the thread
        }
        catch (Exception e)
        {
            // Other failures are only logged, so the caller goes on with its work.
            NmsLogMgr.POLLERR.fail("Exception beginning a transaction", e);
        }
    }

    void commit()
    {
        try
        {
            transapi.commit();
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail("Exception committing a transaction", e);
            // The rollback comes first, and the unchecked exception then reaches the caller's
            // catch (Exception). In addPoll, for example, that catch rolls back again and throws
            // an NmsPollException carrying the message.
            rollback(e.getMessage());
            throw new IllegalStateException("The transaction could not be committed", e);
        }
    }

    void rollback(String message)
    {
        try
        {
            // Failures here are only logged, so a rollback inside a catch block does not hide the
            // exception being handled.
            transapi.rollback(message);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail("Exception rolling back a transaction", e);
        }
    }

    // ------------------------------------------------------------------ polled data

    public boolean isInitialized() throws RemoteException
    {
        return Collector.isInitialized;
    }

    boolean alreadyContains(String key)
    {
        try
        {
            // A store error reads as "not contained".
            return comapi.getObject(key) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public PolledData getPolledData(String key) throws UserTransactionException, NmsPollException, RemoteException
    {
        if (key == null)
        {
            throw new NmsPollException(NmsUtil.GetString("Key of the PolledData is null"), null);
        }
        try
        {
            // The store's result is returned as it is. Callers such as modifyPoll and removePoll
            // treat null as absent.
            return (PolledData) comapi.getObject(key);
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    public void addPoll(PolledData pdata) throws RemoteException, UserTransactionException, NmsPollException
    {
        // Uses a fresh first-poll time and notifies observers and the poller.
        addPoll(pdata, false, true);
    }

    /**
     * Adds the polled data after the poll filters of conf/Polling.filters, given its parent
     * object, have passed it.
     */
    public void addPolledData(PolledData pd, boolean passthrofilters) throws RemoteException, UserTransactionException, NmsPollException
    {
        if (pd == null)
        {
            throw new NmsPollException(NmsUtil.GetString("PolledData is null"), null);
        }
        // Filters run only when the caller asks and at least one filter is configured.
        if (passthrofilters && initializer.getFilterList().size() > 0)
        {
            ManagedObject mo = null;
            try
            {
                PollToTopoIfc topo = PollUtil.getPollToTopoIfc();
                // Without the topology interface, or if the lookup fails, the filters receive a
                // null managed object.
                mo = topo == null ? null : topo.getManagedObject(pd.getParentObj());
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot get the parent object of ") + pd.getKey(), e);
            }
            Vector v = new Vector();
            v.addElement(pd);
            Vector passed = initializer.passThroughThePollFilters(v, mo);
            // A polled data that the filters drop, or a null result, ends the call quietly:
            // nothing is stored and nothing is thrown.
            if (passed == null || !passed.contains(pd))
            {
                return;
            }
        }
        addPoll(pd, false, true);
    }

    /**
     * Stores the polled data under a new id and tells the scheduler of its first poll: its own
     * time, or a poll period from now unless useTimeInPD. With notify, the unit observers and
     * the poller it is assigned to hear of it.
     */
    synchronized void addPoll(PolledData pd, boolean useTimeInPD, boolean notify) throws UserTransactionException, NmsPollException
    {
        validate(pd);
        // A time of 300 or less counts as unset. For a 300 s period the first poll is then placed
        // now plus 300,000 ms.
        if (!useTimeInPD || pd.getTimeVal() <= 300)
        {
            pd.setTimeVal(System.currentTimeMillis() + pd.getPeriod() * 1000L);
        }
        if (Collector.ENABLE_DISTRIBUTED_POLLERS)
        {
            // The returned name is not used, because getPollerName writes it into pd.
            pollerParser.getPollerName(pd);
        }
        begin();
        try
        {
            // The duplicate check and the insert are in the same transaction and under this
            // method's lock, so two calls with one key cannot both store it.
            if (comapi.getObject(pd.getKey()) != null)
            {
                throw new NmsPollException(NmsUtil.GetString("PolledData already exists : ") + pd.getKey(), null);
            }
            // maxId is advanced before the insert, so an id taken by a failed insert is not handed
            // out again.
            pd.setId(maxId++);
            // Table polls are stored as MultiplePolledData.
            comapi.addObject(asStored(pd));
            commit();
        }
        catch (NmsPollException e)
        {
            rollback(e.getMessage());
            throw e;
        }
        catch (UserTransactionException e)
        {
            rollback(e.getMessage());
            throw e;
        }
        catch (Exception e)
        {
            rollback(e.getMessage());
            throw new NmsPollException(NmsUtil.GetString("Exception adding the PolledData ") + pd.getKey() + " : " + e.getMessage(), e);
        }
        // These run only after a successful commit. Any exception above has already left the
        // method.
        pdCount++;
        pdAdded(pd);
        if (notify)
        {
            notifyUnitObservers(PollUnitObserver.ADD, pd);
            rpNotifier.notifyPollerAboutPoll(pd, "addition");
        }
    }

    private void pdAdded(PolledData pd)
    {
        // The scheduler is woken for the new first-poll time, so it need not wait for its next
        // query.
        RunPoll.notifySchedulerAboutNewPoll(pd.getTimeVal());
        // May shorten the store query interval when this period is the shortest one.
        updateDataCollectionQueryInterval(pd.getPeriod(), false);
        createDynamicTable(pd);
    }

    /** A MultiplePolledData for the polled data of a table (isMultiplePolledData). */
    private static PolledData asStored(PolledData pd)
    {
        // pd itself is returned when it is not a table poll or already is a MultiplePolledData.
        // Otherwise the copy gets only pd's id, owner name and properties.
        if (!pd.getIsMultiplePolledData() || pd instanceof MultiplePolledData)
        {
            return pd;
        }
        MultiplePolledData mpd = new MultiplePolledData();
        mpd.setId(pd.getId());
        mpd.setOwnerName(pd.getOwnerName());
        mpd.setProperties(pd.getProperties());
        return mpd;
    }

    private static void validate(PolledData pd) throws NmsPollException
    {
        if (pd == null)
        {
            throw new NmsPollException(NmsUtil.GetString("PolledData is null"), null);
        }
        // The name, agent and oid must each be non-null and non-empty.
        if (pd.getName() == null || pd.getName().equals("") || pd.getAgent() == null || pd.getAgent().equals("") || pd.getOid() == null || pd.getOid().equals(""))
        {
            throw new NmsPollException(NmsUtil.GetString("PolledData needs a name, an agent and an oid : ") + pd.getKey(), null);
        }
        // A period of 0 is accepted. Only a negative period is refused.
        if (pd.getPeriod() < 0)
        {
            throw new NmsPollException(NmsUtil.GetString("Invalid period for the PolledData ") + pd.getKey(), null);
        }
    }

    private void createDynamicTable(PolledData pd)
    {
        String table = pd.getStatsDataTableName();
        // The two shared default tables are skipped, so only custom statistics tables are created.
        // A failure is logged and the polled data stays added.
        if (table != null && !table.equals("STATSDATA%") && !table.equals("STRINGDATA%"))
        {
            try
            {
                comapi.createDynamicTable(table);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception creating the table ") + table, e);
            }
        }
    }

    void addBulkPolledData(Vector pdatas) throws NmsPollException
    {
        for (Enumeration e = pdatas.elements(); e.hasMoreElements();)
        {
            try
            {
                // true keeps each polled data's own first-poll time. The first NmsPollException
                // stops the loop, and the earlier ones stay added.
                addPoll((PolledData) e.nextElement(), true, true);
            }
            catch (UserTransactionException ex)
            {
                // UserTransactionException is wrapped, so callers see only NmsPollException.
                throw new NmsPollException(ex.getMessage(), ex);
            }
        }
    }

    public void modifyPoll(PolledData pdata) throws RemoteException, NmsPollException, UserTransactionException
    {
        modifyPoll(pdata, true);
    }

    /**
     * Replaces the stored polled data of the same key, keeping its id; a new period reschedules
     * it a period from now.
     */
    public void modifyPoll(PolledData pd, boolean dealWithLocks) throws RemoteException, NmsPollException, UserTransactionException
    {
        validate(pd);
        // Fails with NmsPollException when the key is null, and with the error below when nothing
        // is stored under it.
        PolledData old = getPolledData(pd.getKey());
        if (old == null)
        {
            throw new NmsPollException(NmsUtil.GetString("No such PolledData : ") + pd.getKey(), null);
        }
        // The id of the stored copy is kept, so rows already collected stay linked to this polled
        // data.
        pd.setId(old.getId());
        // Example: the period changes from 60 to 300 s, so the next poll moves to now plus 300,000
        // ms. With an unchanged period and a set time, pd's own time stands.
        if (old.getPeriod() != pd.getPeriod() || pd.getTimeVal() <= 300)
        {
            pd.setTimeVal(System.currentTimeMillis() + pd.getPeriod() * 1000L);
        }
        if (Collector.ENABLE_DISTRIBUTED_POLLERS)
        {
            pollerParser.getPollerName(pd);
        }
        begin();
        try
        {
            // The whole stored copy is replaced.
            comapi.updateObject(asStored(pd));
            commit();
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Store errors other than UserTransactionException are rolled back and wrapped.
            rollback(e.getMessage());
            throw new NmsPollException(NmsUtil.GetString("Exception modifying the PolledData ") + pd.getKey() + " : " + e.getMessage(), e);
        }
        // The collectors' cached last values for this polled data are dropped, so they are not
        // carried over to the changed definition.
        SnmpPoll.clearLastValueCache(pd);
        MultipleSnmpPoll.clearLastValueCache(pd);
        // Wakes the scheduler, may shorten the interval, and creates a new custom table if the
        // table name changed.
        pdAdded(pd);
        notifyUnitObservers(PollUnitObserver.MODIFY, pd);
        rpNotifier.notifyPollerAboutPoll(pd, "modification");
    }

    public boolean removePoll(String key) throws RemoteException, NmsPollException, UserTransactionException
    {
        // A null key throws here, inside getPolledData, before any removal is tried.
        return removePoll(getPolledData(key), true);
    }

    public boolean removePoll(PolledData pd, boolean dealWithLocks) throws RemoteException, NmsPollException, UserTransactionException
    {
        if (pd == null)
        {
            return false;
        }
        // The stored copy is deleted, and the caller's copy is not trusted to match it.
        PolledData stored = getPolledData(pd.getKey());
        if (stored == null)
        {
            return false;
        }
        begin();
        try
        {
            comapi.deleteObject(stored);
            commit();
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            rollback(e.getMessage());
            throw new NmsPollException(NmsUtil.GetString("Exception removing the PolledData ") + pd.getKey() + " : " + e.getMessage(), e);
        }
        // Needed because this method is not synchronized while addPoll is. Both change pdCount
        // under the same lock.
        synchronized (this)
        {
            pdCount--;
        }
        pdRemoved(stored);
        return true;
    }

    private void pdRemoved(PolledData pd)
    {
        // The caches are cleared so that a polled data added again later under the same key starts
        // without old values.
        SnmpPoll.clearLastValueCache(pd);
        MultipleSnmpPoll.clearLastValueCache(pd);
        notifyUnitObservers(PollUnitObserver.DELETE, pd);
        rpNotifier.notifyPollerAboutDeletion(pd);
    }

    /** Removes the polled data of the agent (a node's name). */
    public void deletePoll(String nodename) throws UserTransactionException, NmsPollException, RemoteException
    {
        try
        {
            // The store returns the polled data it removed, and each one is counted down and
            // announced.
            removed(comapi.deletePoll(nodename));
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    /** Removes the polled data of a managed object (key: its name). */
    void deletePollForMO(String key)
    {
        try
        {
            removed(comapi.deletePDForMO(key));
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception removing the polled data of ") + key, e);
        }
    }

    private void removed(Vector pds)
    {
        // The memory table is cleared even when nothing was removed.
        comapi.wipeOutThingsFromMemoryTable();
        if (pds == null)
        {
            return;
        }
        for (Enumeration e = pds.elements(); e.hasMoreElements();)
        {
            // Each polled data is counted down one at a time under the lock that addPoll uses.
            synchronized (this)
            {
                pdCount--;
            }
            pdRemoved((PolledData) e.nextElement());
        }
    }

    /** Activates or stops the polling of a managed object's polled data. */
    void changeTheStatusForPollObject(ManagedObject mo, Properties moProp, boolean active)
    {
        // Polls resume 5 s from now.
        long time = System.currentTimeMillis() + 5000;
        try
        {
            // Selects the polled data whose parentObj is the managed object's name.
            Vector pds = comapi.getObjects(null, match("parentObj", mo.getName()));
            if (pds == null)
            {
                return;
            }
            for (Enumeration e = pds.elements(); e.hasMoreElements();)
            {
                PolledData pd = (PolledData) e.nextElement();
                // Each status change has its own transaction. A failure rolls back that one and
                // ends the loop, leaving the earlier changes committed.
                begin();
                try
                {
                    comapi.updateStatus(pd.getKey(), active, time, pd.getDnsName());
                    commit();
                }
                catch (Exception ex)
                {
                    rollback(ex.getMessage());
                    throw ex;
                }
            }
            comapi.wipeOutThingsFromMemoryTable();
            // Only activation wakes the scheduler, for the time 5 s ahead.
            if (active)
            {
                RunPoll.notifySchedulerAboutNewPoll(time);
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception changing the status of the polled data of ") + mo.getName(), e);
        }
    }

    private static Properties match(String property, String value)
    {
        Properties p = new Properties();
        p.setProperty(property, value);
        return p;
    }

    void bulkDelete(String parentObjKey, String sqlString, XMLNode props, XMLNode keys) throws Exception
    {
        // The store deletes by parentObjKey and the SQL given.
        comapi.bulkDelete(parentObjKey, sqlString);
        comapi.wipeOutThingsFromMemoryTable();
        // The count is taken afresh, because the number of rows deleted is not returned here.
        pdCount = countPolledData();
        // The unit observers receive props. The pollers receive the parent key.
        notifyUnitObservers(props);
        rpNotifier.notifyPollerAboutBulkDeletion(parentObjKey);
    }

    public Vector getObjectNamesWithProps(Properties p) throws UserTransactionException, NmsStorageException, RemoteException
    {
        return comapi.getObjectNamesWithProps(p);
    }

    public Vector getObjects(String classname, Properties match) throws UserTransactionException, NmsPollException, RemoteException
    {
        try
        {
            return comapi.getObjects(classname, match);
        }
        catch (NmsStorageException e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps, boolean performOr) throws NmsStorageException, UserTransactionException, RemoteException
    {
        return comapi.getObjectPropsWithProps(classname, fetchProps, match, returnAsProps, performOr);
    }

    public Properties getPropertiesOfObject(String objectname) throws UserTransactionException, NmsStorageException, RemoteException
    {
        PolledData pd = (PolledData) comapi.getObject(objectname);
        // Null when nothing is stored under the name.
        return pd == null ? null : pd.getProperties();
    }

    public Vector getCompleteList() throws UserTransactionException, NmsStorageException, RemoteException
    {
        return comapi.getObjectNamesWithProps(new Properties());
    }

    public int getNumPollObjects() throws NmsPollException, RemoteException
    {
        // Read from the running count without a store query.
        return (int) pdCount;
    }

    public Vector getPollsForAgent(String agentname) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getObjects(null, match("agent", agentname));
    }

    public boolean suspendAllPollsForAgent(String agentname) throws UserTransactionException, NmsPollException, RemoteException
    {
        return setStatusOfAgent(agentname, false);
    }

    public boolean resumeAllPollsForAgent(String agentname) throws UserTransactionException, NmsPollException, RemoteException
    {
        return setStatusOfAgent(agentname, true);
    }

    private boolean setStatusOfAgent(String agent, boolean active) throws UserTransactionException, NmsPollException, RemoteException
    {
        // Polled data are matched on the agent string exactly.
        Vector pds = getPollsForAgent(agent);
        if (pds == null || pds.isEmpty())
        {
            return false;
        }
        for (Enumeration e = pds.elements(); e.hasMoreElements();)
        {
            PolledData pd = (PolledData) e.nextElement();
            // Each polled data goes through its own modifyPoll. An exception part-way leaves the
            // earlier ones already changed.
            pd.setActive(active);
            modifyPoll(pd, true);
        }
        return true;
    }

    public void updateNumericTypeOfPd(String key, int numericType) throws UserTransactionException, NmsPollException, RemoteException
    {
        PolledData pd = getPolledData(key);
        // Skips the rewrite, and the notifications that come with it, when the type already
        // matches.
        if (pd != null && pd.getNumericType() != numericType)
        {
            pd.setNumericType(numericType);
            modifyPoll(pd, true);
        }
    }

    public Vector getInstances(MultiplePolledData mpd) throws UserTransactionException, NmsPollException, RemoteException
    {
        if (mpd == null)
        {
            return null;
        }
        // A configured dataHandler that claims the request answers instead of the store.
        if (dataHandler != null && dataHandler.canHandleRequest(mpd))
        {
            return dataHandler.getInstances(mpd);
        }
        try
        {
            return comapi.getInstances(mpd.getId(), mpd.getStatsDataTableName());
        }
        catch (NmsStorageException e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ the nodes' polled data

    /** The polled data whose agent is the node's address or name. */
    public Vector getPolledDataForNode(String ipaddr) throws UserTransactionException, NmsPollException, RemoteException
    {
        Vector pds = new Vector();
        // A polled data found under both the address and the host name is added only once.
        for (String agent : agentNames(ipaddr))
        {
            Vector v = getPollsForAgent(agent);
            if (v != null)
            {
                for (Object o : v)
                {
                    if (!pds.contains(o))
                    {
                        pds.addElement(o);
                    }
                }
            }
        }
        return pds;
    }

    private static Vector<String> agentNames(String ip)
    {
        Vector<String> names = new Vector<String>();
        names.addElement(ip);
        try
        {
            // If the reverse lookup fails, getHostName returns the address text. The contains
            // check then keeps a single entry.
            String host = InetAddress.getByName(ip).getHostName();
            if (!names.contains(host))
            {
                names.addElement(host);
            }
        }
        catch (Exception e)
        {
            // the address alone
        }
        return names;
    }

    public Vector getPolledDataForNodes(String[] ipaddrlist) throws UserTransactionException, NmsPollException, RemoteException
    {
        Vector pds = new Vector();
        for (int i = 0; i < ipaddrlist.length; i++)
        {
            // The results of each node are appended as they are, with no de-duplication across
            // nodes.
            pds.addAll(getPolledDataForNode(ipaddrlist[i]));
        }
        return pds;
    }

    public Vector getPolledDataForNodes(String startip, String endip, String netmask) throws RemoteException, NmsPollException, UserTransactionException
    {
        return getPolledDataForNodes(range(startip, endip, netmask));
    }

    /** A copy of the polled data for the node: its agent the node's address. */
    public boolean setPolledDataForNode(String ip, PolledData pd) throws RemoteException, NmsPollException, UserTransactionException
    {
        // The caller's pd is cloned, so it can serve as the template for many nodes.
        PolledData copy = (PolledData) pd.clone();
        copy.setAgent(ip);
        // An empty parentObj defaults to the node's address.
        if (copy.getParentObj() == null || copy.getParentObj().equals(""))
        {
            copy.setParentObj(ip);
        }
        // addPoll refuses the copy if its key is already stored, and the exception reaches the
        // caller.
        addPoll(copy, false, true);
        return true;
    }

    public boolean setPolledDataForNodes(String[] ipaddrlist, PolledData pd) throws NmsPollException, UserTransactionException, RemoteException
    {
        boolean all = true;
        for (int i = 0; i < ipaddrlist.length; i++)
        {
            try
            {
                setPolledDataForNode(ipaddrlist[i], pd);
            }
            catch (NmsPollException e)
            {
                all = false;
            }
        }
        return all;
    }

    public boolean setPolledDataForNodes(String startip, String endip, String netmask, PolledData pd) throws RemoteException, NmsPollException, UserTransactionException
    {
        return setPolledDataForNodes(range(startip, endip, netmask), pd);
    }

    /** Removes the polled data of the key's name and oid from the node. */
    public boolean removePolledDataForNode(String ipaddr, String key) throws UserTransactionException, NmsPollException, RemoteException
    {
        String[] k = PollUtil.getSearchKeys(key);
        // The key must split into at least three parts: the name, the agent and the oid.
        if (k == null || k.length < 3)
        {
            throw new NmsPollException(NmsUtil.GetString("Invalid key ") + key, null);
        }
        // The second part is replaced by the node's address. With parts N, X and O, the key looked
        // up is N, the address and O, separated by tabs.
        return removePoll(k[0] + "\t" + ipaddr + "\t" + k[2]);
    }

    public boolean removePolledDataForNodes(String[] ipaddrlist, String key) throws RemoteException, NmsPollException, UserTransactionException
    {
        boolean any = false;
        for (int i = 0; i < ipaddrlist.length; i++)
        {
            // true if any node had the polled data. An exception stops at that node.
            any |= removePolledDataForNode(ipaddrlist[i], key);
        }
        return any;
    }

    public boolean removePolledDataForNodes(String startip, String endip, String netmask, String key) throws RemoteException, NmsPollException, UserTransactionException
    {
        return removePolledDataForNodes(range(startip, endip, netmask), key);
    }

    /** The addresses from startip to endip that lie in startip's network of the netmask. */
    private static String[] range(String startip, String endip, String netmask) throws NmsPollException
    {
        try
        {
            long start = toLong(startip);
            long end = toLong(endip);
            long mask = toLong(netmask);
            Vector ips = new Vector();
            for (long a = start; a <= end; a++)
            {
                // Addresses whose masked value differs from startip's are skipped. With mask
                // octets 255, 255, 255, 0, only addresses that share startip's first three octets
                // are kept, even if endip lies further on.
                if ((a & mask) == (start & mask))
                {
                    // The shifts rebuild the dotted form from the 32-bit value, taking the high
                    // octet first.
                    ips.addElement(((a >> 24) & 255) + "." + ((a >> 16) & 255) + "." + ((a >> 8) & 255) + "." + (a & 255));
                }
            }
            return (String[]) ips.toArray(new String[ips.size()]);
        }
        catch (Exception e)
        {
            // A malformed address or netmask, such as one with too few parts or a non-number, ends
            // here as NmsPollException.
            throw new NmsPollException(NmsUtil.GetString("Invalid address range ") + startip + "-" + endip + "/" + netmask, e);
        }
    }

    private static long toLong(String ip)
    {
        StringTokenizer st = new StringTokenizer(ip, ".");
        long v = 0;
        for (int i = 0; i < 4; i++)
        {
            // Each octet is shifted in. Octets 1, 2, 3 and 4 give (1<<24) + (2<<16) + (3<<8) + 4 =
            // 16909060. Text after the fourth part is ignored.
            v = (v << 8) | Integer.parseInt(st.nextToken().trim());
        }
        return v;
    }

    public void addPolledDataForMO(ManagedObject mo) throws RemoteException, NmsPollException, UserTransactionException
    {
        try
        {
            // PollInitializer's own exception types pass through, and anything else is wrapped.
            initializer.addThePollForObject(mo);
        }
        catch (NmsPollException e)
        {
            throw e;
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ locks

    public PolledData checkOut(String key) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getPolledData(key);
    }

    public PolledData checkOut(String key, int timeOut) throws UserTransactionException, NmsPollException, RemoteException
    {
        // timeOut is not used, and the stored copy is returned at once.
        return getPolledData(key);
    }

    public PolledData checkOutIfAvailable(String key) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getPolledData(key);
    }

    /**
     * The polled data are not held for writing by one client: each change replaces the stored
     * copy whole. The lock calls keep their contract: every client may write.
     */
    public PolledData lock(PolledData obj, int lock_type, int timeout) throws RemoteException, NmsPollException
    {
        return obj;
    }

    public void unlock(PolledData obj) throws RemoteException, NmsPollException
    {
    }

    public boolean checkWritePermission(PolledData obj) throws RemoteException, NmsPollException
    {
        return true;
    }

    public int getCurrentLockType(PolledData obj) throws RemoteException, NmsPollException
    {
        // 0 is returned for every object.
        return 0;
    }

    public void clearLockForObject(String name, int lockType) throws UserTransactionException, NmsPollException, RemoteException
    {
    }

    // ------------------------------------------------------------------ the data collected

    /**
     * Saves a collection: for each polled data with values, the value of each instance goes to
     * its statistics table (every savePollCount-th poll, or on a threshold when saveOnThreshold)
     * after the thresholds are checked, and the observers get it; a polled data answered without
     * error gets its poll time and counts updated.
     */
    public void saveData(CollectedInfo colinfo)
    {
        Vector keys = colinfo.getKeys();
        if (keys == null)
        {
            return;
        }
        long time = colinfo.getTime();
        Vector changed = new Vector();
        // One transaction covers the whole collection. Any exception rolls all of it back and is
        // logged, and the observers below are still notified.
        begin();
        try
        {
            for (Enumeration e = keys.elements(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                PolledData pd = colinfo.getPolledData(key);
                Vector instances = colinfo.getInstances(key);
                // A polled data with thresholds or counters always needs its state written back.
                boolean update = pd.getThreshold() || pd.getCounterUpdateRequired();
                if (instances != null)
                {
                    for (Enumeration e1 = instances.elements(); e1.hasMoreElements();)
                    {
                        String inst = (String) e1.nextElement();
                        Object obj = colinfo.getValue(key, inst);
                        String stringVal = obj instanceof String ? (String) obj : null;
                        // A Number gives its long value and a String its text. Any other value,
                        // null included, gives no text and -1, so it is treated as the number -1.
                        long longVal = obj instanceof Number ? ((Number) obj).longValue() : -1;
                        // The type is checked for each instance, so a text value can switch the
                        // table even after numeric ones.
                        update |= setNumericType(pd, stringVal == null);
                        applyThresholds(longVal, stringVal, inst, pd);
                        if (DataCollectionConstants.DEBUGGING_MODE)
                        {
                            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Saving data for ") + pd.getAgent() + ": " + pd.getOid() + NmsUtil.GetString(" for the instance ") + inst + NmsUtil.GetString(" :Value is ") + obj, 2);
                        }
                        saveValue(time, longVal, stringVal, inst, pd, colinfo);
                        notifyData(time, longVal, stringVal, pd);
                    }
                }
                // Only a polled data collected without error advances its save count and its last
                // poll time.
                if (colinfo.getErrorMessage(key) == null)
                {
                    // With savePollCount 3, the count moves on each successful poll, and the
                    // changed count must be written back.
                    if (pd.getSavePollCount() > 1)
                    {
                        pd.updateCurrentSaveCount();
                        update = true;
                    }
                    pd.setLastTimeValue(time);
                    if (update)
                    {
                        changed.addElement(pd);
                    }
                }
            }
            if (changed.size() > 0)
            {
                // The changed polled data are written in one call inside the transaction.
                comapi.comtorel.updateLastValues(changed);
            }
            commit();
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception saving the data collected from ") + colinfo.getAgent(), e);
            rollback(e.getMessage());
        }
        // Runs after either the commit or the rollback, so observers see the values even when the
        // save failed.
        allDataNotifier.notify(colinfo);
        AgentSpecificNotifier agentNotifier = (AgentSpecificNotifier) agentObservers.get(colinfo.getAgent());
        if (agentNotifier != null)
        {
            agentNotifier.notify(colinfo);
        }
    }

    /** The first value fixes whether the data are numbers (STATSDATA) or text (STRINGDATA). */
    private static boolean setNumericType(PolledData pd, boolean numeric)
    {
        boolean changed = false;
        String table = pd.getStatsDataTableName();
        // The table follows the first value's kind. A text value on STATSDATA% moves the polled
        // data to STRINGDATA%, and a number moves it back.
        if (numeric && table.equals("STRINGDATA%"))
        {
            pd.setStatsDataTableName("STATSDATA%");
            changed = true;
        }
        else if (!numeric && table.equals("STATSDATA%"))
        {
            pd.setStatsDataTableName("STRINGDATA%");
            changed = true;
        }
        int type = numeric ? 1 : 2;
        // An unset type (-1) is always filled in: 1 for numbers, 2 for text. After a table switch
        // the type is rewritten unless it is 3, which is left as is.
        if (pd.getNumericType() == -1 || (changed && pd.getNumericType() != 3))
        {
            pd.setNumericType(type);
            changed = true;
        }
        return changed;
    }

    private void applyThresholds(long val, String stringVal, String inst, PolledData pd)
    {
        if (!pd.getThreshold())
        {
            return;
        }
        if (pd.getIsMultiplePolledData())
        {
            // A polled data already stored as MultiplePolledData is checked itself. Otherwise a
            // new copy is checked and its severity and failure count are copied back.
            MultiplePolledData mpd = (MultiplePolledData) asStored(pd);
            if (stringVal != null)
            {
                mpd.checkAgainstThresholds(stringVal, inst);
            }
            else
            {
                mpd.checkAgainstThresholds(val, inst);
            }
            pd.setPreviousSeverity(mpd.getPreviousSeverity());
            pd.setFailureCount(mpd.getFailureCount());
        }
        else if (stringVal != null)
        {
            // Scalars pass -1 in the first argument.
            pd.checkAgainstThresholds(-1, stringVal);
        }
        else
        {
            pd.checkAgainstThresholds(-1, val);
        }
    }

    private void saveValue(long time, long longVal, String stringVal, String index, PolledData pd, CollectedInfo colinfo) throws Exception
    {
        // Due when saving is on and this poll reaches savePollCount. With savePollCount 3 and a
        // current count of 2, 2 + 1 >= 3 saves.
        boolean due = pd.getSave() && pd.getCurrentSaveCount() + 1 >= pd.getSavePollCount();
        // saveOnThreshold with savePollCount -1 also saves the value.
        if (!due && !(pd.getSaveOnThreshold() && pd.getSavePollCount() == -1))
        {
            return;
        }
        // The insert string is looked up by the policy name and the polled data's name joined
        // without a separator. Null means the plain statistics row.
        String insert = insertValues((String) insertHash.get(pd.getPolicyName() + pd.getName()), time, longVal, stringVal, index, pd, colinfo);
        boolean bulk = DataCollectionConstants.BULK_INSERT_INTERVAL != 0;
        if (stringVal != null)
        {
            comapi.comtorel.saveData(time, stringVal, pd.getId(), index, pd.getStatsDataTableName(), insert, bulk);
        }
        else
        {
            comapi.comtorel.saveData(time, longVal, pd.getId(), index, pd.getStatsDataTableName(), insert, bulk);
        }
        if (bulk)
        {
            // Bulk deadlines are kept in seconds. The first bulk insert starts the first interval.
            long now = System.currentTimeMillis() / 1000;
            if (bulkSaveTime == 0)
            {
                bulkSaveTime = now + DataCollectionConstants.BULK_INSERT_INTERVAL;
            }
            // With a 60 s interval and a limit of 1000, the queue is flushed at the 1000th value
            // or once 60 s have passed, whichever comes first.
            if (++bulkInserts >= DataCollectionConstants.MAX_ALLOWABLE_INSERT || now >= bulkSaveTime)
            {
                saveBulkData();
            }
        }
    }

    /**
     * The values of a polling object's insertString for this value: its tags (POLLID, TIME, VAL,
     * INSTANCE, VALUE, as PollInitializer numbered them) replaced, any other name taken from the
     * polled data of that name collected with it; null without an insertString.
     */
    private static String insertValues(String insert, long time, long longVal, String stringVal, String index, PolledData pd, CollectedInfo colinfo)
    {
        if (insert == null)
        {
            return null;
        }
        // The insert must contain "values" followed by a parenthesised list. Otherwise substring
        // throws, and saveData rolls back the whole collection.
        String tags = insert.substring(insert.indexOf("values"));
        // Everything between the first '(' after "values" and the last ')' is taken.
        tags = tags.substring(tags.indexOf('(') + 1, tags.lastIndexOf(')'));
        StringBuffer values = new StringBuffer();
        StringTokenizer st = new StringTokenizer(tags, ",");
        while (st.hasMoreTokens())
        {
            String tag = st.nextToken().trim();
            if (values.length() > 0)
            {
                values.append(',');
            }
            // For "values (1, 2, 3, colA)" the result is the id, the time, the long value, and
            // colA's collected value for the same instance.
            if (tag.equals(POLLID))
            {
                values.append(pd.getId());
            }
            else if (tag.equals(TIME))
            {
                values.append(time);
            }
            else if (tag.equals(VAL))
            {
                values.append(longVal);
            }
            else if (tag.equals(OIDINDEX))
            {
                values.append(index);
            }
            else if (tag.equals(VALUE))
            {
                // For a numeric value stringVal is null, and StringBuffer appends "null".
                values.append(stringVal);
            }
            else
            {
                values.append(colinfo.getValuesForColumn(pd.getKey(), index, tag));
            }
        }
        return values.toString();
    }

    void saveBulkData() throws Exception
    {
        // The counters are reset before the write, so a failing write still starts a new interval.
        bulkInserts = 0;
        bulkSaveTime = System.currentTimeMillis() / 1000 + DataCollectionConstants.BULK_INSERT_INTERVAL;
        comapi.comtorel.saveBulkData();
    }

    private void notifyData(long time, long longVal, String stringVal, PolledData pd)
    {
        PDSpecificNotifier notifier = (PDSpecificNotifier) pollObservers.get(pd.getKey());
        if (notifier == null)
        {
            return;
        }
        // Text values go to the String form of the notifier, and numbers, including -1 for values
        // of other kinds, to the long form.
        if (stringVal != null)
        {
            notifier.notify(pd.getKey(), time, stringVal);
        }
        else
        {
            notifier.notify(pd.getKey(), time, longVal);
        }
    }

    public CollectedData getCollectedData(String key, Date date) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getCollectedData(null, key, date);
    }

    /** The values of the day of the date. */
    public CollectedData getCollectedData(String instance, String key, Date date) throws UserTransactionException, NmsPollException, RemoteException
    {
        // The window runs from the time getPreviousDayTime gives for the date to 86,399,999 ms
        // later, one day less a millisecond.
        long start = GetNextTime.getPreviousDayTime(date.getTime());
        return getCollectedData(instance, key, start, start + 24L * 60 * 60 * 1000 - 1);
    }

    public CollectedData getCollectedData(String instance, String key, long timeStart) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getCollectedData(instance, key, timeStart, System.currentTimeMillis());
    }

    /** The values of the instance ("-1" or null for a scalar) stored between the times. */
    public CollectedData getCollectedData(String index, String key, long starttime, long endtime) throws UserTransactionException, NmsPollException, RemoteException
    {
        PolledData pd = getPolledData(key);
        if (pd == null)
        {
            throw new NmsPollException(NmsUtil.GetString("No such PolledData : ") + key, null);
        }
        String instance = index;
        // On a MultiplePolledData a null index means its current index, while a scalar keeps null.
        if (instance == null && pd instanceof MultiplePolledData)
        {
            instance = ((MultiplePolledData) pd).getCurrentIndex();
        }
        try
        {
            Vector v;
            RemotePoller rp = pollerOf(pd);
            // Data of a polled data assigned to a registered poller are read from that poller, not
            // from the local store.
            if (rp != null)
            {
                v = rp.getData(instance, pd, starttime, endtime);
            }
            else
            {
                v = comapi.getData(pd.getId(), instance, starttime, endtime, pd.getStatsDataTableName());
            }
            // An empty result is passed as null.
            return new CollectedData(key, v == null || v.isEmpty() ? null : v);
        }
        catch (NmsStorageException e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    public CollectedData getCollectedValues(String key, long timeStart, long timeEnd) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getCollectedData(null, key, timeStart, timeEnd);
    }

    public CollectedData getCollectedValues(String key, long timeStart) throws UserTransactionException, NmsPollException, RemoteException
    {
        return getCollectedData(null, key, timeStart, System.currentTimeMillis());
    }

    private static RemotePoller pollerOf(PolledData pd)
    {
        String name = pd.getPollerName();
        // A name that is not registered gives null, and the caller then reads the local store.
        return name == null || name.equals("") ? null : (RemotePoller) Collector.pollers.get(name);
    }

    // ------------------------------------------------------------------ observers

    public void registerForData(String key, PollObserver pollob) throws RemoteException
    {
        if (pollob == null)
        {
            return;
        }
        // The lock stops two registrations for one key from each creating a notifier.
        synchronized (pollObservers)
        {
            PDSpecificNotifier notifier = (PDSpecificNotifier) pollObservers.get(key);
            if (notifier == null)
            {
                notifier = new PDSpecificNotifier();
                pollObservers.put(key, notifier);
            }
            notifier.addObserver(pollob);
        }
    }

    public void deregisterForData(String key, PollObserver pollob) throws RemoteException
    {
        synchronized (pollObservers)
        {
            PDSpecificNotifier notifier = (PDSpecificNotifier) pollObservers.get(key);
            if (notifier != null)
            {
                notifier.deleteObserver(pollob);
                // An emptied notifier is removed, so notifyData finds none and returns early.
                if (notifier.countObservers() == 0)
                {
                    pollObservers.remove(key);
                }
            }
        }
    }

    public void registerForAllData(PollObserver pollob) throws RemoteException
    {
        allDataNotifier.addObserver(pollob);
    }

    public void deregisterForAllData(PollObserver pollob) throws RemoteException
    {
        allDataNotifier.deleteObserver(pollob);
    }

    public void registerForDataFromAgent(String agent, PollObserver pollob) throws RemoteException
    {
        if (pollob == null)
        {
            return;
        }
        synchronized (agentObservers)
        {
            AgentSpecificNotifier notifier = (AgentSpecificNotifier) agentObservers.get(agent);
            if (notifier == null)
            {
                notifier = new AgentSpecificNotifier();
                agentObservers.put(agent, notifier);
            }
            notifier.addObserver(pollob);
        }
    }

    public void deregisterForDataFromAgent(String agent, PollObserver pollob) throws RemoteException
    {
        synchronized (agentObservers)
        {
            AgentSpecificNotifier notifier = (AgentSpecificNotifier) agentObservers.get(agent);
            if (notifier != null)
            {
                notifier.deleteObserver(pollob);
                if (notifier.countObservers() == 0)
                {
                    agentObservers.remove(agent);
                }
            }
        }
    }

    public void register(PollUnitObserver pdObs) throws RemoteException, NmsPollException
    {
        if (pdObs == null)
        {
            throw new NmsPollException(NmsUtil.GetString("PollUnitObserver is null"), null);
        }
        // The same observer is kept only once.
        if (!unitObservers.contains(pdObs))
        {
            unitObservers.addElement(pdObs);
        }
    }

    public void deRegister(PollUnitObserver pdObs) throws RemoteException, NmsPollException
    {
        unitObservers.removeElement(pdObs);
    }

    private void notifyUnitObservers(int type, PolledData pd)
    {
        // Observers are called on a copy of the list, so registrations during a notification do
        // not disturb the loop. A failing observer is logged and skipped.
        Object[] all = unitObservers.toArray();
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                ((PollUnitObserver) all[i]).update(type, pd);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail("Exception notifying a PollUnitObserver", e);
            }
        }
    }

    private void notifyUnitObservers(int type, PollingObject po)
    {
        Object[] all = unitObservers.toArray();
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                ((PollUnitObserver) all[i]).update(type, po);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail("Exception notifying a PollUnitObserver", e);
            }
        }
    }

    private void notifyUnitObservers(XMLNode node)
    {
        if (node == null)
        {
            return;
        }
        Object[] all = unitObservers.toArray();
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                ((PollUnitObserver) all[i]).update(node);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail("Exception notifying a PollUnitObserver", e);
            }
        }
    }

    // ------------------------------------------------------------------ scheduling

    public boolean startDataPoll() throws RemoteException
    {
        try
        {
            // Failures are logged and reported as false.
            RunPoll.initializeScheduler();
            RunPoll.startScheduler();
            return true;
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while starting data polling"), e);
            return false;
        }
    }

    public boolean stopDataPoll() throws RemoteException
    {
        return RunPoll.stopScheduler();
    }

    public void restart() throws RemoteException
    {
        // stopDataPoll's result is not checked, so the scheduler is restarted either way.
        stopDataPoll();
        startDataPoll();
    }

    public void stopAll() throws RemoteException
    {
        stopDataPoll();
    }

    public void setDebugMode(boolean debug) throws RemoteException
    {
        // Both copies are set, because the collectors read the DataCollectionConstants one.
        Collector.DEBUGGING_MODE = debug;
        DataCollectionConstants.DEBUGGING_MODE = debug;
    }

    /**
     * The store is asked for due polled data at about half the shortest period, at least every
     * 1.5 s, and more often when there are many.
     */
    void updateDataCollectionQueryInterval(long period, boolean firstTime)
    {
        if (period <= 0)
        {
            return;
        }
        // Recomputed on the first call, when no period is known, for a shorter period, or for the
        // first polled data.
        if (firstTime || prevPeriod == 0 || period < prevPeriod || pdCount == 1)
        {
            // Half the period in ms while there are under 1000 polled data: a 300 s period gives
            // 150,000 ms. At 5000 polled data it is 300 / (5000 / 500) = 30 s, so 30,000 ms.
            // Integer division can give 0, which the 1,500 ms floor lifts.
            long interval = pdCount < 1000 ? (period / 2) * 1000 : (period / (pdCount / 500)) * 1000;
            RunPoll.setQueryInterval(Math.max(interval, 1500));
        }
        // prevPeriod keeps the shortest period seen.
        if (prevPeriod == 0 || period < prevPeriod)
        {
            prevPeriod = period;
        }
    }

    // ------------------------------------------------------------------ polling objects, thresholds

    public void addPollingObject(PollingObject po, boolean updateOldMOs) throws UserTransactionException, NmsPollException, RemoteException
    {
        try
        {
            // true is passed on to PollInitializer.
            initializer.addPollingObject(po, updateOldMOs, true);
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (NmsPollException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
        // The unit observers hear of it only after the change succeeded.
        notifyUnitObservers(PollUnitObserver.ADD, po);
    }

    public void modifyPollingObject(PollingObject po, boolean updateOldMOs) throws UserTransactionException, NmsPollException, RemoteException
    {
        // call folds every failure other than a transaction error into NmsPollException.
        call(() -> initializer.modifyPollingObject(po, updateOldMOs));
        notifyUnitObservers(PollUnitObserver.MODIFY, po);
    }

    public void deletePollingObject(String name) throws UserTransactionException, NmsPollException, RemoteException
    {
        // The polling object is read before deletion, so a missing name gives a clear error and
        // the observers get the deleted object.
        PollingObject po = getPollingObject(name);
        if (po == null)
        {
            throw new NmsPollException(NmsUtil.GetString("PollingObject ") + name + NmsUtil.GetString(" does not exist"), null);
        }
        call(() -> initializer.deletePollingObject(name));
        comapi.wipeOutThingsFromMemoryTable();
        // The count is taken afresh, because the deletion's effect on polled data is not returned
        // here.
        pdCount = countPolledData();
        notifyUnitObservers(PollUnitObserver.DELETE, po);
    }

    public PollingObject getPollingObject(String name) throws RemoteException, NmsPollException
    {
        try
        {
            return initializer.getPollingObject(name);
        }
        catch (NmsPollException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    public Vector getPollingObjects() throws RemoteException, NmsPollException
    {
        try
        {
            return initializer.getPollingObjects();
        }
        catch (NmsPollException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    public void modifyPropForPollingObject(String name, Properties prop, boolean updateMOs) throws UserTransactionException, NmsPollException, RemoteException
    {
        call(() -> initializer.modifyPropForPollingObject(name, prop, updateMOs));
    }

    public void deletePropForPollingObject(String name, String key) throws UserTransactionException, NmsPollException, RemoteException
    {
        call(() -> initializer.deletePropForPollingObject(name, key));
    }

    public boolean getPollingObjectStatus(String name) throws RemoteException, NmsPollException
    {
        return initializer.getPollingObjectStatus(name);
    }

    public void setPollingObjectStatus(String name, boolean status) throws UserTransactionException, NmsPollException, RemoteException
    {
        call(() -> initializer.setPollingObjectStatus(name, status));
    }

    public void addPollFilter(String className) throws UserTransactionException, NmsPollException, RemoteException
    {
        call(() -> initializer.addPollFilter(className));
    }

    public void deletePollFilter(String className) throws UserTransactionException, NmsPollException, RemoteException
    {
        call(() -> initializer.deletePollFilter(className));
    }

    public void addProtocolProvider(String protocol, ProtocolProvider prov) throws UserTransactionException, NmsPollException, RemoteException
    {
        initializer.addProvider(protocol, prov);
        // After each change, pollers get the full provider table again.
        rpNotifier.notifyPollersAboutProviders(initializer.getProviderHash());
    }

    public void deleteProtocolProvider(String protocol) throws UserTransactionException, NmsPollException, RemoteException
    {
        initializer.deleteProvider(protocol);
        rpNotifier.notifyPollersAboutProviders(initializer.getProviderHash());
    }

    private interface InitializerCall
    {
        void run() throws Exception;
    }

    /**
     * UserTransactionException and NmsPollException pass through, and any other exception becomes
     * an NmsPollException with its message.
     */
    private static void call(InitializerCall c) throws UserTransactionException, NmsPollException
    {
        try
        {
            c.run();
        }
        catch (UserTransactionException e)
        {
            throw e;
        }
        catch (NmsPollException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new NmsPollException(e.getMessage(), e);
        }
    }

    public boolean addThresholdObject(ThresholdObject obj) throws UserTransactionException, NmsPollException, RemoteException
    {
        if (obj == null)
        {
            return false;
        }
        // Only the object's properties go to PollInitializer.
        return initializer.checkAndAddThresholdObject(obj.getProperties(), true);
    }

    public boolean modifyThresholdObject(ThresholdObject obj) throws UserTransactionException, NmsPollException, RemoteException
    {
        return initializer.modifyThresholdObject(obj);
    }

    public boolean deleteThresholdObject(String name) throws UserTransactionException, NmsPollException, RemoteException
    {
        return initializer.deleteThresholdObject(name);
    }

    public Vector getAllThresholdObjects() throws RemoteException
    {
        return PollInitializer.getAllThresholdObjects();
    }

    public Hashtable getThreshHashOfOid() throws RemoteException
    {
        return initializer.getThreshHashOfOid();
    }

    // ------------------------------------------------------------------ reports, schemas

    public void addReport(ReportObject ro) throws UserTransactionException, NmsPollException, RemoteException
    {
        Collector.addReport(ro);
    }

    public void deleteReport(String name) throws UserTransactionException, NmsPollException, RemoteException
    {
        Collector.deleteReport(name);
    }

    public void scheduleReport(String name, long timeval) throws UserTransactionException, NmsPollException, RemoteException
    {
        Collector.scheduleReport(name, timeval);
    }

    public void addCreateSchema(String tableName, String schema) throws UserTransactionException, NmsStorageException, RemoteException
    {
        comapi.addCreateSchema(tableName, schema);
    }

    public String getCreateSchema(String tableName) throws RemoteException
    {
        return comapi.getCreateSchema(tableName);
    }

    public void createTable(String tableName) throws UserTransactionException, NmsStorageException, RemoteException
    {
        comapi.createTable(tableName);
    }

    public Vector getTableNames() throws RemoteException
    {
        return comapi.comtorel.getPollerSpecificStatsTableNames();
    }

    public Hashtable getDynamicTablesAndSchemas() throws RemoteException
    {
        return comapi.comtorel.getDynamicTablesSchema();
    }

    // ------------------------------------------------------------------ distributed pollers

    public boolean registerPoller(RemotePoller rp, String name) throws RemoteException
    {
        Hashtable props = new Hashtable();
        props.put("PollerName", name);
        // The map holds only the poller name.
        try
        {
            registerRemotePoller(rp, props);
            return true;
        }
        catch (NmsPollException e)
        {
            // The reason for a refusal is logged, and the caller only sees false.
            NmsLogMgr.POLLERR.log(e.getMessage(), 2);
            return false;
        }
    }

    /**
     * Takes a distributed poller in, as far as the licence's poller count allows (Collector's
     * DistributedPoller and PollerCount), and tells it its role and the server's start.
     */
    public synchronized Hashtable registerRemotePoller(RemotePoller rp, Hashtable pollerProps) throws RemoteException, NmsPollException
    {
        String name = (String) pollerProps.get("PollerName");
        if (rp == null || name == null || name.equals(""))
        {
            throw new NmsPollException(NmsUtil.GetString("Poller name is not given"), null);
        }
        if (!Collector.ENABLE_DISTRIBUTED_POLLERS)
        {
            throw new NmsPollException(NmsUtil.GetString("Distributed pollers are not enabled in the license"), null);
        }
        // A name already registered may register again at the limit. Only a new name counts
        // against distributedPollerCount.
        if (!Collector.pollers.containsKey(name) && Collector.getAllPollers().size() >= Collector.distributedPollerCount)
        {
            throw new NmsPollException(NmsUtil.GetString("The license allows no more distributed pollers : ") + Collector.distributedPollerCount, null);
        }
        // fresh is true for a name not seen since start or since its last deregistration, because
        // deregisterPoller clears its status.
        boolean fresh = !pollerStatus.containsKey(name);
        Collector.pollers.put(name, rp);
        pollerStatus.put(name, "active");
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Distributed poller registered : ") + name, 3);
        Hashtable reply = new Hashtable();
        // Every poller is answered as primary under its own name.
        reply.put("type", "primary");
        reply.put("primary", name);
        reply.put("isFreshStart", String.valueOf(fresh));
        reply.put("serverStartupTime", startupTime);
        return reply;
    }

    public void deregisterPoller(String pollerName) throws RemoteException
    {
        Collector.pollers.remove(pollerName);
        pollerStatus.remove(pollerName);
    }

    public boolean deregisterRemotePoller(RemotePoller poller) throws RemoteException
    {
        for (Enumeration e = Collector.pollers.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            // The first poller equal to the given one is removed.
            if (Collector.pollers.get(name).equals(poller))
            {
                deregisterPoller(name);
                return true;
            }
        }
        return false;
    }

    public Vector getActivePollers() throws RemoteException
    {
        // Taken from Collector's pollers, not from pollerStatus.
        return new Vector(Collector.getAllPollers().keySet());
    }

    public boolean isPollerActive(String pollerName) throws RemoteException
    {
        return Collector.getAllPollers().containsKey(pollerName);
    }

    public void shutDownPoller(String pollerName) throws RemoteException
    {
        RemotePoller rp = (RemotePoller) Collector.pollers.get(pollerName);
        // The poller is deregistered before it is told to shut down, so later notifications skip
        // it.
        deregisterPoller(pollerName);
        if (rp != null)
        {
            try
            {
                rp.shutDown();
            }
            catch (RemoteException e)
            {
                // the poller exits while it answers
            }
        }
    }

    public void shutDownAllPollers() throws RemoteException
    {
        // The names are copied first, because shutDownPoller removes entries from the table.
        for (Object name : new Vector(Collector.pollers.keySet()))
        {
            shutDownPoller((String) name);
        }
    }

    /** The rows of the polled data assigned to the poller, in batches of 500. */
    public Vector fetchPollerSpecificPolldata(String name) throws RemoteException
    {
        // All of the poller's rows are fetched, from id 0 up.
        return comapi.comtorel.obtainPollerSpecificPolldata(name, 0, Long.MAX_VALUE);
    }

    /** Sends the poller the rows of its polled data after startId, then tells it there are no more. */
    public void obtainPollerSpecificPolledData(String name, long startId) throws RemoteException
    {
        RemotePoller rp = (RemotePoller) Collector.pollers.get(name);
        if (rp == null)
        {
            return;
        }
        // Only the rows after startId are fetched.
        Vector<ArrayList<String>> rows = comapi.comtorel.obtainPollerSpecificPolldata(name, startId, Long.MAX_VALUE);
        // A null result is sent as an empty list, so the poller still receives the final call.
        rp.persistDBData("PolledData", rows == null ? new Vector<ArrayList<String>>() : rows, true);
    }

    void intimatePollerAboutPolicyDeletion(String name)
    {
        Properties p = new Properties();
        p.setProperty("poName", name);
        // Pollers learn of a deleted polling object by its name under "poName".
        rpNotifier.notifyPollersAboutPOChange("deletePO", p);
    }

    void updatePollerAboutPOChange(String action, Properties props)
    {
        rpNotifier.notifyPollersAboutPOChange(action, props);
    }

    void updatePollerAboutPollingPolicies(Hashtable policyOidThresholds)
    {
        rpNotifier.notifyPollersAboutPolicies(policyOidThresholds);
    }

    void updatePollerAboutThresholdObjects(Vector thresholds)
    {
        rpNotifier.notifyPollersAboutThresholds(thresholds);
    }

    /**
     * Tells the registered pollers of the changes they poll by; a poller that does not answer is
     * dropped.
     */
    class RemotePollerNotifier
    {
        /**
         * A failing call is logged and the loop moves on. The poller stays registered.
         */
        private void each(String what, PollerCall c)
        {
            // The names are copied, so the table can change while pollers are called.
            for (Object name : new Vector(Collector.pollers.keySet()))
            {
                RemotePoller rp = (RemotePoller) Collector.pollers.get(name);
                try
                {
                    c.run(rp);
                }
                catch (Exception e)
                {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot tell the poller ") + name + NmsUtil.GetString(" about ") + what, e);
                }
            }
        }

        void notifyPollerAboutPoll(PolledData pd, String action)
        {
            // Only the poller the polled data is assigned to is told. Without one, nothing is
            // sent.
            RemotePoller rp = pollerOf(pd);
            if (rp != null)
            {
                try
                {
                    rp.updatePollerAboutPoll(pd, action);
                }
                catch (RemoteException e)
                {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot tell the poller ") + pd.getPollerName() + NmsUtil.GetString(" about ") + pd.getKey(), e);
                }
            }
        }

        void notifyPollerAboutDeletion(PolledData pd)
        {
            RemotePoller rp = pollerOf(pd);
            if (rp != null)
            {
                try
                {
                    rp.updatePollerAboutDeletion(pd.getKey());
                }
                catch (RemoteException e)
                {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot tell the poller ") + pd.getPollerName() + NmsUtil.GetString(" about ") + pd.getKey(), e);
                }
            }
        }

        void notifyPollerAboutBulkDeletion(String parentObjKey)
        {
            // The key is sent as a quoted SQL literal with any quote doubled: a'b becomes 'a''b'.
            each("bulk deletion", rp -> rp.updatePollerAboutBulkDeletion("'" + parentObjKey.replace("'", "''") + "'"));
        }

        void notifyPollersAboutPOChange(String action, Properties props)
        {
            each("polling object " + action, rp -> rp.updateAboutPollingObject(action, props));
        }

        void notifyPollersAboutPolicies(Hashtable table)
        {
            each("polling policies", rp -> rp.updateAboutPollingPolicies(table));
        }

        void notifyPollersAboutThresholds(Vector thresholds)
        {
            each("threshold objects", rp -> rp.updateAboutThresholdObjects(thresholds));
        }

        void notifyPollersAboutProviders(Hashtable providers)
        {
            Hashtable names = new Hashtable();
            for (Enumeration e = providers.keys(); e.hasMoreElements();)
            {
                Object protocol = e.nextElement();
                // Pollers receive each provider's class name, not the provider object.
                names.put(protocol, providers.get(protocol).getClass().getName());
            }
            each("protocol providers", rp -> rp.updatePollerWithProviderHash(names));
        }

        void notifyPollerAboutV3Props(Properties moProp)
        {
            Hashtable v3 = new Hashtable();
            // The Properties are copied into a plain Hashtable for the pollers.
            v3.putAll(moProp);
            each("SNMPv3 settings", rp -> rp.updatePollerAboutV3Props(v3));
        }
    }

    private interface PollerCall
    {
        void run(RemotePoller rp) throws Exception;
    }

    /**
     * Assigns the polled data of a distributed setup: a polled data keeps the poller it names
     * while that poller is registered; otherwise it goes to the registered poller of fewest
     * assignments, or stays with the Collector when none is.
     */
    class PollerParser
    {
        /**
         * Counts of polled data assigned by this parser, per poller name.
         */
        private final Hashtable assigned = new Hashtable();

        synchronized String getPollerName(PolledData pd)
        {
            String name = pd.getPollerName();
            Hashtable pollers = Collector.pollers;
            // A named poller that is still registered keeps its polled data.
            if (name != null && !name.equals("") && pollers.containsKey(name))
            {
                return name;
            }
            String least = "";
            int fewest = Integer.MAX_VALUE;
            for (Enumeration e = pollers.keys(); e.hasMoreElements();)
            {
                String p = (String) e.nextElement();
                Integer n = (Integer) assigned.get(p);
                int count = n == null ? 0 : n.intValue();
                // The strict comparison lets the first poller seen win a tie. With A at 3 and B at
                // 1, B is chosen and goes to 2.
                if (count < fewest)
                {
                    fewest = count;
                    least = p;
                }
            }
            // With no pollers registered, the name stays empty and the Collector polls the data
            // itself.
            if (!least.equals(""))
            {
                assigned.put(least, new Integer(fewest + 1));
            }
            pd.setPollerName(least);
            return least;
        }
    }
}
