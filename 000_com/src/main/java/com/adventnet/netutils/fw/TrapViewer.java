package com.adventnet.netutils.fw;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.LinkedList;

/** The trap viewer tool: while it listens, the trap input shows it every trap it decodes. */
public class TrapViewer
{
    private static final TrapViewer instance = new TrapViewer();
    private static final int KEEP = 100;
    private volatile boolean listening = false;
    private final LinkedList pdus = new LinkedList();

    public static TrapViewer getInstance()
    {
        return instance;
    }

    public boolean isListening()
    {
        return listening;
    }

    public synchronized void processPDU(SnmpPDU pdu)
    {
        pdus.addLast(pdu);
        if (pdus.size() > KEEP)
        {
            pdus.removeFirst();
        }
    }
}
