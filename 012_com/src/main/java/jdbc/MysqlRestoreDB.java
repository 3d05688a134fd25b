/*
 * Restores a MySQL database and the product's conf, users and html directories from a backup zip.
 * main and doRestore parse the command-line flags, set the temp directory and extraction flag, and
 * then call init, restoreDB and doCleanUp in that order; init must run first because it creates
 * the logger and temp directory the other steps use. restoreDB extracts the zip into tempDir and
 * reads Backuprestore.properties to pick the backup type and dump file. It then checks the
 * database server, starting a local one if needed, optionally drops and recreates tables, runs the
 * mysql client on the dump, and copies the configuration directories back under the root
 * directory. The static fields dumpFileName, zipFileName, isConfAlone and isExtracted are shared
 * by every instance, and errMessage holds the reason for the last failure.
 */
package jdbc;

import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.standalone.StandAlonePersUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MysqlRestoreDB {

	/**
	 * Created lazily by getConnection and reused by the server-running check and dropAllTables;
	 * doCleanUp closes it.
	 */
	Connection connection;
	public Properties dbProp;
	String fs = File.separator;
	String CONF_DIR = "conf/";
	String USERS_DIR = "users/";
	String BACKUP_DIR = "backup/";
	String HTML_DIR = "html/";
	String PROP_FILE = "Backuprestore.properties";
	String ROOT_DIR = ".";
	String SQL_EXT = ".sql";
	Logger logger;
	/**
	 * Holds the zip entry name during extraction, then is overwritten with the full dump path by
	 * loadPropertyFile.
	 */
	public static String dumpFileName;
	public static String zipFileName;
	/**
	 * Set only when this tool started a local MySQL server, so that restoreDB stops it again on
	 * both the success path and the failure path.
	 */
	boolean stopMysql;
	boolean isMysqlRunning;
	/**
	 * Set by the -dropalltables flag or by a full backup; createTables is set only by the flag,
	 * and a full backup clears it again.
	 */
	boolean dropalltables;
	boolean debugMode;
	boolean isRestoreSuccess;
	boolean createTables;
	/**
	 * Set when the backup type is conf_files; restoreDB then skips every database step.
	 */
	static boolean isConfAlone;
	/**
	 * When true, restoreDB skips extraction and expects tempDir to be filled already.
	 */
	static boolean isExtracted;
	File dumpFile;
	File tempDir;
	private String errMessage;

	public MysqlRestoreDB() {
		ROOT_DIR = System.getProperty("webnms.rootdir");
	}

	/**
	 * When doRestore was given no temp directory, one is obtained under the root backup folder
	 * before logging starts.
	 */
	public void init() {
		if (tempDir == null) {
			tempDir = BackupDBUtil.getTempDir(ROOT_DIR + fs + "backup");
		}

		// create logs dir
		File logsDir = new File(ROOT_DIR + fs + "logs");
		if (!logsDir.exists()) {
			logsDir.mkdir();
		}
		logger = BackupDBUtil.getLogger(ROOT_DIR + fs + "logs" + fs + "restorelog%g.txt", MysqlRestoreDB.class.getName(), true);

		if (debugMode) {
			BackupDBUtil.enableDebug(logger);
		}
		logger.log(Level.FINE, "**************        Restore operation started" + "\t  \t**********************");
		logger.log(Level.FINE, "Restore started on " + BackupDBUtil.getFormattedDate() + " at " + BackupDBUtil.getFormattedTime());

		BackupDBUtil.initializeResourceBundle(ROOT_DIR);
	}

	/**
	 * Returns true only when the dump restored and the conf files were copied, or when a conf-only
	 * backup was copied; each failure path sets errMessage before returning false.
	 */
	public boolean restoreDB(String zipFileName) {
		try {
			if (zipFileName == null) {
				logger.log(Level.INFO, "Usage : java MysqlRestoreDB -f [Backup File]");
				errMessage = NmsUtil.GetString("RestoreBackup usage incorrect");
				return false;
			}
			if (!isExtracted) {
				if (!extractZip(zipFileName, tempDir.getPath())) {
					logger.log(Level.INFO, errMessage = NmsUtil.GetString("Not a valid zip file"));
					return false;
				}
			}

			if (!loadPropertyFile()) {
				logger.log(Level.INFO, errMessage = NmsUtil.GetString("Backup does not exist"));
				return false;
			}
			if (isConfAlone) {
				copyConfFiles();
				isRestoreSuccess = true;
				return true;
			}
			// Database settings come from the product's own conf directory rather than the backup,
			// because extractZip never extracts database_params.conf.
			dbProp = BackupDBUtil.getDBProps(ROOT_DIR + fs + "conf" + fs + "database_params.conf");

			if (!dbProp.getProperty("dbServerName").equals("MYSQL")) {
				logger.log(Level.INFO, errMessage = NmsUtil.GetString("Currently this tool supports only for MySql server"));
				return false;
			}

			// check mysql is running in local/remote machine
			if (BackupDBUtil.checkConnection(dbProp.getProperty("hostName"), Integer.parseInt(dbProp.getProperty("port")))) {
				if (BackupDBUtil.isServerRunning(getConnection())) {
					logger.log(Level.INFO, errMessage = NmsUtil.GetString("Please stop the OpManager server"));
					return false;
				} else {
					isMysqlRunning = true;
				}
			}
			// Only a server on the local host can be started by this tool; for a remote host the
			// restore is abandoned.
			if (!isMysqlRunning) {
				if (OpmCommonUtil.isResourceLocalHost(dbProp.getProperty("hostName"))) {
					logger.log(Level.INFO, "\nPlease wait ! Trying to start MySql server .....");
					startMysql();
					logger.log(Level.INFO, "Successfully started MySql server.");
					stopMysql = true;
				} else {
					errMessage = NmsUtil.GetString("MySql server is not running in remote machine");
					logger.log(Level.INFO, "\nMySql server is not running in " + dbProp.getProperty("hostName") + " [remote]machine. Kindly start the MySql server and try again.\n");
					return false;
				}
			}

			// Tables are dropped before the dump loads so that it fills an empty schema; tables
			// are recreated only when the -dropalltables flag was given.
			if (dropalltables) {
				dropAllTables();
				if (createTables) {
					createTables();
				}
			}

			// restoreData returns 1 on any failure and 0 on success.
			int exitVal = restoreData(dumpFile.getAbsolutePath());
			if (exitVal == 1) {
				logger.log(Level.INFO, errMessage = NmsUtil.GetString("Unable to perform restore operation"));
			} else {
				//copy conf files
				copyConfFiles();
				isRestoreSuccess = true;
			}

			if (stopMysql) {
				CreateWebNmsDB.stopMysqld();
			}
		} catch (Exception ex) {
			if (stopMysql) {
				CreateWebNmsDB.stopMysqld();
			}
			logger.log(Level.SEVERE, "Exception :", ex);
			logger.log(Level.SEVERE, "\nRestore operation failed.");
			errMessage = ex.getMessage();
			// Kept non-null so that getErrorMessage always has text after an exception.
			if (errMessage == null) {
				errMessage = "";
			}

			return false;
		}
		return isRestoreSuccess;
	}

	/**
	 * Returns true for a conf_files backup, or for a dump backup whose dump file name is valid and
	 * exists. Read or parse errors are rethrown as a single Exception.
	 */
	public boolean loadPropertyFile() throws Exception {
		boolean isPropObtained = false;
		FileInputStream filein = null;
		try {
			File f = new File(tempDir.getPath() + fs + PROP_FILE);
			if (f.exists()) {
				filein = new FileInputStream(f);
				Properties file_prop = new Properties();
				file_prop.load(filein);

				String backupType = file_prop.getProperty("BACKUP_TYPE");
				logger.log(Level.FINE, "Backup Type : " + backupType);
				if (backupType.equals("mysqldump_full_backup") || backupType.equals("mysqldump_config_backup")) {
					//get file name(full path) from properties file
					String dumpName = file_prop.getProperty("DUMP_FILE_NAME");
					File backupDir = new File(tempDir.getPath() + fs + "backup");
					// For example, DUMP_FILE_NAME "db.sql" resolves to tempDir/backup/db.sql.
					dumpFileName = backupDir.getPath() + fs + dumpName;
					dumpFile = new File(dumpFileName);
					// A name containing ';' is refused because the path is placed inside the
					// semicolon-separated statement list that restoreData passes with -e. A name
					// that resolves outside the backup folder is refused as well.
					if (dumpName == null || dumpName.indexOf(';') != -1 || !isWithinDir(backupDir, dumpFile)) {
						logger.log(Level.INFO, "Invalid dump file name : " + dumpName);
						dumpFile = null;
					} else if (dumpFile.exists()) {
						isPropObtained = true;
					}
					// A full backup drops every table and relies on the dump to rebuild the
					// schema, so createTables is turned off; a config backup keeps the flags from
					// the command line.
					if (backupType.equals("mysqldump_full_backup")) {
						dropalltables = true;
						createTables = false;
					}
				} else if (backupType.equals("conf_files")) {
					isConfAlone = true;
					isPropObtained = true;
				}
			}
		} catch (Exception e) {
			throw new Exception("Exception occurred while reading Backuprestore.properties file :" + e);
		} finally {
			if (filein != null) {
				filein.close();
			}
		}
		return isPropObtained;
	}

	/**
	 * Compares canonical paths after adding a trailing separator, so a sibling folder that shares
	 * the prefix does not match. For example, dir /t/backup and file /t/backup2/x.sql gives
	 * "/t/backup2/x.sql".startsWith("/t/backup/"), which is false; the directory itself also gives
	 * false.
	 */
	private static boolean isWithinDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Runs the mysql client from the mysql.home property on the dump and returns 0 on success or 1
	 * on any failure, including a missing client binary.
	 */
	public int restoreData(String dumpFileName) {
		try {
			String mysql = System.getProperty("mysql.home") + "/bin/mysql";

			String osName = System.getProperty("os.name").toLowerCase();

			if (osName.indexOf("window") != -1) {
				mysql = mysql + ".exe";
			}

			if (!new File(mysql).exists()) {
				logger.log(Level.INFO, mysql + " command not found.");
				return 1;
			}

			String userName = dbProp.getProperty("userName");
			String password = dbProp.getProperty("password");
			String port = dbProp.getProperty("port");
			String dbName = dbProp.getProperty("dbName");
			String hostName = dbProp.getProperty("hostName");
			String dbSocket = ROOT_DIR + "/mysql/mysql.socket";
			boolean resolved = false;

			if (hostName.equals("localhost")) {
				try {
					hostName = InetAddress.getByName("127.0.0.1").getHostName();
					resolved = true;
				} catch (UnknownHostException e) {
					logger.log(Level.FINE, " Exception while resolving hostname for localhost : " , e);
				}
			}
			String[] command = null;
			logger.log(Level.FINE, "dump fileName  : " + dumpFileName);
			logger.log(Level.FINE, "hostName  : " + hostName);
			logger.log(Level.FINE, "osName  : " + osName);

			// The socket form is used only when os.name, lowercased, is exactly "linux" and
			// localhost resolved; otherwise the client connects over TCP.
			if (resolved && (osName.equals("linux"))) {
				// The -e script turns off autocommit and foreign-key checks around source so that
				// tables load in any order and commit once; --force keeps the client going past
				// failing statements.
				command = new String[]{mysql, "--no-defaults", "--user=" + userName, "--host=" + hostName, "-S", dbSocket, "--force", "--port=" + port, dbName, "-e", "SET AUTOCOMMIT = 0;SET FOREIGN_KEY_CHECKS=0;source " + dumpFileName + ";SET FOREIGN_KEY_CHECKS=1;COMMIT;SET AUTOCOMMIT = 1;"};
			} else {
				// Backslashes become forward slashes so that a Windows path works inside source;
				// for example, C:\r\backup\db.sql becomes C:/r/backup/db.sql.
				dumpFileName = dumpFileName.replaceAll("\\\\", "/");
				command = new String[]{mysql, "--no-defaults", "--user=" + userName, "--host=" + hostName, "--force", "--port=" + port, dbName, "-e", "SET AUTOCOMMIT = 0;SET FOREIGN_KEY_CHECKS=0;source " + dumpFileName + ";SET FOREIGN_KEY_CHECKS=1;COMMIT;SET AUTOCOMMIT = 1;"};
			}
			// The command line is logged only in debug mode, and any --password= argument is
			// masked.
			if (debugMode) {
				String cmdstr = command[0];
				for (int i = 1; i < command.length; i++) {
					// keep the password out of the log
					if (command[i].startsWith("--password=")) {
						cmdstr += " --password=****";
					} else {
						cmdstr += " " + command[i];
					}
				}
				logger.log(Level.FINER, "command to execute : " + cmdstr);
			}
			System.out.print("\nRestore DB started ....");
			PrintAnimate printAnimate = new PrintAnimate();
			printAnimate.start();
			// The password is handed to executeCommand under MYSQL_PWD rather than placed in the
			// argument list.
			boolean executed = BackupDBUtil.executeCommand(command, Collections.singletonMap("MYSQL_PWD", password));
			printAnimate.stopAnimate();
			System.out.println("\n");
			if (!executed) {
				logger.log(Level.INFO, "Error occurred while restoring DB. Restore DB operation failed ");
				return 1;
			} else {
				logger.log(Level.INFO, "Restore DB completed.");
				return 0;
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception occurred :" , e);
		}
		return 1;
	}

	/**
	 * create tables/indexes in mysql DB
	 * @throws Exception
	 */
	public void createTables() throws Exception {
		try {
			// initialise persistence layer
			logger.log(Level.INFO, "\n\nPlease wait ! Trying to create tables .....");
			// Builds the schema against the PureUtils root directory, then initialises standalone
			// persistence from the product conf directory.
			CreateSchema.main(new String[]{"NMS_HOME", PureUtils.rootDir});
			StandAlonePersUtil.initialize(ROOT_DIR + fs + "conf");
			logger.log(Level.INFO, "\nTables created successfully.");
		} catch (Exception e) {
			throw new Exception(NmsUtil.GetString("Error in creating Tables"), e);
		}
	}

	/**
	 * Gathers every name from "show tables" into one comma-separated DROP statement, run with
	 * session foreign-key checks off so that the order of dependent tables does not matter. For
	 * example, tables a, b and c give "drop tables a,b,c", and an empty database drops nothing.
	 */
	public void dropAllTables() throws Exception {
		ResultSet rs = null;
		Statement stmt = null;
		PrintAnimate printAnimate = null;
		try {
			Connection con = getConnection();
			String query = "show tables";
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);

			String totalTables = null;
			boolean atleastOneTable = false;

			// The first row is read on its own so that the list has no leading comma.
			if (rs.next()) {
				totalTables = rs.getString(1);
				atleastOneTable = true;
			}

			while (rs.next()) {
				totalTables += "," + rs.getString(1);
			}
			logger.log(Level.FINER, "drop tables list : " + totalTables);
			if (atleastOneTable) {
				query = "drop tables " + totalTables;
				stmt.execute("set SESSION FOREIGN_KEY_CHECKS = 0");
				logger.log(Level.FINE, "Dropping all tables .");
				System.out.print("\nPlease wait ! Trying to drop all tables .....");
				printAnimate = new PrintAnimate();
				printAnimate.start();
				stmt.executeUpdate(query);
				printAnimate.stopAnimate();
				logger.log(Level.INFO, "\nDrop tables completed successfully.");
			}
		} catch (Exception e) {
			if (printAnimate != null) {
				printAnimate.stopAnimate();
			}
			throw new Exception(NmsUtil.GetString("Error in dropping tables"), e);
		} finally {
			// Only the result set and statement are closed; the cached connection stays open for
			// later steps.
			BackupDBUtil.closeAll(rs, stmt);
		}
	}

	public void startMysql() throws Exception {
		// Success is judged only by the static isDemonstarted flag that CreateWebNmsDB sets.
		CreateWebNmsDB.main(new String[]{"NMS_HOME", ROOT_DIR, "URL", dbProp.getProperty("url"), "CREATE_DB", "true", "EXIT", "false"});
		if (!CreateWebNmsDB.isDemonstarted) {
			throw new Exception(NmsUtil.GetString("Unable to start MySql server"));
		}
	}

	/**
	 * The driver class is loaded once, and later calls return the same cached connection.
	 */
	public Connection getConnection() throws Exception {
		if (connection != null) {
			return connection;
		}
		Class.forName(dbProp.getProperty("driverName"));
		connection = DriverManager.getConnection(dbProp.getProperty("url"), dbProp.getProperty("userName"), dbProp.getProperty("password"));
		return (connection);
	}

	public boolean extractZip(String fileName, String destDirectory) throws Exception {
		if (!fileName.endsWith(".Zip") && !fileName.endsWith(".zip")) {
			return false;
		}
		logger.log(Level.INFO, "\nExtracting zip file please wait .....");
		String name = null;

		int fileCount = 0;
		FileInputStream filein = null;
		ZipInputStream zin = null;
		ZipEntry entry;

		try {
			filein = new FileInputStream(fileName);
			zin = new ZipInputStream(new BufferedInputStream(filein));
			logger.log(Level.FINE, "Extracting zip file :" + fileName);
			while ((entry = zin.getNextEntry()) != null) {
				name = entry.getName();
				logger.log(Level.FINER, "Extracting file : " + name);
				// Backslashes in entry names are normalised so that the folder prefix checks below
				// match.
				if (File.separatorChar != '/') {
					name = name.replace('\\', '/');
				}

				// Each entry is written under its own name in tempDir; one that would land outside it is skipped.
				if (!isWithinDir(tempDir, new File(tempDir, name))) {
					logger.log(Level.INFO, "Skipping zip entry outside extraction folder : " + name);
					continue;
				}
				if (name.startsWith(BACKUP_DIR) && name.endsWith(SQL_EXT)) {
					BackupDBUtil.unZip(zin, entry, tempDir.getPath() + fs + name);
					dumpFileName = name;
				} else if (name.startsWith(CONF_DIR) || name.startsWith(USERS_DIR) || name.startsWith(HTML_DIR) || name.equals(PROP_FILE)) {
					// Database configuration files are skipped so that the target installation
					// keeps its own connection and schema settings.
					if (name.indexOf("database_params.conf") != -1 || name.indexOf("DatabaseAliases.conf") != -1 || name.indexOf("DatabaseSchema.conf") != -1 || name.indexOf("DataManagement.xml") != -1 || name.indexOf("DataManagement.dtd") != -1) {
						continue;
					}

					BackupDBUtil.unZip(zin, entry, tempDir.getPath() + fs + name);
				}
				zin.closeEntry();
			}
			logger.log(Level.INFO, "Extraction completed.");
		} catch (Exception ex) {
			throw new Exception("Error occurred while extracting zip file : " , ex);
		} finally {
			try {
				zin.close();
				filein.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Copies each of the three extracted folders that exists over the matching folder under the
	 * root directory; a folder missing from the backup is left unchanged.
	 */
	public void copyConfFiles() {
		logger.log(Level.INFO, "\nPlease wait ! copying conf files ....");
		File confDir = new File(tempDir.getPath() + fs + "conf");
		File usersDir = new File(tempDir.getPath() + fs + "users");
		File htmlDir = new File(tempDir.getPath() + fs + "html");
		if (confDir.exists()) {
			OpmCommonUtil.copyDirectory(confDir.getPath(), ROOT_DIR + fs + "conf", true);
			logger.log(Level.INFO, "conf directory copied to product directory.");
		}

		if (usersDir.exists()) {
			OpmCommonUtil.copyDirectory(usersDir.getPath(), ROOT_DIR + fs + "users", true);
			logger.log(Level.INFO, "users directory copied to product directory.");
		}

		if (htmlDir.exists()) {
			OpmCommonUtil.copyDirectory(htmlDir.getPath(), ROOT_DIR + fs + "html", true);
			logger.log(Level.INFO, "html directory copied to product directory.");
		}
		logger.log(Level.INFO, "conf files copied successfully.");
	}

	/**
	 * Prints a dot every 500 ms until stopAnimate is called. stopPrint is volatile so that the
	 * flag set by the calling thread is seen by the loop.
	 */
	class PrintAnimate extends Thread {

		volatile boolean stopPrint = false;

		public void run() {
			try {
				while (!stopPrint) {
					System.out.print(".");
					Thread.sleep(500);
				}
			} catch (Exception e) {
			}
		}

		private void stopAnimate() {
			stopPrint = true;
		}
	}

	/**
	 * Runs after restoreDB whatever its outcome: it deletes the dump and the temp folder, closes
	 * the connection, and closes the log file handler last. An SQLException from closing the
	 * connection is ignored.
	 */
	public void doCleanUp() {
		try {
			logger.log(Level.FINE, "deleting temp files if exists ...");
			if (dumpFile != null && dumpFile.exists()) {
				dumpFile.delete();
			}
			if (connection != null) {
				connection.close();
			}
			OpmCommonUtil.deleteDirectory(tempDir.getPath());
			logger.log(Level.FINE, "temp files deleted successfully.");

			if (isRestoreSuccess) {
				logger.log(Level.INFO, "\nRestore operation completed successfully.");
			}
			logger.log(Level.FINE, "Restore finished at : " + BackupDBUtil.getFormattedTime());
			// close file handler
			BackupDBUtil.closeFileHandler(logger);
		} catch (SQLException e) {
		}
	}

	public String getErrorMessage() {
		return errMessage;
	}

	/**
	 * Reads leading dash options until the first argument without a dash; -f takes the next
	 * argument as the zip file, and unknown options are ignored. For example,
	 * ["-f","b.zip","-debug"] sets zipFileName to b.zip and turns on debugMode.
	 */
	private void parseArgs(String args[]) {
		int paramIndex = 0;
		String arg;
		while (paramIndex < args.length && args[paramIndex].startsWith("-")) {
			arg = args[paramIndex++];
			if (arg.equals("-f")) {
				if (paramIndex < args.length) {
					zipFileName = args[paramIndex++];
				}
			} else if (arg.equalsIgnoreCase("-dropalltables")) {
				dropalltables = true;
				createTables = true;
			} else if (arg.equals("-debug")) {
				debugMode = true;
			}
		}
	}

	/**
	 * Callers that have already extracted the backup pass its folder and true; main passes null
	 * and false, so init creates the folder and restoreDB extracts the zip.
	 */
	public void doRestore(String args[], File tempDir, boolean isExtracted) {
		parseArgs(args);
		this.tempDir = tempDir;
		MysqlRestoreDB.isExtracted = isExtracted;
		init();
		restoreDB(zipFileName);
		doCleanUp();
	}

	public static void main(String[] args) {
		MysqlRestoreDB dbRestore = new MysqlRestoreDB();
		dbRestore.doRestore(args, null, false);
	}
}
