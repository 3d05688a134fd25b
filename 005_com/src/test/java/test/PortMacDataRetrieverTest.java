/*
 * Tests PortMacDataRetriever against the local snmpd's bridge tables. With BRIDGE-MIB loaded, the
 * retriever gives learned addresses keyed by port and ports keyed by ifIndex. Without the MIB, the
 * address table comes back null. With a community the agent does not accept, both tables come back
 * empty.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.adventnet.snmp.beans.SnmpTarget;

/**
 * The bridge tables of the snmpd on this machine (rows set in 012_com/src/test/resources/snmpd.conf):
 * address 00:11:22:33:44:66 learned on port 2, port 2 on ifIndex 1.
 */
class PortMacDataRetrieverTest
{
	/**
	 * Builds a fresh SnmpTarget for each call; the flag lets a test leave BRIDGE-MIB unloaded.
	 */
	private static SnmpTarget target(boolean withMib) throws Exception
	{
		SnmpTarget target = new SnmpTarget();
		// One second bounds the wait in the wrong-community case, where the agent sends no answer.
		target.setTimeoutInMilliSec(1000);
		if (withMib) target.getMibOperations().loadMibModule("mibs/BRIDGE-MIB");
		return target;
	}

	@Test
	void readsLearnedAddressesByPortAndPortsByIfIndex() throws Exception
	{
		PortMacDataRetriever ret = new PortMacDataRetriever();
		ret.setUpTarget("127.0.0.1", "public", target(true));
		Hashtable macs = ret.getPortMacHash();
		assertEquals(1, macs.size());
		// Octets come back as space-separated hex pairs, keyed by the port number as a string.
		assertEquals("00 11 22 33 44 66", macs.get("2"));
		assertEquals("2", ret.getIfIndexPortHash().get("1"));
	}

	@Test
	void needsTheBridgeMibAndAnAnswer() throws Exception
	{
		PortMacDataRetriever ret = new PortMacDataRetriever();
		ret.setUpTarget("127.0.0.1", "public", target(false));
		assertNull(ret.getPortMacHash());

		ret.setUpTarget("127.0.0.1", "wrong", target(true));
		assertTrue(ret.getPortMacHash().isEmpty());
		assertTrue(ret.getIfIndexPortHash().isEmpty());
	}
}
