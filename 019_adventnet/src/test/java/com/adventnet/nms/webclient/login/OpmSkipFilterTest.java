/*
 * Sends requests to the test web server and checks that legacy .do links are redirected into the
 * browser client's hash routes. A path containing .. and a cache path that does not belong to the
 * client both get 404.
 */
package com.adventnet.nms.webclient.login;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.WebTestServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.Test;

/** The browser client's gatekeeper: old .do links sent into the client, "..", and foreign cache paths refused. */
class OpmSkipFilterTest
{
    static HttpURLConnection open(String path) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL(WebTestServer.start() + path).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        con.setInstanceFollowRedirects(false);
        return con;
    }

    @Test
    void oldLinksGoIntoTheClientAndUnsafePathsAreRefused() throws Exception
    {
        HttpURLConnection device = open("/apiclient/objectdetails.do?name=router1");
        assertEquals(302, device.getResponseCode());
        assertTrue(device.getHeaderField("Location").endsWith("/apiclient/ember/index.jsp#/Inventory/Snapshot/MonitoringDevice/router1"));
        HttpURLConnection map = open("/apiclient/MapView.do?objectName=Floor%201");
        // The map name stays URL-encoded inside the route.
        assertTrue(map.getHeaderField("Location").endsWith("#/Maps/BusinessView/Floor%201"));
        assertEquals(404, open("/apiclient/ember/../ember/index.jsp").getResponseCode());
        assertEquals(404, open("/cachestart/12000/cacheend/webclient/x.js").getResponseCode());
    }
}
