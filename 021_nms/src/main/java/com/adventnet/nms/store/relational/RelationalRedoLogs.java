/*
 * Builds and binds SQL for RedoLogs rows, each keyed by resource, component, member and collection
 * time. init prepares the get, insert, update and delete statements once per class and keeps their
 * IDs in static fields. Each getStatementsFor* method fetches its statement by ID and binds it. It
 * returns a one-element Vector, or an empty one if binding throws SQLException. The insert string
 * is sized from metadata, while get, update and delete are written by hand with fixed placeholder
 * positions that the binders must follow. The table adds no custom statements or properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.RedoLogs;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * <P>
 * This class is responsible for performing database operations on table
 * <code>RedoLogs</code>. This class provides methods that are used
 * to add, delete, update RedoLogs object. It also provides methods
 * to get RedoLogs objects from database by passing the required
 * criteria.
 * <P>
 *
 */

public class RelationalRedoLogs extends RelationalObject
{

	/**
	 * Static, so once true every later instance skips preparation and shares the IDs below.
	 */
	static boolean initialized = false;
	static int psIDForGet ;
	static int psIDForAdd ;
	static int psIDForDelete;
	static int psIDForUpdate;
	/**
	 * Per-instance metadata. getInsertString uses it, so it is assigned in init before the
	 * initialized check.
	 */
	private MetaDataInfo metaDataInfo = null;

	public RelationalRedoLogs(){
	}

