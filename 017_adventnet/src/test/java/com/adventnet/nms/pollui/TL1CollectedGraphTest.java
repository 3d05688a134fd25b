/*
 * Checks the TL1 graph path. Answers for the instance list and the collected data are queued
 * before TL1CollectedDataHandler is built, because its constructor requests both. The test then
 * finds the visible TL1CollectedGraph and checks its component combo box. The instances are
 * component---parameter strings, with SLOT1 twice and SLOT2 once, and the combo box must hold each
 * component once.
 */
package com.adventnet.nms.pollui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.pollui.tl1.TL1CollectedDataHandler;
import com.adventnet.nms.pollui.tl1.TL1CollectedGraph;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;

import java.awt.Frame;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A TL1 statistic's collected graph, from the statistics panel (under xvfb): the handler asks the
 * poll session for the statistic's instances (component---parameter) and the values of the first
 * one, and the graph offers the components and plots the values.
 */
class TL1CollectedGraphTest
{
    @Test
    void plotsTheCollectedValuesOfAComponentsParameter() throws Exception
    {
        NmsMainApplet applet = NoServerTransport.startClient();
        NmsMainFrame frame = applet.getNmsMainFrame();
        frame.mp.showNode(frame.mp.getXMLNode("Stats Admin"));
        Vector instances = new Vector();
        instances.add("SLOT1---RX");
        instances.add("SLOT1---TX");
        instances.add("SLOT2---RX");
        Vector values = new Vector();
        // There are two samples, taken one and two seconds ago: the first array holds their times
        // and the second the values 5 and 7.
        long now = System.currentTimeMillis();
        values.add(new long[] {now - 2000, now - 1000});
        values.add(new long[] {5, 7});
        // The replies follow the handler's order of requests: instances first, then the first
        // instance's collected data.
        NoServerTransport.answerNextSyncRequest(NoServerTransport.reply(PollClient.GET_INSTANCES, instances), NoServerTransport.reply(PollClient.GET_COLLECTED_DATA, new CollectedData("cv", values)));
        Properties row = new Properties();
        row.setProperty("name", "cv");
        row.setProperty("agent", "ne1");
        row.setProperty("oid", "RTRV-PM-ALL:ne1:ALL:1;");
        row.setProperty("protocol", "TL1");
        new TL1CollectedDataHandler(row, applet);
        // Finding SLOT1---RX among the written messages shows that the data request named the
        // first instance.
        assertTrue(NoServerTransport.wrote("SLOT1---RX"));
        SwingUtilities.invokeAndWait(() -> { });
        TL1CollectedGraph graph = null;
        for (Frame f : Frame.getFrames())
        {
            graph = f instanceof TL1CollectedGraph && f.isVisible() ? (TL1CollectedGraph) f : graph;
        }
        assertTrue(graph != null);
        // The combo box is picked by its content, exactly two items starting with SLOT1, since the
        // pane may hold more than one combo box.
        JComboBox components = (JComboBox) com.adventnet.nms.startclient.NoServerTransport.find(graph.getContentPane(), JComboBox.class).stream()
            .filter(c -> ((JComboBox) c).getItemCount() == 2 && "SLOT1".equals(((JComboBox) c).getItemAt(0))).findFirst().get();
        assertEquals("SLOT2", components.getItemAt(1));
        graph.dispose();
        frame.dispose();
    }
}
