package com.adventnet.nms.store.relational;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.DataCollectionConstants;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class is used to insert the data to the relational database (scheduled
 * objects and polled data) or to get data from the relational database (scheduled polls)
 */

public class PollerToRelational implements PersistenceAPI, CommonMgrInterface
{
 public PollToRelationalAPI commonRel = null;
 private String currentdate = null;
 /*variable to store the last polldata time that has been retrieved from 
  * pd table */
 private long lastPdTime = 0;
 //Synchronized lock for the getScheduledObjects
 private Integer syncInt = new Integer (1); 
 private Vector bulkinsVect = new Vector (); 
 private String databaseName = "";
 
 Hashtable<String,Integer> psHTableForCData = new Hashtable<String,Integer>(20);
 Hashtable statsDataTblNameVsColType = new Hashtable(20);
 String[] strColumns = null;
 private int[] pdTableColumnTypes = null;
 private static int idForPreparedStatementForMinRange;
 
 public Vector getScheduledObjects(long min , int range , int maxSize) throws NmsStorageException, UserTransactionException
 {
     Vector v1 = null;
     ResultSet rs = null;
     PreparedStatementWrapper preSt = null;
     
     // One lock guards the shared min-range statement and updateTimeValForPDs, so two callers
     // never bind or mark the same window at once.
     synchronized (syncInt) {
        try {
        	preSt=commonRel.fetchPreparedStatement(idForPreparedStatementForMinRange);
        } catch (TransactionException e1) {
        	e1.printStackTrace();
			throw new UserTransactionException( e1.getMessage(), e1 );
		}
        PreparedStatement preparedStatementForMinRange=preSt.getPreparedStatement();
        if(preparedStatementForMinRange!=null ){
	        try {
		 		preparedStatementForMinRange.setLong(1, min );
		 		preparedStatementForMinRange.setLong(2, min + range );
		 		rs = commonRel.executeQuery( preparedStatementForMinRange );
		 		v1 = formPropertiesForSelectQuery( rs );
	        } catch (SQLException sqle) {
	 				throw new NmsStorageException(sqle.getMessage(), sqle);
	 		} finally {
	 			close(rs);
	 			returnPreparedStatement(preSt);
	 		}					
            updateTimeValForPDs(min,range);
         }
     }
     // A null result (no statement, or a null result set) gives an empty Vector, never null.
     if (v1 == null) return new Vector(); 
     Vector polls = new Vector();
     Hashtable ht = new Hashtable();
     for (int i=0; i < v1.size(); i++) {
         Properties p = (Properties) v1.elementAt(i);
         if (p != null) {                
             String objname = p.getProperty("name");
             String agent = p.getProperty("agent");
             String oid = p.getProperty("oid");
                         
         if (objname == null || agent == null || oid == null){
              continue;
          }
          PolledData obj = new PolledData();
          obj.setName(objname);
          obj.setAgent(agent);
          obj.setOid(oid);
          obj.setId(Long.parseLong(p.getProperty("id")));
          obj.setProperties(p);
          // Polls with the same agent, protocol and period share one Vector. polls holds the same
          // Vector objects as ht, so rows added later through ht also show up in the returned
          // groups.
          String key = agent + obj.getProtocol() + obj.getPeriod();
          if (ht.get(key) == null) {
            Vector tmpV = new Vector();
            tmpV.addElement(obj);
            ht.put(key, tmpV);
            polls.addElement(tmpV);
          }
          else
            ((Vector) ht.get(key)).addElement(obj);
          // This ends up as the time of the last usable row, in result-set order; rows skipped for
          // a missing name, agent or oid leave it unchanged.
          lastPdTime = obj.getTimeVal();
        }
     }
         if (polls.size () > 0)
        return polls; 
     return new Vector(); 
 } 
/** Returns the poll id from the string value retrieved from database.If the 
 * poll id is of the format ---.0 -- (0 indicates the precision value) 
 * it will be converted to long and stored. If the poll id is in the format ---
 * it will directly be stored in the PolledData.polltId*/

private void setIdForPoll(PolledData pd, String s) {
    // A value with a decimal point goes through Double and is truncated, e.g. "42.0" gives 42 and
    // "42.9" also gives 42. A plain "42" is parsed directly.
    if (s.indexOf(".") != -1) {
        Double d = new Double (s);
        long id = d.longValue ();
        pd.setId (id);
    }
    else pd.setId (Long.parseLong (s));
}

/**
 *This method is used for generating the properties from the result set values
 *returned after executing the select query
 *@param rs			ResultSet for the select query on the poll data table
 *@return v			vector holding one Properties object per row
 */
private Vector formPropertiesForSelectQuery(ResultSet rs) throws NmsStorageException
{
	if (rs == null)
		return null;
	Vector data = new Vector ();
	try
	{
	    
		int noOfColumns= strColumns.length;
		while(rs.next()) {
			Properties row = new Properties();
			String columnValue = null;
			for(int columnIndex=1;columnIndex<=noOfColumns;columnIndex++)
			{
			    // Columns are read by position, so pdTableColumnTypes and strColumns must follow
			    // the select's column order. Type codes 2, 4/5, 3 and 6 map to getInt, getDouble,
			    // getLong and getBoolean; any other code is read as a string.
			    int type =this.pdTableColumnTypes[columnIndex-1];
			    if( type == 2){
			        columnValue=String.valueOf(rs.getInt(columnIndex));
			    }
			    else if( type == 5 || type == 4){
			        columnValue=String.valueOf(rs.getDouble(columnIndex));
			    }
			    else if( type == 3){
			        columnValue=String.valueOf(rs.getLong(columnIndex));
			    }
			    else if( type == 6){
			    	columnValue=String.valueOf(rs.getBoolean(columnIndex));		    
			    	//To handle oracle and sybase prob
			    	if( (this.databaseName.equalsIgnoreCase("oracle") || this.databaseName.equalsIgnoreCase("sybase") || this.databaseName.equalsIgnoreCase("mssql")) && (columnValue != null) ){			    		
			    		if( columnValue.equals("1") || columnValue.equals("true") ){
			    			columnValue = "true";
							}
						else
							columnValue = "false";
					 }
			    }
			    
			    else {
			    	columnValue=rs.getString(columnIndex);
			    }
			    // Null values and the literal text "null" (any case) are left out, so a missing
			    // key means a null column.
			    if(columnValue != null && !columnValue.equalsIgnoreCase("null") )
			        row.put(RelationalUtil.getAntiAlias(strColumns[columnIndex-1]),columnValue);
			}
			data.addElement(row);
		}
	}
	catch (SQLException sqlEx)
	{
		throw new NmsStorageException ( sqlEx.getMessage (), sqlEx);
	}
	finally
	{
      try
      {
            rs.close(); // close it since this would not be needed any more
        	if(rs!=null){
        		rs=null;
        	}
      }
      catch (SQLException sqlEx){}
	}
	return data;
}

/**
 *This method is used for generating the properties from the result set values
 *returned after executing the select query
 *@param rs			ResultSet for the select query
 *@return v			vector holding one Properties object per row
 */
private Vector formProperties(ResultSet rs) throws NmsStorageException
    {
        if (rs == null)
                return null;
        Vector data = new Vector ();
        try
        {
        	ResultSetWrapper aRSet = new ResultSetWrapper(rs);
            int noOfColumns= aRSet.getColumnCount();
        	while(aRSet.next()) {
        		Properties row = new Properties();
        		for(int i=1;i<=noOfColumns;i++)
        		{
        			String coulmnName=aRSet.getColumnName(i);
        			String columnValue=aRSet.getString(i);
        			if(columnValue != null && !columnValue.equalsIgnoreCase("null") )
        		       	row.put(RelationalUtil.getAntiAlias(coulmnName),columnValue);
        		}
        		data.addElement(row);
        	}
        }
        catch (SQLException sqlEx)
        {
        	throw new NmsStorageException (sqlEx.getMessage (), sqlEx);
        }
        finally
        {
          try
          {
                rs.close(); // close it since this would not be needed any more
          }
          catch (SQLException sqlEx){}
        }
        return data;
}

