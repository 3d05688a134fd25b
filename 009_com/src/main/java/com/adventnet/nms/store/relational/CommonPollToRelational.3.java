package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.ReadWriteLock;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

/** 
 *  This class implements generic data storage methods for polled data.
 *  Polling ids and other configuration properties are stored in a relational database management system
 *  using general SQL statements.
 */
public class CommonPollToRelational implements PersistenceAPI {

	/**
	 * Ids of statements registered with commonRel. Each call fetches the statement by id and must
	 * return it afterwards.
	 */
	private static int idForPreparedStatementForMin;
	private static int idForPreparedStatementForStatus, idForPreparedStatementForStatus1, idForPreparedStatementForStatus2;
	private static int idForPreparedStatementToGetAllAgents;
	private static int idForPreparedStatementForLastValueUpdate;
	/**
	 * Table name templates; names containing "%" are dated per-day tables that deleteOldLogs
	 * prunes.
	 */
	private static Vector alltablesvect = new Vector(); 
	
	/**
	 * Identifier quote placed around column aliases in SQL; empty means aliases are left unquoted.
	 */
	private static String quot = "";

    // instance variables
    private PollToRelationalAPI commonRel = null;
    private String currentdate = null; 
    private ReadWriteLock rwLock = new ReadWriteLock();   

    
    // deletes the old log tables 
	public void deleteOldLogs(String dateString)
	{
		Vector tables = null;						
		tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
		// The date arrives with '-' separators; switching them to '_' makes it match the
		// "MM_dd_yyyy" pattern used in table names and in getTimeInLong.
		dateString = dateString.replace('-','_');
		long dateLong = getTimeInLong(dateString);
		for (int i=0; i < alltablesvect.size(); i++ )
		{
			String tablename = (String)alltablesvect.elementAt(i);
			// Only names containing "%" are dated table templates; the rest are skipped.
			if (tablename.indexOf("%") != -1)
			{
				// An "s_" or "l_" prefix and the final character are stripped, so "s_abc%" becomes
				// the prefix "abc".
				if (tablename.startsWith("s_") || tablename.startsWith("l_"))
				{
					tablename = tablename.substring(2,tablename.length() - 1);
				}
				else
				{
					tablename = tablename.substring(0,tablename.length() - 1);
				}
				String toDropTable = tablename+dateString;
				for (int j=0; j < tables.size(); j++)
				{
					String tblName = ((String)tables.elementAt(j)).toUpperCase();
					// Table names are compared in upper case, so prefix matching ignores case.
					if (tblName.startsWith(tablename.toUpperCase()))
					{
						// Whatever follows the prefix is read as the table's date; tables dated on
						// or before the cutoff are dropped, so the cutoff day itself is included.
						String dtString = tblName.substring(tablename.length(),tblName.length());
						if (getTimeInLong(dtString) <= dateLong )
						{
							dropTable(tblName);
						}
					}
				}
			}
		}
    }
	
    // converts the given date string to long value.
    private long getTimeInLong(String dateString)
	{    
	    // Parsing pays no attention to field width here, so the unpadded suffixes built in
	    // createStatsDataTable (month 3, day 7 gives "3_7_yyyy") parse back correctly.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("MM_dd_yyyy");
	    Date date=dateFormat.parse(dateString,new ParsePosition(0));
	    return date.getTime();	    
	}
    
