/*
 * Runs the configuration server in its own JVM on a temporary home and database, against an snmpd
 * on a free UDP port. Setup copies conf files, points database_params.conf at the test database
 * and recreates it. It then builds the schema in a child JVM, starts snmpd and the server, and
 * waits for the server's TCP port. Tests send ConfigPDUs with work ids 13 to store, 1 to run, 17
 * to delete and 20 to upload. They check the answers, the agent's sysContact over SNMP4J and the
 * audit tables over JDBC. All tests share one agent and one database, so sysContact and rows carry
 * over between them.
 */
package com.adventnet.management.config;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.DeviceResult;
import com.adventnet.nms.util.DBParamsParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
 * The configuration server run standalone as its users run it (ConfigServer main, on a home of
 * its own with a database of its own), configuring an snmpd of this machine with a write
 * community: a task is stored, run over SNMP and audited.
 */
class ConfigServerTest
{
	private static final String DB = "webnms_maps_config";

	@TempDir
	static Path home;

	private static String url;
	private static String user;
	private static String password;
	private static int agentPort;
	private static int serverPort;
	private static Process agent;
	private static Process server;

	@BeforeAll
	static void start() throws Exception
	{
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// Swaps the main database name for DB: a URL ending in /X becomes one ending in
		// /webnms_maps_config.
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		Files.createDirectories(home.resolve("conf"));
		for (String f : new String[]{"DatabaseSchema.conf", "DatabaseAliases.conf", "serverparameters.conf", "threads.conf", "configprovider.xml", "Polling.conf"})
		{
			Files.copy(new File("conf", f).toPath(), home.resolve("conf").resolve(f), StandardCopyOption.REPLACE_EXISTING);
		}
		// Each line carries "AppModules All", the form the server reads its database parameters
		// in.
		Files.write(home.resolve("conf/database_params.conf"), List.of("url " + url + " AppModules All", "drivername " + main.getDriverName() + " AppModules All",
			"username " + user + " AppModules All", "password " + password + " AppModules All"), StandardCharsets.UTF_8);
		// Connects to the server URL without a database name, since DB may not exist yet when it
		// is dropped and created.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
			st.execute("create database " + DB);
		}
		// The schema is built by a child JVM that must exit with 0 before anything else starts.
		assertEquals(0, java("jdbc.CreateSchema", "NMS_HOME", home + "/").waitFor());

		agentPort = freeUdpPort();
		Path agentDir = Files.createDirectories(home.resolve("snmpd"));
		// snmpd listens on loopback only. Community private may write and public may read, both
		// only from 127.0.0.1.
		Files.write(agentDir.resolve("snmpd.conf"), List.of("agentaddress udp:127.0.0.1:" + agentPort, "rwcommunity private 127.0.0.1", "rocommunity public 127.0.0.1"));
		// -f keeps snmpd in the foreground so the Process can stop it. -C skips the default config
		// files, -c names this one, and -Lf logs to a file.
		ProcessBuilder pb = new ProcessBuilder(new File("/usr/sbin/snmpd").exists() ? "/usr/sbin/snmpd" : "snmpd", "-f", "-C", "-c", agentDir.resolve("snmpd.conf").toString(), "-Lf", agentDir.resolve("log").toString());
		// Persistent state goes under the temporary home, and an empty MIBS stops the agent
		// loading MIB files.
		pb.environment().put("SNMP_PERSISTENT_DIR", Files.createDirectories(agentDir.resolve("persist")).toString());
		pb.environment().put("MIBS", "");
		agent = pb.redirectErrorStream(true).redirectOutput(agentDir.resolve("out").toFile()).start();

