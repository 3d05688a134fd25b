/*
 * Runs a distributed poller process that registers with a back-end server over RMI, pulls the
 * polled-data definitions it must collect into a local database, and then starts polling through a
 * shared PollerMgr. main parses keyword/value arguments and then calls initialize, the shutdown
 * listener and hook, standby-server registration, start and MXBean registration, in that order.
 * Server callbacks that arrive while isInitializing is true are queued in inQ and replayed by
 * fetchCachedData once polling has started; later callbacks go straight to pollmgr. Fetched data
 * arrives in batches through persistDBData, each batch written to a file by a PDFileThread and
 * loaded by one PDDumpThread, while fetchAndStorePolledData waits on the isFetchingData and
 * isDumpingData flags. A watcher thread pings the server and, on failure, starts a
 * ServerReconnectThread that moves to a standby server or hands over to a standby poller.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.StandByServerListener;
import com.adventnet.nms.management.RateScheduler;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.server.dataarchiver.DataMgmtRPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.DataSyncUpHandler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.poller.redundancy.RedundancyProvider;
import com.adventnet.poller.util.ListenForShutDown;
import com.adventnet.poller.util.PollerShutdownHook;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import jdbc.CreateWebNmsDB;

import org.jgroups.Address;

import test.RMISocketFactoryImpl;

/**
 * Acts both as the remote object the server calls back and as the standby-server listener; most
 * settings live in package-visible static fields so other classes in the package read the values
 * setPollerParams assigned.
 */
