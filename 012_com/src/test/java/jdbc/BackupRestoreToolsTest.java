/*
 * Runs the backup and restore tools as separate JVM processes from a throwaway home, against a
 * database of its own on the local MariaDB. Before each test, makeHomeWithRows writes the home's
 * conf files, drops the database, rebuilds it with CreateSchema and fills the tables. A test then
 * backs up, alters the data with changeRows or its own SQL, restores, and compares rows()
 * snapshots taken before and after. run starts each tool with the home as working directory and
 * reads the current mysqlHome field. backupProps and dump read the properties and the dump out of
 * the archive a tool produced.
 */
package jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.persistence.standalone.StandAlonePersUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backup and restore tools run as their users run them: from a home of their own, whose
 * database_params.conf names a database of its own on the machine's MariaDB, holding rows in
 * configuration, event, dynamic (STATSDATA/STRINGDATA) and archived (MetaTable) tables, and
 * with the Hibernate mappings of classes/hbnlib, in the mapped topology and event tables.
 */
class BackupRestoreToolsTest
{
	/**
	 * This database is dropped and rebuilt before every test, so any data held in a database of
	 * this name is lost.
	 */
	private static final String DB = "webnms_backup_test";
	/**
	 * These are the tables rows() compares. They include the dated dynamic tables and the archive
	 * IFRAW_ARCH1, which are created by SQL in setup and later dropped by changeRows, so a
	 * matching snapshot shows a restore brings them back.
	 */
	private static final String[] TABLES = {"Device", "DeviceNote", "Event", "MetaTable", "IfRaw", "IFRAW_ARCH1", "STATSDATA12_17_2026", "STRINGDATA12_17_2026"};

	@TempDir
	Path home;

	private String url;
	private String user;
	private String password;
	/** The mysql.home the tools are run with. */
	private String mysqlHome = "/usr";

