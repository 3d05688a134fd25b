package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.PollerUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

/**
 * Writes poller data to relational tables whose names end in a per-day date suffix, and reads it
 * back by poll id, instance and date.
 */
public class PollerToRelational implements PersistenceAPI, CommonMgrInterface
{

	//vectors of tables created so that checking with database not needed
	private static Vector alltablesvect = new Vector();

	private static String quot = "";

	//database for data and properties if supported by SelectRelational
	public PollToRelationalAPI commonRel = null;


	//variable to store the current date of poller
	private String currentdate = null;

	//create schemas for dynamic tables
	private Hashtable createSchemas = new Hashtable();

	//query for table creation if the database is MySQL
	String innoDB = null;

	private boolean tableAlreadyExists = false;

    /**
     * resets statements and create the tables thst date
     */
    private boolean createTableResetPreparedStatement(String cd)throws Exception
    {
		// Creates the day's STATSDATA, STRINGDATA and any extra tables named in alltablesvect for
		// date suffix cd, inside one transaction. Then it prepares statements for each table. It
		// returns true whenever it does not throw.
		Vector getAllTables =  getAllTableNames();
		boolean isTableExist = false;

		String createString = "";

		Statement stmt1 = null;
		Statement stmt2 = null;

        // separate create strings for the stats data and string data tables
		String cstr = parseAndGetCreateStringForStatsData();
		String cstr1 = parseAndGetCreateStringForStringData();

		String tablename = "";
		String indexQuery = "";

		beginTxn();


		try
		{
			if(!cstr.equals(""))
			{
				tablename = "STATSDATA%";
			    int index = tablename.indexOf('%');
				tablename=tablename.substring(0,index)+cd;

				index=cstr.indexOf("STATSDATA%");
				createString = cstr.substring(0,index)+tablename+cstr.substring(index+("STATSDATA%").length());

				if(createString.indexOf("%")!= -1)
					createString=replaceSymbolWithDate(createString,cd);

				// Text after the first ';' is a list of index statements, split on ';' and run
				// after the create. Each one also gets the innoDB suffix.
				if(createString.indexOf(";")!= -1)
				{
					indexQuery = createString.substring(createString.indexOf(";") + 1);
					createString = createString.substring(0 , createString.indexOf(";"));	
				}

				// When getAllTables is null, isTableExist stays false, so every table is created
				// without an existence check.
				if( getAllTables != null )
				{
					isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}

				if( !isTableExist )
				{
					
					
					if(innoDB != null)
					{
						stmt1=commonRel.query(createString+innoDB,true);
					
					}
					else
					{
						stmt1=commonRel.query(createString,true);
					}
					
					if(!indexQuery.equals(""))
					{
						StringTokenizer st = new StringTokenizer(indexQuery,";");
						while(st.hasMoreTokens())
						{
							String indexToBeCreated = st.nextToken();
					

							if(innoDB != null)
							{
								stmt1=commonRel.query(indexToBeCreated+innoDB,true);
							
							}
							else
							{
								stmt1=commonRel.query(indexToBeCreated,true);
							}
						}
					}
				}
				else
				{
					// A table that already exists marks a warm start. getReportLastRunTime then
					// returns the current time.
					tableAlreadyExists = true;
				}
				populatePSForStatsDataTable(tablename);
			}

			if(!cstr1.equals(""))
			{
				tablename = "STRINGDATA%";
			    int index = tablename.indexOf('%');
				tablename=tablename.substring(0,index)+cd;

				index=cstr1.indexOf("STRINGDATA%");
				createString = cstr1.substring(0,index)+tablename+cstr1.substring(index+("STRINGDATA%").length());

				if(createString.indexOf("%")!= -1)
					createString=replaceSymbolWithDate(createString,cd);

				if(createString.indexOf(";")!= -1)
				{
					indexQuery = createString.substring(createString.indexOf(";") + 1);
					createString = createString.substring(0 , createString.indexOf(";"));	
				}

				if( getAllTables != null )
				{
					isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}

				if( !isTableExist )
				{
					if(innoDB != null)
					{
						stmt2 =commonRel.query(createString+innoDB,true);
					
					}
					else
					{
						stmt2 =commonRel.query(createString,true);
					}
					if(!indexQuery.equals(""))
					{
						StringTokenizer st = new StringTokenizer(indexQuery,";");
						while(st.hasMoreTokens())
						{
							String indexToBeCreated = st.nextToken();
					

							if(innoDB != null)
							{
								stmt2=commonRel.query(indexToBeCreated+innoDB,true);
							
							}
							else
							{
								stmt2=commonRel.query(indexToBeCreated,true);
							}
						}
					}
				}
				else
				{
					tableAlreadyExists = true;
				}
				populatePSForStatsDataTable(tablename);
			}
		}catch(Exception e3)
		{	
	    	tableAlreadyExists = true;
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of poller"),1);
		}
		finally
		{
			if(stmt1 != null)
				closeStatement(stmt1);
			if(stmt2 != null)
				closeStatement(stmt2);
		}

		// Starts at index 2, so the first two entries of alltablesvect are never handled here. The
		// dated STATSDATA and STRINGDATA tables are created above.
		for(int i = 2;i < alltablesvect.size();i++)
		{
			tablename = (String)alltablesvect.elementAt(i);
			int index=tablename.indexOf('%');

			if(index!=-1)
			{
			    if(tablename.startsWith("s_"))
                {
				    tablename=tablename.substring(2,tablename.length());
				    // index was found before the two-character prefix was stripped, so index-2 is
				    // the '%' position in the stripped name. For example, "s_IFDATA%" has index 8;
				    // "IFDATA%" cut at 6 gives "IFDATA" + cd.
				    tablename=tablename.substring(0,index-2)+cd;
				    index=cstr1.indexOf("STRINGDATA%");
				    createString=cstr1.substring(0,index)+tablename+cstr1.substring(index+("STRINGDATA%").length());
			    }
			    else if(tablename.startsWith("l_"))
                {
				    tablename=tablename.substring(2,tablename.length());
				    tablename=tablename.substring(0,index-2)+cd;
				    index=cstr.indexOf("STATSDATA%");
				    createString=cstr.substring(0,index)+tablename+cstr.substring(index+("STATSDATA%").length());
			    }
			    else if(!tablename.equals("STATSDATA%") && !tablename.equals("STRINGDATA%") )
                {

                    if(createSchemas.size() > 0)
                    {
                        createString = (String)createSchemas.get(tablename);
                        tablename = tablename.substring(0,tablename.length()-1)+cd;
                        // The schema text after its first '>' is kept, and the key minus its
                        // trailing '%' plus cd becomes the table name.
                        createString = "create table "+tablename+ createString.substring(createString.indexOf('>')+1);
                    }
					
					if(createString.indexOf(";")!= -1)
					{
                    	if(createString.indexOf("%")!=-1)
                        	createString=replaceSymbolWithDate(createString,cd);
					
						indexQuery = createString.substring(createString.indexOf(";") + 1);
						createString = createString.substring(0 , createString.indexOf(";"));
					}

				} 
			}
		   else
		   {
				if(tablename.startsWith("s_"))
				{
					tablename=tablename.substring(2,tablename.length());
					index=cstr1.indexOf("STRINGDATA%");
					createString=cstr1.substring(0,index)+tablename+cstr1.substring(index+("STRINGDATA%").length());
				}
				else if(tablename.startsWith("l_"))
				{
					tablename=tablename.substring(2,tablename.length());
					index=cstr.indexOf("STATSDATA%");
					createString=cstr.substring(0,index)+tablename+cstr.substring(index+("STATSDATA%").length());
				}
        	} 
 
        	Statement stmt = null;
			// Each extra table has its own try, so one failed create does not stop the remaining
			// tables.
			try{

				if( getAllTables != null )
				{
					isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}

				if( !isTableExist )
				{
					if(innoDB != null)
					{
						stmt = commonRel.query(createString+innoDB,true);
					
					}
					else
					{
						stmt = commonRel.query(createString,true);
					}

					if(!indexQuery.equals(""))
					{
						StringTokenizer st = new StringTokenizer(indexQuery,";");
						while(st.hasMoreTokens())
						{
							String indexToBeCreated = st.nextToken();
					

							if(innoDB != null)
							{
								stmt=commonRel.query(indexToBeCreated+innoDB,true);
							
							}
							else
							{
								stmt=commonRel.query(indexToBeCreated,true);
							}
						}
					}

				}
				else
				{
					tableAlreadyExists = true;
				}
				populatePSForStatsDataTable(tablename);
			}catch(Exception ex)
			{
	    		tableAlreadyExists = true;
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of poller")+ex,1);
			}
			finally
			{
				closeStatement(stmt);
			}
		}
		try
		{
            commitTxn();
        } catch (SystemException se)
		{
            throw new NmsStorageException(se.getMessage(), se);
        }
		// currentdate changes only after the commit succeeds. If the commit throws, it keeps the
		// previous day.
		currentdate = cd;
		return true;	
	}

