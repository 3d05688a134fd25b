/*
 * Runs one thread per client socket. run() reads ConfigPDU frames in a loop and hands each one,
 * together with this session, to ConfigServerClientImpl; answers go back through send(), which
 * other threads may call. The loop ends at end of stream, on an I/O error, or after close(), and
 * in every case it closes the socket.
 */
package com.adventnet.management.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/** A client's connection to the configuration server: reads its requests and sends the answers. */
public class GenericConfigSession extends Thread
{
    private final Socket socket;
    private final ConfigServerClientImpl client;
    private final DataOutputStream out;
    /**
     * Volatile so that a close() from another thread is seen by the reader loop and by send.
     */
    private volatile boolean closed = false;

    public GenericConfigSession(Socket socket, ConfigServerClientImpl client) throws IOException
    {
        super("ConfigSession-" + socket.getRemoteSocketAddress());
        this.socket = socket;
        this.client = client;
        // The output stream is made here, so send can work even before run has started.
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        setDaemon(true);
    }

    /** For sessions that answer elsewhere than on a socket. */
    protected GenericConfigSession()
    {
        // Leaves socket, client and out null; close() checks the socket for null for these
        // sessions.
        this.socket = null;
        this.client = null;
        this.out = null;
    }

    public void run()
    {
        try
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // closed is checked only between PDUs; a read blocked on the socket ends when close()
            // shuts the socket, and the IOException that follows is not logged.
            while (!closed)
            {
                ConfigPDU pdu = ConfigPDU.read(in);
                client.receive(pdu, this);
            }
        }
        catch (EOFException e)
        {
            // the client closed the connection
        }
        catch (IOException e)
        {
            if (!closed)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Configuration session ended: ") + e, 1);
            }
        }
        finally
        {
            close();
        }
    }

    /**
     * Synchronized so that PDUs from concurrent senders do not interleave on the shared output
     * stream.
     */
    public synchronized void send(String uniqueID, int workID, byte[] data) throws IOException
    {
        if (closed)
        {
            throw new IOException("Session closed");
        }
        new ConfigPDU(workID, uniqueID, null, data).write(out);
    }

    public void close()
    {
        closed = true;
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    public boolean isClosed()
    {
        return closed;
    }
}
