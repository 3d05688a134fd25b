package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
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

public class CommonPollToRelational implements PersistenceAPI {

	private static Vector alltablesvect = new Vector();
	
	private static String quot = "";

    private String pollerCriteria = null;

	private PollToRelationalAPI commonRel = null;

	private String currentdate = null;

	private Hashtable createSchemas = new Hashtable();

    String innoDB = null;

	private boolean tableAlreadyExists = false;

/*

* Creates the tables for the given date .Each time the date changes . Create the tables. 

*/

	private boolean createTableResetPreparedStatement(String cd)	throws Exception {

			Vector getAllTables = getAllTableNames();

			boolean isTableExist=false;

		String createString = "";

		Statement stmt1 = null;	//STATSDATA
		Statement stmt2 = null;	//STRINGDATA

		String cstr = parseAndGetCreateStringForStatsData();

		String cstr1 = parseAndGetCreateStringForStringData();

		String tablename = "";

		String indexQuery="";
		
		try{

		
		if(!cstr.equals("")){
		tablename = "STATSDATA%";	
			// 0x25 is '%'. Each dated table name is the text before '%' plus cd, so "STATSDATA%"
			// becomes "STATSDATA" followed by cd.
			int index1 = tablename.indexOf(0x25);
			tablename = tablename.substring(0,index1)+cd;
			int k = cstr.indexOf("STATSDATA%");
			createString = cstr.substring(0,k)+tablename+cstr.substring(k+"STATSDATA%".length());
			if(createString.indexOf("%")!=-1)
			createString = replaceSymbolWithDate(createString,cd);
			// Text after the first ';' holds index statements. Each is run only after its table
			// has been created, and gets the innoDB suffix too.
			if(createString.indexOf(";")!=-1){
				indexQuery=createString.substring(createString.indexOf(";")+1);
				createString=createString.substring(0,createString.indexOf(";"));
			}
			if(getAllTables != null){
				isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
				}
			if(!isTableExist){
			if(innoDB!=null)
				stmt1 = commonRel.query(createString+innoDB, true);
			else
	 			stmt1 = commonRel.query(createString, true);
	 			if(!indexQuery.equals("")){
	 				StringTokenizer st = new StringTokenizer(indexQuery,";");
	 				while(st.hasMoreTokens()){
	 					String indexToBeCreated = st.nextToken();
	 					if(innoDB!=null)
			 				stmt1 = commonRel.query(indexToBeCreated+innoDB, true);
			 			else 
			 				stmt1 = commonRel.query(indexToBeCreated, true);
	 				}	
	 			}
			}else{
				// A table that already exists is not created again. The flag also makes
				// getReportLastRunTime return the current time straight away.
				tableAlreadyExists = true;
				}
	 			
	 			populatePSForStatsDataTable(tablename);
		}
 			if(!cstr1.equals("")){
 				tablename = "STRINGDATA%";
 			int index1 = tablename.indexOf(0x25);
 			tablename = tablename.substring(0,index1)+cd;
 			index1 = cstr1.indexOf("STRINGDATA%");
 			createString = cstr1.substring(0,index1)+tablename+cstr1.substring(index1+"STRINGDATA%".length());

				if(createString.indexOf("%")!=-1)
 				createString = replaceSymbolWithDate(createString,cd);

				if(createString.indexOf(";")!=-1){
 					indexQuery=createString.substring(createString.indexOf(";")+1);
 					createString=createString.substring(0,createString.indexOf(";"));
 				}

				if(getAllTables != null){
				isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
			}
				if(!isTableExist){
					if(innoDB!=null)
 				stmt2 = commonRel.query(createString+innoDB, true);
 			else
 				stmt2 = commonRel.query(createString, true);
 				if(!indexQuery.equals("")){
 				StringTokenizer st = new StringTokenizer(indexQuery,";");
 				while(st.hasMoreTokens()){
 					String indexToBeCreated = st.nextToken();
 					if(innoDB!=null)
	 				stmt2 = commonRel.query(indexToBeCreated+innoDB, true);
	 			else 
	 				stmt2 = commonRel.query(indexToBeCreated, true);
				}	
	 			}
			}else{
				tableAlreadyExists = true;
				}
	 			populatePSForStatsDataTable(tablename);
	 			}

	 			} catch (Exception e3) {

		// Any failure while creating the first two tables is treated as a warm start. The loop
		// below still runs for the remaining tables.
		tableAlreadyExists = true;

		NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server" ) , 1);
	

	}

	finally {

	if(stmt1 != null)

			closeStatement(stmt1);

		if(stmt2 != null)

			closeStatement(stmt2);

	}

		// Tables after the first two: "s_" names use the string data schema, "l_" names the stats data schema,
		// other names ending in "%" use their own schema from createSchemas.
		for(int i = 2;i < alltablesvect.size();i++){

	tablename = (String) alltablesvect.elementAt(i);

	int index1 = tablename.indexOf(0x25);

	if(index1 != -1){

				if(tablename.startsWith("s_")){

					tablename = tablename.substring(2,tablename.length());

					// Because the two-character prefix has been stripped, the '%' position moves
					// back by 2. For example, "s_FOO%" has index1 = 5, becomes "FOO%", and then
					// "FOO" + cd.
					tablename=tablename.substring(0,index1-2)+cd;

					int index = cstr1.indexOf("STRINGDATA%");

					createString = cstr1.substring(0,index)+tablename+cstr1.substring(index+"STRINGDATA%".length());

		}else if(tablename.startsWith("l_")){

					tablename = tablename.substring(2,tablename.length());

					tablename=tablename.substring(0,index1-2)+cd;

					int index = cstr.indexOf("STATSDATA%");

					createString = cstr.substring(0,index)+tablename+cstr.substring(index+"STATSDATA%".length());

					}else if(!tablename.equals("STATSDATA%") && !tablename.equals("STRINGDATA%")){

						if(createSchemas.size() > 0){

							createString = (String)createSchemas.get(tablename);

							// The trailing '%' is dropped and cd appended, so "CPU%" becomes "CPU"
							// + cd. The schema text after its first '>' (0x3E) is then appended to
							// "create table <name>".
							tablename = tablename.substring(0,tablename.length()-1)+cd;

							createString = "create table "+tablename+ createString.substring(createString.indexOf(0x3E)+1);

						}
						// The date substitution and the split into table and index statements
						// happen only when the schema holds a ';'.
						if(createString.indexOf(";")!=-1){
			
						if(createString.indexOf("%")!=-1)
			
						createString = replaceSymbolWithDate(createString,cd);
			
						indexQuery=createString.substring(createString.indexOf(";")+1);
			
						createString=createString.substring(0,createString.indexOf(";"));
			
						}
		}
	
	}else{
	
				
				if(tablename.startsWith("s_")){
	
					tablename = tablename.substring(2,tablename.length());
	
					int index = cstr1.indexOf("STRINGDATA%");
	
					createString = cstr1.substring(0,index)+tablename+cstr1.substring(index+"STRINGDATA%".length());
	
					}else if(tablename.startsWith("l_")){
					
					tablename = tablename.substring(2,tablename.length());
	
					int index = cstr.indexOf("STATSDATA%");
	
					createString = cstr.substring(0,index)+tablename+cstr.substring(index+"STATSDATA%".length());
	
					}
	
			}

	Statement stmt = null;

		try {

			if(getAllTables != null)
				isTableExist = getAllTables.contains(getTableNameWithDate(createString,tablename));
			if(!isTableExist){
			if(innoDB!=null)
 			stmt	= commonRel.query(createString+innoDB, true);
			else
 				stmt	= commonRel.query(createString, true);
	 				if(!indexQuery.equals("")){
		 				StringTokenizer st = new StringTokenizer(indexQuery,";");
		 				while(st.hasMoreTokens()){
 	 					String indexToBeCreated = st.nextToken();
 		 					if(innoDB!=null)
 				 			stmt = Collector.porelapi.query(indexToBeCreated+innoDB, true);
 		 				else{
 	 			 			stmt = Collector.porelapi.query(indexToBeCreated, true);
	
					}
		 				}	

				}
			}else{
				tableAlreadyExists = true;
				}
		 			populatePSForStatsDataTable(tablename);
	

		} catch( Exception ex ) {

			// A failure on one extra table is logged, and the loop goes on to the next one.
			tableAlreadyExists = true;

			NmsLogMgr.POLLUSER.log( NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server" ) +ex, 1);

		} finally {

			closeStatement(stmt);

		}

		}

		// currentdate is recorded only after every table for cd has been attempted.
		currentdate = cd;

		return true;

	}


	/**

	 * Gets the next free id: one more than the largest id in PollIDToKeyMap and in the PolledData rows of this poller.

	 * If no id is found, 1 is returned.

	 * @return long maxId.

	 */

	public long getMaxId() {

		// The result is one more than the larger maximum id of the two tables. For example, 40 in
		// PollIDToKeyMap and 57 in PolledData give 58. When both are empty, or the query fails, 1
		// is returned.
		long maxId = 0;

		String prepareSqlStringMaxId = "select max("+RelationalUtil.getAlias("id")+")  from PollIDToKeyMap";

		ResultSet rs = null;

		Statement stmt = null;

		try

		{

			stmt = commonRel.query(prepareSqlStringMaxId,true);

			rs = stmt.getResultSet();

			if(rs.next())
			{

                // On TimesTen the maximum is read as text, and an empty table can yield null or
                // the text "null". Either leaves maxId at 0.
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    final String temp = rs.getString(1);
                    if(temp!=null && !temp.equalsIgnoreCase("null")) {
                        maxId = Long.parseLong(temp);
                    }
                } else {
                    maxId = rs.getLong(1);
                }
				if(maxId!=0)
				{

					close(rs);

				}

			}

			prepareSqlStringMaxId = "select max("+RelationalUtil.getAlias("id")+")  from PolledData where "+pollerCriteria;

			close(rs);

			closeStatement(stmt);

			stmt = commonRel.query(prepareSqlStringMaxId,true);

			rs = stmt.getResultSet();

			long temp=0;

			if(rs.next())
			{

                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
                    final String temp1 = rs.getString(1);
                    if(temp1!=null && !temp1.equalsIgnoreCase("null")) {
                        temp = Long.parseLong(temp1);
                    }
                } else {
                    temp = rs.getLong(1);
                }
			}

			if(temp>maxId)

				maxId = temp;

			if(maxId == 0)

			{

				return 1;

			}

			close(rs);

			return maxId+1;

		}

