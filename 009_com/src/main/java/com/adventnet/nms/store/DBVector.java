/*
 * Keeps a list of strings in one column of a database table and mirrors up to MAXVAL of them in an
 * in-memory Vector, writing every add and delete straight through to the table with prepared
 * statements that the constructor registers once. Reads check the in-memory copy first and fall
 * back to SQL, while size, indexOf and elements always query the table. Inside a transaction,
 * changes are recorded per thread in a TransactionCache rather than applied to the in-memory copy.
 * The constructor registers the instance with TransactionAPI, and notifyCommit later folds those
 * pending entries into the cache and count, while notifyRollback drops them. Messages from
 * construction are buffered until setLog hands them to the chosen loggers.
 */
package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Default Implementation for Vector in NMS.DBVector reads and writes to database.
 * write-through mechanism is followed for all write
 * operation and read is synchronised with the reads and writes
 */
public class DBVector implements TransactionHandler {

    /**
     * Shared by every instance. -1 means no bound on the in-memory cache. The default 0 means
     * addElement never caches, since any size is at least 0, and restore loads nothing. The
     * constructor reads it once to build the limited select, so a later setMaxValue does not
     * change statements that were already prepared.
     */
    private static int MAXVAL = 0;

    /**
     * Static lock, so constructors of all instances build and register their statements one at a
     * time.
     */
    private static Integer syncInt = new Integer(0);

    /**
     * Upper-cased database name from the Hibernate properties. The constructor compares it against
     * fixed names to pick the row-limit syntax.
     */
    private static String dbName = HibernateUtil.getHbnProperty("databasename")
            .toUpperCase();

    private SerializeVector serTable;

    /**
     * In-memory copy of at most MAXVAL values, stored in their removetab form. It can hold fewer
     * values than the table, so a miss here is not an answer.
     */
    private Vector table;

    private LogUser OUT_LOG = NmsLogMgr.MISCUSER;

    private LogUser ERR_LOG = NmsLogMgr.MISCERR;

    /**
     * Construction messages collect here until setLog flushes them and sets both buffers to null.
     */
    private StringBuffer temperr = new StringBuffer(100);

    private StringBuffer tempout = new StringBuffer(100);

    /**
     * Running count of the rows in the table, kept in step by addElement and removeElement outside
     * transactions. isEmpty, restore and notifyCommit re-derive it from count(*).
     */
    private int totalCount = 0;

    /**
     * When both baseTable and baseColumn are set, reads join tablename to baseTable on baseColumn
     * and return baseTable's name column, while inserts and deletes still target tablename.
     */
    private String baseTable = null;

    private String baseColumn = null;

    private String tablename = "";

    private String columnname = "";

    private boolean isReadOnly = false;

    private boolean isJDBC = true;

    private RelationalAPI relapi = NmsUtil.relapi;

    /**
     * Handles from relapi.getPreparedStatementID. Each use fetches a wrapper by ID and must return
     * it afterwards. The add, delete and deleteAll IDs are only assigned when the instance is not
     * read-only.
     */
    private int psIdForGet;

    private int psIdForIndexOf;

    private int psIdForAdd;

    private int psIdForDelete;

    private int psIdForContain;

    private int psIdForDeleteAll;

    private int psIdForSize;

    /**
     * Per-thread add, update and delete caches holding changes made inside a transaction until
     * commit or rollback.
     */
    private TransactionCache txnCache = new TransactionCache();

    /**
     * Creates a DBVector on the given table with the column VALUESTRING,
     * opened in read-write mode.
     */
    public DBVector(String name) {
        // Delegates with a null connection, giving a read-write instance on the VALUESTRING column
        // without creating the table.
        this(name, null);
    }

    /**
     * Creates a DBVector on the given table with the column VALUESTRING,
     * opened in read-write mode.
     */
    public DBVector(String name, Connection con) {
        this(name, "VALUESTRING", false, con, false);
        // The note is only buffered here and reaches a log once setLog is called.
        tempout.append(NmsUtil.GetString("For DBVector ") + name + ", "
                + NmsUtil.GetString("Column Name not given. Assuming "
                + "with the value of VALUESTRING and table opened in read-write mode")
                + "\n");
    }

