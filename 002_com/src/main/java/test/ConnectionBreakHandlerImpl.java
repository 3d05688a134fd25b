/*
 * Handles a lost database connection. The first call to handleConnectionFail marks the database as
 * down and runs disconnect, either inline or on a new thread, unless a restart was already
 * invoked. disconnect reads whether reconnection is enabled and how long to wait. It then either
 * suspends schedulers, waits, refreshes the connection pool and resumes them, or prints shutdown
 * messages, optionally sends a mail alert, and shuts down or exits. The shutcalled flag keeps
 * concurrent failures from being handled twice, and only a successful reconnect clears it.
 */
package test;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.me.opmanager.rebrand.RebrandingUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.opm.util.DBParamsParser;
import com.adventnet.persistence.ConfigurationParser;
import com.adventnet.start.checks.MickeyErrorAndDBChecks;
import com.adventnet.start.opm.StartupHandlerUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * This class is called when a database connection break is encountered.
 * It either tries to reconnect to the database or shuts the server down.
 */
public class ConnectionBreakHandlerImpl implements ConnectionBreakHandler {

	/**
	 * True while a failure is being handled; it is cleared only at the end of a successful
	 * reconnect, so on the shutdown path or a skipped disconnect every later call does nothing.
	 */
	private volatile boolean shutcalled=false;
	/**
	 * Retry wait in seconds, multiplied by 1000 before sleeping; the default 30 stays in force
	 * when reading the configuration fails before the parse.
	 */
	private int dbConnectionRetryInterval=30;
	/**
	 * Re-read from the DB params file on every disconnect; if that read throws, the previous value
	 * (initially false) picks the path, and false means the shutdown path.
	 */
	private  boolean dbreconnection=false;
	/**
	 * Overwritten on each disconnect by Boolean.valueOf, which yields false for a missing
	 * parameter or anything but "true" ignoring case.
	 */
	private  Boolean dbDisconnectionMailAlert = true;
	private static LogUser msOut = LogMgr.getLogUser("MSOUT");
    /**
     * This will be called when the database connection fails
     */
    public void handleConnectionFail(){
    		// Stays "true" until a reconnect succeeds; the failure paths never reset it.
    		System.setProperty("DBDisconnectionDebug","true");
    		boolean firstCall;
    		// The check-and-set under the lock lets exactly one caller see firstCall true, and
    		// concurrent callers return without doing anything.
    		synchronized (this) {
    			firstCall = !shutcalled;
    			shutcalled = true;
    		}
    		if (firstCall){
    			
    			shutcalled=true;
            	
    			//Setting the field isDBConnectionAlive of com.adventnet.nms.util.NmsUtil to false 
            	//when database connection fails
            	NmsUtil.isDBConnectionAlive=false;
            	
            	msOut.fail("ConnectionBreakHandler.handleConnectionFail ::: DB Connection failed : setting isDBConnectionAlive as false. ", null);
            	/*
            	 * Separate Thread will disconnect and reconnect the DB only when the system property "SEPARATE_THREAD_DISCONNECT" is set to true.
            	 * If not set, default value of "false" is assigned.
            	 */	 
                 boolean sepThreadDisconnect = (System.getProperty("SEPARATE_THREAD_DISCONNECT",null)==null) ? false : Boolean.parseBoolean(System.getProperty("SEPARATE_THREAD_DISCONNECT"));
            	
                 // When a restart was already invoked, nothing is disconnected and shutcalled
                 // stays true.
                 if(!MickeyErrorAndDBChecks.isRestartInvokedAlready)
                 {
                	// On a separate thread the caller returns at once; inline, the caller blocks
                	// through the whole retry wait and pool refresh. The property counts as true
                	// only for "true" ignoring case.
                	if(sepThreadDisconnect)
                	{
                		msOut.fail("ConnectionBreakHandlerImpl ::: DB Disconnecting in a separate thread...", null);
                		
                		Thread t = new Thread() {
                			public void run() {
                				disconnect();
                			}
                		};
                		t.start();
                			
                	}
                	else
                	{
                		msOut.fail("ConnectionBreakHandlerImpl ::: Disconnecting in the same thread...", null);
                			disconnect();
                	}
                 }
                 else
                 {
                	 msOut.fail("ConnectionBreakHandlerImpl ::: Restart has been invoked already from MickeyErrorAndDBChecks...! Hence, skipping DB disconnection logic!", null);
                 }
    			
    		}
    }

