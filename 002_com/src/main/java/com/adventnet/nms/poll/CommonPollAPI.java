/*
 * Routes the poll module's database work: most calls go straight to the CommonPollToRelational
 * held in comtorel, while object lookups go to storage, which can be a separate persistence class
 * loaded by name. Each constructor ends in setPersistenceAPI, which builds comtorel and storage
 * only in database mode. Otherwise comtorel stays null, and most methods then log a POLLERR
 * failure and return a default such as null, false, 0, 1 or the current time instead of throwing.
 * A few calls bypass comtorel for the Collector's static poll manager or relational API. Log
 * cleanup is serialized on a per-instance lock.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.relational.CommonPollToRelational;
import com.adventnet.nms.store.relational.hbn.HbnPerfPersistence;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

//to handle the database related operations from the poll Module 
//implements nmsstorageapi and will call the APIs in comtorel class 
/**
 * This class is used to save to db. Will call calls in comtorel class
 *
 */
class CommonPollAPI extends CommonDBStore implements CommonMgrInterface{
    
    /**
     * Set only in database mode; the null checks below are how each method tells whether database
     * storage was set up.
     */
    public CommonPollToRelational comtorel;
    
    /**
     * Starts true, but every constructor overwrites it before setPersistenceAPI reads it.
     */
    boolean isDB=true;
    /**
     * isDB is taken from PureServerUtils.useJDBC. Default constructor
     */
    public CommonPollAPI() throws NmsStorageException {
        super(0);
        // Takes the server-wide JDBC switch, so with JDBC off this instance never gets a comtorel.
        isDB = PureServerUtils.useJDBC;
        setPersistenceAPI();
    }
    
    /**
     * The polled data are stored by the persistence class (PERSISTENCE_CLASS of the Collector),
     * the statistics by comtorel.
     */
    private String persistenceClass = null;

    public CommonPollAPI(String persistenceClass) throws NmsStorageException {
        super(0);
        isDB = PureServerUtils.useJDBC;
        // Has to be stored before setPersistenceAPI runs, because that method reads it to choose
        // the storage object.
        this.persistenceClass = persistenceClass;
        setPersistenceAPI();
    }

    /**
     * isDB is set dynamically
     */
    public CommonPollAPI(boolean isDatabase) throws NmsStorageException {
        super(0);
        // Lets the caller force database mode on or off regardless of the server-wide JDBC
        // setting.
        isDB = isDatabase;
        setPersistenceAPI();
    }
    
    /**
     * Override methods to create object for persistence API
     */
    protected void setPersistenceAPI() throws NmsStorageException {
        if(isDB){
            // comtorel is created in database mode even when a persistence class later replaces it
            // as storage, because the statistics, schema and scheduling calls use comtorel
            // directly.
            comtorel = new CommonPollToRelational();
            storage = comtorel;
            if(persistenceClass != null){
                try{
                    // Loaded through its no-argument constructor and cast to PersistenceAPI; any
                    // failure, including a failed cast or a missing class, becomes an
                    // NmsStorageException carrying the cause.
                    storage = (PersistenceAPI)Class.forName(persistenceClass).newInstance();
                }
                catch(Exception e){
                    throw new NmsStorageException("Cannot instantiate the persistence class "+persistenceClass, e);
                }
            }
        }
        else {
            // Only logs: comtorel and storage stay unset, so the guarded methods later log and
            // return defaults.
            NmsLogMgr.POLLERR.fail("isDB is false. So cannot proceed with setPersistenceAPI in CommonPollApi."
                    ,null);
        }
    }
    
    
    
    /**
     * Creates the stats data tables through comtorel.
     */
    
    void createStatsDataTable(){
        // Does nothing outside database mode; the returned names are discarded, so the first call
        // matters only for its effect inside comtorel before the tables are created.
        if(isDB){
            //comtorel method call to get all stats data table names
            comtorel.getAllStatsDataTableNames();
            //now create the stats data tables
            comtorel.createStatsDataTable();
        }
    }
    
