// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpAPI): starts the SNMP4J
// session and hands out request IDs.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SnmpAPI
{
    private static final AtomicInteger reqID = new AtomicInteger((int) (System.nanoTime() & 0xffff));

    public void start()
    {
        try {
            Snmp4jEngine.snmp();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the SNMP socket: " + e.getMessage(), e);
        }
    }

    public int genReqID()
    {
        return reqID.updateAndGet(i -> i >= Integer.MAX_VALUE - 1 ? 1 : i + 1);
    }

    /**
     * The maker's library kept its v3 engine and user tables in this database. Here they are held
     * in memory by SNMP4J, so the parameters are not used.
     */
    public void initJdbcParams(String driverName, String url, String userName, String password)
    {
    }
}
