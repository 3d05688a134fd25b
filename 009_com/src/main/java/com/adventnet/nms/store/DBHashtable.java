package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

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
* DBHashtable acts as a dictionary of objects plus it also stores 
* them to a database table. Elements which are not found in cache 
* get loaded from the database
*/

public class DBHashtable implements TransactionHandler
{
	/**
	 * Committed cache of key to value, with tabs stripped from both (see removetab). It holds at
	 * most MAXVAL entries unless MAXVAL is -1. Keys missing here are read from the database table
	 * on demand.
	 */
	private java.util.Hashtable table; 
	private SerializeHashtable serTable;
	/**
	 * Entry count kept alongside the cache. Outside a transaction it is adjusted on each add and
	 * remove; inside one it is adjusted only in notifyCommit. The Enumerator uses it to decide
	 * when iteration ends.
	 */
	private int totalCount=0;
	private String tablename = "";
	private String indexname = "";
	/**
	 * When false, every public operation goes to serTable and no SQL statement is prepared or
	 * registered.
	 */
	private boolean isJDBC = true;
	private boolean isReadOnly = true;
	
	private LogUser OUT_LOG = NmsLogMgr.MISCUSER;
	private LogUser ERR_LOG = NmsLogMgr.MISCERR;

	private StringBuffer temperr=new StringBuffer(100);
	private StringBuffer tempout=new StringBuffer(100);

	/**
	 * Shared by every instance. -1 means the cache is unbounded. 0 means put and add never cache a
	 * new key outside a transaction, and restore loads no rows.
	 */
	private static int MAXVAL=0;
	/**
	 * Static lock, so instances are constructed one at a time across the whole class.
	 */
	private static Integer syncInt=new Integer(0);


	private RelationalAPI relapi = NmsUtil.relapi;

	private ConnectionPool cp = relapi.getConnectionPool();

	private int psIDForGet;

	private int psIDForAdd;

	private int psIDForDelete;
	
	private int psIDForUpdate;

	private int psIDForContain;

	private int psIDForCount;

	private int psIDForSelectAll;

	private int psIDForDeleteAll;

	/**
	 * Column names. They are replaced by the constructor arguments and are also the type tags the
	 * Enumerator compares against.
	 */
	String KEYSTRING = "KEYSTRING";
	String VALUESTRING = "VALUESTRING";

    // this cache holds the uncommited data from the transaction
	private TransactionCache txnCache = new TransactionCache();

	
	public DBHashtable() {
		table = new java.util.Hashtable();

        // There is no table name here, so size() reports the cache size and no statements are
        // prepared.
        TransactionAPI.getInstance().register(this);
	}

	/**
	* "KEYSTRING" is the default keyfield and "VALUESTRING" is the 
	* default valuefield in the table
	*/
	public DBHashtable(String name,Connection conn) { 
		this(name,"KEYSTRING","VALUESTRING",conn,false);
		
	}
	
	/**
	* Creates the table in the DB if createTable is true.
	* @param tblName Name of the DB table
	* @param key Name of the key field in the table
	* @param value Name of the value field in the table
	* @param conn Database connection
	* @param createTable Boolean value which creates the table if the
	*         valule is true else it just reads from the DB table.
	*/   
	public DBHashtable(String tblName, String key, String value,Connection conn, boolean createTable) 
	{
		this(tblName,key,value,false,conn,createTable);
	}

	/**
	* Creates the table in the DB if createTable is true and
	* readOnly is false.
	* @param readOnly Should be true if that dictionary is to be used  
	*        only for read operations by groups of people.
	* @param tblName Name of the DB table
	* @param key Name of the key field in the table
	* @param value Name of the value field in the table
	* @param conn Database connection
	* @param createTable Boolean value which creates the table if the
	*         valule is true else it just reads from the DB table.
	*/   
	public DBHashtable(String tblName, String key, String value, boolean readOnly,Connection conn, boolean createTable) 
	{
		synchronized(syncInt)
		{   
			tablename=tblName; 
			KEYSTRING = key; 
			VALUESTRING = value;

		
			isReadOnly = readOnly;

			tempout.append(" "+NmsUtil.GetString("DBHashtable Name ")+tablename+"\n");
			if(!isJDBC){

				serTable = new SerializeHashtable(tablename);

				// This path returns before any statement is prepared and before the instance
				// registers with TransactionAPI.
				return;
			}
		
			table = new java.util.Hashtable();
				

			if(createTable && !isReadOnly){

				Statement stmt = null;
				boolean ownTxn = !relapi.isInTransaction();
				try{
					// The create statement runs in its own transaction unless the caller already has
					// one open. If begin fails, the constructor returns without preparing statements
					// or registering.
					if(ownTxn)
						beginTxn();
				}
				catch(UserTransactionException ute1){
					System.err.println(NmsUtil.GetString("Exception occured in creating table ") +tablename+" "+NmsUtil.GetString("for DBVector : ")+ute1+"\n");
					return;
				}

				try{
					String createstring;
					createstring = " create table "+tablename+" ( "+ KEYSTRING+" varchar (250) , "+VALUESTRING+" varchar (250) )";     
			    	stmt = relapi.query(createstring,true);

					if(ownTxn)
						commitTxn();

					}
				catch(NmsStorageException e){
					// Creation errors are not thrown. They are only buffered in tempout and
					// written out when setLog is called.
					tempout.append(NmsUtil.GetString("Exception occured during creating DBHashtable ")+tablename+" :: "+e+"\n");
					if(ownTxn){
						try{
							rollbackTxn(e.getMessage());
						}catch(UserTransactionException ute2){
							tempout.append(NmsUtil.GetString("Exception occured during creating DBHashtable ") +tablename+" :: "+ute2+"\n");
						}
					}
				}
				catch(UserTransactionException ute){
					tempout.append(NmsUtil.GetString("Exception occured during creating DBHashtable ") +tablename+" :: "+ute+"\n");
				}
				catch(SystemException se){
					tempout.append(NmsUtil.GetString("Exception occured during creating DBHashtable ") +tablename+" :: "+se+"\n");
				}	
				finally{
					try{
						if(stmt != null)
						{
							stmt.close();
							stmt=null;
						}
					}catch(SQLException sqe){}
				}
			}	
		
		String selectstring = null;
		// Table and column names are concatenated into the SQL text; only keys and values are
		// bound as parameters.
		selectstring = "select "+VALUESTRING+" from " +tablename+" where ("+KEYSTRING+"=?)";
		String selectallstring = "select * from "+tablename;

		// query used by containsValue()
		String containstring = "select count(*) from "+tablename+" where ("+VALUESTRING+"=?)";

		String countstring="select count(*) from "+tablename;

		// Binds by position, so the table's first column must be the key and the second the value.
		String insertstring = "insert into "+tablename+" values (?,?)";
		String deletestring = "delete from "+tablename+" where ("+KEYSTRING+"=?)";
		String deleteallstring= "delete from "+tablename;
		String updatestring = "update "+tablename+" set " +VALUESTRING+"=? where ("+KEYSTRING+"=?)";

	
		
			psIDForGet=relapi.getPreparedStatementID(selectstring);
		

			psIDForContain=relapi.getPreparedStatementID(containstring);
		

		
			psIDForCount=relapi.getPreparedStatementID(countstring);
		

		
			psIDForSelectAll=relapi.getPreparedStatementID(selectallstring);
		

		// A read-only instance prepares no write statements. The write methods check isReadOnly
		// before using them.
		if(!isReadOnly){
	
				psIDForAdd=relapi.getPreparedStatementID(insertstring);
			
			
				psIDForDelete=relapi.getPreparedStatementID(deletestring);
			

			
				psIDForUpdate=relapi.getPreparedStatementID(updatestring);
			

			

				psIDForDeleteAll=relapi.getPreparedStatementID(deleteallstring);
			
		}


		TransactionAPI.getInstance().register(this);
		}

	}


