package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the SNMP requests of one collection (SnmpPoll batches, or MultipleSnmpPoll table walks
 * keyed by table) into one CollectedInfo, INTERPACKET_DELAY apart; each request reports once
 * through setResult, and the last one hands the data to StoreData.
 */
class DataCollector
{
    private final CollectedInfo colinfo;
    private int pending;

    /** The SnmpPoll batches of one agent. */
    DataCollector(CollectedInfo colinfo, Vector snmpPolls)
    {
        this.colinfo = colinfo;
        pending = snmpPolls.size();
        for (int i = 0; i < snmpPolls.size(); i++)
        {
            ((SnmpPoll) snmpPolls.elementAt(i)).init(colinfo);
        }
        for (int i = 0; i < snmpPolls.size(); i++)
        {
            pause(i);
            ((SnmpPoll) snmpPolls.elementAt(i)).run(this);
        }
    }

    /** One table walk for each key of the map of table key to MultiplePolledData. */
    DataCollector(CollectedInfo colinfo, HashMap tableOidHash)
    {
        this.colinfo = colinfo;
        Vector polls = new Vector();
        for (Iterator it = tableOidHash.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            polls.addElement(new MultipleSnmpPoll((Vector) entry.getValue(), (String) entry.getKey(), colinfo, colinfo.getTime()));
        }
        pending = polls.size();
        for (int i = 0; i < polls.size(); i++)
        {
            pause(i);
            ((MultipleSnmpPoll) polls.elementAt(i)).run(this);
        }
    }

    /** One table walk over the MultiplePolledData of the table key. */
    DataCollector(CollectedInfo colinfo, String tableKey, Vector mpds)
    {
        this.colinfo = colinfo;
        pending = 1;
        new MultipleSnmpPoll(mpds, tableKey, colinfo, colinfo.getTime()).run(this);
    }

    /** A collector of the given number of requests, which the subclass sends. */
    DataCollector(CollectedInfo colinfo, int requests)
    {
        this.colinfo = colinfo;
        pending = requests;
    }

    void pause(int index)
    {
        if (index > 0 && DataCollectionConstants.INTERPACKET_DELAY > 0)
        {
            try
            {
                Thread.sleep(DataCollectionConstants.INTERPACKET_DELAY);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One request has its result; after the last, the collection is saved. */
    void setResult()
    {
        synchronized (this)
        {
            if (--pending != 0)
            {
                return;
            }
        }
        if (DataCollectionConstants.DEBUGGING_MODE)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data collected from ") + colinfo.getAgent(), 2);
        }
        new StoreData(colinfo);
    }
}
