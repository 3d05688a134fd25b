/*
 * Collects incoming events in an input queue and processes them in batches on a scheduler task
 * that reruns itself every 100 ms. Each batch passes through the configured parsers and then the
 * filters; surviving events get consecutive ids and are handed to the event log, to the Observable
 * observers and to a Notifier. Settings come first from command-line options or NMS parameters in
 * callMain, and only then does initialize() build the database-backed log, publish the APIs, start
 * the FaultMgr and begin scheduling. In hot-standby mode, trap input, parsers, filters and
 * scheduling wait until preFailOverNotification. Runtime reconfiguration, queries on stored events
 * and an ordered shutdown reuse the same shared fields.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalEventFilter;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.HotStandbyListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Extends Observable so that run() can pass each processed batch, or a single event, to the
 * registered observers. It is itself the Runnable that the fault scheduler executes, and each pass
 * queues the next one.
 */
public class EventMgr extends Observable
        implements Runnable, RunProcessInterface, HotStandbyListener {
    /**
     * True while run() is executing. shutDown polls this flag every 500 ms so that it does not
     * drain the queues while a scheduled pass is still working on them.
     */
    private boolean isEmgrScheduled = false;
    private RelationalEventFilter relationalFilter;
    /**
     * Loaded by class name in setEventToTopoImpl. getObjectNamesWithProps uses it to turn a
     * SourceGroup criterion into a list of object names.
     */
    private static EventToTopoIfc eventToTopoImpl;
    /**
     * Created in setUpLogger. Every query, execute and delete in this class goes through it, so
     * none of them can be used before setUpLogger has run.
     */
    static transient CommonEventAPI comapi = null;
    public static TrapObservable trapforwarder = new TrapObservable();
    /**
     * Registered as an observer of eventNotifier in setUpNotifier, so each event passed to
     * notifyEventObservers reaches it.
     */
    public static EventObservable eventforwarder = new EventObservable();
    private Notifier eventNotifier;
    /**
     * Set by the constructor to the most recently built instance. callMain and
     * preFailOverNotification write their settings through this reference rather than through
     * this.
     */
    public static EventMgr emgr;
    /**
     * Id given to the next event that survives parsing and filtering. setUpLogger sets it to
     * logger.endId + 1, and moveToOutQ resets it the same way after a failover.
     */
    int seqNum = 1;
    private boolean securityFlag = false;


    private boolean alertLock = false ;
    // The default is 7 days before the logs are erased
    public static long LOG_INTERVAL = 24 * 3600 * 1000l * 7;
    /**
     * When true, initializeParsersAndFilters also starts an SnmpV3InformDaemon on informPort, and
     * preFailOverNotification reloads informPort from the port file.
     */
    private boolean PROCESS_INFORM = false;
    /**
     * Minimum gap in milliseconds between two cleanup checks in run(). The default of one hour is
     * 3,600,000 ms.
     */
    private long CLEANUP_QUERY_INTERVAL = 1l * 3600 * 1000;

    /**
     * True while a CleanLogs thread is running, so that run() does not start a second cleanup on
     * top of it.
     */
    private boolean isProcessed = false;
    /**
     * Starts at 0, so the first pass of run() always performs the cleanup check, because the
     * current time exceeds 0 plus any realistic interval.
     */
    long lastLogCheck = 0l;

    /**
     * Alert delete interval in milliseconds. callMain sets it from a value in hours, and a value
     * of 0 there also sets clearDelete.
     */
    public static long ALERT_DELETE_INTERVAL = 24 * 3600 * 1000l;
    private boolean transientPduFlag = false;
    /**
     * Set only when ALERT_DELETE_INTERVAL is given as 0, and handed to the FaultMgr in
     * startFaultMgr.
     */
    private boolean clearDelete = false;
    /**
     * Event window size. setIdForEvents uses it to raise logger.startId so that the window covers
     * at most this many ids.
     */
    private int eventLogsSize = 500;
    private int alertLogsSize = 500;
    /**
     * Passed to the FaultMgr at every cleanup check in run(). callMain accepts -1 as well as
     * values of zero or more, and logs that -1 disables annotation cleanup.
     */
    private int annotationTableSize = 500;
    public static EventAPIImpl eventapi;
    private boolean batchUpdate = false;
    private boolean createAlertHistory = true;
    private String onDeletingAlert = "both";
    private String onDeletingMO = "delete";
    /**
     * Set by shutDown. Once it is true, run() stops scheduling its next pass.
     */
    public boolean shutDownFlag = false;
    /**
     * Threads that wait on this monitor are woken by moveToOutQ after every queue swap.
     */
    public Integer addWaitObject = new Integer(1);
    private String alertToManagedObjectPropogation = "max"; // can be max, latest or none, default is max
    private String groupAlertsMode = "none"; // default is none
    // can be none, max or latest

    private String alertsUserProperty = "none"; // can be none, latest or append ; default is none

    /**
     * Guarded by inQLock. moveToOutQ replaces the whole list with a new one instead of emptying
     * it, so producers can keep adding while the taken batch is processed.
     */
    private ArrayList inQ = new ArrayList();
    private final Object inQLock = new Object();
    /**
     * Holds one processed batch from moveToOutQ until the end of run(), which empties it after
     * logging and notifying.
     */
    private java.util.Vector outQ = new java.util.Vector();

    /**
     * Replaced by the lists loaded in initializeParsersAndFilters. Events pass through the entries
     * in Vector order.
     */
    public Vector parsers = new Vector();
    public Vector filters = new Vector();
    EventLog logger = null;
    static FaultMgr fmgr;
    private int eventsPerFile = 100;
    /**
     * Threshold for is_inQ_SizeBeyondLimit. It does not cap inQ by itself.
     */
    private int EVENT_PROCESSING_QUEUE = 500;
    /**
     * When true, shutDown keeps running processing passes until both queues are empty before it
     * cleans up the FaultMgr.
     */
    private boolean gracefulShutDown = false;
    private int batchSize = 60;
    private boolean eventPersistence = true;
    private TrapInput tinput = null;
    private SnmpV3InformDaemon informDaemon = null;
    private int setAlertLockTime = 5;
    /**
     * Set by preFailOverNotification. The next moveToOutQ that finds events reloads the id range
     * before assigning ids, then clears this flag.
     */
    private boolean findEventId = false;
    /**
     * Chooses how setUpParsersAndFilters initializes filters: false calls each filter's init(),
     * true initializes only the UserFilter actions that each filter names.
     */
    public boolean commonAction = false;
    private int winSyncInterval = 24;

    /**
     * Creates the scheduler before anything else, because schedule() and populateDB rely on
     * faultScheduler. It also sets emgr and builds the EventLog bound to this instance.
     */
    public EventMgr() {
        emgr = this;
        initiateScheduler();
        logger = new EventLog(this);
    }

    private String saveDir = null;
    private String printcmd = null;
    private boolean DEBUG = false;

    private boolean DROP_TRAP_WHILE_UNMANAGED = false;
    /**
     * Trap port list read from conf/trapport.conf. It stays empty when the file lacks a trapport
     * entry, and it is passed to TrapInput.
     */
    private String portString = "";
    private String informPort = "";
    public String alert_persistence_class =
            "com.adventnet.nms.store.relational.hbn.HbnAlertPersistence";
    /**
     * Class name handed to CommonEventAPI in setUpLogger. The PERSISTENCE_CLASS option overrides
     * it.
     */
    String event_persistence_class =
            "com.adventnet.nms.store.relational.hbn.HbnEventPersistence";

    /**
     * Resolves every option first from the command line and then from the NMS parameter table,
     * applies the parsed values to the fields, and finally calls emgr.initialize(). Invalid values
     * are logged and the field defaults are kept.
     */
    public void callMain(String[] argv) {

        NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Main called:EventMgr"), 1);

        // Passed to ParseOptions together with the option table, which fills values from argv.
        String usage =
                "java com.adventnet.nms.eventdb.EventMgr [TRAP_PORT trapport] [EVENT_DEBUG true/false]"
                + "\n[EAS_PORT eas_port] [SAVE_DIR save_dir] [EVENT_PASSWORD password]"
                + "\n[PRINT_COMMAND print_command] [CLEAN_EVENT_INTERVAL num_days] "
                + "\n[ALERT_DELETE_INTERVAL num_hours] [EVENT_WINDOW_SIZE logsize] [EVENTS_PER_FILE num_events] "
                + "\n[MAX_EVENT_PROCESS_QUEUE num] [ALERT_TO_MANAGEDOBJECT_PROPOGATION max/latest] [GROUP_ALERTS_MODE none/max/latest] [DROP_TRAP_WHILE_UNMANAGED true/false] [ALERT_WINDOW_SIZE alertLogsSize] [ALERTS_USER_PROPERTY none/latest/append] [TRANSIENT_TRAP_PDU_IN_EVENT true/false] [CREATE_ALERT_HISTORY true/false] [ON_DELETING_ALERT_DELETE none/history/annotation/both] [ACTION_ON_DELETING_MO delete/clear/none] [ANNOTATION_TABLE_SIZE num]"
                + "[AUTHORIZATION true/false]" + "[V3_AUTH true/false]" + " [NEED_INFORM_ACK true/false]"
                + "[ALERT_LOCK true/false]" + " [GRACEFUL_SHUT_DOWN true/false]" + " [BATCH_UPDATE true/false]" + " [MAX_ALERTS_PER_BATCH num]" + " [EVENT_PERSISTENCE true/false]" + " [ALERT_LOCK_TIMEOUT seconds]"
                + " [CLEANUP_QUERY_INTERVAL hours] [PROCESS_INFORM true/false] [PERSISTENCE_CLASS event_persistence_class] [ALERT_PERSISTENCE_CLASS alert_persistence_class] [ALERT_WINDOW_SYNC_INTERVAL num_hours]";

        // The position of each name here is its index into values, so the numeric indexes below
        // depend on this order: values[3] is SAVE_DIR and values[34] is
        // ALERT_WINDOW_SYNC_INTERVAL. A new option needs an entry here and a matching null in
        // values at the same position.
        String options[] = {
            "TRAP_PORT", "EVENT_DEBUG", "EAS_PORT", "SAVE_DIR",
            "EVENT_PASSWORD", "PRINT_COMMAND", "CLEAN_EVENT_INTERVAL",
            "ALERT_DELETE_INTERVAL", "EVENT_WINDOW_SIZE",
            "EVENTS_PER_FILE", "MAX_EVENT_PROCESS_QUEUE",
            "ALERT_TO_MANAGEDOBJECT_PROPOGATION", "GROUP_ALERTS_MODE",
            "DROP_TRAP_WHILE_UNMANAGED", "ALERT_WINDOW_SIZE",
            "ALERTS_USER_PROPERTY", "TRANSIENT_TRAP_PDU_IN_EVENT", "CREATE_ALERT_HISTORY",
            "ON_DELETING_ALERT_DELETE", "ACTION_ON_DELETING_MO",
            "ANNOTATION_TABLE_SIZE", "AUTHORIZATION", "V3_AUTH",
            "NEED_INFORM_ACK", "ALERT_LOCK", "GRACEFUL_SHUT_DOWN", "BATCH_UPDATE", "MAX_ALERTS_PER_BATCH", "EVENT_PERSISTENCE",
            "ALERT_LOCK_TIMEOUT", "CLEANUP_QUERY_INTERVAL", "PROCESS_INFORM", "PERSISTENCE_CLASS", "ALERT_PERSISTENCE_CLASS", "ALERT_WINDOW_SYNC_INTERVAL"
        };

        // The following variables will be used later
        String values[] = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};

        // Create a ParseOptions object. It will parse the input fields and
        // store in the variable
        new ParseOptions(argv, options, values, usage);

        // Get the parameters from the static Nms Parameter Table if any of them
        // are not set
        for (int i = 0; i < options.length; i++) {
            // Only options missing from the command line are looked up in the parameter table, so
            // a command-line value always takes precedence.
            if (values[i] == null) {
                values[i] = NmsUtil.getParameter(options[i]);
            }
        }

        // Writes through emgr, which the constructor set. When started through main, emgr and this
        // are the same object.
        if (values[3] != null) {
            emgr.saveDir = values[3];
        }
        if (values[5] != null) {
            emgr.printcmd = values[5];
            // Set the PrintCommand only if it is passed to the applet.
            EventSessionBE.printCommand = values[5];
        }


        // The outer catch turns any unexpected failure below into a log entry, so
        // emgr.initialize() still runs with whatever was applied before the failure.
        try {
            try {
                // Read before the numeric options so the trap port is known before TrapInput is
                // created during initialize. On failure portString stays empty.
                Properties ports = getTrapPortsFromFile(PureUtils.rootDir + "conf/trapport.conf");
                emgr.portString = ports.getProperty("trapport", "");
                if(ports.containsKey("inform_port"))
                emgr.informPort =(String)ports.get("inform_port");
            } catch (Exception ex) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr while reading Trap port from file. ")
                        + ex + NmsUtil.GetString(". Restoring to default trap port 162."), null);
            }

            //Set the CLEAN_EVENT_INTERVAL interval

            if (values[6] != null) {
                try {
                    // Converts days to milliseconds, for example 3 becomes 259,200,000. A parse
                    // failure keeps the earlier value. Zero or negative values are accepted here,
                    // which disables CleanLogs in run().
                    LOG_INTERVAL = Long.parseLong(values[6]);
                    LOG_INTERVAL = LOG_INTERVAL * 24 * 3600 * 1000;
                    // LOG_INTERVAL is in number of days
                    // convert it to milliseconds
                } catch (NumberFormatException numex) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.  Invalid Integer argument for CLEAN_EVENT_INTERVAL : {0} days. Restoring to default 7 days."),
                            new String[]{values[6]}), null);
                }
            }

            //Set the ALERT_DELETE_INTERVAL interval

            if (values[7] != null) {
                try {
                    // Converts hours to milliseconds, for example 48 becomes 172,800,000. A value
                    // of 0 is stored as 0 and also sets clearDelete.
                    long interval = Long.parseLong(values[7]);
                    if (interval == 0) {
                        clearDelete = true;
                    }
                    // interval is in number of hours
                    // convert it to milliseconds
                    ALERT_DELETE_INTERVAL = interval * 3600 * 1000;
                } catch (NumberFormatException numex) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.  Invalid Integer argument for ALERT_DELETE_INTERVAL : {0} hours. Restoring to default 24 hours."),
                            new String[]{values[7]}), null);
                }
            }


            //Set the EVENT_WINDOW_SIZE interval

            if (values[8] != null) {
                try {
                    // Zero and negative sizes are rejected and the field keeps 500. The value is
                    // parsed twice, once for the check and once for the assignment.
                    if (Integer.parseInt(values[8]) <= 0) {
                        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                                GetString(
                                "Invalid Value for EVENT_WINDOW_SIZE : {0}. Restoring Default size of 500"),
                                new String[]{values[8]}), null);
                    } else {
                        emgr.eventLogsSize = Integer.parseInt(values[8]);
                    }
                } catch (NumberFormatException numex) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.  Invalid Integer argument for EVENT_WINDOW_SIZE : {0}. Restoring to default size of 500."),
                            new String[]{values[8]}), null);
                }
            }

            //Set the MAX_EVENT_PROCESS_QUEUE

            if (values[10] != null) {
                try {
                    // Non-positive values are rejected and EVENT_PROCESSING_QUEUE keeps its field
                    // default.
                    if (Integer.parseInt(values[10]) <= 0) {
                        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                                GetString(
                                "Invalid value for MAX_EVENTS_PROCESS_QUEUE : {0}. Setting default value of 250."),
                                new String[]{values[10]}), null);
                    } else {
                        emgr.EVENT_PROCESSING_QUEUE = Integer.parseInt(values[10]);
                    }
                } catch (NumberFormatException numex) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.  Invalid Integer argument for MAX_EVENTS_PROCESS_QUEUE : {0}. Restoring to default size of 250."),
                            new String[]{values[10]}), null);
                }
            }

            //Set the String ALERT_TO_MANAGEDOBJECT_PROPOGATION

            if (values[11] != null) {
                // Only max, latest or none are accepted, matched case-insensitively and stored in
                // lower case. Anything else leaves the field at "max".
                if (values[11].equalsIgnoreCase("max") || values[11].
                        equalsIgnoreCase("latest") || values[11].
                        equalsIgnoreCase("none")) {
                    emgr.setAlertToManagedObjectPropogation(values[11].
                            toLowerCase());
                } else {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid option for ALERT_TO_MANAGEDOBJECT_PROPAGATION") +
                            " in EventMgr Command Line. Defaulting to \"max\"",
                            null);
                }
            }

            //Set the String GROUP_ALERTS_MODE

            if (values[12] != null) {
                // Same rule as the propagation mode, with "none" kept when the value is rejected.
                if (values[12].equalsIgnoreCase("max") || values[12].
                        equalsIgnoreCase("latest") || values[12].
                        equalsIgnoreCase("none")) {
                    emgr.setGroupAlertsMode(values[12].toLowerCase());
                } else {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid option for GROUP_ALERTS_MODE") +
                            " in EventMgr Command Line. Defaulting to \"none\"",
                            null);
                }
            }

            //Set the drop traps while unmanaged

            if (values[13] != null && values[13].equalsIgnoreCase("true")) {
                emgr.DROP_TRAP_WHILE_UNMANAGED = true;
            }


            if (values[14] != null) {
                try {
                    // Unlike EVENT_WINDOW_SIZE, this accepts zero and negative numbers. Only a
                    // value that does not parse is rejected.
                    emgr.alertLogsSize = Integer.parseInt(values[14]);
                } catch (NumberFormatException numex) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.  Invalid Integer argument for ALERT_WINDOW_SIZE : {0}. Restoring to default size of 500."),
                            new String[]{values[14]}), null);
                }
            }

            if (values[15] != null) {
                // Stored as given, with no check against none, latest or append and no case
                // change.
                emgr.alertsUserProperty = values[15];
            }

            if (values[16] != null && values[16].equalsIgnoreCase("true")) {
                emgr.transientPduFlag = true;
            }

            if (values[17] != null && values[17].equalsIgnoreCase("false")) {
                emgr.createAlertHistory = false;
            }

            // Stored with its original case when it matches one of the four words. Any other value
            // is ignored without a log entry and the default "both" stays.
            if (values[18] != null &&
                    (values[18].equalsIgnoreCase("none") || values[18].
                    equalsIgnoreCase("both") ||
                    values[18].equalsIgnoreCase("history") || values[18].
                    equalsIgnoreCase("annotation"))) {
                emgr.onDeletingAlert = values[18];
            }


            // Same silent rule as above, keeping "delete" for unrecognised values.
            if (values[19] != null &&
                    (values[19].equalsIgnoreCase("none") || values[19].
                    equalsIgnoreCase("delete") ||
                    values[19].equalsIgnoreCase("clear"))) {
                emgr.onDeletingMO = values[19];
            }
            //Annotation Table Size
            if (values[20] != null) {
                try {
                    // Worked cases: "-1" is stored and logged as disabling cleanup, "-5" is logged
                    // as invalid and 500 stays, and "0" or "800" is stored as given.
                    if (Integer.parseInt(values[20]) < 0) {
                        if (Integer.parseInt(values[20]) == -1) {
                            NmsLogMgr.EVENTUSER.log(NmsUtil.
                                    GetString(
                                    "ANNOTATION_TABLE_SIZE is -1; Annotation Cleanup will be disabled"),
                                    1);
                            emgr.annotationTableSize = Integer.parseInt(values[20]);
                        } else {
                            NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                                    GetString(
                                    "Invalid value for ANNOTATION_TABLE_SIZE : {0}. Setting default size of 500."),
                                    new String[]{values[20]}), null);
                        }
                    } else {
                        emgr.annotationTableSize = Integer.parseInt(values[20]);
                    }
                } catch (NumberFormatException nfe) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.  Invalid Integer argument for ANNOTATION_TABLE_SIZE : {0}. Restoring to default size of 500."),
                            new String[]{values[20]}), null);
                }
            }

            if (values[21] != null && values[21].equalsIgnoreCase("true")) {
                // Assigned on this rather than on emgr, unlike most settings in this method.
                securityFlag = true;
            }
            if (values[22] != null && values[22].equalsIgnoreCase("true")) {
                // These two switches are static fields of TrapInput, so they apply to every
                // TrapInput instance.
                TrapInput.v3Auth = true;
            }
            if (values[23] != null && values[23].equalsIgnoreCase("true")) {
                TrapInput.needInformAck = true;
            }
            // ALERT_LOCK.
            if (values[24] != null && values[24].equalsIgnoreCase("true")) {
                emgr.alertLock = true;
            }
            if (values[25] != null && values[25].equalsIgnoreCase("true")) {
                gracefulShutDown = true;
            }

            if (values[26] != null && values[26].equalsIgnoreCase("true")) {
                batchUpdate = true;
            }
            if (values[27] != null) {
                try {
                    // Non-positive batch sizes are rejected and the default of 60 stays.
                    if (Integer.parseInt(values[27]) <= 0) {
                        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                                GetString(
                                "Invalid value for MAX_ALERTS_PER_BATCH : {0}. Setting default size of 60."),
                                new String[]{values[27]}), null);
                    } else {
                        emgr.batchSize = Integer.parseInt(values[27]);
                    }

                } catch (NumberFormatException nfe) {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
                            GetString(
                            "Exception caught in EventMgr.Invalid Integer argument for MAX_ALERTS_PER_BATCH : {0}. Restoring to default size of 60."),
                            new String[]{values[27]}), null);
                }
            }
            if (values[28] != null && values[28].equalsIgnoreCase("false")) {
                emgr.eventPersistence = false;
            }
            if (values[29] != null) {
                try {
                    // Any parse failure keeps the default of 5 and is reported on standard output
                    // rather than through the error log.
                    emgr.setAlertLockTime = Integer.parseInt(values[29]);
                } catch (Exception e) {
                    System.out.println(
                            "Wrong value passed for setAlertLockTime. Setting the default value 5 to setAlertLockTime");
                }

            }
            if (values[30] != null) {
                try {
                    long tempCleanupValue = Long.parseLong(values[30]);
                    // Positive hours are converted to milliseconds, for example 2 becomes
                    // 7,200,000. Zero and negative values are ignored without a log entry.
                    if (tempCleanupValue > 0) {
                        CLEANUP_QUERY_INTERVAL = tempCleanupValue * 60 * 60 *
                                1000;
                    }
                } catch (NumberFormatException ne) {
                    NmsLogMgr.EVENTERR.fail("Exception caught in EventMgr. Invalid Integer argument for CLEANUP_QUERY_INTERVAL " +
                            values[30] + " ;Restoring to default 1 hour", null);
                }

            }
            if (values[31] != null && values[31].equalsIgnoreCase("true")) {
                PROCESS_INFORM = true;
            }
            if (values[32] != null)
                event_persistence_class = values[32];
            if (values[33] != null)
                alert_persistence_class = values[33];
            if (values[34] != null) {
                try {
                    // Any integer is accepted. It is passed unchanged to
                    // FaultMgr.setWindowSyncInterval.
                    winSyncInterval = Integer.parseInt(values[34]);
                } catch (NumberFormatException ne) {
                    NmsLogMgr.EVENTERR.fail("Exception caught in EventMgr. Invalid Integer argument for ALERT_WINDOW_SYNC_INTERVAL " +
                            values[34] + " ;Restoring to default 24 hours", null);
                }
            }

        }catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "Exception caught in EventMgr.  Invalid Argument for some parameter in the conf file :") +
                    e, e);
        }

        // Runs even when option parsing failed part of the way, using whatever values were
        // applied.
        emgr.initialize();
    }


	/**
	 * Static, so it is shared by every instance. It stops initialize, setUpLogger and
	 * startFaultMgr from repeating their work after one successful initialization.
	 */
	private static transient boolean isInitialized = false;
	
	public boolean isInitialized () {
			return isInitialized ;
	}

    // Pass the argument to callMain
    public static void main(String[] argv) {
    	// Constructing the instance already creates and starts the fault scheduler before callMain
    	// parses any option.
    	EventMgr emgr = new EventMgr();
        emgr.callMain(argv);
    }

    /**
     * Static handles set by the publish methods and unexported again in shutDown.
     */
    public static EventFilterAPI eventFilterAPI;
    public static EventParserAPI eventParserAPI;
    public static TrapAPI trapAPI;

    /**
     * Builds the EventAPI at most once and registers it with NmsUtil. It then binds it in the RMI
     * registry when rmiBind is set, and publishes a CORBA tie with the naming service when
     * EnableCORBA is true.
     */
    private void publishEventAPI() {
        if (eventapi != null)
            return;
        try {
            eventapi = new EventAPIImpl(this);
            NmsUtil.setAPI("EventAPI", eventapi);

            if (PureServerUtilsBE.rmiBind == true) {
                // allow RMI binding
                RMIUtil.bindObjectInRegistry(eventapi, "EventAPI", true);
            }
            if (ServerConfig.getInstance().getBool("EnableCORBA")) {
                EventAPI_CIImpl eventapi_ciimpl =
                        new EventAPI_CIImpl(eventapi);
                CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.
                        getInstance().getNmsContext(), "EventAPI",
                        ServerConfig.getInstance().getString("RootContextName"),
                        eventapi_ciimpl.getTieRef());
            }
        } catch (Exception e) {
            // eventapi may already be assigned when a later step fails. In that case a second call
            // returns at once and does not retry the registrations.
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(" Exception publishishing the eventapi ") + e,
                    e);
        }

    }

 
    /**
     * Every setter has to be called before fmgr.initialize(), so the FaultMgr starts with the
     * settings parsed in callMain. EAServerBE is created only after that.
     */
    private void startFaultMgr()throws NmsStorageException {
     
       if (isInitialized) return;
       
        fmgr = new FaultMgr(this);
        fmgr.setSaveDirectory(saveDir);
        fmgr.setAlertWindowSize(alertLogsSize);
        fmgr.setDebug(DEBUG);
        fmgr.setSecurityFlag(securityFlag);
        fmgr.setAlertUserProperties(alertsUserProperty);
        fmgr.setPrintCommand(printcmd);
        fmgr.setCreateAlertHistory(createAlertHistory);
        fmgr.setOnDeletingAlert(onDeletingAlert);
        fmgr.setOnDeletingMO(onDeletingMO);
        fmgr.setAlertLock(alertLock);
        fmgr.setGracefulShutDown(gracefulShutDown);
        fmgr.setBatchUpdate(batchUpdate);
        fmgr.setClearDelete(clearDelete);
        fmgr.setBatchSize(batchSize);
        fmgr.setAlertLockTimeout(setAlertLockTime);
        fmgr.setWindowSyncInterval(winSyncInterval);
        fmgr.initialize();
        // setEventModuleParams forwards SAVE_DIR to this object, so it must exist before runtime
        // reconfiguration is used.
        easerver = new EAServerBE(this);
        easerver.saveDir = saveDir;

    }


    boolean getSecurityFlag() {
        return securityFlag;
    }

    /**
     * The order matters. comapi must exist before setIdForEvents, because query() delegates to it.
     * seqNum is then taken from the endId that setIdForEvents found, for example endId 1200 gives
     * seqNum 1201.
     */
    private void setUpLogger() throws NmsStorageException {

        if (isInitialized) return;
            
        logger.EVENT_WINDOW_SIZE = eventLogsSize;
        comapi = new CommonEventAPI(eventsPerFile,event_persistence_class);
        setIdForEvents();

        seqNum = this.logger.endId + 1;
        this.logger.setTranscationAPI(comapi.comtorel.relapi.
                getTransactionAPI());
        relationalFilter =
                new RelationalEventFilter(comapi.comtorel.relapi);
    }

    /**
     * Loads TrapInput, parsers and filters, then initializes the filters according to
     * commonAction.
     */
    private void setUpParsersAndFilters() {
        initializeParsersAndFilters();
        
        java.util.Enumeration enFilters = filters.elements();
        while (enFilters.hasMoreElements()) {
            EventFilter ef = (EventFilter) enFilters.nextElement();
            if (commonAction == false) {
                ef.init();
            } else {
                Vector actionNames = ef.actionNames;
                Enumeration enumerate = actionNames.elements();
                while (enumerate.hasMoreElements()) {
                    String axnName = (String) enumerate.nextElement();
                    if (axnName == null) {
                        continue;
                    }
                    // Action names that are null or not found in NotifierList.notifiers are
                    // skipped. Only UserFilter actions get init() called.
                    Object obj = NotifierList.notifiers.get(axnName);
                    if (obj == null) {
                        continue;
                    }
                    FilterAction axn = (FilterAction) obj;
                    if (axn instanceof UserFilter == true) {
                        ((UserFilter) axn).init();
                    }
                }
            }
        }
    }

    /**
     * Must run before the first processing pass, because notifyEventObservers calls eventNotifier
     * for every event.
     */
    private void setUpNotifier() {
        eventNotifier = new Notifier();
        eventNotifier.addObserver(eventforwarder);
    }

    /**
     * Any construction failure is printed and leaves the corresponding static field unset.
     */
    private void publishParsersAndFilters() {
        try {
            eventParserAPI = new EventParserAPIImpl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            eventFilterAPI = new EventFilterAPIImpl();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses tinput, so it must follow setUpParsersAndFilters, as it does in both initialize and
     * preFailOverNotification.
     */
    private void publishTrapAPI() {
        try {
            TrapAPIImpl timpl = new TrapAPIImpl();
            timpl.setTrapParameters(tinput);
            trapAPI = timpl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Steps in order: event log and ids, EventAPI, FaultMgr, EventToTopo bridge, then parsers,
     * filters and trap API unless hot standby is enabled, then the notifier. populateDB and the
     * first schedule() also run only when hot standby is off. In standby, preFailOverNotification
     * does that work later.
     */
    void initialize() {
    	
        if (isInitialized) return;

        try {
        		
                setUpLogger ();
                publishEventAPI();
                startFaultMgr ();
                setEventToTopoImpl();
            	if(!NmsUtil.isHotStandbyEnabled()){
        		setUpParsersAndFilters();
        		publishTrapAPI();
        		}
        		publishParsersAndFilters();


                setUpNotifier ();
                // Set only after every setup step has succeeded. If an exception is thrown
                // earlier, a later call to initialize repeats the setup.
                isInitialized = true;
                
                
                NmsLogMgr.EVENTUSER.log(
                        NmsUtil.GetString("Fault Module Initialized. "),
                        2);

        		if(!NmsUtil.isHotStandbyEnabled()){
                populateDB();
                // Starts the self-rescheduling chain of run() passes, each of which queues the
                // next one 100 ms later.
                schedule();
        		}        
        }catch (NmsStorageException nse) {
           // A storage failure from setUpLogger or startFaultMgr stops initialization and leaves
           // isInitialized false.
           NmsLogMgr.EVENTERR.fail(NmsUtil.
           GetString("NmsStorageException thrown on EventMgr initialization - Initialization Aborted") , nse) ;
        } catch (Exception anye) {
        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.
          GetString("Exception in initializing Event Manager. Shut down and restart the {0} server. Please report the following StackTrace to {1}"),
          new String[]{NmsUtil.GetString("Web NMS"),
                       NmsUtil.GetString("helpdesk@vendor.example")}),
                                anye);
        }
    }

// EventToTopo implementation class Initialization.

    private void setEventToTopoImpl() {
        // Reads the "eventToTopo" class name from the interfaces list, creates it reflectively and
        // calls init(this). Any failure, including a missing or unloadable class, is logged and
        // initialization continues.
        try {
            Properties nmsIfcList = NmsUtil.loadInterfacesList();
            String className = null;
            if (nmsIfcList != null) {
                className = (String) nmsIfcList.get("eventToTopo");
            }
            if (className != null)
                eventToTopoImpl =
                        (EventToTopoIfc) Class.forName(className).newInstance();
            eventToTopoImpl.init(this);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "Exception caught while creating EventToTopoImpl instance in EventMgr. ") +
                    e, null);
        }
    }

 /**
  * Static and shared, so each new EventMgr replaces it with a newly created "fault" scheduler.
  * run() passes and the populateDB task are both queued on it.
  */
 public static Scheduler faultScheduler = null;

    private void initiateScheduler() {
        faultScheduler = Scheduler.createScheduler("fault");
        faultScheduler.start();
    }

    public static EventToTopoIfc getEventToTopoImpl() {
        return eventToTopoImpl;
    }

    /**
     * One processing pass: take the queued events, log them, notify observers and the Notifier,
     * clear outQ, possibly start log cleanup, then reschedule.
     */
    public void run() {
        try {
            isEmgrScheduled = true;
            moveToOutQ();

            // A batch of several events reaches logger.update and the observers as the whole
            // Vector, while a single event is passed as the Event itself. Observers therefore have
            // to accept both argument types.
            if (this.outQ.size() > 1) {
                // If multiple Events are processed in this schedule inform the same
                logger.update(this, this.outQ);
                setChanged();
                try {
                    notifyObservers(this.outQ);
                } catch (Exception ee) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while notifying Event Observers. ") +
                            ee, null);
                }
            } else if (this.outQ.size() == 1) {
                // just one Event processed, inform the same
                Event evt = (Event) this.outQ.firstElement();
                logger.update(this, evt);
                setChanged();
                try {
                    notifyObservers(evt);
                } catch (Exception ee) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while notifying Event Observers. ") +
                            ee, null);
                }
            }
            // Counts only while enableEventRateCounter(true) is in effect.
            if (startCounter) {
                noofEventsProcessed += this.outQ.size();
            }
            notifyEventObservers(this.outQ);
            // Emptied before the cleanup check so that shutDown's drain loop sees outQ as empty
            // once a pass has finished.
            this.outQ.removeAllElements();

            // check for logs related cleanUp functions

            if (System.currentTimeMillis() > lastLogCheck + CLEANUP_QUERY_INTERVAL) {
                NmsLogMgr.EVENTERR.log("Clean Event Check Invoked", 4);
                fmgr.setAnnotationTableSize(annotationTableSize);
                // Skipped while an earlier CleanLogs thread still runs (isProcessed) or when
                // LOG_INTERVAL is zero or less.
                if (LOG_INTERVAL > 0 && !isProcessed) {
                    new CleanLogs().start();
                }
                lastLogCheck = System.currentTimeMillis();
            }
        }
     catch (Exception anye) {
        NmsLogMgr.EVENTERR.fail(NmsUtil.
                GetString("Exception in EventMgr.run() method Thread ") + anye,
                anye);
    }
     
     // Reset outside the try so that an exception in the pass cannot leave shutDown waiting
     // forever. The next pass is queued only while shutDownFlag is false.
     isEmgrScheduled = false;
     if (!shutDownFlag) {
            schedule();
        }
  }

