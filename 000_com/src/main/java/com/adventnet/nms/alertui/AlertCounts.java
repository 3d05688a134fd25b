package com.adventnet.nms.alertui;

import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;

/**
 * The alarm counts the main panel keeps (MainPanel.alCounts): their session with the server
 * opens when an alarm viewer starts, on behalf of that viewer.
 */
public class AlertCounts
{
    /** The alarm viewer the counts' session works for. */
    public NmsCustomPanel applet = null;

    /** The counts' session with the server. */
    public CustomClient client = null;
}
