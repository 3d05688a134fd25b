/*
 * Sets up a map once and checks two map pages against it over HTTP. The setup starts the web test
 * server, a test home on its own database, the map module, an RMI registry on a free port, the
 * authorization module and the map front end, and then stores lab.netmap with two symbols and one
 * link through MapAPI. The tests send a root session cookie and read the drawn PNG pixel by pixel
 * and the HTML listing. They also check how each page answers an unknown view. The second test
 * adds its own map, hall.netmap, so it does not change the map the other two tests read.
 */
package com.adventnet.me.opmanager.webclient.map;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The map pages over a map kept by the map module: /map/JGraphMap.do draws it as a PNG, /map/MapView.do lists its objects and links. */
class JGraphMapActionTest
{
    /**
     * This is the database name passed to TestHome.create, and it differs from the names the other
     * map test classes use.
     */
    private static final String DB = "webnms_web_map";

    /**
     * The steps run in this order: server and home first, then the map module, then the registry,
     * authorization module and front end, and only then the stored map data. The front end comes
     * after the registry and authorization module are up.
     */
    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        String root = PureUtils.rootDir;
        TestHome.start(TestHome.create("webmap", DB, true, "conf", "classes/hbnlib"), true, false);
        new MapManager().callMain(null);
        // the map front end, whose session the map view reads
        try (java.net.ServerSocket free = new java.net.ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        java.rmi.registry.LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        com.adventnet.nms.fe.utils.NmsFEUtil.setDatabaseName(com.adventnet.nms.util.PureServerUtils.getDatabaseName());
        new com.adventnet.security.authorization.AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        new com.adventnet.nms.fe.map.MapFE().callMain(new String[0]);
        // The root directory read before the modules started is put back, so the rest of the run
        // sees the root it had at the start.
        PureUtils.rootDir = root;
        MapAPI api = (MapAPI) NmsUtil.getAPI("MapAPI");
        // Each add must return true. The symbols name lab.netmap as their map, and the link's
        // source and dest are the two symbol keys, so the link joins router (20,30) and switch
        // (300,200).
        assertTrue(api.addMap("lab.netmap", props("label", "Lab", "imageName", "lab.png")));
        assertTrue(api.addSymbol("router", props("mapName", "lab.netmap", "x", "20", "y", "30", "label", "router", "objType", "2", "iconName", "images/router.png")));
        assertTrue(api.addSymbol("switch", props("mapName", "lab.netmap", "x", "300", "y", "200", "label", "switch", "objType", "2", "iconName", "images/switch.png")));
        assertTrue(api.addLink("router-switch", props("mapName", "lab.netmap", "source", "router", "dest", "switch", "thickness", "5", "status", "1", "label", "uplink")));
    }

    /**
     * Builds Properties from alternating key and value arguments, for example props("label",
     * "Lab") gives {label=Lab}. An odd count of arguments fails on pairs[i + 1].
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
     * viewId=lab is enough to reach the map stored as lab.netmap. The image must be a PNG large
     * enough to hold both symbols, with the link drawn in the status colour and white elsewhere.
     */
    @Test
    void theMapIsDrawnWithTheLinkBetweenItsSymbols() throws Exception
    {
        String root = WebTestServer.session("userName", "root");
        // WebTestServer.start() is called again here only for the base URL it returns, which
        // prefixes the path.
        HttpURLConnection con = (HttpURLConnection) new URL(WebTestServer.start() + "/map/JGraphMap.do?viewId=lab").openConnection();
        con.setRequestProperty("Cookie", "JSESSIONID=" + root);
        assertEquals(200, con.getResponseCode());
        assertEquals("image/png", con.getContentType());
        BufferedImage image = ImageIO.read(con.getInputStream());
        // The failure message gives the actual size as widthxheight.
        assertTrue(image.getWidth() >= 380 && image.getHeight() >= 290, image.getWidth() + "x" + image.getHeight());
        // the link, 5 wide in the colour of its status (critical), runs from the router's centre to the switch's
        int onLink = image.getRGB(113, 96) & 0xffffff;
        assertEquals(com.adventnet.nms.severity.SeverityInfo.getInstance().getColor(1).getRGB() & 0xffffff, onLink, Integer.toHexString(onLink));
        // The point (200,60) lies well away from the router-to-switch line, so it must show the
        // white background.
        assertEquals(0xffffff, image.getRGB(200, 60) & 0xffffff);

        // WebTestServer.get returns the status code at index 0, and a view that names no stored
        // map gives 404.
        assertEquals(404, WebTestServer.get("/map/JGraphMap.do?viewId=none", root)[0]);
    }

    /**
     * The symbols here have no iconName and the link has no status, and the line must still be
     * drawn, in the colour of severity 5, at the same point as in the lab map.
     */
    @Test
    void aLinkWithoutStatusIsDrawnInTheSymbolsDefaultStatus() throws Exception
    {
        MapAPI api = (MapAPI) NmsUtil.getAPI("MapAPI");
        assertTrue(api.addMap("hall.netmap", props("label", "Hall")));
        assertTrue(api.addSymbol("hall-router", props("mapName", "hall.netmap", "x", "20", "y", "30", "label", "router", "objType", "2")));
        assertTrue(api.addSymbol("hall-switch", props("mapName", "hall.netmap", "x", "300", "y", "200", "label", "switch", "objType", "2")));
        assertTrue(api.addLink("hall-link", props("mapName", "hall.netmap", "source", "hall-router", "dest", "hall-switch", "thickness", "5")));
        HttpURLConnection con = (HttpURLConnection) new URL(WebTestServer.start() + "/map/JGraphMap.do?viewId=hall").openConnection();
        con.setRequestProperty("Cookie", "JSESSIONID=" + WebTestServer.session("userName", "root"));
        assertEquals(200, con.getResponseCode());
        BufferedImage image = ImageIO.read(con.getInputStream());
        assertEquals(com.adventnet.nms.severity.SeverityInfo.getInstance().getColor(5).getRGB() & 0xffffff, image.getRGB(113, 96) & 0xffffff);
    }

    /**
     * The listing page uses the map label as its title and embeds the image URL with the full map
     * name. It links each symbol to its own view, prefixes each icon path with /images/, and gives
     * each link a table row of router, link label, switch and a status word.
     */
    @Test
    void theMapViewListsTheMapsObjectsAndLinks() throws Exception
    {
        String root = WebTestServer.session("userName", "root");
        Object[] answer = WebTestServer.get("/map/MapView.do?viewId=lab", root);
        String page = (String) answer[1];
        assertEquals(200, answer[0], page);
        assertTrue(page.contains("<title>Lab</title>") && page.contains("/map/JGraphMap.do?viewId=lab.netmap"), page);
        assertTrue(page.contains("<a href=\"/map/MapView.do?viewId=router\">router</a>") && page.contains("<img src=\"/images/images/router.png\">"), page);
        assertTrue(page.contains(">switch</a>"), page);
        assertTrue(page.contains("<tr><td>router</td><td>uplink</td><td>switch</td><td>clear</td></tr>"), page);

        // An unknown map does not give 404 on this page. It gives a Message page whose text
        // reports that the map was not found.
        page = (String) WebTestServer.get("/map/MapView.do?viewId=none", root)[1];
        assertTrue(page.contains("<title>Message</title>") && page.contains("The map was not found."), page);
    }
}
