package com.adventnet.me.opmanager.server.util;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The TCP services monitored on a device and the device it depends on. The services the server
 * can monitor are conf/OpManager/services.properties (name=port); those found on a device are kept
 * in its user property "services" (name:port,...); the device it depends on in "dependentDevice".
 */
public class ServiceSettingsApi
{
    private static ServiceSettingsApi handle = new ServiceSettingsApi();

    public static ServiceSettingsApi getHandle()
    {
        return handle;
    }

    /** dependency: device (a device name, or "None" for none) and dependency (the state it needs). */
    public static boolean updateDependency(String name, Properties dependency)
    {
        String device = dependency.getProperty("device");
        return updateUserProperty(name, DeviceDetailsUtil.DEPENDENT_DEVICE, device == null || "None".equals(device) ? "" : device);
    }

    /** DISCOVERED_SERVICES and SUPPORTED_SERVICES of a device, each name → port; null for no such device. */
    public Properties getServices(String name) throws Exception
    {
        ManagedObject mo = getTopoAPI().getByName(name);
        if (mo == null)
        {
            return null;
        }
        Properties result = new Properties();
        result.put("DISCOVERED_SERVICES", getDiscoveredServices(mo));
        result.put("SUPPORTED_SERVICES", getSupportedServices());
        return result;
    }

    /** Looks on the device for each named service and keeps those that answer on their port. */
    public boolean addServicesToDiscover(String name, Vector services)
    {
        try
        {
            ManagedObject mo = getTopoAPI().getByName(name);
            Properties discovered = getDiscoveredServices(mo);
            Properties supported = getSupportedServices();
            for (Enumeration e = services.elements(); e.hasMoreElements();)
            {
                String service = (String) e.nextElement();
                String port = supported.getProperty(service);
                if (port != null && isListening(name, Integer.parseInt(port)))
                {
                    discovered.setProperty(service, port);
                }
            }
            return updateUserProperty(name, "services", toString(discovered));
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to add the services of " + name + ": " + e);
            return false;
        }
    }

    /** services: name_port entries to stop monitoring. */
    public boolean deleteServicesForMO(String name, Vector services)
    {
        try
        {
            Properties discovered = getDiscoveredServices(getTopoAPI().getByName(name));
            for (Enumeration e = services.elements(); e.hasMoreElements();)
            {
                String service = (String) e.nextElement();
                discovered.remove(service.substring(0, service.lastIndexOf('_')));
            }
            return updateUserProperty(name, "services", toString(discovered));
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to delete the services of " + name + ": " + e);
            return false;
        }
    }

    private static Properties getDiscoveredServices(ManagedObject mo)
    {
        Properties services = new Properties();
        String value = mo.getUserProperty("services");
        for (StringTokenizer st = new StringTokenizer(value == null ? "" : value, ","); st.hasMoreTokens();)
        {
            String service = st.nextToken();
            services.setProperty(service.substring(0, service.lastIndexOf(':')), service.substring(service.lastIndexOf(':') + 1));
        }
        return services;
    }

    private static Properties getSupportedServices() throws Exception
    {
        Properties services = new Properties();
        File file = new File(PureUtils.rootDir + "conf/OpManager/services.properties");
        if (file.exists())
        {
            try (FileInputStream in = new FileInputStream(file))
            {
                services.load(in);
            }
        }
        return services;
    }

    private static boolean isListening(String host, int port)
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(host, port), 2000);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static String toString(Properties services)
    {
        StringBuffer value = new StringBuffer();
        for (Enumeration e = services.propertyNames(); e.hasMoreElements();)
        {
            String service = (String) e.nextElement();
            value.append(value.length() > 0 ? "," : "").append(service).append(':').append(services.getProperty(service));
        }
        return value.toString();
    }

    private static boolean updateUserProperty(String name, String key, String value)
    {
        try
        {
            TopoAPI topo = getTopoAPI();
            ManagedObject mo = topo.checkOut(name);
            if (mo == null)
            {
                return false;
            }
            if (value.length() == 0)
            {
                mo.removeUserProperty(key);
            }
            else
            {
                mo.setUserProperty(key, value);
            }
            // the checked-out copy holds every stored property: stored as it is, without the
            // merge that would bring the old value back
            return topo.updateObject(mo, false, true);
        }
        catch (Exception e)
        {
            OpManagerLogger.printLog(4, "Unable to update " + name + ": " + e);
            return false;
        }
    }

    private static TopoAPI getTopoAPI()
    {
        return (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }
}
