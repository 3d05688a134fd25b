package com.adventnet.nms.mapui;

import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JPanel;

/** The base of the device view's tab panels: keeps the applet and the properties of the tab's node (TITLE, PANEL-KEY …). */
public abstract class AbstractNmsTabPanel extends JPanel implements NmsTabPanel
{
    protected JApplet applet = null;

    protected Properties tabProperties = new Properties();

    public void init(JApplet applet)
    {
        this.applet = applet;
    }

    public void init(Properties properties)
    {
        if(properties != null)
        {
            tabProperties = properties;
        }
    }
}
