/*
 * Backs up database tables into files in the backup directory, one file per table in most formats,
 * using a pool of worker callables. initialize picks a BACKUP_FORMAT from the source server name
 * and the targetdb property. dumpDataToFile reads that format and fills the shared Properties with
 * a fair queue of table names, two latches and a query or command template, then runs
 * BackupDataThread workers plus an AnimateThread through invokeAll. Each worker writes its table's
 * file in one of several ways: it builds delimited text from JDBC rows, runs an INTO OUTFILE
 * query, launches bcp or pg_dump, or exports XML through the persistence layer. A failing worker
 * counts terminateSignal down so the others stop taking tables.
 */
package jdbc;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Do2XmlConverter;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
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

/**
 * Backs up the OpManager database tables into files, in a format chosen from
 * the source and target database.
 */
public class BackupDB extends AbstractBackupDB {

    /**
     * Page size used by getSelQueries: a table with more rows than this is read through several
     * LIMIT/OFFSET queries of at most this many rows each.
     */
    private int limit = 20000;

    /**
     * Static list of table names, filled only for the BCP_CUSTOM and PGSQLOUTFILE_CUSTOM formats.
     * dumpData sends a table found in it to XML export instead of text. It stays null for the
     * other formats, so it is only consulted on those two formats' paths.
     */
    private static Vector scharAndSblobTableVect = null;

    /**
     * Returns false, with errMsg set from a localized message, when the combination cannot be
     * backed up. Otherwise it stores the chosen format in prop under BACKUP_FORMAT for
     * dumpDataToFile and the workers to read.
     */
    @Override
    boolean initialize(Properties prop) {
        super.initialize(prop);
        // targetdb must be present in prop: a missing key yields null, and the equals calls below
        // would then throw NullPointerException.
        String targetDB = prop.getProperty("targetdb");
        // Choose the backup format from the source server and the target database
        if (dbServerName.equals("")) {
            if (targetDB.equals("")) {
                // This format runs the external bcp command, so the backup stops here when
                // checkBcpCmdExists reports that the command is not available.
                if (!util.checkBcpCmdExists()) {
                    logger.log(Level.INFO, errMsg = NmsUtil.GetString("dbmaintanence.restore.bcpnotfound"), dbServerName);
                    return false;
                }
                prop.setProperty("BACKUP_FORMAT", "");
            } else if (targetDB.equals("POSTGRESQL")) {
                // A PostgreSQL target is written as pipe-separated text by dumpDataAsPgSqlFormat;
                // any other target gets MYSQLOUTFILE_CUSTOM below.
                prop.setProperty("BACKUP_FORMAT", "PGSQLOUTFILE_CUSTOM");
            } else {
                prop.setProperty("BACKUP_FORMAT", "MYSQLOUTFILE_CUSTOM");
            }
        } else if (dbServerName.equals("")) {
            if (targetDB.equals("POSTGRESQL")) {
                prop.setProperty("BACKUP_FORMAT", "PGSQLOUTFILE_CUSTOM");
            } else if (targetDB.equals("")) {
                prop.setProperty("BACKUP_FORMAT", "MYSQLOUTFILE");
            } else {
                prop.setProperty("BACKUP_FORMAT", "BCP_CUSTOM");
            }
        } else if (dbServerName.equals("POSTGRESQL")) {
            if (targetDB.equals("")) {
                // The message is formatted with the source and target names, and the caller gets
                // false.
                logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.backupnotsupported"), "POSTGRESQL", ""));
                return false;
            } else if (targetDB.equals("POSTGRESQL")) {
                // PostgreSQL to PostgreSQL is dumped with the external pg_dump tool rather than
                // through JDBC.
                prop.setProperty("BACKUP_FORMAT", "PGSQLOUTFILE");
            } else {
                prop.setProperty("BACKUP_FORMAT", "BCP_CUSTOM");
            }
        }
        // When dbServerName matches no branch, BACKUP_FORMAT keeps whatever value prop already
        // had.
        return true;
    }

