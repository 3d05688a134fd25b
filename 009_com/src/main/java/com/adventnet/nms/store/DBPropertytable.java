package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * DBPropertytable is a wrapper for java.util.Hashtable class. It provides the
 * functionality of Hashtable to DBPropertyTable also, but using a database as the 
 * repository . This table is not a general
 * hashtable, such that, the values should be of type
 *         "Properties" object.
 *
 */
public class DBPropertytable {

	/**
	 * In-memory cache of key to Properties, bounded by MAXVAL.
	 */
	private Hashtable table;

	private SerializePropertytable serTable;

	/**
	 * Number of keys as tracked in memory. It is set from the database only by restore and by
	 * size() while transactions are enabled.
	 */
	private int totalCount = 0;

	private String tablename = "";

	private boolean isJDBC = true;

	private String KEYSTRING = "KEYSTRING";

	private String PROPKEY = "PROPKEY";

	private String PROPVALUE = "PROPVALUE";

	private boolean isReadOnly = false;

	// Default value for the OUT_LOG and ERR_LOG is set, it can be changed in
	// setLog function
	private LogUser OUT_LOG = NmsLogMgr.MISCUSER;

	private LogUser ERR_LOG = NmsLogMgr.MISCERR;

	/**
	 * temperr and tempout hold messages from construction until setLog flushes them.
	 */
	private StringBuffer temperr = new StringBuffer(100);

	private StringBuffer tempout = new StringBuffer(100);

	static private int MAXVAL = 0;

	/**
	 * Shared lock that serializes the constructors of all instances.
	 */
	private static Integer syncInt = new Integer(0);

	/**
	 * Statement IDs are obtained once per instance from relapi; the write ones only when the table
	 * is writable.
	 */
	private int psIDForGet;

	private int psIDForContain;

	private int psIDForAdd;

	private int psIDForDelete;

	private int psIdForSize;

	private int psIdForSelectAll;

	private int psIdForKeyCount;

	private int psIdForDeleteAll;

	private RelationalAPI relapi = NmsUtil.relapi;

	/**
	 * Each Enumerator keeps its own e_key and e_value, which hide these fields, so enumerators of
	 * one table do not share them.
	 */
	private Enumeration e_key;

	private Enumeration e_value;

	

	/**
	 * The default cunstructor.
	 */
	public DBPropertytable() {
		table = new Hashtable();
	} // End of DBPropertytable constructor.

	/**
	 * Constructor which accepts the name of DBPropertyTable.
	 * 
	 * @param name
	 *            <code>String</code> the name of DBPropertyTable.
	 */
	public DBPropertytable(String name) {
		this(name, null);
	} // End of DBPropertytable(String) constructor.

	/**
	 * Constructor which accepts the name of DBPropertyTable and the connection
	 * if the transaction is opened.
	 * 
	 * @param name
	 *            <code>String</code> the name of DBPropertyTable.
	 * @param con
	 *            <code>Connection</code> the connection for the incoming
	 *            thread.
	 */
	public DBPropertytable(String name, Connection con) {
		this(name, "KEYSTRING", "PROPKEY", "PROPVALUE", false, con, false);
		tempout
				.append(NmsUtil.GetString("For DBPropertytable ") + name + ", "
						+ NmsUtil.GetString("Column Names are not given. Assuming with the default values. Table opened in read-write mode")
						+ "\n");
	} // End of DBPropertytable(String conn) constructor.

	/**
	 * Constructor that accepts the DBPropertyTable name ,column names and open
	 * mode ( i.e. read or write), the connection if the transaction is opened
	 * or not and the boolean specifying whether or not the table has to be
	 * created if does not exists.
	 * 
	 * @param tblname
	 *            <code>String</code> the name of DBPropertyTable.
	 * @param key
	 *            <cod>String</code> the column name of KEYSTRING in the table.
	 * @param propkey
	 *            <code>String</code> the column name of PROPERTYKEY in the
	 *            table.
	 * @param propvalue
	 *            <code>String</code> the column name of PROPERTYVALUE in the
	 *            table.
	 * @param readonly
	 *            the table will be opened in read-only mode, if the value of
	 *            this parameter is <code>true</code>. Else, the table will
	 *            be opened in read-write mode.
	 * @param con
	 *            <code>Connection</code> the connection for the incoming
	 *            thread.
	 * @param create
	 *            the table will be created if this parameter value is <code>
	 *         true</code>.
	 */

