package com.adventnet.nms.startclient;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main frame's content: the tree of the user's panels (users/<user>/Tree.xml), the panel
 * shown (testPanel) and the status line.
 */
public class MainPanel extends JPanel
{
    public boolean isInitialized = false;

    public JPanel testPanel = new JPanel(new BorderLayout());

    private final NmsMainApplet applet;

    private final JFrame frame;

    private final JLabel statusLabel = new JLabel(" ");

    public MainPanel(NmsMainApplet applet, JFrame frame)
    {
        super(new BorderLayout());
        this.applet = applet;
        this.frame = frame;
        add(testPanel, BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        isInitialized = true;
    }

    public void setTheStatusText(String text, Color color)
    {
        statusLabel.setForeground(color);
        statusLabel.setText(text);
    }

    /** The frame shown while the client is locked out: the main frame here. */
    public JFrame getLockOutFrame()
    {
        return frame;
    }
}
