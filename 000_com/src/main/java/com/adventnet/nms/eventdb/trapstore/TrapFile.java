/*
 * Records each received trap twice: saveTrap appends it to a file named after the source address,
 * then queues a ProtocolDataUnit copy in a queue shared by the class. next hands the queue out
 * oldest first, and resetbuf empties it. The file write finishes before the queue add, so an
 * IOException from the write leaves that trap unqueued.
 */
package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.snmp.sas.ProtocolDataUnit;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * The raw traps a trap store received: each is appended to state/traps/&lt;source address&gt; of
 * the shared path or home (sequence, source port, local port, length, bytes) and queued for the
 * TrapReader.
 */
public class TrapFile
{
    /**
     * Static, so every TrapFile instance feeds and drains the same queue. Each access locks on the
     * list itself, because saveTrap's method lock belongs to one instance and does not cover next
     * or resetbuf.
     */
    private static final LinkedList buffer = new LinkedList();

    public static void resetbuf()
    {
        synchronized (buffer)
        {
            buffer.clear();
        }
    }

    public synchronized void saveTrap(byte[] b, int len, String addr, int port, long seq, int localPort) throws IOException
    {
        // "state" is appended straight onto the shared path or home string, with no separator
        // added between them.
        File dir = new File(ITOMFosUtil.getInstance().getSharedPathOrHomeDir() + "state" + File.separator + "traps");
        dir.mkdirs();
        // Opened with append set, so the file for one source address grows by one record per trap:
        // an 8-byte sequence, then 4-byte ints for the source port, local port and length, then
        // the bytes.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, addr), true));
        try
        {
            out.writeLong(seq);
            out.writeInt(port);
            out.writeInt(localPort);
            out.writeInt(len);
            out.write(b, 0, len);
        }
        finally
        {
            out.close();
        }
        // Only the first len bytes are copied, because b may be longer than len.
        byte[] data = new byte[len];
        System.arraycopy(b, 0, data, 0, len);
        ProtocolDataUnit pdu = new ProtocolDataUnit();
        pdu.setData(data);
        pdu.setHostAddress(addr);
        pdu.setRemotePort(port);
        pdu.setLocalPort(localPort);
        synchronized (buffer)
        {
            buffer.addLast(pdu);
        }
    }

    ProtocolDataUnit next()
    {
        synchronized (buffer)
        {
            return buffer.isEmpty() ? null : (ProtocolDataUnit) buffer.removeFirst();
        }
    }
}
