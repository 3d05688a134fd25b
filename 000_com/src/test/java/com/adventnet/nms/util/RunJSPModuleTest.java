package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web container in the server's JVM, over the home: the start's check and the cache-busting paths. */
class RunJSPModuleTest
{
    static RunJSPModule module;
    static String base;

    @BeforeAll
    static void start() throws Exception
    {
        int port;
        try(ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        module = new RunJSPModule();
        module.callMain(new String[] {"WEBSERVER_PORT", String.valueOf(port)});
        assertTrue(module.isInitialized());
        base = "http://127.0.0.1:" + port;
    }

    @AfterAll
    static void stop()
    {
        module.shutDown();
    }

    /** Status and body of a GET. */
    static Object[] get(String path) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL(base + path).openConnection();
        con.setInstanceFollowRedirects(false);
        int status = con.getResponseCode();
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        return new Object[] {status, in == null ? "" : new String(in.readAllBytes(), "UTF-8")};
    }

    @Test
    void theServerStartFindsTheContainer() throws Exception
    {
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
}
