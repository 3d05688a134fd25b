/*
 * Saves and loads InetService objects, keyed by name and ownerName, through four prepared
 * statements whose column names come from RelationalUtil.getAlias. init registers the SQL once per
 * class and stores the IDs in static fields; later instances only run the parent's init. Each
 * getStatementsFor method fetches its statement by ID and binds values in the order the SQL text
 * lists them. It then appends the statement to the Vector the parent class returns for the same
 * operation. The custom statement and fill methods add nothing and pass straight through to the
 * parent.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.applnfw.discovery.server.model.InetService;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalInetService extends RelationalManagedObject 
{
	/**
	 * Static, so only the first instance to call init registers the statements; super.init still
	 * runs for every instance.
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
		psIDForGet = relapi.getPreparedStatementID
			(
				new StringBuffer()
			.append ( "select * from InetService where ( ( " )
			.append( RelationalUtil.getAlias("name") )
			.append( " = ? ) AND " )
			.append ( "( ")
			.append( RelationalUtil.getAlias("ownerName") )
			.append( " = ? )" )
			.append ( ")" )
			.toString()
			);

		// Eleven placeholders with no column list, so the binding order in getStatementsForAdd
		// must match the table's column order.
		psIDForAdd = relapi.getPreparedStatementID
			(
				"insert into InetService values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"
			);

		// Nine SET columns come before the two keys, so in getStatementsForUpdate placeholders 10
		// and 11 carry name and ownerName.
		psIDForUpdate = relapi.getPreparedStatementID
			(
				new StringBuffer()
			.append ( "update InetService set ")
			.append( RelationalUtil.getAlias("interfaceName") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("targetName") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("targetAddress") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("portNo") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("protocol") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("protocolVersion") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("thresholdName") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("applyThresholdOver") )
			.append( " = ?," )
			.append( RelationalUtil.getAlias("timeout") )
			.append( " = ?" )
			.append( " where ( " )
			.append ( "( ")
			.append( RelationalUtil.getAlias("name") )
			.append( " = ? ) AND " )
			.append ( "( ")
			.append( RelationalUtil.getAlias("ownerName") )
			.append( " = ? )" )
			.append ( ")" )
			.toString()
			);

		psIDForDelete = relapi.getPreparedStatementID
			(
				new StringBuffer()
			.append ( "delete from InetService where ( ( " )
			.append( RelationalUtil.getAlias("name") )
			.append( " = ? ) AND " )
			.append ( "( ")
			.append( RelationalUtil.getAlias("ownerName") )
			.append( " = ? )" )
			.append ( ")" )
			.toString()
			);

		this.initialized = true;
	}

	/**
	 * Fill in the properties
	 * @param mo the InetService to fill
	 * @param properties the properties to set
	 */

	public boolean fillProperties(DBInterface mo,Properties properties )
	{
		InetService applnMO = (InetService)mo;
		// Only name is required; ownerName is copied even when it is null.
		if( (properties == null) || (properties.getProperty("name") == null))
		{
			return false;
		}
		applnMO.setName(properties.getProperty("name"));
		applnMO.setOwnerName(properties.getProperty("ownerName"));
		applnMO.setProperties( properties );
		return true;
	}

	public Vector getStatementsForGet(String[] keys)
	{
		// Appends the InetService select to whatever the parent builds for the same keys; keys
		// needs at least two entries, name first and then ownerName.
		Vector stmts = super.getStatementsForGet(keys);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForGet);
                PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			try
			{
				pstmt.setString(1,keys[0]);
				pstmt.setString(2,keys[1]);
				stmts.addElement( statement );
			} catch(SQLException e)
			{
				// A binding failure is only printed; the select is dropped and the parent's
				// statements are still returned.
				System.err.println("Exception setting prepared statement for  InetService " + keys[0]+":"+e);

			}
		}
		return stmts;
	}


	public Vector getCustomStatements(DBInterface mo,String[] keys)
	{
		Vector stmts = super.getCustomStatements(mo,keys);
		return stmts;
	}
	public void fillCustomProperties(DBInterface mo,ResultSet rs,String topic)
	{
		super.fillCustomProperties(mo,rs,topic);
	}
	public void fillCustomProperties(DBInterface mo,ResultSet rs,PreparedStatement statement)
	{
		super.fillCustomProperties(mo,rs,statement);
	}

	public void fillCustomProperties(DBInterface mo,ResultSet rs,int id)
	{
        super.fillCustomProperties(mo,rs,id);
	}

	/**
	 * Builds the statements that add an InetService to the database
	 * @param mo the InetService to add
	 * @return the statements to execute
	 */
	public Vector getStatementsForAdd(DBInterface mo)
	{
		InetService applnmo = (InetService)mo;
		Vector stmts = super.getStatementsForAdd(mo);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			Properties props = applnmo.getProperties();
			try
			{
				// Positions 1 to 11 follow the insert's implicit column order, with portNo and
				// timeout bound as integers.
				pstmt.setString( 1, db2str( props.getProperty("name") ) );
				pstmt.setString( 2, db2str( props.getProperty("ownerName") ) );
				pstmt.setString( 3, db2str( props.getProperty("interfaceName") ) );
				pstmt.setString( 4, db2str( props.getProperty("targetName") ) );
				pstmt.setString( 5, db2str( props.getProperty("targetAddress") ) );
				// Integer.parseInt throws NumberFormatException for a missing or non-numeric
				// portNo or timeout; that is not an SQLException, so it propagates out of this
				// method.
				pstmt.setInt( 6, Integer.parseInt((String)props.getProperty("portNo")) );
				pstmt.setString( 7, db2str( props.getProperty("protocol") ) );
				pstmt.setString( 8, db2str( props.getProperty("protocolVersion") ) );
				pstmt.setString( 9, db2str( props.getProperty("thresholdName") ) );
				pstmt.setString(10, db2str( props.getProperty("applyThresholdOver") ) );
				pstmt.setInt(11, Integer.parseInt((String)props.getProperty("timeout")) );
				stmts.addElement( statement );
			} catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  InetService :"+e);
				e.printStackTrace();
			}
		}
		return stmts;
	}


	public Vector getStatementsForDelete(DBInterface mo)
	{
		InetService applnmo = (InetService)mo;
		Vector stmts = super.getStatementsForDelete(mo);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			try
			{
				applnmo.getProperties();
				// Keys come from the getters here, while add and update read them from the
				// Properties.
				pstmt.setString(1, db2str(applnmo.getName()) );
				pstmt.setString(2, db2str(applnmo.getOwnerName()) );
				stmts.addElement( statement );
			} catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  InetService :"+e);
			}
		}
		return stmts;
	}

	public Vector getStatementsForUpdate(DBInterface mo)
	{
		InetService applnmo = (InetService)mo;
		Vector stmts = super.getStatementsForUpdate(mo);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			Properties props = null;
			props = applnmo.getProperties();
			try
			{
				// Positions 1 to 9 match the SET order registered in init and 10 to 11 the WHERE
				// keys; portNo and timeout again go through Integer.parseInt.
				pstmt.setString( 1, db2str( props.getProperty("interfaceName") ) );
				pstmt.setString( 2, db2str( props.getProperty("targetName") ) );
				pstmt.setString( 3, db2str( props.getProperty("targetAddress") ) );
				pstmt.setInt( 4, Integer.parseInt((String)props.getProperty("portNo")) );
				pstmt.setString( 5, db2str( props.getProperty("protocol") ) );
				pstmt.setString( 6, db2str( props.getProperty("protocolVersion") ) );
				pstmt.setString( 7, db2str( props.getProperty("thresholdName") ) );
				pstmt.setString( 8, db2str( props.getProperty("applyThresholdOver") ) );
				pstmt.setInt( 9, Integer.parseInt((String)props.getProperty("timeout")) );
				pstmt.setString(10, db2str( props.getProperty("name") ) );
				pstmt.setString(11, db2str( props.getProperty("ownerName") ) );
				stmts.addElement( statement );
			} catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  InetService :"+e);
				e.printStackTrace();
			}
		}
		return stmts;
	}
}
