/*
 * Tests the event module on a test database and home of its own, with local servers for what its
 * filter actions reach. These are a GreenMail SMTP server, an HTTP server that records SMS
 * requests in sms, and a UDP socket that receives forwarded traps. startEventModule writes the
 * trap port, the event filters and an extra trap parser into the home, and brings up the topology
 * with one device, localhost at 127.0.0.1. It also seeds two tables and the mail server settings,
 * then starts the event module and looks up EventAPI. Traps are sent with the net-snmp commands
 * through run, and eventsWith polls EventAPI until a query finds events. The last three tests
 * check only encoding, decoding and properties of actions, and use none of the servers.
 */
package com.adventnet.nms.eventdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The event module started as BeginSmallProcess starts it (EventMgr.callMain), on a database of
 * its own, with the topology up and this machine's device in it: traps from snmptrap become events
 * through conf/trap.parsers, a trap from a device the topology does not list is dropped, an inform is acknowledged, an event added through EventAPI is
 * stored and found by a query, an event filter runs its actions (command, mail to GreenMail,
 * SMS over HTTP, trap forwarding), and the clean-up deletes the events older than its interval.
 */
class EventMgrTest
{
    static final String DB = "webnms_events_test";
    static String home;
    static GreenMail mail;
    static HttpServer http;
    /**
     * Holds the bodies the HTTP server received, one string per request.
     */
    static final Vector sms = new Vector();
    static DatagramSocket forwarded;
    static EventAPI api;
    static int trapPort;

