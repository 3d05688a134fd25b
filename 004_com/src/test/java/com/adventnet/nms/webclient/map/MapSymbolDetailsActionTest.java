/*
 * Starts the web test server, a test home on its own database, the topology module, the map
 * module, an RMI registry on a free port, the authorization module and the map front end. It then
 * stores a map that holds a container and a symbol placed inside it. One test drives
 * /mapSymbolDetailsHandler.do through showing a symbol, storing an edit, and a traverse that shows
 * typed values without storing them. It then checks that a container page shows its layout and
 * that an unknown name gives 404. Stored values are checked through MapAPI.getSymbolProperties.
 */
package com.adventnet.nms.webclient.map;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The map symbol details pages (/mapSymbolDetailsHandler.do) over symbols kept by the map module. */
class MapSymbolDetailsActionTest
{
    /**
     * This database name differs from the names the other map tests use.
     */
    private static final String DB = "webnms_web_map5";

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        String root = PureUtils.rootDir;
        TestHome.start(TestHome.create("webmap5", DB, true, "conf", "classes/hbnlib"), true, false);
        // the symbols' objects are read from the topology module
        NmsUtil.webNMSModulesStarted = true;
        // The topology module is started with the same arguments TopologyTest uses, and it must be
        // up before MapManager.
        new com.adventnet.nms.topodb.DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "LOCK_TIMEOUT", "2", "TOPO_JDBC", "true"});
        new MapManager().callMain(null);
        // A ServerSocket on port 0 is given a free port and is closed before the lookup port is
        // used.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        java.rmi.registry.LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        com.adventnet.nms.fe.utils.NmsFEUtil.setDatabaseName(com.adventnet.nms.util.PureServerUtils.getDatabaseName());
        new com.adventnet.security.authorization.AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        new com.adventnet.nms.fe.map.MapFE().callMain(new String[0]);
        // The root read before the modules started is put back for the rest of the run.
        PureUtils.rootDir = root;
        MapAPI api = (MapAPI) NmsUtil.getAPI("MapAPI");
        assertTrue(api.addMap("site.netmap", props("label", "Site")));
        // The container's topology "star" and currentTopology "grid" are values that only its own
        // page should show. The printer's parentName places it in floor1.
        assertTrue(api.addContainer("floor1", props("mapName", "site.netmap", "label", "Floor 1", "containment", "true", "topology", "star", "currentTopology", "grid")));
        assertTrue(api.addSymbol("printer", props("mapName", "site.netmap", "label", "Printer A", "objName", "192.168.9.5", "parentName", "floor1", "groupName", "printers")));
    }

    /**
     * Builds Properties from alternating key and value arguments. An odd count of arguments fails
     * on pairs[i + 1].
     */
    private static Properties props(String... pairs)
    {
        Properties p = new Properties();
        for (int i = 0; i < pairs.length; i += 2)
        {
            p.put(pairs[i], pairs[i + 1]);
        }
        return p;
    }

    /**
     * The form fields show the stored label, objName, parentName and groupName, along with the map
     * name and the validation script.
     */
    @Test
    void theSymbolPageShowsTheSymbolsDetailsAndStoresItsEdits() throws Exception
    {
        String root = WebTestServer.session("userName", "root");
        Object[] answer = WebTestServer.get("/mapSymbolDetailsHandler.do?name=printer&mapName=site.netmap", root);
        String page = (String) answer[1];
        assertEquals(200, answer[0], page);
        assertTrue(page.contains("name=\"label\" value=\"Printer A\"") && page.contains("name=\"objName\" value=\"192.168.9.5\""), page);
        assertTrue(page.contains("name=\"parentName\" value=\"floor1\"") && page.contains("name=\"groupName\" value=\"printers\""), page);
        assertTrue(page.contains("site.netmap") && page.contains("validateMapSymbolForm"), page);
        // "star" belongs to the container, so the symbol's page must not show it.
        assertFalse(page.contains("star"), page);

        // An update with an empty groupName stores the string "null", and that is what
        // getSymbolProperties then returns.
        answer = WebTestServer.get("/mapSymbolDetailsHandler.do?perform=update&name=printer&mapName=site.netmap&label=Printer+B&objName=192.168.9.6&parentName=floor1&groupName=", root);
        assertEquals(200, answer[0], (String) answer[1]);
        Properties stored = ((MapAPI) NmsUtil.getAPI("MapAPI")).getSymbolProperties("printer", "site.netmap");
        assertEquals("Printer B", stored.getProperty("label"));
        assertEquals("192.168.9.6", stored.getProperty("objName"));
        assertEquals("null", stored.getProperty("groupName"));

        // another tab keeps what was typed and not stored
        page = (String) WebTestServer.get("/mapSymbolDetailsHandler.do?perform=traverse&name=printer&mapName=site.netmap&label=Draft&objName=192.168.9.6", root)[1];
        // A traverse shows the typed label "Draft" but leaves the stored label at Printer B.
        assertTrue(page.contains("name=\"label\" value=\"Draft\""), page);
        assertEquals("Printer B", ((MapAPI) NmsUtil.getAPI("MapAPI")).getSymbolProperties("printer", "site.netmap").getProperty("label"));

        // a container shows its layout and containment; an unknown symbol is not found
        page = (String) WebTestServer.get("/mapSymbolDetailsHandler.do?name=floor1&mapName=site.netmap", root)[1];
        assertTrue(page.contains("star") && page.contains("grid") && page.contains("Floor 1"), page);
        assertEquals(404, WebTestServer.get("/mapSymbolDetailsHandler.do?name=none&mapName=site.netmap", root)[0]);
    }
}
