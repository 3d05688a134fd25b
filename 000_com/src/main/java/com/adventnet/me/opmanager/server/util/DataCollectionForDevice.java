package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * The data collected from a device: the poll module's polled data of the device (its agent),
 * each as its properties with THRESHOLDNAME, the thresholds it is checked against.
 */
public class DataCollectionForDevice
{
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
            p.setProperty("THRESHOLDNAME", pd.getThresholdList() == null ? "" : pd.getThresholdList());
            all.put(pd.getKey(), p);
        }
        return all;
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
                Properties a = (Properties)o;
                if(pd.getName().equals(a.getProperty("name")) && pd.getOid().equals(a.getProperty("oid")))
                {
                    api.removePoll(pd.getKey());
                }
            }
        }
    }

    private PollAPI getPollAPI()
    {
        return (PollAPI)NmsUtil.getAPI("PollAPI");
    }
}
