/*
 * Reacts to a lost database connection. It either reconnects after a configured wait or alerts and
 * shuts down or restarts the server. handleConnectionFail is the entry point: it may restart
 * during startup, then lets only the first of any concurrent failure reports run disconnect, in
 * the caller's thread or a new one. disconnect reads the reconnection settings and suspends the
 * schedulers through suspendNMS. It sleeps, refreshes the connection pool and resumes through
 * checkAndResumeNMS. The shutcalled flag and the static flags on NmsUtil and PureServerUtils are
 * the state shared between these steps and the rest of the server.
 */
package test;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.me.opmanager.rebrand.RebrandingUtil;
import com.adventnet.mfw.ConsoleOut;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownServer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.FailOverUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.opm.util.DBParamsParser;
import com.adventnet.persistence.ConfigurationParser;
import com.adventnet.start.checks.MickeyErrorAndDBChecks;
import com.adventnet.start.checks.StartupLogUtil;
import com.adventnet.start.opm.StartupHandlerUtil;
import com.calvodex.opmanager.server.performance.assistant.PADataCollectionAudit;

import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Properties;

/**
* Handling connection failures
* 
* When the driver has broken down the session it will raise Exception
* which will result in database connections being lost
* <p>
*
* @see ConnectionBreakHandler
* 
*/
public class ConnectionBreakHandlerImpl implements ConnectionBreakHandler
{
	/**
	 * Guards against handling one outage twice: set by the first failure report and cleared only
	 * after a successful reconnection. It is volatile because it is written from a separate
	 * disconnect thread.
	 */
	private volatile boolean shutcalled = false;
	/**
	 * Number of sleep rounds before the pool refresh. Overwritten from configuration on each
	 * disconnect and kept at its previous value if parsing fails.
	 */
	private int dbConnectionRetryCount = 1;
	/**
	 * Length of one sleep round in seconds.
	 */
	private int dbConnectionRetryInterval = 30;
	private boolean dbreconnection = false;
	/**
	 * Replaced in disconnect by a parameter lookup, so this initial true never decides whether
	 * mail is sent.
	 */
	private Boolean dbDisconnectionMailAlert = true;
	/**
	 * Makes the startup-time restart happen at most once per instance.
	 */
	private boolean restartInvoked = false;

    	private static LogUser msOut  = LogMgr.getLogUser ("MSOUT");

/**
* When a connection break is detected, process clean up
* activities and retry connection and if unable to reestablish 
* connection shut down or restart OpManager.
*
* <p>
*/
	@Override
	public void handleConnectionFail ()
	{
		// The startup restart check is skipped only on a standby server, meaning the
		// primary-server properties file exists and the mode is STANDBY; everywhere else it runs.
		if (!(new File(FileConstants.PRIMARYSERVER_PROPERTIES).exists()) || !(FailOverUtil.getServerMode()
				.equalsIgnoreCase("STANDBY"))) {
			// Boolean.getBoolean is true only when the system property equals "true", ignoring
			// case. An unset property counts as false.
			boolean isStartupInProgress = Boolean.getBoolean("startupInProgress");
			if (isStartupInProgress && !restartInvoked) {
				restartInvoked = true;
				StartupLogUtil.getInstance().log("ConnectionBreakHandlerImpl.handleConnectionFail() called :: isStartupInProgress :" + isStartupInProgress);
				ConsoleOut.println("Restarting the service due to a database disconnection during startup");
				ShutDownServer.restartService();
			}
		}
		System.setProperty("DBDisconnectionDebug", "true");
        boolean firstCall;
        // Check-and-set under the lock, so when several threads report a failure together exactly
        // one sees firstCall true. Later reports do nothing until shutcalled is reset.
        synchronized (this) {
            firstCall = !shutcalled;
            shutcalled = true;
        }
        if (firstCall) {
            NmsUtil.isDBConnectionAlive = false;
            msOut.fail("ConnectionBreakHandler.handleConnectionFail ::: DB Connection failed : setting isDBConnectionAlive as false. ", null);
        // True only when SEPARATE_THREAD_DISCONNECT is set to "true", ignoring case. An unset or
        // other value keeps disconnection in the calling thread.
        boolean sepThreadDisconnect = System.getProperty("SEPARATE_THREAD_DISCONNECT", null) == null ? false : Boolean.parseBoolean(System.getProperty("SEPARATE_THREAD_DISCONNECT"));
			// check has been added because restart would have been already been invoked from MickeyErrorAndDBChecks
			if (!MickeyErrorAndDBChecks.isRestartInvokedAlready) {
                if (sepThreadDisconnect) {
                    msOut.fail("ConnectionBreakHandlerImpl ::: DB Disconnecting in a separate thread...", null);
                    // Running disconnect in a new thread lets the caller return at once instead of
                    // blocking for the whole retry wait.
                    Thread t = new Thread(){
                        @Override
                        public void run() {
                            disconnect();
        }
                    };
                    t.start();
                } else {
                    msOut.fail("ConnectionBreakHandlerImpl ::: Disconnecting in the same thread...", null);
                disconnect();
            }
            } else {
                msOut.fail("ConnectionBreakHandlerImpl ::: Restart has been invoked already from MickeyErrorAndDBChecks...! Hence, skipping DB disconnection logic!", null);
            }
        }
	}

