/*
 * Stores and reads one poller's data in a relational database: the PolledData schedule rows,
 * per-day data tables whose names end in a month_day_year suffix, the user-property and recovery
 * tables, and the schema registry kept in StatsTables. The constructor builds the poller-name
 * filter, creates the current day's tables and registers each fixed SQL text with commonRel,
 * keeping only an integer id. Later calls fetch the pooled statement by that id, bind it, run it
 * and hand the wrapper back in a finally block. Collected values travel as comma-joined records
 * "table,pollId,instance,time,value"; they are either inserted at once or queued in bulkinsVect
 * for saveBulkData, through per-table inserts that populatePSForStatsDataTable registers.
 * currentdate, set when a day's tables are created, decides which dated table a name ending in '%'
 * resolves to, so a new day's tables must be created before that day's inserts, while getData
 * reads a time span back as one query per daily table.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.CollectedInfo;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.DataCollectionConstants;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.Poller;
import com.adventnet.nms.poll.PollerUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.relational.hbn.HibernateRelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ReadWriteLock;
import com.adventnet.security.authorization.Coding;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Statement ids are static, so every construction re-registers the statements and overwrites the
 * ids shared by all instances.
 *
 * This class is used to insert the data to the relational database (scheduled
 * objects and polled data) or to get data from the relational database (scheduled polls)
 *
 * Writes poller data to relational tables whose names end in a per-day date suffix, and reads it
 * back by poll id, instance and date.
 *
 * Runs the poller's storage queries on the relational database.
 *
 * Persists poller data to relational tables, including the per-table prepared inserts for
 * collected data.
 */
public class PollerToRelational implements PersistenceAPI,CommonMgrInterface {

    /**
     * Registration ids returned by commonRel.getPreparedStatementID in the constructor. A method
     * fetches the pooled statement with fetchPreparedStatement(id) and must give the wrapper back
     * through returnPreparedStatement, normally in a finally block, or the pooled statement stays
     * checked out.
     */
    private static int idForPreparedStatementForScheduleUpdate;
    private static int idForStatementForTimeValRev;
    private static int idForPsForUpdatingPDTimeVal;
    private static int idForPreparedStatementForMinRange;
    private static int idForPreparedStatementForMin;
    private static int idForTimevalUpdate;
    private static int idForPreparedStatementForStatus;
    private static int idForPreparedStatementForStatus1;
    private static int idForPreparedStatementForAddKey;
    private static int idForPreparedStatementForDeleteKey;
    private static int idForPreparedStatementForGetForPoll;
    private static int idForPreparedStatementForGetWithAgent;
    private static int idForPreparedStatementToGetAllAgents;
    private static int idForPsForUpdateStatus;
    private static int idForPsForUpdateStatusTrue;
    private static int idForPsToGetDistinctParentObjs;
    private static int idForPsToGetMONamesForPO;
    private static int idForPsToDeletePDs;

    /**
     * Ids for the two NAME, AGENT, oid key lookups used by getPDKeys and
     * handleDeleteUserPropsForTimesTen, and for the six-value PollIDToKeyMap insert bound in
     * addRecoveryPolledData.
     */
    private static int idForPsToGetPDKeyForOID;
    private static int idForPsToGetPDKeyForPD;
    private static int idForPsToAddRecoveryPD;

    /**
     * Id of the eight-parameter update shared by both updateLastValues methods, which bind in the
     * same order.
     */
    private static int idForPreparedStatementForLastValueUpdate;
    /**
     * Id of the id-range reschedule that updateInitialTimeValForPDs binds with a base time and
     * inclusive start and end ids.
     */
    private static int idForRescheduleTimevalUpdate;

    /**
     * Id of the count of this poller's PolledData rows, read by fetchPDCountFromDB.
     */
    private static int idForFetchingPDCount;

    //vectors of tables created so that checking with database not needed
    /**
     * Static, so the entries added by each construction accumulate across all instances.
     *
     * This list is static, so all instances share it.
     */
    private static Vector alltablesvect = new Vector();
    /**
     * Empty, so every column alias built with it is joined into the SQL unquoted; the poller names
     * still get their own single quotes as literals.
     */
    private static String quot = "";
    /**
     * WHERE fragment that limits PolledData to this poller, or to this poller and its primary. It
     * is built once in the constructor and pasted into most registered statements, so it has to
     * exist before they are registered.
     */
    private String pollerCriteria = null;

    //database for data and properties if supported by SelectRelational
    public PollToRelationalAPI commonRel = null;

    //variable to store the current date of poller
    private String currentdate = null;

    /*variable to store the last polldata time that has been retrieved from
  * pd table */
    private long lastPdTime = 0;

    //create schemas for dynamic tables
    private Hashtable createSchemas = new Hashtable(); //Schema information for all STRING/STATSDATA tables
    /**
     * Changed only through setRecoverOldData.
     */
    private boolean storeKeys = false;

    //Synchronized lock for the getScheduledObjects
    private Integer syncInt = new Integer(1);
    /**
     * Pending records queued by the saveData overloads when bulkinsert is true. saveBulkData moves
     * them out under the vector's own lock and writes them.
     */
    private Vector bulkinsVect = new Vector();
    /**
     * Database product name from PureServerUtils, assigned near the end of the constructor. It
     * selects the boolean normalisation in formPropertiesForSelectQuery and the split rule in
     * getColumnNamesAndTypesOfTable.
     */
    private String databaseName = "";
    private String userPropTableName = "POLLUSERPROPS";
    /**
     * Taken for writing by updateTimeValForPDs while it shifts TIMEVALs, and for reading by both
     * updateLastValues methods. Each holder releases it in a finally block.
     */
    private ReadWriteLock rwLock = new ReadWriteLock();
    /**
     * Transaction handle used by beginTxn(int) and rollbackTxn. The other begin and commit paths
     * go through TransactionAPI.getInstance().
     */
    private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();
    RelationalInterfaceImpl relIntf ;
    SQLQueryGenerator sqlGen ;
    Hashtable relobjects = new Hashtable(15);
    Hashtable tableProps = new Hashtable(15);
    Hashtable fullClassNames = new Hashtable(15);
    /**
     * Maps a resolved data-table name, such as the base name followed by the month_day_year
     * suffix, to the id of its registered "insert ... values (?,...)" statement.
     * populatePSForStatsDataTable fills it and also drops the entry for the same table from two
     * days earlier.
     */
    Hashtable<String,Integer> psHTableForCData = new Hashtable<String,Integer>(20);
    /**
     * Maps the same resolved table names to the int[] type codes that setValueForPreparedStatement
     * uses to bind each field. It is filled in the same call as psHTableForCData, just before the
     * insert is registered.
     */
    Hashtable statsDataTblNameVsColType = new Hashtable(20);
    UserTableProperties userTabProp = null;

    /**
     * Static, so setCleanOldLogsNumberOfDays on any instance changes the value for all of them.
     */
    static int noOfDays = 7;    //Default value.
    /**
     * Database name reported by commonRel, read once in the constructor.
     */
    private String database = null;
    /**
     * Held only for setPdCount and getPdCount; fetchPDCountFromDB queries the table instead.
     */
    private long pdCount = 0;

    /**
     * PolledData column names in table order. The schedule select lists them in this same order,
     * so formPropertiesForSelectQuery can read result column i+1 as strColumns[i].
     */
    String strColumns[] = null;
    /**
     * Type code for each entry of strColumns, at the same index, taken from
     * HibernateRelationalUtil. formPropertiesForSelectQuery picks the JDBC getter from it.
     */
    private int[] pdTableColumnTypes = null;

    //query for table creation if the database is MySQL
    String innoDB = null;

    
    /**
     * Builds what the other methods need in a fixed order: the API handle, the table-name patterns
     * and schemas, the current day's tables, the poller filter, and then every registered
     * statement. Each statement text depends on pollerCriteria, so the filter is built before
     * them.
     */
    public PollerToRelational() {
        try {

            // Reuses the collector's API object when it exists; otherwise this instance creates
            // its own.
            commonRel = Collector.porelapi;
            if(commonRel == null) {
                commonRel = new PollToRelationalAPI();
            }
            database = commonRel.getDatabaseName();
            // When the shared vector starts empty, these two base patterns land at indexes 0 and
            // 1. createTableResetPreparedStatement handles them itself and starts its loop over
            // the other patterns at index 2.
            alltablesvect.addElement("STATSDATA%");
            alltablesvect.addElement("STRINGDATA%");

            // Poller-specific statistics tables with their create schemas. Each schema goes
            // through addCreateSchema, which also writes it to StatsTables, and the name joins
            // alltablesvect so a dated copy is created with the day's tables.
            Hashtable statsTableDetails = Poller.getPollerStatsTablesAndSchmeas();
            if(statsTableDetails != null) {
                Hashtable schemaDetails = (Hashtable) statsTableDetails.get("TableSchemas");
                if(schemaDetails != null ) {
                    Enumeration schEnum = schemaDetails.keys();
                    String tabName = null;
                    while(schEnum.hasMoreElements()) {
                        tabName = (String) schEnum.nextElement();
                        //The NMS_STATUS_MONITOR% table is skipped.
                        if(tabName.equalsIgnoreCase("NMS_STATUS_MONITOR%")) {
                            continue;
                        }
                        try {
                            addCreateSchema(tabName,(String) schemaDetails.get(tabName));
                            // The name is added only after addCreateSchema succeeds, so a table
                            // whose schema could not be stored is not created later.
                            alltablesvect.add(tabName);
                        }
                        catch (Exception exp) {
                            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while adding schema for table - ")+tabName+" : "+exp.getMessage(),exp);
                        }
                    }
                }
            }

            // Query generator for the criteria search in getObjectNamesWithProps.
            relIntf = new RelationalInterfaceImpl();
            sqlGen = new SQLQueryGenerator(null,"PollDB","PolledData","POLLUSERPROPS",relIntf);

            // Creates the STATSDATA and STRINGDATA tables and the copies of the other known
            // patterns for the collector's current date, registers their inserts and sets
            // currentdate.
            createStatsDataTable();

            // With poller name p1 and primary p0 the fragment reads "(COL = 'p1' OR COL = 'p0')",
            // where COL is the pollerName alias. Without a primary it is the single equality COL =
            // 'p1'.
            if(PollerUtil.PRIMARY_POLLER_NAME != null && !PollerUtil.PRIMARY_POLLER_NAME.equals("")) {
                pollerCriteria = "("+quot+RelationalUtil.getAlias("pollerName")+quot 
                                    + " = " + quot +"'"+PollerUtil.POLLER_NAME+"'"+quot + " OR " 
                                    +quot+ RelationalUtil.getAlias("pollerName")+quot 
                                    + " = " + quot +"'"+PollerUtil.PRIMARY_POLLER_NAME+"'"+quot + ")" ;
            }
            else {
                pollerCriteria = quot+RelationalUtil.getAlias("pollerName")+quot 
                                    + " = " + quot +"'"+PollerUtil.POLLER_NAME+"'"+quot ;
            }
String prepareSqlStringForAdd = "insert into ObjectTypes values (?,?)";
            idForPreparedStatementForAddKey = commonRel.getPreparedStatementID(prepareSqlStringForAdd);

            String prepareSqlStringForDelete = "delete from ObjectTypes "
                    +" where ( "+quot+RelationalUtil.getAlias("objkey")+quot+" = ? "
                    +")";
            idForPreparedStatementForDeleteKey = commonRel.getPreparedStatementID(prepareSqlStringForDelete);

// Used by updateStatus(key, ...). Its parameters are active, timeVal and dnsName, then the name,
// agent and oid of the row, and pollerCriteria also applies.
String sqlStringForStatus = "update PolledData set "
                    +quot + RelationalUtil.getAlias("active")+quot + " = ? , "
                    +quot + RelationalUtil.getAlias("timeVal")+quot + " = ?, "
                    +quot + RelationalUtil.getAlias("dnsName")+quot + " = ?"
                    +" where ( "+quot+RelationalUtil.getAlias("name")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
                    + " AND " + pollerCriteria
                    + ")";
            idForPreparedStatementForStatus = commonRel.getPreparedStatementID(sqlStringForStatus);
                    // The four-value status update, and the policy-wide activation further down,
                    // are registered only when Collector.enableActive was set at construction.
                    // Methods that fetch their ids depend on that flag having been on.
                    if(Collector.enableActive){
                        String sqlStringForStatus1 = "update PolledData set "
                                +quot + RelationalUtil.getAlias("active")+quot + " = ? , "
                                +quot + RelationalUtil.getAlias("timeVal")+quot + " = ? , "
                                +quot + RelationalUtil.getAlias("dnsName")+quot + " = ? , "
                                +quot + RelationalUtil.getAlias("moStatus")+quot + " = ?"
                                +" where ( "+quot+RelationalUtil.getAlias("name")+quot+"= ?"
                                +" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
                                +" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
                                + ")";
                        idForPreparedStatementForStatus1 = commonRel.getPreparedStatementID(sqlStringForStatus1);
                    }

            String prepareSqlStringForGetPoll =  "select * from PolledData "
                    +" where ( "+quot+RelationalUtil.getAlias("agent")+quot+" = ? "
                    +" AND "+quot+RelationalUtil.getAlias("period")+quot+" = ? "
                    +" AND "+quot+RelationalUtil.getAlias("community")+quot+" = ? "
                    +")";
            idForPreparedStatementForGetForPoll = commonRel.getPreparedStatementID(prepareSqlStringForGetPoll);

            String preparedSqlStringForGetWithAgent =  "select * from PolledData "
                    +" where ( "+quot+RelationalUtil.getAlias("agent")+quot+" = ? "
                    +")";
            idForPreparedStatementForGetWithAgent = commonRel.getPreparedStatementID(preparedSqlStringForGetWithAgent);

            // Parameters 1 to 8 are lastCounterValue, lastTimeValue, statsDataTableName,
            // numericType, failureCount, previousSeverity, currentSaveCount and then the row id.
            // Both updateLastValues methods bind in exactly this order.
            String prepareSqlStringForLastValueUpdate = "update PolledData set "
                    +quot+RelationalUtil.getAlias("lastCounterValue")+quot+" = ? , "
                    +quot+RelationalUtil.getAlias("lastTimeValue")+quot+" = ? , "
                    +quot+RelationalUtil.getAlias("statsDataTableName")+quot+" = ?, "
                    +quot+RelationalUtil.getAlias("numericType")+quot+" = ? , "
                    +quot+RelationalUtil.getAlias("failureCount")+quot+" = ? , "
                    +quot+RelationalUtil.getAlias("previousSeverity")+quot+" = ? , "
                    +quot+RelationalUtil.getAlias("currentSaveCount")+quot + " = ? "
                    +" where ("+quot +RelationalUtil.getAlias("id")+quot +"= ?"
                    +")";
            idForPreparedStatementForLastValueUpdate = commonRel.getPreparedStatementID(prepareSqlStringForLastValueUpdate);

// Used by updateTimeScheduleForACP to set one TIMEVAL on every row that shares an agent, period
// and protocol. It carries no poller filter.
String prepareSqlStringForScheduleUpdate = "update PolledData set "
                    +quot + RelationalUtil.getAlias("timeVal")+quot + " = ? "
                    +" where ("+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("period")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("protocol")+quot+"= ?"
                    +")";
            idForPreparedStatementForScheduleUpdate = commonRel.getPreparedStatementID(prepareSqlStringForScheduleUpdate);

            // Subtracts the bound amount from each TIMEVAL of this poller, for reduceTimeVal.
            String prepareSqlStringForTimeValRev = "update PolledData set " +
                    quot+RelationalUtil.getAlias("timeVal")+quot + " = " + quot+RelationalUtil.getAlias("timeVal")+quot + " - ? " +
                    "where "+pollerCriteria;
            idForStatementForTimeValRev = commonRel.getPreparedStatementID(prepareSqlStringForTimeValRev);

            // Sets the TIMEVAL of the rows matching one name, agent and oid, for
            // updateTimeValForPd.
            String prepareSqlStringForAgentTimeValUpdate = "update PolledData set "
                    +quot + RelationalUtil.getAlias("timeVal")+quot + " = ? "
                    +" where ("+quot+RelationalUtil.getAlias("name")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
                    +")";
            idForPsForUpdatingPDTimeVal = commonRel.getPreparedStatementID(prepareSqlStringForAgentTimeValUpdate);

            // getMinElement binds the previous minimum and gets the smallest TIMEVAL strictly
            // above it, counting only active rows with a positive id that belong to this poller.
            String selectminstring = "select min(TIMEVAL) from PolledData where"
                            +" (TIMEVAL>?) AND "
                            +quot+RelationalUtil.getAlias("id")+quot+ " > 0 AND "
                            + quot+RelationalUtil.getAlias("active")+quot + "=" + RelationalUtil.getBooleanValueOf(true) + " AND "
                            + pollerCriteria;

            idForPreparedStatementForMin = commonRel.getPreparedStatementID(selectminstring);

            /*This below coding is used to get all column names sequence from PolledData
              Table. This will be used in getMinRange selection shown below. */

            Vector vecColns = RelationalUtil.getColumnNamesOfTable("PolledData");
            int colnSize = vecColns.size();
            String[] strTempArray = new String[colnSize];
            strColumns = (String[])vecColns.toArray(strTempArray);

            // The select names every column explicitly in strColumns order instead of using *, so
            // result column i+1 lines up with strColumns[i] and pdTableColumnTypes[i].
            StringBuffer strSelectPdForSchedule = new StringBuffer("select ");

            for(int i=0; i < colnSize; i++) {
                strSelectPdForSchedule.append(strColumns[i]+", ");
            }

            String strTemp = strSelectPdForSchedule.toString();
            // Only the trailing comma is removed, not the space: "select A, B, " becomes "select
            // A, B ", so the appended "from" stays separated.
            if(strTemp.endsWith(", ")) {
                int lght = strTemp.length();
                strSelectPdForSchedule = strSelectPdForSchedule.delete(lght-2,lght-1);
            }
            // The window is min < TIMEVAL <= min+range, ordered by TIMEVAL. getScheduledObjects
            // binds both bounds, and this order leaves lastPdTime at the latest row it keeps.
            strSelectPdForSchedule.append("from PolledData where (TIMEVAL>? AND TIMEVAL<=?) AND "
                    +quot+RelationalUtil.getAlias("active")+quot+ "=" + RelationalUtil.getBooleanValueOf(true)
                            +" AND " + quot+RelationalUtil.getAlias("id")+quot+ " > 0 AND "
                            + pollerCriteria +" order by TIMEVAL");

            String selectminrangestring = strSelectPdForSchedule.toString();

            idForPreparedStatementForMinRange = commonRel.getPreparedStatementID(selectminrangestring);


            int noOfColumns = strColumns.length;
            pdTableColumnTypes = new int[noOfColumns];

            // One type lookup per column is done here, once, so result rows can be decoded without
            // asking the database for metadata.
            for(int i=0; i<noOfColumns; i++){
                pdTableColumnTypes[i] = HibernateRelationalUtil.getDataTypeWithTableName("PolledData", strColumns[i]);
            }

            // Moves each due row forward: the new TIMEVAL is TIMEVAL + ? + PERIOD*1000 over the
            // same window as the schedule select. The factor 1000 puts the period on TIMEVAL's
            // millisecond scale. updateTimeValForPDs binds the offset and both bounds.
            String prepareSqlStringForTimevalUpdate = "update PolledData set "
                    +quot+RelationalUtil.getAlias("timeVal")+quot+ " = ("
                    +quot+RelationalUtil.getAlias("timeVal")+quot + " + ? + "
                    +quot+RelationalUtil.getAlias("period")+quot + "*1000) where (TIMEVAL>? AND TIMEVAL<=?) AND "
                    +quot + RelationalUtil.getAlias("id") + quot +" > 0 AND " 
                    + quot + RelationalUtil.getAlias("active") + quot + "=" + RelationalUtil.getBooleanValueOf(true)
                    +" AND "+ pollerCriteria;
            idForTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForTimevalUpdate);

            String selectAgentString = "select AGENT from PolledData group by AGENT";

            idForPreparedStatementToGetAllAgents = commonRel.getPreparedStatementID(selectAgentString);

            // Resets a block of ids to "? + PERIOD*1000". With ? = 100000 and PERIOD 300, a row
            // gets 400000. updateInitialTimeValForPDs binds inclusive id bounds.
            String prepareSqlStringForRescheduleTimevalUpdate = "update PolledData set "
                    +quot+RelationalUtil.getAlias("timeVal")+quot + " = ( ? + (" 
                    +quot+RelationalUtil.getAlias("period")+quot + "*1000)) where (" 
                    +quot+RelationalUtil.getAlias("id")+quot  + ">=? AND " 
                    + quot+RelationalUtil.getAlias("id")+quot + " <=?) AND "
                    + pollerCriteria;

            idForRescheduleTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForRescheduleTimevalUpdate);


String updateStatus = null;
		String updateStatusTrue = null;
		// Sets the active flag for every row of a policy, limited to this poller;
		// updateStatusForPO binds the value and then the policy name.
		updateStatus = "update PolledData set "
				+quot+RelationalUtil.getAlias("active")+quot+"=? "
				+" where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ?"
				+" AND " + pollerCriteria;
		idForPsForUpdateStatus = commonRel.getPreparedStatementID(updateStatus);
		if(Collector.enableActive){
			// Sets active to true for a policy only where moStatus, enableActive and agentStatus
			// all hold the text 'true' (Boolean.valueOf("True") prints as true). Other rows of the
			// policy are left alone, and no poller filter applies.
			updateStatusTrue = "update PolledData set "
				+quot+RelationalUtil.getAlias("active")+quot+"="+RelationalUtil.getBooleanValueOf(true)+""
				+" where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? AND "
				+quot+RelationalUtil.getAlias("moStatus")+quot+"="+"'"+Boolean.valueOf("True")+"'"
			+" AND "+quot+RelationalUtil.getAlias("enableActive")+quot+"= "+"'"+Boolean.valueOf("True")+"'"+" AND "
			+quot+RelationalUtil.getAlias("agentStatus")+quot+"= "+"'"+Boolean.valueOf("True")+"'"+"";
		idForPsForUpdateStatusTrue = commonRel.getPreparedStatementID(updateStatusTrue);
		}
		// Distinct parent objects across all of PolledData, used by getParentObjsForPO when oldMOs
		// is true.
		String ToGetDistinctParentObjs = "select distinct ("+RelationalUtil.getAlias("parentObj")+" )"
				+" from PolledData";
		idForPsToGetDistinctParentObjs = commonRel.getPreparedStatementID(ToGetDistinctParentObjs);
		String ToGetMONamesForPO = "select distinct ("+RelationalUtil.getAlias("parentObj")+")"
				+" from PolledData "
				+" where ("+quot+RelationalUtil.getAlias("policyName")+quot+" = ? )";
		idForPsToGetMONamesForPO = commonRel.getPreparedStatementID(ToGetMONamesForPO);
		// Deletes the rows with a given policy name and name, for deletePDsForPO. No poller filter
		// applies.
		String ToDeletePDs = "delete from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? "
				+" and "+quot+RelationalUtil.getAlias("name")+quot+" = ? )";
		idForPsToDeletePDs = commonRel.getPreparedStatementID(ToDeletePDs);