	/**
	* Sets the maximum no of objects of the DB table which will be read into the dictionary
	* so that it does not prohibit memory.
	*@param i Maximum no of object in the DB table that will be 
	*         loaded into the dictionary.
	*/
	public static void setMaxValue(int i)
	{
		MAXVAL=i;
	}

	/**
	*@return Returns the maximum no of objects of the DB table
	*        which will be read into the dictionary so that
	*        it does not prohibit memory.
	*/
	public static int getMaxValue()
	{
		return MAXVAL;
	}

	/**
	*Gets the object corresponding to the key given as the argument
	*@param key Object value which is the key of the dictionary
	*@return Value corresponding to the key that is given as the argument
	*/
	public synchronized String get(String key) throws NmsStorageException,UserTransactionException {
		if(!isJDBC){

				return ((String)serTable.get(key));

		}

		key = removetab(key);

		// A key deleted in this thread's transaction hides any cached or stored value.
		if(txnCache.isKeyInDeleteCache(key)){
		
		    return null;
		}

		// getting the uncommited data only during transaction
		Object obj = txnCache.getUnCommittedObject(key);
		if(obj != null)
		    return puttab(obj.toString());

		Object value = table.get(key);
		if(value != null){
			return puttab((String)value);   	
		}

		// Unbounded with no table name means the cache is the whole store, so there is nothing to
		// query.
		if (MAXVAL == -1 && (tablename == null||tablename.equals(""))) {

				return (String)value;
		}

		ResultSet rs = null;
		PreparedStatementWrapper ps = null;
		try{
			 ps = relapi.fetchPreparedStatement(psIDForGet);

			
			PreparedStatement preparedStatementForGet =ps.getPreparedStatement();
			synchronized(preparedStatementForGet){
				
					preparedStatementForGet.setString(1,key);
				

			
				rs = relapi.executeQuery(preparedStatementForGet);
				if(rs.next()){
					String getval = rs.getString(1); 
					if (getval != null) {
						// An existing cache entry is always refreshed. A new one is added only
						// while the cache is below MAXVAL.
						if (table.containsKey(key)) {
							table.put(key, removetab(getval));
						}else {
							if (MAXVAL == -1 || table.size() < MAXVAL) {
								key = removetab(key);
								value = removetab(getval);
								table.put(key,value);
							}
						}
					}
					// Values are stored without tabs and handed back with puttab.
					return puttab(getval);
				}
				return null;
			}
		}catch(SQLException sqe){
		throw new NmsStorageException(sqe.getMessage(),sqe);
		} catch (TransactionException e)
		{
		throw new UserTransactionException(e.getMessage(),e);
		}finally{
			closeResultSet(rs);
			relapi.returnPreparedStatement(ps);

		}
    }

	/**
	*Gets the object corresponding to the key given as the argument
	*@param key Object value which is the key of the dictionary
	*@return Value corresponding to the key that is given as the argument
	*/
	public String getProperty(String key) throws NmsStorageException,UserTransactionException{
		return get(key);
	}

