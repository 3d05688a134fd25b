/*
 * Stores PolledData rows and collected values in relational tables through a PollToRelationalAPI,
 * which is Collector.porelapi when that is set. The constructor registers the fixed SQL once and
 * keeps only integer IDs. Each method fetches a wrapper by ID, binds and executes it, and hands
 * the wrapper back through returnPreparedStatement in finally; ad hoc SQL goes through
 * getPreparedStatement or query and is closed locally. For scheduling, getScheduledObjects reads
 * the rows due in a TIMEVAL window and then pushes that window forward, and getMinElement finds
 * the next due time. Collected values go into per-day tables named from templates ending in '%':
 * createTableResetPreparedStatement creates them from DatabaseSchema.conf,
 * populatePSForStatsDataTable caches one insert statement and column type list per table for
 * saveData and saveBulkData, and getData reads them back a day at a time.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.DataCollectionConstants;
import com.adventnet.nms.poll.PolledData;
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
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
 * Persistence for polled data in relational tables; the constructor prepares every statement up
 * front and keeps only the IDs that commonRel hands back.
 *
 *  This class implements generic data storage methods for polled data.
 *  Polling ids and other configuration properties are stored in a relational database management system
 *  using general SQL statements.
 *
 * Relational store for polled data. The static ids are keys passed to
 * commonRel.fetchPreparedStatement; every wrapper fetched with one goes back through
 * returnPreparedStatement in a finally block.
 *
 * Relational storage operations for PolledData.
 */
public class CommonPollToRelational implements PersistenceAPI
{
	//preparedstatements
	private static int idForPreparedStatementForScheduleUpdate;
	/**
	 * The statement IDs are static, so each new instance registers its statements again and
	 * overwrites these IDs for every instance of the class.
	 */
	private static int idForStatementForTimeValRev;
	private static int idForPsForUpdatingPDTimeVal;
	private static int idForPreparedStatementForMinRange;
	private static int idForPreparedStatementForMin;
	private static int idForTimevalUpdate;
	private static int idForPreparedStatementForStatus;
	private static int idForPreparedStatementForStatus1;
	private static int idForPreparedStatementForStatus2;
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
	/** The update of an interface's threshold severities and failure counts (IntfDataSaver), on NmsUtil.relapi. */
	public static int idForUpdateThresholds;
	private static int idForPreparedStatementForLastValueUpdate;
	private static int idForRescheduleTimevalUpdate;
	private static int idForPreparedStatementForSnmpPropertiesUpdate;
	private static int idForPreparedStatementForIpAddressUpdate;

	/**
	 * Shared by all instances; the contains checks in the constructor keep repeated construction
	 * from adding the same pattern twice.
	 *
	 * Table name templates; names containing "%" are dated per-day tables that deleteOldLogs
	 * prunes.
	 *
	 * Static, so every instance shares and adds to one list of table names, and duplicates are
	 * kept out only by the contains check when names are added.
	 */
	private static Vector alltablesvect = new Vector();
	/**
	 * Empty, so wrapping a column alias in quot adds nothing and the aliases reach the SQL bare.
	 * Methods that declare a local quot of "'" shadow this field.
	 */
	private static String quot = "";

	/**
	 * Built in the constructor as (pollerName alias = '' OR pollerName alias IS NULL), which
	 * matches rows with no named poller. It is appended to the schedule, time shift, min and max
	 * statements, so those only touch such rows.
	 */
	private String pollerCriteria = null;

	// instance variables
	private  PollToRelationalAPI commonRel = null;
	/**
	 * Date suffix of the current per-day tables, as month_day_year without leading zeros.
	 * createStatsDataTable sets it and createTableResetPreparedStatement sets it again at the end;
	 * saveData joins it to templates that contain '%'.
	 */
	private String currentdate = null;
	/**
	 * TIMEVAL of the last PolledData built by getScheduledObjects. Rows come ordered by TIMEVAL,
	 * so this is the latest due time in that window.
	 */
	private long lastPdTime = 0L;
	/**
	 * Maps a table template name to its create schema text. addCreateSchema and
	 * readTablesFromDatabase fill it; table creation and getColumnNamesAndTypesOfTable read it.
	 */
	private Hashtable createSchemas = new Hashtable();
	private boolean storeKeys = false;
	/**
	 * Per-instance monitor for getScheduledObjects, so the window select and the TIMEVAL push of
	 * one call are not interleaved with another call on this instance.
	 */
	private Integer syncInt = new Integer(1);
	/**
	 * Pending "table,values" strings that saveData queues when bulkinsert is true; saveBulkData
	 * drains them.
	 */
	private Vector bulkinsVect = new Vector();
	private String databaseName = "";
	private String userPropTableName = "POLLUSERPROPS";
	/**
	 * updateLastValues takes its read lock and updateTimeValForPDs its write lock, so the schedule
	 * push and the last-value updates on this instance are ordered by the lock.
	 */
	private ReadWriteLock rwLock = new ReadWriteLock();
	private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();
	/**
	 * Read once from the CASCADE_DELETE parameter. When true, bulkDelete with a key vector skips
	 * the ObjectSchedulerRUNNABLE delete.
	 */
	private boolean cascade_delete = Boolean.parseBoolean(NmsUtil.getParameter("CASCADE_DELETE"));

	RelationalInterfaceImpl relIntf;
	SQLQueryGenerator sqlGen;
	Hashtable relobjects = new Hashtable(15);
	Hashtable tableProps = new Hashtable(15);
	Hashtable fullClassNames = new Hashtable(15);

	/*Hashtable for which the key is the table name.
	 * The value will be the prepared statement ID for inserting the collected data to that table.
	 */
	Hashtable<String, Integer> psHTableForCData = new Hashtable(20);
	/**
	 * This is used for storing the Data Type of each column names present in the different StatsData Tables.
	 */
	Hashtable statsDataTblNameVsColType = new Hashtable(20);
	UserTableProperties userTabProp = null;

	/**
	 * PolledData column names in table order. The schedule select lists them by name, so result
	 * column i matches strColumns[i-1] and pdTableColumnTypes[i-1].
	 */
	private String[] strColumns = null;
	/**
	 * Type codes parallel to strColumns. formPropertiesForSelectQuery reads them to choose which
	 * ResultSet getter to call for each column.
	 */
	private int[] pdTableColumnTypes = null;

	/**
	 * Text after the APPENDCREATESCHEMA prefix in DatabaseSchema.conf; the prefix is 18 characters
	 * long, hence substring(18). When set, it is appended to every create table and create index
	 * statement this class runs.
	 */
	String innoDB = null;

	public CommonPollToRelational() throws NmsStorageException {
		try {
			// When the collector has a shared API its statements are registered with it; otherwise
			// this instance uses a private PollToRelationalAPI.
			commonRel = Collector.porelapi;
			if (commonRel == null)
				commonRel = new PollToRelationalAPI();

			relIntf = new RelationalInterfaceImpl();
			sqlGen = new SQLQueryGenerator(null, "PollDB", "PolledData", "POLLUSERPROPS", relIntf);

			// If the vector starts empty, the two default templates take indices 0 and 1.
			// createTableResetPreparedStatement handles them itself and starts its loop over
			// further templates at index 2.
			if(! alltablesvect.contains("STATSDATA%"))
				alltablesvect.addElement("STATSDATA%");

			if(! alltablesvect.contains("STRINGDATA%"))
				alltablesvect.addElement("STRINGDATA%");

			String prepareSqlStringForAdd = "insert into ObjectTypes values (?,?)";
			idForPreparedStatementForAddKey = commonRel.getPreparedStatementID(prepareSqlStringForAdd);

			// With quot empty the text reads (alias = '' OR alias IS NULL); the two single quotes
			// are an SQL empty string literal.
			pollerCriteria = "(" + quot + RelationalUtil.getAlias("pollerName") + quot+ " = " + quot + "''" + quot
						+ " OR " + quot + RelationalUtil.getAlias("pollerName") + quot +" IS NULL)";

			String prepareSqlStringForDelete = "delete from ObjectTypes  where ( " + quot + RelationalUtil.getAlias("objkey")
						+ quot + " = ? " + ")";
			idForPreparedStatementForDeleteKey = commonRel.getPreparedStatementID(prepareSqlStringForDelete);

			// Sets active, next poll time and DNS name for one row found by its name, agent and
			// oid. updateStatus with a tab-separated key binds parameters 1 to 6 in that order.
			String sqlStringForStatus = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot
						+ " = ? , "
						+ quot + RelationalUtil.getAlias("timeVal") + quot
						+ " = ?, "
						+ quot + RelationalUtil.getAlias("dnsName") + quot
						+ " = ?"
						+ " where ( "
						+ quot + RelationalUtil.getAlias("name") + quot + "= ?"
						+ " AND "
						+ quot + RelationalUtil.getAlias("agent") + quot + "= ?"
						+ " AND "
						+ quot + RelationalUtil.getAlias("oid") + quot + "= ?"
											+ ")";
			idForPreparedStatementForStatus = commonRel.getPreparedStatementID(sqlStringForStatus);
			// The variant that also writes moStatus is registered only when Collector.enableActive
			// is set at construction time.
			if(Collector.enableActive)
			{
				String sqlStringForStatus1 = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot
						+ " = ? , "
						+ quot + RelationalUtil.getAlias("timeVal") + quot
						+ " = ? , "
						+ quot + RelationalUtil.getAlias("dnsName") + quot
						+ " = ? , "
						+ quot + RelationalUtil.getAlias("moStatus") + quot
						+ " = ?"
						+ " where ( "
						+ quot + RelationalUtil.getAlias("name") + quot + "= ?"
						+ " AND "
						+ quot + RelationalUtil.getAlias("agent") + quot + "= ?"
						+ " AND "
						+ quot + RelationalUtil.getAlias("oid") + quot + "= ?"
											+ ")";
				idForPreparedStatementForStatus1 = commonRel.getPreparedStatementID(sqlStringForStatus1);
			}
			// The same update keyed by id alone; updateStatus with a long id binds active, time,
			// DNS name and id.
			String sqlStringForStatus2 = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot
						+ " = ? , "
						+ quot + RelationalUtil.getAlias("timeVal") + quot
						+ " = ?, "
						+ quot + RelationalUtil.getAlias("dnsName") + quot
						+ " = ?"
						+ " where ( "
						+ quot + RelationalUtil.getAlias("id") + quot + "= ?" + ")";
			idForPreparedStatementForStatus2 = commonRel.getPreparedStatementID(sqlStringForStatus2);

			String prepareSqlStringForGetPoll = "select * from PolledData  where ( " + quot + RelationalUtil.getAlias("agent")
						+ quot + " = ? "
						+ " AND "
						+ quot + RelationalUtil.getAlias("period") +quot+ " = ? "
						+ " AND "
						+ quot + RelationalUtil.getAlias("community") + quot + " = ? "
						+ ")";

			idForPreparedStatementForGetForPoll = commonRel.getPreparedStatementID(prepareSqlStringForGetPoll);

			String preparedSqlStringForGetWithAgent = "select * from PolledData  where ( " + quot + RelationalUtil.getAlias("agent")
						+ quot + " = ? " + ")";

			idForPreparedStatementForGetWithAgent = commonRel.getPreparedStatementID(preparedSqlStringForGetWithAgent);

			// Parameter order is lastCounterValue, lastTimeValue, statsDataTableName, numericType,
			// failureCount, previousSeverity, currentSaveCount, then id in the where clause. Both
			// updateLastValues methods bind indexes 1 to 8 in this order.
			String prepareSqlStringForLastValueUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("lastCounterValue")
						+ quot
						+ " = ? , " + quot + RelationalUtil.getAlias("lastTimeValue") + quot + " = ? , "
						+ quot + RelationalUtil.getAlias("statsDataTableName")
						+ quot
						+ " = ?, "
						+ quot + RelationalUtil.getAlias("numericType") + quot + " = ? , "
						+ quot + RelationalUtil.getAlias("failureCount") + quot + " = ? , "
						+ quot + RelationalUtil.getAlias("previousSeverity") + quot + " = ? , "
									+ quot + RelationalUtil.getAlias("currentSaveCount") + quot
									+ " = ? "
						+ " where ("
						+ quot + RelationalUtil.getAlias("id") + quot + "= ?" + ")";
			idForPreparedStatementForLastValueUpdate = commonRel.getPreparedStatementID(prepareSqlStringForLastValueUpdate);

			// Sets TIMEVAL for every row with no named poller that matches one agent, period and
			// protocol. updateTimeScheduleForACP binds the value, agent, period and protocol.
			String prepareSqlStringForScheduleUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal") + quot
							  + " = ? "
							  + " where ("
							  + quot + RelationalUtil.getAlias("agent") +quot+ "= ?" + " AND "
							  + quot + RelationalUtil.getAlias("period") +quot+ "= ?" + " AND "
							  + quot + RelationalUtil.getAlias("protocol") + quot + "= ?" + " AND "
							  + pollerCriteria + ")";
			idForPreparedStatementForScheduleUpdate = commonRel.getPreparedStatementID(prepareSqlStringForScheduleUpdate);

			// Shifts TIMEVAL back by the bound amount for every row with no named poller. For
			// example, TIMEVAL 5000 with a bound 1000 becomes 4000; reduceTimeVal supplies the
			// amount.
			String prepareSqlStringForTimeValRev = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal") + quot
							       + " = " + quot + RelationalUtil.getAlias("timeVal")
							       + quot + " - ? where " + pollerCriteria;
			idForStatementForTimeValRev = commonRel.getPreparedStatementID(prepareSqlStringForTimeValRev);

			// Sets TIMEVAL of one row found by name, agent and oid; updateTimeValForPd binds them
			// from a PolledData.
			String prepareSqlStringForTimeValUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal") + quot
								+" = ? " + " where ("
								+ quot + RelationalUtil.getAlias("name") +quot+ "= ?" + " AND "
								+ quot + RelationalUtil.getAlias("agent") + quot + "= ?" + " AND "
								+ quot + RelationalUtil.getAlias("oid") + quot + "= ?" + ")";

			idForPsForUpdatingPDTimeVal = commonRel.getPreparedStatementID(prepareSqlStringForTimeValUpdate);
			// Smallest TIMEVAL strictly after the bound time among active rows with id > 0 and no
			// named poller. getMinElement uses it to find when the next poll falls due.
			String selectminstring = "select min(TIMEVAL) from PolledData where (TIMEVAL>?) AND "+ quot + RelationalUtil.getAlias("id")+ quot +" > 0 AND "+ quot + RelationalUtil.getAlias("active")+ quot+ "=" + RelationalUtil.getBooleanValueOf(true) +" AND " + pollerCriteria;
			idForPreparedStatementForMin = commonRel.getPreparedStatementID(selectminstring);
            // The columns are listed by name, not with select *, so their order is known and
            // matches the type codes read below.
            Vector vecColns = RelationalUtil.getColumnNamesOfTable("PolledData");

            int colnSize = vecColns.size();
            String[] strTempArray = new String[colnSize];
            strColumns = (String[])vecColns.toArray(strTempArray);

            StringBuffer strSelectPdForSchedule = new StringBuffer("select ");
			for(int i = 0; i < colnSize; i++)
            {
				strSelectPdForSchedule.append(strColumns[i] + ", ");
            }
			String strTemp = strSelectPdForSchedule.toString();
			// delete(lght-2, lght-1) removes only the comma and keeps the trailing space, so
			// "select a, b, " becomes "select a, b " and the appended "from" stays separated.
			if (strTemp.endsWith(", "))
			{
            	int lght = strTemp.length();
	    	    strSelectPdForSchedule = strSelectPdForSchedule.delete(lght-2, lght-1);
			}
					// The window is exclusive at the start and inclusive at the end, ordered by
					// TIMEVAL, limited to active rows with id > 0 and no named poller.
					// getScheduledObjects binds min and min+range.
					strSelectPdForSchedule.append("from PolledData where (TIMEVAL>? AND TIMEVAL<=?) AND "+ quot + RelationalUtil.getAlias("active")+ quot+ "=" + RelationalUtil.getBooleanValueOf(true) + " AND "+ quot + RelationalUtil.getAlias("id")+ quot +" > 0 AND "+ pollerCriteria + " order by TIMEVAL");

            String selectminrangestring = strSelectPdForSchedule.toString();

			idForPreparedStatementForMinRange = commonRel.getPreparedStatementID(selectminrangestring);

			//To get the data types for the PolledData table columns
			int noOfColumns = strColumns.length;
			pdTableColumnTypes = new int[noOfColumns];
			// Each column type comes from the Hibernate mapping of PolledData.
			// formPropertiesForSelectQuery uses these codes: 2 int, 3 long, 4 and 5 real, 6
			// boolean, anything else string.
			for (int i = 0; i < noOfColumns; i++)
				 pdTableColumnTypes[i] = HibernateRelationalUtil.getDataTypeWithTableName("PolledData",strColumns[i]);

			// Moves each row due in the window to its old TIMEVAL plus a lateness delta plus
			// PERIOD seconds in ms. For example, TIMEVAL 10000, delta 500 and PERIOD 60 give 10000
			// + 500 + 60000 = 70500. The bounds are the same as in the schedule select.
			String prepareSqlStringForTimevalUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal")
								+ quot + " = (" + quot + RelationalUtil.getAlias("timeVal")
													+ quot+ " + ? + " +quot+
													RelationalUtil.getAlias("period")+
													quot+"*1000)"
													+ " where (TIMEVAL>? AND TIMEVAL<=?)"
													+ " AND "+ quot + RelationalUtil.getAlias("id")+ quot +" > 0 AND " +
													pollerCriteria + " AND " +
													quot + RelationalUtil.getAlias("active") + quot+ "=" +
													RelationalUtil.getBooleanValueOf(true) + "";

			idForTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForTimevalUpdate);

			// Grouping by AGENT yields one row per distinct agent, which getAllAgents reads.
			String selectAgentString = "select AGENT from PolledData group by AGENT";
			idForPreparedStatementToGetAllAgents = commonRel.getPreparedStatementID(selectAgentString);

			String updateStatus = null;
			String updateStatusTrue = null;
			// Sets active to the bound value for every row of a policyName; updateStatusForPO
			// binds the boolean first and the name second.
			updateStatus = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot + "=? "+
					" where " + quot + RelationalUtil.getAlias("policyName") + quot +
					" = ? ";
			idForPsForUpdateStatus = commonRel.getPreparedStatementID(updateStatus);
			if(Collector.enableActive)
			{
			// Re-enables only rows of the policy whose moStatus, enableActive and agentStatus
			// columns hold the text 'true'. Boolean.valueOf("True") prints as true, so the literal
			// is 'true' in lower case.
			updateStatusTrue = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot + "="+RelationalUtil.getBooleanValueOf(true) + "" +
					" where " + quot + RelationalUtil.getAlias("policyName") + quot +
					" = ? AND "+ quot + RelationalUtil.getAlias("moStatus") + quot + "="  + "'"+ Boolean.valueOf("True") + "'" + " AND "+ quot + RelationalUtil.getAlias("enableActive") + quot + "= " + "'"+ Boolean.valueOf("True") + "'" + " AND " + quot + RelationalUtil.getAlias("agentStatus") + quot+ "= " + "'"+ Boolean.valueOf("True") + "'"+ "";
			idForPsForUpdateStatusTrue = commonRel.getPreparedStatementID(updateStatusTrue);
			}
			String ToGetDistinctParentObjs = "select distinct ("+ RelationalUtil.getAlias("parentObj") +" )"+
					" from PolledData";
			idForPsToGetDistinctParentObjs = commonRel.getPreparedStatementID(ToGetDistinctParentObjs);

			// Returns the distinct parentObj values of rows whose policyName matches the bound
			// value. getParentObjsForPO runs it when oldMOs is false.
			String ToGetMONamesForPO = "select distinct ("+ RelationalUtil.getAlias("parentObj") +")"+
					" from PolledData " +
					" where ("+quot+RelationalUtil.getAlias("policyName")+quot + " = ? )";
			idForPsToGetMONamesForPO = commonRel.getPreparedStatementID(ToGetMONamesForPO);

			// Deletes rows of one policyName whose name column matches the bound value;
			// deletePDsForPO binds the policy first and the name second.
			String ToDeletePDs = "delete from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")
					+quot + " = ? "+ " and "+ quot + RelationalUtil.getAlias("name") + quot + " = ? )";
			idForPsToDeletePDs = commonRel.getPreparedStatementID(ToDeletePDs);

