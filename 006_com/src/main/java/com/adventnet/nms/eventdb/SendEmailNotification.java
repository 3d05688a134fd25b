/*
 * Sends one alert by email, either on its own thread through run or by a direct call to sendEmail,
 * using the settings and helpers of a SendEmail action. sendEmail reads the subject, body and
 * addresses from the action's properties and lets the action fill in the message for this alert.
 * It then chooses plain, SMS-style or HTML sending from the MAILFORMAT value and records the
 * outcome in the notification logs. Failures are caught, logged and passed to the action's error
 * log, and alerts whose ALARMCODE is "testCode" also get a note explaining the failure.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.server.util.LogVariables;
import com.adventnet.me.opmanager.server.util.PersistLogs;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements Runnable so a mail can be sent off the caller's thread; run calls sendEmail and drops
 * the returned alert.
 */
public class SendEmailNotification extends FilterAction implements Runnable {

    private Alert alert;

    private SendEmail mailAction;

	/**
	 * Log channel named NOTIFLOGS for success and failure lines, kept apart from the level 4 debug
	 * traces written to NmsLogMgr.NOTIFICATION.
	 */
	private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");
	
    public SendEmailNotification(Alert alt, SendEmail action) {
        mailAction = action;
        alert = alt;
    }

    public void run() {
        sendEmail();
    }

    public Alert sendEmail() {
        try {
            Properties emailProps = mailAction.getProperties();

            String body = (String) emailProps.get("message");

            String subject = (String) emailProps.get("subject");
            Properties alertProps = alert.getProperties();
            NmsLogMgr.NOTIFICATION.log("alertProps " + alertProps, 4);
            String alarmCode = (String) alertProps.get("ALARMCODE");
            String deviceName = alertProps.getProperty("source");
            NmsLogMgr.NOTIFICATION.log("alertProps " + alertProps, 4);
            Vector<String> v = new Vector<String>();
            // A missing ALARMCODE becomes an empty string, so the equalsIgnoreCase checks below
            // need no null test.
            if (alarmCode == null) {
                alarmCode = "";
            }
            // Test alerts, or a JVM started with mailserver.retry.once=true, turn on the action's
            // mail connection retry before sending.
            if (alarmCode.equalsIgnoreCase("testCode") || "true".equals(System.getProperty("mailserver.retry.once"))) {
                mailAction.setRetryMailConnection(true);
            }
            Properties msgProp = new Properties();
            // The action fills the subject and body templates with this alert's values, and the
            // filled copies replace the raw templates read above.
            msgProp = mailAction.getMessage(alert, deviceName, alarmCode, subject, body);

            body = msgProp.getProperty("message");
            subject = msgProp.getProperty("subject");

            NmsLogMgr.NOTIFICATION.log("Alarmcode = " + alarmCode, 4);
            NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL message is>>" + body, 4);
            NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL subject is>>" + subject, 4);
            String from = parseStr((String) emailProps.get("fromAddress"), alert);

            Vector toAddrVec = new Vector();
            // The configured To string is turned into a list for this alert and copied into the
            // String array sendMail expects; CC is handled the same way below.
            toAddrVec = mailAction.getToAddressVec(alert, (String) emailProps.get("toAddress"));
            String[] arrayTo = new String[toAddrVec.size()];
            arrayTo = (String[]) toAddrVec.toArray(new String[toAddrVec.size()]);

            Vector ccAddrVec = new Vector();
            ccAddrVec = mailAction.getToAddressVec(alert, (String) emailProps.get("ccAddress"));
            String[] arrayCC = new String[ccAddrVec.size()];
            arrayCC = (String[]) ccAddrVec.toArray(new String[ccAddrVec.size()]);
            String mailformat = (String) emailProps.get("MAILFORMAT");
            String attachfileName = (String) emailProps.get("attachedfileName");
            SmtpMailer mailer = null;
            boolean res = false;
            // "PLAIN" sends the body with no format or HTML, "EMAIL_SMS" passes that format with
            // no HTML, and any other value builds HTML from the action's template, the alert
            // properties and the filled message properties.
            if (mailformat.equals("PLAIN")) {
                mailAction.sendMail(body, null, null, null, subject, arrayTo, arrayCC, from, attachfileName);
            } else if (mailformat.equals("EMAIL_SMS")) {
                mailAction.sendMail(body, null, "EMAIL_SMS", null, subject, arrayTo, arrayCC, from, attachfileName);
            } else {
                String htmlMsg = mailAction.modifyMessage(mailAction.getHtmlMessage(), alert.getProperties(), msgProp);
                mailAction.sendMail(body, htmlMsg, mailformat, null, subject, arrayTo, arrayCC, from, attachfileName);
            }

            // A failed server connection is stored as an error notification log for the device,
            // except for test alerts; success is logged only when the connection did not fail.
            if (!alarmCode.equalsIgnoreCase("testCode") && mailAction.isMailServerConnectionFailed()) {
                isErrorLogged = true;
                (new PersistLogs())
                        .addNotificationLog(
                                deviceName,
                                new Long(mailAction.profileID),
                                LogVariables.getInstance().error,
                                (NmsUtil.GetString("webclient.mailserver.unabletoconnect") + " " + NmsUtil
                                        .GetString("webclient.settings.generr")) + " "
                                        + NmsUtil.GetString("webclient.api.ui.event.entity") + ": "
                                        + alert.getEntity(), alert.getEntity());
            } else if (!mailAction.isMailServerConnectionFailed()) {
			notificationLogs.log(NmsUtil.GetString("Email sent successfully"),
				3);
            }

        } catch (IOException ie) {
			notificationLogs.log(NmsUtil.GetString("IOException occured while Sending Email:") + ie, 3);
            ie.printStackTrace();
            Properties alertProps = alert.getProperties();
            String alarmCode = (String) alertProps.get("ALARMCODE");
            // For test alerts the note tells whoever ran the test that sending failed.
            if ("testCode".equalsIgnoreCase(alarmCode)) {
                String note = "IOException occured while Sending Email";
                alert.setNotes(note);
            }
            mailAction.addErrorLog(alert, ie);
        } catch (Exception ex) {
			notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action.") + ex.getMessage(),
				1);
            ex.printStackTrace();
            Properties alertProps = alert.getProperties();
            String alarmCode = (String) alertProps.get("ALARMCODE");
            // A test alert's note is the exception message plus a general error text, or a fixed
            // hint when the message is null or empty.
            if ("testCode".equalsIgnoreCase(alarmCode)) {
                String message = ex.getMessage();
                if (message != null && !"".equals(message)) {
                    alert.setNotes(message + "<br>" + NmsUtil.GetString("webclient.settings.generr"));
                } else {
                    String note = "Exception occured while executing Send Email action. Please verify the settings for the same";
                    alert.setNotes(note);
                }
            }
            mailAction.addErrorLog(alert, ex);
        }
        // Returns the same alert that was passed in, carrying any note set above.
        return alert;
    }
}
