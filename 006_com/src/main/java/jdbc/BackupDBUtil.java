/*
 * Shared helper singleton for database backup and restore. It reads connection settings from a
 * dbparams file and finds which tables to save from data-dictionary XML, a schema text file, JDBC
 * metadata and the MetaTable and TableDetails tables, then writes those lists to properties and
 * XML files. It also zips and unzips files with size-based buffers, starts and stops the bundled
 * database server, runs external commands while a second thread drains their output, and trims
 * over-long INSTANCE values in stats tables. Callers get the one instance through getInstance. The
 * state it shares is the logger set up in the constructor and the list of file names skipped when
 * zipping.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.MetaDataEntityResolver;
import com.adventnet.db.persistence.metadata.MetaDataErrorHandler;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.parser.DataDictionaryParser;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Criteria;
import com.adventnet.me.opmanager.server.postgres.PostgresConfUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.CheckWebServerConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.opm.util.DBParamsParser;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.adventnet.start.opm.StartupHandlerUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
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

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public class BackupDBUtil {
	
	/**
	 * Platform path separator, used when joining paths and zip entry names.
	 */
	String fs = File.separator;

	/**
	 * 2 MB (2097152 bytes): the largest read buffer zipFile and unZip allocate. Smaller entries
	 * get a buffer of their exact size.
	 */
	int two_mb_in_bytes = 2*1024*1024;
	
	/**
	 * Console logger for the BACKUPDB component. It is set in the constructor and also used by the
	 * inner formatter and command classes.
	 */
	private Logger logger = null;

	/**
	 * Lazily created single instance returned by getInstance; changeOwner also calls through it.
	 */
	private static BackupDBUtil util = null;
	
	/**
	 * File names that zipDirectory skips at any depth, matched by exact name rather than by path.
	 */
	private ArrayList<String> excludeConfFileList = new ArrayList<String>();

	/**
	 * Private, so instances come only from getInstance. getLogger here gets no file name, so only
	 * the console handler is attached at this point.
	 */
	private BackupDBUtil(){

		this.excludeConfFileList.add("Ports.properties");
		this.logger = getLogger("BACKUPDB");
	}

	/**
	 * Synchronized, so two concurrent first calls still create only one instance; later calls
	 * return the cached one.
	 */
	public static synchronized BackupDBUtil getInstance(){

		if(util == null){
			util = new BackupDBUtil();
		}

		return util;
	}

	public void initializeResourceBundle(String string) {

		InputStream is = null;

		try {

			NmsUtil.readServerParams();

			// The name comes from server parameters: for example, LANGUAGE=en and COUNTRY=US give
			// EnglishToNative_en_US.properties under HTML_DIR. Any failure is only logged at INFO.
			String filename = FileConstants.HTML_DIR + "EnglishToNative_" + NmsUtil.getParameter("LANGUAGE") + "_" + NmsUtil.getParameter("COUNTRY") + ".properties";
			is = CommonUtil.openFile(new File(filename));

			NmsUtil.initializeResourceBundle(is);
		}  catch (Exception ex) {
			logger.log(Level.INFO, "Error in initResourceBundle :", ex);
		}
	}

	/**
	 * Connect check with the given server details and port
	 * @param host of server
	 * @param port number of server
	 * @return whether server is running or not
	*/
	boolean checkConnection(String host,int port) {

		// Success means only that a TCP connection could be opened. The socket is closed right
		// away, and any failure, including an unknown host or a refused port, leaves false.
		boolean isRunning = false;
		Socket soc = null;

		try {

			soc = new Socket(host,port);
			isRunning = true;
		} catch (Exception ex) {
			logger.log(Level.FINE,""); // No I18N
		} finally {

			try {

				if(soc != null) {
					soc.close();
				}
			} catch (Exception e) {
				logger.log(Level.FINE,""); // No I18N
			}
		}

		return isRunning;
	}

	/**
	* dbparams.conf file read to java.util.Properties and return
	* @param fileName
	* @return Properties object
	*/	
	public Properties getDBProps(String fileName) {

		// Values come from DBParamsParser. A null user name or password becomes an empty string,
		// while host, port and database name are parsed out of the URL.
		String hostName = null, dbName = null, port = null;
		Properties dbProp = null;

		try {

			dbProp = new Properties();

			DBParamsParser dbpp = DBParamsParser.getInstance(new File(fileName));
			
			String dbServerName = dbpp.getDatabaseName();
			String userName = dbpp.getUserName() == null? "":dbpp.getUserName();
			String password = dbpp.getPassword() == null? "":dbpp.getPassword();
			String driverName = dbpp.getDriverName();
			String url = dbpp.getURL();
			String dbDomainName = dbpp.getDomainName();
			dbpp.getDatabaseUrlWithDomain();
			
			dbProp.setProperty("url", url);

			Pattern pat = Pattern.compile("(jdbc.*)://(.*):(\\d+)/(.*)");
			Pattern pat1 = Pattern.compile("(jdbc.*)://(.*):(\\d+);(.*)");

			Matcher mat = pat.matcher(url);

			Matcher mat1 = pat1.matcher(url);

			if(mat.matches()) {

				hostName = mat.group(2);
				port = mat.group(3);
				dbName = mat.group(4);

				// Drops URL parameters after '?' and any ';Domain=' suffix, so dbName holds only
				// the name.
				if(dbName.indexOf('?') != -1){
					dbName = dbName.substring(0,dbName.indexOf('?'));
				}
				if(dbName.indexOf(";Domain=") != -1){
					dbName = dbName.substring(0,dbName.indexOf(';'));
				}
			} else if(mat1.matches()){

				hostName = mat1.group(2);
				port = mat1.group(3);
				dbName = mat1.group(4);
				// Only the text after the first '=' is kept. With several ;key=value pairs the
				// rest of the string stays too, e.g. databaseName=mydb;user=x gives mydb;user=x.
				if(dbName.indexOf("=") != -1){
					dbName = dbName.substring(dbName.indexOf("=") + 1,dbName.length()).trim();
				}
			}

			dbProp.setProperty("userName",userName);
			dbProp.setProperty("password",password);
			dbProp.setProperty("port", port);
			dbProp.setProperty("dbName", dbName);
			dbProp.setProperty("hostName", hostName);
			dbProp.setProperty("driverName", driverName);
			dbProp.setProperty("dbServerName", dbServerName);
			// domainName is set only when the dbparams file supplies one, so callers must allow it
			// to be absent.
			if(dbDomainName != null){
				dbProp.setProperty("domainName", dbDomainName);
			}

		} catch(Exception ex){
			logger.log(Level.INFO, "Error Occurred : ",ex); // NO I18N
		}

		return dbProp;
	}

	/**
	 * Lists table names through JDBC metadata; column 3 of getTables is TABLE_NAME. On PostgreSQL
	 * only ordinary tables in the public schema are read. Elsewhere no filter is given, so other
	 * object types can appear. Errors are logged and the names gathered so far are returned.
	 */
	ArrayList getAllTablesFromDB(Connection conn) {

		ArrayList tables = new ArrayList();
		ResultSet rs = null;

		try{

			DatabaseMetaData dbmd = conn.getMetaData();
			if(dbmd.getDatabaseProductName().equalsIgnoreCase("POSTGRESQL")) {
				rs = dbmd.getTables(null,"public",null,new String[]{"TABLE"});
			}
			else{
				rs = dbmd.getTables(null,null,null,null);
			}
			while(rs.next()){
				tables.add(rs.getString(3).trim());
			}
		} catch(Exception e){

			logger.log(Level.SEVERE,"Exception Occurred : ",e); // No I18N
		} finally{

			try{

				if(rs != null){
					rs.close();
				}
			} catch(Exception e){

				logger.log(Level.FINE,"Exception while closing result set.",e); // No I18N
			}
		}

		return tables;
	}
	
	public Vector getSCharAndSBLOBTableList(Connection conn) throws BackupException
	{
		Vector dumpTableViaMickey = new Vector();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Finds tables that have at least one SCHAR or SBLOB column, according to the
			// ColumnDetails and TableDetails metadata tables; DISTINCT keeps each table once.
			String query = "select DISTINCT(TableDetails.TABLE_NAME) as TABLE_NAME from ColumnDetails inner join TableDetails on ColumnDetails.TABLE_ID=TableDetails.TABLE_ID where (ColumnDetails.DATA_TYPE='SCHAR' OR ColumnDetails.DATA_TYPE='SBLOB')";
		
			stmt=conn.prepareStatement(query);
			
			rs=stmt.executeQuery();
			
			while(rs.next()){

				dumpTableViaMickey.add(rs.getString(1));
			}
						
		}catch(Exception e){
			// Query failures are logged at FINE, and the Vector gathered so far is returned rather
			// than an exception.
			logger.log(Level.FINE,"\n Exception occurred!!.");
		} finally{
				
				try{
					
					if(rs != null){
						rs.close();
					}
					
					if(stmt != null){
						stmt.close();
					}
				}catch(SQLException ex){
					logger.log(Level.FINE,"Exception while closing result set.",ex);
				}
		}
		
		return dumpTableViaMickey;
	}
	

	/**
	 * This method checks wether EngineServer running or not
	 * @return true is atleast one server running
	 */

	boolean isServerRunning(Connection conn) {

		// Checks the PRIMARY web server first and tries STANDBY only when PRIMARY was unreachable.
		// If there is no PRIMARY row, STANDBY is never checked and false is returned.
		boolean isRunning = false;
		boolean isPrimaryAvailable = false;
		String qry = "select SERVERROLE, HOSTADDRESS, WEBSERVERPORT from BEFailOver where SERVERROLE='PRIMARY' OR SERVERROLE='STANDBY'"; // No I18N
		Statement stmt = null;
		ResultSet rs = null;

		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(qry);
			Properties prop = new Properties();

			while(rs.next()) {

				// Keyed by role, with the value 'host,port'. If two rows share a role, the later
				// one wins.
				prop.setProperty(rs.getString(1), rs.getString(2) + "," + rs.getString(3));
			}

			String str = prop.getProperty("PRIMARY");
			if(str != null) {

				File systemPropFile = new File("conf"+fs+"system_properties.conf");
				// Copies the trust store path from conf/system_properties.conf into the JVM system
				// properties before any web connection check runs.
				if(systemPropFile.exists()){
					Properties systemProp = new Properties();
					FileInputStream sysPropStream = new FileInputStream(systemPropFile);
					try {
						systemProp.load(sysPropStream);
					} finally {
						sysPropStream.close();
					}
					if(systemProp.containsKey("javax.net.ssl.trustStore")) // No I18N
						System.setProperty("javax.net.ssl.trustStore", systemProp.getProperty("javax.net.ssl.trustStore")); // No I18N
				}
				
				// strArr[0] is the host and strArr[1] the web server port as text. Reaching the
				// next line means checkWebServerConnection did not throw.
				String strArr[] = str.split(",");
				CheckWebServerConnection checkConnection = new CheckWebServerConnection();
				
				try{
					checkConnection.checkWebServerConnection(strArr[0], strArr[1]);
					isRunning = true;
				}catch(Exception ex){
					
					logger.log(Level.FINER,"OpManager server not running.");
				}
			

				if(!isRunning) {
					str = prop.getProperty("STANDBY");
					if(str != null) {
						strArr = str.split(",");
						
						try{
							checkConnection.checkWebServerConnection(strArr[0], strArr[1]);
							isRunning = true;
						}catch(Exception ex){
							logger.log(Level.FINER,"OpManager server not running.");
						}
					}
				}
			}
		} catch(Exception ex) {
			
			logger.log(Level.FINER,"Error Occurred : ",ex);
		} finally {
			
			try{
				
				if(rs != null){
					rs.close();
				}
				if(stmt != null) {
					stmt.close();
				}
			} catch(SQLException ex){
				logger.log(Level.FINE,"Exception while closing result set.",ex);
			}
		}

		return isRunning;
	}

	/**
	 * Zips a directory tree whose entry names start with the source path itself.
	 */
	boolean zipDirectory(String sourceFilePath, ZipOutputStream zoutputStream) {

		return zipDirectory(sourceFilePath, zoutputStream, sourceFilePath);
	}

	/**
	 * Recurses into subdirectories, naming each entry destFilePath plus separator plus file name.
	 * For example, source conf with dest backup/conf stores conf/a/b.txt as backup/conf/a/b.txt.
	 * Names in excludeConfFileList are skipped in every subdirectory. Returns false when the
	 * source is missing or not a directory, or when an exception escapes.
	 */
	boolean zipDirectory(String sourceFilePath, ZipOutputStream zoutputStream, String destFilePath) {

		try {

			File dir = new File(sourceFilePath);
			if(!dir.exists() || !dir.isDirectory()) {
				logger.log(Level.INFO,"Error  while zip : " + sourceFilePath + " not found.");
				return false;
			}

			File[] dirFiles = dir.listFiles();
			File f = null;

			for(int i=0; i<dirFiles.length; i++) {

				f = dirFiles[i];

				if(f.isDirectory()) {

					zipDirectory(f.getPath(), zoutputStream, destFilePath + fs + f.getName());
				} else if(excludeConfFileList.contains(f.getName())){
					continue;
				}else {

					zipFile(f.getPath(), zoutputStream, destFilePath + fs + f.getName());
				}
			}

			return true;
		} catch(Exception ex) {

			logger.log(Level.INFO,"Error while zip Directory : ", ex);
			return false;
		}
	}

	/**
	 * The entry name equals the source path.
	 */
	boolean zipFile(String sourceFilePath, ZipOutputStream zoutputStream) {

		return zipFile(sourceFilePath, zoutputStream, sourceFilePath);
	}

	boolean zipFile(String sourceFilePath, ZipOutputStream zoutputStream, String destFilePath) {

		BufferedInputStream bis = null;
		FileInputStream fis = null;

		try {

			// Null arguments return false before any stream is opened.
			if(sourceFilePath == null || zoutputStream == null || destFilePath == null) {

				return false;
			}

			File file = new File(sourceFilePath);
			if(!file.exists() || !file.isFile()) {

				logger.log(Level.INFO,"Error  while zip : " + sourceFilePath + " not found.");
				return false;
			}

			// Zip entry names use '/', so on platforms with another separator backslashes are
			// converted, e.g. conf\a.txt becomes conf/a.txt.
			if(File.separatorChar != '/'){
				destFilePath = destFilePath.replace('\\','/');
			}
			// Buffer sizing: a file up to 2 MB gets one buffer of its exact length, so a 500 KB
			// file gets 512000 bytes. Larger files are read in 2 MB chunks. An empty file gets 10
			// bytes, because BufferedInputStream rejects a size of 0.
			long length = file.length();
	   		long bufSize = two_mb_in_bytes;

			if(length == 0) {
				bufSize = 10;
			} else {
				if(length <= two_mb_in_bytes) {
					bufSize = length;
				}
			}

			int buffer = new Long(bufSize).intValue();

			byte[] data = new byte[buffer];

			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis, buffer);
			// putNextEntry starts the entry that the writes below fill, and closeEntry ends it so
			// the caller can add the next one.
			zoutputStream.putNextEntry(new ZipEntry(destFilePath));

			int len = 0;
			while((len = bis.read(data, 0, buffer))>0) {

				zoutputStream.write(data, 0, len);
			}

			zoutputStream.closeEntry();

		} catch(Exception ex) {

			logger.log(Level.INFO,"Error while zip " + sourceFilePath + " :", ex);
			return false;
		} finally {

			// Only the input streams are closed here; the ZipOutputStream stays open for the
			// caller.
			try {

				if(bis != null) {
					bis.close();
				}
				if(fis != null) {
					fis.close();
				}
			} catch(Exception e){

				logger.log(Level.FINE,"Exception while closing inputstream.",e);
			}
		}

		return true;
	}

	boolean unZip(InputStream in, ZipEntry zipentry, String destfileName) {

		int count = 0;
		FileOutputStream fis = null;
		BufferedOutputStream bos = null;
		// Writes the current entry's bytes to destfileName, overwriting any existing file and
		// creating missing parent directories. Returns true only for a written file. Directory
		// entries are created and return false, as do failures, so the result alone does not tell
		// the two apart.
		String entryName = zipentry.getName();

		try {

			// getSize returns -1 when the size is not known, and then the 2 MB default is kept.
			// Otherwise sizing follows the same rules as zipFile.
			long length = zipentry.getSize();
			long bufSize = two_mb_in_bytes;

			if(length == -1) {
				bufSize = two_mb_in_bytes;
			} else if(length == 0) {

				bufSize = 10;
			} else if(length <= two_mb_in_bytes) {

				bufSize = length;
			}

			int buffer = new Long(bufSize).intValue();

			byte[] buf = new byte[buffer];

			File file = new File(destfileName);

			if(zipentry.isDirectory()) {

				if(!file.exists()) {
					file.mkdirs();
				}

				return false;
			}

			if(!file.exists()) {

				if(!file.getParentFile().exists()) {

					file.getParentFile().mkdirs();
				}

				file.createNewFile();
			}

			fis = new FileOutputStream(file);
			bos = new BufferedOutputStream(fis);
			// Reads until in reports end of data; for a ZipInputStream that is the end of the
			// current entry. The input stream is not closed here, so the caller can move on to the
			// next entry.
			while((count = in.read(buf, 0, buffer)) !=-1 ) {

				bos.write(buf,0,count);
			}

			bos.flush();
			return true;
		} catch(Exception ex) {

			logger.log(Level.INFO,"Exception Occurred while extracting file " + entryName + " :" + ex);
		} finally {

			try{

				if(bos != null){
					bos.close();
				}
				if(fis != null) {
					fis.close();
				}
			} catch(Exception e){
				logger.log(Level.FINE,"Exception while closing result set.",e);
			}
		}

		return false;
	}

	boolean unZip(ZipInputStream zipinputstream, ZipEntry zipentry, String destfileName) {

		int count = 0;
		FileOutputStream fis = null;
		BufferedOutputStream bos = null;
		String entryName = zipentry.getName();

		try {

			// Same steps as the other unZip, but with a fixed 2048-byte buffer whatever the entry
			// size.
			byte[] buf = new byte[2048];
			File file = new File(destfileName);

			if(zipentry.isDirectory()) {

				if(!file.exists()) {
					file.mkdirs();
				}
				return false;
			}

			if(!file.exists()) {

				if(!file.getParentFile().exists()) {

					file.getParentFile().mkdirs();
				}

				file.createNewFile();
			}

			fis = new FileOutputStream(file);
			bos = new BufferedOutputStream(fis);

			while((count = zipinputstream.read(buf, 0, 2048)) !=-1 ) {

				bos.write(buf,0,count);
			}

			bos.flush();
			return true;
		} catch(Exception ex) {

			logger.log(Level.INFO,"Exception Occurred while extracting file " + entryName + " :" + ex);
		} finally {

			try{

				if(bos != null){
					bos.close();
				}
				if(fis != null){
					fis.close();
				}
			} catch(Exception e){

				logger.log(Level.FINE,"Exception while closing inputstream and outputstream set.",e);
			}
		}

		return false;
	}

	void closeFileHandler(Logger l) {

		// Closes and detaches each FileHandler so the log file is released; the console handler
		// stays. getHandlers returns an array, so removing handlers inside the loop does not
		// disturb the iteration.
		Handler handler[] = l.getHandlers();
		for(int i = 0; i < handler.length; i++) {

			if(handler[i] instanceof FileHandler) {

				handler[i].close();
				l.removeHandler(handler[i]);
			}
		}
	}

	void enableDebug(Logger l) {

		// Raises only the FileHandlers to Level.ALL. getLogger already set the logger itself to
		// ALL, so the file then receives FINER and FINEST records while the console stays at INFO.
		Handler handler[] = l.getHandlers();

		for(int i = 0; i < handler.length; i++) {

			if(handler[i] instanceof FileHandler) {

				handler[i].setLevel(Level.ALL);
			}
		}
	}

	File getTempDir(String backupDBPath, String dirName){	
                     
		// Picks the first name dirName1, dirName2, ... that does not yet exist under backupDBPath;
		// with temp1 and temp2 present it creates temp3. Returns null when mkdirs fails.
		int i = 1;
		File file = null;

		do {

			file = new File(backupDBPath + fs + dirName + i++);
		} while(file.exists());

		return (file.mkdirs()?file:null);
	}

	File getTempDir(String backupDBPath) {

		return getTempDir(backupDBPath, "temp");
	}

	String getFileName(String options, String fromDb, String toDb){

		// Any options value other than configdata or configfiles gets the Backup_ prefix.
		String prefix = options.equals("configdata") ? "ConfigData_" : options.equals("configfiles") ? "ConfigFiles_" : "Backup_";
		
		StringBuffer sb = new StringBuffer(prefix);

		// Any database value other than MSSQL or MYSQL maps to Pgsql. For example, options
		// configdata, fromDb MSSQL and toDb POSTGRESQL give ConfigData_Mssql_to_Pgsql_ followed by
		// the time; when both kinds are equal, only one name appears.
		fromDb = fromDb.equals("MSSQL") ? "Mssql" : fromDb.equals("MYSQL") ? "Mysql" : "Pgsql";
		toDb = toDb.equals("MSSQL") ? "Mssql" : toDb.equals("MYSQL") ? "Mysql" : "Pgsql";

		if (fromDb.equals(toDb)) {
			
			sb.append(fromDb);
		} else {

			sb.append(fromDb).append("_to_").append(toDb);
		}

		// Month abbreviation and day, then hours, minutes and seconds; the month name follows the
		// default locale.
		String date_time = new SimpleDateFormat("MMMd_HHmmss").format(new Date());
		sb.append("_").append(date_time);

		String version = OpmCommonUtil.getBuildNumber(FileConstants.ABOUT_PROPERTIES);
		// The build number is appended only when the about-properties file yields a non-empty one.
		if (version != null && !(version.equals("")))
			sb.append("_").append(version);

		return sb.toString();
	}

	String getFormattedDate(){

		SimpleDateFormat date = new  SimpleDateFormat("MM-dd-yyyy");
		return date.format(new Date());
	}

	String getFormattedTime(){

		SimpleDateFormat time = new  SimpleDateFormat("HH:mm:ss:SSS");
		// Millisecond-precision time, printed in each file log line next to getFormattedDate.
		return time.format(new Date());
	}
	/**
   * This method parses the data-dictionary xml at the given URL
   * @param ddURL
   * @return DataDictionary
   * @throws Exception
   */
	DataDictionary getDataDictionary(URL ddURL) throws Exception{

		// The URL string is passed along with the parsed document, and parseDocument is called
		// before getDataDictionary reads the result.
		DataDictionaryParser ddParser = new DataDictionaryParser(createDocument(ddURL), ddURL.toString());
		ddParser.parseDocument();
		return ddParser.getDataDictionary();
	}

	Document createDocument(URL url) throws Exception {

		// Validating parser: MetaDataErrorHandler receives parse errors and MetaDataEntityResolver
		// resolves external entities.
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setValidating(true);

		DocumentBuilder builder = builderFactory.newDocumentBuilder();

		builder.setErrorHandler(new MetaDataErrorHandler());
		builder.setEntityResolver(new MetaDataEntityResolver());

		return builder.parse(url.openStream());
	}

	private class ConsoleFormatter extends Formatter {
		
		/**
		 * Format message for console.
		 */
		@Override
		public String format(LogRecord rec) {

			// Console output is the formatted message plus any stack trace, without timestamp or
			// level.
			StringBuffer message = new StringBuffer();

			message.append(formatMessage(rec));

			if (rec.getThrown() != null) {

				try {

					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					rec.getThrown().printStackTrace(pw);
					pw.close();
					message.append(sw.toString());
				} catch(Exception ex){

					logger.log(Level.FINE, "Exception writing log to console.", ex);
				}
			}

			message.append(System.getProperty("line.separator"));

			return message.toString();
		}
	}

	private class FileFormatter extends Formatter {

		/**
		 * Format message for log.
		 */
		@Override
		public String format(LogRecord rec) {

			StringBuffer message = new StringBuffer();

			// File log lines look like [MM-dd-yyyy]|[HH:mm:ss:SSS]|[LEVEL] : message, followed by
			// any stack trace.
			message.append("[" + getFormattedDate() + "]|[" + getFormattedTime() + "]|[" + rec.getLevel().toString() + "] : ");

			message.append(formatMessage(rec));

			if (rec.getThrown() != null) {

				try {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					rec.getThrown().printStackTrace(pw);
					pw.close();
					message.append(sw.toString());
				} catch(Exception ex){

					logger.log(Level.FINE, "Exception writing log to file.", ex);
				}
			}

			message.append(System.getProperty("line.separator"));

			return message.toString();
		}
	}

	Logger getLogger(String componentName) {
		// Console-only logger for componentName; this overload never adds a file handler.
		return getLogger(componentName, null, true);
	}

	/**
	 * Gets Logger for given component.
	 * @param componentName Name of the component for which a logger is required.
	 * @param fileName Name of the file to which logs should be written.
	 * @param append If true log will be appended to file.
	 * @return Logger object.
	 */
	synchronized Logger getLogger(String componentName, String fileName, boolean append) {

		Logger logger = null;

		try {

			// Logger.getLogger returns the same named logger each time, so the handler count
			// carries over between calls. The first call adds only the console handler, even when
			// fileName is given. A file handler is added on a later call, when exactly one handler
			// exists, and calls after that add nothing.
			logger = Logger.getLogger(componentName);
			int handlers = logger.getHandlers().length;

			if (handlers == 0) {

				// Parent handlers are turned off so the root logger's console handler does not
				// print each record a second time.
				logger.setUseParentHandlers(false);
				// Add handler for console.
				ConsoleHandler consoleHandler = new ConsoleHandler();
				consoleHandler.setLevel(Level.INFO);
				consoleHandler.setFormatter(new ConsoleFormatter());
				logger.addHandler(consoleHandler);
				logger.setLevel(Level.ALL);
			} else if (handlers == 1 && fileName != null) {

				// Append mode rotates over up to 10 files of about 10,000,000 bytes each. Without
				// append, a single file is opened with the LogManager defaults.
				FileHandler fileHandler = (append) ? new FileHandler(fileName, 10000000, 10, append) : new FileHandler(fileName);
				// The file handler takes FINE and above until enableDebug raises it to ALL.
				fileHandler.setLevel(Level.FINE);
				fileHandler.setFormatter(new FileFormatter());
				logger.addHandler(fileHandler);
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return logger;
	}
	
	Map getTablesFromDataBaseSchema(String dbSchemaFileName,Set allTablesList) throws BackupException
	{
		BufferedReader reader=null;
		
		try
		{
		
			// Each 'create table' line adds its table name to allTablesList, and each <STATS> or
			// <STRING> block becomes a column definition in this map. Keys are STATSDATA_FIELDS
			// and STRINGDATA_FIELDS, the form that getDynamicTablesFromDB looks up.
			Map dynTableDefn = new HashMap();
			
			reader = new BufferedReader(new FileReader(dbSchemaFileName));
	
			String line=null;
			String nameToken=null;
			int index;
			
			while((line=reader.readLine())!=null)
			{
				line=line.trim();
				
				if(line.toLowerCase().startsWith("create table"))
				{
					// The third token is the name: 'CREATE TABLE Foo (' gives Foo, and 'create
					// table Foo(ID' gives Foo(ID, which is cut at '(' to Foo.
					StringTokenizer tok=new StringTokenizer(line);
					
					tok.nextToken();				
					tok.nextToken();
	
					nameToken=tok.nextToken(); 
	
					index = nameToken.indexOf("(");
							
					if(index!=-1)
					{
						nameToken=nameToken.substring(0,index);//removing paranthesis if needed
					}
					
					allTablesList.add(nameToken);
				}			
				else if(line.equals("<STATS>") || line.equals("<STRING>"))
				{
					String line1 = "";
					String tableDefn = "";
					// For example, <STATS> gives the id STATSDATA_FIELDS and the endTag </STATS>.
					String id = line.substring(1,line.length()-1)+"DATA_FIELDS";
					String endTag = "</"+line.substring(1);
					
					// The closing tag must be alone on its line with no surrounding spaces. If the
					// file ends first, readLine returns null and the resulting exception is
					// wrapped in BackupException.
					while(!((line1 = reader.readLine()).equals(endTag)))
					{
						tableDefn += line1.trim();
					}
					
					// Everything before the first '(' is the table name and is dropped, leaving
					// only the parenthesised column list.
					index = tableDefn.indexOf("(");
					
					if(index != -1)//removing the table name
					{
						tableDefn = tableDefn.substring(index);
					}
					
					dynTableDefn.put(id,tableDefn);
				}
			}
			
			logger.log(Level.FINER,"Tables list after read from DatabaseSchema.conf file :"+allTablesList);
			logger.log(Level.FINER,"Dynamic tables definitions map  :"+dynTableDefn);
			
			return dynTableDefn;
			
		}catch(Exception ex)
		{
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.schemareadfailed"),ex);
		}
		finally{
			try{
				if(reader!= null){
					reader.close();
				}
			}catch(Exception ex){
				logger.log(Level.FINE,"Exception while closing file reader.",ex);
			}
		}
	}
	
	
	/**
	* Reads table names, columns and primary keys from the persistence and OpManager data-dictionaries.
	* @param dirPath OpManager data-dictionary path.
	*/
	void getTablesFromDataDictionary(String dirPath,Set tablesList,Properties tableProps) throws BackupException{
		try 
		{			
			// Any dictionary already registered under Persistence is removed first, then this one
			// is loaded in its place.
			if(MetaDataUtil.getDataDictionary("Persistence")!=null)
			{
				MetaDataUtil.removeDataDictionaryConfiguration("Persistence");
			}
			MetaDataUtil.loadDataDictionary( DataDictionary.class.getResource(FileConstants.DATA_DICTIONARY_XML),false);
			
			// The same XML is parsed again here to obtain the table definitions for the loop
			// below.
			List<TableDefinition> list = getDataDictionary(DataDictionary.class.getResource(FileConstants.DATA_DICTIONARY_XML)).getTableDefinitions();
						
			StringBuilder sb=null;
			Properties props=null;
			
			List<String> columnNames=null;
			String tableName=null;
			for(TableDefinition tableDefn: list) 
			{
				tableName = tableDefn.getTableName();
				tablesList.add(tableName);
				columnNames=tableDefn.getColumnNames();
				sb=new StringBuilder();
				
				for(String columnName:columnNames)
				{
					sb.append(columnName).append(",");
				}
				
				props = new Properties();
				
				// deleteCharAt removes the trailing comma, so ID,NAME, becomes ID,NAME. A table
				// with no columns or an empty primary key throws here and ends in BackupException.
				props.setProperty("columns",sb.deleteCharAt(sb.length()-1).toString());
				List<String> primaryKeys=tableDefn.getPrimaryKey().getColumnList();
				sb=new StringBuilder();
				for(String primaryKey:primaryKeys)
				{	
					sb.append(primaryKey).append(",");

				}
				
				props.setProperty("primaryKeys",sb.deleteCharAt(sb.length()-1).toString());
				
				// tableProps maps each table name to Properties holding columns and primaryKeys. A
				// name seen again, for instance in both dictionaries, is replaced by the later
				// entry.
				tableProps.put(tableName,props);
			}			
			
			if(MetaDataUtil.getDataDictionary("OpManager")!=null)
			{
				MetaDataUtil.removeDataDictionaryConfiguration("OpManager");
			}
			
			// Second pass, over the dictionary file at dirPath, registered under the name removed
			// just above.
			list = MetaDataUtil.loadDataDictionary(new File(dirPath).toURL(),false).getTableDefinitions();
						
			for(TableDefinition tableDefn: list) 
			{
				tableName = tableDefn.getTableName();
				tablesList.add(tableName);
				
				columnNames=tableDefn.getColumnNames();
				sb=new StringBuilder();
				
				for(String columnName:columnNames)
				{
					sb.append(columnName).append(",");
				}
				
				props = new Properties();
				
				props.setProperty("columns",sb.deleteCharAt(sb.length()-1).toString());
				List<String> primaryKeys=tableDefn.getPrimaryKey().getColumnList();
				sb=new StringBuilder();
				
				for(String primaryKey:primaryKeys) 
				{
					sb.append(primaryKey).append(",");
				}
				
				props.setProperty("primaryKeys",sb.deleteCharAt(sb.length()-1).toString());
				
				tableProps.put(tableName,props);
			}
			
			logger.log(Level.FINER,"Tables after read from data-dictionary.xml file : "+tablesList);
				
		} catch (Exception ex) {
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.datadictionaryreadfailed"),ex);
		}
	}
	
	Map getDynamicTablesFromDB(List<String> allTablesFromDB,Set dynamicTablesList,Map<String,String> tableDef) throws BackupException
	{		
		try
		{			
			HashMap tableToSchemaMap = new HashMap();
			// Matches names that start with STATSDATA or STRINGDATA followed by a digit, ignoring
			// case: StatsData12 matches, but STATSDATA_HOURLY does not.
			Pattern p = Pattern.compile("^(?:(STATSDATA|STRINGDATA)\\d.*).*$",Pattern.CASE_INSENSITIVE);
			 
			Matcher m = null;
									
			for(String tableName:allTablesFromDB)
			{
				if((m = p.matcher(tableName)).matches()){
				
					// The lookup key is the upper-cased prefix plus _FIELDS, here
					// STATSDATA_FIELDS, the key written by getTablesFromDataBaseSchema. A missing
					// key maps the table to null.
					tableToSchemaMap.put(tableName,tableDef.get(m.group(1).toUpperCase()+"_FIELDS"));
								
					dynamicTablesList.add(tableName);
				}
			}
			
			logger.log(Level.FINER,"Tables from DB : "+allTablesFromDB);
			logger.log(Level.FINER,"Tables list after dynamic tables are read from DB : "+dynamicTablesList);
			
			return tableToSchemaMap;
		}catch(Exception ex)
		{
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.dynamictablesreadfailed"),ex);
		}
	}

	void writeTableNamesToFile(String filename,Properties prop) throws Exception
	{
		FileOutputStream fos=null;
		
		try 
		{
			// prop must hold Sets under tablesList and dynTables.
			Set<String> allTablesList = (Set)prop.get("tablesList");
			Set<String> dynamicTablesList = (Set)prop.get("dynTables");
			
			Properties tables = new Properties();
			
			StringBuilder sb = new StringBuilder();
			
			for(String tableName:allTablesList)
			{
			
				if(!dynamicTablesList.contains(tableName))
				{
					sb.append(tableName).append(",");
				}
			}
			
			// TABLES holds the non-dynamic names and DYNAMIC_TABLES the dynamic ones, each joined
			// with a trailing comma, e.g. A,B,.
			tables.setProperty("TABLES",sb.toString());
			
			sb = new StringBuilder();
			
			for(String tableName:dynamicTablesList)
			{
				sb.append(tableName).append(",");
			}
			
			tables.setProperty("DYNAMIC_TABLES",sb.toString());
			
			File file = new File(filename);
			// The File is recorded in prop as tablesTxtFile before the write, so it is present
			// even if storing then fails.
			prop.put("tablesTxtFile",file);
				
			fos = new FileOutputStream(filename);
			
			tables.store(fos,"TABLES LIST");
		
		} catch (Exception ex)
		{
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createtxtfilefailed"),ex);
		}
		finally
		{
			if(fos!=null)
			{
				fos.close();
			}
		}
	}
	
	void writeDynTablesToXml(String file,Map<String,String> dynamicTablesMap,String dbServerName) throws BackupException
	{
		try 
		{
			// Builds DYNAMIC-TABLES with a DATABASE child carrying dbServerName, then one TABLE
			// node per map entry with its name and Fields text. TABLE nodes are children of the
			// root, siblings of DATABASE, in the map's key order.
			XMLNode rootNode = new XMLNode();
			rootNode.setNodeName("DYNAMIC-TABLES");
			rootNode.setNodeType(1);
			
			XMLNode dbnode = new XMLNode();
			dbnode.setNodeType(1);
			dbnode.setNodeName("DATABASE");
			dbnode.setAttribute("Name",dbServerName);
			
			rootNode.addChildNode(dbnode);
					
			for (String tableName:dynamicTablesMap.keySet()) 
			{
				String fields = (String)dynamicTablesMap.get(tableName);

				XMLNode node = new XMLNode();
				node.setNodeType(1);
				node.setNodeName("TABLE");
				node.setAttribute("Name",tableName);
				node.setAttribute("Fields",fields);
				rootNode.addChildNode(node);
			}

			new XMLDataWriter(file, rootNode);
		} 
		catch (Exception ex)
		{
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.dynamictableswritefailed"),ex);
		}
	}
	
	void getDynamicTablesFromMetaTable(Connection conn,String opsPath,Set dynamicTablesList,Properties tableProps)throws Exception {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try{

			// Each MetaTable row yields one or two dynamic table names, plus column and
			// primary-key Properties taken from the lookup table's definition in the dictionary at
			// opsPath.
			String query = "select archivetablename,lookuptablename from MetaTable";

			stmt = conn.prepareStatement(query);

			rs = stmt.executeQuery();

			String dynamicTableName = null;
			
			DataDictionary dataDictionary=getDataDictionary(new File(opsPath).toURL());
			
			while(rs.next()) {

				String lookupTable = rs.getString(2);
				String archiveTableName = rs.getString(1); 

				// With archive name A1: a STATSDATA_HOURLY lookup uses A1 as is, and IfRaw gives
				// IFRAW_A1. IfHourly gives IFHOURLYRATE_A1, described by IFHOURLYRATE, plus
				// IFHOURLYSUM_A1, described by IFRAW (IFHCRAW for the HC kinds). Any other lookup
				// Foo gives A1 if A1 already starts with Foo, else FooA1.
				if(lookupTable.startsWith("STATSDATA_HOURLY")){
					dynamicTableName = archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					tableProps.put(dynamicTableName,getTableProps(dataDictionary,lookupTable));
				} else if(lookupTable.matches("(?i)IfRaw|IfHCRaw")){ // No I18N
					lookupTable = lookupTable.toUpperCase();
					dynamicTableName = lookupTable + "_" + archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					tableProps.put(dynamicTableName,getTableProps(dataDictionary,lookupTable));
				} else if(lookupTable.matches("(?i)IfHCHourly|IfHourly|IfDaily|IfHCDaily")) { // No I18N
					lookupTable = lookupTable.toUpperCase();
					dynamicTableName = lookupTable + "RATE_" + archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					tableProps.put(dynamicTableName,getTableProps(dataDictionary,lookupTable+"RATE"));

					dynamicTableName = lookupTable + "SUM_" + archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					// The (?i) flag lets this test still match after lookupTable was upper-cased
					// above.
					lookupTable=lookupTable.matches("(?i)IfHCHourly|IfHCDaily")?"IFHCRAW":"IFRAW";
					tableProps.put(dynamicTableName,getTableProps(dataDictionary,lookupTable));
				} else {
						if(archiveTableName.startsWith(lookupTable)){
							dynamicTableName = archiveTableName;
							dynamicTablesList.add(dynamicTableName);
							tableProps.put(dynamicTableName,getTableProps(dataDictionary,lookupTable));
						} else {
							dynamicTableName = lookupTable + archiveTableName;
							dynamicTablesList.add(dynamicTableName);
							tableProps.put(dynamicTableName,getTableProps(dataDictionary,lookupTable));
						}
				}
			} 
			
			logger.log(Level.FINER,"Tables list after read dynamic tables from metatable :"+dynamicTablesList);
		} catch(Exception ex){
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.dynamictablesreadfailed"),ex);
		} finally{
				
				try{
					
					if(rs != null){
						rs.close();
					}
					
					if(stmt != null){
						stmt.close();
					}
				}catch(SQLException ex){
					logger.log(Level.FINE,"Exception while closing result set.",ex);
				}
		}
	}
	
	private Properties getTableProps(DataDictionary dataDictionary,String tableName) throws Exception{
			// The named table must exist in the dictionary and have at least one column and one
			// primary-key column; otherwise this throws, and the caller wraps the error in
			// BackupException.
			TableDefinition tableDefn = dataDictionary.getTableDefinitionByName(tableName);
			
			List<String> columnNames=tableDefn.getColumnNames();
			StringBuilder sb=new StringBuilder();
			
			for(String columnName:columnNames){
				sb.append(columnName).append(",");
			}
			
			Properties props = new Properties();
			
			props.setProperty("columns",sb.deleteCharAt(sb.length()-1).toString());
			List<String> primaryKeys=tableDefn.getPrimaryKey().getColumnList();
			sb=new StringBuilder();
			
			for(String primaryKey:primaryKeys){
				sb.append(primaryKey).append(",");
			}
			
			props.setProperty("primaryKeys",sb.deleteCharAt(sb.length()-1).toString());
			
			return props;
	}
	
	void checkTablesinDB(ArrayList<String> allTablesFromDB,Set<String> tablesList,boolean throwException) throws Exception
	{
		// tablesList must be a HashSet, since it is cloned through that type. The copy is iterated
		// so that removing from the original does not disturb the loop.
		Set<String> cloneSet = (HashSet)((HashSet)tablesList).clone();
				
		for(String tableName:cloneSet)
		{
			boolean isExists = false;
			
			for(String tblName:allTablesFromDB)
			{
				// Names are compared ignoring case, so Foo in the list matches FOO from the
				// database.
				if(tableName.equalsIgnoreCase(tblName))
				{
					isExists = true;
					break;
				}
			}
			
			if(!isExists)
			{
				tablesList.remove(tableName);
			
				// With throwException set, the first missing table is removed and then a
				// BackupException names it, so later tables stay unchecked.
				if(throwException)
				{
					throw new BackupException(MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.tablenotexists"),tableName));
				}
				else
				{
					logger.log(Level.FINER,"\n"+tableName+" table does not exits in DB. Skipping table backup.");
				}
			}
		}
	}
	
	void initializePersistence(boolean forRestore) throws Exception
	{
		// server.home, server.dir and server.conf are pointed at the working directory first.
		String serverHome = System.getProperty("user.dir"); // NO I18N
		System.setProperty("server.home", serverHome);  // NO I18N
		System.setProperty("server.dir", serverHome); // NO I18N
		System.setProperty("server.conf", serverHome+"/conf"); // NO I18N
		
		// For restore, only the configurations and DB params are loaded and the PostgreSQL server
		// is launched; otherwise persistence is fully initialized from the conf directory.
		if(forRestore)
		{
			PersistenceInitializer.loadPersistenceConfigurations();
			PersistenceInitializer.loadDBParams();
			startDBServerForRestore();
		}
		else
		{
			PersistenceInitializer.initialize(System.getProperty("server.conf"));
		}
	}
	
	private void startDBServerForRestore() 
	{
		try
		{
			// Acts only when the dbparams file names POSTGRESQL, using the port from that file.
			// The script runs in the background and is not waited on, and errors are only printed.
			DBParamsParser dbpp = DBParamsParser.getInstance(new File(FileConstants.DBPARAMS_CONF));
			String databaseType = dbpp.getDatabaseName();
			int dbPort = dbpp.getPort();
			String commandToExecute = ""; //No I18N
			String serverHome=System.getProperty("server.home"); //NO I18N 
			if(databaseType.equalsIgnoreCase("POSTGRESQL")){
				String pgsqlhome = System.getProperty("server.home")+File.separator+"pgsql";
				
				//enable access to the machine
				InetAddress address = InetAddress.getByName("localhost");
				// When localhost resolves to an IPv6 address, the IPv6 loopback is granted access
				// first.
				if(address instanceof Inet6Address){
					PostgresConfUtil.grantAccessForHost("::1/128", false);
				}
				// Backslash form of the pgsql path, used by the Windows commands.
				String pgsqlhometmp=pgsqlhome.replace('/','\\');
				// Windows 95/98 use command.com without the port argument, other Windows versions
				// use cmd, and SunOS, Linux and macOS run the .sh script. Any other OS leaves the
				// command empty, which Runtime.exec rejects, and the catch prints the error.
				if(System.getProperty("os.name").indexOf("95") < 0 && System.getProperty("os.name").indexOf("98") < 0) //NO I18N
				{
					if(System.getProperty("os.name").toLowerCase().startsWith("windows")) //NO I18N
					{
						commandToExecute = "cmd /c \"\""+serverHome+"\\bin\\startPgSQL\" \""+pgsqlhometmp+"\" "+dbPort+"\""; //NO I18N
					}
					else if(System.getProperty("os.name").equals("SunOS") || System.getProperty("os.name").startsWith("Linux") || System.getProperty("os.name").toLowerCase().startsWith("mac")) // NO I18N
					{
						commandToExecute = "sh "+serverHome+"/bin/startPgSQL.sh "+pgsqlhome+" "+dbPort; //NO I18N
					}
				}
				else
				{
					commandToExecute = "command.com /c \""+serverHome+"\\bin\\startPgSQL\" \""+pgsqlhometmp+"\"";
				}
				Runtime.getRuntime().exec(commandToExecute);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	void startDBServer(String url) throws Exception
	{
		startDBServer(url,false);
	}
	
	void startDBServer(String url,boolean forRestore) throws Exception
	{
		logger.log(Level.INFO,"\nPlease wait ! Trying to start database server .....");
		
		initializePersistence(forRestore);
		
		// CreateWebNmsDB creates and starts the database at url. Its static isDemonstarted flag
		// then decides success, and a false flag raises RestoreException on the backup path as
		// well.
		CreateWebNmsDB.main(new String[]{"NMS_HOME",".","URL",url,"CREATE_DB","true","EXIT","false"}); //NO I18N
		
		if(!CreateWebNmsDB.isDemonstarted)
		{
			throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.dbstartfailed"));
		}
		
		logger.log(Level.INFO,"Successfully started database server.");
	}
	
	void stopDBServer(String dbServerName) throws Exception
	{
		logger.log(Level.INFO,"\nPlease wait ! Trying to stop database server .....");
		
		// Only the exact value MYSQL stops MySQL; every other name stops PostgreSQL.
		if (dbServerName.equals("MYSQL") )
			CreateWebNmsDB.stopMysqld();
		else
			CreateWebNmsDB.stopPgsqld();
		
		logger.log(Level.INFO,"Successfully stopped database server.");
	}
	
	Connection getConnection(Properties dbProps) throws RestoreException
	{
		try {
			
			// Loads the JDBC driver class named in dbProps before connecting. Any failure,
			// including a missing driver, becomes RestoreException.
			Class.forName(dbProps.getProperty("driverName"));
			
			return (DriverManager.getConnection(dbProps.getProperty("url"),dbProps.getProperty("userName"),dbProps.getProperty("password")));
		} catch(Exception ex) {
				
			throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.getdbconnectionfailed"),ex);
		}
	}
	
	/**
	 * This method returns the major version of the MSSQL server.
	 * @return major version, or 0 if it could not be read.
	 */
	Long getSQLVersion(Properties dbProps){

		Statement stmt = null;
		ResultSet rs =null;
		Long sqlVersion=0L;
		Connection conn = null;
		try {
				conn = getConnection(dbProps);
				stmt = conn.createStatement();
				// The major version sits in the top byte of @@MICROSOFTVERSION, so dividing by
				// 2^24 keeps only that. This method opens and closes its own connection.
				rs = stmt.executeQuery("select @@MICROSOFTVERSION / POWER(2,24) as sqlVersion"); // No I18N
				if(rs.next()){
					sqlVersion = rs.getLong("sqlVersion");
				}

		} catch(Exception ex) {
				ex.printStackTrace();
				logger.log(Level.INFO,"*"+NmsUtil.GetString("dbmaintanence.backup.getdbconnectionfailed")+" *"); // No I18N
		} finally{
			try{
				if(rs != null){
					rs.close();
				}
				if(stmt != null){
					stmt.close();
				}
				if(conn != null){
					conn.close();
				}
			}catch(Exception ex){
			}
		}
		return sqlVersion;
	}
	
	/**
	 * This method checks the status of the latest entry in the InstalledPatchDetails table.
	 * @return true if the "InstalledPatchDetails" table is empty or if its latest status is 'SUCCESS'
	 */
	boolean isPreviousUpgradeSuccess(Properties dbProps){
		Statement stmt = null;
		ResultSet rs =null;
		boolean previousUpgradeSuccess=true;
		Connection conn = null;
		try {
				conn = getConnection(dbProps);
				stmt = conn.createStatement();
				// Only the first row, the one with the highest ID, is checked. An empty table or
				// any error leaves true, and a null STATUS counts as not successful.
				rs = stmt.executeQuery("SELECT STATUS FROM InstalledPatchDetails ORDER BY ID DESC"); // No I18N
				if(rs.next()){
					if(!"SUCCESS".equalsIgnoreCase(rs.getString("STATUS")))
						previousUpgradeSuccess=false;
				}

		} catch(Exception ex) {
				ex.printStackTrace();
				logger.log(Level.INFO,"*"+NmsUtil.GetString("dbmaintanence.backup.getdbconnectionfailed")+" *"); // No I18N
		} finally{
			try{
				if(rs != null){
					rs.close();
				}
				if(stmt != null){
					stmt.close();
				}
				if(conn != null){
					conn.close();
				}
			}catch(Exception ex){
			}
		}
		return previousUpgradeSuccess;
	}

	/**
	 * Updates the server role property for properties passed. 
	 * @param prop
	 */
	void updateServerRole(Properties prop) {
		String serverRole = getServerRole();
		if(serverRole != null){
			prop.setProperty("serverRole", serverRole);
		}
	}
	
	/**
	 * Returns the server role. 
	 */
	String getServerRole() {
		String serverRole=null;
		try{
			// A value containing InitializeCentral becomes CENTRAL and one containing
			// InitializeProbe becomes PROBE. Other values are returned unchanged, and null is
			// returned when the key is missing or loading fails.
			serverRole = NmsUtil.loadInterfacesList().getProperty("serverRole");
			if(serverRole != null && serverRole.contains("InitializeCentral")){
				serverRole = "CENTRAL";
			}else if(serverRole != null && serverRole.contains("InitializeProbe")){
				serverRole = "PROBE";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return serverRole;
	}
	
	void updateStartupProperties(String sProp, String val, boolean add) {
		try {
			StartupHandlerUtil shUtil = StartupHandlerUtil.getInstance();
			Properties sp = shUtil.getStartupProperties();
			
			// With add true, the value is set and the whole property set saved; with add false,
			// the key is removed and val is ignored. Errors are only printed.
			if(add) {
				sp.setProperty(sProp, val);
				shUtil.updateStartupProperties(sp);
			} else {
				shUtil.removeStartupProperties(sProp);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	void changeOwner(String file, String user) {
		// executeCommand splits this string on spaces, so a user or path containing a space
		// becomes separate arguments. Failures are logged, not thrown.
		String execCmd = "chown " + user + " " + file;
		logger.log(Level.FINER, execCmd);
		try{
			util.executeCommand(execCmd);
		}catch(Exception ex){
			logger.log(Level.SEVERE, "Exception while executing '"+execCmd+"' command.", ex);
		}
	}
	
	boolean checkBcpCmdExists(){
		boolean isExists=true;
		try{
			// bcp.exe prints its usage when run without arguments.
			String output = executeCommand("bcp.exe").getProperty("output");
			if(! output.contains("usage")){
				logger.log(Level.FINER, "bcp.exe command output :" + output);
				isExists = false;
			}
		}
		catch(Exception ex){
			if(ex instanceof IOException){
				isExists = false;
			}
		}
		return isExists;
	}
	
	Properties executeCommand(String command) throws Exception {
		// Splits on single spaces with no quoting and runs in the current directory.
		return executeCommand(command.split(" "));
	}

	Properties executeCommand(String[] cmdArr) throws Exception {
		return new ExecuteCommand().executeCommand(cmdArr, ".", null);
	}
	
	Properties executeCommand(String[] cmdArr, Map<String, String> environmentVariables) throws Exception {
		return new ExecuteCommand().executeCommand(cmdArr, ".", environmentVariables);
	}

	Properties executeCommand(String[] cmdArr, String execDir) throws Exception {
		return new ExecuteCommand().executeCommand(cmdArr, execDir, null);
	}
	
	private class ExecuteCommand{

		Properties executeCommand(String[] cmdArr, String execDir, Map<String, String> environmentVariables) throws Exception{
			
			Process p = null;

			try{

				// Returned Properties hold exitCode and output, the combined stdout and stderr
				// trimmed. exitCode is stored with put as an Integer, so it must be read with get,
				// not getProperty. The process is destroyed in finally whether or not the call
				// succeeds.
				Properties prop = new Properties();

				ProcessBuilder pb = new ProcessBuilder(cmdArr);
				// Merging stderr into stdout lets one reader thread drain everything, so the child
				// cannot stall on a full error pipe.
				pb.redirectErrorStream(true);

				if(environmentVariables != null) {
					pb.environment().putAll(environmentVariables);
				}

				pb.directory(new File(execDir));
				p = pb.start();

				// Closing stdin gives the child end of file on any input it reads, instead of
				// leaving it waiting.
				p.getOutputStream().close();

				StringBuilder sb = new StringBuilder();
				CommandOutputListener col = new CommandOutputListener(p, sb);

				// Output is read on a separate thread while waitFor blocks, so a command that
				// writes more than the pipe holds cannot hang. join then ensures all output is in
				// sb before it is read.
				col.start();
				prop.put("exitCode", p.waitFor());
				col.join();
				prop.setProperty("output", sb.toString().trim());

				if(col.isAlive()){

					col.interrupt();
				}

				return prop;

			} finally{

				if(p != null){

					p.destroy();
				}
			}
		}

		/**
		 * Reads the process output as UTF-8 lines into the shared StringBuilder.
		 */
		private class CommandOutputListener extends Thread{

			Process p;
			StringBuilder sb;
			
			public CommandOutputListener(Process p, StringBuilder sb) {
				this.p = p;
				this.sb = sb;
			}

			@Override
			public void run() {

				Scanner s = null;

				try{

					s = new Scanner(new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8")));

					// The first line is appended without a separator and each later line after a
					// newline: lines a and b give a, newline, b, with no trailing newline.
					if(s.hasNextLine())
						sb.append(s.nextLine());
					while(s.hasNextLine())
						sb.append("\n").append(s.nextLine());

				} catch(Exception ex){
					logger.log(Level.FINE, "Exception while reading output for the command.", ex);
				} finally{

					try{

						if(s != null) {
							
							s.close();
						}
					} catch(Exception ex) {

						logger.log(Level.FINE,"Exception while closing Scanner.", ex);
					}
				}
			}
		}
	}
	
	/**
	* This method is used to get tables names from TableDetails table to write in file
	* @param dbServerName 
	* @return LinkedHashSet
	* @throws BackupException
	*/	
	public Set getAllMickyTables(Connection conn,String dbServerName) throws BackupException
	{
		Set tablesList=new LinkedHashSet();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try
		{
			// Selects non-template tables from TableDetails, leaving out lookup tables listed in
			// FAMetaTable and each table ending in MetaTable except MetaTable and ConfMetaTable.
			// The rows come in TABLE_ORDER, which the LinkedHashSet keeps.
			StringBuilder query = new StringBuilder("select TABLE_NAME from TableDetails where TABLE_NAME NOT IN ( select LOOKUP_TABLENAME from FAMetaTable) AND");
			
			// ISTEMPLATE is compared with the boolean literal 'f' on PostgreSQL and with 0
			// elsewhere.
			if(dbServerName.equals("POSTGRESQL")) {
				query.append(" ISTEMPLATE='f' ");
			}
			else {
				query.append(" ISTEMPLATE=0 ");
			}
			
			query.append("AND TABLE_NAME NOT IN (select TABLE_NAME from TableDetails where TABLE_NAME LIKE '%MetaTable' AND TABLE_NAME NOT IN ('MetaTable','ConfMetaTable')) ORDER BY TABLE_ORDER");//NO I18N
			
			stmt=conn.prepareStatement(query.toString());
			
			rs=stmt.executeQuery();
			
			while(rs.next())
			{
				tablesList.add(rs.getString(1));
			}
		} catch(Exception ex){
			// A failed query, such as a missing TableDetails table, leaves the set empty or
			// partial instead of throwing.
			logger.log(Level.FINE,"\n New database. So TableDetails table does not exits in DB.",ex);//NO I18N
		}finally{
				try{
					if(rs != null)
					{
						rs.close();
					}
					if(stmt != null){
						stmt.close();
					}
				}catch(SQLException ex){
					logger.log(Level.FINE,"Exception while closing result set.",ex);
				}
		}
		return tablesList;
	}
	
	/**
	* This method is used to get dynamic table names from metatable to write in file
	* @param conn
	* @param dynamicTablesList set to which the dynamic table names are added
	* @throws Exception
	*/
	void getDynamicTablesFromMetaTableNew(Connection conn,Set dynamicTablesList)throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try{

			String query = "select archivetablename,lookuptablename from MetaTable";//NO I18N

			stmt = conn.prepareStatement(query);

			rs = stmt.executeQuery();

			String dynamicTableName = null;
			
			while(rs.next()) 
			{
				String lookupTable = rs.getString(2);
				String archiveTableName = rs.getString(1); 
				
				// Same naming rules as getDynamicTablesFromMetaTable, without collecting column
				// details: IfDaily with archive A1 gives IFDAILYRATE_A1 and IFDAILYSUM_A1.
				if(lookupTable.startsWith("STATSDATA_HOURLY")){
					dynamicTableName = archiveTableName;
					dynamicTablesList.add(dynamicTableName);
				}
				else if(lookupTable.matches("(?i)IfRaw|IfHCRaw")){ // No I18N
					
					lookupTable = lookupTable.toUpperCase();
					dynamicTableName = lookupTable + "_" + archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					
				}
				else if(lookupTable.matches("(?i)IfHCHourly|IfHourly|IfDaily|IfHCDaily"))//No I18N
				{
					
					lookupTable = lookupTable.toUpperCase();
					dynamicTableName = lookupTable + "RATE_" + archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					

					dynamicTableName = lookupTable + "SUM_" + archiveTableName;
					dynamicTablesList.add(dynamicTableName);
										
				}
				else
				{
					if(archiveTableName.startsWith(lookupTable))
					{
						dynamicTableName = archiveTableName;
						dynamicTablesList.add(dynamicTableName);
					
					} else {
							dynamicTableName = lookupTable + archiveTableName;
							dynamicTablesList.add(dynamicTableName);
							
							}
				}
			} 
			logger.log(Level.FINER,"Tables list after read dynamic tables from metatable :"+dynamicTablesList);
		} catch(Exception ex){
			ex.printStackTrace();
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.dynamictablesreadfailed"),ex);
		} finally{
				try{
					if(rs != null){
						rs.close();
					}
					
					if(stmt != null){
						stmt.close();
					}
				}catch(SQLException ex){
					ex.printStackTrace();
					logger.log(Level.FINE,"Exception while closing result set.",ex);
				}
		}
	}
	
	public void doInstanceTrimInStatsTable(Connection conn,String dbType)
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// For each archive table of these four stats lookups, INSTANCE values longer than 255
			// characters are shortened. Errors are printed, end the loop and do not reach the
			// caller.
			String query = "select ARCHIVETABLENAME from MetaTable where LOOKUPTABLENAME IN ('STATSDATA_HOURLY','STATSDATA_DAILY','StatsdataSumHourly','StatsdataSumDaily')"; // No I18N
			stmt = conn.prepareStatement(query);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				trimInstanceName(rs.getString(1).trim(),conn,dbType);
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			try {
				if (rs != null) {
					rs.close();
				}
				
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) 
			{
				logger.log(Level.FINE,"Exception while closing result set.",e);//NO I18N
			}
		}
	}
	
	private void trimInstanceName(String StatsTablename,Connection conn,String dbType)throws Exception
	{
		PreparedStatement stmt=null;
		try
		{
			// The count check runs first, so tables with no long values are not updated.
			if(IsInstanceLengthExceeded(StatsTablename,conn,dbType))//NO I18N
			{
				String query = "";
				if(dbType.equals("POSTGRESQL")){
					// The new value is the first 100 characters, then '...', then the last 152
					// characters starting at position LENGTH-151, for 255 in total. A
					// 300-character value keeps characters 1 to 100 and 149 to 300. Rows are
					// matched to the subquery on POLLID, INSTANCE and TTIME.
					query = "UPDATE " + StatsTablename + " SET INSTANCE=CONCAT(SUBSTRING(temp.INSTANCE FROM 1 FOR 100),'...',SUBSTRING(temp.INSTANCE FROM LENGTH(temp.INSTANCE)-151 FOR LENGTH(temp.INSTANCE))) FROM (SELECT POLLID,INSTANCE,TTIME from "+ StatsTablename +" WHERE LENGTH(INSTANCE) > 255) as temp WHERE " + StatsTablename + ".POLLID=temp.POLLID and " + StatsTablename + ".INSTANCE=temp.INSTANCE and " + StatsTablename + ".TTIME=temp.TTIME";//NO I18N
				}
				else
				{
					// Same trimming using LEN and '+' concatenation. SUBSTRING's third argument
					// exceeds the remaining length, so the tail runs to the end of the value.
					query = "UPDATE " + StatsTablename + " SET INSTANCE=SUBSTRING(temp.INSTANCE,1,100)+'...'+SUBSTRING(temp.INSTANCE,LEN(temp.INSTANCE)-151,LEN(temp.INSTANCE)) FROM (SELECT POLLID,INSTANCE,TTIME from "+ StatsTablename +" WHERE LEN(INSTANCE) > 255) as temp WHERE " + StatsTablename + ".POLLID=temp.POLLID and " + StatsTablename + ".INSTANCE=temp.INSTANCE and " + StatsTablename + ".TTIME=temp.TTIME";//NO I18N
				}
				
				stmt = conn.prepareStatement(query);
				stmt.executeUpdate();
				logger.log(Level.FINER,"Instance name successfully trimed for the table :"+StatsTablename);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			try{
				if (stmt != null) {
					stmt.close();
				}
			}catch(SQLException e){
				logger.log(Level.FINE,"Exception while closing result set.",e);
			}
		}
	}
	
	private boolean IsInstanceLengthExceeded(String StatsTableName,Connection conn,String dbType)
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			
			String query = "";
			// Counts rows whose INSTANCE is longer than 255 characters. The count is read as text
			// and parsed, and any error gives false.
			if(dbType.equals("POSTGRESQL")){
				query = "select count(*) as datalength from "+StatsTableName+" WHERE LENGTH(INSTANCE) > 255";
			}
			else
			{
				query = "SELECT count(*) as datalength from "+StatsTableName+" WHERE LEN(INSTANCE) > 255";
			}
			
			stmt=conn.prepareStatement(query);
			rs = stmt.executeQuery();
			if(rs.next()){
				int count = Integer.parseInt(rs.getString(1).trim());
				if(count > 0)
				{
					return true;
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			try{
				if(rs != null){
					rs.close();
				}
				
				if(stmt != null){
					stmt.close();
				}
			}catch(SQLException ex){
				logger.log(Level.FINE,"Exception while closing result set.",ex);
			}
		}
		
		return false;
	}
	
	/**
	* This method is used to get columns of MickeyTables using DataDictionary.
	* @param mickeyTables
	* @return Map
	*/		
	public Map getAllMickyTablesColumns(Connection conn,List<String> mickeyTables) 
	{
		// Maps each table name to Properties with a comma-joined columns list, read from
		// definitions already loaded into MetaDataUtil. An exception, such as a table with no
		// loaded definition, stops the loop, and the map built so far is returned.
		Map<String,Properties> tableColumnMap=new HashMap<String,Properties>();
		
		try{
			for(String table:mickeyTables){
				TableDefinition tableDef=MetaDataUtil.getTableDefinitionByName(table);
				List<String> list=tableDef.getColumnNames();
				Properties prop=new Properties();
				prop.put("columns", StringUtils.join(list.toArray(new String[list.size()]),","));
				tableColumnMap.put(table,prop);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return tableColumnMap;
	}
	
	void createOpUtilsCustomFieldsToXml(Properties backupProp,String destPath) {

		try{

			// Exports all CFColumnList rows to conf/OpUtils/CustomColumnDetails.xml under
			// destPath, but only when at least one row exists. The File is then recorded in
			// backupProp under oputilsCustomColumns; when nothing is written, that key stays
			// absent.
			DataObject dataObj = DataAccess.get("CFColumnList", (Criteria) null);
			if(dataObj.size("CFColumnList") > 0){
				File f = new File(destPath+fs+"conf"+fs+"OpUtils");
				f.mkdirs();
				f = new File(destPath+fs+"conf"+fs+"OpUtils"+fs+"CustomColumnDetails.xml");
				f.createNewFile();
				Do2XmlConverter.transform((DataObject) dataObj, f.getAbsolutePath(), true);
				backupProp.put("oputilsCustomColumns", f);
			}
		} catch(Exception ex){
			ex.printStackTrace();
			logger.log(Level.FINE,"Exception in  createOpUtilsCustomFieldsToXml method", ex);
		}
	}
	
	/**
	* This method is used to check whether postgres migration is in progress
	* @param connection object
	* @return boolean
	*/
	@Deprecated
	protected boolean isPostgresMigrationInProgress(Connection connection) {
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  
	  try {
	    // Any row with STATUS 2 counts as in progress. An empty table or an error gives false.
	    String query = "select count(ID) from PostgresMigrationStatus where STATUS = 2";
	    stmt = connection.prepareStatement(query);
	    rs = stmt.executeQuery();
	    
	    if (rs.next()) {
	      int count = rs.getInt(1);
	      logger.log(Level.FINE, "BackupDBUtil.isPostgresMigrationInProgress() :: Count :: {0}", count);
	      if (count > 0) {
	        return true;
	      }
	    }
	  } catch (Exception ex) {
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
	      logger.log(Level.FINE, "Exception while closing result set.", ex); // No I18N
	    }
	  }
	  
	  return false;
	}
}
