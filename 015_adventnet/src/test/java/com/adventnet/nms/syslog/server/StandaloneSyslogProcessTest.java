package com.adventnet.nms.syslog.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.applnfw.operations.ApplnBEProcess;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The syslog server as the processes conf starts it, after the topology, the event module and the
 * application framework's module, on a database of its own: an RFC 3164 message sent to
 * SYSLOG_SERVER_PORT is parsed and raises the event of the first rule of conf/application/syslog.xml
 * it matches; a node's syslog switched off through its stored settings is no longer heard.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StandaloneSyslogProcessTest
{
    static final String DB = "webnms_appln_syslog_test";
    /**
     * Fetched once the event module has started; syslogEvents uses it for every query.
     */
    static EventAPI events;
    /**
     * The UDP port the syslog server is told to listen on, set before the server starts.
     */
    static int port;

    @BeforeAll
    static void start() throws Exception
    {
        Path dir = Files.createTempDirectory("syslog");
        // Copies conf and classes into the temporary home; Files.walk yields each directory before
        // its files, so parents exist when the files are copied.
        for (String d : new String[] {"conf", "classes"})
        {
            try (var files = Files.walk(Path.of(d)))
            {
                for (Path p : (Iterable<Path>) files::iterator)
                {
                    Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // Drops any database left by an earlier run, connecting without a database name since the
        // test database may not exist yet.
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
        }
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        // Creates the schema in a child JVM run from the copied home; it must exit with 0 before
        // any module starts.
        Process schema = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dwebnms.rootdir=" + dir, "jdbc.CreateSchema", "NMS_HOME", dir + File.separator).directory(dir.toFile()).inheritIO().start();
        assertEquals(0, schema.waitFor());
        PureUtils.rootDir = dir.toString() + File.separator;
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);
        System.setProperty("isConsole", "true");
        NmsUtil.readServerParams();
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        new EventMgr().callMain(null);
        events = (EventAPI) NmsUtil.getAPI("EventAPI");
        new ApplnBEProcess().callMain(null);
        // A free UDP port is found by binding a socket to port 0 and closing it. The number is
        // passed as SYSLOG_SERVER_PORT, and the module must then report itself initialised.
        try (DatagramSocket s = new DatagramSocket(0))
        {
            port = s.getLocalPort();
        }
        new StandaloneSyslogProcess().callMain(new String[] {"SYSLOG_SERVER_PORT", String.valueOf(port)});
        assertTrue(RMEServerUtil.getIsModuleInitialized("SYSLOG"));
    }

    static void send(String msg) throws Exception
    {
        try (DatagramSocket s = new DatagramSocket())
        {
            byte[] b = msg.getBytes();
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
        }
    }

    static Vector syslogEvents(String text, int waitMs) throws Exception
    {
        Properties q = new Properties();
        q.put("text", text);
        Vector v = new Vector();
        // Retries waitMs / 200 times at 200 ms each: 10000 gives 50 tries, 3000 gives 15. It stops
        // at the first non-empty result, and a null from the API becomes an empty vector, so
        // callers can use isEmpty without a null check.
        for (int i = 0; i < waitMs / 200 && (v == null || v.isEmpty()); i++)
        {
            Thread.sleep(200);
            v = events.getObjects("Event", (Properties) q.clone());
        }
        return v == null ? new Vector() : v;
    }

    @Test
    @Order(1)
    void aMessageRaisesTheEventOfTheFirstRuleItMatches() throws Exception
    {
        // facility 4 (auth), priority 3 (error): the authentication rule comes before the error rule
        send("<35>Dec 17 10:00:00 sshd[123]: Failed password for root from 10.0.0.9");
        Event e = (Event) syslogEvents("Failed password for root from 10.0.0.9", 10000).get(0);
        assertEquals("SysLog", e.getCategory());
        assertEquals(SeverityInfo.getInstance().getValue("Major"), e.getSeverity());
        assertEquals("127.0.0.1-sshd", e.getEntity());
        // no process name: the category is the facility's, and the error rule gives Minor
        send("<11>disk quota exceeded");
        // PRI 11 is 1 × 8 + 3: the same priority as the first message but another facility, and
        // the message carries no header or tag.
        Event err = (Event) syslogEvents("disk quota exceeded", 10000).get(0);
        assertEquals(SeverityInfo.getInstance().getValue("Minor"), err.getSeverity());
    }

    @Test
    @Order(1)
    void aLineWithoutAColonInTheLocalSyslogFileLosesNoLineAfterIt() throws Exception
    {
        // syslogd writes marks such as "-- MARK --", which hold no colon
        Path file = Files.createTempFile("messages", ".log");
        // The mark line comes first, so the line after it is the one that must still become an
        // event.
        Files.writeString(file, "-- MARK --\nDec 17 10:00:30 vm cron: Failed password for operator\n");
        LocalSyslogMonitor monitor = new LocalSyslogMonitor();
        monitor.setFileName(file.toString());
        // Reading starts at position 0, the start of the file, so one readAndParseFile call reads
        // both lines.
        monitor.setLatestPosition(0);
        monitor.readAndParseFile();
        assertFalse(syslogEvents("Failed password for operator", 10000).isEmpty());
    }

    @Test
    @Order(2)
    void aNodeWhoseSyslogIsSwitchedOffIsNotHeard() throws Exception
    {
        Node node = new Node();
        node.setName("syslog-host");
        node.setIpAddress("127.0.0.1");
        // The node is announced as the topology announces an added node, so the syslog module
        // knows it before its status changes.
        SyslogTopoListener.getInstance().update("Added", node);
        Properties off = new Properties();
        off.put("resourceName", "syslog-host");
        off.put("ipAddress", "127.0.0.1");
        off.put("status", "DISABLE");
        // The change is applied directly through the handler implementation. The stored details
        // must then show DISABLE before any message is sent.
        SyslogHandler.getInstance().getHandlerImpl().doStatusChange(off);
        assertEquals("DISABLE", SyslogHandler.getInstance().getSyslogDetails("syslog-host").getProperty("status"));
        send("<35>Dec 17 10:01:00 sshd[124]: Failed password for admin");
        // An absent event can only be shown by the wait running out, so this check waits just 3
        // seconds (15 tries).
        assertTrue(syslogEvents("Failed password for admin", 3000).isEmpty());
    }

    @Test
    @Order(3)
    void aNodeSwitchedOffTwiceIsHeardAgainOnceSwitchedOn() throws Exception
    {
        Node node = new Node();
        node.setName("syslog-host2");
        node.setIpAddress("127.0.0.1");
        SyslogTopoListener.getInstance().update("Added", node);
        // Two DISABLE changes followed by one ENABLE must leave the node enabled, so that a
        // message from it is heard again within 10 seconds.
        for (String status : new String[] {"DISABLE", "DISABLE", "ENABLE"})
        {
            Properties change = new Properties();
            change.put("resourceName", "syslog-host2");
            change.put("ipAddress", "127.0.0.1");
            change.put("status", status);
            SyslogHandler.getInstance().getHandlerImpl().doStatusChange(change);
        }
        send("<35>Dec 17 10:02:00 sshd[125]: Failed password for guest");
        assertFalse(syslogEvents("Failed password for guest", 10000).isEmpty());
    }
}