    /**
     * Creates a DBVector
     *
     * @param tableName the table in which values has to saved
     * @param columnName the column in tableName which stores the list values
     * @param isReadOnly boolean variable to be made true if the table has to be
     * opened in read only mode
     * @param conn the connection Object to be used
     * @param createTable whether the table has to be created
     */
    public DBVector(String tableName, String columnName, boolean isReadOnly,
            Connection conn, boolean createTable) {
        // No base table, so plain single-table queries are built.
        this(tableName, columnName, isReadOnly, conn, createTable, null, null);
    }

    /**
     * @param tableName the table in which values has to saved
     * @param columnName the column in tableName which stores the list values
     * @param isReadOnly boolean variable to be made true if the table has to be
     * opened in read only mode
     * @param conn the connection Object to be used
     * @param createTable whether the table has to be created
     * @param bTable the table which has the name information, joined with
     * tableName on bColumn. It is mandatory to give bColumn to use this
     * @param bColumn the column to be used with the given table. It is
     * mandatory to give bTable to use this
     */
    public DBVector(String tableName, String columnName, boolean isReadOnly,
            Connection conn, boolean createTable, String bTable, String bColumn) {
        this.baseColumn = bColumn;
        this.baseTable = bTable;

        // Table creation, statement preparation and registration all run under the shared lock.
        synchronized (syncInt) {
            tempout.append(NmsUtil.GetString("DBVector for table ") + tableName
                    + "\n");
            tablename = tableName;
            columnname = columnName;
            this.isReadOnly = isReadOnly;
            if (!isJDBC) {
                serTable = new SerializeVector(tablename);
                return;
            }
            table = new Vector(10, 10);

            // A read-only instance never issues the create, even when createTable is true.
            if (createTable && !isReadOnly) {
                Statement stmt = null;
                try {
                    String createstring = " create table " + tablename + " ("
                            + columnname + " varchar (250) )";
                    stmt = relapi.query(createstring, true);
                    if (stmt != null) {
                        stmt.close();
                        stmt = null;
                    }
                } catch (SQLException e) {
                    // Creation errors, for example a table that already exists, are buffered
                    // rather than thrown, so construction goes on to prepare statements against
                    // the table.
                    temperr.append(NmsUtil.GetString("Exception occured in creating table ") + tablename 
							+ " " + NmsUtil.GetString("for DBVector : ") + e + "\n");
                } catch (NmsStorageException nse) {
                    temperr.append(NmsUtil.GetString("Exception occured in creating table ") + tablename 
							+ " " + NmsUtil.GetString("for DBVector : ") + nse + "\n");
                } catch (UserTransactionException txe) {
                    temperr.append(NmsUtil.GetString("Exception occured in creating table ") + tablename 
							+ " " + NmsUtil.GetString("for DBVector : ") + txe + "\n");
                } finally {
                    try {
                        if (stmt != null) {
                            stmt.close();
                            stmt = null;
                        }
                    } catch (Exception ee) {
                    }
                }
            }

            String insertstring = "insert into " + tablename + " values (?)";
            String deleteallstring = "delete from " + tablename;
            String deletestring = "delete from " + tablename + " where ("
                    + columnname + " = ?)";
            String indexofstring = "select " + columnname + " from "
                    + tablename;
            // With a base table, the lookup returns baseTable's name column for each joined row
            // instead of tablename's own column.
            if (baseColumn != null && baseTable != null) {
                indexofstring = "select name from " + baseTable + ","
                        + tablename + " where " + baseTable + "." + baseColumn
                        + " = " + tablename + "." + baseColumn;
            }
            String containstring = "select count(*) from " + tablename
                    + " where (" + columnname + " = ?)";
            // The base-table variant counts rows whose baseTable column equals the given value, so
            // contains looks the value up in baseTable rather than in tablename.
            if (baseColumn != null && baseTable != null) {
                containstring = "select count(*) from " + baseTable + ","
                        + tablename + " where (" + baseTable + "." + baseColumn
                        + " = " + tablename + "." + baseColumn + " AND "
                        + baseTable + "." + columnname + " =?)";
            }
            String countstring = "select count(*) from " + tablename;

            // The unbounded lookup also serves as the restore query unless a positive MAXVAL adds
            // a limit below. For example, MAXVAL 50 on MYSQL gives "select VALUESTRING from T
            // limit 50".
            String selectstring = indexofstring;

            if (MAXVAL > 0) {
                if (dbName.equals("MYSQL") || dbName.equals("POSTGRESQL")) {
                    selectstring = indexofstring + " limit " + MAXVAL;
                } else if (dbName.equals("MSSQL") || dbName.equals("SYBASE")) {
                    selectstring = "select top " + MAXVAL + " " + columnname
                            + " from " + tablename;
                    if (baseColumn != null && baseTable != null) {
                        selectstring = "select top " + MAXVAL
                                + " name from " + baseTable + "," + tablename + " where " + baseTable + "."
                                + baseColumn + " = " + tablename + "."
                                + baseColumn;
                    }
                } else if (dbName.equals("ORACLE")) {
                    selectstring = "select " + columnname + " from "
                            + tablename + " where rownum <= " + MAXVAL;
                    if (baseColumn != null && baseTable != null) {
                        selectstring = "select name from " + baseTable + ","
                                + tablename + " where " + baseTable + "."
                                + baseColumn + " = " + tablename + "."
                                + baseColumn + " and ROWNUM <=" + MAXVAL;
                    }
                } else {
                    // An unrecognised database keeps the unlimited query and only prints this
                    // notice.
                    System.err.println(
                            "For new database support, need to modify the selectstring to use limit");
                }

            }
            try {
                this.psIdForGet = relapi.getPreparedStatementID(selectstring);
                this.psIdForIndexOf = relapi.getPreparedStatementID(indexofstring);
                this.psIdForContain = relapi.getPreparedStatementID(containstring);
                this.psIdForSize = relapi.getPreparedStatementID(countstring);
                // Read-only instances skip the write statements, so every write method checks
                // isReadOnly before it fetches those IDs.
                if (!isReadOnly) {
                    this.psIdForAdd = relapi.getPreparedStatementID(insertstring);
                    this.psIdForDelete = relapi.getPreparedStatementID(deletestring);
                    this.psIdForDeleteAll = relapi.getPreparedStatementID(deleteallstring);
                }
            } catch (Exception sqle) {
                // Unlike table creation, a failure to prepare is fatal and aborts construction
                // with an unchecked exception.
                temperr.append(
                        NmsUtil.GetString("Exception occured while creating PreparedStatement :") + sqle + "\n");
                throw new RuntimeException(
                        NmsUtil.GetString("Exception occured while creating PreparedStatement :") + sqle, sqle);
            }
            // Registration lets the transaction layer call notifyCommit and notifyRollback on this
            // instance for each thread's transaction.
            TransactionAPI.getInstance().register(this);
        }
    }

