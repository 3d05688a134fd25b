/*
 * Restores a database and selected files from a zipped backup. main reads the connection settings,
 * unpacks the archive into a ".tmp" data file and a ".xml" descriptor beside it, and reads
 * TablesToRestore.conf to choose all tables or a listed set. doRestore then drops and recreates
 * those tables, replays the INSERT statements found in tagged blocks of the data file, and applies
 * the deferred alter statements. After that, configured files and directories are copied back
 * under rootDir. Static fields carry settings and table lists from the config readers to the
 * instance methods, so readTableNamesFromConfFile must run before doRestore.
 */
package jdbc;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.store.relational.ConnectionAuthenticationInterface;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

/**
 * This class can be used to restore the backed up database tables.
 */
public class RestoreBackup
{
    /**
     * True when TablesToRestore.conf lists specific tables (TABLES="LISTED"). False for
     * TABLES="ALL", which sends doRestore down the drop-everything path and reads the whole data
     * file in one pass.
     */
    private static boolean custom = false;
    /**
     * Cleared by any node carrying SKIP_INDEX="true". When false, CreateSchema.init receives the
     * extra "-no_index" argument.
     */
    private static boolean createindex = true;
    private RestoreBackup restore = null;

    /**
     * Connection settings, copied from DBParamsParser in main before doRestore opens the
     * connection.
     */
    private static String drivername;
    private static String urlstr;
    private static String username;
    private static String password;
    /**
     * Tables to drop and refill. It holds the listed names or the names taken from
     * DatabaseSchema.conf, and getDynamicTableNameAndSchema appends dynamic table names. Drops
     * walk it from the end; data restore in custom mode walks it from the start.
     */
    private static Vector restoretables = new Vector();

    /**
     * Read from a system property in main. It is the base for the backup directory, the restore
     * log, conf/DatabaseSchema.conf and the destination of restored files.
     */
    private static String rootDir = null;

    /**
     * "create table <name> <Fields>" strings built from the backup's XML descriptor, executed by
     * createDynamicTab.
     */
    private static Vector createSch = new Vector();
    /**
     * Written by the main thread and polled by the PrintAnimate thread, hence volatile. Setting it
     * true makes the spinner print its success line and end.
     */
    private static volatile boolean chk = false;
    /**
     * Set by DYNAMIC_TABLES="true" or by TABLES="ALL". When true, dynamic table names and schemas
     * are read from the descriptor and those tables are created before data is loaded.
     */
    private static boolean dynTab = false;
    /**
     * Directory holding TablesToRestore.conf, read from a system property in main.
     */
    private static String backupHome = null;

    /**
     * Restore error log written by putLog. It is System.err when the log file could not be opened,
     * and in that case it is not closed at the end.
     */
    private PrintStream logout  =  null ;
    private File logfile  = null;
    private String logfilename = null;
    /**
     * Set from the Name attribute of the DATABASE node in the backup's XML descriptor.
     */
    private static String oldDatabase = null;
    private String curDatabase = null;

    private String[] alterArray = null;
    /**
     * Alter statements taken out of the create schema so they run after the data load.
     * createHibernateTablesWithoutConstraints fills it, and the same vector is passed to
     * CreateSchema.init. restoreForeignConstraintsToSpecific applies it, so rows can be inserted
     * before the rows they reference exist.
     */
    private Vector alterForeignKey = new Vector();

    /**
     * Copied from the driver's supportsBatchUpdates. When true, auto-commit is switched off, so
     * every write path in this class commits explicitly and inserts go through
     * addBatch/executeBatch.
     */
    private static boolean isBatchUpdateSupported = false;

    /**
     * Prints the progress banner and starts the spinner on its own thread. The thread is not a
     * daemon and loops until chk becomes true, so it ends only when main sets chk or the process
     * exits.
     */
    private void startAnimate()
    {
        System.out.print("\n\nPlease wait ! Restoring in Progress.....................  ");
        PrintAnimate pran = new PrintAnimate();
        Thread t = new Thread(pran);
        t.start();
    }

    /**
     * Base name for the log file backup/<name>_restore.log under rootDir.
     */
    private void setLogFileName(String name)
    {
        logfilename = name;
    }

    /**
     * When "mysql" occurs in the JDBC URL after its first character, runs CreateWebNmsDB.main with
     * NMS_HOME, URL and CREATE_DB=true. This happens before doRestore opens its connection; other
     * URLs skip the step.
     */
    private void startDemon()
    {
        String url = urlstr;

        if (url.indexOf("mysql") > 0)
        {
            String[] arg = {"NMS_HOME", rootDir, "URL", url, "CREATE_DB", "true"};
            CreateWebNmsDB.main(arg);
        }
    }

    private boolean isStartMysql = false;

