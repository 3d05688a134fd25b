/*
 * Backs up a relational database into one zip archive. doBackup runs parseArgs, init, backupDB and
 * doCleanUp in that order: parseArgs sets the flags and paths, init fixes the base file name and
 * opens a log in a temporary directory, and backupDB builds the table list, writes every row as an
 * INSERT statement into a dump file, runs optional plug-in backups, then packs everything. State
 * is shared through fields: the static dbProp and conn hold the settings and the one open
 * connection, and the instance fields fileName and backupDir name every intermediate file.
 * getDBProps must run before getConnection, which reads dbProp.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.me.opmanager.npm.NetFlowDetails;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.ncm.NCMUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

/**
 * Holds the run's options and paths in instance fields and the connection settings, connection and
 * logger in static fields, so the static helpers startMysql and getConnection can use them.
 */
public class BackUpImpl {

    /**
     * Loaded at most once per JVM by getDBProps and read by getConnection and startMysql, so those
     * two fail if it is still null.
     */
    static Properties dbProp ;
    /**
     * The single connection used for every query; in-process it comes from NmsUtil.relapi,
     * otherwise getConnection opens it, and doCleanUp closes it.
     */
    static Connection conn;

    /**
     * Also used as the file to look for after the NetFlow script runs, and as the name recorded in
     * the archive and in the property file.
     */
    String netFlowBkpFileName = "Netflow_database_backup.zip";
    String ncmBkpFileName = "NCM_database_backup.zip";

    String fs                = System.getProperty("file.separator");
    String PROP_FILE         = "Backuprestore.properties";
    /**
     * Directory of the final zip, relative to the working directory unless -destination gives
     * another; the temporary directory is created from it too.
     */
    String destination       = "backup";
    String ZIP_EXT           = ".zip";
    String LOG_EXT           = ".log";
    String XML_EXT           = ".xml";
    String SQL_EXT           = ".sql";
    String DATA_EXT          = ".data";
    /**
     * dbServerName is upper-cased from dbProp and picks the dump path; errMessage keeps the
     * failure text returned by getErrorMessage.
     */
    String dbServerName,
           errMessage;
    /**
     * Set by -schemafilename; when null, getTablesFromDataBaseSchema fills in the default under
     * ROOT_DIR/conf.
     */
    String schemaFileName,
           logFileName ;
    /**
     * Temporary directory that holds the log, dump, XML, data and property files until doCleanUp
     * deletes it.
     */
    File backupDir;

    /**
     * isConfigAlone (-config) limits the backup to configuration tables; timesten changes how
     * INTEGER columns are read; stopMysqld records that this run started MySQL and so must stop it
     * again.
     */
    boolean isConfigAlone,
            isSeparateJVM,
            isDebugMode,
            isBackUpSuccess,
            timesten,
            stopMysqld;
    /**
     * Set only when a plug-in backup produced its file; they decide whether that file goes into
     * the data archive and into the property file.
     */
    boolean isNetFlowBkpAvailable,
            isNCMBkpAvailable;


    static String ROOT_DIR = ".";
    static Logger logger;
    /**
     * Page size for MySQL tables; a table with more rows than this is read in ordered pages of
     * this many rows.
     */
    private static int LIMIT = 5000;

    /**
     * When true it overrides both other prefixes in init with "BackUpConf_".
     */
    static boolean isConfAlone ;

    /**
     * Base name shared by every artefact of one run, e.g. base.sql, base.xml, base.data, base.log
     * and base.zip.
     */
    String fileName;

    public BackUpImpl() {
        // ROOT_DIR is static, so each new instance overwrites it for all code. It falls back to the
        // current directory when the property is unset.
        ROOT_DIR = System.getProperty("webnms.rootdir", ".");
    }

    /**
     * Must run after parseArgs, because destination and isConfigAlone shape the directory and the
     * name, and before backupDB, which needs backupDir, fileName and logger. The separateJVM
     * system property must be set, since its value is compared without a null check.
     */
    public void init() {
        if(System.getProperty("separateJVM").equalsIgnoreCase("true"))isSeparateJVM = true;

        // mkdir creates only the last level, so a destination whose parent is missing is not
        // created here.
        File file = new File(destination);
        if(!file.exists()) {
            file.mkdir();
        }
        backupDir = BackupDBUtil.getTempDir(destination);
        // A full backup gets "BackUp_", -config gets "BackUpConfig_", and isConfAlone replaces
        // either with "BackUpConf_".
        String prefix = isConfigAlone ? "BackUpConfig_" : "BackUp_";
        if(isConfAlone) prefix = "BackUpConf_";

        fileName = BackupDBUtil.getFileName(prefix);
        // When a build number is found it is appended after an underscore, so base name N and
        // build 123 give N_123.
        String buildNumber = OpmCommonUtil.getBuildNumber(ROOT_DIR+fs+"html"+fs+"About.properties");
        if(buildNumber!=null && !buildNumber.equals("")) {
            fileName += "_"+buildNumber;
        }
        // The log lives in the temporary directory; it is zipped into the final archive on success
        // and copied to destination by doCleanUp on failure.
        logFileName = backupDir.getPath()+fs+fileName+LOG_EXT;
        logger = BackupDBUtil.getLogger(logFileName,BackUpImpl.class.getName());
        if(isDebugMode) BackupDBUtil.enableDebug(logger);
        logger.log(Level.FINE,"*******************   Backup DB Started ***********************");
        logger.log(Level.FINE,"Backup Started on "+BackupDBUtil.getFormattedDate()+" at "+BackupDBUtil.getFormattedTime());
        logger.log(Level.FINER,"fileName : "+fileName);
        BackupDBUtil.initializeResourceBundle(ROOT_DIR);
    }

