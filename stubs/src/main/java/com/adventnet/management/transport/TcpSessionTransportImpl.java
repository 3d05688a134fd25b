/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: one TCP connection; each message goes as its length (an int) and its bytes.
 */
package com.adventnet.management.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class TcpSessionTransportImpl implements SessionTransportProvider
{
    private String host;
    private int port;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    /** A connection to open to host:port. */
    public TcpSessionTransportImpl(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    /** A connection a server has accepted. */
    public TcpSessionTransportImpl(Socket socket) throws IOException
    {
        attach(socket);
    }

    private void attach(Socket s) throws IOException
    {
        socket = s;
        in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
    }

    public int open(String[] args) throws TransportException
    {
        if(socket != null)
        {
            return 0;
        }
        try
        {
            attach(new Socket(host, port));
            return 0;
        }
        catch(IOException e)
        {
            return -1;
        }
    }

    public byte[] read() throws TransportException
    {
        try
        {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        }
        catch(IOException e)
        {
            throw new TransportException("read failed: " + e, e);
        }
    }

    public synchronized void write(byte[] data, int length) throws TransportException
    {
        try
        {
            out.writeInt(length);
            out.write(data, 0, length);
            out.flush();
        }
        catch(IOException e)
        {
            throw new TransportException("write failed: " + e, e);
        }
    }

    public void close() throws TransportException
    {
        try
        {
            if(socket != null)
            {
                socket.close();
            }
        }
        catch(IOException e)
        {
            throw new TransportException("close failed: " + e, e);
        }
    }

    /** The far end's address and port, "host:port". */
    public String getRemoteAddress()
    {
        return socket == null ? null : socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }
}
