/*
 * Stores a map from string keys to vectors of strings in a two-column SQL table, one row per
 * key/value pair, with a Hashtable in front as a bounded read cache. The constructor can create
 * the table, then registers the SQL it needs as prepared-statement IDs with the relational API.
 * Each operation fetches a pooled statement by ID, binds and runs it, and returns it in a finally
 * block. Reads fill the cache only outside a transaction and only while the static MAXVAL bound
 * allows, and writes update both cache and database. When isJDBC is false, most operations
 * delegate to a SerializeVectortable instead.
 */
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
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class DBVectortable{

	/**
	 * Cache from key to value Vector, with keys in the stored form produced by removetab. An entry
	 * may be missing even when rows exist, so a cache miss must fall through to the database.
	 */
	private Hashtable  				table;

	private SerializeVectortable	serTable;

	/**
	 * Running count adjusted by put, remove and the other writes. size replaces it with the
	 * table's row count, restore adds one per distinct key, and keys and elements compare it with
	 * MAXVAL to choose between the cache and a database cursor.
	 */
	private int					  	totalCount 		= 0;

	private String 				  	tablename 		= "";	

	/**
	 * Column names spliced into every generated SQL statement; the six-argument constructor
	 * replaces these defaults.
	 */
	private String                  KEYSTRING 		= "KEYSTRING" ; //No I18N

	private String                  VALUESTRING 	= "VALUESTRING" ; //No I18N

	/**
	 * When true, no write statement IDs are registered and the write methods skip their database
	 * work.
	 */
	private boolean 				isReadOnly 		= false;

	/**
	 * Chooses the SQL path when true or the SerializeVectortable delegate when false; the
	 * constructor reads it before setting up serTable or the cache.
	 */
	private boolean					isJDBC			= true;

	private LogUser 		 		OUT_LOG   		= NmsLogMgr.MISCUSER;

	private LogUser 				ERR_LOG   		= NmsLogMgr.MISCERR;

	/**
	 * temperr and tempout hold log text produced before setLog supplies loggers; setLog sets them
	 * to null afterwards.
	 */
	private StringBuffer 			temperr   		= new StringBuffer(100);

	private StringBuffer 			tempout   		= new StringBuffer(100);

	/**
	 * Cache bound shared by every instance. A value of -1 means no limit. A value of 0 means get
	 * and put never cache, because table.size() < 0 is false, and restore only counts keys. A
	 * positive value caps the number of cached keys.
	 */
	private static int				MAXVAL			= 0;

	/**
	 * Static lock object; the main constructor synchronizes on it, so constructions across all
	 * instances run one at a time.
	 */
	private static  Integer				syncInt			= new Integer(0);

	private RelationalAPI 			relapi			= NmsUtil.relapi;
	
	/**
	 * IDs returned by getPreparedStatementID in the constructor. Each method passes one to
	 * fetchPreparedStatement and hands the wrapper back through returnPreparedStatement. The four
	 * write IDs are set only for writable tables.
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
	
	private Enumeration e_key, e_value;	

	/**
	 * Builds only the cache; no table name is set and no statement IDs are registered here.
	 */
	public DBVectortable()
	{
		table  =  new Hashtable();
	}

	public DBVectortable(String tableName)
	{
		this(tableName,null);
	}

	/**
	 * Uses the default column names, stays writable and does not create the table.
	 */
	public DBVectortable(String tableName,Connection con)
	{
		this(tableName,"KEYSTRING","VALUESTRING",false,con,false); //No I18N
	}
	/**
	 * Constructor which takes the table name and other optional parameters.
	 */

	public DBVectortable(String tableName,String keystring,String valuestring,boolean readOnly,Connection 			   con,boolean create)
	{
		// The static lock is held across table creation and statement registration, so two
		// constructions never interleave these steps.
		synchronized(syncInt)
		{
			tablename 	= tableName;
			
			tempout.append(" "+NmsUtil.GetString("DBVectortable Name ")+tableName+"\n"); //No I18N

			KEYSTRING 	= keystring;

			VALUESTRING = valuestring;

			isReadOnly 	= readOnly;

			// The serialized store needs only its own object, so the cache and all SQL setup are
			// skipped.
			if(!isJDBC)
			{
				serTable 	= new SerializeVectortable(tableName);
				return ;
			}

			table  =  new Hashtable();

			Statement stmt = null;

			// Creation runs only when create is set and the table is writable. A failure is only
			// buffered in tempout, and construction still goes on to register statements.
			if(create && !isReadOnly )
			{
				String createstring = "create table "+tablename+" ( "+KEYSTRING+" varchar(250), "+VALUESTRING+" varchar(250))" ; //No I18N
 
				boolean txnBegun = true;
				// A transaction the caller already has open is joined and left for its owner to end.
				boolean ownTxn = !relapi.isInTransaction();
				try{
					if(ownTxn)
						beginTxn();
				}catch(UserTransactionException ute1){
					System.err.println(NmsUtil.GetString("Exception occured when creating of MapVectortable ")+tableName+" :: "+ute1+"\n"); //No I18N
					// The table is then left uncreated, and the prepared statement IDs are still
					// registered below.
					txnBegun = false;
				}

				// When txnBegun is false, begin failed, so the create statement is not run at all.
				if(txnBegun)
				try
				{
					 
					 stmt = relapi.query(createstring,true);
					 
					 if(ownTxn)
						commitTxn();
				}
				catch(NmsStorageException nse)
				{
					tempout.append(NmsUtil.GetString("Exception occured during creation of DBVectortable ")+tableName+" :: "+nse+"\n"); //No I18N
					if(ownTxn)
					try{
						rollbackTxn(nse.getMessage());
					}catch(UserTransactionException ute2){}
				}
				catch(UserTransactionException ute){
					tempout.append(NmsUtil.GetString("Exception occured during creation of DBVectortable ")+tableName+" :: "+ute+"\n"); //No I18N
				}
				catch(SystemException se)
				{
					tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+tableName+" :: "+se+"\n"); //No I18N
				}
				finally{
					try{
						if(stmt != null)
						{
							// The Statement returned by query is closed whether or not the create
							// succeeded.
							stmt.close();
							stmt = null;
						}
					}catch(SQLException se){}
				}
			}

			// Table and column names are concatenated into the SQL text, while keys and values are
			// always bound as ? parameters.
			String insertstring   = "insert into "+tablename+" values (?,?)" ; //No I18N

			String containstring  = "select count(*) from "+tablename+" where ("+VALUESTRING+"=?)" ; //No I18N

			String selectstring	= "select * from "+tablename+" where ( "+KEYSTRING+" = ?)" ; //No I18N

			String deletestring	= "delete from "+tablename+" where ( "+KEYSTRING+" =?)" ; //No I18N

			String deleteallstring	= "delete from "+tablename ; //No I18N

			String selectallstring	= "select * from "+tablename ; //No I18N

			String deleteonerecordstring ="delete from "+tablename+" where ( "+KEYSTRING+" = ? ) and ( "+VALUESTRING+" = ?)" ; //No I18N

			String countstring		= "select count(*) from "+tablename ; //No I18N
			String keyCountString = null;
			String dbName = PureServerUtils.getDatabaseName();
			// TimesTen and Informix get the form count (distinct col), and other databases get
			// count(distinct(col)). Both count distinct keys for getNumberOfObjects.
			if(dbName.equalsIgnoreCase("TIMESTEN") || dbName.equalsIgnoreCase("INFORMIX")) //No I18N
			{
				keyCountString = "select count (distinct "+KEYSTRING+") from "+tablename ; //No I18N
			}
			else
			{
				keyCountString = "select count(distinct("+KEYSTRING+")) from "+tablename ; //No I18N
			}		

			psIdForGet = relapi.getPreparedStatementID(selectstring);		
			psIdForContain = relapi.getPreparedStatementID(containstring);
			psIdForSelectAll = relapi.getPreparedStatementID(selectallstring);
			psIdForSize = relapi.getPreparedStatementID(countstring);
			psIdForKeyCount = relapi.getPreparedStatementID(keyCountString);

			// Write statements are registered only for writable tables; read-only instances never
			// fetch these IDs.
			if (!isReadOnly)
			{
				psIdForAdd  = relapi.getPreparedStatementID(insertstring);
				psIdForDelete = relapi.getPreparedStatementID(deletestring);
				psIdForDeleteAll = relapi.getPreparedStatementID(deleteallstring);
				psIdForDeleteOneRecord = relapi.getPreparedStatementID(deleteonerecordstring);
			 }				

			return ;
		}
	}
	

	/**
	 * Affects every instance at once. Existing cache entries are not trimmed when the bound is
	 * lowered.
	 */
	public static void setMaxValue(int val)
	{
		MAXVAL = val;
	}

	public int getMaxValue()
	{
		return MAXVAL;
	}
	/**
	 * Gets the values of the corresponding key.
	 *
	 * @return Vector ...... list of Properties
	 */

	public Vector get(String key) throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return (Vector)serTable.get(key);
		}
		// The key is converted with removetab before the cache lookup and before binding, so cache
		// keys are in stored form.
		key   = removetab(key);

		// A cache hit returns the cached Vector itself rather than a copy, so changes made by the
		// caller alter the cache.
		if(table.containsKey(key))
		{
			return (Vector)table.get(key);
		}

		Vector prop   	= null;

		// Get the Frequently used statements from pool

		PreparedStatementWrapper ps  = null;

		ResultSet  rs = null;
	
		try
		{
			ps  				= relapi.fetchPreparedStatement(psIdForGet);
			PreparedStatement preparedStatementForGet  	= ps.getPreparedStatement();
			
			// Locking the statement object keeps binding and execution on that statement from
			// interleaving with another thread's use.
			synchronized(preparedStatementForGet)
			{
				preparedStatementForGet.setString(1,key);
			
				rs   = relapi.executeQuery(preparedStatementForGet);
 
				// prop stays null when no row matches, so a missing key yields null rather than an
				// empty Vector. Each row's column 2 value passes through puttab.
				while(rs.next())
				{
					if(prop == null)
					{
						prop = new Vector();
					}

					String value =  rs.getString(2);

					prop.addElement(puttab(value));
				}

				if(prop != null)
				{
					// Outside a transaction, the result is cached if the key is already cached or
					// the cache is below MAXVAL. Inside one, the key is evicted so rows not yet
					// committed stay out of the cache. Example: with MAXVAL 2 and two keys cached,
					// a miss on a third key returns its rows without caching them.
					if(!NmsUtil.relapi.isInTransaction())
					{
						if(table.containsKey(key))
						{
							table.put(key,prop);
						}else if(MAXVAL == -1 || (table.size() < MAXVAL))
						{
							table.put(key,prop);
						}
					}else{
						if(table.containsKey(key))
						{
							table.remove(key);
						}
					}
				}
				return prop;
			}
		}
		catch(SQLException sqe)
		{
			throw new NmsStorageException(sqe.getMessage(),sqe);
		}catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}
		finally{

			relapi.returnPreparedStatement(ps);

			try
			{
				if(rs != null)
				{
					rs.close();
					rs = null;
				}
			}catch(SQLException se){}
		}

	}

	/**
	 * Same as get...
	 */

	public Vector getProperty(String key)  throws NmsStorageException,UserTransactionException
	{
		return get(key);
	}



	/**
	 * Adds a new Vector Of values to the table. Replaces the values if already present
	 *
	 * @return Vector ...... the already existing key's value.
	 * @throws NmsStorageException  ...... Exception
	 * 						   which occurs when a storage problem occurs 
	 */

	public Vector put(String key , Vector prop) throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return (Vector)serTable.put(key,prop);
		}
	    // A null key or Vector returns null untouched, and a read-only table also returns null
	    // with nothing written.
	    if(key == null  || prop == null)
		{
			return null;
		}


		Vector retVal = null;

		if(!isReadOnly)
		{ 
			key   		= removetab(key);

			{
				boolean added = false;

				// Outside a transaction, the caller's Vector itself is cached if there is room.
				// retVal then holds the replaced cached Vector, and totalCount counts a new key.
				if (!NmsUtil.relapi.isInTransaction())
				{
					if (MAXVAL == -1 || (table.size() < MAXVAL))
					{
						retVal 	= (Vector) table.put(key,prop);

						if(retVal == null)
							totalCount++;

						added = true;
					}
				}

				PreparedStatementWrapper ps = null;

				PreparedStatementWrapper ps1 = null;

		        ResultSet rs = null;

				try
				{

					if (!NmsUtil.relapi.isInTransaction() )
					{
						// Even with the cache full, a key that is already cached has its entry
						// replaced, so the cache does not keep the old values.
						if(!added && table.containsKey(key) )
						{
							retVal 	= (Vector)table.put(key,prop);

							added = true;
						}

					}						
					

					ps   				= relapi.fetchPreparedStatement(psIdForGet);
					PreparedStatement preparedStatementForGet   = ps.getPreparedStatement();

					synchronized(preparedStatementForGet)
					{
						preparedStatementForGet.setString(1,key);
				
						rs   = relapi.executeQuery(preparedStatementForGet);

						boolean present = false;

						// Existing rows mean the key is not new, so an earlier increment is
						// undone. When nothing was cached, retVal is rebuilt from those rows.
						if(rs.next())
						{
							if(retVal == null)
							{
								if(added)
									totalCount--;

								retVal = new Vector();

								retVal.addElement(puttab(rs.getString(2)));

								while(rs.next())
									retVal.addElement(puttab(rs.getString(2)));
							}
							present = true;
							added = true;
						}
						if (rs != null)
						{
							rs.close();
							rs = null;
						}

						// All old rows for the key are deleted before the new values are inserted,
						// so put replaces rather than merges. An empty Vector leaves no rows.
						if(present)
						{					
							try
							{
								ps1 			    = relapi.fetchPreparedStatement(psIdForDelete); 
								PreparedStatement	preparedStatementForDelete = ps1.getPreparedStatement();
								preparedStatementForDelete.setString(1,key);
								relapi.executeUpdate(preparedStatementForDelete);
							}finally{
								relapi.returnPreparedStatement(ps1);
							}
						}
					}

				// One insert runs per element. totalCount rises once, on the first insert, only if
				// no earlier step counted the key. Example: with the cache empty, MAXVAL -1 and
				// rows k->[x], put(k,[a,b]) caches k and adds 1. The row x undoes that and retVal
				// becomes [x]. Then x is deleted, a and b are inserted with no further count, and
				// [x] is returned.
				Enumeration e = prop.elements();						
				
				while(e.hasMoreElements())
				{				
					String value =  (String)e.nextElement();
					
					value = removetab(value);
					
					try{						
						ps1    			    = relapi.fetchPreparedStatement(psIdForAdd);

						PreparedStatement preparedStatementForAdd = ps1.getPreparedStatement();
						synchronized(preparedStatementForAdd)
						{
							preparedStatementForAdd.setString(1,key);
							preparedStatementForAdd.setString(2,value);
						
							relapi.executeUpdate(preparedStatementForAdd);
						}
				
					}finally{
						relapi.returnPreparedStatement(ps1);
					}

					if(!added)						
						totalCount++;
						
					added = true;

				}
				}
				catch(SQLException sqe)
				{
					throw new NmsStorageException(sqe.getMessage(),sqe); 	
				}catch(TransactionException te){
					throw new UserTransactionException(te.getMessage(),te);
				}
				finally{

					relapi.returnPreparedStatement(ps);

					try
					{
						if( rs != null)
						{
							rs.close();
							rs = null;
						}	
					}catch(Exception ee){}

				}
			}
		} 
		return retVal;
	}

	/*
		Similar to put except that when the key already exists, only the
		last value of the vector is inserted.
	*/

	public void addPut(String key, Vector prop) throws NmsStorageException,UserTransactionException
	{
		// Unlike put, the null check here comes before the isJDBC branch.
		if(key == null  || prop == null)
		{
			return ;
		}

		if(!isJDBC)
		{
			serTable.put(key,prop);
			return ;
		}		
		
		if(!isReadOnly)
		{ 
			key   		= removetab(key);		

			// The cache update mirrors put: the whole caller Vector is cached when there is room
			// or the key is already cached.
			boolean added = false;
			
			if (!NmsUtil.relapi.isInTransaction())
			{
				if(MAXVAL == -1 || (table.size() < MAXVAL))
				{
					Vector retVal 	= (Vector) table.put(key,prop);

					if(retVal == null)
						totalCount++;

					added = true;
				}
			 }

				if (!NmsUtil.relapi.isInTransaction())
					if(!added && table.containsKey(key))
					{
						table.put(key,prop);
						added = true;
					}

			boolean areThere = false;

			PreparedStatementWrapper ps = null;

			ResultSet rs = null;

			try
			{
				ps   				= relapi.fetchPreparedStatement(psIdForGet);

				PreparedStatement preparedStatementForGet   = ps.getPreparedStatement();

				// Only the existence of some row for the key is checked; the values themselves are
				// not read.
				synchronized(preparedStatementForGet)
				{
					preparedStatementForGet.setString(1,key);

					rs =  relapi.executeQuery(preparedStatementForGet);

					if(rs.next())
					{
						areThere = true;
					}
				}
			}
			catch(SQLException sqe)
			{
				throw new NmsStorageException(sqe.getMessage(),sqe); 	
			}catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
			}
			finally{
				relapi.returnPreparedStatement(ps);
				try
				{
					if( rs != null)
					{
						rs.close();
						rs = null;
					}	
				}catch(Exception ee){}
			}

			// With no rows yet, the whole Vector goes through put. Otherwise only its last element
			// is inserted as an extra row, and earlier rows stay. Example: with rows k->[a],
			// addPut(k,[a,b]) inserts b, leaving rows a and b while the cache holds [a,b].
			if(!areThere)
			{
				put(key,prop);
			}else{								
				
				// lastElement throws NoSuchElementException for an empty Vector when rows already
				// exist.
				String value = (String)prop.lastElement();
				
				value = removetab(value);

				PreparedStatementWrapper ps1 = null;

				try
				{						
					ps1    			    = relapi.fetchPreparedStatement(psIdForAdd);

					PreparedStatement preparedStatementForAdd = ps1.getPreparedStatement();
					synchronized(preparedStatementForAdd)
					{
						preparedStatementForAdd.setString(1,key);
						preparedStatementForAdd.setString(2,value);

						relapi.executeUpdate(preparedStatementForAdd);
					}

					if(!areThere)
					{
					if(!added)
						totalCount++;
					}
				}
				catch(SQLException sqe)
				{
					throw new NmsStorageException(sqe.getMessage(),sqe); 	
				}catch(TransactionException te){
					throw new UserTransactionException(te.getMessage(),te);
				}finally{
					relapi.returnPreparedStatement(ps1);
				}
			}
		
 		}   // if loop of readonly check
	}

	/**
	 * Runs count(*) over the whole table, so the result counts rows (one per key/value pair)
	 * rather than keys, and it is stored in totalCount.
	 */
	public int size() throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return serTable.size();		
		}

		PreparedStatementWrapper ps = null;

		ResultSet rs = null;

		try{
			ps = relapi.fetchPreparedStatement(psIdForSize);
			PreparedStatement prstmt = ps.getPreparedStatement();

			rs = relapi.executeQuery(prstmt);

			// count(*) yields one row, so the result of next is not checked.
			rs.next();		
			totalCount =  rs.getInt(1);
		}
		catch (SQLException e) {

			// On SQL failure, totalCount is reset to 0 before the exception is thrown.
			ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+e,e); //No I18N		  
			totalCount = 0;
			throw new NmsStorageException(e.getMessage(),e);			
		}catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}

		finally
		{		
			try
			{
				relapi.returnPreparedStatement(ps);
		
				if(rs != null)
				{
					rs.close();
					rs = null;
				}

			}catch(Exception ee){}
		}
		return totalCount ;
	}


	public boolean isEmpty() throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return serTable.isEmpty();		
		}
		
		// Goes through a database count and, as a side effect, overwrites totalCount.
		totalCount = size();
		return (totalCount <= 0);
	}

	public void clear() throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			serTable.clear();
			return ;
		}
		

		// totalCount and the cache are reset even on a read-only table, where the rows themselves
		// stay.
		totalCount = 0;

		if(!isReadOnly)
		{
			PreparedStatementWrapper ps = null;
			try{
				ps 			   	= relapi.fetchPreparedStatement(psIdForDeleteAll);
				PreparedStatement preparedStatementForDeleteAll = ps.getPreparedStatement();
				relapi.executeUpdate(preparedStatementForDeleteAll);
			}catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
			}
			finally{
				relapi.returnPreparedStatement(ps);
			}
		}
		table.clear();
	}

	/**
	 * Removes the key and its corresponding value from the table
	 *
	 * @return Vector ...... the previous set of values corresponding to the key
	 */

	public Vector remove(String key) throws NmsStorageException,UserTransactionException
	{		

		// containsKey goes through get, so a miss costs a query and a hit may cache the key. A key
		// with no rows returns null before any delete.
		if(!containsKey(key))
		{
			return null;
		}

		if(!isJDBC)
		{
			return (Vector)serTable.remove(key);
		}
		
		if(!isReadOnly)
		{			
			key   			= removetab(key);					

			boolean removed = false;

			// The values to return are read before the delete, from the cache or from the database
			// rows.
			Vector proptobereturned = get(key);

			// When MAXVAL is -1 or totalCount is within it, the key leaves the cache here and the
			// count drops if it had values. Otherwise the cache entry is handled after the delete.
			if((MAXVAL == -1 )||(totalCount <= MAXVAL))
			{
				table.remove(key);

				if(proptobereturned != null)
					totalCount--;				

				removed = true;		
			}


			String retVal = null;

			PreparedStatementWrapper ps2  = null;

			try
			{
				ps2 			   = relapi.fetchPreparedStatement(psIdForDelete);
				PreparedStatement preparedStatementForDelete = ps2.getPreparedStatement();
				synchronized(preparedStatementForDelete)
				{
					preparedStatementForDelete.setString(1,key);

					// The delete removes every row for the key.
					relapi.executeUpdate(preparedStatementForDelete);
				}
				if(!removed)
					totalCount--;										

				removed = true;												
			}
			catch(SQLException sqe)
			{
				throw new NmsStorageException(sqe.getMessage(),sqe); 	
			}catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
			}finally{
				relapi.returnPreparedStatement(ps2);				
			}
			// Reached only when the bound check above skipped the cache removal. The freed slot is
			// refilled by scanning all rows for the first key that differs from the removed one
			// and is not cached yet, then loading its values with the get statement.
			if (table.containsKey(key))
			{
				proptobereturned  = (Vector)table.remove(key);	

				if(!removed)
					totalCount--;				

				removed  = true;				


				PreparedStatementWrapper ps = null;

			ResultSet rs = null;

			String replacekey = "";

			boolean canReplace =false;

			try{

				ps = relapi.fetchPreparedStatement(psIdForSelectAll);

				PreparedStatement preparedStatementForSelectAll = ps.getPreparedStatement();

				rs = relapi.executeQuery(preparedStatementForSelectAll);

				while( rs.next() )
				{
					replacekey =  rs.getString(1);

					if(!key.equals(replacekey) && !table.containsKey(replacekey))
					{
						canReplace = true;						
						break;
					}
				}
			}
			catch(SQLException sqe)
			{
				throw new NmsStorageException(sqe.getMessage(),sqe); 	
			}catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
			}finally{
				relapi.returnPreparedStatement(ps);

				try
				{
					if( rs != null)
					{
						rs.close();
						rs = null;
					}	
				}catch(Exception ee){}
			}

			if(canReplace)
			{
				// A blank replacement key is not loaded into the cache.
				if(!replacekey.trim().equals(""))
				{					

					Vector prop 	 = new Vector();
					ResultSet rs1    = null;					
				
					PreparedStatementWrapper ps1 = null;				

					try
					{
						ps1		  = relapi.fetchPreparedStatement(psIdForGet);
						PreparedStatement preparedStatementForGet = ps1.getPreparedStatement();
						synchronized(preparedStatementForGet)
						{
							preparedStatementForGet.setString(1,replacekey);
							rs1 = relapi.executeQuery(preparedStatementForGet);

							while(rs1.next())
							{
								String propvalue = rs1.getString(2);
								prop.addElement(puttab(propvalue)); 
							}
						}

							table.put(replacekey,prop);						
					}
					catch(SQLException sqe)
					{
						throw new NmsStorageException(sqe.getMessage(),sqe);	
					}catch(TransactionException te){
						throw new UserTransactionException(te.getMessage(),te);
					}finally{
						relapi.returnPreparedStatement(ps1);
						try
						{	
							if( rs1 != null)
							{
								rs1.close();
								rs1 = null;
							}	

						}catch(Exception ee){}
						
					}
				}
			}
		}
		return proptobereturned;
	}