	/**
	* Puts the object in both the dictionary and the DB table.
	*@param key Object value which is the key of the dictionary
	*@param value Object value which is the value of the dictionary
	*@return the key, or null if the dictionary is read only
	*@exception UserTransactionException raised when transaction API fails. 
                           Contains detailed error message and the original Transaction API Exception.  
	*/
	public synchronized String add(String key, String value) throws NmsStorageException,UserTransactionException {
		if(!isJDBC){
				return ((String)serTable.put(key,value));

		}

		// A null key or value stores nothing and returns null.
		if(key == null || value == null)
		    return null;
		
		

		key = removetab(key);value = removetab(value);

		// set once the entry is held in the cache
		boolean added = false;

		// Outside a transaction the cache is written directly, and only while under the limit.
		// totalCount grows only when the key is new.
		if(!NmsUtil.relapi.isInTransaction()){
			if (MAXVAL == -1 || table.size() < MAXVAL )	{

					if(table.put(key,value) == null){
						totalCount ++;
					}
					added =true;
			}
		}else{
			// Inside a transaction the change goes to this thread's caches. A key deleted earlier
			// in the same transaction is recorded as an update, so commit does not count it as
			// new.
			Hashtable deleteCache= txnCache.getDeleteCache(Thread.currentThread());
			if(deleteCache == null){
				txnCache.handleTransactionalAdd(key,value);
			}
			else if(deleteCache.containsKey(key)){
				deleteCache.remove(key);
				txnCache.handleTransactionalUpdate(key,value);
			}
			else{
				txnCache.handleTransactionalAdd(key,value);
			}
		}
					
		// A read-only instance still changes the cache or the transaction caches, but writes no
		// row and returns null.
		if(!isReadOnly){

			// no need to check for uncommited config data if the table is being accessed within a txn
			if(!NmsUtil.relapi.isInTransaction() && !added &&table.containsKey(key)){
				table.put(key,value);
				added = true;
			}

			// added tells syncAdd whether totalCount was already incremented for this key.
			syncAdd(key,value,added);
				
			return key;
		}else {
			return null;
		}
    }

	/**
	* Inserts all the entries of the Properties into the DB table in one batch.
	* Does nothing outside a transaction.
	*@param dbObjects Properties object representing all the elements
	*		   to be added.
	*@exception UserTransactionException raised when transaction API fails. 
                           Contains detailed error message and the original Transaction API Exception.  
	*/

	public void add(Properties dbObjects) throws NmsStorageException,UserTransactionException {
		
		// Outside a transaction this does nothing. Neither the cache nor totalCount is changed.
		if(!NmsUtil.relapi.isInTransaction()){
			return;	
		}

		if(!isReadOnly){

			syncAdd(dbObjects);
		}
    }

	/** 
	* Updates the object in both the dictionary and the DB table.
	*@param key Object value which is the key of the dictionary
	*@param value Object value which is the value of the dictionary
	*@return the key, or null if the dictionary is read only
	*@exception UserTransactionException raised when transaction API fails. 
                           Contains detailed error message and the original Transaction API Exception.  
	*/
	public String update(String key, String value) throws NmsStorageException,UserTransactionException{
		if(!isJDBC){

				return ((String)serTable.put(key,value));
		}

		if(key == null || value == null)
			return null;

		key = removetab(key);value = removetab(value);

		// The cache entry is dropped first, so the next get reloads the value from the database.
		table.remove(key);
		if(!isReadOnly){
			syncUpdate(key,value);
			if(!NmsUtil.isTransactionEnabled()&&table.containsKey(key)){
				table.put(key,value);
			}

			return key;
		}else{
			return null;
		}   	
    }

	/**
	* Puts the object in both the dictionary and the DB table.
	*@param key Object value which is the key of the dictionary
	*@param value Object value which is the value of the dictionary
	*@return Returns null if no entry present old value otherwise
	*@exception NmsStorageException Thrown when any SQL error occurs
	*@exception UserTransactionException raised when transaction API fails. 
                           Contains detailed error message and the original Transaction API Exception.  
	*/
	public synchronized String put(String key, String value) throws NmsStorageException,UserTransactionException {
		if(!isJDBC){

				return ((String)serTable.put(key,value));
		}
		
		if(key == null || value ==null)
		    return null;
		
		String retVal = null;
		key = removetab(key) ;value = removetab(value);
		
		// no previous value exists if this flag is set
		boolean added = false;
		// set when totalCount was incremented for this key
		boolean counted = false;

		if(!NmsUtil.relapi.isInTransaction()){
			if (MAXVAL == -1 || table.size() < MAXVAL)	{
					if(table.put(key,value) == null){
						totalCount ++;
						added =true;
						counted = true;
					}
				}
		}else{
			Hashtable deleteCache= txnCache.getDeleteCache(Thread.currentThread());
			if(deleteCache == null){
				txnCache.handleTransactionalAdd(key,value);
			}
			else if(deleteCache.containsKey(key)){
				deleteCache.remove(key);
				txnCache.handleTransactionalUpdate(key,value);
			}
			else{
				txnCache.handleTransactionalAdd(key,value);
			}
		}

		if(!isReadOnly){
			// check previous value from the cached hashtable entry if not in a txn
			if( !NmsUtil.relapi.isInTransaction() && !added && table.containsKey(key)){
				table.put(key,value);
				added = true;
			}
				
			// Returns the value stored before this call, or null when no row existed.
			retVal = syncPut(key,value,added);
			// a row that already existed was counted above as a new key
			if(counted && retVal != null){
				totalCount--;
			}
			
			}

			return retVal;

    }

	/**
	* Gives the number of entries present in the Dictionary
	*@return Returns the number of entries in the dictionary.
	*/
	public int size() throws NmsStorageException,UserTransactionException{
		if(!isJDBC){
			return serTable.size();
		}

		// if no table exists then return cache size else get from the table 
		if(tablename == null || tablename.equals(""))
			return table.size();

		int retVal = 0;
		PreparedStatementWrapper ps = null;
		ResultSet rs = null;
			try{
				ps = relapi.fetchPreparedStatement(psIDForCount);
				

				
				PreparedStatement prstmt = ps.getPreparedStatement();
					rs = relapi.executeQuery(prstmt);
					// count(*) always yields exactly one row.
					rs.next();
					retVal = rs.getInt(1);
			}catch(SQLException sqe){
				throw new NmsStorageException(sqe.getMessage(),sqe);
			}catch (TransactionException te)
			{
			  throw new UserTransactionException(te.getMessage(),te) ;
			}finally{
				closeResultSet(rs);
				relapi.returnPreparedStatement(ps);
			}
			return retVal;
	}

