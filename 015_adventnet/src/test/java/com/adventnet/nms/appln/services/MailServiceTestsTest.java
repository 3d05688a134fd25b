/*
 * Checks MailTest, Pop3Test, Pop3Discovery and ImapDiscovery against GreenMail servers started
 * once for the class on its fixed test ports: 3025 for SMTP, 3110 for POP3 and 3143 for IMAP. All
 * tests share one mailbox, so the test that adds a foreign mail purges it afterwards, keeping the
 * message counts of the others exact.
 */
package com.adventnet.nms.appln.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.appln.imap.discovery.server.ImapDiscovery;
import com.adventnet.nms.appln.mailserver.statuspoll.server.MailTest;
import com.adventnet.nms.appln.pop3.discovery.server.Pop3Discovery;
import com.adventnet.nms.appln.pop3.statuspoll.server.Pop3Test;
import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mail service tests against GreenMail's SMTP, POP3 and IMAP servers on this machine. */
class MailServiceTestsTest
{
    /**
     * Shared by every test; started once before them and stopped after all of them.
     */
    static GreenMail mail;

    @BeforeAll
    static void start()
    {
        mail = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
        mail.start();
        // The address receives the mail; mailuser and secret are the login the POP3 checks use.
        mail.setUser("mailuser@127.0.0.1", "mailuser", "secret");
    }

    @AfterAll
    static void stop()
    {
        mail.stop();
    }

    /**
     * Builds Properties from alternating keys and values; an odd count throws on the last key.
     */
    static Properties props(String... kv)
    {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) p.setProperty(kv[i], kv[i + 1]);
        return p;
    }

    @Test
    void mailTestSendsOverSmtpAndReadsItBackOverPop3()
    {
        MailTest t = new MailTest();
        t.setProperties(props("targetAddress", "127.0.0.1", "timeout", "10", "smtpPort", "3025", "popPort", "3110",
                              "userName", "mailuser", "passWord", "secret", "message", "Hello,second line"));
        TestResult r = t.test();
        assertTrue(r.getTestSucceded(), r.getMessageToMgr());
        assertTrue(r.getResponseTime() > 0);
        // sendmailtime is a user property of the result, parsed here as a float.
        assertTrue(Float.parseFloat(r.getUserProperty("sendmailtime")) > 0);
        // After a successful round trip the mailbox is empty again.
        assertEquals(0, mail.getReceivedMessages().length, "the test mail is deleted once read back");

        // Only the password is passed on this call; the wrong login must fail the test with
        // severity 4.
        t.setProperties(props("passWord", "wrong"));
        r = t.test();
        assertFalse(r.getTestSucceded());
        assertEquals(4, r.getTestSeverity());
    }

    @Test
    void mailTestLeavesOtherMailInTheMailbox() throws Exception
    {
        try {
            // Another mail, without the test mail's headers, arrives first.
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", 3025)) {
                // Raw SMTP: the greeting is read first, then each command is sent and one reply
                // line read, so the server has answered before the next command goes out.
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                in.readLine();
                // The DATA content carries a header, the blank line that ends the headers, the
                // body and the lone dot that ends the message.
                for (String line : new String[] {"HELO test", "MAIL FROM:<friend@127.0.0.1>", "RCPT TO:<mailuser@127.0.0.1>",
                                                 "DATA", "Subject: Lunch\r\n\r\nSee you at noon\r\n.", "QUIT"}) {
                    s.getOutputStream().write((line + "\r\n").getBytes());
                    in.readLine();
                }
            }
            // Before the test runs, only the foreign mail is in the mailbox.
            assertEquals(1, mail.getReceivedMessages().length);
            MailTest t = new MailTest();
            t.setProperties(props("targetAddress", "127.0.0.1", "timeout", "10", "smtpPort", "3025", "popPort", "3110",
                                  "userName", "mailuser", "passWord", "secret", "message", "Hello"));
            TestResult r = t.test();
            assertTrue(r.getTestSucceded(), r.getMessageToMgr());
            // The test mail was sent and removed, while the foreign mail stays.
            assertEquals(1, mail.getReceivedMessages().length, "only the test mail is deleted");
        } finally {
            // Purged even on failure, because mailTestSendsOverSmtpAndReadsItBackOverPop3 expects
            // an empty mailbox after its run.
            mail.purgeEmailFromAllMailboxes();
        }
    }

    @Test
    void pop3TestAndDiscovery()
    {
        Pop3Test t = new Pop3Test();
        t.setTargetAddress("127.0.0.1");
        t.setProperties(props("portNo", "3110", "userName", "mailuser", "password", "secret"));
        assertTrue(t.test().getTestSucceded());
        t.setPassword("wrong");
        TestResult r = t.test();
        assertFalse(r.getTestSucceded());
        assertEquals(4, r.getTestSeverity());

        DiscoveryInfo info = new DiscoveryInfo();
        info.setTargetAddress("127.0.0.1");
        info.setPortNo(3110);
        assertTrue(new Pop3Discovery().checkResourceType(info, 5));
        info.setPortNo(3025);
        // Pointed at the SMTP port, the check sees an SMTP greeting and must answer false.
        assertFalse(new Pop3Discovery().checkResourceType(info, 5), "an SMTP greeting is not POP3");

        Pop3Discovery pd = new Pop3Discovery();
        pd.setProperties(props("targetAddress", "127.0.0.1", "popPort", "3110", "userName", "mailuser", "passWord", "secret"));
        // Pop3Discovery also runs a test of its own, with the login given as properties.
        assertTrue(pd.test().getTestSucceded());
    }

    @Test
    void imapDiscoveryFindsTheImapServerOnly()
    {
        DiscoveryInfo info = new DiscoveryInfo();
        info.setTargetAddress("127.0.0.1");
        info.setPortNo(3143);
        assertTrue(new ImapDiscovery().checkResourceType(info, 5));
        info.setPortNo(3110);
        // The POP3 port must not pass for IMAP.
        assertFalse(new ImapDiscovery().checkResourceType(info, 5));
    }
}
