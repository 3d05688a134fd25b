/*
 * Tests whether an SMTP server accepts a connection and reads stored mail server settings. The
 * settings getters delegate to RelationalMailServer, using id 1 for the primary server and 2 for
 * the secondary. The checkMailServer overloads all lead to the seven-argument form, which opens
 * and closes a JavaMail SMTP transport and returns a boolean. The reason for the latest outcome is
 * kept in the static failureReason, read through getFailureReason. That field is shared by all
 * callers, so it should be read right after one's own check.
 */
package com.adventnet.me.opmanager.server.util;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * MailServerHandler includes functions which get mail server
 * settings and check whether the smtp server provided is connectable.
 */
public class MailServerHandler {

    private static MailServerHandler handler = null;
    /**
     * Empty until the first check; afterwards null on success, or a localized or raw message on
     * failure.
     */
    private static String failureReason = "";
    private static LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");

    private void MailServerHandler() {
    }

    public static MailServerHandler getInstance() {
        if (handler == null) {
            handler = new MailServerHandler();
        }
        return handler;
    }

    public static String getFailureReason() {
        return failureReason;
    }

    public static Properties getPrimaryMailServer() {
        return RelationalMailServer.getInstance().getMailServerSettings(1);
    }

    public static Properties getSecondaryMailServer() {
        return RelationalMailServer.getInstance().getMailServerSettings(2);
    }

    /**
     * When isAuthenticate is false the credentials are dropped, so the connection below is
     * attempted without authentication.
     */
    public static boolean checkMailServer(String mailServer, String port, String userName, String password, boolean isAuthenticate) {
        if (isAuthenticate) {
            return checkMailServer(mailServer, port, userName, password);
        }
        return checkMailServer(mailServer, port, null, null);
    }

    /**
     * Plain connection with no SSL, no STARTTLS and no timeout.
     */
    public static boolean checkMailServer(String mailServer, String port, String userName, String password) {
        return checkMailServer(mailServer, port, userName, password, false, null, false);
    }

    /**
     * As above over SSL (isSecureMode) or STARTTLS (isTlsMode); timeout, in seconds, bounds the
     * connection and each read when given.
     */
    public static boolean checkMailServer(String mailServer, String port, String userName, String password, boolean isSecureMode, String timeout, boolean isTlsMode) {
        Transport transport = null;

        int ctr;
        try {
            boolean authReq = false;
            Properties props = new Properties();
            props.put("mail.smtp.host", mailServer);
            props.put("mail.smtp.port", port);
            props.put("mail.smtp.ssl.enable", String.valueOf(isSecureMode));
            props.put("mail.smtp.starttls.enable", String.valueOf(isTlsMode));
            // Example: timeout "30" becomes "30000" ms for both connect and read. A non-numeric
            // value throws NumberFormatException, which neither catch block handles, so it reaches
            // the caller.
            if (timeout != null && timeout.trim().length() > 0) {
                String ms = String.valueOf(Long.parseLong(timeout.trim()) * 1000);
                props.put("mail.smtp.connectiontimeout", ms);
                props.put("mail.smtp.timeout", ms);
            }
            boolean isAuthenticate = true;
            // Authentication is used unless both the user name and the password are null or blank;
            // one non-blank value is enough.
            if ((userName == null || userName.trim().equals("")) && (password == null || password.trim().equals(""))) {
                props.put("mail.smtp.auth", "false");
                isAuthenticate = false;
            } else {
                props.put("mail.smtp.auth", "true");
            }

            Session mailSession = null;

            mailSession = Session.getInstance(props, null);

            transport = mailSession.getTransport("smtp");
            if (isAuthenticate) {
                // Passes the host explicitly with the credentials, while connect() with no
                // arguments takes host and port from the session properties.
                transport.connect(mailServer, userName, password);
            } else {
                transport.connect();
            }

            // The transport is closed on both branches, so no connection outlives the check.
            if (transport.isConnected()) {
                transport.close();
                transport = null;
                failureReason = null;
                return true;
            } else {
                transport.close();
                transport = null;
                failureReason = "Unable to connect to the smtp server";
                return false;
            }
        } catch (AuthenticationFailedException authFailed) {
            // Localized message that names the server and asks for the user name to be checked.
            failureReason = NmsUtil.GetString("webclient.admin.mailserver.authfailedfor") + " " + mailServer + ". " + NmsUtil.GetString("webclient.admin.mailserver.checkusername");
            return false;
        } catch (MessagingException messagingException) {
            messagingException.printStackTrace();
            
            notificationLogs.fail("Exception occured while sending mail", messagingException);
            
            Exception e = messagingException;
            // Message texts are tested in order (sender domain, port, unknown host), and the first
            // match sets a localized reason and returns.
            if (e.getMessage().indexOf("Domain of sender") != -1) {
                failureReason = NmsUtil.GetString("webclient.admin.mailserver.invaliddomain");
                return false;

            }
            if (e.getMessage().indexOf("port:") != -1) {
                failureReason = NmsUtil.GetString("webclient.admin.mailserver.invalidport");
                return false;
            }
            if (e.getMessage().indexOf("Unknown SMTP host:") != -1) {
                failureReason = NmsUtil.GetString("webclient.admin.mailserver.unknownsmtphost");
                return false;
            }
            // The raw message is the default reason; the chain walk below may replace it.
            failureReason = messagingException.getMessage();
            // Follows getNextException through the chain. For each SendFailedException with
            // invalid addresses, the reason becomes a localized prefix plus the addresses, so the
            // last such exception wins. For example, invalid a@x and b@y give the prefix followed
            // by " a@x b@y".
            do {
                if (e instanceof SendFailedException) {
                    SendFailedException sfex = (SendFailedException) e;
                    Address[] invalid = sfex.getInvalidAddresses();
                    if (invalid != null) {
                        if (invalid != null) {
                            String detailError = "";
                            for (ctr = 0; ctr < invalid.length; ctr++) {
                                System.err.println("         " + invalid[ctr]);
                                detailError += " " + invalid[ctr];
                            }
                            failureReason = NmsUtil.GetString("webclient.mailserver.error.cantsendmailsto") + detailError;
                        }

                    }
                }
            } while (e instanceof MessagingException && (e = ((MessagingException) e).getNextException()) != null);
            // Every failure path ends in false, whatever the exception type.
            if (e instanceof SendFailedException) {
                return false;
            }
            return false;
        }
    }
}