    /**
     * Returns 0 when the steps ran without an exception and 1 when the server could not be reached
     * or any step threw, with the reason in errMessage. Steps run in a fixed order: settings,
     * connection, table list and XML, dump, plug-in backups, property file, data archive, final
     * zip.
     */
    public int backupDB() {

        try {
            // Comes first because dbServerName, the host and port, and getConnection all read
            // dbProp.
            getDBProps();
            dbServerName = dbProp.getProperty("dbServerName").toUpperCase();
            // timesten is read by writeInsertQueryToFile for every INTEGER column.
            timesten = dbServerName.equals("TIMESTEN"); 
           
            // A separate JVM first checks that the server port answers; a local MySQL that does
            // not is started here, and any other server ends the backup with 1.
            if(isSeparateJVM) {
                String hostName  = dbProp.getProperty("hostName");
                int portNo       = Integer.parseInt((dbProp.getProperty("port")));
                if(!BackupDBUtil.checkConnection(hostName,portNo)) {
                                       
                    if(dbServerName.equals("MYSQL") && OpmCommonUtil.isResourceLocalHost(hostName)) {
                        logger.log(Level.INFO,"\nPlease wait ! Trying to start MySql server .....");
                        startMysql();
                        logger.log(Level.INFO,"Successfully started MySql server.");
                        // Lets both the success path and the catch block stop the server this run
                        // started.
                        stopMysqld = true;
                    }
                    else {
                        errMessage = MessageFormat.format(NmsUtil.GetString("{0} server is not running in {1}. Kindly start the server and try again"),dbServerName,hostName);
                        logger.log(Level.INFO,errMessage);
                        return 1;
                    }
                }
            }
            else {
                conn = NmsUtil.relapi.getConnection();
            }
            
            // Reached in a separate JVM, or in-process when relapi gave no connection;
            // getConnection then opens one from dbProp.
            if(conn == null) {
                logger.log(Level.INFO,"\nTrying to get DB connection .....");
                getConnection();
                logger.log(Level.INFO,"Successfully connected to DB.\n");
            }
            
            ArrayList allTables = new ArrayList(600);
            // Intermediate files go in backupDir and only the zip goes in destination, so
            // destination "backup" and base name N give backup/N.zip.
            String xmlFileName = backupDir.getPath()+fs+fileName+XML_EXT;
            String propFileName = backupDir.getPath()+fs+PROP_FILE;
            String zipFileName  = destination+fs+fileName+ZIP_EXT;
            String dumpFileName = backupDir.getPath()+fs+fileName+SQL_EXT;
            String dataFileName = backupDir.getPath()+fs+fileName+DATA_EXT;
            

            // Building the table list also writes the dynamic-table XML, so both exist before the
            // dump starts.
            getAllTableNames(allTables,xmlFileName);
            dumpDataToFile(dumpFileName,allTables);
            allTables.clear();
            
            // Each plug-in backup returns null when skipped or failed; the availability flags they
            // set decide whether the returned path is used.
            String netFlowFile = backupNetFlowDB();
            String ncmFile = backupNCMDB(backupDir.getPath());

            // Has to follow the plug-in backups because the file records their names only when the
            // availability flags are set.
            createPropertyFile(propFileName,isConfigAlone?"backupdb_config":"backupdb_alltables");
            HashMap files = new HashMap();
            files.put("propFileName",propFileName);
            files.put("dumpFileName",dumpFileName);
            files.put("xmlFileName",xmlFileName);
            files.put("ncmFileName",ncmFile);
            files.put("netFlowFileName",netFlowFile);
            files.put("logFileName",logFileName);
            files.put("dataFileName",dataFileName);

            // The data archive is built before the final zip because the final zip includes it.
            createDataFile(dataFileName,files);
            createZipFile(zipFileName,files);

            // Success is judged by whether the zip file exists; isBackUpSuccess then decides
            // whether doCleanUp copies the log out.
            File file = new File(zipFileName);
            if(file.exists()) {
                isBackUpSuccess = true;
                logger.log(Level.INFO,"\nBackup file successfully created and is located in "+file.getCanonicalPath()+".\n");
            }
            else {
                logger.log(Level.INFO,"Unable to create backup file.");
            }
            if(stopMysqld) CreateWebNmsDB.stopMysqld();
        }
        catch(Exception ex) {
            // A BackupException carries its own message; any other exception, or one with a null
            // message, gets the generic text below.
            if(ex instanceof BackupException ) {
                errMessage = ex.getMessage();
                logger.log(Level.SEVERE,"\n",ex);
            }
            if(errMessage == null) {
                errMessage = NmsUtil.GetString("Error occurred during Backup");
                logger.log(Level.SEVERE,errMessage,ex);
            }
            if(stopMysqld) CreateWebNmsDB.stopMysqld();
            return 1;
        }
        return 0;
    }

    /**
     * Prints a spinner on the console by backspacing and redrawing one of four characters every 75
     * ms, polling the isBackUpSuccess flag of the given backup; once it is true it prints the
     * result and leaves the loop.
     */
    static class PrintAnimate extends Thread {
        private final BackUpImpl backUpImpl;
        PrintAnimate(BackUpImpl backUpImpl){
            this.backUpImpl = backUpImpl;
        }
        public void run(){
            int count = 0;
            char spinner[] = {'|', '/', '-', '\\'};
            while(true){
                System.out.print("\b"+spinner[count]);
                // Wraps count back to 0 after 3 so it always indexes the four-element spinner
                // array.
                if(++count>3){
                    count = 0;
                }
                try{
                    if (backUpImpl.isBackUpSuccess){
                        System.out.print("\b O.K.");
                        System.out.println("\n\n\nBackup data file \""+backUpImpl.fileName+".Zip\" successfully created and taking backup is completed. ");
                        break;
                    }
                    sleep(75);
                }
                catch(InterruptedException ie){
                }
                catch(Exception e){
                }
            }
        }
    }

    /**
     * Starts the server through CreateWebNmsDB with this run's root directory and the URL from
     * dbProp, then throws a BackupException when CreateWebNmsDB reports the daemon did not start.
     */
    public static void startMysql()throws Exception {
        CreateWebNmsDB.main(new String []{ "NMS_HOME",ROOT_DIR,"URL",dbProp.getProperty("url"),"CREATE_DB","true","EXIT","false"});
        if(!CreateWebNmsDB.isDemonstarted) {
            throw new BackupException(NmsUtil.GetString("Unable to start Mysql server"));
        }
    }

