/*
 * Keeps process-wide counters of received traps and SNMP polls in one shared instance that any
 * thread may increment.
 */
package com.adventnet.me.opmanager.server.audit;

import java.util.concurrent.atomic.AtomicLong;

/** Counts of the server's data collection. */
public class DataCollectionAudit
{
    private static final DataCollectionAudit instance = new DataCollectionAudit();
    private final AtomicLong trapsReceived = new AtomicLong();
    /**
     * AtomicLong lets threads increment concurrently without losing counts.
     */
    private final AtomicLong snmpPolls = new AtomicLong();

    public static DataCollectionAudit getInstance()
    {
        return instance;
    }

    public void incrementTrapReceivedCount()
    {
        trapsReceived.incrementAndGet();
    }

    public void incrementSnmpPollCount()
    {
        snmpPolls.incrementAndGet();
    }

    public long getSnmpPollCount()
    {
        return snmpPolls.get();
    }
}
