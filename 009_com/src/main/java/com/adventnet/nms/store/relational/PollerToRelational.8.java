package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.CollectedInfo;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.Poller;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Persists poller data to relational tables, including the per-table prepared inserts for
 * collected data.
 */
public class PollerToRelational implements PersistenceAPI,
		CommonMgrInterface {

	private static int idForRescheduleTimevalUpdate;

	private static int idForFetchingPDCount;

	public PollToRelationalAPI commonRel = null;

	private Hashtable createSchemas = new Hashtable();

	private boolean storeKeys = false;

	private String databaseName = "";

	private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();

	SQLQueryGenerator sqlGen;

	Hashtable<String, Integer> psHTableForCData = new Hashtable<String, Integer>(20);

	Hashtable statsDataTblNameVsColType = new Hashtable(20);

	private long pdCount = 0;

	private void deleteByWhereWithOR(String tableName, Vector pdVect)
			throws NmsStorageException, UserTransactionException {
		StringBuffer whereClause = new StringBuffer();
		StringBuffer deleteQuery = new StringBuffer("delete from " + tableName);
		String whereCommand = " where (";
		String whereCond = "";

		PolledData pd = null;
		for (Enumeration e = pdVect.elements(); e.hasMoreElements();) {
			pd = (PolledData) e.nextElement();

			// Each polled data adds three placeholders. The bind loop below must walk the vector
			// in the same order, so two entries take six parameters.
			whereClause.append(" (NAME=?");
			whereClause.append(" AND AGENT=?");
			whereClause.append(" AND " + RelationalUtil.getAlias("oid") + "=?");
			whereClause.append(")");
			whereClause.append(" OR");
		}

		if (whereClause != null) {
			if (whereClause.toString().length() > 0) {
				// Drops the trailing " OR" (three characters) left by the last entry.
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
			// Transaction failures are rethrown unchanged so callers can tell them from storage
			// errors.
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

	/**
	 * A null becomes the literal "NULL", the same marker used for missing key parts.
	 */
	private String db2str(String str) {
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

	/**
	 * Records the id through a polled data that carries only that id. Storage and transaction
	 * errors are printed, not thrown.
	 */
	public void saveMaxId(long id) {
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
		for (Enumeration e = pdVect.elements(); e.hasMoreElements();) {
			pd = (PolledData) e.nextElement();
			String key = pd.getKey();
			StringTokenizer st = new StringTokenizer(key, "\t");
			// A key with three tab-separated parts gets a fourth "NULL" part, so every key has
			// four parts. Consecutive tabs count as one separator.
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

	private void beginTxn() throws UserTransactionException {
		try {
			TransactionAPI.getInstance().begin();
		} catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch (SystemException se) {
			throw (new UserTransactionException(se.getMessage(), se));
		}
	}

	private void beginTxn(int timeout) throws UserTransactionException {
		try {
			transapi.begin(timeout);
		} catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch (Exception e) {
			throw new UserTransactionException(e.getMessage(), e);
		}
	}

	private void commitTxn() throws UserTransactionException, SystemException {
		try {
			TransactionAPI.getInstance().commit();
		} catch (RollbackException re) {
			throw (new UserTransactionException(re.getMessage(), re));
		} catch (HeuristicMixedException e) {
			// Heuristic outcomes are rolled back before rethrowing.
			rollbackTxn(e.getMessage());
			throw (new UserTransactionException(e.getMessage(), e));
		} catch (HeuristicRollbackException e) {
			rollbackTxn(e.getMessage());
			throw (new UserTransactionException(e.getMessage(), e));
		}
	}

	private void rollbackTxn(String str) throws UserTransactionException {
		transapi.rollback(str);
	}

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

	public Vector getObjectNamesWithProps(Properties criteria)
			throws NmsStorageException, UserTransactionException {
		// A null criteria gives null, while database product 0 gives an empty vector.
		if (criteria == null) {
			return null;
		}
		if (sqlGen.getDatabaseProduct() == 0) {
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
					// Every value is prefixed with ", ", so rows a and b give ", 'a', 'b'" and no
					// rows give "".
					pollQuery.append(", " + quot + rs.getString(1) + quot);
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
			// The statement is taken from the result set because executeQueryStmt does not hand it
			// back, and it must still be closed.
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

	public Vector getArchievedData(String dbTableName, long startTime)
			throws NmsStorageException, UserTransactionException {
		// One row per POLLID and INSTANCE, with min, max and average of VAL and the average TTIME,
		// over rows strictly after startTime.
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
		// The result is never null.
		if (archDataFromDB == null) {
			return new Vector();
		}
		return archDataFromDB;
	}

	public Vector checkForPollerForPd(Vector pdatas) {
		return Poller.pollmgr.checkForPollerForPd(pdatas);
	}

	public void setPdCount(long count) {
		this.pdCount = count;
	}

	public long getPdCount() {
		return this.pdCount;
	}

	public void saveData(CollectedInfo colinfo) {
		Poller.pollmgr.saveData(colinfo);
	}

	public String GetString(String s) {
		return NmsUtil.GetString(s);
	}

	private synchronized void populatePSForStatsDataTable(
			String statsDataTableName) {
		String originalStatsDataTableName = statsDataTableName;
		String prevDayStatsDataTableName = "";
		Calendar cal = Calendar.getInstance();

		// a trailing '%' in the table name stands for the current date
		if (statsDataTableName.indexOf('%') > -1) {
			// A '%' suffix is replaced by the collector's current date as month_day_year without
			// zero padding, with the month made 1-based, so "STATSDATA%" becomes "STATSDATA" plus
			// that date.
			cal.setTime(Collector.currentDate);
			String currDate = (cal.get(Calendar.MONTH) + 1) + "_"
					+ cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
			statsDataTableName = statsDataTableName.substring(0,
					statsDataTableName.length() - 1)
					+ currDate;
		}

		// used for removing the entries corresponding to older datasource
		cal.add(Calendar.DATE, -2);
		String oldDate = (cal.get(Calendar.MONTH) + 1) + "_"
				+ cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
		prevDayStatsDataTableName = statsDataTableName.substring(0,
				statsDataTableName.length() - 1)
				+ oldDate;

		// Called under the instance lock, so the check and the later put yield one
		// prepared-statement ID per resolved table name.
		if (psHTableForCData.containsKey(statsDataTableName)) {
			return;
		}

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
				if (statsDataTableName.toUpperCase().startsWith("STATSDATA")) {
					// With no known schema, four columns are assumed, and these four types must
					// match the four placeholders built below.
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
			// For four columns this builds "insert into T values (?,?,?,?)".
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
			// Failures are only printed, so no ID is cached and the next call for this table tries
			// again.
			e.printStackTrace();
		}
	}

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
			String tokn = (String) tok.nextToken().trim();
			// dropping the comma left over from splitting on ")"
			if ((databaseName.equalsIgnoreCase("sybase") || databaseName
					.equalsIgnoreCase("mssql"))
					&& tokn.startsWith(",")) {
				tokn = tokn.substring(1);
			}
			// The column name is the text up to the first space, and duplicate names are kept
			// once.
			String cName = tokn.substring(0, tokn.indexOf(" ")).trim();
			if (cName == null) {
				continue;
			}
			if (!colNameVec.contains(cName)) {
				colNameVec.addElement(cName);
			}

			// finding out the column types
			tokn = tokn.toUpperCase();
			// The type is read from the whole definition, constraints included.
			colTypes[counter] = getColumnDataType(tokn);
			counter++;
		}
		retvect.addElement(colNameVec);
		retvect.addElement(colTypes);
		return retvect;
	}

	// 1 string, 2 int, 3 long, 4 float, 5 double
	private int getColumnDataType(String colSchema) {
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
		// Parameters are 1-based, so value i binds to position i + 1. A null value leaves its
		// parameter unbound, and unknown type codes are skipped.
		for (int i = 0; i < colType.length; i++) {
			try {
				switch (colType[i]) {
				case 2:
					// A value that does not parse throws an unchecked NumberFormatException, which
					// is not wrapped.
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
		PreparedStatementWrapper psw = null;
		int result = 0;
		try {
			psw = commonRel
					.fetchPreparedStatement(idForRescheduleTimevalUpdate);
			PreparedStatement pStat = psw.getPreparedStatement();
			if (pStat != null) {
				// Bound in the order reschedule time, start id, end id.
				pStat.setLong(1, rescheduleTimeVal);
				pStat.setLong(2, startId);
				pStat.setLong(3, endId);
			}
			// Failures are printed and 0 is returned. The statement is always handed back in
			// finally.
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
		long count = 0;
		PreparedStatementWrapper psw = null;
		ResultSet rs = null;
		try {
			psw = commonRel.fetchPreparedStatement(idForFetchingPDCount);
			PreparedStatement pStat = psw.getPreparedStatement();
			rs = commonRel.executeQuery(pStat);
			// Keeps the first column of the last row, or 0 when there are no rows or an error
			// occurs.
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
