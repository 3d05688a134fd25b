/*
 * Moves configuration history rows between two tables as a migration step. executeUpdate reads
 * every ConfigHistory row into Properties and hands them to ConfigHistory.addConfigEvent to build
 * Rows. It inserts those through PersistenceUtil and then empties ConfigHistory. executeRevert
 * reads DeviceConfigHistory, numbers each row after the highest ConfigHistory RECORDID, inserts
 * them into ConfigHistory as literal SQL and then empties DeviceConfigHistory. All work uses
 * Statements from the shared DBConnection, whose connection must already be open, and in both
 * directions the delete runs only after every executed insert has succeeded.
 */
package com.adventnet.wifi.migration.dbchanges;

import com.adventnet.wifi.config.model.ConfigHistory;
import com.adventnet.wifi.scheduler.persistence.PersistenceUtil;
import com.adventnet.wifi.scheduler.persistence.Row;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class DBChanges implements DBMigrationIfc {
    /**
     * ConfigHistory is the update source and the revert target, and DeviceConfigHistory is the
     * revert source; both deletes remove every row, so each runs last in its direction.
     */
    private final String get_old_conf_history_info = "select * from ConfigHistory";
    private final String get_new_conf_history_info = "select * from DeviceConfigHistory";
    private final String clear_old_history = "delete from ConfigHistory";
    private final String clear_new_history = "delete from DeviceConfigHistory";
    
    /**
     * The attribute Hashtable is not used; the update always reads and clears ConfigHistory in
     * full.
     */
    public void executeUpdate(Hashtable h){
        updateConfigHisotry ();
    }
    
    /**
     * Exceptions from the revert are not caught here and reach the caller.
     */
    public void executeRevert(Hashtable h){
        revertConfigHistory();
    }
    /**
     * Each step throws on failure, so a failed read, conversion or insert skips the later steps,
     * including the delete, and is then printed and swallowed here.
     */
    private void updateConfigHisotry (){
        List result = null;
        try {
            result = getAllConfigHistory (get_old_conf_history_info);
            // The returned list must hold Row objects, since addConfigEvent casts each element to
            // Row.
            List rowList = ConfigHistory.addConfigEvent(result);
            addConfigEvent(rowList);
            // Reached only when every insertion succeeded, because addConfigEvent rethrows on the
            // first failure; a failed insert therefore leaves ConfigHistory intact.
            executeQuery(clear_old_history);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Has no try block, so a read, insert or delete failure propagates as a RuntimeException. All
     * inserts are built first and then run in order on one Statement.
     */
    public void revertConfigHistory (){
        List propList = getAllConfigHistory(get_new_conf_history_info, true);
        int size = propList.size();
        // Numbering continues from the highest RECORDID: with a maximum of 41 the copied rows get
        // 42, 43 and so on. An empty table yields 0, so ids start at 1; a failed lookup yields -1,
        // so they start at 0.
        int count = getMAXId ();
        List queryList = new ArrayList(2);
        for(int k = 0;k < size;k++){
            Properties props = (Properties) propList.get(k);
            count++;
            List values = new ArrayList(2);
            String id = new StringBuffer().append(count).append("").toString();
            String devName = props.getProperty("deviceName");
            String type = props.getProperty("historyType");
            String status = props.getProperty("status");
            String time = props.getProperty("timeValue");
            String msg = props.getProperty("message");
            // Order must match the ConfigHistory columns, because constructInsertQuery writes no
            // column names: id, type, device name, time, status, message. Numbers stored as
            // decimal strings are parsed back here.
            values.add(new Integer(id));
            values.add(new Integer(type));
            values.add(devName);
            values.add(new Long(time));
            values.add(new Integer(status));
            // getAllConfigHistory leaves message out when the column is null, so getProperty
            // returns null and a single space is inserted instead.
            if( msg == null){
                msg = " ";
            }
            values.add(msg);
            String insertQuery = constructInsertQuery ("ConfigHistory", values);
            queryList.add(insertQuery);
        }
        // If any insert fails, executeQuery(List) rethrows and the delete of DeviceConfigHistory
        // does not run.
        executeQuery(queryList);
        executeQuery(clear_new_history);
    }  
    /**
     * Inserts each Row on one Statement. Rows for which PersistenceUtil.insertRow returns null are
     * skipped. The first exception stops the remaining rows, is printed and is rethrown unchecked.
     */
    private void addConfigEvent (List rowList) {
        Statement stmt = null;
        try {
            stmt = DBConnection.getInstance().getStatement();
            for (int i = 0; i < rowList.size(); i++) {
                Row row = (Row) rowList.get(i);
                String query = PersistenceUtil.insertRow(row);
                if (query != null) {
                    stmt.executeUpdate(query);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            throw new RuntimeException(exp);
        } finally {
            // Close errors are ignored so they cannot replace an exception thrown above.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception se) {
                }
            }
        }
    }
    /**
     * Returns the highest RECORDID in ConfigHistory, 0 when the table is empty and -1 when the
     * query fails.
     */
    private int getMAXId() {
        String getMAX = "select max(RECORDID) from ConfigHistory";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = DBConnection.getInstance().getStatement();
            rs = stmt.executeQuery(getMAX);
            int id = 0;
            // MAX over an empty table still returns one row holding SQL NULL; getInt gives 0 for
            // it and wasNull confirms the case.
            if (rs.next()) {
                id = rs.getInt(1);
                boolean isNull = rs.wasNull();
                if (isNull) {
                    id = 0;
                }
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception se) {
                }
            }
        }
    }
    /**
     * Builds an insert with the values in list order and no column list, writing non-String values
     * by toString. For example, 42, 3, "ap1", 1000L, 0 and "it's" give insert into ConfigHistory
     * values (  42, 3, 'ap1', 1000, 0, 'it''s' ).
     */
    private String constructInsertQuery (String tableName, List values){
        StringBuffer queryBuf = new StringBuffer ();
        queryBuf.append(new StringBuffer ().append("insert into ").append(tableName).append(" values ( ").toString());
        int size = values.size();
        for (int i = 0; i < size; i++) {
            Object obj = values.get(i);
            if (obj instanceof String) {
                // quote string values, escaping embedded single quotes
                obj = new StringBuffer ().append("'").append(((String) obj).replace("'", "''")).append("'").toString();
            }
            queryBuf.append(new StringBuffer ().append(" ").append(obj.toString()).toString());
            // A comma follows each value except the last; an empty list gives values (  ).
            if (i+1 != size) {
                queryBuf.append(",");
            }
        }
        queryBuf.append(" )");
        return queryBuf.toString();
    }
    private List getNewConfigHistoryInfo(String query) {
        Statement stmt = null;
        ResultSet rs = null;
        List resultList = new ArrayList();
        try {
            stmt = DBConnection.getInstance().getStatement();
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                Properties resultProp = new Properties();
                resultProp.put("deviceName", rs.getString("DEVICENAME"));
                long time = rs.getLong("TIMEVALUE");
                int type = rs.getInt("TEMPLATETYPE");
                resultProp.put("timeValue", new StringBuffer ().append(time).append("").toString());
                resultProp.put("historyType",new StringBuffer ().append(type).append("").toString());
                int status = rs.getInt("STATUS");
                resultProp.put("status", new StringBuffer ().append(status).append("").toString());
                resultProp.put("message",rs.getString("MMESSAGE"));
                resultList.add (resultProp);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception se) {
                }
            }
        }
        return resultList;
    }
    /**
     * Uses the ConfigHistory column names, as the update path needs.
     */
    private List getAllConfigHistory (String query) {
        return  getAllConfigHistory (query, false);
    }
    /**
     * useNew selects the DeviceConfigHistory column names TEMPLATETYPE and MESSAGE instead of
     * HISTORYTYPE and MMESSAGE. Numbers are stored as decimal strings. On an error nothing is
     * returned; the exception is printed and rethrown unchecked.
     */
    private List getAllConfigHistory (String query, boolean useNew) {
        Statement stmt = null;
        ResultSet rs = null;
        List resultList = new ArrayList ();
        try {
            stmt = DBConnection.getInstance().getStatement();
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                Properties resultProp = new Properties ();
                resultProp.put("deviceName", rs.getString("DEVICENAME"));
                long time = rs.getLong("TIMEVALUE");
                int type = 0;
                String msg = "";
                if (!useNew) {
                    type = rs.getInt ("HISTORYTYPE");
                    msg = rs.getString("MMESSAGE");
                } else {
                    type = rs.getInt ("TEMPLATETYPE");
                    msg = rs.getString("MESSAGE");
                }
                // Values are stored as strings because getProperty returns only Strings; a
                // TIMEVALUE of 1000 becomes "1000", which the revert parses with new Long.
                resultProp.put("timeValue", new StringBuffer ().append(time).append("").toString());
                resultProp.put("historyType",new StringBuffer ().append(type).append("").toString());
                int status = rs.getInt("STATUS");
                resultProp.put("status", new StringBuffer ().append(status).append("").toString());
                // Properties extends Hashtable, which rejects null values, so a null message is
                // left out and callers see it as missing.
                if (msg != null) {
                    resultProp.put("message",msg);
                }
                resultList.add (resultProp);
            }
        } catch (Exception e) {
            e.printStackTrace ();
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close ();
                } catch (Exception exp) {
                    exp.printStackTrace ();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception se) {
                }
            }
        }
        return resultList;
    }
    /**
     * Wraps one statement so it gets the list version's single-Statement handling and unchecked
     * rethrow.
     */
    private void executeQuery(String query) {
        List list = new ArrayList(2);
        list.add(query);
        executeQuery(list);
    }
    /**
     * Runs the queries in order on one Statement. The first failure stops the rest, is printed
     * and is rethrown unchecked.
     */
    private void executeQuery(List queryList) {
        Statement stmt = null;
        try {
            stmt = DBConnection.getInstance().getStatement();
            for (int i = 0; i < queryList.size(); i++) {
                String query = (String) queryList.get(i);
                stmt.executeUpdate(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception se) {
                }
            }
        }
    }
}
