/*
 * Maps DataFiles objects to rows of the DataFiles table through four prepared statements that init
 * registers once per class and keeps as static IDs. Get, update and delete each match a row on
 * resource name, component name, file name and collection time. Add binds all columns from the
 * object's Properties after dropping the "type" entry. Update binds eight fixed fields and then
 * the four key values from the object's getters. Each getStatementsFor method returns a Vector
 * with the bound wrapper, or an empty Vector when the statement is null or binding throws
 * SQLException.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.DataFiles;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

public class RelationalDataFiles extends RelationalObject {

    /**
     * Static and set after the first init, so all instances share the statement IDs registered
     * through the first RelationalAPI passed in.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;
    private MetaDataInfo metaDataInfo = null;

    public void init(RelationalAPI relApi) {
        super.init(relApi);
        metaData =  RelationalUtil.getMetaData("DataFiles");
        // Assigned ahead of the initialized check because getInsertString, called during the first
        // registration, reads this field.
        metaDataInfo = RelationalUtil.getMetaData("DataFiles");

        // prepared statements are shared by all instances, register them only once
        if (initialized) {
            return;
        }
        // COLLECTIONTIME is written literally, while the other key columns go through getAlias.
        // The four placeholders take resource, component, file name and time, in that order.
        String psIDForGetStr = "select * from DataFiles where (( "+
                RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("file_name")+" = ? )"+
                " and COLLECTIONTIME = ?)";

        psIDForGet = relApi.getPreparedStatementID(psIDForGetStr);

        String psIDForAddStr = getInsertString();

        psIDForAdd = relApi.getPreparedStatementID(psIDForAddStr );

        // Twelve placeholders: eight SET values, then the four-part key. file_name is both set and
        // matched, and getStatementsForUpdate binds both from the same getter, so an update
        // rewrites the other fields but keeps the row's file name.
        String updateStr = "update DataFiles set "+
                RelationalUtil.getAlias("file_name")+" = ?,"+
                RelationalUtil.getAlias("tableSpaceName")+" = ?,"+
                RelationalUtil.getAlias("status")+" = ?,"+
                RelationalUtil.getAlias("createBytes")+" = ?,"+
                RelationalUtil.getAlias("reads")+" = ?,"+
                RelationalUtil.getAlias("writes")+" = ?,"+
                RelationalUtil.getAlias("avgrdTime")+" = ?,"+
                RelationalUtil.getAlias("avgwrTime")+" = ?"+
                " where ("+"( "+RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("file_name")+" = ? )"+
                " and COLLECTIONTIME = ? "+")";
        psIDForUpdate = relApi.getPreparedStatementID(updateStr);

        String psIDForDeleteStr = "delete from DataFiles where (( "+
                RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("file_name")+" = ? )"+
                " and COLLECTIONTIME = ? "+")";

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
     * componentName; otherwise it copies both names and keeps the whole Properties on the object.
     */
    public boolean fillProperties(DBInterface obj, Properties props) {
        DataFiles df = (DataFiles) obj;

        if ( (props != null) &&
             (props.getProperty("resourceName") != null) &&
             (props.getProperty("componentName") != null)) {
            df.setResourceName(props.getProperty("resourceName"));
            df.setComponentName(props.getProperty("componentName"));
            df.setProperties(props);
        } else {
            return false;
        }
        return true;
    }

    public Vector getCustomStatements(DBInterface obj, String[] qValues) {
        return new Vector();
    }

    /**
     * qValues needs four entries in key order: resource, component, file name, collection time. A
     * shorter array throws ArrayIndexOutOfBoundsException. All four, the time included, are bound
     * as strings here, while update and delete bind the time with setLong.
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
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for  DataFiles ")+Arrays.toString(qValues),sqle);
            }
        }
        return v;
    }

    public Vector getStatementsForAdd(DBInterface obj) {
        DataFiles coll = (DataFiles) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            Properties props = coll.getProperties();
            // "type" is not a table column
            String tType = (String) props.remove("type");

            try{
                setValuesForInsert(metaDataInfo,pStmt,props);
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for DataFiles :"),sqle);
                sqle.printStackTrace();
            }
        }
        return v;
    }

    public Vector getStatementsForUpdate(DBInterface obj) {
        DataFiles col = (DataFiles) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            try{
                // Positions 1 to 8 follow the SET list in updateStr and 9 to 12 follow the WHERE
                // key. Only the string fields go through db2str; resource and component are bound
                // as returned. Sizes, counts and times are bound as int, and the collection time
                // at 12 as a long.
                pStmt.setString(1,db2str(col.getFile_name()));
                pStmt.setString(2,db2str(col.getTableSpaceName()));
                pStmt.setString(3,db2str(col.getStatus()));
                pStmt.setInt(4,col.getCreateBytes());
                pStmt.setInt(5,col.getReads());
                pStmt.setInt(6,col.getWrites());
                pStmt.setInt(7,col.getAvgrdTime());
                pStmt.setInt(8,col.getAvgwrTime());
                pStmt.setString(9,col.getResourceName());
                pStmt.setString(10,col.getComponentName());
                pStmt.setString(11,db2str(col.getFile_name()));
                pStmt.setLong(12,col.getCollectionTime());
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for DataFiles :"),sqle);
                sqle.printStackTrace();
            }
        }
        return v;
    }

    public Vector getStatementsForDelete(DBInterface obj) {
        DataFiles col = (DataFiles) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            try{
                // Order matches the delete WHERE clause: resource, component, file name, then
                // collection time as a long.
                pStmt.setString(1,col.getResourceName());
                pStmt.setString(2,col.getComponentName());
                pStmt.setString(3,db2str(col.getFile_name()));
                pStmt.setLong(4,col.getCollectionTime());
                v.addElement(pStmtWrapper);

            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for DataFiles :"),sqle);
            }

        }
        return v;
    }

    /**
     * Builds one positional placeholder per metadata column. With 3 columns the loop adds "?,"
     * twice and the tail adds "? )", giving INSERT INTO DataFiles VALUES (?,?,? ) when the
     * metadata table name is DataFiles.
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
