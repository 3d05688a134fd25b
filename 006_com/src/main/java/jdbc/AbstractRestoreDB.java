/*
 * Restores a database and its product files from a backup zip. The shared fields are filled by
 * initialize, and every entry point relies on them. restoreDB runs the full path. It checks the
 * database server, extracts the zip into backupDir, and drops the current tables. It then
 * re-initialises persistence, recreates the schema and dynamic tables, and hands data loading to
 * the subclass through readFileAndRestoreData. Last, it copies the extracted conf, html, image and
 * user directories into the product tree. restoreDataAndConfDirectories and restoreConfFiles are
 * narrower paths that skip the table work. Progress and failure text are kept in statusMsg and
 * errMsg for callers to read.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.me.opmanager.npm.NetFlowDetails;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.ncm.NCMUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.PersistenceInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Subclasses supply readFileAndRestoreData, which loads table data once the schema exists.
 * Instances hold per-run state, and errMsg is not cleared between runs.
 */
public abstract class AbstractRestoreDB {
    /**
     * Opened in checkServerAndDBStatus and used for dropping, listing and creating tables. It is
     * closed only by doCleanUp.
     */
    Connection connection;
    Properties dbProps;
    char fs = File.separatorChar;
    /**
     * Replaced in initialize by the webnms.rootdir system property, so the "." default holds only
     * until initialize runs.
     */
    String rootDir = ".";
    Logger logger;
    String dbServerName;
    String domainName = "";
    /**
     * Set true only when checkServerAndDBStatus started the server itself; restoreDB then stops it
     * again on both success and failure.
     */
    boolean stopDBServer;
    /**
     * True only when BACKUP_MODE is exactly "CONFIG_DATA".
     */
    boolean isConfigAlone;
    /**
     * True whenever the ignoreErrors key is present, whatever its value, so even a value of false
     * sets it.
     */
    boolean ignoreErrors;
    File backupDir;

    /**
     * An empty string means no specific failure text yet; restoreDB fills in a generic message
     * only in that case.
     */
    protected String errMsg = "";
    protected String statusMsg = "";
    BackupDBUtil backupDBUtil = null;
    RestoreDBUtil util = null;
    /**
     * Default worker count, overridden by an Integer under the "threads" key of the restore
     * properties.
     */
    int no_of_threads = 10;
    /**
     * Read by AnimateThread as the number of files processed so far.
     */
    AtomicInteger finishedCount = new AtomicInteger();

    /**
     * Must run before any other restore step because it fills the logger, utilities, root
     * directory and DB settings. prop must hold Boolean values under isRestoreNCM and
     * isRestoreNetFlow, a File under backupDir and a BACKUP_MODE string; a missing one throws
     * instead of returning false. It always returns true.
     */
    boolean initialize(Properties prop) throws RestoreException {
        backupDBUtil = BackupDBUtil.getInstance();
        logger = backupDBUtil.getLogger("BACKUPDB");
        util = new RestoreDBUtil();
        rootDir = System.getProperty("webnms.rootdir");
        dbProps = backupDBUtil.getDBProps(FileConstants.DBPARAMS_CONF);
        // Upper-casing lets the later comparisons with "MYSQL" and "POSTGRESQL" ignore the case
        // used in the config file.
        dbServerName = dbProps.getProperty("dbServerName").toUpperCase();
        if (dbProps.getProperty("domainName") != null) {
            domainName = dbProps.getProperty("domainName");
        }
        // A requested restore can only be turned off here, never on. For example, a true request
        // stays true only if NCMUtil reports it installed and the server is MYSQL or POSTGRESQL.
        if ((Boolean) prop.get("isRestoreNCM")) {
            prop.put("isRestoreNCM", (NCMUtil.isNCMInstalled() && (dbServerName.equals("MYSQL") || dbServerName.equals("POSTGRESQL"))? true: false));
        }
        // A true request is replaced by whether NetFlowDetails reports the module installed; false
        // stays false.
        if ((Boolean) prop.get("isRestoreNetFlow")) {
            prop.put("isRestoreNetFlow", (NetFlowDetails.getInstance().isNetFlowInstalled()));
        }
        backupDir = (File) prop.get("backupDir");
        isConfigAlone = prop.getProperty("BACKUP_MODE").equals("CONFIG_DATA");
        ignoreErrors = prop.get("ignoreErrors") == null ? false : true;
        if (prop.get("threads") != null) {
            no_of_threads = (Integer) prop.get("threads");
        }
        logger.log(Level.FINE, "no_of_threads = " + no_of_threads);
        return true;
    }