	public DBPropertytable(String tblname, String key, String propkey,
			String propvalue, boolean readonly, Connection con, boolean create) {
		String createstring;
		// Table creation and field setup are serialized across all instances through the static
		// syncInt. A failed create is recorded in tempout and its own transaction is rolled back, and construction then goes on to
		// prepare statements against the table name anyway.
		synchronized (syncInt) {
			tablename = tblname;
			KEYSTRING = key;
			PROPKEY = propkey;
			PROPVALUE = propvalue;
			isReadOnly = readonly;
			tempout.append(NmsUtil.GetString("DBPropertytable Name ") + tablename + "\n");

			// When isJDBC is false, every operation delegates to SerializePropertytable and no
			// statements are prepared.
			if (!isJDBC) { // table is serialized
				serTable = new SerializePropertytable(tblname);
				return;
			}

			table = new Hashtable();
			if (create && !isReadOnly) {
				boolean outerTxn = relapi.isInTransaction();
				try {
					if (!outerTxn)
						beginTxn();
				} catch (UserTransactionException ute) {
					System.err.println("Exception beginning transaction : "
							+ ute);
					ute.printStackTrace();
					// If the transaction cannot begin, the constructor returns before any
					// statement is prepared.
					return;
				}
				
				Statement stmt = null;
				try {
					createstring = " create table "
							+ tablename
							+ " ("
							+ KEYSTRING
							+ " varchar (250), "
							+ PROPKEY
							+ " varchar (250), "
							+ PROPVALUE
							+ " varchar (250) )";

					stmt = relapi.query(createstring, true);
					if (!outerTxn)
						commitTxn();
				} catch (NmsStorageException nse) {
					tempout.append(NmsUtil.GetString("Exception occured in creating table ") + tablename
							+ " " + NmsUtil.GetString("for DBPropertytable : ") + nse + "\n");
					if (!outerTxn) {
						try {
							rollbackTxn(nse.getMessage());
						} catch (UserTransactionException ute) {
						}
					}
				} catch (UserTransactionException e) {
					tempout.append(NmsUtil.GetString("Exception occured in creating table ") + tablename
							+ " " + NmsUtil.GetString("for DBPropertytable : ") + e + "\n");
				} catch (SystemException se) {
					tempout.append(NmsUtil.GetString("Exception occured in creating table ") + tablename
							+ " " + NmsUtil.GetString("for DBPropertytable : ") + se + "\n");
				} finally {
					try {
						if (stmt != null) {
							stmt.close();
							stmt = null;
						}
					} catch (SQLException sqe) {
					}
				}
			}
		}

		// Initializing the prepared statements
		String insertstring, selectstring, deletestring, containstring, countstring;
		String selectallstring, deleteallstring;
		String keyCountString = null;

		// The insert names no columns, so it depends on the table having the key, property key and
		// property value as its first three columns, in that order, as the create statement above
		// makes them.
		insertstring = "insert into " + tablename + " values (?,?,?)";
		selectstring = "select * from " + tablename + " where ( " + KEYSTRING
				+ "=?)";
		deletestring = "delete from " + tablename + " where ( " + KEYSTRING
				+ " = ? )";
		containstring = "select count(*) from " + tablename + " where ( "
				+ KEYSTRING + " = ? )";
		countstring = "select count(*) from " + tablename;
		selectallstring = "select * from " + tablename;

		String dbName = PureServerUtils.getDatabaseName();
		// TimesTen and Informix get the "count (distinct col)" form, and every other database gets
		// "count(distinct(col))".
		if (dbName.equalsIgnoreCase("TIMESTEN")
				|| dbName.equalsIgnoreCase("INFORMIX")) {
			keyCountString = "select count (distinct " + KEYSTRING + ") from " + tablename;
		} else {
			keyCountString = "select count(distinct(" + KEYSTRING + ")) from " + tablename;
		}

		deleteallstring = "delete from " + tablename;

		psIDForGet = relapi.getPreparedStatementID(selectstring);
		psIDForContain = relapi.getPreparedStatementID(containstring);
		psIdForSize = relapi.getPreparedStatementID(countstring);
		psIdForSelectAll = relapi.getPreparedStatementID(selectallstring);
		psIdForKeyCount = relapi.getPreparedStatementID(keyCountString);
		// In read-only mode the write statement IDs stay 0. put, remove and clear skip their
		// database work in that mode, so those IDs are never fetched.
		if (!isReadOnly) {// For read-write preparedStatements
			psIDForAdd = relapi.getPreparedStatementID(insertstring);
			psIDForDelete = relapi.getPreparedStatementID(deletestring);
			psIdForDeleteAll = relapi.getPreparedStatementID(deleteallstring);
		}
	}

	/**
	 * Sets the maximum number of hashtables that will be cached in memory.
	 * 
	 * @param i
	 *            <code>int</code> Maximum number of property objects that will
	 *            be cached in memory. If i = -1, then all the property objects
	 *            will be cached in memory.
	 */
	public static void setMaxValue(int i) {
		// MAXVAL is static, so this limit applies to every instance. -1 caches everything and 0
		// caches nothing.
		MAXVAL = i;
	}

	/**
	 * Returns the MaxValue set for the DBPropertytable.
	 * 
	 * @return int the MaxValue set for the DBPropertytable.
	 */
	public int getMaxValue() {
		return MAXVAL;
	}

