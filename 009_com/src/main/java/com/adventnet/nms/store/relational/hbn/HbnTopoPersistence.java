/*
 * Persists topology managed objects through Hibernate and uses pooled JDBC prepared statements for
 * the extra TopoObject data that Hibernate does not load here. Writes (add, update, delete, bulk
 * add) use the current TransactionAPI session and never call beginTxn or commitTxn. Reads wrap
 * each lookup in beginTxn/commitTxn and roll back through rollbackTxn on failure. The constructor
 * registers three SQL statements and keeps their IDs in static fields, which fillCustomProperties
 * and getInterface later fetch from the pool, so an instance must be built before those run.
 * Property-based queries map property names to column aliases and tables of the "topodb" module,
 * group the criteria per table, and pass them to the shared HbnObjectsFetcher.
 */
package com.adventnet.nms.store.relational.hbn;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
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
import org.hibernate.criterion.Restrictions;

/**
 * Statement IDs and the fetcher are static, so every instance shares them, and each new instance
 * registers the statements again and overwrites the IDs and fetcher for all instances.
 */
public class HbnTopoPersistence implements PersistenceAPI {

	/**
	 * Module key passed to RelationalUtil and the fetcher; it limits every table and class lookup
	 * to this module's mapping.
	 */
	private static String module = "topodb";

	/**
	 * Taken from NmsUtil when the instance is created; the constructor registers statements
	 * through it and getInterface fetches and runs them through it.
	 */
	public RelationalAPI relapi = NmsUtil.relapi;

    /**
     * Prefix of the rollback message after a SessionException; the current thread is appended so
     * the log shows which thread rolled back.
     */
    private String seMessage = "Operation rolledback on thread : ";

	/**
	 * Each ID is the value returned by relapi.getPreparedStatementID for the query built in the
	 * constructor.
	 */
	static int psIDForIpAndNet;			//get the Ip Address and its parent Net for a node
	static int psIDForIpObj;			//get the moid of the interface object from its address 
	static int psIDForSubNets;			//get the subnet names and masks of a network
	
	/**
	 * Runs the Criteria queries for getObjects, getObjectNamesWithProps and
	 * getObjectPropsWithProps.
	 */
	private static HbnObjectsFetcher fetcher = null ;

	/**
	 * Column names come from RelationalUtil.getAlias, so the SQL follows whatever alias mapping is
	 * configured; each query has one "?" that callers bind to a name or an address.
	 */
	public HbnTopoPersistence ()
	{
		NmsLogMgr.TOPOUSER.log("[HbnTopoPersistence] : Initializing the Hibernate" + 
								" Persistence for Topology module", 4);
		// Joins TopoObject and IpAddress on moid and yields one row per address whose parentNode
		// equals the bound value; fillCustomProperties binds the node's name.
		String queryStringForIpAndNet = "select TopoObject." +  RelationalUtil.getAlias("ipAddress") + ", " +
		"IpAddress." + RelationalUtil.getAlias("parentNet") + " from TopoObject , IpAddress " +
		"where TopoObject." + RelationalUtil.getAlias("moid") + " = IpAddress."  + RelationalUtil.getAlias("moid") + " AND " +
		"IpAddress." + RelationalUtil.getAlias("parentNode") + " = ?";
		
		psIDForIpAndNet = relapi.getPreparedStatementID(queryStringForIpAndNet);

		// The boolean literal comes from getBooleanValueOf(true), so it matches the database's own
		// form; getInterface binds the IP address string.
		String queryStringForIpObj = "select TopoObject." +  RelationalUtil.getAlias("moid") +
		" from  TopoObject " + 	"where TopoObject." + RelationalUtil.getAlias("isInterface") + " = " 
								+  RelationalUtil.getBooleanValueOf(true) + " AND TopoObject." 
								+ RelationalUtil.getAlias("ipAddress") + " = ?";  

		psIDForIpObj = relapi.getPreparedStatementID(queryStringForIpObj);


		// Inner joins mean a network appears only if it has rows in ManagedObject, TopoObject and
		// Network; rows are the name and netmask of each network whose parentNetwork equals the
		// bound name.
		String queryStrForSubNets = "select " +
			" ManagedObject." +RelationalUtil.getAlias("name")+","+
 			" TopoObject." + RelationalUtil.getAlias("netmask") +
			" from ManagedObject"+
			" join TopoObject on" +
			" TopoObject." + RelationalUtil.getAlias("moid")+ "=ManagedObject." + RelationalUtil.getAlias("moid")+
			" join Network on" +
			" Network." + RelationalUtil.getAlias("moid")+ "=ManagedObject." + RelationalUtil.getAlias("moid")+
			" where " +
			" ( Network." + RelationalUtil.getAlias("parentNetwork") + " = ? " + " )";

		psIDForSubNets = relapi.getPreparedStatementID(queryStrForSubNets);

		// Replaced on every construction, as the statement IDs are.
		fetcher = new HbnObjectsFetcher();
	}

	/*
	 * add Objects
	 */
	
	public void addObject (Object obj)
		throws NmsStorageException, UserTransactionException
	{
    	// Obtained outside the try, so a UserTransactionException from getSession reaches the
    	// caller unwrapped.
    	Session session = getSession();
		NmsLogMgr.TOPOUSER.log ("[HbnTopoPersistence] : addObject() : " + obj, 4);

		try {
			// The object is only attached to the session here; when the insert reaches the
			// database is decided by the code that manages the current transaction.
			session.save(obj);
    	}
		catch (SessionException se)
        {
			// SessionException is a subclass of HibernateException, so it must stay the first
			// catch. It rolls back and then throws, so the caller sees the failure.
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
        }
    	catch (HibernateException e) {
        	// Other Hibernate failures are wrapped without a rollback.
        	throw new NmsStorageException (e.getMessage(), e);
    	}
	}

