package com.adventnet.nms.poll;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The data of one collection from one agent: for each polled data (by its key) the values read
 * per instance ("-1" for a scalar), or the error or information message of the attempt. The data
 * collectors fill it, PollMgr saves it and the PollObservers receive it.
 */
public class CollectedInfo implements Serializable
{
    private long time = 0;
    private String agent = "";
    /** keys of the polled data, in the order they were added */
    private Vector keys = new Vector();
    private Hashtable polledDatas = new Hashtable();
    /** key to a Hashtable of instance to value (Long, Double or String) */
    private Hashtable values = new Hashtable();
    private Hashtable errorMessages = new Hashtable();
    private Hashtable infoMessages = new Hashtable();
    private Vector pollingInfos = new Vector();

    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }

    public void setAgent(String agent)
    {
        this.agent = agent;
    }

    public String getAgent()
    {
        return agent;
    }

    /** Adds the polled data with no value; a value or message set later fills it. */
    public synchronized void addPolledData(PolledData pd)
    {
        String key = pd.getKey();
        if (!polledDatas.containsKey(key))
        {
            keys.addElement(key);
        }
        polledDatas.put(key, pd);
    }

    public synchronized PolledData getPolledData(String key)
    {
        return (PolledData) polledDatas.get(key);
    }

    public synchronized void removePolledData(String key)
    {
        keys.removeElement(key);
        polledDatas.remove(key);
        values.remove(key);
        errorMessages.remove(key);
        infoMessages.remove(key);
    }

    /** The keys of the polled data, or null when there is none. */
    public synchronized Vector getKeys()
    {
        return keys.size() == 0 ? null : (Vector) keys.clone();
    }

    public void setValue(PolledData pd, long value, String instance)
    {
        putValue(pd, new Long(value), instance);
    }

    public void setValue(PolledData pd, double value, String instance)
    {
        putValue(pd, new Double(value), instance);
    }

    public void setValue(PolledData pd, String value, String instance)
    {
        putValue(pd, value, instance);
    }

    private synchronized void putValue(PolledData pd, Object value, String instance)
    {
        addPolledData(pd);
        if (value == null)
        {
            return;
        }
        Hashtable ofPd = (Hashtable) values.get(pd.getKey());
        if (ofPd == null)
        {
            ofPd = new Hashtable();
            values.put(pd.getKey(), ofPd);
        }
        ofPd.put(instance == null ? "-1" : instance, value);
    }

    /** The instances that have a value, or null when none has. */
    public synchronized Vector getInstances(String key)
    {
        Hashtable ofPd = (Hashtable) values.get(key);
        if (ofPd == null || ofPd.isEmpty())
        {
            return null;
        }
        Vector instances = new Vector();
        for (Enumeration e = ofPd.keys(); e.hasMoreElements();)
        {
            instances.addElement(e.nextElement());
        }
        return instances;
    }

    public synchronized Object getValue(String key, String instance)
    {
        Hashtable ofPd = (Hashtable) values.get(key);
        return ofPd == null ? null : ofPd.get(instance);
    }

    public synchronized Hashtable getInstanceValuePair(String key)
    {
        return (Hashtable) values.get(key);
    }

    public synchronized void setInstanceValuePair(String key, Hashtable instanceValues)
    {
        if (instanceValues == null)
        {
            values.remove(key);
        }
        else
        {
            values.put(key, instanceValues);
        }
    }

    /**
     * The value at the instance of the polled data, collected with this one, whose name is the
     * column of a custom insert string; null when none is.
     */
    public synchronized Object getValuesForColumn(String key, String instance, String column)
    {
        for (Enumeration e = polledDatas.elements(); e.hasMoreElements();)
        {
            PolledData pd = (PolledData) e.nextElement();
            if (pd.getName().equals(column))
            {
                return getValue(pd.getKey(), instance);
            }
        }
        return null;
    }

    public synchronized void setErrorMessage(PolledData pd, String message)
    {
        addPolledData(pd);
        if (message != null)
        {
            errorMessages.put(pd.getKey(), message);
        }
    }

    public synchronized String getErrorMessage(String key)
    {
        return (String) errorMessages.get(key);
    }

    public synchronized void setInfoMessage(PolledData pd, String message)
    {
        addPolledData(pd);
        if (message != null)
        {
            infoMessages.put(pd.getKey(), message);
        }
    }

    public synchronized String getInfoMessage(String key)
    {
        return (String) infoMessages.get(key);
    }

    public synchronized void addPollingInfo(PollingInfo info)
    {
        pollingInfos.addElement(info);
    }

    public synchronized void releaseResources()
    {
        keys.removeAllElements();
        polledDatas.clear();
        values.clear();
        errorMessages.clear();
        infoMessages.clear();
        pollingInfos.removeAllElements();
    }
}
