/*
 * Builds a database backup archive. The caller passes one Properties object that carries inputs
 * such as backupDir, dbProps, destination, fileName and logFile, and collects outputs such as the
 * table lists and the generated files. backupDB checks that the database server is reachable and
 * starts a local one if needed, collects the tables to back up, and has the subclass's
 * dumpDataToFile write the data. It then writes tables.txt and Backuprestore.properties and zips
 * these together with configuration directories. createConfZip and backupDataAndConfDirectories
 * skip the dump and zip only files. The errMsg and statusMsg fields record the last failure text
 * and the last progress line for callers.
 */
package jdbc;

import com.adventnet.me.opmanager.npm.NetFlowDetails;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.ncm.NCMUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.persistence.PersistenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

public abstract class AbstractBackupDB {

    /**
     * Database settings taken from the "dbProps" entry in initialize; hostName, port, url and
     * dbServerName are read from it.
     */
    Properties dbProps;
    /**
     * Opened in backupDB after the upgrade check and closed only by doCleanUp, so callers other
     * than doBackup must close it themselves.
     */
    java.sql.Connection connection;
    char fs = File.separatorChar;
    /**
     * errMsg stays empty until a failure is recorded; the catch block in backupDB relies on that
     * to decide whether to substitute the generic failure message.
     */
    String dbServerName, errMsg = "", domainName = "";
    File backupDir;
    /**
     * stopDBServer is true only while this object has started the database server itself, so each
     * exit path of backupDB stops only a server it started.
     */
    boolean isConfigAlone, isBackupSuccess, stopDBServer;
    /**
     * Base for relative paths of zipped directories; it is "." unless the constructor replaces it.
     */
    String rootDir = ".";
    String statusMsg = "";
    Logger logger;
    /**
     * Defaults to 10 and is replaced only when the "threads" entry is present.
     */
    int no_of_threads = 10;
    BackupDBUtil util = null;
    /**
     * Completed-table counter shared with AnimateThread, which polls it to print progress.
     */
    AtomicInteger finishedCount;

    /**
     * rootDir is taken from the webnms.rootdir system property only when isIT360 is exactly "true"
     * and that property is set; otherwise the working directory "." stays in effect.
     */
    public AbstractBackupDB() {
        util = BackupDBUtil.getInstance();
        finishedCount = new AtomicInteger();

        String isIT360 = System.getProperty("isIT360");
        if (isIT360 != null && isIT360.equals("true")) {
            String rootDirTemp = System.getProperty("webnms.rootdir");
            if (rootDirTemp != null) {
                rootDir = rootDirTemp;
            }
        }
    }

    /**
     * Initializing backup object
     * @return status
     */
    boolean initialize(Properties prop) {
        // Copies the request's settings into fields. "backupDir", "dbProps" and "isConfigAlone"
        // must be present: a missing dbServerName, or a null isConfigAlone when it is unboxed,
        // throws a NullPointerException. The shown body always returns true.
        logger = util.getLogger("BACKUPDB");
        backupDir = (File) prop.get("backupDir");
        dbProps = (Properties) prop.get("dbProps");
        dbServerName = dbProps.getProperty("dbServerName").toUpperCase();
        if (dbProps.getProperty("domainName") != null) {
            domainName = dbProps.getProperty("domainName");
        }
        isConfigAlone = (Boolean) prop.get("isConfigAlone");
        // "threads" must hold an Integer, not a String, or the cast fails.
        if (prop.get("threads") != null) {
            no_of_threads = (Integer) prop.get("threads");
        }

        logger.log(Level.FINE, "no_of_threads = " + no_of_threads);

        // The mode recorded in the property file; backupDataAndConfDirectories and createConfZip
        // overwrite it after this call.
        prop.setProperty("BACKUP_MODE", isConfigAlone ? "CONFIG_DATA" : "ALL");
        return true;
    }

