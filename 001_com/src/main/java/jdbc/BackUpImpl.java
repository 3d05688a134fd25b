/*
 * Runs a command-line backup of the product database and configuration. main builds an instance,
 * and backupDB parses the arguments into a Properties bag, creates a temporary work directory and
 * log, validates or generates the backup password, checks server and database state, then passes
 * the bag to BackupDB.doBackup. That Properties object is the shared channel: parseArgs,
 * validateParamsForBackup and backupDB write keys into it (mode, bkp_Key/bkp_Value, logFile,
 * innerZipFile) that doBackup and doCleanUp later read. The static isUpgrade flag switches the
 * flow to an unattended mode with a generated password, skipped state checks and an audit file
 * under Patch.
 */
package jdbc;

import com.adventnet.me.itom.framework.ITOMSecurityUtil;
import com.adventnet.me.opmanager.operations.dbutil.ITOMDBParamUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.mfw.ConsoleOut;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.tools.update.installer.UpdateManager;

import java.io.BufferedWriter;
import java.io.Console;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* The class provides support for back up operation.
* DB tables, data and configuration files are backed up.
*
*/
public class BackUpImpl {

    private char fs = File.separatorChar;
    /**
     * Static so that PrintAnimate can read it without an instance; the constructor overwrites it
     * from the isPPM system property, so the last instance built decides its value.
     */
    private static boolean isUpgrade = false;
    /**
     * Work directory from util.getTempDir(destination); cleanUpOnEarlyExit and doCleanUp delete it
     * again, so it must be set before either runs.
     */
    private File backupDir = null;
    /**
     * Result of doBackup; doCleanUp copies the log file to the destination only when this is
     * false.
     */
    private boolean isBackupSuccess;
    private String rootDir = PureUtils.rootDir;
    /**
     * Last message for the caller; each logged banner line reassigns it, so after an early exit it
     * holds that banner's closing line.
     */
    private String errMsg = "";
    private String dbServerName;
    /**
     * Starts as the relative name "backup"; parseArgs may replace it with the -destination value,
     * and makeAuditEntry resolves a relative value under rootDir.
     */
    private String destination = "backup";
    /**
     * Set only after password validation passes; makeAuditEntry appends util.getExtension() to it
     * to locate the finished archive.
     */
    private String zipFileName = "";
    /**
     * Null until backupDB calls util.getLogger, so validateParamsForBackup and the cleanup methods
     * rely on backupDB having created it first.
     */
    private Logger logger = null;
    private BackupDBUtil util = null;
    public AbstractBackupDB backupDB = null; //No I18N
    private Console console = null;
    private Scanner scanner = null;
    private ITOMSecurityUtil securityUtil = null;

    public BackUpImpl() {
        util = BackupDBUtil.getInstance();
        isUpgrade = Boolean.getBoolean("isPPM");
        // System.console() can return null when no console is attached; the interactive password
        // prompt reads through this reference.
        console = System.console();
        scanner = new Scanner(System.in);
        securityUtil = ITOMSecurityUtil.getInstance();
    }

