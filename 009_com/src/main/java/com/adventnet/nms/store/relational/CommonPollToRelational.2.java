package com.adventnet.nms.store.relational;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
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

public class CommonPollToRelational implements PersistenceAPI
{
	private PollToRelationalAPI commonRel = null;
	private String currentdate=null;
    private long lastPdTime = 0;
	private Integer syncInt = new Integer(1);
	private Vector bulkinsVect= new Vector();
	private static int idForPreparedStatementForMinRange ;
	private String databaseName = "";

	Hashtable<String, Integer> psHTableForCData= new Hashtable<String, Integer>(20);
	Hashtable statsDataTblNameVsColType= new Hashtable(20);

	private String[] strColumns=null;
	private int[] pdTableColumnTypes=null;


	static  long referenceTime;


	/**
	 * Returns the PolledData scheduled in the given time range, grouped into vectors by agent, protocol and period.
	 */
	public Vector getScheduledObjects(long min,int range,int maxSize) throws NmsStorageException, UserTransactionException
	{
		Vector v1 = null;
		// syncInt serializes use of the shared min-range statement and the time-value update that
		// follows it.
		synchronized(syncInt)
		{
			PreparedStatementWrapper preSt=null;
			ResultSet rs=null;
			try
			{
				// A failure to fetch the statement surfaces as UserTransactionException.
				preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForMinRange);
			}
			catch (TransactionException e1)
			{
				e1.printStackTrace();
				throw new UserTransactionException(e1.getMessage(),e1);
			}
			PreparedStatement preparedStatementForMinRange = preSt.getPreparedStatement();
			if(preparedStatementForMinRange != null)
			{
				try
				{
					preparedStatementForMinRange.setLong(1, min);
					// The query window is [min, min+range]. range is widened to long before the
					// addition.
					preparedStatementForMinRange.setLong(2, min+range);
					rs = commonRel.executeQuery(preparedStatementForMinRange);
                    v1 = formPropertiesForSelectQuery(rs);
				}
				catch(SQLException sqle)
				{
					throw new NmsStorageException(sqle.getMessage(),sqle);
				}
				finally{
					close(rs);
					returnPreparedStatement(preSt);
				}
				// This runs only after the result set is closed and the statement returned, and
				// only when a statement was obtained.
				updateTimeValForPDs(min,range);
			}
		}
		// With no statement, or no result set, the caller gets an empty vector, never null.
		if(v1 == null)
        {
            return new Vector();
        }
		Vector polls = new Vector();
		// Group the polled objects in a hashtable keyed by
		// agent, protocol and period
		Hashtable ht = new Hashtable();
		for(int i=0;i <v1.size(); i++)
		{
			Properties p = (Properties)v1.elementAt(i);
			if(p != null)
			{
				PolledData obj = null;
				String objName = p.getProperty("name");
				String objAgent = p.getProperty("agent");
				String objOID = p.getProperty("oid");
				// Rows missing name, agent or oid are skipped. A missing or non-numeric id throws
				// NumberFormatException out of this method.
				if(objName == null || objAgent == null || objOID == null)
                {
                    continue;
                }
				else
				{
					obj = new PolledData();
					obj.setName(objName);
					obj.setAgent(objAgent);
					obj.setOid(objOID);
					obj.setId(Long.parseLong(p.getProperty("id")));
					obj.setProperties(p);
					// Objects with the same agent, protocol and period share one vector. polls
					// keeps the groups in the order each key first appears in the result set.
					String key = objAgent+obj.getProtocol()+obj.getPeriod();
					if(ht.get(key) == null)
					{
						Vector tmpV = new Vector();
						tmpV.addElement(obj);
						ht.put(key, tmpV);
						polls.addElement(tmpV);
					}
					else
					{
						((Vector)ht.get(key)).addElement(obj);
					}
					// After the loop this holds the time value of the last PolledData built.
					lastPdTime = obj.getTimeVal();
				}
			}
		}
		if(polls.size() > 0)
        {
            return polls;
        }
		return new Vector();
	}
	/**
	 * Ids containing a decimal point are truncated: "12.9" becomes 12.
	 */
	private void setIdForPoll(PolledData pd, String s)
	{
		if(s.indexOf(".")!=-1)
		{
			Double d = new Double(s);
			long id = d.longValue();
			pd.setId(id);
		}
		else
		{
			pd.setId(Long.parseLong(s));
		}

	}

    private Vector formPropertiesForSelectQuery(ResultSet rs) throws NmsStorageException
	{
		if(rs == null)
        {
            return null;
        }
		Vector data = new Vector();
		try
		{
			// strColumns and pdTableColumnTypes are parallel arrays and must have the same length.
			int noOfColumns = strColumns.length;
			while(rs.next())
			{
				Properties row = new Properties();
				String columnValue = null;
				for(int columnIndex=1; columnIndex<=noOfColumns;columnIndex++)
				{
					int type = pdTableColumnTypes[columnIndex-1];
					// 2 -- int ; 5,4 -- real number ; 3 -- long ; 6 -- boolean ; others -- string
					if(type == 2)
						columnValue = String.valueOf(rs.getInt(columnIndex));
					else if(type == 5 || type == 4)
						columnValue = String.valueOf(rs.getDouble(columnIndex));
					else if(type == 3)
						columnValue = String.valueOf(rs.getLong(columnIndex));
					else if(type == 6)
					{
						columnValue = String.valueOf(rs.getBoolean(columnIndex));
						if( databaseName.equalsIgnoreCase("oracle") || databaseName.equalsIgnoreCase("sybase") || databaseName.equalsIgnoreCase("mssql")   )
						{
							if(columnValue != null)
							{
								if(columnValue.equals("1") || columnValue.equals("true"))
								{
									columnValue = "true";
								}
								else
								{
									columnValue = "false";
								}
							}
						}
					}
					else
						columnValue =rs.getString(columnIndex);
					// Null values and the text "null" in any case are left out, so the Properties
					// has no key for that column. The int, long, double and boolean getters turn
					// SQL NULL into 0 or false, so those columns are always present.
					if(columnValue != null && !(columnValue.equalsIgnoreCase("null")))
                    {
                        row.put(RelationalUtil.getAntiAlias(strColumns[columnIndex-1]),columnValue);
                    }
                }
				data.addElement(row);
			}
		}
		catch(SQLException sqlEx)
		{
			throw new NmsStorageException(sqlEx.getMessage(),sqlEx);
		}
		finally
		{
			try
			{
				rs.close();
				if(rs!=null)
                {
                    rs=null;
                }
			}
			catch(SQLException sqlEx)
			{
			}
		}
		return data;
	}
    private Vector formProperties(ResultSet rs) throws NmsStorageException
	{
		if(rs == null)
        {
            return null;
        }
		Vector data = new Vector();
		try
		{
            ResultSetWrapper adapter = new ResultSetWrapper(rs);
            int noOfColumns = adapter.getColumnCount();
			while(adapter.next())
			{
				Properties row = new Properties();
				for(int i=1; i<=noOfColumns;i++)
				{
					String coulmnName = adapter.getColumnName(i);
					String columnValue =adapter.getString(i);
					if(columnValue != null && !(columnValue.equalsIgnoreCase("null")))
                    {
                        row.put(RelationalUtil.getAntiAlias(coulmnName),columnValue);
                    }
                }
                data.addElement(row);
			}
		}
		catch(SQLException sqlEx)
		{
			throw new NmsStorageException(sqlEx.getMessage(),sqlEx);
		}
		finally
		{
			try{if(rs != null) rs.close();}catch(SQLException sqlEx){}
		}
		return data;
	}

	private boolean canUpdateMin = true;
	public boolean canUpdateMin()
	{
		return canUpdateMin;
	}
	/**
	 * Pads a non-negative value with leading zeros to 13 digits.
	 */
	private String convertToString(long value)
	{
		String test2 = String.valueOf(value);
		if(!test2.startsWith("-"))
		{
			while(test2.length()<13)
			{
				test2="0"+test2;
			}
		}
		return test2;
	}
    /**
     * Values at or above referenceTime become an offset from it: with referenceTime 1000, 1500
     * gives 500. Smaller values are cast directly, which keeps only the low 32 bits.
     */
    private int convertToInt(long value)
	{
		if(value>=referenceTime) {
			int val= (int)(value-referenceTime);
			return val;
		}
		return (int) value;
	}

	public boolean canYouDoThisFilteringFast(Properties prop)
	{
		// This always reports true.
		return true;
	}

	public void saveData(long time,String stringValue,long pollId,String oidIndex,String tablename, String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException
	{
		try{
			Statement stmt = null;
			String indexedValue=null;
			if(tablename.indexOf('%')>-1)
			{
				// This drops only the last character, so '%' must end the name; the name then
				// takes the currentdate suffix.
				tablename = tablename.substring(0,tablename.length()-1)+currentdate;
			}
			// A caller-supplied insert replaces the default "pollId,index,time,value" fields and
			// must follow the same comma-separated column order.
			if(insert!= null)
            {
                insert = tablename +","+insert;
            }
            else
            {
                String dbName = PureServerUtils.getDatabaseName();
                if(dbName !=null && dbName.equalsIgnoreCase("mysql")) {
                    try{
                        // On MySQL, a value whose text before its first backslash is one character
                        // plus ":" gets that backslash doubled: "C:\dir" becomes "C:\\dir". With
                        // no backslash, substring throws, the exception is swallowed, and the
                        // value is left unchanged.
                        indexedValue  = stringValue.substring(0,stringValue.indexOf("\\"));
                    }catch(Exception e) {
                    }
                     if(indexedValue != null && indexedValue.substring(1).equals(":")) {
                       stringValue = stringValue.substring(0,stringValue.indexOf(":"))+":\\"+ stringValue.substring(2);
                     }
                }
                insert = tablename +","+ pollId+","+oidIndex +","+time+","+stringValue;
            }
			if(DataCollectionConstants.DEBUGGING_MODE)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ")+stringValue+
						NmsUtil.GetString(" with collected time "+new Date(time))+
						NmsUtil.GetString(" into the table ")+tablename+
						NmsUtil.GetString(". This corresponds to PolledData of ID ")+pollId,2);
			}
			// Bulk entries are only queued here and are written by saveBulkData.
			if(bulkinsert)
			{
				bulkinsVect.addElement(insert);
			}
			else
				saveData(insert);
		}catch(NmsStorageException e){
			throw e;
		}
		catch(UserTransactionException e1)
		{
			throw e1;
		}
		catch(Exception sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
	}

	public void saveData(long time,long longValue,long pollId,String oidIndex,String tablename, String insert,boolean bulkinsert) throws NmsStorageException, UserTransactionException
	{
		try{
			Statement stmt = null;
			if(tablename.indexOf('%')>-1)
			{
				tablename = tablename.substring(0,tablename.length()-1)+currentdate;
			}
			if(insert!= null)
            {
                insert = tablename +","+insert;
            }
            else
            {
				insert = tablename +","+ pollId+","+oidIndex +","+time+","+longValue;
            }
			if(DataCollectionConstants.DEBUGGING_MODE)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Inserting the collected value ")+longValue+
						NmsUtil.GetString(" with collected time "+new Date(time))+
						NmsUtil.GetString(" into the table ")+tablename+NmsUtil.GetString(". This corresponds to PolledData of  ID ")+
						pollId,2);
			}
			if(bulkinsert)
			{
				bulkinsVect.addElement(insert);
			}
			else
				saveData(insert);
		}catch(NmsStorageException e){
			throw e;
		}
		catch(UserTransactionException e1)
		{
			throw e1;
		}
		catch(Exception sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
	}

	public void saveBulkData() throws NmsStorageException, UserTransactionException
	{
		if(bulkinsVect.size() == 0)
        {
            return;
        }

		PreparedStatement bulkInsStmt = null;
		String[] insStmts = null;
		Vector bulkinsVectCopy = new Vector();
		synchronized(bulkinsVect){
			// Swapping in a fresh vector under the lock means saveData calls made during the flush
			// queue into the new vector, and only this copy holds the entries being written.
			bulkinsVectCopy = bulkinsVect;
			bulkinsVect = new Vector();

			String strTemp[] = new String[bulkinsVectCopy.size()];
		    insStmts = (String[]) bulkinsVectCopy.toArray(strTemp);
	   	}
	    try{
		   int insCnt = insStmts.length;
		   if(NmsUtil.isBatchUpdateSupported()) {
				Hashtable tblNameVsCData = new Hashtable();
			StringTokenizer st1 = null;


			for(int i=0;i<insCnt;i++)
			{
					// This parses the same comma-separated entry format as saveData(String).
					// Parsed rows are grouped per table so each table uses one prepared statement
					// and one executeBatch.
					st1 = new StringTokenizer(insStmts[i], ",");
				String tblName = st1.nextToken();
				String valueArr[] = new String[st1.countTokens()+1];
				int counter = 0;
				while(st1.hasMoreTokens())
				{
					valueArr[counter] = st1.nextToken();
					counter ++;
				}
					if(! tblNameVsCData.containsKey(tblName))
					{
						Vector tmpV = new Vector();
						tmpV.addElement(valueArr);
						tblNameVsCData.put(tblName, tmpV);
					}
					else
					{
						((Vector)tblNameVsCData.get(tblName)).addElement(valueArr);
					}
			}

				Enumeration en = tblNameVsCData.keys();
				while(en.hasMoreElements())
				{
					String tblName = (String)en.nextElement();
					Vector cDataVec = (Vector)tblNameVsCData.get(tblName);
					// The first use of a table caches its prepared-statement id in
					// psHTableForCData and its column types in statsDataTblNameVsColType.
					if(! psHTableForCData.containsKey(tblName))
					{
						populatePSForStatsDataTable(tblName);
					}
					PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
					bulkInsStmt =  preStWrapper.getPreparedStatement();
					int colTypes[] = (int[])statsDataTblNameVsColType.get(tblName);
					for(int i=0;i<cDataVec.size();i++)
					{
						setValueForPreparedStatement(bulkInsStmt,colTypes,(String[])cDataVec.elementAt(i));
						bulkInsStmt.addBatch();
					}
					try
					{
						bulkInsStmt.executeBatch();
					}
					catch(TransactionException e1)
					{
						throw new UserTransactionException(e1.getMessage(),e1);
					}
					catch(Exception sqle)
					{
						throw new NmsStorageException(sqle.getMessage(),sqle);
					}
					finally
					{
						// The statement goes back to the pool even when the batch fails.
						returnPreparedStatement(preStWrapper);
					}
				}
			}
			else
			{
				for(int i=0;i<insCnt;i++)
				{
					saveData(insStmts[i]);
				}
			}
	    }
	    catch(UserTransactionException e1)
	    {
	    	throw e1;
	    }
	    catch(Exception e)
	    {
	    	throw new NmsStorageException(e.getMessage(),e);
	    }
	}

	private void saveData(String insertQuery)throws  UserTransactionException, NmsStorageException
	{
	 // The entry format is "table,pollId,index,time,value". For example, "T,7,-1,1000,42" gives
	 // table "T" and values {"7","-1","1000","42",null}. The array has one spare slot, so the last
	 // element stays null. StringTokenizer skips empty fields, so an empty field shifts later
	 // values left, and a comma inside a value splits it.
	 StringTokenizer st1 = new StringTokenizer(insertQuery, ",");
	   PreparedStatement bulkInsStmt = null;
	   String tblName = st1.nextToken();
	   String valueArr[] = new String[st1.countTokens()+1];
	   int counter = 0;
	   while(st1.hasMoreTokens())
	   {
	   	  valueArr[counter] = st1.nextToken();
	      counter ++;
	   }
		if(! psHTableForCData.containsKey(tblName))
		{
			populatePSForStatsDataTable(tblName);
		}
		PreparedStatementWrapper preStWrapper = commonRel.fetchPreparedStatement(psHTableForCData.get(tblName).intValue());
		bulkInsStmt =  preStWrapper.getPreparedStatement();
		int colTypes[] = (int[])statsDataTblNameVsColType.get(tblName);
		setValueForPreparedStatement(bulkInsStmt,colTypes,valueArr);
		try
		{
			commonRel.executeUpdate(bulkInsStmt);
		}
		catch(TransactionException e1)
		{
			e1.printStackTrace();
			throw new UserTransactionException(e1.getMessage(),e1);
		}
		catch(Exception sqle)
		{
			sqle.printStackTrace();
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		finally
		{
			returnPreparedStatement(preStWrapper);
		}
	}
	
	public synchronized Vector getData(long pollId,String index,long timeStart,long timeEnd,String tablename) throws NmsStorageException, UserTransactionException
	{
		// A negative start or end returns null rather than an empty vector.
		if( timeStart < 0 || timeEnd < 0 )
        {
            return null;
        }

		// A null or empty index is queried as "-1".
		if(index == null || index.equals(""))
		{
			index = "-1";
		}

		String startDayStr = getDateString(timeStart);
		String endDayStr = getDateString(timeEnd);

		String statsDataTableName = tablename;
		int idx = statsDataTableName.indexOf('%');
		if(idx != -1)
		{
			// This cuts at the first '%' and drops everything after it. Without '%', startDayStr
			// is blanked, so a multi-day range still runs as day-sized queries against the one
			// table.
			statsDataTableName = statsDataTableName.substring(0,idx);
		}
		else
        {
            startDayStr = "";
        }

		// Get Data from same StatsData Table.
		if(startDayStr.equals(endDayStr))
		{
			String tblName = new String(statsDataTableName+startDayStr);
			Vector v = null;
			try
			{
				v =extractData(tblName,pollId,index,timeStart,timeEnd);
			}
			catch(UserTransactionException e2)
			{
				throw e2;
			}
			catch(Exception e)
			{
				// Only UserTransactionException escapes. Any other failure is logged and that day
				// counts as having no data.
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
			}
			return v;
		}
		// Get Data from different StatsData Tables.
		Vector tmpV = null,finalVector=null;
		// This is 86,400,000 ms, which still fits in int arithmetic before widening.
		long oneDay = 24*60*60*1000;

		long beginTimeStartDay = getBeginTimeofDay(timeStart);
		long endTimeStartDay = beginTimeStartDay + oneDay;
		String tblName = new String(statsDataTableName + startDayStr);
		try
		{
			// The range is split per day. For 10:00 on day 1 to 15:00 on day 3, the queries are
			// day 1 10:00 to day 2 00:00, then day 2 00:00 to one millisecond before day 3, then
			// day 3 00:00 to 15:00.
			finalVector = extractData(tblName,pollId,index,timeStart,endTimeStartDay);
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(Exception sqle)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
		}
		if(finalVector == null)
        {
            finalVector = new Vector();
        }

		long tmp = endTimeStartDay;
		while((tmp + oneDay) < timeEnd)
		{
			// The table name changes per day only for '%' tables. Otherwise every window queries
			// the same table.
			if(idx != -1)
			{
				tblName = statsDataTableName + getDateString(tmp);
			}
			tmpV = null;
			try
			{
				tmpV = extractData(tblName,pollId,index,tmp,(tmp+oneDay-1));
			}
			catch(UserTransactionException e3)
			{
				throw e3;
			}
			catch(Exception sqle)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving\tdata "),4);
			}
			tmp += oneDay;
			if(tmpV != null)
			{
				// The first non-empty chunk is copied in directly. Later chunks go through
				// addToFinalVector.
				if(finalVector.size() == 0)
				{
					Enumeration en = tmpV.elements();
					while(en.hasMoreElements())
					{
						finalVector.addElement(en.nextElement());
					}
				}
				else
				{
					finalVector = addToFinalVector(finalVector,tmpV);
				}
			}
		}

		// Get data From tail end Table.
		if(idx != -1)
		{
			tblName = statsDataTableName + getDateString(tmp);
		}
		Vector v = null;
		try
		{
			v = extractData(tblName,pollId,index,tmp,timeEnd);
		}
		catch(UserTransactionException e2)
		{
			throw e2;
		}
		catch(Exception sqle)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("No data available in ")+tblName+ NmsUtil.GetString(" Table while retrieving data "),4);
		}
		if(v != null)
		{
			if(finalVector.size() == 0)
			{
				Enumeration en = v.elements();
				while(en.hasMoreElements())
					finalVector.addElement(en.nextElement());
			}
			else
			{
				finalVector = addToFinalVector(finalVector,v);
			}
		}
		return finalVector;

	}

	private long getBeginTimeofDay(long time)
	{
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // This is midnight at the start of the day in the JVM's default time zone.
        Date dateValue = new Date( cal.get(Calendar.YEAR)-1900,
                             cal.get(Calendar.MONTH),
                             cal.get(Calendar.DATE),
                             0,
                             0,
                             0 );
        long longTimeVal = dateValue.getTime();
        return longTimeVal;
	}

	private long getBeginTime(String dater)
	{
		long tim1 = 0;
		StringTokenizer tok = new StringTokenizer(dater,"-");
		// Anything other than three dash-separated parts returns 0.
		if(tok.countTokens()!=3)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dater+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
			return 0;
		}
		try
		{
			// Month tokens are 1-based and Calendar months are 0-based. cal.set leaves
			// milliseconds at the current value.
			int mon	= Integer.parseInt(tok.nextToken())-1;
			int dat = Integer.parseInt(tok.nextToken());
			int year= Integer.parseInt(tok.nextToken());
			Calendar cal = Calendar.getInstance();
            cal.set(year,mon,dat,0,0,0);
            tim1 = cal.getTime().getTime();
			return tim1;
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dater+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
             return 0;
        }
    }

	private long getBeginTimeofDay(String date) {
        if(date == null) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
            return 0;
        }
        String dater = date;
        // "current" in any case means today's date.
        if(dater.equalsIgnoreCase("current")) {
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            dater = (cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(Calendar.YEAR);
        }
        return getBeginTime(dater);
    }

	public boolean cleanOldLogs(String newDate)
	{
        try {
            // Dashes become underscores before the table is created.
            newDate = newDate.replace('-','_');
	    	return createTableResetPreparedStatement(newDate);
		}
        catch(Exception ex) {
            // Messages containing ALREADY, DUPLICATE or 13011 count as success. The match is
            // case-sensitive.
            if( ex.getMessage().indexOf("ALREADY") == -1 && ex.getMessage().indexOf("DUPLICATE") == -1 ) {
                if( ex.getMessage().indexOf("13011") > -1 ) {
                    return true;
                }
                else {
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception in cleaning old logs. ")+ex,1);
                }
            }
            else {
                return true;
            }
        }
        return false;
    }
}