    public boolean restoreDB(Properties prop) {
        try {
            // initialize always returns true, so this exit is taken only if a subclass changes
            // initialize.
            if (!initialize(prop)) {
                return false;
            }
            String bkpMode = prop.getProperty("BACKUP_MODE");
            logger.log(Level.FINE, "Backup Mode : " + bkpMode);
            // On a false result errMsg already holds the reason, and nothing has been extracted or
            // dropped yet.
            if (!checkServerAndDBStatus(prop)) {
                return false;
            }
            // Extraction runs before any table is dropped, so a damaged or path-escaping zip
            // aborts the restore while the old tables are still intact.
            extractZipFile(prop, backupDir.getPath());
            // LinkedHashSet keeps the order in which getAllTableNames gathers names and drops
            // repeats, so dropTables receives each table once in that order.
            Set allTablesList = new LinkedHashSet();
            getAllTableNames(allTablesList);
            util.dropTables(connection, allTablesList, dbServerName);
            // Persistence is re-initialised after the drop, using the server.conf system property.
            PersistenceInitializer.initialize(System.getProperty("server.conf"));
            // The backed-up data-dictionary.xml overwrites the product copy before createTables
            // runs.
            OpmCommonUtil.copyFile(backupDir.getPath()+fs+"conf"+fs+"OpManager"+fs+"data-dictionary.xml", FileConstants.CONF_DIR+fs+"data-dictionary.xml", true);
            logger.log(Level.INFO, "\n data-dictionary.xml has been copied successfully");
            String bkp_format = prop.getProperty("BACKUP_FORMAT");
            copyNCMConfFiles(backupDir.getPath());
            createTables(prop);
            // The table-name map read from tables.txt is passed to the subclass inside prop under
            // the allTablesMap key.
            Map<String, Set> allTablesMap = util.readTableNamesFromFile(backupDir.getPath() + fs + "backup" + fs + "opmanager" + fs + "tables.txt");
            prop.put("allTablesMap", allTablesMap);
            readFileAndRestoreData(prop);
            copyConfFiles(backupDir.getPath());
            // The server is stopped only when checkServerAndDBStatus started it; a server that was
            // already running is left up.
            if (stopDBServer) {
                backupDBUtil.stopDBServer(dbServerName);
            }
            logger.log(Level.INFO, "\nRestore operation completed successfully.");
            return true;
        } catch (Exception ex) {
            if (stopDBServer) {
                try {
                    backupDBUtil.stopDBServer(dbServerName);
                } catch (Exception e) {
                    logger.log(Level.INFO, "Exception while stopping the DB server :", e);
                }
            }
            // Only these two exception types put their own message into errMsg. Any other type
            // falls through to the generic text below.
            if (ex instanceof RestoreException || ex instanceof BackupException) {
                errMsg = ex.getMessage();
                logger.log(Level.SEVERE, "\n", ex);
            }
            // The generic text is used only when nothing earlier set errMsg. A message left by a
            // previous run on the same instance is therefore kept.
            if (errMsg.equals("")) {
                errMsg = NmsUtil.GetString("dbmaintanence.restore.restorefailed");
                logger.log(Level.SEVERE, errMsg, ex);
            }
            return false;
        }
    }

