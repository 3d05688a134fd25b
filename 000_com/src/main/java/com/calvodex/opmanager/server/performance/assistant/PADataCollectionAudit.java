package com.calvodex.opmanager.server.performance.assistant;

import com.adventnet.nms.util.NmsLogMgr;

/**
 * The performance assistant's audit of the database disconnections: how many there were and how
 * long the server went without its database, logged once a disconnection is over.
 */
public class PADataCollectionAudit
{
    private static PADataCollectionAudit instance = null;

    private int disconnections = 0;
    private long disconnectedMillis = 0;
    private long lastMillis = 0;

    public static synchronized PADataCollectionAudit getInstance()
    {
        if(instance == null)
        {
            instance = new PADataCollectionAudit();
        }
        return instance;
    }

    /** One disconnection, which lasted the given milliseconds. */
    public synchronized void updateMSSQLDBDisconnectionInProps(long millis)
    {
        disconnections++;
        disconnectedMillis += millis;
        lastMillis = millis;
    }

    public synchronized void checkAndAuditMSSQLDBDisconnectionProps()
    {
        if(disconnections > 0)
        {
            NmsLogMgr.MISCUSER.log("Database disconnections: " + disconnections + ", the last for " + lastMillis + " ms, " + disconnectedMillis + " ms in all", 1);
        }
    }
}
