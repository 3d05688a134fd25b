/*
 * Starts the data management process through DataMgmtRPI.callMain against a database the test
 * creates, and checks the rows its archive writes. The static NmsUtil.relapi and PureUtils.rootDir
 * are pointed at that database and at a temporary home holding conf/DataManagement.xml, then
 * restored in finally. Archived rows may appear only after callMain returns, so the test polls the
 * target table until a row shows up.
 */
package com.adventnet.nms.extranet.datamgmt.server;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.server.dataarchiver.DataMgmtRPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data management process as BeginSmallProcess starts it: conf/DataManagement.xml's archive
 * aggregates the rows of its period into MIN/MAX/AVG rows of its target table, on a database of
 * its own.
 */
class DataMgmtHandlerTest
{
	private static final String DB = "webnms_poll_archive_test";

	@TempDir
	Path home;

	@Test
	void archiveWritesMinMaxAvgOfThePeriod() throws Exception
	{
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// Swaps the database name in the shared URL for the test database; the next connection
		// strips it again to reach the server with no database selected.
		String url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), main.getUserName(), main.getPassword());
			 Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
			st.execute("create database " + DB);
		}
		long now = System.currentTimeMillis();
		try (Connection c = DriverManager.getConnection(url, main.getUserName(), main.getPassword());
			 Statement st = c.createStatement())
		{
			st.execute("create table ArchiveSource ( NAME VARCHAR(50), ENTITY VARCHAR(50), TTIME BIGINT, VAL BIGINT )");
			st.execute("create table ArchiveTarget ( NAME VARCHAR(50), ENTITY VARCHAR(50), MINVAL VARCHAR(50), MAXVAL VARCHAR(50), "
				+ "AVGVAL VARCHAR(50), ARCHIVEINTERVAL VARCHAR(50), TTIME VARCHAR(50) )");
			// cpu has values 10 and 30 from ten and five minutes ago and 1000 from two hours ago;
			// mem has one value, 5, from a minute ago.
			st.execute("insert into ArchiveSource values ('node1','cpu'," + (now - 600000) + ",10), ('node1','cpu'," + (now - 300000)
				+ ",30), ('node1','cpu'," + (now - 7200000) + ",1000), ('node1','mem'," + (now - 60000) + ",5)");
		}
		Files.createDirectories(home.resolve("conf"));
		// ARCHIVE_DATA_RECENT 1 with unit HOURS limits the archive to the last hour, which leaves
		// out the 1000 row.
		Files.write(home.resolve("conf/DataManagement.xml"), List.of(
			"<DATA_MANAGEMENT>",
			"<ARCHIVE name=\"test\" className=\"com.adventnet.nms.extranet.datamgmt.server.DefaultDataArchiveIfcImpl\">",
			"<TABLE ENTITY_AS_DATA=\"true\" SOURCE_TABLE_NAME=\"ArchiveSource\" SOURCE_KEY_FIELD=\"NAME\" SOURCE_ENTITY_FIELD=\"ENTITY\"",
			" SOURCE_TIME_FIELD=\"TTIME\" SOURCE_VALUE_FIELD=\"VAL\" TARGET_TABLE_NAME=\"ArchiveTarget\" TARGET_KEY_FIELD=\"NAME\"",
			" TARGET_ENTITY_FIELD=\"ENTITY\" TARGET_MIN_VALUE_FIELD=\"MINVAL\" TARGET_MAX_VALUE_FIELD=\"MAXVAL\" TARGET_AVG_VALUE_FIELD=\"AVGVAL\"",
			" TARGET_INTERVAL_FIELD=\"ARCHIVEINTERVAL\" TARGET_TIME_FIELD=\"TTIME\" ARCHIVE_DATA_RECENT=\"1\" ARCHIVE_DATA_RECENT_UNIT=\"HOURS\"/>",
			"</ARCHIVE>",
			"</DATA_MANAGEMENT>"), StandardCharsets.UTF_8);
		RelationalAPI saved = NmsUtil.relapi;
		String root = PureUtils.rootDir;
		NmsUtil.relapi = new RelationalAPI(url, main.getUserName(), main.getPassword(), main.getDriverName(), false);
		PureUtils.rootDir = home.toString() + "/";
		try
		{
			// An initial report delay of 0 lets the archive start without waiting.
			new DataMgmtRPI().callMain(new String[] {"INITIAL_REPORT_DELAY", "0"});
			try (Connection c = DriverManager.getConnection(url, main.getUserName(), main.getPassword());
				 Statement st = c.createStatement())
			{
				ResultSet rs = null;
				// Up to 100 tries 100 ms apart, about ten seconds, waiting for the first archived
				// row.
				for (int i = 0; i < 100; i++)
				{
					rs = st.executeQuery("select ENTITY, MINVAL, MAXVAL, AVGVAL, ARCHIVEINTERVAL from ArchiveTarget order by ENTITY");
					if (rs.next())
					{
						break;
					}
					Thread.sleep(100);
				}
				assertEquals("cpu", rs.getString(1));
				assertEquals(10, Double.parseDouble(rs.getString(2)));
				assertEquals(30, Double.parseDouble(rs.getString(3)));
				// AVG is (10 + 30) / 2 = 20. The values are stored as VARCHAR, so they are parsed
				// as doubles.
				assertEquals(20, Double.parseDouble(rs.getString(4)), "the row older than the period is left out");
				// The interval is one hour in milliseconds: 60 × 60 × 1000 = 3600000.
				assertEquals("3600000", rs.getString(5));
				assertTrue(rs.next());
				assertEquals("mem", rs.getString(1));
				// Exactly one archived row per entity.
				assertFalse(rs.next());
			}
		}
		finally
		{
			NmsUtil.relapi = saved;
			PureUtils.rootDir = root;
		}
	}
}
