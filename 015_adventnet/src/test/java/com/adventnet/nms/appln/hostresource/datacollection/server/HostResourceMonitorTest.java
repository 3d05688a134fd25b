/*
 * Runs the host-resource collection end to end against a throwaway database and a local fake
 * telnet host. start builds the environment in a fixed order: the fake server, a temporary copy of
 * conf and classes with edited settings, a fresh schema from a separate JVM, the framework,
 * topology, event manager, two Linux nodes and the application back end, then one seeded disk row.
 * configure gives each node its login and categories, and the first two tests poll the
 * HostDataCollected and Event tables until the periodic runs have written results. The third test
 * calls ApplicationAPI directly, without waiting for any run.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDataCollected;
import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDetails;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceStatus;
import com.adventnet.nms.applnfw.datacollection.server.ApplicationAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionHandler;
import com.adventnet.nms.applnfw.operations.ApplnBEProcess;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The host-resource collection of a Linux host over telnet, as the application framework's module
 * runs it, on a database of its own: once the host's login and categories are configured, its CPU,
 * memory, disk and process values are read by the program's CLI session from the commands of
 * HostResource.xml and stored. The host is this machine behind a small telnet-like server of the
 * test that logs in and runs each command line with /bin/sh; a wrong password stores nothing.
 */
class HostResourceMonitorTest
{
    /**
     * Name of the test database; start drops and recreates it, so each run begins empty.
     */
    static final String DB = "webnms_appln_hr_test";
    /**
     * Shared by the acceptor thread and configure, which hands this socket's port to the
     * collection.
     */
    static ServerSocket telnet;

