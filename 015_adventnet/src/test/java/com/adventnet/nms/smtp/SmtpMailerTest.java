/*
 * Sends one message through SmtpMailer to an in-process GreenMail SMTP server and inspects what
 * arrived: subject, both the plain and the HTML body, and the copy recipient.
 */
package com.adventnet.nms.smtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.log.LogMgr;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** SmtpMailer's forms with copies and an HTML body, against a GreenMail SMTP server. */
class SmtpMailerTest
{
    GreenMail mail;

    @BeforeEach
    void start() throws Exception
    {
        LogMgr.init(".", "conf/logging_parameters.conf");
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
    }

    @AfterEach
    void stop()
    {
        mail.stop();
    }

    @Test
    void sendsTextAndHtmlToTheRecipientsAndTheCopies() throws Exception
    {
        // Port 0 in the setup lets the system choose the port; the chosen one is read back and
        // handed to the mailer as a string.
        String port = String.valueOf(mail.getSmtp().getPort());
        SmtpMailer mailer = new SmtpMailer("127.0.0.1", "nms@localhost", new String[] {"ops@localhost"},
            new String[] {"boss@localhost"}, "Node down", null, null, null, port, false, false);
        assertTrue(mailer.sendMessage("router1 is down", "<b>router1</b> is down", "HTML"));

        MimeMessage[] received = mail.getReceivedMessages();
        // GreenMail stores one message per recipient, so one To address and one Cc address give
        // two messages.
        assertEquals(2, received.length);
        assertEquals("Node down", received[0].getSubject());
        String body = GreenMailUtil.getBody(received[0]);
        assertTrue(body.contains("router1 is down"));
        assertTrue(body.contains("<b>router1</b> is down"));
        assertEquals("boss@localhost", received[0].getHeader("Cc")[0]);
    }
}
