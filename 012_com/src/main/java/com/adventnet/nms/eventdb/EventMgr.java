/*
 * Runs the event pipeline of the fault module. Startup options are parsed into fields, and
 * initialize then wires up the event store, the alert manager, parsers, filters, trap input and
 * remote APIs in a fixed order. Producers push Event objects into inQ under inQLock. Each run pass
 * is rescheduled every 100 ms on the shared scheduler; it swaps that queue out, passes every event
 * through the parsers and then the filters, numbers the survivors from seqNum, and hands them to
 * the logger and to Observable observers. Parser, filter and trap-port settings are copied into
 * relational tables by a task that runs one second after startup, and the static handles are
 * cleared by shutDown.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalEventFilter;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.EventDynamicTableIfc;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.persistence.DataAccess;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Extending Observable lets run push each processed batch or single event to registered observers,
 * and implementing Runnable lets the shared scheduler call run again and again.
 */
public class EventMgr extends Observable implements Runnable,RunProcessInterface
{
	/**
	 * Built in setUpLogger over the relational API of comapi; every populate*DB method writes
	 * through it, so those methods depend on setUpLogger having run.
	 */
	private RelationalEventFilter relationalFilter;
	private static EventToTopoIfc eventToTopoImpl = null;
	static transient CommonEventAPI comapi =null;
	public static TrapObservable trapforwarder = new TrapObservable(); 
	/**
	 * Registered on eventNotifier in setUpNotifier, so it sees each event as soon as moveToOutQ
	 * gives it an id, before run hands the batch to the logger.
	 */
	public static EventObservable eventforwarder = new EventObservable(); 
	private Notifier eventNotifier;
	/**
	 * Static handle set by the constructor and nulled by shutDown; callMain writes most parsed
	 * options into this instance.
	 */
	public static EventMgr emgr;

	/**
	 * Next id to assign. setUpLogger sets it to logger.endId+1 so new ids continue after the
	 * events already stored.
	 */
	int seqNum = 1;
	private boolean securityFlag = false;
	// configuration params
	
	public static int SAVE_FREQ = 120;
	private boolean alertLock = false;
	/**
	 * Maximum event age passed to logger.cleanLogs, in milliseconds; CLEAN_EVENT_INTERVAL days are
	 * converted here, and a value of zero or less turns cleaning off in run.
	 */
	public static long LOG_INTERVAL = 604800000L;	// 7 days
	long lastLogCheck = 0; // initializes the lastLogCheck
	/**
	 * ALERT_DELETE_INTERVAL hours times 3,600,000. An option value of 0 also sets clearDelete,
	 * which is passed to FaultMgr.
	 */
	public static long ALERT_DELETE_INTERVAL = 86400000L;	// 24 hrs
	private boolean transientPduFlag = false;
    private boolean clearDelete = false; 

	/**
	 * Event window size. It becomes logger.EVENT_WINDOW_SIZE and caps how far back startId may
	 * reach in setIdForEvents.
	 */
	private int eventLogsSize = 500;
	private int alertLogsSize = 500;
	private int annotationTableSize = 500;
    public static EventAPIImpl eventapi=null;
	private boolean eventUseJDBC = true;
	private boolean alertUseJDBC = true;
	private boolean batchUpdate = false;
	private boolean createAlertHistory = true;
	private String onDeletingAlert = "both";
	private String onDeletingMO = "delete";

        boolean shutDownFlag=false;
        private String alertToManagedObjectPropogation = "max";
        private String groupAlertsMode  = "none";
	private String alertsUserProperty = "none";
	/**
	 * inQ is replaced by a new Vector in moveToOutQ, so producers and the swap lock on the
	 * separate final inQLock; locking on inQ itself would lock different objects before and after
	 * a swap.
	 */
	private Vector inQ = new Vector();
	private final Object inQLock = new Object();
	/**
	 * Filled only by moveToOutQ within run and emptied at the end of every run pass.
	 */
	private Vector outQ = new Vector();
	public Vector parsers = new Vector();
	public Vector filters = new Vector();
	
	EventLog logger = null;
	
    static FaultMgr fmgr = null;
	private int eventsPerFile=100; 
	/**
	 * Passed to CommonEventAPI as its in-memory event count.
	 */
	private int EVENTS_IN_MEMORY = 0;
	private int ALERTS_IN_MEMORY = 250;
	/**
	 * Threshold for is_inQ_SizeBeyondLimit, also handed to FaultMgr as its event queue size.
	 */
	private int EVENT_PROCESSING_QUEUE = 500;

	private boolean gracefulShutDown = false;
	private int batchSize = 60;
	private boolean eventPersistence = true;

	public EventMgr()
	{
           emgr = this;
           logger = new EventLog(this);
	}

	private String saveDir = null;
	private String printcmd = null;
	private boolean DEBUG = false;
	private boolean NO_FILE_OUTPUT = false;
	private boolean DROP_TRAP_WHILE_UNMANAGED = false;
	private String portString="";

