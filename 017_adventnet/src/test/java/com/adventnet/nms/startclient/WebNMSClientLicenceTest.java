package com.adventnet.nms.startclient;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * The application client started as bin/startApplicationClient.sh starts it, against the FE
 * started inside the BE (behind the server's own licence check): the server finds no licence, so
 * the client's licence check is refused and the client closes its session and its frame.
 * Needs a display (xvfb-run).
 */
class WebNMSClientLicenceTest
{
    @Test
    void theRefusedLicenceClosesTheClient() throws Exception
    {
        NmsUtil.initializeScheduler();
        PureServerUtilsBE.initializeServerSocketBE(0);
        NmsUtil.webNMSModulesStarted = true;
        new com.adventnet.nms.startnms.NmsMainFE().callMain(new String[0]);

        NmsMainApplet applet = new NmsMainApplet();
        new WebNMSClient(new File("html").toURI().toURL(), new String[] {"USER=root"}).start(applet);
        assertNotNull(applet.getNmsMainFrame());

        String message = null;
        long end = System.currentTimeMillis() + 30000;
        while(message == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
            message = shownErrorMessage();
        }
        assertTrue(message.startsWith("The maximum number of clients supported for this license type has exceeded."), message);
        assertNull(PureClientUtils.commonSocket);
        assertFalse(applet.getNmsMainFrame().isDisplayable());
    }

    /** The message of the error dialog the client shows, null while there is none. */
    private static String shownErrorMessage()
    {
        for(Window window : Window.getWindows())
        {
            if(window instanceof JDialog && window.isShowing())
            {
                Component content = ((JDialog) window).getContentPane().getComponent(0);
                if(content instanceof JOptionPane && ((JOptionPane) content).getMessageType() == JOptionPane.ERROR_MESSAGE)
                {
                    return String.valueOf(((JOptionPane) content).getMessage());
                }
            }
        }
        return null;
    }
}
