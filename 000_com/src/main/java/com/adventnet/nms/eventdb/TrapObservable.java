package com.adventnet.nms.eventdb;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Hands the trap PDUs that the trap input's notifier sends on to the TrapObservers registered
 * through EventAPI; an observer that fails is dropped.
 */
public class TrapObservable implements Observer
{
    private final Vector observers = new Vector();

    public boolean register(TrapObserver o)
    {
        if (observers.contains(o))
        {
            return false;
        }
        observers.addElement(o);
        return true;
    }

    public boolean deregister(TrapObserver o)
    {
        return observers.removeElement(o);
    }

    public void update(Observable source, Object pdu)
    {
        Object[] list = observers.toArray();
        for (int i = 0; i < list.length; i++)
        {
            try
            {
                ((TrapObserver) list[i]).update((com.adventnet.snmp.snmp2.SnmpPDU) pdu);
            }
            catch (Exception e)
            {
                observers.removeElement(list[i]);
            }
        }
    }
}
