/*
 * Saves and loads HostDetails objects through prepared statements built from the HostDetails
 * table's meta data, with column names mapped through RelationalUtil.getAlias. init must run
 * first: it loads the meta data into the instance and, once per class, registers the get, add,
 * update and delete SQL with the RelationalAPI, keeping the returned IDs in static fields shared
 * by all instances. Each getStatementsFor method fetches its statement by ID, binds values from
 * the keys or the object, and returns it in a Vector. Add, update and delete append it after the
 * parent class's statements, while get returns only its own join query.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDetails;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalHostDetails extends RelationalCollectData 
{
	/**
	 * Static, so only the first instance to run init registers the statements; later instances
	 * reuse the same IDs.
	 */
	static boolean initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;

	private MetaDataInfo metaDataInfo = null;
	public void init(RelationalAPI relapi)
	{
		super.init(relapi);	

		super.metaData = RelationalUtil.getMetaData("HostDetails");

		// Assigned before the initialized check so every instance has it for setValuesForInsert
		// and setValuesForUpdate, and so getInsertString and getUpdateString can read it during
		// the first init.
		metaDataInfo = RelationalUtil.getMetaData("HostDetails");

		if(initialized) 
		{
			return;
		}

		// Joins HostDetails with CollectData and matches resourceName and componentName in both
		// tables, so getStatementsForGet binds keys[0] to placeholders 1 and 3 and keys[1] to 2
		// and 4.
		psIDForGet = relapi.getPreparedStatementID
			(
			 	new StringBuffer()
			.append ( "select * from HostDetails,CollectData  where ( HostDetails." )
			.append( RelationalUtil.getAlias("resourceName") )
			.append( " = ? " )
			.append  (" AND HostDetails." )
			.append( RelationalUtil.getAlias("componentName") )
			.append	( " = ? " )
			.append	( " AND CollectData." )
			.append	( RelationalUtil.getAlias("resourceName") )
			.append	( " = ? " )
			.append	( " AND CollectData." )
			.append	( RelationalUtil.getAlias("componentName") )
			.append	( " = ? " )
			.append	( ")" )
			.toString()
				);

		psIDForAdd = relapi.getPreparedStatementID( getInsertString() );


		psIDForUpdate = relapi.getPreparedStatementID( getUpdateString() );	

		psIDForDelete = relapi.getPreparedStatementID
			(
				new StringBuffer()
			.append( "delete from HostDetails where (( " )
			.append( RelationalUtil.getAlias("resourceName") )
			.append( " = ? )" )
			.append( " and ( " )
			.append( RelationalUtil.getAlias("componentName") )
			.append( " = ? )" )
			.append( ")" )
			.toString()
				);


		this.initialized = true;
	}

	/**
	 * Fill in the properties
	 * @param mo the HostDetails to fill
	 * @param properties the properties to set
	 */

	public boolean fillProperties(DBInterface mo,Properties properties ) 
	{
		// The cast comes before the null checks, so an object that is not a HostDetails fails with
		// ClassCastException even when properties is null.
		HostDetails applnMO = (HostDetails)mo;
		// Both key properties are required; if either is missing the object is left untouched and
		// false is returned.
		if( (properties == null) 
				|| (properties.getProperty("resourceName") == null)
				||(properties.getProperty("componentName") == null)
		  )
		{
			return false;
		}
		applnMO.setResourceName(properties.getProperty("resourceName"));	
		applnMO.setComponentName(properties.getProperty("componentName"));
		applnMO.setProperties( properties );
		return true;
	}

	public Vector getStatementsForGet(String[] keys)
	{
		// Starts from an empty Vector rather than the parent's statements, because the join query
		// already reads the CollectData row.
		Vector stmts = new Vector();
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForGet);
                PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			try
			{
				pstmt.setString(1,keys[0]);
				pstmt.setString(2,keys[1]);
				pstmt.setString(3,keys[0]);
                pstmt.setString(4,keys[1]);
				stmts.addElement( statement );
			} catch(SQLException e)
			{
                            // On a binding failure the error is logged and the statement is left
                            // out, so the caller gets an empty Vector.
                            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting prepared statement for HostDetails " ) + keys,e);
			}
		}
		return stmts;
	}

	/**
	 * Builds the statements that add a HostDetails to the database
	 * @param mo the HostDetails to add
	 * @return the statements to execute
	 */
	public Vector getStatementsForAdd(DBInterface mo)
	{
		HostDetails applnmo = (HostDetails)mo;
		// The parent's statements come first and the HostDetails insert is appended after them; if
		// binding fails, only the parent's statements are returned.
		Vector stmts = super.getStatementsForAdd(mo);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			Properties props = applnmo.getProperties();
			try
			{
				// Values come from the object's Properties, not its getters, and are bound against
				// the column list in metaDataInfo.
				setValuesForInsert( metaDataInfo ,pstmt, props );
				stmts.addElement( statement );
			} 
			catch(SQLException e)
			{
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting preparedStatement for HostDetails :") , e);
				e.printStackTrace();
			}
		}
		return stmts;
	}

	public Vector getStatementsForDelete(DBInterface mo)
	{
		HostDetails applnmo = (HostDetails)mo;
		Vector stmts = super.getStatementsForDelete(mo);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			try
			{
				// Keys come from the getters here, while add and update take every value from the
				// Properties.
				pstmt.setString(1,applnmo.getResourceName());
				pstmt.setString(2,applnmo.getComponentName());

				stmts.addElement( statement );
			} 
			catch(SQLException e)
			{
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting preparedStatement for HostDetails :") , e);
			}
		}
		return stmts;
	}

	public Vector getStatementsForUpdate(DBInterface mo)
	{
		HostDetails applnmo = (HostDetails)mo;
		Vector stmts = super.getStatementsForUpdate(mo);
		PreparedStatementWrapper statement = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			Properties props = applnmo.getProperties();
			try
			{
				setValuesForUpdate( metaDataInfo ,pstmt, props );
				stmts.addElement( statement );
			}
			catch(SQLException e)
			{
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting preparedStatement for  HostDetails :" ) , e );
				e.printStackTrace();
			}
		}
		return stmts;
	}
        
        String getInsertString()
        {
            // Emits one positional placeholder per meta data column, for example three columns
            // give INSERT INTO T VALUES (?,?,? ). There is no column list, so bound values must
            // follow the table's column order.
            int argsCount = metaDataInfo.getColumnNames().length;
            String insertStmt = "INSERT INTO "+ metaDataInfo.getTableName()+" VALUES (";
            for( int i =0 ; i<(argsCount-1) ; i++ )
            {
                insertStmt = insertStmt+"?,";
            }
            insertStmt = insertStmt+"? )";
            return insertStmt;
        }

	String getUpdateString()
	{
		// With non-key columns [a, b], primary key [k] and aliases equal to names, this builds
		// UPDATE  T SET a = ?,b = ? WHERE (k = ? ). Both arrays need at least one entry, because
		// the last element is read at index length-1.
		String[] primaryKeys = metaDataInfo.getPrimaryKeys();
		String[] columnNames = metaDataInfo.getNonPrimaryKeys();
		String query = new StringBuffer()
		.append("UPDATE  ")
		.append( metaDataInfo.getTableName() )
		.append(" SET ")
		.toString();
		int l = columnNames.length;
                String colName= null;
		for(int i=0;i<l-1; i++)
                {
                    colName = columnNames[i]; 
		    query = query+""+RelationalUtil.getAlias(colName)+ " = ?," ;


                }
		colName = columnNames[l-1];
		query = query+""+RelationalUtil.getAlias(colName) + " = ?" ;


		query = query + " WHERE (" ;


		for(int i=0;i<primaryKeys.length-1 ; i++)
		{

			 colName = primaryKeys[i];
			query = query + ""+RelationalUtil.getAlias(colName)+ ""+ " = ?" + " AND " ;
		}
		 colName = primaryKeys[primaryKeys.length-1] ;
		query = query + ""+RelationalUtil.getAlias(colName) +""+ " = ?" + " )" ;
		return query;
	}
}
