package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;

import java.util.Properties;

/**
 * Makes the SNMP OIDs of a polling object's DATA_TO_POLL entries for a managed object, by the
 * entry's type: "node" a scalar (a trailing dot gets the instance 0), "interface" a column at
 * the interface's index, "multiple" a table column polled as a MultiplePolledData; an expression
 * of OIDs is kept as it is.
 */
class SnmpPDFilter
{
    /** The ipAddrTable column of each address's interface index (ipAdEntIfIndex). */
    private static final String IP_AD_ENT_IF_INDEX = ".1.3.6.1.2.1.4.20.1.2.";
    private static SnmpTarget target = null;

    private SnmpPDFilter()
    {
    }

    /** The OID an entry stands for in a polling object's keys. */
    static String formMainOID(String type, String oid)
    {
        if (oid == null || new ExpressionParser().getIsExpression(oid))
        {
            return oid;
        }
        if ("node".equalsIgnoreCase(type) && oid.endsWith("."))
        {
            return oid + "0";
        }
        if (("interface".equalsIgnoreCase(type) || "multiple".equalsIgnoreCase(type)) && oid.endsWith("."))
        {
            return oid.substring(0, oid.length() - 1);
        }
        return oid;
    }

    static boolean isMultiple(Properties moProp, String type)
    {
        return "multiple".equalsIgnoreCase(type);
    }

    /** The OID to poll of the object, null when an interface's index is not known. */
    static String createOID(Properties moProp, String type, String oid, String version, String userName, String contextName, String suffix)
    {
        String main = formMainOID(type, oid);
        if (!"interface".equalsIgnoreCase(type) || new ExpressionParser().getIsExpression(main))
        {
            return main;
        }
        if (suffix == null || suffix.equals("exception"))
        {
            return null;
        }
        return main + "." + suffix;
    }

    /**
     * The ifIndex of the interface object (its ipAddress in the device's ipAddrTable), or
     * "exception" when the device does not tell it.
     */
    static synchronized String getIndex(Properties moProp, String version, String userName, String contextName)
    {
        String ip = moProp.getProperty("ipAddress");
        if (ip == null)
        {
            return "exception";
        }
        try
        {
            if (target == null)
            {
                target = new SnmpTarget();
            }
            target.setTargetHost(ip);
            String port = moProp.getProperty("snmpport");
            target.setTargetPort(port == null ? 161 : Integer.parseInt(port));
            target.setCommunity(moProp.getProperty("community", "public"));
            if ("v3".equals(version))
            {
                target.setSnmpVersion(3);
                target.setPrincipal(userName);
                target.setContextName(contextName);
            }
            else
            {
                target.setSnmpVersion("v2".equals(version) ? 1 : 0);
            }
            target.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);
            target.setRetries(DataCollectionConstants.snmpRetries);
            target.setObjectID(IP_AD_ENT_IF_INDEX + ip);
            String index = target.snmpGet();
            if (index == null || index.trim().length() == 0)
            {
                return "exception";
            }
            return index.trim();
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot get the interface index of ") + ip, e);
            return "exception";
        }
    }

    static synchronized void cleanUp()
    {
        if (target != null)
        {
            target.releaseResources();
            target = null;
        }
    }
}