	/**
	 * Retrieves the Properties Object to which the specified key is mapped to.
	 * 
	 * @param key
	 *            <code>String</code> the key to retrieve the Properties Object
	 *            .
	 * @return the value of the associated key as <code>Properties</code>
	 *         object.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in retriving the
	 *             associated value from the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public Properties get(String key) throws NmsStorageException,
			UserTransactionException {
		if (!isJDBC) { // table is serialized
			return (Properties) serTable.get(key);
		}

		// Keys are stored after removetab. Property names and values are passed through puttab on
		// the way out.
		key = removetab(key);

		// A cache hit returns the cached Properties object itself, the same reference the
		// Hashtable holds.
		if (table.containsKey(key)) {
			return (Properties) table.get(key);
		} else {
			PreparedStatementWrapper ps= null;
			ResultSet rs = null;
			Properties prop = null;

			try {
				ps = relapi
						.fetchPreparedStatement(psIDForGet);
				PreparedStatement preparedStatementForGet = ps.getPreparedStatement();

				String propname, propval;

				// The prepared statement is shared, so setting the parameter and executing the
				// query happen under its lock. This keeps another thread from changing the
				// parameter in between.
				synchronized (preparedStatementForGet) {
					preparedStatementForGet.setString(1, key);
					// execute the statement
					rs = relapi.executeQuery(preparedStatementForGet);

					while (rs.next()) {
						if (prop == null) {
							prop = new Properties();
						}

						propname = rs.getString(2);
						propval = rs.getString(3);
						prop.put(puttab(propname), puttab(propval));
					} // end while

					// Outside a transaction the result is cached, but a new key is added only
					// while the cache holds fewer than MAXVAL entries, or always when MAXVAL is
					// -1. Inside a transaction any cached copy is dropped, so the cache never
					// keeps a value read during a transaction.
					if (prop != null) {
						if(!(NmsUtil.relapi.isInTransaction())){
							if (table.containsKey(key)) {
								table.put(key, prop);
							} else {
								if (MAXVAL == -1 || table.size() < MAXVAL) {
									table.put(key, prop);
								}
							}
						} else {
							if(table.containsKey(key)) {
								table.remove(key);
							}
						}
					}

					if (rs != null) {
						rs.close();
						rs = null;
					}
				}
			} catch (SQLException sqe) {
				throw new NmsStorageException(sqe.getMessage(), sqe);			
			} catch (TransactionException te) {
				throw new UserTransactionException(te.getMessage(), te);
			} finally {
				relapi.returnPreparedStatement(ps);
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (SQLException e) {
				}
			}
			// Null when no rows exist for the key.
			return prop;
		}
	}

	/**
	 * This method has the same functionality as the <a
	 * href=#get(java.lang.String)><code>get(java.lang.String)</code></a>
	 * method.
	 */
	public Properties getProperty(String key) throws NmsStorageException,
			UserTransactionException {
		return get(key);
	}

