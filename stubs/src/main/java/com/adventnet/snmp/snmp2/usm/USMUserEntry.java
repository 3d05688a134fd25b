// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.usm.USMUserEntry): one USM user.
// Users here carry no keys (v3 is used without authentication or privacy), so a received message is
// authentic when its user is known and it asks for no authentication.
package com.adventnet.snmp.snmp2.usm;

import com.adventnet.snmp.snmp2.Snmp3Message;

public class USMUserEntry implements java.io.Serializable
{
    private final byte[] userName;
    private final byte[] engineID;
    private final boolean knownNoAuth;

    public USMUserEntry(byte[] userName, byte[] engineID, boolean knownNoAuth)
    {
        this.userName = userName;
        this.engineID = engineID;
        this.knownNoAuth = knownNoAuth;
    }

    /** 0 when the message is accepted, -1 when it is not. */
    public int authenticateReceivedMessage(Snmp3Message message, Object session)
    {
        return (knownNoAuth && message.getSecurityLevel() == 0) ? 0 : -1;
    }

    public byte[] getUserName() { return userName; }
    public byte[] getEngineID() { return engineID; }

    public String toString()
    {
        return new String(userName);
    }
}
