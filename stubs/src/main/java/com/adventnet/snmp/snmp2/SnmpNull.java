// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpNull): an SNMP NULL, also
// standing for the v2 exceptions noSuchObject, noSuchInstance and endOfMibView. Its text is "NULL".
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Null;

public class SnmpNull extends SnmpVar
{
    public SnmpNull()
    {
        super(new Null());
    }

    SnmpNull(Null v)
    {
        super(v);
    }

    public String toString()
    {
        return "NULL";
    }
}
