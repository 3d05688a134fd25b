package jdbc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.CharEncoding;

/**
 * Holds a single lazily created instance that is shared by every caller. It keeps the path of one
 * error log, and each call to removeViolations appends to that log.
 */
public class PgSQLDumpIssueProcessor {
    private static PgSQLDumpIssueProcessor instance;
    private BackupDBUtil backupDBUtil = BackupDBUtil.getInstance();
    /**
     * Path of the shared restore error log, built under the directory given by the system property
     * webnms.rootdir. Every processed table appends its dropped rows and counts here.
     */
    private String errorFile;
    
    private Logger logger = backupDBUtil.getLogger("BACKUPDB");
    
    private PgSQLDumpIssueProcessor() {
        errorFile = System.getProperty("webnms.rootdir")+File.separator+"backup"+File.separator+"restoreErrors.txt";
        File restoreErrorFile = new File(errorFile);
        // The log is created only when it is missing, so earlier runs' entries are kept. If
        // creation fails, the failure is only logged and construction still completes.
        if(!restoreErrorFile.exists()) {
            try {
                restoreErrorFile.createNewFile();
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to create restore error log file. ERROR: "+e.getMessage());
            }
        }
    }

    public static PgSQLDumpIssueProcessor getInstance(){
        if(instance == null){
            instance = new PgSQLDumpIssueProcessor();
        }
        return instance;
    }
    