	/**
	* Used to check whether the dictionary has some elements present.
	*@return True if empty else false
	*/
	public boolean isEmpty() throws NmsStorageException,UserTransactionException{
		if(!isJDBC){
			return serTable.isEmpty();
		}
		int tempSize = size();
		return (( tempSize <= 0) ? true : false);
	}

	/**
	* Removes all the entries from both the dictionary and the DB table.
	*/
	synchronized public void clear() throws NmsStorageException,UserTransactionException {
		

		if(!isJDBC){
			serTable.clear();
				return;	
			}

		// A read-only instance clears neither the table nor the cache.
		if(!isReadOnly){

			PreparedStatementWrapper ps = null;
			try{
			    ps = relapi.fetchPreparedStatement(psIDForDeleteAll);
				PreparedStatement preparedStatementForDeleteAll = ps.getPreparedStatement();

				relapi.executeUpdate(preparedStatementForDeleteAll);
				}catch (TransactionException te)
				{
					throw new UserTransactionException(te.getMessage(),te) ;
				}finally{
					relapi.returnPreparedStatement(ps);
				}
			table.clear();
			totalCount = 0;

			// Marks the transaction purged, so notifyCommit starts from an empty cache and
			// recounts. This thread's pending changes are dropped.
			if(NmsUtil.relapi.isInTransaction()){

				    	txnCache.setTransactionPurged( true);
						txnCache.clearTransactionCache(Thread.currentThread());
			}
		}
    }

	/**
	* Used to remove an element of a particular key both 
	* from the dictionary and the DB table.
	*@param key Object value which is the key of the dictionary
	*@return value corres. to the key given as the argument
	*/
	synchronized public String remove(String key)  throws NmsStorageException,UserTransactionException{
		if(!isJDBC){

				return ((String)serTable.remove(key));
		}
		key = removetab(key);

		// Uses get, so pending deletes, uncommitted values, the cache and the database are all
		// consulted. A missing key returns null and no delete is issued.
		String retValue = get(key);
		if (retValue ==null) {
		    return null;
		}

		// whether the key has already been removed from the cache and counted
		boolean removed = false;

		if(!NmsUtil.relapi.isInTransaction()){
			// The cache entry is removed here only while the count is within the limit.
			if((MAXVAL == -1 || totalCount <= MAXVAL) && table.remove(key) != null)	{
					totalCount--;
					removed = true;
				}
		}else{
			// Inside a transaction the deletion is only recorded; the committed cache changes at
			// notifyCommit.
			txnCache.handleTransactionalDelete(key,retValue);			
		}
		
		if(isReadOnly)
			return retValue;

		PreparedStatementWrapper ps = null;
		try{
				ps = relapi.fetchPreparedStatement(psIDForDelete);

				
				PreparedStatement preparedStatementForDelete = ps.getPreparedStatement();
					preparedStatementForDelete.setString(1,key);
				
				relapi.executeUpdate(preparedStatementForDelete);

				// if the key has not been counted as removed and no transaction is present,
				// decrement the size by one.
				if(!NmsUtil.relapi.isInTransaction() && !removed && !containsKey(key)){
					totalCount--;
					removed = true;
				}
			 
			
		}catch(SQLException sqe){
			throw new NmsStorageException(sqe.getMessage(),sqe);
		}catch (TransactionException te)
		{
		  throw new UserTransactionException(te.getMessage(),te) ;
		}finally{
			relapi.returnPreparedStatement(ps);
		}

		ResultSet rs = null;

		/* 
		  * if the cache contained the key then look for a replacement key which has to be added to the cache and remove the key. 
		*/
			if(table.containsKey(key)){
				try{
			 ps = relapi.fetchPreparedStatement(psIDForSelectAll);

				PreparedStatement preparedStatementForSelectAll = ps.getPreparedStatement();

				synchronized(preparedStatementForSelectAll){
					if(!NmsUtil.relapi.isInTransaction()){
						String value= (String)table.remove(key);
						if(!removed){
							totalCount--;
						}
						removed=true;
					}

						rs=relapi.executeQuery(preparedStatementForSelectAll);
					String replacekey="",replacevalue="";

					boolean canReplace = false;
			
					// for each element 
						while(rs.next()){
							replacekey = rs.getString(1);
							replacevalue = rs.getString(2);

							// if the key is not the one in the cache then that will be the replacement key-value pair
							if(!key.equals(replacekey) && !table.containsKey(replacekey)){
								canReplace = true;	
								break;
							}
						}

						if(canReplace){
							
							Hashtable addCache = txnCache.getAddCache(Thread.currentThread());
							Hashtable updateCache = txnCache.getUpdateCache(Thread.currentThread());

							// Whether the replacement row is cached depends on this thread's
							// pending add and update caches for that key.
							if(addCache == null && updateCache == null){
									table.put(replacekey,replacevalue);
							}else if (addCache != null && !addCache.containsKey(replacekey) ){
								if(updateCache == null ){
									table.put(replacekey,replacevalue);
								}else if(updateCache != null && ! updateCache.containsKey(replacekey)){
									table.put(replacekey,replacevalue);
								}
							}else if(updateCache != null && !updateCache.containsKey(replacekey)){
								table.put(replacekey,replacevalue);
							}
							
						}
					}
					
				}catch(SQLException sqe){
					throw new NmsStorageException(sqe.getMessage(),sqe);
				}catch (TransactionException te)
				{
				  throw new UserTransactionException(te.getMessage(),te) ;
				}finally{
					closeResultSet(rs);
					relapi.returnPreparedStatement(ps);

				}
		}
			// Tabs are restored on the returned value.
			return puttab(retValue);
	
	}