    /**
     * Decides whether the restore may go ahead, and opens the shared connection when it can. A
     * database counts as local only when the server is MYSQL or POSTGRESQL and the host resolves
     * to this machine. A non-local server that is not reachable fails at once. A local server that
     * is down is started and flagged for stopping. A server that was already up is refused if
     * isServerRunning reports the application still attached.
     */
    private boolean checkServerAndDBStatus(Properties prop) throws Exception {
        String dbHostName = dbProps.getProperty("hostName");
        boolean isLocalDB = dbServerName.equals("MYSQL") || dbServerName.equals("POSTGRESQL");
        boolean isDBServerRunning = backupDBUtil.checkConnection(dbHostName, Integer.parseInt(dbProps.getProperty("port")));
        boolean isResourceLocalHost = OpmCommonUtil.isResourceLocalHost(dbHostName);
        boolean isRestoreNetFlow = (Boolean) prop.get("isRestoreNetFlow");
        // The NetFlow restore is forced off unless the database is local, and the change is
        // written back into prop for the extraction step.
        if (isRestoreNetFlow && (!isLocalDB || !isResourceLocalHost)) {
            isRestoreNetFlow = false;
            prop.put("isRestoreNetFlow", isRestoreNetFlow);
        }
        // Example: MYSQL on a remote host with the port closed fails with the dbservernotrunning
        // message formatted with server name and host.
        if (!isDBServerRunning && (!isLocalDB || !isResourceLocalHost)) {
            errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.dbservernotrunning"), dbServerName, dbHostName);
            logger.log(Level.INFO, errMsg);
            return false;
        } else {
            if (!isDBServerRunning) {
                backupDBUtil.startDBServer(dbProps.getProperty("url"), true);
                stopDBServer = true;
            }
            // When the server was just started here, the application check below is skipped, since
            // the check runs only for a server that was already running.
            connection = backupDBUtil.getConnection(dbProps);
            if (isDBServerRunning) {
                if (backupDBUtil.isServerRunning(connection)) {
                    errMsg = NmsUtil.GetString("dbmaintanence.restore.stopopmanager");
                    logger.log(Level.INFO, errMsg);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Streams the zip entry by entry and writes only entries whose names match a known prefix.
     * Entries that match none are skipped. Each name is checked against destDir before anything is
     * written. Any failure, including an escaping path, becomes a RestoreException with the
     * invalidbackupfile message.
     */
    private void extractZipFile(Properties prop, String destDir) throws RestoreException {
        ZipFile zipFile = null;
        FileInputStream fin = null;
        try {
            statusMsg = "\nExtracting zip file please wait .....";
            logger.log(Level.INFO, statusMsg);
            fin = new FileInputStream((String) prop.getProperty("zipFileName"));
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                String entryName = entry.getName();
                // On platforms whose separator is not '/', backslashes are turned into slashes so
                // the prefix tests below see one form.
                if(File.separatorChar != '/'){
                    entryName = entryName.replace('\\', '/');
                }
                checkEntryPath(destDir, entryName);
                // This test comes first, so a name containing ".log" anywhere goes to destDir even
                // when it also starts with "backup/data/".
                if (entryName.contains(".log")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } 
                
               else if (entryName.startsWith("backup/opmanager")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } 
               else if (entryName.startsWith("conf/") && util.isExtractFile(entryName)) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("html/")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("images/")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } 
               else if(entryName.startsWith("backup/ncm/") && (Boolean)prop.get("isRestoreNCM")){
                   backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
               }
              else if (entryName.startsWith("backup/NetFlow/") && (Boolean) prop.get("isRestoreNetFlow")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } 
                else if (entryName.startsWith("backup/data/")) {
                    checkEntryPath(rootDir + fs + "mysql", entryName.substring("backup/".length(), entryName.length()));
                    backupDBUtil.unZip(zin, entry, rootDir + fs + "mysql" + fs + entryName.substring("backup/".length(), entryName.length()));
                }
               else if(entryName.startsWith("users/")){
                   backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
               }
               else if(entryName.startsWith("apiclient/fluidicv2")){
                   backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
               }                
                else if(entryName.startsWith("config_backup")){
                	backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                }
                else if(entryName.startsWith("schedule_results")){
                	backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                }
                else if(entryName.startsWith("tftp_files")){
                	backupDBUtil.unZip(zin, entry, destDir + fs + entryName);

                }
                else if(entryName.startsWith("templates")){
                	backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                }                  
                else if(entryName.startsWith("user_data/")){
                	backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } 
            }
            // Closing the ZipInputStream also closes the FileInputStream beneath it.
            zin.close();
            logger.log(Level.INFO, "Extraction completed.");
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.invalidbackupfile"), ex);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception while closing the zip inputstream :", e);
            }
        }
    }

