/*
 * Builds the main frame for root from an NmsMainApplet whose stub points at the html folder, then
 * works through its MainPanel. The test reads tree nodes, shows a node whose panel is swapped for
 * RecordingPanel, and sends two panel events. RecordingPanel appends each lifecycle call to calls,
 * so each assertion compares the whole call history so far.
 */
package com.adventnet.nms.startclient;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.XMLNode;

import java.awt.Event;
import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence gate: the main frame built for the user root shows the tree of
 * users/root/Tree.xml, opens a node's panel by its PANEL-NAME (one panel a PANEL-KEY) and adds
 * the nodes a panel asks for. Needs a display (xvfb-run).
 */
class NmsMainFrameTreeTest
{
    /** A panel of the tree: records the calls the main panel makes. */
    public static class RecordingPanel extends AbstractBaseNmsPanel
    {
        /**
         * Calls are kept in order as strings, such as init(Audit) for init with properties whose
         * ID is Audit.
         */
        final Vector calls = new Vector();

        public void init(JApplet applet)
        {
            super.init(applet);
            calls.add("init(applet)");
        }

        public void init(Properties properties)
        {
            super.init(properties);
            calls.add("init(" + properties.getProperty("ID") + ")");
        }

        public void start()
        {
            calls.add("start");
        }
    }

    @Test
    void theMainFrameShowsTheUsersTreeAndItsPanels() throws Exception
    {
        NmsMainApplet applet = new NmsMainApplet();
        applet.setStub(new WebNMSClient(new File("html").toURI().toURL(), new String[] {"USER=root"}));
        // The static applet and user name are set before the frame is built.
        NmsClientUtil.applet = applet;
        NmsClientUtil.userName = null;
        NmsMainFrame frame = new NmsMainFrame(applet);
        MainPanel mp = frame.mp;

        XMLNode events = mp.getXMLNode("Events");
        assertEquals("com.adventnet.nms.eventui.EventBrowser", events.getAttribute("PANEL-NAME"));
        assertNotNull(mp.getXMLNode("ConfigAudit"));

        XMLNode audit = mp.getXMLNode("Audit");
        // Pointing Audit at RecordingPanel under a key lets later events reach the same instance
        // by that key.
        audit.setAttribute("PANEL-NAME", RecordingPanel.class.getName());
        audit.setAttribute("PANEL-KEY", "Recording");
        RecordingPanel panel = (RecordingPanel) mp.showNode(audit);
        // showNode calls init(applet), then init with the node's properties, then start.
        assertEquals("[init(applet), init(Audit), start]", panel.calls.toString());
        assertSame(panel, mp.testPanel.getComponent(0));
        assertEquals("Audit", panel.getCurrentNodeProperties().get("TREE-NAME"));

        // The table gives the new leaves, their parent, the panel key and the leaf to select;
        // MyAudits takes the Recording panel, so init(MyAudits) is recorded on the same instance.
        Hashtable add = new Hashtable();
        Vector leafs = new Vector();
        leafs.add("MyAudits");
        add.put("newleafs", leafs);
        add.put("parent", "Audit");
        add.put("panelkey", "Recording");
        add.put("tobeselected", "MyAudits");
        panel.fireNmsPanelEvent(new NmsPanelEvent(new Event(panel, 585, add)));
        XMLNode added = mp.getXMLNode("MyAudits");
        assertSame(audit, added.getParentNode());
        assertEquals(RecordingPanel.class.getName(), added.getAttribute("PANEL-NAME"));
        assertEquals("[init(applet), init(Audit), start, init(MyAudits)]", panel.calls.toString());

        // Here PANEL_NAME carries the key Recording, not a class name; the panel it reaches is
        // re-initialised with the Audit node's properties.
        Properties show = new Properties();
        show.put("PANEL_NAME", "Recording");
        mp.handleNmsPanelEvent(new NmsPanelEvent(new Event(panel, 583, show)));
        assertEquals("[init(applet), init(Audit), start, init(MyAudits), init(Audit)]", panel.calls.toString());
        frame.dispose();
    }
}