        // Both key queries return NAME, AGENT and oid, in that order, for a policy; this one also
        // filters by name. getPDKeys and handleDeleteUserPropsForTimesTen read the results by
        // position 1 to 3.
        String PDKeyForOID = "select NAME , AGENT , " + RelationalUtil.getAlias("oid") + " from PolledData where ( " 
                                +quot+RelationalUtil.getAlias("policyName")+quot+" = ? and " 
                                +quot+RelationalUtil.getAlias("name")+quot+" = ? AND "+pollerCriteria+")";
        idForPsToGetPDKeyForOID = commonRel.getPreparedStatementID(PDKeyForOID);

        String PDKeyForPD = "select NAME , AGENT ," + RelationalUtil.getAlias("oid") + " from PolledData where "
                + quot + RelationalUtil.getAlias("policyName") + quot + " = ? AND " + pollerCriteria ;
        idForPsToGetPDKeyForPD = commonRel.getPreparedStatementID(PDKeyForPD);

        // Six positional values in PollIDToKeyMap column order, bound by addRecoveryPolledData.
        String addRecoveryPD = "insert into PollIDToKeyMap values(?,?,?,?,?,?)";
        idForPsToAddRecoveryPD = commonRel.getPreparedStatementID(addRecoveryPD);

        // Assigned after today's tables were created above; later calls that read databaseName see
        // this value.
        databaseName = PureServerUtils.getDatabaseName();
        
        // Counts only this poller's rows, and its primary's when one is set, through
        // pollerCriteria.
        String sqlQuery =  "select count(*) from PolledData where "+ pollerCriteria;
        idForFetchingPDCount = commonRel.getPreparedStatementID(sqlQuery);
        }
        catch(Exception ex) {
            // Any failure logs and shuts the poller down, because later methods fetch statements
            // by ids that may not have been registered.
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while initializing polling module : ")
                                          +ex.getMessage(),ex);
            PollerUtil.getPoller().shutDown();
        }
    }
    //End of Constructor

    public int getCleanOldLogsNumberOfDays() {
        return (noOfDays);
    }

    public void setCleanOldLogsNumberOfDays(int i) {
        // Zero or negative values are ignored, keeping the previous day count.
        if (i > 0) noOfDays = i;
    }
    private void initForClass(String classname) {

    }

    /**
     * A community that starts with 0x is replaced by Coding.convertFromBase applied to the text
     * after the prefix. Any other value, including a missing one, is left as is. If the conversion
     * fails, a message is printed and the encoded value stays. The same Properties object is
     * changed and returned.
     */
    private Properties changeCommunityToOriginalForEncryptSupport(Properties props) {
        String community = props.getProperty("community");
        if((community != null) && (community.startsWith("0x"))) {
            try {
                community = Coding.convertFromBase(community.substring(2));        
                props.setProperty("community",community);
            }
            catch (Exception exp) {
                System.err.println(NmsUtil.GetString("server.performance.storage.decrypt"));
                exp.printStackTrace();
            }
        }
        return props;
    }
 
 /**
  * Returns the polls due in the window (min, min+range], grouped into one Vector of PolledData per
  * agent, protocol and period, and moves those rows' TIMEVAL forward. Rows missing name, agent or
  * oid are skipped. An empty Vector means nothing was due.
  */
 public Vector getScheduledObjects(long min , int range , int maxSize) throws NmsStorageException, UserTransactionException
 {
     Vector v1 = null;
     ResultSet rs = null;
     PreparedStatementWrapper preSt = null;
     
     // The read and the reschedule run under syncInt, so a second caller cannot read the same
     // window before its times have been shifted.
     synchronized (syncInt) {
        try {
        	preSt=commonRel.fetchPreparedStatement(idForPreparedStatementForMinRange);
        } catch (TransactionException e1) {
        	e1.printStackTrace();
			throw new UserTransactionException( e1.getMessage(), e1 );
		}
        PreparedStatement preparedStatementForMinRange=preSt.getPreparedStatement();
        if(preparedStatementForMinRange!=null ){
	        try {
		 		preparedStatementForMinRange.setLong(1, min );
		 		preparedStatementForMinRange.setLong(2, min + range );
		 		rs = commonRel.executeQuery( preparedStatementForMinRange );
		 		v1 = formPropertiesForSelectQuery( rs );
	        } catch (SQLException sqle) {
	 				throw new NmsStorageException(sqle.getMessage(), sqle);
	 		} finally {
	 			close(rs);
	 			returnPreparedStatement(preSt);
	 		}					
            // Runs after the read has finished and its statement has been returned, but still
            // inside syncInt. It uses its own transaction and takes rwLock for writing.
            updateTimeValForPDs(min,range);
         }
     }
     // v1 stays null when the pooled wrapper held no PreparedStatement, and an empty Vector is
     // returned.
     if (v1 == null) return new Vector(); 
     Vector polls = new Vector();
     Hashtable ht = new Hashtable();
     for (int i=0; i < v1.size(); i++) {
         Properties p = (Properties) v1.elementAt(i);
         if (p != null) {                
             String objname = p.getProperty("name");
             String agent = p.getProperty("agent");
             String oid = p.getProperty("oid");
                         
         if (objname == null || agent == null || oid == null){
              continue;
          }
          PolledData obj = new PolledData();
          obj.setName(objname);
          obj.setAgent(agent);
          obj.setOid(oid);
          obj.setId(Long.parseLong(p.getProperty("id")));
          obj.setProperties(p);
          // The key joins agent, protocol and period as read back from the object after its
          // properties are set. For example, host1, snmp and 300 give "host1snmp300". Rows with
          // the same key share one group, and groups keep the order in which they were first seen.
          String key = agent + obj.getProtocol() + obj.getPeriod();
          if (ht.get(key) == null) {
            Vector tmpV = new Vector();
            tmpV.addElement(obj);
            ht.put(key, tmpV);
            polls.addElement(tmpV);
          }
          else
            ((Vector) ht.get(key)).addElement(obj);
          // Rows arrive in TIMEVAL order, so this ends as the time of the last kept row, which
          // getLastPdTime returns.
          lastPdTime = obj.getTimeVal();
        }
     }
         if (polls.size () > 0)
        return polls; 
     return new Vector(); 
 } 
/** Returns the poll id from the string value retrieved from database.If the 
 * poll id is of the format ---.0 -- (0 indicates the precision value) 
 * it will be converted to long and stored. If the poll id is in the format ---
 * it will directly be stored in the PolledData.polltId*/

private void setIdForPoll(PolledData pd, String s) {
    // A decimal id such as "12.0" goes through Double and is truncated, so "12.7" also gives 12. A
    // plain "12" is parsed directly.
    if (s.indexOf(".") != -1) {
        Double d = new Double (s);
        long id = d.longValue ();
        pd.setId (id);
    }
    else pd.setId (Long.parseLong (s));
}

/**
 *This method is used for generating the properties from the result set values
 *returned after executing the select query
 *@param rs			ResultSet for the select query on the poll data table
 *@return v			vector holding one Properties object per row
 */
private Vector formPropertiesForSelectQuery(ResultSet rs) throws NmsStorageException
{
	// A null result set gives null rather than an empty Vector.
	if (rs == null)
		return null;
	Vector data = new Vector ();
	try
	{
	    
		// The result columns must be exactly strColumns in order, as they are for the schedule
		// select built in the constructor.
		int noOfColumns= strColumns.length;
		while(rs.next()) {
			Properties row = new Properties();
			String columnValue = null;
			for(int columnIndex=1;columnIndex<=noOfColumns;columnIndex++)
			{
			    // The code from pdTableColumnTypes picks the getter: 2 uses getInt, 4 and 5 use
			    // getDouble, 3 uses getLong, 6 uses getBoolean, and any other code uses getString.
			    int type =this.pdTableColumnTypes[columnIndex-1];
			    if( type == 2){
			        columnValue=String.valueOf(rs.getInt(columnIndex));
			    }
			    else if( type == 5 || type == 4){
			        columnValue=String.valueOf(rs.getDouble(columnIndex));
			    }
			    else if( type == 3){
			        columnValue=String.valueOf(rs.getLong(columnIndex));
			    }
			    else if( type == 6){
			    	columnValue=String.valueOf(rs.getBoolean(columnIndex));		    
			    	//To handle oracle and sybase prob
			    	if( (this.databaseName.equalsIgnoreCase("oracle") || this.databaseName.equalsIgnoreCase("sybase") || this.databaseName.equalsIgnoreCase("mssql")) && (columnValue != null) ){			    		
			    		if( columnValue.equals("1") || columnValue.equals("true") ){
			    			columnValue = "true";
							}
						else
							columnValue = "false";
					 }
			    }
			    
			    else {
			    	columnValue=rs.getString(columnIndex);
			    }
			    // SQL NULL and the text null leave the key out, so getProperty returns null for
			    // it. The key stored is the anti-aliased property name, not the column name.
			    if(columnValue != null && !columnValue.equalsIgnoreCase("null") )
			        row.put(RelationalUtil.getAntiAlias(strColumns[columnIndex-1]),columnValue);
			}
			data.addElement(row);
		}
	}
	catch (SQLException sqlEx)
	{
		throw new NmsStorageException ( sqlEx.getMessage (), sqlEx);
	}
	finally
	{
      try
      {
            rs.close(); // close it since this would not be needed any more
        	if(rs!=null){
        		rs=null;
        	}
      }
      catch (SQLException sqlEx){}
	}
	return data;
}

/**
 *This method is used for generating the properties from the result set values
 *returned after executing the select query
 *@param rs			ResultSet for the select query
 *@return v			vector holding one Properties object per row
 */
private Vector formProperties(ResultSet rs) throws NmsStorageException
    {
        // Unlike formPropertiesForSelectQuery, column names come from the result set's own
        // metadata, so this works for select * and aggregate queries; every value is read as a
        // string.
        if (rs == null)
                return null;
        Vector data = new Vector ();
        try
        {
        	ResultSetWrapper aRSet = new ResultSetWrapper(rs);
            int noOfColumns= aRSet.getColumnCount();
        	while(aRSet.next()) {
        		Properties row = new Properties();
        		for(int i=1;i<=noOfColumns;i++)
        		{
        			String coulmnName=aRSet.getColumnName(i);
        			String columnValue=aRSet.getString(i);
        			if(columnValue != null && !columnValue.equalsIgnoreCase("null") )
        		       	row.put(RelationalUtil.getAntiAlias(coulmnName),columnValue);
        		}
        		data.addElement(row);
        	}
        }
        catch (SQLException sqlEx)
        {
        	throw new NmsStorageException (sqlEx.getMessage (), sqlEx);
        }
        finally
        {
          try
          {
                rs.close(); // close it since this would not be needed any more
          }
          catch (SQLException sqlEx){}
        }
        return data;
}

  /**
   * Tells whether the minimum poll time may be updated
   */
  private boolean canUpdateMin = true;
  /**
   * Returns the flag, which starts as true.
   */
  public boolean canUpdateMin(){
     return canUpdateMin;
  }
    /**
     * Left-pads non-negative values with zeros to 13 characters, so 42 becomes 0000000000042.
     * Negative values and values that already have 13 or more digits come back unchanged.
     */
    private String convertToString( long value )
    {
        String test2 = String.valueOf( value );
        if( !test2.startsWith( "-" ) )
            while( test2.length() < 13 )
                test2 = "0" + test2;
        return test2;
    }

    /**
     * A value at or after referenceTime becomes its offset from it, so referenceTime+5000 gives
     * 5000. An earlier value is cast directly, and a narrowing cast keeps only the low 32 bits.
     */
    private int convertToInt( long value )
	{
		if (value >= referenceTime) {
			int val =(int) (value - referenceTime);
			return val;
		}
		return (int) value;
			
	}

    /**
     * Starts at 0, so the static initializer below sets it once to the time the class is loaded.
     */
    static long referenceTime = 0l;
  public boolean  canYouDoThisFilteringFast(Properties prop)
  {
     // Answers true for any criteria.
     return true;
  }
/*This method takes the time,collected value,pollId & oidindex as the values,the 
 *table name as tablename,insert query as insert and
 *the flag whether the query can append statements as bulkinsert
 */

