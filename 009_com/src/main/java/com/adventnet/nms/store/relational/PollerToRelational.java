package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.Poller;
import com.adventnet.nms.poll.PollerUtil;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.relational.hbn.HibernateRelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.ReadWriteLock;
import com.adventnet.security.authorization.Coding;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Statement ids are static, so every construction re-registers the statements and overwrites the
 * ids shared by all instances.
 */
public class PollerToRelational implements PersistenceAPI,CommonMgrInterface {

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

    private static int idForPsToGetPDKeyForOID;
    private static int idForPsToGetPDKeyForPD;
    private static int idForPsToAddRecoveryPD;

    private static int idForPreparedStatementForLastValueUpdate;
    private static int idForRescheduleTimevalUpdate;

    private static int idForFetchingPDCount;

    /**
     * Static, so the entries added by each construction accumulate across all instances.
     */
    private static Vector alltablesvect = new Vector();
    private static String quot = "";
    private String pollerCriteria = null;
    public PollToRelationalAPI commonRel = null;
    private String currentdate = null;
    private long lastPdTime = 0;
    private Hashtable createSchemas = new Hashtable(); //Schema information for all STRING/STATSDATA tables
    private boolean storeKeys = false;
    private Integer syncInt = new Integer(1);
    private Vector bulkinsVect = new Vector();
    private String databaseName = "";
    private String userPropTableName = "POLLUSERPROPS";
    private ReadWriteLock rwLock = new ReadWriteLock();
    private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();
    RelationalInterfaceImpl relIntf ;
    SQLQueryGenerator sqlGen ;
    Hashtable relobjects = new Hashtable(15);
    Hashtable tableProps = new Hashtable(15);
    Hashtable fullClassNames = new Hashtable(15);
    Hashtable<String,Integer> psHTableForCData = new Hashtable<String,Integer>(20);
    Hashtable statsDataTblNameVsColType = new Hashtable(20);
    UserTableProperties userTabProp = null;

    /**
     * Static, so a change through the setter applies to every instance; 7 holds until a positive
     * value is set.
     */
    static int noOfDays = 7;    //Default value.
    private String database = null;
    private long pdCount = 0;

