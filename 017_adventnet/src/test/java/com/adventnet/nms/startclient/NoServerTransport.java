package com.adventnet.nms.startclient;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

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

    /** As startClient, with its files and menus from the web container over the home (as the real client has them) and these parameters besides. */
    public static NmsMainApplet startWebClient(String... parameters) throws Exception
    {
        java.awt.Toolkit.getDefaultToolkit(); // the client's display (xvfb-run), before the container makes the JVM headless
        java.util.List<String> all = new java.util.ArrayList<>(java.util.List.of("USER=root", "CLIENT_CLASS_NAME=" + NoServerTransport.class.getName()));
        all.addAll(java.util.List.of(parameters));
        NmsMainApplet applet = new NmsMainApplet();
        applet.setStub(new WebNMSClient(new java.net.URL(com.adventnet.nms.util.WebTestServer.start() + "/html/"), all.toArray(new String[0])));
        applet.init();
        return applet;
    }

    /** A server's answer as the client sessions read it: the code, then the serialized object after its length. */
    public static byte[] reply(int code, Object answer) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(code);
        byte[] data = NmsClientUtil.serializeObject(answer);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    /** Whether the client has written something that holds this text (a module id, a command). */
    public static boolean wrote(String text)
    {
        return written.stream().anyMatch(w -> ((String) w).contains(text));
    }

    /** Answers the client's next synchronous requests (not those already waiting), as the server would, with these replies in turn. */
    public static void answerNextSyncRequest(byte[]... replies) throws InterruptedException
    {
        // the client's licence check (on its scheduler) waits first, so it takes no reply meant for the next request
        for (int i = 0; i < 100 && !wrote("LICENSE_OKAY"); i++)
        {
            Thread.sleep(100);
        }
        MainSocketClient client = com.adventnet.nms.util.PureClientUtils.commonSocket;
        java.util.List answered = new java.util.ArrayList(java.util.Arrays.asList(client.requestHash.keySet().toArray()));
        Thread answer = new Thread(() -> {
            for (byte[] reply : replies)
            {
                Object next = null;
                while (next == null)
                {
                    for (Object id : client.requestHash.keySet().toArray())
                    {
                        next = answered.contains(id) ? next : id;
                    }
                    Thread.onSpinWait();
                }
                answered.add(next);
                client.enQ((String) next, reply);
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

    /** The button of this text (as the client shows it) in the container. */
    public static JButton button(Container c, String text)
    {
        for (Component b : find(c, JButton.class))
        {
            if (((JButton) b).getText().equals(NmsClientUtil.GetString(text)))
            {
                return (JButton) b;
            }
        }
        return null;
    }

    /** The dialog shown (within ten seconds), or null. */
    public static javax.swing.JDialog dialog() throws InterruptedException
    {
        for (int i = 0; i < 100; i++)
        {
            for (java.awt.Window w : java.awt.Window.getWindows())
            {
                if (w instanceof javax.swing.JDialog && w.isShowing())
                {
                    return (javax.swing.JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The components of this class in the container, depth first. */
    public static List<Component> find(Container c, Class k)
    {
        List<Component> found = new ArrayList<>();
        for (Component x : c.getComponents())
        {
            if (k.isInstance(x))
            {
                found.add(x);
            }
            if (x instanceof Container)
            {
                found.addAll(find((Container) x, k));
            }
        }
        return found;
    }
}
