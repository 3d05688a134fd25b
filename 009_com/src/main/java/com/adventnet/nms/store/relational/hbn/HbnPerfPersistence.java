/*
 * Stores and queries PolledData rows through a Hibernate Session that every data method takes from
 * TransactionAPI, and delegates property-based searches to a shared HbnObjectsFetcher. addObject,
 * deleteObject and updateObject neither begin nor commit a transaction, so the caller must. The
 * read and batch methods wrap their work in beginTxn and commitTxn, and call rollbackTxn on
 * failure. Queries are limited to classes that RelationalUtil lists for the "polldb" module. The
 * custom-statement hooks return empty vectors, so processCustomQueries does nothing unless a
 * subclass overrides them; executeCustomStatements runs caller-supplied statements through the
 * ConnectionPool.
 */
package com.adventnet.nms.store.relational.hbn;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.PollUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionException;
import org.hibernate.criterion.NaturalIdentifier;
import org.hibernate.criterion.Restrictions;

/**
 * This class contains methods to call the Hibernate based persistence layer
 * for performance (PolledData) related operations.
 */

public class HbnPerfPersistence implements PersistenceAPI {

    /**
     * Module name used in two ways: to ask RelationalUtil which classes may be queried, and as the
     * first argument of every fetcher call.
     */
    private static String module = "polldb"; // moduleName
    /**
     * Full class name passed to the fetcher by getObjectNamesWithProps; addObjects and getObjects
     * take a parameter of the same name that hides this field.
     */
    private String className = "com.adventnet.nms.poll.PolledData"; // full className
    private String baseClass = "PolledData"; // short className

    /**
     * Prefix for rollback messages on the SessionException paths; the current Thread's string form
     * is appended to it.
     */
    private String seMessage = "Operation rolledback on thread : ";
    /**
     * Static, and reassigned by every constructor, so all instances share the most recently
     * created fetcher; query methods need at least one constructor to have run first or they use a
     * null fetcher.
     */
    private static HbnObjectsFetcher fetcher = null;

