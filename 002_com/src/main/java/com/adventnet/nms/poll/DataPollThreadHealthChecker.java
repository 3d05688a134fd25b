/*
 * Runs a watchdog loop that wakes once per configured interval to find a data-poll scheduler that
 * has stopped taking work. The scheduler counts as stuck when its last query time and its active
 * poll data minimum time are both older than one interval and the database still reports active
 * poll data. A stuck scheduler gets a thread dump and, when alerting is on, a critical event, a
 * mail and an admin banner. triggeredActions and needToGenClearAlert limit this to once per stuck
 * period and let the next healthy round clear the event and the banner. The loop clears any
 * leftover event when it starts.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.me.opmanager.rebrand.RebrandingUtil;
import com.adventnet.me.opmanager.server.DataCollLogger;
import com.adventnet.me.opmanager.server.MonitoringLogger;
import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.me.opmanager.watchdog.dc.FailedPDCacheHandler;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.SendEmail;
import com.adventnet.nms.util.NmsUtil;
import com.calvodex.opmanager.server.diagnostics.GenerateThreadDump;
import com.calvodex.opmanager.server.info.OpManagerInfoFetcher;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

// PNS=PollNameScheduler
class DataPollThreadHealthChecker implements Runnable {

  /**
   * Serves both as the wait between checks and as the age at which the scheduler counts as stuck.
   */
  long pnsBlockedTimeInMS = 20 * 60 * 1000; // 20 mins
  boolean alertingEnabled = true;
  /**
   * Set when a critical event is raised, so the healthy branch knows there is something to clear.
   */
  boolean needToGenClearAlert = false;
  /**
   * The same key adds the banner and later removes it.
   */
  String bannerKey = "OpManagerPNSSchedling";

  DataPollThreadHealthChecker() {
    // The setting is in minutes: the default 20 gives 20 × 60 × 1000 = 1,200,000 ms.
    pnsBlockedTimeInMS = FailedPDCacheHandler.getIntegerConfigValue("PNSWatchDog_BlockedTimeInMins",20) * 60 * 1000; // default took as 20 mins
    alertingEnabled =  FailedPDCacheHandler.getBooleanConfigValue("PNSWatchDog_EnableAlerting", true);
    MonitoringLogger.printLog(1, "PNS :: Trigger if thread is unresnponsive for more than "+pnsBlockedTimeInMS+" ms | Alert "+alertingEnabled );
  }
  /**
   * Keeps the thread dump, alert and mail to once per blocked period. It is reset in the healthy
   * branch, whether or not alerting is enabled.
   */
  private boolean triggeredActions = false;

  @Override
  public void run() {
    MonitoringLogger.printLog(1, "PNS :: Datapoll health checker running");
    // Clears an event left open from an earlier run; the call does nothing if no such alert exists
    // or if it is already clear.
    checkAndClearTheAlert(NmsUtil.GetString("opm.datapoll.thread.unresponsive.rearm.startup")); //NO I18N
    while (true) {
      try {
        // Waits first, so the first check comes one full interval after start; an interrupt is
        // swallowed and the loop goes on.
        Thread.sleep(pnsBlockedTimeInMS);
      }catch(Exception e){
          
      }

      // Renaming with the current time lets a thread dump show when this round began.
      Thread.currentThread().setName("DataPollThreadHealthChecker :: "+(new Date(System.currentTimeMillis()))); //NO I18N
      try {
        boolean needToTriggerActions = false;
        Scheduler dataPollScheduler = Scheduler.getScheduler("datapoll"); //NO i18N
        int activePDsCount = -1;
        // A missing or dead scheduler skips the round without touching triggeredActions or the
        // alert.
        if (dataPollScheduler == null || !dataPollScheduler.isAlive()) {
          continue;
        }
        long numPds = Collector.pollmgr.getCount();
        // With no poll data there is nothing to check this round.
        if (numPds <= 0) {
          continue;
        }

        // Example: interval 1,200,000, now 5,000,000, cutoff 3,800,000; a last query time of
        // 3,000,000 and a minimum time of 3,500,000 are both older, so the scheduler counts as
        // stuck. A last query time of 0 is never flagged.
        if (((PollNameScheduler)dataPollScheduler).getLastQuriedTime() > 0 && ((PollNameScheduler)dataPollScheduler).getLastQuriedTime() < (System.currentTimeMillis() - pnsBlockedTimeInMS)
            && ((PollNameScheduler)dataPollScheduler).getActivePDsMinTime() < (System.currentTimeMillis() - pnsBlockedTimeInMS)) {
          if (NmsUtil.isDBConnectionAlive) {
            // The database count confirms that work is pending; with a count of 0 nothing is
            // triggered.
            activePDsCount = OpManagerDBUtil.getInstance().getActivePDsCount();
            if (activePDsCount > 0) {
              needToTriggerActions = true;
            }
          } else {
            MonitoringLogger.printLog(1, "PNS :: Unable to check active PDs count as DB Connection is not alive. Skipping alerting");
          }
        } else {
          if (alertingEnabled) {
            // Clears only an event this checker raised, and removes the banner with it.
            if (needToGenClearAlert) {
              checkAndClearTheAlert(NmsUtil.GetString("opm.datapoll.thread.unresponsive.rearm"));//NO i18N
              OpManagerInfoFetcher.getInstance().removeInstantAlert(bannerKey);
              needToGenClearAlert = false;
              // reset triggeredActions when the pns is in sane mode.
              triggeredActions = false;
            }
          }
          // Re-arms the actions on any healthy round, including when alerting is off and the block
          // above never runs.
          triggeredActions = false;
        }

        // Fires once per stuck period, because later stuck rounds find triggeredActions true until
        // a healthy round resets it.
        if (!triggeredActions && needToTriggerActions) {
          DataCollLogger.printLog(1, "PNS :: Datapoll thread health checker :: LastQueriedTime = " + ((PollNameScheduler)dataPollScheduler).getLastQuriedTime() + " | Active PDs MinTime = " + ((PollNameScheduler)dataPollScheduler).getActivePDsMinTime() + " | Active PD Count = " + activePDsCount);

          // The dump runs on its own thread so this loop is not held up while it is taken.
          new Thread(() -> GenerateThreadDump.getInstance().generate(2, 30)).start(); //NO I18N

          if (alertingEnabled) {
            String message = NmsUtil.GetString("opm.datapoll.thread.unresponsive.message.alarm"); //NO I18N
            OpManagerServerUtil.generateEvent("System", OpManagerUtil.getInstance().getCriticalSeverity(), "DatapollThreadBlocked", "OpManager", message, "Datapoll_thread_blocked",""); //NO I18N
            needToGenClearAlert = true;
            String productName = RebrandingUtil.getInstance().getRebrandProps().getProperty("productName");
            // Prefixes the branded product name when one is configured.
            String subject = productName!=null ? productName + " - "+ message : message;
            SendEmail se = new SendEmail();
            se.sendMail(message, null, null, null, subject, null, null, null);
            initiateBannerMessage();
          }
          triggeredActions = true;
        }
      } catch (Exception ex) {
        // Any failure ends only this round, and the loop carries on.
        MonitoringLogger.printErr(1, "PNS :: DatapollThreadHealthChecker : Exception while checking datapoll thread health ", ex);
      }

    }
  }

  /**
   * Clears the DatapollThreadBlocked event only when an alert for it exists and is not already at
   * clear severity; every failure is logged rather than thrown.
   */
  private void checkAndClearTheAlert(String message) {
    AlertAPI api = null;
    try {
      api = (AlertAPI)NmsUtil.getAPI("AlertAPI"); //NO I18N
    } catch (Exception ex) {
      MonitoringLogger.printErr(1, "PNS :: Exception occured while getting AlertAPI", ex);
      return;
    }
    Alert alert = null;
    try {
      // Checking the alert out locks it, so it is unlocked right after, before the severity is
      // read.
      alert = api.checkOutIfAvailable("DatapollThreadBlocked"); //NO I18N
    } catch (Exception ex) {
      MonitoringLogger.printErr(1, "PNS :: Exception occured while getting the Alert", ex);
    }

    if (alert == null) {
      return;
    }
    try {
      api.unlock(alert);
    } catch (Exception ex) {
      MonitoringLogger.printErr(1, "PNS :: Exception occured while unlocking the alert", ex);
    }
    if (alert.getSeverity() == NmsWrapperUtil.getSeverityInfo().getClear()) {
      return;
    }
    try {
      // The clear event reuses the entity, source and category of the critical event so it matches
      // that alert.
      OpManagerServerUtil.generateEvent("System", NmsWrapperUtil.getSeverityInfo().getClear(), "DatapollThreadBlocked", "OpManager", message, "Datapoll_thread_blocked",""); //NO I18N
    } catch (Exception ex) {
      MonitoringLogger.printErr(1, "PNS :: Exception occured while clearing the alert", ex);
    }
  }

  /**
   * Wraps the banner text as JSON under data, marks it for admins only with a notifyInterval of
   * 3600, and only logs on failure.
   */
  private void initiateBannerMessage() {
    try {
      String message = NmsUtil.GetString("opm.datapoll.thread.unresponsive.message.banner");
      Properties dataProps = new Properties();
      dataProps.put("showInstantNotification", message);
      JSONObject jsonObj = APIUtil.getInstance().propertiesToJSONObject(dataProps);
      Map notifProps = new Properties();
      notifProps.put("data", jsonObj.toString());
      notifProps.put("showAdminOnly", Boolean.TRUE);
      notifProps.put("notifyInterval", 3600);
      OpManagerInfoFetcher.getInstance().addInstantAlert(bannerKey, notifProps); //NO I18N
      MonitoringLogger.printLog(1, "PNS :: Initiated banner message for PollNameScheduler scheduling problem");
    } catch (Exception ex) {
      MonitoringLogger.printErr(1, "PNS :: Exception while initiating banner message for PollNameScheduler scheduling problem", ex);
    }
  }
}
