// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpClient): a receiver of the
// responses of an SnmpSession.
package com.adventnet.snmp.snmp2;

public interface SnmpClient
{
    /** A response, or a null pdu when the request with that ID timed out. */
    boolean callback(SnmpSession session, SnmpPDU pdu, int requestID);
}
