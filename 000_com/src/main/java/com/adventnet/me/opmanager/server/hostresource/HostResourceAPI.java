package com.adventnet.me.opmanager.server.hostresource;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.util.Properties;

/**
 * The credentials the host resources of devices are read with, kept with each device as its user
 * properties "hr.&lt;key&gt;" (the password encoded): WMI for Windows devices, a CLI login (Telnet or
 * SSH) for the others.
 */
public class HostResourceAPI
{
    private static final HostResourceAPI instance = new HostResourceAPI();
    private static final String[] KEYS = {"userName", "passWord", "loginPrompt", "passWordPrompt", "prompt", "protocol"};

    public static HostResourceAPI getInstance()
    {
        return instance;
    }

    /** The device's host resource credentials, or null when it has none. */
    public HRDetails getObject(String name, String type)
    {
        HRDetails details = getObject(name, type, true);
        return details == null || details.getUserName() == null ? null : details;
    }

    /** The device's credentials; with emptyIfNone, empty ones for a device that has none. */
    public HRDetails getObject(String name, String type, boolean emptyIfNone)
    {
        try
        {
            ManagedObject mo = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName(name);
            if (mo == null)
            {
                return null;
            }
            Properties props = new Properties();
            for (int i = 0; i < KEYS.length; i++)
            {
                String value = mo.getUserProperty("hr." + KEYS[i]);
                if (value != null)
                {
                    props.setProperty(KEYS[i], KEYS[i].equals("passWord") ? Coding.convertFromBase(value) : value);
                }
            }
            return props.isEmpty() && !emptyIfNone ? null : new HRDetails(props);
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to read the host resource details of " + name + ": " + e);
            return null;
        }
    }

    /** WMI for a Windows device type, CLI for the others. */
    public String getHRType(String type)
    {
        return type != null && type.toLowerCase().indexOf("windows") != -1 ? "WMI" : "CLI";
    }

    /** Keeps the credentials of props (agentName names the device). */
    public boolean updateObject(Properties props, String type)
    {
        String name = props.getProperty("agentName");
        try
        {
            TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            ManagedObject mo = topo.checkOut(name);
            if (mo == null)
            {
                return false;
            }
            for (int i = 0; i < KEYS.length; i++)
            {
                String value = props.getProperty(KEYS[i]);
                if (value != null && value.length() > 0)
                {
                    mo.setUserProperty("hr." + KEYS[i], KEYS[i].equals("passWord") ? Coding.convertToNewBase(value) : value);
                }
            }
            return topo.updateObject(mo, true, true);
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to update the host resource details of " + name + ": " + e);
            return false;
        }
    }
}
