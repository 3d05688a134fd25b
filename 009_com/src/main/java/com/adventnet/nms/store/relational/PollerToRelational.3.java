package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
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
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

public class PollerToRelational implements  PersistenceAPI,CommonMgrInterface {

	private static int idForPreparedStatementForMin,idForPreparedStatementForStatus,idForPreparedStatementForStatus1,idForPreparedStatementToGetAllAgents ,idForPreparedStatementForLastValueUpdate;

	private static Vector alltablesvect = new Vector();
	private static String quot = "";
	public PollToRelationalAPI commonRel = null;
	private String currentdate=null;
	private ReadWriteLock rwLock = new ReadWriteLock();

	// Delete logs with the name like 'xxx%'
	public void deleteOldLogs(String dateString)
	{
		Vector tables = null;
		try{
			tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
		}
		catch (Exception se){
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception while getting table names "),1);
			
			try {
	                        rollbackTxn(se.getMessage());
	                } catch (UserTransactionException se1) {
	                       se1.printStackTrace();
	                }
		}
		
		// The format below is MM_dd_yyyy, so a dash-separated date such as 03-15-2024 must become
		// 03_15_2024 before parsing.
		dateString = dateString.replace('-','_');
		long dateLong = getTimeInLong(dateString);
	
		for(int i=0;i<alltablesvect.size();i++)
		{
			String tablename = (String)alltablesvect.elementAt(i);
			// Only entries containing '%' are treated as name patterns for dated tables; all other
			// entries are skipped.
			if(tablename.indexOf("%")!=-1)
			{
				// An "s_" or "l_" prefix and the trailing '%' are removed, so "s_STATSDATA%"
				// becomes the prefix "STATSDATA".
				if(tablename.startsWith("s_") || tablename.startsWith("l_"))
					tablename = tablename.substring(2,tablename.length()-1);
				else
					tablename = tablename.substring(0,tablename.length()-1);

				String toDropTable = tablename+dateString;

				for(int j=0;j<tables.size();j++)
				{
					String tblName = ((String)tables.elementAt(j)).toUpperCase();
					if(tblName.startsWith(tablename.toUpperCase()))
					{
						// The remainder after the prefix is read as the date, e.g.
						// "STATSDATA3_5_2024" gives "3_5_2024", matching the unpadded suffix built
						// by createStatsDataTable.
						String dtString = tblName.substring(tablename.length(),tblName.length());
						long tableTime = getTimeInLong(dtString);
						// The cutoff date is inclusive: a table dated exactly dateString is
						// dropped too.
						if(tableTime <= dateLong)
							dropTable(tblName);

					}
				}
		
			}
		}
	}
	/**
	 * Unparseable text makes parse return null, so getTime then throws NullPointerException
	 * instead of returning a value.
	 */
	private long getTimeInLong(String dateString)
    {
           SimpleDateFormat dateFormat = new SimpleDateFormat("MM_dd_yyyy");
           java.util.Date date = dateFormat.parse(dateString,new ParsePosition(0));
           return date.getTime();
    }