    /**
     * Backup database method
     *
     * @return status
     */
    boolean backupDB(Properties prop) {
        try {
            if (!initialize(prop)) {
                return isBackupSuccess;
            }

            String dbHostName = dbProps.getProperty("hostName");
            // If the port does not answer, only a MYSQL or POSTGRESQL server on the local host is
            // started here; a remote server or another DB type ends the backup with errMsg set.
            if (!util.checkConnection(dbHostName, Integer.parseInt(dbProps.getProperty("port")))) {
                if ((dbServerName.equals("MYSQL") || dbServerName.equals("POSTGRESQL")) && OpmCommonUtil.isResourceLocalHost(dbHostName)) {
                    util.startDBServer(dbProps.getProperty("url"));
                    stopDBServer = true;
                } else {
                    this.logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.dbservernotrunning"), dbServerName, dbHostName));
                    return isBackupSuccess;
                }
            }

            //If the previous upgrade is not successful, then stop the backup process.
            if (!util.isPreviousUpgradeSuccess(dbProps)) {
                // Each of the three assignments overwrites errMsg, so after this block it holds
                // the last banner line.
                this.logger.log(Level.INFO, errMsg = "\n***************************************************************************************************************************************************");
                this.logger.log(Level.INFO, errMsg = "The previous upgrade was not successful. Please contact support@vendor.example with the 'logs' folder in the OpManager directory for further assistance.");
                this.logger.log(Level.INFO, errMsg = "****************************************************************************************************************************************************\n");
                if (stopDBServer) {
                    util.stopDBServer(dbServerName);
                }
                return isBackupSuccess;
            }
            // The connection is opened only after the upgrade check, so the early returns above
            // leave it null and doCleanUp skips it.
            connection = util.getConnection(dbProps);

            //Not allow Backup if PostgreSQL migration is in progress
            if (util.isPostgresMigrationInProgress(connection)) {
                this.logger.log(Level.INFO, "PostgreSQL Historical Migration in progress. Kindly run BackupDB.bat/.sh after it is complete.");
                if (stopDBServer) {
                    util.stopDBServer(dbServerName);
                }
                return isBackupSuccess;
            }
            // The order matters. Table lists must be in prop before dumpDataToFile reads them.
            // Backuprestore.properties must exist before createZipFile, which reads "propFile"
            // without a null check. The DB server is stopped before zipping because the zip step
            // uses only files.
            util.doInstanceTrimInStatsTable(connection, dbServerName);
            getAllTableNamesNew(prop, connection);
            // The boolean result is ignored; only an exception thrown by the subclass aborts the
            // backup.
            dumpDataToFile(prop);
            util.writeTableNamesToFile(backupDir.getPath() + fs + "tables.txt", prop);
            createPropertyFile(backupDir.getPath() + fs + "Backuprestore.properties", prop);
            util.createOpUtilsCustomFieldsToXml(prop, backupDir.getPath());
            if (stopDBServer) {
                util.stopDBServer(dbServerName);
                stopDBServer = false;
            }

            //Creating Zip file
            String zipFileName = prop.getProperty("destination") + fs + prop.getProperty("fileName") + ".zip";
            createZipFile(zipFileName, prop);

            File zipFile = new File(zipFileName);
            // Success is judged only by the zip file existing afterwards.
            if (zipFile.exists()) {
                isBackupSuccess = true;
                this.logger.log(Level.INFO, "\nBackup file successfully created and is located in " + zipFile.getCanonicalPath() + ".\n");
            } else {
                this.logger.log(Level.INFO, errMsg = "Unable to create backup file.");
            }
        } catch (Exception ex) {
            // A BackupException carries a user-facing message, so it becomes errMsg. Any other
            // exception leaves errMsg empty, and the generic "backup failed" text is used instead.
            if (ex instanceof BackupException) {
                errMsg = ex.getMessage();
                this.logger.log(Level.SEVERE, "\n", ex);
            }
            if (errMsg.equals("")) {
                this.logger.log(Level.SEVERE, errMsg = NmsUtil.GetString("dbmaintanence.backup.backupfailed"), ex);
            }
            // Stopping the server is wrapped separately so that a failure there does not hide the
            // original exception, which has already been logged.
            if (stopDBServer) {
                try {
                    util.stopDBServer(dbServerName);
                } catch (Exception e) {
                    this.logger.log(Level.FINE, "Exception : ", e);
                }
            }
        }
        return isBackupSuccess;
    }

