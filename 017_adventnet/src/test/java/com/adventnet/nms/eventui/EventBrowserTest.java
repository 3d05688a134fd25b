package com.adventnet.nms.eventui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The event browser, opened from the main frame's tree (under xvfb), opens its session with the
 * event module and shows a page of events as the event module sends their
 * properties: a row each in the order sent, in the colour of its severity, with its date; the trap
 * parser screen opened from it shows the trap parsers and ports the event module sends.
 */
class EventBrowserTest
{
    static Properties event(int id, int severity, String source, long time)
    {
        Properties p = new Properties();
        p.setProperty("id", String.valueOf(id));
        p.setProperty("severity", String.valueOf(severity));
        p.setProperty("source", source);
        p.setProperty("text", source + " down");
        p.setProperty("time", String.valueOf(time));
        p.setProperty("category", "Topology");
        p.setProperty("entity", source + "_if1");
        p.setProperty("ifSpeed", "100");
        return p;
    }

    @Test
    void showsAPageOfEventsInTheirSeverityColours() throws Exception
    {
        NmsMainApplet applet = NoServerTransport.startClient();
        int critical = NmsClientUtil.severityInfo.getValue("Critical");
        int major = NmsClientUtil.severityInfo.getValue("Major");

        NmsMainFrame frame = applet.getNmsMainFrame();
        EventBrowser browser = (EventBrowser) frame.mp.showNode(frame.mp.getXMLNode("Events"));
        assertTrue(NoServerTransport.wrote("EVENT_CLIENT"));

        Vector sent = new Vector();
        sent.add(event(7, critical, "n1", 1000000L));
        sent.add(event(8, major, "n2", 2000000L));
        byte[] data = NmsClientUtil.serializeVector(sent);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeInt(data.length);
        out.write(data);
        Vector page = browser.client.getTheObjectsVector(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        browser.startThreadToAddObjects(page, "Events");

        assertEquals(2, browser.eventsVector.size());
        assertEquals("n1", browser.getProperty(browser.eventsVector.elementAt(0), "source"));
        assertEquals(NmsClientUtil.formatDate(2000000L), browser.getProperty(browser.eventsVector.elementAt(1), "time"));
        assertEquals(NmsClientUtil.severityInfo.getColor(critical), browser.inRowColors.elementAt(0));
        assertEquals(NmsClientUtil.severityInfo.getColor(major), browser.inRowColors.elementAt(1));
        assertEquals("100", ((DEvent) browser.eventsVector.elementAt(0)).userProperties.getProperty("ifSpeed"));
        javax.swing.JTable table = table(browser.listPanel);
        assertEquals(2, table.getRowCount());
        assertEquals("n2", table.getValueAt(1, browser.columnFieldsVector.indexOf("source")));

        browser.actionPerformed(new java.awt.event.ActionEvent(this, 0, "Configure Trap Parsers"));
        TrapParserConfig config = EventBrowser.trapConfig;
        assertTrue(config.isShowing());
        Vector parsers = new com.adventnet.nms.eventdb.CommonTrapInput().loadParsers("./conf/trap.parsers");
        byte[] serialized = NmsClientUtil.serializeVector(parsers);
        bytes.reset();
        out.writeInt(44);
        out.writeBoolean(true);
        out.writeUTF("1162");
        out.writeInt(serialized.length);
        out.write(serialized);
        browser.client.receiveTheData(19, new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals("1162", config.TrapPortTxt.getText());
        assertEquals(parsers.size(), config.TrapListModel.getSize());
        assertTrue(config.AddTrapButton.isEnabled());
        config.dispose();
        frame.dispose();
    }

    static javax.swing.JTable table(java.awt.Container c)
    {
        for (java.awt.Component x : c.getComponents())
        {
            javax.swing.JTable t = x instanceof javax.swing.JTable ? (javax.swing.JTable) x : x instanceof java.awt.Container ? table((java.awt.Container) x) : null;
            if (t != null)
            {
                return t;
            }
        }
        return null;
    }
}