    String strColumns[] = null;
    private int[] pdTableColumnTypes = null;
    String innoDB = null;

    
    public PollerToRelational() {
        try {

            // Reuses the collector's shared relational API when one exists, and creates a private
            // one only otherwise.
            commonRel = Collector.porelapi;
            if(commonRel == null) {
                commonRel = new PollToRelationalAPI();
            }
            database = commonRel.getDatabaseName();
            alltablesvect.addElement("STATSDATA%");
            alltablesvect.addElement("STRINGDATA%");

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
                            // Every other table in the schema map gets a create schema and is
                            // added to the table list.
                            continue;
                        }
                        try {
                            addCreateSchema(tabName,(String) schemaDetails.get(tabName));
                            alltablesvect.add(tabName);
                        }
                        catch (Exception exp) {
                            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while adding schema for table - ")+tabName+" : "+exp.getMessage(),exp);
                        }
                    }
                }
            }

            relIntf = new RelationalInterfaceImpl();
            sqlGen = new SQLQueryGenerator(null,"PollDB","PolledData","POLLUSERPROPS",relIntf);

            createStatsDataTable();

            // pollerCriteria must be built before any statement below that embeds it. With a
            // primary poller configured, rows owned by either this poller or the primary match.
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
// Positional insert, so the two values must follow the column order of ObjectTypes.
String prepareSqlStringForAdd = "insert into ObjectTypes values (?,?)";
            idForPreparedStatementForAddKey = commonRel.getPreparedStatementID(prepareSqlStringForAdd);

            String prepareSqlStringForDelete = "delete from ObjectTypes "
                    +" where ( "+quot+RelationalUtil.getAlias("objkey")+quot+" = ? "
                    +")";
            idForPreparedStatementForDeleteKey = commonRel.getPreparedStatementID(prepareSqlStringForDelete);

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
                    if(Collector.enableActive){
                        // Built only when enableActive is set; otherwise this id keeps its earlier
                        // or default value. Unlike the statement above, this WHERE clause has no
                        // poller criteria.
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

String prepareSqlStringForScheduleUpdate = "update PolledData set "
                    +quot + RelationalUtil.getAlias("timeVal")+quot + " = ? "
                    +" where ("+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("period")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("protocol")+quot+"= ?"
                    +")";
            idForPreparedStatementForScheduleUpdate = commonRel.getPreparedStatementID(prepareSqlStringForScheduleUpdate);

            // Shifts every schedule time of this poller back by the bound offset in one statement.
            String prepareSqlStringForTimeValRev = "update PolledData set " +
                    quot+RelationalUtil.getAlias("timeVal")+quot + " = " + quot+RelationalUtil.getAlias("timeVal")+quot + " - ? " +
                    "where "+pollerCriteria;
            idForStatementForTimeValRev = commonRel.getPreparedStatementID(prepareSqlStringForTimeValRev);

            String prepareSqlStringForAgentTimeValUpdate = "update PolledData set "
                    +quot + RelationalUtil.getAlias("timeVal")+quot + " = ? "
                    +" where ("+quot+RelationalUtil.getAlias("name")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("agent")+quot+"= ?"
                    +" AND "+quot+RelationalUtil.getAlias("oid")+quot+"= ?"
                    +")";
            idForPsForUpdatingPDTimeVal = commonRel.getPreparedStatementID(prepareSqlStringForAgentTimeValUpdate);

            // Returns the next scheduled time strictly after the bound value, counting only active
            // rows with id above 0. It yields SQL NULL when no row qualifies.
            String selectminstring = "select min(TIMEVAL) from PolledData where"
                            +" (TIMEVAL>?) AND "
                            +quot+RelationalUtil.getAlias("id")+quot+ " > 0 AND "
                            + quot+RelationalUtil.getAlias("active")+quot + "=" + RelationalUtil.getBooleanValueOf(true) + " AND "
                            + pollerCriteria;

            idForPreparedStatementForMin = commonRel.getPreparedStatementID(selectminstring);

            /*This below coding is used to get all column names sequence from PolledData
              Table. This will be used in getMinRange selection shown below. */

            Vector vecColns = RelationalUtil.getColumnNamesOfTable("PolledData");
            // The column order read here fixes both the select list and pdTableColumnTypes, so
            // result column i+1 has type pdTableColumnTypes[i].
            int colnSize = vecColns.size();
            String[] strTempArray = new String[colnSize];
            strColumns = (String[])(String[])vecColns.toArray(strTempArray);

            StringBuffer strSelectPdForSchedule = new StringBuffer("select ");

            for(int i=0; i < colnSize; i++) {
                strSelectPdForSchedule.append(strColumns[i]+", ");
            }

            String strTemp = strSelectPdForSchedule.toString();
            // Removes only the trailing comma and keeps the space before "from". For example,
            // "select A, B, " becomes "select A, B " and then "select A, B from PolledData ...".
            if(strTemp.endsWith(", ")) {
                int lght = strTemp.length();
                strSelectPdForSchedule = strSelectPdForSchedule.delete(lght-2,lght-1);
            }
            // The range is (lower, upper], which is the same window the timeVal update below uses,
            // so a selected batch and its reschedule cover the same rows.
            strSelectPdForSchedule.append("from PolledData where (TIMEVAL>? AND TIMEVAL<=?) AND "
                    +quot+RelationalUtil.getAlias("active")+quot+ "=" + RelationalUtil.getBooleanValueOf(true)
                            +" AND " + quot+RelationalUtil.getAlias("id")+quot+ " > 0 AND "
                            + pollerCriteria +" order by TIMEVAL");

            String selectminrangestring = strSelectPdForSchedule.toString();

            idForPreparedStatementForMinRange = commonRel.getPreparedStatementID(selectminrangestring);


            int noOfColumns = strColumns.length;
            pdTableColumnTypes = new int[noOfColumns];

            // Types are fetched once per column here so each polled row does not have to look them
            // up again.
            for(int i=0; i<noOfColumns; i++){
                pdTableColumnTypes[i] = HibernateRelationalUtil.getDataTypeWithTableName("PolledData", strColumns[i]);
            }

            // The new time is timeVal + offset + period*1000, which treats period as seconds and
            // timeVal as milliseconds. With period 300 and offset 0, a row moves forward by
            // 300000.
            String prepareSqlStringForTimevalUpdate = "update PolledData set "
                    +quot+RelationalUtil.getAlias("timeVal")+quot+ " = ("
                    +quot+RelationalUtil.getAlias("timeVal")+quot + " + ? + "
                    +quot+RelationalUtil.getAlias("period")+quot + "*1000) where (TIMEVAL>? AND TIMEVAL<=?) AND "
                    +quot + RelationalUtil.getAlias("id") + quot +" > 0 AND " 
                    + quot + RelationalUtil.getAlias("active") + quot + "=" + RelationalUtil.getBooleanValueOf(true)
                    +" AND "+ pollerCriteria;
            idForTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForTimevalUpdate);

            // Returns one row per distinct agent, with no poller filter.
            String selectAgentString = "select AGENT from PolledData group by AGENT";

            idForPreparedStatementToGetAllAgents = commonRel.getPreparedStatementID(selectAgentString);

            // Sets timeVal = start + period*1000 for ids in the inclusive range [low, high],
            // measured from the bound start instead of the row's old time.
            String prepareSqlStringForRescheduleTimevalUpdate = "update PolledData set "
                    +quot+RelationalUtil.getAlias("timeVal")+quot + " = ( ? + (" 
                    +quot+RelationalUtil.getAlias("period")+quot + "*1000)) where (" 
                    +quot+RelationalUtil.getAlias("id")+quot  + ">=? AND " 
                    + quot+RelationalUtil.getAlias("id")+quot + " <=?) AND "
                    + pollerCriteria;

            idForRescheduleTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForRescheduleTimevalUpdate);


String updateStatus = null;
		String updateStatusTrue = null;
		updateStatus = "update PolledData set "
				+quot+RelationalUtil.getAlias("active")+quot+"=? "
				+" where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ?"
				+" AND " + pollerCriteria;
		idForPsForUpdateStatus = commonRel.getPreparedStatementID(updateStatus);
		// Built only when enableActive is set; otherwise idForPsForUpdateStatusTrue is not
		// assigned here.
		if(Collector.enableActive){
			// Boolean.valueOf("True") gives Boolean.TRUE, so each flag is compared against the
			// string literal 'true'.
			updateStatusTrue = "update PolledData set "
				+quot+RelationalUtil.getAlias("active")+quot+"="+RelationalUtil.getBooleanValueOf(true)+""
				+" where "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? AND "
				+quot+RelationalUtil.getAlias("moStatus")+quot+"="+"'"+Boolean.valueOf("True")+"'"
			+" AND "+quot+RelationalUtil.getAlias("enableActive")+quot+"= "+"'"+Boolean.valueOf("True")+"'"+" AND "
			+quot+RelationalUtil.getAlias("agentStatus")+quot+"= "+"'"+Boolean.valueOf("True")+"'"+"";
		idForPsForUpdateStatusTrue = commonRel.getPreparedStatementID(updateStatusTrue);
		}
		String ToGetDistinctParentObjs = "select distinct ("+RelationalUtil.getAlias("parentObj")+" )"
				+" from PolledData";
		idForPsToGetDistinctParentObjs = commonRel.getPreparedStatementID(ToGetDistinctParentObjs);
		String ToGetMONamesForPO = "select distinct ("+RelationalUtil.getAlias("parentObj")+")"
				+" from PolledData "
				+" where ("+quot+RelationalUtil.getAlias("policyName")+quot+" = ? )";
		idForPsToGetMONamesForPO = commonRel.getPreparedStatementID(ToGetMONamesForPO);
		// Deletes by policy name and name across all pollers, since this statement has no poller
		// criteria.
		String ToDeletePDs = "delete from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")+quot+" = ? "
				+" and "+quot+RelationalUtil.getAlias("name")+quot+" = ? )";
		idForPsToDeletePDs = commonRel.getPreparedStatementID(ToDeletePDs);


        String PDKeyForOID = "select NAME , AGENT , " + RelationalUtil.getAlias("oid") + " from PolledData where ( " 
                                +quot+RelationalUtil.getAlias("policyName")+quot+" = ? and " 
                                +quot+RelationalUtil.getAlias("name")+quot+" = ? AND "+pollerCriteria+")";
        idForPsToGetPDKeyForOID = commonRel.getPreparedStatementID(PDKeyForOID);

        String PDKeyForPD = "select NAME , AGENT ," + RelationalUtil.getAlias("oid") + " from PolledData where "
                + quot + RelationalUtil.getAlias("policyName") + quot + " = ? AND " + pollerCriteria ;
        idForPsToGetPDKeyForPD = commonRel.getPreparedStatementID(PDKeyForPD);

        // Positional insert, so the six values must follow the column order of PollIDToKeyMap.
        String addRecoveryPD = "insert into PollIDToKeyMap values(?,?,?,?,?,?)";
        idForPsToAddRecoveryPD = commonRel.getPreparedStatementID(addRecoveryPD);

        databaseName = PureServerUtils.getDatabaseName();
        
        // Counts only the rows matched by this poller's criteria.
        String sqlQuery =  "select count(*) from PolledData where "+ pollerCriteria;
        idForFetchingPDCount = commonRel.getPreparedStatementID(sqlQuery);
        }
        catch(Exception ex) {
            // Any failure stops the polling module. Statement ids after the failing step keep
            // their earlier or default values.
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
        // Zero and negative values are ignored, so the previous retention stays in place.
        if (i > 0) noOfDays = i;
    }
    private void initForClass(String classname) {

    }

    private Properties changeCommunityToOriginalForEncryptSupport(Properties props) {
        String community = props.getProperty("community");
        // A "0x" prefix marks an encoded community. The two prefix characters are stripped before
        // decoding.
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
        // The same Properties object is returned, changed in place when decoding succeeds.
        return props;
    }
}