// Read-only tables return null without deleting anything.
return null;
	}		

	public void remove(String key,String str) throws NmsStorageException,UserTransactionException
	{
		// A key with no rows returns before anything is deleted.
		if(!containsKey(key))
		{
			return  ;
		}

		if(!isJDBC)
		{
			serTable.remove(key,str);
			return ;
		}
				
		boolean removed = false;

		if(!isReadOnly)
		{

			key   = removetab(key);

			// The value is bound in stored form, and only rows matching both key and value are
			// deleted.
			String tabStr = removetab(str);
			
			PreparedStatementWrapper ps = null;
	
			try
			{
				ps 					= relapi.fetchPreparedStatement(psIdForDeleteOneRecord);
				PreparedStatement preparedStatementForDeleteOneRecord	= ps.getPreparedStatement();
				synchronized(preparedStatementForDeleteOneRecord)
				{
					preparedStatementForDeleteOneRecord.setString(1,key);
					preparedStatementForDeleteOneRecord.setString(2,tabStr);

					relapi.executeUpdate(preparedStatementForDeleteOneRecord);
				}
				
				// totalCount drops once per call after the delete runs.
				if(!removed)						
					totalCount--;										

				removed = true;


			}
			catch(SQLException sqe)
			{
				throw new NmsStorageException(sqe.getMessage(),sqe); 	
			}catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
			}
			finally{
				relapi.returnPreparedStatement(ps);
			}

			// The cached Vector loses the value as the caller gave it. An emptied Vector is
			// dropped from the cache instead of being put back.
			if (table.containsKey(key))
			{
				Vector valuesVector = (Vector) table.remove(key);	
				valuesVector.removeElement(str);
				if (valuesVector.size() != 0)
					table.put(key, valuesVector);
				else
				{
					if(!removed)						
						totalCount--;

					removed = true;
				}



				// A dropped entry frees a cache slot, which is refilled as in remove(String): the
				// first uncached other key found by a full scan is loaded.
				if(!table.containsKey(key))
				{

					// table has already got the updated values hence
					// if statement is like this 

					ResultSet rs = null ;

					String replacekey = "";

					boolean canReplace = false;
	
					try
					{
						// ps is reused here after the delete statement was returned in the finally
						// block above.
						ps = relapi.fetchPreparedStatement(psIdForSelectAll);
						PreparedStatement preparedStatementForSelectAll  = ps.getPreparedStatement();

						rs    = relapi.executeQuery(preparedStatementForSelectAll);

						while(rs.next())
						{
							replacekey =  rs.getString(1);

							if(!key.equals(replacekey) && !table.containsKey(replacekey))
							{
								canReplace = true;
								break;
							}
						}
					}
					catch(SQLException sqe)
					{
						throw new NmsStorageException(sqe.getMessage(),sqe); 
					}catch(TransactionException te){
						throw new UserTransactionException(te.getMessage(),te);
					}finally{

						relapi.returnPreparedStatement(ps);

						try
						{	
							if( rs != null)
							{
								rs.close();
								rs = null;
							}	

						}catch(Exception ee){}
					}

					if(canReplace)
					{

						if(!replacekey.trim().equals(""))
						{
							ResultSet rs1 = null;

							PreparedStatementWrapper ps1 = null;

							try
							{
								ps1	   = relapi.fetchPreparedStatement(psIdForGet);
								PreparedStatement preparedStatementForGet  = ps1.getPreparedStatement();
								synchronized(preparedStatementForGet)
								{
									preparedStatementForGet.setString(1,replacekey);
									rs1 = relapi.executeQuery(preparedStatementForGet);

									Vector prop 	 = new Vector();
									while(rs1.next())
									{
										String propvalue = rs1.getString(2);
										prop.addElement(puttab(propvalue)); 
									}
										table.put(replacekey,prop);							
								}
							}
							catch(SQLException sqe)
							{
								throw new NmsStorageException(sqe.getMessage(),sqe);	
							}catch(TransactionException te){
								throw new UserTransactionException(te.getMessage(),te);
							}finally{
								relapi.returnPreparedStatement(ps1);
								try
								{		
									if( rs1 != null)
									{
										rs1.close();
										rs1 = null;
									}	

								}catch(Exception ee){}
							}
						}
					}
				}
			}
		}

		return ;
	}

	public void add(String s1,String s2)
	{
	}	

	public boolean contains(String value) throws NmsStorageException,UserTransactionException
	{
		// A null value answers false without any query.
		if(value == null)
		{
			return false;
		}

		return containsValue(value);

	}
	boolean containsValue(String value) throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return serTable.contains(value);
		}


		// The value is bound in stored form, and a count above zero of rows with a matching value
		// column means it is present.
		value = removetab(value);

		boolean retVal = false;

		if( table.contains(value) )
		{
				return true;
		}

		PreparedStatementWrapper ps 				= null;

		ResultSet rs = null;

		try
		{
			ps			  	= relapi.fetchPreparedStatement(psIdForContain);
			
			PreparedStatement preparedStatementForContain  	= ps.getPreparedStatement();

			synchronized(preparedStatementForContain)
			{
				preparedStatementForContain.setString(1,value);				
				

				rs	= relapi.executeQuery(preparedStatementForContain);

				if(rs.next())
				{
					retVal = (rs.getInt(1) > 0) ;
				}

				return retVal;
			}
		}
		catch(SQLException sqe)
		{
			throw new NmsStorageException(sqe.getMessage(),sqe); 
		}catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}finally{
			relapi.returnPreparedStatement(ps);
			try
			{						
				if( rs != null)
				{
					rs.close();
					rs = null;
				}	

			}catch(Exception ee){}
		}
	}

	public boolean containsKey(String key) throws NmsStorageException,UserTransactionException 
	{
		// True when get finds a cached entry or at least one row; get may cache the key as a side
		// effect.
		key      = removetab (key);
				
		return (get(key) != null)  ;
		}

	public Enumeration keys() throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return serTable.keys();
		}

		// The cache answers only when transactions are off and the cache can hold every key
		// (MAXVAL -1 or totalCount within it). Otherwise an Enumerator walks the database,
		// yielding keys through puttab.
		if(!NmsUtil.isTransactionEnabled() && ((MAXVAL == -1 )||(totalCount <= MAXVAL)))
		{
			return table.keys();
		}else{
			return new Enumerator(KEYSTRING,"KEYSTRING"); //No I18N
		}
	}

	public Enumeration elements() throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			return serTable.elements();
		}

		// The cache path yields one Vector per key, while the Enumerator yields one String per row
		// of the value column.
		if(!NmsUtil.isTransactionEnabled() && ((MAXVAL == -1 )||(totalCount <=  MAXVAL)))
		{
			return table.elements();
		}else{
			return new Enumerator(VALUESTRING,"VALUESTRING"); //No I18N
		}
	}
	public void restore() throws NmsStorageException,UserTransactionException
	{
		if(!isJDBC)
		{
			serTable.restore();	
			return ;
		}

		// With MAXVAL 0 nothing is cached. The group-by query returns one row per distinct key,
		// and counting those rows sets totalCount.
		if(MAXVAL  == 0)
		{
			int count = 0;
			java.sql.Statement stmt = null;
			java.sql.ResultSet rs = null;
			try
			{
			    //Count(*)group by KEYSTRING --> gives one row per distinct
			    //key

				String countstring  = "select count("+KEYSTRING+") from "+tablename+" group by "+KEYSTRING ;
				
				stmt = relapi.query(countstring,true);

				rs = stmt.getResultSet();
				
				while(rs.next())
					count++;
			}
			catch (SQLException e) {
				ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+e,e); //No I18N		  
				
				throw new NmsStorageException(e.getMessage(),e);			
			}
			finally
			{
				try{
					if(rs != null)
					{
						rs.close();
						rs = null;
					}
					if(stmt != null)
					{
						stmt.close();
						stmt = null;
					}
				}catch(Exception ee){}
			}

			totalCount = count;
			return ;

		}

		PreparedStatementWrapper ps = null; //fetch from pool
		
		ResultSet  rs = null;

		try
		{
			ps  				= relapi.fetchPreparedStatement(psIdForSelectAll);
			PreparedStatement preparedStatementForSelectAll  	= ps.getPreparedStatement();

			rs = relapi.executeQuery(preparedStatementForSelectAll);
			String key,value;

			// MAXVAL -1 loads every row, building each key's Vector in result order. v records the
			// keys seen so far, and totalCount rises once per new key on top of its current value.
			if(MAXVAL == -1)
			{
				Vector v =  new Vector();
				while(rs.next())
				{
					key = rs.getString(1);
					value = rs.getString(2);
					if(!v.contains(key))
					{
						v.addElement(key);
						Vector prop = new Vector();
						prop.addElement(puttab(value));
						table.put(key,prop);
						totalCount++;
					}else{
						Vector prop= (Vector)table.get(key);						
						prop.addElement(puttab(value));
						table.put(key,prop);
					}
				}
			}else if(MAXVAL != 0)
			{
				// A positive MAXVAL caches only the first MAXVAL distinct keys in result order.
				// Later keys are counted but not cached, and their further rows are skipped
				// because table.get returns null. Example: MAXVAL 2 with rows
				// (a,1),(b,2),(c,3),(a,4) caches a->[1,4] and b->[2], leaves c out and adds 3 to
				// totalCount.
				Vector v =  new Vector();
				while(rs.next())
				{
					key = rs.getString(1);
					value = rs.getString(2);
					if(!v.contains(key))
					{
						v.addElement(key);

						if (v.size() <= MAXVAL){
							Vector prop = new Vector();
							prop.addElement(puttab(value));
							table.put(key,prop);
						}
						totalCount++;
					}else{

						
						Vector prop= (Vector)table.get(key); 

						if( prop != null)					
							prop.addElement(puttab(value));

						if( prop != null)
							table.put(key,prop);	
					}
				}
			}
			if(rs != null)
			{
				rs.close();
				rs = null;			
			}
			System.gc();

		}
		catch (SQLException sqe) {
			ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+sqe,sqe); //No I18N		  
			throw new NmsStorageException(sqe.getMessage(),sqe);			
		}catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}finally{
			relapi.returnPreparedStatement(ps);
			try{
				if( rs != null)
				{
					rs.close();
					rs = null;			
				}
			}catch(Exception ee){}
		}
	}


	/**
	 * Counts distinct keys with the database-specific statement built in the constructor, and
	 * returns 0 when no row comes back.
	 */
	private int getNumberOfObjects() throws NmsStorageException,UserTransactionException
	{
		ResultSet rs	 = null;		

		PreparedStatementWrapper ps = null;

		int numOfObjs 	= 0;

		try
		{
			ps					= relapi.fetchPreparedStatement(psIdForKeyCount);
			PreparedStatement prstmt	= ps.getPreparedStatement();

			rs = relapi.executeQuery(prstmt);
			
			if(rs.next())
				numOfObjs  = rs.getInt(1);
		}
		catch(SQLException e){
		
			throw new NmsStorageException(e.getMessage(),e);

		}catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}finally{
			try{
				relapi.returnPreparedStatement(ps);
				if(rs != null)
				{
					rs.close();
					rs = null;
				}
			}catch(SQLException sqle){} 			
		}

		return numOfObjs;

	}


	/**
	 * Opens its cursor on the first nextElement call, reading one column. hasMoreElements compares
	 * the number of items returned with a total fixed when the enumerator is built.
	 */
	private class Enumerator implements Enumeration
	{
		String	    type = "";
		int		   total = 0;
		int		 pointer = 0;
		Vector 	memVector = new Vector();
		int		MEM_SIZE  = 10000;
		int			memPointer = 0;


		/**
		 * A str of KEYSTRING takes the distinct key count, and anything else takes the row count
		 * through size, which also overwrites the outer totalCount. Rows added or removed during
		 * iteration do not change this total.
		 */
		Enumerator(String t,String str) throws NmsStorageException,UserTransactionException
		{
			type = t;
			if(str.equals("KEYSTRING"))
				total = getNumberOfObjects();
			else
				total = size();
			e_key = table.keys();
			e_value = table.elements();
		}

		public boolean hasMoreElements()
		{	
			return (total > (pointer));
		}
		ResultSet resultset = null;
		PreparedStatementWrapper ps = null;

		public Object nextElement()
		{
			// After closeCursor, ps is null while resultset stays set, so every further call
			// returns null.
			if(ps == null && resultset != null)
				return null;
			try
			{
				if(resultset == null)
				{
					// On the first call the statement is built and registered. For keys it selects
					// the key column grouped by key, giving one row per distinct key; for values
					// it selects the value column with every row.
					String selectstring 	= "select "+type+" from "+tablename+(type.equals(KEYSTRING) ? " group by "+KEYSTRING : "") ;

					int psIdForSelect = relapi.getPreparedStatementID(selectstring);

					ps				= relapi.fetchPreparedStatement(psIdForSelect);
					PreparedStatement prstmt = ps.getPreparedStatement();

					resultset = relapi.executeQuery(prstmt);
				}
				if(resultset.next())
				{
					// pointer counts returned items, and hasMoreElements compares it with total.
					pointer++;
					return puttab(resultset.getString(1));
				}else
					return null;				
			}
			catch (SQLException e)
			{
				// Enumeration.nextElement declares no checked exceptions, so each failure is
				// printed and null is returned.
				e.printStackTrace();
				return null;
			}
			catch(NmsStorageException ne)
			{
				ne.printStackTrace();
				return null;
			}
			catch(UserTransactionException ute)
			{
				ute.printStackTrace();
				return null;
			}catch(TransactionException te){
				te.printStackTrace();
				return null;
			}
			finally
			{
				// The cursor and pooled statement are released once total items have been returned
				// or no cursor could be opened.
				if((!hasMoreElements() || resultset == null) && ps != null)
					closeCursor();

			}			
		}

		/**
		 * A result set still open when iteration stops early is closed when this enumerator is garbage-collected.
		 */
		protected void finalize()
		{
			try
			{
				if(resultset != null)
				{
					resultset.close();
				}
			}catch(SQLException se){}
			if(ps != null)
				relapi.returnPreparedStatement(ps);
		}

		/**
		 * Setting ps to null stops finalize from returning the same wrapper again and marks the
		 * cursor as spent for nextElement.
		 */
		private void closeCursor()
		{
			try
			{
				if(resultset != null)
					resultset.close();
			}catch(SQLException se){}
			relapi.returnPreparedStatement(ps);
			ps = null;
		}
	}


	private String removetab(String str)
	{
		// Applied to keys and values before they are bound or used as cache keys, while puttab is
		// applied to values read back. The exact transformation is defined in DBUtil.
		return DBUtil.removetab(str);
	}

	private String puttab(String str)
	{
		return DBUtil.puttab(str);
	}


	//Serializabletable is used as a substitute when sql does not work.
	//saveState is a wrapper for SerializeVectortable; the methods after it
	//go through get, put and keys, so they work on either store

	public void saveState()
	{
		// Only the serialized store has state to save; on the SQL path writes already go to the
		// database.
		if(!isJDBC)
		{
			serTable.saveState();
		}
 	}

	public boolean deepContains(String value) throws NmsStorageException,UserTransactionException
	{
		// Walks every key from keys() and fetches its values with get, so on the cursor path this
		// costs one query per key. Returns true at the first Vector holding the value.
		Enumeration en = keys();
		String key;
		Vector values;
		while(en.hasMoreElements())
		{
			key = (String)en.nextElement();
			values = get(key);
			if(values.contains(value))
				return true;
		}
		return false;
	}


	public Vector getDistinctValues() throws NmsStorageException,UserTransactionException
	{
		// Collects values in first-seen order, and Vector.contains makes each duplicate check
		// linear.
		Vector toReturn = new Vector();
		Enumeration en = keys();
		String key;
		Vector values;
		while (en.hasMoreElements())
		{
			key = (String)en.nextElement();
			values = get(key);
			for (int i =0;i<values.size();i++)
			{
				if (!toReturn.contains(values.elementAt(i)))
					toReturn.addElement(values.elementAt(i));
			}
		}

		return toReturn;
	}

	public Vector getKeys(String value) throws NmsStorageException,UserTransactionException
	{
		// Returns, in the order keys() yields them, every key whose values contain value, or an
		// empty Vector when none do.
		Vector toReturn  = new Vector();
		Enumeration en = keys();
		String key;
		Vector values;
		while (en.hasMoreElements())
		{
			key = (String)en.nextElement();
			values = get(key);
			if (values.contains(value))
				toReturn.addElement(key);
		}		


		return toReturn;
	}

	public boolean append(String key,Vector values) throws NmsStorageException,UserTransactionException
	{
		// For an existing key, the Vector from get (possibly the cached instance, changed in
		// place) gets the new values appended. It is then written back whole through put, which
		// deletes and reinserts all rows. Example: with k->[a], append(k,[b]) stores [a,b]. Always
		// returns true.
		Vector toPut = get(key);
		if (toPut == null)
		{
			put(key,values);
			return true;
		}

		for (int i =0;i<values.size();i++)
			toPut.addElement(values.elementAt(i));
		put(key,toPut);
		return true;
	}

	/**
	 * Flushes messages buffered before loggers were supplied, then drops the buffers.
	 */
	public void setLog(LogUser o,LogUser e)
		throws NullPointerException
	{
		// Both loggers are required. Because the buffers are set to null, a second call only swaps
		// the loggers.
		if( o == null || e == null) throw new NullPointerException();

		OUT_LOG = o;
		ERR_LOG = e;
		if(tempout != null && tempout.length() > 0) OUT_LOG.log(tempout.toString(),3);
		if(temperr != null && temperr.length() > 0) ERR_LOG.fail(temperr.toString(),null);
		tempout = null;
		temperr = null;
	}

	/*
	 * Values ending with the specified string are removed from the list
	 * of each key; if the list gets empty the entry for the key is also
	 * removed.
	 * Returns the number of rows deleted from the database.
	 *
	 */

	public int deleteEntriesEndingWith(String endStr)
	throws NmsStorageException,UserTransactionException
	{

		// Read-only tables return 0 with nothing changed.
		if(isReadOnly)
			return 0;

		int numOfElements = 0;

		// Cached entries are filtered first. Each key's Vector is cloned and matching values are
		// removed from the clone. The clone is put back, or the key is dropped when nothing is
		// left.
		Enumeration en    = table.keys();
		String key = null;
		String value;
		Vector vect = null;
		Vector vectToRem;
		table.keys();
		while (en.hasMoreElements())
		{
			key = (String)en.nextElement();
			vect = (Vector)table.get(key);
			vectToRem  = (Vector)vect.clone();
			for (int i = 0;i< vect.size(); i++)
			{
				value = (String)vect.elementAt(i);
				if (value.endsWith(endStr))
				{
					vectToRem.remove(value);
				}
			}
			if (vectToRem.size()!= 0)
				table.put(key,vectToRem);
			else
				table.remove(key);
		}


		// The database side uses LIKE with % prefixed, so any % or _ inside endStr also acts as a
		// wildcard.
		String queryStrForDelete = "delete from "+tablename+" where "+VALUESTRING+" like ?"; //No I18N

		PreparedStatement prstmt = null;

		// A transaction is opened and committed here only when none is active; otherwise the
		// caller's transaction is joined.
		boolean ownTxn = !relapi.isInTransaction();
		if(ownTxn)
			beginTxn();

        try
        {

                 // This statement comes directly from the relational API rather than the ID pool,
                 // and is closed in the finally block.
                 prstmt = relapi.getPreparedStatement(queryStrForDelete);

                 prstmt.setString(1,"%"+endStr);

                 numOfElements =  relapi.executeUpdate(prstmt);

		        if(ownTxn)
		        	commitTxn();

				// totalCount drops by the number of rows the delete reports.
				totalCount -= numOfElements;

        }catch(SQLException sqe){
			if(ownTxn)
			try{
				rollbackTxn(sqe.getMessage());
			}catch(UserTransactionException ute){}
			throw new NmsStorageException(sqe.getMessage(),sqe);
        }catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
        }catch(SystemException se){
			throw new UserTransactionException(se.getMessage(),se);
		}

        finally{
                 try
                 {
                         if( prstmt != null)
                                prstmt.close();
                 }catch (Exception exp){}

        }

        return numOfElements;

	}

	/**
	 * NotSupportedException is printed and swallowed, so callers continue as if a transaction had
	 * begun. SystemException is rethrown wrapped.
	 */
	private void beginTxn() throws UserTransactionException
    {
           try{
                TransactionAPI.getInstance().begin();
            }
            catch(NotSupportedException nse){
                    System.err.println("Transaction Not supported : "+nse);
            }
            catch(SystemException se){
                throw new UserTransactionException(se.getMessage(),se);
            }
    }

	/**
	 * A RollbackException is rethrown wrapped. Heuristic outcomes are first rolled back and then
	 * rethrown wrapped, and SystemException passes straight to the caller.
	 */
	private void commitTxn() throws UserTransactionException, SystemException
    {
            try {
                    TransactionAPI.getInstance().commit();
            }
            catch(RollbackException re){
            		throw new UserTransactionException(re.getMessage(),re);
            }
            catch(HeuristicMixedException e){
                    rollbackTxn(e.getMessage());
					throw new UserTransactionException(e.getMessage(),e);
            }
            catch(HeuristicRollbackException e){
                    rollbackTxn(e.getMessage());
					throw new UserTransactionException(e.getMessage(),e);
            }
    }

	/**
	 * Rolls back the current transaction through TransactionAPI with the given message.
	 */
	private void rollbackTxn(String message) throws UserTransactionException
    {
			TransactionAPI.getInstance().rollback(message);
    }

	
}
