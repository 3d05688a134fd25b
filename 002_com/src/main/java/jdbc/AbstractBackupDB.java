/*
 * Backs up a database into a password-protected double zip: it checks that the database server is
 * reachable, starting a local PostgreSQL if needed, and refuses to run after a failed upgrade, an
 * unsupported MSSQL migration or an unfinished PostgreSQL migration. It then picks the tables to
 * back up, hands them to the subclass's dumpDataToFile, writes tables.txt and two property files,
 * and zips config files, the log and the dump. The shared Properties bag carries inputs and
 * results between steps (tablesList, xmlFile, backupRestorePropFile and others), so each step
 * relies on keys set by earlier ones. doBackup is the entry point, and AnimateThread reports
 * progress from finishedCount while tables are dumped.
 */
package jdbc;

import com.adventnet.me.itom.framework.ITOMSecurityUtil;
import com.adventnet.me.opmanager.operations.server.ppm.checks.PPMPreCheckHandler;
import com.adventnet.me.opmanager.server.util.LicenseUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.me.opmanager.server.whitelist.handler.WhitelistHandler;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.persistence.PersistenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import java.util.stream.Collectors;

public abstract class AbstractBackupDB {

    /**
     * Connection settings taken from the "dbProps" entry of the caller's Properties; backupDB
     * reads hostName, port, url and password from it.
     */
    Properties dbProps = null;
    char fs = File.separatorChar;
    String dbServerName = null;
    /**
     * Last user-facing error; many log calls assign it inline, so the most recent message wins and
     * the catch in backupDB only sets a generic one while it is still empty.
     */
    String errMsg = "";
    String domainName = "";
    File backupDir = null;
    boolean isConfigAlone = false;
    /**
     * Progress text read through getStatusMsg; written by createZipFile and on every AnimateThread
     * tick.
     */
    String statusMsg = "";
    Logger logger = null;
    /**
     * Default of 10 unless the caller supplies a "threads" entry.
     */
    int no_of_threads = 10;
    BackupDBUtil util = null; 
    /**
     * Count of finished tables shared with AnimateThread, which polls it for progress;
     * createPropertyFile also derives FILES_COUNT from it after the dump.
     */
    AtomicInteger finishedCount = null;
    private ITOMSecurityUtil securityUtil = null;
    /**
     * Opened in backupDB and closed only by doCleanUp, so it outlives the backup steps that use
     * it.
     */
    private Connection connection = null;
    /**
     * Stays false on every early return or exception; set to true only once the outer zip file
     * exists on disk.
     */
    private boolean isBackupSuccess =false;
    /**
     * True only when backupDB started the database itself, so each exit path stops the server only
     * in that case.
     */
    private boolean stopDBServer =false;
    /**
     * Read from the isPPM system property via Boolean.getBoolean, so it is true only when that
     * property equals "true" ignoring case.
     */
    private boolean isUpgrade = false;
    /**
     * Relative working directory used as the base for backup file paths and for the whitelist
     * check on the finished zip.
     */
    private String rootDir = ".";
    
    public AbstractBackupDB() {
        util = BackupDBUtil.getInstance();
        securityUtil = ITOMSecurityUtil.getInstance();
        this.finishedCount=new AtomicInteger();
    }

    /**
     * Copies the caller's settings into fields; "backupDir", "dbProps" and "isConfigAlone" must be
     * present, because a missing dbServerName or isConfigAlone throws on toUpperCase or on
     * unboxing. Always returns true.
     */
    boolean initialize(Properties prop) {
        logger = util.getLogger("BACKUPDB");
        this.backupDir = (File) prop.get("backupDir");
        this.dbProps = (Properties) prop.get("dbProps");
        this.dbServerName = dbProps.getProperty("dbServerName").toUpperCase();

        if (dbProps.getProperty("domainName") != null) {
            domainName = (String) dbProps.getProperty("domainName");
        }
        // Stored as a Boolean object in the Properties map, which is why get() and a cast are used
        // instead of getProperty.
        isConfigAlone = (Boolean)prop.get("isConfigAlone");
        isUpgrade= Boolean.getBoolean("isPPM");

        if (prop.get("threads") != null) {
            // The entry must be an Integer object; the cast unboxes it.
            no_of_threads = (int) prop.get("threads");
        }
        logger.log(Level.FINE, "no_of_threads = " + no_of_threads);
        // Records the mode so createPropertyFile can write it as BACKUP_MODE into the restore
        // metadata.
        prop.setProperty("BACKUP_MODE", ((isConfigAlone == true) ? "CONFIG_DATA" : "ALL"));
        return true;
    }
    
