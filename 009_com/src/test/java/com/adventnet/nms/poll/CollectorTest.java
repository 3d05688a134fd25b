package com.adventnet.nms.poll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The poll module as BeginSmallProcess starts it (Collector.callMain), on a database of its own,
 * polling the SNMP agent on this machine (012_com/src/test/resources/snmpd.conf).
 */
class CollectorTest
{
    static final String DB = "webnms_poll_test";
    /**
     * Every SNMP polled data made here targets this address on port 161 with community public.
     */
    static final String AGENT = "127.0.0.1";
    static PollAPI api;
    static DBParamsParser db;
    static String url;
    /**
     * Filled by the EventAPI proxy and never cleared between tests. The tests that wait on it take
     * events in arrival order and skip the ones they do not expect.
     */
    static final java.util.concurrent.LinkedBlockingQueue<com.adventnet.nms.eventdb.Event> events = new java.util.concurrent.LinkedBlockingQueue<com.adventnet.nms.eventdb.Event>();

    @BeforeAll
    static void startCollector() throws Exception
    {
        Path dir = TestHome.create("collector", DB, "conf", "classes");
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        db = main;
        // The main database's URL with its database name replaced by DB.
        url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
        // module APIs reach remote pollers through RMIAccessAPI only
        Files.writeString(dir.resolve("conf/serverparameters.conf"), "ENABLE_RMI_SECURITY true\n", java.nio.file.StandardOpenOption.APPEND);
        TestHome.start(dir, true, true);
        // as NmsMainBE sets them before the modules start
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
        // the event module, as EventMgr publishes it: the events the poll module adds are kept here
        NmsUtil.setAPI("EventAPI", (com.adventnet.nms.util.CommonModuleAPI) java.lang.reflect.Proxy.newProxyInstance(CollectorTest.class.getClassLoader(),
            new Class[] {com.adventnet.nms.eventdb.EventAPI.class}, (p, m, a) -> {
                // The proxy answers every method with null and records only addEvent calls whose
                // first argument is an Event.
                if (m.getName().equals("addEvent") && a[0] instanceof com.adventnet.nms.eventdb.Event)
                {
                    events.add((com.adventnet.nms.eventdb.Event) a[0]);
                }
                return null;
            }));
        // the BE's socket for the FE sessions, opened by NmsMainBE before the modules start
        com.adventnet.nms.util.PureServerUtilsBE.initializeServerSocketBE(0);
        // The arguments are name and value pairs. A startup delay of 0 lets polling begin at once.
        new Collector().callMain(new String[] {"DATA_COLLECTION_STARTUP_DELAY", "0", "DATA_COLLECTION_QUERY_INTERVAL", "1", "DEBUGGING_MODE", "true"});
        api = (PollAPI) NmsUtil.getAPI("PollAPI");
        assertNotNull(api);
    }

