package com.adventnet.nms.fe.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.fe.authaudit.AuthAuditFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.AuthorizationEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The authentication audit browser's session on the FE (AuthAuditFE's AuthAuditSessionForwarder):
 * the audits the authorization engine writes come back in the first page of the browser's client,
 * AUTH_AUDIT_CLIENT, a custom view pages only the trails its criteria match, a trail the browser
 * clears is gone from the next page, and the trails are saved on the server, under its home only. On a
 * home and database of its own.
 */
class AuthAuditSessionForwarderTest
{
    static final String DB = "webnms_authaudit_test";

    @Test
    void theAuthenticationAuditBrowserPagesAndClearsTheEnginesAudits() throws Exception
    {
        CustomSessionForwarderTest.startFE(DB);
        AuthorizationEngine engine = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
        engine.isAuthorized("root", "Map Editing Operations");
        engine.isAuthorized("intruder", "Start And Stop Discovery");
        new AuthAuditFE().callMain(new String[0]);

        try (Socket client = CustomSessionForwarderTest.client())
        {
            Set<String> operations = CustomSessionForwarderTest.firstPage(client, "AUTH_AUDIT_CLIENT", "operation");
            assertTrue(operations.containsAll(Set.of("Map Editing Operations", "Start And Stop Discovery")), operations.toString());

            // a custom view of the audit module pages only the trails its stored criteria match ('*' any text)
            CustomSessionBean audits = AuthAuditFE.getAuthAuditSession();
            Properties panel = new Properties();
            panel.setProperty("parent", "AuthAudit");
            Properties criteria = new Properties();
            criteria.setProperty("userName", "intr*");
            assertTrue(audits.createCustomView("root", "AuthAudit.1", "Intruders", "AuthAudit", new TableColumn[] {new TableColumn("userName")}, panel, criteria));
            ViewCriteria view = new ViewCriteria("root", "AuthAudit.1");
            view.setViewLength(25);
            Vector page = audits.getData(view).getData();
            assertEquals(1, page.size());
            assertEquals("intruder", ((Properties) page.elementAt(0)).getProperty("userName"));

            // the browser's Clear Audit of the intruder's row: its authAuditId and user name
            ResultSet row = NmsUtil.relapi.getConnection().createStatement().executeQuery("select AUTHAUDITID from AuthAudit where USERNAME = 'intruder'");
            row.next();
            Properties selected = new Properties();
            selected.setProperty("authAuditId", row.getString(1));
            selected.setProperty("userName", "intruder");
            Vector rows = new Vector();
            rows.addElement(selected);
            byte[] data = NmsUtil.serializeVector(rows);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(700);
            out.writeInt(data.length);
            out.write(data);
            CustomSessionForwarderTest.send(client, "AUTH_AUDIT_CLIENT", bytes.toByteArray());

            Set<String> users = CustomSessionForwarderTest.firstPage(client, "AUTH_AUDIT_CLIENT", "userName");
            assertTrue(users.contains("root"), users.toString());
            assertFalse(users.contains("intruder"), users.toString());

            // Save on server: all trails written under the home, a line of the fields first
            bytes.reset();
            out.writeInt(701);
            out.writeUTF("authaudit.txt");
            CustomSessionForwarderTest.send(client, "AUTH_AUDIT_CLIENT", bytes.toByteArray());
            java.io.DataInputStream answer = CustomSessionForwarderTest.reply(client, "AUTH_AUDIT_CLIENT");
            assertEquals(701, answer.readInt());
            assertTrue(answer.readUTF().endsWith("authaudit.txt"));
            java.util.List<String> lines = Files.readAllLines(new File(PureUtils.rootDir + "authaudit.txt").toPath());
            assertEquals("authAuditId\tuserName\toperation\tauditTime\tstatus\tcategory\tauditedObj", lines.get(0));
            assertTrue(lines.stream().anyMatch(line -> line.contains("\troot\tMap Editing Operations\t")), lines.toString());
            assertFalse(lines.stream().anyMatch(line -> line.contains("intruder")), lines.toString());

            // a location leading out of the home is not written, and the answer says so
            File outside = new File(PureUtils.rootDir + "../authaudit-outside.txt");
            outside.delete();
            bytes.reset();
            out.writeInt(701);
            out.writeUTF("../authaudit-outside.txt");
            CustomSessionForwarderTest.send(client, "AUTH_AUDIT_CLIENT", bytes.toByteArray());
            answer = CustomSessionForwarderTest.reply(client, "AUTH_AUDIT_CLIENT");
            assertEquals(701, answer.readInt());
            assertTrue(answer.readUTF().startsWith("Could not save the audits in"));
            assertFalse(outside.exists());
        }
    }
}