    /**
     * Opens the log, connects and prepares the connection, then refuses to continue while a
     * backend server answers. It drops and recreates the chosen tables, replays the statements in
     * backupFile and then applies the deferred alter statements. Every failure ends the process
     * through System.exit: 3 for a running server, 4 for a connection error, 5 for SQL or batch
     * errors and 2 for anything else.
     */
    private void doRestore(String backupFile)
    {
    	// Initialised before isServerRunning calls RelationalUtil.getAlias on this connection.
    	RelationalUtil.init(null);
    	
        Statement stmt = null;
        Connection con = null;

        String destinationDir    =    rootDir + "/backup";
        File backupDir  = new File(destinationDir);

        // For a log name of "bk.zip" this gives rootDir/backup/bk.zip_restore.log.
        logfile =   new File(rootDir + "/"+"backup" +"/"+logfilename+"_restore.log");

        try
        {
            // The backup directory is created first so createNewFile has a parent directory to
            // write into.
            if (!backupDir.exists())
                backupDir.mkdir();

            logfile.createNewFile();
            logout = new PrintStream(new FileOutputStream(logfile));
        }
        catch(Exception e)
        {
            System.out.println(" Exception while create log file.");
            e.printStackTrace();
            // If the log file cannot be opened, log output goes to System.err instead and the
            // restore continues.
            logout = System.err;
        }

        logout.println("********************************************************************");
        logout.println("            Restore Error Log Messages ");
        logout.println("\n   Date  : " + Calendar.getInstance().getTime());
        logout.println("\n********************************************************************");

        try
        {
            // The database setup step runs before the connection is opened below.
            startDemon();
            try
            {
                // A driver that fails to load is only reported here; getConnection then throws
                // SQLException, which ends the process with code 4.
                Class.forName(drivername);
            }
            catch (Exception e)
            {
                System.err.println("RestoreBackup exception"+e);
                e.printStackTrace();
            }

            con     =    DriverManager.getConnection(urlstr, username, password);

            NmsUtil.setAIM_ROOT(rootDir);

            // An optional ConnectionAuthInterface class from the interfaces list is instantiated
            // by reflection and given the connection. Any failure in it is printed and the restore
            // continues unauthenticated.
            Properties p = NmsUtil.loadInterfacesList();
            String authClass = p.getProperty("ConnectionAuthInterface");

            stmt    =    con.createStatement();

            if (authClass != null)
            {
                try
                {
                    Class cls                =    Class.forName(authClass);
                    ConnectionAuthenticationInterface cai    =    (ConnectionAuthenticationInterface)cls.newInstance();

                    cai.authenticateConnection(con);
                }
                catch (Exception e)
                {
                    System.err.println("Exception in executing Connection Authentication Interface "+e);
                }
            }

            // Auto-commit is set true first and turned off only for batch-capable drivers. From
            // here on, the batch flag alone decides whether commits are explicit.
            con.setAutoCommit(true);

            curDatabase =  con.getMetaData().getDatabaseProductName();

            isBatchUpdateSupported = con.getMetaData().supportsBatchUpdates();
            if (isBatchUpdateSupported)
                con.setAutoCommit(false);

            // If a primary or standby server answers, the extracted .tmp file is deleted and the
            // process exits with code 3 before anything is dropped.
            if(isServerRunning(con))
            {
                new File(backupFile).delete();
                System.out.println(NmsUtil.GetString("WebNMS Server is running. Kindly restore the database after the WebNMS server is Shutdown."));
                logout.println("WebNMS Server is running. Kindly restore the database after the WebNMS server is Shutdown.");
                System.exit(3);
            }
        }
        catch(SQLException ex)
        {
            // Connection-level SQL errors print the error code and stack trace, then exit with
            // code 4.
            System.err.println("\n************************************************************************************* \n");
            System.err.println(" \n "+NmsUtil.GetString("javaui.restore.errorcode")+" .... : " + ex.getErrorCode()+"\n");
            System.out.println(" \n "+NmsUtil.GetString("javaui.restore.rootcause")+" .... : "+ NmsUtil.GetString("javaui.restore.connecterror"));
            System.err.println(" \n\n "+NmsUtil.GetString("javaui.restore.stacktrace")+" ... :  \n");
            ex.printStackTrace();
            System.err.println("\n************************************************************************************* \n");
            System.exit(4);
        }

        File file        =    null;
        BufferedReader din    =    null;
        String sql              =    "";
        String line             =    null ;

        try
        {
            file    =    new File(backupFile);
        }
        catch (Exception ex)
        {
            System.err.println("FileReader Exception"+ex);
        }

        // One CreateSchema instance creates the remaining schema after the Hibernate tables.
        // closeAllConnections is called right after each init.
        CreateSchema sc  = new CreateSchema();

        try
        {
            // ALL mode: every table is dropped (listed and Hibernate-mapped), all Hibernate create
            // statements run, and restoreAllRecords then loads the whole file in one pass.
            if (custom == false)
            {
                System.out.print("\n\n\nPlease wait ! Trying to drop ALL tables.....\n\n\n");
                dropTables(stmt, con);
                System.out.println("\n\n\nPlease wait ! Trying to Create tables.....\n\n\n");


                // Both branches create the Hibernate tables the same way and differ only in the
                // "-no_index" argument passed to CreateSchema.init.
                if (createindex == false)
                {

                    createHibernateTablesWithoutConstraints(stmt,con,true);                
                    sc.init(new String[]{"NMS_HOME",PureUtils.rootDir, "-no_index"},alterForeignKey);
                    sc.closeAllConnections();
                }
                else
                {

                     createHibernateTablesWithoutConstraints(stmt,con,true);
                     sc.init(new String[]{"NMS_HOME",PureUtils.rootDir},alterForeignKey);
                     sc.closeAllConnections();
                }

                // Dynamic tables are created after the fixed schema so their statements run
                // against the recreated database.
                if (dynTab)
                    createDynamicTab(stmt);

                // The spinner starts only once the schema work, which prints its own lines, is
                // finished.
                startAnimate();
                restoreAllRecords(file,stmt,con);

                // Deferred alter statements run only after all rows are in place.
                restoreForeignConstraintsToSpecific(stmt,con);

            }

            else
            {
                // LISTED mode: only the configured tables are dropped and recreated. The data file
                // is then scanned once per listed table, picking out that table's block.
                System.out.print("\n\n\nPlease wait ! Trying to drop configured tables.....\n\n\n");
                dropTablesToSpecific(stmt, con);

                System.out.println("\n\n\nPlease wait ! Trying to Create Configured tables.....\n\n\n");

                if(createindex == false)
                {

                    // With all=false only Hibernate create statements whose text contains a listed
                    // table name are run.
                    createHibernateTablesWithoutConstraints(stmt,con,false);
                    sc.init(new String[]{"NMS_HOME",PureUtils.rootDir, "-no_index"},alterForeignKey);
                    sc.closeAllConnections();
                }
                else
                {

                    createHibernateTablesWithoutConstraints(stmt,con,false);
                    sc.init(new String[]{"NMS_HOME",PureUtils.rootDir},alterForeignKey);
                    sc.closeAllConnections();
                }

                if (dynTab)
                    createDynamicTab(stmt);

                startAnimate();
                // Each listed table reopens the data file and reads it from the top, so a file
                // holding N tables is read N times here.
                Enumeration en    =    restoretables.elements();

                while(en.hasMoreElements())
                {
                    String table    =    (String)en.nextElement();
                    String starttag    =    "<"+table+">";
                    String endtag =    "</"+table+">";
                    FileInputStream    fin    =    new FileInputStream(file);
                    din  = new BufferedReader(new InputStreamReader(fin));
                    String insertString  =    "";

                    boolean isnewbackup = false;
                    while((line = din.readLine()) != null)
                    {
                        // Blank lines, "#" comment lines and the BACKUP-DATA wrapper tags are
                        // ignored.
                        if (line.trim().equals(""))
                            continue;
                        else if(line.startsWith("#"))
                            continue;
                        else if(line.startsWith("<BACKUP-DATA>"))
                            continue;
                        else if(line.startsWith("</BACKUP-DATA>"))
                            continue;
                        else if(line.startsWith(starttag)) {
                            // The line after the table tag is either a column-list header starting
                            // with the table name or the first line of the old format.
                            line = din.readLine() ;

                            //  A column list header after the table tag marks the new backup format.

                            if (line.startsWith(table)) {
                                // Example: header "ALERTS(ID,NAME)" gives "INSERT INTO
                                // ALERTS(ID,NAME)VALUES", and a STMT body "(1,'a')" then becomes
                                // "INSERT INTO ALERTS(ID,NAME)VALUES(1,'a')". No space is added
                                // before the body here.
                                isnewbackup = true;
                                insertString =  "INSERT INTO "+line+"VALUES";
                            }

                            // Without a header, the line just read is already the first <STMT>.
                            boolean reuseLine = !isnewbackup;
                            int count = 0;
                            // Reads until the exact closing tag for this table; lines outside STMT
                            // blocks are ignored.
                            while(!(line = reuseLine ? line : din.readLine()).equals(endtag))
                            {
                                reuseLine = false;
                                line    =    line.trim();

                                // A statement may span several lines: the first body line starts
                                // sql and each later line is appended after a newline until
                                // "</STMT>".
                                if(line.equals("<STMT>") ==    true)
                                {
                                    if(!(line = din.readLine()).equals("</STMT>"))
                                        sql                     =   line;

                                    while(!(line = din.readLine()).equals("</STMT>"))
                                    {
                                        sql += "\n"+line;
                                    }

                                    if (isnewbackup)
                                        sql = insertString + sql;

                                    try
                                    {
                                        // Statements are batched and flushed every 500. Example:
                                        // 1,201 statements for one table flush at 500 and 1,000,
                                        // and the remaining 201 flush after the closing tag.
                                        if (isBatchUpdateSupported)
                                        {
                                            stmt.addBatch(sql);
                                            count++;
                                            if (count >= 500)
                                            {
                                                stmt.executeBatch();
                                                stmt.clearBatch();
                                                con.commit(); // in batch mode AutoCommit must be false.
                                                count = 0;
                                            }
                                        }
                                        else
                                        {
                                            stmt.execute(sql);
                                        }
                                    }
                                    catch (BatchUpdateException bue)
                                    {
                                        putLog(bue.getMessage(),"Error occured  while restoring the backup Data");
                                        throw bue;
                                    }
                                    catch (SQLException sqle)
                                    {
                                        putLog(sqle.getMessage(),sql);
                                        throw sqle;
                                    }
                                    catch (Exception e)
                                    {
                                        putLog(e.getMessage(),sql);
                                        throw e;
                                    }
                                }

                            }

                            // Flushes the partial batch left at the end of this table's block, so
                            // each table is committed before the next one is searched.
                            try
                            {
                                if (isBatchUpdateSupported)
                                {
                                    if (count != 0)
                                    {
                                        stmt.executeBatch();
                                        stmt.clearBatch();
                                        con.commit();
                                        count = 0;
                                    }
                                }
                            }
                            catch (BatchUpdateException bue)
                            {
                                putLog(bue.getMessage(),"Error occured  while restoring the backup Data");
                                throw bue;
                            }
                            catch (SQLException sqle)
                            {
                                putLog(sqle.getMessage(),sql);
                                throw sqle;
                            }
                            catch (Exception e)
                            {
                                // For non-SQL errors the pending batch is cleared before logging,
                                // then the exception is rethrown.
                                try
                                {
                                    stmt.clearBatch();
                                    putLog(e.getMessage(),sql);
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                }
                                throw e;
                            }
                        }
                    }

                    // The reader is closed once per table because the file is reopened on the next
                    // iteration.
                    din.close();
                }

                // As in ALL mode, deferred alter statements run only after every listed table has
                // its data.
                restoreForeignConstraintsToSpecific(stmt,con);
            }

            if (logout != System.err)
                logout.close();
        }

        catch (BatchUpdateException bue)
        {
            System.exit(5);
        }
        catch (SQLException sqle)
        {
            System.exit(5);
        }

        catch(Exception e)
        {
            System.exit(2);
        }

        // Close errors are ignored; this point is reached only when no earlier step called
        // System.exit.
        try
        {
            if (stmt != null)
                stmt.close();
            if (con != null)
                con.close();
        }
        catch(Exception ee)
        {

        }
    }

