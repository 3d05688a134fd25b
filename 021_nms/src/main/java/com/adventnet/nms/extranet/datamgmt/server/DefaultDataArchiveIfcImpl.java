/*
 * Aggregates recent rows of a source table into min, max and average summaries and inserts one
 * summary row per group into a target table, with every table and column name taken from
 * configuration properties. doArchive walks an array of property sets and sends each one to one of
 * two private methods, chosen by ENTITY_AS_DATA. Both methods turn ARCHIVE_DATA_RECENT and its
 * unit into a window in milliseconds and select rows whose time field is newer than now minus that
 * window. They insert rows stamped with the window length and the run time. The column form groups
 * by key alone and records the value column's name as the entity. The data form first finds the
 * distinct keys, then groups each key's rows by an entity column and can exclude entity patterns.
 */
package com.adventnet.nms.extranet.datamgmt.server;

import com.adventnet.nms.server.dataarchiver.DataArchiveIfc;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.StringTokenizer;

/**
* DefaultDataArchiveIfcImpl aggregates the data based on the information
* available in the configuration properties and inserts them into the corresponding target
* tables specified. 
*/
public class DefaultDataArchiveIfcImpl implements DataArchiveIfc {

    /**
    * The <CODE>doArchive</CODE> method performs the aggregation as specified in the configuration properties.
    * The aggregated data is stored in the table specified in TARGET_TABLE_NAME property.
    * 
    * @param props the configuration properties.
    * @return true if all archives succeeded, false if an exception occurred.
    */
    public boolean doArchive(Properties props[]) {
        // One try covers the whole loop, so the first property set that throws stops the remaining
        // ones, and the method returns false after printing the stack trace; sets handled before
        // it have already run their inserts.
        try {
            for(int i=0;i<props.length;i++) {
                // new Boolean(String) yields true only for the text "true" in any letter case; a
                // missing ENTITY_AS_DATA property or any other text selects the column form in the
                // else branch.
                boolean DB = new Boolean(props[i].getProperty("ENTITY_AS_DATA")).booleanValue();
                if(DB) {
                    doEntityAsDataTableArchive(props[i]);
                } else {
                    doEntityAsColumnTableArchive(props[i]);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Summarises the value column per key over the recent window and writes one target row per
     * key, with the entity column set to the value column's name, so each configured value column
     * is archived as its own entity.
     */
    private void doEntityAsColumnTableArchive(Properties props) throws Exception{
            String sourceTableName = props.getProperty("SOURCE_TABLE_NAME");
            String sourceKeyField = props.getProperty("SOURCE_KEY_FIELD");
            String sourceTimeField = props.getProperty("SOURCE_TIME_FIELD");
            String sourceValueField = props.getProperty("SOURCE_VALUE_FIELD");
            String targetTableName = props.getProperty("TARGET_TABLE_NAME");
            String targetKeyField = props.getProperty("TARGET_KEY_FIELD");
            String targetAvgValueField = props.getProperty("TARGET_AVG_VALUE_FIELD");
            String targetEntityField = props.getProperty("TARGET_ENTITY_FIELD");
            String targetTimeField = props.getProperty("TARGET_TIME_FIELD");
            String targetIntervalField = props.getProperty("TARGET_INTERVAL_FIELD");
            String targetMinValueField = props.getProperty("TARGET_MIN_VALUE_FIELD");
            String targetMaxValueField = props.getProperty("TARGET_MAX_VALUE_FIELD");
            String ignoreEntity = props.getProperty("IGNORE_ENTITY");
            // ARCHIVE_DATA_RECENT must be present and a valid long, otherwise parsing throws and
            // doArchive returns false; the unit must also be present, since equals is called on
            // it.
            long dataRecent = Long.parseLong(props.getProperty("ARCHIVE_DATA_RECENT"));
            String recentUnit = props.getProperty("ARCHIVE_DATA_RECENT_UNIT");
            // Converts the window to milliseconds, e.g. 2 HOURS becomes 2*1000*60*60 = 7,200,000.
            // Any unit other than HOURS, DAYS or MINUTES leaves the number unchanged, so it is
            // then taken as milliseconds.
            if(recentUnit.equals("HOURS")) {
                dataRecent = dataRecent*1000*60*60;
            } else if(recentUnit.equals("DAYS")) {
                dataRecent = dataRecent*1000*60*60*24;
            } else if(recentUnit.equals("MINUTES")) {
                dataRecent = dataRecent*1000*60;
            }

            // Captured once, so every row inserted in this run carries the same timestamp; the
            // query's cut-off is computed separately from a fresh clock reading.
            long currentTime = System.currentTimeMillis();
            ResultSet rsKey = null;
            try {
                StringBuffer queryKey = new StringBuffer();
                queryKey.append(" select ").append(sourceKeyField).append(",MIN(");
                queryKey.append(sourceValueField).append("),MAX(").append(sourceValueField).append("),");
                queryKey.append("AVG(").append(sourceValueField).append(")  from ").append(sourceTableName);
                // The cut-off is written into the SQL as a number, so the source time field is
                // compared against epoch milliseconds; with a 7,200,000 window at time T, only
                // rows whose time is greater than T-7,200,000 count.
                queryKey.append(" where ").append(sourceTimeField).append(" > ").append((System.currentTimeMillis()-dataRecent)); 
                queryKey.append(" group by ").append(sourceKeyField);
                // Each result row holds the key followed by MIN, MAX and AVG of the value column,
                // read back by positions 1 to 4.
                rsKey = NmsUtil.relapi.executeQuery( NmsUtil.relapi.getPreparedStatement(queryKey.toString()));
                while(rsKey.next()) {
                    String key = rsKey.getString(1);
                    String entity = sourceValueField;
                    String minValue = rsKey.getString(2);
                    String maxValue = rsKey.getString(3);
                    String avgValue = rsKey.getString(4);
                    
                    // The insert text depends only on configured names, yet it is rebuilt and
                    // prepared for every result row; the seven placeholders follow the column
                    // order key, entity, min, max, avg, interval, time.
                    StringBuffer updateQuery = new StringBuffer();
                    updateQuery.append("insert into ").append(targetTableName).append("(");
                    updateQuery.append(targetKeyField).append(",").append(targetEntityField).append(",");
                    updateQuery.append(targetMinValueField).append(",").append(targetMaxValueField).append(",");
                    updateQuery.append(targetAvgValueField).append(",").append(targetIntervalField).append(",");
                    updateQuery.append(targetTimeField);
                    updateQuery.append(") values (?,?,?,?,?,?,?)");
                    PreparedStatement insertStmt = NmsUtil.relapi.getPreparedStatement(updateQuery.toString());
                    insertStmt.setString(1, key);
                    insertStmt.setString(2, entity);
                    insertStmt.setString(3, minValue);
                    insertStmt.setString(4, maxValue);
                    insertStmt.setString(5, avgValue);
                    // The interval column receives the window length in milliseconds, not the
                    // configured number, so 1 DAYS is stored as 86400000.
                    insertStmt.setString(6, String.valueOf(dataRecent));
                    insertStmt.setString(7, String.valueOf(currentTime));
                    insertStmt.executeUpdate();
                }
            } catch(Exception e) {
                // Rethrown unchanged so doArchive sees the failure; the finally block closes the
                // grouped result set on both the normal and the failing path.
                throw e;
            } finally {
                    if(rsKey != null) {
                        rsKey.close();
                    }
                }
    }

    /**
     * Two-level archive: the distinct keys in the window are found first, then each key's rows are
     * grouped by the entity column, and one target row is written per key and entity pair.
     */
    private void doEntityAsDataTableArchive(Properties props) throws Exception{
            String sourceTableName = props.getProperty("SOURCE_TABLE_NAME");
            String sourceKeyField = props.getProperty("SOURCE_KEY_FIELD");
            String sourceValueField = props.getProperty("SOURCE_VALUE_FIELD");
            String sourceTimeField = props.getProperty("SOURCE_TIME_FIELD");
            String sourceEntityField = props.getProperty("SOURCE_ENTITY_FIELD");
            String targetTableName = props.getProperty("TARGET_TABLE_NAME");
            String targetKeyField = props.getProperty("TARGET_KEY_FIELD");
            String targetAvgValueField = props.getProperty("TARGET_AVG_VALUE_FIELD");
            String targetEntityField = props.getProperty("TARGET_ENTITY_FIELD");
            String targetTimeField = props.getProperty("TARGET_TIME_FIELD");
            String targetIntervalField = props.getProperty("TARGET_INTERVAL_FIELD");
            String targetMinValueField = props.getProperty("TARGET_MIN_VALUE_FIELD");
            String targetMaxValueField = props.getProperty("TARGET_MAX_VALUE_FIELD");
            String ignoreEntity = props.getProperty("IGNORE_ENTITY");
            long dataRecent = Long.parseLong(props.getProperty("ARCHIVE_DATA_RECENT"));
            String recentUnit = props.getProperty("ARCHIVE_DATA_RECENT_UNIT");
            if(recentUnit.equals("HOURS")) {
                dataRecent = dataRecent*1000*60*60;
            } else if(recentUnit.equals("DAYS")) {
                dataRecent = dataRecent*1000*60*60*24;
            } else if(recentUnit.equals("MINUTES")) {
                dataRecent = dataRecent*1000*60;
            }

            long currentTime = System.currentTimeMillis();
            StringBuffer queryKey = new StringBuffer();
            // distinct keeps each key once even when it has many rows in the window, so the
            // per-key query below runs once per key.
            queryKey.append("select distinct(").append(sourceKeyField).append(") from ");
            queryKey.append(sourceTableName).append(" where ").append(sourceTimeField);
            queryKey.append(" > ").append((System.currentTimeMillis()-dataRecent));
            ResultSet rsKey = null;
            ResultSet rsEntity = null;
            try {
                rsKey = NmsUtil.relapi.executeQuery( NmsUtil.relapi.getPreparedStatement(queryKey.toString()));
                while(rsKey.next()) {
                    String key = rsKey.getString(1);
                    StringTokenizer st = null;
                    String entityQuery = null;
                    // With IGNORE_ENTITY set, the per-key query gains one not like condition per
                    // comma-separated token before the group by; without it, the same query is
                    // built with no exclusions.
                    if(ignoreEntity != null) {
                        st = new StringTokenizer(ignoreEntity,",");
                         entityQuery = new StringBuffer(" select ").append(sourceEntityField).append(",MIN(").append(sourceValueField).append("),MAX(").append(sourceValueField).append("),AVG(").append(sourceValueField).append(") from ").append(sourceTableName).append(" where ").append(sourceKeyField).append("=? and ").append(sourceTimeField).append(" > ").append((System.currentTimeMillis()-dataRecent)).toString();
                        // exclude each ignored entity pattern
                        while(st.hasMoreTokens()) {
                            String token = st.nextToken();
                            // Each token is used as a LIKE pattern, so SQL wildcards apply; for
                            // IGNORE_ENTITY "a%,b" the query adds "and E not like 'a%' and E not
                            // like 'b'", with E the entity column.
                            entityQuery = new StringBuffer(entityQuery).append(" and ").append(sourceEntityField).append(" not like '").append(token).append("'").toString();
                        }
                        entityQuery = new StringBuffer(entityQuery).append(" group by ").append(sourceEntityField).toString();
                    } else {
                        entityQuery = new StringBuffer(" select ").append(sourceEntityField).append(",MIN(").append(sourceValueField).append("),MAX(").append(sourceValueField).append("),AVG(").append(sourceValueField).append(") from ").append(sourceTableName).append(" where ").append(sourceKeyField).append("=? and ").append(sourceTimeField).append(" > ").append((System.currentTimeMillis()-dataRecent)).append(" group by ").append(sourceEntityField).toString();
                    }

                    PreparedStatement entityStmt = NmsUtil.relapi.getPreparedStatement(entityQuery);
                    // The key fills the query's only placeholder; the time cut-off is again
                    // embedded as a literal, taken from a fresh clock reading for every key.
                    entityStmt.setString(1, key);
                    // The previous key's entity result set is closed before it is replaced, so at
                    // most one is open at a time; the last one is closed in the finally block.
                    if(rsEntity != null) {
                        rsEntity.close();
                    }
                    rsEntity = NmsUtil.relapi.executeQuery(entityStmt);
                    while(rsEntity.next()) {
                        String entity = rsEntity.getString(1);
                        String minValue = rsEntity.getString(2);
                        String maxValue = rsEntity.getString(3);
                        String avgValue = rsEntity.getString(4);
                        // Same seven-column insert as in the column form, except that the entity
                        // value comes from the grouped entity column instead of the value column's
                        // name.
                        StringBuffer updateQuery = new StringBuffer();
                        updateQuery.append("insert into ").append(targetTableName).append("(");
                        updateQuery.append(targetKeyField).append(",").append(targetEntityField).append(",");
                        updateQuery.append(targetMinValueField).append(",").append(targetMaxValueField).append(",");
                        updateQuery.append(targetAvgValueField).append(",").append(targetIntervalField).append(",");
                        updateQuery.append(targetTimeField);
                        updateQuery.append(") values (?,?,?,?,?,?,?)");
                        PreparedStatement insertStmt = NmsUtil.relapi.getPreparedStatement(updateQuery.toString());
                        insertStmt.setString(1, key);
                        insertStmt.setString(2, entity);
                        insertStmt.setString(3, minValue);
                        insertStmt.setString(4, maxValue);
                        insertStmt.setString(5, avgValue);
                        insertStmt.setString(6, String.valueOf(dataRecent));
                        insertStmt.setString(7, String.valueOf(currentTime));
                        insertStmt.executeUpdate();
                    }
                }
            } catch(Exception e) {
                // Rethrown to doArchive; the finally block then closes both the key result set and
                // whatever entity result set is still open.
                throw e;
            } finally {
                    if(rsKey != null) {
                        rsKey.close();
                    }

                    if(rsEntity != null) {
                        rsEntity.close();
                    }
            }
    }
}
