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
 * parser screen opened from it shows the trap parsers and ports the event module sends; a custom
 * view made, modified and removed from the Custom Views menu of its node's menu file shows the
 * columns chosen in its form.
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

    @Test
    void aViewOfThreeColumnsChosenInTheFormOfTheMenuListsItsRowsAndIsModifiedAndRemoved() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startWebClient().getNmsMainFrame();
        EventBrowser browser = (EventBrowser) frame.mp.showNode(frame.mp.getXMLNode("Events"));
        browser.client.connected = true;
        // the node's menu file (listmenus/customviewmenu.xml): Add Custom View opens the form; a name, three columns, a source
        javax.swing.JDialog form = form(frame, "Add Custom View");
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JTextField) NoServerTransport.find(form.getContentPane(), javax.swing.JTextField.class).get(0)).setText("n1 events");
            for (java.awt.Component c : NoServerTransport.find(form.getContentPane(), javax.swing.JCheckBox.class))
            {
                javax.swing.JCheckBox column = (javax.swing.JCheckBox) c;
                column.setSelected(!column.getText().equals(NmsClientUtil.GetString("severity")));
            }
            ((javax.swing.JTextField) NoServerTransport.find(form.getContentPane(), javax.swing.JTextField.class).get(2)).setText("n1");
            NoServerTransport.button(form.getContentPane(), "OK").doClick();
        });
        assertTrue(NoServerTransport.wrote("Add|n1 events"));
        assertTrue(NoServerTransport.wrote("source=n1"));
        assertTrue(NoServerTransport.wrote("source\\=source;"));
        assertEquals("n1 events", browser.displayType);

        // the view's rows hold its columns alone
        Vector sent = new Vector();
        for (long time : new long[] {1000000L, 2000000L})
        {
            Properties row = new Properties();
            row.setProperty("source", "n1");
            row.setProperty("time", String.valueOf(time));
            row.setProperty("text", "n1 down");
            sent.add(row);
        }
        byte[] data = NmsClientUtil.serializeVector(sent);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeInt(data.length);
        out.write(data);
        browser.startThreadToAddObjects(browser.client.getTheObjectsVector(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))), "n1 events");
        javax.swing.JTable table = table(browser.listPanel);
        assertEquals(3, table.getColumnCount());
        assertEquals(2, table.getRowCount());
        assertEquals(NmsClientUtil.formatDate(2000000L), table.getValueAt(1, browser.columnFieldsVector.indexOf("time")));

        javax.swing.JDialog modify = form(frame, "Modify Custom View");
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JTextField) NoServerTransport.find(modify.getContentPane(), javax.swing.JTextField.class).get(0)).setText("n2");
            NoServerTransport.button(modify.getContentPane(), "OK").doClick();
        });
        assertTrue(NoServerTransport.wrote("n1 events"));
        assertTrue(NoServerTransport.wrote("source=n2"));
        NoServerTransport.written.clear();
        javax.swing.SwingUtilities.invokeAndWait(() -> item(frame, "Remove Custom View").doClick());
        assertTrue(NoServerTransport.wrote("n1 events"));
        frame.dispose();
    }

    @Test
    void theSaveFormOpensAgainAfterItsWindowIsClosed() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        EventBrowser browser = (EventBrowser) frame.mp.showNode(frame.mp.getXMLNode("Events"));
        browser.client.connected = true;
        javax.swing.SwingUtilities.invokeAndWait(() -> browser.actionPerformed(new java.awt.event.ActionEvent(this, 0, "Save")));
        com.adventnet.nms.util.FormView first = browser.fv;
        assertTrue(first.isShowing());
        javax.swing.SwingUtilities.invokeAndWait(() -> first.dispatchEvent(new java.awt.event.WindowEvent(first, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        javax.swing.SwingUtilities.invokeAndWait(() -> browser.actionPerformed(new java.awt.event.ActionEvent(this, 0, "Save")));
        assertTrue(browser.fv.isShowing());
        browser.fv.dispose();
        frame.dispose();
    }

    @Test
    void aTemporaryCustomViewWithNoCriteriaIsAskedOfTheServer() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        EventBrowser browser = (EventBrowser) frame.mp.showNode(frame.mp.getXMLNode("Events"));
        browser.client.connected = true;
        NoServerTransport.written.clear();
        browser.client.getTemporaryCustomViewObjects("Events", "Events", 25, 1, "id", false, new Properties());
        assertTrue(NoServerTransport.wrote("\u0000\u0000\u0000\u0056\u0000\u0006Events"));
        frame.dispose();
    }

    /** The form the item of the frame's menus opens. */
    static javax.swing.JDialog form(NmsMainFrame frame, String item) throws Exception
    {
        NoServerTransport.written.clear();
        javax.swing.SwingUtilities.invokeLater(() -> item(frame, item).doClick());
        return NoServerTransport.dialog();
    }

    static javax.swing.JMenuItem item(NmsMainFrame frame, String text)
    {
        javax.swing.JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
            {
                if (bar.getMenu(i).getItem(j) != null && NmsClientUtil.GetString(text).equals(bar.getMenu(i).getItem(j).getText()))
                {
                    return bar.getMenu(i).getItem(j);
                }
            }
        }
        return null;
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