    /**
     * Probes for the BEFailOver table with a full select. Any exception counts as "not present",
     * which makes isServerRunning report no running server.
     */
    private boolean checkForBEFailOverTablePresent(Connection conn)
    {
        String dummyQuery = "select * from BEFailOver";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps = conn.prepareStatement(dummyQuery);
            rs = ps.executeQuery();

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();
                if (rs != null)
                    rs.close();
            }
            catch(Exception ee)
            {
                return false;
            }
        }
    }

     /**
      * Reads the host and port for the PRIMARY role and asks that address whether it is a backend
      * server. If it is not, it does the same for the STANDBY role. The role column name is
      * resolved through RelationalUtil.getAlias.
      */
     private boolean isServerRunning(Connection conn)
     {
        if(!checkForBEFailOverTablePresent(conn))
            return false;
        String queryForPrimary = "select HOSTADDRESS,NMSBEPORT from BEFailOver where " + RelationalUtil.getAlias("SERVERROLE") + " = 'PRIMARY'";
        String queryForStandBy = "select HOSTADDRESS,NMSBEPORT from BEFailOver where " + RelationalUtil.getAlias("SERVERROLE") + " = 'STANDBY'";

        PreparedStatement ps = null;
        ResultSet rs = null;

        String priServerHostName = null;
        int priServerBEPort = 0;
        try
        {
                ps = conn.prepareStatement(queryForPrimary);
                rs = ps.executeQuery();
                // When several rows match, the last one read wins. With no rows, the host stays
                // null and the port 0, and checkForRunning returns false through its catch.
                while (rs.next())
                {
                    priServerHostName = rs.getString(1);
                    priServerBEPort = rs.getInt(2);
                }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();
                if (rs != null)
                    rs.close();
            }
            catch(Exception rse)
            {
                // noop
            }
        }
        // A positive answer from the primary ends the check without querying the standby.
        boolean primaryServerStatus = checkForRunning(priServerHostName,priServerBEPort);
        if (primaryServerStatus)
            return true;
        String staServerHostName = null;
        int staServerBEPort = 0;
        try
        {
                // ps and rs are reused after being closed above; the standby query gets fresh
                // objects.
                ps = conn.prepareStatement(queryForStandBy);
                rs = ps.executeQuery();
                while (rs.next())
                {
                    staServerHostName = rs.getString(1);
                    staServerBEPort = rs.getInt(2);
                }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (ps != null)
                    ps.close();
                if (rs != null)
                    rs.close();
            }
            catch(Exception rse)
            {
                // noop
            }
        }
       return checkForRunning(staServerHostName,staServerBEPort);
    }

    /**
     * Sends one request to host:port and returns true only when the reply string equals "BE".
     * Refused connections, timeouts, malformed replies and every other exception give false.
     */
    private boolean checkForRunning(String hostName , int port)
    {
        Socket sock = null;
        String response = null;
        ByteArrayOutputStream bArr = null;
        DataOutputStream dStream = null;
        try
        {
            bArr = new ByteArrayOutputStream();
            dStream = new DataOutputStream(bArr);
            // The payload is a single int written big-endian by DataOutputStream and wrapped in an
            // NmsPDU with id "GENERIC_ID" and "1".
            dStream.writeInt(804);
            NmsPDU nmsPdu = new NmsPDU("GENERIC_ID","1",bArr.toByteArray());
            sock = SocketUtil.createTCPSocket(hostName,port);
            // A peer that takes the connection but does not answer within 10 seconds is not a BE server.
            sock.setSoTimeout(10000);
            sendPdu(sock,nmsPdu);
            response = receiveDataFromServer(sock);
            if(response.equals("BE"))
                return true;
            else
                return false;
        }
        catch(Exception e)
        {
            return false;
        }
        finally
        {
            try
            {
                if (sock != null)
                    sock.close();
                if (bArr != null)
                    bArr.close();
                if (dStream != null)
                    dStream.close();
            }
            catch(Exception e)
            {
                // noop
            }
        }
    }

    /**
     * Frames the serialized PDU as a 4-byte big-endian length followed by the bytes; a 37-byte PDU
     * is sent as 41 bytes. An empty serialization sends nothing.
     */
    private void sendPdu(Socket sock,NmsPDU nmspdu)throws Exception
    {
        byte[] bArr = NmsPDU.serializeNmsPDU(nmspdu);
        DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
        int len = bArr.length;
        if(len > 0)
        {
            dos.writeInt(len);
            dos.write(bArr,0,len);
            dos.flush();

        }
    }

    /**
     * Reads one frame in the format sendPdu writes: an int length and then exactly that many
     * bytes, which are deserialized into an NmsPDU. Inside the PDU's data, one leading int is
     * skipped and a modified-UTF string is returned.
     */
    private String receiveDataFromServer(Socket sock)throws Exception
    {
        DataInputStream dis = new DataInputStream(sock.getInputStream());
        ByteArrayInputStream bais = null;
        DataInputStream dispdu = null;
        int avail = 0;
        // Checks available() once; readInt below then blocks until data arrives or the socket's
        // read timeout passes, and a peer that closes the connection ends the read with an EOFException.
        do
        {
            avail = dis.available();
        }while (avail < 0);
        // The length comes from the peer. A negative value makes the array allocation throw, which
        // checkForRunning turns into false.
        int len = dis.readInt();
        byte[] bArr = new byte[len];
        dis.readFully(bArr);
        NmsPDU pdu = NmsPDU.deSerializeNmsPDU(bArr);
        bais = new ByteArrayInputStream(pdu.data);
        dispdu = new DataInputStream(bais);
        dispdu.readInt();
        String res = dispdu.readUTF();

        return res;
    }


    /**
     * Runs each stored create statement, taking the table name from its third token. If a
     * statement fails and its text contains STATSDATA or STRINGDATA, it is rebuilt from the
     * matching STATS or STRING block of DatabaseSchema.conf. If that also fails, or the table is
     * of another kind, getAndCreateDynamicTables only reports it.
     */
    private void createDynamicTab(Statement stmt)
    {
        String tmp  =    null;
        String tblName = null;
        Enumeration en = createSch.elements();

        while(en.hasMoreElements())
        {
            tmp    =    (String)en.nextElement();

            try
            {
                // Statements have the form "create table <name> <Fields>", so the third whitespace
                // token is the table name.
                StringTokenizer tokens = new StringTokenizer(tmp);
                tokens.nextElement();    //    ignore "create"
                tokens.nextElement();    //    ignore "table"
                tblName  =  (String)tokens.nextElement();
                stmt.executeUpdate(tmp);
                System.out.println("Created table "+tblName);
            }
            catch (Exception e)
            {
                if (tmp.indexOf("STATSDATA") != -1)
                {
                    String crTmp = null;

                    try
                    {
                        // The template starts at the first "(" of the STATS block, and "%" in it
                        // stands for the table's suffix.
                        crTmp = parseAndGetCreateStringForDynTable("STATS");

                        // A template containing ";" holds several statements; each piece is
                        // executed separately after substitution.
                        if (crTmp.indexOf(";") != -1)
                        {
                            // Example: for table "STATSDATA12" the suffix is "12", so every "%" in
                            // the template becomes "12".
                            String stringToBeRestored = (String)tblName.substring("STATSDATA".length(),tblName.length());
                            String stringToBeReplaced = "%";
                            crTmp = modifiedString(crTmp,stringToBeReplaced,stringToBeRestored);

                            // Prefixes the column definition with "create table <tblName> " so the
                            // statement targets this table's name.
                            crTmp = "create table "+tblName+" "+crTmp.substring(crTmp.indexOf("("));

                            // StringTokenizer skips empty pieces, so a trailing ";" does not
                            // produce an empty statement.
                            StringTokenizer tokenToBeExecuted = new StringTokenizer(crTmp,";");

                            while (tokenToBeExecuted.hasMoreTokens())
                            {
                                stmt.executeUpdate(tokenToBeExecuted.nextToken());
                            }
                        }
                        else
                        {
                            crTmp = "create table "+tblName+" "+crTmp.substring(crTmp.indexOf("("));

                            // In the single-statement form, "%" is substituted only when the
                            // template contains "index".
                            if (crTmp.indexOf("index") != -1)
                            {
                                crTmp = modifiedString(crTmp,"%",tblName.substring("STATSDATA".length(),tblName.length()));
                            }

                            stmt.executeUpdate(crTmp);
                        }
                        System.out.println("Created table "+tblName);
                        // After a successful rebuild, continue skips the failure report below.
                        continue;
                    }
                    catch (Exception e1)
                    {
                    }
                    // Reached when the rebuild itself threw. crTmp is whatever value it held when
                    // the error happened, possibly null.
                    getAndCreateDynamicTables(tblName,crTmp,stmt);
                }
                else if(tmp.indexOf("STRINGDATA") != -1)
                {
                    // Same rebuild as the STATSDATA case, using the STRING block and the suffix
                    // after "STRINGDATA".
                    String crTmp = null;
                    try
                    {
                        crTmp = parseAndGetCreateStringForDynTable("STRING");

                        if (crTmp.indexOf(";") != -1)
                        {
                            String stringToBeRestored = (String)tblName.substring("STRINGDATA".length(),tblName.length());
                            String stringToBeReplaced = "%";
                            crTmp = modifiedString(crTmp,stringToBeReplaced,stringToBeRestored);

                            crTmp = "create table "+tblName+" "+crTmp.substring(crTmp.indexOf("("));

                            StringTokenizer tokenToBeExecuted = new StringTokenizer(crTmp,";");

                            while (tokenToBeExecuted.hasMoreTokens())
                            {
                                stmt.executeUpdate(tokenToBeExecuted.nextToken());
                            }
                        }
                        else
                        {
                            crTmp = "create table "+tblName+" "+crTmp.substring(crTmp.indexOf("("));

                            if (crTmp.indexOf("index") != -1)
                            {
                                crTmp = modifiedString(crTmp,"%",tblName.substring("STRINGDATA".length(),tblName.length()));
                            }

                            stmt.executeUpdate(crTmp);
                        }
                        System.out.println("Created table "+tblName);
                        continue;
                    }
                    catch (Exception e1)
                    {
                    }
                    getAndCreateDynamicTables(tblName,crTmp,stmt);
                }
                else
                {
                    // Statements for tables of any other kind are not retried, only reported.
                    getAndCreateDynamicTables(tblName,tmp,stmt);
                }
            }
        }
    }

    /**
     * Only prints that tblName could not be created. No statement is executed and tblSch is not
     * used.
     */
    private void getAndCreateDynamicTables(String tblName,String tblSch,Statement stmt)
    {
        System.err.println("Restore across the database detected. Unable to create the table "+tblName+".");
    }

    /**
     * Concatenates every line between <tag> and </tag> in rootDir/conf/DatabaseSchema.conf and
     * returns the text from its first "(" on. Lines are joined with no separator, so any spacing
     * must be inside the lines themselves. If the tag is absent, indexOf returns -1, substring
     * throws, and the caller's catch absorbs it.
     */
    private String parseAndGetCreateStringForDynTable(String tag)
    {
        String filename = "";
        String line  =  "";
        String schema  =  "";
        String stTag = "<"+tag+">";
        String endTag = "</"+tag+">";
        BufferedReader br = null;

        try
        {
            filename = rootDir +"/conf/DatabaseSchema.conf";
            br = new BufferedReader(new FileReader(filename));

            while ((line = br.readLine()) != null)
            {
                if (line.equals(stTag))
                {
                    while(!(line = br.readLine()).equals(endTag))
                        schema += line;
                }
            }

            schema  =  schema.substring(schema.indexOf("("));
            return schema;
        }

        catch (IOException e)
        {
            // Only IOException is logged and turned into null; other exceptions propagate to the
            // caller.
            NmsLogMgr.POLLERR.fail("IOException while reading the file "+filename,e);
            return null;
        }
        finally
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Drops every name in restoretables, then drops all Hibernate-mapped tables through
     * SchemaExport. A failed drop is reported as a missing table and the loop continues.
     */
    private void dropTables(Statement stmt, Connection con)
    {
        String sql            =    null;
        String tmp             =    null;

        try
        {
            int size            =    restoretables.size();
            // Walks the list from the end, so tables are dropped in the reverse of their listed
            // order.
            for(int i=size-1;i>=0;i--)
            {
                tmp            =    (String)restoretables.elementAt(i);
                sql            =    "drop table "+tmp;

                try
                {
                    stmt.executeUpdate(sql);
                    System.out.println(sql+" accomplished ");
                }
                catch (SQLException e)
                {
                    System.out.println(tmp+" doesn't exist.");
                }
                try
                {
                    // Each drop is committed on its own when auto-commit is off, so one failed
                    // drop does not undo earlier ones.
                    if (isBatchUpdateSupported)
                    {
                        con.commit();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            dropHibernateTables();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs the Hibernate drop-schema alter statements first and then drops each listed table in
     * reverse order. Unlike dropTables, it runs no SchemaExport, so Hibernate tables outside the
     * list are kept.
     */
    private void dropTablesToSpecific(Statement stmt, Connection con)
    {
        String sql            =    null;
        String tmp             =    null;

        try
        {
            dropHibernateTablesToSpecific(stmt,con);
            int size = restoretables.size();

            for(int i=size-1;i>=0;i--)
            {
                tmp            =    (String)restoretables.elementAt(i);
                sql            =    "drop table "+tmp;

                try
                {
                    stmt.executeUpdate(sql);
                    System.out.println(sql+" accomplished ");

                }
                catch (SQLException e)
                {
                    System.out.println(tmp+" doesn't exist.");
                }


                    try
                    {
                        if (isBatchUpdateSupported)
                        {
                            con.commit();
                        }
                    }
                    catch(Exception e)
                    {
                        System.err.println("RestoreBackUp : while commiting the connection : " + e);
                        e.printStackTrace();
                    }


            }

        }
        catch (Exception e)
        {
            System.err.println("RestoreBackUp :while dropping the tables "+e);
            e.printStackTrace();
        }



    }

    /**
     * Runs only the statements from HibernateUtil.getDropSchemaForHbnTables that contain "alter",
     * so constraints are removed while the Hibernate tables themselves are left. Each failure is
     * logged and skipped, and each statement is committed separately when batching.
     */
    private void dropHibernateTablesToSpecific(Statement stmt,Connection con)
    {
        String sql ="";
        String[] propArray = null;
        Configuration cfg = null;

        try
        {
            propArray = HibernateUtil.getDropSchemaForHbnTables();


            for (int i=0;i<propArray.length;i++)
            {
                sql = propArray[i];

                if (sql.indexOf("alter") != -1)
                {
                    try
                    {
                        stmt.executeUpdate(sql);
                        NmsLogMgr.MISCUSER.log(NmsUtil.GetString(sql+"  accomplished"),4);
                    }
                    catch (SQLException e)
                    {
                        NmsLogMgr.MISCUSER.log(NmsUtil.GetString(sql+"  doesn't exist"),4);

                    }


                    try
                    {
                        if (isBatchUpdateSupported)
                        {
                            con.commit();
                        }
                    }
                    catch(Exception e)
                    {
                        System.err.println("RestoreBackUp "+" while commiting the connection : " + e);
                        e.printStackTrace();
                    }
                }

            }



        }
        catch (Exception e)
        {
            System.err.println("RestoreBackUp "+" while drop foreignkeyconstraints  " + e);
        }


    }






    /**
     * Drops every table in the Hibernate configuration using SchemaExport.execute(script, export,
     * drop, create) = (true, true, true, false). It prints the DDL, runs it against the database,
     * drops and creates nothing. With haltOnError false, individual failures do not stop the drop.
     */
    private void dropHibernateTables()
    {
        boolean haltOnError = false;
        String outFile = null;
        String importFile =    rootDir + File.separator + "classes" +File.separator + "hbnlib"+File.separator + "hibernate.cfg.xml" ;
        String delim = null;
        Configuration cfg = null;

        try
        {
            cfg = HibernateUtil.getConfiguration();
        }
        catch(Exception e)
        {
            System.err.println("Issue while dropping the tables"+e.getMessage());
        }

        SchemaExport se = new SchemaExport(cfg) .setHaltOnError(haltOnError).setOutputFile(outFile).setImportFile(importFile).setDelimiter(delim);
        boolean script = true;
        boolean export = true;
        boolean drop   = true;
        boolean create = false;
        se.execute(script, export, drop, create);
    }

    /**
     * Single pass over the whole data file. Opening tags set the current table name, a "<table>("
     * header switches to the column-list format, and each STMT block becomes one statement.
     * isnewbackup is never reset, so once a header is seen, later statements are prefixed with the
     * most recent insertString.
     */
    private void restoreAllRecords(File file,Statement stmt, Connection con)
    throws IOException,BatchUpdateException,SQLException
    {
        FileInputStream    fin    =   null;
        BufferedReader din  =   null;
        String line            =  null;

        String sql             =  null;

        try
        {
            fin             =   new FileInputStream(file);
            din       = new BufferedReader(new InputStreamReader(fin));
            int i           =   0;
            int count       = 0;
            boolean isnewbackup = false;
            String insertString  =    "";
            String tablename    =   "";
            while((line = din.readLine()) != null)
            {
                if (line.trim().equals(""))
                    continue;
                else if(line.startsWith("#"))
                    continue;

                // An opening table tag sets the current table name
                if(!line.startsWith("<STMT>") && !line.startsWith("</") && line.startsWith("<"))
                    tablename = line.substring(1,line.length() - 1);

                // Example: after "<ALERTS>", the line "ALERTS(ID,NAME)" sets insertString to
                // "INSERT INTO ALERTS(ID,NAME)VALUES " with a trailing space.
                if(line.startsWith(tablename+"("))
                {
                    isnewbackup = true;
                    insertString =  "INSERT INTO "+line+"VALUES ";
                    continue;
                }
                else if(line.equals("<STMT>") ==    true)
                {
                    if(!(line = din.readLine()).equals("</STMT>"))
                        sql                     =   line;

                    while(!(line = din.readLine()).equals("</STMT>"))
                    {
                        sql += "\n"+line;
                    }

                    if (isnewbackup)
                        sql = insertString + sql;

                    try
                    {
                        // Unlike the per-table loop in doRestore, the 500-statement counter runs
                        // across table boundaries. Example: 300 rows in one table and 250 in the
                        // next flush once at statement 500, and the last 50 flush after the file
                        // ends.
                        if (isBatchUpdateSupported)
                        {
                            stmt.addBatch(sql);
                            count++;
                            if (count >= 500)
                            {
                                stmt.executeBatch();
                                stmt.clearBatch();
                                con.commit(); // in batch mode AutoCommit must be false.
                                count = 0;
                            }
                        }
                        else
                        {
                            stmt.execute(sql);
                        }
                    }
                    catch (BatchUpdateException bue)
                    {
                        putLog(bue.getMessage(),"Error while updating the batch");
                        throw bue;
                    }
                    catch (SQLException sqle)
                    {
                        putLog(sqle.getMessage(),sql);
                        throw sqle;
                    }
                    catch (Exception e)
                    {
                        putLog(e.getMessage(),sql);
                        throw e;
                    }
                }

            }

            // Flushes whatever is left in the batch once the whole file has been read.
            try
            {
                if (isBatchUpdateSupported)
                {
                    if (count != 0)
                    {
                        stmt.executeBatch();
                        stmt.clearBatch();
                        con.commit();
                        count = 0;
                    }
                }
            }
            catch (BatchUpdateException bue)
            {
                putLog(bue.getMessage(),"Error occured  while restoring the backup Data");
                throw bue;
            }
            catch (SQLException sqle)
            {
                putLog(sqle.getMessage(),sql);
                throw sqle;
            }
            catch (Exception e)
            {
                try
                {
                    stmt.clearBatch();
                    putLog(e.getMessage(),sql);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                throw e;
            }
        }

        catch (BatchUpdateException bue)
        {
            putLog(bue.getMessage(),"Error while updating the batch");
            throw bue;
        }
        catch (SQLException sqle)
        {
            putLog(sqle.getMessage(),sql);
            throw sqle;
        }
        catch (Exception e)
        {
            System.out.println("\n");
            e.printStackTrace();
            System.exit(2);
        }
        finally
        {
            if (din != null)
                din.close();

            if (fin != null)
                fin.close();
        }
    }

    /**
     * Appends one block with the failure reason and the statement or context text. The log is
     * flushed each time so the entry is written before the System.exit calls that usually follow.
     */
    private void putLog(String reason, String insertdata)
    {
        logout.println("\n\nException While inserting data.");
        logout.println("\n\nReason : "+reason);
        logout.println("\n\nInsertString : "+insertdata+"\n\n");
        logout.println("-----------------------------------------------------------------------");
        logout.flush();
    }

    /**
     * Console spinner: it prints a backspace and the next of the four characters every 75 ms,
     * redrawing one character position in place. Once chk is true it prints the success line and
     * returns. Interrupts are ignored.
     */
    class PrintAnimate extends Thread
    {
        @Override
        public void run()
        {
            int i    =    0;
            char[] c = {'|','/','-','\\' };

            while(true)
            {
                System.out.print("\b"+c[i]);

                i++;

                // Keeps the index in 0..3, so the characters repeat as 0,1,2,3,0.
                if (i>3)
                    i = 0;

                try
                {
                    if (chk == true)
                    {
                        System.out.println("\b O.K. \n\nRestoring is Successfully completed.\n");
                        return;
                    }
                    Thread.sleep(75);
                }
                catch (InterruptedException e)
                {}
                catch (Exception ee)
                {}
            }
        }
    }

    /**
     * Prints the usage line and exits with code 1.
     */
    private static void usage()
    {
        System.out.println(" Usage : java RestoreBackup  [Backup File]");
        System.exit(1);
    }

    /**
     * Reads TablesToRestore.conf from backupHome and sets the mode flags and restoretables. Nodes
     * other than FILES_TO_RESTORE give TABLES=LISTED (names accumulated), ALL (custom false,
     * dynTab true, and the scan stops) or anything else (exit 1). Afterwards the names come from
     * the listed text or from DatabaseSchema.conf, dynamic tables are added if enabled, and the
     * extracted .xml is deleted.
     */
    private static void readTableNamesFromConfFile(String fileName)
    {
        String url    =    backupHome+"/"+"TablesToRestore.conf";
        XMLDataReader xmlreader = new XMLDataReader(url,false);

        XMLNode node        =   null ;
        Vector chinodes = xmlreader.getRootChildNodes();
        String tablenames    =	null;
        StringTokenizer stkr =	null;
        String tables           =   null;
        boolean fir   = true;

        Enumeration en = chinodes.elements();
        while(en.hasMoreElements()) //Get the root child nodes
        {
            node = (XMLNode)en.nextElement();
            // Nodes of type 4 are skipped before any attribute is read.
            if(node.getNodeType() == 4)
                continue;

            // SKIP_INDEX is honoured on any child node, including FILES_TO_RESTORE.
            String skipindex    =   (String)node.getAttribute("SKIP_INDEX");

            if (skipindex != null)     {
                skipindex           =   skipindex.trim();
                if (skipindex.equalsIgnoreCase("true"))
                    createindex     =   false;
            }

            if(!node.getNodeName().equals("FILES_TO_RESTORE"))
            {
                String dyn = (String)node.getAttribute("DYNAMIC_TABLES");
                if (dyn != null)
                {
                    String tmp = dyn.trim();
                    if (tmp.equalsIgnoreCase("true"))
                        dynTab = true;
                }

                tables			=	(String)node.getAttribute("TABLES");

                if (tables.equalsIgnoreCase("LISTED"))
                {
                    // Names from several LISTED nodes are joined with commas. Example: "A,B" and
                    // then "C" gives "A,B,C".
                    if (fir == true)
                        tablenames	=	(String)node.getAttribute("TABLE_NAMES");
                    else
                        tablenames	+=	","+(String)node.getAttribute("TABLE_NAMES");

                    custom			=	true;
                }
                else if(tables.equalsIgnoreCase("ALL"))
                {
                    custom						=	false;
                    dynTab                      = true;
                    break;
                }
                else
                {
                    System.err.println(" TablesToRestore.conf contains invalid entry for TABLES " +" --> " + tables + ". Please correct this and try again.");
                    System.exit(1);
                }
                fir				=	false;
            }
        }
        if (custom == true)
        {
            try
            {
                // countTokens reports the tokens still left, so the loop runs until every token is
                // taken. Example: "A, B ,C" adds "A", "B" and "C" after trimming.
                stkr	=	new	StringTokenizer(tablenames,",");
                int i    =    0;

                while(i<stkr.countTokens())
                    restoretables.addElement(stkr.nextToken().trim());
            }
            catch(Exception e)
            {
                // With dynamic tables enabled a failure here is tolerated, because
                // getDynamicTableNameAndSchema adds table names next. Otherwise the extracted
                // files are deleted and the process exits with code 1.
                if (!dynTab)
                {
                    System.err.println("Exception while reading Listed table Names. Please verify the TablesToRestore.conf file. Exception : "+e.getMessage());
                    new File(fileName+".xml").delete();
                    new File(fileName+".tmp").delete();
                    System.exit(1);
                }
            }
        }
        else
            restoretables = getAllTableNamesFromDatabaseSchema();

        if (dynTab)
            getDynamicTableNameAndSchema(fileName);

        // The descriptor is no longer needed once dynamic schemas are read; the .tmp data file is
        // kept for doRestore.
        new File(fileName+".xml").delete();
    }

    /**
     * Reads the backup's .xml descriptor. A DATABASE node sets oldDatabase and DB-TYPES nodes are
     * skipped. Every other node adds its Name to restoretables and "create table <Name> <Fields>"
     * to createSch, in node order.
     */
    private static void getDynamicTableNameAndSchema(String fileName)
    {
        String url    =   fileName+".xml";
        XMLDataReader xmlreader = new XMLDataReader(url,false);

        XMLNode node        =   null ;
        Vector chinodes = xmlreader.getRootChildNodes();

        Enumeration en = chinodes.elements();
        while(en.hasMoreElements()) //Get the root child nodes
        {
            node = (XMLNode)en.nextElement();

            if (node.getNodeName().equalsIgnoreCase("DATABASE"))
            {
                oldDatabase = (String)node.getAttribute("Name");
            }
            else if(node.getNodeName().equals("DB-TYPES"))
                continue;
            else
            {
                String tableName = (String)node.getAttribute("Name");
                restoretables.addElement(tableName);

                String createTab  = "create table "+tableName+ " "+node.getAttribute("Fields");
                createSch.addElement(createTab);
            }
        }
    }

    /**
     * Collects the third token of every trimmed line starting with "drop table" in
     * rootDir/conf/DatabaseSchema.conf, in file order; for example "drop table ALERTS" gives
     * "ALERTS". Errors are swallowed, so a missing file yields an empty or partial list.
     */
    private static Vector getAllTableNamesFromDatabaseSchema()
    {
        Vector tmpvect  =    new Vector();
        FileInputStream fin   =    null;
        BufferedReader din    =    null;

        try
        {
            File file    =    new File(rootDir+"/"+"conf"+"/"+"DatabaseSchema.conf");
            fin    =    new FileInputStream(file);
            din      =   new BufferedReader(new InputStreamReader(fin));
            String line    =    null;

            while((line = din.readLine()) != null)
            {
                line    =    line.trim();
                if (line.startsWith("drop table")) {
                    StringTokenizer tmpstr    =    new StringTokenizer(line);
                    tmpstr.nextToken(); tmpstr.nextToken();
                    tmpvect.addElement(tmpstr.nextToken());
                }
            }

        }
        catch (Exception e)
        {}
        finally
        {
            try
            {
                fin.close();
                din.close();
            }
            catch (Exception e){}
        }
        return tmpvect;
    }

    /**
     * Checks that filename is a regular file. If it is not, it prints hints, including the
     * bare-name form when a path was given, and exits with code 1. Otherwise it takes the name N
     * of the archive's first entry and extracts entry N into filename.tmp and entry N+".xml" into
     * filename.xml. Any failure prints a trace and exits with code 1.
     */
    private void deCompressData(String filename)
    {
        try
        {
            File zipfile = new File(filename);
            if(!zipfile.isFile())
            {
                System.out.println(NmsUtil.GetString("server.framework.restore.backupfile"));

                if(filename.lastIndexOf(File.separator) != -1)
                {
                    System.out.println(NmsUtil.GetString("server.framework.restore.abspath1"));
                    System.out.println(NmsUtil.GetString("server.framework.restore.abspath2"));
                    System.out.println("\nUsage: java RestoreBackup "+filename.substring(filename.lastIndexOf(File.separator)+1));
                }

                System.exit(1);
            }
            File tmpfile = new File(filename+".tmp");
            tmpfile.createNewFile();
            File xmlFile = new File(filename+".xml");
            xmlFile.createNewFile();
            ZipFile zf = new ZipFile(zipfile);
            Enumeration eZip = zf.entries();
            ZipEntry zEntry = (ZipEntry)eZip.nextElement();
            String entryname=zEntry.getName();
            // ZipFile.getInputStream looks entries up by name, so fresh ZipEntry objects with the
            // right names are enough.
            ZipEntry ent1 = new ZipEntry(entryname);
            ZipEntry ent2 = new ZipEntry(entryname+".xml");
            unZip(ent1,zf,tmpfile);		// getting the dat file
            unZip(ent2,zf,xmlFile);		// getting the xml file
        }
        catch(Exception e)
        {

            e.printStackTrace();
            System.exit(1);
        }
    }



    /**
     * Copies one non-directory entry into tmpfile. On IOException the partial file is deleted and
     * the process exits with code 1.
     */
    public void unZip(ZipEntry entry,ZipFile zf,File tmpfile)
    {

        try
        {
            byte[] buff = null;
            BufferedInputStream zip = null;
            if(!entry.isDirectory())
            {
                zip  = new BufferedInputStream(zf.getInputStream(entry));
                readZipAndUnzip(zip,tmpfile);
                zip.close();
            }
        }
        catch(IOException e)
        {
            System.out.println("Unable to decompress data. File may be modified.");
            e.printStackTrace();

            tmpfile.delete();
            System.exit(1);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, overwriting any existing content of
     * tmpfile.
     */
    private void readZipAndUnzip(BufferedInputStream zis,File tmpfile)throws IOException
    {
        FileOutputStream raf = new FileOutputStream(tmpfile);
        while(true)
        {
            byte buffer[] = new byte[1024];
            int len = zis.read(buffer);
            if(len <0)
                break;
            raf.write(buffer,0,len);
        }
        raf.close();

    }

    /**
     * Reads the "dir" and "file" lists from TablesToRestore.conf through BackupUtil. Each relative
     * path is resolved against the directory holding the backup archive and copied to the same
     * relative path under rootDir. Only sources that BackupUtil.isEveryThingOk accepts are copied.
     */
    private void restoreConfFiles(String filename)
    throws Exception
    {
        String url    =    backupHome+"/"+"TablesToRestore.conf";
        Hashtable filesHash =  BackupUtil.getAllFileNames(url);

        Vector dirsToRestore = null;
        Vector filesToRestore  = null;

        if (filesHash.containsKey("dir"))
        {
            dirsToRestore  = BackupUtil.getFilesFromString((String)filesHash.get("dir"));

            if (dirsToRestore != null && dirsToRestore.size() != 0)
            {
                restoreAllDirectoryFiles(dirsToRestore,filename);
            }
        }

        if (filesHash.containsKey("file"))
        {
            filesToRestore  = BackupUtil.getFilesFromString((String)filesHash.get("file"));

            if (filesToRestore != null && filesToRestore.size() != 0)
            {
                for (int i=0; i < filesToRestore.size(); i++  )
                {
                    String fileToRestore = (String)filesToRestore.elementAt(i);
                    String name = (new File(fileToRestore)).getName() ;
                    // Example: "conf/snmp/a.txt" has name "a.txt" and directory part "conf/snmp/",
                    // which is created under rootDir before copying.
                    String dirPath  = fileToRestore.substring(0,fileToRestore.indexOf(name));
                    File f = new File(rootDir+"/"+dirPath);
                    f.mkdirs();
                    // main always passes a filename containing a separator, because bare names are
                    // resolved into rootDir/backup, so lastIndexOf does not return -1 here.
                    String path = filename.substring(0,filename.lastIndexOf(File.separator));
                    File sourceFile = new File(path+"/"+fileToRestore);

                    File destinationFile = new File(rootDir+"/"+fileToRestore);

                    if (BackupUtil.isEveryThingOk(sourceFile))
                    {
                        BackupUtil.copyFile(sourceFile,destinationFile);
                    }
                }
            }
        }
    }

    /**
     * For each configured directory beside the backup archive, lists all contained files and
     * subdirectories recursively. It recreates subdirectories under rootDir and copies accepted
     * files to the same relative path. A missing directory yields an empty list and is skipped.
     */
    private  void restoreAllDirectoryFiles(Vector dirsToRestore,String filename)
    {
        Vector allFilesVector = null;
        String fPath = filename.substring(0,filename.lastIndexOf(File.separator));
        for (int i=0; i < dirsToRestore.size() ; i++)
        {
            String dirToRestore = (String)dirsToRestore.elementAt(i);
            File f = new File(fPath+"/"+dirToRestore);

            allFilesVector = new Vector();      //Creating a New Vector
            if( f.exists() &&  f.isDirectory())
            {
                BackupUtil.recurseAndGetTheFiles(f,allFilesVector);
            }
            for (int j = 0; j < allFilesVector.size(); j++)
            {
                File fileToRestore = (File)allFilesVector.elementAt(j);
                String path = fileToRestore.getPath();
                // The path is kept from the first occurrence of the configured directory after the
                // backup location onwards.
                // For example "/x/backup/conf/snmp/a.txt" with "conf/snmp" gives
                // "conf/snmp/a.txt", which is copied under rootDir.
                int index = path.indexOf(dirToRestore, new File(fPath).getPath().length());

                String tmp = path.substring(index);

                // Directory entries only create the matching directory under rootDir; files are
                // copied.
                if (fileToRestore.isDirectory())
                {
                    File dirFile = new File(rootDir +"/"+tmp);
                    if (!dirFile.exists())
                        dirFile.mkdir();
                }
                else
                {

                    File sourceFile = new File(path);

                    File destinationFile = new File(rootDir+"/"+tmp);
                    if (BackupUtil.isEveryThingOk(sourceFile))
                    {
                        BackupUtil.copyFile(sourceFile,destinationFile);
                    }


                }
            }
        }
    }

    /**
     * Replaces every non-overlapping occurrence of stringToBeChanged, left to right. Example:
     * "idx_%_%" with "%" and "12" gives "idx_12_12". stringToBeChanged must be non-empty, since
     * indexOf("") would match at startIndex without advancing.
     */
    private String modifiedString (String realString ,String stringToBeChanged , String replacedString)
    {
        int startIndex = 0 , endIndex = 0 ;
        StringBuffer result = new StringBuffer();

        while( ( endIndex = realString.indexOf( stringToBeChanged , startIndex ) )      >=  0 )
        {
            result.append( realString.substring( startIndex , endIndex ) ) ;
            result.append( replacedString ) ;
            startIndex = endIndex+stringToBeChanged.length();
        }

        result.append( realString.substring( startIndex ) ) ;
        return result.toString() ;
    }

    /**
     * Runs the whole restore in order: server parameters, database settings, the FILE argument,
     * unzip, table selection, data restore from the .tmp file, file restore, the success signal to
     * the spinner, removal of the .tmp file and the MySQL shutdown. Only the FILE <name> pair is
     * read from the arguments; when it appears twice, the last one wins.
     */
    public static void main(String args[])
    {
        try
        {
            // A failure loading server parameters or resources is printed and the restore
            // continues.
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
        }
        catch(Exception e)
        {
            System.out.println("Error occured while reading server parameters  :"+e);
            e.printStackTrace();
        }

        rootDir    =    System.getProperty("webnms.rootdir");
        backupHome    =    System.getProperty("backupHome");
        int argc  = args.length;

        // At least two arguments are needed, since the file is given as the pair "FILE <name>".
        if (argc <= 1)
            usage();

        RestoreBackup restore    =    new RestoreBackup();

        String text        =  "";
        String line           =   null;
        DBParamsParser dbparser  = null;

        try
        {
            // Without connection parameters nothing can run, so the process exits with code 1.
            dbparser = DBParamsParser.getInstance();
        }
        catch(Exception ex)
        {
            System.err.println("FileReader Exception"+ex);
            System.exit(1);
        }

        urlstr     =    dbparser.getURL();
        username   =    dbparser.getUserName();
        password   =    dbparser.getPassword();
        drivername =    dbparser.getDriverName();
        String filename = null;
        String path = null;

        for (int argn = 0; argn < argc; argn++)
        {
            if (args[argn].equalsIgnoreCase("FILE") && ((argn + 1) < argc))
            {
                argn++;
                filename    =   args[argn];
            }

        }

        if (filename == null)
            usage();

        // Example: "bk.zip" becomes rootDir/backup/bk.zip with log name "bk.zip"; for a path, only
        // its last segment names the log.
        if(filename.indexOf(File.separator) < 0 ) {
            restore.setLogFileName(filename);
            filename = rootDir+File.separator +"backup"+File.separator +filename;
        }
        else {
            restore.setLogFileName(filename.substring(filename.lastIndexOf(File.separator)+1));
        }

        restore.deCompressData(filename);
        readTableNamesFromConfFile(filename);

        // doRestore works on the extracted .tmp data file and exits the process itself on any
        // failure.
        restore.doRestore(filename+".tmp");

        try{
            restore.restoreConfFiles(filename);
        }
        catch(Exception e)
        {
            System.out.println("Exception while restoring the conf files: "+e.getMessage());
            e.printStackTrace();
        }

        // Set only after data and files are restored, so the spinner reports success last.
        chk    =    true;

        try
        {
            File rmfile        =   new File(filename+".tmp");
            rmfile.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Shut down MySQL
        CreateWebNmsDB.stopMysqld();
    }

    private void createHibernateTables(Statement stmt)
    {
        String[] propArray = null;
        String sql = null;
        try
        {
            Configuration cfg = null;
            try
            {
                cfg = HibernateUtil.getNewConfiguration();
            }
            catch(Exception e)
            {
                System.out.println("Issue while creating hibernate related tables"+e.getMessage());
            }


            if (custom == true)
            {
                propArray = HibernateUtil.getCreateSchemaForHbnTables();

                for (int i=0;i<propArray.length;i++)
                {
                    sql = propArray[i];

                    if (sql.indexOf("alter") != -1)
                        alterForeignKey.addElement(sql);

                }
            }
        }
        catch (Exception e)
        {
            System.err.println("Exception while creating Hibernate Tables"+e.getMessage());
            putLog(e.getMessage(),sql);
        }
    }

    /**
     * Returns the trimmed text between the first "table" and "add index". Example: "alter table
     * ALERTS add index IDX (ID)" gives "ALERTS". Without both markers it returns a single space,
     * which matches no restored table name.
     */
    private String getTableName(String queryStr)
    {

        int first = queryStr.indexOf("table");
        int last = queryStr.indexOf("add index");
        String tableStr = " ";

        if ((first != -1) && (last != -1) )
        {
            tableStr = queryStr.substring(first+5,last);
            tableStr = tableStr.trim();
        }

        return tableStr;
    }

    /**
     * Applies each collected alter statement. When the extracted table name is not a restored
     * table and the text has "add constraint", the statement is rebuilt as "alter table <name> "
     * plus the text from "add constraint" on. In batch mode every statement is queued and the
     * batch runs and commits only at the last index. Failures with error code 1061 are silent;
     * others are logged and the loop continues.
     */
    private void restoreForeignConstraintsToSpecific(Statement stmt,Connection con)
    {
        String sql ="";
        for (int i=0;i<alterForeignKey.size();i++)
        {
            sql =  (String)alterForeignKey.elementAt(i);
            if (sql != null)
            {
                String tableName = getTableName(sql);
                if (!restoretables.contains(tableName))
                {
                    int start = sql.indexOf("add constraint");
                    if (start != -1)
                    {
                        int end = sql.length();
                        String valuestr = sql.substring(start,end);
                        valuestr = valuestr.trim();
                        sql = "alter table"+" "+tableName+" "+valuestr;
                    }
                }

                try
                {
                    if (isBatchUpdateSupported)
                    {
                        stmt.addBatch(sql);
                        if (i == (alterForeignKey.size() -1))
                        {
                            stmt.executeBatch();
                            stmt.clearBatch();
                            con.commit();
                        }
                    }
                    else
                    {
                        stmt.execute(sql); //No I18N
                    }
                }
                catch(SQLException e)
                {
                    String mess = e.getMessage(); //No I18N
                    mess = mess.toLowerCase();
                    int ecode = e.getErrorCode();
                    if (ecode != 1061)
                    {
                        e.printStackTrace();
                        System.err.println("Exception while setting foreignconstraints"+sql);
                        putLog(e.getMessage(),sql);
                    }

                }
            }
        }
    }

    /**
     * Splits the Hibernate create schema into alter statements containing "index", which are
     * deferred into alterForeignKey, and statements run now. With all=false a statement runs only
     * if its text contains some name in restoretables. This is a substring test, so a name such as
     * "ALERT" also matches statements for "ALERTS".
     */
    private void createHibernateTablesWithoutConstraints(Statement stm,Connection con, boolean all)
    {
       String[] tables = HibernateUtil.getCreateSchemaForHbnTables();

       Vector createTables = new Vector() ;

       for(int i = 0 ; i<tables.length ;i++){

           String sql = tables[i];
           if(sql.indexOf("alter") != -1 && sql.indexOf("index") != -1)
               alterForeignKey.add(sql);
           else if(!all){
               Enumeration en   = restoretables.elements();
               while(en.hasMoreElements()){
                   String table   = (String)en.nextElement();
                   if( sql.contains( table)) {
                       createTables.addElement(sql);
                       break;
                   }
               }
           }
           else createTables.addElement(sql);
       }
       createTables( createTables, stm, con);
   }

   /**
    * First runs every "create table" statement and exits with code 1 on the first failure. It
    * collects "create index" statements along the way, skipping duplicates. Indexes run
    * afterwards, where failures are only reported, and a single commit follows when auto-commit is
    * off.
    */
   private void createTables(Vector tables, Statement stmt,Connection con)
   {
       String sql         ="";
       String tableName = "";
       Vector<String> vec  = new Vector<String>();

       for (int i=0;i<tables.size();i++)
       {
           sql =  (String)tables.elementAt(i);
           tableName = "";
           try
           {
               if (sql != null)
               {
                   if (sql.indexOf("create table") != -1)
                   {
                       // The printed name is the text between "create table " and the first "(".
                       // Example: "create table ALERTS (ID int)" gives "ALERTS " with its trailing
                       // space.
                       tableName = sql.substring("create table".length() + 1, sql.indexOf('('));
                       stmt.executeUpdate(sql);
                       System.out.println(NmsUtil.GetString("Created table")+" "+tableName);

                   }
                   if (sql.indexOf("create index") != -1)
                       if(!vec.contains(sql))
                           vec.addElement(sql);
               }
           }
           catch(SQLException e)
           {
               System.err.println(NmsUtil.GetString("Could not create table")+" "+tableName);
               System.exit(1);
           }
       }

       // Indexes run only after all tables exist, in first-seen order.
       for (String name : vec)
       {
           try
           {
               stmt.executeUpdate(name);
               System.out.println(NmsUtil.GetString("Created index")+" "+name.substring("create index".length() + 1, name.indexOf('(')));
           }
           catch(Exception e)
           {
               System.out.println(NmsUtil.GetString("could not create index")+" "+name.substring("create index".length() + 1, name.indexOf('(')));
           }
       }

       try
       {
           if (isBatchUpdateSupported)
           {
               con.commit();
           }
       }
       catch(Exception e)
       {
           e.printStackTrace();
       }
   }
}