	/**
	 * Reads settings first, then takes either the reconnect path or the shutdown path; any
	 * exception that escapes both is logged by the outermost catch.
	 */
	private void disconnect() {
		String mess1 = "Connection to the Database is lost. Server is being Shut Down";
		String mess2 = "Please Restart the server";
		String mess3 = "Connection to the Database is lost. Trying to reconnect to the Database";
		String mess4 = "Please Wait ...";
		String mess5 = "Could not reconnect to database. Server is being Shut Down";
		String mess6 = "##########################################################";
		String mess7 = "Reconnected to the database";
		
		// Any failure here is only logged; for example, a missing DBConnectionRetryInterval makes
		// parseInt throw NumberFormatException, leaving the interval at its earlier value, 30 on
		// first use.
		try {
  		   
			DBParamsParser dbParamsParser = DBParamsParser.getInstance(new File(FileConstants.DBPARAMS_CONF));
			dbreconnection =dbParamsParser.isDbReconnectionEnabled(); 
			System.out.println(NmsUtil.GetString("DBRECONNECTION              ") +dbreconnection);
					
			ConfigurationParser configParser = new ConfigurationParser( FileConstants.CUSTOMER_CONFIG_XML);
			java.util.Properties dbConnProps = configParser.getConfigurationProps("DBConnectionProps");
			dbConnectionRetryInterval = Integer.parseInt((dbConnProps.getProperty("DBConnectionRetryInterval")));
			System.out.println(NmsUtil.GetString("DBRECONNECTION TIME OUT VALUE          ") +dbConnectionRetryInterval);
	   
		}catch(Exception exx){
			exx.printStackTrace();
			//Logging into msOut
			msOut.fail("DBDisconnectionDebug ::: Exception :: handleConnectionFail : ",exx);
		}
		
		try {
			
			 // We would send mail alert to the Admin only when this property is enabled.
           	dbDisconnectionMailAlert = Boolean.valueOf(NmsUtil.getParameter("DB_DISCONNECTION_MAIL_ALERT"));
           	
   			// With reconnection enabled, any exception in the attempt leads to the catch below,
   			// which resumes schedulers and then shuts down or exits.
   			if (dbreconnection==true){
   				try{
   					System.out.println(mess6);
   					SystemUtil.cout.println(mess6);
   					System.err.println(mess3);
   					System.out.println(mess3);
   					SystemUtil.cout.println( mess3);
   					SystemUtil.cout.println(mess4);
   					System.out.println(mess4);
   					NmsLogMgr.MISCERR.log(mess6, 1);
   					NmsLogMgr.MISCERR.log(mess3, 1);
   					// Schedulers are suspended before the wait and stay suspended until
   					// checkAndResumeNMS runs on either outcome.
   					suspendNMS(); 
   					
   					/*
   					 * Sleep was done after suspendNMS()
   					 */
   					Thread.sleep(dbConnectionRetryInterval*1000);
   					
   					try{
   						ConnectionPool.getInstance().refreshConnectionPool();
   					}catch(NmsStorageException e){
   						msOut.fail("ConnectionBreakHandlerImpl ::: Checking the source of exception :: e.getMessage()"+e.getMessage(), null);
   						// Only a message equal to "CreateConnectionException" ignoring case earns
   						// a second refresh; a null or other message is rethrown into the failure
   						// catch.
   						if(e.getMessage() == null || !e.getMessage().equalsIgnoreCase("CreateConnectionException"))
   						{
   							throw e;
   						}
   						else
   						{
   							msOut.fail("ConnectionBreakHandlerImpl ::: Creating connections failed. Hence trying to refresh connections again..", null);
   							
   							try{
   								ConnectionPool.getInstance().refreshConnectionPool();
   							}catch(Exception ex){
   								msOut.fail("ConnectionBreakHandlerImpl ::: Refresh Connection pool has failed for the second time. Hence going to halt...", null);
   								// Runtime.halt stops the JVM with status 10 at once, running no
   								// shutdown hooks and skipping the shutdown path below.
   								Runtime.getRuntime().halt(10);
   							}
   						}
   					}
   				
   					// Reaching here means the pool was refreshed; clearing shutcalled afterwards
   					// lets a later failure be handled again.
   					checkAndResumeNMS();    			
   					shutcalled = false;
   					System.out.println( mess7);
   					SystemUtil.cout.println( mess7);
   					msOut.fail("ConnectionBreakHandler.handleConnectionFail ::: "+mess7+", so setting isDBConnectionAlive as true.", null);
   					NmsUtil.isDBConnectionAlive=true;
   					System.setProperty("DBDisconnectionDebug","false");
   					System.out.println(mess6);
   					SystemUtil.cout.println(mess6);
   					
   				}catch (Exception e) {
   					//Logging into msOut
   					msOut.fail("DBDisconnectionDebug ::: handleConnectionFail :: Exception after dbreconnection true : ",e);
   					e.printStackTrace();
   					SystemUtil.cout.println(mess5);
   					System.out.println(mess5);
   					NmsLogMgr.MISCERR.log(mess5, 1);
   					// The backup flag is cleared and schedulers resumed before shutting down,
   					// since suspendNMS set them earlier on this path.
   					PureServerUtils.backUpInProcess = false;
   					checkAndResumeNMS();
	
   					if(dbDisconnectionMailAlert){  
   						//Generating the Email Alert
   						generateEmailAlert();
   					}

   					// With startup checks disabled the server is shut down through its API;
   					// otherwise the process exits with status 10. shutcalled stays true either
   					// way.
   					if(!StartupHandlerUtil.getInstance().isChecksEnabled())
   					{
   						ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
   					}
   					else
   					{
   						msOut.fail("ConnectionBreakHandlerImpl ::: Connection not resumed, hence restarting service..!", null);
   						System.exit(10);
   					}
   				
   				}   			
   			}else{
   				// Reconnection disabled: the banner is printed and logged, then the alert and
   				// shutdown follow. With startup checks enabled, nothing further happens here.
   				SystemUtil.cout.println("");
   				SystemUtil.cout.println(mess6);
   				SystemUtil.cout.println(mess1);
   				SystemUtil.cout.println(mess2);
   				SystemUtil.cout.println(mess6);
   				NmsLogMgr.MISCERR.log(mess6, 1);
   				NmsLogMgr.MISCERR.log(mess1, 1);
   				NmsLogMgr.MISCERR.log(mess2, 1);
   				NmsLogMgr.MISCERR.log(mess6, 1);
   				
   				try{
   					if(dbDisconnectionMailAlert){  
   						//Generating the Email Alert
   						generateEmailAlert();
   					}
   					if(!StartupHandlerUtil.getInstance().isChecksEnabled())
   					{
   						ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
   					}
   				}catch (Exception e) {
   					//Logging into msOut
   					msOut.fail("DBDisconnectionDebug ::: handleConnectionFail :: Exception in dbDisconnectionMailAlert : ",e);
   					e.printStackTrace();
   				}   				
   			}    			
   		
   		} catch (Exception e){
   			//Logging into msOut
   			msOut.fail("DBDisconnectionDebug ::: handleConnectionFail :: Exception while reconnecting : ",e);
   			// Reached when reading the mail-alert parameter or the code outside the inner try
   			// blocks throws.
   			System.err.println("Exception in Shuting Down the server   "+e);
   		}
	}

