/*
 * Reads alert data from a relational database: severity aggregates per source, batch fetches of
 * alarm rows, counts by category, filtered name lists and rebuilt alert objects, while annotation
 * and history work is handed to a RelationalAlertAnnotation. The constructor opens the
 * RelationalAPI connection, registers fixed parameterised queries once as prepared-statement IDs
 * and maps short class names to full ones; later methods fetch those statements by ID and return
 * them to the pool when done. setAlertProperties must run before getBatchAlerts, because it builds
 * the shared correlator query and sets the flags that getBatchAlerts checks. The write methods of
 * PersistenceAPI do nothing here, and reads that need a transaction go through beginTxn, commitTxn
 * and rollbackTxn on the TransactionAPI singleton.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * This class is used to read Alerts, their annotations and history from the database.
 * It uses the RelationalAPI to do the activities.
 */

public class CommonAlertToRelational implements PersistenceAPI{
	
	/**
	 * Generator for the "AlertDB" database, "Alert" table and user-property table;
	 * getDatabaseProduct decides whether filtering and loading use this generator or the per-table
	 * TableProperties path.
	 */
	private SQLQueryGenerator sqlGen;
	
	RelationalInterfaceImpl relIntf;
	
	/**
	 * Connection used for every query in this class, including pooled prepared statements looked
	 * up by ID.
	 */
	public RelationalAPI relapi; 
	
	/**
	 * Target of every annotation and history read or delete delegated below.
	 */
	RelationalAlertAnnotation seran = null;

	private Hashtable propsTable = null;
	/**
	 * SELECT built by setAlertProperties that ends in an entity IN clause with empty parentheses;
	 * getBatchAlerts fills the list per call, so it must already contain "IN (" when that method
	 * runs.
	 */
	String queryForCorrelator="";
	/**
	 * True when the last setAlertProperties call got a non-empty table; together with batchUpdate
	 * it gates getBatchAlerts.
	 */
	private boolean hasExtraProperties = false;
	private boolean batchUpdate = false;
	/**
	 * Overwritten in the constructor from SeverityInfo.isDescending(); when true the per-source
	 * aggregates use min(severity), otherwise max(severity).
	 */
	private boolean minSeverity = true;
	
	/**
	 * getObject uses it to find a class name and falls back to "Alert" when it is null or has no
	 * entry.
	 */
	NameToClassName objectType;	

	/**
	 * Each ID comes from relapi.getPreparedStatementID; fetchPreparedStatement(id) hands out a
	 * pooled wrapper that must be given back with returnPreparedStatement.
	 */
	private int preparedStatementForCategoryCountID;
	private int preparedStatementForCategorySeverityCountID;
	private int preparedStatementForMaxSeverityID;
	private int preparedStatementForMaxSeverityFromSource;
	private int preparedStatementForMinSeverityFromSource;
	private int preparedStatementForSortedSeverityFromSource;
	private int preparedStatementForStatusForEntity;

	Hashtable relobjects = new Hashtable(15);
//Hashtable of the name of the class for ex. Alarm and the Relational implementation object
	
	boolean isOracle = false;
	/**
	 * Created lazily by getObjectNamesWithProps on first use and reused afterwards.
	 */
	UserTableProperties utab1 = null;
//Instance of UserTableProperties for handling User Added Properties at Run Time
	
	Hashtable tableProps = new Hashtable(15);
//hashtable of TableProperties for dealing with the individual Columns in each table
	
	Hashtable fullClassNames= new Hashtable(15);

	/**
	 * Connection settings come from static PureServerUtils fields; this constructor registers all
	 * fixed queries, so every statement ID is valid once it returns.
	 */
	public CommonAlertToRelational() throws NmsStorageException
	{
		Vector classesToHandle = null;
		String url = PureServerUtils.url;
		String driverName = PureServerUtils.driverName;
		String password = PureServerUtils.password;
		String username = PureServerUtils.userName;

		// A missing url or driver name is only logged; the RelationalAPI is still built with the
		// null value.
		if(url == null)
		{
			NmsLogMgr.ALERTUSER.log("CommonAlertToRelational . check if the url is configured in hibernate.cfg.xml ", 1);
        }
		if(driverName == null)
		{
			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("CommonAlertToRelational . check if the driverName is configured in hibernate.cfg.xml file "),1);
		}
        relapi = new RelationalAPI(url,username,password,driverName,true);
		// RelationalUtil is initialised with this connection before any getAlias call below builds
		// column names into SQL.
		RelationalUtil.init(relapi);
		relIntf = new RelationalInterfaceImpl();	
		// userPropTableName is an instance field initialiser, so it already holds its value here
		// even though it is declared further down.
		sqlGen = new SQLQueryGenerator(null,"AlertDB","Alert",userPropTableName, relIntf);

        // Rows for one source in ascending modTime order; getDataForMOUpdate reads entity and
        // severity from it.
        String queryForMaxSeverity = "select "+RelationalUtil.getAlias("entity")+","+RelationalUtil.getAlias("severity")+","+RelationalUtil.getAlias("modTime")+" from Alert where "+RelationalUtil.getAlias("source")+" = ? order by "+RelationalUtil.getAlias("modTime");

        String sqlQueryForCategoryCount = "select count(*) from Alert where "+RelationalUtil.getAlias("category")+" like "+"?";

        String sqlQueryForCategorySeverityCount = "select count(*) from Alert where "+RelationalUtil.getAlias("category")+" like "+"?"+" AND "+RelationalUtil.getAlias("severity")+" = "+"?";

        // Each fixed query is registered once and afterwards known only by its integer ID.
        preparedStatementForMaxSeverityID = relapi.getPreparedStatementID(queryForMaxSeverity);

        // getUpdateSeverity picks this max query or the min query below according to minSeverity.
        String queryForMaxSeverityFromSource = "select max("+RelationalUtil.getAlias("severity")+") from Alert where "+RelationalUtil.getAlias("source")+" = ?";
	
        preparedStatementForMaxSeverityFromSource = relapi.getPreparedStatementID(queryForMaxSeverityFromSource);

        String queryForMinSeverityFromSource = "select min("+RelationalUtil.getAlias("severity")+") from Alert where "+RelationalUtil.getAlias("source")+" = ?";
	
	preparedStatementForMinSeverityFromSource= relapi.getPreparedStatementID(queryForMinSeverityFromSource);
		
