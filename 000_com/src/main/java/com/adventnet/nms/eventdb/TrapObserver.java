package com.adventnet.nms.eventdb;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Registered through EventAPI.register: gets each trap PDU that the trap input takes. */
public interface TrapObserver extends Remote
{
    void update(SnmpPDU pdu) throws RemoteException;
}
