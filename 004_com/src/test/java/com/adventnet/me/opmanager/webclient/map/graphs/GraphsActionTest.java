package com.adventnet.me.opmanager.webclient.map.graphs;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.WebTestServer;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /map/Graphs.do: the data the poll module (started behind the licence gate) collects from a device, and stopping one. */
class GraphsActionTest
{
    static final String DB = "webnms_web_graphs";
    static PollAPI api;

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        Path dir = Files.createTempDirectory("webgraphs");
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
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
            s.execute("create database " + DB);
        }
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        PureUtils.rootDir = dir.toString() + File.separator;
        System.setProperty("isConsole", "true");
        NmsUtil.readServerParams();
        jdbc.CreateSchema schema = new jdbc.CreateSchema();
        schema.init(new String[] {"NMS_HOME", PureUtils.rootDir});
        schema.closeAllConnections();
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        com.adventnet.nms.store.relational.RelationalUtil.initMetaInfo();
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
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

        page = (String) get("/map/EditGraph.do?Save=Save&firstTime=false&devicename=localhost&policyName=tcpCurrEstab&name=tcpCurrEstab"
            + "&oid=.1.3.6.1.2.1.6.9.0&interval=600&active=false&timeAvg=false&thresholdEnabled=on&thresholdName=&thresholdType=max"
            + "&severity=1&thresholdValue=100&rearmValue=50&message=many&clrMessage=fewer&sendClear=true&category=Threshold", session)[1];
        assertTrue(page.contains("<td>tcpCurrEstab</td><td>.1.3.6.1.2.1.6.9.0</td><td>600</td><td>1"), page);
        String threshold = ((PolledData) api.getPollsForAgent("localhost").get(0)).getThresholdList();
        page = (String) get("/map/EditGraph.do?devicename=localhost&policyName=tcpCurrEstab&polledName=tcpCurrEstab", session)[1];
        assertTrue(page.contains("name=\"thresholdValue\" value=\"100\"") && page.contains("name=\"thresholdName\" value=\"" + threshold + "\""), page);
    }
}
