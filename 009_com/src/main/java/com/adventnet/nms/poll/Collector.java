/*
 * Reads the poller's start-up settings into static fields, taking each from the command line or,
 * when absent there, from the configured parameters. It then builds the poll manager and its
 * storage APIs, publishes it as PollAPI and starts polling. run is a periodic task: each pass
 * cleans old logs when a day boundary or the table creation time has passed, runs the pending
 * report when its time is due, and schedules the next pass one minute later. The pending report
 * (nextReportGenTime, reportGenClass) is static state shared by run and the add, delete and
 * schedule methods that PollMgr calls. shutDown notifies remote pollers, saves bulk data and
 * withdraws PollAPI.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.PollToRelationalAPI;
import com.adventnet.nms.store.relational.RelationalReportObject;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.tools.prevalent.Wield;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs as a Thread and as a RunProcessInterface, but run does a single pass and then queues itself
 * on the shared scheduler instead of looping.
 */
public class Collector extends Thread implements RunProcessInterface
{
    /**
     * Passed to GetNextTime.getDeleteTime to get the cutoff date for deleteOldLogs; callMain
     * resets any value below 1 to 7.
     */
    static int CLEAN_DATA_INTERVAL=7;
    static int STATUS_POLL_PING_RETRIES = 0;
    static int STATUS_POLL_PING_TIMEOUT = 5;
    static int STATUS_POLL_SNMP_RETRIES = 0;
    static int DATA_COLLECTION_SNMP_RETRIES = 0;
    /**
     * callMain replaces only negative values with 15; a configured 0 is kept.
     */
    static int MAX_OIDS_IN_ONE_POLL = 15;
    /**
     * Stays 0 unless a positive value is configured; only then does MAX_ALLOWABLE_INSERT get a
     * value, defaulting to 1000.
     */
    static long BULK_INSERT_INTERVAL =0;
    static long MAX_ALLOWABLE_INSERT= 0;
    static String CUSTOMIZED_DATA_COLLECTOR;
    static String POLLING_POLICY_CUSTOMIZER;
    static boolean DEBUGGING_MODE = false;
    static boolean SEND_MULTIPLE_REQUEST = true;
    static long STATUS_POLL_QUERY_INTERVAL = 1500;
    static long DATA_COLLECTION_QUERY_INTERVAL = 120000;
    static boolean AUTHORIZATION = false;
    static boolean PASS_THRO_ALL_POLLING_OBJECTS = false;
    static boolean RECOVER_DELETED_PDATAS = false;
    /**
     * callMain stores the parsed value as is, with no range check, so -1 remains unless
     * configured.
     */
    static int STATUS_POLL_DELAY = -1;
    static int DATA_COLLECTION_SNMP_TIMEOUT = 5; // 5 seconds
    static int DATA_COLLECTION_STARTUP_DELAY = 300; // 300 seconds
    static int STATUS_POLL_TXN_TIMEOUT = 30000; //30 seconds
    static boolean ENABLE_STATUS_POLL_BATCH = false;
    /**
     * Maps a poller name to its RemotePoller; getAllPollers drops entries that no longer answer,
     * and shutDown notifies every entry.
     */
    static Hashtable pollers = new Hashtable();
    private static RelationalReportObject relRepObj = null;
    /**
     * Set through setInitialized and cleared at the start of the shutDown work.
     */
    static boolean isInitialized = false;
    static int INTERPACKET_DELAY = 0;
    /**
     * XML-side report store, kept in step with relRepObj by addReport and deleteReport; it is
     * created in readAndPopulateReportDB, so report methods need initialize to have run.
     */
    static ConvertReportToXML rep  = null;
    /**
     * Turned on by initialize when the PolledData table has a column named enableActive, in any
     * letter case.
     */
    public static boolean enableActive = false;
    static String DIST_DATACOLLECTION_HANDLER;
    /**
     * Read from the license properties in initialize; a missing or non-numeric count disables
     * distributed pollers.
     */
    static int distributedPollerCount = 0;
    static boolean ENABLE_DISTRIBUTED_POLLERS = false;
    /**
     * Instance field that the PERSISTENCE_CLASS option can replace; it is passed to the
     * CommonPollAPI constructor.
     */
    String persistence_class = "com.adventnet.nms.store.relational.hbn.HbnPerfPersistence";
    static Hashtable standbyPollers = new Hashtable();
    static boolean RESCHEDULE_PDATA_ON_WARMSTART = false;
    /**
     * callMain clamps a configured value into the range 1000 to 10000.
     */
    static long RESCHEDULE_PDATA_BATCH_SIZE = 1000;
     /**
    * <code>callMain</code> is called from the class for Collector to run.
    *The values for the parameters of Collector are set from here.
    * if the values are not set from the invocation the default values
    *are used for variables
    * @param argv an <code>String</code> is used to set the values for var
    *iables inside the Collector class.
    */
    public void callMain(String argv[])
    {
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Main called : Collector"), 3);
        String usage = "java com.adventnet.nms.poll.Collector [CLEAN_DATA_INTERVAL interval] [STATUS_POLL_PING_RETRIES num] [STATUS_POLL_SNMP_RETRIES num] [DATA_COLLECTION_SNMP_RETRIES num] [MAX_OIDS_IN_ONE_POLL num] [CUSTOMIZED_DATA_COLLECTOR classname] [POLLING_POLICY_CUSTOMIZER classname] [DEBUGGING_MODE true/false] [SEND_MULTIPLE_REQUEST true/false] [STATUS_POLL_QUERY_INTERVAL interval] [DATA_COLLECTION_QUERY_INTERVAL interval] [AUTHORIZATION true/false] [PASS_THRO_ALL_POLLING_OBJECTS true/false] [RECOVER_DELETED_PDATAS true/false] [BULK_INSERT_INTERVAL interval] [MAX_ALLOWABLE_INSERT num] [STATUS_POLL_DELAY seconds] [DATA_COLLECTION_SNMP_TIMEOUT seconds] [DATA_COLLECTION_STARTUP_DELAY seconds] [STATUS_POLL_TXN_TIMEOUT milliseconds] [STATUS_POLL_PING_TIMEOUT num] [ENABLE_STATUS_POLL_BATCH true/false] [INTERPACKET_DELAY milli-seconds] [DIST_DATACOLLECTION_HANDLER className] [PERSISTENCE_CLASS persistence_class] [RESCHEDULE_PDATA_ON_WARMSTART true/false] [RESCHEDULE_PDATA_BATCH_SIZE num]";

        // Order matters: values has the same length, and the code below reads settings by fixed
        // index into this array, so inserting an option shifts every later index.
        String[] options = {  "CLEAN_DATA_INTERVAL",
                            "STATUS_POLL_PING_RETRIES",
                            "STATUS_POLL_SNMP_RETRIES",
                            "DATA_COLLECTION_SNMP_RETRIES",
                            "MAX_OIDS_IN_ONE_POLL",
                            "CUSTOMIZED_DATA_COLLECTOR",
                            "POLLING_POLICY_CUSTOMIZER",
                            "DEBUGGING_MODE",
                            "SEND_MULTIPLE_REQUEST",
                            "STATUS_POLL_QUERY_INTERVAL",
                            "DATA_COLLECTION_QUERY_INTERVAL",
                            "AUTHORIZATION",
                            "PASS_THRO_ALL_POLLING_OBJECTS",
                            "RECOVER_DELETED_PDATAS",
                            "BULK_INSERT_INTERVAL",
                            "MAX_ALLOWABLE_INSERT" ,
                            "STATUS_POLL_DELAY",
                            "DATA_COLLECTION_SNMP_TIMEOUT",
                            "DATA_COLLECTION_STARTUP_DELAY",
                            "STATUS_POLL_TXN_TIMEOUT",
                            "STATUS_POLL_PING_TIMEOUT",
                            "ENABLE_STATUS_POLL_BATCH",
                            "INTERPACKET_DELAY",
                            "DIST_DATACOLLECTION_HANDLER",
                            "PERSISTENCE_CLASS",
                            "RESCHEDULE_PDATA_ON_WARMSTART",
                            "RESCHEDULE_PDATA_BATCH_SIZE"
                        };
        // One slot per option, left null when the option is not given.
        String[] values = {  null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        };

        // The parser object is not kept; values is read afterwards as the parsed results.
        new ParseOptions(argv, options, values, usage);

        //integer arguments

        for(int i=0;i<options.length;i++) //getting configured parameter values for those not given as args.
        {
            // A command-line value takes precedence; the configured parameter is used only when
            // the option was not given.
            if(values[i]==null)
                values[i] = NmsUtil.getParameter(options[i]);
        }

        // One try covers the numeric options. getIntValue and getLongValue catch bad numbers
        // themselves and return -2, so a bad value flows into the range checks below instead of
        // ending the block; for example CLEAN_DATA_INTERVAL "abc" gives -2, which is below 1, so
        // it becomes 7.
        try
        {
            if(values[0]!=null)
                CLEAN_DATA_INTERVAL = getIntValue(values[0]);
            // Runs even when nothing was configured; for example a configured 0 becomes 7.
            if(CLEAN_DATA_INTERVAL<1) CLEAN_DATA_INTERVAL=7;

            if(values[1]!=null)
                STATUS_POLL_PING_RETRIES = getIntValue(values[1]);
            // Called whether or not a value was given, so NmsUtil always receives the current
            // value, the default 0 included.
            NmsUtil.setStatusPollPingRetries(STATUS_POLL_PING_RETRIES);
            if(values[2]!=null)
                STATUS_POLL_SNMP_RETRIES = getIntValue(values[2]);
            NmsUtil.setStatusPollSnmpRetries(STATUS_POLL_SNMP_RETRIES);
            if(values[3]!=null)
                DATA_COLLECTION_SNMP_RETRIES = getIntValue(values[3]);

            if(values[4]!=null)
            {
                MAX_OIDS_IN_ONE_POLL = getIntValue(values[4]);
                // Only negatives are replaced; 0 and the -2 from a bad number both differ here, so
                // a bad number gives 15 but 0 stays 0.
                if(MAX_OIDS_IN_ONE_POLL<0)
                    MAX_OIDS_IN_ONE_POLL=15;
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Maximum oids per poll assigned as ")+MAX_OIDS_IN_ONE_POLL, 3);
            }

            if(values[5]!=null)
                CUSTOMIZED_DATA_COLLECTOR = values[5];

            if(values[6]!=null)
                POLLING_POLICY_CUSTOMIZER = values[6];

            if(values[9]!=null)
            {
                STATUS_POLL_QUERY_INTERVAL = getLongValue(values[9]);
                // A non-positive result, including -2 from a bad number, restores the default
                // 1500.
                if (STATUS_POLL_QUERY_INTERVAL<=0)
                    STATUS_POLL_QUERY_INTERVAL = 1500;
            }

            // Same rule as above: 0, negatives and unparsable text all give 120000.
            if(values[10]!=null)
            {
                DATA_COLLECTION_QUERY_INTERVAL = getLongValue(values[10]);
                if (DATA_COLLECTION_QUERY_INTERVAL<=0)
                DATA_COLLECTION_QUERY_INTERVAL = 120000;
            }

            // MAX_ALLOWABLE_INSERT is read only when the bulk interval is positive; otherwise it
            // stays 0 even if given. Example: interval 60 with no maximum gives 1000; a maximum of
            // -5 also gives 1000.
            if(values[14]!=null)
            {
                BULK_INSERT_INTERVAL = getLongValue(values[14]);

                if (BULK_INSERT_INTERVAL <= 0)
                {
                    BULK_INSERT_INTERVAL = 0;
                }
                else
                {
                    if (BULK_INSERT_INTERVAL != 0)
                    {
                        MAX_ALLOWABLE_INSERT = 1000;
                        if(values[15]!=null)
                        {
                            MAX_ALLOWABLE_INSERT = getLongValue(values[15]);
                            if ((MAX_ALLOWABLE_INSERT <= 0))
                                MAX_ALLOWABLE_INSERT = 1000;
			}
                    }
                }
            }

            // These four settings are stored as parsed, with no range checks, so a bad number is
            // stored as -2.
            if(values[16]!=null)
            {
                STATUS_POLL_DELAY = getIntValue(values[16]);
            }

            if(values[17]!=null)
            {
                DATA_COLLECTION_SNMP_TIMEOUT = getIntValue(values[17]);
            }

            if(values[18]!=null)
            {
                DATA_COLLECTION_STARTUP_DELAY = getIntValue(values[18]);
            }

            if(values[19]!=null)
            {
                STATUS_POLL_TXN_TIMEOUT = getIntValue(values[19]);
            }

            if(values[20]!=null)
            {
                STATUS_POLL_PING_TIMEOUT = getIntValue(values[20]);
                // Unlike the retry settings, the timeout reaches NmsUtil only when it was
                // configured.
                NmsUtil.setStatusPollPingTimeout(STATUS_POLL_PING_TIMEOUT);
            }

            if(values[21]!=null)
            {
                // Boolean.valueOf accepts "true" in any letter case; anything else gives false.
                ENABLE_STATUS_POLL_BATCH = Boolean.valueOf(values[21]).booleanValue();
            }

            if(values[22]!=null)
            {
                INTERPACKET_DELAY = getIntValue(values[22]);
            }


        }
        catch(Exception e)
        {
            // Options after the one that threw keep their previous values.
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Invalid integer argument in Collector: ")+e, 2);
        }

        // The options from here on are handled outside the try, so they are applied even when a
        // numeric option above failed.
        if(values[23]!=null)
            DIST_DATACOLLECTION_HANDLER = values[23];

        if(values[24]!=null)
            persistence_class= values[24];

        if(values[25]!=null)
            RESCHEDULE_PDATA_ON_WARMSTART= Boolean.parseBoolean(values[25]);

        if(values[26]!=null)
        {
            // A bad number gives -2, which the lower bound turns into 1000; 500 becomes 1000 and
            // 20000 becomes 10000.
            RESCHEDULE_PDATA_BATCH_SIZE= getIntValue(values[26]);
            if(RESCHEDULE_PDATA_BATCH_SIZE < 1000)
            {
                RESCHEDULE_PDATA_BATCH_SIZE = 1000;
            }
            else if(RESCHEDULE_PDATA_BATCH_SIZE > 10000)
            {
                RESCHEDULE_PDATA_BATCH_SIZE = 10000;
            }
        }
        //boolean arguments

        if(values[7]!=null)
            if(values[7].equals("true"))
                DEBUGGING_MODE = true;

        if(values[8]!=null)
            if(values[8].equals("false"))
                SEND_MULTIPLE_REQUEST = false;

        if(values[11]!=null)
            if(values[11].equals("true"))
                AUTHORIZATION = true;

        if (values[12]!=null)
            if(values[12].equals("true"))
            {
                PASS_THRO_ALL_POLLING_OBJECTS = true;
            }
         if(values[13]!=null)
            if(values[13].equals("true"))
                RECOVER_DELETED_PDATAS = true;

        // initialize catches its own exceptions, so comapi is the sign of success: it is set only
        // if CommonPollAPI was built, and run, which starts the self-scheduling chain, is called
        // only then.
        initialize();
        if(comapi != null)
            run();
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    /**
     * Stand-alone entry point that runs the same start-up as callMain on a new instance.
     */
    public static void main(String argv[])
    {
        Collector c = new Collector();
        c.callMain(argv);
    }


    /**
    * <code>setInitialized</code> method is used for setting the boolean
    * variable named isInitialized.
    * @param initialized a <code>boolean</code>
    */
    static void setInitialized( boolean initialized )
    {
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Poll Module Initialized Successfully "), 3);
        isInitialized = initialized;
    }

    /**
     * Storage API for poll data, set in initialize and used by run and cleanOldLogs for log
     * cleanup.
     */
    static transient CommonPollAPI comapi = null;
    public static PollToRelationalAPI porelapi = null;
    public static PollMgr pollmgr;


    /**
    *<code>initailize</code> Initializes the poller and if it fails to
    * initialize log them accordingly
    */

    public void initialize()
    {
        try
        {
            // The loop starts at index 1, so the first column is never checked.
            String[] columnNames = RelationalUtil.getMetaData("PolledData").getColumnNames();
            for(int i=1; i< columnNames.length; i++)
            {
                String columnName = columnNames[i];
                if(columnName.equalsIgnoreCase("enableActive"))
                {
                    enableActive = true;
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("EnableActive is set to true"), 3);
                    break;
                }
            }

            // A null property set or a DistributedPoller value other than "true", in any case,
            // leaves distributed pollers off.
            Wield wd=Wield.getInstance();
            Properties liProps=wd.getModuleProperties("ServerFramework");
            String status=liProps == null ? null : liProps.getProperty("DistributedPoller");
            if(status!=null  && status.equalsIgnoreCase("true"))
            {
                ENABLE_DISTRIBUTED_POLLERS = true;
                try
                {
                    distributedPollerCount=Integer.parseInt(liProps.getProperty("PollerCount"));
                }
                catch (Exception exp)
                {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid distributed poller details in license file. Hence disabling distributed pollers."), null);
                    ENABLE_DISTRIBUTED_POLLERS=false;
                }
            }
            else
                ENABLE_DISTRIBUTED_POLLERS = false;


            // Settings are copied into PollMgr and RunPoll before the poller is started below, so
            // the first polls already use them.
            pollmgr = getMgr();
            pollmgr.setSnmpRetries(DATA_COLLECTION_SNMP_RETRIES);
            RunPoll.DATA_COLLECTION_QUERY_INTERVAL = DATA_COLLECTION_QUERY_INTERVAL;
            RunPoll.STATUS_POLL_QUERY_INTERVAL = STATUS_POLL_QUERY_INTERVAL;
            new PollServerBE(pollmgr);
            try
            {
            // If either constructor throws, the exception is logged and rethrown to the outer
            // catch, so nothing below runs and, when CommonPollAPI failed, comapi stays null and
            // callMain does not start run.
            porelapi = new PollToRelationalAPI();
            comapi = new CommonPollAPI(persistence_class);
            }
            catch(NmsStorageException nse)
            {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Collector is not getting initialized") +nse.getMessage(), 3);
                throw nse;
            }
            // Storage is wired into the manager before it is published, so remote callers never
            // reach a manager without a database connection.
            pollmgr.initializeTransientFields();
            pollmgr.setDBStore();

            pollmgr.setDBConn(comapi);
            NmsUtil.setAPI("PollAPI",pollmgr);
            // Bound in the RMI registry under "PollAPI"; shutDown unexports the object and unbinds
            // the same name.
            RMIUtil.bindObjectInRegistry(pollmgr,"PollAPI",true);
            if(ServerConfig.getInstance().getBool("EnableCORBA"))
            {
                // Only when CORBA is enabled is a CORBA wrapper of the same manager also published
                // as PollAPI.
                PollAPI_CIImpl pollapi_ci = new PollAPI_CIImpl(pollmgr);
                CorbaNamingServiceUtil.publishWithNamingService (NmsCorbaMain.getInstance().getNmsContext(), "PollAPI", ServerConfig.getInstance().getString("RootContextName"), pollapi_ci.getTieRef());
            }
            // The custom data collector is handed to the manager before startPoller, so polls run
            // with it from the start.
            checkForConnection();

            // Old logs are purged before polling starts; run's first pass purges again with the
            // same cutoff rule.
            long deleteTime = GetNextTime.getDeleteTime(CLEAN_DATA_INTERVAL);
            String deleteDate = getDateString(deleteTime);
            comapi.deleteOldLogs(deleteDate);
            comapi.createStatsDataTable();
            comapi.setRecoverOldData(RECOVER_DELETED_PDATAS);
            pollmgr.startPoller();
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data Collector (Poller) Started."), 3);
            // Report definitions are loaded after the poller starts; run and the report methods
            // depend on relRepObj and rep created here.
            readAndPopulateReportDB();
            setStatusPollTxnTimeOut(STATUS_POLL_TXN_TIMEOUT);
        }
        catch(Exception e)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("PollAPI err: ")+e.getMessage(), 2);
	    // The failure goes to both the user log and the error log; the method does not rethrow.
	    NmsLogMgr.POLLERR.fail("", e);
        }

    }  //initialize()



    /**
     * Empties the relational report store, then builds rep over it and calls readFile; a failed
     * delete is logged and loading still goes on.
     */
    private void readAndPopulateReportDB(){
        relRepObj = new RelationalReportObject();
        try{
            relRepObj.deleteAllReportObjects();
        }catch(Exception e){
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString(e.getMessage()), 2);
        }
        rep = new ConvertReportToXML(relRepObj);

        rep.readFile();
    }
    /**
     * Marks the first pass of run, which loads the pending report and sets up the day tracking.
     */
    private transient boolean firstTime = true;
    /**
     * -1 means no report is pending; a positive value is the time at which reportGenClass should
     * run.
     */
    private static long nextReportGenTime = -1;
    private static String reportGenClass = "";
    /**
     * prevTime starts at GetNextTime.getPreviousDayTime of the moment this object was built.
     */
    private long startTime = System.currentTimeMillis();
    private long tableCreationTime = -1;
    private long prevTime = GetNextTime.getPreviousDayTime(startTime);
    public static Date currentDate = new Date();
    Date todayDate=null;
    Date previousDate=null;


     /**
     *This method includes all tasks that are to be done periodically,
     *such as deleting old logs and backup tables and rescheduling itself.
     */
    @Override
    public void run()
    {
        // The first pass loads the pending report, sets the next table creation time and purges
        // old logs before the regular checks.
        if(firstTime)
        {
            firstTime = false;

            getNextReportGenClass();
            tableCreationTime = GetNextTime.getNextDaysTime();

            //Deleting old events logs by checking date

            long deleteTime = GetNextTime.getDeleteTime(CLEAN_DATA_INTERVAL);
            String deleteDate = getDateString(deleteTime);
            comapi.deleteOldLogs(deleteDate);
            //set previousDate variable to current date

            previousDate=new Date(System.currentTimeMillis());

            // These deprecated setters zero only the hour, minute and second fields, in local
            // time; milliseconds are not cleared.
            previousDate.setHours(0);
            previousDate.setMinutes(0);
            previousDate.setSeconds(0);
        }

        //
        // if tableCreationTime has passed, or the current time is
        // before prevTime, clean old logs and compute the next
        // table creation time
        //

        long currentTime = System.currentTimeMillis();
        // Cleans logs when the table creation time has passed, or when the clock reads earlier
        // than prevTime, for example after the system time is set back.
        if(tableCreationTime<currentTime || currentTime < prevTime)
        {

            // Both dates use the month-day-year form without zero padding from
            // getDateString(long).
            String newDate = getDateString(currentTime);
            String oldDate = getDateString(prevTime);
            cleanOldLogs(oldDate, newDate);
            // Moves the threshold to the next day so this cleanup runs once per day.
            tableCreationTime = GetNextTime.getNextDaysTime();


            // While a report is pending, prevTime is left alone here and is moved instead after
            // the report runs below.
            if(nextReportGenTime == -1)
            prevTime = GetNextTime.getPreviousDayTime(currentTime);

        }


        // The positive check excludes -1; for example with nextReportGenTime 1000 and currentTime
        // 1500 the report runs, while with -1 nothing runs.
        if(nextReportGenTime < currentTime && nextReportGenTime >0)
        {
            runReport(currentTime);
            // Stores the report's next run time and picks whichever report is due next, so a
            // report does not run twice for one due time.
            updateNextReportTime();
            prevTime = GetNextTime.getPreviousDayTime(currentTime);
        }

        //code to check whether current date is after previous date
        //then current date is considered as previous date
        //then fire delete of old logs


        todayDate= new Date(currentTime);

        // Truncated the same way as previousDate, so the two compare as days.
        todayDate.setHours(0);
        todayDate.setMinutes(0);
        todayDate.setSeconds(0);

        //todayDate is after previous date then assign todayDate to previous Date

        if(todayDate.after(previousDate))
        {

            // Purges old logs once when the day has advanced since the last purge, then records
            // today as the last purge day.
            long deleteTime = GetNextTime.getDeleteTime(CLEAN_DATA_INTERVAL);
            String deleteDate = getDateString(deleteTime);
            comapi.deleteOldLogs(deleteDate);
            previousDate=todayDate;
        }


        // Reached on every pass, so the one-minute chain continues only if this point is reached.
        schedule();

    } //run()

     /**
     *<code>getNextReportGenClass</code> to get the report class
     * and its time.
     */
     private static void getNextReportGenClass()
     {
        // The Vector holds the next run time as a Long at index 0 and the report class name at
        // index 1; a null Vector means none pending. On an exception the previous values are kept.
        try{
          Vector v = relRepObj.getNextReportGenClass();
          if(v!=null)
          {
              nextReportGenTime = ((Long)v.elementAt(0)).longValue();
              reportGenClass = (String)v.elementAt(1);
          }
          else
              nextReportGenTime = -1;
        }catch(Exception e){
           NmsLogMgr.POLLUSER.log(NmsUtil.GetString(e.getMessage()), 2);
        }
     }

    /**
     *This method <code>updateNextReportTime</code>
     *To get the next generated report object and its time.
     */

    private void updateNextReportTime(){
      // Stores the time returned by the pending report's getNextReportGenTime in the object and
      // the store, then reselects; if the report is missing the resulting exception is logged and
      // the pending state stays as it was.
      try{

          ReportObject ro = relRepObj.getReportObject(reportGenClass);
          long time = ro.getNextReportGenTime();
          ro.setTimeVal(time);
          relRepObj.updateTimeVal(time,reportGenClass);
          getNextReportGenClass();
      }catch(Exception e){
          NmsLogMgr.POLLUSER.log(NmsUtil.GetString(e.getMessage()), 2);
      }

    }

    /**
     * Loads the CUSTOMIZED_DATA_COLLECTOR class by name, creates it with its no-argument
     * constructor and installs it in the manager; a class that is missing, not a
     * CustomDataCollection, or fails to build is only logged.
     */
    private void checkForConnection()
    {

      try
        {
            if(CUSTOMIZED_DATA_COLLECTOR == null)
                return;
               Class cls = Class.forName(CUSTOMIZED_DATA_COLLECTOR);
            if(cls != null)

            {
                CustomDataCollection che =(CustomDataCollection)cls.newInstance();
                pollmgr.setClassNameInRunPoll(che);
            }

        }
        catch(Exception ce)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception in instanciating the Customized Data Collector in Collector")+ce, 2);
        }

    }

    /**
    * Gets the next time to kick the timer for scheduling Collector
    *and schedules the next run
    */
    void schedule()
    {
        //Task is saved in java.util.Date object d.
        Date d = new Date();

        // 60000 ms is one minute; each pass queues the next, so there is no fixed-rate timer
        // behind this.
        d = new Date(d.getTime()+60000); //after 1 min the next run is done.
        NmsUtil.scheduler.scheduleTask(this, d);
    }


    /**
    * <code>getMgr</code> Returns a pollmgr object.
    */
    PollMgr getMgr() throws RemoteException
    {
        // Package-private factory, so a subclass can supply a different PollMgr to initialize.
        PollMgr mgr = new PollMgr();
        return(mgr);
    }

    /**
     *<code>cleanOldLogs</code> To clean old logs.
     * @param oldDate holds the old logs date string.
     * @param newDate holds the new log date string.
     */
    void cleanOldLogs(String oldDate, String newDate)
    {
        try
        {
             // A false result logs the failure, but data collection carries on.
             boolean result = comapi.cleanOldLogs(oldDate, newDate);
             if ( result )
                 return ;
             NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Could not clean old poll logs properly . Stopping all polls "), null);
             NmsLogMgr.POLLERR.fail(
                   NmsUtil.GetString(" Continuing with  Data Collection  at ")+new Date().toString(),
                   null);
       }
       catch(Exception ex)
       {
           // Exceptions are logged and not rethrown, so run still reaches schedule.
           NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data Collection Backup Error :") + ex, 2);
           NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Data Collection Backup Error :") + ex, ex);
       }
    }

     /**
      * These getters expose settings fixed by callMain and give their defaults if callMain has not
      * run.
      */
     public static int getStatusPollPingRetries()
    {
        return STATUS_POLL_PING_RETRIES ;
    }

    public static int getStatusPollSnmpRetries()
    {
        return STATUS_POLL_SNMP_RETRIES;
    }

    public static int getStatusPollPingTimeout()
    {
        return STATUS_POLL_PING_TIMEOUT;
    }

    public static boolean getStatusPollBatch()
    {
      return ENABLE_STATUS_POLL_BATCH;
    }



  /**
  *Shuts down a collector
  *Remote pollers are informed about the failover, pending bulk data is
  *saved and the PollAPI is unexported and unbound.
  */
  public void shutDown()
  {
      // Active and standby pollers both receive the standby server properties; a RemoteException
      // from one poller is printed and the rest are still notified.
      Hashtable[] pollerArray = new Hashtable[]{
                                    pollers, standbyPollers
                                };
      for(int i=0; i<pollerArray.length; i++) {
           Enumeration en = pollerArray[i].elements();
           while(en.hasMoreElements()){
               RemotePoller rp = (RemotePoller)en.nextElement();
               try
               {
                    rp.updatePollerAboutFailover(UpdateMaintainer.standByServerProps);
               }
               catch(RemoteException re)
               {
                    re.printStackTrace();
               }
           }
      }

      // Cleared first so isInitialized reports false while the rest of the shutdown proceeds.
      isInitialized = false;
      pollmgr.initializer.ptopo = null;
      try
        {
            // Reads the bulk-insert setting from DataCollectionConstants, not from this class's
            // field.
            if(DataCollectionConstants.BULK_INSERT_INTERVAL != 0)
            {
                pollmgr.saveBulkData();
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception saving bulk data: ")+e, null);
        }
      SnmpPDFilter.cleanUp();
      new Date();

      // The maximum id is saved only when deleted poll data are not being recovered.
      if(!RECOVER_DELETED_PDATAS)
       pollmgr.saveMaxId();
       try
       {
          // With force set to true, RMI unexports the manager even if calls are pending or in
          // progress.
          UnicastRemoteObject.unexportObject(pollmgr,true);
       }
       catch(Exception e)
       {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception unexporting the remote object pollmgr : ")+e, null);
       }
       try
       {
          NmsUtil.unbindObjectFromRegistry("PollAPI");
       }
       catch(Exception e)
       {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in unbinding PollAPI : ")+e, null);
       }

  } //shutDown

    /**
     *<code>runReport</code> runs the currently scheduled Reporter class.
     * @param time is the long type variable that has value of time.
     */

    private void runReport(long time){
        // The date passed to the report uses getDateString(Date), so leading zeros are dropped,
        // for example a day of 07 becomes 7.
        Date d = new Date(time);
        String oldDate= getDateString(d);
        try{


            //Object created for classes runreport
            Class cls = Class.forName(reportGenClass);
            // The pending class name is loaded and built with its no-argument constructor on each
            // run; any failure, including a class that is not a Reporter, is logged and run goes
            // on.
            Reporter report = (Reporter)cls.newInstance();

            report.runReport(pollmgr, oldDate);

        }
        catch(Exception ex){
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error running report:")+reportGenClass, 2);
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception:") + ex, 2);
            NmsLogMgr.POLLERR.fail("", ex);
        }
    }

    /**
     *<code>getDateString</code>
     * @param d
     * @return date
     */

    private String getDateString(Date d)
    {
        // A null date is logged and gives null instead of a string.
        if (d == null )
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "), null);
            return null;
        }
        // Formats with zero padding, then parses each dash-separated part as an int to drop it, so
        // month 03 becomes 3.
        SimpleDateFormat df = new SimpleDateFormat ( "MM-dd-yyyy" );
        String date = df.format ( d ) ; // returns with 0

        StringTokenizer st = new StringTokenizer( date , "-" );

        date = "" ;

        while ( st.hasMoreTokens() )
        {
            int da = Integer.parseInt((String)st.nextElement() );
            date+= String.valueOf(da) +"-";
        }

        // Removes the trailing dash added after the last part.
        date = date.substring( 0 , (date.length()-1));
        return date ;

    }
    /**
     *<code>getDateString</code>
     * @param time is the long type variable.
     * @return tmp
     */
    private String getDateString(long time)
    {
        Calendar cal =Calendar.getInstance();
        cal.setTime(new Date(time));
        // Calendar.MONTH is zero-based, hence the +1; the result matches the unpadded form of
        // getDateString(Date) and uses the default time zone.
        String tmp =  ( cal.get(cal.MONTH) + 1) + "-"+ cal.get(cal.DAY_OF_MONTH) + "-" + cal.get(cal.YEAR);
        return tmp;
    }

    // The following add/delete/schedule methods are invoked by PollMgr

    static void addReport(ReportObject ro)
                    throws UserTransactionException, NmsPollException
    {
        //See if the reportobject contains valid class name. Then
        //See if time or period variable is not <=0 which should be a valid one.
        //call addReportObject in the relrepobj.
        //
        if (ro == null)
            throw new NmsPollException ("ReportObject is null", null);

        String name = ro.getClassName();
        // A null or empty class name is rejected before anything is stored.
        if (ro == null || name == null || name.equals("")) {
            throw new NmsPollException(NmsUtil.GetString("Error in ReportObject "), null);
        }

        try{
            // The instance is made only to check that the class loads, has a no-argument
            // constructor and is a Reporter; a failure is wrapped in NmsPollException.
            Class cls = Class.forName(name);
            Reporter report = (Reporter)cls.newInstance();
            // A non-positive time is replaced with the object's computed next run time before
            // validation.
            if(ro.getTimeVal() <= 0)
                ro.setTimeVal(ro.getNextReportGenTime());
            long timeval = ro.getTimeVal();

            if(!rep.validateReportObject(ro)){
                throw new NmsPollException (NmsUtil.GetString("Invalid parameters given for adding repot object with className ") + ro.getClassName(), null );
            }

            // Stored in the relational store and in rep, in that order.
            relRepObj.addReportObject(ro);
            rep.addReportObject(ro);
            // The new report becomes pending when it is due sooner or none is pending; for example
            // pending at 5000 and a new report at 3000 makes the new one pending.
            if(nextReportGenTime > timeval || nextReportGenTime == -1){
                reportGenClass = name;
                nextReportGenTime = timeval;
            }


        }catch(UserTransactionException e1)
        {
           throw e1 ;
        }catch(Exception e){
           throw new NmsPollException(e.getMessage(),e);
        }

    }

    static void deleteReport(String name)
                    throws UserTransactionException, NmsPollException
    {
        //Deleting ReportObject from RelationalReportObject and XMLReportObject
        if(name == null || name.equals("")) {
            throw new NmsPollException(NmsUtil.GetString("Error in name "), null);
        }
        try{
            // Removed from both stores; if the removed report was the pending one, the next is
            // reselected from the relational store.
            relRepObj.deleteReportObject(name);
            rep.deleteReportObject(name);
            if(reportGenClass.equals(name))
                getNextReportGenClass();
        }catch(UserTransactionException e1)
        {
           throw e1 ;
        }catch(Exception e){
           throw new NmsPollException(e.getMessage(),e);
        }

    }

    static void scheduleReport(String name, long timeval )
                throws UserTransactionException, NmsPollException
    {
        if(name == null || name.equals("")) {
            throw new NmsPollException(NmsUtil.GetString("Error in name"), null);
        }
        // Zero and negative times are rejected, since -1 is reserved to mean nothing pending.
        if(timeval <= 0){
            throw new NmsPollException(NmsUtil.GetString("Cannot schedule report with ")+timeval+
                                " timeval, it should be greater than zero", null);
        }
        try
        {
            // Get the report object
	    ReportObject ro = relRepObj.getReportObject(name);
            // An unknown name is ignored without error.
            if(ro == null)
                return;

            // The pending time moves earlier here, or is set when nothing is pending (-1). If the
            // pending report itself moves later, the next report is re-selected from storage.
            if(nextReportGenTime > timeval || nextReportGenTime == -1){
                reportGenClass = name;
                nextReportGenTime = timeval;
            }
            ro.setTimeVal(timeval);
            relRepObj.updateTimeVal(timeval,name);
            // Example: A pending at 1000 and moved to 5000 leaves nextReportGenTime 1000, so the
            // stores are reread and may pick another report due at 2000.
            if(reportGenClass.equals(name) && nextReportGenTime != timeval)
                getNextReportGenClass();
        }catch(UserTransactionException e1)
        {
           throw e1 ;
        }catch(Exception e){
           throw new NmsPollException(e.getMessage(),e);
        }
    }
    /**
     * Logs a non-numeric string and returns -2, which the range checks in callMain treat as an
     * invalid value.
     */
    private int getIntValue(String str)
    {
        try
            {
                int i = Integer.parseInt(str);
                return i;
            }
        catch(NumberFormatException ne)
            {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid int value given as an argument to Collector ")+
                                    str, ne);
                    return -2;
            }
    }

     /**
      * Long counterpart of getIntValue with the same -2 result on a bad number.
      */
     private long getLongValue(String str)
    {
        try
            {
                long i = Long.parseLong(str);
                return i;
            }
        catch(NumberFormatException ne)
            {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid int value given as an argument to Collector ")+
                                    str, ne);
                    return -2;
            }
    }

    /**
     * Non-positive timeouts are ignored, leaving the current value.
     */
    private static void setStatusPollTxnTimeOut(int timeout)
    {
        if(timeout > 0)
            STATUS_POLL_TXN_TIMEOUT = timeout;
    }

    public static int getStatusPollTxnTimeOut()
    {
        return STATUS_POLL_TXN_TIMEOUT;
    }

    /**
     * Calls getHostName on each poller as a liveness check; a poller that throws RemoteException
     * is removed here and from the manager's pollerStatus. The shared table itself is returned.
     */
    public static Hashtable getAllPollers()
    {
        RemotePoller rp = null;
        Enumeration en = pollers.keys();
        while(en.hasMoreElements())
        {
            String name = (String)en.nextElement();
            rp = (RemotePoller)pollers.get(name);
            try
            {
                rp.getHostName();
            }
            catch(RemoteException e)
            {
                pollers.remove(name);
                pollmgr.pollerStatus.remove(name);
            }
        }
        return pollers;
    }
}