    /**
     * Fills allTables with the names to dump. Both modes start from the schema file, the data
     * dictionaries and the Hibernate tables; a configuration backup then requires each to exist
     * and applies the exclusions, while a full backup also collects STRINGDATA and STATSDATA
     * tables from the database and tables named in MetaTable, writes their definitions to the XML
     * file and only logs the missing ones.
     */
    public void getAllTableNames(ArrayList allTables,String xmlFileName)throws Exception {
        logger.log(Level.INFO,"Please wait ! Reading tables from configuration .....\n");
        ArrayList tablesFromDB = BackupDBUtil.getAllTablesFromDB(getConnection());
        // An empty database aborts the whole backup with a BackupException.
        if(tablesFromDB.size() == 0) {
            throw new BackupException(NmsUtil.GetString("No tables found in DB. Hence backup is not possible"));
        }
        if(isConfigAlone) {
            getTablesFromDataBaseSchema(allTables,null);
            getTablesFromDataDictionary(allTables);
            BackupDBUtil.addHibernateTables(allTables);

            //Tables list after removing non existing tables 
            checkTablesinDB(tablesFromDB,allTables,true);
            //Tables list after removing excludes tables from backup.
            excludeTables(allTables);            
        }
        else {
            ArrayList dynamicTables = new ArrayList(200);
            HashMap dynamicTablesDef = new HashMap();

            getTablesFromDataBaseSchema(allTables,dynamicTablesDef);
            getTablesFromDataDictionary(allTables);
            BackupDBUtil.addHibernateTables(allTables);
            HashMap dynamicTablesdefResult = getDynamicTablesFromDB(tablesFromDB,dynamicTables,dynamicTablesDef);
            // The XML holds only the tables found in the database by getDynamicTablesFromDB,
            // written before the MetaTable names are added.
            writeToXmlFile(xmlFileName,dynamicTablesdefResult);
            getDynamicTablesFromMetaTable(dynamicTables);
            //Tables list after removing non existing tables
            checkTablesinDB(tablesFromDB,allTables,true);
            // Dynamic tables are passed with false, so a missing one is dropped and logged instead
            // of aborting.
            checkTablesinDB(tablesFromDB,dynamicTables,false);
            //Tables list after adding dynamic tables.
            allTables.addAll(dynamicTables);
            dynamicTables.clear();
            dynamicTablesDef.clear();

            //Tables list after removing excluded tables 
            excludeTables(allTables);
        }
        tablesFromDB.clear();
        allTables.trimToSize();
        logger.log(Level.FINE,"Tables to backup : "+allTables);
    }

    /**
     * Walks allTables from the end so removing an entry never shifts the ones still to visit, and
     * looks each name up in tablesFromDB ignoring case. For allTables [A, B] and database names
     * [a], A matches a and B is missing; with throwEx true the first missing name aborts with a
     * BackupException, otherwise it is removed and logged. The removal uses remove(Object), which
     * drops the first entry exactly equal to the name.
     */
    void checkTablesinDB(List tablesFromDB,ArrayList allTables,boolean throwEx) throws Exception {
        for(int k = allTables.size()-1 ; k >= 0 ;) {
            int j = 0;
            String tableName = (String)allTables.get(k--);
            boolean isTableExists = false;
            while(j < tablesFromDB.size()) {
                if(tableName.equalsIgnoreCase((String)tablesFromDB.get(j++))) {
                    isTableExists = true;
                    break;
                }
            }
            if(!isTableExists) {
                allTables.remove(tableName);
                if(throwEx) {
                    throw new BackupException(MessageFormat.format(NmsUtil.GetString("{0} table does not exists"),tableName));
                }else {
                    logger.log(Level.INFO,"\n"+tableName+" table does not exits in DB. Skipping table backup.");
                }
            }
        }
    }

    /**
     * The removals of BEFailOver, Event and EVENTUSERPROPS use exact, case-sensitive matches, and
     * each call drops one occurrence.
     */
    void excludeTables(ArrayList allTables) {
        allTables.remove("BEFailOver");
        allTables.remove("Event");
        allTables.remove("Event");
        // the events' properties (Event.hbm.xml) go with the events
        boolean eventProps = allTables.remove("EVENTUSERPROPS");
        // Only configuration backups drop MetaTable and read the SKIP_BACKUP list; a failure while
        // reading it is only logged, so the backup goes on with the unfiltered list.
        if(isConfigAlone) {
            try {
                allTables.remove("MetaTable");
                String conf_file = ROOT_DIR+fs+"conf"+fs+"BackUp.conf";
                XMLDataReader xmlData = new XMLDataReader(conf_file, false);
                Enumeration nodes = xmlData.getRootChildNodes().elements();
                while (nodes.hasMoreElements()) {
                  XMLNode node = (XMLNode) nodes.nextElement();
                  // node type 4 is skipped
                  if (node.getNodeType() == 4)continue;
                  if (node.getNodeName().equals("SKIP_BACKUP")) {
                    String dontBackUpTables = (String)node.getAttribute("TABLES");
                    // Tokens are trimmed, so in "A, B" the second name is "B". Each token
                    // removes at most one matching entry, the last one in the list, compared
                    // without regard to case.
                    StringTokenizer str = new StringTokenizer(dontBackUpTables,",");
                    while (str.hasMoreElements()) {
                      String exTable = str.nextToken().trim();
                      for (int k=allTables.size()-1;k>=0;k--) {
                        String tab = (String) allTables.get(k);
                        if (exTable.equalsIgnoreCase(tab)) {
                          allTables.remove(k);
                          break;
                        }
                      }
                    }
                    // Only the first SKIP_BACKUP element is used.
                    break;
                  }
                }
            }
            catch(Exception ex) {
                logger.log(Level.INFO,"Exception while excluding tables from backup.",ex);
            }
        }
        else {
            // In a full backup "Event" is removed above and added back here, so it appears exactly
            // once and comes last in the dump order, followed by its properties.
            if(!allTables.contains("Event")) allTables.add("Event");
            if(eventProps) allTables.add("EVENTUSERPROPS");
        }
    }