			// Returns the name, agent and oid of the matching rows. getPDKeys and
			// handleDeleteUserPropsForTimesTen use the three columns as a row key.
			String PDKeyForOID = "select NAME , AGENT , "+ RelationalUtil.getAlias("oid")+" from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")
					+quot + " = ? and "+ quot + RelationalUtil.getAlias("name")+quot + " = ? )";
			idForPsToGetPDKeyForOID = commonRel.getPreparedStatementID(PDKeyForOID);

			String PDKeyForPD = "select NAME , AGENT ," +
			RelationalUtil.getAlias("oid")+" from PolledData where "+quot+RelationalUtil.getAlias("policyName") + quot+
			" = ? ";
	        idForPsToGetPDKeyForPD = commonRel.getPreparedStatementID(PDKeyForPD);

			// Six positional values in the order addRecoveryPolledData binds them: name, id,
			// agent, oid, stats table name, owner name.
			String addRecoveryPD = "insert into PollIDToKeyMap values(?,?,?,?,?,?)";
	        idForPsToAddRecoveryPD = commonRel.getPreparedStatementID(addRecoveryPD);

			// This ID comes from NmsUtil.relapi, not from commonRel, and it is public and static,
			// so other classes can fetch the statement with it.
			idForUpdateThresholds = NmsUtil.relapi.getPreparedStatementID("update IntfThresholds set UTILFAILURECOUNT = ?, UTILTHSEVERITY = ?, "
					+ "ERRFAILURECOUNT = ?, ERRTHSEVERITY = ?, DISCARDFAILURECOUNT = ?, DISCARDTHSEVERITY = ? where MOID = ?");

			// Cached once and read by the boolean normalizing branches and by schema tokenizing.
			databaseName = PureServerUtils.getDatabaseName();

			// Reschedules rows in an id range with no named poller: TIMEVAL becomes the bound base
			// time plus PERIOD seconds in ms. For example, base 1000 and PERIOD 30 give 31000;
			// updateInitialTimeValForPDs binds the base, start id and end id.
			String prepareSqlStringForRescheduleTimevalUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal")
								+ quot + " = ( ? + ("+ quot + RelationalUtil.getAlias("period")+ quot +"*1000))" +
								" where ("+ quot + RelationalUtil.getAlias("id") + quot+">=? AND "+ quot + RelationalUtil.getAlias("id")+ quot +" <=?) AND "+pollerCriteria;

			idForRescheduleTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForRescheduleTimevalUpdate);

			// Matches rows whose parentObj equals either of two bound keys.
			// updateSnmpPropsForPolledData binds port, community, snmpVersion, userName,
			// contextName, then the parent key and the owner key.
			String snmpPropsUpdateSqlString = "update PolledData set "+quot + RelationalUtil.getAlias("port")+ quot +" = ?,"+
			quot + RelationalUtil.getAlias("community")+ quot +" = ?,"+quot + RelationalUtil.getAlias("snmpVersion")+ quot +" = ?,"+
			quot + RelationalUtil.getAlias("userName")+ quot +" = ?,"+quot + RelationalUtil.getAlias("contextName")+ quot +" = ? where "+
			quot + RelationalUtil.getAlias("parentObj")+ quot +" = ? or "+quot + RelationalUtil.getAlias("parentObj")+ quot +" = ?";

			idForPreparedStatementForSnmpPropertiesUpdate = commonRel.getPreparedStatementID(snmpPropsUpdateSqlString);

			// Sets dnsName on rows whose parentObj equals either bound key; updateDNSForPolledData
			// binds the address first, then both keys.
			String ipAddressUpdateSqlString = "update PolledData set "+quot + RelationalUtil.getAlias("dnsName")+ quot +" = ? where "+
			quot + RelationalUtil.getAlias("parentObj")+ quot +" = ? or "+quot + RelationalUtil.getAlias("parentObj")+ quot +" = ?";

			idForPreparedStatementForIpAddressUpdate = commonRel.getPreparedStatementID(ipAddressUpdateSqlString);

		}
		catch ( Exception ex )
		{
			// Any failure while registering statements aborts construction, with the original
			// exception kept as the cause.
			throw new NmsStorageException(ex.getMessage(), ex);
		}
	}

	   private void initForClass( String classname )
	   {
	   }

	   //This method converts the EncryptedString (the community attribute) to Original string.
	   // (By decrypting the encrypted string of the community).
	   private Properties changeCommunityToOriginalForEncryptSupport(Properties props)
	   {
	       // Used when the community property holds an encoded value marked by a leading "0x".
	       String community = props.getProperty("community");
	       if(community != null && community.startsWith("0x")) //For EncryptedString the community will start with 0x.
	       {
	           try
	           {
	               // The two-character marker is stripped before decoding, and the decoded text
	               // replaces the property in place.
	               community = Coding.convertFromBase(community.substring(2));
	               props.setProperty("community",community);
	           }
	           catch(Exception exp)
	           {   //Catching all kinds of exception
	               // On a decoding failure the property keeps its encoded value; the error is only
	               // printed.
	               System.err.println(NmsUtil.GetString("server.performance.storage.decrypt"));
	               exp.printStackTrace();
	           }
	       }
	       return props;
	   }


	/**
	 * Set in the static initializer to the time the class loads; convertToInt measures offsets
	 * from it.
	 */
	static  long referenceTime;


	/**
	 * Returns the PolledData scheduled in the given time range, grouped into vectors by agent, protocol and period.
	 */
	public Vector getScheduledObjects(long min,int range,int maxSize) throws NmsStorageException, UserTransactionException
	{
		Vector v1 = null;
		// The select and the TIMEVAL push both run under syncInt, so on this instance the same
		// window is not read twice before it is moved.
		synchronized(syncInt)
		{
			PreparedStatementWrapper preSt=null;
			ResultSet rs=null;
			try
			{
				preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForMinRange);
			}
			catch (TransactionException e1)
			{
				e1.printStackTrace();
				throw new UserTransactionException(e1.getMessage(),e1);
			}
			PreparedStatement preparedStatementForMinRange = preSt.getPreparedStatement();
			if(preparedStatementForMinRange != null)
			{
				try
				{
					preparedStatementForMinRange.setLong(1, min);
					// For example, min 1000 and range 500 select rows with 1000 < TIMEVAL <= 1500.
					preparedStatementForMinRange.setLong(2, min+range);
					rs = commonRel.executeQuery(preparedStatementForMinRange);
                    v1 = formPropertiesForSelectQuery(rs);
				}
				catch(SQLException sqle)
				{
					throw new NmsStorageException(sqle.getMessage(),sqle);
				}
				finally{
					// The result set is closed and the wrapper returned before updateTimeValForPDs
					// runs, since that method fetches its own statement and opens its own
					// transaction.
					close(rs);
					returnPreparedStatement(preSt);
				}
				// Pushes the rows of the same window forward, so a later call does not read them
				// again as due. This runs only when the prepared statement was obtained.
				updateTimeValForPDs(min,range);
			}
		}
		// v1 stays null when the statement was null or executeQuery gave no result set, and the
		// caller then gets an empty vector.
		if(v1 == null)
        {
            return new Vector();
        }
		Vector polls = new Vector();
		// Group the polled objects in a hashtable keyed by
		// agent, protocol and period
		Hashtable ht = new Hashtable();
		for(int i=0;i <v1.size(); i++)
		{
			Properties p = (Properties)v1.elementAt(i);
			if(p != null)
			{
				PolledData obj = null;
				String objName = p.getProperty("name");
				String objAgent = p.getProperty("agent");
				String objOID = p.getProperty("oid");
				// A row missing name, agent or oid is skipped and does not become a PolledData.
				if(objName == null || objAgent == null || objOID == null)
                {
                    continue;
                }
				else
				{
					obj = new PolledData();
					obj.setName(objName);
					obj.setAgent(objAgent);
					obj.setOid(objOID);
					obj.setId(Long.parseLong(p.getProperty("id")));
					obj.setProperties(p);
					// The grouping key joins agent, protocol and period with no separator. Each
					// new key gets one vector that is added to polls in first-seen order, so polls
					// holds one group per key.
					String key = objAgent+obj.getProtocol()+obj.getPeriod();
					if(ht.get(key) == null)
					{
						Vector tmpV = new Vector();
						tmpV.addElement(obj);
						ht.put(key, tmpV);
						polls.addElement(tmpV);
					}
					else
					{
						((Vector)ht.get(key)).addElement(obj);
					}
					// Overwritten for each row kept, so after the loop it holds the TIMEVAL of the
					// last row in TIMEVAL order.
					lastPdTime = obj.getTimeVal();
				}
			}
		}
		if(polls.size() > 0)
        {
            return polls;
        }
		return new Vector();
	}
	private void setIdForPoll(PolledData pd, String s)
	{
		// Accepts ids stored with a decimal point: "12.0" goes through Double and becomes 12; any
		// other text is parsed directly as a long.
		if(s.indexOf(".")!=-1)
		{
			Double d = new Double(s);
			long id = d.longValue();
			pd.setId(id);
		}
		else
		{
			pd.setId(Long.parseLong(s));
		}

	}

    /**
     * Reads rows of the schedule select, whose columns follow strColumns, into one Properties per
     * row keyed by the column name with its alias mapping undone.
     */
    private Vector formPropertiesForSelectQuery(ResultSet rs) throws NmsStorageException
	{
		if(rs == null)
        {
            return null;
        }
		Vector data = new Vector();
		try
		{
			int noOfColumns = strColumns.length;
			while(rs.next())
			{
				Properties row = new Properties();
				String columnValue = null;
				for(int columnIndex=1; columnIndex<=noOfColumns;columnIndex++)
				{
					// The getter is chosen from the cached type code rather than result set
					// metadata, so the column order of the select must stay in step with
					// strColumns.
					int type = pdTableColumnTypes[columnIndex-1];
					// 2 -- int ; 5,4 -- real number ; 3 -- long ; 6 -- boolean ; others -- string
					if(type == 2)
						columnValue = String.valueOf(rs.getInt(columnIndex));
					else if(type == 5 || type == 4)
						columnValue = String.valueOf(rs.getDouble(columnIndex));
					else if(type == 3)
						columnValue = String.valueOf(rs.getLong(columnIndex));
					else if(type == 6)
					{
						columnValue = String.valueOf(rs.getBoolean(columnIndex));
						// For the database names in this condition the text from getBoolean is
						// normalized: "1" or "true" becomes "true" and anything else "false".
						if( databaseName.equalsIgnoreCase("oracle") || databaseName.equalsIgnoreCase("sybase") || databaseName.equalsIgnoreCase("mssql")   )
						{
							if(columnValue != null)
							{
								if(columnValue.equals("1") || columnValue.equals("true"))
								{
									columnValue = "true";
								}
								else
								{
									columnValue = "false";
								}
							}
						}
					}
					else
						columnValue =rs.getString(columnIndex);
					// A null value, or text equal to "null" in any case, is left out of the row,
					// so a missing property means the column was empty.
					if(columnValue != null && !(columnValue.equalsIgnoreCase("null")))
                    {
                        row.put(RelationalUtil.getAntiAlias(strColumns[columnIndex-1]),columnValue);
                    }
                }
				data.addElement(row);
			}
		}
		catch(SQLException sqlEx)
		{
			throw new NmsStorageException(sqlEx.getMessage(),sqlEx);
		}
		finally
		{
			try
			{
				rs.close();
				if(rs!=null)
                {
                    rs=null;
                }
			}
			catch(SQLException sqlEx)
			{
			}
		}
		return data;
	}
    /**
     * Generic form: column names come from metadata through ResultSetWrapper and every value is
     * read as a string, so it suits select * queries whose column order is not fixed here.
     */
    private Vector formProperties(ResultSet rs) throws NmsStorageException
	{
		if(rs == null)
        {
            return null;
        }
		Vector data = new Vector();
		try
		{
            // The column count is read once; each row is then walked from index 1 to that count.
            ResultSetWrapper adapter = new ResultSetWrapper(rs);
            int noOfColumns = adapter.getColumnCount();
			while(adapter.next())
			{
				Properties row = new Properties();
				for(int i=1; i<=noOfColumns;i++)
				{
					String coulmnName = adapter.getColumnName(i);
					String columnValue =adapter.getString(i);
					if(columnValue != null && !(columnValue.equalsIgnoreCase("null")))
                    {
                        row.put(RelationalUtil.getAntiAlias(coulmnName),columnValue);
                    }
                }
                data.addElement(row);
			}
		}
		catch(SQLException sqlEx)
		{
			throw new NmsStorageException(sqlEx.getMessage(),sqlEx);
		}
		finally
		{
			try{if(rs != null) rs.close();}catch(SQLException sqlEx){}
		}
		return data;
	}

	/**
	 * Nothing in this class assigns it again, so canUpdateMin returns true.
	 */
	private boolean canUpdateMin = true;
	public boolean canUpdateMin()
	{
		return canUpdateMin;
	}
	/**
	 * Pads a non-negative value with leading zeros to 13 digits.
	 */
	private String convertToString(long value)
	{
		String test2 = String.valueOf(value);
		// Pads to 13 characters: 42 becomes "0000000000042". A negative value is returned
		// unchanged.
		if(!test2.startsWith("-"))
		{
			while(test2.length()<13)
			{
				test2="0"+test2;
			}
		}
		return test2;
	}
    private int convertToInt(long value)
	{
		// A value at or after referenceTime becomes an offset, for example referenceTime 1000 and
		// value 1500 give 500. An earlier value is cast directly, which keeps only its low 32
		// bits.
		if(value>=referenceTime) {
			int val= (int)(value-referenceTime);
			return val;
		}
		return (int) value;
	}

	/**
	 * Answers true for any properties, including null.
	 */
	public boolean canYouDoThisFilteringFast(Properties prop)
	{
		return true;
	}

	public void saveData(long time,String stringValue,long pollId,String oidIndex,String tablename, String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException
	{
		try{
			Statement stmt = null;
			String indexedValue=null;
			// If the name contains '%' its last character is replaced by currentdate, so
			// "STATSDATA%" becomes "STATSDATA" followed by the current suffix.
			if(tablename.indexOf('%')>-1)
			{
				tablename = tablename.substring(0,tablename.length()-1)+currentdate;
			}
			// A caller-supplied value list is kept as it is; only the table name is put in front.
			if(insert!= null)
            {
                insert = tablename +","+insert;
            }
            else
            {
                String dbName = PureServerUtils.getDatabaseName();
                // When getDatabaseName matches the name checked here, a value starting with one
                // character, a colon and a backslash has that backslash doubled, so X:\a becomes
                // X:\\a. With no backslash the substring throws, the catch leaves indexedValue
                // null, and the value is unchanged.
                if(dbName !=null && dbName.equalsIgnoreCase("mysql")) {
                    try{
                        indexedValue  = stringValue.substring(0,stringValue.indexOf("\\"));
                    }catch(Exception e) {
                    }
                     if(indexedValue != null && indexedValue.substring(1).equals(":")) {
                       stringValue = stringValue.substring(0,stringValue.indexOf(":"))+":\\"+ stringValue.substring(2);
                     }
                }
                // Default entry format is table,pollId,oidIndex,time,value. The value goes last,
                // so commas inside it stay in the final field when saveData(String) splits with a
                // limit.
                insert = tablename +","+ pollId+","+oidIndex +","+time+","+stringValue;
            }
			if(DataCollectionConstants.DEBUGGING_MODE)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ")+stringValue+
						NmsUtil.GetString(" with collected time "+new Date(time))+
						NmsUtil.GetString(" into the table ")+tablename+
						NmsUtil.GetString(". This corresponds to PolledData of ID ")+pollId,2);
			}
			// Queued entries wait for saveBulkData; otherwise the row is inserted at once through
			// the cached statement of its table.
			if(bulkinsert)
			{
				bulkinsVect.addElement(insert);
			}
			else
				saveData(insert);
		}catch(NmsStorageException e){
			throw e;
		}
		catch(UserTransactionException e1)
		{
			throw e1;
		}
		catch(Exception sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
	}

	public void saveData(long time,long longValue,long pollId,String oidIndex,String tablename, String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException
	{
		try{
			Statement stmt = null;
			// Same naming, prefixing and queuing as the string version, without the backslash
			// handling, since the value is a long.
			if(tablename.indexOf('%')>-1)
			{
				tablename = tablename.substring(0,tablename.length()-1)+currentdate;
			}
			if(insert!= null)
            {
                insert = tablename +","+insert;
            }
            else
            {
				insert = tablename +","+ pollId+","+oidIndex +","+time+","+longValue;
            }
			if(DataCollectionConstants.DEBUGGING_MODE)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ")+longValue+
						NmsUtil.GetString(" with collected time "+new Date(time))+
						NmsUtil.GetString(" into the table ")+tablename+NmsUtil.GetString(". This corresponds to PolledData of  ID ")+
						pollId,2);
			}
			if(bulkinsert)
			{
				bulkinsVect.addElement(insert);
			}
			else
				saveData(insert);
		}catch(NmsStorageException e){
			throw e;
		}
		catch(UserTransactionException e1)
		{
			throw e1;
		}
		catch(Exception sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
	}

	public void saveBulkData() throws NmsStorageException, UserTransactionException
	{
		// An empty queue returns before anything is copied.
		if(bulkinsVect.size() == 0)
        {
            return;
        }

		PreparedStatement bulkInsStmt = null;
		String[] insStmts = null;
		Vector bulkinsVectCopy = new Vector();
		synchronized(bulkinsVect){
			// The entries are copied and cleared under the vector's own lock, which addElement in
			// saveData also takes, so no entry is added between the copy and the clear.
			bulkinsVectCopy = new Vector(bulkinsVect);
			bulkinsVect.removeAllElements();

			String strTemp[] = new String[bulkinsVectCopy.size()];
		    insStmts = (String[]) bulkinsVectCopy.toArray(strTemp);
	   	}
	    try{
		   int insCnt = insStmts.length;
		   // With batch support, entries are grouped by table and each group goes out as one JDBC
		   // batch on that table's insert statement. Without it, each entry is inserted alone
		   // through saveData(String).
		   if(NmsUtil.isBatchUpdateSupported()) {
				Hashtable tblNameVsCData = new Hashtable();


			for(int i=0;i<insCnt;i++)
			{
				String tblName = insStmts[i].substring(0, insStmts[i].indexOf(','));
					if(! psHTableForCData.containsKey(tblName))
					{
						// The insert statement and column types are registered the first time a
						// table name is seen.
						populatePSForStatsDataTable(tblName);
					}
				int colTypes[] = (int[])statsDataTblNameVsColType.get(tblName);
				// Same split as saveData(String): the limit equals the column count, so the last
				// column keeps any commas in the value.
				String fields[] = insStmts[i].substring(tblName.length()+1).split(",", colTypes.length);
				// One spare slot. Fields beyond those given stay null and
				// setValueForPreparedStatement binds them as empty string, 0 or false.
				String valueArr[] = new String[Math.max(fields.length, colTypes.length)+1];
				System.arraycopy(fields, 0, valueArr, 0, fields.length);
					if(! tblNameVsCData.containsKey(tblName))
					{
						Vector tmpV = new Vector();
						tmpV.addElement(valueArr);
						tblNameVsCData.put(tblName, tmpV);
					}
					else
					{
						((Vector)tblNameVsCData.get(tblName)).addElement(valueArr);
					}
			}

				Enumeration en = tblNameVsCData.keys();
				while(en.hasMoreElements())
				{
					String tblName = (String)en.nextElement();
					Vector cDataVec = (Vector)tblNameVsCData.get(tblName);
					if(! psHTableForCData.containsKey(tblName))
					{
						populatePSForStatsDataTable(tblName);
					}
					// The wrapper for each table is fetched here and returned in the finally
					// below, even when binding or the batch fails.
					PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
					bulkInsStmt =  preStWrapper.getPreparedStatement();
					int colTypes[] = (int[])statsDataTblNameVsColType.get(tblName);
					try
					{
						for(int i=0;i<cDataVec.size();i++)
						{
							setValueForPreparedStatement(bulkInsStmt,colTypes,(String[])cDataVec.elementAt(i));
							bulkInsStmt.addBatch();
						}
						// A failure in one table's batch ends the flush and is rethrown; tables
						// not yet reached are not sent in this call.
						bulkInsStmt.executeBatch();
					}
					catch(TransactionException e1)
					{
						throw new UserTransactionException(e1.getMessage(),e1);
					}
					catch(Exception sqle)
					{
						throw new NmsStorageException(sqle.getMessage(),sqle);
					}
					finally
					{
						returnPreparedStatement(preStWrapper);
					}
				}
			}
			else
			{
				// Entries go one by one, each with its own statement fetch and return.
				for(int i=0;i<insCnt;i++)
				{
					saveData(insStmts[i]);
				}
			}
	    }
	    catch(UserTransactionException e1)
	    {
	    	throw e1;
	    }
	    catch(Exception e)
	    {
	    	throw new NmsStorageException(e.getMessage(),e);
	    }
	}

	private void saveData(String insertQuery)throws  UserTransactionException, NmsStorageException
	{
	 // The entry format is "table,pollId,index,time,value". For example, "T,7,-1,1000,42" gives
	 // table "T" and values {"7","-1","1000","42",null}. The array has one spare slot, so the last
	 // element stays null. Empty fields keep their place, and the last column takes the rest of
	 // the entry, so a comma inside that value stays in it.
	   PreparedStatement bulkInsStmt = null;
	   String tblName = insertQuery.substring(0, insertQuery.indexOf(','));
		// The insert statement for the table is registered lazily, then its ID is read from
		// psHTableForCData below.
		if(! psHTableForCData.containsKey(tblName))
		{
			populatePSForStatsDataTable(tblName);
		}
		int colTypes[] = (int[])statsDataTblNameVsColType.get(tblName);
		String fields[] = insertQuery.substring(tblName.length()+1).split(",", colTypes.length);
		String valueArr[] = new String[Math.max(fields.length, colTypes.length)+1];
		System.arraycopy(fields, 0, valueArr, 0, fields.length);
		// The wrapper is returned in finally even when a value does not parse or the insert fails.
		PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
		bulkInsStmt =  preStWrapper.getPreparedStatement();
		try
		{
			setValueForPreparedStatement(bulkInsStmt,colTypes,valueArr);
			commonRel.executeUpdate(bulkInsStmt);
		}
		catch(TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}
		catch(Exception sqle)
		{
			sqle.printStackTrace();
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		finally
		{
			returnPreparedStatement(preStWrapper);
		}
	}
	
	public synchronized Vector getData(long pollId,String index,long timeStart,long timeEnd,String tablename) throws NmsStorageException, UserTransactionException
	{
		// A negative bound returns null at once, without any query.
		if( timeStart < 0 || timeEnd < 0 )
        {
            return null;
        }

		// An empty or null instance maps to "-1", the instance that saveData callers use when
		// there is no index.
		if(index == null || index.equals(""))
		{
			index = "-1";
		}

		String startDayStr = getDateString(timeStart);
		String endDayStr = getDateString(timeEnd);

		String statsDataTableName = tablename;
		// Only names containing '%' are per-day. For a fixed table startDayStr is cleared, so the
		// two strings never match and the day-by-day path below queries that same table once per
		// day slice.
		int idx = statsDataTableName.indexOf('%');
		if(idx != -1)
		{
			statsDataTableName = statsDataTableName.substring(0,idx);
		}
		else
        {
            startDayStr = "";
        }

		// Get Data from same StatsData Table.
		if(startDayStr.equals(endDayStr))
		{
			// Both ends fall on the same day, so one query on that day's table covers the whole
			// range.
			String tblName = new String(statsDataTableName+startDayStr);
			Vector v = null;
			try
			{
				v =extractData(tblName,pollId,index,timeStart,timeEnd);
			}
			catch(UserTransactionException e2)
			{
				throw e2;
			}
			catch(Exception e)
			{
				// A missing table or a query error is logged and leaves v null; only a
				// UserTransactionException is rethrown.
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
			}
			return v;
		}
		// Get Data from different StatsData Tables.
		Vector tmpV = null,finalVector=null;
		// 86,400,000 ms, used to step through the day-named tables.
		long oneDay = 24*60*60*1000;

		// The first slice runs from timeStart to the next local midnight.
		long beginTimeStartDay = getBeginTimeofDay(timeStart);
		long endTimeStartDay = beginTimeStartDay + oneDay;
		String tblName = new String(statsDataTableName + startDayStr);
		try
		{
			finalVector = extractData(tblName,pollId,index,timeStart,endTimeStartDay);
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(Exception sqle)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
		}
		if(finalVector == null)
        {
            finalVector = new Vector();
        }

		long tmp = endTimeStartDay;
		// Whole middle days, each covering tmp to tmp+oneDay-1 so adjacent slices do not overlap.
		// For example, if timeEnd lies 2.5 days after the midnight of timeStart's day, this loop
		// covers day 1 and the tail covers day 2.
		while((tmp + oneDay) < timeEnd)
		{
			if(idx != -1)
			{
				tblName = statsDataTableName + getDateString(tmp);
			}
			tmpV = null;
			try
			{
				tmpV = extractData(tblName,pollId,index,tmp,(tmp+oneDay-1));
			}
			catch(UserTransactionException e3)
			{
				throw e3;
			}
			catch(Exception sqle)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving\tdata "),4);
			}
			// tmp advances even when the slice failed, so one missing day's table does not stop
			// the walk.
			tmp += oneDay;
			if(tmpV != null)
			{
				// The first non-empty result is copied in; later ones are merged by
				// addToFinalVector, which concatenates both the time and the value arrays.
				if(finalVector.size() == 0)
				{
					Enumeration en = tmpV.elements();
					while(en.hasMoreElements())
					{
						finalVector.addElement(en.nextElement());
					}
				}
				else
				{
					finalVector = addToFinalVector(finalVector,tmpV);
				}
			}
		}

		// Get data From tail end Table.
		if(idx != -1)
		{
			// For a dated template the tail table is the one for tmp's day; a fixed table keeps
			// its name.
			tblName = statsDataTableName + getDateString(tmp);
		}
		Vector v = null;
		try
		{
			v = extractData(tblName,pollId,index,tmp,timeEnd);
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(Exception sqle)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
		}
		if(v != null)
		{
			if(finalVector.size() == 0)
			{
				Enumeration en = v.elements();
				while(en.hasMoreElements())
					finalVector.addElement(en.nextElement());
			}
			else
			{
				finalVector = addToFinalVector(finalVector,v);
			}
		}
		// May be an empty vector when no slice returned data.
		return finalVector;

	}

	private long getBeginTimeofDay(long time)
	{
        // Local midnight of the day containing time, built through Date(year-1900, month, day, 0,
        // 0, 0) in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        Date dateValue = new Date( cal.get(Calendar.YEAR)-1900,
                             cal.get(Calendar.MONTH),
                             cal.get(Calendar.DATE),
                             0,
                             0,
                             0 );
        long longTimeVal = dateValue.getTime();
        return longTimeVal;
	}

	private long getBeginTime(String dater)
	{
		long tim1 = 0;
		// Expects M-D-YYYY. A token count other than 3, or a non-numeric part, logs and returns 0.
		StringTokenizer tok = new StringTokenizer(dater,"-");
		if(tok.countTokens()!=3)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dater+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
			return 0;
		}
		try
		{
			int mon	= Integer.parseInt(tok.nextToken())-1;
			int dat = Integer.parseInt(tok.nextToken());
			int year= Integer.parseInt(tok.nextToken());
			Calendar cal = Calendar.getInstance();
            cal.set(year,mon,dat,0,0,0);
            tim1 = cal.getTime().getTime();
			return tim1;
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dater+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
             return 0;
        }
    }

	private long getBeginTimeofDay(String date) {
        if(date == null) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
            return 0;
        }
        String dater = date;
        // "current" in any case is turned into today's M-D-YYYY before parsing.
        if(dater.equalsIgnoreCase("current")) {
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            dater = (cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(Calendar.YEAR);
        }
        return getBeginTime(dater);
    }

	public boolean cleanOldLogs(String newDate)
	{
        try {
            // Table suffixes use underscores, so the dashes are replaced. The call creates that
            // day's tables and registers their insert statements.
            newDate = newDate.replace('-','_');
	    	return createTableResetPreparedStatement(newDate);
		}
        catch(Exception ex) {
            // A message containing ALREADY or DUPLICATE, or the code 13011, counts as success; any
            // other failure is logged and gives false.
            if( ex.getMessage().indexOf("ALREADY") == -1 && ex.getMessage().indexOf("DUPLICATE") == -1 ) {
                if( ex.getMessage().indexOf("13011") > -1 ) {
                    return true;
                }
                else {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception in cleaning old logs. ")+ex,1);
                }
            }
            else {
                return true;
            }
        }
        return false;
    }

    
    // deletes the old log tables 
	public void deleteOldLogs(String dateString)
	{
		Vector tables = null;						
		// Names of all existing tables are read once and compared against each template below.
		tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
		dateString = dateString.replace('-','_');
		long dateLong = getTimeInLong(dateString);
		for (int i=0; i < alltablesvect.size(); i++ )
		{
			String tablename = (String)alltablesvect.elementAt(i);
			if (tablename.indexOf("%") != -1)
			{
				// The l_ and s_ prefixes mark the table kind and are not part of the real name, so
				// they are stripped along with the trailing '%'.
				if (tablename.startsWith("s_") || tablename.startsWith("l_"))
				{
					tablename = tablename.substring(2,tablename.length() - 1);
				}
				else
				{
					tablename = tablename.substring(0,tablename.length() - 1);
				}
				String toDropTable = tablename+dateString;
				for (int j=0; j < tables.size(); j++)
				{
					// Names from metadata are upper-cased before the comparison, and the template
					// stem is upper-cased to match.
					String tblName = ((String)tables.elementAt(j)).toUpperCase();
					if (tblName.startsWith(tablename.toUpperCase()))
					{
						String dtString = tblName.substring(tablename.length(),tblName.length());
						// Drops a table only when the text after the stem parses as MM_dd_yyyy and
						// falls on or before dateString. For example, stem FOO and a table
						// FOOM_D_Y with that day before the cut-off is dropped.
						if (new SimpleDateFormat("MM_dd_yyyy").parse(dtString,new ParsePosition(0)) != null && getTimeInLong(dtString) <= dateLong )
						{
							dropTable(tblName);
						}
					}
				}
			}
		}
    }
	
    // converts the given date string to long value.
    private long getTimeInLong(String dateString)
	{    
	    // Parses an M_d_yyyy string into local midnight ms. An unparsable string makes parse
	    // return null, and getTime then throws NullPointerException.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("MM_dd_yyyy");
	    Date date=dateFormat.parse(dateString,new ParsePosition(0));
	    return date.getTime();	    
	}
    
    // drops the table with given name
	private  void dropTable(String tableName)
	{
		Statement stmt = null;
		try
		{
			String dropString = "drop table "+tableName;
			// query runs the statement text as given; the returned Statement is closed in finally.
			stmt = commonRel.query(dropString,true);
		}//End of try
		catch(Exception se)
		{
			// Any failure is logged as an already-dropped table and not rethrown, so deleteOldLogs
			// goes on to the next one.
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Assuming table is already dropped ")+tableName, 1);
		}//End of catch
		finally
		{
			try
			{
				if(stmt!=null) stmt.close();
			}
			catch(Exception e){}
		}
	}
    
	public Vector deletePDForMO(String key) throws NmsStorageException, UserTransactionException
	{
		// Only the first tab-separated token of the key is used, as the parentObj value.
		StringTokenizer st = new StringTokenizer(key,"\t");
		String pdName = st.nextToken();	    
		PreparedStatement preparedStatementForSelectPDForMO = null ;
		PreparedStatement preparedStatementForDeletePDForMO = null ;
		ResultSet rs = null;
		Vector pdVect = null;

		// The select and the delete share one transaction, so the returned objects match the rows
		// removed.
		beginTxn();
		String sqlStringForSelectPDForMO =  "select * from PolledData " + "" + " where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		// These two statements are created for this call rather than taken by registered ID, and
		// both are closed in finally.
		preparedStatementForSelectPDForMO = commonRel.getPreparedStatement(sqlStringForSelectPDForMO,false);
				
		String sqlStringForDeletePDForMO =  "delete from PolledData " + "" + " where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		preparedStatementForDeletePDForMO = commonRel.getPreparedStatement(sqlStringForDeletePDForMO,false);
		if(preparedStatementForSelectPDForMO != null && preparedStatementForDeletePDForMO != null)
		{
			try
			{
				String retkey = null;
				
				synchronized(preparedStatementForSelectPDForMO)
				{
					preparedStatementForSelectPDForMO.setString(1,pdName);
					rs = commonRel.executeQuery(preparedStatementForSelectPDForMO);
					Vector v = formProperties(rs);
					close(rs) ;
					// Rows missing a key part are dropped while PolledData objects are built.
					pdVect = getPdsFromProperties(v);
				}
				synchronized(preparedStatementForDeletePDForMO)
				{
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
				throw new NmsStorageException(se.getMessage(),se);
			}
			finally
			{
				close(rs);
				closePS(preparedStatementForSelectPDForMO);
				closePS(preparedStatementForDeletePDForMO);
			}
		}//end of if
 		// null when either statement could not be created; otherwise the PolledData rows that were
 		// deleted.
 		return pdVect ;
	}
	
	/** Get all agent names
	 *  @return agent names vector
	 */
	public Vector getAllAgents() throws NmsStorageException, UserTransactionException
	{
		PreparedStatementWrapper preSt = null;
		ResultSet rs = null;
		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementToGetAllAgents);
			PreparedStatement preparedStatementToGetAllAgents = preSt.getPreparedStatement();
			// A wrapper without a statement gives null; the finally block still returns the
			// wrapper.
			if(preparedStatementToGetAllAgents==null) return null;
			rs = commonRel.executeQuery(preparedStatementToGetAllAgents);
			Vector v = new Vector();
			while(rs.next())
			{
				// One value per distinct agent, read from the first column.
				v.addElement(rs.getString(1));
			}//end of while
			return v;
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}
		finally
		{
			close(rs);
			returnPreparedStatement(preSt);
		}        
	}
	public void updateStatus(String key, boolean active, long timeToSchedule,String dnsname)
	throws NmsStorageException, UserTransactionException
	{

	    StringTokenizer st = new StringTokenizer(key,"\t");
	    int nooftokens=st.countTokens();
	    // A key must have 3 or 4 tab-separated tokens; any other key is ignored with no error. A
	    // fourth token is not read.
	    if(nooftokens!=3 && nooftokens!=4)
		return;
	    String name = st.nextToken();
	    String agent = st.nextToken();
	    String oid = st.nextToken();
	    
	    PreparedStatementWrapper preSt = null;
	    try
	    {
		preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus);
		PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
	
		// Boolean.valueOf ignores case, so these branches bind true and false.
		if(active)
		{
		    preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True").booleanValue());
		}
		else
		{
		    preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False").booleanValue());
	
		}
		preparedStatementForStatus.setLong(2,timeToSchedule);
		preparedStatementForStatus.setString(3,dnsname);
		preparedStatementForStatus.setString(4,name);
		preparedStatementForStatus.setString(5,agent);
		preparedStatementForStatus.setString(6,oid);
		commonRel.executeUpdate(preparedStatementForStatus);
	    }
	    catch(SQLException sqle)
	    {
		throw new NmsStorageException(sqle.getMessage(),sqle);
	    }
	    catch (TransactionException e1)
	    {
		e1.printStackTrace();
		throw new UserTransactionException(e1.getMessage(),e1);
	    }
	    finally{
			returnPreparedStatement(preSt);
	    }
	}
	public void updateStatus(long id, boolean active, long timeToSchedule,String dnsname)
	    throws NmsStorageException, UserTransactionException
	    {
		PreparedStatementWrapper preSt = null;
		try{
		    // Uses the id-keyed statement, so no key parsing is needed.
		    preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus2);
		    PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
		    
		    if(active)
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True").booleanValue());
		    }
		    else
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False").booleanValue());
			
		    }
		    preparedStatementForStatus.setLong(2,timeToSchedule);
		    preparedStatementForStatus.setString(3,dnsname);
		    preparedStatementForStatus.setLong(4,id);
		    commonRel.executeUpdate(preparedStatementForStatus);
		}
		catch(SQLException sqle)
		{
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch (TransactionException e1)
		{
		    e1.printStackTrace();
		    throw new UserTransactionException(e1.getMessage(),e1);
		}
		finally
		{
		    returnPreparedStatement(preSt);
		}
	    }
	
	public void updateStatus(String key, boolean active, long timeToSchedule,String dnsname,boolean moStatus)
	    throws NmsStorageException, UserTransactionException
	    {
	
		String name=null;
		String agent=null;
		String oid=null;
		StringTokenizer st = new StringTokenizer(key,"\t");
		int nooftokens=st.countTokens();
		if(nooftokens!=3 && nooftokens!=4)
		    return;
		name = st.nextToken();
		agent = st.nextToken();
		oid = st.nextToken();
	
		PreparedStatementWrapper preSt = null;
		try{
		    // This statement exists only when Collector.enableActive was set while the constructor
		    // ran.
		    preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus1);
		    PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
		    
		    if(active)
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True").booleanValue());
		    }
		    else
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False").booleanValue());
		    }
		    preparedStatementForStatus.setLong(2,timeToSchedule);
		    preparedStatementForStatus.setString(3,dnsname);
		    // moStatus is stored as the text "true" or "false", the form the re-enable statement
		    // compares with.
		    preparedStatementForStatus.setString(4,Boolean.toString(moStatus));
		    preparedStatementForStatus.setString(5,name);
		    preparedStatementForStatus.setString(6,agent);
		    preparedStatementForStatus.setString(7,oid);
		    commonRel.executeUpdate(preparedStatementForStatus);
		}
		catch(SQLException sqle)
		{
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}
		finally{
			returnPreparedStatement(preSt);
		}
	    
	    }
	
	public void updateLastValues(PolledData obj)
	throws NmsStorageException, UserTransactionException
	{
		PreparedStatementWrapper preStat = null;
		try
		{
			
			// Read Lock
				rwLock.getReadLock();
		
				// The statement is fetched after the read lock is held, so a running
				// updateTimeValForPDs, which holds the write lock, completes first.
				preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
				PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
				if(preparedStatementForLastValueUpdate != null)
				{
					// Binding follows the constructor's statement; index 8 is the id in the where
					// clause.
					preparedStatementForLastValueUpdate.setLong(1, obj.getLastCounterValue());
					preparedStatementForLastValueUpdate.setLong(2, obj.getLastTimeValue());
					preparedStatementForLastValueUpdate.setString(3, obj.getStatsDataTableName());
					preparedStatementForLastValueUpdate.setInt(4, obj.getNumericType());
					preparedStatementForLastValueUpdate.setInt(5, obj.getFailureCount());
					preparedStatementForLastValueUpdate.setInt(6, obj.getPreviousSeverity());
					preparedStatementForLastValueUpdate.setInt(7, obj.getCurrentSaveCount());
					preparedStatementForLastValueUpdate.setLong(8, obj.getId());
					commonRel.executeUpdate(preparedStatementForLastValueUpdate);
				}
				
		} catch(TransactionException e1) {
			throw new UserTransactionException(e1.getMessage(), e1);
		} catch(UserTransactionException e2) {
			throw e2;
		} catch(Exception sqle) {
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}finally{
		    // The lock is released before the wrapper is returned.
		    rwLock.releaseLock();
			returnPreparedStatement(preStat);
		}
	}

    /**
     * To update multiple records using PreparedStatement.addBatch
     * @param pdVec PolledData objects to be updated
     */
    public void updateLastValues(Vector pdVec)    
    	throws NmsStorageException, UserTransactionException
    {
    	// With batch support, one fetched statement receives one addBatch per object and a single
    	// executeBatch. Otherwise each object goes through the single-row method, which takes the
    	// lock and fetches a statement per object.
    	if (NmsUtil.isBatchUpdateSupported())
    	{
    		PreparedStatementWrapper preStat = null;
    		try
    		{
    			// Read Lock
    			rwLock.getReadLock();

    			preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
    			PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
    			if(preparedStatementForLastValueUpdate != null)
    			{
    				Enumeration e = pdVec.elements();
    				while (e.hasMoreElements())
    				{
    					PolledData obj = (PolledData) e.nextElement();
    					preparedStatementForLastValueUpdate.setLong(1, obj.getLastCounterValue());
    					preparedStatementForLastValueUpdate.setLong(2, obj.getLastTimeValue());
    					preparedStatementForLastValueUpdate.setString(3, obj.getStatsDataTableName());
    					preparedStatementForLastValueUpdate.setInt(4, obj.getNumericType());
    					preparedStatementForLastValueUpdate.setInt(5, obj.getFailureCount());
    					preparedStatementForLastValueUpdate.setInt(6, obj.getPreviousSeverity());
    					preparedStatementForLastValueUpdate.setInt(7, obj.getCurrentSaveCount());
    					preparedStatementForLastValueUpdate.setLong(8, obj.getId());
    					// Each row's parameters are bound again before addBatch, since a batch
    					// entry takes the values bound at that moment.
    					preparedStatementForLastValueUpdate.addBatch();
    				}
    				preparedStatementForLastValueUpdate.executeBatch();
    			}

    			preparedStatementForLastValueUpdate.clearBatch();

    		}
    		catch(TransactionException e1) {
    			throw new UserTransactionException(e1.getMessage(), e1);
    		}
    		catch(UserTransactionException e2) {
    			throw e2;
    		}
    		catch(Exception sqle) {
    			throw new NmsStorageException(sqle.getMessage(),sqle);
    		}
    		finally
    		{
    			rwLock.releaseLock();
    			returnPreparedStatement(preStat);
    		}
    	}
    	else
    	{
			try
			{
				Enumeration e = pdVec.elements();
		   		while (e.hasMoreElements())
				{
					PolledData obj = (PolledData) e.nextElement();
					updateLastValues(obj);
				}
			}
			catch (UserTransactionException e1)
			{
				throw e1;
			}
			catch (NmsStorageException e2)
			{
				throw e2;
			}
			catch (Exception e)
			{
				throw new NmsStorageException(e.getMessage(), e);
			}
    		
    	}
    }
    
    /**
     *  Obtains the minimum available polled data id for the given value
     *  using the registered prepared statement.
     * @param min available minimum id
     * @return minimum available id
     */
    public long getMinElement(long min)
    {
	ResultSet rs = null ;
	PreparedStatementWrapper preSt = null;
		try
		{
		    // Returns the smallest due TIMEVAL after min. Without a match, with a NULL result, or
		    // on any error, min itself comes back. For example, TIMEVAL values 100, 250 and 400
		    // with min 200 give 250.
		    preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForMin);
		    PreparedStatement preparedStatementForMin = preSt.getPreparedStatement();
			synchronized(preparedStatementForMin)
			{
				preparedStatementForMin.setLong(1,min);
				rs = commonRel.executeQuery(preparedStatementForMin);
					// For the database name checked here, the value is read as text and parsed.
					// Other databases use getLong with wasNull, because min over no rows gives
					// NULL and getLong would return 0.
					if( rs.next())    
						if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))//for timesten
						{
							String temp=rs.getString(1);
							if(temp != null && !temp.equalsIgnoreCase("null") )
								min = Long.parseLong(temp);
		
						}
						else//for other databases
						{
							long minVal = rs.getLong(1) ;
							if(!rs.wasNull())
								min = minVal;
						}
				}
			}
			catch(TransactionException e1)
			{
				System.err.println(e1);
				e1.printStackTrace();
				return min ;
			} 
			catch(Exception e)
			{
				e.printStackTrace();
				return min ;
			}finally
			{
				close(rs) ;
				returnPreparedStatement(preSt);
			}
			return min;
	}

		static {
		    // referenceTime starts at 0, so this sets it once when the class is loaded.
		    if(referenceTime==0)
			referenceTime = new Date().getTime() ;
		}


	   /**
	    * Set when a day's table already exists or table creation fails. getReportLastRunTime then
	    * returns the current time without reading metadata.
	    */
	   private boolean tableAlreadyExists = false ;

	   public void createStatsDataTable()
	   {
		Calendar cal = Calendar.getInstance();
		cal.setTime(Collector.currentDate);
		// The suffix is month_day_year without leading zeros, taken from Collector.currentDate,
		// the same form populatePSForStatsDataTable builds.
		currentdate = (cal.get(Calendar.MONTH)+1)+"_"+cal.get(Calendar.DATE)+"_"+cal.get(Calendar.YEAR);
		 
		try
		{
			createTableResetPreparedStatement(currentdate);
		}
		catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational createStatsTable  exception")+ ex, ex);			
		}
	   }

	private String getTableNameWithDate(String createString, String tableName){
	    // Locates the name by the first five characters of tableName and takes the text up to the
	    // first '(', trimmed and lower-cased. For example, "create table STATSDATAX (..." with
	    // tableName STATSDATAX gives "statsdatax". A tableName shorter than five characters
	    // throws.
	    String table = tableName.substring(0, 5) ;
		int i = createString.indexOf(table);
		int j = createString.indexOf("(");
		if(i != -1 && j != -1)
		{
			String tName = createString.substring(i,j);
			tName = tName.trim();
			return tName.toLowerCase();
		}
		return null ;
	}

	private Vector getAllTableNames()
	{
		Vector allTable = null;
		// Uses NmsUtil.relapi's connection, not commonRel's, to list the existing tables.
		Connection conn = NmsUtil.relapi.getConnection();
		allTable = MetaDataInfo.getTables(conn);
		return allTable;
	}

