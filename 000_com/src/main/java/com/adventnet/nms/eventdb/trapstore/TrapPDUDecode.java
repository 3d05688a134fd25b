package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * The decoding step after a trap message is read. The SNMP library's message classes decode the
 * whole PDU, its variable bindings and its v1 fields included, so nothing is left to do here.
 */
public class TrapPDUDecode
{
    public SnmpPDU decode(SnmpPDU pdu)
    {
        return pdu;
    }
}
