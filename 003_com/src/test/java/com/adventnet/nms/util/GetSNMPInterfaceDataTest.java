package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.adventnet.snmp.beans.SnmpTarget;

/** The ifTable/ifXTable readers against the snmpd on this machine; ifIndex 1 is the loopback. */
class GetSNMPInterfaceDataTest
{
	private static SnmpTarget target(String community)
	{
		SnmpTarget target = new SnmpTarget();
		target.setTargetHost("127.0.0.1");
		target.setCommunity(community);
		target.setSnmpVersion(1);
		target.setTimeoutInMilliSec(1000);
		return target;
	}

	@Test
	void readsTheRowOfAnInterface()
	{
		Hashtable values = new Hashtable();
		values.put("1", new Hashtable());
		new Get64BitSNMPInterfaceDataWithoutAlias().populateSNMPData(target("public"), values);
		Hashtable lo = (Hashtable) values.get("1");
		assertEquals("lo", lo.get("Descr"));
		assertEquals("24", lo.get("Type"));
		assertEquals("10000000", lo.get("Speed"));
		assertEquals("1", lo.get("AdminStatus"));
		assertEquals("1", lo.get("OperStatus"));
		assertEquals("lo", lo.get("ifName"));
		assertEquals("true", lo.get("hcTraffic"));

		// The row is replaced by an empty table, so the values checked next come from the alias
		// reader alone.
		values.put("1", new Hashtable());
		new GetSNMPInterfaceDataWithAlias().populateSNMPData(target("public"), values);
		lo = (Hashtable) values.get("1");
		assertEquals("1", lo.get("OperStatus"));
		assertEquals("lo", lo.get("ifName"));
	}

	@Test
	void anUnansweredRequestLeavesTheInterfaceUntouched()
	{
		Hashtable values = new Hashtable();
		values.put("1", new Hashtable());
		// With the wrong community the agent does not answer, and the empty row shows that the
		// reader leaves it as it was.
		new Get64BitSNMPInterfaceData().populateSNMPData(target("wrong"), values);
		assertTrue(((Hashtable) values.get("1")).isEmpty());
	}
}