    /**
     * Canonical forms resolve "..", "." and symbolic links before comparing. Path.startsWith
     * matches whole name elements, so "/bk2" does not count as inside "/bk". Example: base /bk
     * with entry "../etc/x" resolves to /etc/x and throws IOException.
     */
    private void checkEntryPath(String baseDir, String entryName) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
    }

    /**
     * Replaces raw database files and conf directories without touching tables through SQL. It
     * refuses to run while the database port answers. The whole zip is validated before mysql/data
     * is deleted, so a bad entry is found while the old data still exists.
     */
    boolean restoreDataAndConfDirectories(Properties prop) throws Exception {
        if (!initialize(prop)) {
            return false;
        }
        String dbHostName = dbProps.getProperty("hostName");
        boolean isDBServerRunning = backupDBUtil.checkConnection(dbHostName, Integer.parseInt(dbProps.getProperty("port")));
        if (isDBServerRunning) {
            errMsg = NmsUtil.GetString("dbmaintanence.restore.stopdbserver");
            // The refusal message is always formatted with "MYSQL", whatever dbServerName holds.
            errMsg = MessageFormat.format(errMsg, "MYSQL");
            logger.log(Level.INFO, errMsg);
            return false;
        }
        validateZipFile(prop, backupDir.getPath());
        OpmCommonUtil.deleteDirectory(rootDir + fs + "mysql" + fs + "data");
        extractZipFile(prop, backupDir.getPath());
        copyConfFiles(backupDir.getPath());
        return true;
    }

    /**
     * Reads every entry of the zip without writing anything. It checks each path against destDir,
     * and backup/data entries also against rootDir/mysql, matching where extractZipFile will later
     * put them. Entries are read to the end, so corrupt compressed data also fails here as a
     * RestoreException.
     */
    private void validateZipFile(Properties prop, String destDir) throws RestoreException {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(prop.getProperty("zipFileName")));
            byte[] buf = new byte[8192];
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (File.separatorChar != '/') {
                    entryName = entryName.replace('\\', '/');
                }
                checkEntryPath(destDir, entryName);
                // ".log" entries are excluded because extractZipFile sends them to destDir, which
                // has already been checked above.
                if (entryName.startsWith("backup/data/") && !entryName.contains(".log")) {
                    checkEntryPath(rootDir + fs + "mysql", entryName.substring("backup/".length()));
                }
                // The loop body is empty because reading is done only to force decompression of
                // the whole entry.
                while (zin.read(buf) != -1) {
                }
            }
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.invalidbackupfile"), ex);
        } finally {
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception while closing the zip inputstream :", e);
            }
        }
    }

    /**
     * Restores only files. If the port answers, a short-lived connection checks that the
     * application is not attached, and that connection is closed in the finally block. If the port
     * does not answer, the restore goes ahead without that check.
     */
    boolean restoreConfFiles(Properties prop) throws Exception {
        if (!initialize(prop)) {
            return false;
        }
        String dbHostName = dbProps.getProperty("hostName");
        boolean isDBServerRunning = backupDBUtil.checkConnection(dbHostName, Integer.parseInt(dbProps.getProperty("port")));
        if (isDBServerRunning) {
            Connection conn = backupDBUtil.getConnection(dbProps);
            try {
                if (backupDBUtil.isServerRunning(conn)) {
                    errMsg = NmsUtil.GetString("dbmaintanence.restore.stopopmanager");
                    logger.log(Level.INFO, errMsg);
                    return false;
                }
            } finally {
                if (conn != null) {
                    conn.close();
                }
            }
        }
        // The full prefix rules of extractZipFile still apply here, so backup/data entries are
        // written under rootDir/mysql too.
        extractZipFile(prop, backupDir.getPath());
        copyConfFiles(backupDir.getPath());
        return true;
    }

    /**
     * Copies each extracted directory into its product location only when extraction created it.
     * Directories missing from the backup are skipped without any message.
     */
    private void copyConfFiles(String backupDirName) {
        statusMsg = "\n\nPlease wait ! copying conf files ....";
        logger.log(Level.INFO, statusMsg);
        File confDir = new File(backupDirName + fs + "conf" + fs + "OpManager");
        File confPersistenceDir = new File(backupDirName + fs + "conf" + fs + "Persistence");
        File htmlDir = new File(backupDirName + fs + "html");
        File imageDir = new File(backupDirName + fs + "images");
        File usersDir = new File(backupDirName + fs + "users");
        File maphtml = new File(backupDirName + fs + "apiclient" + fs + "fluidicv2");
        File userDataDir = new File(backupDirName + fs + "user_data");
        if (confDir.exists()) {
            OpmCommonUtil.copyDirectory(confDir.getPath(), FileConstants.CONF_DIR, true);
            logger.log(Level.INFO, "conf/OpManager directory copied to product directory.");
        }
        if (confPersistenceDir.exists()) {
            OpmCommonUtil.copyDirectory(confPersistenceDir.getPath(), rootDir + fs + "conf" + fs + "Persistence", true);
            logger.log(Level.INFO, "conf/Persistence directory copied to product directory.");
        }
        if (htmlDir.exists()) {
            OpmCommonUtil.copyDirectory(htmlDir.getPath(), FileConstants.HTML_DIR, true);
            logger.log(Level.INFO, "html directory copied to product directory.");
        }
        if (imageDir.exists()) {
            OpmCommonUtil.copyDirectory(imageDir.getPath(), rootDir + fs + "images", true);
            logger.log(Level.INFO, "images directory copied to product directory.");
        }
        if(usersDir.exists()){
            OpmCommonUtil.copyDirectory(usersDir.getPath(), rootDir + fs + "users", true);
            logger.log(Level.INFO, "images directory copied to product directory.");
        }
        if(maphtml.exists()){
            OpmCommonUtil.copyDirectory(maphtml.getPath(), rootDir+fs+"apiclient"+fs+"fluidicv2", true);
            logger.log(Level.INFO, "map.html directory copied to product directory.");
        }
        if(userDataDir.exists()){
            OpmCommonUtil.copyDirectory(userDataDir.getPath(), rootDir+fs+"user_data", true);
            logger.log(Level.INFO, "user_data directory copied to product directory.");
        }
        logger.log(Level.INFO, "\nConfiguration files copied successfully.");
    }

    /**
     * Copies the extracted NCM directories and the two NCM XML files into the product tree. Any
     * exception is only printed, so restoreDB carries on to createTables even if a copy fails.
     */
    private void copyNCMConfFiles(String backupDirName) {
        try {
            File config_backup = new File(backupDirName + fs + "config_backup");
            File schedule_results = new File(backupDirName + fs + "schedule_results");
            File tftp_files = new File(backupDirName + fs + "tftp_files");
            File templates = new File(backupDirName + fs + "templates");
            File ncmDynamicDT = new File(backupDirName + fs + "conf" + fs + "NCMdynamicDTSchema.xml");
            File ncmpersonality = new File(backupDirName + fs + "conf" + fs + "personality-configuration.xml");
            if (config_backup.exists()) {
                OpmCommonUtil.copyDirectory(config_backup.getPath(), rootDir + fs + "config_backup", true);
                logger.log(Level.INFO, "config_backup directory copied to product directory.");
            }
            if (schedule_results.exists()) {
                OpmCommonUtil.copyDirectory(schedule_results.getPath(), rootDir + fs + "schedule_results", true);
                logger.log(Level.INFO, "schedule_results directory copied to product directory.");
            }
            if (tftp_files.exists()) {
                OpmCommonUtil.copyDirectory(tftp_files.getPath(), rootDir + fs + "tftp_files", true);
                logger.log(Level.INFO, "tftp_files directory copied to product directory.");
            }
            if (templates.exists()) {
                OpmCommonUtil.copyDirectory(templates.getPath(), rootDir + fs + "templates", true);
                logger.log(Level.INFO, "templates directory copied to product directory.");
            }
            if (ncmDynamicDT.exists()) {
                OpmCommonUtil.copyFile(ncmDynamicDT.getPath(), FileConstants.NCM_DYNAMIC_DT_FILE, true);
                logger.log(Level.INFO, "NCMdynamicDTSchema.xml file copied to product directory.");
            }
            if (ncmpersonality.exists()) {
                OpmCommonUtil.copyFile(ncmpersonality.getPath(), FileConstants.NCM_PERSONLAITY_CONFIG_FILE, true);
                logger.log(Level.INFO, "Personality-configuration.xml file copied to product directory.");
            }
            logger.log(Level.INFO, "\nConfiguration files copied successfully.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. CreateSchema runs first, then the server.* and tier-type system
     * properties are set before StandAlonePersistenceOPMExtn is built and run. Dynamic tables from
     * the backup XML are created only when BACKUP_MODE is "ALL". Every failure becomes a
     * RestoreException carrying the createtablesfailed message.
     */
    void createTables(Properties prop) throws RestoreException {
        try {
            statusMsg = "\n\nPlease wait ! Trying to create tables .....\n";
            logger.log(Level.INFO, statusMsg);
            String bkp_Format = prop.getProperty("BACKUP_FORMAT");
            CreateSchema.main(new String[]{"NMS_HOME", PureUtils.rootDir});
            System.setProperty("server.home", PureUtils.rootDir);
            System.setProperty("server.dir", PureUtils.rootDir);
            System.setProperty("server.conf", PureUtils.rootDir + "/conf");
            System.setProperty("tier-type", "BE");
            StandAlonePersistenceOPMExtn sap = new StandAlonePersistenceOPMExtn();
            sap.runStandAlone();
            String bkpMode = prop.getProperty("BACKUP_MODE");
            if (bkpMode.equals("ALL")) {
                ArrayList createTablesList = new ArrayList();
                // The XML file name comes from the XML_FILE_NAME property and is resolved under
                // backup/opmanager in backupDir.
                util.readDynamicTables(backupDir.getPath() + fs + "backup" + fs + "opmanager" + fs + prop.getProperty("XML_FILE_NAME"), dbServerName, createTablesList);
                util.createDyanamicTables(connection, createTablesList);
            }
            util.createOpUtilsCustomFieldTable(backupDir.getPath(), PureUtils.rootDir);
            logger.log(Level.INFO, "\nTables created successfully.");
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.createtablesfailed"), ex);
        }
    }

    /**
     * Creates each table listed in the meta table from a template type chosen by name prefix.
     * Example: "IFHCDAILYSUM_12" uses "IFHCRAW", and any name matching no prefix uses its property
     * value as the type. A null result from the meta-table read means nothing is created.
     */
    void readMetaTableAndCreateDynamicTables() {
        Set list = new LinkedHashSet();
        Properties tablesProp = util.getDynamicTablesFromMetaTable(connection, list);
        if (tablesProp == null) {
            return;
        }
        Enumeration e = tablesProp.keys();
        while (e.hasMoreElements()) {
            try {
                String tableName = (String) e.nextElement();
                String propValue = tablesProp.getProperty(tableName);
                String tableType = null;
                // Hourly and daily STATSDATA tables share the STATSDATA_HOURLY template.
                if (tableName.startsWith("STATSDATA_HOURLY") || tableName.startsWith("STATSDATA_DAILY")) {
                    tableType = "STATSDATA_HOURLY";
                } else if (tableName.startsWith("IFRAW_") || tableName.startsWith("IFDAILYSUM_") || tableName.startsWith("IFHOURLYSUM_")) {
                    tableType = "IFRAW";
                } else if (tableName.startsWith("IFHCRAW_") || tableName.startsWith("IFHCDAILYSUM_") || tableName.startsWith("IFHCHOURLYSUM_")) {
                    tableType = "IFHCRAW";
                } else if (tableName.startsWith("IFHOURLYRATE_") || tableName.startsWith("IFDAILYRATE_")) {
                    tableType = "IFHOURLYRATE";
                } else if (tableName.startsWith("IFHCHOURLYRATE_") || tableName.startsWith("IFHCDAILYRATE_")) {
                    tableType = "IFHCHOURLYRATE";
                } else {
                    tableType = propValue;
                }
                TableDefinition tabDef = util.copyTableDefinition(tableType, tableName);
                logger.log(Level.FINER, "created dynamic table " + tableName);
                DataAccess.createTable("OpManager", tabDef);
                // MySQL tables get a further engine change after creation.
                if (dbServerName.equals("MYSQL")) {
                    util.changeTableEngine(connection, tableName);
                }
            } catch (Exception ex) {
                logger.log(Level.FINER, ex.getMessage(), ex);
                logger.log(Level.FINE, "Problem while create dynamic table from metatable : ", ex.getMessage());
            }
        }
    }

    /**
     * Fills allTablesList with the tables to drop. When the database has no tables at all, the set
     * stays empty and dropTables gets nothing. PostgreSQL takes every table found in the database.
     * Other servers combine the schema-config tables, TableDetails rows, dynamic tables and
     * NetFlow lookup tables.
     */
    void getAllTableNames(Set allTablesList) throws Exception {
        statusMsg = "\nPlease wait ! Reading tables from configuration .....\n";
        logger.log(Level.INFO, statusMsg);
        ArrayList allTablesFromDB = backupDBUtil.getAllTablesFromDB(connection);
        if (!allTablesFromDB.isEmpty()) {

            if (dbServerName.equals("POSTGRESQL")) {
                allTablesList.addAll(new LinkedHashSet(allTablesFromDB));
            } else {
                util.getTablesFromDataBaseSchema(FileConstants.DATABASE_SCHEMA_CONF, allTablesList);
                allTablesList.addAll(getAllMickyTablesToDrop(connection));
                util.getDynamicTablesFromDB(allTablesFromDB, allTablesList);
                allTablesList.addAll(getAllNetFlowNonMickeyDynamicTables(connection));
                // checkTablesinDB receives both collections before the three Live_Report names are
                // added, so those three are appended without passing through it.
                util.checkTablesinDB(allTablesFromDB, allTablesList);
                allTablesList.add("Live_Report_Day");
                allTablesList.add("Live_Report_Month");
                allTablesList.add("Live_Report_Year_Tablet");
            }
            if(logger.isLoggable(Level.FINER))   logger.log(Level.FINER, "Tables to drop : " + allTablesList);
        } else {
            logger.log(Level.FINE, "No tables found in DB.");
        }
    }

    /**
     * Returns the TableDetails names in TABLE_ORDER, with repeats dropped by the LinkedHashSet. If
     * the query fails, for example because the table does not exist, the failure is logged at
     * FINE. The names read so far are returned, possibly none.
     */
    public Set getAllMickyTablesToDrop(Connection conn) throws BackupException {
        Set tablesList = new LinkedHashSet();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String query = "select TABLE_NAME from TableDetails ORDER BY TABLE_ORDER";
            stmt = conn.prepareStatement(query);
            rs = stmt.executeQuery();
            while (rs.next()) {
                tablesList.add(rs.getString(1));
            }
        } catch (Exception ex) {
            logger.log(Level.FINE, "\n New database. So TableDetails table does not exits in DB.", ex);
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
        return tablesList;
    }

    /**
     * Collects table names from 25 meta tables with one query, each SELECT joined by UNION ALL.
     * Example start: "SELECT TABLE_NAME FROM BillMetaTable UNION ALL SELECT LOOKUP_TABLENAME FROM
     * ...". HashMap iteration fixes neither the SELECT order nor the row order.
     */
    public Set getAllNetFlowNonMickeyDynamicTables(Connection conn) throws BackupException {
        HashMap<String, String> nfaMetaTable = new HashMap<String, String>();
        nfaMetaTable.put("BillMetaTable", "TABLE_NAME");
        nfaMetaTable.put("MediaTrace_MetaTable", "ARCHIVETABLENAME");
        nfaMetaTable.put("APPFLOW_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("ArtFlow_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("AvcAppMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("MATCH_QOS_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("MEDIANET_Daily_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("QoSFlow_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("MEDIANET_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("NBAR_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("NFA_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("QOS_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("QoSDrop_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("RawMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("SocialMediaMetatable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("TopDboard24HourMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("TopDboard6HourMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("TopDboardMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("TopStatsMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("UrlFlow_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("WAAS_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("WLCFlow_MetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("WlcMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("WLCTopStatsMetaTable", "LOOKUP_TABLENAME");
        nfaMetaTable.put("FAMetaTable", "LOOKUP_TABLENAME");
        StringBuffer queryStr = new StringBuffer();
        int i = 0;
        for (Map.Entry<String, String> entry : nfaMetaTable.entrySet()) {
            // The counter keeps the separator off the first SELECT.
            if (i != 0) {
                queryStr.append(" UNION ALL ");
            }
            i++;
            queryStr.append("SELECT " + entry.getValue() + " FROM " + entry.getKey());
        }
        Set tablesList = new LinkedHashSet();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // A single missing meta table makes the whole statement fail, and the names read so far
        // are returned, usually an empty set.
        try {
            stmt = conn.prepareStatement(queryStr.toString());
            rs = stmt.executeQuery();
            while (rs.next()) {
                tablesList.add(rs.getString(1));
            }
        } catch (Exception ex) {
            logger.log(Level.FINE, "\n No Dynamic tables found");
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
        return tablesList;
    }

    /**
     * Unpacks every entry of a separate NetFlow zip into destDir, checking each path first. It
     * returns quietly when the flag is off or the file is absent. Exceptions are only logged at
     * INFO.
     */
    private void restoreNetFlow(String fileName, String destDir, Properties prop) {
        if (!((Boolean) prop.get("isRestoreNetFlow"))) {
            return;
        }
        File f = new File(fileName);
        if (!f.exists()) {
            logger.log(Level.INFO, "NetFlow plugin backup doest not exists");
            return;
        }
        try {
            statusMsg = "\n\nNetFlow plug-in DB restore in progress";
            logger.log(Level.INFO, statusMsg);
            ZipFile zipFile = new ZipFile(f);
            Enumeration enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enu.nextElement();
                checkEntryPath(destDir, entry.getName());
                BackupDBUtil.getInstance().unZip(zipFile.getInputStream(entry), entry, destDir + fs + entry.getName());
            }
            zipFile.close();
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception while restoring NetFlow plug-in DB.");
        }
    }

    /**
     * Runs restoreDB.bat through cmd with ./ncm/bin as the working directory. It skips the run
     * when the flag is off or the file does not exist. An exit code of 0 counts as success, and
     * any other code or exception is only logged.
     */
    private void restoreNCMDB(String fileName, Properties prop) {
        try {
            if (!((Boolean) prop.get("isRestoreNCM"))) {
                return;
            }
            if (!new File(fileName).exists()) {
                statusMsg = "Ncm plug-in backup doest not exists";
                logger.log(Level.INFO, statusMsg);
                return;
            }
            // The string is later split on single spaces, so each space-separated piece, including
            // the quoted file name's pieces, becomes its own argument.
            String execCmd = "cmd /c restoreDB.bat \"" + fileName + "\"";
            logger.log(Level.INFO, "\nNCM plug-in DB restore in progress");
            logger.log(Level.FINE, "command to execute : " + execCmd);
            Properties result = backupDBUtil.executeCommand(execCmd.split(" "), "." + fs + "ncm" + fs + "bin");
            int exitCode = (Integer) result.get("exitCode");
            logger.log(Level.FINE, "Command execution result :" + result);
            if (exitCode == 0) {
                statusMsg = "\nNCM plug-in DB restored successfully.";
                logger.log(Level.INFO, statusMsg);
            } else {
                logger.log(Level.INFO, "\nUnable to restore NCM plug-in DB.");
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception occurred while restoring NCM plug-in DB.");
        }
    }

    /**
     * Loads the backed-up table data. When called from restoreDB, prop already holds allTablesMap
     * and the tables have been created.
     */
    abstract boolean readFileAndRestoreData(Properties prop) throws RestoreException;

    /**
     * Console progress spinner meant to run on another thread. Every 100 ms it prints
     * finishedCount out of tablesCount and stores the same text in statusMsg. It stops when either
     * latch reaches zero or the count reaches tablesCount.
     */
    class AnimateThread implements Callable<Integer> {

        int tablesCount = 0;
        CountDownLatch terminateSignal;
        CountDownLatch finishedSignal;

        public AnimateThread(int tablesCount, CountDownLatch terminateSignal, CountDownLatch finishedSignal) {
            this.tablesCount = tablesCount;
            this.terminateSignal = terminateSignal;
            this.finishedSignal = finishedSignal;
        }

        @Override
        public Integer call() throws Exception {
            try {

                String anim = "|/-\\";
                int x = 0;
                // Only the {0} placeholder is filled by MessageFormat, which groups large numbers,
                // for example 1,234.
                String processStr = " {0} out of " + tablesCount + " files processed.";
                while (true) {
                    System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                    // The latches are polled with getCount rather than awaited, so the spinner
                    // never blocks.
                    if (terminateSignal.getCount() == 0L || finishedSignal.getCount() == 0L) {
                        System.out.print("\n");
                        break;
                    } else if (finishedCount.get() >= tablesCount) {
                        System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                        System.out.print("\n");
                        break;
                    }
                    Thread.sleep(100);
                    // Resetting at 3 keeps the spinner on the first three characters of anim.
                    if (x == 3) {
                        x = 0;
                    }
                }
            } catch (Exception ex) {
                logger.log(Level.FINE, "Error in AnimateThread : ", ex);
            }
            return 0;
        }
    }

    /**
     * Empty unless a failed check or restore step has set it.
     */
    public String getErrorMsg() {
        return errMsg;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Closes the connection opened by checkServerAndDBStatus; a close failure is only printed.
     */
    private void doCleanUp() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The boolean from restoreDB is discarded, so callers read getErrorMsg to learn of failure.
     * Cleanup runs after restoreDB returns, whether it succeeded or failed.
     */
    public void doRestore(Properties prop) {
        restoreDB(prop);
        doCleanUp();
    }
}
