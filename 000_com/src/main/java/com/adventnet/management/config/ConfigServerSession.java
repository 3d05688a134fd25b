/*
 * Listens on one server socket and starts a new GenericConfigSession thread for each accepted
 * client, giving it the ConfigServerClientImpl held at that moment. The client is whatever
 * setConfigServerClient last stored, which is null until it is called, so it should be set before
 * start(). close() ends the accept loop by closing the socket.
 */
package com.adventnet.management.config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** The configuration server's port (CONFIG_SERVER_PORT, a free one for 0): a session per client. */
public class ConfigServerSession extends Thread
{
    private final ServerSocket serverSocket;
    private ConfigServerClientImpl client = null;

    public ConfigServerSession(int port) throws IOException
    {
        super("ConfigServerSession");
        serverSocket = new ServerSocket(port);
        setDaemon(true);
        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Configuration server listening on port ") + serverSocket.getLocalPort(), 1);
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    public void setConfigServerClient(ConfigServerClientImpl client)
    {
        this.client = client;
    }

    public void run()
    {
        // When close() is called from another thread, the blocked accept throws, and this check
        // then ends the loop.
        while (!serverSocket.isClosed())
        {
            try
            {
                Socket socket = serverSocket.accept();
                new GenericConfigSession(socket, client).start();
            }
            catch (IOException e)
            {
                // An exception caused by close() is expected and is not logged; any other is
                // logged and the loop goes on accepting.
                if (!serverSocket.isClosed())
                {
                    ConfigLogger.CONFIGERR.logException(e, 1);
                }
            }
        }
    }

    public void close()
    {
        try
        {
            serverSocket.close();
        }
        catch (IOException e)
        {
            ConfigLogger.CONFIGERR.logException(e, 1);
        }
    }
}