    private void disconnect() {
		String mess1 = "Connection to the Database is lost. Server is being Shut Down";
		String mess2 = "Please Restart the server";
		String mess3 = "Connection to the Database is lost. Trying to reconnect to the Database";
		String mess4 = "Please Wait ...";
		String mess5 = "Could not reconnect to database. Server is being Shut Down";
		String mess6 = "##########################################################";
		String mess7 = "Reconnected to the database";
		// Start of the outage. Its difference from the current time is the duration, in
		// milliseconds, passed to the audit calls below.
		long disconnectionStartTime = System.currentTimeMillis();

		// The outer catch means a failure reading the database parameters leaves dbreconnection at
		// its previous value, false initially, which selects the shutdown branch.
		try {
			DBParamsParser dbParamsParser = DBParamsParser.getInstance(new File(FileConstants.DBPARAMS_CONF));
			dbreconnection = dbParamsParser.isDbReconnectionEnabled();
			System.out.println(NmsUtil.GetString("DBRECONNECTION              ")+dbreconnection);

			ConfigurationParser configParser = new ConfigurationParser(FileConstants.CUSTOMER_CONFIG_XML); //No I18N
			Properties dbConnProps = configParser.getConfigurationProps("DBConnectionProps"); //No I18N

			// The inner try keeps the retry count and interval at their current values when a
			// setting is not a number, while still printing them.
			try {
				dbConnectionRetryCount = Integer.parseInt(dbConnProps.getProperty("DBConnectionRetryCount","1")); //No I18N, Defaulting to a value of 1
				dbConnectionRetryInterval = Integer.parseInt(dbConnProps.getProperty("DBConnectionRetryInterval","30")); //No I18N, Defaulting to a value of 30
			} catch (Exception e) {
				e.printStackTrace();
				msOut.fail("DBDisconnectionDebug ::: Exception :: Failed to retrieve DB Reconnection values from xml file and so taking default values: ", e); //No I18N
			}
			System.out.println(NmsUtil.GetString("DBRECONNECTION RETRY COUNT          ")+dbConnectionRetryCount);
			System.out.println(NmsUtil.GetString("DBRECONNECTION TIME OUT INTERVAL          ")+dbConnectionRetryInterval);
		}
		catch(Exception exx) {
			exx.printStackTrace();
			msOut.fail("DBDisconnectionDebug ::: Exception :: handleConnectionFail : ", exx); //No I18N
		}

		try {
			// Boolean.valueOf gives true only for the text "true", ignoring case. A missing
			// parameter means no mail is sent.
			dbDisconnectionMailAlert = Boolean.valueOf(NmsUtil.getParameter("DB_DISCONNECTION_MAIL_ALERT"));//No I18N
			if (dbreconnection) {
				try {
					System.out.println(mess6);
					SystemUtil.cout.println(mess6);
					System.err.println(mess3);
					System.out.println(mess3);
					SystemUtil.cout.println(mess3);
					SystemUtil.cout.println(mess4);
					System.out.println(mess4);
					NmsLogMgr.MISCERR.log(mess6, 1);
					NmsLogMgr.MISCERR.log(mess3, 1);
					
					// Schedulers are suspended before waiting, so scheduled jobs do not touch the
					// database while the pool is down.
					suspendNMS();
	
					// The total wait is count times interval seconds. For example, a count of 3
					// and an interval of 30 sleep 90 s before a single refresh attempt. A count of
					// 0 or less skips waiting.
					for (int i = 0; i < dbConnectionRetryCount; i++) {
						Thread.sleep(dbConnectionRetryInterval*1000);
					}
					try {
						// Rebuilds the pooled connections. If this throws, the resume and flag
						// reset below are skipped.
						ConnectionPool.getInstance().refreshConnectionPool();
                                                PADataCollectionAudit.getInstance().updateMSSQLDBDisconnectionInProps(System.currentTimeMillis() - disconnectionStartTime);
					} catch (NmsStorageException e) {
						msOut.fail("ConnectionBreakHandlerImpl ::: Checking the source of exception :: e.getMessage()"+e.getMessage(), null);
						// Only a failure whose message is CreateConnectionException gets one
						// immediate second refresh. Any other storage error is rethrown and
						// reaches the catch that shuts down or restarts.
						if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("CreateConnectionException")) {
							msOut.fail("ConnectionBreakHandlerImpl ::: Creating connections failed. Hence trying to refresh connections again..", null);
							/**
							 * If an exception is thrown while reconnecting again,
							 * call halt(10) 
							 */
							try {
								ConnectionPool.getInstance().refreshConnectionPool();
                                                                PADataCollectionAudit.getInstance().updateMSSQLDBDisconnectionInProps(System.currentTimeMillis() - disconnectionStartTime);
							}catch(Exception ex) {
                                                           PADataCollectionAudit.getInstance().updateMSSQLDBDisconnectionInProps(System.currentTimeMillis() - disconnectionStartTime);
								msOut.fail("ConnectionBreakHandlerImpl ::: Refresh Connection pool has failed for the second time. Hence going to halt...", null);
								// Runtime.halt stops the JVM at once with status 10, without
								// running shutdown hooks, after the duration has been recorded.
								Runtime.getRuntime().halt(10);
							}
						}
						else {
							throw e;
						}
					}
	
					// Resuming before clearing shutcalled means a new failure report is accepted
					// only once the schedulers are running again.
					checkAndResumeNMS();
					shutcalled = false;
                                        PADataCollectionAudit.getInstance().checkAndAuditMSSQLDBDisconnectionProps();
					System.out.println(mess7);
					SystemUtil.cout.println(mess7);
					msOut.fail("ConnectionBreakHandler.handleConnectionFail ::: "+mess7+", so setting isDBConnectionAlive as true.", null);
                    // Signals the rest of the server that database access is usable again. It
                    // mirrors the false set in handleConnectionFail.
                    NmsUtil.isDBConnectionAlive = true;
					System.setProperty("DBDisconnectionDebug", "false");
					System.out.println(mess6);
					SystemUtil.cout.println(mess6);
				} catch (Exception e) {
					msOut.fail("DBDisconnectionDebug ::: handleConnectionFail :: Exception after dbreconnection true : ", e);
          PADataCollectionAudit.getInstance().updateMSSQLDBDisconnectionInProps(System.currentTimeMillis() - disconnectionStartTime);
					e.printStackTrace();
					SystemUtil.cout.println(mess5);
					System.out.println(mess5);
					NmsLogMgr.MISCERR.log(mess5, 1);
					PureServerUtils.backUpInProcess = false;
					checkAndResumeNMS();
					if (dbDisconnectionMailAlert) {
						generateEmailAlert();
					}
					// With startup checks enabled the service is restarted instead of shut down.
					if (!StartupHandlerUtil.getInstance().isChecksEnabled()) { // Shutdown the server only if startup checks are not enabled, else restart the service
						ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
					} else {
						msOut.fail("ConnectionBreakHandlerImpl ::: Connection not resumed, hence restarting service..!", null);
						ShutDownServer.restartService();
					}
				}
			}
			else {
				// Reconnection is disabled, so the outage is only announced on the console and in
				// the error log.
				SystemUtil.cout.println("");
				SystemUtil.cout.println(mess6);
				SystemUtil.cout.println(mess1);
				SystemUtil.cout.println(mess2);
				SystemUtil.cout.println(mess6);
				NmsLogMgr.MISCERR.log(mess6, 1);
				NmsLogMgr.MISCERR.log(mess1, 1);
				NmsLogMgr.MISCERR.log(mess2, 1);
				NmsLogMgr.MISCERR.log(mess6, 1);
				try {
					if (dbDisconnectionMailAlert) {
						generateEmailAlert();
					}
					// When startup checks are enabled this branch neither shuts down nor restarts,
					// and the server keeps running without a database connection.
					if (!StartupHandlerUtil.getInstance().isChecksEnabled()) { // Shutdown the server only if startup checks are not enabled
						ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
					}
				} catch (Exception e) {
					msOut.fail("DBDisconnectionDebug ::: handleConnectionFail :: Exception in dbDisconnectionMailAlert : ", e);
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {
			msOut.fail("DBDisconnectionDebug ::: handleConnectionFail :: Exception while reconnecting : ",e);
			System.err.println("Exception in Shuting Down the server   " + e);
		}

	}

	private void generateEmailAlert(){ 
		// The product name comes from the rebranding properties, with a fixed fallback when none
		// is set, and fills the placeholder in the mail text and subject.
		String productName = RebrandingUtil.getInstance().getRebrandProps().getProperty("productName", "OpManager");
		String message=MessageFormat.format(NmsUtil.GetString("webclient.opm.downmail"),productName);//No I18N
		String sub =  MessageFormat.format(NmsUtil.GetString("webclient.opmdownmail.sub"),productName);//No I18N
		//checking for console mode
		if((System.getProperty("isConsole")!=null) && System.getProperty("isConsole").equals("true")){
		 message = MessageFormat.format(NmsUtil.GetString("webclient.opm.downmail"),productName);
		 sub = NmsUtil.GetString("webclient.itnetworks.downmail");
		}
		// Eight arguments in the order of the sendMail parameter types below: the message body
		// first and the subject fifth, with every other argument null.
		Object[] args = { message,null,null,null,sub,null,null,null};
		try{    
		// The mail class is loaded and invoked by reflection. A missing class or a failure inside
		// sendMail is printed and otherwise ignored, so shutdown still goes ahead.
		Class urlClass = Class.forName("com.adventnet.nms.eventdb.SendEmail"); //No I18N
		if(urlClass != null){
			Method method1 = urlClass.getMethod("sendMail", new Class[]{String.class,String.class,String.class,Properties.class,String.class,String[].class,String.class,String.class}); //No I18N
			method1.invoke(urlClass.newInstance(),args); 
		}
		}catch(Exception  ex){
			System.err.println("Error in generating the Email Alert for DB Connection Lost ");   
			ex.printStackTrace(); 
		}
	}
	/**
	 * Writes a message to the console and to the error log with a handler prefix.
	 */
	private void log (String logMsg)
	{
		SystemUtil.cout.println (logMsg);
		NmsLogMgr.MISCERR.log (NmsUtil.GetString (" [ConnectionBreakHandler] :: ") + logMsg, 1);
	}
	private void suspendNMS()
	{
		msOut.fail("DBDisconnectionDebug ::: suspendNMS :: Start ", null);
		NmsLogMgr.MISCUSER.log (NmsUtil.GetString ("Recreation of Database Connections in Web NMS is started. All the schedulers would be suspende during this operation."), 1);
		
		// For the backup in progress session
		PureServerUtils.backUpInProcess_Session = true;

		// A failed suspension is only logged; reconnection goes on with possibly active
		// schedulers.
		boolean b=Scheduler.suspendAll ();
		if (!b)
		{
		  NmsLogMgr.MISCERR.fail (NmsUtil.GetString (" [ConnectionBreakHandler] : Problem in suspending Schedulers"), null);
		}

		// Scheduler has been suspended. But some schedulers may be executing
		// Hence wait for sometime and set the backup in progress flag
		try {
			// One-second grace period for scheduler tasks already running when suspension was
			// requested.
			Thread.sleep(1000);			
		} catch(InterruptedException ie) {
			msOut.fail("DBDisconnectionDebug ::: Exception :: suspendNMS : ", ie);
		}

		PureServerUtils.backUpInProcess = true;

		msOut.fail("DBDisconnectionDebug ::: suspendNMS :: End ", null);
	}
	/**
	 * Static so that other code can resume the schedulers. It returns false only when resuming
	 * throws, and true when it resumes or when nothing was suspended.
	 */
	public static boolean checkAndResumeNMS()
	{
		msOut.fail("DBDisconnectionDebug ::: checkAndResumeNMS :: Start ", null);
		
		// Both backup flags are cleared only when the schedulers are actually suspended. Otherwise
		// they are left as they are, which is why the failure path clears backUpInProcess itself
		// before calling this.
		if (Scheduler.isSuspended())
		{
			//Resume the schedulers
			try
			{
			    PureServerUtils.backUpInProcess_Session = false;
				PureServerUtils.backUpInProcess = false;
				Scheduler.resumeAll();
				NmsLogMgr.MISCUSER.log (NmsUtil.GetString (" [ConnectionBreakHandler] : Database Connections are recreated in WebNMS. All the schedulers are resumed now."), 1);
				msOut.fail (NmsUtil.GetString (" [ConnectionBreakHandler] : Database Connections are recreated in WebNMS. All the schedulers are resumed now."), null);
				return true;
				
			}catch (Throwable thr)
			{
				msOut.fail("DBDisconnectionDebug ::: Exception :: checkAndResumeNMS : ", thr);
				NmsLogMgr.MISCERR.fail (NmsUtil.GetString ( " [ConnectionBreakHandler] : Problem in resuming the schedulers of Web NMS, during Database Connection recreation : "), thr);
				return false;
			}	
		}
		// Reached only when the schedulers were not suspended, so the End marker is not logged
		// after a successful resume.
		NmsLogMgr.MISCUSER.log (NmsUtil.GetString (" [ConnectionBreakHandler] : Schedulers of Web NMS are not in suspended state"), 1);
		msOut.fail("DBDisconnectionDebug ::: checkAndResumeNMS :: End ", null);
		return true;
	}
	
}
