/*
 * Restores a product installation from a backup zip. The zip is first extracted into a temporary
 * folder and its build number is checked. The code then either copies configuration folders only,
 * or drops the database tables, recreates them and reloads rows from a dump. The call order is
 * doRestore, then parseArgs, init, restoreDB and finally doCleanUp. init must run first, because
 * it sets the logger, dbProps and the timestamp formatter that every later step uses. A
 * MySQL-native dump is passed to the mysql client. The other format is a file of statements
 * between <STMT> and </STMT> lines, run over one cached JDBC connection. The restore flags, the
 * cached connection and errMessage are shared by all steps, and callers read errMessage through
 * getErrorMessage after a false result.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.me.opmanager.npm.NetFlowDetails;
import com.adventnet.me.opmanager.operations.util.OpmPostInvocationUtil;
import com.adventnet.me.opmanager.operations.util.PostInvocationUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.ncm.NCMUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunCmd;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.persistence.standalone.StandAlonePersUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * This class is used to Restore database tables and configuration files from a backup zip.
 */
public class RestoreBackup {

    /**
     * Opened lazily by getConnection and then reused by every JDBC step (drop, create, insert,
     * MetaTable read); it is closed only in doCleanUp.
     */
    Connection conn;
    /**
     * Read once from conf/database_params.conf by getDBProps. The keys used are hostName, port,
     * dbServerName, url, driverName, userName, password and dbName.
     */
    public Properties dbProps;
    /**
     * The platform separator; every extraction and copy path is built by joining pieces with it.
     */
    String fs = File.separator;
    /**
     * The constructor replaces this with the webnms.rootdir system property, and every product
     * path (conf, lib, html, backup, NetFlow) is built from it.
     */
    String ROOT_DIR = ".";
    /**
     * DATA_EXT finds the zipped data file when the backup has no properties file, and its base
     * name also yields the dump name; XML_EXT marks schema files to extract.
     */
    String DATA_EXT = ".data", XML_EXT = ".xml";
    /**
     * Set by -schemafilename. If it is null, the first schema reader to run fills in
     * conf/DatabaseSchema.conf under ROOT_DIR, and that value is kept for later reads.
     */
    String schemaFileName;
    /**
     * A properties file at the root of the backup zip that names the dump, data and XML files and
     * the backup type; getBackupProps falls back to guessing these when it is absent.
     */
    String PROP_FILE = "Backuprestore.properties";
    Logger logger;
    public String zipFileName;
    /**
     * Upper-cased copy of the dbServerName property, set in checkServerStatus. restoreDumpData,
     * readDynamicTables and readMetaTableAndCreateDynamicTables compare it with "MYSQL", so
     * checkServerStatus has to run before them.
     */
    public String dbServerName;
    /**
     * stopMysql becomes true only when startMysql launched the server itself, so the restore stops
     * it again on success or failure. The two plug-in flags start from install detection, and
     * checkServerStatus may clear them.
     */
    boolean stopMysql, debugMode, isRestoreNetflow, isRestoreNCM, isDBServerRunning;
    /**
     * A temporary folder under ROOT_DIR/backup; the whole zip is extracted here, and doCleanUp
     * deletes it.
     */
    File backupDir;
    /**
     * Checks store a specific message here before returning false. The catch blocks keep that
     * message unless the exception is a RestoreException, whose own message replaces it.
     */
    protected String errMessage;

    /**
     * Turns the millisecond value inside a Timestamp_<ms> token in the statement dump into a
     * literal the target database accepts; init chooses it.
     */
    private TimeStampProvider tsp;

    /**
     * Only resolves the root folder. init must still be called before any restore step, since the
     * logger and dbProps are set there.
     */
    public RestoreBackup() {
        ROOT_DIR = System.getProperty("webnms.rootdir");
    }

    /**
     * Initialize the whole process
     */
    public void init() {
        // Extraction goes into this folder, and doCleanUp removes it after the run.
        backupDir = BackupDBUtil.getTempDir(ROOT_DIR + fs + "backup");
        logger = BackupDBUtil.getLogger(ROOT_DIR + fs + "backup" + fs + "restorelog%g.txt", RestoreBackup.class.getName(), true);
        // The debug flag comes from parseArgs, so parseArgs must run before init for -debug to
        // take effect.
        if (debugMode) {
            BackupDBUtil.enableDebug(logger);
        }
        logger.log(Level.FINE, "**************        Restore operation started\t  \t**********************");
        logger.log(Level.FINE, "Restore started on " + BackupDBUtil.getFormattedDate() + " at " + BackupDBUtil.getFormattedTime());

        // The messages looked up through NmsUtil.GetString later depend on this bundle being
        // loaded from the product root.
        BackupDBUtil.initializeResourceBundle(ROOT_DIR);
        // Must come before the provider choice below, because that line reads dbServerName from
        // dbProps.
        getDBProps();
        // MSSQL gets the "yyyyMMdd HH:mm:ss.SSS" formatter; any other server, MySQL included, gets
        // Timestamp.toString output.
        tsp = dbProps.getProperty("dbServerName").equalsIgnoreCase("mssql")? new MSSQLTimeStampProvider() : new MySQLTimeStampProvider();
    }

