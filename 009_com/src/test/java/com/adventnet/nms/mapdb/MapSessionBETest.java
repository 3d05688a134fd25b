/*
 * Drives the map module over the BE socket as an FE would, sending length-prefixed NmsPDU frames,
 * and also as a client of an FE started inside the same process. start opens the BE server socket
 * on a free port and starts authorization, MapManager, the FE and MapFE. It then connects the
 * static socket fe and sends READY and CLIENTS_UP_TRUE before any request goes out. A request's
 * data is built with DataOutputStream, and its first int is the request type. reply reads frames
 * until it finds one that is not an update, and checks that it is a MAP_CLIENT reply for the
 * expected uid. The tests share this one connection and the map database.
 */
package com.adventnet.nms.mapdb;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The map clients' requests (MAP_CLIENT) on the BE socket, as an FE hands them on, reaching the map
 * module's session (MapSessionBE, made by MapServerBE for each FE session); and a map client on an
 * FE (started inside the BE) whose map session (MapSessionForwarder) takes some requests itself and
 * hands the others on. On a home and database of their own.
 */
class MapSessionBETest
{
	private static final String DB = "webnms_maps_session";
	/**
	 * The uid that requests on fe carry unless a test names another; replies come back under it.
	 */
	private static final String UID = "1+NOAUTH";
	private static String url;
	private static String user;
	private static String password;
	/**
	 * The one socket acting as the FE; send and reply use it when no socket is given.
	 */
	private static Socket fe;

	@BeforeAll
	static void start() throws Exception
	{
		DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
		// The main database's URL with its database name replaced by DB.
		url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
		user = main.getUserName();
		password = main.getPassword();
		TestHome.start(TestHome.create("mapsession", DB, true, "conf", "classes/hbnlib", "mapdata/menus", "listmenus"), true, false);
		// Port 0 lets the system choose a free port, which the connection below reads back with
		// getLocalPort.
		PureServerUtilsBE.initializeServerSocketBE(0);
		// the users' scopes of the maps, which a save keeps to
		new AuthorizationModule().callMain(new String[]{"EXPIRATION_CHECK_INTERVAL", "0"});
		MapManager manager = new MapManager();
		manager.callMain(null);
		// The map module must be up before the FE half and the socket requests that reach it.
		assertTrue(manager.isInitialized());
		// the FE inside the BE, with the map module's FE half
		NmsUtil.webNMSModulesStarted = true;
		new NmsMainFE().callMain(new String[0]);
		new MapFE().callMain(new String[0]);

		fe = new Socket("127.0.0.1", PureServerUtilsBE.serverSocketBE.getLocalPort());
		// A 20-second read timeout makes a missing reply fail the test with an exception rather
		// than hang it.
		fe.setSoTimeout(20000);
		// The FE's opening frames, READY with no data and then CLIENTS_UP_TRUE with one zero byte,
		// go out before any MAP_CLIENT request.
		send("READY", new byte[0]);
		send("CLIENTS_UP_TRUE", new byte[]{0});
	}