    /**
     * This method has to be called if the maximum number of values that is
     * stored in the table needs to be changed
     *
     * @param maxValue the maximum number of values
     */
    public static void setMaxValue(int maxValue) {
        // Affects the caching checks of every existing instance at once, but only the select of
        // instances constructed afterwards.
        DBVector.MAXVAL = maxValue;
    }

    /**
     * Returns the current MAXVALUE that is set for vector
     */
    public static int getMaxValue() {
        return MAXVAL;
    }

    /**
     * To add the object to the tableName given in the constructor.
     */
    public synchronized void addElement(String value)
            throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            serTable.addElement(value);
            return;
        }

        if (isReadOnly) {
        }
        // Values are normalised with removetab before caching or storing, and elements and clone
        // turn them back with puttab.
        value = removetab(value);
        boolean added = false;
        if (!NmsUtil.relapi.isInTransaction()) {
            // Outside a transaction the value is cached first, but only while the cache is below
            // MAXVAL. With MAXVAL 2 and two cached values, nothing is cached and added stays
            // false, so the count is bumped only after the insert succeeds.
            if (MAXVAL != -1 && table.size() >= MAXVAL) {
                // Do nothing.
            } else {
                totalCount++;
                table.addElement(value);
                added = true;
            }
        } else {
            // To handle transaction case
            Hashtable deleteCache = txnCache.getDeleteCache(Thread.currentThread());
            if (deleteCache == null) {
                txnCache.handleTransactionalAdd(value, value);
            } else {
                // A value deleted earlier in the same transaction and now re-added is moved from
                // the delete cache to the update cache, so commit neither removes it nor counts it
                // twice.
                if (deleteCache.containsKey(value)) {
                    deleteCache.remove(value);
                    txnCache.handleTransactionalUpdate(value, value);
                } else {
                    txnCache.handleTransactionalAdd(value, value);
                }
            }
        }
        PreparedStatementWrapper ps = null;
        try {
            if (!isReadOnly) {
                ps = relapi.fetchPreparedStatement(this.psIdForAdd);
                PreparedStatement preparedStatementForAdd = ps.getPreparedStatement();
                preparedStatementForAdd.setString(1, value);
                relapi.executeUpdate(preparedStatementForAdd);
            }
            // Catches the case where the value was not cached because the cache was full: the
            // count still grows once the insert has succeeded.
            if (!NmsUtil.relapi.isInTransaction()) {
                if (!added) {
                    totalCount++;
                }
                added = true;
            }
        } catch (java.sql.SQLException sqle) {
            // Undoes the optimistic cache entry from above, taking the last occurrence because
            // that is the one just appended.
            if (added) {
                table.removeElementAt(table.lastIndexOf(value));
                totalCount--;
            }
            throw new NmsStorageException(sqle.getMessage(), sqle);
        } catch (TransactionException txe) {
            if (added) {
                table.removeElementAt(table.lastIndexOf(value));
                totalCount--;
            }
            throw new UserTransactionException(txe.getMessage(), txe);
        } finally {
            // The wrapper is returned even on failure, since every fetch must be matched by a
            // return.
            relapi.returnPreparedStatement(ps);
        }
    }

    /**
     * Returns the size of the Vector
     */
    public int size() throws NmsStorageException, UserTransactionException {
		int retVal = 0;
        if (!isJDBC) {
            return serTable.size();
        }
		ResultSet rs = null;
        PreparedStatementWrapper ps = null;
        try {
            ps = relapi.fetchPreparedStatement(this.psIdForSize);
			PreparedStatement prstmt = ps.getPreparedStatement();
			// Always asks the database with count(*), never totalCount. The result is a single
			// row, so the return value of next is not checked.
			rs = relapi.executeQuery(prstmt);	
			rs.next();
			retVal = rs.getInt(1);			
        } catch (SQLException se) {
            ERR_LOG.fail(NmsUtil.GetString("SQLException : ") + se, se);
            throw new NmsStorageException(se.getMessage(), se);
        } catch (TransactionException te) {
            throw new UserTransactionException(te.getMessage(), te);

        } finally {
            try {
                if(rs!=null){
                    rs.close();
                    rs = null;
                }
            } catch (Exception ee) {
            }
			try {
				if(ps != null) {
					relapi.returnPreparedStatement(ps);
				}
			} catch(Exception ee) {}
        }
		return retVal;
    }

    /**
     * Check whether the vector is empty
     */
    public synchronized boolean isEmpty() throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            return serTable.isEmpty();
        }
        // Refreshes the cached count as a side effect of the database count.
        totalCount = size();
        return totalCount == 0;
    }

    /**
     * Deleted all the elements in the Vector
     */
    public synchronized void removeAllElements() throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            serTable.removeAllElements();
            return;
        }
        // For read-only instances this is a no-op, so neither the table nor the cache is touched.
        if (!isReadOnly) {
            PreparedStatementWrapper ps = null;
            try {
                ps = relapi.fetchPreparedStatement(this.psIdForDeleteAll);
                PreparedStatement preparedStatementForDeleteAll = ps.getPreparedStatement();
                // The database delete runs first, so a failure leaves the in-memory state intact.
                relapi.executeUpdate(preparedStatementForDeleteAll);
            } catch (TransactionException txe) {
                throw new UserTransactionException(txe.getMessage(), txe);
            } finally {
                relapi.returnPreparedStatement(ps);
            }
            table.removeAllElements();
            totalCount = 0;
            // Marking the transaction purged makes notifyCommit rebuild the cache and count, and
            // this thread's pending entries are dropped because the delete already covered them.
            if (NmsUtil.relapi.isInTransaction()) {
                txnCache.setTransactionPurged(true);
                txnCache.clearTransactionCache(Thread.currentThread());
            }
        }
    }

    public synchronized void clear()
            throws NmsStorageException, UserTransactionException {
        // Same as removeAllElements.
        removeAllElements();
    }

    /**
     * Check whether the Vector contains the given string. If the vector size
     * has not exceeded the MAXVAL the retrieved string will be stored in the
     * table
     */
    public synchronized boolean contains(String value)
            throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            return serTable.contains(value);
        }
        value = removetab(value);
        boolean retVal = false;
        // Checks run in order from newest to oldest state: a value deleted in this transaction
        // reads as absent, a pending add or update reads as present, then the in-memory cache, and
        // only then the database.
        if (txnCache.isKeyInDeleteCache(value)) {
            return false;
        }
        if (txnCache.getUnCommittedObject(value) != null) {
            return true;
        }
        if (table.contains(value)) {
            return true;
        }
        ResultSet rs = null;
        PreparedStatementWrapper ps = null;
        try {
            ps = relapi.fetchPreparedStatement(this.psIdForContain);
            PreparedStatement preparedStatementForContain = ps.getPreparedStatement();
            synchronized (preparedStatementForContain) {
                preparedStatementForContain.setString(1, value);
                rs = relapi.executeQuery(preparedStatementForContain);
                if (rs.next()) {
                    // Any count above zero means present, so duplicate rows still return true.
                    retVal = rs.getInt(1) > 0;
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                }
            }
            // A hit found only in the database is cached if there is room under MAXVAL, so the
            // next lookup avoids SQL.
            if (retVal && table.size() < MAXVAL) {
                table.addElement(value);
            }
            return retVal;
        } catch (SQLException se) {
            ERR_LOG.fail(NmsUtil.GetString("SQLException : ") + se, se);
            throw new NmsStorageException(se.getMessage(), se);
        } catch (TransactionException txe) {
            throw new UserTransactionException(txe.getMessage(), txe);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
            }
            try {
                if (ps != null) {
                    relapi.returnPreparedStatement(ps);
                }
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Return the elements in the Vector
     */
    public synchronized Enumeration elements() throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            return serTable.elements();
        }
        return new Enumerator(this.columnname);
    }

    /**
     * Returns the index in the DBVector that has the given element.
     */
    public int indexOf(String element)
            throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            return serTable.indexOf(element);
        }
        element = removetab(element);
        ResultSet rs = null;
        PreparedStatementWrapper ps = null;
        try {
            ps = relapi.fetchPreparedStatement(this.psIdForIndexOf);
            PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
            // Scans every row in the order the database returns them, since the query has no ORDER
            // BY. The result is the position of the first equal value, or -1 when none match.
            rs = relapi.executeQuery(preparedStatementForGet);
            int count = 0;
            while (rs.next()) {
                String value = rs.getString(1);
                if (value.equals(element)) {
                    return count;
                } else {
                    count++;
                }
            }
            return -1;
        } catch (SQLException se) {
            ERR_LOG.fail(NmsUtil.GetString("SQLException : ") + se, se);
            throw new NmsStorageException(se.getMessage(), se);
        } catch (TransactionException txe) {
            throw new UserTransactionException(txe.getMessage(), txe);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
            }
            try {
                if (ps != null) {
                    relapi.returnPreparedStatement(ps);
                }
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Removes the given element from the VECTOR
     */
    public synchronized boolean removeElement(String element)
            throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            return serTable.removeElement(element);
        }
        // A value that contains does not find returns false with no SQL delete. contains applies
        // removetab itself, so the raw element is passed in.
        if (!this.contains(element)) {
            return false;
        }
        element = removetab(element);
        boolean removed = false;
        if (!NmsUtil.relapi.isInTransaction()) {
            // Mirrors addElement: the cache entry and count are adjusted up front only while
            // totalCount is within MAXVAL, otherwise the decrement waits until after the delete.
            if (MAXVAL != -1 && totalCount > MAXVAL) {
                // Do nothing.
            } else {
                totalCount--;
                table.removeElement(element);
                removed = true;
            }
        } else {
            // Inside a transaction only the pending delete is recorded, and commit removes the
            // value from the cache and lowers the count.
            txnCache.handleTransactionalDelete(element, element);
        }
        if (!isReadOnly) {
            PreparedStatementWrapper ps = null;
            try {
                ps = relapi.fetchPreparedStatement(this.psIdForDelete);
                PreparedStatement preparedStatementForDelete = ps.getPreparedStatement();
                preparedStatementForDelete.setString(1, element);
                relapi.executeUpdate(preparedStatementForDelete);
            } catch (Exception se) {
                ERR_LOG.fail(NmsUtil.GetString("SQLException : ") + se, se);
                throw new NmsStorageException(se.getMessage(), se);
            } finally {
                relapi.returnPreparedStatement(ps);
            }
        }
        if (!NmsUtil.relapi.isInTransaction()) {
            if (!removed) {
                totalCount--;
            }
            removed = true;
        }
        // Returns true whenever contains found the value, even for a read-only instance where no
        // row is deleted.
        return true;
    }

    /**
     * Used to restore back the values from the database.
     */
    public synchronized void restore() throws NmsStorageException, UserTransactionException {
        if (!isJDBC) {
            serTable.restore();
            return;
        }
        ResultSet rs = null;
        PreparedStatementWrapper ps = null;
        PreparedStatementWrapper ps1 = null;
        ResultSet rs1 = null;
        try {
            // This thread's pending changes are read before reloading, so rows already tracked by
            // the transaction are not re-added.
            Hashtable addCache = txnCache.getAddCache(Thread.currentThread());
            Hashtable updateCache = txnCache.getUpdateCache(Thread.currentThread());
            Hashtable deleteCache = txnCache.getDeleteCache(Thread.currentThread());
            ps = relapi.fetchPreparedStatement(this.psIdForGet);
            PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
            synchronized (preparedStatementForGet) {
                // The cache is rebuilt from scratch under the statement's lock, so concurrent
                // users of the same statement see a consistent reload.
                table.clear();
                // Any MAXVAL other than 0 reloads, and the two branches apply the same filter.
                // With MAXVAL 0 the cache simply stays empty.
                if (MAXVAL == -1) {
                    rs = relapi.executeQuery(preparedStatementForGet);
                    String replacevalue;
                    while (rs.next()) {
                        replacevalue = rs.getString(1);
                        // Rows in the update cache are skipped. Rows in the add cache are skipped
                        // too, unless an update cache exists that lacks them. With no pending
                        // changes, every row is loaded.
                        if (addCache == null && updateCache == null) {
                            putInCacheAndTransCache(replacevalue);
                        } else if ((addCache == null)
                                || ((addCache != null) && !(addCache.containsKey(replacevalue)))) {
                            if (updateCache == null) {
                                putInCacheAndTransCache(replacevalue);
                            } else if ((updateCache != null) && !(updateCache.containsKey(replacevalue))) {
                                putInCacheAndTransCache(replacevalue);
                            }
                        } else if ((updateCache != null) && !(updateCache.containsKey(replacevalue))) {
                            putInCacheAndTransCache(replacevalue);
                        }
                    }
                } else if (MAXVAL != 0) {
                    rs = relapi.executeQuery(preparedStatementForGet);
                    String replacevalue;
                    while (rs.next()) {
                        replacevalue = rs.getString(1);
                        if (addCache == null && updateCache == null) {
                            putInCacheAndTransCache(replacevalue);
                        } else if ((addCache == null) || ((addCache != null) && !(addCache.containsKey(replacevalue)))) {
                            if (updateCache == null) {
                                putInCacheAndTransCache(replacevalue);
                            } else if ((updateCache != null) && !(updateCache.containsKey(replacevalue))) {
                                putInCacheAndTransCache(replacevalue);
                            }
                        } else if ((updateCache != null) && !(updateCache.containsKey(replacevalue))) {
                            putInCacheAndTransCache(replacevalue);
                        }
                    }
                }
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }
            ps1 = relapi.fetchPreparedStatement(this.psIdForSize);
            PreparedStatement prstmt = ps1.getPreparedStatement();
            rs1 = relapi.executeQuery(prstmt);
            rs1.next();
            int addCacheSize = 0;
            if (addCache != null) {
                addCacheSize = addCache.size();
            }
            int deleteCacheSize = 0;
            if (deleteCache != null) {
                deleteCacheSize = deleteCache.size();
            }
            // Backs the pending changes out of the database count so that notifyCommit can reapply
            // them. For example, a count of 10 with 2 pending adds and 1 pending delete gives 9,
            // which commit raises as it applies them.
            totalCount = rs1.getInt(1) - addCacheSize + deleteCacheSize;

            if (rs1 != null) {
                rs1.close();
                rs1 = null;
            }

        } catch (SQLException se) {
            ERR_LOG.fail(NmsUtil.GetString("SQLException : ") + se, se);
            throw new NmsStorageException(se.getMessage(), se);
        } catch (TransactionException txe) {
            throw new UserTransactionException(txe.getMessage(), txe);

        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (rs1 != null) {
                    rs1.close();
                    rs1 = null;
                }
            } catch (Exception e) {
            }

            try {
                if (ps != null) {
                    relapi.returnPreparedStatement(ps);
                }
            } catch (Exception ee) {
            }
            try {
                if (ps1 != null) {
                    relapi.returnPreparedStatement(ps1);
                }
            } catch (Exception ee) {
            }
        }
    }

    /**
     * During a transaction each loaded value is also recorded as an update, so notifyCommit can
     * put it back into the cache after a purge clears it.
     */
    private void putInCacheAndTransCache(String value) {
        table.addElement(value);
        if (NmsUtil.relapi.isInTransaction()) {
            txnCache.handleTransactionalUpdate(value, value);
        }
    }

    /**
     * Used to remove all the items in the table.
     */
    public synchronized void reinitialize() {
        if (!isJDBC) {
            return;
        }
        if (!isReadOnly) {
            Statement stmt = null;
            try {
                // Unlike removeAllElements, this uses a plain statement and only prints failures.
                // The cache and count below are reset even when the delete failed.
                String deleteString = " delete from " + tablename;
                stmt = relapi.query(deleteString, true);
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                        stmt = null;
                    }
                } catch (SQLException sqe) {}
            }
            totalCount = 0;
            table.removeAllElements();
            if (NmsUtil.relapi.isInTransaction()) {
                txnCache.setTransactionPurged(true);
                txnCache.clearTransactionCache(Thread.currentThread());
            }
        }
    }

    /**
     * Streams rows from its own query instead of the cache, so it returns every row rather than
     * only the cached ones. It closes the statement and result set once no row is left.
     */
    private class Enumerator implements Enumeration {

        String type;

        /**
         * True while the result set is positioned on a row that nextElement has not yet returned.
         */
        private boolean hasNext = false;

        Enumerator(String typeName) throws NmsStorageException, UserTransactionException {
            this.type = typeName;
			// typeName is only used in the single-table form, because the join always selects
			// baseTable's name column.
			String selectstring = "select " + this.type + " from " + tablename;
			if (baseColumn != null && baseTable != null) {
				selectstring = "select name from "+baseTable + "," + tablename + " where "+baseTable + "."
                                + baseColumn + " = " + tablename + "."
                                + baseColumn;
			}
			try {
				localStmt = relapi.query(selectstring, true);
				resultset = localStmt.getResultSet();
				hasNext = resultset.next();
			} catch (SQLException sqle) {
				throw new NmsStorageException(sqle.getMessage(), sqle);
			}
			finally {
				try {
					// An empty result closes everything at once, so a caller that never iterates
					// holds nothing open.
					if(!hasNext) {
						if (resultset != null) {
							resultset.close();
							resultset = null;
						}
						if (localStmt != null) {
							localStmt.close();
							localStmt = null;
						}
					}
				} catch(Exception ee) {
				}
			}
        }

        public boolean hasMoreElements() {
            try {
                // Repeats the cleanup in case the last nextElement left resources open, then
                // reports whether a row is waiting.
                if (!hasNext) {
                    if (resultset != null) {
                        resultset.close();
                        resultset = null;
                    }
                    if (localStmt != null) {
                        localStmt.close();
                        localStmt = null;
                    }
                }
            } catch (Exception ee) {
            }
            return hasNext;
        }

        Statement localStmt = null;
        ResultSet resultset = null;

        public Object nextElement() throws NoSuchElementException {
            try {
				if(!hasNext) {
					// An exhausted enumerator returns null here instead of throwing
					// NoSuchElementException.
					return null;
				}
				// Returns the current row after puttab, then advances, so hasNext always describes
				// the row after the one returned.
				Object obj = puttab(resultset.getString(1));
				hasNext = resultset.next();
				return obj;
            } catch (SQLException e) {
                e.printStackTrace();
                hasNext = false;
                // A read failure ends the iteration, and the finally block below closes the
                // resources.
                throw new NoSuchElementException(e.getMessage());
			}
			finally {
				try {
					if(!hasNext) {
						if (resultset != null) {
							resultset.close();
							resultset = null;
						}
						if (localStmt != null) {
							localStmt.close();
							localStmt = null;
						}
					}
				} catch(Exception ee) {
				}
			}
        }
    }

    /**
     * Executes the given statement through DBUtil, logging any failure.
     */
    private void executeTheStatement(PreparedStatement stmt) {
        try {
            if (stmt != null) {
                DBUtil.executeTheStatement(stmt);
            }
        } catch (Exception e) {
            ERR_LOG.fail(NmsUtil.GetString("Error executing prepared Statement ") + e, e);
        }
    }

    /**
     * Stored and looked-up values go through this, and elements and clone apply puttab to what
     * they return.
     */
    private String removetab(String key) {
        return DBUtil.removetab(key);
    }

    private String puttab(String key) {
        return DBUtil.puttab(key);
    }

    /**
     * Clones the table in the cache to a new Vector and returns the Object
     */
    @Override
    public synchronized Object clone() {
        if (!isJDBC) {
            return this.serTable.clone();
        }

        // Copies only the in-memory values, which can be fewer than the table holds, into a plain
        // Vector with puttab applied. The result is not a DBVector and is not tied to the table.
        Vector temp = new Vector(10, 10);
        for (int i = 0; i < table.size(); i++) {
            String value = (String) table.elementAt(i);
            value = this.puttab(value);
            temp.addElement(value);
        }
        return temp;
    }

    /**
     * Saves the state of the serialized table when storage is not JDBC.
     */
    public synchronized void saveState() {
        // Has no effect for database-backed instances.
        if (!isJDBC) {
            serTable.saveState();
        }
    }

    /**
     * Sets the LogUsers
     */
    public void setLog(LogUser user, LogUser err) throws NullPointerException {
        if (user == null || err == null) {
            throw new NullPointerException();
        }
        this.OUT_LOG = user;
        this.ERR_LOG = err;
        // Buffered construction messages go out once to the new loggers. The buffers are then set
        // to null, so later calls skip this step.
        if (tempout != null && tempout.length() > 0) {
            OUT_LOG.log(tempout.toString(), 3);
        }
        if (temperr != null && temperr.length() > 0) {
            ERR_LOG.fail(temperr.toString(), null);
        }
        tempout = null;
        temperr = null;
    }

    public void clearCache() {
        // Drops only the in-memory copy. The table and totalCount are untouched, and restore or
        // contains can refill the cache.
        table.clear();
        if (NmsUtil.relapi.isInTransaction()) {
            txnCache.setTransactionPurged(true);
            txnCache.clearTransactionCache(Thread.currentThread());
        }
    }

    // Methods implemented for TransactionHandler interface
    public synchronized void notifyCommit(Thread threadObj) {
        Object obj;
        Hashtable addCache = txnCache.getAddCache(threadObj);
        Hashtable updateCache = txnCache.getUpdateCache(threadObj);
        Hashtable deleteCache = txnCache.getDeleteCache(threadObj);
        // After a purge in this transaction, the cache is emptied and the count is re-derived as
        // database count minus pending adds plus pending deletes, just as in restore. If that
        // count fails, totalCount keeps its old value and the error is only logged.
        if (txnCache.getTransactionPurged(threadObj)) {
            table.clear();
            int addCacheSize = 0;
            if (addCache != null) {
                addCacheSize = addCache.size();
            }
            int deleteCacheSize = 0;
            if (deleteCache != null) {
                deleteCacheSize = deleteCache.size();
            }
            try {
                totalCount = size() - addCacheSize + deleteCacheSize;
            } catch (NmsStorageException nse) {
                ERR_LOG.fail(NmsUtil.GetString("Exception : ") + nse, nse);
            } catch (UserTransactionException ute) {
                ERR_LOG.fail(NmsUtil.GetString("UserTransactionException : ") + ute, ute);

            }
        }
        if (addCache != null) {
            Enumeration en1 = addCache.keys();
            while (en1.hasMoreElements()) {
                obj = en1.nextElement();
                // Each new value raises the count, but it is cached only while totalCount is
                // within MAXVAL, with -1 meaning always. A value already in the cache changes
                // nothing.
                if (!table.contains(obj)) {
                    if (MAXVAL != -1 && totalCount > MAXVAL) {
                        // Do nothing.
                    } else {
                        table.addElement(obj);
                    }
                    totalCount++;
                }
            }
        }
        if (updateCache != null) {
            Enumeration en1 = updateCache.keys();
            while (en1.hasMoreElements()) {
                obj = en1.nextElement();
                // Updates re-cache values that were already counted, so they never change
                // totalCount.
                if (!table.contains(obj) && (MAXVAL == -1 || totalCount <= MAXVAL)) {
                    table.addElement(obj);
                }
            }
        }
        if (deleteCache != null) {
            Enumeration en1 = deleteCache.keys();
            while (en1.hasMoreElements()) {
                // Each pending delete lowers the count even when the value was not in the cache,
                // because the row existed in the table.
                table.removeElement(en1.nextElement());
                totalCount--;
            }
        }
        // The thread's pending state is dropped once applied, so the same transaction is never
        // applied twice.
        txnCache.clearTransactionCache(threadObj);
    }

    public synchronized void notifyRollback(Thread threadObj) {
        // Adds and deletes made inside a transaction never touched the cache or count, so dropping
        // this thread's pending entries is enough to discard them.
        txnCache.clearTransactionCache(threadObj);
    }
    // End of TransactionHandler implementation
}