	/**
	* Removes all the rows from the database table whose keys are
	* present in the vector passed as an arguement. 
	*@param keys Vector of keys (each of the type java.lang.String
	*					which are to be deleted from the table
	*@exception UserTransactionException raised when transaction API fails. 
                           Contains detailed error message and the original Transaction API Exception.  
	*/
	synchronized public void remove(Vector keys) throws NmsStorageException,UserTransactionException
	{
		// if this call is outside a txn then return.
		if(!NmsUtil.relapi.isInTransaction())
		{
			return;
		}

		PreparedStatementWrapper ps = null;

		String key = null;

		try{

				ps = relapi.fetchPreparedStatement(psIDForDelete);

					PreparedStatement preparedStatementForDelete = ps.getPreparedStatement();

					// Traverse through all the elements in the vector
					Enumeration en = keys.elements();
					while(en.hasMoreElements())
					{
						key = (String)en.nextElement();
						String oldValue = get(key);
						if(oldValue != null){
							txnCache.handleTransactionalDelete(removetab(key),oldValue);
						}
						preparedStatementForDelete.setString(1,key);
						preparedStatementForDelete.addBatch();
					}

					// everything gets executed in a batch
					cp.executeBatch(preparedStatementForDelete);
			
		}catch(SQLException sqe){
			throw new NmsStorageException(sqe.getMessage(),sqe);
		}catch (TransactionException te)
		{
		  throw new UserTransactionException(te.getMessage(),te) ;
		}finally{
			relapi.returnPreparedStatement(ps);
		}

	}
		/*
		 * Checks whether the value is present in the dictionary.
		 *@param value Object value for which is being verified whether it is present in the dictionary
		 *@return True if found else false 
		 */
	public boolean contains(String value) throws NmsStorageException,UserTransactionException{

		if(value==null){
			return false;
		}

		return containsValue(value);

	}

	synchronized public boolean containsValue(String value) throws NmsStorageException,UserTransactionException{
		if(!isJDBC){
			return serTable.contains(value);
	    }

		value = removetab(value);
		boolean retVal = false;

		if(txnCache.isValueInDeleteCache(value)){
			return false;
		}else if(txnCache.isValueInAddCache(value) ||txnCache.isValueInUpdateCache(value) ){
			return true;
		}
	    
		// no data connection present simply return from cache
		if (MAXVAL == -1 && (tablename == null||tablename.equals(""))){
			  return table.containsValue(value);   
		 }
		
		PreparedStatementWrapper ps = null;
		// Outside a transaction a cache hit is enough. Inside one the database is always queried.
		if(!NmsUtil.relapi.isInTransaction() && table.contains(value)){
			return true;
		}

		ResultSet rs = null;
		try{
			ps = relapi.fetchPreparedStatement(psIDForContain);
			

				PreparedStatement preparedStatementForContain = ps.getPreparedStatement();
				synchronized(preparedStatementForContain){
								       
						preparedStatementForContain.setString(1,value);
						 rs = relapi.executeQuery(preparedStatementForContain);
						 if(rs.next()){
							 retVal= (rs.getInt(1)> 0);
							 return retVal;
							 			
						 }else{
							 return false;
						 }
					
				}
			}
		catch(SQLException sqe){
			throw new NmsStorageException(sqe.getMessage(),sqe);
		}catch (TransactionException te)
		{
		  throw new UserTransactionException(te.getMessage(),te) ;
		}finally{
			closeResultSet(rs);
			relapi.returnPreparedStatement(ps);
		}
	}

	/**
	*Used to check whether the dictionary contains the object corres. to the key that is passed as the arguement.
	*@param key Object value which is the key of the dictionary
	*@return True if found else false 
	*/
	public boolean containsKey(String key) throws NmsStorageException,UserTransactionException{
		key = removetab(key);
		return (get(key) != null);
	}

	/**
	 * Shared instance fields. Each new Enumerator overwrites them, so enumerators alive at the
	 * same time on one instance read from the same cache enumerations.
	 */
	private Enumeration e_key;

	/**
	*@return Returns all the keys of the dictionary
	*/
	public Enumeration keys() {
		if(!isJDBC){
			return serTable.keys();
		}
		return (new Enumerator(KEYSTRING));
	}

	private Enumeration e_value;

	/**
	*@return Returns all the values of the dictionary
	*/
	public Enumeration elements(){
		if(!isJDBC){
			return serTable.elements();
		}
		return(new Enumerator(""+VALUESTRING+""));   	
	}


	/**
	 * Pages through the table in blocks of MEM_SIZE rows. pointer counts the elements handed out;
	 * memVector holds the current block and memPointer indexes into it.
	 */
	private class Enumerator implements Enumeration {

		String type;
		private int pointer=0;
		Vector memVector = new Vector();
		int MEM_SIZE = 10000;
		int count =0,memPointer=0;

		Enumerator(String t ) {
			type = t;
			e_key = table.keys();
			e_value = table.elements();
		}

		public boolean hasMoreElements(){

			// With transactions enabled, the end of iteration is re-read from the database row
			// count on every call. If that fails it is logged and the previous count is used.
			int rowCount = totalCount;
			if(NmsUtil.isTransactionEnabled()){
	
				try{
					rowCount = size();
				}
				catch(NmsStorageException nse){
					ERR_LOG.fail(NmsUtil.GetString("Exception while getting the size of the hashtable")+" "+nse.getMessage(),nse);
				}
				catch(UserTransactionException ute){
					ERR_LOG.fail(NmsUtil.GetString("Exception while getting the size of the hashtable")+" "+ute.getMessage(),ute);
				}
			}
			return (rowCount > pointer);
		}

