package com.adventnet.nms.topodb.tl1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.adventnet.nms.severity.SeverityInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A TL1 node's status poll: its status commands go to the network element (here a TL1 responder
 * on this machine whose equipment state is given) and the answers are checked against the
 * expected values.
 */
class TL1NodeTest
{
    /** Answers each TL1 command of one connection with COMPLD and the line "PST=state". */
    static ServerSocket element(String state) throws Exception
    {
        ServerSocket server = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (!server.isClosed())
            {
                try (Socket s = server.accept())
                {
                    String command = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    String ctag = command.split(":")[3];
                    Writer out = new OutputStreamWriter(s.getOutputStream());
                    out.write("\r\n\n   NE1 26-12-17 03:30:00\r\nM  " + ctag + " COMPLD\r\n   \"PST=" + state + "\"\r\n;\r\n");
                    out.flush();
                }
                catch (Exception e)
                {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    static int poll(int port) throws Exception
    {
        TL1Node node = new TL1Node();
        node.setName("ne1");
        node.setIpAddress("127.0.0.1");
        node.setTester("tl1ping");
        node.setTl1port(port);
        node.setConnectionHandler("tcp");
        node.setSessionId("1");
        Hashtable check = new Hashtable();
        check.put("command", "RTRV-EQPT:NE1:ALL:1;");
        check.put("response", "PST=IS");
        Vector commands = new Vector();
        commands.add(check);
        node.setStatpollCommandV(commands);
        return node.checkStatus();
    }

    @Test
    void theStatusOfANodeIsClearOnlyWhenItsElementAnswersTheExpectedValues() throws Exception
    {
        int clear = SeverityInfo.getInstance().getClear();
        try (ServerSocket inService = element("IS"); ServerSocket outOfService = element("OOS"))
        {
            assertEquals(clear, poll(inService.getLocalPort()));
            assertNotEquals(clear, poll(outOfService.getLocalPort()));
        }
        // nothing answers on a closed port
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertNotEquals(clear, poll(closed.getLocalPort()));
    }
}
