/*
 * Stands up a private NMS home and database, a local snmpd on a free UDP port, and the
 * provisioning server, then drives the server only through the bound ProvisioningAPI. Each test
 * fills the SetSystemContact template with the agent's address, port and write community,
 * provisions it, and checks the outcome in up to three ways: the returned TemplateResult XML, the
 * copy written under provisioningresults/, and the value the agent itself now answers over SNMP.
 * The static state (the agent process, its port and the API) is set in start() before any test,
 * and stop() ends the agent and drops the database.
 */
package com.adventnet.nms.provisioning.server;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.config.NmsConfigurationServer;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The provisioning server as the server starts it (NmsConfigurationServer, a BE process), on a
 * home and database of its own: the SetSystemContact template of provisioningtemplates/, changed
 * by its BeanShell filter, configures an snmpd of this machine and leaves its result in
 * provisioningresults/; a template scheduled for later runs then; a wrong template is refused.
 */
class ProvisioningTest
{
	/**
	 * Database name swapped into the main JDBC URL; stop() drops it again, so it must differ from
	 * the server's own database.
	 */
	private static final String DB = "webnms_maps_prov";
	private static String url;
	private static String user;
	private static String password;
	private static Path home;
	private static int agentPort;
	private static Process agent;
	private static ProvisioningAPI api;

	@BeforeAll
	static void start() throws Exception
	{
		home = TestHome.create("provisioning", DB, "conf", "classes", "provisioningtemplates", "bsh-scripts");
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// Derives the test URL by replacing "/" plus the main database name with
		// "/webnms_maps_prov"; this relies on the main URL containing its database name after a
		// slash.
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();

		// Binds UDP port 0 only to learn a free port number, then releases it so snmpd can bind
		// that same number.
		try (DatagramSocket s = new DatagramSocket(0))
		{
			agentPort = s.getLocalPort();
		}
		Path agentDir = Files.createDirectories(home.resolve("snmpd"));
		// The agent listens only on loopback at that port, with "private" for writes (used by the
		// template) and "public" for reads (used by agentValue).
		Files.write(agentDir.resolve("snmpd.conf"), List.of("agentaddress udp:127.0.0.1:" + agentPort, "rwcommunity private 127.0.0.1", "rocommunity public 127.0.0.1"));
		// Net-SNMP flags: -f keeps snmpd in the foreground so the Process handle is the agent
		// itself, -C skips the default config files so only this snmpd.conf applies, and -Lf logs
		// to a file beside it.
		ProcessBuilder pb = new ProcessBuilder(new File("/usr/sbin/snmpd").exists() ? "/usr/sbin/snmpd" : "snmpd", "-f", "-C", "-c", agentDir.resolve("snmpd.conf").toString(), "-Lf", agentDir.resolve("log").toString());
		// Keeps the agent's persistent state inside the test home; the empty MIBS variable stops
		// it from loading MIB files.
		pb.environment().put("SNMP_PERSISTENT_DIR", Files.createDirectories(agentDir.resolve("persist")).toString());
		pb.environment().put("MIBS", "");
		agent = pb.redirectErrorStream(true).redirectOutput(agentDir.resolve("out").toFile()).start();

		// The trailing separator matters: resultFile() appends "provisioningresults/" directly to
		// rootDir.
		PureUtils.rootDir = home + File.separator;
		System.setProperty("isConsole", "true");
		NmsUtil.readServerParams();
		// Creates the schema in the test home's database and closes its connections before the
		// framework and the configuration server are started.
		jdbc.CreateSchema schema = new jdbc.CreateSchema();
		schema.init(new String[]{"NMS_HOME", PureUtils.rootDir});
		schema.closeAllConnections();
		FrameworkAPI.init();
		new NmsConfigurationServer().callMain(new String[]{"CONFIG_PERSISTENCE_MODE", "RDBMS", "CONFIG_AUDIT_MODE", "RDBMS", "AUDIT_LEVEL", "2"});
		// Looked up only after callMain has returned; a null here means the server never bound the
		// API.
		api = (ProvisioningAPI) NmsUtil.getAPI("ProvisioningAPI");
		assertNotNull(api, "ProvisioningAPI is not bound");
	}