	/**
	 * Sends the email alert for the lost database connection.
	 */		
	private void generateEmailAlert(){

		// The product name falls back to "OpManager" and fills the {0} placeholder of both message
		// and subject through MessageFormat.
		String productName = RebrandingUtil.getInstance().getRebrandProps().getProperty("productName","OpManager");
		String message = MessageFormat.format(NmsUtil.GetString("webclient.opm.downmail"), productName);//NO I18N
		String sub = MessageFormat.format(NmsUtil.GetString("webclient.opmdownmail.sub"),productName);//NO I18N
		// In console mode the subject is replaced by another string used without formatting.
		if(System.getProperty("isConsole")!=null && System.getProperty("isConsole").equals("true")){
			message = MessageFormat.format(NmsUtil.GetString("webclient.opm.downmail"), productName);//NO I18N
			sub = NmsUtil.GetString("webclient.itnetworks.downmail");//NO I18N
		}  
		// The order matches the eight-parameter sendMail signature: the message goes first as a
		// String and the subject fifth, with the Properties and String[] slots among the nulls.
		Object[]  args = new Object[8];
		args[0] = message;
		args[1] = null;
		args[2] = null;
		args[3] = null;
		args[4] = sub;
		args[5] = null;
		args[6] = null;
		args[7] = null;
		Class  urlClass;
		try
		{
			// Loading and invoking by reflection means a missing class or a failing call is only
			// printed, and the caller continues to shut down.
			urlClass = Class.forName("com.adventnet.nms.eventdb.SendEmail");//NO I18N
			if (urlClass != null) {
				Method method1 = urlClass.getMethod("sendMail",new Class[]{String.class,String.class,String.class, Properties.class , String.class, String [].class , String.class , String.class});//NO I18N
				method1.invoke(urlClass.newInstance(),args);
			}		 
		}
		catch (Exception ex) {
			System.err.println("Error in generating the Email Alert for DB Connection Lost ");
			ex.printStackTrace();
		}
	}


