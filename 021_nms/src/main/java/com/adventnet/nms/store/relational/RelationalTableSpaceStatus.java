/*
 * Maps TableSpaceStatus objects to rows of the TableSpaceStatus table through prepared statements
 * that are registered with the RelationalAPI. init must run before any getStatementsFor method: it
 * loads the table metadata and, while the static flag is still false, builds the select, insert,
 * update and delete SQL and keeps their IDs in static fields shared by every instance. Each
 * getStatementsFor method fetches the wrapper by its ID, binds parameters and returns a Vector
 * holding that wrapper. The Vector is empty if the statement is null or binding throws
 * SQLException. Rows are keyed by resource name, component name, table space name and collection
 * time.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.TableSpaceStatus;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalTableSpaceStatus extends RelationalObject
{
	/**
	 * Class-wide guard, so the four statements are registered only by the first instance that runs
	 * init.
	 */
	static boolean initialized =false;

	/**
	 * Statement IDs from getPreparedStatementID; they hold usable values only after the first
	 * init.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
    /**
     * Per-instance table metadata, read by getInsertString and setValuesForInsert.
     */
    private MetaDataInfo metaDataInfo = null;

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		super.metaData = RelationalUtil.getMetaData("TableSpaceStatus");
        // Must be set before getInsertString runs below, since that method reads the column count
        // and table name from it.
        metaDataInfo = RelationalUtil.getMetaData("TableSpaceStatus");

		if(!initialized)
		{
			// Key columns are resolved through getAlias, while COLLECTIONTIME is written
			// literally; placeholders 1 to 4 follow the key order resourceName, componentName,
			// tableSpaceName, collection time.
			psIDForGet = relapi.getPreparedStatementID(new StringBuffer().append("select * from ").append("TableSpaceStatus").append(" where ((")
							.append(" ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
							.append(" and ").append("( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
							.append(" and ").append("( ").append(RelationalUtil.getAlias("tableSpaceName")).append(" = ? )")
							.append(" and ").append("( ").append("COLLECTIONTIME").append(" = ? )")
							.append(")").toString());

			psIDForAdd = relapi.getPreparedStatementID(getInsertString());

			// Eight SET placeholders come first and the four key placeholders last, so
			// tableSpaceName is bound twice, as parameters 1 and 11.
			psIDForUpdate = relapi.getPreparedStatementID(new StringBuffer().append("update ").append("TableSpaceStatus")
								.append(" set ").append(RelationalUtil.getAlias("tableSpaceName")).append(" = ?,")
								.append(RelationalUtil.getAlias("status")).append(" = ?,")
								.append(RelationalUtil.getAlias("freeBytes")).append(" = ?,").append(RelationalUtil.getAlias("freeBlocks")).append(" = ?,")
								.append(RelationalUtil.getAlias("reads")).append(" = ?,").append(RelationalUtil.getAlias("writes")).append(" = ?,")
								.append(RelationalUtil.getAlias("readtime")).append(" = ?,").append(RelationalUtil.getAlias("writetime")).append(" = ?")
								.append(" where (").append("( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
								.append(" and ").append("( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
								.append(" and ").append("( ").append(RelationalUtil.getAlias("tableSpaceName")).append(" = ? )")
								.append(" and ").append("( ").append("COLLECTIONTIME").append(" = ? )")
								.append(")").toString());

			psIDForDelete = relapi.getPreparedStatementID(new StringBuffer().append("delete from ")
								.append("TableSpaceStatus").append(" where ((")
								.append(" ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
								.append(" and ").append("( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
								.append(" and ").append("( ").append(RelationalUtil.getAlias("tableSpaceName")).append(" = ? )")
								.append(" and ").append("( ").append("COLLECTIONTIME").append(" = ? )")
								.append(")").toString());
		
			initialized = true;

		}
		
	}

	public boolean fillProperties(DBInterface data, Properties prop)
	{
		TableSpaceStatus tablespace = (TableSpaceStatus )data;

		// Both resourceName and componentName are required; otherwise false is returned and the
		// object is left unchanged.
		if((prop==null) || (prop.getProperty("resourceName")==null) || prop.getProperty("componentName")==null) return false;

		tablespace.setResourceName(prop.getProperty("resourceName"));
        tablespace.setComponentName(prop.getProperty("componentName"));
        // The full property set is stored as well, and getStatementsForAdd later binds the insert
        // from it.
        tablespace.setProperties(prop);	
		return true;
	}

	public Vector getStatementsForGet(String[] keys)
	{
		Vector result = new Vector();
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement(psIDForGet);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps == null)
		{
			return result;
		}

		try
		{
			// keys must hold at least four entries in key order, and each is bound as a string;
			// fewer entries throw ArrayIndexOutOfBoundsException, which this catch does not
			// handle.
			ps.setString(1,keys[0]);
			ps.setString(2,keys[1]);
			ps.setString(3,keys[2]);
			ps.setString(4,keys[3]);
			result.addElement(psWrapper);
		}
		catch(SQLException e)
		{
            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for TableSpaceStatus ")
                                                + keys, e);
		}
		return result;
	}

	public Vector getStatementsForAdd(DBInterface data)
	{
		TableSpaceStatus tablespace = (TableSpaceStatus )data;
		Vector result = new Vector();

		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement ps = psWrapper.getPreparedStatement();

		if(ps == null) return result;

		Properties properties = tablespace.getProperties();
        // the "type" entry is not a table column
        String tablespaceType = (String)properties.remove("type");

		try
		{
            // Binds each property to its insert placeholder according to the table metadata.
            setValuesForInsert(metaDataInfo, ps, properties);
			result.addElement(psWrapper);
		}
		catch(SQLException e)
		{
            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for TableSpaceStatus :"), e);
			e.printStackTrace();
		}
		return result;
	}

	public Vector getStatementsForDelete(DBInterface data)
	{
		TableSpaceStatus tablespace= (TableSpaceStatus )data;

		Vector result = new Vector();

		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		
		if(ps == null)
		{
			return result;
		}

		try
		{
			// Binds the same four key values as the select, taking them from the object, with the
			// collection time bound as a long.
			ps.setString(1,db2str(tablespace.getResourceName()));
			ps.setString(2,db2str(tablespace.getComponentName()));
			ps.setString(3,db2str(tablespace.getTableSpaceName()));
			ps.setLong(4,tablespace.getCollectionTime());

			result.addElement(psWrapper);
		}
		catch(SQLException e)
		{
            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for TableSpaceStatus :"), e);
		}
		return result;
	}

	public Vector getStatementsForUpdate(DBInterface data)
	{
		TableSpaceStatus tablespace = (TableSpaceStatus )data;
		Vector result = new Vector();

		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
	
		PreparedStatement ps = psWrapper.getPreparedStatement();

		if(ps == null) return result;

		try
		{			
			// Parameter numbers must match the order of the SET list built in init.
			ps.setString( 1, db2str(tablespace.getTableSpaceName()));
			ps.setString( 2, db2str(tablespace.getStatus ()));
			ps.setLong( 3, tablespace.getFreeBytes ());
			ps.setInt( 4, tablespace.getFreeBlocks ());
			ps.setInt( 5, tablespace.getReads ());
			ps.setInt( 6, tablespace.getWrites ());
			ps.setLong( 7, tablespace.getReadtime ());
			ps.setLong( 8, tablespace.getWritetime ());


			// Parameters 9 to 12 are the WHERE key, in the same order as the delete statement.
			ps.setString (9,db2str(tablespace.getResourceName ()));
			ps.setString (10,db2str(tablespace.getComponentName()));
			ps.setString (11,db2str(tablespace.getTableSpaceName ()));
			ps.setLong (12,tablespace.getCollectionTime());
			result.addElement(psWrapper);
		}
		catch(SQLException e)
		{
            ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for TableSpaceStatus :"), e);
		}
		return result;
	}

    /**
     * Builds one placeholder per metadata column with no column list, so values bind in the
     * table's column order; with 10 columns the loop appends "?," nine times and the final "? )"
     * gives ten. With zero columns the loop does not run and one placeholder is still produced.
     */
    String getInsertString() {
        int count = metaDataInfo.getColumnNames().length;
        String str = "INSERT INTO "+metaDataInfo.getTableName()+" VALUES (";
        for(int i=0;i<count-1;i++) {
            str = str + "?,";
        }
        str = str + "? )";
        return str;
    }

	/**
	 * No columns beyond the standard mapping are read, so each fillCustomProperties overload does
	 * nothing.
	 */
	public void fillCustomProperties(DBInterface data, ResultSet rs,int id)
	{
	}

	public void fillCustomProperties(DBInterface dbobj, ResultSet rs, PreparedStatement ps)
	{
	}

	public void fillCustomProperties(DBInterface data, ResultSet rs, String id)
	{
	}
	

	/**
	 * No extra statements are needed, so an empty Vector is returned.
	 */
	public Vector getCustomStatements(DBInterface d,String[] s)
	{
		return new Vector();
	}		

}
