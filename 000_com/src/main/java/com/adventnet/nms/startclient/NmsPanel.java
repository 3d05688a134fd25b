package com.adventnet.nms.startclient;

import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JApplet;

/**
 * A panel of the client's tree: made by its class name, given the client's applet and the
 * properties of its tree node, then started and stopped as it is shown and left.
 */
public interface NmsPanel
{
    public void init(JApplet applet);

    public void init(Properties properties);

    public void start();

    public void stop();

    public boolean isInitialized();

    public void setCurrentNodeProperties(Hashtable nodeProperties);

    public Hashtable getCurrentNodeProperties();
}