		catch(Exception ex)

		{

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMaxId  exception" ) +ex,ex) ;

		}

		finally{

			close(rs);

			closeStatement(stmt);

		}

		return 1;

	}
	
	
	 public long getMinId()
	 {
		// Returns 0 when there are no rows or the query fails. JDBC getLong also gives 0 for a SQL
		// NULL.
		long minId=0;
		ResultSet rs = null;
		Statement stmt = null;
		try {
				String prepareSqlStringMinId = "select min("+RelationalUtil.getAlias("id")+") from PolledData where "+pollerCriteria;

				stmt = commonRel.query(prepareSqlStringMinId,true);

				rs = stmt.getResultSet();
				
				if(rs.next())
					minId = rs.getLong(1);
				
					
		}catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("CommonPollToRelational getMinId  exception" ) +ex,ex) ;
			
		}finally{
			close(rs);
			closeStatement(stmt);
		}
		
		return minId;
	}

	public Date getReportLastRunTime() {

	String statsDataTableName = "STATSDATA%";

		Date retDate = new Date();

	ResultSet rset = null;

		try {
            // After a warm start, or when a table could not be created, the last run time is taken
            // to be now.
            if(tableAlreadyExists){ return retDate; }
            DatabaseMetaData dbmd = commonRel.getMetaData();
            String[] type = { "TABLE" };
			rset = dbmd.getTables(null,null,"",type);
			Vector dates = new Vector();
			String tablename = "";
			while(rset.next()){
				tablename =  rset.getString(3);
				if(tablename.startsWith(statsDataTableName)){
				dates.addElement(tablename);
				}
			}
			// The characters after this prefix are read as the date suffix, in the form
			// month_day_year.
			int index = statsDataTableName.length();

		// A single stats table is taken to be today's, so no earlier run exists.
		if(dates.size() == 1)
		{

			return retDate;

		}

		Date newDate = new Date(0);

		Calendar calen = Calendar.getInstance();

		calen.setTime(Collector.currentDate);

		// Built without zero padding, matching the suffix of today's table. Today's table is
		// skipped, so the latest earlier date wins.
		String cd = ((calen.get(Calendar.MONTH))+1)+"_"+calen.get(Calendar.DATE)+"_"+calen.get(Calendar.YEAR);

		for(int i =0;i<dates.size();i++){

		tablename = (String)dates.elementAt(i);

		String datestr = tablename.substring(index);

		if(datestr.equals(cd))

			continue;

		StringTokenizer tok = new StringTokenizer(datestr,"_");

		if(tok.countTokens() != 3)
		{

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("StatsData invalid date format " ) + datestr +NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);

			continue;

		}

		int mon = Integer.parseInt(tok.nextToken());

		// Calendar months are zero-based, while the suffix holds the month starting at 1.
		mon = mon - 1 ;

		int dat = Integer.parseInt(tok.nextToken());

		int year = Integer.parseInt(tok.nextToken());

		Calendar cal = Calendar.getInstance();

		cal.set(year,mon,dat,0,0,0);

		long tim = cal.getTime().getTime();

		Date d= new Date(tim);
		

		if(d.after(newDate))

			newDate = d;

		}

		retDate = newDate;

		} catch(Exception e)

		{

			e.printStackTrace();

		}

		finally{

			close(rset);

		}

	// Epoch means no earlier table had a usable date, so the current time is used instead.
	if(retDate.equals(new Date(0)))

	{

		return new Date();

	}

    	return retDate;

	}

	public void saveReportLastRunTime(Date d) {}

	public Vector getData(long pollId ,String  index , String date, String tableName) throws NmsStorageException, UserTransactionException {

        // An empty or null instance is looked up as "-1".
        if(index ==  null || index.equals("")) {
			index = "-1";
		}

		String str = getDateString(date);

		if(str == null){ return null; }

	    int idx = tableName.indexOf("%");

		// The '%' and everything after it are replaced by the date string. A name without '%' is
		// queried as given.
		if(idx != -1){
			tableName = tableName.substring(0,idx)+str;
		}
		return (Vector)extractData(tableName,pollId,index,0,0);
	}

	public Vector getData(long pollId ,String  index , Date date, String tableName) throws NmsStorageException, UserTransactionException{

		if(index ==  null || index.equals("")) 
		
			index = "-1";

		String str = getDateString(date);

		if(str == null)
			return null;

	
		int idx = tableName.indexOf("%");

		if(idx != -1)

			tableName = tableName.substring(0,idx)+str;
	

			
		return (Vector)extractData(tableName,pollId,index,0,0);

	}

	private String getDateString(Date dater){

		if(dater==null){

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null " ),null);

			return null;

		} 

		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("MM-dd-yyyy");

		String date = df.format(dater);

	    	StringTokenizer st = new StringTokenizer(date,"-");

		date = "";

		// drop leading zeros of month and day
		while(st.hasMoreTokens()){

		    	int da = Integer.parseInt((String)st.nextElement());

			date = date+String.valueOf(da)+"-";

	    	}

		date = date.substring(0,date.length()-1);

	    	return date;

	} 

	public Vector getInstances(String tableName,long pollID,String dateStr) throws NmsStorageException, UserTransactionException{

		String str = getDateString(dateStr);

		if(str == null)

			return null;
	
		String statsDataTableName = tableName;

	
		int idx = statsDataTableName.indexOf("%");

		if(idx != -1){

			statsDataTableName = statsDataTableName.substring(0,idx);
		} else{

			// A name without '%' is not date-specific, so no date is appended.
			str = "";
		}


		String tblName = statsDataTableName + str;

        //Table names may not contain "-", the statement throws an exception for them
        tblName = tblName.replace('-','_');	
        		
		Vector instancesVector = extractInstances(tblName ,pollID);

		// When the dated table has no instances for pollID, the other tables with the same prefix
		// are tried. The first non-empty result is returned.
		if(instancesVector.size() == 0 && idx != -1){

			Vector tables = null;

			// The metadata read is wrapped in its own transaction. A SystemException surfaces as a
			// UserTransactionException, and the fallback search is abandoned.
			beginTxn();
	
  			try {

                tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
    
           	    commitTxn();
				
			} catch(SystemException se) {
				
				System.err.println("Exception in cleaning old logs. : "+se);

                throw new UserTransactionException(se.getMessage());
	
			}			

			Vector tablesToQuery = new Vector();

			for(int i = 0;i<tables.size();i++){

				String taName = (String) tables.elementAt(i);

				// Names are compared in upper case, because the database may report table names in
				// a different case.
				taName = taName.toUpperCase();

				if(taName.startsWith(statsDataTableName.toUpperCase()))
					tablesToQuery.addElement(taName);
			}

			tablesToQuery.remove(tblName);

			for(int j = 0;j<tablesToQuery.size();j++){

				tblName = (String)tablesToQuery.elementAt(j);

				instancesVector = extractInstances(tblName ,pollID);

				if(instancesVector.size() != 0){

					return instancesVector;

				}

			}

		}

		return instancesVector;
	}


	private String getDateString(String dater){

		if(dater==null){

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null " ),null);

			return null;

		} 

		// "current" means today, in the same unpadded month-day-year form. Any other value only
		// needs three '-' separated parts and is returned unchanged.
		if(dater.equalsIgnoreCase("current")){

			Date now = new Date();

			Calendar cal = Calendar.getInstance();

			cal.setTime(now);

			String tmp = ((cal.get(Calendar.MONTH)) + 1) + "-" + cal.get(Calendar.DATE) + "-" + cal.get(Calendar.YEAR); 

			return tmp;

		}

		StringTokenizer tok = new StringTokenizer(dater,"-");

		if(tok.countTokens() != 3){

			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get StatsData invalid date format " ) + dater +NmsUtil.GetString(" .Valid format is MM-DD-YYYY "),null);

			return null;

		}

		return dater;

	}

	private String getDateString(long time){

		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date(time));

		String tmp = ((cal.get(Calendar.MONTH)) + 1) + "-" + cal.get(Calendar.DATE) + "-" + cal.get(Calendar.YEAR); 

		return tmp;

	}

 	private Vector extractData(String tblName ,long pollId , String index,long timeStart,long timeEnd ) throws NmsStorageException, UserTransactionException{
		// Gets the times and the corresponding values stored in tblName for pollId and index,
		// limited to the interval timeStart..timeEnd when timeStart is not 0.
		if(tblName.equals(""))
			return null;

        // Date strings use '-', but table suffixes use '_'.
        tblName = tblName.replace('-','_');

		// The name is concatenated into the SQL, so anything other than a plain identifier yields
		// null and no query is run.
		if(!isTableName(tblName))
			return null;

		// the instance goes into a quoted SQL literal
		if(index != null)
			index = index.replace("'", "''");
    
		String sqlString = null;

		// A timeStart of 0 means no time bound, and all rows for the poll id and instance are
		// returned.
		if(timeStart==0) {
        		sqlString=new String("select * from "+tblName+" where ("+quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId+ " AND "+quot+RelationalUtil.getAlias("INSTANCE")+quot+" = '"+index+"' ) order by TTIME");
		} else {
			sqlString=new String("select * from "+tblName+" where ("+quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId
				+ " AND "+quot+RelationalUtil.getAlias("INSTANCE")+quot+" = '"+index+"' AND "+quot
				+RelationalUtil.getAlias("time")+quot+" BETWEEN  "+timeStart+"  AND  "+timeEnd+" ) order by TTIME");
		} 
	
		ResultSet rs=null;

		Statement statement=null;

		Vector times = new Vector();

		Vector vals = new Vector();

		try{

		statement=commonRel.query(sqlString,true);

		rs=statement.getResultSet();

		if(rs==null)

			return null;

		while(rs.next()){

			// Column 3 holds the time and column 4 the value; the two vectors stay index-aligned.
			times.addElement(rs.getString(3));

			vals.addElement(rs.getString(4));

		}

		}catch(SQLException sqle){

			throw new NmsStorageException(sqle.getMessage(),sqle);

		} catch(Exception e){

			// Exceptions other than SQLException are swallowed, so whatever rows were read before
			// the failure are still processed.
			if(!(e instanceof UserTransactionException)){

			}

		} finally {

			close(rs);

			try

			{

				if(statement!=null)

				{

					statement.close();

				}

			}

			catch(SQLException e)

			{

				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in extracting the data " ),1);

				e.printStackTrace();

			}

		}

		Vector ret = null ;

		ret = processTimesValVector(times,vals);

		return ret;

	}

	/**
	 * Accepts only letters, digits, '_' and '$'. An empty or null name is rejected.
	 */
	private static boolean isTableName(String name)
	{
		if(name == null || name.length() == 0)
			return false;
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if(!Character.isLetterOrDigit(c) && c != '_' && c != '$')
				return false;
		}
		return true;
	}

	private Vector extractInstances(String tableName,long pollId) throws NmsStorageException, UserTransactionException
	{
		// A rejected name gives an empty vector, which lets getInstances move on to other tables.
		if(!isTableName(tableName))
			return new Vector();
		// Grouping by INSTANCE returns each instance once per poll id.
		String sqlString = new String("select INSTANCE from "+tableName+" where ("+quot+RelationalUtil.getAlias("POLLID")+quot+" = "+pollId+ " ) group by INSTANCE");
		ResultSet rs = null;
		Statement statement = null;
		Vector v = new Vector();

		try
		{
			statement=commonRel.query(sqlString,true);
			rs = statement.getResultSet();

			// A null result set is returned as null, unlike the empty vector for a rejected name.
			if(rs==null)
				return null;

			while(rs.next())
			{
				v.addElement(rs.getString(1));
			}
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		finally{

			close(rs);

			closeStatement(statement);

		}

	return v;
	}


}
