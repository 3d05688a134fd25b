package com.adventnet.nms.util;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The web container in the server's JVM, over the home: the start's check and the cache-busting paths. */
class RunJSPModuleTest
{
    @Test
    void theServerStartFindsTheContainer() throws Exception
    {
        String base = WebTestServer.start();
        new CheckWebServerConnection().checkWebServerConnection("127.0.0.1", base.substring(base.lastIndexOf(':') + 1), 1);
        assertTrue(((String)get("/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet")[1]).contains("Successfully"));
    }

    @Test
    void cachePathsOfThisBuildServeTheClientFile() throws Exception
    {
        Path file = Paths.get("apiclient/ember/webtest-app.js");
        Files.createDirectories(file.getParent());
        Files.write(file, "var app;".getBytes());
        try
        {
            assertEquals("var app;", get("/cachestart/12000/cacheend/apiclient/ember/webtest-app.js")[1]);
            assertEquals(404, get("/cachestart/11999/cacheend/apiclient/ember/webtest-app.js")[0]);
            assertEquals(404, get("/cachestart/12000/cacheend/apiclient/ember/../ember/webtest-app.js")[0]);
        }
        finally
        {
            Files.delete(file);
        }
    }

    @Test
    void theOlderCompiledPagesGetTheirTagPools() throws Exception
    {
        // a page of the older page compiler: its c:if tags come from pools the container must ready
        assertEquals(200, get("/webclient/map/jsp/containerSymbolDetails.jsp", session("userName", "root"))[0]);
    }
}
