/*
 * Maps InetService objects to the InetService table by building JDBC prepared statements for get,
 * add, update and delete, each keyed by the pair of name and ownerName. init must run first: it
 * registers four SQL strings with the RelationalAPI once per class and keeps their IDs in static
 * fields, which the statement methods later fetch and bind. Each statement method starts from the
 * list the RelationalManagedObject parent returns for the same operation and appends this table's
 * statement, so the parent's entries come first in the returned Vector. fillProperties copies a
 * property set read back from storage into the object.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.applnfw.discovery.server.model.InetService;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalInetService extends RelationalManagedObject
{
	
	/**
	 * Shared by all instances; once true, init skips registration, so the four IDs below are set
	 * only by the first init call.
	 */
	static boolean initialized = false;
	
	/**
	 * IDs handed out by relapi.getPreparedStatementID in init; being static ints they stay zero
	 * until init has run once.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	

	public void init( RelationalAPI relapi )
	{
		// super.init runs on every call, before the early return, so only the registration of this
		// table's SQL is done once per class.
		super.init(relapi);
		
		if( initialized )
		{
			return;
		}
	

		// Column names pass through RelationalUtil.getAlias, so the SQL uses whatever alias is
		// mapped for each field; the two placeholders are name then ownerName.
		psIDForGet = relapi.getPreparedStatementID(
			"select * from InetService "+
			"where ( ( " + RelationalUtil.getAlias("name") +" = ? ) AND "+
			"( "+ RelationalUtil.getAlias("ownerName") +" = ? )"+ 
			")");

		// No column list is given, so the eight placeholders bind by position and
		// getStatementsForAdd must set them in the table's own column order.
		psIDForAdd = relapi.getPreparedStatementID(
			"insert into InetService values (  ?, ?, ?, ?, "+
			"?, ?, ?, ? )" );
	

		// Six SET placeholders come first and the two key placeholders last, putting name at
		// position 7 and ownerName at 8.
		psIDForUpdate = relapi.getPreparedStatementID( "update InetService set "+
			"" + RelationalUtil.getAlias("interfaceName") +" = ?,"+
			"" + RelationalUtil.getAlias("targetName") +" = ?,"+
			"" + RelationalUtil.getAlias("targetAddress") +" = ?,"+
			"" + RelationalUtil.getAlias("portNo") +" = ?,"+
			"" + RelationalUtil.getAlias("protocol") +" = ?,"+
			"" + RelationalUtil.getAlias("protocolVersion") +" = ?"+ 

			" where ( "+ 
			"( " + RelationalUtil.getAlias("name") +" = ? ) AND "+
			"( "+ RelationalUtil.getAlias("ownerName") +" = ? )"+ 
			")" );

		psIDForDelete = relapi.getPreparedStatementID( 
			"delete from InetService "+ 
			"where ( ( " + RelationalUtil.getAlias("name") +" = ? ) AND "+
			"( "+ RelationalUtil.getAlias("ownerName") +" = ? )"+ 
			")" 
		    );

		initialized =true;
	}

	
	/**
	 * Returns false, leaving the object untouched, when dbProps is null or lacks name; ownerName
	 * is copied even if absent, so it may be set to null. The cast runs before the check, so a
	 * non-InetService argument fails with ClassCastException.
	 */
	public boolean fillProperties( DBInterface dbIntf, Properties dbProps )
	{
		InetService mvInetService= (InetService) dbIntf;

		if ( ( dbProps == null ) || ( dbProps.getProperty( "name" ) == null ) )
		{
			return false;
		}

		mvInetService.setName( dbProps.getProperty( "name" ) );
		mvInetService.setOwnerName( dbProps.getProperty( "ownerName" ) );

		mvInetService.setProperties( dbProps );

		return true;
	}
	
	/**
	 * keys must hold name at index 0 and ownerName at index 1; fewer entries throw
	 * ArrayIndexOutOfBoundsException. If the wrapper holds no statement, or binding fails and is
	 * logged, only the parent's statements come back.
	 */
	public Vector getStatementsForGet( String[] keys )
	{
		Vector stmtList = super.getStatementsForGet( keys );

		PreparedStatementWrapper psInetService = 
			relapi.fetchPreparedStatement( psIDForGet );
		PreparedStatement ps = psInetService.getPreparedStatement();
		
		if( ps != null )
		{
		   try
		   {
		   	ps.setString( 1, keys[ 0 ] );
		   	ps.setString( 2, keys[ 1 ] );
			
			stmtList.addElement( psInetService);
		   }
		   catch ( SQLException exp )
		   {
			ApplnLogManager.APPLNERR.fail( 
				NmsUtil.GetString( "Exception setting prepared statement for InetService " ) + keys[ 0 ], exp );
		   }
		 }
		 return stmtList;
	}
		
	/**
	 * This and the three fillCustomProperties overloads below add nothing for this table and
	 * simply defer to the parent.
	 */
	public Vector getCustomStatements( DBInterface objKey, 
												  String[] fields )
	{
		return super.getCustomStatements( objKey,fields );
	}
	
	public void fillCustomProperties( DBInterface dbIntf, 
		ResultSet set, String fields )
	{
		super.fillCustomProperties( dbIntf, set, fields );
	}
	

	public void fillCustomProperties( DBInterface dbIntf, 
	    ResultSet set, PreparedStatement ps )
	{
		super.fillCustomProperties( dbIntf, set, ps );

    		}
		
	public void fillCustomProperties( DBInterface dbIntf, 
	    ResultSet set, int type )
	{
		super.fillCustomProperties( dbIntf, set, type );
    }
	
	public Vector getStatementsForAdd( DBInterface dbIntf )
	{

		InetService mvInetService= (InetService) dbIntf;
				    Vector stmtList = super.getStatementsForAdd( dbIntf );

		    PreparedStatementWrapper psInetService = relapi.fetchPreparedStatement( psIDForAdd );;

		    PreparedStatement ps =psInetService.getPreparedStatement();
		       if ( ps != null )
		       {
			    	// Values come from the property set rather than getters, so each key bound
			    	// below is looked up by its string name.
			    	Properties mvProps = mvInetService.getProperties();
			   

		   try
		   {

				ps.setString( 1 , db2str( mvProps.getProperty( "name" ) ) );

				ps.setString( 2 , db2str( mvProps.getProperty( "ownerName" ) ) );

				ps.setString( 3 , db2str( mvProps.getProperty( "interfaceName" ) ) );

				ps.setString( 4 , db2str( mvProps.getProperty( "targetName" ) ) );

				ps.setString( 5 , db2str( mvProps.getProperty( "targetAddress" ) ) );

				// portNo is the only integer column: "8080" binds as 8080, but a missing or
				// non-numeric value makes Integer.parseInt throw NumberFormatException, which the
				// SQLException handler does not catch, so it reaches the caller.
				ps.setInt( 6 , Integer.parseInt( mvProps.getProperty( "portNo" ) ) );

				ps.setString( 7 , db2str( mvProps.getProperty( "protocol" ) ) );

				ps.setString( 8 , db2str( mvProps.getProperty( "protocolVersion" ) ) );

				stmtList.addElement( psInetService );

		    }
		   catch ( SQLException exp )
		    {
			ApplnLogManager.APPLNERR.fail( 
				NmsUtil.GetString( "Exception setting preparedStatement for  InetService :" ), exp );
		      }
		    }
		return stmtList;
	}
	
	public Vector getStatementsForDelete( DBInterface dbIntf )
	{
		InetService mvInetService= (InetService) dbIntf;

		Vector stmtList = super.getStatementsForDelete( dbIntf );

		PreparedStatementWrapper psInetService = relapi.fetchPreparedStatement( psIDForDelete );

		PreparedStatement ps =psInetService.getPreparedStatement();
		
		if ( ps != null )
		{
			 Properties mvProps = mvInetService.getProperties();
			
			   try
			   {

				// The delete keys come from the object's getters, not its property set, bound in
				// the WHERE order name then ownerName.
				ps.setString( 1, db2str( mvInetService.getName() ) );
		
				ps.setString( 2, db2str( mvInetService.getOwnerName() ) );
		
				stmtList.addElement( psInetService );
			    }
			   catch ( SQLException exp )
			    {
				ApplnLogManager.APPLNERR.fail( 
					NmsUtil.GetString( "Exception setting preparedStatement for InetService :" ), exp );
				    }
			    }
				return stmtList;
	}
	
	public Vector getStatementsForUpdate( DBInterface dbIntf )
	{
		    InetService mvInetService= (InetService) dbIntf;

		    Vector stmtList = super.getStatementsForUpdate( dbIntf );
		    
		    PreparedStatementWrapper psInetService = relapi.fetchPreparedStatement( psIDForUpdate );

			PreparedStatement ps =psInetService.getPreparedStatement();
		       if ( ps != null )
		       {
			    	Properties mvProps = mvInetService.getProperties();
			   
		    	    try
		    	    {

				// Bound in the order of the update text: the six changed columns, then name and
				// ownerName at 7 and 8 for the WHERE clause.
				ps.setString( 1 , db2str( mvProps.getProperty( "interfaceName" ) ) );

				ps.setString( 2 , db2str( mvProps.getProperty( "targetName" ) ) );

				ps.setString( 3 , db2str( mvProps.getProperty( "targetAddress" ) ) );

				// Same parsing as in getStatementsForAdd: a null or non-numeric portNo throws
				// NumberFormatException out of this method.
				ps.setInt( 4 , Integer.parseInt( mvProps.getProperty( "portNo" ) ) );

				ps.setString( 5 , db2str( mvProps.getProperty( "protocol" ) ) );

				ps.setString( 6 , db2str( mvProps.getProperty( "protocolVersion" ) ) );

				ps.setString( 7 , db2str( mvProps.getProperty( "name" ) ) );

				ps.setString( 8 , db2str( mvProps.getProperty( "ownerName" ) ) );

				stmtList.addElement( psInetService);
			   }
			   catch ( SQLException exp )
			    {
				ApplnLogManager.APPLNERR.fail( 
					NmsUtil.GetString( "Exception setting preparedStatement for  InetService :" ), exp );
				    }
				   }
				return stmtList;
	}
}
