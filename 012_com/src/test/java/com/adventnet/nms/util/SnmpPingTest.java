/*
 * Checks SnmpPing against an SNMP agent on the loopback address: a plain ping with v1/v2 and v3
 * credentials, the system group of nodeping, the interface table with addresses and status, and
 * the ARP and route reads. The expected values are the ones the agent is set up with, and the
 * router flag is checked against the kernel's IP forwarding setting. Every SnmpPing reads the same
 * static timeout, which is shortened once before any test runs.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SnmpPing against the snmpd on this machine (012_com/src/test/resources/snmpd.conf). */
class SnmpPingTest
{
	static final String AGENT = "127.0.0.1";

	@BeforeAll
	static void shortTimeout()
	{
		// SNMP_TIMEOUT is static, so setting it once in @BeforeAll holds for every SnmpPing in
		// every test, including the unanswered requests of wrongCommunityOrClosedPortTimesOut.
		NmsUtil.SNMP_TIMEOUT = 1;
	}

	@Test
	void pingsTheAgentAndReadsItsSystemInterfacesAndRoutes() throws Exception
	{
		SnmpPing sp = new SnmpPing();
		assertTrue(sp.snmpping(AGENT, "public", 161, 0));
		// The v3 overload is given an empty community and an empty second credential field for the
		// user; the ping is still expected to succeed.
		assertTrue(sp.snmpping(AGENT, "", 161, 0, "v3", "nmsv3user", ""));

		Hashtable sys = sp.nodeping(AGENT, "public");
		assertEquals("NMS test lab", sys.get("sysLocation"));
		assertEquals("nms@localhost", sys.get("sysContact"));
		assertTrue(((String) sys.get("sysObjectID")).startsWith(".1.3.6.1.4.1.8072"));

		Properties prop = new Properties();
		// The keys of the returned table are interface indexes as strings, and each value is a
		// table of that interface's fields. The call also writes into prop, where hcTraffic is
		// expected to be set.
		Hashtable ifs = sp.getAllInterfaces("v2", prop);
		Hashtable lo = (Hashtable) ifs.get("1");
		assertEquals("127.0.0.1", lo.get("IPAddr"));
		assertEquals("255.0.0.0", lo.get("NetMask"));
		assertEquals("lo", lo.get("Descr"));
		assertEquals("lo", lo.get("ifName"));
		assertEquals("24", lo.get("Type"));
		assertEquals("1", lo.get("OperStatus"));
		assertEquals("true", prop.getProperty("hcTraffic"));

		assertNotNull(sp.getARPAddrs());
		assertNotNull(sp.getRTAddrs());
		// The file holds "1" when forwarding is on, so getIsRouter must give true exactly then,
		// and false for any other content.
		boolean forwarding = "1".equals(new String(Files.readAllBytes(Paths.get("/proc/sys/net/ipv4/ip_forward"))).trim());
		assertEquals(forwarding, sp.getIsRouter());
	}

	@Test
	void readsTheInterfacesOfAV3AgentWithTheUserSet()
	{
		SnmpPing sp = new SnmpPing();
		// The v3 getInterfaces overload takes no community, so the user must be set on the
		// instance before it is called.
		sp.setUserName("nmsv3user", "");
		Hashtable ifs = sp.getInterfaces(AGENT, 161, 0, "v3");
		assertNotNull(ifs);
		assertEquals(sp.getInterfaces(AGENT, 161, "public", 1, 0, "v2").keySet(), ifs.keySet());
	}

	@Test
	void wrongCommunityOrClosedPortTimesOut()
	{
		SnmpPing sp = new SnmpPing();
		// Port 1 has no agent, so both this call and the wrong community end in false when the
		// request times out.
		assertFalse(sp.snmpping(AGENT, "wrong", 161, 0));
		assertFalse(sp.snmpping(AGENT, "public", 1, 0));
		assertNull(sp.nodeping(AGENT, "wrong"));
		assertNull(sp.getInterfaces(AGENT, 161, "wrong", 1, 0, "v2"));
	}
}
