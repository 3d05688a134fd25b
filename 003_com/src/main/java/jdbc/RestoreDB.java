/*
 * Restores database contents from a backup directory, by bulk loading each table and falling back
 * to row-by-row INSERTs for recognised bulk-load failures. initialize checks that the backup
 * format fits the target server and picks a DBAdaptor. readFileAndRestoreData then loads MetaTable
 * and recreates dynamic tables (unless isConfigAlone), empties a fixed set of default tables, and
 * runs RestoreDataThread workers plus an AnimateThread in one thread pool. The workers share the
 * inputs Properties, terminateSignal, finishedSignal and finishedCount, and each polls table names
 * from a shared queue. The first failure not covered by ignoreErrors counts down terminateSignal,
 * so the other workers stop polling.
 */
package jdbc;

import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.netflow.flow.util.NetFlowUtil;
import com.adventnet.netflow.waas.util.WAASQueryUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.io.File;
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
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

public class RestoreDB extends AbstractRestoreDB {

    /**
     * Set by initialize and null until it returns true; restoreUsingInsertQuery uses it for the
     * row separator, the metadata query and the INSERT text of each row.
     */
    private DBAdaptor adaptor = null;
    /**
     * Names of tables that the BCP_CUSTOM and PGSQLOUTFILE_CUSTOM formats restore from XML through
     * restoreTableViaMickey; it is filled only for those two formats, and only they consult it.
     */
    private Vector scharAndSblobTableVect = null;
    /**
     * When true, restoreUsingPgSqlCommand tries violation removal on any failing table, not only
     * on tables derived by getArchiveTables.
     */
    private boolean processAllTablesForViolation = false;

    /**
     * Checks the backup format against the target server and returns false with errMsg set when
     * the pair cannot be restored. When it returns true, adaptor matches the pair: a POSTGRESQL
     * server gets PgsqlToPgsqlAdapter for PGSQLOUTFILE and PgsqlDBAdaptor for every other format;
     * other server names get MySqlDBAdaptor or MSSQLDBAdaptor.
     */
    @Override
    boolean initialize(Properties prop) throws RestoreException {
        super.initialize(prop);
        String bkpFormat = prop.getProperty("BACKUP_FORMAT");
        // The value is stored as an object, so the cast unboxes it; a value that is not a Boolean
        // throws ClassCastException here.
        Object processAllFlag = prop.get("processAllTablesForViolation");
        if (processAllFlag != null) {
            processAllTablesForViolation = (boolean) processAllFlag;
        }

        logger.log(Level.FINE, "BACKUP_FORMAT : " + bkpFormat);
        logger.log(Level.FINE, "Backup taken in " + prop.getProperty("DBSERVERNAME"));

        // BACKUP_FORMAT must be present, because a null bkpFormat would throw on these equals
        // calls before any check runs.
        if ((bkpFormat.equals("MYSQLOUTFILE") || bkpFormat.equals("MYSQLOUTFILE_CUSTOM")) && !dbServerName.equals("")) {
            logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restorenotpossible"), "MySql"));
            return false;
        } else if ((bkpFormat.equals("") || bkpFormat.equals("BCP_CUSTOM"))) {
            if (!dbServerName.equals("")) {
                logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restorenotpossible"), ""));
                return false;
            }
            // The bcp formats shell out to the bcp tool, so restore is refused early when it
            // cannot be found rather than failing on every table.
            if (!backupDBUtil.checkBcpCmdExists()) {
                logger.log(Level.INFO, errMsg = NmsUtil.GetString("dbmaintanence.restore.bcpnotfound"), dbServerName);
                return false;
            }
        } else if ((bkpFormat.equals("PGSQLOUTFILE") || bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) && !dbServerName.equals("POSTGRESQL")) {
            logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restorenotpossible"), "POSTGRESQL"));
            return false;
        }
        // Only PGSQLOUTFILE on a POSTGRESQL server gets the tab-separated PgsqlToPgsqlAdapter;
        // PGSQLOUTFILE_CUSTOM there uses the pipe-separated PgsqlDBAdaptor.
        adaptor = dbServerName.equals("POSTGRESQL") ? ((bkpFormat.equals("PGSQLOUTFILE") ? new PgsqlToPgsqlAdapter() : new PgsqlDBAdaptor()))
                : dbServerName.equals("") ? new MySqlDBAdaptor()
                        : new MSSQLDBAdaptor();

        return true;
    }

