// Stand-in for the maker's SNMP library (com.adventnet.snmp.mibs.MibModule): one loaded MIB module
// with the traps (SMIv1 TRAP-TYPE) and notifications (SMIv2 NOTIFICATION-TYPE) it defines.
package com.adventnet.snmp.mibs;

import java.util.Enumeration;
import java.util.Vector;

public class MibModule
{
    private final String name;
    final Vector traps = new Vector();
    final Vector notifications = new Vector();

    MibModule(String name)
    {
        this.name = name;
    }

    public String getName() { return name; }
    /** The MibTrap of each TRAP-TYPE. */
    public Enumeration getDefinedTraps() { return traps.elements(); }
    /** The MibNode of each NOTIFICATION-TYPE. */
    public Enumeration getDefinedNotifications() { return notifications.elements(); }
    public String toString() { return name; }
}