	public long getMaxId()
 	{
		
		long maxId = 0;
		
		ResultSet rs = null;
		Statement stmt = null;
		try
		{	
			String prepareSqlStringMaxId = null;
			// With a primary poller configured, its rows count as well as this poller's. If no
			// rows match, SQL max is NULL and getLong returns 0. Errors also return 0.
			if((PollerUtil.PRIMARY_POLLER_NAME != null) && (!PollerUtil.PRIMARY_POLLER_NAME.equals("")))
			{
		  		prepareSqlStringMaxId  = "select max(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot + " OR POLLERNAME=" + quot + "'" + PollerUtil.PRIMARY_POLLER_NAME + "'" + quot ;
			}
			else
			{
		  		prepareSqlStringMaxId  = "select max(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot ;
			}

			stmt  = commonRel.query(prepareSqlStringMaxId,true);

			rs = stmt.getResultSet();
			if(rs.next())
			{
				maxId = rs.getLong(1);
			}
		}
		catch( Exception ex )
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMaxId  exception")+ex,ex);
		}
		finally
		{
			close(rs);
			closeStatement(stmt);
		}

		return maxId;
	}
 	public long getMinId()
 	{
		
		long minId = 0;
		
		ResultSet rs = null;
		Statement stmt = null;
		try
		{	
			String prepareSqlStringMinId = null;
			// Same poller filter as getMaxId. It returns 0 on no rows or on failure.
			if((PollerUtil.PRIMARY_POLLER_NAME != null) && (!PollerUtil.PRIMARY_POLLER_NAME.equals("")))
			{
		  		prepareSqlStringMinId  = "select min(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot + " OR POLLERNAME=" + quot + "'" + PollerUtil.PRIMARY_POLLER_NAME + "'" + quot ;
			}
			else
			{
		  		prepareSqlStringMinId  = "select min(" + RelationalUtil.getAlias("id") + ")  from PolledData where POLLERNAME=" + quot + "'" + PollerUtil.POLLER_NAME + "'" + quot ;
			}
			stmt  = commonRel.query(prepareSqlStringMinId,true);

			rs = stmt.getResultSet();
			if(rs.next())
			{
				minId = rs.getLong(1);
			}
		}
		catch( Exception ex )
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMaxId  exception")+ex,ex);
		}
		finally
		{
			close(rs);
			closeStatement(stmt);
		}

		return minId;
	}
 	
    public Date getReportLastRunTime()
    {
		String statsDataTableName = "STATSDATA%";

		Date retDate = new Date();
		ResultSet rset = null;
		try
		{
			// After a warm start, the current time is returned without scanning tables.
			if(tableAlreadyExists)
				return retDate;

			DatabaseMetaData dbmd = commonRel.getMetaData();
			String[] type = {"TABLE"};
			rset = dbmd.getTables(null,null , "" , type);
			Vector dates=new Vector();
			String tablename = "";
			while(rset.next()) 
			{
				tablename=rset.getString(3);
				if(tablename.startsWith(statsDataTableName))
                {
					dates.addElement(tablename);
				}
			}
			int index = statsDataTableName.length();
			// A single STATSDATA table means there is no earlier day. Zero tables falls through,
			// leaves newDate at the epoch, and ends up returning the current time below.
			if(dates.size() == 1)
				return retDate;
			Date newDate = new Date(0);
			Calendar calen = Calendar.getInstance();
			calen.setTime(Collector.currentDate);
			// Matches the unpadded month_day_year suffix. Calendar.MONTH is zero-based, hence the
			// +1.
			String cd=(calen.get(Calendar.MONTH) +1)+"_"+calen.get(Calendar.DATE)+"_"+calen.get(Calendar.YEAR);
			for(int i =0;i < dates.size() ;i++)
            {
				tablename = (String)dates.elementAt(i);
				String datestr = tablename.substring(index);
				// Today's table is skipped; the latest date among the other tables wins.
				if(datestr.equals(cd))
                {
					continue;
				}
				else
				{
					StringTokenizer tok=new StringTokenizer(datestr,"_");
					// A suffix without three '_' parts is logged and ignored. A non-numeric part
					// throws, is caught below, and the current time is returned.
					if(tok.countTokens()!=3)
                    {
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("StatsData invalid date format ")+datestr+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
					}
					else
					{
						int mon=Integer.parseInt(tok.nextToken())-1;
						int dat=Integer.parseInt(tok.nextToken());
						int year=Integer.parseInt(tok.nextToken());	

						Calendar cal = Calendar.getInstance();
						cal.set(year,mon,dat,0,0,0);
						long tim1 = cal.getTime().getTime();			
						Date d = new Date(tim1);
						if(d.after(newDate))
                        {
							newDate=d;
						}
					}	
				}	
			}
			retDate = newDate;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(rset);
		}
		// The epoch means no earlier dated table was found, so the current time is used instead.
		if(retDate.equals(new Date(0)))
			return new Date();
		return retDate;
	}

    /**
     * Does nothing. The last run time is derived from STATSDATA table names in
     * getReportLastRunTime.
     */
    public void saveReportLastRunTime(Date d)
	{
	}


	/**
	 * For a specific date ,polldata and index get the data
	 * @param pollId pollID of interest
	 * @param index index for which the data needs to be retrieved
	 * @param date date of interest  format to be MM-DD-YYYY or "current"
	 * @return data associated with the pollID ,date and index
	 */
	public Vector getData(long pollId, String index, String date , String tableName) throws NmsStorageException, UserTransactionException
	{
		// A null or empty index is looked up as "-1".
		if((index == null) || (index.equals(""))  )
			index = "-1";
		String str = getDateString(date);

		if(str == null)
			return null;
		// The first '%' and everything after it are replaced by the date string. extractData then
		// turns '-' into '_'.
		int idx = tableName.indexOf("%");
		if(idx != -1)
		{
			tableName = tableName.substring(0,idx) + str;
		}
		return extractData(tableName,pollId,index,0,0);
	}

	/**
	 * For a specific date ,polldata and index get the data
	 * @param pollId pollID of interest
	 * @param index index for which the data needs to be retrieved
	 * @param date date of interest 
	 * @return data associated with the pollID ,date and index
	 */
	public Vector getData(long pollId, String index, Date date,String tableName) throws NmsStorageException ,UserTransactionException
	{
		if((index == null) || (index.equals(""))  )
			index = "-1";
		String str = getDateString(date);
		if(str == null)
			return null;
		int idx = tableName.indexOf("%");
		if(idx != -1)
		{
			tableName = tableName.substring(0,idx) + str;
		}
		return extractData(tableName,pollId,index,0,0);
	}

	private String getDateString(Date dater)
	{
		if(dater == null)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
			return null;
		}

		// Leading zeros are dropped from each part, so "04" and "09" become "4" and "9". This
		// matches the unpadded suffixes used in table names.
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("MM-dd-yyyy");
		String date = df.format(dater);
		StringTokenizer st = new StringTokenizer(date,"-");
		date="";
		while(st.hasMoreTokens())
        {
			String dat =(String)st.nextElement();
			int da = Integer.parseInt(dat);
			date += String.valueOf(da)+"-";
		}
		date = date.substring(0,date.length()-1);
		return date;
	}


	public Vector getInstances(String tableName,long pollId,String date)  throws NmsStorageException , UserTransactionException
	{
		String str = getDateString(date);
		if(str == null)
			return null;
		String statsDataTableName = tableName;
		int idx = statsDataTableName.indexOf("%");
		if(idx != -1)
		{
			statsDataTableName = statsDataTableName.substring(0,idx);
		}
		else
			str ="";

		String tblName = statsDataTableName  + str;
		// The name is concatenated into SQL, so after the '-' to '_' swap, only letters, digits
		// and '_' are accepted.
		tblName = tblName.replace('-','_');
		if(!isTableIdentifier(tblName))
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . invalid table name ")+tblName,null);
			return null;
		}
		Vector instancesVector= extractInstances(tblName,pollId);

		if(instancesVector.size() == 0)
		{
			// Only dated tables fall back to searching other days.
			if(idx == -1)
				return instancesVector;

			Vector tables = null;
			beginTxn();

			try
            {
				tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
				commitTxn();
			}catch(SystemException se)
            {
				System.err.println("Exception in cleaning old logs. : " + se);
				throw new UserTransactionException(se.getMessage());
			}

			// Candidate names are upper-cased and matched on the prefix. The first table with any
			// rows for pollId is returned.
			Vector tablesToQuery = new Vector();
			for(int i=0;i<tables.size();i++)
            {
				String taName =(String)tables.elementAt(i);
				taName = taName.toUpperCase();
				if(taName.startsWith(statsDataTableName.toUpperCase()))
					tablesToQuery.addElement(taName);
			}
			tablesToQuery.remove(tblName);
			for(int j =0; j< tablesToQuery.size(); j++)
			{
				tblName = (String)tablesToQuery.elementAt(j);
				instancesVector= extractInstances(tblName,pollId);
				if( instancesVector.size() != 0)
					return instancesVector;
			}	
		}
		return instancesVector;
	}

	private String getDateString(String dater)
	{
		if(dater == null)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
			return null;
		}
		// "current" gives today's date unpadded. Any other value only needs three '-' separated
		// parts and is returned unchanged, padding included.
		if(dater.equalsIgnoreCase("current"))
		{
			Date now=new Date();
			Calendar cal=Calendar.getInstance();
			cal.setTime(now);
			String tmp=(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.YEAR);
			return tmp;
		}
		StringTokenizer tok = new StringTokenizer(dater,"-");
		if(tok.countTokens() != 3)
        {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format ")+dater+NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);
			return null;
		}
		return dater;
	}

	private static boolean isTableIdentifier(String name)
	{
		if(name == null || name.length() == 0)
			return false;
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
			if(!(Character.isLetterOrDigit(c) || c == '_'))
				return false;
		}
		return true;
	}

	/**
	 * Returns an unpadded M-D-YYYY string in the default time zone.
	 */
	private String getDateString(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		String tmp=(cal.get(Calendar.MONTH) +1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.YEAR);
		return tmp;
	}



	private Vector extractData(String tblName, long pollId, String index,long timeStart,long timeEnd) throws NmsStorageException , UserTransactionException
	{
		String sqlString=null;
		if(tblName.equals(""))
			return null;
		tblName = tblName.replace('-','_');
		if(!isTableIdentifier(tblName))
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . invalid table name ")+tblName,null);
			return null;
		}

		// escape quotes in the instance value before placing it in the query
		if(index != null)
			index = index.replace("'", "''");

		// A timeStart of 0 means no time range. Otherwise BETWEEN includes both timeStart and
		// timeEnd.
		if(timeStart == 0)
		{
			sqlString=new String("select * from " +
				tblName + " where (" + quot + RelationalUtil.getAlias("POLLID") + quot  + " = " + pollId + " AND "
				+ quot + RelationalUtil.getAlias("INSTANCE") + quot + " = '" + index +"' ) order by " +
				"TTIME");
		}
		else
		{
			sqlString=new String("select * from " +
				tblName + " where (" + quot + RelationalUtil.getAlias("POLLID") + quot + " = " + pollId + " AND "
				+ quot + RelationalUtil.getAlias("INSTANCE") + quot + " = '" + index + "' AND " +
				quot + RelationalUtil.getAlias("time") + quot + " BETWEEN  " + timeStart + "  AND  "
				+ timeEnd + " ) order by "+"TTIME" );
		}

		ResultSet rs = null;
		Statement statement = null;
		Vector times = new Vector();
		Vector vals = new Vector();
        try{
            // This transaction is begun directly through TransactionAPI rather than beginTxn.
            TransactionAPI.getInstance().begin();
        }catch(Exception se)
            {
             System.err.println("Exception when calling transaction.begin() : "+se.getMessage());
             throw new UserTransactionException(se.getMessage());
            }
		    try
			{
			    statement = commonRel.query(sqlString,true);
				rs = statement.getResultSet();

			    if( rs == null )
				    return null;
			
				while(rs.next())
                {
					// Columns 3 and 4 are read as the time and the value by position, so the
					// table's column order must keep them there.
					times.addElement(rs.getString(3));
					vals.addElement(rs.getString(4));
				}
				TransactionAPI.getInstance().commit();
			}
            catch (SystemException se) 
            {
			    throw new NmsStorageException(se.getMessage(),se);				
			}
            catch(SQLException sqle)
            {
                try{
                    TransactionAPI.getInstance().rollback();
                }catch(SystemException se)
                {
                    se.printStackTrace();
                }
				throw new NmsStorageException(sqle.getMessage(),sqle);
			}catch (Exception e) 
            {
                 // Other failures roll back and are swallowed, so the rows collected so far are
                 // still returned.
                 if(!(e instanceof UserTransactionException))
                 {
                            try{
                                 TransactionAPI.getInstance().rollback();
                               }catch(Exception se)
                                {
                                }
                 }
 			}
			finally
			{
				close(rs);
				try
				{
				    if ( statement != null )
							statement.close();
				} catch(SQLException e)
				{
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in extracting the data "),1);
				    e.printStackTrace();
				}
			}
		return processTimesValVector(times,vals);
	}
}
