// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SecurityProvider): the security
// tables (the USM users) that received v3 messages are checked against.
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.usm.USMUserTable;

public class SecurityProvider
{
    private final USMUserTable usmTable = new USMUserTable();

    public USMUserTable getUSMTable()
    {
        return usmTable;
    }
}
