package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;

import java.util.Properties;

/** What conf/OIDType.data tells of a device by its sysOID. */
public class OIDDataUtil
{
    private static final OIDDataUtil instance = new OIDDataUtil();

    public static OIDDataUtil getInstance()
    {
        return instance;
    }

    /** The vendorName of the device's sysOID, or null when the device or its vendor is unknown. */
    public String getVendorName(String deviceName) throws Exception
    {
        ManagedObject mo = DBServer.topodb.getByName(deviceName);
        if (!(mo instanceof SnmpNode) || DBServer.filterList == null)
        {
            return null;
        }
        Properties p = DBServer.filterList.getOIDProperties(((SnmpNode) mo).getSysOID());
        return p == null ? null : p.getProperty("vendorName");
    }
}