    /** A line from the client, the telnet option negotiation (IAC sequences) left out. */
    static String readLine(InputStream in) throws Exception
    {
        // Bytes of the current line; CR and NUL are dropped below, so a telnet CR LF or CR NUL
        // ending yields only the text.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1)
        {
            // 255 is the telnet IAC byte; a command byte other than the ones handled below is
            // skipped on its own.
            if (b == 255)
            {
                int cmd = in.read();
                // WILL, WONT, DO and DONT (251 to 254) carry one option byte, which is read and
                // thrown away.
                if (cmd >= 251 && cmd <= 254)
                {
                    in.read();
                }
                else if (cmd == 250)
                {
                    // Subnegotiation (250): bytes are discarded until the IAC SE pair (255 then
                    // 240) or the end of the stream.
                    while ((b = in.read()) != -1 && !(b == 255 && in.read() == 240))
                    {
                    }
                }
                continue;
            }
            // LF ends the line and is not stored.
            if (b == '\n')
            {
                break;
            }
            if (b != '\r' && b != 0)
            {
                line.write(b);
            }
        }
        // Null only when the stream ended with nothing buffered; a last line without LF is still
        // returned, and an empty line comes back as "".
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    static void serve(Socket c) throws Exception
    {
        InputStream in = c.getInputStream();
        OutputStream out = c.getOutputStream();
        // The exchange imitates a Linux login: a banner and login prompt, then a password prompt
        // after the user line.
        out.write("Debian GNU/Linux\r\nlogin: ".getBytes());
        String user = readLine(in);
        out.write("Password: ".getBytes());
        String password = readLine(in);
        // Only user monitor with password secret gets a shell; any other pair returns here and the
        // caller's try closes the socket, so hr-denied's session ends with no command run.
        if (!"monitor".equals(user) || !"secret".equals(password))
        {
            out.write("\r\nLogin incorrect\r\n".getBytes());
            return;
        }
        // Every later reply ends with the same "$ " prompt as this one.
        out.write("\r\nLast login: today\r\n$ ".getBytes());
        String cmd;
        while ((cmd = readLine(in)) != null)
        {
            // Each line is run by /bin/sh on this machine with stderr merged, so whatever a
            // command prints, errors included, reaches the client; the read blocks until the
            // command closes its output.
            Process p = new ProcessBuilder("/bin/sh", "-c", cmd).redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            // LF becomes CR LF as on a terminal; the reply opens with CR LF and closes with the
            // next prompt, e.g. output "x\n" goes out as "\r\nx\r\n$ ".
            out.write(("\r\n" + output.replace("\n", "\r\n") + "$ ").getBytes(StandardCharsets.UTF_8));
        }
    }

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 lets the system pick a free port; configure reads it back with getLocalPort.
        telnet = new ServerSocket(0);
        // Acceptor thread that starts one thread per connection, so the hr-host and hr-denied
        // sessions can run at the same time.
        new Thread(() -> {
            while (true)
            {
                try
                {
                    Socket c = telnet.accept();
                    new Thread(() -> {
                        // try (c) closes the socket whenever serve returns or throws.
                        try (c)
                        {
                            serve(c);
                        }
                        catch (Exception e)
                        {
                            // the session ended
                        }
                    }).start();
                }
                catch (Exception e)
                {
                    // An exception from accept, such as after the socket is closed, ends the
                    // acceptor.
                    return;
                }
            }
        }).start();
        // The framework reads its files from a root directory, so conf and classes are copied from
        // the working directory into a temporary one that this test may edit.
        Path dir = Files.createTempDirectory("hostres");
        for (String d : new String[] {"conf", "classes"})
        {
            try (var files = Files.walk(Path.of(d)))
            {
                for (Path p : (Iterable<Path>) files::iterator)
                {
                    // Files.walk yields a directory before its contents, so copying the directory
                    // creates it empty and its files then land inside; relative paths keep the
                    // same layout under dir.
                    Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path dc = dir.resolve("conf/application/ApplicationDataCollection.xml");
        // A poll interval of 1 instead of 300 makes runs come about every second, well inside the
        // 20 seconds the tests poll (40 tries of 500 ms).
        Files.writeString(dc, Files.readString(dc).replace("pollInterval=\"300\"", "pollInterval=\"1\""));
        Path hr = dir.resolve("conf/application/HostResource.xml");
        // Marks the mount entity for comparison with its previous value at Major severity, which
        // is what produces the Disk-/ event the second test waits for.
        Files.writeString(hr, Files.readString(hr).replace("entityName=\"mount\"", "entityName=\"mount\" comparePreValue=\"true\" severity=\"Major\""));
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // Connects to the server URL with the database name cut out, so the test database can be
        // dropped whether or not it exists.
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + DB);
        }
        // Points the copied conf at the test database with the main conf's driver, user and
        // password, each entry in the same "key value AppModules All" form.
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + DB)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        // jdbc.CreateSchema builds the schema in a separate JVM with dir as working and root
        // directory; a non-zero exit fails start before anything else is set up.
        Process schema = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dwebnms.rootdir=" + dir, "jdbc.CreateSchema", "NMS_HOME", dir + File.separator).directory(dir.toFile()).inheritIO().start();
        assertEquals(0, schema.waitFor());
        // From here the order matters: root and server params first, then framework, Hibernate and
        // relational metadata, then topology and events, and only then the nodes and the back end
        // that reads them.
        PureUtils.rootDir = dir.toString() + File.separator;
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);
        System.setProperty("isConsole", "true");
        NmsUtil.readServerParams();
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();
        NmsUtil.webNMSModulesStarted = true;
        // The topology is kept in the database, with no objects in memory and a two-second lock
        // timeout.
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        // Started so that events raised by the collection are stored in the Event table the second
        // test reads.
        new EventMgr().callMain(null);
        for (String name : new String[] {"hr-host", "hr-denied"})
        {
            Node node = new Node();
            node.setName(name);
            node.setIpAddress("127.0.0.1");
            node.setNetmask("255.0.0.0");
            node.setType("Linux");
            node.setManaged(true);
            DBServer.comapi.addObject(node);
        }
        // Started after both nodes exist in the topology.
        new ApplnBEProcess().callMain(null);
        for (String name : new String[] {"hr-host", "hr-denied"})
        {
            // as the filter hands on a resource the topology adds
            ApplnDataCollectionHandler.getInstance().addDataCollection(name, DBServer.topodb.getByName(name).getProperties());
        }
        // the latest value of another disk of hr-host, which no disk's own value is compared with
        HostDataCollected other = new HostDataCollected();
        // A collection time of Long.MAX_VALUE keeps this row later than any run's, and 777 is the
        // value a comparison across disks would pick up; the row also adds a Disk/Disk-/elsewhere
        // key to what rows returns for hr-host.
        other.setResourceName("hr-host");
        other.setComponentName("HOSTRESOURCE");
        other.setCollectionTime(Long.MAX_VALUE);
        other.setCategory("Disk");
        other.setEntity("Disk-/elsewhere");
        other.setCurValue(777);
        assertTrue(((ApplicationAPI) NmsUtil.getAPI("ApplicationAPI")).addApplnData(other));
    }

    /** The host's login and categories, as a client configures them. */
    static void configure(String name, String password) throws Exception
    {
        // Reads the CollectData the framework created for this node and component HOSTRESOURCE,
        // edits it and writes it back; both tests call this, so the second call saves the same
        // settings again.
        ApplnDataCollectionAPI dc = (ApplnDataCollectionAPI) NmsUtil.getAPI("ApplnDataCollectionAPI");
        HostDetails hd = (HostDetails) dc.getCollectData(name, "HOSTRESOURCE");
        hd.setUserName("monitor");
        hd.setPassword(password);
        hd.setPort(String.valueOf(telnet.getLocalPort()));
        // Comma-separated categories; the Process entry carries process names after '#', and each
        // name becomes its own Process entity (java and no-such-process in the first test).
        hd.setCategory("CPU,Memory,Disk,Process#java#no-such-process");
        hd.setActive(true);
        // A failed update fails the test at once instead of after the polling runs out.
        assertTrue(dc.updateCollectData(hd));
    }

    /**
     * Reads every stored value of one resource into a map keyed "category/entity", e.g.
     * "Disk/Disk-/"; rows from different collection times share a key, and whichever the query
     * returns last wins.
     */
    static Hashtable rows(String name) throws Exception
    {
        Hashtable rows = new Hashtable();
        try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(
            "select CATEGORY, ENTITY, curValue from HostDataCollected where resourceName = ?"))
        {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    rows.put(rs.getString(1) + "/" + rs.getString(2), Long.valueOf(rs.getLong(3)));
                }
            }
        }
        return rows;
    }

    @Test
    void cpuMemoryDiskAndProcessRowsOfAHostAreParsedAndStored() throws Exception
    {
        // Both hosts are configured; hr-denied gets a wrong password, so its login fails.
        configure("hr-host", "secret");
        configure("hr-denied", "wrong");
        Hashtable rows = new Hashtable();
        // Polls every 500 ms, up to 40 times, until five keys exist; the seeded Disk-/elsewhere
        // row is counted among them.
        for (int i = 0; i < 40 && rows.size() < 5; i++)
        {
            Thread.sleep(500);
            rows = rows("hr-host");
        }
        long cpu = (Long) rows.get("CPU/CPUUtilization");
        long memory = (Long) rows.get("Memory/MemoryUtilization");
        long root = (Long) rows.get("Disk/Disk-/");
        // CPU may read 0 on an idle host, but memory and the root disk in use must be above 0; all
        // three are percentages up to 100.
        assertTrue(cpu >= 0 && cpu <= 100, rows.toString());
        assertTrue(memory > 0 && memory <= 100, rows.toString());
        assertTrue(root > 0 && root <= 100, rows.toString());
        // The test's own JVM is a running java process, so the expected count is 1; a name no
        // process has gives 0.
        assertEquals(1L, rows.get("Process/java"), rows.toString());
        assertEquals(0L, rows.get("Process/no-such-process"), rows.toString());
        // The failed login stores nothing for hr-denied, yet its CollectData carries an error text
        // other than the initial "yet to start" one.
        assertTrue(rows("hr-denied").isEmpty());
        HostDetails denied = (HostDetails) ((ApplnDataCollectionAPI) NmsUtil.getAPI("ApplnDataCollectionAPI")).getCollectData("hr-denied", "HOSTRESOURCE");
        assertTrue(denied.getErrorMsg().length() > 0 && !denied.getErrorMsg().equals(NmsUtil.GetString("Data collection yet to start")), denied.getErrorMsg());
    }

    /** A disk compared with its previous value is compared with its own, not with another disk's. */
    @Test
    void aDiskIsComparedWithItsOwnPreviousValue() throws Exception
    {
        // Configured again because test order is not fixed, and this test must not rely on the
        // first.
        configure("hr-host", "secret");
        String text = null;
        for (int i = 0; i < 40 && text == null; i++)
        {
            Thread.sleep(500);
            // Takes the oldest event of the root disk entity, the one raised by its first compared
            // value.
            try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement("select TEXT from Event where ENTITY = 'hr-host:Disk-/' order by ID"))
            {
                try (ResultSet rs = ps.executeQuery())
                {
                    text = rs.next() ? rs.getString(1) : null;
                }
            }
        }
        // The text must report an initial value, which holds only while Disk-/ has no earlier
        // value of its own; the seeded Disk-/elsewhere row with 777 must not be taken as one.
        assertTrue(text != null && text.contains("has the initial value"), text);
    }

    /** An update of one stored value changes its own row only, not other entities or collection times of the same host. */
    @Test
    void updatingOneStoredValueLeavesTheOtherRows() throws Exception
    {
        // Works on the store directly, with resource names no node has, so no collection run
        // writes to these rows.
        ApplicationAPI store = (ApplicationAPI) NmsUtil.getAPI("ApplicationAPI");
        HostDataCollected disk = null;
        // The two rows differ only in entity; disk ends up as the Disk-/ object.
        for (String entity : new String[] {"Disk-/home", "Disk-/"})
        {
            disk = new HostDataCollected();
            disk.setResourceName("hr-update");
            disk.setComponentName("HOSTRESOURCE");
            disk.setCollectionTime(1000);
            disk.setCategory("Disk");
            disk.setEntity(entity);
            disk.setCurValue(10);
            assertTrue(store.addApplnData(disk));
        }
        // Only Disk-/ changes to 90; Disk-/home must keep 10.
        disk.setCurValue(90);
        assertTrue(store.updateApplnData(disk));
        Hashtable rows = rows("hr-update");
        assertEquals(90L, rows.get("Disk/Disk-/"), rows.toString());
        assertEquals(10L, rows.get("Disk/Disk-/home"), rows.toString());

        InstanceStatus status = null;
        // The two rows differ only in collection time; status ends up as the row at 1000.
        for (long time : new long[] {2000, 1000})
        {
            status = new InstanceStatus();
            status.setResourceName("ora-update");
            status.setComponentName("ORACLE");
            status.setCollectionTime(time);
            status.setAvgExecs(5);
            assertTrue(store.addApplnData(status));
        }
        // 3000000000 is above the int maximum of 2147483647, so the check also shows the value is
        // kept as a long.
        status.setAvgExecs(3000000000L);
        assertTrue(store.updateApplnData(status));
        Vector execs = new Vector();
        try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(
            "select avgExecs from InstanceStatus where resourceName = ? order by collectionTime"))
        {
            ps.setString(1, "ora-update");
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    execs.add(Long.valueOf(rs.getLong(1)));
                }
            }
        }
        // Ordered by collection time, the row at 1000 comes first with the new value, and the row
        // at 2000 keeps 5.
        assertEquals(List.of(3000000000L, 5L), execs);
    }
}
