/*
 * Feeds MailServerMonitor.mailServerAudit the result of MailServerHandler.checkMailServer, first
 * against a closed port and then against an in-process GreenMail SMTP server. A proxy registered
 * as EventAPI records the events the monitor raises. A failure map raises a critical
 * MAIL_SERVER_DOWN event, and the next audit without a map raises a clear for the same entity.
 */
package com.adventnet.nms.eventdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.log.LogMgr;
import com.adventnet.me.opmanager.server.util.MailServerHandler;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A mail server checked up at GreenMail and down at a closed port; the monitor raises the mail
 * server down event on the failure and clears it on the next success, through EventAPI.
 */
class MailServerMonitorTest
{
    GreenMail mail;
    /**
     * Filled by the EventAPI proxy with the first argument of each addEvent call, in call order.
     */
    final Vector events = new Vector();

    @BeforeEach
    void start() throws Exception
    {
        LogMgr.init(".", "conf/logging_parameters.conf");
        // Port 0 lets GreenMail take a free port, which is read later through getSmtp().getPort().
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // Every call on the proxy returns null, and only addEvent calls are recorded.
        NmsUtil.setAPI("EventAPI", (CommonModuleAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {EventAPI.class}, (p, m, a) -> {
            if (m.getName().equals("addEvent"))
            {
                events.add(a[0]);
            }
            return null;
        }));
    }

    @AfterEach
    void stop()
    {
        mail.stop();
        // Unregisters the proxy so that later tests do not send events into this test's list.
        NmsUtil.setAPI("EventAPI", null);
    }

    @Test
    void downAtAClosedPortRaisesTheEventAndUpAtTheServerClearsIt() throws Exception
    {
        int closed;
        // Binding port 0 and closing the socket at once yields a port with nothing listening on
        // it.
        try (ServerSocket s = new ServerSocket(0))
        {
            closed = s.getLocalPort();
        }
        MailServerMonitor monitor = MailServerMonitor.getInstance();

        assertFalse(MailServerHandler.checkMailServer("127.0.0.1", String.valueOf(closed), null, null, false, "5", false));
        // The failure reason is read back from MailServerHandler after the failed check and passed
        // on in the audit map.
        assertNotNull(MailServerHandler.getFailureReason());
        Map failure = new HashMap();
        failure.put("isMailServerDown", "true");
        failure.put("failureReason", MailServerHandler.getFailureReason());
        monitor.mailServerAudit("Notification", "test", "nms@localhost", "ops@localhost", "subject", System.currentTimeMillis(), 10, failure);

        assertTrue(MailServerHandler.checkMailServer("127.0.0.1", String.valueOf(mail.getSmtp().getPort()), null, null, false, "5", false));
        // A null map marks this audit as a success.
        monitor.mailServerAudit("Notification", "test", "nms@localhost", "ops@localhost", "subject", System.currentTimeMillis(), 10, null);

        assertEquals(2, events.size());
        Event down = (Event) events.get(0);
        Event up = (Event) events.get(1);
        assertEquals("MailServerMonitor_Down", down.getEntity());
        assertEquals("MAIL_SERVER_DOWN", down.getProperties().getProperty("ALARMCODE"));
        // The down event is raised at Critical, and the clear uses the clear severity on the same
        // entity.
        assertEquals(SeverityInfo.getInstance().getValue("Critical"), down.getSeverity());
        assertEquals("MailServerMonitor_Down", up.getEntity());
        assertEquals(SeverityInfo.getInstance().getClear(), up.getSeverity());
    }
}
