// Stand-in for the maker's SNMP library (com.adventnet.snmp.mibs.MibTrap): an SMIv1 TRAP-TYPE.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

public class MibTrap
{
    private final String name;
    private final String enterpriseName;
    private final int value;
    private final String description;
    private final MibOperations mibs;

    MibTrap(String name, String enterpriseName, int value, String description, MibOperations mibs)
    {
        this.name = name;
        this.enterpriseName = enterpriseName;
        this.value = value;
        this.description = description;
        this.mibs = mibs;
    }

    public String getName() { return name; }
    /** The ENTERPRISE's OID, null when its node is not loaded. */
    public SnmpOID getEnterprise() { return mibs.getSnmpOID(enterpriseName); }
    /** The ENTERPRISE as written in the MIB. */
    public String getEnterpriseString() { return enterpriseName; }
    /** The trap number after "::=". */
    public int getValue() { return value; }
    public String getDescription() { return description; }
    public String toString() { return name; }
}
