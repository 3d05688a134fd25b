package com.adventnet.nms.trap;

import com.adventnet.snmp.sas.ProtocolDataUnit;

/** Receives each datagram that arrives on a port it is registered for. */
public interface SocketListener
{
    void receivedData(ProtocolDataUnit pdu);
}