    @BeforeAll
    static void startEventModule() throws Exception
    {
        Path dir = TestHome.create("eventmgr", DB, "conf", "classes");
        // A free UDP port for traps, found by binding to 0 and closing the socket, then written
        // into trapport.conf.
        try (DatagramSocket s = new DatagramSocket(0))
        {
            trapPort = s.getLocalPort();
        }
        Files.writeString(dir.resolve("conf/trapport.conf"), "<?xml version=\"1.0\"?>\n<TRAP_PORT><PORT trapport=\"" + trapPort + "\"/></TRAP_PORT>\n");
        // Port 0 here; the SMTP port actually bound is read later for the mail server settings.
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request body and answers smsSent with status 200.
        http.createContext("/ITMSAPMIntfServlet", ex -> {
            sms.add(new String(ex.getRequestBody().readAllBytes()));
            byte[] r = "smsSent".getBytes();
            ex.sendResponseHeaders(200, r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        http.start();
        forwarded = new DatagramSocket(0);
        // Receiving a forwarded trap fails after 10 s instead of hanging.
        forwarded.setSoTimeout(10000);
        // Events with source mysource run four actions: an echo whose output, with the source, is
        // appended to the text, a mail, an SMS to 12345 and a v2c trap to the forwarded socket.
        // Events with source wordsource run printf with the text appended.
        Files.writeString(dir.resolve("conf/event.filters"), "<EVENT_FILTERS><FILTER name=\"apiEvents\" source=\"mysource\">"
            + "<FILTER_ACTION name=\"runEcho\" className=\"com.adventnet.nms.eventdb.FilterCommand\" command=\"echo hello $source\" append=\"true\" timeout=\"10000\"/>"
            + "<FILTER_ACTION name=\"mailOps\" className=\"com.adventnet.nms.eventdb.SendEmail\" toAddress=\"ops@localhost\" fromAddress=\"nms@localhost\" subject=\"Event on $source\" message=\"$text (severity $stringseverity, entity $entity)\"/>"
            + "<FILTER_ACTION name=\"smsOps\" className=\"com.adventnet.nms.eventdb.SendSMS\" toNumber=\"12345\" message=\"$entity\"/>"
            + "<FILTER_ACTION name=\"forward\" className=\"com.adventnet.nms.eventdb.SendTrap\" peername=\"127.0.0.1\" community=\"public\" trap_port=\""
            + forwarded.getLocalPort() + "\" version=\"v2c\" trapOid=\".1.3.6.1.4.1.8072.9.1\" timeticks=\"0\"/>"
            + "</FILTER><FILTER name=\"wordEvents\" source=\"wordsource\">"
            + "<FILTER_ACTION name=\"runPrintf\" className=\"com.adventnet.nms.eventdb.FilterCommand\" command=\"printf [%s] $text\" append=\"true\" timeout=\"10000\"/>"
            + "</FILTER></EVENT_FILTERS>\n");

        // a parser whose severity is a definition: the trap's first varbind, a severity name
        Path parsers = dir.resolve("conf/trap.parsers");
        // The new parser is inserted just before the v2Trap parser; if that text is not in the
        // file, replace changes nothing.
        Files.writeString(parsers, Files.readString(parsers).replace("  <PARSER name=\"v2Trap\"",
            "  <PARSER name=\"severityFromTrap\" enable=\"true\" type=\"1\" trapOid=\".1.3.6.1.4.1.8072.2.3.0.1\" nodes=\"\" groups=\"\""
            + " severity=\"$2\" textDefn=\"Severity from the trap\" sourceDefn=\"$Source\" entityDefn=\"$Source:severity\"/>\n  <PARSER name=\"v2Trap\""));

        // The old root is kept for stop.
        home = PureUtils.rootDir;
        TestHome.start(dir, true, false);
        // the topology as the start brings it up; the device goes in behind the licence gate of addObject
        NmsUtil.webNMSModulesStarted = true;
        // Topology objects are not held in memory and are read over JDBC.
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "TOPO_JDBC", "true"});
        SnmpNode device = new SnmpNode();
        device.setName("localhost");
        device.setIpAddress("127.0.0.1");
        device.setNetmask("255.0.0.0");
        device.setType("Node");
        DBServer.comapi.addObject(device);
        // the statement alone is closed: the connection is the pool's, shared with the modules
        try (Statement s = ConnectionPool.getInstance().getConnection().createStatement())
        {
            // the devices whose traps are taken, and where the application manager takes SMS: no code of the program fills these
            s.execute("insert into TrapDevicesMO values ('localhost')");
            // This row points SMS at the local HTTP server's port.
            s.execute("insert into FEED_LOGIN_PARAMS values ('AppManager', 'http', '127.0.0.1', " + http.getAddress().getPort() + ")");
        }
        // The outgoing mail goes to the GreenMail server's real port.
        Properties server = new Properties();
        server.put("mailservername", "127.0.0.1");
        server.put("mailserverport", String.valueOf(mail.getSmtp().getPort()));
        server.put("fromemailid", "nms@localhost");
        server.put("emailid", "ops@localhost");
        // the mail server's settings as the program keeps them
        assertTrue(com.adventnet.me.opmanager.server.util.RelationalMailServer.getInstance().addMailServerSettings(server));

        // Informs are acknowledged, which anInformIsAcknowledged needs.
        new EventMgr().callMain(new String[] {"NEED_INFORM_ACK", "true"});
        api = (EventAPI) NmsUtil.getAPI("EventAPI");
        assertNotNull(api);
    }

    @AfterAll
    static void stop()
    {
        EventMgr.emgr.shutDown();
        mail.stop();
        http.stop(0);
        forwarded.close();
        PureUtils.rootDir = home;
    }

    static void run(String... cmd) throws Exception
    {
        // Runs a command on the test's console and requires exit code 0, so a failed snmptrap or
        // snmpinform fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    static Vector eventsWith(String key, String value) throws Exception
    {
        Properties q = new Properties();
        q.put(key, value);
        // Up to 50 tries 200 ms apart, about 10 s in all, with a fresh copy of the query on each
        // try. On timeout it returns an empty Vector, so a following get(0) fails, and the drop
        // test can assert emptiness.
        for (int i = 0; i < 50; i++)
        {
            Vector v = api.getObjects("Event", (Properties) q.clone());
            if (v != null && !v.isEmpty())
            {
                return v;
            }
            Thread.sleep(200);
        }
        return new Vector();
    }

    @Test
    void v1AndV2cTrapsBecomeEventsThroughTheMatchingParser() throws Exception
    {
        run("snmptrap", "-v", "1", "-c", "public", "127.0.0.1:" + trapPort, ".1.3.6.1.4.1.8072", "127.0.0.1", "2", "0", "");
        run("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:" + trapPort, "", ".1.3.6.1.6.3.1.1.5.3");
        Event v1 = (Event) eventsWith("text", "Link down trap from localhost").get(0);
        assertEquals("Trap-linkDown", v1.getProperties().getProperty("ALARMCODE"));
        assertEquals(2, v1.getSeverity());
        Event v2 = (Event) eventsWith("text", "Link down notification from localhost").get(0);
        assertEquals("Trap-linkDownV2", v2.getProperties().getProperty("ALARMCODE"));
        // the source is named after the topology's device of the address
        assertEquals("localhost:linkDown", v2.getEntity());
    }

    @Test
    void aParserTakesTheSeverityItsDefinitionReadsFromTheTrap() throws Exception
    {
        // One string varbind holding the severity name Critical, which must come out as severity
        // value 1.
        run("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:" + trapPort, "", ".1.3.6.1.4.1.8072.2.3.0.1", ".1.3.6.1.4.1.8072.2.3.2.1", "s", "Critical");
        assertEquals(1, ((Event) eventsWith("text", "Severity from the trap").get(0)).getSeverity());
    }

    @Test
    void aTrapFromADeviceTheTopologyDoesNotListIsDropped() throws Exception
    {
        run("snmptrap", "--clientaddr=127.0.0.2", "-v", "2c", "-c", "public", "127.0.0.1:" + trapPort, "", ".1.3.6.1.6.3.1.1.5.1");
        assertTrue(eventsWith("source", "127.0.0.2").isEmpty());
    }

    @Test
    void anInformIsAcknowledged() throws Exception
    {
        // Timeout 3 s with no retries: snmpinform exits non-zero unless the module acknowledges,
        // and run asserts exit 0.
        run("snmpinform", "-v", "2c", "-c", "public", "-t", "3", "-r", "0", "127.0.0.1:" + trapPort, "", ".1.3.6.1.6.3.1.1.5.4");
        assertTrue(!eventsWith("text", "Notification .1.3.6.1.6.3.1.1.5.4 from localhost").isEmpty());
    }

    @Test
    void anEventAddedThroughTheApiIsStoredFoundAndRunsTheFilterActions() throws Exception
    {
        // Source mysource matches the apiEvents filter, so all four of its actions run on this
        // event.
        api.addEvent(new InputEvent("Test", "added through the API", "Critical", "myentity", "mynode", "mysource"));
        Event e = (Event) eventsWith("source", "mysource").get(0);
        assertEquals("myentity", e.getEntity());
        // The echo output, hello mysource, has been appended to the stored text.
        assertTrue(e.getText().contains("hello mysource"));

        assertTrue(mail.waitForIncomingEmail(10000, 1));
        MimeMessage m = mail.getReceivedMessages()[0];
        assertEquals("Event on mysource", m.getSubject());
        assertTrue(GreenMailUtil.getBody(m).contains("(severity Critical, entity myentity)"));

        // The SMS request reached the HTTP server with the number from the action.
        assertTrue(sms.get(0).toString().contains("recipient=12345"));

        DatagramPacket p = new DatagramPacket(new byte[2000], 2000);
        forwarded.receive(p);
        // The forwarded packet is decoded and must carry the trap OID from the action.
        SnmpPDU pdu = new Snmp3Message(Arrays.copyOf(p.getData(), p.getLength()), null, "127.0.0.1").getPDU();
        assertEquals(".1.3.6.1.4.1.8072.9.1", pdu.getTrapOID().toString());
    }

    @Test
    void aFieldPutIntoTheFilterCommandStaysOneArgument() throws Exception
    {
        api.addEvent(new InputEvent("Test", "two words", "Critical", "wordentity", "mynode", "wordsource"));
        Event e = (Event) eventsWith("source", "wordsource").get(0);
        // printf [%s] with the text as one argument gives [two words]; split into two arguments,
        // it would give [two][words].
        assertTrue(e.getText().contains("[two words]"), e.getText());
    }

    @Test
    void theCleanUpAndThePurgeDeleteTheEventsWithTheirProperties() throws Exception
    {
        for (String age : new String[] {"old", "new"})
        {
            InputEvent e = new InputEvent("Test", "an " + age + " event", "Clear", age + "entity", "mynode", age + "source");
            e.setUserProperty("ifName", age + "eth0");
            api.addEvent(e);
        }
        int old = ((Event) eventsWith("source", "oldsource").get(0)).getId();
        int recent = ((Event) eventsWith("source", "newsource").get(0)).getId();
        try (Statement s = ConnectionPool.getInstance().getConnection().createStatement())
        {
            // The old event's time is set one minute past the cleanup interval, so CleanLogs, run
            // directly, must delete it and keep the recent one.
            s.executeUpdate("update Event set TTIME = " + (System.currentTimeMillis() - EventMgr.LOG_INTERVAL - 60000) + " where ID = " + old);
            EventMgr.emgr.new CleanLogs().run();
            ResultSet rs = s.executeQuery("select ID from Event where ID in (" + old + ", " + recent + ")");
            assertTrue(rs.next());
            assertEquals(recent, rs.getInt(1));
            assertTrue(!rs.next());
            // The old event's user property row goes with it, so only the recent event's ID
            // remains in EVENTUSERPROPS.
            rs = s.executeQuery("select distinct ID from EVENTUSERPROPS where ID in (" + old + ", " + recent + ")");
            assertTrue(rs.next());
            assertEquals(recent, rs.getInt(1));
            assertTrue(!rs.next());

            // the purge of the whole event database takes the properties with the events
            api.purgeEventDB();
            rs = s.executeQuery("select count(*) from Event");
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    @Test
    void aTrapActionOfAnotherVersionComesBackWholeFromItsBytes() throws Exception
    {
        Properties p = new Properties();
        p.put("name", "forwardV3");
        p.put("version", "v3");
        p.put("timeticks", "42");
        // A varbind is three keys with the same index: OID, type and value at vb[0], vb[1] and
        // vb[2], which getVarBinding returns together as one String array.
        p.put("vb[0]0", ".1.3.6.1.2.1.1.5.0");
        p.put("vb[1]0", "STRING");
        p.put("vb[2]0", "$source");
        SendTrap action = new SendTrap();
        action.setProperties(p);
        SendTrap back = new SendTrap();
        // Encoded to bytes and decoded into a new action, the version and timeticks must survive.
        back.decodeObj(action.encodeObj());
        assertEquals("v3", back.version);
        assertEquals("42", back.timeticks);
        assertEquals("$source", ((String[]) back.getVarBinding().get(0))[2]);
    }

    @Test
    void aMailActionComesBackWithItsCcAndFormatFromItsBytes() throws Exception
    {
        Properties p = new Properties();
        p.put("ccAddress", "noc@localhost");
        p.put("MAILFORMAT", "HTML");
        SendEmail action = new SendEmail();
        action.setProperties(p);
        SendEmail back = new SendEmail();
        // The cc address and the mail format must survive the round trip.
        back.decodeObj(action.encodeObj());
        assertEquals("noc@localhost", back.getProperties().getProperty("ccAddress"));
        assertEquals("HTML", back.getProperties().getProperty("MAILFORMAT"));
    }

    @Test
    void aTrapActionOfAnotherVersionKeepsItInItsProperties()
    {
        Properties p = new Properties();
        p.put("name", "forwardV3");
        p.put("version", "v3");
        SendTrap action = new SendTrap();
        action.setProperties(p);
        // the properties a saved filter file holds, read back into a new action
        SendTrap back = new SendTrap();
        // Only the properties pass to the new action, and the version v3 must come back from them.
        back.setProperties(action.getProperties());
        assertEquals("v3", back.version);
    }
}