        preparedStatementForCategoryCountID = relapi.getPreparedStatementID(sqlQueryForCategoryCount);
        preparedStatementForCategorySeverityCountID = relapi.getPreparedStatementID(sqlQueryForCategorySeverityCount);

        // Descending modTime puts the most recently modified alert first, and getUpdateSeverity
        // reads only that first row.
        String queryForSortedSeverityFromSource = "select "+RelationalUtil.getAlias("severity")+","+RelationalUtil.getAlias("modTime")+" from Alert where "+RelationalUtil.getAlias("source")+" = ? order by "+RelationalUtil.getAlias("modTime")+" DESC";

        preparedStatementForSortedSeverityFromSource = relapi.getPreparedStatementID(queryForSortedSeverityFromSource);

	String queryForStatusForEntity = "select "+RelationalUtil.getAlias("severity")+" from Alert where "+RelationalUtil.getAlias("entity")+" = ?";

        preparedStatementForStatusForEntity = relapi.getPreparedStatementID(queryForStatusForEntity);

		// Keys are the part after the last dot, so "a.b.Alert" is stored under "Alert"; a name
		// without a dot is its own key, and a repeated short name keeps the last full name.
		classesToHandle = RelationalUtil.getClassnamesBelongingToModule("alertdb");
		if(classesToHandle != null) {
			for ( int i =0 ; i < classesToHandle.size();i++) {
				String classname = (String) classesToHandle.get(i);
				String classnameshort = classname.substring(classname.lastIndexOf(".")+1);
				fullClassNames.put(classnameshort,classname);
			}
		}
		seran = new RelationalAlertAnnotation(relapi);
		isOracle = PureServerUtils.getDatabaseName().equalsIgnoreCase("oracle");
		minSeverity = SeverityInfo.getInstance().isDescending();
	 }
	
/**
  * This method is used to set the BatchUpdate to be done or not
  */
  public void setBatchUpdate(boolean flag)
  {
	// Only setAlertProperties (entity-only column list) and getBatchAlerts (gate) read this flag,
	// so it should be set before setAlertProperties.
	this.batchUpdate = flag;
  }  	


  /**
   * This method is used to set the Alert Properties for setting the Query
   */
  public void setAlertProperties(Hashtable prop)
  { 
  	// Ordered select-column list; contains() checks keep each property once even when several
  	// tables name it.
  	ArrayList propList = new ArrayList();
	Vector tableNames = new Vector();
	
	if(prop == null || prop.size() == 0)
		hasExtraProperties = false;
	else 
		hasExtraProperties = true;
		
	// With extra properties the core Alert columns come first; with only batchUpdate just entity
	// is selected, so getBatchAlerts can still key rows by entity.
	if(hasExtraProperties)
	{
		propList.add("entity");
		propList.add("who");
		propList.add("groupName");
		propList.add("severity");
		propList.add("previousSeverity");
		propList.add("modTime");
		propList.add("createTime");
		propList.add("category");
		propList.add("id");
	}
	else if(batchUpdate)
		propList.add("entity");
	
	// Alert is always the first table; other tables follow in Hashtable key order, which is
	// unspecified.
	tableNames.add("Alert");
	
	if(prop != null)
	{	
		// Alert's own properties are added before those of other tables.
		Vector alertPropNames = (Vector)prop.get("Alert");
		if(alertPropNames != null)
		{
			for(int i=0;i<alertPropNames.size();i++)
			{
				String propName = (String)alertPropNames.elementAt(i);
				if(!propList.contains(propName))
					propList.add(propName);
			}
		}	
		
		Enumeration enumerate = prop.keys();
		
		while(enumerate.hasMoreElements())
		{	
			// Each value must be a non-null Vector of String property names.
			String table = (String)enumerate.nextElement();
			if(table.equals("Alert"))
				continue;
			tableNames.add(table);
			Vector propNames = (Vector)prop.get(table);
			
			for(int i=0; i<propNames.size(); i++)
			{
				String propName = (String)propNames.elementAt(i);
				if(!propList.contains(propName))
					propList.add(propName);
			}
			
		}
	}

	// The generator takes a String[], so the Object[] from toArray is copied element by element.
	Object[] array = propList.toArray();
	String[] stringArray = new String[array.length];
	for(int i=0; i<array.length; i++)
		stringArray[i] = (String)array[i];
	

	
	try
	{
		// If generation fails, queryForCorrelator keeps its earlier value and nothing is appended
		// below.
		queryForCorrelator = sqlGen.getSqlString(stringArray,null,null,null,tableNames,false);
	}catch(SQLException exp)
	{
		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while forming Correlator Query. It is advisable to correct the error and restart the server. Query is ==") +queryForCorrelator,exp);
		return;
	}
	
		
	// The suffix opens a WHERE clause when only Alert is queried or the product is MySQL or Solid,
	// and is joined with AND otherwise, so in that case the generated SQL is expected to carry its
	// own WHERE already.
	if((tableNames.size() ==1) || (sqlGen.getDatabaseProduct() == SQLQueryGenerator.MYSQL || sqlGen.getDatabaseProduct() == SQLQueryGenerator.SOLID))
		queryForCorrelator = queryForCorrelator + " where Alert."+RelationalUtil.getAlias("entity")+" IN ( ) "; 
	else
		queryForCorrelator = queryForCorrelator + " AND Alert."+RelationalUtil.getAlias("entity")+" IN ( ) ";

  }


  /**
    * This method is used to get the minimum or maximum alert severity of each source passed in the Vector,
    * keyed by the source
  */
  public Properties getBatchUpdateSeverity(Vector sourceVector) throws NmsStorageException
  {
    String query = null;
    StringBuffer buff = new StringBuffer();
    String sourceQuery = null;

    // A null or empty vector returns empty Properties without touching the database.
    if(sourceVector != null && sourceVector.size() != 0)
    {

		// Framing the IN Clause for the entity
	    for(int i=0; i<sourceVector.size();i++)
		{
      		String source = (String)sourceVector.elementAt(i);

			// The last source gets no trailing comma; sources r1 and it's give 'r1','it''s'.
			if(i == sourceVector.size() - 1)
	  			buff.append("\'" + escapeQuotes(source)+"\'");
			else
      			buff.append("\'" + escapeQuotes(source)+"\',");
		}

		sourceQuery = buff.toString();

		// Grouping by source gives one row per source; with minSeverity, alerts of severity 2 and
		// 5 on one source yield 2, otherwise 5.
		if(minSeverity)
	  		query = "select "+RelationalUtil.getAlias("source")+", min("+RelationalUtil.getAlias("severity")+") from Alert where "+RelationalUtil.getAlias("source")+" IN ("+sourceQuery+") group by "+RelationalUtil.getAlias("source");
		else
	  		query = "select "+RelationalUtil.getAlias("source")+", max("+RelationalUtil.getAlias("severity")+") from Alert where "+RelationalUtil.getAlias("source")+" IN ("+sourceQuery+") group by "+RelationalUtil.getAlias("source");
 		ResultSet set = null;
	 	Properties returnProperties = new Properties();
		try
		{
			// Run as a plain statement, since the IN list changes with every call.
			set = relapi.getConnectionPool().executeQueryStmt(query);
			while(set.next())
			{
				String source = set.getString(1);
				int severity = set.getInt(2);
				// Severity is stored as a string; sources with no alert rows are simply absent
				// from the result.
				returnProperties.setProperty(source,String.valueOf(severity));
			}

		}catch(SQLException ee)
		{
			throw new NmsStorageException(ee.getMessage(),ee);
		}
		catch(NmsStorageException nmse)
		{
			throw nmse;
		}
		catch(UserTransactionException ute)
		{
			throw new NmsStorageException(ute.getMessage(),ute);
		}
		catch(Exception ee)
		{
			throw new NmsStorageException(ee.getMessage(),ee);
		}
		finally
		{
			// The statement is recovered from the result set so both are closed; if getStatement
			// fails only the result set is closed.
			Statement st = null;
			if(set != null)
			{
				try
				{
					st = set.getStatement();
				}catch(SQLException sql){}
			}
			close(set,st);
		}

		return returnProperties;
	}
	else
	{
		return new Properties();
	}

  }


  /**
    * This is method is used to get severities of the entities that the source passed represents
    * This is internally used at the time of update
  */

