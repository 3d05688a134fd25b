/*
 * Writes database_params.conf files into a temporary directory and reads them with getInstance.
 * Each file name holds the number of lines, so calls with different line counts get different
 * files.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** database_params.conf: key and value lines, and what the URL gives. */
class DBParamsParserTest
{
	@TempDir
	Path dir;

	private File conf(String... lines) throws Exception
	{
		Path file = dir.resolve("database_params" + lines.length + ".conf");
		Files.write(file, java.util.Arrays.asList(lines));
		return file.toFile();
	}

	@Test
	void readsKeysAndDerivesHostPortAndDatabaseFromTheUrl() throws Exception
	{
		// Lines are "key value AppModules All". The commented url line is skipped, a line without
		// the suffix is still read, and a missing password key gives null.
		DBParamsParser p = DBParamsParser.getInstance(conf(
			"# url jdbc:oracle:thin:@old:1521:x AppModules All",
			"url jdbc:mysql://db.example:3307/webnmsdb?permitMysqlScheme AppModules All",
			"DriverName org.mariadb.jdbc.Driver AppModules All",
			"username nms AppModules All",
			"dbreconnection true"));
		assertEquals("jdbc:mysql://db.example:3307/webnmsdb?permitMysqlScheme", p.getURL());
		assertEquals("org.mariadb.jdbc.Driver", p.getDriverName());
		assertEquals("nms", p.getUserName());
		assertNull(p.getPassword());
		assertTrue(p.isDbReconnectionEnabled());
		// From this URL: the jdbc:mysql scheme gives MYSQL, the host and port come from the
		// authority, and the database is the path before "?".
		assertEquals("MYSQL", p.getDatabaseName());
		assertEquals("db.example", p.getDbHost());
		assertEquals(3307, p.getPort());
		assertEquals("webnmsdb", p.getDBName());

		// setHostName replaces only the host and keeps the port, path and query.
		p.setHostName("be.example");
		assertEquals("jdbc:mysql://be.example:3307/webnmsdb?permitMysqlScheme", p.getURL());
	}

	@Test
	void kindsAndDefaultPorts() throws Exception
	{
		// A URL without a port gives the default port 5432, and the database name comes from the
		// path.
		DBParamsParser pg = com.adventnet.opm.util.DBParamsParser.getInstance(conf("url jdbc:postgresql://localhost/nms AppModules All"));
		assertEquals("POSTGRESQL", pg.getDatabaseName());
		assertEquals(5432, pg.getPort());
		assertEquals("nms", pg.getDBName());
		assertEquals("MYSQL", DBParamsParser.getDatabaseName("jdbc:mariadb://localhost/x"));
		assertEquals("MSSQL", DBParamsParser.getDatabaseName("jdbc:sqlserver://h:1433;databaseName=x"));
	}
}
