/*
 * Runs the topology module against a database made for this run. openStore copies conf, classes
 * and mibs into a temporary root, points that root's database_params.conf at a new database,
 * builds the schema in a child JVM, starts DBServer and waits for the seed network's watcher, and
 * dropStore drops the database at the end. The tests share the static topo and DBServer's static
 * api, comapi and filterList, and they store objects through DBServer.comapi because
 * TopoDB.addObject refuses them. licensed() supplies a TopoAPI whose addObject does store.
 * statusEvents replaces topo.topo2FaultIfc for the rest of the run, and the tests give their
 * objects names of their own so they can share one store.
 */
package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.me.opmanager.server.util.ServiceSettingsApi;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.netwatch.AdvanceNetSearcher;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.DefaultLockableObject;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SnmpAsyncPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.hbn.HibernateUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.io.File;
import java.net.InetAddress;
import java.lang.reflect.Proxy;
import java.rmi.server.RemoteObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.io.ByteArrayInputStream;
import java.util.Vector;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import test.FirewallDiscoveryFilter;
import test.PortObject;
import test.SwitchObject;
import test.SwitchUtil;

/**
 * The topology module on a database of its own, started by DBServer.callMain: the licence gate of
 * addObject refuses, and behind it the objects go in through CommonTopoAPI and are read, updated
 * under locks, related and deleted through TopoDB, which tells the registered filters; discovery
 * builds the objects of an address from the SNMP agent on this machine.
 */
class TopologyTest
{
    // a database of this run: other runs of the same test on this server drop theirs meanwhile
    static final String DB = "webnms_topo_test_" + ProcessHandle.current().pid() + "_" + Long.toHexString(System.currentTimeMillis());
    /**
     * This is set once in openStore from DBServer.topodb and read by every test.
     */
    static TopoDB topo;