public int getUpdateSeverity(String source, String ownerName,boolean orderModtime) throws  NmsStorageException
{
	// Starts at the special-purpose severity, which is returned when no statement is available, no
	// row comes back or the aggregate is 0.
	int resultSeverity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
	if(ownerName == null)
		ownerName = "NULL";
	String query = null;
	PreparedStatementWrapper psw = null;
	// With orderModtime the severity of the latest alert is used; otherwise the min or max over
	// all of the source's alerts.
	if(orderModtime)
	{
		psw = relapi.fetchPreparedStatement(preparedStatementForSortedSeverityFromSource);
	}
	else
	{
		if(minSeverity)
			psw = relapi.fetchPreparedStatement(preparedStatementForMinSeverityFromSource);
		else
			psw = relapi.fetchPreparedStatement(preparedStatementForMaxSeverityFromSource);
	}
	ResultSet  set = null;
	try    
	{
		// The read runs inside a transaction; failing to begin is reported as NmsStorageException.
		beginTxn();
	}
	catch(UserTransactionException ute)     
	{       
		throw new NmsStorageException(ute.getMessage(),ute);
	}

	try
		{
			if(psw != null)
			{
				PreparedStatement ps = psw.getPreparedStatement();
				ps.setString(1,source);
				set = relapi.query(ps);
				if(set!=null)
				{
					if(set.next())
					{
						// getInt gives 0 for SQL NULL, so a source with no alerts (min or max over
						// no rows) ends up as the special-purpose severity.
						resultSeverity = set.getInt(1);
						if(resultSeverity == 0)
							resultSeverity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
					}
				}
			}

			commitTxn();

		}
		catch(SQLException ee)
		{
			// An SQL error rolls back first; if the rollback fails, that failure is thrown instead
			// of the SQL error.
			try
			{
				rollbackTxn(ee.getMessage());
			}catch(UserTransactionException se)
			{
				throw new NmsStorageException(se.getMessage(),se);
			}
			throw new NmsStorageException(ee.getMessage(),ee);
		}
		catch(UserTransactionException ute)
		{
			throw new NmsStorageException(ute.getMessage(),ute);
		}
		catch(Exception ee)
		{
			throw new NmsStorageException(ee.getMessage(),ee);
		}
		finally
		{
			// The result set is closed on every path, and the statement goes back to the pool
			// rather than being closed so it can be reused.
			close(set,null);
			if(psw != null)
				relapi.returnPreparedStatement(psw);
		}
		return resultSeverity;
}
	
  //implementation of the persistence interface methods
  private String userPropTableName = "ALERTUSERPROPS";
  private void initForClass(String classname)
  {
  }

  /**
   * addObject, updateObject and deleteObject return without touching the database.
   */
  public void addObject(Object obj)
  { 
	return ;
  }
  public void updateObject(Object obj)
  { 
	return ;
  }

	/**
     * Method for BatchMOUpdate in Alarms
     * Fetches the entity and severity of the alarms of the given sources (MO names) in a single query.
		 * Returns a Hashtable keyed by source whose values are vectors of {entity, severity} arrays
     */

  public Hashtable getBatchDataForMOUpdate(Vector sources)
  {

		Hashtable returnTable = new Hashtable();
		StringBuffer queryString = new StringBuffer("select "+RelationalUtil.getAlias("entity")+","+RelationalUtil.getAlias("severity")+","+RelationalUtil.getAlias("source")+","+RelationalUtil.getAlias("modTime")+" from Alert where "+RelationalUtil.getAlias("source")+" IN (");
		// An empty vector never closes the IN list; the resulting SQL error is caught below, so
		// callers get an empty table.
		for(int i = 0; i < sources.size(); i++)
		{
			String moName = (String)sources.elementAt(i);
			// The last name closes the list and adds ordering by modTime, so each source's vector
			// ends up in ascending modTime order.
			if(i == sources.size()-1)
				queryString.append("\'"+escapeQuotes(moName)+"') order by "+RelationalUtil.getAlias("modTime"));
			else
				queryString.append("\'"+escapeQuotes(moName)+"',");
		}
		String query = queryString.toString();
		PreparedStatement sourceStatement = null;
		ResultSet sourceResultSet = null;
		try
		{					
			sourceStatement = relapi.getPreparedStatement(query);
			sourceResultSet = sourceStatement.executeQuery();	
			// The fetch size is raised only on Oracle.
			if(isOracle)
				sourceResultSet.setFetchSize(30);
			while(sourceResultSet.next())
			{
				// Column 3 (source) is the key; each array holds entity and severity, while
				// modTime is used only for ordering.
				String sourceValue = sourceResultSet.getString(3);
				String array[] = new String[2];
				array[0] = sourceResultSet.getString(1);
				array[1] = String.valueOf(sourceResultSet.getInt(2));
				// The first row of a source creates its vector; later rows append to it.
				Object test = returnTable.get(sourceValue);
				if(test == null)
				{
					Vector result = new Vector();
					result.addElement(array);
					returnTable.put(sourceValue,result);
				}
				else
				{
					Vector stringArrayVector = (Vector)test;
					stringArrayVector.addElement(array);
				}
			}		
			return returnTable;	
		}catch(Exception ee)
		 {
			 // Errors are logged and whatever rows were read before the failure are returned.
			 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error in getting Data for Batch MO Update "),ee);
			 return returnTable;
		 }
		 finally
		 {
			close(sourceResultSet,sourceStatement);
		 }	
  }
	  
	  
	/**
       * This method is to get the existing severity of all alarms associated with Particular Source MO
	   * Each element of the vector is an array holding the entity and the severity of one alarm
	   */
	  
  public Vector getDataForMOUpdate(String source, String ownerName)
  {
		ResultSet rs = null;
		PreparedStatement statement = null;
		PreparedStatementWrapper ps = null;
		Vector toReturn = new Vector();
		
		if(ownerName == null)     
			ownerName = "NULL";

		try
		{
			// Uses the ascending-modTime query registered in the constructor, one parameter for
			// the source.
			ps = relapi.fetchPreparedStatement(preparedStatementForMaxSeverityID);
			statement = ps.getPreparedStatement();
			if(isOracle)
				statement.setFetchSize(30);
			statement.setString(1,source);
			rs = relapi.query(statement);
			// Each row becomes {entity, severity as string}.
			while(rs.next())
			{
				String result[] = new String[2];
				result[0] = rs.getString(1);
				result[1] = String.valueOf(rs.getInt(2));
				toReturn.add(result);
			}
		 }catch(Exception ee)
		 {
			 // Errors are logged and the rows read so far are returned.
			 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in CommonAlertToRelational.getDataForMO()  "),ee);
			 ee.printStackTrace();
		 }
		 finally
		 {
			close(rs, null);
		 }
		
		// The statement goes back to the pool after the result set is closed.
		relapi.returnPreparedStatement(ps);
		
		return toReturn;
 
  }


	  /**
	   * This method is used for getting a set of Alert Objects for a given Alert name
	   * Vector contains the names of all Alert Objects
	   * This method returns the Objects through a single Query against the Database
	   * returns : Hashtable of the properties with the key being the Name of the Alert
	   */	  
  public Hashtable getBatchAlerts(Vector entity)
  {
	// Returns empty unless setBatchUpdate(true) was called or setAlertProperties got non-empty
	// properties; either case puts entity among the selected columns.
	if((batchUpdate || hasExtraProperties)  == false)
		return new Hashtable();
		
	String inQueryForEntity = "";
	
	// Entities a and b'c become 'a','b''c'.
	for(int i=0; i<entity.size(); i++)
	{
		String key = (String)entity.elementAt(i);
		if(i == entity.size()-1)
				inQueryForEntity += "'" + escapeQuotes(key) + "'";
		else
				inQueryForEntity += "'" + escapeQuotes(key) + "',";
	}
	
	// The list is inserted just after "IN (", which is 4 characters long, so "... IN ( ) " becomes
	// "... IN ('a','b''c' ) ".
	int index = queryForCorrelator.indexOf("IN (");
	StringBuffer buff = new StringBuffer(queryForCorrelator);
	buff.insert(index+4, inQueryForEntity);
	
	String entityQuery = buff.toString();
	
	Hashtable table = new Hashtable();
	Vector tempVector = new Vector();
	Vector fieldsVector = new Vector();
	PreparedStatement entityStatement = null;
	ResultSet entityResultSet = null;
	Vector dbfieldsVector = new Vector();
	try
	{
        entityStatement = relapi.getPreparedStatement(entityQuery);
		entityResultSet = entityStatement.executeQuery();	
		if(isOracle)
			entityResultSet.setFetchSize(100);
			ResultSetWrapper adapter = new ResultSetWrapper(entityResultSet);
			
			// Column names are mapped back to property names once and reused for every row.
			int columnCount = adapter.getColumnCount();
			for(int i = 1; i<=columnCount; i++)
			{	
				String columnName = adapter.getColumnName(i);
				fieldsVector.addElement(RelationalUtil.getAntiAlias(columnName));				
			}
			while(adapter.next())
			{
				Properties prop = new Properties();
				for(int i = 1; i<=columnCount; i++)
				{
					String propname = (String)fieldsVector.elementAt(i-1);
					String propVal = adapter.getString(i);
					// Values are trimmed, and null or the text "null" in any case is left out of
					// the row's properties.
					if(propVal != null)  {
						propVal = propVal.trim();
						if(!propVal.equalsIgnoreCase("null")) 
							prop.setProperty(propname, propVal);
					}				
				}
				// Each row is tagged with the full Alert class name.
				prop.setProperty("className",(String)fullClassNames.get("Alert"));
				// Rows are keyed by entity, so a later row with the same entity replaces an
				// earlier one.
				String entityValue = prop.getProperty("entity");
				tempVector.add(entityValue);
				table.put(entityValue,prop);
			}
	 }catch(Exception ee)
	 {
		 // Errors are logged with the query text, and the rows read before the failure are
		 // returned.
		 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error in getting Batch Alerts "),ee);
		 NmsLogMgr.ALERTERR.fail("Query :  "+entityQuery,null);
		 return table;
	 }
	 finally
	 {
		close(entityResultSet,entityStatement);
	 }
	 return table;	
 }
	