    /**
     * Runs the whole backup in order: reachability, pre-checks, table selection, dump, metadata
     * files, zip and whitelist. The order matters because later steps read Properties keys set by
     * earlier ones; for example createZipFile needs backupRestorePropFile and backupPropFile,
     * which only createPropertyFile adds. Exceptions are caught here and turned into errMsg, so
     * the return value is the only success signal.
     */
    private boolean backupDB(Properties prop) {
        try {
            if (!initialize(prop)) {
                return isBackupSuccess;
            }
            String dbHostName = dbProps.getProperty("hostName");
            // If the port does not answer, only a PostgreSQL server on this host is started;
            // remote servers and other engines end the backup with a message.
            if (!util.checkConnection(dbHostName, Integer.parseInt(dbProps.getProperty("port")))) {
                    
                if (!dbServerName.equals("POSTGRESQL") || !OpmCommonUtil.isResourceLocalHost(dbHostName)) {
                    this.logger.log(Level.INFO, errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.dbservernotrunning"), dbServerName, dbHostName));
                    return isBackupSuccess;
                }
                try {
                    util.startDBServer(dbProps.getProperty("url"));
                } catch (Exception ex) {
                    // On a failed start, the log is copied to the destination and the temporary
                    // backup directory removed before the process exits, so the user keeps the log
                    // even though no backup is produced.
                    try {
                        this.logger.log(Level.INFO, "Exception occurred while trying to start the database :", ex);
                        //Copy logs to destination if db fails to start
                        if(logger != null) {
                            // Releases the log file handler before the copy so the log file is
                            // complete and no longer held open.
                            util.closeFileHandler(logger);
                        }
                        File logFile = (File)prop.get("logFile");
                        File backupDir = (File)prop.get("backupDir");
                        String destination = prop.getProperty("destination");
                        if(logFile != null && backupDir != null && destination != null) {
                            util.copyFile(logFile.getAbsolutePath(), destination + fs + logFile.getName(), true);
                            OpmCommonUtil.deleteDirectory(backupDir.getPath());
                        }
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
                    // Ends the JVM with status 200; nothing after this in backupDB or doBackup
                    // runs, including doCleanUp.
                    System.exit(200);
                }
                stopDBServer=true;
            }

            // Pre-check failures below return false without throwing, after stopping a server this
            // method started.
            if (!util.isPreviousUpgradeSuccess(dbProps)) {
                this.logger.log(Level.INFO, errMsg = "\n***************************************************************************************************************************************************");
                this.logger.log(Level.INFO, errMsg = "The previous upgrade was not successful. Please contact support@vendor.example with the 'logs' folder in the OpManager directory for further assistance.");
                this.logger.log(Level.INFO, errMsg = "****************************************************************************************************************************************************\n");
                if (stopDBServer) {
                    util.stopDBServer(dbServerName);
                }
                return isBackupSuccess;
            }
	    
            if (dbServerName.equals("MSSQL")) {
                Long initialSQLversion = util.getInitialSQLversion(dbProps);
                Long currentVersion = util.getSQLVersion(dbProps);
                // Blocks only setups whose recorded initial version is between 1 and 13 and whose
                // current version is 14 or above; an initial value of 0 or less skips the check.
                // For example, initial 12 and current 15 is blocked, while initial 0 and current
                // 15 passes.
                if (initialSQLversion > 0 && initialSQLversion < 14 && currentVersion >= 14 ) {
                    this.logger.log(Level.INFO,errMsg = "\n***************************************************************************************************************************************************");
                    this.logger.log(Level.INFO,errMsg = "* The existing setup has been migrated from SQL version 14 or lower. Please proceed with SQL backup as BackupDB.bat/sh is not supported.");
                    this.logger.log(Level.INFO,errMsg = "* Please contact support@vendor.example for further assistance");
                    this.logger.log(Level.INFO,errMsg = "****************************************************************************************************************************************************\n");
                    return isBackupSuccess;
                }
            }
    
            if (dbServerName.equals("POSTGRESQL") && !BackupRestoreCommonUtil.getInstance().isPGMigrationCompleted()) {
                this.logger.log(Level.INFO, errMsg = "\n*********************************************************************************************************************************");
                this.logger.log(Level.INFO, errMsg = "* Historical data migration is in progress. BackupDB cannot be performed now. Please try again once the migration is complete.");
                this.logger.log(Level.INFO, errMsg = "* If the issue persists, please contact our support team with the necessary logs.");
                this.logger.log(Level.INFO, errMsg = "*********************************************************************************************************************************\n");
                if (stopDBServer) {
                    util.stopDBServer(dbServerName);
                }
                return isBackupSuccess;
            }
    
            connection = BackupRestoreCommonUtil.getInstance().getConnection(dbProps);
            // Instance trimming of the stats table runs before table discovery, so the dump sees
            // the trimmed data.
            util.doInstanceTrimInStatsTable(connection,dbServerName);
            getAllTableNamesNew(prop, connection);
            // The dump reads the password from the shared Properties bag, so it is copied in
            // before dumpDataToFile.
            prop.setProperty("password", dbProps.getProperty("password"));
            dumpDataToFile(prop);
            // Must be set before createPropertyFile, which subtracts startTime from it to get
            // TIME_TAKEN in upgrade mode.
            prop.setProperty("endTime", String.valueOf(System.currentTimeMillis()));
            util.writeTableNamesToFile(this.backupDir.getPath() + fs + "tables.txt", prop);
            createPropertyFile(this.backupDir.getPath() + fs + "Backuprestore.properties", backupDir.getPath() + fs + "Backup.properties", prop);
            util.createOpUtilsCustomFieldsToXml(prop, this.backupDir.getPath());
            // The inner zip path comes from the caller; the outer zip is named
            // destination/fileName.zip.
            String innerZipFileName = prop.getProperty("innerZipFile");
            String outerZipFileName = prop.getProperty("destination") + fs + prop.getProperty("fileName") + ".zip";
            createZipFile(innerZipFileName, outerZipFileName, prop);
            File zipFile = new File(outerZipFileName);
            // Success is judged only by the outer zip existing, since createZipFile throws on any
            // zip failure.
            if(zipFile.exists()) {
                isBackupSuccess = true;
                if(isUpgrade) {
                    // In upgrade mode the zip path is published as a system property, and the
                    // success message is logged at FINE instead of INFO.
                    System.setProperty("ConfigBkpFileName",zipFile.getAbsolutePath());
                    this.logger.log(Level.FINE, "\nBackup file successfully created and is located in " + zipFile.getCanonicalPath() + ".\n");
                } else {
                      this.logger.log(Level.INFO, "\nBackup file successfully created and is located in " + zipFile.getCanonicalPath() + ".\n");
                }
                // Whitelist the new back file created
                this.logger.log(Level.FINE, "Adding Backup file to Whitelist ..");
                // Only zips that lie under the working directory, compared by canonical path, are
                // whitelisted; backups written elsewhere are skipped without a message.
                if (zipFile.getCanonicalPath().startsWith(new File(rootDir).getCanonicalPath())) {
                    if (WhitelistHandler.getInstance().addNewWhitelistedFile(outerZipFileName,"","Whitelisted")) {
                        this.logger.log(Level.INFO, "\nAdding Backup file to Whitelist is successful");
                    } else {
                        this.logger.log(Level.INFO, "\nAdding Backup file to Whitelist failed");
                    }
                }
            } else {
                this.logger.log(Level.INFO, errMsg = "Unable to create backup file.");
            }
            if(stopDBServer) {
                util.stopDBServer(dbServerName);
            }
        } catch (Exception ex) {
            // A BackupException carries a user-facing message, which replaces errMsg; any other
            // exception keeps an earlier errMsg or, if none, gets the generic backup-failed text.
            if (ex instanceof BackupException) {
                errMsg = ex.getMessage();
                this.logger.log(Level.SEVERE, "\n", ex);
            }
            if (errMsg.equals("")) {
                this.logger.log(Level.SEVERE, errMsg = NmsUtil.GetString("dbmaintanence.backup.backupfailed"), ex);
            }
            // The stop is wrapped so that a failure here does not hide the original error.
            if (stopDBServer) {
                try {
                    util.stopDBServer(dbServerName);
                } catch (Exception e) {
                    this.logger.log(Level.FINE, "Exception while stopping the database server : ", e);
                }
            }
        }
        return isBackupSuccess;
    }
    
    
    /**
     * Builds the ordered set of tables to back up and stores it, with the dynamic tables and
     * per-table columns, in the Properties bag. If the database has no tables, nothing is stored
     * at all, and the dump step then finds no tablesList entry.
     */
    private void getAllTableNamesNew(Properties prop, Connection connection) throws Exception {
        ArrayList allTablesFromDB = util.getAllTablesFromDB(connection);
        if (allTablesFromDB.isEmpty()) {
            logger.log(Level.FINE, "No tables found in DB.");           
        } else {
            // Linked sets keep insertion order, so the order from PersistenceUtil.sortTables
            // carries through to the backup.
            Set tableListToBackup = new LinkedHashSet();
	    // Mapping the dynamic table's name & columns
            Set<String> dynamicTablesList=new LinkedHashSet();
            // Filled later with the columns of each sorted Mickey table and passed on as
            // "tableProps".
            Properties tableProps = new Properties();

             //get tables in schema
            Map dynTablesSchemaMap = util.getTablesFromDataBaseSchema(FileConstants.DATABASE_SCHEMA_CONF, tableListToBackup);
    
            //get Mickey dynamic tables
            Set tList = util.getAllMickyTables(connection, dbServerName);
    
            // The property is set before initializeMickeyLite, which runs after the Mickey table
            // names are read and before they are sorted.
            System.setProperty("skipOpmPreProcessor", "true");
            new BackupDB().initializeMickeyLite();
    
            List MickeyTableInOrderedList = PersistenceUtil.sortTables(new ArrayList(tList));
            tableListToBackup.addAll(new LinkedHashSet((List) MickeyTableInOrderedList));
    
            //remove tables that are not in DB
            util.checkTablesinDB(allTablesFromDB, tableListToBackup, false);
    
            // Config-only backups drop every table listed in the meta table; full backups keep
            // them and instead write their schema to Dynamic_Tables_Schema.xml.
            if (isConfigAlone) {
                Set metaTableList = new LinkedHashSet();
                util.getDynamicTablesFromMetaTableNew(connection, metaTableList);
                Iterator iterator = metaTableList.iterator();
                while (iterator.hasNext()) {
                    String tableToRemove = (String) iterator.next();
                    tableListToBackup.remove(tableToRemove);
                }
            } else {
                // collect dynamic tables and write their schema to xml
                Map dynamicTablesMap = util.getDynamicTablesFromDB(allTablesFromDB, dynamicTablesList, dynTablesSchemaMap);
                String xmlFileName = backupDir.getPath() + fs + "Dynamic_Tables_Schema.xml";
                // Stored as a File, so createZipFile and createPropertyFile look for it with
                // get(); when it is absent they skip the XML copy and XML_FILE_NAME.
                prop.put("xmlFile", new File(xmlFileName));
                util.writeDynTablesToXml(xmlFileName, dynamicTablesMap, this.dbServerName);
            }
            // Exclusion runs after the mode-specific step, so the fixed skip list and BackUp.conf
            // also apply to full backups.
            excludeTables(tableListToBackup, dynamicTablesList);
            prop.put("tablesList", tableListToBackup);
            prop.put("dynTables", dynamicTablesList);
            tableProps.putAll(util.getAllMickyTablesColumns(connection, (List) MickeyTableInOrderedList));
            prop.put("tableProps", tableProps);
            logger.log(Level.FINE, "Tables to backup : " + tableListToBackup);
            logger.log(Level.FINE, "Dynamic Tables to backup : " + dynamicTablesList);
        }
    }
    

    /**
     * Removes fixed tables from every backup; config-only backups also drop MetaTable, Event and
     * STATSDATA_DAILY, and config-only upgrades also drop the NCM version tables and
     * ConfigVersions. Removal matches exact case, and absent names are ignored. Only the dynamic
     * list is then filtered by BackUp.conf.
     */
    private void excludeTables(Set tablesList, Set<String> dynamicTablesList) {
            tablesList.remove("BEFailOver");
	    tablesList.remove("DataCollectionRate");
	    tablesList.remove("DATACOLLECTIONROWDETAILS");
        tablesList.remove("DBCredentialsAudit");
        tablesList.remove("UpgradeBackupDetails");
        tablesList.remove("AaaAccHttpSession");
        tablesList.remove("ANNOTATION");
        logger.log(Level.INFO,"############## NCMVersion and NCMOperationAudit Tables in list before removal :"+tablesList);
        logger.log(Level.INFO,"############## NCMVersion and NCMOperationAudit Tables related entries are skip isConfigAlone :"+isConfigAlone);
        logger.log(Level.INFO,"############## NCMVersion and NCMOperationAudit Tables related entries are skip isUpgrade :"+isUpgrade);
        if (isConfigAlone) {
            tablesList.remove("MetaTable");
            tablesList.remove("Event");
            tablesList.remove("STATSDATA_DAILY");
            if (isUpgrade) {
                logger.log(Level.INFO,"############## NCMVersion and NCMOperationAudit Tables related entries are skip start " );
                tablesList.remove("NCMOperationAudit");
                tablesList.remove("NCMVersion");
                tablesList.remove("NCMConfigFileBaselineVersion");
                tablesList.remove("NCMConfigFileMaxVersion");
                tablesList.remove("NCMConfigFileVersion");
                tablesList.remove("NCMConfigFileVersionLabel");
                tablesList.remove("NCMDraftVersion");
                tablesList.remove("NCMVersionDownloadInput");
                tablesList.remove("NCMVersionDownloadRQ");
                tablesList.remove("NCMConfigFile");
                tablesList.remove("NCMResourceConfigFile");
                logger.log(Level.INFO,"############## NCMVersion and NCMOperationAudit Tables related entries are skip end " );
                tablesList.remove("ConfigVersions");
            }
        }
	    logger.log(Level.INFO,"############## NCMVersion and NCMOperationAudit Tables in list after removal :"+tablesList);
        try {
            Vector childNodes = new XMLDataReader(FileConstants.CONF_DIR+"BackUp.conf",false).getRootChildNodes();
            // Iterating a copy lets entries be removed from dynamicTablesList without a
            // ConcurrentModificationException. The cast requires a HashSet or a subclass such as
            // the LinkedHashSet built by the caller.
            Set<String> cloneSet = (HashSet<String>)((HashSet<String>)dynamicTablesList).clone();
            for (Enumeration<XMLNode> en = childNodes.elements(); en.hasMoreElements();) {
                XMLNode node = en.nextElement();
                if (node.getNodeType() == 1 && node.getNodeName().equals("SKIP_BACKUP")) {
                    String tables = (String) node.getAttribute("TABLES");
                    // Names are split on commas only and not trimmed, so "A,b" removes dynamic
                    // tables named "a" and "B" in any case, but " b" with a leading space matches
                    // nothing.
                    StringTokenizer tokens = new StringTokenizer(tables, ",");
                    while (tokens.hasMoreElements()) {
                        String tableName = tokens.nextToken();
                        for (String tblName : cloneSet) {
                            if (tableName.equalsIgnoreCase(tblName)) {
                                // The break stops after the first case-insensitive match, so one
                                // token removes at most one dynamic table.
                                dynamicTablesList.remove(tblName);
                                break;
                            }
                        }
                    }
                    // only the first SKIP_BACKUP node is used
                    break;
                }
            }
        } catch (Exception ex) {
            // A missing or unreadable BackUp.conf is only logged; the fixed exclusions above still
            // apply.
            logger.log(Level.INFO,"Exception while excluding tables from backup.",ex);
        }
    }
    
    /**
     * Returns null when the entry does not exist, so callers can add the result unconditionally
     * and filter nulls later. Entries under the working directory keep their relative name, and
     * any other folder gives an absolute path. For example, rootDir "." with "conf" returns
     * "conf", while backup directory "/tmp/b" with "html" returns "/tmp/b/html".
     */
    private String verifyAndAddFilesToZipList(String rootFolder, String fileName) throws Exception {
	String filePath = null;
        try {
            if (new File(rootFolder + fs + fileName).exists()) {
                filePath = rootFolder.equalsIgnoreCase(rootDir) ? fileName : new File(rootFolder + fs + fileName).getAbsolutePath() ;
            }
        } catch (Exception ex) {
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createzipfailed"), ex);
        }
	return filePath;
    }
    
    /**
     * Builds the inner zip in four passes, all encrypted with the same password: listed files
     * relative to the product root, the log from the backup logs folder, and the conf directory
     * minus its exclude list. The outer zip then wraps the inner zip with the Backup.properties
     * file and has no password. The && chain skips later passes after the first failure, and on
     * failure both zips are deleted.
     */
    private void createZipFile(String innerZipFileName, String outerZipFileName, Properties prop) throws Exception {
        File innerZipFile = new File(innerZipFileName);
        File outerZipFile = new File(outerZipFileName);
        String zipPassword = null;

        // Without both bkp_Key and bkp_Value the password stays null and the inner zip is passed
        // no password.
        if(prop.getProperty("bkp_Key")!= null && prop.getProperty("bkp_Value") != null){
            zipPassword = securityUtil.decryptWithKey(prop.getProperty("bkp_Key"),prop.getProperty("bkp_Value"));;
        }
        try {
            if(isUpgrade) {
                this.logger.log(Level.FINE, statusMsg = "\nCreating zip file please wait .....");
            } else {
                this.logger.log(Level.INFO, statusMsg = "\nCreating zip file please wait .....");
            }
            List<String> backupFiles = BackupRestoreCommonUtil.getInstance().getBackupFiles();
            backupFiles.addAll(BackupRestoreCommonUtil.getInstance().getNCMFiles());

            // A set, because the backup copy of "conf" is added twice below; the HashSet keeps a
            // single entry.
            Set<String> fileList = new HashSet<>();

            for (String fileName : backupFiles) {
		fileList.add( verifyAndAddFilesToZipList( rootDir, fileName));
	    }

	    String serverRole = BackupRestoreCommonUtil.getInstance().getServerRole();
	    // Probe servers also ship the tray icon in bin and the wrapper config in conf, both first
	    // copied into the backup directory.
	    if(serverRole != null && serverRole.equals("PROBE")) {
	        BackupRestoreCommonUtil.getInstance().copyProbeTrayIconToBackupDir(backupDir.getPath());

               	fileList.add(verifyAndAddFilesToZipList(backupDir.getPath(), "bin"));

                util.copyFile(rootDir+ fs + "conf" + fs + FileConstants.WRAPPER_CONF_FILE_NAME, backupDir.getPath() + fs + "conf" + fs + FileConstants.WRAPPER_CONF_FILE_NAME);
                fileList.add(verifyAndAddFilesToZipList(backupDir.getPath(), "conf"));
	    }

            if((new File(FileConstants.ABOUT_PROPERTIES)).exists()) {
                util.copyFile(FileConstants.ABOUT_PROPERTIES, backupDir.getPath() + fs + "html" + fs + "About.properties");
                fileList.add(verifyAndAddFilesToZipList(backupDir.getPath(), "html"));
            }

            this.logger.log(Level.FINE, "NCM Files and Directories copying.\n");
            util.copyFile(FileConstants.NCM_DYNAMIC_DT_FILE,backupDir.getPath() + fs + "conf" + fs + "NCMdynamicDTSchema.xml");
            fileList.add(verifyAndAddFilesToZipList(backupDir.getPath(), "conf"));
            this.logger.log(Level.FINE, "NCM Files and Directories copying over.\n");
            File temp = null;
            if ((temp = (File) prop.get("tablesTxtFile")) != null) {
                util.copyFile(temp.getAbsolutePath(), backupDir.getPath() + fs + "backup" + fs + "opmanager" + fs + temp.getName());
            }
            if ((temp = (File) prop.get("xmlFile")) != null) {
                util.copyFile(temp.getAbsolutePath(), backupDir.getPath() + fs + "backup" + fs + "opmanager" + fs + temp.getName());
            }

            if ((temp = (File) prop.get("opmDataBkpDir")) != null) {
                fileList.add(verifyAndAddFilesToZipList(backupDir.getPath(), "backup"));
            }
            // These two entries are put by createPropertyFile and logFile is supplied by the
            // caller; if any is missing the dereference throws and is reported as a zip failure.
            String backupRestoreProperty = ((File) prop.get("backupRestorePropFile")).getAbsolutePath();
            String backupProperty = ((File) prop.get("backupPropFile")).getAbsolutePath();
            File logFile = (File) prop.get("logFile");
            util.copyFile(logFile.getAbsolutePath(), backupDir.getPath() + fs + "logs" + fs + logFile.getName());
            // The restore properties go into the inner zip by absolute path, while
            // Backup.properties goes only into the outer zip.
            fileList.add(backupRestoreProperty);

            List<String> zipFileList = fileList.stream().filter(e -> e != null).collect(Collectors.toList());

	    List<String> zipFileConfList = Arrays.asList("conf" + fs + "OpManager");

            this.logger.log(Level.FINE, "Started zipping backup files with password.");
            boolean result = BackupRestoreCommonUtil.getInstance().zipFile(innerZipFile, new File(PureUtils.rootDir), zipFileList, zipPassword, null,false);
	    result = result && BackupRestoreCommonUtil.getInstance().zipFile(innerZipFile, new File(backupDir.getPath() + fs + "logs"), Arrays.asList(logFile.getName()), zipPassword, null,false);
	    result = result && BackupRestoreCommonUtil.getInstance().zipFile(innerZipFile, new File(PureUtils.rootDir), zipFileConfList, zipPassword, BackupRestoreCommonUtil.getInstance().getExcludeFileListForConfDir(),false);
            result = result && BackupRestoreCommonUtil.getInstance().zipFile(outerZipFile, new File(backupDir.getPath()), Arrays.asList(innerZipFile.getName(), backupProperty), null, null,false);
            // Cleared once the zip calls finish, but only on the success path; any exception skips
            // this line.
            zipPassword = null;

            if(!result) {
                outerZipFile.delete();
                if(innerZipFile.exists()){
                    innerZipFile.delete();
                }
                // Caught by the handler just below, so the caller receives this failure wrapped in
                // a second BackupException with the same message.
                throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createzipfailed"));
            }
            this.logger.log(Level.FINE, "Finished zipping files.");
            this.logger.log(Level.FINE, "Backup file :" + outerZipFileName);
        } catch (Exception ex) {
            this.logger.log(Level.FINE , "Exception occurred while creating zip file, "+ex.getMessage());
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createzipfailed"), ex);
        }
    }

    
    /**
     * Writes two property files: the restore metadata (file names, mode, format, FIPS state,
     * database, edition, role, SQL version, XML name, timing and file count) and the backup file
     * (password hint, upgrade flag and, for upgrades, a stored backup ID). Both File objects are
     * then put into Properties for createZipFile. Any failure is rethrown as a BackupException,
     * and both streams are closed in finally.
     */
    private void createPropertyFile(String backupRestorePropFileName, String backupPropFileName, Properties prop) throws Exception {
        FileOutputStream fos = null,fos2 = null;
        try {
            Properties backupRestoreProp = new Properties();
            Properties backupProp = new Properties();
            backupRestoreProp.setProperty("BACKUP_FILE_NAME", prop.getProperty("fileName") + ".zip");
            backupRestoreProp.setProperty("LOG_FILE_NAME", prop.getProperty("fileName") + ".log");
            backupRestoreProp.setProperty("BACKUP_MODE", prop.getProperty("BACKUP_MODE"));
            backupRestoreProp.setProperty("BACKUP_FORMAT", prop.getProperty("BACKUP_FORMAT"));
	        // In upgrade mode the BaseBuildNumber system property must parse as an integer, or the
	        // NumberFormatException aborts the whole file; outside upgrade mode FIPS_MODE is
	        // always written.
	        if(!isUpgrade || Integer.parseInt(System.getProperty("BaseBuildNumber")) >= 127131) {
	        	backupRestoreProp.setProperty("FIPS_MODE", OpmCommonUtil.isFIPSModeEnabled() ? "enabled" : "not_enabled");
	        }
            if(prop.containsKey("backupPasswordHint")) {
                backupProp.setProperty("HINT", prop.getProperty("backupPasswordHint"));
            }
            File temp = null;
            if ((temp = (File) prop.get("xmlFile")) != null) {
                backupRestoreProp.setProperty("XML_FILE_NAME", temp.getName());
            }
            String tempStr = null;
            if ((tempStr = prop.getProperty("sqlVersion")) != null) {
                backupRestoreProp.setProperty("SQL_VERSION", tempStr);
            }
            if ((tempStr = prop.getProperty("serverRole")) != null) {
                backupRestoreProp.setProperty("SERVER_ROLE", tempStr);
            }
            backupRestoreProp.setProperty("ProductEdition", LicenseUtil.getInstance().getLicenseTypeString());
            backupRestoreProp.setProperty("DBSERVERNAME", dbServerName);

            backupProp.setProperty("ISUPGRADE_BACKUP", (isUpgrade ? "TRUE" : "FALSE"));
            if(isUpgrade) {
                long timeTaken = -1;
                try{
                    // Elapsed milliseconds divided by 1000 and truncated, so 65400 ms becomes 65.
                    // A missing or bad timestamp leaves -1.
                    timeTaken = (Long.parseLong(prop.getProperty("endTime")) - Long.parseLong(prop.getProperty("startTime")))/1000;
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                backupRestoreProp.setProperty("TIME_TAKEN", String.valueOf(timeTaken));
		        backupProp.setProperty("BACKUP_ID", util.storeBackupDetails(securityUtil.decryptWithKey(prop.getProperty("bkp_Key"),prop.getProperty("bkp_Value"))));
            }

            if ("POSTGRESQL".equalsIgnoreCase(dbServerName)) {
                // Takes 3 off the counter, then divides by 100 rounding up. For example, 253 gives
                // 250, which has a remainder, so 2 + 1 = 3. A count of 303 gives 300, which
                // divides evenly, so 3.
                int finishedCountValue = finishedCount.intValue() - 3;
                backupRestoreProp.setProperty("FILES_COUNT", String.valueOf(finishedCountValue % 100 == 0 ? finishedCountValue / 100 : (finishedCountValue / 100) + 1));
            }

            fos = new FileOutputStream(backupRestorePropFileName);
            fos2 = new FileOutputStream(backupPropFileName);
            backupRestoreProp.store(fos, "BACKUP RESTORE PROPERTY FILE");
            backupProp.store(fos2, "BACKUP PROPERTY FILE");
            prop.put("backupRestorePropFile", new File(backupRestorePropFileName));
            prop.put("backupPropFile", new File(backupPropFileName));
        } catch (Exception ex) {
            throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createpropertyfilefailed"), ex);
        }finally{
            try{
                if (fos != null) {
                    fos.close();
                }
                if (fos2 != null) {
                    fos2.close();
                }    
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports dump progress until one of three things happens: finishedSignal reaches zero,
     * terminateSignal reaches zero, or finishedCount reaches tablesCount. It checks every 100 ms.
     * Outside upgrade mode it redraws a spinner line on the console; in upgrade mode it prints
     * nothing and reports a percentage through PPMPreCheckHandler. Each tick also refreshes
     * statusMsg.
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
                // MessageFormat fills {0} with the finished count, for example " 7 out of 40
                // tables completed.".
                String processStr = " {0} out of " + tablesCount + " tables completed.";
                while (true) {
                    if(!isUpgrade) {
                        System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                    }
                    // When finishedSignal is zero, the final line shows the full tablesCount, even
                    // if the counter is lower.
                    if (finishedSignal.getCount() == 0) {
                        if(isUpgrade) {
                            anim.charAt(x++);
                            statusMsg = MessageFormat.format(processStr, tablesCount);
                            break;
                        } else {
                            System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, tablesCount)));
                            System.out.print("\n");
                            break;
                        }
                    } else if (terminateSignal.getCount() == 0) {
                        if(isUpgrade) {
                            anim.charAt(x++);
                            statusMsg = MessageFormat.format(processStr, finishedCount.get());
                            break;
                        } else {
                            System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                            System.out.print("\n");
                            break;
                        } 
                    } else {
                        if (finishedCount.get() >= tablesCount) {
                            if(isUpgrade) {
                                anim.charAt(x++);
                                statusMsg = MessageFormat.format(processStr, finishedCount.get());
                                break;
                            } else {
                                System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                                System.out.print("\n");
                                break;
                            }
                        }
                        Thread.sleep(100);
                        // x is reset after three characters, so the spinner cycles through the
                        // first three characters of anim.
                        if (x == 3) {
                            x = 0;
                        }
                        if(isUpgrade) {
                            // The division is done in integers before the float conversion, so 37
                            // of 150 tables gives 3700 / 150 = 24.
                            float completedPercentage =(finishedCount.get()*100)/tablesCount;
                            int completedPercentageInt = (int)completedPercentage;
                            PPMPreCheckHandler.getInstance().showProgress("Backing up necessary configurations.","Backup is currently in progress.",completedPercentageInt);
                            logger.log(Level.FINE, "" + finishedCount.get() + " out of " + tablesCount + " tables completed.");
                        }
                    }
                }

            } catch (Exception exp) {
                // Any error, including an interrupted sleep, only ends the reporting; the task
                // still returns 0.
                logger.log(Level.FINE, "Error in AnimateThread : ", exp);
            }
            if(isUpgrade) {
                // A final call with 0 percent and the completed message ends the upgrade progress
                // display.
                PPMPreCheckHandler.getInstance().showProgress("Backing up necessary configurations.","Backup Completed.",0);
            }
            return 0;
        }
    }

    String getErrorMsg() {
        return errMsg;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Closes the connection opened in backupDB; a close failure is logged at FINE and otherwise
     * ignored.
     */
    private void doCleanUp() {
        try{
            if (connection != null) {
                connection.close();
            }
        }catch(SQLException ex){
            logger.log(Level.FINE , "Exception : ",ex);
        }
    }
    
    /**
     * Entry point: backupDB catches its own exceptions, so doCleanUp runs afterwards unless the
     * process has exited after a failed database start.
     */
    boolean doBackup(Properties prop) {
        backupDB(prop);
        doCleanUp();
        return this.isBackupSuccess;
    }

    /**
     * Called after the tablesList, dynTables, tableProps and password entries are placed in prop.
     * It must leave its output in place before tables.txt, the property files and the zips are
     * built from the same Properties.
     */
    abstract boolean dumpDataToFile(Properties prop) throws BackupException;

}
