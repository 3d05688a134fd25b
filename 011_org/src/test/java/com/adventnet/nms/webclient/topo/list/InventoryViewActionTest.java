/*
 * Starts a web test server and the topology server on a database of their own and stores two
 * nodes. It then starts the authorization module and the topology FE over an RMI registry on a
 * free port, and adds root's inventory view to the user tree before root's session is made. One
 * test reads the inventory list through that view. The other renders the mobile-unit operations
 * page for two users with different rights.
 */
package com.adventnet.nms.webclient.topo.list;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The inventory pages: the list (/topo/NetworkInventory.do) over devices stored through the topology module
 * (behind its licence gate) and the topology FE's views, and the operations a user may run on
 * mobile units, on a database of their own.
 */
class InventoryViewActionTest
{
    static final String DB = "webnms_web_inventory";
    static String root;

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        TestHome.start(TestHome.create("webinventory", DB, "conf", "classes"), false, true);
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        for (String name : new String[] {"127.0.0.1", "127.0.0.2"})
        {
            SnmpNode node = new SnmpNode();
            node.setName(name);
            node.setIpAddress(name);
            node.setNetmask("255.0.0.0");
            node.setType(name.endsWith("1") ? "Server" : "Router");
            DBServer.comapi.addObject(node);
        }
        // Opening port 0 makes the system pick a free port. The socket closes at the end of the
        // try, so the registry below can bind that port.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        java.rmi.registry.LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        new com.adventnet.security.authorization.AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        new TopoFE().callMain(new String[0]);

        // the user's inventory view, as the panel tree keeps it
        PureUtils.userBasedTree = true;
        Properties view = new Properties();
        view.setProperty("<MODULE>", "Network Database");
        view.setProperty("<VIEWNAME>", "Network Database");
        // name "*" matches every node. FieldsWanted gives the columns in order, name, ipAddress
        // and type, which become the three cells of each row checked below.
        view.setProperty("name", "*");
        view.put("FieldsWanted", new TableColumn[] {new TableColumn("name"), new TableColumn("ipAddress"), new TableColumn("type")});
        // The view is stored as node "Network Database" of root's tree, the id the list requests
        // pass as viewId.
        assertTrue(DBXmlUtility.getInstance(null).addNode("Network Database", "NetworkDatabase", "root", "Network Database", "Network Database", new Properties(), view));
        root = session("userName", "root");
    }

    @Test
    void theInventoryListShowsTheDevicesOfTheUsersView() throws Exception
    {
        String page = (String) get("/topo/NetworkInventory.do?viewId=Network%20Database&displayName=Network%20Database", root)[1];
        assertTrue(page.contains("<td>127.0.0.1</td><td>127.0.0.1</td><td>Server</td>"), page);
        assertTrue(page.contains("<td>127.0.0.2</td><td>127.0.0.2</td><td>Router</td>"), page);

        page = (String) get("/topo/NetworkInventory.do?viewId=Network%20Database&viewLength=1&displayName=Network%20Database", root)[1];
        // With viewLength=1 only one of the two nodes is on the page; != of the two contains
        // checks acts as an exclusive or.
        assertTrue(page.contains("127.0.0.1") != page.contains("127.0.0.2"), page);

        // "Servers" is no view of root's tree, so a message page comes back instead of a list.
        page = (String) get("/topo/NetworkInventory.do?viewId=Servers&displayName=Servers", root)[1];
        assertTrue(page.contains("<title>Message</title>") && !page.contains("127.0.0.1"), page);
    }

    @Test
    void theMobileUnitOperationsAreTheUsersOwn() throws Exception
    {
        com.adventnet.security.authorization.AuthorizationAdmin admin = (com.adventnet.security.authorization.AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI");
        assertTrue(admin.createUser("alice", "operators", "secret"));
        // alice's group operators gets the Delete Object operation on opsView.
        admin.assignOperationToViewAndGroup("operators", "opsView", "Delete Object");

        String page = (String) get("/webclient/topo/jsp/mobileunitInventoryOperations.jsp", session("userName", "alice"))[1];
        assertTrue(page.contains("name=\"pingButton\"") && page.contains("name=\"deleteButton\""), page);
        // alice gets no Manage button.
        assertFalse(page.contains("value=\"Manage\""), page);

        // bob was never created, yet the page renders, with the ping button and no delete button.
        page = (String) get("/webclient/topo/jsp/mobileunitInventoryOperations.jsp", session("userName", "bob"))[1];
        assertTrue(page.contains("name=\"pingButton\"") && !page.contains("name=\"deleteButton\""), page);
    }
}
