/*
 * Builds the SQL for OracleCollectData rows and binds values into it, on top of the parent
 * RelationalCollectData. init prepares the four statements once per class and keeps their IDs in
 * static fields. Each getStatementsFor* method fetches its statement by that ID, binds it and
 * returns it in a Vector. For add, delete and update, the parent's statements come first and this
 * table's statement is appended after them. The get query joins OracleCollectData with CollectData
 * using one key pair bound twice. The insert and update strings come from the table's metadata.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.model.OracleCollectData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.utils.common.ApplnMonitorUtil;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * <P>
 * This class is responsible for performing database operations on table
 * <code>OracleCollectData</code>. This class provides methods that are used
 * to add, delete, update OracleCollectData object. It also provides methods
 * to get OracleCollectData objects from database by passing the required
 * criteria.
 * <P>
 *
 */

public class RelationalOracleCollectData extends RelationalCollectData
{
    /**
     * Static, so it is shared by every instance. After the first init, later instances skip
     * building statements and reuse the IDs prepared through the first RelationalAPI.
     */
    static boolean initialized = false;
    static int psIDForGet ;
    static int psIDForAdd ;

    static int psIDForDelete;
    static int psIDForUpdate;
    /**
     * Per-instance metadata read by getInsertString, getUpdateString and the value binders. It
     * must be set before those strings are built.
     */
    private MetaDataInfo metaDataInfo = null;

    public RelationalOracleCollectData(){
    }

    /**
     * <p>
     * Initializes the RelationalOracleCollectData and prepares its statements once.
     * @param <CODE>RelationalAPI</CODE> relapi
     *        <code>RelationalAPI</code> object used to prepare the statements
     */
    public void init(RelationalAPI relapi){

        // The parent is initialized on every call, ahead of the initialized check, so its own
        // setup is never skipped.
        super.init(relapi);
        // Both metadata fields are set before the early return, so every instance has them even
        // when statement preparation is skipped.
        metaData = RelationalUtil.getMetaData("OracleCollectData");
        metaDataInfo = RelationalUtil.getMetaData("OracleCollectData");


        if(initialized) return;


        // Placeholders 1 and 2 filter OracleCollectData and placeholders 3 and 4 filter
        // CollectData by the same resource and component. The only link between the two tables is
        // these equal filters.
        StringBuffer get = new StringBuffer("select * from OracleCollectData,CollectData ")
            .append(" where ").append("( OracleCollectData.").append(RelationalUtil.getAlias("resourceName")).append(" = ? ")
            .append(" AND OracleCollectData.").append(RelationalUtil.getAlias("componentName")).append(" = ? ")
            .append(" AND CollectData.").append(RelationalUtil.getAlias("resourceName")).append(" = ? ")
            .append(" AND CollectData.").append(RelationalUtil.getAlias("componentName")).append(" = ? ")
            .append(")");

        psIDForGet = relapi.getPreparedStatementID(get.toString());

        psIDForAdd = relapi.getPreparedStatementID(getInsertString());

        // The SET list holds the non-primary columns and the WHERE holds the primary keys, both in
        // metadata order. setValuesForUpdate must bind in that same order.
        psIDForUpdate = relapi.getPreparedStatementID(getUpdateString());

        // Matches on resource and component only, so it removes every OracleCollectData row for
        // that pair.
        StringBuffer delete = new StringBuffer("delete from OracleCollectData where ")
            .append("( ( ").append(RelationalUtil.getAlias("resourceName")).append(" = ? )")
            .append(" and ( ").append(RelationalUtil.getAlias("componentName")).append(" = ? )").append(")");

        psIDForDelete = relapi.getPreparedStatementID(delete.toString());

        initialized = true;
    }


    /**
     * <P>
     * Sets the properties of <code>OracleCollectData</code> object from table values.
     *
         *@param  <code>DBInterface</code> info  - OracleCollectData object.
     *@param <code>Properties</code> props
     *        <code>Properties</code> object which contains all the property values of OracleCollectData.
     *        This method fills the given <code>OracleCollectData</code> object from properties.
         * @return boolean - true if resourceName and componentName are present, else false.
     * </P>
         *
     *
     */

    public boolean fillProperties(DBInterface info,Properties props) {
        // info must be an OracleCollectData or a ClassCastException is thrown. The passed object
        // itself is filled.
        OracleCollectData data = (OracleCollectData) info;
        // A null props, or a missing resourceName or componentName, returns false and leaves data
        // untouched.
        if(props != null){
            if((props.getProperty("resourceName") == null) ||
                (props.getProperty("componentName") == null)){
                return false;
            }
            else{
                data.setResourceName(props.getProperty("resourceName"));
                data.setComponentName(props.getProperty("componentName"));

            }
        }
        else{
            return false;
        }

        // The whole Properties object is handed over only after both keys have been set.
        data.setProperties(props);

        return true;
    }


    /**
     * keyPattern needs at least two entries. Only [0] (resource) and [1] (component) are read.
     */
    public Vector getStatementsForGet(String [] keyPattern){

        Vector statements = new Vector();

        PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForGet);

        PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();


        if(preparedStatement != null){
            try{
                preparedStatement.setString(1,keyPattern[0]);
                preparedStatement.setString(2,keyPattern[1]);
                // The same pair is bound again to match the CollectData half of the join built in
                // init.
                preparedStatement.setString(3,keyPattern[0]);
                preparedStatement.setString(4,keyPattern[1]);

                statements.addElement(preparedStatementWrapper);
            }catch(SQLException se){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting prepared statement for OracleCollectData ")+keyPattern,se);
            }
        }
        return statements;
    }

    /**
     * Adds the insert prepared statement for the <CODE>OracleCollectData</CODE>
     * object to the statements of the parent <code>CollectData</code>.
     *
     * @param <CODE>DBInterface</CODE> info
     *        the <code>OracleCollectData</code> object to be added.
     * @return <CODE>Vector</CODE> object containing the prepared statements to be
     *        executed to add the <code>OracleCollectData</code> object.
     */


    public Vector getStatementsForAdd(DBInterface info){



        OracleCollectData collectData = (OracleCollectData)info;
        // Starting from the parent's Vector puts the CollectData insert ahead of the
        // OracleCollectData insert in the returned order.
        Vector statements = super.getStatementsForAdd(info);

        PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();


        if(preparedStatement != null){
            java.util.Properties prop = collectData.getProperties();

            try{
                // Values are taken from the object's Properties and placed by this table's
                // metadata, matching the column-count insert string.
                setValuesForInsert(metaDataInfo,preparedStatement, prop);
                statements.addElement(preparedStatementWrapper);
            }catch(SQLException e){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for OracleCollectData :"),e);
            }

        }

        return statements;
    }


    public Vector getStatementsForDelete(DBInterface dbi){

        // The cast enforces the OracleCollectData type, even though only the CollectData getters
        // are used below.
        CollectData collectData = (OracleCollectData)dbi;

        // The parent's delete statements come first, and this table's delete is appended after
        // them.
        Vector statements = super.getStatementsForDelete(dbi);

        PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();

        if(preparedStatement != null){
            try{
                preparedStatement.setString(1,collectData.getResourceName());
                preparedStatement.setString(2,collectData.getComponentName());
                statements.addElement(preparedStatementWrapper);
            }catch(SQLException e){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for OracleCollectData :"),e);
            }
        }
        return statements;

    }


    public Vector getStatementsForUpdate(DBInterface dbi){

        OracleCollectData collectData = (OracleCollectData)dbi;
        // The parent's update statements come first, and this table's update follows.
        Vector statements = super.getStatementsForUpdate(dbi);

        PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement preparedStatement = preparedStatementWrapper.getPreparedStatement();

        if(preparedStatement != null){
            java.util.Properties prop = collectData.getProperties();

            try{
                // Binds non-primary values and then primary keys, in the order getUpdateString
                // built the placeholders.
                setValuesForUpdate(metaDataInfo,preparedStatement, prop);
                statements.addElement(preparedStatementWrapper);
            }catch(SQLException e){
                ApplnLogManager.APPLNERR.fail(ApplnMonitorUtil.getString("Exception setting preparedStatement for OracleCollectData :"),e);
                e.printStackTrace();
            }

        }

        return statements;

    }

    /**
     * Emits one placeholder per metadata column and depends on the table's column order. For
     * example, 4 columns give "INSERT INTO T VALUES (?,?,?,? )". With zero columns the loop does
     * not run and one "?" is still written.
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
     * Example: non-primary [a,b] and primary [k1,k2] give "UPDATE  T SET A = ?,B = ? WHERE (K1 = ?
     * AND K2 = ? )", written with the aliases. An empty non-primary or primary array fails with an
     * index error at the last-element step.
     */
    String getUpdateString(){
        String[] primaryKeys=  metaDataInfo.getPrimaryKeys();

        String[] nonPrimary = metaDataInfo.getNonPrimaryKeys();

        String tmpStr = "UPDATE  "+metaDataInfo.getTableName()+" SET ";

        int len = nonPrimary.length;
        for(int i=0;i<len-1;i++){
            String tmp =nonPrimary[i];
            tmpStr = tmpStr +""+ RelationalUtil.getAlias(tmp) +" = ?,";
        }
        String tmp = nonPrimary[len-1];
        tmpStr = tmpStr +""+ RelationalUtil.getAlias(tmp) +" = ?";
        tmpStr = tmpStr + " WHERE (";
        for(int i=0;i<primaryKeys.length-1;i++){
            tmp = primaryKeys[i];
            tmpStr = tmpStr+""+RelationalUtil.getAlias(tmp)+""+" = ?" + " AND ";
        }
        tmp = primaryKeys[primaryKeys.length-1];
        tmpStr = tmpStr+""+RelationalUtil.getAlias(tmp)+""+" = ?" + " )";

        return tmpStr;
    }


}