    /**
     * Copies each path that Files.walk yields to the same relative place under to. The walk gives
     * a directory before its contents, so directories exist before their files are copied. The
     * first path is from itself, copied onto to, so to must not already be a non-empty directory.
     */
    static void copy(Path from, Path to) throws Exception
    {
        try (var files = Files.walk(from))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * An SNMP polled data for the local agent that is saved and active, with the given oid and
     * period.
     */
    static PolledData polledData(String name, String oid, int period)
    {
        PolledData pd = new PolledData();
        pd.setName(name);
        pd.setAgent(AGENT);
        pd.setOid(oid);
        pd.setCommunity("public");
        pd.setPort(161);
        pd.setPeriod(period);
        pd.setSave(true);
        pd.setActive(true);
        return pd;
    }

    /** The values stored for the polled data in today's stats table, in time order, once there are at least n. */
    static java.util.List<Long> values(PolledData pd, int n) throws Exception
    {
        return rows(pd, n, null);
    }

    /** The values stored for the polled data (and the instance, unless null), once there are at least n. */
    static java.util.List<Long> rows(PolledData pd, int n, String instance) throws Exception
    {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; day and year follow without padding.
        String table = "STATSDATA" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DATE) + "_" + cal.get(java.util.Calendar.YEAR);
        java.util.List<Long> vals = new java.util.ArrayList<Long>();
        // Tries up to 40 times, 500 ms apart (about 20 seconds), rereading all the rows each time.
        // It sleeps before the first query, and it returns what it has even if that is fewer than
        // n, so callers assert the size.
        for (int i = 0; i < 40 && vals.size() < n; i++)
        {
            Thread.sleep(500);
            vals.clear();
            try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement();
                 ResultSet rs = s.executeQuery("select VAL from " + table + " where POLLID = " + pd.getId()
                     + (instance == null ? "" : " and INSTANCE = '" + instance + "'") + " order by TTIME"))
            {
                while (rs.next())
                {
                    vals.add(rs.getLong(1));
                }
            }
        }
        return vals;
    }

    @Test
    void aPolledDataIsPolledAtItsPeriodAndStored() throws Exception
    {
        assertTrue(api.isInitialized());
        PolledData pd = polledData("uptime", ".1.3.6.1.2.1.1.3.0", 1);
        api.addPolledData(pd, false);
        // The stored copy holds the id that the stats table's POLLID refers to.
        PolledData stored = api.getPolledData(pd.getKey());
        assertNotNull(stored);
        java.util.List<Long> vals = values(stored, 3);
        assertTrue(vals.size() >= 3, vals.toString());
        // sysUpTime in hundredths of a second: it grows from poll to poll
        assertTrue(vals.get(0) > 0 && vals.get(2) > vals.get(0), vals.toString());
    }

    @Test
    void twoPollsOfSomeSecondsAreEachCollectedAtTheirPeriod() throws Exception
    {
        // due later than the scheduler's next query (1.5 s): each is collected when due, not when the scan starts over
        PolledData uptime = polledData("uptimeEvery3s", ".1.3.6.1.2.1.1.3.0", 3);
        PolledData inOctets = polledData("inoctetsEvery3s", ".1.3.6.1.2.1.2.2.1.10.1", 3);
        // Both use period 3, and their values are checked apart.
        api.addPolledData(uptime, false);
        api.addPolledData(inOctets, false);
        java.util.List<Long> vals = values(api.getPolledData(uptime.getKey()), 4);
        assertTrue(vals.size() >= 4, vals.toString());
        // sysUpTime in hundredths of a second: the period apart, give or take the query interval
        for (int i = 1; i < vals.size(); i++)
        {
            // 500 hundredths of a second is 5 s. Polls 3 s apart differ by about 300, so a gap of
            // 500 or more means a missed period.
            assertTrue(vals.get(i) - vals.get(i - 1) <= 500, vals.toString());
        }
        assertTrue(values(api.getPolledData(inOctets.getKey()), 3).size() >= 3);
    }

    static long snmpget(String oid) throws Exception
    {
        // Runs snmpget, with -Oqv so that only the value is printed, and parses it as a long;
        // snmpget must be on the path.
        Process p = new ProcessBuilder("snmpget", "-Oqv", "-v2c", "-c", "public", AGENT, oid).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return Long.parseLong(out);
    }

    @Test
    void aCounterGivesItsDelta() throws Exception
    {
        String oid = ".1.3.6.1.2.1.2.2.1.10.1";
        long before = snmpget(oid);
        PolledData pd = polledData("inoctets", oid, 1);
        api.addPolledData(pd, false);
        // The readings before and after bracket the stored polls. If the counter reads 1000 before
        // and 1600 after, stored deltas of 200, 150 and 180 sum to 530, which is within 600.
        java.util.List<Long> vals = values(api.getPolledData(pd.getKey()), 3);
        long after = snmpget(oid);
        assertTrue(vals.size() >= 3, vals.toString());
        long sum = 0;
        for (long v : vals)
        {
            assertTrue(v >= 0, vals.toString());
            sum += v;
        }
        // the changes between polls, not the counter itself
        assertTrue(sum <= after - before, vals + " against " + before + ".." + after);
    }

    @Test
    void anExpressionOverTwoOidsStoresItsValue() throws Exception
    {
        // ifIndex.1 + ifType.1 of the loopback interface: 1 + 24
        PolledData pd = polledData("sum", ".1.3.6.1.2.1.2.2.1.1.1+.1.3.6.1.2.1.2.2.1.3.1", 1);
        api.addPolledData(pd, false);
        java.util.List<Long> vals = values(api.getPolledData(pd.getKey()), 1);
        // 1 + 24 gives 25.
        assertEquals(25L, vals.get(0));
    }

    @Test
    void aTablePollStoresEachRow() throws Exception
    {
        // a tool on this thread sets an OID on the server's target: the poll threads' OIDs do not reach it
        com.adventnet.snmp.beans.SnmpTarget tool = PureServerUtils.getSnmpTarget();
        tool.setObjectID(".1.3.6.1.2.1.1.5.0");
        // The tool's oid is read before the table poll runs and compared after it.
        String toolOid = tool.getObjectID();
        MultiplePolledData mpd = new MultiplePolledData();
        mpd.setName("iftype");
        mpd.setAgent(AGENT);
        mpd.setOid(".1.3.6.1.2.1.2.2.1.3");
        mpd.setCommunity("public");
        mpd.setPort(161);
        mpd.setPeriod(1);
        mpd.setSave(true);
        mpd.setActive(true);
        // Marks a table poll: the oid is the ifType column without an instance.
        mpd.setIsMultiplePolledData(true);
        api.addPolledData(mpd, false);
        PolledData stored = api.getPolledData(mpd.getKey());
        assertTrue(stored.getIsMultiplePolledData());
        // each interface's row under its index (the suffix of the column oid): the loopback is softwareLoopback (24)
        assertEquals(24L, rows(stored, 1, ".1").get(0));
        // A second row, ".2", requires the agent to have a second interface.
        assertTrue(rows(stored, 1, ".2").size() >= 1);
        assertEquals(toolOid, tool.getObjectID());
    }

    @Test
    void twoTablePollsOfOneExpressionEachGetTheirRows() throws Exception
    {
        // ifIndex + ifType per interface: two table polls of the same expression go into one walk
        String sum = ".1.3.6.1.2.1.2.2.1.1+.1.3.6.1.2.1.2.2.1.3";
        java.util.Vector walk = new java.util.Vector();
        for (String name : new String[] {"rowSumA", "rowSumB"})
        {
            MultiplePolledData mpd = new MultiplePolledData();
            mpd.setName(name);
            mpd.setAgent(AGENT);
            mpd.setOid(sum);
            mpd.setCommunity("public");
            mpd.setPort(161);
            mpd.setPeriod(1);
            mpd.setIsMultiplePolledData(true);
            walk.addElement(mpd);
        }
        CollectedInfo info = new CollectedInfo();
        info.setTime(System.currentTimeMillis());
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The DataCollector's setResult counts down the latch when the walk is done. The test
        // waits up to 20 seconds and then reads each poll's ".1" value from info.
        new MultipleSnmpPoll(walk, sum, info, info.getTime()).run(new DataCollector(info, 1) {
            void setResult()
            {
                done.countDown();
            }
        });
        assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
        for (Object mpd : walk)
        {
            // the loopback interface: 1 + softwareLoopback (24)
            assertEquals(25L, info.getValue(((PolledData) mpd).getKey(), ".1"), ((PolledData) mpd).getName());
        }
    }

    @Test
    void aStringValueWithACommaIsStoredWhole() throws Exception
    {
        // a string value as an agent gives it, e.g. a sysDescr with commas, saved in today's string table
        Collector.comapi.comtorel.saveData(1000L, "Linux 6.1, x86_64, SMP", 987654L, "-1", "STRINGDATA%", null, false);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        String table = "STRINGDATA" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DATE) + "_" + cal.get(java.util.Calendar.YEAR);
        try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select INSTANCE, TTIME, VAL from " + table + " where POLLID = 987654"))
        {
            assertTrue(rs.next());
            assertEquals("-1", rs.getString(1));
            assertEquals(1000L, rs.getLong(2));
            assertEquals("Linux 6.1, x86_64, SMP", rs.getString(3));
        }
    }

    @Test
    void aTL1PolledDataStoresTheValuesItsDeviceAnswers() throws Exception
    {
        // a TL1 network element on this machine: each command is answered with one line per slot
        java.net.ServerSocket device = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        java.util.Vector<String> commands = new java.util.Vector<String>();
        // For each connection the thread reads one command line, records it and writes a fixed
        // response: SLOT1 with RX=5 and TX=7, and SLOT2 with RX=9 and TX=11. When the socket is
        // closed, accept throws, the exception is caught, and the loop ends because isClosed is
        // then true.
        Thread answering = new Thread(() -> {
            while (!device.isClosed())
            {
                try (java.net.Socket s = device.accept())
                {
                    commands.add(new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine());
                    s.getOutputStream().write(("\r\n   NE1 26-12-17 04:40:00\r\nM  1 COMPLD\r\n   \"SLOT1:RX=5,TX=7\"\r\n   \"SLOT2:RX=9,TX=11\"\r\n;\r\n").getBytes());
                }
                catch (java.io.IOException e)
                {
                    // closed at the end of the test
                }
            }
        });
        // A daemon thread, so it cannot keep the JVM running.
        answering.setDaemon(true);
        answering.start();
        com.adventnet.nms.topodb.tl1.TL1Node ne = new com.adventnet.nms.topodb.tl1.TL1Node();
        ne.setName("ne1");
        ne.setIpAddress(AGENT);
        ne.setTl1port(device.getLocalPort());
        ne.setSessionId("1");
        // the topology, as TopoDB publishes it: the element the polled data names
        NmsUtil.setAPI("TopoAPI", (com.adventnet.nms.util.CommonModuleAPI) java.lang.reflect.Proxy.newProxyInstance(CollectorTest.class.getClassLoader(),
            new Class[] {com.adventnet.nms.topodb.TopoAPI.class}, (p, m, a) -> (m.getName().equals("checkOut") || m.getName().equals("getByName")) && "ne1".equals(a[0]) ? ne : null));
        try
        {
            MultiplePolledData mpd = new MultiplePolledData();
            mpd.setName("slotcounts");
            mpd.setAgent("ne1");
            mpd.setOid("RTRV-PM-ALL:NE1:ALL:1;");
            mpd.setProtocol("TL1");
            mpd.setPeriod(1);
            mpd.setSave(true);
            mpd.setActive(true);
            mpd.setIsMultiplePolledData(true);
            // "response" names the parameters taken from each slot line, here RX and TX.
            mpd.setUserProperty("response", "RX,TX");
            mpd.setUserProperty("componentId", "0");
            api.addPolledData(mpd, false);
            PolledData stored = api.getPolledData(mpd.getKey());
            // each slot's parameters under "<slot>---<name>"
            assertEquals(5L, rows(stored, 1, "SLOT1---RX").get(0));
            assertEquals(11L, rows(stored, 1, "SLOT2---TX").get(0));
            // Only the start of the command is checked, up to the field after ALL.
            assertTrue(commands.get(0).startsWith("RTRV-PM-ALL:NE1:ALL:"), commands.toString());

            // the asynchronous collector, handed a polled data as RunPoll hands it (inactive: the scheduler leaves it alone)
            MultiplePolledData async = new MultiplePolledData();
            async.setName("slotcountsAsync");
            async.setAgent("ne1");
            async.setOid("RTRV-PM-ALL:NE1:ALL:1;");
            async.setProtocol("TL1");
            async.setPeriod(1);
            async.setSave(true);
            async.setActive(false);
            async.setIsMultiplePolledData(true);
            // Only TX is asked for, so SLOT1's row holds 7.
            async.setUserProperty("response", "TX");
            async.setUserProperty("componentId", "0");
            api.addPolledData(async, false);
            PolledData storedAsync = api.getPolledData(async.getKey());
            new com.adventnet.nms.poll.tl1.TL1DataCollectorAsync().collectData(new java.util.Vector<PolledData>(java.util.List.of(storedAsync)));
            assertEquals(7L, rows(storedAsync, 1, "SLOT1---TX").get(0));
        }
        finally
        {
            // Clears TopoAPI and closes the device whether the checks pass or not, which also ends
            // the answering thread's loop.
            NmsUtil.setAPI("TopoAPI", null);
            device.close();
        }
    }

    @Test
    void aThresholdCrossedRaisesItsEventAndBelowTheRearmAClear() throws Exception
    {
        ThresholdObject th = new ThresholdObject("ifIndexHigh");
        th.setKind("long");
        th.setThresholdType("max");
        // A max threshold of 0 with a rearm of 0: ifIndex.1 is 1, which is above 0, so an event of
        // severity 2 is raised. The first event queued is taken as that event.
        th.setThresholdValue(0);
        th.setRearmValue(0);
        th.setSeverity(2);
        th.setCategory("Threshold");
        th.setMessage("ifIndex is above its threshold");
        th.setClrMessage("ifIndex is back to normal");
        th.setSendClearStatus(true);
        assertTrue(api.addThresholdObject(th));
        PolledData pd = polledData("ifindex", ".1.3.6.1.2.1.2.2.1.1.1", 1);
        pd.setThreshold(true);
        pd.setThresholdList("ifIndexHigh");
        api.addPolledData(pd, false);
        com.adventnet.nms.eventdb.Event raised = events.poll(20, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(raised);
        assertEquals(2, raised.getSeverity());
        assertTrue(raised.getText().contains("ifIndex is above its threshold"), raised.getText());

        // the value 1 is now under the rearm value
        th.setThresholdValue(5);
        th.setRearmValue(3);
        assertTrue(api.modifyThresholdObject(th));
        com.adventnet.nms.eventdb.Event clear = null;
        for (int i = 0; i < 20 && (clear == null || clear.getSeverity() == 2); i++)
        {
            clear = events.poll(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertNotNull(clear);
        assertEquals(com.adventnet.nms.severity.SeverityInfo.getInstance().getClear(), clear.getSeverity());
        assertTrue(clear.getText().contains("ifIndex is back to normal"), clear.getText());
        // The clear is raised on the same entity as the alarm.
        assertEquals(raised.getEntity(), clear.getEntity());
    }

    @Test
    void deletingAThresholdKeepsTheOneWhoseNameItsUnderscoreWouldMatch() throws Exception
    {
        // In SQL LIKE an underscore matches any one character, so a pattern made from "cpu_high"
        // would also match "cpuXhigh". After the delete, the row found must be cpuXhigh.
        for (String name : new String[] {"cpuXhigh", "cpu_high"})
        {
            ThresholdObject th = new ThresholdObject(name);
            th.setKind("long");
            th.setThresholdType("max");
            th.setThresholdValue(90);
            th.setRearmValue(80);
            th.setSeverity(2);
            th.setCategory("Threshold");
            assertTrue(api.addThresholdObject(th));
        }
        assertTrue(api.deleteThresholdObject("cpu_high"));
        try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select NAME from ThresholdObjects where NAME like 'cpu%high'"))
        {
            assertTrue(rs.next());
            assertEquals("cpuXhigh", rs.getString(1));
        }
    }

    @Test
    void pollingObjectsAndPolledDataAreAddedModifiedAndDeletedThroughPollAPI() throws Exception
    {
        PollingObject fromConf = api.getPollingObject("SnmpNode");
        assertNotNull(fromConf);
        PollingObject po = new PollingObject();
        // The new object takes the SnmpNode object's properties and MC properties, and only its
        // name differs.
        po.setProperties(fromConf.getProperties());
        po.setMCProperties(fromConf.getMCProperties());
        po.setName("routers");
        api.addPollingObject(po, false);
        assertNotNull(api.getPollingObject("routers"));
        po.setStatus(false);
        api.modifyPollingObject(po, false);
        // The status false set by modifyPollingObject is read back through getPollingObjectStatus.
        assertEquals(false, api.getPollingObjectStatus("routers"));
        api.deletePollingObject("routers");
        assertEquals(null, api.getPollingObject("routers"));

        PolledData pd = polledData("crud", ".1.3.6.1.2.1.1.3.0", 300);
        api.addPolledData(pd, false);
        PolledData stored = api.getPolledData(pd.getKey());
        stored.setPeriod(600);
        // modifyPoll stores the new period of 600, which is read back. removePoll returns true,
        // and the key then finds nothing.
        api.modifyPoll(stored);
        assertEquals(600, api.getPolledData(pd.getKey()).getPeriod());
        assertTrue(api.removePoll(pd.getKey()));
        assertEquals(null, api.getPolledData(pd.getKey()));
    }

    @Test
    void aPollingObjectWhoseInsertStringSaysVALUESIsKept() throws Exception
    {
        PollingObject fromConf = api.getPollingObject("SnmpNode");
        java.util.Properties props = new java.util.Properties();
        props.putAll(fromConf.getProperties());
        java.util.Properties data = new java.util.Properties();
        // The test builds new Properties and a new Vector rather than editing those it read from
        // the SnmpNode object.
        data.putAll((java.util.Properties) ((java.util.Vector<?>) props.get("CollectionCriteria")).get(0));
        // The test only checks that the object is kept after addPollingObject when its
        // insertString says VALUES in upper case.
        data.setProperty("insertString", "insert into STATSDATA VALUES (POLLID,TIME,VAL)");
        props.put("CollectionCriteria", new java.util.Vector<Object>(java.util.List.of(data)));
        PollingObject po = new PollingObject();
        po.setProperties(props);
        po.setMCProperties(fromConf.getMCProperties());
        po.setName("upperValues");
        api.addPollingObject(po, false);
        assertNotNull(api.getPollingObject("upperValues"));
        api.deletePollingObject("upperValues");
    }

    @Test
    void theStatisticsPanelsSessionAddsAPollingObjectAndAThreshold() throws Exception
    {
        // A second FE connection to the same BE socket, opened with the same READY and
        // CLIENTS_UP_TRUE frames.
        try (java.net.Socket fe = new java.net.Socket("127.0.0.1", com.adventnet.nms.util.PureServerUtilsBE.serverSocketBE.getLocalPort()))
        {
            fe.setSoTimeout(20000);
            toBE(fe, "READY", "0", new byte[0]);
            toBE(fe, "CLIENTS_UP_TRUE", "0", new byte[] {0});
            java.util.Properties po = new java.util.Properties();
            po.putAll(api.getPollingObject("SnmpNode").getProperties());
            po.setProperty("name", "switches");
            // Status travels as the string "false"; the listing below must show it back.
            po.setProperty("status", "false");
            toBE(fe, "POLL_CLIENT", "1+client", request(com.adventnet.nms.pollui.PollClient.ADD_POLLING_OBJECT, po));
            java.util.Properties threshold = new java.util.Properties();
            for (String[] kv : new String[][] {{"name", "uptimeLow"}, {"kind", "long"}, {"thresholdType", "min"}, {"thresholdValue", "100"}, {"rearmValue", "200"}, {"category", "Uptime"}})
            {
                threshold.setProperty(kv[0], kv[1]);
            }
            toBE(fe, "POLL_CLIENT", "2+client", request(com.adventnet.nms.pollui.PollClient.ADD_THRESHOLD_OBJECT, threshold));

            toBE(fe, "POLL_CLIENT", "3+client", request(com.adventnet.nms.pollui.PollClient.GET_ALL_POLLING_OBJECTS, null));
            // answer reads only the next frame, so any frame sent for the two adds would arrive
            // first and fail its uid check.
            java.util.Vector polls = (java.util.Vector) answer(fe, "3+client", com.adventnet.nms.pollui.PollClient.GET_ALL_POLLING_OBJECTS);
            assertTrue(polls.stream().anyMatch(p -> "switches".equals(((java.util.Properties) p).get("name")) && "false".equals(((java.util.Properties) p).get("status"))), polls.toString());
            toBE(fe, "POLL_CLIENT", "4+client", request(com.adventnet.nms.pollui.PollClient.GET_THRESHOLD_OBJECTS, null));
            java.util.Vector thresholds = (java.util.Vector) answer(fe, "4+client", com.adventnet.nms.pollui.PollClient.GET_THRESHOLD_OBJECTS);
            assertTrue(thresholds.stream().anyMatch(t -> ((ThresholdObject) t).getName().equals("uptimeLow") && ((ThresholdObject) t).getRearmValue() == 200), thresholds.toString());
        }
        finally
        {
            // The cleanup runs even when a check fails, so later tests do not find these objects.
            api.deleteThresholdObject("uptimeLow");
            api.deletePollingObject("switches");
        }
    }

    /**
     * The same framing as the map tests: a four-byte length, then the serialized NmsPDU.
     */
    static void toBE(java.net.Socket sock, String id, String uid, byte[] data) throws Exception
    {
        byte[] pdu = com.adventnet.nms.protocol.NmsPDU.serializeNmsPDU(new com.adventnet.nms.protocol.NmsPDU(id, uid, data));
        java.io.DataOutputStream out = new java.io.DataOutputStream(sock.getOutputStream());
        out.writeInt(pdu.length);
        out.write(pdu);
        out.flush();
    }

    /** A request of the statistics panel's PollClient: its code, then the serialized properties if any. */
    static byte[] request(int code, java.util.Properties p) throws Exception
    {
        // The code as an int, then, when p is given, its serialized bytes preceded by their
        // length.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeInt(code);
        if (p != null)
        {
            byte[] data = NmsUtil.serializeObject(p);
            out.writeInt(data.length);
            out.write(data);
        }
        return bytes.toByteArray();
    }

    /**
     * Reads one frame, checks that it is a POLL_CLIENT reply for the uid, then reads from its data
     * the request code and a length-prefixed serialized object.
     */
    static Object answer(java.net.Socket sock, String uid, int code) throws Exception
    {
        java.io.DataInputStream in = new java.io.DataInputStream(sock.getInputStream());
        byte[] pdu = new byte[in.readInt()];
        in.readFully(pdu);
        com.adventnet.nms.protocol.NmsPDU reply = com.adventnet.nms.protocol.NmsPDU.deSerializeNmsPDU(pdu);
        assertEquals("POLL_CLIENT", reply.id);
        assertEquals(uid, reply.uniqueID);
        java.io.DataInputStream data = new java.io.DataInputStream(new java.io.ByteArrayInputStream(reply.data));
        assertEquals(code, data.readInt());
        byte[] answer = new byte[data.readInt()];
        data.readFully(answer);
        return NmsUtil.deSerializeObject(answer);
    }

    @Test
    void pollsDueLongAgoAreStillFetched() throws Exception
    {
        // after a downtime of 30 days the earliest poll time is far behind: the store is asked for the time since then
        long due = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        java.util.Vector<Integer> ranges = new java.util.Vector<Integer>();
        PollNameScheduler sch = PollNameScheduler.createScheduler("pollsDueLongAgo", RunPoll.class.getName());
        // The proxy stands in for the store: getMinElement returns the due time, canUpdateMin
        // returns true, and getScheduledObjects records its second argument and returns an empty
        // Vector.
        sch.comifc = (CommonMgrInterface) java.lang.reflect.Proxy.newProxyInstance(CollectorTest.class.getClassLoader(),
            new Class[] {CommonMgrInterface.class}, (p, m, a) -> {
                switch (m.getName())
                {
                    case "getMinElement": return due;
                    case "canUpdateMin": return true;
                    case "getScheduledObjects": ranges.add((Integer) a[1]); return new java.util.Vector();
                    default: return null;
                }
            });
        sch.getTheWork();
        // One call to getTheWork must query the store once, with a positive range.
        assertEquals(1, ranges.size());
        assertTrue(ranges.get(0) > 0, ranges.toString());
    }

    @Test
    void theDataCollectedInAPeriodIsHandedBack() throws Exception
    {
        long start = System.currentTimeMillis();
        PolledData pd = polledData("uptimeForPeriod", ".1.3.6.1.2.1.1.3.0", 1);
        api.addPolledData(pd, false);
        java.util.List<Long> stored = values(api.getPolledData(pd.getKey()), 2);
        // The values collected since start must be at least as many as the rows already stored.
        CollectedData cd = api.getCollectedValues(pd.getKey(), start, System.currentTimeMillis());
        assertEquals(pd.getKey(), cd.getKey());
        assertTrue(cd.getTheOrigVector().size() >= stored.size(), cd.getTheOrigVector() + " against " + stored);
        // nothing was collected before the polled data was added
        assertEquals(null, api.getCollectedValues(pd.getKey(), start - 60000, start - 30000).getTheOrigVector());
    }

    @Test
    void aStalledDataPollSchedulerRaisesItsAlarm() throws Exception
    {
        PolledData pd = polledData("uptimeWatched", ".1.3.6.1.2.1.1.3.0", 1);
        api.addPolledData(pd, false);
        // At least one value must be stored before the schedulers are suspended.
        values(api.getPolledData(pd.getKey()), 1);
        // the checker PollMgr starts looks every 20 minutes: this one every 2 seconds
        DataPollThreadHealthChecker checker = new DataPollThreadHealthChecker();
        // 2000 ms without progress counts as blocked.
        checker.pnsBlockedTimeInMS = 2000;
        Thread watch = new Thread(checker);
        watch.setDaemon(true);
        // The schedulers are suspended before the checker starts, so the data poll scheduler
        // stalls. The finally block resumes them for the later tests.
        com.adventnet.management.scheduler.Scheduler.suspendAll();
        try
        {
            watch.start();
            com.adventnet.nms.eventdb.Event alarm = null;
            for (int i = 0; i < 30 && alarm == null; i++)
            {
                com.adventnet.nms.eventdb.Event e = events.poll(1, java.util.concurrent.TimeUnit.SECONDS);
                // Only the event with entity DatapollThreadBlocked counts; other events read here
                // are dropped from the queue.
                if (e != null && "DatapollThreadBlocked".equals(e.getEntity()))
                {
                    alarm = e;
                }
            }
            assertNotNull(alarm);
            assertEquals(com.adventnet.me.opmanager.server.util.OpManagerUtil.getInstance().getCriticalSeverity(), alarm.getSeverity());
        }
        finally
        {
            com.adventnet.management.scheduler.Scheduler.resumeAll();
        }
    }

    @Test
    void theStatsOfThePeriodAreArchivedAsMinMaxAndAverage() throws Exception
    {
        PolledData pd = polledData("uptimeArchived", ".1.3.6.1.2.1.1.3.0", 1);
        api.addPolledData(pd, false);
        PolledData stored = api.getPolledData(pd.getKey());
        java.util.List<Long> vals = values(stored, 3);
        try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement())
        {
            // The two archive tables must exist before the archiver runs.
            s.execute("create table STATSARCHIVE ( POLLID BIGINT, INSTANCE VARCHAR(100), MINVAL BIGINT, MAXVAL BIGINT, AVGVAL BIGINT, ARCHIVEINTERVAL BIGINT, TTIME BIGINT )");
            s.execute("create table STATSARCHIVEDAY like STATSARCHIVE");
            // yesterday's daily table holds one earlier, smaller value of the same polled data
            java.util.Calendar cal = java.util.Calendar.getInstance();
            String today = "STATSDATA" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DATE) + "_" + cal.get(java.util.Calendar.YEAR);
            cal.add(java.util.Calendar.DATE, -1);
            String yesterday = "STATSDATA" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DATE) + "_" + cal.get(java.util.Calendar.YEAR);
            s.execute("create table " + yesterday + " like " + today);
            // Copies one of today's rows of this poll into yesterday's table, an hour earlier and
            // with value 1.
            s.execute("insert into " + yesterday + " (POLLID, INSTANCE, TTIME, VAL) select POLLID, INSTANCE, TTIME - 3600000, 1 from " + today
                + " where POLLID = " + stored.getId() + " limit 1");
        }
        // the poll module's archiver over the daily stats tables, as conf/DataManagement.xml names it
        Files.writeString(Path.of(PureUtils.rootDir, "conf", "DataManagement.xml"), "<DATA_MANAGEMENT>"
            + "<ARCHIVE name=\"stats\" className=\"com.adventnet.nms.server.dataarchiver.DefaultDataArchiveIfcImpl\">"
            + "<TABLE ENTITY_AS_DATA=\"true\" SOURCE_TABLE_NAME=\"STATSDATA\" PARENT_TABLE_NAME=\"PolledData\" SOURCE_KEY_FIELD=\"POLLID\""
            + " SOURCE_ENTITY_FIELD=\"INSTANCE\" SOURCE_TIME_FIELD=\"TTIME\" SOURCE_VALUE_FIELD=\"VAL\" TARGET_TABLE_NAME=\"STATSARCHIVE\""
            + " TARGET_KEY_FIELD=\"POLLID\" TARGET_ENTITY_FIELD=\"INSTANCE\" TARGET_MIN_VALUE_FIELD=\"MINVAL\" TARGET_MAX_VALUE_FIELD=\"MAXVAL\""
            + " TARGET_AVG_VALUE_FIELD=\"AVGVAL\" TARGET_INTERVAL_FIELD=\"ARCHIVEINTERVAL\" TARGET_TIME_FIELD=\"TTIME\""
            + " ARCHIVE_DATA_RECENT=\"1\" ARCHIVE_DATA_RECENT_UNIT=\"HOURS\"/>"
            // the last day spans today's and yesterday's tables
            + "<TABLE ENTITY_AS_DATA=\"true\" SOURCE_TABLE_NAME=\"STATSDATA\" PARENT_TABLE_NAME=\"PolledData\" SOURCE_KEY_FIELD=\"POLLID\""
            + " SOURCE_ENTITY_FIELD=\"INSTANCE\" SOURCE_TIME_FIELD=\"TTIME\" SOURCE_VALUE_FIELD=\"VAL\" TARGET_TABLE_NAME=\"STATSARCHIVEDAY\""
            + " TARGET_KEY_FIELD=\"POLLID\" TARGET_ENTITY_FIELD=\"INSTANCE\" TARGET_MIN_VALUE_FIELD=\"MINVAL\" TARGET_MAX_VALUE_FIELD=\"MAXVAL\""
            + " TARGET_AVG_VALUE_FIELD=\"AVGVAL\" TARGET_INTERVAL_FIELD=\"ARCHIVEINTERVAL\" TARGET_TIME_FIELD=\"TTIME\""
            + " ARCHIVE_DATA_RECENT=\"1\" ARCHIVE_DATA_RECENT_UNIT=\"DAYS\"/></ARCHIVE></DATA_MANAGEMENT>");
        // Starts the archiver with no initial delay; it reads the DataManagement.xml just written.
        new com.adventnet.nms.server.dataarchiver.DataMgmtRPI().callMain(new String[] {"INITIAL_REPORT_DELAY", "0"});
        try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement())
        {
            ResultSet rs = null;
            // rs.next() in the loop condition moves the cursor, so when the loop ends on a row,
            // the reads below are on that row. Each try runs a new query 500 ms after the last.
            for (int i = 0; i < 40 && (rs == null || !rs.next()); i++)
            {
                Thread.sleep(500);
                rs = s.executeQuery("select MINVAL, MAXVAL, AVGVAL, ARCHIVEINTERVAL from STATSARCHIVE where POLLID = " + stored.getId());
            }
            // sysUpTime grows: the first value stored is the least of the hour
            assertEquals((long) vals.get(0), rs.getLong(1));
            // The maximum is at least the third stored value, and the average lies strictly
            // between the minimum and the maximum.
            assertTrue(rs.getLong(2) >= vals.get(2) && rs.getLong(3) > rs.getLong(1) && rs.getLong(3) < rs.getLong(2), vals.toString());
            // 3,600,000 ms is one hour, matching ARCHIVE_DATA_RECENT 1 HOURS.
            assertEquals(3600000L, rs.getLong(4));
            rs = null;
            for (int i = 0; i < 20 && (rs == null || !rs.next()); i++)
            {
                Thread.sleep(500);
                rs = s.executeQuery("select MINVAL, MAXVAL, ARCHIVEINTERVAL from STATSARCHIVEDAY where POLLID = " + stored.getId());
            }
            // the rows of both daily tables, combined: yesterday's value is the least
            assertEquals(1L, rs.getLong(1));
            assertTrue(rs.getLong(2) >= vals.get(2), vals.toString());
            // 86,400,000 ms is 24 × 3600 × 1000, one day; only one row may exist for the poll.
            assertEquals(86400000L, rs.getLong(3));
            assertTrue(!rs.next());
        }
    }

    @Test
    void aDistributedPollerIsRefusedWithoutALicenceForIt() throws Exception
    {
        // the server's registry, with NmsMainBE's GenericBEAPI and the security module's RMIAccessAPI, and a user for the poller
        int rmiPort;
        // Opening and closing a server socket on port 0 yields a free port for the registry.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0))
        {
            rmiPort = free.getLocalPort();
        }
        java.rmi.registry.Registry registry = java.rmi.registry.LocateRegistry.createRegistry(rmiPort);
        NmsUtil.setRmiLookUpPort(rmiPort);
        registry.rebind("GenericBEAPI", com.adventnet.nms.commonbe.GenericBEAPIImpl.getInstance());
        new com.adventnet.security.authorization.AuthorizationModule().callMain(new String[0]);
        // The poller signs in as this user, whom the security module creates in group pollers.
        assertTrue(((com.adventnet.security.authorization.AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI")).createUser("pollerop", "pollers", "poll-pw"));
        // the poller's own home and database
        Path home = Files.createTempDirectory("poller");
        copy(Path.of("conf"), home.resolve("conf"));
        copy(Path.of("classes"), home.resolve("classes"));
        // The poller's database is the test database's name with "_poller" added, dropped and
        // created again here.
        String pollerUrl = url.replace("/" + DB, "/" + DB + "_poller");
        try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB + "_poller");
            s.execute("create database " + DB + "_poller");
        }
        // Each line of the poller's database_params.conf is a key, its value and "AppModules All".
        Files.writeString(home.resolve("conf/database_params.conf"), "url " + pollerUrl + " AppModules All\ndrivername " + db.getDriverName()
            + " AppModules All\nusername " + db.getUserName() + " AppModules All\npassword " + db.getPassword() + " AppModules All\n");
        // Runs Poller in a new JVM with the same class path, in the poller's home, with no input
        // and all output written to poller.out.
        Process poller = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            Poller.class.getName(), "SERVER_NAME", "127.0.0.1", "SERVER_RMI_PORT", String.valueOf(rmiPort), "POLLER_NAME", "poller1",
            "USERNAME", "pollerop", "PASSWORD", "poll-pw")
            .directory(home.toFile()).redirectInput(new File("/dev/null")).redirectErrorStream(true).redirectOutput(home.resolve("poller.out").toFile()).start();
        try
        {
            // The poller must end by itself within 120 seconds; its output is shown when a check
            // fails.
            boolean ended = poller.waitFor(120, java.util.concurrent.TimeUnit.SECONDS);
            String out = Files.readString(home.resolve("poller.out"));
            assertTrue(ended, out);
            // signed in, it got PollAPI and was refused by the licence
            assertTrue(out.contains("Unable to register Distributed Poller"), out);
            assertTrue(Files.readString(home.resolve("logs/nmserr.txt")).contains("Distributed pollers are not enabled in the license"), out);
            // No poller was registered with the collector.
            assertEquals(0, Collector.getAllPollers().size());
        }
        finally
        {
            // Always stops the poller, unexports the registry and drops the poller's database.
            poller.destroyForcibly();
            java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
            try (Connection c = DriverManager.getConnection(url, db.getUserName(), db.getPassword()); Statement s = c.createStatement())
            {
                s.execute("drop database " + DB + "_poller");
            }
        }
    }
}
