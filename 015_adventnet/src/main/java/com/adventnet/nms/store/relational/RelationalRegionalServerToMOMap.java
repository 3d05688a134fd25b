/*
 * Maps RegionalServerToMOMap pairs of a regional server name and a managed object name to rows of
 * the RegionalServerToMOMap table, whose key is both columns together. init registers four
 * statements once per class load and stores their IDs in static fields shared by all instances.
 * fillPropertiesForObject builds a pair from a property table. Each getStatementsFor method
 * fetches a statement by ID, binds the two names and returns it in a new list, which is empty when
 * the wrapper holds no statement or binding fails.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.model.RegionalServerToMOMap;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class is used to handle database operations to table RegionalServerToMOMap. */ 
public class RelationalRegionalServerToMOMap extends CommonRelationalObject 
{
	/**
	 * Guards registration so the four IDs are set only on the first init; super.init still runs on
	 * every call.
	 */
	static boolean initialized = false;
	static int psIDForGet;
    	static int psIDForAdd;
    	static int psIDForDelete;
    	static int psIDForUpdate;
    	
	public void init(RelationalAPI relapi)
	{
	    	super.init(relapi);
		if(initialized)
	    	{
	    		return;
	    	}
	    	
	    	psIDForGet = relapi.getPreparedStatementID("select * from RegionalServerToMOMap where ( ( "  + RelationalUtil.getAlias("regionalServerName") + " = ? ) AND " + "( " + RelationalUtil.getAlias("moName") + " = ? )" + ")");	
	    	
	    	// Two values, regionalServerName then moName; with no column list they fill the
	    	// table's columns in declared order, and getStatementsForAdd binds them in that order.
	    	psIDForAdd = relapi.getPreparedStatementID("insert into RegionalServerToMOMap values (  ?, ? )");	
	    	
	    	// The set clause assigns moName its own value and takes no parameter, so the statement
	    	// has only the two where-clause parameters.
	    	psIDForUpdate = relapi.getPreparedStatementID("update RegionalServerToMOMap set " + RelationalUtil.getAlias("moName") + " = " + RelationalUtil.getAlias("moName") + " where ( ( "  + RelationalUtil.getAlias("regionalServerName") + " = ? ) AND " + "( " + RelationalUtil.getAlias("moName") + " = ? )" + ")");	
	    	
	    	psIDForDelete = relapi.getPreparedStatementID("delete from RegionalServerToMOMap where ( ( "  + RelationalUtil.getAlias("regionalServerName") + " = ? ) AND " + "( " + RelationalUtil.getAlias("moName") + " = ? )" + ")");	
		
		initialized = true;
	}
        
        /**
         * A null table throws NullPointerException; a missing entry leaves the matching field
         * null.
         */
        public Object fillPropertiesForObject(Properties table) 
        {
        	
	        RegionalServerToMOMap movObj = new RegionalServerToMOMap();
            movObj.setRegionalServerName(table.getProperty("regionalServerName"));
            movObj.setMoName(table.getProperty("moName"));
	    return movObj;
       	}
       	
       	/**
       	 * The key holds regionalServerName and moName separated by a tab. A key with more than two
       	 * fields asks for parameter 3, which the select does not have, so JDBC throws
       	 * SQLException, which is logged and the list comes back empty; a null key throws
       	 * NullPointerException.
       	 */
       	public Vector getStatementsForGet(String key)
        {
        	
		Vector stmt = new Vector();
		PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForGet);
		PreparedStatement psf = psw.getPreparedStatement();
		if(psf != null)
		{
			try
			{
				// Empty fields are kept, so each value stays at its own parameter.
				// For example, "\tmo7" binds "" to parameter 1 and "mo7" to parameter 2.
				String[] tokens = key.split("\t", -1);
	  			int index =1 ;				
	  			for(int i = 0; i < tokens.length; i++)
	  			{
	  				psf.setString(index, tokens[i]);
	  				index++;
	  			}				
				stmt.addElement(psw);
			}
			catch(SQLException sqle)
			{
				DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting prepared statement for RegionalServerToMOMap ") + key+":"+sqle, null);
			}
		}
		return stmt;
        }
        
        /**
         * Server name goes to parameter 1 and managed object name to parameter 2, following the
         * insert's column order.
         */
        public Vector getStatementsForAdd(Object obj)
        {
		
		RegionalServerToMOMap movObj =(RegionalServerToMOMap)obj;
		Vector stmt = new Vector();
		PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement psf = psw.getPreparedStatement();
		if(psf != null)
		{
			try  
			{
				psf.setString(1 , db2str(movObj.getRegionalServerName()) );
				psf.setString(2 , db2str(movObj.getMoName()) );
				stmt.addElement(psw);			
			} 
			catch(SQLException sqle)
			{
				DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RegionalServerToMOMap :")+ sqle, sqle);
			}
		}
		return stmt;
		
	}
	
	/**
	 * The two names are the whole key, so this deletes at most the one row that matches both.
	 */
	public Vector getStatementsForDelete(Object obj)
        {
		
		RegionalServerToMOMap movObj =(RegionalServerToMOMap)obj;
		Vector ret = new Vector();    
		PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement psd = psw.getPreparedStatement(); 
		if(psd != null)
		{		
			try	
			{ 
				psd.setString(1, db2str(movObj.getRegionalServerName()) );
				psd.setString(2, db2str(movObj.getMoName()) );
				ret.addElement(psw);    	
			}
			catch(SQLException sqle)	
			{
				DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RegionalServerToMOMap :") + sqle, null);
			}
		}
		return ret;
		
	}
	
	/**
	 * Binds the same two key values as delete; the row is only matched, since the set clause
	 * leaves moName at its current value.
	 */
	public Vector getStatementsForUpdate(Object obj)
        {
		
		RegionalServerToMOMap movObj =(RegionalServerToMOMap)obj;
		Vector ret = new Vector();    
		PreparedStatementWrapper psw = (PreparedStatementWrapper)relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement psf = psw.getPreparedStatement();    
		if(psf != null)	
		{
			try	
			{ 
				psf.setString(1 , db2str(movObj.getRegionalServerName()) );
				psf.setString(2 , db2str(movObj.getMoName()) );
				ret.addElement(psw);    	
			}
			catch(SQLException sqle)	
			{
				DistributedLogManager.DISTERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RegionalServerToMOMap :") + sqle, sqle);
			}
		}
		return ret;
		
	}
}