		public Object nextElement(){

			// Serves from the buffered block while it still holds unread rows, without a query.
			if( memPointer<(memVector.size()-1) && memVector.size()>0) { 
			  
				pointer++;
				memPointer++;
		   	 	return puttab((String)memVector.elementAt(memPointer)); 
			}
			PreparedStatementWrapper ps = null;
			ResultSet rs = null;
			try{
				pointer++;
				// Without transactions, a cache that holds every row serves the whole
				// enumeration. A partial cache serves none, since its keys need not be the rows
				// the database query skips. When MAXVAL is -1, every block is read from the
				// database.
				if (!NmsUtil.isTransactionEnabled() && MAXVAL != -1 && table.size() == totalCount){
					if(type.equals(KEYSTRING)){
						return puttab((String)(e_key.nextElement()));
					}
					else if(type.equals(VALUESTRING)){
						return puttab((String)(e_value.nextElement()));
					}
				}
				String selectstring = "";
				int psIdForEnum;
				selectstring = "select "+type+" from "+tablename;
				psIdForEnum=relapi.getPreparedStatementID(selectstring);
				ps = relapi.fetchPreparedStatement(psIdForEnum);

				PreparedStatement prstmt = ps.getPreparedStatement();
				rs= relapi.executeQuery(prstmt);
				// Skips the pointer-1 rows already handed out, then buffers the next MEM_SIZE
				// rows. The 10001st call skips 10000 rows and buffers rows 10001 to 20000. The
				// query has no ORDER BY, so resuming depends on the database returning
				// rows in the same order each time.
				for (int i=0 ; i< (pointer-1) ; i++) {

						rs.next();
				}
				memVector = new Vector();
				memPointer  = 0;
				for (int i=0; i< MEM_SIZE && rs.next(); i++) {
					memVector.addElement(rs.getString(1));
					count++;
				}
				return puttab((String)memVector.elementAt(0));
			}catch(SQLException sqe){
				ERR_LOG.fail(NmsUtil.GetString("Exception in getting nextElement from DBHashtable ")+sqe,sqe);
				
					// Enumeration methods cannot throw checked exceptions, so a failure is logged
					// and null is returned as the element.
					return null;
						
			}catch(NmsStorageException nse){
					ERR_LOG.fail(NmsUtil.GetString("Exception in getting nextElement from DBHashtable ")+nse,nse);
				return null;
			}catch(UserTransactionException ute){
					ERR_LOG.fail(NmsUtil.GetString("Exception in getting nextElement from DBHashtable ")+ute,ute);
				return null;
			}catch(TransactionException te){
					ERR_LOG.fail(NmsUtil.GetString("Exception in getting nextElement from DBHashtable ")+te,te);
				return null;
			}finally{
				try{
					if(rs != null) {
						rs.close();
						rs=null;
					}
				}
						catch(SQLException sqle){}
						relapi.returnPreparedStatement(ps);
					}
		}   
	}

	 
     /**
	 * Retrieves the (key,value) pairs from the database table
	 * and puts them into the dictionary. It is used to restore the DB
	 * contents in the memory.
	 */
	public void restore() throws NmsStorageException,UserTransactionException{
		PreparedStatementWrapper ps = null;
		
		
		if(!isJDBC){
			serTable.restore();
			return;
		}

		// cannot restore since no table is present
		if (MAXVAL == -1 && (tablename == null||tablename.equals(""))) {
				return;
			}

		ResultSet rs= null;
		try{

				Hashtable addCache = txnCache.getAddCache(Thread.currentThread());
				Hashtable updateCache = txnCache.getUpdateCache(Thread.currentThread());
				Hashtable deleteCache = txnCache.getDeleteCache(Thread.currentThread());
				ps = relapi.fetchPreparedStatement(psIDForSelectAll);
			    
				PreparedStatement preparedStatementForSelectAll = ps.getPreparedStatement();
					synchronized(preparedStatementForSelectAll){
						rs = relapi.executeQuery(preparedStatementForSelectAll);
						// The cache is emptied only after the query has succeeded.
						table.clear();
						// -1 loads every row. A positive MAXVAL loads the first MAXVAL rows. Any
						// other value loads none, but the count is still recomputed.
						if(MAXVAL == -1){
							while(rs.next()){

								String key= rs.getString(1);
								String value=rs.getString(2);

								// Rows with a pending add or update in this thread's transaction
								// are kept out of the committed cache by these branches.
								if(addCache == null && updateCache == null){
									putInCacheAndTransCache(key,value);
								
								}else if (addCache != null && !addCache.containsKey(key) ){
									if(updateCache == null ){
										putInCacheAndTransCache(key,value);
									}else if(updateCache != null && ! updateCache.containsKey(key)){
										putInCacheAndTransCache(key,value);
									}
								}else if(updateCache != null && !updateCache.containsKey(key)){
								    putInCacheAndTransCache(key,value);

								}
							}
						}
						else if(MAXVAL != 0){
							for(int i=0;i<MAXVAL && rs.next();i++){

									String replacekey = rs.getString(1);
									String replacevalue=rs.getString(2);

									if(addCache == null && updateCache == null){
									    putInCacheAndTransCache(replacekey,replacevalue);
									}else if (addCache != null && !addCache.containsKey(replacekey) ){
										if(updateCache == null ){
											putInCacheAndTransCache(replacekey,replacevalue);
										}else if(updateCache != null && ! updateCache.containsKey(replacekey)){
											 putInCacheAndTransCache(replacekey,replacevalue);
										}
									}else if(updateCache != null && !updateCache.containsKey(replacekey)){
									    putInCacheAndTransCache(replacekey,replacevalue);
									}
							}

						}

						closeResultSet(rs);

						// now restore the size
						PreparedStatementWrapper ps1 = null;
						ResultSet rs1 = null;
						try{

							ps1 = relapi.fetchPreparedStatement(psIDForCount);
							PreparedStatement preparedStatementForCount = ps1.getPreparedStatement();
							rs1 = relapi.executeQuery(preparedStatementForCount);
							rs1.next();
							int addCacheSize = 0;
							if(addCache != null)
								addCacheSize = addCache.size();
							int deleteCacheSize = 0;
							if(deleteCache != null)
								deleteCacheSize = deleteCache.size();
							// This count excludes this thread's uncommitted changes, which
							// notifyCommit adds back. With 50 rows, 3 pending adds and 2 pending
							// deletes, totalCount is 49, and after commit it is 49 + 3 - 2 = 50.
							totalCount = rs1.getInt(1) - addCacheSize + deleteCacheSize;
						}finally{
							closeResultSet(rs1);
							relapi.returnPreparedStatement(ps1);
						}
						System.gc();
				}
			}catch(SQLException sqe){
				throw new NmsStorageException(sqe.getMessage(),sqe);
			}catch (TransactionException te){
				throw new UserTransactionException(te.getMessage(),te) ;
			}finally{
				closeResultSet(rs);
				relapi.returnPreparedStatement(ps);
			}

			

	}