    /**
     * Each drop runs in its own transaction, so one failed drop does not undo earlier ones.
     */
    private void dropTable(String tableName)
    {
		Statement stmt = null;
		try
		{	beginTxn(); }
    	catch(UserTransactionException ute)
    	{
    		System.err.println("Exception in cleaning old logs. "+ute);
    		// If the transaction cannot be started, the table is left in place.
    		return;
    	}
        try
        {
			String dropString = "drop table "+tableName;
			stmt = commonRel.query(dropString,true);
			commitTxn();
        }
        
    	catch(UserTransactionException ute)
    	{
    		System.err.println("Exception in cleaning old logs. "+ute);
    	}
        catch(SystemException se)
        {
    		System.err.println("Exception in cleaning old logs. : "+se);
		}
        catch(Exception se)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Assuming table is already dropped ")+tableName,1);
    		
    		try {
                        rollbackTxn(se.getMessage());
                } catch (UserTransactionException se1) {
                      se1.printStackTrace();
                }
    		}
        finally
        {
        	try 
        	{
        		if(stmt != null)
        			stmt.close();

        	}
        	catch(Exception e)
        	{
        		//Ignore Exception
        	}
		}
	}


	/*******************************/
	// PDS
	/*******************************/
	/**
	 * Deletes the PolledData whose parent object is the name in the key
	 * and returns the deleted PolledData.
	 */
	public Vector deletePDForMO(String key) throws  NmsStorageException,UserTransactionException
	{
		// The key is tab separated, and only its first token, the parent object name, is used. An
		// empty key throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(key,"\t");
		String pdName=st.nextToken();
		PreparedStatement preparedStatementForSelectPDForMO=null;
		PreparedStatement preparedStatementForDeletePDForMO=null;
		ResultSet rs =null;
		Vector pdVect = null;
		beginTxn();
		String sqlStringForSelectPDForMO = "select * from PolledData  where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		preparedStatementForSelectPDForMO=commonRel.getPreparedStatement(sqlStringForSelectPDForMO,false);
		String sqlStringForDeletePDForMO = "delete from PolledData  where ( "+quot+RelationalUtil.getAlias("parentObj")+quot+" = ? ) ";
		preparedStatementForDeletePDForMO=commonRel.getPreparedStatement(sqlStringForDeletePDForMO,false);

		if(preparedStatementForSelectPDForMO==null || preparedStatementForDeletePDForMO==null){
			return null;
		}
		// The select runs before the delete in the same transaction, so the returned PolledData
		// are exactly the rows being removed.
		try {
			String retkey=null;
			synchronized (preparedStatementForSelectPDForMO) {
				preparedStatementForSelectPDForMO.setString(1,pdName);
				rs = commonRel.executeQuery(preparedStatementForSelectPDForMO);
				Vector v = formProperties(rs);
				close(rs);
				pdVect = getPdsFromProperties(v);
			}
			synchronized (preparedStatementForDeletePDForMO) {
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
		}finally{
			close(rs);
			closePS(preparedStatementForSelectPDForMO);
			closePS(preparedStatementForDeletePDForMO);
		}
		return pdVect;
	}

	/**
	 * Returns the first column of every row, or null when no statement is available for the
	 * registered id.
	 */
	public Vector getAllAgents() throws  NmsStorageException , UserTransactionException {
		PreparedStatementWrapper preSt =null;
		ResultSet rs = null;

		try {
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementToGetAllAgents);	
			PreparedStatement preparedStatementToGetAllAgents = preSt.getPreparedStatement();
			if (preparedStatementToGetAllAgents==null){
				return null;
			}
			rs = commonRel.executeQuery(preparedStatementToGetAllAgents);
			Vector v = new Vector();
			while(rs.next()){
				v.addElement(rs.getString(1));
			}
			return v;
		}catch(SQLException sqle){
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}finally{
			close(rs);
			// The pooled statement is handed back even when the query fails.
			returnPreparedStatement(preSt);
		}

	}

	/**
	 * Sets status and timetoSchedule according to the key
	 */

	public void updateStatus(String key,boolean active,long timeToSchedule,String dnsname)throws NmsStorageException,UserTransactionException
	{
		StringTokenizer st = new StringTokenizer(key,"\t");

		int nooftokens=st.countTokens();
		// Keys that do not have 3 or 4 tab-separated tokens are ignored without an error; a fourth
		// token is never read.
		if (nooftokens!=3&&nooftokens!=4) return;
		String name=st.nextToken();
		String agent=st.nextToken();
		String oid=st.nextToken();	          

		PreparedStatementWrapper preSt= null;

		try {
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus);
			PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
			// Parameter positions must match the SQL registered under
			// idForPreparedStatementForStatus: status, schedule time, dnsname, then name, agent
			// and oid in the where clause.
			if(active)
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True"));
			}
			else
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False"));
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
		}	catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}finally{
			returnPreparedStatement(preSt);
		}
	}

	/**
	 * Sets status , timetoSchedule and ismoscheduled according to the key
	 */
	public void updateStatus(String key,boolean active,long timeToSchedule,String dnsname,boolean moStatus) throws NmsStorageException,UserTransactionException
	{
		StringTokenizer st = new StringTokenizer(key,"\t");

		int nooftokens=st.countTokens();
		if (nooftokens!=3&&nooftokens!=4) return;
		String name=st.nextToken();
		String agent=st.nextToken();
		String oid=st.nextToken();

		PreparedStatementWrapper preSt= null;
		try {
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus1);
			PreparedStatement preparedStatementForStatus = preSt.getPreparedStatement();
			if(active)
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("True"));
			}
			else
			{
				preparedStatementForStatus.setBoolean(1,Boolean.valueOf("False"));
			}

			preparedStatementForStatus.setLong(2,timeToSchedule);
			preparedStatementForStatus.setString(3,dnsname);
			// Here position 4 is the MO scheduled flag, which moves name, agent and oid to
			// positions 5 to 7.
			if(moStatus){
				preparedStatementForStatus.setBoolean(4,Boolean.valueOf("True"));
			}else{
				preparedStatementForStatus.setBoolean(4,Boolean.valueOf("False"));
			}
			preparedStatementForStatus.setString(5,name);
			preparedStatementForStatus.setString(6,agent);
			preparedStatementForStatus.setString(7,oid);

			commonRel.executeUpdate(preparedStatementForStatus);

		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}catch(TransactionException e){
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(),e);
		}finally{
			returnPreparedStatement(preSt);
		}
	}

	public void updateLastValues(PolledData obj) throws NmsStorageException,UserTransactionException 
	{
		PreparedStatementWrapper preStat =null;
		try{
			// The read lock is held for the whole update and is released in finally, before the
			// statement is returned to the pool.
			rwLock.getReadLock();

			preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
			PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
			if(preparedStatementForLastValueUpdate!=null)
			{
				preparedStatementForLastValueUpdate.setLong(1,obj.getLastCounterValue());
				preparedStatementForLastValueUpdate.setLong(2,obj.getLastTimeValue());
				preparedStatementForLastValueUpdate.setString(3,obj.getStatsDataTableName());
				preparedStatementForLastValueUpdate.setInt(4,obj.getNumericType());
				preparedStatementForLastValueUpdate.setInt(5,obj.getFailureCount());
				preparedStatementForLastValueUpdate.setInt(6,obj.getPreviousSeverity());
				preparedStatementForLastValueUpdate.setInt(7,obj.getCurrentSaveCount());
				// Position 8, the PolledData id, selects the row; positions 1 to 7 are the values
				// written.
				preparedStatementForLastValueUpdate.setLong(8,obj.getId());
				commonRel.executeUpdate(preparedStatementForLastValueUpdate);
			}
		}catch(TransactionException e){
			throw new UserTransactionException(e.getMessage(),e);
		}catch(UserTransactionException ue){
			throw ue;
		}catch(Exception sqle){
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}finally{
			rwLock.releaseLock();
			returnPreparedStatement(preStat);
		}
	}

	public void updateLastValues(Vector pdVec)throws NmsStorageException,UserTransactionException 
	{
		// When batching is supported, all rows go to the database in one executeBatch under a
		// single read lock.
		if(NmsUtil.isBatchUpdateSupported()){
			PreparedStatementWrapper preStat =null;
			try{
				rwLock.getReadLock();
				preStat = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
				PreparedStatement preparedStatementForLastValueUpdate = preStat.getPreparedStatement();
				if(preparedStatementForLastValueUpdate!=null)
				{
					Enumeration e = pdVec.elements();
					while(e.hasMoreElements())
					{
						PolledData obj = (PolledData)e.nextElement();
						preparedStatementForLastValueUpdate.setLong(1,obj.getLastCounterValue());
						preparedStatementForLastValueUpdate.setLong(2,obj.getLastTimeValue());
						preparedStatementForLastValueUpdate.setString(3,obj.getStatsDataTableName());
						preparedStatementForLastValueUpdate.setInt(4,obj.getNumericType());
						preparedStatementForLastValueUpdate.setInt(5,obj.getFailureCount());
						preparedStatementForLastValueUpdate.setInt(6,obj.getPreviousSeverity());
						preparedStatementForLastValueUpdate.setInt(7,obj.getCurrentSaveCount());
						preparedStatementForLastValueUpdate.setLong(8,obj.getId());
						preparedStatementForLastValueUpdate.addBatch(); 
					}
					preparedStatementForLastValueUpdate.executeBatch();

				}

				preparedStatementForLastValueUpdate.clearBatch();
			}catch(TransactionException e){
				throw new UserTransactionException(e.getMessage(),e);
			}catch(UserTransactionException ue){
				throw ue;
			}catch(Exception sqle){
				throw new NmsStorageException(sqle.getMessage(),sqle);
			}finally{
				rwLock.releaseLock();
				returnPreparedStatement(preStat);
			}
		}else{
			// Without batch support, each PolledData is updated on its own, and the lock is taken
			// and released once per row.
			try {
				Enumeration e = pdVec.elements();

				while(e.hasMoreElements())
				{
					PolledData obj = (PolledData)e.nextElement();
					updateLastValues(obj);
				}
			} catch(UserTransactionException e1){
				throw e1;
			} catch(NmsStorageException e2){
				throw e2;
			}catch (Exception e) {
				throw new NmsStorageException(e.getMessage(), e);
			}
		}
	}


	/**
	 * The argument is returned unchanged if there is no row or the query fails.
	 */
	public long getMinElement(long min)
	{
		ResultSet rs=null;
		PreparedStatementWrapper preSt = null;

		try
		{
			preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForMin);
			PreparedStatement preparedStatementForMin = preSt.getPreparedStatement();
			synchronized(preparedStatementForMin)
			{
				preparedStatementForMin.setLong(1,min);
				rs = commonRel.executeQuery(preparedStatementForMin);
				if(rs.next())
				{
					// On TIMESTEN the value is read as text, because it can arrive as null or the
					// string "null"; in those cases min keeps the value that was passed in.
					if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
						String temp = rs.getString(1);
						if(temp!=null && !temp.equalsIgnoreCase("null")){
							min = Long.parseLong(temp);
						}
					}else{
						min=rs.getLong(1);
					}
				}
			}
		}catch (TransactionException e1) {
			System.err.println(e1);
			e1.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
			return min;
		}finally{
			close(rs);
			returnPreparedStatement(preSt);
		}
		return min;
	}

	private boolean tableAlreadyExists = false;
	static long referenceTime = 0;
	static {
		if(referenceTime == 0) {
			referenceTime = new java.util.Date().getTime();
		}
	}

	/**
	 * Creates the stats data table for the collector's current date.
	 */
	public void createStatsDataTable()
 	{
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(Collector.currentDate);
		// Calendar.MONTH is zero based, hence +1. No zero padding is added, so 5 March 2024 gives
		// "3_5_2024".
		currentdate =(cal.get(java.util.Calendar.MONTH)+1)+"_"+cal.get(java.util.Calendar.DATE)+"_"+cal.get(java.util.Calendar.YEAR);
		try
		{
			createTableResetPreparedStatement(currentdate);
		}catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational createStatsTable  exception")+ex,ex);
		}
	}

	/**
	 * The first five characters of tableName locate the name in the DDL, and the text up to the
	 * first "(" is taken. For example, "create table STATSDATA3_5_2024 (" with "STATSDATA" gives
	 * "statsdata3_5_2024". Returns null if either marker is missing. A tableName shorter than five
	 * characters throws.
	 */
	private String getTableNameWithDate(String createString,String tableName)
	{
		String table=tableName.substring(0,5);
		int i = createString.indexOf(table);
		int j = createString.indexOf("(");
		if((i!=-1)&&(j!=-1))
		{
			String tName=createString.substring(i,j);
			tName =tName.trim();
			return (tName.toLowerCase());
		}
		return null;
	}
	/**
	 * Reads the table list through NmsUtil.relapi, not commonRel. Returns null if reading the
	 * metadata fails.
	 */
	private Vector getAllTableNames()
	{
		Vector allTable=null;
		
		try
		{
			beginTxn();
		}
		catch(UserTransactionException ute)
		{
			ute.printStackTrace();
		}
		
		try
		{
			Connection conn = NmsUtil.relapi.getConnection();
			allTable = MetaDataInfo.getTables(conn);		
			commitTxn();
		}catch(UserTransactionException ute)
		{
			ute.printStackTrace();
		}catch (SystemException se){
			se.printStackTrace();
		}
					
		return allTable;
	}

}
