/*
 * Stores and fetches alerts, and their annotation and history records, through a Hibernate session
 * taken from TransactionAPI, and turns Hibernate and JTA failures into NmsStorageException or
 * UserTransactionException. The single-object add, update and delete flush the session but neither
 * begin nor commit, so the caller must already hold a transaction. The lookups, the annotation and
 * history saves, and the bulk Vector methods each wrap their own work in beginTxn, commitTxn and
 * rollbackTxn. Property-match queries go through a shared HbnObjectsFetcher after RelationalUtil
 * resolves short class names and checks that they belong to the alertdb module. Subclasses can
 * supply custom SQL, which processCustomQueries and executeCustomStatements run through the
 * ConnectionPool.
 */
package com.adventnet.nms.store.relational.hbn;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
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
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.NotSupportedException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionException;

public class HbnAlertPersistence
{
	/**
	 * Module name passed to the fetcher and to RelationalUtil; getObjects and
	 * getObjectPropsWithProps reject any class not listed under it.
	 */
	private String module = "alertdb";
	/**
	 * Short class name used when a caller names no class; RelationalUtil.getFullClassNameForClass
	 * turns it into a full name.
	 */
	private String baseclass = "Alert";
	/**
	 * Full class that getObjectNamesWithProps queries directly, with no short-name lookup and no
	 * module check.
	 */
	private String className = "com.adventnet.nms.alertdb.Alert";
	/**
	 * getAnnotation queries this full class directly, and getHistory does the same with
	 * historyclass below.
	 */
	private String annclass = "com.adventnet.nms.alertdb.AlertAnnotation";
	private String historyclass = "com.adventnet.nms.alertdb.AlertHistory";
	/**
	 * Prefix for the rollback message when a SessionException occurs; the current thread's string
	 * form is appended to it.
	 */
	private String seMessage = "Operation rolledback on thread : ";
	/**
	 * Static, so every instance shares one fetcher. Each constructor call replaces it, and it
	 * stays null until the first instance is built.
	 */
	private static HbnObjectsFetcher fetcher = null;
	
	public HbnAlertPersistence()
	{
		fetcher = new HbnObjectsFetcher();
	}

