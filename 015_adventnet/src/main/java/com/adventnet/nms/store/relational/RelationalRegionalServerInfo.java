/*
 * Maps RegionalServerInfo objects to rows of the RegionalServerInfo table, keyed by the pair of
 * name and ownerName. init registers one select, insert, update and delete statement with the
 * RelationalAPI and keeps their IDs in static fields, so every instance shares them and
 * registration happens once per class load. Each getStatementsFor method fetches its statement by
 * ID, binds values taken from the object or the key array, and appends the wrapper to the list
 * built by the superclass. init must run before any of these methods, or the static IDs still hold
 * their default of zero.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.extranet.remote.services.common.model.RegionalServerInfo;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/** This class is used to handle database operations to table RegionalServerInfo. */ 
public class RelationalRegionalServerInfo extends RelationalManagedObject 
{

	/**
	 * Set once the four statement IDs are registered; later init calls on any instance skip
	 * registration but still run super.init first.
	 */
	static boolean initialized = false;
	
	static int psIDForGet;
    	
	static int psIDForAdd;
    	
	static int psIDForDelete;
    	
	static int psIDForUpdate;
    

public void init(RelationalAPI relapi)
{
    super.init(relapi);
    if(initialized) { return; }
	
		// Get, update and delete all compare the same two columns, name and ownerName, so the
		// three statements address one row by the same key.
		psIDForGet = relapi.getPreparedStatementID("select * from RegionalServerInfo where ( ( "  + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");	
		
		// With no column list, the eleven values fill the table's columns in their declared order,
		// so the binding order in getStatementsForAdd must follow that order.
		psIDForAdd = relapi.getPreparedStatementID("insert into RegionalServerInfo values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");	
		
		// The nine set columns take parameters 1 to 9 and the two key columns take 10 and 11,
		// which is the order getStatementsForUpdate binds them in.
		psIDForUpdate = relapi.getPreparedStatementID("update RegionalServerInfo set " + RelationalUtil.getAlias("ipAddress") + " = ?," + RelationalUtil.getAlias("timeDiff") + " = ?," + RelationalUtil.getAlias("timeZone") + " = ?," + RelationalUtil.getAlias("uniqueID") + " = ?," + RelationalUtil.getAlias("osName") + " = ?," + RelationalUtil.getAlias("lastUpdateTime") + " = ?," + RelationalUtil.getAlias("dnsName") + " = ?," + RelationalUtil.getAlias("readInterval") + " = ?," + RelationalUtil.getAlias("writeInterval") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");	
		
		psIDForDelete = relapi.getPreparedStatementID("delete from RegionalServerInfo where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");	
		
		initialized = true;
    
}

/**
 * Returns false and leaves the object untouched when the table is null or has no "name" entry;
 * otherwise copies name and ownerName, which may be null, and stores the whole table as the
 * object's properties.
 */
public boolean fillProperties(DBInterface dbobj,Properties table)
{
	
	

    boolean isValid = false;
	RegionalServerInfo daobj = (RegionalServerInfo)dbobj;
	
    if(table != null && table.getProperty("name") !=null )
    {	    daobj.setName(table.getProperty("name"));	    
    daobj.setOwnerName(table.getProperty("ownerName"));	    
    daobj.setProperties(table);	    
    isValid = true;
    }
	
	
    return isValid;
}

/**
 * keys[0] is the name and keys[1] the owner name; an array shorter than two throws
 * ArrayIndexOutOfBoundsException before the select is added.
 */
public Vector getStatementsForGet(String[] keys)
{


    Vector ret = super.getStatementsForGet(keys);

    PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForGet);
	PreparedStatement psf = psw.getPreparedStatement();
    
	// When the wrapper holds no statement, only the superclass statements are returned.
	if(psf != null)
	{
	     try
	     { 
		
			psf.setString(1 , (String)keys[0]);	
		
			psf.setString(2 , (String)keys[1]);	
		
        		ret.addElement(psw);
	     }
	     catch(SQLException sqle)
	     {
			// After a binding failure the select is left out, so the caller gets the superclass
			// list without it.
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception setting prepared statement for RegionalServerInfo ") + keys[0]+":"+sqle, null);
	     }
	}
	
    return ret;
}

/**
 * Adds no statements of its own; the result is exactly what the superclass builds, and the three
 * fillCustomProperties overloads below delegate the same way.
 */
public Vector getCustomStatements(DBInterface dbObj, String[] customKeys)
{


    Vector v = super.getCustomStatements(dbObj,customKeys);

	
    return v;
}

public void fillCustomProperties(DBInterface dbObj, ResultSet rs, int rowCount)
{


    super.fillCustomProperties(dbObj,rs,rowCount);

	
    return ;
}

public void fillCustomProperties(DBInterface dbObj, ResultSet rs, String relationName)
{


    super.fillCustomProperties(dbObj,rs,relationName);

	
    return ;
}

public void fillCustomProperties(DBInterface dbObj, ResultSet rs, PreparedStatement rsQuery)
{


    super.fillCustomProperties(dbObj,rs,rsQuery);

	
    return ;
}

/**
 * Binds all eleven insert parameters from the object's properties rather than its getters. The
 * numeric columns go through Long.parseLong, so a missing or non-numeric timeDiff, uniqueID,
 * lastUpdateTime, readInterval or writeInterval throws NumberFormatException, which the
 * SQLException handler does not catch and which reaches the caller.
 */
public Vector getStatementsForAdd(DBInterface dbobj)
{    
	

    RegionalServerInfo reginfo= (RegionalServerInfo)dbobj;
    Vector ret = super.getStatementsForAdd(dbobj);
    PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForAdd);
    PreparedStatement psf = psw.getPreparedStatement();   

	if(psf != null)
	{
	    Properties props = reginfo.getProperties();
	    try	
	    { 
		
				psf.setString(1 ,db2str(props.getProperty("ipAddress")));
				
				
				psf.setLong(2 ,Long.parseLong(props.getProperty("timeDiff")));
				
				
				psf.setString(3 ,db2str(props.getProperty("timeZone")));
				
				
				psf.setLong(4 ,Long.parseLong(props.getProperty("uniqueID")));
				
				
				psf.setString(5 ,db2str(props.getProperty("osName")));
				
				
				psf.setLong(6 ,Long.parseLong(props.getProperty("lastUpdateTime")));
				
				
				psf.setString(7 ,db2str(props.getProperty("dnsName")));
				
				
				psf.setLong(8 ,Long.parseLong(props.getProperty("readInterval")));
				
				
				psf.setLong(9 ,Long.parseLong(props.getProperty("writeInterval")));
				
				
				// name and ownerName are bound last, matching their position in the insert's
				// column order.
				psf.setString(10 ,db2str(props.getProperty("name")));
				
				
				psf.setString(11 ,db2str(props.getProperty("ownerName")));
				
        	ret.addElement(psw);
	    }
	    catch(SQLException sqle)
	    {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RegionalServerInfo :")+ sqle, sqle);
	    }
	}
	
    return ret;
}

/**
 * Takes the key from the getters, unlike add and update, which read name and ownerName from the
 * properties.
 */
public Vector getStatementsForDelete(DBInterface dbobj)
{
	

    RegionalServerInfo reginfo= (RegionalServerInfo)dbobj;
    Vector ret = super.getStatementsForDelete(dbobj);
    PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement psd = psw.getPreparedStatement();    
  
	if(psd != null)
	{		
	    try	
	    { 
		Properties props = reginfo.getProperties();	
		
			psd.setString(1, db2str(reginfo.getName()));	
		
			psd.setString(2, db2str(reginfo.getOwnerName()));	
		
			ret.addElement(psw);    	
	    }
	    catch(SQLException sqle)	
	    {
		     NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RegionalServerInfo :") + sqle, null);
	    }
	}
	
    return ret;
    
}

/**
 * Binds in the same order and from the same properties as the insert, with the same parsing rule
 * for numeric values. The last two fill the where clause, so a name or ownerName changed in the
 * properties matches a different row rather than renaming this one.
 */
public Vector getStatementsForUpdate(DBInterface dbobj)
{
	

    RegionalServerInfo reginfo= (RegionalServerInfo)dbobj;
    Vector ret = super.getStatementsForUpdate(dbobj);
    PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForUpdate);
    PreparedStatement psf = psw.getPreparedStatement();    
	if(psf != null)
	{
	    Properties props = reginfo.getProperties();
	    try
	    { 
		
			psf.setString(1 ,db2str(props.getProperty("ipAddress"))); 
		
			psf.setLong(2 ,Long.parseLong(props.getProperty("timeDiff"))); 
		
			psf.setString(3 ,db2str(props.getProperty("timeZone"))); 
		
			psf.setLong(4 ,Long.parseLong(props.getProperty("uniqueID"))); 
		
			psf.setString(5 ,db2str(props.getProperty("osName"))); 
		
			psf.setLong(6 ,Long.parseLong(props.getProperty("lastUpdateTime"))); 
		
			psf.setString(7 ,db2str(props.getProperty("dnsName"))); 
		
			psf.setLong(8 ,Long.parseLong(props.getProperty("readInterval"))); 
		
			psf.setLong(9 ,Long.parseLong(props.getProperty("writeInterval"))); 
		
			psf.setString(10, db2str(props.getProperty("name"))); 
		
			psf.setString(11, db2str(props.getProperty("ownerName"))); 
		        
		        ret.addElement(psw);
	    }
	    catch(SQLException sqle)
	    {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RegionalServerInfo :")+ sqle, sqle);
	    }
	}
	
    return ret;	

}


}