public void saveData(long time,String stringValue,long pollId,String oidIndex,String tablename,String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException{
		try {
                        Statement stmt=null;
			String indexedValue=null;
			// A pattern such as STATSDATA% becomes STATSDATA followed by currentdate; month 3, day
			// 7 gives STATSDATA3_7_ followed by the year. Only the last character is dropped, so
			// the '%' must be the final character.
			if( tablename.indexOf('%')>-1){
			    tablename=tablename.substring(0,(tablename.length()-1)) + currentdate ;
			}
			// A field list built by the caller is used as is after the table name, so it must
			// already be comma-joined in the table's column order.
			if(insert!=null)
			    insert = tablename + "," + insert;
			else {
                                String dbName = PureServerUtils.getDatabaseName();
                                // This rewrite applies only to MySQL and only when the caller did
                                // not pass its own field list.
                                if ( dbName != null && dbName.equalsIgnoreCase("mysql")) {
                                    try {
                                        // Takes the text up to the first backslash. With no
                                        // backslash, substring throws, indexedValue stays null and
                                        // the value is used unchanged.
                                        indexedValue=stringValue.substring(0,stringValue.indexOf("\\"));
                                    } catch(Exception e) { }
                                    
                                    // Only a one-character prefix followed by a colon qualifies,
                                    // and the backslash after the colon is doubled: C:\dir becomes
                                    // C:\\dir. A value such as ab:\x is left alone, because "b:"
                                    // is not ":".
                                    if(indexedValue!=null && indexedValue.substring(1).equals(":") ) {
                                        stringValue = stringValue.substring(0,stringValue.indexOf(":"))+":\\"+stringValue.substring(2);
                                    }
                                }
                            
                                // The record is one comma-joined string (table, pollId, oidIndex,
                                // time, value) that is split again on commas later, the last
                                // column taking the rest, so a comma inside the value stays in it.
                                insert = tablename + "," + pollId + "," + oidIndex + "," + time +"," + stringValue;
                        }
                
			if (DataCollectionConstants.DEBUGGING_MODE)
				    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ") + stringValue + NmsUtil.GetString(" with collected time " + new java.util.Date( time )) +NmsUtil.GetString(" into the table ") + tablename + NmsUtil.GetString(". This corresponds to PolledData of ID ") + pollId ,2);
			// A queued record waits for saveBulkData. Otherwise the record is parsed and inserted
			// at once by saveData(String).
			if(bulkinsert)
                          bulkinsVect.addElement(insert);
                        else saveData(insert);
		} catch (NmsStorageException e){
			throw e;
		} catch (UserTransactionException e1) {
			throw e1;
		} catch (Exception sqle) {
			throw new NmsStorageException (sqle.getMessage(), sqle);
		}
}
	
/**
 * Same table resolution, record layout and queueing as the String overload. The value is written
 * as a decimal long, and there is no MySQL path rewriting.
 */
public void saveData(long time,long longValue,long pollId,String oidIndex,String tablename,String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException{
		try {
                        Statement stmt=null;
			
			if( tablename.indexOf('%')>-1){
			    tablename=tablename.substring(0,(tablename.length()-1)) + currentdate ;
			}
			if(insert!=null)
			    insert = tablename + "," + insert;
			else 
			    insert = tablename + "," + pollId + "," + oidIndex + "," + time +"," + longValue ;
			
			if (DataCollectionConstants.DEBUGGING_MODE)
				    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ") + longValue + NmsUtil.GetString(" with collected time " + new java.util.Date( time )) +NmsUtil.GetString(" into the table ") + tablename + NmsUtil.GetString(". This corresponds to PolledData of  ID ") + pollId , 2);
			if(bulkinsert)
                          bulkinsVect.addElement(insert);
                        else saveData(insert);
		} catch (NmsStorageException e){
			throw e;
		} catch (UserTransactionException e1) {
			throw e1;
		} catch (Exception sqle) {
			throw new NmsStorageException (sqle.getMessage(), sqle);
		}
}

/**
 * Flushes bulkinsVect. With batch-update support, records are grouped per table, and each table's
 * insert gets one addBatch per record and a single executeBatch. Otherwise saveData(String) writes
 * the records one by one. Any failure leaves as NmsStorageException, transaction errors included,
 * because the outer catch wraps everything.
 */
public void saveBulkData() throws NmsStorageException, UserTransactionException{
	
		String[] insStmts = null;
                Vector bulkinsVectCopy = null;
                PreparedStatement bulkInsStmt=null;
                int insCnt = 0;
		// An empty queue returns before any copy is made or lock taken.
		if (bulkinsVect.size() == 0) return;
                bulkinsVectCopy = new Vector();
                // The queue is copied and cleared under its lock, so records queued meanwhile stay
                // for the next run. Copied records are not put back if writing fails.
                synchronized (bulkinsVect)
                {
                    bulkinsVectCopy.addAll(bulkinsVect);
                    bulkinsVect.removeAllElements();
                    String[] strTemp = new String[bulkinsVectCopy.size()];
                    insStmts = (String[]) bulkinsVectCopy.toArray(strTemp);
                }
	        try {
	        insCnt = insStmts.length;
		if (NmsUtil.isBatchUpdateSupported())
                {
                    Hashtable tblNameVsCData = new Hashtable();
                    for (int i=0;i<insCnt;i++)
                    {
                         // The text before the first comma of a record is the resolved table name
                         // that saveData built.
                         String tblName = insStmts[i].substring(0,insStmts[i].indexOf(','));
                         // Registration must come before the type lookup below, because it is what
                         // fills statsDataTblNameVsColType for this table.
                         if(!psHTableForCData.containsKey(tblName))
                         {
                             populatePSForStatsDataTable(tblName);
                         }
                         // The array has one more slot than there are columns, so the last slot
                         // stays null. For example, "t,5,1,1000,42" gives
                         // {"5","1","1000","42",null}. Empty fields keep their place, and the
                         // last column takes the rest of the record.
                         int[] colTypes = (int[])statsDataTblNameVsColType.get(tblName);
                         String[] fields = insStmts[i].substring(tblName.length()+1).split(",",colTypes.length);
                         String[] valueArr = new String[Math.max(fields.length,colTypes.length)+1];
                         System.arraycopy(fields,0,valueArr,0,fields.length);
                         if (!tblNameVsCData.containsKey(tblName))
                         {
                             Vector tmpV = new Vector();
                             tmpV.addElement(valueArr);
                             tblNameVsCData.put(tblName,tmpV);
                         }
                         else
                            ((Vector)tblNameVsCData.get(tblName)).addElement(valueArr);
                   }
                    Enumeration en = tblNameVsCData.keys();
                    while (en.hasMoreElements())
                    {
                        String tblName = (String)en.nextElement();
                        Vector cDataVec = (Vector)tblNameVsCData.get(tblName);
                        if(!psHTableForCData.containsKey(tblName))
        		{
        			populatePSForStatsDataTable(tblName);
        		}
        		// The pooled insert is fetched once per table and returned after that table's
        		// batch. A failure in one table stops the tables after it, and those records are
        		// not written.
        		PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
			bulkInsStmt = preStWrapper.getPreparedStatement();
                        int[] colTypes = (int[])statsDataTblNameVsColType.get(tblName);
                        try {
                            for (int i=0;i<cDataVec.size();i++)
                            {
                                setValueForPreparedStatement(bulkInsStmt,colTypes,(String[])cDataVec.elementAt(i));
                                bulkInsStmt.addBatch();
                            }
                            bulkInsStmt.executeBatch();
                        } catch (TransactionException e1) {
				throw new UserTransactionException( e1.getMessage(), e1 );
			} catch ( Exception sqle ) {
								throw new NmsStorageException(sqle.getMessage(), sqle);
							} finally {
							returnPreparedStatement(preStWrapper);
				}
                    }
                }
                else{
                    // Without batch support each record is a separate insert, in queue order.
                    for (int i=0;i<insCnt;i++)
                    {
                        saveData(insStmts[i]);
                    }
                }
		} catch (Exception e) {
			throw new NmsStorageException(e.getMessage(), e) ;
		} 
}

/**
 * Parses one comma-joined record and runs the registered insert for its table. The field split is
 * the one described in saveBulkData.
 */
private void saveData(String insertQuery) throws UserTransactionException, NmsStorageException
{
                String tblName = insertQuery.substring(0,insertQuery.indexOf(','));
                if(!psHTableForCData.containsKey(tblName))
		{
			populatePSForStatsDataTable(tblName);
		}
                int[] colTypes = (int[])statsDataTblNameVsColType.get(tblName);
                String[] fields = insertQuery.substring(tblName.length()+1).split(",",colTypes.length);
                String[] valueArr = new String[Math.max(fields.length,colTypes.length)+1];
                System.arraycopy(fields,0,valueArr,0,fields.length);
		PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
		PreparedStatement bulkInsStmt = preStWrapper.getPreparedStatement();
                try {
                    // Each field is parsed by its column's type code before binding. A number that
                    // does not parse throws NumberFormatException, which the generic catch below
                    // wraps.
                    setValueForPreparedStatement(bulkInsStmt,colTypes,valueArr);
                    commonRel.executeUpdate(bulkInsStmt);
                } catch (TransactionException e1) {
				throw new UserTransactionException( e1.getMessage(), e1 );
		} catch ( Exception sqle ) {
								throw new NmsStorageException(sqle.getMessage(), sqle);
							} finally {
								returnPreparedStatement( preStWrapper );
				}
}

/**
 * Returns the rows for one poll id and instance between two times as a Vector of two parallel
 * arrays, times then values, reading one dated table per calendar day of the span. Negative times
 * give null, and a null or empty instance means "-1". A failure on one table, other than a
 * transaction error, is logged and that day is skipped.
 */
public synchronized Vector getData(long pollId,String index,long timeStart,long timeEnd,String tablename) throws NmsStorageException, UserTransactionException
{
		Vector v =null;

		if(timeStart < 0 || timeEnd < 0 )
			return null;
                if(index == null || index.equals(""))
                    index = "-1";
                  
                String startDayStr = getDateString(timeStart);
                String endDayStr= getDateString(timeEnd);
                
                String statsDataTableName = tablename;
                
                int idx = statsDataTableName.indexOf('%');
                // For a dated pattern the base name is kept and each day's M-D-YYYY string is
                // appended. For a fixed table the start string is blanked and can never equal the
                // end string, so the day loop below runs but every query keeps the same table
                // name.
                if(idx != -1)	{
			statsDataTableName = statsDataTableName.substring(0,idx);
                }
		else{
                   startDayStr = "";		
                }
                
                if(startDayStr.equals(endDayStr) )
                {
             
                   String tblName = new String(statsDataTableName + startDayStr);

 		   try {
			  v = extractData(tblName,pollId,index,timeStart,timeEnd);
		   } catch (UserTransactionException e2) {
			  throw e2 ;
		   } catch (Exception e) {
		       NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
		   }	
		   
		   return v;
                }
                else
                {
                   Vector finalVector = null;
                   long oneDay = 24*60*60*1000;
                   // Midnight of the start day. The first query runs from timeStart to the next
                   // midnight, both ends inclusive.
                   long beginTimeStartDay = getBeginTimeofDay(timeStart);
                   long endTimeStartDay = beginTimeStartDay + oneDay ;
                   
                   String tblName = new String(statsDataTableName + startDayStr);
                   
                   try {
                      finalVector = extractData(tblName,pollId,index,timeStart,endTimeStartDay);
                      
                   } catch (UserTransactionException e2) {
			  throw e2 ;
                   } catch (Exception sqle) {
                       NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
                      
                   }
                   
                   if(finalVector == null)
                     finalVector = new Vector();
                   
                   //Start one millisecond after the end of the first day
                   long tmp = endTimeStartDay+1;
                   // Example: a start at 10:00 on day 1 and an end at 15:00 on day 3 give a first
                   // query up to midnight before day 2, one full-day query on day 2's table from
                   // 00:00:00.001 to 00:00:00.000 of day 3, and a last query on day 3's table from
                   // 00:00:00.001 to 15:00.
                   while(tmp + oneDay < timeEnd)
                   {
                        
                        // A fixed table keeps its name for every day window.
                        if(idx != -1)
                             tblName = statsDataTableName + getDateString(tmp);
                        
                        Vector tmpV = null;
                        
                        try {
                             tmpV = extractData(tblName,pollId,index,tmp,tmp+oneDay-1);
                             
                        } catch (UserTransactionException e3) {
                            throw e3 ;
                        } catch (Exception sqle) {
                            NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving\tdata "),4);
                        }
                        
                        
                        // tmp advances before the null check, so a day with no rows does not stop
                        // the loop from moving on.
                        tmp = tmp + oneDay ;
                        
                        if(tmpV == null)
                            continue;
                        // The first day that has rows is copied in directly. Later days are joined
                        // by addToFinalVector, which needs arrays already present in both vectors.
                        if(finalVector.size() == 0)
                        {
                            Enumeration en = tmpV.elements();
                            while(en.hasMoreElements())
                            {
                                finalVector.addElement(en.nextElement());
                            }
                            continue;
                        }                        
                        
                        finalVector = addToFinalVector(finalVector,tmpV);
                   
                   }
                   
                   // Last, partial day: from tmp up to timeEnd in the table of tmp's date.
                   if(idx != -1)
                        tblName = statsDataTableName + getDateString(tmp);
                   
                   v = null;
                   
                   try {
                       v = extractData(tblName,pollId,index,tmp,timeEnd);
                   
                   } catch (UserTransactionException e2) {
                        throw e2 ;
                   } catch (Exception sqle) {
                       NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
        	   
                   }
                                
                   if(v != null)
                   {
                       if(finalVector.size() == 0)
                       {
                           Enumeration en = v.elements();
                           while(en.hasMoreElements())
                           {
                               finalVector.addElement(en.nextElement());
                           }
                       }
                       else
                       finalVector = addToFinalVector(finalVector,v);
                   }
                
                // This path returns an empty Vector, not null, when every day had no rows.
                return finalVector;
                
                }
}
    
 
 /**
  * Midnight, in the default time zone, of the day that contains time. The date is formatted as
  * M-D-YYYY and parsed back by getBeginTime.
  */
 private long getBeginTimeofDay(long time)
 {
	Calendar cal = Calendar.getInstance();
        cal.setTime(new java.util.Date (time));
        String dater = (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.DAY_OF_MONTH)  + "-" + cal.get(Calendar.YEAR);
	return getBeginTime(dater);
 }        

/**
 * Parses M-D-YYYY, hyphen-separated with the month first, and returns that day's 00:00:00 in the
 * default time zone as epoch milliseconds. A wrong part count or a non-numeric part logs and
 * returns 0.
 */
private long getBeginTime(String dater)
{
   long tim1 = 0;
   StringTokenizer tok = new StringTokenizer(dater,"-");
   if(tok.countTokens() != 3 )
   {
        NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ") + dater + NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
        return 0;
   }
   try {
        int mon = Integer.parseInt(tok.nextToken()) -1 ;
        int dat = Integer.parseInt(tok.nextToken());
        int year =  Integer.parseInt(tok.nextToken());
        Calendar cal = Calendar.getInstance();
        cal.set(year,mon,dat,0,0,0);
        tim1 = cal.getTime().getTime();
        return tim1;
   } catch (Exception e) {
        NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ") + dater + NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
        return 0;
   }
}

/**
 * Accepts "current" for today, or an M-D-YYYY string. Null logs and returns 0.
 */
private long getBeginTimeofDay(String date)
{
        if(date == null)
        {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
                return 0;
        }
        String dater = date;
	if(dater.equalsIgnoreCase("current"))
	{
        	Date now = new Date();
                Calendar cal = Calendar.getInstance();
        	cal.setTime(now);
        	dater = cal.get(Calendar.MONTH)+1 + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR);
	}
        return getBeginTime(dater);
}

/**
 * Creates the dated tables for newDate, registers their inserts and switches currentdate to it.
 * Hyphens become underscores first, so 3-8-YYYY becomes 3_8_YYYY. An exception whose message
 * contains ALREADY, DUPLICATE or 13011 counts as success; any other failure is logged and gives
 * false.
 */
public boolean cleanOldLogs(String newDate)
{
	try{
	    newDate=newDate.replace('-','_');
	    return createTableResetPreparedStatement(newDate);		
	}
	catch (Exception ex){
		if ( (ex.getMessage().indexOf("ALREADY") != -1) || (ex.getMessage().indexOf("DUPLICATE") != -1) )
        	    return true;
                else if ( ex.getMessage().indexOf( "13011" ) > -1 )
                    return true;
        	NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Exception in cleaning old logs. ")+ex,1);
	}
	return false;
}

	// Delete logs with the name like 'xxx%'
	public void deleteOldLogs(String dateString)
	{
		Vector tables = null;
		try{
			// Lists every table on the connection. If that fails, the current transaction is
			// rolled back and nothing is dropped.
			tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
		}
		catch (Exception se){
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception while getting table names "),1);
			
			try {
	                        rollbackTxn(se.getMessage());
	                } catch (UserTransactionException se1) {
	                       se1.printStackTrace();
	                }
		}
		
		if(tables == null)
			return;
		// dateString arrives as M-D-YYYY. After the replace it parses with MM_dd_yyyy, and tables
		// dated on or before that day are dropped.
		dateString = dateString.replace('-','_');
		long dateLong = getTimeInLong(dateString);
	
		for(int i=0;i<alltablesvect.size();i++)
		{
			String tablename = (String)alltablesvect.elementAt(i);
			// Only '%' patterns have dated copies. The s_ and l_ prefixes come from Polling.conf
			// and are removed when tables are created, so both the prefix and the '%' are cut
			// here.
			if(tablename.indexOf("%")!=-1)
			{
				if(tablename.startsWith("s_") || tablename.startsWith("l_"))
					tablename = tablename.substring(2,tablename.length()-1);
				else
					tablename = tablename.substring(0,tablename.length()-1);

				String toDropTable = tablename+dateString;

				for(int j=0;j<tables.size();j++)
				{
					// Names are compared in upper case. The rest of the name after the prefix must
					// parse as a date, so another table that only shares the prefix, such as
					// STATSDATAX, is skipped.
					String tblName = ((String)tables.elementAt(j)).toUpperCase();
					if(tblName.startsWith(tablename.toUpperCase()))
					{
						String dtString = tblName.substring(tablename.length(),tblName.length());
						if(new SimpleDateFormat("MM_dd_yyyy").parse(dtString,new ParsePosition(0)) == null)
							continue;
						long tableTime = getTimeInLong(dtString);
						// Each table dated on or before the cutoff is dropped in its own
						// transaction.
						if(tableTime <= dateLong)
							dropTable(tblName);

					}
				}
		
			}
		}
	}
	/**
	 * Parses M_D_YYYY to local midnight. SimpleDateFormat ignores the letter count when parsing
	 * numbers here, so one-digit months and days such as 3_7_ followed by a year parse.
	 */
	private long getTimeInLong(String dateString)
    {
           SimpleDateFormat dateFormat = new SimpleDateFormat("MM_dd_yyyy");
           java.util.Date date = dateFormat.parse(dateString,new ParsePosition(0));
           return date.getTime();
    }

    /**
     * Drops one table in its own transaction. A begin or commit problem is printed. Any other
     * exception is taken to mean the table is already gone: it is logged and the transaction is
     * rolled back. The statement is closed in every case.
     */
    private void dropTable(String tableName)
    {
		Statement stmt = null;
		try
		{	beginTxn(); }
    	catch(UserTransactionException ute)
    	{
    		System.err.println("Exception in cleaning old logs. "+ute);
    		return;
    	}
        try
        {
			String dropString = "drop table "+tableName;
			stmt = commonRel.query(dropString,true);
			commitTxn();
        }
        
    	catch(UserTransactionException ute)
    	{
    		System.err.println("Exception in cleaning old logs. "+ute);
    	}
        catch(SystemException se)
        {
    		System.err.println("Exception in cleaning old logs. : "+se);
		}
        catch(Exception se)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Assuming table is already dropped ")+tableName,1);
    		
    		try {
                        rollbackTxn(se.getMessage());
                } catch (UserTransactionException se1) {
                      se1.printStackTrace();
                }
    		}
        finally
        {
        	try 
        	{
        		if(stmt != null)
        			stmt.close();

        	}
        	catch(Exception e)
        	{
        		//Ignore Exception
        	}
		}
	}


	/*******************************/
	// PDS
	/*******************************/
	/**
	 * Deletes the PolledData whose parent object is the name in the key
	 * and returns the deleted PolledData.
	 */
	public Vector deletePDForMO(String key) throws  NmsStorageException,UserTransactionException
	{
		// Only the first tab-separated token, the parent object name, is used; any further tokens
		// are ignored.
		StringTokenizer st = new StringTokenizer(key,"\t");
		String pdName=st.nextToken();
		PreparedStatement preparedStatementForSelectPDForMO=null;
		PreparedStatement preparedStatementForDeletePDForMO=null;
		ResultSet rs =null;
		Vector pdVect = null;
		// The select and the delete share one transaction, so the returned PolledData list matches
		// the rows removed.
		beginTxn();
		String sqlStringForSelectPDForMO = "select * from PolledData  where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		// These statements are built per call rather than taken from the registered pool, so they
		// are closed in the finally block instead of returned.
		preparedStatementForSelectPDForMO=commonRel.getPreparedStatement(sqlStringForSelectPDForMO,false);
		String sqlStringForDeletePDForMO = "delete from PolledData  where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		preparedStatementForDeletePDForMO=commonRel.getPreparedStatement(sqlStringForDeletePDForMO,false);

		if(preparedStatementForSelectPDForMO==null || preparedStatementForDeletePDForMO==null){
			return null;
		}
		try {
			String retkey=null;
			synchronized (preparedStatementForSelectPDForMO) {
				preparedStatementForSelectPDForMO.setString(1,pdName);
				rs = commonRel.executeQuery(preparedStatementForSelectPDForMO);
				Vector v = formProperties(rs);
				close(rs);
				pdVect = getPdsFromProperties(v);
			}
			synchronized (preparedStatementForDeletePDForMO) {
				preparedStatementForDeletePDForMO.setString(1,pdName);
				commonRel.executeUpdate(preparedStatementForDeletePDForMO);
			}
			commitTxn();
		}
		catch(SQLException sqle)
		{
			rollbackTxn(sqle.getMessage());
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch(SystemException se)
		{
			// A SystemException here can only come from the commit; it is wrapped without a
			// rollback.
			throw new NmsStorageException(se.getMessage(),se);
		}finally{
			close(rs);
			closePS(preparedStatementForSelectPDForMO);
			closePS(preparedStatementForDeletePDForMO);
		}
		return pdVect;
	}

	/**
	 * Returns each distinct AGENT value in PolledData, across all pollers. Returns null if the
	 * pooled wrapper has no statement.
	 */
	public Vector getAllAgents() throws  NmsStorageException , UserTransactionException {
		PreparedStatementWrapper preSt =null;
		ResultSet rs = null;

		try {
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementToGetAllAgents);	
			PreparedStatement preparedStatementToGetAllAgents = preSt.getPreparedStatement();
			if (preparedStatementToGetAllAgents==null){
				return null;
			}
			rs = commonRel.executeQuery(preparedStatementToGetAllAgents);
			Vector v = new Vector();
			while(rs.next()){
				v.addElement(rs.getString(1));
			}
			return v;
		}catch(SQLException sqle){
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}finally{
			close(rs);
			returnPreparedStatement(preSt);
		}

	}

	/**
	 * Sets status and timetoSchedule according to the key
	 */

	public void updateStatus(String key,boolean active,long timeToSchedule,String dnsname)throws NmsStorageException,UserTransactionException
	{
		// The key is name, agent and oid separated by tabs, with an optional fourth token that is
		// ignored. Any other token count makes the call do nothing.
		StringTokenizer st = new StringTokenizer(key,"\t");

		int nooftokens=st.countTokens();
		if (nooftokens!=3&&nooftokens!=4) return;
		String name=st.nextToken();
		String agent=st.nextToken();
		String oid=st.nextToken();	          

		PreparedStatementWrapper preSt= null;

		try {
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus);
			PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
			if(active)
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True"));
			}
			else
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False"));
			}
			preparedStatementForStatus.setLong(2,timeToSchedule);
			preparedStatementForStatus.setString(3,dnsname);
			preparedStatementForStatus.setString(4,name);
			preparedStatementForStatus.setString(5,agent);
			preparedStatementForStatus.setString(6,oid);
			// Only rows of this poller, or of its primary, change, through pollerCriteria inside
			// the registered statement.
			commonRel.executeUpdate(preparedStatementForStatus);
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}	catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}finally{
			returnPreparedStatement(preSt);
		}
	}

	/**
	 * Sets status , timetoSchedule and ismoscheduled according to the key
	 */
	public void updateStatus(String key,boolean active,long timeToSchedule,String dnsname,boolean moStatus) throws NmsStorageException,UserTransactionException
	{
		// Same key rules as the other updateStatus. The statement comes from an id registered only
		// when Collector.enableActive was on at construction, and it has no poller filter.
		StringTokenizer st = new StringTokenizer(key,"\t");

		int nooftokens=st.countTokens();
		if (nooftokens!=3&&nooftokens!=4) return;
		String name=st.nextToken();
		String agent=st.nextToken();
		String oid=st.nextToken();

		PreparedStatementWrapper preSt= null;
		try {
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus1);
			PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
			if(active)
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True"));
			}
			else
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False"));
			}

			preparedStatementForStatus.setLong(2,timeToSchedule);
			preparedStatementForStatus.setString(3,dnsname);
			if(moStatus){
				preparedStatementForStatus.setBoolean(4,Boolean.valueOf("True"));
			}else{
				preparedStatementForStatus.setBoolean(4,Boolean.valueOf("False"));
			}
			preparedStatementForStatus.setString(5,name);
			preparedStatementForStatus.setString(6,agent);
			preparedStatementForStatus.setString(7,oid);

			commonRel.executeUpdate(preparedStatementForStatus);

		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}catch(TransactionException e){
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(),e);
		}finally{
			returnPreparedStatement(preSt);
		}
	}

	/**
	 * Writes the counters and bookkeeping fields of one PolledData row, matched by id, while
	 * holding rwLock for reading; updateTimeValForPDs holds the same lock for writing.
	 */
	public void updateLastValues(PolledData obj) throws NmsStorageException,UserTransactionException 
	{
		PreparedStatementWrapper preStat =null;
		try{
			rwLock.getReadLock();

			preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
			PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
			if(preparedStatementForLastValueUpdate!=null)
			{
				preparedStatementForLastValueUpdate.setLong(1,obj.getLastCounterValue());
				preparedStatementForLastValueUpdate.setLong(2,obj.getLastTimeValue());
				preparedStatementForLastValueUpdate.setString(3,obj.getStatsDataTableName());
				preparedStatementForLastValueUpdate.setInt(4,obj.getNumericType());
				preparedStatementForLastValueUpdate.setInt(5,obj.getFailureCount());
				preparedStatementForLastValueUpdate.setInt(6,obj.getPreviousSeverity());
				preparedStatementForLastValueUpdate.setInt(7,obj.getCurrentSaveCount());
				preparedStatementForLastValueUpdate.setLong(8,obj.getId());
				commonRel.executeUpdate(preparedStatementForLastValueUpdate);
			}
		}catch(TransactionException e){
			throw new UserTransactionException(e.getMessage(),e);
		}catch(UserTransactionException ue){
			throw ue;
		}catch(Exception sqle){
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}finally{
			// The lock is released before the statement is returned, and both steps run even when
			// binding fails.
			rwLock.releaseLock();
			returnPreparedStatement(preStat);
		}
	}

	/**
	 * With batch support, all rows go into one executeBatch on a single pooled statement under one
	 * read lock. Otherwise each row gets its own call to the single-row overload, which takes and
	 * releases the lock for each row.
	 */
	public void updateLastValues(Vector pdVec)throws NmsStorageException,UserTransactionException 
	{
		if(NmsUtil.isBatchUpdateSupported()){
			PreparedStatementWrapper preStat =null;
			try{
				rwLock.getReadLock();
				preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
				PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
				if(preparedStatementForLastValueUpdate!=null)
				{
					Enumeration e = pdVec.elements();
					while(e.hasMoreElements())
					{
						PolledData obj = (PolledData)e.nextElement();
						preparedStatementForLastValueUpdate.setLong(1,obj.getLastCounterValue());
						preparedStatementForLastValueUpdate.setLong(2,obj.getLastTimeValue());
						preparedStatementForLastValueUpdate.setString(3,obj.getStatsDataTableName());
						preparedStatementForLastValueUpdate.setInt(4,obj.getNumericType());
						preparedStatementForLastValueUpdate.setInt(5,obj.getFailureCount());
						preparedStatementForLastValueUpdate.setInt(6,obj.getPreviousSeverity());
						preparedStatementForLastValueUpdate.setInt(7,obj.getCurrentSaveCount());
						preparedStatementForLastValueUpdate.setLong(8,obj.getId());
						preparedStatementForLastValueUpdate.addBatch(); 
					}
					preparedStatementForLastValueUpdate.executeBatch();

				}

				// clearBatch empties the queued rows before the pooled statement goes back to the
				// pool.
				preparedStatementForLastValueUpdate.clearBatch();
			}catch(TransactionException e){
				throw new UserTransactionException(e.getMessage(),e);
			}catch(UserTransactionException ue){
				throw ue;
			}catch(Exception sqle){
				throw new NmsStorageException(sqle.getMessage(),sqle);
			}finally{
				rwLock.releaseLock();
				returnPreparedStatement(preStat);
			}
		}else{
			try {
				Enumeration e = pdVec.elements();

				while(e.hasMoreElements())
				{
					PolledData obj = (PolledData)e.nextElement();
					updateLastValues(obj);
				}
			} catch(UserTransactionException e1){
				throw e1;
			} catch(NmsStorageException e2){
				throw e2;
			}catch (Exception e) {
				throw new NmsStorageException(e.getMessage(), e);
			}
		}
	}


	/**
	 * Returns the next scheduled time strictly after min among this poller's active rows. Returns
	 * min itself when there is none or when the query fails.
	 */
	public long getMinElement(long min)
	{
		ResultSet rs=null;
		PreparedStatementWrapper preSt = null;

		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForMin);
			PreparedStatement preparedStatementForMin = preSt.getPreparedStatement();
			synchronized(preparedStatementForMin)
			{
				preparedStatementForMin.setLong(1,min);
				rs = commonRel.executeQuery(preparedStatementForMin);
				if(rs.next())
				{
					// On TimesTen the aggregate is read as text and parsed. Elsewhere getLong plus
					// wasNull keeps min when the aggregate is SQL NULL.
					if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
						String temp = rs.getString(1);
						if(temp!=null && !temp.equalsIgnoreCase("null")){
							min = Long.parseLong(temp);
						}
					}else{
						long val=rs.getLong(1);
						if(!rs.wasNull()){
							min=val;
						}
					}
				}
			}
		}catch (TransactionException e1) {
			// A fetch failure is only printed; min is returned unchanged after the finally block.
			System.err.println(e1);
			e1.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
			return min;
		}finally{
			close(rs);
			returnPreparedStatement(preSt);
		}
		return min;
	}

	/**
	 * Set when a dated table for the day already existed or its creation failed.
	 * getReportLastRunTime then reports the current time.
	 */
	private boolean tableAlreadyExists = false;
	static {
		// Runs once when the class loads, so every instance shares the same reference point.
		if(referenceTime == 0) {
			referenceTime = new java.util.Date().getTime();
		}
	}

	/**
	 * Creates the stats data table for the collector's current date.
	 */
	public void createStatsDataTable()
 	{
		// Uses the collector's current date rather than the system clock, formatted month_day_year
		// without padding, so month 3, day 7 gives 3_7_ followed by the year. Errors are logged
		// and currentdate keeps this value.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(Collector.currentDate);
		currentdate =(cal.get(java.util.Calendar.MONTH)+1)+"_"+cal.get(java.util.Calendar.DATE)+"_"+cal.get(java.util.Calendar.YEAR);
		try
		{
			createTableResetPreparedStatement(currentdate);
		}catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational createStatsTable  exception")+ex,ex);
		}
	}

	/**
	 * Returns the name between the first match of tableName's first five characters and the first
	 * "(" of createString, trimmed and lower-cased. For example, "create table STATSDATA3_7_X
	 * (..." gives "statsdata3_7_x". Callers look it up in the list from getAllTableNames.
	 */
	private String getTableNameWithDate(String createString,String tableName)
	{
		String table=tableName.substring(0,5);
		int i = createString.indexOf(table);
		int j = createString.indexOf("(");
		if((i!=-1)&&(j!=-1))
		{
			String tName=createString.substring(i,j);
			tName =tName.trim();
			return (tName.toLowerCase());
		}
		return null;
	}
	/**
	 * Lists all tables through MetaDataInfo inside its own transaction. Errors are printed and
	 * give null, and createTableResetPreparedStatement then tries each create without an existence
	 * check.
	 */
	private Vector getAllTableNames()
	{
		Vector allTable=null;
		
		try
		{
			beginTxn();
		}
		catch(UserTransactionException ute)
		{
			ute.printStackTrace();
		}
		
		try
		{
			Connection conn = NmsUtil.relapi.getConnection();
			allTable = MetaDataInfo.getTables(conn);		
			commitTxn();
		}catch(UserTransactionException ute)
		{
			ute.printStackTrace();
		}catch (SystemException se){
			se.printStackTrace();
		}
					
		return allTable;
	}

    /**
     * resets statements and create the tables thst date
     */
    private boolean createTableResetPreparedStatement(String cd)throws Exception
    {
		// Taken once before the transaction starts; every existence check below uses this list.
		Vector getAllTables =  getAllTableNames();
		boolean isTableExist = false;

		String createString = "";

		Statement stmt1 = null;
		Statement stmt2 = null;

        // separate create strings for the stats data and string data tables
		String cstr = parseAndGetCreateStringForStatsData();
		// The stats parser runs first because it also reads APPENDCREATESCHEMA into innoDB, which
		// the creates below append.
		String cstr1 = parseAndGetCreateStringForStringData();

		String tablename = "";
		String indexQuery = "";

		// One transaction covers all the creates and is committed only after the loop over the
		// other patterns.
		beginTxn();


		try
		{
			// An empty template means the configuration has no STATS section, so no STATSDATA
			// table is made.
			if(!cstr.equals(""))
			{
				tablename = "STATSDATA%";
			    int index = tablename.indexOf('%');
				tablename=tablename.substring(0,index)+cd;

				// Only the first STATSDATA% is replaced by the dated name. Any other '%', for
				// instance in index statements, becomes the date through replaceSymbolWithDate.
				index=cstr.indexOf("STATSDATA%");
				createString = cstr.substring(0,index)+tablename+cstr.substring(index+("STATSDATA%").length());

				if(createString.indexOf("%")!= -1)
					createString=replaceSymbolWithDate(createString,cd);

				// Text after the first ';' holds index statements, themselves separated by ';',
				// which run after the table is created. For example, "create table T (...);create
				// index i% on T(...)" creates T and then an index named i followed by the date.
				if(createString.indexOf(";")!= -1)
				{
					indexQuery = createString.substring(createString.indexOf(";") + 1);
					createString = createString.substring(0 , createString.indexOf(";"));	
				}

				if( getAllTables != null )
				{
					// The table is skipped when the snapshot already lists its lower-cased name.
					isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}

				if( !isTableExist )
				{
					
					
					// innoDB, when the configuration sets it, is appended both to the create and
					// to each index statement.
					if(innoDB != null)
					{
						stmt1=commonRel.query(createString+innoDB,true);
					
					}
					else
					{
						stmt1=commonRel.query(createString,true);
					}
					
					if(!indexQuery.equals(""))
					{
						StringTokenizer st = new StringTokenizer(indexQuery,";");
						while(st.hasMoreTokens())
						{
							String indexToBeCreated = st.nextToken();
					

							// The previous statement is closed before the variable is reused for
							// the next query.
							closeStatement(stmt1);
							if(innoDB != null)
							{
								stmt1=commonRel.query(indexToBeCreated+innoDB,true);
							
							}
							else
							{
								stmt1=commonRel.query(indexToBeCreated,true);
							}
						}
					}
				}
				else
				{
					tableAlreadyExists = true;
				}
				// The insert is registered whether the table was made now or already existed.
				populatePSForStatsDataTable(tablename);
			}

			if(!cstr1.equals(""))
			{
				tablename = "STRINGDATA%";
				indexQuery = "";
			    int index = tablename.indexOf('%');
				tablename=tablename.substring(0,index)+cd;

				index=cstr1.indexOf("STRINGDATA%");
				createString = cstr1.substring(0,index)+tablename+cstr1.substring(index+("STRINGDATA%").length());

				if(createString.indexOf("%")!= -1)
					createString=replaceSymbolWithDate(createString,cd);

				if(createString.indexOf(";")!= -1)
				{
					indexQuery = createString.substring(createString.indexOf(";") + 1);
					createString = createString.substring(0 , createString.indexOf(";"));	
				}

				if( getAllTables != null )
				{
					isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}

				if( !isTableExist )
				{
					if(innoDB != null)
					{
						stmt2 =commonRel.query(createString+innoDB,true);
					
					}
					else
					{
						stmt2 =commonRel.query(createString,true);
					}
					if(!indexQuery.equals(""))
					{
						StringTokenizer st = new StringTokenizer(indexQuery,";");
						while(st.hasMoreTokens())
						{
							String indexToBeCreated = st.nextToken();
					

							closeStatement(stmt2);
							if(innoDB != null)
							{
								stmt2=commonRel.query(indexToBeCreated+innoDB,true);
							
							}
							else
							{
								stmt2=commonRel.query(indexToBeCreated,true);
							}
						}
					}
				}
				else
				{
					tableAlreadyExists = true;
				}
				populatePSForStatsDataTable(tablename);
			}
		}catch(Exception e3)
		{	
	    	// Any failure with the two base tables is treated as a warm start. The flag is set and
	    	// the loop over the other patterns still runs.
	    	tableAlreadyExists = true;
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of poller"),1);
		}
		finally
		{
			if(stmt1 != null)
				closeStatement(stmt1);
			if(stmt2 != null)
				closeStatement(stmt2);
		}

		// Starts past the two base patterns and creates a copy of every other known table in the
		// same transaction. A failure on one table is logged and the loop moves on.
		for(int i = 2;i < alltablesvect.size();i++)
		{
			tablename = (String)alltablesvect.elementAt(i);
			indexQuery = "";
			int index=tablename.indexOf('%');

			if(index!=-1)
			{
			    // s_ names take the STRINGDATA template and l_ names the STATSDATA template, with
			    // the prefix removed and the '%' replaced by the date. For example, l_CPU% becomes
			    // CPU followed by the date.
			    if(tablename.startsWith("s_"))
                {
				    tablename=tablename.substring(2,tablename.length());
				    tablename=tablename.substring(0,index-2)+cd;
				    index=cstr1.indexOf("STRINGDATA%");
				    createString=cstr1.substring(0,index)+tablename+cstr1.substring(index+("STRINGDATA%").length());
			    }
			    else if(tablename.startsWith("l_"))
                {
				    tablename=tablename.substring(2,tablename.length());
				    tablename=tablename.substring(0,index-2)+cd;
				    index=cstr.indexOf("STATSDATA%");
				    createString=cstr.substring(0,index)+tablename+cstr.substring(index+("STATSDATA%").length());
			    }
			    else if(!tablename.equals("STATSDATA%") && !tablename.equals("STRINGDATA%") )
                {

                    // Other patterns use their registered schema: the text after its first '>'
                    // follows "create table " and the dated name.
                    if(createSchemas.size() > 0)
                    {
                        createString = (String)createSchemas.get(tablename);
                        tablename = tablename.substring(0,tablename.length()-1)+cd;
                        createString = "create table "+tablename+ createString.substring(createString.indexOf('>')+1);
                    }
					
					// For these schemas the date is substituted and the index statements are split
					// off only when a ';' is present.
					if(createString.indexOf(";")!= -1)
					{
                    	if(createString.indexOf("%")!=-1)
                        	createString=replaceSymbolWithDate(createString,cd);
					
						indexQuery = createString.substring(createString.indexOf(";") + 1);
						createString = createString.substring(0 , createString.indexOf(";"));
					}

				} 
			}
		   else
		   {
				// A name without '%' is a fixed table. Prefixed ones are built from the matching
				// template under their own name, without a date.
				if(tablename.startsWith("s_"))
				{
					tablename=tablename.substring(2,tablename.length());
					index=cstr1.indexOf("STRINGDATA%");
					createString=cstr1.substring(0,index)+tablename+cstr1.substring(index+("STRINGDATA%").length());
				}
				else if(tablename.startsWith("l_"))
				{
					tablename=tablename.substring(2,tablename.length());
					index=cstr.indexOf("STATSDATA%");
					createString=cstr.substring(0,index)+tablename+cstr.substring(index+("STATSDATA%").length());
				}
        	} 
 
        	Statement stmt = null;
			try{

				if( getAllTables != null )
				{
					isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}

				if( !isTableExist )
				{
					if(innoDB != null)
					{
						stmt = commonRel.query(createString+innoDB,true);
					
					}
					else
					{
						stmt = commonRel.query(createString,true);
					}

					if(!indexQuery.equals(""))
					{
						StringTokenizer st = new StringTokenizer(indexQuery,";");
						while(st.hasMoreTokens())
						{
							String indexToBeCreated = st.nextToken();
					

							closeStatement(stmt);
							if(innoDB != null)
							{
								stmt=commonRel.query(indexToBeCreated+innoDB,true);
							
							}
							else
							{
								stmt=commonRel.query(indexToBeCreated,true);
							}
						}
					}

				}
				else
				{
					tableAlreadyExists = true;
				}
				// The insert for each table is registered even when the table already existed.
				populatePSForStatsDataTable(tablename);
			}catch(Exception ex)
			{
	    		tableAlreadyExists = true;
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of poller")+ex,1);
			}
			finally
			{
				closeStatement(stmt);
			}
		}
		try
		{
            commitTxn();
        } catch (SystemException se)
		{
            throw new NmsStorageException(se.getMessage(), se);
        }
		// currentdate switches only after the commit succeeds. If beginning or committing the
		// transaction fails, saveData keeps resolving '%' names to the previous day.
		currentdate = cd;
		return true;	
	}

	/**
	 * Largest id among this poller's rows, and its primary's when one is set. Returns 0 when there
	 * are no rows, because getLong maps SQL NULL to 0, or when the query fails.
	 */
	public long getMaxId()
 	{
		
		long maxId = 0;
		
		ResultSet rs = null;
		Statement stmt = null;
		try
		{	
			String prepareSqlStringMaxId = null;
			if((PollerUtil.PRIMARY_POLLER_NAME != null) && (!PollerUtil.PRIMARY_POLLER_NAME.equals("")))
			{
		  		prepareSqlStringMaxId  = "select max(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot + " OR POLLERNAME=" + quot + "'" + PollerUtil.PRIMARY_POLLER_NAME + "'" + quot ;
			}
			else
			{
		  		prepareSqlStringMaxId  = "select max(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot ;
			}

			stmt  = commonRel.query(prepareSqlStringMaxId,true);

			rs = stmt.getResultSet();
			if(rs.next())
			{
				maxId = rs.getLong(1);
			}
		}
		catch( Exception ex )
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMaxId  exception")+ex,ex);
		}
		finally
		{
			close(rs);
			closeStatement(stmt);
		}

		return maxId;
	}
 	/**
 	 * Smallest id among this poller's rows, and its primary's when one is set, with the same 0
 	 * results as getMaxId.
 	 */
 	public long getMinId()
 	{
		
		long minId = 0;
		
		ResultSet rs = null;
		Statement stmt = null;
		try
		{	
			String prepareSqlStringMinId = null;
			if((PollerUtil.PRIMARY_POLLER_NAME != null) && (!PollerUtil.PRIMARY_POLLER_NAME.equals("")))
			{
		  		prepareSqlStringMinId  = "select min(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot + " OR POLLERNAME=" + quot + "'" + PollerUtil.PRIMARY_POLLER_NAME + "'" + quot ;
			}
			else
			{
		  		prepareSqlStringMinId  = "select min(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot ;
			}
			stmt  = commonRel.query(prepareSqlStringMinId,true);

			rs = stmt.getResultSet();
			if(rs.next())
			{
				minId = rs.getLong(1);
			}
		}
		catch( Exception ex )
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMaxId  exception")+ex,ex);
		}
		finally
		{
			close(rs);
			closeStatement(stmt);
		}

		return minId;
	}
 	
    /**
     * Returns the start of the latest day, other than the collector's current day, that has a
     * STATSDATA table. Returns the current time when the day's table already existed, when at most
     * one STATSDATA table is listed, when no other suffix parses, or on an exception.
     */
    public Date getReportLastRunTime()
    {
		String statsDataTableName = "STATSDATA";

		Date retDate = new Date();
		ResultSet rset = null;
		try
		{
			if(tableAlreadyExists)
				return retDate;

			DatabaseMetaData dbmd = commonRel.getMetaData();
			String[] type = {"TABLE"};
			rset = dbmd.getTables(null,null , "%" , type);
			Vector dates=new Vector();
			String tablename = "";
			while(rset.next()) 
			{
				tablename=rset.getString(3);
				if(tablename.startsWith(statsDataTableName))
                {
					dates.addElement(tablename);
				}
			}
			int index = statsDataTableName.length();
			// With a single STATSDATA table there is no earlier day to report.
			if(dates.size() == 1)
				return retDate;
			Date newDate = new Date(0);
			Calendar calen = Calendar.getInstance();
			calen.setTime(Collector.currentDate);
			String cd=(calen.get(Calendar.MONTH) +1)+"_"+calen.get(Calendar.DATE)+"_"+calen.get(Calendar.YEAR);
			for(int i =0;i < dates.size() ;i++)
            {
				tablename = (String)dates.elementAt(i);
				// The suffix after STATSDATA is split on '_' as month, day and year, and the
				// current day's suffix is skipped.
				String datestr = tablename.substring(index);
				if(datestr.equals(cd))
                {
					continue;
				}
				else
				{
					StringTokenizer tok=new StringTokenizer(datestr,"_");
					if(tok.countTokens()!=3)
                    {
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("StatsData invalid date format ")+datestr+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
					}
					else
					{
						int mon=Integer.parseInt(tok.nextToken())-1;
						int dat=Integer.parseInt(tok.nextToken());
						int year=Integer.parseInt(tok.nextToken());	

						Calendar cal = Calendar.getInstance();
						cal.set(year,mon,dat,0,0,0);
						long tim1 = cal.getTime().getTime();			
						Date d = new Date(tim1);
						if(d.after(newDate))
                        {
							newDate=d;
						}
					}	
				}	
			}
			retDate = newDate;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(rset);
		}
		if(retDate.equals(new Date(0)))
			return new Date();
		return retDate;
	}

    /**
     * Does nothing; getReportLastRunTime works the value out from table names instead.
     */
    public void saveReportLastRunTime(Date d)
	{
	}


	/**
	 * For a specific date ,polldata and index get the data
	 * @param pollId pollID of interest
	 * @param index index for which the data needs to be retrieved
	 * @param date date of interest  format to be MM-DD-YYYY or "current"
	 * @return data associated with the pollID ,date and index
	 */
	public Vector getData(long pollId, String index, String date , String tableName) throws NmsStorageException, UserTransactionException
	{
		if((index == null) || (index.equals(""))  )
			index = "-1";
		// date must be M-D-YYYY or "current". The hyphens stay in the table name here, and
		// extractData turns them into underscores.
		String str = getDateString(date);

		if(str == null)
			return null;
		int idx = tableName.indexOf("%");
		if(idx != -1)
		{
			tableName = tableName.substring(0,idx) + str;
		}
		// Start and end times of 0 make extractData read every row of the day's table for this
		// poll and instance.
		return extractData(tableName,pollId,index,0,0);
	}

	/**
	 * For a specific date ,polldata and index get the data
	 * @param pollId pollID of interest
	 * @param index index for which the data needs to be retrieved
	 * @param date date of interest 
	 * @return data associated with the pollID ,date and index
	 */
	public Vector getData(long pollId, String index, Date date,String tableName) throws NmsStorageException ,UserTransactionException
	{
		if((index == null) || (index.equals(""))  )
			index = "-1";
		// getDateString(Date) yields the same unpadded M-D-YYYY form as the string overload.
		String str = getDateString(date);
		if(str == null)
			return null;
		int idx = tableName.indexOf("%");
		if(idx != -1)
		{
			tableName = tableName.substring(0,idx) + str;
		}
		return extractData(tableName,pollId,index,0,0);
	}

	/**
	 * Formats MM-dd-yyyy and then removes leading zeros by reparsing each part, so the result
	 * matches the unpadded table suffixes: March 7 gives 3-7 followed by the year.
	 */
	private String getDateString(Date dater)
	{
		if(dater == null)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
			return null;
		}

		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("MM-dd-yyyy");
		String date = df.format(dater);
		StringTokenizer st = new StringTokenizer(date,"-");
		date="";
		while(st.hasMoreTokens())
        {
			String dat =(String)st.nextElement();
			int da = Integer.parseInt(dat);
			date += String.valueOf(da)+"-";
		}
		date = date.substring(0,date.length()-1);
		return date;
	}


	/**
	 * Lists the distinct instances stored for pollId in the given day's table. If that dated table
	 * has none, each other table that shares the base name is tried in metadata order, and the
	 * first non-empty result is returned. A fixed table name skips that fallback.
	 */
	public Vector getInstances(String tableName,long pollId,String date)  throws NmsStorageException , UserTransactionException
	{
		String str = getDateString(date);
		if(str == null)
			return null;
		String statsDataTableName = tableName;
		int idx = statsDataTableName.indexOf("%");
		if(idx != -1)
		{
			statsDataTableName = statsDataTableName.substring(0,idx);
		}
		else
			str ="";

		String tblName = statsDataTableName  + str;
		tblName = tblName.replace('-','_');
		if(!isTableIdentifier(tblName))
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . invalid table name ")+tblName,null);
			return null;
		}
		Vector instancesVector= extractInstances(tblName,pollId);

		// An empty result triggers the search of other days only for dated patterns.
		if(instancesVector.size() == 0)
		{
			if(idx == -1)
				return instancesVector;

			Vector tables = null;
			// The metadata listing runs in its own transaction, separate from the instance
			// queries.
			beginTxn();

			try
            {
				tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
				commitTxn();
			}catch(SystemException se)
            {
				System.err.println("Exception in cleaning old logs. : " + se);
				throw new UserTransactionException(se.getMessage());
			}

			Vector tablesToQuery = new Vector();
			for(int i=0;i<tables.size();i++)
            {
				String taName =(String)tables.elementAt(i);
				taName = taName.toUpperCase();
				if(taName.startsWith(statsDataTableName.toUpperCase()))
					tablesToQuery.addElement(taName);
			}
			// The table already tried is removed from the candidates when its name matches
			// exactly.
			tablesToQuery.remove(tblName);
			for(int j =0; j< tablesToQuery.size(); j++)
			{
				tblName = (String)tablesToQuery.elementAt(j);
				instancesVector= extractInstances(tblName,pollId);
				if( instancesVector.size() != 0)
					return instancesVector;
			}	
		}
		return instancesVector;
	}

	/**
	 * Returns today's M-D-YYYY for "current", and the input unchanged when it has exactly three
	 * hyphen-separated parts. Otherwise it logs and returns null. The parts themselves are not
	 * checked.
	 */
	private String getDateString(String dater)
	{
		if(dater == null)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
			return null;
		}
		if(dater.equalsIgnoreCase("current"))
		{
			Date now=new Date();
			Calendar cal=Calendar.getInstance();
			cal.setTime(now);
			String tmp=(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.YEAR);
			return tmp;
		}
		StringTokenizer tok = new StringTokenizer(dater,"-");
		if(tok.countTokens() != 3)
        {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dater+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
			return null;
		}
		return dater;
	}

	/**
	 * Accepts only non-empty names made of letters, digits and underscores, so a table name that
	 * is joined into SQL text cannot contain spaces, quotes, hyphens or other punctuation.
	 */
	private static boolean isTableIdentifier(String name)
	{
		if(name == null || name.length() == 0)
			return false;
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if(!(Character.isLetterOrDigit(c) || c == '_'))
				return false;
		}
		return true;
	}

	/**
	 * Unpadded M-D-YYYY of the day that contains time, in the default time zone.
	 */
	private String getDateString(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		String tmp=(cal.get(Calendar.MONTH) +1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.YEAR);
		return tmp;
	}



	/**
	 * Reads TTIME-ordered rows for one poll id and instance from one table and turns them into
	 * parallel time and value arrays through processTimesValVector. Returns null for an empty
	 * name, an invalid name or no rows.
	 */
	private Vector extractData(String tblName, long pollId, String index,long timeStart,long timeEnd) throws NmsStorageException , UserTransactionException
	{
		String sqlString=null;
		if(tblName.equals(""))
			return null;
		// Dated names arrive with hyphens, such as STATSDATA3-7- followed by the year, and become
		// the underscore form used when tables are created.
		tblName = tblName.replace('-','_');
		if(!isTableIdentifier(tblName))
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . invalid table name ")+tblName,null);
			return null;
		}

		// escape quotes in the instance value before placing it in the query
		if(index != null)
			index = index.replace("'", "''");

		// A timeStart of exactly 0 means no time condition. Otherwise both bounds are inclusive,
		// through BETWEEN.
		if(timeStart == 0)
		{
			sqlString=new String("select * from " +
				tblName + " where (" + quot + RelationalUtil.getAlias("POLLID") + quot  + " = " + pollId + " AND "
				+ quot + RelationalUtil.getAlias("INSTANCE") + quot + " = '" + index +"' ) order by " +
				"TTIME");
		}
		else
		{
			sqlString=new String("select * from " +
				tblName + " where (" + quot + RelationalUtil.getAlias("POLLID") + quot + " = " + pollId + " AND "
				+ quot + RelationalUtil.getAlias("INSTANCE") + quot + " = '" + index + "' AND " +
				quot + RelationalUtil.getAlias("time") + quot + " BETWEEN  " + timeStart + "  AND  "
				+ timeEnd + " ) order by "+"TTIME" );
		}

		ResultSet rs = null;
		Statement statement = null;
		Vector times = new Vector();
		Vector vals = new Vector();
        try{
            TransactionAPI.getInstance().begin();
        }catch(Exception se)
            {
             System.err.println("Exception when calling transaction.begin() : "+se.getMessage());
             throw new UserTransactionException(se.getMessage());
            }
		    try
			{
			    statement = commonRel.query(sqlString,true);
				rs = statement.getResultSet();

			    if( rs == null )
				    return null;
			
				while(rs.next())
                {
					// Columns are read by position: 3 is the time and 4 the value, the order
					// saveData writes (poll id, instance, time, value).
					times.addElement(rs.getString(3));
					vals.addElement(rs.getString(4));
				}
				TransactionAPI.getInstance().commit();
			}
            catch (SystemException se) 
            {
			    throw new NmsStorageException(se.getMessage(),se);				
			}
            catch(SQLException sqle)
            {
                try{
                    TransactionAPI.getInstance().rollback();
                }catch(SystemException se)
                {
                    se.printStackTrace();
                }
				throw new NmsStorageException(sqle.getMessage(),sqle);
			}catch (Exception e) 
            {
                 // Other exceptions, except UserTransactionException, roll the transaction back
                 // and are not rethrown, so the rows read so far are still converted and returned.
                 if(!(e instanceof UserTransactionException))
                 {
                            try{
                                 TransactionAPI.getInstance().rollback();
                               }catch(Exception se)
                                {
                                }
                 }
 			}
			finally
			{
				close(rs);
				try
				{
				    if ( statement != null )
							statement.close();
				} catch(SQLException e)
				{
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in extracting the data "),1);
				    e.printStackTrace();
				}
			}
		return processTimesValVector(times,vals);
	}

    
    /**
     * Extracts the distinct instances stored for the given poll id in the given table.
     * @param tableName - table from where the instances must be extracted
     * @param pollId - id of the polled data
     * @return - Vector containing list of instances, <code>null</code> if there is no result set
     * @throws NmsStorageException - exception in sql query execution
     */
    private Vector extractInstances(String tableName,long pollId) throws NmsStorageException,UserTransactionException {
        
        String sqlString = new String("select INSTANCE from "+tableName+" where (" + quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId+" ) group by INSTANCE");
        
        ResultSet rs = null;
        Statement statement = null;
        Vector v = new Vector();
        beginTxn();
        try
        {
            statement = commonRel.query(sqlString,true);
            rs = statement.getResultSet();
            // A missing result set returns null while the transaction begun above is still open.
            if (rs == null) {
                return null;
            }
            while(rs.next()) {
                v.addElement(rs.getString(1));
            }
            commitTxn();
        }
        catch(SystemException se)
        {
            throw new NmsStorageException(se.getMessage(),se);
        }
        catch (SQLException sqle) {
            rollbackTxn(sqle.getMessage());
            throw new NmsStorageException(sqle.getMessage(), sqle);
        }finally{
            close(rs);
            closeStatement(statement);
        }

        return v;
    }
    
    /**
     * Converts the string time values and data values into arrays.
     * @param times - Vector containig list of time values
     * @param vals - Vector containig list of corresponding data values
     * @return - Vector containing the array of time values and the array of corresponding values
     */
    private Vector processTimesValVector(Vector times, Vector vals) {
        
        // Element 0 of the result is a long[] of times. Element 1 is a long[] when the first value
        // parses as a number, and a String[] otherwise. Decimal text is truncated, so 12.7 becomes
        // 12.
        if(times.size() == 0) {
            return null;
        }
        
        boolean itIsLong = true;
        		
        // First check whether the data type of these records is integer or long or something else
        try {

            // Only the first value decides the type of the whole value array.
            String firstval = (String)vals.firstElement();
            if(firstval.indexOf(".") != -1 )
            {
                Double dummy = new Double(firstval);
                dummy.longValue(); 
            }
            else
            {
                Long.parseLong(firstval);
            }
            
        } catch (NumberFormatException nfe) {
            itIsLong  = false;

        }
        
        if(itIsLong) {
            long[] la = new long[times.size()];
            long[] sa = new long[vals.size()];

            // A later time or value that does not parse ends this loop, and the slots after it
            // stay 0.
            try {
                for(int i=0;i<la.length;i++) {
                   if(((String)times.elementAt(i)).indexOf(".") != -1 )
                   {
                       Double dummy = new Double((String)times.elementAt(i));
                       la[i] = dummy.longValue();
                   }
                   else
                   {
                       la[i] = Long.parseLong((String)times.elementAt(i));
                   }
                   if(((String)vals.elementAt(i)).indexOf(".") != -1 )
                   {
                       Double dummyval = new Double((String)vals.elementAt(i));
                       sa[i] = dummyval.longValue();
                   }
                   else
                   {
                       sa[i] = Long.parseLong((String)vals.elementAt(i));
                   }
                }
            } catch (NumberFormatException nfe) {
            
            }
            Vector v = new Vector();
            v.addElement(la);
            v.addElement(sa);
            return v;
        } else
        {
            long[] la = new long[times.size()];
            String[] sa = new String[vals.size()];
            
            for(int i=0;i<la.length;i++) {
            
                // A time that does not parse leaves that slot's time at 0 and its value null.
                try {
                    Double dummy = new Double((String)times.elementAt(i));
                    la[i] = dummy.longValue(); 
                    sa[i] = (String)vals.elementAt(i);
                } catch (NumberFormatException nfe) {
                
                }
            }
            Vector v = new Vector();
            v.addElement(la);
            v.addElement(sa);
            return v;
        }
    }

    /**
     * Replaces every % in indexString with currentDate.
     */
    public String replaceSymbolWithDate(String indexString,String currentDate){
        // Example: "ix_% on T%" with the date D gives "ix_D on TD". Each pass replaces the first
        // remaining '%'.
        int t = -1;
        while((t =indexString.indexOf("%")) != -1){
            int len = indexString.length();
            indexString = indexString.substring(0,t)+currentDate+indexString.substring(t+1,len);
        }
        return indexString;
    }
    /**
     * Represents the Create string for the statistics table as in the <STATS>
     * section of DatabaseSchema.conf file
     * @return the string that contains the create statement
     */
    private String parseAndGetCreateStringForStatsData() {
        String filename = "";
        BufferedReader br = null;
        try {
            filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
            br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            String line = "", stmt = "";
            while((line = br.readLine()) != null) {
                line = line.trim();
                // APPENDCREATESCHEMA is 18 characters long. The rest of the trimmed line,
                // including any leading space, becomes innoDB and is appended to create and index
                // statements.
                if(line.startsWith("APPENDCREATESCHEMA")){
                    innoDB = line.substring(18);
                }
                // Section markers match only on trimmed lines. Lines inside a section are kept
                // untrimmed, each followed by a newline, and several STATS sections are
                // concatenated.
                if(!line.equals("<STATS>")) {
                    continue;
                }

                while (!(line = br.readLine()).equals("</STATS>")) {
                    stmt = stmt + line + "\n";
                }
            }
            // An empty string means there was no section; null is returned when reading fails.
            return stmt;
        }
        catch (IOException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
            return null;
        }
        finally {
            closeReader(br);
        }
    }

    /**
     * Represents the Create string for the string data table as in the <STRING>
     * section of DatabaseSchema.conf file
     * @return the string that contains the create statement
     */
    private String parseAndGetCreateStringForStringData(){
        String filename = "";
        BufferedReader br = null;
        try {
            filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
            br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            String line = "", stmt = "";
            while((line = br.readLine()) != null) {
                // Unlike the stats parser, the STRING markers must match the raw line exactly,
                // with no surrounding spaces.
                if(!line.equals("<STRING>")) {
                    continue;
                }

                while (!(line = br.readLine()).equals("</STRING>")) {
                    stmt = stmt + line + "\n";
                }
            }
            return stmt;
        }
        catch (IOException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
            return null;
        }
        finally {
            closeReader(br);
        }
    }
    /**
     * Represents the Create string as in the <DEFAULT>
     * section of DatabaseSchema.conf file
     * @return the string that contains the create statement
     */
    private String parseAndGetCreateStringForDefault(){
        // Collects the DEFAULT section the same way as the other two parsers, with lines untrimmed
        // and joined by newlines.
        String filename = "";
        try {
            filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
            BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            String line = "", stmt = "";
            while((line = br.readLine()) != null) {
                if(!line.equals("<DEFAULT>")) {
                    continue;
                }

                while (!(line = br.readLine()).equals("</DEFAULT>")) {
                    stmt = stmt + line + "\n";
                }
            }
            return stmt;
        }
        catch (IOException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
            return null;
        }
    }

    
    /**
     * Gets all names of tables to store statistics data.
     * Names will be fetched from statsDataTableName and stringDataTableName specified in the Polling.conf
     */
    public void getAllStatsDataTableNames()   {
        BufferedReader br = null;
        try{
            String filename = PureUtils.rootDir + "conf/Polling.conf";
            br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
            br.mark(100);
            String line = "", tablenamestr = "";
            int index;
            int ind = -1;
            int flag = 0;
            while((line = br.readLine()) != null) {
                 // statsDataTableName, 18 characters, is checked first. Only lines without it are
                 // checked for stringDataTableName, 19 characters. flag records which one matched,
                 // to pick the l_ or s_ prefix.
                 index = line.indexOf("statsDataTableName");
                 if(index == -1) {
                     index = line.indexOf("stringDataTableName");
                     if(index != -1) {
                         index = index + 19;
                         flag = 2;
                     }
                 } else {
                    index = index + 18;
                    flag = 1;
                 }

                 if(index != -1) {
                    line = line.substring(index );

                    ind = line.indexOf("\"");
                    // Example: statsDataTableName="CPU%" period="5" leaves ="CPU%" period="5"
                    // after the name. The text from after the first quote to before the last
                    // character is CPU%" period="5, and cutting it at the next quote gives CPU%,
                    // stored as l_CPU%.
                    tablenamestr = line.substring(ind + 1, line.length()-1);

                    if (tablenamestr.indexOf("\"") != -1) {
                      tablenamestr = tablenamestr.substring(0, tablenamestr.indexOf("\""));
                    }

                    if(flag == 1) {
                      tablenamestr = "l_" + tablenamestr;
                    } else if(flag == 2) {
                        tablenamestr = "s_" + tablenamestr;
                    }
                    // A new name is added to the shared vector and has its insert registered at
                    // once.
                    if(!(alltablesvect.contains(tablenamestr))) {
                        alltablesvect.addElement(tablenamestr);
                        populatePSForStatsDataTable(tablenamestr);
                    }
                 }
            }
        }catch(Exception e){
            System.err.println("Exception in reading Polling.conf file. All statistics " +
                               "data will be stored in STATSDATA table only");
            e.printStackTrace();
        }finally{
            closeReader(br);
        }
        // StatsTables entries are loaded afterwards, even when reading the file failed.
        readTablesFromDatabase();
    }

    /**
     * Obtains the statistics table names read from Polling.conf.
     * @return Vector containing the list of tables
     */
    public Vector getPollerSpecificStatsTableNames(){
       // Returns the shared static vector itself, so any change a caller makes is seen by every
       // instance.
       return alltablesvect;
    }

    /**
     * Updates the time values of the polled data whose time values lie
     * between min and min + range, and commits it.
     * @param min - lowest time value to update
     * @param range - width of the time value range
     */
    private void updateTimeValForPDs(long min,long range) throws NmsStorageException,UserTransactionException  {
                    
		PreparedStatementWrapper preSt = null;
    	PreparedStatement psForTimeValUpdate = null;
    
        try {
            beginTxn( -1);
            // Write-locks rwLock for the update; updateLastValues takes the same lock for reading.
            rwLock.getWriteLock();
            
       			 preSt = commonRel.fetchPreparedStatement(idForTimevalUpdate);
       			 psForTimeValUpdate =  preSt.getPreparedStatement();   
                                    
            // The offset between now and min is floored at 0. With min 10000, now 10500 and a row
            // at TIMEVAL 10200 with PERIOD 60, the row becomes 10200 + 500 + 60000 = 70700.
            long diff = System.currentTimeMillis() - min;
            if (diff < 0) {
                diff = 0;
            }
            psForTimeValUpdate.setLong(1,diff);
            psForTimeValUpdate.setLong(2,min);
            psForTimeValUpdate.setLong(3,min+range);
            commonRel.executeUpdate(psForTimeValUpdate);
            commitTxn();

        } catch (SQLException e) {
            try {
                rollbackTxn(e.getMessage());
            } catch(Exception re) {
            }
            throw new NmsStorageException(e.getMessage(), e);
        
        }catch(TransactionException e){
        	try {
                rollbackTxn(e.getMessage());
            } catch(Exception re) {
            }
        	throw new UserTransactionException(e.getMessage(),e);
        } catch (Exception e) {
            try {
                rollbackTxn(e.getMessage());
            } catch(Exception re) {
            }
            throw new UserTransactionException(e.getMessage(), e);
        }finally{
        	rwLock.releaseLock();
            returnPreparedStatement(preSt);
        }
    }
    
    /**
     * Updates the schedule of the polled data with the given agent, period and protocol.
     * @param acp - agent, period and protocol separated by "::"
     * @param value - schedule value
     */

    public synchronized void updateTimeScheduleForACP(String acp, long value)  throws UserTransactionException  {
		if (acp == null || acp.length() <= 0) {
			return;
		}
        // StringTokenizer treats each ':' as a delimiter, so "host::60::snmp" and "host:60:snmp"
        // both give three tokens. An agent that contains ':' gives more than three tokens, and the
        // call returns without a change.
        StringTokenizer toks = new StringTokenizer(acp, "::");
		if (toks.countTokens() != 3)  {
			return;
		}
        String agent = toks.nextToken();
        // A non-numeric period throws NumberFormatException to the caller.
        int period = Integer.parseInt(toks.nextToken());
        String protocol = toks.nextToken();

         PreparedStatementWrapper preSt = null;
        try{
       			 preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForScheduleUpdate);
       	}catch(TransactionException e1){
       		e1.printStackTrace();
       		throw new UserTransactionException(e1.getMessage(),e1);
       	}
        		 
        PreparedStatement preparedStatementForScheduleUpdate = preSt.getPreparedStatement();  
        if(preparedStatementForScheduleUpdate != null) {
			try {
				preparedStatementForScheduleUpdate.setLong(1,value);
				preparedStatementForScheduleUpdate.setString(2,agent);
				preparedStatementForScheduleUpdate.setInt(3,period);
				preparedStatementForScheduleUpdate.setString(4,protocol);
            
            	commonRel.executeUpdate(preparedStatementForScheduleUpdate);
			} catch(Exception sqle) {
			    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+sqle,null);
			}finally{
				returnPreparedStatement(preSt);
			}
            
		} else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "),null);
        }
        
    }
    
    /**
     * Updates the time value of a polled data.
     * @param pd - poll data
     */
    public void updateTimeValForPd(PolledData pd) throws UserTransactionException,NmsStorageException {
         // Writes the PolledData's own TIMEVAL to the rows matching its name, agent and oid.
         // Unlike updateTimeScheduleForACP, update failures are logged and then rethrown.
         PreparedStatementWrapper preSt = null;
        try{
       			 preSt = commonRel.fetchPreparedStatement(idForPsForUpdatingPDTimeVal);
       	}catch(TransactionException e1){
       		e1.printStackTrace();
       		throw new UserTransactionException(e1.getMessage(),e1);
       	}
        		 
        PreparedStatement psForUpdatingPDTimeVal = preSt.getPreparedStatement();  
        if(psForUpdatingPDTimeVal != null) {
            try {

                psForUpdatingPDTimeVal.setLong(1,pd.getTimeVal());
                psForUpdatingPDTimeVal.setString(2,pd.getName());
                psForUpdatingPDTimeVal.setString(3,pd.getAgent());
                psForUpdatingPDTimeVal.setString(4,pd.getOid());
                commonRel.executeUpdate(psForUpdatingPDTimeVal);
            } catch(Exception sqle) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+sqle,null);
                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            finally{
    			returnPreparedStatement(preSt);
			}

        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "),null);
        }
    }

    /**
     * The two vectors passed are merged. The time values of the second vector are appended to
     * those of the first, and the same is done with the value arrays.
     * @param finalVect - Vector containing list of timevalues and values for a pd
     * @param v - Vector containing list of timevalues and values to be added to finalVect
     * @return - Vector containing list of timevalues and values for a pd
     */
    private Vector addToFinalVector(Vector finalVect, Vector v){

        long[] times = null;
        // Example: times {1,2} and {3} with values {10,20} and {30} give times {1,2,3} and values
        // {10,20,30}.
        long[] times1 = (long[])finalVect.elementAt(0) ;
        long[] times2 = (long[])v.elementAt(0);
        int size = times1.length + times2.length;
        times = new long[size];
        long[] tempVal = null;

        long[] la = null;
        String[] sa = null;
        System.arraycopy((long[])finalVect.elementAt(0),
                            0,times,0,times1.length);
        System.arraycopy((long[])v.elementAt(0),
                    		0,times,times1.length,times2.length);
        Vector returnVect = new Vector();
        returnVect.addElement(times);

        // The value arrays are tried as long[] first. A failed cast switches to joining them as
        // String[].
        try {
            tempVal = (long[])finalVect.elementAt(1);
            la = new long[size];
            System.arraycopy(tempVal,0,la,0,times1.length);
            tempVal = (long[])v.elementAt(1);
            System.arraycopy(tempVal,0,la,times1.length,times2.length);
            returnVect.addElement(la);
        }catch (Exception ex) {
            // It means that there is no long type values

            String tempStr[] = (String[])finalVect.elementAt(1);
            sa = new String[size];
            System.arraycopy(tempStr,0,sa,0,times1.length);
            System.arraycopy((String[])v.elementAt(1),0,sa,times1.length,times2.length);
            returnVect.addElement(sa);

        }
        return returnVect;

    }
    

    /**
     * Returns the last polled data time.
     * @return long
     * 				the value of lastPdTime
     */
    public long getLastPdTime(){
         return lastPdTime;
    }
    
    /**
     * Reverts the time values of the polled data by the given difference.
     */
    public synchronized void reduceTimeVal(long diff){
    
       // Moves each TIMEVAL of this poller back by diff. Failures are reported and not thrown.
       PreparedStatementWrapper preSt = null;
    	try{
       		preSt = commonRel.fetchPreparedStatement(idForStatementForTimeValRev);
       	}catch(TransactionException e1){
       		System.err.println(e1);
       		return;
       	}catch(UserTransactionException e2){
            System.err.println(e2);
            return;
        }
        		 
        PreparedStatement statementForTimeValRev = preSt.getPreparedStatement();
        if(statementForTimeValRev != null) {
            try {

                statementForTimeValRev.setLong(1,diff);
                commonRel.executeUpdate(statementForTimeValRev);
            } catch(Exception sqle) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in reverting the time values of the pds: ")+sqle,null);
            }
            finally{
    			returnPreparedStatement(preSt);
			}

        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in reverting the time value of" +
                "pd. Prepared Statement is null "),null);
        }
    }

    /**
     * Builds the PolledData query for the parent objects selected by sqlString.
     */
    public  String getQuery(String parentObjKey, String sqlString ) 
			throws NmsStorageException, com.adventnet.management.transaction.UserTransactionException  {
        
        // Builds a select of PolledData rows whose PARENTOBJ is in a list; it does not run that
        // select. With subquery support the list is sqlString itself and parentObjKey is left out.
        // Otherwise sqlString runs now and its first-column values, with quotes doubled, follow
        // the quoted parent name.
        String quot = "'";
        StringBuffer pollQuery = new StringBuffer();
        String retQuery = "";
        String parentname = "";
        String name = "NULL";
        ResultSet rs = null;
        if(parentObjKey != null) {

            StringTokenizer t = new  StringTokenizer(parentObjKey,"\t");
            parentname = t.nextToken();
            if(t.countTokens() > 0) {
                name = t.nextToken();
            }
            
            pollQuery.append(quot+escapeQuotes(parentname)+quot);
                    
        }
		Statement stmt = null;
		try	{
			if (NmsUtil.isSubQuerySupported())
			{
				retQuery = "select * from PolledData where PARENTOBJ in ( "+sqlString+" )";
			}
			else
			{
			    beginTxn();
			    try{
			    	stmt = commonRel.query(sqlString,true);
	
				    rs = stmt.getResultSet();
				    if (rs != null) {
					    while (rs.next()) {
						    pollQuery.append(", "+quot+escapeQuotes(rs.getString(1))+quot);
					    }
				    }
				    commitTxn();
				}catch(SystemException se){
				    throw new NmsStorageException(se.getMessage(), se);
				}
	            String temp = pollQuery.toString();
	            // The leading comma appears when there was no parent name: results a and b give "
	            // 'a', 'b'" once it is cut.
	            if(temp.startsWith(",")){
	                temp = temp.substring(1);
	            }
	            retQuery = "select * from PolledData where PARENTOBJ in ( "+temp+" )";
			}
			
        }catch (SQLException sqle) {
            throw new NmsStorageException(sqle.getMessage(), sqle);
        }catch(TransactionException e2){ 
        	System.err.println(e2);
        	e2.printStackTrace();
        	throw new UserTransactionException(e2.getMessage(),e2);
        }catch(UserTransactionException e3){
            throw e3;
        }catch(Exception e1){
            throw new NmsStorageException(e1.getMessage(),e1);
        }
		finally
		{
			close(rs);
			closeStatement(stmt);
		}
        
        return retQuery;
    }

    private  void deleteUserProps(StringBuffer userPropKey) 
    		throws NmsStorageException,com.adventnet.management.transaction.UserTransactionException	{
        
        beginTxn();
        
        // Removes the three characters before the last one of the key list before it becomes the
        // WHERE condition.
        int len = userPropKey.length();
        userPropKey.delete(len-4,len-1);
        
        String mainQuery = "delete from POLLUSERPROPS where ( "+userPropKey.toString()+" )";
        PreparedStatement ps  = null;
        try {
            ps = commonRel.getPreparedStatement(mainQuery,false);
            commonRel.executeUpdate(ps);
            commitTxn();
        } catch(SystemException se){
            throw new NmsStorageException(se.getMessage(), se);
        } 
		finally
		{
			closePS(ps);
		}
        
    }

    /**
     * This API is exposed for quick deletion of large scale poll data which has the same parent object
     * with other criterias. The criteria argument is a query whose first column gives the parent objects.
     * The schedulers of the matching pds are removed and the pds are deleted from the PolledData table.
     * @param parentObjKey - the string that has the parent obj key of the elements to be deleted
     * @param sqlString - the string that represents the sql query selecting the parent objects
     */
    public void bulkDelete(String parentObjKey,String sqlString) throws NmsStorageException , com.adventnet.management.transaction.UserTransactionException {
        
        String quot = "'";
        StringBuffer pollQuery = new StringBuffer();
        String mainQuery = "";
        int pdCount = 0;
        String name = "NULL";
	    String parentname = "";
	    String tempString = "";
        if(parentObjKey != null) {

            StringTokenizer t = new  StringTokenizer(parentObjKey,"\t");
            parentname = t.nextToken();
            if(t.countTokens() > 0) {
                name = t.nextToken();
            }
            
            pollQuery.append(quot+escapeQuotes(parentname)+quot);
                    
        }
                
        // The transaction begun here is committed below. On TimesTen the work goes to
        // handleBulkDeleteForTimesTen instead, whose last step begins and commits a transaction of
        // its own.
        beginTxn();
        
        // On TimesTen the deletes are split into fixed-size chunks, and the rest of this method is
        // skipped.
        if(PureServerUtils.getDatabaseName().equals("TIMESTEN")) {
            handleBulkDeleteForTimesTen(pollQuery, sqlString, parentname, name);
            return;
        }
        // Scheduler entries for the parent and for every selected name are removed first, inside
        // this transaction.
        removeObjectSchedulers(sqlString, parentname, name);
        ResultSet rs = null;
        try {
            String databaseName = PureServerUtils.getDatabaseName();
            if (NmsUtil.isSubQuerySupported())
            {
                mainQuery = "select NAME , AGENT , "+RelationalUtil.getAlias("oid")+
							" from PolledData where PARENTOBJ in ( "+sqlString+" )";
            }
            else
            {
				// Without subqueries the names are fetched now and inlined as a quoted list after
				// the parent. An empty list ends the call.
				rs = commonRel.executeQueryStmt(sqlString);
				if (rs != null) {
					while (rs.next())
					{
						pollQuery.append(", "+quot+escapeQuotes(rs.getString(1))+quot);
					}
				}
				tempString = pollQuery.toString();
				if (tempString.startsWith(","))
				{
						tempString = tempString.substring(1);
				}
				if (tempString.equals(""))
					return;
                mainQuery = "select NAME , AGENT , "+RelationalUtil.getAlias("oid")+
												" from PolledData where PARENTOBJ in ( "+tempString+" )";
            }

			// Oracle and databases with subquery support delete with sqlString as a subquery, so
			// the parent name from the list is deleted only on the inlined path.
			if(databaseName.equalsIgnoreCase("oracle")) {
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+sqlString+" )";
			}else if (NmsUtil.isSubQuerySupported()){
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+sqlString+" )";
			}else
			{
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+tempString+" )";
			}
            commonRel.executeUpdateStmt(mainQuery);

            commitTxn();
        } catch(SQLException e) {
            rollbackTxn(e.getMessage());
            throw new NmsStorageException(e.getMessage(),e);
        } catch(Exception e1) {

            throw new NmsStorageException(e1.getMessage(),e1);
        }finally{
			// The statement behind the result set is closed together with it.
			Statement stmt = null;
        	if(rs!=null) {
				try{
					stmt=rs.getStatement();
				}catch(SQLException sqe){
				}
            		close(rs);
        	}
			closeStatement(stmt);
		}
    }

  // Remove object schedulers
  private void removeObjectSchedulers(String sqlString, String parentName, String ownerName) throws NmsStorageException, UserTransactionException {
    // Collects the parent name and each first-column value of sqlString into a quoted list. It
    // then deletes the ObjectSchedulerRUNNABLE rows whose VALUESTRING is the moid of a
    // ManagedObject with one of those names.
    String quot = "'";
    StringBuffer sb = new StringBuffer();
    sb.append(quot + escapeQuotes(parentName) + quot); //wrap the parent name in single quotes
    PreparedStatement ps = null;
    PreparedStatement ps1 = null;
    ResultSet rs = null;
    String query = "";
    try {
      ps = commonRel.getPreparedStatement(sqlString, false);
      rs = commonRel.executeQuery(ps);
      if (rs != null) {
        while (rs.next()) {
          sb.append(", " + quot + escapeQuotes(rs.getString(1)));
          sb.append(quot);
        }
      }
      close(rs);

      query = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in (select " + RelationalUtil.getAlias("moid") + " from ManagedObject where " + RelationalUtil.getAlias("name") + " in (" + sb.toString() + " ))";
      ps1 = commonRel.getPreparedStatement(query, false);
      commonRel.executeUpdate(ps1);
    }
    catch (UserTransactionException e2) {
      throw e2;
    }
    catch (NmsStorageException e3) {
      throw e3;
    }
    catch (Exception e1) {
      throw new NmsStorageException(e1.getMessage(), e1);
    }
    finally {
      close(rs);
      try {
        if (ps != null) {
          ps.close();
        }
        if (ps1 != null) {
          ps1.close();
        }
      }
      catch (SQLException e2) {}
    }
  }

  // Optimized removeObjectSchedulers for TimesTen
  void handleBulkDeleteForTimesTen(StringBuffer pollQuery, String sqlString, String parentName, String ownerName) throws NmsStorageException, UserTransactionException {
    // Deletes in chunks: scheduler rows 200 names at a time, then PolledData and user properties
    // 50 parent objects at a time, so no single IN list grows with the whole result.
    String quot = "'";
    int noOfEntry = 0;
    PreparedStatement ps = null;
    ResultSet rs = null;
    Vector nameVector=null;
    StringBuffer deleteKey = new StringBuffer();
    deleteKey.append(quot + escapeQuotes(parentName) + quot); //wrap the parent name in single quotes

    try {
      ps = commonRel.getPreparedStatement(sqlString, false);
      rs = commonRel.executeQuery(ps);
      nameVector = new Vector();
      if (rs != null) {
        while (rs.next()) {
          nameVector.addElement(rs.getString(1));
        }
      }
      close(rs);
      closePS(ps);
      for (Enumeration en=nameVector.elements();en.hasMoreElements();) {
        String name=(String)en.nextElement();
        deleteKey.append("," + quot + escapeQuotes(name));
        deleteKey.append(quot);
        noOfEntry++;
        if (noOfEntry == 200) {
          deleteFromObjectSchedulerRunnable(deleteKey);
          int length = deleteKey.length();
          // Keeps only the buffer's last character, a closing quote. The next entry appends
          // ",'name'", giving "','name'", which deleteFromObjectSchedulerRunnable trims back to
          // "'name'".
          deleteKey.delete(0,length - 1);
          noOfEntry=0;
        }
      }
      // After an exact multiple of 200 names the buffer holds only that quote, length 1, so no
      // empty delete runs.
      if (deleteKey.length() > 1) {
        deleteFromObjectSchedulerRunnable(deleteKey);
      }
      deleteFromPDAndPollUserProps(pollQuery,nameVector,ownerName);
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      close(rs);
      closePS(ps);
    }
  }

  void deleteFromObjectSchedulerRunnable(StringBuffer deleteKey) throws Exception {
    PreparedStatement ps = null;
    try {
      // A buffer that begins with a leftover quote followed by ",'" reads "','n'"; deleting
      // characters 1 and 2 leaves "'n'".
      if (deleteKey.charAt(1) == ',') {
        deleteKey.delete(1, 3);
      }
      String sqlString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in (" + deleteKey.toString() + ")";
      ps = commonRel.getPreparedStatement(sqlString, false);
      commonRel.executeUpdate(ps);
      ps.close();
    }
    finally {
      closePS(ps);
    }
  }

  void deleteFromPDAndPollUserProps(StringBuffer pollQuery, Vector moVector, String ownerName) throws NmsStorageException, UserTransactionException {
    String quot = "'";
    // pollQuery starts with the quoted parent, so the first chunk holds it plus 50 names. Later
    // chunks start with a comma, which deleteFromPolledDataAndPollUserProps strips.
    int moCount = 0;
    try {
      for(Enumeration e = moVector.elements();e.hasMoreElements();)
      {
        String moName = (String) e.nextElement();
        pollQuery.append("," + quot + escapeQuotes(moName) + quot);
        moCount++;
        if (moCount == 50) {
          deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
          pollQuery = new StringBuffer();
          moCount = 0;
        }
      }
      // The length check skips a buffer that was just emptied.
      if (pollQuery.length() > 1) {
        deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
      }
    }
    catch (NmsStorageException e) {
      throw e;
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
  }

  //Delete Polled Data and related stuff that was added by the user
  public void deleteFromPolledDataAndPollUserProps(StringBuffer pollQuery, String ownerName) throws NmsStorageException, UserTransactionException {
    // Within one transaction, reads NAME, AGENT and oid of every PolledData row under the listed
    // parents, deletes their POLLUSERPROPS rows 20 keys at a time, and then deletes the PolledData
    // rows.
    String quot = "'";
    String tempString = "";
    int pdCount = 0;
    String mainQuery = "";
    PreparedStatement ps1 = null;
    PreparedStatement ps2 = null;
    ResultSet rs1 = null;
    try {
      tempString = pollQuery.toString();
      if (tempString.startsWith(",")) {
        tempString = tempString.substring(1);
      }
      if (tempString.equals("")) // stop execution if tempString has no MOs to be deleted
      return;

      mainQuery = "select NAME, AGENT, " + RelationalUtil.getAlias("oid") + " from PolledData " + "where PARENTOBJ in (" + tempString + ")";
      StringBuffer userPropKey = new StringBuffer();
      beginTxn();

      ps1 = commonRel.getPreparedStatement(mainQuery, false);
      rs1 = commonRel.executeQuery(ps1);
      ArrayList pdList = new ArrayList();

      if (rs1 != null) {
        while (rs1.next()) {
          HashMap pdHash = new HashMap(4); 
          pdHash.put("NAME",rs1.getString(1));
          pdHash.put("AGENT",rs1.getString(2));
          pdHash.put("OID",rs1.getString(3));
          pdList.add(pdHash);
        }
      }
      // All rows are read and the cursor closed before any delete runs.
      close(rs1);
      closePS(ps1);
      for(Iterator it= pdList.iterator();it.hasNext();)
      {
        HashMap pdHash = (HashMap) it.next();
        // Key example: NAME if1, AGENT host and oid 1.3 give 'if1host1.3', matched by the concat
        // in deleteUserPropsForTimesTen.
        userPropKey.append(quot + escapeQuotes((String) pdHash.get("NAME")));
        userPropKey.append(escapeQuotes((String) pdHash.get("AGENT")));
        userPropKey.append(escapeQuotes((String) pdHash.get("OID")));
        userPropKey.append(quot+",");
        pdCount++;
        if (pdCount == 20) {
          deleteUserPropsForTimesTen(userPropKey);
          userPropKey = new StringBuffer();
          pdCount = 0;
        }
      }
      if (userPropKey.length() > 1) {
        deleteUserPropsForTimesTen(userPropKey);
      }
      mainQuery = "delete from PolledData where PARENTOBJ in (" + tempString + " )";
      ps2 = commonRel.getPreparedStatement(mainQuery, false);
      commonRel.executeUpdate(ps2);
      closePS(ps2);
      commitTxn();
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (SQLException sql) {
      // On an SQLException the transaction is rolled back and the error is thrown.
      rollbackTxn(sql.getMessage());
      throw new NmsStorageException(sql.getMessage(), sql);
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      close(rs1);
      closePS(ps1);
      closePS(ps2);
    }
  }

  void deleteUserPropsForTimesTen(StringBuffer userPropKey) throws Exception {
    PreparedStatement ps = null;
    try {
      // Drops the comma left after the last key.
      if (userPropKey.charAt(userPropKey.length() - 1) == ',') {
        userPropKey.deleteCharAt(userPropKey.length() - 1);
      }
      String mainQuery = " delete from POLLUSERPROPS where (concat(concat(NAME,AGENT)," + RelationalUtil.getAlias("oid") + ")) in (" + userPropKey.toString() + ")";
      ps = commonRel.getPreparedStatement(mainQuery, false);
      commonRel.executeUpdate(ps);
    }
    finally {
      closePS(ps);
    }
  }

  // Doubles single quotes so the value can be placed inside an SQL string literal
  private static String escapeQuotes(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  // Builds PolledData objects from the given property sets
  private Vector getPdsFromProperties(Vector v) {
    Vector pdVect = new Vector();
    if (v == null) {
      return null;
    }
    for (int i = 0; i < v.size(); i++) {
      Properties p = (Properties) v.elementAt(i);
      // Rows lacking name, agent or oid are skipped. The id text may be decimal, and setIdForPoll
      // handles that.
      if ((p != null) && (p.getProperty("name") != null) && (p.getProperty("agent") != null) && (p.getProperty("oid") != null)) {
        PolledData obj = new PolledData();
        obj.setName(p.getProperty("name"));
        obj.setAgent(p.getProperty("agent"));
        obj.setOid(p.getProperty("oid"));
        String s = p.getProperty("id");
        setIdForPoll(obj, s);
        obj.setProperties(p);
        pdVect.addElement(obj);
      }
    }
    return pdVect;
  }

  public void modifyDefaultCreateSchema(String schema) throws NmsStorageException, UserTransactionException {
    // Keeps the file up to the first DEFAULT marker line, appends the new section, rewrites the
    // whole file and records the schema in StatsTables as default_schema. The old DEFAULT section
    // and everything after it are dropped.
    if (schema != null) {
      String contents = readDataBaseSchema();
      contents = contents + "<DEFAULT>" + "\n" + schema + "\n" + "</DEFAULT>";
      writeDataBaseSchema(contents);
      updateCreateSchema("default_schema", schema);
    }
  }

  private void updateCreateSchema(String tName, String sch) throws NmsStorageException, UserTransactionException {
    // escape single quotes for the SQL string literals
    String tNameValue = tName == null ? null : tName.replace("'", "''");
    String schValue = sch == null ? null : sch.replace("'", "''");
    // The row is replaced rather than updated: the delete and the insert run in one transaction,
    // with single quotes doubled in both values.
    String updateString = "delete from StatsTables where TableName='" + tNameValue + "'";
    String insertString = "insert into StatsTables values ('" + tNameValue + "'" + "," + "'" + schValue + "')";
    Statement stmt = null;
    Statement stmt1 = null;
    beginTxn();
    try {
      stmt = commonRel.query(updateString, true);//need to close directly since the side effect of the returned update count
      if (stmt != null) {
        stmt.close();
      }
      stmt1 = commonRel.query(insertString, true);
      commitTxn();
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (SystemException se) {
      throw new NmsStorageException(se.getMessage(), se);
    }
    catch (NmsStorageException nmse) {
      throw nmse;
    }
    catch (Exception e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating the create schema "), e);
      rollbackTxn(e.getMessage());
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      if (stmt != null) {
        closeStatement(stmt);
      }
      if (stmt1 != null) {
        closeStatement(stmt1);
      }
    }
  }

  private String readDataBaseSchema() {
    String filename = "";
    BufferedReader br = null;
    try {
      filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
      br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filename))));
      String line = "";
      String stmt = "";
      // Stops at the DEFAULT marker without including it. At end of file the whole file comes
      // back, with a newline after each line.
      while ((line = br.readLine()) != null && !line.equals("<DEFAULT>")) {
        stmt = stmt + line + "\n";
      }
      return stmt;
    }
    catch (IOException e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading table names from StatsTables"), e);
      return null;
    }
    finally {
      if (br != null) {
        try {
          br.close();
        }
        catch (IOException e) {}
      }
    }
  }

  private void writeDataBaseSchema(String content) throws NmsStorageException {
    String filename = "";
    PrintWriter printwriter = null;
    try {
      filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
      // FileWriter truncates the file, so content must be the complete new file.
      printwriter = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
      printwriter.println(content);
      printwriter.flush();
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      if (printwriter != null) {
        printwriter.close();
      }
    }
  }

  // Registers the create schema of a table and stores it in StatsTables.
  public void addCreateSchema(String tName, String cSchema) throws NmsStorageException, UserTransactionException {
    // The in-memory map changes even if the StatsTables write that follows fails.
    createSchemas.put(tName, cSchema);
    updateCreateSchema(tName, cSchema);
  }

  public void createDynamicTable(String tabName) throws NmsStorageException, UserTransactionException {
    // A name already known as it is, or with an l_ or s_ prefix, counts as handled, and nothing
    // happens.
    if (alltablesvect.contains(tabName) || alltablesvect.contains("l_" + tabName) || alltablesvect.contains("s_" + tabName)) {
      return;
    }

    String indexQuery = "";
    String token = "%";
    String schema = null;

    Statement stmt = null;
    int flag = 1;
    Calendar cal = Calendar.getInstance();
    // Uses the system clock's date here, not Collector.currentDate.
    String curDate = (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.YEAR);

    try {
      if (!createSchemas.containsKey(tabName)) {
        schema = null;
      }
      else {
        schema = (String) createSchemas.get(tabName);
      }
    }
    catch (Exception e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ") + tabName + NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."), null);
      throw new NmsStorageException(e.getMessage(), e);
    }

    if (schema == null) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ") + tabName + NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."), null);
      throw new NmsStorageException("There is no schema available for the table " + tabName);
    }

    // The schema's text after its first '>' follows the table name.
    schema = tabName + schema.substring(schema.indexOf('>') + 1);

    if (tabName.indexOf('%') > -1) {
      // Example: CPU% with the remaining text " (V BIGINT)" becomes CPU followed by the date, then
      // " (V BIGINT)". Index statements are split off only for '%' tables.
      schema = tabName.substring(0, (tabName.length() - 1)) + curDate + schema.substring(schema.indexOf('%') + 1);
      // replace % in the schema with the current date
      if (schema.indexOf(token) != -1) {
        schema = replaceSymbolWithDate(schema, curDate);
      }
      // support for customized indexes
      if (schema.indexOf(";") != -1) {
        indexQuery = schema.substring(schema.indexOf(";") + 1);
        schema = schema.substring(0, schema.indexOf(";"));
      }
    }

    beginTxn();
    try {
      schema = "create table " + schema;
      stmt = commonRel.query(schema, true);//need to close directly since the side effect of the returned update count
      // The '%' pattern joins the shared vector right after the create, before the index
      // statements run.
      alltablesvect.addElement(tabName);
      if (!indexQuery.equals("")) {
        StringTokenizer st = new StringTokenizer(indexQuery, ";");
        while (st.hasMoreTokens()) {
          String indexToBeCreated = st.nextToken();
          closeStatement(stmt);
          if (innoDB != null) {
            stmt = commonRel.query(indexToBeCreated + innoDB, true);//need to close directly since the side effect of the returned update count
          }
          else {
            stmt = commonRel.query(indexToBeCreated, true);//need to close directly since the side effect of the returned update count
          }
        }
      }
      if (stmt != null) {
        stmt.close();
      }
      commitTxn();
    }
    catch (UserTransactionException e1) {
      System.err.println("Exception creating table : " + tabName + " : " + e1);
      throw e1;
    }
    catch (NmsStorageException nmse) {
      System.err.println("Exception creating table : " + tabName + " : " + nmse);
      throw nmse;
    }
    catch (SystemException se) {
      System.err.println("Exception creating table : " + tabName + " : " + se);
      throw new NmsStorageException(se.getMessage(), se);
    }
    catch (Exception e) {
      System.err.println("Exception creating table : " + tabName + " : " + e);
      rollbackTxn(e.getMessage());
      throw new NmsStorageException("Exception while creating the table " + tabName + ". This table already exists or there may be syntax error in your schema." + e.getMessage(), e);
    }
    finally {
      closeStatement(stmt);
    }
  }

  // Get Create Schema of the given Table, if there is no schema it returns null
  public String getCreateSchema(String tabName) {
    String schema = null;
    schema = (String) createSchemas.get(tabName);
    return schema;
  }

  // May be overridden to customize table creation.
  public void createTable(String tName) throws NmsStorageException, UserTransactionException {
    createDynamicTable(tName);
  }

  private void readTablesFromDatabase() {
    ResultSet rs = null;
    Statement stmt = null;
    try {
      // Column 1 is the table name and column 2 its schema. Each row is added to createSchemas and
      // alltablesvect and has its insert registered.
      String sqlForRead = "select * from StatsTables";
      stmt = commonRel.query(sqlForRead, true);
      rs = stmt.getResultSet();
      if (rs != null) {
        while (rs.next()) {
          String tablename = rs.getString(1);
          String schema = rs.getString(2);
          createSchemas.put(tablename, schema);
          alltablesvect.addElement(tablename);

          populatePSForStatsDataTable(tablename);
        }
      }
    }
    catch (Exception e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while reading TableNames from table") + e, null);
    }
    finally {
      close(rs);
      closeStatement(stmt);
    }
  }

  // Main Operations-----------------------------------------------------------------------------------------------

  public void updateStatusForPO(String poName, boolean status) throws NmsStorageException, UserTransactionException {
    if (poName == null) {
      return;
    }
    // With enableActive, true uses the conditional activation statement and false uses the generic
    // flag update.
    if (Collector.enableActive) {
      PreparedStatementWrapper preStWrapperTrue = null;
      PreparedStatementWrapper preStWrapperFalse = null;
      try {
        // Both statements are fetched whatever the status, and both are returned in the finally
        // block.
        preStWrapperTrue = commonRel.fetchPreparedStatement(idForPsForUpdateStatusTrue);
        preStWrapperFalse = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
        PreparedStatement psForUpdateStatusTrue = preStWrapperTrue.getPreparedStatement();
        PreparedStatement psForUpdateStatusFalse = preStWrapperFalse.getPreparedStatement();
        if (status) {
          // the statement for the active status only takes the poll object name
          psForUpdateStatusTrue.setString(1, poName);
          commonRel.executeUpdate(psForUpdateStatusTrue);
        }
        else {
          psForUpdateStatusFalse.setBoolean(1, Boolean.valueOf("False").booleanValue());
          psForUpdateStatusFalse.setString(2, poName);
          commonRel.executeUpdate(psForUpdateStatusFalse);
        }
      }
      catch (TransactionException e1) {
        e1.printStackTrace();
        throw new UserTransactionException(e1.getMessage(), e1);
      }
      catch (UserTransactionException e2) {
        throw e2;
      }
      catch (Exception e) {
        throw new NmsStorageException(e.getMessage(), e);
      }
      finally {
        returnPreparedStatement(preStWrapperTrue);
        returnPreparedStatement(preStWrapperFalse);
      }
      return;
    }
    // Without enableActive a single statement sets the flag either way, limited to this poller.
    PreparedStatementWrapper preSt = null;
    try {
      preSt = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
      PreparedStatement psForUpdateStatus = preSt.getPreparedStatement();

      if (poName != null) {
        psForUpdateStatus.setString(2, poName);
        if (status) {
          psForUpdateStatus.setBoolean(1, Boolean.valueOf("True").booleanValue());
        }
        else {
          psForUpdateStatus.setBoolean(1, Boolean.valueOf("False").booleanValue());
        }
        commonRel.executeUpdate(psForUpdateStatus);
      }
    }
    catch (TransactionException e1) {
      e1.printStackTrace();
      throw new UserTransactionException(e1.getMessage(), e1);
    }
    catch (UserTransactionException e2) {
      throw e2;
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      returnPreparedStatement(preSt);
    }
  }

  // Get the parent objects of the given Poll Object, such as Interface, TCP, Process, etc.
  // If oldMOs is true, all distinct parent objects are returned instead.
  // Returns null if poName is null and oldMOs is false.
  public Vector getParentObjsForPO(String poName, boolean oldMOs) throws NmsStorageException, UserTransactionException {
    PreparedStatementWrapper preSt = null;
    PreparedStatementWrapper preSt1 = null;
    ResultSet rs = null;
    Vector v = null;
    try {

      preSt = commonRel.fetchPreparedStatement(idForPsToGetDistinctParentObjs);
      preSt1 = commonRel.fetchPreparedStatement(idForPsToGetMONamesForPO);
      PreparedStatement psToGetDistinctParentObjs = preSt.getPreparedStatement();
      PreparedStatement psToGetMONamesForPO = preSt1.getPreparedStatement();

      if (oldMOs) {
        rs = commonRel.executeQuery(psToGetDistinctParentObjs);
      }
      else if (poName != null) {
        psToGetMONamesForPO.setString(1, poName);
        rs = commonRel.executeQuery(psToGetMONamesForPO);
      }

      String key = "";
      if (rs != null) {
        v = new Vector();
        while (rs.next()) {
          // Null and empty parent names are left out. v stays null when neither query ran.
          if (!((rs.getString(1)) == null || (rs.getString(1)).equals(""))) {
            key = rs.getString(1);
            v.addElement(key);
          }
        }
      }
    }
    catch (TransactionException e1) {
      e1.printStackTrace();
      throw new UserTransactionException(e1.getMessage(), e1);
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      close(rs);
      returnPreparedStatement(preSt);
      returnPreparedStatement(preSt1);
    }
    return v;
  }
    
    /**
     * Builds an OR of NAME, AGENT and oid equality groups for the rows of a policy, optionally
     * narrowed to one name, for use as a WHERE condition, with quotes doubled. Returns an empty
     * string when poName is null or nothing matches.
     */
    public String getPDKeys(String poName, String oidName) throws NmsStorageException, UserTransactionException
    {
        String quot = "'";
	String pdkey = "";
	String name = "";
	String agent = "";
	String oid = "";
	ResultSet rs = null;
        StringBuffer buf = new StringBuffer();
        PreparedStatementWrapper preSt = null;
        PreparedStatementWrapper preSt1 = null;
        
	try{
            PreparedStatement psToGetPDKeyForOID = null;
            PreparedStatement psToGetPDKeyForPD = null;
            
            preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
            psToGetPDKeyForOID = preSt.getPreparedStatement();
            psToGetPDKeyForPD = preSt1.getPreparedStatement();
            
	    if(poName != null)
	    {
		if(oidName != null)
		{
                    psToGetPDKeyForOID.setString(1,poName);
                    psToGetPDKeyForOID.setString(2,oidName);
                    rs = commonRel.executeQuery(psToGetPDKeyForOID);
		}
		else
		{
                    psToGetPDKeyForPD.setString(1,poName);
                    rs = commonRel.executeQuery(psToGetPDKeyForPD);
		}
		    
		if(rs != null)
		{
			while (rs.next()) 
			{
			    	name = rs.getString(1);
				agent = rs.getString(2);
				oid = rs.getString(3);
			    	buf.append(" ( ");
				buf.append("NAME=" + quot+escapeLiteral(name)+quot + " and " );
				buf.append("AGENT="+quot+escapeLiteral(agent)+quot + " and ");
				buf.append(RelationalUtil.getAlias("oid") + "=" + quot+escapeLiteral(oid)+quot  );
				buf.append(" ) or  ");
			}
			if ( buf.length() > 0 )
			{
				// Each group ends with " ) or  ". Removing the three characters before the last
				// one leaves " )  ", so the final "or" is gone.
				buf.delete(buf.length() - 4, buf.length() - 1);
				pdkey = buf.toString();
			}
		}
	    }
	}
        catch(TransactionException e) 
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e); 
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }	
        finally
        {
            close(rs);
            if (preSt != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
            if (preSt1 != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt1);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
        }
	return pdkey;
    }
    
    public void deletePDsForPO(String poName, String oidName) throws NmsStorageException, UserTransactionException
    {
        String quot = "'";
	String deleteString = "";
        PreparedStatementWrapper preSt = null;
        PreparedStatement psToDeletePDs = null;
        PreparedStatement psToRemoveUserProp = null;
	try{
            preSt = commonRel.fetchPreparedStatement(idForPsToDeletePDs);
            psToDeletePDs = preSt.getPreparedStatement();
	  
	    // Both names are needed; otherwise nothing is deleted. On TimesTen the rows' POLLUSERPROPS
	    // entries are removed first, while the rows still exist to supply their keys.
	    if(poName != null && oidName != null)
	    {
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                {
                    handleDeleteUserPropsForTimesTen(poName, oidName);
                    psToDeletePDs.setString(1, poName);
                    psToDeletePDs.setString(2, oidName);
                    commonRel.executeUpdate(psToDeletePDs);
                }
                else
                {
                    psToDeletePDs.setString(1, poName);
                    psToDeletePDs.setString(2, oidName);
                    commonRel.executeUpdate(psToDeletePDs);
                }
	    }    
	}
        catch(TransactionException e) 
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e); 
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
	{
            throw new NmsStorageException(e.getMessage(), e);
	}
	finally
	{
            closePS(psToRemoveUserProp);
            if (preSt != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
	}
    }

    public void modifyPropsForPO(String poName,String oidname, String props) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        
        beginTxn();
	try
	{
	    if(poName != null && props != null)
            {
                // props is an SQL SET list inserted as text, so "ACTIVE='false'," loses its
                // trailing comma. The commit below runs even when poName or props was null and no
                // update ran.
                if(props.endsWith(","))
                {
                    props = props.substring(0,props.length()-1);
                }
		if(oidname != null)  
		{
		    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ? and "
		 + RelationalUtil.getAlias("name") + " = ?)";        
		
                    ps = commonRel.getPreparedStatement(sqlString,false);
                    ps.setString(1, poName);
                    ps.setString(2, oidname);
                    commonRel.executeUpdate(ps);
		}
		else
		{
		    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ?)";
		    ps1 = commonRel.getPreparedStatement(sqlString,false);
                    ps1.setString(1, poName);
                    commonRel.executeUpdate(ps1);
		}
	    }	

            commitTxn();
        }
        catch(UserTransactionException e)
        {
            throw e;
        }	
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
	finally
	{
            closePS(ps);
            closePS(ps1);
	}
    }
    
    
     /**
      * Sets TIMEVAL to t, written as a literal, for a policy and optionally one name. With
      * enableActive only active rows change. A null name does nothing.
      */
     public void updateTimevalForPO(String name,String oidname,long t) throws NmsStorageException, UserTransactionException
     {  
	Statement stmt = null;
	String sqlString = "";

        if(name != null){
            if(Collector.enableActive){
                if(oidname != null){
                   sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? AND\t"+quot+RelationalUtil.getAlias("name")+quot+"=? AND "+quot+RelationalUtil.getAlias("active")+quot+"="+RelationalUtil.getBooleanValueOf(true)+")"; 
	        }else{	
	           sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? AND "+quot+RelationalUtil.getAlias("active")+quot+"="+RelationalUtil.getBooleanValueOf(true)+")"; 
	        }
             }else{
		if(oidname != null){		    		
		    sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? AND "+quot+RelationalUtil.getAlias("name")+quot+"=? )"; 
		}else{
		    sqlString = "update PolledData set TIMEVAL="+t+" where ( "+quot+RelationalUtil.getAlias("policyName")+quot+"=? )"; 
		}
            }	        
	   beginTxn();
           try{
	    
            PreparedStatement ps = commonRel.getPreparedStatement(sqlString,false);
            stmt = ps;
            ps.setString(1, name);
            if(oidname != null)
            {
                ps.setString(2, oidname);
            }
            commonRel.executeUpdate(ps);
	    /*
            * Commit the transaction.
            */
            commitTxn();
	    
	    }
            catch(UserTransactionException e)
            {
                throw new NmsStorageException(e.getMessage(),e);
            }
	    catch(NmsStorageException nmse)
            {
                throw nmse;
            }
	    catch(SystemException se)
            {
                throw new NmsStorageException(se.getMessage(),se);
            }
	    catch(Exception sqle)
            {
                /*
                 * Abort the transaction.
                 */
                rollbackTxn(sqle.getMessage()); 
		throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            finally
            {
                closeStatement(stmt);
            }
        }
     }
     
     
     /*
      * Deletes the pds from PolledData for the given agentName and return those pds that were deleted
      */
     public Vector deletePoll(String agent) throws NmsStorageException, UserTransactionException {
         // Returns the deleted rows as PolledData. The delete runs only when the select found
         // rows, and both run in one transaction. A null agent returns null without touching the
         // database.
         String          selectString    = "";
         String          deleteString    = "";
         PreparedStatement pstmt         = null;
         PreparedStatement pstmt1        = null;
	 Vector pdVect=null;
         
	 if(agent!=null){
             beginTxn();
             
             selectString = "select * from PolledData where agent = ?";
	     deleteString = "delete from PolledData where agent = ? ";
            
             pstmt = commonRel.getPreparedStatement(selectString,false);
             pstmt1 = commonRel.getPreparedStatement(deleteString,false);
             ResultSet   rs          = null;
	    
	     try{            
                 pstmt.setString(1,agent);
                 rs = commonRel.executeQuery(pstmt);
                 Vector v = formProperties(rs);
                 close(rs);

                 pdVect=getPdsFromProperties(v);
                 
                 //deleting all pds for the corresponding agent in PolledData table
                 if(pdVect!=null && pdVect.size() >0){
                     pstmt1.setString(1,agent);
                     commonRel.executeUpdate(pstmt1);
                 }
                 
	         /*
                  * Commit the transaction.
                  */
	         commitTxn();
	    }
	    catch(SQLException sqle)
	    {
                /*
                 * Abort the transaction.
                 */
                rollbackTxn(sqle.getMessage()); 

                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
	    catch(SystemException se)
            {
                   throw new NmsStorageException(se.getMessage(),se);
            }
            finally
            {
                close(rs);
                if(pstmt!=null){
                    closePS(pstmt);
                }
                if(pstmt1!=null){
                    closePS(pstmt1);
                }
            }            
	}   
	 
	return pdVect;
    }
	
    public void deletePolledDatas(String pollingObjname) throws NmsStorageException, UserTransactionException
    {
        // Deletes every row of a policy in one transaction. On TimesTen the rows' POLLUSERPROPS
        // entries are removed first.
        Statement stmt = null;
	beginTxn();
	try{    
            if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
            {
                handleDeleteUserPropsForTimesTen(pollingObjname, null);
                String sqlString = "delete from PolledData where POLICYNAME = ?";
                PreparedStatement ps = commonRel.getPreparedStatement(sqlString,false);
                stmt = ps;
                ps.setString(1, pollingObjname);
                commonRel.executeUpdate(ps);
                if(stmt != null)
                {
                    closeStatement(stmt);
                    stmt = null; 
                }
            }
            else
            {
                String sqlString = "delete from PolledData where POLICYNAME = ?";
                PreparedStatement ps = commonRel.getPreparedStatement(sqlString,false);
                stmt = ps;
                ps.setString(1, pollingObjname);
                commonRel.executeUpdate(ps);
                if(stmt != null)
                {
                    closeStatement(stmt);
                    stmt = null; 
                }
            }
            commitTxn();
	    }
	    catch(UserTransactionException e)
	    {
		throw e;
	    }
            catch(NmsStorageException nmse)
            {
                throw nmse;
            }
            catch(SQLException sqle)
            {
                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            catch(SystemException se)
            {
                throw new NmsStorageException(se.getMessage(),se);
            }
            finally
            {
		closeStatement(stmt);
        }
    }

    private void handleDeleteUserPropsForTimesTen(String poName, String oidName) throws NmsStorageException, UserTransactionException
    {
        // Reads all keys first and returns both pooled statements before any delete, then removes
        // the POLLUSERPROPS entries 20 keys per statement.
        String quot = "'";
        int pdCount = 0;
        ResultSet rs = null;
        StringBuffer userPropKey = new StringBuffer();
        PreparedStatementWrapper preSt = null;
        PreparedStatementWrapper preSt1 = null;
        ArrayList pdList = new ArrayList();
        
	try{
            PreparedStatement psToGetPDKeyForOID = null;
            PreparedStatement psToGetPDKeyForPD = null;
            
            preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
            psToGetPDKeyForOID = preSt.getPreparedStatement();
            psToGetPDKeyForPD = preSt1.getPreparedStatement();
            
	    if(poName != null)
	    {
		if(oidName != null)
		{
                    psToGetPDKeyForOID.setString(1,poName);
                    psToGetPDKeyForOID.setString(2,oidName);
                    rs = commonRel.executeQuery(psToGetPDKeyForOID);
		}
		else
		{
                    psToGetPDKeyForPD.setString(1,poName);
                    rs = commonRel.executeQuery(psToGetPDKeyForPD);
		}
		    
		if(rs != null)
		{
			while (rs.next()) 
			{
                            HashMap pdHash = new HashMap(4);
                            pdHash.put("NAME", rs.getString(1));
                            pdHash.put("AGENT", rs.getString(2));
                            pdHash.put("OID", rs.getString(3));
                            pdList.add(pdHash);
			}
		}
	    }
        }
        catch(TransactionException e) 
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e); 
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }	
        finally
        {
            close(rs);
            if (preSt != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
            if (preSt1 != null)
            {
                try
                {
                    commonRel.returnPreparedStatement(preSt1);
                }
                catch(NmsStorageException e)
                {
                    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
                }
            }
        }
        try
        {
            Iterator it = pdList.iterator();
            while(it.hasNext())
            {
                HashMap pdHash = (HashMap)it.next();
                userPropKey.append(quot + escapeLiteral((String)pdHash.get("NAME")));
                userPropKey.append(escapeLiteral((String)pdHash.get("AGENT")));
                userPropKey.append(escapeLiteral((String)pdHash.get("OID")));
                userPropKey.append(quot + ",");
                pdCount++;
                if(pdCount == 20)
                {
                    deleteUserPropsForTimesTen(userPropKey);
                    userPropKey = new StringBuffer();
                    pdCount = 0;
                }
            }
            if(userPropKey.length() > 1)
            {
                deleteUserPropsForTimesTen(userPropKey);
            }
            
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
    
    private static String escapeLiteral(String value)
    {
        // Doubles single quotes, so it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    private void closePS(PreparedStatement ps)
    {
        try
        {
            if(ps!=null)
            {
                ps.close();
            }
        }
        catch(Exception e){}
    }

    private void closeReader(BufferedReader br)
    {
        try
        {
            if(br!=null)
            {
                br.close();
            }
        }
        catch(Exception e){}
    }

    private void closeStatement(Statement st)
    {
        try
        {
            if(st!=null)
            {
                st.close();
            }
        }
        catch(Exception e){}
    }
    
    private void returnPreparedStatement(PreparedStatementWrapper preSt)
    {
        try
        {
            if (preSt != null)
            {
                commonRel.returnPreparedStatement(preSt);
            }
        }
        catch(NmsStorageException e)
        {
            NmsLogMgr.POLLERR.fail(e.getMessage(),e);
        }
    }
	
	/*
	 * return  min(Timeval) for the polldata whose <br>
	 * value for the column POLICYNAME is 'name' <br> 
	 */
	public long getMinTimevalOfPO(String name) throws NmsStorageException,UserTransactionException 
	{
	   // Returns 0 when the policy has no rows, because getLong maps SQL NULL to 0.
	   PreparedStatement ps=null;
	   ResultSet rs = null;	   
	   long l = 0;
	   try
	   {
		   String sqlString = "select min(TIMEVAL) from PolledData where POLICYNAME = ? ";
           ps = commonRel.getPreparedStatement(sqlString,false);    
		   ps.setString(1,name); 
           rs = commonRel.executeQuery(ps);   
           if(rs.next())
           {
               if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
               {
                  String temp = rs.getString(1);
                  if(temp!=null && !temp.equalsIgnoreCase("null"))
                  {
                      l=Long.parseLong(temp);
                  }
               }
               else
               {
                   l = rs.getLong(1);
               }
           }
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(NmsStorageException e2)
		{
			throw e2;
		}
		catch(Exception e)
		{
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
		{
            close(rs);
			closePS(ps);
        }
		 
	   return l;	   
	}
    
    
    /*
     * Returns the smallest polling period among the polled datas of this poller
     * (and of the primary poller, when one is set), or 0 on failure.
     */
    public long getMinPeriod()
    {
        long result = 0;
        int temp = 0;
       	String sqlString=null;
        if (PollerUtil.PRIMARY_POLLER_NAME == null || PollerUtil.PRIMARY_POLLER_NAME.equals(""))
        {
            sqlString = "select min(PERIOD) from PolledData where "+quot+RelationalUtil.getAlias("pollerName")+quot+"="+quot+"'"+PollerUtil.POLLER_NAME+"'"+quot;
        }
        else
        {
            sqlString = "select min(PERIOD) from PolledData where "+quot+RelationalUtil.getAlias("pollerName")+quot+"="+quot+"'"+PollerUtil.POLLER_NAME+"'"+quot+" OR "+quot+RelationalUtil.getAlias("pollerName")+quot+"="+quot+"'"+PollerUtil.PRIMARY_POLLER_NAME+"'"+quot;
        }
        Statement stmt=null;
	ResultSet rs = null;

	try
	{
	    stmt = commonRel.query(sqlString,false);
	    rs = stmt.getResultSet();

	    if (rs == null) 
	    {
		return 0;
	    }
	    if (rs.next()) 
	    {   
                // TimesTen reads the aggregate with getInt; the other products use getLong.
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                {
                    temp = rs.getInt(1);
                    result = new Integer(temp).longValue();       
                }
                else
                {
                    long temp1 = rs.getLong(1);
                    result = temp1;
                }
		
	    }
        
	    return result;
	}
	catch(UserTransactionException ute)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+ute.getMessage(),ute);
            return 0;
	 }
         catch(NmsStorageException nse)
	 {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+nse.getMessage(),nse);
            return 0;
	 }
         catch(Exception e)
	 {
            NmsLogMgr.POLLERR.fail("Error getting Minimum Period "+e.getMessage(),e);
            return 0;
	 }
	 finally{
			close(rs);
			closeStatement(stmt);
     }
    }
    
    
    private void addRecoveryPolledData(Object obj)throws NmsStorageException, UserTransactionException
    {
        // Values go in PollIDToKeyMap order: name, id, agent, oid, table name, owner. Null strings
        // are stored as the text NULL through db2str.
        PolledData pd = (PolledData) obj;
        PreparedStatementWrapper preSt = null;
        try
        {
            preSt = commonRel.fetchPreparedStatement(idForPsToAddRecoveryPD);
            if(preSt == null)
            {
                return;
            }
            
            PreparedStatement psToAddRecoveryPds = preSt.getPreparedStatement();
        
            if(psToAddRecoveryPds != null)
            {
                psToAddRecoveryPds.setString(1,db2str(pd.getName()));
                psToAddRecoveryPds.setLong(2,pd.getId());
                psToAddRecoveryPds.setString(3,db2str(pd.getAgent()));
                psToAddRecoveryPds.setString(4,db2str(pd.getOid()));
                psToAddRecoveryPds.setString(5,db2str(pd.getStatsDataTableName()));
                psToAddRecoveryPds.setString(6,db2str(pd.getOwnerName()));
                commonRel.executeUpdate(psToAddRecoveryPds);
            }
        }
        catch(TransactionException e)
        {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        catch(UserTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            returnPreparedStatement(preSt);
        }
    }
    
        /*
        * This method takes the table name and the vector having the pollingdatas to be deleted.
        * It loops through the vector of pds and forms the where clause from their NAME, AGENT and OID.
        */
    private void deleteByConcatKey(String tableName, Vector pdVect) throws NmsStorageException, UserTransactionException {
        
        // One placeholder per PolledData, each bound to NAME, AGENT and OID joined together to
        // match concat(concat(NAME,AGENT),oid). Two rows give "in (?,?)".
        StringBuffer whereClause=new StringBuffer();
        StringBuffer deleteQuery=new StringBuffer("delete from "+tableName);
        String whereCommand = " where concat(concat(NAME,AGENT),"+RelationalUtil.getAlias("oid")+") in (";
        PolledData pd = null;
        String whereCond ="";
        ArrayList keys = new ArrayList();
        for (Enumeration e = pdVect.elements() ; e.hasMoreElements() ;) {
    	    pd=(PolledData)e.nextElement();
    	    keys.add("" + pd.getName() + pd.getAgent() + pd.getOid());
    	    whereClause.append("?");
    	    whereClause.append(",");
	    
        }
        if(whereClause!=null && whereClause.toString().length()> 0){
    	    whereCond = whereClause.toString().substring(0, whereClause.toString().length()-1);
    	
    	    deleteQuery.append(whereCommand);
    	    deleteQuery.append(whereCond);
    	    deleteQuery.append(")");
        }
	
         PreparedStatement ps = null;
         try {    	      
    	     ps = commonRel.getPreparedStatement(deleteQuery.toString(), false);
    	     for (int i = 0; i < keys.size(); i++) {
    	         ps.setString(i + 1, (String)keys.get(i));
    	     }
    	     commonRel.executeUpdate(ps);
    	       	  	    
         }
         catch(NmsStorageException ex)
         {
    	
             Object[] mfArguments1 = { tableName };
    	     Object[] mfArguments2 = { deleteQuery.toString() };
             NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1 ), null);
    	     NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2 ), 1 );
    	     throw new NmsStorageException(ex.getMessage(), ex);			
    	
         }
         catch(UserTransactionException e)
         {
             throw e;
         }
         catch(Exception ex)
         {
             Object[] mfArguments1 = { tableName };
    	     Object[] mfArguments2 = { deleteQuery.toString() };
             NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1 ), null);
    	     NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2 ), 1 );
    	     throw new NmsStorageException(ex.getMessage(), ex);
         }
         finally
         {
             closePS(ps);
         }
         
    }

	private void deleteByWhereWithOR(String tableName, Vector pdVect)
			throws NmsStorageException, UserTransactionException {
		StringBuffer whereClause = new StringBuffer();
		StringBuffer deleteQuery = new StringBuffer("delete from " + tableName);
		String whereCommand = " where (";
		String whereCond = "";

		PolledData pd = null;
		for (Enumeration e = pdVect.elements(); e.hasMoreElements();) {
			pd = (PolledData) e.nextElement();

			whereClause.append(" (NAME=?");
			whereClause.append(" AND AGENT=?");
			whereClause.append(" AND " + RelationalUtil.getAlias("oid") + "=?");
			whereClause.append(")");
			whereClause.append(" OR");
		}

		// Each row adds " (NAME=? AND AGENT=? AND oid=?) OR", and cutting three characters removes
		// the last " OR". Parameters are then bound three per row in the same order.
		if (whereClause != null) {
			if (whereClause.toString().length() > 0) {
				whereCond = whereClause.toString().substring(0,
						whereClause.toString().length() - 3);
				deleteQuery.append(whereCommand);
				deleteQuery.append(whereCond);
				deleteQuery.append(")");
			}
		}

		PreparedStatement ps = null;
		try {
			ps = commonRel.getPreparedStatement(deleteQuery.toString(), false);
			int index = 1;
			for (Enumeration e = pdVect.elements(); e.hasMoreElements();) {
				pd = (PolledData) e.nextElement();
				ps.setString(index++, pd.getName());
				ps.setString(index++, pd.getAgent());
				ps.setString(index++, pd.getOid());
			}
			commonRel.executeUpdate(ps);
		} catch (Exception ex) {
			if (ex instanceof UserTransactionException) {
				throw (UserTransactionException) ex;
			}
			Object[] mfArguments1 = { tableName };
			Object[] mfArguments2 = { deleteQuery.toString() };
			NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil
					.GetString("Exception while deleting from {0} "),
					mfArguments1), null);
			NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil
					.GetString("Statement being executed {0} "), mfArguments2),
					1);
			throw new NmsStorageException(ex.getMessage(), ex);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception psEx) {
					// ignore
				}
			}
		}
	}

	private String db2str(String str) {
		// Null becomes the text NULL, so the recovery insert never binds a null string.
		if (str == null) {
			return "NULL";
		}
		return str;
	}

	/**
	 * Sets whether old data is to be recovered.
	 * 
	 * @param bool
	 *            boolean
	 */
	public void setRecoverOldData(boolean bool) {
		storeKeys = bool;
	}

	public void saveMaxId(long id) {
		// Stores a recovery row with only the id set; the string fields pass through db2str.
		// Errors are printed, not thrown.
		PolledData pd = new PolledData();
		pd.setId(id);
		try {
			addRecoveryPolledData(pd);
		} catch (NmsStorageException ne) {
			ne.printStackTrace();
		} catch (UserTransactionException e2) {
			e2.printStackTrace();
		}
	}

	private Vector getPDKeysForQuery(Vector pdVect) {
		Vector keys = new Vector();
		PolledData pd = null;
		// A key with three tokens gets a tab and NULL appended, so every key has four parts.
		for (Enumeration e = pdVect.elements(); e.hasMoreElements();) {
			pd = (PolledData) e.nextElement();
			String key = pd.getKey();
			StringTokenizer st = new StringTokenizer(key, "\t");
			if (st.countTokens() == 3) {
				key += "\t" + "NULL";
			}
			keys.add(key);
		}
		return keys;
	}

	private void close(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			// ignore
		}

	}

	/**
	 * A NotSupportedException, which a JTA begin raises when a transaction is already active and
	 * nesting is not supported, is only printed, and the work joins the existing transaction.
	 */
	private void beginTxn() throws UserTransactionException {
		try {
			TransactionAPI.getInstance().begin();
		} catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch (SystemException se) {
			throw (new UserTransactionException(se.getMessage(), se));
		}
	}

	/**
	 * Same as beginTxn but through transapi, passing the timeout to its begin.
	 */
	private void beginTxn(int timeout) throws UserTransactionException {
		try {
			transapi.begin(timeout);
		} catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch (Exception e) {
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	/**
	 * Heuristic outcomes are rolled back before being rethrown. A RollbackException is only
	 * wrapped, since the transaction has already ended.
	 */
	private void commitTxn() throws UserTransactionException, SystemException {
		try {
			TransactionAPI.getInstance().commit();
		} catch (RollbackException re) {
			throw (new UserTransactionException(re.getMessage(), re));
		} catch (HeuristicMixedException e) {
			rollbackTxn(e.getMessage());
			throw (new UserTransactionException(e.getMessage(), e));
		} catch (HeuristicRollbackException e) {
			rollbackTxn(e.getMessage());
			throw (new UserTransactionException(e.getMessage(), e));
		}
	}

	/**
	 * The message is passed to the transaction API's rollback.
	 */
	private void rollbackTxn(String str) throws UserTransactionException {
		transapi.rollback(str);
	}

	/**
	 * Does nothing here.
	 */
	public void addObject(Object theObj) throws NmsStorageException,
			UserTransactionException {
	}

	public void updateObject(Object theObj) throws NmsStorageException,
			UserTransactionException {
	}

	public Object getObject(String name) throws NmsStorageException,
			UserTransactionException {
		return null;
	}

	public void deleteObject(Object theObj) throws NmsStorageException,
			UserTransactionException {
	}

	/**
	 * Returns name, agent and oid of the rows matching criteria through SQLQueryGenerator, on the
	 * current connection. Null criteria give null, and an unsupported database gives an empty
	 * Vector.
	 */
	public Vector getObjectNamesWithProps(Properties criteria)
			throws NmsStorageException, UserTransactionException {
		if (criteria == null) {
			return null;
		}
		if (sqlGen.getDatabaseProduct() == SQLQueryGenerator.NOT_SUPPORTED) {
			return (new Vector());
		}
		String[] colsToView = { "name", "agent", "oid" };
		Vector names = new Vector();
		try {
			sqlGen.setConnection(commonRel.relapi.getConnection());
			names = sqlGen.getData(colsToView, criteria, true);
		} catch (TransactionException e2) {
			throw (new UserTransactionException(e2.getMessage(), e2));
		} catch (Exception ee) {
			NmsLogMgr.POLLERR.fail(NmsUtil
					.GetString("Exception while getObjectNamesWithProps "), ee);
			throw (new NmsStorageException(ee.getMessage(), ee));
		}
		return names;
	}

	/**
	 * Runs sqlString and returns its first-column values as a quoted list that starts with a
	 * comma: values a and b give ", 'a', 'b'", so callers must strip the leading comma.
	 */
	public String obtainSubQueryResult(String sqlString)
			throws NmsStorageException, UserTransactionException {
		String quot = "'";
		StringBuffer pollQuery = new StringBuffer();

		ResultSet rs = null;
		beginTxn();
		try {
			rs = commonRel.executeQueryStmt(sqlString);
			if (rs != null) {
				while (rs.next()) {
					pollQuery.append(", " + quot + escapeQuotes(rs.getString(1)) + quot);
				}
			}
			commitTxn();
		} catch (SQLException e) {
			rollbackTxn(e.getMessage());
			throw (new NmsStorageException(e.getMessage(), e));
		}

		catch (Exception e) {
			throw (new NmsStorageException(e.getMessage(), e));
		}

		finally {
			Statement stmt = null;
			if (rs != null) {
				try {
					stmt = rs.getStatement();
				} catch (SQLException sqe) {
					// ignored; the result set is still closed below
				}
				close(rs);
			}

			closeStatement(stmt);
		}
		return pollQuery.toString();
	}

	/**
	 * Gives one row per poll id and instance newer than startTime, holding the minimum, maximum
	 * and average value and the average time. Keys come from formProperties, and an empty Vector
	 * rather than null comes back when no result set is produced.
	 */
	public Vector getArchievedData(String dbTableName, long startTime)
			throws NmsStorageException, UserTransactionException {
		String sqlString = "select " + RelationalUtil.getAlias("POLLID")
				+ "," + RelationalUtil.getAlias("INSTANCE") + ",MIN("
				+ RelationalUtil.getAlias("VAL") + "),MAX("
				+ RelationalUtil.getAlias("VAL") + "),AVG("
				+ RelationalUtil.getAlias("VAL") + "),AVG("
				+ RelationalUtil.getAlias("TTIME") + ") from " + dbTableName
				+ " where " + RelationalUtil.getAlias("TTIME") + " > "
				+ startTime + " group by " + RelationalUtil.getAlias("POLLID")
				+ "," + RelationalUtil.getAlias("INSTANCE");
		ResultSet rs = null;
		PreparedStatement ps = null;
		Vector archDataFromDB = null;
		beginTxn();
		try {
			ps = commonRel.getPreparedStatement(sqlString, false);
			rs = commonRel.executeQuery(ps);
			archDataFromDB = formProperties(rs);
			commitTxn();
		} catch (UserTransactionException e1) {
			throw e1;
		} catch (Exception e) {
			rollbackTxn(e.getMessage());
			throw new NmsStorageException(e.getMessage(), e);
		} finally {
			close(rs);
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception psEx) {
					// ignore
				}
			}
		}
		if (archDataFromDB == null) {
			return new Vector();
		}
		return archDataFromDB;
	}

	public Vector checkForPollerForPd(Vector pdatas) {
		return Poller.pollmgr.checkForPollerForPd(pdatas);
	}

	/**
	 * Stores the count given by the caller; it is not read from the database.
	 */
	public void setPdCount(long count) {
		this.pdCount = count;
	}

	public long getPdCount() {
		return this.pdCount;
	}

	/**
	 * Hands the collected info to the poll manager's saveData.
	 */
	public void saveData(CollectedInfo colinfo) {
		Poller.pollmgr.saveData(colinfo);
	}

	public String GetString(String s) {
		return NmsUtil.GetString(s);
	}

	/**
	 * Registers the insert statement and column types for one data table, resolving a trailing '%'
	 * to Collector.currentDate's month_day_year. The column count and types come from the schema
	 * registered under the unresolved name when there is one, and otherwise from four-column
	 * defaults chosen by name. A table already registered is left as it is, and the entry for the
	 * same table two days earlier is dropped. Errors are printed, leaving the table unregistered.
	 */
	private synchronized void populatePSForStatsDataTable(
			String statsDataTableName) {
		String originalStatsDataTableName = statsDataTableName;
		String prevDayStatsDataTableName = "";
		Calendar cal = Calendar.getInstance();

		// a trailing '%' in the table name stands for the current date
		if (statsDataTableName.indexOf('%') > -1) {
			cal.setTime(Collector.currentDate);
		}
		String currDate = (cal.get(Calendar.MONTH) + 1) + "_"
				+ cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
		if (statsDataTableName.indexOf('%') > -1) {
			statsDataTableName = statsDataTableName.substring(0,
					statsDataTableName.length() - 1)
					+ currDate;
		}

		// used for removing the entries corresponding to older datasource
		cal.add(Calendar.DATE, -2);
		// For today's STATSDATA3_7_ plus year the entry to drop is STATSDATA3_5_ plus year. For a
		// name without '%', currDate is the system date, and nothing is dropped unless the name
		// happens to end with it.
		String oldDate = (cal.get(Calendar.MONTH) + 1) + "_"
				+ cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
		if (statsDataTableName.endsWith(currDate)) {
			prevDayStatsDataTableName = statsDataTableName.substring(0,
					statsDataTableName.length() - currDate.length())
					+ oldDate;
		}

		if (psHTableForCData.containsKey(statsDataTableName)) {
			return;
		}

		// Four columns is the default when no schema is registered, matching the poll id,
		// instance, time and value layout.
		int statsDataTblColCount = 4;
		int[] statsDataTblColTypes = null;

		// id of the prepared insert statement
		int idForPsToCDataInsert;

		// variables for getting the columns from db
		Vector statsDataColumnsAndTypes;
		Vector statsDataColumns;

		try {

			// finding out Column Count of CdataTable
			statsDataColumnsAndTypes = getColumnNamesAndTypesOfTable(originalStatsDataTableName);
			if (!statsDataColumnsAndTypes.isEmpty()) {
				statsDataColumns = (Vector) statsDataColumnsAndTypes.elementAt(0);
				statsDataTblColCount = statsDataColumns.size();
				statsDataTblColTypes = (int[]) statsDataColumnsAndTypes
						.elementAt(1);
				statsDataTblNameVsColType.put(statsDataTableName,
						statsDataTblColTypes);
			} else {
				// Without a schema, STRINGDATA tables get a string value column; STATSDATA and any
				// other table get a long one.
				if (statsDataTableName.toUpperCase().startsWith("STATSDATA")) {
					statsDataTblColTypes = new int[] { 3, 1, 3, 3 };
					statsDataTblNameVsColType.put(statsDataTableName,
							statsDataTblColTypes);
				} else if (statsDataTableName.toUpperCase().startsWith("STRINGDATA")) {
					statsDataTblColTypes = new int[] { 3, 1, 3, 1 };
					statsDataTblNameVsColType.put(statsDataTableName,
							statsDataTblColTypes);
				} else {
					statsDataTblColTypes = new int[] { 3, 1, 3, 3 };
					statsDataTblNameVsColType.put(statsDataTableName,
							statsDataTblColTypes);
				}
			}
			String prepareSqlStringForCData = "insert into "
					+ statsDataTableName + " values (";
			String psPlaceHolderStr = "";
			// Four columns give "insert into T values (?,?,?,?)".
			for (int i = 0; i < statsDataTblColCount; i++) {
				psPlaceHolderStr += "?,";
			}
			prepareSqlStringForCData += psPlaceHolderStr.substring(0,
					psPlaceHolderStr.length() - 1)
					+ ")";

			idForPsToCDataInsert = commonRel
					.getPreparedStatementID(prepareSqlStringForCData);
			psHTableForCData.put(statsDataTableName,
					Integer.valueOf(idForPsToCDataInsert));

			// removing entry for the 2 days prior date
			psHTableForCData.remove(prevDayStatsDataTableName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the registered create schema of a table into a Vector of two elements: the column
	 * names, each stored once, and an int[] with one type code per definition from
	 * getColumnDataType. An unknown or null table gives an empty Vector.
	 */
	public Vector getColumnNamesAndTypesOfTable(String tablename) {
		Vector retvect = new Vector();
		if (tablename == null) {
			return retvect;
		}
		String creatstat = (String) createSchemas.get(tablename);
		if (creatstat == null) {
			return retvect;
		}
		Vector<String> colNameVec = new Vector<String>();
		// keeping the column definitions inside the outer parentheses
		creatstat = creatstat.substring(creatstat.indexOf("(") + 1, creatstat
				.lastIndexOf(")") - 1);

		// Sybase and MSSQL column definitions may hold constraints
		// like "DATEGENERATED text DEFAULT GETDATE(),", so they are split on ")"
		StringTokenizer tok;
		if (databaseName.equalsIgnoreCase("sybase")
				|| databaseName.equalsIgnoreCase("mssql"))	{
			tok = new StringTokenizer(creatstat, ")");
		} else {
			tok = new StringTokenizer(creatstat, ",");
		}
		int[] colTypes = new int[tok.countTokens()];
		int counter = 0;

		while (tok.hasMoreTokens()) {
			String tokn = tok.nextToken().trim();
			// dropping the comma left over from splitting on ")"
			if ((databaseName.equalsIgnoreCase("sybase") || databaseName
					.equalsIgnoreCase("mssql"))
					&& tokn.startsWith(",")) {
				tokn = tokn.substring(1);
			}
			// The column name is the text before the first space, such as INSTANCE from "INSTANCE
			// VARCHAR(50)".
			String cName = tokn.substring(0, tokn.indexOf(" ")).trim();
			if (cName == null) {
				continue;
			}
			if (!colNameVec.contains(cName)) {
				colNameVec.addElement(cName);
			}

			// finding out the column types
			tokn = tokn.toUpperCase();
			// Types are matched on the upper-cased definition. colTypes has one slot per
			// definition, even when a name repeats.
			colTypes[counter] = getColumnDataType(tokn);
			counter++;
		}
		retvect.addElement(colNameVec);
		retvect.addElement(colTypes);
		return retvect;
	}

	// 1 string, 2 int, 3 long, 4 float, 5 double
	private int getColumnDataType(String colSchema) {
		// The order of the checks matters: "DATA LONGTEXT" hits the string group before " LONG"
		// could make it 3. "T BIGINT" misses the int group because " INT" needs a space right
		// before INT.
		if (colSchema.indexOf(" VARCHAR") > 0
				|| colSchema.indexOf(" TEXT") >= 0
				|| colSchema.indexOf(" LONGTEXT") > 0) {
			return 1;
		} else if (colSchema.indexOf(" INTEGER") >= 0
				|| colSchema.indexOf(" INT") >= 0
				|| colSchema.indexOf(" SMALLINT") >= 0
				|| colSchema.indexOf(" MEDIUMINT") >= 0
				|| colSchema.indexOf(" TINYINT") >= 0) {
			return 2;
		} else if (colSchema.indexOf(" NUMERIC") >= 0
				|| colSchema.indexOf(" BIGINT") >= 0
				|| colSchema.indexOf(" NUMBER") >= 0
				|| colSchema.indexOf(" LONG") >= 0) {
			return 3;
		} else if (colSchema.indexOf(" FLOAT") >= 0) {
			return 4;
		} else if (colSchema.indexOf(" DECIMAL") >= 0
				|| colSchema.indexOf(" DOUBLE") >= 0
				|| colSchema.indexOf(" REAL") >= 0) {
			return 5;
		} else {
			return 1; // string as default type
		}
	}

	private void setValueForPreparedStatement(PreparedStatement preStmt,
			int[] colType, String[] valArray) throws NmsStorageException {
		// Binds parameter i+1 from valArray[i] according to the column's type code. Null entries
		// and codes without a case bind nothing. Only SQLException is converted here; a parse
		// failure leaves as NumberFormatException.
		for (int i = 0; i < colType.length; i++) {
			try {
				switch (colType[i]) {
				case 2:
					if (valArray[i] != null)
						preStmt.setInt(i + 1, Integer.parseInt(valArray[i]));
					break;
				case 3:
					if (valArray[i] != null)
						preStmt.setLong(i + 1, Long.parseLong(valArray[i]));
					break;
				case 1:
					if (valArray[i] != null)
						preStmt.setString(i + 1, valArray[i]);
					break;
				case 4:
					if (valArray[i] != null)
						preStmt.setFloat(i + 1, Float.parseFloat(valArray[i]));
					break;
				case 5:
					if (valArray[i] != null)
						preStmt.setDouble(i + 1, Double.parseDouble(valArray[i]));
					break;
				case 6:
					if (valArray[i] != null)
						preStmt.setBoolean(i + 1, Boolean.parseBoolean(valArray[i]));
					break;
				}
			} catch (SQLException sqle) {
				throw new NmsStorageException(sqle.getMessage(), sqle);
			}
		}
	}

	public int updateInitialTimeValForPDs(long rescheduleTimeVal,
			long startId, long endId) {
		// Returns the number of rows changed, or 0 if anything fails; errors are only printed.
		PreparedStatementWrapper psw = null;
		int result = 0;
		try {
			psw = commonRel
					.fetchPreparedStatement(idForRescheduleTimevalUpdate);
			PreparedStatement pStat = psw.getPreparedStatement();
			if (pStat != null) {
				pStat.setLong(1, rescheduleTimeVal);
				pStat.setLong(2, startId);
				pStat.setLong(3, endId);
			}
			result = commonRel.executeUpdate(pStat);
		} catch (TransactionException e) {
			e.printStackTrace();
		} catch (NmsStorageException e1) {
			e1.printStackTrace();
		} catch (UserTransactionException e2) {
			e2.printStackTrace();
		} catch (SQLException e3) {
			e3.printStackTrace();
		} finally {
			returnPreparedStatement(psw);
		}
		return result;
	}

	public long fetchPDCountFromDB() {
		// Returns 0 when the count cannot be read; the failure is logged.
		long count = 0;
		PreparedStatementWrapper psw = null;
		ResultSet rs = null;
		try {
			psw = commonRel.fetchPreparedStatement(idForFetchingPDCount);
			PreparedStatement pStat = psw.getPreparedStatement();
			rs = commonRel.executeQuery(pStat);
			while (rs.next()) {
				count = rs.getLong(1);
			}
		} catch (Exception exp) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Execption while obtaining Polled Data count : ")
					+ exp.getMessage(), exp);
		} finally {
			close(rs);
			returnPreparedStatement(psw);
		}
		return count;
	}

}
