package com.adventnet.management.policydb;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The policy module as the server starts it (NmsPolicyMgr callMain with LOAD_DEFAULT_POLICY
 * true) on a fresh database of its own: the table-cleanup policy is there, a periodic policy
 * runs at its period, a policy without period runs when NmsPolicyAPI is asked to.
 */
class NmsPolicyMgrTest
{
	private static final String DB = "webnms_maps_policy";
	private static String url;
	private static String user;
	private static String password;
	private static NmsPolicyAPI api;

	public static class Counting extends PeriodicPolicyObject
	{
		static final Vector<Long> runs = new Vector<Long>();

		public void executePolicy(PolicyEvent e)
		{
			runs.add(System.currentTimeMillis());
		}
	}

	public static class OnDemand extends PolicyObject
	{
		static int runs;

		public void executePolicy(PolicyEvent e)
		{
			runs++;
		}
	}

	@BeforeAll
	static void start() throws Exception
	{
		Path home = Files.createTempDirectory("policies");
		Files.createDirectories(home.resolve("conf"));
		for (File f : new File("conf").listFiles(File::isFile))
		{
			Files.copy(f.toPath(), home.resolve("conf").resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
			st.execute("create database " + DB);
		}
		Files.write(home.resolve("conf/database_params.conf"), List.of("url " + url + " AppModules All", "drivername " + main.getDriverName() + " AppModules All",
			"username " + user + " AppModules All", "password " + password + " AppModules All"));
		PureUtils.rootDir = home + File.separator;
		System.setProperty("isConsole", "true");
		NmsUtil.readServerParams();
		jdbc.CreateSchema schema = new jdbc.CreateSchema();
		schema.init(new String[]{"NMS_HOME", PureUtils.rootDir});
		schema.closeAllConnections();
		assertTrue(NmsUtil.isFreshStart());
		FrameworkAPI.init();
		new NmsPolicyMgr().callMain(new String[]{"LOAD_DEFAULT_POLICY", "true"});
		api = (NmsPolicyAPI) NmsUtil.getAPI("NmsPolicyAPI");
		assertNotNull(api, "NmsPolicyAPI is not bound");
	}

	@AfterAll
	static void stop() throws Exception
	{
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	@Test
	void freshStartAddsTheTableCleanupPolicy() throws Exception
	{
		assertTrue(api.getPolicyNames().contains("TableCleanupPolicy1"), api.getPolicyNames().toString());
		assertTrue(api.getPolicy("TableCleanupPolicy1") instanceof TableCleanupPolicy);
	}

	@Test
	void periodicPolicyRunsAtItsPeriodAndOnDemandOneWhenAsked() throws Exception
	{
		Counting periodic = new Counting();
		periodic.setName("every2s");
		periodic.setPeriod(2);
		assertTrue(api.addPolicy(periodic));
		OnDemand manual = new OnDemand();
		manual.setName("manual");
		assertTrue(api.addPolicy(manual));

		Thread.sleep(5000);
		assertEquals(0, OnDemand.runs);
		int runs = Counting.runs.size();
		assertTrue(runs >= 2 && runs <= 3, "periodic runs in 5 s: " + runs);
		long gap = Counting.runs.get(runs - 1) - Counting.runs.get(runs - 2);
		assertTrue(gap >= 1500 && gap <= 3000, "period " + gap);

		PolicyEvent event = new PolicyEvent(null);
		event.addPolicyNamesToTrigger("manual");
		api.executePolicy(event);
		for (int i = 0; i < 50 && OnDemand.runs == 0; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(1, OnDemand.runs);
	}
}
