/*
 * Starts a web test server and a test home on webnms_web_graphtree, brings up the topology and
 * poll modules, and stores this machine as an SNMP server node whose community is "wrong". The
 * first test lists the graph tree and adds sysUpTime twice. The second asks to add ifInOctets,
 * which leads to the credentials form, then submits credentials and saves an interface instance.
 */
package com.adventnet.me.opmanager.webclient.actions.graphs;

import static com.adventnet.nms.util.WebTestServer.get;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.me.opmanager.server.hostresource.HostResourceAPI;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Adding a graph to a device: the tree of graphs (/map/GraphTree.do), and the device's credentials
 * asked when it does not answer (/map/Passwords.do), with the topology and poll modules started
 * behind the licence gate on a database of its own; the device is this machine's snmpd.
 */
class GraphTreeActionTest
{
    static final String DB = "webnms_web_graphtree";

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        TestHome.start(TestHome.create("webgraphtree", DB, "conf", "classes"), true, true);
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        new Collector().callMain(new String[] {"DATA_COLLECTION_STARTUP_DELAY", "0"});
        SnmpNode node = new SnmpNode();
        node.setName("127.0.0.1");
        node.setIpAddress("127.0.0.1");
        node.setNetmask("255.0.0.0");
        node.setType("Server");
        node.setIsSNMP(true);
        // The community "wrong" keeps the agent from answering, which is what makes the ifInOctets
        // request lead to the credentials form.
        node.setCommunity("wrong");
        DBServer.comapi.addObject(node);
    }

    @Test
    void theGraphsAreListedInTheTreeAndOneIsAddedToTheDevice() throws Exception
    {
        String session = WebTestServer.session("userName", "root");
        // get returns the status at index 0 and the body at index 1; the tree lists each graph
        // through a fillText call.
        String page = (String) get("/map/GraphTree.do?deviceName=127.0.0.1", session)[1];
        assertTrue(page.contains("fillText('sysUpTime','sysUpTime')") && page.contains("fillText('ifInOctets','ifInOctets')"), page);

        page = (String) get("/map/GraphTree.do?OK=OK&graphName=sysUpTime&deviceName=127.0.0.1", session)[1];
        // The added graph appears in the device's list with its name and OID.
        assertTrue(page.contains("<td>sysUpTime</td><td>.1.3.6.1.2.1.1.3.0</td><td>300</td>"), page);

        // added again: refused, and the list says why
        page = (String) get("/map/GraphTree.do?OK=OK&graphName=sysUpTime&deviceName=127.0.0.1", session)[1];
        assertTrue(page.contains("<p class=\"error\">" + NmsUtil.GetString("webclient.devices.graphs.error.exists") + "</p>"), page);
    }

    @Test
    void theDevicesCredentialsAreAskedSavedAndItsInstancesOffered() throws Exception
    {
        String session = WebTestServer.session("userName", "root");
        String page = (String) get("/map/GraphTree.do?OK=OK&graphName=ifInOctets&deviceName=127.0.0.1", session)[1];
        // The methodCall field set to password marks the credentials form.
        assertTrue(page.contains("name=\"methodCall\" value=\"password\""), page);

        // Submitting the form stores the read and write communities on the node and the login
        // through HostResourceAPI, and the page then offers interface instances with values such
        // as 1-ifInOctets_1.
        page = (String) get("/map/Passwords.do?methodCall=password&Submit=Next&deviceName=127.0.0.1&snmpport=161&community=public"
            + "&writeCommunity=private&loginUserName=admin&loginPassWord=pw1&loginPrompt=login:&passWordPrompt=Password:&prompt=$&protocol=SSH", session)[1];
        assertTrue(page.contains("value=\"1-ifInOctets_1\""), page);
        SnmpNode node = (SnmpNode) DBServer.topodb.getByName("127.0.0.1");
        assertEquals("public", node.getCommunity());
        assertEquals("private", node.getWriteCommunity());
        assertEquals("admin", HostResourceAPI.getInstance().getObject("127.0.0.1", "Server").getUserName());

        // Saving the instance 1-ifInOctets_1 adds a graph named ifInOctets_1 whose OID ends in the
        // instance 1.
        page = (String) get("/map/Passwords.do?methodCall=data&Save=Save&deviceName=127.0.0.1&datas=1-ifInOctets_1", session)[1];
        assertTrue(page.contains("<td>ifInOctets_1</td><td>.1.3.6.1.2.1.2.2.1.10.1</td>"), page);
    }
}
