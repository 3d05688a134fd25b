// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.usm.USMUserTable): the USM users,
// kept in SNMP4J's USM.
package com.adventnet.snmp.snmp2.usm;

import java.io.IOException;

import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.OctetString;

import com.adventnet.snmp.snmp2.Snmp4jEngine;

public class USMUserTable
{
    /** The user of that name (with that engine, or local to every engine); null when unknown. */
    public USMUserEntry getEntry(byte[] userName, byte[] engineID)
    {
        try {
            UsmUserEntry e = Snmp4jEngine.usm().getUserTable().getUser(new OctetString(engineID), new OctetString(userName));
            if (e == null) e = Snmp4jEngine.usm().getUserTable().getUser(new OctetString(userName));
            return e == null ? null : new USMUserEntry(userName, engineID, e.getUsmUser().getAuthenticationProtocol() == null);
        } catch (IOException ex) {
            return null;
        }
    }

    /** Adds the user (without authentication or privacy) for its engine. */
    public void addEntry(USMUserEntry entry)
    {
        try {
            OctetString name = new OctetString(entry.getUserName());
            Snmp4jEngine.usm().addUser(name, new OctetString(entry.getEngineID()), new UsmUser(name, null, null, null, null));
        } catch (IOException ex) {
        }
    }

    public void removeEntry(byte[] userName, byte[] engineID)
    {
        try {
            Snmp4jEngine.usm().removeAllUsers(new OctetString(userName), new OctetString(engineID));
        } catch (IOException ex) {
        }
    }
}
