/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: the client's TCP transport. Its arguments are the applet, then the directory
 * and file, from the applet's code base, that hold the port the FE server listens on; the host is
 * the code base's.
 */
package com.adventnet.management.transport;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class TcpClientTransportImpl implements TransportProvider
{
    private String host;
    private int port;

    public void init(Object[] args) throws TransportException
    {
        try
        {
            URL codeBase = ((Applet) args[0]).getCodeBase();
            host = codeBase.getHost().equals("") ? "localhost" : codeBase.getHost();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(codeBase, args[1] + "" + args[2]).openStream()));
            port = Integer.parseInt(reader.readLine().trim());
            reader.close();
        }
        catch(Exception e)
        {
            throw new TransportException("cannot read the server port: " + e, e);
        }
    }

    public SessionTransportProvider open(String[] args)
    {
        return new TcpSessionTransportImpl(host, port);
    }

    public void close()
    {
    }
}
