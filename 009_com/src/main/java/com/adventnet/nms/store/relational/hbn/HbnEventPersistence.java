/*
 * Saves, loads, deletes and queries event objects through the Hibernate session that
 * TransactionAPI supplies. Most operations run inside a begin, work, commit sequence built from
 * the private transaction helpers, and roll back before turning a failure into NmsStorageException
 * or UserTransactionException. Queries go through the static HbnObjectsFetcher, but first
 * RelationalUtil must confirm that the target class belongs to the "eventdb" module. When no class
 * is named, candidate classes are chosen from the module tables whose columns hold every matched
 * property. As written, the custom statement hooks return empty Vectors, so processCustomQueries
 * returns at once for any object.
 */
package com.adventnet.nms.store.relational.hbn;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionException;

/* Supported operations from events
 *	Addition of events
 *  Getting event with id
 *	Deleting event
 *  Getting events for where clause eg. Select * from event where category = ?
 *	Clear all events in Event Table
 *	Addition of multiple events
 *
 */
public class HbnEventPersistence {

	/**
	 * Module key for every RelationalUtil and fetcher lookup; it decides which classes and tables
	 * the query methods accept.
	 */
	private static String module = "eventdb";
	
	/**
	 * Prefix for the rollback message after a SessionException; the current thread is appended to
	 * it.
	 */
	private String seMessage = "Operation rolledback on thread : ";
	
	
	/**
	 * Static and shared by all instances, and replaced each time an instance is built; it stays
	 * null until the first constructor call.
	 */
	private static HbnObjectsFetcher fetcher = null;



	public HbnEventPersistence() {
		fetcher = new HbnObjectsFetcher();
	}


