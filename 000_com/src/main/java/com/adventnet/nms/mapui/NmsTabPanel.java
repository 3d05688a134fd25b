package com.adventnet.nms.mapui;

import java.util.Properties;

import javax.swing.JApplet;

/** A tab under a device's map in the device view: given the applet, then started with the map's properties when its tab is chosen. */
public interface NmsTabPanel
{
    public void init(JApplet applet);

    public void startTab(Properties mapProperties);
}