	private void putInCacheAndTransCache(String key, String value){
	    table.put(key,value);

	    // putting it in this method so that this txnCache is hit only during initialisation
	    if(NmsUtil.relapi.isInTransaction()){
				txnCache.handleTransactionalUpdate(key, value);
		}

	}
    private String removetab(String key){
	return DBUtil.removetab(key);
    }

	private String puttab(String key){
	return  DBUtil.puttab(key);
    }

	/**
	* Save the contents of the cache into file.
	*/    
	public void saveState(){
		if(!isJDBC){
			serTable.saveState();
		}
	}

	/**
	* Set the object for log messages.
	*/ 	
	public void setLog(LogUser user, LogUser err) throws NullPointerException{
		if(user == null || err == null){
			throw new NullPointerException();	
			}
		OUT_LOG = user;
		ERR_LOG = err;
		
		
		// Flushes messages buffered during construction, before a log was set.
		if(tempout != null && tempout.length()>0){
			
			OUT_LOG.log(tempout.toString(),3);
		}
		if(temperr != null && temperr.length()>0){

					
			ERR_LOG.fail(temperr.toString(),null);

		}
		tempout=null;
		temperr=null;

	}
    
    /**
	* Clears the cached data in this DBHashtable.
	*/
    public void clearCache()
    {
		// Only the cache is emptied. Database rows and totalCount stay as they are.
		table.clear();
		
		if(NmsUtil.relapi.isInTransaction()){
				    	txnCache.setTransactionPurged( true);
						txnCache.clearTransactionCache(Thread.currentThread());
		}
	}

	// helper method to close the result set.
	 private void closeResultSet(ResultSet rs)
	 {
		 try{
			 if(rs != null) {
				 rs.close();
				 rs=null;
			 }
		 }catch(SQLException ee){}
	 }

	 // inserts or updates the row depending on whether the key already exists in the table
	 private String syncPut(String key, String value,boolean added) throws NmsStorageException,UserTransactionException
	 {
		     String retVal = null;
			PreparedStatementWrapper ps = null;
			ResultSet rs = null;
			try{
				ps = relapi.fetchPreparedStatement(psIDForGet);
				

				PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
					preparedStatementForGet.setString(1,key);
				

				rs = relapi.executeQuery(preparedStatementForGet);
				if(rs.next()){
					retVal = rs.getString(1); 
				}
			}catch(SQLException sqe){
				throw new NmsStorageException(sqe.getMessage(),sqe);
			} catch (TransactionException te)
			{
			  throw new UserTransactionException(te.getMessage(),te) ;
			}finally{
			    closeResultSet(rs);
				relapi.returnPreparedStatement(ps);
			}

			// if old value does not exist then insert into the table 
			// else update the entry in the table with the value
			if(retVal == null){
				syncAdd(key,value,added);
			}else{
				syncUpdate(key,value);
			}
			
			return retVal;
	 }

	 // insert into the table
	 private void syncAdd(String key, String value,boolean added) throws NmsStorageException,UserTransactionException{
		 PreparedStatementWrapper ps = null;
		 try{

			 ps = relapi.fetchPreparedStatement(psIDForAdd);
			  
			 PreparedStatement preparedStatementForAdd = ps.getPreparedStatement();
			 preparedStatementForAdd.setString(1,key);
			 preparedStatementForAdd.setString(2,value);
			 

			 relapi.executeUpdate(preparedStatementForAdd);
			   
			 // The count is only adjusted outside a transaction; inside one, notifyCommit counts
			 // the add.
			 if(!NmsUtil.relapi.isInTransaction()){
						if(!added){
							totalCount++;
						}
						added =true;
			}
	  	}catch(SQLException sqe){
	  			 throw new NmsStorageException(sqe.getMessage(),sqe);
	  	}catch (TransactionException te)
	  	{
	 		 throw new UserTransactionException(te.getMessage(),te) ;
	  	}finally{
			relapi.returnPreparedStatement(ps);
		}
	 }

	 // handles the Properties object add 
	 private void syncAdd(Properties dbObjects)  throws NmsStorageException,UserTransactionException{
			PreparedStatementWrapper ps = null;
			try{
				 PreparedStatement preparedStatementForAdd = null;
				 ps = relapi.fetchPreparedStatement(psIDForAdd);
				  

					preparedStatementForAdd = ps.getPreparedStatement();

				 String key,value;
				 
				 Enumeration en = dbObjects.keys();

		
				 while(en.hasMoreElements())
				 {
				    key = (String)en.nextElement();
				    value = dbObjects.getProperty(key);
					

					preparedStatementForAdd.setString(1,key);
					preparedStatementForAdd.setString(2,value);
					

					preparedStatementForAdd.addBatch();
				 }
				  cp.executeBatch(preparedStatementForAdd);
		  		}catch(SQLException sqe){
		  			 throw new NmsStorageException(sqe.getMessage(),sqe);
		  		}catch (TransactionException te)
		  		{
		 	 	 throw new UserTransactionException(te.getMessage(),te) ;
		  		}finally{
					relapi.returnPreparedStatement(ps);
				}
	 }