    /**
     * Blocks until every submitted task has ended. Any exception, including one a worker threw and
     * Future.get rethrew, is wrapped in a BackupException carrying the datawriteerror message.
     */
    @Override
    boolean dumpDataToFile(Properties prop) throws BackupException {
        ExecutorService executor = null;
        try {
            logger.log(Level.INFO, statusMsg = "\nPlease wait ! Backup DB started  .....\n");

            // Both sets come from the caller's Properties. Most formats merge dynTables into
            // tablesList with addAll, which changes the caller's set in place.
            Set tablesList = (Set) prop.get("tablesList");
            Set dynTables = (Set) prop.get("dynTables");
            File opmDir = new File(backupDir, "opmanager");
            opmDir.mkdir();
            prop.put("", opmDir);

            String bkpFormat = prop.getProperty("BACKUP_FORMAT");
            if (bkpFormat.equals("BCP_CUSTOM") || bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                // Fetches the tables that need XML export and sets up the persistence layer that
                // dumpTableViaMickey depends on. Both are done before any worker starts.
                scharAndSblobTableVect = util.getSCharAndSBLOBTableList(util.getConnection(dbProps));
                //this is used to dump BOLB Data.
                initializeMickeyLite();
            }

            String bkpDir = opmDir.getAbsolutePath();
            List list = new ArrayList<>();
            // With a count of one, the first worker failure drops this latch to zero. Every worker
            // checks it before taking the next table.
            CountDownLatch terminateSignal = new CountDownLatch(1);
            // Sized for no_of_threads workers; each worker counts it down once in its finally
            // block, whether it succeeds or fails.
            CountDownLatch finishedSignal = new CountDownLatch(no_of_threads);
            // One thread more than the worker count, so the AnimateThread task can run alongside
            // all the workers.
            executor = Executors.newFixedThreadPool(no_of_threads + 1);
            prop.put("terminateSignal", terminateSignal);
            prop.put("finishedSignal", finishedSignal);

            if (bkpFormat.equals("MYSQLOUTFILE_CUSTOM") || bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                prop.setProperty("", bkpDir);
                tablesList.addAll(dynTables);
                // The fair queue is sized exactly to the table count and prefilled from the set.
                // An empty set gives a capacity of zero, which makes the constructor throw
                // IllegalArgumentException; that surfaces as a BackupException.
                ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                prop.put("tablesQueue", queue);
                for (int i = 1; i <= no_of_threads; i++) {
                    // Each worker gets its own connection, so no two workers issue statements on
                    // the same Connection at once.
                    list.add(new BackupDataThread(prop, util.getConnection(dbProps)));
                }
                list.add(new AnimateThread(tablesList.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("BCP_CUSTOM")) {
                if (dbServerName.equals("")) {
                    // A backslash is an escape character inside a MySQL string literal, so the
                    // directory is embedded in the query with forward slashes.
                    prop.setProperty("query", getMysqlOutfileQuery());
                    prop.setProperty("", bkpDir.replace("\\", "/"));
                    String osname = System.getProperty("os.name").toLowerCase();
                    // INTO OUTFILE files are created by the database server process, not by this
                    // JVM. On non-Windows hosts the directory owner is therefore changed before
                    // the workers run.
                    if (!osname.startsWith("windows")) {
                        util.changeOwner(bkpDir, "nobody");
                    }
                } //POSTGRESQL Restore in MSSQL
                else {
                    // On this path the files are written by this JVM through FileWriter, so the
                    // native path is kept as it is.
                    prop.setProperty("", bkpDir);
                }
                tablesList.addAll(dynTables);
                ArrayBlockingQueue<String> queue = new ArrayBlockingQueue(tablesList.size(), true, tablesList);
                prop.put("tablesQueue", queue);
                for (int i = 1; i <= no_of_threads; i++) {
                    list.add(new BackupDataThread(prop, util.getConnection(dbProps)));
                }
                list.add(new AnimateThread(tablesList.size(), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("MYSQLOUTFILE")) {
                prop.setProperty("", bkpDir.replace("\\", "/"));
                prop.setProperty("query", getSelOutfileQuery());
                tablesList.addAll(dynTables);
                ArrayBlockingQueue<String> queue = new ArrayBlockingQueue(tablesList.size(), true, tablesList);
                prop.put("tablesQueue", queue);
                String osname = System.getProperty("os.name").toLowerCase();
                if (!osname.startsWith("windows")) {
                    util.changeOwner(bkpDir, "nobody");
                }
                for (int i = 1; i <= no_of_threads; i++) {
                    list.add(new BackupDataThread(prop, util.getConnection(dbProps)));
                }
                list.add(new AnimateThread(tablesList.size(), terminateSignal, finishedSignal));
            } //POSTGRESQL backup
            else if (bkpFormat.equals("PGSQLOUTFILE")) {
                // Each worker here launches pg_dump as a separate process, so the workers below
                // get a null connection and never use JDBC.
                prop.setProperty("", bkpDir.replace("\\", "/"));
                prop.setProperty("query", getPgSqlCommand());
                // The password is copied only when it is non-empty; dumpDataUsingPgSqlDump then
                // passes it through the PGPASSWORD environment variable.
                if (!dbProps.getProperty("password").equals("")) {
                    prop.setProperty("password", dbProps.getProperty("password"));
                }
                // Both sets are queued under the same "tablesQueue" key, but each BackupDataThread
                // reads the queue in its constructor. The first group of workers therefore keeps
                // the dynTables queue and the second group gets the tablesList queue. With
                // no_of_threads of 4, each non-empty set gets 3 workers.
                if (!dynTables.isEmpty()) {
                    ArrayBlockingQueue<String> queue = new ArrayBlockingQueue(dynTables.size(), true, dynTables);
                    prop.put("tablesQueue", queue);//No I18N
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        list.add(new BackupDataThread(prop, null));
                    }
                }
                if (!tablesList.isEmpty()) {
                    ArrayBlockingQueue<String> queue = new ArrayBlockingQueue(tablesList.size(), true, tablesList);
                    prop.put("tablesQueue", queue);//No I18N
                    for (int i = 1; i <= no_of_threads - 1; i++) {
                        list.add(new BackupDataThread(prop, null));
                    }
                }
                // dynTables is not merged into tablesList on this path, so the total passed here
                // is the sum of both sizes.
                list.add(new AnimateThread((tablesList.size() + dynTables.size()), terminateSignal, finishedSignal));
            } else if (bkpFormat.equals("")) {
                prop.setProperty("", getBcpCmd());
                prop.setProperty("", bkpDir.replace("\\", "/"));
                tablesList.addAll(dynTables);
                ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(tablesList.size(), true, tablesList);
                prop.put("tablesQueue", queue);//No I18N
                for (int i = 1; i <= no_of_threads; i++) {
                    list.add(new BackupDataThread(prop, util.getConnection(dbProps)));
                }
                list.add(new AnimateThread(tablesList.size(), terminateSignal, finishedSignal));
            }
            // invokeAll returns only after every task has completed. get then rethrows a task's
            // exception wrapped in ExecutionException, which the catch below turns into a
            // BackupException.
            List<Future<Integer>> taskResults = executor.invokeAll(list);
            for (Future taskResult : taskResults) {
                taskResult.get();
            }
        } catch (Exception ex) {
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.datawriteerror"), ex);
        } finally {
            // Runs on both success and failure, so the pool threads are released either way.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
            }
        }
        return true;
    }

    /**
     * Dumps every table in tablesList into the single file Backup_Config_Tables.bkp with one
     * pg_dump run. It then adds the whole table count to finishedCount and follows the same latch
     * protocol as BackupDataThread.
     */
    private class BackupConfigDataThread extends BackupDataThread implements Callable<Integer> {

        BackupConfigDataThread(Properties inputs, Connection conn) {
            super(inputs, conn);
        }

        @Override
        public Integer call() throws Exception {
            try {
                // A zero count means another task has already failed. The task returns 1 without
                // doing any work, while finally still counts finishedSignal down.
                if (terminateSignal.getCount() == 0) {
                    return 1;
                }
                Set<String> tablesList = (Set) inputs.get("tablesList");
                String fileName = inputs.getProperty("") + fs + "Backup_Config_Tables.bkp";
                dumpDataUsingPgSqlDump(inputs.getProperty("query"), inputs.getProperty("password"), fileName, tablesList);
                finishedCount.addAndGet(tablesList.size());
            } catch (Exception ex) {
                // The latch is dropped before rethrowing, so the other workers stop after their
                // current table and Future.get reports this failure.
                terminateSignal.countDown();
                throw ex;
            } finally {
                finishedSignal.countDown();
            }
            return 0;
        }
    }

    /**
     * Worker that takes table names from the shared queue and writes one table's backup per name.
     * All its settings are read once from the shared Properties in the constructor, so a later
     * change to those Properties does not reach a worker that already exists.
     */
    private class BackupDataThread implements Callable<Integer> {

        BlockingQueue<String> queue;
        CountDownLatch terminateSignal;
        CountDownLatch finishedSignal;
        Properties inputs;
        Properties tableProps;
        /**
         * Null for pg_dump workers; none of the methods that use conn is reached on that format's
         * path.
         */
        Connection conn = null;

        BackupDataThread(Properties inputs, Connection conn) {
            this.inputs = inputs;
            this.conn = conn;
            this.queue = (BlockingQueue) inputs.get("tablesQueue");
            terminateSignal = (CountDownLatch) inputs.get("terminateSignal");
            finishedSignal = (CountDownLatch) inputs.get("finishedSignal");
            // Maps each table name to Properties that may hold "columns" and "primaryKeys". It
            // must be present, because dumpData calls get on it for every table.
            tableProps = (Properties) inputs.get("tableProps");
            logger.log(Level.FINER, "tableProps " + tableProps);
        }

        @Override
        public Integer call() throws Exception {
            try {
                String tableName = null;
                String bkpDir = inputs.getProperty("");
                String bkpFormat = inputs.getProperty("BACKUP_FORMAT");

                // poll does not block: an empty queue returns null and the worker ends. The latch
                // is checked before each table, so a failure elsewhere stops this worker once its
                // current table is done.
                while (terminateSignal.getCount() != 0) {
                    tableName = queue.poll();
                    if (tableName != null) {
                        dumpData(inputs, tableName, bkpDir, bkpFormat);
                        finishedCount.incrementAndGet();
                    } else {
                        break;
                    }
                }
            } catch (Exception ex) {
                terminateSignal.countDown();
                throw ex;
            } finally {
                finishedSignal.countDown();
            }
            return 0;
        }

        /**
         * Writes one table in the given format. The column list comes from the table's "columns"
         * property when the table has an entry in tableProps; otherwise every column is selected
         * with "*".
         */
        private void dumpData(Properties inputs, String tableName, String bkpDir, String bkpFormat) throws Exception {
            logger.log(Level.FINER, "Backing up table " + tableName);
            Properties props;
            props = (Properties) tableProps.get(tableName);
            String columns = (props != null) ? props.getProperty("columns") : "*";
            if (bkpFormat.equals("BCP_CUSTOM")) {
                //MYSQL Backup into MSSQL format
                if (dbServerName.equals("")) {
                    dumpDataFromMysqlAsBcpFormat(conn, inputs.getProperty("query"), columns, bkpDir, tableName);
                } else if (dbServerName.equals("POSTGRESQL")) {
                    // Tables in the list prepared by dumpDataToFile are exported as XML; all
                    // others become text files.
                    if (scharAndSblobTableVect.contains(tableName)) {
                        dumpTableViaMickey(tableName, bkpDir);
                    } else {
                        // getSelQueries may return several paged queries, all appended to the same
                        // file.
                        dumpDataFromPgSqlAsBcpFormat(conn, tableName, getSelQueries(inputs, tableName, columns), new File(bkpDir + fs + tableName + ""));
                    }
                }
            } //MSSQL Restore into MySQL
            else if (bkpFormat.equals("MYSQLOUTFILE_CUSTOM")) {
                File bkpFile = new File(bkpDir + fs + tableName + "");
                bkpFile.createNewFile();
                // MSSQL source with a MySQL target: the file is created first, so it exists even
                // when the table has no rows.
                dumpDataFromMSSQLAsMySqlFormat(conn, tableName, "SELECT " + columns + " FROM " + tableName, bkpFile);
            } //MYSQL Backup and Restore into MYSQL
            else if (bkpFormat.equals("MYSQLOUTFILE")) {
                dumpDataFromMysqlAsOutfileFormat(conn, tableName, inputs.getProperty("query"), columns, bkpDir);
            } //POSTGRESQL Backup and Restore into POSTGRESQL using pg_dump
            else if (bkpFormat.equals("PGSQLOUTFILE")) {
                // The single table is wrapped in a set so that the same pg_dump helper serves one
                // table per file here and many tables in one file in BackupConfigDataThread.
                Set<String> tablesList = new HashSet<>();
                tablesList.add(tableName);
                dumpDataUsingPgSqlDump(inputs.getProperty("query"), inputs.getProperty("password"), bkpDir + fs + tableName + "", tablesList);
            } else if (bkpFormat.equals("PGSQLOUTFILE_CUSTOM")) {
                if (dbServerName.equals("")) {
                    File bkpFile = new File(bkpDir + fs + tableName + "");
                    // From this source the rows are read through paged queries. The other branch
                    // reads each table with a single unpaged SELECT.
                    dumpDataAsPgSqlFormat(conn, getSelQueries(inputs, tableName, columns), bkpFile);
                } else {
                    if (scharAndSblobTableVect.contains(tableName)) {
                        dumpTableViaMickey(tableName, bkpDir);
                    } else {
                        File bkpFile = new File(bkpDir + fs + tableName + "");
                        List qryList = new ArrayList();
                        qryList.add("SELECT " + columns + " FROM " + tableName);//No I18N
                        dumpDataAsPgSqlFormat(conn, qryList, bkpFile);
                    }
                }
            } else if (bkpFormat.equals("")) {
                // Each column name is bracketed as an SQL Server identifier, for example "ID,NAME"
                // becomes "[ID],[NAME]". Text after a comma is kept as it is, so "ID, NAME"
                // becomes "[ID],[ NAME]"; "*" is left unchanged.
                if (!columns.equals("*")) {
                    columns = "[" + columns.replaceAll(",", "],[") + "]";
                }
                dumpDataUsingBcpCommand(inputs.getProperty(""), tableName, columns, bkpDir);
            }
            logger.log(Level.FINER, "Backup finished for table " + tableName);
        }

        /**
         * Reads every row of the table through DataAccess and writes the DataObject to <table>.xml
         * in backDir. The exception is printed and then rethrown, so the worker still fails and
         * counts terminateSignal down.
         */
        private void dumpTableViaMickey(String tableName, String backDir) throws Exception {
            try {
                SelectQueryImpl selQuery = new SelectQueryImpl(new
                        Table(tableName));
                selQuery.addSelectColumn(new Column(tableName, "*"));
                DataObject dataDO = DataAccess.get(selQuery);
                String backupFile = backDir + File.separator + tableName + ".xml";
                Do2XmlConverter.transform(dataDO, backupFile, true);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * Returns the SELECTs for one table, or an empty list when the count is zero, in which
         * case the caller writes an empty file. An ORDER BY is added only when the source is
         * PostgreSQL, because LIMIT/OFFSET pages only cover every row exactly once when the order
         * is fixed. For example, 45000 rows with a limit of 20000 give "limit 20000 offset 0",
         * "limit 20000 offset 20000" and "limit 5000 offset 40000". Exactly 40000 rows give two
         * queries and no remainder query; 20000 rows or fewer give one unpaged query.
         */
        List<String> getSelQueries(Properties inputs, String tableName, String columns) throws Exception {
            Statement stmt = null;
            ResultSet rs = null;
            ArrayList<String> queryList = new ArrayList();
            try {
                stmt = conn.createStatement();
                Properties props = (Properties) ((Properties) inputs.get("tableProps")).get(tableName);
                String primaryKeys = (props != null) ? props.getProperty("primaryKeys") : null;
                String countQry = "select count(*) from " + tableName;
                rs = stmt.executeQuery(countQry);
                if (rs.next()) {
                    int rowsCount = rs.getInt(1);
                    if (rowsCount > 0) {
                        String orderBy = "";
                        if (dbServerName.equals("POSTGRESQL")) {
                            if (primaryKeys != null) {
                                orderBy = " order by " + primaryKeys;
                            } //Look up the primary keys when all columns are selected
                            else if (columns.equals("*")) {
                                // The key columns are looked up only when every column is
                                // selected. A table without a primary key returns an empty string,
                                // and no ORDER BY is added.
                                primaryKeys = getPrimaryKeys(conn, tableName);
                                orderBy = (primaryKeys.equals("")) ? orderBy : " order by " + primaryKeys;
                            } else {
                                // The first selected column becomes the sort key; for example,
                                // "ID,NAME" gives " order by ID".
                                orderBy = " order by " + columns.split(",")[0];
                            }
                        }
                        String selQry = "select " + columns + " from " + tableName + orderBy;
                        if (rowsCount > limit) {
                            int iterations = rowsCount / limit;
                            int quo = rowsCount % limit;
                            int fromValue = 0;
                            for (int j = 1; j <= iterations; j++) {
                                queryList.add(selQry + " limit " + limit + " offset " + fromValue);
                                fromValue = fromValue + limit;
                            }
                            if (quo != 0) {
                                queryList.add(selQry + " limit " + quo + " offset " + fromValue);
                            }
                        } else {
                            queryList.add(selQry);
                        }
                    }
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
            return queryList;
        }

        /**
         * Fills the template: {0} is the column list, {1} the output path and {2} the table.
         * MessageFormat turns each doubled quote '' in the template into one literal quote, so
         * ''{1}'' becomes a quoted path. The database server writes the file itself, and MySQL
         * refuses to overwrite a file that already exists.
         */
        private void dumpDataFromMysqlAsOutfileFormat(Connection conn, String tableName, String query, String columns, String bkpDir) throws Exception {
            Statement stmt = null;
            try {
                String selQuery = MessageFormat.format(query, columns, bkpDir + "/" + tableName + "", tableName);
                logger.log(Level.FINER, "query to execute : " + selQuery);
                stmt = conn.createStatement();
                stmt.executeQuery(selQuery);
                stmt.close();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        /**
         * Runs bcp for one table unless the table is empty. In the template, {0} is the columns,
         * {1} the table, {2} the output file and {3} this worker's thread name, which getBcpCmd
         * uses for the error file name so that concurrent workers write separate error files.
         */
        void dumpDataUsingBcpCommand(String command, String tableName, String columns, String bkpDir) throws Exception {
            Statement stmt = null;
            ResultSet rs = null;
            try {
                String query = "Select Top 1 * from " + tableName;
                stmt = conn.createStatement();
                rs = stmt.executeQuery(query);
                //Do not execute command for null datasets
                if (!rs.next()) {
                    // An empty table only gets an empty file. If the file already existed,
                    // createNewFile returns false and bcp runs anyway.
                    if (new File(bkpDir + fs + tableName + "").createNewFile()) {
                        logger.log(Level.FINER, "No Rows found " + tableName);
                        return;
                    }
                }
                String bcpCmd = MessageFormat.format(command, columns, tableName, bkpDir + fs + tableName + "", Thread.currentThread().getName());
                Properties prop = util.executeCommand(bcpCmd);
                int exitCode = Integer.parseInt(prop.get("exitCode").toString());
                String cmdOutput = prop.getProperty("output");
                String dbPassword = dbProps.getProperty("password");
                // getBcpCmd can put the password on the command line, so it is masked before the
                // command is logged.
                String loggedCmd = (dbPassword == null || dbPassword.isEmpty()) ? bcpCmd : bcpCmd.replace(dbPassword, "******");
                logger.log(Level.FINER, "Executed command : " + loggedCmd + "\n Command Output : \n" + cmdOutput);
                /*
                 for this particular message, there is no need to throw exception. it also avoid incorporating the same message for all locale.
                 */
                if (cmdOutput.contains("Warning: BCP import with a format file will convert empty strings in delimited columns to NULL")) {
                    return;
                }
                // A non-zero exit code or an "Error = " line in the output fails the table, and
                // the error carries the tool's output.
                if (exitCode != 0 || cmdOutput.contains("Error = ")) {
                    throw new Exception(MessageFormat.format(NmsUtil.GetString("Backup failed for {0}. Command Output : {1}"), tableName, cmdOutput));
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        /**
         * Formats the table list into {0} and splits the command on single spaces into an argument
         * array, so no token of the template may contain a space. fileName replaces the
         * second-to-last token after the split, so the file path itself may contain spaces.
         */
        void dumpDataUsingPgSqlDump(String cmd, String password, String fileName, Set<String> tablesList) throws Exception {
            StringBuilder sb = new StringBuilder();
            for (String tableName : tablesList) {
                sb.append("").append(tableName).append(" ");
            }
            String tables = sb.toString().trim();
            String dumpCmd = MessageFormat.format(cmd, tables);
            String[] cmdArr = dumpCmd.split(" ");
            cmdArr[cmdArr.length - 2] = fileName;
            logger.log(Level.FINER, "command to execute : " + dumpCmd.replace("", fileName));
            Map<String, String> envMap = null;
            // The password goes to the child process through PGPASSWORD, not through the argument
            // list.
            if (password != null && !password.equals("")) {
                envMap = new HashMap<>();
                envMap.put("PGPASSWORD", password);
            }
            String output = util.executeCommand(cmdArr, envMap).getProperty("output");
            // Any output other than notices is treated as a failure for the whole set of tables.
            if (!output.equals("") && !output.contains("NOTICE:")) {
                throw new Exception("Error while dumping data for table(s) " + tables + " : " + output);
            }
        }

        /**
         * Writes rows as delimited text encoded as UTF-8. Character columns get their backslashes
         * doubled, since backslash is the escape character when MySQL loads delimited text;
         * numeric and other columns are written as returned by getString.
         */
        private void dumpDataFromMSSQLAsMySqlFormat(Connection conn, String tableName, String selQry, File file) throws Exception {
            Statement stmt = null;
            ResultSet rs = null;
            BufferedOutputStream bw = null;
            try {
                logger.log(Level.FINER, "query to execute : " + selQry);
                bw = new BufferedOutputStream(new FileOutputStream(file));
                stmt = conn.createStatement();
                String val = null;
                rs = stmt.executeQuery(selQry);
                // isBeforeFirst is false for an empty result, so the file, already created by the
                // stream, stays empty.
                if (!rs.isBeforeFirst()) {
                    return;
                }
                ResultSetMetaData rsmd = rs.getMetaData();
                int size = rsmd.getColumnCount();
                int rowCount = 0;
                int insertCount = 0;

                StringBuilder sb = new StringBuilder(500);
                boolean flag = true;

                while (rs.next()) {
                    for (int i = 1; i <= size; i++) {
                        //Ensure Column Value is not     NULL
                        if ((val = rs.getString(i)) != null) {
                            int colType = rsmd.getColumnType(i);
                            if (colType == Types.INTEGER || colType == Types.NUMERIC
                                    || colType == Types.BIGINT || colType == Types.FLOAT) {
                                sb.append(val);
                            } else if (colType == Types.VARCHAR || colType == Types.CHAR
                                    || colType == Types.LONGVARCHAR || colType == Types.CLOB) {
                                sb.append(val.replace("\\", "\\\\"));
                            } else {
                                sb.append(val);
                            }
                        } else {
                            //dumping required deliminator when it does not have a val
                            sb.append("");
                        }
                        if (i < size) {
                            sb.append("");
                        }
                    }
                    sb.append(""); //NO I18N
                    // The check uses the value before the increment, so the buffer is written when
                    // the 51st row has been appended. Then rowCount is reset to 0, and the next
                    // write comes after another 51 rows.
                    if (rowCount++ == 50) {
                        bw.write(sb.toString().getBytes("UTF-8"));
                        sb.setLength(0);
                        rowCount = 0;
                        bw.flush();
                    }
                }

                // Writes whatever is left of the last partial batch.
                bw.write(sb.toString().getBytes("UTF-8"));
                bw.flush();
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (bw != null) {
                    bw.close();
                }
            }
        }

        /**
         * Runs each query in turn, appending the rows of all pages to one file, with columns
         * separated by "|" and rows ended by "\r\n". A query with no rows is skipped.
         */
        private void dumpDataAsPgSqlFormat(Connection conn, List<String> qryList, File file) throws Exception {
            Statement stmt = null;
            ResultSet rs = null;
            BufferedWriter bw = null;
            try {
                logger.log(Level.FINER, "queries to execute : " + qryList);
                bw = new BufferedWriter(new FileWriter(file));
                String val = null;
                String temp = null;
                for (String selQry : qryList) {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(selQry);
                    if (!rs.isBeforeFirst()) {
                        continue;
                    }
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int size = rsmd.getColumnCount();
                    int rowCount = 0;
                    int insertCount = 0;

                    StringBuilder sb = new StringBuilder(500);
                    boolean flag = true;

                    while (rs.next()) {
                        for (int i = 1; i <= size; i++) {
                            //Ensure Column Value is not     NULL
                            if ((val = rs.getString(i)) != null) {
                                int colType = rsmd.getColumnType(i);
                                if (colType == Types.INTEGER || colType == Types.NUMERIC
                                        || colType == Types.BIGINT || colType == Types.FLOAT) {
                                    sb.append(val);
                                } else if (colType == Types.VARCHAR || colType == Types.CHAR
                                        || colType == Types.LONGVARCHAR || colType == Types.CLOB
                                        || colType == -4 || colType == Types.BLOB) {
                                    // Backslashes are doubled before the "\|" escape is added, so
                                    // that the added backslash is not doubled again. Pipes are
                                    // escaped so that a pipe inside a value is not read as the
                                    // column separator, and carriage returns are removed so that a
                                    // value cannot break the row.
                                    temp = val.replace("\\", "\\\\").replace("\n", "").replace("|", "\\|").replace("\r", "");
                                    sb.append(temp);
                                } else {
                                    sb.append(val);
                                }
                            } else {
                                //dumping required deliminator when it does not have a val
                                sb.append("");
                            }
                            if (i < size) {
                                sb.append("|");
                            }
                        }
                        sb.append("\r\n");
                        if (rowCount++ == 50) {
                            bw.write(sb.toString());
                            sb.setLength(0);
                            rowCount = 0;
                            bw.flush();
                        }
                    }
                    bw.write(sb.toString());
                    bw.flush();
                    stmt.close();
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (bw != null) {
                    bw.close();
                }
            }
        }

        /**
         * The first query returns at most one row and is used only for the column names and types.
         * Each column is wrapped in an expression chosen by whether it is a character type, and
         * the expression list fills {0} of the INTO OUTFILE template from getMysqlOutfileQuery.
         * The second query is run only for its effect of having the server write the file.
         */
        private void dumpDataFromMysqlAsBcpFormat(Connection conn, String query, String columns, String bkpDir, String tableName) throws Exception {
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery("SELECT " + columns + " FROM " + tableName + " LIMIT 1");
                ResultSetMetaData rsmd = rs.getMetaData();
                int size = rsmd.getColumnCount();
                int type = 0;
                String columnName = null;
                StringBuilder sb = new StringBuilder("");
                for (int i = 1; i <= size; i++) {
                    type = rsmd.getColumnType(i);
                    columnName = rsmd.getColumnName(i);
                    if (type != Types.CHAR && type != Types.VARCHAR && type != Types.LONGVARCHAR) {
                        sb.append("").append(columnName).append(",'')");
                    } else {
                        sb.append("if(LENGTH(").append(columnName).append("").append(columnName).append(",''))");
                    }
                    if (i < size) {
                        sb.append(", ");
                    }
                }
                rs.close();
                String execQry = MessageFormat.format(query, sb.toString(), bkpDir + "/" + tableName + "", tableName);
                logger.log(Level.FINER, "query to execute : " + execQry);
                stmt = conn.createStatement();
                rs = stmt.executeQuery(execQry);
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        /**
         * Converts PostgreSQL rows into delimited text for bcp. A NULL column writes nothing
         * between delimiters, an empty string writes a marker of its own, and BIT columns are
         * written as 1 or 0 from getBoolean rather than in their string form. An empty query list
         * leaves the file that FileWriter created empty.
         */
        private void dumpDataFromPgSqlAsBcpFormat(Connection conn, String tableName, List<String> qryList, File file) throws Exception {
            Statement stmt = null;
            ResultSet rs = null;
            BufferedWriter bw = null;
            try {
                logger.log(Level.FINER, "queries to execute : " + qryList);
                bw = new BufferedWriter(new FileWriter(file));
                String val = null;
                for (String selQry : qryList) {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(selQry);
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int size = rsmd.getColumnCount();
                    int rowCount = 0;
                    StringBuilder sb = new StringBuilder(500);
                    while (rs.next()) {
                        for (int i = 1; i <= size; i++) {
                            //Ensure Column Value is not NULL
                            if ((val = rs.getString(i)) != null) {
                                if (val.equals("")) {
                                    sb.append("");
                                } else {
                                    int colType = rsmd.getColumnType(i);
                                    if (colType == Types.BIT) {
                                        sb.append(rs.getBoolean(i) ? 1 : 0);
                                    } else {
                                        sb.append(val);
                                    }
                                }
                            }
                            if (i < size) {
                                sb.append("");
                            }
                        }
                        sb.append("");
                        // As in the other writers, the buffer is written every 51 rows; the writer
                        // is flushed only after each query.
                        if (rowCount++ == 50) {
                            bw.write(sb.toString());
                            sb.setLength(0);
                            rowCount = 0;
                        }
                    }
                    bw.write(sb.toString());
                    bw.flush();
                    stmt.close();
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (bw != null) {
                    bw.close();
                }
            }
        }

        /**
         * Returns the primary key column names joined by commas, or an empty string when the table
         * has none. The name is lowercased because PostgreSQL folds unquoted identifiers to lower
         * case.
         */
        private String getPrimaryKeys(Connection conn, String tableName) throws Exception {
            ResultSet rs = null;
            try {
                rs = conn.getMetaData().getPrimaryKeys(null, null, tableName.toLowerCase());//No I18N
                StringBuilder sb = new StringBuilder();
                while (rs.next()) {
                    sb.append(rs.getString("COLUMN_NAME")).append(",");//No I18N
                }
                // Removes the trailing comma; for example, "A,B," becomes "A,B".
                return sb.length() == 0 ? sb.toString() : sb.deleteCharAt(sb.length() - 1).toString();
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        }
    }

    /**
     * Points the server.home, server.dir and server.conf system properties at the working
     * directory, initializes persistence from its conf folder, and loads every module listed in
     * the Module table sorted by MODULEORDER. It depends on the process running from the server
     * home. Failures are printed and not rethrown, so dumpDataToFile carries on even when this
     * setup fails.
     */
    public void initializeMickeyLite() {
        try {
            String serverHome = System.getProperty("user.dir");
            System.setProperty("server.home", serverHome);//No I18N
            System.setProperty("server.dir", serverHome);//No I18N
            System.setProperty("server.conf", serverHome + "/conf");//No I18N
            System.setProperty("tier-type", "");
            String path = "conf" +  File.separator + "Persistence" +  File.separator + "DBconfig.xml";
            System.setProperty("customer.config", path);
            // The properties are set first, since initialize is given the server.conf value that
            // was just set.
            PersistenceInitializer.initialize(System.getProperty("server.conf"));
            SelectQuery query = new SelectQueryImpl(new
                    Table("Module"));
            query.addSelectColumn(new Column("Module", "*"));
            SortColumn sortCol = new SortColumn(new Column("Module", "MODULEORDER"), true);
            query.addSortColumn(sortCol);
            DataObject dataObject = DataAccess.get(query);
            Iterator iterator = dataObject.getRows("Module");
            Row row = null;
            while (iterator.hasNext()) {
                row = (Row) iterator.next();
                PersistenceInitializer.loadModule(row.get("MODULENAME").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pg_dump command template under db.home from the connection properties.
     * dumpDataUsingPgSqlDump later formats it with the table list and puts the output file in its
     * second-to-last token.
     */
    private String getPgSqlCommand() {
        String dbHome = null;
        dbHome = (dbHome = System.getProperty("db.home")) != null ? dbHome : "";
        String dumpCmd = dbHome + "/bin/pg_dump";
        String osName = System.getProperty("os.name").toLowerCase();

        if (osName.indexOf("window") != -1) {
            dumpCmd += "";
        }
        String userName = dbProps.getProperty("userName");
        String password = dbProps.getProperty("password");
        String port = dbProps.getProperty("port");
        String dbName = dbProps.getProperty("dbName");
        String hostName = dbProps.getProperty("hostName");

        // A non-empty password is replaced here, so the real value never appears in the command
        // string; it reaches pg_dump only through PGPASSWORD.
        if (!password.equals("")) {
            password = "";
        }
        hostName = OpManagerDBUtil.getHostName(hostName);

        String cmd = dumpCmd + "" + hostName + "" + port + "" + userName + password + "" + dbName;
        return cmd;
    }

    /**
     * Returns a mysql SELECT ... INTO OUTFILE query template to backup a table.
     *
     * @return the query template
     */
    private String getMysqlOutfileQuery() {
        // After MessageFormat, ESCAPED BY '''' becomes an empty escape string, so MySQL writes
        // backslashes as they are. getSelOutfileQuery, by contrast, keeps the default backslash
        // escaping.
        return new StringBuilder().append("SELECT {0} INTO OUTFILE ''{1}'' FIELDS TERMINATED BY ''")
                .append("\\0\\0\\t\\0\\0'' ESCAPED BY '''' LINES TERMINATED BY ").append("''\\r\\n</EOR>\\r\\n'' from {2};").toString();
    }

    /**
     * The same template as getMysqlOutfileQuery without the ESCAPED BY clause, used by the
     * MYSQLOUTFILE format.
     */
    private String getSelOutfileQuery() throws BackupException {
        return "SELECT {0} INTO OUTFILE ''{1}'' FIELDS TERMINATED BY " + "''\\0\\0\\t\\0\\0'' LINES TERMINATED BY ''\\r\\n</EOR>\\r\\n'' from {2}";
    }

    /**
     * Builds the bcp queryout template whose placeholders are filled by dumpDataUsingBcpCommand,
     * writing each worker's errors to <thread name>_error.txt in backupDir. The first branch puts
     * the user name and password on the command line, which is why the password is masked when the
     * command is logged; the other branch leaves them out.
     */
    private String getBcpCmd() {
        StringBuilder sb = new StringBuilder();
        if (domainName.equals("")) {
            sb.append("bcp.exe \"Select {0} from ").append("[").append(dbProps.getProperty("dbName")).append("].dbo.{1}\" queryout \"{2}\" -S ").append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port")).append("").append(dbProps.getProperty("userName")).append("").append(dbProps.getProperty("password")).append("").append("").append(backupDir.getPath()).append(fs).append("{3}").append("_error.txt\"");
        } else {
            sb.append("bcp.exe \"Select {0} from ").append("[").append(dbProps.getProperty("dbName")).append("].dbo.{1}\" queryout \"{2}\" -S ").append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port")).append("").append("").append("").append(backupDir.getPath()).append(fs).append("{3}").append("_error.txt\"");
        }
        return sb.toString();
    }

}