	/**
	 * Replaces the existing Properties Object with the incoming properties .
	 * <P>
	 * The value parameter should be of type Properties .
	 * 
	 * @param key
	 *            <cod>String</code> the key of the Properties Object.
	 * @param prop
	 *            <code>Properties</code> the Properties Object that needs to
	 *            be added to the table.
	 * @return the associated value of the key as <code>Properties</code>
	 *         object. If there is no object associated for the key, then this
	 *         method will return <code>null</code>.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in adding the
	 *             parmeters in to the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public synchronized Properties put(String key, Properties prop)
			throws NmsStorageException, UserTransactionException {
		if (!isJDBC) { // table is serialized
			return (Properties) serTable.put(key, prop);
		}

		// A null key or value stores nothing and returns null. A read-only table also returns null
		// without storing.
		if (key == null || prop == null)
			return null;

		Properties retProp = null;

		if (!isReadOnly) {
			// **********Updates the In-Memory Hashtable for put operation
			// ******************
			key = removetab(key);
			boolean added = false;
			boolean newlyCounted = false;
			
			// Outside a transaction the new value is cached if there is room, and totalCount grows
			// only when the key was not cached before. Inside a transaction the cached copy is
			// dropped instead.
			if(!(NmsUtil.relapi.isInTransaction())){
				if (MAXVAL == -1 || table.size() < MAXVAL) {
					if (table.put(key, prop) == null) {
						totalCount++;
						newlyCounted = true;
					}
					added = true;
				}
			} else {
				table.remove(key);
			}
			// ************************************************************************************************
			String retVal = null;
			PreparedStatementWrapper ps = null;
			ResultSet rs = null;
			PreparedStatement preparedStatementForGet = null;
			try {
				// If the key is already cached, update it and mark it as added
				// so that totalCount is not incremented again
				if(!(NmsUtil.relapi.isInTransaction())){
					if(!added){
						if (table.containsKey(key)){
							table.put(key, prop);
							added = true;
						}
					}
				}					

				ps = relapi
						.fetchPreparedStatement(psIDForGet);

				preparedStatementForGet = ps.getPreparedStatement();
				boolean present = false;

				synchronized (preparedStatementForGet) {
					preparedStatementForGet.setString(1, key);

					rs = relapi.executeQuery(preparedStatementForGet);

					// The previous rows are collected as the return value and then deleted, so put
					// replaces the whole Properties rather than merging into it. The returned
					// names and values are not passed through puttab.
					if (rs.next()) {
						retProp = new Properties();
						retProp.put(rs.getString(2), rs.getString(3));
						while (rs.next()) {
							retProp.put(rs.getString(2), rs.getString(3));
						}

						// An existing database entry marks the key as already counted.
						if (newlyCounted) {
							totalCount--;
						}
						added = true;
						present = true;
					}

					if (rs != null) {
						rs.close();
						rs = null;
					}

					if (present) {
						PreparedStatementWrapper ps1 = null;
						try {
							ps1 = relapi
									.fetchPreparedStatement(psIDForDelete);
							PreparedStatement preparedStatementForDelete = ps1.getPreparedStatement();

							preparedStatementForDelete.setString(1, key);
							relapi.executeUpdate(preparedStatementForDelete);
						} finally {
							relapi.returnPreparedStatement(ps1);
						}
					}

				}
			} catch (SQLException sqe) {
				throw new NmsStorageException(sqe.getMessage(), sqe);
			} catch (TransactionException te) {
				throw new UserTransactionException(te.getMessage(), te);
			} finally {
				relapi.returnPreparedStatement(ps);
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception ee) {
				}
			}

			try {
				ps = relapi
						.fetchPreparedStatement(psIDForAdd);
				PreparedStatement preparedStatementForAdd = ps.getPreparedStatement();

				// One row is inserted per property. totalCount grows only on the first insert, and
				// only if the key was not counted earlier. An empty prop leaves no rows for the
				// key after the delete above.
				Enumeration e = prop.propertyNames();
				while (e.hasMoreElements()) {
					String propname = (String) e.nextElement();
					String propkey = puttab(propname);
					String propvalue = puttab(prop.getProperty(propname));

					preparedStatementForAdd.setString(1, key);
					preparedStatementForAdd.setString(2, propkey);
					preparedStatementForAdd.setString(3, propvalue);

					relapi.executeUpdate(preparedStatementForAdd);
					if (!added) {
						totalCount++;
					}
					added = true;
				}
			} catch (SQLException sqe) {
				throw new NmsStorageException(sqe.getMessage(), sqe);
			} catch (TransactionException te) {
				throw new UserTransactionException(te.getMessage(), te);
			} finally {
				relapi.returnPreparedStatement(ps);
			}

		}
		return retProp;

	} // End of put method.

	/**
	 * Returns the number of keys in this DBPropertytable.
	 * 
	 * @return the number of keys in this DBPropertytable.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in the return the
	 *             number of keys from the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public int size() throws NmsStorageException, UserTransactionException {
		if (!isJDBC) {
			return serTable.size();
		}
		// With transactions enabled, the value comes from counting the distinct keys of the table.
		// Otherwise the in-memory totalCount kept by put, remove, clear and restore is returned.
		if (NmsUtil.isTransactionEnabled()) {
			PreparedStatementWrapper ps = null;
			ResultSet rs = null;

			try {
				ps = relapi
						.fetchPreparedStatement(psIdForKeyCount);
				PreparedStatement prstmt = ps.getPreparedStatement();
				rs = relapi.executeQuery(prstmt);
				rs.next();
				totalCount = rs.getInt(1);

			} catch (SQLException e) {
				ERR_LOG.fail(NmsUtil
						.GetString("DBProperty table size : SQLException : ")
						+ e, e);
				totalCount = 0;
				throw new NmsStorageException(e.getMessage(), e);
			} catch (TransactionException te) {
				throw new UserTransactionException(te.getMessage(), te);
			} finally {
				try {
					relapi.returnPreparedStatement(ps);
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (SQLException sqle) {
				}
			}
		}
		return totalCount;
	}

	/**
	 * Tests if this Hashtable maps no keys to values.
	 * 
	 * @return <code>true</code> if this Hashtable maps no keys to values;
	 *         <code>false</code> otherwise.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in retriving the IsEmpty
	 *             information from the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public boolean isEmpty() throws NmsStorageException,
			UserTransactionException {
		if (!isJDBC) { // table is serialized
			return serTable.isEmpty();
		}

		// Also refreshes totalCount as a side effect of size().
		totalCount = size();

		return (totalCount == 0);
	}

	/**
	 * Clears this DBPropertytable so that it contains no keys.
	 * 
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in clearing the
	 *             Hashtable.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public void clear() throws NmsStorageException, UserTransactionException {
		if (!isJDBC) { // table is serialized
			serTable.clear();
			return;
		}
		// Read-only tables are left untouched. Otherwise every row is deleted before the cache and
		// the counter are reset.
		if (!isReadOnly) {

			PreparedStatementWrapper ps = null;

			try {
				ps = relapi
						.fetchPreparedStatement(psIdForDeleteAll);
				PreparedStatement prstmt = ps.getPreparedStatement();
				relapi.executeUpdate(prstmt);

			} catch (TransactionException te) {
				throw new UserTransactionException(te.getMessage(), te);
			} finally {
				relapi.returnPreparedStatement(ps);
			}

			table.clear();
			totalCount = 0;
		}
	}

	/**
	 * Removes the key and its corresponding Properties Object from the
	 * DBPropertytable.
	 * 
	 * @param key
	 *            <cod>String</code> the key to be removed from the table.
	 * @return the associated Properties Object whose key is given. If there is
	 *         no object associated for the key, then this method will return
	 *         <code>null</code>.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in removing the
	 *             parmeters from the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public Properties remove(String key) throws NmsStorageException,
			UserTransactionException {

		if (!isJDBC) { // table is serialized
			return (Properties) serTable.remove(key);
		}

		if (!isReadOnly) {

			// containsKey goes through get, so a key found only in the database may be loaded into
			// the cache before it is removed.
			if (!containsKey(key)) {
				return null;
			}

			Properties prop = get(key);

			key = removetab(key);

			boolean removed = false;
			// removed makes sure totalCount drops at most once across the three places that may
			// decrement it.
			if (MAXVAL == -1 || size() <= MAXVAL) {
				totalCount--;
				table.remove(key);
				removed = true;
			}

			String retVal = null;
			PreparedStatementWrapper ps = null;
			PreparedStatementWrapper ps2 = null;
			ResultSet rs = null;
			ResultSet rs1 = null;
			try {
				PreparedStatementWrapper ps1 = null;
				try {
					ps1 = relapi
							.fetchPreparedStatement(psIDForDelete);
					PreparedStatement preparedStatementForDelete = ps1.getPreparedStatement();

					synchronized (preparedStatementForDelete) {

						preparedStatementForDelete.setString(1, key);
						relapi.executeUpdate(preparedStatementForDelete);

						if (!removed) {
							totalCount--;
						}

						removed = true;
					}
				} finally {
					relapi.returnPreparedStatement(ps1);
				}

				if (table.containsKey(key)) {
					table.remove(key);

					if (!removed) {
						totalCount--;
					}

					removed = true;

					// ******* Loads another object from the database into the
					// cache in place of the removed one ********************
					ps2 = relapi
							.fetchPreparedStatement(psIdForSelectAll);
					PreparedStatement prstmt = ps2.getPreparedStatement();
					rs = relapi.executeQuery(prstmt);

					String replacekey = null;

					// Only a key that is neither cached nor the removed one can fill the freed
					// cache slot, and the first such row wins.
					boolean canReplace = false;
					while (rs.next()) {
						replacekey = rs.getString(1);
						if (!table.containsKey(replacekey)
								&& !replacekey.equals(key)) {
							canReplace = true;
							break;
						}
					}

					if (rs != null) {
						rs.close();
						rs = null;
					}
					relapi.returnPreparedStatement(ps2);
					// **********************************************************

					if (canReplace) {
						ps = relapi
								.fetchPreparedStatement(psIDForGet);
						PreparedStatement preparedStatementForGet = ps.getPreparedStatement();

						synchronized (preparedStatementForGet) {
							preparedStatementForGet.setString(1, replacekey);
							rs1 = relapi.executeQuery(preparedStatementForGet);

							Properties replaceprop = new Properties();
							String propname, propval;

							// ******Retriving all the rows from the resultset
							// ********//
							while (rs1.next()) {
								propname = rs1.getString(2);
								propval = rs1.getString(3);
								replaceprop
										.put(puttab(propname), puttab(propval));
							} // end inner while

