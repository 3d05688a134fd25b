/*
 * Aggregates recent rows from statistics tables into archive tables, using one Properties set per
 * table. doArchive sends each set to one of two paths. The entity-as-data path reads daily source
 * tables, groups by key and entity, and batch-inserts MIN, MAX and AVG through cached prepared
 * statements. The entity-as-column path groups by key alone and inserts row by row inside its own
 * transaction. A set carrying HTML is held back and run last to refresh STATSDATA_HTML.
 * Transactions go through beginTxn, commitTxn and rollbackTxn, and the static psIdForTable cache
 * and the Calendar field c keep state between calls.
 */
package com.adventnet.nms.server.dataarchiver;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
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

public class DefaultDataArchiveIfcImpl implements DataArchiveIfc {

	// Prepared statement ids for the archive inserts, keyed by target table and interval
	private static Hashtable<String, Integer> psIdForTable = new Hashtable<String, Integer>();

	/**
	 * Runs every table set in array order and returns true only if none threw. The first exception
	 * stops the loop and returns false, so sets after the failing one are skipped, while work
	 * already committed or inserted for earlier sets stays.
	 */
	public boolean doArchive(Properties[] tableProps) {

		try {
			Properties htmlQueries = null;

			for (int i = 0; i < tableProps.length; i++) {

				boolean type = Boolean.valueOf(tableProps[i]
						.getProperty("ENTITY_AS_DATA"));
				// HTML is checked before ENTITY_AS_DATA, so a set with both is treated as HTML.
				// Only the last HTML set is kept, and it runs once after all other tables.
				if (tableProps[i].getProperty("HTML") != null) {
					htmlQueries = tableProps[i];
				} else if (type) {
					doEntityAsDataTableArchive(tableProps[i]);
				} else {
					doEntityAsColumnTableArchive(tableProps[i]);
				}

			}
			if (htmlQueries != null) {
				fillHTMLTables(htmlQueries);

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Runs each HTML_QUERY entry over a window ending now and copies its NAME, AGENT, DISPLAYNAME,
	 * CATEGORY, INSTANCE and AVG columns into STATSDATA_HTML, all in one transaction. Rows from
	 * earlier runs are deleted after the commit.
	 */
	private void fillHTMLTables(Properties prop) {
		Date dt = new Date();

		int hrs = getCleanInterval();

		long endTime = dt.getTime();
		// With the one hour from getCleanInterval, startTime is endTime minus 3,600,000 ms.
		long startTime = endTime - hrs * 60 * 60 * 1000;
		// Read before any insert, so the later cleanup deletes rows up to the previous run's
		// newest stamp but never the rows this run is about to add, which get a later time.
		long lastArchivedTime = getLastArchivedTime();
		try {

			beginTxn();

		} catch (UserTransactionException ute) {
			ute.printStackTrace();
			return;
		}
		Enumeration e = prop.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (!key.startsWith("HTML_QUERY")) {
				continue;
			}
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {

				String query = prop.getProperty(key);

				// Plain text substitution, so the query must spell the placeholders exactly; the
				// millisecond values go in unquoted.
				query = findAndReplaceAll(query, "$startTime", String
						.valueOf(startTime));
				query = findAndReplaceAll(query, "$endTime", String
						.valueOf(endTime));

				// Taken once per query, so every row copied from one query shares the same TTIME.
				long time = System.currentTimeMillis();

				ps = NmsUtil.relapi.getPreparedStatement(query);
				rs = NmsUtil.relapi.executeQuery(ps);

				// A failed insert is printed and skipped, and the loop moves on to the next row
				// without ending the transaction.
				while (rs.next()) {

					String name = rs.getString("NAME");
					String agent = rs.getString("AGENT");
					String displayName = rs.getString("DISPLAYNAME");
					String category = rs.getString("CATEGORY");
					String instance = rs.getString("INSTANCE");
					String avg = rs.getString("AVG");

					PreparedStatement insPs = null;
					try {
						insPs = NmsUtil.relapi
								.getPreparedStatement("insert into STATSDATA_HTML values (?, ?, ?, ?, ?, ?, ?)");
						insPs.setString(1, name);
						insPs.setString(2, agent);
						insPs.setString(3, displayName);
						insPs.setString(4, category);
						insPs.setString(5, instance);
						insPs.setLong(6, time);
						insPs.setString(7, avg);

						NmsUtil.relapi.executeUpdate(insPs);

					} catch (Exception x) {
						x.printStackTrace();
					} finally {
						if (insPs != null) {
							try {
								insPs.close();
							} catch (Exception insEx) {
							}
						}
					}
				}

			} catch (Exception ex) {

				// A failing query rolls back the whole transaction, including rows inserted by
				// earlier HTML queries, and returns before cleanup, so the old rows stay.
				ex.printStackTrace();
				try {
					rollbackTxn(ex.getMessage());
				} catch (UserTransactionException se) {
					se.printStackTrace();
				}
				return;

			} finally {

				if (rs != null) {
					try {
						rs.close();
					} catch (Exception rsEx) {
					}
				}
				if (ps != null) {
					try {
						ps.close();
					} catch (Exception psEx) {
					}
				}

			}

		}

		try {
			commitTxn();
		} catch (UserTransactionException ute) {
			System.err.println("Exception : " + ute);
			ute.printStackTrace();
		} catch (SystemException se) {
			System.err.println("Exception : " + se);
			se.printStackTrace();
		}

		catch (Exception e1) {
			System.err.println("Exception :" + e1);
			try {
				rollbackTxn(e1.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Runs outside the transaction and even when the commit threw.
		cleanHTMLTable(lastArchivedTime);

	}

	/**
	 * Returns the newest TTIME in STATSDATA_HTML, but never less than one hour before now. An
	 * empty table gives a null max, which getLong reads as 0, so the floor is kept. If the newest
	 * row is two hours old, the result is now minus one hour.
	 */
	private long getLastArchivedTime() {
		long ret = System.currentTimeMillis() - (60 * 60 * 1000);

		String query = "select max(TTIME) from STATSDATA_HTML";
		ResultSet rs = null;
		Statement stmt = null;

		try {
			beginTxn();
		} catch (UserTransactionException ute) {
			ute.printStackTrace();
		}
		try {

			stmt = NmsUtil.relapi.getConnectionPool().getConnection().createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next()) {
				long l = rs.getLong(1);
				if (l > ret) {
					ret = rs.getLong(1);
				}
			}
			commitTxn();
		} catch (UserTransactionException ute) {
			ute.printStackTrace();
		} catch (SystemException se) {
			se.printStackTrace();
		}

		catch (Exception e) {
			System.err.println("Exception :" + e);
			try {
				rollbackTxn(e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {

			}

		}

		return ret;
	}

	private void cleanHTMLTable(long time) {
		String query = "delete from STATSDATA_HTML where TTIME <= " + time;
		try {
			NmsUtil.relapi.execute(query);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns 1 on every path; fillHTMLTables reads it as a number of hours.
	 */
	private int getCleanInterval() {
		int ret = 1;
		try {
			UserConfigAPI userConfig = (UserConfigAPI) NmsUtil
					.getAPI("UserConfigAPI");

			Vector groups = userConfig.getAllGroups();
			Vector users = new Vector();

			Enumeration e = groups.elements();

			while (e.hasMoreElements()) {

				String groupName = (String) e.nextElement();
				Vector profileNames = userConfig.getUsers(groupName);
				Enumeration enumerate = profileNames.elements();
				while (enumerate.hasMoreElements()) {
					String userName = enumerate.nextElement().toString();
					if (users.contains(userName)) {
						continue;
					}
					users.add(userName);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Replaces every occurrence of find, left to right, without rescanning inserted text. For
	 * example, "a $x b $x" with find "$x" and replace "1" gives "a 1 b 1". find must not be empty,
	 * because indexOf of an empty string is always 0 and the loop would never end.
	 */
	public String findAndReplaceAll(String str, String find, String replace) {
		String des = new String();
		while (str.indexOf(find) != -1) {
			des = des + str.substring(0, str.indexOf(find));
			des = des + replace;
			str = str.substring(str.indexOf(find) + find.length());
		}
		des = des + str;
		return des;
	}

	/**
	 * Takes a comma-separated list of table names and returns, comma-joined, those found in the
	 * database's table list. MetaDataInfo is read inside its own begin and commit.
	 */
	String isTableExist(String tableName) {

		String presentTable = "";
		String tables = "";
		Vector allTable = new Vector();

		try {

			beginTxn();

		} catch (UserTransactionException ute) {
			ute.printStackTrace();
		}

		try {
			Connection conn = NmsUtil.relapi.getConnection();

			allTable = MetaDataInfo.getTables(conn);

			commitTxn();

		} catch (UserTransactionException ute) {
			ute.printStackTrace();
		} catch (SystemException se) {
			se.printStackTrace();
		}

		catch (Exception e) {
			System.err.println("Exception :" + e);
			try {
				rollbackTxn(e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		StringTokenizer strk = new StringTokenizer(tableName, ",");

		while (strk.hasMoreTokens()) {
			try {
				tables = strk.nextToken();

				// A name matches only if its lowercased form is in the list, but it is kept in its
				// given spelling.
				if (allTable.contains(tables.toLowerCase())) {
					// Each match is put in front, so the result is reversed. For input "A,B,C"
					// with A and C present, this builds "C,A,", and the trailing comma is cut
					// below to give "C,A".
					presentTable = tables + "," + presentTable;
				}
			} catch (Exception e) {
				System.err.println("Table " + tables
						+ " does not Exist  ::: " + e.getMessage());
				System.err.println("Tables present in the DBs are : "
						+ allTable);
			}

		}
		// With no match, presentTable is still empty and is returned as "".
		if (presentTable.lastIndexOf(",") == -1) {
			return presentTable;
		}
		presentTable = presentTable.substring(0, presentTable.lastIndexOf(","));

		return presentTable;

	}

	/**
	 * Set by doEntityAsDataTableArchive to build daily table suffixes; each raw-table call creates
	 * a new instance before using it.
	 */
	Calendar c = null;

	/**
	 * Archives one entity-as-data table. It works out the time window, finds the daily source
	 * tables that exist, and groups their recent rows by key and entity. Each group's MIN, MAX and
	 * average value, plus its average time, is inserted into the target table. It starts no
	 * transaction of its own.
	 */
	private void doEntityAsDataTableArchive(Properties tableProps)
			throws Exception {

		String intendedSrcTableName = tableProps.getProperty("SOURCE_TABLE_NAME");

		String sourceName = tableProps.getProperty("PARENT_TABLE_NAME");
		String sourceKeyField = tableProps.getProperty("SOURCE_KEY_FIELD");
		String sourceValueField = tableProps.getProperty("SOURCE_VALUE_FIELD");
		// MIN and MAX read the same value column as AVG unless the source is an archived table,
		// which supplies its own min and max columns.
		String sourceMinField = tableProps.getProperty("SOURCE_VALUE_FIELD");
		String sourceMaxField = tableProps.getProperty("SOURCE_VALUE_FIELD");
		String sourceAgentField = tableProps.getProperty("SOURCE_AGENT_FIELD");
		String sourceNameField = tableProps.getProperty("SOURCE_NAME_FIELD");
		String sourcePrimaryField = tableProps
				.getProperty("SOURCE_PRIMARY_FIELD");
		String isArchivedTableProp = tableProps.getProperty("IS_ARCHIVED_TABLE");
		boolean isArchivedTable = (isArchivedTableProp != null && isArchivedTableProp
				.equals("true")) ? true : false;
		if (isArchivedTable) {
			sourceMinField = tableProps.getProperty("SOURCE_MIN_VALUE_FIELD");
			sourceMaxField = tableProps.getProperty("SOURCE_MAX_VALUE_FIELD");
		}
		String sourceTimeField = tableProps.getProperty("SOURCE_TIME_FIELD");
		String sourceEntityField = tableProps.getProperty("SOURCE_ENTITY_FIELD");

		String targetTableName = tableProps.getProperty("TARGET_TABLE_NAME");
		String targetKeyField = tableProps.getProperty("TARGET_KEY_FIELD");
		String targetAvgValueField = tableProps
				.getProperty("TARGET_AVG_VALUE_FIELD");
		String targetEntityField = tableProps.getProperty("TARGET_ENTITY_FIELD");
		String targetTimeField = tableProps.getProperty("TARGET_TIME_FIELD");
		String targetIntervalField = tableProps.getProperty("TARGET_INTERVAL_FIELD");
		String targetMinValueField = tableProps
				.getProperty("TARGET_MIN_VALUE_FIELD");
		String targetMaxValueField = tableProps
				.getProperty("TARGET_MAX_VALUE_FIELD");
		String targetAgentField = tableProps.getProperty("TARGET_AGENT_FIELD");
		String targetNameField = tableProps.getProperty("TARGET_NAME_FIELD");
		String targetPrimaryField = tableProps.getProperty("TARGET_PRIMARY_FIELD");

		String ignoreEntity = tableProps.getProperty("IGNORE_ENTITY");
		long archiveDataRecent = Long.parseLong(tableProps.getProperty("ARCHIVE_DATA_RECENT"));
		String unit = tableProps.getProperty("ARCHIVE_DATA_RECENT_UNIT");
		// Turns the window into milliseconds; for example, 2 HOURS becomes 7,200,000. Any other
		// unit leaves the number as it stands, so it is taken as milliseconds.
		if (unit.equals("HOURS"))
			archiveDataRecent = archiveDataRecent * 1000 * 60 * 60;
		else if (unit.equals("DAYS"))
			archiveDataRecent = archiveDataRecent * 1000 * 60 * 60 * 24;
		else if (unit.equals("MINUTES"))
			archiveDataRecent = archiveDataRecent * 1000 * 60;
		long currTime = System.currentTimeMillis();

		String sourceTableName = intendedSrcTableName;

		if (!isArchivedTable) {

			// Raw data lives in daily tables suffixed with month_day_year
			c = Calendar.getInstance();
			// Calendar.MONTH starts at zero, hence the +1. The parts are not zero-padded and are
			// joined as month_day_year.
			String addDate = (c.get(Calendar.MONTH) + 1) + "_"
					+ c.get(Calendar.DATE) + "_" + c.get(Calendar.YEAR);

			sourceTableName = intendedSrcTableName + addDate;

			if (unit.equals("DAYS")) {
				int noOfDays = Integer.parseInt(tableProps
						.getProperty("ARCHIVE_DATA_RECENT"));
				// For DAYS it also adds the tables of each earlier day. An ARCHIVE_DATA_RECENT of
				// 2 gives three names, today's first.
				for (int i = 1; i <= noOfDays; i++) {
					long diff = System.currentTimeMillis() - (i * 1000L * 60 * 60
							* 24);
					Date d = new Date(diff);
					this.c.setTime(d);

					addDate = (c.get(Calendar.MONTH) + 1) + "_"
							+ c.get(Calendar.DATE) + "_" + c.get(Calendar.YEAR);
					sourceTableName = sourceTableName + ","
							+ intendedSrcTableName + addDate;
				}

			}

			// The checked, comma-joined list is combined with union all in the FROM clause of the
			// select below.
			sourceTableName = isTableExist(sourceTableName);

			// If none of the daily tables exist, nothing is archived and the method returns
			// normally.
			if ((sourceTableName == null) || (sourceTableName.equals(""))) {
				System.err
						.println(" The source tables for archiving does not exists. ");
				return;
			}
		}

		// The interval is written into the SQL text, not bound as a parameter. The cached id is
		// keyed by target table and interval, so each interval gets its own statement.
		String psKey = targetTableName + ":" + archiveDataRecent;
		// The id is fetched once per key and, being static, reused by every instance and every
		// later run.
		if (!psIdForTable.containsKey(psKey)) {
			String prepareStmtQuery = "insert into " + targetTableName + "("
					+ targetKeyField + "," + targetEntityField + ","
					+ targetMinValueField + ","
					+ targetMaxValueField + "," + targetAvgValueField + ","
					+ targetIntervalField + "," + targetTimeField
					+ ") values (?,?,?,?,?," + archiveDataRecent + ",?)";
			int id = NmsUtil.relapi.getPreparedStatementID(prepareStmtQuery);
			psIdForTable.put(psKey, id);
		}

		PreparedStatement ps = null;
		ResultSet valueRs = null;
		int rowCount = 0;
		PreparedStatementWrapper preStWrapper = null;
		PreparedStatement insStmt = null;
		try {
			// Several tables such as "A,B" become "(select * from A union all select * from B)
			// src", so rows from all of them are grouped together. Only rows whose time is later
			// than now minus the window are read.
			String valuesSelectQuery = "select "
					+ sourceKeyField
					+ ", "
					+ sourceEntityField
					+ ", MIN("
					+ sourceMinField
					+ "), MAX("
					+ sourceMaxField
					+ "), AVG("
					+ sourceValueField
					+ ") ,AVG("
					+ sourceTimeField
					+ ") from "
					+ (sourceTableName.indexOf(",") == -1 ? sourceTableName
							: "(select * from "
									+ sourceTableName.replace(",", " union all select * from ")
									+ ") src")
					+ " where "
					+ sourceTimeField
					+ " > "
					+ (currTime - archiveDataRecent)
					+ " group by "
					+ sourceKeyField
					+ "," + sourceEntityField;
			NmsLogMgr.MISCUSER.log(valuesSelectQuery, 4);
			ps = NmsUtil.relapi.getPreparedStatement(valuesSelectQuery);
			valueRs = NmsUtil.relapi.executeQuery(ps);
			while (valueRs.next()) {
				// Fetched only when the first row arrives, so an empty result never takes a
				// statement from the pool.
				if (preStWrapper == null) {
					preStWrapper = NmsUtil.relapi
							.fetchPreparedStatement(psIdForTable.get(
									psKey).intValue());
					insStmt = preStWrapper.getPreparedStatement();
				}
				// Six bind values fill key, entity, min, max, avg and time. The interval is
				// already literal text in the SQL, so the sixth placeholder is the target time
				// column, filled with the average source time.
				insStmt.setLong(1, valueRs.getLong(1));
				insStmt.setString(2, valueRs.getString(2));
				insStmt.setLong(3, valueRs.getLong(3));
				insStmt.setLong(4, valueRs.getLong(4));
				insStmt.setLong(5, valueRs.getLong(5));
				insStmt.setLong(6, valueRs.getLong(6));

				if (NmsUtil.isBatchUpdateSupported()) {
					rowCount++;
					// With a batch size of N, the Nth row is added and the batch executed. The
					// wrapper is then returned and cleared, so the next row fetches a fresh
					// statement and the count starts again.
					if (rowCount == DataMgmtRPI.ARCHIVE_DATA_BATCH_SIZE) {
						insStmt.addBatch();
						insStmt.executeBatch();
						returnPreparedStatement(preStWrapper);
						preStWrapper = null;
						rowCount = 0;
					} else {
						insStmt.addBatch();
					}

				} else {
					NmsUtil.relapi.executeUpdate(insStmt);
				}

			}
			// Flushes the last partial batch. A count of 0 means the last batch was already
			// executed.
			if (NmsUtil.isBatchUpdateSupported() && rowCount > 0) {
				insStmt.executeBatch();
			}

		} catch (UserTransactionException ute) {
			throw ute;
		} catch (Exception e) {
			System.err.println("Exception :" + e);
			throw e;
		} finally {
			if (valueRs != null) {
				try {
					valueRs.close();
				} catch (Exception rsEx) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception psEx) {
				}
			}
			// Runs on every exit and ignores null, so a wrapper still held after an error or a
			// partial batch goes back to the pool.
			returnPreparedStatement(preStWrapper);
		}
	}

	private void returnPreparedStatement(PreparedStatementWrapper preSt) {
		if (preSt != null) {
			NmsUtil.relapi.returnPreparedStatement(preSt);
		}
	}

	/**
	 * Archives one entity-as-column table in its own transaction. It groups recent rows of a
	 * single value column by key and inserts MIN, MAX and AVG with the interval and the current
	 * time, committing at the end or rolling back and rethrowing on other errors.
	 */
	private void doEntityAsColumnTableArchive(Properties tableProps)
			throws Exception {
		String sourceTableName = tableProps.getProperty("SOURCE_TABLE_NAME");
		String sourceKeyField = tableProps.getProperty("SOURCE_KEY_FIELD");
		String sourceTimeField = tableProps.getProperty("SOURCE_TIME_FIELD");
		String sourceValueField = tableProps.getProperty("SOURCE_VALUE_FIELD");
		String targetTableName = tableProps.getProperty("TARGET_TABLE_NAME");
		String targetKeyField = tableProps.getProperty("TARGET_KEY_FIELD");
		String targetAvgValueField = tableProps
				.getProperty("TARGET_AVG_VALUE_FIELD");
		String targetEntityField = tableProps.getProperty("TARGET_ENTITY_FIELD");
		String targetTimeField = tableProps.getProperty("TARGET_TIME_FIELD");

		String targetIntervalField = tableProps.getProperty("TARGET_INTERVAL_FIELD");
		String targetMinValueField = tableProps
				.getProperty("TARGET_MIN_VALUE_FIELD");
		String targetMaxValueField = tableProps
				.getProperty("TARGET_MAX_VALUE_FIELD");
		String ignoreEntity = tableProps.getProperty("IGNORE_ENTITY");
		long archiveDataRecent = Long.parseLong(tableProps.getProperty("ARCHIVE_DATA_RECENT"));

		String unit = tableProps.getProperty("ARCHIVE_DATA_RECENT_UNIT");
		if (unit.equals("HOURS"))
			archiveDataRecent = archiveDataRecent * 1000 * 60 * 60;
		else if (unit.equals("DAYS"))
			archiveDataRecent = archiveDataRecent * 1000 * 60 * 60 * 24;
		else if (unit.equals("MINUTES"))
			archiveDataRecent = archiveDataRecent * 1000 * 60;

		long curTime = System.currentTimeMillis();
		PreparedStatement ps = null;
		ResultSet valueRs = null;
		PreparedStatement insPs = null;
		try {
			beginTxn();
		} catch (UserTransactionException ute) {
			// A failed begin is rethrown as NmsStorageException, so doArchive reports false.
			throw new NmsStorageException(ute.getMessage(), ute);
		}

		try {
			String valuesSelectQuery = " select "
					+ sourceKeyField
					+ ",MIN("
					+ sourceValueField
					+ "),MAX("
					+ sourceValueField
					+ "),AVG("
					+ sourceValueField
					+ ")  from "
					+ sourceTableName
					+ " where "
					+ sourceTimeField
					+ " > "
					+ (System.currentTimeMillis() - archiveDataRecent)
					+ " group by " + sourceKeyField;
			ps = NmsUtil.relapi.getPreparedStatement(valuesSelectQuery);
			valueRs = NmsUtil.relapi.executeQuery(ps);
			String insertString = "insert into "
					+ targetTableName
					+ "("
					+ targetKeyField
					+ ","
					+ targetEntityField
					+ ","
					+ targetMinValueField
					+ ","
					+ targetMaxValueField
					+ ","
					+ targetAvgValueField
					+ ","
					+ targetIntervalField
					+ ","
					+ targetTimeField
					+ ") values (?,?,?,?,?,?,?)";
			while (valueRs.next()) {
				String keyValue = valueRs.getString(1);
				// The entity column is filled with the source value column's name, so each
				// archived row records which column it summarises.
				String entityValue = sourceValueField;
				String minValue = valueRs.getString(2);
				String maxValue = valueRs.getString(3);
				String avgValue = valueRs.getString(4);
				if (insPs == null) {
					insPs = NmsUtil.relapi.getPreparedStatement(insertString);
				}
				insPs.setString(1, keyValue);
				insPs.setString(2, entityValue);
				insPs.setString(3, minValue);
				insPs.setString(4, maxValue);
				insPs.setString(5, avgValue);
				// Interval and time are bound as strings, as are the aggregates read with
				// getString.
				insPs.setString(6, String.valueOf(archiveDataRecent));
				insPs.setString(7, String.valueOf(curTime));
				NmsUtil.relapi.executeUpdate(insPs);
			}
			commitTxn();

		} catch (UserTransactionException ute) {
			throw ute;
		} catch (SystemException se) {

			throw se;

		} catch (Exception e) {
			System.err.println("Exception :" + e);
			try {
				rollbackTxn(e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			throw e;
		} finally {
			if (valueRs != null) {
				try {
					valueRs.close();
				} catch (Exception rsEx) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception psEx) {
				}
			}
			if (insPs != null) {
				try {
					insPs.close();
				} catch (Exception insEx) {
				}
			}
		}

	}

	/**
	 * Starts a TransactionAPI transaction. NotSupportedException is only printed, so the caller
	 * goes on as if a transaction had begun. SystemException is rethrown as
	 * UserTransactionException.
	 */
	private void beginTxn() throws UserTransactionException {
		try {
			TransactionAPI.getInstance().begin();
		} catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch (SystemException se) {
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	/**
	 * Commits the current transaction. Heuristic outcomes are rolled back first and then, like
	 * RollbackException, rethrown as UserTransactionException. SystemException passes through
	 * unchanged.
	 */
	private void commitTxn() throws UserTransactionException, SystemException {
		try {
			TransactionAPI.getInstance().commit();
		} catch (RollbackException re) {
			throw new UserTransactionException(re.getMessage(), re);
		} catch (HeuristicMixedException e) {
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		} catch (HeuristicRollbackException e) {
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}

	}

	/**
	 * Rolls back the current transaction, passing the failure text to TransactionAPI.
	 */
	private void rollbackTxn(String message) throws UserTransactionException {
		TransactionAPI.getInstance().rollback(message);
	}
}
