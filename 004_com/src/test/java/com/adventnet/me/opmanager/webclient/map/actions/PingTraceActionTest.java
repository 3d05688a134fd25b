package com.adventnet.me.opmanager.webclient.map.actions;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** /map/ping.do and /map/traceRoute.do on this machine, shown by Ping.jsp and TraceRoute.jsp. */
class PingTraceActionTest
{
    @Test
    void pingShowsTheReplyOfThisMachine() throws Exception
    {
        String page = (String)get("/map/ping.do?name=127.0.0.1", session("userName", "root"))[1];
        assertTrue(page.contains("Ping Results"), page);
        assertTrue(page.contains("1 received"), page);
        assertTrue(page.contains("<title>Network Management Server</title>"), page);
    }

    @Test
    void traceRouteShowsTheRouteAndRefusesAnOption() throws Exception
    {
        String page = (String)get("/map/traceRoute.do?name=127.0.0.1", session("userName", "root"))[1];
        assertTrue(page.contains("TraceRoute Results"), page);
        assertTrue(page.contains("traceroute to 127.0.0.1"), page);
        // "-fx" begins like a command-line option and "a;id" holds a command separator, and each
        // must be refused before any command runs.
        assertTrue(((String)get("/map/traceRoute.do?name=-fx", session("userName", "root"))[1]).contains("Invalid host name"));
        assertTrue(((String)get("/map/ping.do?name=a;id", session("userName", "root"))[1]).contains("Invalid host name"));
    }

    @Test
    void theInventoryPagesPingReachesTheAction() throws Exception
    {
        String page = (String)get("/webclient/topo/jsp/inventoryViewIncludes.jsp", session("userName", "root"))[1];
        // The expression captures the quoted ping URL up to its lowercase parameter name and the
        // equals sign, so the test appends the address to whatever parameter name the page uses.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"(/map/ping\\.do\\?[a-z]+=)\"").matcher(page);
        assertTrue(m.find(), page);
        assertTrue(((String)get(m.group(1) + "127.0.0.1", session("userName", "root"))[1]).contains("1 received"));
    }
}
