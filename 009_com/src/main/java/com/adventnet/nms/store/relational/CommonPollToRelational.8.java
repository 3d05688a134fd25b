package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CommonPollToRelational implements PersistenceAPI
{
	private static int idForRescheduleTimevalUpdate;

	private static int idForPreparedStatementForSnmpPropertiesUpdate;

	private static int idForPreparedStatementForIpAddressUpdate;

	private PollToRelationalAPI commonRel = null;
	private Hashtable createSchemas = new Hashtable();
	private String databaseName = "";
	private boolean cascade_delete = Boolean.parseBoolean(NmsUtil.getParameter("CASCADE_DELETE"));
	SQLQueryGenerator sqlGen;

	/*Hashtable for which the key is the table name.
	 * The value will be the prepared statement ID for inserting the collected data to that table.
	 */
	Hashtable<String, Integer> psHTableForCData = new Hashtable<String, Integer>(20);
	/**
	 * This is used for storing the Data Type of each column names present in the different StatsData Tables.
	 */
	Hashtable statsDataTblNameVsColType = new Hashtable(20);

	public void addObject(Object theObj)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
	}
	public void updateObject(Object theObj)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
	}

	public Object getObject(String name)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		return null;
	}

	public void deleteObject(Object theObj)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
	}
	public java.util.Vector getObjectNamesWithProps( Properties criteria )
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		if ( criteria == null ) return null;
		if (sqlGen.getDatabaseProduct()!=0)
		{
			String []colsToView = {"name","agent","oid"};

			Vector names = new Vector();
			beginTxn() ;
			try
			{
				sqlGen.setConnection(commonRel.relapi.getConnection());
				names = sqlGen.getData(colsToView,criteria,true);
				commitTxn();
			}
			catch (TransactionException e2)
			{
				rollbackTxn( e2.getMessage() );
				throw new UserTransactionException (e2.getMessage(),e2 );
			}
			catch (Exception ee)
			{
				rollbackTxn( ee.getMessage() );
				com.adventnet.nms.util.NmsLogMgr.POLLERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception while getObjectNamesWithProps "),ee);
				throw new NmsStorageException(ee.getMessage(),ee);
			}
			return names;
		}
		return new Vector();
	}

	public String obtainSubQueryResult(String sqlString)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException 
	{
		String quot = "'";
		StringBuffer pollQuery = new StringBuffer();
		ResultSet rs = null;
		beginTxn() ;
		Statement st = null;
		try{
			rs = commonRel.executeQueryStmt(sqlString);
			if(rs != null) {
				while(rs.next()){
					pollQuery.append(", "+quot+rs.getString(1)+quot);
				}
			}
			commitTxn()	;
			st = null;
		} catch(SQLException e) {
			rollbackTxn(e.getMessage());
			throw new NmsStorageException(e.getMessage(), e);
		} catch(Exception e1) {
			throw new NmsStorageException(e1.getMessage(), e1);
		} finally {
            // Always release the result set and its statement.
            try {
                if (rs != null) {
                    st = rs.getStatement();
                }
            } catch (SQLException sqlEx) {
                // do nothing
            }
			close(rs);
            closeStatement(st);
		}
		return pollQuery.toString();
	}

	public Hashtable getDynamicTablesSchema()
	{
		return createSchemas ;
	}

	/**
	 * Returns Poller specific latest poll data in bulk
	 */
	public Vector<ArrayList<String>> obtainPollerSpecificPolldata(String name, long lastVal, long maxCount) 
	{
		Vector<ArrayList<String>> polledDatas = new Vector<ArrayList<String>>();
		String valuesSelectQuery = null;
		String dbName = PureServerUtils.getDatabaseName();
		if (dbName.equalsIgnoreCase("MYSQL") || dbName.equalsIgnoreCase("POSTGRESQL")) 
		{
			valuesSelectQuery = "select * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id") + " LIMIT "+maxCount; 
		} 
		else if (dbName.equalsIgnoreCase("Oracle")) 
		{
			valuesSelectQuery = "select * from (select * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id") + ")"+" where ROWNUM <= "+maxCount;
		} 
		else if (dbName.equalsIgnoreCase("sybase") || dbName.equalsIgnoreCase("mssql")) 
		{
			valuesSelectQuery = "select TOP " + maxCount + " * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id"); 
		} 
		else 
		{
			valuesSelectQuery = "select * from PolledData where POLLERNAME=? AND "
			+RelationalUtil.getAlias("id") + " > " + lastVal + " ORDER BY " + RelationalUtil.getAlias("id"); 
		}
		try 
		{
			beginTxn(-1);
		} 
		catch (Exception exp)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while beginning transaction.")+exp.getMessage(),exp);
			return null;
		}
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Trying to execute query :")+valuesSelectQuery,4);
		PreparedStatement ps = null;ResultSet valueRs = null;
		try 
		{
			ps = commonRel.getPreparedStatement(valuesSelectQuery, false);
			ps.setString(1, name);
			valueRs = commonRel.executeQuery(ps);
			ResultSetMetaData metaData = valueRs.getMetaData();
			StringBuffer insertString = null;
			ArrayList<String> qryArray = new ArrayList<String>();
			int colCount = metaData.getColumnCount();
			int[] colTypes = new int[colCount];
			for (int i = 0; i < colCount; i++) 
			{
				colTypes[i] = metaData.getColumnType(i + 1);
			}
			
			String columnValue;
			while (valueRs.next())
			{
				insertString = new StringBuffer();
				for (int i = 0; i < colCount; i++) 
				{
					insertString.append(",");
					int type = colTypes[i];
					if (type == Types.VARCHAR || type == Types.LONGVARCHAR) 
					{
						insertString.append("'");
						insertString.append(valueRs.getString(i + 1));
						insertString.append("'");
					}
					else if(type == Types.BIGINT || type == Types.NUMERIC)
					{
						insertString.append(String.valueOf(valueRs.getLong(i + 1)));
					} 
					else if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT) 
					{
						insertString.append(String.valueOf(valueRs.getInt(i + 1)));
					} 
					else if (type == Types.FLOAT || type == Types.DECIMAL || type == Types.DOUBLE || type == Types.REAL) 
					{
						insertString.append(String.valueOf(valueRs.getDouble(i + 1)));		
					}
					else if(type == Types.BOOLEAN || type == Types.BIT)
					{
						if (databaseName.equalsIgnoreCase("oracle")|| databaseName.equalsIgnoreCase("sybase")||databaseName.equalsIgnoreCase("mssql")) 
						{
							columnValue = String.valueOf(valueRs.getBoolean(i + 1));
							if (null != columnValue) 
							{
								if (columnValue.equals("1") || columnValue.equals("true")) 
								{
									columnValue = "true";
								}
								else 
								{
									columnValue = "false";
								}
							}
							insertString.append(columnValue);
						} 
						else
						{
							insertString.append(String.valueOf(valueRs.getBoolean(i + 1)));
						}
					}
					else 
					{
						insertString.append(valueRs.getString(i + 1));
					}
				}
				if (qryArray.size() == 500) 
				{
					polledDatas.add(qryArray);
					qryArray = new ArrayList<String>();
				}
				qryArray.add(insertString.substring(1));
				insertString = null;
			}
			if (qryArray.size() > 0)
			{
				polledDatas.add(qryArray);
			}
			commitTxn();
		} 
		catch (Exception exp) 
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching polled data : ")+exp.getMessage(),exp);
			try
			{
				rollbackTxn(exp.getMessage());
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
		finally 
		{
			try
			{
				if (valueRs != null) 
				{
					valueRs.close();
				}
			} 
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
			try 
			{
				if (ps != null) 
				{
					ps.close();
				}
			} 
			catch (Exception exp) 
			{
				exp.printStackTrace();
			}
		}
		return polledDatas;
	}

	public void bulkDelete(String parentObjKey, String sqlString, Vector objKeysToDelete)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		String mainQuery = ""; 
		String name = "NULL", parentname = ""; 
		beginTxn();
		try {
			String keyString = null;
			Enumeration keysenum = objKeysToDelete.elements();
			// Deletes the scheduler details (unless cascading) and then the polled data of each key set
			while(keysenum.hasMoreElements()) {
				keyString = (String)keysenum.nextElement();
				if(!cascade_delete) {
					removeObjectSchedulers(keyString);
				}
				mainQuery = "delete from PolledData where PARENTOBJ in ( "+keyString+" )";
				commonRel.executeUpdateStmt(mainQuery);
			}

			commitTxn();
		} 
		catch(Exception e1) {
			throw new NmsStorageException(e1.getMessage(),e1);
		}
	}

	private void removeObjectSchedulers(String keyString)
	throws com.adventnet.nms.store.NmsStorageException,
	com.adventnet.management.transaction.UserTransactionException
	{
		PreparedStatement ps=null;
		try {
			String query = "delete from ObjectSchedulerRUNNABLE where "+
			RelationalUtil.getAlias("moid")+" in (select "+RelationalUtil.getAlias("moid")+" from ManagedObject where "+
			RelationalUtil.getAlias("name")+" in ("+keyString+" ))";
			ps = commonRel.getPreparedStatement(query,false);
			commonRel.executeUpdate(ps);
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(NmsStorageException e3)
		{
			throw e3;
		}
		catch(Exception e1) {
			throw new NmsStorageException(e1.getMessage(),e1);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e2) { }
		}
	}

	private synchronized void populatePSForStatsDataTable(String statsDataTableName)
	{
		
		String originalStatsDataTableName = statsDataTableName;
		String prevDayStatsDataTableName = "";
		Calendar cal = Calendar.getInstance();
		if(statsDataTableName.indexOf('%')>-1)//For Rolling StatsDataTables case, to fetch the tablename correctly
		{ 
			cal.setTime(Collector.currentDate);
			String currDate = "" + (cal.get(Calendar.MONTH)+1) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
			statsDataTableName = statsDataTableName.substring(0, statsDataTableName.length()-1) + currDate;//Please donot change this order.
		}
		//To remove the previously cached prepared statement.
		cal.add(Calendar.DATE, -2);
		String oldDate = "" + (cal.get(Calendar.MONTH)+1) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
		prevDayStatsDataTableName = statsDataTableName.substring(0, statsDataTableName.length()-1) + oldDate;
		if(psHTableForCData.containsKey(statsDataTableName))//Please do not change this order.
		{
			return;
		}
		int statsDataTblColCount = 4;//Default column count when the table schema is not known.
		int []statsDataTblColTypes = null;

		try{
			Vector statsDataColumnsAndTypes = getColumnNamesAndTypesOfTable(originalStatsDataTableName);//Please donot modify this to statsDataTableName.
			if(!statsDataColumnsAndTypes.isEmpty()){
				Vector statsDataColumns = (Vector)statsDataColumnsAndTypes.elementAt(0);
				statsDataTblColCount = statsDataColumns.size();
				statsDataTblColTypes = (int[])statsDataColumnsAndTypes.elementAt(1);
				statsDataTblNameVsColType.put(statsDataTableName, (int[])statsDataTblColTypes);
			}else{
				//Need to check whether its stats or String data.

				if(statsDataTableName.toUpperCase().startsWith("STATSDATA")){
					statsDataTblColTypes= new int[]{3, 1, 3, 3};
					statsDataTblNameVsColType.put(statsDataTableName, (int[])statsDataTblColTypes);
				}else if(statsDataTableName.toUpperCase().startsWith("STRINGDATA")){
					statsDataTblColTypes = new int[]{3, 1, 3, 1};
					statsDataTblNameVsColType.put(statsDataTableName, (int[])statsDataTblColTypes);
				}else{
					//Otherwise treated like STATSDATA
					statsDataTblColTypes= new int[]{3, 1, 3, 3};
					statsDataTblNameVsColType.put(statsDataTableName,(int[])statsDataTblColTypes);
				}
			}

			String prepareSqlStringForCData = "insert into "+statsDataTableName+" values (";
			String psPlaceHolderStr = "";
			for(int i1=0;i1<statsDataTblColCount;i1++)
			{
				psPlaceHolderStr=psPlaceHolderStr+"?,";
			}
			prepareSqlStringForCData=prepareSqlStringForCData+psPlaceHolderStr.substring(0,psPlaceHolderStr.length()-1)+")";
			int idForPsToCDataInsert = commonRel.getPreparedStatementID(prepareSqlStringForCData);
			psHTableForCData.put(statsDataTableName, idForPsToCDataInsert);
			psHTableForCData.remove(prevDayStatsDataTableName);
		}
		catch(Exception e)//Errors are only printed, not passed to the caller.
		{
			e.printStackTrace();
		}	
	}

	/*
	   This method is used to get the names and types of the columns of a particular table
	   */
	public Vector getColumnNamesAndTypesOfTable(String tablename){
		Vector retvect = new Vector();
		if(tablename == null)return retvect;
		
		String creatstat = (String)createSchemas.get(tablename);
		if(creatstat == null)return retvect;
		Vector<String> colNameVec = new Vector<String>();
		creatstat = creatstat.substring(creatstat.indexOf("(")+1,creatstat.lastIndexOf(")")-1);
		StringTokenizer tok = null;
		if (databaseName.equalsIgnoreCase("sybase") || databaseName.equalsIgnoreCase("mssql")) 
		{
			tok = new StringTokenizer(creatstat,")");
		} 
		else 
		{
			tok = new StringTokenizer(creatstat,",");		
		}

		int []colTypes = new int[tok.countTokens()];
		int counter = 0;
		while(tok.hasMoreTokens())
		{
			String tokn = tok.nextToken().trim();
			if((databaseName.equalsIgnoreCase("sybase") || databaseName.equalsIgnoreCase("mssql")) && tokn.startsWith(","))
			{
				tokn = tokn.substring(1);
			}
			String cName = tokn.substring(0,tokn.indexOf(" ")).trim();

			if(cName == null) continue;
			if(!colNameVec.contains(cName))colNameVec.addElement(cName);
			tokn = tokn.toUpperCase();

			//Get the column DataType
			colTypes[counter]=getColumnDataType(tokn);
			counter++;    	
		}
		retvect.addElement(colNameVec);
		retvect.addElement(colTypes);
		return retvect;
	}

	// Maps a column definition to the type codes used by setValueForPreparedStatement
	private int getColumnDataType(String colSchema){
		if(colSchema.indexOf(" VARCHAR")>0 || colSchema.indexOf(" TEXT")>=0 || colSchema.indexOf(" LONGTEXT")>0 )
			return 1;
		else if (colSchema.indexOf(" INTEGER")>=0 || colSchema.indexOf(" INT")>=0 || colSchema.indexOf(" SMALLINT")>=0 || colSchema.indexOf(" MEDIUMINT")>=0 || colSchema.indexOf(" TINYINT")>=0)
			return 2;
		else if (colSchema.indexOf(" NUMERIC")>=0 || colSchema.indexOf(" BIGINT")>=0 ||colSchema.indexOf(" NUMBER")>=0 ||colSchema.indexOf(" LONG")>=0){
			return 3;
		}else if (colSchema.indexOf(" FLOAT")>=0)
			return 4;
		else if(colSchema.indexOf(" DECIMAL")>=0 || colSchema.indexOf(" DOUBLE")>=0 || colSchema.indexOf(" REAL")>=0)
			return 5;
		else 
			return 1;
		

	}

	private void setValueForPreparedStatement(PreparedStatement preStmt, int[] colType, String[] valArray) throws NmsStorageException
	{
		for(int i =0 ;i <colType.length;i++)
		{
			try {
				switch(colType[i]) {
				case 1:
					if(valArray[i] != null) {
						preStmt.setString(i+1 ,valArray[i]);   
					} else
					{
						preStmt.setString(i+1 ,"");   
					}
					break;
				case 2:
					if(valArray[i] != null) {
						preStmt.setInt(i+1 ,Integer.parseInt(valArray[i]));
					} else {
						preStmt.setInt(i+1 ,0);
					}
					break;

				case 3:
					if(valArray[i] != null) {
						preStmt.setLong(i+1 ,Long.parseLong(valArray[i]));
					} else {
						preStmt.setLong(i+1 ,(long)0);
					}
					break;

				case 4:
					if(valArray[i] != null) {
						preStmt.setFloat(i+1 ,Float.parseFloat(valArray[i]));
					} else {
						preStmt.setFloat(i+1 ,(float)0);
					}
					break;

				case 5:
					if(valArray[i] != null) {
						preStmt.setDouble(i+1 ,Double.parseDouble(valArray[i]));
					} else {
						preStmt.setDouble(i+1 ,(double)0);
					}
					break;

				case 6:
					if(valArray[i] != null) {
						preStmt.setBoolean(i+1 ,Boolean.parseBoolean(valArray[i]));
					} else {
						preStmt.setBoolean(i+1 ,Boolean.parseBoolean("false"));
					}
					break;

				default:
					break;
				}
			}catch (SQLException sqle) {
				throw new NmsStorageException(sqle.getMessage(), sqle);
			}    	    	
		} 
	} 

	public int updateInitialTimeValForPDs(long rescheduleTimeVal,long startId,long endId) {

		PreparedStatementWrapper psw = null;
		PreparedStatement pStat=null;
		int result=0;

		try {
			psw = commonRel.fetchPreparedStatement(idForRescheduleTimevalUpdate);
			pStat = psw.getPreparedStatement();
			if(pStat != null) { 
				pStat.setLong(1, rescheduleTimeVal);
				pStat.setLong(2, startId);
				pStat.setLong(3, endId);
		}
		result = commonRel.executeUpdate(pStat);
		}
		catch(TransactionException e) {
			e.printStackTrace();
			return result;
		} catch(NmsStorageException e1) {
			e1.printStackTrace();
			return result;
		} catch(UserTransactionException e2) {
			e2.printStackTrace();
			return result;
		} catch(SQLException e3) {
			e3.printStackTrace();
			return result;
		}
		finally {
			returnPreparedStatement(psw);
		}
		return result;
	}

	/**
	 * This method updates the IP Address of a polled data row
	 * 
	 * @param ipAddress String new IP Address after DNS
	 * @param parentObj String Parent Obj Key
	 * @param ownerObj String owner obj key
	 * @throws NmsStorageException
	 * @throws UserTransactionException 
	 */
	public int updateDNSForPolledData(String ipAddress, String parentObj, String ownerObj) 
	throws NmsStorageException, UserTransactionException
	{
		PreparedStatementWrapper psWrapper = null;
		int result = 0;
		try {
			psWrapper = (PreparedStatementWrapper)commonRel.fetchPreparedStatement(idForPreparedStatementForIpAddressUpdate);
			PreparedStatement psForIPUpdate = psWrapper.getPreparedStatement();
			if(psForIPUpdate != null) {
				psForIPUpdate.setString(1,ipAddress);
				psForIPUpdate.setString(2,parentObj);
				psForIPUpdate.setString(3,ownerObj);
				result = commonRel.executeUpdate(psForIPUpdate);
			}
		}catch(SQLException sqle) {
			throw new NmsStorageException(sqle.getMessage(), sqle);
		} catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		finally {
			returnPreparedStatement(psWrapper);
		}
		return result;
	}
	
	/**
	 * This method updates the snmpport, snmpcommunity and snmpversion of a polled data row
	 * 
	 * @param port int snmpport
	 * @param community string snmpcommunity
	 * @param snmpVersion string snmpversion
	 * @param parentObj string parent obj key
	 * @param ownerObj string owner obj key
	 *
	 * @throws NmsStorageException
	 * @throws UserTransactionException 
	 */
	public int updateSnmpPropsForPolledData(String parentObj, String ownerObj, int port, String community, String snmpVersion, String userName, String contextName) 
	throws NmsStorageException, UserTransactionException

	{
		PreparedStatementWrapper psWrapper = null;
		int result = 0;
		try {
			psWrapper = commonRel.fetchPreparedStatement(idForPreparedStatementForSnmpPropertiesUpdate);
			PreparedStatement psForPropsUpdate = psWrapper.getPreparedStatement();
			if(psForPropsUpdate != null) {
				psForPropsUpdate.setInt(1,port);
				psForPropsUpdate.setString(2,community);
				psForPropsUpdate.setString(3,snmpVersion);
				psForPropsUpdate.setString(4,userName);
				psForPropsUpdate.setString(5,contextName);
				psForPropsUpdate.setString(6,parentObj);
				psForPropsUpdate.setString(7,ownerObj);
				result = commonRel.executeUpdate(psForPropsUpdate);
			}
		}catch(SQLException sqle) {
			throw new NmsStorageException(sqle.getMessage(), sqle);
		} catch (TransactionException e1) {
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(), e1);
		}
		finally {
			returnPreparedStatement(psWrapper);
		}
		return result;
	}

}
