/*
 * Starts the map back end and front end in the test JVM on a database named webnms_maps_fe, with
 * an RMI registry on a free port and a small HTTP server that answers the binder's connection
 * check. The tests then use the registry bindings and the MapSessionBean from
 * MapFE.getMapSession() to add, read, update and delete maps, symbols and links, to count the
 * statements opened for one query, and to read symbols filtered by a swapped-in custom-view scope.
 * The database is dropped after all tests.
 */
package com.adventnet.nms.fe.map;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.db.util.ConnectionFetcher;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.mapdb.MapAPIProxyImpl;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.security.authorization.CustomViewScopeAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The map front end (MapFE callMain, apart from the BE's JVM) over the map module of the back end,
 * on a home and database of their own: its APIs in the registry, and a map made, filled, read back
 * and deleted through the FE's map session.
 */
class MapFETest
{
	private static final String DB = "webnms_maps_fe";
	private static String url;
	private static String user;
	private static String password;
	private static HttpServer web;

	@BeforeAll
	static void start() throws Exception
	{
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// The same server is used under another database name: in a URL ending in /webnms, for
		// example, /webnms becomes /webnms_maps_fe.
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		TestHome.start(TestHome.create("mapfe", DB, true, "conf", "classes/hbnlib"), true, false);
		// A socket bound to port 0 yields a free port for setRmiLookUpPort, and try-with-resources
		// closes it at once so the port is free again.
		try (ServerSocket free = new ServerSocket(0))
		{
			NmsUtil.setRmiLookUpPort(free.getLocalPort());
		}
		LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
		NmsFEUtil.setDatabaseName(PureServerUtils.getDatabaseName());
		// The binder waits for the web server's connection check before it binds the remote objects.
		web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		web.createContext("/", x -> {
			byte[] ok = "Successfully".getBytes();
			x.sendResponseHeaders(200, ok.length);
			x.getResponseBody().write(ok);
			x.close();
		});
		web.start();
		System.setProperty("webserver.port", String.valueOf(web.getAddress().getPort()));

		// The back-end map module starts before the front end, and isInitialized confirms that
		// MapFE reports itself started after callMain.
		new MapManager().callMain(null);
		MapFE fe = new MapFE();
		fe.callMain(new String[0]);
		assertTrue(fe.isInitialized());
	}

	@AfterAll
	static void stop() throws Exception
	{
		web.stop(0);
		// Connecting with the database name removed from the URL reaches the server itself, so the
		// test database can be dropped.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	/**
	 * Builds Properties from alternating keys and values, so props("x", "40") maps x to 40; an odd
	 * number of arguments makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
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

	@Test
	void callMainBindsMapAPIAndThinMapAPI() throws Exception
	{
		assertTrue(NmsUtil.getAPI("MapAPI") instanceof MapAPIProxyImpl);
		// ThinMapAPI may not be bound yet when callMain returns, so its bind status is polled
		// every 100 ms for up to 300 tries, about 30 seconds, before the lookup.
		for (int i = 0; i < 300 && RMIUtil.getRMIBindStatus("ThinMapAPI") != RMIUtil.BOUND_IN_REGISTRY; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).lookup("ThinMapAPI") instanceof ThinMapAPI);
		assertTrue(LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).lookup("MapAPI") instanceof com.adventnet.nms.mapdb.MapAPI);
	}

	@Test
	void aMapMadeThroughTheFrontEndIsReadBackAndDeleted() throws Exception
	{
		MapSessionBean session = MapFE.getMapSession();
		assertNotNull(session);
		assertTrue(session.addMap("root", "office.netmap", props("label", "Office")));
		assertTrue(session.doesTheMapExist("root", "office.netmap"));
		assertTrue(session.getMapNames("root").contains("office.netmap"));
		assertTrue(session.addSymbol("root", "office.netmap", props("name", "gw", "x", "40", "y", "50", "label", "gateway")));
		assertTrue(session.addSymbol("root", "office.netmap", props("name", "pc", "label", "pc")));
		assertTrue(session.addLink("root", "office.netmap", props("name", "gw-pc", "source", "gw", "dest", "pc", "thickness", "3")));

		assertEquals(3, session.getSymbolNames("root", "office.netmap").size());
		Properties gw = session.getSymbolProperties("root", "office.netmap", "gw");
		assertEquals("40", gw.get("x"));
		assertEquals("gateway", gw.get("label"));
		Properties link = session.getLinkProperties("root", "office.netmap", "gw-pc");
		assertEquals("gw", link.get("source"));
		assertEquals("3", link.get("thickness"));

		assertTrue(session.updateSymbol("root", "office.netmap", props("name", "gw", "x", "70")));
		assertEquals("70", session.getSymbolProperties("root", "office.netmap", "gw").get("x"));
		assertTrue(session.deleteMap("root", "office.netmap"));
		assertFalse(session.doesTheMapExist("root", "office.netmap"));
		assertTrue(session.getSymbolNames("root", "office.netmap").isEmpty());
	}

	@Test
	void readingTheSymbolNamesOfAMapClosesTheStatement() throws Exception
	{
		Connection real = NmsUtil.relapi.getConnection();
		Vector<Statement> made = new Vector<Statement>();
		// A dynamic proxy forwards every Connection call to the real connection and records each
		// Statement it returns, so the test can count and inspect them.
		Connection watched = (Connection) Proxy.newProxyInstance(MapFETest.class.getClassLoader(), new Class[] {Connection.class}, (proxy, method, args) -> {
			Object result = method.invoke(real, args);
			if (result instanceof Statement)
			{
				made.add((Statement) result);
			}
			return result;
		});
		DBConnectionUtil.getInstance().setConnectionFetcher(new ConnectionFetcher()
		{
			public Connection getConnection() { return watched; }
			public boolean isInTransaction() { return false; }
		});
		try
		{
			MapFE.getMapSession().getSymbolNames("root", "office.netmap");
		}
		finally
		{
			// The fetcher is reset in finally so the watched connection is not left installed for
			// later tests if the query throws.
			DBConnectionUtil.getInstance().setConnectionFetcher(null);
		}
		// Exactly one statement is opened for the lookup, and it must already be closed when
		// getSymbolNames returns.
		assertEquals(1, made.size());
		assertTrue(made.get(0).isClosed());
	}

	@Test
	void theSymbolsOfAGroupComeWithTheirUserProperties() throws Exception
	{
		MapSessionBean session = MapFE.getMapSession();
		try (Statement st = NmsUtil.relapi.getConnection().createStatement())
		{
			// The insert gives values in column order NAME, MAPNAME, PROPVAL, PROPNAME, so rack2
			// on lab.netmap gets floor = 3, which the group read must merge into the symbol's
			// properties.
			st.execute("create table if not exists MAPUSERPROPS (NAME varchar(100), MAPNAME varchar(100), PROPVAL varchar(100), PROPNAME varchar(100))");
			st.execute("insert into MAPUSERPROPS values ('rack2', 'lab.netmap', '3', 'floor')");
		}
		assertTrue(session.addMap("root", "lab.netmap", props("label", "Lab")));
		assertTrue(session.addSymbol("root", "lab.netmap", props("name", "rack2", "groupName", "racks")));
		CustomViewScopeAPI before = session.cvScopeAPI;
		// With no criteria passed, the scope proxy answers getCriteria with an empty array; the
		// previous scope API is put back in finally.
		session.setCustomViewScopeAPI(scopes());
		try
		{
			Vector racks = session.getAllSymbolPropsByGroup("root", "racks");
			assertEquals(1, racks.size());
			assertEquals("3", ((Properties) racks.get(0)).get("floor"));
		}
		finally
		{
			session.setCustomViewScopeAPI(before);
		}
	}

	/** The custom-view scope API of the users: every user's scope in the maps is the given criteria. */
	private static CustomViewScopeAPI scopes(Properties... criteria)
	{
		// Only getCriteria is answered; every other method of the proxy returns null.
		return (CustomViewScopeAPI) Proxy.newProxyInstance(MapFETest.class.getClassLoader(), new Class[] {CustomViewScopeAPI.class},
			(proxy, method, args) -> method.getName().equals("getCriteria") ? criteria : null);
	}

	@Test
	void aSymbolOfAnObjectInTheUsersScopeWhoseNameHasAnApostropheIsRead() throws Exception
	{
		MapSessionBean session = MapFE.getMapSession();
		try (Statement st = NmsUtil.relapi.getConnection().createStatement())
		{
			// The doubled quote is SQL escaping, so the stored name is o'brien-pc, matching the
			// symbol's objName.
			st.execute("insert into ManagedObject (NAME, TYPE) values ('o''brien-pc', 'Node')");
		}
		assertTrue(session.addMap("root", "shop.netmap", props("label", "Shop")));
		assertTrue(session.addSymbol("root", "shop.netmap", props("name", "till", "objName", "o'brien-pc", "label", "till")));
		CustomViewScopeAPI before = session.cvScopeAPI;
		// Scoping users to type Node puts the o'brien-pc object in guest's scope, so reading the
		// map as guest has to match an object name that contains an apostrophe.
		session.setCustomViewScopeAPI(scopes(props("type", "Node")));
		try
		{
			assertTrue(session.getAllSymbolProps("guest", "shop.netmap").stream().anyMatch(p -> "till".equals(((Properties) p).get("name"))));
		}
		finally
		{
			session.setCustomViewScopeAPI(before);
		}
	}
}
