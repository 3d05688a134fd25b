// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpEngineEntry): an agent's
// address and its engine ID.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.UdpAddress;

public class SnmpEngineEntry implements java.io.Serializable
{
    final UdpAddress address;
    private final byte[] engineID;

    SnmpEngineEntry(UdpAddress address, byte[] engineID)
    {
        this.address = address;
        this.engineID = engineID;
    }

    public byte[] getEngineID()
    {
        return engineID;
    }
}
