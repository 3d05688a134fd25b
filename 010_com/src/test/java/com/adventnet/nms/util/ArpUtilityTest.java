/*
 * Checks ArpUtility.getArpForIp against the kernel's own ARP table. The test finds the default
 * gateway in /proc/net/route and pings it so the cache holds its entry. It then reads the expected
 * MAC from /proc/net/arp and also expects null for an address from the documentation range.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** ArpUtility reads the MAC of an address from the system's arp command (net-tools). */
class ArpUtilityTest
{
    /** The default gateway of this machine, from the kernel's routing table. */
    static String gateway() throws Exception
    {
        for (String line : Files.readAllLines(Path.of("/proc/net/route")))
        {
            String[] f = line.trim().split("\\s+");
            // The default route has destination 00000000 and a non-zero gateway. The gateway is
            // hex in host byte order, so on a little-endian machine 0100000A parses to 0x0A000001
            // and the lowest byte comes first: 10.0.0.1.
            if (f[1].equals("00000000") && !f[2].equals("00000000"))
            {
                long g = Long.parseLong(f[2], 16);
                return (g & 255) + "." + (g >> 8 & 255) + "." + (g >> 16 & 255) + "." + (g >> 24 & 255);
            }
        }
        throw new IllegalStateException("no default route");
    }

    @Test
    void theMacOfAnAddressComesFromTheArpCacheAndAnUnknownAddressHasNone() throws Exception
    {
        String gateway = gateway();
        new ProcessBuilder("ping", "-c", "1", "-w", "1", gateway).start().waitFor();
        String expected = null;
        for (String line : Files.readAllLines(Path.of("/proc/net/arp")))
        {
            if (line.startsWith(gateway + " "))
            {
                // Field 3 of an arp line is the hardware address.
                expected = line.trim().split("\\s+")[3];
            }
        }
        assertNotNull(expected);
        assertEquals(expected, ArpUtility.getArpForIp(gateway));
        assertNull(ArpUtility.getArpForIp("198.51.100.77"));
    }
}
