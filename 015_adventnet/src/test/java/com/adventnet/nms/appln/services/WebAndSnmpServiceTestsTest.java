/*
 * Exercises URLTest, URLDiscovery, MssqlDiscovery and the SNMP query and expression tests against
 * servers set up per test: a JDK HttpServer, bare ServerSockets that answer or stay silent, and an
 * snmpd already listening on 127.0.0.1. Each test opens its own server on a free port and closes
 * it at the end, while the SNMP test relies on the values that agent is set up to return.
 */
package com.adventnet.nms.appln.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.appln.mssql.discovery.server.MssqlDiscovery;
import com.adventnet.nms.appln.services.server.SnmpExpressionTest;
import com.adventnet.nms.appln.services.server.SnmpQueryTest;
import com.adventnet.nms.appln.webserver.discovery.server.URLDiscovery;
import com.adventnet.nms.appln.webserver.statuspoll.server.URLTest;
import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The web, SNMP and TCP service tests against a local HTTP server, snmpd and a local port. */
class WebAndSnmpServiceTestsTest
{
    /**
     * Alternating keys and values become Properties.
     */
    static Properties props(String... kv)
    {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) p.setProperty(kv[i], kv[i + 1]);
        return p;
    }

    /**
     * Discovery info for a port on this machine.
     */
    static DiscoveryInfo info(int port)
    {
        DiscoveryInfo info = new DiscoveryInfo();
        info.setTargetAddress("127.0.0.1");
        info.setPortNo(port);
        return info;
    }

    @Test
    void urlTestSearchesThePageAndUrlDiscoveryFindsTheServer() throws Exception
    {
        // Port 0 takes any free port, read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            byte[] page = ("<html><body><p>Welcome to the shop</p><a href=\"/about.html\">about</a></body></html>").getBytes();
            x.getResponseHeaders().set("Content-Type", "text/html");
            // Every path gets the same page, but only /index.html and /about.html are answered
            // with 200; any other path gets 404 with that page as its body.
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/index.html") || x.getRequestURI().getPath().equals("/about.html") ? 200 : 404, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        http.start();
        int port = http.getAddress().getPort();
        try {
            URLTest t = new URLTest();
            // With depth 1 the test follows the page's link to /about.html once, so two pages are
            // fetched and searched.
            t.setProperties(props("targetAddress", "127.0.0.1", "httpPort", "" + port, "uri", "index.html",
                                  "searchString", "Welcome", "depth", "1"));
            TestResult r = t.test();
            assertTrue(r.getTestSucceded(), r.getMessageToMgr());
            // A search string found on a 200 page leaves severity -1.
            assertEquals(-1, r.getTestSeverity(), r.getMessageToMgr());
            assertEquals(2, t.getResultData().size(), "the base page and the link followed");

            // With depth 0 only index.html is read; the missing text gives severity 2 and is named
            // in the message.
            t.setProperties(props("searchString", "Goodbye", "depth", "0"));
            r = t.test();
            assertEquals(2, r.getTestSeverity());
            assertTrue(r.getMessageToMgr().contains("Search String `Goodbye` not present"), r.getMessageToMgr());

            // missing.html gets a 404, which fails the test with severity 4.
            t.setProperties(props("uri", "missing.html"));
            r = t.test();
            assertFalse(r.getTestSucceded());
            assertEquals(4, r.getTestSeverity());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            http.stop(0);
        }
    }

    @Test
    void urlTestEndsWhenTheServerNeverAnswers() throws Exception
    {
        // This socket never accepts or writes, so a connection only sits in the backlog and no
        // HTTP reply ever comes.
        try (ServerSocket s = new ServerSocket(0)) {
            URLTest t = new URLTest();
            t.setProperties(props("targetAddress", "127.0.0.1", "httpPort", "" + s.getLocalPort(), "uri", "index.html",
                                  "timeout", "2"));
            // The test runs in another thread and is cut off after 20 seconds, so a URLTest that
            // overruns its 2-second timeout fails here instead of hanging the build.
            TestResult r = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> t.test());
            assertFalse(r.getTestSucceded());
        }
    }

    @Test
    void urlDiscoveryFindsAnHttpAnswerOnly() throws Exception
    {
        // URLDiscovery ends its request lines with a bare LF, which the JDK's HttpServer does not
        // take; this server answers as common web servers do.
        try (ServerSocket s = new ServerSocket(0)) {
            // Reads one line, the request line, then sends a minimal HTTP/1.0 200 reply and
            // closes.
            Thread server = new Thread(() -> {
                try (java.net.Socket c = s.accept()) {
                    new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream())).readLine();
                    c.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (Exception e) {}
            });
            server.start();
            assertTrue(new URLDiscovery().checkResourceType(info(s.getLocalPort()), 5));
            // Joined so the accept thread has finished before its socket is closed.
            server.join();
        }
        try (ServerSocket s = new ServerSocket(0)) {
            new Thread(() -> {
                try (java.net.Socket c = s.accept()) {
                    // Greets with an SSH banner instead of an HTTP reply, without reading the
                    // request.
                    c.getOutputStream().write("SSH-2.0-OpenSSH\r\n".getBytes());
                } catch (Exception e) {}
            }).start();
            // A non-HTTP answer must be rejected.
            assertFalse(new URLDiscovery().checkResourceType(info(s.getLocalPort()), 2));
        }
    }

    @Test
    void mssqlDiscoveryTellsAnOpenPortFromAClosedOne() throws Exception
    {
        int port;
        // A bound ServerSocket takes TCP connects into its backlog, so the check sees an open
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
            assertTrue(new MssqlDiscovery().checkResourceType(info(port), 2));
        }
        // Once the socket is closed, the same port refuses connections and the check fails.
        assertFalse(new MssqlDiscovery().checkResourceType(info(port), 2));
    }

    @Test
    void mssqlDiscoveryClosesTheConnectionItOpened() throws Exception
    {
        // The check connects and returns before accept runs, so its connection is taken from the
        // backlog afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            assertTrue(new MssqlDiscovery().checkResourceType(info(s.getLocalPort()), 2));
            try (java.net.Socket c = s.accept()) {
                // With a 3-second timeout the read throws instead of blocking if the check left
                // the connection open; -1 means the check closed its side.
                c.setSoTimeout(3000);
                assertEquals(-1, c.getInputStream().read(), "the check hung up");
            }
        }
    }

    @Test
    void snmpQueryAndExpressionAgainstSnmpd()
    {
        // Two OIDs in one GET, comma-separated; each value is read back as a user property keyed
        // by its OID.
        SnmpQueryTest q = new SnmpQueryTest();
        q.setProperties(props("targetAddress", "127.0.0.1", "timeout", "2", "oidList", ".1.3.6.1.2.1.1.6.0,.1.3.6.1.2.1.17.1.4.1.1.2"));
        TestResult r = q.test();
        assertTrue(r.getTestSucceded(), r.getMessageToMgr());
        // These are the values the local snmpd is expected to return.
        assertEquals("NMS test lab", r.getUserProperty(".1.3.6.1.2.1.1.6.0"));
        assertEquals("2", r.getUserProperty(".1.3.6.1.2.1.17.1.4.1.1.2"));

        // GET-NEXT on an OID without its instance suffix returns the next instance's value, stored
        // under the OID as given.
        q.setProperties(props("command", "GET-NEXT", "oidList", ".1.3.6.1.2.1.1.6"));
        assertEquals("NMS test lab", q.test().getUserProperty(".1.3.6.1.2.1.1.6"));

        // A wrong community gets no answer, so the 1-second timeout ends the query with severity
        // 1.
        q.setProperties(props("snmpCommunity", "wrong", "timeout", "1"));
        r = q.test();
        assertFalse(r.getTestSucceded());
        assertEquals(1, r.getTestSeverity());

        SnmpExpressionTest e = new SnmpExpressionTest();
        // The OID stands for its value in the arithmetic: with the value 2, (2 + 1) * 10 = 30,
        // which comes back as the response time.
        e.setProperties(props("targetAddress", "127.0.0.1", "timeout", "2", "expression", "(.1.3.6.1.2.1.17.1.4.1.1.2+1)*10"));
        r = e.test();
        assertTrue(r.getTestSucceded(), r.getMessageToMgr());
        assertEquals(30, r.getResponseTime());
    }
}
