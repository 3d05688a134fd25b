package com.adventnet.nms.pollui.tl1;

import com.adventnet.nms.util.NmsClientUtil;

import java.util.Properties;

/**
 * The current values of a TL1 statistic: the client speaks no TL1 to the device, so the graph
 * shows what the server's poller collected (TL1CollectedDataHandler).
 */
public class TL1PollerGraphHandler
{
    public TL1PollerGraphHandler(Properties selectedRow)
    {
        new TL1CollectedDataHandler(selectedRow, NmsClientUtil.applet);
    }
}
