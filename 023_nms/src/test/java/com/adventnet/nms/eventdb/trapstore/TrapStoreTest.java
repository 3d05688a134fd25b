/*
 * Starts a TrapStore on a free UDP port with PureUtils.rootDir moved to a temporary folder, and
 * sends it a v1 trap and a v2c trap with the snmptrap tool. It then checks the per-source file
 * under state/traps and the PDUs that getTheTrapPDU hands back. A second test checks that closing
 * a store leaves the static trap count unchanged. rootDir is restored in finally in both tests.
 */
package com.adventnet.nms.eventdb.trapstore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.log.LogMgr;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.sas.ProtocolDataUnit;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** TrapStore records the raw traps snmptrap sends to its port, in one file per source. */
class TrapStoreTest
{
    @Test
    void recordsV1AndV2cTrapsPerSource() throws Exception
    {
        LogMgr.init(".", "conf/logging_parameters.conf");
        String home = PureUtils.rootDir;
        File dir = Files.createTempDirectory("trapstore").toFile();
        PureUtils.rootDir = dir.getPath() + File.separator;
        int port;
        // Binding port 0 and closing at once picks a UDP port that nothing is using.
        try (DatagramSocket s = new DatagramSocket(0))
        {
            port = s.getLocalPort();
        }
        TrapStore store = new TrapStore();
        try
        {
            assertTrue(store.init(port));
            run("snmptrap", "-v", "1", "-c", "public", "127.0.0.1:" + port, ".1.3.6.1.4.1.8072", "127.0.0.1", "6", "17", "");
            run("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:" + port, "", ".1.3.6.1.6.3.1.1.5.3");
            File file = new File(dir, "state/traps/127.0.0.1");
            // Waits up to 50 × 100 ms for the first bytes, then 200 ms more so that the second
            // trap can be written too.
            for (int i = 0; i < 50 && file.length() == 0; i++)
            {
                Thread.sleep(100);
            }
            Thread.sleep(200);
            assertTrue(file.length() > 0);
            // The PDUs come back in the order they were sent: the first carries the sender
            // address, and the second carries the port it arrived on.
            ProtocolDataUnit first = (ProtocolDataUnit) store.getTheTrapPDU();
            ProtocolDataUnit second = (ProtocolDataUnit) store.getTheTrapPDU();
            assertNotNull(second);
            assertEquals("127.0.0.1", first.getHostAddress());
            assertEquals(port, second.getLocalPort());
        }
        finally
        {
            store.close();
            PureUtils.rootDir = home;
        }
    }

    @Test
    void closingSavesNoTrap() throws Exception
    {
        LogMgr.init(".", "conf/logging_parameters.conf");
        String home = PureUtils.rootDir;
        PureUtils.rootDir = Files.createTempDirectory("trapstore").toFile().getPath() + File.separator;
        int port;
        try (DatagramSocket s = new DatagramSocket(0))
        {
            port = s.getLocalPort();
        }
        TrapStore store = new TrapStore();
        try
        {
            assertTrue(store.init(port));
            Thread.sleep(200);
            long saved = TrapStore.getTrapCount();
            store.close();
            assertEquals(saved, TrapStore.getTrapCount());
        }
        finally
        {
            PureUtils.rootDir = home;
        }
    }

    /**
     * Needs snmptrap on the PATH. Its output goes to the test's console, and a non-zero exit fails
     * the test.
     */
    static void run(String... cmd) throws Exception
    {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        assertEquals(0, p.waitFor());
    }
}