/*

* Creates the tables for the given date .Each time the date changes . Create the tables. 

*/

	private boolean createTableResetPreparedStatement(String cd)	throws Exception {

			// Read once, so each existence check below compares against the tables as they were
			// when the call began.
			Vector getAllTables = getAllTableNames();

			boolean isTableExist=false;

		String createString = "";

		Statement stmt1 = null;	//STATSDATA
		Statement stmt2 = null;	//STRINGDATA

		// Both create templates are read from DatabaseSchema.conf on every call; an empty section
		// skips that table kind.
		String cstr = parseAndGetCreateStringForStatsData();

		String cstr1 = parseAndGetCreateStringForStringData();

		String tablename = "";

		String indexQuery="";
		
		try{

		
		if(!cstr.equals("")){
		tablename = "STATSDATA%";	
			int index1 = tablename.indexOf(0x25);
			// The characters before the template's marker are kept and cd is appended, so
			// "STATSDATA%" becomes "STATSDATA" followed by cd.
			tablename = tablename.substring(0,index1)+cd;
			int k = cstr.indexOf("STATSDATA%");
			// Only the first "STATSDATA%" in the template is replaced by the dated name; any other
			// '%' is replaced by cd everywhere in the next step.
			createString = cstr.substring(0,k)+tablename+cstr.substring(k+"STATSDATA%".length());
			if(createString.indexOf("%")!=-1)
			createString = replaceSymbolWithDate(createString,cd);
			// Text after the first ';' holds create index statements separated by ';'. They run
			// one by one after the table is created.
			if(createString.indexOf(";")!=-1){
				indexQuery=createString.substring(createString.indexOf(";")+1);
				createString=createString.substring(0,createString.indexOf(";"));
			}
			if(getAllTables != null){
				// The create statement's table name, lower-cased, is compared with the names from
				// metadata.
				isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}
			if(!isTableExist){
			if(innoDB!=null)
				stmt1 = commonRel.query(createString+innoDB, true);
			else
	 			stmt1 = commonRel.query(createString, true);
	 			if(!indexQuery.equals("")){
	 				StringTokenizer st = new StringTokenizer(indexQuery,";");
	 				while(st.hasMoreTokens()){
	 					String indexToBeCreated = st.nextToken();
	 					// The previous Statement is closed before the variable is reused for the
	 					// next index.
	 					closeStatement(stmt1);
	 					if(innoDB!=null)
			 				stmt1 = commonRel.query(indexToBeCreated+innoDB, true);
			 			else 
			 				stmt1 = commonRel.query(indexToBeCreated, true);
	 				}	
	 			}
			}else{
				tableAlreadyExists = true;
				}
	 			
	 			// The insert statement is registered whether the table was just created or already
	 			// existed.
	 			populatePSForStatsDataTable(tablename);
		}
 			if(!cstr1.equals("")){
 				tablename = "STRINGDATA%";
 				indexQuery="";
 			int index1 = tablename.indexOf(0x25);
 			tablename = tablename.substring(0,index1)+cd;
 			index1 = cstr1.indexOf("STRINGDATA%");
 			// Same steps as the stats block, using the STRINGDATA template.
 			createString = cstr1.substring(0,index1)+tablename+cstr1.substring(index1+"STRINGDATA%".length());

				if(createString.indexOf("%")!=-1)
 				createString = replaceSymbolWithDate(createString,cd);

				if(createString.indexOf(";")!=-1){
 					indexQuery=createString.substring(createString.indexOf(";")+1);
 					createString=createString.substring(0,createString.indexOf(";"));
 				}

				if(getAllTables != null){
				isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
			}
				if(!isTableExist){
					if(innoDB!=null)
 				stmt2 = commonRel.query(createString+innoDB, true);
 			else
 				stmt2 = commonRel.query(createString, true);
 				if(!indexQuery.equals("")){
 				StringTokenizer st = new StringTokenizer(indexQuery,";");
 				while(st.hasMoreTokens()){
 					String indexToBeCreated = st.nextToken();
 					closeStatement(stmt2);
 					if(innoDB!=null)
	 				stmt2 = commonRel.query(indexToBeCreated+innoDB, true);
	 			else 
	 				stmt2 = commonRel.query(indexToBeCreated, true);
				}	
	 			}
			}else{
				tableAlreadyExists = true;
				}
	 			populatePSForStatsDataTable(tablename);
	 			}

	 			} catch (Exception e3) {

		// Any failure in either block counts as a warm start: it is logged and tableAlreadyExists
		// is set, and the loop over further templates still runs.
		tableAlreadyExists = true;

		NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server" ) , 1);
	

	}

	finally {

	if(stmt1 != null)

			closeStatement(stmt1);

		if(stmt2 != null)

			closeStatement(stmt2);

	}

		// Tables after the first two: "s_" names use the string data schema, "l_" names the stats data schema,
		// other names ending in "%" use their own schema from createSchemas.
		for(int i = 2;i < alltablesvect.size();i++){

	tablename = (String) alltablesvect.elementAt(i);

	indexQuery="";

	int index1 = tablename.indexOf(0x25);

	// Templates containing '%' are per-day and get cd in place of the marker; the else branch
	// below handles fixed names.
	if(index1 != -1){

				if(tablename.startsWith("s_")){

					tablename = tablename.substring(2,tablename.length());

					// index1 was found in the name with its prefix, so index1-2 is the marker
					// position after stripping. For example, "s_FOO%" gives index1 5, stripped
					// "FOO%", cut at 3 to "FOO", then cd is appended.
					tablename=tablename.substring(0,index1-2)+cd;

					// s_ tables reuse the STRINGDATA create template and l_ tables the STATSDATA
					// one, each with the dated name put in place of the default one.
					int index = cstr1.indexOf("STRINGDATA%");

					createString = cstr1.substring(0,index)+tablename+cstr1.substring(index+"STRINGDATA%".length());

		}else if(tablename.startsWith("l_")){

					tablename = tablename.substring(2,tablename.length());

					tablename=tablename.substring(0,index1-2)+cd;

					int index = cstr.indexOf("STATSDATA%");

					createString = cstr.substring(0,index)+tablename+cstr.substring(index+"STATSDATA%".length());

					}else if(!tablename.equals("STATSDATA%") && !tablename.equals("STRINGDATA%")){

						if(createSchemas.size() > 0){

							// A template with its own schema takes its text from createSchemas,
							// keyed by the undated name ending in '%'.
							createString = (String)createSchemas.get(tablename);

							tablename = tablename.substring(0,tablename.length()-1)+cd;

							// The stored text is cut after the character with the code given to
							// indexOf and prefixed with "create table" and the dated name.
							createString = "create table "+tablename+ createString.substring(createString.indexOf(0x3E)+1);

						}
						// For these templates the '%' replacement and index splitting happen only
						// when the schema text contains ';'.
						if(createString.indexOf(";")!=-1){
			
						if(createString.indexOf("%")!=-1)
			
						createString = replaceSymbolWithDate(createString,cd);
			
						indexQuery=createString.substring(createString.indexOf(";")+1);
			
						createString=createString.substring(0,createString.indexOf(";"));
			
						}
		}
	
	}else{
	
				
				// Templates without '%' name fixed tables: the s_ or l_ prefix is stripped and the
				// matching template is used with no date.
				if(tablename.startsWith("s_")){
	
					tablename = tablename.substring(2,tablename.length());
	
					int index = cstr1.indexOf("STRINGDATA%");
	
					createString = cstr1.substring(0,index)+tablename+cstr1.substring(index+"STRINGDATA%".length());
	
					}else if(tablename.startsWith("l_")){
					
					tablename = tablename.substring(2,tablename.length());
	
					int index = cstr.indexOf("STATSDATA%");
	
					createString = cstr.substring(0,index)+tablename+cstr.substring(index+"STATSDATA%".length());
	
					}
	
			}

	Statement stmt = null;

		try {

			// The same existence check as for the default tables, so a table already present is
			// not created again.
			if(getAllTables != null)
				isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
			if(!isTableExist){
			if(innoDB!=null)
 			stmt	= commonRel.query(createString+innoDB, true);
			else
 				stmt	= commonRel.query(createString, true);
	 				if(!indexQuery.equals("")){
		 				StringTokenizer st = new StringTokenizer(indexQuery,";");
		 				while(st.hasMoreTokens()){
 	 					String indexToBeCreated = st.nextToken();
 		 					closeStatement(stmt);
 		 					// Index statements here go through Collector.porelapi rather than
 		 					// commonRel.
 		 					if(innoDB!=null)
 				 			stmt = Collector.porelapi.query(indexToBeCreated+innoDB, true);
 		 				else{
 	 			 			stmt = Collector.porelapi.query(indexToBeCreated, true);
	
					}
		 				}	

				}
			}else{
				tableAlreadyExists = true;
				}
		 			// Runs whether the table was created or found, so every template gets a cached
		 			// insert statement.
		 			populatePSForStatsDataTable(tablename);
	

		} catch( Exception ex ) {

			// A failure for one template is logged as a warm start and the loop goes on to the
			// next.
			tableAlreadyExists = true;

			NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server" ) +ex, 1);

		} finally {

			closeStatement(stmt);

		}

		}

		// currentdate becomes cd only after every template is handled; saveData uses the new
		// suffix from then on.
		currentdate = cd;

		return true;

	}


	/**

	 * Gets the next free id: one more than the largest id in PollIDToKeyMap and in the PolledData rows of this poller.

	 * If no id is found, 1 is returned.

	 * @return long maxId.

	 */

	public long getMaxId() {

		long maxId = 0;

		// Taking the larger of the two maxima means an id recorded in PollIDToKeyMap is not handed
		// out again even when no PolledData row carries it.
		String prepareSqlStringMaxId = "select max("+RelationalUtil.getAlias("id")+")  from PollIDToKeyMap";

		ResultSet rs = null;

		Statement stmt = null;

		try

		{

			stmt = commonRel.query(prepareSqlStringMaxId,true);

			rs = stmt.getResultSet();

			if(rs.next())
			{

                // For the database name checked here, the maximum is read as text and parsed; NULL
                // or "null" leaves 0.
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    final String temp = rs.getString(1);
                    if(temp!=null && !temp.equalsIgnoreCase("null")) {
                        maxId = Long.parseLong(temp);
                    }
                } else {
                    // getLong returns 0 for NULL, which this method treats as no id found.
                    maxId = rs.getLong(1);
                }
				if(maxId!=0)
				{

					close(rs);

				}

			}

			// The second maximum covers only rows with no named poller.
			prepareSqlStringMaxId = "select max("+RelationalUtil.getAlias("id")+")  from PolledData where "+pollerCriteria;

			close(rs);

			closeStatement(stmt);

			stmt = commonRel.query(prepareSqlStringMaxId,true);

			rs = stmt.getResultSet();

			long temp=0;

			if(rs.next())
			{

                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    final String temp1 = rs.getString(1);
                    if(temp1!=null && !temp1.equalsIgnoreCase("null")) {
                        temp = Long.parseLong(temp1);
                    }
                } else {
                    temp = rs.getLong(1);
                }
			}

			// For example, a map maximum of 40 and a PolledData maximum of 55 give 56; both empty
			// give 1.
			if(temp>maxId)

				maxId = temp;

			if(maxId == 0)

			{

				return 1;

			}

			close(rs);

			return maxId+1;

		}

		catch(Exception ex)

		{

			// Errors are logged and the method falls through to return 1.
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMaxId  exception" ) +ex,ex) ;

		}

		finally{

			close(rs);

			closeStatement(stmt);

		}

		return 1;

	}
	
	
	 public long getMinId()
	 {
		long minId=0;
		ResultSet rs = null;
		Statement stmt = null;
		try {
				// Smallest id among rows with no named poller.
				String prepareSqlStringMinId = "select min("+RelationalUtil.getAlias("id")+") from PolledData where "+pollerCriteria;

				stmt = commonRel.query(prepareSqlStringMinId,true);

				rs = stmt.getResultSet();
				
				if(rs.next())
					minId = rs.getLong(1);
				
					
		}catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMinId  exception" ) +ex,ex) ;
			
		}finally{
			close(rs);
			closeStatement(stmt);
		}
		
		// 0 when there are no such rows, since getLong reads NULL as 0, or when the query failed.
		return minId;
	}

	public Date getReportLastRunTime() {

	String statsDataTableName = "STATSDATA";

		Date retDate = new Date();

	ResultSet rset = null;

		try {
            // After a warm start this returns the current time without scanning metadata.
            if(tableAlreadyExists){ return retDate; }
            DatabaseMetaData dbmd = commonRel.getMetaData();
            String[] type = { "TABLE" };
			rset = dbmd.getTables(null,null,"%",type);
			Vector dates = new Vector();
			String tablename = "";
			while(rset.next()){
				tablename =  rset.getString(3);
				// The prefix check is on the upper-cased name, while the date suffix below is cut
				// from the name as metadata gave it.
				if(tablename.toUpperCase().startsWith(statsDataTableName)){
				dates.addElement(tablename);
				}
			}
			int index = statsDataTableName.length();

		// With exactly one table of that prefix, the current time is returned.
		if(dates.size() == 1)
		{

			return retDate;

		}

		// Starts at the epoch so any parsed date is later; if none is found the epoch is replaced
		// by the current time at the end.
		Date newDate = new Date(0);

		Calendar calen = Calendar.getInstance();

		calen.setTime(Collector.currentDate);

		String cd = ((calen.get(Calendar.MONTH))+1)+"_"+calen.get(Calendar.DATE)+"_"+calen.get(Calendar.YEAR);

		for(int i =0;i<dates.size();i++){

		tablename = (String)dates.elementAt(i);

		String datestr = tablename.substring(index);

		// Today's table is skipped, so the result is the latest earlier day.
		if(datestr.equals(cd))

			continue;

		StringTokenizer tok = new StringTokenizer(datestr,"_");

		if(tok.countTokens() != 3)
		{

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("StatsData invalid date format " ) + datestr +NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);

			continue;

		}

		// A non-numeric part throws out of the loop; the catch then leaves retDate at the current
		// time set on entry.
		int mon = Integer.parseInt(tok.nextToken());

		mon = mon - 1 ;

		int dat = Integer.parseInt(tok.nextToken());

		int year = Integer.parseInt(tok.nextToken());

		Calendar cal = Calendar.getInstance();

		cal.set(year,mon,dat,0,0,0);

		long tim = cal.getTime().getTime();

		Date d= new Date(tim);
		

		if(d.after(newDate))

			newDate = d;

		}

		retDate = newDate;

		} catch(Exception e)

		{

			e.printStackTrace();

		}

		finally{

			close(rset);

		}

	// The epoch means no dated table other than today's was found.
	if(retDate.equals(new Date(0)))

	{

		return new Date();

	}

    	return retDate;

	}

	/**
	 * Does nothing; getReportLastRunTime derives the time from table names instead.
	 */
	public void saveReportLastRunTime(Date d) {}

	public Vector getData(long pollId ,String  index , String date, String tableName) throws NmsStorageException, UserTransactionException {

        if(index ==  null || index.equals("")) {
			index = "-1";
		}

		// null unless the date is "current" or has three dash-separated parts.
		String str = getDateString(date);

		if(str == null){ return null; }

	    int idx = tableName.indexOf("%");

		if(idx != -1){
			// The dashed date replaces the '%' and everything after it. extractData turns the
			// dashes into underscores before querying.
			tableName = tableName.substring(0,idx)+str;
		}
		// Time bounds of 0 turn off the time filter, so the whole table is read for this poll id
		// and instance.
		return extractData(tableName,pollId,index,0,0);
	}

	public Vector getData(long pollId ,String  index , Date date, String tableName) throws NmsStorageException, UserTransactionException{

		if(index ==  null || index.equals("")) 
		
			index = "-1";

		// The Date is formatted without leading zeros, matching the table suffixes.
		String str = getDateString(date);

		if(str == null)
			return null;

	
		int idx = tableName.indexOf("%");

		if(idx != -1)

			tableName = tableName.substring(0,idx)+str;
	

			
		return extractData(tableName,pollId,index,0,0);

	}

	private String getDateString(Date dater){

		if(dater==null){

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null " ),null);

			return null;

		} 

		// Formats as MM-dd-yyyy, then parses each part as an int so leading zeros drop out and the
		// text matches the unpadded table suffixes.
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("MM-dd-yyyy");

		String date = df.format(dater);

	    	StringTokenizer st = new StringTokenizer(date,"-");

		date = "";

		// drop leading zeros of month and day
		while(st.hasMoreTokens()){

		    	int da = Integer.parseInt((String)st.nextElement());

			date = date+String.valueOf(da)+"-";

	    	}

		// Removes the dash left after the last part.
		date = date.substring(0,date.length()-1);

	    	return date;

	} 

	public Vector getInstances(String tableName,long pollID,String dateStr) throws NmsStorageException, UserTransactionException{

		// null for a null date or one without three dash-separated parts.
		String str = getDateString(dateStr);

		if(str == null)

			return null;
	
		String statsDataTableName = tableName;

	
		int idx = statsDataTableName.indexOf("%");

		// A fixed table takes no date suffix.
		if(idx != -1){

			statsDataTableName = statsDataTableName.substring(0,idx);
		} else{

			str = "";
		}


		String tblName = statsDataTableName + str;

        //Table names may not contain "-", the statement throws an exception for them
        tblName = tblName.replace('-','_');	
        		
		Vector instancesVector = extractInstances(tblName ,pollID);

		// If the dated table has no instances, every table whose upper-cased name starts with the
		// stem is tried in metadata order, and the first non-empty result is returned.
		if(instancesVector.size() == 0 && idx != -1){

			Vector tables = null;

			// Reading the metadata is wrapped in its own transaction; a SystemException on commit
			// becomes a UserTransactionException.
			beginTxn();
	
  			try {

                tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
    
           	    commitTxn();
				
			} catch(SystemException se) {
				
				System.err.println("Exception in cleaning old logs. : "+se);

                throw new UserTransactionException(se.getMessage());
	
			}			

			Vector tablesToQuery = new Vector();

			for(int i = 0;i<tables.size();i++){

				String taName = (String) tables.elementAt(i);

				taName = taName.toUpperCase();

				// The upper-cased names are kept, and they are checked by isTableName inside
				// extractInstances.
				if(taName.startsWith(statsDataTableName.toUpperCase()))
					tablesToQuery.addElement(taName);
			}

			tablesToQuery.remove(tblName);

			for(int j = 0;j<tablesToQuery.size();j++){

				tblName = (String)tablesToQuery.elementAt(j);

				instancesVector = extractInstances(tblName ,pollID);

				if(instancesVector.size() != 0){

					return instancesVector;

				}

			}

		}

		return instancesVector;
	}


	private String getDateString(String dater){

		if(dater==null){

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null " ),null);

			return null;

		} 

		// "current" in any case becomes today's M-D-YYYY without leading zeros.
		if(dater.equalsIgnoreCase("current")){

			Date now = new Date();

			Calendar cal = Calendar.getInstance();

			cal.setTime(now);

			String tmp = ((cal.get(Calendar.MONTH)) + 1) + "-" + cal.get(Calendar.DATE) + "-" + cal.get(Calendar.YEAR); 

			return tmp;

		}

		StringTokenizer tok = new StringTokenizer(dater,"-");

		// Any other text needs three dash-separated tokens; the tokens are not checked as numbers,
		// and the text comes back unchanged.
		if(tok.countTokens() != 3){

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format " ) + dater +NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);

			return null;

		}

		return dater;

	}

	private String getDateString(long time){

		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date(time));

		// Unpadded M-D-YYYY of the instant in the default time zone. getData compares these
		// strings to decide whether two times fall in one day's table.
		String tmp = ((cal.get(Calendar.MONTH)) + 1) + "-" + cal.get(Calendar.DATE) + "-" + cal.get(Calendar.YEAR); 

		return tmp;

	}

 	private Vector extractData(String tblName ,long pollId , String index,long timeStart,long timeEnd ) throws NmsStorageException, UserTransactionException{
		// Gets the times and the corresponding values stored in tblName for pollId and index,
		// limited to the interval timeStart..timeEnd when timeStart is not 0.
		if(tblName.equals(""))
			return null;

        // Dates in table names use '_', so dashes from callers are replaced before the name check.
        tblName = tblName.replace('-','_');

		// A name with any character other than a letter, digit, '_' or '$' returns null without a
		// query, because the name is put into the SQL text.
		if(!isTableName(tblName))
			return null;

		// the instance goes into a quoted SQL literal
		if(index != null)
			index = index.replace("'", "''");
    
		String sqlString = null;

		// timeStart 0 means no time filter. Otherwise BETWEEN is inclusive at both ends, so a
		// value stamped exactly at a boundary is read by both slices that share it.
		if(timeStart==0) {
        		sqlString=new String("select * from "+tblName+" where ("+quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId+ " AND "+quot+RelationalUtil.getAlias("INSTANCE")+quot+" = '"+index+"' ) order by TTIME");
		} else {
			sqlString=new String("select * from "+tblName+" where ("+quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId
				+ " AND "+quot+RelationalUtil.getAlias("INSTANCE")+quot+" = '"+index+"' AND "+quot
				+RelationalUtil.getAlias("time")+quot+" BETWEEN  "+timeStart+"  AND  "+timeEnd+" ) order by TTIME");
		} 
	
		ResultSet rs=null;

		Statement statement=null;

		Vector times = new Vector();

		Vector vals = new Vector();

		try{

		statement=commonRel.query(sqlString,true);

		rs=statement.getResultSet();

		if(rs==null)

			return null;

		while(rs.next()){

			// Columns 3 and 4 are read by position, matching the pollId, instance, time, value
			// layout that saveData writes.
			times.addElement(rs.getString(3));

			vals.addElement(rs.getString(4));

		}

		}catch(SQLException sqle){

			throw new NmsStorageException(sqle.getMessage(),sqle);

		} catch(Exception e){

			// A UserTransactionException is passed on as it is; any other failure is wrapped in an
			// NmsStorageException.
			if(e instanceof UserTransactionException){

				throw (UserTransactionException)e;

			}

			throw new NmsStorageException(e.getMessage(),e);

		} finally {

			close(rs);

			try

			{

				if(statement!=null)

				{

					statement.close();

				}

			}

			catch(SQLException e)

			{

				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in extracting the data " ),1);

				e.printStackTrace();

			}

		}

		Vector ret = null ;

		// Converts the two string lists into parallel arrays; null when no rows were read.
		ret = processTimesValVector(times,vals);

		return ret;

	}

	private static boolean isTableName(String name)
	{
		// Only letters, digits, '_' and '$' pass. For example, "STATS_1" passes and "A-B" or "A B"
		// fails; null or empty fails.
		if(name == null || name.length() == 0)
			return false;
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if(!Character.isLetterOrDigit(c) && c != '_' && c != '$')
				return false;
		}
		return true;
	}

	private Vector extractInstances(String tableName,long pollId) throws NmsStorageException, UserTransactionException
	{
		// An invalid name gives an empty vector and runs no query.
		if(!isTableName(tableName))
			return new Vector();
		// Grouping by INSTANCE gives each instance of the poll id once.
		String sqlString = new String("select INSTANCE from "+tableName+" where ("+quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId+ " ) group by INSTANCE");
		ResultSet rs = null;
		Statement statement = null;
		Vector v = new Vector();

		try
		{
			statement=commonRel.query(sqlString,true);
			rs = statement.getResultSet();

			if(rs==null)
				return null;

			while(rs.next())
			{
				v.addElement(rs.getString(1));
			}
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		finally{

			close(rs);

			closeStatement(statement);

		}

	return v;
	}

    private Vector processTimesValVector(Vector times, Vector vals){
        if(times.size() == 0)
                return null;
        // the type of the values is decided by the first value
        boolean itIsLong = true;
        // The first value decides the array type for all rows. "3.7" or "42" gives long values,
        // with decimals cut so "3.7" becomes 3; "up" gives String values.
        try{
                String firstval = (String)vals.firstElement();
                if(firstval.indexOf(".") != -1){
                        Double dummy = new Double(firstval);
                        dummy.longValue();
                }else{
                        Long.parseLong(firstval);
                }
        }catch(NumberFormatException nfe){
                itIsLong = false;
        }
        if(itIsLong){
                long[] la = new long[times.size()];
                long[] sa = new long[vals.size()];
                try{
                        for(int i=0;i<la.length;i++){
                                if(((String)times.elementAt(i)).indexOf(".") != -1){
                                        Double dummy = new Double((String)times.elementAt(i));
                                        la[i] = dummy.longValue();
                                }else{
                                        la[i] = Long.parseLong((String)times.elementAt(i));
                                }
                                if(((String)vals.elementAt(i)).indexOf(".") != -1){
                                        Double dummyval = new Double((String)vals.elementAt(i));
                                        sa[i] = dummyval.longValue();
                                }else{
                                        sa[i] = Long.parseLong((String)vals.elementAt(i));
                                }
                        }
                }catch(NumberFormatException nfe){}
                // If a later time or value does not parse on the long path, filling stops there
                // and the remaining slots of both arrays stay 0.
                Vector v = new Vector();
                v.addElement(la);
                v.addElement(sa);
                return v;
        }
        long[] la = new long[times.size()];
        String[] sa = new String[vals.size()];
        // String path: times are still parsed through Double while values are kept as text. A time
        // that fails leaves that slot at 0 and its value null.
        for(int i=0;i<la.length;i++){
                try{
                        Double dummy = new Double((String)times.elementAt(i));
                        la[i] = dummy.longValue();
                        sa[i] = (String)vals.elementAt(i);
                }catch(NumberFormatException nfe){}
        }
        Vector v = new Vector();
        v.addElement(la);
        v.addElement(sa);
        return v;
    }

    private static String toSqlLiteral(String value){
        // Wraps the text in single quotes and doubles each quote inside, so it's becomes 'it''s';
        // a null value becomes 'null'.
        String text = String.valueOf(value);
        // For the database name checked here, backslashes are doubled as well.
        boolean escapeBackslash = "mysql".equalsIgnoreCase(PureServerUtils.getDatabaseName());
        StringBuffer sb = new StringBuffer(text.length() + 2);
        sb.append('\'');
        for(int i = 0; i < text.length(); i++){
                char c = text.charAt(i);
                if(c == '\'')
                        sb.append("''");
                else if(c == '\\' && escapeBackslash)
                        sb.append("\\\\");
                else
                        sb.append(c);
        }
        sb.append('\'');
        return sb.toString();
    }

    public String replaceSymbolWithDate(String indexString, String currentDate){
        int t = -1;
        // Replaces every '%' with currentDate, left to right; for example "idx_% on T%" with D
        // gives "idx_D on TD". currentDate must not contain '%', or the loop never ends.
        while((t = indexString.indexOf("%")) != -1){
                int len = indexString.length();
                indexString = indexString.substring(0,t) + currentDate + indexString.substring(t+1,len);
        }
        return indexString;
    }

    private String parseAndGetCreateStringForStatsData(){
        String filename = "";
        // Joins, with newlines, every line between <STATS> and </STATS>; several such sections are
        // appended together. Gives "" without a section and null on an IOException.
        try{
                filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                String line = "";
                String stmt = "";
                while((line = br.readLine()) != null){
                        // Outer lines are trimmed before the tag and prefix checks, but lines
                        // inside the section are kept as written.
                        line = line.trim();
                        if(line.startsWith("APPENDCREATESCHEMA"))
                                innoDB = line.substring(18);
                        if(!line.equals("<STATS>"))
                                continue;
                        // Reads up to the closing tag; inner lines are not trimmed, so the closing
                        // tag must match exactly.
                        while(!(line = br.readLine()).equals("</STATS>")){
                                stmt = stmt + line + "\n";
                        }
                }
                br.close();
                return stmt;
        }catch(IOException e){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
                return null;
        }
    }

    private String parseAndGetCreateStringForStringData(){
        String filename = "";
        // Same as the stats reader, for the <STRING> section; here the tag lines are not trimmed,
        // so they must match exactly.
        try{
                filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                String line = "";
                String stmt = "";
                while((line = br.readLine()) != null){
                        // Lines before the opening tag are skipped; the APPENDCREATESCHEMA prefix
                        // is only read by the stats reader.
                        if(!line.equals("<STRING>"))
                                continue;
                        while(!(line = br.readLine()).equals("</STRING>")){
                                stmt = stmt + line + "\n";
                        }
                }
                br.close();
                return stmt;
        }catch(IOException e){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
                return null;
        }
    }

    private String parseAndGetCreateStringForDefault(){
        String filename = "";
        try{
                // Same pattern for a <DEFAULT> section.
                filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                String line = "";
                String stmt = "";
                while((line = br.readLine()) != null){
                        if(!line.equals("<DEFAULT>"))
                                continue;
                        while(!(line = br.readLine()).equals("</DEFAULT>")){
                                stmt = stmt + line + "\n";
                        }
                }
                br.close();
                return stmt;
        }catch(IOException e){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
                return null;
        }
    }

    /**
     * Collects the stats and string data table names given in Polling.conf
     * (prefixed with l_ and s_ respectively) and then those found in the database.
     */
    public void getAllStatsDataTableNames(){
        try{
                // Reads Polling.conf to register every table named in the poll definitions.
                String filename = PureUtils.rootDir + "conf/Polling.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                br.mark(100);
                String line = "";
                String tablenamestr = "";
                int flag = 0;
                while((line = br.readLine()) != null){
                        // A line naming statsDataTableName gets the prefix l_ and one naming
                        // stringDataTableName the prefix s_. The value runs from after the first
                        // quote following the key to the next quote, so statsDataTableName="FOO%"
                        // gives l_FOO%.
                        int index = line.indexOf("statsDataTableName");
                        if(index == -1){
                                index = line.indexOf("stringDataTableName");
                                if(index != -1){
                                        index += 19;
                                        flag = 2;
                                }
                        }else{
                                index += 18;
                                flag = 1;
                        }
                        if(index != -1){
                                // The index now points just past the key, so the search for the
                                // quote starts in the value part of the line.
                                line = line.substring(index);
                                int ind = line.indexOf("\"");
                                tablenamestr = line.substring(ind+1, line.length()-1);
                                if(tablenamestr.indexOf("\"") != -1)
                                        tablenamestr = tablenamestr.substring(0, tablenamestr.indexOf("\""));
                                if(flag == 1)
                                        tablenamestr = "l_" + tablenamestr;
                                else if(flag == 2)
                                        tablenamestr = "s_" + tablenamestr;
                                // A new name is added once to the shared vector and gets its
                                // insert statement registered.
                                if(!alltablesvect.contains(tablenamestr)){
                                        alltablesvect.addElement(tablenamestr);
                                        populatePSForStatsDataTable(tablenamestr);
                                }
                        }
                }
                br.close();
        }catch(Exception e){
                System.err.println("Exception in reading Polling.conf file. All statistics data will be stored in STATSDATA table only");
                e.printStackTrace();
        }
        // Tables recorded in StatsTables are added after the file, even if reading the file
        // failed.
        readTablesFromDatabase();
    }

    public Vector getPollerSpecificStatsTableNames(){
        // Returns the shared static vector itself, so callers see later additions and any change
        // they make is seen here.
        return alltablesvect;
    }

    private void updateTimeValForPDs(long min, long range) throws NmsStorageException,UserTransactionException {
        PreparedStatementWrapper preSt = null;
        PreparedStatement psForTimeValUpdate = null;
        try{
                // -1 is passed to TransactionAPI.begin as the timeout.
                beginTxn(-1);
		// The write lock is held while rows are rescheduled; updateLastValues takes the read lock
		// on the same rwLock.
		rwLock.getWriteLock();
                preSt = commonRel.fetchPreparedStatement(idForTimevalUpdate);
                psForTimeValUpdate = preSt.getPreparedStatement();
                // Lateness is how far the current time is past the window start, floored at 0. For
                // example, min 10000 and now 10400 give 400, which the statement adds along with
                // each row's period.
                long diff = System.currentTimeMillis()-min;
                if(diff < 0)
                    diff = 0;
                psForTimeValUpdate.setLong(1,diff);
                psForTimeValUpdate.setLong(2,min);
                psForTimeValUpdate.setLong(3,min+range);
                commonRel.executeUpdate(psForTimeValUpdate);
                // Committed here, before the finally block releases the lock and returns the
                // wrapper.
                commitTxn();
        }catch(SQLException e) {try{rollbackTxn(e.getMessage());}catch(Exception re){}throw new NmsStorageException(e.getMessage(),e);}
        catch(TransactionException e1){ try{rollbackTxn(e1.getMessage());}catch(Exception re){}throw new UserTransactionException(e1.getMessage(),e1);}
        catch(Exception e2){try{rollbackTxn(e2.getMessage());}catch(Exception re){}throw new UserTransactionException(e2.getMessage(),e2);}
        finally{
		rwLock.releaseLock();
                returnPreparedStatement(preSt);
                }
    }

    public synchronized void updateTimeScheduleForACP(String acp,long value) throws UserTransactionException
    {
		if(acp == null || acp.length() <=0)
				return;
		// StringTokenizer treats each ':' as a delimiter and skips runs of them, so
		// "host::60::snmp" gives host, 60 and snmp. Any count other than three tokens returns with
		// no update.
		StringTokenizer toks = new StringTokenizer(acp,"::");
        if( !(toks.countTokens() == 3) )
                return;
        String agent = toks.nextToken();
        // A period that is not an int makes parseInt throw NumberFormatException out of this
        // method.
        int period  = Integer.parseInt(toks.nextToken());
        String protocol = toks.nextToken();
        PreparedStatementWrapper preSt = null;
        try{
                preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForScheduleUpdate);
        }catch(TransactionException e1){
                e1.printStackTrace();
                throw new UserTransactionException(e1.getMessage(),e1);
        }
        PreparedStatement preparedStatementForScheduleUpdate = preSt.getPreparedStatement();

        if ( preparedStatementForScheduleUpdate  != null){
                try{
                        preparedStatementForScheduleUpdate.setLong(1,value);
                        preparedStatementForScheduleUpdate.setString(2,agent);
                        preparedStatementForScheduleUpdate.setInt(3,period);
                        preparedStatementForScheduleUpdate.setString(4,protocol);
                        commonRel.executeUpdate(preparedStatementForScheduleUpdate);
                }catch(Exception sqle){
                        // Update failures are logged and not thrown; the wrapper is still
                        // returned.
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ") +  sqle,null);
                }finally{
                        returnPreparedStatement(preSt);
                }
        }else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null " ),null);
        }
   }

 public void updateTimeValForPd(PolledData pd) throws UserTransactionException,NmsStorageException{
        PreparedStatementWrapper preSt = null;
        try{
                preSt = commonRel.fetchPreparedStatement(idForPsForUpdatingPDTimeVal);
        }catch(TransactionException e1){e1.printStackTrace();throw new UserTransactionException(e1.getMessage(),e1);}
        PreparedStatement psForUpdatingPDTimeVal = preSt.getPreparedStatement();
        if ( psForUpdatingPDTimeVal  != null){
                try{
                        // The row is found by name, agent and oid and gets the object's own
                        // TIMEVAL.
                        psForUpdatingPDTimeVal.setLong(1,pd.getTimeVal());
                        psForUpdatingPDTimeVal.setString(2,pd.getName());
                        psForUpdatingPDTimeVal.setString(3,pd.getAgent());
                        psForUpdatingPDTimeVal.setString(4,pd.getOid());
                        commonRel.executeUpdate(psForUpdatingPDTimeVal);
                }catch(Exception sqle){
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ") +  sqle,null);
                        throw new NmsStorageException(sqle.getMessage(),sqle);
                }finally{
                        returnPreparedStatement(preSt);
                }
        }else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null " ),null);
        }
   }


    private Vector addToFinalVector(Vector finalVect, Vector v){
        /**
         * adds v to finalVect and then returns that vector
         */
         long[] times1 = (long[])finalVect.elementAt(0);
         long[] times2 = (long[])v.elementAt(0);
         // Both time arrays are copied into one array in order; for example {1,2} and {3} give
         // {1,2,3}.
         int size = times1.length + times2.length;
         long[] times = new long[size];
         long[] la=null;String[] sa=null;

         System.arraycopy((long[])finalVect.elementAt(0), 0, times, 0, times1.length);
         System.arraycopy((long[])v.elementAt(0), 0, times, times1.length, times2.length);
         Vector returnVect = new Vector();
         returnVect.addElement(times);
         try
         {
                // Values are tried as long[] first. When the first vector holds a String[], the
                // cast throws and both value arrays are merged as String[] instead.
                long[] tempVal = (long[])finalVect.elementAt(1);
                la = new long[size];
                System.arraycopy(tempVal, 0, la, 0, times1.length);
                tempVal = (long[])v.elementAt(1);
                System.arraycopy(tempVal, 0, la, times1.length, times2.length);
                returnVect.addElement(la);
         }
         catch(Exception ex)
         {
                String[] tempStr = (String[])finalVect.elementAt(1);
                sa = new String[size];
                System.arraycopy(tempStr, 0, sa, 0, times1.length);
                System.arraycopy((String[])v.elementAt(1), 0, sa, times1.length, times2.length);
                returnVect.addElement(sa);
         }

         return returnVect;
    }
    public long getLastPdTime(){
        return lastPdTime;
    }

    public synchronized void reduceTimeVal(long diff){
        PreparedStatementWrapper preSt = null;
        // Fetch errors are printed and the method returns with no update.
        try{
                preSt = commonRel.fetchPreparedStatement(idForStatementForTimeValRev);
        }catch(TransactionException e1){
                System.err.println(e1);
                return;
        } catch(UserTransactionException e2){
          System.err.println(e2);
          return;
          }
        PreparedStatement statementForTimeValRev = preSt.getPreparedStatement();

        if ( statementForTimeValRev  != null){
                try{
                        // Moves every row with no named poller earlier by diff; update failures
                        // are only logged.
                        statementForTimeValRev.setLong(1,diff);
                        commonRel.executeUpdate(statementForTimeValRev);

                }catch(Exception sqle){
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in reverting the time values of the pds: ") +  sqle,null);
                }finally{
                        returnPreparedStatement(preSt);
                }
        }else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in reverting the time value of" +
                                         "pd. Prepared Statement is null "),null);
        }

    }

    public String getQuery(String parentObjKey, String sqlString) throws NmsStorageException, UserTransactionException {

    String quot = "'";
    StringBuffer pollQuery = new StringBuffer();
    String retQuery = "";
    String parentname = "";
    String name = "NULL";
    ResultSet rs = null;

    // Only the first tab-separated token of the key is quoted into the list.
    if(parentObjKey!=null) {
        StringTokenizer t = new StringTokenizer(parentObjKey,"\t");
        parentname = t.nextToken();
        if(t.countTokens() > 0){
            name = t.nextToken();
        }
        pollQuery.append(toSqlLiteral(parentname));
    }

    Statement stmt = null;

     try{
                // With subquery support the caller's SQL is embedded as it is; otherwise it is run
                // here and each first-column value is quoted into an explicit list.
                if(NmsUtil.isSubQuerySupported()){
                    retQuery = "select * from PolledData where PARENTOBJ in ( " + sqlString + " )";
                }
                else {

                    stmt = commonRel.query(sqlString, true);
                    rs = stmt.getResultSet();
                    if(rs != null){
                    while(rs.next()){
                        pollQuery.append(", " + toSqlLiteral(rs.getString(1)));
                        }
                    }

                    String temp = pollQuery.toString();

                    // Strips the leading comma left when no parent key was given, so ", 'a', 'b'"
                    // becomes " 'a', 'b'".
                    if(temp.startsWith(","))
                        temp = temp.substring(1);
                    retQuery = "select * from PolledData where PARENTOBJ in ( " + temp + " )";

                }

        }
        catch(SQLException sqle){throw new NmsStorageException(sqle.getMessage(),sqle);
        } catch(TransactionException e2){System.err.println(e2); e2.printStackTrace(); throw new UserTransactionException(e2.getMessage(), e2);

        } catch(UserTransactionException e3) {
            throw e3;
        } catch(Exception e1) {
            throw new NmsStorageException(e1.getMessage(),e1);
        } finally{
            close(rs);
            closeStatement(stmt);
        }

        return retQuery;
    }

    private void deleteUserProps(StringBuffer userPropKey) throws NmsStorageException, UserTransactionException {
        beginTxn();
        // The caller passes a clause that ends with a four-character joiner.
        int len = userPropKey.length();
        // Removes the three characters before the last one, so "A OR " becomes "A ".
        userPropKey.delete(len-4, len-1);
        String mainQuery = "delete from POLLUSERPROPS where ( " + userPropKey.toString() + " )";
        PreparedStatement ps = null;
        try{
                ps = commonRel.getPreparedStatement(mainQuery,false);
                commonRel.executeUpdate(ps);
                commitTxn();
        }catch(SystemException se){
                throw new NmsStorageException(se.getMessage(),se);
        }finally{
                closePS(ps);
        }
    }

    public void bulkDelete(String parentObjKey, String sqlString) throws NmsStorageException, UserTransactionException {
        String quot = "'";
        StringBuffer pollQuery = new StringBuffer();
        String mainQuery = "";
        int pdCount = 0;
        String name = "NULL";
        String parentname = "";
        String tempString = "";

        // The parent name is quoted first, so the list always contains the parent itself.
        if(parentObjKey != null) {
            StringTokenizer t = new StringTokenizer(parentObjKey, "\t");
            parentname = t.nextToken();
            if(t.countTokens() > 0) {
                name = t.nextToken();
            }
            pollQuery.append(toSqlLiteral(parentname));
        }

        // The transaction opens before the branch. For the special-cased database, the helper
        // commits its own batches and this method returns without committing.
        beginTxn();

         if((PureServerUtils.getDatabaseName()).equals("TIMESTEN")){
          handleBulkDeleteForTimesTen(pollQuery, sqlString, parentname, name);
          return;
        }
        // Scheduler rows of the parent and of every name sqlString returns are removed first,
        // inside the transaction opened above.
        removeObjectSchedulers(sqlString, parentname,name);
        ResultSet rs = null;

        try {
            String databaseName = PureServerUtils.getDatabaseName();
            // With subquery support the PolledData delete embeds sqlString; otherwise the names
            // are collected here into a quoted list.
            if(NmsUtil.isSubQuerySupported()) {
                mainQuery = "select " + "NAME"+" , " + "AGENT" + " , " + RelationalUtil.getAlias("oid") + " from PolledData where PARENTOBJ in ( " + sqlString + " )";
            }
            else {
                rs = commonRel.executeQueryStmt(sqlString);
                if(rs != null) {
                    while(rs.next()) {
                        pollQuery.append(", " + toSqlLiteral(rs.getString(1)));
                    }
                }
                tempString = pollQuery.toString();
                if(tempString.startsWith(",")) {
                    tempString = tempString.substring(1);
                }
                // Nothing to delete when there was no parent key and no rows: the transaction is
                // committed and the method returns.
                if(tempString.equals("")) {
                    commitTxn();
                    return;
                }
                mainQuery = "select " + "NAME"+" , " + "AGENT" + " , " + RelationalUtil.getAlias("oid") + " from PolledData where PARENTOBJ in ( " + tempString + " )";
            }

            // The delete embeds sqlString directly for the database name checked here or when
            // subqueries are supported; otherwise it uses the quoted list.
            if(databaseName.equalsIgnoreCase("oracle")){
                mainQuery = "delete from PolledData where PARENTOBJ in ( " + sqlString + " )";
            }
            else if(NmsUtil.isSubQuerySupported()) {
                mainQuery = "delete from PolledData where PARENTOBJ in ( " + sqlString + " )";
            }
            else{
                mainQuery = "delete from PolledData where PARENTOBJ in ( " + tempString +" )";
            }

            commonRel.executeUpdateStmt(mainQuery);

            commitTxn();
        }
        catch(SQLException e) {
            rollbackTxn(e.getMessage());
            throw  new NmsStorageException(e.getMessage(), e);
        }
        catch(Exception e1) {
            throw new NmsStorageException(e1.getMessage(), e1);
        } finally{
            Statement st = null;
            // executeQueryStmt hands back only a result set, so its Statement is obtained from it
            // and closed too.
            try {
                if(rs != null) {
                    st = rs.getStatement();
                }
            } catch(SQLException sqlEx){

            }
            close(rs);
            closeStatement(st);
        }

    }

    private void removeObjectSchedulers(String keyString, String parentName, String ownerName) throws NmsStorageException, UserTransactionException {
      String quot = "'";
      StringBuffer sb = new StringBuffer();
      // The parent name leads the list, and each first-column value of keyString's query is
      // appended after it.
      sb.append(toSqlLiteral(parentName));
      PreparedStatement ps = null;
      PreparedStatement ps1 = null;
      ResultSet rs = null;
      String query = "";
      try {
        ps = commonRel.getPreparedStatement(keyString,false);
        rs = commonRel.executeQuery(ps);
        if(rs != null) {
          while(rs.next()) {
            sb.append(", "+toSqlLiteral(rs.getString(1)));
          }
        }
        close(rs);
        // Deletes scheduler rows whose moid belongs to a ManagedObject whose name is in the list.
        query = "delete from ObjectSchedulerRUNNABLE where "+RelationalUtil.getAlias("moid")+" in (select "+RelationalUtil.getAlias("moid")+" from ManagedObject where "+RelationalUtil.getAlias("name")+" in ("+sb.toString()+" ))";
        ps1 = commonRel.getPreparedStatement(query,false);
        commonRel.executeUpdate(ps1);
      } catch(UserTransactionException e2) {throw e2;
      } catch(NmsStorageException e3){throw e3;
      }catch(Exception e1) {
        throw new NmsStorageException(e1.getMessage(),e1);
      }finally {
       close(rs);
         try {
            if(ps != null)
              ps.close();
            if(ps1 != null )
              ps1.close();
          } catch(SQLException e2) {
      }
    }
}

		/**
		 * Deletes the given parent object and the object names returned by sqlString from
		 * ObjectSchedulerRUNNABLE in batches of 200, and then deletes their PolledData and PollUserProperties.<br>
		 * @param pollQuery - the collection of quoted object names (eg , 'MOName1','MOName2',...)
		 * @param sqlString - the query that selects the object names to delete
		 * @param parentName - the name of the parent object
		 * @param ownerName - the owner name
		 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during the deletion
		 */
		void handleBulkDeleteForTimesTen(StringBuffer pollQuery, String sqlString, String parentName, String ownerName)
				throws NmsStorageException, UserTransactionException
		{
			String quot="'";
			int noOfEntry = 0;
			PreparedStatement ps = null;
			ResultSet rs = null;
			Vector nameVector = null;
			StringBuffer deleteKey = new StringBuffer();
			// The buffer starts with the quoted parent name; each further name adds a comma and
			// the quoted name.
			deleteKey.append(quot+String.valueOf(parentName).replace("'", "''")+quot);
			try
			{
				ps = commonRel.getPreparedStatement(sqlString, false);
				rs = commonRel.executeQuery(ps);
				nameVector = new Vector();
				if(rs != null)
				{
					while(rs.next())
					{
						nameVector.addElement(rs.getString(1));
					}
				}
				closePS(ps);
				close(rs);
				Enumeration en = nameVector.elements();
				while(en.hasMoreElements())
				{
					String name = (String) en.nextElement();
					deleteKey.append(","+quot+String.valueOf(name).replace("'", "''"));
					deleteKey.append(quot);
					noOfEntry++;
					if(noOfEntry == 200)
					{
						deleteFromObjectSchedulerRunnable(deleteKey);
						// keeps the last character; the leading ",'" of the next entry is stripped before the delete
						int length = deleteKey.length();
						deleteKey.delete(0, length - 1);
						noOfEntry = 0;
					}
				}
				// If the last flush left only the single quote, the length is 1 and no further
				// delete runs.
				if(deleteKey.length() > 1)
					deleteFromObjectSchedulerRunnable(deleteKey);
				// PolledData and user properties are then removed for the parent, which pollQuery
				// already holds, and for the same names.
				deleteFromPDAndPollUserProps(pollQuery, nameVector, ownerName);
			}
			catch(UserTransactionException e1)
			{
				throw e1;
			}
			catch(Exception e)
			{
				throw new NmsStorageException(e.getMessage(),e);
			}
			finally
			{
				close(rs);
				closePS(ps);
			}
		}//end of handleBulkDeleteForTimesTen()
		
		/**
		 * Deletes entries from the ObjectSchedulerRUNNABLE table for the given collection of moids.<br>
		 * @param deleteKey - the collection of Moid Name (eg , 'MOName1','MOName2',...)
		 * @exception Exception - if there are any errors during the deletion
		 */
		void deleteFromObjectSchedulerRunnable(StringBuffer deleteKey) throws Exception 
		{
			PreparedStatement ps = null;
			try
			{
				// After a flush in handleBulkDeleteForTimesTen the buffer reads quote, comma,
				// quote, x, quote; deleting positions 1 and 2 leaves 'x'.
				if(deleteKey.charAt(1) == ',')
					deleteKey.delete(1,3);
				// Each name in the list is matched directly against moid.
				String sqlString = "delete from ObjectSchedulerRUNNABLE where "+RelationalUtil.getAlias("moid")+" in ("+deleteKey.toString() + ")";
				ps = commonRel.getPreparedStatement(sqlString, false);
				commonRel.executeUpdate(ps);
				ps.close();
			}
			finally
			{
				closePS(ps);
			}
		}//end of deleteFromObjectSchedulerRunnable()

		/**
		 * Deletes the PolledData and POllUserProperties for the given collection of ObjectNames, 50 at a time.<br>
		 * @param pollQuery - the collection of Moid Name (eg , 'MOName1','MOName2',...)
		 * @param moVector - the object names to add to pollQuery
		 * @param ownerName - the owner name
		 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during the deletion
		 */
		void deleteFromPDAndPollUserProps(StringBuffer pollQuery, Vector moVector, String ownerName) throws NmsStorageException,
                                                                            UserTransactionException
		{
			String quot="'";
			int moCount = 0;
			try
			{
				Enumeration e = moVector.elements();
				while(e.hasMoreElements())
				{
					String moName = (String) e.nextElement();
					pollQuery.append(","+quot+String.valueOf(moName).replace("'", "''")+quot);
					moCount++;
					// Flushes every 50 names. The new buffer starts empty, so a later batch begins
					// with a comma that deleteFromPolledDataAndPollUserProps strips.
					if(moCount == 50)
					{
						deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
						pollQuery=new StringBuffer();
						moCount = 0;
					}

				}//end of while()
				// More than one character means at least one name or the parent is pending.
				if(pollQuery.length() > 1)
					deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
			}
			catch(NmsStorageException e)
			{
				throw e;
			}
			catch(UserTransactionException e)
			{
				throw e;
			}
		}//end of deleteFromPDAndPollUserProps()
		
		/**
		 * Deletes the PolledData and POllUserProperties for the given collection of ObjectNames.<br>
		 * @param pollQuery - the collection of Moid Name (eg , 'MOName1','MOName2',...)
		 * @param ownerName - the owner name
		 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during the deletion
		 */
		public void deleteFromPolledDataAndPollUserProps(StringBuffer pollQuery,String ownerName) throws NmsStorageException, 
                                                                            UserTransactionException
		{
			String quot="'";
			String tempString="";
			int pdCount=0;
			String mainQuery="";
			PreparedStatement ps1 = null;
			PreparedStatement ps2 = null;
            ResultSet rs1 = null;				
			
			try
			{
				tempString = pollQuery.toString();
				// Strips the leading comma, and returns without work when the list is empty.
				if(tempString.startsWith(",")) 
					tempString = tempString.substring(1);
				if(tempString.equals(""))
					return;
				
				mainQuery = "select NAME, AGENT, "+RelationalUtil.getAlias("oid")+" from PolledData "+
							"where PARENTOBJ in (" + tempString +")" ;
				StringBuffer userPropKey = new StringBuffer();
				
				// One transaction covers the key select, the user property deletes and the
				// PolledData delete.
				beginTxn();
				ps1 = commonRel.getPreparedStatement(mainQuery, false);
				rs1 = commonRel.executeQuery(ps1);

				// The keys are copied into memory and the result set closed before any delete
				// runs.
				ArrayList pdList = new ArrayList();
				HashMap pdHash;
				if (rs1 != null)
				{
					while (rs1.next())
					{
						pdHash = new HashMap(4);
						pdHash.put("NAME", rs1.getString(1));
						pdHash.put("AGENT", rs1.getString(2));
						pdHash.put("OID", rs1.getString(3));
						pdList.add(pdHash);
					}//end of while()
				}//end of if()
				close(rs1);
				closePS(ps1);
				Iterator it = pdList.iterator();
				while(it.hasNext())
				{
					pdHash = (HashMap) it.next();
					// A user property key is name, agent and oid joined with no separator and
					// quoted, matching concat(concat(NAME,AGENT),oid) in the delete. For example,
					// n, a and 1.2 give 'na1.2'.
					userPropKey.append(quot+String.valueOf(pdHash.get("NAME")).replace("'", "''"));
					userPropKey.append(String.valueOf(pdHash.get("AGENT")).replace("'", "''"));
					userPropKey.append(String.valueOf(pdHash.get("OID")).replace("'", "''"));
					userPropKey.append(quot+",");
					pdCount++;
					// User properties are deleted 20 keys per statement.
					if(pdCount == 20)
					{
						deleteUserPropsForTimesTen(userPropKey);
						userPropKey = new StringBuffer();
						pdCount = 0;
					}
				}

				if(userPropKey.length() > 1 )
						deleteUserPropsForTimesTen(userPropKey);

				// PolledData rows are deleted after their user properties, in the same
				// transaction.
				mainQuery = "delete from PolledData where PARENTOBJ in (" + tempString +" )";
				ps2 = commonRel.getPreparedStatement(mainQuery, false);
				commonRel.executeUpdate(ps2);
				closePS(ps2);
				commitTxn();
			}//end of try()
			catch(UserTransactionException e)
			{
				throw e;
			}
			catch(SQLException sql)
			{
				rollbackTxn(sql.getMessage());
				throw new NmsStorageException(sql.getMessage(),sql);
			}
			catch(Exception e)
			{
				throw new NmsStorageException(e.getMessage(),e);
			}//end of catch()
			finally
			{
                close(rs1);
                closePS(ps1);
				closePS(ps2);
				
			}//end of finally()
		}//end of deleteFromPolledDataAndPollUserProps()

		void deleteUserPropsForTimesTen(StringBuffer userPropKey) throws Exception
		{
			PreparedStatement ps = null;
			try
			{
				// Drops the trailing comma left by the key builder.
				if(userPropKey.charAt(userPropKey.length()-1) == ',')
					userPropKey.deleteCharAt(userPropKey.length()-1);
				// Rows match when their name, agent and oid concatenation is in the list.
				String mainQuery = " delete from POLLUSERPROPS where (concat(concat(NAME,AGENT),"+RelationalUtil.getAlias("oid")+")) in ("+ userPropKey.toString()+")";
				ps = commonRel.getPreparedStatement(mainQuery,false);
				commonRel.executeUpdate(ps);
			}
			finally
			{
				closePS(ps);
			}
		}
			

		private Vector getPdsFromProperties(Vector v) 
		{
				Vector pdVect = new Vector();
				// A null input gives null; rows missing name, agent or oid are left out.
				if(v == null) return null;
				for(int i = 0;i<v.size();i++) 
				{
				       		Properties p = (Properties)v.elementAt(i);
				       		if(p != null && p.getProperty("name") != null && p.getProperty("agent") != null && p.getProperty("oid") != null)
				       		{
				       			PolledData obj = new PolledData();
									obj.setName(p.getProperty("name"));
									obj.setAgent(p.getProperty("agent"));
									obj.setOid(p.getProperty("oid"));
									String s = p.getProperty("id");
									// Ids may be decimal strings; a null id makes setIdForPoll
									// throw NullPointerException.
									setIdForPoll(obj, s);
				       			obj.setProperties(p);
				       			pdVect.addElement(obj);
				       		}
				}
				
				return pdVect;
		}
		
   
	public void modifyDefaultCreateSchema(String schema) throws NmsStorageException,UserTransactionException
	{
		if( schema != null )
		{
			// The file's content up to the first <DEFAULT> line is kept, the new section is
			// appended, and the file is overwritten.
			String contents = readDataBaseSchema();
			contents = contents + "<DEFAULT>" + "\n" + schema + "\n" + "</DEFAULT>";
			writeDataBaseSchema(contents);
			// The schema is also stored in StatsTables under the name default_schema.
			updateCreateSchema("default_schema",schema);
		}

	}
               
               private void updateCreateSchema(String tName, String sch)
					throws NmsStorageException, UserTransactionException
               {

                    // The name and schema are put into the SQL with quotes doubled. Delete then
                    // insert replaces any earlier row for the name.
                    String updateString = "delete from StatsTables where TableName='"+String.valueOf(tName).replace("'", "''")+"'";
                    String insertString = "insert into StatsTables values ('" + String.valueOf(tName).replace("'", "''") + "'" + "," + "'" + String.valueOf(sch).replace("'", "''") + "')";
                    Statement stmt = null;Statement stmt1 = null;
                    // Both statements run in one transaction; any other failure is logged and
                    // rolled back.
                    beginTxn();
                    try
                    {
                         stmt = commonRel.query(updateString, true);
                         if (stmt != null)
                              stmt.close();
                         stmt1 = commonRel.query(insertString, true);
                         commitTxn();
                    }
                    catch (UserTransactionException e)
                    {
                         throw e;
                    }
                    catch (SystemException se)
                    {
                         throw new NmsStorageException(se.getMessage(), se);
                    }
                    catch (NmsStorageException nmse)
                    {
                         throw nmse;
                    }
                    catch (Exception e)
                    {
                         NmsLogMgr.POLLERR.fail(NmsUtil
                                   .GetString("Exception while updating the create schema "), e);
                         rollbackTxn(e.getMessage());
                         throw new NmsStorageException(e.getMessage(), e);
                    }
                    finally
                    {
                         if (stmt != null)
                              closeStatement(stmt);
                         if (stmt1 != null)
                              closeStatement(stmt1);
                    }
               }
        
        private String readDataBaseSchema()
	{
		BufferedReader br;
		String filename ="";
		try{
			filename =  PureUtils.rootDir +  "conf" + "/DatabaseSchema.conf";

			br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filename))));
			String line = "";
			String stmt = "";
			// Returns each line before the first line exactly equal to <DEFAULT>, each followed by
			// a newline.
			while( !(line = br.readLine()).equals("<DEFAULT>"))
			stmt = stmt + line + "\n";

			return stmt;
		}
		catch(IOException e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading table names from StatsTables"),e);
			return null;
		}
	}

	private void writeDataBaseSchema(String content)throws NmsStorageException
	{
		String filename ="";
		PrintWriter printwriter = null;
		try
		{
			filename =  PureUtils.rootDir +  "conf" + "/DatabaseSchema.conf";
			// FileWriter without append overwrites the whole file with the given content.
			printwriter=new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			printwriter.println(content);
			printwriter.flush();
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			if(printwriter!=null)
				printwriter.close();
		}
	}
	
	public void addCreateSchema(String tName, String cSchema) throws NmsStorageException,UserTransactionException
	{
		// Kept in this instance's map and persisted to StatsTables; createDynamicTable creates the
		// table later.
		createSchemas.put(tName,cSchema);
		updateCreateSchema( tName, cSchema);
	}
	
	public void createDynamicTable(String tabName) throws NmsStorageException,UserTransactionException
	{
		String tableName=tabName;
		// A template already known, bare or with the l_ or s_ prefix, is ignored.
		if ( alltablesvect.contains( tabName ) || alltablesvect.contains( "l_"+tabName ) || alltablesvect.contains( "s_"+tabName ) )
			return;
		
		String indexQuery="";
		String schema=null;
		Statement stmt = null;
		int flag=1;
		Calendar cal = Calendar.getInstance();
		// The suffix comes from the current clock, not from Collector.currentDate as in
		// createStatsDataTable.
		String curDate = (cal.get(Calendar.MONTH)+1) + "_" + cal.get(Calendar.DATE) + "_" +
					cal.get(Calendar.YEAR);
		
		try
		{
			// Without a stored schema the IllegalArgumentException is caught, logged and rethrown
			// as NmsStorageException.
			if ( !createSchemas.containsKey( tabName ) )
			{
				throw new IllegalArgumentException("No schema available for the table "+tabName);
			}
			else
			{
				schema = (String)createSchemas.get(tabName);
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ")+tabName+NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."),null);
			throw new NmsStorageException(e.getMessage(),e);
		}
			// The stored schema is cut after its first '>' and prefixed with the template name.
			schema = tabName + schema.substring(schema.indexOf('>')+1);

			if ( tabName.indexOf('%') > -1 )
			{
				tableName = tabName.substring(0,tabName.length() - 1) + curDate ;
				// For a dated template the name and the text up to the first '%' are replaced by
				// the dated name, so "T%" followed by "(a int)" becomes "T", the date, then "(a
				// int)".
				schema = tableName + schema.substring(schema.indexOf('%')+1);

				if ( schema.indexOf( "%" ) != -1 )
					schema = replaceSymbolWithDate( schema, curDate );
				// Index statements after ';' are split off as in
				// createTableResetPreparedStatement.
				if ( schema.indexOf( ";" ) != -1 )
				{
					indexQuery = schema.substring(schema.indexOf(";")+1);
					schema = schema.substring(0,schema.indexOf(";"));
				}
			}
		try
		{

			schema = "create table "+schema;
				
			// Runs on Collector.porelapi, not on commonRel.
			stmt = Collector.porelapi.query(schema, true);
			// The template is recorded only after its create statement succeeds, so a failed
			// create can be tried again.
			alltablesvect.addElement(tabName);
			if ( !indexQuery.equals("") )
			{
				StringTokenizer st = new StringTokenizer( indexQuery, ";" );
				while ( st.hasMoreTokens() )
				{
					String indexToBeCreated = st.nextToken();
					closeStatement(stmt);
					if ( innoDB != null )
					{
						stmt = Collector.porelapi.query( indexToBeCreated + innoDB, true );
					}
					else
					{
						stmt = Collector.porelapi.query( indexToBeCreated, true );
					}
				}
			}
                     populatePSForStatsDataTable(tabName);
			if(stmt != null)
				stmt.close();

		}
		catch ( Exception e )
		{
			System.err.println("Exception creating table : " + tabName + " : " + e );
			// Any failure rolls back the current transaction and is rethrown as
			// NmsStorageException.
			rollbackTxn( e.getMessage() );
			throw new NmsStorageException("Exception while creating the table "+tabName+". This table already exists or there may be syntax error in your schema."+e.getMessage(),e);
		}
		finally
		{
			closeStatement(stmt);
		}
	}

	public String getCreateSchema(String tabName)
	{
		String schema=null;
		// null when no schema has been added for the name.
		schema = (String)createSchemas.get(tabName);

		return schema;
	}

	public void createTable(String tName) throws NmsStorageException, UserTransactionException
	{
		// Same as createDynamicTable; an already known template is ignored.
		createDynamicTable( tName );
	}

	private void readTablesFromDatabase()
	{
		ResultSet rs =null;
		Statement stmt = null;
		try
		{
			String sqlForRead = "select * from StatsTables";

			stmt = commonRel.query( sqlForRead, true );
			rs = stmt.getResultSet();

			if ( rs != null )
			{
				while ( rs.next() )
				{
					// Each StatsTables row gives a template name and its schema; they are added
					// without a duplicate check, then each gets an insert statement.
					String tablename = rs.getString(1);
					String schema = rs.getString(2);
					createSchemas.put( tablename, schema );
					alltablesvect.addElement( tablename );
                              populatePSForStatsDataTable(tablename);
				}
			}

		}
		catch( Exception e)
		{
			// Errors are logged and the method returns; templates read before the failure stay
			// registered.
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while reading TableNames from table")+e,null);
                         return;
		}
		finally
		{
			close(rs);
			closeStatement(stmt);
		}
	}

	/**
	 *  Updates the poll status in the database for the given poll object name
	 * according to the status being passed.
	 * @param poName The name of the poll object.
	 * @param status the status(true/false) that has to be set for that poll object.
	 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during while setting the pollstatus
	 */
	public void updateStatusForPO(String poName, boolean status) throws NmsStorageException, UserTransactionException
	{

		if(poName == null) return;
        // With enableActive, true re-enables only rows whose moStatus, enableActive and
        // agentStatus are 'true', while false disables every row of the policy.
        if (Collector.enableActive)
        {
           PreparedStatementWrapper preStWrapperTrue = null;
           PreparedStatementWrapper preStWrapperFalse = null;
           try
           {

              preStWrapperTrue = commonRel.fetchPreparedStatement(idForPsForUpdateStatusTrue);
              preStWrapperFalse = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
              PreparedStatement psForUpdateStatusTrue = preStWrapperTrue.getPreparedStatement();
              PreparedStatement psForUpdateStatusFalse = preStWrapperFalse.getPreparedStatement();
              // Only one of the two fetched statements is executed; both wrappers are returned in
              // finally.
              if (status)
              {
                 psForUpdateStatusTrue.setString(1, poName);
                 commonRel.executeUpdate(psForUpdateStatusTrue);
              }
              else
              {
                 psForUpdateStatusFalse.setBoolean(1, Boolean.valueOf("False"));
                 psForUpdateStatusFalse.setString(2, poName);
                 commonRel.executeUpdate(psForUpdateStatusFalse);
              }
           }
           catch (TransactionException e1)
           {
              e1.printStackTrace();
              throw new UserTransactionException(e1.getMessage(), e1);
           }
           catch (UserTransactionException e)
           {
              throw e;
           }
           catch (Exception e)
           {
              throw new NmsStorageException(e.getMessage(), e);
           }
           finally
           {
              returnPreparedStatement(preStWrapperTrue);
              returnPreparedStatement(preStWrapperFalse);
           }
           // The enableActive path ends here and does not fall through to the plain update.
           return;
        }

		PreparedStatementWrapper preSt = null;
		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
			PreparedStatement psForUpdateStatus = preSt.getPreparedStatement();




			// Without enableActive, the plain statement sets active for every row of the policy to
			// status.
			if(poName != null)
			{
				psForUpdateStatus.setString(2,poName);
				if ( status )
					psForUpdateStatus.setBoolean(1, Boolean.valueOf("True"));
				else
					psForUpdateStatus.setBoolean(1, Boolean.valueOf("False"));
				commonRel.executeUpdate( psForUpdateStatus );
			}
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		catch(UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally
		{
			returnPreparedStatement(preSt);
		}
	}

	/** Gets the parent object names based on the given poll object name.<br>
	 *  If the flag is true, then it must return all the parent object names for which there is polled
	 *  data in the table. If the flag is false , then it should return the object names that are associated
	 *  with the  existing poll object.
	 * @param poName poll object name   
	 * @param oldMOs true if parentobject names are from the database
	 *                and false if object names are from client
	 * @return  Vector the vector of parent object names applicable for the poll object name specified
	 * @exception com.adventnet.nms.store.NmsStorageException - if there are errors during while getting Parent Object Names for the given Poll Object Name
	 */
	public Vector getParentObjsForPO(String poName, boolean oldMOs) throws NmsStorageException,
                                                                                    UserTransactionException
	{
		PreparedStatementWrapper preSt = null;
		PreparedStatementWrapper preSt1 = null;
		ResultSet rs = null;
		Vector v = null;
		try
		{

			preSt = commonRel.fetchPreparedStatement(idForPsToGetDistinctParentObjs);
			preSt1 = commonRel.fetchPreparedStatement(idForPsToGetMONamesForPO);
			PreparedStatement psToGetDistinctParentObjs = preSt.getPreparedStatement();
			PreparedStatement psToGetMONamesForPO = preSt1.getPreparedStatement();

			// oldMOs lists every parent in PolledData; otherwise only parents of rows with this
			// policyName.
			if(oldMOs)
			{
				rs=commonRel.executeQuery(psToGetDistinctParentObjs);
			}

			else if(poName != null)
			{
				psToGetMONamesForPO.setString(1,poName);
				rs=commonRel.executeQuery(psToGetMONamesForPO);
			}
			String key = "";
			// rs stays null when oldMOs is false and poName is null, and then null is returned.
			if(rs != null )
			{
				v = new Vector();
			 	while(rs.next())
			 	{
					// Null and empty parent names are skipped.
					if((rs.getString(1)!= null) && !rs.getString(1).equals(""))
					{
						key = rs.getString(1);
						v.addElement(key);
					}
				}//end of while()
			}//end of if()
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally
		{
			close(rs);
			returnPreparedStatement(preSt);
			returnPreparedStatement(preSt1);
		}

		return v;
	}

	/**
	 *  Gets the condition matching the PolledData of the given poll object in the following format...
	 *  <pre>
	 *  	  ( NAME='..' and AGENT='..' and OID='..' ) or ( ... )
	 *  </pre>
	 * @param poName the poll object name
	 * @param oidName if given gets the PD specific to that OID, else get all the PD for this MO
	 * @return String the condition string, or an empty string if nothing matches
	 * @exception com.adventnet.nms.store.NmsStorageException - if there are any errors during while getting PDkeys
	 */
	public String getPDKeys(String poName, String oidName ) throws NmsStorageException, UserTransactionException
	{

		String quot = "'";
		ResultSet rs = null;
		String pdkey="";
		PreparedStatementWrapper preSt = null;
		PreparedStatementWrapper preSt1 = null;
		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
			preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
			PreparedStatement psToGetPDKeyForOID = preSt.getPreparedStatement();
			PreparedStatement psToGetPDKeyForPD = preSt1.getPreparedStatement();


			// Without poName no query runs and the result is "".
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
					String name="";
					String agent="";
					String oid = "";
					StringBuffer buf = new StringBuffer();
					while(rs.next())
					{
						name = rs.getString(1);
						agent = rs.getString(2);
						oid = rs.getString(3);
						// Each row adds one parenthesized group of three equality tests with
						// quotes doubled.
						buf.append(" ( ");
						buf.append("NAME="+quot+String.valueOf(name).replace("'", "''")+quot+" and ");
						buf.append("AGENT="+quot+String.valueOf(agent).replace("'", "''")+quot+" and ");
						buf.append(RelationalUtil.getAlias("oid")+"="+quot+String.valueOf(oid).replace("'", "''")+quot);
						buf.append(" ) or  ");
					}//end while()

					if(buf.length() > 0)
					{
						// Removes "or" and one space from the end, so "( A ) or  " becomes "( A )
						// ".
						buf.delete(buf.length() - 4, buf.length() -1);
						pdkey = buf.toString();
					}
				}//end rs != null
			}//end poName != null
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally
		{
			close(rs);
			returnPreparedStatement(preSt);
			returnPreparedStatement(preSt1);
		}

		return pdkey;
	}

    public void deletePDsForPO(String poName, String oidName)
            throws NmsStorageException, UserTransactionException {
      String quot = "'"; 
	String deleteString = "";
        PreparedStatementWrapper preSt = null;
        PreparedStatement psToRemoveUserProp = null;
	try {
	    preSt = commonRel.fetchPreparedStatement(idForPsToDeletePDs);
            PreparedStatement psToDeletePDs = preSt.getPreparedStatement();
	    // Nothing is deleted unless both the policy name and the name are given.
	    if (poName != null && oidName != null) {
		// For the special-cased database the user properties are removed first by concatenated
		// key; both branches then delete the matching PolledData rows.
		if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    handleDeleteUserPropsForTimesTen(poName, oidName);
                    psToDeletePDs.setString(1, poName);
		    psToDeletePDs.setString(2, oidName);
		    commonRel.executeUpdate(psToDeletePDs);
		} else {
			deleteString =getPDKeys(poName,oidName);
			psToDeletePDs.setString(1,poName);
		        psToDeletePDs.setString(2,oidName);
	 	        commonRel.executeUpdate(psToDeletePDs);
	      }
	  }
	}
	catch (TransactionException e1) {
	    e1.printStackTrace();
	    throw new UserTransactionException(e1.getMessage(),e1);
	}
	catch(UserTransactionException e2){
	    throw e2;
	} catch (Exception e3) {
	    throw new NmsStorageException(e3.getMessage(), e3);
	} finally {
	    closePS(psToRemoveUserProp);
	    returnPreparedStatement(preSt);
	    
	}
    }

    public void modifyPropsForPO(String poName, String oidname, String props)
            throws NmsStorageException, UserTransactionException {
      String quot = "'"; 
        PreparedStatement ps = null;
		PreparedStatement ps1 = null;
        beginTxn();
        try {
            // Nothing runs unless poName and props are given, but the transaction is still
            // committed.
            if((poName != null) && ( props != null)) {
                // props is set-clause text placed into the update as it is; a trailing comma is
                // dropped, so "A=1,B=2," becomes "A=1,B=2".
                if(props.endsWith(",")) { //NO I18n
                    props = props.substring(0, props.length()-1);
                }
                if(oidname != null) {
                    // The policy name and the name are bound as parameters, while props is part of
                    // the SQL text.
                    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ? and " + RelationalUtil.getAlias("name") + " = ?)";//NO I18N
					ps = commonRel.getPreparedStatement(sqlString,false);
					ps.setString(1,poName);
					ps.setString(2,oidname);
					commonRel.executeUpdate(ps);
                } else {
                    String sqlString = "update PolledData set " + props + " where (" + RelationalUtil.getAlias("policyName") + " = ?)";//NO I18N
					ps1 = commonRel.getPreparedStatement(sqlString,false);
					ps1.setString(1,poName);
					commonRel.executeUpdate(ps1);
					}
			}
			// Reached also when nothing was updated, so the transaction opened above is closed
			// either way.
			commitTxn();
        } catch (UserTransactionException e1) {
            throw e1;
			} catch(Exception e) {
            throw new NmsStorageException(e.getMessage(),e);
			} finally {
			closePS(ps);
			closePS(ps1);
		}
    }
	    
	    public void updateTimevalForPO(String name, String oidname,long time)
	    throws NmsStorageException, UserTransactionException {
	    PreparedStatement ps = null;
	    
	    String sqlString = "";//NO I18N
	    
	    if(name == null) {
		return;
	    }
	    
	    // With enableActive only active rows are moved. The time is written into the SQL text,
	    // while the names are bound.
	    if(Collector.enableActive) {
		if(oidname != null)
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? AND\t" + quot + RelationalUtil.getAlias("name") + quot + "=? AND " + quot + RelationalUtil.getAlias("active") + quot + "=" + RelationalUtil.getBooleanValueOf(true) + ")";
		else
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? AND " + quot + RelationalUtil.getAlias("active") + quot + "=" + RelationalUtil.getBooleanValueOf(true) + ")";
	    }
	    else {
		if(oidname != null)
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? AND " + quot + RelationalUtil.getAlias("name") + quot + "=? )";
		
		else
		    sqlString = "update PolledData set TIMEVAL="+time+" where ( " + quot + RelationalUtil.getAlias("policyName") + quot + "=? )";
	    }
	    
	 
	    // The transaction opens only after the SQL is built; a null name returns before any
	    // transaction.
	    beginTxn();
	    
	    try {
		ps = commonRel.getPreparedStatement(sqlString, false);
		ps.setString(1, name);
		if(oidname != null)
		    ps.setString(2, oidname);
		commonRel.executeUpdate(ps);
		commitTxn();
	    } catch (UserTransactionException e1) {
		// A UserTransactionException from this block is rethrown wrapped in an
		// NmsStorageException.
		throw new NmsStorageException(e1.getMessage(),e1);
	    } catch (NmsStorageException nmse) {
		throw nmse;
	    } catch (SystemException se) {
		throw new NmsStorageException(se.getMessage(),se);
	    } catch (Exception sqle) {
		rollbackTxn(sqle.getMessage());//NO I18N
		throw new NmsStorageException(sqle.getMessage(), sqle);//NO I18N
	    } finally {
		closePS(ps);
	    }
	    
	    }
	    
	    
	    
	    public Vector deletePoll(String agent) throws NmsStorageException, UserTransactionException {
		
		ResultSet rs = null;
		Vector pdVect = null;
		// A null agent returns null without opening a transaction.
		if(agent != null) {
		    beginTxn();                      
                    String selectString = "select * from PolledData where agent = ?";
                    String deleteString = "delete from PolledData where agent = ? ";
		    PreparedStatement pstmt = commonRel.getPreparedStatement(selectString,false);
		    PreparedStatement pstmt1 = commonRel.getPreparedStatement(deleteString,false);
		    try {
			pstmt.setString(1,agent);
			rs = commonRel.executeQuery(pstmt);
			Vector v = formProperties(rs);
			close(rs);
			pdVect = getPdsFromProperties(v);
			// The delete runs only when the select found rows; the commit runs either way.
			if(pdVect != null && pdVect.size() > 0) {
			    pstmt1.setString(1,agent);
			    commonRel.executeUpdate(pstmt1);
			}
			commitTxn();
		    } catch (SQLException sqle) {
			rollbackTxn(sqle.getMessage());
			throw new NmsStorageException(sqle.getMessage(), sqle);
		    } catch (SystemException se) {
			throw new NmsStorageException(se.getMessage(),se);
		    } finally {
			close(rs);
			if(pstmt != null){
			    closePS(pstmt);
			}if(pstmt1 != null){
			    closePS(pstmt1);
			}
		    }
		}
		return pdVect;
	    }
	    
	    public void deletePolledDatas(String pollingObjname) throws NmsStorageException, UserTransactionException {
		PreparedStatement ps = null;
		beginTxn();
		try {
		    // For the special-cased database, user properties are removed by concatenated key
		    // before the rows are deleted.
		    if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
			handleDeleteUserPropsForTimesTen(pollingObjname, null);
			ps = commonRel.getPreparedStatement("delete from PolledData where POLICYNAME = ?", false);//NO I18N
			ps.setString(1, pollingObjname);
			commonRel.executeUpdate(ps);
		    } else {           
			    // getPDKeys serves as an existence check: an empty string means no rows and no
			    // delete.
			    String PDkeys = getPDKeys(pollingObjname, null);
			    if (!PDkeys.equals("")) { //NO I18N
				ps = commonRel.getPreparedStatement("delete from PolledData where POLICYNAME = ?", false);//NO I18N
				ps.setString(1, pollingObjname);
				commonRel.executeUpdate(ps);
			    }
		    }
		    commitTxn();
		} catch (UserTransactionException e1) {
		    throw e1;
		} catch (NmsStorageException nmse) {
		    throw nmse;
		} catch (SystemException se) {
		    throw new NmsStorageException(se.getMessage(),se); //NO I18N
		} catch (SQLException sqle) {
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		} finally {
		    closePS(ps);
		}
	    }
        
    private void handleDeleteUserPropsForTimesTen(String poName, String oidName) throws NmsStorageException, UserTransactionException {
        String quot = "'"; 
        int pdCount = 0; 
        ResultSet rs = null;
        StringBuffer userPropKey = new StringBuffer();
        PreparedStatementWrapper preSt = null;
        PreparedStatementWrapper preSt1 = null;
        ArrayList pdList = new ArrayList();
        try {
            preSt = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            preSt1 = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
            PreparedStatement psToGetPDKeyForOID = preSt.getPreparedStatement();
            PreparedStatement psToGetPDKeyForPD = preSt1.getPreparedStatement();
            // With oidName the rows of one name are read; without it, every row of the policy.
            if (poName != null) {
                if(oidName != null) {
                    psToGetPDKeyForOID.setString(1,poName);
                    psToGetPDKeyForOID.setString(2,oidName);
                    rs = commonRel.executeQuery(psToGetPDKeyForOID);
                } else {                
                    psToGetPDKeyForPD.setString(1,poName);
                    rs = commonRel.executeQuery(psToGetPDKeyForPD);
                }
                if(rs != null) {
                    while(rs.next()) {
                        HashMap pdHash = new HashMap(4);
                        pdHash.put("NAME", rs.getString(1));
                        pdHash.put("AGENT", rs.getString(2));
                        pdHash.put("OID", rs.getString(3));
                        pdList.add(pdHash);
                    }
                }
            }
		} catch (TransactionException e1) {
	              e1.printStackTrace();
	              throw new UserTransactionException(e1.getMessage(),e1);
	        } catch(UserTransactionException e1) {
	              throw e1;
	        } catch (Exception e) {
	              throw new NmsStorageException(e.getMessage(), e);
	        } finally {
	              close(rs);
		      returnPreparedStatement(preSt);
		      returnPreparedStatement(preSt1);
		}
        // user property keys are deleted in batches of 20
        try {
            // Keys are built as name, agent and oid joined and quoted, 20 per delete statement.
            Iterator it = pdList.iterator();
            while(it.hasNext()) {
                HashMap pdHash = (HashMap)it.next();
                userPropKey.append(quot + pdHash.get("NAME")); //No I18N
                userPropKey.append(pdHash.get("AGENT")); //No I18N
                userPropKey.append(pdHash.get("OID"));
                userPropKey.append(quot + ","); //No I18N
                if(++pdCount == 20) {
                    deleteUserPropsForTimesTen(userPropKey);
                    userPropKey = new StringBuffer();
                    pdCount = 0;
                }
            } 
            // Sends the last partial batch, if any key is pending.
            if(userPropKey.length() > 1) {
                deleteUserPropsForTimesTen(userPropKey);
            }
        } catch(Exception e) {
		      throw new NmsStorageException(e.getMessage(), e);
 		}
    }
    
	    private void closePS(PreparedStatement ps) {
		try {
		    // Close errors are ignored, so this can run in finally blocks without masking the
		    // first failure.
		    if(ps != null)
			ps.close();
		}catch (Exception e){}
	    }
    
	    private void closeStatement(Statement st) {
		try {
		    // Same for plain statements; null is accepted.
		    if(st != null)
			st.close();
		}catch (Exception e){}
	    }

    private void returnPreparedStatement(PreparedStatementWrapper preSt) {
        try {
            // Null is skipped, so finally blocks can call this after a failed fetch; a return
            // failure is logged.
            if(preSt != null) {
                commonRel.returnPreparedStatement(preSt);
            }
	} catch(NmsStorageException e) {
              NmsLogMgr.POLLERR.fail(e.getMessage(),e);
	}
    }

    public long getMinTimevalOfPO(String name ) throws NmsStorageException,UserTransactionException {
	PreparedStatement ps=null;
	ResultSet rs=null;  
	long minTimeval=0;
	beginTxn();
	try {
	    // Built for this call and closed in finally.
	    String sqlString = "select min(TIMEVAL) from PolledData where POLICYNAME = ? ";
	    ps = commonRel.getPreparedStatement(sqlString,false);//NO I18N
	    ps.setString(1,name);
	    rs = commonRel.executeQuery(ps);

	    // 0 when the policy has no rows, since NULL reads as 0, or for the special-cased database
	    // when the text is "null".
	    if(rs.next()) {
		if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    String temp = rs.getString(1);
                    if(temp != null && !temp.equalsIgnoreCase("null")) {
                        minTimeval = Long.parseLong(temp);
                    }
		} else {
		    minTimeval = rs.getLong(1);
		}
	    } 
	    commitTxn();
	}  catch(UserTransactionException e1){
	    throw e1;
	}
	catch(NmsStorageException e2){
	    throw e2;
	} catch(Exception e){
	    rollbackTxn(e.getMessage());
	    throw new NmsStorageException(e.getMessage(),e);
	} finally {
	    close(rs);
	    closePS(ps);
	}
	return minTimeval;
    }


    public long getMinPeriod() {
        long result = 0;
        // Smallest PERIOD among rows with no named poller.
        String sqlString = "select min(PERIOD) from PolledData where " + quot + RelationalUtil.getAlias("pollerName") + quot + " = " + quot + "''" + quot + " OR " + quot + RelationalUtil.getAlias("pollerName") + quot + " IS NULL";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = commonRel.query(sqlString,false);
            rs = stmt.getResultSet();
            if(rs == null) return 0;
            // Returns 0 when there is no result set, no row, or an error.
            if(rs.next()){
		if (PureServerUtils.getDatabaseName().
		    equalsIgnoreCase("TIMESTEN")) { 
		    int temp = rs.getInt(1);
		    result=new Integer(temp).longValue();
		}
		else {
                    long temp = rs.getLong(1);
                    result = temp;
		}
            }
        } catch(UserTransactionException ute) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+ute.getMessage(),ute);
            return 0;
        } catch(NmsStorageException nse) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in cleaning old logs. ")+nse.getMessage(),nse);
            return 0;
        } catch(Exception e) {
            NmsLogMgr.POLLERR.fail("Error getting Minimum Period "+e.getMessage(),e);//NO I18N
            return 0;
	} finally {
            close(rs);
	    closeStatement(stmt);
	}
        return result;
    }

    private void addRecoveryPolledData(Object data) throws NmsStorageException,UserTransactionException {
        // The argument must be a PolledData, or the cast throws ClassCastException.
        PolledData pd = (PolledData) data;
        PreparedStatementWrapper preSt = null;
        try {
            preSt = commonRel.fetchPreparedStatement(idForPsToAddRecoveryPD);
            if(preSt == null) {
                return;
            }
            PreparedStatement psToAddRecoveryPds = preSt.getPreparedStatement();
            if(psToAddRecoveryPds != null) {
                // db2str turns null strings into the text NULL.
                psToAddRecoveryPds.setString(1, db2str(pd.getName()));
                psToAddRecoveryPds.setLong(2, pd.getId());
                psToAddRecoveryPds.setString(3, db2str(pd.getAgent()));
                psToAddRecoveryPds.setString(4, db2str(pd.getOid()));
                psToAddRecoveryPds.setString(5, db2str(pd.getStatsDataTableName()));
		psToAddRecoveryPds.setString(6, db2str(pd.getOwnerName()));
                commonRel.executeUpdate(psToAddRecoveryPds);
            } 
	} catch(TransactionException e1) {
              e1.printStackTrace();
	      throw new UserTransactionException(e1.getMessage(),e1);	
	} catch(UserTransactionException e1) {
              throw e1;
	} catch (Exception e) {
              throw new NmsStorageException(e.getMessage(), e);
	} finally {
              returnPreparedStatement(preSt);
	}
    }

    private void deleteByConcatKey(String tableName, Vector pdVect) throws NmsStorageException, UserTransactionException {
	StringBuffer whereClause = new StringBuffer();
	StringBuffer deleteQuery = new StringBuffer("delete from "+tableName);
	// Rows match when name, agent and oid joined equal one quoted key; two objects give in
	// ('n1a1o1','n2a2o2').
	String whereCommand  = " where concat(concat(NAME,AGENT),"+RelationalUtil.getAlias("oid")+") in (";
	String whereCond = "";
	Enumeration e = pdVect.elements();
	while (e.hasMoreElements()) {
	    PolledData pd = (PolledData) e.nextElement(); 
	    whereClause.append("'");
	    whereClause.append(String.valueOf(pd.getName()).replace("'", "''"));
	    whereClause.append(String.valueOf(pd.getAgent()).replace("'", "''"));
	    whereClause.append(String.valueOf(pd.getOid()).replace("'", "''"));
	    whereClause.append("'");
	    whereClause.append(",");
	}
	// The trailing comma after the last key is cut.
	if (whereClause !=null && whereClause.toString().length() > 0 ){
	    whereCond = whereClause.toString().substring(0, whereClause.toString().length()-1);
	    deleteQuery.append(whereCommand);
	    deleteQuery.append(whereCond);
	    deleteQuery.append(")");
	}
	try{
	    commonRel.executeUpdateStmt(deleteQuery.toString());
	} catch(NmsStorageException ex) {
	    Object mfArguments1[] = { tableName };
	    Object mfArguments2[] = { deleteQuery.toString() };
	    NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1),null);
	    NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2),1);
	    throw new NmsStorageException(ex.getMessage(), ex);
	} catch(UserTransactionException e1) {
	    throw e1;
	}
    }

    private void deleteByWhereWithOR(String tableName, Vector pdVect) throws NmsStorageException, UserTransactionException {
	StringBuffer whereClause = new StringBuffer();
	StringBuffer deleteQuery = new StringBuffer("delete from "+tableName);
	String whereCommand  = " where (";
	String whereCond = "";
	Enumeration e = pdVect.elements();
	while (e.hasMoreElements()) {
	    PolledData pd = (PolledData) e.nextElement(); 
	    // Each object adds one group of three equality tests with quotes doubled.
	    whereClause.append(" (NAME='"+String.valueOf(pd.getName()).replace("'", "''")+"'");
	    whereClause.append(" AND AGENT='"+String.valueOf(pd.getAgent()).replace("'", "''")+"'");
	    whereClause.append(" AND "+RelationalUtil.getAlias("oid")+"='"+String.valueOf(pd.getOid()).replace("'", "''")+"'");
	    whereClause.append(")");
	    whereClause.append(" OR");
	}
	if (whereClause !=null && whereClause.toString().length() > 0 ){
	    // The final " OR" is three characters long and is cut.
	    whereCond = whereClause.toString().substring(0, whereClause.toString().length()-3);
	    deleteQuery.append(whereCommand);
	    deleteQuery.append(whereCond);
	    deleteQuery.append(")");
	}
	try{
	    commonRel.executeUpdateStmt(deleteQuery.toString());
	} catch(NmsStorageException ex) {
	    Object mfArguments1[] = { tableName };
	    Object mfArguments2[] = { deleteQuery.toString() };
	    NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while deleting from {0} "), mfArguments1),null);
	    NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Statement being executed {0} "), mfArguments2),1);
	    throw new NmsStorageException(ex.getMessage(), ex);
	} catch(UserTransactionException e1) {
	    throw e1;
	}
    }

    private String db2str(String value) {
        // null becomes the text NULL, so the recovery row never holds a database null for these
        // columns.
        if (value == null) {
            return "NULL";
        }
        return value;
    }
    
    
    public void setRecoverOldData(boolean recover) {
          // Only stores the flag.
          storeKeys = recover;
    }
    
    public void saveMaxId(long id) {
          // Records the id in PollIDToKeyMap through a PolledData that carries only the id;
          // getMaxId reads this table, so ids up to this one are not handed out again. Failures
          // are only printed.
          PolledData pd = new PolledData();
	  pd.setId(id);
	  try {
              addRecoveryPolledData(pd);
	  } catch(NmsStorageException ne) {
              ne.printStackTrace();
	  } catch(UserTransactionException e2) {
              e2.printStackTrace();
	  }  
    }
    
    private Vector getPDKeysForQuery(Vector pdVect) {
	Vector keys = new Vector();
	Enumeration e = pdVect.elements();
	while (e.hasMoreElements()) {
	    PolledData pd = (PolledData) e.nextElement(); 
	    String key = pd.getKey();
	    // A key with three tab-separated parts gets "\tNULL" appended, so "n\ta\to" becomes
	    // "n\ta\to\tNULL".
	    StringTokenizer st = new StringTokenizer(key,"\t");
	    if (st.countTokens() == 3) {
		key = key+"\t"+"NULL";
	    }
	    keys.add(key);
	}
	return keys;
    }
    
    private void close(ResultSet rs) {
	try {
	    // Null and close errors are ignored.
	    if(rs != null) {
		rs.close();
	    }
	}catch (Exception e){}
    }
    
    private void beginTxn() throws UserTransactionException {
	// NotSupportedException is ignored, so a call made while a transaction is already open does
	// not fail. A SystemException becomes a UserTransactionException.
	try {
	    TransactionAPI.getInstance().begin();
	} catch(NotSupportedException nse) {
	} catch(SystemException se) {
	    throw new UserTransactionException(se.getMessage(),se);
	}
    }

    private void beginTxn(int timeout) throws UserTransactionException {
	try {
	    // Same with a timeout, on the instance's transapi; any other failure becomes a
	    // UserTransactionException.
	    transapi.begin(timeout);
	} catch(NotSupportedException nse) {
	} catch(Exception e) {
	    throw new UserTransactionException(e.getMessage(),e);
	}
    }

    private void commitTxn() throws UserTransactionException,SystemException {
	try {
	    // A heuristic outcome is rolled back and rethrown; a RollbackException is rethrown without
	    // a rollback call.
	    TransactionAPI.getInstance().commit();
	} catch(RollbackException re) {
	    throw new UserTransactionException(re.getMessage(),re);
	} catch(HeuristicMixedException e) {
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	} catch(HeuristicRollbackException e) {
	    rollbackTxn(e.getMessage());
	    throw new UserTransactionException(e.getMessage(),e);
	}
    }
        
    private void rollbackTxn(String message) throws UserTransactionException {
	// Rolls back through transapi, with message as the reason.
	transapi.rollback(message);
    }

	/**
	 * These PersistenceAPI operations store nothing: add, update and delete do nothing here.
	 */
	public void addObject(Object theObj)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
	}
	public void updateObject(Object theObj)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
	}

	public Object getObject(String name)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		// Always null.
		return null;
	}

	public void deleteObject(Object theObj)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
	}
	public java.util.Vector getObjectNamesWithProps( Properties criteria )
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		// null criteria give null.
		if ( criteria == null ) return null;
		// An unsupported database product gives an empty vector without a query.
		if (sqlGen.getDatabaseProduct()!=SQLQueryGenerator.NOT_SUPPORTED)
		{
			String []colsToView = {"name","agent","oid"};

			Vector names = new Vector();
			beginTxn() ;
			try
			{
				// The generator gets commonRel's connection on each call, and name, agent and oid
				// are read for rows matching the criteria.
				sqlGen.setConnection(commonRel.relapi.getConnection());
				names = sqlGen.getData(colsToView,criteria,true);
				commitTxn();
			}
			catch (TransactionException e2)
			{
				rollbackTxn( e2.getMessage() );
				throw new UserTransactionException (e2.getMessage(),e2 );
			}
			catch (Exception ee)
			{
				rollbackTxn( ee.getMessage() );
				com.adventnet.nms.util.NmsLogMgr.POLLERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception while getObjectNamesWithProps "),ee);
				throw new NmsStorageException(ee.getMessage(),ee);
			}
			return names;
		}
		return new Vector();
	}

	public String obtainSubQueryResult(String sqlString)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException 
	{
		String quot = "'";
		// Returns text such as ", 'a', 'b'": each first-column value is quoted and preceded by ",
		// ", including the first.
		StringBuffer pollQuery = new StringBuffer();
		ResultSet rs = null;
		beginTxn() ;
		Statement st = null;
		try{
			rs = commonRel.executeQueryStmt(sqlString);
			if(rs != null) {
				while(rs.next()){
					// Values are quoted by toSqlLiteral, so the result can go into an SQL in-list.
					pollQuery.append(", "+toSqlLiteral(rs.getString(1)));
				}
			}
			commitTxn()	;
			st = null;
		} catch(SQLException e) {
			rollbackTxn(e.getMessage());
			throw new NmsStorageException(e.getMessage(), e);
		} catch(Exception e1) {
			throw new NmsStorageException(e1.getMessage(), e1);
		} finally {
            // Always release the result set and its statement.
            try {
                if (rs != null) {
                    st = rs.getStatement();
                }
            } catch (SQLException sqlEx) {
                // do nothing
            }
			close(rs);
            closeStatement(st);
		}
		return pollQuery.toString();
	}

	public Hashtable getDynamicTablesSchema()
	{
		return createSchemas ;
	}

	/**
	 * Returns Poller specific latest poll data in bulk
	 */
	public Vector<ArrayList<String>> obtainPollerSpecificPolldata(String name, long lastVal, long maxCount) 
	{
		Vector<ArrayList<String>> polledDatas = new Vector<ArrayList<String>>();
		String valuesSelectQuery = null;
		String dbName = PureServerUtils.getDatabaseName();
		// Pages by id: rows of the poller above lastVal in id order, with the limit syntax
		// matching each group of database names. Other databases get no limit.
		if (dbName.equalsIgnoreCase("MYSQL") || dbName.equalsIgnoreCase("POSTGRESQL")) 
		{
			valuesSelectQuery = "select * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id") + " LIMIT "+maxCount; 
		} 
		else if (dbName.equalsIgnoreCase("Oracle")) 
		{
			valuesSelectQuery = "select * from (select * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id") + ")"+" where ROWNUM <= "+maxCount;
		} 
		else if (dbName.equalsIgnoreCase("sybase") || dbName.equalsIgnoreCase("mssql")) 
		{
			valuesSelectQuery = "select TOP " + maxCount + " * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id"); 
		} 
		else 
		{
			valuesSelectQuery = "select * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id"); 
		}
		try 
		{
			// -1 is passed as the transaction timeout, as in updateTimeValForPDs.
			beginTxn(-1);
		} 
		catch (Exception exp)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while beginning transaction.")+exp.getMessage(),exp);
			return null;
		}
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Trying to execute query :")+valuesSelectQuery,4);
		PreparedStatement ps = null;ResultSet valueRs = null;
		try 
		{
			ps = commonRel.getPreparedStatement(valuesSelectQuery, false);
			ps.setString(1, name);
			valueRs = commonRel.executeQuery(ps);
			ResultSetMetaData metaData = valueRs.getMetaData();
			StringBuffer insertString = null;
			ArrayList<String> qryArray = new ArrayList<String>();
			// Column types come from java.sql.Types metadata and are read once for all rows.
			int colCount = metaData.getColumnCount();
			int[] colTypes = new int[colCount];
			for (int i = 0; i < colCount; i++) 
			{
				colTypes[i] = metaData.getColumnType(i + 1);
			}
			
			String columnValue;
			while (valueRs.next())
			{
				insertString = new StringBuffer();
				for (int i = 0; i < colCount; i++) 
				{
					insertString.append(",");
					int type = colTypes[i];
					// Strings are written inside single quotes; numbers and booleans are written
					// bare. Each row becomes one comma-joined text.
					if (type == Types.VARCHAR || type == Types.LONGVARCHAR) 
					{
						insertString.append("'");
						insertString.append(valueRs.getString(i + 1));
						insertString.append("'");
					}
					else if(type == Types.BIGINT || type == Types.NUMERIC)
					{
						insertString.append(String.valueOf(valueRs.getLong(i + 1)));
					} 
					else if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT) 
					{
						insertString.append(String.valueOf(valueRs.getInt(i + 1)));
					} 
					else if (type == Types.FLOAT || type == Types.DECIMAL || type == Types.DOUBLE || type == Types.REAL) 
					{
						insertString.append(String.valueOf(valueRs.getDouble(i + 1)));		
					}
					else if(type == Types.BOOLEAN || type == Types.BIT)
					{
						// For these database names the boolean text is normalized to "true" or
						// "false", as in formPropertiesForSelectQuery.
						if (databaseName.equalsIgnoreCase("oracle")|| databaseName.equalsIgnoreCase("sybase")||databaseName.equalsIgnoreCase("mssql")) 
						{
							columnValue = String.valueOf(valueRs.getBoolean(i + 1));
							if (null != columnValue) 
							{
								if (columnValue.equals("1") || columnValue.equals("true")) 
								{
									columnValue = "true";
								}
								else 
								{
									columnValue = "false";
								}
							}
							insertString.append(columnValue);
						} 
						else
						{
							insertString.append(String.valueOf(valueRs.getBoolean(i + 1)));
						}
					}
					else 
					{
						insertString.append(valueRs.getString(i + 1));
					}
				}
				// Rows go 500 to a list: a full list is stored before the 501st row is added, so
				// 1200 rows give lists of 500, 500 and 200.
				if (qryArray.size() == 500) 
				{
					polledDatas.add(qryArray);
					qryArray = new ArrayList<String>();
				}
				// substring(1) drops the comma written before the first column.
				qryArray.add(insertString.substring(1));
				insertString = null;
			}
			if (qryArray.size() > 0)
			{
				polledDatas.add(qryArray);
			}
			commitTxn();
		} 
		catch (Exception exp) 
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching polled data : ")+exp.getMessage(),exp);
			try
			{
				rollbackTxn(exp.getMessage());
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Any failure is logged and rolled back, and the method returns null.
			return null;
		}
		finally 
		{
			try
			{
				if (valueRs != null) 
				{
					valueRs.close();
				}
			} 
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
				}
			} 
			catch (Exception exp) 
			{
				exp.printStackTrace();
			}
		}
		return polledDatas;
	}

	public void bulkDelete(String parentObjKey, String sqlString, Vector objKeysToDelete)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		String mainQuery = ""; 
		String name = "NULL", parentname = ""; 
		beginTxn();
		try {
			String keyString = null;
			// Each element is the text of an SQL list placed into in ( ... ), for example 'a',
			// 'b'.
			Enumeration keysenum = objKeysToDelete.elements();
			// Deletes the scheduler details (unless cascading) and then the polled data of each key set
			while(keysenum.hasMoreElements()) {
				keyString = (String)keysenum.nextElement();
				// With cascade delete set, the scheduler rows are left out of this step.
				if(!cascade_delete) {
					removeObjectSchedulers(keyString);
				}
				// Deletes the PolledData rows of each key list within one transaction.
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+keyString+" )";
				commonRel.executeUpdateStmt(mainQuery);
			}

			commitTxn();
		} 
		catch(Exception e1) {
			throw new NmsStorageException(e1.getMessage(),e1);
		}
	}

	private void removeObjectSchedulers(String keyString)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		PreparedStatement ps=null;
		try {
			// Deletes scheduler rows whose moid belongs to a ManagedObject named in the list.
			String query = "delete from ObjectSchedulerRUNNABLE where "+
			RelationalUtil.getAlias("moid")+" in (select "+RelationalUtil.getAlias("moid")+" from ManagedObject where "+
			RelationalUtil.getAlias("name")+" in ("+keyString+" ))";
			ps = commonRel.getPreparedStatement(query,false);
			commonRel.executeUpdate(ps);
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(NmsStorageException e3)
		{
			throw e3;
		}
		catch(Exception e1) {
			throw new NmsStorageException(e1.getMessage(),e1);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e2) { }
		}
	}

	private synchronized void populatePSForStatsDataTable(String statsDataTableName)
	{
		
		// The template name is kept, because createSchemas is keyed by the undated name.
		String originalStatsDataTableName = statsDataTableName;
		String prevDayStatsDataTableName = "";
		Calendar cal = Calendar.getInstance();
		// For a dated template the date comes from Collector.currentDate; otherwise cal holds the
		// current time, used only for the cleanup below.
		if(statsDataTableName.indexOf('%')>-1)//For Rolling StatsDataTables case, to fetch the tablename correctly
		{ 
			cal.setTime(Collector.currentDate);
		}
		String currDate = "" + (cal.get(Calendar.MONTH)+1) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
		if(statsDataTableName.indexOf('%')>-1)
		{
			// "T%" becomes "T" followed by the current suffix.
			statsDataTableName = statsDataTableName.substring(0, statsDataTableName.length()-1) + currDate;//Please donot change this order.
		}
		//To remove the previously cached prepared statement.
		cal.add(Calendar.DATE, -2);
		// The date two days before currDate, in the same unpadded form.
		String oldDate = "" + (cal.get(Calendar.MONTH)+1) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
		if(statsDataTableName.endsWith(currDate))
			prevDayStatsDataTableName = statsDataTableName.substring(0, statsDataTableName.length()-currDate.length()) + oldDate;
		// A cached table returns here, so each dated table registers one insert statement.
		if(psHTableForCData.containsKey(statsDataTableName))//Please do not change this order.
		{
			return;
		}
		// Four columns are assumed when no schema is stored for the template.
		int statsDataTblColCount = 4;//Default column count when the table schema is not known.
		int []statsDataTblColTypes = null;

		try{
			// A stored schema gives the real column count and types.
			Vector statsDataColumnsAndTypes = getColumnNamesAndTypesOfTable(originalStatsDataTableName);//Please donot modify this to statsDataTableName.
			if(!statsDataColumnsAndTypes.isEmpty()){
				Vector statsDataColumns = (Vector)statsDataColumnsAndTypes.elementAt(0);
				statsDataTblColCount = statsDataColumns.size();
				statsDataTblColTypes = (int[])statsDataColumnsAndTypes.elementAt(1);
				statsDataTblNameVsColType.put(statsDataTableName, statsDataTblColTypes);
			}else{
				//Need to check whether its stats or String data.

				if(statsDataTableName.toUpperCase().startsWith("STATSDATA")){
					// {3,1,3,3} binds the poll id, instance, time and value as long, string, long
					// and long, matching the entry format saveData writes.
					statsDataTblColTypes= new int[]{3, 1, 3, 3};
					statsDataTblNameVsColType.put(statsDataTableName, statsDataTblColTypes);
				}else if(statsDataTableName.toUpperCase().startsWith("STRINGDATA")){
					// String data differs only in its last column, the value, which is bound as a
					// string.
					statsDataTblColTypes = new int[]{3, 1, 3, 1};
					statsDataTblNameVsColType.put(statsDataTableName, statsDataTblColTypes);
				}else{
					//Otherwise treated like STATSDATA
					statsDataTblColTypes= new int[]{3, 1, 3, 3};
					statsDataTblNameVsColType.put(statsDataTableName,statsDataTblColTypes);
				}
			}

			// Four columns give "insert into T values (?,?,?,?)".
			String prepareSqlStringForCData = "insert into "+statsDataTableName+" values (";
			String psPlaceHolderStr = "";
			for(int i1=0;i1<statsDataTblColCount;i1++)
			{
				psPlaceHolderStr=psPlaceHolderStr+"?,";
			}
			prepareSqlStringForCData=prepareSqlStringForCData+psPlaceHolderStr.substring(0,psPlaceHolderStr.length()-1)+")";
			// The registered ID is cached by the dated table name, the key saveData looks up.
			int idForPsToCDataInsert = commonRel.getPreparedStatementID(prepareSqlStringForCData);
			psHTableForCData.put(statsDataTableName, idForPsToCDataInsert);
			// Drops the entry for the same stem dated two days earlier. Removing a name that is
			// not there, including "", does nothing.
			psHTableForCData.remove(prevDayStatsDataTableName);
		}
		catch(Exception e)//Errors are only printed, not passed to the caller.
		{
			e.printStackTrace();
		}	
	}

	/*
	   This method is used to get the names and types of the columns of a particular table
	   */
	public Vector getColumnNamesAndTypesOfTable(String tablename){
		Vector retvect = new Vector();
		// Returns an empty vector for a null name or one without a stored schema, and the caller
		// then uses default column types.
		if(tablename == null)return retvect;
		
		String creatstat = (String)createSchemas.get(tablename);
		if(creatstat == null)return retvect;
		Vector<String> colNameVec = new Vector<String>();
		// Takes the text between the first '(' and the last ')', also dropping the character just
		// before that ')'.
		creatstat = creatstat.substring(creatstat.indexOf("(")+1,creatstat.lastIndexOf(")")-1);
		StringTokenizer tok = null;
		// For the two database names here, definitions are split on ')' and a leading comma is
		// then stripped; others are split on ','.
		if (databaseName.equalsIgnoreCase("sybase") || databaseName.equalsIgnoreCase("mssql")) 
		{
			tok = new StringTokenizer(creatstat,")");
		} 
		else 
		{
			tok = new StringTokenizer(creatstat,",");		
		}

		// One type slot per definition token.
		int []colTypes = new int[tok.countTokens()];
		int counter = 0;
		while(tok.hasMoreTokens())
		{
			String tokn = tok.nextToken().trim();
			if((databaseName.equalsIgnoreCase("sybase") || databaseName.equalsIgnoreCase("mssql")) && tokn.startsWith(","))
			{
				tokn = tokn.substring(1);
			}
			// The column name is the text before the first space; for example "TTIME BIGINT" gives
			// the name TTIME and type 3.
			String cName = tokn.substring(0,tokn.indexOf(" ")).trim();

			if(cName == null) continue;
			if(!colNameVec.contains(cName))colNameVec.addElement(cName);
			// Type matching runs on the upper-cased definition.
			tokn = tokn.toUpperCase();

			//Get the column DataType
			colTypes[counter]=getColumnDataType(tokn);
			counter++;    	
		}
		retvect.addElement(colNameVec);
		retvect.addElement(colTypes);
		return retvect;
	}

	// Maps a column definition to the type codes used by setValueForPreparedStatement
	private int getColumnDataType(String colSchema){
		// Checks run in order and the first match wins: " VARCHAR" or " TEXT" gives 1, the integer
		// kinds 2, " NUMERIC", " BIGINT", " NUMBER" or " LONG" 3, " FLOAT" 4, " DECIMAL", "
		// DOUBLE" or " REAL" 5, anything else 1. The leading space keeps " BIGINT" from matching "
		// INT".
		if(colSchema.indexOf(" VARCHAR")>0 || colSchema.indexOf(" TEXT")>=0 || colSchema.indexOf(" LONGTEXT")>0 )
			return 1;
		else if (colSchema.indexOf(" INTEGER")>=0 || colSchema.indexOf(" INT")>=0 || colSchema.indexOf(" SMALLINT")>=0 || colSchema.indexOf(" MEDIUMINT")>=0 || colSchema.indexOf(" TINYINT")>=0)
			return 2;
		else if (colSchema.indexOf(" NUMERIC")>=0 || colSchema.indexOf(" BIGINT")>=0 ||colSchema.indexOf(" NUMBER")>=0 ||colSchema.indexOf(" LONG")>=0){
			return 3;
		}else if (colSchema.indexOf(" FLOAT")>=0)
			return 4;
		else if(colSchema.indexOf(" DECIMAL")>=0 || colSchema.indexOf(" DOUBLE")>=0 || colSchema.indexOf(" REAL")>=0)
			return 5;
		else 
			return 1;
		

	}

	private void setValueForPreparedStatement(PreparedStatement preStmt, int[] colType, String[] valArray) throws NmsStorageException
	{
		// Binds colType.length values, so the spare slot at the end of valArray is never read. For
		// example, types {3,1,3,3} and values {"7","-1","1000","42",null} bind 7, "-1", 1000 and
		// 42.
		for(int i =0 ;i <colType.length;i++)
		{
			try {
				switch(colType[i]) {
				// A null value binds as "", 0 or false, depending on the type code; a number that
				// does not parse throws NumberFormatException out of this method.
				case 1:
					if(valArray[i] != null) {
						preStmt.setString(i+1 ,valArray[i]);   
					} else
					{
						preStmt.setString(i+1 ,"");   
					}
					break;
				case 2:
					if(valArray[i] != null) {
						preStmt.setInt(i+1 ,Integer.parseInt(valArray[i]));
					} else {
						preStmt.setInt(i+1 ,0);
					}
					break;

				case 3:
					if(valArray[i] != null) {
						preStmt.setLong(i+1 ,Long.parseLong(valArray[i]));
					} else {
						preStmt.setLong(i+1 ,(long)0);
					}
					break;

				case 4:
					if(valArray[i] != null) {
						preStmt.setFloat(i+1 ,Float.parseFloat(valArray[i]));
					} else {
						preStmt.setFloat(i+1 ,(float)0);
					}
					break;

				case 5:
					if(valArray[i] != null) {
						preStmt.setDouble(i+1 ,Double.parseDouble(valArray[i]));
					} else {
						preStmt.setDouble(i+1 ,(double)0);
					}
					break;

				case 6:
					if(valArray[i] != null) {
						preStmt.setBoolean(i+1 ,Boolean.parseBoolean(valArray[i]));
					} else {
						preStmt.setBoolean(i+1 ,Boolean.parseBoolean("false"));
					}
					break;

				default:
					break;
				}
			}catch (SQLException sqle) {
				throw new NmsStorageException(sqle.getMessage(), sqle);
			}    	    	
		} 
	} 

	public int updateInitialTimeValForPDs(long rescheduleTimeVal,long startId,long endId) {

		PreparedStatementWrapper psw = null;
		PreparedStatement pStat=null;
		int result=0;

		try {
			// Rows whose id is between startId and endId get the bound base time plus their
			// period.
			psw = commonRel.fetchPreparedStatement(idForRescheduleTimevalUpdate);
			pStat = psw.getPreparedStatement();
			if(pStat != null) { 
				pStat.setLong(1, rescheduleTimeVal);
				pStat.setLong(2, startId);
				pStat.setLong(3, endId);
		}
		result = commonRel.executeUpdate(pStat);
		}
		catch(TransactionException e) {
			e.printStackTrace();
			return result;
		} catch(NmsStorageException e1) {
			e1.printStackTrace();
			return result;
		} catch(UserTransactionException e2) {
			e2.printStackTrace();
			return result;
		} catch(SQLException e3) {
			e3.printStackTrace();
			return result;
		}
		finally {
			returnPreparedStatement(psw);
		}
		// The number of rows updated, or 0 if any error occurred; errors are only printed.
		return result;
	}

	/**
	 * This method updates the IP Address of a polled data row
	 * 
	 * @param ipAddress String new IP Address after DNS
	 * @param parentObj String Parent Obj Key
	 * @param ownerObj String owner obj key
	 * @throws NmsStorageException
	 * @throws UserTransactionException 
	 */
	public int updateDNSForPolledData(String ipAddress, String parentObj, String ownerObj) 
	throws NmsStorageException, UserTransactionException
	{
		PreparedStatementWrapper psWrapper = null;
		int result = 0;
		try {
			// Updates dnsName on rows whose parentObj is the parent key or the owner key.
			psWrapper = (PreparedStatementWrapper)commonRel.fetchPreparedStatement(idForPreparedStatementForIpAddressUpdate);
			PreparedStatement psForIPUpdate = psWrapper.getPreparedStatement();
			if(psForIPUpdate != null) {
				psForIPUpdate.setString(1,ipAddress);
				// The parent key and the owner key go to the two alternatives of the where clause.
				psForIPUpdate.setString(2,parentObj);
				psForIPUpdate.setString(3,ownerObj);
				result = commonRel.executeUpdate(psForIPUpdate);
			}
		}catch(SQLException sqle) {
			throw new NmsStorageException(sqle.getMessage(), sqle);
		} catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		finally {
			returnPreparedStatement(psWrapper);
		}
		return result;
	}
	
	/**
	 * This method updates the snmpport, snmpcommunity and snmpversion of a polled data row
	 * 
	 * @param port int snmpport
	 * @param community string snmpcommunity
	 * @param snmpVersion string snmpversion
	 * @param parentObj string parent obj key
	 * @param ownerObj string owner obj key
	 *
	 * @throws NmsStorageException
	 * @throws UserTransactionException 
	 */
	public int updateSnmpPropsForPolledData(String parentObj, String ownerObj, int port, String community, String snmpVersion, String userName, String contextName) 
	throws NmsStorageException, UserTransactionException

	{
		PreparedStatementWrapper psWrapper = null;
		int result = 0;
		try {
			psWrapper = commonRel.fetchPreparedStatement(idForPreparedStatementForSnmpPropertiesUpdate);
			PreparedStatement psForPropsUpdate = psWrapper.getPreparedStatement();
			if(psForPropsUpdate != null) {
				// Binding order follows the statement built in the constructor: the five SNMP
				// fields, then the two keys.
				psForPropsUpdate.setInt(1,port);
				psForPropsUpdate.setString(2,community);
				psForPropsUpdate.setString(3,snmpVersion);
				psForPropsUpdate.setString(4,userName);
				psForPropsUpdate.setString(5,contextName);
				psForPropsUpdate.setString(6,parentObj);
				psForPropsUpdate.setString(7,ownerObj);
				result = commonRel.executeUpdate(psForPropsUpdate);
			}
		}catch(SQLException sqle) {
			throw new NmsStorageException(sqle.getMessage(), sqle);
		} catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		finally {
			returnPreparedStatement(psWrapper);
		}
		return result;
	}

}