    /**
     * Here purpose of the process is checked and decide how exactly restore
     * has to be done.
     *
     * @return true if the restore completed successfully
     */
    public boolean restoreDB() {
        try {
            // The zip path comes only from the -f argument; without it nothing is extracted or
            // changed.
            if (zipFileName == null) {
                logger.log(Level.INFO, "Usage : java RestoreBackup -f [Backup File]");
                errMessage = NmsUtil.GetString("RestoreBackup usage incorrect");
                return false;
            }
            // The plug-in flags are set before extraction, because extractDataFile and
            // getBackupProps use them to decide which plug-in entries and file names to take.
            isRestoreNCM = NCMUtil.isNCMInstalled();
            isRestoreNetflow = NetFlowDetails.getInstance().isNetFlowInstalled();
            // On Windows the code tests write access by copying WMIData.dll into lib/test. A
            // failed copy means the restore could not overwrite product files, so it stops early;
            // the test folder is removed on success.
            if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
                String wmiDll = ROOT_DIR + File.separator + "lib" + File.separator + "WMIData.dll";
                String testWmiDll = ROOT_DIR + File.separator + "lib" + File.separator + "test" + File.separator + "WMIData.dll";

                if (!OpmPostInvocationUtil.getInstance().copyFile(wmiDll, testWmiDll, true)) {
                    logger.log(Level.INFO, "User does not have administrator previleges or full control access to the directory to restore the backup.");
                    errMessage = NmsUtil.GetString("restore.error.adminprevilege.notavailable");
                    return false;
                }
                PostInvocationUtil.getInstance().deleteDirectory(ROOT_DIR + File.separator + "lib" + File.separator + "test");

            }

            // Extracts only the backup/, conf/, users/, html/ and images/ entries and the
            // properties file into backupDir; see extractZip for the filter.
            extractZip(zipFileName, backupDir.getPath());

            // Compares html/About.properties in the backup with the same file in the installation;
            // only identical build numbers pass.
            if (!checkVersion(backupDir.getPath())) {
                logger.log(Level.INFO, "Unable to restore data. Make sure the build number of your installation and the one in the backup is the same.");
                errMessage = NmsUtil.GetString("restore.error.buildnumberdifferent");
                return false;
            }

            // Also unpacks the inner data zip (dump, schema XML and plug-in archives) into
            // backupDir/backup as a side effect.
            Properties props = getBackupProps(backupDir.getPath());
            String backupType = props.getProperty("BACKUP_TYPE");
            logger.log(Level.FINE, "Backup Type : " + backupType);

            // A conf_files backup only copies the configuration folders and does not touch the
            // database.
            if (backupType.equals("conf_files")) {
                return restoreConfFiles(backupDir.getPath());
            }
            String dumpFile = props.getProperty("DUMP_FILE_NAME");
            String xmlFileName = props.getProperty("XML_FILE_NAME");
            // The dump must exist before any table is dropped; otherwise the database would be
            // emptied with nothing to reload.
            File f = new File(backupDir.getPath() + fs + "backup" + fs + dumpFile);
            if (!f.exists()) {
                logger.log(Level.INFO, errMessage = NmsUtil.GetString("Backup does not exist"));
                return false;
            }

            // The two MySQL-native types go to restoreMySqlDB, which repeats the server checks
            // itself. backupdb_config and backupdb_alltables continue below, and any other type is
            // rejected.
            if (backupType.equals("backupdb_mysql") || backupType.equals("backupdb_mysql_config")) {
                return restoreMySqlDB(props);
            } else if (!backupType.equals("backupdb_config") && !backupType.equals("backupdb_alltables")) {
                logger.log(Level.INFO, errMessage = MessageFormat.format(NmsUtil.GetString("Unknown backup type {0}. Hence restore is not possible"), backupType));
                return false;
            }

            if (backupType.equals("backupdb_alltables")) {
                // An all-tables backup needs its XML file, because createTables reads the dynamic
                // table definitions from it.
                if (!new File(backupDir.getPath() + fs + "backup" + fs + xmlFileName).exists()) {
                    logger.log(Level.INFO, errMessage = NmsUtil.GetString("restore.error.xmlNotExists"));
                    return false;
                }
            }

            // Must run before the plug-in steps, since it may clear isRestoreNetflow or
            // isRestoreNCM and it sets isDBServerRunning.
            if (!checkServerStatus(backupType)) {
                return false;
            }

            // checkServerStatus lets NetFlow restore go ahead only when the local MySQL server is
            // down. The NetFlow data is therefore put in place before startMysql brings the server
            // up.
            if (isRestoreNetflow && !backupType.equals("backupdb_config")) {
                String netFlowFileName = props.getProperty("NETFLOW_FILE_NAME");
                restoreNetflow(backupDir.getPath() + fs + "backup" + fs + "NetFlow" + fs + netFlowFileName);
            }

            // A server that was not running can only reach this point when it is a local MySQL
            // server, so starting it locally is enough.
            if (!isDBServerRunning) {
                startMysql();
            }

            // Names are gathered from the schema file, data dictionaries, Hibernate mappings and
            // dynamic tables, then reduced to those present in the database before the drop.
            ArrayList tabNames = new ArrayList(600);
            getAllTableNames(tabNames);
            dropTables(tabNames);

            // The list is emptied after the drop so that the same object is not reused with stale
            // names.
            tabNames.clear();
            // An all-tables backup also creates the dynamic tables listed in its XML; a config
            // backup creates only the standard schema.
            if (backupType.equals("backupdb_alltables")) {
                createTables(backupDir.getPath() + fs + "backup" + fs + xmlFileName, true);
            } else {
                createTables(null, false);
            }
            // Executes each statement of the dump. When it passes the MetaTable rows, it also
            // creates the archive tables those rows describe.
            restoreDumpData(f.getPath());
            if (isRestoreNCM && !backupType.equals("backupdb_config")) {
                String ncmFileName = props.getProperty("NCM_FILE_NAME");
                restoreNCMDB(backupDir.getAbsolutePath() + fs + "backup" + fs + "ncm" + fs + ncmFileName);
            }
            // Configuration folders are copied last, after the database is loaded, so a failure in
            // the database steps leaves the current files in place.
            copyConfFiles(backupDir.getPath());

            if (stopMysql) {
                CreateWebNmsDB.stopMysqld();
            }
            logger.log(Level.INFO, "\nRestore operation completed successfully.");
            return true;
        } catch (Exception ex) {
            // The server is stopped here too if this run started it, so a failed restore does not
            // leave a stray MySQL process.
            if (stopMysql) {
                CreateWebNmsDB.stopMysqld();
            }
            if (ex instanceof RestoreException) {
                errMessage = ex.getMessage();
                logger.log(Level.SEVERE, "\n",ex);
            }
            // Failures from earlier checks already hold a specific message; only an unexplained
            // exception falls back to the generic text.
            if (errMessage == null) {
                errMessage = NmsUtil.GetString("Error occurred while Restoring Data");
                logger.log(Level.SEVERE, errMessage, ex);
            }
            return false;
        }
    }

    boolean checkVersion(String backupPath) throws Exception {
        // Both build numbers come from About.properties under html; the backup's copy sits in the
        // extracted folder.
        String backupBuildNumber = OpmCommonUtil.getBuildNumber(backupPath + File.separator + "html" + File.separator + "About.properties");
        String restoreBuildNumber = OpmCommonUtil.getBuildNumber(ROOT_DIR + File.separator + "html" + File.separator + "About.properties");
        // A null or empty number on either side makes the check fail. A value that is not numeric
        // makes parseInt throw, and restoreDB reports that as the generic restore error.
        if (backupBuildNumber != null && restoreBuildNumber != null && !backupBuildNumber.equals("") && !restoreBuildNumber.equals("")) {
            // The values are compared as integers, so "0512" and "512" count as the same build.
            if (Integer.parseInt(restoreBuildNumber) == Integer.parseInt(backupBuildNumber)) {
                return true;
            }
        } else {
            logger.log(Level.SEVERE, "Error : Null or empty value returned for the build number from the about.properties file");
        }
        return false;
    }

    /**
     * The decision is made as follows. A MySQL-native backup is refused on any other server.
     * NetFlow is dropped unless the server is a local MySQL server, and NCM is dropped unless it
     * is MySQL. A reachable database is refused while the application server is using it. An
     * unreachable database is accepted only when it is a local MySQL server, which startMysql can
     * bring up.
     */
    boolean checkServerStatus(String backupType) throws Exception {
        String host = dbProps.getProperty("hostName");
        String dbName = dbProps.getProperty("dbServerName");
        dbServerName = dbName.toUpperCase();
        boolean isMySql = dbServerName.equals("MYSQL");
        if ((backupType.equals("backupdb_mysql") || backupType.equals("backupdb_mysql_config")) && !isMySql) {
            logger.log(Level.INFO, errMessage = MessageFormat.format(NmsUtil.GetString("This Backup will not be restored in {0} server"), dbServerName));
            return false;
        }
        // The database counts as running when a connection to hostName:port succeeds; the result
        // later decides whether startMysql is called.
        isDBServerRunning = BackupDBUtil.checkConnection(host, Integer.parseInt(dbProps.getProperty("port")));
        boolean isLocalHost = OpmCommonUtil.isResourceLocalHost(host);
        if (isRestoreNetflow && (!isMySql || !isLocalHost)) {
            isRestoreNetflow = false;
        }
        // The NetFlow files can only be replaced while the database is down, so a running local
        // MySQL server with NetFlow installed stops the restore.
        if (isRestoreNetflow && isDBServerRunning) {
            logger.log(Level.INFO, errMessage = MessageFormat.format(NmsUtil.GetString("{0} server is running in {1}. Kindly stop the server and try again"), dbServerName, host));
            return false;
        }
        if (!isMySql) {
            isRestoreNCM = false;
        }
        if (isDBServerRunning) {
            // The open connection is used to check whether the application server is active, and a
            // restore is refused while it is.
            if (BackupDBUtil.isServerRunning(getConnection())) {
                logger.log(Level.INFO, errMessage = NmsUtil.GetString("Please stop the OpManager server"));
                return false;
            }
        } else {
            if (!isLocalHost || !isMySql) {
                logger.log(Level.INFO, errMessage = MessageFormat.format(NmsUtil.GetString("{0} server is not running in {1}. Kindly start the server and try again"), dbServerName, host));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first name ending in .data in the folder, or null when the folder is missing or
     * has no such file. File.list gives no fixed order, so with several .data files the choice is
     * not predictable.
     */
    String getDataFileName(String tempDir) {
        String dataFileName = null;
        File dataDir = new File(tempDir);
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            return dataFileName;
        }
        String tempList[] = dataDir.list();
        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].endsWith(DATA_EXT)) {
                dataFileName = tempList[i];
                break;
            }
        }
        return dataFileName;
    }

    /**
     * Backup settings come either from Backuprestore.properties or, when that file is absent, from
     * the first .data file found. For example, backup1.data gives the dump name backup1, the XML
     * name backup1.xml and the type backupdb_alltables.
     */
    Properties getBackupProps(String backupPath) throws Exception {
        String dataFileName = null;
        String dumpFileName = null;
        String xmlFileName = null;
        String backupType = null;
        Properties props = loadPropertyFile(backupPath);
        if (props == null) {
            dataFileName = getDataFileName(backupPath + fs + "backup");
            if (dataFileName == null) {
                throw new RestoreException(NmsUtil.GetString("Backup does not exist"));
            }
            // lastIndexOf strips only the final extension, so a.b.data becomes a.b.
            int index = dataFileName.lastIndexOf(DATA_EXT);
            String temp = dataFileName.substring(0, index);

            dumpFileName = temp;
            xmlFileName = temp + XML_EXT;
            backupType = "backupdb_alltables";
        } else {
            dataFileName = props.getProperty("DATA_FILE_NAME");
            dumpFileName = props.getProperty("DUMP_FILE_NAME");
            xmlFileName = props.getProperty("XML_FILE_NAME");
            backupType = props.getProperty("BACKUP_TYPE");
        }
        // A properties file without BACKUP_TYPE ends here, before any file is unpacked.
        if (backupType == null) {
            throw new RestoreException(NmsUtil.GetString("restore.error.nullBackupType"));
        }
        if (!backupType.equals("conf_files")) {
            if (dataFileName == null || dumpFileName == null) {
                throw new RestoreException(NmsUtil.GetString("Backup does not exist"));
            }
            // Every backup except conf_files keeps its dump and schema in a second zip (the data
            // file), which must be unpacked before restoreDB checks for the dump.
            extractDataFile(backupPath, dataFileName, dumpFileName);
        }
        // Properties built from a bare .data file assume fixed plug-in archive names, and add each
        // name only when that plug-in is installed.
        if (props == null) {
            props = new Properties();
            props.setProperty("BACKUP_TYPE", backupType);
            props.setProperty("XML_FILE_NAME", xmlFileName);
            props.setProperty("DATA_FILE_NAME", dataFileName);
            props.setProperty("DUMP_FILE_NAME", dumpFileName);
            if (isRestoreNCM) {
                props.setProperty("NCM_FILE_NAME", "NCM_Database_Backup.zip");
            }
            if (isRestoreNetflow) {
                props.setProperty("NETFLOW_FILE_NAME", "Netflow_database_backup.zip");
            }
        }
        return props;
    }

    /**
     * Unpacks the inner data zip into backupDir/backup. It keeps only schema XML files other than
     * data-dictionary.xml, the named dump, and the ncm/ and NetFlow/ folders when those plug-ins
     * are being restored. Any failure is reported as an invalid backup.
     */
    void extractDataFile(String backupPath, String dataFileName, String dumpFile) throws Exception {
        FileInputStream fis = null;
        ZipInputStream zip = null;
        try {
            fis = new FileInputStream(backupPath + fs + "backup" + fs + dataFileName);
            zip = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry z;
            String name = null;
            while ((z = zip.getNextEntry()) != null) {
                name = z.getName();
                // Entry names written on Windows may use backslashes; turning them into slashes
                // makes the prefix tests below match on any platform.
                if (File.separatorChar != '/') {
                    name = name.replace('\\', '/');
                }
                // An entry whose canonical target resolves outside backupDir/backup (for example
                // one containing ../) is skipped rather than written.
                if (!isInsideDir(backupPath + fs + "backup", backupPath + fs + "backup" + fs + name)) {
                    logger.log(Level.INFO, "Skipping zip entry outside extraction folder : " + name);
                    zip.closeEntry();
                    continue;
                }
                if (name.endsWith(XML_EXT) && !name.equals("data-dictionary.xml")) {
                    BackupDBUtil.unZip(zip, z, backupPath + fs + "backup" + fs + name);
                } else if (name.equals(dumpFile)) {
                    BackupDBUtil.unZip(zip, z, backupPath + fs + "backup" + fs + name);
                } else if (isRestoreNCM && name.startsWith("ncm/")) {
                    BackupDBUtil.unZip(zip, z, backupPath + fs + "backup" + fs + name);
                } else if (isRestoreNetflow && name.startsWith("NetFlow/")) {
                    BackupDBUtil.unZip(zip, z, backupPath + fs + "backup" + fs + name);
                }
                zip.closeEntry();
            }
            logger.log(Level.INFO, "Extraction completed.");
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("Invalid Backup file"), ex);
        } finally {
            try {
                zip.close();
                fis.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The application server check applies only when the database is reachable. If it cannot be
     * reached, the configuration files are copied without further checks.
     */
    boolean restoreConfFiles(String backupPath) throws Exception {
        String host = dbProps.getProperty("hostName");
        if (BackupDBUtil.checkConnection(host, Integer.parseInt(dbProps.getProperty("port")))) {
            boolean isServerRunning = BackupDBUtil.isServerRunning(getConnection());
            if (isServerRunning) {
                logger.log(Level.INFO, errMessage = NmsUtil.GetString("Please stop the OpManager server"));
                return false;
            }
        }
        // Copies from the extracted folder held in backupDir; the backupPath argument is not used
        // for the copy.
        copyConfFiles(backupDir.getPath());
        return true;
    }

    /**
     * Copies the conf, users, html and images folders that extractZip unpacked over the product
     * folders, skipping any that the backup lacks. conf never contains the files that
     * isExtractFile excludes.
     */
    void copyConfFiles(String path) {
        logger.log(Level.INFO, "\n\nPlease wait ! copying conf files ....");
        File confDir = new File(path + fs + "conf");
        File usersDir = new File(path + fs + "users");
        File htmlDir = new File(path + fs + "html");
        File imagesDir = new File(path + fs + "images");
        if (confDir.exists()) {
            OpmCommonUtil.copyDirectory(confDir.getPath(), ROOT_DIR + fs + "conf", true);
            logger.log(Level.INFO, "conf directory copied to product directory.");
        }
        if (usersDir.exists()) {
            OpmCommonUtil.copyDirectory(usersDir.getPath(), ROOT_DIR + fs + "users", true);
            logger.log(Level.INFO, "users directory copied to product directory.");
        }
        if (htmlDir.exists()) {
            OpmCommonUtil.copyDirectory(htmlDir.getPath(), ROOT_DIR + fs + "html", true);
            logger.log(Level.INFO, "html directory copied to product directory.");
        }
        if (imagesDir.exists()) {
            OpmCommonUtil.copyDirectory(imagesDir.getPath(), ROOT_DIR + fs + "images", true);
            logger.log(Level.INFO, "images directory copied to product directory.");
        }
        logger.log(Level.INFO, "\nConfiguration files copied successfully.");
    }

    /**
     * This method restore the NetFlow plug-in backup data.
     *
     * @param netflowPath path of the NetFlow plug-in backup zip
     */
    public void restoreNetflow(String netflowPath) {
        // checkServerStatus may have cleared the flag since the path was built, so it is checked
        // again here.
        if (!isRestoreNetflow) {
            return;
        }
        File n = new File(netflowPath);
        if (!n.exists()) {
            logger.log(Level.INFO, "NetFlow plugin backup doest not exists"); //NO I18N
            return;
        }
        ZipFile zf = null;
        try {
            logger.log(Level.INFO, "\n\nNetFlow plug-in DB restore in progress");
            // Each entry of the NetFlow archive is extracted under ROOT_DIR/NetFlow, replacing the
            // plug-in's files in place.
            zf = new ZipFile(netflowPath);
            Enumeration zipFileNames = zf.entries();
            while (zipFileNames.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileNames.nextElement();
                if (!isInsideDir(ROOT_DIR + fs + "NetFlow", ROOT_DIR + fs + "NetFlow" + fs + entry.getName())) {
                    logger.log(Level.INFO, "Skipping zip entry outside extraction folder : " + entry.getName());
                    continue;
                }
                BackupDBUtil.unZip(zf.getInputStream(entry), entry, ROOT_DIR + fs + "NetFlow" + fs + entry.getName());
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception while restoring NetFlow plug-in DB.");
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Passes the NCM archive to the plug-in's own restoreDB.bat script. The script path is
     * relative to the working folder. Success or failure is only logged and never fails the main
     * restore.
     */
    void restoreNCMDB(String ncmFileName) {
        try {
            if (!isRestoreNCM) {
                return;
            }
            File n = new File(ncmFileName);
            if (!n.exists()) {
                logger.log(Level.INFO, "Ncm plug-in backup doest not exists");
                return;
            }
            // The archive path is quoted so that a folder name containing spaces reaches the
            // script as a single argument.
            String command = "." + fs + "ncm" + fs + "bin" + fs + "restoreDB.bat \"" + ncmFileName + "\"";
            logger.log(Level.INFO, "\nNCM plug-in DB restore in progress");
            logger.log(Level.FINE, "command to execute : " + command);
            RunCmd runCmd = new RunCmd(command, true);
            boolean status = runCmd.runCommand(command);
            logger.log(Level.FINE, "Command execution result :" + status);
            if (status) {
                logger.log(Level.INFO, "\nNCM plug-in DB restored successfully.");
            } else {
                logger.log(Level.INFO, "\nUnable to restore NCM plug-in DB.");
            }
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occurred while restoring NCM plug-in DB.");
        }
    }

    /**
     * Follows the same order as restoreDB: check the server, restore NetFlow, start MySQL if
     * needed, drop tables, load the dump, restore NCM, copy configuration. The difference is that
     * the dump is loaded with the mysql client, and the standard schema is recreated only for
     * backupdb_mysql_config.
     */
    public boolean restoreMySqlDB(Properties props) {
        try {
            String backupType = props.getProperty("BACKUP_TYPE");
            if (!checkServerStatus(backupType)) {
                return false;
            }
            // As in restoreDB, the config-only variant skips the plug-in archives.
            if (isRestoreNetflow && !backupType.equals("backupdb_mysql_config")) {
                String netFlowFileName = props.getProperty("NETFLOW_FILE_NAME");
                restoreNetflow(backupDir.getPath() + fs + "backup" + fs + "NetFlow" + fs + netFlowFileName);
            }
            if (!isDBServerRunning) {
                startMysql();
            }
            ArrayList tabNames = new ArrayList(600);
            getAllTableNames(tabNames);
            dropTables(tabNames);
            tabNames.clear();
            // For backupdb_mysql this step creates no tables; any tables must come from the dump
            // itself.
            if (backupType.equals("backupdb_mysql_config")) {
                createTables(null, false);
            }
            String dumpFile = props.getProperty("DUMP_FILE_NAME");
            File f = new File(backupDir.getPath() + fs + "backup" + fs + dumpFile);
            restoreMySqlData(f.getPath());
            if (isRestoreNCM && !backupType.equals("backupdb_mysql_config")) {
                String ncmFileName = props.getProperty("NCM_FILE_NAME");
                restoreNCMDB(backupDir.getAbsolutePath() + fs + "backup" + fs + "ncm" + fs + ncmFileName);
            }
            copyConfFiles(backupDir.getPath());
            logger.log(Level.INFO, "\nRestore operation completed successfully.");
            if (stopMysql) {
                CreateWebNmsDB.stopMysqld();
            }
            return true;
        } catch (Exception ex) {
            if (stopMysql) {
                CreateWebNmsDB.stopMysqld();
            }
            if (ex instanceof RestoreException) {
                errMessage = ex.getMessage();
                logger.log(Level.SEVERE, "\n",ex);
            }
            if (errMessage == null) {
                errMessage = NmsUtil.GetString("Error occurred while Restoring Data");
                logger.log(Level.SEVERE, errMessage, ex);
            }
            return false;
        }
    }

    /**
     * Runs the mysql client from mysql.home against the dump file. The client turns off autocommit
     * and foreign key checks, sources the file, then turns checks back on and commits. A nonzero
     * client result becomes a RestoreException.
     */
    public void restoreMySqlData(String fileName) throws Exception {
        String mysql = System.getProperty("mysql.home") + "/bin/mysql";
        String windows = "window";
        String currentOS = System.getProperty("os.name").toLowerCase();
        if (currentOS.indexOf(windows) != -1) {
            mysql = mysql + ".exe";
        }
        File f = new File(mysql);
        if (!f.exists()) {
            throw new RestoreException(MessageFormat.format(NmsUtil.GetString("{0} command not found"), mysql));
        }
        String userName = dbProps.getProperty("userName");
        String password = dbProps.getProperty("password");
        String port = dbProps.getProperty("port");
        String dbName = dbProps.getProperty("dbName");
        String host = dbProps.getProperty("hostName");
        String sockFile = ROOT_DIR + "/mysql/mysql.socket";
        boolean changedHost = false;
        if (host.equals("localhost")) {
            try {
                InetAddress ia = InetAddress.getByName("127.0.0.1");
                host = ia.getHostName();
                changedHost = true;
            } catch (UnknownHostException ex) {
                logger.log(Level.FINE, " Exception while resolving hostname for localhost : ", ex);
            }
        }
        logger.log(Level.FINE, "dump fileName  : " + fileName);
        logger.log(Level.FINE, "hostName  : " + host);
        logger.log(Level.FINE, "osName  : " + currentOS);
        String command[] = null;
        // The socket argument is added only when the exact OS name is "linux" and the host was
        // rewritten. It points at mysql/mysql.socket under the product root.
        if (changedHost && currentOS.equals("linux")) {
            // --force makes the client go on past failing statements instead of stopping at the
            // first one.
            command = new String[]{mysql, "--no-defaults", "--user=" + userName, "--host=" + host, "-S", sockFile, "--force", "--port=" + port, dbName, "-e", "SET AUTOCOMMIT = 0;SET FOREIGN_KEY_CHECKS=0;source " + fileName + ";SET FOREIGN_KEY_CHECKS=1;COMMIT;SET AUTOCOMMIT = 1;"};
        } else {
            // Backslashes in the path are turned into forward slashes before the path goes into
            // the source command. For example, C:\x\dump becomes C:/x/dump.
            String dumpFilePath = fileName.replaceAll("\\\\", "/");
            command = new String[]{mysql, "--no-defaults", "--user=" + userName, "--host=" + host, "--force", "--port=" + port, dbName, "-e", "SET AUTOCOMMIT = 0;SET FOREIGN_KEY_CHECKS=0;source " + dumpFilePath + ";SET FOREIGN_KEY_CHECKS=1;COMMIT;SET AUTOCOMMIT = 1;"};
        }
        if (debugMode) {
            String cmdstr = command[0];
            for (int i = 1; i < command.length; i++) {
                // the password is masked so it never reaches the log file
                cmdstr += " " + (command[i].startsWith("--password=") ? "--password=****" : command[i]);
            }
            logger.log(Level.FINER, "command to execute : " + cmdstr);
        }
        System.out.print("\nRestore DB started ....");
        PrintAnimate pa = new PrintAnimate();
        pa.start();
        // The password is handed over in the MYSQL_PWD environment variable, not on the command
        // line.
        boolean status = BackupDBUtil.executeCommand(command, Collections.singletonMap("MYSQL_PWD", password));
        // The dots stop only after the client process has returned.
        pa.stopAnimate();
        System.out.println("\n");
        if (!status) {
            throw new RestoreException(NmsUtil.GetString("Error occurred while Restoring Data"));
        }
    }

    /**
     * Reads the statement dump. Each statement sits between a line "<STMT>" and a line "</STMT>",
     * and the lines in between are joined with no separator. Timestamp_<ms> tokens are rewritten
     * first, and on MySQL backslashes are doubled. A statement that fails is logged at FINE and
     * skipped. Any other error becomes "Error in restoring records".
     */
    void restoreDumpData(String fileName) throws Exception {
        FileReader fr = null;
        BufferedReader br = null;
        Statement stmt = null;
        PrintAnimate pa = null;
        try {
            System.out.print("\nRestore DB started ....");//No I18N
            pa = new PrintAnimate();
            pa.start();
            fr = new FileReader(new File(fileName));
            br = new BufferedReader(fr);
            boolean readingMetaTable = false;
            boolean dynamicTablesPending = true;
            String str = null, query = null;
            StringBuilder buffer=new StringBuilder(1000);
            boolean isMysql = dbServerName.equals("MYSQL");
            stmt = getConnection().createStatement();
            // For example, Timestamp_1000 becomes the literal for 1000 ms after the epoch in the
            // JVM's time zone: Timestamp.toString form for MySQL, yyyyMMdd HH:mm:ss.SSS form for
            // MSSQL.
            Pattern p = Pattern.compile("(Timestamp_)(\\d+)");
            // MySQL reads a backslash in a string literal as an escape, so each backslash is
            // doubled. For example, the text a\b in the dump reaches the server as a\\b and is
            // stored as a\b.
            Pattern slash = Pattern.compile("(\\\\)");
            StringBuffer sBuf=new StringBuffer(50);
            while ((str = br.readLine()) != null) {
                if (str.trim().equals("<STMT>")) {
                    buffer.setLength(0);
                    // Lines are appended without newlines, so a statement split across lines needs
                    // the spacing it depends on at the line ends.
                    while (!(str = br.readLine()).equals("</STMT>")) {
                        buffer.append(str);
                    }
                    query=buffer.toString();
                    Matcher m=p.matcher(query);
                    boolean result = m.find();
                    if ( result ) {
                        sBuf.setLength(0);
                        while (result) {
                            // The formatted timestamps contain only digits, dashes, colons, dots
                            // and spaces, so no $ or backslash in them gets special treatment
                            // here.
                            m.appendReplacement(sBuf,tsp.getFormattedTimestamp(m.group(2)));
                            result = m.find();
                        }
                        m.appendTail(sBuf);
                        query = sBuf.toString();
                    }
                    if (isMysql) {
                        query = slash.matcher(query).replaceAll("\\\\\\\\");
                    }
                    try {
                        stmt.execute(query);
                    } catch (Exception ex) {
                        logger.log(Level.FINE, "query : " + query + ex.getMessage());
                    }
                    // The dynamic tables are created at most once. This happens when the first
                    // statement after the run of MetaTable inserts is seen. By then MetaTable is
                    // filled and that next statement has already been executed.
                    if (dynamicTablesPending) {
                        if (!readingMetaTable && query.startsWith("INSERT INTO MetaTable VALUES")) {
                            readingMetaTable = true;
                        }
                        // once all MetaTable rows are restored, create the dynamic tables they describe
                        if (readingMetaTable && !query.startsWith("INSERT INTO MetaTable VALUES")) {
                            readMetaTableAndCreateDynamicTables();
                            readingMetaTable = false;
                            dynamicTablesPending = false;
                        }
                    }
                }
            }
            pa.stopAnimate();
        } catch (Exception e) {
            throw new RestoreException(NmsUtil.GetString("Error in restoring records"), e);
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (pa != null) {
                    pa.stopAnimate();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads MetaTable and creates each archive table it lists. Each table is a copy of a template
     * table's definition under the archive name, using the names that
     * getDynamicTablesFromMetaTable builds. On MySQL the table is then switched to MyISAM. A
     * failure for one table is logged, and the loop goes on to the next.
     */
    void readMetaTableAndCreateDynamicTables() {
        ArrayList list = new ArrayList();
        Properties prop = getDynamicTablesFromMetaTable(list, true);
        list.clear();
        if (prop != null) {
            Enumeration enu = prop.keys();
            String archiveTableName, lookUpTableName;
            String tableName;
            while (enu.hasMoreElements()) {
                try {
                    archiveTableName = (String) enu.nextElement();
                    lookUpTableName = prop.getProperty(archiveTableName);
                    tableName = null;

                    // The template is chosen by prefix. For example, IFHOURLYSUM_WEEK1607 copies
                    // IFRAW, IFHOURLYRATE_WEEK1607 copies IFHOURLYRATE, and STATSDATA_HOURLY0210
                    // copies STATSDATA_HOURLY. Names without a listed prefix copy their lookup
                    // table.
                    if (archiveTableName.startsWith("STATSDATA_HOURLY")) {
                        tableName = "STATSDATA_HOURLY";
                    } else if (archiveTableName.startsWith("IFRAW_") || archiveTableName.startsWith("IFDAILYSUM_") || archiveTableName.startsWith("IFHOURLYSUM_")) {
                        tableName = "IFRAW";
                    } else if (archiveTableName.startsWith("IFHCRAW_") || archiveTableName.startsWith("IFHCDAILYSUM_") || archiveTableName.startsWith("IFHCHOURLYSUM_")) {
                        tableName = "IFHCRAW";
                    } else if (archiveTableName.startsWith("IFHOURLYRATE_") || archiveTableName.startsWith("IFDAILYRATE_")) {
                        tableName = "IFHOURLYRATE";
                    } else if (archiveTableName.startsWith("IFHCHOURLYRATE_") || archiveTableName.startsWith("IFHCDAILYRATE_")) {
                        tableName = "IFHCHOURLYRATE";
                    } else
                        tableName = lookUpTableName;

                    TableDefinition tDef = copyTableDefinition(tableName, archiveTableName);
                    
                    // The copied definition is marked not to be written into the data dictionary,
                    // so only the physical table is created.
                    MetaDataAccess.createTable("OpManager", tDef);
                    logger.log(Level.FINER, "created dynamic table " + archiveTableName);
                    if (dbServerName.equals("MYSQL")) {
                        changeTableEngine(archiveTableName);
                    }
                } catch (Exception ex) {
                    logger.log(Level.FINER, ex.getMessage(),ex);
                    logger.log(Level.FINE, "Problem while create dynamic table from metatable : ", ex.getMessage());
                }
            }
        }
    }
    
    /**
     * Clones the template's columns, primary key, foreign keys, unique keys and indexes under a
     * new table name, and returns null when the template is unknown. Constraint names are rebuilt
     * from the new name. For a table T with two foreign keys this gives T_PK, T_FK1, T_FK2, and
     * likewise T_UK1 and T_IDX1.
     */
    private TableDefinition copyTableDefinition(String dataTableName,String tableName) throws MetaDataException {
        TableDefinition fromDD = MetaDataUtil.getTableDefinitionByName(dataTableName);
        if (fromDD == null) {
            return null;
        }
        TableDefinition toDD = new TableDefinition();
        toDD.setTableName(tableName);
        toDD.setToWriteInDD(false);
        // Maps column name to the new column object, so that the copied foreign keys point at the
        // new table's columns and not at the template's.
        Map<String,ColumnDefinition> colList = new HashMap<String,ColumnDefinition>();
        // Columns must be copied before the foreign keys, because copyFKDefinition looks its local
        // columns up in colList.
        for (ColumnDefinition cDef : (List<ColumnDefinition>) (List) fromDD.getColumnList()) {
            toDD.addColumnDefinition(copyColumnDefinition(cDef,tableName,colList));
        }
        PrimaryKeyDefinition pDef = getPKDefinition(fromDD.getPrimaryKey(), tableName);
        toDD.setPrimaryKey(pDef);
        
        int fkCount = 0;
        List<ForeignKeyDefinition> fkList = fromDD.getForeignKeyList();
        if (fkList != null) {
            for (ForeignKeyDefinition fDef : fkList) {
                toDD.addForeignKey(copyFKDefinition(fDef, tableName, ++fkCount,colList));
            }
        }
        
        int ukCount = 0;
        List<UniqueKeyDefinition> ukList = fromDD.getUniqueKeys();
        if (ukList != null) {
            for (UniqueKeyDefinition uDef : ukList) {
                toDD.addUniqueKey(copyUKDefinition(uDef, tableName, ++ukCount));
            }
        }
        
        int indexCount = 0;
        List<IndexDefinition> indList = fromDD.getIndexes();
        if (indList != null) {
            for (IndexDefinition iDef : indList) {
                toDD.addIndex(copyIndexDefinition(iDef, tableName, ++indexCount));
            }
        }
        
        return toDD;
    }

    /**
     * Only the column names are copied, under the name tableName_IDX plus the running count that
     * starts at 1.
     */
    private IndexDefinition copyIndexDefinition(IndexDefinition fromDef, String tableName, int count) throws MetaDataException {
        IndexDefinition toDef = new IndexDefinition();
        toDef.setName(tableName+"_IDX" + count);
        for (String colName : (List<String>) (List) fromDef.getColumns()) {
            toDef.addColumn(colName);
        }
        return toDef;
    }

    /**
     * Copies each column property and retargets the column to the new table. It also records the
     * copy in colList for the foreign key step.
     */
    private ColumnDefinition copyColumnDefinition(ColumnDefinition fromDef, String tableName,Map colList) throws MetaDataException {
        ColumnDefinition toDef = new ColumnDefinition();
        toDef.setTableName(tableName);
        toDef.setColumnName(fromDef.getColumnName());
        toDef.setDisplayName(fromDef.getDisplayName());
        toDef.setDescription(fromDef.getDescription());
        toDef.setDataType(fromDef.getDataType());
        toDef.setSQLType(fromDef.getSQLType());
        toDef.setMaxLength(fromDef.getMaxLength());
        toDef.setDefaultValue(fromDef.getDefaultValue());
        toDef.setAllowedValues(fromDef.getAllowedValues());
        toDef.setNullable(fromDef.isNullable());
        toDef.setUnique(fromDef.isUnique());
        toDef.setConstraints(fromDef.getConstraints());
        toDef.setKey(fromDef.isKey());
        toDef.setUniqueValueGeneration(fromDef.getUniqueValueGeneration());
        colList.put(toDef.getColumnName(), toDef);
        return toDef;
    }

    /**
     * Copies the key columns in order and names the key tableName_PK.
     */
    private PrimaryKeyDefinition getPKDefinition(PrimaryKeyDefinition fromPdef, String tableName) {
        PrimaryKeyDefinition pDef = new PrimaryKeyDefinition();
        for(String s : (List<String>) (List) fromPdef.getColumnList()) {
            pDef.addColumnName(s);
        }
        pDef.setName(tableName + "_PK");
        pDef.setTableName(tableName);
        return pDef;
    }

    /**
     * The master table and referenced columns stay the same, so the copy still points at the
     * original parent. Only the slave side moves to the new table and to the columns held in
     * colList.
     */
    private ForeignKeyDefinition copyFKDefinition(ForeignKeyDefinition fromDef, String tableName, int count,Map colList) {
        ForeignKeyDefinition toDef = new ForeignKeyDefinition();
        toDef.setName(tableName + "_FK" + count);
        toDef.setDescription(fromDef.getDescription());
        toDef.setMasterTableName(fromDef.getMasterTableName());
        toDef.setSlaveTableName(tableName);
        toDef.setBidirectional(fromDef.isBidirectional());
        toDef.setConstraints(fromDef.getConstraints());
        
        ForeignKeyColumnDefinition toFKDef = null;
        
        for(ForeignKeyColumnDefinition fkdef : (List<ForeignKeyColumnDefinition>) (List) fromDef.getForeignKeyColumns()) {
            toFKDef =  new ForeignKeyColumnDefinition();
            toFKDef.setLocalColumnDefinition((ColumnDefinition) colList.get(fkdef.getLocalColumnDefinition().getColumnName()));
            toFKDef.setReferencedColumnDefinition(fkdef.getReferencedColumnDefinition());
            toDef.addForeignKeyColumns(toFKDef);
        }
        
        return toDef;
    }

    /**
     * Copies the column names in order under tableName_UK plus the count that starts at 1.
     */
    private UniqueKeyDefinition copyUKDefinition(UniqueKeyDefinition fromDef, String tableName, int count) {
        UniqueKeyDefinition ukdef = new UniqueKeyDefinition();
        ukdef.setName(tableName+"_UK" + count);
        for (String col : (List<String>) (List) fromDef.getColumns()) {
            ukdef.addColumn(col);
        }
        return ukdef;
    }

    /**
     * Failures are only logged, so a table keeps its default engine if ALTER is refused.
     */
    void changeTableEngine(String name) {
        PreparedStatement pstmt = null;
        try {
            String sql = "alter table " + name + " engine=MyISAM;";
            pstmt = getConnection().prepareStatement(sql);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            logger.log(Level.FINE, "Couldn't change the database engine for table " + name, ex);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the file on the first call only; later calls return the cached object, including one a
     * caller set in dbProps beforehand.
     */
    Properties getDBProps() {
        if (dbProps == null) {
            dbProps = BackupDBUtil.getDBProps(ROOT_DIR + fs + "conf" + fs + "database_params.conf");
        }
        return dbProps;
    }

    /**
     * CreateSchema builds the standard schema under PureUtils.rootDir, and the persistence layer
     * is then set up from the backup's conf folder. With the flag set, the create statements read
     * from the XML are run after that.
     */
    void createTables(String dumpFile, boolean isCreateDynamicTables) throws Exception {
        try {
            logger.log(Level.INFO, "\n\nPlease wait ! Trying to create tables .....\n");
            CreateSchema.main(new String[]{"NMS_HOME", PureUtils.rootDir});
            StandAlonePersUtil.initialize(backupDir.getPath() + fs + "conf");
            if (isCreateDynamicTables) {
                ArrayList ar = new ArrayList();
                readDynamicTables(dumpFile, ar);
                createDyanamicTables(ar);
                ar.clear();
            }
            logger.log(Level.INFO, "\nTables created successfully.");
        } catch (Exception e) {
            throw new RestoreException(NmsUtil.GetString("Error in creating Tables"), e);
        }
    }

    /**
     * Runs one CREATE per entry on a fresh statement; a failing table is logged, and the rest are
     * still created.
     */
    void createDyanamicTables(ArrayList dynamicTables) throws Exception {
        Connection conn = getConnection();
        for (int j = 0; j < dynamicTables.size(); j++) {
            Statement stmt = conn.createStatement();
            String s = (String) dynamicTables.get(j);
            try {
                stmt.executeUpdate(s);
            } catch (Exception ex) {
                logger.log(Level.FINE, "problem in executing query " + s + " : " + ex.getMessage());
            }
            stmt.close();
        }
    }

    /**
     * Walks the top-level nodes of the backup XML. A DATABASE node whose Name differs from the
     * current server switches on cross-database mode. That mode only affects the TABLE nodes after
     * it, so the DATABASE node must come first. Each TABLE node adds "create table <Name>
     * <fields>".
     */
    void readDynamicTables(String dumpFile, ArrayList tList) throws Exception {
        XMLDataReader dr = new XMLDataReader(dumpFile, false);
        XMLNode xNode;
        String name, nodeName;
        Enumeration e = dr.getRootChildNodes().elements();
        HashMap map=null;
        boolean crossDB=false;
        while (e.hasMoreElements()) {
            xNode = (XMLNode) e.nextElement();
            nodeName = xNode.getNodeName();
            if (nodeName.equalsIgnoreCase("DATABASE")) {
                String dbName = ((String) xNode.getAttribute("Name")).toUpperCase();
                if (!dbName.equals(dbServerName)) {
                    map=new HashMap();
                    readDynTablesFromDataBaseSchema(map);
                    logger.log(Level.FINE, "Restore across the database detected.");
                    crossDB=true;
                }
            } else if (nodeName.equalsIgnoreCase("TABLE")) {
                name = (String) xNode.getAttribute("Name");	//this is the table name
                String u = name.toUpperCase();
                String fields = null;
                // In cross-database mode the column list comes from the current server's
                // DatabaseSchema.conf template, chosen by name prefix. STATSDATA_DAILY and
                // STATSDATA_HTML are left out.
                if (crossDB) {
                    if (u.equals("STATSDATA_DAILY") || u.equals("STATSDATA_HTML")) {
                        continue;
                    }
                    if (u.startsWith("STRINGDATA")) {
                        fields=(String) map.get("STRINGDATA_FIELDS");
                    } else if (u.startsWith("STATSDATA")) {
                        fields=(String) map.get("STATSDATA_FIELDS");
                    }
                } else {
                    fields = (String) xNode.getAttribute("Fields");
                }
                tList.add("create table " + name + " " + fields);
            }
        }
        logger.log(Level.FINER, "create dynamic tables list : " + tList);
    }

    /**
     * Reads the <STATS> and <STRING> blocks of DatabaseSchema.conf into STATSDATA_FIELDS and
     * STRINGDATA_FIELDS. The lines of a block are trimmed and joined, and the text from the first
     * "(" onward is kept. For example, "create table X (a int," followed by "b int)" gives "(a
     * int,b int)".
     */
    void readDynTablesFromDataBaseSchema(HashMap map) throws Exception {
        BufferedReader br = null;

        try {
            if (schemaFileName == null) {
                schemaFileName = ROOT_DIR + fs + "conf" + fs + "DatabaseSchema.conf";
            }
            br = new BufferedReader(new FileReader(new File(schemaFileName)));
            String str;

            while ((str = br.readLine()) != null) {
                String f="";
                String key;
                str = str.trim();

                if (str.equals("<STATS>") || str.equals("<STRING>")) {
                    // Strips the angle brackets from the tag. For example, <STATS> gives the key
                    // STATSDATA_FIELDS, and the closing tag looked for is </STATS>.
                    key=str.substring(1, str.length()-1) + "DATA_FIELDS";//key=STATSDATA_FIELDS|STRINGDATA_FIELDS
                    String endTag="</"+str.substring(1);

                    while (!(str = br.readLine()).equals(endTag)) {
                        f+=str.trim();
                    }
                    int index=f.indexOf("(");
                    if (index != -1) {
                        f=f.substring(index);
                    }
                    map.put(key, f);
                }
            }
            logger.log(Level.FINER, "Dynamic tables definitions map  :" + map);
        } catch (Exception e) {
            throw new RestoreException(NmsUtil.GetString("Exception reading DatabaseSchema tables"), e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Drops from the last name to the first. With the order built by getAllTableNames, the dynamic
     * tables go first and the DatabaseSchema.conf tables go last, in the order they appear in that
     * file. Each failed drop is logged, and the loop continues.
     */
    void dropTables(ArrayList tabList) throws Exception {
        try {
            int cnt = tabList.size();
            // An empty list, for example when the database had no tables, drops nothing and opens
            // no statement.
            if (cnt == 0) {
                return;
            }
            logger.log(Level.INFO, "\nPlease wait ! Trying to drop all tables.....");
            String dropQuery;
            Statement stmt = getConnection().createStatement();
            for (int i = cnt - 1; i >= 0; i--) {
                String s = (String) tabList.get(i);
                dropQuery = "drop table " + s;
                try {
                    stmt.executeUpdate(dropQuery);
                    System.out.println("drop table " + s + " accomplished");
                } catch (SQLException e) {
                    logger.log(Level.INFO, "problem in drop table " + s + " : " + e.getMessage());
                }
            }
            logger.log(Level.INFO, "Successfully dropped all tables.\n");
        } catch (Exception e) {
            throw new RestoreException(NmsUtil.GetString("Error in dropping tables"), e);
        }
    }

    /**
     * Names are gathered from several sources in a fixed order and may repeat. checkTablesinDB
     * then keeps only the names that exist in the live database, matched ignoring case. If the
     * database has no tables at all, the list is left empty.
     */
    void getAllTableNames(ArrayList tabList) throws Exception {
        logger.log(Level.INFO, "\nPlease wait ! Reading tables from configuration .....\n");
        ArrayList tabNames = BackupDBUtil.getAllTablesFromDB(getConnection());
        if (tabNames.size() == 0) {
            logger.log(Level.FINE, "No tables found in DB.");
            return;
        }
        /** all tables present in DatabaseSchema.conf file */
        getTablesFromDataBaseSchema(tabList);
        /** all tables present in the data-dictionary.xml files */
        getTablesFromDataDictionary(tabList);
        /** all tables of the Hibernate mappings */
        BackupDBUtil.addHibernateTables(tabList);
        /** all STRINGDATA and STATSDATA dynamic tables present in DB */
        getDynamicTablesFromDB(tabNames, tabList);
        /** all dynamic tables which are present in MetaTable */
        getDynamicTablesFromMetaTable(tabList, false);
        // BEFailOver is taken out of the drop list, so that table survives the restore.
        tabList.remove("BEFailOver");
        /** check all tables are exists in DB or not */
        checkTablesinDB(tabNames, tabList);
        logger.log(Level.FINER, "Tables to drop : " + tabList);
    }

    /**
     * Walks the candidate list from the end. A name that matches none of the database's tables,
     * ignoring case, is removed, and matching names stay in their original order.
     */
    void checkTablesinDB(List tables, ArrayList tabList) {
        int i = tabList.size() - 1;
        while (i >= 0) {
            boolean flag = false;
            int cnt = 0;
            String tabName = (String) tabList.get(i--);
            while (cnt < tables.size()) {
                if (tabName.equalsIgnoreCase((String) tables.get(cnt++))) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                tabList.remove(tabName);
            }
        }
    }

    /**
     * Derives the physical archive table names from the MetaTable rows. With getProperty true, it
     * also returns a map from each name to its lookup table. With false, the map is returned empty
     * and only the list matters. On a query error, whatever was read so far is returned.
     */
    Properties getDynamicTablesFromMetaTable(ArrayList dynamicTableList, boolean getProperty) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Properties prop = null;
        String query = null;
        try {
            query = "select archivetablename,lookuptablename from MetaTable";
            pstmt = getConnection().prepareStatement(query);
            rs = pstmt.executeQuery();
            prop = new Properties();
            while (rs.next()) {
                String lookupTablename = rs.getString(2);
                String archiveTablename = rs.getString(1);
                // The name is built from the lookup type. STATSDATA_HOURLY keeps the archive name.
                // IfRaw with 0210 gives IFRAW_0210. IfHourly with WEEK1607 gives both
                // IFHOURLYRATE_WEEK1607 and IFHOURLYSUM_WEEK1607. Any other archive name that
                // starts with its lookup name is used as it is; otherwise the two names are
                // joined.
                if (lookupTablename.startsWith("STATSDATA_HOURLY")) {
                    String name = archiveTablename;	//it is like STATSDATA_HOURLY0210
                    dynamicTableList.add(name);
                    prop.setProperty(name, lookupTablename);
                } else if (lookupTablename.equalsIgnoreCase("IfRaw") || lookupTablename.equalsIgnoreCase("IfHCRaw")) {
                    String rawTableName = lookupTablename.toUpperCase() + "_" + archiveTablename;	//it is like IFRAW_0210
                    dynamicTableList.add(rawTableName);
                    prop.setProperty(rawTableName, lookupTablename);
                } else if (lookupTablename.equalsIgnoreCase("IfHCHourly") || lookupTablename.equalsIgnoreCase("IfHourly") || lookupTablename.equalsIgnoreCase("IfDaily") || lookupTablename.equalsIgnoreCase("IfHCDaily")) {
                    String rateTableName = lookupTablename.toUpperCase() + "RATE_" + archiveTablename;	//it is like IFHOURLYRATE_WEEK1607
                    String sumTableName = lookupTablename.toUpperCase() + "SUM_" + archiveTablename;	//it is like IFHOURLYSUM_WEEK1607
                    dynamicTableList.add(rateTableName);
                    dynamicTableList.add(sumTableName);
                    prop.setProperty(rateTableName, lookupTablename);
                    prop.setProperty(sumTableName, lookupTablename);
                } else if (archiveTablename.startsWith(lookupTablename)) {
                    dynamicTableList.add(archiveTablename);
                    prop.setProperty(archiveTablename, lookupTablename);
                } else {
                    String name = lookupTablename + archiveTablename;
                    dynamicTableList.add(name);
                    prop.setProperty(name, lookupTablename);
                }
            }
            logger.log(Level.FINER, "Tables list after read dynamic tables from metatable :" + dynamicTableList);
            logger.log(Level.FINER, "Tables Property after read dynamic tables from metatable :" + dynamicTableList);
            if (prop != null && !getProperty) {
                prop.clear();
            }
        } catch (Exception e) {
            logger.log(Level.INFO, NmsUtil.GetString("Exception reading dynamic tables"), e);
            return prop;
        } finally {
            BackupDBUtil.closeAll(rs, pstmt);
        }
        return prop;
    }

    /**
     * Adds every live STRINGDATA* and STATSDATA* table except STATSDATA_HOURLY* and STATSDATASUM*.
     * Hourly tables are listed by getDynamicTablesFromMetaTable instead.
     */
    void getDynamicTablesFromDB(List tabNames, ArrayList dynamicTableList) throws Exception {
        String tableName, u;
        try {
            int cnt = 0;
            while (cnt < tabNames.size()) {
                tableName = (String) tabNames.get(cnt++);
                u = tableName.toUpperCase();
                if (u.startsWith("STRINGDATA") || u.startsWith("STATSDATA")) {
                    if (u.startsWith("STATSDATA_HOURLY") || u.startsWith("STATSDATASUM")) {
                        continue;
                    } else {
                        dynamicTableList.add(tableName);
                    }
                }
            }
            logger.log(Level.FINER, "Tables from DB : " + tabNames);
            logger.log(Level.FINER, "Tables list after dynamic tables are read from DB : " + dynamicTableList);
        } catch (Exception e) {
            throw new RestoreException(NmsUtil.GetString("Exception reading dynamic tables"), e);
        }
    }

    /**
     * Adds the table names from two dictionaries: the one on the class path at
     * conf/data-dictionary.xml next to DataDictionary, and the product's own
     * conf/data-dictionary.xml. The Persistence configuration loaded for this is removed
     * afterwards.
     */
    void getTablesFromDataDictionary(ArrayList tabNames) throws Exception {
        try {
            String DD_PATH = "conf/data-dictionary.xml";
            MetaDataUtil.loadDataDictionary(DataDictionary.class.getResource(DD_PATH), false);
            DataDictionary dd = BackupDBUtil.getDataDictionary(DataDictionary.class.getResource(DD_PATH));
            List<TableDefinition> tableDDList = (List<TableDefinition>) (List) dd.getTableDefinitions();
            for (TableDefinition tableDef : tableDDList) {
                tabNames.add(tableDef.getTableName());
            }
            dd = BackupDBUtil.getDataDictionary(new File(ROOT_DIR + fs + "conf" + fs + "data-dictionary.xml").toURL());
            tableDDList = (List<TableDefinition>) (List) dd.getTableDefinitions();
            for (TableDefinition tableDef : tableDDList) {
                tabNames.add(tableDef.getTableName());
            }
            MetaDataUtil.removeDataDictionaryConfiguration("Persistence");
            logger.log(Level.FINER, "Tables list after read from data-dictionary.xml file :" + tabNames);
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("Exception reading DD tables"), ex);
        }
    }

    /**
     * Collects the name after each "drop table" line in DatabaseSchema.conf and appends the names
     * in reverse file order. For example, the line drop table Alarm yields Alarm. Tokens are split
     * on whitespace, so anything attached to the name stays part of it.
     */
    void getTablesFromDataBaseSchema(ArrayList tableList) throws Exception {
        BufferedReader br = null;
        try {
            if (schemaFileName == null) {
                schemaFileName = ROOT_DIR + fs + "conf" + fs + "DatabaseSchema.conf";
            }
            ArrayList dropTabList = new ArrayList();
            br = new BufferedReader(new FileReader(new File(schemaFileName)));
            String str;
            int cnt = 0;
            while ((str = br.readLine()) != null) {
                str = str.trim();

                // The test ignores case, so "DROP TABLE" lines count as well.
                if (str.toLowerCase().startsWith("drop table")) {
                    StringTokenizer st = new StringTokenizer(str);
                    st.nextToken(); //remove drop
                    st.nextToken(); //remove table
                    String s = st.nextToken();  //table name
                    dropTabList.add(s);
                }
            }
            cnt = dropTabList.size();
            int i = cnt - 1;
            String tabName;
            while (i >= 0) {
                tabName = (String) dropTabList.get(i--);
                tableList.add(tabName);
            }
            logger.log(Level.FINER, "Tables list after read from DatabaseSchema.conf file :" + tableList);
        } catch (Exception e) {
            throw new RestoreException(NmsUtil.GetString("Exception reading DatabaseSchema tables"), e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns null when the properties file was not extracted, which makes getBackupProps infer
     * the file names from the .data file instead.
     */
    Properties loadPropertyFile(String zipPath) throws Exception {
        Properties prop = null;
        FileInputStream fis = null;

        try {
            File fObj = new File(zipPath + fs + PROP_FILE);
            if (fObj.exists()) {
                prop = new Properties();
                fis = new java.io.FileInputStream(fObj);
                prop.load(fis);
            }
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("Error reading property file"), ex);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return prop;
    }

    /**
     * Extracts only these top-level folders: backup/, conf/ (without the files that isExtractFile
     * excludes), users/, html/, images/, plus the properties file. Other entries are read past and
     * not written. Any read or write error becomes restore.error.extractZip.
     */
    void extractZip(String zipFile, String outputZipPath) throws Exception {
        File sFile = new File(zipFile);
        if (!sFile.exists()) {
            throw new RestoreException(MessageFormat.format(NmsUtil.GetString("File does not exists"), sFile.getCanonicalPath()));
        }
        logger.log(Level.INFO, "\nExtracting zip file please wait .....");
        FileInputStream in = null;
        ZipInputStream zip = null;
        try {
            in = new FileInputStream(zipFile);
            zip = new java.util.zip.ZipInputStream(new java.io.BufferedInputStream(in));
            ZipEntry ze;
            logger.log(Level.FINE, "Extracting zip file :" + zipFile);
            String name = null;
            while ((ze = zip.getNextEntry()) != null) {
                name = ze.getName();
                logger.log(Level.FINER, "Extracting file : " + name);
                if (File.separatorChar != '/') {
                    name = name.replace('\\', '/');
                }
                // Entries whose canonical path resolves outside the output folder are skipped
                // before any of the prefix tests.
                if (!isInsideDir(outputZipPath, outputZipPath + fs + name)) {
                    logger.log(Level.INFO, "Skipping zip entry outside extraction folder : " + name);
                    zip.closeEntry();
                    continue;
                }
                if (name.startsWith("backup/")) {
                    BackupDBUtil.unZip(zip, ze, outputZipPath + fs + name);
                } else if (name.startsWith("conf/") && isExtractFile(name)) {
                    BackupDBUtil.unZip(zip, ze, outputZipPath + fs + name);
                } else if (name.startsWith("users/") || name.startsWith("html/") || name.equals(PROP_FILE)) {
                    BackupDBUtil.unZip(zip, ze, outputZipPath + fs + name);
                } else if (name.startsWith("images/")) {
                    BackupDBUtil.unZip(zip, ze, outputZipPath + fs + name);
                }
                zip.closeEntry();
            }
        } catch (Exception ex) {
            throw new RestoreException(NmsUtil.GetString("restore.error.extractZip"), ex);
        } finally {
            try {
                zip.close();
                in.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Compares canonical paths, which resolves .. and symbolic links. The base gets a trailing
     * separator before the prefix test, so /a/backup2/x does not count as inside /a/backup, while
     * /a/backup/x does.
     */
    private boolean isInsideDir(String baseDir, String targetPath) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(targetPath).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Uses CreateWebNmsDB to start the database server with CREATE_DB true and EXIT false. It
     * fails with a RestoreException when the server did not come up. On success it sets stopMysql,
     * so the restore later stops the server it started.
     */
    public void startMysql() throws Exception {
        logger.log(Level.INFO, "\nPlease wait ! Trying to start MySql server .....");
        String tmp = dbProps.getProperty("url");

        CreateWebNmsDB.main(new String[]{"NMS_HOME", ROOT_DIR, "URL", tmp, "CREATE_DB", "true", "EXIT", "false"});
        if (!CreateWebNmsDB.isDemonstarted) {
            throw new RestoreException(NmsUtil.GetString("Unable to start MySql server"));
        }
        stopMysql = true;
        logger.log(Level.INFO, "Successfully started MySql server.");
    }

    /**
     * Loads the configured driver class, then connects with url, userName and password. The
     * connection is created once and handed out to every later caller.
     */
    public Connection getConnection() throws Exception {
        if (conn != null) {
            return conn;
        }
        String driver = dbProps.getProperty("driverName");
        Class.forName(driver);
        conn = DriverManager.getConnection(dbProps.getProperty("url"), dbProps.getProperty("userName"), dbProps.getProperty("password"));
        if (dbProps.getProperty("dbServerName").equalsIgnoreCase("mysql")) {
            // As in the mysql client's restore: tables are dropped and rows loaded in the backup's
            // order, whatever foreign keys join them.
            conn.createStatement().execute("SET FOREIGN_KEY_CHECKS=0");
        }
        return conn;
    }

    public String getErrorMessage() {
        return errMessage;
    }

    /** list of files and its ext which should not be restored */
    boolean isExtractFile(String fName) {
        String unCopyFiles[] = {"database_params.conf", "DatabaseAliases.conf", "DatabaseSchema.conf", "DataManagement.xml", "DataManagement.dtd", "wrapper.conf"};
        int length = unCopyFiles.length;
        int cnt = 0;
        while (cnt < length) {
            // The match is a substring test on the whole entry path, so conf/wrapper.conf is
            // excluded, and so is any path that merely contains one of these names.
            if (fName.indexOf(unCopyFiles[cnt++]) != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads options until the first argument that does not start with "-". A value option given
     * last without its value is ignored, as is any unknown option. For example, "-f b.zip -debug"
     * sets zipFileName to b.zip and turns on debug mode.
     */
    private void parseArgs(String args[]) {
        int i = 0;
        while (i < args.length && args[i].startsWith("-")) {
            String arg = args[i++];
            if (arg.equalsIgnoreCase("-schemafilename")) {
                if (i < args.length) {
                    schemaFileName = args[i++];
                }
            } else if (arg.equals("-f")) {
                if (i < args.length) {
                    zipFileName = args[i++];
                }
            } else if (arg.equals("-debug")) {
                debugMode = true;
            }
        }
    }

    /**
     * Prints a dot every 2.5 seconds while a long restore step runs. The flag is volatile so the
     * printing thread sees stopAnimate. Because the flag is checked only after each sleep, one
     * more dot may follow the stop.
     */
    class PrintAnimate extends Thread {

        volatile boolean stopPrint = false;

        public void run() {
            try {
                while (!stopPrint) {
                    System.out.print(".");
                    Thread.sleep(2500);
                }
            } catch (Exception ex) {
            }
        }

        protected void stopAnimate() {
            stopPrint = true;
        }
    }

    /**
     * Closes the shared connection, deletes the extracted temporary folder and closes the log file
     * handler. Only a SQLException from closing the connection is caught here.
     */
    public void doCleanUp() {
        try {
            logger.log(Level.FINE, "deleting temp files if exists ...");
            if (conn != null) {
                conn.close();
            }
            OpmCommonUtil.deleteDirectory(backupDir.getPath());
            logger.log(Level.FINE, "temp files deleted successfully.");
            logger.log(Level.FINE, "Restore finished at : " + BackupDBUtil.getFormattedTime());
            BackupDBUtil.closeFileHandler(logger);
        } catch (SQLException ex) {
        }
    }

    /**
     * The result of restoreDB is not checked here. Cleanup runs whether or not the restore
     * succeeded, and the outcome is left in getErrorMessage.
     */
    public void doRestore(String args[]) {
        parseArgs(args);
        init();
        restoreDB();
        doCleanUp();
    }

    public static void main(String[] args) {
        RestoreBackup r = new RestoreBackup();
        r.doRestore(args);
    }

    private static class MySQLTimeStampProvider implements TimeStampProvider{
        /**
         * Parses the digits captured from Timestamp_<ms> as epoch milliseconds and renders them as
         * yyyy-mm-dd hh:mm:ss.fffffffff in the JVM's time zone.
         */
        public String getFormattedTimestamp(String msec) {
            return new Timestamp(Long.parseLong(msec)).toString();
        }
    }
    private static class MSSQLTimeStampProvider implements TimeStampProvider{
        /**
         * One formatter instance is shared by all calls; the restore uses it from a single thread
         * only.
         */
        SimpleDateFormat sf=new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");
        public String getFormattedTimestamp(String msec) {
            return sf.format( new Timestamp(Long.parseLong(msec)));
        }
    }
    /**
     * Turns the digit string of a Timestamp_<ms> token into the date literal that restoreDumpData
     * puts back into the statement.
     */
    interface TimeStampProvider{

        public String getFormattedTimestamp(String msec);
    }
}
