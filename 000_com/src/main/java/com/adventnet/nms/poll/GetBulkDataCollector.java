package com.adventnet.nms.poll;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Collects the tables of a map of table key to MultiplePolledData with GETBULK requests
 * (SnmpGetBulk), one a table.
 */
class GetBulkDataCollector extends DataCollector
{
    GetBulkDataCollector(CollectedInfo colinfo, HashMap tableOidHash)
    {
        super(colinfo, tableOidHash.size());
        int i = 0;
        for (Iterator it = tableOidHash.entrySet().iterator(); it.hasNext(); i++)
        {
            Map.Entry entry = (Map.Entry) it.next();
            pause(i);
            new SnmpGetBulk((Vector) entry.getValue(), (String) entry.getKey(), colinfo, colinfo.getTime()).run(this);
        }
    }
}
