package com.adventnet.nms.startclient;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Test helper: the client's transport (its CLIENT_CLASS_NAME parameter) to no server: what the
 * client writes is kept, nothing comes.
 */
public class NoServerTransport implements TransportProvider
{
    public static final Vector written = new Vector();

    /** A client applet behind the licence gate for the user root, on this transport, started. */
    public static NmsMainApplet startClient() throws Exception
    {
        NmsMainApplet applet = new NmsMainApplet();
        applet.setStub(new WebNMSClient(new java.io.File("html").toURI().toURL(),
            new String[] {"USER=root", "CLIENT_CLASS_NAME=" + NoServerTransport.class.getName()}));
        applet.init();
        return applet;
    }

    /** Whether the client has written something that holds this text (a module id, a command). */
    public static boolean wrote(String text)
    {
        return written.stream().anyMatch(w -> ((String) w).contains(text));
    }

    /** Answers the client's next synchronous request (not one already waiting), as the server would, with this reply. */
    public static void answerNextSyncRequest(byte[] reply)
    {
        MainSocketClient client = com.adventnet.nms.util.PureClientUtils.commonSocket;
        java.util.List waiting = java.util.Arrays.asList(client.requestHash.keySet().toArray());
        Thread answer = new Thread(() -> {
            while (true)
            {
                for (Object id : client.requestHash.keySet().toArray())
                {
                    if (!waiting.contains(id))
                    {
                        client.enQ((String) id, reply);
                        return;
                    }
                }
                Thread.onSpinWait();
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    public void init(Object[] args)
    {
    }

    public SessionTransportProvider open(String[] args)
    {
        return new SessionTransportProvider()
        {
            public int open(String[] args)
            {
                return 0;
            }

            public synchronized byte[] read() throws TransportException
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
                throw new TransportException("no server");
            }

            public void write(byte[] data, int length)
            {
                written.add(new String(data, 0, length, StandardCharsets.ISO_8859_1));
            }

            public void close()
            {
            }
        };
    }

    public void close()
    {
    }
}
