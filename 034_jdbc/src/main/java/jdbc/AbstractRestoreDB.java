/*
 * Restores the database and product files from a backup zip. doRestore calls restoreDB, which runs
 * initialize, checks the database server and opens the connection, extracts the zip under
 * backupDir, and drops the existing tables. It then recreates the schema, lets the subclass load
 * the data through readFileAndRestoreData, and copies the extracted conf, html, bin and data
 * folders back into the product tree. The steps share connection, dbProps, dbServerName,
 * backupDir, util and backupDBUtil, which initialize sets, so it must run before any other step.
 * errMsg and statusMsg carry the outcome and progress to callers, and doRestore closes the
 * connection once restoreDB returns.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.me.opmanager.server.util.ExePpmCommonUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.PersistenceInitializer;
import com.me.opmanager.extranet.utils.common.XmlParseUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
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

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractRestoreDB {

    /**
     * Opened by checkServerAndDBStatus and shared by every later SQL step. doCleanUp closes it
     * after restoreDB returns.
     */
    Connection connection;
    Properties dbProps;
    /**
     * Platform path separator used to build every backup and product path in this class.
     */
    char fs = File.separatorChar;
    Logger logger;
    String dbServerName;
    /**
     * Stays empty unless the DB params file defines domainName.
     */
    String domainName = "";
    /**
     * True only when BACKUP_MODE is exactly CONFIG_DATA.
     */
    boolean isConfigAlone;
    /**
     * Set by the mere presence of the ignoreErrors key, whatever its value.
     */
    boolean ignoreErrors;

    File backupDir;
    BackupDBUtil backupDBUtil = null;
    /**
     * Defaults to 10 and is replaced by the Integer stored under the threads key.
     */
    int no_of_threads = 10;
    /**
     * AnimateThread reads this counter to print how many of tablesCount files are done.
     */
    AtomicInteger finishedCount = new AtomicInteger();
    /**
     * An empty value means no specific error was recorded. restoreDB uses the generic
     * restore-failed message only while it is still empty.
     */
    protected String errMsg = "";
    /**
     * Overwritten at the start of each phase, and on every tick of AnimateThread, so getStatusMsg
     * shows the latest phase.
     */
    protected String statusMsg = "";
    /**
     * Replaced in initialize by the webnms.rootdir system property. All product-side destinations
     * are built from it.
     */
    private String rootDir = ".";
    /**
     * True only when checkServerAndDBStatus started the database itself, so restoreDB stops the
     * server only in that case.
     */
    private boolean stopDBServer;
    /**
     * Taken from Boolean.getBoolean, so it is true only when the isPPM system property equals
     * "true", ignoring case.
     */
    private boolean isUpgrade = false;

    private RestoreDBUtil util = null;

    /**
     * This method needs to be overwritten by the implementing classes.
     *
     * @param prop Props.
     * @return
     */
    abstract boolean readFileAndRestoreData(Properties prop) throws RestoreException;

    /**
     * Loads the shared helpers and settings that every later step depends on. It always returns
     * true, and the false branch in restoreDB is only taken if a subclass overrides it. A missing
     * dbServerName or BACKUP_MODE property raises a NullPointerException, which restoreDB turns
     * into the generic failure message.
     */
    boolean initialize(Properties prop) throws RestoreException {
        this.backupDBUtil = BackupDBUtil.getInstance();
        logger = backupDBUtil.getLogger("BACKUPDB");
        this.util = new RestoreDBUtil();

        rootDir = System.getProperty("webnms.rootdir");
        dbProps = backupDBUtil.getDBProps(FileConstants.DBPARAMS_CONF);
        // Upper-cased so that later comparisons against "POSTGRESQL" do not depend on the case in
        // the params file.
        dbServerName = dbProps.getProperty("dbServerName").toUpperCase();
        if (dbProps.getProperty("domainName") != null) {
            domainName = dbProps.getProperty("domainName");
        }
        // Read with get rather than getProperty because the value is a File object, and
        // getProperty returns null for values that are not Strings.
        backupDir = (File) prop.get("backupDir");
        isConfigAlone = prop.getProperty("BACKUP_MODE").equals("CONFIG_DATA");
        isUpgrade = Boolean.getBoolean("isPPM");
        if (isConfigAlone) {
            // Publishes config-only mode as a JVM-wide system property, so it stays set for the
            // rest of the process.
            System.setProperty("isConfigAlone", "true");
        }

        ignoreErrors = prop.get("ignoreErrors") != null;
        if (prop.get("threads") != null) {
            // The cast requires an Integer value. A String such as "4" would throw
            // ClassCastException, which restoreDB reports with the generic message.
            no_of_threads = (Integer) prop.get("threads");
        }
        logger.log(Level.FINE, "no_of_threads = " + no_of_threads);
        return true;
    }

    /**
     * Runs the whole restore in a fixed order: check, extract, drop, copy dictionary, create
     * tables, load data, copy files, then upgrade bookkeeping. It returns true only if every step
     * finishes. Any exception is caught here and turned into errMsg, so the method itself never
     * throws.
     */
    private boolean restoreDB(Properties prop) {
        try {

            if (!initialize(prop)) {
                return false;
            }
            String bkpMode = prop.getProperty("BACKUP_MODE");
            logger.log(Level.FINE, "Backup Mode : " + bkpMode);
            if (!checkServerAndDBStatus(prop)) {
                return false;
            }

            // Extraction happens before any table is dropped, so an unreadable or invalid zip
            // fails the restore while the existing tables are still intact.
            extractZipFile(prop, backupDir.getPath());

            File configTableListFile = new File(backupDir.getPath() + fs + "backup" + fs + "opmanager" + fs + "configTableList.properties");
            // In upgrade mode with a table list present, only the listed configuration tables are
            // dropped. BuildDetails, InstalledPatchDetails and PPMAudit are kept because
            // addEntryPPMAudit later reads and writes them. For example, "A,BuildDetails,B,A"
            // drops A and then B, since the LinkedHashSet keeps the first order and removes
            // duplicates.
            if (isUpgrade && configTableListFile.exists()) {
                try {
                    Properties tableListProps = new Properties();
                    FileReader fileReader = new FileReader(configTableListFile);
                    try {
                        tableListProps.load(fileReader);
                    } finally {
                        fileReader.close();
                    }
                    String tables = tableListProps.getProperty("configTableList");
                    List<String> tableList = new ArrayList<String>(Arrays.asList(tables.split(",")));
                    List<String> removeList = new ArrayList<String>();
                    removeList.add("BuildDetails"); // No I18N
                    removeList.add("InstalledPatchDetails"); // No I18N
                    removeList.add("PPMAudit"); // No I18N
                    Set<String> configTableSet = new LinkedHashSet<String>();
                    configTableSet.addAll(tableList);
                    configTableSet.removeAll(removeList);
                    util.dropTables(connection, configTableSet, dbServerName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Outside that upgrade path, every table collected by getAllTableNames is dropped,
                // and the persistence layer is reinitialized from the server.conf system property
                // afterwards.
                Set allTablesList = new LinkedHashSet();
                // getting tables that needs to be dropped
                getAllTableNames(allTablesList);
                util.dropTables(connection, allTablesList, dbServerName);
                PersistenceInitializer.initialize(System.getProperty("server.conf"));
            }

            String DataDictionaryFileName = FileConstants.CONF_DIR + fs + "data-dictionary.xml";
            // The backed-up data-dictionary.xml overwrites the current one before createTables
            // runs.
            OpmCommonUtil.copyFile(backupDir.getPath() + fs + "conf" + fs + "OpManager" + fs + "data-dictionary.xml", DataDictionaryFileName, true);
            logger.log(Level.INFO, "\n data-dictionary.xml has been copied successfully");

            String orginFormat = prop.getProperty("BACKUP_FORMAT");
            copyNCMConfFiles(backupDir.getPath());
            createTables(prop);

            // tables.txt from the backup is parsed here and handed to the subclass through prop
            // under the allTablesMap key.
            Map<String, Set> allTablesMap = util.readTableNamesFromFile(backupDir.getPath() + fs + "backup" + fs + "opmanager" + fs + "tables.txt");
            prop.put("allTablesMap", allTablesMap);

            // The boolean result is not checked. Only a thrown RestoreException stops the restore
            // and supplies errMsg.
            readFileAndRestoreData(prop);

            copyConfFiles(backupDir.getPath());

            ExePpmCommonUtil.getInstance().deleteConfigPropsFromDB();

            // The restoration marker file is created only after the data load and file copies
            // succeed. An existing file is left as it is.
            File restoreFile = new File(FileConstants.RESTORATIONPROPS_FILE);
            if (!restoreFile.exists()) {
                restoreFile.createNewFile();
            }
            // Records this restore in PATCHBACKUPDETAILS with ID max+1. On an empty table max is
            // SQL NULL, getLong returns 0, and the new ID is 1; if the max is 7, the new ID is 8.
            // TIME_TAKEN defaults to -1, and a missing zip name or format is stored as an empty
            // string.
            if (isUpgrade) {
                String idQuery = "SELECT max(id) as max from PATCHBACKUPDETAILS;";
                PreparedStatement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = connection.prepareStatement(idQuery);
                    rs = stmt.executeQuery();
                    long maxId = 0;
                    int timeTaken = -1;
                    try {
                        if (rs.next()) {
                            maxId = rs.getLong("max");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (prop.getProperty("TIME_TAKEN") != null) {
                        // A TIME_TAKEN value that is not numeric throws NumberFormatException. The
                        // catch below logs it and no row is inserted.
                        timeTaken = Integer.parseInt(prop.getProperty("TIME_TAKEN"));
                    }
                    maxId = maxId + 1;
                    StringBuilder insertQuery = new StringBuilder();
                    insertQuery.append("INSERT into PATCHBACKUPDETAILS (ID,BACKUP_FILE_NAME,TYPE,TIME_TAKEN,BUILD_NUMBER)").append(" VALUES (?,?,?,?,?);");
                    rs.close();
                    stmt.close();
                    stmt = connection.prepareStatement(insertQuery.toString());
                    stmt.setLong(1, maxId);
                    stmt.setString(2, prop.getProperty("zipFileName") == null ? "" : prop.getProperty("zipFileName"));
                    stmt.setString(3, prop.getProperty("BACKUP_FORMAT") == null ? "" : prop.getProperty("BACKUP_FORMAT"));
                    stmt.setInt(4, timeTaken);
                    stmt.setString(5, OpmCommonUtil.getBuildNumber(rootDir + fs + "html" + fs + "About.properties"));
                    stmt.executeUpdate();
                } catch (Exception ex) {
                    logger.log(Level.FINE, "AbstractRestoreDB.restoreDB() - Exception while adding values in PATCHBACKUPDETAILS " + ex.getMessage());
                    ex.printStackTrace();
                } finally {
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                        if (stmt != null) {
                            stmt.close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                // The success audit row is written even when the PATCHBACKUPDETAILS insert failed,
                // because that failure is caught above.
                addEntryPPMAudit(connection, "Restore - Completed Successfully ....");
            }

            // Stops the database only when this run started it, so a server that was already
            // running stays up.
            if (stopDBServer) {
                backupDBUtil.stopDBServer(dbServerName);
            }

            logger.log(Level.INFO, "\nRestore operation completed successfully.");
            return true;
        } catch (Exception ex) {
            // Restore and backup exceptions supply their own message. Any other exception falls
            // through to the generic message, unless errMsg was already set.
            if (ex instanceof RestoreException || ex instanceof BackupException) {
                errMsg = ex.getMessage();
                logger.log(Level.SEVERE, "\n", ex);
            }
            /*if no error msg is set, it is some unknown exception,
             so use the generic restore failed message.*/
            if (errMsg.equals("")) {
                errMsg = NmsUtil.GetString("dbmaintanence.restore.restorefailed");
                logger.log(Level.SEVERE, errMsg, ex);
            }
        }
        // Reached only from the catch block, because the success path returns true.
        return false;

    }

    /**
     * Decides whether restore may proceed. A running database passes. A stopped database passes
     * only for POSTGRESQL on the local host, and in that case it is started here and stopDBServer
     * is set. Any other stopped database fails with the not-running message. An unparsable port
     * throws NumberFormatException to restoreDB.
     */
    private boolean checkServerAndDBStatus(Properties prop) throws Exception {
        String dbHostName = dbProps.getProperty("hostName");
        boolean isLocalDB = dbServerName.equals("POSTGRESQL");
        boolean isDBServerRunning = backupDBUtil.checkConnection(dbHostName, Integer.parseInt(dbProps.getProperty("port")));
        boolean isResourceLocalHost = OpmCommonUtil.isResourceLocalHost(dbHostName);
        if (!isDBServerRunning && (!isLocalDB || !isResourceLocalHost)) {
            errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.dbservernotrunning"), dbServerName, dbHostName);
            logger.log(Level.INFO, errMsg);
            return false;
        }
        if (!isDBServerRunning) {
            backupDBUtil.startDBServer(dbProps.getProperty("url"), true);
            stopDBServer = true;
        }
        connection = backupDBUtil.getConnection(dbProps);

        // The running-product check applies only when the database was already up before this
        // call. Outside upgrade mode, a product server found running through the connection blocks
        // the restore, so the user is told to stop it first.
        if ((isDBServerRunning && backupDBUtil.isServerRunning(connection)) && !isUpgrade) {
            errMsg = NmsUtil.GetString("dbmaintanence.restore.stopopmanager");
            logger.log(Level.INFO, errMsg);
            return false;
        }
        return true;
    }

    /**
     * Streams the zip entry by entry with ZipInputStream and extracts only the paths that match
     * one of the prefix branches. Entries that match none are skipped. Any failure, including a
     * path that escapes the target, is rethrown as a RestoreException with the invalid-backup-file
     * message.
     */
    private void extractZipFile(Properties prop, String destDir) throws RestoreException {
        ZipFile zipFile = null;
        FileInputStream fin = null;
        try {
            statusMsg = "\nExtracting zip file please wait .....";
            logger.log(Level.INFO, "\nExtracting zip file please wait .....");
            fin = new FileInputStream(prop.getProperty("zipFileName"));
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry entry = null;
            File destDirFile = new File(destDir);
            String canonicalDestinationDirPath = destDirFile.getCanonicalPath();
            while ((entry = zin.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (File.separatorChar != '/') {
                    // On platforms whose separator is not '/', backslash entry names are turned
                    // into forward slashes so the "conf/", "html/" and similar prefix tests still
                    // match.
                    entryName = entryName.replace('\\', '/'); // No I18N
                }
                File newFile = new File(destDir + fs + entryName);
                String canonicalDestinationFile = newFile.getCanonicalPath();
                // The canonical target must lie strictly inside destDir. Appending the separator
                // stops a sibling such as destDir plus "x" from passing. With destDir /r/bk, the
                // entry "../etc/f" resolves to /r/etc/f and is rejected.
                if (!canonicalDestinationFile.startsWith(canonicalDestinationDirPath + fs)) {
                    throw new Exception("Entry is outside of the target directory : " + entryName); // No I18N
                }

                // The branches are tested in order, so any entry whose name contains ".log" is
                // extracted here, whatever folder it is in.
                if (entryName.contains(".log")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("backup/opmanager")) { // No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("conf/wrapper.conf")) { // No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);

                } else if (entryName.startsWith("conf/") && util.isExtractFile(entryName)) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);

                } else if (entryName.startsWith("html/")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);

                } else if (entryName.startsWith("images/")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);    // No I18N

                } else if (entryName.startsWith("backup/data/")) {
                    String mysqlDirPath = rootDir + fs + "mysql"; // No I18N
                    String dataFilePath = mysqlDirPath + fs + entryName.substring("backup/".length(), entryName.length()); // No I18N
                    String canonicalMysqlDirPath = new File(mysqlDirPath).getCanonicalPath();
                    if (!new File(dataFilePath).getCanonicalPath().startsWith(canonicalMysqlDirPath + fs)) {
                        throw new Exception("Entry is outside of the target directory : " + entryName); // No I18N
                    }
                    backupDBUtil.unZip(zin, entry, dataFilePath);

                } else if (entryName.startsWith("users/")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName); // No I18N

                } else if (entryName.startsWith("apiclient/fluidicv2")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName); // No I18N
                } else if (entryName.startsWith("config_backup")) {// No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("schedule_results")) {// No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("tftp_files")) {// No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("templates")) {// No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.startsWith("MLModels")) {// No I18N
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);   // No I18N  
                } else if (entryName.startsWith("user_data/")) {
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                } else if (entryName.contains("OpManagerProbeTrayIcon")) {// No I18N
                    String probeName = getProbeNameFromNOCServerXml();
                    if (probeName != null) {
                        String trayExeName = "OpManagerProbeTrayIcon-" + probeName + ".exe"; // No I18N
                        File trayIcon = new File(FileConstants.BIN_DIR + trayExeName);
                        if (trayIcon.exists()) {
                            //stop probe tray icon
                            runCommand("\"" + FileConstants.BIN_DIR + "trayIcon.bat\" -stop 3 \"" + probeName + "\"", PureUtils.rootDir + File.separator + "bin");// No I18N
                            killProcess(trayExeName);
                            trayIcon.delete();
                        }
                    } else {
                        logger.log(Level.INFO, "error in getting probeName"); //No I18N
                    }
                    backupDBUtil.unZip(zin, entry, destDir + fs + entryName);
                    logger.log(Level.INFO, "entryName " + entryName + " extracted");
                }
            }
            // The zip stream is closed only on the success path. The finally block closes the
            // underlying file stream in every case.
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
     * Returns the trimmed DMSID attribute of the last Details element in the server details XML.
     * It returns null when the file cannot be parsed, has no root, or has no Details elements.
     * Parse errors are logged and printed, never thrown.
     */
    private String getProbeNameFromNOCServerXml() {
        String probeName = null;
        try {
            File file = new File(FileConstants.NOCSERVERDETAILS_XML);
            Element root = XmlParseUtil.getXmlDocument(file);
            if (root != null) {
                NodeList list = root.getElementsByTagName("Details"); //No I18N;
                int len = list.getLength();
                for (int i = 0; i < len; i++) {
                    Node node = list.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element elt = (Element) node;
                        probeName = elt.getAttribute("DMSID").trim();//No I18N
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, "Error in loading NOCServerDetails.xml"); //No I18N
            e.printStackTrace();
        }
        return probeName;
    }
    
    /**
     * Runs a command line and waits for it to exit. Pending output is discarded every 10 ms so the
     * child cannot block on a full pipe. After 90 s (1000 × 90 ms) the process is destroyed, and
     * the loop keeps polling until it has actually exited. It returns true even after a timeout or
     * a non-zero exit, and false only when starting or waiting throws.
     */
    private boolean runCommand(String command, String workingDir) {
        try {
            Process p = Runtime.getRuntime().exec(command, null, new File(workingDir));
            // The error stream is closed at once, so only standard output needs draining in the
            // loop below.
            p.getErrorStream().close();
            InputStream in = p.getInputStream();
            long now = System.currentTimeMillis();
            long timeoutInMillis = 1000L * 90;
            long finish = now + timeoutInMillis;
            while (isAlive(p)) {
                in.skip(in.available());
                Thread.sleep(10);
                if (System.currentTimeMillis() > finish) {
                    p.destroy();
                }
            }
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so that
     * exception is what signals a live process.
     */
    private static boolean isAlive(Process p) {

        try {
            p.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {

            return true;
        }
    }    

    /**
     * Force-kills every process with the given image name through taskkill, and only on Windows.
     * ".exe" is added when missing, so "tray" becomes "tray.exe". Errors are printed and never
     * reach the caller.
     */
    private void killProcess(String processName) {
        try {
            if (System.getProperty("os.name").trim().toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0) // No I18N
            {
                String[] taskKill = {"taskkill", "/F", "/IM", ""}; // No I18N
        
                if (processName.endsWith(".exe")) {// No I18N
                    taskKill[3] = processName;
                } else {
                    taskKill[3] = processName + ".exe"; // No I18N
                }
        
                List<String> killList = Arrays.asList(taskKill);
                executeCmd(killList, System.getProperty("server.dir")); // No I18N
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }   
    
    private void executeCmd(List cmdList, String homeDir) throws IOException {
        logger.log(Level.INFO, "Executing :: " + cmdList);
        ProcessBuilder processBuilder = new ProcessBuilder(cmdList);
        // Standard error is merged into standard output, so reading stdout to its end cannot stall
        // on a full error pipe, and the error-stream loop below finds nothing left to read.
        processBuilder.redirectErrorStream(true);
        processBuilder.directory(new File(homeDir));
        Process p = processBuilder.start();
        BufferedReader br = null;
        BufferedReader brr = null;
        InputStreamReader isr = null;
        InputStream is = null;
        try {
            brr = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String outLine = null;
            while ((outLine = brr.readLine()) != null) {
                logger.log(Level.INFO, outLine);
            }

            is = p.getErrorStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                logger.log(Level.INFO, line);
            }
            p.waitFor();
            // A non-zero exit raises an IOException, but it is caught by the catch in this same
            // try, so callers see an IOException only when the process fails to start.
            if (p.exitValue() != 0) {
                logger.log(Level.INFO, "Problem while executing .{0}", cmdList);
                throw new IOException("Problem while executing ." + cmdList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            p.destroy();
            if (br != null) {
                br.close();
            }
            if (brr != null) {
                brr.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }    

    /**
     * Copies each extracted folder from backupDir over its product counterpart, but only for
     * folders present in the backup. Every copy is called with true as its last argument, and
     * copyNCMConfFiles passes the same flag.
     */
    private void copyConfFiles(String backupDirName) {
        statusMsg = "\n\nPlease wait ! copying conf files ....";
        logger.log(Level.INFO, "\n\nPlease wait ! copying conf files ....");

        File binDir = new File(backupDirName + fs + "bin");
        File confDir = new File(backupDirName + fs + "conf" + fs + "OpManager");
        File confPersistenceDir = new File(backupDirName + fs + "conf" + fs + "Persistence");
        File htmlDir = new File(backupDirName + fs + "html");
        File imageDir = new File(backupDirName + fs + "images");
        File usersDir = new File(backupDirName + fs + "users");// User Management
        File maphtml = new File(backupDirName + fs + "apiclient" + fs + "fluidicv2");
        File userDataDir = new File(backupDirName + fs + "user_data");
        File wrapper = new File(backupDirName + fs + "conf" + fs + "wrapper.conf");
        File mlModelsDir = new File(backupDirName + fs + "MLModels");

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
        if (usersDir.exists()) {
            OpmCommonUtil.copyDirectory(usersDir.getPath(), rootDir + fs + "users", true);
            logger.log(Level.INFO, "images directory copied to product directory.");
        }
        if (maphtml.exists()) {
            OpmCommonUtil.copyDirectory(maphtml.getPath(), rootDir + fs + "apiclient" + fs + "fluidicv2", true);
            logger.log(Level.INFO, "map.html directory copied to product directory.");
        }
        if (userDataDir.exists()) {
            OpmCommonUtil.copyDirectory(userDataDir.getPath(), rootDir + fs + "user_data", true);
            logger.log(Level.INFO, "user_data directory copied to product directory.");
        }
        if (wrapper.exists()) {
            // The service script runs with -r before wrapper.conf is replaced and with -i
            // afterwards, so the new file is already in place for the second call.
            runCommand("\"" + FileConstants.BIN_DIR + "OpManagerService.bat\" -r", PureUtils.rootDir + File.separator + "bin");// No I18N
            OpmCommonUtil.copyFile(wrapper.getPath(), FileConstants.WRAPPER_CONF_FILE, true);
            runCommand("\"" + FileConstants.BIN_DIR + "OpManagerService.bat\" -i", PureUtils.rootDir + File.separator + "bin");// No I18N
            logger.log(Level.INFO, "wrapper.conf file copied to product directory.");
        }
        if (binDir.exists()) {
            // bin is copied before the tray icon is restarted, so the start uses the executable
            // that was just restored.
            OpmCommonUtil.copyDirectory(binDir.getPath(), FileConstants.BIN_DIR, true);
            String probeName = getProbeNameFromNOCServerXml();
            if (probeName != null) {
                String trayExeName = "OpManagerProbeTrayIcon-" + probeName + ".exe"; // No I18N            
                File trayIcon = new File(FileConstants.BIN_DIR + trayExeName);

                if (trayIcon.exists()) {
                    runCommand("\"" + FileConstants.BIN_DIR + "trayIcon.bat\" -start 3 \"" + probeName + "\"", PureUtils.rootDir + File.separator + "bin");// No I18N
                }
            } else {
                logger.log(Level.INFO, "error in getting probeName"); //No I18N
            }
            logger.log(Level.INFO, "bin directory copied to product directory.");
        }
        if (mlModelsDir.exists()) {
            OpmCommonUtil.copyDirectory(mlModelsDir.getPath(), rootDir + fs + "MLModels", true);
            logger.log(Level.INFO, "MLModels folder copied to product directory.");
        }
        logger.log(Level.INFO, "\nConfiguration files copied successfully.");
    }

    /**
     * Copies the extracted config_backup, schedule_results, tftp_files and templates folders, plus
     * NCMdynamicDTSchema.xml, into the product. Every exception is printed and swallowed, so a
     * failure here never stops the restore.
     */
    private void copyNCMConfFiles(String backupDirName) {
        try {
            File config_backup = new File(backupDirName + fs + "config_backup");
            File schedule_results = new File(backupDirName + fs + "schedule_results");
            File tftp_files = new File(backupDirName + fs + "tftp_files");
            File templates = new File(backupDirName + fs + "templates");
            File ncmDynamicDT = new File(backupDirName + fs + "conf" + fs + "NCMdynamicDTSchema.xml");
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
            logger.log(Level.INFO, "\nConfiguration files copied successfully.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the schema with CreateSchema, then sets the server.home, server.dir, server.conf and
     * tier-type system properties before the standalone persistence run. In ALL mode it also
     * creates the dynamic tables listed in the backup XML named by XML_FILE_NAME. Any failure,
     * including a missing BACKUP_MODE, becomes a RestoreException with the create-tables-failed
     * message.
     */
    private void createTables(Properties prop) throws RestoreException {
        try {
            statusMsg = "\n\nPlease wait ! Trying to create tables .....\n";
            logger.log(Level.INFO, "\n\nPlease wait ! Trying to create tables .....\n");
            String orginFormat = prop.getProperty("BACKUP_FORMAT");
            CreateSchema.main(new String[]{"NMS_HOME", PureUtils.rootDir}); // No I18N
            System.setProperty("server.home", PureUtils.rootDir); // No I18N
            System.setProperty("server.dir", PureUtils.rootDir); // No I18N
            System.setProperty("server.conf", PureUtils.rootDir + "/conf");
            System.setProperty("tier-type", "BE");
            StandAlonePersistenceOPMExtn sap = new StandAlonePersistenceOPMExtn();
            sap.runStandAlone();

            if (isUpgrade) {
                addEntryPPMAudit(connection, "Restore - Going to Start ....");
            }
            String bkpMode = prop.getProperty("BACKUP_MODE");
            if (bkpMode.equals("ALL")) {
                //Create Dynamic Table
                ArrayList createTablesList = new ArrayList();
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
     * Creates the dynamic tables recorded in the meta tables of the open connection, copying each
     * definition from a template type chosen by name prefix. For example, IFHCDAILYSUM_12 uses
     * IFHCRAW and STATSDATA_DAILY_3 uses STATSDATA_HOURLY. Names with no known prefix use the
     * value stored for them as the type. A null result from util means there is nothing to do.
     */
    void readMetaTableAndCreateDynamicTables() {
        /*gets dynamic tables from the meta tables*/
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

                // Names that isValidTableName rejects are logged and skipped rather than created.
                if (backupDBUtil.isValidTableName(tableName)) {
                    TableDefinition tabDef = util.copyTableDefinition(tableType, tableName);
                    logger.log(Level.FINER, "created dynamic table " + tableName);
                    DataAccess.createTable("OpManager", tabDef);
                } else {
                    logger.log(Level.FINE, "Dynamic Table creation from metatable has been skipped since it has certain invalid characters :" + tableName);
                }
            } catch (Exception ex) {
                logger.log(Level.FINER, ex.getMessage(), ex);
                logger.log(Level.FINE, "Problem while create dynamic table from metatable : ", ex.getMessage());
            }
        }
    }

    /**
     * Fills allTablesList with the tables to drop. An empty database leaves the set untouched. For
     * POSTGRESQL it takes every table found in the database except "dbcredentialsaudit", which
     * must match exactly. Other servers combine the schema conf, TableDetails, dynamic tables and
     * flow meta-table lookups, and pass the result through util.checkTablesinDB.
     */
    private void getAllTableNames(Set allTablesList) throws Exception {
        statusMsg = "\nPlease wait ! Reading tables from configuration .....\n";
        logger.log(Level.INFO, "\nPlease wait ! Reading tables from configuration .....\n");
        ArrayList allTablesFromDB = backupDBUtil.getAllTablesFromDB(connection);
        if (allTablesFromDB.isEmpty()) {
            logger.log(Level.FINE, "No tables found in DB.");
            return;
        }
        if (dbServerName.equals("POSTGRESQL")) {
            allTablesList.addAll(new LinkedHashSet(allTablesFromDB));
            boolean skipDBCredTable = allTablesList.remove("dbcredentialsaudit");
            logger.log(Level.INFO, "Excluded db**t table to drop :: {0}", skipDBCredTable);
        } else {
            util.getTablesFromDataBaseSchema(FileConstants.DATABASE_SCHEMA_CONF, allTablesList);
            //get all the tables from tableDetails
            allTablesList.addAll(getAllMickyTablesToDrop(connection));
            util.getDynamicTablesFromDB(allTablesFromDB, allTablesList);
            allTablesList.addAll(getAllNetFlowNonMickeyDynamicTables(connection));
            util.checkTablesinDB(allTablesFromDB, allTablesList);
            //add special OPM tables
            allTablesList.add("Live_Report_Day");
            allTablesList.add("Live_Report_Month");
            allTablesList.add("Live_Report_Year_Tablet");
        }
        logger.log(Level.FINER, "Tables to drop : " + allTablesList);
    }

    /**
     * Returns the TableDetails names in TABLE_ORDER order, and the LinkedHashSet keeps that order
     * for dropping. If TableDetails does not exist, the error is logged and an empty set is
     * returned.
     */
    private Set getAllMickyTablesToDrop(Connection conn) throws BackupException {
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
     * Gathers the table names recorded in 25 meta tables with a single query. Because they are
     * joined with UNION ALL, one missing meta table makes the whole query fail, and the result is
     * an empty set.
     */
    private Set getAllNetFlowNonMickeyDynamicTables(Connection conn) throws BackupException {
        HashMap<String, String> nfaMetaTable = new HashMap();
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
        // HashMap order is arbitrary, which does not matter for a UNION ALL. The counter only
        // keeps " UNION ALL " out of the first position, giving "SELECT c FROM T1 UNION ALL SELECT
        // c FROM T2 ...".
        for (Map.Entry<String, String> entry : nfaMetaTable.entrySet()) {
            if (i != 0) {
                queryStr.append(" UNION ALL ");
            }
            ++i;
            queryStr.append("SELECT " + entry.getValue() + " FROM " + entry.getKey());
        }

        Set tablesList = new LinkedHashSet();
        PreparedStatement stmt = null;
        ResultSet rs = null;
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
     * Console progress task that redraws a spinner and the finishedCount total every 100 ms and
     * mirrors the same text into statusMsg. It stops when either latch reaches zero or
     * finishedCount reaches tablesCount. In upgrade mode, the completion path deletes
     * Patch/restorefailed.txt. It always returns 0.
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
                String processStr = " {0} out of " + tablesCount + " files processed.";
                while (true) {
                    System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                    if (terminateSignal.getCount() == 0 || finishedSignal.getCount() == 0) {
                        System.out.print("\n");
                        break;
                    }
                    if (finishedCount.get() >= tablesCount) {
                        System.out.print("\r " + anim.charAt(x++) + (statusMsg = MessageFormat.format(processStr, finishedCount.get())));
                        System.out.print("\n");
                        if (isUpgrade) {
                            File restoreStarted = new File(PureUtils.rootDir + File.separator + "Patch" + File.separator + "restorefailed.txt");// No I18N
                            restoreStarted.delete();
                        }
                        break;
                    }
                    Thread.sleep(100);
                    // The index is reset once it reaches 3, so the spinner cycles through
                    // positions 0, 1 and 2. For example, after printing index 2, x becomes 3 and
                    // is reset to 0.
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
     * Holds the message set by the last failed step, or an empty string when restoreDB recorded no
     * error.
     */
    String getErrorMsg() {
        return errMsg;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Closes the connection opened by checkServerAndDBStatus. A close failure is only printed.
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
     * The result of restoreDB is not returned, so callers check getErrorMsg for failure. The
     * connection is closed after success and after failure alike.
     */
    void doRestore(Properties prop) {
        restoreDB(prop);
        doCleanUp();
    }

    /**
     * Adds a PPMAudit row tagged with the highest InstalledPatchDetails ID, using max(ID)+1 as its
     * own ID. An empty PPMAudit gives ID 1. If InstalledPatchDetails has no rows, nothing is
     * inserted. Every SQL error is logged at FINE and swallowed, so the audit never fails the
     * restore.
     */
    private void addEntryPPMAudit(Connection connection, String message) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String patchIDQuery = "select * from InstalledPatchDetails order by ID desc;";
        String maxIDQuery = "Select max(id) as ID from PPMAudit;";
        String insertQuery = "INSERT INTO PPMAudit (ID,PATCH_ID,MESSAGE,IDENTIFIER,TIME) VALUES (?,?,?,?,?);";
        try {
            stmt = connection.prepareStatement(maxIDQuery);
            rs = stmt.executeQuery();
            long id = -1;
            try {
                if (rs.next()) {
                    // If reading the max fails, id stays -1 and the inserted ID becomes 0.
                    id = rs.getLong("id");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            rs.close();
            stmt.close();
            stmt = connection.prepareStatement(patchIDQuery);
            rs = stmt.executeQuery();
            if (rs.next()) {
                long patchId = rs.getLong("ID");
                rs.close();
                stmt.close();
                stmt = connection.prepareStatement(insertQuery);
                stmt.setLong(1, id + 1);
                stmt.setLong(2, patchId);
                stmt.setString(3, message);
                stmt.setString(4, "");
                stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            logger.log(Level.FINE, "Exception while adding value in PPMAudit ::: " + ex.getMessage());
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
