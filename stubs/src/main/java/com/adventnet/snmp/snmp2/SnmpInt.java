// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpInt): an SNMP INTEGER.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Integer32;

public class SnmpInt extends SnmpVar
{
    public SnmpInt(int value)
    {
        super(new Integer32(value));
    }

    public int intValue()
    {
        return ((Integer32) var).getValue();
    }
}
