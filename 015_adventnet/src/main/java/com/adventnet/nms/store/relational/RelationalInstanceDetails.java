/*
 * Stores InstanceDetails objects in the InstanceDetails table, each row keyed by resourceName and
 * componentName. init loads the table metadata on every call but registers the four SQL strings
 * only once per class, deriving the insert text from the metadata's column count. The statement
 * methods then fetch those prepared statements by ID, bind values and return them in a fresh
 * Vector holding at most one statement. No statements from the parent class are added, and the
 * custom-statement and fillCustomProperties hooks return nothing or do nothing.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceDetails;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalInstanceDetails extends RelationalObject {
	/**
	 * Class-wide guard; later instances reuse the statement IDs stored by the first init.
	 */
	static boolean initialized = false;

	static int psIDForGet;

	static int psIDForAdd;

	static int psIDForDelete;

	static int psIDForUpdate;

	/**
	 * Set by init and read by getInsertString and getStatementsForAdd; null until init runs.
	 */
	private MetaDataInfo metaDataInfo = null;

	public RelationalInstanceDetails() {
	}

	public void init(RelationalAPI relapi) {
		super.init(relapi);
		// Metadata is loaded before the initialized check, so every instance gets its own metaData
		// and metaDataInfo even when an earlier instance registered the SQL.
		metaData = RelationalUtil.getMetaData("InstanceDetails");
		metaDataInfo = RelationalUtil.getMetaData("InstanceDetails");
		if (initialized) {
			return;
		}
		psIDForGet = relapi
				.getPreparedStatementID("select * from InstanceDetails where (( "
						+ RelationalUtil.getAlias("resourceName")
						+ " = ? )"
						+ " and ( "
						+ RelationalUtil.getAlias("componentName")
						+ " = ? )" + ")");

		// getInsertString reads metaDataInfo, so this call must follow the assignment above or it
		// would hit a null reference.
		psIDForAdd = relapi.getPreparedStatementID(getInsertString());

		psIDForUpdate = relapi
				.getPreparedStatementID("update InstanceDetails set "
						+ RelationalUtil.getAlias("version") + " = ?,"
						+ RelationalUtil.getAlias("startupTime") + " = ?,"
						+ RelationalUtil.getAlias("created") + " = ?,"
						+ RelationalUtil.getAlias("openMode") + " = ?,"
						+ RelationalUtil.getAlias("logMode") + " = ?"
						+ " where (" + "( "
						+ RelationalUtil.getAlias("resourceName") + " = ? )"
						+ " and ( " + RelationalUtil.getAlias("componentName")
						+ " = ? )" + ")");

		psIDForDelete = relapi
				.getPreparedStatementID("delete from InstanceDetails where (( "
						+ RelationalUtil.getAlias("resourceName") + " = ? )"
						+ " and ( " + RelationalUtil.getAlias("componentName")
						+ " = ? )" + ")");

		initialized = true;
	}


	/**
	 * Returns an empty list, so no extra statements are produced for this type.
	 */
	public Vector getCustomStatements(DBInterface dbIntf, String[] keys)
	{
		return new Vector();
	}

	/**
	 * Both keys are required; if either is missing, false is returned and nothing is set on the
	 * object.
	 */
	public boolean fillProperties(DBInterface dbIntf,
			Properties dbProps) {
		InstanceDetails instanceDetail = (InstanceDetails) dbIntf;

		if ((dbProps == null)
				|| (dbProps.getProperty("resourceName") == null)
				|| (dbProps.getProperty("componentName") == null)) {
			return false;
		}

		instanceDetail.setResourceName(dbProps.getProperty("resourceName"));
		instanceDetail
				.setComponentName(dbProps.getProperty("componentName"));

		instanceDetail.setProperties(dbProps);
		return true;
	}

	/**
	 * keys[0] binds to resourceName and keys[1] to componentName. The list is new, so it holds
	 * just this statement or, when the wrapper has none or binding fails, nothing.
	 */
	public Vector getStatementsForGet(String[] keys) {
		Vector stmtList = new Vector();

		PreparedStatementWrapper psInstanceDetail = relapi
				.fetchPreparedStatement(psIDForGet);
		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			try {
				ps.setString(1, keys[0]);

				ps.setString(2, keys[1]);

				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting prepared statement for InstanceDetails ")
								+ keys, exp);
			}
		}
		return stmtList;
	}

	public Vector getStatementsForAdd(DBInterface dbIntf) {
		InstanceDetails instanceDetail = (InstanceDetails) dbIntf;
		Vector stmtList = new Vector();
		PreparedStatementWrapper psInstanceDetail = null;
		psInstanceDetail = relapi.fetchPreparedStatement(psIDForAdd);

		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			Properties mvProps = instanceDetail.getProperties();
			// The type entry is removed before the remaining properties go to setValuesForInsert
			// with the metadata; a SQLException there is logged and the statement is left out of
			// the list.
			String tableName = (String) mvProps.remove("type");

			try {
				setValuesForInsert(metaDataInfo, ps, mvProps);
				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting preparedStatement for InstanceDetails :"),
						exp);
				exp.printStackTrace();
			}
		}
		return stmtList;
	}

	public Vector getStatementsForDelete(DBInterface dbIntf)
	{
		InstanceDetails instanceDetail = (InstanceDetails) dbIntf;

		Vector stmtList = new Vector();

		PreparedStatementWrapper psInstanceDetail = relapi
				.fetchPreparedStatement(psIDForDelete);

		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			try {
				// Delete binds the key getters directly, without db2str, unlike the update below.
				ps.setString(1, instanceDetail.getResourceName());

				ps.setString(2, instanceDetail.getComponentName());

				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting preparedStatement for InstanceDetails :"),
						exp);
			}
		}
		return stmtList;
	}

	public Vector getStatementsForUpdate(DBInterface dbIntf) {
		InstanceDetails instanceDetail = (InstanceDetails) dbIntf;
		Vector stmtList = new Vector();

		PreparedStatementWrapper psInstanceDetail = relapi
				.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			try {
				// Five SET values first, then resourceName at 6 and componentName at 7 for the
				// WHERE clause.
				ps.setString(1, db2str(instanceDetail.getVersion()));

				ps
						.setString(2, db2str(instanceDetail
								.getStartupTime()));

				ps.setString(3, db2str(instanceDetail.getCreated()));

				ps.setString(4, db2str(instanceDetail.getOpenMode()));

				ps.setString(5, db2str(instanceDetail.getLogMode()));

				ps.setString(6, db2str(instanceDetail.getResourceName()));

				ps
						.setString(7, db2str(instanceDetail
								.getComponentName()));

				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting preparedStatement for InstanceDetails :"),
						exp);
				exp.printStackTrace();
			}
		}
		return stmtList;
	}

	/**
	 * Builds one placeholder per metadata column: with 5 columns the loop appends "?," four times
	 * and the tail adds the last, giving five placeholders. With zero columns the loop is skipped
	 * and a single placeholder still results.
	 */
	String getInsertString() {
		int cols = metaDataInfo.getColumnNames().length;
		String insertStr = "INSERT INTO " + metaDataInfo.getTableName()
				+ " VALUES (";
		for (int i = 0; i < cols - 1; i++) {
			insertStr += "?,";
		}
		insertStr = insertStr + "? )";
		return insertStr;
	}

	/**
	 * The three fillCustomProperties overloads are empty, so reads fill nothing beyond what
	 * fillProperties sets.
	 */
	public void fillCustomProperties(DBInterface dbIntf, ResultSet rsSet,
			int arg) {
	}

	public void fillCustomProperties(DBInterface dbIntf, ResultSet rsSet,
			PreparedStatement ps) {
	}

	public void fillCustomProperties(DBInterface dbIntf, ResultSet rsSet,
			String arg) {
	}
}
