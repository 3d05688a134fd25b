/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: the FE server's TCP transport. Its arguments are the port (0 for any free one),
 * a timeout this stand-in doesn't use, and the directory and file (from the current directory, the
 * home) where it writes the port it listens on, for the clients to read. open waits for the next
 * client.
 */
package com.adventnet.management.transport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;

public class TcpServerTransportImpl implements TransportProvider
{
    private ServerSocket serverSocket;

    public void init(Object[] args) throws TransportException
    {
        try
        {
            int port = args.length > 0 ? Integer.parseInt(String.valueOf(args[0]).trim()) : 0;
            serverSocket = new ServerSocket(port);
            if(args.length > 3)
            {
                File file = new File(String.valueOf(args[2]), String.valueOf(args[3]));
                file.getAbsoluteFile().getParentFile().mkdirs();
                FileWriter writer = new FileWriter(file);
                writer.write(String.valueOf(serverSocket.getLocalPort()));
                writer.close();
            }
        }
        catch(IOException e)
        {
            throw new TransportException("cannot listen: " + e, e);
        }
        catch(NumberFormatException e)
        {
            throw new TransportException("bad port: " + e, e);
        }
    }

    public SessionTransportProvider open(String[] args) throws TransportException
    {
        try
        {
            return new TcpSessionTransportImpl(serverSocket.accept());
        }
        catch(IOException e)
        {
            throw new TransportException("accept failed: " + e, e);
        }
    }

    public void close() throws TransportException
    {
        try
        {
            serverSocket.close();
        }
        catch(IOException e)
        {
            throw new TransportException("close failed: " + e, e);
        }
    }

    public int getLocalPort()
    {
        return serverSocket.getLocalPort();
    }
}
