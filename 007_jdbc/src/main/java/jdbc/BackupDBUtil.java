package jdbc;

import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.MetaDataEntityResolver;
import com.adventnet.db.persistence.metadata.MetaDataErrorHandler;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.parser.DataDictionaryParser;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Criteria;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.me.itom.framework.ITOMSecurityUtil;
import com.adventnet.me.opmanager.server.postgres.PostgresConfUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.CheckWebServerConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.opm.util.DBParamsParser;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.persistence.xml.Do2XmlConverter;
import com.adventnet.start.opm.StartupHandlerUtil;
import com.zoho.toolkit.commons.archive.SevenZip;
import com.zoho.toolkit.commons.archive.SevenZipArchiver;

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
import java.security.Security;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public class BackupDBUtil {

	private String fs = File.separator;
	
	private int two_mb_in_bytes = 2097152;
	
	private Logger logger = null;
	
	private boolean isUpgrade = false;
	
	private static BackupDBUtil util = null;
	
	private BackupDBUtil() {
		logger = getLogger("BACKUPDB");
		// isUpgrade comes from the isPPM system property. It lowers start/stop messages to FINE
		// and adds "Upgrade_" to backup names.
		isUpgrade = Boolean.getBoolean("isPPM");
	}
	

	/**
	 * This is a lazily created single instance. It is synchronized so that concurrent first calls
	 * create only one.
	 */
	public static synchronized BackupDBUtil getInstance() {
		if(util == null) {
			util = new BackupDBUtil();
		}
		return util;
	}
	
	/**
	 * This method is used to initialize Resource bundle
	 * @param rootDir
	 */
	public void initializeResourceBundle(String rootDir) {
		try {
			NmsUtil.readServerParams();
			// For example, LANGUAGE "en" and COUNTRY "US" give "EnglishToNative_en_US.properties".
			// Failures are only logged.
			String localePropertiesFileName = FileConstants.HTML_DIR+"EnglishToNative_"+NmsUtil.getParameter("LANGUAGE")+"_"+NmsUtil.getParameter("COUNTRY")+".properties";
			InputStream inputstream = CommonUtil.openFile(new File(localePropertiesFileName));
			NmsUtil.initializeResourceBundle(inputstream);
		} catch(Exception ex) {
			logger.log(Level.INFO, "Error in initResourceBundle :", ex);
		}
	}
	
	
	/**
	 * This method is to check is DB server running or not
	 * @param hostName
	 * @param port
	 * @return
	 */
	boolean checkConnection(String hostName, int port) {
		boolean isRunning = false;
		Socket socket = null;
		try {
			// Opening a TCP connection is the whole test. It is closed at once, and any failure
			// means false.
			socket = new Socket(hostName, port);
			isRunning = true;
		} catch(Exception ex) {
			logger.log(Level.FINE, "");
		} finally {
			try {
				if(socket != null) {
					socket.close();
				}
			} catch(Exception e) {
				logger.log(Level.FINE, "");
			}
		}
		return isRunning;
	}
	
	/**
	 * This method will returns DB credentials values from database_params.conf file
	 * @param fileName
	 * @return
	 */
	public Properties getDBProps(String fileName) {
		Properties dbProp = null;
		try {
			dbProp = new Properties();
			// Null user and password become "". A null in any other value makes setProperty throw.
			// That error is logged, and the partly filled Properties is returned.
			DBParamsParser dbpp = DBParamsParser.getInstance(new File(fileName));
			String hostName = dbpp.getDbHost();
			String dbName = dbpp.getDBName();
			String port= String.valueOf(dbpp.getPort());
			String dbServerName = dbpp.getDatabaseName();
			String userName = dbpp.getUserName() == null ? "" : dbpp.getUserName();
			String password = dbpp.getPassword() == null ? "" : dbpp.getPassword();
			String driverName = dbpp.getDriverName(); 
			String url = dbpp.getURL();
			String dbDomainName = dbpp.getDomainName();
			dbProp.setProperty("url", url);
			dbProp.setProperty("userName", userName);
			dbProp.setProperty("password", password);
			dbProp.setProperty("port", port);
			dbProp.setProperty("dbName", dbName);
			dbProp.setProperty("hostName", hostName);
			dbProp.setProperty("driverName", driverName);
			dbProp.setProperty("dbServerName", dbServerName);
			if (dbDomainName != null) {
				dbProp.setProperty("domainName",dbDomainName);
			}
		} catch (Exception ex) {
			logger.log(Level.INFO, "Error Occurred : ",ex);
		}
		return dbProp;
	}
	
	/**
	 * This method used to get all tables from DB 
	 * @param conn
	 * @return
	 */
	ArrayList getAllTablesFromDB(Connection conn) {
		ResultSet rs = null;
		ArrayList tables = new ArrayList();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			// On PostgreSQL only base tables in the "public" schema are listed. Other databases
			// return every object type from every schema. Names are trimmed.
			if(dbmd.getDatabaseProductName().equalsIgnoreCase("POSTGRESQL")) {
				String[] type = {"TABLE"} ;
				rs = dbmd.getTables(null, "public" , null, type);
			} else {
				rs = dbmd.getTables(null, null, null, null);
			}
			while(rs.next()) {
				tables.add(rs.getString(3).trim());
			}
		} catch(Exception e) {
			logger.log(Level.SEVERE, "Exception Occurred : ", e);
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
			} catch(Exception e) {
				logger.log(Level.FINE, "Exception while closing result set.", e);
			}
		}
		return tables;
	}
	
	/**
	 * This method is to check is OP server running or not
	 * @param conn
	 * @return
	 */
	boolean isServerRunning(Connection conn) {
		boolean isRunning = false;
		boolean isPrimaryAvailable = false;
		String qry = "select SERVERROLE, HOSTADDRESS, WEBSERVERPORT from "
				+ "BEFailOver where SERVERROLE='PRIMARY' OR SERVERROLE='STANDBY'";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(qry);
			Properties prop = new Properties();
			while (rs.next()) {
				// Rows are keyed by role and hold the value "host,port". If a role appears twice,
				// the last row wins.
				prop.setProperty(rs.getString(1), rs.getString(2) + "," + rs.getString(3));
			}
			String serverAddress = prop.getProperty("PRIMARY");
			if (serverAddress != null) {
				File systemPropFile = new File("conf" + fs + "system_properties.conf");
				if (systemPropFile.exists()) {
					Properties systemProp = new Properties();
					try (FileInputStream systemPropStream = new FileInputStream(systemPropFile)) {
						systemProp.load(systemPropStream);
					}
					// The trust store from system_properties.conf is set before the HTTPS check so
					// the web server's certificate can be verified. This path is relative to the
					// working directory.
					if (systemProp.containsKey("javax.net.ssl.trustStore")) {
						System.setProperty("javax.net.ssl.trustStore", systemProp.getProperty("javax.net.ssl.trustStore"));
					}
				}
				String[] serverParts = serverAddress.split(",");
				CheckWebServerConnection checkConnection = new CheckWebServerConnection();
				try {
					checkConnection.checkWebServerConnection(serverParts[0], serverParts[1]);
					isRunning = true;
				} catch (Exception ex) {
					logger.log(Level.FINER, "OpManager server not running.");
				}
				// The standby is tried only when a PRIMARY row exists but did not answer. With no
				// PRIMARY row the result is false.
				if (!isRunning) {
					serverAddress = prop.getProperty("STANDBY");
					if (serverAddress != null) {
						serverParts = serverAddress.split(",");
						try {
							checkConnection.checkWebServerConnection(serverParts[0], serverParts[1]);
							isRunning = true;
						} catch (Exception ex) {
							logger.log(Level.FINER, "OpManager server not running.");
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.log(Level.FINER, "Error Occurred : ", ex);
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(stmt != null) {
					stmt.close();
				}
			} catch (SQLException ex) {
				logger.log(Level.FINE, "Exception while closing result set.",ex);
			}
		}
		return isRunning;
	}

	/**
	 * Get Exclude file list for confdir
	 * @return
	 */
	List<String> getExcludeFileListForConfDir() {
        // The returned list has a fixed size, so add or remove throws
        // UnsupportedOperationException.
        List<String> excludeFileListFromConf = Arrays.asList(new String[] { "Ports.properties",
                "database_params.conf", "DatabaseAliases.conf", "DatabaseSchema.conf",
                "DataManagement.xml", "DataManagement.dtd", "wrapper.conf", "wrapper_linux.conf",
                "database_params_dbconfig.conf.bkp" });
        return excludeFileListFromConf;

    }
	
    /**
     * This method is to check trayicon path is exist in "<OP_HOME>\\bin" folder
     * or not
     * 
     * @param trayIcon
     * @return
     */
    public boolean isProbeTrayIconExists(File trayIcon, String trayExeName) {
        File binDirectory = new File(FileConstants.BIN_DIR);
        try {
            // Canonical paths resolve ".." and links. The added separator stops a sibling folder
            // whose name starts with "bin" from matching.
            return trayIcon.exists() && trayIcon.getCanonicalPath().startsWith(binDirectory.getCanonicalPath() + fs)
                    && trayIcon.getName().equals(trayExeName);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception occured while checking probe trayicon exists.", e);
        }
        return false;
    }

	/**
	 * This method is to verify the zip file password is correct or not.
	 * @param zipFile
	 * @param password
	 * @return
	 * @throws Exception
	 */
	boolean verifyZipPassword(File zipFile, String password) throws Exception {
		SevenZipArchiver archiver = null;
		boolean result = false;
		try {
			// A null or empty password returns false without opening the archive.
			if (password == null || password.length() < 1) {
				return false;
			}
			archiver = SevenZip.archiverBaseDir(new File(getArchiverDir()).toPath());
			result = archiver.isPasswordCorrect(zipFile.toPath(), password.toCharArray());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception occured while verifying zip", e);
			// Any archiver failure is rethrown as a RestoreException with the extract-failed
			// message.
			throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.extractzipfailed"), e);
		}
		return result;
	}
	
	boolean checkMIMEType(File file, String mime) throws Exception {
		try {
			// The MIME type is detected from the content with Tika and must equal the expected
			// value exactly.
			String mimeType = SecurityUtil.getMimeTypeUsingTika(file, file.getName());
				if (mimeType != null && mimeType.equals(mime)) {
					return true;
				}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception occured while verifying mime type", e);
			throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.extractzipfailed"), e);
		}
		return false;
	}
	
	private String getArchiverDir() {
		return FileConstants.ARCHIVER_DIR;
	}
	
	/**
	 * This method is to close the File Handler 
	 * @param logger
	 */
	void closeFileHandler(Logger logger) {
		// Each file handler is closed before removal, which releases its log file.
		Handler[] handlers = logger.getHandlers();
		for(int i=0;i<handlers.length;i++) {
			if(handlers[i] instanceof FileHandler) {
				handlers[i].close();
				logger.removeHandler(handlers[i]);
			}
		}
	}
	
	/**
	 * This method is used to set log level of file handlers to "ALL" to write all logs into the file
	 * @param logger
	 */
	void enableDebug(Logger logger) {
		Handler[] handlers = logger.getHandlers();
		for(int i=0;i<handlers.length;i++) {
			if(handlers[i] instanceof FileHandler) {
				handlers[i].setLevel(Level.ALL);
			}
		}
	}

	
	/**
	 * This method is used to get temporary directory
	 * @param srcDir
	 * @param prefix
	 * @return
	 */
	private File getTempDir(String srcDir, String prefix) {
		File f;
		int i = 1;
		// This picks the first free name, temp1, temp2 and so on. It returns null if the directory
		// cannot be created.
		do {
			f = new File(srcDir + fs + prefix + i++);
		} while (f.exists());
		return f.mkdirs() ? f : null;
	}
	
	File getTempDir(String srcDir) {
		return getTempDir(srcDir, "temp");
	}
	
	/**
	 * This method is to get backup file name
	 * @param bkpMode
	 * @param fromdb
	 * @return
	 */
	String getFileName(String bkpMode, String fromdb) {
		// For example, "configdata" with "MSSQL" during an upgrade gives
		// "ConfigData_Upgrade_Mssql_Mar5_142301_" followed by the build number. Any fromdb other
		// than "MSSQL" gives "Pgsql".
		String prefix = bkpMode.equals("configdata") ? "ConfigData_" : "Backup_";
		StringBuffer sb = new StringBuffer(prefix);
		if(isUpgrade) {
			sb.append("Upgrade_");
		} 
		fromdb = fromdb.equals("MSSQL") ? "Mssql" : "Pgsql";
		sb.append(fromdb);
		// The day is not zero-padded and the year is left out. The month name follows the default
		// locale.
		String date_time = new SimpleDateFormat("MMMd_HHmmss").format(new Date());
		sb.append("_").append(date_time);
		String version = OpmCommonUtil.getBuildNumber(FileConstants.ABOUT_PROPERTIES);
		if(version != null && !version.equals("")) {
			sb.append("_").append(version);
		}
		return sb.toString();
	}
	

	
	/**
	 * This method is used to get current date in "MM-dd-yyyy" format format
	 * @return
	 */
	String getFormattedDate() {
		SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy");
		return date.format(new Date());
	}	
	
	/**
	 * This method is used to get Formatted time in "HH:mm:ss:SSS" format
	 * @return
	 */
	String getFormattedTime() {
		SimpleDateFormat time =  new SimpleDateFormat("HH:mm:ss:SSS");
		return time.format(new Date());
	}
	
    /**
     * Creates DataDictionary from the given data-dictionary.xml file URL.
     * 
     * @param ddURL
     *            URL for data-dictionary.xml
     * @return the {@code DataDictionary} object.
     */
    DataDictionary getDataDictionary(URL ddURL) throws Exception {
        DataDictionaryParser ddParser = new DataDictionaryParser(createDocument(ddURL), ddURL.toString());
        ddParser.parseDocument();
        return ddParser.getDataDictionary();
    }

    /**
     * Creates DOM Document Object of the input XMLFile.
     *
     */
    private Document createDocument(URL url) throws Exception {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // The parser validates against the DTD, which is resolved through MetaDataEntityResolver.
        // Errors are reported to MetaDataErrorHandler.
        builderFactory.setValidating(true);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        builder.setErrorHandler(new MetaDataErrorHandler());
        builder.setEntityResolver(new MetaDataEntityResolver());
        return builder.parse(url.openStream());
    }
	
	/* Below Formatter classes are used to format log messages */
	
	// ConsoleFormatter class to format all log messages into console
	private class ConsoleFormatter extends Formatter {
		public String format(LogRecord rec) {
			StringBuffer message = new StringBuffer();
			message.append(formatMessage(rec));
			if(rec.getThrown() != null) {
				try {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					rec.getThrown().printStackTrace(pw);
					pw.close();
					message.append(sw.toString());
				} catch(Exception ex) {
					logger.log(Level.FINE,"Exception writing log to console.",ex);
				}
			}
			message.append(System.getProperty("line.separator"));
			return message.toString();
		}
	}
	
	/* FileFormatter class to format log messages into file
	* LogMessage format : "This is test message"
	* File Format : "[07-06-2015]|[14:15:15:050]|[SEVERE] : This is test message
	*/
	private class FileFormatter extends Formatter {
		public String format(LogRecord rec) {
			StringBuffer message = new StringBuffer();
			message.append("[" + getFormattedDate() + "]|[" + getFormattedTime() + "]|[" + rec.getLevel().toString() + "] : ");
			message.append(formatMessage(rec));
			if(rec.getThrown() != null) {
				try {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					rec.getThrown().printStackTrace(pw);
					pw.close();
					message.append(sw.toString());
				} catch(Exception ex) {
					logger.log(Level.FINE,"Exception writing log to file.",ex);
				}
			}
			message.append(System.getProperty("line.separator"));
			return message.toString();
		}
	}

	Logger getLogger(String loggerName) {
		return getLogger(loggerName, null, true);
	}
	
	/**
	* This method is used to initialize the logger and creates logger instance.
	* @param loggerName - is used to get and create Logger
	* @param fileName - is used to initialize FileHandler.
	* @param append - is used to append logs in the existing log otherwise it creates new log file and write logs
	*/		
	synchronized Logger getLogger(String loggerName, String fileName, boolean append) {
		Logger logger = null;
		try {
			logger = Logger.getLogger(loggerName);
			int handlers = logger.getHandlers().length;
			// The first call on a logger installs only the console handler. A later call with a
			// file name, while exactly one handler is present, adds the file handler. After that,
			// no further handlers are added.
			if(handlers == 0) {
				/* If we want to write same message into both console and file, we have to set 'setUseParentHandlers(true)'
				*  otherwise log messages will not write into console.
				*/
				logger.setUseParentHandlers(false);
				ConsoleHandler consoleHandler = new ConsoleHandler();
				consoleHandler.setLevel(Level.INFO);
				consoleHandler.setFormatter(new ConsoleFormatter());
				logger.addHandler(consoleHandler);
				// The logger accepts every level, so filtering is done by the handlers: INFO for
				// the console and FINE for the file, until enableDebug raises file handlers to
				// ALL.
				logger.setLevel(Level.ALL);
			} else if(handlers == 1 && fileName != null) {
				// In append mode the log rotates across 10 files of up to 10000000 bytes each.
				// Otherwise one file is created without a size limit and is overwritten.
				FileHandler fileHandler = (append) ? new FileHandler(fileName, 10000000, 10, true) : new FileHandler(fileName);
				fileHandler.setLevel(Level.FINE);
				fileHandler.setFormatter(new FileFormatter());
				logger.addHandler(fileHandler);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return logger;
	}
	
	/**
	 * This method is used to get tables from DatabaseSchema.conf file. This method returns dynamic tables definition
	 * @param fileName
	 * @param allTablesList
	 * @return
	 * @throws BackupException 
	 */
	Map getTablesFromDataBaseSchema(String fileName, Set allTablesList) throws BackupException {
		BufferedReader reader = null;
		try {
			Map dynTableDefn = new HashMap();
			reader = new BufferedReader(new FileReader(fileName));
			String line = null;
			while((line = reader.readLine()) !=null) {
				line = line.trim();
				if(line.toLowerCase().startsWith("create table")) {
					StringTokenizer tok = new StringTokenizer(line);
					// These skip the "create" and "table" tokens. The name is cut at "(", so
					// "create table Foo(ID int" gives "Foo". A line with fewer tokens throws and
					// becomes a BackupException.
					tok.nextToken();tok.nextToken();
					String nameToken = tok.nextToken();
					int index = nameToken.indexOf("(");
					if(index != -1) {
						nameToken = nameToken.substring(0,index);
					}
					allTablesList.add(nameToken);
				} else if(line.equals("<STATS>") || line.equals("<STRING>")) {
					String line1 = "";
					String tableDefn = "";
					// The id is built from the tag text. "<STATS>" gives "STATSDATA_FIELDS" and
					// "<STRING>" gives "STRINGDATA_FIELDS", which are the keys
					// getDynamicTablesFromDB looks up.
					String id = line.substring(1, line.length()-1) + "DATA_FIELDS";
					// The end tag is the start tag with a slash after "<", for example "</STATS>".
					// If it never appears, readLine returns null, and the failure surfaces as a
					// BackupException.
					String endTag = line.substring(0, 1)+"/"+line.substring(1);
					while(!(line1 = reader.readLine()).equals(endTag)) {
						tableDefn = tableDefn + line1.trim();
					}
					// The definition is kept from the first "(" on, so the stored value starts
					// with the column list. isValidTableNameAndFields requires that.
					int index = tableDefn.indexOf("(");
					if(index != -1) {
						tableDefn = tableDefn.substring(index);
					}
					dynTableDefn.put(id, tableDefn);
				}
			}
			logger.log(Level.FINER, "Tables list after read from DatabaseSchema.conf file :"+allTablesList);
			logger.log(Level.FINER, "Dynamic tables definitions map  :"+dynTableDefn);
			return dynTableDefn;
		}catch(Exception ex) {
			throw new BackupException( NmsUtil.GetString("dbmaintanence.backup.schemareadfailed"), ex );
		}finally {
			try{
				if(reader != null) {
					reader.close();
				}
			} catch(Exception ex) {
				logger.log(Level.FINE, "Exception while closing file reader.",ex);
			}
		}
	}
	
	/**
	 * This method is used to get table details(columns) from data-dictionary xml file
	 * @param fileName - is used to read data from data-dictionary xml file.
	 * @param tablesList - is list of tables the only list of table details (columns) will be stored in Properties otherwise (columns) of all tables in the file will be stored.
	 * @param tableProps - is Properties object, the table name and details (columns) will be stored in this Properties.
	 */
	private void getColumnAlteredTableDetails(String fileName, Set tablesList, Properties tableProps) {
		try {
			List<TableDefinition> list = getDataDictionary(new File(fileName).toURL()).getTableDefinitions();
			StringBuilder sb = null;
			Properties props = null;
			List<String> columnNames = null;
			String tableName = null;
			for(TableDefinition tableDefn : list) {
				tableName = tableDefn.getTableName();
				// A null or empty table set means every table in the file is stored.
				if((tablesList == null || tablesList.size() == 0) || tablesList.contains(tableName)) {
					columnNames = tableDefn.getColumnNames();
					sb = new StringBuilder();
					for(String columnName : columnNames) {
						sb.append(columnName).append(",");
					}
					props = new Properties();
					// This removes the trailing comma, so "ID,NAME," becomes "ID,NAME".
					props.setProperty("columns", sb.deleteCharAt(sb.length()-1).toString());
					tableProps.put(tableName, props);
				}
			}
			logger.log(Level.FINER, "Tables after read from data-dictionary.xml file : "+tablesList);
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * This method is to get dynamic tables (STATSDATA / STRINGDATA) from the list of tables in DB
	 * @param allTablesFromDB
	 * @param dynamicTablesList
	 * @param tableDef
	 * @return
	 * @throws BackupException
	 */
	Map getDynamicTablesFromDB(List<String> allTablesFromDB, Set dynamicTablesList, Map<String, String> tableDef) throws BackupException {
		try {
			HashMap tableToSchemaMap = new HashMap(); // map of tablename to table definition
			// This matches names that begin with STATSDATA or STRINGDATA followed by a digit, in
			// any case. For example, "statsdata1_5" gives group "statsdata", which becomes the key
			// "STATSDATA_FIELDS".
			Pattern pattern = Pattern.compile("^(?:(STATSDATA|STRINGDATA)\\d.*).*$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = null;
			for(String tableName : allTablesFromDB) {
				if((matcher = pattern.matcher(tableName)).matches()) {
					// The key format must match the ids built in getTablesFromDataBaseSchema. A
					// table with no parsed definition is mapped to null.
					tableToSchemaMap.put(tableName, tableDef.get(matcher.group(1).toUpperCase()+"_FIELDS"));
					dynamicTablesList.add(tableName);
				}
			}
			logger.log(Level.FINER, "Tables from DB : "+allTablesFromDB);
			logger.log(Level.FINER, "Tables list after dynamic tables are read from DB : "+dynamicTablesList);
			return tableToSchemaMap;
		} catch(Exception ex) {
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.dynamictablesreadfailed"), ex);
		}
	}
	
	/**
	 * This method is used to create tables.txt file, this txt file contains details of each table
	 * @param fileName is used to write txt file
	 * @param prop contains all tables details
	 */
	void writeTableNamesToFile(String fileName, Properties prop) throws Exception{
		FileOutputStream fos = null;
		try {
			// The caller must put both sets into prop under "tablesList" and "dynTables". TABLES
			// lists only the non-dynamic names, and both values keep a trailing comma.
			Set<String> allTablesList = (Set) prop.get("tablesList");
			Set<String> dynamicTablesList = (Set)prop.get("dynTables");
			Properties tables = new Properties();
			StringBuilder sb = new StringBuilder();
			for(String tableName : allTablesList) {
				if(!dynamicTablesList.contains(tableName)){
					sb.append(tableName).append(",");
				}
			}
			tables.setProperty("TABLES", sb.toString());
			sb = new StringBuilder();
			for(String tableName : dynamicTablesList) {
				sb.append(tableName).append(",");
			}
			tables.setProperty("DYNAMIC_TABLES", sb.toString());
			File file = new File(fileName);
			// The file is recorded in prop before it is written, so it is present even if writing
			// fails.
			prop.put("tablesTxtFile", file);
			fos = new FileOutputStream(fileName);
			tables.store(fos, "TABLES LIST");
		} catch(Exception ex) {
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createtxtfilefailed"), ex);
		} finally {
			// The close is outside the try, so a failure while closing propagates to the caller as
			// is.
			if(fos != null) {
				fos.close();
			}
		}
	}
	
	
	/**
	 * This method is used to write dynamic tables details into the xml file
	 * @param xmlFileName
	 * @param dynamicTablesMap
	 * @param dbServerName
	 * @throws BackupException
	 */
	void writeDynTablesToXml(String xmlFileName, Map<String, String> dynamicTablesMap, String dbServerName) throws BackupException {
		try {
			XMLNode rootNode = new XMLNode();
			rootNode.setNodeName("DYNAMIC-TABLES");
			rootNode.setNodeType(1);
			XMLNode dbnode = new XMLNode();
			dbnode.setNodeType(1);
			dbnode.setNodeName("DATABASE");
			dbnode.setAttribute("Name", dbServerName);
			rootNode.addChildNode(dbnode);
			for(String tableName : dynamicTablesMap.keySet()) {
				String fields = dynamicTablesMap.get(tableName);
				XMLNode node = new XMLNode();
				node.setNodeType(1);
				node.setNodeName("TABLE");
				node.setAttribute("Name", tableName);
				// Fields can be null when no definition was found for a dynamic table.
				node.setAttribute("Fields", fields);
				rootNode.addChildNode(node);
			}
			new XMLDataWriter(xmlFileName, rootNode);
		} catch(Exception ex) {
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.dynamictableswritefailed"), ex );
		}
	}
	
	/**
	 * This method is used to check whether the given tables are present in DB or not
	 * @param allTablesFromDB
	 * @param tablesList
	 * @throws Exception
	 */
	void checkTablesinDB(ArrayList<String> allTablesFromDB, Set<String> tablesList, boolean throwException) throws Exception {
		// The loop runs over a copy because names are removed from tablesList during it. The
		// argument must therefore be a HashSet. Names are compared without regard to case.
		Set<String> cloneSet = (HashSet)((HashSet)tablesList).clone();
		for(String tableName : cloneSet) {
			boolean isExists = false;
			for(String tblName : allTablesFromDB) {
				if(tableName.equalsIgnoreCase(tblName)) {
					isExists = true;
					break;
				}
			}
			if(isExists == false) {
				tablesList.remove(tableName);
				// The missing name is removed before the exception is thrown, so the set is
				// already changed when the caller catches it.
				if(throwException) {
					throw new BackupException(MessageFormat.format( NmsUtil.GetString("dbmaintanence.backup.tablenotexists"), tableName ));
				}
				logger.log(Level.FINER, "\n"+tableName+" table does not exits in DB. Skipping table backup.");
			}
		}
	}
		
	/**
	 * This method is to initialize Persistence and assigns path to server.home, server.dir and server.conf.
	 * @throws Exception
	 */
	private void initializePersistence(boolean isRestore) throws Exception {
		// The server home is the working directory, so the tool must be started from the product
		// home.
		String serverHome = System.getProperty("user.dir");
		System.setProperty("server.home", serverHome);//No I18N
		System.setProperty("server.dir", serverHome);
		System.setProperty("server.conf", serverHome+"/conf");
		// A restore only loads the configuration and DB parameters and starts PostgreSQL through
		// its script. A backup runs the full persistence initialization.
		if(isRestore) {
		    PersistenceInitializer.loadPersistenceConfigurations();
            PersistenceInitializer.loadDBParams();
            startDBServerForRestore();
		} else {
		    PersistenceInitializer.initialize(System.getProperty("server.conf"));
		}
	}
	
	private void startDBServerForRestore() {
        try {
            DBParamsParser dbpp = DBParamsParser.getInstance(new File(FileConstants.DBPARAMS_CONF));
            String databaseType = dbpp.getDatabaseName();
            int dbPort = dbpp.getPort();
            List<String> command = new ArrayList<String>();
            String serverHome = System.getProperty("server.home");
            if (databaseType.equalsIgnoreCase("POSTGRESQL")) {
                String pgsqlhome = System.getProperty("server.home") + File.separator + "pgsql"; // No I18N
                InetAddress address = InetAddress.getByName("localhost");
                // If localhost resolves to IPv6, access for ::1/128 is granted first.
                if(address instanceof Inet6Address){
                    PostgresConfUtil.grantAccessForHost("::1/128",false);
                }
                String pgsqlhometmp = pgsqlhome.replace('/', '\\');
                if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                    command.add(FileConstants.WIN_SYS_ROOT + "cmd");
                    command.add("/c");
                    command.add(serverHome + "\\bin\\startPgSQL");
                    command.add(pgsqlhometmp);
                    command.add(String.valueOf(dbPort));
                } else if (System.getProperty("os.name").equals("SunOS")
                        || System.getProperty("os.name").startsWith("Linux")
                        || System.getProperty("os.name").toLowerCase().startsWith("mac")) { // No I18N
                    command.add("sh");
                    command.add(serverHome + "/bin/startPgSQL.sh");
                    command.add(pgsqlhome);
                    command.add(String.valueOf(dbPort));
                }             
                // The start script is launched without waiting for it to finish.
                new ProcessBuilder(command).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * This method is to start the DB server, before loading any table details
	 * @param url - DB URL
	 * @throws Exception
	 */
	void startDBServer(String url) throws Exception {
		startDBServer(url, false);
	}
	
	void startDBServer(String url, boolean isRestore) throws Exception {
		if(isUpgrade) {
			logger.log(Level.FINE, "\nPlease wait ! Trying to start database server .....");
		} else {
			logger.log(Level.INFO, "\nPlease wait ! Trying to start database server .....");
		} 
		initializePersistence(isRestore);
		CreateWebNmsDB.main(new String[] {"NMS_HOME","." , "URL", url, "CREATE_DB", "true", "EXIT", "false"}); // No I18N
		// CreateWebNmsDB sets isDemonstarted. If it is false, the DB did not start and the restore
		// fails.
		if(CreateWebNmsDB.isDemonstarted == false) {
			throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.dbstartfailed"));
		}
		if(isUpgrade) {
			logger.log(Level.FINE, "Successfully started database server.");
		} else {
			logger.log(Level.INFO, "Successfully started database server.");
		}
	}
	
	/**
	 * This method is used to stop DB Server
	 * @param dbServerName
	 * @throws Exception
	 */
	void stopDBServer(String dbServerName) throws Exception {
		if(isUpgrade) {
			logger.log(Level.FINE, "\nPlease wait ! Trying to stop database server .....");
		} else {
			logger.log(Level.INFO, "\nPlease wait ! Trying to stop database server .....");
		}
		
		CreateWebNmsDB.stopPgsqld();
		if(isUpgrade) {
			logger.log(Level.FINE, "Successfully stopped database server.");
		} else {
			logger.log(Level.INFO, "Successfully stopped database server.");
		}
	}
	
	/**
	 * This method is to get the SQL SERVER VERSION(Getting SQL_VERSION from database using pre define query)
	 * @param dbProps - is a Properties object, it's used to create connection to get SQl_VERSION
	 * @return - after creating connection and executing query, it returns SQL SERVER VERSION(Getting SQL_VERSION from database using pre define query)
	 */
	Long getSQLVersion(Properties dbProps) {
		Statement stmt = null;
		ResultSet rs = null;
		Long sqlVersion = 0L;
		Connection conn = null;
		try {
			conn = BackupRestoreCommonUtil.getInstance().getConnection(dbProps);
			stmt = conn.createStatement();
			// Integer division by 2^24 (16777216) drops the low 24 bits of @@MICROSOFTVERSION and
			// keeps the major version. 0 is returned when the query or connection fails.
			rs = stmt.executeQuery("select @@MICROSOFTVERSION / POWER(2,24) as sqlVersion");
			if(rs.next()) {
				sqlVersion = rs.getLong("sqlVersion");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.log(Level.INFO,"*"+NmsUtil.GetString("dbmaintanence.backup.getdbconnectionfailed")+" *");
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(stmt != null) {
					stmt.close();
				}
				if(conn != null) {
					conn.close();
				}
			} catch(Exception ex) {
			}
		}
		return sqlVersion;
	}
	
	boolean isPreviousUpgradeSuccess(Properties dbProps) {
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		boolean previousUpgradeSuccess = true;
		try {
			conn = BackupRestoreCommonUtil.getInstance().getConnection(dbProps);
			stmt = conn.createStatement();
			// Only the newest row (highest ID) is examined. No rows, or any failure, leaves the
			// result true.
			rs = stmt.executeQuery("SELECT STATUS FROM InstalledPatchDetails ORDER BY ID DESC");
			if(rs.next()) {
				if(!"SUCCESS".equalsIgnoreCase(rs.getString("STATUS"))) { //No I18N
					previousUpgradeSuccess = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.log(Level.INFO,"*"+NmsUtil.GetString("dbmaintanence.backup.getdbconnectionfailed")+" *");
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(stmt != null) {
					stmt.close();
				}
				if(conn != null) {
					conn.close();
				}
			} catch(Exception ex) {
			}
		}
		return previousUpgradeSuccess;
	}
	
	/**
	* This method is to get the SQL SERVER VERSION(Getting SQL_VERSION from database using passed properties)
	* @param dbProps
	* @return
	*/	
	
	Long getInitialSQLversion(Properties dbProps) {
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		Long sqlVersion = 0L;
		try {
			conn = BackupRestoreCommonUtil.getInstance().getConnection(dbProps);
			stmt = conn.createStatement();
			// A missing row or a non-numeric PROPVAL leaves the result 0. A parse failure is
			// caught like a connection failure.
			rs = stmt.executeQuery("SELECT PROPVAL FROM SYSTEMSETTINGS WHERE PROPNAME = 'SQL_VERSION'");
			if(rs.next()) {
				sqlVersion = Long.parseLong(rs.getString("PROPVAL").trim());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.log(Level.INFO,"*"+NmsUtil.GetString("dbmaintanence.backup.getdbconnectionfailed")+" *");
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(stmt != null) {
					stmt.close();
				}
				if(conn != null) {
					conn.close();
				}
			} catch(Exception ex) {
			}
		}
		return sqlVersion;
	}
	
	/**
	 * This method is to get the server role and it's added in prop object
	 * @param prop
	 */
	void updateServerRole(Properties prop) {
		String serverRole = BackupRestoreCommonUtil.getInstance().getServerRole();
		if(serverRole != null) {
			prop.setProperty("serverRole", serverRole);
		}
	}
	
	/**
	 * This method is used to update startup properties
	 * @param prop
	 * @param val
	 * @param add
	 */
	void updateStartupProperties(String prop, String val, boolean add) {
		try {
			StartupHandlerUtil startupHandlerUtil = StartupHandlerUtil.getInstance();
			Properties startupProperties = startupHandlerUtil.getStartupProperties();
			if(add) {
				startupProperties.setProperty(prop, val);
				startupHandlerUtil.updateStartupProperties(startupProperties);
			} else {
				startupHandlerUtil.removeStartupProperties(prop);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method runs a test bcp query that writes TestBCPCmd.csv into the backup directory
	 * to check whether the bcp command exists and works.
	 * @param dbProps
	 * @param backupDir
	 * @return
	 */
	boolean checkBcpCmdExists(Properties dbProps, File backupDir) {
		try {
			if(Boolean.getBoolean("isPPM")){
				// For PPM runs the bcp file is required only from the shown base build onward.
				// Otherwise it is always required.
				if((Integer.parseInt(System.getProperty("BaseBuildNumber")) >= 128330) && !(NmsUtil.isBCPFilePresent())){
					return false;
				}
			} else if(!(NmsUtil.isBCPFilePresent())){
				return false;
			} 
			String backupFolderPath = backupDir.getCanonicalPath();
			File backupFolder = new File(backupFolderPath);
			if(!backupFolder.exists() || !backupFolder.isDirectory()){
				return false;
			}
			String bcpOutFilePath = backupFolderPath + fs + "TestBCPCmd.csv";
			File bcpOutFile = new File(bcpOutFilePath);
			// A file left from an earlier run is removed, so the existence check below reflects
			// only this run.
			if(bcpOutFile.exists()){
				bcpOutFile.delete();
			}
			// MessageFormat puts the output path in place of the {0} placeholder left by
			// getTestBCPCmd.
			String bcpQuery = MessageFormat.format(getTestBCPCmd(dbProps), bcpOutFilePath);
			boolean result = checkBcpCmdExists(bcpQuery);
			// The test passes only if the command started and the CSV file was actually written.
			// An exit code alone is not checked.
			if(!result || !bcpOutFile.exists()) {
				return false;
			} 
			logger.log(Level.FINER, "TestBCPCmd Passed. File " + bcpOutFilePath +" created successfully");
			bcpOutFile.delete();
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * This method is used to execute bcp query and return true or false based on bcp cmd. 
	 * If IOException raised then bcp cmd does not exists.
	 * @param bcpQuery
	 * @return
	 */
	private boolean checkBcpCmdExists(String bcpQuery) {
		boolean isExists = true;
		try{
			String output = executeCommand(bcpQuery).getProperty("output");
			logger.log(Level.FINER, "bcp command output :"+output);
		} catch(Exception ex) {
			// Only an IOException, which means the executable could not be started, counts as
			// "missing". Any other failure still returns true.
			if(ex instanceof IOException) {
				isExists = false;
			}
		}	
		return isExists;
	}

	/**
	 * This method is used to get bcp cmd.
	 * @param dbProps
	 * @return
	 */
	private String getTestBCPCmd(Properties dbProps) {
		StringBuilder sb = new StringBuilder();
		String endTag = "</EOP>";
		String domainName = "";
		// When a domain name is configured, "-T" (trusted connection) is used instead of the
		// "-U"/"-P" credentials.
		if(dbProps.getProperty("domainName") != null) {
			domainName = dbProps.getProperty("domainName");
		}
		if(System.getProperty("os.name").toLowerCase().contains("windows")) { // No I18N
			if(domainName.equals("")) {
				sb.append(FileConstants.BCP_EXECUTABLE+" \"use ")
				.append(dbProps.getProperty("dbName"))
				.append("; SELECT CURRENT_TIMESTAMP\" queryout \"{0}\" -S ")
				.append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port"))
				.append(" -U ").append(dbProps.getProperty("userName"))
				.append(" -P ").append(dbProps.getProperty("password"))
				.append(" -c");
			} else {
				sb.append(FileConstants.BCP_EXECUTABLE+" \"use ")
				.append(dbProps.getProperty("dbName"))
				.append("; SELECT CURRENT_TIMESTAMP\" queryout \"{0}\" -S ") // NO I18N
				.append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port"))
				.append(" -T")
				.append(" -c");
			}
		} else {
			// Each argument is followed by the "</EOP>" marker so that executeCommand(String) can
			// split it back into exactly these arguments on non-Windows systems.
			sb.append(FileConstants.BCP_EXECUTABLE).append(endTag)
			.append("use ").append(dbProps.getProperty("dbName"))
			.append("; SELECT CURRENT_TIMESTAMP").append(endTag)
			.append("queryout").append(endTag)
			.append("{0}").append(endTag)
			.append("-S").append(endTag)
			.append(dbProps.getProperty("hostName")).append(",").append(dbProps.getProperty("port")).append(endTag);
			if(domainName.equals("")) {
				sb.append("-U").append(endTag)
				.append(dbProps.getProperty("userName")).append(endTag)
				.append("-P").append(endTag)
				.append(dbProps.getProperty("password")).append(endTag);
			} else {
				sb.append("-T").append(endTag);
			}
			sb.append("-c");
			// Versions flagged by isEncryptMandatedBCPVersion get one more argument. It defaults
			// to "-Yo" and can be replaced with the bcp.skip.encrypt.param system property.
			if (NmsUtil.isEncryptMandatedBCPVersion()) {
			    sb.append(endTag).append(System.getProperty("bcp.skip.encrypt.param","-Yo"));
			}
		}
		return sb.toString();
	}
		
	/**
	 * This method is call execute command method based on command based os.
	 * @param command
	 * @return
	 * @throws Exception
	 */
	Properties executeCommand(String command) throws Exception {
		if(System.getProperty("os.name").toLowerCase().contains("windows")) { //No I18N
			// On Windows the command is split on single spaces. Elsewhere it is split on the
			// "</EOP>" marker, so one argument such as "use DB; SELECT CURRENT_TIMESTAMP" can hold
			// spaces.
			return executeCommand(command.split(" "));
		}
		return executeCommand(command.split("</EOP>"));
	}
	
	/**
	 * This method is used to call execute command
	 * @param cmdArr
	 * @return
	 * @throws Exception
	 */
	private Properties executeCommand(String[] cmdArr) throws Exception {
		return new ExecuteCommand().executeCommand(cmdArr, ".", null);
	}
	
	/**
	 * This method to execute command with environment variable
	 * @param cmdArr
	 * @param environmentVariables
	 * @return
	 * @throws Exception
	 */
	Properties executeCommand(String[] cmdArr, Map<String, String> environmentVariables) throws Exception {
	    return new ExecuteCommand().executeCommand(cmdArr, ".", environmentVariables);
	}
	
	/**
	 * This class is to execute command with environment variable, it gets output of
	 * the command and wait for the command termination and return output and exit status
	 *
	 */
	private class ExecuteCommand {
			
		Properties executeCommand(String[] cmdArr, String execDir, Map<String, String> environmentVariables) throws Exception {
			Process process = null;
			try {
				Properties prop = new Properties();
				ProcessBuilder processBuilder = new ProcessBuilder(cmdArr);
				// Standard error is merged into standard output, so the single listener thread
				// drains both streams and collects every message in one text.
				processBuilder.redirectErrorStream(true);
				if(environmentVariables != null) {
					processBuilder.environment().putAll(environmentVariables);
				}
				processBuilder.directory(new File(execDir));
				process = processBuilder.start();
				// Closing the child's standard input right away means a command that tries to read
				// input sees end of stream instead of waiting for it.
				process.getOutputStream().close();
				StringBuilder sb = new StringBuilder();
				CommandOutputListener outputListener = new CommandOutputListener(process, sb);
				outputListener.start();
				// The exit code is stored as an Integer object with put, not setProperty, so read
				// it back with get. The output text is read once the listener has finished
				// reading it.
				prop.put("exitCode", process.waitFor());
				outputListener.join();
				prop.setProperty("output", sb.toString().trim());
				// The listener is interrupted only if it is still reading after the process has
				// finished.
				if(outputListener.isAlive()) {
					outputListener.interrupt();
				}
				return prop;
			} finally {
				if(process != null) {
					// The process is destroyed in every case, including when start or waitFor
					// throws.
					process.destroy();
				}
			}
		}
		
		private class CommandOutputListener extends Thread {
			Process process = null;
			StringBuilder sb = null;
			public CommandOutputListener(Process process, StringBuilder sb) {
				this.process = process;
				this.sb = sb;
			}
			
			public void run() {
				Scanner s = null;
				try {
					s = new Scanner(new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")));
					// Lines are joined with "\n" and have no leading separator. For example,
					// output "a" then "b" becomes "a\nb".
					if(s.hasNextLine()) {
						sb.append(s.nextLine());
					}
					while(s.hasNextLine()) {
						sb.append("\n").append(s.nextLine());
					}	
				} catch(Exception ex) {
					logger.log(Level.FINE, "Exception while reading output for the command.", ex);
				} finally {
					try {
						if(s != null) {
							s.close();
						}
					} catch(Exception ex) {
						logger.log(Level.FINE, "Exception while closing Scanner.", ex);
					}
				}
			}
		}
	}
	
	/**
	* This method is to create tables list from TableDetails table (non-template tables) in database.
	* @param  conn - connection object
	* @param dbServerName
	* @return
	* @throws BackupException
	*/	
	Set getAllMickyTables(Connection conn, String dbServerName) throws BackupException {
		Set tablesList = new LinkedHashSet();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			
			// Excluded are FAMetaTable lookup tables, template tables, and tables named
			// "*MetaTable" other than MetaTable and ConfMetaTable. The LinkedHashSet keeps the
			// TABLE_ORDER order.
			StringBuilder query = new StringBuilder("select TABLE_NAME from TableDetails where TABLE_NAME NOT IN ( select LOOKUP_TABLENAME from FAMetaTable) AND"); // No I18N
			// PostgreSQL stores ISTEMPLATE as a boolean ('f'). Other databases compare it with 0.
			if(dbServerName.equals("POSTGRESQL")) {
				query.append(" ISTEMPLATE='f' ");
			} else {
				query.append(" ISTEMPLATE=0 ");
			}
			query.append("AND TABLE_NAME NOT IN (select TABLE_NAME from TableDetails where TABLE_NAME LIKE '%MetaTable' AND TABLE_NAME NOT IN ('MetaTable','ConfMetaTable')) ORDER BY TABLE_ORDER");
			stmt = conn.prepareStatement(query.toString());
			rs = stmt.executeQuery();
			while (rs.next()) {
				tablesList.add(rs.getString(1));
			}
		} catch (Exception ex) {
			// Any failure is taken to mean a new database, and whatever was read so far is
			// returned.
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
				logger.log(Level.FINE, "Exception while closing result set.",ex);
			}
		}
		return tablesList;
	}
	
	/**
	 * This method is used to get dynamic tables from MetaTable
	 * @param conn
	 * @param dynamicTablesList
	 */
	void getDynamicTablesFromMetaTableNew(Connection conn, Set dynamicTablesList) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String query = "select archivetablename,lookuptablename from MetaTable";// NO I18N
			stmt = conn.prepareStatement(query);
			rs = stmt.executeQuery();
			String dynamicTableName = null;
			while (rs.next()) {
				String lookupTable = rs.getString(2);
				String archiveTableName = rs.getString(1);
				// Example names for archive "X": IfRaw gives "IFRAW_X", and IfHourly gives both
				// "IFHOURLYRATE_X" and "IFHOURLYSUM_X". Other lookups use "X" if it already starts
				// with the lookup name, and otherwise lookup+"X".
				if(lookupTable.startsWith("STATSDATA_HOURLY")) {
					dynamicTableName = archiveTableName;
					dynamicTablesList.add(dynamicTableName);
				} else if (lookupTable.matches("(?i)IfRaw|IfHCRaw")) {
					lookupTable = lookupTable.toUpperCase();
					dynamicTableName = lookupTable+"_"+archiveTableName;
					dynamicTablesList.add(dynamicTableName);
				} else if (lookupTable.matches("(?i)IfHCHourly|IfHourly|IfDaily|IfHCDaily")) {
					lookupTable = lookupTable.toUpperCase();
					dynamicTableName = lookupTable+"RATE_"+archiveTableName;
					dynamicTablesList.add(dynamicTableName);
					dynamicTableName = lookupTable+"SUM_"+archiveTableName;
					dynamicTablesList.add(dynamicTableName);
				} else {
					if(archiveTableName.startsWith(lookupTable)){
						dynamicTableName = archiveTableName;
						dynamicTablesList.add(dynamicTableName);
					} else {
						dynamicTableName = lookupTable+archiveTableName;
						dynamicTablesList.add(dynamicTableName);
					}
				}
			}
			logger.log(Level.FINER, "Tables list after read dynamic tables from metatable :" + dynamicTablesList);
		}catch(Exception ex) {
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
				logger.log(Level.FINE, "Exception while closing result set.",ex);
			}
		}	
	}
	
	/**
	 * This method is used to trim instance names in stats tables
	 * @param conn  - connection object
	 */
	void doInstanceTrimInStatsTable(Connection conn, String dbType) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the hourly and daily stats archive tables are checked for long instance names.
			String query = "select ARCHIVETABLENAME from MetaTable where LOOKUPTABLENAME IN ('STATSDATA_HOURLY','STATSDATA_DAILY','StatsdataSumHourly','StatsdataSumDaily')";
			stmt = conn.prepareStatement(query);
			rs = stmt.executeQuery();
			while (rs.next()) {
				trimInstanceName(rs.getString(1).trim(), conn, dbType);
			}
		}catch(Exception ex) {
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
				logger.log(Level.FINE, "Exception while closing result set.",ex);
			}
		}
	}
	
	 /**
		 * This method is used to trim the instance name
		 *
		 * @param tableName name of the table
		 * @param conn  - connection object
		 * @param dbType  - Database type
		 */

		 private void trimInstanceName(String tableName, Connection conn, String dbType) throws Exception {
			PreparedStatement stmt = null;
			try {
				// The table name is concatenated into SQL, so it must start with a letter and
				// contain only letters, digits and underscores.
				if (Pattern.matches("^[a-zA-Z]+[a-zA-Z0-9_]*$", tableName)) {
					// The UPDATE runs only when the count query finds at least one INSTANCE over
					// 255 characters.
					if (IsInstanceLengthExceeded(tableName, conn, dbType)) {
						String query = "";
						if(dbType.equals("POSTGRESQL")) {
							// An INSTANCE longer than 255 becomes its first 100 characters, then
							// "...", then the 152 characters from position LENGTH-151 to the end.
							// That totals 100+3+152 = 255. For length 300, the tail is characters
							// 149 to 300.
							query = "UPDATE " +tableName+" SET INSTANCE=CONCAT(SUBSTRING(temp.INSTANCE FROM 1 FOR 100),'...',SUBSTRING(temp.INSTANCE FROM LENGTH(temp.INSTANCE)-151 FOR LENGTH(temp.INSTANCE))) " +
									"FROM (SELECT POLLID,INSTANCE,TTIME from "+tableName+" WHERE LENGTH(INSTANCE) > 255) as temp WHERE " +
									""+tableName+".POLLID=temp.POLLID and "+tableName+".INSTANCE=temp.INSTANCE and "+tableName+".TTIME=temp.TTIME";
						} else {
							// This is the SQL Server form of the same trim to 100 + 3 + 152 = 255
							// characters, using LEN and "+" concatenation.
							query = "UPDATE " +tableName+" SET INSTANCE=SUBSTRING(temp.INSTANCE,1,100)+'...'+SUBSTRING(temp.INSTANCE,LEN(temp.INSTANCE)-151,LEN(temp.INSTANCE)) " +
									"FROM (SELECT POLLID,INSTANCE,TTIME from "+tableName+" WHERE LEN(INSTANCE) > 255) as temp WHERE " +
									""+tableName+".POLLID=temp.POLLID and "+tableName+".INSTANCE=temp.INSTANCE and "+tableName+".TTIME=temp.TTIME";
						}
						stmt = conn.prepareStatement(query);
						stmt.executeUpdate();
						logger.log(Level.FINER, "Instance name successfully trimed for the table :" + tableName);
					}
				} else {
					logger.log(Level.SEVERE,"BackupDBUtil.trimInstanceName() Invalid table name : "+tableName);
				}
			} catch(Exception ex){
				ex.printStackTrace();
			} finally {
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException ex) {
					logger.log(Level.FINE, "Exception while closing result set.",
							ex);
				}
			}
		 }

	/**
	 * checks if the length of the Instance is exceeded For the given table To
	 * print out warning message and to run the instance update query if needed
	 *
	 * @param tableName
	 *            name of the table
	 * @param conn connection object
	 * @param dbType - database type
	 */
	
	private boolean IsInstanceLengthExceeded(String tableName, Connection conn, String dbType) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The same name pattern as trimInstanceName is checked here, because this name is also
			// concatenated into the query.
			if (Pattern.matches("^[a-zA-Z]+[a-zA-Z0-9_]*$", tableName)) {
				String query = "";
				if (dbType.equals("POSTGRESQL")) {
					query = "select count(*) as datalength from " + tableName + " WHERE LENGTH(INSTANCE) > 255"; // No I18N
				} else {
					query = "SELECT count(*) as datalength from " + tableName + " WHERE LEN(INSTANCE) > 255";// No I18N
				}
				stmt = conn.prepareStatement(query);
				rs = stmt.executeQuery();
				if (rs.next()) {
					int count = Integer.parseInt(rs.getString(1).trim());
					if (count > 0) {
						return true;
					}
				}
			}  else {
				logger.log(Level.SEVERE,"BackupDBUtil.IsInstanceLengthExceeded() Invalid table name : "+tableName);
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
				logger.log(Level.FINE, "Exception while closing result set.",ex);
			}
		}
		return false;
	}
	
	/**
	* This method is to get the columns from all Tables that are listed from TableDetails table in database.
	* @param connection
	* @param mickeyTableList
	* @return
	*/	
	Map getAllMickyTablesColumns(Connection connection, List<String> mickeyTableList) {
		Map<String, Properties> tableColumnMap = new HashMap<String, Properties>();
		try {
			Properties tableProps = new Properties();
			// The same Properties object is filled from three files. A table found in a later file
			// replaces the earlier entry.
			getColumnAlteredTableDetails(FileConstants.NCM_DATA_DICTIONARY_XML, null, tableProps);
			getColumnAlteredTableDetails(FileConstants.DATA_DICTIONARY_XML, null, tableProps);
			getColumnAlteredTableDetails(FileConstants.AUTH_DATA_DICTIONARY_XML, null, tableProps);
			for(String table : mickeyTableList) {
				TableDefinition tableDefn = MetaDataUtil.getTableDefinitionByName(table);
				Properties prop = new Properties();
				// A column list from a data-dictionary file takes precedence over the one from
				// MetaDataUtil.
				if(tableProps.containsKey(table)) {
					Properties ddTablePros = (Properties)tableProps.get(table);
					if(ddTablePros != null) {
						prop.put("columns", ddTablePros.get("columns"));
						tableColumnMap.put(table, prop);
						continue;
					}
				}
				if(tableDefn == null) {
					logger.log(Level.WARNING, "No table definition found for table : " + table);
					continue;
				}
				List<String> list = tableDefn.getColumnNames();
				prop.put("columns", StringUtils.join(list.toArray(new String[list.size()]), ","));
				tableColumnMap.put(table, prop);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return tableColumnMap;
	}
	
	/**
	* This method writes the OpUtils custom field rows of CFColumnList and CFTableList
	* into CustomColumnDetails.xml and CustomTableDetails.xml under conf/OpUtils
	* @param prop
	* @param baseDirectory
	*/	
	void createOpUtilsCustomFieldsToXml(Properties prop, String baseDirectory) {
	    try {
	        DataObject dataObj = DataAccess.get("CFColumnList", (Criteria) null);
	        // A file is written and recorded in prop only when the table has rows.
	        if(dataObj.size("CFColumnList") > 0) {
	            File f =new File(baseDirectory + fs + "conf" + fs + "OpUtils");
	            if(!f.exists()) {
	            	f.mkdirs();
	            }
	            f = new File(baseDirectory + fs + "conf" + fs + "OpUtils" + fs+"CustomColumnDetails.xml");
	            Do2XmlConverter.transform(dataObj, f.getAbsolutePath(), true);
	            prop.put("oputilsCustomColumns", f);
	        } 
	        dataObj = DataAccess.get("CFTableList", (Criteria) null);
	        if(dataObj.size("CFTableList") > 0) {
	        	File f =new File(baseDirectory + fs + "conf" + fs + "OpUtils");
	        	if(!f.exists()) {
	        		f.mkdirs();
	        	}
	            f = new File(baseDirectory + fs + "conf" + fs + "OpUtils" + fs+"CustomTableDetails.xml");
	            Do2XmlConverter.transform(dataObj, f.getAbsolutePath(), true);
	            prop.put("oputilsCustomTables", f);
	        } 
	     } catch(Exception ex) {
	        ex.printStackTrace();
	        logger.log(Level.WARNING, "Exception in  createOpUtilsCustomFieldsToXml method", ex);
	    }
	} 
	
	/**
	 * This method is used to validate query
	 * @param query
	 * @return
	 */
	boolean isValidTableName(String query) {
		try {
			// Each marker is matched as a literal substring anywhere in the text. Any hit rejects
			// the value, and an exception also returns false.
			String[] invalidStrings = {"--", "**", "/*", "*/", "//", "\\", "!!", "\\l", "\\g", ";"};
			for(String checkString : invalidStrings) {
				if(Pattern.compile(Pattern.quote(checkString), Pattern.CASE_INSENSITIVE).matcher(query).find()) {
					return false;
				}
			}
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * This method is used to validate table name and it's fields
	 * @param tableName
	 * @param fields
	 * @return
	 */
	boolean isValidTableNameAndFields(String tableName, String fields) {
		try {
			if( (tableName == null || fields == null) ||
				(tableName.indexOf("(") != -1 || tableName.indexOf(")") != -1) || 
				(!fields.startsWith("(") || !fields.endsWith(")"))
			) {
				return false;
			} else if(!isValidTableName(tableName) || !isValidTableName(fields)) {
				return false;
			} 
			int count = 0;
			char[] array = fields.toCharArray();
			for(int i=0, length = array.length;i<length; ++i) {
				if(array[i] == '(') {
					++count;
				} else if(array[i] == ')') {
					// Parentheses must close back to depth zero only at the last character. "(a
					// int)" passes, but "(a int)(b int)" fails because depth reaches zero at index
					// 6.
					if((--count == 0) && (i != (length-1))){
						return false;
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * This method is to insert record into UpgradeBackupDetails table
	 * @param zipPassword
	 * @throws Exception
	 */
	String storeBackupDetails(String zipPassword) throws Exception {
		try {
			Timestamp currentTimeStamp = new Timestamp(System.currentTimeMillis());
			Row backupTableRow = new Row("UpgradeBackupDetails");
			backupTableRow.set("BACKUP_PASSWORD", zipPassword);
			backupTableRow.set("LAST_UPDATED", currentTimeStamp);
			DataObject dObj = new WritableDataObject();
			dObj.addRow(backupTableRow);
			DataAccess.add(dObj);
			// The ID is read from the row after the add and returned as text.
			return backupTableRow.get("ID").toString();
		} catch(Exception ex) {
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createzipfailed"), ex);
		}
	}
	
	/**
	 * This method is used to copy a file to the destination, creating parent directories if needed
	 * @param source
	 * @param destination
	 * @throws Exception
	 */
	void copyFile(String source, String destination) throws Exception {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		File destFile =  new File(destination);
		// Parent directories are created first. A root-level destination has no parent.
		if(destFile.getParentFile() != null) {
			destFile.getParentFile().mkdirs();
		}
		try {
			fis= new FileInputStream(source);
			fos = new FileOutputStream(destination);
			int c ;
			while((c=fis.read())!=-1){
				fos.write(c);
			}		
		} catch(Exception e) {
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.createzipfailed"), e);
		} finally {
			try {
				if(fis != null) {
					fis.close();
				}
				if(fos != null) {
					fos.close();
				}
			} catch(Exception e) {
				logger.log(Level.FINE, "Exception while closing fis (or) fos in copyFile().", e);
			}
		}
	}
	
	/**
	 * This method is for loading system properties related to certificates
	 * @return
	 */
	
	Properties loadSystemProperties(){
        Properties result = null;
        try {
        	File systemPropFile = new File(PureUtils.rootDir + File.separator + "conf" + File.separator + "system_properties.conf");
        	if(systemPropFile.exists()) {
                result = new Properties();
            	try (FileInputStream systemPropStream = new FileInputStream(systemPropFile)) {
            		result.load(systemPropStream);
            	}
                if(result.containsKey("javax.net.ssl.trustStore")) {
                	System.setProperty("javax.net.ssl.trustStore", result.getProperty("javax.net.ssl.trustStore"));
                	if(result.getProperty("javax.net.ssl.keyStore") != null) {
                		System.setProperty("javax.net.ssl.keyStore", result.getProperty("javax.net.ssl.keyStore"));
                	}
                    // The certificate password step runs on a normal run, and during an upgrade
                    // only when BaseBuildNumber is at least the threshold shown.
                    if(!(isUpgrade) || (Integer.parseInt(System.getProperty("BaseBuildNumber")) >= 127131)){
                        if(OpmCommonUtil.isFIPSModeEnabled()){
                            try {
                                 loadCertPasswordProps();
                                 // In FIPS mode the default keystore type becomes BCFKS after the
                                 // passwords are loaded. A failure in either step is logged and
                                 // loading continues.
                                 Security.setProperty("keystore.type", "BCFKS");
                            } catch (Exception e) {
                            	logger.log(Level.SEVERE,"BackupDBUtil.loadSystemProperties() :: Exception while loading certificate properties.", e);
                            }
                        }
                    }
                }   
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
        }    
        return result;
    }
	
	/**
	 * This method is for loading certificate properties
	 * @return
	 */
	private boolean loadCertPasswordProps() {
        File itomCertificateStoreFile = new File(FileConstants.ITOM_CERTIFICATE_STORE_PROPS);
        if (!itomCertificateStoreFile.exists()) {
            return false;
        }
        Properties itomCertificateStoreFileProps = new Properties();
        Properties itomCertificateStoreProps = new Properties();
        try (FileInputStream certStoreStream = new FileInputStream(itomCertificateStoreFile)) {
            itomCertificateStoreFileProps.load(certStoreStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> certificateStoreList = Arrays.asList("javax.net.ssl.trustStorePassword", "javax.net.ssl.keyStorePassword");
        if(itomCertificateStoreFileProps.isEmpty()){
            return false;
        }
        for (String certificateStore : certificateStoreList) {
            String valueStr = itomCertificateStoreFileProps.getProperty(certificateStore);
            if (valueStr != null) {
                // stored value is "<cipherText>_<key>"
                String[] value = valueStr.split("_");
                // The stored value has the form "<cipherText>_<key>". A value without "_" throws
                // here, and the caller logs it.
                String decryptionKey = value[1];
                String cipherText = value[0];
                String plainKey = ITOMSecurityUtil.getInstance().decryptWithKey(decryptionKey , cipherText);
                if (plainKey != null) {
                    itomCertificateStoreProps.setProperty(certificateStore, plainKey);
                }
            }
        }
        // Both passwords are set only when the trust store password was decrypted. The key store
        // password is then set only if it was decrypted too.
        if(itomCertificateStoreProps.containsKey("javax.net.ssl.trustStorePassword") && itomCertificateStoreProps.getProperty("javax.net.ssl.trustStorePassword") != null) {
        System.setProperty("javax.net.ssl.trustStorePassword", itomCertificateStoreProps.getProperty("javax.net.ssl.trustStorePassword"));
        if(itomCertificateStoreProps.getProperty("javax.net.ssl.keyStorePassword") != null) {
            System.setProperty("javax.net.ssl.keyStorePassword", itomCertificateStoreProps.getProperty("javax.net.ssl.keyStorePassword"));
        }
        return true;
        }
        return false;
    }
	
	/**
	 * This method is for copying the directory
	 * @param srcDir
	 * @param dstDir
	 * @param override
	 */
	void copyDirectory(String srcDir, String dstDir, boolean override) {
		File destFile = new File(dstDir);
		File srcFile = new File(srcDir);
		// mkdir creates one level only. Deeper levels are created by the recursive calls.
		if ( ! destFile.exists() ) {  
			destFile.mkdir();
		}
        try{
           String srcRootDir = srcDir + File.separator;
           String destRootDir = dstDir + File.separator;
    	   String[] listOfFiles = srcFile.list();
    	   for(int j = 0; j < listOfFiles.length; j++) {
    		   File f = new File(srcRootDir + listOfFiles[j]);
    		   if(f.isDirectory()) {
    			   copyDirectory(srcRootDir + listOfFiles[j], destRootDir + listOfFiles[j], override);
    		   } else if(f.isFile()) {
    			   copyFile(srcRootDir + listOfFiles[j], destRootDir + listOfFiles[j], override);
    		   }
    	   }
        } catch (Exception e) { 
    	   e.printStackTrace();
        }
	}
	
	/**
	 * This method is for copying the files
	 * @param src
	 * @param des
	 * @param override
	 */
	void copyFile(String src, String des, boolean override) {
		if (src != null && des != null) {
			File source = new File(src);
			File dest = new File(des);
			// When override is false, an existing destination is left unchanged.
			if (override == false && dest.exists()) {
				return;
			}
			// The source must be an existing, readable and writable file. Otherwise it is skipped
			// without notice.
			if (source.exists() && source.isFile() && source.canRead() && source.canRead() && source.canWrite()) {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(source);
					fos = new FileOutputStream(dest);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = fis.read(buffer)) > 0) {
						fos.write(buffer, 0, length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch(Exception closeException){
						//do nothing
					}
				} 
			}
		}
	}
}