   /*
    * Database operations
    */  
    /**
     * To execute the query. This calls Collector.porelapi.execute method. If connected
     * to the database
     * @param sqlString The query to be executed
     */
    public void execute(String sqlString) throws NmsStorageException, UserTransactionException{
        // comtorel serves only as the sign that the database is set up; the query itself runs
        // through Collector's static porelapi.
        if(comtorel != null){
            Collector.porelapi.execute(sqlString);
        }
        else{
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot execute query in CommonPollAPI : Not connected to Database ")
                    ,null);
        }
    }
	
    
    /**
     * These three saveData overloads differ only in the value type (String, long, double). Each
     * one passes its arguments to comtorel, but for fromTestMonitor, which the store does not
     * take; a double is stored as the long it truncates to.
     */
    public void saveData(long time, String val, long pollId, String index, 
            String tablename, String ins, boolean bulkinsert, boolean fromTestMonitor) throws NmsStorageException, UserTransactionException {
        // Without comtorel the value is dropped after logging, and no exception reaches the
        // caller.
        if(comtorel != null){
            comtorel.saveData(time, val, pollId, index, tablename, ins, bulkinsert);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with saveData in CommonPollApi for pollID:"+pollId
                    ,null);
        }   
    }
    
    /*
     To save the data in the database
     */
    public void saveData (long time, long val, long pollId, String index, String tablename, String ins, boolean bulkinsert, boolean fromTestMonitor) throws NmsStorageException, UserTransactionException {
        if(comtorel != null){
            comtorel.saveData(time, val, pollId, index, tablename, ins, bulkinsert);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with saveData in CommonPollApi for pollID:"+pollId
                    ,null);
        }
    }
    
    public void saveData(long time, double val, long pollId, String index, String tablename,
            String ins, boolean bulkinsert, boolean fromTestMonitor) throws NmsStorageException, UserTransactionException {
        if(comtorel != null){
            // For example, 12.9 is stored as 12 and -12.9 as -12.
            comtorel.saveData(time, (long) val, pollId, index, tablename, ins, bulkinsert);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with saveData in CommonPollApi for pollID:"+pollId
                    ,null);
        }
    } 
    
    /*
     To get the data for the pollId, for the particular time
     */
    public Vector getData (long pollId, String index, String date, String tablename) throws NmsStorageException, UserTransactionException {
        if(comtorel != null){
            return comtorel.getData(pollId, index, date, tablename);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with getData in CommonPollApi for pollID:"+pollId
                    ,null);
        }
        // Reached only when comtorel is null, so callers must be ready for a null Vector.
        return null;
    }
    
    public Vector getData(long pollId, String index, long timeStart,
            long timeEnd, String tablename) throws NmsStorageException, UserTransactionException {
        
        if(comtorel != null){
            return comtorel.getData(pollId, index, timeStart, timeEnd, tablename);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with getData in CommonPollApi for pollID:"+pollId
                    ,null);
        }
        return null;
    }
    
    /**
     * new Integer always makes a fresh object, so each instance locks on its own object and
     * cleanups are serialized only within one CommonPollAPI.
     */
    private Integer syncInt = new Integer(1);
    /*
     To clean old logs
     */
    public boolean cleanOldLogs(String oldDate, String newDate) {
        synchronized(syncInt){
            if(comtorel != null){
                // Only newDate is passed on to comtorel; oldDate is not used.
                return comtorel.cleanOldLogs(newDate);
            }
            else{
                NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with cleanOldLogs in CommonPollApi."
                        ,null);
            }
            return false;
        }
    }
    
    /*
     For polling - To get the polled objects. The object classname along with the 
     match properties is passed
     */
    public Vector getObjects(String classname, Properties match) throws NmsStorageException, UserTransactionException{
        // Returns null without logging when there is no database storage; otherwise asks the
        // persistence for objects of the given class that match the properties.
        if(comtorel == null) return null;
        return perf().getObjects(classname, match, false);
    }
    
    /*
     To get the polled objects of the match properties
     */
    public Vector getObjects(Properties match) throws NmsStorageException, UserTransactionException {
        // Same lookup as above but with a null class name and with no comtorel check first.
        return perf().getObjects(null, match, false);
    }
    
    public Vector getObjectsForAgent(String agent)
    throws NmsStorageException, UserTransactionException
    {
        // A one-entry match on the agent property narrows the lookup to that agent's polled
        // objects.
        Properties match = new Properties();
        match.setProperty("agent", agent);
        return perf().getObjects(null, match, false);
    }

    public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps, boolean performOr) throws NmsStorageException, UserTransactionException {
        // All arguments, including the returnAsProps and performOr flags, pass straight through to
        // the persistence.
        return perf().getObjectPropsWithProps(classname, fetchProps, match, returnAsProps, performOr);
    }

    /** Drops the polled data held in memory, here and in the persistence's cache. */
    public void removeObjectsFromCache() throws NmsStorageException {
        // Clears the memory table kept by this store first, then the persistence's own cache.
        wipeOutThingsFromMemoryTable();
        perf().removeObjectsFromCache();
    }

    /** The polled data go through the Hibernate persistence of the PERSISTENCE_CLASS. */
    private HbnPerfPersistence perf() {
        // Precondition: storage must be an HbnPerfPersistence, or the cast throws
        // ClassCastException.
        return (HbnPerfPersistence) storage;
    }
    
    /*
     To get objects for a min
     */
    public Vector getScheduledObjects(long min, int range, int maxSize) throws NmsStorageException, UserTransactionException{
        // Calls comtorel directly, so it needs an instance built in database mode.
        return comtorel.getScheduledObjects(min,range, maxSize);
    }
    
    public Vector getAllAgents() throws NmsStorageException, UserTransactionException {
        return comtorel.getAllAgents();
    }
    
    public boolean setAutoCommit(boolean b) throws SQLException {
    	// Reports true without touching any connection, and the commit mode is left unchanged.
    	return true;
    } 
    
    /*
     To update lastvalues of polleddata.
     */
    public void updateLastValues(PolledData obj) throws Exception {
        if(comtorel != null){
            comtorel.updateLastValues(obj);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with updateLastValues in CommonPollApi "
                    ,null);
        }
    }
    
    /*
    To update status of polleddata.
    */
    public void updateStatus(String key,boolean active, long timeToSchedule, String dnsname) throws Exception{
        if(comtorel != null){
            comtorel.updateStatus(key,active, timeToSchedule, dnsname);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with updateStatus in CommonPollApi for the key:"+key
                    ,null);
        }
    }
    
    public void updateStatus(String key,boolean active, long timeToSchedule, String dnsname, boolean moStatus) throws Exception{
        if(comtorel != null){
            comtorel.updateStatus(key,active, timeToSchedule, dnsname, moStatus);
        } 
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with updateStatus in CommonPollApi for the key:"+key
                    ,null);
        }    
    }
    
    public long getMinElement(long min) {
        if(comtorel != null)           
            return comtorel.getMinElement(min);
        // Returns 0 without logging when comtorel is null.
        return 0;
    }
    
    public long getMaxId(){
        if(comtorel != null){
            return comtorel.getMaxId();
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with getMaxId in CommonPollApi."
                    ,null);
        }
        // The fallback here is 1, not 0 as in getMinElement and getLastPdTime.
        return 1;
    }
    
    public void saveReportLastRunTime(Date d) {
        if(comtorel != null){
            comtorel.saveReportLastRunTime(d);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with saveReportLastRunTime in CommonPollApi."
                    ,null);
        }
    }
    
    /**
     * Do nothing
     */
    public void saveShutDownTime(Date d) {
        
    }
    
    public Date getReportLastRunTime() {
        if(comtorel != null){
            return comtorel.getReportLastRunTime();
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with getReportLastRunTime in CommonPollApi "
                    ,null);
        }
        // Falls back to the current time, so a caller measuring time since the last report run
        // sees none elapsed.
        return new Date();
    }
    
    /**
     * Returns the current time
     */
    public Date getLastShutDownTime() {
        return new Date();
    }
    
    public Vector checkForPollerForPd(Vector pdatas) {
        // Answered by the Collector's static poll manager, not by storage.
        return Collector.pollmgr.checkForPollerForPd(pdatas);
    }
    
    public String GetString(String s) {
        return NmsUtil.GetString(s);
    }
    
    public boolean canUpdateMin() {
        if(comtorel != null)
            return comtorel.canUpdateMin();
        // Without a database this allows the update.
        return true;
    }
    
    public Vector getInstances(long pollId, String tableName) throws NmsStorageException, UserTransactionException {
        if(comtorel != null){
            // The table name comes first here, and instances are requested under the fixed label
            // current.
            return comtorel.getInstances(tableName, pollId,"current");
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with getInstances in CommonPollApi for pollId:"+pollId+" and tableName:"+tableName
                    ,null);
        }
        return null;
    }
    
    public Vector getData (long pollId, String index, Date date,
            String tablename) throws NmsStorageException, UserTransactionException {
        if(comtorel != null){
            return comtorel.getData(pollId, index, date, tablename);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with getData in CommonPollApi for pollId:"+pollId+" and tableName:"+tablename
                    ,null);
        }
        return null;
    }
    
    public void deleteOldLogs(String date) {
        if(comtorel != null){
            comtorel.deleteOldLogs(date);
        }
        else{
            NmsLogMgr.POLLERR.fail("comtorel is null. So cannot proceed with deleteOldLogs in CommonPollApi for date:"+date
                    ,null);
        }
    }
    
    public void updateTimeValForPd(PolledData pd) throws UserTransactionException, NmsStorageException {
        // Skipped without logging when comtorel is null, unlike the update methods above.
        if(comtorel != null)
            comtorel.updateTimeValForPd(pd);
    }
    
    
	public void updateTimeScheduleForACP(String acp, long when) throws UserTransactionException {
        if(comtorel != null)
    	comtorel.updateTimeScheduleForACP(acp, when);
	}
	
	public void reduceTimeVal(long diff) {
        if(comtorel != null)
    	comtorel.reduceTimeVal(diff);
    }

	/**
	 * Like the schema and table methods below, it calls comtorel unguarded and needs database
	 * mode.
	 */
	public Vector deletePDForMO(String key)  throws NmsStorageException, UserTransactionException{
		return comtorel.deletePDForMO(key);
	}
	
	public long getLastPdTime() {
        if(comtorel != null)
            return comtorel.getLastPdTime();
        return 0;
        
	}

    public String getQuery (String parentObjKey,String sqlString) throws NmsStorageException, UserTransactionException {
        if(comtorel != null)
            return comtorel.getQuery(parentObjKey,sqlString);
        return null;
    }

    public void bulkDelete(String parentObjKey, String sqlString) throws NmsStorageException, UserTransactionException {
        Vector pollKey = null;
        String key = "";
        // Does nothing, not even log, without comtorel.
        if(comtorel != null)
            comtorel.bulkDelete(parentObjKey, sqlString);
    }
    
    public void modifyDefaultCreateSchema(String newSchema) throws NmsStorageException, UserTransactionException {
        comtorel.modifyDefaultCreateSchema(newSchema);
    }

    public void addCreateSchema(String tabName, String creSchema) throws NmsStorageException, UserTransactionException {
        comtorel.addCreateSchema(tabName, creSchema);
    }

    public void createDynamicTable(String tableName) throws NmsStorageException, UserTransactionException {
        comtorel.createDynamicTable(tableName);
    }

    public String getCreateSchema(String tName) {
        return comtorel.getCreateSchema(tName);
    }

    public void createTable(String tableName) throws NmsStorageException, UserTransactionException {
        comtorel.createTable(tableName);
    }
    
    public Vector deletePoll(String agent) throws NmsStorageException, UserTransactionException{
        return comtorel.deletePoll(agent);
    }
    
    public void saveData(CollectedInfo cinfo) throws UserTransactionException, NmsPollException {
    	// Goes to Collector's poll manager instead of storage, which may throw NmsPollException.
    	Collector.pollmgr.saveData(cinfo);
    }
    
    public long getPdCount() {
    	// Taken from the poll manager's count, not from a database query.
    	return Collector.pollmgr.getCount();
    }
    
    public long getMinPeriod() {
        return comtorel.getMinPeriod();
    }
    
    public void setRecoverOldData(boolean bool) {
        comtorel.setRecoverOldData(bool);
    }
}
