/*
 * Restores database tables from a backup directory saved as bcp data files, psql input files (one
 * per table or in batches) or per-table INSERT scripts. initialize checks that the backup format
 * suits the target server, reads the upgrade settings and picks a row-parsing adaptor.
 * readFileAndRestoreData then loads MetaTable first (except in MSSQL_INSERT), empties a fixed set
 * of tables, and feeds table names through blocking queues to a fixed pool of RestoreDataThread
 * workers and one AnimateThread progress task. The workers share the inputs Properties, two
 * latches and the finishedCount counter. A worker that fails while ignoreErrors is off counts down
 * terminateSignal, which makes the other workers stop at their next poll. The RestoreData helpers
 * run external bcp or psql commands or build INSERT statements through a DBAdaptor, and retry in
 * another way when the output shows certain known errors.
 */
package jdbc;

import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.netflow.flow.util.NetFlowUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.update.installer.UpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

public class RestoreDB extends AbstractRestoreDB
{
    /**
     * Stays null until initialize reaches its end. It is read only by the non-MSSQL_INSERT path of
     * restoreUsingInsertQuery, for the Scanner delimiter, the metadata probe query and the INSERT
     * text of each row.
     */
    private DBAdaptor adaptor = null;
    /**
     * When true, a psql failure caused by a unique or foreign key violation is repaired for any
     * table. When false, it is repaired only for tables that getArchiveTables derives from
     * MetaTable.
     */
    private boolean processAllTablesForViolation = false;
    /**
     * Comes from the isPPM system property. It drops the patch tables and the configured skip
     * tables from the restore, and on PostgreSQL it makes initialize read FILES_COUNT.
     */
    private boolean isUpgrade = false;
    /**
     * Passed to the workers as FILES_COUNT, where it caps how many batch files are read from
     * configBatchFileList.txt. With the default -1, fileCount (0, 1, 2, ...) never equals it, so
     * every listed file is restored.
     */
    private int filesCount = -1; // no of backup batch files to restore

    /**
     * Returns false, with errMsg set, when the backup format cannot be loaded into the target
     * server or bcp is missing. Returns true only after an adaptor has been chosen.
     */
    boolean initialize(Properties prop) throws RestoreException
    {
        super.initialize(prop);

        // Initialise the backup format type
        String bkpFormat = prop.getProperty("BACKUP_FORMAT");
        // Must be set before any worker runs, because restoreUsingInsertQuery picks its parsing
        // path from this system property. System.setProperty throws NullPointerException for a
        // null value, so BACKUP_FORMAT and DBSERVERNAME must both be present in prop.
        System.setProperty("BACKUP_FORMAT", bkpFormat);             // NO I18N
        System.setProperty("DBSERVERNAME", prop.getProperty("DBSERVERNAME"));

        // get is used instead of getProperty because the flag is stored as a Boolean object. Any
        // other type of value fails the cast with ClassCastException.
        Object processAllFlag = prop.get("processAllTablesForViolation");
        if (processAllFlag != null) {
            processAllTablesForViolation = (Boolean) processAllFlag;
        }

        // Boolean.getBoolean returns true only when the isPPM system property equals "true",
        // ignoring case.
        isUpgrade = Boolean.getBoolean("isPPM");

        // In this case FILES_COUNT must be present and numeric. A missing or non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        if (isUpgrade && "POSTGRESQL".equalsIgnoreCase(dbServerName)) {  // NO I18N
            filesCount = Integer.parseInt(prop.getProperty("FILES_COUNT"));
        }

