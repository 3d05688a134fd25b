/*
 * Deletes and inserts topology objects in bulk, straight against the relational tables, with each
 * public operation beginning and committing its own transaction. A delete starts from an object or
 * a criteria query and walks down the parentKey hierarchy one level at a time. It packs the names
 * it finds into quoted IN-list chunks of at most maxQueryExpr names and stops netwatch for any
 * networks among them. It then removes dependent interfaces first, then CHILDRENSTATUS, GroupTable
 * and ManagedObject rows, telling TopoBulkListeners before each delete and clearing the object
 * cache after it. Adds go through batch or per-object inserts, and listeners are told only after
 * the commit.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.NotificationCacheMaintainer;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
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
 * Every method depends on the fields set in init, and maxQueryExpr and isDomainNameColumnExist are
 * static, so all instances share them.
 */
public class BulkOperationsHandler {
	/**
	 * Taken from comapi's comtorel in init; every prepared statement, query and update in this
	 * class goes through it.
	 */
	private RelationalAPI relapi;
	private CommonTopoAPI comapi;
	/**
	 * All public operations begin, commit or roll back through this, and bulkHandler registers
	 * itself against it for rollback callbacks.
	 */
	private TransactionAPI transactionApi = null;
	private TopoDB topoDB;
	private static final String baseTable = "ManagedObject"; // No I18N
	/**
	 * Lower-cased once when the class loads; init compares it with fixed names to pick the chunk
	 * size, and toSqlLiteral uses it to choose MySQL backslash escaping.
	 */
	private static final String databaseName = PureServerUtils.getDatabaseName().toLowerCase( ); 
	/**
	 * Static but assigned in init, so the most recent init decides for every instance whether
	 * CHILDRENSTATUS cleanup reads a domain column and so whether it can use a subquery.
	 */
	private static boolean isDomainNameColumnExist = false;
	/**
	 * Largest number of quoted names placed in one IN (...) chunk. It is 999 unless init picks a
	 * database-specific value or setMaxQueryExpression changes it, and either change applies to
	 * all instances.
	 */
	private static int maxQueryExpr = 999;

	/**
	 *	 Instantiates BulkOperationsHandler with the TopoDB.
	 *	@param topodb The TopoDB.
	 *	@param commonapi  The CommonTopoAPI.
	 */

	public BulkOperationsHandler (TopoDB topodb, CommonTopoAPI commonapi) {
		init(topodb,commonapi);
	}

	/**
	 * Network objects being deleted are cached here so that a rollback of the delete transaction
	 * can restart their netwatch.
	 */
	private BulkDeleteHandler bulkHandler = null;
	/**
	 * Must run before any other method, since all of them use relapi, transactionApi or topoDB.
	 * Calling it again replaces bulkHandler and re-applies the database-specific chunk size, which
	 * overrides a value given to setMaxQueryExpression. Databases not listed keep whatever value
	 * the static field already holds.
	 */
	public void init( TopoDB topodb, CommonTopoAPI commonapi )
	{
		this.comapi = commonapi;
		this.relapi = comapi.comtorel.relapi;
		this.topoDB = topodb;
		this.transactionApi = relapi.getTransactionAPI();
		this.bulkHandler = new BulkDeleteHandler(this.transactionApi);
		this.isDomainNameColumnExist = NetWatchUtil.isDomainNameColumnExist();

		// Example: on Sybase, 600 matched names become IN lists of 250, 250 and 100 names.
		if(databaseName.equals("sybase")) {
			maxQueryExpr = 250;
		} else if(databaseName.equals("timesten")) {
			maxQueryExpr = 200;
		} else if(databaseName.equals("informix")) {
			maxQueryExpr = 300;
		} else if(databaseName.equals("mysql")) {
			maxQueryExpr = 1000;
		}

	}


	/**
 *	 Deletes the objects and all the sub-elements under a given ManagedObject.
 *
 *	@param objKey The containing ManagedObect's unique name.
 *
 *	@exception	NmsStorageException NmsStorageException
 *	@exception	UserTransactionException	UserTransactionException
 *	@exception	RemoteException	RemoteException
 *
 *	@return		boolean boolean
 *	@see		com.adventnet.nms.topodb.ManagedObject
 *
 *  	**/


	public boolean deleteObjectAndSubElements(String objKey) throws UserTransactionException,NmsStorageException, RemoteException {

		// Stays null if checkOut fails, and the outer finally still passes it to unlock.
		ManagedObject obj = null;
		try { 
			// A NotSupportedException from begin is ignored and the method goes on; only a
			// SystemException stops it before any work is done.
			this.transactionApi.begin(-1); 
		}catch(NotSupportedException nsex) 
		{
		}catch(SystemException  se) {  
			throw new UserTransactionException(NmsUtil.GetString("Exception during bulk delete operation : ")+se.getMessage(),se); 
		}  
		try {
			try
			{
				// The checked-out object is released through unlock in the outer finally on every
				// exit, including the early returns below.
				obj = this.topoDB.checkOut(objKey);

				//delete the object itself.
				if (obj == null) {
					this.transactionApi.commit();	
					return false;
				} else if ( !(obj instanceof com.adventnet.nms.topodb.ContainerInterface) && !obj.getIsContainer() && !(obj instanceof com.adventnet.nms.topodb.Network) && !(obj instanceof com.adventnet.nms.topodb.GroupInterface) && !obj.getIsGroup() ){
					boolean result = this.topoDB.deleteObject(obj,true,true);
					this.transactionApi.commit();
					return result;
				}
			}catch(RollbackException e) {
				throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk delete operation. Transaction rolled back : ")+e.getMessage(), e);
			}catch(HeuristicMixedException e) 
			{

			}catch(HeuristicRollbackException e) 
			{

			}catch(SystemException se)

			{
				se.printStackTrace();
				return false;
			}catch(Exception e)
			{
				e.printStackTrace();
				// Any other failure during checkout or the leaf delete rolls the transaction back
				// and is reported as false instead of thrown.
				this.transactionApi.rollback("Exception during bulk delete of "+objKey+e.getMessage());
				return false;
			}
			// Only containers, networks and groups get here. The three checks are independent, so
			// an object that is, for example, both a Network and flagged as a group goes through
			// both deletions in the same transaction.
			String objName = obj.getName();
			try {
				if (obj instanceof Network) {
					// Discovery and netwatch are stopped before any rows are removed. cacheObject
					// then registers the network, so a rollback of this transaction restarts its
					// netwatch. Nodes and interfaces are deleted after that.
					this.topoDB.dbsvr.stopDiscovery(objName);
					this.topoDB.dbsvr.stopNetWatch(objName, false);
					DiscoveryAPI.println( "Discovery of Network "+objName+" stopped");
					bulkHandler.cacheObject((Network)obj);
					deleteNetworkAndSubElements(objName);
				}

				if (obj instanceof com.adventnet.nms.topodb.ContainerInterface || obj.getIsContainer()) {
					deleteContainerAndSubElements(objName);
				}

				if (obj instanceof GroupInterface || obj.getIsGroup()) {
					deleteGroupAndSubElements(objName);
				}
			}catch(NmsStorageException nmse) {
				// Storage failures are logged, rolled back and rethrown unchanged; other
				// exceptions are rolled back and wrapped; a UserTransactionException is passed
				// straight through.
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception when deleting ManagedObject and sub-elements")+objName+" "+nmse, nmse); 
				this.transactionApi.rollback("Exception during bulk delete of "+objName+nmse.getMessage());
				throw nmse;
			}catch(UserTransactionException ute) {
				throw ute;
			}catch(Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing bulkdelete operation"),e); 
				this.transactionApi.rollback("Exception during bulk delete of "+objName+e.getMessage());
				throw new NmsStorageException(e.getMessage(),e);
			}
			try
			{
				// Heuristic outcomes of this commit are still reported as true.
				this.transactionApi.commit();
				return true;
			}catch(RollbackException ex) 
			{
				throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk delete operation. Transaction rolled back : ")+ex.getMessage(), ex);
			}catch(SystemException ex) 
			{
				throw new UserTransactionException(NmsUtil.GetString("Exception while doing bulk delete operation : ")+ex.getMessage(),ex);
			}catch(HeuristicRollbackException hrbe)
			{
				return true;
			}catch(HeuristicMixedException hmx)
			{
				return true;
			}
		}finally {
			this.topoDB.unlock(obj);
		}
	}


