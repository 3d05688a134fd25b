/*
 * Keeps InstanceStatus objects in the InstanceStatus table through prepared statements registered
 * once per class in init and fetched by ID in each statement method. init reloads the table
 * metadata per instance, and the insert SQL is derived from the metadata's column count. Each
 * statement method returns a new Vector holding this table's one bound statement, or an empty one
 * if the wrapper has no statement or binding fails and is logged. COLLECTIONTIME is written
 * literally in the SQL rather than through RelationalUtil.getAlias.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceStatus;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Persists InstanceStatus rows. Read and update match the collection time too, but delete
 * matches only resourceName plus componentName.
 */
public class RelationalInstanceStatus extends RelationalObject {
	/**
	 * Once true, later init calls skip registration and reuse the static IDs below.
	 */
	static boolean initialized = false;

	static int psIDForGet;

	static int psIDForAdd;

	static int psIDForDelete;

	static int psIDForUpdate;

	/**
	 * Holds the InstanceStatus metadata used to build the insert text and passed to
	 * setValuesForInsert.
	 */
	private MetaDataInfo metaDataInfo = null;

	public RelationalInstanceStatus() {
	}

	public void init(RelationalAPI relapi) {
		super.init(relapi);
		// Loaded before the early return, so every instance has metadata even when the SQL already
		// exists.
		metaData = RelationalUtil.getMetaData("InstanceStatus");
		metaDataInfo = RelationalUtil.getMetaData("InstanceStatus");
		if (initialized) {
			return;
		}

		// Placeholders in order: resourceName, componentName, then collection time.
		psIDForGet = relapi
				.getPreparedStatementID("select * from InstanceStatus where (( "
						+ RelationalUtil.getAlias("resourceName")
						+ " = ? )"
						+ " and ( "
						+ RelationalUtil.getAlias("componentName")
						+ " = ? )"
						+ " and ( COLLECTIONTIME = ? )"
						+ ")");

		// Depends on metaDataInfo being assigned above; the placeholder count follows its column
		// count.
		psIDForAdd = relapi.getPreparedStatementID(getInsertString());

		// Six SET placeholders, then resourceName, componentName and collection time at positions
		// 7 to 9.
		psIDForUpdate = relapi
				.getPreparedStatementID("update InstanceStatus set "
						+ RelationalUtil.getAlias("dbsize") + " = ?,"
						+ RelationalUtil.getAlias("avgExecs") + " = ?,"
						+ RelationalUtil.getAlias("avgUsers") + " = ?,"
						+ RelationalUtil.getAlias("reads") + " = ?,"
						+ RelationalUtil.getAlias("writes") + " = ?,"
						+ RelationalUtil.getAlias("blockSize") + " = ?"
						+ " where (" + "( "
						+ RelationalUtil.getAlias("resourceName") + " = ? )"
						+ " and ( " + RelationalUtil.getAlias("componentName")
						+ " = ? )" + " and ( COLLECTIONTIME = ? )" + ")");

		// Removes every collection-time row for the resource and component pair.
		psIDForDelete = relapi
				.getPreparedStatementID("delete from InstanceStatus where (( "
						+ RelationalUtil.getAlias("resourceName") + " = ? )"
						+ " and ( " + RelationalUtil.getAlias("componentName")
						+ " = ? )" + ")");

		initialized = true;
	}


	/**
	 * No custom statements are produced for this type.
	 */
	public Vector getCustomStatements(DBInterface dbIntf, String[] keys)
	{
		return new Vector();
	}

	/**
	 * Collection time is not checked; only resourceName and componentName must be present for
	 * true.
	 */
	public boolean fillProperties(DBInterface dbIntf, Properties dbProps)
	{
		InstanceStatus instanceDetail = (InstanceStatus) dbIntf;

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
	 * keys needs at least three entries, and keys[2] is bound as a string for COLLECTIONTIME,
	 * while the update binds that column with setLong.
	 */
	public Vector getStatementsForGet(String[] keys)
	{
		Vector stmtList = new Vector();

		PreparedStatementWrapper psInstanceDetail = relapi
				.fetchPreparedStatement(psIDForGet);
		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			try {
				ps.setString(1, keys[0]);

				ps.setString(2, keys[1]);

				ps.setString(3, keys[2]);

				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting prepared statement for InstanceStatus ")
								+ keys, exp);
			}
		}
		return stmtList;
	}


	public Vector getStatementsForAdd(DBInterface dbIntf)
	{
		InstanceStatus instanceDetail = (InstanceStatus) dbIntf;
		Vector stmtList = new Vector();
		PreparedStatementWrapper psInstanceDetail = null;
		psInstanceDetail = relapi.fetchPreparedStatement(psIDForAdd);

		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			Properties mvProps = instanceDetail.getProperties();
			// The type entry is dropped from the properties before they go to setValuesForInsert
			// with the metadata; unlike the update, no value is bound here directly.
			String tableName = (String) mvProps.remove("type");

			try {
				setValuesForInsert(metaDataInfo, ps, mvProps);
				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting preparedStatement for InstanceStatus :"),
						exp);
			}
		}
		return stmtList;
	}


	public Vector getStatementsForDelete(DBInterface dbIntf) {
		InstanceStatus instanceStatus = (InstanceStatus) dbIntf;

		Vector stmtList = new Vector();

		PreparedStatementWrapper psInstanceDetail = relapi
				.fetchPreparedStatement(psIDForDelete);

		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			try {
				// Bound without db2str, while the update wraps the same two getters in db2str.
				ps.setString(1, instanceStatus.getResourceName());

				ps.setString(2, instanceStatus.getComponentName());

				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting preparedStatement for InstanceStatus :"),
						exp);
			}
		}
		return stmtList;
	}

	public Vector getStatementsForUpdate(DBInterface dbIntf) {
		InstanceStatus instanceStatus = (InstanceStatus) dbIntf;
		Vector stmtList = new Vector();

		PreparedStatementWrapper psInstanceDetail = relapi
				.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement ps = psInstanceDetail.getPreparedStatement();

		if (ps != null) {
			try {
				// The counters are bound as longs, in the order of the update text.
				ps.setLong(1, instanceStatus.getDbsize());

				ps.setLong(2, instanceStatus.getAvgExecs());

				ps.setLong(3, instanceStatus.getAvgUsers());

				ps.setLong(4, instanceStatus.getReads());

				ps.setLong(5, instanceStatus.getWrites());

				ps.setLong(6, instanceStatus.getBlockSize());

				ps.setString(7, db2str(instanceStatus.getResourceName()));

				ps.setString(8, db2str(instanceStatus.getComponentName()));

				// Collection time takes the last slot, matching the third WHERE condition.
				ps.setLong(9, instanceStatus.getCollectionTime());

				stmtList.addElement(psInstanceDetail);
			} catch (SQLException exp) {
				ApplnLogManager.APPLNERR.fail(
						NmsUtil.GetString("Exception setting preparedStatement for InstanceStatus :"),
						exp);
			}
		}
		return stmtList;
	}

	/**
	 * With 9 columns the loop appends "?," eight times, then "? )" closes the list, giving nine
	 * placeholders filled by position.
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
	 * Empty overloads: reading a row sets only what fillProperties copies.
	 */
	public void fillCustomProperties(DBInterface mv, ResultSet rs, int type) {
	}

	public void fillCustomProperties(DBInterface mv, ResultSet rs,
			PreparedStatement ps) {
	}

	public void fillCustomProperties(DBInterface mv, ResultSet rs,
			String keys) {
	}
}
