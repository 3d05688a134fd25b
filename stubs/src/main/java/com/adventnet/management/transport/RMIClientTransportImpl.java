/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: the client's RMI transport. It starts a session on the server's MainSocketAPIBE
 * in the RMI registry of the host (port 1099), writes PDUs with sendData and reads those the
 * server calls back with, in order.
 */
package com.adventnet.management.transport;

import com.adventnet.nms.startclient.rmi.RMICallbackInterface;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.startnms.rmi.MainSocketAPI;

import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;

public class RMIClientTransportImpl implements TransportProvider
{
    private String hostName = "localhost";
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public void init(Object[] args)
    {
    }

    public SessionTransportProvider open(String[] args) throws TransportException
    {
        try
        {
            MainSocketAPI api = (MainSocketAPI) LocateRegistry.getRegistry(hostName, 1099).lookup("MainSocketAPIBE");
            Session s = new Session(api.start());
            UnicastRemoteObject.exportObject(s, 0);
            s.session.addRMICallback(s);
            return s;
        }
        catch(Exception e)
        {
            throw new TransportException("cannot open the RMI session on " + hostName + ": " + e, e);
        }
    }

    public void close()
    {
    }

    private static class Session implements SessionTransportProvider, RMICallbackInterface
    {
        private final MainSessionRemoteInterface session;
        private final LinkedList received = new LinkedList();
        private boolean closed = false;

        Session(MainSessionRemoteInterface session)
        {
            this.session = session;
        }

        public int open(String[] args)
        {
            return 0;
        }

        public synchronized void receiveServerData(byte[] data)
        {
            received.addLast(data);
            notifyAll();
        }

        public synchronized byte[] read() throws TransportException
        {
            while(received.isEmpty() && !closed)
            {
                try
                {
                    wait();
                }
                catch(InterruptedException ie)
                {
                    throw new TransportException("read interrupted", ie);
                }
            }
            if(closed)
            {
                throw new TransportException("closed");
            }
            return (byte[]) received.removeFirst();
        }

        public void write(byte[] data, int length) throws TransportException
        {
            try
            {
                byte[] pdu = new byte[length];
                System.arraycopy(data, 0, pdu, 0, length);
                session.sendData(pdu);
            }
            catch(Exception e)
            {
                throw new TransportException("write failed: " + e, e);
            }
        }

        public synchronized void close()
        {
            closed = true;
            notifyAll();
            try
            {
                UnicastRemoteObject.unexportObject(this, true);
            }
            catch(Exception e)
            {
            }
        }
    }
}
