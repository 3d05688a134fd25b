/*
 * Saves and loads InstanceDetails rows, keyed by resourceName and componentName, through prepared
 * statements registered once per class in init. init also loads the InstanceDetails meta data on
 * every call, and getInsertString and the insert binding depend on it. Every getStatementsFor
 * method starts from an empty Vector rather than the parent's statements, so each returns at most
 * the one InstanceDetails statement. The custom statement and fill hooks are overridden to do
 * nothing.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceDetails;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalInstanceDetails extends RelationalObject
{
	/**
	 * Static, so the statement IDs below are registered only by the first instance to run init and
	 * shared by all later ones.
	 */
	static boolean initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;

	private MetaDataInfo metaDataInfo = null;

	/**
	 * Loads the meta data and registers the prepared statements.
	 * @param relapi the relational API
	 */

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		super.metaData = RelationalUtil.getMetaData("InstanceDetails");
		// Set before the initialized check so every instance has it for setValuesForInsert, and so
		// getInsertString can read it during the first init.
		metaDataInfo = RelationalUtil.getMetaData("InstanceDetails");

		if(initialized)
		{
			return;
		}
		psIDForGet = relapi.getPreparedStatementID
			(
				new StringBuffer()
			.append("select * from InstanceDetails where (( ")
			.append(RelationalUtil.getAlias("resourceName"))
			.append(" = ? )")
			.append(" and ( ")
			.append(RelationalUtil.getAlias("componentName"))
			.append(" = ? )")
			.append(")")
			.toString()
			);

		psIDForAdd = relapi.getPreparedStatementID
			(
		 		getInsertString()
			);
		// Five data columns come before the two keys; getStatementsForUpdate binds them as
		// positions 1 to 7 in this order.
		psIDForUpdate = relapi.getPreparedStatementID
			(
		 		new StringBuffer()
			.append("update InstanceDetails set ")
			.append(RelationalUtil.getAlias("version"))
			.append(" = ?,")
			.append(RelationalUtil.getAlias("startupTime"))
			.append(" = ?,")
			.append(RelationalUtil.getAlias("created"))
			.append(" = ?,")
			.append(RelationalUtil.getAlias("openMode"))
			.append(" = ?,")
			.append(RelationalUtil.getAlias("logMode"))
			.append(" = ?")

			.append(" where (")
			.append("( ")
			.append(RelationalUtil.getAlias("resourceName"))
			.append(" = ? )")
			.append(" and ( ")
			.append(RelationalUtil.getAlias("componentName"))
			.append(" = ? )")
			.append(")")
		 	.toString()
			);

		psIDForDelete = relapi.getPreparedStatementID
			(
		 		new StringBuffer()
			.append("delete from InstanceDetails where (( ")
			.append(RelationalUtil.getAlias("resourceName"))
			.append(" = ? )")
			.append(" and ( ")
			.append(RelationalUtil.getAlias("componentName"))
			.append(" = ? )")
			.append(")")
		 	.toString()
			);

		this.initialized = true;
	}

	/**
	 * Fill in the properties
	 * @param mo the InstanceDetails to fill
	 * @param properties the properties to set
	 */

	public boolean fillProperties(DBInterface mo,Properties properties )
	{
		// The cast precedes the checks; either key being missing returns false and leaves the
		// object untouched.
		InstanceDetails applnMO = (InstanceDetails)mo;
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
		// Reads only InstanceDetails, with keys[0] as resourceName and keys[1] as componentName.
		Vector stmts = new Vector();
		PreparedStatementWrapper statement =
			relapi.fetchPreparedStatement(psIDForGet);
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
                            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting prepared statement for InstanceDetails " ) + keys,e);

			}
		}
		return stmts;
	}

	/**
	 * Builds the statements that add an InstanceDetails to the database
	 * @param mo the InstanceDetails to add
	 * @return the statements to execute
	 */
	public Vector getStatementsForAdd(DBInterface mo)
	{
		InstanceDetails applnmo = (InstanceDetails)mo;
		Vector stmts = new Vector();;
		PreparedStatementWrapper statement =
			relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{

			Properties props = applnmo.getProperties();
			// Removes the type entry from the Properties returned by getProperties before the
			// insert values are bound, so setValuesForInsert never sees it.
			String oracleType = (String) props.remove("type");
			try
			{
				setValuesForInsert( metaDataInfo,pstmt, props );
				stmts.addElement( statement );
			}
			catch(SQLException e)
			{
                                // On failure the statement is not added, so the caller receives an
                                // empty Vector.
                                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting preparedStatement for InstanceDetails :") ,e);

				e.printStackTrace();
			}
		}
		return stmts;
	}

	public Vector getStatementsForDelete(DBInterface mo)
	{
		InstanceDetails applnmo = (InstanceDetails)mo;
		Vector stmts = new Vector();;
		PreparedStatementWrapper statement =
			relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
			try
			{
				pstmt.setString(1,applnmo.getResourceName());
				pstmt.setString(2,applnmo.getComponentName());
				stmts.addElement( statement );
			}
			catch(SQLException e)
			{
                            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting preparedStatement for InstanceDetails :") ,e);
			}
		}
		return stmts;
	}

	public Vector getStatementsForUpdate(DBInterface mo)
	{
		InstanceDetails applnmo = (InstanceDetails)mo;
		Vector stmts = new Vector();
		PreparedStatementWrapper statement =
			relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement pstmt = statement.getPreparedStatement();
		if( pstmt != null )
		{
				try
				{
					// Binds from the getters rather than the Properties, in the SET order from
					// init followed by the two keys; a mismatch with that order would write values
					// into the wrong columns.
					pstmt.setString(1, db2str(applnmo.getVersion()) );
					pstmt.setString(2, db2str(applnmo.getStartupTime()) );
					pstmt.setString(3, db2str(applnmo.getCreated()) );
					pstmt.setString(4, db2str(applnmo.getOpenMode()) );
					pstmt.setString(5, db2str(applnmo.getLogMode()) );
					pstmt.setString(6, db2str(applnmo.getResourceName()) );
					pstmt.setString(7, db2str(applnmo.getComponentName()) );
					stmts.addElement( statement );
				}
				catch(SQLException e)
				{
                                    ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString ( "Exception setting preparedStatement for InstanceDetails :") ,e);
					e.printStackTrace();
				}
		}
		return stmts;
	}

        String getInsertString()
        {
            // One placeholder per meta data column, in table column order, with no column list;
            // for example four columns give VALUES (?,?,?,? ).
            int argsCount = metaDataInfo.getColumnNames().length;
            String insertStmt = "INSERT INTO "+ metaDataInfo.getTableName()+" VALUES (";
            for( int i =0 ; i<(argsCount-1) ; i++ )
            {
                insertStmt = insertStmt+"?,";
            }
            insertStmt = insertStmt+"? )";
            return insertStmt;
        }

    /**
     * With these four overrides the class loads no extra properties and builds no custom
     * statements; getCustomStatements returns a new empty Vector on each call.
     */
    @Override
    public void fillCustomProperties(DBInterface mo, ResultSet rs, int id) {
       
    }

    @Override
    public void fillCustomProperties(DBInterface mo, ResultSet rs, PreparedStatement statement) {}

    @Override
    public void fillCustomProperties(DBInterface mo, ResultSet rs, String topic) {
       
    }

    @Override
    public Vector getCustomStatements(DBInterface mo, String[] keys) {
        return  new Vector();
    }
}