public void deleteAllAlerts(String onDeletingAlert) throws NmsStorageException,UserTransactionException{
	
	// All Alert rows go first; the mode then picks ANNOTATION rows: "both" removes all,
	// "annotation" those whose who is not 'NULL', "history" those whose who is 'NULL', and any
	// other value leaves ANNOTATION untouched.
	relapi.execute("delete from Alert");
	String toDeleteAnnotation = null;
	if(onDeletingAlert.equals("both"))
	{
		toDeleteAnnotation = "delete from ANNOTATION";
	}	
	else if(onDeletingAlert.equals("annotation"))
	{
		toDeleteAnnotation = "delete from ANNOTATION where "+RelationalUtil.getAlias("who")+" not like 'NULL'";
	}
	else if(onDeletingAlert.equals("history"))
	{
		toDeleteAnnotation = "delete from ANNOTATION where "+RelationalUtil.getAlias("who")+" like 'NULL'";
	}
	if(toDeleteAnnotation != null)
		relapi.execute(toDeleteAnnotation);
	}

  public void deleteObject( Object obj)
  {
	 return ; 
  }

  /**
    * Gets the object referenced by the name.
    * The classname is looked up from the name and defaults to Alert.
    * @param name of the object.
    * @return object
    */ 
  public  Object getObject( String name ) throws NmsStorageException,UserTransactionException
  {
		try
		{
    		// The name is normalised with convertKeyTabs before the lookup; since the two-argument
    		// getObject returns null, this method does too.
    		String classname = (objectType == null) ? null : (String)objectType.get(RelationalUtil.convertKeyTabs(name));
			if(classname ==  null)
				classname = "Alert";
			return getObject(name,classname);
		}catch(UserTransactionException userTran){throw userTran;}
  }

  /** 
   * Same as getObject(String) but the classname is also given.
   * Always returns null here.
   */

  public Object getObject( String name, String classname)
  {
	return null;
  }

  public boolean canYouDoThisFilteringFast( Properties prop)
  { 
	// Reports true whatever properties are passed.
	return true; 
  }


  /**
    * Gets the Entity name alone as a Vector whose properties match the Properties match 
    * returns vector of Alarm Names or null if unsuccessful
    */
  public Vector getObjectNamesWithProps( Properties prop) throws NmsStorageException,UserTransactionException
  {
		try
		{
			// A null property set yields null rather than an empty vector.
			if (prop == null) {
			return null;
		}
		// Any supported product uses the generator for the entity column alone; the
		// TableProperties path below runs only for NOT_SUPPORTED.
		if(sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED)
		{
			String[] colsToView = new String[1];
			colsToView[0] = "entity";
			Vector vect = new Vector();

			try
			{
				vect = sqlGen.getData(colsToView, prop , true);	
			} catch(TransactionException trnExp) {
				// Transaction failures become UserTransactionException; any other failure is
				// logged and wrapped as NmsStorageException.
				throw new UserTransactionException(trnExp.getMessage(),trnExp);
			}
			catch(Exception ee )
			{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getObjectNamesWithProps "),ee);
				throw new NmsStorageException(ee.getMessage(),ee);
			}
			return vect;
		}
		else
		{
		// Works on a clone so the caller's properties are not changed.
		Properties p = (Properties)prop.clone();
		boolean specialPropertyFlag = true;
		// The marker key is removed before matching; its presence switches to a four-column query
		// whose results are String[] rows with the entity first.
		if (p.remove("<SPLL_PRO_PER_TY>") == null) {
			specialPropertyFlag = false;
		}
		// With no criteria left, entity "*" is used so the query still has a criterion.
		if (p.size() == 0)
			p.put("entity","*");
		
		//converting the statusProperties
		String stat = p.getProperty("stringseverity");
		if (stat!= null)
		{
			p.remove("stringseverity");
			String newstat = RelationalUtil.convertStatusPropToInt(stat);
			if(newstat != null && !newstat.equals(""))
				p.put("severity",newstat);
		}

		stat = p.getProperty("stringpreviousseverity");
		if (stat!= null)
		{
			p.remove("stringpreviousseverity");
			String newstat = RelationalUtil.convertStatusPropToInt(stat);
			if(newstat != null && !newstat.equals(""))
				p.put("previousSeverity",newstat);
		}

		// A TableProperties entry for "Alert" must exist in tableProps for this path.
		TableProperties tab = (TableProperties)tableProps.get("Alert");
		Vector names = null;
		if (specialPropertyFlag) {
			Vector cols =new Vector(4);
			cols.addElement("entity");
			cols.addElement("severity");
			cols.addElement("modTime");
			cols.addElement("groupName");
			names = tab.getColumnsWithProps(cols, p, relapi);
		} else
			names = tab.getObjectNamesWithProps(p, relapi);

		if(names == null) {
			return names;
		}
	
		// The user-property table helper is created once, bound to relapi and reused.
		if (utab1 == null) {
			utab1 = new CommonUserTableProperties(userPropTableName);
			utab1.setRelAPI(relapi);
		}
	
		// Now since the names are available we can do the query for 
		// verifying user properties
		Vector userNames = utab1.getObjectNamesWithProps(p);
		// A null user-table result returns the Alert-table names unchanged; an empty one is
		// returned as the empty result.
		if(userNames == null) {
			return names;
		}
	
		if(userNames.size() == 0) {
			return userNames;
	    }
		else  {
			// When the Alert table query found nothing, the user-table names are returned.
			if (names.size() == 0) {
				names = userNames;
				return names;
			}
			// specialVector holds each row's entity at the same index as its row, so both are
			// removed together; rows a, b, c with user names {a, c} keep rows a and c.
			if (specialPropertyFlag) {
				Vector specialVector = new Vector(names.size());
				Enumeration enumerate = names.elements();
				while(enumerate.hasMoreElements())
				{
					String array[] = (String [])enumerate.nextElement();
					specialVector.addElement(array[0]);
				}
				Vector vect = RelationalUtil.getIntersectionOfTwoVectors(specialVector,userNames);
				// An empty or null intersection replaces the result as is.
				if(vect == null || vect.size() == 0)
					names = vect;
				else
				{
					int i=0;
					while(i<specialVector.size())
					{
						if(vect.contains(specialVector.elementAt(i)))
							i++;
						else
						{
							names.removeElementAt(i);
							specialVector.removeElementAt(i);
						}
					}
				}
			} 
			else
			    names = RelationalUtil.getIntersectionOfTwoVectors(names,userNames);
			return names;
			}
		}
		}catch(UserTransactionException userTran){throw userTran;}
	}
  
  private void fillObjectTypesFromDatabase(String classname) throws UserTransactionException,NmsStorageException
  {
  	objectType.fillObjectTypesFromDatabase(classname,relapi);
  }

 /**
   * Returns an Vector of DBInterface class after accessing database
   * @param match is the Property to match
   */

  public Vector getObjects(Properties match) throws NmsStorageException,UserTransactionException
  {
  	// Defaults the class name to "Alert".
  	return getObjects("Alert",match);
  }

  public Vector getObjects(String classname, Properties match) throws NmsStorageException,UserTransactionException
  {
	String[] arr = null;
	String table = null;
	String className = null;
	Vector tablesToQuery = new Vector();
	Vector objects = new Vector();
	Vector objProps = new Vector();
	
	if(sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED) {
		try {
			// Now get the Super Classes for the MO and iterate through all these
			
			String fullclassname = (String)fullClassNames.get(classname);
			if(fullclassname == null)
				fullclassname = classname;
			// Every class in the hierarchy whose table is known adds that table to the query;
			// classes without a table are skipped.
			arr = FaultUtil.getHierarchyForClass(fullclassname);
				
	  	    }catch(ClassNotFoundException cnfe) {
	  	    	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting the Class Hierarchy"),cnfe);
				throw new NmsStorageException("Exception while getting the Class Hierarchy",cnfe);
		   	 
			 }catch(Exception ex)  {
					throw new NmsStorageException("Check whether the Classname is valid one",ex);
				}

			if(arr != null) {
				for(int i=0;i<arr.length;i++) {
					table = sqlGen.getTableNameForClass(arr[i]);
					if (table != null) {
						tablesToQuery.addElement(table);
					}
				}
	
				try {
					objProps = sqlGen.getDataWithAllProps(match,tablesToQuery);
				} catch( Exception ee ) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while doing getObjects using sequential generator"),ee);
					throw new NmsStorageException("Exception while doing getObjects using sequential generator",ee);
				}

				// Rows are handled in chunks of 200; 450 rows give [0,200), [200,400) and
				// [400,450).
				int objPropSize = objProps.size();
				int j = 0;
				int k = 0;
				while(j < objPropSize)
				{
					PreparedStatement preparedStmt = null;
					ResultSet result = null;

					try
					{
					if(j+200 < objPropSize)
						k = k+200;
					else
						k = objPropSize;

					//forming the entity list for Query
					StringBuffer keyList = new StringBuffer();
					// Rows are keyed by entity, so duplicate entities within a chunk collapse into
					// one object.
					Properties propList = new Properties();
					for(int i=j;i<k;i++) {
						Properties p = (Properties)objProps.elementAt(i);
						String key = p.getProperty("entity");
						propList.put(key,p);
						if(i==k-1)
							keyList.append("'"+escapeQuotes(key)+"'");
						else
							keyList.append("'"+escapeQuotes(key)+"',");
					}

				// Objects are built only for the class name "Alert" in any case; other classes
				// return an empty vector.
				if(classname.equalsIgnoreCase("Alert"))
				{
					Enumeration e = propList.keys();
					while(e.hasMoreElements())
					{
						String key = (String)e.nextElement();
						Properties p = (Properties)propList.get(key);
						// populateVector removes each entry as it is used; the output order
						// follows Hashtable key order, not query order.
						populateVector(classname,key,propList,objects);
					}
				}
			}
			catch(Exception ee )
			{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in getObjects"),ee);
				throw new NmsStorageException("Exception while doing getObjects",ee);
			}
			finally
			{
				close(result,preparedStmt);
			}
			j = k;
		}// end while
	}// end arr !=null
	else
			throw new NmsStorageException("Check whether the Classname is valid one",null);

	return objects;
  }
  else
	if (classname == null)
	   return null;

	// This path needs both a full class name and a TableProperties entry; if either is missing,
	// null is returned.
	String fullclassname = (String)fullClassNames.get(classname);

	TableProperties tab = (TableProperties)tableProps.get(classname);
	if(fullclassname == null || tab == null)
	{
		return null;
	}
	// TableProperties builds the SQL for all properties matching the criteria; null SQL yields
	// null.
	String sqlstr = tab.getSQLStringForAllProperties(match);
	if (sqlstr == null) {
		return null;
	}

	Vector rows = null;
	Statement stmt  = null;
	ResultSet rs = null;

	try
	{
		stmt = relapi.query(sqlstr, true);   
		if (stmt != null) { 
			rs = stmt.getResultSet();
		}
		if(rs != null)
		{
			// Metadata is read only when there is a first row; an empty result gives an empty
			// vector, not null.
			boolean nextRowExists = rs.next();
			Vector colNames = new Vector();  // Contains Column Names
			Vector propNames = new Vector();      // Contains the Property names
			Vector longVector = new Vector();// Contains the position of long values eg if cols are 1,2,3 then 2 needs to be long val which will be added here
				
			if(nextRowExists)
			{
				ResultSetMetaData rsmd = rs.getMetaData(); 
				int colcount = rsmd.getColumnCount();
				for (int i=1; i <= colcount; i++)
				{
					String colname = rsmd.getColumnName(i);
					// NUMERIC columns are recorded by 1-based index; a NUMERIC column 2 stores 2,
					// matched below when i is 1.
					if (rsmd.getColumnType(i) == Types.NUMERIC)
						{
								longVector.add(new Integer(i));
						}

					
					String propname = RelationalUtil.getAntiAlias(colname);
					colNames.addElement(colname);
					propNames.addElement(propname);
				}
			}
			
			rows = new Vector(10,10);

			while (nextRowExists)
			{

					String propval;
					Properties p = new Properties();
		
					for (int i=0; i< colNames.size(); i++)
					{
						String columnName = (String)colNames.elementAt(i);
						// Oracle reads every column as a string and treats SQL NULL as absent.
						if(isOracle)
						{
							propval = rs.getString(columnName);					
							if(rs.wasNull())
								propval = null;
						}	
						else
						{
							// NUMERIC columns are read with getLong, except on TimesTen, where
							// getString is used.
							if(longVector.contains(new Integer(i+1)) == true) {
								if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
									propval = rs.getString(columnName); 
								else
									propval = String.valueOf(rs.getLong(columnName));
							}
							else
								propval = rs.getString(columnName);
						}

						if (propval != null &&  !(propval.equalsIgnoreCase("null")) )
		 					p.put(propNames.elementAt(i),propval);
					}
					// A new instance per row comes from the no-arg constructor and must implement
					// DBInterface; an Alert gets its entity set before the other properties.
					DBInterface obj = (DBInterface)(Class.forName(fullclassname).newInstance());
					if (obj instanceof Alert)
					{
						((Alert)obj).setEntity(p.getProperty("entity"));
					}
					obj.setProperties(p);
					rows.addElement(obj);
					nextRowExists = rs.next();
			}
		}
	}catch(SQLException sqle)	{ throw new NmsStorageException(sqle.getMessage(),sqle); }
	catch(ClassNotFoundException cnfe) { throw new NmsStorageException(cnfe.getMessage(),cnfe); }
	catch(InstantiationException ie) { throw new NmsStorageException(ie.getMessage(),ie); }
	catch(IllegalAccessException ilae) { throw new NmsStorageException(ilae.getMessage(),ilae); }
	catch(Exception e)	{ throw new NmsStorageException(e.getMessage(),e);    }
	finally
	{
		// Close failures are ignored so they cannot hide an earlier exception or result.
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
		} catch(Exception ee) {}

	}	
	
	return rows;
  }
  
	//Utility method to be used to do all the operations on the HistoryTable
	public String getAnnotationNotes(String entity)
	{
		AlertAnnotation altan = null;
		try
		{
			// A failed read is logged and treated like a missing annotation, so null is returned.
			altan = seran.readAlertAnnotation(entity);
		}catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while fetching Annotation."),e);
		}
		if(altan == null)
			return null;
		return altan.getNotes();
	}

	public Vector getHistory(String entity) throws NmsStorageException,UserTransactionException
	{
		// History, annotation reads and the three delete methods below pass straight through to
		// the RelationalAlertAnnotation.
		return seran.readHistory(entity);
	}
		
	public Vector getAnnotation(String entity) throws NmsStorageException,UserTransactionException
	{
		return seran.readAnnotation(entity);
	}
		
	public void deleteAlertAnnotation(String entity) throws  NmsStorageException,IllegalArgumentException,UserTransactionException
	{
		seran.deleteAlertAnnotation(entity);
	}
		
	public void deleteAlertHistory(String entity) throws  NmsStorageException,IllegalArgumentException,UserTransactionException
	{
		seran.deleteAlertHistory(entity);
	}

	public void deleteAlertHistoryAndAnnotation(String entity) throws NmsStorageException,UserTransactionException
	{
		seran.deleteAlertHistoryAndAnnotation(entity);
	}

	public  void setAnnotationTableSize(int newSize) throws NmsStorageException,UserTransactionException
	{
		// Trims ANNOTATION to about newSize rows by deleting the oldest by modTime: count, find
		// the cut-off time, then delete.
		int totalCount = 0, shift =0;
		long modifiedTime = 0;
		Statement stmt = null;
		ResultSet resultSet = null;
		String sqlQuery = "select count(*) from ANNOTATION";

		// The count runs in its own transaction; on an SQL error it is rolled back and logged,
		// totalCount stays 0, and nothing is deleted.
		beginTxn();

		try {
				stmt = relapi.query(sqlQuery , true);
				if(stmt != null )
					resultSet = stmt.getResultSet();
				if(resultSet != null && resultSet.next())
					totalCount = resultSet.getInt(1);
				commitTxn();
			 } 
			 catch(SQLException sqle) 
			 {
				rollbackTxn(sqle.getMessage()); 
				NmsLogMgr.ALERTERR.fail("Exception in CommonAlertToRelational.setAnnotationTabelSize()  ", sqle);
			 }
			 catch(SystemException se)
			 {
				throw new NmsStorageException(se.getMessage(),se);
			 }
			 finally 
			 {
				close(resultSet,stmt);
			 }

			 // 120 rows with newSize 100 give shift 20; zero or negative means nothing to remove.
			 shift = totalCount - newSize;
			
			if(shift <= 0)
			  return ;
		
			// The second transaction covers both the cut-off select and the delete.
			beginTxn();
			try
			{
				stmt = relapi.query("select "+RelationalUtil.getAlias("modTime")+" from  ANNOTATION order by "+RelationalUtil.getAlias("modTime"), true);
				if(stmt != null)
					resultSet = stmt.getResultSet();
				// Stepping shift rows through the ascending list lands on the shift-th oldest
				// modTime, the 20th in the example.
				for(int i=0; i<shift; i++)
				{
					resultSet.next();
				}
				// TimesTen returns the value as text, so it is parsed into a long.
				if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
					modifiedTime = Long.parseLong(resultSet.getString(1));
				else
					modifiedTime = resultSet.getLong(1);
		
			 }catch(SQLException sqle) 
			 {
			 	NmsLogMgr.ALERTERR.fail("Exception in CommonAlertToRelational.setAnnotationTabelSize()  ", sqle);
				rollbackTxn(sqle.getMessage());
				return;
			 }finally 
			 {
				close(resultSet,stmt);
			 }
			 try
			 {
				 // Every row at or before the cut-off goes, so rows sharing the cut-off modTime
				 // are removed too and more than shift rows may go.
				 stmt = relapi.query("delete from ANNOTATION  where "+RelationalUtil.getAlias("modTime")+" <= "+modifiedTime,true);	
				 commitTxn();	
			 }
			 catch(SystemException se)
			 {
					throw new NmsStorageException(se.getMessage(),se);
			 }
			 finally
			 {
				 close(resultSet,stmt);				
			 }
	 }		   

	public int getAlertCount(String category,int severity) throws NmsStorageException,UserTransactionException
	{
		// -1 is returned when no row comes back or when an unexpected error was logged.
		int count = -1;
		ResultSet rs = null;
		PreparedStatementWrapper ps = null;
		PreparedStatement preparedStatementForCategoryCount;
		PreparedStatement preparedStatementForCategorySeverityCount;

		try
		{
			// A severity of -1 counts every severity; the category is matched with SQL LIKE, so %
			// and _ act as wildcards.
			if(severity == -1)
			{
				ps = relapi.fetchPreparedStatement(preparedStatementForCategoryCountID);
				preparedStatementForCategoryCount = ps.getPreparedStatement();
				preparedStatementForCategoryCount.setString(1,category);
				rs = relapi.query(preparedStatementForCategoryCount);

				if(rs != null && rs.next())
					count = rs.getInt(1);
				
			}
			else
			{	
				ps = relapi.fetchPreparedStatement(preparedStatementForCategorySeverityCountID);
				preparedStatementForCategorySeverityCount = ps.getPreparedStatement();
				preparedStatementForCategorySeverityCount.setString(1,category);
				preparedStatementForCategorySeverityCount.setInt(2,severity);
				rs = relapi.query(preparedStatementForCategorySeverityCount);

				if(rs != null && rs.next())
					count = rs.getInt(1);
			}
		}
		catch(NmsStorageException nse)
		{
			// Exceptions rethrown here return the statement to the pool first; other paths return
			// it after the finally block.
			relapi.returnPreparedStatement(ps);
			throw nse;
		}
                catch(TransactionException trans)
                {
                         relapi.returnPreparedStatement(ps);
                         throw new UserTransactionException(trans.getMessage(),trans);
                }

		catch(Exception sql)
		{
			// Any other error is logged and the count stays -1.
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in CommonAlertToRelational.getAlertCount()  "),sql);
			sql.printStackTrace();
		}
		finally
		{
			close(rs,null);
		}
		
		relapi.returnPreparedStatement(ps);
		
		return count;
	}

	
  /**
   * Either argument may be null; close failures are ignored.
   */
  private void close(ResultSet rs,Statement stmt)
  {
         try
         {
                if (rs != null){
                        rs.close(); }
                if (stmt != null){
                        stmt.close(); }
         }catch (Exception e){}
  }

  // Doubles single quotes so the value can be placed inside a quoted SQL literal
  private static String escapeQuotes(String value)
  {
  	// Doubling quotes keeps a value inside its literal, so it's becomes it''s.
  	return value == null ? null : value.replace("'", "''");
  }


  /**
   * Returns the open result set; its statement is not closed here, because closing a JDBC
   * statement also closes its result set.
   */
  public ResultSet bulkQuery(String sqlString) throws NmsStorageException,UserTransactionException
  {
  	PreparedStatement temp = null;
  	try
  	{
  		temp = relapi.getPreparedStatement(sqlString);
  		return relapi.executeQuery(temp);
  	}catch( Throwable e)
  	{
  		throw e;
  	}
  	
  }
  
  /**
   * Runs the statement in its own transaction and returns the affected row count; a storage error
   * rolls back before being rethrown, and the statement is always closed.
   */
  public int bulkDeleteQuery(String sqlString) throws NmsStorageException,UserTransactionException
  {
  	PreparedStatement temp = null;
  	int result;
  	beginTxn();
  	try
  	{
  		temp = relapi.getPreparedStatement(sqlString);
  		result = relapi.executeUpdate(temp);
  		commitTxn();
  		return result;
  	}catch(SystemException se)
  	{
  		throw new NmsStorageException(se.getMessage(),se);
  	}catch(NmsStorageException nse)
  	{
  		rollbackTxn(nse.getMessage());
  		throw nse;
  	}finally
  	{
  		close(null,temp);
  	}  	
  }
  
  
  /**
   * Removing the entry ensures each entity is added once; the properties must contain ownerName,
   * and an empty one is dropped before they are applied.
   */
  private void populateVector(String classname, String entity, Properties propList,Vector objects)
  	throws Exception
  {
  	 	String fullclassname = (String)fullClassNames.get(classname);
		Alert obj =  (Alert) (Class.forName(fullclassname).newInstance());
		Properties p = (Properties)propList.remove(entity);
		obj.setEntity(p.getProperty("entity"));
		if (p.getProperty("ownerName").equals("")) {
			p.remove("ownerName");
		}
		obj.setProperties(p);
		objects.addElement(obj);
  }
  
  /**
   * addObjects, updateObjects and deleteObjects do nothing.
   */
  public  void addObjects(Vector alerts)
  {
     // No operation in this implementation.
  }

  public  void updateObjects(Vector alerts)
  {
 	 // No operation in this implementation.
  }

  public  void deleteObjects(Vector alerts)
  {
     // No operation in this implementation.
  }
  /**
   * NotSupportedException is only printed, so the caller carries on without a new transaction;
   * SystemException becomes UserTransactionException.
   */
  private void beginTxn() throws UserTransactionException
	{
		try
		{
			TransactionAPI.getInstance().begin();
		}catch(NotSupportedException nse)
		{
			System.err.println("Transaction Not supported : "+nse);
		}catch(SystemException se)
		{
			throw new UserTransactionException(se.getMessage(),se);
		}
	}
	
	/**
	 * A heuristic outcome is rolled back before being rethrown; RollbackException is only wrapped,
	 * and SystemException passes to the caller.
	 */
	private void commitTxn() throws UserTransactionException,SystemException
	{
		try
		{
			TransactionAPI.getInstance().commit();
		}catch(RollbackException re)
		{
			throw new UserTransactionException(re.getMessage(),re);
		}catch(HeuristicMixedException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(),e);
		}
		catch(HeuristicRollbackException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException(e.getMessage(),e);
		}
	}
	
	private void rollbackTxn(String message) throws UserTransactionException
	{
		TransactionAPI.getInstance().rollback(message);
	}

	/**
     * This is method is used to get severity of the entity passed to the function
   */

public int getStatusForEntity(String entity) throws  NmsStorageException
{
	// Returns the special-purpose severity when no row exists; unlike getUpdateSeverity it runs
	// without a transaction, and if several rows match, the first row's severity is used.
	int resultSeverity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
	String query = null;
	PreparedStatementWrapper psw = null;
	psw = relapi.fetchPreparedStatement(preparedStatementForStatusForEntity);

	ResultSet  rs = null;
		try
		{
			if(psw != null)
			{
				PreparedStatement ps = psw.getPreparedStatement();
				ps.setString(1,entity);
				rs = relapi.executeQuery(ps);
				if(rs.next())
				{
					resultSeverity = rs.getInt(1);
				}
			}
		}
		catch(SQLException ee)
		{
			throw new NmsStorageException(ee.getMessage(),ee); 
		}
		catch(UserTransactionException ute)
		{
			throw new NmsStorageException(ute.getMessage(),ute); 
		}
		catch(Exception ee)
		{
			throw new NmsStorageException(ee.getMessage(),ee); 
		}
		finally
		{
			// The statement goes back to the pool instead of being closed, on success and failure
			// alike.
			close(rs,null);
			if(psw != null)
				relapi.returnPreparedStatement(psw);
		}
		return resultSeverity;
}

}