	@AfterAll
	static void stop() throws Exception
	{
		if (agent != null)
		{
			agent.destroy();
			agent.waitFor();
		}
		// Cutting "/webnms_maps_prov" back to "/" gives a URL with no database, so the connection
		// does not depend on the database being dropped.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	/**
	 * Asks the server to expand SetSystemContact with these parameters; contact must not contain a
	 * single quote, because it is pasted into a single-quoted attribute.
	 */
	private static String template(String contact) throws Exception
	{
		return api.getTemplate("SetSystemContact", "<TemplateParams><Property name='host' value='127.0.0.1'/><Property name='port' value='" + agentPort
			+ "'/><Property name='community' value='private'/><Property name='contact' value='" + contact + "'/></TemplateParams>");
	}

	/**
	 * Reads one OID with an SNMPv2c GET on the read community. The synchronous snmp4j send yields
	 * a null response after the 2-second timeout, which becomes a null return rather than an
	 * exception. The session is closed in finally so its UDP port is released on every call.
	 */
	private static String agentValue(String oid) throws Exception
	{
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try
		{
			snmp.listen();
			CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:127.0.0.1/" + agentPort), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(2000);
			PDU pdu = new PDU();
			pdu.add(new VariableBinding(new OID(oid)));
			PDU answer = snmp.send(pdu, target).getResponse();
			return answer == null ? null : answer.get(0).getVariable().toString();
		}
		finally
		{
			snmp.close();
		}
	}

	private static String operationId(String xml)
	{
		// Takes the first operationIdentifier attribute value; if there is none, the assertion
		// fails with the whole XML as its message.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("operationIdentifier=\"([^\"]+)\"").matcher(xml);
		assertTrue(m.find(), xml);
		return m.group(1);
	}

	private static String resultFile(String id) throws Exception
	{
		// Polls up to 100 times at 200 ms, so a run has about 20 seconds to write
		// provisioningresults/<id>.xml before the test fails.
		for (int i = 0; i < 100; i++)
		{
			File result = new File(PureUtils.rootDir + "provisioningresults/" + id + ".xml");
			if (result.exists())
			{
				return Files.readString(result.toPath());
			}
			Thread.sleep(200);
		}
		fail("no result file for operation " + id);
		return null;
	}

	@Test
	void templateRunsThroughItsFilterAndWritesItsResult() throws Exception
	{
		assertTrue(List.of(api.getTemplateList()).contains("SetSystemContact"));
		String t = template("noc@example.org");
		// the BeanShell filter of conf/ProvisioningFilters.xml filled in the owner
		assertTrue(t.contains("provisioned by admin"), t);
		String result = api.provision(t);
		assertTrue(result.startsWith("<TemplateResult") && result.contains("status=\"SUCCEEDED\""), result);
		// The string returned by provision must equal the stored result file exactly, not just in
		// its status.
		assertEquals(result, resultFile(operationId(result)));
		// .1.3.6.1.2.1.1.4.0 is MIB-II sysContact and .1.3.6.1.2.1.1.6.0 is sysLocation; the
		// second shows that the filter's text also reached the device.
		assertEquals("noc@example.org", agentValue(".1.3.6.1.2.1.1.4.0"));
		assertEquals("provisioned by admin", agentValue(".1.3.6.1.2.1.1.6.0"));
		// the configuration server inside the server audited the task's run on the device
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement();
			java.sql.ResultSet rs = st.executeQuery("select STATUS from DeviceAudit where TASKNAME='SetSystemContact' and DEVICENAME='127.0.0.1'"))
		{
			// One audit row for this task and device is expected, with the status Success.
			assertTrue(rs.next());
			assertEquals("Success", rs.getString(1));
		}
	}

	@Test
	void scheduledTemplateRunsAtItsTime() throws Exception
	{
		// Parses the expanded template so its when attribute can be set, then turns it back into
		// text with toString for provision.
		Template t = new Template(template("later@example.org"));
		t.setAttribute("when", "NOW+3second");
		long asked = System.currentTimeMillis();
		String result = api.provision(t.toString());
		// Checked right after provision returns: the contact must not yet be the new value,
		// because the run is set 3 seconds ahead.
		assertNotEquals("later@example.org", agentValue(".1.3.6.1.2.1.1.4.0"));
		assertTrue(resultFile(operationId(result)).contains("status=\"SUCCEEDED\""));
		// resultFile returns only once the run has written its result, so at least 3000 ms must
		// have passed since the request.
		assertTrue(System.currentTimeMillis() - asked >= 3000);
		assertEquals("later@example.org", agentValue(".1.3.6.1.2.1.1.4.0"));
	}

	@Test
	void aCommentInAnInventoryUpdateBeforeTheTasksIsNoUpdate() throws Exception
	{
		// String.replace changes every "<ConfigTask", so each ConfigTask gets an InventoryUpdate
		// holding only a comment in front of it.
		String t = template("noted@example.org").replace("<ConfigTask", "<InventoryUpdate><!-- nothing to update yet --></InventoryUpdate><ConfigTask");
		String result = api.provision(t);
		assertTrue(result.contains("status=\"SUCCEEDED\""), result);
		assertEquals("noted@example.org", agentValue(".1.3.6.1.2.1.1.4.0"));
	}

	@Test
	void aOneDigitDayCountIsARelativeTime() throws Exception
	{
		// Built with null arguments and used only for its time parsing.
		OperationScheduler scheduler = new OperationScheduler(null, null);
		long before = System.currentTimeMillis();
		long when = scheduler.schedule("NOW+1day");
		// NOW+1day must fall 86400000 ms after a moment between before and the end of the call;
		// the failure message shows the offset actually computed.
		assertTrue(when >= before + 86400000L && when <= System.currentTimeMillis() + 86400000L, String.valueOf(when - before));
		// Relative to when, WHEN+1day adds exactly one day, giving when + 86400000.
		assertEquals(when + 86400000L, scheduler.getEndTimeInLong("WHEN+1day", when));
	}

	@Test
	void aRunTheControllerHoldsBackSaysItIsWaiting() throws Exception
	{
		// Installs a controller whose canProceed answers 2 for every template; the assertions
		// expect that run to be reported as WAITING and the agent to be left unchanged.
		ProvUtil.setProvisionController(new com.adventnet.nms.provisioning.ProvisionController()
		{
			public void postSchedule(Template template) {}
			public int canProceed(Template template) { return 2; }
			public boolean canProceedNextStage(Template template, com.adventnet.nms.provisioning.xml.TemplateResult result, String current, String next) { return true; }
			public void reSchedule(Template template, com.adventnet.nms.provisioning.xml.TemplateResult result) {}
			public void shutDown() {}
		});
		try
		{
			String result = api.provision(template("held@example.org"));
			assertTrue(result.contains("status=\"WAITING\""), result);
			assertNotEquals("held@example.org", agentValue(".1.3.6.1.2.1.1.4.0"));
		}
		finally
		{
			// Cleared in finally so the stub cannot hold back the runs of other tests.
			ProvUtil.setProvisionController(null);
		}
	}

	@Test
	void templateWithTwoStagesOfOneLabelIsRefused()
	{
		assertThrows(InvalidTemplateException.class, () -> api.provision("<Template name='bad'><Stage label='a'/><Stage label='a'/></Template>"));
	}
}
