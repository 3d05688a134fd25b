package com.adventnet.nms.startclient;

import javax.swing.JApplet;

/**
 * A frame the client opens by its class name from a menu: it is given the client's applet, then
 * shown.
 */
public interface NmsFrame
{
    public void init(JApplet applet);

    public void setVisible(boolean visible);
}
