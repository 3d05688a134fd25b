package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.relational.hbn.HibernateRelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.ReadWriteLock;
import com.adventnet.security.authorization.Coding;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Persistence for polled data in relational tables; the constructor prepares every statement up
 * front and keeps only the IDs that commonRel hands back.
 */
public class CommonPollToRelational implements PersistenceAPI
{
	/**
	 * These IDs are static, so each new instance overwrites the IDs left by the previous one, and
	 * all instances share the latest set.
	 */
	private static int idForPreparedStatementForScheduleUpdate;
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
	private static int idForPreparedStatementForLastValueUpdate;
	private static int idForRescheduleTimevalUpdate;
	private static int idForPreparedStatementForSnmpPropertiesUpdate;
	private static int idForPreparedStatementForIpAddressUpdate;

	/**
	 * Shared by all instances; the contains checks in the constructor keep repeated construction
	 * from adding the same pattern twice.
	 */
	private static Vector alltablesvect = new Vector();
	private static String quot = "";

	private String pollerCriteria = null;
	private  PollToRelationalAPI commonRel = null;
	private String currentdate = null;
	private long lastPdTime = 0L;
	private Hashtable createSchemas = new Hashtable();
	private boolean storeKeys = false;
	private Integer syncInt = new Integer(1);
	private Vector bulkinsVect = new Vector();
	private String databaseName = "";
	private String userPropTableName = "POLLUSERPROPS";
	private ReadWriteLock rwLock = new ReadWriteLock();
	private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();
	/**
	 * parseBoolean gives false when the parameter is null or anything other than "true" in any
	 * case.
	 */
	private boolean cascade_delete = Boolean.parseBoolean(NmsUtil.getParameter("CASCADE_DELETE"));

	RelationalInterfaceImpl relIntf;
	SQLQueryGenerator sqlGen;
	Hashtable relobjects = new Hashtable(15);
	Hashtable tableProps = new Hashtable(15);
	Hashtable fullClassNames = new Hashtable(15);
	Hashtable<String, Integer> psHTableForCData = new Hashtable(20);
	Hashtable statsDataTblNameVsColType = new Hashtable(20);
	UserTableProperties userTabProp = null;

	private String[] strColumns = null;
	private int[] pdTableColumnTypes = null;

	String innoDB = null;

