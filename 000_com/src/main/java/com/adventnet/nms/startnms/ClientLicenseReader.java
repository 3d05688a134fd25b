/*
 * Counts the clients joined through each FE session and decides whether one more may join, against
 * the limit readInfo takes from the licence's ServerFramework properties. The one instance is
 * shared; its public instance methods are synchronized on it, so a check and the updates of the
 * counts never interleave.
 */
package com.adventnet.nms.startnms;

import com.adventnet.tools.prevalent.Wield;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The number of clients the licence allows (ServerFramework's NumberOfClients) and the clients
 * each FE session has. A client is allowed only while a validated licence has room for it; with no
 * validated licence none is.
 */
public class ClientLicenseReader
{
    private static ClientLicenseReader instance = null;

    /** -1 for no limit. */
    private int clientLimit = 0;
    /**
     * Each FE session maps to an Integer count of its clients; a session that is not in the table
     * counts as zero.
     */
    private final Hashtable feClientCount = new Hashtable();

    private ClientLicenseReader()
    {
    }

    /**
     * Synchronized so that two first callers still get the same instance.
     */
    public static synchronized ClientLicenseReader getSingletonInstance()
    {
        if(instance == null)
        {
            instance = new ClientLicenseReader();
        }
        return instance;
    }

    public synchronized void readInfo()
    {
        Wield wield = Wield.getInstance();
        // Reset before any check, so a re-read that finds isBare false drops any earlier limit;
        // until readInfo runs, the limit is also 0 and every client is denied.
        clientLimit = 0;
        if(!wield.isBare())
        {
            return;
        }
        Properties prop = wield.getModuleProperties("ServerFramework");
        String limit = prop == null ? null : prop.getProperty("NumberOfClients");
        // A missing NumberOfClients, or "unlimited" in any case, means no limit.
        if(limit == null || limit.equalsIgnoreCase("unlimited"))
        {
            clientLimit = -1;
        }
        else
        {
            try
            {
                clientLimit = Integer.parseInt(limit.trim());
            }
            catch(NumberFormatException nfe)
            {
                // A value that does not parse gives 0, which denies every client.
                clientLimit = 0;
            }
        }
    }

    /** "allow", counting the client to the FE session, or "deny". */
    public synchronized String checkClientConnection(MainSocketSessionBE mssbe)
    {
        if(!Wield.getInstance().isBare())
        {
            return "deny";
        }
        // With a limit of 5 and sessions holding 3 and 2, the total is 5, so the client is denied;
        // after one of the 3 leaves, the total is 4, so the client is allowed and that session
        // goes back to 3.
        if(clientLimit >= 0 && getTotalClientCount() >= clientLimit)
        {
            return "deny";
        }
        feClientCount.put(mssbe, new Integer(getCount(mssbe) + 1));
        return "allow";
    }

    public synchronized void updateFEClientCount(MainSocketSessionBE mssbe, String count)
    {
        try
        {
            // The FE's reported count replaces the kept one, and a negative count becomes 0. A
            // non-numeric count leaves the kept count as it was.
            feClientCount.put(mssbe, new Integer(Math.max(0, Integer.parseInt(count))));
        }
        catch(NumberFormatException nfe)
        {
        }
    }

    public synchronized void decrementClientCount(MainSocketSessionBE mssbe)
    {
        int count = getCount(mssbe);
        // A count never drops below zero, even on more decrements than joins.
        if(count > 0)
        {
            feClientCount.put(mssbe, new Integer(count - 1));
        }
    }

    public synchronized void removeFESessionFromHash(MainSocketSessionBE mssbe)
    {
        // After removal, the session's clients no longer count toward the total.
        feClientCount.remove(mssbe);
    }

    private int getCount(MainSocketSessionBE mssbe)
    {
        Integer count = (Integer) feClientCount.get(mssbe);
        return count == null ? 0 : count.intValue();
    }

    private int getTotalClientCount()
    {
        int total = 0;
        // The total is summed on each check, over all sessions.
        Enumeration e = feClientCount.elements();
        while(e.hasMoreElements())
        {
            total += ((Integer) e.nextElement()).intValue();
        }
        return total;
    }
}
