/*
 * Exercises the store's database-backed collections (hashtable, vector table, property table,
 * indexed and scheduler vectors) through NmsUtil.relapi after FrameworkAPI.init. Each table used
 * has a DBStoreTest name and is dropped both before the first test and after the last, so
 * leftovers from an earlier run cannot change counts such as size() == 2. Several tests share a
 * table (DBStoreTestHash, DBStoreTestVectors, DBStoreTestScheduler). Because setMaxValue is
 * static, the tests that change it reset it to 0 in finally.
 */
package com.adventnet.nms.store;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database-backed tables the modules keep their state in, on the server's database in tables
 * of their own: what is put is read back, inside a rolled-back transaction nothing stays.
 */
class DBStoreTest
{
	@BeforeAll
	static void open() throws Exception
	{
		FrameworkAPI.init();
		// Reuses the @AfterAll drop so each run begins without these tables.
		drop();
	}

	@AfterAll
	static void drop() throws Exception
	{
		NmsUtil.relapi.execute("drop table if exists DBStoreTestHash");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestVectors");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestProps");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestIndexed");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestScheduler");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestTimes");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestPaged");
		NmsUtil.relapi.execute("drop table if exists DBStoreTestLinks");
	}

	@Test
	void schedulerVectorRestoreLoadsItsRows() throws Exception
	{
		DBSchedulerVector stored = new DBSchedulerVector("DBStoreTestScheduler", null, true);
		stored.addElement(20, "poll2");
		stored.addElement(10, "poll1");
		// Set to -1 only around restoring a fresh instance and put back to 0 afterwards; being
		// static, it would otherwise affect every later test.
		DBSchedulerVector.setMaxValue(-1);
		try
		{
			DBSchedulerVector restored = new DBSchedulerVector("DBStoreTestScheduler", null, false);
			restored.restore();
			// Both rows, added under times 20 and 10, must be loaded from the table.
			assertEquals(2, restored.size());
		}
		finally
		{
			DBSchedulerVector.setMaxValue(0);
		}
	}

	@Test
	void schedulerVectorCountsARowRemovedByTimeOnce() throws Exception
	{
		DBSchedulerVector.setMaxValue(-1);
		try
		{
			DBSchedulerVector times = new DBSchedulerVector("DBStoreTestTimes", null, true);
			times.addElement(10, "poll1");
			times.addElement(10, "poll2");
			times.addElement(20, "poll3");
			// Removing time 10 takes poll1 and poll2; removing poll1 again must not be counted a
			// second time, so 3 - 2 leaves 1, not 0.
			times.removeElement(10L);
			times.removeElement("poll1");
			assertEquals(1, times.size());
		}
		finally
		{
			DBSchedulerVector.setMaxValue(0);
		}
	}

	@Test
	void hashtableEnumeratesEveryKeyOnceWhenTheCacheHoldsOnlySome() throws Exception
	{
		// A limit of 2 with three entries; after clearCache only node3 is fetched back, so the
		// cache holds one key while the table holds three.
		DBHashtable.setMaxValue(2);
		try
		{
			DBHashtable table = new DBHashtable("DBStoreTestPaged", "KEYSTRING", "VALUESTRING", null, true);
			table.put("node1", "up");
			table.put("node2", "up");
			table.put("node3", "down");
			table.clearCache();
			table.get("node3");
			Vector keys = new Vector();
			for (Enumeration e = table.keys(); e.hasMoreElements();)
				keys.add(e.nextElement());
			// Sorted because the enumeration order is not fixed; the check is that each key
			// appears exactly once.
			keys.sort(null);
			assertEquals(List.of("node1", "node2", "node3"), keys);
		}
		finally
		{
			DBHashtable.setMaxValue(0);
		}
	}

	@Test
	void hashtableKeepsItsEntriesAndForgetsARolledBackOne() throws Exception
	{
		DBHashtable table = new DBHashtable("DBStoreTestHash", "KEYSTRING", "VALUESTRING", null, true);
		table.put("community", "public");
		table.put("retries", "2");
		assertEquals("public", table.getProperty("community"));
		assertEquals(2, table.size());
		// As in java.util.Hashtable, contains looks at values, so "2" is found as the value of
		// retries.
		assertTrue(table.contains("2"));

		// timeout is put inside a transaction that is then rolled back; a new instance reading the
		// same table must not find it.
		NmsUtil.relapi.getTransactionAPI().begin();
		table.put("timeout", "5");
		NmsUtil.relapi.getTransactionAPI().rollback("test");
		assertNull(new DBHashtable("DBStoreTestHash", "KEYSTRING", "VALUESTRING", null, false).getProperty("timeout"));
	}

	@Test
	void creatingATableThatExistsLeavesNoTransactionOpen() throws Exception
	{
		new DBHashtable("DBStoreTestHash", "KEYSTRING", "VALUESTRING", null, true);
		new DBHashtable("DBStoreTestHash", "KEYSTRING", "VALUESTRING", null, true);
		new DBVectortable("DBStoreTestVectors", "KEYSTRING", "VALUESTRING", false, null, true);
		new DBVectortable("DBStoreTestVectors", "KEYSTRING", "VALUESTRING", false, null, true);
		new DBPropertytable("DBStoreTestProps", "KEYSTRING", "PROPKEY", "PROPVALUE", false, null, true);
		new DBPropertytable("DBStoreTestProps", "KEYSTRING", "PROPKEY", "PROPVALUE", false, null, true);
		new DBIndexedVector("DBStoreTestIndexed", null, true);
		new DBIndexedVector("DBStoreTestIndexed", null, true);
		new DBSchedulerVector("DBStoreTestScheduler", null, true);
		new DBSchedulerVector("DBStoreTestScheduler", null, true);
		// Each type is created twice on an existing table; afterwards relapi must report no open
		// transaction.
		assertFalse(NmsUtil.relapi.isInTransaction());
	}

	@Test
	void vectortableKeepsEachKeysValuesInOrder() throws Exception
	{
		DBVectortable table = new DBVectortable("DBStoreTestVectors", "KEYSTRING", "VALUESTRING", false, null, true);
		Vector nodes = new Vector();
		nodes.add("node1");
		nodes.add("node2");
		table.put("net1", nodes);
		assertEquals(nodes, table.get("net1"));
		// remove(key, value) drops one value from the key's list, so two values become one and
		// node2 remains.
		table.remove("net1", "node1");
		assertEquals(1, table.get("net1").size());
		assertTrue(table.contains("node2"));
		// A key that was never put returns null, not an empty Vector.
		assertNull(table.get("net2"));
	}

	@Test
	void vectortablePutAndRemoveHandBackThePreviousValues() throws Exception
	{
		DBVectortable table = new DBVectortable("DBStoreTestVectors", "KEYSTRING", "VALUESTRING", false, null, true);
		Vector routers = new Vector();
		routers.add("router1");
		routers.add("router2");
		Vector switches = new Vector();
		switches.add("switch1");
		table.put("net3", routers);
		// put on an existing key hands back the previous Vector; a second instance on the same
		// table then removes and returns the new one.
		assertEquals(routers, table.put("net3", switches));
		assertEquals(switches, new DBVectortable("DBStoreTestVectors", "KEYSTRING", "VALUESTRING", false, null, false).remove("net3"));
		// After that removal, the first instance no longer finds the key either.
		assertNull(table.get("net3"));
	}

	@Test
	void vectortableAppendsAndFindsAValueUnderEveryKey() throws Exception
	{
		DBVectortable table = new DBVectortable("DBStoreTestLinks", "KEYSTRING", "VALUESTRING", false, null, true);
		table.put("map1", new Vector(List.of("link1")));
		// append extends map1's list and starts a new one for map2; getKeys then finds both keys
		// holding link2, and getDistinctValues lists link2 only once.
		table.append("map1", new Vector(List.of("link2")));
		table.append("map2", new Vector(List.of("link2")));
		assertEquals(List.of("link1", "link2"), table.get("map1"));
		assertTrue(table.deepContains("link2"));
		assertEquals(List.of("map1", "map2"), table.getKeys("link2"));
		assertEquals(List.of("link1", "link2"), table.getDistinctValues());
	}
}
