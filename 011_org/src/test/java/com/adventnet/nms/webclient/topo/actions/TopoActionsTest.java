package com.adventnet.nms.webclient.topo.actions;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The topology pages' actions on a database of their own: adding a node from addNode.jsp's form
 * (/AddNodeAction.do) and a network (/topo/addNetwork.do), which the licence gate of the topology
 * refuses, refreshing a node (/topo/refreshNode.do) and the tabs of an object's details
 * (/topo/objectdetails.do).
 */
class TopoActionsTest
{
    /**
     * Database of this test class alone; TestHome.create builds the home on it.
     */
    static final String DB = "webnms_web_topo5";
    static String root;

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        TestHome.start(TestHome.create("webtopo", DB, "conf", "classes"), false, true);
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        root = session("userName", "root");

        SnmpNode node = new SnmpNode();
        node.setName("127.0.0.9");
        node.setIpAddress("127.0.0.9");
        node.setNetmask("255.255.255.0");
        node.setType("Server");
        node.setTester("ping");
        DBServer.comapi.addObject(node);
        Network net = new Network("127.0.0.0", "255.255.255.0", null);
        net.getSubNets().add("127.0.0.128");
        net.getSubNetMasks().add("255.255.255.128");
        DBServer.comapi.addObject(net);
        for (String ip : new String[] {"127.0.0.9", "127.0.0.10"})
        {
            IpAddress ifc = new IpAddress(ip, "255.255.255.0", null);
            ifc.setName("IF-" + ip);
            ifc.setParentNode("127.0.0.9");
            ifc.setParentNet("127.0.0.0");
            DBServer.comapi.addObject(ifc);
        }
    }

    @Test
    void aNodeAddedFromTheFormGoesToTheTopologyWhoseLicenceGateRefusesIt() throws Exception
    {
        String page = (String) get("/AddNodeAction.do?ipAddress=127.0.1.5&netmask=255.255.255.0&snmpport=161&community=public", root)[1];
        // The refused add returns a failure span with the address, and the form is shown again.
        assertTrue(page.contains("<span  class=\"failure\">") && page.contains("127.0.1.5</span>"), page);
        assertTrue(page.contains("<form name=\"AddNodeForm\" method=\"post\" action=\"/AddNodeAction.do\""), page);
        // the node's network, from the address and netmask of the form, was refused at the gate
        assertTrue(Files.readString(Path.of(PureUtils.rootDir, "logs", "nmsout.txt")).contains("Cannot add ManagedObject 127.0.1.0 : Problem in Licensing"));
        // Neither the network nor the node is stored.
        assertNull(DBServer.comapi.getObject("127.0.1.5"));
    }

    @Test
    void aNetworkAddedFromItsFormGoesToTheTopologyWhoseLicenceGateRefusesIt() throws Exception
    {
        // A request with only operation=add gets back the empty form, which posts to the same
        // action.
        assertTrue(((String) get("/topo/addNetwork.do?operation=add", root)[1]).contains("action=\"/topo/addNetwork.do\""));
        String page = (String) get("/topo/addNetwork.do?ipAddress=127.0.2.0&netmask=255.255.255.0", root)[1];
        assertTrue(page.contains("unsuccessful.gif") && page.contains("<SPAN class=text>Network not added: 127.0.2.0</SPAN>"), page);
        // The page repeats the submitted netmask.
        assertTrue(page.contains("<TD height=30 colSpan=2 class=\"text\">255.255.255.0</TD>"), page);
        assertTrue(Files.readString(Path.of(PureUtils.rootDir, "logs", "nmsout.txt")).contains("Cannot add ManagedObject 127.0.2.0 : Problem in Licensing"));
        assertNull(DBServer.comapi.getObject("127.0.2.0"));
    }

    @Test
    void theNetworksAreListedAndTheCheckedOnesDeletedWithTheirNodes() throws Exception
    {
        DBServer.comapi.addObject(new Network("127.0.4.0", "255.255.255.0", null));
        SnmpNode node = new SnmpNode();
        node.setName("127.0.4.1");
        node.setIpAddress("127.0.4.1");
        node.setNetmask("255.255.255.0");
        DBServer.comapi.addObject(node);
        IpAddress ifc = new IpAddress("127.0.4.1", "255.255.255.0", null);
        ifc.setName("IF-127.0.4.1");
        ifc.setParentNode("127.0.4.1");
        ifc.setParentNet("127.0.4.0");
        DBServer.comapi.addObject(ifc);

        // Without a Networks parameter the page lists each stored network as a checkbox.
        String page = (String) get("/topo/DeleteNetworks.do", root)[1];
        assertTrue(page.contains("<input type=\"checkbox\" value='127.0.4.0' name=\"Networks\">"), page);
        assertTrue(page.contains("<input type=\"checkbox\" value='127.0.0.0' name=\"Networks\">"), page);

        get("/topo/DeleteNetworks.do?Networks=127.0.4.0", root);
        assertNull(DBServer.comapi.getObject("127.0.4.1"));
        assertNull(DBServer.comapi.getObject("IF-127.0.4.1"));
        assertNotNull(DBServer.comapi.getObject("127.0.0.9"));
    }

    @Test
    void aNodeIsRefreshedFromTheNetwork() throws Exception
    {
        // Without a name the action returns its form.
        assertTrue(((String) get("/topo/refreshNode.do", root)[1]).contains("action=\"/topo/refreshNode.do\""));
        String page = (String) get("/topo/refreshNode.do?name=127.0.0.9", root)[1];
        assertTrue(page.contains("inprogress.gif") && page.contains("<A href='/topo/objectdetails.do?name=127.0.0.9 '>127.0.0.9</A>"), page);
        // The page shows port 161, which the fixture never set on the node.
        assertTrue(page.contains("<SPAN class=text>161</SPAN>"), page);
        // The log text has no space between "node" and the name, as the server writes it.
        assertTrue(Files.readString(Path.of(PureUtils.rootDir, "logs", "nmsout.txt")).contains("Refreshing only the node127.0.0.9"));

        page = (String) get("/topo/refreshNode.do?name=127.0.0.77", root)[1];
        assertTrue(page.contains("unsuccessful.gif") && page.contains("Node not refreshed: 127.0.0.77"), page);
    }

    @Test
    void theRediscoveryIntervalIsShownAndSetInDays() throws Exception
    {
        String page = (String) get("/topo/Rediscovery.do", root)[1];
        assertTrue(page.contains("name=\"rediscoveryinterval\" size='5' value='1'"), page);
        page = (String) get("/topo/UpdateRediscovery.do?rediscoveryinterval=1.5", root)[1];
        assertTrue(page.contains("value='1.5'") && page.contains("<span class=\"success\">Rediscovery interval updated</span>"), page);
        // The page takes days and the discovery parameters keep hours: 1.5 days × 24 = 36.
        assertEquals("36", ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getDiscoveryParameters().getProperty("REDISCOVER_INTERVAL"));
        // refused as the page's own check refuses
        page = (String) get("/topo/UpdateRediscovery.do?rediscoveryinterval=two", root)[1];
        // Each refused value leaves the stored 1.5 in the field.
        assertTrue(page.contains("Enter a valid number of days.") && page.contains("value='1.5'"), page);
        page = (String) get("/topo/UpdateRediscovery.do?rediscoveryinterval=0", root)[1];
        assertTrue(page.contains("Enter a value greater than zero.") && page.contains("value='1.5'"), page);
    }

    @Test
    void theObjectDetailsShowTheTabsOfTheObject() throws Exception
    {
        String page = (String) get("/topo/objectdetails.do?name=127.0.0.9", root)[1];
        // The node's fields are filled from the fixture, with its netmask and tester "ping"
        // preselected.
        assertTrue(page.contains("<input type=\"text\" name=\"ipAddress\" value=\"127.0.0.9\""), page);
        assertTrue(page.contains("<option value=\"255.255.255.0\" selected=\"selected\">"), page);
        assertTrue(page.contains("<option value=\"ping\" selected=\"selected\">"), page);
        // the labels come from the web client's messages, none missing
        assertTrue(page.contains("<span class=\"text\">Status Polling</span>") && !page.contains("???"), page);

        // a network: its node once, and its interfaces
        page = (String) get("/topo/objectdetails.do?name=127.0.0.0", root)[1];
        // Splitting on the option text gives one more piece than there are matches, so length − 1
        // counts them. It must be 1 although two interfaces name the node as parent.
        assertEquals(1, page.split("<option value ='127.0.0.9'").length - 1, page);
        assertTrue(page.contains("<option value ='IF-127.0.0.9'") && page.contains("<option value ='IF-127.0.0.10'"), page);

        // An unknown name gives status 404 in element 0.
        assertEquals(404, get("/topo/objectdetails.do?name=127.0.0.99", root)[0]);
    }
}
