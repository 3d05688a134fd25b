/*
 * Receives SNMP trap datagrams on UDP ports. registerForTrap opens a socket for a port, files it
 * in sockets under that port and starts a daemon receiver thread. The thread copies each datagram
 * into a ProtocolDataUnit and passes it to the listener. Closing the socket through
 * deRegisterForTrap or close() ends that thread's loop. The notifier thread itself only waits on
 * its own monitor until close() sets closed and wakes it. receivedCount is raised by every
 * receiver thread and set back to zero by resetCount.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.trap.SocketListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.snmp.sas.ProtocolDataUnit;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Hashtable;

/**
 * The trap ports: each registered port gets a UDP socket and a receiver thread that hands every
 * datagram to its listener. The notifier is alive until close(); receivedCount counts the
 * datagrams since the last resetCount().
 */
public class CommonTrapNotifier extends Thread
{
    /**
     * Maps an Integer port to its open DatagramSocket; deRegisterForTrap and close() find the
     * sockets to close here.
     */
    private final Hashtable sockets = new Hashtable();
    private volatile boolean closed = false;
    private boolean graceShutDown = false;
    /**
     * One counter shared by all ports: it counts datagrams received, not traps parsed.
     */
    private volatile long receivedCount = 0;

    public CommonTrapNotifier()
    {
        super("CommonTrapNotifier");
        // A daemon thread, so a notifier that is never closed does not keep the JVM running.
        setDaemon(true);
    }

    public void run()
    {
        synchronized (this)
        {
            // The loop swallows interrupts and spurious wakeups; the thread leaves only after
            // close() has set closed.
            while (!closed)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    public void setGraceShutDown(boolean flag)
    {
        graceShutDown = flag;
    }

    public boolean alive()
    {
        return !closed;
    }

    public void registerForTrap(final int port, final SocketListener listener) throws Exception
    {
        final DatagramSocket socket = new DatagramSocket(port);
        // A 65535-byte buffer, matching the receive buffer below, is large enough for any UDP
        // datagram, so no trap is truncated.
        socket.setReceiveBufferSize(65535);
        sockets.put(Integer.valueOf(port), socket);
        Thread receiver = new Thread("TrapReceiver-" + port)
        {
            public void run()
            {
                // One buffer is reused for every packet; this works only because each datagram is
                // copied into a fresh array before it is handed on.
                byte[] buf = new byte[65535];
                // The loop ends once the socket is closed: the blocked receive then throws, and
                // the next check of isClosed fails.
                while (!socket.isClosed())
                {
                    try
                    {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        // Counted before the PDU is built, so datagrams whose handling fails are
                        // still counted.
                        receivedCount++;
                        ProtocolDataUnit pdu = new ProtocolDataUnit();
                        // Copies exactly getLength bytes from the offset; a short packet thus
                        // carries none of the leftover bytes of an earlier, longer one.
                        byte[] data = new byte[packet.getLength()];
                        System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                        pdu.setData(data);
                        pdu.setHostAddress(packet.getAddress().getHostAddress());
                        pdu.setRemotePort(packet.getPort());
                        pdu.setLocalPort(port);
                        // The listener runs on this receiver thread: a slow listener delays the
                        // next receive, and an exception it throws is logged while the loop goes
                        // on.
                        listener.receivedData(pdu);
                    }
                    catch (Exception e)
                    {
                        // The exception raised by closing the socket is expected, so it is not
                        // logged as a failure.
                        if (!socket.isClosed())
                        {
                            NmsLogMgr.trapLog.fail("Trap receive error at port " + port, e);
                        }
                    }
                }
            }
        };
        receiver.setDaemon(true);
        receiver.start();
    }

    public void deRegisterForTrap(int port, SocketListener listener)
    {
        // An unknown port finds no socket and does nothing; removing the entry first means a later
        // close() won't close this socket again.
        DatagramSocket socket = (DatagramSocket) sockets.remove(Integer.valueOf(port));
        if (socket != null)
        {
            socket.close();
        }
    }

    public void resetCount()
    {
        receivedCount = 0;
    }

    /**
     * Synchronized because notifyAll needs the monitor that run() waits on. Setting closed before
     * closing the sockets makes alive() false while the receivers wind down.
     */
    public synchronized void close()
    {
        closed = true;
        for (java.util.Enumeration e = sockets.elements(); e.hasMoreElements();)
        {
            ((DatagramSocket) e.nextElement()).close();
        }
        sockets.clear();
        notifyAll();
    }
}