		try (ServerSocket s = new ServerSocket(0))
		{
			serverPort = s.getLocalPort();
		}
		server = java("com.adventnet.management.config.ConfigServer", "CONFIG_SERVER_PORT", String.valueOf(serverPort), "CONFIG_PERSISTENCE_MODE", "RDBMS",
			"CONFIG_AUDIT_MODE", "RDBMS", "AUDIT_LEVEL", "2");
		// Tries to connect every 200 ms, at most 100 times (about 20 s); the first connection that
		// succeeds returns from setup.
		for (int i = 0; i < 100; i++)
		{
			try (Socket s = new Socket("127.0.0.1", serverPort))
			{
				return;
			}
			catch (Exception e)
			{
				Thread.sleep(200);
			}
		}
		fail("The configuration server did not open its port");
	}

	@AfterAll
	static void stop() throws Exception
	{
		// The server stops before the agent. The null checks cover a setup that failed before a
		// process started.
		for (Process p : new Process[]{server, agent})
		{
			if (p != null)
			{
				p.destroy();
				p.waitFor();
			}
		}
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	private static Process java(String mainClass, String... args) throws Exception
	{
		// The child runs on the same java executable and class path as the tests, with
		// CONFIG_ROOT_DIR set to the home. It runs in the home directory and logs to
		// <mainClass>.log there.
		List<String> cmd = new java.util.ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-DCONFIG_ROOT_DIR=" + home, "-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve(mainClass + ".log").toFile()).start();
	}

	private static int freeUdpPort() throws Exception
	{
		// Binds UDP port 0 for a free port number, then closes it before returning.
		try (DatagramSocket s = new DatagramSocket(0))
		{
			return s.getLocalPort();
		}
	}

	private static String task(String name, int port, String contact)
	{
		return task(name, "", port, contact);
	}

	private static String task(String name, String attributes, int port, String contact)
	{
		// attributes is pasted right after taskName, so it must start with a space, as in "
		// isNewTask='false'". The task holds one device on loopback with write community private
		// and timeout 2. It sets sysContact (.1.3.6.1.2.1.1.4.0) to contact. name and contact go
		// in unescaped.
		return "<ConfigTask taskName='" + name + "'" + attributes + "><ProtocolMap name='snmp'><Device host='127.0.0.1' port='" + port + "' writeCommunity='private' timeout='2'/></ProtocolMap>"
			+ "<Attribute identifier='.1.3.6.1.2.1.1.4.0' type='STRING' value='" + contact + "' label='sysContact'/></ConfigTask>";
	}

	/** Sends a request (the task's XML) and returns the answer of that work id. */
	private static ConfigResultEvent request(int workID, String xml, int answerID) throws Exception
	{
		// The answer PDU's id, data and uniqueID become the result event whose error code and
		// device results the tests read.
		ConfigPDU answer = answer(workID, xml, answerID);
		return new ConfigResultEvent(answer.id, answer.data, answer.uniqueID);
	}

	/** Sends a request (the task's XML, or a deleted task's name) and returns the answer PDU of that work id. */
	private static ConfigPDU answer(int workID, String xml, int answerID) throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", serverPort))
		{
			// A 30 s read timeout makes a silent server fail the test instead of hanging it.
			s.setSoTimeout(30000);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The payload is written through an ObjectOutputStream: for 17 the name as writeUTF,
			// otherwise the UTF-8 bytes after their length.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			if (workID == 17)
			{
				// a delete carries the task's name
				out.writeUTF(xml);
			}
			else
			{
				byte[] data = xml.getBytes(StandardCharsets.UTF_8);
				out.writeInt(data.length);
				out.write(data);
			}
			out.flush();
			// The unique id is "r" plus the work id and the user is admin; admin is the USERNAME
			// later found in ConfigTasks and TaskAudit.
			new ConfigPDU(workID, "r" + workID, "admin", bytes.toByteArray()).write(new DataOutputStream(s.getOutputStream()));
			DataInputStream in = new DataInputStream(s.getInputStream());
			// Reads PDUs until one has the expected id or id 251 and skips all others. A
			// connection closed first ends the loop with an exception.
			while (true)
			{
				ConfigPDU answer = ConfigPDU.read(in);
				if (answer.id == answerID || answer.id == 251)
				{
					return answer;
				}
			}
		}
	}

	private static String agentContact() throws Exception
	{
		// Reads sysContact with an SNMPv2c GET as community public, waiting 2 s. It returns null
		// when no response comes, and closes the session in every case.
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try
		{
			snmp.listen();
			CommunityTarget target = new CommunityTarget(GenericAddress.parse("udp:127.0.0.1/" + agentPort), new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(2000);
			PDU pdu = new PDU();
			pdu.add(new VariableBinding(new OID(".1.3.6.1.2.1.1.4.0")));
			PDU answer = snmp.send(pdu, target).getResponse();
			return answer == null ? null : answer.get(0).getVariable().toString();
		}
		finally
		{
			snmp.close();
		}
	}

	private static String rows(String sql) throws Exception
	{
		// Each row's columns are joined by "|" and each row ends with ";". Two rows give
		// "a|b;c|d;", and no rows give "".
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
		{
			StringBuilder sb = new StringBuilder();
			while (rs.next())
			{
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				{
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				sb.append(";");
			}
			return sb.toString();
		}
	}

	@Test
	void taskIsStoredRunOverSnmpAndAudited() throws Exception
	{
		ConfigResultEvent saved = request(13, task("contact", agentPort, "noc@example.org"), 13);
		assertEquals(0, saved.getErrorCode(), saved.getErrorString());
		// Compared whole, so ConfigTasks must hold only this row at this point.
		assertEquals("admin|contact|snmp;", rows("select USERNAME, TASKNAME, PROTOCOL from ConfigTasks"));

		// the stored task runs on the devices of the request
		ConfigResultEvent run = request(1, task("contact", " isNewTask='false'", agentPort, "-"), 1);
		DeviceResult[] devices = run.getConfigResult();
		assertEquals(1, devices.length, run.getErrorString());
		assertEquals("Finished", devices[0].getStatus());
		AttributeResult[] attributes = devices[0].getAttributeResults();
		// Status 0 marks a successful attribute; the silent-device test expects -1.
		assertEquals(0, attributes[0].getStatus());
		assertEquals("noc@example.org", agentContact());

		// Checked with contains, since other tests add audit rows to the same tables.
		assertTrue(rows("select TASKNAME, DEVICENAME, STATUS from DeviceAudit").contains("contact|127.0.0.1|Success;"));
		assertTrue(rows("select IDENTIFIER, STATUS, OUTPUT from AttributeAudit").contains("sysContact|Success|noc@example.org;"));
		assertTrue(rows("select USERNAME, TASKNAME from TaskAudit").contains("admin|contact;"));
	}

	@Test
	void deviceThatDoesNotAnswerFailsAndIsAuditedSo() throws Exception
	{
		// A port just freed with nothing bound to it, so the device never answers.
		int silent = freeUdpPort();
		ConfigResultEvent run = request(1, task("silent", silent, "x"), 1);
		DeviceResult[] devices = run.getConfigResult();
		assertEquals("Failed", devices[0].getStatus());
		assertEquals(-1, devices[0].getAttributeResults()[0].getStatus());
		assertTrue(rows("select TASKNAME, STATUS from DeviceAudit").contains("silent|Failed;"));
	}

	@Test
	void uploadGivesTheDevicesValuesOfAGroupsAttributes() throws Exception
	{
		ConfigPDU answer = answer(20, "<ConfigTask taskName='system'><ProtocolMap name='snmp'><Device host='127.0.0.1' port='" + agentPort + "' timeout='2'/></ProtocolMap>"
			+ "<GroupAttribute label='system'><Attribute identifier='.1.3.6.1.2.1.1.4.0' type='STRING' label='sysContact'/></GroupAttribute></ConfigTask>", 20);
		// The answer id should be 20; if not, the raw data is shown decoded as ISO-8859-1, which
		// maps every byte to a character.
		assertEquals(20, answer.id, new String(answer.data, StandardCharsets.ISO_8859_1));
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(answer.data));
		// The upload answer carries the task name as UTF, then the task XML after its length. Its
		// first group's first attribute holds the agent's current sysContact.
		assertEquals("system", in.readUTF());
		byte[] task = new byte[in.readInt()];
		in.readFully(task);
		Attribute group = new ConfigTask(new String(task)).getConfigAttributes()[0];
		assertEquals(agentContact(), group.getAttributeList()[0].getAttribute("value"));
	}

	@Test
	void taskThatIsNotADocumentIsRefused() throws Exception
	{
		// An unclosed root element is answered with error code 252.
		ConfigResultEvent run = request(1, "<ConfigTask taskName='broken'>", 1);
		assertEquals(252, run.getErrorCode());
	}

	@Test
	void runningOrDeletingATaskLeavesTheAttributesOfLikeNamedTasks() throws Exception
	{
		// siteA1 differs from site_1 only where an SQL LIKE "_" would match any character.
		// site_1+old starts with site_1 followed by the "+" that ends the task name in the keys.
		String[] names = {"site_1", "siteA1", "site_1+old"};
		try
		{
			for (String name : names)
			{
				assertEquals(0, request(13, task(name, agentPort, name + "@example.org"), 13).getErrorCode());
			}
			// Running site_1 sets the agent to site_1's stored contact, not the "-" sent.
			request(1, task("site_1", " isNewTask='false'", agentPort, "-"), 1);
			assertEquals("site_1@example.org", agentContact());

			assertEquals(17, answer(17, "site_1", 17).id);
			// After deleting site_1, the keys of the other two tasks must remain.
			String keys = rows("select AKEY from ConfigAttributes where AKEY like 'admin@site%'");
			assertTrue(keys.startsWith("admin@siteA1+") && keys.contains(";admin@site_1+old+"), keys);
		}
		finally
		{
			// Deletes all three names, site_1 again included, so none stays stored for other
			// tests; the answers are not checked.
			for (String name : names)
			{
				answer(17, name, 17);
			}
		}
	}
}