	@BeforeEach
	void makeHomeWithRows() throws Exception
	{
		// The project's own conf file, relative to the test's working directory, supplies the
		// port, driver, user and password. Only the database name and host in the URL are the
		// test's own.
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// The tools reach a "localhost" MySQL through a socket of the bundled server, so the
		// home names the machine's server by its address.
		url = "jdbc:mysql://127.0.0.1:" + main.getPort() + "/" + DB + "?permitMysqlScheme&nullDatabaseMeansCurrent=true";
		user = main.getUserName();
		password = main.getPassword();
		Files.createDirectories(home.resolve("conf"));
		Files.createDirectories(home.resolve("html"));
		// Each line is "key value AppModules All". The same URL goes into the home's conf, so the
		// tools and the test's JDBC calls reach the same database.
		write("conf/database_params.conf", "url " + url + " AppModules All", "drivername " + main.getDriverName() + " AppModules All",
			"username " + user + " AppModules All", "password " + password + " AppModules All");
		// The schema read by CreateSchema declares five tables in one module, with drop statements
		// in the reverse of create order. It then gives the STATSDATA and STRINGDATA templates in
		// STATS and STRING blocks. The Device statement is split over two lines.
		write("conf/DatabaseSchema.conf",
			"BeginModules Test",
			"BeginCreateSchema",
			"create table BEFailOver ( HOSTADDRESS VARCHAR(100), NMSBEPORT INTEGER, SERVERROLE VARCHAR(20) )",
			"EndCreateSchema",
			"BeginCreateSchema",
			"create table MetaTable ( ARCHIVETABLENAME VARCHAR(100) NOT NULL, LOOKUPTABLENAME VARCHAR(100) NOT NULL )",
			"EndCreateSchema",
			"BeginCreateSchema",
			"create table Device ( ID BIGINT NOT NULL, NAME VARCHAR(100), NOTE VARCHAR(200), SEEN DATETIME, ",
			"UP BOOLEAN, PRIMARY KEY (ID) )",
			"EndCreateSchema",
			"BeginCreateSchema",
			"create table DeviceNote ( DEVICEID BIGINT NOT NULL, TEXT VARCHAR(200) )",
			"EndCreateSchema",
			"BeginCreateSchema",
			"create table Event ( ID INTEGER NOT NULL, TEXT VARCHAR(200), TTIME BIGINT, PRIMARY KEY (ID) )",
			"EndCreateSchema",
			"BeginDropSchema",
			"drop table Event",
			"drop table DeviceNote",
			"drop table Device",
			"drop table MetaTable",
			"drop table BEFailOver",
			"EndDropSchema",
			"EndModules",
			"<STATS>",
			"create table STATSDATA ( POLLID BIGINT, TTIME BIGINT, VAL BIGINT )",
			"</STATS>",
			"<STRING>",
			"create table STRINGDATA ( POLLID BIGINT, TTIME BIGINT, STRVAL VARCHAR(100) )",
			"</STRING>");
		// IfRaw is defined only here, with a generated ID. The inserts below leave ID out, so the
		// table CreateSchema builds from this must supply it.
		write("conf/data-dictionary.xml",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
			"<!DOCTYPE data-dictionary SYSTEM \"file:/data-dictionary.dtd\">",
			"<data-dictionary name=\"OpManager\">",
			"  <table name=\"IfRaw\">",
			"    <column name=\"ID\" data-type=\"BIGINT\" nullable=\"false\" generator=\"IfRaw.ID\"/>",
			"    <column name=\"POLLID\" data-type=\"BIGINT\" nullable=\"false\"/>",
			"    <column name=\"IFNAME\" data-type=\"CHAR\" max-size=\"50\" default-value=\"eth0\"/>",
			"    <primary-key name=\"IfRaw_PK\" columns=\"ID\"/>",
			"    <unique-key name=\"IfRaw_UK1\" columns=\"POLLID,IFNAME\"/>",
			"  </table>",
			"</data-dictionary>");
		// DeviceNote is named to be skipped. configBackupHoldsOnlyTheConfigurationRows checks that
		// no DeviceNote rows reach the config dump, and the conf-file restore test checks that
		// this SKIP_BACKUP entry comes back.
		write("conf/BackUp.conf", "<BACKUP>", "  <SKIP_BACKUP TABLES=\"DeviceNote\"/>", "</BACKUP>");
		write("conf/DatabaseAliases.conf");
		write("conf/serverparameters.conf");
		write("conf/Polling.conf", "<POLLING_CONF>", "</POLLING_CONF>");
		// The build number in About.properties is what
		// restoreRefusesWhileTheServerRunsAndForAnotherBuild overwrites to make the restore's
		// build check fail.
		Files.copy(Path.of("html/About.properties"), home.resolve("html/About.properties"));
		Files.copy(Path.of("html/DBManagerUI_en_US.properties"), home.resolve("html/DBManagerUI_en_US.properties"));

		// This connection goes to the server without a database, since the URL's "/DB?" is cut to
		// "/?", because DB may not exist yet. Dropping it means each test starts with no tables
		// from an earlier run.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB + "?", "/?"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
		// The exit code is element 0 and the output is element 1. The output is the failure
		// message, so a broken schema shows what the tool printed.
		Object[] created = run("jdbc.CreateSchema", "NMS_HOME", home + "/");
		assertEquals(0, created[0], (String) created[1]);
		StandAlonePersUtil.initialize(home.resolve("conf").toString());
		// The rows cover a quote, double quotes, a backslash, NULLs and a boolean. The Java text
		// "sw\\\\2" is the SQL literal 'sw\\2', which stores sw\2, the form the config dump test
		// looks for. The MetaTable row ties the archive ARCH1 to IfRaw, and IFRAW_ARCH1 copies
		// IfRaw's layout.
		sql("insert into Device values (1, 'router-1', 'it''s a \"quoted\" note', '2026-12-01 10:11:12', 1), (2, 'sw\\\\2', NULL, NULL, 0), (3, 'ap-3', 'x', NULL, NULL)",
			"insert into DeviceNote values (1, 'first'), (2, 'second')",
			"insert into Event values (1, 'Node down', 1700000000000), (2, 'Node up', 1700000001000)",
			"create table STATSDATA12_17_2026 ( POLLID BIGINT, TTIME BIGINT, VAL BIGINT )",
			"insert into STATSDATA12_17_2026 values (5, 1000, 42), (5, 2000, 43)",
			"create table STRINGDATA12_17_2026 ( POLLID BIGINT, TTIME BIGINT, STRVAL VARCHAR(100) )",
			"insert into STRINGDATA12_17_2026 values (6, 1000, 'up')",
			"insert into IfRaw (POLLID, IFNAME) values (9, 'lo')",
			"insert into MetaTable values ('ARCH1', 'IfRaw')",
			"create table IFRAW_ARCH1 like IfRaw",
			"insert into IFRAW_ARCH1 (POLLID, IFNAME) values (7, 'eth1'), (8, 'eth2')");
	}

