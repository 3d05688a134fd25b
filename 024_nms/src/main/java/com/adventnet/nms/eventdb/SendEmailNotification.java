/*
 * Sends one email for an alert using a SendEmail action's settings, either directly or as a
 * Runnable through run. sendEmail takes the message and subject templates from the action and has
 * the action fill in alert values. It resolves the To and Cc lists and chooses the body form from
 * MAILFORMAT: PLAIN, EMAIL_SMS, or any other value as HTML. Mail goes through the Office 365
 * handler when its override flag is set, and otherwise through the action's own sendMail. Failures
 * are logged and passed to the action's addErrorLog; for test alarms they are also written into
 * the alert's notes.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.server.util.LogVariables;
import com.adventnet.me.opmanager.server.util.PersistLogs;
import com.adventnet.me.opmanager.service.tpiservice.handler.Office365TPIHandler;
import com.adventnet.netflow.flow.util.NetFlowExtendedUtil;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Each instance pairs one alert with the action whose settings it uses; the constructor fixes
 * both.
 */
public class SendEmailNotification extends FilterAction implements Runnable {

    private Alert alert;
    private SendEmail mailAction;
    private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");

    public SendEmailNotification(Alert alt, SendEmail action) {
    	this.mailAction = action;
    	this.alert = alt;
    }

    @Override
    public void run() {
        sendEmail();
    }