	private boolean deleteContainerAndSubElements(String objName) throws NmsStorageException, UserTransactionException,RemoteException, java.sql.SQLException {

		// Selects the direct children by parentKey; performDeletionWithInterface walks the deeper
		// levels from this query. The container name is passed as objName, which puts it into the
		// deleted keys and makes it the only entry in levelOneKeys.
		String query = "select "+RelationalUtil.getAlias("name")+" from ManagedObject where (ManagedObject."+RelationalUtil.getAlias("parentKey")+" = "+toSqlLiteral(objName)+")"; // No I18N


		Hashtable<String, String> tempHash = new Hashtable();
		tempHash.put("parentkey",objName) ;

		this.performDeletionWithInterface(query,objName,tempHash,null);

		return true;
	}


	private boolean deleteGroupAndSubElements(String objName) throws NmsStorageException, UserTransactionException,RemoteException {
		// Members are read from GroupTable, but deeper levels are still found through parentKey on
		// ManagedObject. deleteObject=true with addOnlyObjToLOne=false puts the group itself and
		// its level-one members into levelOneKeys, so their ManagedObject rows are removed.
		String query = "select GroupTable."+RelationalUtil.getAlias("memberName")+" from GroupTable where  GroupTable."+RelationalUtil.getAlias("name")+" = "+toSqlLiteral(objName);  // No I18N
		Hashtable<String, String>  tempHash = new Hashtable();
		tempHash.put("groupNames",objName) ;
		this.performDeletion(query, objName, tempHash, true,false);
		return true;
	}


	private boolean deleteNetworkAndSubElements(String objName) throws NmsStorageException, UserTransactionException,RemoteException {
		// Nodes are removed before interfaces. Each step passes deleteObject=false, so the
		// network's own name is not put into either key list by these calls.
		deleteNodesOfNetwork(objName);
		deleteInterfacesOfNetwork(objName);
		DiscoveryAPI.println( "Network "+objName+" removed from database");
		return true;
	}

	private boolean deleteNodesOfNetwork(String objName) throws NmsStorageException, UserTransactionException,RemoteException {
		// Nodes are found as the parentNode values of IpAddress rows whose parentNet is this
		// network; the props tell listeners this is a node batch for that network.
		String query = " select "+RelationalUtil.getAlias("name")+" from ManagedObject where "+RelationalUtil.getAlias("name")+" in (select "+RelationalUtil.getAlias("parentNode")+" from IpAddress where "+RelationalUtil.getAlias("parentNet")+" = "+toSqlLiteral(objName)+")" ;
		Hashtable  tempHash = new Hashtable();
		tempHash.put("isNode","true") ; // No I18N
		tempHash.put("parentNet",objName); // No I18N
		this.performDeletion(query, objName, tempHash, false);

		return true;
	}

	private boolean deleteInterfacesOfNetwork(String objName) throws NmsStorageException, UserTransactionException,RemoteException {
		// Interfaces are the ManagedObject rows joined on moid to IpAddress rows of this network.
		String query = "select ManagedObject."+RelationalUtil.getAlias("name")+" from ManagedObject,IpAddress where IpAddress."+RelationalUtil.getAlias("moid")+" = ManagedObject."+RelationalUtil.getAlias("moid")+" and IpAddress."+RelationalUtil.getAlias("parentNet")+" = "+toSqlLiteral(objName);  // No I18N

		Hashtable  tempHash = new Hashtable();
		tempHash.put("isInterface","true") ;  // No I18N
		tempHash.put("parentNet",objName); // No I18N
		this.performDeletion(query, objName, tempHash, false);

		return true;
	}