    /**
     * The order is needed: copy the files, rewrite the database params, build the schema, set the
     * root, initialise framework, Hibernate and metadata, and only then start the module.
     */
    @BeforeAll
    static void openStore() throws Exception
    {
        Path dir = Files.createTempDirectory("topostore");
        for (String d : new String[] {"conf", "classes", "mibs"})
        {
            // The relative paths resolve against the working directory, so the run must start from
            // a directory that holds conf, classes and mibs. Files.walk lists each directory
            // before the entries inside it, so copying a directory first creates it in the target,
            // ready for its files.
            try (var files = Files.walk(Path.of(d)))
            {
                for (Path p : (Iterable<Path>) files::iterator)
                {
                    Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // This writes a params file that keeps the main driver, user and password but swaps the
        // database name in the URL, so that ".../main" becomes ".../" + DB. Each entry goes on its
        // own line with "AppModules All".
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        // the schema is made as the start makes it, before the modules run
        Process schema = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dwebnms.rootdir=" + dir, "jdbc.CreateSchema", "NMS_HOME", dir + File.separator).directory(dir.toFile()).inheritIO().start();
        // A non-zero exit from schema creation fails the whole class before any module starts.
        assertEquals(0, schema.waitFor());
        // The root is set only after the child has run, so this JVM's framework reads the copied
        // conf and the new params. The trailing separator matches the NMS_HOME argument.
        PureUtils.rootDir = dir.toString() + File.separator;
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();
        // as BeginSmallProcess starts the module once the others are up
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        // DBServer.topodb is the store callMain published, and the tests use it directly instead
        // of going through NmsUtil.
        topo = DBServer.topodb;
        // the module starts discovering the seed network in the background
        for (int i = 0; i < 100 && DBServer.api.getNetWatcher("127.0.0.0") == null; i++)
        {
            Thread.sleep(100);
        }
    }

    /**
     * Connects to the database server itself by cutting "/" + the main database name out of the
     * URL, then drops this run's database. "if exists" also covers a schema that was never made.
     */
    @AfterAll
    static void dropStore() throws Exception
    {
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
        }
    }

    /**
     * Builds an unsaved SnmpNode with a /24 netmask, type Node and status polling on. Most callers
     * pass the address as the name too.
     */
    static SnmpNode node(String name, String ip)
    {
        SnmpNode node = new SnmpNode();
        node.setName(name);
        node.setIpAddress(ip);
        node.setNetmask("255.255.255.0");
        node.setType("Node");
        node.setStatusPollEnabled(true);
        return node;
    }

    /** TopoDB behind its licence gate: an addObject that stores through CommonTopoAPI. */
    static TopoAPI licensed()
    {
        // Every call except addObject goes to topo by reflection. addObject stores through comapi
        // and always answers true, whatever comapi returned.
        return (TopoAPI) Proxy.newProxyInstance(TopoAPI.class.getClassLoader(), new Class[] {TopoAPI.class}, (p, m, a) -> {
            if (m.getName().equals("addObject"))
            {
                DBServer.comapi.addObject((ManagedObject) a[0]);
                return true;
            }
            return m.invoke(topo, a);
        });
    }

    /**
     * The store must be initialised and registered as TopoAPI, and both filter lists must be read.
     */
    @Test
    void callMainPublishesTheStoreAndReadsTheDiscoveryFilters() throws Exception
    {
        assertTrue(topo.isInitialized());
        assertEquals(topo, NmsUtil.getAPI("TopoAPI"));
        assertNotNull(DBServer.filterList);
        assertNotNull(DBServer.notreg);
    }

    /**
     * The refusal holds both for a direct call and through the RMI stub, and afterwards comapi
     * holds no object of that name.
     */
    @Test
    void addObjectIsRefusedWithoutALicenceToARemoteCallerToo() throws Exception
    {
        assertThrows(NmsStorageException.class, () -> topo.addObject(node("10.1.1.1", "10.1.1.1")));
        TopoAPI remote = (TopoAPI) RemoteObject.toStub(topo);
        assertThrows(NmsStorageException.class, () -> remote.addObject(node("10.1.1.1", "10.1.1.1")));
        assertNull(DBServer.comapi.getObject("10.1.1.1"));
    }

    /**
     * A node stored through comapi comes back from getByName still an SnmpNode. It is also found
     * by a property match on ipAddress, and a name that was never stored gives null.
     */
    @Test
    void aStoredNodeIsFoundByNameAndProperties() throws Exception
    {
        DBServer.comapi.addObject(node("10.2.2.2", "10.2.2.2"));
        ManagedObject found = topo.getByName("10.2.2.2");
        assertTrue(found instanceof SnmpNode);
        assertEquals("10.2.2.2", ((SnmpNode) found).getIpAddress());
        Properties match = new Properties();
        match.setProperty("ipAddress", "10.2.2.2");
        assertTrue(topo.getObjectNamesWithProps(match).contains("10.2.2.2"));
        assertNull(topo.getByName("10.2.2.3"));
    }

    /**
     * Nothing is stored here. A user property set on a node and on a plain ManagedObject each
     * becomes exactly one Property_CT with the same name and value.
     */
    @Test
    void theUserPropertiesOfANodeReachACorbaCaller() throws Exception
    {
        ManagedObject group = new ManagedObject();
        group.setName("sites");
        for (ManagedObject o : new ManagedObject[] {node("10.2.2.9", "10.2.2.9"), group})
        {
            o.setUserProperty("site", "north");
            com.adventnet.nms.common.corba.Property_CT[] user = o.getUserProperties_CT();
            assertEquals(1, user.length);
            assertEquals("site", user[0].name);
            assertEquals("north", user[0].value);
        }
    }

    /**
     * Changing a copy that getByName returned is refused without the lock. checkOut with timeout 0
     * takes the lock, so a second checkOut times out, while the holder's update succeeds.
     */
    @Test
    void anUpdateNeedsTheWriteLockThatCheckOutTakes() throws Exception
    {
        DBServer.comapi.addObject(node("10.3.3.3", "10.3.3.3"));
        SnmpNode unlocked = (SnmpNode) topo.getByName("10.3.3.3");
        unlocked.setSysName("edge");
        assertThrows(AccessDeniedException.class, () -> topo.updateObject(unlocked, false, true));

        SnmpNode held = (SnmpNode) topo.checkOut("10.3.3.3", 0);
        assertThrows(TimeoutException.class, () -> topo.checkOut("10.3.3.3", 0));
        held.setSysName("core");
        assertTrue(topo.updateObject(held, false, true));
        assertEquals("core", ((SnmpNode) topo.getByName("10.3.3.3")).getSysName());
        // the update let the lock go
        topo.unlock(topo.checkOut("10.3.3.3", 0));
        // Updating a node that was never stored answers false.
        assertFalse(topo.updateObject(node("10.3.3.4", "10.3.3.4")));
    }

    @Test
    void aCheckOutThatWaitedHoldsTheLockItGot() throws Exception
    {
        DBServer.comapi.addObject(node("10.3.3.5", "10.3.3.5"));
        // The original table is kept so that the finally block can put it back for the other
        // tests.
        CommonLockTable table = topo.comlock;
        // the holder's unlock lets the waiter in before the holder looks whether any lock is left
        topo.comlock = new CommonLockTable(null)
        {
            // Every lock made by this table sleeps 300 ms after the real unlock. That is long
            // enough for the waiting checkOut to take the lock before the holder's unlock returns.
            public LockableObject createLockObject(String key)
            {
                return new DefaultLockableObject()
                {
                    public void unlock(Object lockId)
                    {
                        // The real unlock comes before the sleep, so the waiter is let in while
                        // the holder is still inside unlock.
                        super.unlock(lockId);
                        try
                        {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                };
            }
        };
        try
        {
            // Timeout 0 takes the lock at once while it is free.
            ManagedObject held = topo.checkOut("10.3.3.5", 0);
            // The waiter runs on another thread with a timeout of 3, and its checked exceptions
            // are wrapped so that waiter.get reports them.
            CompletableFuture<ManagedObject> waiter = CompletableFuture.supplyAsync(() -> {
                try
                {
                    return topo.checkOut("10.3.3.5", 3);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
            // The pause gives the waiter time to block on the held lock before the holder lets it
            // go.
            Thread.sleep(300);
            topo.unlock(held);
            ManagedObject got = waiter.get(10, TimeUnit.SECONDS);
            // The waiter must still hold write permission after the holder's unlock has finished.
            // Otherwise the holder's unlock has taken away the lock the waiter got.
            assertTrue(topo.checkWritePermission(got));
            topo.unlock(got);
            // A fresh checkOut with timeout 0 succeeds only if no lock is left once the waiter has
            // unlocked.
            topo.unlock(topo.checkOut("10.3.3.5", 0));
        }
        finally
        {
            // The original table is restored even when an assertion fails.
            topo.comlock = table;
        }
    }

    /**
     * Group membership is set and read both ways, and after one member is removed exactly one
     * remains. Deleting a container through TopoDB takes its child, and a node outside it stays.
     */
    @Test
    void membersOfAGroupAndAContainerGoWithIt() throws Exception
    {
        ManagedObject group = new ManagedObject();
        group.setName("routers");
        group.setIsGroup(true);
        DBServer.comapi.addObject(group);
        DBServer.comapi.addObject(node("10.4.4.1", "10.4.4.1"));
        DBServer.comapi.addObject(node("10.4.4.2", "10.4.4.2"));
        assertTrue(topo.setGroupForMembers(new String[] {"10.4.4.1", "10.4.4.2"}, "routers"));
        assertEquals(Arrays.asList("routers"), Arrays.asList(topo.getGroupNamesOfMO("10.4.4.1")));
        assertEquals(2, topo.getMembersOfGroup("routers").size());
        assertTrue(topo.removeMOFromGroup(new String[] {"10.4.4.2"}, "routers"));
        assertEquals(Arrays.asList("10.4.4.1"), topo.getMembersOfGroup("routers"));

        ManagedObject rack = new ManagedObject();
        rack.setName("rack1");
        rack.setIsContainer(true);
        DBServer.comapi.addObject(rack);
        SnmpNode inRack = node("10.4.4.3", "10.4.4.3");
        inRack.setParentKey("rack1");
        DBServer.comapi.addObject(inRack);
        assertTrue(topo.deleteObjectAndSubElements("rack1"));
        assertNull(topo.getByName("rack1"));
        assertNull(topo.getByName("10.4.4.3"));
        assertNotNull(topo.getByName("10.4.4.1"));

        // without a database the store takes the children, and theirs, with the container
        CommonTopoAPI file = new CommonTopoAPI(0, false);
        SnmpNode shelf = node("shelf1", "10.4.4.5");
        shelf.setIsContainer(true);
        shelf.setParentKey("rack1");
        SnmpNode card = node("10.4.4.6", "10.4.4.6");
        card.setParentKey("shelf1");
        for (ManagedObject o : new ManagedObject[] {rack, shelf, card, node("10.4.4.7", "10.4.4.7")})
        {
            file.addObject(o);
        }
        file.deleteObject(rack);
        assertNull(file.getObject("shelf1"));
        assertNull(file.getObject("10.4.4.6"));
        assertNotNull(file.getObject("10.4.4.7"));
    }

    @Test
    void aDeletedObjectThatPassesAFilterReachesItsHandler() throws Exception
    {
        // The handler is told::add, so each notification arrives in the queue as the Properties
        // array it was given.
        LinkedBlockingQueue<Properties[]> told = new LinkedBlockingQueue<Properties[]>();
        // The filter passes Deleted notifications for objects named 10.5.*, and asks for the
        // property ipAddress under the key ip.
        String xml = "<APPLICATION><APPLN_NAME applnName=\"deletions\"/><USERCLASS userClassName=\"none\"/>"
            + "<NOTIFICATION type=\"Deleted\"/><MO_PROP_TEST name=\"10.5.*\"/><MO_PROPS ip=\"ipAddress\"/></APPLICATION>";
        TopoNotificationFilter filter = new TopoNotificationFilter(
            new XMLDataReader(new ByteArrayInputStream(xml.getBytes())).getRootNode(), (TopoNotificationHandler) told::add);
        assertTrue(topo.registerNotificationFilter(filter));

        DBServer.comapi.addObject(node("10.6.6.6", "10.6.6.6"));
        DBServer.comapi.addObject(node("10.5.5.5", "10.5.5.5"));
        assertTrue(topo.deleteObject(topo.getByName("10.6.6.6")));
        assertTrue(topo.deleteObject(topo.getByName("10.5.5.5")));
        Properties[] props = told.poll(10, TimeUnit.SECONDS);
        assertNotNull(props);
        // Index 0 holds the object properties the filter asked for, and index 1 holds the
        // notification details.
        assertEquals("10.5.5.5", props[0].getProperty("ipAddress"));
        assertEquals("Deleted", props[1].getProperty("NotificationType"));
        // A second notification within one second would mean the unmatched deletion got through
        // too.
        assertNull(told.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Deleting an unknown node answers false and must not leave this thread inside a transaction.
     */
    @Test
    void deletingAnObjectThatIsNotStoredEndsItsTransaction() throws Exception
    {
        assertFalse(topo.deleteObject(node("10.7.7.7", "10.7.7.7")));
        assertFalse(TransactionAPI.getInstance().isInTransaction());
    }

    /**
     * This filter has no MO_PROPS, and update is called directly with a Deleted event for a name
     * that matches 10.7.*. The handler must still get the array with the notification type at
     * index 1.
     */
    @Test
    void aFilterThatAsksForNoPropertiesStillTellsItsHandler() throws Exception
    {
        LinkedBlockingQueue<Properties[]> told = new LinkedBlockingQueue<Properties[]>();
        String xml = "<APPLICATION><APPLN_NAME applnName=\"bare\"/><USERCLASS userClassName=\"none\"/>"
            + "<NOTIFICATION type=\"Deleted\"/><MO_PROP_TEST name=\"10.7.*\"/></APPLICATION>";
        TopoNotificationFilter filter = new TopoNotificationFilter(
            new XMLDataReader(new ByteArrayInputStream(xml.getBytes())).getRootNode(), (TopoNotificationHandler) told::add);
        filter.update(new TopoNotificationEvent("Deleted", null, node("10.7.7.7", "10.7.7.7")));
        Properties[] props = told.poll(1, TimeUnit.SECONDS);
        assertNotNull(props);
        assertEquals("Deleted", props[1].getProperty("NotificationType"));
    }

    @Test
    void discoveryBuildsTheNodeAndInterfaceOfAnSnmpAgent() throws Exception
    {
        Vector<SetupNode.DiscoveredObject> found = new Vector<SetupNode.DiscoveredObject>();
        SetupNode setup = new SetupNode(DBServer.api.getNetWatcher("127.0.0.0"))
        {
            int addObject(DiscoveredObject discObj, boolean isRouterNode)
            {
                found.add(discObj);
                return 0;
            }
        };
        // the module's own discovery may have tried this host's address already
        DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        // The local-interfaces flag was reset just before, so this call works even if the module's
        // own discovery has run first.
        setup.pingAddress("127.0.0.1", false, true);
        assertEquals(1, found.size());
        SnmpNode node = (SnmpNode) found.get(0).nodeObj;
        assertTrue(node.getSysDescr().startsWith("Linux"), node.getSysDescr());
        assertEquals("127.0.0.1", node.getIpAddress());
        // the agent's interface table leaves out the loopback address: the host's other addresses
        // become the node's interfaces
        for (Object other : found.get(0).otherInterfaces)
        {
            assertEquals(node.getName(), ((SnmpInterface) other).getParentNode());
            assertNotNull(((SnmpInterface) other).getIfDescr());
        }
    }

    /** The events the topology raises of status polls: object name to status. */
    static Properties statusEvents()
    {
        // topo.topo2FaultIfc is replaced, and nothing puts it back, so the returned Properties
        // hold the latest status per object name for the calling test.
        Properties events = new Properties();
        topo.topo2FaultIfc = new TopoToFault()
        {
            public void genEvent(String eventName, ManagedObject object, int status)
            {
                events.setProperty(object.getName(), Integer.toString(status));
            }
        };
        return events;
    }

    /**
     * Builds an unsaved, managed interface on port 161 with the caller's tester and community. The
     * tests pass "snmpping" or "ping" as the tester.
     */
    static SnmpInterface snmpInterface(String ip, String tester, String community)
    {
        SnmpInterface ifc = new SnmpInterface(ip, "255.255.255.0", null);
        ifc.setTester(tester);
        ifc.setCommunity(community);
        ifc.setSnmpport(161);
        ifc.setManaged(true);
        return ifc;
    }

    /**
     * Polling with the community the agent answers must raise a clear status, and a wrong
     * community must raise a status that is not clear.
     */
    @Test
    void anInterfaceTakesItsStatusFromTheSnmpAgent() throws Exception
    {
        Properties events = statusEvents();
        SeverityInfo sev = SeverityInfo.getInstance();
        SnmpInterface answering = snmpInterface("127.0.0.1", "snmpping", "public");
        answering.pollStatus();
        assertEquals(Integer.toString(sev.getClear()), events.getProperty(answering.getName()));
        SnmpInterface wrongCommunity = snmpInterface("127.0.0.1", "snmpping", "not-public");
        wrongCommunity.setName("IF-wrong");
        wrongCommunity.pollStatus();
        assertFalse(sev.isClear(Integer.parseInt(events.getProperty("IF-wrong"))));
    }

    /**
     * Setting the interface critical stores that status, and an event with the same status is
     * raised for its parent network, 10.8.8.0.
     */
    @Test
    void theStatusOfAnInterfaceIsCarriedToItsNetwork() throws Exception
    {
        Properties events = statusEvents();
        Network net = new Network();
        net.setName("10.8.8.0");
        net.setManaged(true);
        DBServer.comapi.addObject(net);
        SnmpInterface ifc = snmpInterface("10.8.8.8", "ping", "public");
        ifc.setParentNet("10.8.8.0");
        DBServer.comapi.addObject(ifc);
        int critical = SeverityInfo.getInstance().getValue("Critical");

        assertTrue(topo.updateStatus("IF-10.8.8.8", critical));
        assertEquals(critical, topo.getByName("IF-10.8.8.8").getStatus());
        assertEquals(Integer.toString(critical), events.getProperty("10.8.8.0"));
    }

    /**
     * refreshObject must succeed while topo2FaultIfc is null, and the link is put back even if it
     * fails.
     */
    @Test
    void aNodeIsRefreshedWithoutAFaultLinkToo() throws Exception
    {
        Network net = new Network();
        net.setName("10.12.12.0");
        DBServer.comapi.addObject(net);
        SnmpNode behind = node("10.12.12.12", "10.12.12.12");
        behind.setManaged(false);
        // a node behind a gateway is not asked again over SNMP
        behind.setUserProperty("gatewayIP", "10.12.12.1");
        DBServer.comapi.addObject(behind);
        TopoToFaultIfc link = topo.topo2FaultIfc;
        topo.topo2FaultIfc = null;
        try
        {
            assertTrue(topo.refreshObject(topo.getByName("10.12.12.12")));
        }
        finally
        {
            topo.topo2FaultIfc = link;
        }
    }

    /**
     * The DHCP setting written through setDiscoveryParameters reads back as "true" and stays set
     * for the rest of the run.
     */
    @Test
    void aDhcpNodeAndItsInterfacesAreNamedAfterTheirMac() throws Exception
    {
        Properties dhcp = new Properties();
        dhcp.setProperty("ENABLE_DHCP_DISCOVERY", "true");
        assertTrue(topo.setDiscoveryParameters(dhcp));
        assertEquals("true", topo.getDiscoveryParameters().getProperty("ENABLE_DHCP_DISCOVERY"));

        SnmpNode node = node("laptop", "127.0.0.1");
        SnmpInterface own = snmpInterface("127.0.0.1", "snmpping", "public");
        own.setPhysAddr("00 11 22 33 44 55");
        SnmpInterface other = snmpInterface("192.0.2.9", "snmpping", "public");
        other.setPhysAddr("00 11 22 33 44 66");
        other.setParentNet("192.0.2.0");
        Vector others = new Vector();
        others.add(other);
        // The node takes its own interface's MAC as its name, for example "00 11 22 33 44 55".
        // Each interface becomes "IF-" + its MAC, and the other interface's parent node becomes
        // the node's new name.
        new DHCPNodeHandler(DBServer.api.getNetWatcher("127.0.0.0")).prepareForDHCP(node, others, own);

        assertEquals("00 11 22 33 44 55", node.getName());
        assertTrue(node.getIsDHCP());
        assertEquals("IF-00 11 22 33 44 55", own.getName());
        assertEquals("IF-00 11 22 33 44 66", other.getName());
        assertEquals("00 11 22 33 44 55", other.getParentNode());
    }

    @Test
    void theSeverityOfAnAlarmBecomesTheStatusOfItsObject() throws Exception
    {
        SnmpNode server = node("10.9.9.9", "10.9.9.9");
        server.setManaged(true);
        DBServer.comapi.addObject(server);
        // the event module starts the alarm module, which takes faultToTopo from conf/nmsInterfaces.conf
        new EventMgr().callMain(new String[] {"ALERT_LOCK", "true"});
        int major = SeverityInfo.getInstance().getValue("Major");
        Event down = new Event();
        down.setSource("10.9.9.9");
        // The entity joins the source name and "_status".
        down.setEntity("10.9.9.9_status");
        down.setCategory("Topology");
        down.setSeverity(major);
        down.setText("10.9.9.9 is down");
        down.setTime(System.currentTimeMillis());
        ((EventAPI) NmsUtil.getAPI("EventAPI")).addEvent(down);
        for (int i = 0; i < 100 && topo.getByName("10.9.9.9").getStatus() != major; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(major, topo.getByName("10.9.9.9").getStatus());
    }

    /**
     * Two probes run: one to port 161 that tries "not-public" and then "public", and one to port
     * 1. Each answer is handed to deepDiscovery, which records the IP and the first variable, or
     * null when no PDU came back.
     */
    @Test
    void anAsynchronousProbeTriesTheNextCommunityAndHandsTheAnswerToTheNodeSetUp() throws Exception
    {
        Vector<String> answers = new Vector<String>();
        SetupNode setup = new SetupNode(DBServer.api.getNetWatcher("127.0.0.0"))
        {
            public int deepDiscovery(SnmpPDU pdu, String ip)
            {
                answers.add(ip + " " + (pdu == null ? null : pdu.getVariable(0)));
                return 0;
            }
        };
        SnmpAsyncPing probe = new SnmpAsyncPing();
        AdvanceNetSearcher searcher = probe.getAdvNetSearcher();
        probe.getSystemDetails("127.0.0.1", new Vector(Arrays.asList(161)), new Vector(Arrays.asList("not-public", "public")), 1, 0, new String[] {"v2"});
        // a closed port answers nothing on any community
        probe.getSystemDetails("127.0.0.1", 1, "public", 1, 0, "v1");
        // executeTask runs one queued task against setup. The loop sleeps only when none was
        // ready, and gives up after 100 rounds.
        for (int i = 0; i < 100 && answers.size() < 2; i++)
        {
            if (!searcher.executeTask(setup, null))
            {
                Thread.sleep(100);
            }
        }
        assertEquals(2, answers.size(), answers.toString());
        assertTrue(answers.contains("127.0.0.1 null"), answers.toString());
        // Once the closed-port answer is removed, the one left must be the agent's answer to the
        // probe that found its community.
        answers.remove("127.0.0.1 null");
        assertTrue(answers.get(0).startsWith("127.0.0.1 Linux"), answers.toString());
    }

    /**
     * "sw9_1" is a prefix of "sw9_10", and removing the devices of sw9_1 must leave sw9_10's
     * device. Removing by the switch name "sw9" then clears the devices of its ports too.
     */
    @Test
    void removingTheDevicesOfAPortKeepsThoseOfAPortWhoseNameItBegins() throws Exception
    {
        PortObject one = new PortObject();
        one.setName("sw9_1");
        PortObject ten = new PortObject();
        ten.setName("sw9_10");
        SwitchUtil.addConnectedDevice("00 11 22 33 44 01", one);
        SwitchUtil.addConnectedDevice("00 11 22 33 44 10", ten);
        SwitchUtil.removeConnectedDevices("sw9_1");
        assertEquals(Arrays.asList(), learnedOn("sw9_1"));
        assertEquals(Arrays.asList("00 11 22 33 44 10"), learnedOn("sw9_10"));
        // a switch takes the devices of its ports with it
        SwitchUtil.removeConnectedDevices("sw9");
        assertEquals(Arrays.asList(), learnedOn("sw9_10"));
    }

    /** The devices learned on a port (PortObjectToDevice). */
    static Vector<String> learnedOn(String port) throws Exception
    {
        // Reads the MAC addresses stored for one port name in PortObjectToDevice through
        // NmsUtil.relapi, and closes the statement once the rows are read.
        Vector<String> macs = new Vector<String>();
        PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("select MACADDRESS from PortObjectToDevice where NAME = ?");
        ps.setString(1, port);
        try (ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                macs.add(rs.getString(1));
            }
        }
        ps.close();
        return macs;
    }

    @Test
    void anSnmpNodeWithABridgeBecomesASwitchWithPortsThatGoWithIt() throws Exception
    {
        // a switch already known, whose port stays when the new one goes
        SwitchObject edge = new SwitchObject();
        edge.setName("edge");
        edge.setIpAddress("10.7.7.7");
        edge.setMacAddress("00 AA BB CC DD EE");
        // The edge switch and its port are stored first, so that the new switch's MAC learned on
        // edge_1 is already present when the filters run.
        DBServer.comapi.addObject(edge);
        PortObject uplink = new PortObject();
        uplink.setName("edge_1");
        uplink.setParentKey("edge");
        uplink.setPortMacAddress("00 AA BB CC DD 01");
        DBServer.comapi.addObject(uplink);
        // the new switch is learned on it: the port forwards to another switch
        SwitchUtil.addConnectedDevice("00 11 22 33 44 55", uplink);

        SnmpNode agent = node("127.0.0.1", "127.0.0.1");
        agent.setCommunity("public");
        agent.setSnmpport(161);
        // the switch is stored through TopoDB.addObject, which the licence gate refuses
        assertThrows(NmsStorageException.class, () -> DBServer.filterList.applyFilters(agent, topo));
        // behind the gate: an addObject that stores
        assertNull(DBServer.filterList.applyFilters(agent, licensed()));

        SwitchObject found = (SwitchObject) topo.getByName("127.0.0.1");
        assertEquals("00 11 22 33 44 55", found.getMacAddress());
        assertEquals("Switch", found.getCategory());
        PortObject port = (PortObject) topo.getByName("127.0.0.1_1");
        assertEquals("127.0.0.1", port.getParentKey());
        assertEquals(Arrays.asList("00 11 22 33 44 66"), learnedOn("127.0.0.1_1"));
        // The forward flag reads back as the string "true".
        assertEquals("true", ((PortObject) topo.getByName("edge_1")).getIsForward());

        // Deleting the switch removes its port, but not the port of the other switch that learned
        // it.
        assertTrue(topo.deleteObject((ManagedObject) DBServer.comapi.getObject("127.0.0.1", false)));
        assertNull(topo.getByName("127.0.0.1_1"));
        assertNotNull(topo.getByName("edge_1"));
    }

    @Test
    void aFirewallOfAKnownVendorIsStoredWithItsVpnTunnels() throws Exception
    {
        // The firewall node carries the SNMP settings the filter needs to query the agent:
        // community public, port 161 and version v2.
        OpManagerObject firewall = new OpManagerObject();
        firewall.setName("firewall");
        firewall.setIpAddress("127.0.0.1");
        firewall.setNetmask("255.0.0.0");
        firewall.setType("Firewall");
        firewall.setDnsName("127.0.0.1");
        firewall.setIsSNMP(true);
        firewall.setCommunity("public");
        firewall.setSnmpport(161);
        firewall.setVersion("v2");
        // a Cisco device (conf/OIDType.data); snmpd's test conf serves one IPsec tunnel, row 7
        firewall.setSysOID(".1.3.6.1.4.1.9.1.1");
        // The filter runs with the webnms.rootdir property pointing at the copied root, the same
        // root the schema child was given.
        System.setProperty("webnms.rootdir", PureUtils.rootDir);
        assertEquals(firewall, new FirewallDiscoveryFilter().filterObject(firewall, licensed()));

        OpManagerObject stored = (OpManagerObject) topo.getByName("firewall");
        assertEquals("127.0.0.1", stored.getDnsName());
        // The tunnel row must point at the stored firewall by DEVICEMOID. Its host name is
        // compared with whatever the local resolver gives for 192.0.2.9.
        DataObject tunnels = new FirewallDiscoveryFilter().getVPNDetails("firewall");
        Row tunnel = (Row) tunnels.getRows("VPNTUNNELDETAILS").next();
        assertEquals(stored.getMoid(), tunnel.getLong("DEVICEMOID"));
        assertEquals(InetAddress.getByName("192.0.2.9").getHostName(), tunnel.get("TUNNELHOSTNAME"));
        assertEquals("DES3", tunnel.get("ENCRYPTIONPROTOCOL"));
        assertEquals("MD5", tunnel.get("HASHINGPROTOCOL"));
    }

    /**
     * Services are stored as a comma-separated user property of NAME:PORT entries and are deleted
     * by NAME_PORT ids. Removing FTP_21 leaves "HTTP:80", and removing the last entry leaves no
     * property at all rather than an empty one.
     */
    @Test
    void aServiceDroppedFromADeviceStaysDropped() throws Exception
    {
        SnmpNode device = node("10.4.4.4", "10.4.4.4");
        device.setUserProperty("services", "HTTP:80,FTP:21");
        // The node is added inside an explicit transaction that is committed before the service
        // calls.
        TransactionAPI.getInstance().begin();
        DBServer.comapi.addObject(device);
        TransactionAPI.getInstance().commit();

        assertTrue(ServiceSettingsApi.getHandle().deleteServicesForMO("10.4.4.4", new Vector(Arrays.asList("FTP_21"))));
        assertEquals("HTTP:80", topo.getByName("10.4.4.4").getUserProperty("services"));
        assertTrue(ServiceSettingsApi.getHandle().deleteServicesForMO("10.4.4.4", new Vector(Arrays.asList("HTTP_80"))));
        assertNull(topo.getByName("10.4.4.4").getUserProperty("services"));
    }
}
