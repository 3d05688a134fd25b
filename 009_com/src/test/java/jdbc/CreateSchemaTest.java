/*
 * Runs the schema tools as separate JVMs against a database of the test's own, then checks the
 * result through JDBC. Before each test, makeHome copies the connection settings of the working
 * directory's conf into a fresh temporary home and points them at DB. It also writes a small
 * schema conf and the other conf files the tools read, and drops DB so every test starts without
 * it. run starts a tool's main from that home, and tables lists what the database then holds, so
 * each assertion sees the tools only from outside.
 */
package jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CreateSchema and DropSchema run as their users run them, on a home of their own whose
 * database_params.conf names a database of its own on the machine's MariaDB.
 */
class CreateSchemaTest
{
	/**
	 * makeHome drops this database before every test, so it must never name a database whose
	 * contents matter.
	 */
	private static final String DB = "webnms_schema_test";

	@TempDir
	Path home;

	private String url;
	private String user;
	private String password;

	@BeforeEach
	void makeHome() throws Exception
	{
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// Swaps the database name in the main URL for DB: a URL ending "/nms" whose database name
		// is "nms" becomes one ending "/webnms_schema_test". Host, port, user, password and driver
		// stay those of the main conf.
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		Files.createDirectories(home.resolve("conf"));
		write("conf/database_params.conf", "url " + url + " AppModules All", "drivername " + main.getDriverName() + " AppModules All",
			"username " + user + " AppModules All", "password " + password + " AppModules All");
		// Two create blocks, one index block and separate drop blocks for data and config tables
		// let the DropSchema test tell the modes apart: MODE DATA drops SchemaTestData and MODE
		// config drops SchemaTestConfig.
		write("conf/DatabaseSchema.conf",
			"BeginModules Test",
			"BeginCreateSchema",
			"create table SchemaTestData ( NAME VARCHAR(50) NOT NULL, ",
			"VAL INTEGER, PRIMARY KEY (NAME) )",
			"EndCreateSchema",
			"BeginCreateSchema",
			"create table SchemaTestConfig ( NAME VARCHAR(50) )",
			"EndCreateSchema",
			"BeginIndex",
			"create index SchemaTestData_VAL on SchemaTestData (VAL)",
			"EndIndex",
			"BeginDropSchema",
			"drop table SchemaTestData",
			"EndDropSchema",
			"BeginDropConfigSchema",
			"drop table SchemaTestConfig",
			"EndDropConfigSchema",
			"EndModules");
		// These confs are present but hold no entries, and Polling.conf holds only its root
		// element.
		write("conf/DatabaseAliases.conf");
		write("conf/serverparameters.conf");
		write("conf/Polling.conf", "<POLLING_CONF>", "</POLLING_CONF>");
		// Connects to the server itself by cutting the database name out of the URL, because the
		// database may not exist yet.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password);
			 Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	private void write(String file, String... lines) throws Exception
	{
		Files.write(home.resolve(file), List.of(lines), StandardCharsets.UTF_8);
	}

	/** Runs the class's main in its own JVM from the home; gives the exit code and the output. */
	private Object[] run(String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Dwebnms.rootdir=" + home);
		cmd.add(mainClass);
		cmd.addAll(List.of(args));
		// stderr is merged into stdout, and the output is read to its end before waitFor, so the
		// child never blocks on a full pipe and the text holds both streams. Element 0 is the
		// boxed exit code.
		Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Object[] {p.waitFor(), out};
	}

	private Vector<String> tables() throws Exception
	{
		Vector<String> tables = new Vector<String>();
		try (Connection c = DriverManager.getConnection(url, user, password))
		{
			// Lists every table (pattern "%", any type) in catalog DB. Column 3 is TABLE_NAME,
			// lowercased so the checks hold however the server cases names.
			ResultSet rs = c.getMetaData().getTables(DB, null, "%", null);
			while (rs.next())
			{
				tables.add(rs.getString(3).toLowerCase());
			}
		}
		return tables;
	}

	private Object[] createSchema() throws Exception
	{
		return run("jdbc.CreateSchema", "NMS_HOME", home + "/");
	}

	@Test
	void createsTheDatabaseAndTablesOnceAndKeepsThemOnTheNextRun() throws Exception
	{
		Object[] first = createSchema();
		// Each assertion passes the child's output as its message, so a failure shows the tool's
		// log.
		assertEquals(0, first[0], (String) first[1]);
		assertTrue(((String) first[1]).contains("Created table SchemaTestData"), (String) first[1]);
		assertTrue(tables().containsAll(List.of("schematestdata", "schematestconfig")));
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement())
		{
			st.execute("insert into SchemaTestData values ('kept', 1)");
			ResultSet rs = st.executeQuery("show index from SchemaTestData where Key_name = 'SchemaTestData_VAL'");
			assertTrue(rs.next(), "the index of BeginIndex");
		}

		// The tables now exist: the second run must still exit 0, print no "Created table" line
		// and keep the row inserted above, so the count stays 1.
		Object[] second = createSchema();
		assertEquals(0, second[0], (String) second[1]);
		assertFalse(((String) second[1]).contains("Created table"), (String) second[1]);
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement())
		{
			ResultSet rs = st.executeQuery("select count(*) from SchemaTestData");
			rs.next();
			assertEquals(1, rs.getInt(1), "the second run keeps the table and its rows");
		}
	}

	@Test
	void aStatementTheDatabaseRefusesEndsTheRunWithExitOne() throws Exception
	{
		// Replaces the schema with a single create statement whose column type the database
		// refuses.
		write("conf/DatabaseSchema.conf", "BeginModules Test", "BeginCreateSchema", "create table SchemaTestData ( NAME NOSUCHTYPE )",
			"EndCreateSchema", "EndModules");
		Object[] run = createSchema();
		assertEquals(1, run[0], (String) run[1]);
		assertTrue(((String) run[1]).contains("All The Tables were not created properly."), (String) run[1]);
	}

	@Test
	void dropSchemaDropsTheTablesOfTheModeOnly() throws Exception
	{
		assertEquals(0, createSchema()[0]);
		Object[] data = run("jdbc.DropSchema", "MODE", "DATA");
		assertEquals(0, data[0], (String) data[1]);
		assertFalse(tables().contains("schematestdata"));
		assertTrue(tables().contains("schematestconfig"));

		// The mode is given in lower case here and still accepted.
		Object[] config = run("jdbc.DropSchema", "MODE", "config");
		assertEquals(0, config[0], (String) config[1]);
		assertFalse(tables().contains("schematestconfig"));

		Object[] bad = run("jdbc.DropSchema", "MODE", "SOME");
		assertNotEquals(0, bad[0]);
		assertTrue(((String) bad[1]).contains("Usage : java jdbc.DropSchema MODE ALL"), (String) bad[1]);
	}
}
