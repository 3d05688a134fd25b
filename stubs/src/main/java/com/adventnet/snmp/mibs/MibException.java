// Stand-in for the maker's SNMP library (com.adventnet.snmp.mibs.MibException): a MIB file that
// cannot be read or parsed.
package com.adventnet.snmp.mibs;

public class MibException extends Exception
{
    public MibException(String message)
    {
        super(message);
    }
}
