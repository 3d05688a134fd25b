package com.adventnet.nms.pollui.tl1;

import com.adventnet.nms.pollui.Statistics;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Properties;

/**
 * The current values of a TL1 statistic: the client speaks no TL1 to the agent, so the graph
 * shows what the server's poller collected (Statistics).
 */
public class TL1PollerGraphHandler
{
    public TL1PollerGraphHandler(Properties selectedRow)
    {
        new Statistics(key(selectedRow), title(selectedRow), NmsClientUtil.applet, selectedRow.getProperty("isMultiplePolledData"));
    }

    /** The statistic's key: name, agent, oid and the owner when set, joined by "__tab__". */
    static String key(Properties row)
    {
        String key = row.getProperty("name", "").trim() + "__tab__" + row.getProperty("agent", "") + "__tab__" + row.getProperty("oid", "").trim();
        String owner = row.getProperty("ownerName");
        if(owner != null && !owner.equalsIgnoreCase("null") && !owner.trim().equals(""))
        {
            key += "__tab__" + owner;
        }
        return key;
    }

    static String title(Properties row)
    {
        return row.getProperty("name", "") + " " + row.getProperty("agent", "") + " " + row.getProperty("oid", "");
    }
}