    public HbnPerfPersistence () {
        NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] : Hibernate based persistence for PEFORMANCE MODULE is initialized.", 
                                4);
        fetcher = new HbnObjectsFetcher();
    }

    // ---------------------------------------------------------------
    // adds the given object to the table as a row
    // ---------------------------------------------------------------
    public void addObject(Object thePD) throws NmsStorageException, 
                                               UserTransactionException {
        // No transaction is begun or committed here, so the save is left to the caller's
        // transaction and its commit.
        try {
            Session session = getSession();
            session.save(thePD);
            // The cast needs thePD to be a PolledData; the log line runs only after session.save
            // has returned.
            NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] PolledData added. KEY : " +
                ((PolledData) thePD).getKey(), 4);
        } catch (SessionException se) {
            // A SessionException rolls back the current transaction and is rethrown, so the
            // caller sees the failure.
            rollbackTxn(seMessage + Thread.currentThread());
            throw new NmsStorageException(se.getMessage(), se);
        } catch (HibernateException hex) {
            throw new NmsStorageException(hex.getMessage(), hex);
        }
    }

    // -----------------------------------------------------------------------------
    //deletes the given object from the table
    // -----------------------------------------------------------------------------
    public void deleteObject(Object thePD) throws NmsStorageException, 
                                                  UserTransactionException {
        // Same pattern as addObject: the caller's transaction is used, and only a SessionException
        // triggers a rollback here before being rethrown as NmsStorageException.
        try {
            Session session = getSession();
            session.delete(thePD);
            NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] PolledData deleted using deleteObject(pd) : " + thePD,
                4);
        } catch (SessionException se) {
            rollbackTxn(seMessage + Thread.currentThread());
            throw new NmsStorageException(se.getMessage(), se);
        } catch (HibernateException hex) {
            throw new NmsStorageException(hex.getMessage(), hex);
        }
    }

    // ------------------------------------------------------------------------
    //update the row values corresponding to the given object
    // ------------------------------------------------------------------------
    public void updateObject(Object thePD) throws NmsStorageException, 
                                                  UserTransactionException {
        try {
            Session session = getSession();
            // Hibernate update reattaches the given instance to the session; the row is written
            // when the session is flushed or the transaction commits.
            session.update(thePD);
            NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] PolledData updated using updateObject(pd) : " + thePD,
                4);
        } catch (SessionException se) {
            rollbackTxn(seMessage + Thread.currentThread());
            throw new NmsStorageException(se.getMessage(), se);
        } catch (HibernateException hex) {
            throw new NmsStorageException(hex.getMessage(), hex);
        }
    }

    // ---------------------------------------------------------------
    //returns the object corresponding to the attribute values given
    // ---------------------------------------------------------------
    public Object getObject(String pdKey) throws NmsStorageException, 
                                                 UserTransactionException {
        Object thePD = null;
        String[] pdArgs = null;
        // begin runs before the try, so a failure here propagates as UserTransactionException and
        // no rollback is tried.
        beginTxn();
        try {
            Session session = getSession();
            // The code below reads indexes 0, 1 and 2 as name, agent and oid, so the key must
            // yield at least three search keys.
            pdArgs = PollUtil.getSearchKeys(pdKey);
            if (pdArgs == null || pdArgs.length == 0) {
                // The transaction begun above is committed even for an empty key, so the thread
                // isn't left with an open transaction when null is returned.
                commitTxn();
                return null;
            }

            NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] : PD Key : " + Arrays.asList(pdArgs),
                4);

            Criteria criteria = session.createCriteria(PolledData.class);
            // The natural-id restriction matches all three columns together; uniqueResult gives
            // null when no row matches and throws if more than one matches.
            NaturalIdentifier natId = Restrictions.naturalId();
            natId.set("name", pdArgs[0]);
            natId.set("agent", pdArgs[1]);
            natId.set("oid", pdArgs[2]);

            criteria.add(natId);
            criteria.setCacheable(true); // NaturalId has to be cached.
            thePD = criteria.uniqueResult();
            commitTxn();
        } catch (SessionException se) {
            // On a SessionException the transaction is rolled back and null is returned instead of
            // an exception.
            rollbackTxn(seMessage + Thread.currentThread());
        } catch (UserTransactionException se) {
            // A commit failure is rewrapped and propagated without a rollback here; commitTxn has
            // already rolled back for the heuristic cases.
            throw new UserTransactionException(se.getMessage(), se);
        } catch (Exception hex) {
            // Any other failure is logged with the parsed keys, the transaction is rolled back,
            // and null is returned. Examples are a key with fewer than three parts, or more than
            // one matching row.
            NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : Exception in getObject() with PD Key : "+
                Arrays.asList(pdArgs), hex);
            rollbackTxn(hex.getMessage());
        }
        return thePD;
    }

    // ---------------------------------------------------------------
    // adds the given objects to the table as rows
    // ---------------------------------------------------------------
    public void addObjects(String className, Vector pdObjects) throws NmsStorageException, 
                                                                      UserTransactionException {
        try {
            // The whole vector is saved in one transaction, so an error rolls back every object in
            // it, including those already flushed.
            beginTxn();
            Session session = getSession();
            
            // batch size is read from the hibernate.jdbc.batch_size property
            int batchSize = 100;
      
            // The value read here replaces the default of 100. A value that Integer.parseInt
            // rejects throws NumberFormatException, and a value of 0 makes the modulo below throw
            // ArithmeticException. Both reach the generic catch, which rolls back and rethrows.
            batchSize = Integer.parseInt(HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size"));
     
            for (int i = 0; i < pdObjects.size(); i++) {
                Object obj = pdObjects.elementAt(i);
                // The session is flushed and cleared before every batchSize-th save, which bounds
                // how many instances it holds. With batchSize 50 and 120 objects, this happens
                // before indexes 0, 50 and 100, and the last 20 objects are written by the flush
                // after the loop.
                if(i%batchSize==0)
                {
                    session.flush();
                    session.clear();
                }   
                session.save(obj);
            }
            // Writes the final partial batch before commit; clear then detaches the saved
            // instances from the session.
            session.flush();
            session.clear();
         
            commitTxn();
        } catch (SessionException se) {
            rollbackTxn(seMessage + Thread.currentThread());
            // Unlike getObject, every failure here is rethrown after the rollback, so the caller
            // always learns that the batch was not stored.
            throw new NmsStorageException(se.getMessage(), se);
        } catch (UserTransactionException se) {
            throw new UserTransactionException(se.getMessage(), se);
        } catch (Exception exc) {
            NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : Exception in addObjects(), "+exc.getMessage(),
                exc);
            rollbackTxn(exc.getMessage());
            throw new NmsStorageException(exc.getMessage(), exc);
        }
    }

    // ----------------------------------------------------------------------
    // return relevant information as Vector of names of the given objects
    // based on the criteria depending upon the search parameter properties
    // ----------------------------------------------------------------------
    public Vector getObjectNamesWithProps(Properties criteria) throws NmsStorageException, 
                                                                      UserTransactionException {
        // A null criteria is rejected before any transaction is begun.
        if (criteria == null) {
            NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : getObjectNamesWithProps() : criteria passed is null",
                null);
            return null;
        }

        // Each fetched row is an Object[] of these three values in this order, which
        // getPDKeysFromList joins into one key string.
        String[] id = new String[] {"name", "agent", "oid"};
        List list = null;
        beginTxn();
        try {
            // Both flags are passed as false, and the search is limited to the PolledData class
            // held in the className field.
            list = fetcher.getObjectPropsWithProps(module, className, id, criteria, false, false);
           
            commitTxn();
        } catch (SessionException se) {
            // On any failure the transaction is rolled back and list stays null, so an empty
            // Vector is returned, not null and not an exception.
            rollbackTxn(seMessage + Thread.currentThread());
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : Exception in getObjectNamesWithProps() : ",
                e);
            rollbackTxn(e.getMessage());
        }

        return getPDKeysFromList(list);
    }

    // ---------------------------------------------------------------------
    // Returns the objects corresponding to the matching properties for the
    // given className (PolledData if className is null). The
    // useDiscriminator flag is passed on to the fetcher.
    // ---------------------------------------------------------------------
    public Vector getObjects(String className, Properties match, boolean useDiscriminator) throws
                                                                                                  NmsStorageException,
                                                                                                  UserTransactionException {
        // alist only ever receives one class name, so the loop below runs once.
        ArrayList<String> alist = new ArrayList<String>();
        Vector keys = new Vector();
        String fullClassName = null;
        if (match == null) {
            NmsLogMgr.POLLERR.log("[HbnPerfPersistence] : criteria passed to getObjects() is null ",
                4);
            return null;
        }
        if (className == null) {
            // if className is null, polledData class name is taken by default and search in polledData table.
            alist.add("com.adventnet.nms.poll.PolledData");
        } else {
            // The short name is resolved to a full class name; null means RelationalUtil knows no
            // such class, and the method returns null.
            fullClassName = RelationalUtil.getFullClassNameForClass(className);
            NmsLogMgr.POLLUSER.log("HbnPerfPersistence : getObjects for full class name : " + className,
                4);
            if (fullClassName == null) {
                System.err.println("Properties given did not match any of the table for the module  : " +
                    module);
                NmsLogMgr.POLLERR.log("HbnPerfPersistence : getObjects : Properties given did not match any of the table for the module  : " +
                    module, 4);
                return null;
            } else
                alist.add(fullClassName);
        }
        if (alist.size() == 0) {
            System.err.println("the properties given does not belong to the module " + module);
            return null;
        }
        // The resolved class must be one of the polldb module's classes; otherwise null is
        // returned before any transaction is begun.
        Vector<String> classes = RelationalUtil.getClassnamesBelongingToModule(module);
        for (String clss:alist) {
            if (!classes.contains(clss)) {
                NmsLogMgr.POLLERR.log("[HbnPerfPersistence] : Invalid className : " + className +
                    " passed to getObjects() and is not belonging to " +
                    module + " module", 1);
                return null;
            } else {
                List list = null;
                // Each class is queried in its own transaction, committed before its results are
                // added to keys.
                beginTxn();
                try {
                    list = fetcher.getObjects(module, clss, match, useDiscriminator);
                    commitTxn();
                    if (list != null && list.size() > 0) {
                        keys.addAll(list);
                    }
                } catch (SessionException se) {
                    rollbackTxn(seMessage + Thread.currentThread());
                    // Session and general failures roll back and return null. A commit failure
                    // (UserTransactionException) is rethrown as NmsStorageException instead.
                    return null;
                } catch (UserTransactionException ute) {
                    throw new NmsStorageException(ute.getMessage(), ute);
                } catch (Exception e) {
                    NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : Exception in getObjects() : " +
                        e.getMessage(), e);
                    rollbackTxn(e.getMessage());
                    return null;
                }
            }
        }
        // No match gives null, not an empty Vector, so callers must check for null.
        if (keys.size() == 0)
            return null;
        return keys;
    }

    // --------------------------------------------------------------------
    // Returns the list of polledData keys from list containing PDKeysArray
    // --------------------------------------------------------------------
    private Vector getPDKeysFromList(List pdList) {
        // A null list gives an empty Vector. Each row's elements are joined with tab characters: a
        // row {"ifInOctets", "host1", ".1.3"} becomes "ifInOctets\thost1\t.1.3".
        Vector keys = new Vector();
        if (pdList != null) {
            Iterator listItr = pdList.iterator();
            while (listItr.hasNext()) {
                Object[] key = (Object[]) listItr.next();
                int keyCount = key.length;
                if (key != null && keyCount > 0) {
                    // Only the first element must be a String; later elements are appended through
                    // string concatenation, so a null element appears as "null".
                    String pdKey = (String) key[0]; // In 1st element of key array
                        // keyName is present
                    if (keyCount > 1) {
                        for (int i = 1; i < keyCount; i++) {
                            pdKey = pdKey + "\t" +
                                key[i]; // keyValus from 1st upto last element
                        }
                    }
                    keys.add(pdKey);
                }
            }
        }
        return keys;
    }

    // ------------------------------------------------------------------------------------
    // The following are all the transaction related operations needed in persistence layer
    // ------------------------------------------------------------------------------------

    private Session getSession() throws UserTransactionException{  
           
        // All data methods take their Session here; none opens or closes a Session itself.
        Session session =  TransactionAPI.getSession();
       
        return session;
    }

    private void beginTxn() throws UserTransactionException {
        try {
            // A NotSupportedException from begin is ignored and the method returns normally, while
            // a SystemException is wrapped as UserTransactionException.
            TransactionAPI.getInstance().begin();
        } catch (NotSupportedException nse) {
        } catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(), se);
        }
    }

    private void commitTxn() throws UserTransactionException { 
        try {
            // RollbackException and SystemException are wrapped without a further rollback, while
            // the two heuristic exceptions are rolled back first and then wrapped.
            TransactionAPI.getInstance().commit();
            return;
        } catch (RollbackException re) {
            throw new UserTransactionException(re.getMessage(), re);
        } catch (HeuristicMixedException e) {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(), e);
        } catch (HeuristicRollbackException e) {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(), e);
        } catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(), se);
        }
    }

    private void rollbackTxn(String exMsg) throws UserTransactionException {

        // The message goes to TransactionAPI.rollback along with the rollback; callers pass either
        // the exception text or seMessage followed by the thread.
        TransactionAPI.getInstance().rollback(exMsg);
    }

    /** The fetcher answers queries of the polled data's properties itself. */
    public boolean canYouDoThisFilteringFast(Properties criteria) {
        return true;
    }

    /**
     * Returns a new empty Vector on every call, so processCustomQueries stops at its size check
     * unless a subclass overrides this method.
     */
    public Vector getCustomStatements(Object obj) {
        Vector v = new Vector();
        return v;
    }

    /**
     * Empty hook; a subclass can override it to read custom values from the result set.
     */
    public void fillCustomProperties(Object obj, ResultSet rs, String sqlStr) {
    }

    public void fillCustomProperties(Object obj, ResultSet rs, 
                                     PreparedStatement obj2) {
    }

    /**
     * The three getCustomStatementsFor* hooks each return a new empty Vector.
     */
    public Vector getCustomStatementsForAdd(Object obj) {
        Vector v = new Vector();
        return v;
    }

    public Vector getCustomStatementsForUpdate(Object obj) {
        Vector v = new Vector();
        return v;
    }

    public Vector getCustomStatementsForDelete(Object obj) {
        Vector v = new Vector();
        return v;
    }

    public void processCustomQueries(Object obj) throws UserTransactionException, 
                                                        NmsStorageException {
        // A null obj is ignored; with no custom statements the method returns before touching the
        // ConnectionPool.
        if (obj != null) {
            Vector customStmts = getCustomStatements(obj);
            int size = customStmts.size();
            if (size <= 0)
                return;
            try {
                ConnectionPool cp = ConnectionPool.getInstance();
                int i = 0;
                for (i = 0; i < size; i++) {
                    PreparedStatementWrapper ps = null;
                    Object queryObj = customStmts.elementAt(i);
                    // Three kinds of statement are handled: a PreparedStatementWrapper runs its
                    // own statement and is handed back to the pool, a plain PreparedStatement runs
                    // through cp.executeQuery, and a String runs through cp.query. Elements of any
                    // other type are skipped.
                    if (queryObj instanceof PreparedStatementWrapper) {
                        ResultSet rs = null;
                        try {
                            ps = (PreparedStatementWrapper) queryObj;
                            PreparedStatement prstmt = 
                                ps.getPreparedStatement();
                            rs = prstmt.executeQuery();
                            if (rs != null)
                                fillCustomProperties(obj, rs, 
                                                     ps.getSqlString());
                        } catch (SQLException sqle) {
                            // On an SQLException, every wrapper from the failing index to the end
                            // is returned to the pool before the exception is thrown, so the
                            // statements after it are not left checked out.
                            for (int j = i; j < size; j++) {
                                Object queryObj1 = customStmts.elementAt(j);
                                if (queryObj1 instanceof PreparedStatementWrapper)
                                    cp.returnPreparedStatement((PreparedStatementWrapper) queryObj1);
                            }
                            sqle.printStackTrace();
                            throw new NmsStorageException(sqle.getMessage(), 
                                                          sqle);
                        } finally {
                            // The finally block runs on both success and failure, closing the
                            // result set and returning the current wrapper.
                            closeResultSet(rs);
                            cp.returnPreparedStatement(ps);
                        }
                    } else {
                        if (queryObj instanceof PreparedStatement) {
                            ResultSet rs = null;
                            try {
                                PreparedStatement preStmt = 
                                    (PreparedStatement) queryObj;
                                rs = cp.executeQuery(preStmt);
                                if (rs != null)
                                    fillCustomProperties(obj, rs, 
                                                         (PreparedStatement) queryObj);
                            } catch (Exception sqle) {
                                sqle.printStackTrace();
                                String message = sqle.getMessage();
                                throw new NmsStorageException(message, sqle);
                            } finally {
                                closeResultSet(rs);
                            }

                        } else {
                            if (queryObj instanceof String) {
                                Statement stmt = null;
                                ResultSet rs = null;

                                try {
                                    stmt = 
                                            cp.query((String) queryObj, true);
                                    rs = stmt.getResultSet();
                                    if (rs != null)
                                        fillCustomProperties(obj, rs, 
                                                             (String) queryObj);
                                } catch (SQLException sqle) {
                                    sqle.printStackTrace();
                                    String message = sqle.getMessage();
                                    throw new NmsStorageException(message, 
                                                                  sqle);
                                } finally {
                                    closeResultSet(rs);
                                    closeStatement(stmt);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : Exception from getObject, getting custom props failed",
                    e);
                throw new NmsStorageException(e.getMessage(), e);
            }
        }
    }

    /**
     * Accepts null. Close failures are logged and not thrown, so a call from a finally block does
     * not replace the exception already propagating.
     */
    private void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (Exception e) {
            NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] Exception while closing ResultSet while executing custom queries",
                4);
        }
    }

    public void executeCustomStatements(Vector customStmts) throws UserTransactionException, 
                                                                   NmsStorageException {
        // customStmts must not be null; its size is read before the try.
        int size = customStmts.size();
        if (size <= 0)
            return;
        try {
            ConnectionPool cp = ConnectionPool.getInstance();
            int i = 0;
            for (i = 0; i < size; i++) {
                PreparedStatementWrapper ps = null;
                Object queryObj = customStmts.elementAt(i);
                if (queryObj instanceof PreparedStatementWrapper) {
                    try {
                        ps = (PreparedStatementWrapper) queryObj;
                        PreparedStatement prstmt = 
                            ps.getPreparedStatement();
                        // A count of zero is only logged; the next statement still runs.
                        int count = prstmt.executeUpdate();
                        if (count == 0)
                            NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] No rows affected by custom statements.",
                                4);
                    } catch (SQLException sqle) {
                        // As in processCustomQueries, the wrappers from the failing one onward are
                        // returned to the pool before rethrowing.
                        for (int j = i; j < size; j++) {
                            Object queryObj1 = customStmts.elementAt(j);
                            if (queryObj1 instanceof PreparedStatementWrapper)
                                cp.returnPreparedStatement((PreparedStatementWrapper) queryObj1);
                        }
                        sqle.printStackTrace();
                        throw new NmsStorageException(sqle.getMessage(), 
                                                      sqle);
                    } finally {
                        cp.returnPreparedStatement(ps);
                    }
                } else {
                    if (queryObj instanceof PreparedStatement) {
                        try {
                            PreparedStatement pStatement = 
                                (PreparedStatement) queryObj;
                            int count = cp.executeUpdate(pStatement);
                            if (count == 0) {
                                NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] No rows affected by custom statements .",
                                    4);
                            }
                        } catch (Exception sqle) {
                            sqle.printStackTrace();
                            String message = sqle.getMessage();
                            throw new NmsStorageException(message, sqle);
                        }
                    } else {
                        if (queryObj instanceof String) {
                            // A String is executed through the pool without checking its result;
                            // any other element type is skipped.
                            cp.execute((String) queryObj);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including NmsStorageExceptions from the inner handlers, is logged and
            // rethrown as a new NmsStorageException.
            NmsLogMgr.POLLERR.fail("[HbnPerfPersistence] : Exception while executing custom statements.",
                e);
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /**
     * Accepts null; a close failure is only logged.
     */
    private void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();

                stmt = null;
            } catch (Exception e) {
                NmsLogMgr.POLLUSER.log("[HbnPerfPersistence] Exception while closing statement ",
                    4);
            }
        }
    }

    /**
     * Evicts the Hibernate second-level cache entries for each class of the polldb module, so
     * later reads go to the database; it doesn't touch any open Session.
     */
    public void removeObjectsFromCache() throws NmsStorageException {
        try {
            java.util.Vector<String> ClassVec = 
                RelationalUtil.getClassnamesBelongingToModule("polldb");
            for (int i = 0; i < ClassVec.size(); i++) {
                String className = ClassVec.elementAt(i);

                HibernateUtil.getSessionFactory().evictEntity(className);
            }
            NmsLogMgr.POLLERR.log("HbnPollPersistence : deleteAllTheObjectFromCache:Remove the Object from cache ",
                4);
        } catch (HibernateException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("HbnPollPersistence : Exception in Removing the Object From Cache  : "),
                e);
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public java.util.Vector getObjectPropsWithProps(String classname, 
                                                    String[] fetchProps, 
                                                    java.util.Properties props, 
                                                    boolean returnAsProps, 
                                                    boolean performOr) throws 
        NmsStorageException, UserTransactionException {
        // Checks run in this order: a null classname, an empty fetchProps or a null props each
        // return null. A class name that RelationalUtil fails to resolve throws, and an unknown
        // class or one outside the module returns null.
        NmsLogMgr.POLLUSER.log("HbnPerfPersistence : getObjectPropsWithProps : class : " +
            classname, 4);
        NmsLogMgr.POLLUSER.log("HbnPerfPersistence : getObjectPropsWithProps : properties : " +
            props, 4);
        NmsLogMgr.POLLUSER.log("HbnPerfPersistence : getObjectPropsWithProps : returnAsProps : " +
            returnAsProps, 4);
        Vector keys = null;
        if (classname == null) {
            System.err.println("Classname cannot be null ");
            return keys;
        }
        if (fetchProps == null || fetchProps.length == 0) {
            System.err.println("Invalid input for properties to be fetched in getObjectPropsWithProps : " +
                fetchProps);
            return keys;
        } else {
            if (props == null) {
                System.err.println("Match criteria cannot be null in getObjectPropsWithProps : " +
                    props);
                return keys;
            } else {
                String fullclassname;
                try {
                    fullclassname = 
                            RelationalUtil.getFullClassNameForClass(classname);
                } catch (Exception ex) {
                    NmsLogMgr.POLLERR.log("HbnPerfPersistence : getObjectPropsWithProps : check if the classname is valid : " +
                        classname + "  is valid. Exception: " + ex, 
                                          4);
                    throw new NmsStorageException("Check if the Classname is valid : " +
                                                  classname, ex);
                }
                if (fullclassname == null) {
                    System.err.println("Invalid class for getObjects : " +
                        classname);
                    return keys;
                }
                
                NmsLogMgr.POLLUSER.log("HbnPerfPersistence : getObjectPropsWithProps : fullclassname : " +
                    fullclassname, 4);
                Vector classes = 
                    RelationalUtil.getClassnamesBelongingToModule(module);
                if (!classes.contains(fullclassname)) {
                    System.err.println("Classname : " + classname +
                        " does not belong to module : " + module);
                    NmsLogMgr.POLLERR.log("HbnPerfPersistence : getObjectPropWithProps : class : " +
                        fullclassname + " does not belong to module : " +
                        module, 4);
                    return keys;
                } else {
                    // The fetch runs in its own transaction. On a Session or general failure it is
                    // rolled back, list stays null, and null is returned. A commit failure is
                    // rethrown as NmsStorageException.
                    beginTxn();
                    List list = null;
                    try {
                        list = 
                                fetcher.getObjectPropsWithProps(module, fullclassname, 
                                                                fetchProps, 
                                                                props, 
                                                                returnAsProps, 
                                                                performOr);
                        commitTxn();
                    } catch (SessionException se) {
                        rollbackTxn(seMessage + Thread.currentThread());
                      
                    } catch (UserTransactionException ute) {
                        throw new NmsStorageException(ute.getMessage(), 
                                                      ute);
                    } catch (Exception e) {
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("HbnPerfPersistence : Exception from getObjectPropsWithProp  : "), 
                                               e);
                        rollbackTxn(e.getMessage());
                       
                    }
                    // The fetcher's list is copied into a new Vector; what each element holds
                    // depends on fetchProps and returnAsProps.
                    if (list != null) {
                        keys = new Vector(list);
                    }
                    NmsLogMgr.POLLUSER.log("HbnPerfPersistence : getObjectPropsWithProps : return vector : " +
                        keys, 4);
                    return keys;
                }
            }
        }
    }
    
    /**
     * Finds the classes whose tables, including their hierarchy, hold a column for every property
     * name. Each property is mapped to its column alias, and every table of the module containing
     * that column becomes a candidate. With properties a and b, where a is in T1 and T2 and b is
     * in T1, the candidates are T1 and T2, and T2 is removed before b is searched.
     */
    private ArrayList<String> getClassWithMatchingProps(java.util.Properties props){
        ArrayList<String> arraylist = new ArrayList<String>();
        String nameOfTable = null;
        Vector<String> vec = new Vector<String>();
        Enumeration keys = props.keys();
        Vector<String> keyNames = new Vector<String>();
        Vector<String> tables = RelationalUtil.getTablesBelongingToModule(module);
        while(keys.hasMoreElements()){
            String propName = (String)keys.nextElement();
            String colName = RelationalUtil.getAlias(propName);
            Vector<String> tableColumns;
            keyNames.add(colName);
            // check for the column name in all tables
            nameOfTable = null;
            for (String tablename:tables){
                tableColumns = RelationalUtil.getColumnNamesOfTable(tablename);
                if (tableColumns.contains(colName)){ // column exists in the table
                    nameOfTable = tablename;
                    vec.add(tablename);
                }
            }
            // nameOfTable is overwritten on each match, so only the last matching table is removed
            // from the tables searched for later properties.
            if (nameOfTable != null){ // found the column, so eliminating the table from search space
                tables.remove(nameOfTable);
            }
        }
        // now we have the table names.. get the hierarcy information and create vector of columns and check if the match 
        Vector<String> columns ;
        for (String tName:vec){
            // Columns are gathered from every table in the candidate's hierarchy, so a property
            // held by a parent table still counts as a match.
            String[] hierarchy = RelationalUtil.getTableHierarchy(module , tName);
            columns = new Vector();
            for (String name :hierarchy){
                columns.addAll(RelationalUtil.getColumnNamesOfTable(name));
            }
            // The candidate's class is kept only if its hierarchy covers every property's column;
            // a table added twice to vec adds its class twice.
            if (columns.containsAll(keyNames)){
                arraylist.add(RelationalUtil.getClassNameForTable(tName));
            }
        }
        return arraylist;
    }

}
