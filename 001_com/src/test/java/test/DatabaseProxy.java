/*
 * Relays TCP connections from a local port to a database host. An accept loop on a daemon thread
 * pairs each client with a new database socket and copies bytes both ways on two more daemon
 * threads. cut() closes the listener and every relayed socket, so open connections break and new
 * ones are refused; restore() listens again on the same port. cut, restore and the recording of
 * new pairs run under the object's lock.
 */
package test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

/** A TCP relay to the database server, which a test cuts (the database goes away) and restores. */
class DatabaseProxy
{
    final int port;
    private final String host;
    private final int target;
    private ServerSocket server;
    private final List<Socket> sockets = new Vector<>();

    DatabaseProxy(String host, int target) throws Exception
    {
        this.host = host;
        this.target = target;
        server = new ServerSocket(0);
        // The chosen port is kept so that restore can bind it again and any configuration written
        // with it stays valid.
        port = server.getLocalPort();
        accept(server);
    }

    synchronized void cut() throws Exception
    {
        server.close();
        for (Socket s : sockets.toArray(new Socket[0]))
        {
            s.close();
        }
        sockets.clear();
    }

    synchronized void restore() throws Exception
    {
        server = new ServerSocket(port);
        accept(server);
    }

    private void accept(ServerSocket listener)
    {
        daemon(() -> {
            while (!listener.isClosed())
            {
                Socket client = listener.accept();
                Socket db = new Socket(host, target);
                synchronized (this)
                {
                    sockets.add(client);
                    sockets.add(db);
                    // Checking under the lock closes a pair accepted just as cut ran, which cut's
                    // pass over the list may have missed.
                    if (listener.isClosed())
                    {
                        client.close();
                        db.close();
                        break;
                    }
                }
                daemon(() -> pipe(client.getInputStream(), db.getOutputStream()));
                daemon(() -> pipe(db.getInputStream(), client.getOutputStream()));
            }
        });
    }

    private static void pipe(InputStream in, OutputStream out) throws Exception
    {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the copy and closes the other side's
        // output.
        for (int n; (n = in.read(buffer)) > 0; )
        {
            out.write(buffer, 0, n);
            out.flush();
        }
        out.close();
    }

    interface Job
    {
        void run() throws Exception;
    }

    private static void daemon(Job job)
    {
        Thread t = new Thread(() -> {
            try
            {
                job.run();
            }
            catch (Exception e)
            {
                // the relay ends with its sockets
            }
        });
        // As daemons, the relay threads do not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }
}