    /*
	 * Reads the backed up file and restores the data in the DB
     */
    @Override
    boolean readFileAndRestoreData(Properties inputs) throws RestoreException {

        // Declared outside the try so the finally block can shut the pool down on both the success
        // and the failure path.
        ExecutorService executor = null;
        try {
            logger.log(Level.INFO, statusMsg = "\nRestore DB started ....");

            // tablesList holds the config tables and dynTables the dynamic ones; tablesList is
            // changed below, because MetaTable is removed once it has been loaded on its own.
            Map<String, Set> allTablesMap = (Map<String, Set>) inputs.get("allTablesMap");
            Set<String> tablesList = allTablesMap.get("tablesList");
            Set<String> dynTables = allTablesMap.get("dynTables");

            logger.log(Level.FINER, "tablesList : " + tablesList);
            logger.log(Level.FINER, "dynTables : " + dynTables);
            String bkpFormat = inputs.getProperty("BACKUP_FORMAT");
            // Only the custom formats send some tables through XML, so the list is fetched only
            // for them.
            if (bkpFormat.equals("BCP_CUSTOM") || bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                scharAndSblobTableVect = backupDBUtil.getSCharAndSBLOBTableList(backupDBUtil.getConnection(dbProps));
            }
            File opmDir = new File(backupDir.getPath() + fs + "backup" + fs + "opmanager");
            String bkpDir = opmDir.getAbsolutePath();

            // One thread per task, so every task runs at once: no_of_threads - 1 dynamic workers,
            // one config worker and one AnimateThread. For example, no_of_threads = 4 gives 3 + 1
            // + 1 = 5 tasks on 5 threads when dynTables is not empty.
            executor = Executors.newFixedThreadPool(no_of_threads + 1);
            CountDownLatch terminateSignal = new CountDownLatch(1);
            // Each RestoreDataThread counts finishedSignal down once when it exits;
            // terminateSignal drops to zero when a worker fails without ignoreErrors.
            CountDownLatch finishedSignal = new CountDownLatch(no_of_threads);
            // The latches must be in inputs before any RestoreDataThread is built, because its
            // constructor reads them from there.
            inputs.put("terminateSignal", terminateSignal);
            inputs.put("finishedSignal", finishedSignal);
            List<Callable<Integer>> list = new ArrayList<>();
            NetFlowUtil.coldStart = Boolean.TRUE;
            NetFlowUtil.setSystemVariableForDBType();
            WAASQueryUtil.getInstance();
            if (bkpFormat.equals("") || bkpFormat.equals("BCP_CUSTOM")) {
                // Stored under the key that RestoreDataThread.call reads back as bkpDir.
                inputs.setProperty("", bkpDir);
                // Build the bcp command used for the config tables
                String cmd = getBcpCmd();
                inputs.setProperty("command", cmd);
                if (!isConfigAlone) {
                    // MetaTable is loaded synchronously first because
                    // readMetaTableAndCreateDynamicTables needs its rows to create the dynamic
                    // tables before the workers fill them; removing it from tablesList keeps the
                    // config worker from loading it twice.
                    new RestoreData().restoreUsingBcpCmd(cmd, "MetaTable", bkpDir);
                    readMetaTableAndCreateDynamicTables();
                    tablesList.remove("MetaTable");
                }
                //Inserting data to the dynamic tables using multi-threading
                if (!dynTables.isEmpty()) {
                    // The fair queue is prefilled from the set with capacity equal to its size,
                    // and workers only poll, so it never overflows; the isEmpty guard matters
                    // because a capacity of 0 throws IllegalArgumentException.
                    BlockingQueue<String> dynQueue = new ArrayBlockingQueue<String>(dynTables.size(), true, dynTables);
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        // bcp runs as an external command, so these workers need no JDBC
                        // connection.
                        list.add(new RestoreDataThread(inputs, true, dynQueue, null));
                    }
                }
                // For config tables
                BlockingQueue<String> configQueue = new ArrayBlockingQueue<String>(tablesList.size(), true, tablesList);
                list.add(new RestoreDataThread(inputs, false, configQueue, null));
                // The progress task is given the total number of tables that the workers restore.
                list.add(new AnimateThread(tablesList.size() + dynTables.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("MYSQLOUTFILE") || bkpFormat.equals("MYSQLOUTFILE_CUSTOM")) {
                // Backslashes become forward slashes so the path inside the LOAD DATA file literal
                // holds no escape characters.
                String backupDir = bkpDir.replace("\\", "/");
                inputs.setProperty("query", getLoadDataQuery());
                inputs.setProperty("", backupDir);
                if (!isConfigAlone) {
                    new RestoreData().restoreUsingLoadDataQuery(connection, "MetaTable", inputs.getProperty("query"), backupDir);
                    readMetaTableAndCreateDynamicTables();
                    tablesList.remove("MetaTable");
                }
                //Inserting data to the dynamic tables using multi-threading
                if (!dynTables.isEmpty()) {
                    // Dynamic tables use the IGNORE variant, so duplicate rows are skipped; config
                    // tables keep the strict query.
                    inputs.setProperty("loadDataIgnoreQuery", getLoadDataIgnoreQuery());
                    BlockingQueue<String> dynQueue = new ArrayBlockingQueue<String>(dynTables.size(), true, dynTables);
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        // Each worker gets its own connection so that concurrent loads do not
                        // share one JDBC connection.
                        list.add(new RestoreDataThread(inputs, true, dynQueue, backupDBUtil.getConnection(dbProps)));
                    }
                }
                // For config tables
                BlockingQueue<String> configQueue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                list.add(new RestoreDataThread(inputs, false, configQueue, backupDBUtil.getConnection(dbProps)));
                list.add(new AnimateThread(tablesList.size() + dynTables.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                inputs.setProperty("query", getPgSqlCopyCommand());
                inputs.setProperty("", bkpDir);
                if (!isConfigAlone) {
                    new RestoreData().restoreUsingPgSqlCopyCommand(connection, "MetaTable", inputs.getProperty("query"), bkpDir);
                    readMetaTableAndCreateDynamicTables();
                    tablesList.remove("MetaTable");
                }
                if (!dynTables.isEmpty()) {
                    BlockingQueue<String> dynQueue = new ArrayBlockingQueue<String>(dynTables.size(), true, dynTables);
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        list.add(new RestoreDataThread(inputs, true, dynQueue, backupDBUtil.getConnection(dbProps)));
                    }
                }
                // For config tables
                BlockingQueue<String> configQueue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                list.add(new RestoreDataThread(inputs, false, configQueue, backupDBUtil.getConnection(dbProps)));
                list.add(new AnimateThread(tablesList.size() + dynTables.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("PGSQLOUTFILE")) {
                /*Execute the db command for config files*/
                inputs.setProperty("query", getPgSqlCommand());
                inputs.setProperty("", bkpDir);
                if (!isConfigAlone) {
                    // For this format MetaTable comes from its own MetaTable.bkp file in the
                    // backup directory.
                    new RestoreData().restoreUsingPgSqlCommand(connection, "MetaTable", inputs.getProperty("query"), bkpDir + "/" + "MetaTable.bkp");
                    readMetaTableAndCreateDynamicTables();
                    tablesList.remove("MetaTable");

                }
                //Inserting data to the dynamic tables using multi-threading
                if (!dynTables.isEmpty()) {
                    BlockingQueue<String> dynQueue = new ArrayBlockingQueue<String>(dynTables.size(), true, dynTables);
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        list.add(new RestoreDataThread(inputs, true, dynQueue, backupDBUtil.getConnection(dbProps)));
                    }
                }
                // For config tables
                BlockingQueue<String> configQueue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                // In this format the config worker restores the single Backup_Config_Tables.bkp
                // file on its first poll and then exits.
                list.add(new RestoreDataThread(inputs, false, configQueue, backupDBUtil.getConnection(dbProps)));
                list.add(new AnimateThread(dynTables.size() + tablesList.size(), terminateSignal, finishedSignal));
            }
            //Need to delete the default entry from the tables.
            String[] tableArr = {"SeqGenState", "SB_Applications", "TableDetails", "ColumnDetails", "AllowedValues", "ConstraintDefinition",
                "UniqueKeyDefinition", "PKDefinition", "FKDefinition", "FKColumnDefinition", "IndexDefinition", "Module", "ServerStatus"};
            // Runs after MetaTable is loaded but before any worker starts, so the default rows are
            // gone before the backed-up rows go in.
            deleteTablesEntry(tableArr);
            // invokeAll blocks until every task ends; get rethrows a worker's exception wrapped in
            // ExecutionException, which the catch below turns into a RestoreException.
            List<Future<Integer>> taskResults = executor.invokeAll(list);
            for (Future taskResult : taskResults) {
                taskResult.get();
            }
            // With is_called false, the next nextval returns exactly the set value: if the largest
            // userid is 41, setval stores 42 and the next insert gets 42; an empty table gives 1.
            if (bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                List<String> qryList = new ArrayList();
                qryList.add("select setval('userpasswordtable_userid_seq', (select COALESCE(MAX(userid),0)+1 from userpasswordtable), false);");
                qryList.add("select setval('sms_out_id_seq', (select COALESCE(MAX(id),0)+1 from sms_out), false);");
                updateSeqValue(qryList);
            }
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.restorefailed"), ex);
        } finally {
            // shutdownNow interrupts any task still running, for example when an exception left
            // tasks unfinished.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
        return true;
    }

    /**
     * Empties each named table over the shared connection. A per-table SQLException is only
     * logged, so one missing table does not stop the rest; only a failure to create the statement
     * becomes a RestoreException.
     */
    void deleteTablesEntry(String[] tablesArr) throws RestoreException {
        Statement stmt = null;
        try {
            logger.log(Level.INFO, "\nDeleting default tables Entry.....");
            stmt = connection.createStatement();
            for (int i = 0; i < tablesArr.length; i++) {
                String tableName = tablesArr[i];
                String dropQuery = "delete from " + tableName;
                try {
                    stmt.executeUpdate(dropQuery);
                } catch (SQLException e) {
                    logger.log(Level.INFO, "problem in delete entry from table " + tableName + " : " + e.getMessage());
                }
            }
            logger.log(Level.INFO, "Successfully Deleted Default tables Entry.\n");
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

    /*
     * Restores the data for the given table in a thread
     */
    class RestoreDataThread extends RestoreData implements Callable<Integer> {

        /**
         * Shared by all workers of the same kind; poll removes the name, so each table is restored
         * by exactly one worker.
         */
        BlockingQueue<String> queue;
        CountDownLatch terminateSignal;
        CountDownLatch finishedSignal;
        Properties inputs;
        boolean isDynamicTables;
        /**
         * Null for the bcp formats; otherwise a connection that this worker alone uses.
         */
        Connection conn;

        RestoreDataThread(Properties inputs, boolean isDynamicTables, BlockingQueue<String> queue, Connection conn) {
            this.inputs = inputs;
            this.queue = queue;
            this.conn = conn;
            this.terminateSignal = (CountDownLatch) inputs.get("terminateSignal");
            this.finishedSignal = (CountDownLatch) inputs.get("finishedSignal");
            this.isDynamicTables = isDynamicTables;
        }

        /**
         * Polls and restores tables until the queue is empty or terminateSignal has reached zero,
         * and always returns 0; a failure ends the loop by rethrowing only when ignoreErrors is
         * false.
         */
        @Override
        public Integer call() throws Exception {
            String tableName = null;
            try {
                while (true) {
                    try {
                        // The settings come from the inputs Properties that every worker shares.
                        String bkpDir = inputs.getProperty("");
                        String bkpFormat = inputs.getProperty("BACKUP_FORMAT");
                        String command = inputs.getProperty("command");
                        String qry = inputs.getProperty("query");
                        tableName = queue.poll();
                        // The check comes after poll, so a name polled while terminating is
                        // dropped without being restored.
                        if (terminateSignal.getCount() == 0 || (tableName == null)) {
                            break;
                        }
                        logger.log(Level.FINE, "Restoring table " + tableName);
                        if (bkpFormat.equals("")) {
                            restoreUsingBcpCmd(command, tableName, bkpDir);
                        } else if (bkpFormat.equals("BCP_CUSTOM")) {
                            // Tables listed for XML restore bypass bcp; all others use the bcp
                            // command.
                            if (scharAndSblobTableVect.contains(tableName)) {
                                restoreTableViaMickey(tableName, bkpDir);
                            } else {
                                restoreUsingBcpCmd(command, tableName, bkpDir);
                            }
                        } else if (bkpFormat.equals("MYSQLOUTFILE") || bkpFormat.equals("MYSQLOUTFILE_CUSTOM")) {
                            // Dynamic tables take the IGNORE query that readFileAndRestoreData
                            // stored; config tables use the plain LOAD DATA query.
                            if (isDynamicTables) {
                                restoreUsingLoadDataQuery(conn, tableName, inputs.getProperty("loadDataIgnoreQuery"), bkpDir);
                            } else {
                                restoreUsingLoadDataQuery(conn, tableName, qry, bkpDir);
                            }
                        } else if (bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                            if (scharAndSblobTableVect.contains(tableName)) {
                                restoreTableViaMickey(tableName, bkpDir);
                            } else {
                                restoreUsingPgSqlCopyCommand(conn, tableName, qry, bkpDir);
                            }
                        } else if (bkpFormat.equals("PGSQLOUTFILE")) {
                            // One command loads the whole config backup file, so the config worker
                            // counts a single finish and breaks out of the loop, leaving the rest
                            // of its queue unpolled.
                            if (!isDynamicTables) {
                                restoreUsingPgSqlCommand(conn, tableName, qry, bkpDir + "/" + "Backup_Config_Tables.bkp");
                                finishedCount.incrementAndGet();
                                break;
                            } else {
                                // Each dynamic table has its own dump file named after the table.
                                restoreUsingPgSqlCommand(conn, tableName, qry, bkpDir + "/" + tableName + "");
                            }
                        }
                    } catch (Exception ex) {
                        // Without ignoreErrors, counting terminateSignal down makes the other
                        // workers stop at their next poll before this error is rethrown; with
                        // ignoreErrors the table is logged and the loop moves on.
                        if (!ignoreErrors) {
                            terminateSignal.countDown();
                            throw ex;
                        } else {
                            logger.log(Level.SEVERE, MessageFormat.format("Problem while restoring table {0} :", tableName), ex);
                        }
                    }
                    // Counts each table attempted, including failures that were logged and
                    // skipped.
                    finishedCount.incrementAndGet();
                }
            } finally {
                // Runs on every exit path, normal or exceptional, so each worker counts
                // finishedSignal down exactly once.
                finishedSignal.countDown();
            }
            return 0;
        }
    }

    /*
	 * Restores the data from dump file in all formats to the given table. 
     */
    private class RestoreData {

        /**
         * Uses load data query to insert the data in the table.
         *
         */
        void restoreUsingLoadDataQuery(Connection conn, String tableName, String qry, String bkpDir) throws Exception {
            // Placeholder {0} is the file and {1} the table: bkpDir C:/b and table Foo give LOAD
            // DATA INFILE 'C:/b/Foo' INTO TABLE Foo with the field and line terminators from the
            // query.
            Statement stmt = null;
            String execQry = null;
            String fileName = bkpDir + "/" + tableName + "";
            try {
                stmt = conn.createStatement();
                execQry = MessageFormat.format(qry, fileName, tableName);
                logger.log(Level.FINER, "query to execute : " + execQry);
                stmt.executeQuery(execQry);
            } catch (Exception ex) {
                String errMsg = ex.getMessage();
                // Only a character-encoding rejection falls back to row inserts from the same
                // file; any other error is rethrown with the table name.
                if (errMsg.contains("Incorrect string value:")) {
                    logger.log(Level.INFO, MessageFormat.format("\nBulk insert failed for table {0}. Reason - {1}.\nTrying to restore using insert query.", tableName, errMsg));
                    restoreUsingInsertQuery(conn, fileName, tableName);
                    logger.log(Level.INFO, "\nRestore finished for " + tableName);
                } else {
                    throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, ex.getMessage()));
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        /**
         * For BLOB, SCHAR restore the DB by a hack called the Mickey Mouse way.
         *
         */
        void restoreTableViaMickey(String tableName, String backDir) throws Exception {
            // Reads <table>.xml from the backup directory, converts it to a DataObject and adds it
            // through DataAccess; any failure is printed and rethrown unchanged.
            try {
                String fileName = backDir + File.separator + tableName + ".xml";
                DataObject dO = Xml2DoConverter.transform(fileName);
                DataAccess.add(dO);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        }

        /**
         * Uses COPY Query for Restoring Data
         *
         */
        void restoreUsingPgSqlCopyCommand(Connection conn, String tableName, String qry, String bkpDir) throws Exception {
            Statement stmt = null;
            String fileName = null;
            try {
                // Here the placeholders are reversed from LOAD DATA: {0} is the table and {1} the
                // file, so table Foo gives COPY Foo FROM '<bkpDir>/Foo' DELIMITER '|';
                fileName = bkpDir + "/" + tableName + "";
                stmt = conn.createStatement();
                String execQry = MessageFormat.format(qry, tableName, fileName);
                logger.log(Level.FINER, "query to execute : " + execQry);
                stmt.execute(execQry);
            } catch (Exception ex) {
                String errMsg = ex.getMessage();
                // Encoding errors, truncated data, duplicate keys and messages from an earlier
                // wrapped failure fall back to row inserts through restoreUsingInsertQuery; every
                // other error is rethrown.
                if ((errMsg.contains("ERROR: invalid byte sequence for encoding")) || errMsg.contains("insufficient data left in message") || errMsg.contains("insufficient data left in message") || errMsg.contains("ERROR: duplicate key value violates unique constraint") || errMsg.contains("Restore failed for table")) {
                    logger.log(Level.INFO, MessageFormat.format("\nBulk insert failed for table {0}. Reason - {1}.\nTrying to restore using insert query.", tableName, errMsg));
                    restoreUsingInsertQuery(conn, fileName, tableName);
                    logger.log(Level.INFO, "\nRestore finished for " + tableName);
                } else {
                    throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, ex.getMessage()));
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        /**
         * Restores PgSQL Tables data
         *
         * @param conn
         * @param tableName
         * @param cmd
         * @param fileName
         * @throws Exception
         */
        void restoreUsingPgSqlCommand(Connection conn, String tableName, String cmd, String fileName) throws Exception {

            // The command is split on single spaces and its second-to-last token is replaced by
            // the dump file, so that slot must hold the file argument. The password is passed as
            // PGPASSWORD in the environment. Success needs both exit code 0 and no ERROR in the
            // output.
            try {
                String[] cmdArr = cmd.split(" ");
                cmdArr[cmdArr.length - 2] = fileName;
                String password = dbProps.getProperty("password");
                Map<String, String> envVars = null;
                if (password != null && !password.isEmpty()) {
                    envVars = Collections.singletonMap("PGPASSWORD", password);
                }
                Properties prop = backupDBUtil.executeCommand(cmdArr, envVars);

                int exitCode = (int) prop.get("exitCode");
                String cmdOutput = prop.getProperty("output");
                logger.log(Level.FINER, "Executed command : " + cmd.replace("", fileName) + "\n Command Output : \n" + cmdOutput);
                if (exitCode == 0 && !cmdOutput.contains("ERROR")) {
                    return;
                }
                Set<String> dynamicTables = new HashSet();
                BackupDBUtil.getInstance().getDynamicTablesFromMetaTableNew(conn, dynamicTables);
                // Violation removal is tried only for tables that getArchiveTables derives, unless
                // processAllTablesForViolation is set.
                if (processAllTablesForViolation || getArchiveTables(conn).contains(tableName.toLowerCase())) {
                    if (cmdOutput.contains("violates unique constraint") || cmdOutput.contains("violates foreign key constraint")) {
                        logger.log(Level.INFO, MessageFormat.format("\nBulk insert failed for table {0}. Reason - {1}.\nTrying to eliminate violated entries.", tableName, cmdOutput));
                        long start = System.currentTimeMillis();
                        // removeViolations writes a cleaned copy of the dump; null means it could
                        // not process the file, and the table then fails.
                        String processedFile = PgSQLDumpIssueProcessor.getInstance().removeViolations(conn, fileName);
                        logger.log(Level.INFO, "\nProcessing dump file for table: " + tableName + ",completed in " + (System.currentTimeMillis() - start) + " milliseconds.");
                        start = System.currentTimeMillis();
                        if (processedFile == null) {
                            logger.log(Level.INFO, String.format("\nThe table '%s', is not a archive table.", tableName));
                            throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
                        }
                        // Retries with the cleaned file; if it still fails, the same violation
                        // check runs again on that output.
                        restoreUsingPgSqlCommand(conn, tableName, cmd, processedFile);
                        long end = System.currentTimeMillis();
                        logger.log(Level.INFO, "\nRestored processed backup for table: " + tableName + "" + (end - start) + " milliseconds.");
                    } else {
                        throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
                    }
                } else {
                    throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
                }
            } catch (Exception ex) {
                // Every failure, including the ones thrown above, is wrapped again with the table
                // name, so nested retries produce nested messages.
                throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, ex.getMessage()));
            }
        }

        /**
         * Derives lowercase dynamic table names from each MetaTable row. A lookup name starting
         * with statsdata_hourly gives the archive name itself. The four interface lookups give two
         * tables each: lookup IfHourly with archive _7 gives ifhourlyrate__7 and ifhourlysum__7.
         * An archive name that starts with its lookup name is kept as is; any other pair is
         * joined, so lookup abc with archive _5 gives abc_5.
         */
        private Set<String> getArchiveTables(Connection conn) throws SQLException {
            Set<String> dynamicTablesList = new HashSet<>();
            try (ResultSet atrs = conn.createStatement().executeQuery("SELECT archivetablename, lookuptablename FROM MetaTable")) {
                while (atrs.next()) {
                    String archiveTableName = atrs.getString("archivetablename").toLowerCase();
                    String lookupTable = atrs.getString("lookuptablename").toLowerCase();
                    String dynamicTableName;
                    if (lookupTable.startsWith("statsdata_hourly")) {
                        dynamicTableName = archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else if (lookupTable.matches("")) {
                        lookupTable = lookupTable.toUpperCase();
                        dynamicTableName = lookupTable + "_" + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else if (lookupTable.matches("(?i)IfHCHourly|IfHourly|IfDaily|IfHCDaily")) {
                        lookupTable = lookupTable.toUpperCase();
                        dynamicTableName = lookupTable + "RATE_" + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                        dynamicTableName = lookupTable + "SUM_" + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else if (archiveTableName.startsWith(lookupTable)) {
                        dynamicTableName = archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    } else {
                        dynamicTableName = lookupTable + archiveTableName;
                        dynamicTablesList.add(dynamicTableName.toLowerCase());
                    }
                }
            }
            return dynamicTablesList;
        }
        /**
         * Uses bcp command to restore the data.
         *
         */
        void restoreUsingBcpCmd(String command, String tableName, String bkpDir) throws Exception {
            // File.length is 0 for an empty or absent file, so such a table is skipped without
            // running bcp.
            String fileName = bkpDir + fs + tableName + "";
            File file = new File(fileName);
            if (file.length() == 0) {
                return;
            }

            // Placeholders: {0} table, {1} file, {2} the worker thread name, which getBcpCmd uses
            // to give each thread its own error file.
            String bcpCmd = MessageFormat.format(command, tableName, fileName, Thread.currentThread().getName());
            Properties prop = backupDBUtil.executeCommand(bcpCmd);
            int exitCode = Integer.parseInt(prop.get("exitCode").toString());
            String cmdOutput = prop.getProperty("output");
            // keep the DB password out of the log
            String password = dbProps.getProperty("password");
            String loggedCmd = (password != null && !password.isEmpty()) ? bcpCmd.replace(password, "*****") : bcpCmd;
            logger.log(Level.FINER, "Executed command : " + loggedCmd + "\n Command Output : \n" + cmdOutput);
            // The output checks run in order. Truncation is logged as a partial restore even when
            // the exit code is nonzero. Cast or duplicate-key errors fall back to row inserts on a
            // new connection. The format-file warning counts as success. Only after these does a
            // nonzero exit or an Error = line fail the table.
            if (cmdOutput.contains("truncation")) {
                logger.log(Level.INFO, "\nPartially restored for the table " + tableName + " : "
                        + cmdOutput);
            } else if (cmdOutput.contains("Invalid character value for cast specification") || cmdOutput.contains("Cannot insert duplicate key in object")) {
                logger.log(Level.INFO, MessageFormat.format("\nBulk insert failed for table {0}. Reason - {1}.\nTrying to restore using insert query.", tableName, cmdOutput));
                restoreUsingInsertQuery(backupDBUtil.getConnection(dbProps), fileName, tableName);
            } else if (cmdOutput.contains("Warning: BCP import with a format file will convert empty strings in delimited columns to NULL")) {
                return;
            } else if (exitCode != 0 || cmdOutput.contains("Error = ")) {
                throw new Exception(MessageFormat.format(NmsUtil.GetString("dbmaintanence.restore.restoretablefailed"), tableName, cmdOutput));
            }
        }

        /**
         * Uses the configured DB adaptor to insert the data into table row by row.
         */
        public void restoreUsingInsertQuery(Connection conn, String fileName, String tableName) throws Exception {
            // Splits the dump file on the adaptor's row separator, used as a Scanner regex, and
            // runs one INSERT per row. Rows the adaptor rejects (empty query) and rows whose
            // INSERT fails are logged at FINE and skipped, so the method can succeed with rows
            // dropped. A file with no rows changes nothing.
            Statement stmt = null, stmt1 = null;
            ResultSet rs = null;
            Scanner s = null;
            try {
                s = new Scanner(new File(fileName), "utf-8");
                s.useDelimiter(adaptor.getRowSep());
                if (s.hasNext()) {
                    stmt = conn.createStatement();
                    // The table is emptied before the row inserts only under this dbServerName
                    // check; that statement is then closed and a new one is created for the
                    // metadata query.
                    if ((dbServerName.equals(""))) {
                        stmt.execute("DELETE FROM " + tableName);
                        stmt.close();
                    }
                    stmt = conn.createStatement();
                    // The one-row select is used only for its ResultSetMetaData; the column count
                    // and types drive how getInsertQuery quotes each value.
                    rs = stmt.executeQuery(adaptor.getSelQuery(tableName));
                    ResultSetMetaData rsmd = rs.getMetaData();
                    String qry = null;
                    while (s.hasNext()) {
                        qry = adaptor.getInsertQuery(tableName, s.next(), rsmd);
                        if (qry.length() > 0) {
                            try {
                                // A new statement for each row, closed in finally, so a failed row
                                // cannot leave an open statement behind.
                                stmt1 = conn.createStatement();
                                stmt1.execute(qry);
                            } catch (Exception ex) {
                                logger.log(Level.FINE, "Exception while executing query : " + qry, ex);
                            } finally {
                                if (stmt1 != null) {
                                    stmt1.close();
                                }
                            }
                        }
                    }
                }
            } finally {
                try {
                    if (s != null) {
                        s.close();
                    }
                    if (rs != null) {
                        rs.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception ex) {
                    logger.log(Level.FINE, "Exception while closing statement.", ex);
                }
            }
        }

        /**
         * Works like restoreUsingInsertQuery but reads a PostgreSQL text dump: it skips tokens
         * until one starting with COPY, then inserts rows until the \. end-of-data line. A file
         * without a COPY line inserts nothing.
         */
        public void restoreUsingInsertQueryForPgsql(Connection conn, String fileName, String tableName) throws Exception {
            Statement stmt = null, stmt1 = null;
            ResultSet rs = null;
            Scanner s = null;
            try {
                s = new Scanner(new File(fileName), "UTF-8");
                s.useDelimiter(adaptor.getRowSep());
                if (s.hasNext()) {
                    stmt = conn.createStatement();
                    if ((dbServerName.equals(""))) {
                        stmt.execute("DELETE FROM " + tableName);
                        stmt.close();
                    }
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(adaptor.getSelQuery(tableName));
                    ResultSetMetaData rsmd = rs.getMetaData();
                    String qry = null;
                    while (s.hasNext()) {
                        if (s.next().startsWith("COPY")) {
                            break;
                        }
                    }
                    while (s.hasNext()) {
                        String row = s.next();
                        if (row.trim().equals("\\.")) {
                            break;
                        }
                        qry = adaptor.getInsertQuery(tableName, row, rsmd);
                        if (qry.length() > 0) {
                            try {
                                stmt1 = conn.createStatement();
                                stmt1.execute(qry);
                            } catch (Exception ex) {
                                logger.log(Level.FINE, "Exception while executing query : " + qry, ex);
                            } finally {
                                if (stmt1 != null) {
                                    stmt1.close();
                                }
                            }
                        }
                    }
                }
            } finally {
                try {
                    if (s != null) {
                        s.close();
                    }
                    if (rs != null) {
                        rs.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception ex) {
                    logger.log(Level.FINE, "Exception while closing statement.", ex);
                }
            }
        }

    }

    /**
     * Builds row INSERTs for restoreUsingInsertQuery when rows must be replayed one at a time.
     */
    private class MySqlDBAdaptor implements DBAdaptor {

        private String fieldSep = "";

        /**
         * Single quotes are doubled before the split, and split with limit -1 keeps trailing empty
         * fields, so the field count is exact. A count that differs from the table's columns
         * returns an empty query, which callers skip. An empty field appends null, giving SQL
         * NULL; character types are quoted; all other types go in raw. For INT, VARCHAR, INT
         * columns and fields 7, O'Hara and empty, the result is INSERT INTO t
         * VALUES(7,'O''Hara',null);
         */
        @Override
        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception {
            int size = rsmd.getColumnCount();
            row = row.replace("'", "''");
            String[] values = row.split(fieldSep, -1);
            if (size != values.length) {
                logger.log(Level.FINE, "Row columns not matched : " + row);
                return "";
            }
            StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES(");
            int colType = 0;
            for (int i = 1; i <= size; i++) {
                colType = rsmd.getColumnType(i);
                String val = values[i - 1];
                if (val.equals("")) {
                    sb.append((String) null);
                } else if (colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.LONGVARCHAR || (colType == Types.CLOB)) {
                    sb.append("'").append(val).append("'");
                } else {
                    sb.append(val);
                }
                if (i != size) {
                    sb.append(",");
                }
            }
            return sb.append(");").toString();
        }

        @Override
        public String getSelQuery(String tableName) {
            // LIMIT 1 keeps the metadata query to at most one row.
            return "SELECT * from " + tableName + " limit 1";
        }

        @Override
        public String getRowSep() {
            return "";
        }
    }

    private class MSSQLDBAdaptor implements DBAdaptor {

        private String fieldSep = "";

        /**
         * Same scheme as the MySQL adaptor, except TIMESTAMP values are also quoted so they go in
         * as string literals.
         */
        @Override
        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception {
            int size = rsmd.getColumnCount();
            row = row.replace("'", "''");
            String[] values = row.split(fieldSep, -1);
            if (size != values.length) {
                logger.log(Level.FINE, "Row columns not matched : " + row);
                return "";
            }
            StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES(");
            int colType = 0;
            for (int i = 1; i <= size; i++) {
                colType = rsmd.getColumnType(i);
                String val = values[i - 1];
                if (val.equals("")) {
                    sb.append((String) null);
                } else if (colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.LONGVARCHAR || (colType == Types.CLOB) || (colType == Types.TIMESTAMP)) {
                    sb.append("'").append(val).append("'");
                } else {
                    sb.append(val);
                }
                if (i != size) {
                    sb.append(",");
                }
            }
            return sb.append(");").toString();
        }

        @Override
        public String getSelQuery(String tableName) {
            // TOP 1 limits the metadata query to at most one row.
            return "SELECT TOP 1 * FROM " + tableName;
        }

        @Override
        public String getRowSep() {
            return "";
        }
    }

    /**
     * For PgSql restore.
     *
     * converts fields when there are escaped fields || starts a new column
     * escaped || as \\| || in pgsql output
     */
    private class PgsqlDBAdaptor extends MySqlDBAdaptor implements DBAdaptor {

        /**
         * Fields come from getColumnValues, which already doubles single quotes. A value longer
         * than the column's display size is cut to colSize - 1 characters, so a column of size 5
         * turns abcdefg into abcd. TIMESTAMP, BIT, BINARY and citext columns are quoted too, and
         * each doubled backslash inside a quoted value is collapsed to one.
         */
        @Override
        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception {
            int size = rsmd.getColumnCount();
            String[] values = getColumnValues(row);
            if (size != values.length) {
                logger.log(Level.FINE, "Row columns not matched expected: " + size + " columns, " + "actual record : " + values.length + " columns. "
                        + "Record: " + row);
                return "";
            }
            StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES(");
            int colType = 0, colSize = 0;
            for (int i = 1; i <= size; i++) {
                colType = rsmd.getColumnType(i);
                colSize = rsmd.getColumnDisplaySize(i);
                String val = values[i - 1];
                if (!val.equals("") && val.length() > colSize) {
                    // trimmed the field for inserting into DB
                    val = val.substring(0, colSize - 1);
                }
                if (val.equals("")) {
                    sb.append((String) null);
                } else {
                    String colTypeName = rsmd.getColumnTypeName(i);
                    if (colType == Types.CHAR || colType == Types.VARCHAR || colType == Types.LONGVARCHAR || (colType == Types.CLOB) || (colType == Types.TIMESTAMP) || (colType == Types.BIT) || (colType == Types.BINARY) || "citext".equalsIgnoreCase(colTypeName)) {
                        val = val.replace("\\\\", "\\");
                        sb.append("'").append(val).append("'");
                    } else {
                        sb.append(val);
                    }
                }
                if (i != size) {
                    sb.append(",");
                }
            }
            return sb.append(");").toString();
        }

        /*
         * Helper method to avoid escaping
         * converts 
         * \n - new line (<LF>)
         * \r - carriage return
         * \N - kept as \N
         * \| - Pipe -> |
         * | -> new column
         * \\ - kept as \\
         */
        protected String[] getColumnValues(String row) {
            // Example: the row a\|b|c'd gives the fields a|b and c''d. A backslash before any
            // other character is dropped, and that character is read again normally.
            StringBuilder sb = new StringBuilder();
            List list = new ArrayList();
            for (int i = 0; i < row.length(); i++) {
                char c = row.charAt(i);
                if (c == '\\') {
                    i++;
                    char t = row.charAt(i);
                    if (t == 'n') {
                        sb.append("\n");
                    } else if (t == 'r') {
                        sb.append("\r");
                    } else if (t == 'N' || t == '\\') {
                        sb.append(c).append(t);
                    } else if (t == '|') {
                        sb.append(t);
                    } else {
                        i--;
                    }
                } else if (c == '|') {
                    // c is a new field
                    list.add(sb.toString());
                    sb.setLength(0);
                } else if (c == '\'') {
                    sb.append("''");
                } else {
                    sb.append(c);
                }
            }
            list.add(sb.toString());
            String[] columns = new String[list.size()];
            return (String[]) list.toArray(columns);
        }

        @Override
        public String getRowSep() {
            // PostgreSQL-side rows are separated by CRLF.
            return "\r\n";
        }
    }

    /**
     * For PgSql restore.
     *
     * converts fields when there are \t as field separtors
     */
    private class PgsqlToPgsqlAdapter extends PgsqlDBAdaptor {

        /**
         * Fields in this dump are separated by tabs rather than by pipes.
         */
        private String fieldSep = "\t";

        @Override
        protected String[] getColumnValues(String row) {
            // The limit -1 keeps trailing empty fields, so the column-count check in
            // getInsertQuery still matches.
            String[] values = row.split(fieldSep, -1);
            for (int i = 0; i < values.length; i++) {
                values[i] = values[i].replace("'", "''");
                values[i] = values[i].replace("", "\t");
            }
            return values;
        }

        @Override
        public String getRowSep() {
            // Rows are separated by a single LF.
            return "\n";
        }
    }

    /**
     * getRowSep is used as the Scanner delimiter (a regex). getSelQuery only supplies column
     * metadata. getInsertQuery returns an empty string for a row that should be skipped.
     */
    private interface DBAdaptor {

        public String getInsertQuery(String tableName, String row, ResultSetMetaData rsmd) throws Exception;

        public String getSelQuery(String tableName);

        public String getRowSep();
    }

    /**
     * Each query gets its own statement and any failure is swallowed, so one missing sequence does
     * not stop the others; executeQuery is used because setval returns a result row.
     */
    private void updateSeqValue(List<String> qryList) {
        for (String qry : qryList) {
            Statement stmt = null;
            try {
                stmt = connection.createStatement();
                stmt.executeQuery(qry);
            } catch (Exception e) {
                // a sequence that cannot be updated is skipped
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception ex) {
                    logger.log(Level.FINE, "Exception while closing result set.", ex);
                }
            }
        }
    }

    /**
     * Builds the external restore command from db.home and the connection properties;
     * restoreUsingPgSqlCommand splits it on spaces and overwrites its second-to-last token with
     * the dump file.
     */
    private String getPgSqlCommand() {
        String dbHome = System.getProperty("db.home");
        // A missing db.home leaves the command without a directory prefix.
        if (dbHome == null) {
            dbHome = "";
        }
        String dumpCmd = dbHome + "";
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("window") != -1) {
            dumpCmd = dumpCmd + "";
        }
        String userName = dbProps.getProperty("userName");
        String port = dbProps.getProperty("port");
        String dbName = dbProps.getProperty("dbName");
        String hostName = dbProps.getProperty("hostName");
        hostName = OpManagerDBUtil.getHostName(hostName);
        String cmd = dumpCmd + "" + hostName + "" + port + "" + userName + ""
                + dbName;
        return cmd;
    }

    /**
     * Returns the COPY command.
     */
    private String getPgSqlCopyCommand() {
        // MessageFormat turns each doubled single quote into one, so table Foo and file /b/Foo
        // give COPY Foo FROM '/b/Foo' DELIMITER '|';
        return "COPY {0} FROM ''{1}'' DELIMITER ''|'';";
    }

    /**
     * IGNORE makes MySQL skip rows that duplicate an existing key instead of failing the whole
     * load; the doubled quotes are MessageFormat escapes, and {0} is the file and {1} the table.
     */
    private String getLoadDataIgnoreQuery() {
        return "LOAD DATA INFILE ''{0}'' IGNORE INTO TABLE {1} FIELDS TERMINATED BY ''\\0\\0\\t\\0\\0'' LINES TERMINATED BY ''\\r\\n</EOR>\\r\\n''";
    }

    /**
     * Returns the LOAD DATA query.
     */
    private String getLoadDataQuery() {
        // Same as the IGNORE variant but strict, so a duplicate key fails the load and
        // restoreUsingLoadDataQuery rethrows it.
        return "LOAD DATA INFILE ''{0}'' INTO TABLE {1} FIELDS TERMINATED BY ''\\0\\0\\t\\0\\0'' LINES TERMINATED BY ''\\r\\n</EOR>\\r\\n''";
    }

    /**
     * Returns the bcp command of the given table
     */
    private String getBcpCmd() {
        // Leaves {2} for restoreUsingBcpCmd to fill with the worker thread name, so each thread
        // writes its own _error.txt under backupDir. When domainName fails this check, the command
        // carries no user name or password.
        StringBuilder sb = new StringBuilder();
        if (domainName.equals("")) {
            sb.append("").append("[").append(dbProps.getProperty("dbName"))
                    .append("").append(dbProps.getProperty("hostName"))
                    .append(",").append(dbProps.getProperty("port")).append("").append(dbProps
                    .getProperty("userName")).append("").append(dbProps.getProperty("password"))
                    .append("")
                    .append("").append(backupDir.getPath()).append(fs).append("{2}").append("_error.txt\"");
        } else {
            sb.append("").append("[").append(dbProps.getProperty("dbName"))
                    .append("").append(dbProps.getProperty("hostName"))
                    .append(",").append(dbProps.getProperty("port")).append("")
                    .append("")
                    .append("").append(backupDir.getPath()).append(fs).append("{2}").append("_error.txt\"");
        }

        return sb.toString();
    }
}
