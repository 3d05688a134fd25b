package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceStatus;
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
 * <code>InstanceStatus</code>. This class provides methods that are used
 * to add, delete, update InstanceStatus object. It also provides methods
 * to get InstanceStatus objects from database by passing the required
 * criteria.
 * <P>
 *
 */

public class RelationalInstanceStatus extends RelationalObject
{

	/**
	 * These statement IDs are static, so every instance shares the statements prepared by the
	 * first init call; initialized makes that setup happen only once.
	 */
	static boolean initialized = false;
	static int psIDForGet ;
	static int psIDForAdd ;
	static int psIDForDelete;
	static int psIDForUpdate;
	private MetaDataInfo metaDataInfo = null;

	public RelationalInstanceStatus(){
	}

	/**
	 * <p>
	 * Initializes the RelationalInstanceStatus and prepares its statements once.
	 * @param <CODE>RelationalAPI</CODE> relapi
	 * 		  <code>RelationalAPI</code> object used to prepare the statements
	 */
	public void init(RelationalAPI relapi){


        super.init(relapi);
		metaData = RelationalUtil.getMetaData("InstanceStatus");
		metaDataInfo = RelationalUtil.getMetaData("InstanceStatus");


		// The metadata fields above are set on every instance before this check, so later
		// instances get their own metadata but reuse the shared statement IDs.
		if(initialized) return;

		// Placeholders are 1 resourceName, 2 componentName and 3 COLLECTIONTIME;
		// getStatementsForGet binds them in that order.
		StringBuffer get = new StringBuffer("select * from InstanceStatus where ")
			.append("(( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
			.append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
			.append(" and ( ").append("COLLECTIONTIME = ? )").append(")");

		psIDForGet = relapi.getPreparedStatementID(get.toString());

		psIDForAdd = relapi.getPreparedStatementID(getInsertString());

		// Six SET placeholders come first, then the three key placeholders. getStatementsForUpdate
		// binds by these positions.
		StringBuffer update = new StringBuffer("update InstanceStatus set ")
		.append(RelationalUtil.getAlias("dbsize")).append(" = ?,")
		.append(RelationalUtil.getAlias("avgExecs")).append(" = ?,")
		.append(RelationalUtil.getAlias("avgUsers")).append(" = ?,")
		.append(RelationalUtil.getAlias("reads")).append(" = ?,")
		.append(RelationalUtil.getAlias("writes")).append(" = ?,")
		.append(RelationalUtil.getAlias("blockSize")).append(" = ?")
		.append(" where (").append("( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
		.append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )")
		.append(" and ( ").append("COLLECTIONTIME = ? )")
		 .append(")");

		psIDForUpdate = relapi.getPreparedStatementID(update.toString());


		// Only resourceName and componentName are matched, so this removes the rows for every
		// collection time.
		StringBuffer delete = new StringBuffer("delete from InstanceStatus where ")
			.append("(( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
			.append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )").append(")");

		psIDForDelete = relapi.getPreparedStatementID(delete.toString());

		initialized = true;
	}


	/**
	 * <P>
	 * Sets the properties of the given <code>InstanceStatus</code> object from table values.
	 *
         *@param  <code>DBInterface</code> info - the InstanceStatus to fill.
	 *@param <code>Properties</code> props
	 * 	   <code>Properties</code> object which contains all the property values of InstanceStatus.
	 * @return boolean - true if resourceName and componentName are present, else false
	 * </P>
         *
	 *
	 */
	public boolean fillProperties(DBInterface info,Properties props) {


		InstanceStatus instanceData = (InstanceStatus) info;

		// Null props, or a missing resourceName or componentName, return false before anything is
		// set.
		if(props != null){
			if((props.getProperty("resourceName") == null) ||
				(props.getProperty("componentName") == null)){
				return false;
			}
			else{
				instanceData.setResourceName(props.getProperty("resourceName"));
				instanceData.setComponentName(props.getProperty("componentName"));

			}
		}
		else{
			return false;
		}

		instanceData.setProperties(props);

		return true;
	}