/**
 * Queues this object on the fault scheduler 100 ms from now. Each run() calls it again, which
 * keeps a single chain of passes going.
 */
void schedule() {
    faultScheduler.scheduleTask(this, System.currentTimeMillis() + 100); // schedule it in 100 milli secs
}

    public void addEvent(Event e) {
        // Locking on inQLock pairs with the swap in moveToOutQ, so an event lands either in the batch
        // being taken or in the next one.
        synchronized (inQLock) {
            // The entity is trimmed on the caller's Event object before it is queued.
            if (e.getEntity() != null) {
                e.setEntity(e.getEntity().trim());
            }
            inQ.add(e);
        }
    }

    /**
     * All events of the Vector are added while holding the lock once, so a single swap in
     * moveToOutQ takes either all of them or none of them.
     */
    public void addEvents(Vector v) {
        Enumeration en = v.elements();
        synchronized (inQLock) {
        while (en.hasMoreElements()) {
            Event e = (Event) en.nextElement();
            if (e.getEntity() != null) {
                e.setEntity(e.getEntity().trim());
            }
            inQ.add(e);
        }
        }

    }

    public Event getEvent(String idstring) {
        return logger.getEvent(idstring);
    }

    /**
     * Swaps inQ for an empty list under the lock and processes the old list outside it, so
     * producers are not blocked during parsing and filtering.
     */
    public void moveToOutQ() {
        ArrayList inQCopy = null;
        synchronized (inQLock) {
            inQCopy = inQ;
            inQ = new ArrayList();
        }
        // Waiters are woken after every swap, even when the taken batch is empty.
        synchronized (addWaitObject) {
            addWaitObject.notifyAll();
        }
        int count = inQCopy.size();
//After a fail over (flagged in preFailOverNotification) reload the start and end ids so that the Event ids do not clash.
        if (count != 0 && findEventId == true) {
            findEventId = false;
            this.setIdForEvents();
            this.seqNum = this.logger.endId + 1;
        }

        // Sizes are read once per pass, so a pass uses the parser and filter lists that were
        // present when it started.
        int parsersSize = this.parsers.size();
        int filtersSize = this.filters.size();
        for (int i = 0; i < count; i++) {
            Event evt = (Event) inQCopy.get(i);
            // Each parser receives what the previous one returned. The result is tested for null
            // only after the whole parser chain.
            for (int j = 0; j < parsersSize; j++) {
                EventParser ep = (EventParser) parsers.elementAt(j);
                evt = ep.parseEvent(evt);
            }
            if (evt != null) {
                // Filters are chained the same way. An event that comes out as null is dropped
                // without consuming an id.
                for (int k = 0; k < filtersSize; k++) {
                    EventFilter ef = (EventFilter) filters.elementAt(k);
                    evt = ef.doFilter(evt);
                }
                if (evt != null) {
                    // Ids go only to kept events, so they stay consecutive. For example, with
                    // seqNum at 50 and three events where the middle one is dropped, the kept
                    // events get ids 50 and 51 and seqNum ends at 52.
                    evt.setId(seqNum);
                    seqNum++;
                    // And finally add it to the output Queue
                    this.outQ.addElement(evt);
                }
            }
        }
        inQCopy = null;
    }


    /**
     * A failure for one event is logged and the loop goes on with the rest of the batch.
     */
    public void notifyEventObservers(java.util.Vector outQ) {
        int count = outQ.size();
        for (int i = 0; i < count; i++) {
            Event evt = (Event) outQ.elementAt(i);
            try {
                eventNotifier.notify(evt);
            } catch (Exception e) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.
                        GetString(
                        "Exception occured in EventMgr while notifying EventObservers. ") +
                        e, e);
            }
        }
    }


