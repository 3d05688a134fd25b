package com.adventnet.nms.util;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.MainSocketClient;

import java.awt.Component;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * What the client's modules share: the one connection to the server (commonSocket), the client's
 * scheduler, the front ends the server lists, and the move to another front end when the
 * connection is lost.
 */
public class PureClientUtils
{
    /** The client's connection to its front end; the main applet makes it. */
    public static MainSocketClient commonSocket = null;

    /** Runs the client's background tasks. */
    public static Scheduler scheduler = null;

    /** The front ends the server sent (FE_LIST): Properties with HOSTNAME, WEBSERVER_PORT … */
    public static Vector feList = new Vector();

    /** FailOverListeners by priority: 0 told first. */
    private static final Vector[] failOverListeners = {new Vector(), new Vector(), new Vector()};

    private PureClientUtils()
    {
    }

    public static String GetString(String key)
    {
        return NmsClientUtil.GetString(key);
    }

    /** Shows the message in an error dialog over the component. */
    public static void err(Component parent, String message)
    {
        System.err.println(message);
        JOptionPane.showMessageDialog(parent, message, GetString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void addFailOverListener(FailOverListener listener, int priority)
    {
        Vector listeners = failOverListeners[Math.max(0, Math.min(priority, failOverListeners.length - 1))];
        if(!listeners.contains(listener))
        {
            listeners.addElement(listener);
        }
    }

    /**
     * Connects the client again after its connection was lost: first to the front end it had,
     * then to the others of feList from the index given, the listeners told before and after.
     */
    public static synchronized boolean reEstablishConnection(int index)
    {
        if(commonSocket == null || commonSocket.isUserStatusModified())
        {
            return false;
        }
        fireFailOver(null);
        boolean result = commonSocket.establishConnection(NmsClientUtil.applet, null);
        for(int i = index; !result && i < feList.size(); i++)
        {
            Properties fe = (Properties) feList.elementAt(i);
            result = commonSocket.establishConnection(new FrontEndApplet(NmsClientUtil.applet, fe), null);
        }
        fireFailOver(new FailOverEvent(result));
        return result;
    }

    private static void fireFailOver(FailOverEvent event)
    {
        for(int p = 0; p < failOverListeners.length; p++)
        {
            Object[] listeners = failOverListeners[p].toArray();
            for(int i = 0; i < listeners.length; i++)
            {
                try
                {
                    if(event == null)
                    {
                        ((FailOverListener) listeners[i]).preFailOverNotification(new FailOverEvent(false));
                    }
                    else
                    {
                        ((FailOverListener) listeners[i]).postFailOverNotification(event);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The client's applet seen from another front end: its code base is on that front end's web server. */
    private static class FrontEndApplet extends java.applet.Applet
    {
        private final java.applet.Applet applet;
        private final java.net.URL codeBase;

        FrontEndApplet(java.applet.Applet applet, Properties fe)
        {
            this.applet = applet;
            java.net.URL url = applet.getCodeBase();
            try
            {
                url = new java.net.URL(url.getProtocol(), fe.getProperty("HOSTNAME"), Integer.parseInt(fe.getProperty("WEBSERVER_PORT")), url.getFile());
            }
            catch(Exception e)
            {
            }
            codeBase = url;
        }

        public String getParameter(String name)
        {
            return applet.getParameter(name);
        }

        public java.net.URL getCodeBase()
        {
            return codeBase;
        }

        public java.net.URL getDocumentBase()
        {
            return codeBase;
        }
    }
}