	/**
	 * Builds one BULK_DELETE_INFO tree with DATA (parent key, SQL, level), PROPS (the caller's
	 * props) and KEYS (the chunk list), and hands the same tree to each listener in order. It runs
	 * before the matching SQL deletes, so throwing here stops the deletion and lets the caller
	 * roll back.
	 */
	private void notifyTopoListenersToDelete(String objectKey,String queryString,Hashtable props,String level,Vector<String> keys) throws NmsStorageException, java.rmi.RemoteException  {
		Vector<TopoBulkListener> topoListeners = this.comapi.getTopoBulkListeners();
		if (topoListeners == null) return;
		XMLNode rootNode = new XMLNode(); 
		rootNode.setNodeName("BULK_DELETE_INFO"); // No I18N
		rootNode.setNodeType(1);
		Hashtable  ht = new Hashtable();
		ht.put("parentObjectKey",objectKey); // No I18N
		ht.put("sqlQuery",queryString) ;  // No I18N
		ht.put("level",level);  // No I18N
		XMLNode subNode = new XMLNode();
		subNode.setNodeName("DATA");  // No I18N
		subNode.setNodeType(1);
		rootNode.addChildNode(subNode);
		subNode.setAttributeList(ht);
		XMLNode subNode2 = new XMLNode();
		subNode2.setNodeName("PROPS");  // No I18N
		subNode2.setNodeType(1);
		rootNode.addChildNode(subNode2);
		subNode2.setAttributeList(props);
		XMLNode subNode3 = new XMLNode();
		subNode3.setNodeName("KEYS");  // No I18N
		subNode3.setNodeType(1);
		rootNode.addChildNode(subNode3);
		Hashtable<String, Vector<String>> keyHash = new Hashtable();
		keyHash.put("KEYS",keys); // No I18N
		subNode3.setAttributeList(keyHash);

		Enumeration<TopoBulkListener> e3 = topoListeners.elements();

		while(e3.hasMoreElements()) {
			try
			{
				TopoBulkListener tl = e3.nextElement();             
				tl.deleteObject(rootNode);
			} 
			catch(com.adventnet.nms.util.NmsException ex1) 
			{
				// Action type 1 is only printed and the loop goes on. Type 2 stops the remaining
				// listeners by throwing NmsStorageException. Other types, RemoteException and any
				// other exception are printed or ignored and the loop goes on.
				if(ex1.getActionType() == 1)
				{
					ex1.printStackTrace(); 
				}
				else if(ex1.getActionType() == 2)
				{
					ex1.printStackTrace();  
					throw new com.adventnet.nms.store.NmsStorageException(NmsUtil.GetString("Exception from listener ")+ex1.getMessage(),ex1); 
				}
			}
			catch(java.rmi.RemoteException ex2) 
			{
				ex2.printStackTrace();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
	}

	private void deleteFromOtherTables(String query,String objName) throws java.sql.SQLException, NmsStorageException, UserTransactionException{
		// The query argument may be a real subquery or a chunk of quoted names; both are valid
		// inside the IN (...) built there.
		deleteFromDBINTAndCHILDSTAT(query,objName);
	}

	/**
	 * A null statement is turned into NmsStorageException. A failure while closing is swallowed so
	 * it cannot replace the update's own outcome.
	 */
	private void executeDeletion(String deleteQuery) throws java.sql.SQLException, NmsStorageException, UserTransactionException {
		java.sql.PreparedStatement ps = null;
		try{
			ps = this.relapi.getPreparedStatement(deleteQuery,true);
			if(ps == null) {
				throw new NmsStorageException(NmsUtil.GetString("Problem in preparing Statement"),new Exception()); // No I18N
			}

			this.relapi.executeUpdate(ps);

		}catch (NmsStorageException e2) {
			throw e2;
		}finally {
			try {
				if(ps != null) {
					ps.close();
				}

			}catch(java.sql.SQLException sqle) {
			}
		}
	}

	/**
	 * Removes CHILDRENSTATUS rows keyed by the ipAddress, or by the real name built with the
	 * domain, of TopoObjects whose ManagedObject name is in query or equals objName.
	 */
	private void deleteFromDBINTAndCHILDSTAT(String query,String objName) throws UserTransactionException,NmsStorageException, java.sql.SQLException {

		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet  rs = null ;
		try
		{
			String queryString = "select TopoObject."+RelationalUtil.getAlias("ipAddress");  // No I18N
			if(isDomainNameColumnExist) {
				queryString+= ", TopoObject."+RelationalUtil.getAlias("domainName");
			}
			queryString+= " from ManagedObject,TopoObject where ManagedObject."+RelationalUtil.getAlias("moid")+" = TopoObject."+RelationalUtil.getAlias("moid")+" and ("+RelationalUtil.getAlias("name")+" in ("+query+") OR "+RelationalUtil.getAlias("name")+" = "+toSqlLiteral(objName)+")"; // No I18N
			// The single-statement delete needs a one-column select as its IN operand. It is
			// therefore used only when no domain column is selected; otherwise the key must be
			// computed in Java through getRealName.
			if( NmsUtil.isSubQuerySupported() && !isDomainNameColumnExist ) {

				String deleteQuery  = "delete from CHILDRENSTATUS where CHILDRENSTATUS.KEYSTRING in ("+queryString+")";
				executeDeletion( deleteQuery);

			} else {

				ps = this.relapi.getPreparedStatement(queryString,true);
				if(ps == null) {
					throw new NmsStorageException(NmsUtil.GetString("Problem in preparing Statement"),new Exception()); // No I18N
				}
				rs = this.relapi.executeQuery(ps);

				StringBuffer ips = new StringBuffer();
				// The list starts with "' '" so the IN list is never empty even when no row
				// matches, since IN () is not valid SQL. Example: rows a and b give IN ('
				// ','a','b').
				ips.append("' '");

				try {
					while(rs.next()) {
						String temp = rs.getString(1);

						if (isDomainNameColumnExist) {    
							String domainName  = rs.getString(2);
							temp = NetWatchUtil.getRealName(temp,domainName);         
						}

						ips.append(","+toSqlLiteral(temp));  // No I18N
					}
				}catch(java.sql.SQLException sqle) {
					throw new NmsStorageException(sqle.getMessage(),sqle);
				}

				String deleteQuery  = "delete from CHILDRENSTATUS where CHILDRENSTATUS.KEYSTRING in ("+ips.toString()+")"; // No I18N
				executeDeletion( deleteQuery);
			}

		}catch(NmsStorageException e) {
			NmsLogMgr.TOPOERR.fail("Storage exception during deleteFromDBINTAndCHILDSTAT while performing bulk delete of "+objName, e);

			throw e;
		}catch (java.sql.SQLException e2) {
			throw new NmsStorageException(e2.getMessage(),e2);
		}finally {
			try {
				if(rs != null) {
					rs.close();
				}

				if(ps != null) {
					ps.close();
				}

			}catch(Exception e) {

			}
		}


	}
	/**
	 * For each keysToDelete chunk, CHILDRENSTATUS and GroupTable membership rows are cleared
	 * first. ManagedObject rows are then deleted only for the levelOneKeys chunks. All failures
	 * are wrapped as NmsStorageException; rollback is left to the caller.
	 */
	private boolean deleteObjects(Vector<String> levelOneKeys, Vector<String> keysToDelete) throws  NmsStorageException,UserTransactionException {		



		try {
			String deleteQuery  = null;

			Enumeration<String> keyStrings = keysToDelete.elements();
			while(keyStrings.hasMoreElements()) {

				String keys = keyStrings.nextElement();

				deleteFromOtherTables(keys, "");
				deleteFromGroupTable(keys);
			}


			keyStrings = levelOneKeys.elements();
			while(keyStrings.hasMoreElements()) {
				deleteQuery = "delete from ManagedObject where NAME in ("+keyStrings.nextElement()+")";
				executeDeletion(deleteQuery);
			}
		}catch(java.sql.SQLException e2) {
			throw new NmsStorageException(e2.getMessage(),e2);
		}catch(Exception e) {
			throw new NmsStorageException(e.getMessage(),e);
		}

		return true;
	}

	/**
	 * Adds the short class name to the caller's criteria, so that Properties object is changed.
	 * Returns null when the generator gives null, or when the SQL has no " where " and no class
	 * name was given; deleteObjects treats null as nothing to delete.
	 */
	private String getSqlQueryForDelete(String classname,java.util.Properties criteria) throws NmsStorageException, UserTransactionException{
		String Query = null;

		com.adventnet.nms.db.util.SQLQueryGenerator sqlGen;

		sqlGen = this.comapi.comtorel.getSqlQueryGenerator();

		String [] colsToView = { "name"}; // No I18N

		try {
			sqlGen.setConnection(this.relapi.getConnection());
		} catch(com.adventnet.management.transaction.TransactionException te) {
			throw new UserTransactionException(te.getMessage(),te);
		}

		if(classname != null) {
			// Keeps only the part after the last dot, e.g. "a.b.Node" becomes "Node".
			String className = classname.substring(classname.lastIndexOf(".")+1);
			criteria.put("classname", className);
		}

		try {
			Query = sqlGen.getSqlString(colsToView,criteria);

			if(Query == null){

				return Query;			
			}

			if (Query.indexOf(" where ") != -1 || classname!=null) {

				String v = Query.toUpperCase();

				// drop the columns between NAME and MOID so that only the name is selected
				int from = v.indexOf("MANAGEDOBJECT.MOID")+18;
				int to   = v.indexOf("MANAGEDOBJECT.NAME")+18;

				Query = Query.substring(0,to)+Query.substring(from);
				return Query;
			}

		}catch(java.sql.SQLException sqle) {
			throw new NmsStorageException("Exception while getting the sql query for bulkdelete", sqle); // No I18N
		}
		return null;

	}


	/**
	 * Removes only rows in which the listed objects are members; rows in which they are the group
	 * name are not touched here.
	 */
	private void deleteFromGroupTable(String query) throws NmsStorageException,UserTransactionException {
		try {

			String subQuery = "delete from GroupTable where GroupTable.MEMBERNAME in ("+query+")";
			executeDeletion(subQuery);

		}catch(NmsStorageException e) {
			throw e;
		}
		catch(java.sql.SQLException e2) {
			throw new NmsStorageException(e2.getMessage(),e2);
		}
	}



	/**
	 * Needs subquery support and non-empty criteria. props is copied before getSqlQueryForDelete
	 * adds the class name, so listeners get the caller's criteria only. No starting object is
	 * passed, so the level-one matches form levelOneKeys.
	 */
	boolean deleteObjects(String classname,java.util.Properties criteria, int level) throws UserTransactionException,NmsStorageException , RemoteException{

		if(!NmsUtil.isSubQuerySupported()) {
			throw new NmsStorageException("SubQuery is not supported in the database.Cannot do CascadeDelete",null);
		}

		// Thrown before the transaction begins, so nothing needs to be rolled back.
		if(criteria == null || criteria.isEmpty()) {
			throw new IllegalArgumentException("Properties should not be null"); // No I18N
		}

		int levelCount = 0;
		String query = null;
		String key = null;
		StringBuffer sqlQuery = new StringBuffer();
		Hashtable props = new Hashtable();
		Enumeration e = criteria.keys();
		while(e.hasMoreElements()) {
			key = (String)e.nextElement();
			props.put(key,criteria.get(key));
		}

		try { 
			this.transactionApi.begin(-1); 
		}catch(NotSupportedException nsex) {  
		}catch(SystemException  se) { 
			throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk add opeartion. Transaction rolled back : ")+se.getMessage(),se);                        
		}  
		try {

			query = getSqlQueryForDelete(classname,criteria);
			if(query == null) {
				// A null query commits the transaction just begun and reports false.
				commitTransaction(this.transactionApi);
				return false;
			}
			performDeletionWithInterface(query,null,props,null);


		}catch(java.sql.SQLException sqle) {
			throw new NmsStorageException(NmsUtil.GetString("Exception while getting the level for the container object")+sqle.getMessage(),sqle); // No I18N
		}catch(NmsStorageException nmse) {
			this.transactionApi.rollback("Storage exception while performing deleteObjects"+nmse.getMessage());
			throw nmse;
		}catch(UserTransactionException ute) {
			throw ute;
		}catch(Exception e1) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing BulkDelete"),e1); 
			e1.printStackTrace();
			this.transactionApi.rollback("Exception while performing deleteObjects"+e1.getMessage());
			throw new NmsStorageException(e1.getMessage(),e1);
		}
		try
		{
			this.transactionApi.commit();
		}catch(RollbackException ex) 
		{
			throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk delete operation. Transaction rolled back : ")+ex.getMessage(), ex);
		}catch(SystemException ex) 
		{
			throw new UserTransactionException(NmsUtil.GetString("Exception while doing bulk delete operation : ")+ex.getMessage(),ex);
		}catch(HeuristicRollbackException hrbe)
		{
		}catch(HeuristicMixedException hmx)
		{
		}

		return true;
	}



	/**
 *	 Deletes a ManagedObject and all the sub element for the object till the number of levels.
 *	
 *	@param objKey The containing ManagedObect's unique name.
 *	@param level The number of levels the delete should go.
 *
 *	@exception	NmsStorageException NmsStorageException
 *	@exception	UserTransactionException	UserTransactionException
 *	@exception	RemoteException	RemoteException
 *
 *	@see		com.adventnet.nms.topodb.ManagedObject
 *
 *	**/


	public void deleteObjectAndSubElements(String objKey,int level) throws NmsStorageException, UserTransactionException,RemoteException  {


		if(!NmsUtil.isSubQuerySupported()) {
			throw new NmsStorageException("SubQuery is not supported in the database.Cannot do CascadeDelete",null);
		}

		int levelCount = 0;
		StringBuilder sqlQuery = new StringBuilder();
		// The walk starts from the direct children of objKey.
		String query = "select "+RelationalUtil.getAlias("name")+" from ManagedObject where "+RelationalUtil.getAlias("parentKey")+" ="+toSqlLiteral(objKey); // No I18N

		try { 
			this.transactionApi.begin(-1); 
		}catch(NotSupportedException nsex) { 
		}catch(SystemException  se) { 
			throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk add operation. Transaction rolled back : ")+se.getMessage(),se); 
		}  
		ManagedObject obj = null;
		try {
			try
			{
				obj = this.topoDB.checkOut(objKey);
			}catch(TimeoutException  te){
				// A timeout rolls back and returns without throwing, so the caller cannot tell
				// that nothing was deleted.
				NmsLogMgr.TOPOERR.fail("TimeoutException when deleting the object :"+objKey+" with level :"+level, te); // No I18N
				this.transactionApi.rollback("TimeoutException while performing deleteObjectAndAllSubElements"+te.getMessage());
				return;
			}

			if (obj == null) {
				// Both rejections commit the empty transaction before throwing
				// IllegalArgumentException; the finally still unlocks.
				commitTransaction(this.transactionApi);
				throw new IllegalArgumentException("object not available");
			} else if ( !(obj instanceof ContainerInterface) && !obj.getIsContainer()){
				commitTransaction(this.transactionApi);
				throw new IllegalArgumentException("object should be a container object");	
			}

			try {
				// This only widens the SQL reported to listeners so it covers the container too.
				// The container's key already reaches keysToDelete and levelOneKeys through
				// objName.
				String appendToQuery = " OR ManagedObject."+RelationalUtil.getAlias("name")+" ="+toSqlLiteral(objKey);
				performDeletionWithInterface(query,objKey,null,appendToQuery);
			}catch(java.sql.SQLException sqle) {
				throw new NmsStorageException(NmsUtil.GetString("Exception while getting the level for the Container Object")+sqle.getMessage(),sqle); // No I18N
			}catch(NmsStorageException nmse) {
				this.transactionApi.rollback("Storage exception while performing deleteObjectAndAllSubElements"+nmse.getMessage());
				nmse.printStackTrace();
				throw nmse;
			} catch(UserTransactionException ute) {
				throw ute;
			}catch(Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing BulkDelete"),e); 
				e.printStackTrace();
				this.transactionApi.rollback("Exception while performing deleteObjectAndAllSubElements"+e.getMessage());
				throw new NmsStorageException(e.getMessage(),e);
			}
			try
			{
				this.transactionApi.commit();
			}catch(RollbackException ex) 
			{
				throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk delete operation. Transaction rolled back : ")+ex.getMessage(), ex);
			}catch(SystemException ex) 
			{
				throw new UserTransactionException(NmsUtil.GetString("Exception while doing bulk delete operation : ")+ex.getMessage(),ex);
			}catch(HeuristicRollbackException hrbe)
			{
			}catch(HeuristicMixedException hmx)
			{
			}
		}finally {
			this.topoDB.unlock(obj);
		}

	}

	/**
 *	 Returns the belonging objects of a container object till a given level
 *	@param query The sql query.
 *	@param objName The containing ManagedObect's unique name.
 *	@return		Returns a Properties which contains Query string and level for the present query.
 *
 *	**/


	private Properties getLevelForObjectWithSubQuery(String query,String objName,boolean addOnlyObjToLOne)throws NmsStorageException, UserTransactionException,java.sql.SQLException {

		// Counts the non-empty hierarchy levels: the first query is level 1 and each further
		// parentKey level adds one.
		int level = 0;
		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet  rs = null;
		Properties toReturn = new Properties();
		StringBuffer queryString = new StringBuffer();
		StringBuffer selectQuery = new StringBuffer();
		StringBuffer finalQuery = new StringBuffer();
		// Appended to finalQuery once for each deeper level, so the reported SQL selects every
		// level at once.
		String queryAppend = "OR ManagedObject."+RelationalUtil.getAlias("name")+" in (";
		// Wraps the previous level's select to get the children of all the names it returns.
		String pkQuery = "select "+RelationalUtil.getAlias("name")+" from ManagedObject where "+RelationalUtil.getAlias("parentKey")+" in (";
		Vector<String> keysToDelete = new Vector<String>();
		Vector<String> levelOne = new Vector<String>();
		// keys is the current partial chunk and i its size. Both carry over between levels, so one
		// chunk can mix names from different levels.
		StringBuilder keys = null;
		boolean incrementLevel = true;
		int i = 0 ;
		try{

			ps = this.relapi.getPreparedStatement(query,true);
			if(ps == null) {
				throw new NmsStorageException(NmsUtil.GetString("Problem in preparing Statement"),new Exception()); // No I18N
			}
			rs = this.relapi.executeQuery(ps);
			while(rs.next()) {
				if(incrementLevel) {
					level++;
					finalQuery = finalQuery.append(query);
					incrementLevel = false;
				}				
				if(keys == null) {
					keys = new StringBuilder();
					keys.append(toSqlLiteral(rs.getString(1)));
					i++;
					continue;
				}
				keys.append(","+toSqlLiteral(rs.getString(1)));
				i++;
				// Example with maxQueryExpr 3 and rows a,b,c,d: "'a','b','c'" is pushed to
				// keysToDelete and "'d'" stays in keys.
				if(i == maxQueryExpr) {
					keysToDelete.addElement(keys.toString());
					keys = null;
					i = 0;
				}
			}

			// With no level-one rows and an objName, only the object itself is returned at level
			// 1. Without an objName, the empty Properties reads as level 0 in the callers, which
			// then do nothing.
			if(keysToDelete.size() == 0 && keys == null) {
				if(objName != null) {
					levelOne.add(toSqlLiteral(objName));
					keysToDelete.add(toSqlLiteral(objName));
					toReturn.setProperty("level",String.valueOf(1));
					toReturn.setProperty("query",query);
					toReturn.put("keysToDelete", keysToDelete);
					toReturn.put("levelOneKeys", levelOne);
				}
				return toReturn;
			}
			// levelOne is fixed here, before deeper levels are read, so it never holds names below
			// level one. The partial chunk is copied as a string but not yet pushed to
			// keysToDelete; it keeps growing in the loop.
			if(objName != null && addOnlyObjToLOne) {
				levelOne.add(toSqlLiteral(objName));
			}else if(objName != null && !addOnlyObjToLOne) {
				levelOne.addAll(keysToDelete);
				if(keys != null) {
					levelOne.add(keys.toString()+","+toSqlLiteral(objName));
				}else {
					levelOne.add(toSqlLiteral(objName));
				}

			}else {
				levelOne.addAll(keysToDelete);
				if(keys != null) {
					levelOne.add(keys.toString());
				}
			}
			rs.close();
			rs = null;
			ps.close();
			ps = null;
			selectQuery = selectQuery.append(pkQuery);
			// Builds "select name from ManagedObject where parentKey in (<query>)", the level-two
			// select.
			queryString = selectQuery.append(query+")");
			// Each pass runs one level deeper and nests the select once more. The loop ends at the
			// first level that returns no rows.
			do {
				ps = this.relapi.getPreparedStatement(queryString.toString(),true);
				if(ps == null) {
					throw new NmsStorageException(NmsUtil.GetString("Problem in preparing Statement"),new Exception()); // No I18N
				}
				rs = this.relapi.executeQuery(ps);
				incrementLevel = true;
				while(rs.next()) {
					if(incrementLevel) {
						level++;
						// Only a level with at least one row is counted and added to finalQuery.
						finalQuery = finalQuery.append(queryAppend);
						finalQuery = finalQuery.append(queryString+")");
						selectQuery = new StringBuffer();
						selectQuery = selectQuery.append(pkQuery);
						queryString = selectQuery.append(queryString+")");
						incrementLevel = false;
					}
					if(keys == null) {
						keys = new StringBuilder();
						keys.append(toSqlLiteral(rs.getString(1)));
						i++;
						continue;
					}
					keys.append(","+toSqlLiteral(rs.getString(1)));
					i++;
					if(i == maxQueryExpr) {
						keysToDelete.addElement(keys.toString());
						keys = null;
						i = 0;
					}
				}
				// No rows at this depth: the last partial chunk is flushed with objName appended,
				// so the object's own key ends up in keysToDelete. Example: container C with
				// children A,B and A's child D gives level 2, keysToDelete ["'A','B','D','C'"]
				// and, with addOnlyObjToLOne, levelOne ["'C'"].
				if(incrementLevel){
					if(keys != null) {
						if(objName != null) {
							keys.append(",").append(toSqlLiteral(objName));
						}
						keysToDelete.addElement(keys.toString());
					}else {
						if(objName != null){
							keysToDelete.addElement(toSqlLiteral(objName));
						}
					}
					break;
				}
				// Closed before the next prepare; after the break, the finally closes the last
				// pair.
				rs.close();
				rs = null;
				ps.close();
				ps = null;
			}while(true);


		}catch(NmsStorageException nse) {
			throw nse;
		}catch(UserTransactionException ute) {
			throw ute;

		}catch(Exception e) {
			// Exceptions other than storage and transaction ones are printed and rethrown as a
			// storage failure.
			e.printStackTrace();
			throw new NmsStorageException(e.getMessage(),e);
		}finally {
			try {
				if(rs != null) {
					rs.close();
					rs = null;
				}

				if(ps != null) {
					ps.close();
					ps = null;
				}

			}catch(Exception e) {

			}
		}


		// Used as a map: level and query are strings, and the key vectors are stored with put and
		// read back by the callers with get.
		toReturn.setProperty("level",String.valueOf(level));
		toReturn.setProperty("query",finalQuery.toString());
		toReturn.put("keysToDelete", keysToDelete);
		toReturn.put("levelOneKeys", levelOne);

		return toReturn;
	}

	/**
	 * Listeners and the view refresh run only after the commit, so they never see adds that were
	 * rolled back. Heuristic commit outcomes are treated as success.
	 */
	public void addObjects(String classname, Vector<com.adventnet.nms.topodb.ManagedObject> managedObjects)throws java.rmi.RemoteException, NmsStorageException, UserTransactionException {

		if(managedObjects == null) {
			throw new IllegalArgumentException("Vector should not be null");
		}

		try { 
			this.transactionApi.begin(-1); 
		}catch(NotSupportedException nsex) {  
		}catch(SystemException  se) { 
			throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk add opeartion. Transaction rolled back : ")+se.getMessage(),se);                        
		}  

		try {

			addObjectsInDB(classname,managedObjects);



		}catch(NmsStorageException nmse) {
			this.transactionApi.rollback("Storage exception while performing addObjects"+nmse.getMessage());
			throw nmse;
		}catch(UserTransactionException ute) {
			throw ute;
		}catch(Exception e) {
			// Failures other than storage and transaction ones are logged, the transaction is
			// rolled back and the failure is rethrown.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding ManagedObjects using addObjects method"),e); 
			this.transactionApi.rollback("Exception while performing addObjects"+e.getMessage());
			throw new NmsStorageException(e.getMessage(),e);
		}
		try
		{
			this.transactionApi.commit();
		}catch(RollbackException ex) 
		{
			throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk add opeartion. Transaction rolled back")+ex.getMessage(), ex);
		}catch(SystemException ex) 
		{
			throw new UserTransactionException(NmsUtil.GetString("Exception from bulk add operation : ")+ex.getMessage(),ex);
		}catch(HeuristicRollbackException hrbe)
		{
		}catch(HeuristicMixedException hmx)
		{
		}
		// A listener failure here comes after the commit and does not undo the inserted rows.
		notifyTopoListenersToAdd(managedObjects);
		com.adventnet.nms.startnms.CvcMaintainer.update("list","RefreshView",null,new Properties());

	}

	/**
	 * The batch path checks the class name, prepares relation attributes and inserts per class.
	 * The other path inserts one object at a time through comapi.addObject, without
	 * setMORelationAttributes.
	 */
	private void addObjectsInDB(String className,Vector<com.adventnet.nms.topodb.ManagedObject> managedObjects)throws NmsStorageException, UserTransactionException {

		if(NmsUtil.isBatchUpdateSupported()) {

			// The literal string "null" is treated the same as a null class name.
			if( className != null && !(className.equalsIgnoreCase("null")) ) {

				boolean invalidClassName = true;
				Vector<String> classes = RelationalUtil.getClassnamesBelongingToModule("topodb");

				// A simple name is compared with the short names of topodb module classes; a
				// dotted name must match a full name exactly.
				if(className.indexOf(".") == -1){
					for(String classname : classes) {
						classname = classname.substring(classname.lastIndexOf(".")+1);
						if(classname.equals(className)) {
							invalidClassName = false;
							break;
						}
					}
				}else if(classes.contains(className)) {
					invalidClassName = false;
				}

				if(invalidClassName) {
					String message = "classname passed as argument for addObjects is invalid : "+className;
					throw new NmsStorageException(message,new Exception(message));
				}
				className = className.substring(className.lastIndexOf(".")+1);
				Enumeration<ManagedObject> en = managedObjects.elements();
				while(en.hasMoreElements()) {
					ManagedObject mobj = en.nextElement();
					String objClass = mobj.getClass().getName();
					// Each object gets its own runtime short class name, while addObjectsToDB
					// receives the short form of the argument.
					mobj.setClassname(objClass.substring(objClass.lastIndexOf(".")+1));
					setMORelationAttributes(mobj);
				}
				addObjectsToDB(className,managedObjects); 
			}else {

				// With no class name, objects are grouped by runtime full class name so each batch
				// holds one type; that full name is what addObjectsToDB receives.
				Hashtable<String,Vector<ManagedObject>> ht = new Hashtable<String,Vector<ManagedObject>>();
				for(ManagedObject mobj : managedObjects) {
					String objClass = mobj.getClass().getName();
					mobj.setClassname(objClass.substring(objClass.lastIndexOf(".")+1));
					setMORelationAttributes(mobj);
					Vector<ManagedObject> sameTypeObjects = ht.get(objClass);
					if(sameTypeObjects == null) {
						sameTypeObjects = new Vector<ManagedObject>();
						ht.put(objClass, sameTypeObjects);
					}
					sameTypeObjects.add(mobj);
				}
				Enumeration<String> enumerate = ht.keys();
				while(enumerate.hasMoreElements()) {
					String objClass = enumerate.nextElement();
					Vector<ManagedObject> sameTypeObjects = ht.get(objClass);
					addObjectsToDB(objClass,sameTypeObjects); 
				}
			}
		}else {



			// With a class name, every object is stamped with it. Without one, the runtime short
			// name is used only for the insert call.
			if(className != null && !(className.equalsIgnoreCase("null")) ) {
				className = className.substring(className.lastIndexOf(".")+1);
				Enumeration en = managedObjects.elements();
				while(en.hasMoreElements()) {
					ManagedObject mobj = (ManagedObject)en.nextElement();
					mobj.setClassname(className);
					addObjectToDB(className,mobj);
				}
			}else {
				Enumeration e = managedObjects.elements();
				while(e.hasMoreElements()) {
					ManagedObject mobj = (ManagedObject)e.nextElement();
					String classname = mobj.getClass().getName();
					classname = classname.substring(classname.lastIndexOf(".")+1);
					addObjectToDB(classname,mobj);
				}
			}
		}
	} 

	private void addObjectToDB(String className,ManagedObject mobj)throws NmsStorageException, UserTransactionException {
		this.comapi.addObject(className,mobj);
	}

	/**
	 * Null entries are dropped, and the relational call is made only when at least one group name
	 * remains.
	 */
	private void setGroupsForMO(ManagedObject mobj) throws NmsStorageException, UserTransactionException {
		String[] grpNames = mobj.getGroupNames();
		if(grpNames != null) {
			Vector<String> v = new Vector<String>();
			for(int i = 0; i < grpNames.length; ++i) {
				if(grpNames[i] != null) {
					v.addElement(grpNames[i]);
				}
			}
			if(v.size() > 0) {
				String[] validGrpNames = new String[v.size()];
				v.copyInto(validGrpNames);
				this.comapi.comtorel.setGroupsForMO(this.comapi,mobj.getName(),validGrpNames,false);
			}
		}

	}
	/**
	 * Sets the container and group flags from the interfaces the object implements and marks it
	 * fully loaded. It then has the static DBServer.topodb reconcile groups, members, the
	 * container parent for an add, and the children. RemoteException is wrapped.
	 */
	private void setMORelationAttributes(ManagedObject mobj) throws NmsStorageException, UserTransactionException {
		if(mobj == null){
			return;
		}
		if(mobj instanceof ContainerInterface) {
			mobj.setIsContainer(true);
		}
		if(mobj instanceof GroupInterface) {
			mobj.setIsGroup(true);
		}

		try {
			mobj.setLazyLoaded(false);
			DBServer.topodb.checkForGroups(mobj);
			DBServer.topodb.checkForMembers(mobj);
			DBServer.topodb.updateContainerParent(mobj, "Add");
			DBServer.topodb.updateContainerChildren(mobj);
		}catch(java.rmi.RemoteException e) {
			throw new NmsStorageException(e.toString(), e);
		}
	}

	/**
	 * Every listener gets the same vector. Action type 1 logs a stack trace, type 2 is ignored,
	 * and RemoteException is logged. Other exceptions are not caught and reach the caller after
	 * the commit.
	 */
	private void notifyTopoListenersToAdd(Vector managedObjects)throws NmsStorageException, java.rmi.RemoteException {
		Vector<TopoBulkListener> topoListeners = this.comapi.getTopoBulkListeners();

		if (topoListeners != null) {

			Enumeration<TopoBulkListener> e3 = topoListeners.elements();


			while(e3.hasMoreElements()) {
				try
				{
					TopoBulkListener lisner = e3.nextElement();

					lisner.addObjects(managedObjects);
				}

				catch(com.adventnet.nms.util.NmsException ex1) 
				{
					if(ex1.getActionType() == 1)
					{

						NmsLogMgr.TOPOUSER.logStackTrace(3); 
					}
					else if(ex1.getActionType() == 2)
					{
					}
				}
				catch(java.rmi.RemoteException ex2) 
				{
					NmsLogMgr.TOPOUSER.logStackTrace(3);
				} 
			}
		}
	}


	private String getQueryToDeleteInterfaces(String sqlQuery)
	{
		// Names of interfaces whose parentNode is in the given list or subquery. It is used with
		// name chunks and with the whole hierarchy SQL.
		String sqlString = "select "+RelationalUtil.getAlias("name")+" from ManagedObject,IpAddress where ManagedObject."+RelationalUtil.getAlias("moid")+" = IpAddress."+RelationalUtil.getAlias("moid")+" and "+RelationalUtil.getAlias("parentNode")+" in ( "+sqlQuery+" )";
		return sqlString;
	}

	private void addObjectsToDB(String classname,Vector managedObjects) throws NmsStorageException, UserTransactionException {
		this.comapi.addObjectsToDB(classname,managedObjects);
	}


	/**
	 * Refreshes each object in the topoDB cache, in vector order.
	 */
	private void updateDBCache( Vector managedObjects ) throws NmsStorageException, UserTransactionException {

		Enumeration en = managedObjects.elements();

		while( en.hasMoreElements() ){
			ManagedObject mobj = (ManagedObject)en.nextElement();
			this.topoDB.updateDBCache(mobj);
		}


	}

	/**
	 * Sets the maxQueryExpressions used in sql query.
	 * @param maxValue the maximum Expressions in a SQL query.
	 */


	public void setMaxQueryExpression( int maxValue ) {

		// Static, so this applies to all instances until the next init on a database that init
		// handles.
		maxQueryExpr = maxValue;
	}

	/**
 * This method clears the cached ManagedObjects in topoDB.
 *
 * exception NmsStorageException this will thrown incase of any problem to clear the cache.
 */

	private void clearFromCache() throws NmsStorageException {
		// Called after every SQL bulk delete here, since those statements act on the tables
		// directly rather than through cached objects.
		this.comapi.deleteAllTheObjectFromCache();
	}

	/**
	 * Keeps networks per thread. cacheObject stores a network and registers this handler for the
	 * current thread's transaction. A commit just drops the cache; a rollback restarts netwatch
	 * for each cached network and then drops it.
	 */
	class BulkDeleteHandler implements TransactionHandler
	{
		TransactionAPI txnAPI;
		NotificationCacheMaintainer maintainer = new NotificationCacheMaintainer();
		BulkDeleteHandler ( TransactionAPI tapi )
		{
			this.txnAPI = tapi;
		}
		void cacheObject ( Network net )
		{
			maintainer.addNotificationCache(this,net);
			this.txnAPI.addTransactionHandler(this,Thread.currentThread());
		}

		public void notifyCommit ( Thread context )
		{
			maintainer.removeNotificationCache(this,context);
		}
		public void notifyRollback ( Thread context )
		{
			Vector cache = maintainer.getNotificationCache(this,context);
			if ( cache == null ) return;
			Enumeration en = cache.elements();
			while ( en.hasMoreElements() )
			{
				Network net = (Network)en.nextElement();
				// Uses the cached network's name, netmask and domain, reversing the stopNetWatch
				// done before the deletion.
				topoDB.dbsvr.startNetWatch(net.getName(),net.getNetmask(),null,net.getDomainName());
			}
			maintainer.removeNotificationCache(this,context);
		}
	}

	/**
	 * Doubles single quotes and wraps the value in quotes, e.g. it's becomes 'it''s'. On MySQL,
	 * backslashes are doubled first, so a\b becomes 'a\\b'. A null value becomes the literal
	 * 'null'.
	 */
	private static String toSqlLiteral(String value) {
		String text = String.valueOf(value);
		if(databaseName.equals("mysql")) {
			text = text.replace("\\", "\\\\");
		}
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * RollbackException and SystemException become UserTransactionException; heuristic outcomes
	 * are ignored.
	 */
	private void commitTransaction(TransactionAPI txn) throws UserTransactionException {
		try
		{
			this.transactionApi.commit();
		}catch(RollbackException ex) 
		{
			throw new UserTransactionException(NmsUtil.GetString("Exception while commiting the bulk delete operation. Transaction rolled back : ")+ex.getMessage(), ex);
		}catch(SystemException ex) 
		{
			throw new UserTransactionException(NmsUtil.GetString("Exception while doing bulk delete operation : ")+ex.getMessage(),ex);
		}catch(HeuristicRollbackException hrbe)
		{
		}catch(HeuristicMixedException hmx)
		{
		}
	}


	/**
	 * For each node-name chunk, finds the interface names and repacks them into new chunks of up
	 * to maxQueryExpr. sb and size carry over between input chunks, and the trailing partial chunk
	 * is added at the end. If nothing is found, the result is empty.
	 */
	private Vector<String> getInterfaceListToDelete(Vector<String> keys) throws UserTransactionException,NmsStorageException {
		Vector<String> ifNames = new  Vector<String> ();

		Enumeration<String> enu = keys.elements();
		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet  rs = null ;
		int size = 0;
		StringBuilder sb = null;

		while(enu.hasMoreElements()) {

			String query = enu.nextElement();
			query = getQueryToDeleteInterfaces(query);


			try {

				ps = this.relapi.getPreparedStatement(query,true);
				if(ps == null) {
					throw new NmsStorageException(NmsUtil.GetString("Problem in preparing Statement"),new Exception()); // No I18N
				}
				rs = this.relapi.executeQuery(ps);
				while(rs.next()) {
					if(sb == null) {
						sb = new StringBuilder();
						sb = sb.append(toSqlLiteral(rs.getString(1)));
						size++;
						continue;
					}
					sb = sb.append(",").append(toSqlLiteral(rs.getString(1)));
					size++;

					if(size == maxQueryExpr) {
						ifNames.add(sb.toString());
						sb = null;
						size = 0;
					}
				}
			}catch(NmsStorageException nse) {
				throw nse;
			}catch(UserTransactionException ute) {
				throw ute;
			}catch(Exception e) {
				throw new NmsStorageException(NmsUtil.GetString("Exception while removing the Netwatchers ")+e.getMessage(),e); // No I18N
			}
			finally {
				try {
					if(rs != null) {
						rs.close();
					}

					if(ps != null) {
						ps.close();
					}

				}catch(Exception e) {
					e.printStackTrace();
					throw new NmsStorageException(e.getMessage(),e);
				}
			}

		}
		if(sb != null) {
			if(sb.length() > 0) {
				ifNames.add(sb.toString());
			}
		}

		return ifNames;
	}

	/**
	 * Only names flagged isNetwork are matched, and netwatch is stopped by each one's ipAddress.
	 * The previous statement and result set are closed before the next chunk is prepared.
	 */
	private void stopNetwatchForNetworks(Vector<String> keyList) throws NmsStorageException,UserTransactionException{

		java.sql.PreparedStatement ps = null;
		java.sql.ResultSet  rs = null ;
		try {
			Enumeration<String> keyenum = keyList.elements();
			while(keyenum.hasMoreElements()) {
				String keys = keyenum.nextElement();
				String Query = "select "+RelationalUtil.getAlias("ipAddress")+" from ManagedObject,TopoObject where ManagedObject."+RelationalUtil.getAlias("moid")+" = TopoObject."+RelationalUtil.getAlias("moid")+" and "+RelationalUtil.getAlias("name")+" in ( "+keys+" ) and TopoObject."+RelationalUtil.getAlias("isNetwork")+" = "+RelationalUtil.getBooleanValueOf(true)+""; // No I18N
				if(rs != null) {
					rs.close();
					rs = null;
				}
				if(ps != null) {
					ps.close();
					ps = null;
				}
				ps = this.relapi.getPreparedStatement(Query,true);
				if(ps == null) {
					throw new NmsStorageException(NmsUtil.GetString("Problem in preparing Statement"),new Exception()); // No I18N
				}
				rs = this.relapi.executeQuery(ps);
				while(rs.next()) {
					this.topoDB.dbsvr.stopNetWatch(rs.getString(1),false);
				}   
			}
		}catch(NmsStorageException nse) {
			throw nse;
		}catch(UserTransactionException ute) {
			throw ute;
		}catch(Exception e) {
			throw new NmsStorageException(NmsUtil.GetString("Exception while removing the Netwatchers ")+e.getMessage(),e); // No I18N
		}
		finally {
			try {
				if(rs != null) {
					rs.close();
				}

				if(ps != null) {
					ps.close();
				}

			}catch(Exception e) {
				e.printStackTrace();
				throw new NmsStorageException(e.getMessage(),e);
			}
		}


	}

	private void performDeletionWithInterface(String query,String objName,Hashtable prop, String appendToQuery)throws NmsStorageException,UserTransactionException, java.rmi.RemoteException,java.sql.SQLException {

		// addOnlyObjToLOne is true, so when objName is given it is the only ManagedObject row
		// deleted directly at level one.
		Properties queryInfo = getLevelForObjectWithSubQuery(query,objName,true);
		int levelCount = Integer.parseInt(queryInfo.getProperty("level", "0"));

		if(levelCount == 0) {
			return;
		}

		String sqlQuery = queryInfo.getProperty("query");

		if(appendToQuery != null) {
			sqlQuery+= appendToQuery;
		}
		Vector<String>  keysToDelete = (Vector<String>) queryInfo.get("keysToDelete");
		Vector<String>  levelOneKeys = (Vector<String>) queryInfo.get("levelOneKeys");

		// Netwatch is stopped while the rows that identify the networks still exist.
		stopNetwatchForNetworks(keysToDelete);

		Vector<String> ifNames = getInterfaceListToDelete(keysToDelete);
		// Interfaces go first as their own batch. Both key lists are the interface chunks, so
		// their ManagedObject rows are removed too. Listeners get the parent key "null" and an
		// interface select built over the whole hierarchy SQL.
		if(ifNames.size() >0 ) {
			notifyTopoListenersToDelete("null",getQueryToDeleteInterfaces(sqlQuery.toString()),prop,Integer.toString(levelCount),ifNames);
			deleteObjects(ifNames,ifNames);
			clearFromCache();
		}
		// The string "null" is sent as the parent key when there is no starting object.
		notifyTopoListenersToDelete((objName!=null)?(objName):"null",sqlQuery.toString(),prop,Integer.toString(levelCount),keysToDelete);
		deleteObjects(levelOneKeys,keysToDelete);
		clearFromCache();
	}

	private void performDeletion(String query,String objName,Hashtable  prop, boolean deleteObject)throws NmsStorageException,UserTransactionException, java.rmi.RemoteException {
		// Defaults addOnlyObjToLOne to true.
		performDeletion(query,objName,prop, deleteObject,true);
	}

	private void performDeletion(String query,String objName,Hashtable  prop, boolean deleteObject,boolean addOnlyObjToLOne)throws NmsStorageException,UserTransactionException, java.rmi.RemoteException {

		String key = null;

		// deleteObject decides whether objName goes down as a key to delete. With false, listeners
		// are still told objName as the parent key, but the object is in neither key list.
		if(deleteObject) {
			key = objName;

		}

		Properties queryInfo = null;

		try {
			queryInfo = getLevelForObjectWithSubQuery(query,key,addOnlyObjToLOne);
		} catch(java.sql.SQLException e) {
			throw new NmsStorageException(e.getMessage(),e);
		}

		int level = Integer.parseInt(queryInfo.getProperty("level", "0"));

		if(level == 0) {
			return;
		}

		String sqlQuery = queryInfo.getProperty("query",query);

		Vector<String> levelOneKeys  = (Vector<String>)queryInfo.get("levelOneKeys");
		Vector<String>  keysToDelete = (Vector<String>)queryInfo.get("keysToDelete");

		notifyTopoListenersToDelete(objName,sqlQuery,prop,Integer.toString(level),keysToDelete);
		deleteObjects(levelOneKeys,keysToDelete);
		clearFromCache();
	}

}
