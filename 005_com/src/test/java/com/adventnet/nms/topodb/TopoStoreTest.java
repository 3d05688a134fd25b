package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.ConfigReader;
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
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The topology store on a database of its own, with TopoDB built as DBServer builds it: the
 * licence gate of addObject refuses, and behind it the objects go in through CommonTopoAPI and
 * are read, updated under locks, related and deleted through TopoDB.
 */
class TopoStoreTest
{
    static final String DB = "webnms_topo_test";
    static TopoDB topo;

    @BeforeAll
    static void openStore() throws Exception
    {
        Path dir = Files.createTempDirectory("topostore");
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
        ConfigReader.getInstance().modifyHbmToDdl(true);
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();

        DBServer.comapi = new CommonTopoAPI(0, true);
        DBServer server = new DBServer();
        topo = server.getDB();
        topo.dbsvr = server;
        DBServer.topodb = topo;
        topo.setDBStore();
        DBServer.comapi.specialTable = topo.specialKeyTable;
    }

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

    @Test
    void addObjectIsRefusedWithoutALicence() throws Exception
    {
        assertThrows(NmsStorageException.class, () -> topo.addObject(node("10.1.1.1", "10.1.1.1")));
        assertNull(DBServer.comapi.getObject("10.1.1.1"));
    }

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
}
