/*
 * Tracks outgoing mail health and turns it into alarms and browser notices. Each send is counted
 * through isMailDelayThresholdViolated, and an hourly task compares the delayed share and the
 * notification queue backlog with configured limits to raise or clear a delay alarm.
 * mailServerAudit stores each send in MailServerAudit and raises or clears a down alarm from its
 * failure map. Static flags, seeded from stored alerts at construction and reset by
 * updateAlertProperties, stop an alarm from being raised twice. Thresholds come from
 * mailServerProperties, read once when the single instance is built.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.la.enterprise.startup.StartUPUtil;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.server.NotificationThread;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.server.pns.PNSProvider;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MailServerMonitor {

    private static MailServerMonitor instance = null;
    private static ScheduledExecutorService mailDelayCheckSchedular = null;
    private Properties mailServerProperties = new Properties();
    /**
     * Both counters only ever grow, in isMailDelayThresholdViolated, so the delay percentage
     * covers every mail counted since the class was loaded.
     */
    private static int delayMailCount = 0;
    private static int totalMailCount = 0;

    private Integer clear = OpManagerUtil.getInstance().getClearSeverity();
    private Integer critical = OpManagerUtil.getInstance().getCriticalSeverity();

    /**
     * Latches shared by the hourly task and mailServerAudit: while one is true the matching alarm
     * is not raised again, and only a clear path or updateAlertProperties resets it.
     */
    private static boolean isDelayAlertRaised = false;
    private static boolean isDownAlertRaised = false;

    private LogUser mailLogs = LogMgr.getLogUser("MAILLOGS");

    /**
     * Properties are loaded first because every threshold lookup depends on them; the flags are
     * then restored so an alarm already stored is not raised again after a restart.
     */
    private MailServerMonitor() {

        this.readMailServerProperties();
        this.loadAlertStatusVariables();
    }

    public static MailServerMonitor getInstance() {

        if (instance == null) {
            instance = new MailServerMonitor();
        }
        return instance;
    }

    /**
     * Runs the check at once and then every hour on its own single-thread executor; each call
     * starts another executor and another schedule.
     */
    public void schedlueMailDelayCheck() {
        ScheduledExecutorService mailDelayCheckSchedular = Executors.newSingleThreadScheduledExecutor();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isDelayOccurred = isDelayOccurred();
                    boolean isMailAvailableInQueue = isMailAvailableInQueue();
                    // Both conditions are needed: for example 6 delayed out of 10 gives 60, which
                    // meets the default 50, but a backlog of 4 under the default 10 leaves the
                    // alarm unraised.
                    if (isDelayOccurred && isMailAvailableInQueue) {
                        if (isDelayAlertRaised) {
                            return;
                        }
                        isDelayAlertRaised = true;
                        mailLogs.log("Going to raise the Mail Server Delay alert", 3);
                        handleMailServerAlert(critical, "MailServerMonitor_Delay", NmsUtil.GetString("webclient.mail.server.delay.alarmMsg"), "MAIL_SERVER_DELAY", "MailServer Delay Alarm");
                        Properties props = new Properties();
                        props.put("statusCode", 1001);
                        props.put("msgType", "infoMsg");
                        showMessageInUI(props);
                    } else if (isDelayAlertRaised && !isDownAlertRaised) {
                        isDelayAlertRaised = false;
                        mailLogs.log("Going to clear the Mail Server Delay alert", 3);
                        handleMailServerAlert(clear, "MailServerMonitor_Delay", NmsUtil.GetString("webclient.mail.server.clear"), "MAIL_SERVER_CLEAR", "MailServer Delay Alarm");
                        Properties props = new Properties();
                        props.put("statusCode", 1003);
                        props.put("msgType", "successMsg");
                        showMessageInUI(props);
                    }
                } catch (Exception ex) {
                    mailLogs.log("Exception occurred while running mailDelayCheckSchedular task :: " + ex, 3);
                }
            }
        };
        mailDelayCheckSchedular.scheduleAtFixedRate(task, 0, 1, TimeUnit.HOURS);
    }

    /**
     * When the file is missing or unreadable the failure is only logged and the properties stay
     * empty, so every lookup falls back to its default.
     */
    private void readMailServerProperties() {
        FileInputStream in = null;
        try {
            String fileName = FileConstants.CONF_DIR + File.separator + "mailServer.properties";
            in = new FileInputStream(new File(fileName));
            mailServerProperties.load(in);
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while executing getMailServerProperties() :: " + ex,  3);  
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                mailLogs.log("Exception occurred while closing FileInputStream Object :: " + e,  3);  
            }
        }
    }

    public Properties getMailServerProperties() {
        return this.mailServerProperties;
    }

    private void loadAlertStatusVariables() {
        try {
            // Any stored alert for this entity that matches the severity filter marks the alarm as
            // already raised; a failed query leaves both flags false.
            Criteria cri = new Criteria(new Column("Alert", "ENTITY"), "MailServerMonitor_Down", 0);
            cri = cri.and(new Criteria(new Column("Alert", "SEVERITY"), Integer.valueOf(5), 1));
            DataObject obj = DataAccess.get("Alert", cri);
            if (!obj.isEmpty()) {
                isDownAlertRaised = true;
            }
            cri = new Criteria(new Column("Alert", "ENTITY"), "MailServerMonitor_Delay", 0);
            cri = cri.and(new Criteria(new Column("Alert", "SEVERITY"), Integer.valueOf(5), 1));
            obj = DataAccess.get("Alert", cri);
            if (!obj.isEmpty()) {
                isDelayAlertRaised = true;
            }
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while executing MailServerMonitor.loadAlertStatusVariables() :: " + ex,  3);
        }
    }
    
     /**
      * Only a status of "true", in any case, resets a flag; any entity other than the down entity
      * resets the delay flag, and a null status throws and is logged.
      */
     public void updateAlertProperties(String entity, String status) {
        try{
            if(status.equalsIgnoreCase("true")){
                if("MailServerMonitor_Down".equals(entity)){
                    isDownAlertRaised = false;
                }else{
                    isDelayAlertRaised = false;
                }
            }
        }catch(Exception ex){
           mailLogs.log("Exception occurred while executing MailServerMonitor.updateAlertProperties() :: " + ex,  3); 
        }
    }

    /**
     * Integer division truncates: 1 delayed out of 3 gives 33, and 3 out of 5 gives 60. With no
     * mails the result is 0, which fails any positive setting. A non-numeric setting is logged and
     * counts as no delay.
     */
    private boolean isDelayOccurred() {

        try {
            int actualDelayPercentage = 0;
            if (delayMailCount != 0 && totalMailCount != 0) {
                actualDelayPercentage = (delayMailCount * 100) / totalMailCount;
            }
            int configuredDelayPercentage = Integer.parseInt(mailServerProperties.getProperty("mail.delay.percentage", "50"));
            return actualDelayPercentage >= configuredDelayPercentage;
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while executing MailServerMonitor.isDelayOccurred() :: " + ex,  3);
        }
        return false;
    }

    /**
     * The threshold is inclusive, so with the default 2000 a send taking exactly 2000 ms counts as
     * delayed; a non-numeric setting throws to the caller before anything is counted.
     */
    public void isMailDelayThresholdViolated(long milliSeconds) {
        long mailDelayThreshold = Long.parseLong(mailServerProperties.getProperty("mail.delay.threshold", "2000"));
        ++totalMailCount;
        if (mailDelayThreshold <= milliSeconds) {
            ++delayMailCount;
        }
    }

    private boolean isMailAvailableInQueue() {
        int mailQueueThreshold = Integer.parseInt(mailServerProperties.getProperty("mail.queue.threshold", "10"));
        // The backlog is the number of mails that entered NotificationThread minus the number that
        // left it.
        int actualCountInQueue = NotificationThread.countAtEntry - NotificationThread.countAtExit;
        return actualCountInQueue >= mailQueueThreshold;
    }

    /**
     * The down check runs first, so the alarm state changes even when the audit insert then fails.
     * A null or empty map records the send as successful.
     */
    public void mailServerAudit(String module, String mail_source, String fromAddress, String toAddress, String subject, long time, long timeTaken, Map failureReasonMap) {
        try {
            checkAndRaiseMailDownAlert(failureReasonMap);
            boolean status = true;
            String failureReason = "";
            if (failureReasonMap != null && !failureReasonMap.isEmpty()) {
                status = false;
                failureReason = failureReasonMap.get("failureReason") != null ? (String)failureReasonMap.get("failureReason") : "";
            }
            // HTML line breaks in the reason become spaces before it is stored.
            failureReason = failureReason.replaceAll("<br>", " ");
            DataObject data = DataAccess.constructDataObject();
            Row row = new Row("MailServerAudit");
            // The module is a resource key, so the translated text is stored; null fields are
            // stored as empty strings.
            row.set("MODULE", module != null ? NmsUtil.GetString(module) : "");
            row.set("SOURCE", mail_source != null ? mail_source : "");
            row.set("FROMADDRESS", fromAddress != null ? fromAddress : "");
            row.set("TOADDRESS", toAddress != null ? toAddress : "");
            row.set("SUBJECT", subject != null ? subject : "");
            row.set("TIME", time);
            row.set("TOTALTIME", timeTaken);
            row.set("STATUS", status);
            row.set("FAILUREREASON", failureReason);
            data.addRow(row);
            DataAccess.add(data);
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while executing MailServerMonitor.mailServerAudit() :: " + ex,  3);
        }
    }

    /**
     * A non-empty map raises the down alarm only when isMailServerDown is "true"; a non-empty map
     * without it changes nothing. A null or empty map means the send worked, which clears a raised
     * alarm.
     */
    private void checkAndRaiseMailDownAlert(Map failureReasonMap) {
        if (failureReasonMap != null && !failureReasonMap.isEmpty()) {
            String isMailServerDown = failureReasonMap.get("isMailServerDown") != null ? (String)failureReasonMap.get("isMailServerDown") : "false";
            if (isDownAlertRaised || !"true".equals(isMailServerDown)) {
                return;
            }
            isDownAlertRaised = true;
            mailLogs.log("Going to raise the Mail Server Down alert", 3);
            handleMailServerAlert(critical, "MailServerMonitor_Down", NmsUtil.GetString("webclient.mail.server.down.alarmMsg"), "MAIL_SERVER_DOWN", "MailServer Down Alarm");
            Properties props = new Properties();
            props.put("statusCode", 1002);
            props.put("msgType", "errorMsg");
            showMessageInUI(props);
        } else if (isDownAlertRaised) {
            isDownAlertRaised = false;
            mailLogs.log("Going to clear the Mail Server Down alert", 3);
            handleMailServerAlert(clear, "MailServerMonitor_Down", NmsUtil.GetString("webclient.mail.server.up"), "MAIL_SERVER_UP", "MailServer Down Alarm");
            Properties props = new Properties();
            props.put("statusCode", 1004);
            props.put("msgType", "successMsg");
            showMessageInUI(props);
        }
    }

    private void handleMailServerAlert(int severity, String entity, String message, String alarmCode, String eventType) {
        // On the central admin server of a distributed setup no event is generated, and the
        // message is only logged.
        if (NmsUtil.isFWADistributed && StartUPUtil.getInstance().isAdminServer()) {
            mailLogs.log("Alert not generated for FWADE Central Server| Message : " + message, 3);
            return;
        }
        String host = "localhost";
        try {
            // A trailing dot is stripped from the canonical name, so "host.local." becomes
            // "host.local"; if the lookup fails the event uses "localhost".
            host = InetAddress.getLocalHost().getCanonicalHostName();
            host = host.endsWith(".") ? host.substring(0, host.length() - 1) : host;
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while getting Hostname in MailServerMonitor.handleMailServerAlert() :: " + ex,  3);
        }
        // The same entity is used for the raise and the clear of each alarm, which lets the clear
        // event match the raised one.
        OpManagerServerUtil.generateEvent(host, severity, entity, "MailServer", message, alarmCode, "MailServer", eventType);
    }

    private void showMessageInUI(Properties props) {
        // Setting hide.ui.topband to true suppresses every notice while still leaving alarms and
        // audits in place.
        boolean hideUIBand = Boolean.parseBoolean(mailServerProperties.getProperty("hide.ui.topband", "false"));
        if (hideUIBand) {
            return;
        }
        try {
            JSONObject dataObj = APIUtil.getInstance().propertiesToJSONObject(props);
            JSONObject notifObj = new JSONObject();
            // The status code and message type are wrapped under showMailServerStatusInstantly and
            // pushed to every connected session.
            notifObj.put("showMailServerStatusInstantly", dataObj);
            PNSProvider.sendToAllConnectedSessions(notifObj.toString());
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while executing MailServerMonitor.showMessageInUI() :: " + ex, 3);
        }
    }

    /**
     * Looks up the report definition for the mail audit report by its name and returns its ID, or
     * -1 when the lookup fails or throws.
     */
    public long getMailServerAuditID() {
        long id = -1L;
        try {
            Criteria crit = new Criteria(new Column("ReportDefinition", "NAME"), "webclient.reports.Mail.Audit", 0);
            DataObject obj = DataAccess.get("ReportDefinition", crit);
            if (obj != null) {
                Row r = obj.getRow("ReportDefinition");
                id = r.getLong("ID");
            }
        } catch (Exception ex) {
            mailLogs.log("Exception occurred while executing MailServerMonitor.getMailServerAuditID() :: " + ex, 3); 
        }
        return id;
    }

}
