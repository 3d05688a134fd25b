package com.adventnet.nms.poll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.hbn.HibernateUtil;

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
    static final String AGENT = "127.0.0.1";
    static PollAPI api;

    @BeforeAll
    static void startCollector() throws Exception
    {
        Path dir = Files.createTempDirectory("collector");
        copy(Path.of("conf"), dir.resolve("conf"));
        copy(Path.of("classes"), dir.resolve("classes"));
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        String url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
            s.execute("create database " + DB);
        }
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + url + " AppModules All\ndrivername " + main.getDriverName()
            + " AppModules All\nusername " + main.getUserName() + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        PureUtils.rootDir = dir.toString() + File.separator;
        System.setProperty("isConsole", "true");
        NmsUtil.readServerParams();
        jdbc.CreateSchema schema = new jdbc.CreateSchema();
        schema.init(new String[] {"NMS_HOME", PureUtils.rootDir});
        schema.closeAllConnections();
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        com.adventnet.nms.store.relational.RelationalUtil.initMetaInfo();
        // as NmsMainBE sets them before the modules start
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
        new Collector().callMain(new String[] {"DATA_COLLECTION_STARTUP_DELAY", "0", "DATA_COLLECTION_QUERY_INTERVAL", "1", "DEBUGGING_MODE", "true"});
        api = (PollAPI) NmsUtil.getAPI("PollAPI");
        assertNotNull(api);
    }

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
        java.util.Calendar cal = java.util.Calendar.getInstance();
        String table = "STATSDATA" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DATE) + "_" + cal.get(java.util.Calendar.YEAR);
        java.util.List<Long> vals = new java.util.ArrayList<Long>();
        for (int i = 0; i < 40 && vals.size() < n; i++)
        {
            Thread.sleep(500);
            vals.clear();
            try (Connection c = ConnectionPool.getInstance().getConnection(); Statement s = c.createStatement();
                 ResultSet rs = s.executeQuery("select VAL from " + table + " where POLLID = " + pd.getId() + " order by TTIME"))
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
        PolledData stored = api.getPolledData(pd.getKey());
        assertNotNull(stored);
        java.util.List<Long> vals = values(stored, 3);
        assertTrue(vals.size() >= 3, vals.toString());
        // sysUpTime in hundredths of a second: it grows from poll to poll
        assertTrue(vals.get(0) > 0 && vals.get(2) > vals.get(0), vals.toString());
    }
}
