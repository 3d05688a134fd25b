// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpMessage): a received SNMP
// message and the PDU decoded from it.
package com.adventnet.snmp.snmp2;

public abstract class SnmpMessage
{
    SnmpPDU pdu;

    public SnmpPDU getPDU()
    {
        return pdu;
    }
}