	private void write(String file, String... lines) throws Exception
	{
		// With no lines given, an empty file is written, which is how the placeholder conf files
		// are made.
		Files.write(home.resolve(file), List.of(lines), StandardCharsets.UTF_8);
	}

	private void sql(String... statements) throws Exception
	{
		// One connection runs the statements in order; the first failing statement throws and the
		// rest are skipped.
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement())
		{
			for (String s : statements)
			{
				st.execute(s);
			}
		}
	}

	private TreeMap<String, List<String>> rows() throws Exception
	{
		return rows(TABLES);
	}

	/** The rows of the tables, each table's rows in order; a missing table has none. */
	private TreeMap<String, List<String>> rows(String... tables) throws Exception
	{
		// A TreeMap keeps the tables in name order, so two snapshots compare equal only when every
		// table holds the same rows.
		TreeMap<String, List<String>> rows = new TreeMap<String, List<String>>();
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement())
		{
			for (String table : tables)
			{
				List<String> list = new ArrayList<String>();
				// A table that does not exist maps to an empty list. So a table dropped after the
				// backup and not restored differs from its snapshot, which held rows.
				if (c.getMetaData().getTables(DB, null, table, null).next())
				{
					// Ordering by the first two columns makes the list independent of storage
					// order. Every table in TABLES and in the mapped lists has at least two
					// columns.
					ResultSet rs = st.executeQuery("select * from " + table + " order by 1, 2");
					while (rs.next())
					{
						StringBuilder row = new StringBuilder();
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
						{
							// A NULL comes out as "null", and every value is followed by '|'. For
							// example, Event's first row becomes "1|Node down|1700000000000|".
							row.append(rs.getString(i)).append('|');
						}
						list.add(row.toString());
					}
				}
				rows.put(table, list);
			}
		}
		return rows;
	}

	/** Changes rows in every kind of table and drops a dynamic and an archived table. */
	private void changeRows() throws Exception
	{
		// These changes touch a configuration table, a skipped table, an event table, a dynamic
		// table, an archive table and the archived source. Every kind must be put back by the
		// restore.
		sql("update Device set NAME = 'changed' where ID = 1", "delete from Device where ID = 2", "insert into DeviceNote values (9, 'new')",
			"delete from Event", "drop table STATSDATA12_17_2026", "drop table IFRAW_ARCH1", "delete from IfRaw");
	}

	/** Runs the class's main in its own JVM from the home; gives the exit code and the output. */
	private Object[] run(String mainClass, String... args) throws Exception
	{
		// The child runs on the same classpath. mysqlHome is read when the command is built, so a
		// test that changes the field first gets its own mysqldump and mysql.
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			"-Dwebnms.rootdir=" + home, "-DseparateJVM=true", "-Dmysql.home=" + mysqlHome, mainClass));
		cmd.addAll(List.of(args));
		// The home is the working directory, so the tools' relative paths such as backup/ resolve
		// inside it. Error output is merged into the single stream read below.
		Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child never blocks on a full pipe while the
		// test waits for it to exit.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Object[] {p.waitFor(), out};
	}

	private Path onlyFile(String dir, String prefix) throws Exception
	{
		try (Stream<Path> files = Files.list(home.resolve(dir)))
		{
			// Exactly one match is required, so a test that makes two backups of the same prefix
			// must write them to different directories.
			List<Path> found = files.filter(f -> f.getFileName().toString().startsWith(prefix)).toList();
			assertEquals(1, found.size(), "one " + prefix + " file in " + dir + ": " + found);
			return found.get(0);
		}
	}

	private static Properties backupProps(Path zip) throws Exception
	{
		// The properties entry sits at the archive's root and holds BACKUP_TYPE along with the
		// names of the data zip and the dump inside it.
		try (ZipFile z = new ZipFile(zip.toFile()); InputStream in = z.getInputStream(z.getEntry("Backuprestore.properties")))
		{
			Properties p = new Properties();
			p.load(in);
			return p;
		}
	}

	/** The dump file held in the archive's inner .data zip. */
	private static String dump(Path zip) throws Exception
	{
		Properties p = backupProps(zip);
		// The inner zip is at backup/<DATA_FILE_NAME>. Its entries are scanned for DUMP_FILE_NAME,
		// and null is returned when none matches.
		try (ZipFile z = new ZipFile(zip.toFile());
			 ZipInputStream data = new ZipInputStream(z.getInputStream(z.getEntry("backup/" + p.getProperty("DATA_FILE_NAME")))))
		{
			for (ZipEntry e; (e = data.getNextEntry()) != null; )
			{
				if (e.getName().equals(p.getProperty("DUMP_FILE_NAME")))
				{
					return new String(data.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	@Test
	void fullBackupIsRestoredRowForRow() throws Exception
	{
		TreeMap<String, List<String>> before = rows();
		// With -destination the archive goes to bk, not to the backup directory the other tests
		// read.
		Object[] backup = run("jdbc.BackUpImpl", "-destination", home.resolve("bk").toString());
		assertTrue(((String) backup[1]).contains("Backup file successfully created"), (String) backup[1]);
		Path zip = onlyFile("bk", "BackUp_");
		assertTrue(zip.getFileName().toString().endsWith("_12000.zip"), zip.toString());
		assertEquals("backupdb_alltables", backupProps(zip).getProperty("BACKUP_TYPE"));

		changeRows();
		Object[] restore = run("jdbc.RestoreBackup", "-f", zip.toString());
		assertTrue(((String) restore[1]).contains("Restore operation completed successfully."), (String) restore[1]);
		// The snapshot covers every table in TABLES, so the dropped dynamic and archive tables
		// must be recreated with their rows.
		assertEquals(before, rows());
	}

	@Test
	void mappedTablesAreBackedUpAndRestored() throws Exception
	{
		Files.createDirectories(home.resolve("classes"));
		// Files.walk gives each directory before its contents, so copying a directory first
		// creates it empty in the home before its files are copied into it.
		try (Stream<Path> files = Files.walk(Path.of("classes/hbnlib")))
		{
			for (Path f : files.toList())
			{
				Files.copy(f, home.resolve(f.toString()));
			}
		}
		// CreateSchema is run again once the mappings are in the home, so the mapped tables exist
		// before rows are inserted into them.
		Object[] created = run("jdbc.CreateSchema", "NMS_HOME", home + "/");
		assertEquals(0, created[0], (String) created[1]);
		// a container stored after the object it holds, the subclass rows of that object, a map's bytes
		sql("insert into EVENTUSERPROPS values (1, 'eth0', 'ifName')",
			"insert into ManagedObject (MOID, NAME, MANAGED, ISCONTAINER) values (1, 'ap-1', true, false), (2, 'box', false, true)",
			"update ManagedObject set PARENTKEY = 'box' where MOID = 1",
			"insert into TopoObject (MOID, IPADDRESS, ISNODE) values (1, '10.0.0.1', true)", "insert into Node values (1, 'ap-1.example')",
			"insert into MapDB (NAME, USERPROPERTIES) values ('ipnet.netmap', x'ACED0005FF00')");
		String[] tables = {"Event", "EVENTUSERPROPS", "ManagedObject", "TopoObject", "Node"};
		TreeMap<String, List<String>> before = rows(tables);
		// With no destination, the archive goes to the home's backup directory.
		run("jdbc.BackUpImpl");
		Path zip = onlyFile("backup", "BackUp_");

		sql("insert into Event (ID, TEXT) values (3, 'after the backup')", "insert into EVENTUSERPROPS values (3, 'x', 'y')",
			"update ManagedObject set MANAGED = false", "delete from ManagedObject where MOID = 1");
		Object[] restore = run("jdbc.RestoreBackup", "-f", zip.toString());
		assertTrue(((String) restore[1]).contains("Restore operation completed successfully."), (String) restore[1]);
		assertEquals(before, rows(tables));
		// MapDB's column is read as hex because rows() uses getString, which would not show the
		// stored bytes exactly.
		try (Connection c = DriverManager.getConnection(url, user, password);
			 ResultSet rs = c.createStatement().executeQuery("select hex(USERPROPERTIES) from MapDB"))
		{
			assertTrue(rs.next());
			assertEquals("ACED0005FF00", rs.getString(1), "a serialized object's bytes");
		}
		// The config backup also goes to backup, but under the BackUpConfig_ prefix, so onlyFile
		// still finds one file of each prefix.
		run("jdbc.BackUpImpl", "-config");
		assertFalse(dump(onlyFile("backup", "BackUpConfig_")).contains("INSERT INTO EVENTUSERPROPS "), "the events' properties go with the events");

		// the mysqldump tool's configuration backup brings back the mapped tables too, and no events
		String[] topology = {"ManagedObject", "TopoObject", "Node", "MapDB"};
		TreeMap<String, List<String>> config = rows(topology);
		// The mysqldump-based config backup is written to my, apart from the earlier archives.
		run("jdbc.MysqlBackupDB", "-config", "-destination", home.resolve("my").toString());
		sql("delete from Node", "delete from MapDB", "update ManagedObject set MANAGED = false");
		restore = run("jdbc.RestoreBackup", "-f", onlyFile("my", "BackUpConfig_").toString());
		assertTrue(((String) restore[1]).contains("Restore operation completed successfully."), (String) restore[1]);
		assertEquals(config, rows(topology));
		// Event held the setup's two rows after the first restore, yet it is expected empty after
		// restoring the config backup.
		assertEquals(List.of(), rows("Event").get("Event"));
	}

	@Test
	void configBackupHoldsOnlyTheConfigurationRows() throws Exception
	{
		Object[] backup = run("jdbc.BackUpImpl", "-config");
		assertTrue(((String) backup[1]).contains("Backup file successfully created"), (String) backup[1]);
		Path zip = onlyFile("backup", "BackUpConfig_");
		assertEquals("backupdb_config", backupProps(zip).getProperty("BACKUP_TYPE"));
		String dump = dump(zip);
		assertTrue(dump.contains("INSERT INTO Device VALUES ( '2' , 'sw\\2' , null , null , false )"), dump);
		for (String left : new String[] {"DeviceNote", "Event", "MetaTable", "STATSDATA", "IFRAW_ARCH1"})
		{
			assertFalse(dump.contains("INSERT INTO " + left + " "), left + " in " + dump);
		}
	}

	@Test
	void restoreRefusesWhileTheServerRunsAndForAnotherBuild() throws Exception
	{
		run("jdbc.BackUpImpl");
		Path zip = onlyFile("backup", "BackUp_");
		changeRows();
		TreeMap<String, List<String>> changed = rows();

		// Port 0 gives a free port. A BEFailOver row points the restore at it, and the thread
		// answers there as a running back end, so the restore must refuse.
		try (ServerSocket be = new ServerSocket(0))
		{
			Thread answer = new Thread(() -> answerAsBackEnd(be));
			answer.setDaemon(true);
			answer.start();
			sql("insert into BEFailOver values ('127.0.0.1', " + be.getLocalPort() + ", 'PRIMARY')");
			Object[] running = run("jdbc.RestoreBackup", "-f", zip.toString());
			assertTrue(((String) running[1]).contains("Please stop the OpManager server"), (String) running[1]);
		}
		// The row is removed so the next restore gets past the server check and fails on the build
		// number instead. The final snapshot shows neither refused restore changed any data.
		sql("delete from BEFailOver");
		write("html/About.properties", "BUILD_NUMBER 12001");
		Object[] otherBuild = run("jdbc.RestoreBackup", "-f", zip.toString());
		assertTrue(((String) otherBuild[1]).contains("Make sure the build number of your installation and the one in the backup is the same."), (String) otherBuild[1]);
		assertEquals(changed, rows());
	}

	@Test
	void restoreGoesOnWhenTheRecordedServerPortClosesTheConnection() throws Exception
	{
		run("jdbc.BackUpImpl");
		Path zip = onlyFile("backup", "BackUp_");
		changeRows();
		// the back end is gone and whatever now holds its port takes the connection and closes it
		try (ServerSocket gone = new ServerSocket(0))
		{
			// Each connection is accepted and closed at once. When the try block closes the server
			// socket, accept throws and the thread ends.
			Thread close = new Thread(() -> {
				try
				{
					while (true)
					{
						gone.accept().close();
					}
				}
				catch (Exception e)
				{
					// the socket is closed
				}
			});
			close.setDaemon(true);
			close.start();
			sql("insert into BEFailOver values ('127.0.0.1', " + gone.getLocalPort() + ", 'PRIMARY')");
			// The preemptive timeout stops waiting after three minutes but leaves the child JVM
			// running, which the finally block kills.
			Object[] restore = assertTimeoutPreemptively(Duration.ofMinutes(3), () -> run("jdbc.RestoreBackup", "-f", zip.toString()));
			assertTrue(((String) restore[1]).contains("Restore operation completed successfully."), (String) restore[1]);
		}
		finally
		{
			ProcessHandle.current().children().forEach(ProcessHandle::destroyForcibly);
		}
	}

	@Test
	void aRecordedServerPortThatNeverAnswersIsNoRunningServer() throws Exception
	{
		// the port takes the connection (its backlog) but nothing on it ever replies
		try (ServerSocket silent = new ServerSocket(0))
		{
			// checkForRunning must come back with false within 30 seconds, although the connection
			// is accepted and no reply ever comes.
			assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> BackupDBUtil.checkForRunning("127.0.0.1", silent.getLocalPort())));
		}
	}

	/** Answers one server-type request as a running back end does: a response code, then "BE". */
	private static void answerAsBackEnd(ServerSocket be)
	{
		// The protocol here is length-prefixed. The request's int length is read and that many
		// bytes are skipped. The reply is an int 0 and the UTF string "BE", wrapped in a
		// serialized NmsPDU and sent after its length. The final read blocks until the client
		// closes, so the socket is not closed before the client has read the reply.
		try (Socket s = be.accept())
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			in.readFully(new byte[in.readInt()]);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(data);
			d.writeInt(0);
			d.writeUTF("BE");
			byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU("GENERIC_ID", "1", data.toByteArray()));
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(pdu.length);
			out.write(pdu);
			out.flush();
			s.getInputStream().read();
		}
		catch (Exception e)
		{
			// the client has gone
		}
	}

	@Test
	void mysqldumpBackupIsRestoredThroughTheMysqlClient() throws Exception
	{
		TreeMap<String, List<String>> before = rows();
		Object[] backup = run("jdbc.MysqlBackupDB");
		assertTrue(((String) backup[1]).contains("Backup DB completed successfully."), (String) backup[1]);
		Path zip = onlyFile("backup", "BackUp_");
		assertEquals("backupdb_mysql", backupProps(zip).getProperty("BACKUP_TYPE"));
		// mysqldump writes backquoted table names, which is how this dump is told apart from the
		// one BackUpImpl makes.
		assertTrue(dump(zip).contains("INSERT INTO `STATSDATA12_17_2026` VALUES"));

		changeRows();
		Object[] restore = run("jdbc.RestoreBackup", "-f", zip.toString());
		assertTrue(((String) restore[1]).contains("Restore operation completed successfully."), (String) restore[1]);
		assertEquals(before, rows());
	}

	@Test
	void mysqlRestoreLoadsMysqldumpArchivesAndConfFiles() throws Exception
	{
		TreeMap<String, List<String>> before = rows();
		run("jdbc.MysqlBackupDB");
		String dump = dump(onlyFile("backup", "BackUp_"));
		Path archive = home.resolve("full.zip");
		// The archive is built by hand as a mysqldump_full_backup, with the dump from the backup
		// as backup/full.sql. The properties are written in ISO-8859-1, the encoding
		// Properties.load reads.
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(archive)))
		{
			z.putNextEntry(new ZipEntry("Backuprestore.properties"));
			z.write("BACKUP_TYPE=mysqldump_full_backup\nDUMP_FILE_NAME=full.sql\n".getBytes(StandardCharsets.ISO_8859_1));
			z.putNextEntry(new ZipEntry("backup/full.sql"));
			z.write(dump.getBytes(StandardCharsets.UTF_8));
		}
		changeRows();
		// Stray is not in the dump; its absence after the restore shows the full restore drops
		// every table.
		sql("create table Stray ( A INTEGER )");
		Object[] restore = run("jdbc.MysqlRestoreDB", "-f", archive.toString());
		assertTrue(((String) restore[1]).contains("Restore DB completed."), (String) restore[1]);
		assertEquals(before, rows());
		try (Connection c = DriverManager.getConnection(url, user, password))
		{
			assertFalse(c.getMetaData().getTables(DB, null, "Stray", null).next(), "a full dump restore drops all tables first");
		}

		Object[] conf = run("jdbc.MysqlBackupDB", "-conffiles");
		assertTrue(((String) conf[1]).contains("Backup file successfully created"), (String) conf[1]);
		Path confZip = onlyFile("backup", "BackUpConf_");
		assertEquals("conf_files", backupProps(confZip).getProperty("BACKUP_TYPE"));
		// BackUp.conf is overwritten without SKIP_BACKUP, so finding it again after the restore
		// shows the conf files came back from the archive.
		write("conf/BackUp.conf", "<BACKUP/>");
		Object[] confRestore = run("jdbc.MysqlRestoreDB", "-f", confZip.toString());
		assertTrue(((String) confRestore[1]).contains("Restore operation completed successfully."), (String) confRestore[1]);
		assertTrue(Files.readString(home.resolve("conf/BackUp.conf")).contains("SKIP_BACKUP"));
	}

	@Test
	void mysqldumpAndMysqlGetThePasswordOutsideTheirArguments() throws Exception
	{
		// a mysql.home whose mysqldump and mysql note their arguments, then run the machine's
		Path bin = Files.createDirectories(home.resolve("mysqlhome/bin"));
		for (String tool : new String[] {"mysqldump", "mysql"})
		{
			// Each wrapper appends its arguments as one line to the args file, then runs the
			// machine's tool in /usr/bin with the same arguments.
			Files.writeString(bin.resolve(tool), "#!/bin/sh\necho \"$@\" >> " + home.resolve("args") + "\nexec /usr/bin/" + tool + " \"$@\"\n");
			assertTrue(bin.resolve(tool).toFile().setExecutable(true));
		}
		mysqlHome = home.resolve("mysqlhome").toString();
		TreeMap<String, List<String>> before = rows();
		Object[] backup = run("jdbc.MysqlBackupDB");
		assertTrue(((String) backup[1]).contains("Backup DB completed successfully."), (String) backup[1]);
		Path zip = onlyFile("backup", "BackUp_");
		Path archive = home.resolve("full.zip");
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(archive)))
		{
			z.putNextEntry(new ZipEntry("Backuprestore.properties"));
			z.write("BACKUP_TYPE=mysqldump_full_backup\nDUMP_FILE_NAME=full.sql\n".getBytes(StandardCharsets.ISO_8859_1));
			z.putNextEntry(new ZipEntry("backup/full.sql"));
			z.write(dump(zip).getBytes(StandardCharsets.UTF_8));
		}
		changeRows();
		Object[] restore = run("jdbc.MysqlRestoreDB", "-f", archive.toString());
		assertTrue(((String) restore[1]).contains("Restore DB completed."), (String) restore[1]);
		assertEquals(before, rows());
		changeRows();
		restore = run("jdbc.RestoreBackup", "-f", zip.toString());
		assertTrue(((String) restore[1]).contains("Restore operation completed successfully."), (String) restore[1]);
		assertEquals(before, rows());
		List<String> args = Files.readAllLines(home.resolve("args"));
		// One line per tool run is expected, three in all: the backup and the two restores. No
		// line may carry a password option.
		assertEquals(3, args.size(), args.toString());
		for (String line : args)
		{
			assertFalse(line.contains("--password"), line);
		}
	}

	@Test
	void wrongOptionsAndMissingFilesGetTheToolsMessages() throws Exception
	{
		// Each message is checked in the merged output; the exit codes are not checked.
		assertTrue(((String) run("jdbc.RestoreBackup", "-file", "x.zip")[1]).contains("Usage : java RestoreBackup -f [Backup File]"));
		assertTrue(((String) run("jdbc.RestoreBackup", "-f", "missing.zip")[1]).contains("jdbc.RestoreException: File does not exists"));
		assertTrue(((String) run("jdbc.MysqlRestoreDB", "-f", "backup.txt")[1]).contains("Not a valid zip file"));
		assertTrue(((String) run("jdbc.MysqlRestoreDB", "-f", "missing.zip")[1]).contains("Error occurred while extracting zip file"));
	}

	/**
	 * PostgreSQL dumps of rows the live schema takes, of a table without a primary key and of one
	 * whose unique key has two columns, and text keys that differ only in case, keep every row:
	 * nothing is dropped, so no processed copy.
	 */
	@Test
	void dumpRowsTheSchemaTakesAreAllKeptByTheDumpProcessor() throws Exception
	{
		Files.createDirectories(home.resolve("backup"));
		// PgSQLDumpIssueProcessor runs in this JVM, so it reads the root directory from this
		// process's system property.
		System.setProperty("webnms.rootdir", home.toString());
		// The files are in PostgreSQL COPY text form, tab-separated and ended by "\.". The two
		// DeviceNote rows share a DEVICEID in a table without a primary key. The IfRaw rows differ
		// in IFNAME, and the Tag rows differ only in case.
		write("DeviceNote.bkp", "COPY DeviceNote (DEVICEID, TEXT) FROM stdin;", "1\tfirst", "1\tsecond", "\\.");
		write("IfRaw.bkp", "COPY IfRaw (ID, POLLID, IFNAME) FROM stdin;", "1\t9\tlo", "2\t9\teth0", "\\.");
		sql("create table Tag ( NAME VARCHAR(50) NOT NULL, LABEL VARCHAR(50), PRIMARY KEY (NAME), UNIQUE (LABEL) )");
		write("Tag.bkp", "COPY Tag (NAME, LABEL) FROM stdin;", "eth0\tUp", "ETH0\tUP", "\\.");
		try (Connection c = DriverManager.getConnection(url, user, password))
		{
			// A null result means no processed copy of the dump was made, so no row was taken out.
			assertNull(PgSQLDumpIssueProcessor.getInstance().removeViolations(c, home.resolve("Tag.bkp").toString()));
			assertNull(PgSQLDumpIssueProcessor.getInstance().removeViolations(c, home.resolve("DeviceNote.bkp").toString()));
			assertNull(PgSQLDumpIssueProcessor.getInstance().removeViolations(c, home.resolve("IfRaw.bkp").toString()));
		}
	}
}
