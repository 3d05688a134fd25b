package com.adventnet.nms.startclient;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * The client: takes its settings from the applet parameters, loads the messages and the
 * severities from the web server, connects to the server (PureClientUtils.commonSocket), which
 * checks the licence first, and opens the main frame with the user's tree of panels.
 */
public class NmsMainApplet extends JApplet
{
    /** The application client's log window, when it has one. */
    public LogStream logStream = null;

    private NmsMainFrame mainFrame = null;

    public void init()
    {
        NmsClientUtil.applet = this;
        NmsClientUtil.DEBUG = "true".equalsIgnoreCase(getParameter("DEBUG"));
        NmsClientUtil.debugMode = NmsClientUtil.DEBUG;
        NmsClientUtil.initializeResourceBundle(this);
        if(getParameter("DATE_FORMAT") != null)
        {
            NmsClientUtil.NmsFormatter = new java.text.SimpleDateFormat(getParameter("DATE_FORMAT"));
        }
        NmsClientUtil.getUserName();
        try
        {
            NmsClientUtil.createSeverityInfo(new java.net.URL(getDocumentBase(), "../conf/SeverityInfo.conf").toString());
            NmsClientUtil.mapIconDataReader = new com.adventnet.nms.util.MapIconDataReader(new java.net.URL(getDocumentBase(), "../conf/mapIcon.data"));
        }
        catch(java.net.MalformedURLException e)
        {
            NmsClientUtil.err(e.toString());
        }
        if(PureClientUtils.scheduler == null)
        {
            PureClientUtils.scheduler = Scheduler.createScheduler("NmsClientScheduler", 2);
            PureClientUtils.scheduler.start();
        }
        PureClientUtils.commonSocket = new MainSocketClient(this);
        if(!PureClientUtils.commonSocket.connected)
        {
            return;
        }
        mainFrame = new NmsMainFrame(this);
        Thread receiver = new Thread(PureClientUtils.commonSocket, "MainSocketClient");
        receiver.setDaemon(true);
        receiver.start();
    }

    /** Shows the main frame, unless the client has been closed already (by the licence check); not while it is being closed. */
    public void start()
    {
        synchronized(PureClientUtils.class)
        {
            if(mainFrame != null && PureClientUtils.commonSocket != null)
            {
                mainFrame.setVisible(true);
            }
        }
    }

    public NmsMainFrame getNmsMainFrame()
    {
        return mainFrame;
    }

    /** Where the application client's messages are shown. */
    public static class LogStream
    {
        public JFrame frame = null;
    }
}
