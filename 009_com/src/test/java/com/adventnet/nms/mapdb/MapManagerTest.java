/*
 * Tests the map module started as the server starts it, through MapManager.callMain, on a home and
 * database of its own. Maps are added through MapAPI with their symbols and links, and their place
 * in the PanelTree table is read back with plain JDBC. Custom maps with criteria are covered, and
 * so are the maps the topology's network and node updates create. start runs once before all tests
 * and sets the static manager and api that every test uses, and stop drops the database at the
 * end. Each test works on map names of its own, so the tests can share the database.
 */
package com.adventnet.nms.mapdb;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TestHome;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The map module of the back end as the server starts it (MapManager callMain), on a home and
 * database of its own: a map made through MapAPI gets its symbols and links, keeps them with their
 * properties and its tree node, and goes with them; a network the topology adds gets a map that
 * lists the network's nodes.
 */
class MapManagerTest
{
	/**
	 * Name of the test database, which replaces the main database's name in the URL.
	 */
	private static final String DB = "webnms_maps_map";
	private static String url;
	private static String user;
	private static String password;
	private static MapManager manager;
	private static MapAPI api;

	@BeforeAll
	static void start() throws Exception
	{
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// The main database's URL with its database name swapped for DB, so that every query here
		// and the final drop reach only the test database.
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		TestHome.start(TestHome.create("maps", DB, true, "conf", "classes/hbnlib"), true, false);
		manager = new MapManager();
		// callMain runs after TestHome.start, so the map module starts on the test home and
		// database.
		manager.callMain(null);
		assertTrue(manager.isInitialized());
		api = (MapAPI) NmsUtil.getAPI("MapAPI");
		// The MapAPI registered with NmsUtil is the manager itself, so the tests can call the same
		// object as api or as manager.
		assertSame(manager, api);
	}

	@AfterAll
	static void stop() throws Exception
	{
		// Connects to the server without a database, since the URL's "/"+DB is replaced by "/", so
		// that the test database can be dropped.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	/**
	 * Builds Properties from alternating keys and values: props("label", "Lab", "x", "20") gives
	 * label=Lab and x=20. An odd count throws at pairs[i + 1].
	 */
	private static Properties props(String... pairs)
	{
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
		{
			p.put(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	/**
	 * Counts the MapDB rows of the node in PanelTree. count(*) always returns one row, and
	 * rs.next() moves onto it before getInt.
	 */
	private static int treeNodes(String node) throws Exception
	{
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement();
			ResultSet rs = st.executeQuery("select count(*) from PanelTree where NODEID='" + node + "' and MODULENAME='MapDB'"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void mapKeepsItsSymbolsAndLinksUntilItIsDeleted() throws Exception
	{
		assertTrue(api.addMap("lab.netmap", props("label", "Lab", "imageName", "lab.png")));
		// A second addMap under a name that already exists returns false, and only one tree node
		// remains.
		assertFalse(api.addMap("lab.netmap", props("label", "Other")));
		assertEquals(1, treeNodes("lab.netmap"));
		assertTrue(api.addSymbol("router", props("mapName", "lab.netmap", "x", "20", "y", "30", "label", "router")));
		assertTrue(api.addSymbol("switch", props("mapName", "lab.netmap", "label", "switch")));
		assertTrue(api.addLink("router-switch", props("mapName", "lab.netmap", "source", "router", "dest", "switch", "thickness", "5")));
		// A symbol whose mapName names no map is refused.
		assertFalse(api.addSymbol("ghost", props("mapName", "nowhere.netmap")));

		assertEquals("Lab", api.getMap("lab.netmap").getProperties().get("label"));
		assertEquals(MapDB.DEFAULTMAP, api.getMap("lab.netmap").getType());
		// Three names for two symbols and one link: links are listed among the symbol names.
		assertEquals(3, api.getSymbolNames("lab.netmap").size());
		Properties router = api.getSymbolProperties("router", "lab.netmap");
		assertEquals("20", router.get("x"));
		assertEquals("30", router.get("y"));
		Properties link = api.getLinkProperties("router-switch", "lab.netmap");
		assertEquals("router", link.get("source"));
		assertEquals("switch", link.get("dest"));
		assertEquals("5", link.get("thickness"));

		// An update with only mapName and x changes x, and the new value is read back.
		assertTrue(api.updateSymbol("router", props("mapName", "lab.netmap", "x", "99")));
		assertEquals("99", api.getSymbolProperties("router", "lab.netmap").get("x"));

		// Deleting the map also removes its symbols and its tree node, as the next checks show.
		assertTrue(api.deleteMap("lab.netmap"));
		assertFalse(api.doesTheMapExist("lab.netmap"));
		assertTrue(api.getSymbolNames("lab.netmap").isEmpty());
		assertEquals(0, treeNodes("lab.netmap"));
	}

	/**
	 * The PARENT of the node's MapDB row, or null when there is no row.
	 */
	private static String treeParent(String node) throws Exception
	{
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement();
			ResultSet rs = st.executeQuery("select PARENT from PanelTree where NODEID='" + node + "' and MODULENAME='MapDB'"))
		{
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void mapsWithoutAParentGoUnderMapsAndOneWithAParentUnderIt() throws Exception
	{
		assertTrue(api.addMap("first.netmap", props("label", "First")));
		assertTrue(api.addMap("second.netmap", props("label", "Second")));
		assertTrue(api.addMap("child.netmap", props("label", "Child", "parentNode", "first.netmap")));
		// Maps added without parentNode go under "Maps", and a map's parentNode names its parent
		// in the tree.
		assertEquals("Maps", treeParent("first.netmap"));
		assertEquals("Maps", treeParent("second.netmap"));
		assertEquals("first.netmap", treeParent("child.netmap"));
	}

	@Test
	void mapWithCriteriaIsACustomMap() throws Exception
	{
		assertTrue(api.addCustomMap("routers.netmap", props("label", "Routers"), props("type", "Router")));
		// getCustomMapNames must return exactly this one name, so no other test adds a custom map
		// to this database.
		assertEquals(new Vector(List.of("routers.netmap")), api.getCustomMapNames());
		assertFalse(api.getDefaultMapNames().contains("routers.netmap"));
		assertEquals("Router", api.getMap("routers.netmap").getCriteriaProperties().get("type"));
	}

	@Test
	void networkMapListsTheNodesOfTheNetwork() throws Exception
	{
		Network net = new Network();
		net.setName("10.1.1.0");
		// Adding a network creates a map named after it with ".netmap" appended; a node whose
		// parentNets holds that network then goes onto the map.
		manager.update("Added", net);
		SnmpNode node = new SnmpNode();
		node.setName("10.1.1.5");
		node.setParentNets(new Vector(List.of("10.1.1.0")));
		manager.update("Added", node);

		assertTrue(api.doesTheMapExist("10.1.1.0.netmap"));
		// A symbol on a network map is named by the node's name, a tab and the map's name.
		assertEquals(new Vector(List.of("10.1.1.5\t10.1.1.0.netmap")), api.getSymbolNames("10.1.1.0.netmap"));
		assertEquals(new Vector(List.of("10.1.1.5\t10.1.1.0.netmap")), api.getSymbolNamesAssociatedWithObject("10.1.1.5"));

		// Deleting the node empties the map, and deleting the network removes the map.
		manager.update("Deleted", node);
		assertTrue(api.getSymbolNames("10.1.1.0.netmap").isEmpty());
		manager.update("Deleted", net);
		assertFalse(api.doesTheMapExist("10.1.1.0.netmap"));
	}
}