	/**
	 * Each option missing from argv is looked up with NmsUtil.getParameter, and vals[j] always
	 * pairs with opts[j]. A bad number or an unknown choice is logged and the default field value
	 * stays.
	 */
	public void callMain(String argv[])
	{
		NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Main called:EventMgr"),1);
		String usage="java com.adventnet.nms.eventdb.EventMgr [TRAP_PORT trapport] [EVENT_DEBUG true/false]\n[EAS_PORT eas_port] [SAVE_DIR save_dir] [EVENT_PASSWORD password]\n[PRINT_COMMAND print_command] [CLEAN_EVENT_INTERVAL num_days] \n[ALERT_DELETE_INTERVAL num_hours] [EVENT_WINDOW_SIZE logsize] [EVENTS_PER_FILE num_events] \n[EVENT_OBJECTS_IN_MEMORY num] [MAX_EVENT_PROCESS_QUEUE num] [ALERT_OBJECTS_IN_MEMORY num] \n[EVENT_JDBC true/false] [ALERT_JDBC true/false] [ALERT_TO_MANAGEDOBJECT_PROPOGATION max/latest] [GROUP_ALERTS_MODE none/max/latest] [DROP_TRAP_WHILE_UNMANAGED true/false] [ALERT_WINDOW_SIZE alertLogsSize] [ALERTS_USER_PROPERTY none/latest/append] [TRANSIENT_TRAP_PDU_IN_EVENT true/false] [CREATE_ALERT_HISTORY true/false] [ON_DELETING_ALERT_DELETE none/history/annotation/both] [ACTION_ON_DELETING_MO delete/clear/none] [ANNOTATION_TABLE_SIZE num][AUTHORIZATION true/false][V3_AUTH true/false] [NEED_INFORM_ACK true/false][ALERT_LOCK true/false] [GRACEFUL_SHUT_DOWN true/false] [BATCH_UPDATE true/false] [MAX_ALERTS_PER_BATCH num] [EVENT_PERSISTENCE true/false]";
		String opts[] = {"TRAP_PORT","EVENT_DEBUG","EAS_PORT","SAVE_DIR","EVENT_PASSWORD","PRINT_COMMAND","CLEAN_EVENT_INTERVAL","ALERT_DELETE_INTERVAL", "EVENT_WINDOW_SIZE", "EVENTS_PER_FILE", "EVENT_OBJECTS_IN_MEMORY", "MAX_EVENT_PROCESS_QUEUE","ALERT_OBJECTS_IN_MEMORY", "EVENT_JDBC","ALERT_JDBC", "ALERT_TO_MANAGEDOBJECT_PROPOGATION","GROUP_ALERTS_MODE", "DROP_TRAP_WHILE_UNMANAGED", "ALERT_WINDOW_SIZE", "ALERTS_USER_PROPERTY", "TRANSIENT_TRAP_PDU_IN_EVENT", "CREATE_ALERT_HISTORY", "ON_DELETING_ALERT_DELETE", "ACTION_ON_DELETING_MO", "ANNOTATION_TABLE_SIZE","AUTHORIZATION","V3_AUTH", "NEED_INFORM_ACK","ALERT_LOCK","GRACEFUL_SHUT_DOWN","BATCH_UPDATE","MAX_ALERTS_PER_BATCH","EVENT_PERSISTENCE"};
		String vals[] = {null,null,null,null,null,null,null,null, null, null, null, null,null, null,null, null,null, null, null, null, null, null,null, null, null,null,null,null, null, null, null, null, null};

		// ParseOptions fills vals in place, by position matching opts.
		new ParseOptions(argv, opts, vals, usage);
		for (int j=0; j < opts.length; j++)
		{
			if (vals[j] == null)
				vals[j] = NmsUtil.getParameter(opts[j]);
		}
		// vals[3] is SAVE_DIR; it is kept in the manager and given to FaultMgr and EAServerBE in
		// startFaultMgr.
		if (vals[3] != null)
		{
			emgr.saveDir=vals[3];
		}
		if (vals[5] != null)
		{
			emgr.printcmd=vals[5];
			EventSessionBE.printCommand=vals[5];
		
		}
		// The outer catch stops the rest of the option parsing on any unexpected exception, but
		// initialize below still runs with whatever was already set.
		try{
			try {
					// The trap port comes from conf/trapport.conf rather than the TRAP_PORT
					// option; an unreadable file leaves portString as the empty string.
					emgr.portString = getTrapPortFromFile(PureUtils.rootDir+"conf/trapport.conf");
			}
			catch (Exception e) {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr while reading Trap port from file. ")+e+
					    		 NmsUtil.GetString(". Restoring to default trap port 162."),null);
			}
			if (vals[6] != null)
			{
				try{
			    	// Long.parseLong makes the product long, so for example "3" gives
			    	// 3*24*3600*1000 = 259,200,000 ms without int overflow.
			    	LOG_INTERVAL = Long.parseLong(vals[6])*24*3600*1000; // in milliseconds
				}
				catch (NumberFormatException nfe) {
				   	NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for CLEAN_EVENT_INTERVAL : {0} days. Restoring to default 7 days."), new String[]{vals[6]}),null);

			   	}
			}
			if (vals[7] != null)
			{
				try
				{
					long temp = Long.parseLong(vals[7]);
					// Zero sets clearDelete and also stores an interval of 0.
					if(temp == 0)
					{
						clearDelete = true;
					}
						ALERT_DELETE_INTERVAL = temp*3600*1000;	// converted in to milliseconds
				}
				catch (NumberFormatException nfe)
				{
				   	NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ALERT_DELETE_INTERVAL : {0} hours. Restoring to default 24 hours."), new String[]{vals[7]}),null);

			   	}
			}
			if (vals[8] != null)
			{
                            try{
                                // Zero or negative sizes are rejected with a log, and the default
                                // of 500 stays.
                                if (Integer.parseInt(vals[8])<=0)
									NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid Value for EVENT_WINDOW_SIZE : {0}. Restoring Default size of 500"), new String[]{vals[8]}),null);
								else 
                                    emgr.eventLogsSize = Integer.parseInt(vals[8]);
                            }
                            catch (NumberFormatException nfe)
                            {
                                NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for EVENT_WINDOW_SIZE : {0}. Restoring to default size of 500."), new String[]{vals[8]}),null);
                            }
			}

			if (vals[10] != null)
			{
			    try
			    {
			        // EVENT_OBJECTS_IN_MEMORY takes any integer; there is no range check.
			        emgr.EVENTS_IN_MEMORY = Integer.parseInt(vals[10]);
			    }
			    catch (NumberFormatException nfe)
			    {
			        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for EVENT_OBJECTS_IN_MEMORY : {0}. Restoring to default size of 500."), new String[]{vals[10]}),null);
			    }
			}
			if (vals[11] != null)
            {
                try
                {
                    if(Integer.parseInt(vals[11]) <= 0)
                        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid value for MAX_EVENTS_PROCESS_QUEUE : {0}. Setting default value of 250."),new String[]{vals[11]}),null);
                    else
                        emgr.EVENT_PROCESSING_QUEUE = Integer.parseInt(vals[11]);
                }
                catch(NumberFormatException nfe)
                {
                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for MAX_EVENTS_PROCESS_QUEUE : {0}. Restoring to default size of 250."), new String[]{vals[11]}),null);
                }
            }
			
			if (vals[12] != null)
			{
			    try
			    {
			        emgr.ALERTS_IN_MEMORY = Integer.parseInt(vals[12]);
			    }
			    catch (NumberFormatException nfe)
			    {
			        NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ALERT_OBJECTS_IN_MEMORY : {0}. Restoring to default size of 250."), new String[]{vals[12]}),null);
			    }
			}
			
			if (vals[15] != null)
			{
		            // Accepted words are compared ignoring case and stored lowercased; anything
		            // else leaves the default "max".
		            if (vals[15].equalsIgnoreCase("max") || vals[15].equalsIgnoreCase("latest") || vals[15].equalsIgnoreCase("none"))
		                emgr.setAlertToManagedObjectPropogation(vals[15].toLowerCase());
		            else
		             NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid option for ALERT_TO_MANAGEDOBJECT_PROPAGATION")+" in EventMgr Command Line. Defaulting to \"max\"",null);
			}
			if (vals[16] != null)
			{
			    // Same rule as above, and the default stays "none".
			    if (vals[16].equalsIgnoreCase("max") || vals[16].equalsIgnoreCase("latest") || vals[16].equalsIgnoreCase("none"))
                    emgr.setGroupAlertsMode(vals[16].toLowerCase());
			    else
			     NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid option for GROUP_ALERTS_MODE")+" in EventMgr Command Line. Defaulting to \"none\"",null);
			}
			if (vals[17] != null)
    		{
				// Only "true" in any case enables dropping; any other value leaves it false.
				if (vals[17].equalsIgnoreCase("true"))
				{
					emgr.DROP_TRAP_WHILE_UNMANAGED = true;
				}
    		}

			try
			{
				// The alert window is read from the ALERTS row of DatabaseMaintenance, not from
				// the ALERT_WINDOW_SIZE option. A result of 0, which is also what the failure path
				// returns, keeps the default of 500.
				int temp = getAlertCleanupInterval("ALERTS");
				if(temp > 0)
				{
					emgr.alertLogsSize = temp;
				}
			}
			catch (NumberFormatException nfe)
			{
			    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ALERT_WINDOW_SIZE : {0}. Restoring to default size of 500."), new String[]{vals[18]}),null);
			}
			if(vals[19] != null)
			{
				emgr.alertsUserProperty = vals[19];
			}
			if (vals[20]!=null && vals[20].equalsIgnoreCase("true"))
			{
			 	emgr.transientPduFlag = true;
			}
			if(vals[21]!=null && vals[21].equalsIgnoreCase("false"))
			{
				emgr.createAlertHistory = false;
			}
			// The value is kept with its original case once it matches one of the four words
			// ignoring case.
			if(vals[22]!=null && (vals[22].equalsIgnoreCase("none") || vals[22].equalsIgnoreCase("both") || vals[22].equalsIgnoreCase("history") || vals[22].equalsIgnoreCase("annotation")))
			{
				emgr.onDeletingAlert = vals[22];
			}
			if(vals[23]!=null && (vals[23].equalsIgnoreCase("none") || vals[23].equalsIgnoreCase("delete") || vals[23].equalsIgnoreCase("clear")))
			{
				emgr.onDeletingMO = vals[23];
			}
			if(vals[24]!=null)
			{
				try
				{
					// Zero is allowed for the annotation table size; only negative values are
					// rejected.
					if(Integer.parseInt(vals[24])<0)
						NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid value for ANNOTATION_TABLE_SIZE : {0}. Setting default size of 500."),new String[]{vals[24]}),null);
					else
						emgr.annotationTableSize = Integer.parseInt(vals[24]);
				}
                                catch(NumberFormatException nfe)
                                {
                                    NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ANNOTATION_TABLE_SIZE : {0}. Restoring to default size of 500."), new String[]{vals[24]}),null);
                                }
			}
			if (vals[25]!=null && vals[25].equalsIgnoreCase("true"))
			 	this.securityFlag = true;

			// These two flags are static fields of TrapInput, so they apply to every TrapInput
			// built afterwards.
			if (vals[26]!=null && vals[26].equalsIgnoreCase("true"))
			 	TrapInput.v3Auth = true;

			if (vals[27]!=null && vals[27].equalsIgnoreCase("true"))
			 	TrapInput.needInformAck = true;
			
			if(vals[28] != null && vals[28].equalsIgnoreCase("true"))
				emgr.alertLock = true;		
			if(vals[29] != null && vals[29].equalsIgnoreCase("true"))
				gracefulShutDown = true;
			
			if(vals[30] != null && vals[30].equalsIgnoreCase("true"))
				batchUpdate = true;

			if(vals[31] != null)
			{
				try
				{
					// Zero or negative batch sizes are rejected, and the default of 60 stays.
					if(Integer.parseInt(vals[31])<=0)
						NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid value for MAX_ALERTS_PER_BATCH : {0}. Setting default size of 60."), new String[]{vals[31]}),null);
					else
						emgr.batchSize = Integer.parseInt(vals[31]);
				}
				catch(NumberFormatException nfe)
				{
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr." + "Invalid Integer argument for MAX_ALERTS_PER_BATCH : {0}. Restoring to default size of 60."), new String[]{vals[31]}),null);
				}				
			}
			if(vals[32] != null && vals[32].equalsIgnoreCase("false"))
				emgr.eventPersistence = false;

                    
		}
		catch( Exception ex)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Argument for some parameter in the conf file :")+ex,ex);
		}
		// Runs even after parse errors, using the defaults for any option that failed.
		emgr.initialize();
	}
	
	/**
	 * Static guard shared by every setup step, so a repeated initialize does nothing until
	 * shutDown sets it back to false.
	 */
	private static transient boolean isInitialized = false;
	public static EventFilterAPI eventFilterAPI = null;
	public static EventParserAPI eventParserAPI = null;
	public static TrapAPI trapAPI = null;

	public boolean isInitialized()
	{
	    return isInitialized;
	}

	public static void main(String argv[])
	{
		// The constructor sets emgr, which callMain then configures and initializes.
		EventMgr mgr = new EventMgr();
		mgr.callMain(argv);
	}
	/**
	 * eventapi is static, so the API is created once per process. It is bound in the RMI registry
	 * only when rmiBind is set, and published to CORBA naming only when EnableCORBA is on.
	 * Failures are logged and startup carries on.
	 */
	private void publishEventAPI() 
	{
	    if (eventapi != null) 
	    {
	        return;
	    }
            try
            {
                eventapi = new EventAPIImpl(this);
                if (PureServerUtilsBE.rmiBind)
                {
                    NmsUtil.setAPI("EventAPI", eventapi);
                    RMIUtil.bindObjectInRegistry(eventapi,"EventAPI",true);  
                }
                if(ServerConfig.getInstance().getBool("EnableCORBA")) 
                {
                    EventAPI_CIImpl eventapiimpl = new EventAPI_CIImpl(eventapi);
	            CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(),"EventAPI", ServerConfig.getInstance().getString("RootContextName"),eventapiimpl.getTieRef());
                }
            }
            catch (Exception e)
            {
	    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString(" Exception publishishing the eventapi ")+e,e);
            }
	}
	/**
	 * Every setting is pushed into the new FaultMgr before its initialize call; the event queue
	 * size is set after it. A storage failure propagates and aborts initialize.
	 */
	private void startFaultMgr() throws  NmsStorageException
	{
        if (isInitialized) return ;
	    fmgr =  new FaultMgr(this,ALERTS_IN_MEMORY,alertUseJDBC);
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
	    fmgr.initialize();
	    fmgr.setEventQueSize(EVENT_PROCESSING_QUEUE);
	    new EAServerBE(this).saveDir = saveDir;
	}

	boolean getSecurityFlag()
	{
		return securityFlag;
	}

	/**
	 * The window size is set first. With JDBC on, setIdForEvents reads the stored id range, so
	 * that with stored ids 1..1200 seqNum becomes 1201. Without JDBC, endId keeps whatever the
	 * logger already holds.
	 */
	private void setUpLogger() throws  NmsStorageException
	{
       if (isInitialized) return ;
	    logger.EVENT_WINDOW_SIZE = eventLogsSize;
	    if (eventUseJDBC)
		{
	      	
			comapi = new CommonEventAPI(EVENTS_IN_MEMORY,eventsPerFile,true);
			setIdForEvents();
	    }
	    else
		{
			comapi = new CommonEventAPI(EVENTS_IN_MEMORY,eventsPerFile,false);

	    }
            seqNum = logger.endId+1;	
	    // The logger transactions and relationalFilter share the relational API owned by comapi.
	    logger.setTranscationAPI(comapi.comtorel.relapi.getTransactionAPI());
            relationalFilter = new RelationalEventFilter(comapi.comtorel.relapi);

	}

    /**
     * Loads the parser and filter lists, which also builds tinput, and then calls init on each
     * loaded filter.
     */
    private void setUpParsersAndFilters()
    {
        if (isInitialized) return ;
        initializeParsersAndFilters();
        for (Enumeration enum1 = filters.elements(); enum1.hasMoreElements();)
        {
           ((EventFilter)enum1.nextElement()).init();
        }
    }

    private void setUpNotifier()
    {
	// A new Notifier is built each time; moveToOutQ calls notify on it once per surviving event.
	eventNotifier = new Notifier();
	eventNotifier.addObserver(eventforwarder);
    }

    /**
     * Creation failures are printed and leave the matching static API field null.
     */
    private void publishParsersAndFilters()
    {
		try
		{
			eventParserAPI = new EventParserAPIImpl();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		try
		{
			eventFilterAPI = new EventFilterAPIImpl(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
   	}
	
	/**
	 * Depends on tinput, which initializeParsersAndFilters builds during setUpParsersAndFilters
	 * earlier in initialize.
	 */
	private void publishTrapAPI()
	{
		try
		{
			TrapAPIImpl trapapi = new TrapAPIImpl();
			trapapi.setTrapParameters(tinput);
			trapAPI = trapapi;
		}
		catch(Exception e)
		{
		    e.printStackTrace();
        }
	}
	/**
	 * Order matters. The dynamic table handler comes first because latestEventTable and
	 * updateTheRelationalUtil use the archive and active table names. updateTheRelationalUtil maps
	 * the Event classes before setUpLogger builds CommonEventAPI and queries ids. Trap input
	 * exists before publishTrapAPI. An NmsStorageException aborts the sequence before
	 * isInitialized is set.
	 */
	void initialize()
	{
        if (isInitialized) return ;
	    try
	    {
			initDynamicTableHandler();
			FaultUtil.latestEventTable = dynamicTableHandle.getArchiveTableName();
			updateTheRelationalUtil();
		    setUpLogger();
		    publishEventAPI();
		    startFaultMgr();
                    setEventToTopoImpl();
		    publishParsersAndFilters();
		    setUpParsersAndFilters();
		    setUpNotifier();
		    publishTrapAPI();
		    // Set before populateDB and schedule, so the database population task and the run loop
		    // start only after a complete setup.
		    isInitialized = true;
		    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Fault Module "+"Initialized. "),2);
		    populateDB();
		    schedule();
	    }
	    catch (NmsStorageException nse)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown on EventMgr initialization - Initialization Aborted"),nse);
		}
		catch (Exception e)
		{
			NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception in initializing Event Manager. " +
				 "Shut down and restart the {0} server. Please report " +
				 "the following StackTrace to {1}"),new String[]{NmsUtil.GetString("Web NMS"),NmsUtil.GetString("support@vendor.example")}),e);
		}
		
	}

        /**
         * Reads the class name under the key "eventToTopo" from the interfaces list, creates it by
         * reflection and calls init(this). Without a class name the static field keeps its current
         * value. Any exception is logged and startup continues.
         */
        private void setEventToTopoImpl()
        {
                try
                {
                    String className = null;
                    java.util.Properties interfaceProps = NmsUtil.loadInterfacesList();
                    if(  interfaceProps  !=  null )
                    className = (String)interfaceProps.get("eventToTopo");

                    if(className != null)
                    {
                        Class clazz = Class.forName(className);
            	        eventToTopoImpl = (EventToTopoIfc)clazz.newInstance();
                    }
                    eventToTopoImpl.init(this);
                }
                catch(Exception e)
                {
                   NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught while creating EventToTopoImpl instance in EventMgr. ")+e,null);
                }
        }

        public static EventToTopoIfc getEventToTopoImpl()
        {
            return eventToTopoImpl;
        }

	/**
	 * Counts run passes since the last cleanup gate check.
	 */
	transient int save=0;
	/**
	 * One processing pass. When several events are ready, observers get the whole outQ Vector;
	 * when only one is ready, they get that Event alone, so observers must handle both types. An
	 * empty pass notifies no one. The pass is always rescheduled unless shutDownFlag is set, even
	 * after an exception.
	 */
	public void run()
	{
	    Event ev;
        try
        {
            moveToOutQ();

            if (outQ.size() > 1)
            {
                logger.update(this,outQ);
                // Observable.notifyObservers does nothing unless setChanged was called first.
                setChanged();
                try{
                notifyObservers(outQ);
                }catch (Exception e) { NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while notifying Event Observers. ")+ e,null); }
            }
            else if(outQ.size() == 1)
            {
                ev =(Event)(outQ.firstElement());
                logger.update(this,ev);
                setChanged();
                try
                {
                    notifyObservers(ev);
                }
                catch (Exception e)
                {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while notifying Event Observers. ") + e,null);
                }
            }
            // Observers received this same Vector object, and it is emptied here, so they must not
            // keep it past their update call.
            outQ.removeAllElements();
            // The increment comes after the comparison, so the check fires on the pass where save
            // was 121, which is every 122nd pass. It then resets, and cleanup runs at most once an
            // hour; lastLogCheck starts at 0, so the first check always cleans.
            if (save++ > SAVE_FREQ)
            {
                save = 0;
                if (System.currentTimeMillis() > lastLogCheck+1000*3600)	// every hour
                {
					// The annotation table size is pushed to FaultMgr on each hourly check, not
					// only at startup.
					fmgr.setAnnotationTableSize(annotationTableSize);	
                    if (LOG_INTERVAL > 0)
                    {
                        logger.cleanLogs(LOG_INTERVAL);
                    }
                    lastLogCheck = System.currentTimeMillis();
                }
            }

        }
        catch (Exception e) {
             NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in EventMgr.run() method Thread ")+e,e); 
        }
                if (!shutDownFlag)
                    schedule();
	}
        
	/**
	 * Schedules the next pass for 100 ms from now on the shared NmsUtil scheduler.
	 */
	void schedule()
	{
	    NmsUtil.scheduler.scheduleTask(this,(System.currentTimeMillis()+100));
	}

	/**
	 * Only enqueues the event; parsing, filtering and numbering wait for the next run pass.
	 */
	public void addEvent(Event ev)
	{
		synchronized (inQLock)
		{
			inQ.addElement(ev);
		}
	}

	/**
	 * The whole batch is appended under a single lock, so events from other producers cannot
	 * interleave with it.
	 */
	public  void addEvents(Vector events)
	{
		Enumeration enum1 = events.elements();
		Event ev;
		synchronized (inQLock)
		{
		while (enum1.hasMoreElements())
		{
			ev = (Event)enum1.nextElement();
                	inQ.addElement(ev);
		}
		}
	}
	
	public Event getEvent(String id)
	{
		return logger.getEvent(id);
	}
	
	/**
	 * The queue is swapped under the lock, so producers wait only for the swap and not for
	 * parsing. Each parser gets the previous one's output, then each filter does the same. An
	 * event that ends up null gets no id and reaches neither outQ nor the notifier. For example,
	 * with seqNum 1201 and the second of three events dropped, the survivors get ids 1201 and
	 * 1202.
	 */
	public void moveToOutQ()
	{
		Vector tmp = null;
		int size;
		EventParser parser;
		EventFilter filter;
		Event parsedEvent;
		synchronized (inQLock)
		{
			tmp = inQ; 
			inQ = new Vector();
		}
		size = tmp.size();
		for(int i=0; i< size; i++)
		{
	    	
	    	parsedEvent = (Event)tmp.elementAt(i);
        	for( Enumeration enum1 = parsers.elements();enum1.hasMoreElements();)
        	{
            		parser = (EventParser) enum1.nextElement();
			parsedEvent = parser.parseEvent(parsedEvent);
        	}
        	if(parsedEvent!=null)
		{
			for(Enumeration enum1=filters.elements();enum1.hasMoreElements();)
			{
				filter = (EventFilter) enum1.nextElement();
				parsedEvent = filter.doFilter(parsedEvent);
			}
		}
		if(parsedEvent!=null)
		{	
			parsedEvent.setId(seqNum);
		    seqNum++;
		    outQ.addElement(parsedEvent);
	  	    try{
				// The notifier sees each event here, before run passes the batch to the logger and
				// observers; a failure is logged and the event still stays in outQ.
				eventNotifier.notify(parsedEvent);
	   		 }
	   		 catch (Exception e) { NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while notifying EventObservers. ")+e,e); }
		}
		}
		parsedEvent = null;
	}

	public void saveMemoryEvents()
	{
	}
	
	void saveState()
	{
	}
	
	void recoverState()
	{
	}
	
	/**
	 * Builds TrapInput from portString and the flags parsed in callMain, then replaces the parsers
	 * and filters Vectors with those loaded from conf/event.parsers and conf/event.filters. An
	 * exception is logged, and the fields not yet replaced keep their earlier values.
	 */
	void initializeParsersAndFilters()
	{
		try
		{
			tinput = new TrapInput(portString,transientPduFlag,DROP_TRAP_WHILE_UNMANAGED,gracefulShutDown);
	    	ParserList pl = new ParserList();
	    	pl.loadParsers(PureUtils.rootDir+"conf/event.parsers");
	    	parsers = pl.parsers;
	    	FilterList fl = new FilterList();
	    	fl.loadFilters(PureUtils.rootDir+"conf/event.filters");
            filters = fl.filters;
		}
		catch (Exception ex)
        	{
		    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr. ")+ex,ex);
		}
	}

    /**
     * Database population runs on the scheduler one second later, so initialize does not wait on
     * these writes; any exception is logged.
     */
    private void populateDB() 
    {
        Runnable popDb = new Runnable()
        {
            public void run()
            {
                try 
                {
                    populateParsersAndFiltersDB();
                }
                catch (Exception e) { NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr. ")+e,e); }
            }
        };

        NmsUtil.scheduler.scheduleTask(popDb, System.currentTimeMillis()+1000 );
    }

	TrapInput getTrapInput() { return tinput; }
	
    private TrapInput tinput = null;

	/**
	 * Trap port, trap filters, trap parsers and event parsers are written in that order. A storage
	 * exception is logged, rethrown and skips event filters. Any other exception is logged, and
	 * event filters are still attempted in their own block.
	 */
	private void populateParsersAndFiltersDB() throws NmsStorageException
	{
		try
		{
			populateTrapPortDB();
			populateTrapFilterDB();
			populateTrapParserDB();
			populateEventParserDB(parsers);
            }
            catch(NmsStorageException mstexc)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ")+mstexc,mstexc);
			throw mstexc;        
		}
            catch(Exception e)
                {
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating Event Parser table.  ")+e,null);
				}
		try
		{
            populateEventFilterDB(filters);
		}
		catch(NmsStorageException mstexc)
		{
			
	    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ")+mstexc,mstexc);
			throw mstexc;
		}
		catch(Exception e)
                {
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating EventFilter table.  ")+e,null);
				}
			
	}
	
	/**
	 * Wrapper that logs every failure, so the other tables are still populated when the trap port
	 * write fails.
	 */
	private void populateTrapPortDB()
	{
        	try
        	{
		    populateTrapPortDB(portString);
		}
		catch(NmsStorageException mstexc)
		{
	    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ")+mstexc,mstexc);

		}
			catch(Exception e)
			{
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating Trap Portdata into database. ")+e,e);
			}
	}

    	public void populateTrapPortDB(String trapPort) throws NmsStorageException
	{
        	try
        	{
				relationalFilter.populateTrapPortDB(trapPort);
        	}
        	catch(NmsStorageException mstexc)
        	{
		    	throw mstexc;
        	}
		
	}	
	
	/**
	 * Does nothing when no TrapInput was created; storage errors are logged and rethrown.
	 */
	private void populateTrapFilterDB() throws NmsStorageException
	{
		TrapInput tinput = getTrapInput();
		Vector trapfiltersV = null;
		if (tinput != null)
		{
        	try
        	{
        		trapfiltersV = tinput.getTrapFilters();
				populateTrapFilterDB(trapfiltersV);
	        }
    	    catch(NmsStorageException mstexc)
	        {
		    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr ")+mstexc,mstexc);
				throw mstexc;
			}

		}
	}

	/**
	 * A null list writes nothing. Filters with empty property sets are left out, but an empty
	 * result is still passed to relationalFilter.
	 */
	public void populateTrapFilterDB(Vector trapfiltersV) throws NmsStorageException
	{
			try
			{
    	   		
    	   		if(trapfiltersV==null)
    	   			return;
    	   			
				Vector v = new Vector();	
				Properties p;
            	for ( int i=0;  i<trapfiltersV.size() ; i++)
            	{
			   		p = ((TrapFilterHolder) trapfiltersV.elementAt(i)).getProperties();
					if(p.size() != 0)
					{
			   	   		v.addElement(p);
					}					
				}
				relationalFilter.populateTrapFilterDB(v);
			}     	   		
			catch(NmsStorageException mstexc)
			{
	    		throw mstexc;
			}
	}


	private void populateTrapParserDB() throws NmsStorageException
	{
		TrapInput tinput = getTrapInput();
        	if (tinput != null)
        	{
            		try
            		{
		    	    	populateTrapParserDB(tinput.getTrapParsers());
	        	}
			catch(NmsStorageException mstexc)
		        {
            			throw mstexc;
			}
	    	catch(Exception e) {NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating Trap Parser table.  ")+e,e);}
        	}

	}

		/**
		 * Null parsers and parsers without properties are skipped; the collected property sets are
		 * written in one call.
		 */
		public void populateTrapParserDB(Vector traparserV) throws NmsStorageException
		{
			Properties _Properties = null;
			TrapParser tp = null;
			Vector v = new Vector();

			if (traparserV == null )
				return;
			try
			{
				for ( java.util.Enumeration _parserEnum = traparserV.elements() ; _parserEnum.hasMoreElements() ; )
				{
					tp = (TrapParser)_parserEnum.nextElement();
					if ( tp == null )
						continue ;
					_Properties = tp.getProperties();
					if ( _Properties == null || _Properties.size() == 0 )
						continue;
					v.addElement(_Properties); 
				}
				relationalFilter.populateTrapParserDB(v);
			}
			catch(NmsStorageException mstexc)
			{
	    		NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ")+mstexc,mstexc);
				throw mstexc;    	
        	}

		}

	/**
	 * Same rule as for trap parsers. Failures are rethrown without logging here, and the caller
	 * logs them.
	 */
	public void populateEventParserDB(Vector eventparserV) throws NmsStorageException
	{
		Properties _Properties = null;
		EventParser ep = null;
		Vector v = new Vector();

		if ( eventparserV == null )
			return;
		try
		{
			for ( java.util.Enumeration _parserEnum = eventparserV.elements() ; _parserEnum.hasMoreElements() ; )
			{
				ep = (EventParser)_parserEnum.nextElement();
				if ( ep == null )
					continue ;
				_Properties = ep.getProperties();
				if ( _Properties == null || _Properties.size() == 0 )
					continue;
				v.addElement(_Properties); 
			}
			relationalFilter.populateEventParserDB(v);
		}
		catch(NmsStorageException mstexc)
		{
			throw mstexc;
		}
	}

    /**
     * A filter is written only if it has a non-empty "name" and at least one action. Each action's
     * properties are tagged with its class under "className" and grouped by filter name. For
     * example, a filter named "linkDown" with two actions adds one entry to v1 and stores a
     * two-element Vector under "linkDown". A repeated name overwrites the earlier actions in the
     * Hashtable, while v1 keeps both filters.
     */
    public void populateEventFilterDB(Vector eventfiltersV) throws NmsStorageException
    {
		try
		{
			if(eventfiltersV==null)
				return;
		    	 	
			Vector v1 = new Vector();	
			Hashtable h = new Hashtable();
			Properties p;
			EventFilter ef;
			String nameOfMo;
			for ( int i=0;  i<eventfiltersV.size() ; i++)
			{
				ef = (EventFilter)eventfiltersV.elementAt(i);
				if ( ef == null )
					continue ;
				p = ef.getProperties();
				nameOfMo = (p == null) ? null : (String)p.get("name");
				if(p == null || p.size() == 0 || nameOfMo == null || nameOfMo.equals(""))
						continue;
				Vector v = ef.getActionProperties();
				if(v!= null && v.size() != 0)
				{
					v1.addElement(p);
				}		
				else
				{
					continue;
				}
				Vector vtmp = new Vector();
				FilterAction fa;
				String classname;
				Properties p0;
				for(Enumeration eno = v.elements();eno.hasMoreElements();)
				{
					fa = (FilterAction) eno.nextElement();	
					classname = fa.getClass().getName();
					if(classname == null)
						continue;
					p0 = fa.getProperties();
					p0.put("className",classname);
					vtmp.addElement(p0);
				}
				h.put(nameOfMo,vtmp);
			}
           
            // Filter rows are written before their actions.
            relationalFilter.populateEventFilterDB(v1);
			relationalFilter.populateEventFilterActionDB(h);
 		}                    
		catch(NmsStorageException mstexc)
		{
		    throw mstexc;
		}
	}
	
	/**
	 * Returns the empty string when the file cannot be read, when the first non-blank line does
	 * not start with "<?xml", when the root is not TRAP_PORT, or when no element child has a
	 * trapport attribute. Otherwise it returns the first trapport value found. The outer loop runs
	 * at most one parse.
	 */
	public String getTrapPortFromFile(String filename)
	{
	    	String s = "";
		java.io.BufferedReader br = null;
		String line = null;
		java.io.InputStream io = null;
		java.io.InputStream ios = null;
		try{

		    java.io.File file = new java.io.File(filename);
		    if (!file.canRead())
				return s;
            io = CommonUtil.openFile(file);		    	    
		    br = new java.io.BufferedReader(new java.io.InputStreamReader(io));

		}catch (Exception e) 
		{ NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr while reading Trap Port from file : ")+ e,null);}

		try{
		    while((line=br.readLine())!=null)
		    {
				line=line.trim();
				if(line.equals(""))
					continue;
			    if(line == null || !line.startsWith("<?xml"))
					break;
			    // A second stream is opened because br has already consumed the first line, and
			    // XMLDataReader needs the document from its start.
			    ios = new java.io.FileInputStream(filename);
			    XMLDataReader xml = new XMLDataReader(ios);
				if (!xml.getRootNode().getNodeName().equals("TRAP_PORT"))
				{
					NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Please Load a Valid trapport file "),1);
					return s;
				}
			    java.util.Vector nl = xml.getRootChildNodes();

			    for (java.util.Enumeration e = nl.elements(); e.hasMoreElements() ;)
			    {
					XMLNode node = (XMLNode) e.nextElement();
					// element nodes only
					if (node.getNodeType() != 1)
					    continue;
					String e_node = null;
					java.util.Hashtable ht =  node.getAttributeList();
					if (ht == null)
					    continue;
		    		e_node = (String) ht.get("trapport");
					if(e_node == null)
					    continue;
					s = e_node;
					break;
		
			    }
			    break;
                
			}
		}catch(java.io.IOException ioexc)
		{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("IOException caught while reading Trap Port from file"+"in EventMgr.  ")+ioexc,null);
		}
        finally
		{
             try
             {
                  if(br!=null)
		              br.close();         
                  if(io!=null)
		              io.close();         
                  if(ios!=null)
			          ios.close();         
             }
             catch(java.io.IOException ioexc)
             {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("IOException caught while closing the IOStreams.  ")+ioexc,null);
             }         
        }		    		    
		return s;
		
    	}

	/**
	 * Returns null when the logger has no event with that id.
	 */
	public Properties getPropertiesOfEvent(String id)
	{
		Event ev =  logger.getEvent(id);
		if(ev == null)
			return null;
		Properties p = ev.getProperties();
		return p;
	}

	/**
	 * Restricts results to the logger window. Without an id criterion, it writes "<between>
	 * startId and " into the caller's Properties and lets comapi apply it. For example, with
	 * startId 701 the value is "<between> 701 and ". With an id criterion, the results are
	 * filtered here to ids of at least startId.
	 */
	Vector getObjects(String criteria , Properties p) throws NmsStorageException
	{
		if( p.getProperty("id") == null )
		{
               p.setProperty("id","<between> "+logger.startId+" and ");
               return comapi.getObjects(criteria,p);
		}
		Vector tmp = comapi.getObjects(criteria,p);
		Vector tmp1 = new Vector();
		Event tmp2;
		if(tmp ==null || tmp.size() == 0 )
           return tmp;
		for (int i=0 ; i < tmp.size();i++)
		{
			tmp2 = (Event)tmp.elementAt(i);
			if (tmp2.getId() >= logger.startId)
			{
				tmp1.addElement(tmp2);
			}
		}
		return tmp1;
	}

	/**
	 * A null argument gives null. Empty properties give every id in the window as a string,
	 * ordered by time. Otherwise SourceGroup is expanded into a "source" list. The result is null
	 * when comapi cannot do the filtering fast. Entries below startId are removed from any result.
	 */
	public Vector getObjectNamesWithProps(Properties evtProps)
	{
		Vector tmp=null;
		ResultSet rs = null;

		if(evtProps == null)
			return null;
		if (evtProps.size() == 0) {
			tmp = new Vector();
			Statement st = null;
			try {				
				// Both ends of the id window are inclusive.
				st =  query("select "+RelationalUtil.getAlias("id")+","+RelationalUtil.getAlias("time")+" from "+FaultUtil.getActiveEventTableName()+" where "+RelationalUtil.getAlias("id")+" >= "+logger.startId+" and "+RelationalUtil.getAlias("id")+" <= "+logger.endId+" order by "+RelationalUtil.getAlias("time"),true);
				if( st != null)rs = st.getResultSet();
				if(rs!=null)
				{
				while (rs.next())
				{
				    tmp.addElement(String.valueOf(rs.getInt(1)));
				}
				}
			}
			catch(NmsStorageException mstexc)
			{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException occured while getting Id's in EventMgr.getObjectNamesWithProps().  ")+mstexc,null);
			}
			catch (Exception e)
	    	{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured while getting Id's in EventMgr.getObjectNamesWithProps().  ")+e,null);
		    }finally{
				try
				{
					if(rs!=null)
						rs.close();
					if(st!=null)
						st.close();						
				}
				catch(Exception mstexc)
				{
				System.err.println(NmsUtil.GetString("Exception while closing ResultSet and Statements in EventMgr.getObjectNamesWithProps.  ")+mstexc);
				}
			}	
			return tmp;
		}		
			String groupNames = null;
			if(evtProps.containsKey("SourceGroup"))
			{
				// SourceGroup is removed from the caller's Properties; a blank value or "*" means
				// no group restriction.
				groupNames = (String)evtProps.remove("SourceGroup");
				if(groupNames.trim().equals("") || groupNames.trim().equals("*"))
				{
				} 
				else
				{
					try
					{
						Properties destGroup = new Properties();
						destGroup.put("groupNames",groupNames);
						Vector nodeNames = null;
						
							if (eventToTopoImpl != null)
				        			nodeNames = eventToTopoImpl.getObjectNamesWithProps(destGroup);
							if (nodeNames!= null && nodeNames.size()!= 0) {
				     				StringBuffer nodesAsString = new StringBuffer();
								String nodeName;
								for (int i = 0; i < nodeNames.size(); i++) {
			 					nodeName = (String) nodeNames.elementAt(i);
			 					// Joins node names with commas and no trailing comma, so [r1, r2,
			 					// r3] becomes "r1,r2,r3".
			 					if (i < nodeNames.size()-1) nodesAsString.append(nodeName + ",");
			                			else nodesAsString.append(nodeName);
				     				}
								// When the group resolves to no nodes and no other criteria
								// remain, an empty Vector is returned rather than every event.
								evtProps.put("source",nodesAsString.toString());
							} else if (evtProps.size() == 0)
								return new Vector(0);
					}catch(Exception e)
					{
     				     NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while using TopoAPI from EventMgr : ")+e,e);
					} 
				} 
			}
						
			if (comapi.canYouDoThisFilteringFast(evtProps))
			{
                             String objname = null;
			     try {
					tmp = comapi.getObjectNamesWithProps(evtProps);
			     } catch (NmsStorageException nmse)
			     {
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method in RDBMS mode: ")+nmse,null);
		     			tmp = new Vector(0);
			     } catch( Exception e)
                             {
		     			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method in RDBMS mode: "),e);
		     			tmp = new Vector(0);
			     }
		for(int k =0; k< tmp.size();k++)
		{
			objname = (String)tmp.elementAt(k);
			// An entry may hold the id followed by a tab; only the part before the tab is parsed,
			// so "1187\t..." is read as 1187.
			int pos = objname.indexOf("\t");
			if(pos != -1 )
			{
				objname = objname.substring(0,pos);
			}
			if( Integer.parseInt(objname.trim()) < logger.startId )
			{
				// Decrementing k makes the element that shifted into slot k get checked on the
				// next iteration instead of being skipped.
				tmp.removeElementAt(k);
				k--;
			}
		}
   		return tmp;

            }
            else
   		return null;
    	}
    
    /**
     * Delegates to the logger, which removes all stored event logs.
     */
    void purgeEventDB() throws NmsStorageException, UserTransactionException
    {
		logger.removeAllLogs();
	}
	
	private boolean checkProp(String value,String defaultValue)
	{
		// Passes the default first and the value second.
		return NmsUtil.checkString(defaultValue,value);	
	}			
	
	public static FaultMgr getFaultMgr()
	{
		return fmgr;
	}

    /**
     * Strict comparison: with a queue limit of 500, 501 queued events is beyond the limit and 500
     * is not.
     */
    public boolean is_inQ_SizeBeyondLimit()
    {
        return inQ.size() > EVENT_PROCESSING_QUEUE ;
    }

    public void setAlertToManagedObjectPropogation(String alertToManagedObjectPropogation) 
    {
        this.alertToManagedObjectPropogation = alertToManagedObjectPropogation;
    }

    public String getAlertToManagedObjectPropogation()
    {
        return alertToManagedObjectPropogation;
    }
	 public void setGroupAlertsMode(String groupAlertsMode)
	 {
		 this.groupAlertsMode = groupAlertsMode;
	 }
	 
	 public String getGroupAlertsMode()
	 {
		 return groupAlertsMode;
	 }

    int getEventQueueSize()
    {
      return inQ.size();
    }

    public  ResultSet query(String qry) throws NmsStorageException
	{
		return comapi.query(qry);
	}
    
     public  ResultSet[] query(String qry, String qry2) throws NmsStorageException
    {
	    return comapi.query(qry, qry2);
    }
     /**
      * The caller owns the returned Statement and its ResultSet and must close them, as
      * setIdForEvents and getObjectNamesWithProps do.
      */
     public  Statement query(String qry,boolean getResults) throws NmsStorageException
	{
		return comapi.query(qry,getResults);
	}

	public void execute(String query) throws NmsStorageException
	{
		comapi.execute(query);
	}

	private  void unbindObjectFromRegistry(String name)
	{
		try
		{
			NmsUtil.unbindObjectFromRegistry(name);
	}       
		catch(Exception ee)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in unbinding : ")+name+". "+ee,null);
		}
	}

	/**
	 * Remote APIs are unexported and unbound first, so no new remote calls arrive. shutDownFlag
	 * stops run from rescheduling itself, and the trap input is cleaned up. With graceful
	 * shutdown, run is called directly every 500 ms until both queues are empty. Then the fault
	 * manager and the SNMP target are cleaned up and the static handles are nulled. isInitialized
	 * is reset, so a later initialize repeats the whole setup.
	 */
	public void shutDown()
	{
		unexportObject(eventapi,true);
		unbindObjectFromRegistry("EventAPI");
		unbindObjectFromRegistry("AlertAPI");
        unexportObject(trapAPI,true);
        unbindObjectFromRegistry("TrapAPI");
        unexportObject(eventFilterAPI,true);
        unbindObjectFromRegistry("EventFilterAPI");
        unbindObjectFromRegistry("AlertFilterAPI");
        unexportObject(eventParserAPI,true);
        unbindObjectFromRegistry("EventParserAPI");
        shutDownFlag=true;
		tinput.cleanUp();
        isInitialized = false;
		// The loop runs only when GRACEFUL_SHUT_DOWN was enabled; otherwise queued events are left
		// unprocessed.
		while(true && gracefulShutDown)
		{
			if( inQ.size() > 0 || outQ.size() > 0)
			{
				run();
				try
				{
					Thread.sleep(500);
				}
				catch(Exception e)
				{
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception  while  shut down the  Server"),e);
				}
			}
			else 
				break;
		}
		fmgr.cleanUp();	
                tinput.cleanSnmpTarget();
		emgr = null;
		fmgr = null;
	    	eventapi = null;
		NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Event Manager has been gracefully Shut Down"),1);

	}

	public void setDropTrapWhileUnmanaged(boolean flag)
    	{
        	DROP_TRAP_WHILE_UNMANAGED = flag;
	}
	public boolean getDropTrapWhileUnmanaged()
    	{
        	return DROP_TRAP_WHILE_UNMANAGED;
	}
	/**
	 * Sets endId to the largest stored id and startId to the smallest, then raises startId so the
	 * window holds at most eventLogsSize ids. For example, min 1, max 1200 and size 500 give
	 * 1200-500+1 = 701. On an empty table getInt reads SQL NULL as 0, so both become 0; errors
	 * also reset both to 0.
	 */
	void setIdForEvents()
    	{
    		if (eventUseJDBC)
	    	{
        		Statement s = null;
        		ResultSet rs = null;
        		try
        		{
            			int tempInt=0;

			s = query("select max("+RelationalUtil.getAlias("id")+") from "+FaultUtil.getActiveEventTableName(),true);
	            	if( s != null)
				rs = s.getResultSet();
            		if(rs != null)
            		{
                		if(rs.next())
                    		tempInt = rs.getInt(1);
                  		logger.endId=tempInt;
                		rs.close();
                		s.close();
            		}

			s = query("select min("+RelationalUtil.getAlias("id")+") from "+FaultUtil.getActiveEventTableName(),true);
	            	if( s != null)
				rs = s.getResultSet();
            		if(rs != null)
            		{
                		if(rs.next())
                    		tempInt = rs.getInt(1);
                  		logger.startId=tempInt;
            		}
            		logger.startId = ( logger.startId >= logger.endId - eventLogsSize+1 ) ? logger.startId  : logger.endId - eventLogsSize+1 ;
	        	}
            
            		catch (NmsStorageException mse)
			{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown in retrieving Id for Events; setting ids to default value"),mse);
				logger.startId=logger.endId=0;
			}
            		catch (Exception e)
			{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in retrieving Id ")
					+NmsUtil.GetString("for Events setting ids to default value"),e);
				logger.startId=logger.endId=0;
			}
			finally
			{
				try
				{
					if(rs!=null)
						rs.close();
					if(s!=null)
						s.close();						
				}
				catch(Exception mstexc)
				{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in closing java.sql.ResultSet / java.sql.Statment ")
					+NmsUtil.GetString("for Events in EventMgr.setIdForEvents().  "),mstexc);
				}
			}
        	}
    	}

	boolean isTransientPduSet()
    	{
		return transientPduFlag;
    	}
	 
	public void deleteEvent(Event ev) 
	{
        	try {		
    	        comapi.deleteObject(ev); } 
        	catch(NmsStorageException mse){
		 	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown while deleting event object in Event Manager "),mse);
        	}
		catch (Exception e)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Run time Exception while deleting event object in Event Manager"),e);
		}
    	}
	
	/**
	 * Converts milliseconds to whole days, truncating; 604,800,000 gives 7.
	 */
	public int getLogInterval()
	{
		return (int)(LOG_INTERVAL/86400000);
	}
	public void setLogInterval(int i)
	{
		// Long literals keep the product from overflowing int; for example 30 days is
		// 2,592,000,000 ms, which is above the int maximum.
		LOG_INTERVAL = i*24L*3600L*1000L;
	}

    void disableTrapInput()
    {
        tinput.deRegisterForTraps();
    }

    void enableTrapInput()
    {
        tinput.registerForTraps();
    }
    void setPortString(String str){
	   portString = str;

    }
	int getEventWindowSize()
	{
		return eventLogsSize;
	}

    int[] getTrapPorts()
    {
        TrapInput tinput = getTrapInput();
		String s = tinput.getPortString();
		return(tinput.getPortArray());

	}
	/**
	 * Forces the unexport even if calls are in progress; failures are logged and ignored so
	 * shutDown can go on.
	 */
	public  void unexportObject(java.rmi.Remote remote, boolean flag)
	{
		try
		{
			java.rmi.server.UnicastRemoteObject.unexportObject(remote,true);
		}
		catch(Exception e)
		{
		    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object"+remote+": ")+e,null);
		}
	}
	boolean isEventPersistence()
	{
		return eventPersistence;
	}

	boolean isBatchUpdate()
	{
		return batchUpdate;
	}
	
	/**
	 * Maps each eventdb module class whose name ends in "Event" to the active event table. It also
	 * copies the base "Event" create statement under that table name, then reloads metadata and
	 * the table hierarchy. It is synchronized, so two updates cannot interleave their map writes.
	 */
	public synchronized void updateTheRelationalUtil()
	{
		try
		{
			String tableName = FaultUtil.getActiveEventTableName();
			System.out.println (" latestEventTable : "+tableName);
			Vector moduleDetails=(Vector) RelationalUtil.moduleWiseClasses.get("eventdb");
			if(moduleDetails.size() > 0 ) {
				for(int j=0; j<moduleDetails.size(); j++ ){
					String tmp = (String) moduleDetails.elementAt(j);
					if(tmp.endsWith("Event")){
						RelationalUtil.objVersusTableName.put(tmp,tableName);
						RelationalUtil.tableWiseCreateStatements.put(tableName,RelationalUtil.tableWiseCreateStatements.get("Event"));
					}
				}
			}

			RelationalUtil.initMetaInfo(new String[]{tableName});
			RelationalUtil.fillTableHierarchy("eventdb");
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fair read-write lock; updateEventArchiveTable holds its write lock while the table mapping
	 * and the SQL generator are rebuilt.
	 */
	public static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock(true);

	/**
	 * Remaps the event classes to the current active table and resets the query generator of
	 * comapi so that new SQL uses the new table.
	 */
	public void updateEventArchiveTable()
	{

		Lock lock = rwl.writeLock(); 
		lock.lock();
		try{
			updateTheRelationalUtil(); 
			comapi.comtorel.resetSQLQueryGenerator();
		}
		catch (Exception e)
		{     	
			e.printStackTrace(); 	 
		}		
		lock.unlock();
	}

	EventDynamicTableIfc dynamicTableHandle = null;

	/**
	 * Reads the class name under "dynamicEventTableIfc" from the interfaces list, creates it by
	 * reflection and calls init. Any exception is logged, and initialize then reads the archive
	 * table name from this handle.
	 */
	private void initDynamicTableHandler()
	{
		try
		{
			String className = null;
			java.util.Properties interfaceProps = NmsUtil.loadInterfacesList();
			if(  interfaceProps  !=  null )
				className = (String)interfaceProps.get("dynamicEventTableIfc");
			if(className != null)
			{
				Class clazz = Class.forName(className);

				dynamicTableHandle = (EventDynamicTableIfc)clazz.newInstance();
			}
			dynamicTableHandle.init();

		}
		catch(Exception e)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString(" Exception caught while creating EventDynamicTableIfc instance in EventMgr. ")+e,null);
		}
	}

	/**
	 * Reads CLEANUPINTERVAL from the DatabaseMaintenance row whose TABLETYPE matches tableType.
	 * Any failure, including a missing row or value, returns 0, which callMain treats as keeping
	 * its default.
	 */
	private int getAlertCleanupInterval(String tableType)
	{
		int tempInt=0;
		try
		{
			SelectQueryImpl dataSet = new SelectQueryImpl(new Table("DatabaseMaintenance"));
			dataSet.addSelectColumn(new Column("DatabaseMaintenance","*"));
			dataSet.setCriteria(new Criteria(new Column("DatabaseMaintenance","TABLETYPE"),tableType,0));
			Integer temp = (Integer)DataAccess.get(dataSet).getRow("DatabaseMaintenance").get("CLEANUPINTERVAL");
			tempInt = temp.intValue();
			return tempInt;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

}
