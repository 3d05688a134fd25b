/*
 * Runs a command-line database backup. It loads the database connection settings, parses the
 * options into one shared Properties bag, and stops early while the web server port or a local
 * PostgreSQL port still answers. It then hands the bag to a BackupDB instance that carries out the
 * chosen kind of backup. Instance fields keep the temporary directory, logger and success flag
 * that the cleanup step reads afterwards. backupDBProps repeats the flow without the
 * running-server checks and returns the bag instead of a flag.
 */
package jdbc;

import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BackUpImpl{

    // Polled by PrintAnimate to know when to stop the spinner.
    private static boolean backupComplete;
    private char fs = File.separatorChar;
    private File backupDir;
    private boolean isBackupSuccess;
    private String rootDir = PureUtils.rootDir;
    /**
     * Holds the message returned by getErrorMsg: the last banner line when a running server stops
     * the run, otherwise whatever BackupDB reports.
     */
    private String errMsg="";//No I18N
    private String dbServerName;
    /**
     * Relative default, replaced by -destination; it names both the parent of the temporary
     * directory and the place a failed run's log is copied to.
     */
    private String destination="backup";//No I18N
    private Logger logger;
    private BackupDBUtil util;
    public AbstractBackupDB backupDB;

    /**
     * rootDir is replaced only when the isIT360 system property is exactly "true" and
     * webnms.rootdir is set; otherwise the PureUtils default stays.
     */
    public BackUpImpl() {
      util=BackupDBUtil.getInstance();
        String isIT360 = System.getProperty("isIT360");
        if(isIT360 !=null && isIT360.equals("true")) {//No I18N
            String rootDirTemp = System.getProperty("webnms.rootdir");//No I18N
            if (rootDirTemp != null) {
                rootDir = rootDirTemp;
            }
        }
    }

    /**
     * Returns true only when BackupDB reports success. It returns false when no temporary
     * directory can be made or a server is found running, and parseArgs may end the JVM with
     * status 1 on bad options.
     */
    public boolean backupDB(String[] args){ 
        Properties prop=new Properties();
        prop.put("isBkpNetFlow", true);//No i18N
        prop.put("isBkpNCM", true);//No i18N
        util.initializeResourceBundle(rootDir);
        String dbPropsFile=FileConstants.DBPARAMS_CONF;
        Properties dbProps=util.getDBProps(dbPropsFile);
        prop.put("dbProps",dbProps);//No i18N
        // dbServerName must be present in the params file, because a missing key makes toUpperCase
        // throw NullPointerException here.
        this.dbServerName=dbProps.getProperty("dbServerName").toUpperCase();//No i18N
        // Parsing must come after dbServerName is known, since -targetdb is compared against it
        // and a missing target defaults to it.
        parseArgs(args,prop);

        if((this.backupDir=util.getTempDir(destination))==null){
           System.out.println(this.errMsg=NmsUtil.GetString("dbmaintanence.backup.privilegenotavailable"));
            return false;
        }
        String bkpMode=prop.getProperty("mode");//No I18N
        // targetdb is non-null here, because parseArgs either fills in defaults or exits.
        String fileName=util.getFileName(bkpMode,this.dbServerName, prop.getProperty("targetdb").toUpperCase());
        // The log is written inside the temporary directory, as backupDir/<fileName>.log, so
        // doCleanUp must copy it out before deleting that directory.
        String logFileName=backupDir.getPath()+fs+fileName+".log";//No I18N
        logger=util.getLogger("BACKUPDB",logFileName,false);//No i18N
         // A successful connection to the web server port on localhost is taken to mean the server
         // is running, and the backup is refused.
         if(util.checkConnection("localhost",Integer.parseInt(NmsUtil.getWebServerPort()))){//No i18N
           logger.log(Level.INFO,errMsg="\n***************************************************************************");//No I18N
           logger.log(Level.INFO,errMsg="*  The OpManager server is running. Please stop the server and try again. *");//No I18N
           logger.log(Level.INFO,errMsg="***************************************************************************\n");//No I18N
           return false;
            }
        // An open PostgreSQL port blocks the backup only when the configured host is localhost; a
        // reachable remote host is let through.
        if(dbProps.getProperty("dbServerName").toUpperCase().equalsIgnoreCase("POSTGRESQL")){
            if(util.checkConnection(dbProps.getProperty("hostName"),Integer.parseInt(dbProps.getProperty("port")))){//No i18N
              if(dbProps.getProperty("hostName").equalsIgnoreCase("localhost")){
                logger.log(Level.INFO,errMsg="\n***************************************************************************************************************************************************");//No I18N
                logger.log(Level.INFO,errMsg="*  The DB server is running. Please stop the PostgreSQL server by executing the stopPgsql.bat/sh under the OpManager\\bin directory and try again.  *");//No I18N
                logger.log(Level.INFO,errMsg="****************************************************************************************************************************************************\n");//No I18N
                return false;
              }
            }
        }
      if ("MSSQL".equals(this.dbServerName)) {//No I18N
        Long sqlVersion = util.getSQLVersion(dbProps);
        // The Long is unboxed for this comparison; only a nonzero version is stored as sqlVersion.
        if (sqlVersion != 0) {
          prop.setProperty("sqlVersion", sqlVersion + "");
        }
      }
      util.updateServerRole(prop);
        prop.put("logFile",new File(logFileName));//No I18N

        if(prop.get("isDebugMode")!=null) util.enableDebug(logger);//No I18N
        logger.log(Level.FINE,"*******************   Backup DB Started ***********************");//No i18N
        logger.log(Level.FINE,"Backup Started on "+ util.getFormattedDate()+" at "+util.getFormattedTime());//No i18N
        logger.log(Level.FINER,"fileName : "+fileName);//No i18N

        prop.put("backupDir",backupDir);//No i18N
        prop.put("fileName",fileName);//No i18N
        prop.put("destination",destination);//No i18N
        // isConfigAlone is true only for mode configdata, which still goes through doBackup along
        // with mode all.
        prop.put("isConfigAlone",bkpMode.equals("configdata")?true:false);//No i18N

        String format=prop.getProperty("format");//No i18N
        if(format==null) format="";//No i18N
        backupDB = new BackupDB();

        // Mode picks the BackupDB call: configfiles goes to createConfZip, zip to
        // backupDataAndConfDirectories, and all or configdata to doBackup.
        if (bkpMode.equals("configfiles"))//NO I18N
            isBackupSuccess=backupDB.createConfZip(prop);
        else if (bkpMode.equals("zip"))//NO I18N
            isBackupSuccess=backupDB.backupDataAndConfDirectories(prop);
        else {
            isBackupSuccess = backupDB.doBackup(prop);
        }
        this.errMsg = backupDB.getErrorMsg();
        logger.log(Level.FINE,"Backup finished on : "+util.getFormattedDate()+" at "+util.getFormattedTime());        //No i18N
        logger.log(Level.FINE,"*******************   Backup DB Completed ***********************");   //No I18N
        // Cleanup runs after the final log lines so the file handler is closed only once the log
        // is complete.
        doCleanUp(prop);
        return isBackupSuccess;
    }

    /**
     * Console spinner that writes a backspace and the next of four characters every 75 ms. Once
     * backupComplete is true it prints the backup path and exits the JVM with status 1. Both kinds
     * of exception are swallowed, so the loop keeps spinning.
     */
    static class PrintAnimate extends Thread{
        private final BackUpImpl owner;

        PrintAnimate(BackUpImpl impl) {
            this.owner = impl;
        }

        public void run(){
            int i=0;
            char[] animChars={'|', '/', '-', '\\'};
            while(true){
                System.out.print("\b" + animChars[i++]); // erase and print next char.//No I18N
                // After index 3 is printed, i becomes 4 and is wrapped back to 0, giving the cycle
                // | / - \.
                if (i > 3)i = 0;
                try {
                    if (!backupComplete) {
                        Thread.sleep(75);
                    } else {
                        System.out.print("\b O.K."); //No I18N
                        System.out.println("\n\n\nBackup data file \"" + this.owner.backupDir.getAbsolutePath() + "\" successfully created and taking backup is completed. ");//No i18N
                        System.exit(1);
                        break;
                    }
                } catch (InterruptedException ex) {
                } catch (Exception ex){
                }
            }
        }
    }
    
    /**
     * Does the same preparation and backup as backupDB but skips the running-server checks, the
     * MSSQL version lookup and updateServerRole. It returns null only when no temporary directory
     * can be made; otherwise it returns the filled bag whether or not the backup succeeded.
     */
    public Properties backupDBProps(String[] args){ 
      Properties prop=new Properties();
      prop.put("isBkpNetFlow", true);//No i18N
      prop.put("isBkpNCM", true);//No i18N
      util.initializeResourceBundle(rootDir);
      String dbPropsFile=FileConstants.DBPARAMS_CONF;
      Properties dbProps=util.getDBProps(dbPropsFile);
      prop.put("dbProps",dbProps);//No i18N
      this.dbServerName=dbProps.getProperty("dbServerName").toUpperCase();//No i18N
      parseArgs(args,prop);

      if((this.backupDir=util.getTempDir(destination))==null){
        return null;
      }
      String bkpMode=prop.getProperty("mode");//No I18N
      String fileName=util.getFileName(bkpMode,this.dbServerName, prop.getProperty("targetdb").toUpperCase());
      String logFileName=backupDir.getPath()+fs+fileName+".log";//No I18N
      logger=util.getLogger("BACKUPDB",logFileName,false);//No i18N
      
      prop.put("logFile",new File(logFileName));//No I18N

      if(prop.get("isDebugMode")!=null) util.enableDebug(logger);//No I18N
      logger.log(Level.FINE,"*******************   Backup DB Started ***********************");//No i18N
      logger.log(Level.FINE,"Backup Started on "+ util.getFormattedDate()+" at "+util.getFormattedTime());//No i18N
      logger.log(Level.FINER,"fileName : "+fileName);//No i18N

      prop.put("backupDir",backupDir);//No i18N
      prop.put("fileName",fileName);//No i18N
      prop.put("destination",destination);//No i18N
      prop.put("isConfigAlone",bkpMode.equals("configdata")?true:false);//No i18N

      String format=prop.getProperty("format");//No i18N
      if(format==null) format="";//No i18N
      backupDB = new BackupDB();
      
      if (bkpMode.equals("configfiles")) {//No I18N
        isBackupSuccess = backupDB.createConfZip(prop);
      } else if (bkpMode.equals("zip")) {//No I18N
        isBackupSuccess = backupDB.backupDataAndConfDirectories(prop);
      } else {
        isBackupSuccess = backupDB.doBackup(prop);
      }
      this.errMsg = backupDB.getErrorMsg();
      logger.log(Level.FINE,"Backup finished on : "+util.getFormattedDate()+" at "+util.getFormattedTime());        //No i18N
      logger.log(Level.FINE,"*******************   Backup DB Completed ***********************");   //No I18N
      doCleanUp(prop);
      return prop;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * The handler is closed first so the log file is flushed before it is copied. On failure the
     * log goes to destination/<log name>, and then the whole temporary directory is deleted, so
     * the copy has to come before the delete.
     */
    private void doCleanUp(Properties prop){
        File temp;
        if(logger != null) util.closeFileHandler(logger);
        if(!isBackupSuccess){
            temp=(File)prop.get("logFile");//NO I18N
            OpmCommonUtil.copyFile(temp.getAbsolutePath(),destination+fs+temp.getName(),true);
        }
        if(backupDir!=null && backupDir.exists() ){
            OpmCommonUtil.deleteDirectory(backupDir.getPath());
        }
    }

    /**
     * Options are read only while each argument starts with "-"; the first argument without a dash
     * ends parsing, and option names are case-insensitive. A missing value after -mode, -targetdb
     * or -threads throws ArrayIndexOutOfBoundsException, which becomes the usage text. Any error
     * is printed and the JVM exits with status 1.
     */
    private void parseArgs(String[] args,Properties prop){
        int i = 0;
        // This local errMsg shadows the field, so parse errors never reach getErrorMsg.
        String errMsg=null;
        String usage="\nUsage: BackUpImpl [-mode (all | configdata | configfiles | zip)] [-targetdb (mssql | pgsql)] [-destination (destination directory)] [-threads (1-15)]  [-debug]\n"; //No i18N
        try{
            while (i < args.length && args[i].startsWith("-")) {//NO I18N
                String arg = args[i++].toLowerCase();
                if(arg.equals("-mode")){//NO I18N
                    String temp=args[i++].toLowerCase();
                    // An invalid mode breaks out of the loop at once, so later options are not
                    // read.
                    if(!temp.matches("all|configdata|configfiles|zip")){//No i18N
                        errMsg=MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument1"),"mode","all or configdata or configfiles or zip");//NO I18N
                        break;
                    }
                    else
                        prop.setProperty("mode",temp);
                }
                else if(arg.equals("-targetdb")){//NO I18N
                    String temp=args[i++].toLowerCase();
                    String destDBType=null;
                    if(temp.matches("mssql|pgsql")){//No i18N
                        // "pgsql" maps to POSTGRESQL and "mssql" to MSSQL, matching the
                        // upper-cased dbServerName; for example, -targetdb pgsql against an MSSQL
                        // server sets the first error below.
                        destDBType=(temp.equals("pgsql")?"POSTGRESQL":temp.toUpperCase());//No i18N
                            prop.setProperty("targetdb", destDBType);//No I18N
                    }
                    // A value that is neither mssql nor pgsql leaves destDBType null, so no error
                    // is raised and targetdb is later defaulted to the current server.
                    if(destDBType!=null && !destDBType.equals(this.dbServerName)){
                        if(destDBType.equals("POSTGRESQL"))//No i18N
                            errMsg="MSSQL to POSTGRESQL backup not supported";
                        else
                        errMsg="Use <Home>\\bin\\MigrateDB.bat for POSTGRESQL to MSSQL migration";//No I18N
                    }
                }
                else if(arg.equals("-destination") && i < args.length){//NO I18N
                    // A trailing -destination with no value fails the bounds check and is silently
                    // ignored, like any unknown option.
                    this.destination=args[i++];
                }
                else if(arg.equals("-debug")){//NO I18N
                    prop.put("isDebugMode",true);//NO I18N
                }
                else if(arg.equals("-exclude") && i < args.length) {
                    // Takes a comma-separated list; "netflow,ncm" clears both flags, and other
                    // names are ignored.
                    String[] plugins = args[i++].split(",");
                    for (String plugin : plugins) {
                        if (plugin.equalsIgnoreCase("netflow")) {
                            prop.put("isBkpNetFlow", false);//No i18N
                        } else if (plugin.equalsIgnoreCase("ncm")) {
                            prop.put("isBkpNCM", false);//No i18N
                        }
                    }
                }
                else if(arg.equals("-threads")){
                    try{
                        int j = Integer.parseInt(args[i++]);
                        prop.put("threads",j);
                        // Out of range, such as -threads 20, sets errMsg but parsing continues, so
                        // later options are still read before the exit.
                        if(j<1 || j>15){//No i18N
                            errMsg=MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument2"),"threads", "1 and 15");
                            continue;
                        }else{
                            prop.put("threads",j);
                        }
                    }catch(Exception e){
                        errMsg=MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument2"),"threads", "1 and 15");
                        continue;
                    }
                }
                }
            // Defaults are filled in only when no error was found, since any error leads to exit
            // anyway.
            if(errMsg==null){
                if(prop.getProperty("mode")==null)//No i18N
                    prop.setProperty("mode","all");//No i18N
                if(prop.getProperty("targetdb")==null)//No i18N
                    prop.setProperty("targetdb",this.dbServerName);//No i18N
            }
        }catch(Exception ex){
            // Any exception, such as a missing option value, replaces the message with the usage
            // text.
            errMsg=usage;
        }
        if(errMsg!=null){
            System.out.println(errMsg);
            System.exit(1);
        }
    }
    
  public static void main(String[] args) {
        BackUpImpl backupImpl=new BackUpImpl();
        // Exit status 0 means the backup succeeded and 1 means it failed or was refused.
        System.exit(backupImpl.backupDB(args) ? 0 : 1);
    }

}
