/*
 * Gathers static helpers for database backup and restore tools: reading connection settings from a
 * parameters file, listing tables, probing whether a primary or standby BE server answers over a
 * socket, running external commands, zipping and unzipping files, parsing a data-dictionary XML
 * and building loggers. The socket probe runs isServerRunning, then checkForRunning, then sendPdu
 * and receiveDataFromServer, which frame each PDU as a four-byte length followed by the serialized
 * bytes. Every method shares the static logger field, and each call to getLogger(String, String,
 * boolean) replaces it. Many of the methods catch their own exceptions, log them and return false,
 * null or a partial result instead of throwing.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.MetaDataEntityResolver;
import com.adventnet.db.persistence.metadata.MetaDataErrorHandler;
import com.adventnet.db.persistence.metadata.parser.DataDictionaryParser;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class BackupDBUtil{

  /**
   * Set when the class loads: getLogger(String) finds the field still null and builds a
   * console-only logger. Later calls to the three-argument getLogger overwrite it, and every
   * method here logs through whichever logger was stored last.
   */
  static Logger logger = getLogger(BackupDBUtil.class.getName());

  static String fs = File.separator;

  private static final BackupDBUtil instance = new BackupDBUtil();

  /**
   * The static helpers reached through an instance (PgSQLDumpIssueProcessor).
   */
  public static BackupDBUtil getInstance(){
    return instance;
  }

  /**
   * The path is built from baseDir and the current NmsUtil language and country, giving
   * baseDir/html/DBManagerUI_<language>_<country>.properties. A missing file or any other failure
   * is only logged at INFO and is not passed to the caller.
   */
  public static void initializeResourceBundle(String baseDir){
    try {
      String file = baseDir + fs + "html" + fs + "DBManagerUI" + "_" + NmsUtil.language + "_" + NmsUtil.country + ".properties";
      InputStream in = CommonUtil.openFile(new File(file));
      NmsUtil.initializeResourceBundle(in);
    }
    catch (Exception e) {
      logger.log(Level.INFO,"Error in initResourceBundle :",e);
    } 
  }

  /**
   * Checks if a server is listening on the given port.
   *
   */
  public static boolean checkConnection(String serverName, int port){
    // Any exception from the connect, such as an unknown host or a refused connection, leaves the
    // result false. The socket is closed at once, so only the TCP connect is tested and no data is
    // exchanged.
    boolean result = false;
    Socket socket = null;
    try {
      socket = new Socket(serverName,port);
      result = true;
    }
    catch (Exception ex) {
    }
    finally {
      try {
        if (socket != null) {
          socket.close();
          socket = null;
        }
      }
      catch (Exception ex) {}
    }
    return result;
  }

  public static Properties getDBProps(String dbParamsFile) {
    Properties dbProps = null;
    try {
      String dbHostName = null;
      String dbName = null;
      String portNumber = null;
      dbProps = new Properties();
      DBParamsParser dbParamsParser = DBParamsParser.getInstance(new File(dbParamsFile));
      String dbServerName = dbParamsParser.getDatabaseName();
      // A null user or password becomes an empty string, because Properties rejects null values.
      String dbUserName = (dbParamsParser.getUserName() == null) ? "" : dbParamsParser.getUserName();
      String dbPassword = (dbParamsParser.getPassword() == null) ? "" : dbParamsParser.getPassword();
      String dbDriverName = dbParamsParser.getDriverName();
      String dbURL = dbParamsParser.getURL();
      dbProps.setProperty("url", dbURL);
      Pattern DBURL = Pattern.compile("(jdbc.*)://(.*):(\\d+)/(.*)");
      Pattern SybaseNMSURL = Pattern.compile("(jdbc.*)://(.*):(\\d+);(.*)");
      Matcher DBURLMatcher = DBURL.matcher(dbURL);
      Matcher SybaseNMSURLMatcher = SybaseNMSURL.matcher(dbURL);
      if (DBURLMatcher.matches()) {
        dbHostName = DBURLMatcher.group(2);
        portNumber = DBURLMatcher.group(3);
        dbName = DBURLMatcher.group(4);
        if (dbName.indexOf('?') != -1) {
          dbName = dbName.substring(0, dbName.indexOf('?'));
        }
      }
      else if (SybaseNMSURLMatcher.matches()) {
        dbHostName = SybaseNMSURLMatcher.group(2);
        portNumber = SybaseNMSURLMatcher.group(3);
        dbName = SybaseNMSURLMatcher.group(4);
        if (dbName.indexOf("=") != -1) {
          dbName = dbName.substring(dbName.indexOf("=") + 1, dbName.length()).trim();
        }
      }
      dbProps.setProperty("userName", dbUserName);
      dbProps.setProperty("password", dbPassword);
      // If neither pattern matched, port, dbName and hostName are still null, so setProperty
      // throws here. The exception is caught below, and the returned Properties then holds only
      // url, userName and password.
      dbProps.setProperty("port", portNumber);
      dbProps.setProperty("dbName", dbName);
      dbProps.setProperty("hostName", dbHostName);
      dbProps.setProperty("driverName", dbDriverName);
      dbProps.setProperty("dbServerName", dbServerName);
    }
    catch (Exception ex) {
      logger.log(Level.INFO,"Error Occurred : ", ex);
    }
    return dbProps;
  }

  /**
   * Adds the tables of the Hibernate mappings (classes/hbnlib/hibernate.cfg.xml), which
   * CreateSchema creates beside those of DatabaseSchema.conf, that the list does not hold yet.
   */
  public static void addHibernateTables(ArrayList tables) {
    for (Object table : HibernateUtil.getTableList()) {
      // contains compares with equals, so two names that differ only in case are both kept.
      if (!tables.contains(table)) tables.add(table);
    }
  }

  /**
   *  Returns the Table names present in the  DB.
   *
   *  @param connection
   */
  public static ArrayList getAllTablesFromDB(Connection  connection) {
    ArrayList tables = new ArrayList();
    ResultSet rs = null;
    try {
      DatabaseMetaData metadata = connection.getMetaData();
      // Column 3 of the metadata result is TABLE_NAME. A null types argument asks for every type,
      // so views and system tables appear if the driver reports them. On an error, the names read
      // so far are still returned.
      rs = metadata.getTables(null, null, null, null);
      while (rs.next()) {
        tables.add(rs.getString(3).trim());
      }
    }
    catch (Exception ex) {
      logger.log(Level.SEVERE,"Exception Occurred : ", ex);
    }
    finally {
      try {
        if (rs != null) {
          rs.close();
          rs = null;
        }
      }
      catch (Exception ex) {}
    }
    return tables;
  }

  /**
   *  finds out whether the server is running or not.
   *
   */
  public static boolean isServerRunning(Connection connection) {
    logger.log(Level.FINER,"Inside isServerRunning ....");
    boolean runnning = false;
    // Set only when a PRIMARY row exists. With no PRIMARY row, or when the first query fails, the
    // STANDBY row is never tried and the result is false.
    boolean somethingUnknown = false;
    String Query = "select HOSTADDRESS,NMSBEPORT from BEFailOver where " + RelationalUtil.getAlias("SERVERROLE") + " = 'PRIMARY'";
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      pstmt = connection.prepareStatement(Query);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        somethingUnknown = true;
        String hostAddress = rs.getString(1);
        int port = rs.getInt(2);
        if (checkForRunning(hostAddress, port)) {
          runnning = true;
        }
      }
    }
    catch (SQLException ex) {
      logger.log(Level.FINER,"Error Occurred : ", ex);
    }
    finally {
      // Closed before rs and pstmt are reused for the STANDBY query below.
      closeAll(rs, pstmt);
    }
    if (somethingUnknown && !runnning) {
      try {
        Query = "select HOSTADDRESS,NMSBEPORT from BEFailOver where " + RelationalUtil.getAlias("SERVERROLE") + " = 'STANDBY'";
        pstmt = connection.prepareStatement(Query);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          String hostAddress = rs.getString(1);
          int port = rs.getInt(2);
          if (checkForRunning(hostAddress, port)) {
            runnning = true;
          }
        }
      }
      catch (SQLException ex) {
        logger.log(Level.FINE,"Error Occurred : ", ex);
      }
      finally {
        closeAll(rs, pstmt);
      }
    }
    return runnning;
  }

  /**
   * Sends a server-running request PDU and checks whether a BE server answers.
   */
  public static boolean checkForRunning(String hostAddress, int port) {
    boolean runnning = false;
    Socket s = null;
    ByteArrayOutputStream opb = null;
    DataOutputStream dout = null;
    try {
      opb = new ByteArrayOutputStream();
      dout = new DataOutputStream(opb);
      // The request body is the single int 804, written as four big-endian bytes into a byte array
      // and wrapped in a PDU.
      dout.writeInt(804);
      byte[] b = opb.toByteArray();
      NmsPDU pdu = new NmsPDU( "GENERIC_ID", "1", b);
      s = new Socket(hostAddress, port);
      // A peer that takes the connection but does not answer within 10 seconds is not a BE server.
      s.setSoTimeout(10000);
      sendPdu(s, pdu);
      String serverType = receiveDataFromServer(s);
      // Only the exact string "BE" counts. Any other reply, a read timeout or an error gives
      // false.
      if (serverType.equals("BE")) {
        runnning = true;
      }
    }
    catch (Exception e) {
      logger.log(Level.FINER,"Error Occured in check for server Running :" + e);
    }
    finally {
      try {
        if (s != null) {
          s.close();
          s = null;
        }
        if (opb != null) {
          opb.close();
          opb = null;
        }
        if (dout != null) {
          dout.close();
          dout = null;
        }
      }
      catch (Exception ex) {}
    }
    return runnning;
  }

  /**
   * Sends one frame: the serialized length as a four-byte big-endian int, then the bytes. A
   * 37-byte PDU goes out as 41 bytes, and an empty serialization sends nothing. The wrapping
   * stream is not closed, so the socket stays open for the reply.
   */
  public static void sendPdu(Socket sock, NmsPDU pdu) throws Exception
  {
    byte [] pdu_bytes = NmsPDU.serializeNmsPDU(pdu);
    int len = pdu_bytes.length;
    DataOutputStream dout = new DataOutputStream(sock.getOutputStream());
    if (len > 0)
    {
      dout.writeInt(len);
      dout.write(pdu_bytes, 0, len);
      dout.flush();
    }
  }

  public static String receiveDataFromServer(Socket sock) throws Exception
  {
    DataInputStream din = new DataInputStream(sock.getInputStream());
    byte [] msg = null;
    ByteArrayInputStream bin = null;
    DataInputStream in = null;
    // Reads only the first frame. readInt blocks until it arrives or the socket's read timeout
    // passes, and a peer that closes the connection ends the read with an EOFException.
    int len = din.readInt();
    msg = readPduBytes(din, len);

    NmsPDU pdu = NmsPDU.deSerializeNmsPDU(msg);

    bin = new ByteArrayInputStream(pdu.data);
    in = new DataInputStream(bin);
    int respnse = in.readInt();
    // The PDU data holds an int followed by a string in modified UTF-8, stored as a two-byte
    // length and then the bytes. That string is returned as the server type.
    String serverType = in.readUTF();
    return serverType;
  }

  /**
   * Reads exactly len bytes in chunks of up to 2048. For len 5000, that takes at least three reads
   * (2048, 2048, 904), and more if the stream returns short reads. A len of zero returns an empty
   * array, and a negative len is rejected.
   */
  private static byte[] readPduBytes(DataInputStream din, int len) throws IOException
  {
    if (len < 0)
    {
      throw new IOException("Invalid PDU length : " + len);
    }
    // The output buffer starts at no more than 2048 bytes and grows only as data actually arrives,
    // however large the length read from the peer.
    ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(len, 2048));
    byte[] buffer = new byte[2048];
    int remaining = len;
    while (remaining > 0)
    {
      int read = din.read(buffer, 0, Math.min(remaining, buffer.length));
      if (read == -1)
      {
        // The stream ended before len bytes arrived.
        throw new EOFException();
      }
      bout.write(buffer, 0, read);
      remaining -= read;
    }
    return bout.toByteArray();
  }

  /**
   * Runs the command with the inherited environment and nothing added.
   */
  public static boolean executeCommand(String execCommand){
    return executeCommand(execCommand, null);
  }

  /** As executeCommand(String), with environmentVariables (if not null) added to the command's environment. */
  public static boolean executeCommand(String execCommand, Map<String, String> environmentVariables){
    // Splits on whitespace only, so quote characters stay in the tokens and an argument cannot
    // contain a space. For example, "cmd -f a b" becomes four arguments.
    StringTokenizer st = new StringTokenizer(execCommand);
    String[] execLine = new String[st.countTokens()];
    int tCount = 0;
    while(st.hasMoreTokens()){
      execLine[tCount] = st.nextToken();
      tCount++;
    }
    return executeCommand(execLine, environmentVariables);
  }

  /**
   * Delegates with a null map, so the child gets an unchanged copy of this process's environment.
   */
  public static boolean executeCommand(String[] execLine){
    return executeCommand(execLine, null);
  }

  /** As executeCommand(String[]), with environmentVariables (if not null) added to the command's environment. */
  public static boolean executeCommand(String[] execLine, Map<String, String> environmentVariables){
    // Starts true and ends true only when the command printed nothing and exited with code 0.
    boolean result = true;
    Thread hook = null;
    try {
      ProcessBuilder processBuilder = new ProcessBuilder(execLine).redirectErrorStream(true);
      if (environmentVariables != null) {
        processBuilder.environment().putAll(environmentVariables);
      }
      final Process process = processBuilder.start();
      // A hook is added for each call and removed when the call ends. On JVM shutdown it kills the
      // child process and halts at once with status 1.
      hook = new Thread()
                                           {
        public void run()
        {
          logger.log(Level.FINE,"Program halted by the user ! Backup/Restore may not be completed successfully.");
          process.destroy();
          Runtime.getRuntime().halt(1);
        }
      };
      Runtime.getRuntime().addShutdownHook(hook);
      // The error stream is merged into the output stream, so one read drains both and the child
      // never blocks on a full pipe.
      BufferedReader  in_err = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String sInpLine = null;
      // Any text on stderr or stdout marks the command as failed, as does a non-zero exit code.
      while ((sInpLine = in_err.readLine()) != null){
        logger.log(Level.INFO,"\n"+sInpLine);
        result = false;
      }

      // Called after the merged output reaches end of stream, which happens once the child closes
      // its output.
      int rc = process.waitFor();
      if (rc != 0) {
        result = false;
      }
    }
    catch (Exception ex) {
      // Covers a program that cannot be started, such as an executable that is not found, and an
      // interrupted wait. Either case counts as failure.
      logger.log(Level.INFO,"Exception Occurred while executing command : ", ex);
      result = false;
    }
    finally {
      if (hook != null) {
        try {
          // Throws IllegalStateException if the JVM is already shutting down. That exception is
          // ignored here, because the hook is then running or has run.
          Runtime.getRuntime().removeShutdownHook(hook);
        }
        catch (IllegalStateException ex) {}
      }
    }
    return result;
  }

  /**
   * closes generic Result set and Statement objects.
   *
   */
  public static void closeAll(ResultSet rs, Statement st) {
    try {
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (st != null) {
        st.close();
        st = null;
      }
    }
    catch (SQLException ex) {
      logger.log(Level.FINE,"Exception : ", ex);
    }
  }

  /**
   * Recurses into subfolders. Each entry is named by the file's path as built from dirName, so
   * names carry that prefix: with dirName "backup", the file backup/conf/a.txt becomes entry
   * "backup/conf/a.txt". An empty folder adds no entry. The caller owns zout and must close it.
   */
  public static boolean zipDirectory(String dirName, ZipOutputStream zout){
    try {
      File d = new File(dirName);
      if(!d.exists() || !d.isDirectory()){
        logger.log(Level.INFO,"Error  while zip : "+dirName+" not found.");
        return false;
      }
      File[] list = d.listFiles();
      boolean result = true;
      for(int i=0; i< list.length; i++){
        if(list[i].isDirectory()){
          result &= zipDirectory(list[i].getPath(),zout);
        }
        else{
          result &= zipFile(list[i].getPath(),zout);
        }
      }
      // A file or folder that failed is logged where it failed; the others are still zipped.
      return result;
    }
    catch (Exception exp) {
      logger.log(Level.INFO,"Error while zip Directory : ",exp);
      return false;
    }
  }

  public static boolean zipFile(String path, ZipOutputStream zout){
    return zipFile(path, zout, path);
  }

  /**
   * path must name an existing regular file. The two-argument form uses path itself as the entry
   * name.
   */
  public static boolean zipFile(String path, ZipOutputStream zout, String zipEntryName){
    if(path==null || zout==null || zipEntryName==null){
      return false;
    }
    byte[] buffer = new byte[2048];
    int size = 2048;
    BufferedInputStream bin = null;
    FileInputStream  fin = null;
    try {
      File f = new File(path);
      if(!f.exists() || !f.isFile()){
        logger.log(Level.INFO,"Error  while zip : "+path+" not found.");
        return false;
      }
      if (File.separatorChar != '/') {
        // Zip entry names use '/', so on platforms whose separator is not '/', backslashes are
        // converted. For example, "conf\a.txt" becomes "conf/a.txt".
        zipEntryName = zipEntryName.replace('\\', '/');
      }
      fin = new FileInputStream(f);
      bin = new BufferedInputStream(fin);
      // ZipOutputStream rejects an entry name it has already written. The resulting exception is
      // caught below, and the method returns false.
      zout.putNextEntry(new ZipEntry(zipEntryName));
      int read = 0;
      while((read = bin.read(buffer, 0, size))>0){
        zout.write(buffer, 0, read);
      }
      zout.closeEntry();
    }
    catch (Exception exp) {
      logger.log(Level.INFO,"Error while zip "+path+" :",exp);
      return false;
    }
    finally{
      try{
        if(bin != null){
          bin.close();
        }
        if(fin != null){
          fin.close();
        }
      }
      catch(Exception exp){}
    }
    return true;
  }

  /**
   * destination is the full path of the output file, not a folder to extract into. A directory
   * entry only creates that folder and returns false, so false does not always mean failure.
   */
  public static boolean unZip(InputStream zipfile, ZipEntry zipEntry, String destination){
    byte [] buffer = new byte[2048];
    FileOutputStream fout = null;
    BufferedOutputStream bout = null;
    String fName = zipEntry.getName();
    try{
      File outputDir = new File(destination);
      if(zipEntry.isDirectory()){
        if (!outputDir.exists()){
          outputDir.mkdirs();
        }
        return false;
      }
      else{
        if(!outputDir.exists()){
          if (!outputDir.getParentFile().exists()){
            outputDir.getParentFile().mkdirs();
          }
          outputDir.createNewFile();
        }
        // An existing file at destination is truncated and overwritten.
        fout = new FileOutputStream(outputDir);
        bout = new BufferedOutputStream(fout);
        int read = 0;
        // Reads until the stream returns -1. The stream is left open, so the caller can move on to
        // the next entry.
        while((read = zipfile.read(buffer, 0, 2048)) != -1){
          bout.write(buffer, 0, read);
        }
        bout.flush();
        return true;
      }
    }
    catch (Exception exp) {
        logger.log(Level.INFO,"Exception Occurred while extracting file "+fName+" :"+exp);
        return false;
    }
    finally{
      try{
        if(bout != null){
          bout.close();
        }
        if(fout != null){
          fout.close();
        }
      }
      catch(Exception e){}
    }
  }

  
  /**
   * The compiler picks this overload when the argument's static type is ZipInputStream. Reading
   * stops at the end of the current entry, and the caller then calls getNextEntry.
   */
  public static boolean unZip(ZipInputStream zipfile, ZipEntry zipEntry, String destination){
    byte [] buffer = new byte[2048];
    FileOutputStream fout = null;
    BufferedOutputStream bout = null;
    String fName = zipEntry.getName();
    try{
      File outputDir = new File(destination);
      if(zipEntry.isDirectory()){
        if (!outputDir.exists()){
          outputDir.mkdirs();
        }
      return false;
      }
      else{
        if(!outputDir.exists()){
          if (!outputDir.getParentFile().exists()){
            outputDir.getParentFile().mkdirs();
          }
          outputDir.createNewFile();
        }
        fout = new FileOutputStream(outputDir);
        bout = new BufferedOutputStream(fout);
        int read = 0;
        while((read = zipfile.read(buffer, 0, 2048)) != -1){
          bout.write(buffer, 0, read);
        }
        bout.flush();
        return true;
      }
    }
    catch (Exception exp) {
        logger.log(Level.INFO,"Exception Occurred while extracting file "+fName+" :"+exp);
        return false;
    }
    finally{
      try{
        if(bout != null){
          bout.close();
        }
        if(fout != null){
          fout.close();
        }
      }
      catch(Exception e){}
    }
  }

  /**
   * Closes only the first FileHandler found. The handler stays attached to the logger, and the
   * other handlers are left untouched.
   */
  public static void closeFileHandler(Logger log){
    Handler[] handlers = log.getHandlers();
    for (int i = 0; i < handlers.length; i++) {
      if (handlers[i] instanceof FileHandler) {
        handlers[i].close();
        break;
      }
    }
  }

  /**
   * Lowers every file handler's threshold to ALL, so FINER and FINEST records also reach the file.
   * Console handlers keep their own level.
   */
  public static void enableDebug(Logger log){
    Handler[] handlers = log.getHandlers();
    for (int i = 0; i < handlers.length; i++) {
      if (handlers[i] instanceof FileHandler) {
        handlers[i].setLevel(Level.ALL);
      }
    }
  }

  /**
   * Creates a temporary directory in the baseDir.
   */
  public static File getTempDir(String baseDir, String prefix){
    File tmpDir=null;
    try{
      int count=1;
      do {
        String dirName = baseDir + File.separator + prefix+count;
        count++;
        tmpDir = new File(dirName);
      }
      while (tmpDir.exists());
      tmpDir.mkdirs();
    }
    catch(Exception e){
      logger.log(Level.INFO,"Exception Occurred while creating temp directory :",e);
    }
    return tmpDir;
  }

  public static File getTempDir(String baseDir){
    return getTempDir(baseDir, "temp");
  }

  public static String getFileName(String fileNamePrefix){
    // Gives the short month name in the default locale, upper-cased, then the day without a
    // leading zero, then year, 24-hour hour, minute and second, all joined by underscores. The
    // result is appended to fileNamePrefix.
    java.text.SimpleDateFormat fileNameFormat = new java.text.SimpleDateFormat("MMMd_yyyy_HH_mm_ss");
    String fileName = fileNameFormat.format(new java.util.Date()).toUpperCase();
    StringBuffer strB= new StringBuffer(fileNamePrefix);
    strB.append(fileName);
    return strB.toString();
  }

  public static String getFormattedDate(){
    java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM-dd-yyyy");
    return dateFormat.format(new java.util.Date());
  }

  public static String getFormattedTime(){
    // Milliseconds follow a colon, not a dot.
    java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("HH:mm:ss:SSS");
    return timeFormat.format(new java.util.Date());
  }

  /**
   * Parses the XML at the URL with validation and returns the data dictionary built from it.
   */
  public static DataDictionary getDataDictionary(URL fileName)throws Exception
  {
    // Opening and closing the stream first makes an unreachable URL fail with an I/O error before
    // any parsing begins.
    fileName.openStream().close();
    Document newDocument = createDocument(fileName);
    DataDictionaryParser parser = new DataDictionaryParser(newDocument, fileName.toString());
    parser.parseDocument();
    DataDictionary dd = parser.getDataDictionary();
    return dd;
  }
  public static Document createDocument(URL fileName)throws Exception
  {
    Document newDocument = null;
    DocumentBuilder builder = null;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    // Validation checks the document against its DTD, and MetaDataErrorHandler decides what a
    // validation error does.
    factory.setValidating(true);
    builder = factory.newDocumentBuilder();
    builder.setErrorHandler(new MetaDataErrorHandler());
    // Set a custom EntityResolver for the DTD
    builder.setEntityResolver(new MetaDataEntityResolver());
    newDocument = builder.parse(fileName.openStream());
    return newDocument;
  }

  /**
   * Outputs the message after parameter substitution, then the stack trace if a throwable is
   * attached, then the platform line separator. No timestamp or level is added.
   */
  static class ConsoleFormatter extends Formatter{
    public String format(LogRecord log){
      StringBuffer sbuffer = new StringBuffer();
      sbuffer.append(formatMessage(log));
      if (log.getThrown() != null) {
        try {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          log.getThrown().printStackTrace(pw);
          pw.close();
          sbuffer.append(sw.toString());
        }
        catch (Exception ex) {
        }
      }
      sbuffer.append(System.getProperty("line.separator"));
      return sbuffer.toString();
    }
  }

  /**
   * Produces the same text as ConsoleFormatter and is the formatter getLogger sets on file
   * handlers.
   */
  static class FileFormatter extends Formatter{
    public String format(LogRecord log){
      StringBuffer sbuffer = new StringBuffer();
      sbuffer.append(formatMessage(log));
      if (log.getThrown() != null) {
        try {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          log.getThrown().printStackTrace(pw);
          pw.close();
          sbuffer.append(sw.toString());
        }
        catch (Exception ex) {
        }
      }
      sbuffer.append(System.getProperty("line.separator"));
      return sbuffer.toString();
    }
  }

  /**
   * Builds a logger only when the shared field is null. After that, className is ignored and the
   * same logger is returned.
   */
  public static Logger getLogger(String className){
    if(logger == null){
      logger = getLogger(null, className, false);
    }
    return logger;
  }

  public static Logger getLogger(String fileName, String className){
    return getLogger(fileName, className, false);
  }

  /**
   * With append true, logs to a rotating set of 10 files of up to 1,000,000 bytes each and adds to
   * existing content. Otherwise logs to a single file that is overwritten, with no size limit.
   */
  public static Logger getLogger(String fileName, String className, boolean append){
    try{
      logger = Logger.getLogger(className);
      // Keeps records from also passing to the root logger's handlers, so each line is printed
      // only by the handlers added here.
      logger.setUseParentHandlers(false);
      if(fileName != null){
        FileHandler handler = null;
        if(append){
          handler = new FileHandler(fileName, 1000000, 10, append);
        }
        else{
          handler = new FileHandler(fileName);
        }
        // The file gets FINE and above and the console INFO and above. The logger itself is set to
        // ALL below, so the handlers do the filtering.
        handler.setLevel(Level.FINE);
        handler.setFormatter(new FileFormatter());
        logger.addHandler(handler);
      }
      ConsoleHandler conHandler = new ConsoleHandler();
      conHandler.setLevel(Level.INFO);
      conHandler.setFormatter(new ConsoleFormatter());
      logger.addHandler(conHandler);
      logger.setLevel(Level.ALL);
      return logger;
    }
    catch(Exception e){
      e.printStackTrace();
      // Returned when a handler cannot be created, such as a log file that cannot be opened. The
      // named logger comes back as it stands.
      return Logger.getLogger(className);
    }
  }

}
