/*
 * Tests the inventory list view against a fake transport that records what the client writes. Each
 * test first feeds the list's session client a raw reply of 100 with OK, then a page reply
 * numbered 91 carrying two serialized objects, both built with DataOutputStream. The first test
 * then checks the rows, the selection colour, the page request sent on ">>", the sorted request
 * and the filter a search creates. The second adds objects to the shown page by name. pageRequest
 * rebuilds the leading bytes of a request so they can be searched for in the recorded writes.
 */
package com.adventnet.nms.mapui;

import static com.adventnet.nms.startclient.NoServerTransport.find;
import static com.adventnet.nms.startclient.NoServerTransport.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.Search;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The inventory list, opened from the main frame's tree (under xvfb): it opens its LIST_CLIENT
 * session and asks the view's first page, fills its table with the page of objects the session
 * sends (its selected row in the node's selection colour), asks the page after it on "next", the view sorted by a column when the table sorts, and
 * a new custom view of the criteria a search enters.
 */
class NmsListViewTest
{
    /**
     * Builds one inventory object as the session sends it; its status 5 is a raw severity value
     * that the list stores as its name.
     */
    static Properties object(String name, String ip, String type)
    {
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("ipAddress", ip);
        p.setProperty("status", "5");
        p.setProperty("type", type);
        p.setProperty("isSNMP", "true");
        p.setProperty("netmask", "255.255.255.0");
        return p;
    }

    /** The start of a page request (91) as the list's session writes it. */
    static String pageRequest(String view, String direction, int length, int start, String orderBy) throws Exception
    {
        // The bytes are laid out exactly as the list's session writes them: 91, then the view name
        // and direction in writeUTF form, then the length and the start.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(91);
        out.writeUTF(view);
        out.writeUTF(direction);
        out.writeInt(length);
        out.writeInt(start);
        // With a null orderBy the sort column is left off, which gives the form of an unsorted
        // request.
        if (orderBy != null)
        {
            out.writeUTF(orderBy);
        }
        // ISO-8859-1 turns each byte into exactly one char, so the string can be matched byte for
        // byte against what the transport recorded.
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void showsAPageAsksTheNextSortsAndSearches() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        // The colour is set on the tree node before the view is built, so the table takes it as
        // its selection background.
        frame.mp.getXMLNode("Network Database").setAttribute("TABLE-SELECTION-BGCOLOR", "0-0-255");
        NmsListView list = (NmsListView) frame.mp.showNode(frame.mp.getXMLNode("Network Database"));
        assertTrue(NoServerTransport.wrote("LIST_CLIENT"));
        // The first request asks for the latest page, using the view's own length and starting at
        // 1.
        assertTrue(NoServerTransport.wrote(pageRequest("Network Database", "latest", list.viewLength, 1, null)));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The session is answered with 100 and OK before the page reply is sent.
        out.writeInt(100);
        out.writeUTF("OK");
        list.lisclient.receive(bytes.toByteArray());
        bytes.reset();
        // Page reply: 91, the view name, three ints, an empty string and a flag, then the
        // serialized vector with its byte length in front.
        out.writeInt(91);
        out.writeUTF("Network Database");
        out.writeInt(1);
        out.writeInt(2);
        out.writeInt(3);
        out.writeUTF("");
        out.writeBoolean(true);
        Vector page = new Vector();
        page.add(object("router1", "10.0.0.1", "Node"));
        page.add(object("IF-router1", "10.0.0.1", "Interface"));
        byte[] data = NmsClientUtil.serializeVector(page);
        out.writeInt(data.length);
        out.write(data);
        list.lisclient.receive(bytes.toByteArray());
        // An empty invokeAndWait returns only after the updates that receive queued on the event
        // thread have run.
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = (JTable) find(list, JTable.class).get(0);
        assertEquals(2, table.getRowCount());
        assertEquals("IF-router1", table.getValueAt(1, list.columnFieldsVector.indexOf("name")).toString());
        // The stored status is already the severity name for 5, not the raw number.
        assertEquals(NmsClientUtil.severityInfo.getName(5), ((Properties) list.allPropertyVector.elementAt(0)).getProperty("status"));
        // the node's selection colour on the selected row only, in the rows painted after it too
        int ip = list.columnFieldsVector.indexOf("ipAddress");
        Color[] painted = new Color[2];
        // prepareRenderer gives the cell component as it would be painted, so its background shows
        // whether the row is selected; selection and rendering both run on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);
            painted[0] = table.prepareRenderer(table.getCellRenderer(0, ip), 0, ip).getBackground();
            painted[1] = table.prepareRenderer(table.getCellRenderer(1, ip), 1, ip).getBackground();
        });
        assertEquals(new Color(0, 0, 255), painted[0]);
        // Only the selected row may carry the node's colour.
        assertNotEquals(painted[0], painted[1]);

        SwingUtilities.invokeAndWait(() -> button(list, ">>").doClick());
        // ">>" asks for the next page of length 2 starting at 3, right after the two rows shown.
        assertTrue(NoServerTransport.wrote(pageRequest("Network Database", "next", 2, 3, null)));

        // The sort array is passed as it stands; the request that follows starts again at 1 and
        // ends with ipAddress and a zero byte.
        list.handleSorting(new String[] {"1", NmsClientUtil.GetString("IpAddress"), "0", "ipAddress"});
        assertTrue(NoServerTransport.wrote(pageRequest("Network Database", "next", 2, 1, "ipAddress") + "\0"));

        SwingUtilities.invokeAndWait(() -> list.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Search")));
        Search search = null;
        for (Window w : Window.getWindows())
        {
            // If several Search windows are visible, the last one in the window list is used.
            search = w instanceof Search && w.isVisible() ? (Search) w : search;
        }
        Search form = search;
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(form.getContentPane(), JTextField.class).get(0)).setText("router*");
            button(form.getContentPane(), "Search").doClick();
        });
        // The pattern typed into the form's first text field is sent as name=router*, under a new
        // view named after the list with Filter appended.
        assertTrue(NoServerTransport.wrote("name=router*"));
        assertTrue(NoServerTransport.wrote("Network DatabaseFilter"));
        frame.dispose();
    }

    @Test
    void anObjectAddedToTheListGetsARowOfItsOwn() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        NmsListView list = (NmsListView) frame.mp.showNode(frame.mp.getXMLNode("Network Database"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(100);
        out.writeUTF("OK");
        list.lisclient.receive(bytes.toByteArray());
        bytes.reset();
        out.writeInt(91);
        out.writeUTF("Network Database");
        out.writeInt(1);
        out.writeInt(2);
        out.writeInt(2);
        out.writeUTF("");
        out.writeBoolean(true);
        Vector page = new Vector();
        page.add(object("router1", "10.0.0.1", "Node"));
        page.add(object("IF-router1", "10.0.0.1", "Interface"));
        byte[] data = NmsClientUtil.serializeVector(page);
        out.writeInt(data.length);
        out.write(data);
        list.lisclient.receive(bytes.toByteArray());
        SwingUtilities.invokeAndWait(() -> { });
        // router2 is a new name with status 1, so it should get a row of its own.
        Properties router2 = object("router2", "10.0.0.2", "Node");
        router2.setProperty("status", "1");
        SwingUtilities.invokeAndWait(() -> list.addObject(router2));
        // The new object is appended as a third row, with a matching third entry in imageArray.
        assertEquals(3, list.allPropertyVector.size());
        assertEquals("router2", ((Properties) list.allPropertyVector.elementAt(2)).getProperty("name"));
        // Adding router2 leaves the existing rows, and their converted statuses, as they were.
        assertEquals(NmsClientUtil.severityInfo.getName(5), ((Properties) list.allPropertyVector.elementAt(1)).getProperty("status"));
        assertEquals(3, list.imageArray.size());

        // an object shown already keeps its row, with its new status
        Properties router1 = object("router1", "10.0.0.1", "Node");
        router1.setProperty("status", "1");
        // Objects whose names are already shown replace their rows in place, so there are still
        // three rows and images, and router1 now shows the name for status 1.
        SwingUtilities.invokeAndWait(() -> { list.addObject(router1); list.addObject(object("router2", "10.0.0.2", "Node")); });
        assertEquals(3, list.allPropertyVector.size());
        assertEquals(3, list.imageArray.size());
        assertEquals(NmsClientUtil.severityInfo.getName(1), ((Properties) list.allPropertyVector.elementAt(0)).getProperty("status"));
        frame.dispose();
    }
}