    /**
     * Builds the ordered table list. Schema-file tables come first, then the Mickey tables ordered
     * by PersistenceUtil.sortTables. LinkedHashSet keeps insertion order and ignores duplicates,
     * so a table found in both keeps its first position. Results are stored under "tablesList",
     * "dynTables" and "tableProps".
     */
    private void getAllTableNamesNew(Properties prop, java.sql.Connection connection) throws Exception {
        ArrayList allTablesFromDB = util.getAllTablesFromDB(connection);
        // Returns without setting "tablesList", "dynTables" or "tableProps" in prop, so anything
        // reading them later finds nothing.
        if (allTablesFromDB.isEmpty()) {
            logger.log(Level.FINE, "No tables found in DB.");
            return;
        }
        Set tableListToBackup = new LinkedHashSet();
        Set dynamicTablesList = new LinkedHashSet();
        Properties tableProps = new Properties();

        // Tables from MICKY schema.
        Map dynTablesSchemaMap = util.getTablesFromDataBaseSchema(FileConstants.DATABASE_SCHEMA_CONF, tableListToBackup);
        // Tables from db manager.
        Set tList = util.getAllMickyTables(connection, this.dbServerName);

        //Load mickey-lite
        System.setProperty("skipOpmPreProcessor", "true");
        new BackupDB().initializeMickeyLite();

        List MickeyTableInOrderedList = PersistenceUtil.sortTables(new ArrayList(tList));
        tableListToBackup.addAll(new LinkedHashSet(MickeyTableInOrderedList));

        // Checking whether the tables exist in DB or not.
        util.checkTablesinDB(allTablesFromDB, tableListToBackup, false);

        // Get Metatable list
        if (isConfigAlone) {
            Set metaTableList = new LinkedHashSet();
            util.getDynamicTablesFromMetaTableNew(connection, metaTableList);

            //Removing metatable tables.
            Iterator iterator = metaTableList.iterator();
            while (iterator.hasNext()) {
                String tableToRemove = (String) iterator.next();
                tableListToBackup.remove(tableToRemove);
            }
        } else {
            // Dynamic tables from DB.
            Map dynamicTablesMap = util.getDynamicTablesFromDB(allTablesFromDB, dynamicTablesList, dynTablesSchemaMap);
            String xmlFileName = backupDir.getPath() + fs + "Dynamic_Tables_Schema.xml";
            // Registering "xmlFile" makes createPropertyFile record XML_FILE_NAME and
            // createZipFile add the schema XML under backup/opmanager.
            prop.put("xmlFile", new File(xmlFileName));
            util.writeDynTablesToXml(xmlFileName, dynamicTablesMap, this.dbServerName);
        }
        excludeTables(tableListToBackup, dynamicTablesList);

        prop.put("tablesList", tableListToBackup);
        prop.put("dynTables", dynamicTablesList);
        // Column properties are gathered only for the Mickey tables, not for schema-file or
        // dynamic tables.
        tableProps.putAll(util.getAllMickyTablesColumns(connection, MickeyTableInOrderedList));
        prop.put("tableProps", tableProps);

        logger.log(Level.FINE, "Tables to backup : " + tableListToBackup);
        logger.log(Level.FINE, "Dynamic Tables to backup : " + dynamicTablesList);

    }

    /**
     * Collects the existing table names to backup from DataBaseSchemaBuilder.conf, DataDictionary.xml and dynamic tables.
     *
     * @param prop Properties
     *
     * @throws Exception Exception
     */
    private void getAllTableNames(Properties prop) throws Exception {
        // Unlike getAllTableNamesNew, an empty database table list throws a BackupException here,
        // and tables.txt is written directly from this method.
        this.logger.log(Level.INFO, statusMsg = "Please wait ! Reading tables from configuration .....\n");
        ArrayList allTablesFromDB = util.getAllTablesFromDB(connection);
        if (allTablesFromDB.isEmpty()) {
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.tablesnotfound"));
        }

        Set tablesList = new LinkedHashSet();
        Set dynamicTablesList = new LinkedHashSet();
        Properties tableProps = new Properties();

        if (isConfigAlone) {
            util.getTablesFromDataBaseSchema(FileConstants.DATABASE_SCHEMA_CONF, tablesList);
            String fileName = FileConstants.DATA_DICTIONARY_XML;
            util.getTablesFromDataDictionary(fileName, tablesList, tableProps);
            util.checkTablesinDB(allTablesFromDB, tablesList, true);
            excludeTables(tablesList, dynamicTablesList);
        } else {

            Map dynTablesSchemaMap = util.getTablesFromDataBaseSchema(FileConstants.DATABASE_SCHEMA_CONF, tablesList);
            String fileName = FileConstants.DATA_DICTIONARY_XML;
            util.getTablesFromDataDictionary(fileName, tablesList, tableProps);

            Map dynamicTablesMap = util.getDynamicTablesFromDB(allTablesFromDB, dynamicTablesList, dynTablesSchemaMap);
            String xmlFileName = backupDir.getPath() + fs + "Dynamic_Tables_Schema.xml";
            prop.put("xmlFile", new File(xmlFileName));
            util.writeDynTablesToXml(xmlFileName, dynamicTablesMap, this.dbServerName);
            // Dynamic tables from the meta table are added after the schema XML has been written,
            // so they appear in dynTables but not in Dynamic_Tables_Schema.xml.
            util.getDynamicTablesFromMetaTable(connection, fileName, dynamicTablesList, tableProps);
            // The fixed list and the dynamic list are checked against the database with different
            // flags (true and false).
            util.checkTablesinDB(allTablesFromDB, tablesList, true);
            util.checkTablesinDB(allTablesFromDB, dynamicTablesList, false);
            excludeTables(tablesList, dynamicTablesList);
        }
        prop.put("tablesList", tablesList);
        prop.put("dynTables", dynamicTablesList);
        prop.put("tableProps", tableProps);
        util.writeTableNamesToFile(backupDir.getPath() + fs + "tables.txt", prop);
        this.logger.log(Level.FINE, "Tables to backup : " + tablesList);
        this.logger.log(Level.FINE, "Dynamic Tables to backup : " + dynamicTablesList);
    }

