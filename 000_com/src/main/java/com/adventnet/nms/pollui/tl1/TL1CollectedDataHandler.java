package com.adventnet.nms.pollui.tl1;

import com.adventnet.nms.pollui.Statistics;

import java.applet.Applet;
import java.util.Properties;

/**
 * The collected values of a TL1 statistic: the server stores them as it stores SNMP ones, so they
 * are asked and plotted the same way (Statistics), by the statistic's key.
 */
public class TL1CollectedDataHandler
{
    public TL1CollectedDataHandler(Properties selectedRow, Applet applet)
    {
        new Statistics(TL1PollerGraphHandler.key(selectedRow), TL1PollerGraphHandler.title(selectedRow), applet, selectedRow.getProperty("isMultiplePolledData"));
    }
}
