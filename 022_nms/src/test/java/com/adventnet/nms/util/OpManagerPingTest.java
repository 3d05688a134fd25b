/*
 * Runs ping, traceroute and nslookup on this machine through OpManagerPing and checks the command
 * lines it builds. It also checks that the host "-f" is refused, and how extractPingArgs reads a
 * ping command back.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.me.opmanager.topodb.OpManagerObject;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Ping, traceroute, name look-up of a device and the refusal of arguments that would change the command, on this machine. */
class OpManagerPingTest
{
    @Test
    void pingsAndTraceroutesThisMachine()
    {
        // Points rootDir at the working directory before the first call.
        PureUtils.rootDir = new File(".").getAbsolutePath() + File.separator;
        assertTrue(OpManagerPing.ping("127.0.0.1"));
        Properties p = OpManagerPing.getPingResult("127.0.0.1", null);
        assertEquals("true", p.getProperty("result"));
        assertEquals("/bin/ping -c 1 -W 1 127.0.0.1", p.getProperty("command"));
        Properties t = OpManagerPing.traceRoute("127.0.0.1", "3", "10");
        // The hop limit 3 becomes -m 3, while 10 does not appear in the command line.
        assertEquals("/usr/sbin/traceroute -m 3 127.0.0.1", t.getProperty("command"));
        assertTrue(t.getProperty("output").contains("127.0.0.1"));
        // traceroute would read a host of -f as an option, so it must be refused.
        assertThrows(IllegalArgumentException.class, () -> OpManagerPing.traceRoute("-f", "3", "10"));
        OpManagerObject device = new OpManagerObject();
        device.setDnsName("localhost");
        Properties dns = OpManagerPing.resolveDNS(device);
        assertEquals("nslookup localhost", dns.getProperty("command"));
        assertTrue(dns.getProperty("output").contains("localhost"));
    }

    @Test
    void readsATimeoutOfTenSecondsOrMoreBackWhole() throws Exception
    {
        // Reads [host, count, timeout] from the -n and -w options; for example, -w 10000 comes
        // back whole as "10000".
        String[] args = OpManagerPing.extractPingArgs("ping -n 2 -w 10000 127.0.0.1", null);
        assertEquals("127.0.0.1", args[0]);
        assertEquals("2", args[1]);
        assertEquals("10000", args[2]);
    }
}