    /**
    * This method validates the params required for backup operation.
    * @param prop Properties object that contains information about the backup
    * @return boolean
    */
    private boolean validateParamsForBackup(Properties prop) {
        String password = null;
        String confirmPassword = null;
        String passwordHint = null;
        String hintChoice = null;
        String key = null;
        String encryptedPassword = null;
        // The lookaheads demand 5 to 100 characters, at least one lowercase letter, one uppercase
        // letter and one symbol from !~@#$%^&+=_*, and the character class allows only letters,
        // word characters and those symbols. For example "Abc!d" matches, while "abcd!" fails for
        // lack of an uppercase letter.
        String passwordRegex = "^(?=.{5,100})(?=.*[a-z])(?=.*[A-Z])(?=.*[!~@#$%^&+=_*])[\\p{L}\\w!~@#$%^&+=_*]{5,100}$";
        Pattern pattern = Pattern.compile(passwordRegex); //password matcher check based on regular expression
        File backupFile = new File(PureUtils.rootDir);

        try {
            if(!isUpgrade){//Backup
                String backupPassword = null;
                String backupPasswordHint = null;

                // Both keys are present only when parseArgs accepted -p under AutoBackup; the
                // password is then decrypted here and checked without any prompt.
                if(prop.getProperty("bkp_Key") != null && prop.getProperty("bkp_Value") != null) { //to check manual backup password is entered from command line mode
                    backupPassword = securityUtil.decryptWithKey(prop.getProperty("bkp_Key"), prop.getProperty("bkp_Value"));
                }

                backupPasswordHint = prop.getProperty("backupPasswordHint");
                if(backupPassword == null){
                    ConsoleOut.println("\n**************************************************************************************");
                    ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.password.usage"));
                    ConsoleOut.println(NmsUtil.GetString("webclient.pwdpolicy.error.complexity"));
                    ConsoleOut.println("**************************************************************************************\n");
                    ConsoleOut.print(NmsUtil.GetString("dbmaintanence.backup.password.requiredmessage"));
                    // readPassword reads without echo and returns a char array, which is turned
                    // into a String for the regex and the comparison below.
                    password = String.copyValueOf(console.readPassword());
                    Matcher matcher = pattern.matcher(password); //comparing the password entered with regular expression
                    if(!matcher.matches()) {
                        password = null;
                        logger.log(Level.FINE, "The password provided doesn't meet password policy. Password validation failed.");
                        ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.passwordlength.invalid") + " " + NmsUtil.GetString("webclient.pwdpolicy.error.complexity") + "\n" + NmsUtil.GetString("dbmaintanence.backup.password.allowedCharacters"));
                        return false;
                    }

                    ConsoleOut.print(NmsUtil.GetString("dbmaintanence.backup.password.confirm"));
                    confirmPassword = String.copyValueOf(console.readPassword());
                    // A mismatch ends validation instead of prompting again; backupDB then cleans
                    // up and returns false.
                    if(!password.equals(confirmPassword)){
                        password = null;
                        confirmPassword = null;
                        logger.log(Level.FINE, "Passwords do not match. Password confirmation failed.");
                        ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.password.verify"));
                        return false;
                    }

                    confirmPassword = null;

                    // The accepted password is put into prop only in encrypted form, with a fresh
                    // random key as bkp_Key and the cipher text as bkp_Value, the same pair layout
                    // that the -p path produces.
                    key = securityUtil.getBase64RandomKey();
                    prop.setProperty("bkp_Key", key);
                    prop.setProperty("bkp_Value", securityUtil.encryptWithKey(key, password));

                    ConsoleOut.println("\n**************************************************************************************");
                    ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.passwordhint.usage2"));
                    ConsoleOut.println("**************************************************************************************\n");
                    ConsoleOut.print(MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.passwordhint.prompt"), "1", "2"));

                    // Only the exact answers "1" and "2" are accepted; anything else, an empty
                    // line included, fails validation.
                    hintChoice = scanner.nextLine();
                    if(hintChoice.equals("1")) {
                        ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.passwordhint.usage"));
                        ConsoleOut.print(NmsUtil.GetString("dbmaintanence.backup.passwordhint.requiredmessage"));

                        passwordHint = scanner.nextLine();
                        // An empty hint fails validation, as does a hint identical to the password
                        // in the next branch.
                        if(passwordHint ==null || passwordHint.isEmpty()){
                            password = null;
                            logger.log(Level.FINE, "The password hint provided is not valid");
                            ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.passwordhint.empty"));
                            return false;
                        } else if (password.equals(passwordHint)){
                            password = null;
                            logger.log(Level.FINE, "The password and its hint must not be the same. Password validation failed.");
                            ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.passwordhint.invalid"));
                            return false;
                        } else {
                            password = null;
                            // The hint is kept in prop under backupPasswordHint for whatever reads
                            // the bag after validation.
                            prop.setProperty("backupPasswordHint", passwordHint);
                        }
                    } else if (hintChoice.equals("2")) {
                        password = null;
                        logger.log(Level.FINE, "The password provided has been validated successfully.");
                    } else {
                        password = null;
                        logger.log(Level.FINE, "The input provided for password hint prompt is not valid. Password validation failed.");
                        ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.prompt.invalid"));
                        return false;
                    }

                } else {
                    // A command-line password must pass the same policy regex as a typed one, but
                    // no confirmation is asked for.
                    Matcher matcher = pattern.matcher(backupPassword); //comparing the password entered with regular expression
                    if(!matcher.matches()) {
                        backupPassword = null;
                        logger.log(Level.FINE, "The password provided as command-line argument doesn't meet password policy. Password validation failed.");
                        ConsoleOut.println(NmsUtil.GetString("webclient.pwdpolicy.error.complexity"));
                        return false;
                    }

                    // A hint is optional on this path; when -hint supplied one, it must differ
                    // from the password.
                    if(backupPasswordHint != null) {
                        if(backupPassword.equals(backupPasswordHint)) {
                            backupPassword = null;
                            logger.log(Level.FINE, "The password and its hint must not be the same. Password validation failed.");
                            ConsoleOut.println(NmsUtil.GetString("dbmaintanence.backup.passwordhint.invalid"));
                            return false;
                        }
                    }
                    backupPassword = null;
                }
            } else { //When backup operation is triggered during PPM upgradation, internally generate a secure random string as password in background.
                logger.log(Level.FINE, "Setting details for upgrade backup automatically.");

                // The upgrade password is a secure random string encrypted under a fresh key; the
                // key and cipher text go both into prop and into UpdateManager's product stats.
                key = securityUtil.getBase64RandomKey();
                encryptedPassword = securityUtil.encryptWithKey(key, securityUtil.getSecureRandomKey());

                prop.setProperty("bkp_Key", key);
                prop.setProperty("bkp_Value", encryptedPassword);

                UpdateManager.setProductStats("bkp_Key", key);
                UpdateManager.setProductStats("bkp_Value", encryptedPassword);

                // storeBackupDetails receives the plain password; BACKUP_ID is set only when it
                // returns an ID.
                String backupID = util.storeBackupDetails(securityUtil.decryptWithKey(key, encryptedPassword));
                if(backupID != null) {
                    prop.setProperty("BACKUP_ID", backupID);
                }
            }
        } catch(Exception ex){
            // Any exception here, such as reading from a null console, makes validation fail and
            // so ends the backup.
            ex.printStackTrace();
            return false;
        }
        encryptedPassword = null;
        return true;
    }

    /**
     * This is used for printing the status of the backup operation.
     */
    static class PrintAnimate extends Thread {
        /**
         * Used only to print the work directory path when the upgrade message is shown.
         */
        private final BackUpImpl owner;

        PrintAnimate(BackUpImpl owner) {
            this.owner = owner;
        }

        /**
         * Cycles four spinner characters, each preceded by a backspace so it overwrites the last;
         * i wraps from 3 back to 0. Outside upgrade it redraws every 75 ms with no exit condition,
         * and interrupts are swallowed; in upgrade mode the first pass prints the completion
         * message and ends the JVM with status 1.
         */
        public void run() {
            int i = 0;
            char ch[] = new char[]{'|', '/', '-', '\\'};
            while (true) {
                System.out.print(new StringBuffer().append("\b").append(ch[i]).toString()); // No I18N
                i++;
                if(i > 3) {
                    i = 0;
                }
                try {
                    if(!BackUpImpl.isUpgrade) {
                        Thread.sleep(75);
                    } else {
                        System.out.print("\b O.K."); // No I18N
                        System.out.println(new StringBuffer().append("\n\n\nBackup data file \"").append(owner.backupDir.getAbsolutePath()) // No I18N
                                .append("\" successfully created and taking backup is completed. ").toString()); //No I18N
                        System.exit(1);
                        return;
                    }
                } catch(InterruptedException ie1) {
                } catch(Exception e) {
                }
            }
        }
    }
    /**
    * The main function for backup operation
    * @param args arguments passed
    * @return boolean
    */
    public boolean backupDB(String args[]) {
        // The DB settings are stored in prop so doBackup can read them, and dbServerName is filled
        // before parseArgs because parseArgs uses it as the default targetdb.
        Properties prop = new Properties();
        util.initializeResourceBundle(rootDir);
        Properties dbProps = util.getDBProps(FileConstants.DBPARAMS_CONF);
        prop.put("dbProps", dbProps); //No I18N
        dbServerName = (dbProps.getProperty("dbServerName")).toUpperCase();
        // Must run before getTempDir because -destination may replace destination; on any bad
        // argument it ends the process itself.
        parseArgs(args, prop);
        // A null work directory is reported as missing privileges and nothing else is created.
        if((backupDir = util.getTempDir(destination)) == null) {
            System.out.println(errMsg = NmsUtil.GetString("dbmaintanence.backup.privilegenotavailable"));
            return false;
        }

        String bkpMode = (String)prop.getProperty("mode"); //No I18N
        String fileName = util.getFileName(bkpMode, dbServerName);
        // The log file is named after the backup file and lives inside the work directory, so it
        // would be deleted with that directory unless copied out first.
        String logFileName = backupDir.getPath() + fs + fileName + ".log"; //No I18N
        logger = util.getLogger("BACKUPDB", logFileName, false); //No I18N
        //show warning message and return false for Kingbase DB setup.
        if(ITOMDBParamUtil.getInstance().isKingbase()){ //No I18N
            logger.log(Level.INFO, (errMsg = "\n********************************************************************"));
            logger.log(Level.INFO, (errMsg = "*  DB Backup/Restore is not supported for Kingbase database setup. *")); //No I18N
            logger.log(Level.INFO, (errMsg = "********************************************************************\n"));
            // Before returning false, the log is closed and copied to the destination and the work
            // directory is removed.
            cleanUpOnEarlyExit(logFileName);
            return false;
        }
        // Validation runs after the logger exists because it logs; on success prop holds bkp_Key
        // and bkp_Value.
        if(!validateParamsForBackup(prop)){
            cleanUpOnEarlyExit(logFileName);
            return false;
        }

        zipFileName = fileName;

        if(!isUpgrade){//server and DB state checks are skipped during upgrade
            Properties systemProps = util .loadSystemProperties();
            // When the system property dbBackup.automatic is "true", both the server and database
            // state checks are skipped.
            if(systemProps != null && (systemProps.getProperty("dbBackup.automatic", "false")).equalsIgnoreCase("true")) {
                //automatic backup skips the server and DB state checks
            } else{
                // A listening web server port on localhost is taken to mean the server is up, and
                // the backup is refused.
                if(util.checkConnection("localhost", Integer.parseInt(NmsUtil.getWebServerPort()))) { //No I18N
                    logger.log(Level.INFO, (errMsg = "\n***************************************************************************"));
                    logger.log(Level.INFO, (errMsg = "*  The OpManager server is running. Please stop the server and try again. *"));
                    logger.log(Level.INFO, (errMsg = "***************************************************************************\n"));
                    cleanUpOnEarlyExit(logFileName);
                    return false;
                }else if((dbProps.getProperty("dbServerName")).toUpperCase().equalsIgnoreCase("POSTGRESQL")){ //No I18N
                    // Reachability counts in opposite ways: a bundled database must be stopped,
                    // while a non-bundled one must be reachable. A stopped bundled database or a
                    // reachable remote one passes on to the backup.
                    boolean dbConnection = util.checkConnection(dbProps.getProperty("hostName"), Integer.parseInt(dbProps.getProperty("port")));
                    if(dbConnection && util.isBundledPgsql()){
                        logger.log(Level.INFO, (errMsg = "\n***************************************************************************************************************************************************"));
                        logger.log(Level.INFO, (errMsg = "*  The DB server is running. Please stop the PostgreSQL server by executing the stopPgsql.bat/sh under the OpManager\\bin directory and try again.  *"));
                        logger.log(Level.INFO, (errMsg = "****************************************************************************************************************************************************\n"));
                        cleanUpOnEarlyExit(logFileName);
                        return false;
                    }else if(!util.isBundledPgsql() && !dbConnection){
                        logger.log(Level.INFO, (errMsg = "\n************************************************************************************************"));
                        logger.log(Level.INFO, (errMsg = "*  The DB server is not running. Please start the remote PostgreSQL server and try again.  *"));
                        logger.log(Level.INFO, (errMsg = "***************************************************************************************************\n"));
                        cleanUpOnEarlyExit(logFileName);
                        return false;
                    }
                }

            }
        }
        // Get SQL Version
        if("MSSQL".equals(dbServerName)) {
            // A version of 0 leaves sqlVersion unset in prop.
            Long sqlVersion = util.getSQLVersion(dbProps);
            if(sqlVersion != 0){
                prop.setProperty("sqlVersion", sqlVersion+"");
            }
        }
        util.updateServerRole(prop);
        prop.put("logFile", new File(logFileName)); //No I18N
        if(prop.get("isDebugMode") != null) { //No I18N
            util.enableDebug(logger);
        }

        BufferedWriter bufferedWriter = null;
        try{
            // In upgrade mode the audit file is created if absent and rewritten with a start line,
            // since FileWriter here does not append; makeAuditEntry later appends the completion
            // line. Failures are only printed and do not stop the backup.
            if(isUpgrade){
                String backupAuditFilePath = PureUtils.rootDir+"Patch"+File.separator+"BackupAudit.txt"; //No I18N
                File file = new File(backupAuditFilePath);
                if(!file.exists()){
                    file.createNewFile();
                }
                bufferedWriter = new BufferedWriter(new FileWriter(file)); //No I18N
                bufferedWriter.write("Backup - Going to Start ....\n"); //No I18N
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            try{
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            }catch(Exception ex){
                    ex.printStackTrace();
            }
        }

        logger.log(Level.FINE, "*******************   Backup DB Started ***********************"); //No I18N
        prop.setProperty("startTime", String.valueOf(System.currentTimeMillis())); //No I18N
        logger.log(Level.FINE, "Backup Started on "+util.getFormattedDate()+" at "+util.getFormattedTime());
        logger.log(Level.FINER, "fileName : "+fileName); //No I18N
        prop.put("backupDir", backupDir); //No I18N
        prop.put("fileName", fileName); //No I18N
        prop.put("destination", destination); //No I18N
        // The inner archive sits in the work directory as fileName + "_Internal" + extension;
        // doCleanUp deletes it if it is still there.
        prop.put("innerZipFile", backupDir.getPath()+fs+fileName+"_Internal"+util.getExtension()); //No I18N
        // parseArgs defaults mode to "all", so bkpMode is set here and isConfigAlone is true only
        // for "configdata".
        prop.put("isConfigAlone", bkpMode.equals("configdata")); //No I18N
        String format = null;
        if((format = (String)prop.getProperty("format")) == null){ //No I18N
            format = ""; //No I18N
        }
        backupDB = new BackupDB();
        // The result and error are kept for doCleanUp and getErrorMsg, and the result is returned.
        isBackupSuccess = backupDB.doBackup(prop);
        errMsg = backupDB.getErrorMsg();

        logger.log(Level.FINE, "Backup finished on : "+util.getFormattedDate()+" at "+util.getFormattedTime());
        prop.setProperty("endTime", String.valueOf(System.currentTimeMillis())); //No I18N
        logger.log(Level.FINE, "*******************   Backup DB Completed ***********************");
        // Cleanup runs after every completed attempt, successful or not.
        doCleanUp(prop);
        return isBackupSuccess;
    }

    private void cleanUpOnEarlyExit(String logFileName) {
        // The handler is closed first so the log file is complete before it is copied to the
        // destination; the work directory is then deleted with everything in it.
        util.closeFileHandler(logger);
        util.copyFile(logFileName, destination+fs+new File(logFileName).getName(), true);
        OpmCommonUtil.deleteDirectory(backupDir.getPath());
    }

    public String getErrorMsg () {
        return errMsg;
    }

    private void doCleanUp(Properties prop) {
        if(logger != null) {
            util.closeFileHandler(logger);
        }

        // On failure the log is copied from the work directory to the destination before that
        // directory is deleted below.
        if(!isBackupSuccess) {
            File temp = (File)prop.get("logFile"); //No I18N
            util.copyFile(temp.getAbsolutePath(), destination+fs+temp.getName(), true);
        }

        if(backupDir != null && backupDir.exists()){
            if (isUpgrade) {
                //keep a copy of the backup properties under the Patch directory of the destination
                String propsFilePath = destination + fs + "Patch" + fs; //No I18N
                File patchDir = new File(propsFilePath);
                if (!patchDir.exists()) {
                    patchDir.mkdir();
                }
                util.copyFile(backupDir.getAbsolutePath() + fs + "Backuprestore.properties", propsFilePath + "Backuprestore.properties", true); //No I18N
            }
            OpmCommonUtil.deleteDirectory(backupDir.getPath());
        }

        // The inner archive lies inside the work directory, so it is usually gone by now and the
        // exists check skips the delete.
        File innerZipFile = new File(prop.getProperty("innerZipFile")); //No I18N
        if(innerZipFile.exists()) {
            innerZipFile.delete();
        }
    }

    /**
     * Reads leading options that start with "-"; the first argument without a dash ends parsing,
     * and option names unmatched by any branch are ignored. Names are lowercased, and of the
     * values only the -mode value is. Any error prints a message and ends the JVM with status 1.
     */
    private void parseArgs(String[] args, Properties prop) {
        String errMsg = null;
        int i = 0;
        String usage = "\nUsage: BackUpImpl [-mode (all | configdata)] [-destination (destination directory)] [-threads (1-15)]  [-debug]\n"; //No I18N

        try {

            while((i < args.length && args[i].startsWith("-"))) {

                String arg = args[i++].toLowerCase();

                if(arg.equals("-mode")) { //No I18N
                    // A -mode given as the last argument throws on args[i++]; the outer catch
                    // turns that into the usage text.
                    String temp = args[i++].toLowerCase();
                    if(temp.matches("all|configdata")) { //No I18N
                        prop.setProperty("mode", temp); //No I18N
                    } else {
                        errMsg =(MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument1" ), "mode", "all or configdata")); //No I18N
                        break;
                    }
                } else if(arg.equals("-destination") && i < args.length) { //No I18N
                    destination = args[i++];
                    File destinationDir = new File(destination);
                    File rootDir = new File(PureUtils.rootDir);
                    if(destinationDir.exists()) {
                        //inside the product directory only its backup directory is allowed
                        if((destinationDir.getCanonicalPath().equals(rootDir.getCanonicalPath()) || destinationDir.getCanonicalPath().startsWith(rootDir.getCanonicalPath()+fs)) && !destinationDir.getCanonicalPath().equals(rootDir.getCanonicalPath()+fs+"backup")) { //No I18N
                            errMsg = NmsUtil.GetString("dbmaintanence.backup.location.invalid");
                            break;
                        }
                    } else {
                        errMsg = NmsUtil.GetString("dbmaintanence.backup.location.notAvailable"); //No I18N
                        break;
                    }
                } else if(arg.equals("-debug")) { //No I18N
                    prop.put("isDebugMode", true); //No I18N
                } else if(arg.equals("-p")){ //-p option is used to pass backup password from commandline mode
                    // -p is honoured only when the AutoBackup system property is "true"; the value
                    // is encrypted at once under a fresh key, so prop holds only the key and
                    // cipher text.
                    if(Boolean.parseBoolean(System.getProperty("AutoBackup", "false"))){
                        String key = securityUtil.getBase64RandomKey();
                        prop.put("bkp_Key", key);
                        prop.put("bkp_Value", securityUtil.encryptWithKey(key, args[i++]));
                        key = null;
                    } else {
                        errMsg = NmsUtil.GetString("dbmaintanence.backup.argument.invalid")+usage;
                        break;
                    }
                } else if(arg.equals("-hint")){//-hint option is used to pass backup password hint from commandline mode
                    if(Boolean.parseBoolean(System.getProperty("AutoBackup", "false"))){
                        prop.put("backupPasswordHint", args[i++]);
                    } else {
                        errMsg = NmsUtil.GetString("dbmaintanence.backup.argument.invalid")+usage;
                        break;
                    }
                }
                else if(arg.equals("-threads")) { //No I18N
                    try {
                        // Values outside 1 to 15, such as 0 or 16, or a non-number set the error
                        // without breaking, so parsing goes on and the process exits after the
                        // loop.
                        int j = Integer.parseInt(args[i++]);
                        prop.put("threads", j); //No I18N
                        if (!(j < 1 || j > 15)) {
                            prop.put("threads", j); //No I18N
                        } else {
                            errMsg = (MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument2"), "threads", "1 and 15")); //No I18N
                        }
                    } catch(Exception e) {
                        errMsg = (MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument2"), "threads", "1 and 15")); //No I18N
                    }
                }
            }
            // Defaults are filled only when parsing succeeded: mode "all" and targetdb equal to
            // the database server name.
            if(errMsg == null) {
                if(prop.getProperty("mode") == null) { //No I18N
                    prop.setProperty("mode", "all"); //No I18N
                }
                if(prop.getProperty("targetdb") == null) { //No I18N
                    prop.setProperty("targetdb", dbServerName); //No I18N
                }
            }
        } catch (Exception ex) {
            // Any exception, such as an option given last without its value, replaces the message
            // with the usage text.
            errMsg = usage;
        }

        if(errMsg != null) {System.out.println(errMsg); System.exit(1);}
    }

    private void makeAuditEntry() {
        // Appends the completion line and sets the configBackup system property only when the
        // archive exists; if it does not, the audit file keeps only its start line.
        BufferedWriter bufferedWriter = null;
        String backupAuditFilePath= PureUtils.rootDir+"Patch"+File.separator+"BackupAudit.txt"; //No I18N
        // A relative destination is resolved under rootDir. With the default "backup" this
        // points into the product's backup directory.
        String bkpFileName = (new File(destination).isAbsolute() ? "" : rootDir) + destination+File.separator+zipFileName + util.getExtension();
        logger.log(Level.INFO, "BackUpImpl.makeAuditEntry() -  bkpFileName :: "+bkpFileName+" exists ::: "+(new File(bkpFileName)).exists()); //No I18N
        try{
            if((new File(bkpFileName)).exists()){
                File file = new File(backupAuditFilePath);
                // Append mode keeps the start line that backupDB wrote earlier in this upgrade
                // run.
                bufferedWriter = new BufferedWriter(new FileWriter(file, true)); //No I18N
                bufferedWriter.write("Backup - Completed Successfully ...."); //No I18N
                System.setProperty("configBackup", "true"); //No I18N
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            try{
                if(bufferedWriter != null) {
                    bufferedWriter.close();
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static void main(String args[]) {
        BackUpImpl backupImpl = new BackUpImpl();
        // parseArgs inside backupDB may already have ended the process on a bad argument, so this
        // call can stop the run before it returns.
        boolean backedUp = backupImpl.backupDB(args);

        // Outside upgrade the process exits with status 0 on success and 1 on failure. During
        // upgrade it returns normally after the audit entry.
        if(!isUpgrade) {
            System.exit(backedUp ? 0 : 1);
        }
        else{
            backupImpl.makeAuditEntry();
        }
    }
}