// Unimplemented
    public void saveMemoryEvents() {
    }

    void saveState() {
    }

    void recoverState() {
    }

    /**
     * Creates the TrapInput, and the inform daemon when PROCESS_INFORM is set, then loads parsers
     * from conf/event.parsers and filters from conf/event.filters. On any exception the steps
     * already done stay in effect and the rest are skipped.
     */
    void initializeParsersAndFilters() {
        try {
 
            tinput = new TrapInput (portString,
                    transientPduFlag,DROP_TRAP_WHILE_UNMANAGED,gracefulShutDown);
            if(PROCESS_INFORM == true)
            informDaemon= new SnmpV3InformDaemon(tinput,informPort);
            ParserList list = new ParserList();
            list.loadParsers(PureUtils.rootDir + "conf/event.parsers");
            this.parsers = list.parsers;
            FilterList filterlst = new FilterList();
            new NotifierList();
            // Any value other than "false", including an unset parameter, turns common
            // notification on. FilterList.commonAction is set before loadFilters runs.
            String comAction = NmsUtil.getParameter("COMMON_NOTIFICATION");
            if (comAction != null && comAction.equalsIgnoreCase("false")) {
                this.commonAction = false;
                FilterList.commonAction = false;
            }
            else {
                this.commonAction = true;
                FilterList.commonAction = true;
            }
            filterlst.loadFilters(PureUtils.rootDir + "conf/event.filters");
            this.filters = filterlst.filters;
        } catch (Exception exp) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr. ") +
                    exp, exp);
        }
    }


    /**
     * Runs populateParsersAndFiltersDB once on the fault scheduler, one second from now, rather
     * than on the caller's thread. Any exception is logged.
     */
    private void populateDB() {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    populateParsersAndFiltersDB();
                } catch (Exception exp) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.
                            GetString("Exception caught in EventMgr. ") + exp,
                            exp);
                }
            }
        };
        faultScheduler.scheduleTask(r, System.currentTimeMillis() +1000);
    }

    TrapInput getTrapInput () {
    return tinput;
    }

    private void populateParsersAndFiltersDB() throws NmsStorageException {
    }

    /**
     * Returns an empty string when the file is unreadable or has no trapport entry.
     */
    public String getTrapPortFromFile(String fileName) {
        Properties portHash = getTrapPortsFromFile(fileName);
        return portHash.getProperty("trapport", "");
    }

    /**
     * Returns trapport and inform_port values from an XML file whose root is TRAP_PORT. A file
     * that cannot be read, or whose first non-blank line does not start with "<?xml", yields empty
     * Properties.
     */
    private java.util.Properties getTrapPortsFromFile(String fileName) {
        BufferedReader br = null;
        Properties returnport = new Properties();
        String line = null;
        InputStream streamOne = null;
        InputStream stream = null;
        try {
            File file = new File(fileName);
            if (!file.canRead()) {
                return returnport;
            }
            streamOne = CommonUtil.openFile(file);
            br = new BufferedReader(new InputStreamReader(streamOne));
        } catch (Exception ioe) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "Exception caught in EventMgr while reading Trap Port from file : ") +
                    ioe, null);
        }
        try {
            // skip leading blank lines
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("")) {
                    continue;
                } else
                    break;
            }
            if (line != null && line.startsWith("<?xml")) {
                // The file is opened a second time for the XML reader because the buffered reader
                // has already consumed its first line.
                stream = new FileInputStream(fileName);
                XMLDataReader xmlReader = new XMLDataReader(stream);
                XMLNode rootNode = xmlReader.getRootNode();
                if (!(rootNode.getNodeName().equals("TRAP_PORT"))) {
                    NmsLogMgr.EVENTUSER.log(NmsUtil.
                            GetString("Please Load a Valid trapport file "),
                            1);
                    return returnport;
                }

                Vector children = xmlReader.getRootChildNodes();
                Enumeration en = children.elements();
                while (en.hasMoreElements()) {
                    XMLNode childNode = (XMLNode) en.nextElement();
                    if (childNode.getNodeType() == 1) {
                        String val = null;
                        Hashtable indhash = childNode.getAttributeList();
                        // A child element that carries both attributes adds only trapport. When
                        // several children carry the same attribute, the last one wins.
                        if (indhash != null && indhash.containsKey("trapport")) {
                            val = (String) indhash.get("trapport");
                            returnport.put("trapport", val);
                        }
                        else if ((indhash != null
                              && indhash.containsKey("inform_port"))) {
                        val = (String)indhash.get("inform_port");
                        returnport.put("inform_port", val);
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString("IOException caught while reading Trap Port from file" +
                    "in EventMgr.  ") + ioe, null);
        } finally {
            // All three streams are closed here, whichever way the method returned.
            try {
                if (br != null) {
                    br.close();
                }
                if (streamOne != null) {
                    streamOne.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ioe) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.
                        GetString("IOException caught while closing the IOStreams.  ") +
                        ioe, null);
            }
        }
        return returnport;
    }

    /**
     * Returns null when the id is not found by the event log.
     */
    public Properties getPropertiesOfEvent(String idstring) {
        Event evt = logger.getEvent(idstring);
        if (evt == null) {
            return null;
        }
        return evt.getProperties();
    }

    /**
     * Queries stored objects inside a transaction and changes the caller's match Properties.
     * Without an id, it adds an open-ended range from logger.startId. An id below startId returns
     * null without querying, and an id that does not parse is caught, rolled back and also returns
     * null.
     */
    Vector getObjects(String classname, Properties match) throws
                        NmsStorageException, UserTransactionException {
        String id = match.getProperty("id");
        Vector objects = null;
        try {
            beginTxn();
        } catch (UserTransactionException ute) {
            System.err.print(
                    "Exception while beginning transaction from getDeviceMOCount : " +
                    ute);
            return objects;
        }
        try {
            if (id == null) {
                match.setProperty("id", "<between> " + logger.startId +
                        " and ");
                objects = comapi.getObjects(classname, match);
            } else if (Integer.parseInt(id) >= logger.startId) {
                objects = comapi.getObjects(classname, match);
            }

            commitTxn();
        } catch (Exception ex) {
            ex.printStackTrace();
            // commitTxn already rolls back before wrapping heuristic outcomes as
            // UserTransactionException, so an explicit rollback is attempted only for other
            // failure types.
            if (!(ex instanceof SystemException) &&
                    !(ex instanceof UserTransactionException)) {
                try {
                    rollbackTxn();
                } catch (SystemException se) {
                    se.printStackTrace();
                }
            }
        }
        return objects;
    }


    /**
     * Returns names of events that match p. Null p returns null, and empty p returns every name
     * from startId to endId inclusive. Otherwise a SourceGroup criterion is resolved first, and
     * then the query runs only if comapi says it can filter p quickly; when it cannot, the result
     * is just the SourceGroup names or null.
     */
    public Vector getObjectNamesWithProps(Properties p) {
        if (p == null) {
            return null;
        }
        if (p.size() == 0) {
            Vector temp = new Vector();
            Statement stmt = null;
            ResultSet rs = null;

            try {
                // This closed range differs from the open-ended "<between> startId and " form used
                // when criteria are present.
                p.setProperty("id", "<between> " + logger.startId +
                        " and " + logger.endId);
                temp = comapi.getObjectNamesWithProps(p);
            } catch (NmsStorageException nse) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.
                        GetString("NmsStorageException occured while getting Id's in EventMgr.getObjectNamesWithProps().  ") +
                        nse, null);
            } catch (UserTransactionException ute1) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.
                        GetString(
                        "NmsStorageException occured while getting Id's in EventMgr.getObjectNamesWithProps().  ") +
                        ute1, null);
            } catch (Exception ee) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.
                        GetString(
                        "Exception occured while getting Id's in EventMgr.getObjectNamesWithProps().  ") +
                        ee, null);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception e) {
                    System.err.println(NmsUtil.
                            GetString("Exception while closing ResultSet and Statements in EventMgr.getObjectNamesWithProps.  ") +
                            e);
                }
            }
            return temp;
        }

        Vector keys = null;
        try {
            // SourceGroup is always removed from p. A blank value or "*" means no group
            // restriction.
            if (p.containsKey("SourceGroup")) {
                String sourceGroups = (String) p.remove("SourceGroup");
                if (!(sourceGroups.trim().equals("")) &&
                        !(sourceGroups.trim().equals("*"))) {
                    Properties groupProps = new Properties();
                    groupProps.put("groupNames", sourceGroups);
                    try {
                        Vector objects = null;
                        if (eventToTopoImpl != null) {
                            objects =
                                    eventToTopoImpl.getObjectNamesWithProps(groupProps);
                        }
                        // If the groups have no members and no other criterion is left, an empty
                        // Vector is returned. With other criteria left, the search continues
                        // without a source restriction.
                        if (objects == null || objects.size() == 0) {
                            if (p.size() == 0) {
                                return new Vector(0);
                            }
                        } else {
                            // Joins member names with commas, for example a, b and c become
                            // "a,b,c", and stores the result as the source criterion.
                            StringBuffer str = new StringBuffer();
                            for (int g = 0; g < objects.size(); g++) {
                                String objectName = (String) objects.
                                        elementAt(g);
                                if (g < objects.size() - 1) {

                                    str.append(objectName + ",");
                                } else {
                                    str.append(objectName);
                                }
                            }
                            p.put("source", str.toString());
                        }
                        keys = objects;
                    } catch (Exception ex) {
                        NmsLogMgr.EVENTERR.fail(NmsUtil.
                                GetString(
                                "Exception while using TopoAPI from EventMgr : ") +
                                ex, ex);
                    }
                }
            }
            if (comapi.canYouDoThisFilteringFast(p) == true) {
                Vector temp = null;
                try {
                    String id = p.getProperty("id");
                    Vector objects = null;
                    // An id below logger.startId lies outside the event window and returns an
                    // empty Vector. An id that does not parse falls into the catch below and also
                    // gives an empty Vector.
                    if (id == null) {
                        p.setProperty("id", "<between> " + logger.startId +
                                " and ");
                    } else {
                        int key = Integer.parseInt(id);
                        if (key < logger.startId) {
                            return new Vector();
                        }
                    }
                    temp = comapi.getObjectNamesWithProps(p);
                } catch (NmsStorageException nse) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.
                            GetString(
                            "Exception thrown in getObjectNamesWithProp method in RDBMS mode: ") +
                            nse, null);
                    temp = new Vector(0);
                } catch (Exception ex) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.
                            GetString(
                            "Exception thrown in getObjectNamesWithProp method in RDBMS mode: "),
                            ex);
                    temp = new Vector(0);
                }
                keys = temp;
            }
            return keys;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return keys;
    }

    void purgeEventDB() throws NmsStorageException, UserTransactionException {
        logger.removeAllLogs();
    }

    private boolean checkProp(String propval, String objval) {
        return NmsUtil.checkString(objval, propval);
    }

    public static FaultMgr getFaultMgr() {
        return fmgr;
    }

    /**
     * Strictly greater than the limit: with a limit of 500 this becomes true at 501 queued events.
     */
    public boolean is_inQ_SizeBeyondLimit() {
        return this.inQ.size() > this.EVENT_PROCESSING_QUEUE;
    }

    public void setAlertToManagedObjectPropogation(String s) {
        this.alertToManagedObjectPropogation = s;
    }

    public String getAlertToManagedObjectPropogation() {
        return this.alertToManagedObjectPropogation;
    }

    public void setGroupAlertsMode(String groupAlertsModeTemp) {
        groupAlertsMode = groupAlertsModeTemp;
    }

    public String getGroupAlertsMode() {
        return groupAlertsMode;
    }

    int getEventQueueSize() {
        return this.inQ.size();
    }

    public ResultSet query(String sqlString) throws NmsStorageException {
        return comapi.query(sqlString);
    }

    public ResultSet[] query(String sqlString,
                             String delimiter) throws NmsStorageException {
        return comapi.query(sqlString, delimiter);
    }

    /**
     * setIdForEvents uses this variant and reads the ResultSet from the returned Statement.
     */
    public Statement query(String sqlString,
                           boolean bool) throws NmsStorageException {
        return comapi.query(sqlString, bool);
    }

    public void execute(String sqlString) throws NmsStorageException {
        comapi.execute(sqlString);
    }

    private void unbindObjectFromRegistry(String api) {
        try {
            NmsUtil.unbindObjectFromRegistry(api);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString("Exception in unbinding : ") + api + ". " + e,
                    null);
        }
    }

    /**
     * Order: remove the remote APIs, set shutDownFlag so run() stops rescheduling, stop trap
     * intake (unless in hot standby), wait for any pass in progress, drain the queues if graceful
     * shutdown is on, then clean up the FaultMgr and the SNMP target.
     */
    public void shutDown() {
        unexportObject(eventapi, true);
        unbindObjectFromRegistry("EventAPI");
        unbindObjectFromRegistry("AlertAPI");

        unexportObject(trapAPI, true);
        unbindObjectFromRegistry("TrapAPI");
        unexportObject(eventFilterAPI, true);
        unbindObjectFromRegistry("EventFilterAPI");
        unbindObjectFromRegistry("AlertFilterAPI");
        unexportObject(eventParserAPI, true);
        unbindObjectFromRegistry("EventParserAPI");
        shutDownFlag = true;
        if(!NmsUtil.isHotStandbyEnabled()){
        tinput.cleanUp();
      }
      while (isEmgrScheduled) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {}
        }
        // Drives run() directly on the shutdown thread. With shutDownFlag set, these passes do not
        // queue new scheduled passes.
        while (gracefulShutDown && ((inQ.size() > 0) || (outQ.size() > 0))) {
            this.run();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception  while  shut down the  Server"),e);
            }
        }
        fmgr.cleanUp();
        if(!NmsUtil.isHotStandbyEnabled()){
        tinput.cleanSnmpTarget();
        }
        NmsLogMgr.EVENTUSER.log(NmsUtil.
                GetString("Event Manager has been gracefully Shut Down"),
                1);
    }

    public void setDropTrapWhileUnmanaged(boolean DROP_TRAP_WHILE_UNMANAGED) {
        this.DROP_TRAP_WHILE_UNMANAGED = DROP_TRAP_WHILE_UNMANAGED;
    }

    public boolean getDropTrapWhileUnmanaged() {
        return this.DROP_TRAP_WHILE_UNMANAGED;
    }

    /**
     * Reads max(id) and then min(id) from the Event table in one transaction and clamps startId to
     * endId - eventLogsSize + 1. For example, max 1200, min 1 and window 500 give startId 701,
     * while min 900 stays 900. An empty table gives 0 for both, because JDBC getInt returns 0 for
     * SQL NULL.
     */
    void setIdForEvents() {
        Statement stmt = null;
        ResultSet rsId = null;
        try {
            // If the transaction cannot begin, the method returns and the logger ids are left
            // unchanged.
            beginTxn();
        } catch (UserTransactionException ute) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "NmsStorageException thrown in retrieving Id for Events; setting ids to default value"),
                    ute);
            return;
        }
        try {
            int id = 0;
            String queryString =
                    "select max(" + RelationalUtil.getAlias("id") +
                    ") from Event";

            stmt = query(queryString, true);
            if (stmt != null) {
                rsId = stmt.getResultSet();
            }
            if (rsId != null) {
                if (rsId.next()) {
                    id = rsId.getInt(1);
                }
                logger.endId = id;
            }

            if (rsId != null) {
                rsId.close();
                rsId = null;
            }
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
            queryString = "select min(" + RelationalUtil.getAlias("id") +
                    ") from Event";

            stmt = query(queryString, true);
            if (stmt != null) {
                rsId = stmt.getResultSet();
            }
            if (rsId != null) {
                if (rsId.next()) {
                    id = rsId.getInt(1);
                }
                logger.startId = id;
            }
            commitTxn();
            // Applied after commit, so the window never covers more than eventLogsSize ids even
            // when older rows remain in the table.
            this.logger.startId = (this.logger.startId) >=
                    (this.logger.endId - this.eventLogsSize + 1) ?
                    (this.logger.startId) : (this.logger.endId -
                    this.eventLogsSize + 1);
        }
        catch (NmsStorageException nse) {
            // Any failure resets both ids to 0. Storage and generic failures also roll back the
            // transaction.
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "NmsStorageException thrown in retrieving Id for Events; setting ids to default value"),
                    nse);
            logger.endId = 0;
            logger.startId = 0;
            try {
                rollbackTxn();
            } catch (SystemException se) {
                se.printStackTrace();
            }
        } catch (UserTransactionException ute1) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "NmsStorageException thrown in retrieving Id for Events; setting ids to default value"),
                    ute1);
            logger.endId = 0;
            logger.startId = 0;
        } catch (SystemException se) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "NmsStorageException thrown in retrieving Id for Events; setting ids to default value"),
                    se);
            logger.endId = 0;
            logger.startId = 0;
        } catch (Exception sqle) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString("Exception in retrieving Id ") +
                    NmsUtil.
                    GetString("for Events setting ids to default value"),
                    sqle);
            logger.endId = 0;
            logger.startId = 0;
            try {
                rollbackTxn();
            } catch (SystemException se) {
                se.printStackTrace();
            }
        } finally {
            try {
                if (rsId != null) {
                    rsId.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ee) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.
                        GetString(
                        "Exception in closing java.sql.ResultSet / java.sql.Statment ") +
                        NmsUtil.
                        GetString("for Events in EventMgr.setIdForEvents().  "),
                        ee);
            }
        }
    }

    boolean isTransientPduSet (){
        return transientPduFlag;
    }

    public void deleteEvent(Event evt){
        try {
            comapi.deleteObject(evt);
        } catch (NmsStorageException nse) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "NmsStorageException thrown while deleting event object in Event Manager "),
                    nse);
        }
        catch (Exception ex) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.
                    GetString(
                    "Run time Exception while deleting event object in Event Manager"), ex);
        }
    }

    /**
     * Converts milliseconds to whole days, truncating, so 129,600,000 ms (36 hours) reports 1.
     */
    public int getLogInterval() {
        return ((int) (LOG_INTERVAL / (1000 * 60 * 60 * 24)));
    }


    public void setLogInterval(int CLEAN_EVENT_INTERVAL) {
        // The 24L literal makes the multiplication use long arithmetic. For example, 30 days is
        // 2,592,000,000 ms, which is beyond the int range.
        LOG_INTERVAL = (24L * 3600 * 1000 * CLEAN_EVENT_INTERVAL);
    }

    void disableTrapInput () {
    // Uses tinput, so this is only usable after initializeParsersAndFilters has created the
    // TrapInput.
    tinput.deRegisterForTraps ();
    }

    void enableTrapInput () {
    tinput.registerForTraps ();
    }

    void setPortString (String str) {
    portString = str;
    }

    int getEventWindowSize () {
    return this.eventLogsSize;
    }

    int[] getTrapPorts () {
        TrapInput ti = this.getTrapInput();
        // The port array comes from the TrapInput created during initialization.
        ti.getPortString();
        int[] ports = ti.getPortArray();
        return ports;
    }

    public void unexportObject(Remote obj, boolean force) {
        try {
            // Failures are logged rather than thrown, so shutDown carries on with the remaining
            // APIs.
            UnicastRemoteObject.unexportObject(obj, true);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object" +
                    obj + ": ") + e,
                    null);
        }
    }
    
    boolean isEventPersistence () {
            return eventPersistence;
    }
    
    boolean isBatchUpdate () {
            return batchUpdate;
    }

    private EAServerBE easerver = null;

    /**
     * Applies runtime settings at once, forwarding them to tinput, fmgr and easerver, so
     * initialize must have completed. Valid keys are applied even when others are rejected.
     * Rejections are collected in errorString and thrown together at the end.
     */
    void setEventModuleParams (java.util.Properties prop) throws InvalidParameterException {
    String errorString = "";
    if ((prop == null) || (prop.size() == 0)) return;
    String value = null;
    if ((value = (String)prop.get("SAVE_DIR")) != null) {
        saveDir = value;
            easerver.setSaveDirectory(value);
            fmgr.setSaveDirectory(value);
    }
    if ((value = (String)prop.get("PRINT_COMMAND")) != null) {
        printcmd =  value;
            EventSessionBE.printCommand =  value;
            fmgr.setPrintCommand(value);
    }

    //Set the LOG_INTERVAL interval (CLEAN_EVENT_INTERVAL in conf)

    if ((value = (String)prop.get("CLEAN_EVENT_INTERVAL")) != null) {
        // Days to milliseconds. A result of zero or less is logged and ignored but is not added to
        // errorString, so it does not cause an exception.
        long cleanInterval = 0;
        try {
        cleanInterval = Long.parseLong (value) * 24 * 3600 * 1000;
        if (cleanInterval <= 0){
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("CLEAN_EVENT_INTERVAL value  is ") + value + " ; " + NmsUtil.GetString(".  Events will not be deleted based on CLEAN_EVENT_INTERVAL.  "), null);
        }
        else{
            LOG_INTERVAL = cleanInterval;
        }
        }catch (Exception ne) {
        errorString += NmsUtil.GetString("Illegal value for CLEAN_EVENT_INTERVAL ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + LOG_INTERVAL/(3600*1000*24) + '\n';
        NmsLogMgr.EVENTERR.fail (NmsUtil.GetString("Illegal value for CLEAN_EVENT_INTERVAL ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + LOG_INTERVAL/(3600*1000*24), ne);
        }
    }
    //Sets the Clean Query Interval
    if ((value = (String)prop.get("CLEANUP_QUERY_INTERVAL")) != null) {
        long cleanFrequency = 0;
        try{
            cleanFrequency = Long.parseLong(value);
            // A bad value here is only logged. It never reaches errorString, so it never makes the
            // method throw.
            cleanFrequency = cleanFrequency * 60 * 60  *1000;
            if(cleanFrequency > 0){
                this.CLEANUP_QUERY_INTERVAL = cleanFrequency;
            }
        }catch(Exception ne){
            NmsLogMgr.EVENTERR.fail("Incorrect value for CLEANUP_QUERY_INTERVAL " + value +  " ; Current value is  " + this.CLEANUP_QUERY_INTERVAL/(3600*1000), null);
        }
    }

    if ((value = (String)prop.get("MAX_EVENT_PROCESS_QUEUE")) != null) {
        try {
            // Any integer is accepted here, including zero or negative values that callMain would
            // reject.
            EVENT_PROCESSING_QUEUE = Integer.parseInt (value);
        }  catch (Exception ne) {
        errorString += NmsUtil.GetString("Illegal value for MAX_EVENT_PROCESS_QUEUE ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + EVENT_PROCESSING_QUEUE + '\n';
        NmsLogMgr.EVENTERR.fail(NmsUtil.
                                GetString("Illegal value for MAX_EVENT_PROCESS_QUEUE ") +
                                value +  " ; " + NmsUtil.GetString("Current value is  ") +
                                EVENT_PROCESSING_QUEUE ,
                                ne);
        }
    }

    //Sets the TRANSIENT_TRAP_PDU_IN_EVENT .

    if ((value = (String)prop.get("TRANSIENT_TRAP_PDU_IN_EVENT")) != null) {
        // Only exact lower-case "true" or "false" is accepted here, unlike the case-insensitive
        // checks in callMain.
        if (value.equals("true")) {
            transientPduFlag = true;
                tinput.setTransientPduFlag (transientPduFlag);
        }
        else if (value.equals("false")) {
            transientPduFlag = false;
                tinput.setTransientPduFlag (transientPduFlag);
        }
        else {
        errorString += NmsUtil.GetString("Illegal value for TRANSIENT_TRAP_PDU_IN_EVENT  ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + transientPduFlag + '\n';
        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for TRANSIENT_TRAP_PDU_IN_EVENT  ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + transientPduFlag, null);
        }
    }

    //Enable or disable drop traps while unmanaged.

    if ((value = (String)prop.get("DROP_TRAP_WHILE_UNMANAGED")) != null) {
        if (value.equals("true")) {
                DROP_TRAP_WHILE_UNMANAGED = true;
                tinput.setDropTrapWhileUnmanaged (DROP_TRAP_WHILE_UNMANAGED);
        }
        else if (value.equals("false")) {
                DROP_TRAP_WHILE_UNMANAGED = false;
                tinput.setDropTrapWhileUnmanaged (DROP_TRAP_WHILE_UNMANAGED);
        }
        else {
        errorString += NmsUtil.GetString("Illegal value for DROP_TRAP_WHILE_UNMANAGED  ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + DROP_TRAP_WHILE_UNMANAGED+ '\n';
        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for DROP_TRAP_WHILE_UNMANAGED  ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + DROP_TRAP_WHILE_UNMANAGED , null);
        }
    }
    
    if ((value = (String)prop.get("GRACEFUL_SHUT_DOWN")) != null) {
        if (value.equals("true")) {
            gracefulShutDown = true;
            tinput.setGracefulShutDown (gracefulShutDown);
            fmgr.setGracefulShutDown (gracefulShutDown);
        }
        else if (value.equals("false")) {
            gracefulShutDown = false;
            tinput.setGracefulShutDown(gracefulShutDown);
            fmgr.setGracefulShutDown(gracefulShutDown);
        }
        else {
        errorString += NmsUtil.GetString("Illegal value for GRACEFUL_SHUT_DOWN  ") + value +  " ; " +  NmsUtil.GetString("Current value is  ") + gracefulShutDown+ '\n';
        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for GRACEFUL_SHUT_DOWN  ") + value +  " ; " +   NmsUtil.GetString("Current value is  ") + gracefulShutDown, null);
        }
    }
    
    // Sets the V3_AUTH property.

    if ((value = (String)prop.get("V3_AUTH")) != null)  {
        if (value.equals("true")) {
                TrapInput.v3Auth = true;
        }
        else if (value.equals("false")) {
                TrapInput.v3Auth = false;
        }
        else {
        errorString += NmsUtil.GetString("Illegal value for V3_AUTH  ") + value +  " ; " +  NmsUtil.GetString("Current value is  ") + TrapInput.v3Auth+ '\n';

        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for V3_AUTH  ") + value +  " ; " +    NmsUtil.GetString("Current value is  ") + TrapInput.v3Auth, null);
        }
    }
    //Sets the NEED_INFORM_ACK property.

    if ((value = (String)prop.get("NEED_INFORM_ACK")) != null) {
        if (value.equals("true")) {
                TrapInput.needInformAck = true;
        }
        else if(value.equals("false")) {
                TrapInput.needInformAck = false;
        }
        else {
        errorString += NmsUtil.GetString("Illegal value for NEED_INFORM_ACK  ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + TrapInput.needInformAck+ '\n';
        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for NEED_INFORM_ACK  ") + value +  " ; " + NmsUtil.GetString("Current value is  ") + TrapInput.needInformAck, null);
        }
    }

    //Sets the AUTHORIZATION property.

    if ((value = (String)prop.get("AUTHORIZATION")) != null) {
        if (value.equals("true")) {
            securityFlag = true;
            fmgr.setSecurityFlag(securityFlag);
        }
        else if(value.equals("false")) {
            securityFlag = false;
            fmgr.setSecurityFlag(securityFlag);
        }
        else {
        errorString += NmsUtil.GetString("Illegal value for AUTHORIZATION  ") + value +  " ; " +  NmsUtil.GetString("Current value is  ") + securityFlag+ '\n';
        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for AUTHORIZATION  ") + value +  " ; " +   NmsUtil.GetString("Current value is  ") + securityFlag, null);
        }
    }
    // Throws only when at least one value was rejected. Two bad keys produce a two-line message,
    // one line per key.
    if (errorString.equals("")) return;
    throw new InvalidParameterException (1, errorString);

    }

    /**
     * Reports values in the units the configuration uses. Intervals are truncated to whole days or
     * hours, for example 90 minutes of cleanup interval reports as 1.
     */
    Properties getEventModuleParams () {
    Properties p = new Properties ();
    if (saveDir!= null)
        p.put ("SAVE_DIR", saveDir);
    if (printcmd!= null)
        p.put ("PRINT_COMMAND", printcmd);
    p.put ("CLEAN_EVENT_INTERVAL", String.valueOf(LOG_INTERVAL/(3600*1000*24)));
    p.put("CLEANUP_QUERY_INTERVAL",String.valueOf(CLEANUP_QUERY_INTERVAL/(3600*1000)));
    p.put ("MAX_EVENT_PROCESS_QUEUE", String.valueOf(EVENT_PROCESSING_QUEUE));
    p.put ("TRANSIENT_TRAP_PDU_IN_EVENT", String.valueOf(transientPduFlag));
    p.put ("DROP_TRAP_WHILE_UNMANAGED", String.valueOf(DROP_TRAP_WHILE_UNMANAGED));
    p.put ("GRACEFUL_SHUT_DOWN", String.valueOf(gracefulShutDown));
    p.put ("V3_AUTH", String.valueOf(TrapInput.v3Auth));
    p.put ("NEED_INFORM_ACK", String.valueOf(TrapInput.needInformAck));
    p.put ("AUTHORIZATION", String.valueOf(securityFlag));
    p.put ("EVENT_WINDOW_SIZE", String.valueOf(eventLogsSize));
    return p;
    }

    public void setAnnotationTableSize(int size) {
        this.annotationTableSize = size;
    }

/**
 * Called when this standby server takes over. It notifies the FaultMgr, reloads the ports, builds
 * the trap input, parsers and filters skipped at startup, publishes the trap API, marks the id
 * range for reload and starts the scheduling chain.
 */
public void preFailOverNotification (){

        //Get the ports to which the Master EventMgr was listening
        fmgr.preFailOverNotification();
        Properties ports = getTrapPortsFromFile(PureUtils.rootDir +
                "conf/trapport.conf");
        emgr.portString = ports.getProperty("trapport", "");
                // informPort is reloaded only when PROCESS_INFORM is on. Otherwise the value read
                // at startup is kept.
                if(PROCESS_INFORM == true)
                emgr.informPort = (String)ports.get("inform_port");
        setUpParsersAndFilters();
        publishTrapAPI();
         this.findEventId = true;
         this.schedule();

}

public void postFailOverNotification (){

logger.postFailOverNotification();
fmgr.postFailOverNotification();
}

private void clearEventInQueue(){
    // Uses the same lock as addEvent and moveToOutQ, so an add or swap in progress is not
    // interleaved with the clear.
    synchronized(inQLock){
       inQ.clear();
    }
}

private void clearEventOutQueue(){
    outQ.removeAllElements();
}

/*
* Clears the trap input vector, the event in/out queues and the alert in/out queues.
*/

public boolean clearAllQueues (){
        // Stops at the first failure and returns false. Queues cleared before that failure stay
        // empty.
        try{
            getTrapInput().clearTrapVector();
            clearEventInQueue();
            clearEventOutQueue();
            getFaultMgr().clearAlertInQ();
            getFaultMgr().clearAlertOutQ();
        }catch(Exception e){
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while clearing trap processing queues ")+e.getMessage(),null);
            return false;
        }
    return true;
}

// Transaction Management Parts

    private void beginTxn() throws UserTransactionException {
        // A NotSupportedException, raised when a transaction is already active, is only printed
        // and the caller goes on inside the existing transaction. A SystemException is wrapped and
        // rethrown.
        try {
            TransactionAPI.getInstance().begin();
        } catch (NotSupportedException nse) {
            System.err.println("Transaction Not supported : " + nse);
        } catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(), se);
        }
    }

    /**
     * A RollbackException is wrapped without an explicit rollback, while heuristic outcomes are
     * rolled back first and then wrapped. Other exceptions propagate as declared.
     */
    private void commitTxn() throws UserTransactionException, SystemException {
        try {
            TransactionAPI.getInstance().commit();
        } catch (RollbackException re) {
            throw new UserTransactionException(re.getMessage(), re);
        } catch (HeuristicMixedException e) {
            rollbackTxn();
            throw new UserTransactionException(e.getMessage(), e);
        } catch (HeuristicRollbackException e) {
            rollbackTxn();
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    private void rollbackTxn() throws SystemException {
        TransactionAPI.getInstance().rollback();
    }

    /**
     * Runs event log cleanup on its own thread so the processing pass that started it is not
     * delayed. isProcessed marks it as busy for the duration.
     */
    class CleanLogs extends Thread {
        public void run() {
            isProcessed = true;
            NmsLogMgr.EVENTERR.log("Clean Logs run method called." +
                    "Going to cleanup Events",
                                         4);
            logger.cleanLogs(LOG_INTERVAL);
            NmsLogMgr.EVENTERR.log("Exiting Clean Logs run method." +
                    "Cleanup of Events completed",
                                      4);
            isProcessed = false;
        }
    }

    public long getNoofTrapsProcessed (){
        return TrapInput.noofTrapsProcessed;
    }
    public void resetNoofTrapsProcessed (){
        TrapInput.noofTrapsProcessed = 0;
    }
    public void enableTrapRateCounter (boolean flag){
        TrapInput.startCounter = flag;
    }
    /**
     * Static counter, increased in run() by each batch size while startCounter is true.
     */
    private static long noofEventsProcessed = 0L;
    private static boolean startCounter = false;
    public long getNoofEventsProcessed (){
        return noofEventsProcessed;
    }
    public void resetNoofEventsProcessed (){
        noofEventsProcessed = 0;
    }
    public void enableEventRateCounter (boolean flag){
        startCounter = flag;
    }

    /**
     * Fetches chosen properties of matching objects inside a transaction. Null or empty
     * fetchProps, or a null match, returns null. A missing id gets an open range from startId, and
     * id "-1" removes the id criterion so the whole table is searched. An id below startId returns
     * an empty Vector before any transaction begins.
     */
    Vector getObjectPropsWithProps (String classname,String []fetchProps, Properties match,boolean returnAsProps) throws
                        NmsStorageException, UserTransactionException {
        if ((fetchProps == null)||(fetchProps.length==0)) {
             System.err.println("Properties to be fetched is invalid in getObjectPropsWithProps : " + fetchProps);
             return null;
         }
         if (match == null) {
             System.err.println("Invalid input for match criteria in getObjectPropsWithProps : " + match);
             return null;
         }

         String id = match.getProperty("id");
        Vector objects = null;

        if (id == null) {
          match.setProperty("id","<between> " + logger.startId + " and ");
        } else if (id.equals("-1")) {
          match.remove("id");
        } else {
          int key = Integer.parseInt(id);
          if (key < logger.startId) {
              return new Vector();
          }
        }
        
        try {
            beginTxn();
        } catch (UserTransactionException ute) {
            System.err.print("Exception while beginning transaction from getDeviceMOCount : " + ute);
            return objects;
        }
        try {
                objects = comapi.getObjectPropsWithProps(classname,fetchProps,match, returnAsProps);
            commitTxn();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!(ex instanceof SystemException) && !(ex instanceof UserTransactionException)) {
                try {
                    rollbackTxn();
                } catch (SystemException se) {
                    se.printStackTrace();
                }
            }
        }
        return objects;
    }
}
