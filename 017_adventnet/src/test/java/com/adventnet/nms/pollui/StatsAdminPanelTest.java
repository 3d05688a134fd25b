/*
 * Tests the statistics panel of a client started with no server, feeding poll frames to its
 * pollclient and queuing answers to its synchronous requests through NoServerTransport. The helper
 * statistic builds a localhost polled-data record, and showing wraps a page of such records in the
 * frame the panel lists. One test removes one of two same-named rows through a table-model event,
 * and another opens the polling object frame when the server has no polling object. The longest
 * test plots a live value, then submits the polling object and threshold forms and checks the
 * written messages for the typed values.
 */
package com.adventnet.nms.pollui;

import static com.adventnet.nms.startclient.NoServerTransport.find;
import static com.adventnet.nms.startclient.NoServerTransport.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.startclient.WebNMSClient;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The statistics panel, opened from the main frame's tree (under xvfb): it opens its poll session,
 * lists the polled data the session sends by host, plots a statistic's current value polled from
 * snmpd on this machine, and its polling object and threshold forms send the new objects with the
 * form's values.
 */
class StatsAdminPanelTest
{
    /**
     * Every record points at localhost, port 161, community public, with a one-second period, so
     * the graph test can poll a local agent; only the name and oid change.
     */
    static Properties statistic(String name, String oid)
    {
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("agent", "localhost");
        p.setProperty("dnsName", "localhost");
        p.setProperty("oid", oid);
        p.setProperty("community", "public");
        p.setProperty("port", "161");
        p.setProperty("period", "1");
        p.setProperty("active", "true");
        p.setProperty("isMultiplePolledData", "false");
        return p;
    }

    /** The panel of a started client, showing this page of polled data (its host selected). */
    static StatsAdminPanel showing(NmsMainFrame frame, Vector page) throws Exception
    {
        // The frame holds an int code, the panel's displayType, the ints 1 and 20, the page size,
        // the UTF "agent", a boolean true, then the whole page serialized as one length-prefixed
        // vector.
        StatsAdminPanel panel = (StatsAdminPanel) frame.mp.showNode(frame.mp.getXMLNode("Stats Admin"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(91);
        out.writeUTF(panel.displayType);
        out.writeInt(1);
        out.writeInt(20);
        out.writeInt(page.size());
        out.writeUTF("agent");
        out.writeBoolean(true);
        byte[] data = NmsClientUtil.serializeVector(page);
        out.writeInt(data.length);
        out.write(data);
        panel.pollclient.receive(bytes.toByteArray());
        // Draining the event queue lets the caller read the table only once the rows are in it.
        SwingUtilities.invokeAndWait(() -> { });
        return panel;
    }

    @Test
    void removingAStatisticLeavesTheHostsOtherInstanceOfIt() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        Vector page = new Vector();
        page.add(statistic("ifInOctets", ".1.3.6.1.2.1.2.2.1.10.1"));
        // Both rows share a name and differ only in the last oid component, so a removal matched
        // on name alone would drop both.
        Properties second = statistic("ifInOctets", ".1.3.6.1.2.1.2.2.1.10.12");
        page.add(second);
        StatsAdminPanel panel = showing(frame, page);
        JTable table = (JTable) find(panel, JTable.class).get(0);
        assertEquals(2, table.getRowCount());

        Properties removed = (Properties) second.clone();
        // pname joins name, agent and oid with tabs; this key is what lets the event single out
        // the .10.12 row.
        removed.setProperty("pname", "ifInOctets\tlocalhost\t.1.3.6.1.2.1.2.2.1.10.12");
        Vector properties = new Vector();
        properties.add(removed);
        // The view id is set to the panel's displayType so that the event is addressed to this
        // panel's view.
        NmsTableModelEvent event = new NmsTableModelEvent(null, 0, 0, -1);
        event.setViewId(panel.displayType);
        event.setParameters(new String[] {removed.getProperty("pname")}, properties, null, null, new int[] {-1}, 1, 0, 0, false, false);
        // doTheUpdate changes the table model, so it runs on the event thread.
        SwingUtilities.invokeAndWait(() -> panel.doTheUpdate(event));
        assertEquals(1, table.getRowCount());
        // Each cell gets a trailing space, so the check matches the whole oid ending in .10.1 and
        // not a prefix of .10.12.
        String row = "";
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            row += table.getValueAt(0, c) + " ";
        }
        assertTrue(row.contains(".1.3.6.1.2.1.2.2.1.10.1 "), row);
        frame.dispose();
    }