	@AfterAll
	static void stop() throws Exception
	{
		fe.close();
		// Connects without a database name so that the test database itself can be dropped.
		try (Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), user, password); Statement st = c.createStatement())
		{
			st.execute("drop database if exists " + DB);
		}
	}

	private static void send(String id, byte[] data) throws Exception
	{
		send(fe, UID, id, data);
	}

	/**
	 * Frames a request as its serialized NmsPDU preceded by the length as a four-byte int, the
	 * same layout reply reads back.
	 */
	private static void send(Socket to, String uid, String id, byte[] data) throws Exception
	{
		byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(id, uid, data));
		DataOutputStream out = new DataOutputStream(to.getOutputStream());
		out.writeInt(pdu.length);
		out.write(pdu);
		out.flush();
	}

	/** The next reply to the map client. */
	private static DataInputStream reply() throws Exception
	{
		return reply(fe, UID);
	}

	/** The next reply to the client of this uid, past the updates ("0") the session sends it meanwhile. */
	private static DataInputStream reply(Socket from, String uid) throws Exception
	{
		// Reads one frame at a time: a length, then exactly that many bytes. Frames under uid "0"
		// are updates and are skipped, unless uid "0" is the one asked for, in which case the
		// first frame is returned.
		DataInputStream in = new DataInputStream(from.getInputStream());
		NmsPDU reply;
		do
		{
			byte[] pdu = new byte[in.readInt()];
			in.readFully(pdu);
			reply = NmsPDU.deSerializeNmsPDU(pdu);
		}
		while (reply.uniqueID.equals("0") && !uid.equals("0"));
		assertEquals("MAP_CLIENT", reply.id);
		assertEquals(uid, reply.uniqueID);
		// Returns only the reply's data, so the caller reads its fields in the order the session
		// wrote them.
		return new DataInputStream(new ByteArrayInputStream(reply.data));
	}

	/**
	 * Writes Properties as a length followed by the bytes from NmsUtil.serializeProperties; an odd
	 * count of strings throws.
	 */
	private static void writeProps(DataOutputStream out, String... pairs) throws Exception
	{
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
		{
			p.put(pairs[i], pairs[i + 1]);
		}
		byte[] data = NmsUtil.serializeProperties(p);
		out.writeInt(data.length);
		out.write(data);
	}

	/** A client's socket to the FE, on the port the FE writes (conf/transportProvider.conf: the working directory's html/). */
	private static Socket feClient() throws Exception
	{
		// The file holds the port as text, and trim drops any whitespace around it before parsing.
		Socket client = new Socket("127.0.0.1", Integer.parseInt(new String(Files.readAllBytes(new File("html/NMSSocketPort.html").toPath())).trim()));
		client.setSoTimeout(20000);
		return client;
	}

	/** Request 5, a map saved by its client: its properties, containers, symbols, links and groups. */
	private static void save(String map, String... symbols) throws Exception
	{
		save(fe, UID, map, symbols);
	}

	/**
	 * The request holds type 5, "mapdata", the map name, the map's properties, a zero count of
	 * containers, the symbols, one link and a zero count of groups, then "over". Each symbol's x
	 * is ten times its name's length, so "gw" gets 20. The reply must be 5, the map name and "OK".
	 */
	private static void save(Socket client, String uid, String map, String... symbols) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(5);
		out.writeUTF("mapdata");
		out.writeUTF(map);
		writeProps(out, "name", map, "label", "Floor 1");
		out.writeInt(0);
		out.writeInt(symbols.length);
		for (String symbol : symbols)
		{
			writeProps(out, "name", symbol, "label", symbol, "x", String.valueOf(symbol.length() * 10));
		}
		// Every save carries the same single link, from gw to pc.
		out.writeInt(1);
		writeProps(out, "name", "gw-pc", "source", "gw", "dest", "pc", "thickness", "2");
		out.writeInt(0);
		out.writeUTF("over");
		send(client, uid, "MAP_CLIENT", bytes.toByteArray());
		DataInputStream in = reply(client, uid);
		assertEquals(5, in.readInt());
		assertEquals(map, in.readUTF());
		assertEquals("OK", in.readUTF());
	}

	@Test
	void aMapSavedByItsClientIsStoredAndKeepsOnlyWhatTheNextSaveHolds() throws Exception
	{
		// Checks the save through the server's own MapAPI rather than through the socket.
		MapAPI api = MapManager.mapapi;
		save("floor.netmap", "gw", "pc", "printer");
		assertTrue(api.doesTheMapExist("floor.netmap"));
		assertEquals("Floor 1", api.getMap("floor.netmap").getProperties().get("label"));
		// Three symbols plus the link make four names.
		assertEquals(4, api.getSymbolNames("floor.netmap").size());
		assertEquals("20", api.getSymbolProperties("gw", "floor.netmap").get("x"));
		assertEquals("pc", api.getLinkProperties("gw-pc", "floor.netmap").get("dest"));

		// The second save lists only gw and pc, so printer is dropped and two symbols and the link
		// remain.
		save("floor.netmap", "gw", "pc");
		assertEquals(3, api.getSymbolNames("floor.netmap").size());
		assertNull(api.getSymbolProperties("printer", "floor.netmap"));
	}

	@Test
	void aCommandRunForTheClientSendsBackWhatItPrinted() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Request 10 runs the command. The reply, type 12, carries what the command printed, which
		// is trimmed before it is compared.
		out.writeInt(10);
		out.writeUTF("echo reached 127.0.0.1");
		send("MAP_CLIENT", bytes.toByteArray());
		DataInputStream in = reply();
		assertEquals(12, in.readInt());
		assertEquals("reached 127.0.0.1", in.readUTF().trim());
	}

	@Test
	void aClientsCommandStillRunningHoldsOffItsNextUntilTheClientStopsIt() throws Exception
	{
		// The tail never ends, so it is still running when the second run arrives, and that run is
		// answered with 13. Request 11 stops the running command, and the next reply is then the
		// output of the new run.
		command(10, "tail -f /dev/null 127.0.0.1");
		command(10, "echo again 127.0.0.1");
		DataInputStream in = reply();
		assertEquals(13, in.readInt());
		command(11);
		command(10, "echo after 127.0.0.1");
		in = reply();
		assertEquals(12, in.readInt());
		assertEquals("after 127.0.0.1", in.readUTF().trim());
	}

	/** Request 10 (run), 11 (stop) or 23 (start an application) of the map client. */
	private static void command(int type, String... command) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(type);
		for (String c : command)
		{
			out.writeUTF(c);
		}
		send("MAP_CLIENT", bytes.toByteArray());
	}

	/** A client of the FE whose session's user holds no operation (the BE knows no user for it). */
	private static final String GUEST = "9+guest";

	@Test
	void aCommandOfAClientNotAllowedToEditMapsIsRefused() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(10);
		out.writeUTF("echo reached 127.0.0.1");
		send(fe, GUEST, "MAP_CLIENT", bytes.toByteArray());
		// 13 is the answer that each refusal here shares with the busy case of the running
		// command.
		assertEquals(13, reply(fe, GUEST).readInt());
	}

	@Test
	void anApplicationOfAClientNotAllowedToEditMapsIsNotStarted() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(23);
		out.writeUTF("echo started");
		send(fe, GUEST, "MAP_CLIENT", bytes.toByteArray());
		assertEquals(13, reply(fe, GUEST).readInt());
	}

	@Test
	void aClassOfAClientNotAllowedToEditMapsIsNotInvoked() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Request 29 names a class, then its arguments as a length and a serialized String array,
		// here an empty one.
		out.writeInt(29);
		out.writeUTF("java.lang.Object");
		byte[] args = NmsUtil.serializeObject(new String[0]);
		out.writeInt(args.length);
		out.write(args);
		send(fe, GUEST, "MAP_CLIENT", bytes.toByteArray());
		assertEquals(13, reply(fe, GUEST).readInt());
	}

	@Test
	void theMapFiltersAreNotSetForAClientNotAllowedToEditMaps() throws Exception
	{
		// the runtime administration of the map filter file (603): set (505) to a node of no filters
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The request wraps another request: 1000, the client's id "MAP_CLIENT", then 603 and 505
		// as the comment above names them, then the serialized XMLNode as a length and bytes.
		out.writeInt(1000);
		out.writeUTF("MAP_CLIENT");
		out.writeInt(603);
		out.writeInt(505);
		byte[] node = NmsUtil.serializeObject(new XMLNode());
		out.writeInt(node.length);
		out.write(node);
		send(fe, GUEST, "MAP_CLIENT", bytes.toByteArray());
		assertEquals(13, reply(fe, GUEST).readInt());
		// After the refusal, no map.filters file exists under the root directory's conf.
		assertFalse(new File(PureUtils.rootDir + "conf/map.filters").exists());
	}

	@Test
	void aClassOfAClientOnTheFENotAllowedToEditMapsIsNotInvokedThere() throws Exception
	{
		// On the FE, request 100 with the user name opens the client's map session under uid "4".
		// Request 28 then names a class and its arguments in the same layout as request 29 on the
		// BE.
		try (Socket client = feClient())
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(100);
			out.writeUTF("guest");
			send(client, "4", "MAP_CLIENT", bytes.toByteArray());
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			out.writeInt(28);
			out.writeUTF("java.lang.Object");
			byte[] args = NmsUtil.serializeObject(new String[0]);
			out.writeInt(args.length);
			out.write(args);
			send(client, "4", "MAP_CLIENT", bytes.toByteArray());
			assertEquals(13, reply(client, "4").readInt());
		}
	}

	@Test
	void aMapSymbolIsNotDeletedOnTheFEForAClientNotAllowedToEditMaps() throws Exception
	{
		// The map and its symbol are made on the server first, so that a refused delete can be
		// seen: the symbol still has properties afterwards.
		Properties map = new Properties();
		map.setProperty("label", "Yard");
		assertTrue(MapManager.mapapi.addMap("yard.netmap", map));
		Properties symbol = new Properties();
		symbol.setProperty("name", "crane");
		symbol.setProperty("label", "crane");
		assertTrue(MapManager.mapapi.addSymbol("yard.netmap", symbol));
		try (Socket client = feClient())
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(100);
			out.writeUTF("guest");
			send(client, "5", "MAP_CLIENT", bytes.toByteArray());
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			// Request 32 with "mapsymbol", the symbol and the map; the reply is 32 followed by
			// false.
			out.writeInt(32);
			out.writeUTF("mapsymbol");
			out.writeUTF("crane");
			out.writeUTF("yard.netmap");
			send(client, "5", "MAP_CLIENT", bytes.toByteArray());
			DataInputStream in = reply(client, "5");
			assertEquals(32, in.readInt());
			assertFalse(in.readBoolean());
		}
		assertNotNull(MapManager.mapapi.getSymbolProperties("crane", "yard.netmap"));
	}

	@Test
	void aClientWithOnlyTheMapOpenSavesAMapAsTheUserItsClientDetailsName() throws Exception
	{
		// a user of group Admin, whose view holds Map Editing Operations
		((AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI")).createUser("ops", "Admin", "public");
		try (Socket client = feClient())
		{
			// MainSocketClient's CLIENT_DETAILS, then the map screen's first request
			Properties details = new Properties();
			details.setProperty("USER_NAME", "ops");
			// CLIENT_DETAILS carries a serialized Properties with USER_NAME and goes out under uid
			// "0", before the map session's request 100 under uid "2".
			send(client, "0", "CLIENT_DETAILS", NmsUtil.serializeObject(details));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(100);
			out.writeUTF("ops");
			send(client, "2", "MAP_CLIENT", bytes.toByteArray());
			save(client, "2", "den.netmap", "gw", "pc");
		}
		// The save under uid "2" stored both symbols and the link.
		assertEquals(3, MapManager.mapapi.getSymbolNames("den.netmap").size());
	}

	@Test
	void aMapMadeOnTheServerGoesToTheMapClientOnTheFEForItsTree() throws Exception
	{
		try (Socket client = feClient())
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(100);
			out.writeUTF("root");
			send(client, "NOAUTH", "MAP_CLIENT", bytes.toByteArray());
			Properties map = new Properties();
			map.setProperty("label", "Attic");
			// The map is added on the server after the client's session is open, so the update is
			// sent to this client.
			assertTrue(MapManager.mapapi.addMap("attic.netmap", map));
			// the map session's update (MASClient reads it: addmapdb, the map, its properties, no criteria, its tree node's)
			DataInputStream in = reply(client, "0");
			assertEquals(8, in.readInt());
			assertEquals("addmapdb", in.readUTF());
			assertEquals("attic.netmap", in.readUTF());
			// Skips the map's serialized properties by their length.
			in.skipBytes(in.readInt());
			assertEquals(0, in.readInt());
			assertEquals(1, in.readInt());
			// The tree node's properties, read by their length, must name a parentNode.
			byte[] panel = new byte[in.readInt()];
			in.readFully(panel);
			assertNotNull(NmsUtil.deSerializeProperties(panel).getProperty("parentNode"));
		}
	}

	@Test
	void aMapClientOnTheFEAddsAMapThereAndSavesItThroughTheBE() throws Exception
	{
		// a user of group Admin, whose view holds Map Editing Operations
		((AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI")).createUser("root", "Admin", "public");
		try (Socket client = feClient())
		{
			// the client's first request: its user (the session then converts the menus of the home)
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(100);
			out.writeUTF("root");
			send(client, "NOAUTH", "MAP_CLIENT", bytes.toByteArray());
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			// Request 31 carries the user, the map name, the map's properties and a zero count.
			// The reply is 31, the map name and true, and the map then exists on the server with
			// its label.
			out.writeInt(31);
			out.writeUTF("root");
			out.writeUTF("hall.netmap");
			writeProps(out, "label", "Hall");
			out.writeInt(0);
			send(client, "NOAUTH", "MAP_CLIENT", bytes.toByteArray());
			DataInputStream in = reply(client, "NOAUTH");
			assertEquals(31, in.readInt());
			assertEquals("hall.netmap", in.readUTF());
			assertTrue(in.readBoolean());
			assertEquals("Hall", MapManager.mapapi.getMap("hall.netmap").getProperties().get("label"));

			// The same client's save goes through the FE to the BE and stores the two symbols and
			// the link.
			save(client, "NOAUTH", "hall.netmap", "gw", "pc");
			assertEquals(3, MapManager.mapapi.getSymbolNames("hall.netmap").size());
		}
	}
}