    // drops the table with given name
	private  void dropTable(String tableName)
	{
		Statement stmt = null;
		try
		{
			String dropString = "drop table "+tableName;
			stmt = commonRel.query(dropString,true);
		}//End of try
		catch(Exception se)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Assuming table is already dropped ")+tableName, 1);
		}//End of catch
		finally
		{
			try
			{
				if(stmt!=null) stmt.close();
			}
			catch(Exception e){}
		}
	}
    
	public Vector deletePDForMO(String key) throws NmsStorageException, UserTransactionException
	{
		// The key is tab-separated; only its first token, the parent object name, is used.
		StringTokenizer st = new StringTokenizer(key,"\t");
		String pdName = st.nextToken();	    
		PreparedStatement preparedStatementForSelectPDForMO = null ;
		PreparedStatement preparedStatementForDeletePDForMO = null ;
		ResultSet rs = null;
		Vector pdVect = null;

		beginTxn();
		String sqlStringForSelectPDForMO =  "select * from PolledData " + "" + " where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		preparedStatementForSelectPDForMO = commonRel.getPreparedStatement(sqlStringForSelectPDForMO,false);
				
		String sqlStringForDeletePDForMO =  "delete from PolledData " + "" + " where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		preparedStatementForDeletePDForMO = commonRel.getPreparedStatement(sqlStringForDeletePDForMO,false);
		if(preparedStatementForSelectPDForMO != null && preparedStatementForDeletePDForMO != null)
		{
			try
			{
				String retkey = null;
				
				// Rows are read before they are deleted, in the same transaction, so the returned
				// objects are exactly the rows removed.
				synchronized(preparedStatementForSelectPDForMO)
				{
					preparedStatementForSelectPDForMO.setString(1,pdName);
					rs = commonRel.executeQuery(preparedStatementForSelectPDForMO);
					Vector v = formProperties(rs);
					close(rs) ;
					pdVect = getPdsFromProperties(v);
				}
				synchronized(preparedStatementForDeletePDForMO)
				{
					preparedStatementForDeletePDForMO.setString(1,pdName);						
					commonRel.executeUpdate(preparedStatementForDeletePDForMO);
				}
				commitTxn();
			}
			catch(SQLException sqle)
			{
				rollbackTxn(sqle.getMessage());
				throw new NmsStorageException(sqle.getMessage(),sqle);
			}
			catch(SystemException se)
			{
				throw new NmsStorageException(se.getMessage(),se);
			}
			finally
			{
				close(rs);
				closePS(preparedStatementForSelectPDForMO);
				closePS(preparedStatementForDeletePDForMO);
			}
		}//end of if
 		// Null if either statement could not be prepared.
 		return pdVect ;
	}
	
	/** Get all agent names
	 *  @return agent names vector
	 */
	public Vector getAllAgents() throws NmsStorageException, UserTransactionException
	{
		PreparedStatementWrapper preSt = null;
		ResultSet rs = null;
		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementToGetAllAgents);
			PreparedStatement preparedStatementToGetAllAgents = preSt.getPreparedStatement();
			// A missing pooled statement yields null rather than an empty vector.
			if(preparedStatementToGetAllAgents==null) return null;
			rs = commonRel.executeQuery(preparedStatementToGetAllAgents);
			Vector v = new Vector();
			while(rs.next())
			{
				v.addElement(rs.getString(1));
			}//end of while
			return v;
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}
		finally
		{
			close(rs);
			// The pooled statement is handed back on every path, so the wrapper stays reusable.
			returnPreparedStatement(preSt);
		}        
	}
	public void updateStatus(String key, boolean active, long timeToSchedule,String dnsname)
	throws NmsStorageException, UserTransactionException
	{

	    StringTokenizer st = new StringTokenizer(key,"\t");
	    int nooftokens=st.countTokens();
	    // Keys must have 3 or 4 tab-separated tokens; any other key is ignored without error, and
	    // a fourth token is not used.
	    if(nooftokens!=3 && nooftokens!=4)
		return;
	    String name = st.nextToken();
	    String agent = st.nextToken();
	    String oid = st.nextToken();
	    
	    PreparedStatementWrapper preSt = null;
	    try
	    {
		preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus);
		PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
	
		if(active)
		{
		    // Parameter order must match the registered SQL: status, schedule time, dns name, then
		    // name, agent and oid as the row key.
		    preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True").booleanValue());
		}
		else
		{
		    preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False").booleanValue());
	
		}
		preparedStatementForStatus.setLong(2,timeToSchedule);
		preparedStatementForStatus.setString(3,dnsname);
		preparedStatementForStatus.setString(4,name);
		preparedStatementForStatus.setString(5,agent);
		preparedStatementForStatus.setString(6,oid);
		commonRel.executeUpdate(preparedStatementForStatus);
	    }
	    catch(SQLException sqle)
	    {
		throw new NmsStorageException(sqle.getMessage(),sqle);
	    }
	    catch (TransactionException e1)
	    {
		e1.printStackTrace();
		throw new UserTransactionException(e1.getMessage(),e1);
	    }
	    finally{
			returnPreparedStatement(preSt);
	    }
	}
	/**
	 * Same update as the key-based form, but the row is picked by numeric id.
	 */
	public void updateStatus(long id, boolean active, long timeToSchedule,String dnsname)
	    throws NmsStorageException, UserTransactionException
	    {
		PreparedStatementWrapper preSt = null;
		try{
		    preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus2);
		    PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
		    
		    if(active)
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True").booleanValue());
		    }
		    else
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False").booleanValue());
			
		    }
		    preparedStatementForStatus.setLong(2,timeToSchedule);
		    preparedStatementForStatus.setString(3,dnsname);
		    preparedStatementForStatus.setLong(4,id);
		    commonRel.executeUpdate(preparedStatementForStatus);
		}
		catch(SQLException sqle)
		{
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch (TransactionException e1)
		{
		    e1.printStackTrace();
		    throw new UserTransactionException(e1.getMessage(),e1);
		}
		finally
		{
		    returnPreparedStatement(preSt);
		}
	    }
	
	public void updateStatus(String key, boolean active, long timeToSchedule,String dnsname,boolean moStatus)
	    throws NmsStorageException, UserTransactionException
	    {
	
		String name=null;
		String agent=null;
		String oid=null;
		StringTokenizer st = new StringTokenizer(key,"\t");
		int nooftokens=st.countTokens();
		if(nooftokens!=3 && nooftokens!=4)
		    return;
		name = st.nextToken();
		agent = st.nextToken();
		oid = st.nextToken();
	
		PreparedStatementWrapper preSt = null;
		try{
		    preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus1);
		    PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
		    
		    if(active)
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True").booleanValue());
		    }
		    else
		    {
			preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False").booleanValue());
		    }
		    preparedStatementForStatus.setLong(2,timeToSchedule);
		    preparedStatementForStatus.setString(3,dnsname);
		    // The managed-object status is stored as the text "true" or "false", not as a boolean
		    // column.
		    preparedStatementForStatus.setString(4,Boolean.toString(moStatus));
		    preparedStatementForStatus.setString(5,name);
		    preparedStatementForStatus.setString(6,agent);
		    preparedStatementForStatus.setString(7,oid);
		    commonRel.executeUpdate(preparedStatementForStatus);
		}
		catch(SQLException sqle)
		{
		    throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		catch (TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}
		finally{
			returnPreparedStatement(preSt);
		}
	    
	    }
	
	public void updateLastValues(PolledData obj)
	throws NmsStorageException, UserTransactionException
	{
		PreparedStatementWrapper preStat = null;
		try
		{
			
			// Read Lock
				rwLock.getReadLock();
		
				preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
				PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
				if(preparedStatementForLastValueUpdate != null)
				{
					preparedStatementForLastValueUpdate.setLong(1, obj.getLastCounterValue());
					preparedStatementForLastValueUpdate.setLong(2, obj.getLastTimeValue());
					preparedStatementForLastValueUpdate.setString(3, obj.getStatsDataTableName());
					preparedStatementForLastValueUpdate.setInt(4, obj.getNumericType());
					preparedStatementForLastValueUpdate.setInt(5, obj.getFailureCount());
					preparedStatementForLastValueUpdate.setInt(6, obj.getPreviousSeverity());
					preparedStatementForLastValueUpdate.setInt(7, obj.getCurrentSaveCount());
					// The id is the last parameter because it selects the row; the other values
					// are written.
					preparedStatementForLastValueUpdate.setLong(8, obj.getId());
					commonRel.executeUpdate(preparedStatementForLastValueUpdate);
				}
				
		} catch(TransactionException e1) {
			throw new UserTransactionException(e1.getMessage(), e1);
		} catch(UserTransactionException e2) {
			throw e2;
		} catch(Exception sqle) {
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}finally{
		    // The lock is released and the statement returned even when the update fails.
		    rwLock.releaseLock();
			returnPreparedStatement(preStat);
		}
	}

    /**
     * To update multiple records using PreparedStatement.addBatch
     * @param pdVec PolledData objects to be updated
     */
    public void updateLastValues(Vector pdVec)    
    	throws NmsStorageException, UserTransactionException
    {
    	// With batch support, all objects go through one statement and one executeBatch under a
    	// single read lock.
    	if (NmsUtil.isBatchUpdateSupported())
    	{
    		PreparedStatementWrapper preStat = null;
    		try
    		{
    			// Read Lock
    			rwLock.getReadLock();

    			preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
    			PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
    			if(preparedStatementForLastValueUpdate != null)
    			{
    				Enumeration e = pdVec.elements();
    				while (e.hasMoreElements())
    				{
    					PolledData obj = (PolledData) e.nextElement();
    					preparedStatementForLastValueUpdate.setLong(1, obj.getLastCounterValue());
    					preparedStatementForLastValueUpdate.setLong(2, obj.getLastTimeValue());
    					preparedStatementForLastValueUpdate.setString(3, obj.getStatsDataTableName());
    					preparedStatementForLastValueUpdate.setInt(4, obj.getNumericType());
    					preparedStatementForLastValueUpdate.setInt(5, obj.getFailureCount());
    					preparedStatementForLastValueUpdate.setInt(6, obj.getPreviousSeverity());
    					preparedStatementForLastValueUpdate.setInt(7, obj.getCurrentSaveCount());
    					preparedStatementForLastValueUpdate.setLong(8, obj.getId());
    					// Every object adds one batch entry; an empty vector executes an empty
    					// batch.
    					preparedStatementForLastValueUpdate.addBatch();
    				}
    				preparedStatementForLastValueUpdate.executeBatch();
    			}

    			preparedStatementForLastValueUpdate.clearBatch();

    		}
    		catch(TransactionException e1) {
    			throw new UserTransactionException(e1.getMessage(), e1);
    		}
    		catch(UserTransactionException e2) {
    			throw e2;
    		}
    		catch(Exception sqle) {
    			throw new NmsStorageException(sqle.getMessage(),sqle);
    		}
    		finally
    		{
    			rwLock.releaseLock();
    			returnPreparedStatement(preStat);
    		}
    	}
    	else
    	{
			try
			{
				// Without batch support, each object is updated separately, each taking its own
				// lock. The first failure stops the loop, and objects before it have already been
				// sent.
				Enumeration e = pdVec.elements();
		   		while (e.hasMoreElements())
				{
					PolledData obj = (PolledData) e.nextElement();
					updateLastValues(obj);
				}
			}
			catch (UserTransactionException e1)
			{
				throw e1;
			}
			catch (NmsStorageException e2)
			{
				throw e2;
			}
			catch (Exception e)
			{
				throw new NmsStorageException(e.getMessage(), e);
			}
    		
    	}
    }
    
    /**
     *  Obtains the minimum available polled data id for the given value
     *  using the registered prepared statement.
     * @param min available minimum id
     * @return minimum available id
     */
    public long getMinElement(long min)
    {
	ResultSet rs = null ;
	PreparedStatementWrapper preSt = null;
		try
		{
		    preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForMin);
		    PreparedStatement preparedStatementForMin = preSt.getPreparedStatement();
			// Synchronizing on the statement keeps its parameter from being reset by another
			// thread before executeQuery.
			synchronized(preparedStatementForMin)
			{
				preparedStatementForMin.setLong(1,min);
				rs = commonRel.executeQuery(preparedStatementForMin);
					if( rs.next())    
						if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))//for timesten
						{
							String temp=rs.getString(1);
							if(temp != null && !temp.equalsIgnoreCase("null") )
								min = Long.parseLong(temp);
		
						}
						else//for other databases
						{
							min = rs.getLong(1) ;
						}
				}
			}
			catch(TransactionException e1)
			{
				System.err.println(e1);
				e1.printStackTrace();
				// On any failure, and when no row comes back, the caller's own min is returned.
				return min ;
			} 
			catch(Exception e)
			{
				e.printStackTrace();
				return min ;
			}finally
			{
				close(rs) ;
				returnPreparedStatement(preSt);
			}
			return min;
	}

		static long referenceTime = 0;

		static {
		    // Runs once, at class load, so referenceTime records the time this class was loaded.
		    if(referenceTime==0)
			referenceTime = new Date().getTime() ;
		}


	   private boolean tableAlreadyExists = false ;

	   public void createStatsDataTable()
	   {
		Calendar cal = Calendar.getInstance();
		cal.setTime(Collector.currentDate);
		// Calendar months start at 0, hence +1. Fields are not zero-padded, so month 3, day 7
		// gives "3_7_yyyy".
		currentdate = (cal.get(Calendar.MONTH)+1)+"_"+cal.get(Calendar.DATE)+"_"+cal.get(Calendar.YEAR);
		 
		try
		{
			createTableResetPreparedStatement(currentdate);
		}
		catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational createStatsTable  exception")+ ex, ex);			
		}
	   }

	private String getTableNameWithDate(String createString, String tableName){
	    // Only the first 5 characters are searched for; a tableName shorter than 5 throws. For
	    // "CREATE TABLE STATSDATA_X (" with "STATSDATA", the result is "statsdata_x".
	    String table = tableName.substring(0, 5) ;
		int i = createString.indexOf(table);
		int j = createString.indexOf("(");
		if(i != -1 && j != -1)
		{
			String tName = createString.substring(i,j);
			tName = tName.trim();
			return tName.toLowerCase();
		}
		// Null when either the name prefix or "(" is not found.
		return null ;
	}

	private Vector getAllTableNames()
	{
		Vector allTable = null;
		Connection conn = NmsUtil.relapi.getConnection();
		allTable = MetaDataInfo.getTables(conn);
		return allTable;
	}
}
