/*
 * Supports a database restore by building the set of table names to drop, dropping them, and
 * recreating tables from saved definitions. Table names come from the "drop table" lines of a
 * schema file, from database table names matching a dynamic-table pattern, and from MetaTable
 * rows. Each source adds to a Set owned by the caller, which checkTablesinDB then trims to tables
 * that exist and dropTables consumes. Create statements built by readDynamicTables can be run with
 * createDyanamicTables. Other methods clone metadata table definitions under a new name, build
 * OpUtils custom-field tables from backup XML, and recreate tables listed in a JSON file. All
 * methods share one logger taken from BackupDBUtil.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.PersistenceUtil;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.me.itom.ndm.conf.dda.manager.TableDefinitionManager;
import com.me.itom.ndm.conf.dda.model.DTTableDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestoreDBUtil {

    /**
     * Set once in the constructor from BackupDBUtil's "BACKUPDB" logger, so restore messages go to
     * the same logger as backup messages.
     */
    private Logger logger = null;
    /**
     * Path separator used to build the conf paths in createOpUtilsCustomFieldTable.
     */
    private char fs = File.separatorChar;

    /**
     * Package-private, so only classes in the jdbc package can create an instance.
     */
    RestoreDBUtil() {
        logger = BackupDBUtil.getInstance().getLogger("BACKUPDB");
    }

    /**
     * Method to add the tables from schema file (DatabaseSchema.conf).
     *
     * @param fileName <code>String</code>
     * @param allTablesList <code>Set</code>
     * @throws RestoreException
     */
    void getTablesFromDataBaseSchema(String fileName, Set allTablesList) throws RestoreException {
        BufferedReader br = null;
        try {
            ArrayList<String> list = new ArrayList();
            br = new BufferedReader(new FileReader(new File(fileName)));
            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // The lowercase comparison matches "DROP TABLE" in any case, and the name is the
                // third space-separated token, e.g. "DROP TABLE Foo cascade" gives "Foo". Words
                // must be separated by single spaces, or the tokens shift.
                if (line.toLowerCase().startsWith("drop table")) {
                    list.add((line.split(" "))[2]);
                }
            }
            // Names are added in reverse file order, so in an insertion-ordered set the last "drop
            // table" line comes first. Names already in the set stay where they are, and a name
            // seen twice is kept once.
            for (int i = list.size() - 1; i >= 0; i--) {
                allTablesList.add(list.get(i));
            }
            logger.log(Level.FINER, "Tables list after read from DatabaseSchema.conf file :" + allTablesList);
        } catch (Exception ex) {
            // Names are collected in a local list before any are added, so a read failure leaves
            // allTablesList unchanged before the RestoreException is thrown.
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.schemareadfailed"), ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
                logger.log(Level.FINE, "Exception while closing file reader.", ex);
            }
        }
    }

    /**
     * Adds the dynamic STATSDATA/STRINGDATA tables present in DB to the restore list.
     *
     * @param allTablesFromDB <code>List</code>
     * @param tablesList <code>Set</code>
     * @throws RestoreException
     */
    void getDynamicTablesFromDB(List<String> allTablesFromDB, Set tablesList) throws RestoreException {
        try {
            // Matches a name that starts with STATSDATA or STRINGDATA followed directly by a
            // digit, in any case. For example "statsdata12_5" matches, but "STATSDATA_HOURLY" does
            // not because an underscore follows. Matching names are added with the case the
            // database reports.
            Pattern p = Pattern.compile("^(?:(STATSDATA|STRINGDATA)\\d.*).*$", Pattern.CASE_INSENSITIVE);
            Matcher m = null;
            for (String tableName : allTablesFromDB) {
                if ((m = p.matcher(tableName)).matches()) {
                    tablesList.add(tableName);
                }
            }
            logger.log(Level.FINER, "Tables from DB : " + allTablesFromDB);
            logger.log(Level.FINER, "Tables list after dynamic tables are read from DB : " + tablesList);
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.dynamictablesreadfailed"), ex);
        }
    }

    /**
     * Method to add the tables from MetaTable.
     *
     * @param conn <code>Connection</code>
     * @param tablesList <code>Set</code>
     * @return <code>Properties</code> object with archiveTable and lookupTables.
     */
    Properties getDynamicTablesFromMetaTable(Connection conn, Set tablesList) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Properties tablesProp = new Properties();
        try {
            // Each MetaTable row gives one or two table names derived from the archive and lookup
            // names. Each name is added to tablesList and mapped in the returned Properties to the
            // lookup name it came from.
            stmt = conn.prepareStatement("select archivetablename,lookuptablename from MetaTable");
            rs = stmt.executeQuery();
            while (rs.next()) {
                String lookupTable = rs.getString(2);
                String archiveTableName = rs.getString(1);
                // The first branch wins, so a lookup name with one of these prefixes
                // (case-sensitive) keeps the archive name as it is, even if later branches would
                // also match.
                if (lookupTable.startsWith("STATSDATA_HOURLY") || lookupTable.startsWith("STATSDATA_DAILY")) {
                    String statsdata_hourly_table = archiveTableName;
                    tablesList.add(statsdata_hourly_table);
                    tablesProp.setProperty(statsdata_hourly_table, lookupTable);
                } else if ((lookupTable.equalsIgnoreCase("IfRaw")) || lookupTable.equalsIgnoreCase("IfHCRaw")) {
                    String ifTable = lookupTable.toUpperCase() + "_" + archiveTableName;
                    tablesList.add(ifTable);
                    tablesProp.setProperty(ifTable, lookupTable);
                } else if ((lookupTable.equalsIgnoreCase("IfHCHourly")) || (lookupTable.equalsIgnoreCase("IfHourly")) || (lookupTable.equalsIgnoreCase("IfDaily")) || (lookupTable.equalsIgnoreCase("IfHCDaily"))) {
                    String ifTable1 = lookupTable.toUpperCase() + "RATE_" + archiveTableName;
                    String ifTable2 = lookupTable.toUpperCase() + "SUM_" + archiveTableName;
                    tablesList.add(ifTable1);
                    tablesList.add(ifTable2);
                    tablesProp.setProperty(ifTable1, lookupTable);
                    tablesProp.setProperty(ifTable2, lookupTable);
                } else if (archiveTableName.startsWith(lookupTable))
                {
                    tablesList.add(archiveTableName);
                    tablesProp.setProperty(archiveTableName, lookupTable);
                } else {
                    // Joined with no separator, e.g. lookup "Foo" and archive "3" give "Foo3".
                    String dynamicTable = lookupTable + archiveTableName;
                    tablesList.add(dynamicTable);
                    tablesProp.setProperty(dynamicTable, lookupTable);
                }

            }
            logger.log(Level.FINER, "Tables list after read dynamic tables from metatable :" + tablesList);
            logger.log(Level.FINER, "Tables Property after read dynamic tables from metatable :" + tablesProp);
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception reading dynamic tables : \n", ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.FINE, "Exception while closing result set.", ex);
            }

        }
        return tablesProp;
    }

    /**
     * Removes the tables from restore list which are not present in DB.
     *
     * @param allTablesFromDB All tables from the database.
     * @param tablesList Tablelist.
     */
    void checkTablesinDB(List<String> allTablesFromDB, Set<String> tablesList) {
        // A copy is iterated so that removing from tablesList during the loop does not throw
        // ConcurrentModificationException. The cast requires tablesList to be a HashSet or a
        // subclass such as LinkedHashSet.
        Set<String> cloneSet = (HashSet) ((HashSet) tablesList).clone();
        for (String tableName : cloneSet) {
            boolean isExists = false;
            // Linear, case-insensitive search, so "IFRAW_12" is kept when the database lists
            // "ifraw_12". Cost grows with the product of the two sizes.
            for (String tblName : allTablesFromDB) {
                if (tableName.equalsIgnoreCase(tblName)) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                tablesList.remove(tableName);
            }
        }
    }

    /**
     * Drops every table in tablesList, last entry first. A table that cannot be dropped is emptied
     * with delete instead. Progress goes up to 50 percent, and wrapping errors are reported as
     * RestoreException.
     */
    void dropTables(Connection conn, Set<String> tablesList, String dbServerName) throws RestoreException {
        Statement stmt = null;
        try {
            // An empty set returns before any statement is created and before any progress update.
            if (tablesList.isEmpty()) {
                return;
            }
            String dropQueryTemplate = null;
            // Server names are compared case-sensitively. PostgreSQL drops with cascade so
            // dependent objects do not block the drop. For MSSQL, foreign keys pointing at the
            // tables are removed separately below, under the PPM property.
            if (dbServerName.equals("POSTGRESQL")) {
                dropQueryTemplate = "drop table $tableName cascade";
            } else if (dbServerName.equals("MSSQL")) {
                dropQueryTemplate = "drop table $tableName";
            }
            Set<String> upgradeDropFailedTablesSet = new LinkedHashSet<>();
            // Boolean.getBoolean is true only when the system property "isPPM" is "true". The
            // comma-separated failed list is trimmed and placed first in the set, so the reverse
            // loop below drops those tables last. This ordering only holds if tablesList keeps
            // insertion order.
            if (Boolean.getBoolean("isPPM")) {
                if (System.getProperty("revert.drop.table.failed.list") != null && !System.getProperty("revert.drop.table.failed.list").isEmpty()) {
                    String[] failedTables = System.getProperty("revert.drop.table.failed.list").split(",");
                    for (String failedTable : failedTables) {
                        upgradeDropFailedTablesSet.add(failedTable.trim());
                    }
                    Set<String> tempTablesList = new LinkedHashSet<>(tablesList);
                    tablesList.clear();
                    // After clear, the failed tables go in first; an original entry that is also
                    // in the failed list keeps the failed-list position.
                    tablesList.addAll(upgradeDropFailedTablesSet);
                    tablesList.addAll(tempTablesList);
                }
                if ("MSSQL".equals(dbServerName)) {
                    // Constraints in other tables that reference a table in the set would block a
                    // plain MSSQL drop, so they are removed before any drop runs.
                    dropForeignKeysReferencingTables(conn, tablesList);
                }
            }
            logger.log(Level.INFO, "\nPlease wait ! Trying to drop all tables.....");
            stmt = conn.createStatement();
            Object[] listArr = tablesList.toArray();
            int processedCount = 0;
            // Iterating from the end reverses set order. Traced with getTablesFromDataBaseSchema:
            // file lines A, B, C are stored as C, B, A and then dropped as A, B, C, which is the
            // file's own order.
            for (int i = listArr.length - 1; i >= 0; i--) {
                String tableName = (String) listArr[i];
                try {
                    // The table name is placed into the statement text exactly as it appears in
                    // the set.
                    String dropQuery = dropQueryTemplate.replace("$tableName", tableName);
                    stmt.executeUpdate(dropQuery);
                    //update the progress
                    String message = "Drop table " + tableName + " accomplished";
                    try {
                        processedCount++;
                        // Only successful drops are counted, and the result is scaled to 0–50 with
                        // integer division, e.g. 3 of 8 gives 150/8 = 18. A failure to report
                        // progress is logged and does not stop the drops.
                        int currentPercentage = (processedCount * 50 / listArr.length);
                        BackupDBUtil.getInstance().checkAndUpdateProgress(message, currentPercentage);
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Exception occurred while updating the progress ", e);
                    }
                    System.out.println("drop table " + tableName + " accomplished");
                } catch (SQLException e) {
                    try {
                        String deleteQuery = "delete from " + tableName;
                        stmt.executeUpdate(deleteQuery);

                        logger.log(Level.INFO, "problem in drop table So deleted the entry from table : " + tableName + " Successfully ");
                    } catch (Exception ee) {
                        logger.log(Level.INFO, "problem in deleting entry in table " + tableName + " : " + ee.getMessage());
                    }
                }
            }

            // Removes the failed-list names added above, including any that were also in the
            // caller's original set, so the caller sees only the remaining entries.
            if (Boolean.getBoolean("isPPM") && !upgradeDropFailedTablesSet.isEmpty()) {
                tablesList.removeAll(upgradeDropFailedTablesSet);
            }

            logger.log(Level.INFO, "Successfully dropped all tables.\n");
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.droptablesfailed"), ex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.FINE, "Exception while closing statment set.", ex);
            }
        }
    }

    /**
     * Drop FK referencing tables that are in tablesList.
     */
    private void dropForeignKeysReferencingTables(Connection conn, Set<String> tablesList) {
        // Names are uppercased so the match against catalog names ignores case; null entries are
        // skipped.
        Set<String> dropSet = new HashSet<>();
        for (String t : tablesList) {
            if (t != null) {
                dropSet.add(t.toUpperCase());
            }
        }
        Statement selectStmt = null;
        Statement dropStmt = null;
        ResultSet rs = null;
        List<String[]> fksToDrop = new ArrayList<>();
        try {
            selectStmt = conn.createStatement();
            // Reads every foreign key from the SQL Server catalog view with its schema, owning
            // table and referenced table. All matches are collected and the result set is closed
            // before any ALTER is issued on a second statement.
            rs = selectStmt.executeQuery("SELECT fk.name AS FK_NAME, SCHEMA_NAME(fk.schema_id) AS SCH, OBJECT_NAME(fk.parent_object_id) AS PARENT_TBL, OBJECT_NAME(fk.referenced_object_id) AS REF_TBL FROM sys.foreign_keys fk");
            while (rs.next()) {
                String refTbl = rs.getString("REF_TBL");
                // Only keys whose referenced table is being dropped are kept. The constraint
                // belongs to the referencing (parent) table, so that table is the one altered.
                if (refTbl != null && dropSet.contains(refTbl.toUpperCase())) {
                    fksToDrop.add(new String[]{rs.getString("SCH"),
                        rs.getString("PARENT_TBL"), rs.getString("FK_NAME")
                    });
                }
            }
            rs.close();
            rs = null;
            dropStmt = conn.createStatement();
            int dropped = 0;
            for (String[] fk : fksToDrop) {
                try {
                    // Schema, table and constraint names are bracket-quoted. Each failed drop is
                    // logged and left out of the count, and the loop continues.
                    dropStmt.executeUpdate("ALTER TABLE [" + fk[0] + "].[" + fk[1] + "] DROP CONSTRAINT [" + fk[2] + "]");
                    dropped++;
                } catch (Exception ex) {
                    logger.log(Level.INFO, "dropForeignKeysReferencingTables :: could not drop FK {0} on {1}.{2} :: {3}", new Object[]{fk[2], fk[0], fk[1], ex.getMessage()});
                }
            }
            logger.log(Level.INFO, "dropForeignKeysReferencingTables :: dropped {0} foreign-key constraint(s) referencing tables in the drop set.", dropped);
        } catch (Exception ex) {
            // Never throws: any failure is logged and dropTables continues with its drops.
            logger.log(Level.SEVERE, "dropForeignKeysReferencingTables :: Exception while dropping FK constraints ", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    logger.log(Level.FINE, "dropForeignKeysReferencingTables :: Exception closing ResultSet ", e);
                }
            }
            if (selectStmt != null) {
                try {
                    selectStmt.close();
                } catch (Exception e) {
                    logger.log(Level.FINE, "dropForeignKeysReferencingTables :: Exception closing select Statement ", e);
                }
            }
            if (dropStmt != null) {
                try {
                    dropStmt.close();
                } catch (Exception e) {
                    logger.log(Level.FINE, "dropForeignKeysReferencingTables :: Exception closing drop Statement ", e);
                }
            }
        }
    }

    /**
     * Executes the given create table queries.
     *
     * @param conn Connection Object.
     * @param createTablesList Create table query list.
     * @throws Exception if a statement cannot be created or closed.
     */
    void createDyanamicTables(Connection conn, ArrayList createTablesList) throws Exception {
        // Each query gets its own Statement, which is closed in finally. A failing query is logged
        // at FINE and skipped so later ones still run, and only failures in creating or closing a
        // statement propagate. Elements must be Strings.
        for (int i = 0; i < createTablesList.size(); i++) {
            Statement stmt = conn.createStatement();
            String createTableQuery = (String) createTablesList.get(i);
            try {
                stmt.executeUpdate(createTableQuery);
            } catch (Exception ex) {
                logger.log(Level.FINE, "problem in executing query " + createTableQuery + " : " + ex.getMessage());
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * Reads the dynamic table definitions from the given XML file and builds the create table queries.
     *
     * @param xmlFileName
     * @param dbServerName
     * @param createTablesList
     * @throws Exception
     */
    void readDynamicTables(String xmlFileName, String dbServerName, ArrayList createTablesList) throws Exception {

        // Root child nodes are handled in document order. A DATABASE node must come before the
        // TABLE nodes for its cross-database flag to apply to them.
        XMLDataReader xmlreader = new XMLDataReader(xmlFileName, false);
        XMLNode node = null;
        Vector childnodes = xmlreader.getRootChildNodes();
        Enumeration en = childnodes.elements();
        boolean restoreAcrossDB = false;
        HashMap dynTablesSchemaMap = new HashMap();
        while (en.hasMoreElements()) {
            node = (XMLNode) en.nextElement();

            if (node.getNodeName().equalsIgnoreCase("DATABASE")) {

                String dbSerName = (String) node.getAttribute("Name");

                // The attribute is uppercased but dbServerName is not, so callers pass an
                // uppercase name, e.g. attribute "postgresql" matches "POSTGRESQL". On a mismatch,
                // column definitions come from the current schema file instead of the backup.
                if (!dbSerName.toUpperCase().equals(dbServerName)) {

                    readDynTablesFromDataBaseSchema(dynTablesSchemaMap);

                    logger.log(Level.FINE, "Restore across the database detected.");

                    restoreAcrossDB = true;
                }
            } else if (node.getNodeName().equalsIgnoreCase("TABLE")) {

                String tableName = (String) node.getAttribute("Name");
                String tblName = tableName.toUpperCase();
                String fields = null;

                if (restoreAcrossDB) {

                    // In a cross-database restore, these two tables are skipped entirely.
                    // STRINGDATA is checked before STATSDATA, and any other table is left with
                    // null fields.
                    if (tblName.equals("STATSDATA_DAILY") || tblName.equals("STATSDATA_HTML")) {
                        continue;
                    } else if (tblName.startsWith("STRINGDATA")) {

                        fields = (String) dynTablesSchemaMap.get("STRINGDATA_FIELDS");
                    } else if (tblName.startsWith("STATSDATA")) {

                        fields = (String) dynTablesSchemaMap.get("STATSDATA_FIELDS");
                    }

                } else {

                    // Same database: the backup's Fields attribute is used exactly as stored.
                    fields = (String) node.getAttribute("Fields");
                }

                // Validation is delegated to BackupDBUtil, and rejected tables are logged and left
                // out. An accepted entry reads, for example, "create table STATSDATA5 (...)".
                if (BackupDBUtil.getInstance().isValidTableNameAndFields(tableName, fields)) {

                    String createTableQuery = "create table " + tableName + " " + fields;

                    createTablesList.add(createTableQuery);
                } else {
                    logger.log(Level.FINE, "Dynamic Table creation has been skipped since it has certain invalid characters : " + tableName);
                }
            }

        }

        logger.log(Level.FINER, "create dynamic tables list : " + createTablesList);
    }

    private void readDynTablesFromDataBaseSchema(HashMap dynTablesSchemaMap) throws Exception {

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(new File(FileConstants.DATABASE_SCHEMA_CONF)));

            String line = null;

            // Only lines that are exactly "<STATS>" or "<STRING>" after trimming start a block;
            // every other line is ignored.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.equals("<STATS>") && !line.equals("<STRING>")) {
                    continue;
                }

                String line1 = "";
                String tableDefn = "";
                // The key is built from the tag, e.g. "<STATS>" gives "STATSDATA_FIELDS" and
                // "<STRING>" gives "STRINGDATA_FIELDS", the keys readDynamicTables looks up. The
                // end tag becomes "</STATS>".
                String id = line.substring(1, line.length() - 1) + "DATA_FIELDS";
                String endTag = "</" + line.substring(1);

                // Body lines are trimmed and joined with no separator. The end tag is compared
                // untrimmed, so it must stand alone on its line. If it is missing, readLine
                // returns null, the comparison throws, and the error is reported as
                // RestoreException.
                while (!(line1 = reader.readLine()).equals(endTag)) {
                    tableDefn += line1.trim();
                }

                // Keep only the column definitions starting at the first '('
                int index = tableDefn.indexOf("(");
                // For example "create table X (a int)" becomes "(a int)"; text without any '(' is
                // kept whole.
                if (index != -1) {
                    tableDefn = tableDefn.substring(index);
                }

                // A later block with the same tag replaces the earlier definition.
                dynTablesSchemaMap.put(id, tableDefn);
            }
            logger.log(Level.FINER, "Dynamic tables definitions map  :" + dynTablesSchemaMap);
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.schemareadfailed"), ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                logger.log(Level.FINE, "Exception while closing filereader set.", ex);
            }
        }
    }

    /**
     * Method to read the table names from the given properties file.
     *
     * @param fileName
     * @return Map .
     * @throws Exception If the properties file cannot be loaded.
     */
    Map readTableNamesFromFile(String fileName) throws Exception {
        // Both the TABLES and DYNAMIC_TABLES keys must be present, because their values are
        // trimmed without a null check.
        Properties prop = BackupRestoreCommonUtil.getInstance().loadPropertyFile(fileName);
        Set tablesList = new LinkedHashSet();//Read & store the table names in this set.
        Set dynTables = new LinkedHashSet();
        String tablesStr = (prop.getProperty("TABLES")).trim();
        String dynTablesStr = (prop.getProperty("DYNAMIC_TABLES")).trim();
        if (!tablesStr.equals("")) {
            // Split on bare commas with no per-entry trim, so "A, B" yields "A" and " B".
            // Insertion-ordered sets keep file order and drop repeated names, and a blank value
            // gives an empty set.
            Collections.addAll(tablesList, tablesStr.split(","));
        }
        if (!dynTablesStr.equals("")) {
            Collections.addAll(dynTables, dynTablesStr.split(","));
        }
        // Callers read the two sets back under the keys "tablesList" and "dynTables".
        Map allTablesMap = new HashMap();
        allTablesMap.put("tablesList", tablesList);
        allTablesMap.put("dynTables", dynTables);
        return allTablesMap;
    }

    /**
     * Returns null when the metadata has no table with the reference name. Columns are copied
     * first so colNameVsDef is filled before the foreign-key copies look up their local columns.
     * Constraint names are rebuilt from the new name with 1-based counters reset for each kind,
     * e.g. for "T2": "T2_PK", "T2_FK1", "T2_UK1", "T2_IDX1".
     */
    TableDefinition copyTableDefinition(final String referenceTable, final String newTableName) throws MetaDataException {
        final TableDefinition tbleDef = MetaDataUtil.getTableDefinitionByName(referenceTable);
        if (tbleDef == null) {
            return null;
        }
        final TableDefinition newTable = new TableDefinition();
        newTable.setTableName(newTableName);
        final Map colNameVsDef = new HashMap();
        //Create the columns
        for (final Iterator it = tbleDef.getColumnList().iterator(); it.hasNext();) {
            newTable.addColumnDefinition(copyColumnDefinition((ColumnDefinition) it.next(),newTableName,colNameVsDef));
        }
        //Primary keys
        newTable.setPrimaryKey(getPKDefinition(tbleDef.getPrimaryKey(),newTableName));
        List l = null;
        int index = 0;
        //Foreign keys
        if ((l = tbleDef.getForeignKeyList()) != null) {
            for (final Iterator it1 = (l.iterator()); it1.hasNext();) {

                newTable.addForeignKey(copyFKDefinition((ForeignKeyDefinition) it1.next(), newTableName, ++index, colNameVsDef));
            }
        }
        index = 0;
        //unique keys
        if ((l = tbleDef.getUniqueKeys()) != null) {
            for (final Iterator it1 = l.iterator(); it1.hasNext();) {
                newTable.addUniqueKey(copyUKDefinition((UniqueKeyDefinition) it1.next(), newTableName, ++index));
            }
        }
        index = 0;
        //indexes
        if ((l = tbleDef.getIndexes()) != null) {
            for (final Iterator it1 = l.iterator(); it1.hasNext();) {
                newTable.addIndex(copyIndexDefinition((IndexDefinition) it1.next(), newTableName, ++index));
            }
        }
        return newTable;
    }

    /**
     * Only the generated name and the column names are carried over from the base index.
     */
    private IndexDefinition copyIndexDefinition(final IndexDefinition baseIndex, final String newTableName, final int index) throws MetaDataException {
        final IndexDefinition id = new IndexDefinition();
        id.setName(newTableName + "_IDX" + index);
        for (final Iterator it = baseIndex.getColumns().iterator(); it.hasNext();) {
            id.addColumn((String) it.next());
        }
        return id;
    }

    private ColumnDefinition copyColumnDefinition(final ColumnDefinition baseColumn, final String newTableName, final Map colNameVsDef) throws MetaDataException {
        final ColumnDefinition cd = new ColumnDefinition();
        cd.setTableName(newTableName);
        cd.setColumnName(baseColumn.getColumnName());
        cd.setDisplayName(baseColumn.getDisplayName());
        cd.setDescription(baseColumn.getDescription());
        cd.setDataType(baseColumn.getDataType());
        // Precision is copied only for DECIMAL columns; other types keep the new definition's
        // default.
        if (baseColumn.getDataType() != null && baseColumn.getDataType().equals("DECIMAL")) {
            cd.setPrecision(baseColumn.getPrecision());
        }
        cd.setSQLType(baseColumn.getSQLType());
        cd.setMaxLength(baseColumn.getMaxLength());
        cd.setDefaultValue(baseColumn.getDefaultValue());
        cd.setAllowedValues(baseColumn.getAllowedValues());
        cd.setNullable(baseColumn.isNullable());
        cd.setUnique(baseColumn.isUnique());
        cd.setConstraints(baseColumn.getConstraints());
        cd.setKey(baseColumn.isKey());
        UniqueValueGeneration uvq = null;
        if (baseColumn.getUniqueValueGeneration() != null) {
            final String generatorName = baseColumn.getUniqueValueGeneration().getGeneratorName();
            if (generatorName != null) {
                uvq = new UniqueValueGeneration();
                // replaceAll treats the base table name as a regular expression and replaces every
                // occurrence, e.g. base "Orders", generator "Orders_ID", new table "Orders2" gives
                // "Orders2_ID". When the source has no generator name, no generation is set.
                uvq.setGeneratorName(generatorName.replaceAll(baseColumn.getTableName(), newTableName));
                uvq.setNameColumn(baseColumn.getUniqueValueGeneration().getNameColumn());
            }
        }
        cd.setUniqueValueGeneration(uvq);
        // Records the copy by column name so copyFKDefinition can attach foreign keys to the new
        // table's own column objects.
        colNameVsDef.put(cd.getColumnName(), cd);
        return cd;
    }

    /**
     * basePK must not be null, because its column list is read directly; the key is renamed to
     * "<newTableName>_PK".
     */
    private PrimaryKeyDefinition getPKDefinition(final PrimaryKeyDefinition basePK, final String newTableName) {
        final PrimaryKeyDefinition pkDef = new PrimaryKeyDefinition();
        for (final Iterator it = basePK.getColumnList().iterator(); it.hasNext();) {
            pkDef.addColumnName((String) it.next());
        }
        pkDef.setName(newTableName + "_PK");
        pkDef.setTableName(newTableName);
        return pkDef;
    }

    private ForeignKeyDefinition copyFKDefinition(final ForeignKeyDefinition baseFK, final String newTableName, final int fkIndex, final Map colNameVsDef) {
        final ForeignKeyDefinition fkDef = new ForeignKeyDefinition();
        fkDef.setName(newTableName + "_FK" + fkIndex);
        fkDef.setDescription(baseFK.getDescription());
        // The master table is kept, so the copy still points at the same parent table, while the
        // new table becomes the slave.
        fkDef.setMasterTableName(baseFK.getMasterTableName());
        fkDef.setSlaveTableName(newTableName);
        fkDef.setBidirectional(baseFK.isBidirectional());
        fkDef.setConstraints(baseFK.getConstraints());
        ForeignKeyColumnDefinition fkcd = null;
        ForeignKeyColumnDefinition baseDef = null;
        for (final Iterator it = baseFK.getForeignKeyColumns().iterator(); it.hasNext();) {
            fkcd = new ForeignKeyColumnDefinition();
            baseDef = (ForeignKeyColumnDefinition) it.next();
            // The local column is swapped for the copied column of the same name, or null if none
            // was recorded. The referenced column is shared with the original definition.
            fkcd.setLocalColumnDefinition((ColumnDefinition) colNameVsDef.get(baseDef.getLocalColumnDefinition().getColumnName()));
            fkcd.setReferencedColumnDefinition(baseDef.getReferencedColumnDefinition());
            fkDef.addForeignKeyColumns(fkcd);
        }
        return fkDef;
    }

    /**
     * Only the generated name and the column names are copied from the base unique key.
     */
    private UniqueKeyDefinition copyUKDefinition(final UniqueKeyDefinition baseUK, final String newTableName, final int ukIndex) {
        final UniqueKeyDefinition ukDef = new UniqueKeyDefinition();
        ukDef.setName(newTableName + "_UK" + ukIndex);
        for (final Iterator it = baseUK.getColumns().iterator(); it.hasNext();) {
            ukDef.addColumn((String) it.next());
        }
        return ukDef;
    }

    /**
     * Builds OpUtils custom-field tables from two backup XML files. The first maps table_id to
     * table_name, and the second groups column nodes by table_id. For each group, the CustomField
     * data dictionary is loaded and its tables created if DummyTable is unknown. The table
     * definition is then read from CustomFieldTable.xml, the columns are added and the table is
     * created. Errors are logged and printed, never thrown.
     */
    void createOpUtilsCustomFieldTable(String backupDir, String rootDir) {

        try {
            logger.log(Level.WARNING, "createOpUtilsCustomFieldTable backupDir :: {0}", backupDir);
            logger.log(Level.WARNING, "createOpUtilsCustomFieldTable rootDir :: {0}", rootDir);
            HashMap<String, String> oputbmap = new HashMap();
            File f1 = new File(backupDir + fs + "conf" + fs + "OpUtils" + fs + "CustomTableDetails.xml");
            logger.log(Level.WARNING, "CustomTableDetails is exist {0}", f1.exists());
            // Without this file the map stays empty, so every column gets a null table name.
            if (f1.exists()) {
                XMLDataReader xmlReader = new XMLDataReader(f1.getAbsolutePath(), false);
                Vector childnodes = xmlReader.getRootChildNodes();
                Enumeration en = childnodes.elements();
                while (en.hasMoreElements()) {
                    XMLNode node = (XMLNode) en.nextElement();
                    // skip nodes of type 4
                    if (node.getNodeType() == 4) {
                        continue;
                    }
                    String cusTableId = (String) node.getAttribute("table_id");
                    String cusTableName = (String) node.getAttribute("table_name");

                    oputbmap.put(cusTableId, cusTableName);
                }

            }

            File f = new File(backupDir + fs + "conf" + fs + "OpUtils" + fs + "CustomColumnDetails.xml");
            logger.log(Level.WARNING, "CustomColumnDetails is exist {0}", f.exists());
            if (f.exists()) {
                HashMap<String, List> cusCols = new HashMap<>();
                XMLDataReader xmlReader = new XMLDataReader(f.getAbsolutePath(), false);
                Vector childnodes = xmlReader.getRootChildNodes();
                Enumeration en = childnodes.elements();
                while (en.hasMoreElements()) {
                    XMLNode node = (XMLNode) en.nextElement();
                    if (node.getNodeType() == 4) {
                        continue;
                    }
                    Object cuscolumn = node.getAttribute("column_name");
                    Object cusTableId = node.getAttribute("table_id");
                    Object size = node.getAttribute("size");
                    Object dtypeid = node.getAttribute("dtype_id");
                    // String concatenation turns a missing attribute into the text "null", so
                    // columns without table_id are grouped under the key "null".
                    String tableName = oputbmap.get("" + cusTableId);
                    List cols = cusCols.get("" + cusTableId);
                    if (cols == null) {
                        cols = new ArrayList();
                    }
                    ColumnDefinition colDef = new ColumnDefinition();
                    colDef.setTableName(tableName);
                    colDef.setColumnName("" + cuscolumn);
                    if (size != null) {
                        // A non-numeric size throws NumberFormatException, which the outer catch
                        // handles by ending the whole method.
                        colDef.setMaxLength(Integer.parseInt("" + size));
                    }
                    colDef.setDataType(getMickeyDataType("" + dtypeid));
                    colDef.setNullable(true);
                    cols.add(colDef);
                    cusCols.put("" + cusTableId, cols);
                }
                if (cusCols.size() > 0) {
                    // Table ids are taken in HashMap order, which is unspecified.
                    Iterator itr = cusCols.keySet().iterator();
                    while (itr.hasNext()) {
                        String tableId = "" + itr.next();
                        String tableName = oputbmap.get(tableId);
                        List allCusCol = cusCols.get(tableId);
                        if (allCusCol != null) {
                            // An unknown DummyTable is taken to mean the CustomField data
                            // dictionary is not loaded yet, so it is registered and its tables
                            // created before the custom table.
                            TableDefinition dummyDef = MetaDataUtil.getTableDefinitionByName("DummyTable");
                            if (dummyDef == null) {
                                logger.log(Level.WARNING, "createOpUtilsCustomFieldTable :: DummyTable is null dummyDef:: " + dummyDef);
                                DataDictionary dd1 = PersistenceUtil.getDataDictionary(new File(rootDir + fs + "conf" + fs + "CustomField" + fs + "data-dictionary.xml").toURL());
                                MetaDataUtil.addDataDictionaryConfiguration(dd1);
                                DataAccess.addDataDictionary(dd1);
                                DataAccess.createTables(dd1.getName());
                                logger.log(Level.INFO, "Its a first column so populate data-dictionary");
                            }
                            DataDictionary dd = PersistenceUtil.getDataDictionary(new File(rootDir + fs + "conf" + fs + "CustomField" + fs + "CustomFieldTable.xml").toURL());
                            // tableName must be defined in CustomFieldTable.xml, or td1 is null
                            // and adding columns fails. The file is parsed again for each table
                            // id.
                            TableDefinition td1 = dd.getTableDefinitionByName(tableName);
                            for (Object colDef : allCusCol) {
                                td1.addColumnDefinition((ColumnDefinition) colDef);
                            }
                            DataAccess.createTable("CustomField", td1);
                            logger.log(Level.WARNING, "createOpUtilsCustomFieldTable :: Oputils Custome Columns Created to " + tableName);

                        }

                    }
                }

            }

        } catch (Exception ex) {
            // Any failure stops the remaining tables; tables already created stay.
            logger.log(Level.WARNING, "Exception  occured createOpUtilsCustomFieldTable method " + ex);
            ex.printStackTrace();
        }

    }

    /**
     * Maps "1" and "4" to CHAR, "2" to BIGINT and "3" to BOOLEAN, ignoring case. Any other code is
     * returned unchanged, e.g. "7" stays "7" and a missing attribute stays "null".
     */
    private String getMickeyDataType(String userDataType) {
        if (userDataType.equalsIgnoreCase("1")) {
            userDataType = "CHAR";
        } else if (userDataType.equalsIgnoreCase("2")) {
            userDataType = "BIGINT";
        } else if (userDataType.equalsIgnoreCase("3")) {
            userDataType = "BOOLEAN";
        } else if (userDataType.equalsIgnoreCase("4")) {
            userDataType = "CHAR";
        }

        return userDataType;
    }

    /**
     * Restores the schema of the tables described in
     * '<backup dir>/conf/OpManager/DTTableDetails.json' and deletes the file afterwards.
     *
     * @param backupDirectory - Backup directory
     * @param isUpgrade - Whether the backup was upgraded or not
     */
    void doConfFWSchemaRestore(String backupDirectory, boolean isUpgrade) {
        String TABLE_DETAILS_JSON_FILE = "DTTableDetails.json";
        // Upgraded backups with a base build older than 128678 are skipped
        if (isUpgrade && Integer.parseInt(System.getProperty("BaseBuildNumber")) < 128678) {
            logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Skipping restore of DTTables as base version is lesser than 128678");
            return;
        }
        logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Starting restore of DTTables from: {0}", backupDirectory);
        File schemaDir;
        try {

            schemaDir = new File(backupDirectory, "conf" + File.separator + "OpManager");
            TableDefinitionManager tdM = new TableDefinitionManager();
            // Reads backupDirectory/conf/OpManager/DTTableDetails.json into a list of table
            // details.
            List<DTTableDetails> tables = tdM.parseSchema(new File(schemaDir, TABLE_DETAILS_JSON_FILE), logger, Level.FINE);
            // With nothing to restore, the method returns early and the JSON file is left in
            // place.
            if (tables.isEmpty()) {
                logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: No table metadata found. Skipping restore.");
                return;
            }
            logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Restoring tables: {0}", tables);
            // Process the json and create tables
            for (DTTableDetails table : tables) {
                logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Restoring table: {0}", table.getTableName());
                // Tables are created in list order, one TableDefinitionManager call each.
                tdM.createTable(table.getTableName(), table.getColumns(), logger, Level.FINE);
            }
            // Deleting the JSON file.
            boolean cleanupStatus = Files.deleteIfExists(new File(schemaDir, TABLE_DETAILS_JSON_FILE).toPath());
            logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Cleanup status :: {0} : {1}", new Object[]{TABLE_DETAILS_JSON_FILE, cleanupStatus});
            logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Restore DTTables completed.");
        } catch (Exception e) {
            logger.log(Level.FINE, "RestoreDBUtil.doConfFWSchemaRestore() :: Error restoring schema", e);
            // Unlike the other methods here, failures are rethrown unchecked rather than as
            // RestoreException or only logged.
            throw new RuntimeException("Error while restoring schema", e);
        }
    }
}