    /**
     * Reads table names and dynamic-table field definitions from the schema file line by line. For
     * "CREATE TABLE Foo(id INT" the third token is "Foo(id", cut at the parenthesis to "Foo"; a
     * line "create table Foo (" gives "Foo" directly. A STATS or STRING block is joined and stored
     * under STATSDATA_FIELDS or STRINGDATA_FIELDS, the keys getDynamicTablesFromDB looks up.
     */
    void getTablesFromDataBaseSchema(ArrayList allTables,HashMap dynamicTablesDef) throws Exception {
        BufferedReader in = null;
        try
        {
            if(schemaFileName == null) {
                 schemaFileName = ROOT_DIR+fs+"conf"+fs+"DatabaseSchema.conf";
            }
            in = new BufferedReader(new FileReader(new File(schemaFileName)));
            String line = null;
            while( (line=in.readLine()) != null) {
                line = line.trim();

                if(line.toLowerCase().startsWith("create table")) {

                    StringTokenizer stringtokenizer = new StringTokenizer(line);

                    stringtokenizer.nextToken();
                    stringtokenizer.nextToken();

                    String tableName = stringtokenizer.nextToken();
                    int index = tableName.indexOf("(");
                    if(index != -1) {
                        tableName = tableName.substring(0,index);
                    }
                    allTables.add(tableName);
                }
                else if(line.equals("<STATS>") || line.equals("<STRING>")){
                    // For the line "<STATS>", dataTag is "STATS" plus "DATA_FIELDS", giving
                    // STATSDATA_FIELDS, and the closing tag looked for is "</STATS>".
                    String endTag    = "",
                           dataFields = "",
                           dataTag    = line.substring(1,line.length()-1)+"DATA_FIELDS";
                    endTag = "</"+line.substring(1);
                    // Trimmed lines are joined with no separator; a block without its closing tag
                    // reads null at end of file and fails, which surfaces as a BackupException.
                    while(! ((line=in.readLine()).equals(endTag))) {
                        dataFields += line.trim();
                    }
                    // Keeps the text from the first parenthesis, so "X (a INT, b INT)" becomes "(a
                    // INT, b INT)".
                    int index = dataFields.indexOf("(");
                    if(index != -1) {
                        dataFields = dataFields.substring(index);
                    }
                    // In configuration mode the map passed in is null, so definitions are read but
                    // not stored.
                    if(!isConfigAlone)dynamicTablesDef.put(dataTag,dataFields);
                }
            }
            logger.log(Level.FINER,"Tables list after read from DatabaseSchema.conf file :"+allTables);
            logger.log(Level.FINER,"Dynamic tables definitions map  :"+dynamicTablesDef);
        }
        catch(Exception e) {
            // Any read error, including a missing schema file, aborts the backup.
            throw new BackupException(NmsUtil.GetString("Exception reading DatabaseSchema tables"),e);
        }
        finally {
            try {
                if(in != null)in.close();
            }
            catch(Exception ex) {}
        }
    }

    /**
     * Picks the database tables whose upper-cased names start with STRINGDATA or STATSDATA,
     * leaving out STATSDATA_DAILY, STATSDATA_HTML and names starting with STATSDATA_HOURLY or
     * STATSDATASUM, so STATSDATA12 is kept and STATSDATASUM1 is not. Each kept name goes into
     * dynamicTables and into the returned map with its schema field definition, which is null when
     * the schema file had no matching block.
     */
    HashMap getDynamicTablesFromDB(List tablesFromDB,ArrayList dynamicTables,HashMap dynamicTablesDef) throws Exception {
        try {
            int i = 0;
            HashMap definitionMap = new HashMap(); 
            Object fields = null;
            while(i<tablesFromDB.size()) {
                String tableName = ((String)tablesFromDB.get(i++)).toUpperCase();
                if( (tableName.startsWith("STRINGDATA")) || (tableName.startsWith("STATSDATA"))) {
                    if((tableName.equals("STATSDATA_DAILY")) ||
                       (tableName.equals("STATSDATA_HTML")) ||
                       (tableName.startsWith("STATSDATA_HOURLY")) ||
                       (tableName.startsWith("STATSDATASUM"))){
                        continue;
                    }
                    fields = "";
                    if(tableName.startsWith("STRINGDATA")) {
                        fields = dynamicTablesDef.get("STRINGDATA_FIELDS");
                    }else if(tableName.startsWith("STATSDATA")) {
                        fields = dynamicTablesDef.get("STATSDATA_FIELDS");
                    }
                    definitionMap.put(tableName,fields);
                    dynamicTables.add(tableName);
                }
            }
            logger.log(Level.FINER,"Tables from DB : "+tablesFromDB);
            logger.log(Level.FINER,"Tables list after dynamic tables are read from DB : "+dynamicTables);
            return definitionMap;
        }
        catch(Exception e) {
            throw new BackupException(NmsUtil.GetString("Exception reading dynamic tables"),e);
        }
    }

    /**
     * Builds a DYNAMIC-TABLES element holding one DATABASE child named after the server and one
     * TABLE child per map entry with its Name and Fields, and writes it to the XML file. Entries
     * follow HashMap iteration order, so TABLE order is not fixed.
     */
    void writeToXmlFile(String xmlFileName,HashMap definitionMap) throws Exception {
        try {
            XMLNode dynamicTables = new XMLNode();
            dynamicTables.setNodeName("DYNAMIC-TABLES");
            dynamicTables.setNodeType(1);

            XMLNode database = new XMLNode();
            database.setNodeType(1);
            database.setNodeName("DATABASE");
            database.setAttribute("Name",dbServerName);
            dynamicTables.addChildNode(database);

            for(Iterator iterator = definitionMap.keySet().iterator() ; iterator.hasNext() ; ) {
                String tableName = (String)iterator.next();
                String fields = (String)definitionMap.get(tableName);
                XMLNode table = new XMLNode();
                table.setNodeType(1);
                table.setNodeName("TABLE");
                table.setAttribute("Name",tableName);
                table.setAttribute("Fields",fields);
                dynamicTables.addChildNode(table);
            }
            new XMLDataWriter(xmlFileName,dynamicTables);
        }
        catch(Exception e) {
            throw new BackupException(NmsUtil.GetString("Exception writing dynamic tables in xml file"),e);
        }
    }