	/*
	 * delete Objects
	 */

	public void deleteObject (Object theMO)
		throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.TOPOUSER.log ("[HbnTopoPersistence] : deleteObject() : " + theMO, 4);
	
		Session session = getSession();

		try {
			// Same error handling as addObject: a session failure rolls back and rethrows, other
			// Hibernate failures are only wrapped.
			session.delete(theMO); 
		}
		catch (SessionException se)
        {
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
        }
		catch (HibernateException e) {
			throw new NmsStorageException (e.getMessage(), e);
		}
	}

	/*
	 * update Objects
	 */

	public void updateObject (Object theMO)
		throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.TOPOUSER.log ("[HbnTopoPersistence] : updateObject() : " + theMO, 4);
	
		Session session = getSession();

		try {
			// update attaches the given instance to the session; the session rules decide when the
			// UPDATE is issued.
			session.update(theMO);
		}
		catch (SessionException se)
        {
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
        }
		catch (HibernateException e) {
			throw new NmsStorageException (e.getMessage(), e);
		}
	}
	
	/*
	 * get Object
	 * When get is called, we have to do another DB access to get 
	 * info from TopoObject also. 
	 * That is done in the method fillCustomProperties
	 */
	
	public Object getObject (String name)
		throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.TOPOUSER.log ("[HbnTopoPersistence] : getObject() called for Object : " + name,
								4);
		// The one-argument get fills Network and Node data but does not touch children, groups or
		// members.
		Object obj = get(name);
		return obj;
	}

	public Object getObject (String name, boolean lazyFetch) throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.TOPOUSER.log ("[HbnTopoPersistence] : getObject() called for Object : " + name,
				4);
		Object obj = get(name, lazyFetch);
		return obj;
	}

	
	/**
	 * Returns true for any input, including null.
	 */
	public boolean canYouDoThisFilteringFast (Properties prop)
	{
		//always reported as fast
		return true;
	}

	/*
	 * get Objects for a name 
	 */ 

	private Object get(String name)
		throws UserTransactionException, NmsStorageException
	{
		Object theMO=null;

		// The transaction starts before the session is fetched, so the lookup and
		// fillCustomProperties run inside it.
		beginTxn();

		Session session = getSession();

		try {
			Criteria criteria = session.createCriteria(ManagedObject.class);
			// name is looked up as the entity's natural id; setCacheable lets Hibernate's query
			// cache keep the result when that cache is enabled.
			criteria.add(Restrictions.naturalId().set("name", name));
			criteria.setCacheable(true);
			// uniqueResult throws when more than one object matches. That is caught below, rolled
			// back, and rethrown.
			theMO = criteria.uniqueResult();
    		// The cast only serves the log text; a null result prints as "null".
    		NmsLogMgr.TOPOUSER.log("[HbnTopoPersistence] : get : " + (ManagedObject)theMO,   
                                   4); 

			//fetch the info from "TopoObject" table also
			if(theMO != null)
			{
				// Runs before commitTxn, so its JDBC queries share the transaction; its SQL errors
				// roll back and come back as UserTransactionException, which the next catch
				// rethrows unchanged.
				theMO = fillCustomProperties(theMO);
			}
			commitTxn();
		}
		catch (SessionException se)
        {
			rollbackTxn(seMessage + Thread.currentThread());
        }
		catch (UserTransactionException ute)
		{
			// Caught before the general Exception catch so transaction errors, including those
			// from commitTxn, are not wrapped again in NmsStorageException.
			throw ute;
		}
		catch(Exception e) {
			// Errors are rolled back and rethrown.
			rollbackTxn(e.getMessage ());
			throw new NmsStorageException(e.getMessage(), e);
		}
       	return theMO;
	}

	private Object get(String name, boolean lazyFetch)
	throws UserTransactionException, NmsStorageException
		{
		Object theMO=null;

		beginTxn();
		Session session = getSession();

		try {
			Criteria criteria = session.createCriteria(ManagedObject.class);
			criteria.add(Restrictions.naturalId().set("name", name));
			criteria.setCacheable(true);
			theMO = criteria.uniqueResult();
			NmsLogMgr.TOPOUSER.log("[HbnTopoPersistence] : get : " + (ManagedObject)theMO,   
				                   4); 

			 //fetch the info from "TopoObject" table also
			if(theMO != null)
			{
				theMO = fillCustomProperties(theMO);
				// With lazyFetch false, the object is marked not lazy and each collection is read
				// through its getter and stored back through its setter before the transaction
				// commits.
				if(!lazyFetch) {
					ManagedObject obj = (ManagedObject)theMO;
					obj.setLazyLoaded(lazyFetch);
					// Children are handled only for containers and members only for groups; groups
					// are handled for every object.
					if(obj.getIsContainer()){
						List children = obj.getChildren();
						obj.setChildren(children);
					}
					obj.setGroups(obj.getGroups());
					
					if(obj.getIsGroup()) {
						obj.setMembers(obj.getMembers());
					}
				}
			}
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch (UserTransactionException ute)
		{
			throw ute;
		}
		catch(Exception e) {
			rollbackTxn(e.getMessage ());
			throw new NmsStorageException(e.getMessage(), e);
		}
	   	return theMO;
	}
	/*
	 * delete ManagedObject for a name
	 */  

	public void delete (String name)
		throws NmsStorageException, UserTransactionException
	{
		// No transaction is begun here; the lookup and the delete share whatever session and
		// transaction are current.
		Session session = getSession();

		try {
			// The name is looked up as the natural id, as get does.
			Criteria criteria = session.createCriteria(ManagedObject.class);
			criteria.add(Restrictions.naturalId().set("name", name));
			ManagedObject theMO = (ManagedObject)criteria.uniqueResult();
			session.delete(theMO);
		}
		catch (SessionException se)
        {
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
        }
		catch (HibernateException e) {
			throw new NmsStorageException (e.getMessage(), e);
		}
	}
	
	/* gets the Ip addresses for the nodes as well as
 	 * subnet mask for the networks
	 */
	
	private Object fillCustomProperties (Object obj)
		throws UserTransactionException
	{
		// null passes through unchanged, so callers may call this without checking the lookup
		// result.
		if (obj == null) {
			return null;
		}

		// Pool that hands out prepared statements by the IDs registered in the constructor and
		// takes them back.
		ConnectionPool cp = ConnectionPool.getInstance();

		PreparedStatement ps=null;
		ResultSet rs=null;
		
		// Only Network and Node get extra data; any other object is returned unchanged.
		if(obj instanceof Network)
		{
			//we have to extract the subnets and their masks using the fetched network
			PreparedStatementWrapper psw = null;
			Vector<String> subNets=new Vector<String>(); 	//TODO-P3 should optimize this
			Vector<String> subNetMasks=new Vector<String>(); 	//TODO-P3 should optimize this

		    try {
				// The wrapper is returned to the pool in finally, even when the query or binding
				// fails.
				psw = cp.fetchPreparedStatement (psIDForSubNets);
				ps = psw.getPreparedStatement();

				// If the wrapper holds no statement, the subnet vectors are not set and the object
				// keeps what Hibernate loaded.
				if (ps != null) {
					// The network's own name binds to parentNetwork, so rows are its child
					// networks: a network with two subnets yields two rows, giving two names and
					// two masks.
					ps.setString(1, ((ManagedObject)obj).getName());
				    rs = cp.executeQuery(ps);	

					if(rs != null) {
						// The two vectors stay index-aligned: element i of each comes from the
						// same row.
						while(rs.next()) {
							subNets.addElement(rs.getString(1));	//name
							subNetMasks.addElement(rs.getString(2));	//netmask
						}
	        		}
					((Network)obj).setSubNets(subNets);
					((Network)obj).setSubNetMasks(subNetMasks);
				}
			}
			catch(java.sql.SQLException sqle) {
				sqle.printStackTrace();
				// An SQL failure rolls back and is rethrown.
				rollbackTxn(sqle.getMessage ());
				throw new UserTransactionException(sqle.getMessage(), sqle);
			}
			catch(NmsStorageException nse) {
				rollbackTxn(nse.getMessage());
				throw new UserTransactionException(nse.getMessage(), nse);
			} 
			finally { 
				// The result set is closed before the wrapper goes back to the pool; close errors
				// are ignored.
				if (rs != null) {
					try { 
						rs.close();
						rs = null ;
					}
					catch (SQLException sqle) {}
				}
				cp.returnPreparedStatement(psw);
			}
			
		}
		else if(obj instanceof Node)
		{
			PreparedStatementWrapper psw = null;
			Vector<String> ipAddr=new Vector<String>(); 
			Vector<String> parentNet=new Vector<String>();

		    try {
				// Uses the statement that lists a node's addresses, bound to the node's name as
				// parentNode.
				psw = cp.fetchPreparedStatement (psIDForIpAndNet);
				ps = psw.getPreparedStatement();

				if (ps != null) {
					ps.setString(1, ((ManagedObject)obj).getName());
				    rs = cp.executeQuery(ps);	
					
					if(rs != null) {
						// Element i of ipAddr and parentNet come from the same row, so address i
						// belongs to network i.
						while(rs.next()) {
							ipAddr.addElement(rs.getString(1));	//ipAddress
							parentNet.addElement(rs.getString(2));	//parentNet
						}
					}
					((Node)obj).setIpaddrs(ipAddr);
					((Node)obj).setParentNets(parentNet);
				}
			}
			catch(java.sql.SQLException sqle) {
				sqle.printStackTrace();
				rollbackTxn(sqle.getMessage ());
				throw new UserTransactionException(sqle.getMessage(), sqle);
			}
			catch(NmsStorageException nse) {
				rollbackTxn(nse.getMessage());
				throw new UserTransactionException(nse.getMessage(), nse);
			}
			finally { 
				if (rs != null) {
					try { 
						rs.close();
						rs = null ;
					}
					catch (SQLException sqle) {}
				}
				cp.returnPreparedStatement(psw);
			}
		}// if Node
		

		return obj;
	}

	/*
	 * Runs the given SQL query within a transaction and returns the first
	 * value of the result as the MOID, or null if there is none.
	 */

	public Long getMoidForObject(String queryToGetMoid) throws UserTransactionException{
 
		// Stays null when the query yields no rows; only the first column of the first row is
		// read.
		Long retValue=null;

    	beginTxn();
    	Session session = getSession();

    	try {
        	// The SQL string is run as a native query exactly as given, inside its own
        	// transaction.
        	Iterator it = session.createSQLQuery(queryToGetMoid).list().iterator();
        	if(it.hasNext()){
            	// The first column must map to a Long for this cast to succeed; a failed cast goes
            	// to the general catch, which rolls back.
            	retValue=(Long)it.next();
			}
        	commitTxn();
        	return retValue;
    	}
    	catch (SessionException se)
    	{
			rollbackTxn(seMessage + Thread.currentThread());
    	}
   		catch (UserTransactionException ute)
    	{
        	throw ute;
    	}
   		catch(Exception e) {
			rollbackTxn(e.getMessage ());
	   	}

		return retValue;
	}


	/* get Object by MOID
	 */
	public Object getObjectByMoid(Long objId) throws UserTransactionException{
		// A null id returns null without starting a transaction.
		if(objId==null){
			return null;
		}

    	Object theMO = null;

    	beginTxn();
    	Session session = getSession();

    	try {
		    // Lookup by primary key; unlike get(name), fillCustomProperties is not applied, so
		    // Network subnets and Node addresses are not filled here.
		    theMO = session.get(ManagedObject.class,  objId);
		    commitTxn();
		return theMO;
	}
    	catch (SessionException se)
    	{
			rollbackTxn(seMessage + Thread.currentThread());
    	}
	catch (UserTransactionException ute)
	{
		throw ute;
	}
	   	catch(Exception e) {
			rollbackTxn(e.getMessage ());
	   	}
	   	// Reached only after a rollback; failures other than UserTransactionException return null.
	   	return null;
	}


	//Bulk add, flushing and clearing the session after every batch
	
	public void addObjectsToDB(String className,Vector managedObjects) throws NmsStorageException, UserTransactionException {
		try{
			Session session= getSession();
			// Defaults to 100 when hibernate.jdbc.batch_size is unset; a non-numeric value makes
			// parseInt throw, and the last catch wraps it.
			int batchSize=100;
			String batchProp = HibernateUtil.getHbnProperty("hibernate.jdbc.batch_size");
			if(batchProp != null) {
				batchSize=Integer.parseInt(batchProp);
			}
			for (int i=0; i<managedObjects.size(); i++) {
		    	Object obj = managedObjects.elementAt(i);
		    	// With batchSize 100, the flush and clear run at i = 99, 199 and so on, before
		    	// that object is saved: objects 0 to 98 are written and detached, then object 99
		    	// starts the next batch. Clearing keeps the session from holding the whole vector.
		    	if( (i + 1) % batchSize == 0 ) { 
		        	session.flush();
					session.clear();	
		    	}
		    	session.save(obj);
			}
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch (ClassCastException cce) {
			throw new NmsStorageException(NmsUtil.GetString("ClassCastException during BulkAdd :") + cce.getMessage(), cce);
		}
		catch(Exception e){
			throw new NmsStorageException(NmsUtil.GetString("Exception during BulkAdd :") + e.getMessage(), e);
		}
	}


	/**
	 * Returns the objects matching the given properties. If classname is null,
	 * the classes whose tables hold all the given properties are used.
	 */
    public Vector getObjects (String classname, Properties match, boolean useDiscriminator)
		throws NmsStorageException, UserTransactionException
	{
		//method can be called with class = null also. In that case, find the classname out
		ArrayList<String> alist = new ArrayList<String>();
		// Collects the results of every candidate class in class order; duplicates across classes
		// are not removed.
		Vector keys = new Vector();

		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjects called for your properties : "+ match,4);
		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjects called for class name : "+ classname ,4);
		// Returns null, not an empty vector, before any transaction is opened.
		if(match == null)
		{
			System.err.println("Match criteria should not be null : " + match);
			return null;
		}

		// With no class name, candidates are the classes whose table hierarchy has columns for
		// every property; otherwise only the named class is used.
		if(classname == null)
		{
			//so need to find out the classname for this properties
			alist = getClassWithMatchingProps(match);
		}

		else
		{
			String fullclassname=RelationalUtil.getFullClassNameForClass(classname);
			NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjects for full class name : "+ classname,4);
			if(fullclassname==null){

				System.err.println("Properties given did not match any of the table for the module  : " + module);
				NmsLogMgr.TOPOERR.log("HbnTopoPersistence : getObjects : Properties given did not match any of the table for the module  : " + module, 4);
				return null;
			}
			alist.add(fullclassname);
		}

		if(alist.size() == 0)
		{
			//	No properties given are matching.
			System.err.println("the properties given does not belong to the module "+ module) ;
			NmsLogMgr.TOPOERR.log("HbnTopoPersistence : getObjects : The given properties did not match the tables for the module : " + module, 4);
			return null;
		}

		Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);

		// Each class is checked against the module and queried in its own transaction; the first
		// class outside the module ends the call with null and drops results already gathered.
		for(String clss : alist)
		{
			if (!classes.contains(clss))
			{
				System.err.println("Classname : "+classname+" does not belong to module : " + module);
				NmsLogMgr.TOPOERR.log("HbnTopoPersistence : getObjects : class : "+clss
						+ " does not belong to module : " + module, 4);
				return null;
			}
			List list=null;

			beginTxn();

			try{
				list = fetcher.getObjects(module, clss, match, useDiscriminator);	
				commitTxn();
				if(list != null && list.size() > 0)
				{
					keys.addAll(list);
				}
			}

			catch (SessionException se)
			{
				rollbackTxn(seMessage + Thread.currentThread());
				// A session failure on any class rolls back and makes the whole call return null.
				return null;
			}
			catch (UserTransactionException ute)
			{
				throw ute;
			}
			catch(Exception e){
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnTopoPersistence : Exception from getObjects"), e);
				rollbackTxn(e.getMessage ());
				return null;
			}
		}

		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjects : return vectory : "+keys, 4);
		// An empty result is reported as null.
		if (keys.size() == 0)
		{
			return null;
		}
		return keys;
	}

	/* Returns the names of the managed objects matching the given properties.
	 */
	
 	public Vector getObjectNamesWithProps(Properties prop)
		throws NmsStorageException, UserTransactionException
	{
		return getObjectNamesWithProps(prop, false);
	}
	
	public Vector getObjectNamesWithProps(Properties prop, boolean performOr)
	throws NmsStorageException, UserTransactionException
{
	// "stringstatus" is replaced by a numeric "status" in the caller's own Properties object, so
	// the caller sees the change after the call.
	if(prop != null && prop.containsKey("stringstatus")){
		String temp = (String)prop.remove("stringstatus");
		String status =(String) RelationalUtil.convertStatusPropToInt(temp);
		status = status.trim();
		prop.put("status",status);
	}
		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectNamesWithProps called for the properties : "
			+ prop, 4);
		// Overwritten for each table in the loop below.
		String className = "com.adventnet.nms.topodb.ManagedObject";
		Vector keys = null;
		
		if(prop == null)
		{
			System.err.println("Match criteria should not be null : " + prop);
			return keys;
		}
			
		//Now we have to get the classes in the order of their hierarchy 
		Hashtable<String, Properties> classHash =getClassHierarchyWithProps(prop, performOr);
		keys = new Vector<String>();

		beginTxn();

		try {

			// In AND mode, when grouping leaves more than one table, the call commits and returns
			// an empty vector without querying.
			if(!performOr && classHash.size() > 1){
				commitTxn();
				return keys;
			}
	
			Enumeration<String> tnames = classHash.keys();
			while (tnames.hasMoreElements()){
				String tName = tnames.nextElement();
				// Tables with no mapped class are skipped.
				className = getClassNameForTable (tName);
				Properties matchCriteria = classHash.get(tName);
			
				if(className != null)
				{
					List mos = fetcher.getObjectNamesWithProps (module, className, matchCriteria, false, performOr);
					int len = mos.size();
					if(mos != null && len > 0)
					{
						for(int i=0;i<len;i++)
						{
							// The contains check keeps each name once across tables; with two
							// tables that both return "n1", the vector holds "n1" once.
							if(!keys.contains(mos.get(i)))
							{
								keys.add(mos.get(i));
							}
						}
					}
				}
			}

			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch (UserTransactionException ute)
		{
			// Unlike getObjects, transaction errors are wrapped in NmsStorageException here.
			throw new NmsStorageException(ute.getMessage(),ute);
		}
		catch(Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnTopoPersistence : Exception from getObjectNamesWithProps : "), e);
			rollbackTxn(e.getMessage ());
		}

		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectNamesWithProps returned vector : "+keys, 4);

		return keys;
	}

	private String getClassNameForTable(String tablename)
	{
		return 	RelationalUtil.getClassNameForTable(tablename);
	}
	
	
	/* used by getObjectNamesWithProps(...) to classify the propertyNames and
	 * corresponding values based on the tables holding them
	 */
	private Hashtable<String, Properties> getClassHierarchyWithProps (Properties props, boolean performOR)
	{	
		Hashtable<String, Properties> retHash = new Hashtable<String, Properties>();
		
		Enumeration keys = props.keys();
		while(keys.hasMoreElements())
		{
			String propName = (String)keys.nextElement();
			// Without an alias the property name is upper-cased and used as the column name.
			String colName = RelationalUtil.getAlias(propName);
			if(colName == null){
				colName = propName.toUpperCase();
			}

			String propValue = props.getProperty(propName);
			Vector<String> tables = RelationalUtil.getTablesBelongingToModule(module);
			for(int i=0 ; i< tables.size() ; i++)
			{
				String tablename = tables.get(i);
				Vector<String> tableColumns = RelationalUtil.getColumnNamesOfTable(tablename);
				// A property can match several tables when more than one has that column, and each
				// match is recorded.
				if(tableColumns.contains(colName))
				{
					// The first match always starts a new entry; in AND mode later matches go
					// through checkHierarchyAndAdd, while OR mode groups every match under its own
					// table.
					if(retHash.size() > 0 && !performOR)
					{
						checkHierarchyAndAdd(retHash,tablename,propName,propValue);
					}
					else
					{
						groupMOProps(retHash,tablename,propName,propValue);
					}
				}
			}
		}
    	return retHash;
	}
	
	/**
	 * Returns the class names of the tables whose table hierarchy holds
	 * columns for all the given properties.
	 * @param props the properties to match
	 * @return the matching class names
	 */
	private ArrayList<String> getClassWithMatchingProps (Properties props) {
		// Example: for properties a and b, where table T1 has a and T2 has b, vec holds T1 and T2,
		// and each is kept only if the columns of its whole hierarchy include both aliases.
		ArrayList<String> arraylist = new ArrayList<String>();
		Vector<String> vec = new Vector<String>();
		Enumeration keys = props.keys();
		Vector<String> keyNames = new Vector<String>();
		Vector<String> tables = RelationalUtil.getTablesBelongingToModule(module);
		while(keys.hasMoreElements()) {
			String propName = (String)keys.nextElement();
			String colName = RelationalUtil.getAlias(propName);
			keyNames.add(colName);
			String nameOfTable =null;
			for(String tablename : tables)
			{
				 Vector<String> tableColumns = RelationalUtil.getColumnNamesOfTable(tablename);
				 if(tableColumns.contains(colName))
				 {
					 	nameOfTable=tablename;
						if(!vec.contains(tablename)) {
							vec.add(tablename);
						}
				 }
			}
			// Only the last table matched for this property is dropped from later scans. Other
			// matches stay, but vec holds each table once.
			if(nameOfTable!=null){
				tables.remove(nameOfTable);
			}
		}
		for(String tName : vec) {
			// Columns of every table in the hierarchy count, so a property held by an ancestor
			// table still matches.
			String[] hierarchy = RelationalUtil.getTableHierarchy(module,tName);
			Vector<String> columns=new Vector<String>();
			for(String name : hierarchy) {
				columns.addAll(RelationalUtil.getColumnNamesOfTable(name));
			}
			if(columns.containsAll(keyNames)){
				arraylist.add(getClassNameForTable(tName));
			}
		}
		return arraylist;
	}
	
	/*
	 * Adds the property to the table entry that fits the table hierarchy,
	 * moving the criteria of an ancestor table to the given table.
	 */
	private void checkHierarchyAndAdd(Hashtable<String, Properties> tables,String tableName, String propName, String propValue){
		// The new table's hierarchy is compared with the hierarchy of each table already in the
		// hash.
		String[] hierarchy= RelationalUtil.getTableHierarchy(module,tableName);
		Vector newVec = new Vector();
		for(int i=0;i<hierarchy.length;i++){
			newVec.add(hierarchy[i]);
		}

		Enumeration tnames = tables.keys();
		while(tnames.hasMoreElements()){
			String oldTable = (String)tnames.nextElement();
			hierarchy=RelationalUtil.getTableHierarchy(module,oldTable);
			Vector oldVec=new Vector();
			for(int i=0;i<hierarchy.length;i++){
				oldVec.add(hierarchy[i]);
			}	
			// If the new table's hierarchy includes the old table's, the old criteria move to the
			// new table's key with the property added; for old key A and new table B whose
			// hierarchy holds A, the entry becomes B.
			if(newVec.containsAll(oldVec)){
				Properties criteria =tables.remove(oldTable);
				criteria.setProperty(propName,propValue);
				tables.put(tableName,criteria);
			}else if(oldVec.containsAll(newVec)){
				groupMOProps(tables,oldTable,propName,propValue);
			}else{
				// Unrelated hierarchies keep separate entries, which makes getObjectNamesWithProps
				// return empty in AND mode.
				groupMOProps(tables,tableName,propName,propValue);
			}
		}
	}
	
	private void groupMOProps(Hashtable<String, Properties> tables, String tableName, String propName, 
				String propValue)
	{
		// The Properties object is updated in place; putting it back stores the same instance.
		if(tables.containsKey(tableName)){
			Properties criteria = tables.get(tableName);
			criteria.setProperty(propName,propValue);
			tables.put(tableName,criteria);
		}else{
			Properties criteria = new Properties();
			criteria.setProperty(propName,propValue);
			tables.put(tableName,criteria);
		}
	}
	
	/* Returns the requested properties of the objects of the given class that
	 * match the given properties, either as Properties or as plain values
	 * depending on returnAsProps.
	 */

	public Vector getObjectPropsWithProps(String classname, String[] fetchProps,
											Properties props, boolean returnAsProps, boolean performOr)
		throws NmsStorageException, UserTransactionException
	{
		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectPropsWithProps : class : "+classname, 4);
		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectPropsWithProps : properties : "+props, 4);
		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectPropsWithProps : returnAsProps : "+returnAsProps, 4);

		// Each invalid input returns null without opening a transaction.
		Vector	keys = null;
		
		if (classname == null)
		{
			System.err.println("Classname cannot be null ");
			return keys;
		}

		if(fetchProps == null || fetchProps.length == 0)
		{
			System.err.println("Invalid input for properties to be fetched in " +
						"getObjectPropsWithProps : " + fetchProps);
			return keys;
		}
			
		if(props == null)
		{
			System.err.println("Match criteria cannot be null in getObjectPropsWithProps : " + props);
			return keys;
		}
			
		String fullclassname;
		try {
			// A failing lookup is wrapped in NmsStorageException; a null result returns null.
			fullclassname=RelationalUtil.getFullClassNameForClass(classname);
		}
		catch(Exception ex) {
			NmsLogMgr.TOPOERR.log("HbnTopoPersistence : getObjectPropsWithProps : check if " +
			"the classname is valid : " + classname +"  is valid. Exception: "+ex, 4);
			throw new NmsStorageException("Check if the Classname is valid : " + classname, ex); 
		}
		if(fullclassname == null) 
		{
			System.err.println("Invalid class for getObjects : " + classname);
			return keys; 
		}

		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectPropsWithProps : fullclassname : "+
										fullclassname, 4);

		Vector classes = RelationalUtil.getClassnamesBelongingToModule(module);
		if (!classes.contains(fullclassname))
		{
			System.err.println("Classname : "+ classname +" does not belong to module : " + module);
			NmsLogMgr.TOPOERR.log("HbnTopoPersistence : getObjectPropWithProps : class : "+fullclassname
											+ " does not belong to module : " + module, 4);
			return keys;
		}
		
		beginTxn();

		List list=null;

		try {
			// returnAsProps and performOr go to the fetcher unchanged; this method only validates
			// and wraps the transaction.
			list = fetcher.getObjectPropsWithProps(module, fullclassname, fetchProps, props,
																	returnAsProps, performOr);
			commitTxn();
		}
		catch (SessionException se)
		{
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch (UserTransactionException ute)
		{
			throw new NmsStorageException(ute.getMessage(),ute);
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnTopoPersistence : Exception from " + 
                                   "getObjectPropsWithProp  : "), e);
			rollbackTxn(e.getMessage ());
		}

		// The list is copied into a new Vector; after a failure list is null, so null is returned.
		if (list != null){
			keys = new Vector(list);
		}

		NmsLogMgr.TOPOUSER.log("HbnTopoPersistence : getObjectPropsWithProps : return vector : "
								+ keys, 4);

		return keys;
	}

	/**
	 * Evicts all the entities of the topology module's classes from the
	 * second-level cache.
	 * @throws NmsStorageException
	 */
	public void deleteAllTheObjectFromCache()throws NmsStorageException {
		try{
			// A HibernateException stops the loop, so classes after the failing one stay cached.
			Vector<String> ClassVec=RelationalUtil.getClassnamesBelongingToModule(module);
			for(int i=0;i<ClassVec.size();i++) {
				String topoclass=ClassVec.elementAt(i);
     			HibernateUtil.getSessionFactory().evictEntity(topoclass);
			}
			NmsLogMgr.TOPOERR.log("HbnTopoPersistence : deleteAllTheObjectFromCache:Remove the Object from cache ",
																			4);
		}
		catch(HibernateException e){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnTopoPersistence : Exception from Removing the " +
				"Object From Cache  : "), e);
			throw new NmsStorageException(e.getMessage (), e);
		}
	}
	
	/**
	 * Evicts the given object from the current session.
	 * @param obj the object to evict
	 */
	
	public void removeOldObjectFromCache(Object obj)throws NmsStorageException, UserTransactionException {
		try{
			Session session = getSession();
			// evict detaches obj from the session, so a later read in this session fetches the row
			// again instead of returning this instance.
			if (session != null) {
       			session.evict(obj);
			}
		}
		catch(SessionException se){
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch(HibernateException e) {
			throw new NmsStorageException(e.getMessage (), e);
		}
	}
	
	//transaction related methods
	
	private void beginTxn()
		throws UserTransactionException
	{
		// A JTA NotSupportedException, raised when nested transactions are not supported, is only
		// printed, so the caller continues in the transaction already open.
		try {
			TransactionAPI.getInstance().begin();
		}
		catch(NotSupportedException nse) {
			System.err.println("Transaction Not supported : " + nse);
		}
		catch(SystemException se) {
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void commitTxn()
		throws UserTransactionException
	{
		try {
			// Heuristic outcomes are rolled back before being rethrown; RollbackException and
			// SystemException are only wrapped.
			TransactionAPI.getInstance().commit();
		}
		catch(RollbackException re) {
			throw new UserTransactionException(re.getMessage(), re);
		}
		catch (HeuristicMixedException e) {
			rollbackTxn(e.getMessage ());
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch (HeuristicRollbackException e) {
			rollbackTxn(e.getMessage ());
			throw new UserTransactionException(e.getMessage(), e);
		}
		catch(SystemException se) {
			throw new UserTransactionException(se.getMessage(), se);
		}
	}

	private void rollbackTxn(String message)
		throws UserTransactionException
	{
		// Every failure path in this class rolls back through this method with a message for the
		// log.
		TransactionAPI.getInstance().rollback(message);
	}

	private Session getSession ()
		throws UserTransactionException
	{
		// Every method gets its session from this static call rather than holding one itself.
		return TransactionAPI.getSession();
	}

	/**
	 * Each hook returns a new empty Vector, so processCustomQueries returns before touching the
	 * pool.
	 */
	public Vector getCustomStatements(Object obj) {
		Vector v = new Vector();
		return v;
	}

	public void fillCustomProperties(Object obj, ResultSet rs, String sqlStr) {
	}

	public void processCustomQueries(Object obj) throws UserTransactionException, NmsStorageException{
		if(obj == null)
			return;

		// With the empty hook size is 0 and the method returns here.
		Vector customStmts = getCustomStatements(obj);
		int size = customStmts.size();
		if(size <= 0)
			return;

		try{

			ConnectionPool cp = ConnectionPool.getInstance();
			
			for(int i=0;i<size;i++)
			{
				PreparedStatementWrapper ps = null;
				Object queryObj = customStmts.elementAt(i);
				// Entries may be wrappers, plain PreparedStatements or SQL strings; any other type
				// is skipped.
				if(queryObj instanceof PreparedStatementWrapper) {
					ResultSet rs =  null;
					try{
						ps = (PreparedStatementWrapper)queryObj;
						PreparedStatement prstmt=ps.getPreparedStatement();
						// The wrapper's statement is run directly, not through the pool, and the
						// wrapper is returned in finally.
						rs = prstmt.executeQuery();
						if(rs != null)
							fillCustomProperties(obj, rs, ps.getSqlString());
					}
					catch(SQLException sqle) {
						// The loop stops on this exception, so every later wrapper is handed back
						// to the pool here; this one is returned in finally.
						for(int j=i+1; j<size ; j++)
						{
							Object queryObj1 = customStmts.elementAt(j);
							if(queryObj1 instanceof PreparedStatementWrapper)
							{
								cp.returnPreparedStatement((PreparedStatementWrapper)queryObj1);
							}
						}
						sqle.printStackTrace();
						throw new NmsStorageException(sqle.getMessage(), sqle);
					}
					finally {
						closeResultSet(rs);
						cp.returnPreparedStatement(ps);
					}
				}
				else if(queryObj instanceof PreparedStatement) {
					ResultSet rs =  null;
					try{
						PreparedStatement preStmt = (PreparedStatement)queryObj;
						// Plain PreparedStatements are not returned to the pool; only their result
						// set is closed.
						rs = cp.executeQuery(preStmt);
						if(rs != null)
							fillCustomProperties(obj, rs, (PreparedStatement)queryObj);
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
				else if(queryObj instanceof String)
				{
					Statement stmt = null;
					ResultSet rs =  null;
					try{
						 // The Statement from query is closed in finally together with its result
						 // set.
						 stmt = cp.query((String)queryObj, true);
						rs = stmt.getResultSet();
						if(rs != null)
							fillCustomProperties(obj, rs, (String)queryObj);
					}
					catch(SQLException sqle) {
						sqle.printStackTrace();
						String message = sqle.getMessage();
						throw new NmsStorageException(message, sqle);
					}
					finally {
						closeResultSet(rs);
						closeStatement(stmt);
					}
				}
			}// for loop
		}
			catch(Exception e)
			{
				// Every failure in the loop, including NmsStorageException thrown inside it, is
				// logged and wrapped once more, so the cause of the thrown exception is itself an
				// NmsStorageException.
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnTopoPersistence : Exception " +
														 "from getObject, getting custom props failed"), e);
				throw new NmsStorageException(e.getMessage(), e);
			}
	}

	public void fillCustomProperties(Object obj, ResultSet rs, PreparedStatement preStmt) {
	}

	private void closeResultSet(ResultSet rs) {

		try{
			if(rs != null)
			{
				rs.close();
				rs = null ;
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.log("HbnTopoPersistence : Exception while closing ResultSet while executing custom queries", 4);
		}
	}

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

	public void executeCustomStatements(Vector customStmts) throws UserTransactionException, NmsStorageException
	{
		// customStmts must not be null; entries run in order, and a zero-row update is only
		// logged.
		int size = customStmts.size();
		if(size <= 0)
			return;

		try{
			ConnectionPool cp = ConnectionPool.getInstance();
			for(int i=0;i<size;i++) {
				PreparedStatementWrapper ps = null;
				Object queryObj = customStmts.elementAt(i);
				if(queryObj instanceof PreparedStatementWrapper) {
					try{
						ps = (PreparedStatementWrapper)queryObj;
						PreparedStatement prstmt=ps.getPreparedStatement();
						if(prstmt.executeUpdate() == 0){
							NmsLogMgr.TOPOERR.log("HbnTopoPersistence : No rows affected by custom statements.", 4);
						}
					}
					catch(SQLException sqle) {
						for(int j=i+1; j<size ; j++) {
							Object queryObj1 = customStmts.elementAt(j);
							if(queryObj1 instanceof PreparedStatementWrapper)
							{
								cp.returnPreparedStatement((PreparedStatementWrapper)queryObj1);
							}
						}
						sqle.printStackTrace();
						throw new NmsStorageException(sqle.getMessage(), sqle);
					}
					finally {
						// Each wrapper goes back to the pool after its update, whether or not it
						// fails.
						cp.returnPreparedStatement(ps);
					}
				}
				else if(queryObj instanceof PreparedStatement) {
					try{
						if(cp.executeUpdate((PreparedStatement)queryObj) == 0)
						{
							NmsLogMgr.TOPOERR.log("HbnTopoPersistence : No rows affected by custom statements .", 4);
					}
				}
				catch(Exception sqle) {
					sqle.printStackTrace();
					String message = sqle.getMessage();
					throw new NmsStorageException(message, sqle);
				}
				}
				else if(queryObj instanceof String)
				{
					// String statements run without a row-count check; a failure leaves through
					// the outer catch.
					cp.execute((String)queryObj);
				}
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("HbnTopoPersistence : Exception in " +
													 "addObject, executing custom statements failed."),e);
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	private void closeStatement(Statement stmt) {
		if(stmt != null) {
			try{
				stmt.close();
				stmt = null ;
			}
			catch(Exception e)
			{
				NmsLogMgr.TOPOERR.log("HbnTopoPersistence : Exception while closing statement ", 4);
			}
		}
	}

	public Object getInterface(String ipAddr) throws NmsStorageException , UserTransactionException {

		// The statement is fetched before beginTxn and returned in finally, even on failure.
		PreparedStatementWrapper psw = relapi.fetchPreparedStatement (psIDForIpObj);
		PreparedStatement ps = psw.getPreparedStatement();
		ResultSet rs = null;
		long moid = 0;
		Object obj =null;
		beginTxn();
		try {
			if(ps != null) {
				ps.setString(1,ipAddr);
				rs = relapi.executeQuery(ps);
				if(rs.next()) {
					// The moid is read as a string and parsed; 0 means not found, so no object is
					// fetched. A non-numeric value goes to the last catch, which rolls back and
					// returns null.
					moid = Long.parseLong(rs.getString(1));
				}
			}
			if(moid != 0) {
				// getObjectByMoid calls beginTxn and commitTxn itself while this method's
				// transaction is still open.
				obj =getObjectByMoid(moid);
			}
			commitTxn();

		}
		catch(java.sql.SQLException sqle) {
			rollbackTxn(sqle.getMessage());
		}
		catch (SessionException se) {
			rollbackTxn(seMessage + Thread.currentThread());
		}
		catch (UserTransactionException ute) {
			throw ute;
		}
		catch(Exception e) {
			rollbackTxn(e.getMessage ());
		}
		finally {
			relapi.returnPreparedStatement(psw);
		}
		return obj;
	}
}