        logger.log(Level.FINE, "BACKUP_FORMAT : " + bkpFormat);             // NO I18N
        logger.log(Level.FINE, "Backup taken in " + prop.getProperty("DBSERVERNAME"));  // NO I18N
        // BCP backups are accepted only for an MSSQL server, and PGSQLOUTFILE formats only for a
        // POSTGRESQL server. MSSQL_INSERT and any other format pass without a server check.
        if (bkpFormat.equals("BCP")) {                                  // NO I18N
            if (!dbServerName.equals("MSSQL")) {                        // NO I18N
                logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restorenotpossible"), "MSSQL")); // NO I18N
                // This tests only whether isPPM is set at all. A value of "false" still skips the
                // bcp check, although Boolean.getBoolean above treats that value as not an
                // upgrade.
                return false;
            } else if ((String) System.getProperty("isPPM") == null) {   // NO I18N
                // check the availability of bcp.exe, except PPM Upgrade
                if (!backupDBUtil.checkBcpCmdExists(dbProps, backupDir)) {
                    // Writes the missing-executable message to the log between two banner lines.
                    logger                          // NO I18N
                            .log(Level.INFO,
                                    errMsg = "\n***************************************************************************************************",
                                    dbServerName);
                    logger.log(Level.INFO,                      // NO I18N
                            errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.bcpnotfound"), // NO I18N
                                    FileConstants.BCP_EXECUTABLE_FILENAME,
                                    new File(FileConstants.BIN_DIR)),
                            dbServerName);
                    logger.log(Level.INFO,
                            errMsg = "***************************************************************************************************\n", // NO I18N
                            dbServerName);
                    return false;
                }
            }
        } else if (bkpFormat.equals("PGSQLOUTFILE")     // NO I18N
                || bkpFormat.equals("PGSQLOUTFILE_CONFIG")) { // NO I18N

            if (!dbServerName.equals("POSTGRESQL")) {   // NO I18N
                logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restorenotpossible"), "POSTGRESQL")); // NO I18N
                return false;
            }
        }

        // A POSTGRESQL server with a PGSQLOUTFILE format gets the tab-separated
        // PgsqlToPgsqlAdapter. A POSTGRESQL server with any other format, such as MSSQL_INSERT,
        // gets the pipe-separated PgsqlDBAdaptor. Every other server gets MSSQLDBAdaptor.
        adaptor = dbServerName.equals("POSTGRESQL")                     // NO I18N
                ? (bkpFormat.equals("PGSQLOUTFILE") || bkpFormat.equals("PGSQLOUTFILE_CONFIG") ? new PgsqlToPgsqlAdapter() : (new PgsqlDBAdaptor())) // NO I18N
                : (new MSSQLDBAdaptor());
        return true;
    }

    /**
     * Expects inputs to hold allTablesMap with the sets tablesList and dynTables, and changes
     * tablesList in place. It adds the latches and the command settings to the same inputs object
     * that every worker reads. Any failure, including one thrown inside a worker, comes out as
     * RestoreException.
     */
    boolean readFileAndRestoreData(Properties inputs) throws RestoreException
    {
        ExecutorService executor = null;
        try {
            logger.log(Level.INFO, statusMsg = "\nRestore DB started ...."); // NO I18N
            Map<String, Set> allTablesMap = (Map<String, Set>) inputs.get("allTablesMap");
            Set<String> tablesList = allTablesMap.get("tablesList");
            // During an upgrade these tables keep the rows already in the target database instead
            // of being overwritten from the backup.
            if (isUpgrade) {
                /**
                 * Do not restore the patch detail tables and the configured skip tables during PPM upgrade.
                 */
                tablesList.remove("InstalledPatchDetails");
                tablesList.remove("PPMAudit");

                // The names are used exactly as split on commas, without trimming, so "A, B"
                // removes A but looks for " B".
                String skipUpgradeRestoreTables = UpdateManager.getProductStat("skip.restore.tables");
                if (skipUpgradeRestoreTables != null && !skipUpgradeRestoreTables.isEmpty()) {
                    String[] skipTableList = skipUpgradeRestoreTables.split(",");
                    for (String tableName : skipTableList) {
                        tablesList.remove(tableName);
                    }
                }
            }

            Set<String> dynTables = allTablesMap.get("dynTables"); // NO I18N
            logger.log(Level.FINER, "tablesList : " + tablesList); // NO I18N
            logger.log(Level.FINER, "dynTables : " + dynTables);   // NO I18N
            String bkpFormat = inputs.getProperty("BACKUP_FORMAT"); // NO I18N
            // Every backup file path below is resolved inside this fixed subdirectory of
            // backupDir.
            File opmDir = new File(backupDir.getPath() + fs + "backup" + fs + "opmanager"); // NO I18N
            String bkpDir = opmDir.getAbsolutePath();               // NO I18N

            // Creating thread pool with one extra thread (for animation )
            executor = Executors.newFixedThreadPool(no_of_threads + 1);
            CountDownLatch terminateSignal = new CountDownLatch(1);
            // Each RestoreDataThread counts this latch down once, in its finally block, whether it
            // ends normally or fails.
            CountDownLatch finishedSignal = new CountDownLatch(no_of_threads);
            // RestoreDataThread's constructor reads the latches from inputs, so these puts must
            // come before any worker is created.
            inputs.put("terminateSignal", terminateSignal); // NO I18N
            inputs.put("finishedSignal", finishedSignal);   // NO I18N
            List<Callable<Integer>> queries = new ArrayList<>();

            NetFlowUtil.coldStart = Boolean.TRUE;
            NetFlowUtil.setSystemVariableForDBType();

            if (bkpFormat.equals("BCP")) {                  // NO I18N
                inputs.setProperty("bkpDir", bkpDir);       // NO I18N

                // A MessageFormat pattern in which {0} is the table, {1} the data file and {2} the
                // thread name. It is stored in inputs for the workers.
                String cmd = getBcpCmd();
                inputs.setProperty("command", cmd);         // NO I18N

                // MetaTable is loaded on its own first because readMetaTableAndCreateDynamicTables
                // reads it before the workers run. It is then removed from tablesList so that the
                // config worker does not load it a second time.
                if (!this.isConfigAlone) {
                    // restoring MetaTable first then restore other tables.
                    new RestoreData().restoreUsingBcpCmd(cmd, "MetaTable", bkpDir); // NO I18N
                    readMetaTableAndCreateDynamicTables();
                    tablesList.remove("MetaTable"); // NO I18N
                }
                if (!dynTables.isEmpty()) {
                    // The fair queue is created already filled with every dynamic table name, and
                    // its capacity equals the set size. An empty set would mean capacity 0, which
                    // ArrayBlockingQueue rejects with IllegalArgumentException, and that is why
                    // isEmpty is checked first.
                    ArrayBlockingQueue<String> dynQueue = new ArrayBlockingQueue<>(dynTables.size(), true, dynTables);

                    // All dynamic workers poll the same queue, so each table is restored once.
                    // With no_of_threads = 4, three workers share the dynamic tables.
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        queries.add(new RestoreDataThread(inputs, true, dynQueue, null));
                    }
                }

                // An empty tablesList gives capacity 0 here, so the constructor throws
                // IllegalArgumentException, which the catch below wraps in RestoreException.
                ArrayBlockingQueue<String> configQueue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                // BCP workers get no connection, because each table is loaded by an external bcp
                // process.
                queries.add(new RestoreDataThread(inputs, false, configQueue, null));
                // The progress task is given the total number of tables across both queues.
                queries.add(new AnimateThread(tablesList.size() + dynTables.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("PGSQLOUTFILE") || bkpFormat.equals("PGSQLOUTFILE_CONFIG")) { // NO I18N

                // A psql command line whose $FileName token restoreUsingPgSqlCommand replaces with
                // each data file.
                inputs.setProperty("query", getPgSqlCommand()); // NO I18N
                inputs.setProperty("bkpDir", bkpDir);           // NO I18N
                inputs.setProperty("FILES_COUNT", String.valueOf(filesCount)); // to restore upgrade batch files
                if (!this.isConfigAlone) {
                    // restoring MetaTable first then restore other tables. // NO I18N
                    new RestoreData().restoreUsingPgSqlCommand(this.connection, "MetaTable", inputs.getProperty("query"), bkpDir + "/MetaTable.bkp");  //  NO I18N
                    readMetaTableAndCreateDynamicTables();
                    tablesList.remove("MetaTable"); // NO I18N
                }

                if (!dynTables.isEmpty()) {
                    ArrayBlockingQueue<String> dynQueue = new ArrayBlockingQueue<>(dynTables.size(), true, dynTables);
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        // Each worker gets its own connection, which it closes in its finally
                        // block.
                        queries.add(new RestoreDataThread(inputs, true, dynQueue, BackupRestoreCommonUtil.getInstance().getConnection(this.dbProps)));
                    }
                }

                ArrayBlockingQueue<String> configQueue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                queries.add(new RestoreDataThread(inputs, false, configQueue, BackupRestoreCommonUtil.getInstance().getConnection(this.dbProps)));
                queries.add(new AnimateThread(dynTables.size() + tablesList.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("MSSQL_INSERT")) {  // NO I18N
                // There is no MetaTable step for this format. If MetaTable is listed, the config
                // worker loads it like any other table.
                inputs.setProperty("query", getPgSqlCopyCommand()); // NO I18N
                inputs.setProperty("bkpDir", bkpDir);       // NO I18N
                if (!dynTables.isEmpty()) {
                    ArrayBlockingQueue<String> dynQueue = new ArrayBlockingQueue<>(dynTables.size(), true, dynTables);
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        queries.add(new RestoreDataThread(inputs, true, dynQueue, BackupRestoreCommonUtil.getInstance().getConnection(this.dbProps)));
                    }
                }
                ArrayBlockingQueue<String> configQueue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                queries.add(new RestoreDataThread(inputs, false, configQueue, BackupRestoreCommonUtil.getInstance().getConnection(this.dbProps)));
                queries.add(new AnimateThread(tablesList.size() + dynTables.size(), terminateSignal, finishedSignal));
            }
            // These tables are emptied on this.connection before any worker starts. A delete that
            // fails is only logged.
            String tableArr[] = {"SeqGenState", "SB_Applications", "TableDetails", "ColumnDetails", "AllowedValues", "ConstraintDefinition", "UniqueKeyDefinition", "PKDefinition", "FKDefinition", "FKColumnDefinition", "IndexDefinition", "Module", "ServerStatus"};    // NO I18N
            deleteTablesEntry(tableArr);
            // invokeAll blocks until every task has finished. get() rethrows a worker's exception
            // as ExecutionException, which the catch below wraps.
            List<Future<Integer>> taskResults = executor.invokeAll(queries);
            for (Future taskResult : taskResults) {
                taskResult.get();
            }
            // Runs only after a full, non-upgrade restore from MSSQL_INSERT or BCP. Failures while
            // clearing these tables are only logged.
            if(!isUpgrade && (bkpFormat.equals("MSSQL_INSERT") || bkpFormat.equals("BCP"))){
                List<String> upgradeTableList = new ArrayList();
                upgradeTableList.add("BillMetaTable");
                upgradeTableList.add("Live_Report_Day");
                upgradeTableList.add("Live_Report_Month");
                upgradeTableList.add("Live_Report_Year_Tablet");
                deleteTableEntries(upgradeTableList, this.connection);
            }
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.restorefailed"), ex);
        } finally {
            // Stops the pool threads on both the success and failure paths, since the pool is
            // never reused.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
        return true;
    }

    /**
     * Uses one Statement for all the deletes. A failing table is logged at INFO and the rest are
     * still deleted. Only failures outside the per-table try, such as createStatement, become
     * RestoreException.
     */
    private void deleteTablesEntry(String[] tablesArr) throws RestoreException {
        Statement stmt = null;
        try {
            logger.log(Level.INFO,"\nDeleting default tables Entry.....");// NO I18N
            stmt = connection.createStatement();
            for (int i = 0; i < tablesArr.length; i++) {
                String tableName = tablesArr[i];
                String dropQuery = "delete from " + tableName;     // NO I18N
                try {
                    stmt.executeUpdate(dropQuery);
                }
                catch (SQLException e){
                    logger.log(Level.INFO,"problem in delete entry from table " + tableName + " : " + e.getMessage()); //No I18N
                }
            }
            logger.log(Level.INFO,"Successfully Deleted Default tables Entry.\n");// NO I18N
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.droptablesfailed"), ex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.FINE, "Exception while closing statment set.", ex); // NO I18N
            }
        }
    }

    /**
     * Never throws. Per-table failures are logged at FINE, and any other failure is printed as a
     * stack trace.
     */
    private void deleteTableEntries(final List<String> tablesList, final Connection connection) {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            for (final String tableName : tablesList) {
                try {
                    statement.execute("DELETE FROM " + tableName); //No I18N
                    logger.log(Level.FINE,"RestoreDB.deleteTableEntries() - Deleted Entries from table ::: " + tableName); //No I18N
                } catch(final Exception ex) {
                    logger.log(Level.FINE,"RestoreDB.deleteTableEntries() - Problem in deleting entries in table ::: " + tableName +"  "+ ex.getMessage()); //No I18N
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A pool task that takes table names from its queue until the queue is empty or
     * terminateSignal has been counted down. In some formats it stops after one table name. The
     * isDynamicTables flag selects the file layout only for PGSQLOUTFILE.
     */
    private class RestoreDataThread extends RestoreData implements Callable<Integer>
    {
        BlockingQueue<String> queue;
        CountDownLatch terminateSignal;
        CountDownLatch finishedSignal;
        Properties inputs;
        boolean isDynamicTables;
        Connection conn;

        RestoreDataThread(Properties inputs, boolean isDynamicTables, BlockingQueue<String> queue, Connection conn)
        {
            this.inputs = inputs;
            this.queue = queue;
            this.conn = conn;
            // The latches must already be in inputs, which readFileAndRestoreData puts there
            // before it builds the tasks.
            this.terminateSignal = (CountDownLatch) inputs.get("terminateSignal"); // NO I18N
            this.finishedSignal = (CountDownLatch) inputs.get("finishedSignal"); // NO I18N
            this.isDynamicTables = isDynamicTables;
        }

        /**
         * Returns 0 on normal completion. When ignoreErrors is off, it rethrows the first table
         * failure after signalling the other workers.
         */
        @Override
        public Integer call() throws Exception
        {
            String tableName = null;
            try {
                String bkpDir = inputs.getProperty("bkpDir"); // NO I18N
                String bkpFormat = inputs.getProperty("BACKUP_FORMAT"); // NO I18N
                String command = inputs.getProperty("command"); // NO I18N
                String qry = inputs.getProperty("query"); // NO I18N
                while (true) {
                    // poll does not block and returns null once the queue is empty.
                    tableName = queue.poll();
                    try {
                        // stop when another thread signalled termination or the queue is drained
                        if (terminateSignal.getCount() == 0) {
                            break;
                        } else if (tableName == null) {
                            break;
                        }
                        logger.log(Level.FINE, "Restoring table " + tableName); // NO I18N
                        if (bkpFormat.equals("BCP")) {  // NO I18N
                            restoreUsingBcpCmd(command, tableName, bkpDir);
                            // finishedCount is the shared progress counter and goes up by one for
                            // each table restored.
                            finishedCount.incrementAndGet();
                        } else if (bkpFormat.equals("PGSQLOUTFILE_CONFIG")) {
                            Map<String, Set> allTablesMap = (Map<String, Set>) inputs.get("allTablesMap");
                            Set<String> dynTables = allTablesMap.get("dynTables");
                            // In this format each dynamic table has its own .bkp file. Any other
                            // name instead causes every batch file listed in
                            // configBatchFileList.txt to be loaded.
                            if (dynTables.contains(tableName)) {
                                restoreUsingPgSqlCommand(conn, tableName, qry, bkpDir + "/" + tableName + ".bkp");
                                finishedCount.incrementAndGet();
                            } else {
                                BufferedReader bufferedReader = null;
                                bufferedReader = new BufferedReader(new FileReader(bkpDir + File.separator + "configBatchFileList.txt"));
                                try {
                                    String line = null;
                                    int fileCount = 0;
                                    int finishedCountInteger = 0;
                                    int totalFiles = Integer.parseInt(inputs.getProperty("FILES_COUNT"));
                                    // Each line has the form file=number. For the line
                                    // "part1.bkp=250", the worker restores bkpDir/part1.bkp and
                                    // adds 250 to finishedCount. Reading stops at the end of the
                                    // list or once FILES_COUNT files have been loaded.
                                    while ((line = bufferedReader.readLine()) != null && fileCount != totalFiles) {
                                        String[] fileDetails = line.split("=");
                                        // The polled tableName goes into error messages and into
                                        // the archive-table check that decides whether constraint
                                        // violations are repaired.
                                        restoreUsingPgSqlCommand(conn, tableName, qry, bkpDir + File.separator + fileDetails[0]);
                                        finishedCountInteger = finishedCount.addAndGet(Integer.parseInt(fileDetails[1]));
                                        fileCount++;
                                    }
                                } finally {
                                    try {
                                        if (bufferedReader != null) {
                                            bufferedReader.close();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // The batch files hold all the config data, so the worker ends
                                // here instead of polling more config names.
                                break;
                            }                           
                        } else if (bkpFormat.equals("PGSQLOUTFILE")) { // NO I18N
                            if (isDynamicTables) {
                                restoreUsingPgSqlCommand(conn, tableName, qry, bkpDir + "/" + tableName + ".bkp"); // NO I18N
                                finishedCount.incrementAndGet();
                            } else {
                                // All the config tables are in the single file
                                // Backup_Config_Tables.bkp. One load covers them, the counter goes
                                // up once, and the worker exits.
                                restoreUsingPgSqlCommand(conn, tableName, qry, bkpDir + "/Backup_Config_Tables.bkp");    // NO I18N
                                finishedCount.incrementAndGet();
                                break;
                            }
                        } else if (bkpFormat.equals("MSSQL_INSERT")) {  // NO I18N
                            // Each table in this format has its own INSERT script, named after the
                            // table.
                            String fileName = bkpDir + File.separator + tableName + ".bkp";
                            restoreUsingInsertQuery(conn, fileName, tableName);
                            finishedCount.incrementAndGet();
                        }
                    } catch (Exception ex) {
                        // When ignoreErrors is on, the failed table is logged and the loop moves
                        // on to the next name. When it is off, counting down terminateSignal makes
                        // the other workers break at their next poll before this exception is
                        // rethrown.
                        if (ignoreErrors) {
                            logger.log(Level.SEVERE,
                                    MessageFormat.format("Problem while restoring table {0} :", tableName), ex);
                        } else {
                            terminateSignal.countDown();
                            throw ex;
                        }
                    }
                }
            } finally {
                // If all the task are done or interrupted due to some exception,
                // inform AnimateThread to count down
                finishedSignal.countDown();
                // conn is null for BCP workers, so there is nothing to close for them.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException ex) {
                        logger.log(Level.FINE, "Exception while closing connection.", ex); // NO I18N
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Restore helpers that read the outer instance's dbProps, backupDBUtil, adaptor and
     * dbServerName. They are used by readFileAndRestoreData for MetaTable and by each
     * RestoreDataThread.
     */
    private class RestoreData
    {
        /**
         * The command template ends with "-f $FileName dbName", so after splitting on single
         * spaces the second-to-last token is the placeholder that gets the file path. For example,
         * "pgsql/bin/psql -h h -p 5432 -U u -f $FileName db" becomes "... -f /dir/T.bkp db".
         */
        void restoreUsingPgSqlCommand(Connection conn, String tableName, String cmd, String fileName) throws Exception {
            try {
                String cmdArr[] = cmd.split(" ");
                cmdArr[cmdArr.length - 2] = fileName;
                String password = dbProps.getProperty("password");
                Map<String, String> envVars = null;
                if (password != null && !password.isEmpty()) {
                    envVars = Collections.singletonMap("PGPASSWORD", password); // PGPASSWORD environment variable is required for psql -f $fileName
                }
                Properties prop = backupDBUtil.executeCommand(cmdArr, envVars);
                int exitCode = (Integer) prop.get("exitCode");
                String cmdOutput = prop.getProperty("output");

                // psql can exit with code 0 while still printing statement errors, so the output
                // is also searched for ERROR.
                if (exitCode != 0 || cmdOutput.contains("ERROR")) { //No I18N
                    Set<String> dynamicTables = new HashSet<>();
                    BackupDBUtil.getInstance().getDynamicTablesFromMetaTableNew(conn, dynamicTables);
                    // Repair is tried only for a unique or foreign key violation, and only when
                    // processAllTablesForViolation is set or the table's lowercase name is an
                    // archive table. Every other failure throws.
                    if ((processAllTablesForViolation || getArchiveTables(conn).contains(tableName.toLowerCase()))
                            && (cmdOutput.contains("violates unique constraint") || cmdOutput.contains("violates foreign key constraint"))) { // NO I18N
                        logger.log(Level.INFO, MessageFormat.format("\nBulk insert failed for table {0}. Reason - {1}.\nTrying to eliminate violated entries.", tableName, cmdOutput));//No I18N
                        long start = System.currentTimeMillis();
                        // removeViolations returns the path of a cleaned file, or null. The retry
                        // is recursive, so a second failure goes through these same checks again.
                        String processedFile = PgSQLDumpIssueProcessor.getInstance().removeViolations(conn, fileName);
                        logger.log(Level.INFO, "\nProcessing dump file for table: " + tableName + ",completed in " + (System.currentTimeMillis() - start) + " milliseconds."); //No I18N
                        start = System.currentTimeMillis();
                        if (processedFile != null) {
                            restoreUsingPgSqlCommand(conn, tableName, cmd, processedFile);
                            long end = System.currentTimeMillis();
                            logger.log(Level.INFO, "\nRestored processed backup for table: " + tableName + ", in " + (end - start) + " milliseconds."); //No I18N
                        } else {
                            logger.log(Level.INFO, String.format("\nThe table '%s', is not a archive table.", tableName));
                            throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
                        }
                    } else {
                        throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
                    }
                }
            } catch (Exception ex) {
                // Every failure, including those thrown above, is wrapped again in a plain
                // Exception carrying the inner message, so callers get one exception type.
                throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, ex.getMessage()));
            }
        }

        /**
         * Builds lowercase table names from each MetaTable row. For example, the lookup IfRaw with
         * archive a1 gives ifraw_a1, and the lookup IfHourly with archive a1 gives both
         * ifhourlyrate_a1 and ifhourlysum_a1. A null in either column makes toLowerCase throw.
         */
        private Set<String> getArchiveTables(final Connection conn) throws SQLException {
            final Set<String> dynamicTablesList = new HashSet<>();
            try (Statement atst = conn.createStatement();
                 ResultSet atrs = atst.executeQuery("SELECT archivetablename, lookuptablename FROM MetaTable")) {
                while (atrs.next()) {
                    String archiveTableName = atrs.getString("archivetablename").toLowerCase();
                    String lookupTable = atrs.getString("lookuptablename").toLowerCase();

                    // Both names are already lowercase, so this prefix test and the patterns below
                    // are case-insensitive. The toUpperCase calls do not change the result, which
                    // is lowercased again.
                    if (lookupTable.startsWith("statsdata_hourly")) {
                        String dynamicTableName = archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else if (lookupTable.matches("(?i)IfRaw|IfHCRaw")) {
                        lookupTable = lookupTable.toUpperCase();
                        String dynamicTableName = lookupTable + "_" + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else if (lookupTable.matches("(?i)IfHCHourly|IfHourly|IfDaily|IfHCDaily")) {
                        lookupTable = lookupTable.toUpperCase();
                        String dynamicTableName = lookupTable + "RATE_" + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                        dynamicTableName = lookupTable + "SUM_" + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else if (archiveTableName.startsWith(lookupTable)) {
                        String dynamicTableName = archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else {
                        String dynamicTableName = lookupTable + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    }
                }
            }
            return dynamicTablesList;
        }

        /**
         * File.length returns 0 for an empty or missing file, and either case is skipped without
         * running bcp.
         */
        void restoreUsingBcpCmd(String command, String tableName, String bkpDir) throws Exception
        {
            String fileName = bkpDir + fs + tableName + ".bkp";
            if (new File(fileName).length() == 0) {
                return;
            }
            // {2} is the worker thread's name, so bcp processes running at the same time write to
            // separate _error.txt files.
            String bcpCmd = MessageFormat.format(command, tableName, fileName, Thread.currentThread().getName());
            Properties prop = backupDBUtil.executeCommand(bcpCmd);
            int exitCode = Integer.parseInt(prop.get("exitCode").toString());
            String cmdOutput = prop.getProperty("output");
            // The output checks run in order. Truncation is logged as a partial restore. Cast or
            // duplicate-key errors switch to row-by-row INSERTs on a new connection. The
            // empty-string warning counts as success whatever the exit code. Only after those
            // checks does a nonzero exit code or "Error = " throw.
            if (cmdOutput.contains("truncation")) {
                logger.log(Level.INFO, "\nPartially restored for the table " + tableName + " : " + cmdOutput);
            } else if ((cmdOutput.contains("Invalid character value for cast specification"))
                    || (cmdOutput.contains("Cannot insert duplicate key in object"))) {
                logger.log(Level.INFO,
                        MessageFormat.format("\nBulk insert failed for table {0}. Reason - {1}.\nTrying to restore using insert query.", tableName, cmdOutput));
                try (Connection insertConn = BackupRestoreCommonUtil.getInstance().getConnection(dbProps)) {
                    restoreUsingInsertQuery(insertConn, fileName, tableName);
                }
            } else if (cmdOutput.contains("Warning: BCP import with a format file will convert empty strings in delimited columns to NULL")) {
                return;
            } else if (exitCode != 0 || cmdOutput.contains("Error = ")) { //No i18N
                throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
            }
        }

        /**
         * Chooses its parser from the BACKUP_FORMAT system property set in initialize, not from
         * the adaptor. MSSQL_INSERT reads stored SQL statements, and every other format rebuilds
         * INSERTs from rows in the data file.
         */
        public void restoreUsingInsertQuery(Connection conn, String fileName, String tableName) throws Exception {
            Statement stmt = null;
            Statement stmt1 = null;
            if (System.getProperty("BACKUP_FORMAT") != null && System.getProperty("BACKUP_FORMAT").equalsIgnoreCase("MSSQL_INSERT")) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(fileName));
                    stmt1 = conn.createStatement();
                    // The target table is emptied before its statements are replayed.
                    stmt1.execute("DELETE FROM " + tableName);  // No i18N
                    String row;
                    while ((row = bufferedReader.readLine()) != null) {
                        String rowbuf;
                        // Joins the lines of one statement, without line separators, until a line
                        // ends with <EOR>, is a single space, or a line equal to <EOR> (ignoring
                        // case) closes it. That closing line is consumed and not appended.
                        while (!(row.endsWith("<EOR>") || row.equals(" ")) && (rowbuf = bufferedReader.readLine()) != null && !rowbuf.equalsIgnoreCase("<EOR>")) {
                            row += rowbuf;
                        }

                        try {
                            stmt = conn.createStatement();
                            // Each statement runs on its own. A failing statement is logged and
                            // skipped, and the next one is still attempted.
                            stmt.execute(row);
                        } catch (Exception ex) {
                            logger.log(Level.INFO, "Exception while restoring table " + tableName + "\n Query ::: " + row);
                            ex.printStackTrace();
                        } finally {
                            if (stmt != null) {
                                stmt.close();
                            }
                            if (stmt1 != null) {
                                stmt1.close();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Scanner s = null;
                ResultSet rs = null;

                try {
                    // useDelimiter takes a regular expression. The adaptors' row separators
                    // contain no special regex characters, so they match as literal text.
                    s = new Scanner(new File(fileName), "UTF-8");
                    s.useDelimiter(adaptor.getRowSep());
                    // An empty file leaves the table untouched, because the delete and the inserts
                    // happen only when at least one row exists.
                    if (s.hasNext()) {
                        stmt = conn.createStatement();
                        // Only an MSSQL target is emptied first. On other servers the rows are
                        // added to whatever the table already holds.
                        if (dbServerName.equals("MSSQL")) {                                  // NO I18N
                            // clear the existing rows before inserting the backup rows
                            stmt.execute("DELETE FROM " + tableName);   // NO I18N
                            stmt.close();
                        }

                        stmt = conn.createStatement();
                        // The probe query is run only for its ResultSetMetaData, which gives the
                        // column count, types and sizes that getInsertQuery needs.
                        rs = stmt.executeQuery(adaptor.getSelQuery(tableName));
                        ResultSetMetaData rsmd = rs.getMetaData();

                        while (s.hasNext()) {
                            String qry = adaptor.getInsertQuery(tableName, s.next(), rsmd);
                            // An empty query string means the adaptor rejected the row, so that
                            // row is skipped. A row whose INSERT fails is logged at FINE, and the
                            // load continues.
                            if (qry.length() > 0) {
                                try (Statement rowStmt = conn.createStatement()) {
                                    rowStmt.execute(qry);
                                } catch (Exception ex) {
                                    logger.log(Level.FINE, "Exception while executing query : " + qry, ex);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    try {
                        if (s != null) {
                            s.close();      // Closing Scanner also closes Input Stream
                        }

                        if (rs != null) {
                            rs.close();
                        }
                        if (stmt != null) {
                            stmt.close();
                        }
                        if (stmt1 != null) {
                            stmt1.close();
                        }
                    } catch (Exception ex) {
                        logger.log(Level.FINE, "Exception while closing statement.", ex);
                    }
                }
            }
        }
    }

    /**
     * Parses rows that use the field separator given to bcp's -t option. Single quotes are doubled
     * before splitting, so they stay literal inside the quoted values.
     */
    private class MSSQLDBAdaptor implements DBAdaptor
    {
        /**
         * The same field separator that getBcpCmd passes to bcp's -t option.
         */
        private String fieldSep = "\0\0\t\0\0"; // NO I18N

        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception
        {
            int size = rsmd.getColumnCount();
            row = row.replace("'", "''");               // NO I18N
            // The -1 limit keeps trailing empty fields, so a row ending in an empty column still
            // matches the column count.
            String[] values = row.split(fieldSep, -1);  // NO I18N

            if (size != values.length) {                // skip rows whose column count does not match the table
                logger.log(Level.FINE, "Row columns not matched : " + row); // NO I18N
                return "";
            }

            StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES("); // NO I18N
            for (int i = 1; i <= size; i++) {
                int colType = rsmd.getColumnType(i);
                String val = values[i - 1];
                // An empty field becomes NULL, because StringBuilder.append((String) null) appends
                // the text null. For a 3-column row "1", "abc", "" this gives INSERT INTO t
                // VALUES(1,'abc',null);
                if (val.equals("")) { // NO I18N
                    sb.append((String) null);
                } else if (colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.NVARCHAR || colType == Types.LONGVARCHAR || colType == Types.CLOB
                        || colType == Types.TIMESTAMP || colType == Types.NCHAR || colType == Types.LONGNVARCHAR) {
                    sb.append("'").append(val).append("'"); // NO I18N
                } else {
                    sb.append(val);
                }

                if (i != size) {
                    sb.append(",");
                }
            }
            return sb.append(");").toString(); // NO I18N
        }

        public String getSelQuery(String tableName)
        {
            // Fetches at most one row, because only the metadata is used.
            return "SELECT TOP 1 * FROM " + tableName;
        }

        public String getRowSep()
        {
            // The Scanner delimiter between rows in the data file.
            return "\r\n</EOR>\r\n"; // NO I18N
        }
    }

    /**
     * Parses pipe-separated rows in which \N marks NULL and backslash escapes protect newlines,
     * carriage returns, pipes and backslashes.
     */
    private class PgsqlDBAdaptor implements DBAdaptor
    {
        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception
        {
            int size = rsmd.getColumnCount();
            String[] values = getColumnValues(row);

            if (size != values.length) {                // skip rows whose column count does not match the table
                logger.log(Level.FINE, "Row columns not matched expected: " + size + " columns, actual record : " + values.length + " columns. Record: " + row); // NO I18N
                return "";
            }

            StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES("); // NO I18N
            for (int i = 1; i <= size; i++) {
                int colType = rsmd.getColumnType(i);
                int colSize = rsmd.getColumnDisplaySize(i);
                String val = values[i - 1];
                // A value longer than the column's display size is cut. For example, with colSize
                // 5, "abcdefg" becomes "abcde". \N is exempt, so the NULL marker is never cut.
                if (!val.equals("\\N") && val.length() > colSize) {
                    // cut values that do not fit the column
                    val = val.substring(0, colSize);
                }
                if (val.equals("\\N")) { // NO I18N
                    sb.append((String) null);
                } else {
                    String colTypeName = rsmd.getColumnTypeName(i);
                    // Quoted values get each doubled backslash collapsed to one. Numeric and other
                    // unquoted values are inserted as raw text.
                    if (colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.LONGVARCHAR || colType == Types.CLOB || colType == Types.TIMESTAMP || colType == Types.BIT || colType == Types.BINARY || "citext".equalsIgnoreCase(colTypeName)) {
                        val = val.replace("\\\\", "\\"); // NO I18N
                        sb.append("'").append(val).append("'"); // NO I18N
                    } else {
                        sb.append(val);
                    }
                }

                if (i != size) {
                    sb.append(",");
                }
            }
            return sb.append(");").toString(); // NO I18N
        }

        /**
         * Splits the row on unescaped pipes. For example, "a\|b|\N|x'y" gives "a|b", "\N" and
         * "x''y". An unknown escape drops the backslash and keeps the next character, so "\t"
         * becomes "t".
         */
        protected String[] getColumnValues(String row)
        {
            StringBuilder sb = new StringBuilder();
            ArrayList list = new ArrayList();
            for (int i = 0; i < row.length(); i++) {
                char c = row.charAt(i);
                if (c == '\\') {
                    i++;
                    char t = row.charAt(i);
                    if (t == 'n') { //No I18N
                        sb.append("\n");
                    } else if (t == 'r') { //No I18N
                        sb.append("\r");
                    } else if (t == 'N' || t == '\\') { //No I18N
                        // \N and \\ are kept as two characters so that getInsertQuery can detect
                        // NULLs and collapse backslashes only in quoted columns.
                        sb.append(c).append(t);
                    } else if (t == '|') { //No I18N
                        sb.append(t);
                    } else {
                        i--;
                    }
                } else if (c == '|') { //No I18N
                    list.add(sb.toString());
                    sb.setLength(0);
                } else if (c == '\'') { //No I18N
                    // Single quotes are doubled here so that they stay literal inside the quoted
                    // SQL string.
                    sb.append("''"); //No I18N
                } else {
                    sb.append(c);
                }
            }
            list.add(sb.toString());
            String columns[] = new String[list.size()];
            return (String[]) list.toArray(columns);
        }

        public String getSelQuery(String tableName)
        {
            // Fetches at most one row, because only the metadata is used.
            return "SELECT * from " + tableName + " limit 1"; // NO I18N
        }

        public String getRowSep()
        {
            // Each row in the data file ends with a carriage return and line feed.
            return "\r\n"; // NO I18N
        }
    }

    /**
     * Reads tab-separated psql output instead of pipe-separated rows. It reuses the parent's
     * INSERT building, including the \N NULL check, the length cut and the backslash collapsing.
     */
    private class PgsqlToPgsqlAdapter extends PgsqlDBAdaptor
    {
        private String fieldSep = "\t"; // NO I18N

        @Override
        protected String[] getColumnValues(String row)
        {
            // The -1 limit keeps trailing empty fields, so the column count check in
            // getInsertQuery stays exact.
            String[] values = row.split(fieldSep, -1);
            for (int i = 0; i < values.length; i++) {
                values[i] = values[i]
                        .replace("'", "''")         // NO I18N
                        .replace("\\t", "\t");      // NO I18N
            }
            return values;
        }

        @Override
        public String getRowSep()
        {
            // Rows in this format end with a single line feed.
            return "\n"; // NO I18N
        }
    }

    /**
     * Builds the psql command that restoreUsingPgSqlCommand splits on spaces. The $FileName
     * placeholder must stay the second-to-last token, followed only by the database name.
     */
    private String getPgSqlCommand() {

        String dbHome;
        // Uses the db.home system property when it is set, and otherwise the relative directory
        // pgsql.
        dbHome = (dbHome = System.getProperty("db.home")) != null ? dbHome : "pgsql";    // NO I18N
        String dumpCmd = dbHome + "/bin/psql";  // NO I18N

        String osName = System.getProperty("os.name").toLowerCase();                // NO I18N
        if (osName.indexOf("window") != -1) {
            dumpCmd += ".exe";          // NO I18N
        }
        String userName = dbProps.getProperty("userName");  // NO I18N
        String port = dbProps.getProperty("port");          // NO I18N
        String dbName = dbProps.getProperty("dbName");      // NO I18N
        String hostName = dbProps.getProperty("hostName");  // NO I18N
        // The configured host name is passed through getHostName before it is put into the
        // command.
        hostName = OpManagerDBUtil.getHostName(hostName);
        String cmd = dumpCmd + " -h " + hostName            // NO I18N
                + " -p " + port + " -U " + userName
                + " -f $FileName " + dbName;    // NO I18N
        return cmd;
    }

    /**
     * A MessageFormat pattern in which each doubled single quote becomes a literal quote.
     * Formatting it with T and /f gives COPY T FROM '/f' DELIMITER '|';
     */
    private String getPgSqlCopyCommand() {
        return "COPY {0} FROM ''{1}'' DELIMITER ''|'';"; // NO I18N
    }

    /**
     * Builds a MessageFormat pattern with {0} for the table, {1} for the data file and {2} for the
     * thread name used in the error file. When domainName is empty, the command logs in with -U
     * and -P. Otherwise it uses -T.
     */
    private String getBcpCmd()
    {
        StringBuilder sb = new StringBuilder();
        if ((System.getProperty("os.name").toLowerCase()  // NO I18N
                .contains("windows"))) {    // NO I18N
            // On Windows the result is one quoted command line. Its -t and -r separators must
            // agree with the adaptor that parses the same files on fallback.
            if (domainName.equals("")) {
                sb.append(FileConstants.BCP_EXECUTABLE + " ").append("\"").append(dbProps.getProperty("dbName")).append(".dbo.{0}\" in \"{1}\" -S ")
                    // NO I18N
                        .append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port")).append(" -U ")
                        .append(dbProps.getProperty("userName")).append(" -P ").append(dbProps.getProperty("password"))
                        .append(" -q -b 10000 -m 10000 -h \"TABLOCK\" -a 65535 -t \"\\0\\0\\t\\0\\0\" -r \"\\n</EOR>\\n\" -c -E") // NO I18N
                        .append(" -e \"").append(backupDir.getPath()).append(fs).append("{2}").append("_error.txt\""); // NO I18N
            } else {
                sb.append(FileConstants.BCP_EXECUTABLE + " ").append("\"").append(dbProps.getProperty("dbName")).append(".dbo.{0}\" in \"{1}\" -S ")
                    // NO I18N
                        .append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port")).append(" -T") // NO I18N
                        .append(" -q -b 10000 -m 10000 -h \"TABLOCK\" -a 65535 -t \"\\0\\0\\t\\0\\0\" -r \"\\n</EOR>\\n\" -c -E") // NO I18N
                        .append(" -e \"").append(backupDir.getPath()).append(fs).append("{2}").append("_error.txt\""); // NO I18N
            }
        } else {
            // Outside Windows the arguments are joined with the </EOP> marker instead of spaces
            // and carry no quotes.
            String endTag = "</EOP>";
            sb.append(FileConstants.BCP_EXECUTABLE).append(endTag).append(dbProps.getProperty("dbName")).append(".dbo.{0}")
                    .append(endTag).append("in").append(endTag).append("{1}").append(endTag).append("-S").append(endTag)
                    .append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port")).append(endTag); // NO I18N

            if (domainName.equals("")) {
                sb.append("-U").append(endTag).append(dbProps.getProperty("userName")).append(endTag)
                        .append("-P").append(endTag).append(dbProps.getProperty("password")).append(endTag); // NO I18N
            } else {
                sb.append("-T").append(endTag); // NO I18N
            }
            sb.append("-q").append(endTag).append("-b").append(endTag).append("10000").append(endTag).append("-m") // NO I18N
                    .append(endTag).append("10000").append(endTag).append("-h").append(endTag).append("TABLOCK") // No I18N
                    .append(endTag).append("-a").append(endTag).append("65535").append(endTag).append("-t") // No I18N
                    .append(endTag).append("\\0\\0\\t\\0\\0").append(endTag).append("-r").append(endTag) // No I18N
                    .append("\\r\\n</EOR>\\r\\n").append(endTag).append("-c").append(endTag).append("-E") // No I18N
                    .append(endTag).append("-e").append(endTag).append(backupDir.getPath()).append(fs).append("{2}") // No I18N
                    .append("_error.txt"); // No I18N
            if (NmsUtil.isEncryptMandatedBCPVersion()) { // BCP versions that mandate encryption need the encryption option
                // The appended option can be changed through the bcp.skip.encrypt.param system
                // property and defaults to -Yo. Only the non-Windows command ever gets it.
                sb.append(endTag).append(System.getProperty("bcp.skip.encrypt.param", "-Yo"));
            }
        }
        return sb.toString();
    }

    /**
     * The row format for the INSERT-based restore. getRowSep is used as the Scanner delimiter,
     * getSelQuery as the metadata probe, and getInsertQuery returns an empty string to skip a row.
     */
    private interface DBAdaptor
    {
        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception;

        public String getSelQuery(String tableName);

        public String getRowSep();
    }
}