  /**
   * Tells whether the minimum poll time may be updated
   */
  private boolean canUpdateMin = true;
  public boolean canUpdateMin(){
     return canUpdateMin;
  }
    private String convertToString( long value )
    {
        String test2 = String.valueOf( value );
        // Non-negative values are zero-padded to 13 characters, e.g. 5 gives "0000000000005", so
        // such strings sort in numeric order. Negative values are not padded.
        if( !test2.startsWith( "-" ) )
            while( test2.length() < 13 )
                test2 = "0" + test2;
        return test2;
    }

    private int convertToInt( long value )
	{
		// Values at or above referenceTime become offsets from it, e.g. referenceTime 1000 and
		// value 1500 give 500. Smaller values are cast as they are, which keeps only the low 32
		// bits.
		if (value >= referenceTime) {
			int val =(int) (value - referenceTime);
			return val;
		}
		return (int) value;
			
	}

    static long referenceTime = 0l;
  public boolean  canYouDoThisFilteringFast(Properties prop)
  {
     return true;
  }
/*This method takes the time,collected value,pollId & oidindex as the values,the 
 *table name as tablename,insert query as insert and
 *the flag whether the query can append statements as bulkinsert
 */

public void saveData(long time,String stringValue,long pollId,String oidIndex,String tablename,String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException{
		try {
                        Statement stmt=null;
			String indexedValue=null;
			// Only the last character is dropped and replaced by currentdate, so the '%' is
			// expected to end the table name.
			if( tablename.indexOf('%')>-1){
			    tablename=tablename.substring(0,(tablename.length()-1)) + currentdate ;
			}
			if(insert!=null)
			    insert = tablename + "," + insert;
			else {
                                String dbName = PureServerUtils.getDatabaseName();
                                if ( dbName != null && dbName.equalsIgnoreCase("mysql")) {
                                    try {
                                        // If there is no backslash, the substring throws, the
                                        // exception is ignored and indexedValue stays null, so the
                                        // value is not changed.
                                        indexedValue=stringValue.substring(0,stringValue.indexOf("\\"));
                                    } catch(Exception e) { }
                                    
                                    // A two-character prefix ending in ':' before the first
                                    // backslash gets one extra backslash for MySQL, e.g. C:\dir
                                    // becomes C:\\dir.
                                    if(indexedValue!=null && indexedValue.substring(1).equals(":") ) {
                                        stringValue = stringValue.substring(0,stringValue.indexOf(":"))+":\\"+stringValue.substring(2);
                                    }
                                }
                            
                                // The record is one comma-joined string (table, pollId, oidIndex,
                                // time, value) that is split again on commas later. A comma inside
                                // any field therefore shifts the columns, and StringTokenizer
                                // skips empty fields.
                                insert = tablename + "," + pollId + "," + oidIndex + "," + time +"," + stringValue;
                        }
                
			if (DataCollectionConstants.DEBUGGING_MODE)
				    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ") + stringValue + NmsUtil.GetString(" with collected time " + new java.util.Date( time )) +NmsUtil.GetString(" into the table ") + tablename + NmsUtil.GetString(". This corresponds to PolledData of ID ") + pollId ,2);
			// Queued records are written only when saveBulkData runs.
			if(bulkinsert)
                          bulkinsVect.addElement(insert);
                        else saveData(insert);
		} catch (NmsStorageException e){
			throw e;
		} catch (UserTransactionException e1) {
			throw e1;
		} catch (Exception sqle) {
			throw new NmsStorageException (sqle.getMessage(), sqle);
		}
}
	
public void saveData(long time,long longValue,long pollId,String oidIndex,String tablename,String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException{
		try {
                        Statement stmt=null;
			
			if( tablename.indexOf('%')>-1){
			    tablename=tablename.substring(0,(tablename.length()-1)) + currentdate ;
			}
			if(insert!=null)
			    insert = tablename + "," + insert;
			else 
			    insert = tablename + "," + pollId + "," + oidIndex + "," + time +"," + longValue ;
			
			if (DataCollectionConstants.DEBUGGING_MODE)
				    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ") + longValue + NmsUtil.GetString(" with collected time " + new java.util.Date( time )) +NmsUtil.GetString(" into the table ") + tablename + NmsUtil.GetString(". This corresponds to PolledData of  ID ") + pollId , 2);
			if(bulkinsert)
                          bulkinsVect.addElement(insert);
                        else saveData(insert);
		} catch (NmsStorageException e){
			throw e;
		} catch (UserTransactionException e1) {
			throw e1;
		} catch (Exception sqle) {
			throw new NmsStorageException (sqle.getMessage(), sqle);
		}
}

public void saveBulkData() throws NmsStorageException, UserTransactionException{
	
		String[] insStmts = null;
                Vector bulkinsVectCopy = null;
                PreparedStatement bulkInsStmt=null;
                int insCnt = 0;
		// An empty queue returns before any database work.
		if (bulkinsVect.size() == 0) return;
                bulkinsVectCopy = new Vector();
                // The queue is swapped under its lock, so new records can keep going into a fresh
                // Vector while this batch is written. Swapped-out records are not put back if
                // writing fails.
                synchronized (bulkinsVect)
                {
                    bulkinsVectCopy = bulkinsVect;
                    bulkinsVect = new Vector();
                    String[] strTemp = new String[bulkinsVectCopy.size()];
                    insStmts = (String[]) bulkinsVectCopy.toArray(strTemp);
                }
	        try {
	        insCnt = insStmts.length;
		if (NmsUtil.isBatchUpdateSupported())
                {
                    Hashtable tblNameVsCData = new Hashtable();
                    for (int i=0;i<insCnt;i++)
                    {
                         StringTokenizer st1 = new StringTokenizer(insStmts[i],",");
                         String tblName = st1.nextToken();
                         // The array has one more slot than there are values, so the last slot
                         // stays null. For example, "t,5,1,1000,42" gives
                         // {"5","1","1000","42",null}.
                         String[] valueArr = new String[st1.countTokens()+1];
                         int counter = 0;
                         while (st1.hasMoreTokens())
                         {
                             valueArr[counter] = st1.nextToken();
                             counter++;
                         }
                         if (!tblNameVsCData.containsKey(tblName))
                         {
                             Vector tmpV = new Vector();
                             tmpV.addElement(valueArr);
                             tblNameVsCData.put(tblName,tmpV);
                         }
                         else
                            ((Vector)tblNameVsCData.get(tblName)).addElement(valueArr);
                   }
                    // Records are grouped by table, so each table's statement is fetched once and
                    // run as one batch. If one table fails, batches already run for other tables
                    // are not undone and the remaining tables are skipped.
                    Enumeration en = tblNameVsCData.keys();
                    while (en.hasMoreElements())
                    {
                        String tblName = (String)en.nextElement();
                        Vector cDataVec = (Vector)tblNameVsCData.get(tblName);
                        // A statement and its column types are prepared the first time a table is
                        // seen, then reused through psHTableForCData and
                        // statsDataTblNameVsColType.
                        if(!psHTableForCData.containsKey(tblName))
        		{
        			populatePSForStatsDataTable(tblName);
        		}
        		PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
			bulkInsStmt = preStWrapper.getPreparedStatement();
                        int[] colTypes = (int[])statsDataTblNameVsColType.get(tblName);
                        for (int i=0;i<cDataVec.size();i++)
                        {
                            setValueForPreparedStatement(bulkInsStmt,colTypes,(String[])cDataVec.elementAt(i));
                            bulkInsStmt.addBatch();
                        }
                        try {
                            bulkInsStmt.executeBatch();
                        } catch (TransactionException e1) {
				throw new UserTransactionException( e1.getMessage(), e1 );
			} catch ( Exception sqle ) {
								throw new NmsStorageException(sqle.getMessage(), sqle);
							} finally {
							// The statement is handed back even when the batch fails.
							returnPreparedStatement(preStWrapper);
				}
                    }
                }
                else{
                    for (int i=0;i<insCnt;i++)
                    {
                        saveData(insStmts[i]);
                    }
                }
		} catch (Exception e) {
			throw new NmsStorageException(e.getMessage(), e) ;
		} 
}

private void saveData(String insertQuery) throws UserTransactionException, NmsStorageException
{
                StringTokenizer st1 = new StringTokenizer(insertQuery,",");
                String tblName = st1.nextToken();
                String[] valueArr = new String[st1.countTokens()+1];
                int counter = 0;
                while (st1.hasMoreTokens())
                {
                    valueArr[counter] = st1.nextToken();
                    counter++;
                }
                if(!psHTableForCData.containsKey(tblName))
		{
			populatePSForStatsDataTable(tblName);
		}
		PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
		PreparedStatement bulkInsStmt = preStWrapper.getPreparedStatement();
                int[] colTypes = (int[])statsDataTblNameVsColType.get(tblName);
                setValueForPreparedStatement(bulkInsStmt,colTypes,valueArr);
                try {
                    commonRel.executeUpdate(bulkInsStmt);
                } catch (TransactionException e1) {
				throw new UserTransactionException( e1.getMessage(), e1 );
		} catch ( Exception sqle ) {
								throw new NmsStorageException(sqle.getMessage(), sqle);
							} finally {
								returnPreparedStatement( preStWrapper );
				}
}

public synchronized Vector getData(long pollId,String index,long timeStart,long timeEnd,String tablename) throws NmsStorageException, UserTransactionException
{
		Vector v =null;

		// A negative start or end time gives null, not an empty Vector.
		if(timeStart < 0 || timeEnd < 0 )
			return null;
                if(index == null || index.equals(""))
                    index = "-1";
                  
                String startDayStr = getDateString(timeStart);
                String endDayStr= getDateString(timeEnd);
                
                String statsDataTableName = tablename;
                
                int idx = statsDataTableName.indexOf('%');
                if(idx != -1)	{
			statsDataTableName = statsDataTableName.substring(0,idx);
                }
		else{
                   // Without '%' the day suffix is blank, so every chunk below reads the same
                   // plain table, because tblName is renamed only when idx is not -1.
                   startDayStr = "";		
                }
                
                if(startDayStr.equals(endDayStr) )
                {
             
                   String tblName = new String(statsDataTableName + startDayStr);

 		   try {
			  v = extractData(tblName,pollId,index,timeStart,timeEnd);
		   } catch (UserTransactionException e2) {
			  throw e2 ;
		   } catch (Exception e) {
		       NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
		   }	
		   
		   // In this path an error other than UserTransactionException is only logged and null is
		   // returned.
		   return v;
                }
                else
                {
                   Vector finalVector = null;
                   long oneDay = 24*60*60*1000;
                   // The range is split at local midnights. The first chunk runs from timeStart to
                   // the next midnight, middle chunks each cover a full day, and the last chunk
                   // runs to timeEnd. For example, day D 10:00 to D+2 05:00 reads D 10:00 to D+1
                   // 00:00, then D+1 00:00:00.001 to D+2 00:00:00.000, then D+2 00:00:00.001 to
                   // 05:00. Each chunk reads that day's table.
                   long beginTimeStartDay = getBeginTimeofDay(timeStart);
                   long endTimeStartDay = beginTimeStartDay + oneDay ;
                   
                   String tblName = new String(statsDataTableName + startDayStr);
                   
                   try {
                      finalVector = extractData(tblName,pollId,index,timeStart,endTimeStartDay);
                      
                   } catch (UserTransactionException e2) {
			  throw e2 ;
                   } catch (Exception sqle) {
                       // A failed day is logged and skipped, so a missing day table gives a
                       // partial result rather than an error.
                       NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
                      
                   }
                   
                   if(finalVector == null)
                     finalVector = new Vector();
                   
                   //Start one millisecond after the end of the first day
                   long tmp = endTimeStartDay+1;
                   while(tmp + oneDay < timeEnd)
                   {
                        
                        if(idx != -1)
                             tblName = statsDataTableName + getDateString(tmp);
                        
                        Vector tmpV = null;
                        
                        try {
                             tmpV = extractData(tblName,pollId,index,tmp,tmp+oneDay-1);
                             
                        } catch (UserTransactionException e3) {
                            throw e3 ;
                        } catch (Exception sqle) {
                            NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving\tdata "),4);
                        }
                        
                        
                        tmp = tmp + oneDay ;
                        
                        if(tmpV == null)
                            continue;
                        if(finalVector.size() == 0)
                        {
                            Enumeration en = tmpV.elements();
                            while(en.hasMoreElements())
                            {
                                finalVector.addElement((Object)en.nextElement());
                            }
                            continue;
                        }                        
                        
                        finalVector = addToFinalVector(finalVector,tmpV);
                   
                   }
                   
                   if(idx != -1)
                        tblName = statsDataTableName + getDateString(tmp);
                   
                   v = null;
                   
                   try {
                       v = extractData(tblName,pollId,index,tmp,timeEnd);
                   
                   } catch (UserTransactionException e2) {
                        throw e2 ;
                   } catch (Exception sqle) {
                       NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ") + tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
        	   
                   }
                                
                   if(v != null)
                   {
                       if(finalVector.size() == 0)
                       {
                           Enumeration en = v.elements();
                           while(en.hasMoreElements())
                           {
                               finalVector.addElement((Object)en.nextElement());
                           }
                       }
                       else
                       finalVector = addToFinalVector(finalVector,v);
                   }
                
                return finalVector;
                
                }
}
    
 
 private long getBeginTimeofDay(long time)
 {
	Calendar cal = Calendar.getInstance();
        cal.setTime(new java.util.Date (time));
        // The date is rebuilt as M-D-YYYY text and parsed back by getBeginTime.
        String dater = (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.DAY_OF_MONTH)  + "-" + cal.get(Calendar.YEAR);
	return getBeginTime(dater);
 }        

private long getBeginTime(String dater)
{
   long tim1 = 0;
   StringTokenizer tok = new StringTokenizer(dater,"-");
   if(tok.countTokens() != 3 )
   {
        NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ") + dater + NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
        // A malformed date is logged and gives 0.
        return 0;
   }
   try {
        // The text month is 1-based and Calendar months are 0-based.
        int mon = Integer.parseInt(tok.nextToken()) -1 ;
        int dat = Integer.parseInt(tok.nextToken());
        int year =  Integer.parseInt(tok.nextToken());
        Calendar cal = Calendar.getInstance();
        cal.set(year,mon,dat,0,0,0);
        tim1 = cal.getTime().getTime();
        return tim1;
   } catch (Exception e) {
        NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ") + dater + NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
        return 0;
   }
}

private long getBeginTimeofDay(String date)
{
        if(date == null)
        {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
                return 0;
        }
        String dater = date;
	// "current" (any case) means today's local date.
	if(dater.equalsIgnoreCase("current"))
	{
        	Date now = new Date();
                Calendar cal = Calendar.getInstance();
        	cal.setTime(now);
        	dater = cal.get(Calendar.MONTH)+1 + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR);
	}
        return getBeginTime(dater);
}

public boolean cleanOldLogs(String newDate)
{
	try{
	    // Hyphens become underscores before the date is used for the new table.
	    newDate=newDate.replace('-','_');
	    return createTableResetPreparedStatement(newDate);		
	}
	catch (Exception ex){
		// Errors whose message contains "ALREADY", "DUPLICATE" or "13011" count as success; any
		// other error is logged and returns false.
		if ( (ex.getMessage().indexOf("ALREADY") != -1) || (ex.getMessage().indexOf("DUPLICATE") != -1) )
        	    return true;
                else if ( ex.getMessage().indexOf( "13011" ) > -1 )
                    return true;
        	NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Exception in cleaning old logs. ")+ex,1);
	}
	return false;
}

}
