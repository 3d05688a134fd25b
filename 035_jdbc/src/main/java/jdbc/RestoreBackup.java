/*
 * Restores the product database from a backup zip given on the command line. main builds a
 * RestoreBackup, whose constructor prepares the restore log, and then calls restoreDB. restoreDB
 * parses the arguments, checks the zip's MIME type and, outside upgrade mode, checks that the web
 * server and the local database are not running. It then takes one of two paths. When
 * BackupRestoreCommonUtil.checkPasswordProtected returns true, the whole restore goes to
 * MEServer.restoreDB. Otherwise the zip is unpacked into a temp directory, the password is checked
 * and stored only as an encrypted bkp_Key/bkp_Value pair in the shared Properties, compatibility
 * checks run, and RestoreDB.doRestore does the work.
 */
package jdbc;

import com.adventnet.db.adapter.BackupRestoreConfigurations;
import com.adventnet.me.itom.framework.ITOMSecurityUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.mfw.ConsoleOut;
import com.adventnet.mfw.Starter;
import com.adventnet.mfw.logging.LoggerUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.update.installer.UpdateManager;
import com.zoho.mickey.startup.MEServer;

import java.io.Console;
import java.io.File;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RestoreBackup {

    /**
     * Separator used to build every path below, and also the test for whether a file name already
     * holds a directory part.
     */
    private char fs = File.separatorChar;
    /**
     * Replaced in the constructor by the webnms.rootdir system property, so the default only
     * matters before construction.
     */
    private String rootDir = ".";
    /**
     * Last user-facing message, read through getErrorMsg. Many log calls assign it inside their
     * argument, so after a multi-line banner it holds the closing line of stars.
     */
    private String errMsg = "";
    private Logger logger;
    /**
     * Temp directory used only by the non-MEServer path. doCleanUp deletes it, and it stays null
     * on the MEServer path.
     */
    private File backupDir;
    private RestoreDBUtil util;
    private BackupDBUtil backupDBUtil;
    /**
     * Static so main can read it after restoreDB returns. It is set from
     * Boolean.getBoolean("isPPM"), which is true only when that system property equals "true",
     * ignoring case.
     */
    private static boolean isUpgrade = false;
    public AbstractRestoreDB restoreDB;
    /**
     * Set true by the constructor. PrintAnimate keeps spinning until it sees this flag turn false.
     */
    public static boolean restoreInProgress = false;

    /**
     * System.console() gives null when no terminal is attached. The password prompt in
     * validatePasswordForRestore reads from it.
     */
    private Console console = null;
    private ITOMSecurityUtil securityUtil = null;

    /**
     * Creates the "backup" folder relative to the working directory, because short file names
     * given to -filename are resolved under it.
     */
    public RestoreBackup() {
        rootDir = System.getProperty("webnms.rootdir");
        util = new RestoreDBUtil();
        backupDBUtil = BackupDBUtil.getInstance();
        securityUtil = ITOMSecurityUtil.getInstance();
        restoreInProgress = true;
        console = System.console();
        File f = new File("backup");
        if (!f.exists()) {
            f.mkdir();
        }
        // The %g in the name follows the java.util.logging FileHandler pattern, where it stands
        // for the generation number of rotated log files.
        String logFileName = rootDir + fs + "backup" + fs + "restorelog%g.txt";
        this.logger = backupDBUtil.getLogger("BACKUPDB", logFileName, true);
    }

    /**
     * Unzips Backup.properties and the inner archive from the outer zip, checks their MIME types
     * and merges Backup.properties into prop. In upgrade mode it decrypts the saved product-stat
     * pair to open the inner archive. Otherwise it refuses upgrade backups, shows any hint, and
     * reads and verifies the password. It extracts Backuprestore.properties and leaves
     * bkp_Key/bkp_Value in prop for extractPropertyFile. It returns false on a rejected check, and
     * any exception becomes a RestoreException.
     */
    private boolean validatePasswordForRestore(Properties prop, File backupDir) throws RestoreException {
        File outerZipFile = null, innerZipFile = null, propFile = null;
        String key = null;
        try {
            String zipFileName = prop.getProperty("zipFileName");
            outerZipFile = new File(zipFileName);
            // The outer zip is opened with a null password; only the two named entries are
            // extracted. For example, "Bkp_1.zip" yields an inner entry named
            // "Bkp_1_Internal.zip", as set by parseArgs.
            BackupRestoreCommonUtil.getInstance().unZipFile(outerZipFile, backupDir, Arrays.asList(new String[]{"Backup.properties", prop.getProperty("innerZipFileName")}), null);
            innerZipFile = new File(backupDir.getAbsolutePath() + fs + prop.getProperty("innerZipFileName"));
            propFile = new File(backupDir.getAbsolutePath() + fs + "Backup.properties");
            // Both checks must pass: the properties file must report text/x-java-properties and
            // the inner archive a 7z MIME type.
            if (!backupDBUtil.checkMIMEType(propFile, "text/x-java-properties") || !backupDBUtil.checkMIMEType(innerZipFile, "application/x-7z-compressed")) {
                logger.log(Level.FINE, "Invalid MIME type for files inside outer zip.");
                ConsoleOut.println(NmsUtil.GetString("dbmaintanence.restore.backup.invalid"));
                return false;
            }
            // putAll lets keys read from Backup.properties overwrite values already in prop, such
            // as those set by parseArgs.
            prop.putAll(BackupRestoreCommonUtil.getInstance().loadPropertyFile(propFile.getAbsolutePath()));
            if (isUpgrade) {
                logger.log(Level.FINE, "Gathering upgrade backup details automatically.");
                // Only bkp_Value is checked for null here; bkp_Key is passed to decryptWithKey as
                // it comes.
                if (UpdateManager.getProductStat("bkp_Value") == null) {
                    logger.log(Level.FINE, "Provided bkp_Value is not valid during the restore process in the upgrade.");
                    return false;
                }
                // The value decrypted with the stored key serves as the inner archive password, so
                // no prompt is shown during an upgrade.
                BackupRestoreCommonUtil.getInstance().unZipFile(innerZipFile, backupDir, Arrays.asList(new String[]{"Backuprestore.properties"}), securityUtil.decryptWithKey(UpdateManager.getProductStat("bkp_Key"), UpdateManager.getProductStat("bkp_Value")));
                prop.setProperty("bkp_Key", UpdateManager.getProductStat("bkp_Key"));
                prop.setProperty("bkp_Value", UpdateManager.getProductStat("bkp_Value"));
                return true;
            }
            String backupPassword = null;
            // A missing flag defaults to FALSE, so only backups marked TRUE are refused on the
            // interactive path.
            if ((prop.getProperty("ISUPGRADE_BACKUP", "FALSE")).equalsIgnoreCase("TRUE")) {
                logger.log(Level.FINE, "The zip file backup taken during the upgrade cannot be restored.");
                ConsoleOut.println(NmsUtil.GetString("dbmaintanence.restore.upgrade.message"));
                return false;
            }
            if (prop != null && prop.containsKey("HINT")) {
                ConsoleOut.println(NmsUtil.GetString("dbmaintanence.restore.passwordhint.message") + prop.getProperty("HINT"));
            }
            ConsoleOut.print(NmsUtil.GetString("dbmaintanence.backup.password.requiredmessage"));
            // readPassword reads without echo. If console is null, the exception is caught below
            // and reported as an invalid backup file.
            backupPassword = String.copyValueOf(console.readPassword());
            // Checking the password before extraction gives a specific wrong-password message
            // instead of the generic failure from the catch block.
            if (!backupDBUtil.verifyZipPassword(innerZipFile, backupPassword)) {
                backupPassword = null;
                logger.log(Level.FINE, "Invalid password passed during restore.");
                ConsoleOut.println(NmsUtil.GetString("dbmaintanence.restore.password.invalid"));
                return false;
            }
            BackupRestoreCommonUtil.getInstance().unZipFile(innerZipFile, backupDir, Arrays.asList(new String[]{"Backuprestore.properties"}), backupPassword);
            // A fresh random key is made on each run, so the plain password never goes into prop.
            // Later steps decrypt bkp_Value with bkp_Key whenever they need the archive password.
            key = securityUtil.getBase64RandomKey();
            prop.setProperty("bkp_Key", key);
            prop.setProperty("bkp_Value", securityUtil.encryptWithKey(key, backupPassword));
            key = null;
            backupPassword = null;
        } catch (Exception e) {
            // Every failure here, including a bad archive or a missing console, reaches the caller
            // with the invalid-backup-file message, and the cause is kept.
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.invalidbackupfile"), e);
        }
        return true;
    }

    /**
     * Restores the DB from the backup location
     *
     * @param args command-line arguments
     */
    public boolean restoreDB(String[] args) {

        // Returns false on any failed check or exception. On the second path it returns true once
        // doRestore returns without throwing; restore errors are only copied into errMsg.
        File file = null;
        String zipFileName = null, bkpSqlVersion = null;
        try {
            Properties prop = new Properties();
            backupDBUtil.initializeResourceBundle(rootDir);
            // parseArgs ends the JVM with status 1 on bad or missing arguments, so the code after
            // this line always has zipFileName and innerZipFileName.
            parseArgs(args, prop);

            backupDBUtil.loadSystemProperties();
            zipFileName = prop.getProperty("zipFileName");
            // A bare name is looked up in the backup folder. For example, "Bkp_1.zip" becomes
            // "backup/Bkp_1.zip", while "/data/Bkp_1.zip" is kept as given.
            zipFileName = zipFileName.contains(String.valueOf(fs)) ? zipFileName : "backup" + fs + zipFileName;

            // A path that names a directory is rejected the same way as a missing file.
            if (!((file = new File(zipFileName)).exists()) || file.isDirectory()) {
                logger.log(Level.INFO, errMsg = NmsUtil.GetString("dbmaintanence.restore.specifyabsoulutepath"));
                return false;
            }

            if (prop.get("isDebugMode") != null) {
                backupDBUtil.enableDebug(logger);
            }

            // This must be set before validatePasswordForRestore and the checks below, which all
            // branch on it.
            isUpgrade = Boolean.getBoolean("isPPM");
            if (!backupDBUtil.checkMIMEType(file, "application/x-7z-compressed")) {
                logger.log(Level.FINE, "Improper MIME type for backup zip was found.");
                ConsoleOut.println(NmsUtil.GetString("dbmaintanence.restore.backup.invalid"));
                return false;
            }
            // dbProps is read even in upgrade mode because the MSSQL version check further down
            // also needs it.
            Properties dbProps = backupDBUtil.getDBProps(FileConstants.DBPARAMS_CONF);
            if (!isUpgrade) {
                // When checkConnection returns true for the web server port on this host, the
                // server is treated as running and the restore stops.
                if (backupDBUtil.checkConnection(InetAddress.getLocalHost().getHostName(), Integer.parseInt(NmsUtil.getWebServerPort()))) {
                    logger.log(Level.INFO, errMsg = "\n***************************************************************************");
                    logger.log(Level.INFO, errMsg = "*  The OpManager server is running. Please stop the server and try again. *");
                    logger.log(Level.INFO, errMsg = "***************************************************************************\n");
                    return false;
                }

                // The running-database check only applies to PostgreSQL with hostName equal to
                // "localhost", ignoring case; a database on another host passes.
                if (dbProps.getProperty("dbServerName").toUpperCase().equalsIgnoreCase("POSTGRESQL") && backupDBUtil.checkConnection(dbProps.getProperty("hostName"), Integer.parseInt(dbProps.getProperty("port"))) && dbProps.getProperty("hostName").equalsIgnoreCase("localhost")) {
                    logger.log(Level.INFO, errMsg = "\n*****************************************************************************************************************************************************");
                    logger.log(Level.INFO, errMsg = "*  The DB server is running. Please stop the PostgreSQL server by executing the stopPgsql.bat/sh under the OpManager\\bin directory and try again.   *");
                    logger.log(Level.INFO, errMsg = "*****************************************************************************************************************************************************\n");
                    return false;
                }

                // A PostgreSQL password equal to its user name is treated as a never-started
                // installation, and the restore is refused.
                if (dbProps.getProperty("dbServerName").toUpperCase().equalsIgnoreCase("POSTGRESQL") && dbProps.getProperty("password").equalsIgnoreCase(dbProps.getProperty("userName"))) {
                    logger.log(Level.SEVERE, "\nRestore attempted in fresh start. Fresh start restoration not supported. Please start the product once and try again!\n");
                    return false;
                }

                if (!BackupRestoreCommonUtil.getInstance().preCheckWithDBdata(dbProps)) {
                    return false;
                }
            }

            // Replaces the raw argument with the resolved path, for example "backup/Bkp_1.zip", so
            // both branches below use the checked file.
            prop.setProperty("zipFileName", file.getPath());
            // The result of checkPasswordProtected picks the path: true hands everything to
            // MEServer, false runs the local unzip-and-check flow.
            if (BackupRestoreCommonUtil.getInstance().checkPasswordProtected(prop)) {
                boolean result = false;
                try {
                    int restoreStatus = -1;
                    // This path logs through the "restore" log set up by LoggerUtil and the named
                    // RestoreBackup logger, not through the instance logger.
                    LoggerUtil.initLog("restore");
                    Starter.loadSystemProperties();
                    Logger.getLogger(
                            "RestoreBackup").log(Level.INFO,
                            "**************        Restore operation started\t  \t**********************");
                    Logger.getLogger("RestoreBackup").log(
                            Level.INFO,
                            "Restore started on " + backupDBUtil.getFormattedDate() + " at " + backupDBUtil.getFormattedTime());
                    restoreStatus = new MEServer().restoreDB(prop.getProperty("zipFileName"), "");
                    // Only the RESTORE_SUCCESSFULLY_COMPLETED status counts as success, and only
                    // then is RESTORATION_STATUS cleared.
                    if(restoreStatus==BackupRestoreConfigurations.RESTORE_STATUS.RESTORE_SUCCESSFULLY_COMPLETED.getValue()) {
                        backupDBUtil.updateStartupProperties("RESTORATION_STATUS", null, false);
                        result = true;
                    }
                    else {
                        result = false;
                    }
                } catch (Exception ex) {
                    result = false;
                } finally {
                    // Exceptions from MEServer are caught above and turned into result false. This
                    // block then logs either the finished banner or the failure message, and that
                    // message also goes into errMsg.
                    if (result) {
                        Logger.getLogger(
                                "RestoreBackup").log(Level.INFO, "Restore finished at : "
                                + backupDBUtil.getFormattedDate()
                                + " at " + backupDBUtil.getFormattedTime());
                        Logger.getLogger(
                                "RestoreBackup").log(Level.INFO, "*******************   Restore DB Completed ***********************");
                    } else {
                        Logger.getLogger("RestoreBackup").log(Level.SEVERE,
                                errMsg = NmsUtil.GetString("dbmaintanence.restore.restorefailed"));
                        Logger.getLogger("RestoreBackup").log(Level.SEVERE,
                                "*******************   Restore DB Failed ***********************");
                    }

                }
                return result;
            } else {
                logger.log(Level.FINE, "**************        Restore operation started\t  \t**********************");
                logger.log(Level.FINE, "Restore started on " + backupDBUtil.getFormattedDate() + " at " + backupDBUtil.getFormattedTime());

                // The temp directory is made next to the backup zip. A null result is reported as
                // missing file-system privilege.
                if ((backupDir = backupDBUtil.getTempDir(file.getParent())) == null) {
                    System.out.println(errMsg = NmsUtil.GetString("dbmaintanence.backup.privilegenotavailable"));
                    return false;
                }

                // Must run before extractPropertyFile, because it extracts
                // Backuprestore.properties and puts bkp_Key/bkp_Value into prop.
                if (!validatePasswordForRestore(prop, backupDir)) {
                    return false;
                }
                // Its first argument is only used for an existence check; the inner archive is
                // found through backupDir and innerZipFileName.
                extractPropertyFile(zipFileName, backupDir.getPath(), prop);
                prop.putAll(BackupRestoreCommonUtil.getInstance().loadPropertyFile(backupDir.getPath() + fs + "Backuprestore.properties"));

                if (!isUpgrade) {
                    String backupTimeStr = prop.getProperty("BACKUP_TIME");
                    // A missing BACKUP_TIME is passed as -1. A non-numeric value throws, and the
                    // outer catch turns that into a failed restore.
                    long backUpDate = backupTimeStr != null ? Long.parseLong(backupTimeStr) : -1;
                    String edition = prop.getProperty("ProductEdition");
                    if (!BackupRestoreCommonUtil.getInstance().getOldBackUpConfirmation(backUpDate, edition)) {
                        ConsoleOut.println(NmsUtil.GetString("dbmaintanence.restore.oldbackup.no.conf"));
                        logger.log(Level.FINE, "Unable to get the confirmation on restoring this old backup.\n");
                        return false;
                    }
                }
                if (!BackupRestoreCommonUtil.getInstance().checkVersion(backupDir.getPath())) {
                    logger.log(Level.INFO, errMsg = NmsUtil.GetString("dbmaintanence.restore.buildnumberdifferent"));
                    return false;
                }
                // The version check runs only when the backup is MSSQL and carries SQL_VERSION.
                // bkpSqlVersion is assigned inside the condition.
                if ("MSSQL".equals(prop.getProperty("DBSERVERNAME")) && (bkpSqlVersion = prop.getProperty("SQL_VERSION")) != null) {
                    Long sqlVersion = backupDBUtil.getSQLVersion(dbProps);
                    Long bkpSQLVersion = Long.parseLong(bkpSqlVersion);
                    // A backup below 14 cannot go onto a server at 14 or above. For example,
                    // server 15 with backup 13 is refused, while 13 with 12, or 15 with 14, is
                    // allowed.
                    if (sqlVersion >= 14 && bkpSQLVersion < 14) {
                        logger.log(Level.INFO, errMsg = "\n***************************************************************************************************************************************************");
                        logger.log(Level.INFO, errMsg = "* Backup taken in SQL version " + bkpSqlVersion + " cannot be restored to SQL version " + sqlVersion + ", as it is not supported by RestoreBackup.bat");
                        logger.log(Level.INFO, errMsg = "* Please contact product-support@vendor.example for further assistance");
                        logger.log(Level.INFO, errMsg = "****************************************************************************************************************************************************\n");
                        return false;
                    }
                }
                if (!BackupRestoreCommonUtil.getInstance().checkEditionCompatibility(prop)) {
                    return false;
                }
                if (!isUpgrade) {
                    // Backups without FIPS_MODE count as not_enabled, so they only match setups
                    // where FIPS mode is off.
                    String backupFIPSMode = prop.getProperty("FIPS_MODE", "not_enabled");
                    String setupFIPSMode = OpmCommonUtil.isFIPSModeEnabled() ? "enabled" : "not_enabled";
                    if (!backupFIPSMode.equalsIgnoreCase(setupFIPSMode)) {
                        logger.log(Level.INFO, errMsg = "\n***********************************************************************************************************************************");
                        logger.log(Level.INFO, errMsg = "*  Product mode does not match. Backup has been taken in a FIPS " + backupFIPSMode + " setup, trying to restore it in a FIPS " + setupFIPSMode + " setup.  *");
                        logger.log(Level.INFO, errMsg = "***********************************************************************************************************************************\n");
                        return false;
                    }
                }

                // RESTORATION_STATUS is marked STARTED before the restore runs. It is cleared
                // again when the MSSQL_INSERT backup is rejected below and after doRestore
                // returns.
                backupDBUtil.updateStartupProperties("RESTORATION_STATUS", "STARTED", true);
                // put stores a File object, not a String, so consumers must read it with get;
                // Properties.getProperty returns null for non-String values.
                prop.put("backupDir", backupDir);
                String bkpFormat = prop.getProperty("BACKUP_FORMAT"), bkpMode = prop.getProperty("BACKUP_MODE");
                // MSSQL_INSERT backups are refused outside upgrade mode but accepted during an
                // upgrade.
                if (!isUpgrade && "MSSQL_INSERT".equalsIgnoreCase(bkpFormat)) {
                    logger.log(Level.INFO, errMsg = "\n*****************************************************************************************************************************************************");
                    logger.log(Level.INFO, errMsg = "*  The backup file used was taken without MSSQL native client. Please restore a backup taken with MSSQL native client from the OpManager server.  *");
                    logger.log(Level.INFO, errMsg = "*****************************************************************************************************************************************************\n");
                    backupDBUtil.updateStartupProperties("RESTORATION_STATUS", null, false);
                    return false;
                }
                restoreDB = new RestoreDB();
                // doRestore runs only for these four formats; any other format skips the restore
                // and still reaches the success log. A missing BACKUP_FORMAT throws here and ends
                // in the outer catch.
                if (bkpFormat.equals("PGSQLOUTFILE") || bkpFormat.equals("PGSQLOUTFILE_CONFIG") || bkpFormat.equals("BCP") || bkpFormat.equals("MSSQL_INSERT")) {
                    restoreDB.doRestore(prop);
                }
                errMsg = restoreDB.getErrorMsg();
                // Deletes the temp directory straight away; the finally block below calls
                // doCleanUp again.
                doCleanUp();
                logger.log(Level.FINE, "Restore finished at : " + backupDBUtil.getFormattedDate()
                        + " at " + backupDBUtil.getFormattedTime());
                logger.log(Level.FINE, "*******************   Restore DB Completed ***********************");
                backupDBUtil.updateStartupProperties("RESTORATION_STATUS", null, false);
                return true;
            }
        } catch (Exception ex) {
            // Records the generic restore-failed message in errMsg and logs the full exception
            // with it.
            logger.log(Level.SEVERE, errMsg = NmsUtil.GetString("dbmaintanence.restore.restorefailed"), ex);
            return false;
        } finally {
            // Runs on every exit, early returns included. It removes the temp directory whenever
            // backupDir was set.
            doCleanUp();
        }
    }

    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Extracts html/About.properties from the inner archive into destDir, opening it with the
     * password decrypted from bkp_Key/bkp_Value. Every failure is rethrown with the extract-failed
     * message.
     */
    private void extractPropertyFile(String zipFileName, String destDir, Properties prop) throws RestoreException {
        // Applies the same rule restoreDB uses: a name with no separator is looked up under the
        // backup folder.
        if (zipFileName.indexOf(fs) == -1) {
            zipFileName = "backup" + fs + zipFileName;
        }
        File outerZipFile = null, innerZipFile = null;
        try {
            outerZipFile = new File(zipFileName);
            // The inner archive is found through the backupDir field, not destDir; restoreDB
            // passes the same directory for both.
            innerZipFile = new File(backupDir.getPath() + fs + prop.getProperty("innerZipFileName"));
            if (!outerZipFile.exists()) {
                logger.log(Level.FINE, "Provided path for backup zip is invalid.");
                throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.specifyabsoulutepath"));
            }
            logger.log(Level.INFO, "\nExtracting property file please wait .....");
            // A missing bkp_Value means validatePasswordForRestore did not run or did not finish,
            // so there is no password to open the archive.
            if (prop.getProperty("bkp_Value") == null) {
                logger.log(Level.FINE, "Provided bkp_Value is not valid during the extraction of the property file.");
                throw new RestoreException("Provided bkp_Value is not valid during the extraction of the property file");
            }
            BackupRestoreCommonUtil.getInstance().unZipFile(innerZipFile, new File(destDir), Arrays.asList(new String[]{"html" + fs + "About.properties"}), securityUtil.decryptWithKey(prop.getProperty("bkp_Key"), prop.getProperty("bkp_Value")));
            logger.log(Level.INFO, "\nExtraction completed.");
        } catch (Exception ex) {
            logger.log(Level.FINE, "Exception occurred while extracting property file. Message: " + ex.getMessage());
            // The exceptions thrown at the missing-file and missing-bkp_Value checks are caught
            // here too, so callers always see the extract-failed message.
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.extractzipfailed"), ex);
        }
    }

    /**
     * Deletes the whole temp directory, including the extracted inner archive and property files,
     * when one was created.
     */
    private void doCleanUp() {
        logger.log(Level.FINE, "Deleting temporary files if exists ...");
        if (backupDir != null) {
            OpmCommonUtil.deleteDirectory(backupDir.getPath());
        }
        logger.log(Level.FINE, "temp files deleted successfully.");
    }

    /**
     * Reads flags case-insensitively until the first argument not starting with "-". Unknown flags
     * are ignored and a trailing -filename with no value is skipped. Any error is printed and the
     * JVM exits with status 1.
     */
    private void parseArgs(String[] args, Properties prop) {
        String errMsg = null;
        int i = 0;
        File zipFile = null;
        String usage = "\nUsage: java jdbc.RestoreBackup [-filename Backup file] [-threads (1-15)] [-debug]\n";
        try {
            while (i < args.length && args[i].startsWith("-")) {
                String arg = args[i++].toLowerCase();
                if (arg.equals("-filename")) {
                    if (i < args.length) {
                        prop.put("zipFileName", args[i]);
                        zipFile = new File(args[i++]);
                        // The regex strips only the last extension. For example, "Bkp_1.zip" gives
                        // "Bkp_1_Internal.zip", "a.b.zip" gives "a.b_Internal.zip", and "Bkp"
                        // gives "Bkp_Internal.zip".
                        prop.put("innerZipFileName", zipFile.getName().replaceFirst("[.][^.]+$", "") + "_Internal.zip");
                    }
                } else if (arg.equals("-debug")) {
                    // Stored as a Boolean, so restoreDB tests it with get for presence and not
                    // with getProperty.
                    prop.put("isDebugMode", true);
                } else if (arg.equals("-ignoreerrors")) {
                    prop.put("ignoreErrors", true);
                } else if (arg.equals("-threads")) {
                    try {
                        // A missing value raises an index error and a non-number a parse error;
                        // both are caught below and give the invalid-argument message.
                        int j = Integer.parseInt(args[i++]);
                        prop.put("threads", j);
                    } catch (Exception e) {
                        errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument2"), "threads", "1 and 15");
                    }
                } else if (arg.equals("-processall")) {
                    logger.log(Level.INFO, "All files processed for violation");
                    prop.put("processAllTablesForViolation", true);
                }
            }
			// The missing-filename message is only set when no earlier error was recorded, so the
			// first problem is the one shown.
			if (errMsg == null && prop.getProperty("zipFileName") == null) {
                errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.mandatoryargument"), "filename", usage);
            }
        } catch (Exception ex) {
            // Any unexpected failure while parsing prints only the usage text.
            errMsg = usage;
        }
        // Exiting here means restoreDB never continues with incomplete arguments.
        if (errMsg != null) {
            System.out.println(errMsg);
            System.exit(1);
        }
    }

    /**
     * Outside upgrade mode the JVM always exits with status 1, whatever restoreDB returned. In
     * upgrade mode main returns normally so its caller can continue.
     */
    public static void main(String args[]) {
        RestoreBackup restoreBackup = new RestoreBackup();
        restoreBackup.restoreDB(args);
        if (!isUpgrade) {
            System.exit(1);
        }
    }

    /**
     * Console spinner that redraws one character in place every 75 ms until restoreInProgress
     * becomes false, then prints a completion line.
     */
    static class PrintAnimate extends Thread {

        private final RestoreBackup restoreBackup;

        PrintAnimate(RestoreBackup backup) {
            this.restoreBackup = backup;
        }

        @Override
        public void run() {
            int i = 0;
            char[] cs = {'|', '/', '-', '\\'};
            while (true) {
                // The backspace overwrites the previous frame, so the four characters appear to
                // rotate in one spot.
                System.out.print("\b" + cs[i]);
                // Cycles i through 0, 1, 2, 3 and back to 0, matching the four entries in cs.
                if (++i > 3) {
                    i = 0;
                }
                try {
                    // The flag is checked after each frame is drawn, so at least one frame appears
                    // before the completion line.
                    if (!restoreInProgress) {
                        System.out.println("\b O.K. \n\nRestoring is Successfully completed.\n");
                        break;
                    }
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                } catch (Exception e) {
                }
            }
        }
    }
}
