/*
 * Opens the authentication audit browser in a client with no server. It feeds the browser one page
 * of three audits as a byte message its session client receives. It then exercises the export
 * dialog twice: once writing a file on the client, once sending a location to the server. Last, it
 * clears a selection of two rows and checks that only their users are written.
 */
package com.adventnet.nms.authaudit;

import static com.adventnet.nms.startclient.NoServerTransport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The authentication audit browser, opened from the main frame's tree (under xvfb), opens its
 * session, shows the page of audits the server sends, saves the displayed audits in a file on
 * the client, asks the server to save them at a location and to clear the selected ones only.
 */
class AuthAuditBrowserTest
{
    /**
     * The id becomes the last digit of the seconds, so id 2 gives a time ending "07:00:02.0"; an
     * id above 9 would give a three-digit seconds field.
     */
    static Properties audit(int id, String user, String operation)
    {
        Properties p = new Properties();
        p.setProperty("authAuditId", String.valueOf(id));
        p.setProperty("userName", user);
        p.setProperty("operation", operation);
        p.setProperty("auditTime", "2026-12-17 07:00:0" + id + ".0");
        p.setProperty("status", "SUCCESS");
        return p;
    }

    @Test
    void showsAPageSavesItOnTheClientAndClearsTheSelectedAudits() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startClient().getNmsMainFrame();
        AuthAuditBrowser browser = (AuthAuditBrowser) frame.mp.showNode(frame.mp.getXMLNode("AuthAudit"));
        // Showing the node must send the AUTH_AUDIT_CLIENT session request.
        assertTrue(NoServerTransport.wrote("AUTH_AUDIT_CLIENT"));

        Vector page = new Vector();
        page.add(audit(1, "alice", "Delete Node"));
        page.add(audit(2, "bob", "Manage Node"));
        page.add(audit(3, "carol", "Add Node"));
        byte[] data = NmsClientUtil.serializeVector(page);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The message fields are written in the order receive reads them, ending with the length
        // of the serialized page and its bytes.
        out.writeInt(91);
        out.writeUTF(browser.displayType);
        out.writeInt(1);
        out.writeInt(10);
        out.writeInt(3);
        out.writeUTF("");
        out.writeBoolean(false);
        out.writeInt(data.length);
        out.write(data);
        browser.cclient.receive(bytes.toByteArray());
        // Waits for the page, added on the event thread, before the table is read.
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = (JTable) find(browser, JTable.class).get(0);
        assertEquals(3, table.getRowCount());

        // A temporary file on the client for the export; it is deleted right after reading.
        File file = File.createTempFile("authaudit", ".txt");
        ExportAuthDataUI export = new ExportAuthDataUI(browser);
        // With onClient selected, OK writes the displayed audits to the named file instead of
        // asking the server.
        export.onClient.setSelected(true);
        export.location.setText(file.getPath());
        export.actionPerformed(new ActionEvent(export, 0, "OK"));
        List<String> lines = Files.readAllLines(file.toPath());
        file.delete();
        // One header line plus one line per audit gives 4.
        assertEquals(4, lines.size());
        assertEquals("userName\toperation\tauditTime\tstatus\tcategory\tauditedObj", lines.get(0));
        // The audits have no category or auditedObj, so their fields are empty and the line ends
        // in two tabs.
        assertEquals("bob\tManage Node\t2026-12-17 07:00:02.0\tSUCCESS\t\t", lines.get(2));

        // A fresh dialog with onClient left unset sends the location to the server instead.
        export = new ExportAuthDataUI(browser);
        export.location.setText("audits-on-server.txt");
        export.actionPerformed(new ActionEvent(export, 0, "OK"));
        assertTrue(NoServerTransport.wrote("audits-on-server.txt"));

        // Rows 0 and 2 (alice and carol) are selected and bob's row is not, so Clear Audit must
        // send only those two.
        table.setRowSelectionInterval(0, 0);
        table.addRowSelectionInterval(2, 2);
        browser.actionPerformed(new ActionEvent(browser, 0, "Clear Audit"));
        assertTrue(NoServerTransport.wrote("alice"));
        assertTrue(NoServerTransport.wrote("carol"));
        assertFalse(NoServerTransport.wrote("bob"));
        frame.dispose();
    }
}