    @Test
    void thePollingObjectFrameOpensWhenThereIsNoPollingObject() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        frame.mp.showNode(frame.mp.getXMLNode("Stats Admin"));
        // The answer is queued before init runs, since init requests all polling objects
        // synchronously; the empty vector is the case under test.
        NoServerTransport.answerNextSyncRequest(NoServerTransport.reply(PollClient.GET_ALL_POLLING_OBJECTS, new Vector()));
        JApplet operations = new JApplet();
        // The stub gives the applet the html folder as its base and the parameters USER=root and
        // OPERATION=Add.
        operations.setStub(new WebNMSClient(new java.io.File("html").toURI().toURL(), new String[] {"USER=root", "OPERATION=Add"}));
        PollUIFrame pollFrame = new PollUIFrame();
        pollFrame.init(operations);
        // Even with no polling object, the frame must hold exactly one PollUI form with an enabled
        // Add button.
        assertEquals(1, find(pollFrame, PollUI.class).size());
        assertTrue(button(pollFrame.getContentPane(), "Add").isEnabled());
        pollFrame.dispose();
        frame.dispose();
    }

    @Test
    void listsThePolledDataPlotsTheCurrentValueAndAddsAPollingObject() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        StatsAdminPanel panel = (StatsAdminPanel) frame.mp.showNode(frame.mp.getXMLNode("Stats Admin"));
        // Showing the node opens the poll session, which writes a POLL_CLIENT message.
        assertTrue(NoServerTransport.wrote("POLL_CLIENT"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // This is the same frame layout that showing builds, written inline with a two-record
        // page.
        out.writeInt(91);
        out.writeUTF(panel.displayType);
        out.writeInt(1);
        out.writeInt(20);
        out.writeInt(2);
        out.writeUTF("agent");
        out.writeBoolean(true);
        Vector page = new Vector();
        page.add(statistic("sysUpTime", ".1.3.6.1.2.1.1.3.0"));
        page.add(statistic("sysServices", ".1.3.6.1.2.1.1.7.0"));
        byte[] data = NmsClientUtil.serializeVector(page);
        out.writeInt(data.length);
        out.write(data);
        panel.pollclient.receive(bytes.toByteArray());
        SwingUtilities.invokeAndWait(() -> { });
        // The host list is filled from the records' agent, so its first entry is localhost.
        JList hosts = (JList) find(panel, JList.class).get(0);
        assertEquals("localhost", hosts.getModel().getElementAt(0));
        JTable table = (JTable) find(panel, JTable.class).get(0);
        assertEquals(2, table.getRowCount());

        // Selection, row handling and the Current Statistic action run in one event-thread task,
        // so the action sees row 0 as chosen.
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);
            panel.handleRowSelection(0);
            panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "Current Statistic"));
        });
        // Only a visible SnmpGraph is taken; when several are open, the last one in the frame list
        // wins.
        SnmpGraph graph = null;
        for (Frame f : Frame.getFrames())
        {
            graph = f instanceof SnmpGraph && f.isVisible() ? (SnmpGraph) f : graph;
        }
        JLabel status = (JLabel) find(graph, JLabel.class).get(0);
        // The value comes from a real SNMP agent on this machine, so the label is polled every 100
        // ms for up to ten seconds until it starts with the localized "Last value".
        for (int i = 0; i < 100 && !status.getText().startsWith(NmsClientUtil.GetString("Last value")); i++)
        {
            Thread.sleep(100);
        }
        // The label must read the localized "Last value", then " : ", then only digits.
        assertTrue(status.getText().matches(NmsClientUtil.GetString("Last value") + " : \\d+"), status.getText());
        graph.dispose();

        Properties snmpNode = new Properties();
        snmpNode.setProperty("name", "SnmpNode");
        snmpNode.setProperty("thresholdName1", "uptimeLow");
        Vector polls = new Vector();
        polls.add(snmpNode);
        // The queued answer lists one polling object, SnmpNode, with the threshold uptimeLow, for
        // the request made during init.
        NoServerTransport.answerNextSyncRequest(NoServerTransport.reply(PollClient.GET_ALL_POLLING_OBJECTS, polls));
        JApplet operations = new JApplet();
        operations.setStub(new WebNMSClient(new java.io.File("html").toURI().toURL(), new String[] {"USER=root", "OPERATION=Add"}));
        PollUIFrame pollFrame = new PollUIFrame();
        pollFrame.init(operations);
        // In one event-thread task, Add opens an empty form and its first text field takes the
        // name. Add Criteria and Add Data each add a row to the criteria and collection tables,
        // found in that order. The cells are filled by column, and Apply sends the object.
        SwingUtilities.invokeAndWait(() -> {
            pollFrame.actionPerformed(new ActionEvent(pollFrame, ActionEvent.ACTION_PERFORMED, "Add"));
            PollUI form = (PollUI) find(pollFrame, PollUI.class).get(0);
            ((JTextField) find(form, JTextField.class).get(0)).setText("UptimePoll");
            button(form, "Add Criteria").doClick();
            JTable criteria = (JTable) find(form, JTable.class).get(0);
            criteria.setValueAt("isSNMP", 0, 0);
            criteria.setValueAt("equals", 0, 1);
            criteria.setValueAt("true", 0, 2);
            button(form, "Add Data").doClick();
            JTable collection = (JTable) find(form, JTable.class).get(1);
            collection.setValueAt("sysUpTime", 0, 0);
            collection.setValueAt(".1.3.6.1.2.1.1.3.0", 0, 1);
            collection.setValueAt("node", 0, 2);
            pollFrame.actionPerformed(new ActionEvent(pollFrame, ActionEvent.ACTION_PERFORMED, "Apply"));
        });
        // The written messages must carry the name, oid and criterion typed into the form.
        assertTrue(NoServerTransport.wrote("UptimePoll"));
        assertTrue(NoServerTransport.wrote(".1.3.6.1.2.1.1.3.0") && NoServerTransport.wrote("isSNMP"));
        pollFrame.dispose();

        // The reply to the threshold request is fed in by hand, and the queue is drained before
        // the dialog is looked up.
        SwingUtilities.invokeAndWait(() -> panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "Add Threshold")));
        panel.pollclient.receive(NoServerTransport.reply(PollClient.GET_THRESHOLD_OBJECTS, new Vector()));
        SwingUtilities.invokeAndWait(() -> { });
        ThresholdConfiguration thresholds = ThresholdConfiguration.getInstance(panel, "Add Threshold");
        assertTrue(thresholds.isVisible());
        // The five values fill the text fields in the order they are found in the content pane.
        List<Component> fields = find(thresholds.getContentPane(), JTextField.class);
        String[] values = {"uptimeLow", "min", "100", "200", "Uptime"};
        for (int i = 0; i < values.length; i++)
        {
            ((JTextField) fields.get(i)).setText(values[i]);
        }
        // The click is queued rather than awaited; the loop below waits up to ten seconds (100 ×
        // 100 ms) for the threshold name to be written.
        SwingUtilities.invokeLater(() -> button(thresholds.getContentPane(), "Add").doClick());
        for (int i = 0; i < 100 && !NoServerTransport.wrote("uptimeLow"); i++)
        {
            Thread.sleep(100);
        }
        // rearmValue must also be among the written text, next to the name.
        assertTrue(NoServerTransport.wrote("uptimeLow") && NoServerTransport.wrote("rearmValue"));
        // Every open dialog is disposed so that none is left showing after the test.
        for (java.awt.Window w : java.awt.Window.getWindows())
        {
            if (w instanceof javax.swing.JDialog)
            {
                w.dispose();
            }
        }
        frame.dispose();
    }
}
