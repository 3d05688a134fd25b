package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.Properties;

/**
 * One trap filter of conf/trap.filters: its name, whether it is enabled, the traps it takes
 * (enterprise, GT and ST for v1, trapoid for v2c/v3; a missing one takes any) and the class that
 * handles them. That class (as the IDE plug-in generates it, of no given type) has a method
 * parseTrapPdu(SnmpPDU) returning the PDU to go on with, an Event, or null to drop the trap.
 */
public class TrapFilterHolder
{
    private final Properties props;
    private Object filter;

    public TrapFilterHolder(Properties props)
    {
        this.props = props;
    }

    public String getFilterName()
    {
        return props.getProperty("name", "");
    }

    public Properties getProperties()
    {
        return props;
    }

    public boolean matchTrap(SnmpPDU pdu)
    {
        if (!"true".equalsIgnoreCase(props.getProperty("enable", "true")))
        {
            return false;
        }
        if (pdu.getVersion() == 0)
        {
            return pdu.getEnterprise() != null
                && NmsUtil.checkString(pdu.getEnterprise().toString(), props.getProperty("enterprise"))
                && NmsUtil.checkString(String.valueOf(pdu.getTrapType()), props.getProperty("GT"))
                && NmsUtil.checkString(String.valueOf(pdu.getSpecificType()), props.getProperty("ST"));
        }
        String oid = props.getProperty("trapoid");
        return oid == null || (pdu.getTrapOID() != null && NmsUtil.checkString(pdu.getTrapOID().toString(), oid));
    }

    public Object parseTrapPdu(SnmpPDU pdu)
    {
        try
        {
            if (filter == null)
            {
                filter = Class.forName(props.getProperty("classname")).newInstance();
            }
            return filter.getClass().getMethod("parseTrapPdu", SnmpPDU.class).invoke(filter, pdu);
        }
        catch (Exception e)
        {
            NmsLogMgr.trapLog.fail("Trap filter " + getFilterName() + " failed; the trap goes on unchanged", e);
            return pdu;
        }
    }
}
