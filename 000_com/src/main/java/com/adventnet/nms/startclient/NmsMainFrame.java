package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The client's main window: its main panel (mp) holds the tree of panels, the panel shown and
 * the status line.
 */
public class NmsMainFrame extends JFrame
{
    public MainPanel mp;

    public NmsMainFrame(NmsMainApplet applet)
    {
        super(NmsClientUtil.GetString("Network Management Client") + " - " + NmsClientUtil.getUserName());
        mp = new MainPanel(applet, this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mp, BorderLayout.CENTER);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                NmsClientUtil.closeTheClient();
            }
        });
        setSize(900, 650);
    }
}
