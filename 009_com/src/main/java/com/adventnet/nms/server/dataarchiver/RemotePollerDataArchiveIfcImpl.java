/*
 * Copies polled statistics from per-poller source tables into archive target tables, and refreshes
 * the STATSDATA_HTML summary table. doArchive walks a list of table descriptions and hands each to
 * one of two paths. doEntityAsDataTableArchive groups rows by key and entity, inserts them through
 * a prepared statement cached in a static map, and writes a report file that is uploaded on its
 * own thread. doEntityAsColumnTableArchive groups by key only and inserts literal SQL in its own
 * transaction, while a description carrying HTML is kept aside and run last by fillHTMLTables;
 * transactions go through beginTxn, commitTxn and rollbackTxn on the TransactionAPI instance.
 */
package com.adventnet.nms.server.dataarchiver;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.poll.PollerUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * This class Archives the data at regular interval by getting the data from the
 * source table and put them into target table after processing the data.
 * <p>
 * If the two poller share the data store, then Archiving of data is not
 * required. Because the poller can directly get the data from any of the
 * other's data table.
 * <p>
 * Otherwise the data tables are filled per poller basis and should be
 * synchronised to get the entire information.
 */
public class RemotePollerDataArchiveIfcImpl implements DataArchiveIfc
{  
    /**
     * Maps a key of the form targetTable:intervalMillis to the id returned by
     * getPreparedStatementID, so each distinct insert text is registered once for all instances
     * and later fetched by id; for example a target STATS with a two-hour interval uses the key
     * STATS:7200000.
     */
    private static Hashtable<String,Integer> psIdForTable = new Hashtable<String,Integer>();
    /**
     * This archives the data of each table description into its target table.
     * A description having the HTML property holds the queries used to fill
     * the HTML table.
     * Any exceptions occured during retrieving the datas from source and
     * inserting into target are logged.
     * 
     * @return true if archive was succesfull, false if an exception occured
     */
    public boolean doArchive(Properties[] tableProps)
    {
		// When the poller shares the database and the server is alive, nothing is archived and the
		// call reports success at once.
		if (PollerUtil.IS_COMMON_DB && PollerUtil.IS_SERVER_ALIVE)
		{
			return true;
		}
	
        try
        {
            Properties htmlQueries = null;
            // The loop stops at the first description whose archive throws; later descriptions are
            // skipped, the HTML queries are not run, and the catch below turns this into a false
            // result.
            for (int i = 0; i < tableProps.length; i++)
            {
                // A missing ENTITY_AS_DATA parses to false, which sends the description to the
                // entity-as-column path.
                boolean type = Boolean.parseBoolean(tableProps[i].getProperty("ENTITY_AS_DATA"));
                // Only one HTML description is kept: if several carry HTML, the last one in the
                // array wins, and none of them is archived as a table.
                if ((tableProps[i].getProperty("HTML")) != null)
                {
                    // get the html details
                    htmlQueries = tableProps[i];
                }
                else
                {
                    if (type)
                    {
                        doEntityAsDataTableArchive(tableProps[i]);
                    }
                    else
                    {
                        doEntityAsColumnTableArchive(tableProps[i]);
                    }
                }
            }

            // The HTML queries run only after every other description finished without an
            // exception.
            if (htmlQueries != null)
            {
                fillHTMLTables(htmlQueries);
            }
        }
        catch(Exception exp)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while archiving the polled datas. ") +
                                   exp.getMessage(), exp);
            return false;
        }
        return true;
    }
    
    /**
     * Runs the HTML_QUERY queries of the given properties and inserts their
     * results into the STATSDATA_HTML table.
     * 
     * @param prop properties holding the HTML queries
     */
    private void fillHTMLTables(Properties prop)
    {
        Date dt = new Date();
        
        // Get the clean interval, which indicates the maximum number of hours
        // history information should be maintained
        int hrs = getCleanInterval();
                
        long endTime = dt.getTime();
        // The query window is the last hrs hours ending now; with hrs of 1 and endTime T,
        // startTime is T minus 3,600,000 ms.
        long startTime = endTime - (hrs * 60 * 60 * 1000);
        
        // if previously archived, then get the timestamp from there
        long lastArchivedTime = getLastArchivedTime();
        
        // The cleaning cutoff is read before any new row goes in, so rows inserted below, stamped
        // with later times, survive cleanHTMLTable; a failed begin abandons the fill without
        // touching the table.
        try
        {
            beginTxn();
        }
        catch (UserTransactionException ute)
        {
          ute.printStackTrace();
          return;
        }
        
        String query = null;
        Enumeration e = prop.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            
            // Only keys starting with HTML_QUERY hold queries; other keys such as HTML itself are
            // ignored. Properties enumerate in no fixed order, so the queries must not depend on
            // each other.
            if (!key.startsWith("HTML_QUERY"))
            {
                continue;
            }
            
            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
                query = prop.getProperty(key);
                
                // The placeholders are textual: every $startTime and $endTime becomes the
                // millisecond number, so the query must use them where a numeric literal fits.
                query = findAndReplaceAll(query, "$startTime", String.valueOf(startTime));
                query = findAndReplaceAll(query, "$endTime", String.valueOf(endTime));

                // One timestamp per query is taken before it runs and stored as the TTIME of every
                // row that query produces.
                long time = System.currentTimeMillis();
                ps = NmsUtil.relapi.getPreparedStatement(query);
                rs = NmsUtil.relapi.executeQuery(ps);
    
                // Each result row must expose the columns NAME, AGENT, DISPLAYNAME, CATEGORY,
                // INSTANCE and AVG; text values are quoted through escapeQuotes, while AVG is
                // placed unquoted as a number.
                while(rs.next())
                {
                    String name = rs.getString("NAME");
                    String agent = rs.getString("AGENT");
                    String displayName = rs.getString("DISPLAYNAME");
                    String category = rs.getString("CATEGORY");
                    String instance = rs.getString("INSTANCE");
                    String avg = rs.getString("AVG");
                        
                    // A failed insert of one row is only printed; the remaining rows and queries
                    // still run inside the same transaction.
                    try
                    {
                       String insertString = "insert into STATSDATA_HTML " +
                                             "values (" + "'" + escapeQuotes(name) + "'"    + ", " +
                                                          "'" + escapeQuotes(agent) + "'"   + " ," +
                                                          "'" + escapeQuotes(displayName) + "'"  + ", " +
                                                          "'" + escapeQuotes(category) + "'" + ", " +
                                                          "'" + escapeQuotes(instance) + "'" + ", " +
                                                          time                + ", " +
                                                          avg                 + " )";
                                                          
                       NmsUtil.relapi.execute(insertString);
                    }
                    catch(Exception x)
                    {
                            x.printStackTrace();
                    }

                }
           }
           catch(Exception ex)
           {
               // A failing query rolls back the whole fill, including rows inserted by earlier
               // queries, and returns before commit and cleaning; the finally block still closes
               // the result set and statement.
               ex.printStackTrace();
               try
               {
                   rollbackTxn(ex.getMessage());
               }
               catch(UserTransactionException se)
               {
                   se.printStackTrace();
               }
               return;
           }
           finally
           {
            if(rs != null) try{ rs.close(); } catch(Exception rsEx){}
            if(ps != null) try{ ps.close(); } catch(Exception psEx){}
           }
        }

        // Commit failures of type UserTransactionException or SystemException are only printed,
        // any other exception triggers a rollback, and in every case the cleaning below still
        // runs.
        try
        {
            commitTxn();
        }
        catch (UserTransactionException ute)
        {
            System.err.println("Exception : " + ute);
            ute.printStackTrace();
        }
        catch(SystemException se)
        {
            System.err.println("Exception : " + se);
            se.printStackTrace();
        }
        catch(Exception e1)
        {
            System.err.println("Exception :" + e1);
            try
            {
                rollbackTxn(e1.getMessage());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        // Deletes rows up to the cutoff read at the start, leaving those stamped by this run. If
        // the newest stored TTIME was ten minutes ago, the rows of that earlier run go; if it was
        // three hours ago, the cutoff is one hour ago.
        cleanHTMLTable(lastArchivedTime);
    }

    /**
     * Doubles the single quotes so the value can be put into an SQL string literal.
     */
    private String escapeQuotes(String value)
    {
        if (value == null)
        {
            return null;
        }
        // For example it's becomes it''s, which SQL reads back as the original text inside single
        // quotes.
        return value.replace("'", "''");
    }
    
    /**
     * this function will return a timestamp which indicates the time till which archiving
     * is done. If the archiving has not been  done earlier, then timestamp indicating
     * last hour will be returned
     */
    private long getLastArchivedTime()
    {
        // The result is the later of one hour ago and the newest stored TTIME; on an empty table
        // max yields SQL NULL, getLong gives 0 and the one-hour default stands.
        long ret = System.currentTimeMillis() - (1 * 60 * 60 * 1000);
        
        // get the maximum time value
        String query = "select max(TTIME) from STATSDATA_HTML";
        ResultSet rs = null;
        Statement stmt = null;
        try
        {
            // A failed begin is only printed and the query still runs.
            beginTxn();
        }
        catch(UserTransactionException ute)
        {
          ute.printStackTrace();
        }
        
        try
        {
            // The statement is created on a connection taken from relapi's connection pool instead
            // of through relapi.execute.
            stmt = NmsUtil.relapi.getConnectionPool().getConnection().createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next())
            {
                long l = rs.getLong(1);
                // Only a newer stored time replaces the one-hour default.
                if (l > ret)
                {
                    ret = rs.getLong(1);
                }
            }

            commitTxn();
        }
        catch (UserTransactionException ute)
        {
            ute.printStackTrace();
        }
        catch (SystemException se)
        {
            se.printStackTrace();
        }
        catch (Exception e)
        {
            // Any other failure rolls back, and the default or already chosen value is still
            // returned.
            System.err.println("Exception :" + e);
            try
            {
                rollbackTxn(e.getMessage());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
        }

        return ret;
    }
    
    /**
     * This method deletes the contents of HTML table which are no longer required.
     */
    private void cleanHTMLTable(long time)
    {
        // Every row whose TTIME is at or below the given time is removed; a failure is printed and
        // the table is left as it was.
        String query = "delete from STATSDATA_HTML where TTIME <= " + time;
        try
        {
            NmsUtil.relapi.execute(query);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }      
    }
    
    private int getCleanInterval()
    {
        // Returns the hour count for the HTML query window, starting from 1; fillHTMLTables turns
        // it into milliseconds.
        int ret = 1;
        // Get the clean interval, which indicates the maximum number of hours
        // history information should be maintained
        try
        {
            // A failure while reading groups or users from UserConfigAPI is printed and the count
            // is returned as it stands.
            UserConfigAPI userConfig = (UserConfigAPI) NmsUtil.getAPI("UserConfigAPI");

            // get all the groups
            Vector groups = userConfig.getAllGroups();
            Vector users = new Vector();
            Enumeration e = groups.elements();
            while (e.hasMoreElements())
            {
                String groupName = (String) e.nextElement();
                Vector profileNames = userConfig.getUsers(groupName);

                Enumeration enumerate = profileNames.elements();
                while (enumerate.hasMoreElements())
                {
                    String userName = enumerate.nextElement().toString();
                    // Each user name is collected once, even when it belongs to several groups.
                    if (users.contains(userName))
                    {
                        continue;
                    }
                    users.add(userName);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * @return the strings after finding and replcing all
     *         occurances of find string with replace string
     */
    public String findAndReplaceAll(String str,  String find,  String replace)
    {
        // Builds the result by copying the text before each match, then the replacement, and
        // continuing after the match, so inserted text is never searched again; replacing $endTime
        // with 500 in TTIME < $endTime and $endTime > 0 gives TTIME < 500 and 500 > 0.
        String des = new String();

        while(str.indexOf(find) != -1)
        {
            des += str.substring(0, str.indexOf(find));
            des += replace;
            str  = str.substring(str.indexOf(find) + find.length());
        }
        des += str;
        return(des);
    }

    /**
     * Takes a comma-separated list of table names and returns, comma-separated, those found by
     * lowercasing each name and looking it up in the list from MetaDataInfo.getTables. Matches are
     * prepended, so the order is reversed: for T1,T2,T3 with T2 absent the result is T3,T1. An
     * empty string comes back when none match, including when the table list could not be read.
     */
    String isTableExist(String tableName) 
    {	
    	String presentTable = "";
        String tables = "";
    	Vector allTable = new Vector();
    	try
    	{
    		// Reading the table list runs in its own transaction; a failed begin is printed and
    		// the read still happens.
    		beginTxn();
    	}
    	catch(UserTransactionException ute)
    	{
    		ute.printStackTrace();
    	}
        try
        {
        Connection conn = null;
        conn = NmsUtil.relapi.getConnection();
    	allTable = MetaDataInfo.getTables(conn);
        commitTxn();
        }
        catch(UserTransactionException ute)
        {
            ute.printStackTrace();
        }
        catch(SystemException se)
        {
            se.printStackTrace();
        }
        catch(Exception e)
        {
            System.err.println("Exception :" + e);
            try
            {
                rollbackTxn(e.getMessage());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

    	StringTokenizer strk = new StringTokenizer(tableName,",");
    	
    	while(strk.hasMoreTokens())
    	{
    		try{  		  		
    	  tables = strk.nextToken();  				  
  			  // Names are compared in lower case, so a match needs the list from getTables to hold
  			  // the lower-case form.
  			  if(allTable.contains(tables.toLowerCase()))
  			{     
  	    	presentTable = tables + "," + presentTable;
  			}
    		}
    		catch(Exception e)
    		{
    			System.err.println("Table "+ tables + " does not Exist  ::: "+ e.getMessage());
                System.err.println("Tables present in the DBs are : "+ allTable); 
    		}
    	}
        // With no comma nothing matched and the empty string is returned; otherwise the trailing
        // comma left by the last prepend is cut off.
        if(presentTable.lastIndexOf(",") == -1)
        {
           return presentTable;
        }
        presentTable = presentTable.substring(0,presentTable.lastIndexOf(","));
        return  presentTable;
    }
    /**
     * Holds the calendar used for dates in source table names and the report file name; it is
     * shared by calls on the same instance and after a DAYS loop points at the oldest day visited.
     */
    private Calendar c = null;
    /**
     * When the entities are the datas, it will be inserted with two columns one
     * for(keyfield and value) and the second column with entity(datainstance name)
     * and other with the corresponding value
     * <br>Source Table  Sample                
     * <p>
     *       <pre>
     *       Resourceid              Entity           Nameid	    Min     Max     Average        time
     *       *************************************************************************************************
     *          1                    CPU_Util          45657789      3      85      11          45678
     *          1                    Ram_Util          45739999      5      45      22          45678
     *          2                    Ram_Util          45575986      34     67      23          45678
     *          2                    CPU_Util          68456335      15     58      09          45678
     *          3                    CPU_Util          45657879      26     87      93          45678
     *          3                    Ram_Util          11130000      1      11      22          45678
     *
     * </pre>     
     * <br>Tartget Table Sample
     * <p>
     *     <pre>
     *      Resourceid          Datainstance  Min  Max  Avg     Time     
     *      ************************************************************
     *          1                CPU_Util      3    85    11    1h      45678
     *          1                RAM_Util      5    45    22    1h      45678
     *          2                RAM_Util      4    67    21    1h      45678
     *          2                CPU_Util      5    89    04    1h      45678
     *
     * </pre>
     *               
     */
    private void doEntityAsDataTableArchive(Properties tableProps) throws Exception
    {
        String intendedSrcTableName = tableProps.getProperty("SOURCE_TABLE_NAME");
        String sourceKeyField = tableProps.getProperty("SOURCE_KEY_FIELD");
        String sourceValueField = tableProps.getProperty("SOURCE_VALUE_FIELD");
	    // The min and max columns default to the value column, so plain source tables get MIN, MAX
	    // and AVG over one field; archived tables name separate min and max columns.
	    String sourceMinField = tableProps.getProperty("SOURCE_VALUE_FIELD");
        String sourceMaxField = tableProps.getProperty("SOURCE_VALUE_FIELD");
        String isArchivedTableProp = tableProps.getProperty("IS_ARCHIVED_TABLE");
        boolean isArchivedTable = ((isArchivedTableProp!=null) && (isArchivedTableProp.equals("true")))? true: false;
        if(isArchivedTable)
        {
           sourceMinField = tableProps.getProperty("SOURCE_MIN_VALUE_FIELD");
           sourceMaxField = tableProps.getProperty("SOURCE_MAX_VALUE_FIELD");
        }
        String sourceTimeField = tableProps.getProperty("SOURCE_TIME_FIELD");
        String sourceEntityField = tableProps.getProperty("SOURCE_ENTITY_FIELD");
        String targetTableName = tableProps.getProperty("TARGET_TABLE_NAME");
        String targetKeyField = tableProps.getProperty("TARGET_KEY_FIELD");
        String targetAvgValueField = tableProps.getProperty("TARGET_AVG_VALUE_FIELD");
        String targetEntityField = tableProps.getProperty("TARGET_ENTITY_FIELD");
        String targetTimeField = tableProps.getProperty("TARGET_TIME_FIELD");
        String targetIntervalField = tableProps.getProperty("TARGET_INTERVAL_FIELD");
        String targetMinValueField = tableProps.getProperty("TARGET_MIN_VALUE_FIELD");
        String targetMaxValueField = tableProps.getProperty("TARGET_MAX_VALUE_FIELD");
        // The interval is converted to milliseconds by unit, so 2 HOURS becomes 7,200,000 and 3
        // DAYS becomes 259,200,000; an unknown unit leaves the number as milliseconds. A missing
        // interval or unit throws, which doArchive logs as a failed archive.
        long archiveDataRecent = Long.parseLong(tableProps.getProperty("ARCHIVE_DATA_RECENT"));
        String unit = tableProps.getProperty("ARCHIVE_DATA_RECENT_UNIT");        
        if(unit.equals("HOURS"))
        {
            archiveDataRecent = archiveDataRecent * 1000 * 60 * 60;
        }
        else if(unit.equals("DAYS"))
        {
            archiveDataRecent = archiveDataRecent * 1000 * 60 * 60 * 24;
        }
        else if(unit.equals("MINUTES"))
        {
            archiveDataRecent = archiveDataRecent * 1000 * 60;
        }        
        long currTime = System.currentTimeMillis();
        
    String sourceTableName = intendedSrcTableName;
    String addDate="";
    
    // Only non-archived source tables carry a date suffix; archived ones are read under the
    // configured name.
    if(!isArchivedTable)
    {
    	/*
    	 * include the date information (month_day_year) in the source
    	 * table name. When the entity data age is given in days, the
    	 * tables of the previous days are included as well.
    	 */
    	this.c = Calendar.getInstance();
    	// Calendar.MONTH counts from 0, and the +1 is added numerically because it comes before
    	// any string in the expression; the parts are not zero-padded and read month_day_year.
    	addDate = this.c.get(Calendar.MONTH)+1 + "_" + this.c.get(Calendar.DAY_OF_MONTH)+"_"+this.c.get(Calendar.YEAR);
    	sourceTableName = intendedSrcTableName + addDate;
    	if(unit.equals("DAYS"))
    	{
            // For N days the list holds the current day's table plus one per day back, N+1 names
            // in all; 2 gives the current day and the two before. Each step moves c, so after the
            // loop c and addDate describe the oldest day.
            int noOfDays = Integer.parseInt(tableProps.getProperty("ARCHIVE_DATA_RECENT"));
            for(int i=1; i <= noOfDays; i++)
            {
               	// The day length is a long constant, so i times a day's milliseconds is computed
               	// in long arithmetic.
               	long diff = (System.currentTimeMillis() ) - (i * (1000L*60*60*24));
               	Date d = new Date(diff);
               	this.c.setTime(d);
               	addDate = this.c.get(Calendar.MONTH)+1 + "_" + this.c.get(Calendar.DAY_OF_MONTH)+"_"+this.c.get(Calendar.YEAR);
               	sourceTableName = sourceTableName + "," + intendedSrcTableName + addDate;
            }	  				
    	}
        // Names with no table in the database are dropped; if none remain this description ends
        // without an exception.
        sourceTableName = isTableExist(sourceTableName);    	
        if(sourceTableName == null || sourceTableName.equals(""))
          {
            NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("The source table {0} for archiving does not exists."), new String[] {sourceTableName}), 3);
            return;
          }
    }
    
    
    // For archived tables c is not set in this call, so the name uses the calendar left by an
    // earlier call, or the current time when there was none.
    if (this.c == null)
    {
        this.c = Calendar.getInstance();
    }
    // The report name combines the poller name, the date suffix and the calendar's hour and
    // minute; addDate is empty for archived tables and is the oldest day's date after a DAYS loop.
    String fileName = PollerUtil.POLLER_NAME+"_Report_at_"+ addDate +"_"+this.c.get(Calendar.HOUR_OF_DAY)+"_"+ this.c.get(Calendar.MINUTE)+".txt";
    PrintWriter writer = null;
    boolean containsData = false;
    
	// Only a poller with its own database writes a report file under rootDir reports. A failure to
	// open it is logged and leaves writer null: rows are still inserted, but no report lines are
	// written.
	if (!PollerUtil.IS_COMMON_DB)
	{
		File direc = new File(PureUtils.rootDir + "reports");
		if (!direc.exists())
		{
			direc.mkdir();
		}
		try
		{
			writer = new PrintWriter(PureUtils.rootDir + "reports"+File.separator+fileName);
		}
		catch (Exception exp)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while opening the file : ") + fileName + " " + exp.getMessage(), exp);
		}
	}

   	// Prepared statements are cached per target table and interval in a static map shared by all
   	// instances; the interval is embedded in the SQL text.
   	String psKey = targetTableName + ":" + archiveDataRecent;
   	if(!psIdForTable.containsKey(psKey))
	  {
		// Parameters 1 to 6 are bound per row as key, entity, min, max, average value and averaged
		// time.
		String prepareStmtQuery = "insert into "+targetTableName+"("+targetKeyField+","+targetEntityField+","+targetMinValueField+","+targetMaxValueField+","+targetAvgValueField+","+targetIntervalField+","+targetTimeField + ") values (?,?,?,?,?,"+archiveDataRecent+",?)";
		int id = NmsUtil.relapi.getPreparedStatementID(prepareStmtQuery);
		psIdForTable.put(psKey,id);
	  }
		
        PreparedStatement ps = null;
        ResultSet valueRs = null;
        int rowCount = 0;
        PreparedStatementWrapper preStWrapper = null;
        PreparedStatement insStmt = null;
        try
        {
            // Several source tables are merged with union all into a subquery named SRC_TABLES:
            // for A,B the FROM part becomes (select * from A union all select * from B)
            // SRC_TABLES, so the tables need matching columns.
            String fromTables = (sourceTableName.indexOf(",") == -1) ? sourceTableName : "(select * from " + sourceTableName.replace(",", " union all select * from ") + ") SRC_TABLES";
            // Rows newer than now minus the interval are grouped by key and entity; each group
            // yields min, max, average value and the average of the time column, which becomes the
            // archived time.
            String valuesSelectQuery = "select "+sourceKeyField+", "+ sourceEntityField+", MIN("+sourceMinField+"), MAX("+sourceMaxField+"), AVG("+sourceValueField+") ,AVG("+sourceTimeField+")"+" from "+fromTables+ " where "+sourceTimeField+" > "+(currTime-archiveDataRecent)+" group by "+ sourceKeyField+","+sourceEntityField;
            NmsLogMgr.MISCUSER.log(valuesSelectQuery, 4);

            ps = NmsUtil.relapi.getPreparedStatement(valuesSelectQuery);
            valueRs = NmsUtil.relapi.executeQuery(ps);
            
            while (valueRs.next())
            {
                // All six columns are read as longs, so a SQL NULL arrives as 0.
                long keyValue = valueRs.getLong(1);
                String entityValue = valueRs.getString(2);
                long minValue=valueRs.getLong(3);
                long maxValue=valueRs.getLong(4);
                long avgValue=valueRs.getLong(5);
                long timeAvg=valueRs.getLong(6);

                // A statement is fetched whenever none is held. The batch path returns it and
                // clears the reference after each executed batch.
                if(preStWrapper == null)
				{
                    preStWrapper = NmsUtil.relapi.fetchPreparedStatement(psIdForTable.get(psKey).intValue());
                    insStmt = preStWrapper.getPreparedStatement();
				}

				insStmt.setLong(1, keyValue);
				insStmt.setString(2, entityValue);
				insStmt.setLong(3, minValue);
				insStmt.setLong(4, maxValue);
				insStmt.setLong(5, avgValue);
				insStmt.setLong(6, timeAvg);
                
                // With batch support, rows accumulate until ARCHIVE_DATA_BATCH_SIZE, then the
                // batch runs and its statement is returned. With a size of 100 and 250 rows,
                // batches run at rows 100 and 200 and the last 50 run after the loop; without
                // batch support each row is executed at once.
                if(NmsUtil.isBatchUpdateSupported())
				{
                    rowCount++;
					if (rowCount == DataMgmtRPI.ARCHIVE_DATA_BATCH_SIZE)
					{
						insStmt.addBatch();
						insStmt.executeBatch();
                        returnPreparedStatement(preStWrapper);
                        preStWrapper = null;
						rowCount = 0;
					}
					else
					{
						insStmt.addBatch();
					}
				}
				else
				{
					NmsUtil.relapi.executeUpdate(insStmt);
				}

				// Report lines use the order key, quoted entity, time, average, min, max,
				// interval, which differs from the insert's column order.
				if (!PollerUtil.IS_COMMON_DB && writer != null)
				{
					String insertString = new StringBuilder(keyValue + "").append(",").append("'").append(entityValue).append("'").append(",").append(timeAvg).append(",").append(avgValue).append(",").append(minValue).append(",").append(maxValue).append(",").append(archiveDataRecent).toString();
					writer.println(insertString);
				}
                // Any row from the query marks the report as worth sending, even when writer is
                // null.
                containsData = true;
            }
            
			// The partial batch is flushed only when rows remain; rowCount is 0 right after a full
			// batch, whose rows already ran.
			if(NmsUtil.isBatchUpdateSupported())
			{
                if(rowCount > 0)
                {
                    insStmt.executeBatch();
                }
			}
      }
        catch (UserTransactionException ute)
        {
            // Exceptions are rethrown once the finally below has released resources, and doArchive
            // turns them into a false result.
            throw ute;
        }        
        catch(Exception e)
        {
            System.err.println("Exception :" + e);
            throw e;
        }
        finally
        {
            if(valueRs != null) try{ valueRs.close(); } catch(Exception rsEx){}
            if(ps != null) try{ ps.close(); } catch(Exception psEx){}

            // Whatever statement is still held goes back to relapi even when an exception escaped;
            // after a full final batch the reference is already null.
            returnPreparedStatement(preStWrapper);
            if (writer != null)
            {
                writer.close();
            }
        }

		// With resources closed, a non-empty report is handed to a background thread for upload
		// and an empty one is deleted.
		if (!PollerUtil.IS_COMMON_DB)
		{
			if(containsData)
			{
				Thread syncProc = new Thread(new SyncWithBEThread(fileName));
				syncProc.setName("HourlyReportsSyncUpThread");
				syncProc.start();
			}
			else
			{
				File f_delete = new File(PureUtils.rootDir + File.separator + "reports"+File.separator+fileName);
				if(f_delete.exists())
				{
					f_delete.delete();
				}
			}
		}
    }

    /**
     * Uploads one report file through PollerUtil on its own thread, so the archiving call does not
     * wait for the upload.
     */
    class SyncWithBEThread implements Runnable
    {
        private String fileName = null;
        public SyncWithBEThread(String fileName)
        {
            this.fileName = fileName;
        }
        public void run()
        {
            Calendar calen = Calendar.getInstance();
            int hrs = calen.get(Calendar.HOUR_OF_DAY);
            // In the hour after midnight, while the server is not alive,
            // PollerUtil.deleteDirectoryContents is called for the reports directory with this
            // file name before the upload.
            if(hrs == 0)
            {
				if(!PollerUtil.IS_SERVER_ALIVE)
				{
					PollerUtil.deleteDirectoryContents("reports",fileName);
				}
			}
            PollerUtil.uploadReportsFile(fileName);
		}
	}

    /**
     * Hands a fetched wrapper back to relapi; a null argument is ignored, so callers may pass a
     * cleared reference.
     */
    private void returnPreparedStatement(PreparedStatementWrapper preSt)
	{
		if(preSt != null)
		{
			NmsUtil.relapi.returnPreparedStatement(preSt);
		}
	}
        
    /**
     * The key field in the source table will be inserted into a column and the
     * times as another column. And the entity instance will be added as new fields.
     * <br>Source table sample
     *  <p>
     *       <pre>
     *       key                 time      CPU_Util    RAM_UTIL
     *       *************************************************************************
     *          1                45678      11           22
     *          1                45678      56             8
     *          2                45678      34          78
     *          2                45678      67          45
     *          3                45678      90          98
     *          3                45678      88          90
     *
     * </pre>    
     * <br>Target Table Sample
     *  <p>
     *     <pre>
     *      Resourceid          Datainstance  Min  Max  Avg     time     
     *      ************************************************************
     *          1                CPU_Util      67   189   89    45678
     *          1                RAM_Util      67   189   89    45678
     *          2                RAM_Util      01    67   04    45678
     *
     * </pre>
     *                
     */
    private void doEntityAsColumnTableArchive(Properties tableProps) throws Exception
    {
        // Reads the same table properties as the entity-as-data path, without date suffixes or
        // separate min and max source columns.
        String sourceTableName = tableProps.getProperty("SOURCE_TABLE_NAME");
        String sourceKeyField = tableProps.getProperty("SOURCE_KEY_FIELD");
        String sourceTimeField = tableProps.getProperty("SOURCE_TIME_FIELD");        
        String sourceValueField = tableProps.getProperty("SOURCE_VALUE_FIELD");
        String targetTableName = tableProps.getProperty("TARGET_TABLE_NAME");
        String targetKeyField = tableProps.getProperty("TARGET_KEY_FIELD");
        String targetAvgValueField = tableProps.getProperty("TARGET_AVG_VALUE_FIELD");
        String targetEntityField = tableProps.getProperty("TARGET_ENTITY_FIELD");
        String targetTimeField = tableProps.getProperty("TARGET_TIME_FIELD");
        String targetIntervalField = tableProps.getProperty("TARGET_INTERVAL_FIELD");
        String targetMinValueField = tableProps.getProperty("TARGET_MIN_VALUE_FIELD");
        String targetMaxValueField = tableProps.getProperty("TARGET_MAX_VALUE_FIELD");
        // The same unit conversion applies here, so 30 MINUTES becomes 1,800,000 ms.
        long archiveDataRecent = Long.parseLong(tableProps.getProperty("ARCHIVE_DATA_RECENT"));
        String unit = tableProps.getProperty("ARCHIVE_DATA_RECENT_UNIT");
        if(unit.equals("HOURS"))
        {
            archiveDataRecent = archiveDataRecent * 1000 * 60 * 60;
        }
        else if(unit.equals("DAYS"))
        {
            archiveDataRecent = archiveDataRecent * 1000 * 60 * 60 * 24;
        }
        else if(unit.equals("MINUTES"))
        {
            archiveDataRecent = archiveDataRecent * 1000 * 60;
        }
        long curTime = System.currentTimeMillis();

        PreparedStatement ps = null;
        ResultSet valueRs = null;
        
        try
        {
            // Reads and inserts of this path run in one transaction; a failed begin is wrapped in
            // NmsStorageException and nothing is read.
            beginTxn();
        }
        catch(UserTransactionException ute)
        {
            throw new NmsStorageException(ute.getMessage(),ute);
        }
        
        try
        {
            // Rows newer than the interval are grouped by key only, so each key gets one min, max
            // and average over the single value column.
            String valuesSelectQuery =   " select "+ sourceKeyField+",MIN("+sourceValueField+"),MAX("+sourceValueField+"),AVG("+sourceValueField+")" +
                                         "  from "+sourceTableName+ " where "+sourceTimeField+ " > "+ (System.currentTimeMillis() - archiveDataRecent)+
                                         " group by "+ sourceKeyField ;
            ps = NmsUtil.relapi.getPreparedStatement(valuesSelectQuery);
            valueRs = NmsUtil.relapi.executeQuery(ps);
            
            while (valueRs.next())
            {
                String keyValue = valueRs.getString(1);
                // The stored entity is the value column's name itself, which turns a column into
                // entity rows in the target.
                String entityValue = sourceValueField;
                String minValue =  valueRs.getString(2);
                String maxValue =  valueRs.getString(3);
                String avgValue =  valueRs.getString(4);
                // Every value, numbers, interval and time included, is written as a quoted
                // literal, and curTime, taken once before the query, is the time of every row.
                String insertString = "insert into "+targetTableName+"("+targetKeyField+","+targetEntityField+","+targetMinValueField+","+targetMaxValueField+","+targetAvgValueField+","+targetIntervalField+","+targetTimeField + ")"+" values ("
                        +"'"+keyValue+"'"+","
                        +"'"+entityValue+"'"+","
                        +"'"+minValue+"'"+","
                        +"'"+maxValue+"'"+","
                        +"'"+avgValue+"'"+","
                        +"'"+archiveDataRecent+"'"+","
                        +"'"+curTime+"'"
                        + ")";

                NmsUtil.relapi.execute(insertString);
            }
            // Commit runs once after all inserts; one failing insert stops the loop, rolls back
            // every insert of this call and rethrows.
            commitTxn();
        }
        catch (UserTransactionException ute)
        {
            // Transaction exceptions, from commit among others, are rethrown without a further
            // rollback here; commitTxn itself rolls back on heuristic outcomes.
            throw ute;
        }
        catch(SystemException se)
        {
            throw se;
        }
        catch(Exception e)
        {
            System.err.println("Exception :" + e);
            try
            {
                rollbackTxn(e.getMessage());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            throw e;
        }
        finally
        {
            if(valueRs != null) try{ valueRs.close(); } catch(Exception rsEx){}
            if(ps != null) try{ ps.close(); } catch(Exception psEx){}
        }
    }

    /**
     * NotSupportedException from begin is only printed and the caller proceeds, while
     * SystemException is wrapped in UserTransactionException.
     */
    private void beginTxn() throws UserTransactionException
    {
        try
        {
            TransactionAPI.getInstance().begin();
        }
        catch(NotSupportedException nse)
        {
            System.err.println("Transaction Not supported : " + nse );
        }
        catch(SystemException se)
        {
            throw new UserTransactionException(se.getMessage(), se);
        }
    }
    /**
     * A RollbackException is wrapped, heuristic outcomes are rolled back and then wrapped, and
     * SystemException passes to the caller.
     */
    private void commitTxn() throws UserTransactionException, SystemException
    {
        try
        {
            TransactionAPI.getInstance().commit();
        }
        catch(RollbackException re)
        {
            throw new UserTransactionException(re.getMessage(), re);
        }
        catch(HeuristicMixedException e)
        {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(), e);
        }
        catch(HeuristicRollbackException e)
        {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    /**
     * Rolls back through TransactionAPI with a message; callers pass the message of the exception
     * that caused the rollback.
     */
    private void rollbackTxn(String message) throws UserTransactionException
    {
        TransactionAPI.getInstance().rollback(message);
    }
}