    /**
     * Fixed removals use Set.remove, so they match only the exact case shown. SKIP_BACKUP names
     * match dynamic tables ignoring case.
     */
    private void excludeTables(Set tablesList, Set<String> dynamicTablesList) {
        //excluding following tables which should not be part of backup.
        tablesList.remove("BEFailOver");
        tablesList.remove("DataCollectionRate");
        tablesList.remove("DATACOLLECTIONROWDETAILS");
        if (isConfigAlone) {
            tablesList.remove("MetaTable");
            tablesList.remove("Event");
            tablesList.remove("STATSDATA_DAILY");
        }

        //excluding dynamic tables listed in SKIP_BACKUP of BackUp.conf.
        try {
            // If BackUp.conf cannot be read, or SKIP_BACKUP has no TABLES attribute, the exception
            // is logged and only the fixed exclusions above take effect.
            XMLDataReader dataReader = new XMLDataReader(FileConstants.CONF_DIR + "BackUp.conf", false);
            Vector childNodes = dataReader.getRootChildNodes();

            // Iterating over a copy while removing from the original avoids a
            // ConcurrentModificationException. The cast requires dynamicTablesList to be a HashSet
            // or a subclass such as LinkedHashSet.
            HashSet<String> clone = (HashSet<String>) ((HashSet) dynamicTablesList).clone();
            for (Enumeration<XMLNode> en = childNodes.elements(); en.hasMoreElements();) {
                XMLNode node = en.nextElement();
                // Node type 1 is the DOM element node type.
                if (node.getNodeType() == 1) {
                    if (node.getNodeName().equals("SKIP_BACKUP")) {
                        String tables = (String) node.getAttribute("TABLES");
                        // Example: TABLES="alpha,BETA" with dynamic tables {ALPHA, beta, gamma}
                        // removes ALPHA and beta. Tokens are not trimmed, so "alpha, beta" would
                        // look for " beta".
                        StringTokenizer tokens = new StringTokenizer(tables, ",");
                        while (tokens.hasMoreElements()) {
                            String tableName = tokens.nextToken();
                            Iterator iter = clone.iterator();
                            while (iter.hasNext()) {
                                String tblName = (String) iter.next();
                                if (tableName.equalsIgnoreCase(tblName)) {
                                    dynamicTablesList.remove(tblName);
                                    // Stops after the first match, so each token removes at most
                                    // one table.
                                    break;
                                }
                            }
                        }
                        // Only the first SKIP_BACKUP element is applied.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception while excluding tables from backup." , ex);
        }
    }

    /**
     * Creating Zip File with configuration files and directories, property file, log file and the backup files.
     *
     * @param zipFileName Backup zip file name with path
     * @param prop Properties
     *
     * @throws Exception Exception
     */
    private void createZipFile(String zipFileName, Properties prop) throws Exception {

        // Entry names are built with the platform separator, so archives made on Windows contain
        // backslash paths.
        ZipOutputStream zos = null;
        try {
            this.logger.log(Level.INFO, statusMsg = "\nCreating zip file please wait .....");
            zos = new ZipOutputStream(new FileOutputStream(zipFileName));

            util.zipFile(FileConstants.ABOUT_PROPERTIES, zos, "html" + fs + "About.properties");
            util.zipFile(rootDir + fs + "conf" + fs + "Persistence" + fs + "persistence-configurations.xml", zos,
                    "conf" + fs + "Persistence" + fs + "persistence-configurations.xml");
            util.zipDirectory(FileConstants.CONF_DIR, zos, "conf" + fs + "OpManager");
            util.zipDirectory(rootDir + fs + "images" + fs + "maps", zos, "images" + fs + "maps");
            util.zipDirectory(rootDir + fs + "images" + fs + "deviceicons", zos, "images" + fs + "deviceicons");
            util.zipDirectory(rootDir + fs + "users", zos, "users");
            // Only user_data is checked for existence before zipping; the other directories are
            // passed to zipDirectory as they are.
            if ((new File(rootDir + fs + "user_data")).exists()) {
                util.zipDirectory(rootDir + fs + "user_data", zos, "user_data");
            }
            //for map location
            util.zipFile(FileConstants.MAP_HTML_FILE, zos, "apiclient" + fs + "fluidicv2" + fs + "map." + "html");

            this.logger.log(Level.FINE, "NCM Files and Directories copying.\n");
            util.zipDirectory(rootDir + fs + "config_backup", zos, "config_backup");
            util.zipDirectory(rootDir + fs + "schedule_results", zos, "schedule_results");
            util.zipDirectory(rootDir + fs + "tftp_files", zos, "tftp_files");
            util.zipDirectory(rootDir + fs + "templates", zos, "templates");
            util.zipFile(FileConstants.NCM_DYNAMIC_DT_FILE, zos, "conf" + fs + "NCMdynamicDTSchema.xml");
            util.zipFile(FileConstants.NCM_PERSONLAITY_CONFIG_FILE, zos, "conf" + fs + "personality-configuration.xml");
            this.logger.log(Level.FINE, "NCM Files and Directories copying over.\n");

            File temp = null;
            // "propFile" and "logFile" are dereferenced without a null check. If either is
            // missing, the NullPointerException is wrapped in the BackupException below.
            util.zipFile((temp = (File) prop.get("propFile")).getAbsolutePath(), zos, temp.getName());
            util.zipFile((temp = (File) prop.get("logFile")).getAbsolutePath(), zos, temp.getName());

            // The remaining entries are optional and are added only when an earlier step put the
            // matching File into prop.
            if ((temp = (File) prop.get("opmDataBkpDir")) != null) {
                util.zipDirectory(temp.getAbsolutePath(), zos, "backup" + fs + temp.getName());
            }
            if ((temp = (File) prop.get("tablesTxtFile")) != null) {
                util.zipFile(temp.getAbsolutePath(), zos, "backup" + fs + "opmanager" + fs + temp.getName());
            }
            if ((temp = (File) prop.get("netFlowBkpFile")) != null) {
                util.zipFile(temp.getAbsolutePath(), zos, "backup" + fs + "NetFlow" + fs + temp.getName());
            }
            if ((temp = (File) prop.get("ncmBkpFile")) != null) {
                util.zipFile(temp.getAbsolutePath(), zos, "backup" + fs + "ncm" + fs + temp.getName());
            }
            if ((temp = (File) prop.get("xmlFile")) != null) {
                util.zipFile(temp.getAbsolutePath(), zos, "backup" + fs + "opmanager" + fs + temp.getName());
            }

            // MySQL data directory.
            if ((temp = (File) prop.get("dataDirectory")) != null) {
                util.zipDirectory(temp.getAbsolutePath(), zos, "backup" + fs + temp.getName());
            }
            // For OpUtils Custom Columns.
            if ((temp = (File) prop.get("oputilsCustomColumns")) != null) {
                util.zipFile(temp.getAbsolutePath(), zos, "conf" + fs + "OpUtils" + fs + temp.getName());
            }

            this.logger.log(Level.FINE, "Backup file :" + zipFileName);
        } catch (Exception ex) {
            // Every failure surfaces as a BackupException whose message backupDB copies into
            // errMsg.
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createzipfailed"), ex);
        } finally {
            // The stream is closed even after a failure so the partial archive is released.
            if (zos != null) {
                zos.close();
            }
        }
    }

    /**
     * Creating property file to store information about the backup.
     *
     * @param propFileName String
     * @param prop properties
     *
     * @throws Exception Exception
     */
    private void createPropertyFile(String propFileName, Properties prop) throws Exception {
        FileOutputStream fos = null;
        try {
            Properties backupProp = new Properties();
            // Properties.setProperty rejects null values, so "BACKUP_MODE" and "BACKUP_FORMAT"
            // must already be in prop; otherwise the failure is reported as a BackupException.
            backupProp.setProperty("BACKUP_FILE_NAME", prop.getProperty("fileName") + ".zip");
            backupProp.setProperty("BACKUP_MODE", prop.getProperty("BACKUP_MODE"));
            backupProp.setProperty("BACKUP_FORMAT", prop.getProperty("BACKUP_FORMAT"));

            File temp = null;
            // Optional keys are written only for files that earlier steps registered in prop.
            if ((temp = (File) prop.get("xmlFile")) != null) {
                backupProp.setProperty("XML_FILE_NAME", temp.getName());
            }
            if ((temp = (File) prop.get("netFlowBkpFile")) != null) {
                backupProp.setProperty("NETFLOW_FILE_NAME", temp.getName());
            }
            if ((temp = (File) prop.get("ncmBkpFile")) != null) {
                backupProp.setProperty("NCM_FILE_NAME", temp.getName());
            }
            String tempStr = null;
            if ((tempStr = prop.getProperty("sqlVersion")) != null) {
                backupProp.setProperty("SQL_VERSION", tempStr);
            }

            if ((tempStr = prop.getProperty("serverRole")) != null) {
                backupProp.setProperty("SERVER_ROLE", tempStr);
            }
            backupProp.setProperty("DBSERVERNAME", this.dbServerName);

            fos = new FileOutputStream(propFileName);
            backupProp.store(fos, "BACKUP PROPERTY FILE");
            // Registering the file here is what lets createZipFile include it, so this method must
            // run before createZipFile.
            prop.put("propFile", new File(propFileName));
        } catch (Exception ex) {
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createpropertyfilefailed"), ex);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Taking NCM plug-in database backup on Windows by running the NCM backup batch file.
     *
     * @param destDir Destination directory
     * @param prop Properties
     */
    private void backupNCMDB(String destDir, Properties prop) {
        try {
            String osName = System.getProperty("os.name").toLowerCase();
            // Runs only on Windows, when "isBkpNCM" is true and NCMUtil reports the plug-in
            // installed. A missing "isBkpNCM" fails unboxing, and the exception is only logged.
            boolean isBkpNCM = (Boolean) prop.get("isBkpNCM") && NCMUtil.isNCMInstalled() && osName.contains("windows");
            if (!isBkpNCM) {
                return;
            }

            String targetDB = prop.getProperty("targetdb");
            // Cross-database targets are rejected for these pairs: POSTGRESQL to MYSQL or MSSQL,
            // MYSQL to POSTGRESQL, and MSSQL to MYSQL or POSTGRESQL. String.matches is
            // case-sensitive, so targetdb must already be upper-case to be rejected.
            if ((this.dbServerName.equals("POSTGRESQL") && targetDB.matches("MYSQL|MSSQL")) || (this.dbServerName.equals("MYSQL") && targetDB.matches("POSTGRESQL")) || (this.dbServerName.equals("MSSQL") && targetDB.matches("MYSQL|POSTGRESQL"))) {
                this.logger.log(Level.SEVERE, MessageFormat.format("{0} Plugin: {1} to {2} db migration not supported.", "NCM", this.dbServerName, targetDB.toUpperCase()));
                return;
            }

            this.logger.log(Level.INFO, statusMsg = "\nPlease wait ! NCM plug-in DB backup in progress .......");

            // Taking NCM backup in temp directory.
            File ncmBackupDir = util.getTempDir(destDir, "ncm");
            String ncmBackupDirName = ncmBackupDir.getAbsolutePath();
            this.logger.log(Level.FINE, "NCM plug-in backup directory : " + ncmBackupDirName);

            String bkpFormat = prop.getProperty("BACKUP_FORMAT");
            // "BCP" selects a different batch script; any other format uses backupDB.bat. A null
            // BACKUP_FORMAT throws and is only logged.
            String batchFileName = (bkpFormat.equals("BCP")) ? "mysql_mssql_backup.bat" : "backupDB.bat";
            String execCmd = "cmd /c " + batchFileName + " \"" + ncmBackupDirName + "\" > ." + fs + ".." + fs + "logs" + fs + "BackupDB.log";
            this.logger.log(Level.FINE, "NCM backup DB command to execute : " + execCmd);
            // The command runs from ./ncm/bin, and its console output goes to ../logs/BackupDB.log
            // relative to that directory.
            Properties result = util.executeCommand(execCmd.split(" "), "." + fs + "ncm" + fs + "bin");
            File[] fileList = ncmBackupDir.listFiles();
            // Counts as success only if the temp directory holds exactly one file and that file
            // ends in .zip; anything else logs the command result.
            if (fileList.length == 1 && fileList[0].getName().endsWith(".zip")) {
                prop.put("ncmBkpFile", fileList[0]);
                this.logger.log(Level.INFO, "Successfully completed NCM plug-in DB backup.");
            } else {
                this.logger.log(Level.FINE, "NCM backup execution command output : " + result);
                this.logger.log(Level.INFO, "Unable to take NCM plug-in DB backup.");
            }
        } catch (Exception ex) {
            this.logger.log(Level.SEVERE, "Exception occured while taking NCM plug-in DB backup ", ex);
        }
    }

    /**
     * This method is responsible for doing netflow database backup.
     *
     * @param prop Properties
     *
     */
    private void backupNetFlowDB(Properties prop) {
        try {
            // The backup connection is handed to NetFlowDetails before its installed and active
            // checks run, so this needs the connection opened in backupDB.
            NetFlowDetails.getInstance().setStandAloneConnection(connection);
            String osName = System.getProperty("os.name").toLowerCase();
            boolean isBkpNetFlow = (Boolean) prop.get("isBkpNetFlow") && NetFlowDetails.getInstance().isNetFlowInstalled() && NetFlowDetails.getInstance().isNetFlowActive() && osName.contains("windows");
            if (!isBkpNetFlow) {
                return;
            }
            String targetDB = prop.getProperty("targetdb");
            // Uses the same unsupported-migration matrix as backupNCMDB and additionally rejects
            // POSTGRESQL to POSTGRESQL.
            if ((this.dbServerName.equals("POSTGRESQL") && targetDB.matches("MYSQL|MSSQL")) || (this.dbServerName.equals("MYSQL") && targetDB.matches("POSTGRESQL")) || (this.dbServerName.equals("MSSQL") && targetDB.matches("MYSQL|POSTGRESQL"))) {
                this.logger.log(Level.SEVERE, MessageFormat.format("{0} Plugin: {1} to {2} db migration not supported.", "NetFlow", this.dbServerName, targetDB.toUpperCase()));
                return;
            }

            if ((this.dbServerName.equals("POSTGRESQL") && targetDB.matches("POSTGRESQL"))) {
                this.logger.log(Level.SEVERE, MessageFormat.format("NetFlow Plugin: POSTGRESQL to POSTGRESQL db backup not supported.", "NetFlow", this.dbServerName, targetDB.toUpperCase()));
                return;
            }

            this.logger.log(Level.INFO, statusMsg = "\nPlease wait ! Netflow plug-in DB backup in progress .......");
            String bkpFormat = prop.getProperty("BACKUP_FORMAT");
            String batchFileName = (bkpFormat.equals("BCP")) ? "Mysql_Mssql_BackUpConfig.bat" : "backupDB.bat";
            String execCmd = "cmd /c " + batchFileName + " > ." + fs + ".." + fs + "logs" + fs + "BackupDB.log";
            // The script runs from ./NetFlow/troubleshooting. Its result is then looked for at a
            // fixed NetFlow path relative to the working directory, not in backupDir.
            Properties result = util.executeCommand(execCmd.split(" "), "." + fs + "NetFlow" + fs + "troubleshooting");
            File netFlowBkpFile = new File("NetFlow" + fs + "Netflow_database_backup.zip");
            if (netFlowBkpFile.exists()) {
                prop.put("netFlowBkpFile", netFlowBkpFile);
                this.logger.log(Level.INFO, "Successfully completed Netflow plug-in DB backup.");
            } else {
                this.logger.log(Level.FINE, "Netflow backup execution command output : " + result);
                this.logger.log(Level.INFO, "Unable to take NetFlow plug-in DB backup.");
            }
        } catch (Exception ex) {
            this.logger.log(Level.SEVERE, "Exception occurred while taking Netflow backup : ", ex);
        }
    }

    /**
     * This method will take backup of MySQL data directory and conf directory only.
     *
     * @param prop properties
     *
     * @return status
     */
    boolean backupDataAndConfDirectories(Properties prop) {
        // Zip-only backup of files: no connection is opened and no table data is dumped, so
        // doCleanUp is not needed afterwards.
        try {
            if (!initialize(prop)) {
                return isBackupSuccess;
            }
            // Only MYSQL is accepted; other servers record errMsg and return false.
            if (!this.dbServerName.equals("MYSQL")) {
                this.logger.log(Level.INFO, this.errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.backupmodenotsupported"), "zip"));
                return false;
            }
            this.logger.log(Level.INFO, statusMsg = "\n\n Please wait ! creating data and conf directory backup file .....");
            prop.setProperty("BACKUP_FORMAT", "NOT_APPLICABLE");
            prop.setProperty("BACKUP_MODE", "ZIP");
            createPropertyFile(backupDir.getPath() + fs + "Backuprestore.properties", prop);
            //Creating Zip file
            String zipFileName = prop.getProperty("destination") + fs + prop.getProperty("fileName") + ".zip";
            // The MySQL data directory is relative to the working directory and is stored in the
            // archive under backup/data.
            prop.put("dataDirectory", new File("mysql" + fs + "data")); // No I18N
            createZipFile(zipFileName, prop);

            File zipFile = new File(zipFileName);
            if (zipFile.exists()) {
                System.out.println("\nBackup file successfully created and is located in " + zipFile.getCanonicalPath() + ".\n");
                isBackupSuccess = true;
            } else {
                this.logger.log(Level.INFO, "\nUnable to create backup file.");
            }
        } catch (Exception ex) {
            this.logger.log(Level.SEVERE, errMsg = "Error while creating backUp conf zip file. ", ex);
        }
        return isBackupSuccess;
    }

    /**
     * Like backupDataAndConfDirectories, but for any DB type and without the data directory.
     */
    boolean createConfZip(Properties prop) {
        try {
            if (!initialize(prop)) {
                return isBackupSuccess;
            }
            this.logger.log(Level.INFO, statusMsg = "\n\n Please wait ! creating conf backup file .....");
            prop.setProperty("BACKUP_FORMAT", "NOT_APPLICABLE");
            prop.setProperty("BACKUP_MODE", "CONFIGFILES");
            createPropertyFile(backupDir.getPath() + fs + "Backuprestore.properties", prop);
            //Creating Zip file
            String zipFileName = rootDir + fs + prop.getProperty("destination") + fs + prop.getProperty("fileName") + ".zip";
            createZipFile(zipFileName, prop);

            File zipFile = new File(zipFileName);
            if (zipFile.exists()) {
                System.out.println("\nBackup file successfully created and is located in " + zipFile.getCanonicalPath() + ".\n");
                isBackupSuccess = true;
            } else {
                this.logger.log(Level.INFO, "\nUnable to create backup file.");
            }
        } catch (Exception ex) {
            this.logger.log(Level.SEVERE, errMsg = "Error while creating backUp conf zip file. ", ex);
        }
        return isBackupSuccess;
    }

    /**
     * Prints a console progress animation with the count of completed tables.
     */
    class AnimateThread implements Callable<Integer> {

        /**
         * Total used both in the printed text and as the stop threshold for finishedCount.
         */
        int tablesCount = 0;
        /**
         * The task ends when finishedSignal reaches zero, prints the full total and stops; when
         * terminateSignal reaches zero, prints the current count and stops; or when finishedCount
         * reaches tablesCount.
         */
        CountDownLatch terminateSignal, finishedSignal;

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
                String processStr = " {0} out of " + tablesCount + " tables completed.";
                while (true) {
                    // Example: with tablesCount 250 and finishedCount 40 this prints "\r |"
                    // followed by " 40 out of 250 tables completed.".
                    System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                    if (finishedSignal.getCount() == 0) {
                        System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, tablesCount)));
                        System.out.print("\n");
                        break;
                    } else if (terminateSignal.getCount() == 0) {
                        System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                        System.out.print("\n");
                        break;
                    }
                    if (finishedCount.get() >= tablesCount) {
                        System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                        System.out.print("\n");
                        break;
                    }
                    Thread.sleep(100);
                    // x is reset once it reaches 3, so the looping print cycles through the first
                    // three spinner characters; only a final print may use the fourth.
                    if (x == 3) {
                        x = 0;
                    }
                }
            } catch (Exception ex) {
                logger.log(Level.FINE, "Error in AnimateThread : " , ex);
            }
            return 0;
        }
    }

    /**
     * Returns the error message occured during backup.
     *
     * @return error message due to backup failure.
     */
    public String getErrorMsg() {
        // Empty when no failure has been recorded.
        return errMsg;
    }

    /**
     * Returns the last progress text written by the backup steps or by AnimateThread.
     */
    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Closes the DB connection used for backup.
     */
    private void doCleanUp() {
        // A close failure is only logged at FINE, so the backup result is unaffected.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            logger.log(Level.FINE, "Exception : ", ex);
        }
    }

    /**
     * Backup method which call back the child method implementation.
     *
     * @param prop Properties
     *
     * @return Boolean
     */
    boolean doBackup(Properties prop) {
        // The connection is closed on every outcome, since backupDB catches its own exceptions.
        // The return value is the isBackupSuccess field, not a fresh result.
        backupDB(prop);
        doCleanUp();
        return isBackupSuccess;
    }

    /**
     * Called after the table lists are in prop and before tables.txt and the property file are
     * written. Throwing a BackupException makes its message the reported error.
     */
    abstract boolean dumpDataToFile(Properties prop) throws BackupException;
}