	/**
	 * keyPattern needs at least three entries: resource name, component name and collection time,
	 * all bound as strings. An empty Vector comes back if the statement is null or binding throws.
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
				statements.addElement(preparedStatementWrapper);
			}catch(SQLException se){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for InstanceStatus ")+keyPattern,se);
			}
		}

		return statements;
	}

	/**
	 * Fills the insert prepared statement with the property values of the
	 * <CODE>InstanceStatus</CODE> object.
	 *
	 * @param <CODE>DBInterface</CODE> dbi
	 *        the <code>InstanceStatus</code> object to be added.
	 * @return <CODE>Vector</CODE> object containing the prepared statements to be
	 *        executed to add the <code>InstanceStatus</code> object.
	 */


	public Vector getStatementsForAdd(DBInterface dbi){

		InstanceStatus instanceStatus = (InstanceStatus)dbi;

		Vector statements = new Vector();

		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();


		if(preparedStatement != null){
			java.util.Properties prop = instanceStatus.getProperties();
            // The "type" entry is taken out of the properties before binding, so
            // setValuesForInsert never receives it.
            String typeVal = (String)prop.remove("type");
			try{
				// The INSERT lists no columns, so the values are matched by position in the
				// table's column order.
				setValuesForInsert(metaDataInfo,preparedStatement,prop);

				statements.addElement(preparedStatementWrapper);
			}catch(SQLException e){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for InstanceStatus :"),e);
			}
		}
		return statements;
	}


	public Vector getStatementsForDelete(DBInterface dbi){

		InstanceStatus instanceStatus = (InstanceStatus)dbi;

		Vector statements = new Vector();

		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();

		if(preparedStatement != null){
			try{
				preparedStatement.setString(1,instanceStatus.getResourceName());
				preparedStatement.setString(2,instanceStatus.getComponentName());
				statements.addElement(preparedStatementWrapper);
			}catch(SQLException e){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for InstanceStatus :"),e);
			}
		}
		return statements;

	}


	public Vector getStatementsForUpdate(DBInterface dbi){

		InstanceStatus instanceStatus = (InstanceStatus)dbi;
		Vector statements = new Vector();





		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();


		if(preparedStatement != null){

			try{

							// Indices 1 to 6 follow the SET order built in init, and 7 to 9 the
							// WHERE key.
							preparedStatement.setLong(1,(long)(instanceStatus.getDbsize()));
							preparedStatement.setLong(2,(long)(instanceStatus.getAvgExecs()));
							preparedStatement.setLong(3,(long)(instanceStatus.getAvgUsers()));
							preparedStatement.setLong(4,(long)(instanceStatus.getReads()));
							preparedStatement.setLong(5,(long)(instanceStatus.getWrites()));
							preparedStatement.setLong(6,(long)(instanceStatus.getBlockSize()));
					preparedStatement.setString(7,db2str((instanceStatus.getResourceName())));
					preparedStatement.setString(8,db2str((instanceStatus.getComponentName())));
					preparedStatement.setLong(9,instanceStatus.getCollectionTime());


					statements.addElement(preparedStatementWrapper);
			}catch(SQLException e){
				ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for InstanceStatus :"),e);
			}
		}
		return statements;
	}

	/**
	 * Emits one placeholder per metadata column and no column list. For example, 3 columns give
	 * "INSERT INTO <table> VALUES (?,?,? )". The final placeholder is always added, so at least
	 * one column is assumed.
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
	 * This table has no extra statements, so callers always get an empty Vector.
	 */
	public Vector getCustomStatements(DBInterface dbi,String[] keyPattern) {
		return new Vector();
	}

	// No custom properties for this table
	public void fillCustomProperties(DBInterface dbi, ResultSet resultSet,int customColIndex){

	}

	public void fillCustomProperties(DBInterface dbi, ResultSet resultSet, PreparedStatement st){

	}

	public void fillCustomProperties(DBInterface dbi, ResultSet resultSet, String type){

	}

}
