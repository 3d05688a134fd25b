/*
 * Maps CollectData objects to rows of the CollectData table by building prepared statements for
 * get, add, update and delete. init registers the four SQL strings once per class and keeps their
 * statement IDs in static fields, so every instance fetches the same statements from the
 * RelationalAPI. Get and delete match rows on resource name and component name. Add binds all
 * columns from the object's Properties in table order, and update takes its column order from the
 * table metadata. Each getStatementsFor method returns a Vector holding the bound wrapper, or an
 * empty Vector when the statement is null or binding throws SQLException.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

public class RelationalCollectData extends RelationalObject {

    /**
     * Static, and set only after the first init finishes, so the IDs registered through the first
     * RelationalAPI are reused by every later instance, whatever RelationalAPI it is given.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;
    /**
     * Table layout for CollectData, which getInsertStr and getUpdateStr read to build their SQL.
     */
    private MetaDataInfo metaDataInfo = null;

    public void init(RelationalAPI relApi) {
        super.init(relApi);
        metaData =  RelationalUtil.getMetaData("CollectData");
        // Assigned before the initialized check because the SQL builders called below read this
        // field, and so that each instance holds it even when registration is skipped.
        metaDataInfo = RelationalUtil.getMetaData("CollectData");

        // prepared statements are shared by all instances, register them only once
        if (initialized) {
            return;
        }
        String psIDForGetStr = "select * from CollectData where ( ( "+RelationalUtil.getAlias("resourceName")+" = ? )"+
                " and ( "+RelationalUtil.getAlias("componentName")+" = ? )"+")";
        psIDForGet = relApi.getPreparedStatementID(psIDForGetStr );

        String psIDForAddStr = getInsertStr();

        psIDForAdd = relApi.getPreparedStatementID(psIDForAddStr );

        // The placeholders come out as all non-key columns and then all primary keys, so values
        // bound to this statement later must follow that order.
        String updateStr =getUpdateStr();
        psIDForUpdate = relApi.getPreparedStatementID(updateStr);

        String psIDForDeleteStr = "delete from CollectData where ( ( "+RelationalUtil.getAlias("resourceName")+" = ? )"+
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
     * componentName; otherwise it copies both names onto the object and keeps the whole Properties
     * there.
     */
    public boolean fillProperties(DBInterface obj, Properties props) {
        CollectData cdata = (CollectData) obj;

        if ( (props != null) &&
             (props.getProperty("resourceName") != null) &&
             (props.getProperty("componentName") != null)) {
            cdata.setResourceName(props.getProperty("resourceName"));
            cdata.setComponentName(props.getProperty("componentName"));
            cdata.setProperties(props);
        } else {
            return false;
        }
        return true;
    }

    public Vector getCustomStatements(DBInterface obj, String[] qValues) {
        return new Vector();
    }

    /**
     * qValues must hold the resource name at index 0 and the component name at index 1, and a
     * shorter array throws ArrayIndexOutOfBoundsException. On SQLException the values are logged
     * and an empty Vector is returned.
     */
    public Vector getStatementsForGet(String[] qValues) {

        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            try {
                pStmt.setString(1,qValues[0]);
                pStmt.setString(2,qValues[1]);
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for  CollectData ")+Arrays.toString(qValues),sqle);
            }
        }
        return v;
	}


	public Vector getStatementsForAdd(DBInterface obj) {
        CollectData cdObj = (CollectData) obj;
        Vector v = new Vector();
        PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
        if (pStmt != null) {
            // Binding from these Properties is handed to setValuesForInsert with this table's
            // metadata; the statement has one placeholder per metadata column.
            Properties props = cdObj.getProperties();
            try{
                setValuesForInsert(metaDataInfo,pStmt,props);
                v.addElement(pStmtWrapper);
            }
            catch(SQLException sqle){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for CollectData :"),sqle);
            }
        }
        return v;
    }

    public Vector getStatementsForUpdate(DBInterface obj) {
       CollectData col = (CollectData) obj;
       Vector v = new Vector();
       PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
       PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
       if (pStmt != null) {
           Properties props = col.getProperties();

           try{
                setValuesForUpdate(metaDataInfo,pStmt,props);
                v.addElement(pStmtWrapper);
           }
   		   catch(SQLException sqle){
               ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for CollectData :"),sqle);
           }
       }
       return v;
    }

   public Vector getStatementsForDelete(DBInterface obj) {
       CollectData cdObj = (CollectData) obj;
       Vector v = new Vector();
       PreparedStatementWrapper pStmtWrapper = relapi.fetchPreparedStatement(psIDForDelete);
       PreparedStatement pStmt = pStmtWrapper.getPreparedStatement();
       if (pStmt != null) {
            try{
				// Both key values pass through db2str before binding, unlike the get, which binds
				// qValues as given.
				pStmt.setString(1,db2str(cdObj.getResourceName()));
                pStmt.setString(2,db2str(cdObj.getComponentName()));
				v.addElement(pStmtWrapper);
           	}
   		   	catch(SQLException sqle){
               ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for CollectData :"),sqle);
           }

        }
        return v;
    }

    String getInsertStr(){
        // One placeholder per metadata column and no column list, so values bind by table
        // position. With 4 columns the loop adds "?," three times and the tail adds "? )", giving
        // VALUES (?,?,?,? ).
        int cols = metaDataInfo.getColumnNames().length;

        String str = "INSERT INTO "+metaDataInfo.getTableName()+" VALUES (";
        for(int i=0;i<cols-1;i++)
            str += "?,";

        str +="? )";
        return str;
    }



    /**
     * The last entry of each key array is read directly, so both arrays need at least one column
     * or an ArrayIndexOutOfBoundsException is thrown. With non-keys a,b and keys r,c the result
     * reads UPDATE  T SET a = ?,b = ? WHERE (r = ? AND c = ? ), using the aliased names.
     */
    String getUpdateStr(){
        StringBuffer sb = new StringBuffer();
        String[] primaryKeys = metaDataInfo.getPrimaryKeys();
        String[] nonPrimaryKeys = metaDataInfo.getNonPrimaryKeys();

        sb.append("UPDATE  ").append(metaDataInfo.getTableName()).append(" SET ");

        for(int i=0;i<nonPrimaryKeys.length-1;i++)
            sb.append("").append(RelationalUtil.getAlias(nonPrimaryKeys[i])).append(" = ?,");
        sb.append("").append(RelationalUtil.getAlias(nonPrimaryKeys[(nonPrimaryKeys.length-1)])).append(" = ?");
        sb.append(" WHERE (");

        for(int i=0;i<primaryKeys.length-1;i++){
            String key = primaryKeys[i];
            sb.append("").append(RelationalUtil.getAlias(key)).append("").append(" = ?").append(" AND ");
        }
        String key = primaryKeys[primaryKeys.length - 1];
        sb.append("").append(RelationalUtil.getAlias(key)).append("").append(" = ?").append(" )");

        return sb.toString();
     }

}
