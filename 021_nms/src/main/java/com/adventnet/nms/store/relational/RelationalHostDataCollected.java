/*
 * Maps HostDataCollected objects to rows of the HostDataCollected table through prepared
 * statements that init registers once per class. Get and update match a row on resource name,
 * component name, entity and collection time. Delete matches only resource and component name, so
 * it removes every row for that pair, whatever the entity or time. Add binds all columns from the
 * object's Properties minus "type", and update binds curValue, category and entity plus the
 * four-part key from getters. Each getStatementsFor method returns a Vector holding the bound
 * wrapper, or an empty one when the statement is null or binding fails.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDataCollected;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

public class RelationalHostDataCollected extends RelationalObject {

    /**
     * Static and set after the first init, so all instances share the statement IDs registered
     * through the first RelationalAPI given.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;
    private MetaDataInfo metaDataInfo = null;


    public void init(RelationalAPI relApi) {
        super.init(relApi);
        metaData =  RelationalUtil.getMetaData("HostDataCollected");
        // Set before the initialized check because getInsertString reads it while the statements
        // are first registered.
        metaDataInfo = RelationalUtil.getMetaData("HostDataCollected");

        // prepared statements are shared by all instances, register them only once
        if (initialized) {
            return;
        }
        // COLLECTIONTIME is used literally rather than through getAlias. The four placeholders
        // take resource, component, entity and time, in that order.
        String psIDForGetStr = "select * from HostDataCollected where (( "+RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("entity")+" = ? )"+
                " and (     COLLECTIONTIME"+" = ? )"+")";

        psIDForGet = relApi.getPreparedStatementID(psIDForGetStr );

        String psIDForAddStr = getInsertString();

        psIDForAdd = relApi.getPreparedStatementID(psIDForAddStr );

        // The WHERE clause matches the key of the get: resource, component, entity and collection time.
        String updateStr = "update HostDataCollected set "+RelationalUtil.getAlias("curValue")+" = ?,"+
                RelationalUtil.getAlias("category")+" = ?,"+
                RelationalUtil.getAlias("entity")+" = ?"+
                " where ( "+"( "+RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("entity")+" = ? )"+
                " and ( COLLECTIONTIME = ? )"+")";
        psIDForUpdate = relApi.getPreparedStatementID(updateStr);

        // Only two placeholders, so one delete covers all entities and collection times stored for
        // a resource and component.
        String psIDForDeleteStr = "delete from HostDataCollected where (( "+RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+")";
        psIDForDelete = relApi.getPreparedStatementID(psIDForDeleteStr);

        initialized = true;
    }

    public void fillCustomProperties(DBInterface obj, ResultSet rs,PreparedStatement pst) {
    }

    public void fillCustomProperties(DBInterface obj, ResultSet rs,String resource) {
    }

    public void fillCustomProperties(DBInterface obj, ResultSet rs,int resource) {
    }

    /**
     * Returns false and leaves the object unchanged when props is null or lacks resourceName or
     * componentName; otherwise it sets both names and keeps the whole Properties on the object.
     */
    public boolean fillProperties(DBInterface obj, Properties props) {
        HostDataCollected hdcdata = (HostDataCollected) obj;

        if ( (props != null) &&
             (props.getProperty("resourceName") != null) &&
             (props.getProperty("componentName") != null)) {

            hdcdata.setResourceName(props.getProperty("resourceName"));
            hdcdata.setComponentName(props.getProperty("componentName"));
            hdcdata.setProperties(props);

        } else {
            return false;
        }
        return true;
    }

    public Vector getCustomStatements(DBInterface obj, String[] qValues) {
        return new Vector();
    }

    /**
     * qValues needs four entries: resource, component, entity and collection time. Fewer throws
     * ArrayIndexOutOfBoundsException. The time is bound as a string here, while update binds it
     * with setLong.
     */
    public Vector getStatementsForGet(String[] qValues) {
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            try {
                pStmt.setString(1,qValues[0]);
                pStmt.setString(2,qValues[1]);
                pStmt.setString(3,qValues[2]);
                pStmt.setString(4,qValues[3]);
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for  HostDataCollected ")+Arrays.toString(qValues),sqle);
            }
        }
        return v;
    }

    public Vector getStatementsForAdd(DBInterface obj) {
        HostDataCollected hdc = (HostDataCollected) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            Properties props = hdc.getProperties();
            // "type" is not a table column
            String tType = (String) props.remove("type");

            try{
                // The insert has one placeholder per metadata column, and setValuesForInsert fills
                // them from the Properties left after "type" is removed.
                setValuesForInsert(metaDataInfo,pStmt,props);
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for HostDataCollected :"),sqle);
                sqle.printStackTrace();
            }
        }
        return v;
    }

    public Vector getStatementsForUpdate(DBInterface obj) {
        HostDataCollected col = (HostDataCollected) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            try{
                // Placeholders 1 to 3 fill curValue, category and entity. Placeholders 4 to 7 fill
                // the WHERE key, with the collection time as a long.
                pStmt.setLong(1,col.getCurValue());
                pStmt.setString(2,db2str(col.getCategory()));
                // entity fills both the SET slot 3 and the WHERE slot 6 from the same getter, so
                // an update never moves a row to another entity.
                pStmt.setString(3,db2str(col.getEntity()));
                pStmt.setString(4,db2str(col.getResourceName()));
                pStmt.setString(5,db2str(col.getComponentName()));
                pStmt.setString(6,db2str(col.getEntity()));
                pStmt.setLong(7,col.getCollectionTime());
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for  HostDataCollected :"),sqle);
            }
        }
        return v;
    }

    public Vector getStatementsForDelete(DBInterface obj) {
        // Only the resource and component getters are needed, so the object is held as ApplnData.
        // The cast still throws ClassCastException for any other type.
        ApplnData applnData = (HostDataCollected) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            try{
                // These two values are bound as returned, without db2str, unlike the same fields
                // in the update.
                pStmt.setString(1,applnData.getResourceName());
                pStmt.setString(2,applnData.getComponentName());
                v.addElement(pStmtWrapper);

            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for HostDataCollected :"),sqle);
            }

        }
        return v;
    }

    /**
     * One positional placeholder per metadata column. With 5 columns the loop adds "?," four times
     * and the tail adds "? )", giving five placeholders.
     */
    String getInsertString(){
        int cols = metaDataInfo.getColumnNames().length;
        String str = "INSERT INTO "+metaDataInfo.getTableName()+" VALUES (";

        for(int i=0;i<cols-1;i++)
            str += "?,";

        str +="? )";
        return str;
    }

}
