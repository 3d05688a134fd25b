package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/** Managed-object look-ups by id and name, through the topology. */
public class MODBUtil
{
    private static final MODBUtil instance = new MODBUtil();

    public static MODBUtil getInstance()
    {
        return instance;
    }

    public String getMONameForId(long moid)
    {
        try
        {
            Properties p = new Properties();
            p.put("moid", String.valueOf(moid));
            Vector names = topo().getObjectNamesWithProps(p);
            return names == null || names.isEmpty() ? null : (String) names.get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The moid of the managed object of that name, or -1. */
    public long getMoID(String name)
    {
        try
        {
            ManagedObject mo = topo().getByName(name);
            return mo == null ? -1 : Long.parseLong(mo.getProperties().getProperty("moid"));
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public String getCategoryByMoName(String name)
    {
        try
        {
            ManagedObject mo = topo().getByName(name);
            return mo == null ? null : mo.getProperties().getProperty("category");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The vendor of a device type; no device type catalogue is kept here, so none is known. */
    public String getVendorName(String type)
    {
        return null;
    }

    private static TopoAPI topo()
    {
        return (TopoAPI) NmsUtil.getAPI("TopoAPI");
    }
}