							table.put(replacekey, replaceprop);
						}
					}
				}
			} catch (SQLException sqe) {
				throw new NmsStorageException(sqe.getMessage(), sqe);
			} catch (TransactionException te) {
				throw new UserTransactionException(te.getMessage(), te);
			} finally {
				relapi.returnPreparedStatement(ps);
				relapi.returnPreparedStatement(ps2);
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
					if (rs1 != null) {
						rs1.close();
						rs1 = null;
					}
				} catch (Exception ee) {
				}
			}

			// Returns the value read before deletion.
			return prop;
		} else {
			return null;
		}

	} // End of remove method.

	/**
	 * checks the object exists in the DBPropertytable or not.
	 * 
	 * @param prop
	 *            <code>Properties</code> the object to be checked.
	 * @return <code>true</code> if the object exists; <code>false</code>
	 *         otherwise.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem while checking the
	 *             object in the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public boolean contains(Properties prop) throws NmsStorageException,
			UserTransactionException {
		// A null value returns false here, because Hashtable.contains in containsValue throws
		// NullPointerException on null.
		if (prop == null) {
			return false;
		}
		return containsValue(prop);
	}

	/**
	 * checks the object exists in the DBPropertytable or not.
	 * 
	 * @param property
	 *            <code>Properties</code> the object to be checked.
	 * @return <code>true</code> if the object exists; <code>false</code>
	 *         otherwise.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem while searching the
	 *             object in the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public boolean containsValue(Properties property)
			throws NmsStorageException, UserTransactionException {

		if (!isJDBC) { // table is serialized
			return serTable.contains(property);
		}

		// ********* To check whether the object is present in memory *********
		if (table.contains(property)) {
			return true;
		}

		// ****** To check whether the object is present in database *******
		String sq = null;
		PreparedStatementWrapper ps = null;
		Statement st = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		
		try {

			// Only keys whose row count equals the number of properties can match, so only those
			// keys are read back in full and compared.
			sq = "select count(*) ,  " + KEYSTRING + " from " + tablename
					+ " group by " + KEYSTRING;
			st = relapi.query(sq, true);
			rs = st.getResultSet();

			Vector vKeys = new Vector(20, 20);

			while (rs.next()) {
				if (rs.getInt(1) == property.size()) {
					vKeys.addElement(rs.getString(2));
				}
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (st != null) {
				st.close();
				st = null;
			}

			ps = relapi
					.fetchPreparedStatement(psIDForGet);
			PreparedStatement preparedStatementForGet = ps.getPreparedStatement();

			Properties p;
			for (int i = 0; i < vKeys.size(); i++) {
				preparedStatementForGet.setString(1, (String) vKeys
						.elementAt(i));
				rs1 = relapi.executeQuery(preparedStatementForGet);

				p = new Properties();
				while (rs1.next()) {
					p.put(rs1.getString(2), rs1.getString(3));
				}

				// Values read here are compared as stored, without puttab.
				if (p.equals(property)) {
					return true;
				}
			}

			return false;
		} catch (SQLException sqle) {
			// An SQL failure rolls back the current transaction before the exception is rethrown.
			rollbackTxn(sqle.getMessage());
			throw new NmsStorageException(sqle.getMessage(), sqle);
		} catch (TransactionException te) {
			throw new UserTransactionException(te.getMessage(), te);
		} catch (NmsStorageException nmse) {
			throw nmse;
		} finally {
			relapi.returnPreparedStatement(ps);

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (st != null) {
					st.close();
					st = null;
				}
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
			} catch (Exception ee) {
			}
		}
	} // End of containsValue method.

	/**
	 * checks the given key exists in the DBPropertytable or not.
	 * 
	 * @param key
	 *            <code>String</code> the key to be checked.
	 * @return <code>true</code> if the key exists; <code>false</code>
	 *         otherwise.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in the searching the
	 *             table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public boolean containsKey(String key) throws NmsStorageException,
			UserTransactionException {
		// Goes through get, so a database hit is cached under the same rules as in get.
		key = removetab(key);
		return (get(key) != null);
	} // End of containsKey method.

	/**
	 * Returns an enumeration of the keys in this DBPropertytable.
	 * 
	 * @return the enumeration of the keys in this DBPropertytable
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in retrivinf the keys
	 *             from the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public Enumeration keys() throws NmsStorageException,
			UserTransactionException {
		if (!isJDBC) {
			return serTable.keys();
		}
		// The cached keys are returned directly only when transactions are disabled and the whole
		// table fits in the cache, that is MAXVAL -1 or size() at most MAXVAL. Otherwise the
		// Enumerator reads from the database.
		if (!NmsUtil.isTransactionEnabled()) {
			if (MAXVAL == -1) {
				return table.keys();
			} else if (size() <= MAXVAL) {
				return table.keys();
			}
		}
		return new Enumerator("KEYSTRING");
	}

	/**
	 * Returns an enumeration of the values in this DBPropertytable.
	 * 
	 * @return the enumeration of the Properties Object in this DBPropertytable.
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in retriving the
	 *             values fom the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public Enumeration elements() throws NmsStorageException,
			UserTransactionException {
		if (!isJDBC) { // table is serialized
			return serTable.elements();
		}
		// Same rule as keys(): the cache is enumerated directly only when it holds the whole table
		// and transactions are disabled.
		if (!(NmsUtil.isTransactionEnabled())) {
			if (MAXVAL == -1) {
				return table.elements();
			} else if (size() <= MAXVAL) {
				return table.elements();
			}
		}

		return new Enumerator("VALUESTRING");
	}

	/**
	 * Loads the DBPropertytable from the database into memory for faster
	 * operations.
	 * 
	 * @throws NmsStorageException
	 *             This is thrown if there is any problem in retriving the
	 *             values from the table.
	 * @throws UserTransactionException
	 *             This is thrown if there is any problem in the transactional
	 *             operation.
	 */
	public void restore() throws NmsStorageException, UserTransactionException {
		if (!isJDBC) { // table is serialized
			serTable.restore();
			return;
		}

		PreparedStatementWrapper ps = null;
		Statement st = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		try {
			String selectstring = "select distinct " + KEYSTRING + " from "
					+ tablename;

			st = relapi.query(selectstring, true);
			rs = st.getResultSet();

			Vector vkeys = new Vector(30, 30);
			while (rs.next()) {
				vkeys.addElement(rs.getString(1));
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}

			if (st != null) {
				st.close();
				st = null;
			}

			// totalCount counts distinct keys even when fewer are loaded. With MAXVAL 50 and 120
			// keys, totalCount becomes 120 and 50 entries are cached.
			totalCount = vkeys.size();

			// MAXVAL 0 means nothing is cached, so only the count is refreshed.
			if (MAXVAL == 0)
				return;

			ps = relapi
					.fetchPreparedStatement(psIDForGet);
			PreparedStatement preparedStatementForGet = ps.getPreparedStatement();

			Properties p;

			for (int i = 0; i < vkeys.size(); i++) {
				preparedStatementForGet.setString(1, (String) vkeys
						.elementAt(i));
				rs1 = relapi.executeQuery(preparedStatementForGet);

				p = new Properties();
				while (rs1.next()) {
					// Names and values go into the cache as stored, without puttab.
					p.put(rs1.getString(2), rs1.getString(3));
				}

				if (MAXVAL == -1) {
					table.put(vkeys.elementAt(i), p);
				} else if (table.size() >= MAXVAL) {
					if (rs1 != null) {
						rs1.close();
						rs1 = null;
					}
					return;
				} else {
					table.put(vkeys.elementAt(i), p);
				}
			}

		} catch (SQLException sqle) {
			ERR_LOG.fail(NmsUtil.GetString("SQLException : ") + sqle, sqle);
			throw new NmsStorageException(sqle.getMessage(), sqle);
		} catch (TransactionException te) {
			throw new UserTransactionException(te.getMessage(), te);			
		} catch (NmsStorageException nmse) { 
			throw nmse; 
		} finally {
			relapi.returnPreparedStatement(ps);
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (st != null) {
					st.close();
					st = null;
				}
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
			} catch (Exception ee) {
			}
		}
	}

	/** Return number of distinct Objects in the table */
	private int getNumberOfObjects() throws NmsStorageException,
			UserTransactionException {
		ResultSet rs = null;
		// Stays 0 if the count query returns no row.
		int numOfObjs = 0;
		PreparedStatementWrapper ps = null;
		try {
			ps = relapi
					.fetchPreparedStatement(psIdForKeyCount);
			PreparedStatement prstmt =  ps.getPreparedStatement();
			rs = relapi.executeQuery(prstmt);
			if (rs.next()) {
				numOfObjs = rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new NmsStorageException(e.getMessage(), e);
		} catch (TransactionException te) {
			throw new UserTransactionException(te.getMessage(), te);
		} finally {
			try {
				relapi.returnPreparedStatement(ps);
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException sqle) {
			}
		}
		return numOfObjs;
	}

	/**
	 * The Enumeartor class for DBProperty table.
	 * 
	 */
	private class Enumerator implements Enumeration {

		/**
		 * Enumerates either keys or Properties objects, first from the cache and then from the
		 * database in pages of MEM_SIZE entries.
		 */
		String type;

		int total = 0, pointer = 0;

		Vector memVector = new Vector();

		int MEM_SIZE = 20;

		int memPointer = 0;

		Enumeration e_key, e_value;

		int rowsRead = 0;

		/**
		 * total is the distinct key count for a key enumeration and size() for a value
		 * enumeration. hasMoreElements compares it with the number of elements handed out.
		 */
		Enumerator(String t) throws NmsStorageException,
				UserTransactionException {
			if (t.equals("KEYSTRING"))
				total = getNumberOfObjects();
			else{
				total = size();
			}
			type = t;
			e_key = table.keys();
			e_value = table.elements();
		}

		public boolean hasMoreElements() {
			return (total > pointer);
		}

		public Object nextElement() {
			// Buffered entries after the first are handed out here until the buffer is used up,
			// and the next call then triggers another database read.
			if ((memPointer < (memVector.size() - 1)) && (memVector.size() > 0)) {
				pointer++;
				memPointer++;
				return memVector.elementAt(memPointer);
			}
			PreparedStatementWrapper ps = null;
			ResultSet rs = null;
			try {
				pointer++;
				// Cached entries are served first. Once pointer passes the cache size, or at any
				// time while transactions are enabled, the database is read from the matching
				// offset and up to MEM_SIZE entries are buffered.
				if (NmsUtil.isTransactionEnabled()
						|| (pointer > table.size())) {
					String selectstring;
					if (type.equals("KEYSTRING"))
						selectstring = "select " + KEYSTRING + " from "
								+ tablename + " group by " + KEYSTRING;
					else
						selectstring = "select " + KEYSTRING + "," + PROPKEY
								+ "," + PROPVALUE + " from " + tablename
								+ " order by " + KEYSTRING;
					int psIdForEnum = relapi.getPreparedStatementID(selectstring);
					ps = relapi
							.fetchPreparedStatement(psIdForEnum);
					PreparedStatement prstmt = ps.getPreparedStatement();
					rs = relapi.executeQuery(prstmt);
					int position = 0;

					if (type.equals("KEYSTRING")) {
						// For keys, the cursor stops on the row before the wanted one, since the
						// buffer loop calls next() before each read. With pointer 6, five rows are
						// skipped.
						for (int i = 0; i < (pointer - 1); i++){
							rs.next();
						}
					}
					else {
						// calculating the position in rs
						Enumeration e = table.elements();
						while (e.hasMoreElements()) {
							Object o = e.nextElement();
							if (o instanceof Properties) { // checking for
								// property object
								position += ((Properties) o).size();
							}
						}
						position += rowsRead;
					    // The loop calls next() position + 1 times. This leaves the cursor on the
					    // first row past the cached and already buffered entries, because the buffer loop below reads
					    // the current row before it advances. Cached entries of 3 and 2 properties
					    // give position 5, so next() runs 6 times and the cursor lands on row 6.
					    for(int i=0;i<=position;i++) {
							rs.next();
						}						
					}
					// Reads the next MEM_SIZE entries into the memory buffer
					memVector = new Vector();
					memPointer = 0;
					for (int i = 0; i < MEM_SIZE; i++) {
						String keyold = null;
						if (type.equals("KEYSTRING")) {
							if (rs.next()){
								memVector.addElement(rs.getString(1));
							}
							else
								break;
						} else {
							try {
								// Once the result set is exhausted, the cursor sits past the last
								// row and getString throws, which ends the buffering.
								keyold = rs.getString(1);
							} catch (SQLException sqle) {
								break;
							}
							Properties prop = new Properties();

							// Rows are ordered by key, so consecutive rows with the same key make
							// up one Properties. The loop ends with the cursor on the first row of
							// the next key, which the next pass reads as keyold.
							while (true) {
								if (keyold.equals(rs.getString(1))) {
									prop.put(rs.getString(2), rs.getString(3));
								} else {
									break;
								}
								if (!rs.next()) {
									break;
								}
							}
							rowsRead += prop.size();
							memVector.addElement(prop);
						}
					}
					return memVector.elementAt(0);
				} else if (type.equals("KEYSTRING")) {
					return e_key.nextElement();
				} else if (type.equals("VALUESTRING")) {
					return e_value.nextElement();
				}

			} catch (UserTransactionException e) {
			} catch (TransactionException te) {
			} catch (SQLException e) {
			} catch (NmsStorageException nmse) { 
			} finally {
				try {
					relapi.returnPreparedStatement(ps);
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (SQLException sqle) {
				}
			}
			// This is reached when a database or transaction error was swallowed above, or when
			// type is neither "KEYSTRING" nor "VALUESTRING".
			return null;
		}
	}

	private String removetab(String input) {
		return DBUtil.removetab(input);
	}

	private String puttab(String input) {
		return DBUtil.puttab(input);
	}

	/**
	 * Saves the contents of the DBPropertytable in to the disk.
	 * This is valid only if the table is serialized.
	 */
	public void saveState() {
		if (!isJDBC) { // table is serialized
			serTable.saveState();
		}
	}

	/**
	 * Sets the OUT_LOG and ERR_LOG LogUser variables. Also prints logs
	 * from the tempout and temperr StringBuffers.
	 * 
	 * @param out <code>LogUser</code> value to be set for OUT_LOG.
	 * @param err <code>LogUser</code> value to be set for ERR_LOG.
	 * @exception NullPointerException
	 */
	public void setLog(LogUser out, LogUser err) throws NullPointerException {
		if ((out == null) || (err == null)) {
			throw new NullPointerException();
		}

		OUT_LOG = out;
		ERR_LOG = err;
		// Messages buffered by the constructor are flushed to the new logs once, and then the
		// buffers are released.
		if (tempout != null && tempout.length() > 0) {
			OUT_LOG.log(tempout.toString(), 3);
		}
		if (temperr != null && temperr.length() > 0) {
			ERR_LOG.fail(temperr.toString(), null);
		}
		tempout = null;
		temperr = null;
	}

	/**
	 * Begins the transaction.
	 * 
	 * @exception UserTransactionException
	 *                is thrown if there is any error in beginning the
	 *                transaction.
	 */
	private void beginTxn() throws UserTransactionException {
		// A NotSupportedException, as JTA throws for a nested begin, is only printed, and the
		// caller continues as if a transaction had begun.
		try {
			TransactionAPI.getInstance().begin();
		} catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		} catch (SystemException se) {
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	/**
	 * Commits the transaction.
	 * 
	 * @exception UserTransactionException
	 *                is thrown if there is any error in committing the
	 *                transaction
	 */
	private void commitTxn() throws UserTransactionException, SystemException {
		// A RollbackException means the transaction was already rolled back, so it is only
		// wrapped. Heuristic outcomes are rolled back explicitly before being rethrown.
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
	 * Rollbacks the transaction.
	 * 
	 * @param message
	 *            <code>String</code> is the error message.
	 * @exception UserTransactionException
	 *                is thrown if there is any error in the rollbacking the
	 *                transaction
	 */
	private void rollbackTxn(String message) throws UserTransactionException {
		TransactionAPI.getInstance().rollback(message);
	}

} // End of DBPropertytable class.
