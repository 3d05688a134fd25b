package com.adventnet.me.opmanager.server.util;

import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/** Device look-ups of the product, through the topology. */
public class OpManagerDBUtil
{
    private static final OpManagerDBUtil instance = new OpManagerDBUtil();

    public static OpManagerDBUtil getInstance()
    {
        return instance;
    }

    /** The device of that name, or null when the topology has no product device of that name. */
    public OpManagerObject getMO(String name)
    {
        ManagedObject mo = byName(name);
        return mo instanceof OpManagerObject ? (OpManagerObject) mo : null;
    }

    public String getIPAddress(String name)
    {
        ManagedObject mo = byName(name);
        return mo == null ? null : mo.getProperties().getProperty("ipAddress");
    }

    /** The address of the device's interface of that ifIndex, or null. */
    public String getInterfaceIpAddress(String name, String ifIndex)
    {
        try
        {
            Properties p = new Properties();
            p.put("parentNode", name);
            p.put("ifIndex", ifIndex);
            Vector interfaces = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getObjects("SnmpInterface", p);
            return interfaces == null || interfaces.isEmpty() ? null : ((ManagedObject) interfaces.get(0)).getProperties().getProperty("ipAddress");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The number of active polled data (table PolledData), or -1 when the database cannot say. */
    public int getActivePDsCount()
    {
        try
        {
            java.sql.ResultSet rs = NmsUtil.relapi.query("select count(*) from PolledData where ACTIVE = " + com.adventnet.nms.store.relational.RelationalUtil.getBooleanValueOf(true));
            try
            {
                return rs.next() ? rs.getInt(1) : 0;
            }
            finally
            {
                rs.close();
            }
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    private static ManagedObject byName(String name)
    {
        try
        {
            TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            return topo == null ? null : topo.getByName(name);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