	/**
	 * <p>
	 * Initializes the RelationalRedoLogs and prepares its statements once.
	 * @param <CODE>RelationalAPI</CODE> relapi
	 * 		  <code>RelationalAPI</code> object used to prepare the statements
	 */
	public void init(RelationalAPI relapi){


        // The parent is initialized on every call, even when statements are already prepared.
        super.init(relapi);
		metaData = RelationalUtil.getMetaData("RedoLogs");
		metaDataInfo = RelationalUtil.getMetaData("RedoLogs");


		if(initialized) return;

		// Placeholder order is resource, component, member, collection time. getStatementsForGet
		// binds keyPattern[0] through [3] in that order.
		StringBuffer get = new StringBuffer("select * from RedoLogs where ")
			.append("(( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
			.append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
			.append(" and ( ").append(RelationalUtil.getAlias("member")).append(" = ? )")
			.append(" and COLLECTIONTIME = ? ")
			.append(")");

		psIDForGet = relapi.getPreparedStatementID(get.toString());

		psIDForAdd = relapi.getPreparedStatementID(getInsertString());

		// Ten SET placeholders (1 to 10) come before four WHERE placeholders (11 to 14). member
		// appears at both 9 and 13, and both are bound from getMember, so the row keeps its member
		// value.
		StringBuffer update = new StringBuffer("update RedoLogs set ")
		.append(RelationalUtil.getAlias("groupName")).append(" = ?,")
		.append(RelationalUtil.getAlias("thread")).append(" = ?,")
		.append(RelationalUtil.getAlias("sequence")).append(" = ?,")
		.append(RelationalUtil.getAlias("bytes")).append(" = ?,")
		.append(RelationalUtil.getAlias("members")).append(" = ?,")
		.append(RelationalUtil.getAlias("archive")).append(" = ?,")
		.append(RelationalUtil.getAlias("status")).append(" = ?,")
		.append(RelationalUtil.getAlias("firstTime")).append(" = ?,")
		.append(RelationalUtil.getAlias("member")).append(" = ?,")
		.append(RelationalUtil.getAlias("mstatus")).append(" = ?")
		.append(" where (").append("( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
		.append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
		.append(" and ( ").append(RelationalUtil.getAlias("member")).append(" = ? )")
		.append(" and COLLECTIONTIME = ? ").append(")");

		psIDForUpdate = relapi.getPreparedStatementID(update.toString());


		// Uses the same four-part key as get. Placeholders 1 to 4 are bound by
		// getStatementsForDelete.
		StringBuffer delete = new StringBuffer("delete from RedoLogs where ")
			.append("(( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
			.append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
			.append(" and ( ").append(RelationalUtil.getAlias("member")).append(" = ? )")
			.append(" and COLLECTIONTIME = ? ").append(")");

		psIDForDelete = relapi.getPreparedStatementID(delete.toString());

		initialized = true;
	}


	/**
	 * <P>
	 * Sets the properties of the passed <code>RedoLogs</code> object from table values.
	 *
         *@param  <code>DBInterface</code> info - the <code>RedoLogs</code> object to be filled.
	 *@param <code>Properties</code> props
	 * 	   <code>Properties</code> object which contains all the property values of RedoLogs.
	 * @return boolean - true if resourceName and componentName are present, else false
	 * </P>
         *
	 *
	 */
	public boolean fillProperties(DBInterface info,Properties props) {


		// The passed info object is filled here.
		RedoLogs redoLogsData = (RedoLogs)info;

		// A null props, or a missing resourceName or componentName, returns false and leaves
		// redoLogsData unchanged.
		if(props != null){
			if((props.getProperty("resourceName") == null) ||
				(props.getProperty("componentName") == null)){
				return false;
			}
			else{
				redoLogsData.setResourceName(props.getProperty("resourceName"));
				redoLogsData.setComponentName(props.getProperty("componentName"));

			}
		}
		else{
			return false;
		}

		// Reached only after both key properties have been set.
		redoLogsData.setProperties(props);

		return true;
	}


	/**
	 * keyPattern must hold at least four entries. All four are bound as strings, including the
	 * collection time.
	 */
	public Vector getStatementsForGet(String [] keyPattern){
		Vector statements = new Vector();
			PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForGet);
			PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();
			if(preparedStatement != null){
			try{
				preparedStatement.setString(1,keyPattern[0]);
				preparedStatement.setString(2,keyPattern[1]);
				preparedStatement.setString(3,keyPattern[2]);
				preparedStatement.setString(4,keyPattern[3]);
				statements.addElement(preparedStatementWrapper);
			}catch(SQLException se){
				// The wrapper is skipped on failure, so an empty Vector is returned.
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for RedoLogs ")+keyPattern,se);
			}
		}

		return statements;
	}

	/**
	 * Fills the insert prepared statement with the property values of the
	 * <CODE>RedoLogs</CODE> object.
	 *
	 * @param <CODE>DBInterface</CODE> dbi
	 *        the <code>RedoLogs</code> object to be added.
	 * @return <CODE>Vector</CODE> object containing the prepared statements to be
	 *        executed to add the <code>RedoLogs</code> object.
	 */


	public Vector getStatementsForAdd(DBInterface dbi){

		RedoLogs redoLogsData = (RedoLogs)dbi;

		Vector statements = new Vector();

		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();


		if(preparedStatement != null){
			java.util.Properties prop = redoLogsData.getProperties();
            // Removes the "type" entry from the Properties returned by getProperties before
            // binding, so it is not bound as a column value.
            String typeVal = (String)prop.remove("type");
			try{
				// Values are bound from the Properties by this table's metadata, matching the
				// one-placeholder-per-column insert string.
				setValuesForInsert(metaDataInfo,preparedStatement,prop);

				statements.addElement(preparedStatementWrapper);
			}catch(SQLException e){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for RedoLogs :"),e);
			}
		}
		return statements;
	}


	public Vector getStatementsForDelete(DBInterface dbi){

		RedoLogs redoLogsData = (RedoLogs)dbi;

		Vector statements = new Vector();

		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();

		if(preparedStatement != null){
			try{
				preparedStatement.setString(1,redoLogsData.getResourceName());
				preparedStatement.setString(2,redoLogsData.getComponentName());
		// The member string goes through db2str and the collection time is bound as a long,
		// filling placeholders 3 and 4 of the delete.
		preparedStatement.setString(3,db2str((redoLogsData.getMember())));
		preparedStatement.setLong(4,(long)(redoLogsData.getCollectionTime()));

				statements.addElement(preparedStatementWrapper);
			}catch(SQLException e){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for RedoLogs :"),e);
			}
		}
		return statements;

	}


	public Vector getStatementsForUpdate(DBInterface dbi){

		RedoLogs redoLogsData = (RedoLogs)dbi;
		Vector statements = new Vector();





		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();


		if(preparedStatement != null){

			try{

							// Positions follow the SET order built in init. Text columns go
							// through db2str, while sequence, bytes and members are bound as ints.
							preparedStatement.setString(1,db2str((redoLogsData.getGroupName())));
							preparedStatement.setString(2,db2str((redoLogsData.getThread())));
							preparedStatement.setInt(3,redoLogsData.getSequence());
							preparedStatement.setInt(4,redoLogsData.getBytes());
							preparedStatement.setInt(5,redoLogsData.getMembers());
							preparedStatement.setString(6,db2str((redoLogsData.getArchive())));
							preparedStatement.setString(7,db2str((redoLogsData.getStatus())));
							preparedStatement.setString(8,db2str((redoLogsData.getFirstTime())));
							preparedStatement.setString(9,db2str((redoLogsData.getMember())));
							preparedStatement.setString(10,db2str((redoLogsData.getMstatus())));
				// Positions 11 to 14 are the WHERE key: resource, component, member and collection
				// time.
				preparedStatement.setString(11,redoLogsData.getResourceName());
				preparedStatement.setString(12,redoLogsData.getComponentName());
				preparedStatement.setString(13,db2str((redoLogsData.getMember())));
						preparedStatement.setLong(14,(long) redoLogsData.getCollectionTime());

					statements.addElement(preparedStatementWrapper);
			}catch(SQLException e){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for RedoLogs :"),e);
			}
		}
		return statements;
	}

	/**
	 * Writes one "?" per metadata column, with the last one closing the list. For example, 3
	 * columns give "INSERT INTO RedoLogs VALUES (?,?,? )", using the metadata table name.
	 */
	String getInsertString(){
		int colCount = metaDataInfo.getColumnNames().length;
		String insertString = "INSERT INTO "+metaDataInfo.getTableName()+" VALUES (";
		for(int c=0;c<(colCount-1);c++){
			insertString = insertString+"?,";
		}
		insertString = insertString+"? )";
		return insertString;
	}

	/**
	 * Always returns an empty Vector, so no extra statements run for this table.
	 */
	public Vector getCustomStatements(DBInterface dbi,String[] keyPattern) {
		return new Vector();
	}

	// No custom properties for this table
	public void fillCustomProperties(DBInterface dbi, ResultSet resultSet,int customColIndex){

	}

	/**
	 * Does nothing; this table has no custom columns to read.
	 */
	public void fillCustomProperties(DBInterface dbi, ResultSet resultSet, PreparedStatement st){

	}

	/**
	 * Does nothing as well; no custom properties are filled for any type.
	 */
	public void fillCustomProperties(DBInterface dbi, ResultSet resultSet, String type){

	}

}