	public CommonPollToRelational() throws NmsStorageException {
		try {
			commonRel = Collector.porelapi;
			if (commonRel == null)
				commonRel = new PollToRelationalAPI();

			relIntf = new RelationalInterfaceImpl();
			sqlGen = new SQLQueryGenerator(null, "PollDB", "PolledData", "POLLUSERPROPS", relIntf);

			if(! alltablesvect.contains("STATSDATA%"))
				alltablesvect.addElement("STATSDATA%");

			if(! alltablesvect.contains("STRINGDATA%"))
				alltablesvect.addElement("STRINGDATA%");

			String prepareSqlStringForAdd = "insert into ObjectTypes values (?,?)";
			idForPreparedStatementForAddKey = commonRel.getPreparedStatementID(prepareSqlStringForAdd);

			// Matches only rows with no poller assigned, whether the name is stored as an empty
			// string or as NULL.
			pollerCriteria = "(" + quot + RelationalUtil.getAlias("pollerName") + quot+ " = " + quot + "''" + quot
						+ " OR " + quot + RelationalUtil.getAlias("pollerName") + quot +" IS NULL)";

			String prepareSqlStringForDelete = "delete from ObjectTypes  where ( " + quot + RelationalUtil.getAlias("objkey")
						+ quot + " = ? " + ")";
			idForPreparedStatementForDeleteKey = commonRel.getPreparedStatementID(prepareSqlStringForDelete);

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
			// The Status1 and StatusTrue statements are prepared only when enableActive is set;
			// otherwise their IDs keep the previous instance's value, or 0 if none was ever set.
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

			String prepareSqlStringForScheduleUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal") + quot
							  + " = ? "
							  + " where ("
							  + quot + RelationalUtil.getAlias("agent") +quot+ "= ?" + " AND "
							  + quot + RelationalUtil.getAlias("period") +quot+ "= ?" + " AND "
							  + quot + RelationalUtil.getAlias("protocol") + quot + "= ?" + " AND "
							  + pollerCriteria + ")";
			idForPreparedStatementForScheduleUpdate = commonRel.getPreparedStatementID(prepareSqlStringForScheduleUpdate);

			// Moves every unassigned row's TIMEVAL back by the bound amount in one statement.
			String prepareSqlStringForTimeValRev = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal") + quot
							       + " = " + quot + RelationalUtil.getAlias("timeVal")
							       + quot + " - ? where " + pollerCriteria;
			idForStatementForTimeValRev = commonRel.getPreparedStatementID(prepareSqlStringForTimeValRev);

			String prepareSqlStringForTimeValUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal") + quot
								+" = ? " + " where ("
								+ quot + RelationalUtil.getAlias("name") +quot+ "= ?" + " AND "
								+ quot + RelationalUtil.getAlias("agent") + quot + "= ?" + " AND "
								+ quot + RelationalUtil.getAlias("oid") + quot + "= ?" + ")";

			idForPsForUpdatingPDTimeVal = commonRel.getPreparedStatementID(prepareSqlStringForTimeValUpdate);
			// Finds the earliest TIMEVAL strictly after the given time, among active rows with a
			// positive id and no poller.
			String selectminstring = "select min(TIMEVAL) from PolledData where (TIMEVAL>?) AND "+ quot + RelationalUtil.getAlias("id")+ quot +" > 0 AND "+ quot + RelationalUtil.getAlias("active")+ quot+ "=" + RelationalUtil.getBooleanValueOf(true) +" AND " + pollerCriteria;
			idForPreparedStatementForMin = commonRel.getPreparedStatementID(selectminstring);
            Vector vecColns = RelationalUtil.getColumnNamesOfTable("PolledData");

            int colnSize = vecColns.size();
            String[] strTempArray = new String[colnSize];
            // This column order fixes both the select list built below and the index order of
            // pdTableColumnTypes; the two must stay aligned.
            strColumns = (String[])((String[])vecColns.toArray(strTempArray));

            StringBuffer strSelectPdForSchedule = new StringBuffer("select ");
			for(int i = 0; i < colnSize; i++)
            {
				strSelectPdForSchedule.append(strColumns[i] + ", ");
            }
			String strTemp = strSelectPdForSchedule.toString();
			// delete(lght-2, lght-1) removes only the trailing comma and keeps the space, so
			// "select A, B, " becomes "select A, B " and "from" follows cleanly.
			if (strTemp.endsWith(", "))
			{
            	int lght = strTemp.length();
	    	    strSelectPdForSchedule = strSelectPdForSchedule.delete(lght-2, lght-1);
			}
					// The range is open below and closed above, (start, end], which is the same
					// window the TIMEVAL update below uses. Rows that touch on a boundary fall
					// into exactly one window.
					strSelectPdForSchedule.append("from PolledData where (TIMEVAL>? AND TIMEVAL<=?) AND "+ quot + RelationalUtil.getAlias("active")+ quot+ "=" + RelationalUtil.getBooleanValueOf(true) + " AND "+ quot + RelationalUtil.getAlias("id")+ quot +" > 0 AND "+ pollerCriteria + " order by TIMEVAL");

            String selectminrangestring = strSelectPdForSchedule.toString();

			idForPreparedStatementForMinRange = commonRel.getPreparedStatementID(selectminrangestring);

			//To get the data types for the PolledData table columns
			int noOfColumns = strColumns.length;
			// pdTableColumnTypes[i] holds the type of strColumns[i].
			pdTableColumnTypes = new int[noOfColumns];
			for (int i = 0; i < noOfColumns; i++)
				 pdTableColumnTypes[i] = HibernateRelationalUtil.getDataTypeWithTableName("PolledData",strColumns[i]);

			// Reschedules each row in the window by its own period; PERIOD is scaled by 1000,
			// which puts it in the same units as TIMEVAL. For example, TIMEVAL 1000000, offset 0
			// and period 300 give 1300000.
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

			String selectAgentString = "select AGENT from PolledData group by AGENT";
			idForPreparedStatementToGetAllAgents = commonRel.getPreparedStatementID(selectAgentString);

			String updateStatus = null;
			String updateStatusTrue = null;
			updateStatus = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot + "=? "+
					" where " + quot + RelationalUtil.getAlias("policyName") + quot +
					" = ? ";
			idForPsForUpdateStatus = commonRel.getPreparedStatementID(updateStatus);
			if(Collector.enableActive)
			{
			// Boolean.valueOf("True") parses case-insensitively to true, so these columns are
			// compared with the quoted string 'true'. They are not compared with the database
			// boolean used for ACTIVE.
			updateStatusTrue = "update PolledData set " + quot + RelationalUtil.getAlias("active") + quot + "="+RelationalUtil.getBooleanValueOf(true) + "" +
					" where " + quot + RelationalUtil.getAlias("policyName") + quot +
					" = ? AND "+ quot + RelationalUtil.getAlias("moStatus") + quot + "="  + "'"+ Boolean.valueOf("True") + "'" + " AND "+ quot + RelationalUtil.getAlias("enableActive") + quot + "= " + "'"+ Boolean.valueOf("True") + "'" + " AND " + quot + RelationalUtil.getAlias("agentStatus") + quot+ "= " + "'"+ Boolean.valueOf("True") + "'"+ "";
			idForPsForUpdateStatusTrue = commonRel.getPreparedStatementID(updateStatusTrue);
			}
			String ToGetDistinctParentObjs = "select distinct ("+ RelationalUtil.getAlias("parentObj") +" )"+
					" from PolledData";
			idForPsToGetDistinctParentObjs = commonRel.getPreparedStatementID(ToGetDistinctParentObjs);

			String ToGetMONamesForPO = "select distinct ("+ RelationalUtil.getAlias("parentObj") +")"+
					" from PolledData " +
					" where ("+quot+RelationalUtil.getAlias("policyName")+quot + " = ? )";
			idForPsToGetMONamesForPO = commonRel.getPreparedStatementID(ToGetMONamesForPO);

			String ToDeletePDs = "delete from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")
					+quot + " = ? "+ " and "+ quot + RelationalUtil.getAlias("name") + quot + " = ? )";
			idForPsToDeletePDs = commonRel.getPreparedStatementID(ToDeletePDs);

			String PDKeyForOID = "select NAME , AGENT , "+ RelationalUtil.getAlias("oid")+" from PolledData where ( "+quot+RelationalUtil.getAlias("policyName")
					+quot + " = ? and "+ quot + RelationalUtil.getAlias("name")+quot + " = ? )";
			idForPsToGetPDKeyForOID = commonRel.getPreparedStatementID(PDKeyForOID);

			String PDKeyForPD = "select NAME , AGENT ," +
			RelationalUtil.getAlias("oid")+" from PolledData where "+quot+RelationalUtil.getAlias("policyName") + quot+
			" = ? ";
	        idForPsToGetPDKeyForPD = commonRel.getPreparedStatementID(PDKeyForPD);

			// Positional insert; the six values must follow the column order of PollIDToKeyMap,
			// just as the ObjectTypes insert relies on that table's two columns.
			String addRecoveryPD = "insert into PollIDToKeyMap values(?,?,?,?,?,?)";
	        idForPsToAddRecoveryPD = commonRel.getPreparedStatementID(addRecoveryPD);

			databaseName = PureServerUtils.getDatabaseName();

			// Sets TIMEVAL to the bound base time plus the row's own period times 1000. This
			// applies to ids in the inclusive range [low, high] that have no poller.
			String prepareSqlStringForRescheduleTimevalUpdate = "update PolledData set " + quot + RelationalUtil.getAlias("timeVal")
								+ quot + " = ( ? + ("+ quot + RelationalUtil.getAlias("period")+ quot +"*1000))" +
								" where ("+ quot + RelationalUtil.getAlias("id") + quot+">=? AND "+ quot + RelationalUtil.getAlias("id")+ quot +" <=?) AND "+pollerCriteria;

			idForRescheduleTimevalUpdate = commonRel.getPreparedStatementID(prepareSqlStringForRescheduleTimevalUpdate);

			// A row is updated when parentObj equals either bound value, so callers can pass two
			// forms of the same object name.
			String snmpPropsUpdateSqlString = "update PolledData set "+quot + RelationalUtil.getAlias("port")+ quot +" = ?,"+
			quot + RelationalUtil.getAlias("community")+ quot +" = ?,"+quot + RelationalUtil.getAlias("snmpVersion")+ quot +" = ?,"+
			quot + RelationalUtil.getAlias("userName")+ quot +" = ?,"+quot + RelationalUtil.getAlias("contextName")+ quot +" = ? where "+
			quot + RelationalUtil.getAlias("parentObj")+ quot +" = ? or "+quot + RelationalUtil.getAlias("parentObj")+ quot +" = ?";

			idForPreparedStatementForSnmpPropertiesUpdate = commonRel.getPreparedStatementID(snmpPropsUpdateSqlString);

			String ipAddressUpdateSqlString = "update PolledData set "+quot + RelationalUtil.getAlias("dnsName")+ quot +" = ? where "+
			quot + RelationalUtil.getAlias("parentObj")+ quot +" = ? or "+quot + RelationalUtil.getAlias("parentObj")+ quot +" = ?";

			idForPreparedStatementForIpAddressUpdate = commonRel.getPreparedStatementID(ipAddressUpdateSqlString);

		}
		catch ( Exception ex )
		{
			// Any failure during preparation is wrapped with its cause. IDs assigned before the
			// failure stay set in the static fields.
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
	       // The same Properties object is changed in place and returned. A null community, or one
	       // without the prefix, is left as it is.
	       String community = props.getProperty("community");
	       if(community != null && community.startsWith("0x")) //For EncryptedString the community will start with 0x.
	       {
	           try
	           {
	               // substring(2) drops the "0x" prefix before decoding.
	               community = Coding.convertFromBase(community.substring(2));
	               props.setProperty("community",community);
	           }
	           catch(Exception exp)
	           {   //Catching all kinds of exception
	               // If decoding fails, the encoded value stays in props unchanged and only the
	               // error is printed.
	               System.err.println(NmsUtil.GetString("server.performance.storage.decrypt"));
	               exp.printStackTrace();
	           }
	       }
	       return props;
	   }

}