    public Alert sendEmail() {
        try{        			
        	// Reset for each send and set true only when the mail server connection failed for a
        	// non-test alarm.
        	isErrorLogged = false;
	        Properties emailProps = mailAction.getProperties();
	        String messageText = (String) emailProps.get("message");
	        String subj = (String) emailProps.get("subject");      
			Properties alertProps = alert.getProperties();
			NmsLogMgr.NOTIFICATION.log("alertProps " + alertProps,4) ;
	        String alarmCode = (String) alertProps.get("ALARMCODE");
			String deviceName = alertProps.getProperty("source");
			NmsLogMgr.NOTIFICATION.log("alertProps " + alertProps,4) ;
			Vector attchedAlerts = new Vector() ;

			// The alarm code testCode marks a test send. It forces a retry of the mail connection,
			// skips the connection-failure log below and gets error notes on failure.
			String temp = "testCode" ;
			if(alarmCode == null ){
				// A null code becomes empty so the equalsIgnoreCase calls below cannot throw.
				alarmCode="" ;
			}
			if(alarmCode.equalsIgnoreCase(temp) || "true".equals(System.getProperty("mailserver.retry.once")) ){
				mailAction.setRetryMailConnection(true);
			}
	        Properties msgProp = new Properties();
			// Returns the message and subject with alert values filled in; msgProp is also passed
			// to modifyMessage for HTML.
			msgProp = mailAction.getMessage(alert,deviceName,alarmCode,subj,messageText);
			messageText = msgProp.getProperty("message");
			subj = msgProp.getProperty("subject");
	        NmsLogMgr.NOTIFICATION.log("Alarmcode = "+alarmCode,4) ;
	        NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL message is>>"+messageText,4) ;
	        NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL subject is>>"+subj,4) ;
	        String from = parseStr((String) emailProps.get("fromAddress"),alert);
			Vector<String> toAddrVec = new Vector<String>();			
			// To and Cc address settings are both resolved against the alert by the action before
			// being turned into arrays.
			toAddrVec = mailAction.getToAddressVec(alert,(String)emailProps.get("toAddress"));
			String[] arrayTo = new String[toAddrVec.size()];
			arrayTo = toAddrVec.toArray(new String[toAddrVec.size()]);
			Vector<String> ccAddrVec = new Vector<String>();			
			ccAddrVec = mailAction.getToAddressVec(alert,(String)emailProps.get("ccAddress"));
			String[] arrayCC = new String[ccAddrVec.size()];
			arrayCC = ccAddrVec.toArray(new String[ccAddrVec.size()]);
			String mailformat = (String) emailProps.get("MAILFORMAT") ;
			String attachfileName = (String) emailProps.get("attachedfileName");
			SmtpMailer mailer = null;
			boolean res = false;
			// For NetFlow alarms, this attachment replaces attachfileName only on the SendEmail
			// paths; the Office 365 paths always send attachfileName.
			String otherAttachments = (NetFlowExtendedUtil.getInstance().isAlarmFromNFA(alarmCode))?NetFlowExtendedUtil.getInstance().getEmailAttachmentForNFAAlert(alertProps, false):null;
			if( mailformat.equals("PLAIN") ) {
				if(Office365TPIHandler.mailServerOverride) {
					Office365TPIHandler.getInstance().sendMail(arrayTo, arrayCC, null, messageText, subj, null, attachfileName, alert, mailAction);
				} else {
					if(otherAttachments != null) {
						mailAction.sendMail(messageText, null, null, null, subj, arrayTo, arrayCC, from, otherAttachments);
					} else {
						mailAction.sendMail(messageText, null, null, null, subj, arrayTo, arrayCC, from, attachfileName);
					}
				}
	        }
	        else if( mailformat.equals("EMAIL_SMS") ){
	        	if(Office365TPIHandler.mailServerOverride) {
	        		Office365TPIHandler.getInstance().sendMail(arrayTo, arrayCC, "EMAIL_SMS", messageText, subj, null, attachfileName, alert,mailAction);
	        	} else {
	        		if(otherAttachments != null) {
	        			mailAction.sendMail(messageText, null, "EMAIL_SMS", null, subj, arrayTo, arrayCC, from, otherAttachments);
	        		} else {
	        			mailAction.sendMail(messageText, null, "EMAIL_SMS", null, subj, arrayTo, arrayCC, from, attachfileName);
	        		}
	        	}
	        }	           
	        else { // HTML
	        	String htmlMsg = messageText;
	        	// The HTML body comes from the action's template, not messageText, which is still
	        	// passed alongside it.
	        	htmlMsg = mailAction.getHtmlMessage();
				htmlMsg = mailAction.modifyMessage(htmlMsg, alert.getProperties(), msgProp);
				if(Office365TPIHandler.mailServerOverride) {
					Office365TPIHandler.getInstance().sendMail(arrayTo, arrayCC, mailformat, messageText, subj, htmlMsg, attachfileName, alert, mailAction);
				} else {
					if(otherAttachments != null) {
						mailAction.sendMail(messageText, htmlMsg, mailformat, null, subj, arrayTo, arrayCC, from, otherAttachments);
					} else {
						mailAction.sendMail(messageText, htmlMsg, mailformat, null, subj, arrayTo, arrayCC, from, attachfileName);
					}
				}
	        }
	        // A failed server connection on a non-test alarm is stored as a notification error log
	        // naming the device and the alert's entity.
	        if(!alarmCode.equalsIgnoreCase(temp) && mailAction.isMailServerConnectionFailed()) {
				isErrorLogged = true;
				(new PersistLogs()).addNotificationLog(deviceName,new Long(mailAction.profileID),LogVariables.getInstance().error,NmsUtil.GetString("webclient.mailserver.unabletoconnect")+" "+NmsUtil.GetString("webclient.settings.generr")+" "+NmsUtil.GetString("webclient.api.ui.event.entity")+": "+alert.getEntity(),alert.getEntity());
				
	        }
	        notificationLogs.log(NmsUtil.GetString("Email sent successfully") ,3);
        } catch(IOException ie){
        	notificationLogs.log(NmsUtil.GetString("IOException occured while Sending Email:")+ie ,3);
        	ie.printStackTrace();
			Properties alertProps = alert.getProperties();
			String alarmCode = (String) alertProps.get("ALARMCODE");
			 String temp = "testCode" ;
			// Called on the constant, so a null alarm code just gives false.
			if(temp.equalsIgnoreCase(alarmCode)){
				String note =  "IOException occured while Sending Email";
				alert.setNotes(note);
			}
			mailAction.addErrorLog(alert, ie) ;
        } catch(Exception ex){
        	notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action.")+ex.getMessage() ,1);
        	ex.printStackTrace();
			Properties alertProps = alert.getProperties();
			String alarmCode = (String) alertProps.get("ALARMCODE");
			 String temp = "testCode" ;
			if(temp.equalsIgnoreCase(alarmCode)){
				String message = ex.getMessage();
				// An empty exception message gets a generic note; otherwise the note is the
				// message followed by a general error string.
				if(message == null || "".equals(message)){
					String note =  "Exception occured while executing Send Email action. Please verify the settings for the same";
					alert.setNotes(note);
				}else{
					alert.setNotes(message+"<br>"+NmsUtil.GetString("webclient.settings.generr"));
				}
			}
			mailAction.addErrorLog(alert, ex) ;
        } 
        
        return alert;
    }
}