	/**
	 * This method is called to log the message passed
	 * to OutputStream
	 * 
	 * @param logMsg the String which has to be written in the output
	 */
	private void log(String logMsg){
		SystemUtil.cout.println(logMsg);
		// The prefix is resolved through GetString and then has the message appended, at log level
		// 1.
		NmsLogMgr.MISCERR.log(NmsUtil.GetString(" [ConnectionBreakHandler] :: ")+logMsg, 1);
	}
	
	/**
	 * Method to suspend NMS
	 */
	private void suspendNMS()
	{
	    msOut.fail("DBDisconnectionDebug ::: suspendNMS :: Start ", null);
	    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recreation of Database Connections in Web NMS is started. All the schedulers would be suspende during this operation."), 1);	
	    // The session flag is raised before suspending, and backUpInProcess only after the
	    // one-second pause; checkAndResumeNMS clears both.
	    PureServerUtils.backUpInProcess_Session	= true;	
		// A failed suspension is only logged, and the reconnect continues anyway.
		if(!Scheduler.suspendAll())
		{
		    NmsLogMgr.MISCERR.fail(NmsUtil.GetString(" [ConnectionBreakHandler] : Problem in suspending Schedulers"), null); 
		}
		try {
			Thread.sleep(1000);
		}catch(InterruptedException ie)
		{
			msOut.fail("DBDisconnectionDebug ::: Exception :: suspendNMS : ",ie);
		}
		PureServerUtils.backUpInProcess = true;
		msOut.fail("DBDisconnectionDebug ::: suspendNMS :: End ", null);
	}
	/**
	 * Method to resume NMS
	 */
	public static boolean checkAndResumeNMS()
	{
	    msOut.fail("DBDisconnectionDebug ::: checkAndResumeNMS :: Start ", null);
	    // When schedulers are not suspended, neither flag is cleared and true is returned; the
	    // callers in this class ignore the result.
	    if( Scheduler.isSuspended() )
	    {
		    	try{
		    		PureServerUtils.backUpInProcess_Session	= false;
		    		PureServerUtils.backUpInProcess = false;
		    		Scheduler.resumeAll();
		    		
		    		NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" [ConnectionBreakHandler] : Database Connections are recreated in WebNMS. All the schedulers are resumed now."), 1);
		    		msOut.fail(NmsUtil.GetString(" [ConnectionBreakHandler] : Database Connections are recreated in WebNMS. All the schedulers are resumed now."), null);
		    		
		    		// Success returns before the End log line; any Throwable from resumeAll
		    		// returns false after logging.
		    		return true;				
		    	}catch(Throwable thr)
		    	{
		    		msOut.fail("DBDisconnectionDebug ::: Exception :: checkAndResumeNMS : ",thr);
		    		NmsLogMgr.MISCERR.fail(NmsUtil.GetString(" [ConnectionBreakHandler] : Problem in resuming the schedulers of Web NMS, during Database Connection recreation : "), thr);		    		
		    		return false;
		    }
	    }
	    else{
	    	NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" [ConnectionBreakHandler] : Schedulers of Web NMS are not in suspended state"), 1);
           }
	    msOut.fail("DBDisconnectionDebug ::: checkAndResumeNMS :: End ", null);
	    return true;
	}
}
