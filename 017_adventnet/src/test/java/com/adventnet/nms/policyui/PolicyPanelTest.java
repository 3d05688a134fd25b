/*
 * Drives the policy panel of a client started with no server. The test feeds byte frames straight
 * into the panel's client as if the policy module sent them, then reads the table, menu and popup
 * back and checks what the client wrote to NoServerTransport. Every step after the first frame
 * relies on the two rows that frame loads, so the steps stay in order inside one test. The second
 * test calls parseVal directly on a command whose last placeholder never closes.
 */
package com.adventnet.nms.policyui;

import static com.adventnet.nms.startclient.NoServerTransport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The policy panel, opened from the main frame's tree (under xvfb), opens its session with the
 * policy module, lists the policies it sends, runs the selected one from its menu, offers a periodic
 * policy's popup, and follows its execution status and deletions.
 */
class PolicyPanelTest
{
    /**
     * Every policy gets the same status, execution status, periodic group and 300 period; only the
     * name and group vary between calls.
     */
    static Properties policy(String name, String group)
    {
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("groupName", group);
        p.setProperty("status", "34");
        p.setProperty("ExecutionStatus", "1");
        // The popup step below relies on this periodic group to get the periodic policy's menu.
        p.setProperty("basicPolicyGroup", "periodic");
        p.setProperty("period", "300");
        return p;
    }

    @Test
    void listsThePoliciesTheModuleSendsRunsOneFromItsMenuAndFollowsItsUpdates() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startWebClient().getNmsMainFrame();
        // Showing the Policies node builds the panel and opens its session, which is why the next
        // assertion finds POLICY_CLIENT among the written messages.
        NmsPolicyPanel panel = (NmsPolicyPanel) frame.mp.showNode(frame.mp.getXMLNode("Policies"));
        assertTrue(NoServerTransport.wrote("POLICY_CLIENT"));

        // The frame is a leading int code, the policy count (2), then each policy's serialized
        // Properties prefixed by their byte length, so the reader knows where each record ends.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(15);
        out.writeInt(2);
        for (Properties p : new Properties[] {policy("backup", "maintenance"), policy("cleanup", "maintenance")})
        {
            byte[] data = NmsClientUtil.serializeProperties(p);
            out.writeInt(data.length);
            out.write(data);
        }
        // The table is updated on the event thread, so the empty invokeAndWait drains those queued
        // updates before any row is read.
        panel.client.receive(bytes.toByteArray());
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = (JTable) find(panel, JTable.class).get(0);
        assertEquals(2, table.getRowCount());
        // Rows keep the order sent, so backup is row 0 and cleanup is row 1.
        assertEquals("cleanup", table.getValueAt(1, 0).toString());

        // the panel's menu file (users/root/policymenus/policymenu.xml): Execute Policy asks the module to run the selected one
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        javax.swing.JMenu edit = frame.getJMenuBar().getMenu(1);
        assertEquals("Edit", edit.getText());
        javax.swing.JMenuItem execute = edit.getItem(4);
        assertEquals("Execute Policy", execute.getText());
        // Counting the written messages first lets the test tell the click's message apart from
        // the session-opening one.
        int before = NoServerTransport.written.size();
        execute.doClick(0);
        assertTrue(NoServerTransport.written.size() > before);
        String sent = (String) NoServerTransport.written.lastElement();
        // Only the selected row may be in the request, so cleanup must appear and backup must not.
        assertTrue(sent.contains("POLICY_CLIENT") && sent.contains("cleanup") && !sent.contains("backup"));

        // its popup (users/root/policymenus/periodicpolicymenu.xml): a periodic policy is not scheduled
        SwingUtilities.invokeAndWait(() -> { frame.setVisible(true); panel.ui.handleRightClick(1, table, 5, 5); });
        javax.swing.JPopupMenu popup = (javax.swing.JPopupMenu) find(frame.getRootPane(), javax.swing.JPopupMenu.class).get(0);
        java.util.List<String> items = new java.util.ArrayList<>();
        for (java.awt.Component item : popup.getComponents())
        {
            if (item instanceof javax.swing.JMenuItem)
            {
                items.add(((javax.swing.JMenuItem) item).getText());
            }
        }
        // Separators and anything that is not a JMenuItem are skipped, so only the item texts are
        // compared, in popup order.
        assertEquals(java.util.List.of("Update Policy", "Delete Policy", "Execute Policy", "Stop Policy"), items);
        SwingUtilities.invokeAndWait(() -> popup.setVisible(false));

        // the module's execution status of a policy (36) colours its row in the colours it gave (25)
        Properties colors = new Properties();
        colors.setProperty("STOPPED", "255-0-0");
        // 255-0-0 is a dash-separated red-green-blue triple, which the assertion below expects as
        // Color.red; the status message then maps backup to its code.
        panel.client.receive(NoServerTransport.reply(25, colors));
        Properties status = new Properties();
        status.setProperty("backup", "26");
        panel.client.receive(NoServerTransport.reply(36, status));
        SwingUtilities.invokeAndWait(() -> { });
        // prepareRenderer sets the renderer up as the table would paint row 0, so its foreground
        // shows the colour given to backup.
        assertEquals(java.awt.Color.red, table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getForeground());

        // After reset the stream writes a fresh frame: code, the UTF kind "Deletion", then one
        // length-prefixed policy, leaving only cleanup.
        bytes.reset();
        out.writeInt(29);
        out.writeUTF("Deletion");
        byte[] deleted = NmsClientUtil.serializeProperties(policy("backup", "maintenance"));
        out.writeInt(deleted.length);
        out.write(deleted);
        panel.client.receive(bytes.toByteArray());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, table.getRowCount());
        frame.dispose();
    }

    @Test
    void aCommandWithAPlaceholderLeftOpenKeepsItsTail() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startWebClient().getNmsMainFrame();
        NmsPolicyPanel panel = (NmsPolicyPanel) frame.mp.showNode(frame.mp.getXMLNode("Policies"));
        Properties backup = policy("backup", "maintenance");
        // The call runs on another thread and fails after ten seconds, so a parse that never ends
        // on the unclosed ${host fails the test instead of hanging it.
        assertEquals("ping backup ${host", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> panel.ui.parseVal(backup, "ping ${name} ${host")));
        frame.dispose();
    }
}
