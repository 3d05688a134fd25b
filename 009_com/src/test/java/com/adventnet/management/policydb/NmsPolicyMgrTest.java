/*
 * Starts the policy module on a fresh database and checks it three ways. The default table-cleanup
 * policy exists. A periodic policy runs at its period, and an on-demand one runs only when
 * triggered. An FE-side policy client lists the policy classes and creates one. Setup makes a test
 * home and schema, checks for a fresh start and opens the BE server socket on a free port. It then
 * starts NmsPolicyMgr with LOAD_DEFAULT_POLICY and gets NmsPolicyAPI. The FE test talks over that
 * socket with length-framed NmsPDUs, and AfterAll drops the database.
 */
package com.adventnet.management.policydb;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.protocol.NmsPDU;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The policy module as the server starts it (NmsPolicyMgr callMain with LOAD_DEFAULT_POLICY
 * true) on a fresh database of its own: the table-cleanup policy is there, a periodic policy
 * runs at its period, a policy without period runs when NmsPolicyAPI is asked to; a policy client
 * makes a policy of a class that conf/policy.conf offers, through its FE's session on the BE socket.
 */
class NmsPolicyMgrTest
{
	private static final String DB = "webnms_maps_policy";
	private static String url;
	private static String user;
	private static String password;
	private static NmsPolicyAPI api;

	/**
	 * Records the time of each run in a static list shared by all instances; the test reads the
	 * count and the last two entries.
	 */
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
		/**
		 * Counts runs in a static field shared by all instances; it must stay 0 until the test
		 * triggers the policy.
		 */
		static int runs;

		public void executePolicy(PolicyEvent e)
		{
			runs++;
		}
	}

	@BeforeAll
	static void start() throws Exception
	{
		Path home = TestHome.create("policies", DB, true, "conf");
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		// The trailing separator matters: rootDir is also passed as NMS_HOME to CreateSchema.
		PureUtils.rootDir = home + File.separator;
		System.setProperty("isConsole", "true");
		NmsUtil.readServerParams();
		jdbc.CreateSchema schema = new jdbc.CreateSchema();
		schema.init(new String[]{"NMS_HOME", PureUtils.rootDir});
		schema.closeAllConnections();
		// The database was just made, so a fresh start is required; on one, LOAD_DEFAULT_POLICY
		// adds TableCleanupPolicy1.
		assertTrue(NmsUtil.isFreshStart());
		FrameworkAPI.init();
		// Port 0 lets the system pick; the FE test reads the port back from serverSocketBE.
		PureServerUtilsBE.initializeServerSocketBE(0);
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
		// A period of 2 gives runs about 2000 ms apart. In the 5 s sleep, 2 or 3 runs are
		// accepted, and the last gap may lie between 1500 and 3000 ms.
		periodic.setPeriod(2);
		assertTrue(api.addPolicy(periodic));
		OnDemand manual = new OnDemand();
		manual.setName("manual");
		assertTrue(api.addPolicy(manual));

		// No on-demand run may happen in this time without a trigger.
		Thread.sleep(5000);
		assertEquals(0, OnDemand.runs);
		int runs = Counting.runs.size();
		assertTrue(runs >= 2 && runs <= 3, "periodic runs in 5 s: " + runs);
		long gap = Counting.runs.get(runs - 1) - Counting.runs.get(runs - 2);
		assertTrue(gap >= 1500 && gap <= 3000, "period " + gap);

		// The event names only "manual" to trigger. The run is polled for every 100 ms, at most 50
		// times, about 5 s.
		PolicyEvent event = new PolicyEvent(null);
		event.addPolicyNamesToTrigger("manual");
		api.executePolicy(event);
		for (int i = 0; i < 50 && OnDemand.runs == 0; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(1, OnDemand.runs);
	}

	/** A policy client's request (POLICY_CLIENT) as its FE hands it on; the reply to it. */
	private static DataInputStream request(Socket fe, byte[] data) throws Exception
	{
		// Frames the serialized PDU with its length as an int. The reply loop skips every PDU
		// whose id and unique id are not this request's.
		byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU("POLICY_CLIENT", "1+NOAUTH", data));
		DataOutputStream out = new DataOutputStream(fe.getOutputStream());
		out.writeInt(pdu.length);
		out.write(pdu);
		out.flush();
		DataInputStream in = new DataInputStream(fe.getInputStream());
		while (true)
		{
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			NmsPDU answer = NmsPDU.deSerializeNmsPDU(reply);
			// the updates that go to every client have the id 0
			if ("POLICY_CLIENT".equals(answer.id) && "1+NOAUTH".equals(answer.uniqueID))
			{
				return new DataInputStream(new ByteArrayInputStream(answer.data));
			}
		}
	}

	/**
	 * pairs alternate key and value; an odd count makes pairs[i + 1] throw. The request int comes
	 * first, then the serialized Properties after their length.
	 */
	private static byte[] withProperties(int request, String... pairs) throws Exception
	{
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
		{
			p.put(pairs[i], pairs[i + 1]);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(request);
		byte[] data = NmsUtil.serializeProperties(p);
		out.writeInt(data.length);
		out.write(data);
		return bytes.toByteArray();
	}

	@Test
	void aPolicyClientMakesAPolicyOfAClassThePolicyConfOffers() throws Exception
	{
		try (Socket fe = new Socket("127.0.0.1", PureServerUtilsBE.serverSocketBE.getLocalPort()))
		{
			fe.setSoTimeout(20000);
			// Sends READY and CLIENTS_UP_TRUE, each with unique id "0" and a single zero byte,
			// before any policy request.
			for (String ready : new String[]{"READY", "CLIENTS_UP_TRUE"})
			{
				byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(ready, "0", new byte[]{0}));
				DataOutputStream out = new DataOutputStream(fe.getOutputStream());
				out.writeInt(pdu.length);
				out.write(pdu);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Request 22 with "policylist" is answered with 22, a count and that many class names;
			// only "Table Cleanup" is offered.
			out.writeInt(22);
			out.writeUTF("policylist");
			DataInputStream in = request(fe, bytes.toByteArray());
			assertEquals(22, in.readInt());
			String[] names = new String[in.readInt()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = in.readUTF();
			}
			assertEquals(List.of("Table Cleanup"), Arrays.asList(names));

			in = request(fe, withProperties(21, "Select Policy", "Table Cleanup", "Instance Name", "cleanup2"));
			assertEquals(23, in.readInt());
			assertEquals("OK", in.readUTF());
			in = request(fe, withProperties(28, "name", "cleanup2", "days", "3", "period", "3600"));
			assertEquals(90, in.readInt());
			TableCleanupPolicy made = (TableCleanupPolicy) api.getPolicy("cleanup2");
			assertEquals("3", made.getProperties().get("days"));
		}
	}
}
