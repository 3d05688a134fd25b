/*
 * Starts the application framework on its own database the way the processes conf does, with a
 * three-component ApplicationDataCollection.xml written for the test. It then checks scheduling
 * and storing, deletion, an Oracle collection and the lookup of a stored session. The tests run in
 * their @Order sequence and share state: the second deletes the collection whose stored values the
 * first checked. start adds dc-host of type Node and orcl-db of type ORACLE, starts ApplnBEProcess
 * after them and hands both to the collection handler.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.oracle.datacollection.server.OracleDataCollector;
import com.adventnet.nms.appln.oracle.datacollection.server.OracleDataHandler;
import com.adventnet.nms.appln.oracle.datacollection.server.model.OracleCollectData;
import com.adventnet.nms.appln.oracle.datacollection.server.model.SessionInfo;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.operations.ApplnBEProcess;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.store.relational.RelationalSessionInfo;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The application framework started as the processes conf starts it (ApplnBEProcess, after the
 * topology), on a database of its own: a resource gets the collections of
 * ApplicationDataCollection.xml that fit its type, each runs at its interval and its CollectData
 * and values are stored through ApplicationAPI; deleting the resource's collections deletes their
 * values and stops their runs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplnDataCollectionTest
{
    /**
     * Test database name; start drops it and CreateSchema builds it fresh.
     */
    static final String DB = "webnms_appln_dc_test";
    /**
     * ApplicationAPI, looked up after the back end starts; the tests read and store through it.
     */
    static ApplicationAPI api;

    @BeforeAll
    static void start() throws Exception
    {
        // Temporary root filled with copies of conf and classes, so the conf can be rewritten
        // without touching the working tree.
        Path dir = Files.createTempDirectory("appldc");
        for (String d : new String[] {"conf", "classes"})
        {
            try (var files = Files.walk(Path.of(d)))
            {
                for (Path p : (Iterable<Path>) files::iterator)
                {
                    // Files.walk yields each directory before its contents, so directories exist
                    // before their files are copied in.
                    Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Three components: RUNS fits type Node, polls every second and stores data; OTHER fits
        // only Printer, so dc-host gets no entry for it; ORACLE fits type ORACLE, starts inactive
        // and reads Oracle.xml.
        Files.writeString(dir.resolve("conf/application/ApplicationDataCollection.xml"), "<?xml version=\"1.0\"?>\n<DATA-COLLECTION>\n"
            + "<COMPONENT ID=\"RUNS\" className=\"" + CountingCollector.class.getName() + "\" collectDataClass=\"" + CollectData.class.getName()
            + "\" pollInterval=\"1\" storeData=\"true\" active=\"true\"><RESOURCE-TYPE type=\"Node\"/></COMPONENT>\n"
            + "<COMPONENT ID=\"OTHER\" className=\"" + CountingCollector.class.getName() + "\"><RESOURCE-TYPE type=\"Printer\"/></COMPONENT>\n"
            + "<COMPONENT ID=\"ORACLE\" className=\"" + OracleDataCollector.class.getName() + "\" collectDataClass=\"" + OracleCollectData.class.getName()
            + "\" pollInterval=\"1\" active=\"false\" confFile=\"conf/application/Oracle.xml\"><RESOURCE-TYPE type=\"ORACLE\"/></COMPONENT>\n"
            + "</DATA-COLLECTION>\n");
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // Connects without a database name, so the drop works whether or not the test database
        // exists.
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
        }
        // The copied conf is pointed at the test database, with the same driver and credentials.
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        // jdbc.CreateSchema builds the schema in a separate JVM rooted at dir; only exit code 0
        // lets setup go on.
        Process schema = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dwebnms.rootdir=" + dir, "jdbc.CreateSchema", "NMS_HOME", dir + File.separator).directory(dir.toFile()).inheritIO().start();
        assertEquals(0, schema.waitFor());
        // Root, server params, framework, Hibernate and relational metadata come before the
        // topology, which the back end later reads.
        PureUtils.rootDir = dir.toString() + File.separator;
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);
        System.setProperty("isConsole", "true");
        NmsUtil.readServerParams();
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();
        NmsUtil.webNMSModulesStarted = true;
        // The topology is kept in the database, with no objects in memory.
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        Node node = new Node();
        node.setName("dc-host");
        node.setIpAddress("127.0.0.1");
        node.setNetmask("255.0.0.0");
        // Type Node matches RUNS only.
        node.setType("Node");
        node.setManaged(true);
        DBServer.comapi.addObject(node);
        Node db = new Node();
        db.setName("orcl-db");
        db.setIpAddress("127.0.0.1");
        db.setNetmask("255.0.0.0");
        // Type ORACLE matches the ORACLE component.
        db.setType("ORACLE");
        db.setManaged(true);
        DBServer.comapi.addObject(db);
        // Started after both nodes exist.
        new ApplnBEProcess().callMain(null);
        // Fails setup early if the module did not initialize.
        assertTrue(RMEServerUtil.getIsModuleInitialized("APPLNFW"));
        api = (ApplicationAPI) NmsUtil.getAPI("ApplicationAPI");
        // as the filter hands on a resource the topology adds
        ApplnDataCollectionHandler.getInstance().addDataCollection("dc-host", node.getProperties());
        ApplnDataCollectionHandler.getInstance().addDataCollection("orcl-db", db.getProperties());
    }

    /**
     * Values of dc-host, oldest first, each as a pair {collectionTime, curValue}.
     */
    static Vector values() throws Exception
    {
        Vector v = new Vector();
        try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(
            "select collectionTime, curValue from HostDataCollected where resourceName = ? order by collectionTime"))
        {
            ps.setString(1, "dc-host");
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    v.addElement(new long[] {rs.getLong(1), rs.getLong(2)});
                }
            }
        }
        return v;
    }

    @Test
    @Order(1)
    void aResourceCollectsAtItsIntervalAndItsValuesAreStored() throws Exception
    {
        // Keys join resource and component with a tab.
        CollectData cd = api.getCollectData("dc-host\tRUNS");
        assertNotNull(cd);
        assertEquals(1, cd.getPollInterval());
        assertEquals("Node", cd.getResourceType());
        // OTHER fits only Printer, so no entry exists for this Node.
        assertNull(api.getCollectData("dc-host\tOTHER"));
        // 3.5 seconds allow about three runs at a 1-second interval; at least two are required.
        Thread.sleep(3500);
        // The collector was set up with its component ID.
        assertEquals("RUNS", CountingCollector.initializedWith);
        Vector v = values();
        assertTrue(v.size() >= 2, "values stored: " + v.size());
        long[] first = (long[]) v.elementAt(0);
        long[] second = (long[]) v.elementAt(1);
        // 900 ms rather than 1000 leaves room for timer slack between runs.
        assertTrue(second[0] - first[0] >= 900, "runs one interval apart");
        // Each stored value is one more than the one before it, e.g. 4 then 5.
        assertEquals(first[1] + 1, second[1]);
    }

    @Test
    @Order(2)
    void deletingTheResourcesCollectionsDeletesTheirValuesAndStopsTheRuns() throws Exception
    {
        // delete just after a run has stored its value, so that no run is collecting while the values go
        int stored = values().size();
        // Waits up to 3 seconds (150 × 20 ms) for the count to grow, ending early once a new row
        // appears.
        for (int i = 0; i < 150 && values().size() == stored; i++)
        {
            Thread.sleep(20);
        }
        Vector names = new Vector();
        names.addElement("dc-host");
        ApplnDataCollectionAPI dc = (ApplnDataCollectionAPI) NmsUtil.getAPI("ApplnDataCollectionAPI");
        // Deletes every collection of the named resources in one call.
        assertTrue(dc.deleteBulkCollectData(names));
        assertNull(api.getCollectData("dc-host\tRUNS"));
        // 1.5 seconds exceed the 1-second interval, so a run still scheduled would have stored a
        // value by then.
        Thread.sleep(1500);
        assertTrue(values().isEmpty());
        // The key is gone from the scheduler's list as well.
        assertTrue(!PerformDataCollection.getScheduledList().contains("dc-host\tRUNS"));
    }

    @Test
    @Order(3)
    void anOracleCollectionConfiguredByItsHandlerReachesItsJdbcConnection() throws Exception
    {
        Properties orcl = new Properties();
        orcl.setProperty("instanceName", "ORCL");
        orcl.setProperty("userName", "system");
        orcl.setProperty("password", "manager");
        orcl.setProperty("applnDiscPort", "1521");
        // Configures orcl-db through the Oracle handler rather than through its CollectData, so
        // the checks below see what the handler wrote.
        OracleDataHandler.addOracleDetails("orcl-db", orcl);
        OracleCollectData cd = null;
        // Polls for up to 5 seconds (25 × 200 ms) until the state is 5 and the error text differs
        // from the initial one.
        for (int i = 0; i < 25; i++)
        {
            Thread.sleep(200);
            cd = (OracleCollectData) api.getCollectData("orcl-db\tORACLE");
            if (cd.getState() == 5 && !cd.getErrorMsg().equals(NmsUtil.GetString("Data collection yet to start")))
            {
                break;
            }
        }
        // no Oracle server (nor its driver) here: the collection stops at its connection
        assertEquals(NmsUtil.GetString("Unable to connect"), cd.getErrorMsg());
        assertTrue(cd.getActive());
        assertEquals(1521, cd.getApplnDiscPort());
    }

    @Test
    @Order(4)
    void aStoredSessionIsFoundByItsKeyAndFillsTheObjectGiven() throws Exception
    {
        // Stored through ApplicationAPI, then read back directly through the relational layer.
        SessionInfo s = new SessionInfo();
        s.setResourceName("orcl-db");
        s.setComponentName("SESSIONS");
        s.setSessionId(42);
        s.setCollectionTime(5000);
        s.setUserName("scott");
        assertTrue(api.addApplnData(s));
        RelationalSessionInfo rel = new RelationalSessionInfo();
        rel.init(NmsUtil.relapi);
        // The key splits on tabs into its parts, which getStatementsForGet takes as the values of
        // its lookup.
        Vector v = rel.getStatementsForGet(s.getKey().split("\t"));
        // The first wrapper in the vector holds the select.
        PreparedStatementWrapper w = (PreparedStatementWrapper) v.elementAt(0);
        try (ResultSet rs = w.getPreparedStatement().executeQuery())
        {
            assertTrue(rs.next(), "the session is found by its four key parts");
        }
        finally
        {
            // The wrapper goes back to relapi even if the query fails.
            NmsUtil.relapi.returnPreparedStatement(w);
        }
        SessionInfo got = new SessionInfo();
        // A fresh SessionInfo is filled from the stored one's properties.
        assertTrue(rel.fillProperties(got, s.getProperties()));
        assertEquals("orcl-db", got.getResourceName());
        assertEquals(42, got.getSessionId());
        assertEquals("scott", got.getUserName());
    }
}