    /**
     * Derives table names from each MetaTable row. With archive name A: a lookup starting with
     * STATSDATA_HOURLY gives A; IfRaw gives IFRAW_A; IfHourly gives both IFHOURLYRATE_A and
     * IFHOURLYSUM_A; an archive name that starts with the lookup name is used as is; anything else
     * gives the lookup name followed by A. Names are checked against the database later, ignoring
     * case.
     */
    void getDynamicTablesFromMetaTable(ArrayList dynamicTables) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String query = "select archivetablename,lookuptablename from MetaTable";
            stmt = getConnection().prepareStatement(query);
            rs = stmt.executeQuery();

            while(rs.next()) {
                String lookupTableName = rs.getString(2);
                String archiveTableName = rs.getString(1);
                if(lookupTableName.startsWith("STATSDATA_HOURLY")) {
                    dynamicTables.add(archiveTableName);
                }
                else if( lookupTableName.equalsIgnoreCase("IfRaw") ||
                    lookupTableName.equalsIgnoreCase("IfHCRaw")) {
                        dynamicTables.add(lookupTableName.toUpperCase()+"_"+archiveTableName);
                }
                else if( lookupTableName.equalsIgnoreCase("IfHCHourly") ||
                    lookupTableName.equalsIgnoreCase("IfHourly") ||
                    lookupTableName.equalsIgnoreCase("IfDaily") ||
                    lookupTableName.equalsIgnoreCase("IfHCDaily")) {
                    dynamicTables.add(lookupTableName.toUpperCase()+"RATE_"+archiveTableName);
                    dynamicTables.add(lookupTableName.toUpperCase()+"SUM_"+archiveTableName);
                }
                else if(archiveTableName.startsWith(lookupTableName)) {
                    dynamicTables.add(archiveTableName);
                }else {
                    dynamicTables.add(lookupTableName+archiveTableName);
                }
            }
            logger.log(Level.FINER,"Tables list after read dynamic tables from metatable :"+dynamicTables);
        }
        catch(Exception e) {
            throw new BackupException(NmsUtil.GetString("Exception reading dynamic tables"),e);
        }
        finally {
            BackupDBUtil.closeAll(rs,stmt);
        }
    }

    /**
     * Tables are read from both the data dictionary bundled with the classes and the one under
     * conf. A name already in the list is not added again.
     */
    void getTablesFromDataDictionary(ArrayList tables) throws Exception {
        try {
            // The bundled dictionary is loaded through MetaDataUtil and then parsed by
            // BackupDBUtil to read its table definitions.
            MetaDataUtil.loadDataDictionary(com.adventnet.db.persistence.metadata.DataDictionary.class.getResource("conf/data-dictionary.xml"),false);
            List tableDef = BackupDBUtil.getDataDictionary(com.adventnet.db.persistence.metadata.DataDictionary.class.getResource("conf/data-dictionary.xml")).getTableDefinitions();
            for (Iterator iterator = tableDef.iterator(); iterator.hasNext();) {
                TableDefinition tableDefinition = (TableDefinition) iterator.next();
                if(!tables.contains(tableDefinition.getTableName())) tables.add(tableDefinition.getTableName());
            }
            // The second dictionary is the one under ROOT_DIR/conf; contains compares with exact
            // case, so two names differing only in case are both kept.
            tableDef = BackupDBUtil.getDataDictionary(new File(ROOT_DIR+fs+"conf"+fs+"data-dictionary.xml").toURL()).getTableDefinitions();
            for (Iterator iterator = tableDef.iterator(); iterator.hasNext();) {
                TableDefinition tableDefinition = (TableDefinition) iterator.next();
                if(!tables.contains(tableDefinition.getTableName())) tables.add(tableDefinition.getTableName());
            }
            logger.log(Level.FINER,"Tables list after read from data-dictionary.xml file :"+tables);
        }
        catch(Exception e) {
            throw new BackupException(NmsUtil.GetString("Exception reading DD tables"),e);
        }
    }

    /**
     * Writes a header of lines starting with "#" and then every table's rows between BACKUP-DATA
     * tags, in allTables order. MySQL tables go through handleMySqlTable, which may page the rows;
     * other servers use one "select *" per table. Any failure aborts the backup with a
     * BackupException.
     */
    private void dumpDataToFile(String dumpFile,ArrayList allTables)throws Exception {
        FileWriter writer = null;
        BufferedWriter out = null;
        try {
            logger.log(Level.INFO,"\nPlease wait ! Backup DB started  .....\n");
            writer = new FileWriter(dumpFile);
            out = new BufferedWriter(writer);

            out.write("#\n# \t Backup File Information");
            out.write("\n#     \t-------------------------");
            out.write("\n#      Date        : "+BackupDBUtil.getFormattedDate());
            out.write("\n#      Database    : "+dbServerName);
            out.write("\n\n\n <BACKUP-DATA>\n\n\n");

            if(dbServerName.equals("MYSQL")) {
                int i =0;
                while(i < allTables.size()) {
                    String tableName = (String)allTables.get(i++);
                    System.out.println("Backing up table "+tableName);
                    handleMySqlTable(tableName,out);
                }
            }else {
                int i =0;
                while(i < allTables.size()) {
                    String tableName = (String)allTables.get(i++);
                    System.out.println("Backing up table "+tableName);                    
                    String query1 = "select * from "+tableName;
                    writeInsertQueryToFile(tableName,query1,out);
                }
            }
            out.write("\n</BACKUP-DATA>");
        }
        catch(Exception e) {
            throw new BackupException(NmsUtil.GetString("Error writing queries to file"),e);
        }
        finally {
            try {
                if(out != null)out.close();
                if(writer != null)writer.close();
            }
            catch(Exception ex) {}
        }
    }

    /**
     * Writes each row of the query as one block, "\n<STMT>\nINSERT INTO T VALUES ( v1 , v2
     * )\n</STMT>", with " , " between values and " )" after the last. Column types are cached in a
     * 1-based array sized colCount + 1, and slot 0 is never used. The result set is closed along
     * with the statement in the finally block.
     */
    private void writeInsertQueryToFile(String tableName,String query,BufferedWriter out)throws Exception {
        Statement stmt = null;
        try {
            stmt = getConnection().createStatement();
            logger.log(Level.FINER,query);
            ResultSet rs = stmt.executeQuery(query);
            ResultSetMetaData rsData = rs.getMetaData();
            int colCount = rsData.getColumnCount();
            int [] colType = new int [colCount + 1];
            for(int i = 1 ; i <= colCount ; i++) {
                colType[i] = rsData.getColumnType(i);
            }

            String cmd = "\n<STMT>\nINSERT INTO "+tableName+" VALUES ( ";
            StringBuilder result = new StringBuilder(1000);
            // Compiled once per call and reused for every text value of every row.
            Pattern pattern = Pattern.compile("(')");
            StringBuilder colValue = new StringBuilder(500);
            while(rs.next()) {
                // The builders are reused and cleared for each row and each column instead of
                // being allocated again.
                result.setLength(0);
                result.append(cmd);

                for(int i = 1; i <= colCount; i++) {

                    colValue.setLength(0);

                    // getInt returns 0 for SQL NULL, so on TimesTen a null INTEGER is written as
                    // 0.
                    if(timesten && colType[i] == Types.INTEGER) {
                        colValue.append(rs.getInt(i));
                    }
                    else if (colType[i] == Types.NUMERIC) {
                        // getString gives null for SQL NULL, which appends as the bare word null.
                        colValue.append(rs.getString(i));
                    }
                    else if (colType[i] == Types.TIMESTAMP) {
                            Timestamp t = rs.getTimestamp(i);
                            if (t != null) {
                            // The value is the epoch millisecond count, and since TIMESTAMP is not
                            // in the unquoted group it is quoted later, so a value of 1000 ms is
                            // written as 'Timestamp_1000'.
                            colValue.append("Timestamp_").append(t.getTime());
                        }
                        else {
                            // A null timestamp is written as the bare word null, as other nulls are.
                            result.append(t);
                            result.append((i != colCount)?" , ":" )\n</STMT>");
                            continue;
                        }
                    }
                    else if (dbServerName.equals("MYSQL") && (colType[i] == Types.BINARY || colType[i] == Types.VARBINARY
                            || colType[i] == Types.LONGVARBINARY || colType[i] == Types.BLOB)) {
                        // Bytes (a serialized object) go out as a bare hex literal, X'ACED...',
                        // since getString would decode them as text.
                        byte[] bytes = rs.getBytes(i);
                        // A null column appends the bare word null, since the String null is
                        // appended.
                        result.append(bytes == null ? null : "X'" + HexFormat.of().formatHex(bytes) + "'");
                        result.append((i != colCount)?" , ":" )\n</STMT>");
                        continue;
                    }
                    else {
                        String Value = rs.getString(i);

                        if (Value == null) {
                            result.append(Value);
                            result.append((i != colCount)?" , ":" )\n</STMT>");
                            continue;
                        }
                        else
                        {
                            colValue.append(colType[i] == Types.BOOLEAN ? String.valueOf(rs.getBoolean(i)) : Value);
                        }
                    }

                    // INTEGER and NUMERIC values, and BOOLEAN ones as true or false (which a bit
                    // column takes only bare), go out bare. Everything else is wrapped in single
                    // quotes, with each embedded quote doubled, so O'Brien becomes 'O''Brien'.
                    if (colType[i] !=Types.INTEGER && colType[i] !=Types.NUMERIC && colType[i] != Types.BOOLEAN) {
                        Matcher matcher = pattern.matcher(colValue);
                        result.append("'").append(matcher.replaceAll("''")).append("'");
                    }
                    else {
                        result.append(colValue);
                    }
                    result.append((i != colCount)?" , ":" )\n</STMT>");
                }
                // One write per row keeps a row whole in the file.
                out.write(result.toString());
            }
        }
        catch (Exception ex) {
            logger.log(Level.FINE,"Error while dumping data for table " + tableName);
            throw ex;
        }
        finally {
            try {
                if(stmt != null) {
                    stmt.close();
                }
            }
            catch(Exception ex) {
            }
        }
    }

    /**
     * Counts the rows first: an empty table writes nothing, up to LIMIT rows use one plain select,
     * and more are read in ordered pages. With 12,345 rows count is 2 and mod 2345, giving LIMIT
     * 0,5000, LIMIT 5000,5000 and LIMIT 10000,2345; exactly 10,000 rows give only the first two.
     * It uses the conn field directly, so the connection must already be open.
     */
    private void handleMySqlTable(String tableName,BufferedWriter out) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs =  null;
        try {
            String query = "select count(*) from "+tableName;
            pstmt = conn.prepareStatement(query);
            rs = pstmt.executeQuery();
            int rowsCount = 0;
            if( rs.next() ) {
                rowsCount = rs.getInt(1);
            }
            pstmt.close();
            if(rowsCount > 0) {
                ArrayList queries = new ArrayList();
                if(rowsCount > LIMIT) {
                    int count = rowsCount / LIMIT; 
                    int mod = rowsCount % LIMIT;
                    int i = 0;
                    // The ORDER BY keeps page boundaries stable from one query to the next.
                    String orderBy = getOrderBy(tableName);
                    for(int j=1 ; j <= count ;i += LIMIT,j++) {
                        queries.add("select * from "+tableName+orderBy+" LIMIT "+i+","+LIMIT);
                    }
                    if(mod != 0) {
                        queries.add("select * from "+tableName+orderBy+" LIMIT "+i+","+mod);
                    }
                }
                else {
                    queries.add("select * from "+tableName);
                }
                for(int j=0;j<queries.size(); j++) {
                    query = (String)queries.get(j);
                    writeInsertQueryToFile(tableName,query,out);
                }
                queries.clear();
            }
        }
        catch(Exception e) {
            logger.log(Level.INFO,"Error in executing query for table "+tableName);
            throw e;
        }
        finally {
            BackupDBUtil.closeAll(rs,pstmt);
        }
    }

    /**
     * Returns an ORDER BY clause with a leading space, ready to follow the table name. Primary key
     * columns are used in the order the driver reports them, each in backticks; a table with no
     * primary key is ordered by column position, so three columns give " ORDER BY 1,2,3", the
     * count coming from a "LIMIT 0" query that returns no rows.
     */
    private String getOrderBy(String tableName) throws SQLException {
        StringBuilder cols = new StringBuilder();
        ResultSet keys = conn.getMetaData().getPrimaryKeys(conn.getCatalog(), null, tableName);
        try {
            while (keys.next()) {
                cols.append(cols.length() == 0 ? " ORDER BY " : ",").append("`").append(keys.getString("COLUMN_NAME")).append("`");
            }
        }
        finally {
            keys.close();
        }
        if (cols.length() == 0) {
            Statement st = conn.createStatement();
            try {
                int n = st.executeQuery("select * from "+tableName+" LIMIT 0").getMetaData().getColumnCount();
                for (int c = 1; c <= n; c++) {
                    cols.append(c == 1 ? " ORDER BY " : ",").append(c);
                }
            }
            finally {
                st.close();
            }
        }
        return cols.toString();
    }

    /* NCM */
    String backupNCMDB(String bkpFileName) {
        String fileName = null;
        try {
            if(isConfigAlone) return null;
            if(!NCMUtil.isNCMInstalled()) return null;
            logger.log(Level.INFO,"\nPlease wait ! NCM plug-in DB backup in progress .......");
            File file = BackupDBUtil.getTempDir(bkpFileName,"ncm");
            String ncmBkpDirName = file.getAbsolutePath();
            logger.log(Level.FINE,"NCM plug-in backup directory : "+ncmBkpDirName);
            // The script path and log path are relative to the working directory, and its console
            // output is redirected into ncm/logs/backupDB.txt.
            StringBuilder bkpQuery = new StringBuilder().append(".").append(fs).append("ncm").append(fs).append("bin").append(fs);
                bkpQuery.append("backupDB.bat").append(" \"").append(ncmBkpDirName).append("\"");
                bkpQuery.append(" > ").append(".").append(fs).append("ncm").append(fs).append("logs").append(fs).append("backupDB.txt");
            String cmd = bkpQuery.toString();
            logger.log(Level.FINE,"NCM backup DB command to execute : "+cmd);
            boolean success = BackupDBUtil.executeCommand(cmd);
            if(success) {
                File [] files = file.listFiles();
                // Success also needs the directory to hold exactly one file ending in .zip;
                // anything else counts as failure.
                if(files.length == 1 && files[0].getName().endsWith(".zip")) {
                	fileName = files[0].getPath();
                    isNCMBkpAvailable =true;
                    logger.log(Level.FINE,"NCM backup file name : "+fileName);
                    logger.log(Level.INFO,"Successfully completed NCM plug-in DB backup.");
                    success = true;
                 }else {
                    success = false;
                 }
            }
            if(!success) {
                fileName = null;
                logger.log(Level.INFO,"Unable to take NCM plug-in DB backup.");
            }
        }
        catch(Exception ex) {
            logger.log(Level.SEVERE,"Exception occured while taking NCM plug-in DB backup ",ex);
        }
        return fileName;
    }

    /* NetFlow Plugin detailes */
    String backupNetFlowDB()
    {
        String fileName = null;
        try{
            NetFlowDetails.getInstance().setStandAloneConnection(getConnection());
            if(!isConfigAlone && NetFlowDetails.getInstance().isNetFlowInstalled() && NetFlowDetails.getInstance().isNetFlowActive())
            {
                logger.log(Level.INFO,"\nPlease wait ! Netflow plug-in DB backup in progress .......");
                // The script and redirection are handed to cmd /c as separate arguments, relative
                // to the working directory.
                String[] cmd = {"cmd", "/c",".\\NetFlow\\troubleshooting\\BackupDB.bat", ">>" , "nbackupzip.txt"};
                Process process = Runtime.getRuntime().exec(cmd);
                process.getInputStream();
                process.getErrorStream();
                // Blocks until the script exits; success is then judged by whether
                // NetFlow/Netflow_database_backup.zip exists, not by the exit code.
                process.waitFor();
                File file = new File("NetFlow"+fs+netFlowBkpFileName);
                if(file.exists()) {
                    isNetFlowBkpAvailable = true;
                    fileName = file.getPath();
                    logger.log(Level.INFO,"Successfully completed Netflow plug-in DB backup.");
                }
                else {
                    logger.log(Level.INFO,"Unable to take NetFlow plug-in DB backup.");
                 }
            }
        }

        catch(Exception ex){
            logger.log(Level.SEVERE, "Exception occurred while taking Netflow bakcup : ", ex);
        }
        return fileName;
    }

    /**
     * Builds the .data archive in the temporary directory: the dump always, and in a full backup
     * the XML plus each plug-in archive whose availability flag is set. The names passed with each
     * file match those recorded in the property file, and the plug-in names are joined with the
     * platform separator.
     */
    void createDataFile(String dataFileName,HashMap files) throws Exception {
        ZipOutputStream zout = null;
        FileOutputStream fout = null;
        try {
            logger.log(Level.INFO,"\nCreating zip file please wait .....");
            fout = new FileOutputStream(dataFileName);
            zout = new ZipOutputStream(new BufferedOutputStream(fout));

            BackupDBUtil.zipFile((String)files.get("dumpFileName"),zout,fileName+SQL_EXT);
            if(!isConfigAlone) {
                BackupDBUtil.zipFile((String)files.get("xmlFileName"),zout,fileName+XML_EXT);
                if(isNetFlowBkpAvailable){
                    BackupDBUtil.zipFile((String)files.get("netFlowFileName"),zout,"NetFlow"+fs+netFlowBkpFileName);
                }
                if(isNCMBkpAvailable){
                    BackupDBUtil.zipFile((String)files.get("ncmFileName"),zout,"ncm"+fs+ncmBkpFileName);                	
                }
            }
        }
        catch(Exception ex) {
            throw new BackupException(NmsUtil.GetString("Error compressing data"),ex);
        }
        finally {
            if(zout != null) zout.close();
            if(fout != null) fout.close();
        }
    }

    /**
     * Builds the final zip from the working directory's About.properties, conf, users, images/maps
     * and images/deviceicons, the property file, the .data archive and the log. The completion
     * messages are logged before the log is added so the archived copy ends with them; anything
     * logged afterwards stays out of it.
     */
    void createZipFile(String zipFileName,HashMap files) throws Exception {
        ZipOutputStream zout = null;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(zipFileName);
            zout = new ZipOutputStream(new BufferedOutputStream(fout));
            BackupDBUtil.zipFile("html"+fs+"About.properties",zout);
            BackupDBUtil.zipDirectory("conf",zout);
            BackupDBUtil.zipDirectory("users",zout);
            BackupDBUtil.zipDirectory("images"+fs+"maps",zout);
            BackupDBUtil.zipDirectory("images"+fs+"deviceicons",zout);
            BackupDBUtil.zipFile((String)files.get("propFileName"),zout,PROP_FILE);
            BackupDBUtil.zipFile((String)files.get("dataFileName"),zout,"backup"+fs+fileName+DATA_EXT);
            logger.log(Level.FINE,"Backup file :"+zipFileName);
            logger.log(Level.FINE,"Backup finished at : "+BackupDBUtil.getFormattedTime());
            logger.log(Level.FINE,"*******************   Backup DB Completed ***********************");
            BackupDBUtil.zipFile((String)files.get("logFileName"),zout,fileName+LOG_EXT);
        }
        catch(Exception ex) {
            throw new BackupException(NmsUtil.GetString("Error while creating backup file"),ex);
        }
        finally {
            if(zout != null) zout.close();
            if(fout != null) fout.close();
        }
    }
    
    /**
     * Records the names of the artefacts for a later restore. For base name N in a full backup
     * with only NCM available it stores BACKUP_FILE_NAME=N.zip, BACKUP_TYPE=backupdb_alltables,
     * DUMP_FILE_NAME=N.sql, DATA_FILE_NAME=N.data, XML_FILE_NAME=N.xml and
     * NCM_FILE_NAME=NCM_database_backup.zip.
     */
    void createPropertyFile(String propFileName,String backupType) throws Exception {
        FileOutputStream fos = null;
        try {
            Properties propFile = new Properties();
            logger.log(Level.FINE,"BackupType : "+backupType);
            propFile.setProperty("BACKUP_FILE_NAME" , fileName+ZIP_EXT);
            propFile.setProperty("BACKUP_TYPE" , backupType);
            propFile.setProperty("DUMP_FILE_NAME" , fileName+SQL_EXT);
            propFile.setProperty("DATA_FILE_NAME" , fileName+DATA_EXT);
            if(!isConfigAlone) propFile.setProperty("XML_FILE_NAME" , fileName+XML_EXT);
            if(isNetFlowBkpAvailable) 
                propFile.setProperty("NETFLOW_FILE_NAME", netFlowBkpFileName);
            if(isNCMBkpAvailable)
                propFile.setProperty("NCM_FILE_NAME", ncmBkpFileName);

            fos = new FileOutputStream(propFileName);
            propFile.store(fos,"BACKUP PROPERTY FILE");
        }
        catch(Exception ex) {
            throw new BackupException(NmsUtil.GetString("Unable to create backup property file"),ex);
        }
        finally {
            if(fos != null) fos.close();
        }
    }

    /**
     * dbProp is static, so the settings file under ROOT_DIR/conf is read only by the first call in
     * the JVM; later calls return the cached copy.
     */
    Properties getDBProps() {
            if(dbProp == null) dbProp = BackupDBUtil.getDBProps(ROOT_DIR+fs+"conf"+fs+"database_params.conf");
            return dbProp;
    }

    /**
     * Returns the cached connection when one exists without checking whether it is still open;
     * otherwise it loads the driver class named in dbProp and connects with the URL and
     * credentials there, so getDBProps must have run first.
     */
    public static Connection getConnection() throws Exception {
        if(conn != null) return conn;

        String driverName = dbProp.getProperty("driverName");
        String url        = dbProp.getProperty("url");
        String userName   = dbProp.getProperty("userName");
        String password   = dbProp.getProperty("password");
        Class.forName(driverName);
        conn = DriverManager.getConnection(url,userName,password);
        return conn;
    }

    /**
     * Null after a run that completed without an error.
     */
    public String getErrorMessage(){
        return errMessage;
    }

    /**
     * The log's file handler is closed first so the file is complete before it is copied; on
     * failure the copy in destination is the only one kept, since the temporary directory is
     * deleted next. Only SQLException is caught here.
     */
    void doCleanUp() {
        try {
            if(logger != null) BackupDBUtil.closeFileHandler(logger);            
            if(!isBackUpSuccess) {
                String destinationFile = destination+fs+fileName+LOG_EXT;
                OpmCommonUtil.copyFile(logFileName,destinationFile,true);
            }
            if(backupDir != null && backupDir.exists()) {
            	OpmCommonUtil.deleteDirectory(backupDir.getPath());
            }
            if(conn != null) conn.close();
        }
        catch(SQLException ex) {
        	logger.log(Level.FINE,"Exception : ",ex);
        }
    }

    /**
     * Reads options from the front of args, ignoring case, and stops at the first argument not
     * starting with "-". A value option takes the next argument even if it starts with "-", so
     * "-destination -config" sets destination to "-config"; a value option given last with nothing
     * after it, or an unknown option, is skipped.
     */
    private void parseArgs(String args[]) {
        int i = 0;
        while(i < args.length && args[i].startsWith("-")) {
            String arg = args[i++];
            if(arg.equalsIgnoreCase("-schemafilename") && i<args.length) {
                schemaFileName = args[i++];
            }
            if(arg.equalsIgnoreCase("-destination") && i<args.length) {
                destination = args[i++];
            }
            if(arg.equalsIgnoreCase("-config")) {
                isConfigAlone = true;
            }
            if(arg.equalsIgnoreCase("-debug")) {
                isDebugMode = true;
            }
        }
    }

    /**
     * backupDB's return code is not passed on; a caller learns of failure through getErrorMessage.
     */
    public void doBackup(String args[]) {
    	parseArgs(args);
    	init();
        backupDB();
        doCleanUp();
    }

    public static void main(String[] args) {
        BackUpImpl backup = new BackUpImpl();
        long start=System.currentTimeMillis();
        backup.doBackup(args);
        // Prints the elapsed wall-clock time in milliseconds.
        System.out.println("Total time taken to backup:"+(System.currentTimeMillis()-start));
    }
}
