package com.adventnet.me.opmanager.server.util;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The devices of the topology as the web pages list them: a device's properties, the categories
 * (types) in use, the names and display names of all devices, the device one depends on, and
 * the number of devices and interfaces.
 */
public class DeviceDetailsUtil
{
    /** The user property of a device that names the device it depends on (ServiceSettingsApi). */
    static final String DEPENDENT_DEVICE = "dependentDevice";

    static TopoAPI getTopoAPI()
    {
        return (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }

    public static Properties getMOProperties(String name)
    {
        try
        {
            Properties props = name == null ? null : getTopoAPI().getPropertiesOfObject(name);
            if (props != null)
            {
                props.setProperty("pollEnabled", props.getProperty("statusPollEnabled", "false"));
                props.setProperty("pollPeriod", props.getProperty("pollInterval", "0"));
            }
            return props;
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to fetch the properties of " + name + ": " + e);
            return null;
        }
    }

    /** The pages' names of the status poll (pollEnabled, pollPeriod in seconds) as the topology's. */
    public static Properties toTopoProperties(Properties props)
    {
        Properties topo = new Properties();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            String name = "pollEnabled".equals(key) ? "statusPollEnabled" : "pollPeriod".equals(key) ? "pollInterval" : key;
            topo.setProperty(name, props.getProperty(key));
        }
        return topo;
    }

    /** The type of every node in the topology, one entry a node. */
    public static Vector getAllDeviceTypes()
    {
        Vector types = new Vector();
        for (Enumeration e = getDevices().elements(); e.hasMoreElements();)
        {
            String type = ((ManagedObject) e.nextElement()).getType();
            if (type != null)
            {
                types.addElement(type);
            }
        }
        return types;
    }

    /** [0] the names of the devices, [1] their display names, in the same order. */
    public static Vector[] getAllDevices()
    {
        Vector names = new Vector();
        Vector displayNames = new Vector();
        for (Enumeration e = getDevices().elements(); e.hasMoreElements();)
        {
            ManagedObject mo = (ManagedObject) e.nextElement();
            names.addElement(mo.getName());
            displayNames.addElement(mo.getDisplayName() != null ? mo.getDisplayName() : mo.getName());
        }
        return new Vector[] {names, displayNames};
    }

    /** The device that this one depends on, or null. */
    public static String getDependentDevice(String name)
    {
        Properties props = getMOProperties(name);
        return props == null ? null : props.getProperty(DEPENDENT_DEVICE);
    }

    /** deviceCount and interfaceCount of the topology. */
    public static Properties getDeviceIntfCount()
    {
        Properties counts = new Properties();
        int interfaces = 0;
        try
        {
            interfaces = getTopoAPI().getInterfaces().size();
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to count the interfaces: " + e);
        }
        counts.setProperty("deviceCount", String.valueOf(getDevices().size()));
        counts.setProperty("interfaceCount", String.valueOf(interfaces));
        return counts;
    }

    private static Vector getDevices()
    {
        Vector devices = new Vector();
        try
        {
            TopoAPI api = getTopoAPI();
            for (Enumeration e = api.getNodes().elements(); e.hasMoreElements();)
            {
                ManagedObject mo = api.getByName((String) e.nextElement());
                if (mo != null)
                {
                    devices.addElement(mo);
                }
            }
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to list the devices: " + e);
        }
        return devices;
    }
}
