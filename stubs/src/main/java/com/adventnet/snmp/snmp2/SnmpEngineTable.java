// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpEngineTable): the engine IDs
// learnt from v3 agents, kept in SNMP4J's MPv3 cache.
package com.adventnet.snmp.snmp2;

import java.io.IOException;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

public class SnmpEngineTable
{
    /** The entry of the agent at host:port, null when no engine ID is known for it. */
    public SnmpEngineEntry getEntry(String host, int port)
    {
        try {
            UdpAddress address = Snmp4jEngine.address(host, port);
            OctetString id = Snmp4jEngine.mpv3().getEngineID(address);
            return id == null ? null : new SnmpEngineEntry(address, id.getValue());
        } catch (IOException e) {
            return null;
        }
    }

    public void addEntry(SnmpEngineEntry entry)
    {
        try {
            Snmp4jEngine.mpv3().addEngineID(entry.address, new OctetString(entry.getEngineID()));
        } catch (IOException e) {
        }
    }

    public void removeEntry(SnmpEngineEntry entry)
    {
        try {
            Snmp4jEngine.mpv3().removeEngineID(entry.address);
        } catch (IOException e) {
        }
    }
}