    /**
     * Reads a COPY-format dump of one table and writes a copy that leaves out rows breaking
     * foreign-key, single-column unique or primary-key rules, logging each dropped row. Returns
     * the processed file's absolute path if any row was dropped, otherwise null; in that case the
     * processed file is deleted and the original should be used.
     */
    public String removeViolations(Connection conn, String filename) throws Exception {
        
        DatabaseMetaData dbMetaData = conn.getMetaData();
        File bkpFile = new File(filename);
        // The processed file sits beside the input, for example "/b/users.bkp" becomes
        // "/b/users_processed.bkp".
        File processedFile = new File(filename.replace(".bkp", "_processed.bkp"));
        // These two flags alone decide both the return value and whether the finally block deletes
        // the processed file.
        boolean duplicated = false, fkViolatedInTable = false;
        
        Set<String> keys = new HashSet<String>();
        // Maps a header column index to the values already kept for that unique column, so later
        // rows can be checked against earlier ones.
        Map<Integer,Set<String>> uniqueFieldValues = new HashMap<Integer,Set<String>>();
        int fkViolationCount = 0;
        int uniqueViolationCount = 0;
        int pkViolationCount = 0;
        
        try(BufferedWriter writer = new BufferedWriter(new FileWriter(processedFile));
            BufferedWriter errors = new BufferedWriter(new FileWriter(errorFile, true))) {
            
            try(Scanner in = new Scanner(bkpFile, CharEncoding.UTF_8);) {
                in.useDelimiter("\n");

                // Copies everything up to and including the COPY line unchanged, so the processed
                // file keeps the dump's preamble. The returned header line, such as "COPY users
                // (id, email) FROM stdin;", drives everything below.
                String headerLine = skipDumpFilePrefixContent(in, writer);

                List<String> fields = getColumns(headerLine);
                // The second space-separated token is the table name, for example "users" from
                // "COPY users (id, email) FROM stdin;".
                String tablename = headerLine.split(" ")[1].trim();
                errors.write("****************************************************************\n");
                errors.write("Started processing backup file for the table: "+tablename+"  @  "+backupDBUtil.getFormattedDate()+"  "+backupDBUtil.getFormattedTime()+"\n");
                errors.write("****************************************************************\n");
                // All metadata lookups run once per file, before any row is read. For each foreign
                // key, the full set of distinct referenced values is loaded into memory.
                Map<Integer,Set<String>> foreignReferences = getForeignReferences(dbMetaData, tablename, fields);
                int[] primaryKeyIndices = getPrimaryKeyIndices(tablename, fields, dbMetaData);
                int[] uniqueFieldsIndices = getUniqueFieldsIndices(tablename, fields, dbMetaData);
                
                // Each unique column starts with an empty set of seen values. The sets fill up
                // only as rows are written to the processed file.
                for(int i:uniqueFieldsIndices) {
                    uniqueFieldValues.put(i, new HashSet<String>());
                }

                // With "\n" as the delimiter, each token is one data row whose fields are
                // separated by tabs, in the same order as the header's column list.
                while(in.hasNext()) {
                    String line = in.next();
                    
                    // "\." ends the COPY data block. It is written out so the processed dump stays
                    // loadable, and whatever follows it is treated as footer.
                    if(line.trim().equals("\\.")) {
                        /*
                         * End of restore file contents. So simply copy the remaining contents to
                         * processed file and break the loop.
                         */
                        writer.append(line).append('\n');
                        break;
                    }
                    
                    // Remove FK voilators using FK references
                    String[] columns = getColumnValues(line);
                    // Foreign keys are checked first, then unique columns, then the primary key. A
                    // row dropped at an earlier stage never records its key or unique values, so a
                    // later row with the same key can still be kept.
                    boolean recordViolatesFk = checkForeignKeyViolations(foreignReferences,columns);
                    if(recordViolatesFk) {
                        /*
                         * If the record violates any of the foreign key constraint, just
                         * log the record to error file
                         */
                        fkViolatedInTable = true;
                        fkViolationCount++;
                        errors.append("FK-Violation:\t").append(line).append("\n");
                        continue;
                    }
                    
                    if(checkUniqueConstraintViolation(uniqueFieldValues, columns)) {
                        /*
                         * If the record violates any of unique constraint, just
                         * log the record to error file
                         */
                        duplicated = true;
                        uniqueViolationCount++;
                        errors.append("Unique-Violation:\t").append(line).append("\n");
                        continue;
                    }
                    
                    // Keys are compared exactly as in the dump, as the database compares them, and
                    // the first occurrence wins.
                    String recordKey = getKeyValue(columns,primaryKeyIndices);
                    // With no primary key, every row yields the empty key and passes this test.
                    // Otherwise a key seen earlier marks the row as a duplicate.
                    if(primaryKeyIndices.length == 0 || !keys.contains(recordKey)) {
                        /*
                         * All Primary-Key columns are unique. So append the record to
                         * processed file.
                         */
                        keys.add(recordKey);
                        // Unique values are recorded only here, after the row is known to be kept,
                        // so dropped rows never block later ones.
                        recordUniqueValues(uniqueFieldValues, columns);
                        writer.append(line).append('\n');
                    }
                    else { 
                        /*
                         * Record contains duplicated Primary-Key columns. So just
                         * log the record to error file
                         */
                        duplicated = true;
                        pkViolationCount++;
                        errors.append("PK-Violation:\t").append(line).append("\n");
                    }
                }
    
                // Copy remaining records to processed file.
                processDumpFileFooter(writer, in);
    
                //clear the tables for the next table.
                keys.clear();
                foreignReferences.clear();
                uniqueFieldValues.clear();
                
                errors.write("****************************************************************\n");
                errors.write("Completed processing backup file for the table: "+tablename+"  @  "+backupDBUtil.getFormattedDate()+"  "+backupDBUtil.getFormattedTime()+"\n");
                errors.write(String.format("\nPrimary-key violations: %d, Unique violations: %d, Foreign-key violations: %d", pkViolationCount,
                        uniqueViolationCount, fkViolationCount));
                errors.write("\n****************************************************************\n");
                
                logger.info(String.format("\nErrors in table: %s --> Primary-key violations: %d, Unique violations: %d, Foreign-key violations: %d", tablename, pkViolationCount,
                        uniqueViolationCount, fkViolationCount));
            } // End of main try block resources
            
            // The return is decided after the Scanner is closed but while both writers are still
            // open.
            if (duplicated || fkViolatedInTable) {
                return processedFile.getAbsolutePath();    
            }
            else {
                return null;
            }
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, "Problem in PgSQLDumpIssueProcessor: "+e.getMessage(), e);
            throw e;
        }
        finally {
            // Deleting here means a null return never leaves a processed file behind.
            if ( (!duplicated && !fkViolatedInTable) && processedFile.exists() ) {
                processedFile.delete();
            }
        }
    }
    
    /**
     * Finds the header positions of columns that have a single-column unique index and are not
     * primary-key columns, since primary-key duplicates are counted separately. For example,
     * unique columns [email, id], primary key [id] and header (id, email) give [1].
     */
    private int[] getUniqueFieldsIndices(String tableName, List<String> columns, DatabaseMetaData dbMetaData) throws Exception {
        List<String> uniqueFields = getUniqueFields(dbMetaData, tableName);
        uniqueFields.removeAll(getPrimaryKeys(dbMetaData, tableName));
        int[] keyIndices = new int[uniqueFields.size()];
        int i = 0;
        for(String field:uniqueFields) {
            for(int index=0;index<columns.size();index++) {
                if(field.equalsIgnoreCase(columns.get(index))) {
                    keyIndices[i++] = index;
                }
            }    
        }
        return keyIndices;
    }

    private void processDumpFileFooter(Writer writer, Scanner in) throws IOException {
        while(in.hasNext()) {
            String line = in.next();
            writer.append(line).append('\n');
        }
    }
    
    /**
     * Values are compared exactly as in the dump and NULL markers are skipped. Values are recorded
     * only once the row is kept, by recordUniqueValues.
     */
    private boolean checkUniqueConstraintViolation(Map<Integer,Set<String>> uniqueFieldValues, String[] columns) {
        // Each unique column is checked independently. The first column whose value has been kept
        // before rejects the row.
        if(!uniqueFieldValues.isEmpty()) {
            for(Map.Entry<Integer, Set<String>> uniqueField:uniqueFieldValues.entrySet()) {
                String colValue = columns[uniqueField.getKey()];
                // "\N" is the COPY text marker for NULL. NULLs are never treated as duplicates, so
                // any number of rows may have NULL in a unique column.
                if(!colValue.equals("\\N") && uniqueField.getValue().contains(colValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void recordUniqueValues(Map<Integer,Set<String>> uniqueFieldValues, String[] columns) {
        for(Map.Entry<Integer, Set<String>> uniqueField:uniqueFieldValues.entrySet()) {
            String colValue = columns[uniqueField.getKey()];
            if(!colValue.equals("\\N")) {
                uniqueField.getValue().add(colValue);
            }
        }
    }

    /**
     * Values are compared exactly as they appear in the dump text against the referenced column's
     * values as returned by getString. A row fails if any one non-NULL referencing column has no match.
     */
    private boolean checkForeignKeyViolations(Map<Integer,Set<String>> foreignReferences, String[] columns) {
        if( !foreignReferences.isEmpty() ) {
            for(Map.Entry<Integer, Set<String>> fkReference:foreignReferences.entrySet()) {
                if(!"\\N".equals(columns[fkReference.getKey()]) && !fkReference.getValue().contains(columns[fkReference.getKey()]) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pulls column names from the COPY header by stripping one trailing character from each token.
     * For "COPY t (id, name, age) FROM stdin;" the tokens "(id,", "name," and "age)" give id, name
     * and age, stopping at FROM.
     */
    private List<String> getColumns(String headerLine) {
        try(StringReader r = new StringReader(headerLine);
            Scanner in = new Scanner(r); ) {
            
            String col = null;
            while(true) {
                col = in.next();
                // Stops at the first token that opens the column list. If no such token exists, it
                // stops at the last token.
                if(col.startsWith("(") || !in.hasNext()) {
                    break;
                }
            }
            List<String> columns = new ArrayList<String>();
            // Drops the leading "(" and the trailing "," or ")". A single-column list such as
            // "(id)" therefore yields "id".
            col = col.substring(1, col.length()-1);
            columns.add(col);
            while(in.hasNext()) {
                col = in.next();
                if(!col.equalsIgnoreCase("FROM")) {
                    col = col.substring(0, col.length()-1);
                    columns.add(col);
                }
                else {
                    break;
                }
            }
            return columns;
        }
    }

    /**
     * Returns the header positions of the primary-key columns in the order the metadata lists
     * them. Only consistency matters, because every row's key is built from this same array.
     */
    private int[] getPrimaryKeyIndices(String tableName, List<String> columns, DatabaseMetaData dbMetaData) throws Exception {
        
        List<String> primaryKeys = getPrimaryKeys(dbMetaData, tableName);
        int[] keyIndices = new int[primaryKeys.size()];
        int i = 0;
        for(String field:primaryKeys) {
            for(int index=0;index<columns.size();index++) {
                if(field.equalsIgnoreCase(columns.get(index))) {
                    keyIndices[i++] = index;
                }
            }    
        }
        return keyIndices;
    }
    
    private List<String> getPrimaryKeys(DatabaseMetaData dbMetaData, String tableName) throws SQLException {
        try(ResultSet pkrs = dbMetaData.getPrimaryKeys(null, null, tableName);){
            List<String> primaryKeys = new ArrayList<String>();
            // first() returns false for an empty result, which leaves the list empty. Otherwise
            // the rows are walked manually until isAfterLast.
            if(pkrs.first()){
                while(!pkrs.isAfterLast()){
                    primaryKeys.add(pkrs.getString("COLUMN_NAME")); 
                    pkrs.next();
                }
            }
            return primaryKeys;
        }
    }
    
    /**
     * Groups unique index rows by INDEX_NAME and keeps only indexes with exactly one column,
     * because multi-column uniqueness cannot be checked one column at a time. For example, indexes
     * on (email) and on (a, b) yield [email].
     */
    private List<String> getUniqueFields(DatabaseMetaData dbMetaData, String tableName) throws SQLException {
        // Collects the columns of the table's single-column unique indexes.
        try(ResultSet pkrs = dbMetaData.getIndexInfo(null, null, tableName, true, false);){
            List<String> fields = new ArrayList<String>();
            Map<String,List<String>> indexColumns = new HashMap<String,List<String>>();
            if(pkrs.first()){
                while(!pkrs.isAfterLast()){
                    if(!pkrs.getBoolean("NON_UNIQUE")) {
                        String indexName = pkrs.getString("INDEX_NAME");
                        if(!indexColumns.containsKey(indexName)) {
                            indexColumns.put(indexName, new ArrayList<String>());
                        }
                        indexColumns.get(indexName).add(pkrs.getString("COLUMN_NAME"));
                    }
                    pkrs.next();
                }
            }
            for(List<String> cols:indexColumns.values()) {
                if(cols.size() == 1) {
                    fields.addAll(cols);
                }
            }
            return fields;
        }
    }
    
    /**
     * Builds one entry per referencing column, keyed by its header position, holding every
     * distinct value of the referenced column. Composite foreign keys therefore become independent
     * per-column checks.
     */
    private Map<Integer,Set<String>> getForeignReferences(DatabaseMetaData dbMetaData, String tableName, List<String> fields) throws SQLException {
        
        try(ResultSet fkrs = dbMetaData.getImportedKeys(null, null, tableName);){
            Map<Integer,Set<String>> foreignKeys = new HashMap<Integer,Set<String>>();
            String referenceTable;
            String referenceField;
            int fieldIndex;
            String field;
            if(fkrs.first()){
                while(!fkrs.isAfterLast()) {
                    
                    referenceTable = fkrs.getString("PKTABLE_NAME");
                    referenceField = fkrs.getString("PKCOLUMN_NAME");
                    field = fkrs.getString("FKCOLUMN_NAME");            
                    // The index stays -1 when the referencing column is not found in the header.
                    fieldIndex = -1;
                    for(int i=0;i<fields.size();i++) {
                        String fieldName = fields.get(i);
                        if(fieldName.equalsIgnoreCase(field)) {
                            fieldIndex = i;
                            break;
                        }
                    }
                    // If two foreign keys share a referencing column, the later set replaces the
                    // earlier one in the map.
                    foreignKeys.put(fieldIndex,getFieldValuesForTable(dbMetaData, referenceTable, referenceField));
                    fkrs.next();
                }
            }
            return foreignKeys;
        }
    }
    
    /**
     * Runs a SELECT DISTINCT over the referenced column on the same connection, reading each value
     * with getString into a set for lookups.
     */
    private Set<String> getFieldValuesForTable(DatabaseMetaData dbMetaData, String tableName, String field) throws SQLException {
        Set<String> values = new HashSet<String>();
        try(Statement stmt = dbMetaData.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery("SELECT DISTINCT "+field+" FROM "+tableName);){
            while(rs.next()) {
                values.add(rs.getString(field));
            }
        }
        return values;
    }

    private String getKeyValue(String[] columns, int[] keyindices) {
        String key = "";
        for(int index:keyindices) {
            key += (columns[index]+ "@@");
        }
        if(key.isEmpty()) {
            return key;
        }
        return key.substring(0, key.length()-2);
    }

    private String[] getColumnValues(String line) {
        // The negative limit keeps trailing empty fields, so the array length matches the header
        // column count even when the last values are empty strings.
        return line.split("\t", -1);
    }

    /**
     * Returns the COPY line that starts the data block, or null if the input ends without one.
     */
    private String skipDumpFilePrefixContent(Scanner in, Writer writer) throws IOException {
        while(in.hasNext()) {
            String line = in.next();
            writer.append(line).append('\n');
            if(line.startsWith("COPY")) {
                return line;
            }
        }
        return null;
    }

}