public class Poller implements RemotePoller, StandByServerListener,
        Serializable {

    /**
     * Number of days of collected data to keep; the cleanup thread converts it to a delete time
     * and pollmgr receives it through setCleanOldLogs.
     */
    static int CLEAN_DATA_INTERVAL = 7;

    /**
     * These defaults stay in force unless setPollerParams finds a valid matching parameter, and
     * getIntValue falls back to the same numbers when a value is rejected.
     */
    static int DATA_COLLECTION_SNMP_RETRIES = 0;
    static int DATA_COLLECTION_SNMP_TIMEOUT = 5;
    /**
     * Copied into RunPoll.DATA_COLLECTION_QUERY_INTERVAL during initialize; setPollerParams
     * replaces any value below 1 with 120000.
     */
    static long DATA_COLLECTION_QUERY_INTERVAL = 120000;
    /**
     * Stays 0 unless BULK_INSERT_INTERVAL is positive, because setPollerParams reads
     * MAX_ALLOWABLE_INSERT only inside that branch.
     */
    static long MAX_ALLOWABLE_INSERT = 0;
    static long BULK_INSERT_INTERVAL = 0;
    static boolean DEBUGGING_MODE = false;
    static boolean SEND_MULTIPLE_REQUEST = true;
    static boolean ENABLE_REDUNDANCY = false;
    static int MAX_OIDS_IN_ONE_POLL=15;
    static String CUSTOMIZED_DATA_COLLECTOR = null;
    static int INTERPACKET_DELAY = 0;
    /**
     * Replaced by the PERSISTENCE_CLASS parameter only when that parameter is present and
     * non-empty.
     */
    static String persistence_class = "com.adventnet.nms.store.relational.hbn.HbnPerfPersistence";
    /**
     * Accepts 0 as a valid value, since setPollerParams reads it with a minimum of 0.
     */
    static int DATA_COLLECTION_STARTUP_DELAY=300;
    /**
     * Passed on to DataMgmtRPI as its ARCHIVE_DATA_BATCH_SIZE argument in startPolling.
     */
    static int ARCHIVE_DATA_BATCH_SIZE = 5000;

    // Variables
    private static String userName="";
    private static String password="";
    /**
     * Created in initialize once registration succeeds; nearly every callback delegates to it, so
     * those callbacks need initialize to have completed.
     */
    public static PollerMgr pollmgr;
    /**
     * Keyed by cluster member Address, each value a Hashtable holding at least PollerName and
     * optionally PollerPort; ServerReconnectThread searches it to find the standby poller's host.
     */
    public static Hashtable nodeVsPoller = new Hashtable();
    private static PollToFaultIfc pfault = null; // The PollToFault class

    /**
     * Port watched by ListenForShutDown; 8888 unless the SHUTDOWN_PORT argument or setShutDownPort
     * changes it.
     */
    private static int shutdownPort = 8888;

    /**
     * Set by updateAboutInsertHash even before pollmgr exists, so a table pushed during
     * registration is still handed to pollmgr when initialize creates it.
     */
    private Hashtable insertHash = null; // Map of polled objects
    private Hashtable providerHash = null;
   
    private static boolean beSecure = false;
    /**
     * Created in startPolling with the name POLLER_NAME followed by _DataCollectionRate.
     */
    RateScheduler dcr = null;

     //Redundancy
    private boolean FAILOVER_TRANSITION = false;
  
    /**
     * Notifications received during initialization, kept in arrival order so fetchCachedData can
     * replay them in that same order.
     */
    private Vector<QueueElement> inQ = new Vector<QueueElement>();

    /**
     * Stays true until startPolling finishes or a standby poller starts; while true, update
     * callbacks queue into inQ instead of touching pollmgr.
     */
    private boolean isInitializing = true;
    /**
     * True from the data request until the last batch is written to file, either by the
     * PDFileThread of the last batch or by an empty final batch in persistDBData.
     */
    private boolean isFetchingData = false;
    /**
     * Set when a batch is handed to a file thread and cleared by PDDumpThread once its file queue
     * is empty and fetching has ended.
     */
    private boolean isDumpingData = false;
    /**
     * Counter used to number batch files; each PDFileThread takes the next value at construction.
     */
    private int fileCount = 0;
    /**
     * Queue of written batch file paths shared between the PDFileThread producers and the single
     * PDDumpThread consumer.
     */
    private Vector<String> fileList = new Vector<String>();
    private PDDumpThread dumpThread = null;

    transient static RedundancyProvider redProvider = null;
    /**
     * Sent to the server at registration and to the redundancy provider; holds PollerServerName,
     * PollerName and, once initialize reaches the end, PollerPort.
     */
    public static Properties pollerProps = new Properties();

    /**
     * While true, the thread started by displayStatus keeps printing progress dots.
     */
    static boolean displayProgress = true;


    /**
     * Arguments are keyword/value pairs: each recognised keyword takes the next element as its
     * value, for example SERVER_NAME hostA POLLER_NAME p1 sets both names. The loop does not skip
     * over the value, so every value is also compared against the keywords on the next pass.
     */
    public static void main(String[] args) {
        String usage = "java com.adventnet.nms.poll.Poller [SERVER_NAME machine name where the nms server is running] [SERVER_RMI_PORT rmi port of server] [POLLER_NAME unique name of this poller] [SHUTDOWN_PORT num] [USE_DEFAULT_RMI_SOCKET_FACTORY true/false] [COUNTRY country_code] [LANGUAGE language_code]";
        int count = args.length;
        // Fewer than four elements cannot hold the two mandatory pairs, SERVER_NAME and
        // POLLER_NAME.
        if (count < 4) {
            System.out.println(usage);
            return;
        }
        boolean defaultRmiFactory = false;
       
        for (int i = 0; i < count; i++) {
            if (args[i].trim().equals("SERVER_NAME")) {
                PollerUtil.SERVER_NAME = args[i + 1];
            } else if (args[i].trim().equals("POLLER_NAME")) {
                PollerUtil.POLLER_NAME = args[i + 1];
            } else if (args[i].trim().equals("SERVER_RMI_PORT")) {
                try {
                    String rmiPort = args[i + 1];
                    // Parsed only to reject a non-numeric port; the port is kept as the original
                    // string.
                    Integer.parseInt(rmiPort);
                    PollerUtil.SERVER_RMI_PORT = rmiPort;
                } catch (Exception ne) {
                    System.out.println(usage);
                    return;
                }
            } else if (args[i].trim().equals("USERNAME")) {
                try {
                    userName = args[i + 1];
                } catch (Exception ne) {
                    System.out.println(usage);
                    return;
                }
            } else if (args[i].trim().equals("PASSWORD")) {
                try {
                    password = args[i + 1];
                } catch (Exception ne) {
                    System.out.println(usage);
                    return;
                }
            } else if (args[i].trim().equals("SHUTDOWN_PORT")) {
                try {
                    shutdownPort = Integer.parseInt(args[i + 1]);
                } catch (Exception ex) {
                    System.err.println(usage);
                    return;
                }
            } else if (args[i].trim().equals("USE_DEFAULT_RMI_SOCKET_FACTORY")) {
                try {
                    // Boolean.parseBoolean does not throw; any value other than true in any letter
                    // case yields false.
                    defaultRmiFactory = Boolean.parseBoolean(args[i + 1]);
                } catch (Exception ex) {
                    System.err.println(usage);
                    return;
                }
            } else if(args[i].equals("COUNTRY")){
            	// COUNTRY and LANGUAGE are compared without trim, unlike the other keywords.
            	PollerUtil.country = args[i+1];
            } else if(args[i].equals("LANGUAGE")){
            	PollerUtil.language = args[i+1];
            }
        }

        // Credentials are copied after the whole argument loop, so USERNAME and PASSWORD may
        // appear in any position.
        PollerUtil.USERNAME = userName;
        PollerUtil.PASSWORD = password;

        // A server name and a poller name are both required; an empty value counts as missing.
        if (PollerUtil.SERVER_NAME == null || PollerUtil.SERVER_NAME.length() <= 0) {
            System.out.println(usage);
            return;
        }

        if (PollerUtil.POLLER_NAME == null || PollerUtil.POLLER_NAME.length() <= 0) {
            System.out.println(usage);
            return;
        }
        
        	// The custom socket factory must be installed before any RMI activity, because
        	// initialize contacts the server; the JVM allows the factory to be set only once, and
        	// a failure here ends main.
        	if(!defaultRmiFactory){
                try {
                    RMISocketFactory.setSocketFactory(new RMISocketFactoryImpl());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
       
    	// Placed in pollerProps before construction because initialize sends this object to the
    	// server when registering.
    	pollerProps.put("PollerServerName", PollerUtil.SERVER_NAME);
    	pollerProps.put("PollerName", PollerUtil.POLLER_NAME);        	
        	// The calls below rely on this order: initialize registers and starts the background
        	// threads, and start fetches data and begins polling.
        	Poller remotePoller = new Poller();        
        remotePoller.initialize();
        remotePoller.startTheListener();
        remotePoller.addShutdownListener();
        remotePoller.registerAsStandbyListener();
        // Stops the dot printing that initialize started through displayStatus.
        displayProgress = false;
        SystemUtil.cout.print(NmsUtil.GetString("connected"));

        remotePoller.start();
        // The monitoring MXBean is registered only after start has returned, which for a primary
        // poller means after the data fetch and startup of polling.
        remotePoller.initializePollerMXBean();
    }

    /**
     * A standby poller only clears isInitializing and returns, so it neither fetches data nor
     * polls, and later notifications go straight to pollmgr.
     */
    public void start() {
        if (PollerUtil.IS_STANDBY) {
            isInitializing = false;
            NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString("Poller {0} started successfully as Standby Poller"), PollerUtil.POLLER_NAME), 3);
            SystemUtil.cout.println("\n\n" + MessageFormat.format(NmsUtil.GetString("Poller {0} started successfully as Standby Poller on : {1}"), PollerUtil.POLLER_NAME, Calendar.getInstance().getTime()));
            return;
        }
        // Blocks until the fetched data is loaded into the database; on failure it ends the
        // process through shutDown.
        fetchAndStorePolledData();
        // Start polling
        startPolling();

        // Process the notifications cached while the poller was initializing
        fetchCachedData();
        NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString("Poller {0} started successfully as Primary Poller"), PollerUtil.POLLER_NAME), 3);
        SystemUtil.cout.println("\n\n" + MessageFormat.format(NmsUtil.GetString("Poller {0} started successfully as Primary Poller on : {1}"), PollerUtil.POLLER_NAME, Calendar.getInstance().getTime()));
    }

    public static int getShutDownPort() {
        return shutdownPort;
    }

    public static void setShutDownPort(int port) {
        shutdownPort = port;
    }

    /**
     * ListenForShutDown watches shutdownPort on its own thread.
     */
    private void startTheListener() {
        ListenForShutDown listener = new ListenForShutDown(shutdownPort);
        listener.start();
    }

    private void addShutdownListener() {
        try {
            Runtime rt = null;
            rt = Runtime.getRuntime();
            // PollerShutdownHook runs when the JVM exits; stopPollerProcesses sets
            // PollerShutdownHook.properShutDown before its own teardown.
            rt.addShutdownHook(new PollerShutdownHook());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads parameters, connects and registers with the server, builds pollmgr, loads thresholds,
     * and starts the cleanup and connection-watcher threads; registration failure ends the
     * process.
     */
    private void initialize() {
        // Runs before setPollerParams, which reads every parameter through
        // PollerUtil.getParameter.
        PollerUtil.init(this);
        setPollerParams();
        setEnableActiveValue();
        SystemUtil.cout.println("\n" + NmsUtil.GetString("Distributed Poller is trying to establish connection with the BE server running at ") + PollerUtil.SERVER_NAME + ".");
        displayStatus();

        PollerUtil.authenticatePollerInSecureMode();

        // registerWithServer below calls through PollerUtil.pollAPI, which this call obtains.
        PollerUtil.fetchPollAPI(false);

        if (!registerWithServer()) {
            displayProgress = false;
            SystemUtil.cout.println("\n\n" + NmsUtil.GetString("Unable to register Distributed Poller with BE server. Please refer logs for more information"));
            // shutDown calls System.exit, so the rest of initialize does not run after a failed
            // registration.
            shutDown();
        }

        PolledData.setPollApi(PollerUtil.pollAPI);
        PolledData.setIsPoller(true);
        // pollmgr exists only after registration, so the insert and provider tables the server may
        // push during registration are stored in fields and handed over here.
        pollmgr = new PollerMgr();
        pollmgr.setInsertHash(insertHash);
        pollmgr.setProviderHash(providerHash);
        pollmgr.setSnmpRetries(DATA_COLLECTION_SNMP_RETRIES);
        pollmgr.setCleanOldLogs(CLEAN_DATA_INTERVAL);
        RunPoll.DATA_COLLECTION_QUERY_INTERVAL = DATA_COLLECTION_QUERY_INTERVAL;
        DataCollectionConstants.DEBUGGING_MODE = DEBUGGING_MODE;

        // A threshold load failure is only logged; initialization continues with whatever
        // threshold state ThresholdUtil already holds.
        try {
        	ThresholdUtil.threshVector = PollerUtil.pollAPI.getAllThresholdObjects();
        	ThresholdUtil.addThresholds(ThresholdUtil.threshVector);
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold objects obtained from server : ") + ThresholdUtil.threshVector, 4);
            ThresholdUtil.policyOidThreshHash = PollerUtil.pollAPI.getThreshHashOfOid();
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold vs OID table obtained from server : ") + ThresholdUtil.policyOidThreshHash, 4);
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while initializing remote poller : ") + e.getMessage(), e);
        }

        setCustomDataCollector();

        // Add a Thread to clean old data
        Runnable cleanerRb = new Runnable() {

            public void run() {

                // One deletion runs as soon as the thread starts; after that the loop checks every
                // minute and runs both cleanups once whenever the day of month differs from the
                // last run.
                Calendar initialCalen = Calendar.getInstance();

                long deleteTime = GetNextTime.getDeleteTime(CLEAN_DATA_INTERVAL);
                pollmgr.deleteOldLogs(deleteTime);
                while (true) {
                    Calendar currentCalen = Calendar.getInstance();
                    // Run the cleanup once whenever the day changes
                    if (currentCalen.get(Calendar.DAY_OF_MONTH) != initialCalen.get(Calendar.DAY_OF_MONTH)) {
                        // Calendar.MONTH counts from zero, so month index 2 gives 3 and the string
                        // reads month-day-year, such as 3-5 followed by the year.
                        String dateString = currentCalen.get(Calendar.MONTH) + 1 + "-" + currentCalen.get(Calendar.DAY_OF_MONTH) + "-" + currentCalen.get(Calendar.YEAR);

                        pollmgr.cleanOldLogs(dateString);
                         deleteTime = GetNextTime.getDeleteTime(CLEAN_DATA_INTERVAL);
                        pollmgr.deleteOldLogs(deleteTime);

                        // Moving the reference day forward means the next cleanup waits for the
                        // following day change.
                        initialCalen = currentCalen;
                    }

                    try {
                        // Interruptions are swallowed, so this loop runs for the life of the
                        // process.
                        Thread.sleep(60000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };
        Thread cleanTh = new Thread(cleanerRb, "Data Cleanup Thread");
        cleanTh.start();
        Runnable runnab = new Runnable() {

            public void run() {
                // Check interval in milliseconds, 60000 unless SERVER_CONNECTION_CHECK_INTERVAL
                // gives a valid value.
                long interval = 60000;
                String intervalStr = PollerUtil.getParameter("SERVER_CONNECTION_CHECK_INTERVAL");
                if (intervalStr != null) {
                    try {
                        interval = Long.parseLong(intervalStr);
						// Values below 100 are replaced with 60000; a value that fails to parse
						// leaves the interval at 60000 because the assignment never happens.
						if (interval < 100) {
							interval = 60000; // Set default value in case of a invalid value
							NmsLogMgr.POLLERR.log(NmsUtil.GetString("Value provided for SERVER_CONNECTION_CHECK_INTERVAL parameter is less than 100 ms, hence using the default value instead."), 3);
						}
                    } catch (Exception exp) {
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid value for SERVER_CONNECTION_CHECK_INTERVAL paramter, using the default value instead."), null);
                    }
                }
                // checkServerAlive does nothing while the server is marked down, so during a
                // reconnection this loop only sleeps.
                while (true) {
                    checkServerAlive();
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };
        Thread th = new Thread(runnab, "BE Connection Watcher");
        th.start();
        
    	// PollerPort is added after registration has already sent pollerProps; the redundancy
    	// provider receives it, and ServerReconnectThread reads PollerPort back from nodeVsPoller
    	// entries.
    	String rmiPort = String.valueOf(NmsUtil.getRegistryPort());
    	pollerProps.put("PollerPort", rmiPort);
    	if (ENABLE_REDUNDANCY) {
            initializeRedundancyEnv(pollerProps);        
        } 
    }

    /**
     * Reads each poller parameter, validates it and logs the resulting value; invalid values keep
     * the default or the current static value.
     */
    private void setPollerParams() {
        int n = -1;
        String value = PollerUtil.getParameter("CLEAN_DATA_INTERVAL");
        // Uses a minimum of 1, so 0 or a negative number falls back to 7.
        CLEAN_DATA_INTERVAL = getIntValue(value, "CLEAN_DATA_INTERVAL", 7);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CLEAN_DATA_INTERVAL parameter assigned with value : ") + CLEAN_DATA_INTERVAL, 4);

        value = PollerUtil.getParameter("MAX_OIDS_IN_ONE_POLL");
        MAX_OIDS_IN_ONE_POLL = getIntValue(value, "MAX_OIDS_IN_ONE_POLL", 15);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("MAX_OIDS_IN_ONE_POLL parameter assigned with value : ") + MAX_OIDS_IN_ONE_POLL, 4);

        value = PollerUtil.getParameter("DATA_COLLECTION_SNMP_RETRIES");
        // Minimum 0, so zero retries is accepted.
        DATA_COLLECTION_SNMP_RETRIES = getIntValue(value, "DATA_COLLECTION_SNMP_RETRIES", 0, 0);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("DATA_COLLECTION_SNMP_RETRIES parameter assigned with value : ") + DATA_COLLECTION_SNMP_RETRIES, 4);

        // Values below 1 become 120000; an unparsable value leaves the previous value in place.
        value = PollerUtil.getParameter("DATA_COLLECTION_QUERY_INTERVAL");
        if (value != null) {
            try {
                long val = Long.parseLong(value);
                if (val < 1) { // Set default value in case of a invalid value
                    val = 120000;
                }
                DATA_COLLECTION_QUERY_INTERVAL = val;
            } catch (Exception exp) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for DATA_COLLECTION_QUERY_INTERVAL. Setting default value."), 3);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("DATA_COLLECTION_QUERY_INTERVAL parameter assigned with value : ") + DATA_COLLECTION_QUERY_INTERVAL, 4);

        // Only true in any letter case turns debugging on; false or any other text leaves the
        // current value.
        value = PollerUtil.getParameter("DEBUGGING_MODE");
        if (value != null) {
            if (value.equalsIgnoreCase("true")) {
                DEBUGGING_MODE = true;
            } else if (!value.equalsIgnoreCase("false")) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for DEBUGGING_MODE. Setting as false."), 3);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("DEBUGGING_MODE parameter assigned with value : ") + DEBUGGING_MODE, 4);

        value = PollerUtil.getParameter("ENABLE_REDUNDANCY");
        if (value != null) {
            if (value.equalsIgnoreCase("true")) {
                ENABLE_REDUNDANCY = true;
            } else if (!value.equalsIgnoreCase("false")) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for ENABLE_REDUNDANCY. Setting as false."), 3);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("ENABLE_REDUNDANCY parameter assigned with value : ") + ENABLE_REDUNDANCY, 4);

        value = PollerUtil.getParameter("DATA_COLLECTION_SNMP_TIMEOUT");
        DATA_COLLECTION_SNMP_TIMEOUT = getIntValue(value, "DATA_COLLECTION_SNMP_TIMEOUT", 5);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("DATA_COLLECTION_SNMP_TIMEOUT parameter assigned with value : ") + DATA_COLLECTION_SNMP_TIMEOUT, 4);

        // Unlike the flags above, both true and false are applied; any other text keeps the
        // current value, which defaults to true.
        value = PollerUtil.getParameter("SEND_MULTIPLE_REQUEST");
        if (value != null) {
            if (value.equalsIgnoreCase("true")) {
                SEND_MULTIPLE_REQUEST = true;
            } else if (value.equalsIgnoreCase("false")) {
                SEND_MULTIPLE_REQUEST = false;
            } else {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for SEND_MULTIPLE_REQUEST. Setting as true."), 3);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("SEND_MULTIPLE_REQUEST parameter assigned with value : ") + SEND_MULTIPLE_REQUEST, 4);

        // MAX_ALLOWABLE_INSERT is read only when BULK_INSERT_INTERVAL is positive. With
        // BULK_INSERT_INTERVAL 30 and no MAX_ALLOWABLE_INSERT the result is 30 and 1000; with
        // BULK_INSERT_INTERVAL 0 both stay 0 whatever MAX_ALLOWABLE_INSERT says.
        value = PollerUtil.getParameter("BULK_INSERT_INTERVAL");
        if (value != null) {
            try {
                long val = Long.parseLong(value);
                if (val > 0) {
                    BULK_INSERT_INTERVAL = val;
                    value = PollerUtil.getParameter("MAX_ALLOWABLE_INSERT");
                    if (value != null) {
                        try {
                            val = Long.parseLong(value);
                        } catch (Exception exp) {
                            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for MAX_ALLOWABLE_INSERT. Setting default value."), 3);
                            val = 1000;
                        }
                        // Unparsable, zero or negative insert limits all end at 1000.
                        if (val <= 0) {
                            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for MAX_ALLOWABLE_INSERT. Setting default value (1000)"), 1);
                            val = 1000;
                        }
                    } else {
                        val = 1000; // Set default value
                    }
                    MAX_ALLOWABLE_INSERT = val;
                } else if (val < 0) {
                    NmsLogMgr.POLLERR.log(NmsUtil.GetString("Negative value provided for BULK_INSERT_INTERVAL. Setting default value."), 3);
                }
            } catch (Exception exp) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for BULK_INSERT_INTERVAL. Setting default value."), 3);
            }
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("BULK_INSERT_INTERVAL parameter assigned with value : ") + BULK_INSERT_INTERVAL, 4);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("MAX_ALLOWABLE_INSERT parameter assigned with value : ") + MAX_ALLOWABLE_INSERT, 4);

        value = PollerUtil.getParameter("CUSTOMIZED_DATA_COLLECTOR");
        // An empty string is rejected and logged, while a missing parameter assigns null, which
        // setCustomDataCollector treats as no custom collector.
        if ((value != null) && (value.equals(""))) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for CUSTOMIZED_DATA_COLLECTOR. Using default data collector."), 3);
        } else {
            CUSTOMIZED_DATA_COLLECTOR = value;
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CUSTOMIZED_DATA_COLLECTOR parameter assigned with value : ") + CUSTOMIZED_DATA_COLLECTOR, 4);

        value = PollerUtil.getParameter("INTERPACKET_DELAY");
        // Minimum 0, so no delay between packets is a valid setting.
        INTERPACKET_DELAY = getIntValue(value, "INTERPACKET_DELAY", 0, 0);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("INTERPACKET_DELAY parameter assigned with value : ") + INTERPACKET_DELAY, 4);

        value = PollerUtil.getParameter("PERSISTENCE_CLASS");
        if (value != null && !value.equals("")) {
            persistence_class = value;
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("PERSISTENCE_CLASS parameter assigned with value : ") + persistence_class, 4);

        value = PollerUtil.getParameter("DATA_COLLECTION_STARTUP_DELAY");
        // Minimum 0 with a default of 300.
        DATA_COLLECTION_STARTUP_DELAY = getIntValue(value, "DATA_COLLECTION_STARTUP_DELAY", 300, 0);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("DATA_COLLECTION_STARTUP_DELAY parameter assigned with value : ") + DATA_COLLECTION_STARTUP_DELAY, 4);

        value = PollerUtil.getParameter("ARCHIVE_DATA_BATCH_SIZE");
        ARCHIVE_DATA_BATCH_SIZE = getIntValue(value, "ARCHIVE_DATA_BATCH_SIZE", 5000);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("ARCHIVE_DATA_BATCH_SIZE parameter assigned with value : ") + ARCHIVE_DATA_BATCH_SIZE, 4);

        value = PollerUtil.getParameter("SSL_MODE");

        // Only SSL_MODE true changes the protocol; otherwise PollerUtil.protocol keeps its
        // existing value.
        if (value!= null && value.equalsIgnoreCase("true")){
        	PollerUtil.protocol = "https";
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Protocol parameter assigned with value : ") + PollerUtil.protocol, 4);
        
    }

    /**
     * Turns on Collector.enableActive when the PolledData table metadata has a column named
     * enableActive in any letter case; the scan starts at index 1, so the first column is not
     * examined.
     */
    private void setEnableActiveValue() {
        String [] columnNames = RelationalUtil.getMetaData("PolledData").getColumnNames();
        for (int i=1; i< columnNames.length; i++) {
            String columnName = columnNames[i];
            if (columnName.equalsIgnoreCase("enableActive")) {
                Collector.enableActive = true;
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("EnableActive is set to true"), 3);
                break;
            }
        }
    }

    /**
     * On success the Hashtable returned by the server is stored through
     * PollerUtil.setPollerProperties. displayExp only controls logging of RemoteException; an
     * NmsPollException is always logged, and both return false.
     */
    public boolean registerWithServer(boolean displayExp) {
        Hashtable props = null;
        try {
            props = PollerUtil.pollAPI.registerRemotePoller(this, pollerProps);            
        } catch (RemoteException rexp) {
            if(displayExp){
            NmsLogMgr.POLLERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while registering {0} with the server"), PollerUtil.POLLER_NAME), rexp);
            }
            return false;
        } catch (NmsPollException exp) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Unable to register poller with server : ") + exp.getMessage(), 3);
            return false;
        }      
        PollerUtil.setPollerProperties(props);
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Successfully registered poller with the server running in : ") + PollerUtil.SERVER_NAME, 3);
        return true;
    }
    
    /**
     * Logs remote failures; initialize and tryConnectingToServer use this form.
     */
    public boolean registerWithServer() {
    	return registerWithServer(true);    	
    }

    

    // Redundancy
    private void initializeRedundancyEnv(Properties props) {
        // Loads the class named by REDUNDANCY_PROVIDER, or the default provider when the parameter
        // is missing, empty or not loadable, then instantiates it and registers pollerProps. If
        // instantiation fails redProvider stays null; if registration fails the provider is still
        // kept.
        try {

            String redundClass = PollerUtil.getParameter("REDUNDANCY_PROVIDER");
            if ((redundClass == null) || (redundClass.equals(""))) {
                redundClass = "com.adventnet.poller.redundancy.PollerRedundancyProvider";
            }

            Class redundClassObj = null;
            try {
                redundClassObj = Class.forName(redundClass);

            } catch (Exception exp) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while instanciating the Redundancy class : ") + redundClass + ": " + exp.getMessage(), exp);
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Using default Redundancy provider instead"), 2);
                redundClassObj = Class.forName("com.adventnet.poller.redundancy.PollerRedundancyProvider");
            }
            redProvider = (RedundancyProvider) redundClassObj.newInstance();
            redProvider.registerForRedundancy(props);
        } catch (Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while registering with cluster. ") + exp.getMessage(), exp);
        }

    }

    /**
     * Returns null when redundancy is disabled or the provider could not be created, which
     * stopPollerProcesses checks before deregistering.
     */
    public static RedundancyProvider getRedundancyProvider(){
        return redProvider;
    }

    /**
     * Brings the local PolledData table in line with the server before polling starts, then sets
     * pollmgr's PolledData count from the database.
     */
    private void fetchAndStorePolledData() {
        String syncType = PollerUtil.getParameter("SYNC_POLLEDDATA_FROM_SERVER");

        // Distributed pollers working against a common database only take the
        // PolledData count from the database; nothing is fetched from the server.
        if(PollerUtil.IS_COMMON_DB){
            pollmgr.setPDCountFromDB();
            return;
        }
        
        // When the server is down the method returns without touching the local table or the
        // count.
        if (PollerUtil.IS_SERVER_ALIVE) { //fetch and persist to db only if server is alive.

            displayProgress = true;
            SystemUtil.cout.println("\n\n" + NmsUtil.GetString("Distributed Poller is fetching PolledData from the BE server."));
            displayStatus();

            // Any value other than the two known options is logged and handled as fetch_new_pdata
            // by the branch below.
            if (syncType != null && (!syncType.equalsIgnoreCase("drop_and_fetch_pdata")) &&
                    (!syncType.equalsIgnoreCase("fetch_new_pdata"))) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for parameter SYNC_POLLEDDATA_FROM_SERVER, hence using default option 'FETCH_NEW_PDATA'"), 3);
            }
            
            // drop_and_fetch empties the table and fetches everything, otherwise
            // only the PolledData newer than the last stored id is fetched.
            long lastId = 0;
            // With drop_and_fetch_pdata the table is emptied and lastId stays 0; otherwise lastId
            // is the largest stored id, so a table whose largest id is 500 passes 500 to
            // obtainPollerSpecificPolledData.
            if (syncType != null && syncType.equalsIgnoreCase("drop_and_fetch_pdata")) {
                pollmgr.resetPolledDataTable();
            } else {
                lastId = pollmgr.comtorel.getMaxId();
            }
            // Removes PolledDataList files left in the reports directory before a new fetch writes
            // files.
            deleteOldPDFiles();
           
            pollmgr.resetSnmpV3Tables();
            try {
                // Set before the request because the reply arrives as persistDBData calls, and a
                // file thread or an empty final batch clears it when the last batch is in.
                isFetchingData = true;
                PollerUtil.pollAPI.obtainPollerSpecificPolledData(PollerUtil.POLLER_NAME, lastId);
                // Checks every 5 seconds; the timeout applies only while no batch is being loaded,
                // and counter reaching 20 means about 100 seconds of 5-second sleeps.
                int counter = 1;
                while (isFetchingData || isDumpingData) {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception exp) {
                    }
                    if (!isDumpingData) {
                        if (counter == 20) {
                            throw new Exception(NmsUtil.GetString("No response from BE server"));
                        }
                    }
                    counter++;
                }
                // Clears the per-fetch file state once both flags show that everything was written
                // and loaded.
                fileList = null;
                fileCount = 0;
                dumpThread = null;
                pollmgr.setPDCountFromDB();
            } catch (Exception exp) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating data from server. ") + exp.getMessage(), exp);
                displayProgress = false;
                SystemUtil.cout.println("\n" + NmsUtil.GetString("Shutting down poller as PolledData was not properly fetched from server"));
                shutDown();
            }

            displayProgress = false;
            SystemUtil.cout.print(NmsUtil.GetString("completed"));
        }
    }

    /**
     * Replays queued notifications in arrival order, mapping each action string to the matching
     * pollmgr call; bulkManage and bulkUnManage both go to bulkManage with true or false, and
     * unknown actions are skipped.
     */
    private void fetchCachedData() {

        // Process the polls that were added/modified/deleted while the data
        // was being fetched.

        int size = inQ.size();
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Processed cached polledData. No of polledData : ") + size, 4);

        QueueElement element = null;
        String condition = null;
        for (int i = 0; i < size; i++) {
            element = inQ.elementAt(i);
            condition = element.getAction();
            Object obj = element.getElement();
            if (condition.equals("modification")) {
                pollmgr.modifyPoll((PolledData) obj);
            } else if (condition.equals("addition")) {
                pollmgr.addPoll((PolledData) obj, true);
            } else if (condition.equals("deletion")) {
                pollmgr.removePoll((String) obj);
            } else if(condition.equals("bulkDeletion")){
            	pollmgr.removeBulkPoll((String)obj);
            } else if (condition.equals("bulkManage")){
            	pollmgr.bulkManage((String)obj,true);
            } else if (condition.equals("bulkUnManage")){
            	pollmgr.bulkManage((String)obj,false);
            } else if(condition.equals("snmpV3")){            	
            	 pollmgr.persistV3Props((Hashtable)obj);
            }
           

        }
        // Emptied after the replay so no notification is applied twice.
        inQ.removeAllElements();
    }

    /**
     * Starts pollmgr, the data management process with a 3600 initial report delay, and the data
     * collection rate scheduler; isInitializing is cleared only at the end, so notifications
     * received during startup stay queued for fetchCachedData.
     */
    public void startPolling() {
    	
    	pollmgr.startPoller();
    	
    	DataMgmtRPI dataMgmtProcess = new DataMgmtRPI();                                                                                  
        dataMgmtProcess.callMain(new String[]{"INITIAL_REPORT_DELAY","3600","ARCHIVE_DATA_BATCH_SIZE",String.valueOf(ARCHIVE_DATA_BATCH_SIZE)});   
        
         String dataCollecInterval = PollerUtil.getParameter("DC_RATE_MONITOR_INTERVAL");


         // Rate interval for the scheduler, 300 unless DC_RATE_MONITOR_INTERVAL gives a valid
         // value.
         int collectRate = 300; // Default value

        if (dataCollecInterval != null) {
            try {
                collectRate = Integer.parseInt(dataCollecInterval);
                // A value below 1 is only logged here; the check further down replaces it with
                // 300, while a parse failure leaves 300 untouched.
                if (collectRate < 1) {
                    NmsLogMgr.POLLERR.log(NmsUtil.GetString("Negative value provided for DC_RATE_MONITOR_INTERVAL parameter, hence using the default value instead."), 3);
                }
            } catch (Exception ex) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid value for DC_RATE_MONITOR_INTERVAL. Using the default value 300 instead."), 3);
            }
        }

        if (collectRate < 1) {
            collectRate = 300;
        }
        dcr = new RateScheduler(PollerUtil.POLLER_NAME+"_DataCollectionRate");
        if (dcr != null) {
            
            dcr.init(collectRate, "");
            dcr.scheduleTask();
        } else {
            
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Error in instantiating Data Collection Rate"), 3);
        }

        // From here on the update callbacks act on pollmgr directly.
        isInitializing = false;
    }

    /**
     * Changes the server that fetchPollAPI and registration will contact next.
     */
    private void setBEServerDetails(String hostName, String rmiPort) {
        PollerUtil.SERVER_NAME = hostName;
        PollerUtil.SERVER_RMI_PORT = rmiPort;
    }

    /**
     * Entry point for the server's failover notification; fromPoller false skips the
     * standby-poller logic in ServerReconnectThread.
     */
    public void updatePollerAboutFailover(Properties standbyServerProps) throws RemoteException {
        updatePollerAboutFailover(standbyServerProps, false);
    }

    /**
     * Synchronized so the server notification and the watcher thread cannot both start a
     * reconnection; the first caller clears IS_SERVER_ALIVE, which turns any later call into an
     * immediate return.
     */
    public synchronized void updatePollerAboutFailover(Properties standbyServerProps, boolean fromPoller) {
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Server failed notification received. Standby server details : ") + standbyServerProps, 4);
        if(PollerUtil.IS_SERVER_ALIVE==false)
            return;
        // Losing the server during the initial data fetch is fatal because the local table would
        // be incomplete.
        if (isFetchingData) {
            displayProgress = false;
            SystemUtil.cout.println("\n\n" + NmsUtil.GetString("Shutting down poller as connection to BE server was lost while fetching polledData"));
            shutDown();
        }
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Primary Server down."), 3);

        FAILOVER_TRANSITION = true;
        PollerUtil.IS_SERVER_ALIVE = false;
        // Dropping the API and fault interface references keeps other code from calling the failed
        // server; tryConnectingToServer restores them through fetchPollAPI and
        // setEventGenerationClass.
        PollerUtil.pollAPI = null;
        ThresholdUtil.pfIfc = null;
        PollUtil.polltofault = null;

        ServerReconnectThread reconThread = new ServerReconnectThread(standbyServerProps, fromPoller);
        reconThread.start();
    }

    /**
     * During initialization a null or empty key is dropped; after initialization every key goes to
     * pollmgr.removePoll.
     */
    public void updatePollerAboutDeletion(String key) throws RemoteException {
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Delete notification received for PolledData : ") + key, 4);
        if (isInitializing) {
            if (key != null && !key.equals("")) {
                synchronized (inQ) {
                    QueueElement element = new QueueElement("deletion", key);
                    inQ.add(element);
                }
            }
            return;
        }
        pollmgr.removePoll(key);
    }
    
    /**
     * Bulk deletions are queued whatever the criteria value, including null.
     */
    public void updatePollerAboutBulkDeletion(String criteria) throws RemoteException { 
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Bulk delete notification received for criteria : ") + criteria, 4);
        if (isInitializing) {            
                synchronized (inQ) {
                    QueueElement element = new QueueElement("bulkDeletion", criteria);
                    inQ.add(element);
                }
            return;
        }
        pollmgr.removeBulkPoll(criteria);
    }

    /**
     * pd.getName is called before any check, so pd must not be null. During initialization only
     * addition and modification are queued and other actions are dropped; after initialization
     * other actions are ignored.
     */
    public void updatePollerAboutPoll(PolledData pd, String con) throws RemoteException {
        NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString("PolledData notification received for {0} , action : {1}"), pd.getName(), con), 4);
        if (isInitializing) {
            if (con == null) {
                return;
            }
            if (con.equals("addition") || con.equals("modification")) {
                synchronized (inQ) {
                    QueueElement element = new QueueElement(con, pd);
                    inQ.add(element);
                }
            }
            return;
        }
        if (con.equals("addition")) {
            pollmgr.addPoll(pd, true);
        } else if (con.equals("modification")) {
            pollmgr.modifyPoll(pd);
        }
    }

    public String getName() throws RemoteException {
        return PollerUtil.POLLER_NAME;
    }

    /**
     *  gets the data for the  Poll Object that was given as the parameter
     * and the Date that was given as the parameter til the current time and returns a vector
     * of <PDContainer>data</PDContainer> objects
     *
     * @param pd   the poll object
     * @param date the date the data is required to be got
     *
     * @return vector of <PDContainer>data</PDContainer> objects
     * 
     * @exception RemoteException if any remote exceptions occur
     */
    public Vector getData(PolledData pd, Date date) throws RemoteException {
        // Exceptions from pollmgr are logged and the initially created empty Vector is returned,
        // so the caller sees no data rather than an error; the other getData overloads follow the
        // same pattern.
        Vector v = new Vector();
        try {
            v = pollmgr.getData(pd, date);
        } catch (Exception re) {
           NmsLogMgr.POLLERR.fail("Exception in Poller"+re.getMessage(),re);
        }
        return v;
    }

    /**
     *
     * @param pd Polled Object for which the data is to be retrieved
     * @param timeStart Start time in milli seconds
     * @param timeEnd End time in milli seconds
     * @return Vector of Data Container Objects
     */
    public Vector getData(PolledData pd, long timeStart, long timeEnd) throws RemoteException {
        Vector v = new Vector();
        try {
            v = pollmgr.getData(pd, timeStart, timeEnd);
        } catch (Exception re) {
            NmsLogMgr.POLLERR.fail("Exception in Poller"+re.getMessage(),re);
        }
        return v;
    }

    /**
     *  gets the data for the  Poll Object that was given as the parameter
     * and the Date that was given as the parameter till the current time and returns a vector
     * of <PDContainer>data</PDContainer> objects
     *
     * @param pd   the poll object
     * @param timeStart the time data is required to be got
     *
     * @return vector of <PDContainer>data</PDContainer> objects
     * 
     * @exception RemoteException if any remote exceptions occur
     */
    public Vector getData(PolledData pd, long timeStart) throws RemoteException {
        Vector v = new Vector();
        try {

            v = pollmgr.getData(pd, timeStart);
        } catch (Exception re) {
           NmsLogMgr.POLLERR.fail("Exception in Poller"+re.getMessage(),re);
        }
        return v;
    }

    /**
     * This method is to update the distributed Poller about new polling objects and new
     * polledData for existing polling objects. 
     * @param action The type of updation that needs to be performed, 
     * valid values are "deletePO" (delete all polledData for a PO), "deleteOID" (delete
     * a polledData), "statusChange" (enable/disable collection for a PO), "modifyOID" (add
     * a new polledData or a polledData is modified)
     * @param pollingObjProps The properties of the concerned polling object.
     * @exception RemoteException if any remote exceptions occur
     */
    public void updateAboutPollingObject(String action, Properties pollingObjProps) throws RemoteException {
        // Dispatches on action: deletePO and deleteOID remove polled data, statusChange enables or
        // disables collection, and modifyOID changes properties; each action needs its own
        // non-empty properties or the request is only logged.
        NmsLogMgr.POLLUSER.log("Received PollingObject update - action : " + action + " props : " + pollingObjProps, 4);

        if ((action == null || action.equals("")) || (pollingObjProps == null || pollingObjProps.size() == 0)) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid details received for PollingObject update"), 3);
            return;
        }

        if (action.equals("deletePO")) {
            String pollingObjName = pollingObjProps.getProperty("poName");
            if (pollingObjName != null && !pollingObjName.equals("")) {
                pollmgr.deletePolledData(pollingObjName);
            } else {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Cannot delete Polled Data as no PO name is specified."), 3);
            }
        } else if (action.equals("deleteOID")) {
            String poName = pollingObjProps.getProperty("poName");
            String oidName = pollingObjProps.getProperty("oidName");
            if (poName != null && !poName.equals("") && oidName != null && !oidName.equals("")) {
                pollmgr.deletePolledData(poName, oidName);
            } else {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Cannot delete Polled Data as proper details are specified."), 3);
            }
        } else if (action.equals("statusChange")) {
            String poName = pollingObjProps.getProperty("poName");
            String status = pollingObjProps.getProperty("status");
            if (poName != null && !poName.equals("") && status != null && !status.equals("")) {
                // Boolean.valueOf is true only for the text true in any letter case, so any other
                // status disables collection.
                boolean statusFlag = Boolean.valueOf(status).booleanValue();
                long newTime = 0;
                // newTime is read only when enabling; a missing or unparsable value leaves it at
                // 0.
                if (statusFlag) {
                    try{
                        newTime = Long.parseLong( pollingObjProps.getProperty("newTime"));
                    } catch (Exception exp) {} // May not be available in every case.
                }
                pollmgr.updateStatusForPO(poName, statusFlag, newTime);
            } else {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Cannot delete Polled Data as proper details are specified."), 3);
            }
        } else if (action.equals("modifyOID")) {
            String poName = pollingObjProps.getProperty("poName");
            String oidName = pollingObjProps.getProperty("oidName");
            String propStr = pollingObjProps.getProperty("updateString");
            if (poName != null && !poName.equals("") && oidName != null && !oidName.equals("") && propStr != null && !propStr.equals("")) {

                pollmgr.modifyPropsForPO(poName, oidName, propStr);
            } else {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("Cannot modify Polled Data as proper details are specified."), 3);
            }
        } else {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Unrecognised action command : ") + action, 3);
        }
    }

    public void updateAboutPollingPolicies(Hashtable ht) throws RemoteException {
        // Replaces the whole policy-to-threshold table with the server's copy.
        ThresholdUtil.policyOidThreshHash = ht;
    }

    /**
     * Stored even while pollmgr is null so initialize can hand the table over later.
     */
    public void updateAboutInsertHash(Hashtable ht) throws RemoteException {
        insertHash = ht;
        if (pollmgr != null) {
            pollmgr.setInsertHash(ht);
        }
    }

    /**
     * RunPoll.providerHash is updated only once pollmgr exists; before that only this field keeps
     * the table.
     */
    public void updatePollerWithProviderHash(Hashtable ht) throws RemoteException{
        providerHash = ht;
        if (pollmgr != null) {
            pollmgr.setProviderHash(ht);
            RunPoll.providerHash = ht;
        }

    }

    public void updateAboutThresholdObjects(Vector v) throws RemoteException {
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Threshold notification received : ") + v, 4);
        // The whole threshold list is replaced, then ThresholdUtil.addThresholds is called with
        // the new list.
        ThresholdUtil.threshVector = v;
        ThresholdUtil.addThresholds(ThresholdUtil.threshVector);
        
    }

    public Vector getData(String index, PolledData pd, Date date) throws RemoteException {
        Vector v = new Vector();
        try {
            v = pollmgr.getData(index, pd, date);
        } catch (Exception re) {
           NmsLogMgr.POLLERR.fail("Exception in Poller"+re.getMessage(),re);
        }
        return v;
    }

    public Vector getData(String index, PolledData pd, long timeStart, long timeEnd) throws RemoteException {
        Vector v = new Vector();
        try {
            v = pollmgr.getData(index, pd, timeStart, timeEnd);
        } catch (Exception re) {
           NmsLogMgr.POLLERR.fail("Exception in Poller"+re.getMessage(),re);
        }
        return v;
    }

    public Vector getData(String index, PolledData pd, long timeStart) throws RemoteException {
        Vector v = new Vector();
        try {
            v = pollmgr.getData(index, pd, timeStart);
        } catch (Exception re) {
           NmsLogMgr.POLLERR.fail("Exception in Poller"+re.getMessage(),re);
        }
        return v;
    }
     
    /**
     * Errors are printed and an empty Vector is returned.
     */
    public Vector getArchievedData(String dbTableName,long startTime)throws RemoteException{
     Vector resultSetVec = new Vector();
     try{
       resultSetVec = pollmgr.getArchievedData(dbTableName,startTime);
     }catch(Exception e){
     	e.printStackTrace();
     }
     return resultSetVec;
    }
    
    /**
     * Pings the server while it is marked alive; a RemoteException is treated as a server failure
     * and starts failover with fromPoller true, using the standby details last sent through
     * updateStandByServerDetails.
     */
    private void checkServerAlive() {
        if (PollerUtil.IS_SERVER_ALIVE) {
            try {
                PollerUtil.pollAPI.isPollerActive(PollerUtil.POLLER_NAME);                
            } catch (RemoteException re) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in sending the alive status to the server : ") + re.getMessage(), null);
                NmsLogMgr.POLLERR.logException(re, 4);
                try {
                    updatePollerAboutFailover(PollerUtil.standByServerProps, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the server call fails with a RemoteException.
     */
    public static Hashtable getPollerStatsTablesAndSchmeas() {
       try {
            return PollerUtil.pollAPI.getDynamicTablesAndSchemas();
        }
        catch(RemoteException re) {
            return null;
        }
    }

    public static String getIndex(MultiplePolledData mpd) {
        return mpd.getCurrentIndex();
    }

    /**
     * Failures are only logged; the local PolledData keeps going regardless.
     */
    static void updateNumericTypeOfPd(String key, int numericType) {
        try{
            PollerUtil.pollAPI.updateNumericTypeOfPd(key, numericType);
        }catch(Exception re) {
            NmsLogMgr.POLLERR.fail("Unable to update the numeric type of the PolledData " + key + "  " + re.getMessage(), re);
        }
    }

      public void removePolicyFromHash(String policyname) {
        ThresholdUtil.policyOidThreshHash.remove(policyname);
    }

    /**
     * Returns an empty string when the local host name cannot be resolved.
     */
    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch(Exception e) {
           NmsLogMgr.POLLERR.fail("Exception in getting the host name", e);
            return "";
        }
    }

    /**
     * Ends the JVM after teardown, so no code after a shutDown call runs; several threads call it,
     * including the reconnection and dump threads.
     */
    public void shutDown() {
        stopPollerProcesses();
        SystemUtil.cout.println(NmsUtil.GetString("Distributed Poller shutdown successfully"));
        System.exit(0);
    }

    public static String getServerName() {
        return PollerUtil.SERVER_NAME;
    }

  public static String getRMIPort() {
       return PollerUtil.SERVER_RMI_PORT ;
   }

    /**
     * Gets the current instances of the OID of the given MultiplePolledData.
     *
     * @param mpd - MultiplePolledData object which specifies the current instance
     *
     * @return Vector of 'String' objects representing all valid instances of the
     *         the given OID.
     */
   public Vector getInstances(MultiplePolledData mpd)
   {
       return pollmgr.getInstances(mpd);
   }

    /**
     * This method sets the class that will be used to generate events from poller.
     */
    private void setEventGenerationClass() {
        // Reads the pollToFault class name from the interfaces list and instantiates it; on
        // failure both PollUtil.polltofault and ThresholdUtil.pfIfc are set to null.
        Properties p = NmsUtil.loadInterfacesList();
        String className = (String) p.get("pollToFault");
        PollToFaultIfc faultIfc = null;
        try {
            faultIfc = (PollToFaultIfc) Class.forName(className).newInstance();
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail("Error in getting PollerToFault class " + e.getMessage(), e);
        }
        PollUtil.polltofault = faultIfc;
        ThresholdUtil.pfIfc = faultIfc ;

    }

    public void registerForData(String key, PollObserver pollob) {
        // The observer registration methods delegate to pollmgr, so they need initialize to have
        // created it.
        pollmgr.registerForData(key, pollob);
    }

    public void deregisterForData(String key, PollObserver pollob) {
        pollmgr.deregisterForData(key, pollob);
    }

    /**
     * This method can be used by clients which are interested in receiving all
     * polled / threshold events. The methods in this interface will be invoked
     * on the Observer object.
     *
     * @param pollob - The PollObserver implementation which will register for
     *                 the data.
     */
    public void registerForAllData(PollObserver pollob) throws RemoteException {
        pollmgr.registerForAllData(pollob);
    }

    public void deregisterForAllData(PollObserver pollob) throws RemoteException{
        pollmgr.deregisterForAllData(pollob);
    }

    public void registerForDataFromAgent(String agent,PollObserver pollob) throws RemoteException{
        pollmgr.registerForDataFromAgent(agent,pollob);
    }

     public void deregisterForDataFromAgent(String agent,PollObserver pollob) throws RemoteException{
        pollmgr.deregisterForDataFromAgent(agent,pollob);
     }
     

     private void syncWithBE()
     {
        // Common-database and standby pollers upload nothing, so the reports directory is sent
        // only by a primary poller with its own database.
        if (PollerUtil.IS_COMMON_DB || PollerUtil.IS_STANDBY)
            return;
    	PollerUtil.uploadReportsFile("reports");
     }

     public void generateAndTransferReports()
     {
            if (PollerUtil.IS_COMMON_DB)
                return;
            // A null property set means no hourly archive tables were found, and no report is
            // generated or uploaded.
            Properties tableProps = PollerUtil.fetchHourlyArchiveTableProps();
            if (tableProps != null) {
                pollmgr.generateConsolidatedReport(tableProps);
                syncWithBE();
            }
     }
     
     public void updateStandByServerDetails(Properties serverDetails)
     {
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Received Standby Server details : " + serverDetails),3);
        // Kept for the watcher thread, which passes this same object to updatePollerAboutFailover
        // when the server stops answering.
        PollerUtil.standByServerProps = serverDetails ;
     }

     public void updatePollerAboutNewStatsTableSchema(String tableName, String schema){
        NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString("New dynamic stats table notification received for table {0}, schema : {1}"), tableName, schema), 4);
              // equalsIgnoreCase compares the text literally, so only a table named exactly
              // NMS_STATUS_MONITOR% with the percent sign is skipped.
              if(tableName!=null && tableName.equalsIgnoreCase("NMS_STATUS_MONITOR%")){
                  return;
              }
          try{
            pollmgr.comtorel.addCreateSchema(tableName, schema);
          }catch(Exception exp){
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while adding schema for table - ") + tableName + " : " + exp.getMessage(), exp);
          }
     }

    /**
     * Tears down in order: marks a proper shutdown for the hook, leaves the cluster, deregisters
     * from the server only while it is reachable, unbinds from the RMI registry, disconnects the
     * database, then stops logging and the database process.
     */
    public void stopPollerProcesses(){
        PollerShutdownHook.properShutDown=true;    	
    	RedundancyProvider redunProvider = getRedundancyProvider();
    	if(redunProvider!=null){
    		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Unregistering from cluster."), 3);
    		redunProvider.deregisterFromRedundancySetup(pollerProps);
    	}
    	if(PollerUtil.IS_SERVER_ALIVE && PollerUtil.pollAPI!=null){	    	
	    	try{
		    	PollerUtil.beAPI.deRegisterFromStandByServerNotification(this);
	    		PollerUtil.pollAPI.deregisterRemotePoller(this);
	    	} catch(RemoteException e){	    		
	    		NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while unregistering Poller : ") + e.getMessage(), e);
	    	}
    	}
    	if(RMIUtil.getRMIBindStatus(PollerUtil.POLLER_NAME) == RMIUtil.BOUND_IN_REGISTRY){
	    	try{
	    		NmsUtil.unbindObjectFromRegistry(PollerUtil.POLLER_NAME);
	    	} catch(Exception exp){
	    		NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while unbinding poller from RMI registry : ") + exp.getMessage(), exp);
	    	}
    	}
        
         try {
            if (NmsUtil.relapi != null) {
                RelationalAPI.disconnect();
            }
         } catch (Exception ex){
             NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while stopping hibernate module ..") + ex.getMessage() , ex);
         }

        LogMgr.stop();
        CreateWebNmsDB.stopMysqld();
    }

    public void registerAsStandbyListener() {
        try {
            // Registers this object for standby-server notifications; failure is logged and the
            // poller keeps running without them.
            PollerUtil.beAPI.registerForStandByServerNotification(this);
        } catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while registering as standby listener : ") + exp.getMessage(), exp);
        }
    }

    /**
     * ServerReconnectThread on another poller compares the returned primary_poller text to decide
     * whether that poller has taken over.
     */
    public String getStatus() {
        if (PollerUtil.IS_STANDBY)  {
            return "standby_poller";
        } else return "primary_poller";
    }

    //----------------- Inner classes
    private class QueueElement {
        /**
         * One of the action strings fetchCachedData recognises.
         */
        private String action;
        /**
         * A PolledData for addition or modification, a key or criteria String for deletion and
         * bulk actions, or a Hashtable for snmpV3.
         */
        private Object element;

        public QueueElement(String act, Object elem) {
            action = act;
            element = elem;
        }

        public String getAction() {
            return action;
        }

        public Object getElement() {
            return element;
        }
    }

    /**
     * Reconnects after a server failure on its own thread so the failover callback returns without
     * waiting for the connection attempts.
     */
    private class ServerReconnectThread extends Thread {

        Properties props = null;
        boolean fromPoller = false;

        public ServerReconnectThread(Properties serverProps, boolean fromPoller) {
            props = serverProps;
            this.fromPoller = fromPoller;
            setName("Server Reconnection Thread");
        }

        /**
         * When the watcher detected the failure and no standby poller is named, the standby server
         * is tried with retry count 7 and the old server details are restored if that fails. When
         * a standby poller is named, the thread waits for it to become primary and then shuts this
         * poller down. Otherwise it moves to the standby server.
         */
        public void run() {
            if(fromPoller){                
                if(PollerUtil.STANDBY_POLLER_NAME == null || PollerUtil.STANDBY_POLLER_NAME.equals("")){
                    if(props.size() > 0) {                                        
                        
                        String oldServer = PollerUtil.SERVER_NAME;
                        String oldServerPort = PollerUtil.SERVER_RMI_PORT;
                        setBEServerDetails(props.getProperty("HOSTADDRESS"),  props.getProperty("RMI_REG_PORT"));
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Trying to connect to standby server running in ") + PollerUtil.SERVER_NAME, 3);
                        if (tryConnectingToServer(7)) {
                         return;
                        } else {
                            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not connect to Standby Server. Hence trying to connect to primary sever."), 3);
                            setBEServerDetails(oldServer, oldServerPort);
                            // Clearing props makes the block below skip, so the final attempt goes
                            // back to the original server; props is the
                            // PollerUtil.standByServerProps object itself when the watcher started
                            // the failover, so those stored details are cleared too.
                            props.clear();
                        }                
                    }                                         
                    
                } else{                    
                    String ipAdd = null;
                    String port = null;
                    Address addr = null;
                    Enumeration addEnum = nodeVsPoller.keys();
                    Hashtable propsTab = null;
                    while(addEnum.hasMoreElements()){
                        addr = (Address)addEnum.nextElement();
                        propsTab = (Hashtable)nodeVsPoller.get(addr);
                        String pollerName = (String)propsTab.get("PollerName");
                        if(PollerUtil.STANDBY_POLLER_NAME.equals(pollerName)){
                            ipAdd = addr.toString();
                            // Keeps the host part before the first colon, so an address printed as
                            // hostA:7800 gives hostA.
                            ipAdd = ipAdd.substring(0,ipAdd.indexOf(":"));                        
                            port = (String)propsTab.get("PollerPort");
                            if(port==null){
                                // Falls back to the standard RMI registry port 1099 when the
                                // standby poller published no PollerPort.
                                port="1099";
                            }
                            break;
                        }
                    }
                    
                    if(ipAdd!=null){
                        int i=0;
                        // Makes up to 10 lookups with 5-second sleeps between them, none after the
                        // last; a failed lookup skips its sleep, so the next attempt follows
                        // immediately.
                        for(i=0; i<10 ; i++){
                            try{                       
                                RemotePoller pollerInst = (RemotePoller)Naming.lookup("rmi://"+ipAdd+":"+port+"/"+ PollerUtil.STANDBY_POLLER_NAME);                       
                                //if no exp, means we connected to the standby poller. proceed to convert into primary poller.
                                String status = pollerInst.getStatus();
                                if(status!=null && status.equals("primary_poller")){ //NOI18N
                                    break;
                                }
                                if(i<9){
                                   Thread.sleep(5000);
                                }
                            } catch(Exception exp){
                                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining standby poller status :") + exp.getMessage(), exp);
                            }                            
                        }
                        // i below 10 means the loop broke because the standby poller reported
                        // primary_poller.
                        if(i!=10){
                            SystemUtil.cerr.println(NmsUtil.GetString("Network connection loss detected. Standby poller has taken over. Hence shutting down poller."));
                        } else {
                           SystemUtil.cerr.println(NmsUtil.GetString("Network connection loss detected. Could not connect to the standby poller. Hence shutting down poller."));
                        }
                        // shutDown exits, so this path never reaches the reconnection below; if
                        // the standby poller is not found in nodeVsPoller, control falls through
                        // to it.
                        shutDown();
                    }
                }
            }
            if(props.size() > 0) {                
                setBEServerDetails(props.getProperty("HOSTADDRESS"), props.getProperty("RMI_REG_PORT"));
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Trying to connect to standby server running in ") + PollerUtil.SERVER_NAME, 3);
            }       
            // Passes a retry count of 0 to fetchPollAPI for the final attempt against whichever
            // server is now configured.
            tryConnectingToServer(0);
        }

        /**
         * Fetches a new API, registers, re-registers as standby listener, restores the fault
         * classes and uploads reports; returns false as soon as the API fetch or registration
         * fails.
         */
        private boolean tryConnectingToServer(int retryCount) {
            if(PollerUtil.fetchPollAPI(true, retryCount) == null){
                return false;
            }
            if(!registerWithServer()){
                return false;
            }
            registerAsStandbyListener();
            setEventGenerationClass();
            syncWithBE();
            return true;
        }
    }
    
    /**
     * The dot thread runs until displayProgress is false, so callers set it to true before calling
     * and clear it when the wait ends.
     */
    static void displayStatus() {
        Runnable progress = new Runnable(){
            public void run(){
                SystemUtil.cout.print(NmsUtil.GetString("Please wait .."));
                while (displayProgress) {
                    SystemUtil.cout.print(".");

                    try {
                        Thread.sleep(3000);
                    } catch (Exception exp) {
                    }
                }
            }
        };
        Thread progThread = new Thread(progress, "Progress display");
        progThread.start();
    }
    
    private void initializePollerMXBean(){
    	try{
    		PollerMonitor pollerMBean = new PollerMonitor();
    		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    		ObjectName name = new ObjectName("com.adventnet.nms.poller:type=DistributedPollerMonitorMBean");
   			// Registration failure, including a name already registered, is only logged.
   			mbs.registerMBean(pollerMBean, name);
    	} catch(Exception exp){
    		NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while initializing MBeans : ") + exp.getMessage(), exp);
    	}
    }
    
    /**
     * Works on the reports directory relative to the working directory; listFiles returns null
     * when that directory is missing or unreadable, and only names starting with PolledDataList
     * are deleted.
     */
    private void deleteOldPDFiles() {
        File direc = new File("reports");
        File[] fileList = direc.listFiles();
        if (fileList == null) {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("No old polledData files to delete."), 4);
            return;
        }
        String fileName = null;
        for (int i = 0; i < fileList.length; i++) {
            fileName = fileList[i].getName();
            if (fileName.startsWith("PolledDataList")) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Deleting the old polledData file : ") + fileName, 4);
                fileList[i].delete();
            }
        }
    }

    private void setCustomDataCollector() {
        try {
            // With no class configured the default collector in pollmgr is left as it is.
            if (CUSTOMIZED_DATA_COLLECTOR == null || CUSTOMIZED_DATA_COLLECTOR.equals("")) {
				return;
            }
            Class cls = Class.forName(CUSTOMIZED_DATA_COLLECTOR);
            if (cls != null) {
                // The class needs a public no-argument constructor and must implement
                // CustomDataCollection; any failure is logged and the default collector stays.
                CustomDataCollection che = (CustomDataCollection) cls.newInstance();
                pollmgr.setClassNameInRunPoll(che);
            } 
        } catch (Exception ce) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception in instanciating the Customized Data Collector in Distributed Poller ")+ce, 2);
        }
    }

    /**
     * Server callback for one batch of rows; returns false for a rejected table name or null
     * batch. A non-empty batch goes to a new PDFileThread, and an empty final batch ends fetching
     * directly.
     */
    public boolean persistDBData(String tableName, Vector<ArrayList<String>> dbEntries, boolean noMoreData) {

        if (tableName == null || tableName.trim().equals("")) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception : Invalid table Name obtained from BE Server"), 3);
            return false;
        }
        if (dbEntries == null) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception : Null value obtained from BE Server"), 3);
            return false;
        }
        // Rejects table names that would place the batch file outside the reports directory, for
        // example one containing a path separator or parent reference.
        if (!isWithinReportsDir(tableName)) {
            NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception : Invalid table Name obtained from BE Server"), 3);
            return false;
        }

        if (dbEntries.size() > 0) {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Persisting data for table : ") + tableName, 4);
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Number of Arrays fetched : ") + dbEntries.size(), 4);

            PDFileThread fileThread = new PDFileThread(tableName, dbEntries, "DBDataFileCreationThread", noMoreData);
            fileThread.start();
            isDumpingData = true;
        } else {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Empty list of db entries fetched from server for table : ") + tableName, 4);
            if (noMoreData) {
                // Inside this branch noMoreData is true, so the assignment always sets
                // isFetchingData to false.
                isFetchingData = !noMoreData;
            }
        }
        return true;
    }

    private boolean isWithinReportsDir(String tableName) {
        try {
            // Canonical paths resolve separators and parent references, so the name is accepted
            // only if the resulting file's parent is exactly the reports directory.
            File base = new File(PureUtils.rootDir + "reports").getCanonicalFile();
            File target = new File(base, tableName + "_0.txt").getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException exp) {
            return false;
        }
    }

    private class PDFileThread extends Thread {

        private Vector<ArrayList<String>> data = null;
        private String tableName = null;
        private int count;
        private boolean lastFile = false;

        public PDFileThread(String tableName, Vector<ArrayList<String>> dbEntries, String name, boolean lastFile) {
            super(name);
            data = dbEntries;
            this.tableName = tableName;
            // Files are numbered 1, 2, 3 and onward in the order the batches were constructed on
            // the callback thread.
            this.count = ++fileCount;
            this.lastFile = lastFile;
        }

        public void run() {
            ArrayList<String> qryList = null;
            String queryValues = null;
            // The third batch for table T is written to reports/T_3.txt under PureUtils.rootDir.
            String fileName = PureUtils.rootDir + "reports" + File.separator + tableName + "_" + count + ".txt";
            PrintWriter writer = null;

            File direc = new File(PureUtils.rootDir+"reports");
            if (!direc.exists()) {
                // mkdir creates only the last directory level, so PureUtils.rootDir must already
                // exist.
                direc.mkdir();
            }

            try {
                writer = new PrintWriter(fileName);
            } catch(Exception exp) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while opening the file : ") + fileName + " " + exp.getMessage(), exp);
                // Returning here leaves the batch unqueued and, for the last batch, isFetchingData
                // still set.
                return;
            }
            Iterator<ArrayList<String>> itr = data.iterator();
            while (itr.hasNext()) {
                qryList = itr.next();
                // Each string in a row list becomes one line of the file that
                // DataSyncUpHandler.fileToDB later loads.
                for (String queryValues1 : qryList) {
                    queryValues = queryValues1;
                    // Write query value to file.
                    writer.println(queryValues);
                }
            }
            writer.close();
            
            // Queueing and the dump-thread check share one lock so that two file threads cannot
            // both see dumpThread as null and start two consumers.
            synchronized (fileList) {
                fileList.add(fileName);
                if (dumpThread == null) {
                    dumpThread = new PDDumpThread();
                    dumpThread.setName("DBDataDumpThread");
                    dumpThread.start();
                }
            }
            // Cleared only after the last file is queued, so the waiting loops see the end of data
            // only once every file is in the queue.
            if (lastFile) {
                isFetchingData = false;
            }
        }
    }

    private class PDDumpThread extends Thread {

        /**
         * Loads queued files one at a time in queue order, then sets isDumpingData false when the
         * queue is empty and no more batches are expected.
         */
        public void run() {
            String fileName = null;
            String tableName = null;
            int counter = 0;
            DataSyncUpHandler dbUpdater = null;
            while (fileList.size() > 0) {
                fileName = fileList.remove(0);
                // Strips the reports directory prefix and the last underscore suffix, so
                // reports/PolledData_3.txt gives PolledData and a table name that itself contains
                // underscores stays whole.
                tableName = fileName.substring((PureUtils.rootDir+"reports" + File.separator).length(), fileName.lastIndexOf("_"));
                dbUpdater = new DataSyncUpHandler();
                dbUpdater.fileToDB(fileName, tableName, false);
                
                counter = 0;
                // counter restarts for every file, so the timeout counts only the silence since
                // the latest file was loaded, 24 checks at 5 seconds each.
                while (fileList.size() == 0 && isFetchingData) {
                    if (counter == 24) { // Should get a file within two minutes
                        NmsLogMgr.POLLERR.log(NmsUtil.GetString("Exception while updating data from server : No response from server."), 3);
                        displayProgress = false;
                        SystemUtil.cout.println("\n" + NmsUtil.GetString("Shutting down poller as PolledData was not properly fetched from server"));
                        shutDown();
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (Exception exp) {
                    }
                    counter++;
                }
            }
            isDumpingData = false;
        }
    }
    
    /**
     * Queued as bulkManage or bulkUnManage during initialization so fetchCachedData can rebuild
     * the flag.
     */
    public void updatePollerAboutBulkManage(String criteria, boolean isManaged){
    	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Bulk manage notification received for criteria : ") + criteria, 4);
    	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Bulk manage type : ") + isManaged, 4);
    	if (isInitializing){
    		synchronized(inQ){
    			QueueElement element = null;
    			if(isManaged){
    				element = new QueueElement("bulkManage", criteria);
    			} else {
    				element = new QueueElement("bulkUnManage", criteria);
    			}
    			inQ.add(element);
    		}
    		return;
    	}
    	pollmgr.bulkManage(criteria, isManaged);    	    	
    }
   
    /**
     * Uses a minimum of 1, so zero and negative values fall back to the default.
     */
    private int getIntValue(String value, String parameter, int defaultValue){
    	return getIntValue(value, parameter, defaultValue, 1);
    }
    
    /**
     * A missing value returns the default without logging; a value below minValue or one that
     * fails to parse returns the default with a log entry. For example "0" with default 7 and
     * minimum 1 gives 7, while "0" with minimum 0 gives 0.
     */
    private int getIntValue(String value, String parameter, int defaultValue, int minValue){
    	int n = defaultValue;
    	if (value != null) {
            try {
                n = Integer.parseInt(value);
                if (n < minValue) {
                    n = defaultValue; // Set default value in case of a invalid value
                    NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Negative value provided for {0}, hence default value {1} will be used"), parameter, defaultValue), 3);
                }
            } catch (Exception exp) {
                NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("Invalid value provided for {0}, hence default value {1} will be used."), parameter, defaultValue), 3);
            }
        }
    	return n;
    }
    
    public void updatePollerAboutV3Props(Hashtable v3Props){	   
    	 NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Snmp V3 properties received."), 4);
    	 // Common-database pollers ignore these properties, and a null table is dropped before it
    	 // could be queued.
    	 if(PollerUtil.IS_COMMON_DB || v3Props == null){
    		 return;
    	 }

    	 if (isInitializing){
				synchronized(inQ){
					QueueElement element = new QueueElement("snmpV3",v3Props);
					inQ.add(element);				
				}
	              return;
		 }
 
    	 pollmgr.persistV3Props(v3Props);
     }
}