	/** 
	 * Persists the Alert object into the alertdb.
	 * @param obj is an alert instance <code>object</code> 
	 **/
	public void addObject(Object obj)
	throws NmsStorageException, UserTransactionException
	{
		// There is no beginTxn here, so the save joins whatever transaction the caller already
		// opened. flush sends the INSERT at once, so SQL errors surface inside this try rather
		// than at the caller's commit.
		Session session = getSession();

		// Concatenating the cast throws ClassCastException before any save if obj is not an Alert.
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : about to add alert: " + (Alert)obj, 4);

		try
		{
			session.save(obj);
			session.flush();

			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("HbnAlertPersistence : Alert added : " + (Alert)obj), 4);
		}
		catch (SessionException se)
		{
			// SessionException extends HibernateException, so it has to be caught first or this
			// branch could not be reached. Only this case rolls back; other Hibernate errors are
			// logged and wrapped, and the transaction is left to the caller.
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
			
		}
		catch (HibernateException e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception while adding alert : " + (Alert)obj), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	/** 
	 * Updates the Alert object in the alert database
	 * @param obj is an alert instance <code>object</code> 
	 **/
	public void updateObject(Object obj)
	throws NmsStorageException, UserTransactionException
	{
		Session session = getSession();

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : about to update alert: " + (Alert)obj, 4);

		try
		{
			// update reattaches a detached alert to the session, and the flush below sends the
			// UPDATE at once.
			session.update(obj);
			session.flush();

			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("HbnAlertPersistence : Alert updated : " + (Alert)obj), 4);
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (HibernateException e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception while updating alert : " + (Alert)obj), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	/** 
	 * Deletes the Alert object from the alert database
	 * @param obj is an alert instance <code>object</code> 
	 **/
	public void deleteObject(Object obj)
	throws NmsStorageException, UserTransactionException
	{
		Session session = getSession();

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : about to delete alert " + (Alert) obj, 4);

		try
		{
			// The DELETE is flushed before the success log, so a constraint failure is reported
			// here and not at the caller's later commit.
			session.delete(obj);
			session.flush();

			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("HbnAlertPersistence : Alert deleted : " + (Alert)obj), 4);
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (HibernateException e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception while deleting alert : " + (Alert)obj), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	/** 
	 * Gets the Alert object for the given id from the alert database
	 * @param name is the id of the alert object.
	 * @return a alert instance <code>object</code> 
	 **/
	public Object getObject(String name)
	throws UserTransactionException, NmsStorageException
	{
		// Looks the id up under baseclass, which get resolves to its full entity name.
		return getObject(name, baseclass);
	}

	/** 
	 * Gets the Objects for the given id and class name from the alert database
	 * @param name is the id of the alert object.
	 * @param classname is the name of class of which the object wanted
	 * @return a alert instance <code>object</code> 
	 **/
	public Object getObject(String name, String classname)
	throws UserTransactionException, NmsStorageException
	{
		return get(name, classname);
	}

	/** 
	 * Gets the Objects for the given id and class name from the alert database
	 * @param name is the id of the alert object.
	 * @param classname is the name of class of which the object wanted
	 * @return a alert instance <code>object</code> 
	 **/
	public Object get(String name, String classname)
	throws UserTransactionException, NmsStorageException
	{
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : about to fetch alert with entity : " + name + " with classname : " + classname, 4);

		// A null or empty id returns null without opening a transaction.
		if (name == null || name.equals(""))
		{
			System.err.println("Invalid input for classname in getAlert : " + name);
			return null;
		}

		if (classname == null || classname.equals(""))
		{
			classname = baseclass;
		}

		// Resolves the short name to a mapped entity name. An unknown name gives null, and the
		// method returns before any transaction is begun.
		String fullclassname = RelationalUtil.getFullClassNameForClass(classname);

		if (fullclassname == null)
		{
			System.err.println("Invalid class for getObject : " + classname);
			return null;
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : fullclassname to fetch alert with entity : " + name + " with full classname : " + fullclassname, 4);

		Object alert = null;

		// The transaction is begun here and committed right after the read, so this lookup needs
		// no transaction from the caller.
		beginTxn();

		Session session = getSession();

		try
		{
			// Looking up by entity name and id returns null, not an exception, when no row has
			// that id.
			alert = session.get(fullclassname, name);

			commitTxn();

			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("HbnAlertPersistence : Alert fetched : " + (Alert)alert), 4);
		}
		catch(UserTransactionException ute)
		{
			// UserTransactionException from commit is rethrown before the generic branch can catch
			// it. SessionException and other errors roll back and fall through to return alert,
			// which is still null if session.get did not finish.
			throw ute;
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception while fetching alert with entity  : " + name), e);
			rollbackTxn(e.getMessage());
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObject : Alert with entity : " + name + " is successfully fetched and here it is : " + alert,  4);

		return alert;
	}

	/** 
	 * Gets the entities of the alert objects which holds all the properties
	 * @param prop are <code>properties</code> '
	 * @return a Vector of entity (id) of the alert objects.
	 **/
	public Vector getObjectNamesWithProps(Properties prop)
	throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectNamesWithProps called for the properties : " + prop, 4);

		Vector keys = null;
		// Null criteria return null. A fetch that fails after this point returns an empty Vector
		// instead, because keys is already set below.
		if (prop == null)
		{
			System.err.println("Match criteria should not be null : " + prop);
			return keys;
		}

		// Only the entity property is projected, so each element is an alert id and not a whole
		// alert.
		String[] id = {"entity"};

		keys = new Vector();
		List list = null;

		beginTxn();

		try 
		{
			list = fetcher.getObjectPropsWithProps(module, className, id, prop, false);

			commitTxn();
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch (Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from getObjectNamesWithProps : "), e);
			rollbackTxn(e.getMessage());
		}

		if (list != null)
		{
			// Replaces the empty Vector with a copy of the fetcher's list, so keys stays empty
			// only when the fetch produced no list.
			keys = new Vector(list);
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectNamesWithProps returned vector : " + keys, 4);

		return keys;
	}

	/** 
	 * Gets the alert objects which makes all the properties matching
	 * @param className is the name of the class
	 * @param match are <code>properties</code> '
	 * @return a Vector of objects fetched, or null if none were found
	 **/
	public Vector getObjects(String className, Properties match, boolean useDiscriminator)
	throws NmsStorageException, UserTransactionException
	{
		ArrayList alist =new ArrayList();
		Vector keys = new Vector();

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjects called for your properties : " + match, 4);
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjects called for class name : " + className, 4);
		
		// Null criteria return null before any class lookup.
		if (match == null)
		{
			System.err.println("Match criteria should not be null : " + match);
			return null;
		}

		if(className == null)
		{	
			// With no class named, every module table whose column set, together with its parent
			// tables, covers all matched properties is found, and each mapped class is then
			// queried in turn.
			alist = getClassWithMatchingProps(match);
		}
			
		else
		{
			
			// A named class is resolved and queried on its own; a name that cannot be resolved
			// ends the call with null.
			String fullClassName = RelationalUtil.getFullClassNameForClass(className);
		
			NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjects for full class name : " + className, 4);
		
			if (fullClassName == null)
			{
				System.err.println("Properties given did not match any of the table for the module  : " + module);
				NmsLogMgr.ALERTERR.log("HbnAlertPersistence : getObjects : Properties given did not match any of the table for the module  : " + module, 4);
				return null;
			}
		
			alist.add(fullClassName);
		}
			
		
		// The list can be empty only on the null-class path, when no table covers every property.
		if(alist.size()==0)
		{
			
			System.err.println("the properties given does not belong to the module " + module);
			return null;
		}

		Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);
	
		Iterator itr = alist.iterator();
		while(itr.hasNext())
		{
			String clss = (String)itr.next();
			
			// The first candidate that is not a class of this module makes the whole call return
			// null, even if earlier classes already returned rows.
			if (!classes.contains(clss))
			{
				System.err.println("Classname : " + clss + " does not belong to module : " + module);
				NmsLogMgr.ALERTERR.log("HbnAlertPersistence : getObjects : class : " + clss + " does not belong to module : " + module, 4);
				return null;
			}
			List list = null;

			// Each class gets its own transaction. Rows from earlier classes are already committed
			// and gathered when a later one fails, yet that failure still returns null and drops
			// them.
			beginTxn();

			try
			{
				list = fetcher.getObjects(module, clss, match, useDiscriminator);
				commitTxn();

				// Results are merged across classes. For example, with a null className and two
				// matching classes returning 2 rows and 0 rows, keys ends with 2 elements.
				if (list != null && list.size() > 0)
				{
					keys.addAll(list);
				}
			}
			catch (SessionException se)
			{
				rollbackTxn(seMessage + Thread.currentThread());
				return null;
			}
			catch(UserTransactionException ute)
			{
				throw ute;
			}
			catch(Exception e)
			{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from getObjects"), e);
				rollbackTxn(e.getMessage());
				return null;
			}
		}

		

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjects : return vectory : " + keys, 4);

		// No rows at all is reported as null, not as an empty Vector, unlike
		// getObjectNamesWithProps.
		if (keys.size() == 0)
		{
			return null;
		}

		return keys;
	}




	/** 
	 * Gets the properties of the alert objects which makes all the properties matching
	 * @param classname is the name of the class
	 * @param fetchProps are the properties to be fetched
	 * @param props are the properties to be matched
	 * @param returnAsProps true if the return object has to be properties or vector of object
	 * @return a Vector of objects fetched
	 **/
	public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties props, boolean returnAsProps)
	throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectPropsWithProps : class : " + classname, 4);
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectPropsWithProps : properties : " + props, 4);
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectPropsWithProps : returnAsProps : " + returnAsProps, 4);

		Vector keys = null;

		if (classname == null || classname.equals(""))
		{	
			classname = baseclass;
		}

		// A null or empty fetchProps, or null props, returns null before any class lookup.
		if (fetchProps == null || fetchProps.length == 0)
		{	
			System.err.println("Invalid input for properties to be fetched in getObjectPropsWithProps : " + fetchProps);
			return keys;
		}

		if (props == null)
		{	
			System.err.println("Match criteria cannot be null in getObjectPropsWithProps : " + props);
			return keys;
		}

		String fullclassname = null;

		try 
		{
			// Unlike get, an exception from the class lookup is not left to propagate unwrapped;
			// it is wrapped in NmsStorageException with the class name in the message.
			fullclassname = RelationalUtil.getFullClassNameForClass(classname);
		}
		catch (Exception ex)
		{
			NmsLogMgr.ALERTERR.log("HbnAlertPersistence : getObjectPropsWithProps : check if the classname is valid : " + classname + "  is valid. Exception: " +
				ex, 4);

			throw new NmsStorageException("Check if the Classname is valid : " + classname, ex);
		}

		if (fullclassname == null)
		{
			System.err.println("Invalid class for getObjects : " + classname);
			return keys;
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectPropsWithProps : fullclassname : " + fullclassname, 4);

		Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);

		// The membership check uses the resolved full name, the form in which RelationalUtil lists
		// the module's classes.
		if (!classes.contains(fullclassname))
		{
			System.err.println("Classname : " + classname + " does not belong to module : " + module);
			NmsLogMgr.ALERTERR.log("HbnAlertPersistence : getObjectPropWithProps : class : " + fullclassname + " does not belong to module : " + module, 4);
			return keys;
		}

		List list = null;

		beginTxn();

		try 
		{
			// fetchProps names the properties to read for each matching row, and returnAsProps is
			// passed through to pick the element type described in the javadoc.
			list = fetcher.getObjectPropsWithProps(module, fullclassname, fetchProps, props, returnAsProps);
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from getObjectPropsWithProp  : "), e);
			rollbackTxn(e.getMessage());
		}

		// keys stays null when the fetch failed, so callers get null both for bad input and for a
		// rolled-back query.
		if (list != null)
		{
			keys = new Vector(list);
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getObjectPropsWithProps : return vector : " + keys, 4);

		return keys;
	}

	public Vector getAnnotation(String entity)
	throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getAnnotation for entity : " + entity, 4);

		String fullclassname = annclass;
		List list = null;

		Properties matchCriteria = new Properties();
		// Properties rejects null values, so a null entity throws NullPointerException here,
		// before any transaction is begun.
		matchCriteria.setProperty("entity", entity);

		beginTxn();

		try 
		{
			// Annotations are matched on the alert id with the discriminator flag set to true.
			list = fetcher.getObjects(module, fullclassname, matchCriteria, true);
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception while fetching alert annotation with entity  : " + entity), e);
			rollbackTxn(e.getMessage());
		}

		// Null when the fetch failed; otherwise a Vector copy, which is empty when no annotation
		// exists.
		Vector annotations = null;

		if (list != null)
		{
			annotations = new Vector(list);
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getAnnotation for entity :" + entity+ " returns  vector : " + annotations, 4);
		return annotations;
	}

	public Vector getHistory(String entity)
	throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getHistory called for entity : " + entity, 4);


		String fullclassname = historyclass;
		List list = null;

		Properties matchCriteria = new Properties();
		matchCriteria.setProperty("entity", entity);
		// Besides the alert id, history rows are also filtered on the who property with the value
		// ISNull, and the fetcher decides how that value is applied.
		matchCriteria.setProperty("who", "ISNull");

		beginTxn();

		try 
		{
			list = fetcher.getObjects(module, fullclassname, matchCriteria, true);
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception while fetching alert annotation with entity  : " + entity), e);
			rollbackTxn(e.getMessage());
		}

		Vector histories = null;
		if (list != null)
		{
			// As in getAnnotation, null means the fetch failed, while an empty Vector means no
			// history rows matched.
			histories = new Vector(list);
		}

		NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : getHistory for entity : " + entity + " returned vector : " + histories, 4);

		return histories;
	}


	private void beginTxn()
	throws UserTransactionException
	{
		try
		{
			// JTA raises NotSupportedException for a begin on a thread that already has a
			// transaction. That case is only printed, so the caller carries on in the existing
			// transaction, while a SystemException is wrapped and thrown.
			TransactionAPI.getInstance().begin();
		}
		catch (NotSupportedException nse)
		{
			System.err.println("Transaction Not supported : " + nse);
		}
		catch (javax.transaction.SystemException se)
		{
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void commitTxn()
	throws UserTransactionException
	{
		try
		{
			// A RollbackException means the transaction has already been rolled back, so it is
			// only wrapped. Heuristic outcomes get an explicit rollbackTxn first and are then
			// wrapped as well.
			TransactionAPI.getInstance().commit();
		}
		catch(javax.transaction.RollbackException re)
		{
			throw new UserTransactionException(re.getMessage(), re);
		}
		catch(javax.transaction.HeuristicMixedException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(javax.transaction.HeuristicRollbackException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch (javax.transaction.SystemException se)
		{
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void rollbackTxn(String message)
	throws UserTransactionException
	{
		 // Every error path in this class ends here; the message text is handed to TransactionAPI
		 // along with the rollback request.
		 TransactionAPI.getInstance().rollback(message);
	}

	public void saveAlertAnnotation(Object obj)
	throws UserTransactionException, NmsStorageException
	{
		beginTxn();

		Session session = getSession();

		try 
		{
			// Saved under the entity name AlertAnnotation inside its own transaction with no
			// explicit flush, so the INSERT may run only at commit, and a failure there comes out
			// of commitTxn as UserTransactionException.
			session.save("AlertAnnotation", obj);
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (HibernateException e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from addAlertAnnotation"), e);
			rollbackTxn(e.getMessage());
			// A HibernateException becomes a UserTransactionException built from the message
			// alone, without the original exception as its cause.
			throw new UserTransactionException(NmsUtil.GetString("Exception during addAlertAnnotation :") + e.getMessage());
		}
	}

	public void saveAlertHistory(Object obj)
	throws UserTransactionException, NmsStorageException
	{
		beginTxn();

		Session session = getSession();

		try 
		{
			session.save("AlertHistory", obj);
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (HibernateException e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from addAlertAnnotation"), e);
			rollbackTxn(e.getMessage());
			// Here a HibernateException becomes NmsStorageException with its cause kept, unlike
			// saveAlertAnnotation.
			throw new NmsStorageException(NmsUtil.GetString("Exception during addAlertAnnotation :") + e.getMessage(), e);
		}
	}

	public void addObjects(Vector alerts)
	throws NmsStorageException, UserTransactionException
	{
		int batchSize = 100;
		// The default of 100 is overwritten at once. A missing or non-numeric
		// hibernate.jdbc.batch_size makes parseInt throw NumberFormatException before any
		// transaction is begun.
		batchSize = Integer.parseInt(HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size"));

		Object obj;
		// A null Vector throws NullPointerException here; an empty one skips the loop and commits
		// an empty transaction.
		int size = alerts.size();

		try
		{
			beginTxn();
		}
		catch (UserTransactionException ute)
		{
			// A failure to begin is only logged, so the saves still run and then reach commitTxn.
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnEventPersistence : cannot begin transaction in addObjects "), ute);
		}

		Session session = getSession();

		try
		{
			// i counts from 1 so that i % batchSize reaches 0 after each full batch. With 250
			// alerts and a batch size of 100, flushes follow the 100th and 200th saves, and the
			// last 50 are left for commit. A batch size of 0 throws ArithmeticException, which the
			// generic catch handles.
			for(int i = 1; i <= size; i++)
			{
				obj = alerts.elementAt(i - 1);

				// The runtime class name serves as the entity name, so each element's own class
				// must be mapped.
				String className = obj.getClass().getName();
	
				session.save(className, obj);
	
				if(i % batchSize == 0)
				{
					session.flush();
					// flush followed by clear writes the batch and empties the session's
					// first-level cache, so the cache does not grow across a long Vector.
					session.clear();
				}
			}
	
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from addObjects"), e);

			rollbackTxn(e.getMessage());
			throw new NmsStorageException(NmsUtil.GetString("Exception during BulkAdd :") + e.getMessage(), e);
		}
	}

	public void updateObjects(Vector alerts)
	throws NmsStorageException, UserTransactionException
	{
		int batchSize = 100;
		batchSize = Integer.parseInt(HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size"));

		Object obj;
		int size = alerts.size();

		try
		{
			beginTxn();
		}
		catch (UserTransactionException ute)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnEventPersistence : cannot begin transaction in updateObjects "), ute);
		}

		Session session = getSession();

		try
		{
			for(int i = 1; i <= size; i++)
			{
				obj = alerts.elementAt(i - 1);

				String className = obj.getClass().getName();
	
				// Each detached object is reattached under its runtime class name, with the same
				// batching and failure handling as addObjects.
				session.update(className, obj);
	
				if(i % batchSize == 0)
				{
					session.flush();
					session.clear();
				}
			}
	
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from updateObjects"), e);

			rollbackTxn(e.getMessage());
			throw new NmsStorageException(NmsUtil.GetString("Exception during Bulkupdate :") + e.getMessage(), e);
		}
	}

	public void deleteObjects(Vector alerts)
	throws NmsStorageException, UserTransactionException
	{
		int batchSize = 100;
		batchSize = Integer.parseInt(HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size"));

		Object obj;
		int size = alerts.size();

		try
		{
			beginTxn();
		}
		catch (UserTransactionException ute)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnEventPersistence : cannot begin transaction in deleteObjects "), ute);
		}

		Session session = getSession();

		try
		{
			for(int i = 1; i <= size; i++)
			{
				obj = alerts.elementAt(i - 1);

				String className = obj.getClass().getName();
	
				// Deletes by entity name; each batch's DELETEs go out at the flush below, and the
				// rest go out at commit.
				session.delete(className, obj);
	
				if(i % batchSize == 0)
				{
					session.flush();
					session.clear();
				}
			}
	
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch (Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from deleteObjects"), e);

			rollbackTxn(e.getMessage());
			throw new NmsStorageException(NmsUtil.GetString("Exception during Bulkdelete :") + e.getMessage(), e);
		}
	}

	public void removeObjectsFromCache()
		throws NmsStorageException
	{
		try
		{
			String className;
			// Evicts every class registered under alertdb from the second-level cache, so later
			// reads of those entities go to the database.
			Vector Classvec = RelationalUtil.getClassnamesBelongingToModule("alertdb");
			for(int i=0;i<Classvec.size();i++)
			{
				className=(String)Classvec.elementAt(i);
				HibernateUtil.getSessionFactory().evictEntity(className);
			}

			NmsLogMgr.ALERTERR.log("HbnAlertPersistence : deleteAllTheObjectFromCache:Remove the Object from cache ", 4);
		}
		catch(HibernateException e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception in Removing the Object From Cache  : "), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}
	
	
	private Session getSession()
	throws UserTransactionException
	{
		// Every Hibernate call in this class gets its session here, and the
		// UserTransactionException it declares passes straight to the callers.
		return TransactionAPI.getSession();
	}


	// Get Custom Staments:
	// Needs to be overriden by derived classes.
	public Vector getCustomStatements(Object obj) {
		// The empty default makes processCustomQueries return at once. A subclass returns
		// PreparedStatementWrapper, PreparedStatement or SQL String entries to run.
		Vector v = new Vector();
		return v;
	}
	// Get Custom Properties:
	// Needs to be overriden by derived classes.
	public void fillCustomProperties(Object obj, ResultSet rs, String sqlStr) {
		// Called once for each non-null ResultSet from a wrapper or String query, with its SQL
		// text; the base version reads nothing.
		return;
	}
	// Fill Custom Properties for PreparedStatement:
	// Needs to be overriden by derived classes.
	public void fillCustomProperties(Object obj, ResultSet rs,PreparedStatement prepStmt){

		// Variant called for bare PreparedStatement entries, which have no SQL text at hand.
		return;

	}

	// Override this method to get customized queries for add.
	// Vector contains PreparedStatement/SQL String
	public Vector getCustomStatementsForAdd(Object obj){
		// Empty by default; entries take the same three forms that executeCustomStatements
		// accepts, as do those of the update and delete variants below.
		Vector v= new Vector();
		return v;
	}

	// Override this method to get customized queries for update.
	// Vector contains PreparedStatement/SQL String
	public Vector getCustomStatementsForUpdate(Object obj){
		Vector v= new Vector();
		return v;
	}

	// Override this method to get customized queries for delete.
	// Vector contains PreparedStatement/SQL String
	public Vector getCustomStatementsForDelete(Object obj){
		Vector v= new Vector();
		return v;
	}

	
	public void processCustomQueries(Object obj) throws UserTransactionException,NmsStorageException
	{
		// A null obj or an empty statement list does nothing.
		if(obj != null)
		{
			Vector customStmts = getCustomStatements(obj);
			int size = customStmts.size();

			if( size <=0)
				return;

			try
			{
				// Statements run in order, and the first failure stops the loop and is wrapped
				// again by the outer catch.
				ConnectionPool cp = ConnectionPool.getInstance();
				for(int i=0;i<size;i++)
				{
					PreparedStatementWrapper ps   = null;
					Object queryObj = customStmts.elementAt(i);
					if( queryObj instanceof PreparedStatementWrapper)
					{
						ResultSet rs = null;
						try
						{
							ps = (PreparedStatementWrapper) queryObj;
							PreparedStatement prstmt = ps.getPreparedStatement();
							// The wrapper's own statement is run directly, and the finally block
							// returns the wrapper to the pool whether or not the query succeeded.
							rs = prstmt.executeQuery();
							if( rs != null)
								fillCustomProperties(obj,rs,ps.getSqlString());
						}
						catch(SQLException sqle)
						{
							// This returns every later wrapper to the pool before throwing, so
							// none stays checked out. The failing wrapper and those before index i
							// are returned by their own finally block.
							for(int j=i+1;j<size;j++)
							{
								Object queryObj1 = customStmts.elementAt(j);
								if( queryObj1 instanceof PreparedStatementWrapper)
									cp.returnPreparedStatement((PreparedStatementWrapper)queryObj1);
							}
							sqle.printStackTrace();
							throw new NmsStorageException(sqle.getMessage(),sqle);

						}
						finally
						{
							closeResultSet(rs);
							cp.returnPreparedStatement(ps);
						}
					}
					else if( queryObj instanceof PreparedStatement)
					{
						ResultSet rs = null;
						try
						{
							PreparedStatement preStmt= (PreparedStatement) queryObj;
							// A bare PreparedStatement runs through the pool's executeQuery and is
							// not handed back to the pool; only its ResultSet is closed.
							rs = cp.executeQuery(preStmt);
							if( rs != null)
								fillCustomProperties(obj,rs,(PreparedStatement) queryObj);
						}
						catch(Exception sqle)
						{

							sqle.printStackTrace();
							String message = sqle.getMessage();
							throw new NmsStorageException(message,sqle);

						}
						finally
						{
							closeResultSet(rs);
						}
					}

					else if( queryObj instanceof String)
					{
						Statement stmt = null;
						ResultSet rs = null;
						try
						{
							// A SQL String runs through cp.query with true as the second argument,
							// and its Statement is closed together with its ResultSet.
							stmt = cp.query((String)queryObj,true);
							rs = stmt.getResultSet();
							if( rs != null)
								fillCustomProperties(obj,rs,(String)queryObj);
						}
						catch(SQLException sqle)
						{
							sqle.printStackTrace();
							String message = sqle.getMessage();
							throw new NmsStorageException(message,sqle);
						}
						finally
						{
							closeResultSet(rs);
							closeStatement(stmt);
						}
					}
				}
			}
			catch(Exception e)
			{
				// Every failure, including an NmsStorageException thrown above, is wrapped once
				// more, so callers get an NmsStorageException whose cause may itself be one.
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception from getObject, getting custom props failed"), e);
				throw new NmsStorageException(e.getMessage(), e);
			}
		}

	}

	private void closeResultSet(ResultSet rs)
	{
		try
		{
			// Close errors are logged, not thrown, so a finally block never replaces an exception
			// already in flight. Setting rs to null only clears the local parameter.
			if( rs != null)
			{
				rs.close();
				rs=null;
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : Exception while closing ResultSet while executing custom queries", 4);
		}
	}

	public void executeCustomStatements(Vector customStmts) throws UserTransactionException,NmsStorageException
	{
		// A null Vector throws NullPointerException here, outside the try, so it is not wrapped.
		int size = customStmts.size();

		if( size <=0)
			return;
		
		try
		{
			ConnectionPool cp = ConnectionPool.getInstance();
		
			for(int i=0;i<size;i++)
			{
				PreparedStatementWrapper ps   = null;
				Object queryObj = customStmts.elementAt(i);
				// Entries are dispatched by type, and an object of any other type matches no
				// branch and is skipped.
				if( queryObj instanceof PreparedStatementWrapper)
				{
					try
					{
						ps = (PreparedStatementWrapper) queryObj;
					
						PreparedStatement prstmt = ps.getPreparedStatement();
					
						// An update that affects no rows is logged but not treated as an error.
						if(prstmt.executeUpdate()==0)
						{
							NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : No rows affected by custom statements.", 4);
						}
					}
					catch(SQLException sqle)
					{
						// As in processCustomQueries, the wrappers after the failing one are
						// returned to the pool before the throw.
						for(int j=i+1;j<size;j++)
						{
							Object queryObj1 = customStmts.elementAt(j);
							if( queryObj1 instanceof PreparedStatementWrapper)
								cp.returnPreparedStatement((PreparedStatementWrapper)queryObj1);
						}
						sqle.printStackTrace();
					
						throw new NmsStorageException(sqle.getMessage(),sqle);
					
					}
					finally
					{
						cp.returnPreparedStatement(ps);
					}
				}
				else if( queryObj instanceof PreparedStatement)
				{
					try
					{
						if(cp.executeUpdate((PreparedStatement) queryObj)==0)
						{
							NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : No rows affected by custom statements .", 4);
						}
					}
					catch(Exception sqle)
					{
					
						sqle.printStackTrace();
						String message = sqle.getMessage();
						throw new NmsStorageException(message,sqle);
					
					}
					
				}
			
				else if( queryObj instanceof String)
				{
					// A SQL String goes to cp.execute with no row count check; its exceptions
					// reach the outer catch.
					cp.execute((String)queryObj);
				}
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("HbnAlertPersistence : Exception in addObject, executing custom statements failed."), e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	private void closeStatement(Statement stmt)
	{
		// Mirrors closeResultSet: a null statement is ignored and close errors are only logged.
		if( stmt !=null)
		{
			try
			{
				stmt.close();
				stmt=null;
			}
			catch(Exception e)
			{
				NmsLogMgr.ALERTUSER.log("HbnAlertPersistence : Exception while closing statement ", 4);
			}
		}
	}

	private ArrayList getClassWithMatchingProps(Properties props)
	{
		ArrayList arraylist=new ArrayList();
		Vector vec=new Vector();
		// Works in two passes. The first collects each module table that has a column for any
		// matched property, and the second keeps only tables whose whole hierarchy covers every
		// property's column.
		Enumeration keys=props.keys();
		Vector keyNames=new Vector();
		
		String nameOfTable=null;
		Vector tables=RelationalUtil.getTablesBelongingToModule(module);
		while(keys.hasMoreElements())
		{
			String propName = (String)keys.nextElement();
			// Property names are mapped to column names through getAlias before they are compared
			// with table columns.
			String colName = RelationalUtil.getAlias(propName);
			keyNames.add(colName);
		
			Iterator titr = tables.iterator();
			// Reset for each property, so the removal below runs only when this property matched
			// at least one table.
			nameOfTable=null;
			while(titr.hasNext())
			{
				String tablename=(String)titr.next();
				Vector tableColumns = RelationalUtil.getColumnNamesOfTable(tablename);
				if(tableColumns.contains(colName))
				{
					nameOfTable=tablename;
					vec.add(tablename);
					
				}
			
			}
			// Every table matched so far is removed, which keeps it from being
			// added again for later properties.
			if(nameOfTable!=null)
			tables.removeAll(vec);
		}
		
		Iterator vecitr=vec.iterator();
		while(vecitr.hasNext())
		{
			String tName=(String)vecitr.next();
			
			// Columns from every table in tName's hierarchy are pooled. For columns c1 and c2, a
			// table holding c1 whose parent holds c2 passes, while a table holding only c1 with no
			// such parent is dropped.
			String[] hierarchy = RelationalUtil.getTableHierarchy(module,tName);
			Vector columns=new Vector();
			for(String name:hierarchy)
			columns.addAll(RelationalUtil.getColumnNamesOfTable(name));
			
			if(columns.containsAll(keyNames))
			{
				// The class mapped to the table is what getObjects then resolves against the
				// module and queries.
				arraylist.add(RelationalUtil.getClassNameForTable(tName));
			}
		}
		
		
		return arraylist;
	}

	public Vector getObjects(String className, Properties match) throws NmsStorageException, UserTransactionException
	{
		// useDiscriminator is true exactly when a class is named; the null-class search over
		// matching tables runs without it.
		boolean useDiscriminator=true;
		if(className==null)
			useDiscriminator=false;
		return getObjects(className,match,useDiscriminator);
	}
}
