/*
 * Implements the relational persistence side of the topology store: it reads managed-object names,
 * full objects, status values, group memberships and interface or address lists from
 * ManagedObject, TopoObject, IpAddress and GroupTable, and it writes status, failure counts and
 * GroupTable rows. The constructor opens a RelationalAPI from the server settings, builds an
 * SQLQueryGenerator and two NameToClassName caches, and registers the fixed SQL texts once per JVM
 * as prepared-statement ids kept in static fields. Most single-purpose methods fetch a pooled
 * statement by id, bind parameters, execute, and hand the statement back in a finally block.
 * Generic lookups go through the query generator when it supports the database product and
 * otherwise fall back to filtering table by table. Several read paths run inside a transaction
 * that the private beginTxn, commitTxn and rollbackTxn helpers start and end.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.topodb.CommonTopoAPI;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;

public class CommonTopoToRelational implements PersistenceAPI
{
	/**
	 * Database access object created in the constructor; the prepared-statement fetches, queries
	 * and updates below go through it.
	 */
	public com.adventnet.nms.store.relational.RelationalAPI relapi;
  /**
   * Builds and runs generic queries for the TopoDB module rooted at ManagedObject, with user
   * properties in TOPOUSERPROPS; its getDatabaseProduct result decides whether the lookup methods
   * take the generic path or the table-by-table path.
   */
  SQLQueryGenerator sqlGen ;
  RelationalInterfaceImpl relIntf ; 
	Hashtable relobjects = new Hashtable(15); 
	/**
	 * Created lazily by the first table-by-table name lookup that reaches the user-property
	 * filter, then reused by later calls on this instance.
	 */
	UserTableProperties utab1 = null;
	
	/**
	 * isManagedObjectPresent and getMOClassHierarchy look keys up here, so an object missing from
	 * this cache is reported as absent even if its row exists.
	 */
	NameToClassName objectType;  //Caches name to className


	/**
	 * Looked up by table name, or by short class name in getObjects, on the fallback paths; a
	 * missing entry makes those paths log the problem or return null.
	 */
	Hashtable tableProps = new Hashtable(15); 	// table names and table corresponding properties manager

	/**
	 * Maps a short class name, the text after the last dot, to the fully qualified name; it is
	 * filled in the constructor from the classes registered for the topodb module and is used to
	 * instantiate rows and resolve hierarchies.
	 */
	Hashtable fullClassNames = new Hashtable(15);
  /**
   * Extra UserTableProperties filters added by addUserTableClass from the lines of
   * topodbUserTable.conf; their results are intersected into the fallback name lookup.
   */
  Vector userTablesToQuery = new Vector();

	// prepared statement ids are registered only once for all instances
	static boolean initialized = false;
	/**
	 * Ids returned by relapi.getPreparedStatementID for the SQL texts built in the constructor;
	 * each method fetches the wrapper by id and hands it back to relapi when done.
	 */
	static int psIDForStatusUpdate;
	static int psIDForFailureCount;
	static int psIDToGetGroupsOfMO;
	static int psIDToDeleteAllGroupsOfMO;
	static int psIDToDeleteGroupOfMO;
	static int psIDToSetGroupOfMO;
	static int psIDToGetNodesOfAGroup;
	static int psIDToGetGroupTableRows;
	static int psIDToDeleteGroup;
	static int psIDToGetInterfacesOfNetwork;
	static int psIDToGetInterfacesOfNode;
	static int psIDToGetNodesOfNetwork;
	static int psIDToGetMaxStatusOfChildren;
	static int psIDToGetMaxStatusOfInterfaces;
	static int psIDToGetIpAddressesOfNetwork;
	static int psIDToGetIpAddressesOfNode;
	static int psIDToGetInterfaces;
	/**
	 * Registered only when domain-name mode is on and the domainName column exists; otherwise it
	 * keeps its default of zero and getInterfaces does not select it.
	 */
	static int psIDToGetInterfacesWithDomainNull;
	static int psIDToGetInterfaceNameByIp;
	

	/**
	 * Reads the connection settings from PureServerUtils; a missing url or driver name is only
	 * logged, and construction still goes on to create the RelationalAPI with those values.
	 */
	public CommonTopoToRelational() throws NmsStorageException
	{
		String url = PureServerUtils.url;
		String driverName = PureServerUtils.driverName;
	        String password = PureServerUtils.password;
	        String username =  PureServerUtils.userName;
		if(url == null)
		{
		   NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CommonTopoToRelational . url not specified in hibernate.cfg.xml file " ), 1);
		}
		if(driverName == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("CommonTopoToRelational . driverName not specified in hibernate.cfg.xml file "  ), 1);
		}
		
		this.relapi = new RelationalAPI( url, username, password, driverName, true );
		// The schema must be read before the query generator asks for the module's tables.
		RelationalUtil.init(relapi);
		this.relIntf = new RelationalInterfaceImpl();
		// The generator starts with no connection; getObjectNamesWithProps(Properties) and
		// getObjectsWithProps call setConnection on it before querying.
		this.sqlGen = new SQLQueryGenerator(null , "TopoDB" , "ManagedObject","TOPOUSERPROPS" , relIntf) ; 
		String[] keyList = { RelationalUtil.getAlias("name") };
		// Caches each object name to its classname column value, with a single-column key and a
		// tab as separator.
		objectType = new NameToClassName("ManagedObject",keyList, RelationalUtil.getAlias("classname"), "\t" );
		String[] keyList2 = { RelationalUtil.getAlias("ipAddress"), RelationalUtil.getAlias("isNode") };
		String[] criteria = { "%", "true" };
		// Second cache, keyed on ipAddress and isNode joined by a tab and limited by the criteria
		// pattern and "true", holding the node name as value; getNodeNameByIP builds its key in
		// the same form, ip address then tab then true.
		ipAddressToNodeName = new NameToClassName("TopoObject", keyList2, criteria, RelationalUtil.getAlias("name"), "\t" );


		// Runs only for the first instance created in the JVM, because the ids and the flag are
		// static; later instances reuse those ids through their own relapi.
		if(!initialized)
		{
			// Column names go through RelationalUtil.getAlias so the SQL names the database column
			// of each property; the bind order is failureCount, status, statusChangeTime,
			// statusUpdateTime, then moid, which updateStatus follows.
			String prepareSqlStringForStatusUpdate = "update ManagedObject set "
				+RelationalUtil.getAlias("failureCount")+" = ? , "
				+RelationalUtil.getAlias("status")+" = ? , "
				+RelationalUtil.getAlias("statusChangeTime")+" = ? , "
				+RelationalUtil.getAlias("statusUpdateTime")+" = ? "
				+" where ( " + RelationalUtil.getAlias("moid")+"= ?)";
			psIDForStatusUpdate = relapi.getPreparedStatementID(prepareSqlStringForStatusUpdate);

			// Bind order is failureCount, statusUpdateTime, then moid, as updateFailureCount sets
			// it.
			String prepareSqlStringForFailureCount = "update ManagedObject set "
				+RelationalUtil.getAlias("failureCount")+" = ? , "
				+RelationalUtil.getAlias("statusUpdateTime")+" = ? "
				+" where ( " + RelationalUtil.getAlias("moid")+"= ?)";
			psIDForFailureCount = relapi.getPreparedStatementID(prepareSqlStringForFailureCount);

			// Selects the group names of one member; getGroupNamesOfMO, removeMOFromGroup and
			// setGroupForMembers bind the member name as the only parameter.
			String prepareSqlStringForGettingParentGroups = "select "+RelationalUtil.getAlias("name")
				+" from GroupTable where  ( "+RelationalUtil.getAlias("memberName")+" = ?"+")";
			psIDToGetGroupsOfMO = relapi.getPreparedStatementID(prepareSqlStringForGettingParentGroups);

			String prepareSqlStringForDeletingGroups = "delete from GroupTable where ( "
				+RelationalUtil.getAlias("memberName")+"= ?"+")";
			psIDToDeleteAllGroupsOfMO = relapi.getPreparedStatementID(prepareSqlStringForDeletingGroups);

			// RelationalUtil.and supplies the conjunction between the two conditions; bind the
			// group name first and the member name second.
			String prepareSqlStringForDeletingGroupOfMO = "delete from GroupTable where ( "
				+RelationalUtil.getAlias("name")+"= ? "+RelationalUtil.and
				+RelationalUtil.getAlias("memberName")+"= ? )";
			psIDToDeleteGroupOfMO = relapi.getPreparedStatementID(prepareSqlStringForDeletingGroupOfMO);

			// Positional insert with no column list, bound as group name then member name, so the
			// values fill GroupTable's columns in table order.
			String prepareSqlToSetGroupOfMO = "insert into GroupTable values (?,?)";
			psIDToSetGroupOfMO = relapi.getPreparedStatementID(prepareSqlToSetGroupOfMO);

			String getNodes = "select "+RelationalUtil.getAlias("memberName")+" from GroupTable where ("
				+RelationalUtil.getAlias("name")+"= ? )";
			psIDToGetNodesOfAGroup = relapi.getPreparedStatementID(getNodes);

			// Selects the group name for one exact group and member pair; rowAlreadyExists treats
			// any returned row with a non-null name as an existing entry.
			String getGroupTable = "select "+RelationalUtil.getAlias("name")+" from GroupTable where ("
				+RelationalUtil.getAlias("name")+"= ? "+RelationalUtil.and
				+RelationalUtil.getAlias("memberName")+"= ?"+" )";
			psIDToGetGroupTableRows = relapi.getPreparedStatementID(getGroupTable);

			String deleteGroupStatement = "delete from GroupTable where ("
				+RelationalUtil.getAlias("name")+"= ?"+RelationalUtil.and
				+RelationalUtil.getAlias("ownerName")+"= ?"+")";
			psIDToDeleteGroup = relapi.getPreparedStatementID(deleteGroupStatement);

			// Bound with like, so a network argument containing % or _ matches as a pattern rather
			// than only exactly.
			String getIfcOfNw = "select "+RelationalUtil.getAlias("name")
				+" from ManagedObject,IpAddress where ManagedObject."+RelationalUtil.getAlias("moid")
				+" = IpAddress."+RelationalUtil.getAlias("moid")+" and "+RelationalUtil.getAlias("parentNet")
				+" like ?";
			psIDToGetInterfacesOfNetwork = relapi.getPreparedStatementID(getIfcOfNw);

			// Returns TopoObject ip addresses for the IpAddress rows whose parentNet matches the
			// pattern; with an inner join, the filter placed in the join condition acts like a
			// where clause.
			String getIpsOfNw = "select "+RelationalUtil.getAlias("ipAddress")
				+" from TopoObject inner join IpAddress on TopoObject.MOID = IpAddress.MOID and IpAddress."
				+RelationalUtil.getAlias("parentNet")+" like ?";
			psIDToGetIpAddressesOfNetwork = relapi.getPreparedStatementID(getIpsOfNw);

			// Matches parentNode exactly with =, unlike the network and node interface lookups,
			// which use like.
			String getIpsOfNode = "select TopoObject."+RelationalUtil.getAlias("ipAddress")
				+" from IpAddress,TopoObject where TopoObject."+RelationalUtil.getAlias("moid")+" = IpAddress."
				+RelationalUtil.getAlias("moid")+" AND IpAddress."+RelationalUtil.getAlias("parentNode")
				+" = ?";
			psIDToGetIpAddressesOfNode = relapi.getPreparedStatementID(getIpsOfNode);

			String getIfcOfNode = "select "+RelationalUtil.getAlias("name")
				+" from ManagedObject,IpAddress where ManagedObject."+RelationalUtil.getAlias("moid")
				+" = IpAddress."+RelationalUtil.getAlias("moid")+" and "
				+RelationalUtil.getAlias("parentNode")+" like ?";
			psIDToGetInterfacesOfNode = relapi.getPreparedStatementID(getIfcOfNode);

			// Has no DISTINCT, so a node with several interfaces in the network appears once for
			// each interface.
			String getNodesOfNw = "select "+RelationalUtil.getAlias("parentNode")+" from IpAddress where "
				+RelationalUtil.getAlias("parentNet")+" like ?";
			psIDToGetNodesOfNetwork = relapi.getPreparedStatementID(getNodesOfNw);

			// with descending severities the most severe status is the lowest value
			String getMaxStatusOfChildren = null;
			// Example: if the children have status 1 and 5 and severities are descending, MIN
			// returns 1, the more severe one; with ascending severities MAX returns 5.
			if(SeverityInfo.getInstance().isDescending())
				getMaxStatusOfChildren = "select MIN(STATUS) from ManagedObject where "	+ RelationalUtil.getAlias("parentKey")+ "=? ";
			else
				getMaxStatusOfChildren = "select MAX(STATUS) from ManagedObject where "	+ RelationalUtil.getAlias("parentKey")+ "=? ";
			psIDToGetMaxStatusOfChildren = relapi.getPreparedStatementID(getMaxStatusOfChildren);

			String getMaxStatusOfInterfaces = null;
			// Applies the same severity rule to interfaces whose IpAddress parentNet equals the
			// network exactly, unlike the like matches above.
			if(SeverityInfo.getInstance().isDescending())
				getMaxStatusOfInterfaces = "select MIN(STATUS) from ManagedObject inner join IpAddress on ManagedObject.MOID =IpAddress.MOID and IpAddress.PARENTNET = ?";
			else
				getMaxStatusOfInterfaces = "select MAX(STATUS) from ManagedObject inner join IpAddress on ManagedObject.MOID =IpAddress.MOID and IpAddress.PARENTNET = ?";
			psIDToGetMaxStatusOfInterfaces = relapi.getPreparedStatementID(getMaxStatusOfInterfaces);

			// The default form matches interfaces by ip address only; the domain-aware form below
			// adds a second parameter, which getInterfaces binds only when it holds a domain name.
			String getInterfaces = "select "+RelationalUtil.getAlias("name")
				+" from ManagedObject inner join TopoObject on ManagedObject."+RelationalUtil.getAlias("moid")
				+" =TopoObject."+RelationalUtil.getAlias("moid")+" where "
				+RelationalUtil.getAlias("isInterface")+"="+RelationalUtil.getBooleanValueOf(true)
				+" and TopoObject."+RelationalUtil.getAlias("ipAddress")+"=?";
			// Domain-name mode is read once here, so the registered text stays as chosen at first
			// construction even if the settings change later.
			if(NetWatchUtil.getAppendDomainName() && NetWatchUtil.isDomainNameColumnExist())
			{
				getInterfaces = "select "+RelationalUtil.getAlias("name")
					+" from ManagedObject inner join TopoObject on ManagedObject."
					+RelationalUtil.getAlias("moid")+" =TopoObject."+RelationalUtil.getAlias("moid")
					+" where "+RelationalUtil.getAlias("isInterface")+"="
					+RelationalUtil.getBooleanValueOf(true)+" and TopoObject."
					+RelationalUtil.getAlias("ipAddress")+"=? and TopoObject."
					+RelationalUtil.getAlias("domainName")+"=?";
			}
			psIDToGetInterfaces = relapi.getPreparedStatementID(getInterfaces);

			// The null-domain variant needs its own statement because a bound null never matches
			// with =, so the SQL spells out is null.
			if(NetWatchUtil.getAppendDomainName() && NetWatchUtil.isDomainNameColumnExist())
			{
				String getInterfacesWithDomainNull = "select "+RelationalUtil.getAlias("name")
					+" from ManagedObject inner join TopoObject on ManagedObject."
					+RelationalUtil.getAlias("moid")+" = TopoObject."+RelationalUtil.getAlias("moid")
					+" where "+RelationalUtil.getAlias("isInterface")+"="
					+RelationalUtil.getBooleanValueOf(true)+" and TopoObject."
					+RelationalUtil.getAlias("ipAddress")+"=? and TopoObject."
					+RelationalUtil.getAlias("domainName")+" is null";
				psIDToGetInterfacesWithDomainNull = relapi.getPreparedStatementID(getInterfacesWithDomainNull);
			}

			// Looks up an interface name by ip address with no domain filter; getNameByKey takes
			// only the first row.
			String getInterfaceNameByIp = "select ManagedObject."+RelationalUtil.getAlias("name")
				+" from ManagedObject,TopoObject where ManagedObject."+RelationalUtil.getAlias("moid")
				+" = TopoObject."+RelationalUtil.getAlias("moid")+" and "
				+RelationalUtil.getAlias("isInterface")+" = "+RelationalUtil.getBooleanValueOf(true)+" and "
				+RelationalUtil.getAlias("ipAddress")+" = ?";
			psIDToGetInterfaceNameByIp = relapi.getPreparedStatementID(getInterfaceNameByIp);
			initialized = true;
		}
	        
		// The short-name map is built on every construction, not only the first; a class name with
		// no dot maps to itself, since lastIndexOf gives -1 and substring then starts at 0.
		Vector v = RelationalUtil.getClassnamesBelongingToModule("topodb");
		if(v != null) {
			for(int i=0;i<v.size();i++) {
				String classname = (String) v.elementAt(i);
				String classnameshort = classname.substring(classname.lastIndexOf(".")+1);
				fullClassNames.put(classnameshort,classname);
			}
		}
	}

   /**
    * Table name handed to CommonUserTableProperties when utab1 is created; it is the same
    * user-property table given to the query generator.
    */
   private String userPropTableName = "TOPOUSERPROPS";

	private void initForClass(String classname) {	
		
	}
	
	/**
	 * Loads both caches from the database through relapi; a UserTransactionException is logged
	 * instead of being rethrown, so only an NmsStorageException can leave this method.
	 */
	private void fillObjectTypesFromDatabase() throws NmsStorageException
	{
		try
		{
			objectType.fillObjectTypesFromDatabase(relapi);
			ipAddressToNodeName.fillObjectTypesFromDatabase(relapi);
		}
		catch(UserTransactionException ute)
		{
			NmsLogMgr.MAPERR.fail("Transaction exception during fillObjectTypesFromDatabase : ",ute);
		}
	}
	
	public void addObject(Object obj)
	{
	}
	public void updateObject(Object obj)
	{
	}
	public void deleteObject(Object obj)
	{
	}
	
	public Object getObject(String name)
	{
		return null;
	}
	
	/**
	 * Reports that any filter can be served fast, whatever properties are given.
	 */
	public boolean canYouDoThisFilteringFast(Properties prop)
	{
		return true;
	}

	public NameToClassName getNameToClassName()
	{
		return objectType;
	}
  
  /* Used for caching ip=>nodeName
   */
  NameToClassName ipAddressToNodeName ; 

  public NameToClassName getIpAddressToNodeNameCache()
  {
    return ipAddressToNodeName;
  }

	/**
	 * Filters one table's rows by a name pattern, with a null name treated as "*" to match all; if
	 * no TableProperties is registered for the table, it reports this through TOPOERR.fail and
	 * then returns null.
	 */
	private Vector getMatchingNamesFromTable(String nameProp , String tablename) throws
	NmsStorageException, UserTransactionException
	{         
	   	if(nameProp == null)
		{
			nameProp = "*";
		}
		Properties p = new Properties();
                p.put("name",nameProp);
		TableProperties tab = (TableProperties)tableProps.get(tablename);
		if(tab != null)
		{
                  return tab.getObjectNamesWithProps(p,relapi);
		}
		else
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" In CommonTopoToRelational : No such table ")+tablename,null);
		return null;
	
	}
	/**
	 * Same as getMatchingNamesFromTable, but it filters on ownerName instead of name, for the case
	 * where only an owner is given.
	 */
	private Vector getMatchingNamesFromTable1(String nameProp , String tablename) throws
	NmsStorageException, UserTransactionException
	{         
	   	if(nameProp == null)
		{
			nameProp = "*";
		}
		Properties p = new Properties();
                p.put("ownerName",nameProp);
		TableProperties tab = (TableProperties)tableProps.get(tablename);
		if(tab != null)
		{
				return tab.getObjectNamesWithProps(p,relapi);
		}
		else
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("In CommonTopoToRelational : No such table ")+tablename,null);
		return null;
	
	}
	/**
	 * When the generator supports the database, it converts stringstatus to a numeric status
	 * filter and runs one generic query inside a transaction, joining conditions with OR or AND.
	 * Otherwise, with performOR it runs one single-property lookup per key and concatenates the
	 * results, so a name that matches two properties appears twice; without performOR it delegates
	 * to the AND lookup.
	 */
	public Vector getObjectNamesWithProps(Properties prop,boolean performOR) throws NmsStorageException ,
     UserTransactionException     
	{
    if(sqlGen.getDatabaseProduct() != SQLQueryGenerator.NOT_SUPPORTED)
    {
      String[] colsToView = new String[]{"name"};
      String str = null; 
      // remove also takes stringstatus out of the caller's Properties, so the caller's object is
      // changed; a null or empty conversion result drops the status filter altogether.
      str = (String)prop.remove("stringstatus");
      if(str != null) { 
        String stat = RelationalUtil.convertStatusPropToInt(str);
        if (stat != null && !stat.equals(""))
          prop.put("status",stat);
      }
      Vector names = new Vector();
      beginTxn();
      try {
        names = sqlGen.getData(colsToView,prop,true, performOR);
        commitTxn();
			}
      catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
			}           
			catch(java.sql.SQLException sqle){
				rollbackTxn(sqle.getMessage());
				throw new NmsStorageException(sqle.getMessage(),sqle);
			}
      catch(Exception ee){
        rollbackTxn(ee.getMessage());
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getObjectNamesWithProps "),ee);
        throw new NmsStorageException(ee.getMessage(),ee);
      }
      return names;  
    }else
    {
        Vector v = new Vector();
        // Example: {name=a*, status=5} runs two lookups, one per key, and appends both result
        // vectors without removing duplicates.
        if(performOR){
        Properties p = null;
    		Enumeration en = prop.keys();
    		while(en.hasMoreElements())
    		{
    			 p = new Properties();
    			String key = (String)en.nextElement();
    			p.put(key,prop.getProperty(key));
    			Vector v1 = getObjectNamesWithProps(p);
    			v.addAll(v1);   	
    		}
    		return v;
      }else{
        v=getObjectNamesWithProps(prop);
        return v;
      }
    }   
	}
	/**
	 * A null props gives null. On a supported database it runs one AND query through the generator
	 * on relapi's connection. Otherwise it maps the isSNMP, isNetwork, isNode and isInterface
	 * flags to a base table and a classname filter, queries each table that holds any remaining
	 * property, and intersects their name lists with the user-property table and the configured
	 * user tables.
	 */
	public Vector getObjectNamesWithProps(Properties prop) throws
	NmsStorageException, UserTransactionException
	{      	  
	  if ( prop == null ){
    	return null;
    }
    else
    {
      if ( sqlGen.getDatabaseProduct()!= SQLQueryGenerator.NOT_SUPPORTED  ){
        String[] colsToView = new String[]{ "name" };
				String str = null;
				str = ( String )prop.remove( "stringstatus" );
				if( str != null ) { 
					String stat = RelationalUtil.convertStatusPropToInt( str );
					if ( stat != null && !stat.equals( "" ))
              prop.put( "status", stat );
        }
        Vector vect = new Vector();
				beginTxn();
				try {
          // The generator's connection is reset to relapi's current one on each call, after
          // beginTxn, so the query reads through the connection relapi hands out at that point.
          sqlGen.setConnection(relapi.getConnection());
          vect = sqlGen.getData( colsToView, prop, true );
        }
        catch( TransactionException te ){
          throw new UserTransactionException( te.getMessage(), te );
        }           
        catch( java.sql.SQLException sqle ){
          rollbackTxn( sqle.getMessage() );
          throw new NmsStorageException( sqle.getMessage(), sqle );
        }
        catch( Exception ee ){
          rollbackTxn( ee.getMessage() );
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getObjectNamesWithProps "), ee );
          throw new NmsStorageException( ee.getMessage(), ee );
        }
        // The commit runs outside the query's try block, so it is reached only after a query
        // that does not throw. A SystemException from it becomes an NmsStorageException.
        try {
          commitTxn();
			}
			catch( javax.transaction.SystemException se ){
				throw new NmsStorageException( se.getMessage(), se );
			}
			return vect;
    	}else
    	{

        // The ALL_TOPO_TABLES_ARE_BASE parameter switches to a union over every table that can
        // answer all the properties, skipping the intersection logic below.
        if(NmsUtil.getParameter("ALL_TOPO_TABLES_ARE_BASE") != null 
            && NmsUtil.getParameter("ALL_TOPO_TABLES_ARE_BASE").equals("true"))
        {
          return specialGetObjectNamesWithProps(prop);
        }
	
        // Works on a clone, so the removals below leave the caller's Properties unchanged.
        Properties p = (Properties)prop.clone();
        String nameProp = (String)p.remove("name");
        String ownerProp = (String)p.remove("ownerName");//For User Tables : Filter with only ownerName
        // Example: {name=router*} leaves p empty with no owner, so only the ManagedObject name
        // filter runs.
        if(p.size() == 0 && ownerProp == null )//Only name is specified
        {
          return getMatchingNamesFromTable(nameProp , "ManagedObject");
        }
        else if(p.size() == 0 && nameProp == null )//Only ownerName is specified
        {
          return getMatchingNamesFromTable1(ownerProp , "ManagedObject");
        }
        else if(p.size() == 0)//Both name and ownerName are specified
        {
          // NmsUtil.getKey combines name and owner into the object key; the key is returned alone
          // only if getObject yields an object, and an empty vector is returned otherwise.
          ManagedObject mObj = (ManagedObject)getObject(NmsUtil.getKey(nameProp,ownerProp));
          if (mObj != null){   
            Vector tmpV = new Vector();
            tmpV.addElement(NmsUtil.getKey(nameProp,ownerProp));
            return tmpV ;
          }
          else
            return new Vector();
        }


        String baseTable = null;
        Vector excludeTables = new Vector();
        Vector includeTables = new Vector();


        String s = null;
        String isSNMP = null;
        // isSNMP=true adds SnmpNode and SnmpInterface as required classnames; any other value
        // excludes them.
        isSNMP = (String)p.remove("isSNMP");
        if(isSNMP != null)
        {
          if ( !isSNMP.equalsIgnoreCase("true"))
          {
            excludeTables.addElement("SnmpNode");
            excludeTables.addElement("SnmpInterface");
          }
          else
          {
            includeTables.addElement("SnmpNode");
            includeTables.addElement("SnmpInterface");
          }
        }
        // isNetwork=true together with isSNMP=true returns null at once; a false isNetwork
        // excludes the Network table.
        if((s = (String)p.remove("isNetwork")) != null) { 
          if(s.equalsIgnoreCase("true")) 
          {
            baseTable = "Network";
            if ( isSNMP != null && isSNMP.equals("true") )
              return null;
          }
          else
            excludeTables.addElement("Network");
        }
        // If several is* flags are true, the last one processed sets the base table, in the order
        // network, node, interface.
        if((s = (String)p.remove("isNode")) != null) { 
          if(s.equalsIgnoreCase("true")) 
          {
            baseTable = "Node";
            if ( isSNMP != null && isSNMP.equalsIgnoreCase("true") )
              baseTable = "SnmpNode";
          }
          else
          {
            excludeTables.addElement("Node");
            excludeTables.addElement("SnmpNode");
          }
        }
        if((s = (String)p.remove("isInterface")) != null) { 
          if(s.equalsIgnoreCase("true")) 
          {       
            baseTable = "IpAddress";
            if ( isSNMP != null && isSNMP.equalsIgnoreCase("true") )
              baseTable = "SnmpInterface";
          }
          else
          {
            excludeTables.addElement("IpAddress");
            excludeTables.addElement("SnmpInterface");
          } 
        }
        // Exclusions are appended to any caller classname as !Name entries, and inclusions as
        // plain names. Example: with no classname, isSNMP=false and isNode=false the filter
        // becomes "!SnmpNode, !SnmpInterface, !Node, !SnmpNode".
        String classProp = (String)p.remove("classname");
        if( excludeTables.size() != 0 )
        {
          String classnam = null;
          for (int i=0; i< excludeTables.size(); i++) {
            classnam =(String) excludeTables.elementAt(i) ;
            if (classProp == null )
              classProp = "!"+classnam;
            else
              classProp = classProp+", !"+classnam;
          }
        }              
        if( includeTables.size() != 0 )
        {
          String classnam = null;
          for (int i=0; i< includeTables.size(); i++) {
            classnam =(String) includeTables.elementAt(i) ;
            if (classProp == null )
              classProp = classnam;
            else
              classProp = classProp +" , "+classnam;
          }
        }        


        if(classProp != null)
          p.put("classname" , classProp);
        if(baseTable == null)
          baseTable = "ManagedObject";

        // Reached when the flags produced no classname and nothing else remains, so only a name or
        // owner filter runs against the chosen base table.
        if(p.size() == 0 && ownerProp == null )//Only name is specified
        {
          return getMatchingNamesFromTable(nameProp , baseTable);
        }
        else if(p.size() == 0 && ownerProp != null )//Only ownerName is specified
        {
          return getMatchingNamesFromTable1(ownerProp , baseTable);
        }

	
	  	// stringstatus is converted to a numeric status on this path too; a value that does not
	  	// convert is dropped.
	  	String stat = p.getProperty("stringstatus");
	  	if(stat != null)
	  	{
	  		p.remove("stringstatus");
	  		String newstat = RelationalUtil.convertStatusPropToInt(stat);
	  		if(newstat != null && !newstat.equals(""))
	  		p.put("status",newstat);
	  	}
        // Each registered table that holds at least one remaining property is queued; if such a
        // table is also on the exclusion list, the whole lookup returns null.
        Vector tablesToQuery = new Vector();
        Enumeration en = tableProps.keys();
        TableProperties tab = null;
        while(en.hasMoreElements())
        {
          String tabl = (String)en.nextElement();
          tab = (TableProperties)tableProps.get(tabl);
          if(tab != null) // to avoid null pointer exception
          {
            if(tab.howManyOfTheseDoYouHave(p ,true) <= 0)
            { 
              continue;
            }
            if(excludeTables.contains(tabl))
            {
              return null;
            }
            tablesToQuery.addElement(tabl);
          }
        }
	  	if(nameProp == null)
	  	{
	  		nameProp = "*";
	  	}
        // Name and owner default to "*" and are put back, so every table query is also limited by
        // them.
        p.put("name", nameProp);
        if(ownerProp == null)
        {
          ownerProp = "*";
        }
        p.put("ownerName", ownerProp);
	  	// baseTable has to be queried always ...

        if(!tablesToQuery.contains(baseTable) && !baseTable.equals("ManagedObject"))
          tablesToQuery.addElement(baseTable);
        Vector v = new Vector();

        // Results are intersected table by table; a null or empty result from any table ends the
        // lookup with that value, so the later tables are not queried.
        for(int i=0 ; i< tablesToQuery.size() ; i++)
        {
          String tablename = (String)tablesToQuery.elementAt(i);
          tab = (TableProperties)tableProps.get(tablename);
          if(tab != null) // to avoid null pointer exception
          {
            Vector v1 = tab.getObjectNamesWithProps(p  , relapi);
            if(v1 == null || v1.size() == 0)
            {
              return v1;
            }

            // v is empty only before the first table answers, because any empty answer has already
            // returned.
            if(v.size() == 0)
              v= v1;
            else
            {
              v = RelationalUtil.getIntersectionOfTwoVectors(v,v1);
            }
            if(v.size() == 0)
            {
              return v;
            }
          }
        } //end of for
	// The user-property filter shares relapi; a null result from it is ignored, and an empty one
	// is returned at once.
	if( utab1 == null )
	{
		utab1 = new CommonUserTableProperties ( userPropTableName );
		utab1.setRelAPI( relapi );
	}
	Vector v11 = utab1.getObjectNamesWithProps( p );
	if( v11 != null ){
		if( v11.size() == 0 ) {
			return v11;
		}
		// If no table was queried, v is still empty, so the user-property result replaces it
		// instead of being intersected with it.
		if( v.size() == 0) {
			v= v11;
		} else {
			v = RelationalUtil.getIntersectionOfTwoVectors(v , v11);
		}
	}
        // Each configured user table gets relapi and the same filter; ownerProp is non-null here
        // because it was defaulted to "*" above.
        Enumeration e=userTablesToQuery.elements();
        while(e.hasMoreElements()){
          UserTableProperties utab= (UserTableProperties)e.nextElement();
          utab.setRelAPI(relapi);
          if(ownerProp != null)
            p.put("ownerName",ownerProp);    //For User Tables : Filter with only ownerName
          Vector v1 =utab.getObjectNamesWithProps(p);
          if(v1==null)
            continue;
          else if(v1.size()==0) {
            return v1;
          } else if(v.size()==0) {
            v=v1;
          } else {
            v = RelationalUtil.getIntersectionOfTwoVectors(v , v1);
          }
        }

        // An empty v here can also mean that no table and no user filter answered, not only that
        // nothing matched.
        return v;
      } //end of table switch
    } // end of if( prop == null )
  }

	/****** Special implementation of getObjectNamesWithProps *************/

	private Vector specialGetObjectNamesWithProps( Properties prop) 
	throws NmsStorageException, UserTransactionException
	{
	  // Queries only the tables that can answer every property and merges their non-empty results
	  // by union, so an object found in any such table is returned.
	  Vector returnVector = new Vector();
	  Enumeration en = tableProps.elements();
	  TableProperties tab = null;
	  while(en.hasMoreElements()) 
	  {
	    tab = (TableProperties)en.nextElement();
	    if(tab.howManyOfTheseDoYouHave(prop ,false) != prop.size())
	      continue;
	    
	    Vector v1 = tab.getObjectNamesWithProps(prop ,  relapi);
	    if(v1 != null && v1.size()!=0) 
	    {
	      if( returnVector.size()==0 ) 
	      {
	        returnVector= v1;
	      } 
	      else 
	      {
                returnVector = RelationalUtil.getUnionOfTwoVectors(returnVector , v1);
              }
            }
          }
          return returnVector;
        }

        /****** END : Special implementation of getObjectNamesWithProps *************/
       
	static Integer statusUpdate = new Integer(1);
	/**
	 * Static monitors, together with statusUpdate above, that serialise all threads using the
	 * status-update statement and the failure-count statement respectively.
	 */
	static Integer failureCount = new Integer(2);
	
	/* Updates only status, failurecount and status times for a ManagedObject
	 */
	 public void updateStatus(ManagedObject obj) throws NmsStorageException, 
	 UserTransactionException
	 {
		// The fetch, the binds, the execute and the return all happen under the statusUpdate lock,
		// so only one thread at a time binds and runs the status update; a null inner statement is
		// only logged, and the update is skipped without an exception.
		PreparedStatementWrapper ps = null;
                try
                {
			synchronized(statusUpdate)
			{
				ps = relapi.fetchPreparedStatement(psIDForStatusUpdate);
				PreparedStatement preparedStatementForStatusUpdate = ps.getPreparedStatement();
	 			if(preparedStatementForStatusUpdate != null)
	 			{
                        // Parameter indexes follow the placeholder order of the update text built
                        // in the constructor.
                        preparedStatementForStatusUpdate.setInt(1,obj.getFailureCount());
                        preparedStatementForStatusUpdate.setInt(2,obj.getStatus());
                        preparedStatementForStatusUpdate.setLong(3,obj.getStatusChangeTime());
                        preparedStatementForStatusUpdate.setLong(4,obj.getStatusUpdateTime());
                        preparedStatementForStatusUpdate.setLong(5,obj.getMoid());
                        relapi.executeUpdate(preparedStatementForStatusUpdate);
	 			}
                                else
	 			{
	 				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot update status for ")+ obj.getName() +NmsUtil.GetString(". Prepared Statement is null " ),null);
                                }   
				relapi.returnPreparedStatement(ps);
			}
		}
                catch(SQLException sqlex)
				{
		 			throw new NmsStorageException(sqlex.getMessage(),sqlex);
				}  
                catch(TransactionException te){
		 		throw new UserTransactionException(te.getMessage(),te);
                }  
		finally{
                               if(ps != null){
                               relapi.returnPreparedStatement(ps);
	 		}
                        }
	 }

		  /**
		   * Writes only failureCount and statusUpdateTime for the object's moid and leaves status
		   * and statusChangeTime untouched; otherwise it works like updateStatus, under its own
		   * lock.
		   */
		  public void updateFailureCount(ManagedObject obj) throws NmsStorageException,
                  UserTransactionException
		  {                  
			  PreparedStatementWrapper ps = null;
                          try{
			  synchronized(failureCount)
			  {
                          ps = relapi.fetchPreparedStatement(psIDForFailureCount);
                          PreparedStatement preparedStatementForFailureCount = ps.getPreparedStatement();
			  if(preparedStatementForFailureCount != null)
			  {
				  preparedStatementForFailureCount.setInt(1 , obj.getFailureCount());
				  preparedStatementForFailureCount.setLong(2,obj.getStatusUpdateTime());
				  preparedStatementForFailureCount.setLong(3,obj.getMoid());
                                  relapi.executeUpdate(preparedStatementForFailureCount);
			  }
			  else
			  {
				  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot update failure count for ")+ obj.getName() +NmsUtil.GetString(".Prepared Statement is null " ),null);
			  }
			  relapi.returnPreparedStatement(ps);
			  }
                          }

                  catch(SQLException sqlex)
                  {
                          throw new NmsStorageException(sqlex.getMessage(),sqlex);
                  }
                  catch(TransactionException te){
                          throw new UserTransactionException(te.getMessage(),te);
                  }
	           finally{

                           if(ps != null){
                           relapi.returnPreparedStatement(ps);}
	 	         }
                   }

	/**
	 * Left-pads non-negative values with zeros to 13 digits so that string comparison orders them
	 * like numbers; for example, 42 becomes 0000000000042 and sorts before 0000000000100. Negative
	 * values are returned without padding.
	 */
	private  String convertToString(long value)
	{
		// the below is to pad 0's to the left so that 
		// String of xyz is more than that of pqq even if its value is less 
		String test2 = String.valueOf(value);
		boolean isNeg = test2.startsWith("-");
		if(!isNeg)
		{
			while(test2.length() < 13)
			test2= "0"+test2;
		}
		return test2; 
	}
		  
	
	/**
	 * Searches every ManagedObject type by passing ManagedObject as the class.
	 */
	public Vector getObjects( Properties match)
	throws NmsStorageException, UserTransactionException
	{
		return getObjects( "ManagedObject" , match );
	}

	/**
	 * Monitor that serialises the fallback query in getObjects across all instances.
	 */
	private static Integer syncInt = new Integer(0);

	/**
	 * On a supported database, it maps the named class's hierarchy to tables, adds classname as a
	 * filter, and turns each row's Properties into an instance of that class; with a null
	 * classname it queries every module table, and each row's own classname decides its type. On
	 * other databases the class needs registered TableProperties, whose SQL is run directly, and
	 * each row is mapped through the column anti-aliases.
	 */
	public Vector getObjects(String classname, Properties match) 
	throws NmsStorageException, UserTransactionException
	{
   String[] arr = null;
   String table = null;
   String className = null;
   
   Vector tablesToQuery = new Vector();
   Vector objects = new Vector();
   Vector objProps = new Vector();
 if(sqlGen.getDatabaseProduct()!= SQLQueryGenerator.NOT_SUPPORTED)
   {
     if(classname != null){
           try{
               // A short name unknown to fullClassNames gives null here, so getMOHierarchyForClass
               // returns null and the method throws the invalid-class-name error.
               String fullclassname = (String)fullClassNames.get( classname );
               arr = getMOHierarchyForClass( fullclassname );
           }catch(ClassNotFoundException cnfe){
              NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting the MO Hierarchy"),cnfe);
           }catch(Exception ex){
              throw new NmsStorageException("Check whether the Classname is valid one",ex);
           }
           if( arr == null ){
             throw new NmsStorageException("Invalid ClassName : "+classname+", Check whether it is valid classname",null);
           }

    	    for(int i=0;i<arr.length;i++) {
    	       // Tables are collected from the class up through its superclasses; a class without
    	       // a mapped table adds nothing.
    	       table = sqlGen.getTableNameForClass(arr[i]);
    	      if(table!=null) { //null for Object class
    	      	tablesToQuery.addElement(table);
    	       }
    	    }
                 // setProperty writes the classname into the caller's match object, which still
                 // carries it after the call.
                 match.setProperty("classname",classname);
         }
      else
      {
                tablesToQuery =  sqlGen.getTablesBelongingToThisModule();
      }
       try
       {
       	objProps =  sqlGen.getDataWithAllProps(match,tablesToQuery);
       }
       catch(java.sql.SQLException sqle){
       throw new NmsStorageException(sqle.getMessage(),sqle);
        }
	 catch(Exception ee)
	 		{
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while doing getObjects"),ee);
          throw new NmsStorageException(ee.getMessage(),ee);
        }
              // A row whose class cannot be resolved or instantiated is logged and skipped, so the
              // result can be shorter than the number of rows.
              Enumeration  e=objProps.elements();
	 while(e.hasMoreElements())
	 {                                   
	 	Properties p = (Properties)e.nextElement();
	 	ManagedObject obj = null;


	 	try {
                          String rowClassname = classname;
                          if(rowClassname==null){
                          rowClassname=p.getProperty("classname");
                         }

	 	String fullclassname = (String)fullClassNames.get( rowClassname );
	 	obj = ( ManagedObject )Class.forName(fullclassname).newInstance();
	 	obj.setName( p.getProperty( "name" ) );
		
			// To support encryption

				if(NmsUtil.isStoreEncryptedFormat()) {
					// Stored community strings are decoded before setProperties, so the object
					// holds the plain values.
					p=changeCommunityToOriginalForEncryptSupport(p);			
				}
	 	obj.setProperties( p );
	 	objects.addElement( obj );
		 }
		catch (Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in getObjects"),ee);
		}
	 }
	 
	 return objects;
      }
     else
    { 
	// The fallback path needs an explicit class; the table properties are looked up by the short
	// class name itself, and if either lookup misses, the result is null.
	if( classname == null )
		return null;
	String fullclassname = (String)fullClassNames.get( classname );
	TableProperties tab = (TableProperties)tableProps.get(classname);
	if(fullclassname == null || tab == null)
	{
		return null;
	}
	String sqlstr = tab.getSQLStringForAllProperties( match );
	if(sqlstr == null){
		return null;
	}

	Vector v = new Vector();

        PreparedStatement stmt = null;
        ResultSet rs = null;

	// The transaction begun here is committed after all rows are read; an SQL failure rolls it
	// back, and a SystemException from the commit is wrapped without a rollback.
	beginTxn();

	try
	{
		synchronized(syncInt){
                	stmt = relapi.getPreparedStatement( sqlstr , false );
                	rs = relapi.executeQuery( stmt );
	
                	if( rs != null )
                	{
                          // Column names and their property names are read from the metadata once,
                          // on the first row, and reused for every row.
                          boolean nextRowExists = rs.next();
                          Vector colNames = new Vector();
                          Vector propNames = new Vector();
                          if(nextRowExists) {
                                   ResultSetMetaData  rsmd = rs.getMetaData();
                                   int colcount =rsmd.getColumnCount();
                                   for(int i=1;i<=colcount;i++){
                                         String colname = rsmd.getColumnName(i);
                                         String propname = RelationalUtil.getAntiAlias(colname);
                                         colNames.addElement(colname);
                                         propNames.addElement(propname);
                                    }
                           }
                        
                        while(nextRowExists)           	      
					   {
							try
							{
							Properties p = new Properties();
                                                        for(int i=0;i<colNames.size();i++) {
                                                             // Null columns and the literal text "null", in any
                                                             // letter case, are both left out of the properties.
                                                             String propval =  rs.getString((String)colNames.elementAt(i));
                                                             
                                                             if ( propval != null && !propval.equalsIgnoreCase("null") ){
                                                             p.put(propNames.elementAt(i) , propval);
                                                             }
                                                            }
								// An instance is created for each row by reflection from the full
								// class name; only a ManagedObject gets setName, and every type
								// then receives the full property set.
								DBInterface obj = ( DBInterface )Class.forName(fullclassname).newInstance();
								if(obj instanceof ManagedObject)
									((ManagedObject)obj).setName( p.getProperty( "name" ) );
								if(NmsUtil.isStoreEncryptedFormat())
									p=changeCommunityToOriginalForEncryptSupport(p);
								obj.setProperties( p );
								v.addElement( obj );
							}
							catch ( ClassNotFoundException cne )
							{
								// Any reflection failure ends the whole read with an
								// NmsStorageException, unlike the generator path above, which logs
								// the row and skips it.
								throw new NmsStorageException(cne.getMessage(),cne);
							}
							catch ( IllegalAccessException iae )
							{
								throw new NmsStorageException(iae.getMessage(),iae);
							}
							
							catch ( InstantiationException ie )
							{
								throw new NmsStorageException(ie.getMessage(),ie);
							}
							nextRowExists = rs.next();
                            }
					   }
		     	}
			commitTxn();
	  }
	  catch(SQLException ex)
	  {
		  rollbackTxn(ex.getMessage());
		  throw new NmsStorageException(ex.getMessage(),ex);
	  }
          catch(SystemException se)
          {
            se.printStackTrace();
             throw new NmsStorageException(se.getMessage(),se);
          }
          finally {
            try {
              if(rs != null)
                rs.close();
              if(stmt != null)
                stmt.close();
            }
            catch(SQLException e) { }
          }

	return v;

   } //End of Plain Else
  }
	
	/**
	 * Changes the community strings stored in encrypted format
	 * (prefixed with 0x) back to their original form.
	 */
	private Properties changeCommunityToOriginalForEncryptSupport(Properties props){
		
		// A value with a 0x prefix is treated as encoded: the prefix is cut off and the rest is
		// decoded by Coding.convertFromBase. A decode failure keeps the encoded value and prints
		// the error, and a value without the prefix is left as it is; the write community gets the
		// same handling below.
		String community 		=props.getProperty("community");
		
		if(community!=null && community.startsWith("0x")){
			try{
				
				community 	=com.adventnet.security.authorization.Coding.convertFromBase(community.substring(2));
				props.setProperty("community",community);
			
			}catch(Exception exp){
				System.err.println(NmsUtil.GetString("server.topodb.getobjects.decrypt"));
				exp.printStackTrace();
		  }
		}
	
		String writeCommunity 		=props.getProperty("writeCommunity");
		
		if(writeCommunity!=null && writeCommunity.startsWith("0x")){
			try{
				
				writeCommunity 	=com.adventnet.security.authorization.Coding.convertFromBase(writeCommunity.substring(2));
				props.setProperty("writeCommunity",writeCommunity);
			
			}catch(Exception exp){
				System.err.println(NmsUtil.GetString("server.topodb.getobjects.decrypt"));
				exp.printStackTrace();
		  }
		}
		
		return props;
		
	}

  /**
   * Counts ManagedObject rows inside a transaction, with the count function's name taken from
   * getAlias("count"), and returns true only for a non-zero count; an SQL failure rolls back and
   * throws.
   */
  public boolean isAnyManagedObjectPresent()throws NmsStorageException,UserTransactionException
  {
    String prepareSqlStringAnyMo="select "+RelationalUtil.getAlias("count")+"(*) from ManagedObject";     
    PreparedStatement stmt = null; 
    ResultSet rs =null;
    boolean retVal=false;
    
    beginTxn();
       try {
          stmt = relapi.getPreparedStatement( prepareSqlStringAnyMo ,false);
          rs = relapi.executeQuery(stmt);
          if(rs.next())
          {
              int no = rs.getInt(1);
              if(no!=0)
              {
                  rs.close();
                  stmt.close();
                  retVal=true;
              }
          }
          rs.close();
          stmt.close();
          commitTxn();
      }       
      catch(SQLException ex)
      {
          rollbackTxn(ex.getMessage());
        throw new NmsStorageException( ex.getMessage(),ex);                   	
      }  
      catch(SystemException sex)
      {
         throw new NmsStorageException(sex.getMessage(),sex);
      }
      finally {
          try 
          {
              if ( rs != null )
                  rs.close();
              if(stmt != null)
              stmt.close();
          }
          catch(SQLException e) { }
      }
      return retVal;
  }

  /**
   * Answers from the in-memory ipAddressToNodeName cache only, with the ip address, a tab and true
   * as key; an address that is not cached gives null without touching the database.
   */
  public String getNodeNameByIP(String ipAddress)throws NmsStorageException,UserTransactionException
  {
    String name = null;
    String objKey ;
    objKey=ipAddress+"\t"+"true";
    name =(String)ipAddressToNodeName.get ( objKey ) ;				
		return name;
	}

	

  /**
   * Reads class names, one per line, from conf/topodbUserTable.conf under the root directory,
   * skipping blank lines and lines that start with #. A missing file is logged as a warning, and
   * any other error stops the reading at that point.
   */
  private void readUserTableFile() {
    String file = PureUtils.rootDir+"/conf/topodbUserTable.conf";
    String line = null;
    java.io.BufferedReader is = null ;
    try {
      is = new java.io.BufferedReader(new java.io.InputStreamReader(NmsUtil.openFile(new java.io.File(file)))) ;
      while((line = is.readLine() ) != null ) {
        if (line.trim().equals("")|| line.startsWith("#"))
          continue ;
        addUserTableClass(line);
      }
      is.close () ;
    }catch(java.io.FileNotFoundException fnfe) {
      NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("User Table File Warning: ")+file +NmsUtil.GetString(" Not Found. "), 0);
    }catch( Exception e) {
      NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("User Table File Warning: ")+file +NmsUtil.GetString("  ")+e.getMessage(), 0);
    }
  }



  /**
   * Each listed class must be a UserTableProperties with a usable no-argument constructor;
   * otherwise the exception is logged and the line is ignored.
   */
  private void addUserTableClass(String line ) {
      try{
        Class cls = Class.forName(line);
        if( cls == null ) {
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("In CommonTopoToRelational No such class found: ")+line,null);
          return;
        }
        UserTableProperties utab=( UserTableProperties ) cls.newInstance();
        if( utab == null ) {
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("In CommonTopoToRelational. Error instantiating class ")+line,null);
          return;
        }
        userTablesToQuery.addElement( utab );

      } catch( Exception e ) {
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while instantiating UserTableClass: ")+line,e);
      }
  }


	/**
	 * Returns the parentNode values of the IpAddress rows whose parentNet matches net as a like
	 * pattern, keeping duplicates; a null result set gives null, and a null inner statement gives
	 * an empty vector.
	 */
	public Vector getNodesOfNetwork(String net) throws NmsStorageException, 
	UserTransactionException
	{
          ResultSet rs = null;
          Vector nodes = new Vector();
          PreparedStatementWrapper ps =null;

          try{		
             ps= relapi.fetchPreparedStatement(psIDToGetNodesOfNetwork); 
             PreparedStatement getNodesOfNetwork = ps.getPreparedStatement();
             if(getNodesOfNetwork!=null)
              {     
                    getNodesOfNetwork.setString(1,net);
                   rs = relapi.executeQuery(getNodesOfNetwork);			
                   if(rs==null){relapi.returnPreparedStatement(ps);return null;}                      
                      while(rs.next())   
                      {
	               nodes.addElement(rs.getString(1));
                      }
                      rs.close();
               }
            relapi.returnPreparedStatement(ps); 
            return nodes;
          }
	  catch(SQLException ex)
	  {
		throw new NmsStorageException(ex.getMessage(),ex);
	  }

	catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}
		
	finally {
              try 
              {
                  if ( rs != null )
              rs.close();
               }
              catch(SQLException e) { }
		if ( ps != null )
		{
			relapi.returnPreparedStatement(ps);
		}	
          }		  
	}


  /**
   * Works like getNodesOfNetwork, but matches parentNode with like and returns the ManagedObject
   * names of the node's interfaces.
   */
  public Vector getInterfacesOfNode(String nodeName)
          throws NmsStorageException, UserTransactionException {
    ResultSet rs = null;
    Vector interfaces = new Vector();
    PreparedStatementWrapper ps = null;
    try {
      ps = relapi.fetchPreparedStatement(psIDToGetInterfacesOfNode);
      PreparedStatement getInterfacesOfNode = ps.getPreparedStatement();
      if(getInterfacesOfNode!=null){
                     getInterfacesOfNode.setString(1,nodeName);
          rs = relapi.executeQuery(getInterfacesOfNode);
          if(rs==null){relapi.returnPreparedStatement(ps);return null;}
          while (rs.next()) {
            String ipName = "";
            ipName = rs.getString(1);
            interfaces.addElement(ipName);
          }
          rs.close();
       } 
        relapi.returnPreparedStatement(ps);
      return interfaces;
    } catch (SQLException ex) {
      throw new NmsStorageException(ex.getMessage(), ex);
    }catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}finally {
      try {
        if (rs != null)
         rs.close();
      } catch (SQLException e) {
      }
      if (ps != null)
      {
        relapi.returnPreparedStatement(ps);
      }
    }
  }

   
   /**
    * Returns the ManagedObject names of the interfaces whose parentNet matches netName as a like
    * pattern; a null result set gives null.
    */
   public Vector getInterfacesOfNetwork(String netName) throws NmsStorageException,
   UserTransactionException
   {
          ResultSet rs = null;
          Vector interfaces = new Vector();
          PreparedStatementWrapper ps = null;
          try
          {
              ps = relapi.fetchPreparedStatement(psIDToGetInterfacesOfNetwork);   
              PreparedStatement getInterfacesOfNetwork = ps.getPreparedStatement();
              if(getInterfacesOfNetwork!=null){
                  getInterfacesOfNetwork.setString(1,netName);
                  rs = relapi.executeQuery(getInterfacesOfNetwork);  
                  if(rs==null){relapi.returnPreparedStatement(ps);return null;}
                     while (rs.next()) {
                      String ipName ="";     
                         ipName = rs.getString(1);
                         interfaces.addElement(ipName);
                      }
                      rs.close();
              }
               relapi.returnPreparedStatement(ps);
                return interfaces;
          }
		
          catch(SQLException ex){
	  	throw new NmsStorageException(ex.getMessage(),ex);
	  }catch(TransactionException te){
		throw new UserTransactionException(te.getMessage(),te);
		}	  
	  finally {
              try 
              {
                  if ( rs != null )
                   rs.close();
              }
              catch(SQLException e) { }
		if ( ps != null )
		{
			relapi.returnPreparedStatement(ps);
		}	
          }
		  
	}


  /**
   * A null wrapper gives an empty vector; the ip addresses are read in row order, and the wrapper
   * is handed back only in the finally block.
   */
  public Vector getIpAddressesOfNetwork(String netName)
          throws NmsStorageException,
          UserTransactionException {
    ResultSet rs = null;
    Vector interfaces = new Vector();
    PreparedStatementWrapper ps = null;
    try {
      ps = relapi.fetchPreparedStatement(psIDToGetIpAddressesOfNetwork);
      if (ps == null) {
        return interfaces;
      }

      PreparedStatement getIpAddressesOfNetwork = ps.getPreparedStatement();
      if (getIpAddressesOfNetwork != null) {
        getIpAddressesOfNetwork.setString(1, netName);
        rs = relapi.executeQuery(getIpAddressesOfNetwork);
        while (rs.next()) {
          String ipName = "";
          ipName = rs.getString(1);
          interfaces.addElement(ipName);
        }
        rs.close();
      }

      return interfaces;
    } catch (SQLException ex) {
      throw new NmsStorageException(ex.getMessage(), ex);
    } finally {
      try {
        if (rs != null)
          rs.close();
      } catch (SQLException e) {
      }
      if (ps != null)
      {
        relapi.returnPreparedStatement(ps);
      }
    }
  }

  
  /**
   * Returns the TopoObject ip addresses of every IpAddress row whose parentNode equals nodeName
   * exactly; a null wrapper gives an empty vector.
   */
  public Vector<String> getIpAddressesOfNode(String nodeName)
          throws NmsStorageException,
          UserTransactionException {
    ResultSet rs = null;
    Vector<String> ipaddrs = new Vector<String>();
    PreparedStatementWrapper ps = null;
    try {
      ps = relapi.fetchPreparedStatement(psIDToGetIpAddressesOfNode);
      if (ps == null) {
        return ipaddrs;
      }

      PreparedStatement getIpAddressesOfNode = ps.getPreparedStatement();
      if (getIpAddressesOfNode != null) {
        getIpAddressesOfNode.setString(1, nodeName);
        rs = relapi.executeQuery(getIpAddressesOfNode);
        while (rs.next()) {
          ipaddrs.addElement(rs.getString(1));
        }
        rs.close();
      }

      return ipaddrs;
    } catch (SQLException ex) {
      throw new NmsStorageException(ex.getMessage(), ex);
    } finally {
      try {
        if (rs != null)
          rs.close();
      } catch (SQLException e) {
      }
      if (ps != null)
      {
        relapi.returnPreparedStatement(ps);
      }
    }
  }


	   /**
	    * Chooses between two statements: in domain-name mode with a null domain it uses the
	    * is-null variant, and otherwise the standard one. Outside domain-name mode, domainName is
	    * forced to null so that only the ip parameter is bound, which matches the one-placeholder
	    * text registered in that mode.
	    */
	   public Vector getInterfaces(String ipaddress,String domainName)
           throws NmsStorageException,UserTransactionException
	   {
		      ResultSet rs = null;
	 	      Vector interfaces = new Vector();
		      PreparedStatementWrapper ps = null;
	     try
	     {	
                 if(NetWatchUtil.getAppendDomainName() && NetWatchUtil.isDomainNameColumnExist() &&  domainName==null){

                 ps =  relapi.fetchPreparedStatement(psIDToGetInterfacesWithDomainNull); 
                 }else{
                   // the domain name is a query parameter only in domain name mode
                   if(!(NetWatchUtil.getAppendDomainName() && NetWatchUtil.isDomainNameColumnExist())){
                     domainName =null;
                   }
                   ps= relapi.fetchPreparedStatement(psIDToGetInterfaces);
                 }
		              if(ps!=null) {
                        PreparedStatement getInterfaces = ps.getPreparedStatement();
                        if(getInterfaces!=null){                       
                        getInterfaces.setString(1,ipaddress);
                        // In domain-name mode with a non-null domain, the standard statement has
                        // two placeholders, so the domain fills the second one.
                        if(domainName!=null){
                         getInterfaces.setString(2,domainName);}  
	                    rs = relapi.executeQuery(getInterfaces);
	                    while (rs.next()) {
                        String ipName ="";     
	                       ipName = rs.getString(1);
	                        interfaces.addElement(ipName);
                           }
                      }
                  }
                 return interfaces;
	  }
          catch(SQLException ex)
	  {
		throw new NmsStorageException(ex.getMessage(),ex);
      
	  }finally {
  		    try 
  		    {
	       		if ( rs != null )
			rs.close();
  		     }
 		     catch(SQLException e) { }
		if ( ps != null )
		{
		       relapi.returnPreparedStatement(ps); 
		}	
             }
                  
	}

	  /**
	   * With append false, every GroupTable row for the member is deleted first; then the given
	   * groups are added, skipping those already stored.
	   */
	  public boolean setGroupsForMO(CommonTopoAPI api , String name , String[] groupNames, boolean append)
	  throws NmsStorageException, UserTransactionException
	  {
	  	if(!append)
	  	{
			if(!deleteTracesOfGroupForMO(name))
			{
				return false;
			}
	  	}
		return setGroupsForMO(api , name , groupNames);
	  	
	  }

	  /**
	   * Reads the current groups, inserts a row for each new group, and finally pushes the
	   * combined list to memory. Example: for groups {A, A} on a member in neither group, the
	   * first A is inserted; the second A is not in the array read at the start, so
	   * rowAlreadyExists finds the new row and the method throws an NmsStorageException.
	   */
	  private boolean setGroupsForMO(CommonTopoAPI api , String name , String[] groupNames) throws NmsStorageException, UserTransactionException
	  {
		PreparedStatementWrapper ps =null;
		try
		{
			String[] alreadyAssignedGroups =  getGroupNamesOfMO(name);
			Vector assignedGroups = new Vector();
			// assignedGroups starts as a copy of the stored groups, so the in-memory update
			// receives the old names plus the newly inserted ones.
			assignedGroups.addAll(Arrays.asList(alreadyAssignedGroups));

			for(int i = 0;i<groupNames.length;i++)
			{
				String groupName = groupNames[i];
				if(alreadyAssigned(alreadyAssignedGroups , groupName))
				{
					continue;
				}

				boolean flag = rowAlreadyExists(groupName ,name); //added to avoid duplicate entries
				if(flag)
					throw new SQLException(NmsUtil.GetString("Problem in setting group of MO in GroupTable, Duplicate Entry ")); //added to avoid duplicate entries

				ps = relapi.fetchPreparedStatement(psIDToSetGroupOfMO);
				PreparedStatement setGroupOfMO = ps.getPreparedStatement();
				setGroupOfMO.setString(1,groupName);
				setGroupOfMO.setString(2,name);
				relapi.executeUpdate(setGroupOfMO);
				assignedGroups.addElement(groupName);
				relapi.returnPreparedStatement(ps);
			}
			updateObjectInMemory( api , name , assignedGroups);
			return true;
		}
		catch(SQLException ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
			}	    
	  finally{
		if(ps!=null){
		relapi.returnPreparedStatement(ps);
			}
		}
	  }

	  /**
	   * Linear search; a null array counts as having no groups.
	   */
	  private boolean alreadyAssigned(String[] alreadyAssignedGroups , String groupName)
	  {
		  if(alreadyAssignedGroups == null)
			  return false;
		  for(int i=0;i<alreadyAssignedGroups.length;i++)
		  {
			  if(alreadyAssignedGroups[i].equals(groupName))
				  return true;
		  }
		  return false;
	  }


	  /**
	   * Removes every GroupTable row whose member is key; it returns true on success, and every
	   * failure throws, so false is never returned.
	   */
	  private boolean deleteTracesOfGroupForMO(String key) throws NmsStorageException,
          UserTransactionException
	  {
		PreparedStatementWrapper ps =null;
                try
                {
                        ps = relapi.fetchPreparedStatement(psIDToDeleteAllGroupsOfMO);
			PreparedStatement deleteAllGroupsOfMO = ps.getPreparedStatement();
			deleteAllGroupsOfMO.setString(1,key);
			relapi.executeUpdate(deleteAllGroupsOfMO);
                        relapi.returnPreparedStatement(ps);
                        return true;
                }
		catch(SQLException ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}   
		catch(TransactionException te){
		      throw new UserTransactionException(te.getMessage(),te);
		   }	    
		finally{
                           if(ps != null){
                              relapi.returnPreparedStatement(ps);
			   }
		 }
	 }

	  /**
	   * Returns the group names of the member key as an array in row order, empty when it belongs
	   * to no group.
	   */
	  public String[] getGroupNamesOfMO(String key) throws NmsStorageException, UserTransactionException 
	  {
		  PreparedStatementWrapper ps=null;
		  ResultSet rs = null;
		  try
		  {
                      Vector groups = new Vector(10);
	  	      ps = relapi.fetchPreparedStatement(psIDToGetGroupsOfMO);
                      PreparedStatement preparedStatementToGetGroupsOfMO = ps.getPreparedStatement();
	  	      preparedStatementToGetGroupsOfMO.setString(1 , key); 
                      rs = relapi.executeQuery(preparedStatementToGetGroupsOfMO);
                      while(rs.next())
                      {
                         String group = "";
                         group = rs.getString(1); 
                         groups.addElement(group);
                      }
                      String[] str = new String[groups.size()];
                      for(int i=0; i< groups.size() ; i++)
                      {
                         str[i] = (String)groups.elementAt(i);
                      }
                      rs.close();
                      relapi.returnPreparedStatement(ps);
                      return str;
		  }
		  catch(SQLException ex)
		  {
			throw new NmsStorageException(ex.getMessage(),ex);
		  }catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		  }	    
		  finally{
                       try 
                       {
            		      if ( rs != null )
            			rs.close();
            		}
            		 catch(SQLException e) { }
            		if ( ps != null )
            		{
            			relapi.returnPreparedStatement(ps); 
			}
		}
	  }

	  /**
	   * Returns the member names stored under groupName, in row order.
	   */
	  public Vector getMembersOfGroup(String groupName)throws NmsStorageException, UserTransactionException
	  {  
	      PreparedStatementWrapper ps=null;
	      ResultSet rs = null;
	      try
	      {
                 ps= relapi.fetchPreparedStatement(psIDToGetNodesOfAGroup);
                 PreparedStatement getNodesOfAGroup = ps.getPreparedStatement();
	  	 getNodesOfAGroup.setString(1 , groupName);
	  	 rs = relapi.executeQuery(getNodesOfAGroup);

              Vector toReturn = new Vector();
	  	  while(rs.next())
	  	  {
                  String member = "";
	  	          member = rs.getString(1); 
	  	          toReturn.addElement(member);
	  	  }
	  	  rs.close();
                  relapi.returnPreparedStatement(ps);
                  return toReturn;
	  	}
	  	catch(SQLException ex)
	        {
	    	 	throw new NmsStorageException(ex.getMessage(),ex);
	        }catch(TransactionException te){
	     		throw new UserTransactionException(te.getMessage(),te);
	     	}	    
	     	finally{
              		try 
              		{
                		if ( rs != null )
                			rs.close();
              		}
              		catch(SQLException e) { }
		  	if ( ps != null ){              	
				relapi.returnPreparedStatement(ps); 
			}
	        }	
	  }

	    /**
       * Removes the given MOs from the group and updates
       * their group names in memory.
       */
       public boolean removeMOFromGroup( CommonTopoAPI api,String[] names, String groupName ) throws NmsStorageException ,UserTransactionException  {
            PreparedStatementWrapper ps = null;
            ResultSet rs = null;
            try{
          
                // For each member, the row is deleted, then the remaining groups are read back and
                // written to memory, so memory matches the table after every single deletion.
                for( String memberName : names ){
                    
                    ps = relapi.fetchPreparedStatement( psIDToDeleteGroupOfMO );
                    PreparedStatement deleteGroupOfMO = ps.getPreparedStatement();
                    deleteGroupOfMO.setString( 1, groupName );
                    deleteGroupOfMO.setString( 2, memberName );
                    relapi.executeUpdate(deleteGroupOfMO);
                    relapi.returnPreparedStatement(ps);	
                    
                    
                    // Retrieval operation
                    
                    Vector groups = new Vector( 10 );
                    ps = relapi.fetchPreparedStatement(psIDToGetGroupsOfMO);
                    PreparedStatement  preparedStatementToGetGroupsOfMO = ps.getPreparedStatement();
                    preparedStatementToGetGroupsOfMO.setString( 1, memberName );
                    rs = relapi.executeQuery(preparedStatementToGetGroupsOfMO); 
                    
                    while(rs.next()){
                        String group = "";
                        group = rs.getString(1); 
                        groups.addElement(group);
                    }
                    
                    updateObjectInMemory( api, memberName, groups );
                    rs.close();	
                    relapi.returnPreparedStatement(ps);	
                    
                }
                return true;
                
            }catch( SQLException ex ){
                throw new NmsStorageException( ex.getMessage(), ex );
            }catch( TransactionException te ){
                throw new UserTransactionException( te.getMessage(), te );
            }finally{
            	
                try{
                    if( rs != null )
                        rs.close();
                }catch( SQLException e ){
                }
	  	if ( ps != null ){
                    relapi.returnPreparedStatement(ps); }
            }
        }
	  
	  /**
	   * Sets the group for the given members and updates
	   * their group names in memory.
	   */
	  public boolean setGroupForMembers(CommonTopoAPI api,String[] memberNames , String groupName) throws NmsStorageException, 
	  UserTransactionException 
	  {
		  PreparedStatementWrapper ps=null;
		  ResultSet rs=null;
		  try
		  {
                 
                  // Each member is checked, inserted and refreshed in turn; a duplicate throws
                  // partway through, after the earlier members have already been handled.
                  for(String memberName : memberNames)
                  {
                	  boolean flag = rowAlreadyExists(groupName , memberName); //added to avoid duplicate entries
                	  if(flag)
                		  throw new SQLException(NmsUtil.GetString("Problem in setting group of MO in GroupTable, Duplicate Entry ")); //added to avoid duplicate entries
                	  
                      ps = relapi.fetchPreparedStatement(psIDToSetGroupOfMO);
                      PreparedStatement setGroupOfMO = ps.getPreparedStatement();
                      setGroupOfMO.setString(1,groupName);
 	 	              setGroupOfMO.setString(2,memberName);
                      relapi.executeUpdate(setGroupOfMO);
                      relapi.returnPreparedStatement(ps);
 	 	        
                      Vector groups = new Vector(10);
                      ps = relapi.fetchPreparedStatement(psIDToGetGroupsOfMO);
                      PreparedStatement preparedStatementToGetGroupsOfMO = ps.getPreparedStatement();
                      preparedStatementToGetGroupsOfMO.setString(1 , memberName); 
                      rs = relapi.executeQuery(preparedStatementToGetGroupsOfMO);
                      if(rs != null)
                      {
                      while(rs.next())
                      {
                       String group = "";
                       group = rs.getString(1); 
                       groups.addElement(group);
                      }
                      updateObjectInMemory(api , memberName , groups  );
                      rs.close();
                      }
                      relapi.returnPreparedStatement(ps);
                  }
                  return true;
		}
		catch(SQLException ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}   
		catch(TransactionException te){
			throw new UserTransactionException(te.getMessage(),te);
		}	    
		finally{
		   try 
                   {
            		if ( rs != null )
            			rs.close();
            	  }
              	  catch(SQLException e) { }
		  if ( ps != null ){
		  relapi.returnPreparedStatement(ps); 
                                    } 
		}
	  }

	/**
		  * Util Method for Updation of groups in API
		  */
   private void updateObjectInMemory(CommonTopoAPI api , String name , Vector groups )
		  throws NmsStorageException
   {
	  // Builds a space-separated list with a trailing space, so groups A and B give "A B ", and
	  // passes it as groupNames to the API's in-memory update only; nothing is written to the
	  // database here.
	  StringBuffer buff = new StringBuffer();
	  for(int i=0 ;i < groups.size() ; i++)
	  {
		  buff.append((String)groups.elementAt(i)+" ");
	  }
	  Properties prop = new Properties();
          prop.put("groupNames" , buff.toString());
	  api.updateObjectInMemoryOnly(name , prop);
     }
       
	
	//added for avoiding duplicate entries in table GroupTable
	  private boolean rowAlreadyExists(String name, String memberName) throws NmsStorageException, UserTransactionException
	  {
            // Selects the group name for the exact group and member pair; a first row whose name
            // is non-null counts as an existing entry, and no row means none exists.
            PreparedStatementWrapper ps =null;
            ResultSet rs =null; 
			try
			{
                            ps  = relapi.fetchPreparedStatement(psIDToGetGroupTableRows);
                            PreparedStatement getGroupTableRows = ps.getPreparedStatement();
                            getGroupTableRows.setString(1,name);
                            getGroupTableRows.setString(2,memberName);
                            rs = relapi.executeQuery(getGroupTableRows);

                            if(rs.next() ==	false)
                                return false;
                            if(rs != null && rs.getString(1) != null)
                            {
				rs.close();
                                relapi.returnPreparedStatement(ps);
                                return true;
                            }
                            rs.close();
                            relapi.returnPreparedStatement(ps);
                            return false;
                     }
			 catch(SQLException se)
			 {
				 throw new NmsStorageException(se.getMessage(),se);
			 }
			 catch(TransactionException te)
			 {
				 throw new UserTransactionException(te.getMessage(),te); 		
			 }
			finally{
                               try 
                               {
                                    if ( rs != null )
                                    rs.close();
                                }
                                catch(SQLException e) { }
                                if ( ps != null )
                                {
                                       relapi.returnPreparedStatement(ps); 
                                }
                            }
			 
		  }
	     
		  /**
		   * Checks only the objectType cache, so an object that is in the database but not yet
		   * cached is reported as absent.
		   */
		  public boolean isManagedObjectPresent(String objKey)
		  throws NmsStorageException, UserTransactionException
		  {
			  if(objectType.get(objKey) == null)
				  return false;
			  return true;
		  }
                  /**
                   * Resolves the object's short class name through the cache and fullClassNames,
                   * then walks the superclasses up to, but not including, Object. Example: class C
                   * extending B extending A gives {C, B, A} by full name. A reflection error is
                   * logged and gives null.
                   */
                  public String[] getMOClassHierarchy(String objKey)
                  throws NmsStorageException, UserTransactionException
                  {
			  String className=(String)objectType.get(objKey);
                          if(className != null) {
                            className = (String)fullClassNames.get(className);
                          }
			  if(className == null)
				return null;
			  Vector v = new Vector();
			  String[] str = null;
			  try { 
			    Class c = Class.forName(className);
			    while(!c.equals(Object.class))
			    {
				v.addElement(c.getName());
				c=c.getSuperclass();
			  } 
		  	  str = new String[v.size()];
		  	  v.copyInto(str);	
			} catch(Exception e) {
				 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting the class hierarchy for ManagedObject : ")+objKey,e);
				 e.printStackTrace();
			}	 
		     return str;
                  }

            /**
             * Accepts a short or a fully qualified name, trying an unknown short name as given;
             * null or the text "null" gives null, and a ClassNotFoundException is rethrown with
             * its cause.
             */
            public String[] getMOHierarchyForClass( String className) throws ClassNotFoundException
            {
              String classname = null;
	      if((className==null)||(className.equalsIgnoreCase("null")))
                  return null;
              classname=(String)fullClassNames.get(className);  
              Vector v = new Vector();
              String[] str = null;
		  try { 
                    if(classname == null){classname = className;}
                    Class c = Class.forName(classname);
			    while(!c.equals(Object.class))
			    {
				v.addElement(c.getName());
				c=c.getSuperclass();	
			  } 
		  	  str = new String[v.size()];
		  	  v.copyInto(str);	
			} 
                  catch (ClassNotFoundException cnfe)
                  {
                     throw new ClassNotFoundException("Please check whether the classname specified is present",cnfe);
                  }
                  catch(Exception e) {
                   	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting the class hierarchy for ManagedObject : "),e);
                   	e.printStackTrace();
		}	 
		     return str;
            }

            
            public SQLQueryGenerator getSqlQueryGenerator(){
             return this.sqlGen;
            }




	  /**
	   * Starts from the special-purpose severity, which the caller gets back when the statement or
	   * the result set is missing; otherwise the aggregate's single row replaces it, and since
	   * getInt reads SQL NULL as 0, a parent with no children yields 0.
	   */
	  public int getMaxStatusOfChildren( String parentKey) throws NmsStorageException, UserTransactionException
	  {
		  ResultSet rs = null;
		  int status=SeverityInfo.getInstance().getSpecialPurposeSeverity();
		  PreparedStatementWrapper ps = null;
		  try
		  {
                          ps = relapi.fetchPreparedStatement(psIDToGetMaxStatusOfChildren);
                          PreparedStatement getMaxStatusOfChildren=ps.getPreparedStatement();
			  if(getMaxStatusOfChildren!=null){
			  getMaxStatusOfChildren.setString(1,parentKey);
			  rs = relapi.executeQuery(getMaxStatusOfChildren);
		         if(rs == null){relapi.returnPreparedStatement(ps);return status;}
			  while (rs.next()) {
				  status = rs.getInt(1);
			  }
			  
                    }
		  }
		  catch(SQLException ex)
		  {
			  throw new NmsStorageException(ex.getMessage(),ex);
		  }catch(TransactionException te){
			  throw new UserTransactionException(te.getMessage(),te);
		  }catch(NmsStorageException nse)
		  {
			  throw nse;
		  }catch(UserTransactionException ute)
		  {
			  throw ute;
		  }catch (Exception ex)
		  {
			  // Any other exception is printed, and the current status value is returned.
			  ex.printStackTrace();
		  }
		  finally
		  {
                  	try{
			    if(ps != null){
                            relapi.returnPreparedStatement(ps);} 
			   if(rs != null)
				  rs.close();
		          }catch(Exception e)
		         {

		        }
		 }
	    return status;	
		}

	  /**
	   * Same flow as getMaxStatusOfChildren, for the interfaces whose IpAddress parentNet equals
	   * netName.
	   */
	  public int getMaxStatusOfInterfaces( String netName) throws NmsStorageException, UserTransactionException
	  {
		  ResultSet rs = null;
		  int status=SeverityInfo.getInstance().getSpecialPurposeSeverity();
		  PreparedStatementWrapper ps = null;
		  try
		  {
                        ps = relapi.fetchPreparedStatement(psIDToGetMaxStatusOfInterfaces);
                        PreparedStatement getMaxStatusOfInterfaces = ps.getPreparedStatement();
			  if(getMaxStatusOfInterfaces!=null){
			  getMaxStatusOfInterfaces.setString(1,netName);
			  rs = relapi.executeQuery(getMaxStatusOfInterfaces);
                         if(rs == null){relapi.returnPreparedStatement(ps);return status;}
			  while (rs.next()) {
				  status = rs.getInt(1);
			  }
			 
                    }
		  }
		  catch(SQLException ex)
		  {
			  throw new NmsStorageException(ex.getMessage(),ex);
		  }catch(TransactionException te){
			  throw new UserTransactionException(te.getMessage(),te);
		  }catch(NmsStorageException nse)
		  {
			  throw nse;
		  }catch(UserTransactionException ute)
		  {
			  throw ute;
		  }catch (Exception ex)
		  {
			  ex.printStackTrace();
		  }
		  finally
		  {   
                      try 
                       {
            	    	    if(ps != null){
                            relapi.returnPreparedStatement(ps);} 
			    if(rs != null)
				  rs.close();
		 	}
		        catch(Exception e)
		       {
                      
			}
                  }
		  return status;

	  }
		  public void addObjectToDB(String className, ManagedObject mobj)
		  {
		  }

		  /**
		   * Counts the ManagedObject rows whose classname is one of the comma-separated values,
		   * binding each value as a parameter; for example, "'Node','SnmpNode'" gives two
		   * placeholders bound to Node and SnmpNode. It returns -1 when the result set is null or
		   * when an unexpected exception is only printed.
		   */
		  public int getDeviceMOCount(String derivedClasses) throws NmsStorageException 
		  { 
			  int count = -1;
			  ResultSet rs=null;
			  String sqlString="select count("+RelationalUtil.getAlias("name")+")"+" from ManagedObject where "+RelationalUtil.getAlias("classname")+" in (";
			

			  PreparedStatement stmnt = null;
			  try
			  {
			  	// A null list gives one null element, so the query has one placeholder, bound to
			  	// null.
			  	String[] classNames = splitValueList(derivedClasses);
			  	StringBuffer placeholders = new StringBuffer();
			  	for(int i=0;i<classNames.length;i++)
			  	{
			  		if(i > 0)
			  			placeholders.append(",");
			  		placeholders.append("?");
			  	}
			  	String countOfDevQuery = sqlString+placeholders.toString()+")";	
					// The statement is prepared fresh for this placeholder count and closed in the
					// finally block, where a close error is rethrown as NmsStorageException.
					stmnt = relapi.getPreparedStatement( countOfDevQuery, true );
					for(int i=0;i<classNames.length;i++)
					{
						stmnt.setString(i+1, classNames[i]);
					}
					rs = relapi.executeQuery( stmnt );
					if ( rs != null )
					{
						rs.next();
						count = rs.getInt(1);
					}
			  }
			  catch(java.sql.SQLException e)
			  {
				  e.printStackTrace();
				  throw new NmsStorageException(e.getMessage(),e);
			  }
			  catch(NmsStorageException nse)
			  {
				nse.printStackTrace();
				throw nse;
			  }catch(Exception ex)
			  {
				ex.printStackTrace();
				if(ex instanceof SystemException || ex instanceof UserTransactionException)
				{
				}
			  }
			  finally
			  {
			  	try
			  	{
					if(rs != null)
					rs.close();
					if(stmnt != null)
				  		stmnt.close();
			  	}catch(SQLException e)
			  	{
				throw new NmsStorageException(e.getMessage(),e);
				}
			}
			  return count; 
		  }

		  /**
		   * Splits on commas outside single quotes: quotes are removed, '' inside quotes becomes
		   * one quote, and whitespace outside quotes is dropped. Example: "'a b', c,'it''s'" gives
		   * [a b, c, it's]. A blank list gives no elements, and a trailing comma adds an empty
		   * last element.
		   */
		  private String[] splitValueList(String list)
		  {
			  if(list == null)
				  return new String[]{ null };
			  Vector values = new Vector();
			  StringBuffer current = new StringBuffer();
			  boolean inQuote = false;
			  for(int i=0;i<list.length();i++)
			  {
				  char c = list.charAt(i);
				  if(c == '\'')
				  {
					  if(inQuote && i+1 < list.length() && list.charAt(i+1) == '\'')
					  {
						  current.append(c);
						  i++;
					  }
					  else
					  {
						  inQuote = !inQuote;
					  }
				  }
				  else if(c == ',' && !inQuote)
				  {
					  values.addElement(current.toString());
					  current.setLength(0);
				  }
				  else if(inQuote || !Character.isWhitespace(c))
				  {
					  current.append(c);
				  }
			  }
			  if(values.size() > 0 || list.trim().length() > 0)
				  values.addElement(current.toString());
			  String[] result = new String[values.size()];
			  values.copyInto(result);
			  return result;
		  }

		  /**
		   * Inserts rows for a new member without reading the stored groups, skipping names
		   * repeated within groupNames itself, then writes exactly the inserted names to memory.
		   */
		  public boolean setGroupsForAddMO( CommonTopoAPI api,String name , String[] groupNames) throws NmsStorageException, UserTransactionException 
		  {
			  PreparedStatementWrapper ps=null;
			  try
			  {
				  Vector assignedGroups = new Vector();
				  for(int i = 0;i<groupNames.length;i++)
				  {
					  String groupName = groupNames[i];
					  if(alreadyAssigned(assignedGroups , groupName))//to avoid duplicate entries
					  {
						  continue;
					  }
                      ps = relapi.fetchPreparedStatement(psIDToSetGroupOfMO);
                      PreparedStatement setGroupOfMO = ps.getPreparedStatement();
                      setGroupOfMO.setString(1,groupName);
                      setGroupOfMO.setString(2,name);
 	 	              relapi.executeUpdate(setGroupOfMO);
					  assignedGroups.addElement(groupName);
					  relapi.returnPreparedStatement(ps);
                              }
			  updateObjectInMemory(api , name , assignedGroups);
			  return true;
			}
			catch(SQLException ex)
			{
				throw new NmsStorageException(ex.getMessage(),ex);
			}catch(TransactionException te){
				throw new UserTransactionException(te.getMessage(),te);
				}	    
		  finally{
			if(ps!=null){
		    	relapi.returnPreparedStatement(ps);
		    	}
			}
		  }

		  /**
		   * Same check as the array overload, for a Vector of group names; null counts as empty.
		   */
		  private boolean alreadyAssigned(Vector assignedGroups, String groupName) 
		  {   
			  if(assignedGroups == null)
		  		return false;
			  for(int i=0;i<assignedGroups.size();i++)
		  	  {
			  	String gpName = (String)assignedGroups.elementAt(i);
			  	if(gpName.equals(groupName))
		  		{
			  		return true;
		  		}
		  }
			  return false;
		 }

		  public void addObjectsToDB(String className, Vector managedObjects)
		  {
		  }

        /**
         * Begins a transaction, takes a connection from the ConnectionPool, and runs a generator
         * query for the requested columns. Setup failures roll back and throw; query failures roll
         * back and are logged but give null; an unsupported database gives null after a log
         * message.
         */
        public Vector getObjectsWithProps(String[] propneeded,Properties matchProperty) throws NmsStorageException,UserTransactionException {
          Vector objList =null;
          // This local shadows the field, but getSqlQueryGenerator sets it to the same generator.
          SQLQueryGenerator sqlGen = null;
          try
          {
        	  beginTxn();
            Connection con = ConnectionPool.getInstance().getConnection();
            sqlGen = getSqlQueryGenerator();
            sqlGen.setConnection(con);
          }catch(Exception e)
          {
  				rollbackTxn(e.getMessage());
	      	  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getObjectsWithProps "),e);
	      	  throw new NmsStorageException(e.getMessage(),e);
          }
    
         if(sqlGen.getDatabaseProduct()!= SQLQueryGenerator.NOT_SUPPORTED) {
                 
              try
          	{  
                objList = sqlGen.getData(propneeded,matchProperty,false, false);
				commitTxn();
           	}
              catch(TransactionException te){
               throw new UserTransactionException(te.getMessage(),te);
               }           
                catch(java.sql.SQLException sqle)
                 {
      			rollbackTxn(sqle.getMessage());
                 }
              catch(Exception ee)
               {
      		  rollbackTxn(ee.getMessage());
                 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getObjectsWithProps "),ee);
               }
        }else{ 
                 NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("SQLGenerator is not supported for the  given database "), 3);
        }
           return objList;
     }

 /**
  * NotSupportedException, which JTA raises for a nested begin, is only printed, so the caller
  * carries on in the transaction that is already open; a SystemException is wrapped and thrown.
  */
 private void beginTxn() throws UserTransactionException
    {
      try
      {
        TransactionAPI.getInstance().begin();
      }catch(NotSupportedException nse)
      {
        System.err.println("Transaction Not supported : "+nse);
      }
      catch(javax.transaction.SystemException se)
      {
         throw new UserTransactionException(se.getMessage(),se);
      }
    }

    /**
     * A rollback exception is wrapped as it is, while heuristic outcomes are rolled back
     * explicitly before being wrapped; a SystemException passes straight to the caller.
     */
    private void commitTxn()throws UserTransactionException,javax.transaction.SystemException
    {
		try
		{
			TransactionAPI.getInstance().commit();
		}catch(javax.transaction.RollbackException re)
			{
				throw new UserTransactionException(re.getMessage(),re);
			}
			catch(javax.transaction.HeuristicMixedException e)
			{
				rollbackTxn(e.getMessage());
				throw new UserTransactionException(e.getMessage(),e);
			}
			catch(javax.transaction.HeuristicRollbackException e)
			{
				rollbackTxn(e.getMessage());
				throw new UserTransactionException(e.getMessage(),e);
			}
    }

    /**
     * Delegates to TransactionAPI, with the failure message as the reason.
     */
    private void rollbackTxn(String message)throws UserTransactionException {
      TransactionAPI.getInstance().rollback(message);
	}


  /**
   * Returns the name of the first interface whose TopoObject ip address equals ipAddress; no row,
   * a missing wrapper or a missing statement gives null, and the wrapper goes back in the finally
   * block.
   */
  public String getNameByKey(String ipAddress )
          throws NmsStorageException, UserTransactionException {
    ResultSet rs = null;
    PreparedStatementWrapper ps = null;
    try {
      ps = relapi.fetchPreparedStatement(psIDToGetInterfaceNameByIp);
      if (ps == null) {
        return null;
      }
      PreparedStatement getInterface = ps.getPreparedStatement();
      if (getInterface == null) {
        return null;
      }
      getInterface.setString(1, ipAddress);
      rs = relapi.executeQuery(getInterface);
      if (!rs.next()) {
        return null;
      } else {
        return rs.getString(1);
      }
    } catch (SQLException ex) {
      throw new NmsStorageException(ex.getMessage(), ex);
    }  finally {
      try {
        if (rs != null)
          rs.close();
      } catch (SQLException e) {
      }
      if (ps != null)
      {
        relapi.returnPreparedStatement(ps);
      }	
    }
  }

}
