package com.adventnet.nms.pollui.tl1;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.pollui.StatsAdminPanel;
import com.adventnet.nms.util.NmsClientUtil;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The collected values of a TL1 statistic, asked of the poll session and shown in a
 * TL1CollectedGraph. The poll module keeps a TL1 statistic as a table polled data whose instances
 * are its parameters, or "component---parameter" when the command answers a line per component;
 * the graph chooses the component and the parameter, and the period.
 */
public class TL1CollectedDataHandler
{
    static final long DAY = 24L * 60 * 60 * 1000;

    /** The components and, for each, its parameters. */
    public Hashtable compParamHt = new Hashtable();

    private final Vector components = new Vector();
    private final Vector parameters = new Vector();
    private final String key;
    private final TL1CollectedGraph graph;

    public TL1CollectedDataHandler(Properties selectedRow, Applet applet)
    {
        key = key(selectedRow);
        Vector instances = null;
        try
        {
            instances = StatsAdminPanel.pollclient.sendSyncReqForInstances(key);
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Cannot get the instances of the statistic: ") + e);
        }
        for(int i = 0; instances != null && i < instances.size(); i++)
        {
            String instance = (String)instances.elementAt(i);
            int split = instance.indexOf("---");
            if(split < 0)
            {
                parameters.addElement(instance);
                continue;
            }
            String component = instance.substring(0, split);
            Vector params = (Vector)compParamHt.get(component);
            if(params == null)
            {
                params = new Vector();
                compParamHt.put(component, params);
                components.addElement(component);
            }
            params.addElement(instance.substring(split + 3));
        }
        graph = new TL1CollectedGraph(applet);
        graph.getHandle(this);
        // the graph lays out its charts and the component and parameter lists from this handler
        graph.init();
        graph.setGraphTitle(selectedRow.getProperty("name", "") + " " + selectedRow.getProperty("agent", "") + " " + selectedRow.getProperty("oid", ""));
        Vector first = currentParameterVector();
        if(first.isEmpty())
        {
            NmsClientUtil.err(NmsClientUtil.GetString("No data collected for the statistic"));
            return;
        }
        long end = System.currentTimeMillis();
        fetchData(isMultipleComp() ? (String)components.elementAt(0) : null, (String)first.elementAt(0), end - DAY, end);
    }

    /** The statistic's key: name, agent, oid and the owner when set, joined by tabs. */
    static String key(Properties row)
    {
        String key = row.getProperty("name", "").trim() + "\t" + row.getProperty("agent", "") + "\t" + row.getProperty("oid", "").trim();
        String owner = row.getProperty("ownerName");
        if(owner != null && !owner.equalsIgnoreCase("null") && !owner.trim().equals(""))
        {
            key += "\t" + owner;
        }
        return key;
    }

    public boolean isMultipleComp()
    {
        return !components.isEmpty();
    }

    public Vector currentComponentVector()
    {
        return components;
    }

    /** The parameters of the first component, or of the statistic when it has no components. */
    public Vector currentParameterVector()
    {
        return isMultipleComp() ? (Vector)compParamHt.get(components.elementAt(0)) : parameters;
    }

    /** Asks the values of the component's parameter in the period and plots them. */
    public void fetchData(String component, String parameter, long start, long end)
    {
        CollectedData collected = null;
        try
        {
            collected = StatsAdminPanel.pollclient.sendSyncReqForCollectedData(component == null ? parameter : component + "---" + parameter, key, start, end);
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Cannot get the collected data: ") + e);
        }
        Vector data = collected == null ? null : collected.getTheOrigVector();
        if(data == null || !(data.elementAt(1) instanceof long[]) || ((long[])data.elementAt(0)).length == 0)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("No data collected for the statistic in the period"));
            return;
        }
        long[] values = (long[])data.elementAt(1);
        long max = 0;
        for(int i = 0; i < values.length; i++)
        {
            max = Math.max(max, values[i]);
        }
        graph.plotTheGraph((long[])data.elementAt(0), values, false, max);
    }
}