	/**
	 * Neither begins nor commits a transaction, so the save joins whatever transaction is current
	 * on the session and the caller must commit. The log line casts to Event, so a non-Event
	 * argument throws ClassCastException before anything is saved.
	 */
	public void addObject(Object obj) throws NmsStorageException, UserTransactionException {

		Session session = getSession();

		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : about to add event: " + (Event) obj,4);

		try {
			session.save(obj);

		} catch (SessionException se) {
			// A SessionException rolls back and is rethrown, so the caller learns the event is
			// not saved.
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);

		} catch (HibernateException e) { 
			// Other Hibernate failures are logged and wrapped with no rollback here, which leaves
			// the transaction for the caller to end.
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception while adding events : " + ( Event)obj), e);
			throw new NmsStorageException(e.getMessage(), e);

		}
	} // addObject ends

	public Object getObject(String id) throws NmsStorageException, UserTransactionException {
		// Same lookup as get, which owns the transaction handling.
		return get(id);
	}


	/**
	 * Runs in its own transaction and loads the Event entity by integer primary key; Hibernate's
	 * session.get returns null when no row has that key, and that null is returned as is.
	 */
	public Object get(String id) throws NmsStorageException, UserTransactionException {
		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : about to fetch event with id : " + id,4);

		Object event = null;

		Integer key = new Integer(id);
		beginTxn();
		Session session = getSession();

		try {
			// id must parse as an integer, because the key is built with new Integer. A
			// non-numeric id raises NumberFormatException before the transaction begins.
			event = session.get("com.adventnet.nms.eventdb.Event", key);
			commitTxn();

		} catch (SessionException se) {
			try {
				// If the rollback itself fails, that failure is thrown in place of the session
				// exception.
				rollbackTxn(seMessage + Thread.currentThread());
			} catch (UserTransactionException ute) {
				throw new NmsStorageException(ute.getMessage(), ute);
			}
			throw new NmsStorageException(se.getMessage(), se);

		} catch (HibernateException e) {

			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception while fetching event with id  : " + id), e);

			try {
				// A rollback failure is only printed, so the caller still receives the original
				// HibernateException.
				rollbackTxn(e.getMessage());
			} catch (Exception e1) {
				System.err.println("Exception during rollback from method get(): "+e1);
				e1.printStackTrace();
			}
			throw new NmsStorageException(e.getMessage(), e);
		} catch (UserTransactionException ute) {
			// Raised by commitTxn; it is wrapped without a rollback.
			throw new NmsStorageException(ute.getMessage(), ute);
		}
		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : getObject : Event with id : " + id + " is successfully fetched and here it is : " + event, 4);
		return event;
	} // get ends

	/*
	 * This can handle all sorts of Bulk Add
	 */

	public void addObjects(Vector events) throws NmsStorageException, UserTransactionException
	{
		// add multiple events
		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : addObjects : called for vector : " +events,4);
		int batchSize = 100;
		// the session is flushed and cleared after every batchSize saves
		try {
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric property,
			// and a configured value of zero is ignored, so both cases keep the default of 100.
			int configured = Integer.parseInt(HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size"));
			if(configured != 0)
				batchSize = configured;
		} catch (NumberFormatException nfe) {
			// the default of 100 stays in use
		}
		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : addObjects: batch size for add bulk : "+batchSize,4);

		int size = events.size();

		try
		{
			// A failure to begin is logged and rethrown, so no saves are attempted.
			beginTxn();
		}
		catch(UserTransactionException ute)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : cannot begin transaction in addObjects "),ute);
			throw ute;
		}

		Session session = getSession();
		try
		{
			// The index is 1-based so that i % batchSize hits zero right after each full batch.
			// With a batch size of 100 and 250 events, the session is flushed and cleared after
			// the 100th and 200th saves, and the last 50 are not flushed inside the loop.
			for (int i=1; i <= size; i++)
			{
				Object obj = events.elementAt(i-1);
		
				String className = obj.getClass().getName();
				// Any class whose name contains "InputEvent" is saved under the Event entity name,
				// so it is stored with the Event mapping rather than a mapping of its own.
				if(className.indexOf("InputEvent") != -1)
					className = "com.adventnet.nms.eventdb.Event";
				session.save(className, obj);

				if(i % batchSize == 0) {
					// Flushing sends the pending inserts, and clearing detaches the saved objects,
					// so the session does not hold every event of a large Vector at once.
					session.flush(); 
					session.clear();
				}
			}
			commitTxn();	
		}
		catch (SessionException se) {
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);

		} catch (UserTransactionException ute) {
			// A commit failure is rewrapped and rethrown without a rollback.
			throw new UserTransactionException(ute.getMessage(), ute);
		}catch (Exception e) {
			// Every other failure rolls back before being wrapped, including Hibernate errors and
			// a null element (obj.getClass() on null). A rollback failure is only printed.
			try {
				rollbackTxn(e.getMessage());
			} catch (UserTransactionException e1) {
				System.err.println("Exception during rollback from method get(): "+e1);
				e1.printStackTrace();
			}
			throw new NmsStorageException(NmsUtil.GetString("Exception during BulkAdd :")+e.getMessage(), e);
		}
	} // add multiple events ends.


	/**
	 * The return values differ by case. A null match gives an empty Vector. An unknown class, a
	 * class outside the module, a SessionException or no rows at all gives null. Any other query
	 * failure throws NmsStorageException. Otherwise it returns the rows of every candidate class.
	 */
	public Vector getObjects(String className, Properties match, boolean useDiscriminator)
	throws NmsStorageException
	{
		ArrayList<String> alist = new ArrayList<String>();
		Vector keys = new Vector();
		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : getObjects called for your properties : " + match, 4);
		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : getObjects called for class name : " + className, 4);
		if(match ==  null){
			System.err.println("Match criteria should not be null : " + match);
			return keys;
		}
		if(className == null)
		{
			// With no class given, every module class whose table hierarchy holds all the matched
			// columns becomes a candidate.
			alist = getClassWithMatchingProps(match);
		}
		else
		{
			String fullClassName=RelationalUtil.getFullClassNameForClass(className);
			NmsLogMgr.EVENTUSER.log("HbnEventPersistence : getObjects for full class name : " + className, 4);

			if(fullClassName == null){
				System.err.println("Properties given did not match any of the table for the module  : " + module);
				NmsLogMgr.EVENTERR.log("HbnEventPersistence : getObjects : Properties given did not match any of the table for the module  : " + module,4);
				return null;
			}

			alist.add(fullClassName);
		}

		if(alist.size()  == 0)
		{
			System.err.println("the properties given does not belong to the module " + module);
			NmsLogMgr.EVENTERR.log("HbnEventPersistence : getObjects : The given properties did not match the tables for the module : " + module,4);
			return null;
		}

		// The candidates are checked one by one. The first class outside the module returns null,
		// which also drops rows already gathered for earlier candidates.
		Vector<String> classes = RelationalUtil.getClassnamesBelongingToModule(module);
		for(String clss : alist)
		{
			if (!classes.contains(clss)){
				System.err.println("Classname : " + clss + " does not belong to module : " + module);
				NmsLogMgr.EVENTERR.log("HbnEventPersistence : getObjects : class : "+clss +" does not belong to module : " + module,4);
				return null;
			}
	
			List list = null;

			try{
				// Each candidate class gets its own transaction, so a failure on a later class
				// does not undo the commit made for an earlier one.
				beginTxn();
			}
			catch(UserTransactionException ute)
			{
				throw new NmsStorageException(ute.getMessage(), ute);
			}

			try {
				list = fetcher.getObjects(module, clss, match, useDiscriminator);
				commitTxn();

				if( list != null && list.size() > 0){
					// Rows from all candidate classes are merged into the same Vector.
					keys.addAll(list);
				}
	
			} catch (SessionException se) {
				try {
					// The rollback happens before the return, so the transaction begun for this
					// class is not left open.
					rollbackTxn(seMessage + Thread.currentThread());
		               		return null;	
				} catch (UserTransactionException ute) {
					throw new NmsStorageException(ute.getMessage(), ute);
				}
			} catch (UserTransactionException ute) {
				throw new NmsStorageException(ute.getMessage(), ute);
			} 
			catch (Exception e) {	
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception from getObjects"), e);
					try {
						rollbackTxn(e.getMessage());
					} catch (UserTransactionException ute) {
						throw new NmsStorageException(ute.getMessage(), ute);
					}	
					throw new NmsStorageException(e.getMessage(), e);
			}
		} //for

		if(keys.size()  == 0)
			return null;
		else
			return keys;

	} // getObjects(String className, Properties match, boolean useDiscriminator) ends





	/**
	 * This fetches only the id column of Event rows and returns each as its toString. A null prop
	 * gives null. A failed query is rolled back; a SessionException gives an empty Vector and any
	 * other failure throws NmsStorageException.
	 */
	public Vector getObjectNamesWithProps(Properties prop)
	throws NmsStorageException, UserTransactionException
	{
		String className = "com.adventnet.nms.eventdb.Event";
		Vector keys = null;	

		if(prop == null){
			System.err.println("Match criteria should not be null : " + prop);
			return keys;
		}
		String id[] = new String[1];
		// Only the id property is requested, so each row the fetcher returns stands for one event
		// id.
		id[0] = "id";
		keys = new Vector();
		List list = null;
		beginTxn();

		try {
			list = fetcher.getObjectPropsWithProps(module, className, id, prop, false);	
			commitTxn();
		} catch (SessionException se) {
			// List stays null here, so the method falls through and returns the empty Vector built
			// above.
			rollbackTxn(seMessage + Thread.currentThread());
		}  catch (UserTransactionException ute) {
			throw new NmsStorageException(ute.getMessage(), ute);
		}
		catch (Exception e) {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception from getObjectNamesWithProp  : "), e);
				// This rollback is outside any try, so a rollback failure escapes as
				// UserTransactionException and replaces the original error.
				rollbackTxn(e.getMessage());
				throw new NmsStorageException(e.getMessage(), e);
		}

          if(list != null){
               for(int i = 0; i < (list.size());i++)
               {
                    String temp  = list.get(i).toString();
                    keys.add(temp);
               }
          }
		return keys;
	}

	/**
	 * Returns null when fetchProps is null or empty, when props is null, when the class is unknown
	 * or outside the module, or when the query fails. Otherwise it returns a new Vector holding
	 * the fetched rows, whose form is chosen by returnAsProps.
	 */
	public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties props, boolean returnAsProps)
	throws NmsStorageException, UserTransactionException
	{
		Vector keys = null;
		// default to Event when no class name is given
		if(classname == null || classname.equals("")){
			// This is a short name, expanded by RelationalUtil.getFullClassNameForClass below.
			classname = "Event";
		}

		if(fetchProps == null || fetchProps.length == 0)
		{
			System.err.println("Invalid input for properties to be fetched in getObjectPropsWithProps : " + fetchProps);
			return keys;
		}
		
		if(props == null){
			System.err.println("Match criteria cannot be null in getObjectPropsWithProps : " + props);
			return keys;
		}



		String fullclassname = RelationalUtil.getFullClassNameForClass(classname);
		if(fullclassname == null)
		{
			System.err.println("Invalid class for getObjects : "+classname);
			return keys;
		}
		Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);

		if (!classes.contains(fullclassname)){
			System.err.println("Classname : " + classname + " does not belong to module : " + module);
			NmsLogMgr.ALERTERR.log("HbnAlertPersistence : getObjectPropWithProps : class : "+fullclassname +" does not belong to module : " + module, 4);
			return keys;
		}
		List list = null;
		beginTxn();
		try{
			list = fetcher.getObjectPropsWithProps(module, fullclassname, fetchProps, props, returnAsProps);
			commitTxn();	
		} catch (SessionException se) {
			rollbackTxn(seMessage + Thread.currentThread());
		}  catch (UserTransactionException ute) {
			throw new NmsStorageException(ute.getMessage(), ute);
		}
		catch (Exception e) {
				// A general failure is logged and rolled back but not rethrown, so list stays null
				// and the caller gets null.
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception from getObjectPropsWithProp  : "), e);
				rollbackTxn(e.getMessage());
		}

		if(list != null)
			keys = new Vector(list);

		return keys;
	}



	/**
	 * The rows are removed with plain SQL through ConnectionPool, inside the TransactionAPI
	 * transaction, without going through the Hibernate session. Event objects already cached by
	 * Hibernate are not evicted here; removeObjectsFromCache does that for every class of the
	 * module.
	 */
	public void deleteAllEvents () throws NmsStorageException, UserTransactionException {
		// bulk delete without manual flushing
		beginTxn();

		ConnectionPool cp = ConnectionPool.getInstance();

		try {
			// the events' user properties refer to them, so they go first
			cp.execute("delete from EVENTUSERPROPS");
			cp.execute("delete from Event");
			commitTxn();

		} catch (SessionException se) {
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);

		}  catch (UserTransactionException ute) {
			throw new NmsStorageException(ute.getMessage(), ute);
		} catch (Exception e) {
			rollbackTxn(e.getMessage());
			throw new NmsStorageException(e.getMessage(), e);
		}
	} // deleteAllEvents ends

	/**
	 * A failure to begin is only logged and printed, and the delete still goes ahead on the
	 * current session. The log lines cast to Event, so a non-Event argument throws
	 * ClassCastException.
	 */
	public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException
	{
		try{
			beginTxn();
		}
		catch(UserTransactionException se)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : cannot begin transaction to delete event : " + (Event) obj), se);
			se.printStackTrace();
		}

		Session session = getSession();

		NmsLogMgr.EVENTUSER.log("HbnEventPersistence : about to delete event " + (Event) obj,4);

		try {
			session.delete(obj);

			commitTxn();
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("HbnEventPersistence : Event deleted : " + (Event) obj), 4);

		} catch (SessionException se) {

			try {

				rollbackTxn(seMessage + Thread.currentThread());
			} catch (UserTransactionException ute) {
				throw new NmsStorageException(ute.getMessage(), ute);
			}
			throw new NmsStorageException(se.getMessage(), se);
		} catch (HibernateException e) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception while deleting alert : " + ( Event)obj), e);
			try {
				// A rollback failure is only printed, so the caller still receives the original
				// HibernateException.
				rollbackTxn(e.getMessage());
			} catch(Exception e1) {
				System.err.println("Exception during rollback from method get(): "+e1);
				e1.printStackTrace();
			}
			throw new NmsStorageException(e.getMessage(), e);
		}
	} // delete ends
     

     /**
      * Evicts every entity class of the module from the session factory's second-level cache. Only
      * a HibernateException is turned into NmsStorageException.
      */
     public void removeObjectsFromCache() throws NmsStorageException {
          try{
               Vector<String> ClassVec = RelationalUtil.getClassnamesBelongingToModule(module);
               for(int i=0; i < ClassVec.size(); i++) {
                    String className = ClassVec.elementAt(i);
                    HibernateUtil.getSessionFactory().evictEntity(className);
               }
               NmsLogMgr.EVENTERR.log("HbnEventPersistence : deleteAllTheObjectFromCache:Remove the Object from cache ", 4);
               
          }
          catch(HibernateException e) {
               NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception in Removing the Object From Cache  : "), e);
               throw new NmsStorageException(e.getMessage(), e);
          }
     }

	/**
	 * Under JTA, NotSupportedException means the thread already has a transaction and nesting is
	 * not supported. It is only printed, so the caller keeps working in the transaction already
	 * open.
	 */
	private void beginTxn() throws UserTransactionException {
		try
		{
			TransactionAPI.getInstance().begin();
		}catch (NotSupportedException nse) {
			System.err.println("Transaction Not supported : "+nse);
		}catch (SystemException se) {
			throw new UserTransactionException(se.getMessage(), se); 
		}
	}

	/**
	 * RollbackException and SystemException are wrapped as they are. The heuristic outcomes roll
	 * back first, and if that rollback fails, its UserTransactionException replaces the heuristic
	 * one.
	 */
	private void commitTxn() throws UserTransactionException {
		try
		{
			TransactionAPI.getInstance().commit();
		}catch (RollbackException re) {
			throw new UserTransactionException(re.getMessage(), re);
		}catch (HeuristicMixedException e) {
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}catch(HeuristicRollbackException e){
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch (SystemException se) {
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void rollbackTxn(String message) throws UserTransactionException {
		TransactionAPI.getInstance().rollback(message);
	}

	private Session getSession() throws UserTransactionException {
		// The session comes from TransactionAPI, not from a field, so every method here works on
		// the session bound to the current transaction.
		return TransactionAPI.getSession();	
	}

	/** 
	 *  To fill custom properties related to java specific objects to be added
	 *  to the table
	 */
	public Vector getCustomStatements(Object obj) {

		// Because this Vector is empty, processCustomQueries finds a size of zero and returns
		// before touching the connection pool.
		Vector v = new Vector();
		return v;
	}

	public void fillCustomProperties(Object obj, ResultSet rs, String sqlStr){

	}

	public void fillCustomProperties(Object obj, ResultSet rs, PreparedStatement statement){

	}

	/**
	 * These hooks for add, update and delete statements also return new empty Vectors.
	 */
	public Vector getCustomStatementsForAdd(Object obj)  {
		Vector v = new Vector();
		return v;
	}

	public Vector getCustomStatementsForUpdate(Object obj)  {
		Vector v = new Vector();
		return v;
	}

	public Vector getCustomStatementsForDelete(Object obj)  {
		Vector v = new Vector();
		return v;
	}

	/**
	 * Each custom statement is run according to its type: a PreparedStatementWrapper runs through
	 * its own statement and is handed back to the pool, a PreparedStatement runs through
	 * cp.executeQuery, and a String runs through cp.query. Any other element type is skipped. Each
	 * non-null ResultSet goes to the fillCustomProperties overload that matches that source.
	 */
	public void processCustomQueries(Object obj) throws UserTransactionException, NmsStorageException {

		if(obj != null) {
			Vector customStmts = getCustomStatements(obj);
			int size = customStmts.size();
			if(size <= 0) {
				return;
			}

			try {
				ConnectionPool cp = ConnectionPool.getInstance();
				for(int i=0; i < size; i++) {
					PreparedStatementWrapper ps = null;
					Object queryObj = customStmts.elementAt(i);
					if(queryObj instanceof PreparedStatementWrapper) {
						ResultSet rs = null;
						try {
							ps = (PreparedStatementWrapper)queryObj;
							PreparedStatement prstmt = (PreparedStatement) ps.getPreparedStatement();
							rs = prstmt.executeQuery();
							if(rs != null) {
								fillCustomProperties(obj, rs, ps.getSqlString());
							}
						}
						catch(SQLException sqle) {
							// Before throwing, the wrappers from this one to the end of the Vector
							// are handed back to the pool, so wrappers that never ran are not left
							// checked out.
							for(int j = i ; j < size; j++){
								Object queryObj1 = customStmts.elementAt(j);
								if(queryObj1 instanceof PreparedStatementWrapper)
									cp.returnPreparedStatement((PreparedStatementWrapper)queryObj1);
							}
							sqle.printStackTrace();
							throw new NmsStorageException(sqle.getMessage(), sqle);
						}
						finally {
							// This runs on success and on failure, so the result set is always
							// closed and the wrapper is returned.
							closeResultSet(rs);
							cp.returnPreparedStatement(ps);
						}
					}
					else if(queryObj instanceof PreparedStatement) {
						ResultSet rs = null;
						try {
							PreparedStatement preStmt =  (PreparedStatement)queryObj; 
							rs = cp.executeQuery(preStmt);
							if(rs != null) {
								fillCustomProperties(obj, rs, (PreparedStatement)queryObj);
							}
						}
						catch(Exception sqle) {
							sqle.printStackTrace();
							String message = sqle.getMessage();
							throw new NmsStorageException(message, sqle);
						}
						finally {
							closeResultSet(rs);
						}
					}
					else if(queryObj instanceof String) {
						Statement stmt = null;
						ResultSet rs = null;
						try {
							stmt = cp.query((String)queryObj, true);
							rs = stmt.getResultSet();
							if(rs != null) {
								fillCustomProperties(obj, rs, (String)queryObj);
							}
						}
						catch(SQLException sqle) {
							sqle.printStackTrace();
							String message = sqle.getMessage();
							throw new NmsStorageException(message, sqle);
						}
						finally {
							closeResultSet(rs);
							// Both the result set and the statement opened by cp.query are closed,
							// even if filling the properties throws.
							closeStatement(stmt);
						}
					}//end of else if
				}//end of for
			}
			catch(Exception e) {
				// Any NmsStorageException thrown above is caught here as well, logged and wrapped
				// once more.
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception from getObject, getting custom props failed"), e);
				throw new NmsStorageException(e.getMessage(), e);
			}
		}//end of if obj != null
	}

	private void closeResultSet(ResultSet rs) {
		// Close errors are only logged, so cleanup in a finally block cannot hide the exception
		// that caused it.
		try {
			if(rs!=null) {
				rs.close();
				rs=null;
			}
		}
		catch(Exception e) {
			NmsLogMgr.EVENTUSER.log("HbnEventPersistence : Exception while closing ResultSet while executing custom queries", 4);
		}
	}

	/**
	 * Runs update statements of the same three kinds as processCustomQueries; an empty Vector
	 * returns at once. An update that touches zero rows is only logged and is not an error. A
	 * String element runs through cp.execute with no row count check.
	 */
	public void executeCustomStatements(Vector customStmts) throws UserTransactionException, NmsStorageException {

		int size = customStmts.size();
		if(size <= 0) {
			return;
		}

		try {
			ConnectionPool cp = ConnectionPool.getInstance();
			for(int i=0; i < size; i++) {
				PreparedStatementWrapper ps = null;
				Object queryObj = customStmts.elementAt(i);
				if(queryObj instanceof PreparedStatementWrapper) {
					try {
						ps = (PreparedStatementWrapper)queryObj;
						PreparedStatement prstmt = (PreparedStatement) ps.getPreparedStatement();
						int n =prstmt.executeUpdate();
						if(n==0) {
							NmsLogMgr.EVENTUSER.log("HbnEventPersistence : No rows affected by custom statements.", 4);
						}
					}
					catch(SQLException sqle) {
						// The current wrapper is returned by the finally block, so only the later,
						// unrun wrappers are handed back here.
						for(int j = i + 1 ; j < size; j++){
							Object queryObj1 = customStmts.elementAt(j);
							if(queryObj1 instanceof PreparedStatementWrapper)
								cp.returnPreparedStatement((PreparedStatementWrapper)queryObj1);
						}
						sqle.printStackTrace();
						throw new NmsStorageException(sqle.getMessage(), sqle);
					}
					finally {
						cp.returnPreparedStatement(ps);
					}
				}
				else if(queryObj instanceof PreparedStatement) {
					try {
						int n = cp.executeUpdate((PreparedStatement) queryObj);
						if(n==0) {
							NmsLogMgr.EVENTUSER.log("HbnEventPersistence : No rows affected by custom statements .", 4);
						}
					}
					catch(Exception sqle) {
						sqle.printStackTrace();
						String message = sqle.getMessage();
						throw new NmsStorageException(message, sqle);
					}
				}
				else if(queryObj instanceof String) {
					cp.execute((String)queryObj);
				}
			}
		}
		catch(Exception e) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("HbnEventPersistence : Exception in addObject, executing custom statements failed."), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	private void closeStatement(Statement stmt) {
		if(stmt != null) {
			try {
				stmt.close();
				stmt=null;
			}
			catch (Exception e) {
				NmsLogMgr.EVENTUSER.log("HbnEventPersistence : Exception while closing statement ", 4);
			}
		}
	}

	/**
	 * For each property name, the column comes from RelationalUtil.getAlias, and every module
	 * table that holds that column is recorded as a candidate. The last matching table is then
	 * dropped from the scan for later properties. Afterwards a candidate is kept only if the
	 * columns of its whole table hierarchy include every property column. For example, if a column
	 * is in tables T1 and T2, both become candidates and T2 is no longer scanned. T1's class is
	 * returned only if T1's hierarchy also has the other properties' columns.
	 */
	private ArrayList<String> getClassWithMatchingProps(Properties props)
	{
		ArrayList<String> arraylist = new ArrayList<String>();

		Vector<String> vec = new Vector<String>();
		Enumeration keys = props.keys();

		Vector<String> keyNames = new Vector<String>();

		Vector<String> tables = RelationalUtil.getTablesBelongingToModule(module);
		while (keys.hasMoreElements()) {
			String propName = (String)keys.nextElement();
			String colName = RelationalUtil.getAlias(propName);

			keyNames.add(colName);

			String nameOfTable = null;

			for(String tablename : tables)
			{
				Vector<String> tableColumns = RelationalUtil.getColumnNamesOfTable(tablename);
				if(tableColumns.contains(colName))
				{
					nameOfTable = tablename;
					if(!vec.contains(tablename))
						vec.add(tablename);
				}
			}

			// The table is removed only after the full scan, so every table that holds this column
			// has already been recorded.
			if(nameOfTable != null)
				tables.remove(nameOfTable);
		}

		for(String tName : vec)
		{
			// Columns are gathered from the whole hierarchy, so a property stored in a parent
			// table still counts for a child table's class.
			String hierarchy[] = RelationalUtil.getTableHierarchy(module,tName);
			Vector<String> columns= new Vector<String>();
			for(String name : hierarchy)
			{
				columns.addAll(RelationalUtil.getColumnNamesOfTable(name));			
			}
			if(columns.containsAll(keyNames))
			{	
				String classname = RelationalUtil.getClassNameForTable(tName);
				arraylist.add(classname);	
			}	
		}

		return arraylist;
	}//end of getClassWithMatchingProps

	/**
	 * The discriminator is used only when a class is named. With no class, candidates come from
	 * the matched properties instead.
	 */
	public Vector getObjects(String className, Properties match) throws NmsStorageException
	{
		boolean useDiscriminator = true;

		if(className == null)
		{
			useDiscriminator = false;
		}

		return getObjects(className, match, useDiscriminator);
	}

} // HbnEventPersistence ends
