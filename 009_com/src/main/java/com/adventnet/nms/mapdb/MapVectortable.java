/*
 * Stores a string-keyed multimap in a two-column relational table with one row per (key, value)
 * pair, and caches each key's values as a Vector in an in-memory Hashtable. The constructor can
 * create the table, then registers its SQL with RelationalAPI and keeps the returned statement
 * ids. get, put and the remove methods fetch a statement by id, synchronize on it while binding
 * and executing, and hand it back in a finally block. The cache is read and grown only outside a
 * transaction; inside one, get drops the key from the cache instead. restore either fills the
 * cache or only counts keys, depending on the static MAXVAL limit.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.SerializeVectortable;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class MapVectortable {
     /**
      * Cache of key to Vector of values, holding at most MAXVAL keys unless MAXVAL is -1.
      */
     private Hashtable table;
	 private SerializeVectortable serTable;
     /**
      * Number of distinct keys; restore counts keys beyond the cache limit too, so this can exceed
      * table.size().
      */
     private int totalCount = 0;
     private String tablename = "";
     /**
      * Column names, concatenated directly into the SQL text built by the constructor, restore and
      * deleteEntriesEndingWith.
      */
     private String KEYSTRING = "KEYSTRING";
     private String VALUESTRING = "VALUESTRING";
	 private boolean isReadOnly = false;
	 
	 
     /**
      * Initialized true and not reassigned in this class; every serTable branch runs only when it
      * is false.
      */
     private boolean isJDBC = true;

     private LogUser OUT_LOG = NmsLogMgr.MISCUSER;
     private LogUser ERR_LOG = NmsLogMgr.MISCERR;

     /**
      * Messages collected before setLog supplies the loggers; setLog flushes them once and then
      * sets both buffers to null.
      */
     private StringBuffer temperr=new StringBuffer(100);
     private StringBuffer tempout=new StringBuffer(100);
     /**
      * Static, so one limit is shared by all instances; -1 means unbounded and 0 means restore
      * loads nothing into the cache.
      */
     private static int MAXVAL=0;
	 /**
	  * Shared lock that serializes constructors, since each one rewrites the static MAXVAL and
	  * registers statements.
	  */
	 private static Integer syncInt = new Integer(0);

	 private RelationalAPI relapi = NmsUtil.relapi;

	 /**
	  * Statement ids from getPreparedStatementID; the four write ids are assigned only for
	  * writable instances.
	  */
	 private int psIdForGet;
	 private int psIdForContain;
	 private int psIdForSelectAll;
	 private int psIdForAdd;
	 private int psIdForDelete;
	 private int psIdForDeleteAll;
	 private int psIdForDeleteOneRecord;
	 private int psIdForSize;
	 private int psIdForKeyCount;

     MapVectortable()
     {
          table = new Hashtable();
     }

     MapVectortable(String name)
     {
          this(name,null);
     }

	 MapVectortable (String name,Connection con)
     {
		this(name,"KEYSTRING","VALUESTRING",false,con,false);
     }

     /**
      * Construction never throws for table-creation failures; they are appended to tempout and
      * appear only after setLog.
      */
     MapVectortable (String name ,String key,String value,boolean isRO,Connection con,boolean isAdd)
     {
		 synchronized(syncInt) {
			 tablename = name;
			 tempout.append(" "+NmsUtil.GetString("MapVectortable Name ")+name+"\n");
			 KEYSTRING = key;
			 VALUESTRING = value;
			 // Every new instance resets the shared MAXVAL from the DBVectortable cache size,
			 // which also changes the limit for existing instances.
			 MAXVAL = NmsUtil.getCacheSize("DBVectortable");
			 isReadOnly = isRO; 
			 
			 if(!isJDBC)
			 {
				 serTable = new SerializeVectortable(name);
				 return;
			 }
			 
			 table = new Hashtable();
			 // The table is created only when isAdd is set and the instance is writable; if the
			 // transaction cannot begin, the return skips the statement registration below.
			 if(isAdd && !isReadOnly)
			 {
				 Statement stmt = null;
				 String createstring = "create table "+tablename+" ( "+KEYSTRING+" varchar(250), "+VALUESTRING+" varchar(250))";
				 try
				 {
					 beginTxn();
				 }
				 catch (UserTransactionException ute1)
				 {
					 System.err.println(NmsUtil.GetString("Exception occured when creating of MapVectortable ")+name+" :: "+ute1+"\n");
					 return;
				 }
				 try
				 {
					 stmt = relapi.query(createstring,true);
					 commitTxn();
				 }
				 catch (NmsStorageException nse)
				 {
					 tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+name+" :: "+nse+"\n");
					 try
					 {
						 rollbackTxn(nse.getMessage());
					 }
					 catch (UserTransactionException ute2)
					 {
						 tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+name+" :: "+ute2+"\n");
					 }
				 }
				 catch (UserTransactionException ute)
				 {
					 tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+name+" :: "+ute+"\n");
				 }
				 catch (javax.transaction.SystemException se)
				 {
					 tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+name+" :: "+se+"\n");
				 }
				 finally {
					 try {
						 if (stmt != null) {
							 stmt.close();
							 stmt = null;
						 }
					 } catch (SQLException sqle) {
						 // ignore the exception
					 }
				 }
			 }
			 String insertstring = "insert into "+tablename+" values (?,?)";
			 String containstring = "select count(*) from "+tablename+" where ("+VALUESTRING+"=?)";
			 String selectstring = "select * from "+tablename+" where ( "+KEYSTRING+" = ?)";
			 String deletestring = "delete from "+tablename+" where ( "+KEYSTRING+" =?)";
			 String deleteallstring = "delete from "+tablename;
			 String selectallstring = "select * from "+tablename;
			 String deleteonerecordstring = "delete from "+tablename+" where ( "+KEYSTRING+" = ? ) and ( "+VALUESTRING+" = ?)";
			 String countstring = "select count(*) from "+tablename;
			 String keyCountString = null;

			 String dbName = PureServerUtils.getDatabaseName();
			 // TimesTen and Informix use the count (distinct col) form, while other databases get
			 // count(distinct(col)).
			 if(!dbName.equalsIgnoreCase("TIMESTEN") && !dbName.equalsIgnoreCase("INFORMIX")){
			    keyCountString = "select count(distinct("+KEYSTRING+")) from "+tablename;
			 }
			 else{
			    keyCountString = "select count (distinct "+KEYSTRING+") from "+tablename;
			 }

			 this.psIdForGet = relapi.getPreparedStatementID(selectstring);
			 this.psIdForContain = relapi.getPreparedStatementID(containstring);
			 this.psIdForSelectAll = relapi.getPreparedStatementID(selectallstring);
			 this.psIdForSize = relapi.getPreparedStatementID(countstring);
			 this.psIdForKeyCount = relapi.getPreparedStatementID(keyCountString);

			 // Read-only instances register only select and count statements, so their write ids
			 // keep the default 0.
			 if (!isReadOnly) {
				 this.psIdForAdd = relapi.getPreparedStatementID(insertstring);
				 this.psIdForDelete = relapi.getPreparedStatementID(deletestring);
				 this.psIdForDeleteAll = relapi.getPreparedStatementID(deleteallstring);
				 this.psIdForDeleteOneRecord = relapi.getPreparedStatementID(deleteonerecordstring);
			 }
		 } // End of Synchronized bloc
     }

     /**
      * Static, so the new limit applies to every instance until the next constructor resets it.
      */
     static void setMaxValue(int val)
     {
           MAXVAL = val;
     }

     int getMaxValue()
     {
          return MAXVAL;
     }

     Vector get(String key) throws NmsStorageException,UserTransactionException 
	 {
		 if(!this.isJDBC) {
			 return(Vector)serTable.get(key);
		 }
	  	 if( key == null)
	  	 {
	  	 	return null;
	  	 }
      	 // A cache hit is trusted only outside a transaction; inside one, the database is always
      	 // queried so uncommitted rows are seen.
      	 if(!NmsUtil.relapi.isInTransaction())
      	 {
      	 	if(table.containsKey(key))
      		{
      	 		return (Vector)table.get(key);
      	 	}
      	 }
	 	 Vector prop = null;
	     PreparedStatementWrapper ps = null;
		 ResultSet rs = null;
		 try {
			 ps = relapi.fetchPreparedStatement(this.psIdForGet);
			 java.sql.PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
			 // Binding and executing happen while holding the statement's lock, so another thread
			 // that fetches the same statement cannot overwrite the parameter before the query
			 // runs.
			 synchronized(preparedStatementForGet) {
				 preparedStatementForGet.setString(1,key);
				 rs = relapi.executeQuery(preparedStatementForGet);
				 // Column 2 holds the value, and values are collected in the order the database
				 // returns the rows.
				 while(rs.next()) 
				 {
					 if(prop==null) 
					 {
						 prop = new Vector();
					 }
					 String value = rs.getString(2);
					 prop.addElement(value);
				 }
				 // A key with no rows yields null rather than an empty Vector and leaves the cache
				 // untouched.
				 if(prop != null) 
				 {
				 	 // Outside a transaction, an existing entry is refreshed and a new key is
				 	 // added only if there is room; for example, with MAXVAL 100 and 100 keys
				 	 // cached, a new key is returned but not cached.
				 	 if(!NmsUtil.relapi.isInTransaction())
				 	 {
						 if(table.containsKey(key))
						{
							table.put(key,prop);
						}
						else
						{
						 	if(MAXVAL == -1 || table.size() < MAXVAL)
						 	{
								 table.put(key, prop);
							}
				 	 	}
					}
			 		else
					{
						// Inside a transaction, the cached copy is evicted so later reads go back
						// to the database.
						if(table.containsKey(key)){
							table.remove(key);
						}
				 	}
				 }
				 return prop;
		 	 }
		 } catch (SQLException sqe) {
 	  	   throw new  NmsStorageException(sqe.getMessage(),sqe);
		 } catch (com.adventnet.management.transaction.TransactionException te) {
		   throw new UserTransactionException(te.getMessage(),te);
 	  	 } finally {
				try {
					if(rs != null) {
						rs.close();
						rs = null;
					}
				} catch (SQLException sqle) {
					// ignore the exception
				}
				relapi.returnPreparedStatement(ps);
 	  	 }
     }

     /**
      * Replaces every value stored under key with the elements of prop; a null key or prop, or a
      * read-only instance, returns null without any change.
      */
     Vector put(String key,Vector prop) throws NmsStorageException,UserTransactionException
	 {
		 if(!this.isJDBC) {
			  return (Vector)serTable.put(key,prop);
		 }
		 if( key == null || prop == null) {
			  return null;
		 }
	 	 Vector retVal = null;
		 if (!isReadOnly) { 
			 boolean added = false;
			 PreparedStatementWrapper ps = null;
			 ResultSet rs  = null;
			 try {
			 	/* Previous content should be deleted*/
				ps = relapi.fetchPreparedStatement(this.psIdForGet);
				java.sql.PreparedStatement preparedStatementForGet = ps.getPreparedStatement();
				synchronized(preparedStatementForGet) {
					preparedStatementForGet.setString(1,key);
					rs = relapi.executeQuery(preparedStatementForGet);
					boolean present = false;
					// The previous values are read into retVal, and afterwards all rows for the
					// key are deleted before the new rows are inserted.
					if(rs.next()) {
						if(retVal == null) {
							retVal = new Vector();
							retVal.addElement(rs.getString(2));
							while(rs.next()) {
								retVal.addElement(rs.getString(2));
							}
						}
						present = true;
					}
					if(rs != null) {
						rs.close();
						rs = null;
					}
				 	if(present) {
						PreparedStatementWrapper ps1  = null;
						try {
							ps1 = relapi.fetchPreparedStatement(this.psIdForDelete);
							java.sql.PreparedStatement preparedStatementForDelete = ps1.getPreparedStatement();
							synchronized(preparedStatementForDelete) {
								preparedStatementForDelete.setString(1,key);
								relapi.executeUpdate(preparedStatementForDelete);
							}
						} finally {
							relapi.returnPreparedStatement(ps1);
						}
				 	}
				 }
				 // Each element becomes one inserted row, so duplicate elements in prop produce
				 // duplicate rows.
				 Enumeration e = prop.elements();
				 while(e.hasMoreElements()) {
					String value = (String)e.nextElement();
					PreparedStatementWrapper ps1  = null;
					try {
						ps1 = relapi.fetchPreparedStatement(this.psIdForAdd);		
						java.sql.PreparedStatement preparedStatementForAdd = ps1.getPreparedStatement();
						synchronized(preparedStatementForAdd) {
							preparedStatementForAdd.setString(1,key);
							preparedStatementForAdd.setString(2,value);
							relapi.executeUpdate(preparedStatementForAdd);
						}
					 	// The cache stores the caller's prop Vector itself; totalCount rises only
					 	// when table.put reports that the key had no previous cache entry.
					 	if(!NmsUtil.relapi.isInTransaction()) {
						 	if(MAXVAL == -1 || table.size() < MAXVAL)
						 	{
							 	retVal = (Vector)table.put(key,prop);
								if(retVal == null) {
									this.totalCount++;
							 	}
						 	} else {
								if(table.containsKey(key)) {
							 		retVal = (Vector)table.put(key,prop);
							 	}
						 	}
						}
					 } finally {
						relapi.returnPreparedStatement(ps1);
					 }
				}
				// An empty prop inserts nothing, so the key's rows are gone and its cache entry is
				// dropped with totalCount decremented.
				if(prop.isEmpty() && table.remove(key) != null) {
					this.totalCount--;
				}
			 } catch (SQLException sqe) {
				 throw new  NmsStorageException(sqe.getMessage(),sqe);
			 } catch (com.adventnet.management.transaction.TransactionException te) {
				 throw new UserTransactionException(te.getMessage(),te);
			 } finally {
				 try {
					if(rs != null) {
						rs.close();
						rs = null;
					}
					}catch(Exception ee) { };
				 relapi.returnPreparedStatement(ps);
			 }
		}
		return retVal;
	}

     /**
      * Uses get first, so a missing key costs one query and returns null; the values returned are
      * those read before the delete, and a read-only instance returns null even for a present key.
      */
     Vector remove(String key) throws NmsStorageException,UserTransactionException
     {
     	 Vector proptobereturned = get(key);
		 if(proptobereturned == null) 
		 {
		 	return null;
		 }
		 if(!this.isJDBC) 
		 {
			return (Vector)serTable.remove(key);
		 }
		 if (!isReadOnly) { 
			 String retVal = null;
			 PreparedStatementWrapper ps2  = null;
			 try {
				ps2 = relapi.fetchPreparedStatement(this.psIdForDelete);
				java.sql.PreparedStatement preparedStatementForDelete = ps2.getPreparedStatement();
				synchronized(preparedStatementForDelete) {
					preparedStatementForDelete.setString(1,key);
					relapi.executeUpdate(preparedStatementForDelete);
				}
				if(table.remove(key) != null)
				{
					this.totalCount--;
				}
	  	 	 } catch (SQLException sqe) {
	  	 	 		throw new NmsStorageException(sqe.getMessage(),sqe);
	  	 	 } catch (com.adventnet.management.transaction.TransactionException te) {
					throw new UserTransactionException(te.getMessage(),te);
				} finally {
				 relapi.returnPreparedStatement(ps2);
	  	 	 }
			 return proptobereturned;
		}
		 return null;
     }
     /**
      * Deletes only rows that match both key and value; the containsKey check runs get, which may
      * cache the key before the delete.
      */
     void remove(String key , String value) throws NmsStorageException,UserTransactionException {
     	if(!containsKey(key)) {
     		return;
     	}
		 if(!this.isJDBC) {
			serTable.remove(key,value);
			return;
		 }
	 	 boolean removed = false;
		 if(!isReadOnly) { 
			 String value1 = value;
			 PreparedStatementWrapper ps  = null;
			 try {
				 ps = relapi.fetchPreparedStatement(this.psIdForDeleteOneRecord);
				 java.sql.PreparedStatement preparedStatementForDeleteOneRecord = ps.getPreparedStatement();
				 synchronized(preparedStatementForDeleteOneRecord) {
					preparedStatementForDeleteOneRecord.setString(1,key);
					preparedStatementForDeleteOneRecord.setString(2,value1);
					relapi.executeUpdate(preparedStatementForDeleteOneRecord);
				 }
	  	 	 	} catch (SQLException sqe) {
	  	 	 		throw new NmsStorageException(sqe.getMessage(),sqe);
	  	 	 	} catch (com.adventnet.management.transaction.TransactionException te) {
					throw new UserTransactionException(te.getMessage(),te);
	  	 	 	} finally {
				 relapi.returnPreparedStatement(ps);
				}
			// The cached Vector is trimmed in place; if it becomes empty, the key stays out of the
			// cache and totalCount is decremented once.
			if(table.containsKey(key)) {
				Vector valuesVector = (Vector)table.remove(key);
				valuesVector.removeElement(value);
				if(valuesVector.size()!=0) {
					table.put(key,valuesVector);
				} else {
					if(!removed) {
						this.totalCount--;
						removed = true;
					}
				}
			}
		}
     }
     /**
      * Rebuilds totalCount and, when MAXVAL is not 0, the cache from the full table.
      */
     void restore() throws NmsStorageException,UserTransactionException 
	{
		if(!isJDBC) 
		{
			serTable.restore();
			return;
		}
		// With caching disabled, only the distinct keys are counted and no values are loaded.
		if(MAXVAL == 0) 
		{
			int count = 0;
			Statement stmt = null;
			ResultSet rs = null;
			try 
			{
				// One group per key, so counting result rows gives distinct keys; for example,
				// rows (a,1),(a,2),(b,3) give two groups and totalCount 2.
				String countstring = "select count("+this.KEYSTRING+") from "+tablename+" group by "+this.KEYSTRING;
				stmt = relapi.query(countstring, true);
				rs = stmt.getResultSet();
				while(rs.next()) 
				{
					count++;
				}
			}
			catch (SQLException e) 
			{
				ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+e,e);
				throw new NmsStorageException(e.getMessage(),e);
			} finally {
				try {
					if(rs != null) {
						rs.close();
						rs = null;
					}
					if(stmt != null) {
						stmt.close();
						stmt = null;
					}
				} catch (Exception ee) { }
			}
			
			this.totalCount =  count;
			return;
		}
		PreparedStatementWrapper ps = null;
		ResultSet rs = null;
		try 
		{
			ps = relapi.fetchPreparedStatement(this.psIdForSelectAll);
			java.sql.PreparedStatement preparedStatementForSelectAll = ps.getPreparedStatement();
			rs = relapi.executeQuery(preparedStatementForSelectAll);
			// Unbounded case: v records keys already seen, and each further row for a seen key is
			// appended to that key's cached Vector.
			if(MAXVAL == -1)
			{
				Vector v = new Vector();
				while (rs.next())
				{
					String key = rs.getString(1);
					String value = rs.getString(2);
					if (!v.contains(key))
					{
						v.addElement(key);
						Vector prop = new Vector();
						prop.addElement(value);
						table.put(key,prop);
						this.totalCount++;
					}
					else
					{
						Vector prop = (Vector) table.get(key);
						prop.addElement(value);
						table.put(key,prop);
					}
				}//while     
			}
			else if(MAXVAL != 0)
			{
				// Bounded case: the first MAXVAL distinct keys in result order are cached, but
				// every key is counted; with MAXVAL 2 and keys a, b, c, only a and b are cached
				// and totalCount grows by 3.
				Vector v = new Vector();
				while (rs.next())
				{
					String key = rs.getString(1);
					String value = rs.getString(2);
					if (!v.contains(key))
					{
						v.addElement(key);
						if(v.size() <= MAXVAL)
						{
							Vector prop = new Vector();
							prop.addElement(value);
							table.put(key,prop);
						}
						this.totalCount++;
					}
					else
					{
						Vector prop = (Vector) table.get(key);
						// Rows for keys past the limit find no cache entry and are skipped.
						if(prop != null) {
							prop.addElement(value);
							table.put(key,prop);
						}
					}
				}
			}//else if
			if(rs != null) {
				rs.close();
				rs = null;
			}
			System.gc();
		}//try
		catch (SQLException sqe)
		{
			ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+sqe,sqe);
			throw new NmsStorageException(sqe.getMessage(),sqe);
		} catch (com.adventnet.management.transaction.TransactionException te) {
			throw new UserTransactionException(te.getMessage(),te);
		} finally {
			try {
				if(rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception ee) {}
			relapi.returnPreparedStatement(ps);
		}
     }

     /**
      * Only the serialized backend has state to write; the JDBC path persists on every call.
      */
     void saveState()
     {
		if(!isJDBC)
		{
			serTable.saveState();
		}
     }

     /**
      * Both loggers are required; buffered startup output goes to out at level 3 and buffered
      * errors go to err, each at most once.
      */
     void setLog(LogUser out,LogUser err) throws NullPointerException
     {
          if(out == null || err == null)
          {
               throw new NullPointerException();
          }
          OUT_LOG = out;
          ERR_LOG = err;
          if(tempout != null && tempout.length() > 0)
          {
               OUT_LOG.log(tempout.toString(),3);
          }
          if(temperr != null && temperr.length() > 0)
          {
               ERR_LOG.fail(temperr.toString(),null);
          }
          tempout = null;
          temperr = null;
     }
	/**
	 * Deletes every row whose value ends with endStr, in its own transaction, and returns the
	 * number of rows deleted; 0 is returned without touching the database when read-only.
	 */
	int deleteEntriesEndingWith(String endStr) throws NmsStorageException, UserTransactionException
	{
		if(isReadOnly)
	 		return 0;
		int numOfElements = 0;
		java.sql.PreparedStatement prstmt = null;
		String queryStrForDelete = "delete"+" from "+tablename+" where "+this.VALUESTRING+" like ?";
		beginTxn();
		try
		{
			prstmt = relapi.getPreparedStatement(queryStrForDelete);
			// The pattern is passed to SQL LIKE, so % or _ inside endStr also act as wildcards.
			prstmt.setString(1,"%"+endStr);
			numOfElements = relapi.executeUpdate(prstmt);
			commitTxn();
		}
		catch(SQLException sqe)
		{
			rollbackTxn(sqe.getMessage());
			throw new NmsStorageException(sqe.getMessage(),sqe);
		}
		catch(javax.transaction.SystemException se)
		{
			throw new NmsStorageException(se.getMessage(),se);
		}
		catch(TransactionException te)
		{
			rollbackTxn(te.getMessage());
			throw new UserTransactionException(te.getMessage(),te);
		}
		finally
		{
			// This statement comes from getPreparedStatement rather than from a registered id, so
			// it is closed here instead of being returned to the pool.
			try{if(prstmt!=null){prstmt.close();}}catch(Exception exp){}
		}
		// Any deletion clears the whole cache and resets totalCount to 0 instead of tracking which
		// keys lost rows.
		if(numOfElements > 0)
		{
			table.clear();
			this.totalCount = 0;
		}
		return numOfElements;		
	}
	
     /**
      * Costs a full get, so a positive check may also add the key to the cache.
      */
     boolean containsKey(String key) throws NmsStorageException,UserTransactionException
     {
          return ((get(key) != null)?true:false);
     }

	 /**
	  * When transactions are not supported, the error is printed and the caller continues without
	  * a new transaction; a SystemException is wrapped and rethrown.
	  */
	 private void beginTxn() throws UserTransactionException 
	{
		try
		{
			TransactionAPI.getInstance().begin();
		}
		catch(javax.transaction.NotSupportedException nse)
		{
			System.err.println("Transaction Not supported : "+nse);
		}
		catch(javax.transaction.SystemException se)
		{
			throw new UserTransactionException(se.getMessage(),se);
		}
	}
	
	/**
	 * Heuristic outcomes are rolled back and then rethrown wrapped, a RollbackException is only
	 * wrapped, and a SystemException passes through to the caller.
	 */
	private void commitTxn() throws UserTransactionException,javax.transaction.SystemException
	{
		try
		{
			TransactionAPI.getInstance().commit();
		}
		catch(javax.transaction.RollbackException re)
		{
			throw new UserTransactionException(re.getMessage(),re);
		}
		catch(javax.transaction.HeuristicMixedException re)
		{
			rollbackTxn(re.getMessage());
			throw new UserTransactionException(re.getMessage(),re);
		}
		catch(javax.transaction.HeuristicRollbackException re)
		{
			rollbackTxn(re.getMessage());
			throw new UserTransactionException(re.getMessage(),re);
		}
	}
	
	/**
	 * The message is passed through to TransactionAPI.rollback as the rollback reason.
	 */
	private void rollbackTxn(String message) throws UserTransactionException
	{
		TransactionAPI.getInstance().rollback(message);
	}

}
