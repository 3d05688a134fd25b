/*
 * Builds a private home by copying conf and classes into a temporary directory, points its
 * database parameters at a freshly dropped webnms_web_test and creates the schema in a child JVM.
 * It then starts the framework, Hibernate, the topology module and the authorization module with
 * rootDir on that copy. Nodes are stored through DBServer.comapi, and the tests request the map's
 * settings pages through WebTestServer, checking both the returned HTML and what was stored. Users
 * created through the authorization admin API show which operation each page requires.
 */
package com.adventnet.me.opmanager.webclient.map;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.me.opmanager.server.hostresource.HRDetails;
import com.adventnet.me.opmanager.server.hostresource.HostResourceAPI;
import com.adventnet.me.opmanager.server.util.ServiceSettingsApi;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.hbn.HibernateUtil;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationModule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The device settings pages of the map (services, status polling, category, dependency, notification profiles) on a
 * device stored through the topology module (behind its licence gate), on a database of its own.
 */
class DeviceSettingsActionTest
{
    static final String DB = "webnms_web_test";

    @BeforeAll
    static void openStore() throws Exception
    {
        Path dir = Files.createTempDirectory("webstore");
        for (String d : new String[] {"conf", "classes"})
        {
            try (var files = Files.walk(Path.of(d)))
            {
                for (Path p : (Iterable<Path>) files::iterator)
                {
                    // Files.walk yields each directory before what it holds, so copying the
                    // directory first creates the empty directory that the later files go into.
                    Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            // The connection URL without a database name reaches the server itself, so the
            // previous run's database is removed before CreateSchema runs.
            s.execute("drop database if exists " + DB);
        }
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        // The schema tool runs in its own JVM with the copy as its working directory and
        // webnms.rootdir, and any exit status other than 0 fails the setup.
        Process schema = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dwebnms.rootdir=" + dir, "jdbc.CreateSchema", "NMS_HOME", dir + File.separator).directory(dir.toFile()).inheritIO().start();
        assertEquals(0, schema.waitFor());
        // rootDir points at the copy only while the modules start, and is set back to its earlier
        // value afterwards.
        String home = PureUtils.rootDir;
        PureUtils.rootDir = dir.toString() + File.separator;
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        new AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        PureUtils.rootDir = home;
        SnmpNode node = new SnmpNode();
        node.setStatusPollEnabled(true);
        node.setPollInterval(300);
        store(node, "127.0.0.1", "Server");
        store(new SnmpNode(), "127.0.0.2", "Router");
    }

    static void store(SnmpNode node, String name, String type) throws Exception
    {
        // The name is also used as the IP address, so every stored node is found by its address.
        node.setName(name);
        node.setIpAddress(name);
        node.setNetmask("255.0.0.0");
        node.setType(type);
        DBServer.comapi.addObject(node);
    }

    @Test
    void theServicesFoundOnADeviceAreShownAndKept() throws Exception
    {
        // as discovery finds them: a service that answers on the device
        assertTrue(ServiceSettingsApi.getHandle().addServicesToDiscover("127.0.0.1", new Vector(List.of("MySQL", "Telnet"))));
        // The services recorded for discovery come back as options: MySQL is selected, and Telnet,
        // though recorded too, is not.
        String page = (String) get("/map/Services.do?devicename=127.0.0.1", session("userName", "root"))[1];
        assertTrue(page.contains("<option selected>MySQL(3306)</option>"), page);
        assertTrue(page.contains("<option>Telnet(23)</option>"), page);

        // Updating with only MySQL(3306) assigned keeps it selected and shows the confirmation
        // text.
        page = (String) get("/map/UpdateServices.do?devicename=127.0.0.1&assignedprofiles=MySQL(3306)", session("userName", "root"))[1];
        assertTrue(page.contains("Selected Services will be updated"), page);
        assertTrue(page.contains("<option selected>MySQL(3306)</option>"), page);

        // Without a devicename parameter the page shows an error paragraph.
        assertTrue(((String) get("/map/Services.do", session("userName", "root"))[1]).contains("<p class=\"error\">"));
    }

    @Test
    void aServiceIsAssignedToADeviceWithoutServices() throws Exception
    {
        store(new SnmpNode(), "localhost", "Server");
        // localhost was stored with no services, so the assignment starts from an empty set.
        String page = (String) get("/map/UpdateServices.do?devicename=localhost&assignedprofiles=MySQL(3306)", session("userName", "root"))[1];
        assertTrue(page.contains("Selected Services will be updated"), page);
        assertTrue(page.contains("<option selected>MySQL(3306)</option>"), page);
    }

    @Test
    void theSnmpSettingsAndLoginOfADeviceAreSavedAndShown() throws Exception
    {
        // The SNMP port, the communities and the login fields are all submitted in one request
        // with submit=true.
        String page = (String) get("/map/SnmpDetails.do?submit=true&devicename=127.0.0.1&type=Server&snmpport=1161&community=lab"
            + "&writeCommunity=labw&loginUserName=admin&loginPassWord=pw1&loginPrompt=login:&passWordPrompt=Password:&prompt=$&protocol=SSH", session("userName", "root"))[1];
        assertTrue(page.contains("name=\"community\" value=\"lab\""), page);
        assertTrue(page.contains("<option selected>SSH</option>"), page);
        SnmpNode node = (SnmpNode) DBServer.topodb.getByName("127.0.0.1");
        assertEquals("lab", node.getCommunity());
        assertEquals(1161, node.getSnmpport());
        HRDetails login = HostResourceAPI.getInstance().getObject("127.0.0.1", "Server");
        assertEquals("admin", login.getUserName());
        assertEquals("pw1", login.getPassWord());
        // HostResourceAPI keeps the login password as pw1, while the node's hr.passWord user
        // property must not equal pw1.
        assertNotEquals("pw1", node.getUserProperty("hr.passWord"));
    }

    @Test
    void theCategoryPollingAndDependencyOfADeviceAreChangedByAUserWithTheOperation() throws Exception
    {
        for (String action : new String[] {"DeviceType", "UpdateDeviceType", "Monitoring", "UpdateMonitoring", "Dependency", "UpdateDependency"})
        {
            // root is refused by all six actions, yet each answers with status 200 and a page
            // carrying the refusal text, and the device type stays Server.
            Object[] answer = get("/map/" + action + ".do?devicename=127.0.0.1&devicetype=Router", session("userName", "root"));
            assertEquals(200, answer[0]);
            assertTrue(((String) answer[1]).contains("You are not allowed to perform this operation."), action + ": " + answer[1]);
        }
        assertEquals("Server", DBServer.topodb.getByName("127.0.0.1").getType());

        AuthorizationAdmin admin = (AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI");
        assertTrue(admin.createUser("ops", "operators", "secret"));
        // Each of the three operations is granted to the operators group on a view named opsView;
        // the new user ops then gets its own session.
        for (String operation : new String[] {"Change Category", "Configure Monitor", "Configure Dependency"})
        {
            admin.assignOperationToViewAndGroup("operators", "opsView", operation);
        }
        String ops = session("userName", "ops");
        String page = (String) get("/map/UpdateDeviceType.do?devicename=127.0.0.1&devicetype=Router", ops)[1];
        assertTrue(page.contains("<option selected>Router</option>"), page);
        assertEquals("Router", DBServer.topodb.getByName("127.0.0.1").getType());

        // The interval 10 from the form is stored as a poll interval of 600 (10 × 60), and the
        // page shows 10 again with polling checked.
        page = (String) get("/map/UpdateMonitoring.do?devicename=127.0.0.1&pollenabled=true&interval=10", ops)[1];
        assertTrue(page.contains("name=\"interval\" value=\"10\"") && page.contains(" checked"), page);
        assertEquals(600, DBServer.topodb.getByName("127.0.0.1").getPollInterval());

        page = (String) get("/map/UpdateDependency.do?devicename=127.0.0.1&dependency=127.0.0.2", ops)[1];
        assertTrue(page.contains("<option value=\"127.0.0.2\" selected>"), page);
        // The dependency list does not offer the device itself.
        assertFalse(page.contains("<option value=\"127.0.0.1\""), page);
    }

    @Test
    void theNotificationProfilesOfADeviceAreShownAndAssigned() throws Exception
    {
        Path conf = Files.createTempFile("notifications", ".conf");
        // A notifiers file with one Email notifier, mailOps, is written to a temporary file and
        // loaded so that the page has a profile to list.
        Files.writeString(conf, "<NOTIFIERS><NOTIFIER name=\"mailOps\" className=\"com.adventnet.nms.eventdb.SendEmail\"/></NOTIFIERS>");
        new NotifierList().loadNotifiers(conf.toString());
        store(new OpManagerObject(), "127.0.0.3", "Server");

        // a user without the right to configure the device's monitoring changes nothing
        String page = (String) get("/map/Notification.do?devicename=127.0.0.3&firsttime=false&assignedprofiles=mailOps", session("userName", "root"))[1];
        assertTrue(page.contains("You are not allowed to perform this operation."), page);
        assertNotEquals("mailOps", ((OpManagerObject) DBServer.topodb.getByName("127.0.0.3")).getProfile());

        AuthorizationAdmin admin = (AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI");
        // Only Configure Monitor is granted to the notifier user, and that is enough to list and
        // assign profiles.
        assertTrue(admin.createUser("notifier", "notifiers", "secret"));
        admin.assignOperationToViewAndGroup("notifiers", "notifiersView", "Configure Monitor");
        String user = session("userName", "notifier");
        page = (String) get("/map/Notification.do?devicename=127.0.0.3", user)[1];
        assertTrue(page.contains("value=\"mailOps\" />mailOps (Email)"), page);
        page = (String) get("/map/Notification.do?devicename=127.0.0.3&firsttime=false&assignedprofiles=mailOps", user)[1];
        // Assigning answers with a message page, the stored profile becomes mailOps, and the next
        // listing shows its box checked.
        assertTrue(page.contains("<title>Message</title>"), page);
        assertEquals("mailOps", ((OpManagerObject) DBServer.topodb.getByName("127.0.0.3")).getProfile());
        page = (String) get("/map/Notification.do?devicename=127.0.0.3", user)[1];
        assertTrue(page.contains("value=\"mailOps\" checked/>"), page);
    }
}
