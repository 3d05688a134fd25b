// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpGauge): an SNMP Gauge32.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Gauge32;

public class SnmpGauge extends SnmpVar
{
    public SnmpGauge(long value)
    {
        super(new Gauge32(value));
    }
}
