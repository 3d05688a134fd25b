// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpException).
package com.adventnet.snmp.snmp2;

public class SnmpException extends Exception
{
    public SnmpException(String message)
    {
        super(message);
    }
}
