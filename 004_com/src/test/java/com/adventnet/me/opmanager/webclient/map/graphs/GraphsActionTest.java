package com.adventnet.me.opmanager.webclient.map.graphs;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /map/Graphs.do: the data the poll module (started behind the licence gate) collects from a device, and stopping one. */
class GraphsActionTest
{
    /**
     * This database name keeps this class's data apart from the other web test classes.
     */
    static final String DB = "webnms_web_graphs";
    /**
     * This is set once in start and shared by both tests, which add polls and read them back
     * through it.
     */
    static PollAPI api;

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        TestHome.start(TestHome.create("webgraphs", DB, "conf", "classes"), true, true);
        // Both flags are set before Collector.callMain, so the collector starts with them already
        // in place.
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
        // A startup delay of 0 lets the collector begin at once, before the polls are added.
        new Collector().callMain(new String[] {"DATA_COLLECTION_STARTUP_DELAY", "0"});
        api = (PollAPI) NmsUtil.getAPI("PollAPI");
        for (String[] data : new String[][] {{"sysUpTime", ".1.3.6.1.2.1.1.3.0"}, {"ifInOctets", ".1.3.6.1.2.1.2.2.1.10.1"}})
        {
            PolledData pd = new PolledData();
            pd.setName(data[0]);
            pd.setAgent("127.0.0.1");
            pd.setOid(data[1]);
            pd.setCommunity("public");
            pd.setPeriod(900);
            pd.setActive(false);
            api.addPoll(pd);
        }
    }

    /**
     * The list shows one row per poll as name, OID and period. A DELETE request that names the
     * poll and its OID, with an empty threshold name, removes only that poll, so one of the two
     * from setup stays.
     */
    @Test
    void theDeviceDataAreListedAndOneIsStopped() throws Exception
    {
        String page = (String) get("/map/Graphs.do?devicename=127.0.0.1", session("userName", "root"))[1];
        assertTrue(page.contains("<td>sysUpTime</td><td>.1.3.6.1.2.1.1.3.0</td><td>900</td>"), page);
        assertTrue(page.contains("<td>ifInOctets</td>"), page);

        page = (String) get("/map/Graphs.do?requestid=DELETE&devicename=127.0.0.1&polledName=ifInOctets&oid=.1.3.6.1.2.1.2.2.1.10.1&thresholdName=", session("userName", "root"))[1];
        assertTrue(page.contains("<p class=\"success\">") && page.contains("<td>sysUpTime</td>") && !page.contains("<td>ifInOctets</td>"), page);
        assertEquals(1, api.getPollsForAgent("127.0.0.1").size());
    }

    /**
     * The form first shows the stored period of 900 and the threshold types. Saving with interval
     * 600 and a max threshold at severity 1 must show 600 in the list row.
     */
    @Test
    void aDeviceDataIsEditedWithAThreshold() throws Exception
    {
        PolledData pd = new PolledData();
        pd.setName("tcpCurrEstab");
        pd.setAgent("localhost");
        pd.setOid(".1.3.6.1.2.1.6.9.0");
        pd.setPeriod(900);
        pd.setActive(false);
        api.addPoll(pd);
        String session = session("userName", "root");
        String page = (String) get("/map/EditGraph.do?devicename=localhost&policyName=tcpCurrEstab&polledName=tcpCurrEstab", session)[1];
        assertTrue(page.contains("name=\"interval\" value=\"900\"") && page.contains("<option value=\"max\">greater than</option>"), page);

        // thresholdName is sent empty, so the stored threshold gets a name the test does not
        // choose. That name is read from the poll afterwards.
        page = (String) get("/map/EditGraph.do?Save=Save&firstTime=false&devicename=localhost&policyName=tcpCurrEstab&name=tcpCurrEstab"
            + "&oid=.1.3.6.1.2.1.6.9.0&interval=600&active=false&timeAvg=false&thresholdEnabled=on&thresholdName=&thresholdType=max"
            + "&severity=1&thresholdValue=100&rearmValue=50&message=many&clrMessage=fewer&sendClear=true&category=Threshold", session)[1];
        assertTrue(page.contains("<td>tcpCurrEstab</td><td>.1.3.6.1.2.1.6.9.0</td><td>600</td><td>1"), page);
        // get(0) is the only poll stored for localhost, the one this test added.
        String threshold = ((PolledData) api.getPollsForAgent("localhost").get(0)).getThresholdList();
        page = (String) get("/map/EditGraph.do?devicename=localhost&policyName=tcpCurrEstab&polledName=tcpCurrEstab", session)[1];
        // The reopened form must show the saved threshold value of 100 and the name the store gave
        // the threshold.
        assertTrue(page.contains("name=\"thresholdValue\" value=\"100\"") && page.contains("name=\"thresholdName\" value=\"" + threshold + "\""), page);
    }
}