	 // update 
	 private void syncUpdate(String key, String value)  throws NmsStorageException,UserTransactionException{

		 // remove from the add cache for the key
		 if(NmsUtil.relapi.isInTransaction()){
			Hashtable addCache = txnCache.getAddCache(Thread.currentThread());
			if(addCache != null)
				addCache.remove(key);
		}

		 PreparedStatementWrapper ps = null;
		 int count = 0;
		 try{

			 ps = relapi.fetchPreparedStatement(psIDForUpdate);
			 
			 PreparedStatement preparedStatementForUpdate = ps.getPreparedStatement();
			 preparedStatementForUpdate.setString(1,value);
			 preparedStatementForUpdate.setString(2,key);
			 

			 count = relapi.executeUpdate(preparedStatementForUpdate);

			 // if transactional then add to the cache 
			 if(NmsUtil.relapi.isInTransaction() && count > 0){
				 txnCache.handleTransactionalUpdate(key, value);
			 }
	  	}catch(SQLException sqe){
	  			 throw new NmsStorageException(sqe.getMessage(),sqe);
	  	}catch (TransactionException te)
	  	{
	 		 throw new UserTransactionException(te.getMessage(),te) ;
	  	}finally{
			relapi.returnPreparedStatement(ps);
		}
	 }
    
     /* 
	  *  notifyCommit method used by the transaction manager 
	  */
	public synchronized void notifyCommit(Thread threadObj) 
	{
		 Hashtable addCache = txnCache.getAddCache(threadObj);
	    Hashtable updateCache = txnCache.getUpdateCache(threadObj);
	    Hashtable deleteCache = txnCache.getDeleteCache(threadObj);

	    // After clear() or clearCache() inside the transaction, the cache is rebuilt from empty.
	    // The count is re-derived from the database minus pending adds plus pending deletes,
	    // because the loops below apply those again. With 40 rows, 5 adds and 2 deletes: 40 - 5 +
	    // 2 = 37, then +5 - 2 = 40.
	    if(txnCache.getTransactionPurged(threadObj)){
		table.clear();

			int addCacheSize = 0;
	    	if(addCache != null)
	    		addCacheSize = addCache.size();
	    	int deleteCacheSize = 0;
	    	if(deleteCache != null)
	    		deleteCacheSize = deleteCache.size();

	    try{
							totalCount =  size() - addCacheSize + deleteCacheSize;

	    	}catch(Exception e){System.out.println("Exception while getting size(): "+e.getMessage());}
	

	    }

		//copying the committed changed from the addcache to the container
		if(addCache != null){
		    Enumeration en1 = addCache.keys();
		    while (en1.hasMoreElements()) {

			Object obj = en1.nextElement();
				 
			// the total count always grows; a new key goes into the cache only while
			// the count stays within the max value
			totalCount ++;
			// A key already in the cache is always refreshed. A new key is cached only while the
			// grown count stays within MAXVAL. For example, with MAXVAL 100 and totalCount
			// reaching 101, the key is not cached.
			if( table.containsKey(obj) || MAXVAL == -1 || totalCount <= MAXVAL){
			    table.put(obj,addCache.get(obj));
			}
		    }
		}

		//changing the committed changes from the updatecache to the container
		if(updateCache != null){
		    Enumeration en1 = updateCache.keys();
		    while (en1.hasMoreElements()) {
			Object obj = en1.nextElement();
			// Updates touch only keys already cached. Others are loaded on demand by get.
			if(table.containsKey(obj)){
			    table.put(obj,updateCache.get(obj));
			}
		    }
		}

		//deleting the keys from the deletecache from the container
		if(deleteCache != null){
		    Enumeration en1 = deleteCache.keys();
		    while(en1.hasMoreElements()){
			table.remove(en1.nextElement());
			// The count drops for every deleted key, whether or not it was cached.
			totalCount --;
		    }
		}
		txnCache.clearTransactionCache(threadObj);

	}
    
 /* 
	  *  notifyRollback method used by the transaction manager 
	  */

	public void notifyRollback(Thread threadObj) {
	    // Only the pending caches are dropped. The committed cache and totalCount were not changed
	    // during the transaction.
	    txnCache.clearTransactionCache(threadObj);
	}

 // tranasction begin
 private void beginTxn() throws UserTransactionException{
	
	 try
	 {
		 TransactionAPI.getInstance().begin();
	 }
	 catch(NotSupportedException nse)
	 {
		 // Only printed. The caller goes on to issue its statement.
		 System.err.println("Transaction Not supported : "+nse);
	 }
	 catch(SystemException se)
	 {
		 throw new UserTransactionException(se.getMessage(),se) ;
	 }
 }
 // transaction commit
 private void commitTxn() throws UserTransactionException,SystemException
 {
	 try
	 {
		TransactionAPI.getInstance().commit();
	 }
	 catch(RollbackException re)
	 {
		// The transaction has already rolled back here, so only the heuristic outcomes below issue
		// an explicit rollback.
		throw new UserTransactionException(re.getMessage(),re);
	 }
	 catch(HeuristicMixedException e)
	 {
		rollbackTxn(e.getMessage());
		throw new UserTransactionException(e.getMessage(),e);
	 }
	 catch(HeuristicRollbackException e)
	 {
		 rollbackTxn(e.getMessage());
		throw new UserTransactionException(e.getMessage(),e);
	 }
 }
 // transaction rollback
 private void rollbackTxn(String message) throws UserTransactionException
 {
	 TransactionAPI.getInstance().rollback(message);
 }

}
