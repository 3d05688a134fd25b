/*
 * Reads, edits and removes a device's polled data through the poll module, which is looked up on
 * each call. Each method fetches the agent's polls afresh and matches them by name, or by both
 * name and oid for edits and removals. Thresholds are found by name among all threshold objects.
 * The three-argument read builds on the one-argument read: it takes that read's per-key property
 * sets and adds edit-page fields to the ones whose name matches.
 */
package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * The data collected from a device: the poll module's polled data of the device (its agent),
 * each as its properties with THRESHOLDNAME, the thresholds it is checked against.
 */
public class DataCollectionForDevice
{
    /**
     * Created on the first getInstance call; the synchronized accessor keeps it to one instance.
     */
    private static DataCollectionForDevice handle;

    public static synchronized DataCollectionForDevice getInstance()
    {
        if(handle == null)
        {
            handle = new DataCollectionForDevice();
        }
        return handle;
    }

    /** The device's polled data by key, each as its properties (none when the poll module cannot be asked). */
    public Properties getAllDataCollPropsAssociatedWithAgent(String agent)
    {
        Properties all = new Properties();
        Vector polls;
        try
        {
            // If the poll module cannot be asked, the stack trace is printed and an empty result
            // is returned here, whereas the other methods let the same failure propagate.
            polls = getPollAPI().getPollsForAgent(agent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return all;
        }
        for(int i = 0; polls != null && i < polls.size(); i++)
        {
            PolledData pd = (PolledData)polls.elementAt(i);
            Properties p = pd.getProperties();
            // A poll without a threshold list gets "" instead of null, because Properties rejects
            // null values.
            p.setProperty("THRESHOLDNAME", pd.getThresholdList() == null ? "" : pd.getThresholdList());
            // Results are keyed by each poll's key, so a later poll with the same key replaces an
            // earlier one.
            all.put(pd.getKey(), p);
        }
        return all;
    }

    /**
     * The device's polled data of this name, for the edit page: its properties with interval (the
     * period), FAILURETHRESHOLD, DISPLAYNAME and YAXISTEXT (user properties), THRESHOLDENABLED and
     * thresholdProp, the properties of the threshold it is checked against.
     */
    public Properties getAllDataCollPropsAssociatedWithAgent(String agent, String policyName, String polledName) throws Exception
    {
        Properties all = getAllDataCollPropsAssociatedWithAgent(agent);
        Properties found = new Properties();
        Vector polls = getPollAPI().getPollsForAgent(agent);
        for(int i = 0; polls != null && i < polls.size(); i++)
        {
            PolledData pd = (PolledData)polls.elementAt(i);
            if(!pd.getName().equals(polledName))
            {
                continue;
            }
            // The set reused from the first read already holds THRESHOLDNAME, which the lookup
            // below needs.
            Properties p = (Properties)all.get(pd.getKey());
            p.setProperty("interval", String.valueOf(pd.getPeriod()));
            p.setProperty("FAILURETHRESHOLD", String.valueOf(pd.getFailureThreshold()));
            for(String key : new String[] {"DISPLAYNAME", "YAXISTEXT"})
            {
                // A missing user property is stored as "" so that the page always finds both keys.
                p.setProperty(key, pd.getUserProperty(key) == null ? "" : pd.getUserProperty(key));
            }
            ThresholdObject threshold = getThreshold(p.getProperty("THRESHOLDNAME"));
            // THRESHOLDENABLED reports whether a threshold object of that name exists, not the
            // poll's own threshold flag.
            p.setProperty("THRESHOLDENABLED", String.valueOf(threshold != null));
            if(threshold != null)
            {
                p.put("thresholdProp", threshold.getProperties());
            }
            found.put(pd.getKey(), p);
        }
        return found;
    }

    /**
     * Saves the edited settings of the device's polled data (each association: name, oid, interval,
     * active, timeAvg, FAILURETHRESHOLD, DISPLAYNAME, YAXISTEXT, and with THRESHOLDENABLED the
     * threshold THRESHOLDNAME of thresholdProp on the numeric value, added or modified).
     */
    public void editAssociationsForDevice(String agent, Vector associations) throws Exception
    {
        PollAPI api = getPollAPI();
        Vector polls = api.getPollsForAgent(agent);
        for(int i = 0; polls != null && i < polls.size(); i++)
        {
            PolledData pd = (PolledData)polls.elementAt(i);
            // Every association is checked against every poll; if several associations match one
            // poll, each is applied and saved in turn, and the last one's values remain.
            for(Object o : associations)
            {
                Properties association = (Properties)o;
                if(!pd.getName().equals(association.getProperty("name")) || !pd.getOid().equals(association.getProperty("oid")))
                {
                    continue;
                }
                // A missing or non-numeric interval throws NumberFormatException and stops the
                // remaining edits, while polls already saved by modifyPoll stay changed.
                pd.setPeriod(Integer.parseInt(association.getProperty("interval")));
                // Boolean.valueOf gives true only for "true" in any letter case, so a missing
                // value turns the flag off.
                pd.setActive(Boolean.valueOf(association.getProperty("active")).booleanValue());
                pd.setTimeAvg(Boolean.valueOf(association.getProperty("timeAvg")).booleanValue());
                // An empty or missing FAILURETHRESHOLD leaves the poll's current failure threshold
                // unchanged.
                if(association.getProperty("FAILURETHRESHOLD", "").length() > 0)
                {
                    pd.setFailureThreshold(Integer.parseInt(association.getProperty("FAILURETHRESHOLD")));
                }
                pd.setUserProperty("DISPLAYNAME", association.getProperty("DISPLAYNAME"));
                pd.setUserProperty("YAXISTEXT", association.getProperty("YAXISTEXT"));
                boolean enabled = "true".equals(association.getProperty("THRESHOLDENABLED"));
                if(enabled)
                {
                    // With THRESHOLDENABLED set to "true", a missing thresholdProp makes the
                    // getProperty calls below throw.
                    Properties thresholdProps = (Properties)association.get("thresholdProp");
                    ThresholdObject threshold = new ThresholdObject(association.getProperty("THRESHOLDNAME"));
                    threshold.setKind("long");
                    threshold.setProperties(thresholdProps);
                    threshold.setMessage(thresholdProps.getProperty("message"));
                    threshold.setClrMessage(thresholdProps.getProperty("clrMessage"));
                    // Whether the threshold is added or modified is decided by whether one of its
                    // name already exists.
                    if(getThreshold(threshold.getName()) == null)
                    {
                        api.addThresholdObject(threshold);
                    }
                    else
                    {
                        api.modifyThresholdObject(threshold);
                    }
                }
                pd.setThreshold(enabled);
                // Disabling clears the poll's list to "" but leaves the threshold object itself in
                // the poll module.
                pd.setThresholdList(enabled ? association.getProperty("THRESHOLDNAME") : "");
                api.modifyPoll(pd);
            }
        }
    }

    private ThresholdObject getThreshold(String name) throws Exception
    {
        Vector thresholds = getPollAPI().getAllThresholdObjects();
        // This is a linear scan over all thresholds; a null name or a null list gives null.
        for(int i = 0; name != null && thresholds != null && i < thresholds.size(); i++)
        {
            if(name.equals(((ThresholdObject)thresholds.elementAt(i)).getName()))
            {
                return (ThresholdObject)thresholds.elementAt(i);
            }
        }
        return null;
    }

    /** Stops collecting each given data (name and oid) from the device: its polled data is removed. */
    public void removeAssociationsForDevice(String agent, Vector associations) throws Exception
    {
        PollAPI api = getPollAPI();
        Vector polls = api.getPollsForAgent(agent);
        for(int i = 0; polls != null && i < polls.size(); i++)
        {
            PolledData pd = (PolledData)polls.elementAt(i);
            for(Object o : associations)
            {
                Properties association = (Properties)o;
                if(pd.getName().equals(association.getProperty("name")) && pd.getOid().equals(association.getProperty("oid")))
                {
                    // Removal is by the poll's key, found by matching name and oid as in the edit.
                    api.removePoll(pd.getKey());
                }
            }
        }
    }

    private PollAPI getPollAPI()
    {
        // The API is looked up on each call, not kept in a field.
        return (PollAPI)NmsUtil.getAPI("PollAPI");
    }
}
