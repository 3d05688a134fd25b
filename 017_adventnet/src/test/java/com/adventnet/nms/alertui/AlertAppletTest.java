/*
 * Starts the client on a transport that records what it would send instead of using a server, and
 * drives the alarm viewer through it. Alarm pages and notes are fed in as the byte messages its
 * session client parses. Each step is checked through NoServerTransport.wrote, which searches what
 * has been written. The written log is cleared before a step when only that step's requests should
 * match. Steps run in order: opening the viewer, listing alarms, selecting a row, details, a note,
 * pick up, a custom view, and the Events action.
 */
package com.adventnet.nms.alertui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The alarm viewer, opened from the main frame's tree (under xvfb), opens its session with the
 * alert module and lists a page of alarms in their severity colours; an alarm's details show its
 * properties and the notes the alert module sends, and its pick up names the alarm and the user;
 * its Events asks the event module for a view of that alarm's entity.
 */
class AlertAppletTest
{
    /**
     * The source is the entity text before its first underscore, so "n1_if1" gives "n1"; an entity
     * with no underscore makes indexOf return -1 and substring throw.
     */
    static Properties alarm(String entity, int severity)
    {
        Properties p = new Properties();
        p.setProperty("entity", entity);
        p.setProperty("source", entity.substring(0, entity.indexOf('_')));
        p.setProperty("severity", String.valueOf(severity));
        p.setProperty("message", entity + " down");
        p.setProperty("category", "Topology");
        p.setProperty("modTime", "1000000");
        p.setProperty("groupName", "");
        return p;
    }

    @Test
    void listsAlarmsAndShowsTheirDetailsAndNotes() throws Exception
    {
        // startClient returns a running client applet whose outgoing messages land in
        // NoServerTransport.written.
        NmsMainApplet applet = NoServerTransport.startClient();
        int critical = NmsClientUtil.severityInfo.getValue("Critical");
        int minor = NmsClientUtil.severityInfo.getValue("Minor");
        NmsMainFrame frame = applet.getNmsMainFrame();
        // Showing the Alerts node builds the viewer, and building it must send the ALERT_CLIENT
        // session request.
        AlertApplet viewer = (AlertApplet) frame.mp.showNode(frame.mp.getXMLNode("Alerts"));
        assertTrue(NoServerTransport.wrote("ALERT_CLIENT"));

        Vector sent = new Vector();
        sent.add(alarm("n1_if1", critical));
        sent.add(alarm("n2_if1", minor));
        // The page is framed as an int length followed by the serialized vector, the layout
        // getTheObjectsVector reads back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] data = NmsClientUtil.serializeVector(sent);
        out.writeInt(data.length);
        out.write(data);
        Vector page = viewer.alsclient.getTheObjectsVector(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        viewer.startThreadToAddObjects(page, viewer.displayType);
        // Rows keep the order sent, so the second alarm (n2_if1) is row 1, and row 0 takes the
        // colour of its Critical severity.
        assertEquals(2, viewer.alertVector.size());
        assertEquals("n2_if1", ((DAlert) viewer.alertVector.elementAt(1)).entity);
        assertEquals(NmsClientUtil.severityInfo.getColor(critical), viewer.inRowColors.elementAt(0));
        // getProperty turns the stored severity number back into its name.
        assertEquals("Minor", viewer.getProperty(viewer.alertVector.elementAt(1), "severity"));

        // The row must be selected before showDetails, which opens the details of the selected
        // alarm and asks for its notes by entity.
        viewer.handleRowSelection(0);
        viewer.showDetails();
        AlertDialog details = viewer.alertDialog;
        assertTrue(details.isShowing());
        assertTrue(NoServerTransport.wrote("n1_if1"));
        AlertAnnotation note = new AlertAnnotation();
        note.setEntity("n1_if1");
        note.setWho("root");
        note.setModTime(2000000L);
        note.setNotes("checking the link");
        byte[] encoded = note.encodeObj();
        // The buffer is emptied so the note message does not follow the page bytes; the data
        // stream writes straight into it.
        bytes.reset();
        out.writeInt(44);
        out.writeInt(1);
        out.writeInt(encoded.length);
        out.write(encoded);
        viewer.alsclient.receiveTheData(33, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // An empty task waits until the work queued on the event thread by receiveTheData has run,
        // before the dialog text is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(text(details).contains("root: checking the link"));

        // Cleared so that the checks below match only what the pick up writes.
        NoServerTransport.written.clear();
        details.action("Pick Up");
        assertTrue(NoServerTransport.wrote("Pick Up"));
        assertTrue(NoServerTransport.wrote("n1_if1"));
        details.dispose();

        // the Custom View form (no sort column in the viewer): a new view named in it is asked of the alert module
        viewer.alsclient.connected = true;
        NoServerTransport.written.clear();
        // invokeLater rather than invokeAndWait, because the form is modal and would block the
        // caller; the loop below polls the windows up to 100 times at 100 ms.
        SwingUtilities.invokeLater(() -> viewer.handleCallForFilter("Add"));
        javax.swing.JDialog form = null;
        for (int i = 0; i < 100 && form == null; i++)
        {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
            {
                // The last showing dialog found wins; the details dialog has been disposed, so it
                // no longer counts.
                form = w instanceof javax.swing.JDialog && w.isShowing() ? (javax.swing.JDialog) w : form;
            }
        }
        // An effectively final copy for use in the lambda.
        javax.swing.JDialog shown = form;
        SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JTextField) NoServerTransport.find(shown.getContentPane(), javax.swing.JTextField.class).get(0)).setText("n1 alarms");
            NoServerTransport.button(shown.getContentPane(), "OK").doClick();
        });
        assertTrue(NoServerTransport.wrote("Add|n1 alarms"));

        // the alarm's Events: a new view of the event browser of the alarm's entity alone (its kind of view, Type, no criterion)
        frame.mp.showNode(frame.mp.getXMLNode("Events"));
        ((com.adventnet.nms.startclient.NmsCustomPanel) frame.mp.getPanel("EventBrowser")).cclient.connected = true;
        // The Events node is shown first so its browser panel exists and can be marked connected;
        // then the viewer is shown again.
        frame.mp.showNode(frame.mp.getXMLNode("Alerts"));
        // Row 0 is n1_if1, the entity the Events request must name.
        viewer.selectRowsOfTable(new int[] {0});
        NoServerTransport.written.clear();
        viewer.actionPerformed(new java.awt.event.ActionEvent(this, 0, "Events"));
        assertTrue(NoServerTransport.wrote("entity=<n1_if1>"));
        assertFalse(NoServerTransport.wrote("Type=All"));
        frame.dispose();
    }

    /**
     * Joins the text of every JTextArea inside c, depth first; a JTextArea is matched before the
     * Container test, so its own children are not walked.
     */
    static String text(java.awt.Container c)
    {
        StringBuffer all = new StringBuffer();
        for (java.awt.Component x : c.getComponents())
        {
            if (x instanceof javax.swing.JTextArea)
            {
                all.append(((javax.swing.JTextArea) x).getText());
            }
            else if (x instanceof java.awt.Container)
            {
                all.append(text((java.awt.Container) x));
            }
        }
        return all.toString();
    }
}
